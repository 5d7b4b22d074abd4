package Worms2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import harness.Phone;

/** Main menu -> play -> quick game: a human team against a CPU team, played to a draw, then a rematch. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuickGameEndTest {
    private static Game game;

    @BeforeClass
    public static void startQuickGame() {
        game = Battle.toMainMenu("Worms2007.jad");
        Battle.toMenu(game, Phone.FIRE, 2);
        Battle.start(game, Phone.FIRE);
    }

    @Test
    public void a_cpuTeamPlaysItsShotByItself() {
        assertFalse(Battle.team(0).isSpecialSide);
        assertTrue(Battle.team(1).isSpecialSide);
        Battle.fire(game);
        // no key from here on: the CPU team aims, fires and its shot resolves (states 31/32)
        assertTrue("the CPU team fires", Phone.waitFor(() -> GameScreen.currentTeam == 1
                && (Battle.state(game) == 31 || Battle.state(game) == 32), 30000));
        Battle.await(game, 16);
        assertEquals("the turn comes back to the human team", 0, GameScreen.currentTeam);
    }

    @Test
    public void b_noSideLeftIsADrawThenRematch() {
        Battle.doom(0);
        Battle.doom(1);
        Battle.fire(game);
        Battle.await(game, 11);
        assertEquals("draw", 1, Battle.result(game));
        assertEquals(0, Battle.team(0).wormTotal + Battle.team(1).wormTotal);
        assertTrue("the draw text shows above the end texts", Phone.waitFor(() -> whiteIn(game.phone.frame(), 320 - 34)
                && whiteIn(game.phone.frame(), 320 - 18), 5000));

        Battle.leave(game, Phone.SOFT_LEFT);
        Battle.await(game, 16);
        assertEquals("a new match", 4, Battle.team(0).wormTotal);
        assertEquals(4, Battle.team(1).wormTotal);
    }

    /** Whether the row holds white, the colour the end texts are drawn in. */
    static boolean whiteIn(BufferedImage frame, int y) {
        for (int x = 0; x < frame.getWidth(); x++) {
            if ((frame.getRGB(x, y) & 0xFFFFFF) == 0xFFFFFF) {
                return true;
            }
        }
        return false;
    }
}
