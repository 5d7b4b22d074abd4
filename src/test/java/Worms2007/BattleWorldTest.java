package Worms2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Phone;

public class BattleWorldTest {
    @Test
    public void aDriftingMineComesToRestCratesAreCollectedAMineNextToTheWormGoesOffAndSetsOffABarrel() {
        Battle battle = Battle.onFlatGround();
        Worm worm = Battle.worm();

        // a rope hook that falls into the water is cleaned up (one sinking again every tick stays for good)
        Worm hook = battle.place(32, 0, Landscape.baseY + 8 - (worm.body.position.y >> 12), 0, 0);
        assertTrue("the sunk hook is taken away", Phone.waitFor(() -> (hook.flags & 0x800) != 0, 5000));

        // a mine left drifting sideways on the ground by a blast comes to rest (one still moving holds up the turn's end)
        Worm drifting = battle.place(12, 44, 0, 0, 1198);
        assertTrue("the mine rests", Phone.waitFor(() -> (drifting.flags & 2) == 2 && drifting.body.velocity.x == 0, 5000));
        battle.remove(drifting);

        // a weapon crate (item 15) and a health crate dropped on the current worm are collected
        int count = Battle.team(0).weaponCounts[15];
        Worm weapons = battle.place(6, 0, -30, 15, 0);
        Worm health = battle.place(8, 0, -30, 0, 0);
        assertTrue("weapon crate", Phone.waitFor(() -> (weapons.flags & 0x800) != 0, 10000));
        assertEquals(count + 1, Battle.team(0).weaponCounts[15]);
        assertTrue("health crate", Phone.waitFor(() -> (health.flags & 0x800) != 0, 10000));
        assertEquals(125, worm.health);
        assertEquals(2, battle.state());

        // a mine laid next to the current worm is set off; its blast sets off a barrel on the other
        // side and ends the turn
        Worm barrel = battle.place(21, 20, 0, 0, 0);
        Worm armed = battle.place(12, -20, 0, 0, 0);
        assertTrue("mine armed", Phone.waitFor(() -> (armed.flags & 0x200) != 0, 10000));
        assertTrue("mine went off", Phone.waitFor(() -> (armed.flags & 0x800) != 0, 15000));
        assertTrue("barrel went off", Phone.waitFor(() -> (barrel.flags & 0x800) != 0, 15000));
        assertTrue("the turn ends", Phone.waitFor(() -> GameScreen.currentTeam == 1, 30000));
        assertTrue("worm hurt", worm.health < 125);
    }
}
