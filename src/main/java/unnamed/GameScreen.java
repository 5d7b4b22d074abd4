/*
 * Runs the menu and setup screens of a game. A single static screenId decides both what render
 * draws and how handleKeys reacts to the latest key press. Most cursors and flags are static, so
 * every instance shares them, and chosen levels, slots, players and pad codes are written into
 * GameData statics for the rest of the game to read. handleKeys acts only when Keys.changed is 1
 * and clears it afterwards. A screen is left either by setting screenId here or through
 * settings.nextScreen. tick drives a separate download flow, drawn by drawDownload, while screenId
 * is 120.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The selection fields are static, so a second GameScreen would share and overwrite the first
 * one's cursors and screen id; only codeRows, sparks, the download fields and the two references
 * belong to each instance.
 */
public final class GameScreen {

	// ---- Core references ----
	private Settings settings;
    /**
     * Supplies random numbers, player names, the footer and HUD drawing, audio and persistence
     * through update().
     */
    private GameData data;

    // ---- main menu ----
    private static boolean menuLocked;
    /**
     * Ranges 0..4 with the plain layout and 0..5 when GameData.overlayImage is present; index 5 is
     * the extra overlay entry that opens a platform request or screen 126.
     */
    private static byte menuIndex;

    // ---- sub-menu selection indices ----
    private static byte choice;           // mode picker / download choice
    /**
     * Only 0 or 1, wrapping in both directions; 0 opens the character editor and 1 the
     * multi-player setup.
     */
    private static byte optionIndex;      // second sub-menu cursor

    // ---- main menu label positions (base / alternate set) ----
    private static final int[] itemX = {  //
        20, 96, 20, 96, 58  //
    };
    /**
     * Together with itemX these are five tile corners: a 2x2 grid at x 20/96, y 64/104, plus one
     * centred entry at (58,144). The mode picker reuses them 10 px lower and the sub-menu and
     * download choice 30 px lower.
     */
    private static final int[] itemY = {  //
        64, 64, 104, 104, 144   //
    };
    /**
     * Alternate layout of three rows of two, used whenever GameData.overlayImage is non-null;
     * entries 0..4 hold sprites and entry 5 is where the overlay image itself is drawn.
     */
    private static final int[] itemXAlt = {  //
        20, 96, 20, 96, 20, 96  //
    };
    /**
     * Row y values for the alternate layout; the up and down rules in handleKeys rely on pairs of
     * entries sharing a row, so moving ±2 changes row without changing column.
     */
    private static final int[] itemYAlt = {  //
        64, 64, 104, 104, 144, 144  //
    };

    // ---- options screen cursor index ----
    private static int selector;

    // ---- text-box position arrays (info panels) ----
    private static final int[] boxX = {  //
        10, 85, 9, 11, 88 //
    };
    /**
     * Index 0 places the heading label, index 1 the name box and index 2 the description box on
     * the level info screens and screen 127.
     */
    private static final int[] boxY = {  //
        55, 51, 81, 167, 161    //
    };
    /**
     * Bit v is set when slot value v is taken. Value 9 marks an empty slot and is never recorded,
     * which lets incDigit and decDigit always end their search on 9.
     */
    private static int usedMask; // bitmask of slot values already in use

    // ---- navigation lookup for character creation cells ----
    //   each entry = {up, down, left, right}
    private static final byte[][] cellNav = {  //
        {18, 1, 12, 8}, {1, 2, 13, 9}, {1, 3, 14, 10}, {2, 18, 15, 11}, //
        {20, 5, 1, 8}, {4, 6, 1, 9}, {5, 7, 2, 10}, {6, 17, 3, 11},     //
        {20, 9, 1, 12}, {8, 10, 1, 13}, {9, 11, 2, 14}, {10, 17, 3, 15},//
        {21, 13, 8, 1}, {12, 14, 9, 1}, {13, 15, 10, 2}, {14, 17, 11, 3},//
        {3, 18, 17, 17}, {15, 21, 17, 17}, {3, 1, 21, 19}, {3, 1, 18, 20},//
        {17, 8, 19, 21}, {17, 12, 20, 18}   //
    };

    // ---- current screen id ----
    private static int screenId;

    // ---- blink flags ----
    private static boolean blink;
    /**
     * Flipped together with blink, so it only differs from blink after the pause screen has set
     * both to false; it alternates the edit cursor between white and yellow.
     */
    private static boolean blinkAlt;

    // ---- name editor / general cursor coords ----
    private static int rowSel;   // row highlight
    /**
     * While true, up and down change the character under colSel instead of moving between rows.
     */
    private static boolean editing;  // editing-mode flag
    /**
     * Character position 0..7 inside the selected row; it is clamped at both ends, not wrapped.
     */
    private static int colSel; // col within row (text chars)
    /**
     * Cell of the character editor: 0..3 slot names, 8..11 colours, 12..15 counters, 17 the face
     * button, 18..21 the icon row; the value indexes cellNav for free movement.
     */
    private static byte cellIndex; // character-cell cursor

    // ---- player-select cursor ----
    private static byte settingIndex;

    // ---- char-creation mode toggle ----
    private static boolean cellMode;

    // ---- name editor rows (5 rows * 8 chars) ----
    public String[] codeRows;

    // ---- background spark animation ----
    private int[][] sparks; // {x, y, dx}
    /**
     * Accumulates settings.frameDelta and resets at 100; sparks move only on the frame where it
     * resets to zero.
     */
    private int sparkTimer;

    // ---- pad screen data ----
    private static int[][] padCells;
    /**
     * 0 is the column header, where left and right switch to another pad column; values 1..12 edit
     * padCells[padCursor - 1].
     */
    private static int padCursor;

    // ---- text/list reading screen state ----
    private static int pageNum;
    /**
     * First visible wrapped line on the page viewer and download messages; render clamps it so the
     * 14-line window never passes the end.
     */
    private static int textScroll;
    /**
     * First visible help line; handleKeys only floors it at zero and render pulls it back when it
     * runs past the end.
     */
    private static int listScroll;

    // ---- time of the last blink toggle ----
    public long lastTick;

    /**
     * Download flow state read by runDownload and drawDownload: 0 polls, 1 shows a fetched message
     * with retry, 2 and 6 show an error, 4 unlocks the game, and 7 offers the game or buy choice.
     */
    public int downloadState;
    
    /**
     * Set once state 4 is reached; pauseDownload and resumeDownload forward to the downloader only
     * after that.
     */
    public boolean unlocked = false;
    
    /**
     * Holds the URL chosen on state 7, so a retry from state 1 fetches the same address.
     */
    private String currentUrl = "";
    
    /**
     * Read from an application property in loadUrls; getAppProperty returns null when the property
     * is absent.
     */
    private static String gameUrl = "";
    private static String buyUrl  = "";
    
    /**
     * Created in loadUrls during construction; runDownload polls and fetches through it.
     */
    private Downloader downloader;
    
    /**
     * Text shown by download states 1, 2 and 6, taken from downloader.message or from a fixed
     * label on failure.
     */
    private String statusText;
    
    /**
     * Static and true at start; the constructor uses it to choose between the menu (0) and the
     * download flow (120), and exitDemo clears it.
     */
    public static boolean demoMode = true;
    

    //
    // ──────────────────────────────────────────────────────────────────
    //   Constructor
    // ──────────────────────────────────────────────────────────────────
    //
    public GameScreen(Settings settings, GameData data) {
        this.settings = settings;
        this.data = data;

        // Runs before initData, so the sel6, sel7 and sel8 values it derives from the unlock masks
        // are then set back to 1 by initData; it also stamps lastTick for the blink timer.
        resetState();
        // Demo starts on the main menu; otherwise the screen opens on the download flow, which
        // tick advances until it unlocks and switches to screen 1.
        screenId = demoMode ? 0 : 120;
        // Must run in the constructor because it creates the downloader that runDownload polls on
        // the first tick, and it forces Settings.mode to "demo" when demoMode is set.
        loadUrls();

        this.initData();
        // Cursors start visible; toggleBlink in render flips blink only after 100 ms have passed
        // since the lastTick that resetState just set.
        blink = true;

        // The five rows stay null until option 0 on screen 5 fills them with 8-character copies of
        // the names, which the name editor requires.
        codeRows = new String[5];
        sparks = new int[5][3];
        for (int i = 0; i < sparks.length; i++) {
            // Start x spans 0..width+10 and y avoids the bottom 20 px. For example, with width 176
            // a spark may start at x 186, just off the right edge.
            sparks[i][0] = data.randRange(0, settings.width + 10);
            sparks[i][1] = data.randRange(0, settings.height - 20);
            // Each spark gets a fixed speed of 1 or 2 pixels per step in a random direction, e.g.
            // a coin of 0 followed by 2 gives dx = -2, drifting left.
            sparks[i][2] = (data.randRange(0, 1) == 1) ? data.randRange(1, 2)  //
                    : -data.randRange(1, 2);
        }
        sparkTimer = 0;
        // Eighteen rows of {tile x, tile y, value}; loadPad fills rows 0..11 and marks rows 12..17
        // with -2 so drawPad skips them.
        padCells = new int[18][3];
        padCursor = 0;
        pageNum = 0;
        textScroll = 0;
        listScroll = 0;
    }

    /** Sets every selection variable to its "first valid entry" default. */
    private void initData() {
        // Selection counters are 1-based level numbers, while the masks hold bit (level - 1).
        GameData.sel7 = 1;
        // OR-ing keeps any levels already unlocked and guarantees level 1 of mode 7 is always
        // available.
        GameData.mask7 |= (1 << (GameData.sel7 - 1));

        GameData.sel6 = 1;
        GameData.mask6 |= (1 << (GameData.sel6 - 1));

        GameData.sel8 = 1;
        GameData.mask8 |= (1 << (GameData.sel8 - 1));

        GameData.sel9 = 1;
        // Only player 1 (bit 0) starts selected, so the player screen can be confirmed straight
        // away.
        GameData.selectedBits = 0;
        GameData.selectedBits |= (1 << (GameData.sel9 - 1));
        // mask9 becomes 3, two bits, meaning two entries; the player screen moves it between 3, 7
        // and 15, and the number of set bits sizes timeLeft and tries.
        GameData.mask9 = 0;
        GameData.mask9 |= 1;
        GameData.mask9 |= (1 << 1);

        // Two-entry arrays match the two bits of the default mask9; they are rebuilt with the real
        // size when the player screen is confirmed.
        GameData.timeLeft = new int[2];
        GameData.tries = new byte[2];
        GameData.score = 0;
    }

    /** Triggers garbage collection. */
    public static void collectGarbage() {
        System.gc();
    }

    /**
     * Called from outside each cycle; it only drives the download flow and does nothing on every
     * other screen.
     */
    public final void tick() {
        // While paused the download state machine is frozen, including its key handling.
        if (!Settings.paused && screenId == 120) {
            runDownload();
        }
    }

