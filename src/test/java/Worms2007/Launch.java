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

    /** From launch to the main menu, moving the chooser's crosshair down by flagSteps first. */
    static Game toMainMenu(String jad, int flagSteps) {
        Game game = Game.start(jad);
        game.await(16);
        // a key is read while held: press again if a slow frame missed it
        for (int i = 0; i < 10 && game.canvas.state == 16; i++) {
            game.phone.press(Phone.SOFT_LEFT);
        }
        game.await(7);
        int flag = (MainMenuScreen.languageIndex + flagSteps) % 5;
        for (int i = 0; i < 10 && MainMenuScreen.languageIndex != flag; i++) {
            game.phone.press(Phone.DOWN);
        }
        assertTrue(MainMenuScreen.languageIndex == flag);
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

    /** Presses the key until what it should do is done (a slow frame can miss a short press). */
    static void press(Game game, int key, BooleanSupplier done) {
        for (int i = 0; i < 5 && !done.getAsBoolean(); i++) {
            game.phone.press(key);
        }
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
