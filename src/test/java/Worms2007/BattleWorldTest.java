package Worms2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Phone;

public class BattleWorldTest {
    @Test
    public void aDriftingMineComesToRestCratesAreCollectedAMineNextToTheWormGoesOffAndSetsOffABarrel() {
        Battle battle = Battle.onFlatGround();
        Worm worm = Battle.worm();

        // a girder is checked with the mask it is stamped with: a rock in the upright mask's middle
        // column above the worm leaves room for frame 0 (the flat girder) and none for frame 2
        boolean[] fits = new boolean[2];
        battle.phone.betweenFrames(() -> {
            int x = (worm.body.position.x >> 12) - 16, y = (worm.body.position.y >> 12) - 48, cell = (x >> 1) + 7;
            Landscape.solidBits[y >> 1][cell / 32] |= 1 << (cell % 32);
            fits[0] = battle.game.canvas.gameData.level.checkTheme((short) x, (short) y, (byte) 8);
            fits[1] = battle.game.canvas.gameData.level.checkTheme((short) x, (short) y, (byte) 10);
            Landscape.solidBits[y >> 1][cell / 32] &= ~(1 << (cell % 32));
        });
        assertTrue("a flat girder fits", fits[0]);
        assertFalse("an upright one does not", fits[1]);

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
