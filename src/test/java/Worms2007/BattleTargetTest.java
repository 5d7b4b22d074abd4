package Worms2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Phone;

public class BattleTargetTest {
    @Test
    public void placedWeaponTakesItsTargetFromTheCursorAndItsShotHomesInOnIt() {
        Battle battle = Battle.quickGame();
        battle.pressUntil(Battle.KEY6, () -> battle.state() == 2);
        Worm worm = Battle.worm();
        assertTrue(Phone.waitFor(() -> (worm.flags & 2) == 2, 5000));
        Battle.flattenAround(worm);

        // item 9 (two right of item 7) opens the targeting cursor on the worm
        battle.pressUntil(Phone.SOFT_RIGHT, () -> battle.state() == 3);
        battle.phone.press(Battle.KEY6, 2);
        battle.pressUntil(Battle.KEY5, () -> battle.state() == 14);
        assertEquals(9, Battle.team(0).currentWeapon);
        Worm cursor = GameScreen.activeUnit;
        assertEquals(10, cursor.type);
        int x0 = cursor.body.position.x >> 12, y0 = cursor.body.position.y >> 12;
        battle.hold(Battle.KEY2, 600);
        int tx = cursor.body.position.x >> 12, ty = cursor.body.position.y >> 12;
        assertTrue("cursor moved up", tx == x0 && ty < y0 - 30);

        // fire confirms the target and goes back to aiming with the marker shown
        battle.pressUntil(Battle.KEY5, () -> battle.state() == 2);
        assertEquals(tx, GameScreen.targetX);
        assertEquals(ty, GameScreen.targetY);
        assertTrue(GameScreen.showDropMarker);

        // the shot, charged to full power straight up, is a homing unit pulled toward the target
        battle.hold(Battle.KEY2, 4000);
        assertEquals(90, GameScreen.aimAngle);
        battle.hold(Battle.KEY5, 2500);
        assertEquals(7, battle.state());
        Worm missile = GameScreen.activeUnit;
        assertEquals(20, missile.type);
        assertTrue("homes in on the target", Phone.waitFor(() -> (missile.flags & 0x40000) != 0
                && Math.abs((missile.body.position.x >> 12) - tx) + Math.abs((missile.body.position.y >> 12) - ty) < 40, 15000));
        assertTrue("the turn ends", Phone.waitFor(() -> GameScreen.currentTeam == 1, 30000));
    }
}
