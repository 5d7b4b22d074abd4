/*
 * Holds the world's objects, steps their physics, draws them and resolves their contacts each
 * frame. updateWorms integrates every object in sub-steps, applying gravity, wind, an extra vector
 * and a pull toward GameScreen's target according to flag bits, and drops objects flagged 8. draw
 * converts positions to screen space, ticks and culls each object, and rebuilds drawList and
 * drawnCount, which resolveCollisions then reads, so draw must run before resolveCollisions in a
 * frame. resolveCollisions filters pairs by stance, flags and spawn time, and collide tests box
 * overlap before dispatching to helpers that set flags, states, velocities and messages.
 */
package Worms2007;

import javax.microedition.lcdui.Graphics;

public final class GameWorld
{

    /**
     * Every live object, cast to Worm wherever it is read; updateWorms and draw skip null entries.
     */
    public ObjectList objects;
    /** Objects that have been drawn this frame (used for collision pairs) */
    public ObjectList drawList;
    /** How many are drawn (used for collision loop bounds) */
    private int drawnCount;

    /* ---- Physics constants ---- */
    public static Vector2 gravity;
    /**
     * Static, so shared by every GameWorld; starts as a zero vector, is applied to objects without
     * flag 32, and unlike gravity and zeroVector is not reset by the constructor.
     */
    public static Vector2 wind = new Vector2(
            FixedMath.fromInt(0),
            FixedMath.fromInt(0));
    /**
     * Applied in updateWorms to objects with flag 2097152; the constructor sets it to (0, 0).
     */
    public static Vector2 zeroVector;

    // Contact distance used by the proximity checks.
    public static final int CONTACT_RANGE = FixedMath.fromInt(40);

    /* ---- Access to parent engine (for frameTime, session state, etc.) ---- */
    private GameCanvas engine;
    private WormsGame session;

    /**
     * Reassigns the static gravity and zeroVector, so constructing another GameWorld resets them
     * for every instance; gravity acts along positive y only.
     */
    public GameWorld(GameCanvas GameCanvas, WormsGame GameSession)
    {
        gravity = new Vector2(
                FixedMath.fromInt(0),
                FixedMath.parse("198.1"));
        zeroVector = new Vector2(
                FixedMath.fromInt(0),
                FixedMath.fromInt(0));
        this.objects = new ObjectList(40, 10);
        this.drawList = new ObjectList(40, 10);
        this.engine = GameCanvas;
        this.session = GameSession;
    }

    /* ============================ OBJECT MANAGEMENT ============================ */

    public final void addWorm(Worm GameObj)
    {
        // Appends without checks; the object enters drawList only at the next draw, so one added
        // during resolveCollisions takes no part in that pass.
        this.objects.add(GameObj);
    }

    public final Worm lastWorm
            ()
    {
        // Returns the entry at the end of objects, which is the one just passed to addWorm if
        // nothing else was added since.
        return (Worm) objects.get(objects.size - 1);
    }

    /* ============================ PHYSICS UPDATE ============================ */

