/*
 * Runs a per-unit state machine for whichever unit Game.units[currentIndex] selects. Each call to
 * step reads the byte phase and does one of three things: parks the unit's tile 8 units beside its
 * home x, nudges the shared speed within limits set by the unit's code, or creates tiles for that
 * code and hands them to the router. Tile body positions are fixed point with 12 fractional bits,
 * so the code shifts right by 12 to get whole units for Game.create and left by 12 to go back.
 * Phases chain forward: 29 sends some codes to 30, 30 creates a tile and moves to 31 or 32, and 20
 * and 21 settle into 15. countSteps separately plays a tile's own motion forward, changing that
 * tile's flags and body, until it hits something or gives up.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Most working state is static, so all Engine instances share currentIndex, speed, currentTile,
 * stepCount, counter, flagB and the attraction point; only map, game, router, phase and subPhase
 * belong to one instance. currentIndex must name a filled slot of Game.units before step runs,
 * since nearly every phase uses that unit and its currentTile with no null check.
 */
public final class Engine
{

    /* FIELDS:
     * ---------------------------------------- */

    private GameMap map;

    /** Reference to the game instance */
    private Game game;

    public long timeStamp;

    /**
     * Cleared to 0 every time phase 29 runs; nothing else in this class reads or writes it.
     */
    public int pending;

    public static int tickCounter;

    private static Font font;

    /** The speed (angle) that is adjusted in phases 26 and 27 */
    public static int speed;

    private static byte mode = 0;

    /** The Current Index : {@code Game.units[currentIndex]} */
    public static int currentIndex;

    /** The Target Tile for manager execution */
    public static Tile currentTile;

    public static int index;

    public static boolean flagA;

    /**
     * Reset to 0 when phase 30 moves a code-2 unit into phase 32.
     */
    public static int counter;

    /**
     * Set to true together with the counter reset when a code-2 unit enters phase 32.
     */
    public static boolean flagB;

    /** Counts the spawned tiles */
    public static byte stepCount;

    public int baseY;

    /** Temporary slot */
    private static int slotA;
    private static int slotB;

    private static boolean isRunning;

    private static String label;

    public static boolean flagC;

    /** The attraction point used by {@link #countSteps(Tile, int)} */
    public static int maxX;
    /**
     * maxX and maxY are whole units; countSteps shifts them left by 12 to match body positions
     * before taking the difference.
     */
    public static int maxY;

    /** The Router of the spawned tiles */
    public Router router;

    /** The current phase */
    public byte phase;

    /** The sub behavior */
    public byte subPhase;

    private long lastTime;

    private static int slotC;

    private static final byte[] TRACKED_STATES = new byte[]
    { 7, 8, 9, 10, 11, 12, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27,
            28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41 };

    /* ---------------------------------------- */

    private static int checkLane()
    {
        return 0;
    }

    /** The process tick ! */
    private void tick()
    {
        // Phase 33 reaches this on every step, because neither this method nor phase 33 assigns
        // phase.
        reset();
    }

    /* ---------------------------------------- */

