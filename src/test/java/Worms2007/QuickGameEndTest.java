package Worms2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
        game = Game.toMainMenu("Worms2007.jad");
        Match.toMenu(game, Phone.FIRE, 2);
        Match.start(game, Phone.FIRE);
    }

    @Test
    public void a_cpuTeamPlaysItsTurnByItself() {
        assertFalse(Match.team(0).isSpecialSide);
        assertTrue(Match.team(1).isSpecialSide);
        Match.fire(game);
        // no key from here on: the CPU team takes the nearest worm of the other side as its target,
        // then fires (states 31/32), walks (20/21) or, finding neither, ends its turn (18 -> 15)
        boolean[] cpuTurn = new boolean[1];
        assertTrue("the turn comes back to the human team", Phone.waitFor(() -> {
            cpuTurn[0] |= GameScreen.currentTeam == 1;
            return cpuTurn[0] && GameScreen.currentTeam == 0 && Match.state(game) == 16;
        }, 90000));
        assertNotNull("the CPU team took aim", Match.team(1).aimDir);
    }

    @Test
    public void b_noSideLeftIsADrawThenRematch() {
        Match.doom(game, 0);
        Match.doom(game, 1);
        Match.fire(game);
        Match.await(game, 11);
        assertEquals("draw (health and damage left: " + healthLeft() + ")", 1, Match.result(game));
        assertEquals(0, Match.team(0).wormTotal + Match.team(1).wormTotal);
        assertTrue("the draw text shows above the end texts", Phone.waitFor(() -> whiteIn(game.phone.frame(), 320 - 34)
                && whiteIn(game.phone.frame(), 320 - 18), 5000));

        Match.leave(game, Phone.SOFT_RIGHT);
        Match.await(game, 16);
        assertEquals("a new match", 4, Match.team(0).wormTotal);
        assertEquals(4, Match.team(1).wormTotal);
    }

    static String healthLeft() {
        StringBuilder left = new StringBuilder();
        for (int t = 0; t < 2; t++) {
            for (int u = 0; u < Match.team(t).worms.size(); u++) {
                Worm worm = (Worm) Match.team(t).worms.elementAt(u);
                left.append(" ").append(worm.health).append("/").append(worm.pendingDamage);
            }
        }
        return left.toString();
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
