/*
 * Holds a 768 by 384 pixel map as a grid of bits, builds it in steps, and draws the visible part
 * from a scroll position. load fills the grid with set bits and places the drifting sprites. The
 * generators step, stepLogo and stepBorder each do one phase of work per call and return the
 * advanced static phase. Shapes are written through stamp, either from built-in masks, from the
 * shape loaded in the constructor, or from object files that stampObject reads through loadTiles
 * into the shared tileData buffer; applyBitmap writes a whole map from a resource instead. paint
 * walks the grid from the position setScroll chose, drawing runs of set bits, then the sprites,
 * then the animated waterline at baseY.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * occupancy, phase, the scroll position and baseY are static, so all instances share them, and
 * constructing a second instance resets scroll and phase for the first as well.
 */
public final class am {

    /**
     * Its B and Z act as the view width and height in setScroll and in paint's final setClip; its
     * S bounds the number of cell rows paint walks.
     */
    private af canvas;
    /**
     * Every bits.Code(lo, hi) value used here comes from this object: themes, sprite placement,
     * and the shifts applied to generated stamps.
     */
    private d bits;

    // camera position in map pixels
    private static int scrollX;
    /**
     * setScroll keeps scrollY at 1 or more, so the scrollY % 2 terms in paint are always 0 or 1.
     */
    private static int scrollY;

    // tile data filled by loadTiles()
    private byte[][] tileData;

    // 48x48 shape from /res/96x96.dat, used by stamp kind 3
    private byte[][] craterTile;

    // bit masks used by stamp()
    private static int[] _smallMask;
    private static int[] _largeMask;
    /**
     * This is the pixel shift per stamp kind, subtracted from both coordinates before stamping.
     * For kinds 1 to 3 it equals half the shape's pixel size, which centres the shape on the given
     * point.
     */
    private static short[] _offset;

    // 192 rows by 12 words of 32 bits; one bit per 2x2 pixel cell (768 x 384 pixels)
    public static int[][] occupancy;

    public int mode;
    public boolean pending;
    /**
     * This is the progress counter of the generation steps. step, stepLogo, stepBorder and
     * nextPhase advance it, and the constructor resets it to 0.
     */
    public static int phase;
    /**
     * selectBackground and paint both treat theme 3 differently from every other value.
     */
    public int theme;

    // height points used while generating the landscape
    private Vector items;
    /**
     * Ten entries of {x, y, x step per paint}. load and readState fill them; paint moves and wraps
     * them.
     */
    private int[][] sprites;
    /**
     * This is the waterline animation frame, from 0 to 5. paint advances it each time frameTimer
     * passes 80.
     */
    private byte frame;
    private int frameTimer;
    /**
     * It is 0 while no timed rise is running. isTimerDone sets it on its first call and clears it
     * once two seconds have passed.
     */
    private long startTime;
    /**
     * This is the waterline y in map pixels. load, nextPhase and stepBorder put it back to 368,
     * and isTimerDone changes it while the timer runs.
     */
    public static int baseY;
    /**
     * It holds baseY as it was when the timed rise began; this is the fixed start value that
     * isTimerDone passes to d.Code.
     */
    private static int savedBaseY;

    /**
     * The constructor loads the shape file once into a fresh 48 by 48 tileData and keeps that
     * array in craterTile. stamp later sets tileData to null, but craterTile still holds its own
     * reference, so kind 3 keeps working. The constructor also zeroes the static scroll position
     * and phase.
     */
    public am(af canvas, d bits) {
        this.canvas = canvas;
        this.bits = bits;

        scrollX = 0;
        scrollY = 0;
        phase = 0;
        theme = 0;

        sprites = new int[10][3];

        frame = 0;
        frameTimer = 0;

        pending = true;

        tileData = new byte[48][48];
        loadTiles("/res/96x96.dat", 48, getClass());
        craterTile = tileData;
    }

    /**
     * Resets everything for a new level. It picks the theme (from bits.Code(0, 3) when themeId is
     * -1), sets every occupancy bit, places the ten sprites, and puts baseY back to 368.
     */
    public final void load(byte themeId, int levelMode) {
        theme = themeId;

        if (themeId == -1) {
            theme = (byte) bits.Code(0, 3);
        }

        bits.Code(0, 2);
        bits.Code(0, 2);

        selectBackground();

        // Writing -1 to all 192 by 12 words sets every bit. At this point paint would draw the
        // whole map, until stamps clear bits.
        int row = 0;
        int col = 0;
        while (true) {
            occupancy[row][col] = -1;
            col++;
            if (col == 12) {
                col = 0;
                row++;
                if (row == 192) {
                    break;
                }
            }
        }

        int i = 0;
        while (true) {
            sprites[i][0] = bits.Code(0, 768);
            sprites[i][1] = bits.Code(0, 16);

            // The sprite's speed has size bits.Code(1, 2). It is negated unless bits.Code(0, 1)
            // returns 1, so sprites can drift in either direction.
            if (bits.Code(0, 1) == 1) {
                sprites[i][2] = bits.Code(1, 2);
            } else {
                sprites[i][2] = -bits.Code(1, 2);
            }

            i++;
            if (i >= sprites.length) {
                mode = levelMode;
                items = null;
                baseY = 368;
                bits.Z();
                return;
            }
        }
    }

    /**
     * Stores a new x in w.Code_5, built from d.f_2, d.g_2 or d.h_2. Themes 0, 1, 2 and any other
     * value make the same choice: g_2 when d.S_6 is set, f_2 otherwise. Only theme 3 moves one
     * step along, to h_2 and g_2.
     */
    public final void selectBackground() {
        switch (theme) {
            case 0:
                if (d.S_6) {
                    w.Code_5 = new x(0, d.g_2);
                    break;
                }

                w.Code_5 = new x(0, d.f_2);
                break;
            case 1:
                if (d.S_6) {
                    w.Code_5 = new x(0, d.g_2);
                    break;
                }

                w.Code_5 = new x(0, d.f_2);
                break;
            case 2:
                if (d.S_6) {
                    w.Code_5 = new x(0, d.g_2);
                    break;
                }

                w.Code_5 = new x(0, d.f_2);
                break;
            case 3:
                if (d.S_6) {
                    w.Code_5 = new x(0, d.h_2);
                    break;
                }

                w.Code_5 = new x(0, d.g_2);
                break;
            default:
                if (d.S_6) {
                    w.Code_5 = new x(0, d.g_2);
                    break;
                }

                w.Code_5 = new x(0, d.f_2);
                break;
        }
    }

