/*
 * Starts the edition described by the test jad with the crosshair moved three flags down. It steps
 * from the first main-menu icon to the one at index 5 and fires it. It then checks that exactly
 * one platform request was made and that the current MIDlet becomes null.
 */
package Worms2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import org.microemu.MIDletBridge;

import harness.Phone;

/** gmgwt edition with GameLinkBrowser TRUE: the sixth main-menu icon opens the chosen language's link and ends. */
public class LinkEditionTest {
    @Test
    public void sixthIconOpensTheLanguagesLinkAndEnds() {
        // the fourth flag
        Game game = Game.toMainMenu("src/test/resources/gmgwt.jad", 3);
        assertEquals(3, MainMenuScreen.languageIndex);
        assertNotNull("the sixth icon is there", MainMenuScreen.gmgIcon);
        // LEFT from entry 0 wraps round to the sixth icon, index 5.
        Launch.press(game, Phone.LEFT, () -> ((Byte) Game.read(MenuCanvas.class, "selectedMenu")).intValue() == 5);
        Launch.press(game, Phone.FIRE, () -> !game.phone.requests.isEmpty());
        assertEquals("[http://localhost/games/de]", game.phone.requests.toString());
        assertTrue("the program ends", Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() == null, 5000));
    }
}
