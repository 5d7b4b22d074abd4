/*
 * Moves a point body through the level's collision bitmap in fixed point with 12 fraction bits,
 * where 4096 is one unit, as the >> 12 conversions show. Callers add force to delta, then one of
 * the two movement methods turns delta divided by mass into velocity, clamps speed and position,
 * and walks the body in one-unit substeps. Each substep probes Level.collisionMasks and updates
 * the passed Unit's flags and animation. Movement never clears delta, so force keeps adding up
 * until clearDelta or reset.
 */
package unnamed;

public final class PhysicsBody {
   public Vector2 position = new Vector2();
   public Vector2 velocity = new Vector2();
   /**
    * Force summed since the last clearDelta or reset; each movement call adds delta / mass * dt to
    * velocity.
    */
   public Vector2 delta = new Vector2();
   public int mass;
   private GameScreen screen;
   /**
    * Static, so every body shares it; both movement methods zero it before their substep loop and
    * build each candidate step in it.
    */
   private static Vector2 scratch = new Vector2();

   public PhysicsBody(GameScreen2 owner, GameScreen screen, int x, int y, int mass) {
      this.screen = screen;
      this.mass = mass;
      this.position.posX = x;
      this.position.posY = y;
   }

   /**
    * Zeroes velocity and delta too, so nothing from the body's previous use carries over.
    */
   public final void reset(int x, int y, int mass) {
      this.mass = mass;
      this.position.posX = x;
      this.position.posY = y;
      this.velocity.posX = 0;
      this.velocity.posY = 0;
      this.delta.posX = 0;
      this.delta.posY = 0;
   }

   public final void addDelta(Vector2 force) {
      this.delta.posX += force.posX;
      this.delta.posY += force.posY;
   }

   public final void addDelta(int dx, int dy) {
      this.delta.posX += dx;
      this.delta.posY += dy;
   }

   public final void clearDelta() {
      this.delta.posX = 0;
      this.delta.posY = 0;
   }

