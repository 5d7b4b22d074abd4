/*
 * Holds the game's object list and runs it each frame. update() moves every object in sub-steps
 * and drops marked ones. draw() sets screen offsets, draws what is in view and refills drawList,
 * and resolveCollisions() tests pairs from drawList only, so it sees positions and membership from
 * the latest draw(). Positions and velocities are ints scaled by 4096 (shifted 12 bits). The pair
 * handlers change bits of each object's f, velocities, counters in static d data, or add objects.
 * tick(), process(), advanceFrame() and act() step per-object states kept in e.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ObjectManager
{
    //Game instance reference.
    private af game;
    
    //Level instance reference.
    private d level;
    
    //Objects to process and objects drawn in the last pass.
    public al objects;
    /**
     * Refilled by draw() with every non-null object it visits, whether drawn or not.
     * resolveCollisions() reads pairs only from here, so collisions always use the membership and
     * order of the most recent draw() pass rather than the live objects list.
     */
    private al drawList;
    /**
     * Set to zero and then counted up alongside drawList in draw(). resolveCollisions() returns at
     * once when it is below 2 and uses it as the bound of its inner loop.
     */
    private int drawCount;
    
    //Vector for acceleration due to gravity.
    public static x gravity;
    
    //Global acceleration vector, applied unless flag 0x20 is set.
    public static x drag = new x(0, 0);
    
    //Global acceleration vector, applied when flag 0x200000 is set.
    public static x push;
    
    
    //Constructor.
    public ObjectManager(af i_game, d i_level)
    {
        //Store the references.
        game = i_game;
        // gravity and push are static, so building a second manager replaces the vectors every
        // instance reads in update(). drag is only initialised at its declaration, so it keeps
        // whatever value it was last given.
        level = i_level;
        
        //Set the gravity vector.
        gravity = new x(0, d.f_2);
        
        //Set the push vector.
        push = new x(0, 0);
        
        //Allocate for the object lists.
        objects = new al(40, 10);
        // objects is the list that add(), last(), find(), update(), allDone() and isClear() read.
        // drawList is only filled by draw() and read by resolveCollisions().
        drawList = new al(40, 10);
    }
    
    
    //Adds a new object to the process list.
    public final void add(av obj)
    {
        // add() is also called from deflect() and from tick() state 12, so objects can be added
        // while collisions or per-object states are being processed.
        objects.Code(obj);
    }
    
    
    //Returns the last object in the list.
    public final av last()
    {
        // The index is Code_2 - 1, so on an empty list -1 is what reaches objects.Code.
        return objects.Code(objects.Code_2 - 1);
    }
    
    
    //Returns the first object of type 33 (the type argument is ignored).
    //Without one, null is returned.
    public final av find(int i_objType)
    {
        av obj = null;
        int i;
        
        // The loop stops at the first entry whose InnerClasses is 33, leaving i at that index.
        for (i = 0; i < objects.Code_2; i++)
            if ((obj = objects.Code(i)).InnerClasses == 33) break;
        
        // If nothing matched, i ends equal to Code_2 and null is returned, even though obj then
        // holds the last entry that was read.
        return i < objects.Code_2 ? obj : null;
    }
    
    
    //Updates the objects.
    public final void update(int i_delta)
    {
        av obj;
        int delta = i_delta;
        // speedLimit is read once per call from the static d.L_5, so every object in this pass
        // splits its delta against the same value.
        int speedLimit = d.L_5;
        int i;
        int j;
        
        // Objects are visited by index against Code_2 on every turn of the loop. Nulls are skipped
        // rather than removed. For an object with bit 8 set, the type-6 checks run first, then
        // 0x800 is set, then it is either removed or, for type 0, given Code(5).
        for (i = 0; i < objects.Code_2; i++)
        {
            //Grab a reference to the object.
            if ((obj = objects.Code(i)) == null) continue;
            
            //If the object has been marked for deletion.
            if ((obj.f & 8) == 8)
            {
                // Only a type 6 object with V_2 of 48 can set game.Code_18.Exceptions_3 to 10
                // here. With d.Exceptions_2 set and d.StackMap 0, InnerClasses_3 becomes 3. With
                // d.StackMap nonzero it becomes 2 only when every checked d.Code_13 entry has
                // Exceptions of 0.
                if (obj.InnerClasses == 6 && obj.V_2 == 48)
                {
                    if (d.Exceptions_2)
                    {
                        if (d.StackMap != 0)
                        {
                            //Assume all complete.
                            boolean allComplete = true;
                            
                            // Index 0 of d.Code_13 is not checked. With B_5 of 1 or less the loop
                            // never runs, allComplete stays true and InnerClasses_3 is set to 2.
                            for (j = 1; j < d.B_5; j++)
                            {
                                if (d.Code_13[j].Exceptions != 0)
                                {
                                    //All are not complete!
                                    allComplete = false;
                                    break;
                                }
                            }
                            
                            //If all were completed.
                            if (allComplete == true)
                            {
                                game.Code_18.Exceptions_3 = 10;
                                game.Code_18.InnerClasses_3 = 2;
                            }
                        }
                        else
                        {
                            game.Code_18.Exceptions_3 = 10;
                            game.Code_18.InnerClasses_3 = 3;
                        }
                    }

                    // This block runs after the one above and can overwrite it. With d.StackMap_2
                    // set, a d.StackMap of 0 or a d.B below 5 (for example 4) forces
                    // InnerClasses_3 to 3, even if 2 was just written.
                    if (d.StackMap_2)
                    {
                        if (d.StackMap == 0 || d.B < 5)
                        {
                            game.Code_18.Exceptions_3 = 10;
                            game.Code_18.InnerClasses_3 = 3;
                        }
                    }
                }
                
                //Mark it as finished.
                obj.f |= 0x800;
                
                //Objects other than type 0 are removed from the list.
                if (obj.InnerClasses != 0)
                {
                    //Remove the object.
                    objects.Exceptions(i);
                    // The i-- pairs with objects.Exceptions(i), so the loop's i++ brings the same
                    // index back for the next pass of this loop.
                    i--;

                    // Type 0 objects never reach this branch. They get Code(5) and stay in the
                    // list with bit 8 and 0x800 set, so this whole block runs for them again on
                    // every update. Removed objects with Z_2 of 1 reset their level.Code_28 entry.
                    // Any other removed object calls System.gc(), which only requests a
                    // collection.
                    if (obj.Z_2 == 1)
                    {
                        level.Code_28[obj.B_2].Code();
                        level.Code_28[obj.B_2].I_2 = 1;
                    }
                    else
                    {
                        //Perform GC.
                        System.gc();
                    }
                }
                else obj.Code(5);
            }
            else
            {
                // delta is taken again from i_delta for each object because the sub-step split
                // below overwrites it. Without that reset, each object would inherit the previous
                // object's reduced delta.
                int loops = 0;
                int vLoop = 0;

                //Grab the loop-iteration count.
                delta = i_delta;
                // loops is one more than z.Code of z.Exceptions(delta, speedLimit), so the test
                // below fails only when z.Code returns -1. delta is then replaced by
                // z.Exceptions(delta, z.Exceptions(loops)), and every sub-step uses that value.
                loops = z.Code(z.Exceptions(delta, speedLimit)) + 1;

                //If there will be looping.
                if (loops != 0)
                {
                    //Split the delta over the iterations.
                    delta = z.Exceptions(delta, z.Exceptions(loops));
                }

                // Each sub-step calls Code_5.Code() first, then passes gravity, drag and push
                // without delta, then runs the per-type step, which does receive the split delta.
                // More sub-steps therefore apply the global vectors more times.
                for (vLoop = 0; vLoop < loops; vLoop++)
                {
                    //Store the old position.
                    obj.Code_5.Code();
                    
                    //Apply global gravity unless flag 0x40 or flag 0x1000000 is set.
                    if ((obj.f & 0x40) != 64 && (obj.f & 0x1000000) != 16777216)
                    {
                        // Either bit on its own is enough to skip gravity. tick() states 11 and 13
                        // set and clear 0x40, and state 5 and act() also clear it.
                        obj.Code_5.Code(gravity);
                    }

                    //Apply global drag unless flag 0x20 is set.
                    if ((obj.f & 0x20) != 32)
                    {
                        obj.Code_5.Code(drag);
                    }
                        
                    //Apply the push force (only if flag 0x200000 is set).
                    if ((obj.f & 0x200000) == 2097152)
                    {
                        obj.Code_5.Code(push);
                    }
                    
                    //Apply the global wind force (only if flag 0x40000 is set).
                    if ((obj.f & 0x40000) == 262144)
                    {
                        // The wind step shifts each of b.V_3 and b.I_3 into the 12-bit scale and
                        // combines it through z.StackMap with the current Code_5.Code_3 coordinate
                        // for that axis. The result is multiplied by 4 through << 2 before it goes
                        // to Code_5.Code.
                        obj.Code_5.Code(z.StackMap(b.V_3 << 12, obj.Code_5.Code_3.Code) << 2, z.StackMap(b.I_3 << 12, obj.Code_5.Code_3.Exceptions) << 2);
                    }
                    
                    //Apply the object-specific velocity.
                    switch (obj.InnerClasses)
                    {
                        // A type 0 object in state 4 or 5 has both Code_5.Exceptions.Code and
                        // Code_5.InnerClasses.Code zeroed on every sub-step before its move. These
                        // are the same Code_5.Exceptions values that transfer() and respond() add
                        // to.
                        case 0:
                            //If the object is in state 4 or 5.
                            if (obj.e == 5 || obj.e == 4)
                            {
                                //Stop the motion.
                                obj.Code_5.Exceptions.Code = 0;
                                obj.Code_5.InnerClasses.Code = 0;
                            }
                            
                            //Apply global velocity.
                            obj.Code_5.Code(obj, delta);
                            
                            // Bit 0x100000 is cleared on every sub-step for type 0, and
                            // resolveCollisions() clears it again for type 0 entries of drawList.
                            obj.f &= ~0x100000;
                            
                            break;

                        // These 19 types share the Code_5.Exceptions(obj, delta) step, while type
                        // 0 uses Code_5.Code(obj, delta). A type not listed here, and not 32 or
                        // 34, still gets the global vectors above but takes no per-type step.
                        case 1:
                        case 6:
                        case 7:
                        case 8:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                        case 28:
                        case 29:
                        case 30:
                            //Apply global velocity.
                            obj.Code_5.Exceptions(obj, delta);
                            
                            break;
                            
                        case 32:
                            // Type 32 moves only while obj.Code_2() returns 0. Otherwise the
                            // global vectors were still applied in this sub-step, but no per-type
                            // step is taken.
                            if (obj.Code_2() == 0)
                            {
                                //Apply global velocity.
                                obj.Code_5.Exceptions(obj, delta);
                            }
                            
                            break;
                            
                        case 34:
                        {
                            //Calculate the angle turning.
                            obj.Code_5.Exceptions.Code += z.Code(z.Exceptions(obj.Code_5.InnerClasses.Code, obj.Code_5.Code_2), delta);
                            obj.Code_5.Exceptions.Exceptions += z.Code(z.Exceptions(obj.Code_5.InnerClasses.Exceptions, obj.Code_5.Code_2), delta);
                            
                            //Calculate the step length; its integer part is the number of steps.
                            int stepLength = z.Code(obj.Code_5.Exceptions.Code(), delta);
                            
                            // stepLength >> 12 drops its 12 fractional bits. A stepLength of 12288
                            // (3 << 12) gives three repetitions, and anything below 4096 gives
                            // none. Each repetition adds the same two increments to Code_5.Code_3,
                            // so the total move is that increment times the whole-unit count.
                            for (j = stepLength >> 12; j > 0; j--)
                            {
                                //Apply the velocity.
                                obj.Code_5.Code_3.Code += z.Exceptions(z.Code(obj.Code_5.Exceptions.Code, delta), stepLength);
                                obj.Code_5.Code_3.Exceptions += z.Exceptions(z.Code(obj.Code_5.Exceptions.Exceptions, delta), stepLength);
                            }
                            
                            break;
                        }
                            
                        default:
                            break;
                    }
                }
            }
        }
    }
    
    
    //Draws the object images to the screen.
    public final void draw(Graphics i_canvas, int i_camera_x, int i_camera_y)
    {
        av obj;
        int i;
        
        // If an exception escapes part way through, drawList and drawCount hold only the objects
        // reached before it, and that partial set is what resolveCollisions() will pair.
        try
        {
            //Grab a reference to the list.
            al draw = drawList;
            
            //Clear the temporary object list.
            for (i = 0; i < draw.Code_2; i++) draw.Code[i] = null;
            
            //Reset the list counters.
            draw.Code_2 = 0;
            // draw.Code is indexed directly as an array here. Slots up to the old Code_2 are set
            // to null before Code_2 and drawCount go back to zero.
            drawCount = 0;
            
            // Every non-null object is added to drawList after its drawing test, whether or not it
            // was drawn. Objects outside the view therefore still take part in
            // resolveCollisions().
            for (i = 0; i < objects.Code_2; i++)
            {
                //Grab a reference to the object.
                if ((obj = objects.Code(i)) == null) continue;
                
                //Calculate the drawing offset of the object.
                obj.a = (obj.Code_5.Code_3.Code >> 12) - obj.c - i_camera_x;
                // The screen offset is the whole-unit position (>> 12 drops the fraction) minus
                // the object's c or d_2 and the camera. For example, a Code of 204800 (50 << 12)
                // with c 15 and camera x 20 gives a = 15. tick() state 4 sets c 15 and d_2 31.
                obj.b_2 = (obj.Code_5.Code_3.Exceptions >> 12) - obj.d_2 - i_camera_y;
                
                // obj.Code(this) runs after a and b_2 are updated and before the visibility test,
                // so it is reached for objects that end up not drawn.
                obj.Code(this);
                
                //Draw it to the canvas, if it is visible.
                if (obj.Code_6 != null)
                {
                    //Draw if it is on the canvas, or if it is of type 32.
                    if ((obj.a >= -obj.Code_6.Code() && obj.a <= game.B && obj.b_2 >= -obj.Code_6.Exceptions() && obj.b_2 <= game.Z)
                            || obj.InnerClasses == 32)
                    {
                        obj.Code(i_canvas, game.B, game.Z);
                    }
                    else
                    {
                        //Draw the object if it is marked as always drawable.
                        if ((obj.f & 0x80) == 128)
                        {
                            obj.Code(i_canvas, game.B, game.Z);
                        }
                    }
                }
                else
                {
                    // Without an image in Code_6, the object's own Z and B take the place of the
                    // image values in the lower bounds. tick() state 11 sets Code_6 to null, which
                    // switches an object to this branch.
                    if (obj.a >= -obj.Z && obj.a <= game.B && obj.b_2 >= -obj.B && obj.b_2 <= game.Z)
                    {
                        obj.Code(i_canvas, game.B, game.Z);
                    }
                }
                
                //Add the object to the temporary object list.
                drawList.Code(obj);
                
                //Increase the draw count.
                drawCount++;
            }
        }
        catch (Exception ex)
        {
            //Build the exception message.
            String exc = "EXCEPTION IN displayObjects(): " + ex;
        }
    }
    
    
    //Returns false if any object with flag 0x8000 lacks flag 0x800.
    public final boolean allDone()
    {
        av obj;
        boolean allDone = true;
        int i;
        
        // The result turns false at the first object that has 0x8000 without 0x800. An empty list,
        // or one where no entry has 0x8000, returns true. tick() clears 0x8000 at the start of
        // every call, and most of its states set it again, so the bit tracks the latest state.
        for (i = 0; i < objects.Code_2; i++)
        {
            obj = objects.Code(i);
            
            if ((obj.f & 0x8000) == 32768)
            {
                if ((obj.f & 0x800) != 2048)
                {
                    allDone = false;
                }
            }
            
            // The loop stops at the first pending object. The result would be the same without
            // this check, only slower on long lists.
            if (allDone == false) break;
        }
        
        return allDone;
    }
    
    
    //Predicate for the specified spot being clear
    public final boolean isClear(int i_x, int i_y, int i_clearanceType)
    {
        // The spot is shifted into the same 12-bit scale as the object positions it is compared
        // with through x.Code.
        x vClearSpot = new x(i_x << 12, i_y << 12);
        int clearRadius = 0;
        int i;
        av obj;
        
        for (i = 0; i < objects.Code_2; i++)
        {
            obj = objects.Code(i);
            
            //Set the clearance radius depending on the clearance type.
            switch (i_clearanceType)
            {
                case 0:
                    clearRadius = 327680;
                    break;
                    
                case 12:
                    clearRadius = 204800;
                    break;
                    
                case 21:
                    clearRadius = 122880;
                    break;
                    
                default:
                    break;
            }
            
            //Check clearance with the object.
            if (x.Code(vClearSpot, obj.Code_5.Code_3) < clearRadius) return false;
        }
        
        return true;
    }
    
    
    //Resolves all collisions between the objects drawn in the last pass.
    public final void resolveCollisions()
    {
        av obj1;
        av obj2;
        boolean canCollide;
        int i;
        int j;
        
        //If there are fewer than two on the canvas.
        if (drawCount < 2) return;
        
        // Each unordered pair is visited once, with obj1 always the earlier drawList entry. The
        // handlers below expect arguments in a fixed order, so obj1 and obj2 are swapped in the
        // call whenever the groups arrive reversed.
        for (i = 0; i < drawList.Code_2 - 1; i++)
        {
            obj1 = drawList.Code(i);
            
            // Clearing 0x100000 happens once per outer index for type 0. The last drawList entry
            // is never obj1, so it is not cleared here.
            if (obj1.InnerClasses == 0)
            {
                obj1.f &= ~0x100000;
            }
            
            for (j = i + 1; j < drawCount; j++)
            {
                obj2 = drawList.Code(j);
                
                // This check only fires when the type 0 object comes first and the type 12 object
                // later in drawList. When the x.Code result is under 163840 (40 << 12), the type
                // 12 object gets 0x200.
                if (obj1.InnerClasses == 0 && obj2.InnerClasses == 12)
                {
                    int dist_x = obj1.Code_5.Code_3.Code - obj2.Code_5.Code_3.Code;
                    int dist_y = obj1.Code_5.Code_3.Exceptions - obj2.Code_5.Code_3.Exceptions;
                    
                    //Skip this pair if the first object is deleted, in state 4 or 5, or too far away.
                    if ((obj1.f & 8) == 8 || obj1.e == 4 || obj1.e == 5 || dist_x < -163840 || dist_x > 163840 || dist_y < -163840 || dist_y > 163840)
                    {
                        // continue skips the rest of this pair, so a type 0 / type 12 pair that
                        // fails these tests never reaches the group-based collision below either.
                        continue;
                    }
                    
                    if (x.Code(obj1.Code_5.Code_3, obj2.Code_5.Code_3) < 163840)
                    {
                        obj2.f |= 0x200;
                    }
                }
                
                // Group pairs (obj1, obj2) that may collide are: 1 with 1 to 5; 2 with 1, 3, 4; 3
                // with 1, 2, 4, 5; 4 with 1 to 5; and 5 or 6 with 1, 3, 4. The table is not
                // symmetric. For example, (1, 5) is allowed but (2, 5) is not, and group 6 appears
                // only as obj1. Groups outside 1 to 6 never collide.
                canCollide = false;
                
                //Decide by collision groups whether the pair can collide.
                switch (obj1.StackMap)
                {
                    case 1:
                        
                        switch (obj2.StackMap)
                        {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                canCollide = true;
                                break;
                        }
                        
                        break;
                        
                    case 2:
                        
                        switch (obj2.StackMap)
                        {
                            case 1:
                            case 3:
                            case 4:
                                canCollide = true;
                                break;
                        }
                        
                        break;
                        
                    case 3:
                        
                        switch (obj2.StackMap)
                        {
                            case 1:
                            case 2:
                            case 4:
                            case 5:
                                canCollide = true;
                                break;
                        }
                        
                        break;
                        
                    case 4:
                        
                        switch (obj2.StackMap)
                        {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                canCollide = true;
                                break;
                        }
                        
                        break;
                        
                    case 5:
                    case 6:
                        
                        switch (obj2.StackMap)
                        {
                            case 1:
                            case 3:
                            case 4:
                                canCollide = true;
                                break;
                        }
                        
                        break;
                }
                
                //No collisions with objects marked for deletion.
                if ((obj1.f & 8) == 8 || (obj2.f & 8) == 8)
                {
                    canCollide = false;
                }
                
                //No collisions with finished objects.
                if ((obj1.f & 0x800) == 2048 || (obj2.f & 0x800) == 2048)
                {
                    canCollide = false;
                }
                
                // Only a group 1 / group 2 pair reaches these checks. A type 1 and a type 0 with
                // equal Code_4 are excluded in either order. Every other 1–2 pair goes through the
                // else branch, including obj1 type 1 with obj2 type 0. There, the group-2 member
                // is excluded while its age, currentTimeMillis minus Code_8, is under
                // game.InnerClasses_4 * 5.
                if (obj1.StackMap == 2 && obj2.StackMap == 1 && canCollide == true
                    || obj1.StackMap == 1 && obj2.StackMap == 2 && canCollide == true)
                {
                    //Do not collide objects of types 1 and 0 with the same owner.
                    if (obj1.InnerClasses == 1 && obj2.InnerClasses == 0 && obj1.Code_4.equals(obj2.Code_4))
                    {
                        canCollide = false;
                    }
                    
                    if (obj1.InnerClasses == 0 && obj2.InnerClasses == 1)
                    {
                        if (obj1.Code_4.equals(obj2.Code_4) == true)
                        {
                            canCollide = false;
                        }
                    }
                    else
                    {
                        //Ignore group-2 objects created too recently.
                        if (obj1.StackMap == 2)
                        {
                            // The 5L literal makes the product a long to match the long time
                            // difference. For example, a game.InnerClasses_4 of 40 gives a 200
                            // millisecond window.
                            if (System.currentTimeMillis() - obj1.Code_8 < game.InnerClasses_4 * 5L)
                            {
                                canCollide = false;
                            }
                        }
                        else
                        {
                            if (System.currentTimeMillis() - obj2.Code_8 < game.InnerClasses_4 * 5L)
                            {
                                canCollide = false;
                            }
                        }
                    }
                }
                
                if (canCollide == true)
                {
                    //Calculate the object's collision positioning.
                    int obj1X = (obj1.Code_5.Code_3.Code >> 12) - obj1.V;
                    int obj1Y = (obj1.Code_5.Code_3.Exceptions >> 12) - obj1.I;
                    int obj2X = (obj2.Code_5.Code_3.Code >> 12) - obj2.V;
                    int obj2Y = (obj2.Code_5.Code_3.Exceptions >> 12) - obj2.I;
                    
                    //Axis-aligned bounding-box collision detection.
                    if (obj1X + obj1.Z >= obj2X && obj2X + obj2.Z >= obj1X && obj1Y + obj1.B >= obj2Y && obj2Y + obj2.B >= obj1Y)
                    {
                        // Handlers by group pair: 1–1 is handled inline; 1–2 respond; 1–3
                        // handleLink; 1–4 markHit; 1–5 bounce; 2–3 lock; 2–4 settle; 3–5 deflect;
                        // 4–5 slide. The pairs with group 5 run only when the group-5 object's
                        // Exceptions_2 is 1. The lower group always goes first. Allowed pairs not
                        // listed, such as 3–4, 4–4 or group 6 first, reach no handler.
                        switch (obj1.StackMap)
                        {
                            case 1:
                                
                                switch (obj2.StackMap)
                                {
                                    case 1:
                                        
                                        // Exactly one side of a 1–1 pair can be hit. If obj1 is in
                                        // neither e 15 nor 25, obj1 is hit only when obj2 is in 15
                                        // or 25. The hit side loses 999 from l against an e 25
                                        // partner, or 30 otherwise, and is pushed away by
                                        // transfer().
                                        if (obj1.e != 15 && obj1.e != 25)
                                        {
                                            // The 0x200 test lets the hit land only once until the
                                            // bit is cleared. tick() state 3 clears it when the
                                            // object comes to rest.
                                            if ((obj2.e == 15 || obj2.e == 25) && (obj1.f & 0x200) != 512)
                                            {
                                                obj1.f |= 0x200;
                                                
                                                if (obj2.e == 25)
                                                {
                                                    obj1.l -= 999;
                                                    
                                                    //Push away the object.
                                                    transfer(obj1, obj2, 90112);
                                                }
                                                else
                                                {
                                                    obj1.l -= 30;
                                                    
                                                    //Push away the object.
                                                    transfer(obj1, obj2, 204800);
                                                }
                                                
                                                //Play the effect sound.
                                                if (d.Z_6) level.Code_16.Exceptions(28);
                                            }
                                        }
                                        else
                                        {
                                            // Reached when obj1 is in e 15 or 25, so obj2 is hit
                                            // even if obj2 is in one of those states too. The
                                            // non-25 push here is 409600 (100 << 12), twice the
                                            // 204800 of the mirrored branch, and sound 15 is used
                                            // instead of 28.
                                            if ((obj2.f & 0x200) != 512)
                                            {
                                                obj2.f |= 0x200;
                                                
                                                if (obj1.e == 25)
                                                {
                                                    obj2.l -= 999;
                                                    
                                                    //Push away the object.
                                                    transfer(obj2, obj1, 90112);
                                                }
                                                else
                                                {
                                                    obj2.l -= 30;
                                                    
                                                    //Push away the object.
                                                    transfer(obj2, obj1, 409600);
                                                }
                                                
                                                //Play the effect sound.
                                                if (d.Z_6) level.Code_16.Exceptions(15);
                                            }
                                        }
                                        
                                        break;
                                    
                                    case 2:
                                        
                                        respond(obj1, obj2);
                                        break;
                                        
                                    case 3:
                                        
                                        handleLink(obj1, obj2);
                                        break;
                                        
                                    case 4:
                                        
                                        markHit(obj1, obj2);
                                        break;
                                        
                                    case 5:
                                        
                                        if (obj2.Exceptions_2 == 1)
                                        {
                                            bounce(obj1, obj2);
                                        }
                                        
                                        break;
                                }
                                
                                break;
                                
                            case 2:
                                
                                switch (obj2.StackMap)
                                {
                                    case 1:
                                        
                                        respond(obj2, obj1);
                                        break;
                                        
                                    case 3:
                                        
                                        lock(obj1, obj2);
                                        break;
                                        
                                    case 4:
                                        
                                        settle(obj1, obj2);
                                        break;
                                }
                                
                                break;
                                
                            case 3:
                                
                                switch (obj2.StackMap)
                                {
                                    case 1:
                                        
                                        handleLink(obj2, obj1);
                                        break;
                                        
                                    case 2:
                                        
                                        lock(obj2, obj1);
                                        break;
                                        
                                    case 5:
                                        
                                        if (obj2.Exceptions_2 == 1)
                                        {
                                            deflect(obj1, obj2);
                                        }
                                        break;
                                }
                                
                                break;
                                
                            case 4:
                                
                                switch (obj2.StackMap)
                                {
                                    case 1:
                                        
                                        markHit(obj2, obj1);
                                        break;
                                        
                                    case 2:
                                        
                                        settle(obj2, obj1);
                                        break;
                                        
                                    case 5:
                                        
                                        if (obj2.Exceptions_2 == 1)
                                        {
                                            slide(obj1, obj2);
                                        }
                                        break;
                                }
                                break;
                                
                            case 5:
                                
                                if (obj1.Exceptions_2 == 1)
                                {
                                    switch (obj2.StackMap)
                                    {
                                        case 1:
                                            
                                            bounce(obj2, obj1);
                                            break;
                                            
                                        case 3:
                                        
                                            deflect(obj2, obj1);
                                            break;
                                            
                                        case 4:
                                            
                                            slide(obj2, obj1);
                                            break;
                                    }
                                }
                                
                                break;
                        }
                    }
                }
            }
        }
    }
    
    
    //Handles a collision between a group-2 and a group-4 object.
    private void settle(av i_obj_1, av i_obj_2)
    {
        // A type 31 object on either side gets Code(1). A group-2 object of type 1, 13, 20, 21 or
        // 23 also gets Code(1), and gets bit 8 as well when the group-4 object is type 21. Other
        // group-2 types are left unchanged.
        if (i_obj_2.InnerClasses == 31)
        {
            i_obj_2.Code(1);
        }
        
        if (i_obj_1.InnerClasses == 31)
        {
            i_obj_1.Code(1);
        }
        
        switch (i_obj_1.InnerClasses)
        {
            case 1:
            case 13:
            case 20:
            case 21:
            case 23:
                
                if (i_obj_2.InnerClasses == 21)
                {
                    i_obj_1.f |= 8;
                }
                
                i_obj_1.Code(1);
                
                break;
        }
    }
    
    
    //Handles a collision between a group-1 and a group-2 object.
    private void respond(av i_obj_1, av i_obj_2)
    {
        // The first argument is always the group-1 object and the second the group-2 object, as
        // resolveCollisions() passes them.
        av toolObj = i_obj_1;
        av eraserObj = i_obj_2;
        
        //Do nothing if the first object was already struck.
        if ((toolObj.f & 0x200) == 512)
        {
            return;
        }
        
        // Only the group-2 object's type selects the effect. Type 1 gets Code(1), types 13, 20 and
        // 23 get Code(1), type 18 gets Code(2), and any other type gets nothing. The 0x200 test
        // above applies to every type.
        switch (eraserObj.InnerClasses)
        {
            case 1:
                
                if (toolObj.InnerClasses == 0 && eraserObj.InnerClasses == 1)
                {
                    //Take a quarter of the other object's velocity.
                    toolObj.Code_5.Exceptions.Code = eraserObj.Code_5.Exceptions.Code >> 2;
                    toolObj.Code_5.Exceptions.Exceptions = eraserObj.Code_5.Exceptions.Exceptions >> 2;
                }
                
                eraserObj.Code(1);
                
                break;
                                                                        
            case 13:
            case 20:
            case 23:
            
                eraserObj.Code(1);
                                                    
                break;
                    
            case 18:
                
                eraserObj.Code(2);
                break;
        }
    }
    
    
    //Marks both objects for deletion and resets the first.
    private void lock(av i_obj_1, av i_obj_2)
    {
        av obj1 = i_obj_1;
        av obj2 = i_obj_2;
        
        // Both objects get bit 8, so the next update() sets 0x800 on them and removes any that are
        // not type 0. The first then gets Code with its whole-unit position and 2, and the static
        // b.Exceptions_2 is set. process() state 1 makes the same pair of calls, and tick() state
        // 4 makes them with y + 10.
        obj1.f |= 8;
        obj2.f |= 8;
        
        //Reset the object.
        obj1.Code(obj1.Code_5.Code_3.Code >> 12, obj1.Code_5.Code_3.Exceptions >> 12, (byte) 2);
        
        b.Exceptions_2 = true;
    }
    
    
    //Handles a collision between a type-0 object and a collectable.
    private void handleLink(av i_obj_1, av i_obj_2)
    {
        av magnetObj = i_obj_1;
        av bugObj = i_obj_2;
        
        // Nothing happens unless the first object is type 0. The count array used is
        // d.Code_13[magnetObj.Exceptions].Code_8, indexed by the collectable's V_2. That ties
        // collectables to the entry selected by the type 0 object's Exceptions.
        if (magnetObj.InnerClasses == 0)
        {
            switch (bugObj.InnerClasses)
            {
                case 6:
                case 7:
                
                    // A V_2 of 48 is collected only while Code_7 of that d.Code_13 entry is false.
                    // When Code_7 is true, the else-if also excludes 48, so the collectable is
                    // left in place with no bit 8, count or message. Collecting 48 also sets
                    // d.StackMap to 1, which update() reads when the collectable is later removed.
                    if (bugObj.V_2 == 48 && d.Code_13[magnetObj.Exceptions].Code_7 == false)
                    {
                        d.StackMap = 1;
                        
                        if (d.Exceptions_2)
                        {
                            //Change the level's state.
                            level.InnerClasses((byte)(d.InnerClasses - 1));
                        }
                        
                        //Mark the collectable for deletion.
                        bugObj.f |= 8;
                        
                        //Count it, up to 99.
                        if (d.Code_13[magnetObj.Exceptions].Code_8[bugObj.V_2] >= 0 && d.Code_13[magnetObj.Exceptions].Code_8[bugObj.V_2] < 99)
                        {
                            d.Code_13[magnetObj.Exceptions].Code_8[bugObj.V_2]++;
                        }
                        
                        // The " 1 x " text with the StackMap_8 entry for V_2 is shown only when
                        // d.Code_4, d.Exceptions_2 and d.StackMap_2 are all false. Otherwise "?"
                        // is shown.
                        if (!d.Code_4 && !d.Exceptions_2 && !d.StackMap_2)
                        {
                            game.Code_18.Code(" 1 x " + d.StackMap_8[bugObj.V_2] + " ", (byte) 3);
                        }
                        else
                        {
                            game.Code_18.Code("?", (byte) 3);
                        }
                    
                        //If the user has effect-sounds enabled.
                        if (d.Z_6) level.Code_16.Exceptions(3);
                    }
                    else if (bugObj.V_2 != 48)
                    {
                        //Mark the collectable for deletion.
                        bugObj.f |= 8;
                        
                        //Count it, up to 99.
                        if (d.Code_13[magnetObj.Exceptions].Code_8[bugObj.V_2] >= 0 && d.Code_13[magnetObj.Exceptions].Code_8[bugObj.V_2] < 99)
                        {
                            d.Code_13[magnetObj.Exceptions].Code_8[bugObj.V_2]++;
                        }
                        
                        // This branch leaves d.StackMap_2 out of the test, so with only
                        // d.StackMap_2 set, the full text is still shown for collectables other
                        // than 48.
                        if (!d.Code_4 && !d.Exceptions_2)
                        {
                            game.Code_18.Code(" 1 x " + d.StackMap_8[bugObj.V_2] + " ", (byte) 3);
                        }
                        else
                        {
                            game.Code_18.Code("?", (byte) 3);
                        }
                    
                        //If the user has effect-sounds enabled.
                        if (d.Z_6) level.Code_16.Exceptions(3);
                    }
                    
                    break;
                        
                // A type 8 collectable is marked for deletion even when C_2 is already 200. C_2 is
                // capped after the addition, so 190 becomes 200, and magnetObj.Exceptions() runs
                // in every case.
                case 8:
                    
                    //Mark the collectable for deletion.
                    bugObj.f |= 8;
                    
                    //Add 25 health, up to 200.
                    magnetObj.C_2 += 25;
                    
                    if (magnetObj.C_2 > 200) magnetObj.C_2 = 200;
                    
                    magnetObj.Exceptions();
                    
                    break;
            }
        }
    }
    
    
    //Marks a struck type-12 object as hit.
    private void markHit(av i_obj_1, av i_obj_2)
    {
        av weaponObj = i_obj_1;
        av victimObj = i_obj_2;
        
        //If the victim was already struck, leave.
        if ((victimObj.f & 0x200) == 512)
        {
            return;
        }
        
        // Only a type 12 victim changes, gaining 0x200 once, and the weapon object is never
        // touched. On its next tick(), that 0x200 sends the victim to Code(3) unless 0x400, 0x800
        // or 0x10000 is set.
        switch (victimObj.InnerClasses)
        {
            case 12:
                victimObj.f |= 0x200;
                break;
        }
    }
    
    
    //Bounces the first object off the second.
    private void bounce(av i_obj_1, av i_obj_2)
    {
        av pistilObj = i_obj_1;
        av stamenObj = i_obj_2;
        
        //If the second object has already been struck, leave.
        if ((stamenObj.f & 0x200) == 512) return;
        
        int angle;
        int r;
        int force;
    
        //Calculate the distance between the objects.
        angle = x.Code(pistilObj.Code_5.Code_3, stamenObj.Code_5.Code_3);
        
        // r becomes 4096 minus a value built from the x.Code result, d.e_3 and half of stamenObj.Z
        // in the 12-bit scale. For example, a Z of 30 gives 15 << 12 = 61440. force then combines
        // stamenObj.m with r and is brought back to whole units by >> 12.
        r = z.Code(angle, d.e_3);
        r = z.Exceptions(r, (stamenObj.Z >> 1) << 12);
        r = 4096 - r;
        
        force = z.Code(stamenObj.m << 12, r) >> 12;
        
        //Non-negative forces are replaced by a random upward one.
        if (force >= 0)
        {
            // Any force of 0 or more is replaced by the negation of level.Code(4, 15). Only a
            // negative force computed above is kept as it is.
            force = -level.Code(4, 15);
        }
        
        pistilObj.l += force;
        
        //Mark the first object as struck.
        pistilObj.f |= 0x200;
        
        // Push strength depends on the second object's type: 2 gives 40960 (10 << 12), 3 gives
        // 90112 (22 << 12) and 4 gives 163840 (40 << 12). Any other type gets no push, but the
        // first object is still marked and b.Code_6 still set.
        switch (stamenObj.InnerClasses)
        {
            case 2:
                transfer(pistilObj, stamenObj, 40960);
                break;
                
            case 3:
                transfer(pistilObj, stamenObj, 90112);
                break;
                
            case 4:
                transfer(pistilObj, stamenObj, 163840);
                break;
        }
        
        // b.Code_6 is static and keeps the most recently bounced object after this method returns.
        b.Code_6 = pistilObj;
    }
    
    
    //Removes the first object with an impact effect.
    private void deflect(av i_obj_1, av i_obj_2)
    {
        av pinObj = i_obj_1;
        av bulletObj = i_obj_2;
        
        //Mark the object for deletion.
        pinObj.f |= 8;
        
        // Only the first object changes. It gets bit 8, then level.Code_14.Code receives its
        // whole-unit position cast to short with 2 and 1. The short cast keeps only the low 16
        // bits, so coordinates above 32767 wrap to negative values.
        level.Code_14.Code((short)(pinObj.Code_5.Code_3.Code >> 12), (short)(pinObj.Code_5.Code_3.Exceptions >> 12), (byte) 2, 1);
        
        //Spawn an effect object at its position.
        add(new av(game, level, 3, pinObj.Code_5.Code_3.Code >> 12, pinObj.Code_5.Code_3.Exceptions >> 12, 1, (byte) 0));
    }
    
    
    //Handles a collision between a group-4 and a group-5 object.
    private void slide(av i_obj_1, av i_obj_2)
    {
        av rulerObj = i_obj_1;
        av blockObj = i_obj_2;
        
        // A type 12 group-4 object is pushed away from a type 2, 3 or 4 block with the same
        // strengths bounce() uses. Types 21 and 31 get Code(1) and no push, and any other type is
        // unaffected.
        switch (rulerObj.InnerClasses)
        {
            case 12:
                
                switch (blockObj.InnerClasses)
                {
                    case 2:
                        transfer(rulerObj, blockObj, 40960);
                        break;
                        
                    case 3:
                        transfer(rulerObj, blockObj, 90112);
                        break;
                        
                    case 4:
                        transfer(rulerObj, blockObj, 163840);
                        break;
                }
                
                break;
                
            case 21:
                rulerObj.Code(1);
                break;
                
            case 31:
                rulerObj.Code(1);
                break;
        }
    }
    
    
    //Accelerates the first object away from the second, scaled by i_objOffset.
    private void transfer(av i_obj_1, av i_obj_2, int i_objOffset)
    {
        av obj1 = i_obj_1;
        av obj2 = i_obj_2;
        
        int distAngle = 0;
        int accelAngle = 0;
        
        int distance;
        int val = 0;
        int accelX = 0, accelY = 0;
        
        //Calculate the distance between the objects.
        distance = x.Code(obj1.Code_5.Code_3, obj2.Code_5.Code_3);
        
        //Keep the distance from getting too small.
        if (distance < 40960) distance = 40960;
        
        //Ratio of obj2's size to the distance.
        val = z.Exceptions(obj2.Z << 12, distance);
        
        // distance is at least 40960 (10 << 12) by this point, even when the two objects share a
        // position, and it is used for both axes.
        distAngle = z.Exceptions(obj1.Code_5.Code_3.Code - obj2.Code_5.Code_3.Code, distance);
        
        // Each axis runs the same chain: z.Exceptions on the position difference and distance,
        // then z.Code with val, then z.Code with i_objOffset. Only obj1's Code_5.Exceptions is
        // changed, and obj2 is left as it was.
        accelAngle = z.Code(val, distAngle);
        accelX = z.Code(i_objOffset, accelAngle);
        
        //Add the calculated acceleration to the object.
        obj1.Code_5.Exceptions.Code += accelX;
        
        // 40960 is taken off obj1's y before the difference. Objects with equal y values therefore
        // still give a nonzero vertical input of -40960.
        distAngle = z.Exceptions(obj1.Code_5.Code_3.Exceptions - 40960 - obj2.Code_5.Code_3.Exceptions, distance);

        accelAngle = z.Code(val, distAngle);
        accelY = z.Code(i_objOffset, accelAngle);
        
        //Add the calculated acceleration to the object.
        obj1.Code_5.Exceptions.Exceptions += accelY;
    }
    
    
    //Updates an object's state and animation.
    public final void tick(av i_obj)
    {
        av obj = i_obj;
        
        //If the object was struck and is not finished or protected.
        if ((obj.f & 0x200) == 512 && (obj.f & 0x400) != 1024 && (obj.f & 0x800) != 2048 && (obj.f & 0x10000) != 65536)
        {
            // If this object is the Code_6 of the d.Code_13 entry selected by the static
            // b.InnerClasses, that entry's Exceptions() runs first. 0x200 stays set until state 3
            // clears it at rest, so this block calls Code(3) again on every tick in between.
            if (obj == d.Code_13[b.InnerClasses].Code_6)
            {
                d.Code_13[b.InnerClasses].Exceptions();
            }
            
            obj.Code(3);
        }

        // l is set to -C_2 when 0x400 and 0x800 are clear and the object has 0x80 or a whole-unit
        // y of 0 or less. The object's d.Code_13 entry must also have Code_7 set and C_2 must be
        // positive. For example, a C_2 of 120 gives an l of -120.
        if ((obj.f & 0x400) != 1024 && (obj.f & 0x800) != 2048
            && ((obj.f & 0x80) == 128 || obj.Code_5.Code_3.Exceptions >> 12 <= 0)
            && d.Code_13[obj.Exceptions].Code_7 && obj.C_2 > 0)
        {
            obj.l = -obj.C_2;
        }
        
        // Both bits are cleared on every call and set again only by the state below. 0x200000 is
        // set only in state 16, so update() applies push only to objects whose last tick was in
        // state 16.
        obj.f &= ~0x8000;
        obj.f &= ~0x200000;
        
        switch (obj.e)
        {
            case 0:
                
                // InnerClasses_2 of 0 means any frame index above 0 wraps back to 0, so this state
                // always shows d.Exceptions_8[0].
                obj.InnerClasses_2 = 0;
                
                if (obj.StackMap_2 > obj.InnerClasses_2)
                {
                    obj.StackMap_2 = 0;
                }
                
                obj.Exceptions_2 = d.Exceptions_8[obj.StackMap_2];
                
                break;
            
            case 1:
                
                obj.f |= 0x8000;
                
                //Move in the facing direction.
                if ((obj.f & 1) == 1)
                {
                    // 491520 is 120 << 12, and bit 1 of f selects the negative value.
                    obj.Code_5.Exceptions.Code = -491520;
                }
                else
                {
                    obj.Code_5.Exceptions.Code = 491520;
                }
                
                // Frame timing used throughout these states: game.InnerClasses_4 is added to i,
                // and the frame index StackMap_2 advances once i exceeds 80, with i restarting at
                // 0 and any remainder dropped. With InnerClasses_4 of 30, i goes 30, 60, 90, so
                // every third call advances. InnerClasses_2 then marks the last frame before
                // wrapping.
                obj.i += game.InnerClasses_4;
                
                //Switch to the next image after a delay.
                if (obj.i > 80)
                {
                    obj.i = 0;
                    obj.StackMap_2++;
                }
                
                obj.InnerClasses_2 = 5;
                
                if (obj.StackMap_2 > obj.InnerClasses_2)
                {
                    obj.StackMap_2 = 0;
                }
                
                obj.Exceptions_2 = d.InnerClasses_8[obj.StackMap_2];
                
                break;
            
            case 2:
                
                // When Code_7 is set for this object's d.Code_13 entry, the state ends at once
                // with Code(0, 0), bit 2 and Code(0). It also skips 0x8000 on that call.
                if (d.Code_13[obj.Exceptions].Code_7)
                {
                    //Reset the size.
                    obj.Code(0, 0);
                    
                    obj.f |= 2;
                    
                    obj.Code(0);

                    break;
                }
                
                obj.f |= 0x8000;
                
                obj.i += game.InnerClasses_4;
                
                //Switch to the next image after a delay.
                if (obj.i > 80)
                {
                    obj.i = 0;
                    obj.StackMap_2++;
                }
                
                obj.InnerClasses_2 = 2;
                
                if (obj.StackMap_2 > obj.InnerClasses_2)
                {
                    obj.StackMap_2 = 0;
                }
                
                obj.Exceptions_2 = d.StackMap_6[obj.StackMap_2];
                
                // Otherwise frames cycle 0 to 2 through d.StackMap_6, and bit 2 returns the object
                // to Code(0), the same ending as states 6 and 14.
                if ((obj.f & 2) == 2)
                {
                    obj.Code(0);
                }
                
                break;
            
            case 3:
                
                obj.i += game.InnerClasses_4;
                
                //Switch to the next image after a delay.
                if (obj.i > 80)
                {
                    obj.i = 0;
                    obj.StackMap_2++;
                }
                
                // Clearing 0x10000 lets the struck check at the top of tick() apply again. State 9
                // blocks that check by setting this bit.
                obj.f &= ~0x10000;
                
                // Without bit 2, the object faces by the sign of its horizontal velocity, with
                // zero counting as bit 1 set, and animates through d.V_6 frames 0 to 7. With bit 2
                // it shows d.Exceptions_8[0].
                if ((obj.f & 2) != 2)
                {
                    obj.f |= 0x8000;
                    
                    //Face the direction of motion.
                    if (obj.Code_5.Exceptions.Code >> 12 <= 0)
                    {
                        obj.f |= 1;
                    }
                    else
                    {
                        obj.f &= ~1;
                    }
                    
                    //Advance the animation by the horizontal speed.
                    int speedRatio = z.Exceptions(z.InnerClasses(obj.Code_5.Exceptions.Code), 614400);
                    // speedRatio comes from z.InnerClasses of the horizontal velocity and 614400
                    // (150 << 12). Its product with game.Code_18.StackMap_3 is added to k, so the
                    // frame rate follows the speed instead of the shared i timer.
                    obj.k += z.Code(game.Code_18.StackMap_3 << 12, speedRatio) >> 12;
                    
                    if (obj.k > 80)
                    {
                        obj.StackMap_2++;
                        obj.k = 0;
                    }
                    
                    if (obj.StackMap_2 > 7)
                    {
                        obj.StackMap_2 = 0;
                    }
                    
                    obj.Exceptions_2 = d.V_6[obj.StackMap_2];
                }
                else
                {
                    obj.InnerClasses_2 = 0;
                    
                    if (obj.StackMap_2 > obj.InnerClasses_2)
                    {
                        obj.StackMap_2 = 0;
                    }
                    
                    obj.Exceptions_2 = d.Exceptions_8[obj.StackMap_2];
                }
                
                //Once it has come to rest.
                if (obj.Code_5.Exceptions.Code >> 12 == 0 && obj.Code_5.Exceptions.Exceptions >> 12 == 0 && (obj.f & 2) == 2)
                {
                    // Rest needs both velocity components to shift to 0, meaning 0 to 4095,
                    // together with bit 2. A negative value such as -100 shifts to -1, so it does
                    // not count as rest. Clearing 0x200 lets the object be struck again.
                    obj.f &= ~0x200;
                    
                    // A C_2 of 0 or less ends in bit 8 and Code(4). Anything else returns to
                    // Code(0).
                    if (obj.C_2 <= 0)
                    {
                        obj.f |= 8;
                        obj.Code(4);
                        break;
                    }
                    
                    obj.Code(0);
                }
                
                break;
            
            case 4:
                
                // l is held at 0, and 0x400 is set on every call, which keeps this object out of
                // both checks at the top of tick(). The image d.j and the draw offsets c 15 and
                // d_2 31 are also written on every call.
                obj.l = 0;
                
                obj.i += game.InnerClasses_4;
                
                if (obj.i > 80)
                {
                    obj.i = 0;
                    obj.StackMap_2++;
                }
                
                obj.f |= 0x8000;
                
                obj.Code_6 = d.j;
                obj.f &= ~1;
                obj.Code_7 = 0;
                
                obj.c = 15;
                obj.d_2 = 31;
                
                obj.f |= 0x400;
                
                obj.InnerClasses_2 = 13;
                
                // The Code call with y + 10, b.Exceptions_2 and the sound repeat on every call
                // while the frame stays at 8. With a timer step of 30, that is three calls.
                if (obj.StackMap_2 == 8)
                {
                    obj.Code(obj.Code_5.Code_3.Code >> 12, (obj.Code_5.Code_3.Exceptions >> 12) + 10, (byte) 2);
                    
                    b.Exceptions_2 = true;
                    
                    if (d.Z_6)
                    {
                        //Play the sound.
                        level.Code_16.Exceptions(7);
                    }
                }
                
                // Past frame 13, e is written directly to 5 rather than through Code(5), and the
                // frame is held at 13 for state 5's image.
                if (obj.StackMap_2 > obj.InnerClasses_2)
                {
                    obj.e = 5;
                    
                    //Hold the last frame.
                    obj.StackMap_2 = 13;
                }
                
                obj.Exceptions_2 = d.C_4[obj.StackMap_2];
                
                break;
            
            case 5:
                
                // l is held at 0 and 0x800 is set, and 0x8000 is cleared, so allDone() no longer
                // waits on this object. 0x40 is cleared so update() applies gravity unless
                // 0x1000000 is set.
                obj.l = 0;
                
                obj.f &= ~0x8000;
                obj.f |= 0x800;
                obj.f &= ~0x40;
                
                obj.Exceptions_2 = d.C_4[13];
                
                break;
            
            case 6:
                
                // This state runs the same as state 2 without the Code_7 check. Frames 0 to 2 come
                // from d.StackMap_6, and bit 2 returns the object to Code(0).
                obj.i += game.InnerClasses_4;
                
                if (obj.i > 80)
                {
                    obj.i = 0;
                    obj.StackMap_2++;
                }
                
                obj.f |= 0x8000;
                
                obj.InnerClasses_2 = 2;
                
                if (obj.StackMap_2 > obj.InnerClasses_2)
                {
                    obj.StackMap_2 = 0;
                }
                
                obj.Exceptions_2 = d.StackMap_6[obj.StackMap_2];
                
                if ((obj.f & 2) == 2)
                {
                    obj.Code(0);
                }
                
                break;
                
            case 7:
                
                obj.i += game.InnerClasses_4;
                
                if (obj.i > 80)
                {
                    obj.i = 0;
                    obj.StackMap_2++;
                }
                
                obj.f |= 0x8000;
                
                // Frames 0 to 7 come from d.V_6, and bit 2 moves the object on to Code(8) rather
                // than Code(0).
                obj.InnerClasses_2 = 7;
                
                if (obj.StackMap_2 > obj.InnerClasses_2)
                {
                    obj.StackMap_2 = 0;
                }
                
                obj.Exceptions_2 = d.V_6[obj.StackMap_2];
                
                if ((obj.f & 2) == 2)
                {
                    obj.Code(8);
                }
                
                break;
                
            case 8:
                
                obj.f |= 0x8000;
                
                // A one-call decision on the image value left in Exceptions_2: below 7 goes to
                // Code(9), and 7 or more goes to Code(10).
                if (obj.Exceptions_2 < 7)
                {
                    obj.Code(9);
                }
                else
                {
                    obj.Code(10);
                }
                
                break;
            
            case 9:
                
                obj.i += game.InnerClasses_4;
                
                if (obj.i > 80)
                {
                    obj.i = 0;
                    obj.StackMap_2++;
                }
                
                obj.f |= 0x8000;
                // 0x10000 keeps the struck check at the top of tick() from firing while this state
                // runs. Frames 0 to 3 come from d.Z_4.
                obj.f |= 0x10000;
                
                obj.InnerClasses_2 = 3;
                
                //Face the direction of motion.
                if (obj.Code_5.Exceptions.Code >> 12 <= 0)
                {
                    obj.f |= 1;
                }
                else
                {
                    obj.f &= ~1;
                }
                
                if (obj.StackMap_2 > obj.InnerClasses_2)
                {
                    obj.StackMap_2 = 0;
                }
                
                obj.Exceptions_2 = d.Z_4[obj.StackMap_2];
                
                // While bit 2 is clear and the vertical velocity is 10 whole units or more, the
                // state stops here. Otherwise Code_9 alternates: false becomes true. A true Code_9
                // with a horizontal speed outside -10 to 10 units calls level.Code_15.Code at y
                // minus 4 with 1500 and resets it to false. So such calls come at most every other
                // qualifying tick.
                if ((obj.f & 2) != 2 && obj.Code_5.Exceptions.Exceptions >> 12 >= 10)
                {
                    break;
                }
                
                if (obj.Code_9)
                {
                    if (obj.Code_5.Exceptions.Code >> 12 >= -10 && obj.Code_5.Exceptions.Code >> 12 <= 10)
                    {
                        break;
                    }
                    
                    level.Code_15.Code((byte) 0, obj.Code_5.Code_3.Code >> 12, (obj.Code_5.Code_3.Exceptions >> 12) - 4, 0, -1, 1500);
                    
                    obj.Code_9 = false;
                    
                    break;
                }
                
                obj.Code_9 = true;
                
                break;
                
            case 10:
                
                obj.i += game.InnerClasses_4;
                
                if (obj.i > 80)
                {
                    obj.i = 0;
                    obj.StackMap_2++;
                }
                
                obj.f |= 0x8000;
                
                // Frames 0 to 7 come from d.B_4. On wrapping past 7, the sound goes through
                // level.Code_16.Code rather than Exceptions, and the object returns to Code(0).
                obj.InnerClasses_2 = 7;
                
                if (obj.StackMap_2 > obj.InnerClasses_2)
                {
                    if (d.Z_6)
                    {
                        //Play the sound.
                        level.Code_16.Code(15);
                    }
                    
                    obj.StackMap_2 = 0;
                    
                    obj.Code(0);
                }
                
                obj.Exceptions_2 = d.B_4[obj.StackMap_2];
                
                break;
            
            case 11:
                
                obj.f |= 0x8000;
                
                obj.InnerClasses_2 = 3;
                
                obj.i += game.InnerClasses_4;
                
                if (obj.i > 80)
                {
                    obj.i = 0;
                    obj.StackMap_2++;
                }
                
                // Past frame 3, Code(12) is called and the image is dropped, so draw() falls back
                // to the object's own Z and B bounds. 0x40 is set, which stops gravity in update()
                // until state 13 clears it. Exceptions_2 stays 0 throughout.
                if (obj.StackMap_2 > obj.InnerClasses_2)
                {
                    obj.Code(12);
                    
                    obj.Code_6 = null;
                    
                    obj.f &= ~0x4000;
                    
                    obj.f |= 0x40;
                }
                
                obj.Exceptions_2 = 0;
                
                break;
           
            case 12:
                
                obj.f |= 0x8000;
                
                obj.InnerClasses_2 = 8;
                
                obj.i += game.InnerClasses_4;
                
                if (obj.i > 80)
                {
                    obj.i = 0;
                    obj.StackMap_2++;
                }
                
                // S and L are copied into the position without shifting, so they are already in
                // the 12-bit scale. This reset repeats on every call while the frame stays at 2.
                if (obj.StackMap_2 == 2)
                {
                    obj.Code_5.Code_3.Code = obj.S;
                    obj.Code_5.Code_3.Exceptions = obj.L;
                }
                
                // Past frame 8, Code(13) is called and a new object built with 9 and the current
                // whole-unit position is added through add().
                if (obj.StackMap_2 > obj.InnerClasses_2)
                {
                    obj.Code(13);
                    
                    //Spawn an effect object at its position.
                    add(new av(game, level, 9, obj.Code_5.Code_3.Code >> 12, obj.Code_5.Code_3.Exceptions >> 12, 0, (byte) 0));
                }
                
                obj.Exceptions_2 = 0;
                
                break;
                
            case 13:
                
                obj.f |= 0x8000;
                
                obj.InnerClasses_2 = 5;
                
                // The sound test comes before the timer update, so sound 19 plays on every call
                // while the frame is still 0, not just once.
                if (obj.StackMap_2 == 0 && d.Z_6)
                {
                    //Play the sound.
                    level.Code_16.Exceptions(19);
                }
                
                obj.i += game.InnerClasses_4;
                
                if (obj.i > 80)
                {
                    obj.i = 0;
                    obj.StackMap_2++;
                }
                
                // At frame 3 the image d.B_3 returns and 0x40 is cleared, undoing what state 11
                // set. Past frame 5 the object returns to Code(0).
                if (obj.StackMap_2 == 3)
                {
                    obj.Code_6 = d.B_3;
                    
                    obj.f &= ~0x40;
                }
                
                if (obj.StackMap_2 > obj.InnerClasses_2)
                {
                    obj.Code(0);
                }
                
                obj.Exceptions_2 = 0;
                
                break;
            
            case 14:
                
                obj.i += game.InnerClasses_4;
                
                if (obj.i > 80)
                {
                    obj.i = 0;
                    obj.StackMap_2++;
                }
                
                obj.f |= 0x8000;
                
                //Choose the animation by vertical direction.
                if (obj.Code_5.Exceptions.Exceptions >> 12 >= 0)
                {
                    // A vertical velocity of 0 or more cycles frames 0 to 2 from d.StackMap_6, and
                    // a negative one cycles 0 to 7 from d.I_5. The shared StackMap_2 carries over,
                    // so a frame above 2 drops to 0 when the velocity turns to 0 or more.
                    obj.InnerClasses_2 = 2;
                    
                    if (obj.StackMap_2 > obj.InnerClasses_2)
                    {
                        obj.StackMap_2 = 0;
                    }
                    
                    obj.Exceptions_2 = d.StackMap_6[obj.StackMap_2];
                }
                else
                {
                    obj.InnerClasses_2 = 7;
                    
                    if (obj.StackMap_2 > obj.InnerClasses_2)
                    {
                        obj.StackMap_2 = 0;
                    }
                    
                    obj.Exceptions_2 = d.I_5[obj.StackMap_2];
                }
                
                if ((obj.f & 2) == 2)
                {
                    obj.Code(0);
                }
                
                break;
            
            case 15:
                
                obj.f |= 0x8000;
                
                obj.i += game.InnerClasses_4;
                
                if (obj.i > 80)
                {
                    obj.i = 0;
                    obj.StackMap_2++;
                }
                
                // Frames 0 and 1 show image 20. At frame 2 the vertical velocity is set to -655360
                // (-160 << 12) on every call while the frame stays at 2. From frame 3 on, image 21
                // shows.
                if (obj.StackMap_2 < 2)
                {
                    obj.Exceptions_2 = 20;
                    break;
                }
                
                if (obj.StackMap_2 == 2)
                {
                    obj.Code_5.Exceptions.Exceptions = -655360;
                    break;
                }
                
                obj.Exceptions_2 = 21;
                
                if (obj.Code_5.Exceptions.Exceptions < 0)
                {
                    // While the vertical velocity is negative, j gathers the same timer step, and
                    // each time it passes 20, three level.Code_15.Code calls are made with 4 and
                    // the position. Their last arguments are 0, 50 and 100.
                    obj.j += game.InnerClasses_4;
                    
                    //Launch debris periodically while rising.
                    if (obj.j > 20)
                    {
                        obj.j = 0;
                        
                        int pos_x = obj.Code_5.Code_3.Code >> 12;

                        // pos_x is reduced by half of Code_6.Code() only when Code_7 is 0.
                        if (obj.Code_7 == 0) pos_x -= obj.Code_6.Code() >> 1;
                        
                        int pos_y = obj.Code_5.Code_3.Exceptions >> 12;
                        
                        int offset_x = 0;
                        int side = level.Code(0, 1);
                        int dir = level.Code(0, 2);

                        // The offset is 1 when level.Code(0, 2) returns 0, -1 when it returns 1,
                        // and 0 for any other value. The same rule is used for the two calls
                        // below.
                        if (dir == 0)
                        {
                            offset_x = 1;
                        }
                        else if (dir == 1)
                        {
                            offset_x = -1;
                        }
                        
                        level.Code_15.Code((byte) 4, pos_x, pos_y, offset_x, side, 0);
                        
                        int offset_y = 0;
                        int side_y = level.Code(0, 1);
                        int dir_y = level.Code(0, 2);
                        
                        if (dir_y == 0)
                        {
                            offset_y = 1;
                        }
                        else if (dir_y == 1)
                        {
                            offset_y = -1;
                        }
                        
                        level.Code_15.Code((byte) 4, pos_x, pos_y, offset_y, side_y, 50);
                        
                        int offset_z = 0;
                        int side_z = level.Code(0, 1);
                        int dir_z = level.Code(0, 2);
                        
                        if (dir_z == 0)
                        {
                            offset_z = 1;
                        }
                        else if (dir_z == 1)
                        {
                            offset_z = -1;
                        }
                        
                        level.Code_15.Code((byte) 4, pos_x, pos_y, offset_z, side_z, 100);
                    }
                }
                
                if ((obj.f & 2) == 2)
                {
                    obj.Code(0);
                }
                
                break;
                
            case 16:
                
                obj.f |= 0x8000;
                // Setting 0x200000 makes update() add push to this object. tick() clears that bit
                // at the start of every call, so it lasts only while the object stays in state 16.
                obj.f |= 0x200000;
                
                break;
            
            case 25:
                
                obj.f |= 0x8000;
                
                obj.i += game.InnerClasses_4;
                
                if (obj.i > 80)
                {
                    obj.i = 0;
                    obj.StackMap_2++;
                }

                //Images 23 onwards are used for this animation.
                obj.Exceptions_2 = (byte)(23 + obj.StackMap_2);

                if (obj.StackMap_2 == 3)
                {
                    obj.Exceptions_2 = 0;
                    
                    obj.Code(0);
                }
                
                break;
                
            case 99:
                
                obj.i += game.InnerClasses_4;
                
                if (obj.i > 80)
                {
                    obj.i = 0;
                    obj.StackMap_2++;
                }
                
                // Bit 2 restarts this state. The bit is cleared, the frame set to 0 and obj.Code
                // called with 245760 (60 << 12) and 368640 (90 << 12). Without it, the frame stops
                // at 2 and shows d.S_3[2].
                if ((obj.f & 2) == 2)
                {
                    obj.f &= ~2;
                    
                    //Start over the animation.
                    obj.StackMap_2 = 0;
                    
                    obj.Code(245760, 368640);
                }

                obj.InnerClasses_2 = 2;
                
                //Hold the last frame.
                if (obj.StackMap_2 > obj.InnerClasses_2)
                {
                    obj.StackMap_2 = 2;
                }
                
                obj.Exceptions_2 = d.S_3[obj.StackMap_2];
                
                break;
                
            default:
                break;
        }
    }
    
    
    //Updates the state of the object the caller passes in.
    public final void process(av i_obj)
    {
        av ladybugObj = i_obj;
        int x_pos, y_pos;
    
        x_pos = ladybugObj.Code_5.Code_3.Code >> 12;
        y_pos = ladybugObj.Code_5.Code_3.Exceptions >> 12;
        
        // A three-step sequence on e. State 0 waits for bit 4 or 0x80. State 1 sets bit 8, makes
        // one Code call and sets b.Exceptions_2. State 2 waits for 0x800, which update() sets once
        // bit 8 is seen, then moves to 3, which the default branch leaves alone. e is written
        // directly here rather than through Code(n).
        switch (ladybugObj.e)
        {
            case 0:
                
                ladybugObj.f |= 0x8000;
                
                //Wait until flag 4 or flag 0x80 is set.
                if ((ladybugObj.f & 4) != 4 && (ladybugObj.f & 0x80) != 128)
                {
                    break;
                }
                
                ladybugObj.e = 1;
                
                break;
                
            case 1:
                
                ladybugObj.f |= 0x8000;
                
                //Mark for deletion.
                ladybugObj.f |= 8;
                
                //Restrain the position.
                if (x_pos < 0) x_pos = 0;
                
                if (x_pos > 765) x_pos = 765;
                
                if (y_pos < 0) y_pos = 0;
                
                ladybugObj.Code(x_pos, y_pos, (byte) 2);
                
                b.Exceptions_2 = true;
                
                ladybugObj.e = 2;
                
                break;
                
            case 2:
                
                ladybugObj.f |= 0x8000;
                
                //Wait until it is finished.
                if ((ladybugObj.f & 0x800) != 2048)
                {
                    break;
                }
                
                ladybugObj.e = 3;
                
                break;
                
            default: break;
        }
        
        return;
    }
    
    
    //Counts the object up through its frames and marks it for deletion after frame 5.
    public static final void advanceFrame(av i_obj)
    {
        // Static, so it needs no manager. In state 0, each call raises Exceptions_2 by one and
        // sets 0x200 when the value was already 2 or more. Starting from 0, the sixth call takes
        // it to 6, sets bit 8 and moves e to 1. 0x200 is set on the calls that start from 2, 3, 4
        // and 5.
        switch (i_obj.e)
        {
            case 0:
                
                i_obj.f |= 0x8000;
                
                if (i_obj.Exceptions_2 >= 2) i_obj.f |= 0x200;
                
                i_obj.Exceptions_2++;
                
                if (i_obj.Exceptions_2 > 5)
                {
                    i_obj.f |= 8;
                    
                    i_obj.e = 1;
                }
            break;
            
            default:
            break;
        }
    }
    
    
    /**
     * State 0 plays frames 0 to 3, then calls Code(1) and picks an image for types 6, 7 and 8.
     * State 1 moves the object into collision group 3 on every call. State 2 sets bit 8, then
     * calls Code with the whole-unit position and 4, then Code(3).
     */
    public final void act(av i_obj)
    {
        //Change the animation frame.
        switch (i_obj.e)
        {
            case 0:
                
                i_obj.f |= 0x8000;
                
                i_obj.i += game.InnerClasses_4;
                
                if (i_obj.i > 80)
                {
                    i_obj.i = 0;
                    i_obj.StackMap_2++;
                }
                
                i_obj.InnerClasses_2 = 3;
                
                if (i_obj.StackMap_2 > i_obj.InnerClasses_2)
                {
                    i_obj.Code(1);
                    
                    //Pick the image by object type.
                    if (i_obj.InnerClasses == 6)
                    {
                        i_obj.Code_6 = d.k_3;
                    }
                    
                    if (i_obj.InnerClasses == 7)
                    {
                        i_obj.Code_6 = d.l_2;
                    }
                    
                    if (i_obj.InnerClasses == 8)
                    {
                        i_obj.Code_6 = d.m_2;
                    }
                }

                i_obj.Exceptions_2 = 0;
                
                break;
                
            case 1:
                
                i_obj.f |= 0x8000;
                
                i_obj.Exceptions_2 = 0;
                
                //Move it to collision group 3.
                i_obj.StackMap = 3;
                
                // Group 3 is what lets a type 0 group-1 object reach handleLink() with this
                // object. Clearing 0x40 lets update() apply gravity to it.
                i_obj.f &= ~0x40;
                
                // Once bit 2 is set, 0x8000 is dropped, so allDone() no longer counts this object
                // as pending.
                if ((i_obj.f & 2) == 2)
                {
                    i_obj.f &= ~0x8000;
                }
                
                break;
                
            case 2:
                
                //Mark for deletion.
                i_obj.f |= 8;
                
                i_obj.Code(i_obj.Code_5.Code_3.Code >> 12, i_obj.Code_5.Code_3.Exceptions >> 12, (byte) 4);
                
                i_obj.Code(3);
                
                break;
                
            default: break;
        }
    }
}
