/*
 * Draws the front-end menu screens and turns key presses into moves between them, using the static
 * `state` value to pick the screen. Screens include the title, main menu, game-type submenu, a
 * two-phase custom match setup, options, a name editor, three grid editors, a scrolling list,
 * instruction pages, a splash animation and two pickers. paint runs updateTimer first, which flips
 * the blink flags every 100 ms, then draws the screen for `state`. handleKey changes the static
 * indices and the settings held by the resources object, and saves through persist. A match is
 * started by preparing teams on the resources object and then setting game.state to 11.
 */
package Worms2007;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The canvas and resource holder are per instance, but nearly all navigation state is static, so
 * the constructor's resetState and state = 0 also reset anything another instance had set.
 */
public final class GameScreen2
{

    // Root refs
    private GameCanvas game;
    /**
     * Supplies the texts, fonts, sprites and the per-team arrays (teamStates, teamOrder,
     * wormCounts) that this screen both reads and changes.
     */
    private WormsGame resources;

    // Flags / Indices
    private static boolean paused = false;

    /**
     * Main-menu selection. Runs 0..4, or 0..5 when resumeImage exists, where 5 is the resume item;
     * both ranges wrap in handleKey.
     */
    private static byte menuIndex = 0;

    /**
     * Baseline for the bottom status label; the constructor sets it to 185.
     */
    private static short textY;
    /**
     * Submenu selection on screen 2, wrapping within 0..2.
     */
    private static byte subMenuIndex = 0;

    /**
     * Options selection on screen 5, wrapping within 0..2: 0 opens the name editor, 1 the grid
     * editors, and 2 toggles settingsValid.
     */
    private static int optionIndex = 0;

    /**
     * Selected row in the name editor (0..4). Row 0 is drawn alone at y 48 and rows 1..4 are drawn
     * 28 px apart from y 80.
     */
    private static int rowIndex = 0;
    /**
     * While true, up/down change the character under columnIndex and left/right move along the
     * row, instead of switching rows.
     */
    private static boolean editing = false;

    /**
     * Character column within the selected row, clamped to 0..7 to match the eight-character
     * buffers.
     */
    private static int columnIndex = 0;
    /**
     * Shared by both phases of screen 4. In phase 0 it is a cell id and indexes cursorMoves: 0..3
     * are name cells, 8..11 colour cells and 12..15 count cells. In phase 1 it is a settings row,
     * 0..4. incrementDigit and decrementDigit also use it as a team index.
     */
    private static byte cursor = 0;

    /**
     * In phase 0 of screen 4, makes up/down change teamStates[cursor] instead of moving the
     * cursor.
     */
    private static boolean editMode = false;

    /**
     * One bit per teamStates value already taken by a slot, so incrementDigit and decrementDigit
     * skip values in use. Value 9 is never added by those methods, so several slots can hold 9 at
     * the same time.
     */
    private static int usedDigitMask = 0;

    // Cursor targets per cell: up, down, left, right
    private static final byte[][] cursorMoves = {
        {3, 1, 8, 12},
        {3, 2, 9, 13},
        {1, 3, 10, 14},
        {2, 1, 11, 15},
        {20, 5, 1, 8},
        {4, 6, 1, 9},
        {5, 7, 2, 10},
        {6, 17, 3, 11},
        {11, 9, 12, 12},
        {8, 10, 13, 1},
        {9, 11, 14, 2},
        {10, 8, 15, 3},
        {15, 13, 8, 8},
        {12, 14, 1, 9},
        {13, 15, 2, 10},
        {14, 12, 3, 11},
        {3, 18, 17, 17},
        {15, 21, 17, 17},
        {3, 1, 21, 19},
        {3, 1, 18, 20},
        {17, 8, 19, 21},
        {17, 12, 20, 18}
    };
    /**
     * Time in ms of the last blink toggle. resetState reloads it, so the 100 ms timer restarts on
     * every screen change.
     */
    long lastFrameTime;
    // Current menu screen
    public static int state = 0;

    // Flags / Indices
    private static boolean blink = false;
    /**
     * Flipped together with blink by updateTimer. The screens never force it the way they force
     * blink, so the name editor's edit cell uses it to flash steadily.
     */
    private static boolean blinkAlt = false;

    /**
     * Screen 22 places its heading at entry 0, its name box at entry 1 and its description box at
     * entry 2.
     */
    private static final int[] boxX = {10, 85, 9, 11, 88};
    private static final int[] boxY = {55, 51, 81, 167, 161};

    // Game state  
    String[] rowTexts;

    // Background (stars)
    private int[][] stars;
    /**
     * Accumulates game.frameTime. Stars move only on the paint where this wraps back to 0 after
     * reaching 100, which keeps their speed apart from the paint rate.
     */
    private int scrollOffset;

    // Team/level configuration data
    private static int[][] gridCells;
    /**
     * Row selection in the grid editors, 0..12. Row 0 is the header, where left/right switch
     * editor; row n edits gridCells[n - 1].
     */
    private static int gridCursor;

    // Instructions pages
    private static int pageIndex;
    /**
     * First visible instruction line. paint clamps it, so pressing DOWN past the end is undone on
     * the next frame.
     */
    private static int pageScroll;

    /**
     * First visible line on the list screen (17), clamped in paint in the same way as pageScroll.
     */
    private static int listScroll;
    /**
     * Phase of screen 4: 0 is team setup and 1 is match settings.
     */
    private static int subPhase;
    /**
     * Splash picture index, 0..2.
     */
    private static int animFrame;
    /**
     * Counts 100 ms timer ticks on the splash screen; the frame advances once this passes 10.
     */
    private static int animTick;

    /**
     * Wrapped text of the current instruction page. Like every wrapText result, its last slot is
     * null.
     */
    public String[] pageLines;
    /**
     * When set, screens 21 and 22 set all bits of teamFlags or wormFlags while drawing, so every
     * slot and level counts as unlocked.
     */
    public boolean cheat = false;

    /**
     * The resources reference must be stored before resetState runs, because resetState reads
     * resources.teamStates.
     */
    public GameScreen2(GameCanvas game, WormsGame resources)
    {
        try {
            this.game = game;
            this.resources = resources;
            // getAppProperty returns null when the application descriptor has no such property.
            // The equals call then throws, and the empty catch leaves cheat false.
            String cheatCode = ((MIDlet) this.game.midlet).getAppProperty("" + "CHEAT");
            /*
                             * If cheat code was found, then cheating is enabled!
             */
            if (cheatCode.equals("TRUE") || cheatCode.equals("true")) {
                // Only the exact values "TRUE" and "true" turn cheating on; any other value leaves
                // it off.
                cheat = true;
            }
        } catch (Exception rr) {
        }
        // Clears every menu index and restarts the blink timer before the first paint.
        resetState();
        state = 0;
        blink = true;
        // Five editable name rows, filled with eight-character buffers when options item 0 is
        // chosen.
        rowTexts = new String[5];
        // Each star is {x, y, dx}. The x and y come from randomRange within about the 176x205
        // screen, and dx is a randomRange(1, 2) step with a random sign, so stars drift left or
        // right.
        stars = new int[5][3];
        for (int i = 0; i < stars.length; ++i) {
            stars[i][0] = resources.randomRange(0, 186);
            stars[i][1] = resources.randomRange(0, 185);
            // A coin flip on randomRange(0, 1) chooses the drift direction.
            if (resources.randomRange(0, 1) == 1) {
                stars[i][2] = resources.randomRange(1, 2);
            } else {
                stars[i][2] = -resources.randomRange(1, 2);
            }
        }
        scrollOffset = 0;
        // Eighteen editor rows, each {icon sheet x, icon sheet y, value}, filled by fillBoard.
        gridCells = new int[18][3];
        gridCursor = 0;
        pageIndex = 0;
        pageScroll = 0;
        subPhase = 0;
        listScroll = 0;
        animFrame = 0;
        // Places the bottom label 20 px above the 205 px screen height.
        textY = 185;

    }

    /**
     * Only asks the VM to collect; the VM may run the collection later or not at all.
     */
    public static void collectGarbage()
    {
        System.gc();
    }

