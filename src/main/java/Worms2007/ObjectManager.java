/*
 * Holds every live game object in one list and steps them each frame. updateObjects removes
 * objects flagged for removal, adds gravity, wind and other forces, and integrates motion in equal
 * sub-steps. drawObjects turns positions into screen coordinates, calls each object's update,
 * paints what is in view and copies every object into sortedObjects. resolveCollisions then pairs
 * up that copy, so it must follow a drawObjects call to see the current frame; collide tests
 * bounding boxes and dispatches to handlers that set flags, change states, add damage or push
 * velocities. Positions and velocities are fixed-point with 12 fractional bits, so >> 12 yields
 * pixels.
 */
package Worms2007;

import javax.microedition.lcdui.Graphics;

public final class ObjectManager
{
  /**
   * Supplies screen size and frame time, and the gameplay object whose state and turnResult
   * updateObjects writes.
   */
  private GameCanvas game;
  /**
   * Source of effect slots, the level, random numbers, the particle spawner and sound cues for the
   * handlers below.
   */
  private MainMenuScreen state;
  /**
   * Master list in update order; removals happen in place during updateObjects.
   */
  public GrowableList objects;
  /**
   * Rebuilt on every drawObjects call in the same order as objects; resolveCollisions reads only
   * this copy.
   */
  public GrowableList sortedObjects;
  /**
   * Number of objects copied into sortedObjects by the last drawObjects call, counting every
   * non-null object whether or not it was painted.
   */
  private int visibleCount;
  
  /**
   * Static, so each new ObjectManager overwrites it from MainMenuScreen.gravity198 in its
   * constructor.
   */
  public static Vec2 gravity;
  /**
   * Applied in updateObjects to every object that lacks flag 0x20.
   */
  public static Vec2 wind = new Vec2(0,0);
  /**
   * Added only to objects carrying flag 0x200000, which phase 16 of updateObject sets.
   */
  public static Vec2 strikeVelocity;
  
  /**
   * Resets the shared static gravity and strikeVelocity, so creating a second manager changes
   * forces for any other instance too.
   */
  public ObjectManager(GameCanvas gamecanvas, MainMenuScreen mainmenuscreen)
  {
    game = gamecanvas;
    state = mainmenuscreen;
    gravity = new Vec2(0, MainMenuScreen.gravity198);
    strikeVelocity = new Vec2(0,0);
    objects = new GrowableList(40, 10);
    sortedObjects = new GrowableList(40, 10);
  }

  
  /**
   * Appends at the end; updateObjects re-reads size on every iteration, so an object added
   * mid-pass is still processed in that same pass.
   */
  public final void add(Worm gameobject)
  {
    objects.add(gameobject);
  }

  /**
   * Caller must make sure the list is not empty, since an empty list gives index -1.
   */
  public final Worm last()
  {
    return objects.get(objects.size - 1);
  }

  /**
   * Linear scan returning the first object whose type equals i, or null when none matches or the
   * list is empty.
   */
  public final Worm findByType(int i)
  {
    Worm gameobject = null;
    int j = 0;
    for( ;j < objects.size;j++)
    {
    	
      if((gameobject = objects.get(j)).type == i)
      {
    	  
        break;
      }
    }
    // The loop only runs to size when nothing matched, so j < size tells a hit apart from the last
    // object examined.
    return j < objects.size ? gameobject : null;
  }

  public final void updateObjects(int i)
  {
    // j is the number of sub-steps: one more than the integer part of i / oneTenth. For example,
    // if i is 2.5 times oneTenth and toInt drops the fraction, j is 3 and each sub-step lasts i /
    // 3.
    int j = FixedMath.toInt(FixedMath.divide(i, MainMenuScreen.oneTenth)) + 1;
    
    if(j != 0)
    {
      // From here on i is the duration of one sub-step, passed to every integrate call below.
      i = FixedMath.divide(i, FixedMath.fromInt(j));
    }
    // objects.size is read on each pass, so removals (followed by k--) and additions are both
    // seen.
    for(int k = 0; k < objects.size; k++)
    {
      Worm gameobject;
      if((gameobject = objects.get(k)) != null)
      {
    	  
        // Flag 8 marks an object for removal; such objects get no forces or integration this
        // frame.
        if((gameobject.flags & 8) == 8)
        {
          // Removing a type 6 object whose counter is 48 can end play by setting gameplay state 10
          // with a turnResult; collectItem sets cursorIndex to 1 before flagging such an object.
          if(gameobject.type == 6 && gameobject.counter == 48)
          {
            if(MainMenuScreen.missionMode)
            {
              if(MainMenuScreen.cursorIndex != 0)
              {
                // flag stays true only if every unit from index 1 up to turnCounter - 1 has a
                // wormTotal of 0; with turnCounter of 1 or less the loop is skipped and flag stays
                // true.
                boolean flag = true;
                for(int l = 1; l < MainMenuScreen.turnCounter; l++)
                {
                  if(MainMenuScreen.units[l].wormTotal != 0)
                  {
                    flag = false;
                    break;
                  }
                }

                if(flag == true)
                {
                  game.gameplay.state = 10;
                  game.gameplay.turnResult = 2;
                }
              } else
              {
                game.gameplay.state = 10;
                game.gameplay.turnResult = 3;
              }
            }
            // Checked separately from mission mode, so if both modes are set this result (3)
            // overwrites the one chosen above.
            if(MainMenuScreen.challengeMode && (MainMenuScreen.cursorIndex == 0 || MainMenuScreen.bitmask < 5))
            {
              game.gameplay.state = 10;
              game.gameplay.turnResult = 3;
            }
          }
          // 0x800 is set before removal; allSettled and resolveCollisions both ignore objects
          // carrying it.
          gameobject.flags |= 0x800;
          // Type 0 objects are never taken out of the list here; they are moved to state 5 and
          // stay in objects.
          if(gameobject.type != 0)
          {
          
          objects.remove(k);
          // Stepping k back makes the loop revisit this index, which now holds the object that
          // followed the removed one.
          k--;
            // modeE 1 hands the object's effect slot (index modeG) back by resetting it and
            // setting its modeA to 1; any other value just requests garbage collection.
            if(gameobject.modeE == 1)
            {
              state.effects[gameobject.modeG].reset();
              state.effects[gameobject.modeG].modeA = 1;
            } else
            {
              System.gc();
            }
          } else
          {
            gameobject.setState(5);
          }
        } else
        {
          for(int i1 = 0; i1 < j; i1++)
          {
        	
            // Forces are rebuilt from zero on every sub-step, so each added force acts once per
            // sub-step and never carries over.
            gameobject.body.clearForce();
            // Gravity is skipped when either 0x40 or 0x1000000 is set; phase 11 of updateObject
            // sets 0x40 and phase 13 clears it again.
            if((gameobject.flags & 0x40) != 64 && (gameobject.flags & 0x1000000) != 16777216)
            {
              gameobject.body.addForce(gravity);
            }
            if((gameobject.flags & 0x20) != 32)
            {
              gameobject.body.addForce(wind);
            }
            if((gameobject.flags & 0x200000) == 2097152)
            {
              gameobject.body.addForce(strikeVelocity);
            }
            // Flag 0x40000 pulls the object toward GameScreen.targetX/targetY (pixels, scaled up
            // by << 12) with a force four times the offset; a target 10 px to the right gives an
            // offset of 40960 and a force of 163840.
            if((gameobject.flags & 0x40000) == 262144)
            {
              gameobject.body.addForce(FixedMath.subtract(GameScreen.targetX << 12, gameobject.body.position.x) << 2, FixedMath.subtract(GameScreen.targetY << 12, gameobject.body.position.y) << 2);
            }
            switch(gameobject.type)
            {
            case 0:
             
      
            	
              // In phases 4 and 5 horizontal velocity and force are zeroed before integrate, so
              // only vertical motion remains.
              if(gameobject.phase == 5 || gameobject.phase == 4)
              {
                gameobject.body.velocity.x = 0;
                gameobject.body.force.x = 0;
              }
              gameobject.body.integrate(gameobject, i);
              // Clears flag 0x100000 after each integrate; resolveCollisions clears the same bit
              // with its own mask.
              gameobject.flags &= 0xffefffff;
              break;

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
          
            	
              // These types all use the ground-aware integrator; types not listed here and not
              // handled below are not moved at all.
              gameobject.body.integrateGround(gameobject, i);
              break;

            case 32:
            	
              // Type 32 only moves while in phase 0.
              if(gameobject.phase == 0)
              {
                gameobject.body.integrateGround(gameobject, i);
              }
              break;

            case 34:
            	
              // Explicit Euler update: velocity += (force / mass) * dt, done per axis with
              // fixed-point helpers.
              gameobject.body.velocity.x += FixedMath.multiply(FixedMath.divide(gameobject.body.force.x, gameobject.body.mass), i);
              gameobject.body.velocity.y += FixedMath.multiply(FixedMath.divide(gameobject.body.force.y, gameobject.body.mass), i);
              int j1;
              // j1 is the distance covered this sub-step; its integer part k1 sets how many
              // whole-pixel moves are made, and a fraction under one pixel is dropped. A zero
              // velocity gives k1 = 0, so the divisions by j1 never run.
              for(int k1 = (j1 = FixedMath.multiply(gameobject.body.velocity.length(), i)) >> 12; k1 > 0; k1--)
              {
                // velocity * dt divided by its own length is a one-unit move along the direction
                // of travel, so each iteration moves one pixel; a 3.7 px step becomes three 1 px
                // moves.
                gameobject.body.position.x += FixedMath.divide(FixedMath.multiply(gameobject.body.velocity.x, i), j1);
                gameobject.body.position.y += FixedMath.divide(FixedMath.multiply(gameobject.body.velocity.y, i), j1);
              }
              
              break;

              default:
            
            }
            
          }
        }
      }
    }
  }
  
