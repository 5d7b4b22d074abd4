/*
 * Builds, stores and draws a destructible level 768 pixels wide and 384 pixels tall. The ground is
 * held twice. A 12x24 grid of 32-pixel tile indices decides what image each tile shows. The static
 * col bitmap records, for each 2x2 pixel cell, whether that cell is solid. Levels are built in
 * steps: init or loadGame resets both grids, then generate, nextLand or generateContinuousLevel is
 * called again and again, each call running one stage chosen by the static gen counter. Craters
 * and scene objects go through tryPlace, which stamps masks into col, records objects as Entry
 * values and lets updateAround sort the affected tiles into empty, whole or partly destroyed.
 */
package Worms2007;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing methods subtract scrollX and scrollY from level coordinates, while the tile and
 * collision grids are always indexed in level coordinates.
 */
public final class Terrain
{
    private Game game;
    /**
     * Supplies the random numbers, the tile and object images and the off-screen Graphics g2 that
     * drawScene and stamp paint onto.
     */
    private GameState RM;
    /**
     * Each scene object and girder placed by tryPlace, as Entry values in placing order;
     * drawObjects draws them in that order, so later entries cover earlier ones.
     */
    public Vector objects;
    /**
     * Static so getScrollX and getScrollY work without an instance; getRect sets these, and
     * drawScene and tryPlace zero them for a while in liteMode.
     */
    private static int scrollX;
    private static int scrollY;
    /**
     * Tile image index per row (12) and column (24): 0 draws nothing, a positive value draws
     * RM.tile[value] whole, and a negative value draws RM.tile[-value] and then, when land is set,
     * lets drawEdges paint sky over its empty cells.
     */
    public static byte tiles[][];
    /**
     * Scratch mask filled by loadTiles; getMask and canPlace replace it with a buffer of the size
     * they need, and stamp and canPlace set it to null when done.
     */
    public byte themeMask[][];
    /**
     * Indexed with RM.random(0, 39), so a tile index that appears more often in the table is
     * picked more often.
     */
    public static final byte tileProb[] = {
        1, 1, 1, 1, 1, 1, 1, 2, 3, 1, 1, 1, 2, 3, 1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 
        3, 1, 1, 1, 1, 1, 1, 4
    };
    // 16x16 crater mask, two 16-bit rows packed into each int
    public static final int smallCrater[];
    // 32x32 crater mask, one row per int
    public static final int largeCrater[];
    /**
     * Set to the 48x48 mask that the constructor loads; because stamp later sets themeMask to
     * null, this reference is what keeps that mask available for crater type 3.
     */
    public byte rgba[][];
    // per object type x and y anchor offsets
    public static short bec[];
    /**
     * tryPlace offsets craters (types below 4) by bec on both axes, so sec only affects types 4
     * and above.
     */
    public static short sec[];
    // collision bitmap: one bit per 2x2 pixel cell
    public static int col[][];
    public int startMode;
    /**
     * When true, partly destroyed tiles are drawn with drawEdges; when false, drawTiles also draws
     * the objects.
     */
    public boolean land;
    /**
     * When true, stamping paints straight into the off-screen buffer RM.g2, and drawScene and
     * tryPlace work with the scroll held at zero.
     */
    public boolean liteMode;
    /**
     * When false in liteMode, stamping a crater also paints sky over each newly cleared cell; when
     * true, or outside liteMode, tryPlace refreshes the surrounding tiles with updateAround after
     * placing a scene object.
     */
    public boolean wholeDamage;
    /**
     * Stage counter shared by generate, nextLand, generateContinuousLevel and goDeeper; the
     * constructor resets it and init does not.
     */
    public static int gen;
    /**
     * Heightmap points that generate uses from stage 0 until stage 49 + size, when it drops them.
     */
    Vector objs;
    /**
     * Theme 0 to 3: picks the tile texture, the backdrop offset and the scene objects, and theme 3
     * hides the clouds.
     */
    public int land_type;
    /**
     * Ten clouds, each stored as [x, y, step]: x within the 768-pixel width, y within the top 16
     * pixels, and a signed step of 1 or 2 pixels per frame.
     */
    private int cx1[][];
    /**
     * Current water animation frame, from 0 to 5.
     */
    private byte cx2;
    /**
     * Milliseconds collected toward the next water frame.
     */
    private int cx3;
    /**
     * Start time of the water rise in drownWorms; 0 means no rise is running.
     */
    private long t;
    /**
     * Pixel y of the water surface; init, goDeeper and generateContinuousLevel set it to 368, and
     * drownWorms raises it.
     */
    public static int waterLevel;
    /**
     * Level at the start of the current rise; each rise moves 20 pixels up from it.
     */
    private static int lastWaterLevel;
    // per object type footprint width and height used for overlap tests
    private static final int wh[];
    /**
     * Example: type 4 stamps a mask of 36 rows by 48 cells, which is 96 pixels wide and 72 tall,
     * matching wh[4] = 96 and wp[4] = 72.
     */
    private static final int wp[];

    /**
     * The four per-type tables each hold 18 entries, indexed by object type 0 to 17.
     */
    static 
    {
        smallCrater = new int[] {
            267387840, 1073496060, 2147385342, -1, -1, 2147385342, 1073496060, 62918640
        };
        largeCrater = new int[] {
            516096, 4193280, 16776960, 67108800, 134217696, 268435440, 536870904, 536870904, 1073741820, 
            1073741820, 2147483646, 2147483646, 2147483646, -1, -1, -1, -1, -1, -1, 2147483646, 2147483646, 
            2147483646, 1073741820, 1073741820, 536870904, 536870904, 268435440, 134217696, 67108800, 16776960, 
            4193280, 516096
        };
        bec = new short[] {
            0, 16, 32, 48, 40, 30, 59, 54, 16, 16, 
            16, 16, 0, 36, 62, 52, 52, 0
        };
        sec = new short[] {
            0, 16, 32, 48, 58, 86, 115, 74, 16, 16, 
            16, 16, 0, 102, 87, 73, 88, 0
        };
        // Allocated once; init, clearCollision and the new-game branch of loadGame overwrite it in
        // place.
        col = new int[192][12];
        gen = 0;
        wh = new int[] {
            0, 0, 0, 0, 96, 96, 128, 96, 32, 32, 
            32, 32, 88, 96, 128, 96, 96, 88
        };
        wp = new int[] {
            0, 0, 0, 0, 72, 92, 128, 80, 32, 32, 
            32, 32, 96, 112, 96, 80, 96, 80
        };
    }

    /**
     * Resets the shared static scroll and the stage counter, so a new instance starts from a fresh
     * state.
     */
    public Terrain(Game game, GameState RM)
    {
        this.game = game;
        this.RM = RM;
        scrollX = 0;
        scrollY = 0;
        gen = 0;
        land_type = 0;
        cx1 = new int[10][3];
        cx2 = 0;
        cx3 = 0;
        land = true;
        liteMode = true;
        tiles = new byte[12][24];
        themeMask = new byte[48][48];
        // Must run before rgba is assigned, and before any stamp sets themeMask to null.
        loadTiles("/res/96x96.dat", 48, getClass());
        rgba = themeMask;
    }

    /**
     * Starts a fresh random level. A theme of -1 picks a random one. The method then chooses the
     * gradient indices and backdrop, cuts the theme texture into 32x32 tiles, gives each tile a
     * random positive index and sets every collision bit. generate depends on this all-set start:
     * its craters carve the land shape as cleared bits before the bitmap is inverted.
     */
    public final void init(byte theme, int start)
    {
        wholeDamage = true;
        land_type = theme;
        if(theme == -1)
            land_type = (byte)RM.random(0, 3);
        GameState.cnrt1 = (byte)RM.random(0, 2);
        GameState.cnrt2 = (byte)RM.random(0, 2);
        loadBackdrop();
        RM.tile = GameState.splitImage(getThemeImage(), 0, 0, GameState.iw, GameState.ih, 32, 32);
        int y = 0;
        int x = 0;
        do
        {
            if(y >= 12)
                break;
            // Positive indices mean every tile starts whole; generate stage 44 later decides which
            // tiles become empty or edged.
            tiles[y][x] = tileProb[RM.random(0, 39)];
            x++;
            if(x == 24)
            {
                x = 0;
                y++;
            }
        } while(true);
        x = 0;
        y = 0;
        do
        {
            if(y >= 192)
                break;
            // -1 has all 32 bits set.
            col[y][x] = -1;
            x++;
            if(x == 12)
            {
                x = 0;
                y++;
            }
        } while(true);
        // The sign of the step sets the drift direction.
        for(int i = 0; i < cx1.length; i++)
        {
            cx1[i][0] = RM.random(0, 768);
            cx1[i][1] = RM.random(0, 16);
            if(RM.random(0, 1) == 1)
                cx1[i][2] = RM.random(1, 2);
            else
                cx1[i][2] = -RM.random(1, 2);
        }

        objects = new Vector();
        startMode = start;
        objs = null;
        waterLevel = 368;
    }

