package Worms2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Phone;

public class BattlePauseTest {
    @Test
    public void pauseKeyShowsTheOverlayWhichResumesOrQuitsToTheMenusAfterConfirming() {
        Battle battle = Battle.quickGame();
        battle.pressUntil(Battle.KEY6, () -> battle.state() == 2);

        // right soft key (11) pauses: the overlay is drawn and the turn clock stops
        battle.pressUntil(Phone.SOFT_RIGHT, () -> GameCanvas.paused);
        assertFalse(GameCanvas.pausePending);
        int clock = Battle.readInt(GameScreen.class, "turnTimeLeft");
        Phone.sleep(1500);
        assertEquals(clock, Battle.readInt(GameScreen.class, "turnTimeLeft"));
        assertEquals(0x202020, battle.phone.frame().getRGB(120, 100) & 0xffffff);

        // left soft key (10) asks to confirm leaving; pressed again it takes the question back
        battle.pressUntil(Phone.SOFT_LEFT, () -> GameCanvas.pausePending);
        battle.pressUntil(Phone.SOFT_LEFT, () -> !GameCanvas.pausePending);
        assertTrue("still paused", GameCanvas.paused);
        assertEquals(13, battle.game.canvas.state);

        // right soft key without the question resumes the turn
        battle.pressUntil(Phone.SOFT_RIGHT, () -> !GameCanvas.paused);
        assertEquals(2, battle.state());
        assertEquals(13, battle.game.canvas.state);

        // pause, confirm, right soft key: back to the menus
        battle.pressUntil(Phone.SOFT_RIGHT, () -> GameCanvas.paused);
        battle.pressUntil(Phone.SOFT_LEFT, () -> GameCanvas.pausePending);
        battle.pressUntil(Phone.SOFT_RIGHT, () -> battle.game.canvas.state == 10);
        assertFalse(GameCanvas.paused);
        assertEquals(1, Game.menuState());

        // and a new quick game starts from there
        battle.pressUntil(Phone.FIRE, () -> Game.menuState() == 2);
        battle.pressUntil(Phone.FIRE, () -> battle.game.canvas.state != 10);
        assertTrue("a new battle", Phone.waitFor(() -> battle.game.canvas.state == 13 && battle.state() == 16, 30000));
        assertFalse(GameCanvas.paused);
    }
}
