package Worms2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Phone;

public class BattleTurnTest {
    @Test
    public void humanTurnWalksAimsJumpsLooksChoosesAGrenadeAndBlowsUpTheGroundAtItsFeet() {
        Battle battle = Battle.onFlatGround();
        Worm worm = Battle.worm();

        // walk (4/6): the worm turns and walks while the key is held
        Phone.display().keyPressed(Battle.KEY4);
        assertTrue("walks left", Phone.waitFor(() -> worm.phase == 1 && worm.body.velocity.x < 0, 1000));
        Phone.display().keyReleased(Battle.KEY4);
        assertEquals(1, worm.flags & 1);
        Phone.display().keyPressed(Battle.KEY6);
        assertTrue("walks right", Phone.waitFor(() -> worm.phase == 1 && worm.body.velocity.x > 0, 1000));
        Phone.display().keyReleased(Battle.KEY6);
        assertEquals(0, worm.flags & 1);
        assertTrue("stands again", Phone.waitFor(() -> worm.phase == 0 && (worm.flags & 2) == 2, 3000));

        // aim (2/8) within -90..90
        battle.hold(Battle.KEY2, 4000);
        assertEquals(90, GameScreen.aimAngle);
        battle.hold(Battle.KEY8, 600);
        assertTrue(GameScreen.aimAngle < 90);

        // '#' jumps straight up; '*' pressed twice quickly flips backwards (facing right: x speed < 0)
        battle.pressUntil(Battle.POUND, () -> (worm.flags & 2) != 2 && worm.body.velocity.y < 0 && worm.body.velocity.x == 0);
        assertTrue("lands", Phone.waitFor(() -> worm.phase == 0 && (worm.flags & 2) == 2, 5000));
        Phone.display().keyPressed(Battle.STAR);
        Phone.sleep(60);
        Phone.display().keyReleased(Battle.STAR);
        Phone.sleep(40);
        Phone.display().keyPressed(Battle.STAR);
        Phone.sleep(60);
        Phone.display().keyReleased(Battle.STAR);
        assertTrue("flips back", Phone.waitFor(() -> (worm.flags & 2) != 2 && worm.body.velocity.x < 0, 1000));
        assertTrue("lands", Phone.waitFor(() -> worm.phase == 0 && (worm.flags & 2) == 2, 5000));
        assertEquals(2, battle.state());

        // free look (1): the camera leaves the worm and follows the cursor keys
        battle.pressUntil(Battle.KEY1, () -> battle.state() == 4);
        int x0 = GameScreen.cursorX;
        battle.hold(Battle.KEY6, 300);
        assertTrue(GameScreen.cursorX > x0);
        battle.pressUntil(Battle.KEY1, () -> battle.state() == 2);

        // the 7x7 inventory on the left soft key: one row down and one right of the default item 7 is item 15
        byte[] counts = Battle.team(0).weaponCounts.clone();
        byte[] cpuCounts = Battle.team(1).weaponCounts.clone();
        battle.pressUntil(Phone.SOFT_LEFT, () -> battle.state() == 3);
        battle.phone.press(Battle.KEY8);
        battle.phone.press(Battle.KEY6);
        battle.pressUntil(Battle.KEY5, () -> battle.state() == 2);
        assertEquals(15, Battle.team(0).currentWeapon);

        // the fuse (3) steps 3, 4, 5, 1 seconds
        battle.pressUntil(Battle.KEY3, () -> Battle.readInt(GameScreen.class, "fuseTime") == 4000);
        battle.pressUntil(Battle.KEY3, () -> Battle.readInt(GameScreen.class, "fuseTime") == 5000);
        battle.pressUntil(Battle.KEY3, () -> Battle.readInt(GameScreen.class, "fuseTime") == 1000);

        // aim straight down and tap fire: the grenade drops at the worm's feet and blows up
        battle.hold(Battle.KEY8, 4000);
        assertEquals(-90, GameScreen.aimAngle);
        int solid = Battle.solidCount();
        int wx = worm.body.position.x, wy = worm.body.position.y;
        battle.pressUntil(Battle.KEY5, () -> battle.state() == 7);
        Worm grenade = GameScreen.activeUnit;
        assertEquals(16, grenade.type);
        assertEquals(1000, grenade.timeout);
        assertTrue("the turn ends", Phone.waitFor(() -> GameScreen.currentTeam == 1, 30000));
        assertTrue("terrain carved", Battle.solidCount() < solid);
        assertTrue("worm hurt", worm.health < 100);
        assertTrue("worm pushed", worm.body.position.x != wx || worm.body.position.y != wy);
        // a shooter hurt by its own shot ends the turn at once without using the item up (state 8,
        // the same in the other build's copy; a crate of them taken meanwhile adds one); each team
        // keeps its own counts
        assertTrue(Battle.team(0).weaponCounts[15] >= counts[15]);
        assertTrue(java.util.Arrays.equals(cpuCounts, Battle.team(1).weaponCounts));
    }
}
