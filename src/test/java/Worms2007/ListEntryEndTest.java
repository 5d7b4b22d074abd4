package Worms2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Phone;

/** Play menu lists: a won entry unlocks the next one and saves it; the end screen leads back to the menus. */
public class ListEntryEndTest {
    @Test
    public void wonEntriesUnlockTheNextAndSaveIt() {
        Game game = Battle.toMainMenu("Worms2007.jad");
        Battle.toMenu(game, Phone.FIRE, 2);
        Battle.select(game, Phone.RIGHT, "selectedOption", 1);
        Battle.toMenu(game, Phone.FIRE, 7);
        Battle.start(game, Phone.FIRE);
        assertEquals("list 7, entry 1", 1, MainMenuScreen.unitsVariant);
        assertEquals("only entry 1 open", 1, MainMenuScreen.flagsLow);

        Battle.doom(1);
        Battle.fire(game);
        Battle.await(game, 11);
        assertEquals(2, Battle.result(game));
        assertTrue("entry 2 unlocked", Phone.waitFor(() -> MainMenuScreen.flagsLow == 3, 5000));
        assertTrue("and saved (byte 118 + n of the store)", Phone.waitFor(() -> Battle.saved(118 + 1) == 1, 5000));
        assertTrue("the win text shows", Phone.waitFor(() -> QuickGameEndTest.whiteIn(game.phone.frame(), 320 - 8), 5000));

        Battle.leave(game, Phone.SOFT_LEFT);
        game.await(10);
        assertEquals("the list-6 unlocks outlive the end of a match", 1, MainMenuScreen.flagsMid);
        assertEquals(0, MainMenuScreen.cursorIndex);

        // list 8, entry 1 (the lists' menus are left with the right soft key)
        Battle.toMenu(game, Phone.SOFT_RIGHT, 2);
        Battle.select(game, Phone.LEFT, "selectedOption", 3);
        Battle.toMenu(game, Phone.FIRE, 8);
        Battle.start(game, Phone.FIRE);
        assertEquals(1, MainMenuScreen.selectedLevel);
        Battle.doom(1);
        Battle.fire(game);
        Battle.await(game, 11);
        assertTrue("level 2 unlocked", Phone.waitFor(() -> MainMenuScreen.flagsHigh == 3, 5000));
        assertTrue("and saved (byte 142 + n)", Phone.waitFor(() -> Battle.saved(142 + 1) == 1, 5000));
        Battle.leave(game, Phone.SOFT_LEFT);
        game.await(10);
    }
}
