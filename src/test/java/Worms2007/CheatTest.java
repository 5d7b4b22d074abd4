/*
 * Launches with the cheat JAD and, for each of play options 1 to 3, opens its list, checks that
 * all its entry flags are set, then starts the selected battle and leaves it. Afterwards it
 * compares the four team slots' player types and worm counts, read from MainMenuScreen statics,
 * with the expected row.
 */
package Worms2007;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Phone;

/** CHEAT=TRUE in the JAD unlocks every entry of the three play lists; their last entries start battles. */
public class CheatTest {
    @Test
    public void cheatUnlocksEveryEntry() {
        Game game = Game.toMainMenu("src/test/resources/Cheat.jad");
        assertTrue(MenuCanvas.cheatEnabled);
        // lists[i] and teams[i] belong to play option i + 1.
        int[] lists = {7, 6, 8};
        int[][] teams = {{0, 1, 8, 3, 9, 0, 9, 0}, {0, 2, 4, 1, 5, 2, 6, 2}, {0, 2, 4, 3, 5, 3, 6, 4}};
        for (int option = 1; option <= 3; option++) {
            game.phone.press(Phone.FIRE);
            // Option n is reached by n presses right from the first play option.
            game.phone.press(Phone.RIGHT, option);
            game.phone.press(Phone.FIRE);
            assertEquals(lists[option - 1], Game.menuState());
            game.phone.press(Phone.LEFT);
            Phone.sleep(100);
            // -1 has every bit set, so each entry flag of that list is on; the inline array picks
            // the flags field matching the current option.
            assertEquals(-1, new int[] {MainMenuScreen.flagsLow, MainMenuScreen.flagsMid, MainMenuScreen.flagsHigh}[option - 1]);
            assertEquals(option == 3 ? 20 : 12, new int[] {MainMenuScreen.unitsVariant, MainMenuScreen.musicVolume,
                MainMenuScreen.selectedLevel}[option - 1]);
            game.phone.press(Phone.FIRE);
            PlayMenuTest.battleStartsThenLeave(game);
            // Interleaved per slot as type then count: slot i fills t[2i] and t[2i+1], so the
            // first row {0, 1, 8, 3, ...} means slot 0 is type 0 with 1 worm and slot 1 is type 8
            // with 3 worms.
            int[] t = new int[8];
            for (int i = 0; i < 4; i++) {
                t[2 * i] = MainMenuScreen.playerTypes[i];
                t[2 * i + 1] = MainMenuScreen.wormCounts[i];
            }
            assertArrayEquals("list " + lists[option - 1], teams[option - 1], t);
        }
    }
}
