package Worms2007;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import harness.Phone;

/** Starts with a chosen language flag; hides and shows the canvas as a call does. */
final class Launch {
    private Launch() {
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

    /** Presses the key until what it should do is done (a slow frame can miss a short press). */
    static void press(Game game, int key, BooleanSupplier done) {
        game.pressUntil(key, 5, 0, done);
        assertTrue("the key took effect", done.getAsBoolean());
    }

    /** Presses the key until the menus are on the given screen. */
    static void pressTo(Game game, int key, int menuState) {
        press(game, key, () -> Game.menuState() == menuState);
    }

    /** Waits for a few frames, so the frame loop is not busy (restarting the music) when a key comes. */
    static void settle(Game game) {
        for (int i = 0; i < 3; i++) {
            Object frame = game.phone.frame();
            assertTrue("frames are painted", Phone.waitFor(() -> game.phone.frame() != frame, 5000));
        }
    }
}