    /**
     * Steps physics for all objects, splitting the frame time into sub-steps
     * of at most one tenth.
     *
     * @param maxTicksPerFrame fixed-point frame time
     */
    public final void updateWorms
            (final int maxTicksPerFrame)
    {
        // objects.size is re-read each pass because the removal below shrinks the list.
        for (int i = 0; i < this.objects.size; i++)
        {
            Worm worm;
            if ((worm = (Worm) this.objects.get(i)) == null)
            {
                continue;
            }

            // Mark for removal
            if ((worm.flags & 8) == 8)
            {
                // Flag 2048 records that the object is gone; allSettled and resolveCollisions both
                // test it.
                worm.flags |= 2048;
                if (worm.kind != 0)
                {
                    // Non-player kinds leave the list, and i-- makes the loop revisit index i
                    // after the removal.
                    this.objects.remove(i);
                    i--;
                    System.gc();
                }
                else
                {
                    // Kind 0 objects stay in the list and are put into state 5 instead; they get
                    // no physics this frame, and this repeats each frame while flag 8 stays set.
                    worm.setState(5);
                }
                continue;
            }

            int dt = maxTicksPerFrame;
            // One sub-step plus one per whole oneTenth in dt: a dt of 2.3 times oneTenth gives
            // toInt(2.3) + 1 = 3 steps, each dt / 3.
            int numSteps = FixedMath.toInt(FixedMath.div(dt, WormsGame.oneTenth)) + 1;
            int scaledDt = dt;
            // Guards the division; numSteps is 0 only when toInt returns -1.
            if (numSteps != 0)
            {
                scaledDt = FixedMath.div(dt, FixedMath.fromInt(numSteps));
            }

            for (int s = 0; s < numSteps; s++)
            {
                // integrate runs before this sub-step's forces are applied.
                worm.body.integrate();

                // Apply gravity
                if ((worm.flags & 64) != 64)
                {
                    // Flag 64 exempts an object from gravity.
                    worm.body.applyForce(gravity);
                }
                // Apply wind
                if ((worm.flags & 32) != 32)
                {
                    // Flag 32 exempts an object from wind.
                    worm.body.applyForce(wind);
                }
                // Apply the extra force vector
                if ((worm.flags & 2097152) == 2097152)
                {
                    worm.body.applyForce(zeroVector);
                }

                // Guided action: pull toward the target point
                if ((worm.flags & 262144) == 262144)
                {
                    // The force is four times the offset from the object to the target; a target
                    // 10 units to the right gives an x force of 40 units, so the pull grows with
                    // distance.
                    Vector2 action = new Vector2();
                    action.x = FixedMath.subtract(FixedMath.fromInt(GameScreen.targetX),
                                                  worm.body.position.x) << 2;
                    action.y = FixedMath.subtract(FixedMath.fromInt(GameScreen.targetY),
                                                  worm.body.position.y) << 2;
                    worm.body.applyForce(action);
                }

                // Listed kinds advance with stepAction and kind 0 with step; any other kind has
                // forces applied but is not stepped here.
                switch (worm.kind)
                {
                case 13:
                case 7:
                case 12:
                case 21:
                case 23:
                case 18:
                case 20:
                case 1:
                case 22:
                case 15:
                case 16:
                case 17:
                case 6:
                case 19:
                case 8:
                case 14:
                    worm.body.stepAction(worm, scaledDt);
                    break;
                case 0:
                    // In states 4 and 5 the horizontal motion is stopped.
                    if (worm.state == 5
                        || worm.state == 4)
                    {
                        // Zeroing both velocity.x and force.x before step keeps the object from
                        // moving sideways in these states.
                        worm.body.velocity.x = 0;
                        worm.body.force.x = 0;
                    }

                    worm.body.step(worm, scaledDt);
                    // Flag 0x100000 is cleared after every player sub-step; resolveCollisions also
                    // clears it for kind 0.
                    worm.flags &= ~0x100000;
                    break;
                }
            }
        }
    }

    /* ============================ RENDERING ============================ */

