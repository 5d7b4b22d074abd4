package Worms2007;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Phone;

public class BattleWorldTest {
    @Test
    public void aLongFallHurtsAndAMineNextToTheWormGoesOff() {
        Battle battle = Battle.quickGame();
        battle.pressUntil(Battle.KEY6, () -> battle.state() == 2);
        Worm worm = Battle.worm();
        assertTrue(Phone.waitFor(() -> (worm.flags & 2) == 2, 5000));
        Battle.flattenAround(worm);

        // a CPU worm dropped 150 pixels onto the flat ground lands hard (180 or more) and is hurt
        Worm other = (Worm) Battle.team(1).worms.elementAt(0);
        other.body.position.x = worm.body.position.x + (30 << 12);
        other.body.position.y = worm.body.position.y - (150 << 12);
        other.body.velocity.x = 0;
        other.body.velocity.y = 0;
        other.flags &= ~2;
        assertTrue("fall damage", Phone.waitFor(() -> other.pendingDamage < 0 || other.health < 100, 5000));

        // a mine laid next to the current worm is set off and its blast ends the turn
        Worm armed = new Worm(battle.game.canvas, battle.game.canvas.gameData, 12, (worm.body.position.x >> 12) - 20,
                worm.body.position.y >> 12, 0, (byte) 0);
        battle.screen().objects.add(armed);
        assertTrue("mine armed", Phone.waitFor(() -> (armed.flags & 0x200) != 0, 3000));
        assertTrue("mine went off", Phone.waitFor(() -> (armed.flags & 0x800) != 0, 15000));
        assertTrue("the turn ends", Phone.waitFor(() -> GameScreen.currentTeam == 1, 30000));
        assertTrue("worm hurt", worm.health < 100);
    }
}
