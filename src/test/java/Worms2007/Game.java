package Worms2007;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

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
        for (int i = 0; i < 10 && game.canvas.state == 16; i++) {
            game.phone.press(Phone.SOFT_LEFT);
        }
        game.await(7);
        int flag = (MainMenuScreen.languageIndex + flagSteps) % 5;
        for (int i = 0; i < 10 && MainMenuScreen.languageIndex != flag; i++) {
            game.phone.press(Phone.DOWN);
        }
        assertTrue(MainMenuScreen.languageIndex == flag);
        for (int i = 0; i < 10 && game.canvas.state == 7; i++) {
            game.phone.press(Phone.FIRE);
            Phone.waitFor(() -> game.canvas.state != 7, 2000);
        }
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