    //
    // ──────────────────────────────────────────────────────────────────
    //   Render
    // ──────────────────────────────────────────────────────────────────
    //
    public final void render(Graphics g) {
        int _W = settings.width;
        int _H = settings.height;
        int _lineCount;
        String[] lines;

        // Reassigned by every screen before use; it starts as an empty string only so the compiler
        // sees it initialised.
        String _label = new String();
        // Toggled before any drawing so every cursor in this frame uses the same blink phase.
        toggleBlink();

        // Any exception raised while drawing ends this frame silently, and the pause overlay at
        // the end is then also skipped for that frame.
        try {
            // base screen background
            g.setColor(92, 81, 186);
            g.fillRect(0, 0, _W, _H);

            // pause overlay
            if (Settings.paused) {
                // Both flags are cleared so no highlight appears on this frame; the next
                // toggleBlink sets them true again.
                blink = false;
                blinkAlt = false;
            }

            // Screen ids: 0-1 menu, 2 mode picker, 3 sub-menu, 4 character editor, 5 options, 6-9
            // level info, 10 name editor, 11/14/15 pad editors, 17 help, 18 pages, 19 players,
            // 20-21 scores, 120 download, 121 confirm, 126 and 127 info screens.
            switch (screenId) {

                // Screen 0 is the first menu in demo mode, and screen 1 is where the other screens
                // return; both draw and behave the same.
                case 0:
                case 1:
                    // Clearing every mode flag on the menu means returning here leaves no game
                    // mode selected.
                    GameData.isMode7 = false;
                    GameData.isMode6 = false;
                    GameData.isMode8 = false;
                    GameData.isMode9 = false;

                    drawSparks(g);

                    g.drawImage(GameData.headerImage, 5, 3, Graphics.TOP | Graphics.LEFT);

                    // In demo mode the title shows labels[4] centred just under the header image.
                    if (Settings.mode.equals("demo")) {
                        _label = GameData.labels[4];
                        // Centring formula used throughout: x = W/2 - textWidth/2; with W 176 and
                        // a 60 px label, x = 88 - 30 = 58.
                        GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), GameData.headerImage.getHeight() - 2);
                    }

                    // With the overlay present all five sprites use the alternate grid and entry 5
                    // is the overlay image drawn below; without it, the plain layout is used and
                    // only item 1 gets the demo mark.
                    for (int k = 0; k < 5; k++) {
                        if (GameData.overlayImage != null) {
                            GameData.sprites.draw(g, k, itemXAlt[k], itemYAlt[k]);
                        } else {
                            GameData.sprites.draw(g, k, itemX[k], itemY[k]);
                            if (Settings.mode.equals("demo") && k == 1) {
                                GameData.demoOverlay.draw(g, k, itemX[k], itemY[k]);
                            }
                        }
                    }

                    if (GameData.overlayImage != null) {
                        g.drawImage(GameData.overlayImage, itemXAlt[5], itemYAlt[5], 0);
                    }

                    // The cursor sprite is drawn 4 px up and left of the item so it frames it; it
                    // vanishes on off-phases of blink.
                    if (blink) {
                        if (GameData.overlayImage != null) {
                            GameData.cursorSprite.draw(g, 0, itemXAlt[menuIndex] - 4, itemYAlt[menuIndex] - 4);
                        } else {
                            GameData.cursorSprite.draw(g, 0, itemX[menuIndex] - 4, itemY[menuIndex] - 4);
                        }
                    }

                    // The lock message replaces the label of the highlighted item.
                    if (menuLocked) {
                        _label = GameData.labels[125];
                    } else {
                        // Items 0..4 use labels 9..13; item 5 shows one of the five Settings
                        // labels chosen by GameData.optionSel, and any value outside 0..4 falls
                        // back to label0.
                        if (menuIndex < 5) {
                            _label = GameData.labels[9 + menuIndex];
                        } else {
                            switch (GameData.optionSel) {
                                case 0: _label = Settings.label0; break;
                                case 1: _label = Settings.label1; break;
                                case 2: _label = Settings.label2; break;
                                case 3: _label = Settings.label3; break;
                                case 4: _label = Settings.label4; break;
                                default: _label = Settings.label0; break;
                            }
                        }
                    }

                    // Every menu screen writes its status line at y 188.
                    GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), 188);

                    data.drawFooter(g);
                    this.data.drawHud(g);
                    break;

                // Mode picker: sprite frames 6, 5, 8 and 7 on the 2x2 grid, 10 px lower than the
                // main menu.
                case 2:
                    GameData.isMode7 = false;
                    GameData.isMode6 = false;
                    GameData.isMode8 = false;
                    GameData.isMode9 = false;

                    drawSparks(g);

                    g.drawImage(GameData.headerImage, 5, 3, Graphics.TOP | Graphics.LEFT);

                    GameData.sprites.draw(g, 0 + 6, itemX[0], itemY[0] + 10);
                    GameData.sprites.draw(g, 1 + 4, itemX[1], itemY[1] + 10);
                    GameData.sprites.draw(g, 2 + 6, itemX[2], itemY[2] + 10);
                    GameData.sprites.draw(g, 3 + 4, itemX[3], itemY[3] + 10);

                    // In demo mode entries 1..3 get the demo mark, matching handleKeys which
                    // ignores those choices in demo.
                    if (Settings.mode.equals("demo")) {
                        GameData.demoOverlay.draw(g, 0, itemX[1], itemY[1] + 10);
                        GameData.demoOverlay.draw(g, 0, itemX[2], itemY[2] + 10);
                        GameData.demoOverlay.draw(g, 0, itemX[3], itemY[3] + 10);
                    }

                    if (blink) {
                        GameData.cursorSprite.draw(g, 0, itemX[choice] - 4, itemY[choice] + 10 - 4);
                    }

                    // The choice-to-label order is not sequential: 1 shows labels[17], 2
                    // labels[15], 3 labels[16], the same titles used by screens 7, 6 and 8 that
                    // those choices open.
                    switch (choice) {
                        case 0: _label = GameData.labels[14]; break;
                        case 1: _label = GameData.labels[17]; break;
                        case 2: _label = GameData.labels[15]; break;
                        case 3: _label = GameData.labels[16]; break;
                    }
                    GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), 188);

                    data.drawFooter(g);
                    this.data.drawHud(g);
                    break;

                // Sub-menu with two tiles, sprite frames 9 and 10, drawn 30 px below the main menu
                // positions.
                case 3:
                    GameData.isMode7 = false;
                    GameData.isMode6 = false;
                    GameData.isMode8 = false;
                    GameData.isMode9 = false;

                    drawSparks(g);

                    g.drawImage(GameData.headerImage, 5, 3, Graphics.TOP | Graphics.LEFT);

                    GameData.sprites.draw(g, 0 + 9, itemX[0], itemY[0] + 30);
                    GameData.sprites.draw(g, 1 + 9, itemX[1], itemY[1] + 30);

                    // Both entries are marked in demo mode, and handleKeys refuses the whole
                    // sub-menu there.
                    if (Settings.mode.equals("demo")) {
                        GameData.demoOverlay.draw(g, 0, itemX[0], itemY[0] + 30);
                        GameData.demoOverlay.draw(g, 0, itemX[1], itemY[1] + 30);
                    }

                    if (blink) {
                        GameData.cursorSprite.draw(g, 0, itemX[optionIndex] - 4, itemY[optionIndex] + 30 - 4);
                    }

                    switch (optionIndex) {
                        case 0: _label = GameData.labels[18]; break;
                        case 1: _label = GameData.labels[19]; break;
                    }
                    GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), 188);

                    data.drawFooter(g);
                    this.data.drawHud(g);
                    break;

                case 4:
                    // While a slot is in cellMode, blink is forced true each frame so the selected
                    // slot and its arrows stay lit instead of flashing.
                    if (cellMode) blink = true;

                    g.setColor(0x670000); // background
                    g.fillRect(0, 0, settings.width, settings.height);

                    // title
                    g.setColor(0xFFFFFF);
                    _label = GameData.labels[10];
                    GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), 4);

                    // slot name buttons (0-3)
                    for (int k = 0; k < 4; k++) {
                        g.setColor(0x8C8C8C); // border
                        // Slot rows sit 20 px apart from y 24: slot k has its top at 24 + 20k, so
                        // slot 2 starts at y 64.
                        g.drawRect(18, 24 + 20 * k, 75, 18);
                        g.setColor(0x5A2F43); // fill
                        g.fillRect(18 + 1, 24 + 20 * k + 1, 75 - 1, 18 - 1);

                        if (cellIndex == k && blink) {
                            g.setColor(0xFFFFFF); // border
                            g.drawRect(18, 24 + 20 * k, 75, 18);
                        }

                        g.setColor(0xFFFFFF); // text
                        // Value 9 marks an empty slot and draws no name; other values look up
                        // data.names[value * 5].
                        if (GameData.slotValue[k] < 9) {
                            GameData.fontSmall.drawText(g, data.names[GameData.slotValue[k] * 5], 18 + 1 + 1, 24 + 20 * k + 6);
                        }
                    }

                    // slot arrows (0-3)
                    for (int k = 0; k < 4; k++) {
                        if (cellIndex == k && blink) {
                            // Up and down arrows appear only while the focused slot is in
                            // cellMode, where up and down change its value.
                            if (cellMode) {
                                GameData.arrowSprite.draw(g, 0, 18 + 30, 24 + 20 * k - 8);
                                GameData.arrowSprite.draw(g, 1, 18 + 30, 24 + 20 * k + 20);
                            }
                        }
                    }

                    // slot symbols (0-3)
                    for (int k = 0; k < 4; k++) {
                        // Values 0..3 show "H" and values 4..8 show a digit 1..5 (value - 3), e.g.
                        // 6 shows "3"; value 9 shows nothing.
                        switch (GameData.slotValue[k]) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                GameData.fontSmall.drawText(g, "H", 18 + 30 + 48, 24 + 20 * k + 2);
                                break;
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                // The digit is derived by subtracting 3, so value 4 prints "1" and
                                // value 8 prints "5".
                                GameData.fontSmall.drawText(g, "" + (GameData.slotValue[k] - 3), 18 + 30 + 48, 24 + 20 * k + 2);
                                break;
                        }
                    }

                    // slot colors (0-3)
                    for (int k = 0; k < 4; k++) {
                        g.setColor(0x8C8C8C); // border
                        g.drawRect(18 + 30 + 58, 24 + 20 * k, 9, 9);
                        // slotColor is kept in 0..3 by the fire key and indexes GameData.palette.
                        g.setColor(GameData.palette[GameData.slotColor[k]]);
                        g.fillRect(18 + 30 + 58 + 1, 24 + 20 * k + 1, 9 - 1, 9 - 1);

                        // The colour square of slot k is focus cell k + 8.
                        if (cellIndex == k + 8 && blink) {
                            g.setColor(0xFFFFFF); // border
                            g.drawRect(18 + 30 + 58, 24 + 20 * k, 10 - 1, 10 - 1);
                        }
                    }

                    // slot counters (0-3)
                    for (int k = 0; k < 4; k++) {
                        g.setColor(0x8C8C8C); // border
                        g.drawRect(18 + 30 + 58 + 11, 24 + 20 * k, 40, 18);

                        // The counter box of slot k is focus cell k + 12.
                        if (cellIndex == k + 12 && blink) {
                            g.setColor(0xFFFFFF); // border
                            g.drawRect(18 + 30 + 58 + 11, 24 + 20 * k, 40, 18);
                        }

                        if (GameData.slotValue[k] < 9) {
                            // One pip per counter, 5 px apart from x 117; empty slots show none
                            // even if their count is stale.
                            for (int j = 0; j < GameData.slotCount[k]; j++) {
                                GameData.pip.draw(g, 1, 117 + 5 * j, 24 + 20 * k - 5);
                            }
                        }
                    }

                    // unassigned counters
                    int _counters = GameData.slotCount[0] + GameData.slotCount[1] + GameData.slotCount[2] + GameData.slotCount[3];
                    // Nine counters exist in total and the ones not given to a slot are drawn
                    // along y 109; counts 3, 2, 1 and 0 leave three pips here.
                    for (int k = 0; k < 9 - _counters; k++) {
                        GameData.pip.draw(g, 1, 18 + 6 * k, 109);
                    }

                    // face button
                    for (int k = 0; k < 1; k++) {
                        g.setColor(0x8C8C8C); // border
                        g.drawRect(106, 108, 51, 31);
                        g.setColor(0x4A88F3); // fill
                        g.fillRect(107, 109, 50, 30);

                        // The face button is focus cell 17.
                        if (cellIndex == 17 && blink) {
                            g.setColor(0xFFFFFF); // border
                            g.drawRect(106, 108, 51, 31);
                        }

                        // faceFlag picks faceImages[1], otherwise faceImages[0]; quick play sets
                        // it at random.
                        if (GameData.faceFlag) {
                            g.drawImage(GameData.faceImages[1], 107, 109, 0);
                        } else {
                            g.drawImage(GameData.faceImages[0], 107, 109, 0);
                        }
                    }

                    // icon row buttons (0-3)
                    for (int k = 0; k < 4; k++) {
                        g.setColor(0x8C8C8C); // border
                        g.drawRect(18 + k * 36, 148, 32, 32);

                        // The four icon buttons are focus cells 18..21.
                        if (cellIndex == k + 18 && blink) {
                            g.setColor(0xFFFFFF); // border
                            g.drawRect(18 + k * 36, 148, 32, 32);
                        }

                        // Icons 0..2 index slotIcons in blocks of six, one block per button: iconB
                        // = 2 on button 1 gives slotIcons[8].
                        switch (k) {
                            case 0:
                                g.drawImage(GameData.slotIcons[GameData.iconA + 6 * k], 18 + k * 36 + 1, 149, 0);
                                break;
                            case 1:
                                g.drawImage(GameData.slotIcons[GameData.iconB + 6 * k], 18 + k * 36 + 1, 149, 0);
                                break;
                            case 2:
                                g.drawImage(GameData.slotIcons[GameData.iconC + 6 * k], 18 + k * 36 + 1, 149, 0);
                                break;
                            case 3:
                                // The fourth icon clips a 31x31 window and draws its image 32 px
                                // to the left, so a region of the rotIcon image starting 32 px in
                                // is shown; a rotIndex of -1 draws nothing.
                                g.setClip(18 + k * 36 + 1, 149, 32 - 1, 32 - 1);
                                switch (GameData.rotIndex) {
                                    case 0:
                                        g.drawImage(GameData.rotIcon0, 18 + k * 36 + 1 - 32, 149, 0);
                                        break;
                                    case 1:
                                        g.drawImage(GameData.rotIcon1, 18 + k * 36 + 1 - 32, 149, 0);
                                        break;
                                    case 2:
                                        g.drawImage(GameData.rotIcon2, 18 + k * 36 + 1 - 32, 149, 0);
                                        break;
                                    case 3:
                                        g.drawImage(GameData.rotIcon3, 18 + k * 36 + 1 - 32, 149, 0);
                                        break;
                                }
                                // The clip is restored to the whole screen so later drawing in
                                // this frame is not cut to the icon window.
                                g.setClip(0, 0, settings.width, settings.height);
                                break;
                        }
                    }

                    // hint for the focused cell
                    switch (cellIndex) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            _label = GameData.labels[100];
                            // drawLabel draws 20 px above the row passed, so passing _H puts the
                            // hint on the bottom line.
                            drawLabel(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), _H);
                            break;

                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            _label = GameData.labels[101];
                            drawLabel(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), _H);
                            break;

                        case 12:
                        case 13:
                        case 14:
                        case 15:
                            _label = GameData.labels[102];
                            drawLabel(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), _H);
                            break;

                        case 17:
                            _label = GameData.faceFlag ? GameData.labels[103] : GameData.labels[104];
                            drawLabel(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), _H);
                            break;

                        case 18:
                        case 19:
                        case 20:
                        case 21:
                            // Icon cells 18..21 map to labels 25..28.
                            _label = GameData.labels[25 + (cellIndex - 18)];
                            drawLabel(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), _H);
                            break;
                    }

                    // The HUD appears only when canCheck passes, the same test handleKeys requires
                    // before confirming; canCheck also normalises the slot counts on every frame
                    // it runs.
                    if (canCheck()) {
                        data.drawHud(g);
                    }

                    data.drawFooter(g);
                    break;

                // Options: three sprite rows at y 40, 80 and 120, with the third row showing frame
                // 2 or 3 for sound on or off.
                case 5:
                    drawSparks(g);

                    _label = GameData.labels[11];
                    GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), 4);

                    GameData.titleSprite.draw(g, 0 + 0, (_W >> 1) - (GameData.titleSprite.cellWidth >> 1), 40);
                    GameData.titleSprite.draw(g, 0 + 1, (_W >> 1) - (GameData.titleSprite.cellWidth >> 1), 80);

                    // In demo mode the first two rows are marked, matching handleKeys, which then
                    // only lets the sound row act.
                    if (Settings.mode.equals("demo")) {
                        GameData.demoTitle.draw(g, 0, (_W >> 1) - (GameData.titleSprite.cellWidth >> 1), 40);
                        GameData.demoTitle.draw(g, 0, (_W >> 1) - (GameData.titleSprite.cellWidth >> 1), 80);
                    }

                    // sound on / off
                    if (GameData.soundOn) {
                        GameData.titleSprite.draw(g, 0 + 2, (_W >> 1) - (GameData.titleSprite.cellWidth >> 1), 120);
                    } else {
                        GameData.titleSprite.draw(g, 0 + 3, (_W >> 1) - (GameData.titleSprite.cellWidth >> 1), 120);
                    }

                    g.setColor(0xFFFFFF); // border
                    // The highlight frames the row at 40 + 40 * selector, so selector 2 frames the
                    // sound row at y 120.
                    if (blink) g.drawRect((_W >> 1) - (GameData.titleSprite.cellWidth >> 1), 40 + 40 * selector, GameData.titleSprite.cellWidth - 1, GameData.titleSprite.cellHeight - 1);

                    // Descriptions for the three rows are labels 20..22.
                    _label = GameData.labels[20 + selector];

                    // As in the other wrapped-text loops, the last entry of the returned array is
                    // never drawn.
                    lines = GameData.wrapText(GameData.fontLarge, _label, 172, 100, 2);

                    if (GameData.optionSel == 1) {
                        // Line k is drawn at 188 - 15k, so entry 0 sits on the bottom row and
                        // later entries stack upward; with optionSel 1 the block is lifted a
                        // further 16 px.
                        for (int k = lines.length - 2; k >= 0; k--) {
                            GameData.fontLarge.drawText(g, lines[k], (_W >> 1) - (GameData.fontLarge.textWidth(lines[k]) >> 1), 188 - 15 * k - 16);
                        }
                    } else {
                        for (int k = lines.length - 2; k >= 0; k--) {
                            GameData.fontLarge.drawText(g, lines[k], (_W >> 1) - (GameData.fontLarge.textWidth(lines[k]) >> 1), 188 - 15 * k);
                        }
                    }

                    data.drawFooter(g);
                    this.data.drawHud(g);
                    break;

                case 6:
                    g.setColor(0x670000); // background
                    g.fillRect(0, 0, settings.width, settings.height);

                    g.setColor(0xFFFFFF); // text
                    _label = GameData.labels[15];
                    GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), 4);

                    // level number
                    _label = "< " + GameData.labels[32] + " " + GameData.sel6 + " >";
                    GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), 24);

                    _label = GameData.labels[23];
                    GameData.fontLarge.drawText(g, _label, boxX[0], boxY[0]);

                    // name box
                    drawBox(g, boxX[1], boxY[1], 80, 21);

                    _label = data.names[0];
                    GameData.fontSmall.drawText(g, _label, boxX[1] + 8, boxY[1] + 4);

                    // description box
                    drawBox(g, boxX[2], boxY[2], 159, 94);
                    g.setColor(0xFFFFFF); // text

                    // Level n is unlocked when bit n - 1 of mask6 is set: sel6 3 tests bit 2
                    // (value 4). Locked levels show labels[99] instead of a description from
                    // 45..56.
                    if ((GameData.mask6 & (1 << (GameData.sel6 - 1))) == (1 << (GameData.sel6 - 1))) {
                        _label = GameData.labels[45 + (GameData.sel6 - 1)].toUpperCase();
                    } else {
                        _label = GameData.labels[99];
                    }

                    lines = GameData.wrapText(GameData.fontSmall, _label, 150, 70, 2);
                    // Description lines are 9 px apart inside the box, starting 4 px in.
                    for (int k = 0; k < lines.length - 1; k++) {
                        GameData.fontSmall.drawText(g, lines[k], boxX[2] + 4, boxY[2] + 4 + 9 * k);
                    }

                    // only unlocked levels can be started
                    if ((GameData.mask6 & (1 << (GameData.sel6 - 1))) == (1 << (GameData.sel6 - 1))) {
                        data.drawHud(g);
                    }

                    data.drawFooter(g);
                    break;

                // Same layout as screen 6 but for mode 7, with title labels[17], descriptions
                // 33..44 and mask7 as the unlock test.
                case 7:
                    g.setColor(0x670000); // background
                    g.fillRect(0, 0, settings.width, settings.height);

                    g.setColor(0xFFFFFF); // text
                    _label = GameData.labels[17];
                    GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), 4);

                    // level number
                    _label = "< " + GameData.labels[32] + " " + GameData.sel7 + " >";
                    GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), 24);

                    _label = GameData.labels[23];
                    GameData.fontLarge.drawText(g, _label, boxX[0], boxY[0]);

                    // name box
                    drawBox(g, boxX[1], boxY[1], 80, 21);

                    _label = data.names[0];
                    GameData.fontSmall.drawText(g, _label, boxX[1] + 8, boxY[1] + 4);

                    // description box
                    drawBox(g, boxX[2], boxY[2], 159, 94);
                    g.setColor(0xFFFFFF); // text

                    // sel7 5 tests bit 4 of mask7; the description then comes from labels[37] in
                    // upper case.
                    if ((GameData.mask7 & (1 << (GameData.sel7 - 1))) == (1 << (GameData.sel7 - 1))) {
                        _label = GameData.labels[33 + (GameData.sel7 - 1)].toUpperCase();
                    } else {
                        _label = GameData.labels[99];
                    }

                    lines = GameData.wrapText(GameData.fontSmall, _label, 150, 70, 2);
                    for (int k = 0; k < lines.length - 1; k++) {
                        GameData.fontSmall.drawText(g, lines[k], boxX[2] + 4, boxY[2] + 4 + 9 * k);
                    }

                    // only unlocked levels can be started
                    if ((GameData.mask7 & (1 << (GameData.sel7 - 1))) == (1 << (GameData.sel7 - 1))) {
                        data.drawHud(g);
                    }

                    data.drawFooter(g);
                    break;

                // Puzzle preview: for an unlocked sel8 it lists the slots that setupSlots filled;
                // a locked level shows only labels[99].
                case 8:
                    g.setColor(0x670000); // background
                    g.fillRect(0, 0, settings.width, settings.height);

                    g.setColor(0xFFFFFF); // text
                    _label = GameData.labels[16];
                    GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), 4);

                    // level number
                    _label = "< " + GameData.labels[32] + " " + GameData.sel8 + " >";
                    GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), 24);

                    // The boxes sit in rows 13 px apart around the screen centre, a wide one for
                    // the name and a narrow one for the pieces.
                    if ((GameData.mask8 & (1 << (GameData.sel8 - 1))) == (1 << (GameData.sel8 - 1))) {

                        // slot boxes
                        for (int k = 0; k < 4; k++) {
                            drawBox(g, (_W >> 1) - 60, (_H >> 1) - 30 + 13 * k, 80, 11);
                            drawBox(g, (_W >> 1) + 28, (_H >> 1) - 30 + 13 * k, 32, 11);
                        }

                        // slot names and counters
                        for (int k = 0; k < 4; k++) {
                            // Only slots with a count above zero are listed, each with one piece
                            // image per count, 6 px apart.
                            if (GameData.slotCount[k] > 0) {
                                _label = data.names[GameData.slotValue[k] * 5];
                                GameData.fontSmall.drawText(g, _label, (_W >> 1) - 56, (_H >> 1) - 29 + 13 * k);
                                for (int j = 0; j < GameData.slotCount[k]; j++) {
                                    g.drawImage(GameData.pieceImage, (_W >> 1) + 30 + 6 * j, (_H >> 1) - 32 + 13 * k, 0);
                                }
                            }
                        }
                    }
                    // locked level
                    else {
                        _label = GameData.labels[99];
                        GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), 52);
                    }

                    // only unlocked levels can be started
                    if ((GameData.mask8 & (1 << (GameData.sel8 - 1))) == (1 << (GameData.sel8 - 1))) {
                        data.drawHud(g);
                    }

                    data.drawFooter(g);
                    break;

                // Multi-player level info for player sel9; it has no unlock test and always draws
                // the HUD.
                case 9:
                    g.setColor(0x670000); // background
                    g.fillRect(0, 0, settings.width, settings.height);

                    g.setColor(0xFFFFFF); // text
                    _label = GameData.labels[19];
                    GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), 4);

                    // level number
                    _label = GameData.labels[61] + " " + GameData.sel9;
                    GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), 24);

                    _label = GameData.labels[23];
                    GameData.fontLarge.drawText(g, _label, boxX[0], boxY[0]);

                    // name box
                    drawBox(g, boxX[1], boxY[1], 80, 21);

                    // The name comes from data.names[playerIdx * 5], and the description from
                    // labels 62..66 for sel9 1..5.
                    _label = data.names[GameData.playerIdx * 5];
                    GameData.fontSmall.drawText(g, _label, boxX[1] + 8, boxY[1] + 4);

                    // description box
                    drawBox(g, boxX[2], boxY[2], 159, 94);
                    g.setColor(0xFFFFFF); // text

                    _label = GameData.labels[62 + (GameData.sel9 - 1)].toUpperCase();

                    lines = GameData.wrapText(GameData.fontSmall, _label, 150, 70, 2);
                    for (int k = 0; k < lines.length - 1; k++) {
                        GameData.fontSmall.drawText(g, lines[k], boxX[2] + 4, boxY[2] + 4 + 9 * k);
                    }

                    data.drawHud(g);
                    data.drawFooter(g);
                    break;

                // Name editor: the top row shows codeRows[0] at y 48 and the four other rows show
                // codeRows[1..4] at y 76 + 28k, with each character in a 10 px cell.
                case 10:
                    g.setColor(0x670000); // background
                    g.fillRect(0, 0, settings.width, settings.height);

                    _label = GameData.labels[20];
                    GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), 4);

                    g.setColor(0x8C8C8C); // border
                    g.drawRect(70, 48, 81, 11);
                    g.setColor(0x5A2F43); // fill
                    g.fillRect(70 + 1, 48 + 1, 80, 11 - 1);

                    g.setColor(0xFFFF00); // YELLOW
                    _label = GameData.labels[23];
                    GameData.fontLarge.drawText(g, _label, 1, 48);

                    for (int k = 0; k < 8; k++) { // char
                        // Each codeRows entry must hold at least 8 characters here; screen 5 pads
                        // them with spaces before opening this screen.
                        _label = "" + codeRows[0].charAt(k);
                        GameData.fontSmall.drawText(g, _label, 71 + 10 * k + 2, 48 + 1);
                    }

                    // rowSel 0 is the top row; rowSel 1..4 map to rows drawn at index rowSel - 1
                    // in the loop below.
                    if (rowSel == 0 && blink) {
                        g.setColor(0xFFFFFF); // border
                        g.drawRect(70, 48, 81, 11);
                    }

                    for (int k = 0; k < 4; k++) {
                        // row box
                        g.setColor(0x8C8C8C); // border
                        g.drawRect(70, 76 + 28 * k, 81, 11);
                        g.setColor(0x5A2F43); // fill
                        g.fillRect(70 + 1, 76 + 28 * k + 1, 80, 11 - 1);

                        // row chars
                        g.setColor(0xFFFF00); // YELLOW
                        for (int j = 0; j < 8; j++) {
                            _label = "" + codeRows[k + 1].charAt(j);
                            GameData.fontSmall.drawText(g, _label, 71 + 10 * j + 2, 76 + 28 * k + 1);
                        }

                        // row label
                        _label = GameData.labels[24] + " " + (k + 1);
                        GameData.fontLarge.drawText(g, _label, 1, 76 + 28 * k + 1);

                        if (rowSel == k + 1 && blink) {
                            g.setColor(0xFFFFFF); // border
                            g.drawRect(70, 76 + 28 * k, 81, 11);
                        }
                    }

                    // In edit mode a 10 px box frames character colSel with arrows above and
                    // below, its colour alternating on blinkAlt.
                    if (editing) {
                        g.setColor(blinkAlt ? 0xFFFFFF : 0xFFFF00); // WHITE | YELLOW
                        // Row boxes are at 76 + 28 * (rowSel - 1); the top row has its own fixed y
                        // of 48.
                        if (rowSel != 0) { // row based
                            g.drawRect(70 + 10 * colSel, 76 + 28 * (rowSel - 1), 10, 11);
                            GameData.arrowSprite.draw(g, 0, 70 + 10 * colSel, 76 + 28 * (rowSel - 1) - 8); // up
                            GameData.arrowSprite.draw(g, 1, 70 + 10 * colSel, 76 + 28 * (rowSel - 1) + 14); // down
                        } else { // top row
                            g.drawRect(70 + 10 * colSel, 48, 10, 11);
                            GameData.arrowSprite.draw(g, 0, 70 + 10 * colSel, 48 - 8); // up
                            GameData.arrowSprite.draw(g, 1, 70 + 10 * colSel, 48 + 14); // down
                        }
                    }

                    this.data.drawHud(g);
                    break;

                case 11:
                    // Screen 11 edits pad column 0 but draws with style 1 (nine tiles,
                    // labels[73]); loadPad maps the style numbers to columns.
                    drawPad(g, (byte) 1);
                    break;

                // Screens 12, 13 and 16 draw only the footer over the base fill; their keys are
                // handled in handleKeys.
                case 12:
                    data.drawFooter(g);
                    break;

                case 13:
                    data.drawFooter(g);
                    break;

                case 14:
                    // Screen 14 edits column 2 with style 0 (five tiles, labels[72]).
                    drawPad(g, (byte) 0);
                    break;

                case 15:
                    // Screen 15 edits column 1 with style 2 (nine tiles, labels[74]).
                    drawPad(g, (byte) 2);
                    break;

                case 16:
                    data.drawFooter(g);
                    break;

                case 17:
                    drawSparks(g);

                    for (int k = 0; k < 3; k++) {
                        switch (k) {
                            case 0: _label = GameData.labels[13]; break;
                            case 1: _label = GameData.labels[1]; break;
                            case 2: _label = "" + GameData.labels[2] + " " + GameData.labels[3]; break;
                        }

                        GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), 4 + 15 * k);
                    }

                    drawBox(g, 10, 60, 156, 118);

                    int offset = 0;
                    int maxLines = 13 + 1;    // visible lines

                    // An up arrow shows once the list has been scrolled.
                    if (listScroll != 0) {
                        GameData.arrowSprite.draw(g, 0, 155, 65);
                    }

                    // The window holds 14 lines and ends at helpLines.length - 1; past that,
                    // listScroll is pulled back. With 20 lines and listScroll 10, the end 24
                    // becomes 19 and listScroll becomes 5.
                    _lineCount = listScroll + maxLines;
                    if (_lineCount > GameData.helpLines.length - 1) {
                        listScroll = (_lineCount = GameData.helpLines.length - 1) - maxLines;
                    }

                    // A down arrow shows while lines remain below the window.
                    if (_lineCount < GameData.helpLines.length - 1) {
                        GameData.arrowSprite.draw(g, 1, 155, 168);
                    }

                    // list items
                    for (int k = listScroll; k < _lineCount; k++) {
                        // Help lines are 8 px apart from y 64.
                        GameData.fontSmall.drawText(g, GameData.helpLines[k], 10 + 4, 60 + 4 + 8 * offset);
                        offset++;
                    }

                    data.drawFooter(g);
                    break;

                // Pages 0..3; the < > brackets around the title blink to show that left and right
                // change page.
                case 18:
                    drawSparks(g);

                    if (blink) {
                        _label = "< " + GameData.labels[12] + " " + (pageNum + 1) + " >";
                    } else {
                        _label = GameData.labels[12] + " " + (pageNum + 1);
                    }

                    GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), 4);

                    drawBox(g, 10, 30, 156, 148);

                    // Page 0 joins labels 113, 117 and 118, while pages 1..3 use labels 114..116.
                    _label = (pageNum == 0)
                            ? "" + GameData.labels[113] + GameData.labels[117] + GameData.labels[118]
                            : GameData.labels[113 + pageNum];

                    _label = _label.toUpperCase();

                    // The same 14-line window and clamp as the help view, but over wrapped text
                    // with 10 px spacing.
                    lines = GameData.wrapText(GameData.fontSmall, _label, 135, 900, 2);

                    offset = 0;
                    maxLines = 13 + 1;    // visible lines

                    if (textScroll != 0) {
                        GameData.arrowSprite.draw(g, 0, 155, 35);
                    }

                    _lineCount = textScroll + maxLines;
                    if (_lineCount > lines.length - 1) {
                        textScroll = (_lineCount = lines.length - 1) - maxLines;
                    }

                    if (_lineCount < lines.length - 1) {
                        GameData.arrowSprite.draw(g, 1, 155, 168);
                    }

                    // list items
                    for (int k = textScroll; k < _lineCount; k++) {
                        GameData.fontSmall.drawText(g, lines[k], 10 + 4, 30 + 4 + 10 * offset);
                        offset++;
                    }

                    data.drawFooter(g);
                    break;

                // Player setup: five player rows (settingIndex 0..4) and a count button
                // (settingIndex 5).
                case 19:
                    g.setColor(0x670000); // background
                    g.fillRect(0, 0, settings.width, settings.height);

                    g.setColor(0xFFFFFF); // text
                    _label = GameData.labels[19];
                    GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), 4);

                    // player slots
                    for (int k = 0; k < 5; k++) {
                        g.setColor(0x5A2F43); // fill
                        g.fillRect(settings.centerX - 55, settings.centerY - 38 + 13 * k + 0, 91, 9);
                        g.setColor(0x8C8C8C); // border
                        g.drawRect(settings.centerX - 55, settings.centerY - 38 + 13 * k + 0, 91, 9);

                        g.setColor(0x5A2F43); // fill
                        g.fillRect(settings.centerX + 43, settings.centerY - 40 + 13 * k + 0, 12, 12);
                        g.setColor(0x8C8C8C); // border
                        g.drawRect(settings.centerX + 43, settings.centerY - 40 + 13 * k + 0, 12, 12);

                        if (settingIndex == k && blink) {
                            g.setColor(0xFFFFFF); // border
                            g.drawRect(settings.centerX + 43, settings.centerY - 40 + 13 * k + 0, 12, 12);
                        }

                        if (settingIndex == k) {
                            GameData.arrowSprite.draw(g, 2, settings.centerX - 60, settings.centerY - 40 + 13 * k + 0);  // left
                            GameData.arrowSprite.draw(g, 3, settings.centerX + 58, settings.centerY - 40 + 13 * k + 0); // right
                        }

                        // A tick icon marks each player whose bit is set in selectedBits.
                        if ((GameData.selectedBits & (1 << k)) == (1 << k)) {
                            g.drawImage(GameData.checkIcon, settings.centerX + 45, settings.centerY - 38 + 13 * k + 0, 0);
                        }

                        _label = GameData.labels[61] + " " + (k + 1);

                        GameData.fontSmall.drawText(g, _label, settings.centerX - 53, settings.centerY - 37 + 13 * k + 0);
                    }

                    // count button
                    g.setColor(0x5A2F43); // fill
                    g.fillRect(settings.centerX - 21, settings.centerY + 29 + 0, 39, 26);
                    g.setColor(0x8C8C8C); // border
                    g.drawRect(settings.centerX - 21, settings.centerY + 29 + 0, 39, 26);

                    if (settingIndex == 5 && blink) {
                        g.setColor(0xFFFFFF); // border
                        g.drawRect(settings.centerX - 21, settings.centerY + 29 + 0, 39, 26);
                    }

                    // On the count button the side arrows appear and the status line switches from
                    // labels[29] to labels[31].
                    if (settingIndex == 5) {
                        GameData.arrowSprite.draw(g, 2, settings.centerX - 31, settings.centerY + 39 + 0);  // left
                        GameData.arrowSprite.draw(g, 3, settings.centerX + 26, settings.centerY + 39 + 0); // right

                        _label = GameData.labels[31];
                    } else {
                        _label = GameData.labels[29];
                    }
                    GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), _H - 20);

                    // selected count markers
                    for (int k = 0; k < 4; k++) {
                        // One pip per set bit in the low four bits of mask9, so 3, 7 and 15 show
                        // 2, 3 and 4 pips.
                        if ((GameData.mask9 & (1 << k)) == (1 << k)) {
                            GameData.pip.draw(g, 1, settings.centerX - 20 + 5 * k, settings.centerY + 28 + 0);
                        }
                    }

                    // at least one player must be selected
                    if (GameData.selectedBits > 0) {
                        data.drawHud(g);
                    }
                    data.drawFooter(g);
                    break;

                // Score board with one row per entry of timeLeft: name, time and tries.
                case 20:
                    g.setColor(0x670000); // background
                    g.fillRect(0, 0, settings.width, settings.height);

                    g.setColor(0xFFFFFF); // text
                    _label = GameData.labels[67];
                    GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), 4);

                    // name, time and tries boxes
                    for (int k = 0; k < GameData.timeLeft.length; k++) {
                        drawBox(g, (_W >> 1) - 62, (_H >> 1) - 30 + 13 * k, 48, 11);
                        drawBox(g, (_W >> 1) - 12, (_H >> 1) - 30 + 13 * k, 35, 11);
                        drawBox(g, (_W >> 1) + 25, (_H >> 1) - 30 + 13 * k, 35, 11);
                    }
                    for (int k = 0; k < GameData.timeLeft.length; k++) {
                        _label = data.names[k * 5];
                        GameData.fontSmall.drawText(g, _label, (_W >> 1) - 58, (_H >> 1) - 29 + 13 * k);

                        // Time is shown as 120 minus timeLeft, so 45 prints "75 SEC".
                        _label = "" + (120 - GameData.timeLeft[k]) + " SEC";
                        // The special values override the time: -1 prints "..." and -2 prints "X".
                        if (GameData.timeLeft[k] == -1) _label = "...";
                        if (GameData.timeLeft[k] == -2) _label = "X";
                        GameData.fontSmall.drawText(g, _label, (_W >> 1) - 9, (_H >> 1) - 29 + 13 * k);

                        // Tries are drawn as life images, 6 px apart.
                        for (int j = 0; j < GameData.tries[k]; j++) {
                            g.drawImage(GameData.lifeImage, (_W >> 1) + 27 + 6 * j, (_H >> 1) - 32 + 13 * k, 0);
                        }
                    }

                    data.drawHud(g);
                    data.drawFooter(g);
                    break;

                // Final board: entries sorted by tries with a winner or draw line.
                case 21:
                    g.setColor(0x670000); // background
                    g.fillRect(0, 0, settings.width, settings.height);

                    g.setColor(0xFFFFFF); // text
                    _label = GameData.labels[68];
                    GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), 4);

                    // name and tries boxes
                    for (int k = 0; k < GameData.timeLeft.length; k++) {
                        drawBox(g, (_W >> 1) - 60, (_H >> 1) - 30 + 13 * k, 80, 11);
                        drawBox(g, (_W >> 1) + 24, (_H >> 1) - 30 + 13 * k, 35, 11);
                    }

                    // players sorting by tries descending
                    byte[][] _playerSlots = new byte[GameData.timeLeft.length][2];

                    // Each row pairs the entry index with its tries so the name can follow the row
                    // through the sort.
                    for (int k = 0; k < GameData.timeLeft.length; k++) {
                        _playerSlots[k][0] = (byte) k; // player
                        _playerSlots[k][1] = GameData.tries[k]; // tries
                    }
                    // Sorted in place by tries, highest first.
                    sortByValue(_playerSlots);

                    for (int k = 0; k < _playerSlots.length; k++) {
                        _label = data.names[_playerSlots[k][0] * 5];
                        GameData.fontSmall.drawText(g, _label, (_W >> 1) - 56, (_H >> 1) - 29 + 13 * k);

                        for (int j = 0; j < _playerSlots[k][1]; j++) {
                            g.drawImage(GameData.lifeImage, (_W >> 1) + 26 + 6 * j, (_H >> 1) - 32 + 13 * k, 0);
                        }
                    }

                    // winner, or a draw
                    if (_playerSlots[0][1] > _playerSlots[1][1]) {
                        // A winner is named only when the top entry has strictly more tries than
                        // the second; equal tries show labels[70]. mask9 always holds at least two
                        // bits, so two rows exist.
                        _label = GameData.labels[69];
                        GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), (_H >> 1) + 30);

                        _label = data.names[_playerSlots[0][0] * 5];
                        GameData.fontSmall.drawText(g, _label, (_W >> 1) - (GameData.fontSmall.textWidth(_label) >> 1), (_H >> 1) + 50);
                    } else {
                        _label = GameData.labels[70];
                        GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), (_H >> 1) + 30);
                    }

                    data.drawHud(g);
                    break;

                // The download flow has its own drawing, chosen by downloadState.
                case 120:
                    drawDownload(g);
                    break;

                // Confirm screen shown when select is pressed with the menu locked; handleKeys
                // opens Settings.url or exits.
                case 121:
                    drawSparks(g);
                    g.drawImage(GameData.headerImage, 5, 3, Graphics.TOP | Graphics.LEFT);

                    _label = GameData.labels[133];
                    GameData.fontLarge.drawText(g, _label, (_W >> 1) - (GameData.fontLarge.textWidth(_label) >> 1), 188);

                    data.drawFooter(g);
                    this.data.drawHud(g);
                    break;

                // The logo is drawn only for one particular Settings.mode value; in every other
                // mode only the HUD is drawn over the base fill.
                case 126:
                    if (Settings.mode.equals("gmgwo")) {
                        g.setColor(0xFFFFFF); // background
                        g.fillRect(0, 0, settings.width, settings.height);

                        g.drawImage(GameData.logoImage, (_W >> 1) - (GameData.logoImage.getWidth() >> 1), (_H >> 1) - (GameData.logoImage.getHeight() >> 1), 0);
                    }

                    this.data.drawHud(g);
                    break;

                // The background image is centred on black, and text picked by GameData.optionSel
                // is wrapped into the description box area.
                case 127:
                    g.setColor(0x000000); // black background
                    g.fillRect(0, 0, settings.width, settings.height);

                    g.drawImage(GameData.bgImage, (_W >> 1) - (GameData.bgImage.getWidth() >> 1), (_H >> 1) - (GameData.bgImage.getHeight() >> 1), 0);

                    // The default branch sits before case 4, but switch order does not matter: 4
                    // still picks label4, and only values outside 0..4 use label0.
                    switch (GameData.optionSel) {
                        case 0: _label = Settings.label0; break;
                        case 1: _label = Settings.label1; break;
                        case 2: _label = Settings.label2; break;
                        case 3: _label = Settings.label3; break;
                        default: _label = Settings.label0; break;
                        case 4: _label = Settings.label4; break;
                    }
                    _label = _label.toUpperCase();

                    lines = GameData.wrapText(GameData.fontSmall, _label, 150, 70, 2);
                    for (int k = 0; k < lines.length - 1; k++) {
                        GameData.fontSmall.drawText(g, lines[k], boxX[2] + 4, boxY[2] + 4 + 9 * k);
                    }

                    data.drawHud(g);
                    break;

            }

            // The pause overlay is drawn last so it covers whatever the current screen drew.
            if (Settings.paused) {
                drawPaused(g);
            }

        } catch (Exception e) {
            // ignore
        }
    }

    //
    // ──────────────────────────────────────────────────────────────────
    //   Helper utilities
    // ──────────────────────────────────────────────────────────────────
    //

    /** Swaps slots 2 and 3 unless two neighbouring slots share a colour. */
    private void checkSwap() {
        // The four checks cover the neighbours around a ring, 0-3, 0-1, 1-2 and 2-3; colours 0, 1,
        // 2, 3 have no matching neighbours and become 0, 1, 3, 2 after the swap.
        if (GameData.slotColor[0] == GameData.slotColor[3]) return;
        if (GameData.slotColor[0] == GameData.slotColor[1]) return;
        if (GameData.slotColor[1] == GameData.slotColor[2]) return;
        if (GameData.slotColor[2] == GameData.slotColor[3]) return;
        // Reached only when no two ring neighbours share a colour.
        swapSlots();
    }

    /** Swaps slot 3 with slot 2. */
    private void swapSlots() {
        // Value, colour and count move together so each slot's three attributes stay aligned.
        int tv = GameData.slotValue[3];
        int tc = GameData.slotColor[3];
        int tn = GameData.slotCount[3];

        GameData.slotValue[3] = GameData.slotValue[2];
        GameData.slotColor[3] = GameData.slotColor[2];
        GameData.slotCount[3] = GameData.slotCount[2];

        GameData.slotValue[2] = tv;
        GameData.slotColor[2] = tc;
        GameData.slotCount[2] = tn;
    }

    /**
     * Switches screen without calling resetState, so cursors keep their values.
     */
    public static void setScreen(int screen) {
        screenId = screen;
    }

    //
    // ──────────────────────────────────────────────────────────────────
    //   Input dispatch
    // ──────────────────────────────────────────────────────────────────
    //
    public final void handleKeys() {
        // While paused only bit 0x200 acts, restarting through settings; every other key is
        // consumed and ignored.
        if (Settings.paused) {
            if (Keys.changed != 1) return;

            if ((Keys.pressed & 0x200) == 512) settings.restart();

            // The press is cleared here because the early return skips the clearing at the end of
            // the method.
            Keys.changed = 0;
            return;
        }

        // Keys.changed is 1 only for a press not yet handled; each handled press is cleared at the
        // end so one press acts once.
        if (Keys.changed != 1) return;

        switch (screenId) {


            case 0:
            case 1:
                // *** MENU NAVIGATION (no lock engaged) ***
                if (!menuLocked) {
                    // Directions are compared with == against single values (1 up, 2 down, 4 left,
                    // 8 right), so a direction pressed together with another bit is ignored, while
                    // actions are tested by masks.
                    if (Keys.pressed == 1) {
                        // Up with the overlay moves two back, wrapping row 0 to row 2 (0→4, 1→5).
                        // Without it the table is 0→4, 1→4, 2→0, 3→1, 4→3.
                        menuIndex = (GameData.overlayImage != null)
                                ? (menuIndex < 2) ? (byte) (menuIndex + 4) : (byte) (menuIndex - 2)
                                : (menuIndex == 0) ? (byte) (4) : (menuIndex == 1) ? (byte) (4) : (menuIndex == 2) ? (byte) (0) : (menuIndex == 3) ? (byte) (1) : (menuIndex == 4) ? (byte) (3) : menuIndex;
                    }
                    if (Keys.pressed == 2) {
                        // Down with the overlay moves two on, wrapping 4→0 and 5→1. Without it:
                        // 0→2, 1→3, 2→4, 3→4, 4→0.
                        menuIndex = (GameData.overlayImage != null)
                                ? (menuIndex > 3) ? (byte) (menuIndex - 4) : (byte) (menuIndex + 2)
                                : (menuIndex == 0) ? (byte) (2) : (menuIndex == 1) ? (byte) (3) : (menuIndex == 2) ? (byte) (4) : (menuIndex == 3) ? (byte) (4) : (menuIndex == 4) ? (byte) (0) : menuIndex;
                    }
                    // Left steps back and wraps from 0 to the last entry: 5 with the overlay, 4
                    // without.
                    if (Keys.pressed == 4) {
                        menuIndex = (GameData.overlayImage != null)
                                ? (menuIndex > 0) ? (byte) (menuIndex - 1) : (byte) (5)
                                : (menuIndex > 0) ? (byte) (menuIndex - 1) : (byte) (4);
                    }
                    // Right steps on and wraps the last entry to 0.
                    if (Keys.pressed == 8) {
                        menuIndex = (GameData.overlayImage != null)
                                ? (menuIndex < 5) ? (byte) (menuIndex + 1) : (byte) (0)
                                : (menuIndex < 4) ? (byte) (menuIndex + 1) : (byte) (0);
                    }
                }

                // lock toggle
                if ((Keys.pressed & 0x100) == 256) {
                    // The back key toggles the lock in both directions, and the test runs even
                    // while locked, which is how the lock is released.
                    menuLocked = !menuLocked;
                }

                // option select
                if ((Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x200) == 512) {

                    // Select while unlocked opens the highlighted entry; while locked it goes to
                    // the confirm step instead.
                    if (!menuLocked) {
                        switch (menuIndex) {
                            // Entry 0 opens the mode picker on its first choice, 1 the sub-menu, 2
                            // the options, 3 the pages and 4 the help list.
                            case 0:
                                choice = 0;
                                screenId = 2;
                                break;
                            case 1:
                                optionIndex = 0;
                                screenId = 3;
                                break;
                            case 2:
                                screenId = 5;
                                break;
                            case 3:
                                screenId = 18;
                                break;
                            case 4:
                                screenId = 17;
                                break;
                            case 5:
                                // Entry 5 exists only in the overlay layout. The "FALSE" value
                                // shows screen 126; otherwise the Settings URL chosen by optionSel
                                // is requested and the program quits.
                                if (Settings.url.equals("FALSE")) {
                                    screenId = 126;
                                } else {
                                    try {
                                        switch (GameData.optionSel) {
                                            case 0: {
                                                ((MIDlet) settings.midlet).platformRequest(Settings.url0);
                                                break;
                                            }
                                            case 1: {
                                                ((MIDlet) settings.midlet).platformRequest(Settings.url1);
                                                break;
                                            }
                                            case 2: {
                                                ((MIDlet) settings.midlet).platformRequest(Settings.url2);
                                                break;
                                            }
                                            case 3: {
                                                ((MIDlet) settings.midlet).platformRequest(Settings.url3);
                                                break;
                                            }
                                            case 4: {
                                                ((MIDlet) settings.midlet).platformRequest(Settings.url4);
                                                break;
                                            }
                                            default: {
                                                ((MIDlet) settings.midlet).platformRequest(Settings.url0);
                                                break;
                                            }
                                        }
                                        // The program quits after the request, and also when the
                                        // request throws.
                                        settings.quit();
                                    } catch (Exception e) {
                                        settings.quit();
                                    }
                                }
                                break;
                        }
                    } else {
                        // With a URL set, the confirm screen asks before leaving; otherwise exit
                        // is requested at once.
                        if (Settings.url != null) {
                            screenId = 121;
                        } else {
                            settings.exitRequested = true;
                        }
                    }
                }
                break;


            case 2:
                // *** MODE PICKER ***
                if (Keys.pressed == 1) choice = (choice < 2) ? (byte) (choice + 2) : (byte) (choice - 2);
                if (Keys.pressed == 2) choice = (choice > 1) ? (byte) (choice - 2) : (byte) (choice + 2);
                if (Keys.pressed == 4) choice = (choice > 0) ? (byte) (choice - 1) : (byte) (3);
                if (Keys.pressed == 8) choice = (choice < 3) ? (byte) (choice + 1) : (byte) (0);

                if ((Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x200) == 512) {

                    switch (choice) {
                        // Quick play: no mode flag is set, the fourth icon is turned off with
                        // rotIndex -1, and the face is picked at random.
                        case 0:
                            GameData.isMode6 = false;
                            GameData.isMode7 = false;
                            GameData.isMode8 = false;
                            GameData.isMode9 = false;
                            GameData.rotIndex = -1;
                            GameData.faceFlag = (data.randRange(0, 1) == 1);
                            GameData.reset();
                            // After the reset call, slot 0 gets value 0 with 4 counters and slot 1
                            // value 8 with 4.
                            GameData.slotValue[0] = 0;
                            GameData.slotCount[0] = 4;
                            GameData.slotValue[1] = 8;
                            GameData.slotCount[1] = 4;
                            // The game is started through settings.nextScreen rather than
                            // screenId.
                            settings.nextScreen = 11;
                            break;
                        case 1:
                            // (disabled in demo)
                            if (!Settings.mode.equals("demo")) {
                                // Choices 1..3 do nothing in demo mode, so the cursor stays on the
                                // picker.
                                GameData.isMode6 = false;
                                GameData.isMode7 = true;
                                GameData.isMode8 = false;
                                GameData.isMode9 = false;
                                // initState points sel6, sel7 and sel8 at the highest unlocked
                                // levels before the picker opens.
                                initState();
                                GameData.reset();
                                screenId = 7;
                            }
                            break;
                        case 2:
                            // (disabled in demo)
                            if (!Settings.mode.equals("demo")) {
                                GameData.isMode6 = true;
                                GameData.isMode7 = false;
                                GameData.isMode8 = false;
                                GameData.isMode9 = false;
                                initState();
                                GameData.reset();
                                screenId = 6;
                            }
                            break;
                        case 3:
                            // (disabled in demo)
                            if (!Settings.mode.equals("demo")) {
                                GameData.isMode7 = false;
                                GameData.isMode6 = false;
                                GameData.isMode8 = true;
                                GameData.isMode9 = false;
                                initState();
                                GameData.reset();
                                // Mode 8 fills the slots now so the preview on screen 8 shows the
                                // chosen puzzle.
                                setupSlots();
                                screenId = 8;
                            }
                            break;
                    }
                }

                // Back returns to the menu and resets every cursor.
                if ((Keys.pressed & 0x100) == 256) {
                    screenId = 1;
                    resetState();
                }
                break;


            case 3:
                // *** SUB-MENU ***
                if (Keys.pressed == 4) if (--optionIndex < 0) optionIndex = 1;
                if (Keys.pressed == 8) if (++optionIndex > 1) optionIndex = 0;

                // The whole sub-menu is closed in demo mode.
                if (((Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x200) == 512)
                        && !Settings.mode.equals("demo")) {
                    switch (optionIndex) {
                        case 0:
                            GameData.isMode6 = false;
                            GameData.isMode7 = false;
                            GameData.isMode8 = false;
                            GameData.isMode9 = false;
                            GameData.reset();
                            initState();
                            // rotIndex 0 makes the fourth icon show its first image.
                            GameData.rotIndex = 0;
                            // Focus starts on slot 1 because slot 0's value cannot be cycled in
                            // cellMode.
                            cellIndex = 1;
                            screenId = 4;
                            break;
                        case 1:
                            GameData.isMode6 = false;
                            GameData.isMode7 = false;
                            GameData.isMode8 = false;
                            GameData.isMode9 = true;
                            // initData restores one player, two entries and fresh timers before
                            // the player screen opens.
                            initData();
                            GameData.reset();
                            settingIndex = 0;
                            screenId = 19;
                            break;
                    }
                }

                if ((Keys.pressed & 0x100) == 256) {
                    screenId = 1;
                    resetState();
                }
                break;


            case 4:
                // *** CHARACTER EDITOR ***
                if (!cellMode) {
                    // free navigation between cells
                    if (Keys.pressed == 1) cellIndex = (cellNav[cellIndex][0]);
                    // Free movement follows cellNav rows {up, down, left, right}: from cell 1, up
                    // stays on 1, down goes to 2, left to 13 and right to 9.
                    if (Keys.pressed == 2) cellIndex = (cellNav[cellIndex][1]);
                    if (Keys.pressed == 4) cellIndex = (cellNav[cellIndex][2]);
                    if (Keys.pressed == 8) cellIndex = (cellNav[cellIndex][3]);
                } else {
                    // cycle the slot value
                    if (Keys.pressed == 1 || Keys.pressed == 1) {
                        // In cellMode, cellIndex is used directly as a slot index; key 1 steps the
                        // value back and key 2 steps it forward, and slot 0 is never changed.
                        if (cellIndex != 0) decDigit();
                    }
                    if (Keys.pressed == 2 || Keys.pressed == 2) {
                        if (cellIndex != 0) incDigit();
                    }
                }

                // fire — toggle or cycle values
                if ((Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x10) == 16) {
                    switch (cellIndex) {
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            // Colours cycle 0..3.
                            if (++GameData.slotColor[cellIndex - 8] >= 4) GameData.slotColor[cellIndex - 8] = 0;
                            break;
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                            // While fewer than 9 counters are used, the count cycles 1..4 (5 wraps
                            // to 1). With all 9 used, any count of 2 or more drops to 1, e.g.
                            // counts 4, 3, 2, 0 on cell 12 become 1, 3, 2, 0.
                            if ((GameData.slotCount[0]  //
                                    + GameData.slotCount[1] //
                                    + GameData.slotCount[2] //
                                    + GameData.slotCount[3]) < 9) {
                                if (++GameData.slotCount[cellIndex - 12] >= 5) GameData.slotCount[cellIndex - 12] = 1;
                            } else {
                                if (GameData.slotCount[cellIndex - 12] >= 2) GameData.slotCount[cellIndex - 12] = 1;
                            }
                            break;
                        // Icon A and B cycle 0..5, icon C cycles 0..2, and the rotated icon 0..3,
                        // matching the ranges render indexes.
                        case 17:
                            GameData.faceFlag = !GameData.faceFlag;
                            break;
                        case 18:
                            if (++GameData.iconA >= 6) GameData.iconA = 0;
                            break;
                        case 19:
                            if (++GameData.iconB >= 6) GameData.iconB = 0;
                            break;
                        case 20:
                            if (++GameData.iconC >= 3) GameData.iconC = 0;
                            break;
                        case 21:
                            if (++GameData.rotIndex >= 4) GameData.rotIndex = 0;
                            break;
                        default:
                            // Fire on any cell without its own case, including the slot names
                            // 0..3, toggles cellMode, where up and down edit the slot value.
                            cellMode = !cellMode;
                            break;
                    }
                }

                // confirm when the setup is valid
                if ((Keys.pressed & 0x200) == 512 && canCheck()) {
                    // Confirm needs a valid setup; the slot order may be swapped first, and
                    // Ticker.count is zeroed before the game starts.
                    checkSwap();
                    Ticker.count = 0;
                    settings.nextScreen = 11;
                }

                // back
                if ((Keys.pressed & 0x100) == 256) {
                    // Leaving the editor ends cellMode so the next visit starts in free movement.
                    cellMode = false;
                    screenId = 3;
                    resetState();
                }
                break;


            case 5:
                // *** OPTIONS: names / pads / sound ***
                if (Keys.pressed == 1) selector = (selector == 0) ? 2 : selector - 1;
                if (Keys.pressed == 2) selector = (selector == 2) ? 0 : selector + 1;

                if ((Keys.pressed & 0x100) == 256) {
                    screenId = 1;
                    resetState();
                }

                if ((Keys.pressed & 0x200) == 512
                        || (Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x10) == 16) {
                    // In demo mode names and pads stay closed, but the sound row below still
                    // toggles.
                    if (!Settings.mode.equals("demo")) {
                        if (selector == 0) {
                            // Each of the five names is copied into an 8-space row, so names must
                            // be at most 8 characters long to fit.
                            for (int k = 0; k < 5; k++) {
                                // pad names with spaces
                                codeRows[k] = "";
                                for (int c = 0; c < 8; c++) {
                                    codeRows[k] += " ";
                                }
                                // copy name chars
                                char[] ary = codeRows[k].toCharArray();
                                // Characters past the name's length stay spaces, which the editor
                                // shows as blanks and trims again on save.
                                for (int j = 0; j < data.names[k].length(); j++) {
                                    ary[j] = data.names[k].charAt(j);
                                }
                                codeRows[k] = new String(ary);
                            }
                        }
                        if (selector == 0) screenId = 10;
                        if (selector == 1) {
                            // Pads open on column 0, with the cursor on the header.
                            screenId = 11;
                            loadPad((byte) 0);
                            padCursor = 0;
                        }
                    }

                    // switch sound
                    if (selector == 2 && ((Keys.pressed & 0x200) == 512 || (Keys.pressed & 0x10) == 16 || Keys.pressed == 5)) {
                        // Turning sound off clears both sound flags and stops audio; turning it on
                        // plays sound 23 unless paused.
                        if (GameData.soundOn) {
                            GameData.soundOn = false;
                            GameData.soundFlagB = false;
                            data.audio.exit();
                        } else {
                            GameData.soundOn = true;
                            if (!Settings.paused) {
                                data.audio.play(23);
                            }
                        }
                    }
                }
                break;


            case 6:
                // *** LEVEL PICKER (1-12) ***
                if (Keys.pressed == 4) if (--GameData.sel6 < 1) GameData.sel6 = 12;
                if (Keys.pressed == 8) if (++GameData.sel6 > 12) GameData.sel6 = 1;

                if ((Keys.pressed & 0x100) == 256) {
                    screenId = 2;
                    resetState();
                }

                // Start is accepted only when bit sel6 - 1 of mask6 is set.
                if (((Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x200) == 512)
                        && (GameData.mask6 & (1 << (GameData.sel6 - 1))) == (1 << (GameData.sel6 - 1))) {

                    GameData.isMode7 = false;
                    GameData.isMode6 = true;
                    GameData.isMode8 = false;
                    GameData.isMode9 = false;
                    GameData.reset();
                    // Slot counts come from the fixed table for sel6, written after
                    // GameData.reset.
                    setupSlotsByLevel();
                    settings.nextScreen = 11;
                }
                break;


            case 7:
                // *** LEVEL PICKER (1-12) ***
                if (Keys.pressed == 4) if (--GameData.sel7 < 1) GameData.sel7 = 12;
                if (Keys.pressed == 8) if (++GameData.sel7 > 12) GameData.sel7 = 1;

                if ((Keys.pressed & 0x100) == 256) {
                    screenId = 2;
                    resetState();
                }

                if (((Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x200) == 512)
                        && (GameData.mask7 & (1 << (GameData.sel7 - 1))) == (1 << (GameData.sel7 - 1))) {

                    GameData.isMode7 = true;
                    GameData.isMode6 = false;
                    GameData.isMode8 = false;
                    GameData.isMode9 = false;
                    // Mode 7 always uses slot 0 with value 0 ×1 and slot 1 with value 8 ×3,
                    // whatever the level.
                    GameData.slotValue[0] = 0;
                    GameData.slotCount[0] = 1;
                    GameData.slotValue[1] = 8;
                    GameData.slotCount[1] = 3;
                    settings.nextScreen = 11;
                }
                break;


            case 8:
                // *** PUZZLE LEVEL PICKER (1-20) ***
                if (Keys.pressed == 4) {
                    // Puzzle levels wrap 1..20.
                    if (--GameData.sel8 < 1) GameData.sel8 = 20;
                    GameData.reset();
                    setupSlots();
                }
                if (Keys.pressed == 8) {
                    if (++GameData.sel8 > 20) GameData.sel8 = 1;
                    GameData.reset();
                    setupSlots();
                }

                if ((Keys.pressed & 0x100) == 256) {
                    screenId = 2;
                    resetState();
                }

                // Start is accepted only when bit sel8 - 1 of mask8 is set.
                if (((Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x200) == 512)
                        && (GameData.mask8 & (1 << (GameData.sel8 - 1))) == (1 << (GameData.sel8 - 1))) {

                    GameData.isMode7 = false;
                    GameData.isMode6 = false;
                    GameData.isMode8 = true;
                    GameData.isMode9 = false;
                    GameData.reset();
                    setupSlots();
                    settings.nextScreen = 11;
                }
                break;


            case 9:
                // *** LEVEL INFO — fire to start ***
                if ((Keys.pressed & 0x100) == 256) {
                    // Back returns to the player screen.
                    screenId = 19;
                    resetState();
                }

                if ((Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x200) == 512) {

                    // Starting selects mode 9 and leaves through settings.nextScreen.
                    GameData.isMode7 = false;
                    GameData.isMode6 = false;
                    GameData.isMode8 = false;
                    GameData.isMode9 = true;
                    settings.nextScreen = 11;
                }
                break;


            case 10:
                // *** NAME EDITOR ***
                if (!editing) {
                    // Outside edit mode, up and down move between the five rows with wrap.
                    if (Keys.pressed == 1) if (--rowSel < 0) rowSel = 4;
                    if (Keys.pressed == 2) if (++rowSel > 4) rowSel = 0;
                } else {
                    // cycle through allowed chars (space, digits 0-9, A-Z)
                    if (Keys.pressed == 1) {
                        // Up steps forward through space, 0..9, A..Z: '!' after space becomes '0',
                        // ':' after '9' becomes 'A', and the step after 'Z' wraps to space.
                        char c = codeRows[rowSel].charAt(colSel);
                        if (++c > 'Z') c = ' ';
                        if (c == '!') c = '0';
                        if (c > '9' && c < 'A') c = 'A';
                        char[] ary = codeRows[rowSel].toCharArray();
                        ary[colSel] = c;
                        codeRows[rowSel] = new String(ary);
                    }
                    if (Keys.pressed == 2) {
                        char c = codeRows[rowSel].charAt(colSel);
                        // Down runs the same order backward: '@' becomes '9', '/' becomes space,
                        // and the step below space wraps to 'Z'.
                        if (--c < 'A' && c > '9') c = '9';
                        if (c < '0' && c > ' ') c = ' ';
                        if (c == ' ' - 1) c = 'Z';
                        char[] ary = codeRows[rowSel].toCharArray();
                        ary[colSel] = c;
                        codeRows[rowSel] = new String(ary);
                    }
                    // The column clamps at 0 and 7 rather than wrapping.
                    if (Keys.pressed == 4) if (--colSel < 0) colSel = 0;
                    if (Keys.pressed == 8) if (++colSel > 7) colSel = 7;
                }

                // finalise names, trimming trailing spaces
                if ((Keys.pressed & 0x200) == 512) {
                    int chLen;
                    for (int k = 0; k < 5; k++) {
                        chLen = 0;
                        // The last non-space character is found among positions 7..1; "BOB     "
                        // stops at 2 and saves "BOB". When positions 1..7 are all spaces, chLen
                        // stays 0 and the single first character is kept.
                        for (int c = 7; c > 0; c--) {
                            if (codeRows[k].charAt(c) != ' ') {
                                chLen = c;
                                break;
                            }
                        }
                        // Every row is written back, so the five names always total five entries.
                        data.names[k] = codeRows[k].substring(0, chLen + 1);
                    }
                    editing = false;
                    screenId = 5;
                    // Names are persisted before the cursors reset and the options screen shows
                    // again.
                    updateData();
                    resetState();
                }

                // fire — enter / exit edit mode
                if ((Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x10) == 16) {
                    // Entering edit mode always starts on the first character.
                    if (!editing) {
                        colSel = 0;
                        editing = true;
                    } else {
                        editing = false;
                    }
                }
                break;


            case 11:
                // *** PAD EDITOR, column 0 ***
                if (Keys.pressed == 1) {
                    // The cursor wraps 0..12; 0 is the header and 1..12 select padCells[0..11].
                    padCursor--;
                    if (padCursor < 0) padCursor = 12;
                }
                if (Keys.pressed == 2) {
                    padCursor++;
                    if (padCursor > 12) padCursor = 0;
                }

                if (Keys.pressed == 4) {
                    if (padCursor != 0) {
                        // Column 0 values range -1..9 and wrap; -1 draws a plain bar with a dot.
                        padCells[padCursor - 1][2]--;
                        if (padCells[padCursor - 1][2] < -1) padCells[padCursor - 1][2] = 9;
                    } else {
                        // On the header, left switches to column 1 (screen 15) and right to column
                        // 2 (screen 14). The current edits are written back first so they carry
                        // over.
                        screenId = 15;
                        // Write-back mirrors loadPad: padCells[1] goes to padCodes[12],
                        // padCells[0] to padCodes[13], and rows 2..11 keep their index.
                        GameData.padCodes[12][0] = (byte) padCells[1][2];
                        GameData.padCodes[13][0] = (byte) padCells[0][2];
                        for (int k = 2; k < 12; k++) GameData.padCodes[k][0] = (byte) padCells[k][2];
                        loadPad((byte) 2);
                    }
                }
                if (Keys.pressed == 8) {
                    if (padCursor != 0) {
                        padCells[padCursor - 1][2]++;
                        if (padCells[padCursor - 1][2] > 9) padCells[padCursor - 1][2] = -1;
                    } else {
                        screenId = 14;
                        GameData.padCodes[12][0] = (byte) padCells[1][2];
                        GameData.padCodes[13][0] = (byte) padCells[0][2];
                        for (int k = 2; k < 12; k++) GameData.padCodes[k][0] = (byte) padCells[k][2];
                        loadPad((byte) 1);
                    }
                }

                // Confirm saves the column, returns to the options screen and persists the data.
                if ((Keys.pressed & 0x200) == 512) {
                    GameData.padCodes[12][0] = (byte) padCells[1][2];
                    GameData.padCodes[13][0] = (byte) padCells[0][2];
                    for (int k = 2; k < 12; k++) {
                        GameData.padCodes[k][0] = (byte) padCells[k][2];
                    }
                    setScreen5();
                    updateData();
                }
                break;


            case 12:
                // Back from screen 12 persists the data; screen 13 below returns without saving.
                if ((Keys.pressed & 0x100) == 256) {
                    screenId = 5;
                    updateData();
                    resetState();
                }
                break;


            case 13:
                if ((Keys.pressed & 0x100) == 256) {
                    screenId = 5;
                    resetState();
                }
                break;


            case 14:
                // *** PAD EDITOR, column 2 ***
                if (Keys.pressed == 1) {
                    // Same 0..12 cursor wrap as column 0.
                    padCursor--;
                    if (padCursor < 0) padCursor = 12;
                }
                if (Keys.pressed == 2) {
                    padCursor++;
                    if (padCursor > 12) padCursor = 0;
                }

                if (Keys.pressed == 4) {
                    if (padCursor != 0) {
                        padCells[padCursor - 1][2]--;
                        // Column 2 values range 0..5, matching the five tiles of style 0.
                        if (padCells[padCursor - 1][2] < 0) padCells[padCursor - 1][2] = 5;
                    } else {
                        // Left from the header goes to column 0 and right to column 1, so moving
                        // right cycles screens 11 → 14 → 15 → 11.
                        screenId = 11;
                        GameData.padCodes[12][2] = (byte) padCells[1][2];
                        GameData.padCodes[13][2] = (byte) padCells[0][2];
                        for (int k = 2; k < 12; k++) GameData.padCodes[k][2] = (byte) padCells[k][2];
                        loadPad((byte) 0);
                    }
                }
                if (Keys.pressed == 8) {
                    if (padCursor != 0) {
                        padCells[padCursor - 1][2]++;
                        if (padCells[padCursor - 1][2] > 5) padCells[padCursor - 1][2] = 0;
                    } else {
                        screenId = 15;
                        GameData.padCodes[12][2] = (byte) padCells[1][2];
                        GameData.padCodes[13][2] = (byte) padCells[0][2];
                        for (int k = 2; k < 12; k++) GameData.padCodes[k][2] = (byte) padCells[k][2];
                        loadPad((byte) 2);
                    }
                }

                if ((Keys.pressed & 0x200) == 512) {
                    GameData.padCodes[12][2] = (byte) padCells[1][2];
                    GameData.padCodes[13][2] = (byte) padCells[0][2];
                    for (int k = 2; k < 12; k++) {
                        GameData.padCodes[k][2] = (byte) padCells[k][2];
                    }
                    setScreen5();
                    updateData();
                }
                break;


            case 15:
                // *** PAD EDITOR, column 1 ***
                if (Keys.pressed == 1) {
                    // Same 0..12 cursor wrap as the other columns.
                    padCursor--;
                    if (padCursor < 0) padCursor = 12;
                }
                if (Keys.pressed == 2) {
                    padCursor++;
                    if (padCursor > 12) padCursor = 0;
                }

                if (Keys.pressed == 4) {
                    if (padCursor != 0) {
                        padCells[padCursor - 1][2]--;
                        // Column 1 values range 0..9.
                        if (padCells[padCursor - 1][2] < 0) padCells[padCursor - 1][2] = 9;
                    } else {
                        // Left goes to column 2 (screen 14) and right back to column 0 (screen
                        // 11).
                        screenId = 14;
                        GameData.padCodes[12][1] = (byte) padCells[1][2];
                        GameData.padCodes[13][1] = (byte) padCells[0][2];
                        for (int k = 2; k < 12; k++) GameData.padCodes[k][1] = (byte) padCells[k][2];
                        loadPad((byte) 1);
                    }
                }
                if (Keys.pressed == 8) {
                    if (padCursor != 0) {
                        padCells[padCursor - 1][2]++;
                        if (padCells[padCursor - 1][2] > 9) padCells[padCursor - 1][2] = 0;
                    } else {
                        screenId = 11;
                        GameData.padCodes[12][1] = (byte) padCells[1][2];
                        GameData.padCodes[13][1] = (byte) padCells[0][2];
                        for (int k = 2; k < 12; k++) GameData.padCodes[k][1] = (byte) padCells[k][2];
                        loadPad((byte) 0);
                    }
                }

                if ((Keys.pressed & 0x200) == 512) {
                    GameData.padCodes[12][1] = (byte) padCells[1][2];
                    GameData.padCodes[13][1] = (byte) padCells[0][2];
                    for (int k = 2; k < 12; k++) {
                        GameData.padCodes[k][1] = (byte) padCells[k][2];
                    }
                    setScreen5();
                    updateData();
                }
                break;


            case 16:
                // Only confirm leaves this screen.
                if ((Keys.pressed & 0x200) == 512) {
                    screenId = 5;
                    resetState();
                }
                // Persistence runs on every handled key press here, not only on confirm.
                updateData();
                break;


            case 17:
                // *** HELP VIEW ***
                if (Keys.pressed == 1 && --listScroll < 0) listScroll = 0;
                if (Keys.pressed == 2) listScroll++;
                if ((Keys.pressed & 0x100) == 256) {
                    listScroll = 0;
                    screenId = 1;
                    resetState();
                }
                break;


            case 18:
                // *** PAGE VIEWER ***
                if (Keys.pressed == 1 && --textScroll < 0) textScroll = 0;
                // Scrolling down is unbounded here; render clamps it against the page length.
                if (Keys.pressed == 2) textScroll++;
                // Changing page restarts at the top, and pages wrap 0..3.
                if (Keys.pressed == 4) {
                    textScroll = 0;
                    pageNum--;
                    if (pageNum < 0) pageNum = 3;
                }
                if (Keys.pressed == 8) {
                    textScroll = 0;
                    pageNum++;
                    if (pageNum > 3) pageNum = 0;
                }
                if ((Keys.pressed & 0x100) == 256) {
                    pageNum = 0;
                    textScroll = 0;
                    screenId = 1;
                    resetState();
                }
                break;


            case 19:
                // *** PLAYER SELECTION ***
                if (Keys.pressed == 1) if (--settingIndex < 0) settingIndex = 5;
                if (Keys.pressed == 2) if (++settingIndex > 5) settingIndex = 0;

                if (Keys.pressed == 4) {
                    if (settingIndex < 5) {
                        // On a player row both left and right toggle that player's bit.
                        if ((GameData.selectedBits & (1 << settingIndex)) == (1 << settingIndex)) {
                            GameData.selectedBits &= ~(1 << settingIndex); // disable
                        } else {
                            GameData.selectedBits |= (1 << settingIndex);  // enable
                        }
                    } else {
                        // On the count button, left shrinks mask9 from 15 to 7 to 3 and stops at
                        // 3, so at least two entries remain.
                        if (GameData.mask9 == 15) GameData.mask9 = 7;
                        else if (GameData.mask9 == 7) GameData.mask9 = 3;
                    }
                }

                if (Keys.pressed == 8) {
                    if (settingIndex < 5) {
                        if ((GameData.selectedBits & (1 << settingIndex)) == (1 << settingIndex)) {
                            GameData.selectedBits &= ~(1 << settingIndex); // disable
                        } else {
                            GameData.selectedBits |= (1 << settingIndex);  // enable
                        }
                    } else {
                        // Right grows mask9 from 3 to 7 to 15 and stops at 15.
                        if (GameData.mask9 == 3) GameData.mask9 = 7;
                        else if (GameData.mask9 == 7) GameData.mask9 = 15;
                    }
                }

                if ((Keys.pressed & 0x100) == 256) {
                    screenId = 3;
                    resetState();
                }

                // Start requires at least one selected player.
                if (GameData.selectedBits > 0 //
                        && ((Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x200) == 512)) {

                    // The entry count is the number of set bits in mask9: 7 gives 3.
                    int slotCount = 0;
                    for (int k = 0; k < 4; k++) {
                        if ((GameData.mask9 & (1 << k)) == (1 << k)) {
                            slotCount++;
                        }
                    }
                    // Fresh arrays are sized to that count; timeLeft -1 shows "..." on the score
                    // board.
                    GameData.timeLeft = new int[slotCount];
                    GameData.tries = new byte[slotCount];
                    for (int k = 0; k < GameData.timeLeft.length; k++) {
                        GameData.timeLeft[k] = -1;
                        GameData.tries[k] = 0;
                    }
                    // sel9 becomes the first selected player. The shift reads 1 << (sel9 - 1)
                    // because minus binds tighter: with selectedBits 0b10100, bits 0 and 1 fail
                    // and sel9 stops at 3.
                    GameData.sel9 = 1;
                    for (int k = 0; k < 5; k++) {
                        if ((GameData.selectedBits & (1 << GameData.sel9 - 1)) == (1 << GameData.sel9 - 1)) {
                            break;
                        }
                        GameData.sel9++;
                    }
                    // resolveResult then opens the score board or the final board.
                    resolveResult();
                }
                break;

            case 20:
                // *** SCORE BOARD ***
                if ((Keys.pressed & 0x100) == 256) {
                    // Back returns to the sub-menu.
                    screenId = 3;
                    resetState();
                }
                if ((Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x200) == 512) {
                    // Select opens the level info for the current player.
                    screenId = 9;
                }
                break;


            case 21:
                // *** FINAL SCORE BOARD ***
                if ((Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x200) == 512) {
                    // After the final board the sub-menu opens with every cursor reset.
                    screenId = 3;
                    resetState();
                    // initData also restores the default two entries and one player for the next
                    // session.
                    initData();
                }
                break;


            case 121:
                // *** CONFIRM DIALOG (yes / no) ***
                if ((Keys.pressed & 0x100) == 256) {
                    // Back on the confirm screen only requests exit, without opening the URL.
                    settings.exitRequested = true;
                } else if ((Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x200) == 512) {
                    // Select opens Settings.url, and the program quits even when the request
                    // throws.
                    try {
                        ((MIDlet) settings.midlet).platformRequest(Settings.url);
                    } catch (Exception e) {
                        // URL open failed — exit anyway
                    }
                    settings.quit();
                }
                break;


            case 126:
                // Any select key on screen 126 returns to the menu.
                if ((Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x200) == 512) {
                    screenId = 1;
                    resetState();
                }
                break;

        }

        // Marks the press handled so it does not act again on the next call.
        Keys.changed = 0;
    }

    /**
     * Common exit of the three pad editors back to the options screen.
     */
    private void setScreen5() {
        screenId = 5;
        resetState();
    }

    /** Advances the value of the current slot to the next unused value. */
    private void incDigit() {
        // result stays false until a free value is found.
        boolean result = false;
        int _oldValue = 0;

        // With all nine counters used and the slot empty (value 9), filling it would give it a
        // count of at least 1 via canCheck and exceed the pool, so nothing changes.
        if ((GameData.slotCount[0]  //
                + GameData.slotCount[1] //
                + GameData.slotCount[2] //
                + GameData.slotCount[3]) == 9 && GameData.slotValue[cellIndex] == 9) {
            return;
        }

        // The old value is kept so its bit can be freed once a new value is chosen.
        _oldValue = GameData.slotValue[cellIndex];
        do {
            // Values step upward and wrap from 9 to 0.
            if (++GameData.slotValue[cellIndex] > 9) GameData.slotValue[cellIndex] = 0;

            // Taken values are skipped. Because 9 is never in usedMask, the loop always ends by
            // reaching 9 at the latest.
            if ((usedMask & (1 << GameData.slotValue[cellIndex])) == (1 << GameData.slotValue[cellIndex])) {
                result = false;
                continue;
            }

            // Example: old value 4 with bits 0, 4 and 5 set skips 5, settles on 6, clears bit 4
            // and sets bit 6.
            usedMask &= ~(1 << _oldValue);
            // Value 9 means the slot is empty, so it claims no bit.
            if (GameData.slotValue[cellIndex] != 9) {
                usedMask |= 1 << GameData.slotValue[cellIndex];
            }

            result = true;
        } while (result == false);
    }

    /** Moves the value of the current slot back to the previous unused value. */
    private void decDigit() {
        // Mirror of incDigit stepping downward, with the same full-pool guard.
        boolean result = false;
        int _oldValue = 0;

        if ((GameData.slotCount[0]  //
                + GameData.slotCount[1] //
                + GameData.slotCount[2] //
                + GameData.slotCount[3]) == 9 && GameData.slotValue[cellIndex] == 9) {
            return;
        }

        _oldValue = GameData.slotValue[cellIndex];
        do {
            // Values step down and wrap from 0 to 9; from 6 with bits 0, 4 and 5 taken, the search
            // passes 5 and 4 and settles on 3.
            if (--GameData.slotValue[cellIndex] < 0) GameData.slotValue[cellIndex] = 9;

            if ((usedMask & (1 << GameData.slotValue[cellIndex])) == (1 << GameData.slotValue[cellIndex])) {
                result = false;
                continue;
            }

            // The old value's bit is freed only after a free value has been found.
            usedMask &= ~(1 << _oldValue);
            if (GameData.slotValue[cellIndex] != 9) {
                usedMask |= 1 << GameData.slotValue[cellIndex];
            }

            result = true;
        } while (result == false);
    }

    //
    // ──────────────────────────────────────────────────────────────────
    //   State reset — set all indices back to defaults
    // ──────────────────────────────────────────────────────────────────
    //
    public final void resetState() {
        // menu / selection indices
        choice = 0;
        // Every cursor and edit flag returns to its first position, so any screen entered after
        // this starts fresh.
        optionIndex = 0;
        menuIndex = 0;
        selector = 0;
        rowSel = 0;
        editing = false;
        colSel = 0;
        cellIndex = 0;
        settingIndex = 0;
        cellMode = false;

        // used-value mask and last unlocked levels
        usedMask = 0;
        // The mask restarts with only slot 0's value recorded.
        usedMask |= (1 << GameData.slotValue[0]);
        // The last set bit wins, so each selection ends on the highest unlocked level: mask6
        // 0b1011 gives sel6 4. Modes 6 and 7 have 12 levels and mode 8 has 20.
        for (int k = 0; k < 20; k++) {
            if (k < 12) {
                if ((GameData.mask7 & (1 << k)) == (1 << k)) GameData.sel7 = (byte) (k + 1);
                if ((GameData.mask6 & (1 << k)) == (1 << k)) GameData.sel6 = (byte) (k + 1);
            }
            if ((GameData.mask8 & (1 << k)) == (1 << k)) GameData.sel8 = (byte) (k + 1);
        }
        // In mode 8 the slots are rebuilt for the sel8 just chosen so the preview matches it.
        if (GameData.isMode8) {
            GameData.reset();
            setupSlots();
        }

        // reset animation timer
        lastTick = System.currentTimeMillis();
    }

    /** Returns true only when the slot setup is valid. */
    private boolean canCheck() {
        // Besides testing, this normalises slot counts: a filled slot gets at least 1 and an empty
        // slot gets 0.
        boolean _canCheck = true;
        int _filled = 0;
        int _diffTypes = 0;
        int _lowTypes = 0;
        int _lastColor = -1;

        // clamp counter to ≥1 for non-empty slots, 0 for empty ones
        for (int k = 0; k < 4; k++) {
            // Value 9 marks an empty slot.
            if (GameData.slotValue[k] < 9) {
                if (GameData.slotCount[k] < 1) {
                    GameData.slotCount[k] = 1;
                }
            } else {
                GameData.slotCount[k] = 0;
            }

            if (GameData.slotValue[k] < 9) {
                _filled++;
                // Counts colour changes between consecutive filled slots, starting from -1 so the
                // first filled slot counts: colours 0, 0, 1 give 2 and pass, while 0, 0, 0 give 1
                // and fail.
                if (GameData.slotColor[k] != _lastColor) {
                    _diffTypes++;
                    _lastColor = GameData.slotColor[k];
                }
            }
        }

        // count slots with a value below 4
        for (int k = 0; k < 4; k++) {
            // Values 0..3 are the ones drawn as "H"; at least one slot must hold one.
            if (GameData.slotValue[k] < 4) {
                _lowTypes++;
            }
        }

        if (_filled < 2) _canCheck = false; // at least two filled slots
        if (_diffTypes < 2) _canCheck = false; // at least two colour changes
        if (_lowTypes == 0) _canCheck = false; // at least one value below 4

        // All three rules must hold; any single failure returns false.
        return _canCheck;
    }

