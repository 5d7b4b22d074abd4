/*
 * Drives one game, started in @BeforeClass, through three tests in name order, each beginning from
 * the menu state the previous one left. The first covers the team-and-match setup page (state 4),
 * and the other two cover challenge mode's choice (19), score (20), challenge (9) and winner (21)
 * pages. Settings are read back from MainMenuScreen's static fields after each key. Most challenge
 * rounds are not played: a between-frames step writes a time left and advances the end screen, and
 * one round is played until its turn clock runs out.
 */
package Worms2007;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import harness.Phone;

/** Multiplayer: the team and match setup (4) and the challenge mode (19, 9, 20, 21). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MultiplayerTest {
    private static Game game;
    private static int fwdIconPixel;

    @BeforeClass
    public static void start() {
        game = Game.toMainMenu("Worms2007.jad");
        // Sampled on the main-menu frame; on each page the forward icon is drawn at (234, 312).
        fwdIconPixel = game.phone.frame().getRGB(234, 312);
    }

    /** The page was drawn to its end, the forward icon at the bottom right. */
    private static void assertPageDrawn() {
        Phone.sleep(200);
        assertEquals("the page is drawn to the forward icon", fwdIconPixel, game.phone.frame().getRGB(234, 312));
    }

    private static int cursor() {
        return PlayMenuTest.menu("cursor");
    }

    /**
     * The cursor is numbered by column as seen with slots 1 and 2: the type is at slot, the colour
     * at 8 + slot and the worm count at 12 + slot. The match settings follow from 15 on.
     */
    private static void move(int key, int expectedCursor) {
        game.phone.press(key);
        assertEquals(expectedCursor, cursor());
    }

    /** Right soft key: starts only when the layout passes; else the page stays. */
    private static void assertStays() {
        // A refused start leaves menu state 4 and canvas state 10, so no battle begins.
        game.phone.press(Phone.SOFT_RIGHT);
        Phone.sleep(100);
        assertEquals(4, Game.menuState());
        assertEquals(10, game.canvas.state);
    }

    private static int[] alive() {
        // Copied into a fresh int array so that assertArrayEquals can compare the four slots at
        // once.
        return new int[] {MainMenuScreen.wormCounts[0], MainMenuScreen.wormCounts[1], MainMenuScreen.wormCounts[2], MainMenuScreen.wormCounts[3]};
    }

    @Test
    public void a_teamAndMatchSetupStartsOnlyAValidLayout() {
        game.phone.press(Phone.RIGHT);
        game.phone.press(Phone.FIRE);
        assertEquals(3, Game.menuState());
        game.phone.press(Phone.FIRE);
        assertEquals(4, Game.menuState());
        // The cursor opens on slot 1's type.
        assertEquals(1, cursor());
        assertStays(); // one team only

        // team 1: fire edits its type, down steps past the type team 0 uses
        game.phone.press(Phone.FIRE);
        // The first DOWN gives type 1 because type 0 belongs to team 0; four more DOWN presses
        // reach 5.
        game.phone.press(Phone.DOWN);
        assertEquals(1, MainMenuScreen.playerTypes[1]);
        game.phone.press(Phone.DOWN, 4);
        assertEquals("a CPU level", 5, MainMenuScreen.playerTypes[1]);
        game.phone.press(Phone.FIRE);
        // colour: three presses give team 1 the colour of team 0
        move(Phone.RIGHT, 9);
        // Three FIREs set team 1's colour to 0, which clashes with team 0, so the start is
        // refused. A fourth FIRE moves it on to 1.
        game.phone.press(Phone.FIRE, 3);
        assertEquals(0, MainMenuScreen.unitOrder[1]);
        assertStays();
        game.phone.press(Phone.FIRE);
        assertEquals(1, MainMenuScreen.unitOrder[1]);

        // worm counts: 1..4 each, nine at most in all
        move(Phone.RIGHT, 13);
        // Three FIREs raise team 1 from 1 to 4 worms.
        game.phone.press(Phone.FIRE, 3);
        assertArrayEquals(new int[] {4, 4, 0, 0}, alive());
        move(Phone.LEFT, 9);
        move(Phone.LEFT, 1);
        move(Phone.DOWN, 2);
        game.phone.press(Phone.FIRE);
        game.phone.press(Phone.DOWN);
        game.phone.press(Phone.FIRE);
        // Types 0 and 5 are taken, so the next free type for slot 2 is 1.
        assertEquals("the next free type", 1, MainMenuScreen.playerTypes[2]);
        move(Phone.RIGHT, 10);
        move(Phone.RIGHT, 14);
        assertArrayEquals("a new team has one worm", new int[] {4, 4, 1, 0}, alive());
        game.phone.press(Phone.FIRE);
        // The total is already 4 + 4 + 1 = 9, so FIRE on slot 2's count does nothing.
        assertArrayEquals("no more than nine worms", new int[] {4, 4, 1, 0}, alive());
        move(Phone.UP, 13);
        game.phone.press(Phone.FIRE);
        // Raising team 1 past 4 at a total of nine wraps it to 1, which brings the total to 6 and
        // leaves room for slot 2 to reach 2.
        assertArrayEquals("at nine a count falls back to one", new int[] {4, 1, 1, 0}, alive());
        move(Phone.DOWN, 14);
        game.phone.press(Phone.FIRE);
        assertArrayEquals(new int[] {4, 1, 2, 0}, alive());

        // terrain type, turn time, round time, health, theme
        move(Phone.DOWN, 15);
        move(Phone.DOWN, 17);
        boolean terrain = MainMenuScreen.firstRun;
        game.phone.press(Phone.FIRE);
        assertEquals(!terrain, MainMenuScreen.firstRun);
        move(Phone.DOWN, 21);
        game.phone.press(Phone.FIRE, 2);
        assertEquals(2, MainMenuScreen.currentTheme);
        move(Phone.LEFT, 20);
        game.phone.press(Phone.FIRE, 4);
        assertEquals("health wraps after three", 1, MainMenuScreen.defaultRound);
        move(Phone.LEFT, 19);
        game.phone.press(Phone.FIRE);
        assertEquals("round time wraps after six", 0, MainMenuScreen.maxRounds);
        move(Phone.LEFT, 18);
        game.phone.press(Phone.FIRE);
        assertEquals(4, MainMenuScreen.maxPlayers);

        game.phone.press(Phone.SOFT_RIGHT);
        // With the colours distinct and worms in three slots, SOFT_RIGHT now starts the battle.
        PlayMenuTest.battleStartsThenLeave(game);
        assertEquals(2, MainMenuScreen.currentTheme);
        // all neighbouring colours differ, so the start swaps the last two slots
        assertArrayEquals(new int[] {0, 5, 9, 1}, new int[] {MainMenuScreen.playerTypes[0], MainMenuScreen.playerTypes[1],
            MainMenuScreen.playerTypes[2], MainMenuScreen.playerTypes[3]});
    }

    @Test
    public void b_challengeModeChoosesChallengesAndTeamsThenStartsTheFirst() {
        game.phone.press(Phone.RIGHT);
        game.phone.press(Phone.FIRE);
        game.phone.press(Phone.RIGHT);
        game.phone.press(Phone.FIRE);
        assertEquals(19, Game.menuState());
        // bonusBits holds one bit per chosen challenge. It starts at 1 and LEFT clears it. DOWN
        // twice then RIGHT sets 4 (challenge 3), and DOWN twice more then RIGHT adds 16 (challenge
        // 5).
        assertEquals(1, MainMenuScreen.bonusBits);
        // seed is a mask of teams: 3, 7 and 15 stand for two, three and four. Three RIGHT presses
        // stop at 15, and one LEFT gives 7.
        assertEquals("two teams", 3, MainMenuScreen.seed);
        game.phone.press(Phone.LEFT);
        assertEquals(0, MainMenuScreen.bonusBits);
        game.phone.press(Phone.FIRE);
        assertEquals("no challenge chosen: nothing starts", 19, Game.menuState());
        game.phone.press(Phone.DOWN, 2);
        game.phone.press(Phone.RIGHT);
        assertEquals("challenge 3", 4, MainMenuScreen.bonusBits);
        game.phone.press(Phone.DOWN, 2);
        game.phone.press(Phone.RIGHT);
        assertEquals(4 | 16, MainMenuScreen.bonusBits);
        game.phone.press(Phone.DOWN);
        game.phone.press(Phone.RIGHT, 3);
        assertEquals("four teams at most", 15, MainMenuScreen.seed);
        game.phone.press(Phone.LEFT);
        assertEquals("three teams", 7, MainMenuScreen.seed);
        game.phone.press(Phone.FIRE);

        assertEquals("the score page", 20, Game.menuState());
        // One time slot per team (three here), all -1 before any of them plays.
        assertArrayEquals(new int[] {-1, -1, -1}, MainMenuScreen.frameCounts);
        // The lowest set bit, 4, is challenge 3.
        assertEquals("the first chosen challenge", 3, MainMenuScreen.fontIndex);
        assertEquals(0, MainMenuScreen.lastTarget);
        game.phone.press(Phone.FIRE);
        assertEquals("the challenge page", 9, Game.menuState());
        game.phone.press(Phone.FIRE);
        PlayMenuTest.battleStartsThenLeave(game);
        // After the battle, slot 0 holds type 0 with one worm and slot 1 holds 9 with no worms, so
        // one team plays a challenge at a time.
        assertArrayEquals(new int[] {0, 1, 9, 0}, new int[] {MainMenuScreen.playerTypes[0], MainMenuScreen.wormCounts[0],
            MainMenuScreen.playerTypes[1], MainMenuScreen.wormCounts[1]});
    }

    /** What the battle's end screen does when a challenge ends: the time left is kept, then the menus take over. */
    private static void challengeEnds(int timeLeft) {
        // Done between frames so the writes do not race the frame loop.
        game.phone.betweenFrames(() -> {
            MainMenuScreen.frameCounts[MainMenuScreen.lastTarget] = timeLeft;
            game.canvas.titleScreen.advanceState();
            // After the end screen is advanced, the canvas state is set to 15, and the wait below
            // sees the canvas return to state 10.
            game.canvas.state = 15;
        });
        game.await(10);
    }

    /** The team plays its challenge and its turn clock runs out: it fails, and the end screen leads to the scores. */
    private static void challengeTimesOut() {
        Match.start(game, Phone.FIRE);
        assertTrue("a challenge battle", MainMenuScreen.challengeMode);
        // LEFT is the first key of the turn, so it moves the battle out of state 16.
        game.pressUntil(Phone.LEFT, 10, 0, () -> Match.state(game) != 16); // the turn starts with the first key
        // With one unit of turn time left, the clock runs out at once and the battle reaches state
        // 11.
        game.phone.betweenFrames(() -> Battle.set(GameScreen.class, "turnTimeLeft", 1));
        Match.await(game, 11);
        Match.leave(game, Phone.SOFT_RIGHT);
        game.await(10);
    }

    @Test
    public void c_scorePagesGiveStarsThenTheWinnerOrADraw() {
        // the three teams play challenge 3 in turn
        challengeEnds(100);
        assertEquals(20, Game.menuState());
        assertEquals("the next team plays", 1, MainMenuScreen.lastTarget);
        // The single battle slot is refilled with a value of 1 in each of these fields for the
        // next team.
        assertArrayEquals(new int[] {1, 1, 1}, new int[] {MainMenuScreen.playerTypes[0], MainMenuScreen.wormCounts[0], MainMenuScreen.unitOrder[0]});
        game.phone.press(Phone.FIRE);
        assertEquals(9, Game.menuState());
        challengeTimesOut();
        assertEquals(20, Game.menuState());
        assertEquals(2, MainMenuScreen.lastTarget);
        challengeEnds(100);
        assertEquals("a star for each fastest team", 20, Game.menuState());
        // Teams 0 and 2 both kept 100 and each gets a star; team 1 timed out and gets none. The
        // times then reset to -1 and play moves to the next chosen challenge with team 0.
        assertArrayEquals(new int[] {1, 0, 1}, toInts(MainMenuScreen.counts));
        assertArrayEquals(new int[] {-1, -1, -1}, MainMenuScreen.frameCounts);
        assertEquals("on to challenge 5", 5, MainMenuScreen.fontIndex);
        assertEquals(0, MainMenuScreen.lastTarget);

        // challenge 5: team 2 is fastest
        challengeEnds(50);
        challengeEnds(-2);
        challengeEnds(60);
        assertEquals("the winner page", 21, Game.menuState());
        // In challenge 5, 60 is the most time left, so team 2 wins the star and reaches 2.
        assertArrayEquals(new int[] {1, 0, 2}, toInts(MainMenuScreen.counts));
        assertPageDrawn();
        game.phone.press(Phone.FIRE);
        assertEquals(3, Game.menuState());

        // two teams, one challenge, the same time: a star each and a draw
        game.phone.press(Phone.RIGHT);
        game.phone.press(Phone.FIRE);
        assertEquals(19, Game.menuState());
        game.phone.press(Phone.FIRE);
        assertEquals(20, Game.menuState());
        assertPageDrawn();
        challengeEnds(70);
        challengeEnds(70);
        assertEquals(21, Game.menuState());
        // Equal times of 70 give both teams a star, so the tally is a draw.
        assertArrayEquals(new int[] {1, 1}, toInts(MainMenuScreen.counts));
        assertPageDrawn();
    }

    /**
     * Widens the byte tallies so they compare with int arrays.
     */
    private static int[] toInts(byte[] b) {
        int[] r = new int[b.length];
        for (int i = 0; i < b.length; i++) {
            r[i] = b[i];
        }
        return r;
    }
}
