/*
 * Plays two single-team matches chosen from the play menu's lists. Each is won by dooming team 1
 * and firing once. A win must set the next entry's bit in that list's unlock flags and write 1 to
 * the matching store byte. Between the matches the end screen leads back to canvas state 10, and
 * the second list is reached by changing selectedOption before firing.
 */
package Worms2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Phone;

/** Play menu lists: a won entry unlocks the next one and saves it; the end screen leads back to the menus. */
public class ListEntryEndTest {
    @Test
    public void wonEntriesUnlockTheNextAndSaveIt() {
        Game game = Game.toMainMenu("Worms2007.jad");
        Match.toMenu(game, Phone.FIRE, 2);
        Match.select(game, Phone.RIGHT, "selectedOption", 1);
        Match.toMenu(game, Phone.FIRE, 7);
        Match.start(game, Phone.FIRE);
        // unitsVariant holds the entry number chosen in list 7.
        assertEquals("list 7, entry 1", 1, MainMenuScreen.unitsVariant);
        assertEquals("only entry 1 open", 1, MainMenuScreen.flagsLow);

        Match.doom(game, 1);
        Match.fire(game);
        Match.await(game, 11);
        assertEquals(2, Match.result(game));
        // flagsLow goes from 1 to 3: bit 0 stays set and bit 1, for the second entry, is added.
        assertTrue("entry 2 unlocked", Phone.waitFor(() -> MainMenuScreen.flagsLow == 3, 5000));
        // n is the zero-based entry index, so 118 + 1 is the flag of the second entry.
        assertTrue("and saved (byte 118 + n of the store)", Phone.waitFor(() -> Match.saved(game, 118 + 1) == 1, 5000));
        assertTrue("the win text shows", Phone.waitFor(() -> QuickGameEndTest.whiteIn(game.phone.frame(), 320 - 8), 5000));

        Match.leave(game, Phone.SOFT_RIGHT);
        game.await(10);
        assertEquals("the list-6 unlocks outlive the end of a match", 1, MainMenuScreen.flagsMid);
        assertEquals(0, MainMenuScreen.cursorIndex);

        // list 8, entry 1 (the lists' menus are left with the left soft key)
        Match.toMenu(game, Phone.SOFT_LEFT, 2);
        // Option 3 is the one whose FIRE leads to menu state 8.
        Match.select(game, Phone.LEFT, "selectedOption", 3);
        Match.toMenu(game, Phone.FIRE, 8);
        Match.start(game, Phone.FIRE);
        assertEquals(1, MainMenuScreen.selectedLevel);
        Match.doom(game, 1);
        Match.fire(game);
        Match.await(game, 11);
        // As with list 7, the list-8 flags go from 1 to 3 once level 1 is won.
        assertTrue("level 2 unlocked", Phone.waitFor(() -> MainMenuScreen.flagsHigh == 3, 5000));
        // The list-8 flags start at byte 142, so 142 + 1 is the second level's flag.
        assertTrue("and saved (byte 142 + n)", Phone.waitFor(() -> Match.saved(game, 142 + 1) == 1, 5000));
        Match.leave(game, Phone.SOFT_RIGHT);
        game.await(10);
    }
}