//
    // ──────────────────────────────────────────────────────────────────
    //   Drawing helpers
    // ──────────────────────────────────────────────────────────────────
    //
    /** Draws a bordered box with inner shadow and fill. */
    private static void drawBox(Graphics g, int x, int y, int w, int h) {
        // drawRect covers w + 1 pixels, so the grey border spans x..x+w.
        g.setColor(0x8C8C8C); // border
        g.drawRect(x, y, w, h);
        g.setColor(0x000000); // dark
        // The black inner line is one pixel in on every side.
        g.drawRect(x + 1, y + 1, w - 2, h - 2);
        g.setColor(0x5A2F43); // fill
        // The fill starts two pixels in and ends against the inner line.
        g.fillRect(x + 2, y + 2, w - 3, h - 3);
    }

    /** Draws and moves sparks that drift across the background. */
    private void drawSparks(Graphics g) {
        // Motion is tied to drawn frames: with a frameDelta of 20, sparks step every fifth call.
        // The timer resets to 0 rather than carrying the remainder.
        sparkTimer += settings.frameDelta;
        // The reset sets the timer to exactly 0, which the loop below tests for.
        if (sparkTimer >= 100) sparkTimer = 0;

        for (int i = 0; i < sparks.length; i++) {
            // Sparks hold still while paused but are still drawn.
            if (sparkTimer == 0 && !Settings.paused) {
                sparks[i][0] += sparks[i][2];
                // A spark leaving on the right re-enters at x -50 with a new height; one leaving
                // on the left re-enters at width + 10.
                if (sparks[i][0] > settings.width + 10) {
                    sparks[i][0] = -50;
                    sparks[i][1] = (data.randRange(0, settings.height - 20));
                }
                if (sparks[i][0] < -50) {
                    sparks[i][0] = settings.width + 10;
                    sparks[i][1] = (data.randRange(0, settings.height - 20));
                }
            }

            int t = 0;
            // Even-indexed sparks use sprite frame 1 and odd ones frame 0.
            if (i % 2 == 0) t = 1;
            int px = sparks[i][0];
            int py = sparks[i][1];
            GameData.sparkSprite.draw(g, t, px, py);
        }
    }

    /**
     * Draws a row of tiles for a pad cell.
     *
     * @param g        graphics context
     * @param x        left edge
     * @param y        top edge
     * @param value    number of lit tiles (-1 = none)
     * @param colorIdx style index (0..2)
     * @param selected whether this row is focused
     */
    private void drawRow(Graphics g, int x, int y, byte value, byte colorIdx, boolean selected) {
        // With a style outside 0..2, w and count stay 0, so only a degenerate outline is drawn.
        int w = 0, count = 0, fillColor = 0;
        SpriteSheet sprite = GameData.barA; // default

        // Style 0 is a 44 px bar of five tiles on barC; styles 1 and 2 are nine-tile bars on barA
        // and barB, 40 and 49 px wide.
        switch (colorIdx) {
            case 0:
                w = 44;
                count = 5;
                fillColor = 0x4CAE44;
                sprite = GameData.barC;
                break;
            case 1:
                w = 40;
                count = 9;
                fillColor = 0x247EB4;
                sprite = GameData.barA;
                break;
            case 2:
                w = 49;
                count = 9;
                fillColor = 0x247EB4;
                sprite = GameData.barB;
                break;
        }

        // background
        g.setColor(fillColor);
        // The bar fill is inset one pixel on each side and 13 px high.
        g.fillRect(x + 1, y, w - 2, 13);

        // tiles
        for (int k = 0; k < count; k++) {
            // A value of -1 shows a plain filled bar with one dot instead of tiles; its arrows sit
            // 26 px to the left rather than 28.
            if (value == -1) {
                // plain fill with a dot
                g.setColor(36, 126, 180);
                g.fillRect(x + 1, y, w - 2, 13);
                GameData.dotSprite.draw(g, x + 9 + 2, y + 2);
                if (selected) {
                    GameData.arrowSprite.draw(g, 3, x + w + 2, y);
                    GameData.arrowSprite.draw(g, 2, x - 26, y);
                }
            } else {
                // Tile k is lit when k < value: value 3 lights tiles 0..2. Tiles start 2 px in and
                // are spaced by the sprite's cellWidth.
                sprite.draw(g, (k < value ? 1 : 0), x + k * sprite.cellWidth + 1 + 1, y);
                if (selected) {
                    GameData.arrowSprite.draw(g, 3, x + w + 2, y);
                    GameData.arrowSprite.draw(g, 2, x - 28, y);
                }
            }
        }

        // outline
        if (selected) {
            // The focused row's outline flashes yellow with blink; other rows keep a grey outline.
            if (blink) g.setColor(0xFFFF00);
            else g.setColor(140, 140, 140);
        } else {
            g.setColor(140, 140, 140);
        }
        g.drawRect(x, y, w - 1, 13);
    }

    /** Loads the pad cells from the given code column. */
    private void loadPad(byte offset) {

        // Maps the style index to a padCodes column: 0 reads column 0, 1 reads column 2 and 2
        // reads column 1. This matches the columns the pad screens write back.
        switch (offset) {
            case 0:
                offset = 0;
                break;
            case 1:
                offset = 2;
                break;
            case 2:
                offset = 1;
                break;
            default:
                offset = 0;
                break;
        }

        // Each row is {x, y, value}, where x and y pick a 16x16 region of tileImage for drawPad
        // and value comes from padCodes.
        padCells[0][0] = 2;
        padCells[0][1] = 2;
        // Rows 0 and 1 read padCodes 13 and 12, while rows 2..11 read the same index; the pad
        // editors write back in the same crossed order.
        padCells[0][2] = GameData.padCodes[13][offset];
        padCells[1][0] = 2;
        padCells[1][1] = 47;
        padCells[1][2] = GameData.padCodes[12][offset];
        padCells[2][0] = 32;
        padCells[2][1] = 2;
        padCells[2][2] = GameData.padCodes[2][offset];
        padCells[3][0] = 32;
        padCells[3][1] = 17;
        padCells[3][2] = GameData.padCodes[3][offset];
        padCells[4][0] = 77;
        padCells[4][1] = 47;
        padCells[4][2] = GameData.padCodes[4][offset];
        padCells[5][0] = 17;
        padCells[5][1] = 92;
        padCells[5][2] = GameData.padCodes[5][offset];
        padCells[6][0] = 17;
        padCells[6][1] = 32;
        padCells[6][2] = GameData.padCodes[6][offset];
        padCells[7][0] = 47;
        padCells[7][1] = 32;
        padCells[7][2] = GameData.padCodes[7][offset];
        padCells[8][0] = 62;
        padCells[8][1] = 32;
        padCells[8][2] = GameData.padCodes[8][offset];

        padCells[9][0] = 2;
        padCells[9][1] = 62;
        padCells[9][2] = GameData.padCodes[9][offset];
        padCells[10][0] = 62;
        padCells[10][1] = 77;
        padCells[10][2] = GameData.padCodes[10][offset];
        padCells[11][0] = 77;
        padCells[11][1] = 77;
        padCells[11][2] = GameData.padCodes[11][offset];

        // Rows 12..17 hold -2, which drawPad treats as hidden, so the cursor limit of 12 never
        // reaches them.
        padCells[12][2] = -2;
        padCells[13][2] = -2;
        padCells[14][2] = -2;
        padCells[15][2] = -2;
        padCells[16][2] = -2;
        padCells[17][2] = -2;
    }

    /** Rebuilds the used-value mask and the last unlocked level selections. */
    private void initState() {
        // Repeats resetState's level and mask rebuild but leaves the cursors untouched, apart from
        // ending cellMode.
        cellMode = false;
        usedMask = 0;
        // Only slot 0's value is recorded at start, as in resetState.
        usedMask |= (1 << GameData.slotValue[0]);
        for (int k = 0; k < 20; k++) {
            if (k < 12) {
                if ((GameData.mask7 & (1 << k)) == (1 << k)) GameData.sel7 = (byte) (k + 1);
                if ((GameData.mask6 & (1 << k)) == (1 << k)) GameData.sel6 = (byte) (k + 1);
            }
            if ((GameData.mask8 & (1 << k)) == (1 << k)) GameData.sel8 = (byte) (k + 1);
        }
    }

    /** Draws the pad editor screen for the given code column. */
    private void drawPad(Graphics g, byte offset) {
        // The header brackets blink only while the cursor is on the header. Extra spaces in the
        // steady form keep the text close to the same width.
        int _W = settings.width;
        String label;

        g.setColor(0x670000); // background
        g.fillRect(0, 0, settings.width, settings.height);

        label = GameData.labels[21];
        GameData.fontLarge.drawText(g, label, (_W >> 1) - (GameData.fontLarge.textWidth(label) >> 1), 4);

        if (padCursor == 0) {
            label = (blink) ? "< " + GameData.labels[72 + offset] + " >" : "<  " + GameData.labels[72 + offset] + "  >";
        } else {
            label = "<  " + GameData.labels[72 + offset] + "  >";
        }
        GameData.fontLarge.drawText(g, label, (_W >> 1) - (GameData.fontLarge.textWidth(label) >> 1), 24);

        // left column
        for (int i = 0; i < 8; i++) {
            // Left column rows 0..7 sit 17 px apart from y 44; rows marked -2 are skipped.
            if (padCells[i][2] != -2) {
                // The clip is set to a 16x16 window and tileImage is drawn shifted by the row's x
                // and y, so that region appears: row 3 at (32,17) shows pixels 32..47 by 17..32.
                g.setClip(20, 44 + i * 17, 16, 16);
                g.drawImage(GameData.tileImage, 20 - padCells[i][0], 44 + i * 17 - padCells[i][1], 0);
                g.setClip(0, 0, settings.width, settings.height);
                // Row i is focused when padCursor equals i + 1, since cursor 0 is the header.
                drawRow(g, 40, 44 + 1 + i * 17, (byte) (padCells[i][2]), offset, (padCursor == i + 1));
            }
        }

        // right column
        for (int i = 8; i < 17; i++) {
            // The right column holds rows 8..16 at x 100, restarting from y 44.
            if (padCells[i][2] != -2) {
                g.setClip(100, 44 + (i - 8) * 17, 16, 16);
                g.drawImage(GameData.tileImage, 100 - padCells[i][0], 44 + (i - 8) * 17 - padCells[i][1], 0);
                g.setClip(0, 0, settings.width, settings.height);
                drawRow(g, 120, 44 + 1 + (i - 8) * 17, (byte) (padCells[i][2]), offset, (padCursor == i + 1));
            }
        }

        data.drawHud(g);
    }


    //
    // ──────────────────────────────────────────────────────────────────
    //   Pause / timer / update helpers
    // ──────────────────────────────────────────────────────────────────
    //
    /** Blink-timer — toggles highlight every 100 ms. */
    private void toggleBlink() {
        // Toggles at most once per call, so a long gap still gives one flip.
        long _diff = (System.currentTimeMillis() - lastTick);
        // Both flags flip together, keeping their relation fixed once the pause has reset them.
        if (_diff >= 100) {
            lastTick = System.currentTimeMillis();
            blink = !blink;
            blinkAlt = !blinkAlt;
        }
    }

    /** Draws the pause overlay. */
    private void drawPaused(Graphics g) {
        // Fills the whole screen, hiding the screen drawn underneath.
        g.setColor(92, 81, 186);
        g.fillRect(0, 0, settings.width, settings.height);

        // labels[119] is centred on the screen and the labels[120] hint is right-aligned 5 px from
        // the edge near the bottom.
        data.drawMessage(g, settings.width >> 1, settings.height >> 1, GameData.labels[119], 0xFFFFFF, true);

        String _hint = GameData.labels[120];
        data.drawMessage(g, settings.width - GameData.fontSmall.textWidth(_hint) - 5, settings.height - 14, _hint, 0xFFFFFF, false);
    }

    // ──────────────────────────────────────────────────────────────────
    //   Download / misc helpers
    // ──────────────────────────────────────────────────────────────────
    /** Updates the game data, ignoring any failure. */
    private void updateData() {
        // A failing data.update is swallowed, so editing screens return normally even when
        // persistence fails.
        try {
            data.update();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Sets up the slots for the puzzle level (sel8).
     * <p>
     * Each array holds one slot's count per level.
     */
    private void setupSlots() {
        // Each table holds one slot's count for puzzle levels 1..20, read at sel8 - 1. Level 17
        // reads 3, 2, 3 and 1.
        byte[] _puzzleA = {4, 4, 3, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3, 2, 2};
        byte[] _puzzleB = {1, 2, 1, 3, 2, 1, 3, 2, 1, 2, 2, 2, 2, 2, 1, 3, 2, 2, 2, 3};
        byte[] _puzzleC = {0, 0, 1, 0, 1, 2, 0, 2, 1, 1, 2, 1, 1, 2, 3, 2, 3, 3, 3, 3};
        byte[] _puzzleD = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 4};

        // slot 0
        GameData.slotValue[0] = 0;
        // Slot 0 is always value 0 in colour 0.
        GameData.slotCount[0] = _puzzleA[(GameData.sel8 - 1)];
        GameData.slotColor[0] = 0;

        // slot 1
        if (_puzzleB[(GameData.sel8 - 1)] > 0) {
            // Slots 1..3 are written only when their table entry is above zero; otherwise they
            // keep whatever value they already held.
            GameData.slotValue[1] = 4;
            GameData.slotCount[1] = _puzzleB[(GameData.sel8 - 1)];
            GameData.slotColor[1] = 1;
        }

        // slot 2
        if (_puzzleC[(GameData.sel8 - 1)] > 0) {
            GameData.slotValue[2] = 5;
            GameData.slotCount[2] = _puzzleC[(GameData.sel8 - 1)];
            GameData.slotColor[2] = 1;
        }

        // slot 3
        if (_puzzleD[(GameData.sel8 - 1)] > 0) {
            GameData.slotValue[3] = 6;
            GameData.slotCount[3] = _puzzleD[(GameData.sel8 - 1)];
            GameData.slotColor[3] = 1;
        }
    }

    /**
     * Sets up slots for the level sel6 — predefined combos.
     */
    private void setupSlotsByLevel() {
        // Counts for sel6 levels 1..12; slots not listed keep their existing values, and colours
        // are never touched. Level 8, for example, gets counts 3, 2, 2 and 2.
        switch (GameData.sel6 - 1) {
            case 0 /* 1 */:
                GameData.slotValue[0] = 0;
                GameData.slotCount[0] = 3;
                GameData.slotValue[1] = 4;
                GameData.slotCount[1] = 3;
                break;
            case 1 /* 2 */:
                GameData.slotValue[0] = 0;
                GameData.slotCount[0] = 3;
                GameData.slotValue[1] = 4;
                GameData.slotCount[1] = 2;
                GameData.slotValue[2] = 5;
                GameData.slotCount[2] = 2;
                break;
            case 2 /* 3 */:
                GameData.slotValue[0] = 0;
                GameData.slotCount[0] = 3;
                GameData.slotValue[1] = 4;
                GameData.slotCount[1] = 1;
                GameData.slotValue[2] = 5;
                GameData.slotCount[2] = 2;
                break;
            case 3 /* 4 */:
                GameData.slotValue[0] = 0;
                GameData.slotCount[0] = 2;
                GameData.slotValue[1] = 4;
                GameData.slotCount[1] = 2;
                GameData.slotValue[2] = 5;
                GameData.slotCount[2] = 2;
                break;
            case 4 /* 5 */:
                GameData.slotValue[0] = 0;
                GameData.slotCount[0] = 2;
                GameData.slotValue[1] = 4;
                GameData.slotCount[1] = 4;
                break;
            case 5 /* 6 */:
                GameData.slotValue[0] = 0;
                GameData.slotCount[0] = 2;
                GameData.slotValue[1] = 4;
                GameData.slotCount[1] = 2;
                GameData.slotValue[2] = 5;
                GameData.slotCount[2] = 2;
                break;
            case 6 /* 7 */:
                GameData.slotValue[0] = 0;
                GameData.slotCount[0] = 3;
                GameData.slotValue[1] = 4;
                GameData.slotCount[1] = 4;
                break;
            case 7 /* 8 */:
                GameData.slotValue[0] = 0;
                GameData.slotCount[0] = 3;
                GameData.slotValue[1] = 4;
                GameData.slotCount[1] = 2;
                GameData.slotValue[2] = 5;
                GameData.slotCount[2] = 2;
                GameData.slotValue[3] = 6;
                GameData.slotCount[3] = 2;
                break;
            case 8 /* 9 */:
                GameData.slotValue[0] = 0;
                GameData.slotCount[0] = 3;
                GameData.slotValue[1] = 4;
                GameData.slotCount[1] = 1;
                GameData.slotValue[2] = 5;
                GameData.slotCount[2] = 2;
                GameData.slotValue[3] = 6;
                GameData.slotCount[3] = 3;
                break;
            case 9 /* 10 */:
                GameData.slotValue[0] = 0;
                GameData.slotCount[0] = 2;
                GameData.slotValue[1] = 4;
                GameData.slotCount[1] = 3;
                GameData.slotValue[2] = 5;
                GameData.slotCount[2] = 3;
                break;
            case 10 /* 11 */:
                GameData.slotValue[0] = 0;
                GameData.slotCount[0] = 2;
                GameData.slotValue[1] = 4;
                GameData.slotCount[1] = 3;
                GameData.slotValue[2] = 5;
                GameData.slotCount[2] = 3;
                break;
            case 11 /* 12 */:
                GameData.slotValue[0] = 0;
                GameData.slotCount[0] = 2;
                GameData.slotValue[1] = 4;
                GameData.slotCount[1] = 1;
                GameData.slotValue[2] = 5;
                GameData.slotCount[2] = 2;
                GameData.slotValue[3] = 6;
                GameData.slotCount[3] = 2;
                break;
        }
    }

    /**
     * Resets the game data and shows the score board (20) or the final
     * result (21), depending on the game state.
     */
    public final void resolveResult() {
        // The reset call comes before reading the state that chooses the next screen.
        GameData.reset();
        // A state of 0 opens the score board (20), and any other value opens the final board (21).
        screenId = GameData.getState() == 0 ? 20 : 21;
    }

    /**
     * Simple bubble-sort for player-slot rankings.
     *
     * @param a rows of {player, tries}
     * @return the same array, sorted in place by tries descending
     */
    private static byte[][] sortByValue(byte[][] a) {
        // Up to a.length passes, stopping early after a pass with no swap.
        int k;
        int p = 1;
        boolean swapped = true;
        byte x;
        int length = a.length;
        // Each pass bubbles larger tries toward index 0; {{0,1},{1,3}} becomes {{1,3},{0,1}}.
        while (p <= length && swapped == true) {
            swapped = false;
            for (k = 0; k < length - 1; k++) {
                // The strict comparison leaves equal tries in their original order, so ties keep
                // the lower entry first.
                if (a[k + 1][1] > a[k][1]) {
                    x = a[k][1];
                    byte y = a[k][0];
                    a[k][1] = a[k + 1][1];
                    a[k][0] = a[k + 1][0];
                    a[k + 1][1] = x;
                    a[k + 1][0] = y;
                    swapped = true;
                }
            }
            p++;
        }
        return a;
    }

    /** Draws a large text label 20 pixels above the given row. */
    private void drawLabel(Graphics g, String label, int column, int row) {
        // Callers pass _H as the row so the label lands on the bottom line.
        GameData.fontLarge.drawText(g, label, column, (row - 20));
    }

    /**
     * Runs once per tick while screenId is 120 and not paused; it reads Keys.pressed directly
     * instead of going through handleKeys.
     */
    private void runDownload() {
        int res;

        switch (downloadState) {

            // State 0 polls once: status 200 unlocks at once, and any other status shows the
            // game/buy choice.
            case 0:
                try {
                    if ((res = downloader.poll()) == 200) {
                        downloadState = 4;
                    } else {
                        downloadState = 7;
                    }
                } catch (SecurityException e) {
                    // A SecurityException from the poll is shown as a fixed message in state 6.
                    statusText = "DENIED";
                    downloadState = 6;
                }
                break;

            // States 1, 2 and 6 are message screens: up and down scroll, back quits, and only
            // state 1 offers a retry with confirm.
            case 1:
            case 2:
            case 6:
                if (Keys.pressed == 1) {
                    textScroll--;
                    if (textScroll < 0) textScroll = 0;
                }
                if (Keys.pressed == 2) {
                    textScroll++;
                }

                // Returns at once so no retry is tried after quit.
                if ((Keys.pressed & 0x100) == 256) {
                    settings.quit();
                    return;
                }

                // The retry fetches the same currentUrl. On failure the downloader's message moves
                // to state 2, and scrolling restarts at the top either way.
                if (downloadState == 1 && (Keys.pressed & 0x200) == 512) {
                    if ((res = downloader.fetchRetry(currentUrl)) == 200) {
                        downloadState = 4;
                    } else {
                        statusText = downloader.message;
                        downloadState = 2;
                    }
                    textScroll = 0;
                }
                break;

            // Unlocking opens the main menu with fresh cursors; unlocked also enables pause and
            // resume.
            case 4:
                unlocked = true;
                screenId = 1;
                resetState();
                break;

            // Left picks 0 (game URL) and right picks 1 (buy URL); there is no wrap.
            case 7:
                if (Keys.pressed == 4) choice = 0;
                if (Keys.pressed == 8) choice = 1;

                if ((Keys.pressed & 0x10) == 16
                        || (Keys.pressed & 0x200) == 512) {
                    // currentUrl refers to the chosen string itself, which drawDownload compares
                    // by reference.
                    currentUrl = (choice == 0) ? gameUrl : buyUrl;
                    try {
                        res = downloader.fetch(currentUrl);
                        statusText = downloader.message;
                        // Status 200 with no message unlocks (4), 200 with a message shows it (1),
                        // and any other status shows the error (2).
                        downloadState = (res == 200) ? ((statusText == null) ? 4 : 1) : 2;
                    } catch (Exception e) {
                        // Any exception from fetch shows labels[129] in state 6.
                        statusText = GameData.labels[129];
                        downloadState = 6;
                    }
                } else if ((Keys.pressed & 0x100) == 256) {
                    settings.quit();
                }
                break;

        }
    }

    /**
     * Draws the screen for the current downloadState; states 0 and 4 fall to the default and show
     * only the header.
     */
    private void drawDownload(Graphics g) {

        int offset;
        int maxLines;
        int lineLimit;
        String[] lines;

        switch (downloadState) {

            case 1:
                drawSparks(g);
                drawBox(g, 10, 30, 156, 148);

                String s, temp;

                // Reference comparison works because runDownload assigned currentUrl from buyUrl
                // itself when that choice was made.
                if (currentUrl == buyUrl) {
                    // For the buy choice the status text is cut just before a fixed suffix and
                    // wrapped between labels 130 and 132; otherwise the whole text sits between
                    // labels 130 and 131.
                    temp = statusText.substring(0, statusText.indexOf(" for 3 days"));
                    s = GameData.labels[130] + temp + GameData.labels[132];
                } else {
                    s = GameData.labels[130] + statusText + GameData.labels[131];
                }

                lines = GameData.wrapText(GameData.fontSmall, s, 135, 900, 2);

                offset = 0;
                maxLines = 13 + 1;

                // Paging applies only beyond 14 lines, with the same clamp as the page viewer.
                // Shorter text shows every entry but the last, with scrolling reset.
                if (lines.length > maxLines) {
                    if (textScroll != 0) {
                        GameData.arrowSprite.draw(g, 0, 155, 35);
                    }
                    lineLimit = textScroll + maxLines;
                    if (lineLimit > lines.length - 1) {
                        textScroll = (lineLimit = lines.length - 1) - maxLines;
                    }
                    if (lineLimit < lines.length - 1) {
                        GameData.arrowSprite.draw(g, 1, 155, 168);
                    }
                } else {
                    lineLimit = lines.length - 1;
                    textScroll = 0;
                }

                for (int k = textScroll; k < lineLimit; k++) {
                    GameData.fontSmall.drawText(g, lines[k], 10 + 4, 30 + 4 + 10 * offset);
                    offset++;
                }

                data.drawFooter(g);
                data.drawHud(g);
                break;

            // Error states show statusText in the same box without a HUD.
            case 2:
            case 6:
                drawSparks(g);
                drawBox(g, 10, 30, 156, 148);

                lines = GameData.wrapText(GameData.fontSmall, statusText, 135, 900, 2);

                offset = 0;
                maxLines = 13 + 1;

                if (lines.length > maxLines) {
                    if (textScroll != 0) {
                        GameData.arrowSprite.draw(g, 0, 155, 35);
                    }
                    lineLimit = textScroll + maxLines;
                    if (lineLimit > lines.length - 1) {
                        textScroll = (lineLimit = lines.length - 1) - maxLines;
                    }
                    if (lineLimit < lines.length - 1) {
                        GameData.arrowSprite.draw(g, 1, 155, 168);
                    }
                } else {
                    lineLimit = lines.length - 1;
                    textScroll = 0;
                }

                for (int k = textScroll; k < lineLimit; k++) {
                    GameData.fontSmall.drawText(g, lines[k], 10 + 4, 30 + 4 + 10 * offset);
                    offset++;
                }

                data.drawFooter(g);
                break;

            case 7:
                drawSparks(g);
                // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4).
                g.drawImage(GameData.headerImage, 5, 3, 20);

                GameData.sprites.draw(g, 0 + 6, itemX[0], itemY[0] + 30);
                GameData.sprites.draw(g, 1 + 4, itemX[1], itemY[1] + 30);

                // The cursor frames tile 0 or 1 at the sub-menu height, and the status line shows
                // labels[128] for the game URL or labels[127] for the buy URL.
                if (blink) {
                    GameData.cursorSprite.draw(g, 0, itemX[choice] - 4, itemY[choice] + 30 - 4);
                }

                String label;
                if (choice == 0) {
                    label = GameData.labels[128];
                } else {
                    label = GameData.labels[127];
                }
                GameData.fontLarge.drawText(g, label, (settings.width >> 1) - (GameData.fontLarge.textWidth(label) >> 1), 188);

                data.drawFooter(g);
                data.drawHud(g);
                break;

            // States without a screen of their own, such as 0 and 4, draw only the header over the
            // base fill.
            default:
                g.drawImage(GameData.headerImage, 5, 3, 20);
                break;
        }
    }

    public final void pauseDownload() {
        // Pause and resume forward to the downloader only after the game is unlocked.
        if (unlocked) downloader.pause();
    }

    public final void resumeDownload() {
        if (unlocked) downloader.resume();
    }

    private void loadUrls() {
        // Both URLs come from application properties and stay null when those properties are
        // absent.
        gameUrl = ((MIDlet) settings.midlet).getAppProperty("H3GGAMEURL");
        buyUrl = ((MIDlet) settings.midlet).getAppProperty("H3GBUYGAME");
        // Demo mode is recorded in Settings.mode here, which the render and key code test by
        // string.
        if (demoMode) Settings.mode = "demo";
        downloader = new Downloader();
    }

    public final void exitDemo() {
        // Clears demo mode both in Settings and in this class, then persists the settings; a
        // failing store update is ignored.
        Settings.mode = "";
        demoMode = false;
        try {
            settings.store.update();
        } catch (Exception e) {
        }
        // Moves to the download flow, which tick advances from the current downloadState.
        screenId = 120;
    }
}
