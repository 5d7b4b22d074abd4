package Worms2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Phone;

/** An incoming call hides the canvas: the game pauses and stops the music, and resumes on return. */
public class PauseTest {

    @Test
    public void callPausesMenusAndBattleWhichResumeWithTheirClocksShifted() {
        Game game = Game.toMainMenu("Worms2007.jad", 0);
        SoundManager sound = game.canvas.gameData.startup;

        Launch.call(game, 300);
        assertFalse("the music is off", MainMenuScreen.loadedFlag);
        assertEquals("no track plays", -1, sound.findPlayingTrack());
        game.phone.press(Phone.FIRE);
        assertEquals("the paused menu ignores other keys", 0, Game.menuState());
        assertTrue(GameCanvas.paused);
        Launch.press(game, Phone.SOFT_RIGHT, () -> !GameCanvas.paused);
        assertTrue("with the music on", MainMenuScreen.loadedFlag);
        assertEquals(0, Game.menuState());

        // quick match
        Launch.pressTo(game, Phone.FIRE, 2);
        Launch.press(game, Phone.FIRE, () -> game.canvas.state != 10);
        game.await(13);
        long before = MainMenuScreen.startTime;
        long start = System.currentTimeMillis();
        Launch.call(game, 1000);
        Launch.press(game, Phone.SOFT_RIGHT, () -> !GameCanvas.paused);
        long took = System.currentTimeMillis() - start;
        assertEquals("the battle resumes", 13, game.canvas.state);
        long shift = MainMenuScreen.startTime - before;
        assertTrue("the clocks move on by the paused time, " + shift + " of " + took, shift >= 1000 && shift <= took);

        // paused again: the left soft key asks whether to quit, and again takes the question back,
        // staying paused
        Launch.call(game, 0);
        Launch.press(game, Phone.SOFT_LEFT, () -> GameCanvas.pausePending);
        Launch.press(game, Phone.SOFT_LEFT, () -> !GameCanvas.pausePending);
        assertTrue("still paused", GameCanvas.paused);
        // asked again, the right soft key quits the match to the menus
        Launch.press(game, Phone.SOFT_LEFT, () -> GameCanvas.pausePending);
        Launch.press(game, Phone.SOFT_RIGHT, () -> game.canvas.state != 13);
        game.await(10);
        assertFalse(GameCanvas.paused);
        assertEquals(1, Game.menuState());
    }
}