    /**
     * Unknown theme values fall back to tex0, as theme 0 does.
     */
    public final Image getThemeImage()
    {
        Object o = null;
        switch(land_type)
        {
        default:
            o = RM.tex0;
            break;

        case 0:
            o = RM.tex0;
            break;

        case 1:
            o = RM.tex1;
            break;

        case 2:
            o = RM.tex2;
            break;

        case 3:
            o = RM.tex3;
            break;
        }
        return ((Image) (o));
    }

    /**
     * Only the backdrop y offset varies: themes 0 to 2 and any other value use bd2 with
     * poolBackdrop or bd1 without it, and theme 3 uses bd3 or bd2.
     */
    public final void loadBackdrop()
    {
        switch(land_type)
        {
        default:
            if(GameState.poolBackdrop)
                Backdrop.offset = new Point(0, GameState.bd2);
            else
                Backdrop.offset = new Point(0, GameState.bd1);
            break;

        case 0:
            if(GameState.poolBackdrop)
                Backdrop.offset = new Point(0, GameState.bd2);
            else
                Backdrop.offset = new Point(0, GameState.bd1);
            break;

        case 1:
            if(GameState.poolBackdrop)
                Backdrop.offset = new Point(0, GameState.bd2);
            else
                Backdrop.offset = new Point(0, GameState.bd1);
            break;

        case 2:
            if(GameState.poolBackdrop)
                Backdrop.offset = new Point(0, GameState.bd2);
            else
                Backdrop.offset = new Point(0, GameState.bd1);
            break;

        case 3:
            if(GameState.poolBackdrop)
                Backdrop.offset = new Point(0, GameState.bd3);
            else
                Backdrop.offset = new Point(0, GameState.bd2);
            break;
        }
    }

    /**
     * Paints the whole level onto RM.g2 in level coordinates: sky gradient first, then tiles, then
     * objects. In liteMode the scroll is zeroed for the duration and restored at the end, so that
     * edge painting and objects, which subtract the scroll, land at level positions.
     */
    public final void drawScene()
    {
        int sx = scrollX;
        int sy = scrollY;
        if(liteMode)
        {
            scrollX = 0;
            scrollY = 0;
        }
        // Walks up from the bottom two rows at a time, each band coloured by GameState.getGradient
        // for its own y over a 384-pixel height: y = 383 fills rows 381 and 382, and the final
        // pass, y = 1, fills rows -1 and 0.
        int y = 383;
        do
        {
            if(y <= 0)
                break;
            int rgb[] = GameState.getGradient(GameState.gr1[GameState.cnrt1], GameState.gr2[GameState.cnrt2], 384, y);
            RM.g2.setColor(rgb[0], rgb[1], rgb[2]);
            RM.g2.fillRect(0, y - 2, 768, 2);
            y -= 2;
        } while(true);
        // Tiles are drawn at level positions with no scroll; a negative index marks a partly
        // destroyed tile whose empty cells drawEdges repaints.
        for(int i = 0; i < 12; i++)
        {
            for(int j = 0; j < 24; j++)
                if(tiles[i][j] != 0)
                {
                    if(tiles[i][j] < 0)
                    {
                        RM.g2.drawImage(RM.tile[-tiles[i][j]], j * 32, i * 32, 20);
                        if(land)
                            drawEdges(RM.g2, i, j);
                    } else
                    {
                        RM.g2.drawImage(RM.tile[tiles[i][j]], j * 32, i * 32, 20);
                    }
                }

        }

        // Objects are drawn after the tiles so that they cover them.
        drawObjects(RM.g2);
        scrollX = sx;
        scrollY = sy;
    }

    // paints the sky back over the empty cells of a partly destroyed tile
    private void drawEdges(Graphics g2, int i, int j)
    {
        int rx = 0;
        int lx = 0;
        int border;
        // Two tiles share each int of a col row: even tile columns read bits 0 to 15, and odd ones
        // read bits 16 to 31.
        if(j % 2 == 1)
            border = 16;
        else
            border = 0;
        // For each of the 16 two-pixel rows in the tile, lx marks the start and rx the end of the
        // current run of empty cells, and a solid cell closes the run and paints it. Example: the
        // cells empty, empty, solid give a fill from j*32 to j*32+4 that is 2 pixels high.
        for(int k = 0; k < 16; k++)
        {
            rx = j * 32;
            lx = rx;
            for(int m = border; m < 16 + border; m++)
                if((col[i * 16 + k][j >> 1] & 1 << m) == 1 << m)
                {
                    if(lx - rx != 0)
                    {
                        int[] rgb = GameState.getGradient(GameState.gr1[GameState.cnrt1], GameState.gr2[GameState.cnrt2], 384, i * 32 + (k << 1));
                        g2.setColor(rgb[0], rgb[1], rgb[2]);
                        g2.fillRect(lx - scrollX, i * 32 + (k << 1) - scrollY, rx - lx, 2);
                    }
                    rx += 2;
                    lx = rx;
                } else
                {
                    rx += 2;
                }

            // Paints a run that reaches the right edge of the tile, which no solid cell closed.
            if(lx - rx != 0)
            {
                int[] rgb = GameState.getGradient(GameState.gr1[GameState.cnrt1], GameState.gr2[GameState.cnrt2], 384, i * 32 + (k << 1));
                g2.setColor(rgb[0], rgb[1], rgb[2]);
                g2.fillRect(lx - scrollX, i * 32 + (k << 1) - scrollY, rx - lx, 2);
            }
        }

    }

    /**
     * Draws the backdrop image, the drifting clouds, the animated water line and the solid water
     * below it, all shifted by the current scroll. Clouds move one step per call unless the game
     * is paused, and the water frame advances with game.frameTime.
     */
    public final void drawBackdrop(Graphics g2)
    {
        g2.drawImage(RM.bd, -scrollX, -scrollY, 0);
        if(GameState.showClouds && land_type != 3 && !GameState.unloadLevel)
        {
            for(int i = 0; i < cx1.length; i++)
            {
                if(!Game.pause)
                    cx1[i][0] += cx1[i][2];
                // Clouds wrap between -50 and 778, so they leave and come back fully outside the
                // 768-pixel level.
                if(cx1[i][0] > 778)
                    cx1[i][0] = -50;
                if(cx1[i][0] < -50)
                    cx1[i][0] = 778;
                int cloud = 0;
                // Even-numbered clouds draw animation frame 1 and odd ones draw frame 0.
                if(i % 2 == 0)
                    cloud = 1;
                int lx = cx1[i][0] - scrollX;
                int ty = cx1[i][1] - scrollY;
                // A cloud is drawn only when its screen position lies within the screen, widened
                // by skyAnim's origin.
                if(lx >= -GameState.skyAnim.originX && lx <= game.screenWidth && ty >= -GameState.skyAnim.originY && ty <= game.screenHeight)
                    GameState.skyAnim.drawFrame(g2, cloud, lx, ty);
            }

        }
        // The water frame advances once more than 80 ms of frame time has collected, and it wraps
        // after frame 5.
        if(!Game.pause)
            cx3 += game.frameTime;
        if(cx3 > 80)
        {
            cx3 = 0;
            cx2++;
        }
        if(cx2 > 5)
            cx2 = 0;
        int frame = cx2;
        // The 24 water pieces sit every 32 pixels along waterLevel, and each visible piece shows
        // the frame after the previous one, which staggers the waves along the line.
        for(int i = 0; i < 24; i++)
        {
            int lx = i * 32 - scrollX;
            int ty = waterLevel - scrollY;
            if(lx >= -GameState.skyAnim.originX && lx <= game.screenWidth && ty >= -GameState.skyAnim.originY && ty <= game.screenHeight)
            {
                GameState.waterAnim.drawFrame(g2, frame, lx, ty);
                frame++;
                if(frame > 5)
                    frame = 0;
            }
        }

        // Below the 16-pixel water strip the screen is filled solid down to its bottom. Example:
        // scrollY 100, screen height 320 and waterLevel 368 give a depth of 420 - 368 - 16 = 36
        // rows.
        if(scrollY + game.screenHeight > waterLevel + 16)
        {
            int depth = (scrollY + game.screenHeight) - waterLevel - 16;
            g2.setColor(8356065);
            g2.fillRect(0, game.screenHeight - depth, game.screenWidth, depth);
        }
    }

