/*
 * Keeps the destructible terrain of a 768 by 384 pixel map in three forms: a bit grid with one bit
 * per 2x2 pixel block (a set bit is solid), a 24 by 12 grid of tile codes, and a list of placed
 * objects. It draws them with a scrolling camera, drifting clouds and animated water. generate
 * resets the state; then repeated calls to buildStep, buildFinalStep or buildTerrainStage advance
 * the static buildStage counter and carve or add shapes through placeShape and stampShape.
 * clearAround and countSolid then sort tiles into empty, full and partial, so paintTerrain and
 * paintTiles draw only tiles that hold land and fill their empty runs with the sky gradient.
 * Object and girder outlines come from run-length encoded resources read by loadMaskFile. The
 * scroll position, bit grid, tile grid and build counter are static, so every instance and static
 * helpers such as isSolidAt share them.
 */
package Worms2007;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Landscape {

    /**
     * display supplies the screen size and frame time used for culling and animation; game
     * supplies the images, the terrain Graphics, the tile image array and randomRange.
     */
    private GameCanvas display;
    private MainMenuScreen game;

    /**
     * Placed objects and girders in placement order; paintObjects draws them in this order and
     * placeShape scans them for overlaps. generate and reset replace it with a new empty Vector.
     */
    public Vector overlays;

    // map scroll position
    private static int scrollX;
    /**
     * Both are static, so all instances share one camera; centerOn sets them, and paintTerrain and
     * placeShape zero them while isRendering is true and restore them before returning.
     */
    private static int scrollY;

    // terrain tile data for background
    public static byte[][] tiles;

    // shape mask loaded from the resource files
    public byte[][] mask;
    /**
     * Every entry is positive, so a tile written straight from this table counts as fully solid
     * and a negated one as partial; tiles are filled with random picks through randomRange(0, 39).
     */
    public static final byte[] tileTypes = new byte[]{1, 1, 1, 1, 1, 1, 1, 2, 3, 1, 1, 1, 2, 3, 1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 3, 1, 1, 1, 1, 1, 1, 4};

    // bit masks for carving round shapes out of the solid map
    public static final int[] pixelMaskA =
            {
                    267387840,
                    1073496060,
                    2147385342,
                    -1,
                    -1,
                    2147385342,
                    1073496060,
                    62918640
            };

    /**
     * One int per row of a 32 by 32 block (64 by 64 pixel) shape, bit n standing for column n;
     * stampShape case 2 tests row, then column, against it.
     */
    public static final int[] pixelMaskB =
            {
                    516096,
                    4193280,
                    16776960,
                    67108800,
                    134217696,
                    268435440,
                    536870904,
                    536870904,
                    1073741820,
                    1073741820,
                    2147483646,
                    2147483646,
                    2147483646,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1,
                    2147483646,
                    2147483646,
                    2147483646,
                    1073741820,
                    1073741820,
                    536870904,
                    536870904,
                    268435440,
                    134217696,
                    67108800,
                    16776960,
                    4193280,
                    516096
            };


    /**
     * Keeps the 48 by 48 mask loaded in the constructor for type 3 stamps; it is a separate
     * reference, so stampShape, loadShape and checkTheme can null or replace mask without losing
     * it.
     */
    public byte[][] shapeMask;

    // anchor offsets per shape type
    public static short[] offsetX = new short[]{0, 16, 32, 48, 40, 30, 59, 54, 16, 16, 16, 16, 0, 36, 62, 52, 52, 0};
    /**
     * Overlay subtracts these from a requested anchor point to get the top-left corner. For types
     * 1 to 3 the values are half the stamp size (16, 32 and 48 pixels for 32, 64 and 96 pixel
     * stamps), so those shapes are centred on the point.
     */
    public static short[] offsetY = new short[]{0, 16, 32, 48, 58, 86, 115, 74, 16, 16, 16, 16, 0, 102, 87, 73, 88, 0};


    // solid map, one bit per 2x2 pixel block
    public static int[][] solidBits = new int[192][12];


    /**
     * Set from generate's variant argument and to 1 by the tutorial reset.
     */
    public int phase;
    /**
     * When true, partial tiles get their empty runs repainted with sky by paintSurface, and
     * paintTiles leaves the objects to the pre-rendered image; when false, paintTiles skips that
     * repaint and draws the objects itself.
     */
    public boolean overlaysOn;
    /**
     * While true, map-space drawing goes into the terrain image: scroll is zeroed during
     * paintTerrain and placeShape, stampShape repaints carved blocks and draws object images, and
     * placeShape skips clearAround unless reloaded is set.
     */
    public boolean isRendering;
    /**
     * Set by generate and by the mission, challenge and tutorial resets; while true, stampShape
     * does not repaint carved blocks one by one, and placeShape reclassifies nearby tiles after
     * placing an object.
     */
    public boolean reloaded;

    /**
     * Static stage counter shared by buildStep, buildFinalStep, buildTerrainStage and nextStage;
     * each call reads it to pick its work and returns the advanced value. The constructor zeroes
     * it.
     */
    public static int buildStage;
    /**
     * Ridge outline from makeRidge and smoothRidge, held between buildStep stages and set to null
     * at the last stage, by generate and by reset.
     */
    Vector ridgePoints;
    /**
     * Theme 0 to 3; it picks the tile sheet in themeImage, gravity in selectCamera and the object
     * types in spawnObjects, and theme 3 hides the clouds.
     */
    public int theme;


    /**
     * Ten clouds, each {x, y, speed}: x from randomRange(0, 768), y from randomRange(0, 16), and
     * speed from randomRange(1, 2) with a random sign, added on each unpaused paint.
     */
    private int[][] clouds;

    /**
     * Water animation frame 0 to 5, advanced each time frameTimer passes 80.
     */
    private byte frameIndex;
    private int frameTimer;

    /**
     * 0 means no transition is running; otherwise it holds the System.currentTimeMillis value of
     * the transition's first tickTransition call.
     */
    private long transitionStart;
    /**
     * Map y of the water row; paint draws the water tiles here and fills the view below baseY +
     * 16. generate, nextStage and buildTerrainStage reset it to 368, and tickTransition moves it.
     */
    public static int baseY;
    /**
     * baseY at the start of a transition, the fixed starting level of the interpolation.
     */
    private static int savedBaseY;

    // bounding sizes per shape type, used for overlap checks
    private static final int[] extentW = new int[]{0, 0, 0, 0, 96, 96, 128, 96, 32, 32, 32, 32, 88, 96, 128, 96, 96, 88};
    /**
     * Width and height used in placeShape's overlap test, measured from the anchor point rather
     * than the top-left corner; types 0 to 3 have zero extent.
     */
    private static final int[] extentH = new int[]{0, 0, 0, 0, 72, 92, 128, 80, 32, 32, 32, 32, 96, 112, 96, 80, 96, 80};

    /**
     * A placed object or girder: it stores its top-left map position and type and draws itself
     * relative to the camera.
     */
    final class Overlay {
        public short x, y;
        byte type;

        /**
         * Receives the anchor point and converts it to the top-left corner using the offset
         * tables, so later draws need no offset. Example: type 4 at (200, 150) is stored as (160,
         * 92).
         */
        Overlay(short x, short y, byte type) {
            this.x = (short) (x - Landscape.offsetX[type]);
            this.y = (short) (y - Landscape.offsetY[type]);
            this.type = type;
        }

        /**
         * viewX and viewY are the camera position; subtracting them gives screen coordinates.
         */
        public final void draw(Graphics g, short viewX, short viewY) {
            int screenX = this.x - viewX;
            int screenY = this.y - viewY;


            // Anchor 20 is Graphics.TOP | LEFT. Types 1 to 3 are skipped unless they lie within a
            // margin of the screen (32, 64 or 96 pixels, matching their sizes); the other types
            // are drawn without a bounds test.
            switch (this.type) {
                case 1:
                    if (screenX + 32 >= 0 && screenX - 32 <= Landscape.this.display.screenWidth && screenY + 32 >= 0 && screenY - 32 <= Landscape.this.display.screenHeight) {
                        g.drawImage(Landscape.this.game.smallShapeImage, screenX, screenY, 20);
                        return;
                    }
                    break;
                case 2:
                    if (screenX + 64 >= 0 && screenX - 64 <= Landscape.this.display.screenWidth && screenY + 64 >= 0 && screenY - 64 <= Landscape.this.display.screenHeight) {
                        g.drawImage(Landscape.this.game.mediumShapeImage, screenX, screenY, 20);
                        return;
                    }
                    break;
                case 3:
                    if (screenX + 96 >= 0 && screenX - 96 <= Landscape.this.display.screenWidth && screenY + 96 >= 0 && screenY - 96 <= Landscape.this.display.screenHeight) {
                        g.drawImage(Landscape.this.game.largeShapeImage, screenX, screenY, 20);
                        return;
                    }
                    break;
                case 4:
                    g.drawImage(Landscape.this.game.theme1Obj1Image, screenX, screenY, 20);
                    return;
                case 5:
                    g.drawImage(Landscape.this.game.theme2Obj1Image, screenX, screenY, 20);
                    return;
                case 6:
                    g.drawImage(Landscape.this.game.theme3Obj1Image, screenX, screenY, 20);
                    return;
                case 7:
                    g.drawImage(Landscape.this.game.theme4Obj1Image, screenX, screenY, 20);
                    return;
                case 8:
                    // Girder types 8 to 11 draw frames 0 to 3 of the shared girder sheet.
                    MainMenuScreen.girderSprite.drawTile(g, 0, screenX, screenY);
                    return;
                case 9:
                    MainMenuScreen.girderSprite.drawTile(g, 1, screenX, screenY);
                    return;
                case 10:
                    MainMenuScreen.girderSprite.drawTile(g, 2, screenX, screenY);
                    return;
                case 11:
                    MainMenuScreen.girderSprite.drawTile(g, 3, screenX, screenY);
                    return;
                case 12:
                    return;
                case 13:
                    g.drawImage(Landscape.this.game.theme1Obj2Image, screenX, screenY, 20);
                    return;
                case 14:
                    g.drawImage(Landscape.this.game.theme2Obj2Image, screenX, screenY, 20);
                    return;
                case 15:
                    g.drawImage(Landscape.this.game.theme3Obj2Image, screenX, screenY, 20);
                    return;
                case 16:
                    g.drawImage(Landscape.this.game.theme4Obj2Image, screenX, screenY, 20);
            }

        }
    }


    /**
     * Resets the shared camera and build counter and allocates the static tile grid, so creating a
     * second Landscape also resets what the first one uses.
     */
    public Landscape(GameCanvas display, MainMenuScreen game) {
        this.display = display;
        this.game = game;
        scrollX = 0;
        scrollY = 0;
        buildStage = 0;
        this.theme = 0;
        this.clouds = new int[10][3];
        this.frameIndex = 0;
        this.frameTimer = 0;
        this.overlaysOn = true;
        this.isRendering = true;


        // Tile codes, 12 rows of 24: 0 is empty and not drawn; a positive value is a fully solid
        // tile drawn as tileImages[value]; a negative value is a partial tile drawn as
        // tileImages[-value], with sky then painted over its clear blocks.
        tiles = new byte[12][24];
        this.mask = new byte[48][48];
        // The 96x96 resource is read with 48 values per row, one value per 2x2 block.
        this.loadMaskFile("/res/96x96.dat", 48, this.getClass());
        this.shapeMask = this.mask;
    }

    /**
     * Starts a new random map: picks the theme (via randomRange(0, 3) when themeIndex is -1),
     * gravity and sky gradient, splits the tile images, fills the tiles with positive codes, sets
     * every solid bit and rerolls the clouds. The map is then shaped by repeated buildStep calls;
     * buildStage itself is not reset here.
     */
    public final void generate(byte themeIndex, int variant) {
        this.reloaded = true;
        this.theme = themeIndex;
        if (themeIndex == -1) {
            this.theme = (byte) this.game.randomRange(0, 3);
        }

        MainMenuScreen.gradientStartIndex = (byte) this.game.randomRange(0, 2);
        MainMenuScreen.gradientEndIndex = (byte) this.game.randomRange(0, 2);
        this.selectCamera();
        // tileImages is rebuilt from the theme sheet in 32 by 32 cells, so the tile codes index
        // this theme's cells.
        this.game.tileImages = MainMenuScreen.splitRows(this.themeImage(), 0, 0, MainMenuScreen.canvasWidth, MainMenuScreen.canvasHeight, 32, 32);


        int col = 0;
        int row = 0;
        while (row < 12) {
            tiles[row][col] = tileTypes[this.game.randomRange(0, 39)];


            ++col;
            if (col == 24) {
                col = 0;
                ++row;
            }
        }


        int word = 0;
        int line = 0;
        // Every bit starts set; until buildStep stage 43 inverts the map, the carving calls clear
        // bits to mark the future ground.
        while (line < 192) {
            solidBits[line][word] = -1;
            ++word;
            if (word == 12) {
                word = 0;
                ++line;
            }
        }


        for (int i = 0; i < this.clouds.length; ++i) {
            this.clouds[i][0] = this.game.randomRange(0, 768);
            this.clouds[i][1] = this.game.randomRange(0, 16);

            if (this.game.randomRange(0, 1) == 1) {
                this.clouds[i][2] = this.game.randomRange(1, 2);
            } else {
                this.clouds[i][2] = -this.game.randomRange(1, 2);
            }
        }


        this.overlays = new Vector();
        this.phase = variant;
        this.ridgePoints = null;
        // Water line back to its default height.
        baseY = 368;
    }

    /**
     * Maps the theme to its tile sheet; an out-of-range theme falls back to the first sheet.
     */
    public final Image themeImage() {
        Image image = null;
        switch (this.theme) {
            case 0:
                image = this.game.theme1Image;
                break;
            case 1:
                image = this.game.theme2Image;
                break;
            case 2:
                image = this.game.theme3Image;
                break;
            case 3:
                image = this.game.theme4Image;
                break;
            default:
                image = this.game.theme1Image;
        }


        return image;
    }

    /**
     * Sets ObjectManager.gravity from theme and spaceThemeFlag: theme 3 uses gravity70 with the
     * flag and gravity80 without; every other theme, including out-of-range ones, uses gravity80
     * with the flag and gravity198 without.
     */
    public final void selectCamera() {
        switch (this.theme) {
            case 0:
                if (MainMenuScreen.spaceThemeFlag) {
                    ObjectManager.gravity = new Vec2(0, MainMenuScreen.gravity80);
                    return;
                }

                ObjectManager.gravity = new Vec2(0, MainMenuScreen.gravity198);
                return;
            case 1:
                if (MainMenuScreen.spaceThemeFlag) {
                    ObjectManager.gravity = new Vec2(0, MainMenuScreen.gravity80);
                    return;
                }

                ObjectManager.gravity = new Vec2(0, MainMenuScreen.gravity198);
                return;
            case 2:
                if (MainMenuScreen.spaceThemeFlag) {
                    ObjectManager.gravity = new Vec2(0, MainMenuScreen.gravity80);
                    return;
                }

                ObjectManager.gravity = new Vec2(0, MainMenuScreen.gravity198);
                return;
            case 3:
                if (MainMenuScreen.spaceThemeFlag) {
                    ObjectManager.gravity = new Vec2(0, MainMenuScreen.gravity70);
                    return;
                }

                ObjectManager.gravity = new Vec2(0, MainMenuScreen.gravity80);
                return;
            default:
                if (MainMenuScreen.spaceThemeFlag) {
                    ObjectManager.gravity = new Vec2(0, MainMenuScreen.gravity80);
                    return;
                }

                ObjectManager.gravity = new Vec2(0, MainMenuScreen.gravity198);
                return;
        }
    }


    /**
     * Renders the whole map into terrainGraphics in map coordinates: the sky gradient, then each
     * non-empty tile (with sky repainted over the clear runs of partial tiles when overlaysOn is
     * true), then all overlays. The shared scroll is zeroed during the call when isRendering is
     * true, because paintSurface and paintObjects subtract it.
     */
    public final void paintTerrain() {
        int savedScrollX = scrollX;
        int savedScrollY = scrollY;
        if (this.isRendering) {
            scrollX = 0;
            scrollY = 0;
        }

        int[] color = null;

        int y;
        // Fills two-pixel bands from the bottom up, each colored by lerpColor at its y out of 384;
        // y = 383 fills rows 381 and 382, and the last band, y = 1, fills rows -1 and 0.
        for (y = 383; y > 0; y -= 2) {

            color = MainMenuScreen.lerpColor(MainMenuScreen.gradientStartColors[MainMenuScreen.gradientStartIndex], MainMenuScreen.gradientEndColors[MainMenuScreen.gradientEndIndex], 384, y);

            this.game.terrainGraphics.setColor(color[0], color[1], color[2]);
            this.game.terrainGraphics.fillRect(0, y - 2, 768, 2);
        }

        for (int row = 0; row < 12; ++row) {
            for (int col = 0; col < 24; ++col) {
                if (tiles[row][col] != 0) {
                    // Negative codes are partial tiles, so the empty blocks are painted over with
                    // sky after the tile image is drawn.
                    if (tiles[row][col] < 0) {
                        this.game.terrainGraphics.drawImage(this.game.tileImages[-tiles[row][col]], col * 32, row * 32, 20);
                        if (this.overlaysOn) {
                            this.paintSurface(this.game.terrainGraphics, row, col);
                        }
                    } else {
                        this.game.terrainGraphics.drawImage(this.game.tileImages[tiles[row][col]], col * 32, row * 32, 20);
                    }
                }
            }
        }

        // Overlays are drawn last, so object images sit on top of tiles and sky.
        this.paintObjects(this.game.terrainGraphics);
        scrollX = savedScrollX;
        scrollY = savedScrollY;
    }

    // repaints the sky behind the cleared parts of a tile, one run of empty blocks at a time
    private void paintSurface(Graphics graphics, int row, int col) {
        int[] color = null;
        int startBit;
        // Each word holds two tile columns: even columns use bits 0 to 15 and odd columns bits 16
        // to 31. Example: column 5 reads word 2, bits 16 to 31.
        if (col % 2 == 1) {
            startBit = 16;
        } else {
            startBit = 0;
        }

        for (int line = 0; line < 16; ++line) {

            // cursorX walks the block's pixel x; runStartX marks where the current run of clear
            // blocks began, so cursorX - runStartX is the run width in pixels.
            int cursorX = col * 32;
            int runStartX;
            runStartX = cursorX;
            for (int bit = startBit; bit < 16 + startBit; ++bit) {
                // A set (solid) block ends any open run: the run is filled with the sky color for
                // this line's y, and the next run starts after this block.
                if ((solidBits[row * 16 + line][col >> 1] & 1 << bit) == 1 << bit) {
                    // The difference is nonzero only if clear blocks were passed since the last
                    // solid one.
                    if (runStartX - cursorX != 0) {
                        color = MainMenuScreen.lerpColor(MainMenuScreen.gradientStartColors[MainMenuScreen.gradientStartIndex], MainMenuScreen.gradientEndColors[MainMenuScreen.gradientEndIndex], 384, row * 32 + (line << 1));
                        graphics.setColor(color[0], color[1], color[2]);
                        graphics.fillRect(runStartX - scrollX, row * 32 + (line << 1) - scrollY, cursorX - runStartX, 2);
                    }

                    cursorX += 2;
                    runStartX = cursorX;
                } else {
                    cursorX += 2;
                }
            }

            // Closes a run that reaches the tile's right edge. Example: a line of two solid blocks
            // followed by 14 clear ones ends with runStartX = col * 32 + 4 and cursorX = col * 32
            // + 32, a 28-pixel fill.
            if (runStartX - cursorX != 0) {
                color = MainMenuScreen.lerpColor(MainMenuScreen.gradientStartColors[MainMenuScreen.gradientStartIndex], MainMenuScreen.gradientEndColors[MainMenuScreen.gradientEndIndex], 384, row * 32 + (line << 1));
                graphics.setColor(color[0], color[1], color[2]);
                graphics.fillRect(runStartX - scrollX, row * 32 + (line << 1) - scrollY, cursorX - runStartX, 2);
            }
        }

    }


    /**
     * Draws the visible frame: the pre-rendered terrain image shifted by the camera, the moving
     * clouds, one row of animated water at baseY, and a solid fill for any part of the view below
     * the water row. Cloud and water state advance only while the game is not paused.
     */
    public final void paint(Graphics graphics) {
        graphics.drawImage(this.game.terrainImage, -scrollX, -scrollY, 0);
        int screenX = 0;
        int screenY = 0;
        int frame = 0;


        // Clouds show only when MainMenuScreen.firstRun is set, the theme is not 3 and challenge
        // mode is off.
        if (MainMenuScreen.firstRun && this.theme != 3 && !MainMenuScreen.challengeMode) {
            for (int i = 0; i < this.clouds.length; ++i) {
                if (!GameCanvas.paused) {
                    this.clouds[i][0] += this.clouds[i][2];
                }

                // Clouds wrap between x = -50 and x = 778, so a cloud that leaves one side comes
                // back on the other, just outside the 768-pixel map.
                if (this.clouds[i][0] > 778) {
                    this.clouds[i][0] = -50;
                }

                if (this.clouds[i][0] < -50) {
                    this.clouds[i][0] = 778;
                }


                boolean altFrame;
                altFrame = false;

                // Even-indexed clouds use sheet frame 1 and odd ones frame 0, giving two cloud
                // shapes.
                if (i % 2 == 0) {
                    altFrame = true;
                }


                screenX = this.clouds[i][0] - scrollX;
                screenY = this.clouds[i][1] - scrollY;
                // Drawn only when the cloud's top-left corner is within one cell of the screen.
                if (screenX >= -MainMenuScreen.whiteClouds.cellWidth && screenX <= this.display.screenWidth) {
                    if (screenY >= -MainMenuScreen.whiteClouds.cellHeight && screenY <= this.display.screenHeight) {
                        MainMenuScreen.whiteClouds.drawTile(graphics, altFrame ? 1 : 0, screenX, screenY);
                    }
                }
            }
        }

        if (!GameCanvas.paused) {
            // frameTimer collects the elapsed frame time; after it passes 80 it restarts at 0 and
            // the frame steps, wrapping after 5 for a six-frame cycle.
            this.frameTimer = (int) (this.frameTimer + this.display.frameTime);
        }

        if (this.frameTimer > 80) {
            this.frameTimer = 0;
            ++this.frameIndex;
        }

        if (this.frameIndex > 5) {
            this.frameIndex = 0;
        }

        frame = this.frameIndex;

        // Each drawn water tile takes the frame after the previous one, wrapping after 5, so
        // neighbouring tiles are out of step; tiles that are not drawn do not advance the frame.
        for (int i = 0; i < 24; ++i) {
            screenX = i * 32 - scrollX;
            screenY = baseY - scrollY;
            if (screenX >= -MainMenuScreen.whiteClouds.cellWidth && screenX <= this.display.screenWidth) {
                if (screenY >= -MainMenuScreen.whiteClouds.cellHeight && screenY <= this.display.screenHeight) {
                    MainMenuScreen.waterTiles.drawTile(graphics, frame, screenX, screenY);
                    ++frame;
                    if (frame > 5) {
                        frame = 0;
                    }
                }
            }
        }

        // Below the 16-pixel water row, the rest of the view is filled with one color. Example:
        // scrollY 100, screen height 320 and baseY 368 give 420 > 384 and a 36-pixel fill at the
        // bottom of the screen.
        if (scrollY + this.display.screenHeight > baseY + 16) {
            int waterDepth = scrollY + this.display.screenHeight - baseY - 16;
            graphics.setColor(8356065);
            graphics.fillRect(0, this.display.screenHeight - waterDepth, this.display.screenWidth, waterDepth);
        }

    }


    /**
     * Builds a tent-shaped list of count - 1 points for an even count. Heights rise by 2 * stepY
     * per point from 0 at startX, capped at maxHeight, and the second half does the same from the
     * right end back toward the middle, skipping index count / 2. The list keeps that order, so x
     * is not monotonic along it. Example for (64, 704, 352, 40): stepX 16, stepY 352 / 20 + 8 =
     * 25, heights 0, 50, ..., 350, then 352; list index 20 is x 688, height 50.
     */
    private static Vector makeRidge(int startX, int endX, int maxHeight, int count) {
        int stepX = (endX - startX) / count;

        // count must be at least 2, since count >> 1 is the divisor here.
        int stepY = maxHeight / (count >> 1);
        stepY += 8;
        int x = 0;
        Vector points;
        points = new Vector();

        for (int i = 0; i < count >> 1; ++i) {
            x = startX + stepX * i;
            int height;
            // The shift binds after the multiply, so this is 2 * stepY * i.
            if ((height = stepY * i << 1) > maxHeight) {
                height = maxHeight;
            }

            points.addElement(new Vec2(x, height));

        }

        // Walks from the right end back toward the middle, stopping before index count >> 1.
        for (int i = count - 1; i > count >> 1; --i) {
            x = startX + stepX * i;
            int height;
            if ((height = stepY * (count - i) << 1) > maxHeight) {
                height = maxHeight;
            }

            points.addElement(new Vec2(x, height));
        }

        return points;
    }

    /**
     * Randomizes and smooths the heights in place and returns a new Vector holding the same Vec2
     * objects in the same order. Each height is first drawn between y - y/2 and y + y/4, then set
     * to height + (((next.y - previous.y) - height) >> 1). Because the points are updated in list
     * order, previous already holds its smoothed value. Example: previous 100, height 100 and next
     * 100 give slope 0 and a new height of 50.
     */
    private Vector smoothRidge(Vector points) {
        Vec2 point = null;
        Vector randomized = new Vector();
        Vector smoothed = new Vector();


        for (int i = 0; i < points.size(); ++i) {
            point = (Vec2) points.elementAt(i);
            // Example: y 352 gives a range of 176 to 440.
            int high = point.y + (point.y >> 2);
            int low = point.y - (point.y >> 1);
            point.y = this.game.randomRange(low, high);

            randomized.addElement(point);
        }


        for (int i = 0; i < randomized.size(); ++i) {
            point = (Vec2) randomized.elementAt(i);
            int height = point.y;
            Vec2 next = point;
            Vec2 previous = point;
            int index;
            // The ends use themselves for a missing neighbour.
            if ((index = i - 1) >= 0) {
                previous = (Vec2) randomized.elementAt(index);
            }

            if ((index = i + 1) < randomized.size()) {
                next = (Vec2) randomized.elementAt(index);
            }

            int slope = next.y - previous.y;
            height += slope - height >> 1;
            point.y = height;
            smoothed.addElement(point);
        }

        return smoothed;
    }


    /**
     * For every second ridge index from from up to to - 1, stacks type 3 stamps from y 336 upward
     * in 32-pixel steps while y is below 384 - point.y, each shifted left or right by
     * randomRange(0, 32). Bounds outside the list make it return at once. Example: a height of 100
     * puts the limit at 284, giving stamps at 336 and 304.
     */
    private void fillRidge(int from, int to) {
        if (from < 0) {
            return;
        } else if (to > this.ridgePoints.size()) {
            return;
        } else {
            Vec2 point = null;


            for (int i = from; i < to; i += 2) {
                point = (Vec2) this.ridgePoints.elementAt(i);
                for (int y = 336; y > 384 - point.y; y -= 32) {
                    if (this.game.randomRange(0, 2) == 1) {
                        placeShape((short) (point.x + this.game.randomRange(0, 32)), (short) y, (byte) 3, 1);
                    } else {
                        placeShape((short) (point.x - this.game.randomRange(0, 32)), (short) y, (byte) 3, 1);
                    }
                }
            }

        }
    }

    // builds the random terrain, one stage per call; returns the next stage
    public final int buildStep() {
        // Stage 0 builds the 39-point ridge and clears a row of type 3 stamps along y = 336 from x
        // 96 to 672, the base of the land mass; the cleared bits become ground at the inversion.
        if (buildStage == 0) {
            this.ridgePoints = makeRidge(64, 704, 352, 40);
            this.ridgePoints = this.smoothRidge(this.ridgePoints);
            for (int x = 96; x < 704; x += 32) {
                this.placeShape((short) x, (short) 336, (byte) 3, 1);
            }

            ++buildStage;
            return buildStage;
        }

        Vec2 point;
        // Stage 1 raises each height to at least 32 and stamps a type 2 shape at the ridge top, y
        // = 384 - height. The floor also removes the negative heights that smoothRidge can
        // produce, for example previous 300, height 0, next 0, which gives -150.
        if (buildStage == 1) {
            for (int i = 0; i < this.ridgePoints.size(); ++i) {
                point = (Vec2) this.ridgePoints.elementAt(i);
                if (point.y < 32) {
                    point.y = 32;
                }

                this.placeShape((short) point.x, (short) (384 - point.y), (byte) 2, 1);
            }

            ++buildStage;
            return buildStage;
        }

        // Stages 2, 4, ..., 42 each fill one ridge column, since fillRidge(stage - 2, stage)
        // handles only index stage - 2. With 39 points, stages 40 and 42 pass to = 40 and 42,
        // beyond the size, and fillRidge returns at once; the counter then moves from 42 to 44 and
        // is pulled back to 43.
        if (buildStage > 1 && buildStage < 43) {
            this.fillRidge(buildStage - 2, buildStage + 2 - 2);
            buildStage += 2;
            if (buildStage > 43) {
                buildStage = 43;
            }

            return buildStage;
        }

        // Stage 43 reclassifies the tiles before the inversion: clearAround windows of 7 by 7
        // tiles, centred every two tiles, cover the whole grid. At this point a tile with no set
        // bits is all future ground and becomes 0, a full tile stays positive, and a mixed one
        // turns negative.
        if (buildStage == 43) {
            for (int col = 0; col < 24; col += 2) {
                for (int row = 0; row < 12; row += 2) {
                    this.clearAround((short) (col * 32), (short) (row * 32));
                }
            }

            // invert the whole solid map
            for (int line = 0; line < 192; ++line) {
                for (int word = 0; word < 12; ++word) {
                    for (int bit = 0; bit < 32; ++bit) {
                        // Flips each bit in turn, which has the same effect as replacing each word
                        // with its complement: carved areas become solid and untouched ones empty.
                        if ((solidBits[line][word] & 1 << bit) == 1 << bit) {
                            solidBits[line][word] = solidBits[line][word] & ~(1 << bit);
                        } else {
                            solidBits[line][word] = solidBits[line][word] | 1 << bit;
                        }
                    }
                }
            }

            ++buildStage;
            return buildStage;
        }

        // Stage 44 matches the tile codes to the inverted map: tiles marked 0 at stage 43 (now all
        // ground) get a negative random code, positive ones (now all empty) become 0, and mixed
        // negative ones keep their code. Afterwards every tile holding ground is negative, so
        // painting checks it for clear runs.
        if (buildStage == 44) {
            int col = 0;
            int row = 0;

            while (row < 12) {
                if (tiles[row][col] == 0) {
                    tiles[row][col] = (byte) -tileTypes[this.game.randomRange(0, 39)];
                } else if (tiles[row][col] > 0) {
                    tiles[row][col] = 0;
                }


                ++col;
                if (col == 24) {
                    col = 0;
                    ++row;
                }
            }

            ++buildStage;
            return buildStage;
        }

        // Stage 45 carves near the map centre: every 8 pixels from x = 384 minus randomRange(48,
        // 64), it scans down in 8-pixel steps to y 280 and stamps a type 2 shape at the first
        // point where isSolidAt is false. The loop's upper bound calls randomRange again on every
        // test, so the right edge varies during the scan.
        if (buildStage == 45) {
            for (int x = 384 - this.game.randomRange(48, 64); x < 384 + this.game.randomRange(48, 64); x += 8) {
                for (int y = 0; y < 288; y += 8) {
                    if (!isSolidAt((short) x, (short) y)) {
                        this.placeShape((short) x, (short) y, (byte) 2, 1);
                        break;
                    }
                }
            }

            ++buildStage;
            return buildStage;
        }

        // Stages 46 to 45 + size each handle ridge index stage - 46: they scan down the point's x
        // in 4-pixel steps to the first solid block and cut a small type 1 hole there. When
        // randomRange(0, 3) == 2, three more holes follow 4, 8 and 12 pixels lower, shifted
        // sideways. Stage 46 + size (85 for 39 points) matches no branch and only advances.
        if (buildStage < 46 + this.ridgePoints.size()) {
            for (int i = buildStage - 46; i < buildStage - 46 + 1; ++i) {
                point = (Vec2) this.ridgePoints.elementAt(i);
                if (point.y < 32) {
                    point.y = 32;
                }

                for (int y = 0; y < 384; y += 4) {
                    if (!isSolidAt((short) point.x, (short) y)) {
                        this.placeShape((short) point.x, (short) y, (byte) 1, 1);
                        if (this.game.randomRange(0, 3) == 2) {
                            this.placeShape((short) (point.x - 2), (short) (y + 4), (byte) 1, 1);
                            this.placeShape((short) (point.x + 2), (short) (y + 8), (byte) 1, 1);
                            this.placeShape((short) point.x, (short) (y + 12), (byte) 1, 1);
                        }
                        break;
                    }
                }
            }

            ++buildStage;
            return buildStage;
        }

        // Stage 47 + size works band by band every 32 pixels from the top: scanning right from x
        // 32, it stops at the first solid block. When randomRange(0, 3) == 2, it cuts five type 2
        // holes 4 pixels apart, each raised by randomRange(0, 4) from the last, and skips ahead 64
        // extra pixels.
        if (buildStage == 47 + this.ridgePoints.size()) {
            for (int y = 0; y < 352; y += 32) {
                for (int x = 32; x < 736; x += 4) {
                    if (!isSolidAt((short) x, (short) y)) {
                        if (this.game.randomRange(0, 3) == 2) {
                            int pieceY = y;

                            for (int n = 0; n < 5; ++n) {
                                pieceY -= this.game.randomRange(0, 4);
                                this.placeShape((short) (x + n * 4), (short) pieceY, (byte) 2, 1);
                            }

                            // Together with the loop step, the next band examined is 96 pixels
                            // lower.
                            y += 64;
                        }
                        break;
                    }
                }
            }

            ++buildStage;
            return buildStage;
        }

        // Same pass, scanning left from the right edge.
        if (buildStage == 48 + this.ridgePoints.size()) {
            for (int y = 0; y < 352; y += 32) {
                for (int x = 736; x > 32; x -= 4) {
                    if (!isSolidAt((short) x, (short) y)) {
                        if (this.game.randomRange(0, 3) == 2) {
                            int pieceY = y;

                            for (int n = 0; n < 5; ++n) {
                                pieceY -= this.game.randomRange(0, 4);
                                this.placeShape((short) (x - n * 4), (short) pieceY, (byte) 2, 1);
                            }

                            y += 64;
                        }
                        break;
                    }
                }
            }

            ++buildStage;
            return buildStage;
        }

        // Last stage frees the ridge; with 39 points the counter returned here is 89 (49 + 39,
        // plus one).
        if (buildStage == 49 + this.ridgePoints.size()) {
            this.ridgePoints = null;
            ++buildStage;
            return buildStage;
        }

        // Stages with no branch of their own, such as 46 + size, only advance the counter.
        ++buildStage;
        return buildStage;
    }

    /**
     * Alternative builder on the same counter. Stages 0 to 23 each clear three type 2 stamps in
     * column x = 15 + 32 * stage, at one, two and three times a spacing from randomRange(62, 82),
     * each shifted by 0, 16 or -16. The spacing is redrawn on every call, so columns differ.
     * Example: stage 3, spacing 70 and shift -16 give (111, 54), which placeShape rounds to (112,
     * 54). From stage 24, one call reclassifies all tiles, repaints the terrain image and sets the
     * counter to 89.
     */
    public final int buildFinalStep() {
        short spacing = (short) this.game.randomRange(62, 82);
        int[] jitter = new int[]{0, 16, -16};
        if (buildStage < 24) {
            for (int column = buildStage; column < buildStage + 1; ++column) {
                this.placeShape((short) (15 + column * 32), (short) (spacing + jitter[this.game.randomRange(0, 2)]), (byte) 2, 1);
                this.placeShape((short) (15 + column * 32), (short) ((spacing << 1) + jitter[this.game.randomRange(0, 2)]), (byte) 2, 1);
                this.placeShape((short) (15 + column * 32), (short) (spacing * 3 + jitter[this.game.randomRange(0, 2)]), (byte) 2, 1);
            }

            ++buildStage;
            return buildStage;
        }


        for (int col = 0; col < 24; col += 2) {
            for (int row = 0; row < 12; row += 2) {
                this.clearAround((short) (col * 32), (short) (row * 32));
            }
        }

        this.paintTerrain();
        buildStage = 89;
        return buildStage;
    }

    /**
     * Places two of each of the theme's two object types through placeRandom: theme 0 uses types 4
     * and 13, theme 1 types 5 and 14, and so on. Any other theme places nothing, and a placement
     * whose attempts run out is dropped without notice.
     */
    public final void spawnObjects() {
        switch (this.theme) {
            case 0:
                this.placeRandom((byte) 4);
                this.placeRandom((byte) 4);
                this.placeRandom((byte) 13);
                this.placeRandom((byte) 13);
                return;
            case 1:
                this.placeRandom((byte) 5);
                this.placeRandom((byte) 5);
                this.placeRandom((byte) 14);
                this.placeRandom((byte) 14);
                return;
            case 2:
                this.placeRandom((byte) 6);
                this.placeRandom((byte) 6);
                this.placeRandom((byte) 15);
                this.placeRandom((byte) 15);
                return;
            case 3:
                this.placeRandom((byte) 7);
                this.placeRandom((byte) 7);
                this.placeRandom((byte) 16);
                this.placeRandom((byte) 16);
                return;
            default:
        }
    }

    /**
     * Tries random anchor points, x from randomRange(32, 636) and y from randomRange(32, 252),
     * without force until placeShape accepts one; the counter ends the loop after the 101st try
     * even if none fits.
     */
    private void placeRandom(byte type) {
        boolean placed = false;
        byte attempts = 0;

        while (!placed) {
            ++attempts;
            placed = this.placeShape((short) this.game.randomRange(32, 636), (short) this.game.randomRange(32, 252), type, 0);
            if (attempts > 100) {
                placed = true;
            }
        }

    }


    /**
     * Draws each overlay relative to the current shared scroll; paintTerrain zeroes the scroll
     * first, so that in its case they land in map coordinates.
     */
    private void paintObjects(Graphics graphics) {
        for (int i = 0; i < this.overlays.size(); ++i) {
            Overlay overlay = (Overlay) this.overlays.elementAt(i);
            overlay.draw(graphics, (short) scrollX, (short) scrollY);
        }
    }


    /**
     * Restarts the level according to the mode flags, checked in the order mission, challenge,
     * tutorial; when none is set, nothing changes. Mission and challenge load their map through
     * MainMenuScreen and reroll the sky and clouds; the tutorial builds a flat map instead.
     */
    public final void reset() {
        if (MainMenuScreen.missionMode) {
            this.reloaded = true;
            MainMenuScreen.gradientStartIndex = (byte) this.game.randomRange(0, 2);
            MainMenuScreen.gradientEndIndex = (byte) this.game.randomRange(0, 2);
            // loadMap and loadChallenge receive one less than the MainMenuScreen field passed.
            this.game.loadMap((byte) (MainMenuScreen.musicVolume - 1));

            for (int i = 0; i < this.clouds.length; ++i) {
                this.clouds[i][0] = this.game.randomRange(0, 768);
                this.clouds[i][1] = this.game.randomRange(0, 16);

                if (this.game.randomRange(0, 1) == 1) {
                    this.clouds[i][2] = this.game.randomRange(1, 2);
                } else {
                    this.clouds[i][2] = -this.game.randomRange(1, 2);
                }
            }

            this.overlays = new Vector();
            this.ridgePoints = null;
        } else if (MainMenuScreen.challengeMode) {
            this.reloaded = true;
            MainMenuScreen.gradientStartIndex = (byte) this.game.randomRange(0, 2);
            MainMenuScreen.gradientEndIndex = (byte) this.game.randomRange(0, 2);
            this.game.loadChallenge((byte) (MainMenuScreen.fontIndex - 1));

            for (int i = 0; i < this.clouds.length; ++i) {
                this.clouds[i][0] = this.game.randomRange(0, 768);
                this.clouds[i][1] = this.game.randomRange(0, 16);

                if (this.game.randomRange(0, 1) == 1) {
                    this.clouds[i][2] = this.game.randomRange(1, 2);
                } else {
                    this.clouds[i][2] = -this.game.randomRange(1, 2);
                }
            }

            this.overlays = new Vector();
            this.ridgePoints = null;
        } else if (MainMenuScreen.tutorial) {
            this.theme = (byte) this.game.randomRange(0, 2);
            MainMenuScreen.firstRun = true;

            this.phase = 1;
            this.reloaded = true;
            MainMenuScreen.gradientStartIndex = (byte) this.game.randomRange(0, 2);
            MainMenuScreen.gradientEndIndex = (byte) this.game.randomRange(0, 2);
            this.game.tileImages = MainMenuScreen.splitRows(this.themeImage(), 0, 0, MainMenuScreen.canvasWidth, MainMenuScreen.canvasHeight, 32, 32);
            int col = 0;
            int row = 2;
            while (row < 12) {
                tiles[row][col] = tileTypes[this.game.randomRange(0, 39)];
                ++col;
                if (col == 24) {
                    col = 0;
                    ++row;
                }
            }

            int word = 0;
            int line = 0;
            while (line < 192) {
                if (line < 32) {
                    solidBits[line][word] = 0;
                } else {
                    solidBits[line][word] = -1;
                }

                ++word;
                if (word == 12) {
                    word = 0;
                    ++line;
                }
            }

            for (int i = 0; i < this.clouds.length; ++i) {
                this.clouds[i][0] = this.game.randomRange(0, 768);
                this.clouds[i][1] = this.game.randomRange(0, 16);

                if (this.game.randomRange(0, 1) == 1) {
                    this.clouds[i][2] = this.game.randomRange(1, 2);
                } else {
                    this.clouds[i][2] = -this.game.randomRange(1, 2);
                }
            }

            this.overlays = new Vector();
            this.phase = 1;
            this.ridgePoints = null;
        }
    }

    /**
     * Bounds test for grid positions derived from map coordinates; stamps and masks use it to skip
     * blocks that hang off the map edges.
     */
    public static boolean validCell(int word, int line, int bit) {
        if (line >= 0 && line < 192 && word >= 0 && word < 12 && bit >= 0 && bit < 32) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs a two-second water movement across repeated calls. The first call records the start
     * time, creates GameScreen.activeUnit as a Worm with no sprite and saves baseY. Later calls
     * pass the saved level and that level minus 20 to MainMenuScreen.interpolate and return false.
     * The first call at or after 2000 ms returns true and clears the start time, so the next call
     * begins a new transition.
     */
    public final boolean tickTransition() {
        if (this.transitionStart == 0L) {
            this.transitionStart = System.currentTimeMillis();
            GameScreen.activeUnit = new Worm(this.display, this.game, 6, 384, baseY, 100, (byte) 0);
            GameScreen.activeUnit.sprite = null;
            savedBaseY = baseY;
        } else if (this.transitionStart + 2000L - System.currentTimeMillis() <= 0L) {
            this.transitionStart = 0L;
            return true;
        } else {
            baseY = MainMenuScreen.interpolate(System.currentTimeMillis(), this.transitionStart, 2000, savedBaseY, savedBaseY - 20);
        }

        return false;
    }

    /**
     * Clears every bit, leaving the whole map empty.
     */
    public static void clearSolid() {
        int word = 0;
        int line = 0;

        while (line < 192) {
            solidBits[line][word] = 0;
            ++word;
            if (word == 12) {
                word = 0;
                ++line;
            }
        }

    }


    /**
     * Rebuilds the tile images for the current theme and gives every tile a negative random code,
     * so all tiles count as partial and painting looks for their clear runs.
     */
    public final void resetTiles() {
        this.game.tileImages = MainMenuScreen.splitRows(this.themeImage(), 0, 0, MainMenuScreen.canvasWidth, MainMenuScreen.canvasHeight, 32, 32);
        int col = 0;
        int row = 0;

        while (row < 12) {
            tiles[row][col] = (byte) -tileTypes[this.game.randomRange(0, 39)];
            ++col;
            if (col == 24) {
                col = 0;
                ++row;
            }
        }

    }


    /**
     * Advances the shared counter and restores the default water line, with no map work.
     */
    public static int nextStage() {
        ++buildStage;
        baseY = 368;
        return buildStage;
    }

    /**
     * Third builder on the shared counter. Stages 0 to 5 clear rows of type 2 stamps 32 pixels
     * apart at y = 62 + 32 * stage, each row one stamp shorter at both ends; stages 6 to 17 clear
     * two stamps at x 368 and 400 with y = 32 * (stage - 6), a shaft from the top; stage 50
     * reclassifies every tile. Other stages only advance and reset baseY. Example: stage 2 covers
     * x 79 to 687 at y 126.
     */
    public final int buildTerrainStage() {
        short first = (short) buildStage;
        short y = (short) (62 + buildStage * 32);
        if (buildStage < 6) {
            for (int i = first; i < 24 - buildStage; ++i) {
                this.placeShape((short) (15 + i * 32), y, (byte) 2, 1);
            }

            ++buildStage;
            return buildStage;
        } else if (buildStage < 18) {
            for (int i = 0; i < 2; ++i) {
                this.placeShape((short) (368 + 32 * i), (short) ((buildStage - 6) * 32), (byte) 2, 1);
            }

            ++buildStage;
            return buildStage;
        } else if (buildStage == 50) {
            for (int col = 0; col < 24; col += 2) {
                for (int row = 0; row < 12; row += 2) {
                    this.clearAround((short) (col * 32), (short) (row * 32));
                }
            }

            ++buildStage;
            return buildStage;
        } else {
            ++buildStage;
            baseY = 368;
            return buildStage;
        }
    }

    // reads a run-length encoded map: 0 clears and 1 sets a 2x2 block, a negative byte repeats the last value
    public final void applyMaskFile(String path, int rowLength, int originX, int originY) {
        // value carries the last non-negative code, so a negative code can repeat it.
        byte value = 0;
        int row = 0;
        int col = 0;

        try {
            InputStream input = this.getClass().getResourceAsStream(path);
            DataInputStream stream = new DataInputStream(input);

            while (true) {
                byte code;
                try {
                    code = stream.readByte();
                } catch (EOFException eof) {
                    stream.close();
                    return;
                }

                // A code of 0 or 1 covers two by two grid blocks at (col, row); other non-negative
                // codes leave the grid alone but still advance col.
                if (code > -1) {
                    value = code;
                    if (code == 0) {
                        int dx = 0;
                        int dy = 0;

                        for (int n = 0; n < 4; ++n) {
                            // col and row count grid blocks and step by 2, so pixel x = originX +
                            // 2 * (col + dx). Example: originX 0, col 34 and dx 1 give x 70, block
                            // 35, word 1, bit 3.
                            int px = originX + (col + dx << 1);
                            int py = originY + (row + dy << 1);
                            int line = py >> 1;
                            int word = (px >> 1) / 32;
                            int bit = (px >> 1) - 32 * word;
                            if (validCell(word, line, bit)) {
                                solidBits[line][word] &= ~(1 << bit);
                            }

                            ++dx;
                            if (dx > 1) {
                                dx = 0;
                                ++dy;
                            }
                        }
                    } else if (code == 1) {
                        int dx = 0;
                        int dy = 0;

                        for (int n = 0; n < 4; ++n) {
                            int px = originX + (col + dx << 1);
                            int py = originY + (row + dy << 1);
                            int line = py >> 1;
                            int word = (px >> 1) / 32;
                            int bit = (px >> 1) - 32 * word;
                            if (validCell(word, line, bit)) {
                                solidBits[line][word] |= 1 << bit;
                            }

                            ++dx;
                            if (dx > 1) {
                                dx = 0;
                                ++dy;
                            }
                        }
                    }

                    col += 2;
                } else {
                    // A negative code repeats value -code times and wraps rows inside the run.
                    for (int run = code; run < 0; ++run) {
                        if (value == 0) {
                            int dx = 0;
                            int dy = 0;

                            for (int n = 0; n < 4; ++n) {
                                int px = originX + (col + dx << 1);
                                int py = originY + (row + dy << 1);
                                int line = py >> 1;
                                int word = (px >> 1) / 32;
                                int bit = (px >> 1) - 32 * word;
                                if (validCell(word, line, bit)) {
                                    solidBits[line][word] &= ~(1 << bit);
                                }

                                ++dx;
                                if (dx > 1) {
                                    dx = 0;
                                    ++dy;
                                }
                            }
                        } else if (value == 1) {
                            int dx = 0;
                            int dy = 0;

                            for (int n = 0; n < 4; ++n) {
                                int px = originX + (col + dx << 1);
                                int py = originY + (row + dy << 1);
                                int line = py >> 1;
                                int word = (px >> 1) / 32;
                                int bit = (px >> 1) - 32 * word;
                                if (validCell(word, line, bit)) {
                                    solidBits[line][word] |= 1 << bit;
                                }

                                ++dx;
                                if (dx > 1) {
                                    dx = 0;
                                    ++dy;
                                }
                            }
                        }

                        col += 2;
                        // col moves in steps of 2 and the wrap compares for equality, so rowLength
                        // must be even for rows to wrap.
                        if (col == rowLength) {
                            col = 0;
                            row += 2;
                        }
                    }
                }

                // Wrap after a single code; after a run that ended exactly on the edge, col is
                // already 0, so no row is skipped.
                if (col == rowLength) {
                    col = 0;
                    row += 2;
                }
            }

        } catch (IOException e) {
            // Read errors are printed and end reading; blocks written so far stay in the grid.
            System.out.println("IO Exception =: " + e);
        }
    }

    /**
     * Reclassifies the 7 by 7 tiles around the tile holding pixel (x, y), from three before to
     * three after in each direction, using countSolid. No set blocks makes the tile 0, a full 256
     * leaves it as is, and a mixed count turns a positive code negative. Empty tiles are skipped,
     * so an empty tile never gets a code here.
     */
    private void clearAround(short x, short y) {
        int centerCol = x / 32;
        int centerRow = y / 32;

        for (int row = centerRow - 3; row < centerRow + 4; ++row) {
            for (int col = centerCol - 3; col < centerCol + 4; ++col) {
                if (row >= 0 && col >= 0 && row < 12 && col < 24 && tiles[row][col] != 0) {
                    int solid;
                    if ((solid = countSolid(col, row)) == 0) {
                        tiles[row][col] = 0;
                    } else if (solid != 256 && tiles[row][col] > 0) {
                        tiles[row][col] = (byte) (-tiles[row][col]);
                    }
                }
            }
        }

    }

    /**
     * Counts the set blocks in one tile's 16 by 16 block area, 0 to 256: lines row * 16 to row *
     * 16 + 15 in word col >> 1, bits 0 to 15 for even columns and 16 to 31 for odd ones.
     */
    private static int countSolid(int col, int row) {
        int count = 0;

        int startBit;
        if (col % 2 == 1) {
            startBit = 16;
        } else {
            startBit = 0;
        }

        for (int line = 0; line < 16; ++line) {
            for (int bit = startBit; bit < 16 + startBit; ++bit) {
                if ((solidBits[row * 16 + line][col >> 1] & 1 << bit) == 1 << bit) {
                    ++count;
                }
            }
        }

        return count;
    }


    /**
     * Places a shape anchored at (x, y) and returns whether it was placed. Types below 4 carve
     * terrain without an overlay when the anchor block is solid or force is 1. Object types 4 to 7
     * and 12 to 16 ignore force and need ground and clearance below the anchor and no overlap with
     * earlier objects. Girder types 8 to 11 are placed only when the anchor block is clear.
     * Accepted objects and girders are added to overlays and stamped.
     */
    public final boolean placeShape(short x, short y, byte type, int force) {
        int savedScrollX = scrollX;
        int savedScrollY = scrollY;

        if (this.isRendering) {
            scrollX = 0;
            scrollY = 0;
        }


        // Odd positive coordinates are rounded up to even so the anchor sits on a block boundary;
        // a negative odd value is kept, because % keeps the sign.
        if (x % 2 == 1) {
            ++x;
        }

        if (y % 2 == 1) {
            ++y;
        }

        // Anchor block in the solid map, using the same line, word and bit mapping as solidBits.
        int line = y >> 1;
        int word = (x >> 1) / 32;
        int bit = (x >> 1) - 32 * word;
        boolean free = true;
        if (type < 4) {
            if ((solidBits[line][word] & 1 << bit) == 1 << bit || force == 1) {
                this.stampShape((short) (x - offsetX[type]), (short) (y - offsetX[type]), type);
                scrollX = savedScrollX;
                scrollY = savedScrollY;
                return true;
            }
        } else if (type <= 7 || type >= 12) {
            // Objects test the line below the anchor, so an anchor in the last line is refused.
            if (line + 1 >= 192) {
                scrollX = savedScrollX;
                scrollY = savedScrollY;
                return false;
            }

            // the object needs ground right below its left part and free space after it
            for (int i = 0; i < 4; ++i) {
                if ((solidBits[line + 1][word] & 1 << bit) != 1 << bit) {
                    free = false;
                    break;
                }

                // Steps one block right, moving to the next word after bit 31; running off the
                // right edge refuses the spot.
                ++bit;
                if (bit >= 32) {
                    bit = 0;
                    ++word;
                    if (word >= 12) {
                        free = false;
                        break;
                    }
                }
            }

            // bit and word continue from the first loop, so these are blocks 5 to 8 of the line
            // below, pixels x + 8 to x + 15; all must be clear.
            for (int i = 0; i < 4; ++i) {
                if ((solidBits[line + 1][word] & 1 << bit) == 1 << bit) {
                    free = false;
                    break;
                }

                ++bit;
                if (bit >= 32) {
                    bit = 0;
                    ++word;
                    if (word >= 12) {
                        free = false;
                        break;
                    }
                }
            }

            if (free) {
                for (int i = 0; i < this.overlays.size(); ++i) {
                    Overlay other = (Overlay) this.overlays.elementAt(i);
                    if (other.type > 3) {
                        int otherX = other.x + offsetX[other.type];
                        int otherY = other.y + offsetY[other.type];
                        // Overlap test between anchor points using the extent tables, where
                        // touching edges count as overlap. Example: a type 4 anchored at (200,
                        // 150) blocks a new type 13 at (280, 200), since 280 <= 296 and 200 <=
                        // 222.
                        if (x <= otherX + extentW[other.type] && otherX <= x + extentW[type] && y <= otherY + extentH[other.type] && otherY <= y + extentH[type]) {
                            free = false;
                        }
                    }
                }
            }

            if (free) {
                Overlay overlay = new Overlay(x, y, type);
                this.overlays.addElement(overlay);
                this.stampShape(overlay.x, overlay.y, overlay.type);
                // Tiles around the object are reclassified, since loadShape has just changed their
                // bits.
                if (this.reloaded || !this.isRendering) {
                    this.clearAround(x, y);
                }

                scrollX = savedScrollX;
                scrollY = savedScrollY;
                return true;
            }
        } else if ((solidBits[line][word] & 1 << bit) != 1 << bit) {
            Overlay overlay = new Overlay(x, y, type);
            this.overlays.addElement(overlay);
            this.stampShape(overlay.x, overlay.y, overlay.type);
            scrollX = savedScrollX;
            scrollY = savedScrollY;
            return true;
        }

        scrollX = savedScrollX;
        scrollY = savedScrollY;
        return false;
    }


    /**
     * Applies a shape with its top-left corner at (x, y). Types 1 to 3 clear the blocks of their
     * mask, first painting sky over blocks that were solid when reloaded is false and isRendering
     * is true. Object and girder types load their mask file through loadShape and, apart from type
     * 7, draw their image into the terrain image while isRendering. Blocks outside the map are
     * skipped, so stamps may overhang the edges.
     */
    private void stampShape(short x, short y, byte type) {
        int line = y >> 1;
        int word = (x >> 1) / 32;
        int bit = (x >> 1) - 32 * word;
        int[] color = null;
        switch (type) {
            case 1:
                for (int row = 0; row < 16; ++row) {
                    for (int col = 0; col < 16; ++col) {
                        // Each int of pixelMaskA packs two 16-block rows: Java int shifts use only
                        // the low five bits, so col + row * 16 lands on bits 0 to 15 for even rows
                        // and 16 to 31 for odd rows. Example: row 3, col 5 reads int 1 with shift
                        // 53, which is bit 21.
                        if (validCell(word, line + row, bit) && (pixelMaskA[row >> 1] & 1 << col + row * 16) == 1 << col + row * 16) {
                            // Sky is painted only over blocks that were solid, at the block's
                            // pixel position and in the color for its y.
                            if (!this.reloaded && this.isRendering && (solidBits[line + row][word] & 1 << bit) == 1 << bit) {
                                color = MainMenuScreen.lerpColor(MainMenuScreen.gradientStartColors[MainMenuScreen.gradientStartIndex], MainMenuScreen.gradientEndColors[MainMenuScreen.gradientEndIndex], 384, y + (row << 1));
                                this.game.terrainGraphics.setColor(color[0], color[1], color[2]);
                                this.game.terrainGraphics.fillRect(x + (col << 1), y + (row << 1), 2, 2);
                            }

                            solidBits[line + row][word] = solidBits[line + row][word] & ~(1 << bit);
                        }

                        ++bit;
                        // When the row runs past the right edge, the rest of it is dropped.
                        if (bit >= 32) {
                            bit = 0;
                            ++word;
                            if (word >= 12) {
                                break;
                            }
                        }
                    }

                    // Each row restarts at the shape's left column.
                    word = (x >> 1) / 32;
                    bit = (x >> 1) - 32 * word;
                }
                break;
            case 2:
                for (int row = 0; row < 32; ++row) {
                    for (int col = 0; col < 32; ++col) {
                        if (validCell(word, line + row, bit) && (pixelMaskB[row] & 1 << col) == 1 << col) {
                            if (!this.reloaded && this.isRendering && (solidBits[line + row][word] & 1 << bit) == 1 << bit) {
                                color = MainMenuScreen.lerpColor(MainMenuScreen.gradientStartColors[MainMenuScreen.gradientStartIndex], MainMenuScreen.gradientEndColors[MainMenuScreen.gradientEndIndex], 384, y + (row << 1));
                                this.game.terrainGraphics.setColor(color[0], color[1], color[2]);
                                this.game.terrainGraphics.fillRect(x + (col << 1), y + (row << 1), 2, 2);
                            }

                            solidBits[line + row][word] = solidBits[line + row][word] & ~(1 << bit);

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
                for (int row = 0; row < 48; ++row) {
                    for (int col = 0; col < 48; ++col) {
                        // shapeMask holds one byte per block, and 1 means carve.
                        if (validCell(word, line + row, bit) && this.shapeMask[row][col] == 1) {
                            if (!this.reloaded && this.isRendering && (solidBits[line + row][word] & 1 << bit) == 1 << bit) {
                                color = MainMenuScreen.lerpColor(MainMenuScreen.gradientStartColors[MainMenuScreen.gradientStartIndex], MainMenuScreen.gradientEndColors[MainMenuScreen.gradientEndIndex], 384, y + (row << 1));
                                this.game.terrainGraphics.setColor(color[0], color[1], color[2]);
                                this.game.terrainGraphics.fillRect(x + (col << 1), y + (row << 1), 2, 2);
                            }

                            solidBits[line + row][word] = solidBits[line + row][word] & ~(1 << bit);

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
                this.loadShape(0, 36, 48, x, y);
                if (this.isRendering) {
                    this.game.terrainGraphics.drawImage(this.game.theme1Obj1Image, x, y, 20);
                }
                break;
            case 5:
                this.loadShape(1, 46, 48, x, y);
                if (this.isRendering) {
                    this.game.terrainGraphics.drawImage(this.game.theme2Obj1Image, x, y, 20);
                }
                break;
            case 6:
                this.loadShape(2, 64, 64, x, y);
                if (this.isRendering) {
                    this.game.terrainGraphics.drawImage(this.game.theme3Obj1Image, x, y, 20);
                }
                break;
            case 7:
                this.loadShape(3, 40, 48, x, y);
                if (this.isRendering) {
                    // this object is not drawn into the terrain
                }
                break;
            case 8:
                this.loadShape(10, 16, 16, x, y);
                if (this.isRendering) {
                    MainMenuScreen.girderSprite.drawTile(this.game.terrainGraphics, 0, x, y);
                    // Sets the clip of the terrain graphics back to the full 768 by 384 area after
                    // the sprite tile is drawn.
                    this.game.terrainGraphics.setClip(0, 0, 768, 384);
                }
                break;
            case 9:
                this.loadShape(12, 16, 16, x, y);
                if (this.isRendering) {
                    MainMenuScreen.girderSprite.drawTile(this.game.terrainGraphics, 1, x, y);
                    this.game.terrainGraphics.setClip(0, 0, 768, 384);
                }
                break;
            case 10:
                this.loadShape(11, 16, 16, x, y);
                if (this.isRendering) {
                    MainMenuScreen.girderSprite.drawTile(this.game.terrainGraphics, 2, x, y);
                    this.game.terrainGraphics.setClip(0, 0, 768, 384);
                }
                break;
            case 11:
                this.loadShape(13, 16, 16, x, y);
                if (this.isRendering) {
                    MainMenuScreen.girderSprite.drawTile(this.game.terrainGraphics, 3, x, y);
                    this.game.terrainGraphics.setClip(0, 0, 768, 384);
                }
                break;
            case 13:
                this.loadShape(5, 56, 48, x, y);
                if (this.isRendering) {
                    this.game.terrainGraphics.drawImage(this.game.theme1Obj2Image, x, y, 20);
                }
                break;
            case 14:
                this.loadShape(6, 48, 64, x, y);
                if (this.isRendering) {
                    this.game.terrainGraphics.drawImage(this.game.theme2Obj2Image, x, y, 20);
                }
                break;
            case 15:
                this.loadShape(7, 40, 48, x, y);
                if (this.isRendering) {
                    this.game.terrainGraphics.drawImage(this.game.theme3Obj2Image, x, y, 20);
                }
                break;
            case 16:
                this.loadShape(8, 48, 48, x, y);
                if (this.isRendering) {
                    this.game.terrainGraphics.drawImage(this.game.theme4Obj2Image, x, y, 20);
                }
        }


        // mask is dropped after every stamp; shapeMask keeps the type 3 mask.
        this.mask = (byte[][]) null;

    }

    /**
     * For girder types 8 to 11, loads the girder's mask and returns false if any block marked 2 in
     * it lies on a set bit, with the mask's top-left at (x, y); blocks outside the map are
     * ignored. Other types return true. The mask is released afterwards and System.gc is
     * requested.
     */
    public final boolean checkTheme(short x, short y, byte type) {
        int line = y >> 1;
        int word = (x >> 1) / 32;
        int bit = (x >> 1) - 32 * word;
        boolean fits = true;
        switch (type) {
            case 8:
                this.mask = new byte[16][16];
                this.loadMaskFile("/res/theme_girderh.dat", 16, this.getClass());


                for (int row = 0; row < 16; ++row) {
                    for (int col = 0; col < 16; ++col) {
                        // The scan continues after a clash; the result only records that one was
                        // found.
                        if (validCell(word, line + row, bit) && this.mask[row][col] == 2 && (solidBits[line + row][word] & 1 << bit) == 1 << bit) {
                            fits = false;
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
            case 9:
                this.mask = new byte[16][16];
                this.loadMaskFile("/res/theme_girderd.dat", 16, this.getClass());

                for (int row = 0; row < 16; ++row) {
                    for (int col = 0; col < 16; ++col) {
                        if (validCell(word, line + row, bit) && this.mask[row][col] == 2 && (solidBits[line + row][word] & 1 << bit) == 1 << bit) {
                            fits = false;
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
            case 10:
                this.mask = new byte[16][16];
                this.loadMaskFile("/res/theme_girderv.dat", 16, this.getClass());

                for (int row = 0; row < 16; ++row) {
                    for (int col = 0; col < 16; ++col) {
                        if (validCell(word, line + row, bit) && this.mask[row][col] == 2 && (solidBits[line + row][word] & 1 << bit) == 1 << bit) {
                            fits = false;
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
            case 11:
                this.mask = new byte[16][16];
                this.loadMaskFile("/res/theme_girderd2.dat", 16, this.getClass());

                for (int row = 0; row < 16; ++row) {
                    for (int col = 0; col < 16; ++col) {
                        if (validCell(word, line + row, bit) && this.mask[row][col] == 2 && (solidBits[line + row][word] & 1 << bit) == 1 << bit) {
                            fits = false;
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

        this.mask = (byte[][]) null;
        System.gc();
        return fits;
    }

    // loads an object's mask: 1 clears the solid map, 2 makes it solid
    private void loadShape(int shapeIndex, int rows, int cols, short x, short y) {
        int line = y >> 1;
        int word = (x >> 1) / 32;
        int bit = (x >> 1) - 32 * word;
        // mask is replaced here and filled by loadMaskFile, so rows by cols must hold every value
        // the file encodes.
        this.mask = new byte[rows][cols];
        switch (shapeIndex) {
            case 0:
                this.loadMaskFile("/res/theme1_obj1.dat", cols, this.getClass());
                break;
            case 1:
                this.loadMaskFile("/res/theme2_obj1.dat", cols, this.getClass());
                break;
            case 2:
                this.loadMaskFile("/res/theme3_obj1.dat", cols, this.getClass());
                break;
            case 3:
                this.loadMaskFile("/res/theme4_obj1.dat", cols, this.getClass());
                break;
            case 4:
                this.loadMaskFile("/res/theme5_obj1.dat", cols, this.getClass());
                break;
            case 5:
                this.loadMaskFile("/res/theme1_obj2.dat", cols, this.getClass());
                break;
            case 6:
                this.loadMaskFile("/res/theme2_obj2.dat", cols, this.getClass());
                break;
            case 7:
                this.loadMaskFile("/res/theme3_obj2.dat", cols, this.getClass());
                break;
            case 8:
                this.loadMaskFile("/res/theme4_obj2.dat", cols, this.getClass());
                break;
            case 9:
                this.loadMaskFile("/res/theme5_obj2.dat", cols, this.getClass());
                break;
            case 10:
                this.loadMaskFile("/res/theme_girderh.dat", cols, this.getClass());
                break;
            case 11:
                this.loadMaskFile("/res/theme_girderv.dat", cols, this.getClass());
                break;
            case 12:
                this.loadMaskFile("/res/theme_girderd.dat", cols, this.getClass());
                break;
            case 13:
                this.loadMaskFile("/res/theme_girderd2.dat", cols, this.getClass());
        }

        // Mask values other than 1 and 2 leave the map unchanged, so those areas keep whatever
        // lies beneath them.
        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < cols; ++col) {
                if (validCell(word, line + row, bit)) {
                    if (this.mask[row][col] == 1) {
                        solidBits[line + row][word] = solidBits[line + row][word] & ~(1 << bit);
                    } else if (this.mask[row][col] == 2) {
                        solidBits[line + row][word] = solidBits[line + row][word] | 1 << bit;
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
     * Returns true only when the point is inside the map and its block bit is clear; a set block
     * or a point off the map gives false. The build stages scan for the first false result to find
     * ground.
     */
    public static boolean isSolidAt(short x, short y) {
        int line = y >> 1;
        int word = (x >> 1) / 32;
        int bit = (x >> 1) - 32 * word;
        boolean result = false;
        if (validCell(word, line, bit) && (solidBits[line][word] & 1 << bit) != 1 << bit) {
            result = true;
        }

        return result;
    }


    /**
     * Draws the tiles that can be visible straight to the screen: the column and row range covers
     * the view plus one tile before and after, clamped to the 24 by 12 grid. Example: scrollX 100
     * and width 240 give columns 2 to 10.
     */
    public final void paintTiles(Graphics graphics) {
        int firstCol = scrollX / 32 - 1;
        int firstRow = scrollY / 32 - 1;
        int lastCol = FixedMath.abs(scrollX + this.display.screenWidth) / 32 + 1;
        int lastRow = FixedMath.abs(scrollY + this.display.screenHeight) / 32 + 1;
        if (lastCol > 24) {
            lastCol = 24;
        }

        if (lastRow > 12) {
            lastRow = 12;
        }

        if (firstCol < 0) {
            firstCol = 0;
        }

        if (firstRow < 0) {
            firstRow = 0;
        }

        for (int row = firstRow; row < lastRow; ++row) {
            for (int col = firstCol; col < lastCol; ++col) {
                if (tiles[row][col] != 0) {
                    if (tiles[row][col] < 0) {
                        graphics.drawImage(this.game.tileImages[-tiles[row][col]], col * 32 - scrollX, row * 32 - scrollY, 20);
                        if (this.overlaysOn) {
                            this.paintSurface(graphics, row, col);
                        }
                    } else {
                        graphics.drawImage(this.game.tileImages[tiles[row][col]], col * 32 - scrollX, row * 32 - scrollY, 20);
                    }
                }
            }
        }

        // With overlaysOn false, the objects are drawn on top here instead.
        if (!this.overlaysOn) {
            this.paintObjects(graphics);
        }

    }


    /**
     * Puts map point (x, y) at the screen centre, clamped so the view stays within 768 pixels
     * across and 448 down (the 384-pixel map plus 64 pixels below). The upper clamps come last, so
     * on a screen wider than the map they win and the scroll goes negative. Example: x 700 on a
     * 240-pixel screen gives 580, clamped to 528.
     */
    public final void centerOn(int x, int y) {
        scrollX = x - (this.display.screenWidth >> 1);
        scrollY = y - (this.display.screenHeight >> 1);
        if (scrollX < 0) {
            scrollX = 0;
        }

        if (scrollX > 768 - this.display.screenWidth) {
            scrollX = 768 - this.display.screenWidth;
        }

        if (scrollY < 0) {
            scrollY = 0;
        }

        if (scrollY > 448 - this.display.screenHeight) {
            scrollY = 448 - this.display.screenHeight;
        }

    }


    public static int getScrollX() {
        return scrollX;
    }

    public static int getScrollY() {
        return scrollY;
    }

    // reads a run-length encoded mask: a non-negative byte is a value, a negative byte repeats the last value
    private void loadMaskFile(String path, int rowLength, Class owner) {
        // value carries the last literal, so a following negative byte can repeat it.
        byte value = 0;
        int row = 0;
        int col = 0;

        try {
            InputStream input = owner.getResourceAsStream(path);
            DataInputStream stream = new DataInputStream(input);

            while (true) {
                byte code;
                try {
                    code = stream.readByte();
                } catch (EOFException eof) {
                    stream.close();
                    return;
                }

                // A literal is stored and becomes the value for later runs. Example with rowLength
                // 4: the bytes 1, -5 fill row 0 with 1 and the first two cells of row 1.
                if (code > -1) {
                    value = code;
                    this.mask[row][col] = code;
                    ++col;
                } else {
                    // A run writes value -code times and wraps rows as it goes.
                    for (int run = code; run < 0; ++run) {
                        this.mask[row][col] = value;
                        ++col;
                        if (col == rowLength) {
                            col = 0;
                            ++row;
                        }
                    }
                }

                // Wrap after a literal that filled the row; after a run, the column has already
                // been wrapped.
                if (col == rowLength) {
                    col = 0;
                    ++row;
                }
            }

        } catch (IOException e) {
            // Read errors are printed and loading stops; cells not reached keep their previous
            // contents, which are zero in a freshly allocated mask.
            System.out.println("IO Exception =: " + e);
        }
    }
}
