/*
 * Drives the options menu of one shared game purely by key presses through the phone harness, then
 * checks the game's static data and its record store. The game is launched once, so the tests run
 * in name order and each one must end on menu state 1, where the next test's openOption starts
 * walking. Before each reload from the store the tests overwrite the values they check, so only
 * values that were really saved can pass.
 */
package Worms2007;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import harness.Phone;

/** Options: the name editor, the three weapon pages and the sound entry. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OptionsTest {
    private static Game game;

    @BeforeClass
    public static void start() {
        game = Game.toMainMenu("Worms2007.jad");
    }

    /** Opens the options entry (0 names, 1 weapons, 2 sound) from the main menu. */
    private static void openOption(int option) {
        // Two steps right and fire lead from the main menu to the options menu, state 5; option
        // then counts steps down to the wanted entry.
        game.phone.press(Phone.RIGHT, 2);
        game.phone.press(Phone.FIRE);
        assertEquals(5, Game.menuState());
        game.phone.press(Phone.DOWN, option);
        game.phone.press(Phone.FIRE);
    }

    /** Reads the record store back into the game's data, as the load at the start does. */
    private static void reloadFromRecordStore() throws Exception {
        game.canvas.gameData.open(true);
        game.canvas.gameData.close();
    }

    @Test
    public void a_nameEditorEditsTheTeamAndWormNamesAndSavesThem() throws Exception {
        String[] names = game.canvas.gameData.teamNames;
        assertEquals("USERTEAM", names[0]);
        openOption(0);
        assertEquals(10, Game.menuState());
        game.phone.press(Phone.FIRE); // edit the team name
        // Trace of the team name: UP turns the first letter U into V, RIGHT moves on, DOWN turns S
        // into R, giving VRERTEAM.
        game.phone.press(Phone.UP);
        game.phone.press(Phone.RIGHT);
        game.phone.press(Phone.DOWN);
        game.phone.press(Phone.FIRE);
        game.phone.press(Phone.DOWN); // worm 1
        game.phone.press(Phone.FIRE);
        game.phone.press(Phone.RIGHT, 5);
        game.phone.press(Phone.UP); // space -> 0
        game.phone.press(Phone.RIGHT);
        game.phone.press(Phone.DOWN); // space -> Z
        game.phone.press(Phone.FIRE);
        game.phone.press(Phone.DOWN); // worm 2 cut down to one letter, after a longer name
        game.phone.press(Phone.FIRE);
        game.phone.press(Phone.RIGHT);
        // Letters step up to Z and then to the space: from O, eleven presses reach Z and the
        // twelfth the space, as nine from R and fourteen from M do below.
        game.phone.press(Phone.UP, 12); // O -> space
        game.phone.press(Phone.RIGHT);
        game.phone.press(Phone.UP, 9); // R -> space
        game.phone.press(Phone.RIGHT);
        game.phone.press(Phone.UP, 14); // M -> space
        game.phone.press(Phone.RIGHT);
        game.phone.press(Phone.DOWN, 3); // 2 -> space
        game.phone.press(Phone.FIRE);
        game.phone.press(Phone.DOWN, 2); // worm 4
        game.phone.press(Phone.FIRE);
        // Nine steps right try to pass the end; the cursor halts at index 7, so the 0 typed there
        // leaves two blanks inside "WORM4  0".
        game.phone.press(Phone.RIGHT, 9);
        game.phone.press(Phone.UP); // the cursor stops at the eighth place
        // The right soft key keeps the edits and returns to the options menu; the expected names
        // show inner blanks are kept while trailing ones are dropped, since worm 2 becomes W.
        game.phone.press(Phone.SOFT_RIGHT);
        assertEquals(5, Game.menuState());
        assertArrayEquals(new String[] {"VRERTEAM", "WORM10Z", "W", "WORM3", "WORM4  0"},
            new String[] {names[0], names[1], names[2], names[3], names[4]});

        names[0] = "CHANGED";
        names[1] = "CHANGED";
        reloadFromRecordStore();
        assertEquals("VRERTEAM", game.canvas.gameData.teamNames[0]);
        assertEquals("WORM10Z", game.canvas.gameData.teamNames[1]);
        game.phone.press(Phone.SOFT_LEFT);
        assertEquals(1, Game.menuState());
    }

    @Test
    public void b_weaponPagesEditAmmoValueAndDelayAndSaveThem() throws Exception {
        byte[][] flags = MainMenuScreen.teamFlags;
        // Each slot the test edits is first put at an end of its range, so a single press crosses
        // that end.
        flags[13][0] = 9;
        flags[2][2] = 0;
        flags[11][1] = 9;
        openOption(1);
        assertEquals(11, Game.menuState());
        // On each page DOWN leaves the top row for a slot, where RIGHT or LEFT change the value;
        // back on the top row, RIGHT turns the page.
        game.phone.press(Phone.DOWN);
        game.phone.press(Phone.RIGHT);
        game.phone.press(Phone.UP);
        game.phone.press(Phone.RIGHT);
        assertEquals("the next page", 14, Game.menuState());
        assertEquals("past nine the first page gives infinity", -1, flags[13][0]);

        game.phone.press(Phone.DOWN, 3);
        game.phone.press(Phone.LEFT);
        game.phone.press(Phone.UP, 3);
        game.phone.press(Phone.RIGHT);
        assertEquals(15, Game.menuState());
        assertEquals("below zero the second page gives five", 5, flags[2][2]);

        game.phone.press(Phone.UP); // wraps to the last slot
        game.phone.press(Phone.RIGHT);
        game.phone.press(Phone.SOFT_RIGHT);
        assertEquals(5, Game.menuState());
        assertEquals("past nine the third page gives zero", 0, flags[11][1]);

        // Values unlike any edited one, so the reload below must bring back -1, 5 and 0 from the
        // store.
        flags[13][0] = 3;
        flags[2][2] = 3;
        flags[11][1] = 3;
        reloadFromRecordStore();
        assertArrayEquals("saved", new int[] {-1, 5, 0}, new int[] {flags[13][0], flags[2][2], flags[11][1]});

        game.phone.press(Phone.DOWN);
        game.phone.press(Phone.FIRE);
        game.phone.press(Phone.LEFT);
        assertEquals("left from the first page goes to the third", 15, Game.menuState());
        game.phone.press(Phone.LEFT);
        assertEquals(14, Game.menuState());
        game.phone.press(Phone.SOFT_RIGHT);
        game.phone.press(Phone.SOFT_LEFT);
        assertEquals(1, Game.menuState());
    }

    @Test
    public void c_soundEntryTurnsTheMusicOffAndOn() {
        assertTrue(MainMenuScreen.loadedFlag);
        assertEquals("the menu music plays", 3, game.canvas.gameData.startup.findPlayingTrack());
        // Choosing the sound entry toggles the music at once instead of opening a page, so the
        // menu stays at state 5.
        openOption(2);
        assertEquals(5, Game.menuState());
        assertFalse(MainMenuScreen.loadedFlag);
        assertEquals(-1, game.canvas.gameData.startup.findPlayingTrack());
        // The cursor is still on the sound entry, so fire toggles the music back on and track 3
        // plays again.
        game.phone.press(Phone.FIRE);
        assertTrue(MainMenuScreen.loadedFlag);
        assertEquals(3, game.canvas.gameData.startup.findPlayingTrack());
    }
}