  /**
   * i and j are the camera offset in pixels; the loop also drives every object's update, so
   * objects advance during drawing.
   */
  public final void drawObjects(Graphics g, int i, int j) {
	    	
	    
	    
		try {
			
			// sortedObjects and visibleCount are rebuilt from scratch on every call.
			sortedObjects.clear();
			visibleCount = 0;

			for (int k = 0; k < objects.size;k++)
			{
				Worm gameobject;
				if ((gameobject = objects.get(k))!= null)
				{
					// screenX/screenY are the top-left corner: centre in pixels, minus half the
					// object size, minus the camera offset.
					gameobject.screenX = (gameobject.body.position.x >> 12) - gameobject.halfWidth - i;
					gameobject.screenY = (gameobject.body.position.y >> 12) - gameobject.halfHeight - j;
	

					gameobject.update(this);
					if (gameobject.sprite != null)
					{
						// A sprite is painted if any part of one cell can be on screen, since the
						// bounds allow a full cell width or height past the left and top; type 32
						// is always painted.
						if ((gameobject.screenX >= -gameobject.sprite.cellWidth
								&& gameobject.screenX <= game.screenWidth && gameobject.screenY >= -gameobject.sprite.cellHeight && gameobject.screenY <= game.screenHeight)|| gameobject.type == 32)
						{
							
							{
								gameobject.paint(g, game.screenWidth,
										game.screenHeight);
							}
						} else
						{
							
							// Off-screen objects with flag 0x80 are still painted.
							if ((gameobject.flags & 0x80) == 128)
							{
								gameobject.paint(g, game.screenWidth,
										game.screenHeight);
							}

							
						}
					} else
					{
						
						// Objects without a sprite use hitHeight for the horizontal margin and
						// hitSize for the vertical one.
						if ((gameobject.screenX >= -gameobject.hitHeight
								&& gameobject.screenX <= game.screenWidth
								&& gameobject.screenY >= -gameobject.hitSize && gameobject.screenY <= game.screenHeight))
						{
							
							{
								gameobject.paint(g, game.screenWidth,
										game.screenHeight);
							}
						}

						
					}
					
					// Every non-null object is added, painted or not, so resolveCollisions also
					// sees objects outside the view.
					sortedObjects.add(gameobject);
					visibleCount++;
				}

			}
		} catch (Exception exception) {
			// Any exception ends the loop for this frame, leaving sortedObjects and visibleCount
			// holding only the objects reached so far.
			System.out
					.println((new StringBuffer()).append(
							"EXCEPTION IN displayObjects(): ").append(exception)
							.toString());
		}
	}
  

  /**
   * Returns false as soon as an object carries 0x8000 without 0x800, and true for an empty list.
   * updateObject clears 0x8000 on each call and its animating phases set it again.
   */
  public final boolean allSettled()
  {
    boolean flag = true;
    for(int i = 0; i < objects.size;)
    {
      Worm gameobject;
      
      if((((gameobject = objects.get(i)).flags & 0x8000) == 32768) && (gameobject.flags & 0x800) != 2048)
      {
        flag = false;
      }
      if(flag == false)
      {
        return flag;
      } else
      {
        i++;
      }
    }
    return flag;
  }

  public final boolean isClear(int i, int j, int k)
  {
    // The position is in pixels and is scaled to fixed point so it can be compared with body
    // positions.
    Vec2 vec2 = new Vec2(i << 12, j << 12);
    int l = 0;
    for(int i1 = 0; i1 < objects.size; i1++)
    {
      Worm gameobject = objects.get(i1);
      // The radius depends on kind k: 0 gives 80 px (0x50000), 12 gives 50 px (204800) and 21
      // gives 30 px (122880); any other k leaves the threshold at 0.
      switch(k)
      {
      case 0:
        l = 0x50000;
        break;

      case 12:
        l = 204800;
        break;

      case 21:
        l = 122880;
        break;
      
      
      }
      // One object whose centre lies inside the radius makes the spot unusable.
      if(Vec2.distance(vec2, gameobject.body.position) < l)
      {
        return false;
      }
    }

    return true;
  }

