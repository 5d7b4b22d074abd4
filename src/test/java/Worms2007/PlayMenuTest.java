/*
 * Walks one shared game through the play menu by key presses: the quick game and three lists whose
 * entries are either locked or start a battle. Tests run in name order from a single launch and
 * return to menu state 1. Locked entries are told apart by one screen pixel compared with a colour
 * sampled at launch, and each battle's line-up is read from the static team arrays after leaving
 * it.
 */
package Worms2007;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import harness.Phone;

/** The play menu: quick game and the three lists with their locked and unlocked entries. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayMenuTest {
    private static Game game;
    /**
     * The colour at (234, 312) of the main menu just after launch, taken as the forward icon's
     * colour at that spot.
     */
    private static int fwdIconPixel;

    @BeforeClass
    public static void start() {
        game = Game.toMainMenu("Worms2007.jad");
        // Gives the main menu time to paint before the reference pixel is read.
        Phone.sleep(300);
        fwdIconPixel = game.phone.frame().getRGB(234, 312);
    }

    static int menu(String field) {
        return ((Number) Game.read(MenuCanvas.class, field)).intValue();
    }

    /** Waits for the battle to run, then leaves it by pausing and quitting to the main menu. */
    static void battleStartsThenLeave(Game game) {
        game.await(13);
        // right soft pauses, left soft asks whether to quit, right soft answers yes
        game.pressUntil(Phone.SOFT_RIGHT, 20, 0, () -> GameCanvas.paused);
        game.pressUntil(Phone.SOFT_LEFT, 20, 0, () -> GameCanvas.pausePending);
        game.pressUntil(Phone.SOFT_RIGHT, 20, 0, () -> game.canvas.state != 13);
        game.await(10);
        assertEquals(1, Game.menuState());
        Phone.sleep(1000);
    }

    /** Opens the play menu entry (0 quick game, 1 list 7, 2 list 6, 3 list 8) from the main menu. */
    private static void openPlay(int option) {
        game.phone.press(Phone.FIRE);
        assertEquals(2, Game.menuState());
        game.phone.press(Phone.RIGHT, option);
        game.phone.press(Phone.FIRE);
    }

    private static boolean fwdIconShown() {
        Phone.sleep(200);
        return game.phone.frame().getRGB(234, 312) == fwdIconPixel;
    }

    private static int[] teams() {
        int[] t = new int[8];
        for (int i = 0; i < 4; i++) {
            // Interleaves each of the four teams' type and worm count: {0, 4, 8, 4, 9, 0, 9, 0} is
            // team 0 of type 0 with four worms, team 1 of type 8 with four, and teams 2 and 3 of
            // type 9 with none.
            t[2 * i] = MainMenuScreen.playerTypes[i];
            t[2 * i + 1] = MainMenuScreen.wormCounts[i];
        }
        return t;
    }

    /** A locked entry: the locked text (no forward icon), and fire starts nothing. */
    private static void assertLocked(int list) {
        assertEquals(list, Game.menuState());
        assertTrue("the entry is locked", !fwdIconShown());
        // Both FIRE and the right soft key are tried; canvas state 10 is the menu state, so
        // staying there means no battle began.
        game.phone.press(Phone.FIRE);
        game.phone.press(Phone.SOFT_RIGHT);
        Phone.sleep(200);
        assertEquals("a locked entry starts nothing", 10, game.canvas.state);
        assertEquals(list, Game.menuState());
    }

    @Test
    public void a_quickGameStartsTeamZeroAgainstACpuTeam() {
        openPlay(0);
        battleStartsThenLeave(game);
        assertArrayEquals(new int[] {0, 4, 8, 4, 9, 0, 9, 0}, teams());
        assertEquals("a random theme", -1, MainMenuScreen.currentTheme);
    }

    @Test
    public void b_list7() {
        openPlay(1);
        assertEquals(7, Game.menuState());
        assertEquals(1, MainMenuScreen.unitsVariant);
        assertTrue(fwdIconShown());
        game.phone.press(Phone.RIGHT);
        assertEquals(2, MainMenuScreen.unitsVariant);
        assertLocked(7);
        // The entry index wraps over twelve entries: two steps left from 2 give 1 and then 12, and
        // one step right gives 1 again.
        game.phone.press(Phone.LEFT, 2);
        assertEquals("left from the first entry wraps to the twelfth", 12, MainMenuScreen.unitsVariant);
        assertLocked(7);
        game.phone.press(Phone.RIGHT);
        assertEquals(1, MainMenuScreen.unitsVariant);
        game.phone.press(Phone.FIRE);
        battleStartsThenLeave(game);
        assertArrayEquals(new int[] {0, 1, 8, 3, 9, 0, 9, 0}, teams());
    }

    @Test
    public void c_list6() {
        openPlay(2);
        assertEquals(6, Game.menuState());
        assertEquals(1, MainMenuScreen.musicVolume);
        game.phone.press(Phone.LEFT);
        // The same twelve-entry wrap: left from 1 gives 12, two steps right give 1 and then 2, and
        // one step left returns to the open entry 1.
        assertEquals(12, MainMenuScreen.musicVolume);
        assertLocked(6);
        game.phone.press(Phone.RIGHT, 2);
        assertEquals(2, MainMenuScreen.musicVolume);
        assertLocked(6);
        game.phone.press(Phone.LEFT);
        assertTrue(fwdIconShown());
        game.phone.press(Phone.FIRE);
        battleStartsThenLeave(game);
        assertArrayEquals(new int[] {0, 3, 4, 3, 9, 0, 9, 0}, teams());
    }

    @Test
    public void d_list8() {
        openPlay(3);
        assertEquals(8, Game.menuState());
        assertEquals(1, MainMenuScreen.selectedLevel);
        game.phone.press(Phone.RIGHT);
        assertEquals(2, MainMenuScreen.selectedLevel);
        assertLocked(8);
        // Twenty entries here: two steps left from 2 give 1 and then 20.
        game.phone.press(Phone.LEFT, 2);
        assertEquals("left from the first entry wraps to the twentieth", 20, MainMenuScreen.selectedLevel);
        assertLocked(8);
        game.phone.press(Phone.RIGHT);
        assertEquals(1, MainMenuScreen.selectedLevel);
        assertTrue(fwdIconShown());
        game.phone.press(Phone.FIRE);
        battleStartsThenLeave(game);
        assertArrayEquals(new int[] {0, 4, 4, 1, 9, 0, 9, 0}, teams());
    }

    @Test
    public void e_theReturnFromABattleKeepsTheUnlockedEntries() {
        int low = MainMenuScreen.flagsLow, mid = MainMenuScreen.flagsMid, high = MainMenuScreen.flagsHigh;
        // Both values are set between two frames so the game never sees state 15 without the
        // pending value.
        game.phone.betweenFrames(() -> {
            MainMenuScreen.cursorIndex = 1;
            game.canvas.state = 15;
        });
        game.await(10);
        assertEquals("the round's pending value is cleared", 0, MainMenuScreen.cursorIndex);
        assertEquals(low, MainMenuScreen.flagsLow);
        assertEquals(mid, MainMenuScreen.flagsMid);
        assertEquals(high, MainMenuScreen.flagsHigh);
        // A non-zero snapshot keeps the equality checks above from passing on empty flags alone.
        assertNotEquals(0, mid);
    }
}
