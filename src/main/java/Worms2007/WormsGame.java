/*
 * Holds the game's shared state in static fields (settings, team setup, sprites, UI text and
 * sound) and loads resources one step per call. The constructor loads the menu font, the worm
 * sprite and the UI text before anything else. advanceLoad is then called repeatedly: its first
 * steps read or create the saved-settings record, the later ones load images, and step 46 sets the
 * canvas state to 2. Settings persist as a 107-byte record that buildSaveData writes and
 * parseSaveData reads back field by field in the same order. The level and difficulty setup
 * methods fill the per-team arrays and the first team's cooldown table, and the sound wrappers
 * report their outcome as small byte status codes.
 */
package Worms2007;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * store, storeName, isEmpty, openStore, close and checkEmpty are used here but not declared in
 * this class, so they come from StoreBase.
 */
public final class WormsGame extends StoreBase {
    public static boolean codeFlag = false;
    /**
     * Picks the case in setupTeamsForDifficulty and resetBoardForDifficulty, and scales worm
     * energy in updateWormHealthDifficulty.
     */
    public static byte levelIndex;
    /**
     * Twelve-bit mask stored as one byte per bit, 0 or 1, by buildSaveData and rebuilt by
     * parseSaveData; wormFlags follows the same scheme.
     */
    public static int teamFlags = 0;
    public static boolean gameOver = false;
    /**
     * Picks the case in setupTeamsForLevel, resetBoardForLevel and createSpawnWorm, and scales
     * worm energy in applyWindDamage.
     */
    public static byte level;
    public static int wormFlags = 0;
    public static byte gameMode = 0;
    public static byte speedLevel = 0;
    public static byte cursor = 0;
    /**
     * Canvas handed to every SpriteSheet and Worm built here; the last loading step switches its
     * state.
     */
    private GameCanvas midlet;
    /**
     * Step counter for advanceLoad; the constructor starts it at 0 and each call moves it on by
     * one until it stops at 46.
     */
    public int state;
    /**
     * Only source of numbers for randomRange.
     */
    public Random random;
    public static byte selectedTeam = 7;
    public static Image mapImage;
    public static Image mapNameImage;
    public static Image backgroundImage;
    public static Image uiLeftButton;
    public static Image uiRightButton;
    public static Image flagImage;
    public Image hudTop;
    public Image hudBottom;
    public Image glassImage;
    public Image panelImage;
    public Image arrowImage;
    /**
     * The length is computed when the instance is built, from the static settings at that moment;
     * with the defaults it is 5 * 1 = 5.
     */
    public Image[] tileImages = new Image[gravitySetting * windSetting];
    public Image titleImage;
    public static Image skyImage;
    public static SpriteSheet menuSprite;
    public static SpriteSheet groupSprite;
    public static SpriteSheet questionSprite;
    public static SpriteSheet pointerSprite;
    public static SpriteSheet explosionSprite;
    public static SpriteSheet dustSprite;
    public static SpriteSheet medalSprite;
    public static SpriteSheet yellowSprite;
    public static SpriteSheet hudSprite;
    public static SpriteSheet zoomSprite;
    public static SpriteSheet gameSprite;
    public static SpriteSheet nameSprite;
    public static SpriteSheet levelSprite;
    public static SpriteSheet rowSprite;
    public static SpriteSheet hoverSprite;
    public static SpriteSheet sliderSprite;
    public static SpriteSheet jumpSprite;
    public static SpriteSheet keySprite;
    public static SpriteSheet endSprite;
    public static SpriteSheet numberSprite;
    public static SpriteSheet tabSprite;
    public static SpriteSheet iconSprite;
    public static SpriteSheet fogSprite;
    public static SpriteSheet particleSprite;
    public static SpriteSheet cursorSprite;
    public static SpriteSheet bannerSprite;
    public static SpriteSheet wormSprite;
    public static SpriteSheet bubbleSprite;
    public static SpriteSheet deadSprite;
    public static SpriteSheet missileSprite;
    public static SpriteSheet leftSprite;
    public static SpriteSheet waterSprite;
    public static SpriteSheet cloudSprite;
    public static SpriteSheet keyFrameSprite;
    public static SpriteSheet splash1Sprite;
    public static SpriteSheet splash2Sprite;
    public static SpriteSheet splash3Sprite;
    public static SpriteSheet keyFrame2Sprite;
    /**
     * Per-frame width table given to setFrameWidths for both menuSprite and bubbleSprite, so it
     * must keep its contents for the whole loading sequence.
     */
    private byte[] frameDelays = {2, 2, 6, 5, 3, 3, 3, 5, 3, 5, 2, 5, 5, 4, 5, 5, 5, 5, 5, 5, 5, 5, 2, 4, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 4, 5, 5, 5, 5, 5, 5, 2, 0, 5, 5, 5, 5, 4, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 2, 6, 5, 5, 5, 5, 5, 4, 5, 5, 5, 5, 5, 4, 4, 3};
    /**
     * Width table for wormSprite only; the constructor drops the reference once the sprite has
     * been configured.
     */
    private byte[] frameSizes = {3, 3, 8, 10, 4, 5, 5, 7, 4, 9, 4, 7, 7, 5, 7, 7, 7, 7, 7, 7, 7, 7, 4, 7, 7, 7, 9, 9, 7, 7, 7, 7, 7, 7, 7, 6, 7, 7, 7, 9, 8, 7, 7, 7, 7, 7, 8, 7, 9, 9, 9, 9, 8, 4, 3, 9, 9, 7, 8, 6, 6, 7, 7, 7, 7, 9, 9, 10, 7, 7, 7, 7, 7, 4, 9, 8, 7, 7, 7, 7, 8, 7, 8, 8, 8};
    /**
     * Filled with 45 entries by initPlayerNames; only entries 0 to 4 are saved and restored.
     */
    public String[] playerNames = new String[45];
    public static String[] extraNames;
    /**
     * Indexed by textFileIndex inside loadTextFile; each entry is looked up under /res/.
     */
    private static final String[] textFileNames = {"cUItext_en.bin", "cUItext_po.bin", "cUItext_tu.bin", "cUItext_ro.bin", "cUItext_ch.bin"};
    /**
     * Exactly 79 strings read in order by loadTextFile; initTeamNames copies entries 26 to 39.
     */
    public static String[] texts;
    public static final byte[] zeroBytes = {0};
    public static final byte[] pattern6 = {0, 1, 2, 1, 0, 3};
    public static final byte[] pattern3 = {4, 5, 6};
    public static final byte[] descendingIds = {14, 13, 12, 11, 10, 9, 8, 7};
    public static final byte[] ascendingIds = {7, 8, 9, 10, 11, 12, 13, 14};
    public static final byte[] shotIds = {18, 18, 18, 18};
    public static final byte[] animFrames = {23, 24, 23, 24, 23, 24, 23, 24};
    public static final byte[] variantIds = {0, 0, 0, 0, 0, 0, 1, 2, 3, 4, 5, 5, 5, 5};
    public static final byte[] bonusIds = {15, 16, 17};
    public static final byte[] spriteIds = {0, 1, 2, 3, 4, 5, 6, 7, 8};
    public static byte weaponType = 0;
    public static boolean soundEnabled = true;
    public static boolean musicEnabled = true;
    /**
     * The constructor overwrites this default with -1.
     */
    public static int activeTeam = 3;
    public static Team[] teams;
    /**
     * resetTeams resets every slot to 9 and then sets slot 0 to 0; the setup methods write 4 to 7
     * into the slots they use.
     */
    public static int[] teamStates = {9, 9, 9, 9};
    public static int[] teamColors = {14245213, 11394733, 33023, 12823296};
    /**
     * resetTeams restores the identity order 0,1,2,3; setupTeamsForDifficulty replaces it with
     * 0,1,1,1.
     */
    public static int[] teamOrder = {0, 1, 2, 3};
    /**
     * Worm count per team slot; resetTeams gives slot 0 four worms and zero to the rest.
     */
    public static int[] wormCounts = {0, 0, 0, 0};
    public static int teamTotal = 0;
    public static int[] scores = new int[4];
    /**
     * Index into getTurnSeconds; the default 3 gives 45 seconds.
     */
    public static byte timeSetting = 3;
    /**
     * Index into getGameLimitSeconds; the default 5 gives 1800 seconds.
     */
    public static byte roundSetting = 5;
    public static byte modeSetting = 0;
    /**
     * Together with windSetting this also sizes tileImages when an instance is built.
     */
    public static byte gravitySetting = 5;
    public static byte windSetting = 1;
    /**
     * Chooses the language file in loadTextFile; the constructor resets it to 0 before the first
     * load.
     */
    public static int textFileIndex;
    public Landscape hud;
    /**
     * Fixed-point constants, each parsed once from its decimal string by FixedMath.parse when the
     * class loads.
     */
    public static final int piFixed = FixedMath.parse("3.142");
    public static final int oneTenth = FixedMath.parse("0.1");
    public static final int oneTenthScale = FixedMath.parse("0.1");
    public static final int twoTenths = FixedMath.parse("0.2");
    public static final int threeTenths = FixedMath.parse("0.3");
    public static final int halfValue = FixedMath.parse("0.5");
    public static final int sixTenths = FixedMath.parse("0.6");
    public static final int sevenTenths = FixedMath.parse("0.7");
    public static final int nineTenths = FixedMath.parse("0.9");
    public static String[] teamNameTexts;
    /**
     * Three colour triples in the int[3] form that lerpColor takes; darkColors holds three more,
     * paired by index.
     */
    public static final int[][] lightColors = {{255, 255, 255}, {163, 212, 255}, {236, 255, 153}};
    public static final int[][] darkColors = {{0, 0, 0}, {24, 29, 79}, {58, 44, 24}};
    public static byte menuIndex;
    public static byte selectedMenuItem;
    /**
     * Fourteen rows of three bytes, one row per id that teamIndexFor maps; all 42 bytes go into
     * the saved record.
     */
    public static byte[][] teamConfig;
    public static int frameCount;
    /**
     * 384 by 256 off-screen image made in the constructor; backGraphics draws into it.
     */
    public Image backBuffer;
    public Graphics backGraphics;
    public static boolean rulesShown;
    public static long startTime = 0L;
    public static String imageSuffix = ".png";
    /**
     * Guards onEmptyStore: a record is added only while this is below 107, and it is then set to
     * 107 so later calls add nothing.
     */
    public static int recordSize;
    /**
     * Written as the first record by onEmptyStore, so it must hold data before loading step 1 runs
     * against an empty store.
     */
    public static byte[] saveBuffer;
    public static Image menuBackground;
    public static Image menuForeground;
    public static SoundPlayer soundPlayer;
    /**
     * Every sound method except releaseSound and shutdownSound returns 1 while this is false; it
     * is also the last byte of the saved record.
     */
    public static boolean settingsValid = false;
    public static boolean soundFailed;
    /**
     * Assigned in the static block; index 0 is the track startMusic plays, and playSound rejects
     * any index at or beyond its length.
     */
    private static final String[] soundFiles;
    private static final int[] soundLoops;