    /**
     * Builds a rough hill profile as points (x, height). One run rises by 2u per point over the
     * first half of the w columns. A second run walks back from the right end and rises the same
     * way, and every height is capped at h. For generate's call (64, 704, 352, 40): s = 640 / 40 =
     * 16 and u = 352 / 20 + 8 = 25. Point 7 is therefore (176, 350), later points are capped at
     * 352, the right run starts at (688, 50), and there are 39 points in all.
     */
    private static Vector getHeightmap(int l, int r, int h, int w)
    {
        int s = (r - l) / w;
        int u = h / (w >> 1);
        u += 8;
        int x = 0;
        int y = 0;
        Vector obj = new Vector();
        for(int i = 0; i < w >> 1; i++)
        {
            x = l + s * i;
            y = u * i << 1;
            if(y > h)
                y = h;
            obj.addElement(new Point(x, y));
        }

        for(int i = w - 1; i > w >> 1; i--)
        {
            x = l + s * i;
            y = u * (w - i) << 1;
            if(y > h)
                y = h;
            obj.addElement(new Point(x, y));
        }

        return obj;
    }

    /**
     * Moves each height to a random value from y - y/2 to y + y/4, then smooths the list in one
     * forward pass. Both steps change the same Point objects in place, so the input vector sees
     * the new values too, and the returned vector holds those same points in the same order.
     */
    private Vector getNext(Vector v)
    {
        Point p1 = null;
        Point p2 = null;
        Vector v1 = new Vector();
        Vector v2 = new Vector();
        for(int i = 0; i < v.size(); i++)
        {
            p1 = (Point)v.elementAt(i);
            int max = p1.y + (p1.y >> 2);
            int min = p1.y - (p1.y >> 1);
            p1.y = RM.random(min, max);
            v1.addElement(p1);
        }

        for(int i = 0; i < v1.size(); i++)
        {
            p1 = (Point)v1.elementAt(i);
            Point p0 = p1;
            Point p3 = p1;
            p2 = p1;
            // The first point uses itself as the previous neighbour, and the last uses
            // itself as the next. Points are updated in order, so the previous neighbour already
            // holds its new value. With prev 100, next 140 and y 120: r = 40, and y becomes 120 +
            // (40 - 120)/2 = 80.
            if(i - 1 >= 0)
                p0 = (Point)v1.elementAt(i - 1);
            if(i + 1 < v1.size())
                p3 = (Point)v1.elementAt(i + 1);
            int r = p3.y - p0.y;
            p2.y += (r - p2.y) >> 1;
            v2.addElement(p2);
        }

        return v2;
    }

    /**
     * Digs a shaft of large crater masks under each heightmap point at an even index from z1 up to
     * z2. Each shaft starts at y = 336 and rises in 32-pixel steps while y stays above 384 - p.y,
     * with each mask shifted left or right by up to 32 pixels at random. The method returns at
     * once when z1 is negative or z2 is past the list; generate passes z2 = z1 + 2, so each call
     * digs one column.
     */
    private void digColumns(int z1, int z2)
    {
        if(z1 < 0)
            return;
        if(z2 > objs.size())
            return;
        Point p = null;
        for(int i = z1; i < z2; i += 2)
        {
            p = (Point)objs.elementAt(i);
            for(int j = 336; j > 384 - p.y; j -= 32)
                if(RM.random(0, 2) == 1)
                    tryPlace((short)(p.x + RM.random(0, 32)), (short)j, (byte)3, 1);
                else
                    tryPlace((short)(p.x - RM.random(0, 32)), (short)j, (byte)3, 1);

        }

    }

    /**
     * Runs one stage of level generation per call, chosen by gen, and returns the new gen; init
     * must have filled tiles and col first. The stages carve the land shape into the all-set
     * bitmap and then invert it, so carved cells become solid. The tiles are then settled, and
     * further craters roughen the surface. The number of stages depends on objs.size(), which is
     * 39 for the fixed heightmap call.
     */
    public final int generate()
    {
        if(gen == 0)
        {
            // Stage 0 builds the hill profile and then places a row of large masks along y = 336
            // from x = 96 to 672, which carves the base of the land.
            objs = getHeightmap(64, 704, 352, 40);
            objs = getNext(objs);
            for(int i = 96; i < 704; i += 32)
                tryPlace((short)i, (short)336, (byte)3, 1);

            gen++;
            return gen;
        }
        if(gen == 1)
        {
            // Stage 1 places a 64-pixel crater at each point, centred at 384 - p.y, so taller
            // points reach higher. Heights below 32 are raised to 32 for good, which keeps each
            // centre at 352 or above so the crater ends at the level's bottom edge of 384.
            for(int i = 0; i < objs.size(); i++)
            {
                Point p = (Point)objs.elementAt(i);
                if(p.y < 32)
                    p.y = 32;
                tryPlace((short)p.x, (short)(384 - p.y), (byte)2, 1);
            }

            gen++;
            return gen;
        }
        // Stages 2 to 42 dig one column each: gen 2 digs point 0, gen 4 digs point 2, and so on,
        // and from gen 42 on, point 40 lies past the 39 points, so digColumns returns. Adding 2 to
        // 42 gives 44, which is cut back to 43 so that the next stage still runs.
        if(gen > 1 && gen < 43)
        {
            digColumns(gen - 2, gen + 2 - 2);
            gen += 2;
            if(gen > 43)
                gen = 43;
            return gen;
        }
        // Stage 43 runs updateAround on every second tile in both directions while carved cells
        // are still clear; with its 7x7 reach this covers every tile. It then flips every bit of
        // col, so the carved shape becomes solid ground and the rest becomes air.
        if(gen == 43)
        {
            for(int i = 0; i < 24; i += 2)
            {
                for(int j = 0; j < 12; j += 2)
                    updateAround((short)(i * 32), (short)(j * 32));

            }

            for(int i = 0; i < 192; i++)
            {
                for(int j = 0; j < 12; j++)
                {
                    for(int k = 0; k < 32; k++)
                        if((col[i][j] & 1 << k) == 1 << k)
                            col[i][j] &= ~(1 << k);
                        else
                            col[i][j] |= 1 << k;

                }

            }

            gen++;
            return gen;
        }
        // Stage 44 finishes the tiles from the result before the flip: a tile at 0 (fully carved,
        // now fully solid) gets a random negative index, a tile still positive (untouched, now
        // empty) becomes 0, and a negative tile (partly carved) stays as it is.
        if(gen == 44)
        {
            int i = 0;
            int j = 0;
            do
            {
                if(j >= 12)
                    break;
                if(tiles[j][i] == 0)
                    tiles[j][i] = (byte)-tileProb[RM.random(0, 39)];
                else
                if(tiles[j][i] > 0)
                    tiles[j][i] = 0;
                i++;
                if(i == 24)
                {
                    i = 0;
                    j++;
                }
            } while(true);
            gen++;
            return gen;
        }
        // Stage 45 steps x in 8-pixel steps from 48 to 64 pixels left of x = 384 to a bound about
        // as far to its right. For each x it looks down from y = 0 to 280 for the first solid cell
        // and blows a 64-pixel crater there.
        if(gen == 45)
        {
            // the upper bound is rolled again on every pass
            for(int i = 384 - RM.random(48, 64); i < 384 + RM.random(48, 64); i += 8)
            {
                for(int j = 0; j < 288; j += 8)
                    if(!isFree((short)i, (short)j))
                    {
                        tryPlace((short)i, (short)j, (byte)2, 1);
                        break;
                    }

            }

            gen++;
            return gen;
        }
        // Stages 46 to 45 + objs.size() take one heightmap point each. Each scans down the point's
        // x in 4-pixel steps to the first solid cell and puts a small crater there. When
        // RM.random(0, 3) returns 2, it adds three more craters 4, 8 and 12 pixels lower, shifted
        // 2 pixels to either side.
        if(gen < 46 + objs.size())
        {
            for(int i = gen - 46; i < gen - 46 + 1; i++)
            {
                Point p = (Point)objs.elementAt(i);
                if(p.y < 32)
                    p.y = 32;
                int j = 0;
                do
                {
                    if(j >= 384)
                        break;
                    if(!isFree((short)p.x, (short)j))
                    {
                        tryPlace((short)p.x, (short)j, (byte)1, 1);
                        if(RM.random(0, 3) == 2)
                        {
                            tryPlace((short)(p.x - 2), (short)(j + 4), (byte)1, 1);
                            tryPlace((short)(p.x + 2), (short)(j + 8), (byte)1, 1);
                            tryPlace((short)p.x, (short)(j + 12), (byte)1, 1);
                        }
                        break;
                    }
                    j += 4;
                } while(true);
            }

            gen++;
            return gen;
        }
        // Stage 47 + size goes down the level in 32-pixel bands and finds the leftmost solid cell
        // in each band, starting from x = 32. When RM.random(0, 3) returns 2, it bites a run of
        // five large craters 4 pixels apart into that cell, each up to 4 pixels higher than the
        // last, and then skips the next two bands.
        if(gen == 47 + objs.size())
        {
            for(int ty = 0; ty < 352; ty += 32)
            {
                for(int tx = 32; tx < 736; tx += 4)
                    if(!isFree((short)tx, (short)ty))
                    {
                        if(RM.random(0, 3) == 2)
                        {
                            int ty2 = ty;
                            for(int w = 0; w < 5; w++)
                            {
                                ty2 -= RM.random(0, 4);
                                tryPlace((short)(tx + w * 4), (short)ty2, (byte)2, 1);
                            }

                            ty += 64;
                        }
                        break;
                    }

            }

            gen++;
            return gen;
        }
        // Stage 48 + size mirrors the previous stage from the right, starting at x = 736 and
        // stepping left.
        if(gen == 48 + objs.size())
        {
            for(int ty = 0; ty < 352; ty += 32)
            {
                for(int tx = 736; tx > 32; tx -= 4)
                    if(!isFree((short)tx, (short)ty))
                    {
                        if(RM.random(0, 3) == 2)
                        {
                            int ty2 = ty;
                            for(int w = 0; w < 5; w++)
                            {
                                ty2 -= RM.random(0, 4);
                                tryPlace((short)(tx - w * 4), (short)ty2, (byte)2, 1);
                            }

                            ty += 64;
                        }
                        break;
                    }

            }

            gen++;
            return gen;
        }
        // Stage 49 + size drops the heightmap; any other value, including 46 + size, only advances
        // the counter.
        if(gen == 49 + objs.size())
        {
            objs = null;
            gen++;
            return gen;
        } else
        {
            gen++;
            return gen;
        }
    }