    /**
     * Clears the 176x205 screen and draws the screen selected by state. When the canvas is
     * suspended it draws the backdrop on top. Any exception is swallowed, so a failed frame just
     * stays partly drawn.
     */
    public final void paint(Graphics g)
    {
        // Runs first so the blink flags and splash frame are current for everything drawn below.
        updateTimer(); // Calls internal timer function
        int y;
        String label = null;
        try
        {
            g.setColor(92, 81, 186);
            g.fillRect(0, 0, 176, 205);
            // While suspended, both blink flags are cleared for this frame, so highlights appear
            // unselected under the backdrop. The next timer tick flips them again.
            if (GameCanvas.suspended) {
                blink = false;
                blinkAlt = false;
            }
            switch (state) {
                case 0:
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT, so subtracting half the image
                    // size centres the logo on (88, 102).
                    g.drawImage(resources.logoImage, 88 - resources.logoImage.getWidth() / 2, 102 - resources.logoImage.getHeight() / 2, 20);
                    g.setColor(16776960);
                    // On the title screen the pause flag shows texts[53] as a prompt; handleKey
                    // treats select while paused as a request to exit.
                    if (paused) {
                        label = resources.texts[53];
                        resources.largeFont.drawText(g, label, 88 - resources.largeFont.textWidth(label) / 2, textY);
                    }
                    resources.drawFooter(g);
                    resources.drawOverlay(g);
                    break;
                case 1:
                    g.setColor(102, 91, 196);
                    g.fillRect(0, 0, 176, 205);
                    // While paused, blink is cleared so no item shows the ">> <<" marks.
                    if (paused) {
                        blink = false;
                    }
                    drawStars(g);
                    g.drawImage(resources.logoImage, 4, 5, 20);
                    // Five items from texts[7..11] are drawn 20 px apart from y 60 (60, 80, ...
                    // 140), each centred on x 88.
                    for (y = 0; y < 5; y++) {
                        if (menuIndex == y) {
                            if (blink) {
                                label = ">> " + resources.texts[7 + y] + " <<";
                            } else {
                                label = resources.texts[7 + y];
                            }
                        } else {
                            label = resources.texts[7 + y];
                        };
                        // Shifting the width right by one halves it, to centre the label on x 88.
                        resources.largeFont.drawText(g, label, 88 - (resources.largeFont.textWidth(label) >> 1), 20 * y + 60);
                    }
                    // The resume image appears only when it was loaded and the menu is not paused;
                    // menuIndex 5 then lights its focus frame.
                    if (!paused && resources.resumeImage != null) {
                        g.drawImage(resources.resumeImage, 88 - (resources.resumeImage.getWidth() >> 1), 160, 0);
                        if (menuIndex == 5 && blink) {
                            if (resources.resumeFocusImage != null) {
                                g.drawImage(resources.resumeFocusImage, 88 - (resources.resumeFocusImage.getWidth() >> 1), 156, 0);
                            }
                        }
                    }
                    g.setColor(16777215);
                    // An empty label is drawn when not paused, so the status line takes the same
                    // draw call in both cases.
                    if (paused) {
                        label = resources.texts[53];
                    } else {
                        label = "";
                    }
                    resources.largeFont.drawText(g, label, 88 - (resources.largeFont.textWidth(label) >> 1), textY);
                    resources.drawFooter(g);
                    resources.drawOverlay(g);
                    break;
                case 2:
                    g.setColor(102, 91, 196);
                    g.fillRect(0, 0, 176, 205);
                    if (paused) {
                        blink = false;
                    }
                    drawStars(g);
                    g.drawImage(resources.logoImage, 4, 5, 20);
                    // The submenu has three items from texts[54..56], laid out like the main menu.
                    for (y = 0; y < 3; ++y) {
                        if (subMenuIndex == y) {
                            if (blink) {
                                label = ">> " + resources.texts[54 + y] + " <<";
                            } else {
                                label = resources.texts[54 + y];
                            }
                        } else {
                            label = resources.texts[54 + y];
                        }
                        resources.largeFont.drawText(g, label, 88 - (resources.largeFont.textWidth(label) >> 1), 20 * y + 60);
                    }
                    g.setColor(16777215);
                    if (paused) {
                        label = resources.texts[53];
                    } else {
                        label = "";
                    }
                    resources.largeFont.drawText(g, label, 88 - (resources.largeFont.textWidth(label) >> 1), textY);
                    resources.drawFooter(g);
                    resources.drawOverlay(g);
                    break;
                case 4:
                    // editMode keeps blink true, so the selected cell's outline and arrows stay
                    // lit while its value is changed.
                    if (editMode) {
                        blink = true;
                    }
                    g.setColor(102, 91, 196);
                    g.fillRect(0, 0, 176, 205);
                    drawStars(g);
                    // The heading is texts[8] followed by the phase number shown 1-based, so "1"
                    // or "2".
                    label = resources.texts[8] + " " + (subPhase + 1);
                    resources.largeFont.drawText(g, label, 88 - (resources.largeFont.textWidth(label) >> 1), 0);
                    y = 0;
                    if (subPhase == 0) {
                        label = resources.texts[17];
                        resources.largeFont.drawText(g, label, 10, 30);
                        label = resources.texts[42];
                        resources.largeFont.drawText(g, label, 80, 30);
                        // Total worms over all four teams against the cap of 9 that handleKey
                        // enforces.
                        label = ((resources.wormCounts[0] + resources.wormCounts[1]) + resources.wormCounts[2]) + resources.wormCounts[3] + "/9";
                        resources.largeFont.drawText(g, label, 90, 42);
                        label = resources.texts[41];
                        resources.largeFont.drawText(g, label, 166 - resources.largeFont.textWidth(label), 30);
                        // Four team rows, 25 px apart from y 70. Each row has a name box, a type
                        // box, a worm count and a colour swatch.
                        for (y = 0; y < 4; ++y) {
                            drawBox(g, 10, 70 + y * 25, 50, 15);
                            if (cursor == y && blink) {
                                g.setColor(16777215);
                                g.drawRect(10, 70 + y * 25, 50, 15);
                                if (editMode) {
                                    // The up and down arrows sit 7 px above and 17 px below the 15
                                    // px name box.
                                    resources.arrowSprite.drawFrame(g, 0, 30, 63 + y * 25);
                                    resources.arrowSprite.drawFrame(g, 1, 30, 87 + y * 25);
                                }
                            };
                            drawBox(g, 62, 70 + y * 25, 10, 15);
                            // teamStates 0..3 show "H" and 4..8 show 1..5 (the value minus 3), so
                            // 6 shows "3". The value 9 shows nothing and its name is skipped
                            // below.
                            switch (resources.teamStates[y]) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    resources.smallFont.drawText(g, "H", 65, 73 + y * 25);
                                    break;
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                    resources.smallFont.drawText(g, "" + (resources.teamStates[y] - 3), 65, 73 + y * 25);
                                    break;
                            }
                            if (resources.teamStates[y] < 9) {
                                // Names are read at a stride of 5: teamStates 2 reads
                                // playerNames[10].
                                resources.smallFont.drawText(g, resources.playerNames[resources.teamStates[y] * 5], 13, 73 + y * 25);
                            }
                            drawBox(g, 157, 73 + y * 25, 9, 9);
                            // The swatch colour is found through teamOrder, so cycling teamOrder
                            // in handleKey changes the colour shown.
                            g.setColor(resources.teamColors[resources.teamOrder[y]]);
                            g.fillRect(158, 74 + y * 25, 8, 8);
                            if (cursor == y + 8 && blink) {
                                g.setColor(16777215);
                                g.drawRect(157, 73 + y * 25, 9, 9);
                            };
                            // The selected count is hidden on blink frames so that it flashes;
                            // counts that are not selected are always drawn.
                            if (cursor == y + 12) {
                                if (!blink) {
                                    resources.largeFont.drawText(g, resources.wormCounts[y] + "/4", 90, 69 + y * 25);
                                }
                            } else {
                                resources.largeFont.drawText(g, resources.wormCounts[y] + "/4", 90, 69 + y * 25);
                            };
                        }
                        // The hint matches the selected column group. Other cursor values draw no
                        // hint.
                        switch (cursor) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                label = resources.texts[40];
                                resources.largeFont.drawText(g, label, 88 - (resources.largeFont.textWidth(label) >> 1), textY);
                                break;
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                                label = resources.texts[41];
                                resources.largeFont.drawText(g, label, 88 - (resources.largeFont.textWidth(label) >> 1), textY);
                                break;
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                                label = resources.texts[42];
                                resources.largeFont.drawText(g, label, 88 - (resources.largeFont.textWidth(label) >> 1), textY);
                                break;
                        }
                    } else {
                        // Phase 1 marks the selected row with ">>" at 20 px spacing from y 45,
                        // matching the settings rows below.
                        if (blink) {
                            resources.largeFont.drawText(g, ">>", 2, 45 + cursor * 20);
                        }
                        label = resources.texts[19] + ":";
                        resources.largeFont.drawText(g, label, 20, 45);
                        label = "" + resources.getRoundCount();
                        resources.largeFont.drawText(g, label, 176 - resources.largeFont.textWidth(label) - 10, 45);
                        label = resources.texts[20] + ":";
                        resources.largeFont.drawText(g, label, 20, 65);
                        // The limit is shown in whole minutes: 180 seconds shows as "3".
                        label = "" + (resources.getGameLimitSeconds() / 60);
                        resources.largeFont.drawText(g, label, 176 - resources.largeFont.textWidth(label) - 10, 65);
                        label = resources.texts[21] + ":";
                        resources.largeFont.drawText(g, label, 20, 85);
                        // modeSetting 0, 1 and 2 show as 100, 150 and 200.
                        label = "" + (100 + resources.modeSetting * 50);
                        resources.largeFont.drawText(g, label, 176 - resources.largeFont.textWidth(label) - 10, 85);
                        label = resources.texts[22] + ":";
                        resources.largeFont.drawText(g, label, 20, 105);
                        // activeTeam is shown 1-based.
                        label = "" + (resources.activeTeam + 1);
                        resources.largeFont.drawText(g, label, 176 - resources.largeFont.textWidth(label) - 10, 105);
                        label = resources.texts[45] + ":";
                        resources.largeFont.drawText(g, label, 20, 125);
                        if (resources.musicEnabled) {
                            label = resources.texts[43];
                        } else {
                            label = resources.texts[44];
                        }
                        resources.largeFont.drawText(g, label, 176 - resources.largeFont.textWidth(label) - 10, 125);
                    }
                    // hasValidTeams also changes wormCounts, raising active teams to at least 1
                    // and setting empty ones to 0, so each paint of this screen brings the counts
                    // in line. The overlay is drawn only when the setup is valid.
                    if (hasValidTeams()) {
                        if (subPhase == 0) {
                        }
                        resources.drawOverlay(g);
                    }
                    // Both phases draw the footer; the branch only ends the case early.
                    if (subPhase == 0) {
                        resources.drawFooter(g);
                        break;
                    }
                    resources.drawFooter(g);
                    break;
                case 5:
                    g.setColor(102, 91, 196);
                    g.fillRect(0, 0, 176, 205);
                    drawStars(g);
                    label = resources.texts[9];
                    resources.largeFont.drawText(g, label, 88 - (resources.largeFont.textWidth(label) >> 1), 8);
                    for (y = 0; y < 3; y++) {
                        // The third item adds texts[16] or texts[15] depending on settingsValid,
                        // with or without the selection marks.
                        if (y == 2) {
                            if (!resources.settingsValid) {
                                label = resources.texts[12 + y] + " " + resources.texts[16];
                                if (optionIndex == y && blink) {
                                    label = ">> " + resources.texts[12 + y] + " " + resources.texts[16] + " <<";
                                }
                            } else {
                                label = resources.texts[12 + y] + " " + resources.texts[15];
                                if (optionIndex == y && blink) {
                                    label = ">> " + resources.texts[12 + y] + " " + resources.texts[15] + " <<";
                                }
                            }
                        } else {
                            label = resources.texts[12 + y];
                            if (optionIndex == y && blink) {
                                label = ">> " + resources.texts[12 + y] + " <<";
                            }
                        };
                        resources.largeFont.drawText(g, label, 88 - (resources.largeFont.textWidth(label) >> 1), 20 * y + 60);
                    }
                    g.setColor(16777215);
                    resources.drawFooter(g);
                    resources.drawOverlay(g);
                    break;
                // A black screen with only the footer; key 21 returns to the submenu.
                case 8:
                    g.setColor(0);
                    g.fillRect(0, 0, 176, 205);
                    resources.drawFooter(g);
                    break;
                case 10:
                    g.setColor(102, 91, 196);
                    g.fillRect(0, 0, 176, 205);
                    drawStars(g);
                    label = resources.texts[12];
                    resources.largeFont.drawText(g, label, 88 - (resources.largeFont.textWidth(label) >> 1), 8);
                    g.setColor(9211020);
                    // Graphics.drawRect covers width + 1 pixels, so this outline is 82x12 and the
                    // fill sits inside it.
                    g.drawRect(70, 48, 81, 11);
                    g.setColor(5910339);
                    g.fillRect(70 + 1, 48 + 1, 81 - 1, 11 - 1);
                    g.setColor(16776960);
                    label = resources.texts[17];
                    resources.largeFont.drawText(g, label, 5, 48);
                    int x;
                    // Each rowTexts entry holds eight characters, drawn one per 10 px cell
                    // starting 2 px into the box.
                    for (x = 0; x < 8; ++x) {
                        char ch = rowTexts[0].charAt(x);
                        label = "" + ch;
                        resources.smallFont.drawText(g, label, 71 + x * 10 + 2, 48 + 1);
                    }
                    if (rowIndex == 0 && blink) {
                        g.setColor(16777215);
                        g.drawRect(70, 48, 81, 11);
                    }
                    // Rows 1..4 sit 28 px apart from y 80, each labelled texts[18] plus its
                    // number.
                    for (y = 0; y < 4; ++y) {
                        g.setColor(9211020);
                        g.drawRect(70, 80 + y * 28, 81, 11);
                        g.setColor(5910339);
                        g.fillRect(70 + 1, 80 + y * 28 + 1, 81 - 1, 11 - 1);
                        g.setColor(16776960);
                        for (x = 0; x < 8; ++x) {
                            char ch = rowTexts[y + 1].charAt(x);
                            label = "" + ch;
                            resources.smallFont.drawText(g, label, 71 + x * 10 + 2, 80 + y * 28 + 1);
                        }
                        label = resources.texts[18] + " " + (y + 1);
                        resources.largeFont.drawText(g, label, 5, 80 + y * 28 + 1);
                        if (rowIndex == y + 1 && blink) {
                            g.setColor(16777215);
                            g.drawRect(70, 80 + y * 28, 81, 11);
                        }
                    }
                    // In edit mode, the character cell is outlined in a colour that alternates
                    // with blinkAlt, with up and down arrows placed 8 px above and 14 px below the
                    // row.
                    if (editing) {
                        if (blinkAlt) {
                            g.setColor(16777215);
                        } else {
                            g.setColor(16776960);
                        }
                        if (rowIndex != 0) {
                            g.drawRect(70 + columnIndex * 10, 80 + (rowIndex - 1) * 28, 10, 11);
                            resources.arrowSprite.drawFrame(g, 0, 70 + columnIndex * 10, 80 + (rowIndex - 1) * 28 - 8);
                            resources.arrowSprite.drawFrame(g, 1, 70 + columnIndex * 10, 80 + (rowIndex - 1) * 28 + 14);
                        } else {
                            // Row 0 uses fixed y values; 40 and 62 are 48 - 8 and 48 + 14, the
                            // same offsets used for the other rows.
                            g.drawRect(70 + columnIndex * 10, 48, 10, 11);
                            resources.arrowSprite.drawFrame(g, 0, 70 + columnIndex * 10, 40);
                            resources.arrowSprite.drawFrame(g, 1, 70 + columnIndex * 10, 62);
                        };
                    }
                    resources.drawOverlay(g);
                    break;
                // The three grid editors share drawSetup: state 11 passes style 1, state 14 passes
                // 0 and state 15 passes 2.
                case 11:
                    drawSetup(g, (byte) 1);
                    break;
                case 13:
                    g.setColor(102, 91, 196);
                    g.fillRect(0, 0, 176, 205);
                    resources.drawFooter(g);
                    break;
                case 14:
                    drawSetup(g, (byte) 0);
                    break;
                case 15:
                    drawSetup(g, (byte) 2);
                    break;
                case 16:
                    g.setColor(0);
                    g.fillRect(0, 0, 176, 205);
                    resources.drawFooter(g);
                    break;
                case 17:
                    g.setColor(102, 91, 196);
                    g.fillRect(0, 0, 176, 205);
                    drawStars(g);
                    for (y = 0; y < 3; ++y) {
                        switch (y) {
                            case 0:
                                label = resources.texts[10];
                                break;
                            case 1:
                                label = resources.texts[1];
                                break;
                            case 2:
                                label = "" + resources.texts[2] + " " + "V" + GameCanvas.version;
                                break;
                        }
                        resources.largeFont.drawText(g, label, 88 - (resources.largeFont.textWidth(label) >> 1), 8 + y * 15);
                    }
                    drawBox(g, 10, 60, 156, 118);
                    if (listScroll != 0) {
                        resources.arrowSprite.drawFrame(g, 0, 155, 65);
                    }
                    if ((y = listScroll + 14) > resources.listLines.length - 1) {
                        y = resources.listLines.length - 1;
                        listScroll = y - 14;
                        if (listScroll < 0) {
                            listScroll = 0;
                        }
                    }
                    // The down arrow shows only while lines remain below the visible range.
                    if (y < resources.listLines.length - 1) {
                        resources.arrowSprite.drawFrame(g, 1, 155, 168);
                    }
                    int index = 0;
                    // Visible lines are drawn 8 px apart inside the box.
                    for (x = listScroll; x < y; ++x) {
                        resources.smallFont.drawText(g, resources.listLines[x], 14, 63 + 1 + index * 8);
                        index++;
                    }
                    resources.drawFooter(g);
                    break;
                case 18:
                    g.setColor(92, 81, 186);
                    g.fillRect(0, 0, 176, 205);
                    drawStars(g);
                    if (blink) {
                        label = "< " + resources.texts[11] + " " + (pageIndex + 1) + " >";
                    } else {
                        label = resources.texts[11] + " " + (pageIndex + 1);
                    }
                    resources.largeFont.drawText(g, label, 88 - (resources.largeFont.textWidth(label) >> 1), 8);
                    drawBox(g, 10, 30, 156, 148);
                    if (pageScroll != 0) {
                        resources.arrowSprite.drawFrame(g, 0, 155, 35);
                    }
                    // Same clamp as the list screen, for instruction pages, with 10 px line
                    // spacing.
                    if ((y = pageScroll + 14) > pageLines.length - 1) {
                        y = pageLines.length - 1;
                        pageScroll = y - 14;
                        if (pageScroll < 0) {
                            pageScroll = 0;
                        }
                    }
                    if (y < pageLines.length - 1) {
                        resources.arrowSprite.drawFrame(g, 1, 155, 170);
                    }
                    index = 0;
                    for (x = pageScroll; x < y; ++x) {
                        resources.smallFont.drawText(g, pageLines[x], 14, 34 + index * 10);
                        index++;
                    }
                    resources.drawFooter(g);
                    break;
                case 20:
                    // Each splash frame fills its own background colour and centres its sprite
                    // using the sprite's frame size.
                    switch (animFrame) {
                        case 0:
                            g.setColor(16777215);
                            g.fillRect(0, 0, 176, 205);
                            resources.splash1Sprite.drawFrame(g, 0, 88 - (resources.splash1Sprite.frameWidth >> 1), 88 - (resources.splash1Sprite.frameHeight >> 1));
                            break;
                        case 1:
                            g.setColor(7963813);
                            g.fillRect(0, 0, 176, 205);
                            resources.splash2Sprite.drawFrame(g, 0, 88 - (resources.splash2Sprite.frameWidth >> 1), 88 - (resources.splash2Sprite.frameHeight >> 1));
                            break;
                        case 2:
                            g.setColor(3628466);
                            g.fillRect(0, 0, 176, 205);
                            resources.splash3Sprite.drawFrame(g, 0, 88 - (resources.splash3Sprite.frameWidth >> 1), 88 - (resources.splash3Sprite.frameHeight >> 1));
                            break;
                    }
                    break;
                case 21:
                    // With cheating on, -1 sets every bit of teamFlags, so every slot passes the
                    // unlock test below.
                    if (cheat) {
                        resources.teamFlags = -1;
                    }
                    g.setColor(102, 91, 196);
                    g.fillRect(0, 0, 176, 205);
                    drawStars(g);
                    label = resources.texts[55];
                    resources.largeFont.drawText(g, label, 88 - (resources.largeFont.textWidth(label) >> 1), 8);
                    label = "< " + resources.texts[57] + " " + (resources.teamSlot + 1) + " >";
                    resources.largeFont.drawText(g, label, 88 - (resources.largeFont.textWidth(label) >> 1), 28);
                    // Slot teamSlot is unlocked when its bit in teamFlags is set. Unlocked slots
                    // list their teams; locked ones show texts[58].
                    if ((resources.teamFlags & 1 << resources.teamSlot) == 1 << resources.teamSlot) {
                        for (x = 0; x < 4; ++x) {
                            drawBox(g, 28, 72 + 13 * x, 80, 11);
                            drawBox(g, 116, 72 + 13 * x, 32, 11);
                        }
                        for (x = 0; x < 4; x++) {
                            // Only teams with at least one worm are listed, each with its name and
                            // its count out of 4.
                            if (resources.wormCounts[x] > 0) {
                                label = resources.playerNames[resources.teamStates[x] * 5];
                                resources.smallFont.drawText(g, label, 28 + 4, 73 + 13 * x);
                                label = "" + resources.wormCounts[x] + "/4";
                                resources.smallFont.drawText(g, label, 116 + 4, 73 + 13 * x);
                            }
                        }
                        resources.drawOverlay(g);
                    } else {
                        label = resources.texts[58];
                        resources.largeFont.drawText(g, label, 88 - (resources.largeFont.textWidth(label) >> 1), 102);
                    }
                    resources.drawFooter(g);
                    break;
                case 22:
                    // With cheating on, every bit of wormFlags is set, so every level passes the
                    // unlock test.
                    if (cheat) {
                        resources.wormFlags = -1;
                    }
                    g.setColor(102, 91, 196);
                    g.fillRect(0, 0, 176, 205);
                    drawStars(g);
                    g.setColor(16777215);
                    label = resources.texts[56];
                    resources.largeFont.drawText(g, label, 88 - (resources.largeFont.textWidth(label) >> 1), 8);
                    label = "< " + resources.texts[57] + " " + (resources.level + 1) + " >";
                    resources.largeFont.drawText(g, label, 88 - (resources.largeFont.textWidth(label) >> 1), 28);
                    // The level's bit in wormFlags decides whether its briefing or the locked
                    // message texts[58] is shown.
                    if ((resources.wormFlags & 1 << resources.level) == 1 << resources.level) {
                        label = resources.texts[17];
                        resources.largeFont.drawText(g, label, boxX[0], boxY[0]);
                        drawBox(g, boxX[1], boxY[1], 80, 21);
                        label = resources.playerNames[0];
                        resources.smallFont.drawText(g, label, boxX[1] + 8, boxY[1] + 4);
                        drawBox(g, boxX[2], boxY[2], 159, 94);
                        g.setColor(16777215);
                        // Each level's description text comes from texts[63 + level].
                        label = resources.texts[63 + resources.level];
                        String pages[] = resources.wrapText(resources.smallFont, label, 150, 100 * 9, 2);
                        for (y = 0; y < pages.length - 1; ++y) {
                            resources.smallFont.drawText(g, pages[y], boxX[2] + 4, boxY[2] + 4 + y * 9);
                        }
                        resources.drawOverlay(g);
                        resources.drawFooter(g);
                        // Breaking here skips the footer call that follows the else branch, so the
                        // footer is drawn once.
                        break;
                    } else {
                        label = resources.texts[58];
                        resources.largeFont.drawText(g, label, 88 - (resources.largeFont.textWidth(label) >> 1), 102);
                    }
                    resources.drawFooter(g);
                    break;
            }
            // Drawn last so that, while suspended, the backdrop covers whatever the screen drew.
            if (GameCanvas.suspended) {
                drawBackdrop(g);
            }
            return;
        } catch (Exception e) {
        }
    }

    /**
     * Swaps rows 2 and 3 only when no two neighbouring rows share a teamOrder value, checking
     * pairs 0-3, 0-1, 1-2 and 2-3. Example: teamOrder {0, 1, 2, 3} has no equal pair, so it
     * becomes {0, 1, 3, 2}. With {0, 0, 1, 2} the method returns unchanged.
     */
    private void trySwapRows()
    {
        // Swap last row if needed
        if (resources.teamOrder[0] == resources.teamOrder[3]) {
            return;
        }
        if (resources.teamOrder[0] == resources.teamOrder[1]) {
            return;
        }
        if (resources.teamOrder[1] == resources.teamOrder[2]) {
            return;
        }
        if (resources.teamOrder[2] == resources.teamOrder[3]) {
            return;
        }
        swapRows();
    }

    /**
     * Moves teamStates, teamOrder and wormCounts together, so the state, colour and count of each
     * row stay matched after the swap.
     */
    private void swapRows()
    {
        int teamState = resources.teamStates[3];
        int teamOrder = resources.teamOrder[3];
        int wormCount = resources.wormCounts[3];

        resources.teamStates[3] = resources.teamStates[2];
        resources.teamOrder[3] = resources.teamOrder[2];
        resources.wormCounts[3] = resources.wormCounts[2];

        resources.teamStates[2] = teamState;
        resources.teamOrder[2] = teamOrder;
        resources.wormCounts[2] = wormCount;
    }

    /**
     * Acts only while the canvas is not suspended. In that case, key 22 resumes the game and all
     * other keys are ignored. Each screen accepts several keys for the same action: KEY_NUM2, 8, 4
     * and 6 mirror the Canvas directions, and KEY_NUM5 often pairs with keys 20 or 22.
     */
    protected final void handleKey(int key)
    {
        if (!GameCanvas.suspended) {
            switch (state) {
                case 0:
					// Select on the title screen exits if paused. Otherwise it opens the main
					// menu, loads its assets and drops the references to the three splash sprites.
					if (key == Canvas.KEY_NUM5 || key == 20 || key == 22)
					{
                        if (paused) {
                            game.exitRequested = true;
                        } else {
                            state = 1;
                            resources.loadMenuAssets();
                            resources.splash1Sprite = null;
                            resources.splash2Sprite = null;
                            resources.splash3Sprite = null;
                        }
                    }
					// Key 21 toggles pause; while paused, the select keys above request exit
					// instead of opening the menu.
					if (key == 21)
					{
						if (paused) {
							paused = false;
						} else {
							paused = true;
						}
					}

                    break;
                case 1:
                    if (!paused) {
						// With a resume image, the selection wraps through six entries (0..5);
						// without one, through five.
						if (resources.resumeImage != null) {
							if (key == Canvas.UP || key == Canvas.KEY_NUM2) {
								--menuIndex;
								if (menuIndex < 0) {
									menuIndex = 5;
								}
							}
							if (key == Canvas.DOWN || key == Canvas.KEY_NUM8) {
								++menuIndex;
								if (menuIndex > 5) {
									menuIndex = 0;
								}
							}
						} else {
							if (key == Canvas.UP || key == Canvas.KEY_NUM2) {
								--menuIndex;
								if (menuIndex < 0) {
									menuIndex = 4;
								}
							}
							if (key == Canvas.DOWN || key == Canvas.KEY_NUM8) {
								++menuIndex;
								if (menuIndex > 4) {
									menuIndex = 0;
								}
							}
						}
                    }
					// Pause toggles on the menu too. While paused, navigation is blocked and
					// select requests exit.
					if (key == 21)
					{
						if (paused) {
							paused = false;
						} else {
							paused = true;
						}
					}
					if (key == Canvas.KEY_NUM5 || key == 20 || key == 22) {
						if (!paused) {
							switch (menuIndex) {
								case 0:
									// Chosen team and level are reset before the game-type submenu
									// opens.
									resetSelection();
									state = 2;
									break;
								case 1:
									resetSelection();
									// Custom setup starts at team slot 1's name cell, with
									// activeTeam at 0.
									resources.activeTeam = 0;
									cursor = 1;
									state = 4;
									break;
								case 2:
									state = 5;
									break;
								case 3:
									// Credits text is wrapped to 135 px with a 900 px area and 2
									// px line gap; screen 17 then shows it.
									resources.listLines = wrapText(resources.smallFont, resources.texts[77], 135, 100 * 9, 2);
									state = 17;
									break;
								case 4:
									String page;
									// Page 0 joins texts[72] and texts[76]; pages 1..3 use
									// texts[73..75]. The same rule is repeated on screen 18.
									if (pageIndex == 0) {
										page = "" + resources.texts[72] + resources.texts[76];
									} else {
										page = resources.texts[72 + pageIndex];
									}
									pageLines = wrapText(resources.smallFont, page, 135, 100 * 9, 2);
									state = 18;
									break;
							}
						} else {
							game.exitRequested = true;
						}
                    }
                    break;
                case 2:
                    if (key == Canvas.UP || key == Canvas.KEY_NUM2) {
                        --subMenuIndex;
                        if (subMenuIndex < 0) {
                            subMenuIndex = 2;
                        }
                    }
                    if (key == Canvas.DOWN || key == Canvas.KEY_NUM8) {
                        ++subMenuIndex;
                        if (subMenuIndex > 2) {
                            subMenuIndex = 0;
                        }
                    }
					// Key 21 returns to the main menu and clears all indices.
					if (key == 21)
					{
						state = 1;
						resetState();
					}
                    if (key == 22 || key == 20 || key == Canvas.KEY_NUM5) {
                        switch (subMenuIndex) {
                            case 0:
                                // Quick game: activeTeam -1, random music, slot 0 with state 0 and
                                // slot 1 with state 8, four worms each. Setting game.state to 11
                                // hands control to the game.
                                resources.activeTeam = -1;
                                if (resources.randomRange(0, 1) == 1) {
                                    resources.musicEnabled = true;
                                } else {
                                    resources.musicEnabled = false;
                                }
                                resources.resetTeams();
                                resources.gameOver = false;
                                resources.customTeams = false;
                                resources.teamStates[0] = 0;
                                resources.wormCounts[0] = 4;
                                resources.teamStates[1] = 8;
                                resources.wormCounts[1] = 4;
                                resources.setupTeamsForLevel();
                                game.state = 11;
                                break;
                            case 1:
                                // The custom-team and mission options rebuild teams for the
                                // current teamSlot or level, then open their picker.
                                resources.resetTeams();
                                resetState();
                                resources.setupCustomTeams();
                                state = 21;
                                break;
                            case 2:
                                resources.resetTeams();
                                resetState();
                                resources.setupMission();
                                state = 22;
                                break;
                        }
                    }
                    break;
                case 4:
                    if (subPhase == 0) {
                        if (!editMode) {
                            // Moves through cursorMoves[cursor] with columns 0..3 for up, down,
                            // left and right. Example: cursor 1 pressed right goes to 13, the
                            // count cell of team 1.
                            if (key == Canvas.UP || key == Canvas.KEY_NUM2) {
                                cursor = cursorMoves[cursor][0];
                            }
                            if (key == Canvas.DOWN || key == Canvas.KEY_NUM8) {
                                cursor = cursorMoves[cursor][1];
                            }
                            if (key == Canvas.LEFT || key == Canvas.KEY_NUM4) {
                                cursor = cursorMoves[cursor][2];
                            }
                            if (key == Canvas.RIGHT || key == Canvas.KEY_NUM6) {
                                cursor = cursorMoves[cursor][3];
                            }
                        } else {

                            // In edit mode, up steps the slot's state down and down steps it up.
                            // Cell 0 is excluded, so the first slot's state cannot be changed this
                            // way.
                            if ((key == Canvas.UP || key == Canvas.KEY_NUM2) && cursor != 0) {
                                decrementDigit();
                            }
                            if ((key == Canvas.DOWN || key == Canvas.KEY_NUM8) && cursor != 0) {
                                incrementDigit();
                            }
                        }
						if (key == Canvas.KEY_NUM5 || key == 20)
						{
							switch (cursor) {
								case 8:
								case 9:
								case 10:
								case 11:
									// Colour cells 8..11 cycle teamOrder for their team through
									// 0..3.
									++resources.teamOrder[cursor - 8];
									if (resources.teamOrder[cursor - 8] >= 4) {
										resources.teamOrder[cursor - 8] = 0;
									}
									break;
								case 12:
								case 13:
								case 14:
								case 15:
									// Count cells 12..15 step up to 4 and wrap to 1 while the
									// total is under 9. At a total of 9, a count of 2 or more
									// drops back to 1. Example: {4, 3, 1, 0} totals 8, so team 2
									// goes to 2. With {4, 4, 1, 0} at 9, pressing on team 0 sets
									// it to 1.
									if (resources.wormCounts[0] + resources.wormCounts[1] + resources.wormCounts[2] + resources.wormCounts[3] < 9) {
										++resources.wormCounts[cursor - 12];
										if (resources.wormCounts[cursor - 12] >= 5) {
											resources.wormCounts[cursor - 12] = 1;
										}
									} else if (resources.wormCounts[cursor - 12] >= 2) {
										resources.wormCounts[cursor - 12] = 1;
									}
									break;
								// Any other cell, including the name cells 0..3, toggles edit
								// mode.
								default: // Edit Mode
									editMode = !editMode;
									break;
							}
						}
                    } else {
                        // Phase 1 rows wrap within 0..4 by adding or subtracting 5.
                        if (key == Canvas.UP || key == Canvas.KEY_NUM2) {
                            --cursor;
                            if (cursor < 0) {
                                cursor += 5;
                            }
                        }
                        if (key == Canvas.DOWN || key == Canvas.KEY_NUM8) {
                            ++cursor;
                            if (cursor > 4) {
                                cursor -= 5;
                            }
                        }
						if (key == Canvas.KEY_NUM5 || key == 20)
						{
							// Select changes the highlighted setting: row 0 cycles timeSetting
							// 0..5, row 1 roundSetting 0..5, row 2 modeSetting 0..2 and row 3
							// activeTeam 0..1. Row 4 toggles music.
							switch (cursor) {
								case 0:
									++resources.timeSetting;
									if (resources.timeSetting >= 6) {
										resources.timeSetting = 0;
									}
									break;
								case 1:
									++resources.roundSetting;
									if (resources.roundSetting >= 6) {
										resources.roundSetting = 0;
									}
									break;
								case 2:
									++resources.modeSetting;
									if (resources.modeSetting >= 3) {
										resources.modeSetting = 0;
									}
									break;
								case 3:
									++resources.activeTeam;
									if (resources.activeTeam >= 2) {
										resources.activeTeam = 0;
									}
									break;
								case 4:
									resources.musicEnabled = !resources.musicEnabled;
									break;
							}
						}
                    }
                    // Key 22 moves on only when hasValidTeams passes. Phase 0 goes to phase 1.
                    // Phase 1 prepares the teams, clears Battle.counter and starts the game, then
                    // resets subPhase and cursor for the next visit.
                    if (key == 22) {
                        if (hasValidTeams()) {
                            if (subPhase == 0) {
                                ++subPhase;
                                cursor = 0;
                                editMode = false;
                            } else {
                                trySwapRows();
                                Battle.counter = 0;
                                resources.gameOver = false;
                                resources.customTeams = false;
                                resources.setupTeamsForLevel();
                                game.state = 11;
                                subPhase = 0;
                                cursor = 1;
                            }
                        }
                    }
                    // Key 21 steps back one phase, or from phase 0 returns to the main menu.
                    if (key == 21) {
                        if (subPhase == 0) {
                            editMode = false;
                            state = 1;
                            resetState();
                        } else {
                            --subPhase;
                            cursor = 0;
                            editMode = false;
                        }
                    }
                    break;
                case 5:
					if ((key == Canvas.UP || key == Canvas.KEY_NUM2)) {
                        --optionIndex;
                        if (optionIndex < 0) {
                            optionIndex = 2;
                        }
                    }
                    if ((key == Canvas.DOWN || key == Canvas.KEY_NUM8)) {
                        ++optionIndex;
                        if (optionIndex > 2) {
                            optionIndex = 0;
                        }
                    }
					// Leaving options saves the settings.
					if (key == 21)
					{
						state = 1;
						resetState();
						persist();
					}
                    if (key == 22 || key == 20 || key == Canvas.KEY_NUM5) {

                        // Builds eight-character buffers: eight spaces with the stored name
                        // written over the front, so "BOB" becomes "BOB     ".
                        if (optionIndex == 0) {
                            for (int i = 0; i < 5; ++i) {
                                rowTexts[i] = "";
                                for (int j = 0; j < 8; ++j) {
                                    rowTexts[i] = "" + rowTexts[i] + " ";
                                }
                                char[] array = rowTexts[i].toCharArray();
                                for (int j = 0; j < resources.playerNames[i].length(); ++j) {
                                    array[j] = resources.playerNames[i].charAt(j);
                                }
                                rowTexts[i] = new String(array);
                            }
                        }
                        if (optionIndex == 0) {
                            state = 10;
                        }
                        if (optionIndex == 1) {
                            // The grid editors open on state 11, which edits teamConfig column 0,
                            // with the cursor on the header row.
                            state = 11;
                            fillBoard((byte) 0);
                            gridCursor = 0;
                        }
                        if (optionIndex == 2) {
                            // Toggles settingsValid. Switching off calls setupTeamsForLevel.
                            // Switching on calls startMusic and, when that returns more than 4,
                            // also initSound; both happen only if the canvas is not suspended.
                            if (resources.settingsValid) {
                                resources.setupTeamsForLevel();
                                resources.settingsValid = false;
                            } else {
                                resources.settingsValid = true;
                                if (!GameCanvas.suspended) {
                                    if (resources.startMusic() > 4) {
                                        resources.initSound();
                                    }
                                }
                            }
                        }

                    }
                    break;
                case 8:
                    if (key == 21) {
                        state = 2;
                        resetState();
                    }
                    break;
                case 10:
                    if (!editing) {
                        if (key == Canvas.UP || key == Canvas.KEY_NUM2) {
                            --rowIndex;
                            if (rowIndex < 0) {
                                rowIndex = 4;
                            }
                        }
                        if (key == Canvas.DOWN || key == Canvas.KEY_NUM8) {
                            ++rowIndex;
                            if (rowIndex > 4) {
                                rowIndex = 0;
                            }
                        }
                    } else {
                        // Up steps through a cycle of space, '0'..'9', 'A'..'Z' by ASCII code.
                        // After 'Z' (90) comes space (32), after space comes '0', and after '9'
                        // the code 58 is moved on to 'A' (65).
                        if (key == Canvas.UP || key == Canvas.KEY_NUM2) {
                            char c = rowTexts[rowIndex].charAt(columnIndex);
                            ++c;
                            if (c > 90) {
                                c = 32;
                            }
                            if (c == 33) {
                                c = 48;
                            }
                            if (c > 57 && c < 65) {
                                c = 65;
                            }
                            char[] array = rowTexts[rowIndex].toCharArray();
                            array[columnIndex] = c;
                            rowTexts[rowIndex] = new String(array);
                        }
                        if (key == Canvas.DOWN || key == Canvas.KEY_NUM8) {
                            // Down walks the same cycle backwards: 'A' - 1 = 64 becomes '9', '0' -
                            // 1 = 47 becomes space, and space - 1 = 31 becomes 'Z'.
                            char c = rowTexts[rowIndex].charAt(columnIndex);
                            --c;
                            if (c < 65 && c > 57) {
                                c = 57;
                            }
                            if (c < 48 && c > 32) {
                                c = 32;
                            }
                            if (c == 31) {
                                c = 90;
                            }
                            char[] array = rowTexts[rowIndex].toCharArray();
                            array[columnIndex] = c;
                            rowTexts[rowIndex] = new String(array);
                        }
                        if (key == Canvas.LEFT || key == Canvas.KEY_NUM4) {
                            --columnIndex;
                            if (columnIndex < 0) {
                                columnIndex = 0;
                            }
                        }
                        if (key == Canvas.RIGHT || key == Canvas.KEY_NUM6) {
                            ++columnIndex;
                            if (columnIndex > 7) {
                                columnIndex = 7;
                            }
                        }
                    }
                    // Key 22 trims trailing spaces from each row and stores the result. Example:
                    // "BOB     " finds its last non-space at 2 and stores "BOB". Index 0 is never
                    // tested, so an all-space row keeps its first character.
                    if (key == 22) {
                        int pos = 0;
                        for (int i = 0; i < 5; ++i) {
                            pos = 0;
                            for (int j = 7; j > 0; --j) {
                                if (rowTexts[i].charAt(j) != 32) {
                                    pos = j;
                                    j = 0;
                                }
                            }
                            resources.playerNames[i] = rowTexts[i].substring(0, pos + 1);
                        }
                        editing = false;
                        state = 5;
                        // Names are saved before resetState clears the editor indices.
                        persist();
                        resetState();
                    }
                    // Select toggles edit mode; entering it always starts at column 0.
                    if (key == 20 || key == Canvas.KEY_NUM5) {
                        if (!editing) {
                            columnIndex = 0;
                            editing = true;
                        } else {
                            editing = false;
                        }
                    }
                    break;
                // Grid editor for teamConfig column 0. Values range -1..9 and wrap, with -1 drawn
                // as the disabled icon. On the header row, left goes to editor 15 and right goes
                // to editor 14.
                case 11:
                    if (key == Canvas.UP || key == Canvas.KEY_NUM2) {
                        --gridCursor;
                        if (gridCursor < 0) {
                            gridCursor = 12;
                        }
                    }
                    if (key == Canvas.DOWN || key == Canvas.KEY_NUM8) {
                        ++gridCursor;
                        if (gridCursor > 12) {
                            gridCursor = 0;
                        }
                    }
                    if (key == Canvas.LEFT || key == Canvas.KEY_NUM4) {
                        if (gridCursor != 0) {
                            --gridCells[gridCursor - 1][2];
                            if (gridCells[gridCursor - 1][2] < -1) {
                                gridCells[gridCursor - 1][2] = 9;
                            }
                        } else {
                            // Before switching editor, the edited values are written back:
                            // gridCells[1] to teamConfig[12], gridCells[0] to teamConfig[13], and
                            // rows 2..11 directly. This is the reverse of the mapping used in
                            // fillBoard.
                            state = 15;
                            resources.teamConfig[12][0] = (byte) gridCells[1][2];
                            resources.teamConfig[13][0] = (byte) gridCells[0][2];
                            for (int i = 2; i < 12; ++i) {
                                resources.teamConfig[i][0] = (byte) gridCells[i][2];
                            }
                            fillBoard((byte) 2);
                        }
                    }
                    if (key == Canvas.RIGHT || key == Canvas.KEY_NUM6) {
                        if (gridCursor != 0) {
                            ++gridCells[gridCursor - 1][2];
                            if (gridCells[gridCursor - 1][2] > 9) {
                                gridCells[gridCursor - 1][2] = -1;
                            }
                        } else {
                            state = 14;
                            resources.teamConfig[12][0] = (byte) gridCells[1][2];
                            resources.teamConfig[13][0] = (byte) gridCells[0][2];
                            for (int i = 2; i < 12; ++i) {
                                resources.teamConfig[i][0] = (byte) gridCells[i][2];
                            }
                            fillBoard((byte) 1);
                        }
                    }
                    // Key 22 writes the values back, returns to options and saves.
                    if (key == 22) {
                        resources.teamConfig[12][0] = (byte) gridCells[1][2];
                        resources.teamConfig[13][0] = (byte) gridCells[0][2];
                        for (int i = 2; i < 12; ++i) {
                            resources.teamConfig[i][0] = (byte) gridCells[i][2];
                        }
                        enterOptions();
                        persist();
                    }
                    break;
                // Editor for teamConfig column 2, with values wrapping within 0..5. Left goes to
                // 11 and right to 15.
                case 14:
                    if (key == Canvas.UP || key == Canvas.KEY_NUM2) {
                        --gridCursor;
                        if (gridCursor < 0) {
                            gridCursor = 12;
                        }
                    }
                    if (key == Canvas.DOWN || key == Canvas.KEY_NUM8) {
                        ++gridCursor;
                        if (gridCursor > 12) {
                            gridCursor = 0;
                        }
                    }
                    if (key == Canvas.LEFT || key == Canvas.KEY_NUM4) {
                        if (gridCursor != 0) {
                            --gridCells[gridCursor - 1][2];
                            if (gridCells[gridCursor - 1][2] < 0) {
                                gridCells[gridCursor - 1][2] = 5;
                            }
                        } else {
                            state = 11;
                            resources.teamConfig[12][2] = (byte) gridCells[1][2];
                            resources.teamConfig[13][2] = (byte) gridCells[0][2];
                            for (int i = 2; i < 12; ++i) {
                                resources.teamConfig[i][2] = (byte) gridCells[i][2];
                            }
                            fillBoard((byte) 0);
                        }
                    }
                    if (key == Canvas.RIGHT || key == Canvas.KEY_NUM6) {
                        if (gridCursor != 0) {
                            ++gridCells[gridCursor - 1][2];
                            if (gridCells[gridCursor - 1][2] > 5) {
                                gridCells[gridCursor - 1][2] = 0;
                            }
                        } else {
                            state = 15;
                            resources.teamConfig[12][2] = (byte) gridCells[1][2];
                            resources.teamConfig[13][2] = (byte) gridCells[0][2];
                            for (int i = 2; i < 12; ++i) {
                                resources.teamConfig[i][2] = (byte) gridCells[i][2];
                            }
                            fillBoard((byte) 2);
                        }
                    }
                    if (key == 22) {
                        resources.teamConfig[12][2] = (byte) gridCells[1][2];
                        resources.teamConfig[13][2] = (byte) gridCells[0][2];
                        for (int i = 2; i < 12; ++i) {
                            resources.teamConfig[i][2] = (byte) gridCells[i][2];
                        }
                        enterOptions();
                        persist();
                    }
                    break;
                // Editor for teamConfig column 1, with values wrapping within 0..9. Left goes to
                // 14 and right to 11, so the three editors form a loop.
                case 15:
                    if (key == Canvas.UP || key == Canvas.KEY_NUM2) {
                        --gridCursor;
                        if (gridCursor < 0) {
                            gridCursor = 12;
                        }
                    }
                    if (key == Canvas.DOWN || key == Canvas.KEY_NUM8) {
                        ++gridCursor;
                        if (gridCursor > 12) {
                            gridCursor = 0;
                        }
                    }
                    if (key == Canvas.LEFT || key == Canvas.KEY_NUM4) {
                        if (gridCursor != 0) {
                            --gridCells[gridCursor - 1][2];
                            if (gridCells[gridCursor - 1][2] < 0) {
                                gridCells[gridCursor - 1][2] = 9;
                            }
                        } else {
                            state = 14;
                            resources.teamConfig[12][1] = (byte) gridCells[1][2];
                            resources.teamConfig[13][1] = (byte) gridCells[0][2];
                            for (int i = 2; i < 12; ++i) {
                                resources.teamConfig[i][1] = (byte) gridCells[i][2];
                            }
                            fillBoard((byte) 1);
                        }
                    }
                    if (key == Canvas.RIGHT || key == Canvas.KEY_NUM6) {
                        if (gridCursor != 0) {
                            ++gridCells[gridCursor - 1][2];
                            if (gridCells[gridCursor - 1][2] > 9) {
                                gridCells[gridCursor - 1][2] = 0;
                            }
                        } else {
                            state = 11;
                            resources.teamConfig[12][1] = (byte) gridCells[1][2];
                            resources.teamConfig[13][1] = (byte) gridCells[0][2];
                            for (int i = 2; i < 12; ++i) {
                                resources.teamConfig[i][1] = (byte) gridCells[i][2];
                            }
                            fillBoard((byte) 0);
                        }
                    }
                    if (key == 22) {
                        resources.teamConfig[12][1] = (byte) gridCells[1][2];
                        resources.teamConfig[13][1] = (byte) gridCells[0][2];
                        for (int i = 2; i < 12; ++i) {
                            resources.teamConfig[i][1] = (byte) gridCells[i][2];
                        }
                        enterOptions();
                        persist();
                    }
                    break;
                case 17:
                    if (key == Canvas.UP || key == Canvas.KEY_NUM2) {
                        --listScroll;
                        if (listScroll < 0) {
                            listScroll = 0;
                        }
                    }
                    // No upper limit here; paint pulls listScroll back to the last full view.
                    if (key == Canvas.DOWN || key == Canvas.KEY_NUM8) {
                        ++listScroll;
                    }
                    if (key == 21) {
                        listScroll = 0;
                        state = 1;
                        resetState();
                    }
                    break;
                case 18:
                    if (key == Canvas.UP || key == Canvas.KEY_NUM2) {
                        --pageScroll;
                        if (pageScroll < 0) {
                            pageScroll = 0;
                        }
                    }
                    if (key == Canvas.DOWN || key == Canvas.KEY_NUM8) {
                        ++pageScroll;
                    }
                    // Left and right cycle pages 0..3, reset the scroll and re-wrap the new page's
                    // text at once, because paint reads pageLines directly.
                    if (key == Canvas.LEFT || key == Canvas.KEY_NUM4) {
                        pageScroll = 0;
                        --pageIndex;
                        if (pageIndex < 0) {
                            pageIndex = 3;
                        }
                        String str;
                        if (pageIndex == 0) {
                            str = "" + resources.texts[72] + resources.texts[76];
                        } else {
                            str = resources.texts[72 + pageIndex];
                        }
                        pageLines = wrapText(resources.smallFont, str, 135, 100 * 9, 2);
                    }
                    if (key == Canvas.RIGHT || key == Canvas.KEY_NUM6) {
                        pageScroll = 0;
                        ++pageIndex;
                        if (pageIndex > 3) {
                            pageIndex = 0;
                        }
                        String str;
                        if (pageIndex == 0) {
                            str = "" + resources.texts[72] + resources.texts[76];
                        } else {
                            str = resources.texts[72 + pageIndex];
                        }
                        pageLines = wrapText(resources.smallFont, str, 135, 100 * 9, 2);
                    }
                    if (key == 21) {
                        pageIndex = 0;
                        pageScroll = 0;
                        state = 1;
                        resetState();
                    }
                    break;
                case 19:
                    break;
                // Any key moves the splash on a frame and restarts the tick count. After the last
                // frame it goes to the main menu with animFrame left at 2.
                case 20:
					animFrame++;
					animTick = 0;
					if (animFrame > 2)
					{
						animFrame--;
						state = 1;
					}
					break;
                case 21:
                    // Left and right cycle teamSlot through 0..11 and rebuild the teams so the
                    // preview matches the slot shown.
                    if (key == Canvas.LEFT || key == Canvas.KEY_NUM4) {
                        --resources.teamSlot;
                        if (resources.teamSlot < 0) {
                            resources.teamSlot = 11;
                        }
                        resources.resetTeams();
                        resources.setupCustomTeams();
                    }
                    if (key == Canvas.RIGHT || key == Canvas.KEY_NUM6) {
                        ++resources.teamSlot;
                        if (resources.teamSlot > 11) {
                            resources.teamSlot = 0;
                        }
                        resources.resetTeams();
                        resources.setupCustomTeams();
                    }
                    if (key == 21) {
                        state = 2;
                        resetState();
                    }
                    // A game starts only if the slot's bit is set in teamFlags.
                    if ((key == 22 || key == 20 || key == Canvas.KEY_NUM5)) {
                        if ((resources.teamFlags & 1 << resources.teamSlot) == 1 << resources.teamSlot) {
                            resources.gameOver = false;
                            resources.customTeams = true;
                            resources.resetTeams();
                            resources.setupCustomTeams();
                            resources.setupTeamsForLevel();
                            game.state = 11;
                        }
                    }
                    break;
                case 22:
                    // Left and right cycle level through 0..8 and rebuild the mission for the
                    // level shown.
                    if (key == Canvas.LEFT || key == Canvas.KEY_NUM4) {
                        --resources.level;
                        if (resources.level < 0) {
                            resources.level = 8;
                        }
                        resources.resetTeams();
                        resources.setupMission();
                    }
                    if (key == Canvas.RIGHT || key == Canvas.KEY_NUM6) {
                        ++resources.level;
                        if (resources.level > 8) {
                            resources.level = 0;
                        }
                        resources.resetTeams();
                        resources.setupMission();
                    }
                    if (key == 21) {
                        state = 2;
                        resetState();
                    }
                    // A mission starts only if the level's bit is set in wormFlags; it sets
                    // gameOver true and customTeams false before switching.
                    if ((key == 22 || key == 20 || key == Canvas.KEY_NUM5)) {
                        if ((resources.wormFlags & 1 << resources.level) == 1 << resources.level) {
                            resources.gameOver = true;
                            resources.customTeams = false;
                            resources.resetTeams();
                            resources.setupMission();
                            resources.setupTeamsForLevel();
                            game.state = 11;
                        }
                    }
                    break;
                // Any select key returns to the main menu.
                case 126:
                    if (key == Canvas.KEY_NUM5 || key == 20 || key == 22) {
                        state = 1;
                        resetState();
                    }
                    break;
            }
        } else if (key == 22)
		{
			// While suspended, only key 22 has an effect.
			game.resumeGame();
		}
    }

    /**
     * Returns to the options screen with all indices cleared.
     */
    private void enterOptions()
    {
        state = 5;
        resetState();
    }

    /**
     * Raises teamStates[cursor] to the next value not marked in usedDigitMask, wrapping 9 to 0. It
     * then moves the slot's bit from the old value to the new one; value 9 is not marked. Example:
     * with bits 0 and 2 set and the slot at 0, value 1 is free, so bit 0 is cleared and bit 1 is
     * set.
     */
    private void incrementDigit()
    {
        // When all nine worms are assigned, an empty slot (state 9) stays empty; hasValidTeams
        // would give it a worm if it became active.
        if (resources.wormCounts[0] + resources.wormCounts[1] + resources.wormCounts[2] + resources.wormCounts[3] == 9) {
            if (resources.teamStates[cursor] == 9) {
                return;
            }
        }
        boolean b = false;
        int n = resources.teamStates[cursor];
        while (!b) {
            ++resources.teamStates[cursor];
            if (resources.teamStates[cursor] > 9) {
                resources.teamStates[cursor] = 0;
            }
            if ((usedDigitMask & 1 << resources.teamStates[cursor]) != 1 << resources.teamStates[cursor]) {
                final int n2 = 1;
                usedDigitMask &= ~(n2 << n);
                if (resources.teamStates[cursor] != 9) {
                    usedDigitMask |= 1 << resources.teamStates[cursor];
                }
                b = true;
            }
        }
    }

    /**
     * Mirror of incrementDigit, stepping downward and wrapping 0 to 9, with the same cap check and
     * the same bit handling.
     */
    private void decrementDigit()
    {
        if ((resources.wormCounts[0] + resources.wormCounts[1] + resources.wormCounts[2] + resources.wormCounts[3]) == 9) {
            if (resources.teamStates[cursor] == 9) {
                return;
            }
        }
        boolean b = false;
        final int n = resources.teamStates[cursor];
        while (!b) {
            --resources.teamStates[cursor];
            if (resources.teamStates[cursor] < 0) {
                resources.teamStates[cursor] = 9;
            }
            if ((usedDigitMask & 1 << resources.teamStates[cursor]) != 1 << resources.teamStates[cursor]) {
                final int n2 = 1;
                usedDigitMask &= ~(n2 << n);
                if (resources.teamStates[cursor] != 9) {
                    usedDigitMask |= 1 << resources.teamStates[cursor];
                }
                b = true;
            }
        }
    }

    /**
     * Brings counts in line, then reports whether a match can start. At least two slots must be
     * active (state below 9). teamOrder must change at least once between consecutive active
     * slots. At least one slot must have a state below 4.
     */
    private boolean hasValidTeams()
    {
        boolean b = true;
        int n = 0;
        int n2 = 0;
        int n3 = 0;
        int n4 = -1;
        for (int i = 0; i < 4; ++i) {
            if (resources.teamStates[i] < 9) {
                if (resources.wormCounts[i] < 1) {
                    resources.wormCounts[i] = 1;
                }
            } else {
                resources.wormCounts[i] = 0;
            }
            if (resources.teamStates[i] < 9) {
                ++n;
                // n2 counts changes in teamOrder between consecutive active slots, with the first
                // active slot counted. Example: {0, 0, 1} gives 2 and passes, while {0, 0} gives 1
                // and fails.
                if (resources.teamOrder[i] != n4) {
                    n4 = resources.teamOrder[i];
                    ++n2;
                }
            }
        }
        for (int i = 0; i < 4; ++i) {
            if (resources.teamStates[i] < 4) {
                ++n3;
            }
        }
        if (n < 2) {
            b = false;
        }
        if (n2 < 2) {
            b = false;
        }
        if (n3 == 0) {
            b = false;
        }
        return b;
    }

    // Splits text into lines of at most width pixels; '|' forces a line break
    private static String[] wrapText(SpriteSheet font, String text, int width, int areaWidth, final int n)
    {
        // Capacity is the area divided by the line pitch, plus 20 spare slots. For example, with a
        // frameHeight of 7 and n of 2, 900 / 9 + 20 = 120 lines.
        final int n2 = areaWidth / (font.frameHeight + n) + 20;
        String[] array = new String[n2];
        int n3 = 0;
        int n4 = 0;
        int n5 = 0;
        int n6 = 0;
        String substring = "";
        // Scans the text keeping n5 as the current line start and n6 as the last space. Width is
        // estimated at 5 px per character, so with width 135 a line takes 27 characters and the
        // 28th triggers a break.
        for (int n7 = 0; n7 < text.length(); ++n7) {
            char char1;
            if ((char1 = text.charAt(n7)) == 32) {
                n6 = n7;
            }
            // A '|' ends the line at once and is not included in it.
            if (char1 == '|') {
                array[n4] = substring;
                n5 = n7 + 1;
                n6 = n5;
                if (++n4 >= n2) {
                    // If the text needs more lines than the capacity, a single empty string is
                    // returned instead.
                    array = new String[]{""};
                    return array;
                }
                substring = "";
            } else if ((substring = "" + substring + char1).length() * 5 > width) {
                // An overlong line is cut at the last space. Scanning restarts just after that
                // space, because n7 is set to n5 - 1 before the loop increments it.
                array[n4] = text.substring(n5, n6);
                n5 = n6 + 1;
                n6 = n5;
                n7 = n5 - 1;
                if (++n4 >= n2) {
                    array = new String[]{""};
                    return array;
                }
                substring = "";
            }
        }
        // The remaining text becomes the last line. The copy is one slot longer than the line
        // count, so its final slot is null; callers therefore stop at length - 1.
        array[n4] = text.substring(n5, text.length());
        String[] array2 = new String[++n4 + 1];
        for (int n8 = 0; n8 < n4; ++n8) {
            array2[n8] = array[n8];
        }
        return array2;
    }

    /**
     * Draws a bevelled box: an outer outline, a dark inner outline 1 px in, and a fill 2 px in.
     * drawRect covers width + 1 pixels, so the outer edge spans xx + 1.
     */
    private static void drawBox(Graphics g, int x, int y, int xx, int yy)
    {
        g.setColor(9211020);
        g.drawRect(x, y, xx, yy);
        g.setColor(0);
        g.drawRect(x + 1, y + 1, xx - 2, yy - 2);
        g.setColor(5910339);
        g.fillRect(x + 2, y + 2, xx - 3, yy - 3);
    }

    /**
     * Draws one editor row as a bar of pips. item is how many pips are lit, and -1 draws the
     * disabled icon instead. id selects the bar width, pip count, pip sprite and background. on
     * adds side arrows and a yellow outline that flashes with blink.
     */
    private void drawRow(Graphics g, int x, int y, byte item, byte id, boolean on)
    {
        int n = 0;
        int n2 = 0;
        int n3 = 0;
        SpriteSheet p = resources.pipSprite;
        switch (id) {
            case 0:
                // Style 0: 5 * 44 / 5 is 44 px wide, with 5 short pips.
                n2 = 5 * 44 / 5;
                n3 = 5;
                p = resources.shortPipSprite;
                n = 5025348;
                break;
            case 1:
                n2 = 40;
                n3 = 9;
                p = resources.pipSprite;
                n = 2391732;
                break;
            case 2:
                // Style 2: 13 * 19 / 5 is 247 / 5, which integer division makes 49 px wide, with 9
                // wide pips.
                n2 = (13 * 19) / 5;
                n3 = 9;
                p = resources.widePipSprite;
                n = 2391732;
                break;
        }
        g.setColor(n);
        g.fillRect(x + 1, y, n2 - 2, 13);
        for (int i = 0; i < n3; ++i) {
            if (item == -1) {
                g.setColor(36, 126, 180);
                g.fillRect(x + 1, y, n2 - 2, 13);
                resources.disabledIcon.drawFrame(g, x + 11, y + 2);
                if (on) {
                    resources.sideArrowSprite.drawFrame(g, 1, x + n2 + 2, y + 2);
                    resources.sideArrowSprite.drawFrame(g, 0, x - 28, y + 2);
                }
            } else {
                // The first item pips use frame 1 and the rest frame 0. Example: item 3 with style
                // 1 lights 3 of the 9 pips.
                if (i < item) {
                    p.drawFrame(g, 1, x + i * p.frameWidth + 2, y);
                } else {
                    p.drawFrame(g, 0, x + i * p.frameWidth + 2, y);
                }
                if (on) {
                    resources.sideArrowSprite.drawFrame(g, 1, x + n2 + 2, y + 2);
                    resources.sideArrowSprite.drawFrame(g, 0, x - 28, y + 2);
                }
            }
        }
        if (on) {
            if (blink) {
                g.setColor(16776960);
            } else {
                g.setColor(140, 140, 140);
            }
        } else {
            g.setColor(140, 140, 140);
        }
        g.drawRect(x, y, n2 - 1, 13);
    }

    /**
     * Loads one teamConfig column into gridCells for editing: type 0 reads column 0, type 1 column
     * 2 and type 2 column 1. These match the columns editors 11, 14 and 15 write back.
     */
    private void fillBoard(byte type)
    {

        int n = 0;
        switch (type) {
            case 0:
                n = 0;
                break;
            case 1:
                n = 2;
                break;
            case 2:
                n = 1;
                break;
        }
        // Rows 0 and 1 read teamConfig[13] and [12] in that order, and rows 2..11 read the same
        // index. The first two numbers of each row are the icon's position on iconSheet.
        gridCells[0][0] = 2;
        gridCells[0][1] = 2;
        gridCells[0][2] = resources.teamConfig[13][n];
        gridCells[1][0] = 2;
        gridCells[1][1] = 16 * 3 - 1;
        gridCells[1][2] = resources.teamConfig[12][n];
        gridCells[2][0] = 2 * 16;
        gridCells[2][1] = 2;
        gridCells[2][2] = resources.teamConfig[2][n];
        gridCells[3][0] = 2 * 16;
        gridCells[3][1] = 17;
        gridCells[3][2] = resources.teamConfig[3][n];
        // 16 * 77 / 16 is 77.
        gridCells[4][0] = 16 * 77 / 16;
        gridCells[4][1] = 47;
        gridCells[4][2] = resources.teamConfig[4][n];
        gridCells[5][0] = 16 + 1;
        gridCells[5][1] = 92;
        gridCells[5][2] = resources.teamConfig[5][n];
        gridCells[6][0] = 16 + 1;
        gridCells[6][1] = 2 * 16;
        gridCells[6][2] = resources.teamConfig[6][n];
        gridCells[7][0] = 47;
        gridCells[7][1] = 2 * 16;
        gridCells[7][2] = resources.teamConfig[7][n];
        gridCells[8][0] = 62;
        gridCells[8][1] = 2 * 16;
        gridCells[8][2] = resources.teamConfig[8][n];
        gridCells[9][0] = 2;
        gridCells[9][1] = 62;
        gridCells[9][2] = resources.teamConfig[9][n];
        gridCells[10][0] = 62;
        gridCells[10][1] = 77;
        gridCells[10][2] = resources.teamConfig[10][n];
        gridCells[11][0] = 77;
        gridCells[11][1] = 77;
        gridCells[11][2] = resources.teamConfig[11][n];
        // -2 marks rows 12..17 as unused, and drawSetup skips them.
        gridCells[12][2] = -2;

        gridCells[13][2] = -2;

        gridCells[14][2] = -2;

        gridCells[15][2] = -2;

        gridCells[16][2] = -2;

        gridCells[17][2] = -2;

    }

    /**
     * Draws one grid editor: rows 0..7 in a left column and rows 8..16 in a right column, 17 px
     * apart. Each row has its icon cut from iconSheet and a pip bar. This method flips blink on
     * every call, so the selected bar's outline flashes each frame as well as on timer ticks.
     */
    private void drawSetup(Graphics g, byte id)
    {
        blink = !blink;
        g.setColor(102, 91, 196);
        g.fillRect(0, 0, 176, 205);
        drawStars(g);
        String label = resources.texts[13];
        resources.largeFont.drawText(g, label, 88 - (resources.largeFont.textWidth(label) >> 1), 8);
        // Every branch builds the same header label, so the header does not flash.
        if (gridCursor == 0) {
            if (blink) {
                label = "< " + resources.texts[23 + id] + " >";
            } else {
                label = "< " + resources.texts[23 + id] + " >";
            }
        } else {
            label = "< " + resources.texts[23 + id] + " >";
        };
        resources.largeFont.drawText(g, label, 88 - (resources.largeFont.textWidth(label) >> 1), 28);

        int y;
        for (y = 0; y < 8; ++y) {
            if (gridCells[y][2] == -2) {
                continue;
            }
            // A 16x16 clip shows one icon: drawing the sheet shifted by (sheet x, sheet y) puts
            // that sheet point at the cell's corner.
            g.setClip(16 + 4, 48 + y * 17, 16, 16);
            g.drawImage(resources.iconSheet, 16 + 4 - gridCells[y][0], 48 + y * 17 - gridCells[y][1], 0);
            // The full-screen clip is restored so that drawRow and later drawing are not cut off.
            g.setClip(0, 0, 176, 205);
            if (gridCursor == y + 1) {
                // The row is highlighted when gridCursor is one more than its index, because
                // gridCursor 0 is the header.
                drawRow(g, 40, 48 + y * 17 + 1, (byte) gridCells[y][2], id, true);
            } else {
                drawRow(g, 40, 48 + y * 17 + 1, (byte) gridCells[y][2], id, false);
            }
        }
        for (y = 8; y < 17; ++y) {
            if (gridCells[y][2] == -2) {
                continue;
            }
            g.setClip(100, 16 * 3 + (y - 8) * 17, 16, 16);
            // The right column's icons sit at x 100 (16 * 25 / 4) and its bars at x 120.
            g.drawImage(resources.iconSheet, 16 * 25 / 4 - gridCells[y][0], 16 * 3 + (y - 8) * 17 - gridCells[y][1], 0);
            g.setClip(0, 0, 176, 205);
            if (gridCursor == y + 1) {
                drawRow(g, 40 * 3, 16 * 3 + (y - 8) * 17 + 1, (byte) gridCells[y][2], id, true);
            } else {
                drawRow(g, 40 * 3, 16 * 3 + (y - 8) * 17 + 1, (byte) gridCells[y][2], id, false);
            }
        }
        resources.drawOverlay(g);
    }

    /**
     * Flips both blink flags when at least 100 ms have passed since the last flip. On the splash
     * screen, the same tick drives the frame animation.
     */
    private void updateTimer()
    {
        long dt = System.currentTimeMillis() - this.lastFrameTime;
        if (dt >= 100) {
            this.lastFrameTime = System.currentTimeMillis();
            blink = !blink;
            blinkAlt = !blinkAlt;
			if (state == 20 && !GameCanvas.suspended)
			{
				// The tick count rises to 11 before resetting, so each splash frame lasts about
				// eleven ticks. After frame 2, the menu opens with animFrame back at 0.
				animTick++;
				if (animTick > 10)
				{
					animTick = 0;
					animFrame++;
					if (animFrame > 2)
					{
						animFrame = 0;
						state = 1;
					}
				}
			}
        }
    }

    /**
     * Covers the whole screen with 14 px tiles, then draws texts[50] centred at (88, 102), where
     * 25 * 41 / 10 is 102. texts[51] is drawn right-aligned 5 px from the edge near the bottom.
     */
    private void drawBackdrop(Graphics g)
    {
        for (int x = 0; x < 176; x += 14) {
            for (int y = 0; y < 205; y += 14) {
                resources.backdropTile.drawFrame(g, 0, x, y);
            }
        }
        resources.drawLabel(g, 88, 25 * 41 / 10, resources.texts[50], 16777215, true);
        String str = resources.texts[51];
        resources.drawLabel(g, 176 - resources.smallFont.textWidth(str) - 5, 191, str, 16777215, false);
    }

    /**
     * A failed save is ignored, so the screen change that called this still goes ahead.
     */
    private void persist()
    {
        try {
            resources.saveSettings();
        } catch (Exception ex) {
        }
    }

    /**
     * Clears every navigation index and edit flag, and marks the first slot's state in
     * usedDigitMask. It then resets the selected team and level and restarts the blink timer.
     */
    public final void resetState()
    {
        menuIndex = 0;
        optionIndex = 0;
        rowIndex = 0;
        editing = false;
        columnIndex = 0;
        cursor = 0;
        editMode = false;
        usedDigitMask = 0;
        usedDigitMask |= 1 << resources.teamStates[0];
        subMenuIndex = 0;
        resetSelection();
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * Marks slot 0 and level 0 as unlocked. It then chooses the highest unlocked team slot (0..11)
     * and the highest unlocked level (0..8). Example: teamFlags with bits 0, 1 and 3 set chooses
     * slot 3.
     */
    private void resetSelection()
    {
        resources.resetTeams();
        resources.level = 0;
        resources.wormFlags |= 1 << 0;
        resources.teamSlot = 0;
        resources.teamFlags |= 1 << 0;
        for (int i = 0; i < 12; ++i) {
            if ((resources.teamFlags & 1 << i) == 1 << i) {
                resources.teamSlot = (byte) i;
            }
            if (i < 9) {
                if ((resources.wormFlags & 1 << i) == 1 << i) {
                    resources.level = (byte) i;
                }
            }
        }
        // Game mode, speed and the resource-side cursor go back to 0 each time.
        resources.gameMode = 0;
        resources.speedLevel = 0;
        resources.cursor = 0;
    }

    private void drawStars(Graphics g)
    {

        // Stars advance only on the paint where the accumulated frame time wraps to 0, once per
        // 100 units of frameTime.
        scrollOffset = (int) (scrollOffset + game.frameTime);
        if (scrollOffset >= 100) {
            scrollOffset = 0;
        }

        int pos = 0;
        int speed = 0;
        int id = 0;
        for (int i = 0; i < stars.length; ++i) {
            if (scrollOffset == 0) {
                if (!GameCanvas.suspended) {
                    stars[i][0] += stars[i][2];
                    // A star that leaves past x 186 re-enters at -50, and one past -50 re-enters
                    // at 186, each time at a new random height.
                    if (stars[i][0] > 186) {
                        stars[i][0] = -50;
                        stars[i][1] = resources.randomRange(0, 185);
                    }
                    if (stars[i][0] < -50) {
                        stars[i][0] = 186;
                        stars[i][1] = resources.randomRange(0, 185);
                    }
                }
            }
            id = 0;
            // Even-indexed stars use sprite frame 1 and odd ones frame 0.
            if (i % 2 == 0) {
                id = 1;
            }
            pos = stars[i][0];
            // The second element holds the star's y position, passed as the draw row.
            speed = stars[i][1];
            resources.starSprite.drawFrame(g, id, pos, speed);
        }
    }

}