    /**
     * The order of steps matters: the menu font and worm sprite come first; loadTextFile must run
     * before initPlayerNames, because initTeamNames reads texts; and initPlayerNames must run
     * before any record is parsed, because it allocates teamConfig.
     */
    public WormsGame(GameCanvas gameCanvas, String s) {
        super(s);
        midlet = gameCanvas;
        state = 0;
        random = new Random();
        backBuffer = Image.createImage(384, 256);
        backGraphics = backBuffer.getGraphics();
        textFileIndex = 0;
        // Both menuSprite and bubbleSprite are configured with frameDelays and count 9, so that
        // shared table must not be changed between the two.
        menuSprite = new SpriteSheet(midlet, this, "/res/a1.png");
        menuSprite.setFrameWidths(frameDelays, 9);
        menuSprite.spacing = 0;
        wormSprite = new SpriteSheet(midlet, this, "/res/x.png");
        wormSprite.setFrameWidths(frameSizes, 17);
        wormSprite.spacing = -1;
        // Nothing after this point reads frameSizes.
        frameSizes = null;
        flagImage = loadImage("/res/j1.png");
        // Overrides the static default of 3, so no team counts as active until a match sets one.
        activeTeam = -1;
        teamTotal = 0;
        // A failed text load leaves some texts entries null, and initTeamNames then copies those
        // nulls.
        loadTextFile();
        initPlayerNames();
        resetTeams();
        musicEnabled = true;
        uiLeftButton = loadImage(new StringBuffer().append("/res/u").append(imageSuffix).toString());
        uiRightButton = loadImage(new StringBuffer().append("/res/v").append(imageSuffix).toString());
        glassImage = loadImage("/res/Hglass1.png");
        recordSize = 0;
        try {
            // Any exception from checkEmpty is ignored so that construction still finishes;
            // loading step 1 later chooses its branch from isEmpty.
            checkEmpty();
        } catch (Exception ex) {
        }
        menuForeground = menuBackground = null;
        // The sound player is built last, after the resources above have been requested.
        initSound();
    }

