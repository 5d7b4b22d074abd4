package Worms2007;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import harness.Phone;

/** Starts the program on the headless phone and reads what it holds. */
final class Game {
    final Phone phone;
    final GameCanvas canvas;

    private Game(Phone phone, GameCanvas canvas) {
        this.phone = phone;
        this.canvas = canvas;
    }

    static Game start(String jad) {
        Phone phone = Phone.start("Worms2007.MainMidlet", jad);
        assertTrue("the canvas is shown", Phone.waitFor(() -> Phone.current() instanceof GameCanvas, 10000));
        return new Game(phone, (GameCanvas) Phone.current());
    }

    /** From launch to the main menu: sound prompt, language chooser, three splashes. */
    static Game toMainMenu(String jad) {
        return toMainMenu(jad, 0);
    }

    /**
     * From launch to the main menu, moving the chooser's crosshair down by flagSteps first. Right
     * after launch a slow frame may miss a key: each start key is pressed again until it is taken.
     */
    static Game toMainMenu(String jad, int flagSteps) {
        Game game = start(jad);
        game.await(16);
        game.pressUntil(Phone.SOFT_RIGHT, 10, 0, () -> game.canvas.state != 16);
        game.await(7);
        int flag = (MainMenuScreen.languageIndex + flagSteps) % 5;
        game.pressUntil(Phone.DOWN, 10, 0, () -> MainMenuScreen.languageIndex == flag);
        assertTrue(MainMenuScreen.languageIndex == flag);
        game.pressUntil(Phone.FIRE, 10, 2000, () -> game.canvas.state != 7);
        for (int i = 0; i < 20 && game.canvas.state != 10; i++) {
            Phone.waitFor(() -> game.canvas.state == 4 || game.canvas.state == 10, 10000);
            if (game.canvas.state == 4) {
                game.phone.press(Phone.FIRE);
            }
        }
        game.await(10);
        Phone.sleep(1000); // the menu music starts: the first frames may miss a short key press
        return game;
    }

    /** Presses the key until done holds, at most tries times, giving each press up to waitMillis
     *  to take effect (a slow frame can miss a short press). */
    void pressUntil(int key, int tries, long waitMillis, BooleanSupplier done) {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            phone.press(key);
            Phone.waitFor(done, waitMillis);
        }
    }

    void await(int state) {
        boolean reached = Phone.waitFor(() -> canvas.state == state, 20000);
        assertTrue("state " + state + " reached, now " + canvas.state, reached);
    }

    static int menuState() {
        return ((Integer) read(MenuCanvas.class, "state")).intValue();
    }

    static Object read(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