    // Re-render the entire world for the next frame.
    public final void draw(Graphics g, int renderCamX, int renderCamY)
    {
        // Any exception ends the whole pass silently, leaving drawList and drawnCount holding only
        // the objects reached so far.
        try
        {
            // Reset the per-frame draw list
            drawList.clear();
            // drawnCount mirrors drawList's size and bounds the inner loop of resolveCollisions.
            drawnCount = 0;

            if (WormsGame.gameOver)
            {
                // In game over speedLevel becomes 1, unless some object with shots 48 sets it back
                // to 0 below.
                WormsGame.speedLevel = 1;
            }

            for (int i = 0; i < objects.size; i++)
            {
                Worm renderingItem;

                if ((renderingItem = (Worm) objects.get(i)) == null)
                {
                    continue;
                }

                if (WormsGame.gameOver && renderingItem.shots == 48)
                {
                    WormsGame.speedLevel = 0;
                }

                // Convert fixed-point world coords to screen coords
                renderingItem.posX = FixedMath.toInt(renderingItem.body.position.x) 
                        - renderingItem.hitLeft
                        - renderCamX;
                // Screen y is the whole-unit world y minus hitTop and the camera: y 120 with
                // hitTop 8 and camera 100 gives 12.
                renderingItem.posY = FixedMath.toInt(renderingItem.body.position.y) 
                        - renderingItem.hitTop
                        - renderCamY;

                // Per-frame update
                renderingItem.tick(this);

                // Without a sprite the object is drawn only when its width by height box reaches
                // into the 176 by 205 area passed to draw.
                if (renderingItem.sprite == null)
                {
                    // No sprite: simple visibility check
                    if (renderingItem.posX >= -renderingItem.width
                        && renderingItem.posX <= 176
                        && renderingItem.posY >= -renderingItem.height
                        && renderingItem.posY <= 205)
                    {
                        renderingItem.draw(g, 176, 205);
                    }
                }
                else
                {
                    // Sprite present: cull off-screen objects unless flag 128 is set
                    if (renderingItem.posX < -renderingItem.sprite.anchorX
                        || renderingItem.posX > 176
                        || renderingItem.posY < -renderingItem.sprite.anchorY
                        || renderingItem.posY > 205)
                    {
                        // Flag 128 makes an object draw even when it is off screen.
                        if ((renderingItem.flags & 128) == 128)
                        {
                            renderingItem.draw(g, 176, 205);
                        }
                    }
                    else
                    {
                        // On screen, render normally
                        renderingItem.draw(g, 176, 205);
                    }
                }

                // Add to draw list for collision detection
                drawList.add(renderingItem);
                // Every non-null object is counted whether or not it was drawn, so
                // resolveCollisions also sees off-screen objects.
                drawnCount++;
            }
        }
        catch (Exception e)
        {
            // Drawing errors are ignored
        }
    }

    // Returns false while any object with flag 32768 has not yet been removed (flag 2048).
    public final boolean allSettled()
    {
        // An empty list returns true.
        boolean noForce = true;
        for (int i = 0; i < this.objects.size; i++)
        {
            Worm worm = (Worm) objects.get(i);
            // Objects with flag 32768 hold the world unsettled until updateWorms marks them with
            // 2048.
            if ((worm.flags & 32768) == 32768
                && (worm.flags & 2048) != 2048)
            {
                noForce = false;
            }

            // Not worth continuing
            if (!noForce)
            {
                break;
            }
        }
        return noForce;
    }

    // Returns true if no object lies within the action kind's radius of
    // world position (worldX, worldY).
    public final boolean isClear(int worldX, int worldY, int actionKind)
    {
        // Action kinds other than 0, 12 and 21 leave radius at 0.
        int radius = 0;
        Vector2 targetPos = new Vector2(
                FixedMath.fromInt(worldX),
                FixedMath.fromInt(worldY));

        for (int i = 0; i < this.objects.size; i++)
        {
            Worm areaObj = (Worm) objects.get(i);

            // radius depends only on actionKind, so every pass of the loop gets the same value.
            switch (actionKind)
            {
            case 0:
                radius = FixedMath.fromInt(80);
                break;
            case 12:
                // Kind 12 uses the contact range plus 10 world units.
                radius = CONTACT_RANGE + FixedMath.fromInt(10);
                break;
            case 21:
                radius = FixedMath.fromInt(30);
                break;
            }

            Vector2 hitPos = areaObj.body.position;
            int mag = Vector2.distance(targetPos, hitPos);

            // Only strictly closer objects block; one exactly at radius leaves the spot clear.
            if (mag < radius)
            {
                return false;
            }
        }
        return true;
    }

    /* ============================ COLLISION DETECTION ============================ */