    /** The State Management */
    public final void step()
    {
        /* The general logic ! */
        switch (phase)
        {
            // Phases 19, 22 to 25 and 28 are holding phases: step returns without touching any
            // state, so the unit stays until other code assigns phase.
            case 19:
            {
                return;
            }

            /* Moving to the right of the home position */
            case 20:
            {
                // Bit 0x00400000 on the unit's tile ends the move at once, whatever its x:
                // setFlag(0) is called, the tile is snapped, its velocity is zeroed and the
                // machine moves to phase 15.
                if ((Game.units[currentIndex].currentTile.flags & 0x00400000) == 0x00400000)
                {
                    Game.units[currentIndex].currentTile.setFlag(0x00000000);

                    // 32768 is 8 << 12, so the target is 8 whole units right of homeX in the
                    // body's fixed-point scale.
                    Game.units[currentIndex].currentTile.body.position.x = Game.units[currentIndex].homeX + 32768;

                    Game.units[currentIndex].currentTile.body.velocity.x = 0;
                    Game.units[currentIndex].currentTile.body.velocity.y = 0;

                    // Phase 15 has no case of its own in step, so it falls to the default branch
                    // and does nothing here.
                    phase = 15;
                    return;
                }

                // While the tile is still right of the target the phase stays 20 and is checked
                // again next step; with bit 0x2 set, bit 0x1 is raised and setFlag(1) is called.
                // Example: homeX = 100 << 12 gives a target of 108 << 12, and a tile at 110 << 12
                // stays in this branch.
                if (Game.units[currentIndex].currentTile.body.position.x > Game.units[currentIndex].homeX + 32768)
                {
                    if ((Game.units[currentIndex].currentTile.flags & 0x00000002) == 0x00000002)
                    {
                        Game.units[currentIndex].currentTile.flags |= 0x00000001;
                        Game.units[currentIndex].currentTile.setFlag(0x00000001);
                        return;
                    }
                    break;
                }

                // Reaching here means x is at or left of the target, so the tile is placed exactly
                // on it and stopped, then control passes to phase 15.
                Game.units[currentIndex].currentTile.setFlag(0x00000000);

                Game.units[currentIndex].currentTile.body.position.x = Game.units[currentIndex].homeX + 32768;

                Game.units[currentIndex].currentTile.body.velocity.x = 0;
                Game.units[currentIndex].currentTile.body.velocity.y = 0;

                phase = 15;
                return;
            }

            /* Moving to the left of the home position */
            case 21:
            {
                // Bit 0x00400000 ends the move immediately here as in phase 20: setFlag(0), x
                // snapped, velocity zeroed, phase 15.
                if ((Game.units[currentIndex].currentTile.flags & 0x00400000) == 0x00400000)
                {
                    Game.units[currentIndex].currentTile.setFlag(0x00000000);

                    Game.units[currentIndex].currentTile.body.position.x = Game.units[currentIndex].homeX - 32768;

                    Game.units[currentIndex].currentTile.body.velocity.x = 0;
                    Game.units[currentIndex].currentTile.body.velocity.y = 0;

                    phase = 15;
                    return;
                }

                // While x is still left of homeX minus 8 units the phase stays 21; with bit 0x2
                // set, bit 0x1 is cleared before setFlag(1) is called, the opposite of what phase
                // 20 does to that bit.
                if (Game.units[currentIndex].currentTile.body.position.x < Game.units[currentIndex].homeX - 32768)
                {
                    if ((Game.units[currentIndex].currentTile.flags & 0x00000002) == 0x00000002)
                    {
                        Game.units[currentIndex].currentTile.flags &= ~0x00000001;
                        Game.units[currentIndex].currentTile.setFlag(0x00000001);
                        return;
                    }
                    break;
                }

                // Once x is at or right of homeX - 32768 the tile is placed on that point, stopped
                // and handed to phase 15.
                Game.units[currentIndex].currentTile.setFlag(0x00000000);

                Game.units[currentIndex].currentTile.body.position.x = Game.units[currentIndex].homeX - 32768;

                Game.units[currentIndex].currentTile.body.velocity.x = 0;
                Game.units[currentIndex].currentTile.body.velocity.y = 0;

                phase = 15;
                return;
            }

            case 22:
            case 23:
            case 24:
            case 25:
            {
                return;
            }

            /* Raise the speed, limited by the unit code */
            case 26:
            {
                // The phase is not changed, so every step in phase 26 adds another 3 until the cap
                // for the unit's code is met. Example for code 13: speed 44 becomes 47 and is
                // clamped to 45; the next step gives 48, clamped again.
                speed += 3;
                // Caps by code: 4 and any unlisted code stop at 90, 13 at 45, 24 has no cap, and
                // 44 forces speed back to 0 on every step.
                switch (Game.units[currentIndex].code)
                {
                    case 4:
                    {
                        if (speed > 90)
                        {
                            speed = 90;
                            return;
                        }
                        break;
                    }

                    case 13:
                    {
                        if (speed > 45)
                        {
                            speed = 45;
                            return;
                        }
                        break;
                    }

                    case 24:
                    {
                        return;
                    }

                    case 44:
                    {
                        speed = 0;
                        return;
                    }

                    default:
                    {
                        if (speed > 90)
                        {
                            speed = 90;
                            return;
                        }
                        break;
                    }
                }
                break;
            }

            /* Lower the speed, limited by the unit code */
            case 27:
            {
                // Uses a step of -3 with per-code floors: code 4 cannot go below 0, 13 below -45,
                // unlisted codes below -90, 24 has no floor and 44 is pinned to 0. Example for
                // code 4: speed 2 becomes -1 and is clamped to 0.
                speed -= 3;
                switch (Game.units[currentIndex].code)
                {
                    case 4:
                    {
                        if (speed < 0)
                        {
                            speed = 0;
                            return;
                        }
                        break;
                    }

                    case 13:
                    {
                        if (speed < -45)
                        {
                            speed = -45;
                            return;
                        }
                        break;
                    }

                    case 24:
                    {
                        return;
                    }

                    case 44:
                    {
                        speed = 0;
                        return;
                    }

                    default:
                    {
                        if (speed < -90)
                        {
                            speed = -90;
                            return;
                        }
                        break;
                    }
                }
                break;
            }

            case 28:
            {
                return;
            }

            case 29:
            {
                // speed is overwritten rather than adjusted, so any value built up in phases 26
                // and 27 is replaced when phase 29 runs.
                speed = scale(Game.units[currentIndex].range);

                // Only the listed codes advance to phase 30; every other code stays in phase 29
                // and repeats this computation on the next step.
                switch (Game.units[currentIndex].code)
                {
                    case 2:
                    case 7:
                    case 14:
                    case 15:
                    case 17:
                    case 18:
                    case 19:
                    case 21:
                    case 26:
                    case 38:
                    case 39:
                    case 40:
                    {
                        phase = 30;
                        break;
                    }

                    default:
                    {
                        break;
                    }
                }

                // pending is cleared whichever branch of the code switch was taken.
                pending = 0;
                return;
            }

            /* Spawn the tile that belongs to the unit code */
            case 30:
            {
                // Every branch that produces something also moves the phase off 30 and adds
                // exactly one to stepCount. The default branch, and a code-2 unit whose tile state
                // is not 13, leave phase at 30 and return, so they poll again next step.
                switch (Game.units[currentIndex].code)
                {
                    case 2:
                    {
                        // A code-2 unit creates nothing; it waits until its own tile reaches state
                        // 13 and then goes straight to phase 32 with counter and flagB reset.
                        if (Game.units[currentIndex].currentTile.state == 13)
                        {
                            phase = 32;
                            counter = 0;
                            flagB = true;
                            break;
                        }
                        return;
                    }

                    case 7:
                    {
                        // spawn and finish set phase 31 and count the step themselves, which is
                        // why these branches return instead of breaking to the shared stepCount++
                        // below.
                        spawn(13);
                        return;
                    }

                    case 14:
                    {
                        spawn(14);
                        return;
                    }

                    case 15:
                    {
                        spawn(16);
                        return;
                    }

                    case 17:
                    case 19:
                    {
                        spawn(18);
                        return;
                    }

                    case 18:
                    {
                        spawn(15);
                        return;
                    }

                    case 21:
                    {
                        finish();
                        return;
                    }

                    case 26:
                    {
                        spawn(1);
                        return;
                    }

                    /* Spawned beside the unit, on the side of its target */
                    case 38:
                    {
                        // The new tile sits 12 units to the side facing the target and 12 less in
                        // y than the unit. Example: unit at x = 100 << 12 and target at x = 80 <<
                        // 12 puts the unit right of the target, so the tile goes to x = 88; with
                        // the target to the right it would go to 112.
                        final Tile tile = game.create(map, 28,
                                Game.units[currentIndex].currentTile.body.position.x > Game.units[currentIndex].target.body.position.x ? (Game.units[currentIndex].currentTile.body.position.x >> 12) - 12 : (Game.units[currentIndex].currentTile.body.position.x >> 12) + 12, (Game.units[currentIndex].currentTile.body.position.y >> 12) - 12, 0, (byte) 0);
                        router.add(tile);

                        // currentTile here is whatever router.take returns, unlike spawn, which
                        // assigns the newly created tile directly.
                        currentTile = router.take();

                        phase = 31;
                        break;
                    }

                    case 39:
                    {
                        // Same placement rule as code 38, with tile type 19.
                        final Tile tile = game.create(map, 19,
                                Game.units[currentIndex].currentTile.body.position.x > Game.units[currentIndex].target.body.position.x ? (Game.units[currentIndex].currentTile.body.position.x >> 12) - 12 : (Game.units[currentIndex].currentTile.body.position.x >> 12) + 12, (Game.units[currentIndex].currentTile.body.position.y >> 12) - 12, 0, (byte) 0);
                        router.add(tile);

                        currentTile = router.take();

                        phase = 31;
                        break;
                    }

                    case 40:
                    {
                        // Same placement rule as code 38, with tile type 12.
                        final Tile tile = game.create(map, 12,
                                Game.units[currentIndex].currentTile.body.position.x > Game.units[currentIndex].target.body.position.x ? (Game.units[currentIndex].currentTile.body.position.x >> 12) - 12 : (Game.units[currentIndex].currentTile.body.position.x >> 12) + 12, (Game.units[currentIndex].currentTile.body.position.y >> 12) - 12, 0, (byte) 0);
                        router.add(tile);

                        currentTile = router.take();

                        phase = 31;
                        break;
                    }

                    default:
                    {
                        return;
                    }
                }

                // Reached only from the breaking branches (codes 2, 38, 39 and 40), which do not
                // count the step themselves.
                stepCount++;
                return;
            }

            case 31:
            {
                // Both blocking checks must be false before anything happens; otherwise, and for
                // codes outside the list, the step does nothing and the phase stays 31.
                if (!isBlockedA() && !isBlockedB())
                {
                    switch (Game.units[currentIndex].code)
                    {
                        case 7:
                        case 14:
                        case 15:
                        case 17:
                        case 18:
                        case 19:
                        case 26:
                        case 38:
                        case 39:
                        case 40:
                        {
                            final int lane;

                            // lane is assigned inside the first condition, so checkLane runs once
                            // per step and the second test reuses that value. Both tests also need
                            // bit 0x2 on the unit's tile: -1 sets bit 0x1 and 1 clears it, each
                            // followed by setFlag(1), and currentTile is pointed back at the
                            // unit's own tile.
                            if ((lane = checkLane()) == -1 && (Game.units[currentIndex].currentTile.flags & 0x00000002) == 0x00000002)
                            {
                                currentTile = Game.units[currentIndex].currentTile;
                                Game.units[currentIndex].currentTile.flags |= 0x00000001;
                                Game.units[currentIndex].currentTile.setFlag(0x00000001);
                            }

                            if (lane == 1 && (Game.units[currentIndex].currentTile.flags & 0x00000002) == 0x00000002)
                            {
                                currentTile = Game.units[currentIndex].currentTile;
                                Game.units[currentIndex].currentTile.flags &= ~0x00000001;
                                Game.units[currentIndex].currentTile.setFlag(0x00000001);
                            }
                            return;
                        }

                        default:
                        {
                            break;
                        }
                    }
                }

                break;
            }

            case 32:
            {
                // Same handling as phase 31; neither phase assigns phase, so the unit stays here
                // until other code moves it.
                if (!isBlockedA() && !isBlockedB())
                {
                    switch (Game.units[currentIndex].code)
                    {
                        case 7:
                        case 14:
                        case 15:
                        case 17:
                        case 18:
                        case 19:
                        case 26:
                        case 38:
                        case 39:
                        case 40:
                        {
                            final int lane;

                            if ((lane = checkLane()) == -1 && (Game.units[currentIndex].currentTile.flags & 0x00000002) == 0x00000002)
                            {
                                currentTile = Game.units[currentIndex].currentTile;
                                Game.units[currentIndex].currentTile.flags |= 0x00000001;
                                Game.units[currentIndex].currentTile.setFlag(0x00000001);
                            }

                            if (lane == 1 && (Game.units[currentIndex].currentTile.flags & 0x00000002) == 0x00000002)
                            {
                                currentTile = Game.units[currentIndex].currentTile;
                                Game.units[currentIndex].currentTile.flags &= ~0x00000001;
                                Game.units[currentIndex].currentTile.setFlag(0x00000001);
                            }
                            return;
                        }

                        default:
                        {
                            break;
                        }
                    }
                }

                break;
            }

            /* The Engine's tick ! */
            case 33:
            {
                tick();
                break;
            }

            default:
            {
                break;
            }
        }

    }