    // Performs one loading step per call and advances to the next one.
    public final void advanceLoad() {
        // A caller drives loading by calling this repeatedly; each call runs the case for the
        // current state and then adds one. Steps 0 to 2 handle the settings record and the rest
        // load one image group each.
        switch (state) {
            // States 17 to 19 match no case, so those calls only advance the counter.
            default:
                break;
            case 0:
                // Clears references to many of the assets the later steps load again, so the old
                // copies are no longer held here while the new ones load.
                gameSprite = null;
                zoomSprite = null;
                hudSprite = null;
                hoverSprite = null;
                mapImage = mapNameImage = null;
                levelSprite = null;
                rowSprite = null;
                medalSprite = null;
                groupSprite = null;
                backgroundImage = null;
                hudBottom = hudTop = null;
                pointerSprite = null;
                panelImage = null;
                titleImage = arrowImage = null;
                sliderSprite = null;
                jumpSprite = null;
                endSprite = null;
                tabSprite = null;
                iconSprite = null;
                fogSprite = null;
                skyImage = null;
                particleSprite = null;
                cursorSprite = null;
                bannerSprite = null;
                bubbleSprite = null;
                deadSprite = null;
                missileSprite = leftSprite = null;
                waterSprite = null;
                cloudSprite = null;
                keyFrameSprite = null;
                try {
                    // Opens the settings store, creating it when absent (the true argument); a
                    // failure here is ignored, and step 1 catches whatever error follows from it.
                    store = RecordStore.openRecordStore(storeName, true);
                } catch (Exception exception) {
                }
                break;
            case 1:
                try {
                    // Either parses the existing record or writes the initial one; every branch,
                    // including the catch, breaks, so step 2 never runs in the same call.
                    if (!isEmpty) {
                        onLoad();
                        break;
                    } else {
                        onEmptyStore();
                        break;
                    }
                } catch (Exception exception) {
                    break;
                }
            case 2:
                // The store is closed here, one call after it was opened, so it stays open only
                // across steps 0 to 2.
                if (store != null) {
                    try {
                        store.closeRecordStore();
                    } catch (Exception exception2) {
                    }
                }
                gameSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/g1").append(imageSuffix).toString());
                // setFrameGrid appears as columns then rows; 6,1 describes a single row of six
                // frames here.
                gameSprite.setFrameGrid(6, 1);
                break;
            case 3:
                zoomSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/z").append(imageSuffix).toString(), 5, 1);
                break;
            case 4:
                hudSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/h").append(imageSuffix).toString(), 5, 1);
                break;
            case 5:
                hoverSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/q").append(imageSuffix).toString(), 4, 1);
                break;
            case 6:
                sliderSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/s").append(imageSuffix).toString(), 4, 1);
                break;
            case 7:
                mapImage = loadImage(new StringBuffer().append("/res/o1").append(imageSuffix).toString());
                mapNameImage = loadImage("/res/o1_name.png");
                break;
            case 8:
                nameSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/n1").append(imageSuffix).toString());
                nameSprite.setFrameGrid(1, 1);
                break;
            case 9:
                levelSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/l1").append(imageSuffix).toString());
                levelSprite.setFrameGrid(1, 1);
                break;
            case 10:
                rowSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/r").append(imageSuffix).toString());
                rowSprite.setFrameGrid(1, 1);
                break;
            case 11:
                explosionSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/e1").append(imageSuffix).toString());
                explosionSprite.setFrameGrid(7, 1);
                break;
            case 12:
                dustSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/d1").append(imageSuffix).toString());
                dustSprite.setFrameGrid(2, 1);
                break;
            case 13:
                medalSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/m1").append(imageSuffix).toString());
                medalSprite.setFrameGrid(6, 1);
                break;
            case 14:
                yellowSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/y").append(imageSuffix).toString());
                yellowSprite.setFrameGrid(16, 1);
                break;
            case 15:
                groupSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/g").append(imageSuffix).toString(), 5, 1);
                break;
            case 16:
                backgroundImage = loadImage(new StringBuffer().append("/res/o").append(imageSuffix).toString());
                break;
            case 20:
                hudTop = loadImage(new StringBuffer().append("/res/s1").append(imageSuffix).toString());
                break;
            case 21:
                hudBottom = loadImage(new StringBuffer().append("/res/r1").append(imageSuffix).toString());
                break;
            case 22:
                pointerSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/p").append(imageSuffix).toString());
                pointerSprite.setFrameGrid(4, 1);
                break;
            case 23:
                panelImage = loadImage(new StringBuffer().append("/res/f1").append(imageSuffix).toString());
                break;
            case 24:
                arrowImage = loadImage(new StringBuffer().append("/res/h1").append(imageSuffix).toString());
                break;
            case 25:
                titleImage = loadImage(new StringBuffer().append("/res/a").append(imageSuffix).toString());
                break;
            case 26:
                jumpSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/j").append(imageSuffix).toString(), 4, 1);
                break;
            case 27:
                keySprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/k").append(imageSuffix).toString());
                keySprite.setFrameGrid(1, 2);
                break;
            case 28:
                endSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/e").append(imageSuffix).toString(), 4, 1);
                break;
            case 29:
                numberSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/n").append(imageSuffix).toString());
                numberSprite.setFrameGrid(3, 1);
                break;
            case 30:
                tabSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/t").append(imageSuffix).toString(), 5, 1);
                break;
            case 31:
                iconSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/i").append(imageSuffix).toString());
                iconSprite.setFrameGrid(1, 1);
                break;
            case 32:
                fogSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/f").append(imageSuffix).toString());
                fogSprite.setFrameGrid(1, 1);
                break;
            case 33:
                skyImage = loadImage(new StringBuffer().append("/res/i1").append(imageSuffix).toString());
                break;
            case 34:
                particleSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/p1").append(imageSuffix).toString());
                particleSprite.setFrameGrid(2, 1);
                break;
            case 35:
                cursorSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/c").append(imageSuffix).toString(), 1, 1);
                break;
            case 36:
                bannerSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/b").append(imageSuffix).toString(), 1, 1);
                break;
            case 37:
                questionSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/q1").append(imageSuffix).toString(), 25, 1);
                break;
            case 38:
                bubbleSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/b1").append(imageSuffix).toString());
                // Reuses the menu font's width table and count.
                bubbleSprite.setFrameWidths(frameDelays, 9);
                bubbleSprite.spacing = 0;
                break;
            case 39:
                deadSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/d").append(imageSuffix).toString());
                deadSprite.setFrameGrid(2, 1);
                break;
            case 40:
                leftSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/l").append(imageSuffix).toString());
                leftSprite.setFrameGrid(2, 1);
                break;
            case 41:
                missileSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/m").append(imageSuffix).toString());
                missileSprite.setFrameGrid(2, 1);
                break;
            case 42:
                waterSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/w").append(imageSuffix).toString());
                waterSprite.setFrameGrid(1, 1);
                break;
            case 43:
                cloudSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/c1").append(imageSuffix).toString());
                cloudSprite.setFrameGrid(1, 1);
                break;
            case 44:
                keyFrame2Sprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/k2").append(imageSuffix).toString());
                keyFrame2Sprite.setFrameGrid(2, 1);
                keyFrameSprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/k1").append(imageSuffix).toString());
                keyFrameSprite.setFrameGrid(1, 2);
                break;
            case 45:
                splash1Sprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/spl1").append(imageSuffix).toString());
                splash1Sprite.setFrameGrid(1, 1);
                splash2Sprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/spl2").append(imageSuffix).toString());
                splash2Sprite.setFrameGrid(1, 1);
                splash3Sprite = new SpriteSheet(midlet, this, new StringBuffer().append("/res/spl3").append(imageSuffix).toString());
                splash3Sprite.setFrameGrid(1, 1);
                break;
            case 46:
                // Hands control to the canvas; decrementing state cancels the increment below, so
                // state stays at 46 and each further call repeats this handoff.
                midlet.state = 2;
                MenuScreen.timer = 20;
                state--;
                break;
        }
        // Runs after every case, including the default one, which is how unmatched states still
        // move forward.
        state++;
    }

    /**
     * Turn length for each timeSetting value: 0 to 5 give 15, 20, 30, 45, 60 and 90 seconds; any
     * other value falls back to 45, the same as the default setting 3.
     */
    public static byte getTurnSeconds() {
        switch (timeSetting) {
            case 0: // '\0'
                return 15;

            case 1: // '\001'
                return 20;

            case 2: // '\002'
                return 30;

            case 3: // '\003'
                return 45;

            case 4: // '\004'
                return 60;

            case 5: // '\005'
                return 90;
        }
        return 45;
    }

    /**
     * Game length in seconds is (roundSetting + 1) * 300 for settings 0 to 5, for example 2 gives
     * 900; any other value gives 1800, the same as setting 5.
     */
    public static int getGameLimitSeconds() {
        switch (roundSetting) {
            case 0: // '\0'
                return 300;

            case 1: // '\001'
                return 600;

            case 2: // '\002'
                return 900;

            case 3: // '\003'
                return 1200;

            case 4: // '\004'
                return 1500;

            case 5: // '\005'
                return 1800;
        }
        return 1800;
    }

    /**
     * Returns null when Image.createImage throws IOException, so callers and later drawing must
     * handle a null image; other exception types are not caught.
     */
    private static Image loadImage(String s) {
        Image image = null;
        try {
            image = Image.createImage(s);
        } catch (IOException ioexception) {
        }
        return image;
    }

    private static Image cropImage(Image image, int x, int y, int width, int height) {
        // Copies a width by height region starting at (x, y) into a new mutable image by drawing
        // the source shifted by -x,-y with anchor 20, which is Graphics.TOP | Graphics.LEFT.
        Image image2;
        (image2 = Image.createImage(width, height)).getGraphics().drawImage(image, -x, -y, 20);
        return image2;
    }

