package Worms2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import harness.Phone;

/** Drives a match from the menus: menu keys that wait for their effect, battle states, team fields. */
final class Match {
    private Match() {
    }

    /** Presses the key until the menus' static field holds the value. */
    static void select(Game game, int key, String field, Object value) {
        game.pressUntil(key, 10, 0, () -> String.valueOf(Game.read(MenuCanvas.class, field)).equals(String.valueOf(value)));
        assertEquals(field, String.valueOf(value), String.valueOf(Game.read(MenuCanvas.class, field)));
    }

    /** Presses the key until the menu state is reached (the menus take a key per frame). */
    static void toMenu(Game game, int key, int menuState) {
        game.pressUntil(key, 20, 0, () -> Game.menuState() == menuState);
        assertTrue("menu state " + menuState + ", now " + Game.menuState(), Game.menuState() == menuState);
    }

    /** Presses the key until the menus hand over to the battle, then waits for the first human turn. */
    static void start(Game game, int key) {
        // each press gets a second: a second right soft key would pause the battle
        game.pressUntil(key, 20, 1000, () -> game.canvas.state != 10);
        game.await(13);
        await(game, 16);
    }

    /** Presses the key on the end screen until the battle hands over to the controller. */
    static void leave(Game game, int key) {
        game.pressUntil(key, 10, 1000, () -> game.canvas.state != 13);
    }

    static int state(Game game) {
        return ((Number) get(game.canvas.gameplay, "state")).intValue();
    }

    static int result(Game game) {
        return ((Number) get(game.canvas.gameplay, "turnResult")).intValue();
    }

    static void await(Game game, int battleState) {
        // a match's end can take a minute: each doomed worm's death plays out in turn
        boolean reached = Phone.waitFor(() -> game.canvas.state == 13 && state(game) == battleState, 90000);
        assertTrue("battle state " + battleState + " reached, now " + state(game) + " paused " + GameCanvas.paused + " weapon "
                + team(GameScreen.currentTeam).currentWeapon + " locked " + get(game.canvas.gameplay, "inputLocked"), reached);
    }

    static Team team(int t) {
        return MainMenuScreen.units[t];
    }

    /** Sets, between frames, each worm of the team to lose all its health when the game next shows
     *  damage (state 15): 999, the game's own sure kill, as a health crate taken before then adds 25. */
    static void doom(Game game, int t) {
        game.phone.betweenFrames(() -> {
            Vector<?> worms = team(t).worms;
            for (int i = 0; i < worms.size(); i++) {
                Worm worm = (Worm) worms.elementAt(i);
                worm.pendingDamage = worm.health > 0 ? -999 : 0;
            }
        });
    }

    /** The human's turn: leaves the waiting state with fire, then fires the selected weapon (held to charge). */
    static void fire(Game game) {
        game.phone.press(Phone.FIRE);
        assertTrue("the turn starts", Phone.waitFor(() -> state(game) != 16, 5000));
        if (state(game) == 2 && team(GameScreen.currentTeam).weaponCounts[team(GameScreen.currentTeam).currentWeapon] == 0) {
            choose(game);
        }
        // the press may also have fired; a worm still falling (flag 2 clear) takes no fire yet
        for (int i = 0; i < 10 && state(game) == 2; i++) {
            Phone.display().keyPressed(Phone.FIRE);
            Phone.sleep(1000);
            Phone.display().keyReleased(Phone.FIRE);
            Phone.sleep(300);
        }
    }

    /** Picks a thrown or fired weapon the team holds from the inventory (soft key, arrows, fire). */
    static void choose(Game game) {
        byte[] counts = team(GameScreen.currentTeam).weaponCounts;
        int target = -1;
        for (int w : new int[] {7, 14, 15, 18, 17, 19, 26, 6, 8, 4, 2}) {
            if (target < 0 && counts[w] != 0) {
                target = w;
            }
        }
        assertTrue("the team holds a weapon to fire", target >= 0);
        game.pressUntil(Phone.SOFT_LEFT, 20, 0, () -> state(game) != 2); // taken once the worm stands (flag 2)
        await(game, 3);
        int cell = ((Number) get(game.canvas.gameplay, "selectedCell")).intValue();
        game.phone.press(Phone.RIGHT, (target - cell + 49) % 49);
        game.phone.press(Phone.FIRE);
        assertTrue(team(GameScreen.currentTeam).currentWeapon == target);
        // a placed item (2) shows its cursor (state 14) at the worm; fire places it in the open
        for (int i = 0; i < 10 && state(game) == 14; i++) {
            Phone.display().keyPressed(Phone.UP); // up into the open air
            Phone.sleep(300);
            Phone.display().keyReleased(Phone.UP);
            game.phone.press(Phone.FIRE);
        }
    }

    /** One byte of the saved record store (record n + 1 holds byte n), read between frames: the
     *  emulator's store has no open count, so a close here while the game saves would close it under the game. */
    static int saved(Game game, int n) {
        int[] value = new int[1];
        game.phone.betweenFrames(() -> {
            try {
                RecordStore store = RecordStore.openRecordStore("rpWoRmS2RMS_049", false);
                try {
                    value[0] = store.getRecord(n + 1)[0];
                } finally {
                    store.closeRecordStore();
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return value[0];
    }

    static Object get(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