    /** Simulates the tile until it stops and returns the scaled result, or 3000 */
    private int countSteps(Tile sourceTile, int destination_axisX)
    {
        // steps counts only outer passes in which bit 0x80 is clear; after 201 of them the method
        // gives up with 3000.
        int steps = 0;

        // A null tile gives the same 3000 as a run that never hits.
        if (sourceTile == null)
        {
            return 3000;
        }

        // axis_X never changes inside the loop, so each outer pass derives its sub-step value from
        // the same input.
        int axis_X = destination_axisX;

        /* ---------------------------------------- */

        while ((sourceTile.flags & 0x00000800) != 0x00000800)
        {
            // stepX is recomputed from axis_X on each pass, so the split below does not compound
            // across passes.
            int stepX = axis_X;

            /* The tile has hit something. */
            if ((sourceTile.flags & 0x00000008) == 0x00000008)
            {
                sourceTile.flags |= 0x00000800;
                return (Util.scaled(axis_X, steps << 12) >> 12) * 1000;
            }

            // With bit 0x80 set no sub-steps run and the pass is not counted towards the 200
            // limit.
            if ((sourceTile.flags & 0x00000080) != 0x00000080)
            {
                int count;

                /* Split the step into sub steps. */
                if ((count = (Util.offset(stepX, Game.stepSize) >> 12) + 1) != 0)
                {
                    stepX = Util.offset(stepX, count << 12);
                }

                for (int i = 0; i < count; i++)
                {
                    // Each sub-step calls body.reset first and then re-adds FLAG_A, FLAG_B and the
                    // pull according to the tile's flags at that moment; bits 0x40 and 0x20
                    // suppress FLAG_A and FLAG_B.
                    sourceTile.body.reset();

                    if ((sourceTile.flags & 0x00000040) != 0x00000040)
                    {
                        sourceTile.body.add(Router.FLAG_A);
                    }

                    if ((sourceTile.flags & 0x00000020) != 0x00000020)
                    {
                        sourceTile.body.add(Router.FLAG_B);
                    }

                    /* Pull towards the attraction point. */
                    if ((sourceTile.flags & 0x00040000) == 0x00040000)
                    {
                        // The pull is the vector from the tile to (maxX, maxY) multiplied by 4
                        // through the shift by 2. Example: maxX = 10 and position.x = 6 << 12 give
                        // 40960 - 24576 = 16384, shifted to 65536.
                        final Vector2 vecA = new Vector2();

                        vecA.x = maxX << 12;
                        vecA.y = maxY << 12;

                        vecA.x -= sourceTile.body.position.x;
                        vecA.y -= sourceTile.body.position.y;

                        vecA.x <<= 2;
                        vecA.y <<= 2;

                        sourceTile.body.add(vecA);
                    }

                    final Tile hit;

                    // Kinds outside these cases skip expand and are not marked as hit by this
                    // loop.
                    switch (sourceTile.kind)
                    {
                        case 1:
                        case 12:
                        case 13:
                        case 19:
                        {
                            sourceTile.body.expand(sourceTile, stepX);

                            // Kinds 1, 12, 13 and 19 count as hit when expand leaves either bit
                            // 0x80 or bit 0x4 set; kinds 14 and 16 only on bit 0x80.
                            if ((sourceTile.flags & 0x00000080) != 0x00000080 && (sourceTile.flags & 0x00000004) != 0x00000004)
                            {
                                continue;
                            }

                            hit = sourceTile;
                            break;
                        }

                        case 14:
                        case 16:
                        {
                            sourceTile.body.expand(sourceTile, stepX);

                            if ((sourceTile.flags & 0x00000080) == 0x00000080)
                            {
                                hit = sourceTile;
                                break;
                            }

                            continue;
                        }

                        default:
                        {
                            continue;
                        }
                    }

                    // Marking 0x8 does not stop the remaining sub-steps; the hit is acted on at
                    // the top of the next outer pass.
                    hit.flags |= 0x00000008;
                }

                // Example: a tile that never gains 0x8 runs 201 counted passes and then returns
                // 3000.
                if (++steps > 200)
                {
                    return 3000;
                }
            }
        }

        // Reached when bit 0x800 is already set at the loop test, for example on entry, without
        // the hit branch having returned.
        return 3000;
    }

    /** Task completed */
    private void finish()
    {
        // Code 21 creates no tile; it calls setFlag with 0xF on the unit's own tile and then
        // advances to phase 31 and counts a step just as spawn does.
        Game.units[currentIndex].currentTile.setFlag(0x0000000F);

        this.phase = 31;

        stepCount++;
    }

    /** New tile creation */
    private void spawn(final int type)
    {
        final Tile tile;

        // The tile is created at the unit's whole-unit x and 12 less in y, then sent by moveTo
        // towards the unit's startX and range shifted back into fixed point. currentTile is the
        // new tile itself, and zone is copied from the unit before the tile is given to the
        // router.
        currentTile = tile = game.create(map, type, Game.units[currentIndex].currentTile.body.position.x >> 12, (Game.units[currentIndex].currentTile.body.position.y >> 12) - 12, 0, (byte) 0);
        tile.moveTo(Game.units[currentIndex].startX << 12, Game.units[currentIndex].range << 12);
        tile.zone = Game.units[currentIndex].zone;

        this.router.add(tile);

        this.phase = 31;

        stepCount++;
    }

}