    /**
     * Draws the visible grid one cell row at a time. Along each row it counts consecutive set bits
     * into runStart, two pixels per cell, and draws each finished run as a 2-pixel-high clipped
     * strip of image d.j_3. After that it restores the clip, moves and draws the sprites, draws
     * the waterline, and fills the area below it.
     */
    public final void paint(Graphics g) {
        int runStart;
        int baseRow;
        int run;
        int overflow;

        runStart = 0;
        // scrollTop rounds scrollY down to an even pixel, so lastRow is a whole cell row. col and
        // subCol split scrollX / 2 into a word index and a bit: scrollX 150 gives cell 75, which
        // is col 2, subCol 11.
        int scrollTop = scrollY - (scrollY % 2);
        int lastRow = scrollTop >> 1;
        int col = scrollX >> 6;
        int subCol = (scrollX >> 1) - (col << 5);

        // screenRow counts cell rows and is drawn at destY = 2 * screenRow. When scrollY is odd it
        // starts at -1, which adds one row above destY 0. screenCol works in pixels, two per cell.
        for (int screenRow = -(scrollY % 2); screenRow < this.canvas.S; screenRow++) {
            int cellRow = lastRow + screenRow;
            int screenCol = -(scrollX % 2);
            while (true) {
                if (screenCol >= this.canvas.B) {
                    break;
                }

                // Cells outside the grid neither extend a run nor end one.
                if (cellRow >= 0 && cellRow < 192 && col >= 0 && col < 12) {
                    int candidate = 1 << subCol;
                    if ((occupancy[cellRow][col] & candidate) == candidate) {
                        runStart += 2;
                    } else {
                        // A clear bit ends the run, which covers the runStart pixels before
                        // screenCol. The image is drawn back at the nearest map multiple of 32, so
                        // its pattern stays fixed to the map while the view scrolls. For example,
                        // destX 10 with scrollX 100 gives 110 % 32 = 14 and an image x of -4,
                        // which is map x 96.
                        if (runStart > 0) {
                            int destX = screenCol - runStart;
                            int destY = screenRow << 1;
                            g.setClip(destX, destY, runStart, 2);
                            g.drawImage(d.j_3,
                                    destX - ((destX + scrollX) % 32),
                                    destY - ((destY + scrollTop) % 32),
                                    0);
                            runStart = 0;
                        }
                    }
                }

                // Runs are cut at 32 pixels. Here the current cell has already been counted, so
                // the run ends at screenCol + 2 rather than at screenCol as in the clear-bit case.
                if (runStart == 32) {
                    baseRow = screenCol + 2 - runStart;
                    run = screenRow << 1;
                    g.setClip(baseRow, run, runStart, 2);
                    g.drawImage(d.j_3,
                            baseRow - ((baseRow + scrollX) % 32),
                            run - ((run + scrollTop) % 32),
                            0);
                    runStart = 0;
                }

                screenCol += 2;
                subCol++;

                // Passing bit 31 moves on to the next word. Past word 11 the map's right edge ends
                // the row early.
                if (subCol >= 32) {
                    subCol = 0;
                    col++;
                    if (col >= 12) {
                        break;
                    }
                }
            }

            // Flushes a run still open at the end of the row. It is placed to end at B + scrollX %
            // 2, which is where screenCol stops when B is even and the loop ran to the view edge.
            if (runStart > 0) {
                int destX = (this.canvas.B + (scrollX % 2)) - runStart;
                run = screenRow << 1;
                g.setClip(destX, run, runStart, 2);
                g.drawImage(d.j_3,
                        destX - ((destX + scrollX) % 32),
                        run - ((run + scrollTop) % 32),
                        0);
                runStart = 0;
            }

            // The inner loop advanced col and subCol, so they go back to the view's left edge for
            // the next row.
            col = scrollX >> 6;
            subCol = (scrollX >> 1) - (col << 5);
        }

        // The runs left the clip at a 2-pixel strip, so the whole B by Z area is restored before
        // the sprites and water are drawn.
        g.setClip(0, 0, this.canvas.B, this.canvas.Z);

        // moves and draws the sprites that wrap along the top of the map
        int spriteIndex;
        // Sprites appear only when d.I_6 is set, the theme is not 3, and d.StackMap_2 is clear.
        // While af.InnerClasses_5 is set they are still drawn but not moved.
        if (d.I_6
                && this.theme != 3
                && !d.StackMap_2) {

            spriteIndex = 0;
            while (spriteIndex < this.sprites.length) {
                int spriteX;
                int spriteY;

                if (!af.InnerClasses_5) {
                    sprites[spriteIndex][0] += sprites[spriteIndex][2];
                }

                // Positions wrap between -50 and 778. A sprite at 777 moving +2 reaches 779 and
                // restarts at -50.
                if (sprites[spriteIndex][0] > 778) {
                    sprites[spriteIndex][0] = -50;
                }

                if (sprites[spriteIndex][0] < -50) {
                    sprites[spriteIndex][0] = 778;
                }

                spriteX = sprites[spriteIndex][0] - scrollX;
                spriteY = sprites[spriteIndex][1] - scrollY;
                // A sprite is drawn only if it overlaps the view. d.z_2.Code() and
                // d.z_2.Exceptions() serve as the allowances past the left and top edges.
                if (spriteX >= -d.z_2.Code()
                        && spriteX <= this.canvas.B
                        && spriteY >= -d.z_2.Exceptions()
                        && spriteY <= this.canvas.Z) {

                    d.z_2.Code(g, 0, spriteX, spriteY);
                }

                spriteIndex++;
            }
        }

        // advances the waterline animation frame
        if (!af.InnerClasses_5) {
            // Each paint adds canvas.InnerClasses_4 to frameTimer unless af.InnerClasses_5 is set.
            // Past 80 the timer resets and frame advances, wrapping from 5 back to 0.
            this.frameTimer = ((int) (this.frameTimer + this.canvas.InnerClasses_4));
        }

        if (frameTimer > 80) {
            this.frameTimer = 0;
            this.frame++;
        }

        if (frame > 5) {
            this.frame = 0;
        }

        // The 24 tiles, 32 pixels apart, span the 768-pixel width. frameIndex starts at frame and
        // advances only for tiles actually drawn, so neighbouring visible tiles show successive
        // frames: with frame 4 they show 4, 5, 0, 1 and so on.
        int frameIndex = frame;
        int tile = 0;
        while (tile < 24) {
            int waterX = (tile << 5) - scrollX;
            int waterY = baseY - scrollY;

            if (waterX >= -d.L_2.Code()
                    && waterX <= canvas.B
                    && waterY >= -d.L_2.Exceptions()
                    && waterY <= canvas.Z) {

                d.L_2.Code(g, frameIndex, waterX, waterY);

                frameIndex++;
                if (frameIndex > 5) {
                    frameIndex = 0;
                }
            }

            tile++;
        }

        // overflow is how far the view reaches below baseY + 16. For example, scrollY 200, Z 208
        // and baseY 368 give 408 - 384 = 24, so the bottom 24 pixel rows of the screen are filled.
        if ((scrollY + canvas.Z) > (baseY + 16)) {
            overflow = scrollY + canvas.Z - baseY - 16;

            // fills the screen area below the waterline with a flat color
            g.setColor(8356065);
            g.fillRect(0, canvas.Z - overflow, canvas.B, overflow);
        }
    }

