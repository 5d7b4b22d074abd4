/*
 * Launches the game once by keys and checks it reaches menu state 0 with sound on and at least one
 * painted frame.
 */
package Worms2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void launchReachesTheMainMenuByKeys() {
        Game game = Game.toMainMenu("Worms2007.jad");
        assertEquals(0, Game.menuState());
        assertTrue("sound on was chosen at the prompt", MainMenuScreen.loadedFlag);
        assertNotNull(game.phone.frame());
    }
}