   /**
    * Full response for units that walk and fall: wall hits try to step up, ceiling hits rebound,
    * and the downward probe decides landing, fall animations and sliding. X is resolved before Y
    * in each substep, so a diagonal move into a corner meets the wall first.
    */
   public final void moveAndCollide(Unit unit, int dt) {
      this.velocity.posX += FixedMath.mul(FixedMath.div(this.delta.posX, this.mass), dt);
      this.velocity.posY += FixedMath.mul(FixedMath.div(this.delta.posY, this.mass), dt);
      // 1638400 is 400 units, so each velocity component stays within plus or minus 400 units.
      if (this.velocity.posX > 1638400) {
         this.velocity.posX = 1638400;
      }

      if (this.velocity.posY > 1638400) {
         this.velocity.posY = 1638400;
      }

      if (this.velocity.posX < -1638400) {
         this.velocity.posX = -1638400;
      }

      if (this.velocity.posY < -1638400) {
         this.velocity.posY = -1638400;
      }

      // X is kept within -200 to 968 units and Y at or above -200; Y has no upper clamp, and these
      // clamps act on the position from before this call's movement.
      if (this.position.posX > 3964928) {
         this.position.posX = 3964928;
      }

      if (this.position.posX < -819200) {
         this.position.posX = -819200;
      }

      if (this.position.posY < -819200) {
         this.position.posY = -819200;
      }

      // travel >> 12 is the number of one-unit substeps. When travel is under 4096 the loop does
      // not run and the body stays put this call even though velocity changed, which also keeps
      // the divisions by travel from seeing zero.
      int travel = FixedMath.mul(this.velocity.length(), dt);
      this.scratch.posX = 0;
      this.scratch.posY = 0;

      // advance in unit-length substeps, testing the collision bitmap each time
      for(int steps = travel >> 12; steps > 0; --steps) {
         int col;
         int row;
         int bit;
         this.scratch.add(this.position);
         this.scratch.posX += FixedMath.div(FixedMath.mul(this.velocity.posX, dt), travel);
         this.scratch.posY += FixedMath.div(FixedMath.mul(this.velocity.posY, dt), travel);
         // Each bitmap cell is two units wide (the extra >> 1) and 32 cells pack into one int, so
         // col picks the int and bit the cell; x = 100 units gives px 50, col 1, bit 18. The grid
         // is 12 ints (384 cells) wide and 192 rows tall.
         int px = this.scratch.posX >> 12 >> 1;
         row = this.scratch.posY >> 12 >> 1;
         col = px / 32;
         bit = px - 32 * col;
         // Flag 128 marks this substep's target as outside the grid, and later bitmap tests are
         // skipped while it is set.
         if (row < 0 || row >= 192 || col < 0 || col >= 12 || bit < 0 || bit >= 32) {
            unit.flags |= 128;
         } else {
            unit.flags &= -129;
         }

         // Clears bit 22, which is set again only when a wall is too tall to climb.
         unit.flags &= -4194305;
         this.scratch.add(this.position);
         if (this.velocity.posX >> 12 != 0) {
            this.scratch.posX += FixedMath.div(FixedMath.mul(this.velocity.posX, dt), travel);
            px = this.scratch.posX >> 12 >> 1;
            row = this.scratch.posY >> 12 >> 1;
            col = px / 32;
            bit = px - 32 * col;
            // A hit sets flag 4; row > 0 leaves the top row without horizontal collision.
            if ((unit.flags & 128) != 128 && row > 0 && (Level.collisionMasks[row][col] & 1 << bit) == 1 << bit) {
               unit.flags |= 4;
               // With row 3 or less there is no room to look three rows up, so the hit just
               // reflects X velocity, scaled by unit.soundId, and cancels the X move.
               if (row > 3) {
                  // step up over obstacles up to three rows high
                  if ((Level.collisionMasks[row - 1][col] & 1 << bit) != 1 << bit) {
                     // A one-row obstacle lifts the target 3 units and keeps X speed; two or three
                     // rows lift it 5 or 7 units and also reflect X velocity.
                     this.scratch.posY -= 12288;
                  } else if ((Level.collisionMasks[row - 2][col] & 1 << bit) != 1 << bit) {
                     this.velocity.posX = -FixedMath.mul(unit.soundId, this.velocity.posX);
                     this.scratch.posY -= 20480;
                  } else if ((Level.collisionMasks[row - 3][col] & 1 << bit) != 1 << bit) {
                     this.velocity.posX = -FixedMath.mul(unit.soundId, this.velocity.posX);
                     this.scratch.posY -= 28672;
                  } else {
                     // Four or more solid rows: bit 22 marks the blocked wall, X velocity reflects
                     // and the X move is cancelled.
                     unit.flags |= 4194304;
                     this.velocity.posX = -FixedMath.mul(unit.soundId, this.velocity.posX);
                     this.scratch.posX = this.position.posX;
                  }
               } else {
                  this.velocity.posX = -FixedMath.mul(unit.soundId, this.velocity.posX);
                  this.scratch.posX = this.position.posX;
               }
            }
         }

         // Moving up: a solid cell reflects Y velocity and cancels the Y move, while open space
         // clears flag 2.
         if (this.velocity.posY >> 12 < 0) {
            this.scratch.posY += FixedMath.div(FixedMath.mul(this.velocity.posY, dt), travel);
            px = this.scratch.posX >> 12 >> 1;
            row = this.scratch.posY >> 12 >> 1;
            col = px / 32;
            bit = px - 32 * col;
            if ((unit.flags & 128) != 128) {
               if (col >= 0 && col < 12 && bit >= 0 && (Level.collisionMasks[row][col] & 1 << bit) == 1 << bit) {
                  this.velocity.posY = -FixedMath.mul(unit.soundId, this.velocity.posY);
                  this.scratch.posY = this.position.posY;
               } else {
                  unit.flags &= -3;
               }
            }
         } else {
            this.scratch.posY += FixedMath.div(FixedMath.mul(this.velocity.posY, dt), travel);
            px = this.scratch.posX >> 12 >> 1;
            row = this.scratch.posY >> 12 >> 1;
            col = px / 32;
            bit = px - 32 * col;
            if ((unit.flags & 128) != 128) {
               if (col < 0 || col >= 12 || bit < 0 || (Level.collisionMasks[row][col] & 1 << bit) != 1 << bit) {
                  // Over open space, unless bit 21 is set, flag 2 is cleared and, outside phases 7
                  // and 3, a fall faster than 80 units plays animation 6, or 7 from 180 up.
                  if ((unit.flags & 2097152) != 2097152) {
                     unit.flags &= -3;
                     if (unit.phase != 7 && unit.phase != 3) {
                        if (unit.phase == 1) {
                           this.velocity.posX = 0;
                        }

                        if (this.velocity.posY >> 12 > 80) {
                           if (this.velocity.posY >> 12 >= 180) {
                              unit.animate(7);
                           } else if (unit.phase != 6) {
                              unit.animate(6);
                           }
                        }
                     }
                  }
               } else {
                  // A landing at 180 units or more shifts offsetX by a sixteenth of the speed (200
                  // gives 12), then stops dead with animation 8 if X speed is under 10 units, or
                  // else starts a slide with bit 16 and animation 9.
                  if (this.velocity.posY >> 12 >= 180) {
                     if ((unit.flags & 2) != 2 && (unit.flags & 2097152) != 2097152) {
                        unit.offsetX -= (this.velocity.posY >> 12) / 16;
                        if (this.velocity.posX < 40960 && this.velocity.posX > -40960) {
                           this.velocity.posY = 0;
                           this.velocity.posX = 0;
                           unit.animate(8);
                        } else {
                           unit.flags |= 65536;
                           unit.animate(9);
                        }
                     }
                  } else if ((unit.flags & 512) == 512) {
                     unit.flags |= 2;
                     unit.flags |= 65536;
                     unit.animate(9);
                  }

                  // Any floor contact sets flags 2 and 4, zeroes Y velocity and cancels the Y part
                  // of the step.
                  unit.flags |= 2;
                  unit.flags |= 4;
                  this.velocity.posY = 0;
                  this.scratch.posY = this.position.posY;
                  // While sliding, X velocity is multiplied by GameScreen.damping each substep and
                  // snaps to zero once at or below 2 units; at 1 unit or less the slide ends with
                  // animation 0.
                  if ((unit.flags & 65536) == 65536) {
                     if (this.velocity.posX > 4096) {
                        this.velocity.posX = FixedMath.mul(this.velocity.posX, GameScreen.damping);
                        if (this.velocity.posX <= 8192) {
                           this.velocity.posX = 0;
                        }
                     } else if (this.velocity.posX < -4096) {
                        this.velocity.posX = FixedMath.mul(this.velocity.posX, GameScreen.damping);
                        if (this.velocity.posX >= -8192) {
                           this.velocity.posX = 0;
                        }
                     } else {
                        this.velocity.posX = 0;
                        unit.flags |= 2;
                        unit.flags &= -65537;
                        unit.animate(0);
                     }
                  } else {
                     this.velocity.posX = 0;
                  }
               }
            }
         }

         this.position.add(this.scratch);
         if (this.velocity.posX >> 12 > 50 || this.velocity.posX >> 12 < -50) {
            unit.flags &= -3;
         }
      }

   }