    /**
     * Varies and then evens out the heights in two passes, returning a new Vector holding the same
     * entries in the same order. Both vectors refer to the same objects, so the entries passed in
     * change too. Pass one replaces each height h with bits.Code(h - h/2, h + h/4); h = 100 gives
     * bits.Code(50, 125).
     */
    private Vector smooth(Vector points) {
        int lastStart = 0;
        int virtualIndex = 0;
        Vector randomHeights = new Vector();
        Vector levelHeights = new Vector();

        x p;
        int i = 0;
        while (i < points.size()) {
            p = (x) points.elementAt(i);
            // lastStart holds the upper bound h + h/4 and virtualIndex the lower bound h - h/2.
            // Both are only valid for non-negative heights, where >> matches division.
            lastStart = (p.Exceptions + (p.Exceptions >> 2));
            virtualIndex = (p.Exceptions - (p.Exceptions >> 1));
            p.Exceptions = bits.Code(virtualIndex, lastStart);
            randomHeights.addElement(p);
            i++;
        }

        int index = 0;
        while (index < randomHeights.size()) {
            p = (x) randomHeights.elementAt(index);

            x before = p;
            x current = p;
            x after = p;

            // For index 0, before stays the point itself. before has already been changed by
            // the previous pass, so the pass runs left to right.
            if (index - 1 >= 0) {
                before = (x) randomHeights.elementAt(index - 1);
            }

            if (index + 1 < randomHeights.size()) {
                after = (x) randomHeights.elementAt(index + 1);
            }

            // adjusts each height using its neighbours
            lastStart = (after.Exceptions - before.Exceptions);
            // Shift binds looser than minus, so this computes h + ((after - before - h) >> 1).
            // With before 40, h 60 and after 80, (40 - 60) >> 1 = -10, giving a new height of 50.
            // At the last entry, after is the entry itself.
            current.Exceptions = (int) (current.Exceptions + (lastStart - current.Exceptions >> 1));

            levelHeights.addElement(current);
            index++;
        }

        return levelHeights;
    }

    // stamps craters for every second height point between start and end
    private void placeRange(int start, int end) {
        if (start < 0) {
            return;
        }

        // step calls this with (phase - 2, phase), so each call handles one entry. With the 39
        // entries built in phase 0, the calls at phase 40 and 42 fail this check and stamp
        // nothing.
        if (end > items.size()) {
            return;
        }

        int a = start;
        while (a < end) {
            x peak = (x) items.elementAt(a);

            // stamps from y 336 upwards to the point's height
            int y = 336;
            // Stamps go up 32 pixels at a time while y stays greater than 384 - height. Height 100
            // gives stamps at 336 and 304, then stops at 272, which is not above 284. A height of
            // 32 gives no stamps. Each stamp is shifted left or right by bits.Code(0, 32).
            while (y > 384 - peak.Exceptions) {
                if (bits.Code(0, 2) == 1) {
                    stamp((short) (peak.Code + bits.Code(0, 32)), (short) y, (byte) 3, 1);
                } else {
                    stamp((short) (peak.Code - bits.Code(0, 32)), (short) y, (byte) 3, 1);
                }

                y -= 32;
            }

            a += 2;
        }
    }