    /**
     * Each call with gen below 24 carves three large craters in tile column gen, at x = 15 + gen *
     * 32 and at y near baseY, 2 * baseY and 3 * baseY, each moved 16 pixels up or down or not at
     * all. Example: gen 5 and baseY 70 give x = 175 and y values near 70, 140 and 210. The call
     * after that settles every tile, redraws the scene and sets gen to 89.
     */
    public final int nextLand()
    {
        // baseY is rolled again on every call, so each column gets its own depths.
        short baseY = (short)RM.random(62, 82);
        int pad[] = {
            0, 16, -16
        };
        if(gen < 24)
        {
            for(int i = gen; i < gen + 1; i++)
            {
                tryPlace((short)(15 + i * 32), (short)(baseY + pad[RM.random(0, 2)]), (byte)2, 1);
                tryPlace((short)(15 + i * 32), (short)((baseY << 1) + pad[RM.random(0, 2)]), (byte)2, 1);
                tryPlace((short)(15 + i * 32), (short)(baseY * 3 + pad[RM.random(0, 2)]), (byte)2, 1);
            }

            gen++;
            return gen;
        }
        for(int i = 0; i < 24; i += 2)
        {
            for(int k = 0; k < 12; k += 2)
                updateAround((short)(i * 32), (short)(k * 32));

        }

        drawScene();
        gen = 89;
        return gen;
    }

    /**
     * Places two copies of each of the theme's two scene object types: 4 and 13 for theme 0, 5 and
     * 14 for theme 1, 6 and 15 for theme 2, and 7 and 16 for theme 3; any other theme gets none.
     * Each placement can fail once its attempts run out.
     */
    public final void fillObjects()
    {
        switch(land_type)
        {
        case 0:
            placeObject((byte)4);
            placeObject((byte)4);
            placeObject((byte)13);
            placeObject((byte)13);
            break;

        case 1:
            placeObject((byte)5);
            placeObject((byte)5);
            placeObject((byte)14);
            placeObject((byte)14);
            break;

        case 2:
            placeObject((byte)6);
            placeObject((byte)6);
            placeObject((byte)15);
            placeObject((byte)15);
            break;

        case 3:
            placeObject((byte)7);
            placeObject((byte)7);
            placeObject((byte)16);
            placeObject((byte)16);
            break;
        }
    }

    /**
     * Tries random anchors in x 32 to 636 and y 32 to 252 until tryPlace accepts one, and gives up
     * after the 101st attempt; init 0 keeps the ground-fit and overlap tests in tryPlace switched
     * on.
     */
    private void placeObject(byte obi)
    {
        boolean obj = false;
        byte i = 0;
        do
        {
            if(obj)
                break;
            i++;
            obj = tryPlace((short)RM.random(32, 636), (short)RM.random(32, 252), obi, 0);
            if(i > 100)
                obj = true;
        } while(true);
    }

    /**
     * Draws only the tiles in and around the visible window, widened by one tile on each side,
     * clamped to the 24x12 grid and shifted by the scroll; objects are drawn here only when land
     * is false.
     */
    public final void drawTiles(Graphics g2)
    {
        int startx = scrollX / 32 - 1;
        int starty = scrollY / 32 - 1;
        int endx = MathUtil.toTiles(scrollX + game.screenWidth) / 32 + 1;
        int endy = MathUtil.toTiles(scrollY + game.screenHeight) / 32 + 1;
        if(endx > 24)
            endx = 24;
        if(endy > 12)
            endy = 12;
        if(startx < 0)
            startx = 0;
        if(starty < 0)
            starty = 0;
        for(int i = starty; i < endy; i++)
        {
            for(int j = startx; j < endx; j++)
                if(tiles[i][j] != 0)
                {
                    if(tiles[i][j] < 0)
                    {
                        g2.drawImage(RM.tile[-tiles[i][j]], j * 32 - scrollX, i * 32 - scrollY, 20);
                        if(land)
                            drawEdges(g2, i, j);
                    } else
                    {
                        g2.drawImage(RM.tile[tiles[i][j]], j * 32 - scrollX, i * 32 - scrollY, 20);
                    }
                }

        }

        if(!land)
            drawObjects(g2);
    }

    /**
     * Centres the view on level point (x, y), then clamps it so the screen stays within 768 pixels
     * across and 448 down. Example: a screen width of 240 and x = 700 give 580, which is cut to
     * 768 - 240 = 528.
     */
    public final void getRect(int x, int y)
    {
        scrollX = x - (game.screenWidth >> 1);
        scrollY = y - (game.screenHeight >> 1);
        if(scrollX < 0)
            scrollX = 0;
        if(scrollX > 768 - game.screenWidth)
            scrollX = 768 - game.screenWidth;
        if(scrollY < 0)
            scrollY = 0;
        if(scrollY > 448 - game.screenHeight)
            scrollY = 448 - game.screenHeight;
    }

    public static int getScrollX()
    {
        return scrollX;
    }

    public static int getScrollY()
    {
        return scrollY;
    }

