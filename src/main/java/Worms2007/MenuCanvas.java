package Worms2007;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MenuCanvas {

    private GameCanvas host;
    private MainMenuScreen renderer;

    // quit confirmation prompt on the main menu
    private static boolean confirming;
    private static byte selectedMenu;
    private static byte selectedOption;

    private static byte selectedIndex;

    private static final int[] menuX = new int[]{52, 128, 52, 128, 90};
    private static final int[] menuY = new int[]{92, 92, 132, 132, 172};

    // layout used when the extra sixth menu icon is present
    private static final int[] menuXWide = new int[]{52, 128, 52, 128, 52, 128};
    private static final int[] menuYWide = new int[]{92, 92, 132, 132, 172, 172};


    private static int optionIndex;
    private static final int[] headerX = new int[]{40, 115, 39, 41, 118};
    private static final int[] headerY = new int[]{83, 79, 109, 195, 189};

    private static int rowIndex;
    private static boolean editing;
    private static int charIndex;
    private static byte cursor;
    private static byte cursorRow;
    private static boolean swapMode;
    private static int usedDigits;
    // team setup screen navigation: {up, down, left, right} target per cursor cell
    private static final byte[][] adjacency = new byte[][]{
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

    // menu screens
    private static int state;
    private static boolean blink;
    private static boolean blinkAlt;

    String[] nameBuffer;
    // drifting background clouds: {x, y, speed}
    private int[][] sprites;
    private int animTimer;
    private static int[][] slots;
    private static int gridCursor;
    private static int selectedItem;
    private static int scrollOffset;
    private static int creditsScroll;
    long lastBlink;

    // cheat mode (set from the CHEAT application property)
    public static boolean cheatEnabled;

    // help topic whose text is currently wrapped
    public int lastSelected = -1;

    String[] wrappedText = null;

    public MenuCanvas(GameCanvas host, MainMenuScreen renderer) {
        this.host = host;
        this.renderer = renderer;

        try {
            String cheat = ((MIDlet) this.host.midlet).getAppProperty("CHEAT");
            if (cheat.equals("TRUE") || cheat.equals("true")) {
                cheatEnabled = true;
            }
        } catch (Exception e) {
        }

        resetState();
        state = 0;
        initFlags();

        blink = true;
        nameBuffer = new String[5];

        sprites = new int[5][3];
        for (int i = 0; i < sprites.length; i++) {
            sprites[i][0] = renderer.randomRange(0, host.screenWidth + 10);
            sprites[i][1] = renderer.randomRange(0, host.screenHeight - 20);
            if (renderer.randomRange(0, 1) == 1) {
                sprites[i][2] = renderer.randomRange(1, 2);
            } else {
                sprites[i][2] = -renderer.randomRange(1, 2);
            }
        }
        animTimer = 0;

        slots = new int[18][3];
        gridCursor = 0;
        selectedItem = 0;
        scrollOffset = 0;
        creditsScroll = 0;
    }

    private void initFlags() {
        MainMenuScreen.unitsVariant = 1;
        MainMenuScreen.flagsLow |= 1;

        MainMenuScreen.musicVolume = 1;
        MainMenuScreen.flagsMid |= 1;

        MainMenuScreen.selectedLevel = 1;
        MainMenuScreen.flagsHigh |= 1;

        MainMenuScreen.fontIndex = 1;
        MainMenuScreen.bonusBits = 0;
        MainMenuScreen.bonusBits |= 1;
        MainMenuScreen.seed = 0;
        MainMenuScreen.seed |= 1;
        MainMenuScreen.seed |= 2;
        MainMenuScreen.frameCounts = new int[2];
        MainMenuScreen.counts = new byte[2];
        MainMenuScreen.cursorIndex = 0;
    }

    public static void runGc() {
        System.gc();
    }

    public final void drawMenu(Graphics g) {
        int xp = host.screenWidth;
        int height = host.screenHeight;

        String label = new String();

        String t = null;

        updateBlink();

        try {
            g.setColor(0x5c51ba);
            g.fillRect(0, 0, xp, height);

            // while paused, keep the blink off
            if (GameCanvas.paused) {
                blink = false;
                blinkAlt = false;
            }

            switch (state) {

                // state 0/1: main menu
                case 0:
                case 1:
                MainMenuScreen.tutorial = false;
                MainMenuScreen.missionMode = false;
                MainMenuScreen.hardMode = false;
                MainMenuScreen.challengeMode = false;

                drawStars(g);

                g.drawImage(MainMenuScreen.titleImage, 5, 3, 20);

                if (GameCanvas.mode.equals("demo")) {
                    t = MainMenuScreen.texts[4];
                    MainMenuScreen.menuFont.drawString(g, t, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(t) >> 1), MainMenuScreen.titleImage.getHeight() - 2);
                }

                for (int i = 0; i < 5; i++) {
                    if (MainMenuScreen.gmgIcon != null) {
                        MainMenuScreen.mainMenuTiles.drawTile(g, i, menuXWide[i], menuYWide[i]);
                    } else {
                        MainMenuScreen.mainMenuTiles.drawTile(g, i, menuX[i], menuY[i]);
                        // draw stipple overlay if in demo mode
                        if (GameCanvas.mode.equals("demo")) {
                            if (i == 1) {
                                MainMenuScreen.mainMenuStipple.drawTile(g, i, menuX[i], menuY[i]);
                            }
                        }
                    }
                }

                if (MainMenuScreen.gmgIcon != null) {
                    g.drawImage(MainMenuScreen.gmgIcon, menuXWide[5], menuYWide[5], 0);
                }


                if (blink) {
                    if (MainMenuScreen.gmgIcon != null) {
                        MainMenuScreen.mainMenuTilesHighlight.drawTile(g, 0, menuXWide[selectedMenu] - 4, menuYWide[selectedMenu] - 4);
                    } else {
                        MainMenuScreen.mainMenuTilesHighlight.drawTile(g, 0, menuX[selectedMenu] - 4, menuY[selectedMenu] - 4);
                    }
                }

                if (confirming) {
                    // quit confirmation
                    t = MainMenuScreen.texts[125];
                } else {
                    if (selectedMenu < 5) {
                        t = MainMenuScreen.texts[9 + selectedMenu];
                    } else {
                        // sixth option label depends on language
                        switch (MainMenuScreen.languageIndex) {
                            case 0: {
                                t = GameCanvas.linkNameEn;
                                break;
                            }
                            case 1: {
                                t = GameCanvas.linkNameFr;
                                break;
                            }
                            case 2: {
                                t = GameCanvas.linkNameIt;
                                break;
                            }
                            case 3: {
                                t = GameCanvas.linkNameDe;
                                break;
                            }
                            case 4: {
                                t = GameCanvas.linkNameEs;
                                break;
                            }
                            default: {
                                t = GameCanvas.linkNameEn;
                                break;
                            }
                        }
                    }
                }


                MainMenuScreen.menuFont.drawString(g, t, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(t) >> 1), 240);

                renderer.drawBackIcon(g);
                renderer.drawFwdIcon(g);
                break;

                // state 2: play mode menu
                case 2:
                MainMenuScreen.tutorial = false;
                MainMenuScreen.missionMode = false;
                MainMenuScreen.hardMode = false;
                MainMenuScreen.challengeMode = false;

                drawStars(g);
                g.drawImage(MainMenuScreen.titleImage, 5, 3, 20);

                MainMenuScreen.mainMenuTiles.drawTile(g, 6, menuX[0], menuY[0] + 10);
                MainMenuScreen.mainMenuTiles.drawTile(g, 5, menuX[1], menuY[1] + 10);
                MainMenuScreen.mainMenuTiles.drawTile(g, 8, menuX[2], menuY[2] + 10);
                MainMenuScreen.mainMenuTiles.drawTile(g, 7, menuX[3], menuY[3] + 10);


                // draw stipple if demo
                if (GameCanvas.mode.equals("demo")) {
                    MainMenuScreen.mainMenuStipple.drawTile(g, 0, menuX[1], menuY[1] + 10);
                    MainMenuScreen.mainMenuStipple.drawTile(g, 0, menuX[2], menuY[2] + 10);
                    MainMenuScreen.mainMenuStipple.drawTile(g, 0, menuX[3], menuY[3] + 10);
                }


                if (blink) {

                    MainMenuScreen.mainMenuTilesHighlight.drawTile(g, 0, menuX[selectedOption] - 4, menuY[selectedOption] + 10 - 4);
                }

                // help
                switch (selectedOption) {
                    case 0: {
                        label = MainMenuScreen.texts[14];
                        break;
                    }

                    case 1: {
                        label = MainMenuScreen.texts[17];
                        break;
                    }

                    case 2: {
                        label = MainMenuScreen.texts[15];
                        break;
                    }

                    case 3: {
                        label = MainMenuScreen.texts[16];
                        break;
                    }
                    default:
                        break;
                }
                MainMenuScreen.menuFont.drawString(g, label, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(label) >> 1), 240);

                renderer.drawBackIcon(g);
                renderer.drawFwdIcon(g);
                break;

                // state 3: second play menu
                case 3:
                MainMenuScreen.tutorial = false;
                MainMenuScreen.missionMode = false;
                MainMenuScreen.hardMode = false;
                MainMenuScreen.challengeMode = false;

                drawStars(g);
                g.drawImage(MainMenuScreen.titleImage, 5, 3, 20);

                MainMenuScreen.mainMenuTiles.drawTile(g, 9, menuX[0], menuY[0] + 30);
                MainMenuScreen.mainMenuTiles.drawTile(g, 10, menuX[1], menuY[1] + 30);


                // draw stipple if demo
                if (GameCanvas.mode.equals("demo")) {
                    MainMenuScreen.mainMenuStipple.drawTile(g, 0, menuX[0], menuY[0] + 30);
                    MainMenuScreen.mainMenuStipple.drawTile(g, 0, menuX[1], menuY[1] + 30);
                }


                if (blink) {
                    MainMenuScreen.mainMenuTilesHighlight.drawTile(g, 0, menuX[selectedIndex] - 4, menuY[selectedIndex] + 30 - 4);
                }

                // help

                switch (selectedIndex) {
                    case 0: {
                        label = MainMenuScreen.texts[18];
                        break;
                    }

                    case 1: {
                        label = MainMenuScreen.texts[19];
                        break;
                    }
                    default:
                        break;
                }
                MainMenuScreen.menuFont.drawString(g, label, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(label) >> 1), 240);

                renderer.drawBackIcon(g);
                renderer.drawFwdIcon(g);
                break;

                // state 4: team setup screen
                case 4:
                if (swapMode) {
                    blink = true;
                }
                g.setColor(0x670000);
                g.fillRect(0, 0, host.screenWidth, host.screenHeight);

                g.setColor(0xffffff);

                t = MainMenuScreen.texts[10];
                MainMenuScreen.menuFont.drawString(g, t, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(t) >> 1), 4);

                // draw 4 team rows
                for (int i = 0; i < 4; i++) {
                    g.setColor(0x8C8C8C);
                    g.drawRect(50, (int) (55 + i * 20), (int) (75), (int) (18));
                    g.setColor(0x5A2F43);
                    g.fillRect(51, (int) (55 + i * 20 + 1), (int) (74), (int) (17));

                    // highlight if selected
                    if (cursor == i) {
                        if (blink) {
                            g.setColor(0xffffff);

                            g.drawRect(50, (int) (55 + i * 20), (int) (75), (int) (18));
                        }
                    }

                    g.setColor(0xffffff);
                    if (MainMenuScreen.playerTypes[i] < 9) {
                        MainMenuScreen.smallFontSolid.drawString(g, renderer.teamNames[MainMenuScreen.playerTypes[i] * 5], 52, 55 + i * 20 + 6);
                    }

                }

                // draw up/down arrows for cursor
                for (int i = 0; i < 4; i++) {
                    if (cursor == i && blink && swapMode) {
                        MainMenuScreen.updownArrows.drawTile(g, 0, 80, 55 + i * 20 - 8);
                        MainMenuScreen.updownArrows.drawTile(g, 1, 80, 55 + i * 20 + 20);
                    }
                }

                // draw H/digit
                for (int i = 0; i < 4; i++) {
                    switch (MainMenuScreen.playerTypes[i]) {
                        case 0:
                        case 1:
                        case 2:
                        case 3: {
                            MainMenuScreen.smallFontSolid.drawString(g, "H", 128, 55 + i * 20 + 2);
                            break;
                        }
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8: {
                            MainMenuScreen.smallFontSolid.drawString(g, "" + (MainMenuScreen.playerTypes[i] - 3), 128, 55 + i * 20 + 2);
                            break;
                        }
                        default:
                            break;
                    }
                }

                // team colour column
                for (int i = 0; i < 4; i++) {
                    g.setColor(0x8C8C8C);
                    g.drawRect(138, (int) (55 + i * 20), (int) (9), (int) (9));
                    g.setColor(MainMenuScreen.teamColors[MainMenuScreen.unitOrder[i]]);
                    g.fillRect(139, (int) (55 + i * 20 + 1), (int) (8), (int) (8));
                    if (cursor == i + 8 && blink) {
                        g.setColor(0xffffff);
                        g.drawRect(138, (int) (55 + i * 20), (int) (9), (int) (9));
                    }
                }

                // worm count frame
                for (int i = 0; i < 4; i++) {
                    g.setColor(0x8C8C8C);
                    g.drawRect(149, (int) (55 + i * 20), (int) (40), (int) (18));
                    if (cursor == i + 12 && blink) {
                        g.setColor(0xffffff);
                        g.drawRect(149, (int) (55 + i * 20), (int) (40), (int) (18));
                    }
                    // draw worm icons (hidden when h == 9)
                    if (MainMenuScreen.playerTypes[i] < 9) {
                        for (int j = 0; j < MainMenuScreen.wormCounts[i]; j++) {
                            MainMenuScreen.wormWf.drawTile(g, 1, (int) (149 + j * 5), (int) (55 + i * 20 - 5));
                        }
                    }
                }

                // worms still available out of nine
                int wormCount = MainMenuScreen.wormCounts[0] + MainMenuScreen.wormCounts[1] + MainMenuScreen.wormCounts[2] + MainMenuScreen.wormCounts[3];
                for (int j = 0; j < 9 - wormCount; j++) {
                    MainMenuScreen.wormWf.drawTile(g, 1, 50 + j * 6, 140);
                }

                // terrain preview box
                for (int i = 0; i < 1; i++) {
                    g.setColor(0x8C8C8C);
                    g.drawRect(138, (int) (140 - 1), (int) (51), (int) (31));
                    g.setColor(0x4A88F3);
                    g.fillRect(139, (int) (140), (int) (50), (int) (30));
                    if (cursor == 17 && blink) {
                        g.setColor(0xffffff);
                        g.drawRect(138, (int) (140 - 1), (int) (51), (int) (31));
                    }

                    if (MainMenuScreen.firstRun) {
                        g.drawImage(MainMenuScreen.terrainIcons[1], 139, 140, 0);
                    } else {
                        g.drawImage(MainMenuScreen.terrainIcons[0], 139, 140, 0);
                    }
                }

                // option icons
                for (int i = 0; i < 4; i++) {
                    g.setColor(0x8C8C8C);
                    g.drawRect(50 + i * 36, 179, 32, 32);
                    // draw outline if cursor is on it
                    if (cursor == i + 18 && blink) {
                        g.setColor(0xffffff);
                        g.drawRect(50 + i * 36, 179, 32, 32);
                    }

                    switch (i) {
                        case 0: {
                            g.drawImage(MainMenuScreen.multiplayerIcons[MainMenuScreen.maxPlayers + 6 * i], 50 + i * 36 + 1, 180, 0);
                            break;
                        }
                        case 1: {
                            g.drawImage(MainMenuScreen.multiplayerIcons[MainMenuScreen.maxRounds + 6 * i], 50 + i * 36 + 1, 180, 0);
                            break;
                        }
                        case 2: {
                            g.drawImage(MainMenuScreen.multiplayerIcons[MainMenuScreen.defaultRound + 6 * i], 50 + i * 36 + 1, 180, 0);
                            break;
                        }
                        case 3: {
                            g.setClip(50 + i * 36 + 1, 180, 31, 31);
                            switch (MainMenuScreen.currentTheme) {
                                case 0: {
                                    drawImageColumn(g, MainMenuScreen.theme1Tiles, 50 + i * 36 + 1 - 32, 180);
                                    break;
                                }
                                case 1: {
                                    drawImageColumn(g, MainMenuScreen.theme2Tiles, 50 + i * 36 + 1 - 32, 180);
                                    break;
                                }
                                case 2: {
                                    drawImageColumn(g, MainMenuScreen.theme3Tiles, 50 + i * 36 + 1 - 32, 180);
                                    break;
                                }
                                case 3: {
                                    drawImageColumn(g, MainMenuScreen.theme4Tiles, 50 + i * 36 + 1 - 32, 180);
                                    break;
                                }
                                default:
                                    break;
                            }
                            g.setClip(0, 0, host.screenWidth, host.screenHeight);
                            break;
                        }
                        default:
                            break;
                    }
                }


                // help label for the selected cell
                switch (cursor) {

                    case 17: {
                        if (MainMenuScreen.firstRun) {
                            label = MainMenuScreen.texts[103];
                        } else {
                            label = MainMenuScreen.texts[104];
                        }
                        drawLabel(g, label, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(label) >> 1), height);
                        break;
                    }
                    case 8:
                    case 9:
                    case 10:
                    case 11: {
                        label = MainMenuScreen.texts[101];
                        drawLabel(g, label, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(label) >> 1), height);
                        break;
                    }

                    case 0:
                    case 1:
                    case 2:
                    case 3: {
                        label = MainMenuScreen.texts[100];
                        drawLabel(g, label, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(label) >> 1), height);
                        break;
                    }
                    case 12:
                    case 13:
                    case 14:
                    case 15: {
                        label = MainMenuScreen.texts[102];
                        drawLabel(g, label, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(label) >> 1), height);
                        break;
                    }

                    case 18:
                    case 19:
                    case 20:
                    case 21: {
                        label = MainMenuScreen.texts[25 + (cursor - 18)];
                        drawLabel(g, label, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(label) >> 1), height);
                        break;
                    }
                    default:
                        break;
                }

                if (checkLayout()) {
                    renderer.drawFwdIcon(g);
                }
                renderer.drawBackIcon(g);
                break;

                // state 5: options menu
                case 5:

                drawStars(g);

                t = MainMenuScreen.texts[11];
                MainMenuScreen.menuFont.drawString(g, t, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(t) >> 1), 4);

                MainMenuScreen.optionMenuTiles.drawTile(g, 0, ((xp >> 1) - (MainMenuScreen.optionMenuTiles.cellWidth >> 1)), 80);

                MainMenuScreen.optionMenuTiles.drawTile(g, 1, ((xp >> 1) - (MainMenuScreen.optionMenuTiles.cellWidth >> 1)), 120);

                if (GameCanvas.mode.equals("demo")) {
                    MainMenuScreen.optionMenuStipple.drawTile(g, 0, ((xp >> 1) - (MainMenuScreen.optionMenuTiles.cellWidth >> 1)), 80);
                    MainMenuScreen.optionMenuStipple.drawTile(g, 0, ((xp >> 1) - (MainMenuScreen.optionMenuTiles.cellWidth >> 1)), 120);
                }

                if (MainMenuScreen.loadedFlag) {
                    MainMenuScreen.optionMenuTiles.drawTile(g, 2, ((xp >> 1) - (MainMenuScreen.optionMenuTiles.cellWidth >> 1)), 160);
                } else {
                    MainMenuScreen.optionMenuTiles.drawTile(g, 3, ((xp >> 1) - (MainMenuScreen.optionMenuTiles.cellWidth >> 1)), 160);
                }

                g.setColor(0xffffff);
                if (blink) {
                    g.drawRect(((xp >> 1) - (MainMenuScreen.optionMenuTiles.cellWidth >> 1)), 80 + (optionIndex * 40), (MainMenuScreen.optionMenuTiles.cellWidth - 1), (MainMenuScreen.optionMenuTiles.cellHeight - 1));
                }

                t = MainMenuScreen.texts[20 + optionIndex];
                String[] lines = MainMenuScreen.wrapText(MainMenuScreen.menuFont, t, 172, 100, 2);
                for (int i = (lines.length - 2); i >= 0; i--) {
                    if (MainMenuScreen.languageIndex == 1) {
                        MainMenuScreen.menuFont.drawString(g, lines[i], (xp >> 1) - (MainMenuScreen.menuFont.textWidth(lines[i]) >> 1), 240 - (i * 15) - 16);
                    } else {
                        MainMenuScreen.menuFont.drawString(g, lines[i], (xp >> 1) - (MainMenuScreen.menuFont.textWidth(lines[i]) >> 1), 240 - (i * 15));
                    }
                }

                renderer.drawBackIcon(g);
                renderer.drawFwdIcon(g);
                break;

                // state 6: stage select (flagsMid unlocks)
                case 6:
                if (cheatEnabled) {
                    MainMenuScreen.flagsMid = -1;
                }

                g.setColor(0x670000);
                g.fillRect(0, 0, host.screenWidth, host.screenHeight);

                g.setColor(0xffffff);

                t = MainMenuScreen.texts[15];
                MainMenuScreen.menuFont.drawString(g, t, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(t) >> 1), 4);

                t = "< " + MainMenuScreen.texts[32] + " " + MainMenuScreen.musicVolume + " >";
                MainMenuScreen.menuFont.drawString(g, t, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(t) >> 1), 24);

                // box title
                t = MainMenuScreen.texts[23];
                MainMenuScreen.menuFont.drawString(g, t, headerX[0], headerY[0]);

                // team name box
                drawPanel(g, headerX[1], headerY[1], 80, (int) (21));

                t = renderer.teamNames[0];
                MainMenuScreen.smallFontSolid.drawString(g, t, headerX[1] + 8, headerY[1] + 4);

                // description box
                drawPanel(g, headerX[2], headerY[2], (int) (159), (int) (94));

                g.setColor(0xffffff);
                if ((MainMenuScreen.flagsMid & (1 << (MainMenuScreen.musicVolume - 1))) == (1 << (MainMenuScreen.musicVolume - 1))) {
                    t = MainMenuScreen.texts[45 + (MainMenuScreen.musicVolume - 1)].toUpperCase();
                } else {
                    t = MainMenuScreen.texts[99];
                }
                lines = MainMenuScreen.wrapText(MainMenuScreen.smallFontSolid, t, 150, 70, 2);
                for (int i = 0; i < (lines.length - 1); i++) {
                    MainMenuScreen.smallFontSolid.drawString(g, lines[i], headerX[2] + 4, headerY[2] + 4 + (i * 9));
                }

                if ((MainMenuScreen.flagsMid & (1 << (MainMenuScreen.musicVolume - 1))) == (1 << (MainMenuScreen.musicVolume - 1))) {
                    renderer.drawFwdIcon(g);
                }

                renderer.drawBackIcon(g);
                break;

                // state 7: stage select (flagsLow unlocks)
                case 7:
                if (cheatEnabled) {
                    MainMenuScreen.flagsLow = -1;
                }

                g.setColor(0x670000);
                g.fillRect(0, 0, host.screenWidth, host.screenHeight);

                g.setColor(0xffffff);

                t = MainMenuScreen.texts[17];
                MainMenuScreen.menuFont.drawString(g, t, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(t) >> 1), 4);

                t = "< " + MainMenuScreen.texts[32] + " " + MainMenuScreen.unitsVariant + " >";
                MainMenuScreen.menuFont.drawString(g, t, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(t) >> 1), 24);

                // box title
                t = MainMenuScreen.texts[23];
                MainMenuScreen.menuFont.drawString(g, t, headerX[0], headerY[0]);

                // team name box
                drawPanel(g, headerX[1], headerY[1], 80, (int) (21));

                t = renderer.teamNames[0];
                MainMenuScreen.smallFontSolid.drawString(g, t, headerX[1] + 8, headerY[1] + 4);

                // description box
                drawPanel(g, headerX[2], headerY[2], (int) (159), (int) (94));


                g.setColor(0xffffff);
                if ((MainMenuScreen.flagsLow & (1 << (MainMenuScreen.unitsVariant - 1))) == (1 << (MainMenuScreen.unitsVariant - 1))) {
                    t = MainMenuScreen.texts[33 + (MainMenuScreen.unitsVariant - 1)].toUpperCase();
                } else {
                    t = MainMenuScreen.texts[99];
                }
                lines = MainMenuScreen.wrapText(MainMenuScreen.smallFontSolid, t, 150, 70, 2);
                for (int i = 0; i < (lines.length - 1); i++) {
                    MainMenuScreen.smallFontSolid.drawString(g, lines[i], headerX[2] + 4, headerY[2] + 4 + (i * 9));
                }

                if ((MainMenuScreen.flagsLow & (1 << (MainMenuScreen.unitsVariant - 1))) == (1 << (MainMenuScreen.unitsVariant - 1))) {
                    renderer.drawFwdIcon(g);
                }

                renderer.drawBackIcon(g);
                break;

                // state 8: level select
                case 8:
                if (cheatEnabled) {
                    MainMenuScreen.flagsHigh = -1;
                }

                g.setColor(0x670000);
                g.fillRect(0, 0, host.screenWidth, host.screenHeight);
                g.setColor(0xffffff);

                t = MainMenuScreen.texts[16];
                MainMenuScreen.menuFont.drawString(g, t, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(t) >> 1), 4);

                t = "< " + MainMenuScreen.texts[32] + " " + MainMenuScreen.selectedLevel + " >";
                MainMenuScreen.menuFont.drawString(g, t, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(t) >> 1), 24);

                // level detail
                if ((MainMenuScreen.flagsHigh & (1 << (MainMenuScreen.selectedLevel - 1))) == (1 << (MainMenuScreen.selectedLevel - 1))) {

                    for (int i = 0; i < 4; i++) {
                        drawPanel(g, (xp >> 1) - 60, (height >> 1) - 30 + (i * 13), (int) (80), (int) (11));
                        drawPanel(g, (xp >> 1) + 28, (height >> 1) - 30 + (i * 13), (int) (32), (int) (11));
                    }

                    // team rows
                    for (int i = 0; i < 4; i++) {
                        if (MainMenuScreen.wormCounts[i] > 0) {
                            String s = renderer.teamNames[MainMenuScreen.playerTypes[i] * 5];
                            MainMenuScreen.smallFontSolid.drawString(g, s, (xp >> 1) - 56, (height >> 1) - 29 + (i * 13));
                            for (int j = 0; j < MainMenuScreen.wormCounts[i]; j++) {
                                g.drawImage(MainMenuScreen.tinyWorm, (xp >> 1) + 30 + (6 * j), (height >> 1) - 32 + (i * 13), 0);
                            }
                        }
                    }
                } else {
                    // locked level text
                    t = MainMenuScreen.texts[99];
                    MainMenuScreen.menuFont.drawString(g, t, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(t) >> 1), 52);
                }

                if ((MainMenuScreen.flagsHigh & (1 << (MainMenuScreen.selectedLevel - 1))) == (1 << (MainMenuScreen.selectedLevel - 1))) {
                    renderer.drawFwdIcon(g);
                }

                renderer.drawBackIcon(g);
                break;

                // state 9: bonus mode description
                case 9:
                g.setColor(0x670000);
                g.fillRect(0, 0, host.screenWidth, host.screenHeight);
                g.setColor(0xffffff);

                t = MainMenuScreen.texts[19];
                MainMenuScreen.menuFont.drawString(g, t, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(t) >> 1), 4);

                t = MainMenuScreen.texts[61] + " " + MainMenuScreen.fontIndex;
                MainMenuScreen.menuFont.drawString(g, t, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(t) >> 1), 24);

                // box title
                t = MainMenuScreen.texts[23];
                MainMenuScreen.menuFont.drawString(g, t, headerX[0], headerY[0]);

                // team name box
                drawPanel(g, headerX[1], headerY[1], 80, (int) (21));

                t = renderer.teamNames[MainMenuScreen.lastTarget * 5];
                MainMenuScreen.smallFontSolid.drawString(g, t, headerX[1] + 8, headerY[1] + 4);

                // description box
                drawPanel(g, headerX[2], headerY[2], (int) (159), (int) (94));

                g.setColor(0xffffff);
                t = MainMenuScreen.texts[62 + (MainMenuScreen.fontIndex - 1)].toUpperCase();
                lines = MainMenuScreen.wrapText(MainMenuScreen.smallFontSolid, t, 150, 70, 2);
                for (int i = 0; i < (lines.length - 1); i++) {
                    MainMenuScreen.smallFontSolid.drawString(g, lines[i], headerX[2] + 4, headerY[2] + 4 + (i * 9));
                }

                renderer.drawFwdIcon(g);
                renderer.drawBackIcon(g);
                break;

                // state 10: team name entry
                case 10:

                g.setColor(0x670000);
                g.fillRect(0, 0, host.screenWidth, host.screenHeight);

                t = MainMenuScreen.texts[20];
                MainMenuScreen.menuFont.drawString(g, t, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(t) >> 1), 4);

                // team name field
                g.setColor(0x8C8C8C);
                g.drawRect((int) (109), (int) (76), (int) (81), (int) (11));
                g.setColor(0x5A2F43);
                g.fillRect((int) (110), (int) (77), (int) (80), (int) (10));
                g.setColor(0xFFFF00);
                t = MainMenuScreen.texts[23];
                MainMenuScreen.menuFont.drawString(g, t, 30, 76);

                // draw chars
                for (int i = 0; i < 8; i++) {
                    t = "" + nameBuffer[0].charAt(i);
                    MainMenuScreen.smallFontSolid.drawString(g, t, (int) (110 + i * (10) + 2), (int) (77));
                }
                if (rowIndex == 0) {
                    if (blink) {
                        g.setColor(0xffffff);
                        g.drawRect((int) (109), (int) (76), (int) (81), (int) (11));
                    }
                }

                // worm name inputs
                for (int j = 0; j < 4; j++) {

                    g.setColor(0x8C8C8C);
                    g.drawRect((int) (109), (int) (104 + j * 28), (int) (81), (int) (11));
                    g.setColor(0x5A2F43);
                    g.fillRect((int) (110), (int) (104 + j * 28 + 1), (int) (80), (int) (10));
                    g.setColor(0xFFFF00);
                    for (int i = 0; i < 8; i++) {
                        t = "" + nameBuffer[j + 1].charAt(i);
                        MainMenuScreen.smallFontSolid.drawString(g, t, (int) (110 + i * (10) + 2), (int) (104 + j * 28 + 1));
                    }
                    t = MainMenuScreen.texts[24] + " " + (j + 1);
                    MainMenuScreen.menuFont.drawString(g, t, 30, (int) (104 + j * 28 + 1));

                    // highlight selected row
                    if (rowIndex == (j + 1)) {
                        if (blink) {
                            g.setColor(0xffffff);
                            g.drawRect((int) (109), (int) (104 + j * 28), (int) (81), (int) (11));
                        }
                    }
                }



                // draw edit cursor
                if (editing) {
                    if (blinkAlt) {
                        g.setColor(0xffffff);
                    } else {
                        g.setColor(0xffff00);
                    }

                    if (rowIndex != 0) {
                        g.drawRect((int) (109 + charIndex * 10), (int) (104 + (rowIndex - 1) * 28), (int) (10), (int) (11));
                        MainMenuScreen.updownArrows.drawTile(g, 0, (int) (109 + charIndex * 10), (int) (104 + (rowIndex - 1) * 28 - 8));
                        MainMenuScreen.updownArrows.drawTile(g, 1, (int) (109 + charIndex * 10), (int) (104 + (rowIndex - 1) * 28 + 14));
                    } else {
                        g.drawRect((int) (109 + charIndex * 10), (int) (76), (int) (10), (int) (11));
                        MainMenuScreen.updownArrows.drawTile(g, 0, (int) (109 + charIndex * 10), 68);
                        MainMenuScreen.updownArrows.drawTile(g, 1, (int) (109 + charIndex * 10), 90);
                    }

                }

                renderer.drawFwdIcon(g);
                break;

                // states 11, 14, 15: slot value editors
                case 11:
                drawSlotEditor(g, (byte) 1);
                break;

                case 12:
                renderer.drawBackIcon(g);
                break;

                case 13:
                renderer.drawBackIcon(g);
                break;

                case 14:
                drawSlotEditor(g, (byte) 0);
                break;

                case 15:
                drawSlotEditor(g, (byte) 2);
                break;

                case 16:
                renderer.drawBackIcon(g);
                break;

                // state 17: credits
                case 17:
                drawStars(g);

                for (int i = 0; i < 3; i++) {
                    switch (i) {
                        case 0: {
                            label = MainMenuScreen.texts[13];
                            break;
                        }
                        case 1: {
                            label = MainMenuScreen.texts[1];
                            break;
                        }
                        case 2: {
                            label = "" + Coral.KeyState.versionMajor + " " + "v" + Coral.KeyState.versionMinor;
                            break;
                        }
                        default:
                            break;
                    }
                    MainMenuScreen.menuFont.drawString(g, label, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(label) >> 1), 4 + (i * 15));
                }


                drawPanel(g, 42, 90, (int) (156), (int) (118));

                if (creditsScroll != 0) {
                    MainMenuScreen.updownArrows.drawTile(g, 0, 187, 95);
                }
                int last;
                if ((last = creditsScroll + 14) > (MainMenuScreen.wrappedLines.length - 1)) {
                    last = MainMenuScreen.wrappedLines.length - 1;
                    creditsScroll = Math.max(0, last - 14);
                }
                if (last < (MainMenuScreen.wrappedLines.length - 1)) {
                    MainMenuScreen.updownArrows.drawTile(g, 1, 187, 198);
                }

                int rowPointer = 0;
                for (int i = creditsScroll; i < last; i++) {
                    MainMenuScreen.smallFontSolid.drawString(g, MainMenuScreen.wrappedLines[i], 46, 90 + 4 + (rowPointer * 8));
                    rowPointer++;
                }

                renderer.drawBackIcon(g);
                break;


                // state 18: help topics
                case 18:
                drawStars(g);

                if (blink) {
                    t = "< " + MainMenuScreen.texts[12] + " " + (selectedItem + 1) + " >";

                } else {
                    t = MainMenuScreen.texts[12] + " " + (selectedItem + 1);
                }
                MainMenuScreen.menuFont.drawString(g, t, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(t) >> 1), 4);

                drawPanel(g, 42, 60, (int) (156), (int) (148));

                // re-wrap only when the topic changed
                if (lastSelected != selectedItem) {
                    t = (MainMenuScreen.texts[113 + selectedItem] + MainMenuScreen.texts[118]);
                    t = t.toUpperCase();
                    System.out.println("hi.." + t);
                    wrappedText = MainMenuScreen.wrapText(MainMenuScreen.smallFontSolid, t, 135, 900, 2);
                }

                if (scrollOffset != 0) {
                    MainMenuScreen.updownArrows.drawTile(g, 0, 187, 65);
                }
                if ((last = scrollOffset + 14) > (wrappedText.length - 1)) {
                    last = wrappedText.length - 1;
                    scrollOffset = Math.max(0, last - 14);
                }
                if (last < (wrappedText.length - 1)) {
                    MainMenuScreen.updownArrows.drawTile(g, 1, 187, 198);
                }

                rowPointer = 0;
                for (int i = scrollOffset; i < last; i++) {
                    MainMenuScreen.smallFontSolid.drawString(g, wrappedText[i], 46, 60 + 4 + (rowPointer * 10));
                    rowPointer++;
                }

                renderer.drawBackIcon(g);

                lastSelected = selectedItem;
                break;

                // state 19: bonus modes
                case 19:
                g.setColor(0x670000);
                g.fillRect(0, 0, host.screenWidth, host.screenHeight);

                g.setColor(0xffffff);

                t = MainMenuScreen.texts[19];
                MainMenuScreen.menuFont.drawString(g, t, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(t) >> 1), 4);

                for (int i = 0; i < 5; i++) {
                    g.setColor(0x5A2F43);
                    g.fillRect((int) (host.centerX - 55), (int) (host.centerY - 38 + i * (13) + 0), (int) (91), (int) (9));
                    g.setColor(0x8C8C8C);
                    g.drawRect((int) (host.centerX - 55), (int) (host.centerY - 38 + i * (13) + 0), (int) (91), (int) (9));

                    g.setColor(0x5A2F43);
                    g.fillRect((int) (host.centerX + 43), (int) (host.centerY - 40 + i * (13) + 0), (int) (12), (int) (12));
                    g.setColor(0x8C8C8C);
                    g.drawRect((int) (host.centerX + 43), (int) (host.centerY - 40 + i * (13) + 0), (int) (12), (int) (12));

                    // highlight if selected
                    if (cursorRow == i) {
                        if (blink) {
                            g.setColor(0xffffff);

                            g.drawRect((int) (host.centerX + 43), (int) (host.centerY - 40 + i * (13) + 0), (int) (12), (int) (12));
                        }
                    }
                    if (cursorRow == i) {
                        MainMenuScreen.updownArrows.drawTile(g, 2, host.centerX - 60, host.centerY - 40 + i * (13) + 0);
                        MainMenuScreen.updownArrows.drawTile(g, 3, host.centerX + 58, host.centerY - 40 + i * (13) + 0);
                    }

                    if ((MainMenuScreen.bonusBits & (1 << i)) == (1 << i)) {
                        g.drawImage(MainMenuScreen.tickIcon, (int) (host.centerX + 45), (int) (host.centerY - 38 + i * (13) + 0), 0);
                    }

                    t = MainMenuScreen.texts[61] + " " + (i + 1);
                    MainMenuScreen.smallFontSolid.drawString(g, t, (int) (host.centerX - 53), (int) (host.centerY - 37 + i * (13) + 0));
                }



                g.setColor(0x5A2F43);
                g.fillRect((int) (host.centerX - 21), (int) (host.centerY + 29 + 0), (int) (39), (int) (26));
                g.setColor(0x8C8C8C);
                g.drawRect((int) (host.centerX - 21), (int) (host.centerY + 29 + 0), (int) (39), (int) (26));

                if (cursorRow == 5) {
                    if (blink) {
                        g.setColor(0xffffff);
                        g.drawRect((int) (host.centerX - 21), (int) (host.centerY + 29 + 0), (int) (39), (int) (26));

                    }
                }
                if (cursorRow == 5) {
                    MainMenuScreen.updownArrows.drawTile(g, 2, host.centerX - 31, host.centerY + 39 + 0);
                    MainMenuScreen.updownArrows.drawTile(g, 3, host.centerX + 26, host.centerY + 39 + 0);

                    t = MainMenuScreen.texts[31];
                    MainMenuScreen.menuFont.drawString(g, t, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(t) >> 1), height - 20);

                } else {
                    t = MainMenuScreen.texts[29];
                    MainMenuScreen.menuFont.drawString(g, t, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(t) >> 1), height - 20);
                }

                // one worm icon per active team
                for (int j = 0; j < 4; j++) {
                    if ((MainMenuScreen.seed & (1 << j)) == (1 << j)) {
                        MainMenuScreen.wormWf.drawTile(g, 1, host.centerX - 20 + (5 * j), host.centerY + 28 + 0);
                    }
                }



                if (MainMenuScreen.bonusBits > 0) {
                    renderer.drawFwdIcon(g);
                }

                renderer.drawBackIcon(g);
                break;

                // state 20: round results
                case 20:
                g.setColor(0x670000);
                g.fillRect(0, 0, host.screenWidth, host.screenHeight);

                g.setColor(0xffffff);

                t = MainMenuScreen.texts[67];
                MainMenuScreen.menuFont.drawString(g, t, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(t) >> 1), 4);


                // boxes
                for (int i = 0; i < MainMenuScreen.frameCounts.length; i++) {
                    drawPanel(g, (xp >> 1) - 62, (height >> 1) - 30 + (i * 13), (int) (48), (int) (11));
                    drawPanel(g, (xp >> 1) - 12, (height >> 1) - 30 + (i * 13), (int) (35), (int) (11));
                    drawPanel(g, (xp >> 1) + 25, (height >> 1) - 30 + (i * 13), (int) (35), (int) (11));
                }

                // team names, times and stars
                for (int i = 0; i < MainMenuScreen.frameCounts.length; i++) {
                    String s = renderer.teamNames[i * 5];
                    MainMenuScreen.smallFontSolid.drawString(g, s, (xp >> 1) - 58, (height >> 1) - 29 + (i * 13));

                    t = "" + (120 - MainMenuScreen.frameCounts[i]) + " SEC";
                    if (MainMenuScreen.frameCounts[i] == -1) {
                        t = "...";
                    }
                    if (MainMenuScreen.frameCounts[i] == -2) {
                        t = "X";
                    }
                    MainMenuScreen.smallFontSolid.drawString(g, t, (xp >> 1) - 9, (height >> 1) - 29 + (i * 13));

                    for (int j = 0; j < MainMenuScreen.counts[i]; j++) {
                        g.drawImage(MainMenuScreen.tinyStar, (xp >> 1) + 27 + (6 * j), (height >> 1) - 32 + (i * 13), 0);
                    }
                }

                renderer.drawFwdIcon(g);
                renderer.drawBackIcon(g);
                break;

                // state 21: match winner summary
                case 21:
                g.setColor(0x670000);
                g.fillRect(0, 0, host.screenWidth, host.screenHeight);

                g.setColor(0xffffff);

                t = MainMenuScreen.texts[68];
                MainMenuScreen.menuFont.drawString(g, t, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(t) >> 1), 4);




                for (int i = 0; i < MainMenuScreen.frameCounts.length; i++) {
                    drawPanel(g, (xp >> 1) - 60, (height >> 1) - 30 + (i * 13), (int) (80), (int) (11));
                    drawPanel(g, (xp >> 1) + 24, (height >> 1) - 30 + (i * 13), (int) (35), (int) (11));
                }

                byte[][] sorted = new byte[MainMenuScreen.frameCounts.length][2];//0=team,1=count

                for (int i = 0; i < MainMenuScreen.frameCounts.length; i++) {
                    sorted[i][0] = (byte) i;
                    sorted[i][1] = MainMenuScreen.counts[i];
                }
                sortRows(sorted);

                for (int i = 0; i < sorted.length; i++) {
                    // team name
                    String s = renderer.teamNames[sorted[i][0] * 5];
                    MainMenuScreen.smallFontSolid.drawString(g, s, (xp >> 1) - 56, (height >> 1) - 29 + (i * 13));

                    // team star count row
                    for (int j = 0; j < sorted[i][1]; j++) {
                        g.drawImage(MainMenuScreen.tinyStar, (xp >> 1) + 26 + (6 * j), (height >> 1) - 32 + (i * 13), 0);
                    }
                }

                // draw message based on top team
                if (sorted[(0)][1] > sorted[(1)][1]) {
                    t = MainMenuScreen.texts[69];
                    MainMenuScreen.menuFont.drawString(g, t, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(t) >> 1), (height >> 1) + 30);

                    String s = renderer.teamNames[sorted[(0)][0] * 5];
                    MainMenuScreen.smallFontSolid.drawString(g, s, (xp >> 1) - (MainMenuScreen.smallFontSolid.textWidth(s) >> 1), (height >> 1) + 50);
                } else {
                    t = MainMenuScreen.texts[70];
                    MainMenuScreen.menuFont.drawString(g, t, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(t) >> 1), (height >> 1) + 30);
                }

                renderer.drawFwdIcon(g);
                break;

                // state 126: splash shown instead of the sixth menu action
                case 126:
                if (GameCanvas.mode.equals("gmgwo")) {
                    g.setColor(0xffffff);
                    g.fillRect(0, 0, host.screenWidth, host.screenHeight);

                    g.drawImage(MainMenuScreen.gmgOrangeSplash, (xp >> 1) - (MainMenuScreen.gmgOrangeSplash.getWidth() >> 1), (height >> 1) - (MainMenuScreen.gmgOrangeSplash.getHeight() >> 1), 0);
                }
                renderer.drawFwdIcon(g);
                break;

                // state 127: end splash
                case 127:
                g.setColor(0x000000);
                g.fillRect(0, 0, host.screenWidth, host.screenHeight);

                g.drawImage(MainMenuScreen.demoEndSplash, (xp >> 1) - (MainMenuScreen.demoEndSplash.getWidth() >> 1), (height >> 1) - (MainMenuScreen.demoEndSplash.getHeight() >> 1), 0);

                // text depends on language
                switch (MainMenuScreen.languageIndex) {
                    case 0: {
                        t = (GameCanvas.linkNameEn).toUpperCase();
                        lines = MainMenuScreen.wrapText(MainMenuScreen.smallFontSolid, t, 150, 70, 2);
                        break;
                    }
                    case 1: {
                        t = (GameCanvas.linkNameFr).toUpperCase();
                        lines = MainMenuScreen.wrapText(MainMenuScreen.smallFontSolid, t, 150, 70, 2);
                        break;
                    }
                    case 2: {
                        t = (GameCanvas.linkNameIt).toUpperCase();
                        lines = MainMenuScreen.wrapText(MainMenuScreen.smallFontSolid, t, 150, 70, 2);
                        break;
                    }
                    case 3: {
                        t = (GameCanvas.linkNameDe).toUpperCase();
                        lines = MainMenuScreen.wrapText(MainMenuScreen.smallFontSolid, t, 150, 70, 2);
                        break;
                    }
                    case 4: {
                        t = (GameCanvas.linkNameEs).toUpperCase();
                        lines = MainMenuScreen.wrapText(MainMenuScreen.smallFontSolid, t, 150, 70, 2);
                        break;
                    }
                    default: {
                        t = (GameCanvas.linkNameEn).toUpperCase();
                        lines = MainMenuScreen.wrapText(MainMenuScreen.smallFontSolid, t, 150, 70, 2);
                        break;
                    }
                }


                for (int i = 0; i < (lines.length - 1); i++) {
                    MainMenuScreen.smallFontSolid.drawString(g, lines[i], headerX[2] + 4, headerY[2] + 4 + (i * 9));
                }

                renderer.drawFwdIcon(g);
                break;

                default:
                    break;
            }

            if (GameCanvas.paused) {
                drawBackground(g);
            }

        } catch (Exception e) {
        }
    }

    // swap the last two teams unless neighbouring teams already share a colour
    private void maybeSwapSlots() {
        if (MainMenuScreen.unitOrder[0] == MainMenuScreen.unitOrder[3]) {
            return;
        }
        if (MainMenuScreen.unitOrder[0] == MainMenuScreen.unitOrder[1]) {
            return;
        }
        if (MainMenuScreen.unitOrder[1] == MainMenuScreen.unitOrder[2]) {
            return;
        }
        if (MainMenuScreen.unitOrder[2] == MainMenuScreen.unitOrder[3]) {
            return;
        }
        swapSlots();
    }

    // swaps team slots 3 and 4
    private void swapSlots() {
        int h = MainMenuScreen.playerTypes[3];
        int o = MainMenuScreen.unitOrder[3];
        int a = MainMenuScreen.wormCounts[3];

        MainMenuScreen.playerTypes[3] = MainMenuScreen.playerTypes[2];
        MainMenuScreen.unitOrder[3] = MainMenuScreen.unitOrder[2];
        MainMenuScreen.wormCounts[3] = MainMenuScreen.wormCounts[2];


        MainMenuScreen.playerTypes[2] = h;
        MainMenuScreen.unitOrder[2] = o;
        MainMenuScreen.wormCounts[2] = a;
    }

    public static void setState(int s) {
        state = s;
    }

    protected final void handleKeys() {
        if (!GameCanvas.paused) {
            // menu keys queued
            if (Coral.KeyState.eventFlag == 1) {
                switch (state) {

                    // state 0/1: main menu navigation
                    case 0:
                    case 1: {
                        if (!confirming) {
                            if (Coral.KeyState.keys == 1) {
                                if (MainMenuScreen.gmgIcon != null) {
                                    if (selectedMenu < 2) {
                                        selectedMenu += 4;
                                    } else {
                                        selectedMenu -= 2;
                                    }
                                } else {
                                    switch (selectedMenu) {
                                        case 0: {
                                            selectedMenu = 4;
                                            break;
                                        }
                                        case 1: {
                                            selectedMenu = 4;
                                            break;
                                        }
                                        case 2: {
                                            selectedMenu = 0;
                                            break;
                                        }
                                        case 3: {
                                            selectedMenu = 1;
                                            break;
                                        }
                                        case 4: {
                                            selectedMenu = 3;
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                }
                            }
                            if (Coral.KeyState.keys == 2) {
                                if (MainMenuScreen.gmgIcon != null) {
                                    if (selectedMenu > 3) {
                                        selectedMenu -= 4;
                                    } else {
                                        selectedMenu += 2;
                                    }
                                } else {
                                    switch (selectedMenu) {
                                        case 0: {
                                            selectedMenu = 2;
                                            break;
                                        }
                                        case 1: {
                                            selectedMenu = 3;
                                            break;
                                        }
                                        case 2: {
                                            selectedMenu = 4;
                                            break;
                                        }
                                        case 3: {
                                            selectedMenu = 4;
                                            break;
                                        }
                                        case 4: {
                                            selectedMenu = 0;
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                }
                            }
                            if (Coral.KeyState.keys == 4) {
                                if (MainMenuScreen.gmgIcon != null) {
                                    if (selectedMenu > 0) {
                                        selectedMenu--;
                                    } else {
                                        selectedMenu = 5;
                                    }
                                } else {
                                    if (selectedMenu > 0) {
                                        selectedMenu--;
                                    } else {
                                        selectedMenu = 4;
                                    }
                                }
                            }
                            if (Coral.KeyState.keys == 8) {
                                if (MainMenuScreen.gmgIcon != null) {
                                    if (selectedMenu < 5) {
                                        selectedMenu++;
                                    } else {
                                        selectedMenu = 0;
                                    }
                                } else {
                                    if (selectedMenu < 4) {
                                        selectedMenu++;
                                    } else {
                                        selectedMenu = 0;
                                    }
                                }
                            }
                        }
                        // toggle quit confirmation
                        if ((Coral.KeyState.keys & 0x100) == 0x100) {
                            if (confirming) {
                                confirming = false;
                            } else {
                                confirming = true;
                            }
                        }

                        if ((Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x200) == 0x200) {
                            if (!confirming) {
                                switch (selectedMenu) {
                                    case 0: {
                                        selectedOption = 0;
                                        state = 2;
                                        break;
                                    }
                                    case 1: {
                                        selectedIndex = 0;
                                        state = 3;
                                        break;
                                    }
                                    // options
                                    case 2: {
                                        state = 5;
                                        break;
                                    }
                                    // help topics
                                    case 3: {
                                        state = 18;
                                        break;
                                    }
                                    // credits
                                    case 4: {
                                        state = 17;
                                        break;
                                    }
                                    // extra icon: open the language's link, or show the splash
                                    case 5: {
                                        if (GameCanvas.linkBrowser.equals("FALSE")) {
                                            state = 126;
                                        } else {
                                            try {
                                                switch (MainMenuScreen.languageIndex) {
                                                    case 0: {
                                                        ((MIDlet) host.midlet).platformRequest(GameCanvas.linkUrlEn);
                                                        break;
                                                    }
                                                    case 1: {
                                                        ((MIDlet) host.midlet).platformRequest(GameCanvas.linkUrlFr);
                                                        break;
                                                    }
                                                    case 2: {
                                                        ((MIDlet) host.midlet).platformRequest(GameCanvas.linkUrlIt);
                                                        break;
                                                    }
                                                    case 3: {
                                                        ((MIDlet) host.midlet).platformRequest(GameCanvas.linkUrlDe);
                                                        break;
                                                    }
                                                    case 4: {
                                                        ((MIDlet) host.midlet).platformRequest(GameCanvas.linkUrlEs);
                                                        break;
                                                    }
                                                    default: {
                                                        ((MIDlet) host.midlet).platformRequest(GameCanvas.linkUrlEn);
                                                        break;
                                                    }
                                                }
                                                host.exitGame();
                                            } catch (Exception e) {
                                                host.exitGame();
                                            }
                                        }

                                        break;
                                    }
                                    default:
                                        break;
                                }
                            } else {
                                // confirm quit
                                host.exitRequested = true;
                            }
                        }

                        break;
                    }

                    // state 2: play mode select
                    case 2:

                    if (Coral.KeyState.keys == 1) {
                        if (selectedOption < 2) {
                            selectedOption += 2;
                        } else {
                            selectedOption -= 2;
                        }
                    }
                    if (Coral.KeyState.keys == 2) {
                        if (selectedOption > 1) {
                            selectedOption -= 2;
                        } else {
                            selectedOption += 2;
                        }
                    }
                    if (Coral.KeyState.keys == 4) {
                        if (selectedOption > 0) {
                            selectedOption--;
                        } else {
                            selectedOption = 3;
                        }
                    }
                    if (Coral.KeyState.keys == 8) {
                        if (selectedOption < 3) {
                            selectedOption++;
                        } else {
                            selectedOption = 0;
                        }
                    }

                    if ((Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x200) == 0x200) {
                        switch (selectedOption) {

                            // quick game
                            case 0: {
                                MainMenuScreen.missionMode = false;
                                MainMenuScreen.tutorial = false;
                                MainMenuScreen.hardMode = false;
                                MainMenuScreen.challengeMode = false;

                                MainMenuScreen.currentTheme = (byte) (-1);
                                if (renderer.randomRange(0, 1) == 1) {
                                    MainMenuScreen.firstRun = true;
                                } else {
                                    MainMenuScreen.firstRun = false;
                                }

                                MainMenuScreen.resetUnits();

                                // default team layout (team 0 vs team 1)
                                MainMenuScreen.playerTypes[0] = 0;
                                MainMenuScreen.wormCounts[0] = 4;
                                MainMenuScreen.playerTypes[1] = 8;
                                MainMenuScreen.wormCounts[1] = 4;

                                host.state = 11;
                                break;
                            }

                            case 1: {
                                if (!GameCanvas.mode.equals("demo")) {
                                    MainMenuScreen.missionMode = false;
                                    MainMenuScreen.tutorial = true;
                                    MainMenuScreen.hardMode = false;
                                    MainMenuScreen.challengeMode = false;
                                    resetSelections();
                                    MainMenuScreen.resetUnits();
                                    state = 7;
                                }
                                break;
                            }

                            case 2: {
                                if (!GameCanvas.mode.equals("demo")) {
                                    MainMenuScreen.missionMode = true;
                                    MainMenuScreen.tutorial = false;
                                    MainMenuScreen.hardMode = false;
                                    MainMenuScreen.challengeMode = false;
                                    resetSelections();
                                    MainMenuScreen.resetUnits();
                                    state = 6;
                                }

                                break;
                            }

                            case 3: {
                                if (!GameCanvas.mode.equals("demo")) {
                                    MainMenuScreen.tutorial = false;
                                    MainMenuScreen.missionMode = false;
                                    MainMenuScreen.hardMode = true;
                                    MainMenuScreen.challengeMode = false;
                                    resetSelections();
                                    MainMenuScreen.resetUnits();
                                    setupLevel();
                                    state = 8;
                                }

                                break;
                            }
                            default:
                                break;
                        }
                    }

                    if ((Coral.KeyState.keys & 0x100) == 0x100) {
                        state = 1;
                        resetState();
                    }
                    break;

                    // state 3: second play menu
                    case 3:
                    if (Coral.KeyState.keys == 4) {
                        selectedIndex--;
                        if (selectedIndex < 0) {
                            selectedIndex = 1;
                        }
                    }

                    if (Coral.KeyState.keys == 8) {
                        selectedIndex++;
                        if (selectedIndex > 1) {
                            selectedIndex = 0;
                        }
                    }

                    if ((Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x200) == 0x200) {
                        if (!GameCanvas.mode.equals("demo")) {
                            switch (selectedIndex) {
                                case 0: {
                                    MainMenuScreen.missionMode = false;
                                    MainMenuScreen.tutorial = false;
                                    MainMenuScreen.hardMode = false;
                                    MainMenuScreen.challengeMode = false;
                                    MainMenuScreen.resetUnits();
                                    resetSelections();
                                    MainMenuScreen.currentTheme = (byte) (0);
                                    cursor = 1;
                                    state = 4;
                                    break;
                                }

                                case 1: {
                                    MainMenuScreen.missionMode = false;
                                    MainMenuScreen.tutorial = false;
                                    MainMenuScreen.hardMode = false;
                                    MainMenuScreen.challengeMode = true;

                                    initFlags();

                                    MainMenuScreen.resetUnits();
                                    cursorRow = 0;
                                    state = 19;
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }


                    if ((Coral.KeyState.keys & 0x100) == 0x100) {
                        state = 1;
                        resetState();
                    }
                    break;

                    // state 4: team/worm setup
                    case 4:
                    if (!swapMode) {
                        if (Coral.KeyState.keys == 1) {
                            cursor = adjacency[cursor][0];
                        }
                        if (Coral.KeyState.keys == 2) {
                            cursor = adjacency[cursor][1];
                        }
                        if (Coral.KeyState.keys == 4) {
                            cursor = adjacency[cursor][2];
                        }
                        if (Coral.KeyState.keys == 8) {
                            cursor = adjacency[cursor][3];
                        }
                    } else {
                        if (Coral.KeyState.keys == 1 || Coral.KeyState.keys == 1) {
                            if (cursor != 0) {
                                decrementDigit();
                            }
                        }
                        if (Coral.KeyState.keys == 2 || Coral.KeyState.keys == 2) {
                            if (cursor != 0) {
                                incrementDigit();
                            }
                        }
                    }


                    if ((Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x10) == 0x10) {
                        switch (cursor) {
                            case 8:
                            case 9:
                            case 10:
                            case 11: {
                                MainMenuScreen.unitOrder[(cursor - 8)]++;
                                if (MainMenuScreen.unitOrder[(cursor - 8)] >= 4) {
                                    MainMenuScreen.unitOrder[(cursor - 8)] = 0;
                                }
                                break;
                            }
                            case 12:
                            case 13:
                            case 14:
                            case 15: {
                                if (MainMenuScreen.wormCounts[0] + MainMenuScreen.wormCounts[1] + MainMenuScreen.wormCounts[2] + MainMenuScreen.wormCounts[3] < 9) {
                                    MainMenuScreen.wormCounts[(cursor - 12)]++;
                                    if (MainMenuScreen.wormCounts[(cursor - 12)] >= 5) {
                                        MainMenuScreen.wormCounts[(cursor - 12)] = 1;
                                    }
                                } else {
                                    if (MainMenuScreen.wormCounts[(cursor - 12)] >= 2) {
                                        MainMenuScreen.wormCounts[(cursor - 12)] = 1;
                                    }
                                }
                                break;
                            }
                            case 17: {
                                MainMenuScreen.firstRun = !MainMenuScreen.firstRun;
                                break;
                            }
                            case 18: {
                                MainMenuScreen.maxPlayers++;
                                if (MainMenuScreen.maxPlayers >= 6) {
                                    MainMenuScreen.maxPlayers = 0;
                                }
                                break;
                            }
                            case 19: {
                                MainMenuScreen.maxRounds++;
                                if (MainMenuScreen.maxRounds >= 6) {
                                    MainMenuScreen.maxRounds = 0;
                                }
                                break;
                            }
                            case 20: {
                                MainMenuScreen.defaultRound++;
                                if (MainMenuScreen.defaultRound >= 3) {
                                    MainMenuScreen.defaultRound = 0;
                                }
                                break;
                            }
                            case 21: {
                                MainMenuScreen.currentTheme++;
                                if (MainMenuScreen.currentTheme >= 4) {
                                    MainMenuScreen.currentTheme = 0;
                                }
                                break;
                            }
                            default:
                            swapMode = !swapMode;
                            break;
                        } // end switch
                    }


                    if ((Coral.KeyState.keys & 0x200) == 0x200) {
                        if (checkLayout()) {
                            maybeSwapSlots();
                            Landscape.buildStage = 0;
                            host.state = 11;
                        }
                    }

                    if ((Coral.KeyState.keys & 0x100) == 0x100) {
                        swapMode = false;
                        state = 3;
                        resetState();
                    }
                    break;

                    // state 5: options navigation
                    case 5:
                    if (Coral.KeyState.keys == 1) {
                        if (optionIndex == 0) {
                            optionIndex = 2;
                        } else {
                            optionIndex--;
                        }
                    }
                    if (Coral.KeyState.keys == 2) {
                        if (optionIndex == 2) {
                            optionIndex = 0;
                        } else {
                            optionIndex++;
                        }
                    }

                    if ((Coral.KeyState.keys & 0x100) == 0x100) {
                        state = 1;
                        resetState();
                    }

                    if ((Coral.KeyState.keys & 0x200) == 0x200 || (Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x10) == 0x10) {
                        if (!GameCanvas.mode.equals("demo")) {

                            if (optionIndex == 0) {
                                for (int i = 0; i < 5; i++) {
                                    nameBuffer[i] = "";
                                    for (int j = 0; j < 8; j++) {
                                        nameBuffer[i] = nameBuffer[i] + " ";
                                    }
                                    char[] t = nameBuffer[i].toCharArray();

                                    // copy the current name into the padded buffer
                                    for (int j = 0; j < renderer.teamNames[i].length(); j++) {
                                        t[j] = renderer.teamNames[i].charAt(j);
                                    }
                                    nameBuffer[i] = new String(t);
                                }
                            }

                            if (optionIndex == 0) {
                                state = 10;
                            }

                            if (optionIndex == 1) {
                                state = 11;

                                // load the first settings page into the slot grid
                                fillSlots((byte) 0);

                                gridCursor = 0;
                            }
                        }

                        // sound toggle
                        if (optionIndex == 2 && ((Coral.KeyState.keys & 0x200) == 0x200 || (Coral.KeyState.keys & 0x10) == 0x10 || Coral.KeyState.keys == 5)) {
                            if (MainMenuScreen.loadedFlag) {
                                MainMenuScreen.loadedFlag = false;
                                renderer.startup.stopAll();
                            } else {
                                MainMenuScreen.loadedFlag = true;
                                if (!GameCanvas.paused) {
                                    renderer.startup.playCue(23);
                                }
                            }
                        }
                    }

                    break;

                    // state 6: stage select (flagsMid unlocks)
                    case 6:
                    if (Coral.KeyState.keys == 4) {
                        MainMenuScreen.musicVolume--;
                        if (MainMenuScreen.musicVolume < 1) {
                            MainMenuScreen.musicVolume = 12;
                        }
                    }

                    if (Coral.KeyState.keys == 8) {
                        MainMenuScreen.musicVolume++;
                        if (MainMenuScreen.musicVolume > 12) {
                            MainMenuScreen.musicVolume = 1;
                        }
                    }

                    // escape back
                    if ((Coral.KeyState.keys & 0x100) == 0x100) {
                        state = 2;
                        resetState();
                    }

                    // start the selected stage if unlocked
                    if ((Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x200) == 0x200) {
                        if ((MainMenuScreen.flagsMid & (1 << (MainMenuScreen.musicVolume - 1))) == (1 << (MainMenuScreen.musicVolume - 1))) {

                            MainMenuScreen.tutorial = false;
                            MainMenuScreen.missionMode = true;
                            MainMenuScreen.hardMode = false;
                            MainMenuScreen.challengeMode = false;
                            MainMenuScreen.resetUnits();
                            setupRound();
                            host.state = 11;
                        }
                    }


                    break;


                    // state 7: stage select (flagsLow unlocks)
                    case 7:
                    if (Coral.KeyState.keys == 4) {
                        MainMenuScreen.unitsVariant--;
                        if (MainMenuScreen.unitsVariant < 1) {
                            MainMenuScreen.unitsVariant = 12;
                        }
                    }

                    if (Coral.KeyState.keys == 8) {
                        MainMenuScreen.unitsVariant++;
                        if (MainMenuScreen.unitsVariant > 12) {
                            MainMenuScreen.unitsVariant = 1;
                        }
                    }

                    // escape back
                    if ((Coral.KeyState.keys & 0x100) == 0x100) {
                        state = 2;
                        resetState();
                    }

                    if ((Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x200) == 0x200) {
                        if ((MainMenuScreen.flagsLow & (1 << (MainMenuScreen.unitsVariant - 1))) == (1 << (MainMenuScreen.unitsVariant - 1))) {

                            MainMenuScreen.tutorial = true;
                            MainMenuScreen.missionMode = false;
                            MainMenuScreen.hardMode = false;
                            MainMenuScreen.challengeMode = false;

                            // default pair: team 0 vs team 1
                            MainMenuScreen.playerTypes[0] = 0;
                            MainMenuScreen.wormCounts[0] = 1;
                            MainMenuScreen.playerTypes[1] = 8;
                            MainMenuScreen.wormCounts[1] = 3;

                            host.state = 11;
                        }
                    }


                    break;


                    // state 8: single-player level select
                    case 8:
                    if (Coral.KeyState.keys == 4) {
                        MainMenuScreen.selectedLevel--;
                        if (MainMenuScreen.selectedLevel < 1) {
                            MainMenuScreen.selectedLevel = 20;
                        }

                        MainMenuScreen.resetUnits();
                        setupLevel();
                    }

                    if (Coral.KeyState.keys == 8) {
                        MainMenuScreen.selectedLevel++;
                        if (MainMenuScreen.selectedLevel > 20) {
                            MainMenuScreen.selectedLevel = 1;
                        }

                        MainMenuScreen.resetUnits();
                        setupLevel();
                    }

                    // escape back
                    if ((Coral.KeyState.keys & 0x100) == 0x100) {
                        state = 2;
                        resetState();
                    }

                    // start selected level
                    if ((Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x200) == 0x200) {
                        if ((MainMenuScreen.flagsHigh & (1 << (MainMenuScreen.selectedLevel - 1))) == (1 << (MainMenuScreen.selectedLevel - 1))) {


                            MainMenuScreen.tutorial = false;
                            MainMenuScreen.missionMode = false;
                            MainMenuScreen.hardMode = true;
                            MainMenuScreen.challengeMode = false;

                            MainMenuScreen.resetUnits();
                            setupLevel();

                            host.state = 11;

                        }
                    }


                    break;


                    // state 9: bonus mode description
                    case 9:

                    // escape back
                    if ((Coral.KeyState.keys & 0x100) == 0x100) {
                        state = 19;
                        resetState();
                    }

                    if ((Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x200) == 0x200) {
                        MainMenuScreen.tutorial = false;
                        MainMenuScreen.missionMode = false;
                        MainMenuScreen.hardMode = false;
                        MainMenuScreen.challengeMode = true;

                        host.state = 11;

                    }


                    break;


                    // state 10: name entry
                    case 10:
                    if (!editing) {
                        if (Coral.KeyState.keys == 1) {

                            rowIndex--;

                            if (rowIndex < 0) {
                                rowIndex = 4;
                            }
                        }

                        if (Coral.KeyState.keys == 2) {

                            rowIndex++;

                            if (rowIndex > 4) {
                                rowIndex = 0;
                            }
                        }

                    } else {

                        // characters cycle through space, 0-9 and A-Z
                        if (Coral.KeyState.keys == 1) {
                            char c = nameBuffer[rowIndex].charAt(charIndex);

                            c++;

                            if (c > 'Z') {
                                c = ' ';
                            }
                            if (c == '!') {
                                c = '0';
                            }
                            if (c > '9' && c < 'A') {
                                c = 'A';
                            }


                            char[] t = nameBuffer[rowIndex].toCharArray();
                            t[charIndex] = c;
                            nameBuffer[rowIndex] = new String(t);
                        }

                        if (Coral.KeyState.keys == 2) {
                            char c = nameBuffer[rowIndex].charAt(charIndex);

                            c--;

                            if (c < 'A' && c > '9') {
                                c = '9';
                            }
                            if (c < '0' && c > ' ') {
                                c = ' ';
                            }
                            if (c == '\u001f') {
                                c = 'Z';
                            }

                            char[] t = nameBuffer[rowIndex].toCharArray();
                            t[charIndex] = c;
                            nameBuffer[rowIndex] = new String(t);
                        }

                        if (Coral.KeyState.keys == 4) {
                            charIndex--;

                            if (charIndex < 0) {
                                charIndex = 0;
                            }
                        }
                        if (Coral.KeyState.keys == 8) {
                            charIndex++;

                            if (charIndex > 7) {
                                charIndex = 7;
                            }
                        }

                    }

                    if ((Coral.KeyState.keys & 0x200) == 0x200) {

                        // store the names without trailing spaces
                        for (int i = 0; i < 5; i++) {
                            int lastIndex = 0;
                            for (int j = 7; j > 0; j--) {
                                if (nameBuffer[i].charAt(j) != ' ') {
                                    lastIndex = j;
                                    break;
                                }
                            }
                            renderer.teamNames[i] = nameBuffer[i].substring(0, lastIndex + 1);
                        }

                        editing = false;
                        state = 5;
                        persist();
                        resetState();
                    }



                    if ((Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x10) == 0x10) {
                        if (!editing) {
                            charIndex = 0;
                            editing = true;
                        } else {
                            editing = false;
                        }
                    }
                    break;

                    // state 11: slot editor, page 0
                    case 11:
                    if (Coral.KeyState.keys == 1) {
                        gridCursor--;
                        if (gridCursor < 0) {
                            gridCursor = 12;
                        }
                    }
                    if (Coral.KeyState.keys == 2) {
                        gridCursor++;
                        if (gridCursor > 12) {
                            gridCursor = 0;
                        }
                    }
                    if (Coral.KeyState.keys == 4) {
                        if (gridCursor != 0) {
                            slots[(gridCursor - 1)][2]--;
                            if (slots[(gridCursor - 1)][2] < -1) {
                                slots[(gridCursor - 1)][2] = 9;
                            }
                        } else {
                            // switch to page 2
                            state = 15;

                            MainMenuScreen.teamFlags[(12)][0] = (byte) slots[(1)][2];
                            MainMenuScreen.teamFlags[(13)][0] = (byte) slots[(0)][2];
                            for (int i = 2; i < 12; i++) {
                                MainMenuScreen.teamFlags[(i)][0] = (byte) slots[(i)][2];
                            }
                            fillSlots((byte) 2);
                        }
                    }
                    if (Coral.KeyState.keys == 8) {
                        if (gridCursor != 0) {
                            slots[(gridCursor - 1)][2]++;
                            if (slots[(gridCursor - 1)][2] > 9) {
                                slots[(gridCursor - 1)][2] = -1;
                            }
                        } else {
                            // switch to page 1
                            state = 14;

                            MainMenuScreen.teamFlags[(12)][0] = (byte) slots[(1)][2];
                            MainMenuScreen.teamFlags[(13)][0] = (byte) slots[(0)][2];
                            for (int i = 2; i < 12; i++) {
                                MainMenuScreen.teamFlags[(i)][0] = (byte) slots[(i)][2];
                            }
                            fillSlots((byte) 1);
                        }
                    }


                    if ((Coral.KeyState.keys & 0x200) == 0x200) {
                        MainMenuScreen.teamFlags[(12)][0] = (byte) slots[(1)][2];
                        MainMenuScreen.teamFlags[(13)][0] = (byte) slots[(0)][2];
                        for (int i = 2; i < 12; i++) {
                            MainMenuScreen.teamFlags[(i)][0] = (byte) slots[(i)][2];
                        }
                        returnToOptions();
                        persist();
                    }
                    break;

                    // state 12: return to options
                    case 12:
                    if ((Coral.KeyState.keys & 0x100) == 0x100) {
                        state = 5;
                        persist();
                        resetState();
                    }
                    break;

                    // state 13: return to options
                    case 13:
                    if ((Coral.KeyState.keys & 0x100) == 0x100) {
                        state = 5;
                        resetState();
                    }

                    break;


                    // state 14: slot editor, page 1
                    case 14:
                    if (Coral.KeyState.keys == 1) {
                        gridCursor--;
                        if (gridCursor < 0) {
                            gridCursor = 12;
                        }
                    }
                    if (Coral.KeyState.keys == 2) {
                        gridCursor++;
                        if (gridCursor > 12) {
                            gridCursor = 0;
                        }
                    }
                    if (Coral.KeyState.keys == 4) {
                        if (gridCursor != 0) {
                            slots[(gridCursor - 1)][2]--;
                            if (slots[(gridCursor - 1)][2] < 0) {
                                slots[(gridCursor - 1)][2] = 5;
                            }
                        } else {
                            // back to page 0
                            state = 11;

                            MainMenuScreen.teamFlags[(12)][2] = (byte) slots[(1)][2];
                            MainMenuScreen.teamFlags[(13)][2] = (byte) slots[(0)][2];
                            for (int i = 2; i < 12; i++) {
                                MainMenuScreen.teamFlags[(i)][2] = (byte) slots[(i)][2];
                            }
                            fillSlots((byte) 0);
                        }
                    }
                    if (Coral.KeyState.keys == 8) {
                        if (gridCursor != 0) {
                            slots[(gridCursor - 1)][2]++;
                            if (slots[(gridCursor - 1)][2] > 5) {
                                slots[(gridCursor - 1)][2] = 0;
                            }
                        } else {
                            // on to page 2
                            state = 15;

                            MainMenuScreen.teamFlags[(12)][2] = (byte) slots[(1)][2];
                            MainMenuScreen.teamFlags[(13)][2] = (byte) slots[(0)][2];
                            for (int i = 2; i < 12; i++) {
                                MainMenuScreen.teamFlags[(i)][2] = (byte) slots[(i)][2];
                            }
                            fillSlots((byte) 2);
                        }
                    }


                    if ((Coral.KeyState.keys & 0x200) == 0x200) {
                        MainMenuScreen.teamFlags[(12)][2] = (byte) slots[(1)][2];
                        MainMenuScreen.teamFlags[(13)][2] = (byte) slots[(0)][2];
                        for (int i = 2; i < 12; i++) {
                            MainMenuScreen.teamFlags[(i)][2] = (byte) slots[(i)][2];
                        }
                        returnToOptions();
                        persist();
                    }
                    break;


                    // state 15: slot editor, page 2
                    case 15:
                    if (Coral.KeyState.keys == 1) {
                        gridCursor--;
                        if (gridCursor < 0) {
                            gridCursor = 12;
                        }
                    }
                    if (Coral.KeyState.keys == 2) {
                        gridCursor++;
                        if (gridCursor > 12) {
                            gridCursor = 0;
                        }
                    }
                    if (Coral.KeyState.keys == 4) {
                        if (gridCursor != 0) {
                            slots[(gridCursor - 1)][2]--;
                            if (slots[(gridCursor - 1)][2] < 0) {
                                slots[(gridCursor - 1)][2] = 9;
                            }
                        } else {
                            // back to page 1
                            state = 14;

                            MainMenuScreen.teamFlags[(12)][1] = (byte) slots[(1)][2];
                            MainMenuScreen.teamFlags[(13)][1] = (byte) slots[(0)][2];
                            for (int i = 2; i < 12; i++) {
                                MainMenuScreen.teamFlags[(i)][1] = (byte) slots[(i)][2];
                            }
                            fillSlots((byte) 1);
                        }
                    }
                    if (Coral.KeyState.keys == 8) {
                        if (gridCursor != 0) {
                            slots[(gridCursor - 1)][2]++;
                            if (slots[(gridCursor - 1)][2] > 9) {
                                slots[(gridCursor - 1)][2] = 0;
                            }
                        } else {
                            // wrap to page 0
                            state = 11;

                            MainMenuScreen.teamFlags[(12)][1] = (byte) slots[(1)][2];
                            MainMenuScreen.teamFlags[(13)][1] = (byte) slots[(0)][2];
                            for (int i = 2; i < 12; i++) {
                                MainMenuScreen.teamFlags[(i)][1] = (byte) slots[(i)][2];
                            }
                            fillSlots((byte) 0);
                        }
                    }


                    if ((Coral.KeyState.keys & 0x200) == 0x200) {
                        MainMenuScreen.teamFlags[(12)][1] = (byte) slots[(1)][2];
                        MainMenuScreen.teamFlags[(13)][1] = (byte) slots[(0)][2];
                        for (int i = 2; i < 12; i++) {
                            MainMenuScreen.teamFlags[(i)][1] = (byte) slots[(i)][2];
                        }
                        returnToOptions();
                        persist();
                    }
                    break;


                    // state 16: return to options
                    case 16:
                    if ((Coral.KeyState.keys & 0x200) == 0x200) {
                        state = 5;
                        resetState();
                    }
                    persist();
                    break;


                    // state 17: credits scroller
                    case 17:
                    if (Coral.KeyState.keys == 1) {

                        creditsScroll--;

                        if (creditsScroll < 0) {
                            creditsScroll = 0;
                        }
                    }
                    if (Coral.KeyState.keys == 2) {
                        creditsScroll++;
                    }

                    // escape back
                    if ((Coral.KeyState.keys & 0x100) == 0x100) {
                        creditsScroll = 0;
                        state = 1;
                        resetState();
                    }

                    break;


                    // state 18: help topic view
                    case 18:
                    if (Coral.KeyState.keys == 1) {

                        scrollOffset--;

                        if (scrollOffset < 0) {
                            scrollOffset = 0;
                        }
                    }
                    if (Coral.KeyState.keys == 2) {
                        scrollOffset++;
                    }

                    if (Coral.KeyState.keys == 4) {
                        scrollOffset = 0;
                        selectedItem--;
                        if (selectedItem < 0) {
                            selectedItem = 3;
                        }
                    }
                    if (Coral.KeyState.keys == 8) {
                        scrollOffset = 0;
                        selectedItem++;
                        if (selectedItem > 3) {
                            selectedItem = 0;
                        }
                    }

                    // escape back
                    if ((Coral.KeyState.keys & 0x100) == 0x100) {
                        selectedItem = 0;
                        scrollOffset = 0;
                        state = 1;
                        resetState();
                    }

                    break;


                    // state 19: bonus mode selection
                    case 19:
                    if (Coral.KeyState.keys == 1) {
                        cursorRow--;
                        if (cursorRow < 0) {
                            cursorRow = 5;
                        }
                    }
                    if (Coral.KeyState.keys == 2) {
                        cursorRow++;
                        if (cursorRow > 5) {
                            cursorRow = 0;
                        }
                    }

                    if (Coral.KeyState.keys == 4) {
                        if (cursorRow < 5) {
                            if ((MainMenuScreen.bonusBits & (1 << cursorRow)) == (1 << cursorRow)) {
                                MainMenuScreen.bonusBits &= ~(1 << cursorRow);
                            } else {
                                MainMenuScreen.bonusBits |= (1 << cursorRow);
                            }
                        } else {
                            // fewer teams
                            if (MainMenuScreen.seed == 15) {
                                MainMenuScreen.seed = 7;
                            } else if (MainMenuScreen.seed == 7) {
                                MainMenuScreen.seed = 3;
                            }
                        }
                    }

                    if (Coral.KeyState.keys == 8) {
                        if (cursorRow < 5) {
                            if ((MainMenuScreen.bonusBits & (1 << cursorRow)) == (1 << cursorRow)) {
                                MainMenuScreen.bonusBits &= ~(1 << cursorRow);
                            } else {
                                MainMenuScreen.bonusBits |= (1 << cursorRow);
                            }
                        } else {
                            // more teams
                            if (MainMenuScreen.seed == 3) {
                                MainMenuScreen.seed = 7;
                            } else if (MainMenuScreen.seed == 7) {
                                MainMenuScreen.seed = 15;
                            }
                        }
                    }

                    // escape back
                    if ((Coral.KeyState.keys & 0x100) == 0x100) {
                        state = 3;
                        resetState();
                    }

                    if (MainMenuScreen.bonusBits > 0
                            && ((Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x200) == 0x200)) {

                        int count = 0;
                        for (int i = 0; i < 4; i++) {
                            if ((MainMenuScreen.seed & (1 << i)) == (1 << i)) {
                                count++;
                            }
                        }
                        MainMenuScreen.frameCounts = new int[count];
                        MainMenuScreen.counts = new byte[count];

                        for (int j = 0; j < MainMenuScreen.frameCounts.length; j++) {
                            MainMenuScreen.frameCounts[j] = -1;
                            MainMenuScreen.counts[j] = 0;
                        }
                        MainMenuScreen.fontIndex = 1;

                        // advance to the first enabled bonus mode
                        for (int i = 0; i < 5 && (MainMenuScreen.bonusBits & (1 << (MainMenuScreen.fontIndex - 1))) != (1 << (MainMenuScreen.fontIndex - 1)); i++) {
                            MainMenuScreen.fontIndex++;
                        }

                        advanceState();
                    }
                    break;


                    // state 20: round results
                    case 20:
                    if ((Coral.KeyState.keys & 0x100) == 0x100) {
                        state = 3;
                        resetState();
                    }

                    if ((Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x200) == 0x200) {
                        state = 9;
                    }
                    break;



                    // state 21: match winner summary
                    case 21:
                    if ((Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x200) == 0x200) {
                        state = 3;
                        resetState();
                        initFlags();
                    }
                    break;


                    // state 126: splash
                    case 126:
                    if ((Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x200) == 0x200) {
                        state = 1;
                        resetState();
                    }
                    break;

                    // state 127: end splash
                    case 127:
                    if ((Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x10) == 0x10 || (Coral.KeyState.keys & 0x200) == 0x200) {
                        if (GameCanvas.linkBrowser.equals("FALSE")) {
                            host.exitGame();
                        } else {
                            try {
                                switch (MainMenuScreen.languageIndex) {
                                    case 0: {
                                        ((MIDlet) host.midlet).platformRequest(GameCanvas.linkUrlEn);
                                        break;
                                    }
                                    case 1: {
                                        ((MIDlet) host.midlet).platformRequest(GameCanvas.linkUrlFr);
                                        break;
                                    }
                                    case 2: {
                                        ((MIDlet) host.midlet).platformRequest(GameCanvas.linkUrlIt);
                                        break;
                                    }
                                    case 3: {
                                        ((MIDlet) host.midlet).platformRequest(GameCanvas.linkUrlDe);
                                        break;
                                    }
                                    case 4: {
                                        ((MIDlet) host.midlet).platformRequest(GameCanvas.linkUrlEs);
                                        break;
                                    }
                                    default: {
                                        ((MIDlet) host.midlet).platformRequest(GameCanvas.linkUrlEn);
                                        break;
                                    }
                                }
                                host.exitGame();
                            } catch (Exception e) {
                                host.exitGame();
                            }

                        }
                    }
                    break;

                    default:
                        break;
                }
                Coral.KeyState.eventFlag = 0;
            }
        } else if (Coral.KeyState.eventFlag == 1) {
            if ((Coral.KeyState.keys & 0x200) == 0x200) {
                host.resumeGame();
            }
            Coral.KeyState.eventFlag = 0;
        }
    }

    private void returnToOptions() {
        state = 5;
        resetState();
    }

    // cycle the selected team's type forward, skipping types already used
    private void incrementDigit() {
        if (MainMenuScreen.wormCounts[0] + MainMenuScreen.wormCounts[1] + MainMenuScreen.wormCounts[2] + MainMenuScreen.wormCounts[3] == 9) {
            if (MainMenuScreen.playerTypes[cursor] == 9) {
                return;
            }
        }

        int i = 0;
        int prev = MainMenuScreen.playerTypes[cursor];

        while (i == 0) {

            MainMenuScreen.playerTypes[cursor]++;

            if (MainMenuScreen.playerTypes[cursor] > 9) {
                MainMenuScreen.playerTypes[cursor] = 0;
            }
            if ((usedDigits & (1 << MainMenuScreen.playerTypes[cursor])) != (1 << MainMenuScreen.playerTypes[cursor])) {
                usedDigits &= ~(1 << prev);

                if (MainMenuScreen.playerTypes[cursor] != 9) {
                    usedDigits |= 1 << MainMenuScreen.playerTypes[cursor];
                }
                i = 1;
            }
        }
    }

    // cycle the selected team's type backwards, skipping types already used
    private void decrementDigit() {
        if (MainMenuScreen.wormCounts[0] + MainMenuScreen.wormCounts[1] + MainMenuScreen.wormCounts[2] + MainMenuScreen.wormCounts[3] == 9) {
            if (MainMenuScreen.playerTypes[cursor] == 9) {
                return;
            }
        }

        int i = 0;
        int prev = MainMenuScreen.playerTypes[cursor];

        while (i == 0) {

            MainMenuScreen.playerTypes[cursor]--;

            if (MainMenuScreen.playerTypes[cursor] < 0) {
                MainMenuScreen.playerTypes[cursor] = 9;
            }
            if ((usedDigits & (1 << MainMenuScreen.playerTypes[cursor])) != (1 << MainMenuScreen.playerTypes[cursor])) {
                usedDigits &= ~(1 << prev);

                if (MainMenuScreen.playerTypes[cursor] != 9) {
                    usedDigits |= (1 << MainMenuScreen.playerTypes[cursor]);
                }
                i = 1;
            }
        }
    }


    public final void resetState() {
        // reset menu selection/edit cursors
        selectedOption = 0;
        selectedIndex = 0;
        selectedMenu = 0;
        optionIndex = 0;
        rowIndex = 0;
        editing = false;
        charIndex = 0;
        cursor = 0;
        cursorRow = 0;
        swapMode = false;
        usedDigits = 0;
        usedDigits |= 1 << MainMenuScreen.playerTypes[0];

        // select the highest unlocked entry of each list
        for (int i = 0; i < 20; i++) {
            if (i < 12) {
                if ((MainMenuScreen.flagsLow & (1 << i)) == (1 << i)) {
                    MainMenuScreen.unitsVariant = (byte) (i + 1);
                }
                if ((MainMenuScreen.flagsMid & (1 << i)) == (1 << i)) {
                    MainMenuScreen.musicVolume = (byte) (i + 1);
                }
            }
            if ((MainMenuScreen.flagsHigh & (1 << i)) == (1 << i)) {
                MainMenuScreen.selectedLevel = (byte) (i + 1);
            }
        }

        if (MainMenuScreen.hardMode) {
            MainMenuScreen.resetUnits();
            setupLevel();
        }

        lastBlink = System.currentTimeMillis();
    }

    // true when at least two teams of two different colours play and one of them is of type 0-3
    private boolean checkLayout() {
        boolean valid = true;
        int activeTeams = 0;
        int colourChanges = 0;
        int mainTypes = 0;

        int lastSide = -1;
        for (int i = 0; i < 4; i++) {
            if (MainMenuScreen.playerTypes[i] < 9) {
                // enforce at least 1 unit when active
                if (MainMenuScreen.wormCounts[i] < 1) {
                    MainMenuScreen.wormCounts[i] = 1;
                }
            } else {
                // inactive slot clears count
                MainMenuScreen.wormCounts[i] = 0;
            }
            if (MainMenuScreen.playerTypes[i] < 9) {
                activeTeams++;
                // only count colour changes
                if (MainMenuScreen.unitOrder[i] != lastSide) {
                    colourChanges++;
                    lastSide = MainMenuScreen.unitOrder[i];
                }
            }
        }
        for (int i = 0; i < 4; i++) {
            if (MainMenuScreen.playerTypes[i] < 4) {
                mainTypes++;
            }
        }

        if (activeTeams < 2) {
            valid = false;
        }

        if (colourChanges < 2) {
            valid = false;
        }
        if (mainTypes == 0) {
            valid = false;
        }
        return valid;
    }

    private static void drawPanel(Graphics g, int x, int y, int width, int height) {
        g.setColor(0x8C8C8C);
        g.drawRect(x, y, width, height);
        g.setColor(0x000000);
        g.drawRect(x + 1, y + 1, width - 2, height - 2);
        g.setColor(0x5A2F43);
        g.fillRect(x + 2, y + 2, width - 3, height - 3);
    }

    private void drawStars(Graphics g) {
        animTimer += host.frameTime;
        if (animTimer >= 100) {
            animTimer = 0;
        }

        int imgIndex;
        int pixelsX2 = 0;
        int pixelsY2 = 0;
        for (int i = 0; i < sprites.length; i++) {
            // move every 100 ms while not paused, wrapping around the screen
            if (animTimer == 0 && !GameCanvas.paused) {
                sprites[i][0] += sprites[i][2];
                if (sprites[i][0] > host.screenWidth + 10) {
                    sprites[i][0] = -50;
                    sprites[i][1] = renderer.randomRange(0, host.screenHeight - 20);
                }

                if (sprites[i][0] < -50) {
                    sprites[i][0] = host.screenWidth + 10;
                    sprites[i][1] = renderer.randomRange(0, host.screenHeight - 20);
                }
            }

            imgIndex = 0;

            if (i % 2 == 0) {
                imgIndex = 1;
            }

            pixelsX2 = sprites[i][0];
            pixelsY2 = sprites[i][1];

            MainMenuScreen.whiteClouds.drawTile(g, imgIndex, pixelsX2, pixelsY2);
        }
    }

    private void drawMeter(Graphics g, int x, int y, byte value, byte mode, boolean outlined) {
        int color = 0;
        int w = 0;
        int cells = 0;

        SpriteStrip font = MainMenuScreen.ammo;

        switch (mode) {
            case 0: {
                w = 44;
                cells = 5;
                font = MainMenuScreen.crates;
                color = 0x4CAE44;
                break;
            }
            case 1: {
                w = 40;
                cells = 9;
                font = MainMenuScreen.ammo;
                color = 0x247EB4;
                break;
            }
            case 2: {
                w = 49;
                cells = 9;
                font = MainMenuScreen.delay;
                color = 0x247EB4;
                break;
            }
            default:
                break;
        }

        g.setColor(color);
        g.fillRect(x + 1, y, w - 2, 13);

        // draw cell icons
        for (int i = 0; i < cells; i++) {
            if (value == -1) {
                // infinite value
                g.setColor(0x247eb4);
                g.fillRect(x + 1, y, w - 2, 13);
                MainMenuScreen.infinity.drawImage(g, x + 11, y + 2);
                if (outlined) {
                    MainMenuScreen.updownArrows.drawTile(g, 3, x + w + 2, y);
                    MainMenuScreen.updownArrows.drawTile(g, 2, x - 26, y);
                }
            } else {
                if (i < value) {
                    font.drawTile(g, 1, x + (i * font.cellWidth) + 2, y);
                } else {
                    font.drawTile(g, 0, x + (i * font.cellWidth) + 2, y);
                }

                if (outlined) {
                    MainMenuScreen.updownArrows.drawTile(g, 3, x + w + 2, y);
                    MainMenuScreen.updownArrows.drawTile(g, 2, x - 28, y);
                }
            }
        }

        // outline
        if (outlined) {
            if (blink) {
                g.setColor(0xffff00);
            } else {
                g.setColor(140, 140, 140);
            }
        } else {
            g.setColor(140, 140, 140);
        }

        g.drawRect(x, y, (w) - 1, 13);
    }

    private void fillSlots(byte offset) {
        // page to teamFlags column
        int setting = 0;

        switch (offset) {
            case 0: {
                setting = 0;
                break;
            }
            case 1: {
                setting = 2;
                break;
            }
            case 2: {
                setting = 1;
                break;
            }
            default:
                break;
        }

        // {icon x, icon y, value}
        slots[(0)][0] = 2;
        slots[(0)][1] = 2;
        slots[(0)][2] = MainMenuScreen.teamFlags[(13)][setting];

        slots[(1)][0] = 2;
        slots[(1)][1] = 47;
        slots[(1)][2] = MainMenuScreen.teamFlags[(12)][setting];

        slots[(2)][0] = 32;
        slots[(2)][1] = 2;
        slots[(2)][2] = MainMenuScreen.teamFlags[(2)][setting];

        slots[(3)][0] = 32;
        slots[(3)][1] = 17;
        slots[(3)][2] = MainMenuScreen.teamFlags[(3)][setting];

        slots[(4)][0] = 77;
        slots[(4)][1] = 47;
        slots[(4)][2] = MainMenuScreen.teamFlags[(4)][setting];

        slots[(5)][0] = 17;
        slots[(5)][1] = 92;
        slots[(5)][2] = MainMenuScreen.teamFlags[(5)][setting];

        slots[(6)][0] = 17;
        slots[(6)][1] = 32;
        slots[(6)][2] = MainMenuScreen.teamFlags[(6)][setting];

        slots[(7)][0] = 47;
        slots[(7)][1] = 32;
        slots[(7)][2] = MainMenuScreen.teamFlags[(7)][setting];

        slots[(8)][0] = 62;
        slots[(8)][1] = 32;
        slots[(8)][2] = MainMenuScreen.teamFlags[(8)][setting];

        slots[(9)][0] = 2;
        slots[(9)][1] = 62;
        slots[(9)][2] = MainMenuScreen.teamFlags[(9)][setting];

        slots[(10)][0] = 62;
        slots[(10)][1] = 77;
        slots[(10)][2] = MainMenuScreen.teamFlags[(10)][setting];

        slots[(11)][0] = 77;
        slots[(11)][1] = 77;
        slots[(11)][2] = MainMenuScreen.teamFlags[(11)][setting];

        // -2 marks unused slots
        slots[(12)][2] = -2;
        slots[(13)][2] = -2;
        slots[(14)][2] = -2;
        slots[(15)][2] = -2;
        slots[(16)][2] = -2;
        slots[(17)][2] = -2;
    }

    private void drawSlotEditor(Graphics g, byte difficulty) {
        int xp = host.screenWidth;

        g.setColor(0x670000);
        g.fillRect(0, 0, host.screenWidth, host.screenHeight);

        // header
        String label = MainMenuScreen.texts[21];
        MainMenuScreen.menuFont.drawString(g, label, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(label) >> 1), 4);

        // page picker
        String text;
        if (gridCursor == 0) {
            if (blink) {
                text = "< " + MainMenuScreen.texts[72 + difficulty] + " >";
            } else {
                text = "<  " + MainMenuScreen.texts[72 + difficulty] + "  >";
            }
        } else {
            text = "<  " + MainMenuScreen.texts[72 + difficulty] + "  >";
        }
        MainMenuScreen.menuFont.drawString(g, text, (xp >> 1) - (MainMenuScreen.menuFont.textWidth(text) >> 1), 24);

        // left column
        for (int i = 0; i < 8; i++) {
            // skip unavailable
            if (slots[i][2] != -2) {
                g.setClip(50, 44 + (i * 17), 16, 16);
                g.drawImage(MainMenuScreen.weaponPanel, 50 - slots[(i)][0], 44 + (i * 17) - slots[(i)][1], 0);
                g.setClip(0, 0, host.screenWidth, host.screenHeight);
                if (gridCursor == (i + 1)) {
                    drawMeter(g, 70, 44 + (i * 17) + 1, (byte) slots[i][2], difficulty, true);
                } else {
                    drawMeter(g, 70, 44 + (i * 17) + 1, (byte) slots[i][2], difficulty, false);
                }
            }
        }

        // right column
        for (int i = 8; i < 17; i++) {
            // skip unavailable
            if (slots[i][2] != -2) {
                g.setClip(130, 44 + ((i - 8) * 17), 16, 16);
                g.drawImage(MainMenuScreen.weaponPanel, 130 - slots[(i)][0], 44 + ((i - 8) * 17) - slots[(i)][1], 0);
                g.setClip(0, 0, host.screenWidth, host.screenHeight);
                if (gridCursor == (i + 1)) {
                    drawMeter(g, 150, 44 + ((i - 8) * 17) + 1, (byte) slots[i][2], difficulty, true);
                } else {
                    drawMeter(g, 150, 44 + ((i - 8) * 17) + 1, (byte) slots[i][2], difficulty, false);
                }
            }
        }

        renderer.drawFwdIcon(g);
    }

    private void updateBlink() {
        // toggle cursor blink every 100ms
        if (System.currentTimeMillis() - lastBlink >= 100) {
            lastBlink = System.currentTimeMillis();
            blink = !blink;
            blinkAlt = !blinkAlt;
        }
    }

    // overlay shown while the game is paused
    private void drawBackground(Graphics g) {
        for (int i = 0; i < host.screenWidth; i += 14) {
            for (int j = 0; j < host.screenHeight; j += 14) {
                MainMenuScreen.stippledMask.drawTile(g, 0, i, j);
            }
        }

        renderer.drawLabel(g, host.screenWidth >> 1, host.screenHeight >> 1, MainMenuScreen.texts[119], 0xffffff, true);

        String hint = MainMenuScreen.texts[120];
        renderer.drawLabel(g, host.screenWidth - MainMenuScreen.smallFontSolid.textWidth(hint) - 5, host.screenHeight - 14, hint, 0xffffff, false);
    }

    private void persist() {
        try {
            renderer.updateSettings();

        } catch (Exception e) {
        }
    }

    // pick the highest unlocked entry of each list
    private void resetSelections() {
        swapMode = false;
        usedDigits = 0;
        usedDigits |= 1 << MainMenuScreen.playerTypes[0];
        for (int i = 0; i < 20; i++) {
            if (i < 12) {
                if ((MainMenuScreen.flagsLow & (1 << i)) == (1 << i)) {
                    MainMenuScreen.unitsVariant = (byte) (i + 1);
                }
                if ((MainMenuScreen.flagsMid & (1 << i)) == (1 << i)) {
                    MainMenuScreen.musicVolume = (byte) (i + 1);
                }
            }
            if ((MainMenuScreen.flagsHigh & (1 << i)) == (1 << i)) {
                MainMenuScreen.selectedLevel = (byte) (i + 1);
            }
        }
    }


    private void setupLevel() {
        // per-level team sizes for teams 0..3
        byte[] counts4 = new byte[]{4, 4, 3, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3, 2, 2};
        byte[] counts3 = new byte[]{1, 2, 1, 3, 2, 1, 3, 2, 1, 2, 2, 2, 2, 2, 1, 3, 2, 2, 2, 3};
        byte[] counts2 = new byte[]{0, 0, 1, 0, 1, 2, 0, 2, 1, 1, 2, 1, 1, 2, 3, 2, 3, 3, 3, 3};
        byte[] counts1 = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 4};

        MainMenuScreen.playerTypes[0] = 0;
        MainMenuScreen.wormCounts[0] = counts4[MainMenuScreen.selectedLevel - 1];
        MainMenuScreen.unitOrder[0] = 0;

        if (counts3[MainMenuScreen.selectedLevel - 1] > 0) {
            MainMenuScreen.playerTypes[1] = 4;
            MainMenuScreen.wormCounts[1] = counts3[MainMenuScreen.selectedLevel - 1];
            MainMenuScreen.unitOrder[1] = 1;
        }

        if (counts2[MainMenuScreen.selectedLevel - 1] > 0) {
            MainMenuScreen.playerTypes[2] = 5;
            MainMenuScreen.wormCounts[2] = counts2[MainMenuScreen.selectedLevel - 1];
            MainMenuScreen.unitOrder[2] = 1;
        }

        if (counts1[MainMenuScreen.selectedLevel - 1] > 0) {
            MainMenuScreen.playerTypes[3] = 6;
            MainMenuScreen.wormCounts[3] = counts1[MainMenuScreen.selectedLevel - 1];
            MainMenuScreen.unitOrder[3] = 1;
        }
    }

    private void setupRound() {
        int preset = MainMenuScreen.musicVolume - 1;


        switch (preset) {
            case 0: {
                MainMenuScreen.playerTypes[0] = 0;
                MainMenuScreen.wormCounts[0] = 3;
                MainMenuScreen.playerTypes[1] = 4;
                MainMenuScreen.wormCounts[1] = 3;
                return;
            }
            case 1: {
                MainMenuScreen.playerTypes[0] = 0;
                MainMenuScreen.wormCounts[0] = 3;
                MainMenuScreen.playerTypes[1] = 4;
                MainMenuScreen.wormCounts[1] = 2;
                MainMenuScreen.playerTypes[2] = 5;
                MainMenuScreen.wormCounts[2] = 2;
                return;
            }
            case 2: {
                MainMenuScreen.playerTypes[0] = 0;
                MainMenuScreen.wormCounts[0] = 3;
                MainMenuScreen.playerTypes[1] = 4;
                MainMenuScreen.wormCounts[1] = 1;
                MainMenuScreen.playerTypes[2] = 5;
                MainMenuScreen.wormCounts[2] = 2;
                return;
            }
            case 3: {
                MainMenuScreen.playerTypes[0] = 0;
                MainMenuScreen.wormCounts[0] = 2;
                MainMenuScreen.playerTypes[1] = 4;
                MainMenuScreen.wormCounts[1] = 2;
                MainMenuScreen.playerTypes[2] = 5;
                MainMenuScreen.wormCounts[2] = 2;
                return;
            }
            case 4: {
                MainMenuScreen.playerTypes[0] = 0;
                MainMenuScreen.wormCounts[0] = 2;
                MainMenuScreen.playerTypes[1] = 4;
                MainMenuScreen.wormCounts[1] = 4;
                return;
            }
            case 5: {
                MainMenuScreen.playerTypes[0] = 0;
                MainMenuScreen.wormCounts[0] = 2;
                MainMenuScreen.playerTypes[1] = 4;
                MainMenuScreen.wormCounts[1] = 2;
                MainMenuScreen.playerTypes[2] = 5;
                MainMenuScreen.wormCounts[2] = 2;
                return;
            }
            case 6: {
                MainMenuScreen.playerTypes[0] = 0;
                MainMenuScreen.wormCounts[0] = 3;
                MainMenuScreen.playerTypes[1] = 4;
                MainMenuScreen.wormCounts[1] = 4;
                return;
            }
            case 7: {
                MainMenuScreen.playerTypes[0] = 0;
                MainMenuScreen.wormCounts[0] = 3;
                MainMenuScreen.playerTypes[1] = 4;
                MainMenuScreen.wormCounts[1] = 2;
                MainMenuScreen.playerTypes[2] = 5;
                MainMenuScreen.wormCounts[2] = 2;
                MainMenuScreen.playerTypes[3] = 6;
                MainMenuScreen.wormCounts[3] = 2;
                return;
            }
            case 8: {
                MainMenuScreen.playerTypes[0] = 0;
                MainMenuScreen.wormCounts[0] = 3;
                MainMenuScreen.playerTypes[1] = 4;
                MainMenuScreen.wormCounts[1] = 1;
                MainMenuScreen.playerTypes[2] = 5;
                MainMenuScreen.wormCounts[2] = 2;
                MainMenuScreen.playerTypes[3] = 6;
                MainMenuScreen.wormCounts[3] = 3;
                return;
            }
            case 9: {
                MainMenuScreen.playerTypes[0] = 0;
                MainMenuScreen.wormCounts[0] = 2;
                MainMenuScreen.playerTypes[1] = 4;
                MainMenuScreen.wormCounts[1] = 3;
                MainMenuScreen.playerTypes[2] = 5;
                MainMenuScreen.wormCounts[2] = 3;
                return;
            }
            case 10: {
                MainMenuScreen.playerTypes[0] = 0;
                MainMenuScreen.wormCounts[0] = 2;
                MainMenuScreen.playerTypes[1] = 4;
                MainMenuScreen.wormCounts[1] = 3;
                MainMenuScreen.playerTypes[2] = 5;
                MainMenuScreen.wormCounts[2] = 3;
                return;
            }
            case 11: {
                MainMenuScreen.playerTypes[0] = 0;
                MainMenuScreen.wormCounts[0] = 2;
                MainMenuScreen.playerTypes[1] = 4;
                MainMenuScreen.wormCounts[1] = 1;
                MainMenuScreen.playerTypes[2] = 5;
                MainMenuScreen.wormCounts[2] = 2;
                MainMenuScreen.playerTypes[3] = 6;
                MainMenuScreen.wormCounts[3] = 2;
                break;
            }
            default:
                break;
        }

    }

    public final void advanceState() {
        MainMenuScreen.resetUnits();
        // route to the round results or the final summary
        if (MainMenuScreen.pickRandomTarget() == 0) {
            state = 20;
            return;
        }
        state = 21;
    }

    // bubble sort rows by column 1, descending
    private static byte[][] sortRows(byte[][] rows) {
        boolean sorted = true;
        int i, j = 0;
        int arrayLength = rows.length;
        for (i = 1; (i <= arrayLength) && sorted; i++) {
            sorted = false;
            for (j = 0; j < arrayLength - 1; j++) {
                if (rows[j + 1][1] > rows[j][1]) {   // swap elements
                    byte temp1 = rows[j][1];
                    byte temp0 = rows[j][0];
                    rows[j][1] = rows[j + 1][1];
                    rows[j][0] = rows[j + 1][0];
                    rows[j + 1][1] = temp1;
                    rows[j + 1][0] = temp0;
                    sorted = true;
                }
            }
        }
        return rows;
    }

    private void drawLabel(Graphics g, String label, int x, int y) {
        MainMenuScreen.menuFont.drawString(g, label, x, y - 20);
    }

    private static void drawImageColumn(Graphics g, Image[] tiles, int x, int y) {
        // 16 strips, 2 px apart
        for (int j = 0; j < 16; j++) {
            g.drawImage(tiles[j], x, y + (j * 2), 0);
        }
    }
}