    // generates the random landscape, one phase per call; returns the new phase
    public final int step() {
        int i;
        x p;

        if (phase == 0) {
            Vector heights = new Vector();
            // The first 20 entries rise from x 64 in steps of 16, with height 50 * i. From i = 8
            // onward the height is capped at 352 (400 becomes 352).
            for (i = 0; i < 20; i++) {
                int Cx = (64 + (i << 4));
                int Cy = ((25 * i) << 1);
                if (Cy > (384 - 32)) {
                    Cy = (384 - 32);
                }

                heights.addElement(new x(Cx, Cy));
            }

            // The other 19 entries use index 39 down to 21, so x runs from 688 down to 400 while
            // the height 50 * (40 - index) climbs from 50 to the cap. Index 20 is left out, which
            // makes 39 entries. Between entries 19 and 20 the list jumps from x 368 to 688, yet
            // smooth still treats those two as neighbours because it goes by list order.
            int index = 39;
            while (index > 20) {
                int Cx = (64 + (index << 4));
                int Cy = (25 * (40 - index)) << 1;
                if (Cy > (384 - 32)) {
                    Cy = (384 - 32);
                }

                heights.addElement(new x(Cx, Cy));
                index = (index - 1);
            }

            items = heights;
            items = smooth(items);

            // This lays 19 kind-3 stamps 32 pixels apart, from x 96 to 672 along y 336, each
            // centred on its point by _offset.
            int stampX = 96;
            while (stampX < 704) {
                stamp((short) stampX, (short) 336, (byte) 3, 1);
                stampX += 32;
            }

            phase++;
            return phase;
        }

        if (phase == 1) {
            i = 0;
            while (i < items.size()) {
                p = (x) items.elementAt(i);

                // Heights below 32 are raised to 32 and stay raised, so later phases see the
                // clamped value. The stamp sits at y = 384 - height, measured up from the bottom
                // of the map.
                if (p.Exceptions < 32) {
                    p.Exceptions = 32;
                }

                stamp((short) p.Code, (short) (384 - p.Exceptions), (byte) 2, 1);
                i++;
            }

            phase++;
            return phase;
        }

        if (phase > 1
                && phase < 43) {

            // Phases 2, 4, ... 42 handle entries 0, 2, ... 40. The cap at 43 makes the call after
            // phase 42 land on the inversion phase.
            placeRange(phase - 2, phase + 2 - 2);

            phase += 2;
            if (phase > 43) {
                phase = 43;
            }

            return phase;
        }

        if (phase == 43) {
            // Flips every bit of the 192 by 12 words one at a time, so cleared cells become set
            // and set cells become clear. The result is the same as replacing each word with its
            // complement.
            int row = 0;
            int col = 0;

            while (row < 192) {
                int subCol = 0;
                while (subCol < 32) {
                    if ((occupancy[row][col] & (1 << subCol)) == (1 << subCol)) {
                        occupancy[row][col] &= ~(1 << subCol);
                    } else {
                        occupancy[row][col] |= (1 << subCol);
                    }

                    subCol++;
                }

                col++;
                if (col == 12) {
                    col = 0;
                    row++;
                }
            }

            phase++;
            return phase;
        }

        // Phase 44 only advances the counter.
        if (phase == 44) {
            phase++;
            return phase;
        }

        if (phase == 45) {
            // x steps by 8 starting from 384 minus bits.Code(48, 64). The upper bound, 384 +
            // bits.Code(48, 64), is drawn again at every test of the loop. In each such column,
            // the first y from 0 to 280 (step 8) where isOccupied is true gets a kind-2 stamp.
            int dirtX = 384 - bits.Code(48, 64);
            while (dirtX < 384 + bits.Code(48, 64)) {
                int dirtY = 0;
                while (dirtY < 288) {
                    if (!isOccupied((short) dirtX, (short) dirtY)) {
                        stamp((short) dirtX, (short) dirtY, (byte) 2, 1);
                        break;
                    }

                    dirtY += 8;
                }

                dirtX += 8;
            }

            phase++;
            return phase;
        }

        // Phases 46 to 46 + size - 1 each take entry phase - 46, which is phases 46 to 84 for 39
        // entries; the for loop runs only once. The following call, at 46 + size, matches no
        // branch and only advances the phase.
        if (phase < 46 + items.size()) {
            for (i = (phase - 46);
                    i < (phase - 46) + 1;
                    i++) {

                p = (x) items.elementAt(i);

                if (p.Exceptions < 32) {
                    p.Exceptions = 32;
                }

                // stamps at the first cell from the top whose bit is set
                int fallY = 0;
                while (fallY < (384)) {
                    if (isOccupied((short) p.Code, (short) fallY)) {
                        fallY += 4;
                        continue;
                    }

                    stamp((short) p.Code, (short) fallY, (byte) 1, 1);

                    // When bits.Code(0, 3) is 2, three more kind-1 stamps go 4, 8 and 12 pixels
                    // lower: shifted 2 left, 2 right, and back at the entry's x. A column with
                    // isOccupied true all the way down gets no stamp.
                    if (bits.Code(0, 3) == 2) {
                        stamp((short) (p.Code - 2), (short) (fallY + (2 * 2)), (byte) 1, 1);
                        stamp((short) (p.Code + 2), (short) (fallY + (4 * 2)), (byte) 1, 1);
                        stamp((short) (p.Code), (short) (fallY + (6 * 2)), (byte) 1, 1);
                    }

                    break;
                }
            }

            phase++;
            return phase;
        }

        if (phase == (47 + items.size())) {
            // Left-side pass. For each band sy = 0, 32, ... below 352, x scans right from 32 in
            // 4-pixel steps over cells where isOccupied is false. At the first cell where it is
            // true, if bits.Code(0, 3) is 2, five kind-2 stamps are laid stepping 4 pixels right
            // and each bits.Code(0, 4) higher than the last; sy then jumps 64 more, skipping two
            // bands. A band with no such cell before x 736 gets nothing.
            int sy = 0;
            while (sy < 352) {
                int sx = 32;
                while (sx < (768 - 32)) {
                    if (isOccupied((short) sx, (short) sy)) {
                        sx = (sx + 4);
                    } else {
                        if (bits.Code(0, 3) == 2) {
                            int yy = sy;
                            for (i = 0; i < 5; i++) {
                                yy -= bits.Code(0, 4);
                                stamp((short) (sx + (i << 2)), (short) yy, (byte) 2, 1);
                            }

                            sy += 32 * 2;
                        }

                        break;
                    }
                }

                sy += 32;
            }

            phase++;
            return phase;
        }

        // Mirrors the previous phase: each band is scanned leftward from x 736, and the five
        // stamps step leftward.
        if (phase == (48 + items.size())) {
            int sy = 0;
            while (sy < 352) {
                int sx = 768 - 32;
                while (sx > 32) {
                    if (isOccupied((short) sx, (short) sy)) {
                        sx -= 4;
                    } else {
                        if (bits.Code(0, 3) == 2) {
                            int yy = sy;
                            for (i = 0; i < 5; i++) {
                                yy -= bits.Code(0, 4);
                                stamp((short) (sx - (i << 2)), (short) yy, (byte) 2, 1);
                            }

                            sy += 32 * 2;
                        }

                        break;
                    }
                }

                sy += 32;
            }

            phase++;
            return phase;
        }

        if (phase == (49 + items.size())) {
            // The height entries are dropped here, after the last phase that reads them.
            items = null;
            phase++;
            return phase;
        }

        phase++;
        return phase;
    }

    // stamps three holes in one column per call
    public final int stepLogo() {
        // For phases 0 to 23, each call stamps column x = 15 + 32 * phase with three kind-2 stamps
        // at logoY, 2 * logoY and 3 * logoY. Each stamp is moved by 0, 16 or -16 according to
        // bits.Code(0, 2), which must stay within 0 to 2. logoY is drawn anew on every call, so
        // phase 3 with logoY 70 gives x 111 and y 70, 140 and 210 plus their offsets. From phase
        // 24 on, phase jumps to 89.
        short logoY = (short) bits.Code(62, 82);
        int[] verticalOffsets = new int[]{0, 16, -16};

        if (phase < 24) {
            int ledgeIndex = phase;
            while (ledgeIndex < phase + 1) {
                stamp((short) (15 + (ledgeIndex << 5)),
                        (short) (logoY + verticalOffsets[bits.Code(0, 2)]),
                        (byte) 2,
                        1);

                stamp((short) (15 + (ledgeIndex << 5)),
                        (short) ((logoY << 1) + verticalOffsets[bits.Code(0, 2)]),
                        (byte) 2,
                        1);

                stamp((short) (15 + (ledgeIndex << 5)),
                        (short) ((logoY * 3) + verticalOffsets[bits.Code(0, 2)]),
                        (byte) 2,
                        1);

                ledgeIndex++;
            }

            phase++;
            return phase;
        }

        phase = 89;
        return 89;
    }