    // run-length decoded mask: a negative byte repeats the previous value that many times
    private void loadTiles(String file, int ts, Class class1)
    {
        byte b = 0;
        int row = 0;
        int column = 0;
        try
        {
            InputStream in = class1.getResourceAsStream(file);
            DataInputStream din = new DataInputStream(in);
            do
            {
                byte value;
                try
                {
                    value = din.readByte();
                }
                catch(EOFException eofe)
                {
                    // End of data is the only normal exit, and the stream is closed there.
                    din.close();
                    return;
                }
                // A non-negative byte is stored and remembered as the value to repeat. Example:
                // the bytes 2, -3 fill four cells with 2.
                if(value > -1)
                {
                    b = value;
                    themeMask[row][column] = value;
                    column++;
                } else
                {
                    // Each repeated cell wraps to the next row on its own, so a run may cross the
                    // end of a row.
                    for(int k = value; k < 0; k++)
                    {
                        themeMask[row][column] = b;
                        column++;
                        if(column == ts)
                        {
                            column = 0;
                            row++;
                        }
                    }

                }
                if(column == ts)
                {
                    column = 0;
                    row++;
                }
            } while(true);
        }
        catch(IOException ioex)
        {
            // Other read errors are only printed, and the mask keeps whatever had been read
            // before.
            System.out.println("IO Exception =: " + ioex);
        }
    }

    /**
     * Sorts each non-empty tile in the 7x7 block around the tile holding (x, y) by its count of
     * set col bits. A count of 0 empties the tile, a full 256 leaves it as it is, and any other
     * count makes a positive index negative so the tile is drawn with its edges. Tiles outside the
     * grid are skipped; for example, (64, 0) covers rows 0 to 3 and columns 0 to 5.
     */
    private void updateAround(short x, short y)
    {
        int i = x / 32;
        int j = y / 32;
        int all = 0;
        for(int k = j - 3; k < j + 4; k++)
        {
            for(int m = i - 3; m < i + 4; m++)
                if(k >= 0 && m >= 0 && k < 12 && m < 24)
                    if(tiles[k][m] != 0)
                    {
                        all = getCollisions(m, k);
                        if(all == 0)
                            tiles[k][m] = 0;
                        else
                        if(all != 256 && tiles[k][m] > 0)
                            tiles[k][m] = (byte)-tiles[k][m];
                    }

        }

    }

    /**
     * Counts the set bits in the 16x16 cells of tile column x and row y, giving 0 to 256; it reads
     * the same half of int x/2 that drawEdges uses.
     */
    private static int getCollisions(int x, int y)
    {
        int border;
        if(x % 2 == 1)
            border = 16;
        else
            border = 0;
        int obj = 0;
        for(int k = 0; k < 16; k++)
        {
            for(int i = border; i < 16 + border; i++)
                if((col[y * 16 + k][x >> 1] & 1 << i) == 1 << i)
                    obj++;

        }

        return obj;
    }

    /**
     * Places a crater (types 1 to 3), a scene object (types 4 to 7 and 12 up) or a girder (types 8
     * to 11) with (x, y) as its anchor, and returns whether it was placed. A crater needs solid
     * ground at the anchor unless init is 1. A scene object must pass the fit test below and must
     * not overlap an earlier scene object. A girder needs an empty anchor cell. Scene objects and
     * girders are added to objects, while craters only change col.
     */
    public final boolean tryPlace(short x, short y, byte obt, int init)
    {
        int ctx = scrollX;
        int cty = scrollY;
        if(liteMode)
        {
            scrollX = 0;
            scrollY = 0;
        }
        // Odd coordinates are rounded up to even, since a cell is 2 pixels wide.
        if(x % 2 == 1)
            x++;
        if(y % 2 == 1)
            y++;
        // Example: x = 101 and y = 50 become x = 102, which gives row 25, int 51 / 32 = 1 and bit
        // 19.
        int th = y >> 1;
        int tx = (x >> 1) / 32;
        int bit = (x >> 1) - tx * 32;
        if(obt < 4)
        {
            if((col[th][tx] & 1 << bit) == 1 << bit || init == 1)
            {
                // The crater masks are 32, 64 and 96 pixels across, and bec holds half of each for
                // types 1 to 3, so the crater is centred on the anchor.
                stamp((short)(x - bec[obt]), (short)(y - bec[obt]), obt);
                scrollX = ctx;
                scrollY = cty;
                return true;
            }
        } else
        if(obt <= 7 || obt >= 12)
        {
            // The fit test reads row th + 1, the cells just under the anchor, and a run that
            // crosses into the next int moves tx on.
            if(th + 1 >= 192)
                return false;
            // needs four solid cells below followed by four empty ones
            boolean fits = true;
            for(int i = 0; i < 4; i++)
            {
                if((col[th + 1][tx] & 1 << bit) != 1 << bit)
                {
                    fits = false;
                    break;
                }
                bit++;
                if(bit >= 32)
                {
                    bit = 0;
                    tx++;
                    if(tx >= 12)
                    {
                        fits = false;
                        break;
                    }
                }
            }

            for(int i = 0; i < 4; i++)
            {
                if((col[th + 1][tx] & 1 << bit) == 1 << bit)
                {
                    fits = false;
                    break;
                }
                bit++;
                if(bit >= 32)
                {
                    bit = 0;
                    tx++;
                    if(tx >= 12)
                    {
                        fits = false;
                        break;
                    }
                }
            }

            if(fits)
            {
                // Overlap test against every earlier object of type 4 and up: the candidate's box,
                // wh[obt] wide and wp[obt] high from its anchor, must not touch the stored
                // object's box, whose anchor is recovered by adding its bec and sec offsets back
                // to its top-left.
                for(int i = 0; i < objects.size(); i++)
                {
                    Entry loc = (Entry)objects.elementAt(i);
                    if(loc.type > 3)
                    {
                        int wx = loc.x + bec[loc.type];
                        int hy = loc.y + sec[loc.type];
                        if(x <= wx + wh[loc.type] && wx <= x + wh[obt] && y <= hy + wp[loc.type] && hy <= y + wp[obt])
                            fits = false;
                    }
                }

            }
            if(fits)
            {
                // Stored at top-left = anchor minus bec and sec, which is the position stamp and
                // Entry.draw use.
                Entry obe = new Entry((short)(x - bec[obt]), (short)(y - sec[obt]), obt);
                objects.addElement(obe);
                stamp(obe.x, obe.y, obe.type);
                // Tiles are re-sorted only after scene objects; craters and girders leave that to
                // the caller.
                if(wholeDamage || !liteMode)
                    updateAround(x, y);
                scrollX = ctx;
                scrollY = cty;
                return true;
            }
        } else
        if((col[th][tx] & 1 << bit) != 1 << bit)
        {
            // Girders are placed only on an empty anchor cell, with no overlap test.
            Entry obe = new Entry((short)(x - bec[obt]), (short)(y - sec[obt]), obt);
            objects.addElement(obe);
            stamp(obe.x, obe.y, obe.type);
            scrollX = ctx;
            scrollY = cty;
            return true;
        }
        scrollX = ctx;
        scrollY = cty;
        return false;
    }

