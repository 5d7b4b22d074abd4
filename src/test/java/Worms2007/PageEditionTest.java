package Worms2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Phone;

/** gmgwo edition with GameLinkBrowser FALSE: the sixth main-menu icon shows page 126 instead of a link. */
public class PageEditionTest {
    @Test
    public void sixthIconShowsThePageAndConfirmReturns() {
        Game game = Game.toMainMenu("src/test/resources/gmgwo.jad", 0);
        assertEquals("this edition starts on the second flag", 1, MainMenuScreen.languageIndex);
        assertEquals("JOUER", MainMenuScreen.texts[9]);
        assertNotNull(MainMenuScreen.gmgIcon);
        assertNotNull("its page", MainMenuScreen.gmgOrangeSplash);
        Launch.press(game, Phone.LEFT, () -> ((Byte) Game.read(MenuCanvas.class, "selectedMenu")).intValue() == 5);
        Launch.pressTo(game, Phone.FIRE, 126);
        // confirm goes back to the main menu
        Launch.pressTo(game, Phone.FIRE, 1);
        assertEquals(10, game.canvas.state);
        assertTrue("no link opened", game.phone.requests.isEmpty());
    }
}
