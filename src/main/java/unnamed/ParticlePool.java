/*
 * Keeps a fixed set of particle slots that are allocated once and reused, with a type of -1
 * marking a free slot. spawn fills the first free slot, update moves and ages each live particle
 * by its type and frees it when its limits are passed, and render draws the on-screen ones
 * relative to the level scroll. The shared count of live slots lets update and render return at
 * once when the pool is empty.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Particle Effects Class
 /**
  * Defines a pool of particles to be used
  *
  */
 public final class ParticlePool{

  private GameScreen2 screen;
  private GameScreen gameScreen;
  /**
   * Slot objects are created in the constructor and never replaced; spawn and release only rewrite
   * their fields.
   */
  public Particle[] particles;
  public int count;

  

  /**
   * Constructor
   * @param screen
   * @param gameScreen
   * @param maxParticles
   */
  public ParticlePool(GameScreen2 screen, GameScreen gameScreen, int maxParticles){
  	this.screen = screen;
  	this.gameScreen = gameScreen;
  	this.particles = new Particle[maxParticles];
  	for (int i = 0; i < maxParticles; ++i){
      Particle p = new Particle();
      p.type = -1;
  	  this.particles[i] = p;
  	}
  	this.count = 0;
  }

   // Particle class
  public static final class Particle{
    public int x;
    public int y;
    public int vx;
    public int vy;
    public int life;
    public byte type;
    public byte age;
  }

  
  /**
   * Spawns a new particle
   * @param type
   * @param x
   * @param y
   * @param vx
   * @param vy
   * @param life
   */
  public final void spawn(byte type, int x, int y, int vx, int vy, int life){
      // A spawn on a full pool is dropped. Otherwise the scan takes the lowest free index.
      if (this.count >= this.particles.length) return;
  	  this.count++;
  	  for (int i = 0; i < this.particles.length; ++i){
  	    Particle particle = this.particles[i];
  		if (particle.type == -1){
  			particle.x = x;
  		  	particle.y = y;
  		  	particle.vx = vx;
  		  	particle.vy = vy;
  		  	particle.type = type;
  		  	particle.life = life;
  		  	particle.age = 0;
  		  	this.particles[i] = particle;
  		  	break;
  		}
  	  }
  }

  // kills the particle with 'index' from the particle system
  private void release(int index) {
    // Only the type is reset, so the stale position and life stay in the slot until the next spawn
    // overwrites them.
    this.particles[index].type = -1;
	this.count--;
  }


  // kills all particles from the screen
  public final void clear(){
    // Calls release on every live slot only, so count lands on 0.
    for (int i = 0; i < this.particles.length; ++i) if (this.particles[i].type != -1) this.release(i);
  }


  /**
   * Updates the pool
   * @param time
   */
  public final void update(int time){
   if (this.count == 0) return;
   for (int i = 0; i < this.particles.length; ++i){
    Particle particle = this.particles[i];
    switch (particle.type){
     case 0:
     	// nextInt() % 300 lies in -299..299, so life advances by time plus a jitter and can even
     	// fall when time is small.
     	if (particle.life < 4000){
          particle.x += particle.vx;
     	  particle.y += particle.vy;
     	  particle.life += (time + (gameScreen.random.nextInt() % 300));
     	}
     	else this.release(i);
     	break;

     case 1:
    	if (particle.life < 10000){
     	  // vy grows by 1 on every call, whatever the time step.
     	  particle.vy++; // gravity
     	  particle.x += particle.vx;
     	  particle.y += particle.vy;
     	  particle.life += time;
     	  particle.age += time;
     	  // The particle is freed as soon as it leaves x 0..768 or drops below y 384, even if its
     	  // life is under 10000.
     	  if (particle.x > 768){
            this.release(i);
     	  }
     	  else if (particle.x < 0){
     		this.release(i);
     	  }
     	  else if (particle.y > 384){
     		this.release(i);
     	  }
     	}
     	else this.release(i);
     	break;

     case 2:
     	// Type 2 never moves; it only ages until 2000.
     	if (particle.life < 2000)particle.life += time;
     	else this.release(i);
     	break;


     case 3:
     	if (particle.life < 4000){
     	  particle.x += particle.vx;
     	  particle.y += particle.vy;
     	  particle.life += (time + (gameScreen.random.nextInt() % 300));
     	}
     	else this.release(i);
     	break;

     case 4:
    	if (particle.life < 2000){
         particle.life += time;
     	 particle.x += particle.vx;
     	 particle.y += particle.vy;
     	}
     	else this.release(i);
     	break;
    }
   }
  }


  /**
   * Renders all particles
   * @param g
   */
  public final void render(Graphics g){
    if(this.count == 0) return;
    final int offsetX = Level.getScrollX();
    final int offsetY = Level.getScrollY();
    for (int i = 0; i < this.particles.length; ++i){
      Particle particle = this.particles[i];
      int sX = particle.x - offsetX;
      int sY = particle.y - offsetY;
      int life = particle.life;
      // The -10 margin keeps particles that sit partly past the left or top edge drawn.
      if (sX < this.screen.screenWidth && sX > -10 && sY > -10 && sY < this.screen.screenHeight){
      	// The random jitter can push life below zero, and a negative frame index is avoided by
      	// clamping.
      	if (life < 0) life = 0;
      	switch (particle.type){
          case 0:
      		// The frame comes from (114 * life) >> 16; for example life 2000 gives 228000 >> 16 =
      		// 3, and life 4000 gives frame 6.
      		GameScreen.particleSprite0.drawFrame(g, ((114 * life) >> 16), sX, sY);
      		break;

    	  case 1:
    		GameScreen.particleSprite1.drawFrame(g, ((26 * life) >> 16), sX, sY);
    	  	break;

    	  case 2:
        	GameScreen.particleSprite2.drawFrame(g, ((131 * life) >> 16), sX, sY);
    	  	break;

    	  case 3:
    		GameScreen.particleSprite3.drawFrame(g, ((32 * life) >> 16), sX, sY);
    		break;

    	  case 4:
    		GameScreen.particleSprite4.drawFrame(g, ((131 * life) >> 16), sX, sY);
    		break;
      	}
      }
    }
  }
}