    /**
     * Writes the mask of type obt into col with its top-left at (x, y), and in liteMode paints the
     * object image onto RM.g2. Craters only clear bits, while scene objects and girders go through
     * getMask, which can clear or set bits. A mask cell past the right edge of the grid ends that
     * row, and inLimits skips cells above, below or left of the grid.
     */
    private void stamp(short x, short y, byte obt)
    {
        int j = y >> 1;
        int n = (x >> 1) / 32;
        int m = (x >> 1) - n * 32;
        switch(obt)
        {
        case 1:
            for(int i = 0; i < 16; i++)
            {
                for(int k = 0; k < 16; k++)
                {
                    // smallCrater packs two 16-cell rows into each int, so row i is word i >> 1.
                    // Java uses only the low 5 bits of a shift count, so 1 << (k + i * 16) picks
                    // bit k for even rows and bit k + 16 for odd ones.
                    if(inLimits(n, j + i, m) && (smallCrater[i >> 1] & 1 << (k + i * 16)) == 1 << (k + i * 16))
                    {
                        // Only when wholeDamage is off in liteMode, and only for cells that were
                        // solid, is the sky gradient painted over the cell in the buffer, so the
                        // baked image shows the new hole.
                        if(!wholeDamage && liteMode && (col[j + i][n] & 1 << m) == 1 << m)
                        {
                            int[] rgb = GameState.getGradient(GameState.gr1[GameState.cnrt1], GameState.gr2[GameState.cnrt2], 384, y + (i << 1));
                            RM.g2.setColor(rgb[0], rgb[1], rgb[2]);
                            RM.g2.fillRect(x + (k << 1), y + (i << 1), 2, 2);
                        }
                        col[j + i][n] &= ~(1 << m);
                    }
                    m++;
                    if(m >= 32)
                    {
                        m = 0;
                        n++;
                        if(n >= 12)
                            break;
                    }
                }

                // The cell position returns to the left edge of the mask for the next row.
                n = (x >> 1) / 32;
                m = (x >> 1) - n * 32;
            }

            break;

        case 2:
            for(int i = 0; i < 32; i++)
            {
                for(int k = 0; k < 32; k++)
                {
                    if(inLimits(n, j + i, m) && (largeCrater[i] & 1 << k) == 1 << k)
                    {
                        if(!wholeDamage && liteMode && (col[j + i][n] & 1 << m) == 1 << m)
                        {
                            int[] rgb = GameState.getGradient(GameState.gr1[GameState.cnrt1], GameState.gr2[GameState.cnrt2], 384, y + (i << 1));
                            RM.g2.setColor(rgb[0], rgb[1], rgb[2]);
                            RM.g2.fillRect(x + (k << 1), y + (i << 1), 2, 2);
                        }
                        col[j + i][n] &= ~(1 << m);
                    }
                    m++;
                    if(m >= 32)
                    {
                        m = 0;
                        n++;
                        if(n >= 12)
                            break;
                    }
                }

                n = (x >> 1) / 32;
                m = (x >> 1) - n * 32;
            }

            break;

        case 3:
            for(int i = 0; i < 48; i++)
            {
                for(int k = 0; k < 48; k++)
                {
                    // Type 3 uses the 48x48 mask held in rgba, and a cell value of 1 clears the
                    // bit.
                    if(inLimits(n, j + i, m) && rgba[i][k] == 1)
                    {
                        if(!wholeDamage && liteMode && (col[j + i][n] & 1 << m) == 1 << m)
                        {
                            int[] rgb = GameState.getGradient(GameState.gr1[GameState.cnrt1], GameState.gr2[GameState.cnrt2], 384, y + (i << 1));
                            RM.g2.setColor(rgb[0], rgb[1], rgb[2]);
                            RM.g2.fillRect(x + (k << 1), y + (i << 1), 2, 2);
                        }
                        col[j + i][n] &= ~(1 << m);
                    }
                    m++;
                    if(m >= 32)
                    {
                        m = 0;
                        n++;
                        if(n >= 12)
                            break;
                    }
                }

                n = (x >> 1) / 32;
                m = (x >> 1) - n * 32;
            }

            break;

        case 4:
            // getMask takes the mask number, its row count and its cells per row; type 4 is 36
            // rows of 48 cells, which is 96 pixels wide and 72 tall.
            getMask(0, 36, 48, x, y);
            if(liteMode)
                RM.g2.drawImage(RM.win, x, y, 20);
            break;

        case 5:
            getMask(1, 46, 48, x, y);
            if(liteMode)
                RM.g2.drawImage(RM.buddha, x, y, 20);
            break;

        case 6:
            getMask(2, 64, 64, x, y);
            if(liteMode)
                RM.g2.drawImage(RM.buddha2, x, y, 20);
            break;

        // Type 7 changes col but draws no image here; Entry.draw shows it later.
        case 7:
            getMask(3, 40, 48, x, y);
            break;

        case 8:
            getMask(10, 16, 16, x, y);
            if(liteMode)
            {
                GameState.girderAnim.drawFrame(RM.g2, 0, x, y);
                RM.g2.setClip(0, 0, 768, 384);
            }
            break;

        case 9:
            getMask(12, 16, 16, x, y);
            if(liteMode)
            {
                GameState.girderAnim.drawFrame(RM.g2, 1, x, y);
                RM.g2.setClip(0, 0, 768, 384);
            }
            break;

        case 10:
            getMask(11, 16, 16, x, y);
            if(liteMode)
            {
                GameState.girderAnim.drawFrame(RM.g2, 2, x, y);
                RM.g2.setClip(0, 0, 768, 384);
            }
            break;

        case 11:
            getMask(13, 16, 16, x, y);
            if(liteMode)
            {
                GameState.girderAnim.drawFrame(RM.g2, 3, x, y);
                RM.g2.setClip(0, 0, 768, 384);
            }
            break;

        case 13:
            getMask(5, 56, 48, x, y);
            if(liteMode)
                RM.g2.drawImage(RM.ninth, x, y, 20);
            break;

        case 14:
            getMask(6, 48, 64, x, y);
            if(liteMode)
                RM.g2.drawImage(RM.devtree, x, y, 20);
            break;

        case 15:
            getMask(7, 40, 48, x, y);
            if(liteMode)
                RM.g2.drawImage(RM.hilltop3, x, y, 20);
            break;

        case 16:
            getMask(8, 48, 48, x, y);
            if(liteMode)
                RM.g2.drawImage(RM.fakeboulder, x, y, 20);
            break;

        default:
            break;
        }
        // Drops the mask buffer after every stamp; rgba still refers to the constructor's mask, so
        // type 3 keeps working.
        themeMask = (byte[][])null;
    }

    /**
     * Checks whether a girder (types 8 to 11) with its top-left at (x, y) would cover solid
     * ground. It loads that girder's 16x16 mask and returns false when any cell with value 2 meets
     * a set col bit, without changing col. Any other type returns true with no check. The mask
     * buffer is dropped and a garbage collection requested before returning.
     */
    public final boolean canPlace(short x, short y, byte obt)
    {
        int j = y >> 1;
        int n = (x >> 1) / 32;
        int m = (x >> 1) - n * 32;
        boolean obj = true;
        switch(obt)
        {
        case 8:
            themeMask = new byte[16][16];
            loadTiles("/res/theme_girderh.dat", 16, getClass());
            for(int i = 0; i < 16; i++)
            {
                for(int k = 0; k < 16; k++)
                {
                    if(inLimits(n, j + i, m) && themeMask[i][k] == 2 && (col[j + i][n] & 1 << m) == 1 << m)
                        obj = false;
                    m++;
                    if(m >= 32)
                    {
                        m = 0;
                        n++;
                        if(n >= 12)
                            break;
                    }
                }

                n = (x >> 1) / 32;
                m = (x >> 1) - n * 32;
            }

            break;

        case 9:
            themeMask = new byte[16][16];
            loadTiles("/res/theme_girderd.dat", 16, getClass());
            for(int i = 0; i < 16; i++)
            {
                for(int k = 0; k < 16; k++)
                {
                    if(inLimits(n, j + i, m) && themeMask[i][k] == 2 && (col[j + i][n] & 1 << m) == 1 << m)
                        obj = false;
                    m++;
                    if(m >= 32)
                    {
                        m = 0;
                        n++;
                        if(n >= 12)
                            break;
                    }
                }

                n = (x >> 1) / 32;
                m = (x >> 1) - n * 32;
            }

            break;

        case 10:
            themeMask = new byte[16][16];
            loadTiles("/res/theme_girderv.dat", 16, getClass());
            for(int i = 0; i < 16; i++)
            {
                for(int k = 0; k < 16; k++)
                {
                    if(inLimits(n, j + i, m) && themeMask[i][k] == 2 && (col[j + i][n] & 1 << m) == 1 << m)
                        obj = false;
                    m++;
                    if(m >= 32)
                    {
                        m = 0;
                        n++;
                        if(n >= 12)
                            break;
                    }
                }

                n = (x >> 1) / 32;
                m = (x >> 1) - n * 32;
            }

            break;

        case 11:
            themeMask = new byte[16][16];
            loadTiles("/res/theme_girderd2.dat", 16, getClass());
            for(int i = 0; i < 16; i++)
            {
                for(int k = 0; k < 16; k++)
                {
                    if(inLimits(n, j + i, m) && themeMask[i][k] == 2 && (col[j + i][n] & 1 << m) == 1 << m)
                        obj = false;
                    m++;
                    if(m >= 32)
                    {
                        m = 0;
                        n++;
                        if(n >= 12)
                            break;
                    }
                }

                n = (x >> 1) / 32;
                m = (x >> 1) - n * 32;
            }

            break;

        default:
            break;
        }
        themeMask = (byte[][])null;
        System.gc();
        return obj;
    }

