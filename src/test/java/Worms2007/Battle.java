package Worms2007;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import harness.Phone;

/** Starts a quick game from launch by keys and reads and sets what the battle holds. */
final class Battle {
    static final int KEY1 = '1', KEY2 = '2', KEY3 = '3', KEY4 = '4', KEY5 = '5', KEY6 = '6', KEY8 = '8', STAR = '*', POUND = '#';

    final Game game;
    final Phone phone;

    private Battle(Game game) {
        this.game = game;
        this.phone = game.phone;
    }

    /** Launch, main menu, play, quick game; waits until the first human turn waits for a key. */
    static Battle quickGame() {
        Game game = Game.toMainMenu("Worms2007.jad");
        Battle battle = new Battle(game);
        battle.pressUntil(Phone.FIRE, () -> Game.menuState() == 2);
        battle.pressUntil(Phone.FIRE, () -> game.canvas.state != 10);
        assertTrue("the battle is set up", Phone.waitFor(() -> game.canvas.state == 13 && battle.screen().state == 16, 30000));
        return battle;
    }

    /** A quick game whose first worm has started its turn with a step and stands on flattened ground. */
    static Battle onFlatGround() {
        Battle battle = quickGame();
        battle.pressUntil(KEY6, () -> battle.state() == 2);
        Worm worm = worm();
        assertTrue(Phone.waitFor(() -> (worm.flags & 2) == 2, 5000));
        battle.flattenAround(worm);
        return battle;
    }

    /** Presses the key until the condition holds (a press can fall between two frames). */
    void pressUntil(int key, java.util.function.BooleanSupplier condition) {
        game.pressUntil(key, 10, 500, condition);
        assertTrue("key " + key + " acted, battle state " + (screen() == null ? "none" : "" + state()), condition.getAsBoolean());
    }

    /** Holds a key for the given milliseconds. */
    void hold(int key, long millis) {
        Phone.display().keyPressed(key);
        Phone.sleep(millis);
        Phone.display().keyReleased(key);
        Phone.sleep(100);
    }

    GameScreen screen() {
        return game.canvas.gameplay;
    }

    int state() {
        return screen().state;
    }

    boolean awaitState(int state, long millis) {
        return Phone.waitFor(() -> screen().state == state, millis);
    }

    static Team team(int index) {
        return MainMenuScreen.units[index];
    }

    static Worm worm() {
        return team(GameScreen.currentTeam).currentWorm;
    }

    /** Moves the worm 140 pixels or more away from the map's sides and makes the ground flat under
     *  it, 136 pixels either side, with nothing above it (the random landscape may leave it by a
     *  ledge or under a roof; a back flip under theme 3's low gravity lands some 55 pixels away),
     *  takes the mines and barrels away from near it (one set off by the worm would end the turn)
     *  and moves the other worms near it 120 pixels away onto the flat ground (one standing by it
     *  would take a crate dropped on it, or set off a mine laid by it). */
    void flattenAround(Worm worm) {
        phone.betweenFrames(() -> {
            worm.body.position.x = Math.max(140 << 12, Math.min(628 << 12, worm.body.position.x));
            for (int i = screen().objects.objects.size - 1; i >= 0; i--) {
                Worm near = screen().objects.objects.get(i);
                int dx = near.body.position.x - worm.body.position.x;
                if ((near.type == 12 || near.type == 21) && Math.abs(dx) < 100 << 12) {
                    screen().objects.objects.remove(i);
                } else if (near.type == 0 && near != worm && Math.abs(dx) < 100 << 12) {
                    near.body.position.x = worm.body.position.x + (dx < 0 ? -120 << 12 : 120 << 12);
                    near.body.position.y = worm.body.position.y;
                }
            }
            int x = worm.body.position.x >> 12, floor = (worm.body.position.y >> 13) + 1;
            for (int px = (x - 136) >> 1; px < (x + 136) >> 1; px++) {
                for (int row = 0; row < Math.min(192, floor + 20); row++) {
                    if (row < floor) {
                        Landscape.solidBits[row][px / 32] &= ~(1 << (px % 32));
                    } else {
                        Landscape.solidBits[row][px / 32] |= 1 << (px % 32);
                    }
                }
            }
        });
    }

    /** Adds, between frames, a new object of the type (item: a crate's contents) at the current
     *  worm's position moved by dx, dy pixels, with the sideways speed vx. */
    Worm place(int type, int dx, int dy, int item, int vx) {
        Worm[] made = new Worm[1];
        phone.betweenFrames(() -> {
            Worm worm = worm();
            made[0] = new Worm(game.canvas, game.canvas.gameData, type, (worm.body.position.x >> 12) + dx,
                    (worm.body.position.y >> 12) + dy, 0, (byte) item);
            made[0].body.velocity.x = vx;
            screen().objects.add(made[0]);
        });
        return made[0];
    }

    /** Takes the object, found by identity, out of the battle between frames. */
    void remove(Worm object) {
        phone.betweenFrames(() -> {
            for (int i = screen().objects.objects.size - 1; i >= 0; i--) {
                if (screen().objects.objects.get(i) == object) {
                    screen().objects.objects.remove(i);
                }
            }
        });
    }

    static int solidCount() {
        int n = 0;
        for (int[] row : Landscape.solidBits) {
            for (int word : row) {
                n += Integer.bitCount(word);
            }
        }
        return n;
    }

    int count(int type) {
        int n = 0;
        for (int i = 0; i < screen().objects.objects.size; i++) {
            if (screen().objects.objects.get(i).type == type) {
                n++;
            }
        }
        return n;
    }

    static int readInt(Class<?> type, String name) {
        return ((Integer) Game.read(type, name)).intValue();
    }

    static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
