/*
 * Keeps a 768x384-pixel terrain as a static bit grid of 192 rows by 12 ints, one bit per 2x2-pixel
 * cell, where a set bit is solid and is drawn with the image d.n_3. The generator methods
 * nextStep, stepArcs and advanceStep2 are meant to be called repeatedly. Each call does one stage
 * keyed on the shared static step counter and returns the new value. They carve or build terrain
 * by stamping shapes through tryPlace, placeTile and fillTile, which take shape data from built-in
 * masks or from run-length-encoded resources that loadTile decodes into tileData. setup fills the
 * grid solid and reseeds the drifting sprites before a run, and paint draws terrain, sprites, an
 * animated strip at baseY and a filled band below it, all offset by the static scroll that
 * setScroll sets.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ao {
    /**
     * Its Exceptions_3 and Code_10 serve as the view width and height in paint, setScroll and
     * drawBackground, and its Exceptions_2 is added to the animation timer on each paint.
     */
    private af screen;
    /**
     * Every value used for generation jitter, sprite placement and theme choice comes from
     * reader.Code(low, high).
     */
    private d reader;
    /**
     * The scroll offsets are static, so all instances and the static getters share one view
     * position.
     */
    private static int scrollX;
    private static int scrollY;
    /**
     * Scratch buffer that loadTile writes into; fillTile and canPlace allocate it per call, and
     * placeTile and canPlace set it back to null afterwards.
     */
    public byte[][] tileData;
    /**
     * Small crater shape (type 1): a 16x16-cell stamp packed two rows per int, even rows in bits
     * 0-15 and odd rows in bits 16-31.
     */
    public static final int[] edgeMasks = {
            267387840, 1073496060, 2147385342, -1, -1, 2147385342, 1073496060, 62918640
    };
    /**
     * Medium crater shape (type 2): a 32x32-cell stamp with one row per int, bit c set where
     * column c is carved.
     */
    public static final int[] rowMasks = {
            516096, 4193280, 16776960, 67108800, 134217696, 268435440, 536870904, 536870904,
            1073741820, 1073741820, 2147483646, 2147483646, 2147483646, -1, -1, -1,
            -1, -1, -1, 2147483646, 2147483646, 2147483646, 1073741820, 1073741820,
            536870904, 536870904, 268435440, 134217696, 67108800, 16776960, 4193280, 516096
    };
    /**
     * Alias of the 48x48 shape loaded in the constructor; it keeps that shape reachable for type-3
     * stamps after placeTile nulls tileData.
     */
    public byte[][] tileCopy;
    /**
     * Per-type pixel offset that tryPlace subtracts from both coordinates so a stamp is centred on
     * the given point; for types 1 to 3 it is half the stamp's size in pixels (16, 32 and 48 cells
     * of 2 pixels give 32, 64 and 96).
     */
    public static short[] offsets = {0, 16, 32, 48, 40, 30, 59, 54, 16, 16, 16, 16, 0, 36, 62, 52, 52, 0};
    /**
     * Shared by all instances: bit b of bitmap[row][word] is the cell at pixel x = (word*32 +
     * b)*2, y = row*2, giving 384x192 cells.
     */
    public static int[][] bitmap = new int[192][12];
    public int phase;
    public boolean loaded;
    /**
     * Stage counter shared by nextStep, stepArcs, advanceStep and advanceStep2; each call reads
     * it, does one stage and returns the updated value.
     */
    public static int step = 0;
    /**
     * Built in nextStep step 0; each entry's Code is read as an x coordinate and its Exceptions as
     * a height in pixels above y = 384.
     */
    public Vector points;
    public int theme;
    /**
     * Ten sprites, each {x, y, velocity}, with x from reader.Code(0, 768), y from reader.Code(0,
     * 16) and a velocity of either sign.
     */
    private int[][] sprites;
    /**
     * Strip animation frame, cycling 0 to 5; it advances each time frameTimer passes 80.
     */
    private byte frame;
    private int frameTimer;
    /**
     * Zero means the tick animation has not started; otherwise it holds the start time in
     * milliseconds.
     */
    private long startTime;
    /**
     * Y of the animated strip row that paint draws; setup, advanceStep and advanceStep2 reset it
     * to 368 and tick moves it.
     */
    public static int baseY;
    /**
     * baseY at the start of a tick animation, used as that animation's starting value.
     */
    private static int savedBaseY;

    /**
     * Because scroll and step are static, constructing an instance resets them for every other
     * instance as well.
     */
    public ao(af screen, d reader) {
        this.screen = screen;
        this.reader = reader;
        scrollX = 0;
        scrollY = 0;
        step = 0;

        this.theme = 0;
        this.sprites = new int[10][3];
        this.frame = 0;
        this.frameTimer = 0;

        this.loaded = true;

        this.tileData = new byte[48][48];
        this.loadTile("/res/96x96.dat", 48, getClass());
        // Type-3 stamps read only tileCopy, so this shape survives placeTile setting tileData to
        // null after each stamp.
        this.tileCopy = this.tileData;
    }

    /**
     * Prepares a generation run: a theme of -1 is replaced by reader.Code(0, 3), then the grid is
     * filled solid, the sprites reseeded, points cleared and baseY reset.
     */
    public final void setup(byte theme, int phase) {
        this.theme = theme;
        if (theme == -1) {
            this.theme = (byte) this.reader.Code(0, 3);
        }

        this.reader.Code(0, 2);
        this.reader.Code(0, 2);

        this.selectTheme();
        int row = 0;
        int col = 0;
        int i = 0;
        int j = 0;

        // Setting every word to -1 turns on all 32 bits, so the whole grid starts solid; nextStep
        // carves into it and step 43 inverts it.
        while (i < 192) {
            bitmap[i][j] = -1;
            j++;
            if (j == 12) {
                j = 0;
                i++;
            }
        }

        // The velocity sign comes from a separate reader.Code(0, 1) result and the magnitude from
        // reader.Code(1, 2).
        for (i = 0; i < this.sprites.length; i++) {
            this.sprites[i][0] = this.reader.Code(0, 768);
            this.sprites[i][1] = this.reader.Code(0, 16);

            if (this.reader.Code(0, 1) == 1) {
                this.sprites[i][2] = this.reader.Code(1, 2);
            } else {
                this.sprites[i][2] = -this.reader.Code(1, 2);
            }
        }

        this.phase = phase;
        this.points = null;

        baseY = 368;

        this.reader.Z();
    }

    /**
     * Stores in w.Code_5 a new x built from one of d's fields: theme 3 uses d.h_3 when d.S_6 is
     * set and d.g_3 otherwise, and every other theme value, default included, uses d.g_3 or d.f_3
     * by the same test.
     */
    public final void selectTheme() {
        x theme;

        switch (this.theme) {
            case 0:
                if (d.S_6) {
                    theme = new x(0, d.g_3);
                } else {
                    theme = new x(0, d.f_3);
                }
                break;
            case 1:
                if (d.S_6) {
                    theme = new x(0, d.g_3);
                } else {
                    theme = new x(0, d.f_3);
                }
                break;
            case 2:
                if (d.S_6) {
                    theme = new x(0, d.g_3);
                } else {
                    theme = new x(0, d.f_3);
                }
                break;
            case 3:
                if (d.S_6) {
                    theme = new x(0, d.h_3);
                } else {
                    theme = new x(0, d.g_3);
                }
                break;
            default:
                if (d.S_6) {
                    theme = new x(0, d.g_3);
                } else {
                    theme = new x(0, d.f_3);
                }
                break;
        }

        w.Code_5 = theme;
    }

    /**
     * Draws in layers (terrain, sprites, strip row, lower band), so each later layer covers the
     * earlier ones.
     */
    public final void paint(Graphics g) {
        this.drawBackground(g);

        int e;
        int sx;
        int sy;
        int i;
        // Sprites are moved and drawn only while d.I_6 is set, d.StackMap_2 is clear and theme is
        // not 3; while af.Exceptions_4 is set they are drawn without moving.
        if (d.I_6 && this.theme != 3 && !d.StackMap_2) {
            for (e = 0; e < this.sprites.length; ++e) {
                if (!af.Exceptions_4) {
                    sprites[e][0] += sprites[e][2];
                }

                // Past x 778 a sprite reappears at -50 and below -50 it reappears at 778, so it
                // leaves one side of the 768-pixel world and re-enters from the other.
                if (sprites[e][0] > 778) {
                    sprites[e][0] = -50;
                }

                if (sprites[e][0] < -50) {
                    sprites[e][0] = 778;
                }

                sx = sprites[e][0] - scrollX;
                sy = sprites[e][1] - scrollY;
                // A sprite is drawn only if its screen position lies inside the view, widened on
                // the left and top by d.z_2.Code_6 and d.z_2.Exceptions.
                if (sx >= -d.z_2.Code_6 && sx <= this.screen.Exceptions_3 && sy >= -d.z_2.Exceptions && sy <= this.screen.Code_10) {
                    d.z_2.Code(g, 0, sx, sy);
                }
            }
        }

        if (!af.Exceptions_4) {
            // The timer accumulates screen.Exceptions_2 on each paint; when it passes 80 it resets
            // to 0 and the frame advances.
            this.frameTimer = (int) (this.frameTimer + this.screen.Exceptions_2);
        }

        if (this.frameTimer > 80) {
            this.frameTimer = 0;
            ++this.frame;
        }

        if (this.frame > 5) {
            this.frame = 0;
        }

        // The first visible strip uses the current frame and each later visible strip takes the
        // next one, wrapping after 5; strips that fail the visibility test do not advance it.
        int tile = this.frame;

        // 24 strips spaced 32 pixels apart span the 768-pixel world width along y = baseY.
        for (e = 0; e < 24; ++e) {
            sx = e * 32 - scrollX;
            sy = baseY - scrollY;
            if (sx >= -d.L_2.Code_6 && sx <= this.screen.Exceptions_3 && sy >= -d.L_2.Exceptions && sy <= this.screen.Code_10) {
                d.L_2.Code(g, tile, sx, sy);
                ++tile;
                if (tile > 5) {
                    tile = 0;
                }
            }
        }

        // Fills the part of the view more than 16 pixels below baseY. Example: baseY 368, scrollY
        // 200 and view height 208 give i = 24, so the bottom 24 screen rows are filled.
        if (scrollY + this.screen.Code_10 > baseY + 16) {
            i = scrollY + this.screen.Code_10 - baseY - 16;
            g.setColor(8356065);
            g.fillRect(0, this.screen.Code_10 - i, this.screen.Exceptions_3, i);
        }

    }

    /**
     * Builds a hump of points whose heights rise by 2*stepY per point from the left end and from
     * the right end toward the middle, capped at maxHeight. Index count/2 is skipped, so an even
     * count gives count - 1 points, listed as the left half in ascending x followed by the right
     * half in descending x. count must be at least 2, or count >> 1 is 0 and the division throws.
     * Example (64, 704, 352, 40): stepX 16, stepY 352/20 + 8 = 25; left x 64..368 with heights 0,
     * 50, ... capped at 352 from n = 8; right x 688 down to 400.
     */
    private static Vector createCurve(int startX, int endX, int maxHeight, int count) {
        int stepX = (endX - startX) / count;
        int stepY = maxHeight / (count >> 1);
        stepY += 8;
        int px = 0;
        int py = 0;
        Vector result = new Vector();

        int n;
        for (n = 0; n < count >> 1; ++n) {
            px = startX + stepX * n;
            py = stepY * n << 1;
            if (py > maxHeight) {
                py = maxHeight;
            }

            result.addElement(new x(px, py));
        }

        for (n = count - 1; n > count >> 1; --n) {
            px = startX + stepX * n;
            py = stepY * (count - n) << 1;
            if (py > maxHeight) {
                py = maxHeight;
            }

            result.addElement(new x(px, py));
        }

        return result;
    }

    /**
     * Mutates the given point objects in place in two passes. First each height h is replaced by
     * reader.Code(h - h/2, h + h/4); for example, 200 gives the bounds 100 and 250. Then each
     * height moves halfway toward next minus prev, and an end point stands in for its own missing
     * neighbour.
     */
    private Vector smooth(Vector input) {
        int high = 0;
        int low = 0;
        int value = 0;
        Vector randomized = new Vector();
        Vector result = new Vector();

        int n;
        for (n = 0; n < input.size(); ++n) {
            x point = (x) input.elementAt(n);
            high = point.Exceptions + (point.Exceptions >> 2);
            low = point.Exceptions - (point.Exceptions >> 1);
            value = this.reader.Code(low, high);
            point.Exceptions = value;
            randomized.addElement(point);
        }

        // prev was already updated earlier in this pass, so each result feeds into the next.
        // Example: prev 100, current 80, next 120 give value 20 and 80 + ((20 - 80) >> 1) = 50.
        for (n = 0; n < randomized.size(); ++n) {
            x point = (x) randomized.elementAt(n);
            x current = point;
            x next = point;
            x prev = point;
            if (n - 1 >= 0) {
                prev = (x) randomized.elementAt(n - 1);
            }

            if (n + 1 < randomized.size()) {
                next = (x) randomized.elementAt(n + 1);
            }

            value = next.Exceptions - prev.Exceptions;
            // >> binds looser than -, so this is current + ((value - current) >> 1), which rounds
            // toward negative infinity.
            current.Exceptions = current.Exceptions + (value - current.Exceptions >> 1);
            result.addElement(current);
        }

        return result;
    }

    /**
     * For every second point index in [from, to), stacks forced type-3 stamps from y = 336 upward
     * in 32-pixel steps while y stays below 384 minus the point's height, each shifted left or
     * right by reader.Code(0, 32). Nothing happens when from is negative or to exceeds the point
     * count.
     */
    private void placeSegment(int from, int to) {
        if (from >= 0) {
            if (to <= this.points.size()) {
                for (int n = from; n < to; n += 2) {
                    x point = (x) this.points.elementAt(n);

                    // Example: a height of 100 sets the limit to 284, so stamps go at y 336 and
                    // 304 and the loop stops at 272.
                    for (int y = 336; y > 384 - point.Exceptions; y -= 32) {
                        if (this.reader.Code(0, 2) == 1) {
                            this.tryPlace((short) (point.Code + this.reader.Code(0, 32)), (short) y, (byte) 3, 1);
                        } else {
                            this.tryPlace((short) (point.Code - this.reader.Code(0, 32)), (short) y, (byte) 3, 1);
                        }
                    }
                }

            }
        }
    }

    /**
     * Runs one generator stage per call and returns the new step. Stages before 43 carve shapes
     * into setup's all-solid grid, step 43 inverts the grid so the carved shapes become the land,
     * and later stages carve craters into that land. Stage bounds from 46 on depend on
     * points.size().
     */
    public final int nextStep() {
        int i;
        x point;

        if (step == 0) {
            // Step 0 builds the 39-point curve and stamps 19 type-3 shapes along y = 336, from x =
            // 96 to 672.
            this.points = createCurve(64, 704, 352, 40);
            this.points = this.smooth(this.points);

            for (i = 96; i < 704; i += 32) {
                this.tryPlace((short) i, (short) 336, (byte) 3, 1);
            }

            step++;
            return step;
        }

        if (step == 1) {
            for (i = 0; i < this.points.size(); ++i) {
                point = (x) this.points.elementAt(i);
                // Heights under 32 are raised to 32, so the 64-pixel type-2 stamp centred at 384 -
                // height ends at or above the map's bottom edge.
                if (point.Exceptions < 32) {
                    point.Exceptions = 32;
                }

                this.tryPlace((short) point.Code, (short) (384 - point.Exceptions), (byte) 2, 1);
            }
            step++;
            return step;
        }

        // Steps 2, 4, ..., 42 each handle the one even point index step - 2; the step then
        // advances by 2 and is capped at 43, so step 42 leads to 43 rather than 44.
        if (step > 1 && step < 43) {
            this.placeSegment(step - 2, step + 2 - 2);

            step += 2;
            if (step > 43) {
                step = 43;
            }
            return step;
        }

        if (step == 43) {
            // invert the whole terrain bitmap
            i = 0;

            int j;

            // The bit loop flips each of the 32 bits, which gives the same result as bitmap[j][k]
            // = ~bitmap[j][k].
            for (j = 0; j < 192; ++j) {
                for (int k = 0; k < 12; ++k) {
                    for (int bitIndex = 0; bitIndex < 32; ++bitIndex) {
                        if ((bitmap[j][k] & 1 << bitIndex) == 1 << bitIndex) {
                            bitmap[j][k] &= ~(1 << bitIndex);
                        } else {
                            bitmap[j][k] |= 1 << bitIndex;
                        }
                    }
                }
            }

            step++;
            return step;
        }

        // Step 44 does no work and only advances.
        if (step == 44) {
            step++;
            return step;
        }

        if (step == 45) {
            // Step 45 works near the middle column: for x from 384 - reader.Code(48, 64) upward in
            // 8-pixel steps, it finds the first solid cell from the top (y 0 to 280) and stamps a
            // type-2 crater there. The upper bound calls reader.Code again on every loop test, so
            // the end point can change between iterations.
            for (i = 384 - this.reader.Code(48, 64); i < 384 + this.reader.Code(48, 64); i += 8) {
                for (int j = 0; j < 288; j += 8) {
                    if (!isBlocked((short) i, (short) j)) {
                        this.tryPlace((short) i, (short) j, (byte) 2, 1);
                        break;
                    }
                }
            }
            step++;
            return step;
        }

        int j;

        // Steps 46 to 45 + points.size() each take point step - 46, scan its column downward in
        // 4-pixel steps to the first cell isBlocked reports as false, and stamp a type-1 crater
        // there; when reader.Code(0, 3) returns 2, three more type-1 stamps follow 4, 8 and 12
        // pixels lower. Step 46 + points.size() matches no branch and falls through to the plain
        // increment at the end.
        if (step < 46 + this.points.size()) {
            for (j = step - 46; j < step - 46 + 1; ++j) {
                point = (x) this.points.elementAt(j);
                if (point.Exceptions < 32) {
                    point.Exceptions = 32;
                }

                int k = 0;
                while (k < 384) {
                    if (isBlocked((short) point.Code, (short) k)) {
                        k += 4;
                    } else {
                        this.tryPlace((short) point.Code, (short) k, (byte) 1, 1);
                        if (this.reader.Code(0, 3) == 2) {
                            this.tryPlace((short) (point.Code - 2), (short) (k + 4), (byte) 1, 1);
                            this.tryPlace((short) (point.Code + 2), (short) (k + 8), (byte) 1, 1);
                            this.tryPlace((short) point.Code, (short) (k + 12), (byte) 1, 1);
                        }
                        break;
                    }
                }
            }
            step++;
            return step;
        }

        // Step 47 + points.size() scans rows y = 0, 32, ... below 352 from the left. At the first
        // solid cell, if reader.Code(0, 3) returns 2, it stamps five type-2 craters 4 pixels apart
        // moving right, each raised further by reader.Code(0, 4), and adds 64 so the next two rows
        // are skipped.
        if (step == 47 + this.points.size()) {
            for (j = 0; j < 352; j += 32) {
                int k = 32;
                while (k < 736) {
                    if (isBlocked((short) k, (short) j)) {
                        k += 4;
                    } else {
                        if (this.reader.Code(0, 3) == 2) {
                            int y = j;

                            for (int n = 0; n < 5; ++n) {
                                y -= this.reader.Code(0, 4);
                                this.tryPlace((short) (k + n * 4), (short) y, (byte) 2, 1);
                            }

                            j += 64;
                        }
                        break;
                    }
                }
            }
            step++;
            return step;
        }

        // Mirror of the previous stage: each row is scanned leftward from x = 736 and the five
        // stamps step left.
        if (step == 48 + this.points.size()) {
            for (j = 0; j < 352; j += 32) {
                int k = 736;
                while (k > 32) {
                    if (isBlocked((short) k, (short) j)) {
                        k -= 4;
                    } else {
                        if (this.reader.Code(0, 3) == 2) {
                            int y = j;

                            for (int n = 0; n < 5; ++n) {
                                y -= this.reader.Code(0, 4);
                                this.tryPlace((short) (k - n * 4), (short) y, (byte) 2, 1);
                            }

                            j += 64;
                        }
                        break;
                    }
                }
            }
            step++;
            return step;
        }

        // Step 49 + points.size() drops the curve; any step not handled above only advances.
        if (step != 49 + this.points.size()) {
            step++;
            return step;
        } else {
            this.points = null;
            step++;
            return step;
        }
    }

    /**
     * Places one column per call while step is 0 to 23, then jumps step to 89. The column sits at
     * x = 15 + step*32 and gets three type-2 stamps at y = baseX, 2*baseX and 3*baseX, each nudged
     * by an entry of steep picked by reader.Code(0, 2); baseX is drawn again from reader.Code(62,
     * 82) on every call. Example: step 3 and baseX 70 give x = 111 and y near 70, 140 and 210.
     */
    public final int stepArcs() {
        short baseX = (short) this.reader.Code(62, 82);
        int[] steep = new int[]{0, 16, -16};
        int i;

        if (step < 24) {
            for (i = step; i < step + 1; ++i) {
                this.tryPlace((short) (15 + i * 32), (short) (baseX + steep[this.reader.Code(0, 2)]), (byte) 2, 1);
                this.tryPlace((short) (15 + i * 32), (short) ((baseX << 1) + steep[this.reader.Code(0, 2)]), (byte) 2, 1);
                this.tryPlace((short) (15 + i * 32), (short) (baseX * 3 + steep[this.reader.Code(0, 2)]), (byte) 2, 1);
            }
            step++;
            return step;
        }
        step = 89;
        return step;
    }

    /**
     * Centres the view on world point (x, y), then clamps scrollX to 0..768 - view width and
     * scrollY to 1..447 - view height. The upper clamp runs last, so a view wider than 768 ends
     * with a negative scrollX. Example: x 100 with width 240 gives -20, which is clamped to 0.
     */
    public final void setScroll(int x, int y) {
        scrollX = x - (this.screen.Exceptions_3 >> 1);
        scrollY = y - (this.screen.Code_10 >> 1);
        if (scrollX < 0) {
            scrollX = 0;
        }

        if (scrollX > 768 - this.screen.Exceptions_3) {
            scrollX = 768 - this.screen.Exceptions_3;
        }

        if (scrollY <= 0) {
            scrollY = 1;
        }

        if (scrollY >= 448 - this.screen.Code_10) {
            scrollY = 448 - this.screen.Code_10 - 1;
        }
    }

    public static int getScrollX() {
        return scrollX;
    }

    public static int getScrollY() {
        return scrollY;
    }

    /**
     * Decodes a run-length-encoded resource into tileData, moving to the next row each time width
     * columns are filled. A byte of 0 or more is written once and remembered. The caller must
     * allocate tileData with room for every decoded value, or the write throws
     * ArrayIndexOutOfBoundsException, which the IOException handler does not catch. Example with
     * width 48: the bytes 1, -3 write 1 into columns 0 to 3.
     */
    private void loadTile(String path, int width, Class cls) {
        // last starts at 0, so a run that comes before any literal repeats 0.
        byte last = 0;
        int row = 0;
        int col = 0;

        try {
            InputStream in = cls.getResourceAsStream(path);
            DataInputStream data = new DataInputStream(in);

            while (true) {
                byte value;
                try {
                    value = data.readByte();
                } catch (EOFException e) {
                    data.close();
                    return;
                }

                byte count;
                int run;
                if (value > -1) {
                    last = value;
                    this.tileData[row][col++] = value;
                } else {
                    // a negative byte repeats the previous value that many times
                    run = value;
                    value = last;

                    for (count = (byte) run; count < 0; ++count) {
                        this.tileData[row][col++] = value;
                        if (col == width) {
                            col = 0;
                            ++row;
                        }
                    }
                }

                if (col == width) {
                    col = 0;
                    ++row;
                }
            }
        } catch (IOException e) {
            // An IOException ends decoding quietly, leaving whatever was already written in
            // tileData.
            new StringBuffer().append("IO Exception =: ").append(e);
        }
    }

    /**
     * Stamps the type's shape centred on (x, y). Unless force is 1, it stamps only when the centre
     * cell's bit is set. The centre bit is read before force is tested, so (x, y) must lie inside
     * the 768x384 map even when forced.
     */
    public final boolean tryPlace(short x, short y, byte type, int force) {
        // Odd coordinates move up to the next even pixel so they land on a cell boundary; a
        // negative odd value gives -1 for % 2 and stays as it is.
        if (x % 2 == 1) {
            ++x;
        }

        if (y % 2 == 1) {
            ++y;
        }

        // The cell row is y/2, and word and bit locate x/2 within that row's 12 ints. Example: x
        // 100, y 50 give row 25, word 1, bit 18.
        int row = y >> 1;
        int word = (x >> 1) / 32;
        int bit = (x >> 1) - 32 * word;
        if ((bitmap[row][word] & 1 << bit) == 1 << bit || force == 1) {
            this.placeTile((short) (x - offsets[type]), (short) (y - offsets[type]), type);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the type's stamp (a crater clears bits, an object or girder mask sets them) whose
     * top-left pixel is (x, y), and inBounds skips cells off the map. For negative x the division
     * truncates toward zero, so bit starts negative and reaches 0 exactly where column 0 begins.
     * For example x = -10 gives word 0, bit -5, and the first five columns are skipped.
     */
    private void placeTile(short x, short y, byte type) {
        int row = y >> 1;
        int word = (x >> 1) / 32;
        int bit = (x >> 1) - 32 * word;
        // Types 1 and 2 read the built-in masks and type 3 reads tileCopy, and these only clear
        // bits; the other listed types load a resource through fillTile, which can clear or set.
        switch (type) {
            case 1:
                for (int r = 0; r < 16; ++r) {
                    for (int c = 0; c < 16; ++c) {
                        // Java takes shift counts mod 32, so c + r*16 selects bits 0-15 of
                        // edgeMasks[r >> 1] on even rows and bits 16-31 on odd rows. Example: r 3,
                        // c 2 tests bit 50 mod 32 = 18 of edgeMasks[1].
                        if (inBounds(word, row + r, bit) && (edgeMasks[r >> 1] & 1 << c + r * 16) == 1 << c + r * 16) {
                            bitmap[row + r][word] &= ~(1 << bit);
                        }

                        ++bit;
                        // Crossing a word boundary moves to bit 0 of the next int; past word 11
                        // the rest of the row lies off the map, so the column loop stops.
                        if (bit >= 32) {
                            bit = 0;
                            ++word;
                            if (word >= 12) {
                                break;
                            }
                        }
                    }

                    // Each stamp row restarts at the stamp's left column.
                    word = (x >> 1) / 32;
                    bit = (x >> 1) - 32 * word;
                }
                break;
            case 2:
                for (int r = 0; r < 32; ++r) {
                    for (int c = 0; c < 32; ++c) {
                        if (inBounds(word, row + r, bit) && (rowMasks[r] & 1 << c) == 1 << c) {
                            bitmap[row + r][word] &= ~(1 << bit);
                        }

                        ++bit;
                        if (bit >= 32) {
                            bit = 0;
                            ++word;
                            if (word >= 12) {
                                break;
                            }
                        }
                    }

                    word = (x >> 1) / 32;
                    bit = (x >> 1) - 32 * word;
                }
                break;
            case 3:
                for (int r = 0; r < 48; ++r) {
                    for (int c = 0; c < 48; ++c) {
                        // Only tileCopy cells equal to 1 are carved; any other value leaves the
                        // grid cell unchanged.
                        if (inBounds(word, row + r, bit) && this.tileCopy[r][c] == 1) {
                            bitmap[row + r][word] &= ~(1 << bit);
                        }

                        ++bit;
                        if (bit >= 32) {
                            bit = 0;
                            ++word;
                            if (word >= 12) {
                                break;
                            }
                        }
                    }

                    word = (x >> 1) / 32;
                    bit = (x >> 1) - 32 * word;
                }
                break;
            case 4:
                // fillTile receives the resource index and the stamp's height and width in cells.
                this.fillTile(0, 36, 48, x, y);
                if (this.loaded) {
                }
                break;
            case 5:
                this.fillTile(1, 46, 48, x, y);
                if (this.loaded) {
                }
                break;
            case 6:
                this.fillTile(2, 64, 64, x, y);
                if (this.loaded) {
                }
                break;
            case 7:
                this.fillTile(3, 40, 48, x, y);
                if (this.loaded) {
                }
                break;
            case 8:
                this.fillTile(10, 16, 16, x, y);
                if (this.loaded) {
                }
                break;
            case 9:
                this.fillTile(12, 16, 16, x, y);
                if (this.loaded) {
                }
                break;
            case 10:
                this.fillTile(11, 16, 16, x, y);
                if (this.loaded) {
                }
                break;
            case 11:
                this.fillTile(13, 16, 16, x, y);
                if (this.loaded) {
                }
                break;
            // Type 12 and any unlisted type stamp nothing.
            case 12:
            default:
                break;
            case 13:
                this.fillTile(5, 56, 48, x, y);
                if (this.loaded) {
                }
                break;
            case 14:
                this.fillTile(6, 48, 64, x, y);
                if (this.loaded) {
                }
                break;
            case 15:
                this.fillTile(7, 40, 48, x, y);
                if (this.loaded) {
                }
                break;
            case 16:
                this.fillTile(8, 48, 48, x, y);
        }

        // The decoded buffer is released after every stamp; tileCopy still holds the type-3 shape.
        this.tileData = (byte[][]) null;
    }

    /**
     * For girder types 8 to 11, tests a 16x16 stamp with its top-left at (x, y), without applying
     * offsets, and returns false if any cell whose tile value is 2 falls on an in-bounds solid
     * cell. Every other type returns true. The girder case has no break and falls into the shared
     * exit, which frees tileData and calls System.gc().
     */
    public final boolean canPlace(short x, short y, byte type) {
        int row = y >> 1;
        int word = (x >> 1) / 32;
        int bit = (x >> 1) - 32 * word;
        boolean free = true;
        switch(type) {
            case 8:
            case 9:
            case 10:
            case 11:
                this.tileData = new byte[16][16];
                switch(type) {
                    case 8:
                        this.loadTile("/res/theme_girderh.dat", 16, this.getClass());
                        break;
                    case 9:
                        this.loadTile("/res/theme_girderd.dat", 16, this.getClass());
                        break;
                    case 10:
                        this.loadTile("/res/theme_girderv.dat", 16, this.getClass());
                        break;
                    case 11:
                        this.loadTile("/res/theme_girderd2.dat", 16, this.getClass());
                }

                // the girder may not overlap solid terrain
                for(int r = 0; r < 16; ++r) {
                    for(int c = 0; c < 16; ++c) {
                        // Cells outside the map are ignored rather than counted as overlap, and
                        // the scan continues after a hit.
                        if (inBounds(word, row, bit) && this.tileData[r][c] == 2 && (bitmap[row][word] & 1 << bit) == 1 << bit) {
                            free = false;
                        }

                        ++bit;
                        if (bit >= 32) {
                            bit = 0;
                            ++word;
                            if (word >= 12) {
                                break;
                            }
                        }
                    }

                    ++row;
                    word = (x >> 1) / 32;
                    bit = (x >> 1) - 32 * word;
                }
            case 12:
            default:
                this.tileData = (byte[][])null;
                System.gc();
                return free;
        }
    }

    /**
     * Allocates tileData as height x width, decodes the resource that objectIndex selects into it,
     * and writes it onto the grid with its top-left at (x, y). width must equal the resource's row
     * length, since loadTile wraps rows at that count.
     */
    private void fillTile(int objectIndex, int height, int width, short x, short y) {
        int row = y >> 1;
        int word = (x >> 1) / 32;
        int bit = (x >> 1) - 32 * word;
        this.tileData = new byte[height][width];
        switch (objectIndex) {
            case 0:
                this.loadTile("/res/theme1_obj1.dat", width, this.getClass());
                break;
            case 1:
                this.loadTile("/res/theme2_obj1.dat", width, this.getClass());
                break;
            case 2:
                this.loadTile("/res/theme3_obj1.dat", width, this.getClass());
                break;
            case 3:
                this.loadTile("/res/theme4_obj1.dat", width, this.getClass());
                break;
            case 4:
                this.loadTile("/res/theme5_obj1.dat", width, this.getClass());
                break;
            case 5:
                this.loadTile("/res/theme1_obj2.dat", width, this.getClass());
                break;
            case 6:
                this.loadTile("/res/theme2_obj2.dat", width, this.getClass());
                break;
            case 7:
                this.loadTile("/res/theme3_obj2.dat", width, this.getClass());
                break;
            case 8:
                this.loadTile("/res/theme4_obj2.dat", width, this.getClass());
                break;
            case 9:
                this.loadTile("/res/theme5_obj2.dat", width, this.getClass());
                break;
            case 10:
                this.loadTile("/res/theme_girderh.dat", width, this.getClass());
                break;
            case 11:
                this.loadTile("/res/theme_girderv.dat", width, this.getClass());
                break;
            case 12:
                this.loadTile("/res/theme_girderd.dat", width, this.getClass());
                break;
            case 13:
                this.loadTile("/res/theme_girderd2.dat", width, this.getClass());
        }

        // 1 clears terrain, 2 sets it
        for (int r = 0; r < height; ++r) {
            for (int c = 0; c < width; ++c) {
                if (inBounds(word, row + r, bit)) {
                    if (this.tileData[r][c] == 1) {
                        bitmap[row + r][word] &= ~(1 << bit);
                    } else if (this.tileData[r][c] == 2) {
                        bitmap[row + r][word] |= 1 << bit;
                    }
                }

                ++bit;
                if (bit >= 32) {
                    bit = 0;
                    ++word;
                    if (word >= 12) {
                        break;
                    }
                }
            }

            word = (x >> 1) / 32;
            bit = (x >> 1) - 32 * word;
        }

    }

    /**
     * Returns true only for an in-bounds cell whose bit is clear; solid cells and points off the
     * map return false. The generator scans use this to find the first solid cell along a column
     * or row.
     */
    public static boolean isBlocked(short x, short y) {
        int v = y >> 1;
        int h = (x >> 1) / 32;
        int b = (x >> 1) - 32 * h;
        boolean blocked = false;
        if (inBounds(h, v, b) && (bitmap[v][h] & 1 << b) != 1 << b) {
            blocked = true;
        }

        return blocked;
    }

    /**
     * Reseeds the sprites along the first of three paths whose static flag is set: d.Exceptions_2
     * passes d.InnerClasses - 1 to reader.StackMap, d.StackMap_2 passes d.I - 1 to reader.V, and
     * d.Code_3 instead builds a fresh grid and sets theme, phase and d.I_6. If no flag is set,
     * nothing changes.
     */
    public final void loadState() {
        if (d.Exceptions_2) {
            this.reader.Code(0, 2);
            this.reader.Code(0, 2);
            this.reader.StackMap((byte) (d.InnerClasses - 1));

            int i;
            for (i = 0; i < this.sprites.length; ++i) {
                this.sprites[i][0] = this.reader.Code(0, 768);
                this.sprites[i][1] = this.reader.Code(0, 16);

                if (this.reader.Code(0, 1) == 1) {
                    this.sprites[i][2] = this.reader.Code(1, 2);
                } else {
                    this.sprites[i][2] = -this.reader.Code(1, 2);
                }
            }

            this.points = null;
        } else if (d.StackMap_2) {
            this.reader.Code(0, 2);
            this.reader.Code(0, 2);
            this.reader.V((byte) (d.I - 1));

            int i;
            for (i = 0; i < this.sprites.length; ++i) {
                this.sprites[i][0] = this.reader.Code(0, 768);
                this.sprites[i][1] = this.reader.Code(0, 16);

                if (this.reader.Code(0, 1) == 1) {
                    this.sprites[i][2] = this.reader.Code(1, 2);
                } else {
                    this.sprites[i][2] = -this.reader.Code(1, 2);
                }
            }

            this.points = null;
        } else if (d.Code_3) {
            this.theme = (byte) this.reader.Code(0, 2);
            d.I_6 = true;
            this.phase = 1;
            int col = 0;
            this.reader.Code(0, 2);
            this.reader.Code(0, 2);
            int i = 0;
            int j = 0;

            // Rows 0 to 31 (the top 64 pixels) start empty and all lower rows start solid.
            while (i < 192) {
                if (i < 32) {
                    bitmap[i][j] = 0;
                } else {
                    bitmap[i][j] = -1;
                }

                j++;
                if (j == 12) {
                    j = 0;
                    i++;
                }
            }

            for (int n = 0; n < this.sprites.length; ++n) {
                this.sprites[n][0] = this.reader.Code(0, 768);
                this.sprites[n][1] = this.reader.Code(0, 16);

                if (this.reader.Code(0, 1) == 1) {
                    this.sprites[n][2] = this.reader.Code(1, 2);
                } else {
                    this.sprites[n][2] = -this.reader.Code(1, 2);
                }
            }

            this.phase = 1;
            this.points = null;
            this.reader.Z();
        }
    }

    /**
     * Guards every grid access: row 0..191, word (col) 0..11, bit 0..31.
     */
    public static boolean inBounds(int col, int row, int bit) {
        if (row < 0 || row >= 192 || col < 0 || col >= 12 || bit < 0 || bit >= 32) {
            return false;
        }
        return true;

    }

    /**
     * Runs a 2000 ms animation and returns true once it has finished. The first call records the
     * time, stores a new ax built from screen, reader and baseY in b.Code_6, and saves baseY.
     * Later calls recompute baseY with d.Code from the current time, startTime, the 2000 ms span,
     * savedBaseY and savedBaseY - 20. The call that finds the time used up resets startTime to 0,
     * so the next call starts over.
     */
    public final boolean tick() {
        if (this.startTime == 0L) {
            this.startTime = System.currentTimeMillis();
            b.Code_6 = new ax(this.screen, this.reader, 6, 384, baseY, 100, (byte) 0);
            b.Code_6.Code_6 = null;
            savedBaseY = baseY;
        } else {
            long remaining = this.startTime + 2000L - System.currentTimeMillis();
            if (remaining <= 0L) {
                this.startTime = 0L;
                return true;
            }
            baseY = d.Code(System.currentTimeMillis(), this.startTime, 2000, savedBaseY, savedBaseY - 20);
        }
        return false;
    }

    /**
     * Zeroes every word, so the whole map becomes empty.
     */
    public static void clearBitmap() {
        int i = 0;
        int j = 0;

        while (i < 192) {
            bitmap[i][j] = 0;
            ++j;
            if (j == 12) {
                j = 0;
                ++i;
            }
        }

    }

    /**
     * Advances the shared step and resets baseY to 368, the same value setup uses.
     */
    public static int advanceStep() {
        step++;
        baseY = 368;
        return step;
    }

    /**
     * Another staged builder on the shared step. Steps 0 to 5 stamp a type-2 row at y = 62 +
     * step*32 whose x range loses one 32-pixel slot at each end per step; steps 6 to 17 stamp two
     * shapes at x 368 and 400, one 32-pixel row lower per step starting at y 0. Step 50 only
     * advances; every other step advances and resets baseY to 368. Example: step 2 stamps x = 79
     * to 687 at y = 126.
     */
    public final int advanceStep2() {
        short first = (short) step;
        short baseX = (short) (62 + step * 32);
        int i;

        if (step < 6) {
            for (i = first; i < 24 - step; ++i) {
                this.tryPlace((short) (15 + i * 32), baseX, (byte) 2, 1);
            }
            step++;
            return step;
        }

        if (step < 18) {
            for (i = 0; i < 2; ++i) {
                this.tryPlace((short) (368 + 32 * i), (short) ((step - 6) * 32), (byte) 2, 1);
            }
            step++;
            return step;
        }

        if (step == 50) {
            step++;
            return step;
        }

        step++;
        baseY = 368;
        return step;
    }

    /**
     * Decodes a run-length-encoded resource straight into the grid, with its top-left pixel at
     * (startX, startY): value 0 clears its block, value 1 sets it, and other values only advance.
     * k counts cell columns and j cell rows, both in steps of 2; k wraps to 0 with j += 2 only
     * when it equals boundX, so boundX must be even. Example: startX 0, k 4, c 1 give tempX 10 and
     * bit column 5.
     */
    public final void loadBitmap(String fileName, int boundX, int startX, int startY) {
        byte b = 0;
        int bit = 0;
        int r = 0;
        int c = 0;
        int count = 0;
        int y = 0;
        int tempX = 0;
        int tempY = 0;
        int k = 0;
        int j = 0;
        int i = 0;
        int word = 0;
        try {
            InputStream stream = this.getClass().getResourceAsStream(fileName);
            DataInputStream data = new DataInputStream(stream);
            while (true) {
                byte b1;
                try {
                    b1 = data.readByte();
                } catch (EOFException e) {
                    data.close();
                    return;
                }
                // each value covers a 2x2 block; a negative byte repeats the previous value
                if (b1 > -1) {
                    b = b1;
                    if (b1 == 0) {
                        c = 0;
                        r = 0;
                        for (count = 0; count < 4; count++) {
                            // << binds looser than +, so this is startX + ((k + c) << 1), the cell
                            // column turned back into pixels.
                            tempX = startX + (k + c << 1);
                            tempY = startY + (j + r << 1);
                            i = tempY >> 1;
                            bit = tempX >> 1;
                            word = bit / 32;
                            bit -= word * 32;
                            if (inBounds(word, i, bit)) {
                                bitmap[i][word] &= ~(1 << bit);
                            }
                            c++;
                            if (c > 1) {
                                c = 0;
                                r++;
                            }
                        }
                    } else if (b1 == 1) {
                        c = 0;
                        r = 0;
                        for (count = 0; count < 4; count++) {
                            tempX = startX + (k + c << 1);
                            tempY = startY + (j + r << 1);
                            i = tempY >> 1;
                            bit = tempX >> 1;
                            word = bit / 32;
                            bit -= word * 32;
                            if (inBounds(word, i, bit)) {
                                bitmap[i][word] |= 1 << bit;
                            }
                            c++;
                            if (c > 1) {
                                c = 0;
                                r++;
                            }
                        }
                    }
                    k += 2;
                } else {
                    // y only seeds count; reusing y below as the block loop counter leaves the run
                    // length unchanged.
                    y = b1;
                    for (count = y; count < 0; count++) {
                        if (b == 0) {
                            c = 0;
                            r = 0;
                            for (y = 0; y < 4; y++) {
                                tempX = startX + (k + c << 1);
                                tempY = startY + (j + r << 1);
                                i = tempY >> 1;
                                bit = tempX >> 1;
                                word = bit / 32;
                                bit -= word * 32;
                                if (inBounds(word, i, bit)) {
                                    bitmap[i][word] &= ~(1 << bit);
                                }
                                c++;
                                if (c > 1) {
                                    c = 0;
                                    r++;
                                }
                            }
                        } else if (b == 1) {
                            c = 0;
                            r = 0;
                            for (y = 0; y < 4; y++) {
                                tempX = startX + (k + c << 1);
                                tempY = startY + (j + r << 1);
                                i = tempY >> 1;
                                bit = tempX >> 1;
                                word = bit / 32;
                                bit -= word * 32;
                                if (inBounds(word, i, bit)) {
                                    bitmap[i][word] |= 1 << bit;
                                }
                                c++;
                                if (c > 1) {
                                    c = 0;
                                    r++;
                                }
                            }
                        }
                        k += 2;
                        if (k == boundX) {
                            k = 0;
                            j += 2;
                        }
                    }
                }
                if (k == boundX) {
                    k = 0;
                    j += 2;
                }
            }
        } catch (IOException e) {
            // An IOException stops decoding and leaves the grid as far as it was written.
            new StringBuffer().append("IO Exception =: ").append(e);
            return;
        }
    }

    // draws runs of solid terrain pixels as clipped strips of the terrain texture
    private void drawBackground(Graphics g) {
        // Works in 2-pixel cells: evenY rounds scrollY down to even and cy is its cell row, while
        // col and bit locate the cell under scrollX. The row and bit_index loops start at -1 when
        // the matching scroll value is odd.
        int evenY = scrollY - scrollY % 2;
        int cy = evenY >> 1;
        int col = scrollX >> 6;
        int bit = (scrollX >> 1) - (col << 5);
        int col_start = 0;
        for (int row = -(scrollY % 2); row < this.screen.StackMap_2; row++) {
            int row_offset = cy + row;
            // bit_index is the screen x of the current cell, stepping 2 pixels; col_start is the
            // width in pixels of the solid run that ends just before it.
            for (int bit_index = -(scrollX % 2); bit_index < this.screen.Exceptions_3; bit_index += 2) {
                if (row_offset >= 0 && row_offset < 192 && col >= 0 && col < 12) {
                    int mask = 1 << bit;
                    if ((bitmap[row_offset][col] & mask) == mask) {
                        col_start += 2;
                    } else if (col_start > 0) {
                        // A clear cell ends the run. The strip is clipped to the run, 2 pixels
                        // high, and the image is shifted so its left edge lies on a world x that
                        // is a multiple of 32, which keeps the texture fixed to the terrain while
                        // scrolling. Example: sx 10 and scrollX 100 give 110 % 32 = 14, so the
                        // image starts at screen x -4, world x 96.
                        int sx = bit_index - col_start;
                        int sy = row << 1;
                        g.setClip(sx, sy, col_start, 2);
                        g.drawImage(d.n_3, sx - (sx + scrollX) % 32, sy - (sy + evenY) % 32, 0);
                        col_start = 0;
                    }
                }

                // A run is flushed once it reaches 32 pixels; the current cell is already counted,
                // so the strip starts at bit_index + 2 - 32.
                if (col_start == 32) {
                    int sx = bit_index + 2 - col_start;
                    int sy = row << 1;
                    g.setClip(sx, sy, col_start, 2);
                    g.drawImage(d.n_3, sx - (sx + scrollX) % 32, sy - (sy + evenY) % 32, 0);
                    col_start = 0;
                }

                bit++;
                if (bit >= 32) {
                    bit = 0;
                    col++;
                    if (col >= 12) {
                        break;
                    }

                }
            }

            // A run still open at the row's end is drawn as ending at x = view width + scrollX %
            // 2.
            if (col_start > 0) {
                int sx = this.screen.Exceptions_3 + scrollX % 2 - col_start;
                int sy = row << 1;
                g.setClip(sx, sy, col_start, 2);
                g.drawImage(d.n_3, sx - (sx + scrollX) % 32, sy - (sy + evenY) % 32, 0);
                col_start = 0;
            }

            // Resetting col and bit makes the next row start again at the view's leftmost cell.
            col = scrollX >> 6;
            bit = (scrollX >> 1) - (col << 5);
        }

        // Restores a full-view clip for the layers that paint draws next.
        g.setClip(0, 0, this.screen.Exceptions_3, this.screen.Code_10);

    }
}