    // mask value 1 clears a collision bit, 2 sets it
    private void getMask(int s, int w, int h, short x, short y)
    {
        int j = y >> 1;
        int n = (x >> 1) / 32;
        int m = (x >> 1) - n * 32;
        // The buffer is w rows of h cells, and loadTiles is told h cells per row to match.
        themeMask = new byte[w][h];
        // s picks the resource file; any other value leaves the buffer all 0, which changes no
        // bits.
        switch(s)
        {
        case 0:
            loadTiles("/res/theme1_obj1.dat", h, getClass());
            break;

        case 1:
            loadTiles("/res/theme2_obj1.dat", h, getClass());
            break;

        case 2:
            loadTiles("/res/theme3_obj1.dat", h, getClass());
            break;

        case 3:
            loadTiles("/res/theme4_obj1.dat", h, getClass());
            break;

        case 4:
            loadTiles("/res/theme5_obj1.dat", h, getClass());
            break;

        case 5:
            loadTiles("/res/theme1_obj2.dat", h, getClass());
            break;

        case 6:
            loadTiles("/res/theme2_obj2.dat", h, getClass());
            break;

        case 7:
            loadTiles("/res/theme3_obj2.dat", h, getClass());
            break;

        case 8:
            loadTiles("/res/theme4_obj2.dat", h, getClass());
            break;

        case 9:
            loadTiles("/res/theme5_obj2.dat", h, getClass());
            break;

        case 10:
            loadTiles("/res/theme_girderh.dat", h, getClass());
            break;

        case 11:
            loadTiles("/res/theme_girderv.dat", h, getClass());
            break;

        case 12:
            loadTiles("/res/theme_girderd.dat", h, getClass());
            break;

        case 13:
            loadTiles("/res/theme_girderd2.dat", h, getClass());
            break;

        default:
            break;
        }
        for(int i = 0; i < w; i++)
        {
            for(int k = 0; k < h; k++)
            {
                // A cell value of 0 leaves that cell unchanged.
                if(inLimits(n, j + i, m))
                    if(themeMask[i][k] == 1)
                        col[j + i][n] &= ~(1 << m);
                    else
                    if(themeMask[i][k] == 2)
                        col[j + i][n] |= 1 << m;
                m++;
                if(m >= 32)
                {
                    m = 0;
                    n++;
                    if(n >= 12)
                        break;
                }
            }

            n = (x >> 1) / 32;
            m = (x >> 1) - n * 32;
        }

    }

    /**
     * True only for a cell inside the grid whose bit is clear, so anything outside the level
     * counts as not free. Example: y = -1 gives row -1 and false.
     */
    public static boolean isFree(short x, short y)
    {
        int th = y >> 1;
        int tx = (x >> 1) / 32;
        int bit = (x >> 1) - tx * 32;
        boolean free = false;
        if(inLimits(tx, th, bit) && (col[th][tx] & 1 << bit) != 1 << bit)
            free = true;
        return free;
    }

    /**
     * Draws in placing order with the current scroll; Entry.draw culls only craters.
     */
    private void drawObjects(Graphics g2)
    {
        for(int i = 0; i < objects.size(); i++)
        {
            Entry obe = (Entry)objects.elementAt(i);
            obe.draw(g2, (short)scrollX, (short)scrollY);
        }

    }

    /**
     * Prepares the level for one of three starts, checked in order: a saved slot (slot - 1 passed
     * to loadSlot), a stage reload (currentLevel - 1 passed to loadStage) or a new game. Every
     * branch sets wholeDamage, rolls the gradient and clouds again and empties objects. Nothing
     * runs when all three flags are false.
     */
    public final void loadGame()
    {
        if(GameState.canLoad)
        {
            wholeDamage = true;
            GameState.cnrt1 = (byte)RM.random(0, 2);
            GameState.cnrt2 = (byte)RM.random(0, 2);
            RM.loadSlot((byte)(GameState.slot - 1));
            for(int i = 0; i < cx1.length; i++)
            {
                cx1[i][0] = RM.random(0, 768);
                cx1[i][1] = RM.random(0, 16);
                if(RM.random(0, 1) == 1)
                    cx1[i][2] = RM.random(1, 2);
                else
                    cx1[i][2] = -RM.random(1, 2);
            }

            objects = new Vector();
            objs = null;
        } else
        if(GameState.unloadLevel)
        {
            wholeDamage = true;
            GameState.cnrt1 = (byte)RM.random(0, 2);
            GameState.cnrt2 = (byte)RM.random(0, 2);
            RM.loadStage((byte)(GameState.currentLevel - 1));
            for(int i = 0; i < cx1.length; i++)
            {
                cx1[i][0] = RM.random(0, 768);
                cx1[i][1] = RM.random(0, 16);
                if(RM.random(0, 1) == 1)
                    cx1[i][2] = RM.random(1, 2);
                else
                    cx1[i][2] = -RM.random(1, 2);
            }

            objects = new Vector();
            objs = null;
        } else
        if(GameState.newGame)
        {
            // The theme comes from RM.random(0, 2), and the tile texture is cut again to match it.
            land_type = (byte)RM.random(0, 2);
            GameState.showClouds = true;
            startMode = 1;
            wholeDamage = true;
            GameState.cnrt1 = (byte)RM.random(0, 2);
            GameState.cnrt2 = (byte)RM.random(0, 2);
            RM.tile = GameState.splitImage(getThemeImage(), 0, 0, GameState.iw, GameState.ih, 32, 32);
            // the top two tile rows are left as they are
            int y = 2;
            int x = 0;
            do
            {
                if(y >= 12)
                    break;
                tiles[y][x] = tileProb[RM.random(0, 39)];
                x++;
                if(x == 24)
                {
                    x = 0;
                    y++;
                }
            } while(true);
            // Cell rows 0 to 31, the top 64 pixels, start empty, and all other rows start solid.
            x = 0;
            y = 0;
            do
            {
                if(y >= 192)
                    break;
                if(y < 32)
                    col[y][x] = 0;
                else
                    col[y][x] = -1;
                x++;
                if(x == 12)
                {
                    x = 0;
                    y++;
                }
            } while(true);
            for(int i = 0; i < cx1.length; i++)
            {
                cx1[i][0] = RM.random(0, 768);
                cx1[i][1] = RM.random(0, 16);
                if(RM.random(0, 1) == 1)
                    cx1[i][2] = RM.random(1, 2);
                else
                    cx1[i][2] = -RM.random(1, 2);
            }

            objects = new Vector();
            startMode = 1;
            objs = null;
        }
    }

    /**
     * Valid ranges: row 0 to 191, int 0 to 11 and bit 0 to 31.
     */
    public static boolean inLimits(int tx, int ty, int bit)
    {
        if(ty < 0 || ty >= 192)
            return false;
        if(tx < 0 || tx >= 12)
            return false;
        if(bit < 0 || bit >= 32)
            return false;
        else
            return true;
    }

    /**
     * Raises the water by 20 pixels over 2 seconds and returns true once the rise is over, so it
     * must be called every frame until then. The first call only records the start time and level
     * and creates GameScreens.dwm with no sprite. Later calls set waterLevel from GameState.lerp,
     * given the start time, 0x7d0 (2000 ms) and the two levels. Afterwards t is back at 0, so the
     * next call starts a new rise.
     */
    public final boolean drownWorms()
    {
        if(t == 0L)
        {
            t = System.currentTimeMillis();
            GameScreens.dwm = new Worm(game, RM, 6, 384, waterLevel, 100, (byte)0);
            GameScreens.dwm.sprite = null;
            lastWaterLevel = waterLevel;
        } else
        {
            long elap = (t + 2000L) - System.currentTimeMillis();
            if(elap <= 0L)
            {
                t = 0L;
                return true;
            }
            waterLevel = GameState.lerp(System.currentTimeMillis(), t, 0x7d0, lastWaterLevel, lastWaterLevel - 20);
        }
        return false;
    }

    /**
     * Clears every bit, so isFree reports every cell inside the level as free.
     */
    public static void clearCollision()
    {
        int x = 0;
        int y = 0;
        do
        {
            if(y >= 192)
                break;
            col[y][x] = 0;
            x++;
            if(x == 12)
            {
                x = 0;
                y++;
            }
        } while(true);
    }