    /**
     * Evaluate collisions between all pairs of drawn objects whose stances
     * can interact.
     */
    public final void resolveCollisions()
    {
        // Only process these when there are at least two objects to hit
        if (drawnCount < 2)
        {
            // drawList and drawnCount are filled only by draw, so draw must have run earlier this
            // frame.
            return;
        }

        // Each pair is visited once with i before j, so every rule below that names first and
        // second depends on the order in drawList.
        for (int i = 0; i < drawList.size - 1; i++)
        {
            Worm first = (Worm) drawList.get(i);

            if (first.kind == 0)
            {
                // The last entry of drawList never reaches this point, so it is not cleared here.
                first.flags &= ~0x100000;
            }

            for (int j = i + 1; j < drawnCount; j++)
            {
                boolean typeCompatible = false;
                Worm second = (Worm) drawList.get(j);

                // Player near a kind-12 object: flag it when within contact range
                if (first.kind == 0 && second.kind == 12)
                {
                    // Only tested when the kind-0 object comes earlier in drawList than the
                    // kind-12 one.
                    int tempX = first.body.position.x - second.body.position.x;
                    int tempY = first.body.position.y - second.body.position.y;

                    // Axis-aligned check before the exact distance
                    if (tempX < -CONTACT_RANGE || tempX > CONTACT_RANGE
                        || tempY < -CONTACT_RANGE || tempY > CONTACT_RANGE)
                    {
                        // continue also skips the stance table and collide for this pair.
                        continue;
                    }

                    int rawDist = Vector2.distance(first.body.position, second.body
                            .position);
                    // Offsets of 30 and 30 pass the box test above but give a distance near 42.4,
                    // beyond the 40 range, so no flag is set.
                    if (rawDist < CONTACT_RANGE)
                    {
                        second.flags |= 512;
                    }
                }

                // Which stance pairs can interact
                switch (first.stance)
                {
                // Pairs not listed, including any pair with stance 0, stay incompatible and never
                // reach collide.
                case 1:
                case 4:
                    switch (second.stance)
                    {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        typeCompatible = true;
                        break;
                    }
                    break;

                case 2:
                case 5:
                case 6:
                    switch (second.stance)
                    {
                    case 1:
                    case 3:
                    case 4:
                        typeCompatible = true;
                        break;
                    }
                    break;

                case 3:
                    switch (second.stance)
                    {
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                        typeCompatible = true;
                        break;
                    }
                    break;
                }

                // Objects marked for removal do not collide
                if ((first.flags & 8) == 8
                    || (second.flags & 8) == 8)
                {
                    typeCompatible = false;
                }

                // Removed objects do not collide
                if ((first.flags & 2048) == 2048
                    || (second.flags & 2048) == 2048)
                {
                    typeCompatible = false;
                }

                // A stance-2 object ignores stance-1 objects for five frames after it spawns
                if ((first.stance == 2 && second.stance == 1) && typeCompatible
                    || ((first.stance == 1 && second.stance == 2) && typeCompatible))
                {
                    if (first.stance == 2)
                    {
                        // spawnTime is compared with currentTimeMillis, so it is on that
                        // millisecond clock; with frameTime 50 the stance-2 object ignores
                        // stance-1 objects for 250 ms.
                        if (System.currentTimeMillis() - first.spawnTime < engine.frameTime * 5L)
                            typeCompatible = false;
                    }
                    else
                    {
                        if (System.currentTimeMillis() - second.spawnTime < engine.frameTime * 5L)
                            typeCompatible = false;
                    }
                }

                if (typeCompatible)
                {
                    collide(first, second);
                }
            }
        }
    }