    public final void setScroll(int x, int y) {
        // Centres the given point.
        scrollX = (x - (canvas.B >> 1));
        scrollY = (y - (canvas.Z >> 1));

        if (scrollX < 0) {
            scrollX = 0;
        }

        if (scrollX > (768 - canvas.B)) {
            scrollX = 768 - canvas.B;
        }

        if (scrollY <= 0) {
            scrollY = 1;
        }

        if (scrollY >= 448 - canvas.Z) {
            scrollY = 448 - canvas.Z - 1;
        }
    }

    public final int getScrollX() {
        return scrollX;
    }

    public final int getScrollY() {
        return scrollY;
    }

    // RLE loader; non-negative bytes are literals and a negative byte repeats
    // the previous value that many times.
    private void loadTiles(String path, int size, Class cls) {
        // Fills whatever array tileData currently holds, row by row with size values per row. The
        // caller must therefore allocate it with that width and enough rows, and data beyond its
        // end overruns the array. For example, bytes 2, -3 give 2, 2, 2, 2: the literal plus three
        // repeats. A repeat that comes before any literal copies 0. EOF closes the stream and ends
        // the load; any other IOException also ends it, leaving unwritten cells unchanged.
        byte previous = 0;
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

                if (value > -1) {
                    previous = value;
                    tileData[row][col] = value;
                    col++;
                } else {
                    // The longest single run is -128, which writes 128 copies. Runs wrap across
                    // rows the same way literals do.
                    int count = value;
                    while (count < 0) {
                        tileData[row][col] = previous;
                        col++;

                        if (col == size) {
                            col = 0;
                            row++;
                        }

                        count = (count + 1);
                    }
                }

                if (col == size) {
                    col = 0;
                    row++;
                }
            }
        } catch (IOException e) {
            new StringBuffer().append("IO Exception =: ").append(e);
        }
    }

    // writes the mask shape of a kind into occupancy at pixel coordinates;
    // odd coordinates are moved to the next even one since a cell is 2 px
    public final boolean stamp(short x, short y, byte kind, int value) {
        // x % 2 is 1 only for positive odd values. A negative odd coordinate is left as it is, and
        // the later >> 1 rounds it down.
        if ((x % 2) == 1) {
            x++;
        }

        if ((y % 2) == 1) {
            y++;
        }

        // _offset is read before the switch, so kind must be between 0 and 17; kinds 0, 12 and 17
        // change nothing. For example, kind 2 at (100, 100) shifts to 68 and covers pixels 68 to
        // 131 on both axes.
        x = (short) (x - _offset[kind]);
        y = (short) (y - _offset[kind]);

        switch (kind) {
            case 1: {
                // kind 1: 16x16 mask, two rows of 16 bits per word
                int row = y >> 1;
                int col = (x >> 1) / 32;
                int subCol = (x >> 1) - (col << 5);

                for (int i = 0; i < 16; i++) {
                    int j = 0;
                    while (j < 16) {
                        if (inBounds(col, row + i, subCol)
                                && (_smallMask[i >> 1] & (1 << j + (i << 4))) == (1 << j + (i << 4))) {

                            // Only mask bits that are 1 clear their cell; cells under 0 bits keep
                            // their state.
                            occupancy[row + i][col] &= ~(1 << subCol);
                        }

                        subCol++;
                        if (subCol >= 32) {
                            subCol = 0;
                            col++;
                            // At the grid's right edge the rest of this mask row is skipped, and
                            // the next row starts over from x.
                            if (col >= 12) {
                                break;
                            }
                        }

                        j++;
                    }

                    col = (x >> 1) / 32;
                    subCol = (x >> 1) - (col << 5);
                }
                break;
            }

            case 2: {
                // kind 2: 32x32 mask, one row per word
                int row = y >> 1;
                int col = (x >> 1) / 32;
                int subCol = (x >> 1) - (col << 5);

                for (int i = 0; i < 32; i++) {
                    int j = 0;
                    while (j < 32) {
                        if (inBounds(col, row + i, subCol)
                                && (_largeMask[i] & (1 << j)) == (1 << j)) {

                            occupancy[row + i][col] &= ~(1 << subCol);
                        }

                        subCol++;
                        if (subCol >= 32) {
                            subCol = 0;
                            col++;
                            if (col >= 12) {
                                break;
                            }
                        }

                        j++;
                    }

                    col = (x >> 1) / 32;
                    subCol = (x >> 1) - (col << 5);
                }
                break;
            }

            case 3: {
                // kind 3: 48x48 shape loaded in the constructor
                int row = y >> 1;
                int col = (x >> 1) / 32;
                int subCol = (x >> 1) - (col << 5);

                for (int i = 0; i < 48; i++) {
                    int j = 0;
                    while (j < 48) {
                        // Each craterTile entry covers one 2x2-pixel cell, so the 48 entries span
                        // 96 pixels. Only entries equal to 1 clear a bit.
                        if (inBounds(col, row + i, subCol)
                                && (craterTile[i][j] == 1)) {

                            occupancy[row + i][col] &= ~(1 << subCol);
                        }

                        subCol++;
                        if (subCol >= 32) {
                            subCol = 0;
                            col++;
                            if (col >= 12) {
                                break;
                            }
                        }

                        j++;
                    }

                    col = (x >> 1) / 32;
                    subCol = (x >> 1) - (col << 5);
                }
                break;
            }

            case 4: {
                // Kinds 4 to 16, apart from 12, hand off to stampObject with a file index, a row
                // count, and a width in cells. Kinds 8 to 11 use the same four files that
                // canPlaceGirder tests for those kinds.
                stampObject(0, 36, 48, x, y);
                break;
            }

            case 5: {
                stampObject(1, 46, 48, x, y);
                break;
            }

            case 6: {
                stampObject(2, 64, 64, x, y);
                break;
            }

            case 7: {
                stampObject(3, 40, 48, x, y);
                break;
            }

            case 8: {
                stampObject(10, 16, 16, x, y);
                break;
            }

            case 9: {
                stampObject(12, 16, 16, x, y);
                break;
            }

            case 10: {
                stampObject(11, 16, 16, x, y);
                break;
            }

            case 11: {
                stampObject(13, 16, 16, x, y);
                break;
            }

            case 13: {
                stampObject(5, 56, 48, x, y);
                break;
            }

            case 14: {
                stampObject(6, 48, 64, x, y);
                break;
            }

            case 15: {
                stampObject(7, 40, 48, x, y);
                break;
            }

            case 16: {
                stampObject(8, 48, 48, x, y);
                break;
            }

            default: {
                break;
            }
        }

        // Drops the buffer that stampObject loaded. craterTile keeps the constructor's shape
        // alive.
        tileData = null;
        return true;
    }

    public final boolean canPlaceGirder(short x, short y, byte kind) {
        // For kinds 8 to 11 this loads a 16 by 16 file into a fresh tileData. It returns false if
        // any entry equal to 2 falls on an in-bounds cell whose bit is already set; otherwise, and
        // for any other kind, it returns true. The area starts at (x, y) as given, whereas stamp
        // for these kinds first subtracts _offset (16) and rounds odd values up. A file that
        // decodes to fewer entries leaves the remaining cells at 0, which never blocks.
        boolean ok = true;
        int row = y >> 1;
        int col = (x >> 1) / 32;
        int subCol = (x >> 1) - (col << 5);

        switch (kind) {
            case 8: {
                this.tileData = new byte[16][16];
                loadTiles("/res/theme_girderh.dat", 16, getClass());

                for (int i = 0; i < 16; i++) {
                    for (int j = 0; j < 16; j++) {
                        if (inBounds(col, row + i, subCol)
                                && tileData[i][j] == 2
                                && ((occupancy[row + i][col]
                                & (1 << subCol)) == (1 << subCol))) {

                            ok = false;
                        }

                        subCol++;
                        if (subCol >= 32) {
                            subCol = 0;
                            col++;
                            if (col >= 12) {
                                break;
                            }
                        }
                    }

                    col = (x >> 1) / 32;
                    subCol = (x >> 1) - (col << 5);
                }
                break;
            }

            case 9: {
                this.tileData = new byte[16][16];
                loadTiles("/res/theme_girderd.dat", 16, getClass());

                for (int i = 0; i < 16; i++) {
                    for (int j = 0; j < 16; j++) {
                        if (inBounds(col, row + i, subCol)
                                && tileData[i][j] == 2
                                && (occupancy[row + i][col]
                                & (1 << subCol)) == (1 << subCol)) {

                            ok = false;
                        }

                        subCol++;
                        if (subCol >= 32) {
                            subCol = 0;
                            col++;
                            if (col >= 12) {
                                break;
                            }
                        }
                    }

                    col = (x >> 1) / 32;
                    subCol = (x >> 1) - (col << 5);
                }
                break;
            }

            case 10: {
                this.tileData = new byte[16][16];
                loadTiles("/res/theme_girderv.dat", 16, getClass());

                for (int i = 0; i < 16; i++) {
                    for (int j = 0; j < 16; j++) {
                        if (inBounds(col, row + i, subCol)
                                && tileData[i][j] == 2
                                && (occupancy[row + i][col]
                                & (1 << subCol)) == (1 << subCol)) {

                            ok = false;
                        }

                        subCol++;
                        if (subCol >= 32) {
                            subCol = 0;
                            col++;
                            if (col >= 12) {
                                break;
                            }
                        }
                    }

                    col = (x >> 1) / 32;
                    subCol = (x >> 1) - (col << 5);
                }
                break;
            }

            case 11: {
                this.tileData = new byte[16][16];
                loadTiles("/res/theme_girderd2.dat", 16, getClass());

                for (int i = 0; i < 16; i++) {
                    for (int j = 0; j < 16; j++) {
                        if (inBounds(col, row + i, subCol)
                                && tileData[i][j] == 2
                                && (occupancy[row + i][col]
                                & (1 << subCol)) == (1 << subCol)) {

                            ok = false;
                        }

                        subCol++;
                        if (subCol >= 32) {
                            subCol = 0;
                            col++;
                            if (col >= 12) {
                                break;
                            }
                        }
                    }

                    col = (x >> 1) / 32;
                    subCol = (x >> 1) - (col << 5);
                }
                break;
            }

            default: {
                break;
            }
        }

        // Every check allocates a new buffer, so the buffer is released and System.gc is requested
        // before returning.
        tileData = null;
        System.gc();
        return ok;
    }

    // loads an object tile file and writes it into occupancy: 1 clears a bit, 2 sets it
    private void stampObject(
            int index,
            int rows,
            int width,
            short pixelX,
            short pixelY) {

        // The shape's top-left corner is at (pixelX, pixelY), which stamp has already shifted.
        // tileData is sized rows by width before loading, so the file must decode to at most rows
        // * width values. Entries other than 1 and 2 leave their cell alone.
        int row = pixelY >> 1;
        int col = (pixelX >> 1) / 32;
        int subCol = (pixelX >> 1) - (col << 5);

        tileData = new byte[rows][width];

        switch (index) {
            case 0: {
                loadTiles("/res/theme1_obj1.dat", width, getClass());
                break;
            }

            case 1: {
                loadTiles("/res/theme2_obj1.dat", width, getClass());
                break;
            }

            case 2: {
                loadTiles("/res/theme3_obj1.dat", width, getClass());
                break;
            }

            case 3: {
                loadTiles("/res/theme4_obj1.dat", width, getClass());
                break;
            }

            case 4: {
                loadTiles("/res/theme5_obj1.dat", width, getClass());
                break;
            }

            case 5: {
                loadTiles("/res/theme1_obj2.dat", width, getClass());
                break;
            }

            case 6: {
                loadTiles("/res/theme2_obj2.dat", width, getClass());
                break;
            }

            case 7: {
                loadTiles("/res/theme3_obj2.dat", width, getClass());
                break;
            }

            case 8: {
                loadTiles("/res/theme4_obj2.dat", width, getClass());
                break;
            }

            case 9: {
                loadTiles("/res/theme5_obj2.dat", width, getClass());
                break;
            }

            case 10: {
                loadTiles("/res/theme_girderh.dat", width, getClass());
                break;
            }

            case 11: {
                loadTiles("/res/theme_girderv.dat", width, getClass());
                break;
            }

            case 12: {
                loadTiles("/res/theme_girderd.dat", width, getClass());
                break;
            }

            case 13: {
                loadTiles("/res/theme_girderd2.dat", width, getClass());
                break;
            }

            default: {
                break;
            }
        }

        // Each entry is one 2x2-pixel cell. col and subCol walk right along the row, and are reset
        // from pixelX before the next row.
        for (int row2 = 0; row2 < rows; row2++) {
            for (int col2 = 0; col2 < width; col2++) {
                if (inBounds(col, row + row2, subCol)) {
                    if (tileData[row2][col2] == 1) {
                        occupancy[row + row2][col] &= ~(1 << subCol);
                    } else if (tileData[row2][col2] == 2) {
                        occupancy[row + row2][col] |= (1 << subCol);
                    }
                }

                subCol++;
                if (subCol >= 32) {
                    subCol = 0;
                    col++;
                    if (col >= 12) {
                        break;
                    }
                }
            }

            col = (pixelX >> 1) / 32;
            subCol = (pixelX >> 1) - (col << 5);
        }
    }

    public final boolean isOccupied(short x, short y) {
        // For example, (100, 50) checks row 25, word 1, bit 18. Negative coordinates and those
        // past the grid give false.
        int row = y >> 1;
        int col = (x >> 1) / 32;
        int subCol = (x >> 1) - (col << 5);
        boolean free = false;

        // true when the cell lies inside the map and its bit is clear
        if (inBounds(col, row, subCol)
                && (occupancy[row][col]
                & (1 << subCol)) != (1 << subCol)) {

            free = true;
        }

        return free;
    }

    /**
     * Acts on the first set flag among d.Exceptions_2, d.StackMap_2 and d.Code_4, and does nothing
     * if none is set. The first two re-draw the ten sprites and pass bits a byte one below
     * d.InnerClasses or d.I respectively, leaving occupancy untouched. The third picks theme from
     * bits.Code(0, 2), sets d.I_6 (one of paint's conditions for drawing sprites), sets mode to 1,
     * and rebuilds the grid.
     */
    public final void readState() {
        if (d.Exceptions_2) {
            bits.Code(0, 2);
            bits.Code(0, 2);

            bits.StackMap((byte) (d.InnerClasses - 1));

            for (int i = 0; i < sprites.length; i++) {
                sprites[i][0] = bits.Code(0, 768);
                sprites[i][1] = bits.Code(0, 16);

                if (bits.Code(0, 1) == 1) {
                    sprites[i][2] = bits.Code(1, 2);
                } else {
                    sprites[i][2] = -bits.Code(1, 2);
                }
            }

            items = null;
            return;
        }

        if (d.StackMap_2) {
            bits.Code(0, 2);
            bits.Code(0, 2);

            bits.V((byte) (d.I - 1));

            for (int i = 0; i < sprites.length; i++) {
                sprites[i][0] = bits.Code(0, 768);
                sprites[i][1] = bits.Code(0, 16);

                if (bits.Code(0, 1) == 1) {
                    sprites[i][2] = bits.Code(1, 2);
                } else {
                    sprites[i][2] = -bits.Code(1, 2);
                }
            }

            items = null;
            return;
        }

        if (d.Code_4) {
            this.theme = (byte) bits.Code(0, 2);
            d.I_6 = true;
            this.mode = 1;

            bits.Code(0, 2);
            bits.Code(0, 2);

            // the top 32 rows are cleared, all others are set
            int row = 0;
            int col = 0;

            while (true) {
                if (row < 32) {
                    occupancy[row][col] = 0;
                } else {
                    occupancy[row][col] = -1;
                }

                col++;
                if (col == 12) {
                    col = 0;
                    row++;
                    if (row == 192) {
                        break;
                    }
                }
            }

            int i = 0;
            while (true) {
                sprites[i][0] = bits.Code(0, 768);
                sprites[i][1] = bits.Code(0, 16);

                if (bits.Code(0, 1) == 1) {
                    sprites[i][2] = bits.Code(1, 2);
                } else {
                    sprites[i][2] = -bits.Code(1, 2);
                }

                i++;
                if (i >= sprites.length) {
                    break;
                }
            }

            this.mode = 1;
            items = null;
            bits.Z();

        }
    }

    /**
     * Returns true only when the row, word index and bit all lie within the 192 by 12 by 32 grid.
     * stamp, stampObject, canPlaceGirder, isOccupied and applyBitmap check it before touching
     * occupancy.
     */
    public static boolean inBounds(int col, int row, int subCol) {
        if ((row >= 0)
                && (row < 192)
                && (col >= 0)
                && (col < 12)
                && (subCol >= 0)
                && (subCol < 32)) {

            return true;

        } else {
            return false;
        }
    }

    // moves baseY up by 20 over two seconds; true once the time is over
    public final boolean isTimerDone() {
        // The first call, with startTime 0, records the time, stores a new av in b.Code_6, clears
        // that object's Code_6, saves baseY, and returns false. Each later call passes now,
        // startTime, 2000, savedBaseY and savedBaseY - 20 to d.Code and stores the result in
        // baseY. Once 2000 ms have passed, startTime goes back to 0 and true is returned without
        // writing baseY, so the next call starts a new run from the current baseY.
        if (this.startTime == 0L) {
            this.startTime = System.currentTimeMillis();

            (b.Code_6 = new av(canvas, bits, 6, 384, baseY, 100, (byte) 0)).Code_6 = null;

            savedBaseY = baseY;
        } else {
            long elapsed = (System.currentTimeMillis() - this.startTime);

            if (!((2000L - elapsed) > 0L)) {
                this.startTime = 0L;
                return true;
            }

            baseY = d.Code(System.currentTimeMillis(),
                    this.startTime, 2000, savedBaseY, savedBaseY - 20);
        }

        return false;
    }

    /**
     * Zeroing every word leaves paint with no grid runs to draw and makes isOccupied true
     * everywhere inside the grid.
     */
    public final void clearOccupancy() {
        int row = 0;
        int col = 0;

        while (true) {
            occupancy[row][col] = 0;
            col++;
            if (col == 12) {
                col = 0;
                row++;
                if (row == 192) {
                    return;
                }
            }
        }
    }

    /**
     * Advances phase by one and puts the waterline back at 368, as load does.
     */
    public final int nextPhase() {
        phase++;
        baseY = 368;
        return phase;
    }

    public final int stepBorder() {
        int startIndex;
        int i;

        // For phases 0 to 5 this lays a row of kind-2 stamps at y 62 + 32 * phase, at x 15 + 32 *
        // i for i from phase to 23 - phase, so each row is two stamps shorter: 24 stamps at y 62
        // and 14 at y 222. Phases 6 to 17 stamp x 368 and 400 at y (phase - 6) * 32, running from
        // 0 to 352. Later calls only advance the phase, and they reset baseY to 368 at every phase
        // except 50.
        startIndex = (short) phase;
        int Cy = (short) (62 + (phase << 5));

        if (phase < 6) {
            for (i = startIndex; i < 24 - phase; i++) {
                stamp((short) (15 + (i << 5)),
                        (short) Cy, (byte) 2, 1);
            }

            phase++;
            return phase;
        }

        if (phase < 18) {
            int Cx = 0;
            while (Cx < 2) {
                stamp((short) (368 + (Cx << 5)),
                        (short) ((phase - 6) << 5), (byte) 2, 1);

                Cx++;
            }

            phase++;
            return phase;
        }

        if (phase == 50) {
            phase++;
            return phase;
        }

        phase++;
        baseY = 368;
        return phase;
    }

    // decodes a run-length bitmap into occupancy; each value 0 clears and 1 sets
    // a 2x2 block of cells; the size and offset arguments are not used
    public final void applyBitmap(
            String path,
            int width,
            int height,
            int offsetX,
            int offsetY) {

        // col and row count cells and advance by 2 per value, so each row pair holds 192 values
        // and wraps at cell 384, the grid width; 96 row pairs cover all 192 rows. For example,
        // bytes 1, -2 set three 2x2 blocks over cells 0 to 5 of rows 0 and 1. Values other than 0
        // and 1 advance without writing, and a run that comes before any literal repeats 0.
        byte previous = 0;
        int row = 0;
        int col = 0;

        try {
            InputStream in = getClass().getResourceAsStream(path);
            DataInputStream data = new DataInputStream(in);

            while (true) {
                byte value;

                try {
                    value = data.readByte();
                } catch (EOFException e) {
                    data.close();
                    return;
                }

                if (value > -1) {
                    previous = value;

                    if (value == 0) {
                        int dx = 0;
                        int dy = 0;
                        for (int a = 0; a < 4; a++) {
                            int px = (col + dx) << 1;
                            // For non-negative values, shifting left and then right gives back row
                            // + dy, and px >> 1 gives col + dx. The four passes of a therefore
                            // touch (col, row), (col + 1, row), (col, row + 1) and (col + 1, row +
                            // 1).
                            int cellRow = ((row + dy) << 1) >> 1;
                            int cellCol = ((px >> 1) / 32);
                            int bit = (px >> 1) - (cellCol << 5);

                            if (inBounds(cellCol, cellRow, bit)) {
                                occupancy[cellRow][cellCol] &= ~(1 << bit);
                            }

                            dx++;
                            if (dx > 1) {
                                dx = 0;
                                dy++;
                            }
                        }
                    } else if (value == 1) {
                        int dx = 0;
                        int dy = 0;
                        for (int a = 0; a < 4; a++) {
                            int px = (col + dx) << 1;
                            int cellRow = ((row + dy) << 1) >> 1;
                            int cellCol = ((px >> 1) / 32);
                            int bit = (px >> 1) - (cellCol << 5);

                            if (inBounds(cellCol, cellRow, bit)) {
                                occupancy[cellRow][cellCol] |= (1 << bit);
                            }

                            dx++;
                            if (dx > 1) {
                                dx = 0;
                                dy++;
                            }
                        }
                    }

                    col += 2;
                } else {
                    int run = value;
                    while (run < 0) {
                        if (previous == 0) {
                            int dx = 0;
                            int dy = 0;
                            for (int a = 0; a < 4; a++) {
                                int px = (col + dx) << 1;
                                int cellRow = ((row + dy) << 1) >> 1;
                                int cellCol = ((px >> 1) / 32);
                                int bit = (px >> 1) - (cellCol << 5);

                                if (inBounds(cellCol, cellRow, bit)) {
                                    occupancy[cellRow][cellCol] &= ~(1 << bit);
                                }

                                dx++;
                                if (dx > 1) {
                                    dx = 0;
                                    dy++;
                                }
                            }
                        } else if (previous == 1) {
                            int dx = 0;
                            int dy = 0;
                            for (int a = 0; a < 4; a++) {
                                int px = (col + dx) << 1;
                                int cellRow = ((row + dy) << 1) >> 1;
                                int cellCol = ((px >> 1) / 32);
                                int bit = (px >> 1) - (cellCol << 5);

                                if (inBounds(cellCol, cellRow, bit)) {
                                    occupancy[cellRow][cellCol] |= (1 << bit);
                                }

                                dx++;
                                if (dx > 1) {
                                    dx = 0;
                                    dy++;
                                }
                            }
                        }

                        col += 2;
                        // The wrap check sits inside the run loop so that a long run carries on
                        // into the next row pair.
                        if (col == 384) {
                            col = 0;
                            row += 2;
                        }

                        run = (int) (run + 1);
                    }
                }

                if (col == 384) {
                    col = 0;
                    row += 2;
                }
            }
        } catch (IOException e) {
            new StringBuffer().append("IO Exception =: ").append(e);
        }
    }

    static {
        // Index is the stamp kind.
        _offset = new short[]{0, 16, 32, 48, 40, 30, 59, 54, 16, 16, 16, 16, 0, 36, 62, 52, 52, 0};
        // unused table
        short[] unusedOffsets = new short[]{0, 16, 32, 48, /*   */ 58, 86, 115, 74,
            16, 16, 16, 16, /*   */ 0, 102, 87, 73, 88, 0};
    }

    static {
        // Allocated once when the class loads and shared by every instance. load, readState,
        // clearOccupancy and applyBitmap overwrite it in place rather than replacing it.
        occupancy = new int[192][12];
    }

    static {
        phase = 0;
        // unused tables
        int[] c = {0, 0, 0, 0, 96, 96, 128, 96, 32, 32, 32, 32, 88, 96, 128, 96, 96, 88};
        int[] C = {0, 0, 0, 0, 72, 92, 128, 80, 32, 32, 32, 32, 96, 112, 96, 80, 96, 80};

    }

    static {
        // unused tables
        byte[] pureOdd = {1, 1, 1, 1, 1, 1, 1, 2, 3, 1, 1, 1, 2, 3, 1, 1, 1, 2,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 3, 1, 1, 1, 1, 1, 1, 4};
        int[] powers = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384, 32768, 65536,
            131072, 262144, 524288, 1048576, 2097152, 4194304, 8388608, 16777216, 33554432, 67108864,
            134217728, 268435456, 536870912, 1073741824, Integer.MIN_VALUE};
    }

    static {
        // 16x16 mask for stamp kind 1, two rows of 16 bits per word
        _smallMask = new int[]{267387840, 1073496060, 2147385342, -1, -1, 2147385342, 1073496060, 62918640};
        // 32x32 mask for stamp kind 2, one row per word
        _largeMask = new int[]{516096, 4193280, 16776960, 67108800, 134217696, 268435440, 536870904, 536870904,
            1073741820, 1073741820, 2147483646, 2147483646, 2147483646, -1, -1, -1, -1, -1, -1, 2147483646,
            2147483646, 2147483646, 1073741820, 1073741820, 536870904, 536870904, 268435440, 134217696, 67108800,
            16776960, 4193280, 516096};
    }
}
