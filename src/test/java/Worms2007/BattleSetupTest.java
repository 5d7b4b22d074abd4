package Worms2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Phone;

public class BattleSetupTest {
    @Test
    public void quickGameBuildsTheLandscapePlacesTheTeamsAndTheTurnClocksRunOut() {
        Battle battle = Battle.quickGame();

        // the loading bar ran to its end while isReady built the level
        assertEquals(100, PowerBar.value);
        assertEquals(100, Landscape.buildStage);
        assertTrue("terrain was built", Battle.solidCount() > 10000);
        assertEquals("water line", 368, Landscape.baseY);
        assertNotEquals(0, battle.screen().teamScores.length);
        // a human team against a CPU team, four worms each, all in the world
        assertEquals(2, MainMenuScreen.turnCounter);
        assertFalse(Battle.team(0).isSpecialSide);
        assertTrue(Battle.team(1).isSpecialSide);
        assertEquals(8, battle.count(0));
        for (int t = 0; t < 2; t++) {
            assertEquals(4, Battle.team(t).worms.size());
            for (int u = 0; u < 4; u++) {
                Worm worm = (Worm) Battle.team(t).worms.elementAt(u);
                assertEquals(100, worm.health);
                assertTrue("worm inside the map", (worm.body.position.x >> 12) >= 0 && (worm.body.position.x >> 12) < 768);
                assertTrue("worm above the water", (worm.body.position.y >> 12) < Landscape.baseY);
            }
        }
        // up to four mines and four barrels scattered on free ground (100 random tries each, so on
        // some runs none is found, and a worm dropped on a mine sets it off)
        assertTrue(battle.count(12) <= 4 && battle.count(21) <= 4);
        assertEquals(0, GameScreen.currentTeam);
        assertNotEquals(null, battle.phone.frame());

        // a key starts the turn; when the turn clock and the match clock run out the water rises
        // by 20 pixels, every worm is left with 1 health, and the CPU team's worm plays
        battle.pressUntil(Battle.KEY5 + 1, () -> battle.state() == 2);
        battle.phone.betweenFrames(() -> {
            Battle.set(GameScreen.class, "matchTimeLeft", 0);
            Battle.set(GameScreen.class, "turnTimeLeft", 1);
        });
        assertTrue("the turn ended", Phone.waitFor(() -> GameScreen.currentTeam == 1, 30000));
        assertTrue("water rose by about 20 pixels: " + Landscape.baseY, Landscape.baseY >= 348 && Landscape.baseY <= 350);
        for (int t = 0; t < 2; t++) {
            for (int u = 0; u < 4; u++) {
                assertEquals(1, ((Worm) Battle.team(t).worms.elementAt(u)).health);
            }
        }
        assertTrue(GameScreen.timeOverShown);
    }
}
