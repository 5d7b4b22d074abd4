/*
 * Runs the front-end menus. One static screen number picks both the branch drawMenu paints and the
 * branch handleInput applies, so each screen number must mean the same thing in both. handleInput
 * reads App.keys only while App.keyEvent is 1, then clears it, so each press is acted on once. It
 * moves static cursors and writes shared GameState data: team types, sizes and colours,
 * unlocked-level bitmasks, weapon settings and tournament data. Starting play sets the mode flags
 * and team rows, then sets host.engineState to 11; saveData passes settings to state.saveSettings,
 * partly on background threads.
 */
package Worms2007;

import Coral.App;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Only host, state, teamNames, flyers, flyerTick and lastBlinkTime belong to an instance. The
 * screen number, every cursor, the edit flags and the weapon grid are static, so a second GameMenu
 * would share them with the first.
 */
public final class GameMenu {

    /**
     * Game that owns this menu. It is read for screen size, centre, frameDelta and the MIDlet, and
     * written through engineState and exitRequested to leave the menu; quit and resume are also
     * called on it.
     */
    private Game host;

    /**
     * GameState instance used for random numbers, softkey and label drawing, the names array,
     * sound, landscape icons and saveSettings; most other game data is read through GameState's
     * static fields instead.
     */
    private GameState state;

    /**
     * On screens 0 and 1 each key event with the 0x100 bit flips this flag. While it is set, arrow
     * keys no longer move selectedItem, the caption becomes texts[125] and confirming sets
     * host.exitRequested instead of opening the selected icon.
     */
    private static boolean inSubmenu;

    /**
     * Main-menu icon index: 0 to 4 in the five-icon layout, or 0 to 5 when GameState.extraMenuIcon
     * is loaded, where 5 is the extra icon. It indexes menuX/menuY or menuXAlt/menuYAlt, so it
     * must stay inside the layout in use.
     */
    private static byte selectedItem;

    /**
     * Single-player choice 0 to 3, laid out as a two-by-two grid whose top row is 0 and 1;
     * handleInput keeps it in that range.
     */
    private static byte selectedOption;

    /**
     * Multiplayer choice, 0 or 1; left and right wrap between the two.
     */
    private static byte selectedSubOption;

    /**
     * Top-left corners of the five main-menu icons: two rows of two plus a centred fifth icon.
     * Screens 2 and 3 reuse the first entries moved down by 10 or 30 pixels, and the cursor frame
     * is drawn 4 pixels up and left of the entry.
     */
    private static final int[] menuX = {35, 111, 35, 111, 73};
    private static final int[] menuY = {64, 64, 104, 104, 144};
    /**
     * Six positions in three rows of two, used instead of menuX/menuY whenever
     * GameState.extraMenuIcon is not null; index 5 places the extra icon.
     */
    private static final int[] menuXAlt = {35, 111, 35, 111, 35, 111};
    private static final int[] menuYAlt = {64, 64, 104, 104, 144, 144};

    /**
     * Options row 0 to 2. It sets both the highlight rectangle, at y 40 + 40 * row, and the help
     * text texts[20 + row].
     */
    private static int selectedRow;

    /**
     * Positions on the level, round and promo screens: entry 0 places the texts[23] label, entry 1
     * the name box and entry 2 the description box, whose text starts 4 pixels inside it.
     */
    private static final int[] teamX = {25, 100, 24, 27, 103};
    private static final int[] teamY = {55, 51, 81, 167, 161};

    /**
     * Set by the constructor when the application property CHEAT reads TRUE or true. While set,
     * each draw of screens 6, 7 and 8 stores -1 in that mode's unlocked mask; -1 has every bit
     * set, so every level passes the unlock test.
     */
    public static boolean cheat;

    /**
     * Name-editor field 0 to 4: 0 is the field drawn at y 48, and 1 to 4 are the rows below it. It
     * also selects which teamNames buffer the editor changes.
     */
    private static int focusIndex;

    /**
     * While set, up and down on the name editor change the character at cursorPos instead of
     * moving focusIndex; the 0x10 bit toggles it.
     */
    private static boolean editing;

    /**
     * Character position 0 to 7 inside the focused name buffer; left and right clamp it rather
     * than wrap it.
     */
    private static int cursorPos;

    /**
     * Match-setup field id, used as the row index into navTable: 0 to 3 are team rows, 8 to 11
     * colour boxes, 12 to 15 size boxes, 17 the difficulty box and 18 to 21 the style boxes. No
     * navTable entry holds 0, 4 to 7 or 16, so arrows never reach those fields. In edit mode it
     * also indexes GameState.teamTypes.
     */
    private static byte selectedIndex;

    /**
     * Tournament-setup row 0 to 5: rows 0 to 4 are the round checkboxes, row n standing for bit n
     * of GameState.tournamentRounds, and row 5 is the player-count box.
     */
    private static byte selectedRowIndex;

    /**
     * Match-setup edit flag. While it is set, up and down change the selected row's team type
     * through cycleDigitDown/cycleDigitUp instead of moving through navTable, and the draw code
     * keeps the row highlight and arrows visible.
     */
    private static boolean editMode;

    /**
     * Bit n is set while team type n is held by a row, so cycleDigitUp/Down skip types already in
     * use. Type 9, an empty row, is never recorded, so any number of rows may be empty.
     */
    private static int usedDigitsMask = 0;

    // up, down, left and right neighbours of every field on the match setup screen
    private static final byte[][] navTable = new byte[][]{
        {18, 1, 12, 8},
        {1, 2, 13, 9},
        {1, 3, 14, 10},
        {2, 18, 15, 11},
        {20, 5, 1, 8},
        {4, 6, 1, 9},
        {5, 7, 2, 10},
        {6, 17, 3, 11},
        {20, 9, 1, 12},
        {8, 10, 1, 13},
        {9, 11, 2, 14},
        {10, 17, 3, 15},
        {21, 13, 8, 1},
        {12, 14, 9, 1},
        {13, 15, 10, 2},
        {14, 17, 11, 3},
        {3, 18, 17, 17},
        {15, 21, 17, 17},
        {3, 1, 21, 19},
        {3, 1, 18, 20},
        {17, 8, 19, 21},
        {17, 12, 20, 18}
    };

    /**
     * Current screen number shared by drawMenu and handleInput; setScreen lets other classes
     * change it. A number that neither switch handles gets only the background fill from drawMenu
     * and no key handling.
     */
    private static int screen;

    /**
     * Cursor blink phase, flipped by updateBlink once 100 ms or more have passed; most highlights
     * and cursors are drawn only while it is true. drawMenu clears it on every paused frame, and
     * screen 4 forces it true while editMode is set.
     */
    private static boolean blinkOn;

    /**
     * Flipped together with blinkOn, so the two keep their relative phase until a paused frame
     * sets both false. Only the name editor's character cursor reads it, to alternate between
     * white and yellow.
     */
    private static boolean blinkAlt;
    /**
     * Five eight-character edit buffers for state.names[0] to [4]. Screen 10 reads characters 0 to
     * 7 of each, so the options screen pads every buffer to exactly eight before switching to it;
     * confirming trims them back into state.names.
     */
    String[] teamNames;

    /**
     * Five drifting background sprites, each {x, y, step}; the step is a signed speed of 1 or 2
     * pixels whose sign sets the direction.
     */
    private int[][] flyers;

    /**
     * Accumulates host.frameDelta; flyers move one step only on the draw where it reaches 100 and
     * is reset to 0.
     */
    private int flyerTick;

    /**
     * Weapon-settings page being edited, 18 rows of {icon x offset, icon y offset, value}.
     * fillGrid loads rows 0 to 11 from one column of GameState.weaponSettings and sets rows 12 to
     * 17 to -2, which drawGridScreen skips; handleInput writes rows 0 to 11 back.
     */
    private static int[][] grid;

    /**
     * Weapon-page focus: 0 is the page header, where left and right change the page, and 1 to 12
     * select grid row gridRow - 1, where left and right change its value.
     */
    private static int gridRow;

    /**
     * Page 0 to 3 of the paged text screen; page n shows texts[113 + n].
     */
    private static int pageIndex;

    /**
     * First wrapped line shown on the paged text screen. handleInput bounds it only from below,
     * and drawMenu pulls it back when it runs past the end of the text.
     */
    private static int scrollPos;

    /**
     * First credit line shown on the credits screen, bounded the same way as scrollPos.
     */
    private static int scrollPosAlt;
    /**
     * Time of the last blink flip; reset restarts it so a newly opened screen begins with a full
     * blink period.
     */
    long lastBlinkTime;

    /**
     * Reads the CHEAT property, resets cursors and progress, scatters the flyers and allocates the
     * weapon grid. GameState's team arrays and unlock masks must already exist because reset reads
     * them, and state must be ready to supply random numbers.
     */
    public GameMenu(Game game, GameState gameState) {
        host = game;
        state = gameState;
        try {
            String cheatProperty;
            // getAppProperty returns null for a missing property, so equals then throws; the catch
            // turns that, like any other failure here, into a console message and leaves cheat
            // unchanged.
            if ((cheatProperty = ((MIDlet) host.midlet).getAppProperty("CHEAT")).equals("TRUE")
                    || cheatProperty.equals("true")) {
                cheat = true;
            }
        } catch (Exception ex) {
            System.out.println("No such entry in JAD");
        }
        // reset runs before initState, so initState overwrites the highest unlocked levels that
        // reset picks: after construction every mode starts at level 1.
        reset();
        screen = 0;
        initState();
        // Starting lit means the first frame shows the cursor.
        blinkOn = true;
        teamNames = new String[5];
        flyers = new int[5][3];
        for (int i = 0; i < flyers.length; i++) {
            // The start x lies anywhere from the left edge to 10 pixels past the right edge, and y
            // in the top screenHeight - 20 pixels, the same bands drawFlyers uses when a flyer
            // wraps.
            flyers[i][0] = gameState.randomInt(0, host.screenWidth + 10);
            flyers[i][1] = gameState.randomInt(0, host.screenHeight - 20);
            // A coin flip picks the sign: 1 gives a rightward step of 1 or 2; any other result
            // negates the step so the flyer moves left.
            if (gameState.randomInt(0, 1) == 1) {
                flyers[i][2] = gameState.randomInt(1, 2);
            } else {
                flyers[i][2] = -gameState.randomInt(1, 2);
            }
        }
        flyerTick = 0;
        // Eighteen rows: twelve editable weapon rows plus six filler rows that fillGrid marks with
        // -2.
        grid = new int[18][3];
        gridRow = 0;
        pageIndex = 0;
        scrollPos = 0;
        scrollPosAlt = 0;
    }

    /**
     * Resets every mode's current level to 1 and sets bit 0 of each unlocked mask while keeping
     * its other bits, so the first level stays open. The tournament goes back to round 1 only, the
     * first two players, two-entry time and score arrays and stage 0. Runs at construction, when
     * the tournament is opened from screen 3 and when the ranking screen is left.
     */
    private void initState() {
        GameState.singleFightLevel = 1;
        GameState.singleFightUnlocked |= 1;
        GameState.miniGolfLevel = 1;
        GameState.miniGolfUnlocked |= 1;
        GameState.tutorialLevel = 1;
        GameState.tutorialUnlocked |= 1;
        GameState.tournamentRound = 1;
        // Clearing the mask to 0 before setting bit 0 drops any rounds chosen earlier, unlike the
        // unlocked masks above, which keep their bits.
        GameState.tournamentRounds = 0;
        GameState.tournamentRounds |= 1;
        // Cleared and then given bits 0 and 1, which means two players; screen 19 later moves this
        // mask only among 0x03, 0x07 and 0x0F.
        GameState.tournamentPlayers = 0;
        GameState.tournamentPlayers |= 1;
        GameState.tournamentPlayers |= 2;
        // Two entries, one per default player, so the times and ranking screens draw one row for
        // each.
        GameState.tournamentTimes = new int[2];
        GameState.tournamentScores = new byte[2];
        GameState.tournamentStage = 0;
    }

    /**
     * Asks the runtime for a garbage collection; System.gc is only a request that the VM may
     * ignore.
     */
    public static void collectGarbage() {
        System.gc();
    }