   /**
    * Simpler variant with no step-up and no landing animations; one grid lookup at the diagonal
    * target serves both axis tests. Units with frameCount 6 or type 12, 18 or 30 bounce, with
    * velocity reflected and scaled by unit.soundId; type 32 plays animation 1 on contact; others
    * stop on the hit axis.
    */
   public final void moveAndCollideSimple(Unit unit, int dt) {
      this.velocity.posX += FixedMath.mul(FixedMath.div(this.delta.posX, this.mass), dt);
      this.velocity.posY += FixedMath.mul(FixedMath.div(this.delta.posY, this.mass), dt);
      if (this.velocity.posX > 1638400) {
         this.velocity.posX = 1638400;
      }

      if (this.velocity.posY > 1638400) {
         this.velocity.posY = 1638400;
      }

      if (this.velocity.posX < -1638400) {
         this.velocity.posX = -1638400;
      }

      if (this.velocity.posY < -1638400) {
         this.velocity.posY = -1638400;
      }

      if (this.position.posX > 3964928) {
         this.position.posX = 3964928;
      }

      if (this.position.posX < -819200) {
         this.position.posX = -819200;
      }

      if (this.position.posY < -819200) {
         this.position.posY = -819200;
      }

      int travel = FixedMath.mul(this.velocity.length(), dt);
      this.scratch.posX = 0;
      this.scratch.posY = 0;
      int col = 0;
      int row = 0;
      int bit = 0;

      for(int steps = travel >> 12; steps > 0; --steps) {
         this.scratch.add(this.position);
         this.scratch.posX += FixedMath.div(FixedMath.mul(this.velocity.posX, dt), travel);
         this.scratch.posY += FixedMath.div(FixedMath.mul(this.velocity.posY, dt), travel);
         col = (this.scratch.posX >> 12 >> 1) / 32;
         row = this.scratch.posY >> 12 >> 1;
         bit = (this.scratch.posX >> 12 >> 1) - 32 * col;
         if (row < 0 || row >= 192 || col < 0 || col >= 12 || bit < 0 || bit >= 32) {
            unit.flags |= 128;
            if (unit.type == 32) {
               unit.animate(10);
            }
         } else {
            unit.flags &= -129;
         }

         // Flag 128 is tested before the array is read, so the bitmap is indexed only with in-grid
         // values.
         if (this.velocity.posX >> 12 != 0 && (unit.flags & 128) != 128 && (Level.collisionMasks[row][col] & 1 << bit) == 1 << bit) {
            unit.flags |= 4;
            if (unit.frameCount == 6 || unit.type == 12 || unit.type == 18 || unit.type == 30) {
               this.velocity.posX = -FixedMath.mul(unit.soundId, this.velocity.posX);
               triggerTutorial(this.screen, unit.type, this.velocity.posY);
            } else if (unit.type == 32) {
               unit.animate(1);
            } else {
               this.velocity.posX = 0;
            }

            this.scratch.posX = this.position.posX;
         }

         if (this.velocity.posY >> 12 < 0) {
            if ((unit.flags & 128) != 128 && (Level.collisionMasks[row][col] & 1 << bit) == 1 << bit) {
               unit.flags |= 4;
               if (unit.frameCount != 6 && unit.type != 12 && unit.type != 18 && unit.type != 30) {
                  if (unit.type == 32) {
                     unit.animate(1);
                  } else {
                     this.velocity.posY = 0;
                  }
               } else {
                  this.velocity.posY = -FixedMath.mul(unit.soundId, this.velocity.posY);
                  triggerTutorial(this.screen, unit.type, this.velocity.posY);
               }

               this.scratch.posY = this.position.posY;
            }
         } else if ((unit.flags & 128) != 128 && (Level.collisionMasks[row][col] & 1 << bit) == 1 << bit) {
            unit.flags |= 4;
            if (unit.frameCount != 6 && unit.type != 12 && unit.type != 18 && unit.type != 30) {
               unit.flags |= 2;
               this.velocity.posY = 0;
            } else {
               this.velocity.posY = -FixedMath.mul(unit.soundId, this.velocity.posY);
               // A bounce whose rebound is under 5 units (20480) comes to rest and sets flag 2.
               if (this.velocity.posY < 20480 && this.velocity.posY > -20480) {
                  this.velocity.posY = 0;
                  this.velocity.posX = 0;
                  unit.flags |= 2;
               } else if (unit.type == 32) {
                  unit.animate(1);
               } else {
                  triggerTutorial(this.screen, unit.type, this.velocity.posY);
               }
            }

            this.scratch.posY = this.position.posY;
         }

         this.position.add(this.scratch);
      }

   }

   /**
    * Adds at most one tutorial id per call, only with tutorials enabled and nonzero speed: type 18
    * adds 6, type 15 adds 10 unless 10 or 9 is present, types 14 and 16 add 5.
    */
   private static void triggerTutorial(GameScreen screen, int type, int speed) {
      if (!GameScreen.tutorialsEnabled) {
         return;
      } else {
         if (speed != 0) {
            if (type == 18) {
               if (!screen.tutorial.has(6)) {
                  screen.tutorial.add(6);
               }

               return;
            }

            if (type == 15) {
               if (!screen.tutorial.has(10) && !screen.tutorial.has(9)) {
                  screen.tutorial.add(10);
                  return;
               }
            } else if ((type == 14 || type == 16) && !screen.tutorial.has(5)) {
               screen.tutorial.add(5);
            }
         }

      }
   }
}
