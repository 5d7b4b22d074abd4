package Worms2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Phone;

/** Play menu list 6, entry 1, as the first battle: its mission map is built with its theme's tiles. */
public class CampaignTest {
    @Test
    public void firstMissionMapBuildsAndItsBattleStarts() {
        Game game = Game.toMainMenu("Worms2007.jad");
        Match.toMenu(game, Phone.FIRE, 2);
        Match.select(game, Phone.RIGHT, "selectedOption", 2);
        Match.toMenu(game, Phone.FIRE, 6);
        Match.start(game, Phone.FIRE);
        assertTrue("mission mode", MainMenuScreen.sfxEnabled);
        assertEquals("mission 1", 1, MainMenuScreen.musicVolume);
        assertEquals("its map's theme", 0, game.canvas.gameData.level.theme);
        assertEquals(5, game.canvas.gameData.tileImages.length);
    }
}