  public final void resolveCollisions() {
	  
	// With fewer than two objects there is no pair to test.
	if (visibleCount < 2)
		return;
	
	// Each object is paired only with those after it, so each unordered pair is checked once, with
	// the earlier object as gameobject.
	for (int i = 0; i < sortedObjects.size - 1; i++)
	{
		Worm gameobject;
		if ((gameobject = sortedObjects.get(i)).type == 0)
		{
			// The mask -1048577 clears bit 0x100000 on type 0 objects before their pairs are
			// examined.
			gameobject.flags &= -1048577;
		}
		
		for (int j = i + 1; j < visibleCount; j++)
		{
			Worm gameobject1 = sortedObjects.get(j);			
			
			// A worm close enough to a type 12 object marks that object as hit
			if(gameobject.type == 0 && gameobject1.type == 12)
			{
				// The 163840 (40 px) box test skips the distance call for pairs that are clearly
				// far apart.
				int tempDif = gameobject.body.position.x - gameobject1.body.position.x;
				int tempDif1 = gameobject.body.position.y - gameobject1.body.position.y;
				if ((gameobject.flags & 8) == 8 ||
				    gameobject.phase == 4||
				    gameobject.phase == 5 ||
				    tempDif < -163840  ||
				    tempDif > 163840 ||
				    tempDif1 < -163840  ||
				    tempDif1 > 163840)
				{
					// continue skips the rest of this pair, so a type 0 object that fails these
					// tests never reaches collide with the type 12 object.
					continue;
				}
				if (Vec2.distance(gameobject.body.position, gameobject1.body.position) < 163840)
				{
					gameobject1.flags |= 0x200;
				}
			}
	        
			// flag1 says whether the two stepCount roles may interact; the table is not symmetric,
			// so 2 with 5 is off in both orders, and 6 only appears as the first of a pair.
			boolean flag1 = false;
			switch(gameobject.stepCount)
			{
			case 0:
			default:
			  break;

			case 1:
				switch(gameobject1.stepCount)
				{
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					flag1 = true;
					break;
				}
				break;

			case 2:
				switch(gameobject1.stepCount)
				{
				case 1: 
				case 3:
				case 4:
					flag1 = true;
					break;
				}
				break;

			case 3:
				switch(gameobject1.stepCount)
				{
				case 1:
				case 2:
				case 4:
				case 5:
					flag1 = true;
					break;
				}
				break;

			case 4:
				switch(gameobject1.stepCount)
				{
				case 1:
				case 2:
				case 3:
				case 4:
				case 5: 
					flag1 = true;
					break;
				}
				break;

			case 5:
				switch(gameobject1.stepCount)
				{
				case 1://  '\001'
				case 3://  '\003'
				case 4://   '\004'
					flag1 = true;
					break;
				}
				break;

			case 6:
				switch(gameobject1.stepCount)
				{
				case 1: 
				case 3:
				case 4:
					flag1 = true;
					break;
				}
				break;
			}
			// An object being removed (8) or already finished (0x800) never interacts.
			if((gameobject.flags & 8) == 8 || (gameobject1.flags & 8) == 8)
			{
				flag1 = false;
			}
			if((gameobject.flags & 0x800) == 2048 || (gameobject1.flags & 0x800) == 2048)
			{
				flag1 = false;
			}
			// For a 1/2 pairing where the type 0 object comes first and the other is type 1, only
			// matching names cancel the contact. In every other 1/2 pairing the stepCount-2 object
			// must be at least 5 frame times old; with a frameTime of 50 ms that is 250 ms.
			if(gameobject.stepCount == 2 && gameobject1.stepCount == 1 && flag1 || gameobject.stepCount == 1 && gameobject1.stepCount == 2 && flag1)
			{
				if(gameobject.type == 1 && gameobject1.type == 0 && gameobject.name.equals(gameobject1.name))
				{
					flag1 = false;
				}
				if(gameobject.type == 0 && gameobject1.type == 1)
				{
					if(gameobject.name.equals(gameobject1.name))
					{
						flag1 = false;
					}
				} else

				if(gameobject.stepCount == 2)
				{
					if(System.currentTimeMillis() - gameobject.startTime < (long)(5 * game.frameTime))
					{
						flag1 = false;
					}
				} else
				if(System.currentTimeMillis() - gameobject1.startTime < (long)(5 * game.frameTime))
				{
					flag1 = false;
				}
			}
			if(flag1 == true)
			{
				collide(gameobject, gameobject1);
			}
		}
	}
}
//---------------------------------------------------------------------------------------------------------------------  
private void collide(Worm gameobject, Worm gameobject1) {
    // Box corners are the pixel centre minus frameCount horizontally and minus hitWidth
    // vertically; hitHeight is the box width and hitSize its height.
    int i = (gameobject.body.position.x >> 12) - gameobject.frameCount;
    int j = (gameobject.body.position.y >> 12) - gameobject.hitWidth;
    int k = (gameobject1.body.position.x >> 12) - gameobject1.frameCount;
    int l = (gameobject1.body.position.y >> 12) - gameobject1.hitWidth;
    // Boxes that don't overlap on either axis return early. For example, i = 100 with hitHeight 20
    // ends at 120, which is before k = 125, so there is no contact.
    if(i + gameobject.hitHeight < k || k + gameobject1.hitHeight < i)
        return;
    if(j + gameobject.hitSize < l || l + gameobject1.hitSize < j)
        return;
    // Handlers expect their arguments in fixed roles, so the mirrored cases below swap them, such
    // as 2 against 1 calling alertNearby(gameobject1, gameobject).
    switch(gameobject.stepCount)
    {
    case 0: // '\0'
    default:
        break;

    case 1: // '\001'
        switch(gameobject1.stepCount)
        {
        case 0: // '\0'
            break;

        case 1: // '\001'
            knockBack(gameobject, gameobject1);
            break;

        case 2: // '\002'
            alertNearby(gameobject, gameobject1);
            break;

        case 3: // '\003'
            collectItem(gameobject, gameobject1);
            break;

        case 4: // '\004'
            markHit(gameobject1);
            break;

        case 5: // '\005'
            // A stepCount 5 object acts only while its frame is 1.
            if(gameobject1.frame == 1)
            {
                applyDamage(gameobject, gameobject1);
            }
            break;
        }
        break;

    case 2: // '\002'
        switch(gameobject1.stepCount)
        {
        case 0: // '\0'
        case 2: // '\002'
        default:
            break;

        case 1: // '\001'
            alertNearby(gameobject1, gameobject);
            break;

        case 3: // '\003'
            impact(gameobject, gameobject1);
            break;

        case 4: // '\004'
            triggerMines(gameobject, gameobject1);
            break;
        }
        break;

    case 3: // '\003'
        switch(gameobject1.stepCount)
        {
        case 0: // '\0'
        case 3: // '\003'
        case 4: // '\004'
        default:
            break;

        case 1: // '\001'
            collectItem(gameobject1, gameobject);
            break;

        case 2: // '\002'
            impact(gameobject1, gameobject);
            break;

        case 5: // '\005'
            if(gameobject1.frame == 1)
            {
                spawnEffect(gameobject);
            }
            break;
        }
        break;

    case 4: // '\004'
        switch(gameobject1.stepCount)
        {
        case 0: // '\0'
        case 3: // '\003'
        case 4: // '\004'
        default:
            break;

        case 1: // '\001'
            markHit(gameobject);
            break;

        case 2: // '\002'
            triggerMines(gameobject1, gameobject);
            break;

        case 5: // '\005'
            if(gameobject1.frame == 1)
            {
                handleSpecial(gameobject, gameobject1);
            }
            break;
        }
        break;

    case 5: // '\005'
        // The frame-1 condition is tested on the first object here, before its partner's stepCount
        // is looked at.
        if(gameobject.frame == 1)
        {
            switch(gameobject1.stepCount)
            {
            case 0: // '\0'
                break;

            case 1: // '\001'
                applyDamage(gameobject1, gameobject);
                break;

            case 2: // '\002'
                break;

            case 3: // '\003'
                spawnEffect(gameobject1);
                break;

            case 4: // '\004'
                handleSpecial(gameobject1, gameobject);
                break;
            }
        }
        break;
    }
}

private static void triggerMines(Worm gameobject, Worm gameobject1)
{
  // Any type 31 partner is moved to state 1, whichever side it is on.
  if(gameobject1.type == 31)
  {
    gameobject1.setState(1);
  }
  if(gameobject.type == 31)
  {
    gameobject.setState(1);
  }
  // Only the first argument's type decides the rest; if it is one of these types it goes to state
  // 1 and, against a type 21 partner, is also flagged for removal.
  switch(gameobject.type)
  {
  default:
    break;

  case 1: // '\001'
  case 13: // '\r'
  case 20: // '\024'
  case 21: // '\025'
  case 23: // '\027'
    if(gameobject1.type == 21)
    {
      gameobject.flags |= 8;
    }
    gameobject.setState(1);
    break;
  }
}


private static void alertNearby(Worm gameobject, Worm gameobject1)
{
    // A first object already carrying 0x200 is ignored.
    if((gameobject.flags & 0x200) == 512)
    {
      return;
    }
    switch(gameobject1.type)
    {
    default:
      break;

    case 1: // '\001'
      if(gameobject.type == 0 && gameobject1.type == 1)
      {
        // A type 0 object touched by a type 1 takes a quarter of that object's velocity (>> 2).
        gameobject.body.velocity.x = gameobject1.body.velocity.x >> 2;
        gameobject.body.velocity.y = gameobject1.body.velocity.y >> 2;
      }
      gameobject1.setState(1);
      break;

    case 13: // '\r'
    case 20: // '\024'
    case 23: // '\027'
      gameobject1.setState(1);
      break;

    // Type 18 goes to state 2, unlike the others here, which go to state 1.
    case 18: // '\022'
      gameobject1.setState(2);
      break;
    }
  }
  

private void impact(Worm gameobject, Worm gameobject1)
{
    // Both objects are flagged for removal, and a child of kind 2 is spawned at the first object's
    // pixel position.
    gameobject.flags |= 8;
    gameobject1.flags |= 8;
    gameobject.spawnChild(gameobject.body.position.x >> 12, gameobject.body.position.y >> 12, (byte)2);
    GameScreen.explosionPending = true;
  }
  
  
  

private void knockBack(Worm gameobject, Worm gameobject1)
{
    	// Whichever object is in phase 15 or 25 hits the other; the first argument is checked
    	// first. Flag 0x200 on the target makes it take only one hit until phase 3 of updateObject
    	// clears the bit.
    	if(gameobject.phase == 15 || gameobject.phase == 25)
        {
    		
    		if ((gameobject1.flags & 0x200) == 512)
    		{
    			return;
    		}
    		
    		gameobject1.flags |= 0x200;
    		
    		// Phase 25 adds -999 pendingDamage with impulse 90112; phase 15 adds -30 with impulse
    		// 409600 here but only 204800 in the mirrored branch below.
    		if(gameobject.phase == 25)
    		{
      		
    			gameobject1.pendingDamage -= 999;
                applyImpulse(gameobject1, gameobject, 90112);
    		}
    		else
    		{
    			gameobject1.pendingDamage -= 30;
    			applyImpulse(gameobject1, gameobject, 409600);
    		}
            
        	if (MainMenuScreen.loadedFlag)
            	state.startup.playCue(15);
        	
            return;
            
        }
        else 	if(gameobject1.phase == 15 || gameobject1.phase == 25)
        {
        	
        	if ((gameobject.flags & 0x200) == 512)
    		{
    			return;
    		}
    		
    		gameobject.flags |= 0x200;
    		
    		if(gameobject1.phase == 25)
    		{
      		
    			gameobject.pendingDamage -= 999;
                applyImpulse(gameobject, gameobject1, 90112);
    		}
    		else
    		{
    			gameobject.pendingDamage -= 30;
    			applyImpulse(gameobject, gameobject1, 204800);
    		}
            
        	if (MainMenuScreen.loadedFlag)
            	state.startup.playCue(28);
            
        	
            return;
            
        }
}


/**
 * Only a type 0 object can collect; types 6 and 7 add to a weapon count indexed by counter, and
 * type 8 restores health.
 */
private void collectItem(Worm gameobject, Worm gameobject1)
{
    if(gameobject.type == 0)
    {
      switch(gameobject1.type)
      {
      case 6: // '\006'
      case 7: // '\007'
        // Counter 48 is collected only when the unit's isSpecialSide is false; if it is true,
        // neither branch runs and the object stays in place.
        if(gameobject1.counter == 48 && !MainMenuScreen.units[gameobject.unitIndex].isSpecialSide)
        {
          MainMenuScreen.cursorIndex = 1;
          if(MainMenuScreen.missionMode)
          {
            MainMenuScreen.applyUnitBonus((byte)(MainMenuScreen.musicVolume - 1));
          }
          gameobject1.flags |= 8;
          // Counts are raised only while in 0..98, so they stop at 99 and negative counts are left
          // unchanged.
          if(MainMenuScreen.units[gameobject.unitIndex].weaponCounts[gameobject1.counter] >= 0 && MainMenuScreen.units[gameobject.unitIndex].weaponCounts[gameobject1.counter] < 99)
          {
            MainMenuScreen.units[gameobject.unitIndex].weaponCounts[gameobject1.counter]++;
          }
          // In any of the three listed modes a fixed "?" is shown instead of the item name from
          // menuNames.
          if(!MainMenuScreen.tutorial && !MainMenuScreen.missionMode && !MainMenuScreen.challengeMode)
          {
            GameScreen.showMessage((new StringBuffer()).append(" 1 x ").append(MainMenuScreen.menuNames[gameobject1.counter]).append(" ").toString(), (byte)3);
          } else
          {
            GameScreen.showMessage("?", (byte)3);
          }
          if(MainMenuScreen.loadedFlag)
          {
            state.startup.playCue(3);
            return;
          }
        } else
        if(gameobject1.counter != 48)
        {
          gameobject1.flags |= 8;
          if(MainMenuScreen.units[gameobject.unitIndex].weaponCounts[gameobject1.counter] >= 0 && MainMenuScreen.units[gameobject.unitIndex].weaponCounts[gameobject1.counter] < 99)
          {
            MainMenuScreen.units[gameobject.unitIndex].weaponCounts[gameobject1.counter]++;
          }
          if(!MainMenuScreen.tutorial && !MainMenuScreen.missionMode)
          {
            GameScreen.showMessage((new StringBuffer()).append(" 1 x ").append(MainMenuScreen.menuNames[gameobject1.counter]).append(" ").toString(), (byte)3);
          } else
          {
            GameScreen.showMessage("?", (byte)3);
          }
          if(MainMenuScreen.loadedFlag)
          {
            state.startup.playCue(3);
            return;
          }
        }
        break;

      case 8: // '\b'
        gameobject1.flags |= 8;
        // Health is capped at 200: 190 + 25 = 215 becomes 200.
        gameobject.health += 25;
        if(gameobject.health > 200)
        {
          gameobject.health = 200;
        }
        gameobject.buildLabels();
        break;
      }
    }
  }
  
  

private static void markHit(Worm gameobject)
{
    // Only type 12 objects are marked, and only once until the 0x200 bit is cleared elsewhere.
    if((gameobject.flags & 0x200) == 512)
    {
      return;
    }
    switch(gameobject.type)
    {
    case 12: // '\f'
      gameobject.flags |= 0x200;
      break;
    }
  }
  
  
  

private void applyDamage(Worm gameobject, Worm gameobject1)
{
    // The second object is the source and the first takes the damage; a target that already has
    // 0x200 is skipped.
    if((gameobject1.flags & 0x200) == 512)
    {
      return;
    }
    int i = Vec2.distance(gameobject.body.position, gameobject1.body.position);
    // j scales the distance by sevenTenths over half the source's hitHeight (in fixed point), and
    // 4096 - j turns it into a factor that equals one at the centre and shrinks with distance.
    int j = FixedMath.divide(FixedMath.multiply(i, MainMenuScreen.sevenTenths), gameobject1.hitHeight >> 1 << 12);
    j = 4096 - j;
    int k;
    // k is the source's angleOffset times that factor. A result of zero or more is replaced by
    // minus randomRange(4, 15), so pendingDamage always goes down. For example, angleOffset -40 at
    // factor 0.5 gives -20.
    if((k = FixedMath.multiply(gameobject1.angleOffset << 12, j) >> 12) >= 0)
    {
      k = -state.randomRange(4, 15);
    }
    gameobject.pendingDamage += k;
    gameobject.flags |= 0x200;
    // Source types 2, 3 and 4 push with rising strengths of 40960, 90112 and 163840; other types
    // deal damage without a push.
    switch(gameobject1.type)
    {
    case 2: // '\002'
      applyImpulse(gameobject, gameobject1, 40960);
      break;

    case 3: // '\003'
      applyImpulse(gameobject, gameobject1, 90112);
      break;

    case 4: // '\004'
      applyImpulse(gameobject, gameobject1, 163840);
      break;
    }
    GameScreen.activeUnit = gameobject;
  }
  
  

private void spawnEffect(Worm gameobject)
{
    gameobject.flags |= 8;
    // The object is flagged for removal, and the level shape and a new Worm constructed with 3 are
    // both placed at its pixel position.
    state.level.placeShape((short)(gameobject.body.position.x >> 12), (short)(gameobject.body.position.y >> 12), (byte)2, 1);
    add(new Worm(game, state, 3, gameobject.body.position.x >> 12, gameobject.body.position.y >> 12, 1, (byte)0));
  }
  
  
  

private void handleSpecial(Worm gameobject, Worm gameobject1)
{
    // A type 12 object is pushed according to its partner's type; types 21 and 31 only move to
    // state 1.
    switch(gameobject.type)
    {
    default:
      break;

    case 12: // '\f'
      switch(gameobject1.type)
      {
      default:
        break;

      case 2: // '\002'
        applyImpulse(gameobject, gameobject1, 40960);
        return;

      case 3: // '\003'
        applyImpulse(gameobject, gameobject1, 90112);
        return;

      case 4: // '\004'
        applyImpulse(gameobject, gameobject1, 163840);
        break;
      }
      break;

    case 21: // '\025'
      gameobject.setState(1);
      break;

    case 31: // '\037'
      gameobject.setState(1);
      break;
    }
  }
  

private void applyImpulse(Worm gameobject, Worm gameobject1, int i)
{
    int j = 0;
    int k = 0;
    int l = 0;
    int i1 = 0;
    int j1;
    // The distance is clamped to at least 40960 (10 px), which bounds the push for objects that
    // are almost on top of each other.
    if((j1 = Vec2.distance(gameobject.body.position, gameobject1.body.position)) < 40960)
    {
      j1 = 40960;
    }
    // k1 is the source's hitHeight over the distance, so the push falls off with distance; at 20
    // px with hitHeight 40, k1 is 2.0.
    int k1 = FixedMath.divide(gameobject1.hitHeight << 12, j1);
    // The direction runs from the source to the target, and its unit x part is scaled by k1 before
    // the strength i is applied.
    int l1 = FixedMath.multiply(k1, FixedMath.divide(gameobject.body.position.x - gameobject1.body.position.x, j1));
    gameobject.body.velocity.x += FixedMath.multiply(i, l1);
    // The target's y is taken 10 px (40960) higher than it is, which tilts every push upward; for
    // a target level with the source, the y part comes out negative.
    int i2 = FixedMath.multiply(k1, FixedMath.divide(gameobject.body.position.y - 40960 - gameobject1.body.position.y, j1));
    gameobject.body.velocity.y += FixedMath.multiply(i, i2);
  }
  

public final void reset(Worm gameobject)
{
  // Stops the object and shows the first frame of the idle table: loopLimit 0 forces cycle back to
  // 0.
  gameobject.setState(0);
  gameobject.body.velocity.x = 0;
  gameobject.body.velocity.y = 0;
  gameobject.loopLimit = 0;
  if(gameobject.cycle > gameobject.loopLimit)
  {
    gameobject.cycle = 0;
  }
  gameobject.frame = MainMenuScreen.zeroFrame[gameobject.cycle];
}

//---------------------------------------------------------------------------------------------------------------------
public final void updateObject(Worm gameobject)
{
    // A hit (0x200) triggers state 3 unless the object is dying (0x400), finished (0x800) or in
    // the 0x10000 state; if it is the current team's current worm, selectWeapon runs first.
    if((gameobject.flags & 0x200) == 512 && (gameobject.flags & 0x400) != 1024 && (gameobject.flags & 0x800) != 2048 && (gameobject.flags & 0x10000) != 65536)
    {
      if(gameobject == MainMenuScreen.units[GameScreen.currentTeam].currentWorm)
      {
        MainMenuScreen.units[GameScreen.currentTeam].selectWeapon();
      }
      gameobject.setState(3);
    }
    
    // A living object of a special-side unit that has flag 0x80 or is at or above y = 0 gets
    // pendingDamage equal to minus its health.
    if((gameobject.flags & 0x400) != 1024 && (gameobject.flags & 0x800) != 2048 && ((gameobject.flags & 0x80) == 128 || gameobject.body.position.y >> 12 <= 0) && MainMenuScreen.units[gameobject.unitIndex].isSpecialSide && gameobject.health > 0)
    	gameobject.pendingDamage = -gameobject.health;

    // 0x8000 and 0x200000 are cleared on every call; only the phases below that still need them
    // set them again.
    gameobject.flags &= 0xffff7fff;
    gameobject.flags &= 0xffdfffff;
    // Most phases add frameTime to tickAccum, advance cycle once it passes 80 ms, wrap cycle past
    // loopLimit and pick frame from a table.
    switch(gameobject.phase)
    {
    case 0: // '\0'
      gameobject.loopLimit = 0;
      if(gameobject.cycle > gameobject.loopLimit)
      {
        gameobject.cycle = 0;
      }
      gameobject.frame = MainMenuScreen.zeroFrame[gameobject.cycle];
      return;

    case 1: // '\001'
      gameobject.flags |= 0x8000;
      // Flag 1 set means moving toward negative x, matching how phases 3 and 9 set it from the
      // sign of velocity.x; 491520 is 120 px per time unit.
      if((gameobject.flags & 1) == 1)
      {
        gameobject.body.velocity.x = -491520;
      } else
      {
        gameobject.body.velocity.x = 491520;
      }
      gameobject.tickAccum += game.frameTime;
      if(gameobject.tickAccum > 80)
      {
        gameobject.tickAccum = 0;
        gameobject.cycle++;
      }
      gameobject.loopLimit = 5;
      if(gameobject.cycle > gameobject.loopLimit)
      {
        gameobject.cycle = 0;
      }
      gameobject.frame = MainMenuScreen.patternOne[gameobject.cycle];
      return;

    case 2: // '\002'
      // A special-side unit's object stops at once: flag 2 is set and it goes to state 0.
      if(MainMenuScreen.units[gameobject.unitIndex].isSpecialSide)
      {
        gameobject.setVelocity(0, 0);
        gameobject.flags |= 2;
        gameobject.setState(0);
        return;
      }
      gameobject.flags |= 0x8000;
      gameobject.tickAccum += game.frameTime;
      if(gameobject.tickAccum > 80)
      {
        gameobject.tickAccum = 0;
        gameobject.cycle++;
      }
      gameobject.loopLimit = 2;
      if(gameobject.cycle > gameobject.loopLimit)
      {
        gameobject.cycle = 0;
      }
      gameobject.frame = MainMenuScreen.patternTwo[gameobject.cycle];
      if((gameobject.flags & 2) == 2)
      {
        gameobject.setState(0);
        return;
      }
      break;

    case 3: // '\003'
      gameobject.tickAccum += game.frameTime;
      if(gameobject.tickAccum > 80)
      {
        gameobject.tickAccum = 0;
        gameobject.cycle++;
      }
      // Clearing 0x10000 lets a new hit move the object to state 3 again.
      gameobject.flags &= 0xfffeffff;
      if((gameobject.flags & 2) != 2)
      {
        gameobject.flags |= 0x8000;
        if(gameobject.body.velocity.x >> 12 <= 0)
        {
          gameobject.flags |= 1;
        }
        else
          gameobject.flags &= 0xfffffffe;
        // The animation speed follows horizontal speed relative to 614400 (150 px per unit): at 75
        // px, j is 0.5, so wobbleTimer grows by half a frameTime and cycle advances every 160 ms
        // instead of every 80 ms.
        int j = FixedMath.divide(FixedMath.abs(gameobject.body.velocity.x), 614400);
        gameobject.wobbleTimer += FixedMath.multiply(game.gameplay.frameTime << 12, j) >> 12;
        if(gameobject.wobbleTimer > 80)
        {
          gameobject.cycle++;
          gameobject.wobbleTimer = 0;
        }
        if(gameobject.cycle > 7)
        {
          gameobject.cycle = 0;
        }
        gameobject.frame = MainMenuScreen.descendingIndexes[gameobject.cycle];
      } else
      {
        gameobject.loopLimit = 0;
        if(gameobject.cycle > gameobject.loopLimit)
        {
          gameobject.cycle = 0;
        }
        gameobject.frame = MainMenuScreen.zeroFrame[gameobject.cycle];
      }
      // Once both velocity parts are below one pixel unit and flag 2 is set, 0x200 is cleared so
      // the object can be hit again, and it either dies (health ≤ 0) or goes back to state 0.
      if(gameobject.body.velocity.x >> 12 == 0 && gameobject.body.velocity.y >> 12 == 0 && (gameobject.flags & 2) == 2)
      {
        gameobject.flags &= 0xfffffdff;
        if(gameobject.health <= 0)
        {
          gameobject.flags |= 8;
          gameobject.setState(4);
          return;
        } else
        {
          gameobject.setState(0);
          return;
        }
      }
      break;
      
    case 4: // '\004'
      // Damage is zeroed so nothing more builds up during the death sequence; 0x400 keeps the hit
      // reaction in this method from firing.
      gameobject.pendingDamage = 0;
      gameobject.tickAccum += game.frameTime;
      if(gameobject.tickAccum > 80)
      {
        gameobject.tickAccum = 0;
        gameobject.cycle++;
      }
      gameobject.flags |= 0x8000;
      gameobject.sprite = MainMenuScreen.wormDeath;
      gameobject.flags &= -2;
      gameobject.facing = 0;
      gameobject.halfWidth = 15;
      gameobject.halfHeight = 31;
      gameobject.flags |= 0x400;
      gameobject.loopLimit = 13;
      // At cycle 8 a child of kind 2 is spawned 10 px below the centre, and explosionPending is
      // raised.
      if(gameobject.cycle == 8)
      {
        gameobject.spawnChild(gameobject.body.position.x >> 12, (gameobject.body.position.y >> 12) + 10, (byte)2);
        GameScreen.explosionPending = true;
        if(MainMenuScreen.loadedFlag)
        {
          state.startup.playCue(7);
        }
      }
      // After the last cycle the phase is set directly to 5 with cycle 13, bypassing setState so
      // the final frame stays in place.
      if(gameobject.cycle > gameobject.loopLimit)
      {
        gameobject.phase = 5;
        gameobject.cycle = 13;
      }
      gameobject.frame = MainMenuScreen.patternFive[gameobject.cycle];
      return;

    case 5: // '\005'
      // 0x800 marks the object finished, which allSettled and resolveCollisions read; clearing
      // 0x40 lets gravity apply again.
      gameobject.pendingDamage = 0;
      gameobject.flags &= 0xffff7fff;
      gameobject.flags |= 0x800;
      gameobject.flags &= 0xffffffbf;
      gameobject.frame = MainMenuScreen.patternFive[13];
      return;

    case 6: // '\006'
      gameobject.tickAccum += game.frameTime;
      if(gameobject.tickAccum > 80)
      {
        gameobject.tickAccum = 0;
        gameobject.cycle++;
      }
      gameobject.flags |= 0x8000;
      gameobject.loopLimit = 2;
      if(gameobject.cycle > gameobject.loopLimit)
      {
        gameobject.cycle = 0;
      }
      gameobject.frame = MainMenuScreen.patternTwo[gameobject.cycle];
      if((gameobject.flags & 2) == 2)
      {
        gameobject.setState(0);
        return;
      }
      break;

    case 7: // '\007'
      gameobject.tickAccum += game.frameTime;
      if(gameobject.tickAccum > 80)
      {
        gameobject.tickAccum = 0;
        gameobject.cycle++;
      }
      gameobject.flags |= 0x8000;
      gameobject.loopLimit = 7;
      if(gameobject.cycle > gameobject.loopLimit)
      {
        gameobject.cycle = 0;
      }
      gameobject.frame = MainMenuScreen.descendingIndexes[gameobject.cycle];
      if((gameobject.flags & 2) == 2)
      {
        gameobject.setState(8);
        return;
      }
      break;

    case 8: // '\b'
      // Chooses state 9 or state 10 at once, depending on whether the current frame index is below
      // 7.
      gameobject.flags |= 0x8000;
      if(gameobject.frame < 7)
      {
        gameobject.setState(9);
        return;
      } else
      {
        gameobject.setState(10);
        return;
      }
      
    case 9: // '\t'
      gameobject.tickAccum += game.frameTime;
      if(gameobject.tickAccum > 80)
      {
        gameobject.tickAccum = 0;
        gameobject.cycle++;
      }
      gameobject.flags |= 0x8000;
      // 0x10000 keeps the hit reaction at the top of this method from firing while in this phase.
      gameobject.flags |= 0x10000;
      gameobject.loopLimit = 3;
      if(gameobject.body.velocity.x >> 12 <= 0)
      {
        gameobject.flags |= 1;
      } else
      {
        gameobject.flags &= 0xfffffffe;
      }
      if(gameobject.cycle > gameobject.loopLimit)
      {
        gameobject.cycle = 0;
      }
      gameobject.frame = MainMenuScreen.patternThree[gameobject.cycle];
      // The block runs when flag 2 is set or vertical speed is under 10 px units. active
      // alternates: a call that finds it false only sets it, and a later call spawns a kind 0
      // particle if horizontal speed exceeds 10 px units, then clears it.
      if(!((gameobject.flags & 2) != 2 && gameobject.body.velocity.y >> 12 >= 10))
      {
        if(gameobject.active)
        {
          if(gameobject.body.velocity.x >> 12 < -10 || gameobject.body.velocity.x >> 12 > 10)
          {
            state.progressBar.spawn((byte)0, gameobject.body.position.x >> 12, (gameobject.body.position.y >> 12) - 4, 0, -1, 1500);
            gameobject.active = false;
            return;
          }
          break;
        } else
        {
          gameobject.active = true;
          return;
        }
      }
      break;

    case 10: // '\n'
      gameobject.tickAccum += game.frameTime;
      if(gameobject.tickAccum > 80)
      {
        gameobject.tickAccum = 0;
        gameobject.cycle++;
      }
      gameobject.flags |= 0x8000;
      gameobject.loopLimit = 7;
      if(gameobject.cycle > gameobject.loopLimit)
      {
        if(MainMenuScreen.loadedFlag)
        {
          state.startup.playCue(15);
        }
        gameobject.cycle = 0;
        gameobject.setState(0);
      }
      // After cycle passes 7 it is reset to 0, so frame reads patternFour[0] on the call that
      // returns to state 0.
      gameobject.frame = MainMenuScreen.patternFour[gameobject.cycle];
      return;

    case 11: // '\13'
      gameobject.flags |= 0x8000;
      gameobject.loopLimit = 3;
      gameobject.tickAccum += game.frameTime;
      if(gameobject.tickAccum > 80)
      {
        gameobject.tickAccum = 0;
        gameobject.cycle++;
      }
      if(gameobject.cycle > gameobject.loopLimit)
      {
        // The object becomes spriteless; 0x4000 is cleared and 0x40 set, which turns off gravity
        // in updateObjects.
        gameobject.setState(12);
        gameobject.sprite = null;
        gameobject.flags &= 0xffffbfff;
        gameobject.flags |= 0x40;
      }
      gameobject.frame = 0;
      return;

    case 12: // '\f'
      gameobject.flags |= 0x8000;
      gameobject.loopLimit = 8;
      gameobject.tickAccum += game.frameTime;
      if(gameobject.tickAccum > 80)
      {
        gameobject.tickAccum = 0;
        gameobject.cycle++;
      }
      // At cycle 2 the position jumps to the fixed-point coordinates held in reserve and subtype.
      if(gameobject.cycle == 2)
      {
        gameobject.body.position.x = gameobject.reserve;
        gameobject.body.position.y = gameobject.subtype;
      }
      if(gameobject.cycle > gameobject.loopLimit)
      {
        gameobject.setState(13);
        // Once the animation ends, a new Worm constructed with 9 is added at the new position.
        add(new Worm(game, state, 9, gameobject.body.position.x >> 12, gameobject.body.position.y >> 12, 0, (byte)0));
      }
      gameobject.frame = 0;
      return;

    case 13: // '\r'
      gameobject.flags |= 0x8000;
      gameobject.loopLimit = 5;
      if(gameobject.cycle == 0 && MainMenuScreen.loadedFlag)
      {
        state.startup.playCue(19);
      }
      gameobject.tickAccum += game.frameTime;
      if(gameobject.tickAccum > 80)
      {
        gameobject.tickAccum = 0;
        gameobject.cycle++;
      }
      // At cycle 3 the wormWf sprite returns and clearing 0x40 turns gravity back on.
      if(gameobject.cycle == 3)
      {
        gameobject.sprite = MainMenuScreen.wormWf;
        gameobject.flags &= -65;
      }
      if(gameobject.cycle > gameobject.loopLimit)
      {
        gameobject.setState(0);
      }
      gameobject.frame = 0;
      return;

    case 14: // '\016'
      gameobject.tickAccum += game.frameTime;
      if(gameobject.tickAccum > 80)
      {
        gameobject.tickAccum = 0;
        gameobject.cycle++;
      }
      gameobject.flags |= 0x8000;
      // A non-negative vertical velocity picks the three-frame patternTwo loop; a negative one
      // picks the eight-frame ascendingIndexes loop.
      if(gameobject.body.velocity.y >> 12 >= 0)
      {
        gameobject.loopLimit = 2;
        if(gameobject.cycle > gameobject.loopLimit)
        {
          gameobject.cycle = 0;
        }
        gameobject.frame = MainMenuScreen.patternTwo[gameobject.cycle];
      } else
      {
        gameobject.loopLimit = 7;
        if(gameobject.cycle > gameobject.loopLimit)
        {
          gameobject.cycle = 0;
        }
        gameobject.frame = MainMenuScreen.ascendingIndexes[gameobject.cycle];
      }
      if((gameobject.flags & 2) == 2)
      {
        gameobject.setState(0);
        return;
      }
      break;

    case 15: // '\017'
    	gameobject.flags |= 0x8000;
        gameobject.tickAccum += game.frameTime;
        if(gameobject.tickAccum > 80)
        {
          gameobject.tickAccum = 0;
          gameobject.cycle++;
        }
        // Cycles 0 and 1 hold frame 20. At cycle 2 every call sets an upward velocity of -655360
        // (-160 px units) and returns before the frame changes.
        if(gameobject.cycle < 2)
        {
          gameobject.frame = 20;
          return;
        }
        if(gameobject.cycle == 2)
        {
          gameobject.body.velocity.y = -655360;
          return;
        }
        gameobject.frame = 21;
        
        // While rising, a burst of three kind 4 particles is spawned whenever smokeTimer passes 20
        // ms; their last arguments are 0, 50 and 100.
        if(gameobject.body.velocity.y < 0)
        {
          gameobject.smokeTimer += game.frameTime;
          if(gameobject.smokeTimer > 20)
          {
            gameobject.smokeTimer = 0;
            int posX = gameobject.body.position.x >> 12;
            
            // When facing is 0 the particles start half a cell width to the left of the centre.
            if(gameobject.facing == 0)
                posX -= gameobject.sprite.cellWidth >> 1;
            
            int posY = gameobject.body.position.y >> 12;
          
            int velocityX = 0;
            int diceRoll = state.randomRange(0, 1);
            int roll;
            // A roll of 0 gives horizontal direction 1, a roll of 1 gives -1, and any other roll
            // leaves 0.
            if((roll = state.randomRange(0, 2)) == 0){
              velocityX = 1;
            }
            else if(roll == 1)
            {
              velocityX = -1;
            }           
            
            state.progressBar.spawn((byte)4, posX, posY, velocityX, diceRoll, 0);
            velocityX = 0;
            diceRoll = state.randomRange(0, 1);
            
            if((roll = state.randomRange(0, 2)) == 0)
            {
              velocityX = 1;
            }
            else if(roll == 1)
            {
              velocityX = -1;
            }
            
            state.progressBar.spawn((byte)4,  posX, posY, velocityX, diceRoll, 50);
            velocityX = 0;
            diceRoll = state.randomRange(0, 1);
            if((roll = state.randomRange(0, 2)) == 0){
              velocityX = 1;
            }
            else if(roll == 1)
            {
              velocityX = -1;
            }
            
            state.progressBar.spawn((byte)4, posX, posY, velocityX, diceRoll, 100);
          }
        }

        
        if((gameobject.flags & 2) == 2)
        {
          gameobject.setState(0);
          return;
        }
        break;



      case 16: // '\020'
        gameobject.flags |= 0x8000;
        // 0x200000 makes updateObjects add strikeVelocity; it is cleared at the top of every call,
        // so it lasts only while the object stays in phase 16.
        gameobject.flags |= 0x200000;
        return;

      case 25: // '\031'
        gameobject.flags |= 0x8000;
        gameobject.tickAccum += game.frameTime;
        if(gameobject.tickAccum > 80)
        {
          gameobject.tickAccum = 0;
          gameobject.cycle++;
        }
        // Frames run 23, 24, 25; at cycle 3 the frame returns to 0 and the state to 0.
        gameobject.frame = (byte)(23 + gameobject.cycle);
        if(gameobject.cycle == 3)
        {
          gameobject.frame = 0;
          gameobject.setState(0);
          return;
        }
        break;

      case 99: // 'c'
        gameobject.tickAccum += game.frameTime;
        if(gameobject.tickAccum > 80)
        {
          gameobject.tickAccum = 0;
          gameobject.cycle++;
        }
        // Flag 2 restarts the animation and sets a velocity of (245760, 368640), 60 and 90 px
        // units.
        if((gameobject.flags & 2) == 2)
        {
          gameobject.flags &= -3;
          gameobject.cycle = 0;
          gameobject.setVelocity(245760, 368640);
        }
        gameobject.loopLimit = 2;
        // Here cycle is clamped at 2 rather than wrapped to 0, so the last frame of patternSix is
        // held.
        if(gameobject.cycle > gameobject.loopLimit)
        {
          gameobject.cycle = 2;
        }
        gameobject.frame = MainMenuScreen.patternSix[gameobject.cycle];
        break;
      }
    }
    
  

public final void updateWaiting(Worm gameobject)
{
    // Pixel coordinates, used only by phase 1; phases here are set directly rather than through
    // setState.
    int i = gameobject.body.position.x >> 12;
    int j = gameobject.body.position.y >> 12;
    switch(gameobject.phase)
    {
    default:
      break;

    case 0: // '\0'
      gameobject.flags |= 0x8000;
      // Phase 0 waits until flag 4 or 0x80 appears.
      if((gameobject.flags & 4) != 4 && (gameobject.flags & 0x80) != 128)
        break;
      gameobject.phase = 1;
      return;
      
    case 1: // '\001'
      gameobject.flags |= 0x8000;
      gameobject.flags |= 8;
      // The spawn point is clamped to x in 0..765 and y of at least 0 before the kind 2 child is
      // spawned.
      if(i < 0)
      {
        i = 0;
      }
      if(i > 765)
      {
        i = 765;
      }
      if(j < 0)
      {
        j = 0;
      }
      gameobject.spawnChild(i, j, (byte)2);
      GameScreen.explosionPending = true;
      gameobject.phase = 2;
      return;

    case 2: // '\002'
      gameobject.flags |= 0x8000;
      // Phase 2 waits for the 0x800 finished flag, then moves to phase 3.
      if((gameobject.flags & 0x800) == 2048)
      {
        gameobject.phase = 3;
      }
      break;
    }
  }
  

/**
 * The frame advances once per call rather than by elapsed time. From the third call (frame 2) the
 * object carries 0x200, and on the sixth call frame passes 5, so it is flagged for removal and
 * moves to phase 1.
 */
public static final void updateIdle(Worm gameobject)
{
    switch(gameobject.phase)
    {
    default:
      break;

    case 0: // '\0'
      gameobject.flags |= 0x8000;
      if(gameobject.frame >= 2)
      {
        gameobject.flags |= 0x200;
      }
      gameobject.frame++;
      if(gameobject.frame > 5)
      {
        gameobject.flags |= 8;
        gameobject.phase = 1;
      }
      break;
    }
  }
  

public final void updateSpawning(Worm gameobject)
{
    switch(gameobject.phase)
    {
    default:
      break;

    case 0: // '\0'
      gameobject.flags |= 0x8000;
      gameobject.tickAccum += game.frameTime;
      if(gameobject.tickAccum > 80)
      {
        gameobject.tickAccum = 0;
        gameobject.cycle++;
      }
      gameobject.loopLimit = 3;
      // After four 80 ms cycles the object moves to state 1 and gets a sprite chosen by type 6, 7
      // or 8; other types keep their current sprite.
      if(gameobject.cycle > gameobject.loopLimit)
      {
        gameobject.setState(1);
        if(gameobject.type == 6)
        {
          gameobject.sprite = MainMenuScreen.weaponCrate;
        }
        if(gameobject.type == 7)
        {
          gameobject.sprite = MainMenuScreen.utilityCrate;
        }
        if(gameobject.type == 8)
        {
          gameobject.sprite = MainMenuScreen.healthCrate;
        }
      }
      gameobject.frame = 0;
      return;

    case 1: // '\001'
      gameobject.flags |= 0x8000;
      gameobject.frame = 0;
      // stepCount 3 lets the object pair with stepCount 1 objects through collectItem; clearing
      // 0x40 keeps gravity on.
      gameobject.stepCount = 3;
      gameobject.flags &= 0xffffffbf;
      // Once flag 2 is set, 0x8000 is cleared again, so allSettled no longer waits on this object.
      if((gameobject.flags & 2) == 2)
      {
        gameobject.flags &= 0xffff7fff;
        return;
      }
      break;

    case 2: // '\002'
      // The object is flagged for removal, spawns a child of kind 4 at its pixel centre, and moves
      // to state 3.
      gameobject.flags |= 8;
      gameobject.spawnChild(gameobject.body.position.x >> 12, gameobject.body.position.y >> 12, (byte)4);
      gameobject.setState(3);
      break;
    }
  }

}
