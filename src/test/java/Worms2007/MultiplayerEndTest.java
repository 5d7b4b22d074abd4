package Worms2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Phone;

/** Main menu -> multiplayer -> setup: two human teams play until one side is left. */
public class MultiplayerEndTest {
    @Test
    public void secondTeamWinsThenMenus() {
        Game game = Game.toMainMenu("Worms2007.jad");
        Match.select(game, Phone.RIGHT, "selectedMenu", 1);
        Match.toMenu(game, Phone.FIRE, 3);
        Match.toMenu(game, Phone.FIRE, 4);
        // slot 2 (the cursor starts there): fire to edit, down to give it the first free team, fire
        Match.select(game, Phone.FIRE, "swapMode", true);
        game.phone.press(Phone.DOWN);
        Match.select(game, Phone.FIRE, "swapMode", false);
        assertTrue("slot 2 holds a team", MainMenuScreen.playerTypes[1] < 9);
        Match.start(game, Phone.SOFT_RIGHT);
        assertFalse(Match.team(0).isSpecialSide);
        assertFalse(Match.team(1).isSpecialSide);

        // the first team's worms fall when the game next shows damage, after its own shot
        Match.doom(game, 0);
        Match.fire(game);
        Match.await(game, 11);
        assertEquals("one side left", 2, Match.result(game));
        assertEquals(0, Match.team(0).wormTotal);
        assertTrue(Match.team(1).wormTotal > 0);
        assertTrue("the end texts show", Phone.waitFor(() -> QuickGameEndTest.whiteIn(game.phone.frame(), 320 - 18), 5000));
        assertFalse("no draw text", QuickGameEndTest.whiteIn(game.phone.frame(), 320 - 34));

        Match.leave(game, Phone.SOFT_LEFT);
        game.await(10);
        assertEquals("back in the setup", 4, Game.menuState());
    }
}
