/*
 * Keeps a fixed pool of particles in which kind -1 marks a free slot and count tracks live ones.
 * spawn fills the first free slot. update moves and ages each particle by its kind and frees it
 * once its life passes a limit. render draws a sprite frame chosen from life. Slots are reused
 * rather than reallocated, so at most n particles exist at once.
 */
package Worms2007;

import javax.microedition.lcdui.Graphics;

public final class ParticleSystem{
	private GameApp display;

	private Game game;

	
	public Particle[] particles;

	
	
	public int count;

	public ParticleSystem(GameApp display, Game game, int n) {
		this.display = display;
		this.game = game;
		particles = new Particle[n];

		Particle p = null;
		for (int i = 0; i < n; i++) {
			p = new Particle();
			p.kind = -1;
			particles[i] = p;
		}

		count = 0;

	}

	public final void spawn(byte kind, int SX,int SY,int SVX,int SVY,int lifetime) {
		Particle p;
		// When count shows the pool full, the spawn is dropped. Otherwise a free slot exists as
		// long as count matches the slots in use.
		if(count<particles.length)
		{
			count++;
		
		for (int i = 0; i < particles.length; i++) {
			
			p = particles[i];
			
			if (p.kind == -1) {
				p.x = SX;
				p.y = SY;

				p.dx = SVX;
				p.dy = SVY;

				p.kind = kind;

				p.life = lifetime;
				
				p.age = 0;
				
				particles[i] = p;
				return;
			}

			
		}
		}

	}
		
		
	private void remove(int index) {
		particles[index].kind = -1;
		count--;
	}

	

	public final void clear() {
		
		for (int i = 0; i < particles.length; i++) {
			
			if (particles[i].kind != -1)
				remove(i);
		}
	
	}

	
	
	// Updates particle system state based on simulation data
	public final void update(int t) {
		// Lifetimes in the switch: kinds 2 and 4 end at life 2000, kinds 0 and 3 at 4000, and kind
		// 1 at 10000. life grows by t on each call. Kinds 0 and 3 also add nextInt()%300, which
		// can be negative and stretch their life.
		if(count==0)
			return ;
		int i;
		Particle p=null;
		for (i = 0; i < particles.length; i++) {
			 
			p = particles[i];
	
			switch (p.kind) {
			case 2:
				if(p.life<2000)
				{
					p.life+=t;
				}
				else
					remove(i);
					break;
			case 0:
				
				
				if(p.life<4000)
				{
					p.x+=p.dx;
					p.y+=p.dy;
					
					p.life+=t+game.random.nextInt()%300;
				}
				else
					remove(i);
					break;
					
			
				
			case 3:
				if(p.life<4000)
				{
					p.x+=p.dx;
					p.y+=p.dy;
					
					p.life+=t+game.random.nextInt()%300;
				}
				else
					remove(i);
					break;
				
			case 1://concrete
				if(p.life<10000)
				{
					// Gravity adds one to dy on each call, whatever t is.
					p.dy++;
					
					
					p.x+=p.dx;
					p.y+=p.dy;
					p.life+=t;
					p.age+=t;
					
					
				}
				else
					{
					remove(i);
					break;
					}
				// left the level area
				if(p.x>768||p.x<0||p.y>(192<<1))
					remove(i);
				
				break;
				
			
			case 4:
				if(p.life<2000)
				{
					
					
					p.life+=t;
					p.x+=p.dx;
					p.y+=p.dy;
				}
				else
					{
					remove(i);
					break;
					}
				
				break;
			default:
				break;
			}

			
		}

	}

	// Renders the particle system
	public final void render(Graphics g) {
		if(count==0)
			return;
		int camx =Settings.cameraX();
		int camy =Settings.cameraY();
		int SX=0,SY=0;
		int al=0;
		Particle p=null;
		for (int i = 0; i < particles.length; i++) {
			 p = particles[i];
			 
			{
				 SX = p.x-camx;
				 SY = p.y-camy;
				 
				al=p.life;
				
				if(SX<display.width && SX>-10 && 
						SY>-10 && SY<display.height)
				{
					if(al<0)al=0;
					
					switch (p.kind) {
					case 2:
						
						// Frame index is life*k>>16: kind 2 at life 1999 gives 1999*131>>16 = 3.
						Game.flashSprite.drawFrame(g,al*131>>16,SX,SY);
						break;
					case 0:
					
						Game.smokeSprite.drawFrame(g,al*114>>16,SX,SY);
						break;
					case 3:
						
						Game.dustSprite.drawFrame(g,al*32>>16,SX,SY);
						break;
					case 1:
						
						Game.debrisSprite.drawFrame(g,al*26>>16,SX,SY);
						break;
					case 4:
						Game.trailSprite.drawFrame(g,al*131>>16,SX,SY);
						break;
					default:
						break;
					}
				}
			}
		}
		
	}
	
	

	public static class Particle {
		public int x;

		public int y;

		public int dx;

		public int dy;

		public int life;
		public byte kind;

	
		public byte age;
		

	}
	

}
