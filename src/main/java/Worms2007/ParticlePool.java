package Worms2007;

import javax.microedition.lcdui.Graphics;

/**
 * Object pool particles.
 */
public final class ParticlePool
{
    // Parent handles
    private GameCanvas screen;
    private MainMenuScreen game;

    /** Array holding particles. */
    public Particle[] particles;

    /** Number of particles. */
    public int count;

    /**
     * Sets up the object pool.
     *
     * @param screen reference to main screen.
     * @param game reference to main game.
     * @param size of pool.
     */
    public ParticlePool(GameCanvas screen, MainMenuScreen game, int size)
    {
        this.screen = screen;
        this.game = game;

        particles = new Particle[size];
        for(int i = 0; i < size; i++)
        {
            Particle p = new Particle();
            p.type = -1;
            particles[i] = p;
        }

        count = 0;
    }

    /**
     * Spawn a particle.
     *
     * @param type of particle.
     * @param x position.
     * @param y position.
     * @param velX vel of particle.
     * @param velY of particle.
     * @param life initial life timer of particle.
     */
    public final void spawn(byte type, int x, int y, int velX, int velY, int life)
    {
        if(count >= particles.length)
            return;

        count++;
        for(int i = 0; i < particles.length; i++)
        {
            Particle p = particles[i];

            if(p.type == -1)
            {
                p.x = x;
                p.y = y;
                p.velX = velX;
                p.velY = velY;
                p.type = type;
                p.life = life;
                p.phase = 0;

                particles[i] = p;

                break;
            }
        }
    }

    /**
     * Kill a particle.
     *
     * @param i the index of the particle.
     */
    private void release(int i)
    {
        particles[i].type = -1;
        count--;
    }

    /** Kill all particles. */
    public final void clear()
    {
        for(int i = 0; i < particles.length; i++)
            if(particles[i].type != -1)
                release(i);
    }

    /**
     * Update active particles.
     *
     * @param dt elapsed time.
     */
    public final void update(int dt)
    {
        if(count == 0)
            return;

        for(int i = 0; i < particles.length; i++)
        {
            Particle p = particles[i];

            switch(p.type)
            {
            // Drifting particles with random ageing
            case 0:
                if(p.life < 4000)
                {
                    p.x += p.velX;
                    p.y += p.velY;

                    p.life += dt + ((game.random.nextInt())%300);
                }
                else
                    release(i);
                break;

            // Falling particles under gravity
            case 1:
                if(p.life < 10000)
                {
                    p.velY += 1;

                    p.x += p.velX;
                    p.y += p.velY;

                    p.life += dt;
                    p.phase += dt;

                    // Clip the particles
                    if(p.x > 768 || p.x < 0 || p.y > 384)
                        release(i);
                }
                else
                    release(i);
                break;

            // Stationary particles
            case 2:
                if(p.life < 2000)
                    p.life += dt;
                else
                    release(i);
                break;

            // Drifting particles with random ageing
            case 3:
                if(p.life < 4000)
                {
                    p.x += p.velX;
                    p.y += p.velY;

                    p.life += dt + (game.random.nextInt()%300);
                }
                else
                    release(i);
                break;

            // Moving particles
            case 4:
                if(p.life < 2000)
                {
                    p.life += dt;
                    p.x += p.velX;
                    p.y += p.velY;
                }
                else
                    release(i);
                break;


            default:
                break;
            }
        }
    }

    /**
     * Render visible particles.
     *
     * @param graphics to draw with.
     */
    public final void render(Graphics graphics)
    {
        // Early check
        if(count == 0)
            return;

        // Get camera offset
        int cx = Landscape.getScrollX();
        int cy = Landscape.getScrollY();

        for(int i = 0; i < particles.length; i++)
        {
            Particle p = particles[i];

            int x = p.x - cx;
            int y = p.y - cy;

            int life = p.life;

            // Filter visible
            if(x < screen.screenWidth && x > -10 && y > -10 && y < screen.screenHeight)
            {
                // Clamp negative life at 0
                if(life < 0)
                    life = 0;

                // Frame index is derived from the life timer
                switch(p.type)
                {
                case 0:
                    MainMenuScreen.whiteParticle.drawTile(graphics, (114*life)>>16, x, y);
                    break;

                case 1:
                    MainMenuScreen.orangeParticle.drawTile(graphics, (26*life)>>16, x, y);
                    break;

                case 2:
                    MainMenuScreen.trailWhite.drawTile(graphics, (131*life)>>16, x, y);
                    break;

                case 3:
                    MainMenuScreen.greyParticle.drawTile(graphics, (32*life)>>16, x, y);
                    break;

                case 4:
                    MainMenuScreen.trailPurple.drawTile(graphics, (131*life)>>16, x, y);
                    break;

                default:
                    break;
                }
            }
        }
    }

    /** Each particle. */
    public static class Particle
    {
        public int x, y;
        public int velX, velY;
        public int life;

        public byte type;
        public byte phase;
    }
}
