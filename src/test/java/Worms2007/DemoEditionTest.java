package Worms2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

import harness.Phone;

/** The demo edition: locked menu entries, the restricted weapons, and the end page after a match. */
public class DemoEditionTest {

    static void pressAndStay(Game game, int key, int menuState) {
        game.phone.press(key);
        assertEquals("a locked entry does not open", menuState, Game.menuState());
    }

    static List<Integer> weapons(Team team) {
        List<Integer> held = new ArrayList<Integer>();
        for (int w = 0; w < team.weaponCounts.length; w++) {
            if (team.weaponCounts[w] != 0) {
                held.add(w);
            }
        }
        return held;
    }

    static int menu(String field) {
        return ((Number) Game.read(MenuCanvas.class, field)).intValue();
    }

    @Test
    public void lockedEntriesRestrictedWeaponsAndTheEndPage() {
        // the second flag
        Game game = Game.toMainMenu("src/test/resources/demo.jad", 1);
        assertNotNull("stipples", MainMenuScreen.mainMenuStipple);
        assertNotNull(MainMenuScreen.optionMenuStipple);

        // multiplayer: both entries are locked
        Launch.press(game, Phone.RIGHT, () -> menu("selectedMenu") == 1);
        Launch.pressTo(game, Phone.FIRE, 3);
        pressAndStay(game, Phone.FIRE, 3);
        Launch.press(game, Phone.RIGHT, () -> menu("selectedIndex") == 1);
        pressAndStay(game, Phone.FIRE, 3);
        Launch.pressTo(game, Phone.SOFT_LEFT, 1);
        // options: team names and weapon setup are locked
        Launch.press(game, Phone.RIGHT, () -> menu("selectedMenu") == 2);
        Launch.pressTo(game, Phone.FIRE, 5);
        pressAndStay(game, Phone.FIRE, 5);
        Launch.press(game, Phone.DOWN, () -> menu("optionIndex") == 1);
        pressAndStay(game, Phone.FIRE, 5);
        Launch.pressTo(game, Phone.SOFT_LEFT, 1);
        // play: only the quick match opens
        Launch.pressTo(game, Phone.FIRE, 2);
        for (int option = 1; option < 4; option++) {
            final int next = option;
            Launch.press(game, Phone.RIGHT, () -> menu("selectedOption") == next);
            pressAndStay(game, Phone.FIRE, 2);
        }
        Launch.press(game, Phone.RIGHT, () -> menu("selectedOption") == 0);
        Launch.press(game, Phone.FIRE, () -> game.canvas.state != 10);
        game.await(13);
        List<Integer> demoSet = Arrays.asList(2, 7, 14, 15);
        assertEquals(demoSet, weapons(MainMenuScreen.units[0]));
        assertEquals(demoSet, weapons(MainMenuScreen.units[1]));

        // the demo match ends at the first turn end once its clock is down to 1680 s (two minutes
        // of play, put there at once); fire on each of our turns until then
        GameScreen.matchTimeLeft = 1680;
        long end = System.currentTimeMillis() + 60000;
        while (game.canvas.state == 13 && System.currentTimeMillis() < end) {
            if (!MainMenuScreen.units[GameScreen.currentTeam].isSpecialSide) {
                Phone.display().keyPressed(Phone.FIRE);
                Phone.sleep(800);
                Phone.display().keyReleased(Phone.FIRE);
            }
            Phone.sleep(500);
        }
        game.await(10);
        assertEquals(127, Game.menuState());
        assertTrue(game.phone.requests.isEmpty());
        // its confirm opens the link of the chosen language (French) and ends the program
        Launch.press(game, Phone.FIRE, () -> !game.phone.requests.isEmpty());
        assertEquals("[http://localhost/games/fr]", game.phone.requests.toString());
        assertTrue("the program ends", Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() == null, 5000));
    }
}
