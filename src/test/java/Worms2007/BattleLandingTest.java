package Worms2007;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Phone;

/** A test class of its own: each class gets a JVM, and the frame thread of a game started before
 *  in the same JVM would go on changing the statics (the current team) that this one reads. */
public class BattleLandingTest {
    @Test
    public void aHardLandingHurtsTheWormAndEndsTheTurn() {
        Battle battle = Battle.onFlatGround();
        Worm worm = Battle.worm();

        // lifted into the open air and falling at 200 pixels a second (the gravity depends on the
        // theme), the worm lands at 180 or more and is hurt
        battle.phone.betweenFrames(() -> {
            worm.body.position.y -= 20 << 12;
            worm.body.velocity.y = 200 << 12;
            worm.flags &= ~2;
        });
        assertTrue("fall damage", Phone.waitFor(() -> worm.pendingDamage < 0, 5000));
        assertTrue("the turn ends", Phone.waitFor(() -> GameScreen.currentTeam == 1, 30000));
        assertTrue("worm hurt", worm.health < 100);
    }
}