    private void collide(Worm firstWorm, Worm secondWorm)
    {
        // Each top-left corner is the whole-unit position minus hitRight and hitBottom.
        int worldX1 = FixedMath.toInt(firstWorm.body.position.x)
                - firstWorm.hitRight;

        int worldY1 = FixedMath.toInt(firstWorm.body.position.y)
                - firstWorm.hitBottom;

        int worldX2 = FixedMath.toInt(secondWorm.body.position.x)
                - secondWorm.hitRight;

        int worldY2 = FixedMath.toInt(secondWorm.body.position.y)
                - secondWorm.hitBottom;

        // Separating axis test (AABB)
        if (worldX1 + firstWorm.width < worldX2)
        {
            return;
        }
        // The tests use strict <, so boxes that only touch still count: worldX1 10 with width 20
        // against worldX2 30 gives 30 < 30, false, and no return.
        if (worldX2 + secondWorm.width < worldX1)
        {
            return;
        }
        if (worldY1 + firstWorm.height < worldY2)
        {
            return;
        }
        if (worldY2 + secondWorm.height < worldY1)
        {
            return;
        }

        // For mixed pairs the arguments are reordered so each helper gets the same roles whichever
        // object came first; applyDamage always receives the stance-1 object as target, markHit
        // always the stance-4 one.
        switch (firstWorm.stance)
        {
        default:
        case 0:
            break;

        case 1:
            switch (secondWorm.stance)
            {
                default:
            case 0:
                break;

            case 1:
                applyMineEffect(firstWorm, secondWorm);
                break;

            case 3:
                applyDamage(firstWorm, secondWorm);
                break;

            case 5:
                // A stance-5 object takes effect only on frame 1.
                if (secondWorm.frame == 1)
                    applyKnockback(firstWorm, secondWorm);
                break;

            case 4:
                markHit(secondWorm);
                break;

            case 2:
                // Objects with the same label never strike each other.
                if (firstWorm.label != secondWorm.label)
                    strike(firstWorm, secondWorm);
                break;
            }
            break;

        case 2:
            switch (secondWorm.stance)
            {
                default:
            case 0:
            case 2:
                break;

            case 1:
                if (firstWorm.label != secondWorm.label)
                    strike(secondWorm, firstWorm);
                break;

            case 3:
                explodeBoth(firstWorm, secondWorm);
                break;

            case 4:
                activate(firstWorm);
                break;
            }
            break;

        case 3:
            switch (secondWorm.stance)
            {
            default:
            case 0:
            case 3:
            case 4:
                break;

            case 1:
                applyDamage(secondWorm, firstWorm);
                break;

            case 2:
                explodeBoth(secondWorm, firstWorm);
                break;

            case 5:
                if (secondWorm.frame == 1)
                    explodeSelf(firstWorm);
                break;
            }
            break;

        case 4:
            switch (secondWorm.stance)
            {
            default:
            case 0:
            case 4:
            case 3:
                break;

            case 1:
                markHit(firstWorm);
                break;

            case 2:
                activate(secondWorm);
                break;

            case 5:
                if (secondWorm.frame == 1)
                    handleSpecial(firstWorm, secondWorm);
                break;
            }
            break;

        case 5:
            // The same frame-1 rule when the stance-5 object came first.
            if (firstWorm.frame != 1)
                break;

            switch (secondWorm.stance)
            {
            default:
            case 0:
            case 2:
                break;
            case 1:
                applyKnockback(secondWorm, firstWorm);
                break;

            case 3:
                explodeSelf(secondWorm);
                break;

            case 4:
                handleSpecial(secondWorm, firstWorm);
                break;
            }

            break;
        }

        return;
    }

    /**
     * Only kinds 1, 13, 20 and 23 react, by entering state 1.
     */
    private static void activate(Worm Area)
    {
        switch (Area.kind)
        {
        case 1:
        case 13:
        case 20:
        case 23:
            Area.setState(1);
            break;
        }
    }

    /**
     * proj is the stance-1 object and triggerableTexture the stance-2 one; flag 512 on proj blocks
     * the strike.
     */
    private static void strike(Worm proj, Worm triggerableTexture)
    {
        // Already hit
        if ((proj.flags & 512) == 512)
        {
            return;
        }

        switch (triggerableTexture.kind)
        {
        case 1:
        case 13:
        case 20:
        case 23:
            triggerableTexture.setState(1);
            break;

        // Kind 18 goes to state 2 rather than 1.
        case 18:
            triggerableTexture.setState(2);
            break;

        default:
            break;
        }
    }

    private static void explodeBoth(Worm proj, Worm triggerableTexture)
    {
        // Flag 8 removes both in the next updateWorms, or puts a kind-0 one into state 5; the
        // explosion is placed at proj's whole-unit position.
        proj.flags |= 8;
        triggerableTexture.flags |= 8;
        proj.explode(FixedMath.toInt(proj.body.position.x),
                     FixedMath.toInt(proj.body.position.y),
                     (byte) 2);
    }

