package Worms2007;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import harness.Phone;

/** Starts with a chosen language flag; hides and shows the canvas as a call does. */
final class Launch {
    private Launch() {
    }

    /** From launch to the main menu, moving the chooser's crosshair down by flagSteps first. */
    static Game toMainMenu(String jad, int flagSteps) {
        Game game = Game.start(jad);
        game.await(16);
        game.phone.press(Phone.SOFT_LEFT);
        game.await(7);
        game.phone.press(Phone.DOWN, flagSteps);
        game.phone.press(Phone.FIRE);
        for (int i = 0; i < 20 && game.canvas.state != 10; i++) {
            Phone.waitFor(() -> game.canvas.state == 4 || game.canvas.state == 10, 10000);
            if (game.canvas.state == 4) {
                game.phone.press(Phone.FIRE);
            }
        }
        game.await(10);
        return game;
    }

    /** Another screen takes the display (as a call does) and the canvas comes back after millis. */
    static void call(Game game, long millis) {
        Display display = Display.getDisplay(game.canvas.midlet);
        display.setCurrent(new Form("call"));
        assertTrue("hiding the canvas pauses the game", Phone.waitFor(() -> GameCanvas.paused, 5000));
        Phone.sleep(millis);
        display.setCurrent(game.canvas);
        assertTrue("the canvas is back", Phone.waitFor(() -> Phone.current() == game.canvas && game.canvas.isShown(), 5000));
    }

    /** Waits for a few frames, so the frame loop is not busy (restarting the music) when a key comes. */
    static void settle(Game game) {
        for (int i = 0; i < 3; i++) {
            Object frame = game.phone.frame();
            assertTrue("frames are painted", Phone.waitFor(() -> game.phone.frame() != frame, 5000));
        }
    }
}
