package Worms2007;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Phone;

public class BattleTargetTest {
    @Test
    public void placedWeaponTakesItsTargetFromTheCursorThenFires() {
        Battle battle = Battle.onFlatGround();
        Worm worm = Battle.worm();

        // item 9 (two right of item 7) opens the targeting cursor on the worm
        battle.pressUntil(Phone.SOFT_LEFT, () -> battle.state() == 3);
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

        // the shot, charged to full power straight up, leaves as a homing unit (type 20)
        battle.hold(Battle.KEY2, 4000);
        assertEquals(90, GameScreen.aimAngle);
        String before = "state " + battle.state() + " flags " + worm.flags + " count " + Battle.team(0).weaponCounts[9];
        for (int i = 0; i < 3 && GameScreen.fireCount == 0; i++) {
            Phone.display().keyPressed(Battle.KEY5);
            Phone.waitFor(() -> GameScreen.fireCount == 1, 2500);
            Phone.display().keyReleased(Battle.KEY5);
            Phone.sleep(100);
        }
        assertEquals("fired at full charge (" + before + ")", 1, GameScreen.fireCount);
        assertTrue("the turn ends", Phone.waitFor(() -> GameScreen.currentTeam == 1, 30000));
    }
}