    /**
     * Whichever object is in state 15 pushes the other once: the pushed one gets flag 512 and
     * loses 30 from drawOffsetX, with a push of 409600 when proj is in state 15 and half that,
     * 204800, when only triggerableTexture is. If both are in state 15 the first branch wins; if
     * neither is, nothing happens.
     */
    private void applyMineEffect(Worm proj, Worm triggerableTexture)
    {
        if (proj.state == 15)
        {
            if ((triggerableTexture.flags & 512) == 512)
            {
                return;
            }

            triggerableTexture.flags |= 512;
            triggerableTexture.drawOffsetX -= 30;

            applyImpulse(
                    triggerableTexture,
                    proj,
                    409600);
        }
        else if (triggerableTexture.state == 15)
        {
            if ((proj.flags & 512) == 512)
            {
                return;
            }

            proj.flags |= 512;
            proj.drawOffsetX -= 30;

            applyImpulse(
                    proj,
                    triggerableTexture,
                    204800);
        }
    }

    // Player worm touching a collectable object
    private void applyDamage(Worm target, Worm projectile)
    {
        // Only kind 0 targets collect; for kinds 6 and 7 the pickup's shots value indexes
        // itemCounts and teamNameTexts, and kind 8 restores energy.
        if (target.kind == 0)
        {
            switch (projectile.kind)
            {
            case 6:
            case 7:
                if (WormsGame.gameOver)
                {
                    // In game over, a worm of an eliminated team leaves the item in place,
                    // unflagged.
                    if (!WormsGame.teams[target.teamIndex].eliminated)
                    {
                        projectile.flags |= 8; 

                        GameScreen.showMessage(
                                "?",
                                (byte) 3);

                        WormsGame.incrementBoardCounters();

                        // Item counts stay within 0..99
                        if (WormsGame.teams[target.teamIndex].itemCounts[projectile.shots] >= 0
                            && WormsGame.teams[target.teamIndex].itemCounts[projectile.shots] < 99)
                        {
                            // At 99 the item is still flagged for removal but the count does not
                            // rise.
                            WormsGame.teams[target.teamIndex].itemCounts[projectile.shots]++;
                        }
                    }
                    break;
                }
                else
                {
                    // Register the pick-up
                    projectile.flags |= 8;
                    
                    // Item counts stay within 0..99
                    if (WormsGame.teams[target.teamIndex]
                            .itemCounts[projectile.shots] >= 0
                        && WormsGame.teams[target.teamIndex]
                                .itemCounts[projectile.shots] < 99)
                    {
                        WormsGame.teams[target.teamIndex]
                                .itemCounts[projectile.shots]++;
                    }
                    // Gain item
                    GameScreen.showMessage(
                            " 1 x " +
                            WormsGame.teamNameTexts[projectile.shots] +
                            " ",
                            (byte) 3);
                }
                break;

            // Restores energy, capped at 200
            case 8:
                projectile.flags |= 8;
                target.energy += 25;
                // Energy 190 becomes 215 and is cut to 200; the pickup is consumed even at full
                // energy.
                if (target.energy > 200)
                {
                    target.energy = 200;
                }
                target.updateHealthBar();
                break;

            default:
                break;
            }
        }
    }

    /**
     * Only kind 12 takes flag 512, and only once; resolveCollisions' contact check sets the same
     * flag.
     */
    private static void markHit(Worm effect)
    {
        if ((effect.flags & 512) == 512)
        {
            return;
        }

        switch (effect.kind)
        {
        case 12:
            effect.flags |= 512;
            break;

        default:
            break;
        }
    }

