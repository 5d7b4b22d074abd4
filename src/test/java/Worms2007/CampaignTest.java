package Worms2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Phone;

/** Play menu list 6, entry 1, as the first battle: its mission map is built with its theme's tiles; won, it unlocks entry 2. */
public class CampaignTest {
    @Test
    public void firstMissionMapBuildsAndWinningItUnlocksTheSecond() {
        Game game = Game.toMainMenu("Worms2007.jad");
        Match.toMenu(game, Phone.FIRE, 2);
        Match.select(game, Phone.RIGHT, "selectedOption", 2);
        Match.toMenu(game, Phone.FIRE, 6);
        Match.start(game, Phone.FIRE);
        assertTrue("mission mode", MainMenuScreen.missionMode);
        assertEquals("mission 1", 1, MainMenuScreen.musicVolume);
        assertEquals("its map's theme", 0, game.canvas.gameData.level.theme);
        assertEquals(5, game.canvas.gameData.tileImages.length);

        for (int t = 1; t < MainMenuScreen.turnCounter; t++) {
            Match.doom(game, t);
        }
        game.pressUntil(Phone.FIRE, 10, 0, () -> Match.state(game) != 16); // the turn starts, and the damage set above ends it
        Match.await(game, 11);
        assertEquals("won", 2, Match.result(game));
        assertTrue("mission 2 unlocked", Phone.waitFor(() -> MainMenuScreen.flagsMid == 3, 5000));
        assertTrue("and saved (byte 130 + n of the store)", Phone.waitFor(() -> Match.saved(game, 130 + 1) == 1, 5000));
    }
}