    /**
     * Cuts a grid of width columns by height rows, each cell w by h, starting at (x, y), and
     * stores the cells row by row; with 3 columns and 2 rows the cell at column 1, row 1 comes
     * from (x + w, y + h) and lands at index 4.
     */
    public static final Image[] splitImage(Image image, int x, int y, int width, int height, int w, int h) {
        Image aimage[] = new Image[width * height];
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                aimage[index++] = cropImage(image, x + i * w, y + j * h, w, h);
            }
        }

        return aimage;
    }

    public final void drawLabel(Graphics g, int x, int y, String label, int color, boolean centered) {
        if (label != null) {
            // The measured width is reduced by 2 before the box is sized. Centering places the
            // label around x = 88; for a string measuring 42 the width is 40, so x becomes 68.
            int width = menuSprite.stringWidth(label) - 2;
            if (centered) {
                x = 88 - width / 2;
            }
            // Three layers: a white outline, a black outline one pixel inside it, then a fill in
            // the given colour behind the text; each layer depends on the previous one being drawn
            // first.
            g.setColor(0xffffff);
            drawFrame(g, x, y - 2, width + 4, 12);
            g.setColor(0);
            drawFrame(g, x + 1, y - 1, width + 2, 10);
            g.setColor(color);
            g.fillRect(x + 2, y, width + 1, 9);
            menuSprite.drawString(g, label, x + 2, y);
        }
    }

    /**
     * Draws uiRightButton with anchor 40 (BOTTOM | RIGHT), so its lower-right corner sits at (172,
     * 201).
     */
    public static void drawFlag(Graphics g) {
        g.drawImage(uiRightButton, 172, 201, 40);
    }

    /**
     * Anchor 36 (BOTTOM | LEFT) puts the lower-left corner of uiLeftButton at (4, 201).
     */
    public static void drawLeftButton(Graphics g) {
        g.drawImage(uiLeftButton, 4, 201, 36);
    }

    /**
     * Returns the colour currentStep steps of numSteps along from colorA to colorB, working each
     * channel in 16.16 fixed point; numSteps must not be zero.
     */
    public static int[] lerpColor(int colorA[], int colorB[], int numSteps, int currentStep) {
        int result[] = new int[3];
        int l = 0;
        byte byte0 = 0;
        for (int i = 0; i < 3; i++) {
            l = colorB[i] - colorA[i];
            int step;
            // The per-step change is (difference << 16) / numSteps, multiplied by currentStep and
            // shifted back down. From 0 to 255 with numSteps 4 and currentStep 2: 4177920 * 2 =
            // 8355840, and >> 16 gives 127. With a full 255 difference and numSteps 1, the product
            // fits in an int only up to currentStep 128.
            int currentOffset = ((step = (l << 16) / numSteps) * currentStep) >> 16;
            result[i] = colorA[i] + currentOffset;
        }

        return result;
    }

    /**
     * Moves from startVal toward endVal by the fraction (low - high) / rangeSpan in 8-bit fixed
     * point. For low 150, high 50, rangeSpan 200, start 0 and end 100: (100 << 8) / 200 = 128,
     * then (0 - 100) * 128 >> 8 = -50, giving 50. rangeSpan must not be zero.
     */
    public static int interpolate(long low, long high, int rangeSpan, int startVal, int endVal) {
        return startVal - (int) (((startVal - endVal) * (((low - high) << 8) / rangeSpan)) >> 8);
    }

    /**
     * Draws four one-pixel edges without the corner pixels. The outline spans columns x to x +
     * width and rows y to y + height, so it is one pixel larger than the width and height passed
     * in.
     */
    public static void drawFrame(Graphics g, int x, int y, int width, int height) {
        g.fillRect(x + 1, y, width - 1, 1);
        g.fillRect(x, y + 1, 1, height - 1);
        g.fillRect(x + width, y + 1, 1, height - 1);
        g.fillRect(x + 1, y + height, width - 1, 1);
    }


    /**
     * Masking to 15 bits gives 0 to 32767, and the modulo folds that into lo to hi inclusive; for
     * lo 3 and hi 5 the result is value % 3 + 3. hi must be at least lo, and spans wider than
     * 32768 cannot reach their upper end.
     */
    public final int randomRange(int lo, int hi) {
        int i = 0;
        i = random.nextInt() & 0x7fff;
        return i % ((hi - lo) + 1) + lo;
    }

    /**
     * Replaces teams with a new array of four null slots, so every Team must be created again
     * after a reset. It also restores the default settings and leaves only slot 0 in play, with
     * four worms.
     */
    public static void resetTeams() {
        teams = new Team[4];
        for (int i = 0; i < 4; i++) {
            teamOrder[i] = i * 1;
            wormCounts[i] = 0;
            teamStates[i] = 9;
        }

        timeSetting = 3;
        roundSetting = 5;
        modeSetting = 0;
        teamStates[0] = 0;
        wormCounts[0] = 4;
    }

    // Save layout: five 8-char names, 14x3 team config bytes, 12 + 12 flag bytes, sound flag.
    public final byte[] buildSaveData() {
        // Byte offsets: the names fill 0 to 39, teamConfig fills 40 to 81, teamFlags fills 82 to
        // 93, wormFlags fills 94 to 105 and the sound flag is byte 106, for 107 in total.
        // playerNames 0 to 4 must be non-null.
        byte data[] = new byte[107];
        int index = 0;
        int col = 0;
        int row = 0;
        for (int i = 0; i < 8; i++) {
            // Each name becomes exactly 8 bytes: shorter names are padded with spaces (32) and
            // longer ones are cut off. Each char is cast to byte, which keeps only its low 8 bits.
            if (i >= playerNames[0].length()) {
                data[index] = 32;
            } else {
                data[index] = (byte) playerNames[0].charAt(i);
            }
            index++;
        }

        for (int i = 0; i < 8; i++) {
            if (i >= playerNames[1].length()) {
                data[index] = 32;
            } else {
                data[index] = (byte) playerNames[1].charAt(i);
            }
            index++;
        }

        for (int i = 0; i < 8; i++) {
            if (i >= playerNames[2].length()) {
                data[index] = 32;
            } else {
                data[index] = (byte) playerNames[2].charAt(i);
            }
            index++;
        }

        for (int i = 0; i < 8; i++) {
            if (i >= playerNames[3].length()) {
                data[index] = 32;
            } else {
                data[index] = (byte) playerNames[3].charAt(i);
            }
            index++;
        }

        for (int i = 0; i < 8; i++) {
            if (i >= playerNames[4].length()) {
                data[index] = 32;
            } else {
                data[index] = (byte) playerNames[4].charAt(i);
            }
            index++;
        }

        // Rows are written in order, three bytes each, so row i starts at offset 40 + 3 * i.
        for (int i = 0; i < 14; i++) {
            for (int j = 0; j < 3; j++) {
                data[index] = teamConfig[i][j];
                index++;
            }

        }

        for (int i = 0; i < 12; i++) {
            // Bit i of the mask becomes byte 1 or byte 0 at its own offset, so bits above 11 are
            // not saved.
            if ((teamFlags & (1 << i)) == (1 << i)) {
                data[index] = 1;
            } else {
                data[index] = 0;
            }
            index++;
        }

        for (int i = 0; i < 12; i++) {
            if ((wormFlags & (1 << i)) == (1 << i)) {
                data[index] = 1;
            } else {
                data[index] = 0;
            }
            index++;
        }

        if (settingsValid) {
            data[index] = 1;
        } else {
            data[index] = 0;
        }
        return data;
    }

    /**
     * Opens the store, overwrites record 1 and closes it. Any exception is thrown again as a new
     * Exception whose text starts with the store name, but writeRecord ignores failures of
     * setRecord itself.
     */
    public final void saveSettings() throws Exception {
        try {
            openStore(false);
            writeRecord();
            if (store != null) {
                close();
            }
        } catch (Exception exception) {
            throw new Exception(new StringBuffer().append(storeName).append("::updateSettings::").append(exception).toString());
        }
    }

    /**
     * If record 1 cannot be read, the message is printed and the zero-filled 107-byte buffer is
     * parsed instead, which clears both flag masks and settingsValid. A stored record shorter than
     * 107 bytes makes parseSaveData throw an index exception, which loading step 1 catches.
     */
    protected final void onLoad() throws Exception {
        byte data[] = new byte[107];
        try {
            data = store.getRecord(1);
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("loadData: ").append(exception).toString());
        }
        parseSaveData(data);
    }

    /**
     * Reads the record in the order buildSaveData writes it; teamConfig must already be allocated,
     * which initPlayerNames does in the constructor.
     */
    private void parseSaveData(byte data[]) {
        int index = 0;
        int col = 0;
        int row = 0;
        char namBuf[] = new char[8];
        String names[] = new String[5];
        for (int i = 0; i < 8; i++) {
            namBuf[i] = (char) data[index];
            index++;
        }

        names[0] = new String(namBuf);
        for (int i = 0; i < 8; i++) {
            namBuf[i] = (char) data[index];
            index++;
        }

        names[1] = new String(namBuf);
        for (int i = 0; i < 8; i++) {
            namBuf[i] = (char) data[index];
            index++;
        }

        names[2] = new String(namBuf);
        for (int i = 0; i < 8; i++) {
            namBuf[i] = (char) data[index];
            index++;
        }

        names[3] = new String(namBuf);
        for (int i = 0; i < 8; i++) {
            namBuf[i] = (char) data[index];
            index++;
        }

        names[4] = new String(namBuf);
        for (int i = 0; i < 14; i++) {
            for (int j = 0; j < 3; j++) {
                // Stored bytes are copied into the existing rows unchecked, replacing the defaults
                // from initPlayerNames.
                teamConfig[i][j] = data[index];
                index++;
            }

        }

        for (int i = 0; i < 12; i++) {
            // Only a byte equal to 1 sets its bit; any other value clears it.
            if (data[index] == 1) {
                teamFlags |= 1 << i;
            } else {
                teamFlags &= ~(1 << i);
            }
            index++;
        }

        for (int i = 0; i < 12; i++) {
            if (data[index] == 1) {
                wormFlags |= 1 << i;
            } else {
                wormFlags &= ~(1 << i);
            }
            index++;
        }

        if (data[index] == 1) {
            settingsValid = true;
        } else {
            settingsValid = false;
        }
        int maxLen = 0;
        for (int i = 0; i < 5; i++) {
            maxLen = 0;
            // Finds the last non-space character by scanning from index 7 down to 1. Index 0 is
            // never tested, so every restored name keeps at least one character. "WORM1" padded to
            // 8 stops at j = 4 and restores as substring(0, 5) = "WORM1".
            for (int j = 7; j > 0; j--) {
                if (names[i].charAt(j) != ' ') {
                    maxLen = j;
                    break;
                }
            }

            playerNames[i] = names[i].substring(0, maxLen + 1);
        }

    }

    protected final void onEmptyStore() throws Exception {
        try {
            // Adds saveBuffer as a new record only once; setting recordSize to 107 makes repeated
            // calls do nothing. A failure is thrown again as an exception that starts with the
            // store name.
            if (recordSize < 107) {
                store.addRecord(saveBuffer, 0, saveBuffer.length);
                recordSize = 107;
            }
        } catch (Exception exception) {
            throw new Exception(new StringBuffer().append(storeName).append("").append(exception).toString());
        }
    }

    /**
     * Always writes to record id 1, which the initial addRecord is expected to have created;
     * exceptions from setRecord are dropped.
     */
    private void writeRecord() throws Exception {
        byte data[] = buildSaveData();
        try {
            store.setRecord(1, data, 0, data.length);
        } catch (Exception exception) {
        }
    }

    /**
     * Fills the 45 default names, then allocates teamNameTexts and teamConfig. initTeamNames reads
     * texts, so loadTextFile must have run first. The defaults then set bit 0 of both flag masks
     * and turn settingsValid on.
     */
    public final void initPlayerNames() {
        playerNames[0] = "USERTEAM";
        playerNames[1] = "WORM1";
        playerNames[2] = "WORM2";
        playerNames[3] = "WORM3";
        playerNames[4] = "WORM4";
        playerNames[5] = "PAINTERS";
        playerNames[6] = "LAZYLEE";
        playerNames[7] = "BADBILL";
        playerNames[8] = "DOZYDAVE";
        playerNames[9] = "NOHELP";
        playerNames[10] = "BEAKAHS";
        playerNames[11] = "BEAKA";
        playerNames[12] = "DONAH";
        playerNames[13] = "KEGG";
        playerNames[14] = "BEGG";
        playerNames[15] = "MOVERS";
        playerNames[16] = "ZIPPY";
        playerNames[17] = "BOFFO";
        playerNames[18] = "SNOOZY";
        playerNames[19] = "GRUBBY";
        playerNames[20] = "AI SCUM";
        playerNames[21] = "SIMPLE";
        playerNames[22] = "DOZY";
        playerNames[23] = "DUMBO";
        playerNames[24] = "PLONKER";
        playerNames[25] = "AI QA";
        playerNames[26] = "OK";
        playerNames[27] = "NOT BAD";
        playerNames[28] = "MAYBE";
        playerNames[29] = "KEEN";
        playerNames[30] = "AI DUDEZ";
        playerNames[31] = "CANDO";
        playerNames[32] = "WILLDO";
        playerNames[33] = "HAVIT";
        playerNames[34] = "POTSHOT";
        playerNames[35] = "AI SKILLZ";
        playerNames[36] = "GETCHU";
        playerNames[37] = "HAVEU";
        playerNames[38] = "BEATCHU";
        playerNames[39] = "KILLU";
        playerNames[40] = "AI CATZ";
        playerNames[41] = "NAILS";
        playerNames[42] = "KILLER";
        playerNames[43] = "DEADLY";
        playerNames[44] = "ROCKARD";
        teamNameTexts = new String[48];
        teamConfig = new byte[14][3];
        initTeamNames();
        // Defaults for the 14 teamConfig rows; parseSaveData later overwrites all of them when a
        // saved record exists.
        teamConfig[0][0] = -1;
        teamConfig[0][1] = 0;
        teamConfig[0][2] = 0;
        teamConfig[1][0] = -1;
        teamConfig[1][1] = 0;
        teamConfig[1][2] = 0;
        teamConfig[2][0] = 1;
        teamConfig[2][1] = 0;
        teamConfig[2][2] = 1;
        teamConfig[3][0] = 1;
        teamConfig[3][1] = 0;
        teamConfig[3][2] = 1;
        teamConfig[4][0] = 1;
        teamConfig[4][1] = 0;
        teamConfig[4][2] = 1;
        teamConfig[5][0] = 3;
        teamConfig[5][1] = 0;
        teamConfig[5][2] = 1;
        teamConfig[6][0] = 2;
        teamConfig[6][1] = 0;
        teamConfig[6][2] = 1;
        teamConfig[7][0] = 1;
        teamConfig[7][1] = 0;
        teamConfig[7][2] = 1;
        teamConfig[8][0] = 1;
        teamConfig[8][1] = 0;
        teamConfig[8][2] = 1;
        teamConfig[9][0] = 1;
        teamConfig[9][1] = 2;
        teamConfig[9][2] = 1;
        teamConfig[10][0] = 1;
        teamConfig[10][1] = 0;
        teamConfig[10][2] = 1;
        teamConfig[11][0] = 2;
        teamConfig[11][1] = 0;
        teamConfig[11][2] = 1;
        teamConfig[12][0] = 2;
        teamConfig[12][1] = 0;
        teamConfig[12][2] = 1;
        teamConfig[13][0] = 1;
        teamConfig[13][1] = 0;
        teamConfig[13][2] = 1;
        teamFlags = 0;
        teamFlags |= 1;
        wormFlags = 0;
        wormFlags |= 1;
        settingsValid = true;
    }

    /**
     * Fills 14 of the 48 slots; the others stay null. For each id, teamNameTexts[id] = texts[26 +
     * teamIndexFor(id)]; for example, id 43 maps to index 5 and takes texts[31]. The same 14 ids
     * are the cooldown slots the setupBoard methods write.
     */
    public static void initTeamNames() {
        teamNameTexts[14] = texts[26];
        teamNameTexts[7] = texts[27];
        teamNameTexts[2] = texts[28];
        teamNameTexts[9] = texts[29];
        teamNameTexts[26] = texts[30];
        teamNameTexts[43] = texts[31];
        teamNameTexts[15] = texts[32];
        teamNameTexts[17] = texts[33];
        teamNameTexts[18] = texts[34];
        teamNameTexts[28] = texts[35];
        teamNameTexts[39] = texts[36];
        teamNameTexts[40] = texts[37];
        teamNameTexts[21] = texts[38];
        teamNameTexts[0] = texts[39];
    }

    /**
     * Maps the 14 sparse ids to rows 0 to 13 in the order initTeamNames uses. An unknown id also
     * returns 0, the same as id 14, so callers cannot tell the two apart.
     */
    public static int teamIndexFor(int teamId) {
        int index = 0;
        switch (teamId) {
            case 14: // '\016'
                index = 0;
                break;

            case 7: // '\007'
                index = 1;
                break;

            case 2: // '\002'
                index = 2;
                break;

            case 9: // '\t'
                index = 3;
                break;

            case 26: // '\032'
                index = 4;
                break;

            case 43: // '+'
                index = 5;
                break;

            case 15: // '\017'
                index = 6;
                break;

            case 17: // '\021'
                index = 7;
                break;

            case 18: // '\022'
                index = 8;
                break;

            case 28: // '\034'
                index = 9;
                break;

            case 39: // '\''
                index = 10;
                break;

            case 40: // '('
                index = 11;
                break;

            case 21: // '\025'
                index = 12;
                break;

            case 0: // '\0'
                index = 13;
                break;
        }
        return index;
    }

    /**
     * Starts from resetTeams and then enables up to three opponent slots with states 4, 5 and 6.
     * Level 1, for example, gives three teams with 3, 2 and 2 worms. Levels outside 0 to 8 keep
     * the reset defaults: slot 0 alone with four worms.
     */
    public final void setupTeamsForLevel() {
        resetTeams();
        switch (level) {
            case 0: // '\0'
                teamStates[0] = 0;
                wormCounts[0] = 3;
                teamStates[1] = 4;
                wormCounts[1] = 3;
                break;

            case 1: // '\001'
                teamStates[0] = 0;
                wormCounts[0] = 3;
                teamStates[1] = 4;
                wormCounts[1] = 2;
                teamStates[2] = 5;
                wormCounts[2] = 2;
                break;

            case 2: // '\002'
                teamStates[0] = 0;
                wormCounts[0] = 3;
                teamStates[1] = 4;
                wormCounts[1] = 1;
                teamStates[2] = 5;
                wormCounts[2] = 2;
                teamStates[3] = 6;
                wormCounts[3] = 2;
                break;

            case 3: // '\003'
                teamStates[0] = 0;
                wormCounts[0] = 2;
                teamStates[1] = 4;
                wormCounts[1] = 2;
                teamStates[2] = 5;
                wormCounts[2] = 2;
                break;

            case 4: // '\004'
                teamStates[0] = 0;
                wormCounts[0] = 2;
                teamStates[1] = 4;
                wormCounts[1] = 4;
                break;

            case 5: // '\005'
                teamStates[0] = 0;
                wormCounts[0] = 1;
                teamStates[1] = 4;
                wormCounts[1] = 2;
                teamStates[2] = 5;
                wormCounts[2] = 2;
                break;

            case 6: // '\006'
                teamStates[0] = 0;
                wormCounts[0] = 3;
                teamStates[1] = 4;
                wormCounts[1] = 4;
                break;

            case 7: // '\007'
                teamStates[0] = 0;
                wormCounts[0] = 3;
                teamStates[1] = 4;
                wormCounts[1] = 2;
                teamStates[2] = 5;
                wormCounts[2] = 2;
                teamStates[3] = 6;
                wormCounts[3] = 2;
                break;
            case 8: // '\b'
                teamStates[0] = 0;
                wormCounts[0] = 3;
                teamStates[1] = 4;
                wormCounts[1] = 1;
                teamStates[2] = 5;
                wormCounts[2] = 2;
                teamStates[3] = 6;
                wormCounts[3] = 3;
                break;
        }
    }

    /**
     * Like setupTeamsForLevel, but opponents use states 5, 6 and 7 and the case is picked by
     * levelIndex 0 to 11.
     */
    public final void setupTeamsForDifficulty() {
        resetTeams();
        switch (levelIndex) {
            case 0: // '\0'
                teamStates[0] = 0;
                wormCounts[0] = 4;
                teamStates[1] = 5;
                wormCounts[1] = 1;
                break;
            case 1: // '\001'
                teamStates[0] = 0;
                wormCounts[0] = 4;
                teamStates[1] = 5;
                wormCounts[1] = 2;
                break;
            case 2: // '\002'
                teamStates[0] = 0;
                wormCounts[0] = 4;
                teamStates[1] = 5;
                wormCounts[1] = 1;
                teamStates[2] = 6;
                wormCounts[2] = 1;
                break;

            case 3: // '\003'
                teamStates[0] = 0;
                wormCounts[0] = 4;
                teamStates[1] = 5;
                wormCounts[1] = 3;
                break;

            case 4: // '\004'
                teamStates[0] = 0;
                wormCounts[0] = 3;
                teamStates[1] = 5;
                wormCounts[1] = 1;
                teamStates[2] = 6;
                wormCounts[2] = 2;
                break;

            case 5: // '\005'
                teamStates[0] = 0;
                wormCounts[0] = 3;
                teamStates[1] = 5;
                wormCounts[1] = 4;
                break;

            case 6: // '\006'
                teamStates[0] = 0;
                wormCounts[0] = 3;
                teamStates[1] = 5;
                wormCounts[1] = 2;
                teamStates[2] = 6;
                wormCounts[2] = 2;
                break;

            case 7: // '\007'
                teamStates[0] = 0;
                wormCounts[0] = 3;
                teamStates[1] = 5;
                wormCounts[1] = 1;
                teamStates[2] = 6;
                wormCounts[2] = 1;
                teamStates[3] = 7;
                wormCounts[3] = 2;
                break;

            case 8: // '\b'
                teamStates[0] = 0;
                wormCounts[0] = 2;
                teamStates[1] = 5;
                wormCounts[1] = 4;
                teamStates[2] = 6;
                wormCounts[2] = 1;
                break;

            case 9: // '\t'
                teamStates[0] = 0;
                wormCounts[0] = 2;
                teamStates[1] = 5;
                wormCounts[1] = 3;
                teamStates[2] = 6;
                wormCounts[2] = 2;
                break;

            case 10: // '\n'
                teamStates[0] = 0;
                wormCounts[0] = 2;
                teamStates[1] = 5;
                wormCounts[1] = 3;
                teamStates[2] = 6;
                wormCounts[2] = 1;
                teamStates[3] = 7;
                wormCounts[3] = 1;
                break;

            case 11: // '\013'
                teamStates[0] = 0;
                wormCounts[0] = 2;
                teamStates[1] = 5;
                wormCounts[1] = 2;
                teamStates[2] = 6;
                wormCounts[2] = 2;
                teamStates[3] = 7;
                wormCounts[3] = 2;
                break;
        }
        // Runs after the switch, so every levelIndex, even one without a case, leaves the order
        // 0,1,1,1.
        teamOrder[0] = 0;
        teamOrder[1] = 1;
        teamOrder[2] = 1;
        teamOrder[3] = 1;
    }

    /**
     * Sets starting energy: team 0 worms get 100 - 5 * level, other teams get 10 * (level + 1),
     * both raised to at least 40. At level 4 that gives 80 and 50; at level 0 the opponents' 10
     * becomes 40. teams 0 to teamTotal - 1 must all be non-null.
     */
    public static void applyWindDamage() {
        for (int teamIndex = 0; teamIndex < teams[0].worms.size(); teamIndex++) {
            // energy is set to 100 first and then reduced, so earlier values never carry over.
            Worm worm;
            (worm = (Worm) teams[0].worms.elementAt(teamIndex)).energy = 100;
            worm.energy -= 5 * level;
            if (worm.energy < 40) {
                worm.energy = 40;
            }
            worm.refreshHealth();
        }
        for (int teamIndex2 = 1; teamIndex2 < teamTotal; teamIndex2++) {
            for (int wormIndex = 0; wormIndex < teams[teamIndex2].worms.size(); wormIndex++) {
                Worm worm2;
                (worm2 = (Worm) teams[teamIndex2].worms.elementAt(wormIndex)).energy = 10 * (level + 1);
                if (worm2.energy < 40) {
                    worm2.energy = 40;
                }
                worm2.refreshHealth();
            }
        }
        // Team totals are recomputed only after every worm has been updated.
        for (int teamIndex3 = 0; teamIndex3 < teamTotal; teamIndex3++) {
            teams[teamIndex3].computeTotalHealth();
        }
    }

    /**
     * Same energy rule as applyWindDamage but driven by levelIndex; at levelIndex 11 team 0 worms
     * get 45 and opponents get 120.
     */
    public static void updateWormHealthDifficulty() {
        for (int teamIndex = 0; teamIndex < teams[0].worms.size(); teamIndex++) {
            Worm worm;
            (worm = (Worm) teams[0].worms.elementAt(teamIndex)).energy = 100;
            worm.energy -= 5 * levelIndex;
            if (worm.energy < 40) {
                worm.energy = 40;
            }
            worm.refreshHealth();
        }
        for (int teamIndex2 = 1; teamIndex2 < teamTotal; teamIndex2++) {
            for (int wormIndex = 0; wormIndex < teams[teamIndex2].worms.size(); wormIndex++) {
                Worm worm2;
                (worm2 = (Worm) teams[teamIndex2].worms.elementAt(wormIndex)).energy = 10 * (levelIndex + 1);
                if (worm2.energy < 40) {
                    worm2.energy = 40;
                }
                worm2.refreshHealth();
            }
        }
        for (int teamIndex3 = 0; teamIndex3 < teamTotal; teamIndex3++) {
            teams[teamIndex3].computeTotalHealth();
        }
    }

    /**
     * Stores 47 as team 0's cooldownIndex, zeroes all 49 cooldown slots, then writes one of three
     * presets; the cleared slots that the preset does not touch stay 0.
     */
    public final void resetBoardForLevel() {
        selectedTeam = 47;
        teams[0].cooldownIndex = selectedTeam;
        for (int i = 0; i < 49; i++) {
            teams[0].cooldowns[i] = 0;
        }

        switch (level) {
            case 0: // '\0'
            case 2: // '\002'
            case 4: // '\004'
            case 7: // '\007'
                setupBoardAlt();
                break;

            case 1: // '\001'
            case 3: // '\003'
            case 5: // '\005'
            case 6: // '\006'
            case 8: // '\b'
                setupBoardNormal();
                break;

            default:
                setupBoardDefault();
                break;
        }
    }

    /**
     * Only levels 1, 3, 5, 6 and 8 get a worm, each at fixed coordinates; every other level
     * returns null, so callers must check the result.
     */
    public final Worm createSpawnWorm() {
        Worm worm = null;
        switch (level) {
            case 3: // '\003'
                worm = new Worm(midlet, this, 6, 16, 96, 0, (byte) 48);
                break;
            case 1: // '\001'
                worm = new Worm(midlet, this, 6, 370, 135, 0, (byte) 48);
                break;
            case 5: // '\005'
                worm = new Worm(midlet, this, 6, 367, 187, 0, (byte) 48);
                break;
            case 6: // '\006'
                worm = new Worm(midlet, this, 6, 206, 186, 0, (byte) 48);
                break;
            case 8: // '\b'
                worm = new Worm(midlet, this, 6, 336, 184, 0, (byte) 48);
                break;
        }
        return worm;
    }

    /**
     * Applies the default preset after clearing the slots, then raises slot 17 to 1 for levelIndex
     * 5 to 8; for 9 to 11 it also sets slot 18 to 1 and slot 26 to -1.
     */
    public final void resetBoardForDifficulty() {
        selectedTeam = 7;
        teams[0].cooldownIndex = selectedTeam;
        for (int i = 0; i < 49; i++) {
            teams[0].cooldowns[i] = 0;
        }

        setupBoardDefault();
        if (levelIndex >= 5 && levelIndex < 9) {
            teams[0].cooldowns[17] = 1;
        }
        if (levelIndex >= 9 && levelIndex <= 11) {
            teams[0].cooldowns[17] = 1;
            teams[0].cooldowns[18] = 1;
            teams[0].cooldowns[26] = -1;
        }
    }

    /**
     * The three presets write the same 14 ids that initTeamNames uses. This one differs from
     * setupBoardAlt in every one of those slots except 9, 14, 17, 18, 21 and 28.
     */
    private static void setupBoardNormal() {
        teams[0].cooldowns[0] = 2;
        teams[0].cooldowns[2] = 0;
        teams[0].cooldowns[7] = 4;
        teams[0].cooldowns[9] = 0;
        teams[0].cooldowns[14] = 4;
        teams[0].cooldowns[15] = 1;
        teams[0].cooldowns[17] = 0;
        teams[0].cooldowns[18] = 0;
        teams[0].cooldowns[21] = 1;
        teams[0].cooldowns[26] = -1;
        teams[0].cooldowns[28] = 0;
        teams[0].cooldowns[39] = 0;
        teams[0].cooldowns[40] = 1;
        teams[0].cooldowns[43] = 6;
    }

    /**
     * Differs from setupBoardDefault only in slot 14 (4 against 6), slot 40 (0 against 1) and slot
     * 43 (2 against 4).
     */
    private static void setupBoardAlt() {
        teams[0].cooldowns[0] = 1;
        teams[0].cooldowns[2] = 1;
        teams[0].cooldowns[7] = -1;
        teams[0].cooldowns[9] = 0;
        teams[0].cooldowns[14] = 4;
        teams[0].cooldowns[15] = 2;
        teams[0].cooldowns[17] = 0;
        teams[0].cooldowns[18] = 0;
        teams[0].cooldowns[21] = 1;
        teams[0].cooldowns[26] = 4;
        teams[0].cooldowns[28] = 0;
        teams[0].cooldowns[39] = 1;
        teams[0].cooldowns[40] = 0;
        teams[0].cooldowns[43] = 2;
    }

    private static void setupBoardDefault() {
        teams[0].cooldowns[0] = 1;
        teams[0].cooldowns[2] = 1;
        teams[0].cooldowns[7] = -1;
        teams[0].cooldowns[9] = 0;
        teams[0].cooldowns[14] = 6;
        teams[0].cooldowns[15] = 2;
        teams[0].cooldowns[17] = 0;
        teams[0].cooldowns[18] = 0;
        teams[0].cooldowns[21] = 1;
        teams[0].cooldowns[26] = 4;
        teams[0].cooldowns[28] = 0;
        teams[0].cooldowns[39] = 1;
        teams[0].cooldowns[40] = 1;
        teams[0].cooldowns[43] = 4;
    }

    /**
     * Raises 10 of the 14 preset slots; slots 21, 26, 28 and 40 are left alone. A slot holding -1
     * also grows, so slot 7 at -1 becomes 3 after one call.
     */
    public static void incrementBoardCounters() {
        teams[0].cooldowns[0]++;
        teams[0].cooldowns[2]++;
        teams[0].cooldowns[7] += 4;
        teams[0].cooldowns[9]++;
        teams[0].cooldowns[14] += 2;
        teams[0].cooldowns[15] += 2;
        teams[0].cooldowns[17]++;
        teams[0].cooldowns[18]++;
        teams[0].cooldowns[39]++;
        teams[0].cooldowns[43]++;
    }

    public static void loadTextFile() {
        texts = new String[79];
        try {
            // String.class is used only to reach getResourceAsStream with an absolute /res/ path
            // built from the selected file name.
            DataInputStream iostream = new DataInputStream(textFileNames[textFileIndex].getClass().getResourceAsStream(new StringBuffer().append("/res/").append(textFileNames[textFileIndex]).toString()));
            // Exactly 79 UTF strings are read in order. Any exception stops reading; the strings
            // already read stay, and the remaining slots stay null.
            for (int i = 0; i < texts.length; i++) {
                texts[i] = iostream.readUTF();
            }

            iostream.close();
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("loadTextUTF: ").append(exception).toString());
        }
        System.gc();
    }

    // Splits text into lines that fit the given width; '|' forces a line break.
    public static String[] wrapText(SpriteSheet font, String text, int width, int height, int paddingBottom) {
        // The line budget is height / (frameHeight + paddingBottom) plus 10 spare lines; going
        // past it returns a single message line instead. The returned array is one element longer
        // than the line count, so its last slot is null.
        String wordbuffer2 = "";
        char wordbuffer1 = '\0';
        int x = 0;
        int maxlines = 0;
        int maxwidth = width;
        int maxheight = height;
        int row_index = 0;
        int word_width = 0;
        int space_offset = 0;
        int cur_word_ends = 0;
        maxlines = maxheight / (font.frameHeight + paddingBottom);
        maxlines += 10;
        String[] tempstrs = new String[maxlines];
        int j = 0;

        for (x = 0; x < text.length(); x++) {
            wordbuffer1 = text.charAt(x);
            if (wordbuffer1 == ' ') {
                // Keeps the index of the most recent space, which marks where a line that
                // overflows is split.
                space_offset = x;
            }
            // A '|' closes the current line with the characters gathered since the last break; the
            // '|' itself is dropped.
            if (wordbuffer1 == '|') {
                tempstrs[row_index] = wordbuffer2;
                j = x + 1;
                wordbuffer2 = "";
                space_offset = j;
                row_index++;
                if (row_index >= maxlines) {
                    return new String[]{"INPUT STRING TOO LARGE"};
                }
            } else {
                wordbuffer2 = new StringBuffer().append(wordbuffer2).append(wordbuffer1).toString();
                word_width = font.stringWidth(wordbuffer2);
                // On overflow the line is text from j up to the last space. Scanning resumes just
                // after that space, because x is set to j - 1 and the loop then adds one. For "AB
                // CD", if "AB C" is too wide, reaching 'C' at index 3 stores "AB", sets j to 3,
                // and "CD" becomes the next line.
                if (word_width > maxwidth) {
                    tempstrs[row_index] = text.substring(j, space_offset);
                    j = space_offset + 1;
                    x = j - 1;
                    wordbuffer2 = "";
                    space_offset = j;
                    row_index++;
                    if (row_index >= maxlines) {
                        return new String[]{"INPUT STRING TOO LARGE"};
                    }
                }
            }
        }

        // Whatever follows the last break becomes the final line, even when it is empty.
        tempstrs[row_index] = text.substring(j, text.length());
        row_index++;
        String[] reducedLines = new String[row_index + 1];
        for (int i = 0; i < row_index; i++) {
            reducedLines[i] = tempstrs[i];
        }

        return reducedLines;
    }

    /**
     * init receives 3, matching the three entries of soundFiles and soundLoops, which are passed
     * to loadSounds together.
     */
    public static void initSound() {
        soundPlayer = new SoundPlayer();
        soundPlayer.init(3);
        soundPlayer.loadSounds(soundFiles, soundLoops);
    }

    /**
     * Status codes shared by the sound methods: 0 success, 1 settings off, 5 no player, 6
     * exception. This method adds 7 for a player whose getState is -1, and checks settingsValid
     * first, so it returns 1 even when the player is missing.
     */
    public static byte getSoundState() {
        if (!settingsValid) {
            return 1;
        }
        if (soundPlayer == null) {
            return 5;
        }
        if (soundPlayer.getState() == -1) {
            return 7;
        } else {
            return 0;
        }
    }

    /**
     * Returns 4 without restarting when track 0 is already playing, otherwise starts it with 1 as
     * the second argument.
     */
    public static byte startMusic() {
        if (!settingsValid) {
            return 1;
        }
        if (soundPlayer == null) {
            return 5;
        }
        try {
            if (soundPlayer.isPlaying(0)) {
                return 4;
            }
            soundPlayer.playMusic(0, 1);
        } catch (Exception exception) {
            return 6;
        }
        return 0;
    }

    /**
     * Stops playback but keeps the player, so later calls can still play sounds; compare
     * shutdownSound.
     */
    public static byte releaseSound() {
        if (soundPlayer == null) {
            return 5;
        }
        try {
            soundPlayer.stop();
        } catch (Exception exception) {
            return 6;
        }
        return 0;
    }

    /**
     * Checks, in order, settingsValid (1), soundFailed (2), a missing player (5) and an index past
     * soundFiles (3) before playing. Only the upper bound of sound is checked.
     */
    public final byte playSound(int sound) {
        if (!settingsValid) {
            return 1;
        } else {
            if (soundFailed) {
                return 2;
            }
            if (soundPlayer == null) {
                return 5;
            } else {
                if (sound >= soundFiles.length) {
                    return 3;
                } else {
                    return playSoundClip(sound);
                }
            }
        }
    }

    /**
     * A clip that is already playing is not restarted, and 0 is still returned.
     */
    private static byte playSoundClip(int sound) {
        try {
            if (!soundPlayer.isPlaying(sound)) {
                soundPlayer.play(sound, 1);
            }
        } catch (Exception exception) {
            return 6;
        }
        return 0;
    }

    /**
     * Closes the player and drops it; afterwards playSound, startMusic and releaseSound return 5
     * until initSound runs again, and getSoundState does too when settingsValid is true.
     */
    public static byte shutdownSound() {
        if (soundPlayer == null) {
            return 5;
        }
        soundPlayer.close();
        soundPlayer = null;
        return 0;
    }

    static {
        // Runs when the class is initialised, before any constructor, so soundFiles and soundLoops
        // are set before initSound reads them; each clip has a matching entry in soundLoops.
        soundFailed = false;
        soundFiles = (new String[]{"/res/music.mid", "/res/explosion.mid", "/res/bounce.mid"});
        soundLoops = (new int[]{1, 1, 1});
    }
}