    /**
     * Paints the current screen into g on each frame. updateBlink runs first, the whole screen is
     * filled, the branch for screen draws on top and, while Game.paused, the pause overlay covers
     * everything. Any exception during drawing is caught and dropped, leaving that frame partly
     * drawn. Some branches also write state: screens 0 to 3 clear the mode flags, screens 6 to 8
     * apply the cheat, the scrolling screens clamp their positions and isTeamValid adjusts team
     * sizes.
     */
    public final void drawMenu(Graphics g) {

        int width = host.screenWidth;
        int height = host.screenHeight;
        // Stays empty when no branch sets it, so the caption for an out-of-range choice draws as
        // nothing.
        String s = new String();

        updateBlink();

        try {

            // Background fill for every screen; screens with their own colour paint over it.
            g.setColor(92, 81, 186);
            g.fillRect(0, 0, width, height);
            // Clearing both blink flags on paused frames keeps cursors and highlights hidden under
            // the pause overlay.
            if (Game.paused) {
                blinkOn = false;
                blinkAlt = false;
            }
            switch (screen) {
                case 0: // main menu
                case 1: {
                    // Clearing the four mode flags on each draw means the first menus never leave
                    // a mode selected until a later choice sets one.
                    GameState.singleFightMode = false;
                    GameState.miniGolfMode = false;
                    GameState.tutorialMode = false;
                    GameState.tournamentMode = false;
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT. Subtracting half the image size
                    // from half the screen size centres the image: a 176-wide image on a 240-wide
                    // screen lands at x 32.
                    g.drawImage(GameState.menuBackground, (width >> 1) - (GameState.menuBackground.getWidth() >> 1), (height >> 1) - (GameState.menuBackground.getHeight() >> 1), 20);
                    drawFlyers(g);
                    g.drawImage(GameState.logo, 5, 3, 20);
                    // Only the demo edition prints texts[4], centred just under the logo.
                    if (Game.edition.equals("demo")) {
                        String demoText = GameState.texts[4];
                        GameState.font.drawString(g, demoText, (width >> 1) - (GameState.font.stringWidth(demoText) >> 1), GameState.logo.getHeight() - 2);
                    }
                    // Icons 0 to 4 use the six-slot layout when the extra icon is loaded and the
                    // five-slot layout otherwise; the demo lock is drawn over icon 1 only in the
                    // five-slot layout.
                    for (int i = 0; i < 5; i++) {
                        if (GameState.extraMenuIcon != null) {
                            GameState.menuIcons.drawFrame(g, i, menuXAlt[i], menuYAlt[i]);
                        } else {
                            GameState.menuIcons.drawFrame(g, i, menuX[i], menuY[i]);
                            if (Game.edition.equals("demo") && i == 1) {
                                GameState.demoLock.drawFrame(g, i, menuX[i], menuY[i]);
                            }
                        }
                    }
                    if (GameState.extraMenuIcon != null) {
                        // MIDP treats anchor 0 as top-left, so the extra image sits in slot 5
                        // aligned like the other icons.
                        g.drawImage(GameState.extraMenuIcon, menuXAlt[5], menuYAlt[5], 0);
                    }
                    // The cursor frame starts 4 pixels up and left of the selected icon, in
                    // whichever layout is active.
                    if (blinkOn) {
                        if (GameState.extraMenuIcon != null) {
                            GameState.menuCursor.drawFrame(g, 0, menuXAlt[selectedItem] - 4, menuYAlt[selectedItem] - 4);
                        } else {
                            GameState.menuCursor.drawFrame(g, 0, menuX[selectedItem] - 4, menuY[selectedItem] - 4);
                        }
                    }
                    // Caption choice: texts[125] in the submenu; texts[9 + item] for icons 0 to 4,
                    // so item 2 gives texts[11], the options screen title; and for item 5 the
                    // promo text of the current language, with language 0 used for unknown
                    // languages.
                    if (inSubmenu) {
                        s = GameState.texts[125];
                    } else if (selectedItem < 5) {
                        s = GameState.texts[9 + selectedItem];
                    } else {
                        switch (GameState.language) {
                            case 0: s = Game.promoTextLang0; break;
                            case 1: s = Game.promoTextLang1; break;
                            case 2: s = Game.promoTextLang2; break;
                            case 3: s = Game.promoTextLang3; break;
                            case 4: s = Game.promoTextLang4; break;
                            default: s = Game.promoTextLang0; break;
                        }
                    }
                    // Captions on the menu screens are centred at a fixed y of 188.
                    GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), 188);
                    state.drawBackSoftkey(g);
                    state.drawOkSoftkey(g);
                    break;
                }
                case 2: // single player menu
                    GameState.singleFightMode = false;
                    GameState.miniGolfMode = false;
                    GameState.tutorialMode = false;
                    GameState.tournamentMode = false;
                    g.drawImage(GameState.menuBackground, (width >> 1) - (GameState.menuBackground.getWidth() >> 1), (height >> 1) - (GameState.menuBackground.getHeight() >> 1), 20);
                    drawFlyers(g);
                    g.drawImage(GameState.logo, 5, 3, 20);
                    // Frames 6, 5, 8 and 7 stand for options 0 to 3 in the grid, drawn 10 pixels
                    // below the main-menu positions.
                    GameState.menuIcons.drawFrame(g, 6, menuX[0], menuY[0] + 10);
                    GameState.menuIcons.drawFrame(g, 5, menuX[1], menuY[1] + 10);
                    GameState.menuIcons.drawFrame(g, 8, menuX[2], menuY[2] + 10);
                    GameState.menuIcons.drawFrame(g, 7, menuX[3], menuY[3] + 10);
                    // Demo locks cover options 1 to 3, the same options handleInput ignores in the
                    // demo edition.
                    if (Game.edition.equals("demo")) {
                        GameState.demoLock.drawFrame(g, 0, menuX[1], menuY[1] + 10);
                        GameState.demoLock.drawFrame(g, 0, menuX[2], menuY[2] + 10);
                        GameState.demoLock.drawFrame(g, 0, menuX[3], menuY[3] + 10);
                    }
                    if (blinkOn) {
                        GameState.menuCursor.drawFrame(g, 0, menuX[selectedOption] - 4, menuY[selectedOption] + 10 - 4);
                    }
                    // Each caption matches the title of the screen its option opens: option 1
                    // opens screen 7 titled texts[17], option 2 screen 6 titled texts[15] and
                    // option 3 screen 8 titled texts[16].
                    switch (selectedOption) {
                        case 0: s = GameState.texts[14]; break;
                        case 1: s = GameState.texts[17]; break;
                        case 2: s = GameState.texts[15]; break;
                        case 3: s = GameState.texts[16]; break;
                        default: break;
                    }
                    GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), 188);
                    state.drawBackSoftkey(g);
                    state.drawOkSoftkey(g);
                    break;
                case 3: // multiplayer menu
                    GameState.singleFightMode = false;
                    GameState.miniGolfMode = false;
                    GameState.tutorialMode = false;
                    GameState.tournamentMode = false;
                    g.drawImage(GameState.menuBackground, (width >> 1) - (GameState.menuBackground.getWidth() >> 1), (height >> 1) - (GameState.menuBackground.getHeight() >> 1), 20);
                    drawFlyers(g);
                    g.drawImage(GameState.logo, 5, 3, 20);
                    // Frames 9 and 10 stand for the two multiplayer choices, 30 pixels below the
                    // main-menu positions; the cursor below uses the same offset.
                    GameState.menuIcons.drawFrame(g, 9, menuX[0], menuY[0] + 30);
                    GameState.menuIcons.drawFrame(g, 10, menuX[1], menuY[1] + 30);
                    // In the demo edition both choices are locked, matching handleInput, which
                    // ignores confirm on this screen for that edition.
                    if (Game.edition.equals("demo")) {
                        GameState.demoLock.drawFrame(g, 0, menuX[0], menuY[0] + 30);
                        GameState.demoLock.drawFrame(g, 0, menuX[1], menuY[1] + 30);
                    }
                    if (blinkOn) {
                        GameState.menuCursor.drawFrame(g, 0, menuX[selectedSubOption] - 4, menuY[selectedSubOption] + 30 - 4);
                    }
                    // texts[19] is also the title of the tournament screens that choice 1 leads
                    // to.
                    switch (selectedSubOption) {
                        case 0: s = GameState.texts[18]; break;
                        case 1: s = GameState.texts[19]; break;
                        default: break;
                    }
                    GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), 188);
                    state.drawBackSoftkey(g);
                    state.drawOkSoftkey(g);
                    break;
                case 4: { // match setup
                    // Forced on every frame in edit mode, so the row highlight and the up/down
                    // arrows stay lit even though updateBlink keeps toggling the flag.
                    if (editMode) {
                        blinkOn = true;
                    }
                    g.setColor(0x670000);
                    g.fillRect(0, 0, host.screenWidth, host.screenHeight);
                    g.drawImage(GameState.setupBackground, (width >> 1) - (GameState.setupBackground.getWidth() >> 1), (height >> 1) - (GameState.setupBackground.getHeight() >> 1), 20);
                    g.setColor(0xffffff);
                    s = GameState.texts[10];
                    GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), 4);
                    // Four team rows 20 pixels apart starting at y 24, so row 2 is at y 64; the
                    // white outline marks the selected row on lit blink phases.
                    for (int row = 0; row < 4; row++) {
                        g.setColor(0x8c8c8c);
                        g.drawRect(33, 24 + row * 20, 75, 18);
                        g.setColor(0x5a2f43);
                        g.fillRect(34, 24 + row * 20 + 1, 74, 17);
                        if (selectedIndex == row && blinkOn) {
                            g.setColor(0xffffff);
                            g.drawRect(33, 24 + row * 20, 75, 18);
                        }
                        g.setColor(0xffffff);
                        // Types 0 to 8 are filled rows named by state.names[type * 5], so type 4
                        // reads names[20]; type 9 is an empty row and has no name.
                        if (GameState.teamTypes[row] < 9) {
                            GameState.smallFont.drawString(g, state.names[GameState.teamTypes[row] * 5], 35, 24 + row * 20 + 6);
                        }
                    }
                    for (int row = 0; row < 4; row++) {
                        // The edit arrows sit 8 pixels above and 20 pixels below the selected row
                        // while editMode is on.
                        if (selectedIndex == row && blinkOn && editMode) {
                            GameState.arrows.drawFrame(g, 0, 63, 24 + row * 20 - 8);
                            GameState.arrows.drawFrame(g, 1, 63, 24 + row * 20 + 20);
                        }
                    }
                    for (int row = 0; row < 4; row++) {
                        // Label right of each row: H for types 0 to 3, the types isTeamValid
                        // counts as human, or type - 3 for types 4 to 8, giving 1 to 5. Empty rows
                        // get no label.
                        switch (GameState.teamTypes[row]) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                GameState.smallFont.drawString(g, "H", 111, 24 + row * 20 + 2);
                                break;
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                GameState.smallFont.drawString(g, "" + (GameState.teamTypes[row] - 3), 111, 24 + row * 20 + 2);
                                break;
                            default:
                                break;
                        }
                    }
                    // Colour swatches use GameState.colorTable indexed by the row's colour 0 to 3;
                    // their field ids are row + 8.
                    for (int row = 0; row < 4; row++) {
                        g.setColor(0x8c8c8c);
                        g.drawRect(121, 24 + row * 20, 9, 9);
                        g.setColor(GameState.colorTable[GameState.teamColors[row]]);
                        g.fillRect(122, 24 + row * 20 + 1, 8, 8);
                        if (selectedIndex == row + 8 && blinkOn) {
                            g.setColor(0xffffff);
                            g.drawRect(121, 24 + row * 20, 9, 9);
                        }
                    }
                    // Size boxes, field ids row + 12, show one pip per worm for filled rows,
                    // spaced 5 pixels apart.
                    for (int row = 0; row < 4; row++) {
                        g.setColor(0x8c8c8c);
                        g.drawRect(132, 24 + row * 20, 40, 18);
                        if (selectedIndex == row + 12 && blinkOn) {
                            g.setColor(0xffffff);
                            g.drawRect(132, 24 + row * 20, 40, 18);
                        }
                        if (GameState.teamTypes[row] < 9) {
                            for (int worm = 0; worm < GameState.teamSizes[row]; worm++) {
                                GameState.wormPips.drawFrame(g, 1, 132 + worm * 5, 24 + row * 20 - 5);
                            }
                        }
                    }
                    // The pips left in the shared pool of nine worms: sizes 4, 3, 0, 0 leave 2
                    // pips.
                    int usedWorms = GameState.teamSizes[0] + GameState.teamSizes[1] + GameState.teamSizes[2] + GameState.teamSizes[3];
                    for (int worm = 0; worm < 9 - usedWorms; worm++) {
                        GameState.wormPips.drawFrame(g, 1, 33 + worm * 6, 109);
                    }
                    // Runs once: the difficulty box, field 17, shows one of two images depending
                    // on GameState.difficultyHigh.
                    for (int box = 0; box < 1; box++) {
                        g.setColor(0x8c8c8c);
                        g.drawRect(121, 108, 51, 31);
                        g.setColor(0x4a88f3);
                        g.fillRect(122, 109, 50, 30);
                        if (selectedIndex == 17 && blinkOn) {
                            g.setColor(0xffffff);
                            g.drawRect(121, 108, 51, 31);
                        }
                        if (GameState.difficultyHigh) {
                            g.drawImage(GameState.difficultyImages[1], 122, 109, 0);
                        } else {
                            g.drawImage(GameState.difficultyImages[0], 122, 109, 0);
                        }
                    }
                    // Four boxes 36 pixels apart from x 33, field ids box + 18, so box 2 is at x
                    // 105.
                    for (int box = 0; box < 4; box++) {
                        g.setColor(0x8c8c8c);
                        g.drawRect(33 + box * 36, 148, 32, 32);
                        if (selectedIndex == box + 18 && blinkOn) {
                            g.setColor(0xffffff);
                            g.drawRect(33 + box * 36, 148, 32, 32);
                        }
                        switch (box) {
                            case 0:
                                // Each box picks from its own block of six style images: box 0
                                // uses 0 to 5, box 1 uses 6 to 11 and box 2 uses 12 to 14, because
                                // styleChoiceC only takes values 0 to 2.
                                g.drawImage(GameState.styleImages[GameState.styleChoiceA + 6 * box], 33 + box * 36 + 1, 149, 0);
                                break;
                            case 1:
                                g.drawImage(GameState.styleImages[GameState.styleChoiceB + 6 * box], 33 + box * 36 + 1, 149, 0);
                                break;
                            case 2:
                                g.drawImage(GameState.styleImages[GameState.styleChoiceC + 6 * box], 33 + box * 36 + 1, 149, 0);
                                break;
                            case 3:
                                // The landscape box is clipped to 31 by 31 pixels, and each choice
                                // draws a different icon image shifted left so only part of it
                                // shows; resetting the clip to the full screen afterwards keeps
                                // later drawing from being cut.
                                g.setClip(33 + box * 36 + 1, 149, 31, 31);
                                switch (GameState.landscapeChoice) {
                                    case 0:
                                        g.drawImage(state.landscapeIconsA, 33 + box * 36 + 1 - 32, 149, 0);
                                        break;
                                    case 1:
                                        g.drawImage(state.landscapeIconsB, 33 + box * 36 + 1 - 128, 149, 0);
                                        break;
                                    case 2:
                                        g.drawImage(state.landscapeIconsC, 33 + box * 36 + 1 - 96, 149, 0);
                                        break;
                                    case 3:
                                        g.drawImage(state.landscapeIconsD, 33 + box * 36 + 1 - 64, 149, 0);
                                        break;
                                    default:
                                        break;
                                }
                                g.setClip(0, 0, host.screenWidth, host.screenHeight);
                                break;
                            default:
                                break;
                        }
                    }
                    // Help text for the focused field, drawn 20 pixels above the bottom edge by
                    // drawTextAbove.
                    switch (selectedIndex) {
                        case 0: // team rows
                        case 1:
                        case 2:
                        case 3:
                            s = GameState.texts[100];
                            drawTextAbove(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), height);
                            break;
                        case 8: // colour boxes
                        case 9:
                        case 10:
                        case 11:
                            s = GameState.texts[101];
                            drawTextAbove(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), height);
                            break;
                        case 12: // team sizes
                        case 13:
                        case 14:
                        case 15:
                            s = GameState.texts[102];
                            drawTextAbove(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), height);
                            break;
                        // The difficulty help follows the current setting: texts[103] when high,
                        // texts[104] otherwise.
                        case 17:
                            if (GameState.difficultyHigh) {
                                s = GameState.texts[103];
                            } else {
                                s = GameState.texts[104];
                            }
                            drawTextAbove(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), height);
                            break;
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                            // Style boxes 18 to 21 map to texts[25] to texts[28].
                            s = GameState.texts[25 + (selectedIndex - 18)];
                            drawTextAbove(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), height);
                            break;
                        default:
                            break;
                    }
                    // The OK softkey appears only for a valid line-up. isTeamValid also clamps
                    // team sizes, so this draw corrects sizes on every frame of screen 4.
                    if (isTeamValid()) {
                        state.drawOkSoftkey(g);
                    }
                    state.drawBackSoftkey(g);
                    break;
                }
                case 5: { // options
                    g.drawImage(GameState.menuBackground, (width >> 1) - (GameState.menuBackground.getWidth() >> 1), (height >> 1) - (GameState.menuBackground.getHeight() >> 1), 20);
                    drawFlyers(g);
                    s = GameState.texts[11];
                    GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), 4);
                    // Three stacked buttons at y 40, 80 and 120, centred; the third shows frame 2
                    // or 3 depending on GameState.soundOn.
                    GameState.optionButtons.drawFrame(g, 0, (width >> 1) - (GameState.optionButtons.frameWidth >> 1), 40);
                    GameState.optionButtons.drawFrame(g, 1, (width >> 1) - (GameState.optionButtons.frameWidth >> 1), 80);
                    // In the demo edition the first two buttons are locked, matching handleInput,
                    // which skips rows 0 and 1 in that edition.
                    if (Game.edition.equals("demo")) {
                        GameState.demoLockWide.drawFrame(g, 0, (width >> 1) - (GameState.optionButtons.frameWidth >> 1), 40);
                        GameState.demoLockWide.drawFrame(g, 0, (width >> 1) - (GameState.optionButtons.frameWidth >> 1), 80);
                    }
                    if (GameState.soundOn) {
                        GameState.optionButtons.drawFrame(g, 2, (width >> 1) - (GameState.optionButtons.frameWidth >> 1), 120);
                    } else {
                        GameState.optionButtons.drawFrame(g, 3, (width >> 1) - (GameState.optionButtons.frameWidth >> 1), 120);
                    }
                    g.setColor(0xffffff);
                    if (blinkOn) {
                        g.drawRect((width >> 1) - (GameState.optionButtons.frameWidth >> 1), 40 + selectedRow * 40, GameState.optionButtons.frameWidth - 1, GameState.optionButtons.frameHeight - 1);
                    }
                    s = GameState.texts[20 + selectedRow];
                    String[] lines = GameState.wrapText(GameState.font, s, 172, 100, 2);
                    for (int line = lines.length - 2; line >= 0; line--) {
                        if (GameState.language == 1) {
                            GameState.font.drawString(g, lines[line], (width >> 1) - (GameState.font.stringWidth(lines[line]) >> 1), 188 - line * 15 - 16);
                        } else {
                            GameState.font.drawString(g, lines[line], (width >> 1) - (GameState.font.stringWidth(lines[line]) >> 1), 188 - line * 15);
                        }
                    }
                    state.drawBackSoftkey(g);
                    state.drawOkSoftkey(g);
                    break;
                }
                case 6: { // level selection for miniGolfLevel
                    // With cheat on, this draw replaces the mask, so the unlocking stays in place
                    // after the screen is left.
                    if (cheat) {
                        GameState.miniGolfUnlocked = -1;
                    }
                    // The level and setup screens paint their own dark fill and the centred setup
                    // background over the general fill.
                    g.setColor(0x670000);
                    g.fillRect(0, 0, host.screenWidth, host.screenHeight);
                    g.drawImage(GameState.setupBackground, (width >> 1) - (GameState.setupBackground.getWidth() >> 1), (height >> 1) - (GameState.setupBackground.getHeight() >> 1), 20);
                    g.setColor(0xffffff);
                    s = GameState.texts[15];
                    GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), 4);
                    // Level header; its brackets stand for left and right, which step the level
                    // through 1 to 12.
                    s = "< " + GameState.texts[32] + " " + GameState.miniGolfLevel + " >";
                    GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), 24);
                    s = GameState.texts[23];
                    GameState.font.drawString(g, s, teamX[0], teamY[0]);
                    drawBox(g, teamX[1], teamY[1], 80, 21);
                    s = state.names[0];
                    GameState.smallFont.drawString(g, s, teamX[1] + 8, teamY[1] + 4);
                    drawBox(g, teamX[2], teamY[2], 159, 94);
                    g.setColor(0xffffff);
                    // Level n is unlocked when bit n - 1 of the mask is set, so level 3 needs the
                    // bit with value 4. The same test hides the OK softkey and gates confirm in
                    // handleInput.
                    if ((GameState.miniGolfUnlocked & 1 << GameState.miniGolfLevel - 1) == 1 << GameState.miniGolfLevel - 1) {
                        // Unlocked levels 1 to 12 show descriptions texts[45] to texts[56]; locked
                        // levels show texts[99].
                        s = GameState.texts[45 + (GameState.miniGolfLevel - 1)].toUpperCase();
                    } else {
                        s = GameState.texts[99];
                    }
                    String[] lines = GameState.wrapText(GameState.smallFont, s, 150, 70, 2);
                    // Lines are drawn top-down 9 pixels apart, leaving out the last element
                    // returned by wrapText.
                    for (int line = 0; line < lines.length - 1; line++) {
                        GameState.smallFont.drawString(g, lines[line], teamX[2] + 4, teamY[2] + 4 + line * 9);
                    }
                    if ((GameState.miniGolfUnlocked & 1 << GameState.miniGolfLevel - 1) == 1 << GameState.miniGolfLevel - 1) {
                        state.drawOkSoftkey(g);
                    }
                    state.drawBackSoftkey(g);
                    break;
                }
                case 7: { // level selection for singleFightLevel
                    if (cheat) {
                        GameState.singleFightUnlocked = -1;
                    }
                    g.setColor(0x670000);
                    g.fillRect(0, 0, host.screenWidth, host.screenHeight);
                    g.drawImage(GameState.setupBackground, (width >> 1) - (GameState.setupBackground.getWidth() >> 1), (height >> 1) - (GameState.setupBackground.getHeight() >> 1), 20);
                    g.setColor(0xffffff);
                    s = GameState.texts[17];
                    GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), 4);
                    s = "< " + GameState.texts[32] + " " + GameState.singleFightLevel + " >";
                    GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), 24);
                    s = GameState.texts[23];
                    GameState.font.drawString(g, s, teamX[0], teamY[0]);
                    drawBox(g, teamX[1], teamY[1], 80, 21);
                    s = state.names[0];
                    GameState.smallFont.drawString(g, s, teamX[1] + 8, teamY[1] + 4);
                    drawBox(g, teamX[2], teamY[2], 159, 94);
                    g.setColor(0xffffff);
                    // Same unlock test as the mini-golf screen, against the single-fight mask,
                    // with descriptions texts[33] to texts[44] for levels 1 to 12.
                    if ((GameState.singleFightUnlocked & 1 << GameState.singleFightLevel - 1) == 1 << GameState.singleFightLevel - 1) {
                        s = GameState.texts[33 + (GameState.singleFightLevel - 1)].toUpperCase();
                    } else {
                        s = GameState.texts[99];
                    }
                    String[] lines = GameState.wrapText(GameState.smallFont, s, 150, 70, 2);
                    for (int line = 0; line < lines.length - 1; line++) {
                        GameState.smallFont.drawString(g, lines[line], teamX[2] + 4, teamY[2] + 4 + line * 9);
                    }
                    if ((GameState.singleFightUnlocked & 1 << GameState.singleFightLevel - 1) == 1 << GameState.singleFightLevel - 1) {
                        state.drawOkSoftkey(g);
                    }
                    state.drawBackSoftkey(g);
                    break;
                }
                case 8: { // level selection for tutorialLevel
                    if (cheat) {
                        GameState.tutorialUnlocked = -1;
                    }
                    g.setColor(0x670000);
                    g.fillRect(0, 0, host.screenWidth, host.screenHeight);
                    g.drawImage(GameState.setupBackground, (width >> 1) - (GameState.setupBackground.getWidth() >> 1), (height >> 1) - (GameState.setupBackground.getHeight() >> 1), 20);
                    g.setColor(0xffffff);
                    s = GameState.texts[16];
                    GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), 4);
                    s = "< " + GameState.texts[32] + " " + GameState.tutorialLevel + " >";
                    GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), 24);
                    // An unlocked tutorial level previews its line-up from the team rows, which
                    // handleInput rebuilds with setupStartRows whenever the level changes.
                    if ((GameState.tutorialUnlocked & 1 << GameState.tutorialLevel - 1) == 1 << GameState.tutorialLevel - 1) {
                        for (int row = 0; row < 4; row++) {
                            drawBox(g, (width >> 1) - 60, (height >> 1) - 30 + 13 * row, 80, 11);
                            drawBox(g, (width >> 1) + 28, (height >> 1) - 30 + 13 * row, 32, 11);
                        }
                        for (int row = 0; row < 4; row++) {
                            // Rows with no worms stay blank; each worm icon of a filled row is 6
                            // pixels right of the one before.
                            if (GameState.teamSizes[row] > 0) {
                                s = state.names[GameState.teamTypes[row] * 5];
                                GameState.smallFont.drawString(g, s, (width >> 1) - 56, (height >> 1) - 29 + 13 * row);
                                for (int worm = 0; worm < GameState.teamSizes[row]; worm++) {
                                    g.drawImage(GameState.wormIcon, (width >> 1) + 30 + 6 * worm, (height >> 1) - 32 + 13 * row, 0);
                                }
                            }
                        }
                    } else {
                        s = GameState.texts[99];
                        GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), 52);
                    }
                    if ((GameState.tutorialUnlocked & 1 << GameState.tutorialLevel - 1) == 1 << GameState.tutorialLevel - 1) {
                        state.drawOkSoftkey(g);
                    }
                    state.drawBackSoftkey(g);
                    break;
                }
                case 9: { // tournament round
                    g.setColor(0x670000);
                    g.fillRect(0, 0, host.screenWidth, host.screenHeight);
                    g.drawImage(GameState.setupBackground, (width >> 1) - (GameState.setupBackground.getWidth() >> 1), (height >> 1) - (GameState.setupBackground.getHeight() >> 1), 20);
                    g.setColor(0xffffff);
                    s = GameState.texts[19];
                    GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), 4);
                    // Round header; tournamentRound runs 1 to 5, and texts[62] to texts[66] below
                    // describe those rounds.
                    s = GameState.texts[61] + " " + GameState.tournamentRound;
                    GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), 24);
                    s = GameState.texts[23];
                    GameState.font.drawString(g, s, teamX[0], teamY[0]);
                    drawBox(g, teamX[1], teamY[1], 80, 21);
                    // Shows the name of the player whose turn it is, state.names[tournamentPlayer
                    // * 5].
                    s = state.names[GameState.tournamentPlayer * 5];
                    GameState.smallFont.drawString(g, s, teamX[1] + 8, teamY[1] + 4);
                    drawBox(g, teamX[2], teamY[2], 159, 94);
                    g.setColor(0xffffff);
                    s = GameState.texts[62 + (GameState.tournamentRound - 1)].toUpperCase();
                    String[] lines = GameState.wrapText(GameState.smallFont, s, 150, 70, 2);
                    for (int line = 0; line < lines.length - 1; line++) {
                        GameState.smallFont.drawString(g, lines[line], teamX[2] + 4, teamY[2] + 4 + line * 9);
                    }
                    // Round screens have no lock, so OK is offered on every draw.
                    state.drawOkSoftkey(g);
                    state.drawBackSoftkey(g);
                    break;
                }
                case 10: { // team name editor
                    g.setColor(0x670000);
                    g.fillRect(0, 0, host.screenWidth, host.screenHeight);
                    g.drawImage(GameState.setupBackground, (width >> 1) - (GameState.setupBackground.getWidth() >> 1), (height >> 1) - (GameState.setupBackground.getHeight() >> 1), 20);
                    s = GameState.texts[20];
                    GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), 4);
                    g.setColor(0x8c8c8c);
                    g.drawRect(95, 48, 81, 11);
                    g.setColor(0x5a2f43);
                    g.fillRect(96, 49, 80, 10);
                    g.setColor(0xffff00);
                    s = GameState.texts[23];
                    GameState.font.drawString(g, s, 1, 48);
                    // Each of the eight characters is drawn on its own in a 10-pixel cell, which
                    // is why the buffers must hold exactly eight characters.
                    for (int pos = 0; pos < 8; pos++) {
                        s = "" + teamNames[0].charAt(pos);
                        GameState.smallFont.drawString(g, s, 96 + pos * 10 + 2, 49);
                    }
                    if (focusIndex == 0 && blinkOn) {
                        g.setColor(0xffffff);
                        g.drawRect(95, 48, 81, 11);
                    }
                    for (int row = 0; row < 4; row++) {
                        g.setColor(0x8c8c8c);
                        g.drawRect(95, 76 + row * 28, 81, 11);
                        g.setColor(0x5a2f43);
                        g.fillRect(96, 76 + row * 28 + 1, 80, 10);
                        g.setColor(0xffff00);
                        for (int pos = 0; pos < 8; pos++) {
                            s = "" + teamNames[row + 1].charAt(pos);
                            GameState.smallFont.drawString(g, s, 96 + pos * 10 + 2, 76 + row * 28 + 1);
                        }
                        s = GameState.texts[24] + " " + (row + 1);
                        GameState.font.drawString(g, s, 1, 76 + row * 28 + 1);
                        if (focusIndex == row + 1 && blinkOn) {
                            g.setColor(0xffffff);
                            g.drawRect(95, 76 + row * 28, 81, 11);
                        }
                    }
                    // The character cursor is drawn only while editing and alternates colour with
                    // blinkAlt. Its cell moves 10 pixels per position, so cursorPos 3 starts at x
                    // 125.
                    if (editing) {
                        if (blinkAlt) {
                            g.setColor(0xffffff);
                        } else {
                            g.setColor(0xffff00);
                        }
                        // Rows 1 to 4 sit 28 pixels apart from y 76; field 0 has its own fixed y
                        // of 48 and its own arrow positions.
                        if (focusIndex != 0) {
                            g.drawRect(95 + cursorPos * 10, 76 + (focusIndex - 1) * 28, 10, 11);
                            GameState.arrows.drawFrame(g, 0, 95 + cursorPos * 10, 76 + (focusIndex - 1) * 28 - 8);
                            GameState.arrows.drawFrame(g, 1, 95 + cursorPos * 10, 76 + (focusIndex - 1) * 28 + 14);
                        } else {
                            g.drawRect(95 + cursorPos * 10, 48, 10, 11);
                            GameState.arrows.drawFrame(g, 0, 95 + cursorPos * 10, 40);
                            GameState.arrows.drawFrame(g, 1, 95 + cursorPos * 10, 62);
                        }
                    }
                    // Only OK is offered; the editor is left through the 0x200 bit, which also
                    // saves.
                    state.drawOkSoftkey(g);
                    break;
                }
                case 11: // weapon grid, first column of weaponSettings
                    // Each grid page pairs a weaponSettings column with a slider style: screen 11
                    // edits column 0 with style 1 (nine segments, values -1 to 9), screen 15
                    // column 1 with style 2 (nine segments, 0 to 9), and screen 14 column 2 with
                    // style 0 (five segments, 0 to 5).
                    drawGridScreen(g, (byte) 1);
                    break;
                // Screens 12 and 13 show only the background and a back softkey; handleInput
                // returns both to the options screen, and screen 12 saves on the way.
                case 12:
                    g.drawImage(GameState.menuBackground, (width >> 1) - (GameState.menuBackground.getWidth() >> 1), (height >> 1) - (GameState.menuBackground.getHeight() >> 1), 20);
                    state.drawBackSoftkey(g);
                    break;
                case 13:
                    g.drawImage(GameState.menuBackground, (width >> 1) - (GameState.menuBackground.getWidth() >> 1), (height >> 1) - (GameState.menuBackground.getHeight() >> 1), 20);
                    state.drawBackSoftkey(g);
                    break;
                case 14: // weapon grid, third column of weaponSettings
                    drawGridScreen(g, (byte) 0);
                    break;
                case 15: // weapon grid, second column of weaponSettings
                    drawGridScreen(g, (byte) 2);
                    break;
                // Screen 16 draws only the back softkey over the plain fill.
                case 16:
                    state.drawBackSoftkey(g);
                    break;
                case 17: { // credits
                    g.drawImage(GameState.menuBackground, (width >> 1) - (GameState.menuBackground.getWidth() >> 1), (height >> 1) - (GameState.menuBackground.getHeight() >> 1), 20);
                    drawFlyers(g);
                    for (int line = 0; line < 3; line++) {
                        switch (line) {
                            case 0: s = GameState.texts[13]; break;
                            case 1: s = GameState.texts[1]; break;
                            case 2: s = "" + GameState.texts[2] + " " + "v" + App.version; break;
                            default: break;
                        }
                        GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), 4 + line * 15);
                    }
                    drawBox(g, 25, 60, 156, 118);
                    // The up arrow shows once the list has been scrolled.
                    if (scrollPosAlt != 0) {
                        GameState.arrows.drawFrame(g, 0, 170, 65);
                    }
                    int lastLine;
                    // Fourteen lines fit. If the window would pass the last index it is pulled
                    // back: with 20 lines and scrollPosAlt 10, lastLine 24 becomes 19 and
                    // scrollPosAlt 5. This clamp is the only upper bound, since handleInput
                    // increments the scroll freely.
                    if ((lastLine = scrollPosAlt + 14) > GameState.creditLines.length - 1) {
                        scrollPosAlt = (lastLine = GameState.creditLines.length - 1) - 14;
                    }
                    // The down arrow shows while lastLine is short of the final index.
                    if (lastLine < GameState.creditLines.length - 1) {
                        GameState.arrows.drawFrame(g, 1, 170, 168);
                    }
                    int row = 0;
                    // Lines scrollPosAlt up to lastLine - 1 are drawn 8 pixels apart.
                    for (int line = scrollPosAlt; line < lastLine; line++) {
                        GameState.smallFont.drawString(g, GameState.creditLines[line], 29, 64 + row * 8);
                        row++;
                    }
                    state.drawBackSoftkey(g);
                    break;
                }
                case 18: { // paged text screens
                    g.drawImage(GameState.menuBackground, (width >> 1) - (GameState.menuBackground.getWidth() >> 1), (height >> 1) - (GameState.menuBackground.getHeight() >> 1), 20);
                    drawFlyers(g);
                    // The page header blinks its brackets, which stand for left and right changing
                    // the page.
                    if (blinkOn) {
                        s = "< " + GameState.texts[12] + " " + (pageIndex + 1) + " >";
                    } else {
                        s = GameState.texts[12] + " " + (pageIndex + 1);
                    }
                    GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), 4);
                    drawBox(g, 25, 30, 156, 148);
                    // Each page is its own text with texts[118] appended, upper-cased and then
                    // wrapped to 135 pixels.
                    s = GameState.texts[113 + pageIndex] + GameState.texts[118];
                    s = s.toUpperCase();
                    String[] lines = GameState.wrapText(GameState.smallFont, s, 135, 900, 2);
                    if (scrollPos != 0) {
                        GameState.arrows.drawFrame(g, 0, 170, 35);
                    }
                    int lastLine;
                    // Same fourteen-line window and clamp as the credits, applied to the wrapped
                    // page and scrollPos; rows here are 10 pixels apart.
                    if ((lastLine = scrollPos + 14) > lines.length - 1) {
                        scrollPos = (lastLine = lines.length - 1) - 14;
                    }
                    if (lastLine < lines.length - 1) {
                        GameState.arrows.drawFrame(g, 1, 170, 168);
                    }
                    int row = 0;
                    for (int line = scrollPos; line < lastLine; line++) {
                        GameState.smallFont.drawString(g, lines[line], 29, 34 + row * 10);
                        row++;
                    }
                    state.drawBackSoftkey(g);
                    break;
                }
                case 19: { // tournament setup
                    g.setColor(0x670000);
                    g.fillRect(0, 0, host.screenWidth, host.screenHeight);
                    g.drawImage(GameState.setupBackground, (width >> 1) - (GameState.setupBackground.getWidth() >> 1), (height >> 1) - (GameState.setupBackground.getHeight() >> 1), 20);
                    g.setColor(0xffffff);
                    s = GameState.texts[19];
                    GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), 4);
                    // Five round rows 13 pixels apart around the screen centre, each with a
                    // checkbox. The focused row gets side arrows and, on lit blink phases, a white
                    // checkbox outline.
                    for (int row = 0; row < 5; row++) {
                        g.setColor(0x5a2f43);
                        g.fillRect(host.centerX - 55, host.centerY - 38 + row * 13 + 0, 91, 9);
                        g.setColor(0x8c8c8c);
                        g.drawRect(host.centerX - 55, host.centerY - 38 + row * 13 + 0, 91, 9);
                        g.setColor(0x5a2f43);
                        g.fillRect(host.centerX + 43, host.centerY - 40 + row * 13 + 0, 12, 12);
                        g.setColor(0x8c8c8c);
                        g.drawRect(host.centerX + 43, host.centerY - 40 + row * 13 + 0, 12, 12);
                        if (selectedRowIndex == row && blinkOn) {
                            g.setColor(0xffffff);
                            g.drawRect(host.centerX + 43, host.centerY - 40 + row * 13 + 0, 12, 12);
                        }
                        if (selectedRowIndex == row) {
                            GameState.arrows.drawFrame(g, 2, host.centerX - 60, host.centerY - 40 + row * 13 + 0);
                            GameState.arrows.drawFrame(g, 3, host.centerX + 58, host.centerY - 40 + row * 13 + 0);
                        }
                        // A tick marks each selected round: mask 5 (binary 101) ticks rounds 1 and
                        // 3.
                        if ((GameState.tournamentRounds & 1 << row) == 1 << row) {
                            g.drawImage(GameState.checkMark, host.centerX + 45, host.centerY - 38 + row * 13 + 0, 0);
                        }
                        s = GameState.texts[61] + " " + (row + 1);
                        GameState.smallFont.drawString(g, s, host.centerX - 53, host.centerY - 37 + row * 13 + 0);
                    }
                    g.setColor(0x5a2f43);
                    g.fillRect(host.centerX - 21, host.centerY + 29 + 0, 39, 26);
                    g.setColor(0x8c8c8c);
                    g.drawRect(host.centerX - 21, host.centerY + 29 + 0, 39, 26);
                    if (selectedRowIndex == 5 && blinkOn) {
                        g.setColor(0xffffff);
                        g.drawRect(host.centerX - 21, host.centerY + 29 + 0, 39, 26);
                    }
                    // Row 5 is the player-count box; focusing it switches the bottom hint from
                    // texts[29] to texts[31].
                    if (selectedRowIndex == 5) {
                        GameState.arrows.drawFrame(g, 2, host.centerX - 31, host.centerY + 39 + 0);
                        GameState.arrows.drawFrame(g, 3, host.centerX + 26, host.centerY + 39 + 0);
                        s = GameState.texts[31];
                        GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), height - 20);
                    } else {
                        s = GameState.texts[29];
                        GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), height - 20);
                    }
                    // One pip per set player bit, so mask 0x07 shows three.
                    for (int player = 0; player < 4; player++) {
                        if ((GameState.tournamentPlayers & 1 << player) == 1 << player) {
                            GameState.wormPips.drawFrame(g, 1, host.centerX - 20 + player * 5, host.centerY + 28 + 0);
                        }
                    }
                    // OK needs at least one round ticked, the same test handleInput applies before
                    // starting.
                    if (GameState.tournamentRounds > 0) {
                        state.drawOkSoftkey(g);
                    }
                    state.drawBackSoftkey(g);
                    break;
                }
                case 20: { // tournament times
                    g.setColor(0x670000);
                    g.fillRect(0, 0, host.screenWidth, host.screenHeight);
                    g.drawImage(GameState.setupBackground, (width >> 1) - (GameState.setupBackground.getWidth() >> 1), (height >> 1) - (GameState.setupBackground.getHeight() >> 1), 20);
                    g.setColor(0xffffff);
                    s = GameState.texts[67];
                    GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), 4);
                    // One row per tournament player; the array length is fixed when the tournament
                    // starts.
                    for (int player = 0; player < GameState.tournamentTimes.length; player++) {
                        drawBox(g, (width >> 1) - 62, (height >> 1) - 30 + 13 * player, 48, 11);
                        drawBox(g, (width >> 1) - 12, (height >> 1) - 30 + 13 * player, 35, 11);
                        drawBox(g, (width >> 1) + 25, (height >> 1) - 30 + 13 * player, 35, 11);
                    }
                    for (int player = 0; player < GameState.tournamentTimes.length; player++) {
                        s = state.names[player * 5];
                        GameState.smallFont.drawString(g, s, (width >> 1) - 58, (height >> 1) - 29 + 13 * player);
                        // The time column shows 120 minus the stored value, so 45 shows 75 SEC. A
                        // value of -1 shows ... and -2 shows X; those checks come after the number
                        // is built and replace it.
                        s = "" + (120 - GameState.tournamentTimes[player]) + " SEC";
                        if (GameState.tournamentTimes[player] == -1) {
                            s = "...";
                        }
                        if (GameState.tournamentTimes[player] == -2) {
                            s = "X";
                        }
                        GameState.smallFont.drawString(g, s, (width >> 1) - 9, (height >> 1) - 29 + 13 * player);
                        // One trophy per point of the player's score.
                        for (int trophy = 0; trophy < GameState.tournamentScores[player]; trophy++) {
                            g.drawImage(GameState.trophyIcon, (width >> 1) + 27 + 6 * trophy, (height >> 1) - 32 + 13 * player, 0);
                        }
                    }
                    state.drawOkSoftkey(g);
                    state.drawBackSoftkey(g);
                    break;
                }
                case 21: { // tournament ranking
                    g.setColor(0x670000);
                    g.fillRect(0, 0, host.screenWidth, host.screenHeight);
                    g.drawImage(GameState.setupBackground, (width >> 1) - (GameState.setupBackground.getWidth() >> 1), (height >> 1) - (GameState.setupBackground.getHeight() >> 1), 20);
                    g.setColor(0xffffff);
                    s = GameState.texts[68];
                    GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), 4);
                    for (int player = 0; player < GameState.tournamentTimes.length; player++) {
                        drawBox(g, (width >> 1) - 60, (height >> 1) - 30 + 13 * player, 80, 11);
                        drawBox(g, (width >> 1) + 24, (height >> 1) - 30 + 13 * player, 35, 11);
                    }
                    // Pairs of {player index, score}, so the ranking can sort by score while
                    // keeping track of whose score each is.
                    byte[][] ranking = new byte[GameState.tournamentTimes.length][2];
                    for (int player = 0; player < GameState.tournamentTimes.length; player++) {
                        ranking[player][0] = (byte) player;
                        ranking[player][1] = GameState.tournamentScores[player];
                    }
                    sortByValue(ranking);
                    for (int place = 0; place < ranking.length; place++) {
                        s = state.names[ranking[place][0] * 5];
                        // Names come from the sorted player index, so each name moves with its
                        // score to the new place.
                        GameState.smallFont.drawString(g, s, (width >> 1) - 56, (height >> 1) - 29 + 13 * place);
                        for (int trophy = 0; trophy < ranking[place][1]; trophy++) {
                            g.drawImage(GameState.trophyIcon, (width >> 1) + 26 + 6 * trophy, (height >> 1) - 32 + 13 * place, 0);
                        }
                    }
                    // A winner is named only when the top score is strictly above the second, so a
                    // shared top score shows texts[70]. Reading ranking[1] needs two players;
                    // every player mask set in this class has at least two bits.
                    if (ranking[0][1] > ranking[1][1]) {
                        s = GameState.texts[69];
                        GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), (height >> 1) + 30);
                        s = state.names[ranking[0][0] * 5];
                        GameState.smallFont.drawString(g, s, (width >> 1) - (GameState.smallFont.stringWidth(s) >> 1), (height >> 1) + 50);
                    } else {
                        s = GameState.texts[70];
                        GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), (height >> 1) + 30);
                    }
                    state.drawOkSoftkey(g);
                    break;
                }
                case 126:
                    // The splash image is drawn only for the gmgwo edition; other editions see the
                    // plain fill and the OK softkey, which returns to screen 1.
                    if (Game.edition.equals("gmgwo")) {
                        g.setColor(0xffffff);
                        g.fillRect(0, 0, host.screenWidth, host.screenHeight);
                        g.drawImage(GameState.promoSplash, (width >> 1) - (GameState.promoSplash.getWidth() >> 1), (height >> 1) - (GameState.promoSplash.getHeight() >> 1), 0);
                    }
                    state.drawOkSoftkey(g);
                    break;
                case 127: {
                    g.setColor(0);
                    g.fillRect(0, 0, host.screenWidth, host.screenHeight);
                    g.drawImage(GameState.promoBackground, (width >> 1) - (GameState.promoBackground.getWidth() >> 1), (height >> 1) - (GameState.promoBackground.getHeight() >> 1), 0);
                    String[] lines;
                    // Promo text for the current language, with language 0 for unknown values,
                    // upper-cased, wrapped and drawn like the level descriptions at the
                    // teamX[2]/teamY[2] position.
                    switch (GameState.language) {
                        case 0: lines = GameState.wrapText(GameState.smallFont, Game.promoTextLang0.toUpperCase(), 150, 70, 2); break;
                        case 1: lines = GameState.wrapText(GameState.smallFont, Game.promoTextLang1.toUpperCase(), 150, 70, 2); break;
                        case 2: lines = GameState.wrapText(GameState.smallFont, Game.promoTextLang2.toUpperCase(), 150, 70, 2); break;
                        case 3: lines = GameState.wrapText(GameState.smallFont, Game.promoTextLang3.toUpperCase(), 150, 70, 2); break;
                        case 4: lines = GameState.wrapText(GameState.smallFont, Game.promoTextLang4.toUpperCase(), 150, 70, 2); break;
                        default: lines = GameState.wrapText(GameState.smallFont, Game.promoTextLang0.toUpperCase(), 150, 70, 2); break;
                    }
                    for (int line = 0; line < lines.length - 1; line++) {
                        GameState.smallFont.drawString(g, lines[line], teamX[2] + 4, teamY[2] + 4 + line * 9);
                    }
                    state.drawOkSoftkey(g);
                    break;
                }
                default:
                    break;
            }
            // The pause overlay is drawn last, so it covers whichever screen was painted.
            if (Game.paused) {
                drawBackground(g);
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Swaps rows 2 and 3 when no neighbouring pair in the cycle 0-3, 0-1, 1-2, 2-3 shares a
     * colour. Colours 0, 1, 0, 1 have no match, so rows 2 and 3 swap, giving 0, 1, 1, 0. Colours
     * 0, 0, 1, 1 return as soon as a check finds a shared colour. Pairs 0-2 and 1-3 are not
     * compared.
     */
    private void checkRows() {
        if (GameState.teamColors[0] == GameState.teamColors[3]) {
            return;
        }
        if (GameState.teamColors[0] == GameState.teamColors[1]) {
            return;
        }
        if (GameState.teamColors[1] == GameState.teamColors[2]) {
            return;
        }
        if (GameState.teamColors[2] == GameState.teamColors[3]) {
            return;
        }
        swapRows();
    }

    /**
     * Exchanges the type, colour and size of rows 2 and 3 together, keeping each team's three
     * values aligned.
     */
    private void swapRows() {
        int type = GameState.teamTypes[3];
        int color = GameState.teamColors[3];
        int size = GameState.teamSizes[3];
        GameState.teamTypes[3] = GameState.teamTypes[2];
        GameState.teamColors[3] = GameState.teamColors[2];
        GameState.teamSizes[3] = GameState.teamSizes[2];
        GameState.teamTypes[2] = type;
        GameState.teamColors[2] = color;
        GameState.teamSizes[2] = size;
    }

    /**
     * Lets other classes pick the screen; cursors and edit flags keep their current values.
     */
    public static void setScreen(int val) {
        screen = val;
    }

    /**
     * Acts on one key event per call: when App.keyEvent is 1 it dispatches on screen, then clears
     * keyEvent so the same press is not handled twice. While Game.paused, only the 0x200 bit does
     * anything, resuming the game. Arrow values 1, 2, 4 and 8 act as up, down, left and right and
     * are matched with ==, so they work only when pressed alone; the 0x10, 0x100 and 0x200 bits
     * are tested with masks.
     */
    protected final void handleInput() {
        if (!Game.paused) {
            if (App.keyEvent == 1) {

                switch (screen) {
                    case 0:
                    case 1:
                        // Menu navigation works only outside the submenu; the submenu toggle and
                        // confirm below are checked in both states.
                        if (!inSubmenu) {
                            if (App.keys == 1) {
                                // Six-slot layout, three rows of two: up from the top row wraps to
                                // the bottom row (0 to 4, 1 to 5); otherwise it moves one row up,
                                // so 3 goes to 1.
                                if (GameState.extraMenuIcon != null) {
                                    if (selectedItem < 2) {
                                        selectedItem += 4;
                                    } else {
                                        selectedItem -= 2;
                                    }
                                } else {
                                    // Five-slot layout: both top icons go up to the centred icon
                                    // 4, the middle row goes to the icon above it, and 4 goes up
                                    // to 3.
                                    switch (selectedItem) {
                                        case 0: selectedItem = 4; break;
                                        case 1: selectedItem = 4; break;
                                        case 2: selectedItem = 0; break;
                                        case 3: selectedItem = 1; break;
                                        case 4: selectedItem = 3; break;
                                        default: break;
                                    }
                                }
                            }
                            if (App.keys == 2) {
                                // Down in the six-slot layout: the bottom row wraps to the top (4
                                // to 0, 5 to 1); otherwise it moves two slots on, so 1 goes to 3.
                                if (GameState.extraMenuIcon != null) {
                                    if (selectedItem > 3) {
                                        selectedItem -= 4;
                                    } else {
                                        selectedItem += 2;
                                    }
                                } else {
                                    // Down in the five-slot layout: the top row goes to the icon
                                    // below, the middle row to icon 4, and 4 wraps to 0.
                                    switch (selectedItem) {
                                        case 0: selectedItem = 2; break;
                                        case 1: selectedItem = 3; break;
                                        case 2: selectedItem = 4; break;
                                        case 3: selectedItem = 4; break;
                                        case 4: selectedItem = 0; break;
                                        default: break;
                                    }
                                }
                            }
                            // Left and right step through the icons in order, wrapping at 0 and at
                            // the last index, 5 or 4 depending on the layout.
                            if (App.keys == 4) {
                                if (GameState.extraMenuIcon != null) {
                                    if (selectedItem > 0) {
                                        selectedItem--;
                                    } else {
                                        selectedItem = 5;
                                    }
                                } else if (selectedItem > 0) {
                                    selectedItem--;
                                } else {
                                    selectedItem = 4;
                                }
                            }
                            if (App.keys == 8) {
                                if (GameState.extraMenuIcon != null) {
                                    if (selectedItem < 5) {
                                        selectedItem++;
                                    } else {
                                        selectedItem = 0;
                                    }
                                } else if (selectedItem < 4) {
                                    selectedItem++;
                                } else {
                                    selectedItem = 0;
                                }
                            }
                        }
                        // Each event with this bit flips the submenu, so a second press returns to
                        // normal navigation.
                        if ((App.keys & 0x100) == 256) {
                            if (inSubmenu) {
                                inSubmenu = false;
                            } else {
                                inSubmenu = true;
                            }
                        }
                        // Confirm accepts either the 0x10 or the 0x200 bit.
                        if ((App.keys & 0x10) == 16 || (App.keys & 0x10) == 16 || (App.keys & 0x200) == 512) {
                            if (!inSubmenu) {
                                switch (selectedItem) {
                                    // Opening screens 2 and 3 first puts their cursor on choice 0;
                                    // options, paged text and credits keep their own cursor
                                    // values.
                                    case 0: selectedOption = 0; screen = 2; break;
                                    case 1: selectedSubOption = 0; screen = 3; break;
                                    case 2: screen = 5; break;
                                    case 3: screen = 18; break;
                                    case 4: screen = 17; break;
                                    case 5:
                                        // When the promo link is switched off, the extra icon
                                        // opens screen 126. Otherwise the URL for the current
                                        // language, language 0 for unknown values, is requested
                                        // and the app quits, including when the request throws.
                                        if (Game.promoLinkEnabled.equals("FALSE")) {
                                            screen = 126;
                                            break;
                                        }
                                        try {
                                            switch (GameState.language) {
                                                case 0:
                                                    ((MIDlet) host.midlet).platformRequest(Game.promoUrlLang0);
                                                    break;
                                                case 1:
                                                    ((MIDlet) host.midlet).platformRequest(Game.promoUrlLang1);
                                                    break;
                                                case 2:
                                                    ((MIDlet) host.midlet).platformRequest(Game.promoUrlLang2);
                                                    break;
                                                case 3:
                                                    ((MIDlet) host.midlet).platformRequest(Game.promoUrlLang3);
                                                    break;
                                                case 4:
                                                    ((MIDlet) host.midlet).platformRequest(Game.promoUrlLang4);
                                                    break;
                                                default:
                                                    ((MIDlet) host.midlet).platformRequest(Game.promoUrlLang0);
                                                    break;
                                            }
                                            host.quit();
                                        } catch (Exception ex) {
                                            host.quit();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                // Confirming while the submenu is open asks the host to exit.
                                host.exitRequested = true;
                            }
                        }
                        break;
                    case 2:
                        // Up and down move between the grid rows by two with wrap-around, so 3
                        // goes to 1 and 0 goes to 2; left and right step 0 to 3 in order, also
                        // wrapping.
                        if (App.keys == 1) {
                            if (selectedOption < 2) {
                                selectedOption += 2;
                            } else {
                                selectedOption -= 2;
                            }
                        }
                        if (App.keys == 2) {
                            if (selectedOption > 1) {
                                selectedOption -= 2;
                            } else {
                                selectedOption += 2;
                            }
                        }
                        if (App.keys == 4) {
                            if (selectedOption > 0) {
                                selectedOption--;
                            } else {
                                selectedOption = 3;
                            }
                        }
                        if (App.keys == 8) {
                            if (selectedOption < 3) {
                                selectedOption++;
                            } else {
                                selectedOption = 0;
                            }
                        }
                        if ((App.keys & 0x10) == 16 || (App.keys & 0x10) == 16 || (App.keys & 0x200) == 512) {
                            switch (selectedOption) {
                                // Option 0 starts a quick match at once and is not locked in the
                                // demo edition. It sets a random difficulty and landscapeChoice
                                // -1, then row 0 type 0 with four worms against row 1 type 8 with
                                // four worms, before control passes to engine state 11.
                                case 0:
                                    GameState.miniGolfMode = false;
                                    GameState.singleFightMode = false;
                                    GameState.tutorialMode = false;
                                    GameState.tournamentMode = false;
                                    GameState.landscapeChoice = -1;
                                    // A coin flip from state.randomInt sets the quick match's
                                    // difficulty.
                                    if (state.randomInt(0, 1) == 1) {
                                        GameState.difficultyHigh = true;
                                    } else {
                                        GameState.difficultyHigh = false;
                                    }
                                    // resetTeams clears all rows before rows 0 and 1 are filled,
                                    // so rows 2 and 3 keep the cleared values.
                                    GameState.resetTeams();
                                    GameState.teamTypes[0] = 0;
                                    GameState.teamSizes[0] = 4;
                                    GameState.teamTypes[1] = 8;
                                    GameState.teamSizes[1] = 4;
                                    host.engineState = 11;
                                    break;
                                // Options 1 to 3 do nothing in the demo edition.
                                case 1:
                                    if (!Game.edition.equals("demo")) {
                                        GameState.miniGolfMode = false;
                                        GameState.singleFightMode = true;
                                        GameState.tutorialMode = false;
                                        GameState.tournamentMode = false;
                                        // resetFlags moves each mode's level to its highest
                                        // unlocked level before the level screen opens.
                                        resetFlags();
                                        GameState.resetTeams();
                                        screen = 7;
                                    }
                                    break;
                                case 2:
                                    if (!Game.edition.equals("demo")) {
                                        GameState.miniGolfMode = true;
                                        GameState.singleFightMode = false;
                                        GameState.tutorialMode = false;
                                        GameState.tournamentMode = false;
                                        resetFlags();
                                        GameState.resetTeams();
                                        screen = 6;
                                    }
                                    break;
                                case 3:
                                    if (!Game.edition.equals("demo")) {
                                        GameState.singleFightMode = false;
                                        GameState.miniGolfMode = false;
                                        GameState.tutorialMode = true;
                                        GameState.tournamentMode = false;
                                        resetFlags();
                                        GameState.resetTeams();
                                        // setupStartRows reads the tutorialLevel just chosen by
                                        // resetFlags and needs the rows already cleared by
                                        // resetTeams, so these three calls must stay in this
                                        // order.
                                        setupStartRows();
                                        screen = 8;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Back goes to screen 1, not 0, and reset clears every cursor.
                        if ((App.keys & 0x100) == 256) {
                            screen = 1;
                            reset();
                        }
                        break;
                    case 3:
                        // Left and right wrap the choice between 0 and 1; the byte drops to -1
                        // before it is wrapped.
                        if (App.keys == 4 && --selectedSubOption < 0) {
                            selectedSubOption = 1;
                        }
                        if (App.keys == 8 && ++selectedSubOption > 1) {
                            selectedSubOption = 0;
                        }
                        // In the demo edition confirm is ignored on this screen.
                        if (((App.keys & 0x10) == 16 || (App.keys & 0x10) == 16 || (App.keys & 0x200) == 512)
                                && !Game.edition.equals("demo")) {
                            switch (selectedSubOption) {
                                case 0:
                                    GameState.miniGolfMode = false;
                                    GameState.singleFightMode = false;
                                    GameState.tutorialMode = false;
                                    GameState.tournamentMode = false;
                                    // Rows are cleared before resetFlags reseeds usedDigitsMask
                                    // from row 0's type, so the mask reflects the cleared line-up.
                                    GameState.resetTeams();
                                    resetFlags();
                                    // A normal match starts at landscape 0 with focus on field 1,
                                    // the second team row; edit keys never change field 0.
                                    GameState.landscapeChoice = 0;
                                    selectedIndex = 1;
                                    screen = 4;
                                    break;
                                case 1:
                                    GameState.miniGolfMode = false;
                                    GameState.singleFightMode = false;
                                    GameState.tutorialMode = false;
                                    GameState.tournamentMode = true;
                                    // initState returns the tournament to its defaults before the
                                    // setup screen opens.
                                    initState();
                                    GameState.resetTeams();
                                    selectedRowIndex = 0;
                                    screen = 19;
                                    break;
                                default:
                                    break;
                            }
                        }
                        if ((App.keys & 0x100) == 256) {
                            screen = 1;
                            reset();
                        }
                        break;
                    case 4:
                        // Outside edit mode each arrow moves to the navTable neighbour: from field
                        // 1, down goes to 2 and right to 9.
                        if (!editMode) {
                            if (App.keys == 1) {
                                selectedIndex = navTable[selectedIndex][0];
                            }
                            if (App.keys == 2) {
                                selectedIndex = navTable[selectedIndex][1];
                            }
                            if (App.keys == 4) {
                                selectedIndex = navTable[selectedIndex][2];
                            }
                            if (App.keys == 8) {
                                selectedIndex = navTable[selectedIndex][3];
                            }
                        } else {
                            // In edit mode up calls cycleDigitDown and down calls cycleDigitUp;
                            // left and right do nothing, and field 0 cannot be changed.
                            if ((App.keys == 1 || App.keys == 1) && selectedIndex != 0) {
                                cycleDigitDown();
                            }
                            if ((App.keys == 2 || App.keys == 2) && selectedIndex != 0) {
                                cycleDigitUp();
                            }
                        }
                        // Only the 0x10 bit acts on fields here; the 0x200 bit starts the match
                        // below.
                        if ((App.keys & 0x10) == 16 || (App.keys & 0x10) == 16) {
                            switch (selectedIndex) {
                                case 8: // colour boxes
                                case 9:
                                case 10:
                                case 11:
                                    // Colours cycle 0 to 3 for the row given by the field id minus
                                    // 8.
                                    if (++GameState.teamColors[selectedIndex - 8] >= 4) {
                                        GameState.teamColors[selectedIndex - 8] = 0;
                                    }
                                    break;
                                case 12: // team sizes
                                case 13:
                                case 14:
                                case 15:
                                    // While fewer than nine worms are used, the size rises by one
                                    // and wraps from 4 to 1, so the total reaches at most nine.
                                    // Once nine are used, a size of 2 or more drops to 1: sizes 4,
                                    // 4, 1, 0 with row 0 selected become 1, 4, 1, 0.
                                    if (GameState.teamSizes[0] + GameState.teamSizes[1] + GameState.teamSizes[2] + GameState.teamSizes[3] < 9) {
                                        if (++GameState.teamSizes[selectedIndex - 12] >= 5) {
                                            GameState.teamSizes[selectedIndex - 12] = 1;
                                        }
                                        break;
                                    }
                                    if (GameState.teamSizes[selectedIndex - 12] >= 2) {
                                        GameState.teamSizes[selectedIndex - 12] = 1;
                                    }
                                    break;
                                case 17:
                                    // The difficulty simply flips between its two settings.
                                    GameState.difficultyHigh = !GameState.difficultyHigh;
                                    break;
                                case 18:
                                    // Style choices wrap after six, six and three values, matching
                                    // the image blocks drawMenu reads; landscapes wrap after four.
                                    if (++GameState.styleChoiceA >= 6) {
                                        GameState.styleChoiceA = 0;
                                    }
                                    break;
                                case 19:
                                    if (++GameState.styleChoiceB >= 6) {
                                        GameState.styleChoiceB = 0;
                                    }
                                    break;
                                case 20:
                                    if (++GameState.styleChoiceC >= 3) {
                                        GameState.styleChoiceC = 0;
                                    }
                                    break;
                                case 21:
                                    if (++GameState.landscapeChoice >= 4) {
                                        GameState.landscapeChoice = 0;
                                    }
                                    break;
                                default:
                                    // Fields without an action of their own toggle edit mode; of
                                    // the fields navTable can reach, these are team rows 1 to 3.
                                    editMode = !editMode;
                                    break;
                            }
                        }
                        // The 0x200 bit starts the match only for a valid line-up. checkRows may
                        // first swap rows 2 and 3, then Battle.phase is set to 0 and control
                        // passes to engine state 11.
                        if ((App.keys & 0x200) == 512 && isTeamValid()) {
                            checkRows();
                            Battle.phase = 0;
                            host.engineState = 11;
                        }
                        // Back leaves edit mode and returns to the multiplayer screen.
                        if ((App.keys & 0x100) == 256) {
                            editMode = false;
                            screen = 3;
                            reset();
                        }
                        break;
                    case 5:
                        // Up and down wrap selectedRow between 0 and 2.
                        if (App.keys == 1) {
                            if (selectedRow == 0) {
                                selectedRow = 2;
                            } else {
                                selectedRow--;
                            }
                        }
                        if (App.keys == 2) {
                            if (selectedRow == 2) {
                                selectedRow = 0;
                            } else {
                                selectedRow++;
                            }
                        }
                        if ((App.keys & 0x100) == 256) {
                            screen = 1;
                            reset();
                        }
                        // Nothing below runs unless a confirm bit is set.
                        if ((App.keys & 0x200) != 512 && (App.keys & 0x10) != 16 && (App.keys & 0x10) != 16) {
                            break;
                        }
                        // Name editing and weapon settings are unavailable in the demo edition;
                        // the sound row is handled outside this check.
                        if (!Game.edition.equals("demo")) {
                            if (selectedRow == 0) {
                                // pad every name to eight characters for the editor
                                for (int name = 0; name < 5; name++) {
                                    // Each buffer becomes eight spaces with the stored name copied
                                    // over its start, so BOB becomes BOB followed by five spaces.
                                    teamNames[name] = "";
                                    for (int pos = 0; pos < 8; pos++) {
                                        teamNames[name] = teamNames[name] + " ";
                                    }
                                    char[] chars = teamNames[name].toCharArray();
                                    for (int pos = 0; pos < state.names[name].length(); pos++) {
                                        chars[pos] = state.names[name].charAt(pos);
                                    }
                                    teamNames[name] = new String(chars);
                                }
                            }
                            if (selectedRow == 0) {
                                screen = 10;
                            }
                            if (selectedRow == 1) {
                                // The weapon grid opens on screen 11 with column 0 loaded and
                                // focus on the page header.
                                screen = 11;
                                fillGrid((byte) 0);
                                gridRow = 0;
                            }
                        }
                        // Confirm on row 2 either turns sound off and stops playback, or turns it
                        // on and plays sound 23 unless the game is paused.
                        if (selectedRow == 2 && ((App.keys & 0x200) == 512 || (App.keys & 0x10) == 16 || App.keys == 5)) {
                            if (GameState.soundOn) {
                                GameState.soundOn = false;
                                state.sound.stop();
                                // The break leaves the case, so switching sound off never goes on
                                // to switch it back on.
                                break;
                            }
                            GameState.soundOn = true;
                            if (!Game.paused) {
                                state.sound.play(23);
                            }
                        }
                        break;
                    case 6:
                        // Left and right step the level through 1 to 12 with wrap-around; locked
                        // levels can still be browsed.
                        if (App.keys == 4 && --GameState.miniGolfLevel < 1) {
                            GameState.miniGolfLevel = 12;
                        }
                        if (App.keys == 8 && ++GameState.miniGolfLevel > 12) {
                            GameState.miniGolfLevel = 1;
                        }
                        if ((App.keys & 0x100) == 256) {
                            screen = 2;
                            reset();
                        }
                        // Confirm starts only an unlocked level, using the same bit test as the
                        // draw code; resetTeams clears the rows before setupTeams fills them for
                        // that level.
                        if (((App.keys & 0x10) == 16 || (App.keys & 0x10) == 16 || (App.keys & 0x200) == 512)
                                && (GameState.miniGolfUnlocked & 1 << GameState.miniGolfLevel - 1) == 1 << GameState.miniGolfLevel - 1) {
                            GameState.singleFightMode = false;
                            GameState.miniGolfMode = true;
                            GameState.tutorialMode = false;
                            GameState.tournamentMode = false;
                            GameState.resetTeams();
                            // setupTeams chooses rows by miniGolfLevel, which the keys above keep
                            // within 1 to 12.
                            setupTeams();
                            host.engineState = 11;
                        }
                        break;
                    case 7:
                        if (App.keys == 4 && --GameState.singleFightLevel < 1) {
                            GameState.singleFightLevel = 12;
                        }
                        if (App.keys == 8 && ++GameState.singleFightLevel > 12) {
                            GameState.singleFightLevel = 1;
                        }
                        if ((App.keys & 0x100) == 256) {
                            screen = 2;
                            reset();
                        }
                        if (((App.keys & 0x10) == 16 || (App.keys & 0x10) == 16 || (App.keys & 0x200) == 512)
                                && (GameState.singleFightUnlocked & 1 << GameState.singleFightLevel - 1) == 1 << GameState.singleFightLevel - 1) {
                            // Single fight is always one type 0 worm against three type 8 worms,
                            // whatever the level.
                            GameState.singleFightMode = true;
                            GameState.miniGolfMode = false;
                            GameState.tutorialMode = false;
                            GameState.tournamentMode = false;
                            GameState.teamTypes[0] = 0;
                            GameState.teamSizes[0] = 1;
                            GameState.teamTypes[1] = 8;
                            GameState.teamSizes[1] = 3;
                            host.engineState = 11;
                        }
                        break;
                    case 8:
                        // Tutorial levels run 1 to 20, and the rows are rebuilt on each change so
                        // screen 8 previews the chosen level.
                        if (App.keys == 4) {
                            if (--GameState.tutorialLevel < 1) {
                                GameState.tutorialLevel = 20;
                            }
                            GameState.resetTeams();
                            setupStartRows();
                        }
                        if (App.keys == 8) {
                            if (++GameState.tutorialLevel > 20) {
                                GameState.tutorialLevel = 1;
                            }
                            GameState.resetTeams();
                            setupStartRows();
                        }
                        if ((App.keys & 0x100) == 256) {
                            screen = 2;
                            reset();
                        }
                        if (((App.keys & 0x10) == 16 || (App.keys & 0x10) == 16 || (App.keys & 0x200) == 512)
                                && (GameState.tutorialUnlocked & 1 << GameState.tutorialLevel - 1) == 1 << GameState.tutorialLevel - 1) {
                            GameState.singleFightMode = false;
                            GameState.miniGolfMode = false;
                            GameState.tutorialMode = true;
                            GameState.tournamentMode = false;
                            GameState.resetTeams();
                            // The rows are rebuilt for the chosen level right before play starts.
                            setupStartRows();
                            host.engineState = 11;
                        }
                        break;
                    case 9:
                        // Back returns to tournament setup rather than to the multiplayer screen.
                        if ((App.keys & 0x100) == 256) {
                            screen = 19;
                            reset();
                        }
                        if ((App.keys & 0x10) == 16 || (App.keys & 0x10) == 16 || (App.keys & 0x200) == 512) {
                            GameState.singleFightMode = false;
                            GameState.miniGolfMode = false;
                            GameState.tutorialMode = false;
                            GameState.tournamentMode = true;
                            host.engineState = 11;
                        }
                        break;
                    case 10:
                        // Without editing, up and down move the focus through 0 to 4 with
                        // wrap-around.
                        if (!editing) {
                            if (App.keys == 1 && --focusIndex < 0) {
                                focusIndex = 4;
                            }
                            if (App.keys == 2 && ++focusIndex > 4) {
                                focusIndex = 0;
                            }
                        } else {
                            // letters cycle through space, 0-9 and A-Z
                            if (App.keys == 1) {
                                // Up steps forward through space, 0 to 9, A to Z and back to
                                // space: after Z comes space, space plus one ('!') becomes 0, and
                                // 9 plus one (':') jumps to A.
                                char next = (char) (teamNames[focusIndex].charAt(cursorPos) + 1);
                                if (next > 'Z') {
                                    next = ' ';
                                }
                                if (next == '!') {
                                    next = '0';
                                }
                                if (next > '9' && next < 'A') {
                                    next = 'A';
                                }
                                char[] chars = teamNames[focusIndex].toCharArray();
                                chars[cursorPos] = next;
                                teamNames[focusIndex] = new String(chars);
                            }
                            if (App.keys == 2) {
                                // Down walks the same cycle backwards: A minus one ('@') becomes
                                // 9, 0 minus one ('/') becomes space, and space minus one (code
                                // 31) wraps to Z.
                                char next = (char) (teamNames[focusIndex].charAt(cursorPos) - 1);
                                if (next < 'A' && next > '9') {
                                    next = '9';
                                }
                                if (next < '0' && next > ' ') {
                                    next = ' ';
                                }
                                if (next == '\u001f') {
                                    next = 'Z';
                                }
                                char[] chars = teamNames[focusIndex].toCharArray();
                                chars[cursorPos] = next;
                                teamNames[focusIndex] = new String(chars);
                            }
                            // Left and right clamp at positions 0 and 7.
                            if (App.keys == 4 && --cursorPos < 0) {
                                cursorPos = 0;
                            }
                            if (App.keys == 8 && ++cursorPos > 7) {
                                cursorPos = 7;
                            }
                        }
                        // The 0x200 bit writes each buffer back to state.names, trimmed after its
                        // last non-space: BOB followed by spaces becomes BOB. Position 0 is not
                        // scanned, so a blank buffer still keeps one character.
                        if ((App.keys & 0x200) == 512) {
                            for (int name = 0; name < 5; name++) {
                                int lastChar = 0;
                                for (int pos = 7; pos > 0; pos--) {
                                    if (teamNames[name].charAt(pos) != ' ') {
                                        lastChar = pos;
                                        break;
                                    }
                                }
                                // substring(0, lastChar + 1) keeps every character up to and
                                // including the last non-space.
                                state.names[name] = teamNames[name].substring(0, lastChar + 1);
                            }
                            editing = false;
                            screen = 5;
                            // Saving runs on a new thread, so handleInput returns without waiting
                            // for saveSettings.
                            new Thread(new Runnable() {
                                public final void run() {
                                    GameMenu.callSave(GameMenu.this);
                                }
                            }).start();
                            reset();
                        }
                        // The 0x10 bit toggles editing; entering edit mode puts the cursor on the
                        // first character.
                        if ((App.keys & 0x10) == 16 || (App.keys & 0x10) == 16) {
                            if (!editing) {
                                cursorPos = 0;
                                editing = true;
                            } else {
                                editing = false;
                            }
                        }
                        break;
                    case 11:
                        // Focus wraps through 0 to 12: the header plus twelve rows.
                        if (App.keys == 1) {
                            --gridRow;
                            if (gridRow < 0) {
                                gridRow = 12;
                            }
                        }
                        if (App.keys == 2) {
                            ++gridRow;
                            if (gridRow > 12) {
                                gridRow = 0;
                            }
                        }
                        // Left on a row lowers its value, wrapping from below -1 to 9. On the
                        // header it stores this page into column 0 of weaponSettings and loads
                        // screen 15.
                        if (App.keys == 4) {
                            if (gridRow != 0) {
                                grid[gridRow - 1][2]--;
                                if (grid[gridRow - 1][2] < -1) {
                                    grid[gridRow - 1][2] = 9;
                                }
                            } else {
                                screen = 15;
                                // The write-back mirrors fillGrid: grid row 1 goes to
                                // weaponSettings row 12, grid row 0 to row 13, and grid rows 2 to
                                // 11 to the same rows. weaponSettings rows 0 and 1 are not
                                // touched.
                                GameState.weaponSettings[12][0] = (byte) grid[1][2];
                                GameState.weaponSettings[13][0] = (byte) grid[0][2];
                                for (int row = 2; row < 12; row++) {
                                    GameState.weaponSettings[row][0] = (byte) grid[row][2];
                                }
                                // Page 2 loads column 1, the column screen 15 edits.
                                fillGrid((byte) 2);
                            }
                        }
                        // Right raises the value, wrapping from above 9 to -1. On the header it
                        // stores the page and moves to screen 14, so the page order going right is
                        // 11, 14, 15 and back to 11.
                        if (App.keys == 8) {
                            if (gridRow != 0) {
                                grid[gridRow - 1][2]++;
                                if (grid[gridRow - 1][2] > 9) {
                                    grid[gridRow - 1][2] = -1;
                                }
                            } else {
                                screen = 14;
                                GameState.weaponSettings[12][0] = (byte) grid[1][2];
                                GameState.weaponSettings[13][0] = (byte) grid[0][2];
                                for (int row = 2; row < 12; row++) {
                                    GameState.weaponSettings[row][0] = (byte) grid[row][2];
                                }
                                fillGrid((byte) 1);
                            }
                        }
                        // The 0x200 bit stores the page, returns to options and saves in the
                        // background.
                        if ((App.keys & 0x200) == 512) {
                            GameState.weaponSettings[12][0] = (byte) grid[1][2];
                            GameState.weaponSettings[13][0] = (byte) grid[0][2];
                            for (int row = 2; row < 12; row++) {
                                GameState.weaponSettings[row][0] = (byte) grid[row][2];
                            }
                            goToLoading();
                            new Thread(new Runnable() {
                                public final void run() {
                                    GameMenu.callSave(GameMenu.this);
                                }
                            }).start();
                        }
                        break;
                    case 12:
                        if ((App.keys & 0x100) == 256) {
                            screen = 5;
                            saveData();
                            reset();
                        }
                        break;
                    case 13:
                        if ((App.keys & 0x100) == 256) {
                            screen = 5;
                            reset();
                        }
                        break;
                    case 14:
                        if (App.keys == 1) {
                            --gridRow;
                            if (gridRow < 0) {
                                gridRow = 12;
                            }
                        }
                        if (App.keys == 2) {
                            ++gridRow;
                            if (gridRow > 12) {
                                gridRow = 0;
                            }
                        }
                        // Screen 14 values run 0 to 5, matching its five-segment slider; on the
                        // header, left goes to screen 11 and right to screen 15, storing column 2
                        // first.
                        if (App.keys == 4) {
                            if (gridRow != 0) {
                                grid[gridRow - 1][2]--;
                                if (grid[gridRow - 1][2] < 0) {
                                    grid[gridRow - 1][2] = 5;
                                }
                            } else {
                                screen = 11;
                                GameState.weaponSettings[12][2] = (byte) grid[1][2];
                                GameState.weaponSettings[13][2] = (byte) grid[0][2];
                                for (int row = 2; row < 12; row++) {
                                    GameState.weaponSettings[row][2] = (byte) grid[row][2];
                                }
                                fillGrid((byte) 0);
                            }
                        }
                        if (App.keys == 8) {
                            if (gridRow != 0) {
                                grid[gridRow - 1][2]++;
                                if (grid[gridRow - 1][2] > 5) {
                                    grid[gridRow - 1][2] = 0;
                                }
                            } else {
                                screen = 15;
                                GameState.weaponSettings[12][2] = (byte) grid[1][2];
                                GameState.weaponSettings[13][2] = (byte) grid[0][2];
                                for (int row = 2; row < 12; row++) {
                                    GameState.weaponSettings[row][2] = (byte) grid[row][2];
                                }
                                fillGrid((byte) 2);
                            }
                        }
                        if ((App.keys & 0x200) == 512) {
                            GameState.weaponSettings[12][2] = (byte) grid[1][2];
                            GameState.weaponSettings[13][2] = (byte) grid[0][2];
                            for (int row = 2; row < 12; row++) {
                                GameState.weaponSettings[row][2] = (byte) grid[row][2];
                            }
                            goToLoading();
                            new Thread(new Runnable() {
                                public final void run() {
                                    GameMenu.callSave(GameMenu.this);
                                }
                            }).start();
                        }
                        break;
                    case 15:
                        if (App.keys == 1) {
                            --gridRow;
                            if (gridRow < 0) {
                                gridRow = 12;
                            }
                        }
                        if (App.keys == 2) {
                            ++gridRow;
                            if (gridRow > 12) {
                                gridRow = 0;
                            }
                        }
                        // Screen 15 values run 0 to 9; on the header, left goes to screen 14 and
                        // right to screen 11, storing column 1 first.
                        if (App.keys == 4) {
                            if (gridRow != 0) {
                                grid[gridRow - 1][2]--;
                                if (grid[gridRow - 1][2] < 0) {
                                    grid[gridRow - 1][2] = 9;
                                }
                            } else {
                                screen = 14;
                                GameState.weaponSettings[12][1] = (byte) grid[1][2];
                                GameState.weaponSettings[13][1] = (byte) grid[0][2];
                                for (int row = 2; row < 12; row++) {
                                    GameState.weaponSettings[row][1] = (byte) grid[row][2];
                                }
                                fillGrid((byte) 1);
                            }
                        }
                        if (App.keys == 8) {
                            if (gridRow != 0) {
                                grid[gridRow - 1][2]++;
                                if (grid[gridRow - 1][2] > 9) {
                                    grid[gridRow - 1][2] = 0;
                                }
                            } else {
                                screen = 11;
                                GameState.weaponSettings[12][1] = (byte) grid[1][2];
                                GameState.weaponSettings[13][1] = (byte) grid[0][2];
                                for (int row = 2; row < 12; row++) {
                                    GameState.weaponSettings[row][1] = (byte) grid[row][2];
                                }
                                fillGrid((byte) 0);
                            }
                        }
                        if ((App.keys & 0x200) == 512) {
                            GameState.weaponSettings[12][1] = (byte) grid[1][2];
                            GameState.weaponSettings[13][1] = (byte) grid[0][2];
                            for (int row = 2; row < 12; row++) {
                                GameState.weaponSettings[row][1] = (byte) grid[row][2];
                            }
                            goToLoading();
                            new Thread(new Runnable() {
                                public final void run() {
                                    GameMenu.callSave(GameMenu.this);
                                }
                            }).start();
                        }
                        break;
                    case 16:
                        // Screen 16 calls saveData on every key event, whether or not the event
                        // leaves for options.
                        if ((App.keys & 0x200) == 512) {
                            screen = 5;
                            reset();
                        }
                        saveData();
                        break;
                    case 17:
                        // Up stops at 0; down has no bound here, and drawMenu clamps it.
                        if (App.keys == 1) {
                            --scrollPosAlt;
                            if (scrollPosAlt < 0) {
                                scrollPosAlt = 0;
                            }
                        }
                        if (App.keys == 2) {
                            ++scrollPosAlt;
                        }
                        if ((App.keys & 0x100) == 256) {
                            scrollPosAlt = 0;
                            screen = 1;
                            reset();
                        }
                        break;
                    case 18:
                        if (App.keys == 1) {
                            --scrollPos;
                            if (scrollPos < 0) {
                                scrollPos = 0;
                            }
                        }
                        if (App.keys == 2) {
                            ++scrollPos;
                        }
                        // Changing page returns to the top; pages wrap through 0 to 3.
                        if (App.keys == 4) {
                            scrollPos = 0;
                            --pageIndex;
                            if (pageIndex < 0) {
                                pageIndex = 3;
                            }
                        }
                        if (App.keys == 8) {
                            scrollPos = 0;
                            ++pageIndex;
                            if (pageIndex > 3) {
                                pageIndex = 0;
                            }
                        }
                        // Back resets page and scroll, so the screen reopens at page 1.
                        if ((App.keys & 0x100) == 256) {
                            pageIndex = 0;
                            scrollPos = 0;
                            screen = 1;
                            reset();
                        }
                        break;
                    case 19:
                        // Rows wrap through 0 to 5.
                        if (App.keys == 1 && --selectedRowIndex < 0) {
                            selectedRowIndex = 5;
                        }
                        if (App.keys == 2 && ++selectedRowIndex > 5) {
                            selectedRowIndex = 0;
                        }
                        // On a round row, left and right both toggle that round's bit. On row 5,
                        // left shrinks the player mask from 0x0F to 0x07 to 0x03 and right grows
                        // it the other way, stopping at either end, so two to four players take
                        // part.
                        if (App.keys == 4) {
                            if (selectedRowIndex < 5) {
                                if ((GameState.tournamentRounds & 1 << selectedRowIndex) == 1 << selectedRowIndex) {
                                    GameState.tournamentRounds &= ~(1 << selectedRowIndex);
                                } else {
                                    GameState.tournamentRounds |= 1 << selectedRowIndex;
                                }
                            } else if (GameState.tournamentPlayers == 0x0F) {
                                GameState.tournamentPlayers = 0x07;
                            } else if (GameState.tournamentPlayers == 0x07) {
                                GameState.tournamentPlayers = 0x03;
                            }
                        }
                        if (App.keys == 8) {
                            if (selectedRowIndex < 5) {
                                if ((GameState.tournamentRounds & 1 << selectedRowIndex) == 1 << selectedRowIndex) {
                                    GameState.tournamentRounds &= ~(1 << selectedRowIndex);
                                } else {
                                    GameState.tournamentRounds |= 1 << selectedRowIndex;
                                }
                            } else if (GameState.tournamentPlayers == 0x03) {
                                GameState.tournamentPlayers = 0x07;
                            } else if (GameState.tournamentPlayers == 0x07) {
                                GameState.tournamentPlayers = 0x0F;
                            }
                        }
                        if ((App.keys & 0x100) == 256) {
                            screen = 3;
                            reset();
                        }
                        if (GameState.tournamentRounds > 0
                                && ((App.keys & 0x10) == 16 || (App.keys & 0x10) == 16 || (App.keys & 0x200) == 512)) {
                            // Counts the set player bits, so 0x07 gives three, to size the time
                            // and score arrays.
                            int playerCount = 0;
                            for (int player = 0; player < 4; player++) {
                                if ((GameState.tournamentPlayers & 1 << player) == 1 << player) {
                                    playerCount++;
                                }
                            }
                            // The new arrays replace the two-entry defaults, one slot per chosen
                            // player.
                            GameState.tournamentTimes = new int[playerCount];
                            GameState.tournamentScores = new byte[playerCount];
                            for (int player = 0; player < GameState.tournamentTimes.length; player++) {
                                // -1 marks a time not yet set, shown as ... on screen 20.
                                GameState.tournamentTimes[player] = -1;
                                GameState.tournamentScores[player] = 0;
                            }
                            // start at the first selected round
                            GameState.tournamentRound = 1;
                            // Advances from round 1 to the first ticked round in at most five
                            // steps: mask binary 10100 stops at round 3.
                            for (int round = 0; round < 5 && (GameState.tournamentRounds & 1 << GameState.tournamentRound - 1) != 1 << GameState.tournamentRound - 1; round++) {
                                GameState.tournamentRound++;
                            }
                            // decideNext shows the times screen, or the ranking once
                            // GameState.tournamentFinished reports a non-zero value.
                            decideNext();
                        }
                        break;
                    case 20:
                        // Back returns to the multiplayer screen; confirm opens the round screen.
                        if ((App.keys & 0x100) == 256) {
                            screen = 3;
                            reset();
                        }
                        if ((App.keys & 0x10) == 16 || (App.keys & 0x10) == 16 || (App.keys & 0x200) == 512) {
                            screen = 9;
                        }
                        break;
                    case 21:
                        // Leaving the ranking restores the tournament defaults through initState.
                        if ((App.keys & 0x10) == 16 || (App.keys & 0x10) == 16 || (App.keys & 0x200) == 512) {
                            screen = 3;
                            reset();
                            initState();
                        }
                        break;
                    case 126:
                        if ((App.keys & 0x10) == 16 || (App.keys & 0x10) == 16 || (App.keys & 0x200) == 512) {
                            screen = 1;
                            reset();
                        }
                        break;
                    case 127:
                        // Only a confirm bit acts here. With the promo link off the app quits at
                        // once; otherwise it requests the language's URL and then quits, whether
                        // or not the request throws.
                        if ((App.keys & 0x10) != 16 && (App.keys & 0x10) != 16 && (App.keys & 0x200) != 512) {
                            break;
                        }
                        if (Game.promoLinkEnabled.equals("FALSE")) {
                            host.quit();
                            break;
                        }
                        try {
                            switch (GameState.language) {
                                case 0:
                                    ((MIDlet) host.midlet).platformRequest(Game.promoUrlLang0);
                                    break;
                                case 1:
                                    ((MIDlet) host.midlet).platformRequest(Game.promoUrlLang1);
                                    break;
                                case 2:
                                    ((MIDlet) host.midlet).platformRequest(Game.promoUrlLang2);
                                    break;
                                case 3:
                                    ((MIDlet) host.midlet).platformRequest(Game.promoUrlLang3);
                                    break;
                                case 4:
                                    ((MIDlet) host.midlet).platformRequest(Game.promoUrlLang4);
                                    break;
                                default:
                                    ((MIDlet) host.midlet).platformRequest(Game.promoUrlLang0);
                                    break;
                            }
                            host.quit();
                        } catch (Exception ex) {
                            host.quit();
                        }
                        break;
                    default:
                        break;
                }
                // Cleared after every screen, so each event is handled by one call only.
                App.keyEvent = 0;
            }
        } else if (App.keyEvent == 1) {
            // While paused only the 0x200 bit is read, and the event is still cleared.
            if ((App.keys & 0x200) == 512) {
                host.resume();
            }
            App.keyEvent = 0;
        }
    }

    /**
     * Returns to the options screen, screen 5, and resets the cursors; the weapon pages call it
     * after storing their values.
     */
    private void goToLoading() {
        screen = 5;
        reset();
    }

    /**
     * Moves the selected row's team type up to the next type no other row holds, wrapping from 9
     * to 0, then frees the old type's bit and marks the new one. An empty row stays empty while
     * nine worms are in use. Type 9 is never marked, so the loop stops at 9 at the latest. With
     * rows of type 0 and 4 and row 1 moved up, type 5 is free, so bit 4 clears and bit 5 is set.
     */
    private void cycleDigitUp() {
        if ((GameState.teamSizes[0] + GameState.teamSizes[1] + GameState.teamSizes[2] + GameState.teamSizes[3] == 9)
                && (GameState.teamTypes[selectedIndex] == 9)) {
            return;
        }
        boolean found = false;
        int previous = GameState.teamTypes[selectedIndex];
        while (!found) {
            // The pre-increment moves to the next type, wrapping past 9 to 0, before the free
            // test, so the row's own current type is never re-chosen.
            if (++GameState.teamTypes[selectedIndex] > 9) {
                GameState.teamTypes[selectedIndex] = 0;
            }
            if ((usedDigitsMask & 1 << GameState.teamTypes[selectedIndex]) != 1 << GameState.teamTypes[selectedIndex]) {
                // Clearing the old bit before setting the new one lets the row give up its type
                // for another row to take.
                usedDigitsMask &= ~(1 << previous);
                if (GameState.teamTypes[selectedIndex] != 9) {
                    usedDigitsMask |= 1 << GameState.teamTypes[selectedIndex];
                }
                found = true;
            }
        }
    }

    /**
     * Mirror of cycleDigitUp that steps downward, wrapping from 0 to 9; the same nine-worm guard
     * and mask bookkeeping apply.
     */
    private void cycleDigitDown() {
        if ((GameState.teamSizes[0] + GameState.teamSizes[1] + GameState.teamSizes[2] + GameState.teamSizes[3] == 9)
                && (GameState.teamTypes[selectedIndex] == 9)) {
            return;
        }
        boolean found = false;
        int previous = GameState.teamTypes[selectedIndex];
        while (!found) {
            if (--GameState.teamTypes[selectedIndex] < 0) {
                GameState.teamTypes[selectedIndex] = 9;
            }
            if ((usedDigitsMask & 1 << GameState.teamTypes[selectedIndex]) != 1 << GameState.teamTypes[selectedIndex]) {
                usedDigitsMask &= ~(1 << previous);
                if (GameState.teamTypes[selectedIndex] != 9) {
                    usedDigitsMask |= 1 << GameState.teamTypes[selectedIndex];
                }
                found = true;
            }
        }
    }

    /**
     * Clears every cursor and edit flag, reseeds usedDigitsMask, picks each mode's highest
     * unlocked level, rebuilds the tutorial rows when tutorial mode is on and restarts the blink
     * timer.
     */
    public final void reset() {
        selectedOption = 0;
        selectedSubOption = 0;
        selectedItem = 0;
        selectedRow = 0;
        focusIndex = 0;
        editing = false;
        cursorPos = 0;
        selectedIndex = 0;
        selectedRowIndex = 0;
        editMode = false;
        // Only row 0's type is recorded here; the types of rows 1 to 3 are not treated as taken
        // until cycleDigitUp/Down marks them.
        usedDigitsMask = 0;
        usedDigitsMask |= 1 << GameState.teamTypes[0];
        // select the highest unlocked level of every mode
        for (int bit = 0; bit < 20; bit++) {
            // Bits are scanned upward, so the highest set bit wins: singleFightUnlocked binary
            // 1011 gives level 4. Single fight and mini golf look at 12 bits and the tutorial at
            // 20; with no bit set, a level keeps its value.
            if (bit < 12) {
                if ((GameState.singleFightUnlocked & 1 << bit) == 1 << bit) {
                    GameState.singleFightLevel = (byte) (bit + 1);
                }
                if ((GameState.miniGolfUnlocked & 1 << bit) == 1 << bit) {
                    GameState.miniGolfLevel = (byte) (bit + 1);
                }
            }
            if ((GameState.tutorialUnlocked & 1 << bit) == 1 << bit) {
                GameState.tutorialLevel = (byte) (bit + 1);
            }
        }
        // In tutorial mode the rows depend on tutorialLevel, which may just have changed, so they
        // are rebuilt.
        if (GameState.tutorialMode) {
            GameState.resetTeams();
            setupStartRows();
        }
        lastBlinkTime = System.currentTimeMillis();
    }

    /**
     * Decides whether the match-setup line-up can start and, as a side effect, gives each filled
     * row at least one worm and each empty row zero. It needs two filled rows, two colour runs and
     * one human row. Colours count as changes between consecutive filled rows, so 0, 1, 0 counts
     * three and 2, 2 counts one.
     */
    private boolean isTeamValid() {
        boolean valid = true;
        int teams = 0;
        int colors = 0;
        int humans = 0;
        int lastColor = -1;
        for (int row = 0; row < 4; row++) {
            // Filled rows have types below 9; an empty row's size is forced to 0 so it adds
            // nothing to the worm total.
            if (GameState.teamTypes[row] < 9) {
                if (GameState.teamSizes[row] < 1) {
                    GameState.teamSizes[row] = 1;
                }
            } else {
                GameState.teamSizes[row] = 0;
            }
            if (GameState.teamTypes[row] < 9) {
                teams++;
                // Only the previous filled row is compared, so filled rows that all share one
                // colour fail the colour test.
                if (GameState.teamColors[row] != lastColor) {
                    colors++;
                    lastColor = GameState.teamColors[row];
                }
            }
        }
        for (int row = 0; row < 4; row++) {
            // Types 0 to 3 are the human types drawn with H; empty rows have type 9 and never
            // count.
            if (GameState.teamTypes[row] < 4) {
                humans++;
            }
        }
        // The failing checks only clear valid and none returns early, so the size clamping above
        // runs for all four rows on every call.
        if (teams < 2) {
            valid = false;
        }
        if (colors < 2) {
            valid = false;
        }
        if (humans == 0) {
            valid = false;
        }
        return valid;
    }

    /**
     * Draws a framed panel: a grey outline of w by h, a black line just inside it, then the
     * interior filled in the panel colour, so drawBox(g, 25, 60, 156, 118) fills from (27, 62).
     */
    private static void drawBox(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x8c8c8c);
        g.drawRect(x, y, w, h);
        g.setColor(0);
        g.drawRect(x + 1, y + 1, w - 2, h - 2);
        g.setColor(0x5a2f43);
        g.fillRect(x + 2, y + 2, w - 3, h - 3);
    }

    /**
     * Moves and draws the five flyers. They step only on the draw where flyerTick wrapped to 0 and
     * the game is not paused, so their speed follows the accumulated frameDelta. A flyer passing
     * width + 10 reappears at x -50, and one passing below x -50 reappears at width + 10, each at
     * a new random height. Even-numbered flyers use frame 1, odd ones frame 0.
     */
    private void drawFlyers(Graphics g) {
        // frameDelta is added even while paused, though flyers do not move then; any excess over
        // 100 is dropped when the tick resets.
        flyerTick += host.frameDelta;
        if (flyerTick >= 100) {
            flyerTick = 0;
        }
        for (int i = 0; i < flyers.length; i++) {
            if (flyerTick == 0 && !Game.paused) {
                flyers[i][0] += flyers[i][2];
                // Wrapping is checked only after a move, so a flyer can stay off screen until its
                // next step.
                if (flyers[i][0] > host.screenWidth + 10) {
                    flyers[i][0] = -50;
                    flyers[i][1] = state.randomInt(0, host.screenHeight - 20);
                }
                if (flyers[i][0] < -50) {
                    flyers[i][0] = host.screenWidth + 10;
                    flyers[i][1] = state.randomInt(0, host.screenHeight - 20);
                }
            }
            int frame = 0;
            if (i % 2 == 0) {
                frame = 1;
            }
            int x = flyers[i][0];
            int y = flyers[i][1];
            GameState.flyerSprite.drawFrame(g, frame, x, y);
        }
    }

    /**
     * Draws the value bar for one weapon row. Style 0 is 44 pixels wide with five segments from
     * the short bar sprite; styles 1 and 2 have nine segments, 40 and 49 pixels wide, using the
     * regular and wide bar sprites. Segments below value use frame 1 and the rest frame 0, so
     * style 0 with value 3 lights three of five. A value of -1 draws the disabled icon instead. A
     * selected slider gets side arrows and a border that is yellow on lit blink phases and grey
     * otherwise.
     */
    private void drawSlider(Graphics g, int x, int y, byte value, byte style, boolean selected) {
        int color = 0;
        int sliderWidth = 0;
        int segments = 0;
        ImageSprite bar = GameState.barSprite;
        switch (style) {
            case 0:
                sliderWidth = 44;
                segments = 5;
                bar = GameState.barSpriteShort;
                color = 0x4cae44;
                break;
            case 1:
                sliderWidth = 40;
                segments = 9;
                bar = GameState.barSprite;
                color = 0x247eb4;
                break;
            case 2:
                sliderWidth = 49;
                segments = 9;
                bar = GameState.barSpriteWide;
                color = 0x247eb4;
                break;
            default:
                break;
        }
        g.setColor(color);
        g.fillRect(x + 1, y, sliderWidth - 2, 13);
        for (int segment = 0; segment < segments; segment++) {
            if (value == -1) {
                g.setColor(36, 126, 180);
                g.fillRect(x + 1, y, sliderWidth - 2, 13);
                GameState.disabledIcon.draw(g, x + 11, y + 2);
                if (selected) {
                    GameState.arrows.drawFrame(g, 3, x + sliderWidth + 2, y);
                    GameState.arrows.drawFrame(g, 2, x - 26, y);
                }
            } else {
                if (segment < value) {
                    bar.drawFrame(g, 1, x + segment * bar.frameWidth + 2, y);
                } else {
                    bar.drawFrame(g, 0, x + segment * bar.frameWidth + 2, y);
                }
                if (selected) {
                    GameState.arrows.drawFrame(g, 3, x + sliderWidth + 2, y);
                    GameState.arrows.drawFrame(g, 2, x - 28, y);
                }
            }
        }
        if (selected) {
            if (blinkOn) {
                g.setColor(0xffff00);
            } else {
                g.setColor(140, 140, 140);
            }
        } else {
            g.setColor(140, 140, 140);
        }
        g.drawRect(x, y, sliderWidth - 1, 13);
    }

    /**
     * Loads one weapon page into grid: page 0 reads column 0, page 1 column 2 and page 2 column 1
     * of GameState.weaponSettings. Each of rows 0 to 11 gets fixed offsets that pick its icon
     * within GameState.weaponIcons, plus its value. Grid rows 0 and 1 take weaponSettings rows 13
     * and 12 in swapped order, which the write-back in handleInput reverses. Rows 12 to 17 are set
     * to -2 so drawGridScreen skips them.
     */
    private void fillGrid(byte page) {
        int column = 0;
        switch (page) {
            case 0:
                column = 0;
                break;
            case 1:
                column = 2;
                break;
            case 2:
                column = 1;
                break;
            default:
                break;
        }
        grid[0][0] = 2;
        grid[0][1] = 2;
        grid[0][2] = GameState.weaponSettings[13][column];
        grid[1][0] = 2;
        grid[1][1] = 47;
        grid[1][2] = GameState.weaponSettings[12][column];
        grid[2][0] = 32;
        grid[2][1] = 2;
        grid[2][2] = GameState.weaponSettings[2][column];
        grid[3][0] = 32;
        grid[3][1] = 17;
        grid[3][2] = GameState.weaponSettings[3][column];
        grid[4][0] = 77;
        grid[4][1] = 47;
        grid[4][2] = GameState.weaponSettings[4][column];
        grid[5][0] = 17;
        grid[5][1] = 92;
        grid[5][2] = GameState.weaponSettings[5][column];
        grid[6][0] = 17;
        grid[6][1] = 32;
        grid[6][2] = GameState.weaponSettings[6][column];
        grid[7][0] = 47;
        grid[7][1] = 32;
        grid[7][2] = GameState.weaponSettings[7][column];
        grid[8][0] = 62;
        grid[8][1] = 32;
        grid[8][2] = GameState.weaponSettings[8][column];
        grid[9][0] = 2;
        grid[9][1] = 62;
        grid[9][2] = GameState.weaponSettings[9][column];
        grid[10][0] = 62;
        grid[10][1] = 77;
        grid[10][2] = GameState.weaponSettings[10][column];
        grid[11][0] = 77;
        grid[11][1] = 77;
        grid[11][2] = GameState.weaponSettings[11][column];
        grid[12][2] = -2;
        grid[13][2] = -2;
        grid[14][2] = -2;
        grid[15][2] = -2;
        grid[16][2] = -2;
        grid[17][2] = -2;
    }

    /**
     * A subset of reset used when entering a mode: it clears edit mode, reseeds usedDigitsMask
     * from row 0 and picks each mode's highest unlocked level, but leaves the cursors, the screen
     * and the team rows alone.
     */
    private void resetFlags() {
        editMode = false;
        usedDigitsMask = 0;
        usedDigitsMask |= 1 << GameState.teamTypes[0];
        for (int bit = 0; bit < 20; bit++) {
            if (bit < 12) {
                if ((GameState.singleFightUnlocked & 1 << bit) == 1 << bit) {
                    GameState.singleFightLevel = (byte) (bit + 1);
                }
                if ((GameState.miniGolfUnlocked & 1 << bit) == 1 << bit) {
                    GameState.miniGolfLevel = (byte) (bit + 1);
                }
            }
            if ((GameState.tutorialUnlocked & 1 << bit) == 1 << bit) {
                GameState.tutorialLevel = (byte) (bit + 1);
            }
        }
    }

    /**
     * Paints one weapon page: the title, the page header texts[72 + style] (style 2 gives
     * texts[74]), then each grid row as a clipped 16-pixel icon and a slider. Rows 0 to 7 form the
     * left column at x 35 and rows 8 onward the right column at x 115, 17 pixels apart. Rows
     * holding -2 are skipped, so with fillGrid's data the right column shows rows 8 to 11.
     */
    private void drawGridScreen(Graphics g, byte style) {

        int width = host.screenWidth;
        int height = host.screenHeight;
        String s;

        g.setColor(0x670000);
        g.fillRect(0, 0, host.screenWidth, host.screenHeight);
        g.drawImage(GameState.setupBackground, (width >> 1) - (GameState.setupBackground.getWidth() >> 1), (height >> 1) - (GameState.setupBackground.getHeight() >> 1), 20);
        s = GameState.texts[21];
        GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), 4);
        // The header brackets alternate between one and two spaces of padding only while the
        // header has focus.
        if (gridRow == 0) {
            if (blinkOn) {
                s = "< " + GameState.texts[72 + style] + " >";
            } else {
                s = "<  " + GameState.texts[72 + style] + "  >";
            }
        } else {
            s = "<  " + GameState.texts[72 + style] + "  >";
        }
        GameState.font.drawString(g, s, (width >> 1) - (GameState.font.stringWidth(s) >> 1), 24);
        for (int row = 0; row < 8; row++) {
            if (grid[row][2] == -2) {
                continue;
            }
            // The sheet is drawn shifted by the row's offsets inside a 16 by 16 clip so only that
            // row's icon shows; the clip is then reset to the full screen.
            g.setClip(35, 44 + row * 17, 16, 16);
            g.drawImage(GameState.weaponIcons, 35 - grid[row][0], 44 + row * 17 - grid[row][1], 0);
            g.setClip(0, 0, host.screenWidth, host.screenHeight);
            // gridRow counts the header as 0, so grid row n has focus when gridRow is n + 1.
            if (gridRow == row + 1) {
                drawSlider(g, 55, 44 + row * 17 + 1, (byte) grid[row][2], style, true);
            } else {
                drawSlider(g, 55, 44 + row * 17 + 1, (byte) grid[row][2], style, false);
            }
        }
        for (int row = 8; row < 17; row++) {
            if (grid[row][2] == -2) {
                continue;
            }
            g.setClip(115, 44 + (row - 8) * 17, 16, 16);
            g.drawImage(GameState.weaponIcons, 115 - grid[row][0], 44 + (row - 8) * 17 - grid[row][1], 0);
            g.setClip(0, 0, host.screenWidth, host.screenHeight);
            if (gridRow == row + 1) {
                drawSlider(g, 135, 44 + (row - 8) * 17 + 1, (byte) grid[row][2], style, true);
            } else {
                drawSlider(g, 135, 44 + (row - 8) * 17 + 1, (byte) grid[row][2], style, false);
            }
        }
        state.drawOkSoftkey(g);
    }

    /**
     * Flips both blink flags once at least 100 ms have passed since the last flip; called once per
     * draw, it flips at most once per frame.
     */
    private void updateBlink() {
        long elapsed = System.currentTimeMillis() - lastBlinkTime;
        if (elapsed >= 100L) {
            lastBlinkTime = System.currentTimeMillis();
            blinkOn = !blinkOn;
            blinkAlt = !blinkAlt;
        }
    }

    /**
     * Pause overlay: 14-pixel tiles over the whole screen, texts[119] centred and texts[120] near
     * the bottom-right corner.
     */
    private void drawBackground(Graphics g) {
        for (int x = 0; x < host.screenWidth; x += 14) {
            for (int y = 0; y < host.screenHeight; y += 14) {
                GameState.pauseTile.drawFrame(g, 0, x, y);
            }
        }
        state.drawLabel(g, host.screenWidth >> 1, host.screenHeight >> 1, GameState.texts[119], 0xffffff, true);
        String s = GameState.texts[120];
        state.drawLabel(g, host.screenWidth - GameState.smallFont.stringWidth(s) - 5, host.screenHeight - 14, s, 0xffffff, false);
    }

    /**
     * Any exception from saveSettings is caught and dropped here, so callers cannot tell whether
     * the save succeeded.
     */
    private void saveData() {
        try {
            state.saveSettings();
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the tutorial line-up from four tables indexed by tutorialLevel - 1. Row 0 is always
     * type 0 in colour 0 with the first table's size; rows 1 to 3 become types 4, 5 and 6 in
     * colour 1 only when their size is above 0. Level 3 gives sizes 3, 1 and 1 and no fourth row.
     * Rows left unset keep whatever resetTeams gave them, so every caller here runs resetTeams
     * first.
     */
    private void setupStartRows() {
        byte[] firstSizes = {4, 4, 3, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3, 2, 2};
        byte[] secondSizes = {1, 2, 1, 3, 2, 1, 3, 2, 1, 2, 2, 2, 2, 2, 1, 3, 2, 2, 2, 3};
        byte[] thirdSizes = {0, 0, 1, 0, 1, 2, 0, 2, 1, 1, 2, 1, 1, 2, 3, 2, 3, 3, 3, 3};
        byte[] fourthSizes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 4};
        GameState.teamTypes[0] = 0;
        // The tables have 20 entries, so tutorialLevel must be 1 to 20, the range handleInput
        // keeps it in.
        GameState.teamSizes[0] = firstSizes[GameState.tutorialLevel - 1];
        GameState.teamColors[0] = 0;
        if (secondSizes[GameState.tutorialLevel - 1] > 0) {
            GameState.teamTypes[1] = 4;
            GameState.teamSizes[1] = secondSizes[GameState.tutorialLevel - 1];
            GameState.teamColors[1] = 1;
        }
        if (thirdSizes[GameState.tutorialLevel - 1] > 0) {
            GameState.teamTypes[2] = 5;
            GameState.teamSizes[2] = thirdSizes[GameState.tutorialLevel - 1];
            GameState.teamColors[2] = 1;
        }
        if (fourthSizes[GameState.tutorialLevel - 1] > 0) {
            GameState.teamTypes[3] = 6;
            GameState.teamSizes[3] = fourthSizes[GameState.tutorialLevel - 1];
            GameState.teamColors[3] = 1;
        }
    }

    /**
     * Sets the mini-golf line-up for miniGolfLevel: row 0 is type 0 and rows 1 to 3 use types 4, 5
     * and 6, with two to four filled rows per level; level 8 gives four rows sized 3, 2, 2, 2.
     * Colours, and rows it does not set, come from the resetTeams call made just before.
     */
    private void setupTeams() {
        switch (GameState.miniGolfLevel - 1) {
            case 0:
                GameState.teamTypes[0] = 0; GameState.teamSizes[0] = 3;
                GameState.teamTypes[1] = 4; GameState.teamSizes[1] = 3;
                return;
            case 1:
                GameState.teamTypes[0] = 0; GameState.teamSizes[0] = 3;
                GameState.teamTypes[1] = 4; GameState.teamSizes[1] = 2;
                GameState.teamTypes[2] = 5; GameState.teamSizes[2] = 2;
                return;
            case 2:
                GameState.teamTypes[0] = 0; GameState.teamSizes[0] = 3;
                GameState.teamTypes[1] = 4; GameState.teamSizes[1] = 1;
                GameState.teamTypes[2] = 5; GameState.teamSizes[2] = 2;
                return;
            case 3:
                GameState.teamTypes[0] = 0; GameState.teamSizes[0] = 2;
                GameState.teamTypes[1] = 4; GameState.teamSizes[1] = 2;
                GameState.teamTypes[2] = 5; GameState.teamSizes[2] = 2;
                return;
            case 4:
                GameState.teamTypes[0] = 0; GameState.teamSizes[0] = 2;
                GameState.teamTypes[1] = 4; GameState.teamSizes[1] = 4;
                return;
            case 5:
                GameState.teamTypes[0] = 0; GameState.teamSizes[0] = 2;
                GameState.teamTypes[1] = 4; GameState.teamSizes[1] = 2;
                GameState.teamTypes[2] = 5; GameState.teamSizes[2] = 2;
                return;
            case 6:
                GameState.teamTypes[0] = 0; GameState.teamSizes[0] = 3;
                GameState.teamTypes[1] = 4; GameState.teamSizes[1] = 4;
                return;
            case 7:
                GameState.teamTypes[0] = 0; GameState.teamSizes[0] = 3;
                GameState.teamTypes[1] = 4; GameState.teamSizes[1] = 2;
                GameState.teamTypes[2] = 5; GameState.teamSizes[2] = 2;
                GameState.teamTypes[3] = 6; GameState.teamSizes[3] = 2;
                return;
            case 8:
                GameState.teamTypes[0] = 0; GameState.teamSizes[0] = 3;
                GameState.teamTypes[1] = 4; GameState.teamSizes[1] = 1;
                GameState.teamTypes[2] = 5; GameState.teamSizes[2] = 2;
                GameState.teamTypes[3] = 6; GameState.teamSizes[3] = 3;
                return;
            case 9:
                GameState.teamTypes[0] = 0; GameState.teamSizes[0] = 2;
                GameState.teamTypes[1] = 4; GameState.teamSizes[1] = 3;
                GameState.teamTypes[2] = 5; GameState.teamSizes[2] = 3;
                return;
            case 10:
                GameState.teamTypes[0] = 0; GameState.teamSizes[0] = 2;
                GameState.teamTypes[1] = 4; GameState.teamSizes[1] = 3;
                GameState.teamTypes[2] = 5; GameState.teamSizes[2] = 3;
                return;
            case 11:
                GameState.teamTypes[0] = 0; GameState.teamSizes[0] = 2;
                GameState.teamTypes[1] = 4; GameState.teamSizes[1] = 1;
                GameState.teamTypes[2] = 5; GameState.teamSizes[2] = 2;
                GameState.teamTypes[3] = 6; GameState.teamSizes[3] = 2;
                break;
            default:
                break;
        }
    }

    /**
     * Clears the team rows, then shows the times screen while GameState.tournamentFinished returns
     * 0 and the ranking screen otherwise.
     */
    public final void decideNext() {
        GameState.resetTeams();
        if (GameState.tournamentFinished() == 0) {
            screen = 20;
            return;
        }
        screen = 21;
    }

    // bubble sort, highest value first
    private static byte[][] sortByValue(byte[][] arr) {
        // Sorts rows in place by their second byte, highest first, swapping both bytes together.
        // Rows with equal values keep their order because only a strictly larger value moves up:
        // {0,1},{1,3},{2,3} becomes {1,3},{2,3},{0,1}. Returns the same array it was given.
        boolean swapped = true;
        int length = arr.length;
        // At most length passes; a pass with no swap ends the sort early.
        for (int pass = 1; pass <= length && swapped; pass++) {
            swapped = false;
            for (int i = 0; i < length - 1; i++) {
                if (arr[i + 1][1] > arr[i][1]) {
                    byte value = arr[i][1];
                    byte key = arr[i][0];
                    arr[i][1] = arr[i + 1][1];
                    arr[i][0] = arr[i + 1][0];
                    arr[i + 1][1] = value;
                    arr[i + 1][0] = key;
                    swapped = true;
                }
            }
        }
        return arr;
    }

    /**
     * Draws text in the large font 20 pixels above y; screen 4 passes the screen height, which
     * puts the line just above the bottom edge.
     */
    private void drawTextAbove(Graphics g, String text, int x, int y) {
        GameState.font.drawString(g, text, x, y - 20);
    }

    /**
     * Static entry point for the save threads, which call saveData on the menu instance they were
     * given.
     */
    static void callSave(GameMenu menu) {
        menu.saveData();
    }
}