    /**
     * Knocks proj back based on the source type and its distance from the
     * source center.
     *
     * proj - the object taking the impulse; target - the blast source (used
     * for direction calculation)
     */
    private void applyKnockback(Worm proj, Worm target)
    {
        // Already hit
        if ((target.flags & 512) == 512)
        {
            return;
        }

        // mag is the distance scaled by sevenTenths; fact falls from 1 at the source centre to 0
        // where mag equals half the source width and goes negative beyond it: width 40 and mag 5
        // give 1 - 5/20 = 0.75.
        int mag = FixedMath.mul(Vector2.distance(proj.body.position,
                                                 target.body.position),
                                WormsGame.sevenTenths);

        // Linear falloff: 1.0 at center -> 0.0 at edge
        int fact = (FixedMath.fromInt(1))
                - (FixedMath.div(mag, FixedMath.fromInt(target.width >> 1)));

        // drawOffsetY times fact is used only when its whole part is negative, otherwise
        // randomRange(4, 15) is negated: drawOffsetY -20 with fact 0.75 gives -15.
        int dx = FixedMath.toInt(FixedMath.mul(FixedMath.fromInt(target.drawOffsetY), fact)) < 0
                 ? FixedMath.toInt(FixedMath.mul(FixedMath.fromInt(target.drawOffsetY), fact))
                 : session.randomRange(4, 15) * -1; // Small random value
        proj.drawOffsetX += dx;

        // Mark proj as hit
        proj.flags |= 512;

        // Impulse strength depends on the source kind
        switch (target.kind)
        {
        // Kinds 2, 3 and 4 give rising strengths; any other source kind still offsets, flags and
        // focuses proj but adds no velocity.
        case 2:
            applyImpulse(proj, target, 40960);
            break;

        case 3:
            applyImpulse(proj, target, 90112);
            break;

        case 4:
            applyImpulse(proj, target, 163840);
            break;
        }

        // Focus the screen on the knocked-back object
        GameScreen.focusEntity = proj;
    }

    /**
     * Flags debris for removal, adds a HUD effect at its whole-unit position cast to short, and
     * appends a new Worm built at that point; the new one is only in objects, so it collides from
     * the next draw.
     */
    private void explodeSelf(Worm debris)
    {
        debris.flags |= 8;
        session.hud.addEffect(
                (short) FixedMath.toInt(debris.body.position.x),
                (short) FixedMath.toInt(debris.body.position.y),
                (byte) 2, true);
        addWorm(new Worm(engine, session, 3,
                                       FixedMath.toInt(debris.body.position.x),
                                       FixedMath.toInt(debris.body.position.y),
                                       1, (byte) 0));
    }

    /**
     * explosion is the stance-4 object and specialTarget the stance-5 one: kind 12 is pushed with
     * the same per-kind strengths as applyKnockback, kind 21 enters state 1, and other kinds are
     * untouched.
     */
    private void handleSpecial(Worm explosion, Worm specialTarget)
    {
        switch (explosion.kind)
        {
        case 12:
            switch (specialTarget.kind)
            {
                case 2:
                    applyImpulse(explosion, specialTarget, 40960);
                    break;
                case 3:
                    applyImpulse(explosion, specialTarget, 90112);
                    break;
                case 4:
                    applyImpulse(explosion, specialTarget, 163840);
                    break;
            }
            break;

        case 21:
            explosion.setState(1);
            break;
        }
    }

    /**
     * Adds force times a direction term to proj's velocity, pointing from explosion toward proj;
     * t, explosion's width over dist, weakens the push as the distance grows.
     */
    private static void applyImpulse(
            Worm proj,
            Worm explosion,
            int force)
    {
        int forceX = 0;
        int forceY = 0;
        int magX = 0;
        int magY = 0;

        int dist = Vector2.distance(proj.body.position, explosion.body.position);
        // Clamping dist from below keeps both divisions finite and caps t when the two centres
        // coincide.
        if (dist < 40960)
        {
            dist = 40960;
        }

        int t = FixedMath.div(FixedMath.fromInt(explosion.width), dist);

        // X impulse (horizontal)
        magX = FixedMath.mul(t, 
                        FixedMath.div((proj.body.position.x - explosion.body.position.x), dist));
        proj.body.velocity.x += FixedMath.mul(force, magX);

        // Y impulse, measured from 10 units above proj
        magY = FixedMath.mul(t,
                        FixedMath.div((proj.body.position.y - FixedMath.fromInt(10) - explosion.body.position.y), dist));
        // Because 10 is subtracted from proj's y, an object level with the source gets (-10) /
        // dist and so a push toward negative y rather than none.
        proj.body.velocity.y += FixedMath.mul(force, magY);
    }
}
