/*
 * A fixed-size particle pool whose slots are all created up front. spawn fills the lowest free
 * slot, update ages and moves live particles by type and frees expired ones, and draw renders
 * visible ones against the view offset. activeCount tracks used slots so that update and draw skip
 * the array when it is zero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class aa {
   private af game;
   private d resources;
   public Particle[] particles;
   public int activeCount;

   public aa(af game, d resources, int capacity) {
      this.game = game;
      this.resources = resources;
      this.particles = new Particle[capacity];

      // A type of -1 marks a free slot.
      for(int i = 0; i < capacity; ++i) {
         aa.Particle particle;
         (particle = new Particle()).type = -1;
         this.particles[i] = particle;
      }

      this.activeCount = 0;
   }

   public final void spawn(byte type, int x, int y, int dx, int dy, int life) {
      // When the pool is full the particle is dropped without notice; otherwise the count is
      // raised first and the loop takes the lowest-index free slot.
      if(this.activeCount < this.particles.length) {
         ++this.activeCount;

         for(int i = 0; i < this.particles.length; ++i) {
            aa.Particle particle;
            if((particle = this.particles[i]).type == -1) {
               particle.x = x;
               particle.y = y;
               particle.dx = dx;
               particle.dy = dy;
               particle.type = type;
               particle.life = life;
               particle.state = 0;
               this.particles[i] = particle;
               break;
            }
         }

      }
   }

   /**
    * Only live slots may be passed here, because activeCount is decremented in every case.
    */
   private void release(int index) {
      this.particles[index].type = -1;
      --this.activeCount;
   }

   public final void clear() {
      for(int i = 0; i < this.particles.length; ++i) {
         if(this.particles[i].type != -1) {
            this.release(i);
         }
      }

   }

   /**
    * life is an age in the same units as elapsed, and each type has its own maximum age. Expired
    * or escaped particles fall through the switch to the single release call.
    */
   public final void update(int elapsed) {
      if(this.activeCount != 0) {
         for(int i = 0; i < this.particles.length; ++i) {
            aa.Particle particle;
            aa owner;
            switch((particle = this.particles[i]).type) {
            case 0:
               if(particle.life < 4000) {
                  particle.x += particle.dx;
                  particle.y += particle.dy;
                  // nextInt() % 300 lies between -299 and 299. With elapsed 50, a step adds
                  // between -249 and 349, so these particles can age unevenly or even get younger;
                  // draw clamps a negative age to 0.
                  particle.life += elapsed + this.resources.random.nextInt() % 300;
                  continue;
               }

               owner = this;
               break;
            case 1:
               if(particle.life < 10000) {
                  // Type 1 falls because dy grows by one each tick before the move. It is freed
                  // early once x leaves 0..768 or y goes below 384; there is no limit at the top.
                  ++particle.dy;
                  particle.x += particle.dx;
                  particle.y += particle.dy;
                  particle.life += elapsed;
                  particle.state += elapsed;
                  if(particle.x > 768 || particle.x < 0 || particle.y > 384) {
                     owner = this;
                     break;
                  }
                  continue;
               }

               owner = this;
               break;
            case 2:
               if(particle.life < 2000) {
                  particle.life += elapsed;
                  continue;
               }

               owner = this;
               break;
            case 3:
               if(particle.life < 4000) {
                  particle.x += particle.dx;
                  particle.y += particle.dy;
                  particle.life += elapsed + this.resources.random.nextInt() % 300;
                  continue;
               }

               owner = this;
               break;
            case 4:
               if(particle.life < 2000) {
                  particle.life += elapsed;
                  particle.x += particle.dx;
                  particle.y += particle.dy;
                  continue;
               }

               owner = this;
               break;
            // Free slots (type -1) and unknown types are skipped.
            default:
               continue;
            }

            owner.release(i);
         }

      }
   }

   public final void draw(Graphics g) {
      if(this.activeCount != 0) {
         int scrollX = ao.InnerClasses();
         int scrollY = ao.StackMap();

         for(int i = 0; i < this.particles.length; ++i) {
            aa.Particle particle;
            int screenX = (particle = this.particles[i]).x - scrollX;
            int screenY = particle.y - scrollY;
            int life = particle.life;
            // A particle is drawn only if its anchor is on screen or at most 9 pixels past the
            // left or top edge; the right and bottom edges have no margin.
            if(screenX < this.game.visibleWidth && screenX > -10 && screenY > -10 && screenY < this.game.visibleHeight) {
               if(life < 0) {
                  life = 0;
               }

               // The animation frame is derived from the particle's age.
               int frame;
               m sprite;
               switch(particle.type) {
               case 0:
                  sprite = d.V_4;
                  // frame = rate * life >> 16. With rate 114 and life 4000, 456000 >> 16 gives
                  // frame 6. The rate sets how many frames each sprite passes through over a
                  // particle's lifetime.
                  frame = 114 * life >> 16;
                  break;
               case 1:
                  sprite = d.I_3;
                  frame = 26 * life >> 16;
                  break;
               case 2:
                  sprite = d.p;
                  frame = 131 * life >> 16;
                  break;
               case 3:
                  sprite = d.t_2;
                  frame = 32 * life >> 16;
                  break;
               case 4:
                  sprite = d.u_2;
                  frame = 131 * life >> 16;
                  break;
               default:
                  continue;
               }

               sprite.draw(g, frame, screenX, screenY);
            }
         }

      }
   }

   /**
    * One pool slot: type picks the behaviour and the sprite, and life is the particle's age.
    */
   public static class Particle {
      public int x;
      public int y;
      public int dx;
      public int dy;
      public int life;
      public byte type;
      public byte state;
   }
}
