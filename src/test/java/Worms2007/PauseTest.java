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
        Game game = Game.toMainMenu("Worms2007.jad");
        SoundManager sound = game.canvas.gameData.startup;

        Launch.call(game, 300);
        assertFalse("the music is off", MainMenuScreen.loadedFlag);
        assertEquals("no track plays", -1, sound.findPlayingTrack());
        game.phone.press(Phone.FIRE);
        assertEquals("the paused menu ignores other keys", 0, Game.menuState());
        assertTrue(GameCanvas.paused);
        game.phone.press(Phone.SOFT_LEFT);
        assertFalse("OK resumes the menus", GameCanvas.paused);
        assertTrue("with the music on", MainMenuScreen.loadedFlag);
        assertEquals(0, Game.menuState());

        // quick match
        Launch.settle(game);
        game.phone.press(Phone.FIRE);
        game.phone.press(Phone.FIRE);
        game.await(13);
        long before = MainMenuScreen.startTime;
        long start = System.currentTimeMillis();
        Launch.call(game, 1000);
        game.phone.press(Phone.SOFT_LEFT);
        long took = System.currentTimeMillis() - start;
        assertFalse("the battle resumes", GameCanvas.paused);
        assertEquals(13, game.canvas.state);
        long shift = MainMenuScreen.startTime - before;
        assertTrue("the clocks move on by the paused time, " + shift + " of " + took, shift >= 1000 && shift <= took);

        // paused again: the right soft key asks whether to quit, and again takes the question back
        Launch.call(game, 0);
        game.phone.press(Phone.SOFT_RIGHT);
        assertTrue("quit asked", GameCanvas.pausePending);
        game.phone.press(Phone.SOFT_RIGHT);
        assertFalse("question taken back", GameCanvas.pausePending);
        assertTrue("still paused", GameCanvas.paused);
        // asked again, the left soft key quits the match to the menus
        game.phone.press(Phone.SOFT_RIGHT);
        game.phone.press(Phone.SOFT_LEFT);
        game.await(10);
        assertFalse(GameCanvas.paused);
        assertEquals(1, Game.menuState());
    }
}