    /**
     * Gives every tile a random negative index, so all tiles draw with drawEdges and show whatever
     * col holds; l and i both count columns and reset together.
     */
    public final void fillTerrain()
    {
        int l = 0;
        int m = 0;
        int i = 0;
        do
        {
            if(m >= 12)
                break;
            tiles[m][i] = (byte)-tileProb[RM.random(0, 39)];
            l++;
            i++;
            if(l == 24)
            {
                l = 0;
                i = 0;
                m++;
            }
        } while(true);
    }

    /**
     * Advances the shared stage counter by one and puts the water back at 368.
     */
    public static int goDeeper()
    {
        gen++;
        waterLevel = 368;
        return gen;
    }

    /**
     * A second builder that runs one stage per call on gen. Stages 0 to 5 carve a row of large
     * craters at y = 62 + 32 * gen, from tile column gen to column 23 - gen, so each row is
     * narrower than the one above; for example, gen 2 gives y = 126 and columns 2 to 21. Stages 6
     * to 17 carve two craters at x = 368 and 400, each stage one 32-pixel step lower. Stage 50
     * settles the tiles, and every other stage only advances gen and resets the water to 368.
     */
    public final int generateContinuousLevel()
    {
        short startx = (short)gen;
        byte height = 62;
        int j = ((short)(height + gen * 32));
        if(gen < 6)
        {
            for(int i = startx; i < 24 - gen; i++)
                tryPlace((short)(15 + i * 32), (short)j, (byte)2, 1);

            gen++;
            return gen;
        }
        if(gen < 18)
        {
            for(int i = 0; i < 2; i++)
                tryPlace((short)(368 + ((i << 5) & 0xffff)), (short)((gen - 6) * 32), (byte)2, 1);

            gen++;
            return gen;
        }
        if(gen == 50)
        {
            for(int i = 0; i < 24; i += 2)
            {
                for(int k = 0; k < 12; k += 2)
                    updateAround((short)(i * 32), (short)(k * 32));

            }

            gen++;
            return gen;
        } else
        {
            gen++;
            waterLevel = 368;
            return gen;
        }
    }

    // run-length coded mask: 0 clears and 1 sets a 2x2 block of collision bits,
    // a negative byte repeats the previous value that many times
    public final void loadExternalMask(String file, int w, int x, int y)
    {
        // column and row count cells and move by 2 for each decoded value, so w is the mask width
        // in cells and should be even, because a row wraps only when column equals w exactly.
        byte b = 0;
        int row = 0;
        int column = 0;
        try
        {
            InputStream in = getClass().getResourceAsStream(file);
            DataInputStream din = new DataInputStream(in);
            do
            {
                byte value;
                try
                {
                    value = din.readByte();
                }
                catch(EOFException eofe)
                {
                    // End of data ends the load and closes the stream.
                    din.close();
                    return;
                }
                if(value > -1)
                {
                    b = value;
                    if(value == 0)
                    {
                        int dx = 0;
                        int dy = 0;
                        for(int n = 0; n < 4; n++)
                        {
                            // Mask cell (column + dx, row + dy) lands on the pixel offset by (x,
                            // y). Example: x = 10, y = 20, column 4, dx 1, row 0 and dy 0 give px
                            // = 20 and ty = 10, which is bit 10 of col[10][0].
                            int px = x + ((column + dx) << 1);
                            int ty = (y + ((row + dy) << 1)) >> 1;
                            int tx = (px >> 1) / 32;
                            int bit = (px >> 1) - tx * 32;
                            if(inLimits(tx, ty, bit))
                                col[ty][tx] &= ~(1 << bit);
                            dx++;
                            if(dx > 1)
                            {
                                dx = 0;
                                dy++;
                            }
                        }
                    } else
                    if(value == 1)
                    {
                        int dx = 0;
                        int dy = 0;
                        for(int n = 0; n < 4; n++)
                        {
                            int px = x + ((column + dx) << 1);
                            int ty = (y + ((row + dy) << 1)) >> 1;
                            int tx = (px >> 1) / 32;
                            int bit = (px >> 1) - tx * 32;
                            if(inLimits(tx, ty, bit))
                                col[ty][tx] |= 1 << bit;
                            dx++;
                            if(dx > 1)
                            {
                                dx = 0;
                                dy++;
                            }
                        }
                    }
                    // Values other than 0 and 1 still take a 2-cell step and leave those cells
                    // unchanged, and a later run repeats them the same way.
                    column += 2;
                } else
                {
                    // A run repeats the last non-negative value -value times and wraps to the next
                    // 2-cell row at w.
                    for(int k = value; k < 0; k++)
                    {
                        if(b == 0)
                        {
                            int dx = 0;
                            int dy = 0;
                            for(int n = 0; n < 4; n++)
                            {
                                int px = x + ((column + dx) << 1);
                                int ty = (y + ((row + dy) << 1)) >> 1;
                                int tx = (px >> 1) / 32;
                                int bit = (px >> 1) - tx * 32;
                                if(inLimits(tx, ty, bit))
                                    col[ty][tx] &= ~(1 << bit);
                                dx++;
                                if(dx > 1)
                                {
                                    dx = 0;
                                    dy++;
                                }
                            }
                        } else
                        if(b == 1)
                        {
                            int dx = 0;
                            int dy = 0;
                            for(int n = 0; n < 4; n++)
                            {
                                int px = x + ((column + dx) << 1);
                                int ty = (y + ((row + dy) << 1)) >> 1;
                                int tx = (px >> 1) / 32;
                                int bit = (px >> 1) - tx * 32;
                                if(inLimits(tx, ty, bit))
                                    col[ty][tx] |= 1 << bit;
                                dx++;
                                if(dx > 1)
                                {
                                    dx = 0;
                                    dy++;
                                }
                            }
                        }
                        column += 2;
                        if(column == w)
                        {
                            column = 0;
                            row += 2;
                        }
                    }

                }
                if(column == w)
                {
                    column = 0;
                    row += 2;
                }
            } while(true);
        }
        catch(IOException ioex)
        {
            System.out.println("IO Exception =: " + ioex);
        }
    }


    /**
     * One placed scene object or girder: x and y are its top-left in level pixels, and type is its
     * object type. As an inner class it reads the enclosing Terrain's game and RM.
     */
    class Entry
    {

        public short x;
        public short y;
        byte type;

        Entry(short x, short y, byte type)
        {
            this.x = x;
            this.y = y;
            this.type = type;
        }

        /**
         * Draws at the level position minus (sx, sy). Only crater types 1 to 3 are culled, with a
         * margin of 32, 64 or 96 pixels; other types are always drawn, and type 12 draws nothing.
         */
        public final void draw(Graphics g2, short sx, short sy)
        {
            int w = x - sx;
            int h = y - sy;
            switch(type)
            {
            case 1:
                if(w + 32 >= 0 && w - 32 <= game.screenWidth && h + 32 >= 0 && h - 32 <= game.screenHeight)
                    g2.drawImage(RM.smallHole, w, h, 20);
                break;

            case 2:
                if(w + 64 >= 0 && w - 64 <= game.screenWidth && h + 64 >= 0 && h - 64 <= game.screenHeight)
                    g2.drawImage(RM.mediumHole, w, h, 20);
                break;

            case 3:
                if(w + 96 >= 0 && w - 96 <= game.screenWidth && h + 96 >= 0 && h - 96 <= game.screenHeight)
                    g2.drawImage(RM.largeHole, w, h, 20);
                break;

            case 4:
                g2.drawImage(RM.win, w, h, 20);
                break;

            case 5:
                g2.drawImage(RM.buddha, w, h, 20);
                break;

            case 6:
                g2.drawImage(RM.buddha2, w, h, 20);
                break;

            case 7:
                g2.drawImage(RM.testtube, w, h, 20);
                break;

            case 8:
                GameState.girderAnim.drawFrame(g2, 0, w, h);
                break;

            case 9:
                GameState.girderAnim.drawFrame(g2, 1, w, h);
                break;

            case 10:
                GameState.girderAnim.drawFrame(g2, 2, w, h);
                break;

            case 11:
                GameState.girderAnim.drawFrame(g2, 3, w, h);
                break;

            case 12:
                break;

            case 13:
                g2.drawImage(RM.ninth, w, h, 20);
                break;

            case 14:
                g2.drawImage(RM.devtree, w, h, 20);
                break;

            case 15:
                g2.drawImage(RM.hilltop3, w, h, 20);
                break;

            case 16:
                g2.drawImage(RM.fakeboulder, w, h, 20);
                break;

            default:
                break;
            }
        }
    }

}
