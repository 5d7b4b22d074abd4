package Worms2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import harness.Phone;

/** The record store keeps team names, weapon settings and level unlocks from one run to the next. */
public class SettingsTest {
    static final String STORE = "rpWoRmS2RMS_049";

    /** The store's 162 one-byte records. */
    static byte[] stored() throws Exception {
        RecordStore store = RecordStore.openRecordStore(STORE, false);
        try {
            assertEquals(162, store.getNumRecords());
            byte[] bytes = new byte[162];
            for (int i = 0; i < 162; i++) {
                bytes[i] = store.getRecord(i + 1)[0];
            }
            return bytes;
        } finally {
            store.closeRecordStore();
        }
    }

    static int menu(String field) {
        return ((Number) Game.read(MenuCanvas.class, field)).intValue();
    }

    @Test
    public void settingsWrittenInOneRunAreReadInTheNext() throws Exception {
        Game game = Game.toMainMenu("Worms2007.jad", 0);
        byte[] first = stored();
        assertEquals("first run writes the default names", "USERTEAMWORM1   WORM2   ", new String(first, 0, 24, "ISO-8859-1"));
        assertEquals("bazooka ammo default", 1, first[40 + 13 * 3]);
        assertEquals("level 1 open", 1, first[40 + 78 + 24]);
        assertEquals("level 4 locked", 0, first[40 + 78 + 24 + 3]);

        // options, team names: the first letter of the first name goes one up, U to V
        Launch.press(game, Phone.RIGHT, () -> menu("selectedMenu") == 2);
        Launch.pressTo(game, Phone.FIRE, 5);
        Launch.pressTo(game, Phone.FIRE, 10);
        Launch.press(game, Phone.FIRE, () -> (Boolean) Game.read(MenuCanvas.class, "editing"));
        Launch.press(game, Phone.UP, () -> game.canvas.titleScreen.nameBuffer[0].startsWith("V"));
        Launch.pressTo(game, Phone.SOFT_RIGHT, 5);
        // weapon setup: the first slot's ammo goes one up
        Launch.press(game, Phone.DOWN, () -> menu("optionIndex") == 1);
        Launch.pressTo(game, Phone.FIRE, 11);
        Launch.press(game, Phone.DOWN, () -> menu("gridCursor") == 1);
        Launch.press(game, Phone.RIGHT, () -> ((int[][]) Game.read(MenuCanvas.class, "slots"))[0][2] == 2);
        Launch.pressTo(game, Phone.SOFT_RIGHT, 5);
        // a won level unlocks the next one as the battle does: set the bit, write the settings
        MainMenuScreen.flagsHigh |= 1 << 3;
        game.canvas.gameData.updateSettings();

        byte[] written = stored();
        assertEquals("VSERTEAM", new String(written, 0, 8, "ISO-8859-1"));
        assertEquals(2, written[40 + 13 * 3]);
        assertEquals(1, written[40 + 78 + 24 + 3]);

        // the next run reads them back
        MainMenuScreen.flagsHigh = 0;
        MainMenuScreen next = new MainMenuScreen(game.canvas, STORE);
        assertEquals("VSERTEAM", next.teamNames[0]);
        assertEquals("WORM1", next.teamNames[1]);
        assertEquals(2, MainMenuScreen.teamFlags[13][0]);
        assertEquals(1, MainMenuScreen.teamFlags[2][0]);
        assertTrue((MainMenuScreen.flagsHigh & 1 << 3) != 0);
        assertTrue((MainMenuScreen.flagsHigh & 1 << 4) == 0);
    }
}
