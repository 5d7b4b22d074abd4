/*
 * Loads the game's sprites, images, terrain buffer and localized UI text a step at a time, and
 * keeps them in static fields that the rest of the game reads. runLoadStep runs one of three load
 * stages, picked by state, moving stageStep and the canvas progress bar on by one per call until
 * the stage reaches step 100 and the canvas is switched to state 2. The same object saves five
 * team names, 26 three-byte flag rows and three bit sets as 162 one-byte records. initNames sets
 * the defaults, and buildSaveData and parseSaveData share one byte layout for writing and reading.
 * It also holds battle settings, fills team 0's weapon counts from presets, loads level masks into
 * the landscape, and offers text wrapping, label drawing, colour interpolation and a reusable pool
 * of worm objects.
 */
package Worms2007;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen
extends RecordStoreBase {
    /**
     * Canvas this screen loads for; runLoadStep reads its progress bar and sets its state, and
     * label and icon drawing read its screen size.
     */
    private GameCanvas game;
    /**
     * Source for randomRange, created with the default Random constructor.
     */
    public Random random;
    public static boolean tutorial = false;
    public static byte unitsVariant;
    /**
     * Bit set saved as 12 one-byte records, bits 0 to 11; initNames resets it to bit 0 alone.
     */
    public static int flagsLow = 0;
    public static byte startWeapon = 7;
    public static boolean missionMode = false;
    public static byte musicVolume;
    /**
     * Bit set saved as 12 one-byte records after flagsLow; initNames resets it to bit 0 alone.
     */
    public static int flagsMid = 0;
    public static byte cursorIndex = 0;
    public static boolean hardMode = false;
    public static byte selectedLevel;
    /**
     * Bit set saved as 20 one-byte records, bits 0 to 19, at the end of the save layout.
     */
    public static int flagsHigh = 0;
    public static boolean challengeMode = false;
    public static byte fontIndex;
    /**
     * Bits 0 to 4 are tested one at a time by pickRandomTarget, which clears the first set bit it
     * finds.
     */
    public static int bonusBits;
    public static int seed;
    /**
     * Per-index values read by pickRandomTarget, where -1 marks an index not yet filled; it must
     * be no longer than counts.
     */
    public static int[] frameCounts;
    /**
     * Raised by one by pickRandomTarget for each index that ties for the highest frameCounts
     * value.
     */
    public static byte[] counts;
    public static byte lastTarget;
    public static byte bitmask;
    public static Image weaponPanel;
    public static Image weaponName;
    public static Image freelookIcon;
    public static Image aimCursor;
    public static Image backIcon;
    public static Image fwdIcon;
    public static Image tickIcon;
    public static Image rplogo;
    public static Image gmgOrangeSplash;
    public static Image gmgIcon;
    public static SpriteStrip mainMenuStipple;
    public static SpriteStrip optionMenuStipple;
    public static Image demoEndSplash;
    public static Image titleImage;
    public static Image terrainIconSource;
    public static Image[] terrainIcons;
    public static Image multiplayerSource;
    public static Image[] multiplayerIcons;
    public static Image tinyWorm;
    public static Image tinyStar;
    public SpriteStrip aimCursorSprite;
    public static Image thinkingImage;
    public static Image languageFlagsSource;
    public static Image[] languageFlags;
    public static String[] wrappedLines;
    public static SpriteStrip smallFont;
    public static SpriteStrip whiteParticle;
    public static SpriteStrip orangeParticle;
    public static SpriteStrip bazookaSprite;
    public static SpriteStrip wormWf;
    public static SpriteStrip teleport;
    public static SpriteStrip targetCursor;
    public static SpriteStrip waterTiles;
    public static SpriteStrip mine;
    public static SpriteStrip bazookaOverlay;
    public static SpriteStrip shotgunOverlay;
    public static SpriteStrip ninjaOverlay;
    public static SpriteStrip blowtorchOverlay;
    public static SpriteStrip radioOverlay;
    public static SpriteStrip wormBlowtorch;
    public static SpriteStrip challengeTarget;
    public static SpriteStrip ropehook;
    public static SpriteStrip wormDeath;
    public static SpriteStrip weaponCrate;
    public static SpriteStrip utilityCrate;
    public static SpriteStrip healthCrate;
    public static SpriteStrip grenade;
    public static SpriteStrip holyGrenade;
    public static SpriteStrip trailWhite;
    public static SpriteStrip clusterBomb;
    public static SpriteStrip clusterlet;
    public static SpriteStrip bananaBomb;
    public static SpriteStrip greyParticle;
    public static SpriteStrip trailPurple;
    public static SpriteStrip dynamite;
    public static SpriteStrip homingMissile;
    public static SpriteStrip bigX;
    public static SpriteStrip barrel;
    public static SpriteStrip whiteClouds;
    public static SpriteStrip airstrikePlane;
    public static SpriteStrip airstrikeMissile;
    public static SpriteStrip mainMenuTiles;
    public static SpriteStrip mainMenuTilesHighlight;
    public static SpriteStrip menuFont;
    public static SpriteStrip smallFontSolid;
    public static SpriteStrip optionMenuTiles;
    public static SpriteStrip ammo;
    public static SpriteStrip delay;
    public static SpriteStrip crates;
    public static SpriteStrip infinity;
    public static SpriteStrip stippledMask;
    public static Image thqSplash;
    public static SpriteStrip updownArrows;
    public static SpriteStrip spareSprite1;
    public static SpriteStrip spareSprite2;
    public static Image t17Splash;
    public static SpriteStrip mingVase;
    // battle map: girder tiles, crater shapes, theme objects and whole theme tile sheets
    public static SpriteStrip girderSprite;
    public static Image smallShapeImage;
    public static Image mediumShapeImage;
    public static Image largeShapeImage;
    public static Image theme1Obj1Image;
    public static Image theme1Obj2Image;
    public static Image theme2Obj1Image;
    public static Image theme2Obj2Image;
    public static Image theme3Obj1Image;
    public static Image theme3Obj2Image;
    public static Image theme4Obj1Image;
    public static Image theme4Obj2Image;
    public static Image theme1Image;
    public static Image theme2Image;
    public static Image theme3Image;
    public static Image theme4Image;
    // tile columns and rows of a theme tile sheet (5 tiles of 32x32, codes 0 to 4)
    public static final int canvasWidth = 5;
    public static final int canvasHeight = 1;
    /**
     * Picks the stage runLoadStep runs: 0, 1 or 2; any other value makes a call only move
     * stageStep on.
     */
    public byte state = 0;
    /**
     * Step inside the current stage, 0 to 100; each stage's last case jumps it to 98 and
     * runLoadStep stops it at 100.
     */
    public int stageStep = 0;
    /**
     * Per-glyph widths passed to setLayout with row height 9 for both smallFont and
     * smallFontSolid, which share this one array.
     */
    private byte[] smallCharWidths = new byte[]{2, 2, 6, 5, 3, 3, 3, 5, 3, 5, 2, 5, 5, 4, 5, 5, 5, 5, 5, 5, 5, 5, 2, 4, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 4, 5, 5, 5, 5, 5, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 5, 5, 5, 5, 4, 4, 5, 5, 5, 5, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 2, 0, 6, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 4, 0, 4, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0};
    /**
     * Per-glyph widths for menuFont, passed with row height 19 in stage two.
     */
    private byte[] menuCharWidths = new byte[]{5, 7, 10, 10, 5, 6, 6, 9, 5, 9, 5, 9, 9, 6, 9, 9, 9, 9, 9, 9, 9, 9, 5, 9, 9, 9, 11, 11, 9, 9, 9, 9, 9, 9, 9, 6, 9, 9, 9, 11, 10, 9, 9, 9, 9, 9, 8, 9, 9, 11, 10, 11, 9, 9, 9, 9, 9, 9, 9, 9, 9, 6, 6, 9, 6, 10, 9, 9, 9, 9, 9, 9, 7, 9, 9, 10, 9, 9, 9, 5, 11, 11, 9, 9, 6, 7, 9, 9, 9, 9, 11, 9, 9, 9, 9, 6, 7, 9, 9, 9, 9, 9, 11, 9, 12, 9, 9, 9, 9, 9, 0, 12, 9, 9, 9, 9, 9, 9, 5, 5, 11, 7, 10, 9, 0, 9, 9, 9, 9, 9, 9, 9, 9, 9, 8, 7, 0, 10, 9, 9, 9, 9, 9, 9, 9, 9, 0, 9};
    /**
     * 45 names set by initNames; only entries 0 to 4 are saved and restored, each cut to 8
     * characters.
     */
    public String[] teamNames;
    /**
     * Text resource per language, indexed by languageIndex, so languageIndex must stay in 0 to 4.
     */
    private static final String[] textFileNames = new String[]{"cUItext_en.bin", "cUItext_po.bin", "cUItext_tu.bin", "cUItext_ro.bin", "cUItext_ch.bin"};
    /**
     * 128 strings filled by loadTexts; menuNames and the wrapped text of stage two index into it.
     */
    public static String[] texts;
    public static final byte[] zeroFrame = new byte[]{0};
    public static final byte[] patternOne = new byte[]{0, 1, 2, 1, 0, 3};
    public static final byte[] patternTwo = new byte[]{4, 5, 6};
    public static final byte[] descendingIndexes = new byte[]{14, 13, 12, 11, 10, 9, 8, 7};
    public static final byte[] ascendingIndexes = new byte[]{7, 8, 9, 10, 11, 12, 13, 14};
    public static final byte[] patternThree;
    public static final byte[] patternFour;
    public static final byte[] patternFive;
    public static final byte[] patternSix;
    public static final byte[] patternSeven;
    public static byte defaultTriggerMode;
    public static boolean musicOn;
    public static boolean firstRun;
    public static int currentTheme;
    /**
     * Four team slots; resetUnits replaces the array with empty slots, and the weapon preset
     * methods need units[0] filled.
     */
    public static Team[] units;
    /**
     * Player type per slot; resetUnits puts 9 in every slot, then 0 in slot 0, and
     * pickRandomTarget writes slot 0.
     */
    public static int[] playerTypes;
    public static int[] teamColors;
    public static int[] unitOrder;
    public static int[] wormCounts;
    public static int turnCounter;
    public static int[] unitScores;
    public static byte maxPlayers;
    public static byte maxRounds;
    public static byte defaultRound;
    /**
     * Index into textFileNames used by loadTexts; the constructor sets it to 0 before the first
     * load.
     */
    public static int languageIndex;
    public Landscape level;
    // the 768x384 map image the landscape renders into, its Graphics and the current theme's tiles
    public Image terrainImage;
    public Graphics terrainGraphics;
    public Image[] tileImages;
    // sky gradient: top and bottom colour tables and the indexes picked for the current map
    public static final int[][] gradientStartColors;
    public static final int[][] gradientEndColors;
    public static byte gradientStartIndex;
    public static byte gradientEndIndex;
    public static final int nineTenths;
    public static final int oneTenth;
    public static final int twoTenths;
    public static final int threeTenths;
    public static final int halfValue;
    public static final int sixTenths;
    public static final int sevenTenths;
    public static final int gravity198;
    public static final int gravity80;
    public static final int gravity70;
    public static final int piFixed;
    public static byte[] keyA;
    public static byte[] keyB;
    /**
     * Pool of 100 created by the constructor; the loader advances game.progressBar, which is a
     * separate object.
     */
    ParticlePool progressBar;
    /**
     * Created and initialised at step 1 of stage one; a failure there is swallowed and loading
     * goes on.
     */
    SoundManager startup;
    public static boolean loadedFlag;
    public static boolean readyFlag;
    /**
     * 49 menu labels filled by initMenuNames, blank where an entry has no text.
     */
    public static String[] menuNames;
    /**
     * 26 rows of 3 bytes, saved and restored with the records; mapKeyCode turns a menu index into
     * a row number.
     */
    public static byte[][] teamFlags;
    public static int selectedMenu;
    public static String currentLevelName;
    public static boolean quitFlag;
    public static boolean spaceThemeFlag;
    // battle turn state: item 0 used this turn, timer held by item 19, sound muted for a computer turn,
    // turns played this level, worm label mode (0 to 3), barrels blown up
    public static boolean shotInput;
    public static boolean timerPaused;
    public static boolean teamsPaused;
    public static int unlockProgress;
    public static byte labelMode;
    public static int barrelsDestroyed;
    public static boolean demoFlag;
    public static long startTime;
    /**
     * Pool scanned by acquireWorm, which reads its first 20 slots, so those must be filled before
     * it is called.
     */
    public Worm[] effects;
    public static Image[] theme1Tiles;
    public static Image[] theme2Tiles;
    public static Image[] theme3Tiles;
    public static Image[] theme4Tiles;
    public static Image[] theme5Tiles;

    /**
     * Builds the small font first, then loads the title and texts before initNames, since
     * initNames calls initMenuNames, which reads texts. If loadRecords throws, the constructor
     * catches it and returns, so the defaults from initNames stay in place. Language and turn
     * count start at 0, firstRun at true, and currentTheme at -1, replacing the static
     * initializer's 3.
     */
    public MainMenuScreen(GameCanvas gameCanvas, String string) {
        super(string);
        this.teamNames = new String[45];
        this.game = gameCanvas;
        this.stageStep = 0;
        this.state = 0;
        this.random = new Random();
        languageIndex = 0;
        currentTheme = -1;
        turnCounter = 0;
        firstRun = true;
        smallFont = new SpriteStrip(this.game, this, "small_font.png");
        MainMenuScreen.smallFont.setLayout(this.smallCharWidths, 9);
        MainMenuScreen.smallFont.spacing = 0;
        this.progressBar = new ParticlePool(this.game, this, 100);
        titleImage = MainMenuScreen.loadImage("/res/title.png");
        MainMenuScreen.loadTexts();
        this.initNames();
        try {
            this.loadRecords();
        }
        catch (Exception exception) {
            return;
        }
    }

    /**
     * Reuses the first of the first 20 pooled worms whose modeA is 1. It sets modeA to 0, resets
     * the worm and reinitialises it with the same arguments the Worm constructor takes before
     * returning it.
     */
    public final Worm acquireWorm(GameCanvas gameCanvas, int n, int n2, int n3, int n4, byte by) {
        for (int i = 0; i < 20; ++i) {
            if (this.effects[i].modeA != 1) continue;
            this.effects[i].modeA = 0;
            this.effects[i].reset();
            this.effects[i].reinit(gameCanvas, this, n, n2, n3, n4, by);
            return this.effects[i];
        }
        // With no free slot, the worm is built fresh and is not stored in effects, so this method
        // never hands it out again.
        Worm gameObject = new Worm(gameCanvas, this, n, n2, n3, n4, by);
        return gameObject;
    }

    /**
     * Runs one step of the stage chosen by state, then moves stageStep and the progress bar on by
     * one. Each stage's last case jumps stageStep to 98 and adds a block to the bar, so the next
     * call reaches 100 and sets the canvas state to 2. Stage one: calls at steps 0 to 34 give 35
     * units, the jump adds 64 and the call at 99 adds 1, total 100. stageStep is not reset here
     * for the next stage.
     */
    public final void runLoadStep() {
        try {
            switch (this.state) {
                case 0: {
                    this.loadStageOne();
                    break;
                }
                case 1: {
                    this.loadStageTwo();
                    break;
                }
                case 2: {
                    this.loadStageThree();
                    break;
                }
            }
            // Clamps at 100, so further calls keep the step at 100 and set the canvas state again.
            if (++this.stageStep >= 100) {
                this.stageStep = 100;
                this.game.state = 2;
            }
            this.game.progressBar.advance(1);
        }
        catch (Exception exception) {
            // Exceptions from stages two and three land here before the increment, so the same
            // step runs again on the next call; stage one catches its own.
            return;
        }
    }

    /**
     * First stage: sound, weapon overlays, icons, language flags, worm sprites and optional
     * splashes, with steps 0, 15, 26 and 28 empty. Its own catch means a failing step still counts
     * as done.
     */
    private void loadStageOne() {
        try {
            switch (this.stageStep) {
                case 0: {
                    break;
                }
                case 1: {
                    try {
                        // Sound failures are caught here, so the step completes and loading goes
                        // on without sound set up.
                        this.startup = new SoundManager();
                        this.startup.init();
                    }
                    catch (Exception exception) {
                        break;
                    }
                    break;
                }
                // Steps with no work still take one call and one unit of progress, which keeps the
                // stage total at 100.
                case 15: 
                case 26: 
                case 28: {
                    break;
                }
                case 2: {
                    shotgunOverlay = new SpriteStrip(this.game, this, "shotgun_overlay_wf.png", 5, 1);
                    break;
                }
                case 3: {
                    challengeTarget = new SpriteStrip(this.game, this, "challenge_target.png");
                    challengeTarget.setGrid(1, 1);
                    break;
                }
                case 4: {
                    ninjaOverlay = new SpriteStrip(this.game, this, "ninja_overlay_wf.png", 3, 1);
                    break;
                }
                case 5: {
                    weaponPanel = MainMenuScreen.loadImage("/res/weapon_panel.png");
                    weaponName = MainMenuScreen.loadImage("/res/weapon_name.png");
                    break;
                }
                case 6: {
                    blowtorchOverlay = new SpriteStrip(this.game, this, "blowtorch_overlay_wf.png", 1, 1);
                    break;
                }
                case 7: {
                    freelookIcon = MainMenuScreen.loadImage("/res/freelook.png");
                    break;
                }
                case 8: {
                    backIcon = MainMenuScreen.loadImage("/res/icon_back.png");
                    break;
                }
                case 9: {
                    fwdIcon = MainMenuScreen.loadImage("/res/icon_fwd.png");
                    tickIcon = MainMenuScreen.loadImage("/res/icon_tick.png");
                    break;
                }
                case 10: {
                    rplogo = MainMenuScreen.loadImage("/res/rplogo.png");
                    break;
                }
                case 11: {
                    terrainIconSource = MainMenuScreen.loadImage("/res/icon_terraintype.png");
                    break;
                }
                case 12: {
                    terrainIcons = new Image[2];
                    // Cuts a 2x1 grid of 50x30 icons; the array allocated on the line before is
                    // replaced by the one splitRows returns.
                    terrainIcons = MainMenuScreen.splitRows(terrainIconSource, 0, 0, 2, 1, 50, 30);
                    // Dropping the source lets it be collected; step 11 must have loaded it, or
                    // the cut above throws and step 12 is left undone.
                    terrainIconSource = null;
                    break;
                }
                case 13: {
                    multiplayerSource = MainMenuScreen.loadImage("/res/icon_multiplayer_settings.png");
                    break;
                }
                case 14: {
                    multiplayerIcons = new Image[24];
                    // 6 columns by 4 rows of 31x31 cells give 24 icons in row-major order, so icon
                    // 7 is cut from (31, 31).
                    multiplayerIcons = MainMenuScreen.splitRows(multiplayerSource, 0, 0, 6, 4, 31, 31);
                    multiplayerSource = null;
                    break;
                }
                case 16: {
                    this.aimCursorSprite = new SpriteStrip(this.game, this, "aimcursor.png");
                    this.aimCursorSprite.setGrid(1, 1);
                    // The aim cursor image is the sprite strip's own image, shared rather than
                    // cut.
                    aimCursor = this.aimCursorSprite.image;
                    break;
                }
                case 17: {
                    languageFlagsSource = MainMenuScreen.loadImage("/res/language_flags.png");
                    break;
                }
                case 18: {
                    languageFlags = new Image[5];
                    // Five flags side by side, each a fifth of the source width and its full
                    // height; a 100-pixel-wide source gives 20-pixel flags.
                    languageFlags = MainMenuScreen.splitRows(languageFlagsSource, 0, 0, 5, 1, languageFlagsSource.getWidth() / 5, languageFlagsSource.getHeight());
                    languageFlagsSource = null;
                    break;
                }
                case 19: {
                    wormWf = new SpriteStrip(this.game, this, "worm_wf.png", 28, 1);
                    break;
                }
                case 20: {
                    ammo = new SpriteStrip(this.game, this, "ammo.png");
                    ammo.setGrid(2, 1);
                    break;
                }
                case 21: {
                    crates = new SpriteStrip(this.game, this, "crates.png");
                    crates.setGrid(2, 1);
                    break;
                }
                case 22: {
                    delay = new SpriteStrip(this.game, this, "delay.png");
                    delay.setGrid(2, 1);
                    break;
                }
                case 23: {
                    infinity = new SpriteStrip(this.game, this, "infinity.png");
                    infinity.setGrid(1, 1);
                    break;
                }
                case 24: {
                    stippledMask = new SpriteStrip(this.game, this, "stippled_mask.png");
                    stippledMask.setGrid(1, 1);
                    break;
                }
                case 25: {
                    updownArrows = new SpriteStrip(this.game, this, "updown_arrows.png");
                    updownArrows.setGrid(1, 4);
                    break;
                }
                case 27: {
                    mingVase = new SpriteStrip(this.game, this, "ming_vase.png");
                    mingVase.setGrid(1, 1);
                    break;
                }
                case 29: {
                    MainMenuScreen.loadImage("/res/menu_worm.png");
                    break;
                }
                case 30: {
                    whiteParticle = new SpriteStrip(this.game, this, "white_particle.png");
                    whiteParticle.setGrid(7, 1);
                    break;
                }
                case 31: {
                    // The splash loads only when linkBrowser is exactly FALSE and mode equals the
                    // first string tested; otherwise the field is left as it was.
                    if (!GameCanvas.linkBrowser.equals("FALSE") || !GameCanvas.mode.equals("gmgwo")) break;
                    gmgOrangeSplash = MainMenuScreen.loadImage("/res/splash_gmg_orange.png");
                    break;
                }
                case 32: {
                    // The icon chosen depends on mode, and the second choice also needs
                    // linkBrowser to be TRUE; if neither holds, no icon loads.
                    if (GameCanvas.mode.equals("gmgwo")) {
                        gmgIcon = MainMenuScreen.loadImage("/res/icon_gmg_orange.png");
                        break;
                    }
                    if (!GameCanvas.mode.equals("gmgwt") || !GameCanvas.linkBrowser.equals("TRUE")) break;
                    gmgIcon = MainMenuScreen.loadImage("/res/icon_gmg_thq.png");
                    break;
                }
                case 33: {
                    if (!GameCanvas.mode.equals("demo")) break;
                    demoEndSplash = MainMenuScreen.loadImage("/res/demo_ENDSPLASH.png");
                    break;
                }
                case 34: {
                    // Jumping to 98 ends the stage: this call's increment gives 99, and the next
                    // call's gives 100.
                    this.stageStep = 98;
                    // Sized so the per-call units plus this block add up to exactly 100 for the
                    // stage.
                    this.game.progressBar.advance(64);
                    break;
                }
            }
        }
        catch (Exception exception) {
            return;
        }
    }

    /**
     * Second stage: reloads texts, then loads menu tiles, particles, weapon sprites and both
     * fonts, ending at step 34 like stage one. It has no catch of its own, so an exception is
     * caught in runLoadStep and the step repeats on the next call.
     */
    private void loadStageTwo() {
        switch (this.stageStep) {
            case 0: {
                // Reloads texts for the current languageIndex, which may differ from the 0 the
                // constructor used.
                MainMenuScreen.loadTexts();
                break;
            }
            case 1: {
                break;
            }
            case 2: {
                break;
            }
            case 3: {
                break;
            }
            case 4: {
                break;
            }
            case 5: {
                // Rebuilds menuNames from the reloaded texts, except when languageIndex is 0 and
                // mode differs from the string tested; in that case the constructor already built
                // them from language 0.
                if (languageIndex == 0 && !GameCanvas.mode.equals("gmgwo")) break;
                MainMenuScreen.initMenuNames();
                break;
            }
            case 6: {
                tinyWorm = MainMenuScreen.loadImage("/res/tiny_worm.png");
                tinyStar = MainMenuScreen.loadImage("/res/tiny_star.png");
                break;
            }
            case 7: {
                mainMenuTiles = new SpriteStrip(this.game, this, "main_menu_tiles.png");
                mainMenuTiles.setGrid(3, 4);
                break;
            }
            case 8: {
                mainMenuTilesHighlight = new SpriteStrip(this.game, this, "main_menu_tiles_highlight.png");
                mainMenuTilesHighlight.setGrid(1, 1);
                break;
            }
            case 9: {
                break;
            }
            case 10: {
                break;
            }
            case 11: {
                break;
            }
            case 12: {
                orangeParticle = new SpriteStrip(this.game, this, "orange_particle.png");
                orangeParticle.setGrid(4, 1);
                break;
            }
            case 13: {
                clusterBomb = new SpriteStrip(this.game, this, "cluster_bomb_wf.png", 4, 1);
                break;
            }
            case 14: {
                clusterlet = new SpriteStrip(this.game, this, "clusterlet.png");
                clusterlet.setGrid(1, 1);
                break;
            }
            case 15: {
                bananaBomb = new SpriteStrip(this.game, this, "banana_bomb_wf.png", 4, 1);
                break;
            }
            case 16: {
                greyParticle = new SpriteStrip(this.game, this, "grey_particle.png");
                greyParticle.setGrid(4, 1);
                break;
            }
            case 17: {
                trailPurple = new SpriteStrip(this.game, this, "trail_purple.png");
                trailPurple.setGrid(4, 1);
                break;
            }
            case 18: {
                dynamite = new SpriteStrip(this.game, this, "dynamite.png");
                dynamite.setGrid(3, 1);
                break;
            }
            case 19: {
                homingMissile = new SpriteStrip(this.game, this, "homing_missile_wf.png", 5, 1);
                break;
            }
            case 20: {
                bigX = new SpriteStrip(this.game, this, "big_x.png");
                bigX.setGrid(1, 1);
                break;
            }
            case 21: {
                barrel = new SpriteStrip(this.game, this, "barrel.png", 1, 1);
                break;
            }
            case 22: {
                thinkingImage = MainMenuScreen.loadImage("/res/thinking.png");
                break;
            }
            case 23: {
                whiteClouds = new SpriteStrip(this.game, this, "white_clouds_wf.png", 1, 1);
                break;
            }
            case 24: {
                airstrikePlane = new SpriteStrip(this.game, this, "airstrike_plane_wf.png", 1, 1);
                break;
            }
            case 25: {
                airstrikeMissile = new SpriteStrip(this.game, this, "airstrike_missile_wf.png", 1, 1);
                break;
            }
            case 26: {
                menuFont = new SpriteStrip(this.game, this, "menu_font.png");
                // Menu glyphs are 19 high, and the spacing of -1 draws them one pixel closer
                // together.
                menuFont.setLayout(this.menuCharWidths, 19);
                menuFont.spacing = -1;
                break;
            }
            case 27: {
                smallFontSolid = new SpriteStrip(this.game, this, "small_font_solid.png");
                smallFontSolid.setLayout(this.smallCharWidths, 9);
                smallFontSolid.spacing = 0;
                break;
            }
            case 28: {
                // Wraps text 126 in upper case into 135-pixel lines, with a 900-pixel height
                // budget and a 2-pixel gap; it needs smallFontSolid from step 27 and texts from
                // step 0.
                wrappedLines = MainMenuScreen.wrapText(smallFontSolid, texts[126].toUpperCase(), 135, 900, 2);
                break;
            }
            case 29: {
                optionMenuTiles = new SpriteStrip(this.game, this, "option_menu_tiles.png");
                optionMenuTiles.setGrid(2, 2);
                break;
            }
            case 30: {
                thqSplash = MainMenuScreen.loadImage("/res/thq_splash.png");
                break;
            }
            case 31: {
                t17Splash = MainMenuScreen.loadImage("/res/t17.png");
                break;
            }
            case 32: {
                if (!GameCanvas.mode.equals("demo")) break;
                mainMenuStipple = new SpriteStrip(this.game, this, "main_menu_tiles_stipple.png");
                mainMenuStipple.setGrid(1, 1);
                break;
            }
            case 33: {
                if (!GameCanvas.mode.equals("demo")) break;
                optionMenuStipple = new SpriteStrip(this.game, this, "option_menu_tiles_stipple.png");
                optionMenuStipple.setGrid(1, 1);
                break;
            }
            case 34: {
                this.stageStep = 98;
                this.game.progressBar.advance(64);
                break;
            }
        }
    }

    /**
     * Third stage: worm, crate and weapon sprites, the terrain buffer, the four themes' sheets and
     * objects, crater shapes, girders and the theme strips. Its last case is step 30, so 31 calls,
     * the 68 added at the jump and the call at 99 make 100 units.
     */
    private void loadStageThree() {
        switch (this.stageStep) {
            case 0: {
                wormDeath = new SpriteStrip(this.game, this, "worm_death.png");
                wormDeath.setGrid(9, 1);
                wormBlowtorch = new SpriteStrip(this.game, this, "worm_blowtorch_wf.png", 2, 1);
                break;
            }
            case 1: {
                weaponCrate = new SpriteStrip(this.game, this, "weapon_crate.png");
                weaponCrate.setGrid(1, 1);
                break;
            }
            case 2: {
                ropehook = new SpriteStrip(this.game, this, "ropehook.png");
                ropehook.setGrid(1, 1);
                utilityCrate = new SpriteStrip(this.game, this, "utility_crate.png");
                utilityCrate.setGrid(1, 1);
                break;
            }
            case 3: {
                healthCrate = new SpriteStrip(this.game, this, "health_crate.png");
                healthCrate.setGrid(1, 1);
                break;
            }
            case 4: {
                teleport = new SpriteStrip(this.game, this, "teleport.png");
                teleport.setGrid(6, 1);
                break;
            }
            case 5: {
                targetCursor = new SpriteStrip(this.game, this, "target_cursor.png");
                targetCursor.setGrid(2, 1);
                break;
            }
            case 6: {
                waterTiles = new SpriteStrip(this.game, this, "water_tiles.png");
                waterTiles.setGrid(6, 1);
                break;
            }
            case 7: {
                mine = new SpriteStrip(this.game, this, "mine.png");
                mine.setGrid(16, 1);
                break;
            }
            case 8: {
                bazookaSprite = new SpriteStrip(this.game, this, "bazooka_wf.png", 5, 1);
                break;
            }
            case 9: {
                break;
            }
            case 10: {
                // Mutable 768x384 buffer for the landscape; its height matches the 384 that
                // loadLevel passes with each mask file.
                this.terrainImage = Image.createImage(768, 384);
                this.terrainGraphics = this.terrainImage.getGraphics();
                break;
            }
            case 11: {
                theme1Image = MainMenuScreen.loadImage("/res/theme1_tile2x2.png");
                theme1Obj1Image = MainMenuScreen.loadImage("/res/theme1_obj1.png");
                theme1Obj2Image = MainMenuScreen.loadImage("/res/theme1_obj2.png");
                break;
            }
            case 12: {
                theme2Image = MainMenuScreen.loadImage("/res/theme2_tile2x2.png");
                theme2Obj1Image = MainMenuScreen.loadImage("/res/theme2_obj1.png");
                theme2Obj2Image = MainMenuScreen.loadImage("/res/theme2_obj2.png");
                break;
            }
            case 13: {
                theme3Image = MainMenuScreen.loadImage("/res/theme3_tile2x2.png");
                theme3Obj1Image = MainMenuScreen.loadImage("/res/theme3_obj1.png");
                theme3Obj2Image = MainMenuScreen.loadImage("/res/theme3_obj2.png");
                break;
            }
            case 14: {
                theme4Image = MainMenuScreen.loadImage("/res/theme4_tile2x2.png");
                theme4Obj1Image = MainMenuScreen.loadImage("/res/theme4_obj1.png");
                theme4Obj2Image = MainMenuScreen.loadImage("/res/theme4_obj2.png");
                break;
            }
            case 15: {
                smallShapeImage = MainMenuScreen.loadImage("/res/small_shape.png");
                mediumShapeImage = MainMenuScreen.loadImage("/res/medium_shape.png");
                largeShapeImage = MainMenuScreen.loadImage("/res/large_shape.png");
                break;
            }
            case 16: {
                girderSprite = new SpriteStrip(this.game, this, "girders.png");
                girderSprite.setGrid(4, 1);
                break;
            }
            case 20: {
                // Loads the sheet again and cuts it into 16 strips; the field is null if the file
                // could not be read.
                theme1Tiles = this.splitRowsFromPath("/res/theme1_tile2x2.png");
                break;
            }
            case 21: {
                theme2Tiles = this.splitRowsFromPath("/res/theme2_tile2x2.png");
                break;
            }
            case 22: {
                theme3Tiles = this.splitRowsFromPath("/res/theme3_tile2x2.png");
                break;
            }
            case 23: {
                theme4Tiles = this.splitRowsFromPath("/res/theme4_tile2x2.png");
                break;
            }
            case 25: {
                bazookaOverlay = new SpriteStrip(this.game, this, "bazooka_overlay_wf.png", 5, 1);
                break;
            }
            case 26: {
                radioOverlay = new SpriteStrip(this.game, this, "radio_overlay_wf.png", 1, 1);
                break;
            }
            case 27: {
                grenade = new SpriteStrip(this.game, this, "grenade_wf.png", 4, 1);
                break;
            }
            case 28: {
                holyGrenade = new SpriteStrip(this.game, this, "holy_grenade_wf.png", 4, 1);
                break;
            }
            case 29: {
                trailWhite = new SpriteStrip(this.game, this, "trail_white.png");
                trailWhite.setGrid(4, 1);
                break;
            }
            case 30: {
                // Same end jump as the other stages, with 68 units because this stage has 31
                // steps.
                this.stageStep = 98;
                this.game.progressBar.advance(68);
                break;
            }
        }
    }

    // Cuts the image into sixteen 64x2 strips, one per row pair.
    private Image[] splitRowsFromPath(String string) {
        // A sheet that fails to load yields null, which is returned instead of an array, so theme
        // tile arrays may be null.
        Image image = MainMenuScreen.loadImage(string);
        if (image == null) {
            return null;
        }
        Image[] imageArray = new Image[16];
        for (int i = 0; i < 16; ++i) {
            // Strip i covers source rows 2i and 2i+1, so the sheet must be at least 64 wide and 32
            // tall; strip 5 starts at row 10.
            imageArray[i] = Image.createImage(image, 0, i * 2, 64, 2, 0);
        }
        return imageArray;
    }

    /**
     * Returns null instead of throwing when the resource can't be read (IOException); other
     * runtime exceptions still reach the loader's catch.
     */
    private static Image loadImage(String string) {
        Image image = null;
        try {
            image = Image.createImage(string);
        }
        catch (IOException iOException) {
        }
        return image;
    }

    /**
     * Copies a w-by-h region starting at (x, y) into a new mutable image by drawing the source
     * shifted up and left. MIDP mutable images start white and hold no transparency, so
     * transparent source pixels come out white.
     */
    private static Image cropImage(Image image, int n, int n2, int n3, int n4) {
        Image image2 = Image.createImage(n3, n4);
        // An out-of-range region only prints a warning; the part past the source edge stays white.
        if (n + n3 > image.getWidth() || n2 + n4 > image.getHeight()) {
            System.out.println(new StringBuffer().append("Warning: attempting extract using (").append(n).append(",").append(n2).append(",").append(n3).append(",").append(n4).append(") when image is ").append("(").append(image.getWidth()).append(",").append(image.getHeight()).append(")").toString());
        }
        // Anchor 20 is TOP|LEFT, so the source point (x, y) lands on the new image's origin.
        image2.getGraphics().drawImage(image, -n, -n2, 20);
        return image2;
    }

    /**
     * Cuts cols by rows cells of cellW by cellH, starting at (x, y), in row-major order: cell
     * (col, row) goes to index row*cols+col. Each cell is a separate opaque copy made by
     * cropImage.
     */
    public static Image[] splitRows(Image image, int n, int n2, int n3, int n4, int n5, int n6) {
        Image[] imageArray = new Image[n3 * n4];
        int n7 = 0;
        for (int i = 0; i < n4; ++i) {
            for (int j = 0; j < n3; ++j) {
                imageArray[n7++] = MainMenuScreen.cropImage(image, n + j * n5, n2 + i * n6, n5, n6);
            }
        }
        return imageArray;
    }

    /**
     * Draws text in the small font inside a box filled with the given colour, ringed by a black
     * frame inside a white one; null text draws nothing. When centring, the x argument is ignored.
     * A 40-pixel text gives an inner width of 38, and on a 176-pixel screen x = 88 - 19 = 69, so
     * the outer frame runs from x 69 to 111.
     */
    public final void drawLabel(Graphics graphics, int n, int n2, String string, int n3, boolean bl) {
        if (string != null) {
            // Two pixels less than the measured width; the box sizes below add them back.
            int n4 = smallFont.textWidth(string) - 2;
            if (bl) {
                n = (this.game.screenWidth >> 1) - (n4 >> 1);
            }
            graphics.setColor(0xFFFFFF);
            // The white frame sits two pixels outside the fill, and the black one drawn next sits
            // one pixel outside it, so the two rings are nested.
            MainMenuScreen.drawFrame(graphics, n, n2 - 2, n4 + 4, 12);
            graphics.setColor(0);
            MainMenuScreen.drawFrame(graphics, n + 1, n2 - 1, n4 + 2, 10);
            graphics.setColor(n3);
            graphics.fillRect(n + 2, n2, n4 + 1, 9);
            smallFont.drawString(graphics, string, n + 2, n2);
        }
    }

    /**
     * Anchor 40 is BOTTOM|RIGHT, pinning the icon 2 pixels in from the bottom-right corner.
     */
    public final void drawFwdIcon(Graphics graphics) {
        graphics.drawImage(fwdIcon, this.game.screenWidth - 2, this.game.screenHeight - 2, 40);
    }

    /**
     * Anchor 36 is BOTTOM|LEFT, pinning the icon 2 pixels in from the bottom-left corner.
     */
    public final void drawBackIcon(Graphics graphics) {
        graphics.drawImage(backIcon, 2, this.game.screenHeight - 2, 36);
    }

    /**
     * Returns the RGB triple at step n2 of n on the way from the first colour to the second, each
     * channel in 8.8 fixed point; an n of 0 throws ArithmeticException. A channel from 0 to 255 at
     * step 2 of 4 gives (255<<8)/4 = 16320, then 16320*2>>8 = 127. Steps past n are not clamped.
     */
    public static int[] lerpColor(int[] nArray, int[] nArray2, int n, int n2) {
        int[] nArray3 = new int[3];
        int n3 = 0;
        int n4 = 0;
        for (int i = 0; i < 3; ++i) {
            int n5 = nArray2[i] - nArray[i];
            int n6 = (n5 << 8) / n;
            nArray3[i] = nArray[i] + (n6 * n2 >> 8);
        }
        return nArray3;
    }

    /**
     * Moves linearly from n2 at time l2 to n3 at time l2 + n, using a 0-256 fraction ((l - l2) <<
     * 8) / n. With l - l2 = 50, n = 100, n2 = 10 and n3 = 30, the fraction is 128 and the result
     * is 10 - ((-20*128) >> 8) = 20. Times past l2 + n carry on along the line, and an n of 0
     * throws.
     */
    public static int interpolate(long l, long l2, int n, int n2, int n3) {
        return n2 - (int)((n2 - n3) * ((l - l2 << 8) / (long)n) >> 8);
    }

    /**
     * Outlines the rectangle from (x, y) to (x + w, y + h) inclusive in the current colour,
     * leaving the four corner pixels undrawn.
     */
    public static void drawFrame(Graphics graphics, int n, int n2, int n3, int n4) {
        graphics.fillRect(n + 1, n2, n3 - 1, 1);
        graphics.fillRect(n, n2 + 1, 1, n4 - 1);
        graphics.fillRect(n + n3, n2 + 1, 1, n4 - 1);
        graphics.fillRect(n + 1, n2 + n4, n3 - 1, 1);
    }

    /**
     * Inclusive at both ends: a 15-bit value from 0 to 32767, taken modulo the span and shifted by
     * min. randomRange(0, 2) gives 0, 1 or 2; a span of zero, when max is min - 1, throws
     * ArithmeticException.
     */
    public final int randomRange(int n, int n2) {
        int n3 = this.random.nextInt() & 0x7FFF;
        return n3 % (n2 - n + 1) + n;
    }

    /**
     * Replaces the team table with four empty slots and resets the per-slot arrays: unitOrder
     * becomes 0 to 3, every worm count 0 and every player type 9, then slot 0 gets type 0 with 4
     * worms. The Team objects must be created again before the weapon methods touch units[0].
     */
    public static void resetUnits() {
        units = new Team[4];
        for (int i = 0; i < 4; ++i) {
            unitOrder[i] = i * 1;
            wormCounts[i] = 0;
            playerTypes[i] = 9;
        }
        maxPlayers = 3;
        maxRounds = 5;
        defaultRound = 0;
        playerTypes[0] = 0;
        wormCounts[0] = 4;
    }

    /**
     * Packs the saved state into the layout parseSaveData reads. Names 0 to 4 take offsets 0 to
     * 39, eight bytes each, and teamFlags rows take 40 to 117. One byte per bit follows: flagsLow
     * at 118 to 129, flagsMid at 130 to 141, flagsHigh at 142 to 161. 40 + 78 + 12 + 12 + 20 =
     * 162, the record count every reader and writer uses.
     */
    private byte[] buildSaveData() {
        byte[] byArray = new byte[162];
        int n = 0;
        int n2 = 0;
        int n3 = 0;
        for (int i = 0; i < 8; ++i) {
            // Names longer than 8 characters are cut and shorter ones padded with spaces (32);
            // each char keeps only its low 8 bits.
            if (i >= this.teamNames[0].length()) {
                byArray[n] = 32;
            } else {
                byArray[n] = (byte)this.teamNames[0].charAt(i);
            }
            ++n;
        }
        for (int i = 0; i < 8; ++i) {
            if (i >= this.teamNames[1].length()) {
                byArray[n] = 32;
            } else {
                byArray[n] = (byte)this.teamNames[1].charAt(i);
            }
            ++n;
        }
        for (int i = 0; i < 8; ++i) {
            if (i >= this.teamNames[2].length()) {
                byArray[n] = 32;
            } else {
                byArray[n] = (byte)this.teamNames[2].charAt(i);
            }
            ++n;
        }
        for (int i = 0; i < 8; ++i) {
            if (i >= this.teamNames[3].length()) {
                byArray[n] = 32;
            } else {
                byArray[n] = (byte)this.teamNames[3].charAt(i);
            }
            ++n;
        }
        for (int i = 0; i < 8; ++i) {
            if (i >= this.teamNames[4].length()) {
                byArray[n] = 32;
            } else {
                byArray[n] = (byte)this.teamNames[4].charAt(i);
            }
            ++n;
        }
        // Rows are written in order, three bytes each, so row r starts at offset 40 + 3r.
        for (int i = 0; i < 26; ++i) {
            for (int j = 0; j < 3; ++j) {
                byArray[n] = teamFlags[i][j];
                ++n;
            }
        }
        for (int i = 0; i < 12; ++i) {
            // Each bit becomes a byte of 1 or 0; flagsLow of 5 writes 1, 0, 1 and then nine zeros.
            if ((flagsLow & 1 << i) == 1 << i) {
                byArray[n] = 1;
            } else {
                byArray[n] = 0;
            }
            ++n;
        }
        for (int i = 0; i < 12; ++i) {
            if ((flagsMid & 1 << i) == 1 << i) {
                byArray[n] = 1;
            } else {
                byArray[n] = 0;
            }
            ++n;
        }
        for (int i = 0; i < 20; ++i) {
            if ((flagsHigh & 1 << i) == 1 << i) {
                byArray[n] = 1;
            } else {
                byArray[n] = 0;
            }
            ++n;
        }
        return byArray;
    }

    /**
     * Opens the record store with true and closes it if a store was opened; any error is rethrown
     * with a prefix, and the constructor catches it.
     */
    private void loadRecords() throws Exception {
        try {
            this.open(true);
            if (recordStore != null) {
                this.close();
            }
        }
        catch (Exception exception) {
            throw new Exception(new StringBuffer().append("Error loading RMS").append(exception).toString());
        }
    }

    /**
     * Writes the current names, flag rows and bit sets over the 162 existing records. updateData
     * reads each record before writing it, so they must already exist, or the error is rethrown
     * with the record name.
     */
    public final void updateSettings() throws Exception {
        try {
            this.open(false);
            this.updateData();
            if (recordStore != null) {
                this.close();
            }
        }
        catch (Exception exception) {
            throw new Exception(new StringBuffer().append(recordName).append("::updateSettings::").append(exception).toString());
        }
    }

    /**
     * Reads record IDs 1 to 162, one byte each, into a buffer and parses only after all of them
     * are read. A missing or empty record throws, which leaves the current state untouched.
     */
    protected final void readRecords() throws Exception {
        byte[] byArray = new byte[162];
        try {
            for (int i = 0; i < 162; ++i) {
                byte[] byArray2 = recordStore.getRecord(i + 1);
                DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(byArray2, 0, byArray2.length));
                byArray[i] = dataInputStream.readByte();
            }
        }
        catch (Exception exception) {
            throw new Exception(new StringBuffer().append(recordName).append("::loadData::").append(exception).toString());
        }
        this.parseSaveData(byArray);
    }

    /**
     * Inverse of buildSaveData, on the same offsets; teamFlags is filled in place, so it must
     * already be allocated.
     */
    private void parseSaveData(byte[] byArray) {
        int n = 0;
        int n2 = 0;
        int n3 = 0;
        char[] cArray = new char[8];
        String[] stringArray = new String[5];
        for (int i = 0; i < 8; ++i) {
            cArray[i] = (char)byArray[n];
            ++n;
        }
        stringArray[0] = new String(cArray);
        for (int i = 0; i < 8; ++i) {
            cArray[i] = (char)byArray[n];
            ++n;
        }
        stringArray[1] = new String(cArray);
        for (int i = 0; i < 8; ++i) {
            cArray[i] = (char)byArray[n];
            ++n;
        }
        stringArray[2] = new String(cArray);
        for (int i = 0; i < 8; ++i) {
            cArray[i] = (char)byArray[n];
            ++n;
        }
        stringArray[3] = new String(cArray);
        for (int i = 0; i < 8; ++i) {
            cArray[i] = (char)byArray[n];
            ++n;
        }
        stringArray[4] = new String(cArray);
        for (int i = 0; i < 26; ++i) {
            for (int j = 0; j < 3; ++j) {
                MainMenuScreen.teamFlags[i][j] = byArray[n];
                ++n;
            }
        }
        for (int i = 0; i < 12; ++i) {
            // Only a byte of exactly 1 sets the bit and any other value clears it, so every bit in
            // the saved range is overwritten while higher bits keep their values.
            if (byArray[n] == 1) {
                flagsLow |= 1 << i;
            } else {
                flagsLow &= 1 << i ^ 0xFFFFFFFF;
            }
            ++n;
        }
        for (int i = 0; i < 12; ++i) {
            if (byArray[n] == 1) {
                flagsMid |= 1 << i;
            } else {
                flagsMid &= 1 << i ^ 0xFFFFFFFF;
            }
            ++n;
        }
        for (int i = 0; i < 20; ++i) {
            if (byArray[n] == 1) {
                flagsHigh |= 1 << i;
            } else {
                flagsHigh &= 1 << i ^ 0xFFFFFFFF;
            }
            ++n;
        }
        int n4 = 0;
        // Strip the space padding from each stored 8-character name.
        for (int i = 0; i < 5; ++i) {
            n4 = 0;
            // Scans from index 7 down to 1 for the last non-space character, so 'WORM1   ' ends at
            // 4 and becomes 'WORM1'. If indexes 1 to 7 are all spaces, n4 stays 0 and only the
            // first character is kept.
            for (int j = 7; j > 0; --j) {
                if (stringArray[i].charAt(j) == ' ') continue;
                n4 = j;
                break;
            }
            this.teamNames[i] = stringArray[i].substring(0, n4 + 1);
        }
    }

    /**
     * Resets everything to defaults with initNames, then adds the 162 bytes as 162 records in
     * order. In a store with no records, RMS gives the first record ID 1, so offset i is stored
     * under ID i + 1, which readRecords and updateData rely on.
     */
    protected final void initializeRecords() throws Exception {
        int n;
        this.initNames();
        byte[] byArray = this.buildSaveData();
        try {
            for (n = 0; n < 162; ++n) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                // Each record holds one byte written through DataOutputStream, matching the single
                // readByte done on load.
                dataOutputStream.writeByte(byArray[n]);
                dataOutputStream.flush();
                dataOutputStream.close();
                byte[] byArray2 = byteArrayOutputStream.toByteArray();
                recordStore.addRecord(byArray2, 0, byArray2.length);
            }
        }
        catch (Exception exception) {
            throw new Exception(new StringBuffer().append(recordName).append("::createDefaultData::").append(exception).toString());
        }
    }

    /**
     * Compares each stored byte with the freshly built one and rewrites only the records that
     * differ, so an unchanged save writes nothing.
     */
    private void updateData() throws Exception {
        int n;
        byte[] byArray = this.buildSaveData();
        try {
            for (n = 0; n < 162; ++n) {
                byte[] byArray2 = recordStore.getRecord(n + 1);
                DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(byArray2, 0, byArray2.length));
                byte by = dataInputStream.readByte();
                // Equal bytes skip the rewrite; a missing or empty record still throws while it is
                // being read.
                if (by == byArray[n]) continue;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                dataOutputStream.writeByte(byArray[n]);
                dataOutputStream.flush();
                dataOutputStream.close();
                byte[] byArray3 = byteArrayOutputStream.toByteArray();
                recordStore.setRecord(n + 1, byArray3, 0, byArray3.length);
            }
        }
        catch (Exception exception) {
            throw new Exception(new StringBuffer().append(recordName).append("::updateData::").append(exception).toString());
        }
    }

    /**
     * Restores all default saved state: the 45 team names, a fresh 49-entry menuNames and 26x3
     * teamFlags table, and the three bit sets with only bit 0 set. Entries 20 to 44 form five
     * groups of five, each group led by a name starting with AI.
     */
    private void initNames() {
        this.teamNames[0] = "USERTEAM";
        this.teamNames[1] = "WORM1";
        this.teamNames[2] = "WORM2";
        this.teamNames[3] = "WORM3";
        this.teamNames[4] = "WORM4";
        this.teamNames[5] = "PAINTERS";
        this.teamNames[6] = "LAZYLEE";
        this.teamNames[7] = "BADBILL";
        this.teamNames[8] = "DOZYDAVE";
        this.teamNames[9] = "NOHELP";
        this.teamNames[10] = "BEAKAHS";
        this.teamNames[11] = "BEAKA";
        this.teamNames[12] = "DONAH";
        this.teamNames[13] = "KEGG";
        this.teamNames[14] = "BEGG";
        this.teamNames[15] = "MOVERS";
        this.teamNames[16] = "MIKEC";
        this.teamNames[17] = "PETEB";
        this.teamNames[18] = "MIKER";
        this.teamNames[19] = "TONYC";
        this.teamNames[20] = "AI Dimwittz";
        this.teamNames[21] = "Simple";
        this.teamNames[22] = "Dozy";
        this.teamNames[23] = "Dumbo";
        this.teamNames[24] = "Plonker";
        this.teamNames[25] = "AI Wannabez";
        this.teamNames[26] = "Ok";
        this.teamNames[27] = "Not bad";
        this.teamNames[28] = "Maybe";
        this.teamNames[29] = "Keen";
        this.teamNames[30] = "AI Chancerz";
        this.teamNames[31] = "Cando";
        this.teamNames[32] = "Willdo";
        this.teamNames[33] = "Havit";
        this.teamNames[34] = "Potshot";
        this.teamNames[35] = "AI Skillz";
        this.teamNames[36] = "Getchu";
        this.teamNames[37] = "Haveu";
        this.teamNames[38] = "Beatchu";
        this.teamNames[39] = "Killu";
        this.teamNames[40] = "AI Masterz";
        this.teamNames[41] = "Nails";
        this.teamNames[42] = "Killer";
        this.teamNames[43] = "Deadly";
        this.teamNames[44] = "Rockard";
        // Every name is upper-cased, so the mixed-case entries above end up in capitals.
        for (int i = 0; i < this.teamNames.length; ++i) {
            this.teamNames[i] = this.teamNames[i].toUpperCase();
        }
        menuNames = new String[49];
        teamFlags = new byte[26][3];
        // menuNames must be allocated before initMenuNames fills it, and texts must already be
        // loaded.
        MainMenuScreen.initMenuNames();
        teamFlags[0][0] = -1;
        teamFlags[0][1] = 0;
        teamFlags[0][2] = 0;
        teamFlags[1][0] = -1;
        teamFlags[1][1] = 0;
        teamFlags[1][2] = 0;
        teamFlags[2][0] = 1;
        teamFlags[2][1] = 0;
        teamFlags[2][2] = 1;
        teamFlags[3][0] = 1;
        teamFlags[3][1] = 0;
        teamFlags[3][2] = 1;
        teamFlags[4][0] = 1;
        teamFlags[4][1] = 0;
        teamFlags[4][2] = 1;
        teamFlags[5][0] = 3;
        teamFlags[5][1] = 0;
        teamFlags[5][2] = 1;
        teamFlags[6][0] = 2;
        teamFlags[6][1] = 0;
        teamFlags[6][2] = 1;
        teamFlags[7][0] = 1;
        teamFlags[7][1] = 0;
        teamFlags[7][2] = 1;
        teamFlags[8][0] = 1;
        teamFlags[8][1] = 0;
        teamFlags[8][2] = 1;
        teamFlags[9][0] = 1;
        teamFlags[9][1] = 2;
        teamFlags[9][2] = 1;
        teamFlags[10][0] = 1;
        teamFlags[10][1] = 0;
        teamFlags[10][2] = 1;
        teamFlags[11][0] = 2;
        teamFlags[11][1] = 0;
        teamFlags[11][2] = 1;
        teamFlags[12][0] = 2;
        teamFlags[12][1] = 0;
        teamFlags[12][2] = 1;
        teamFlags[13][0] = 1;
        teamFlags[13][1] = 0;
        teamFlags[13][2] = 1;
        teamFlags[14][0] = 1;
        teamFlags[14][1] = 0;
        teamFlags[14][2] = 1;
        teamFlags[15][0] = 2;
        teamFlags[15][1] = 0;
        teamFlags[15][2] = 1;
        teamFlags[16][0] = 0;
        teamFlags[16][1] = 0;
        teamFlags[16][2] = 0;
        teamFlags[17][0] = 1;
        teamFlags[17][1] = 0;
        teamFlags[17][2] = 1;
        teamFlags[18][0] = 0;
        teamFlags[18][1] = 0;
        teamFlags[18][2] = 1;
        teamFlags[19][0] = 0;
        teamFlags[19][1] = 0;
        teamFlags[19][2] = 1;
        teamFlags[20][0] = 1;
        teamFlags[20][1] = 0;
        teamFlags[20][2] = 1;
        teamFlags[21][0] = 2;
        teamFlags[21][1] = 0;
        teamFlags[21][2] = 1;
        teamFlags[22][0] = 0;
        teamFlags[22][1] = 0;
        teamFlags[22][2] = 1;
        teamFlags[23][0] = 0;
        teamFlags[23][1] = 0;
        teamFlags[23][2] = 0;
        teamFlags[24][0] = 0;
        teamFlags[24][1] = 0;
        teamFlags[24][2] = 0;
        teamFlags[25][0] = 0;
        teamFlags[25][1] = 0;
        teamFlags[25][2] = 0;
        // Each bit set restarts at value 1, so bit 0 is the only one set.
        flagsLow = 0;
        flagsLow |= 1;
        flagsMid = 0;
        flagsMid |= 1;
        flagsHigh = 0;
        flagsHigh |= 1;
    }

    /**
     * Fills the 49 menu labels from texts entries 76 to 98 and leaves the rest blank. Each
     * non-blank index has a case in mapKeyCode; indexes 46 to 48 also have cases there, though
     * their labels are blank. A text that failed to load gives a null label.
     */
    private static void initMenuNames() {
        menuNames[0] = MainMenuScreen.texts[89];
        menuNames[1] = MainMenuScreen.texts[90];
        menuNames[2] = MainMenuScreen.texts[78];
        menuNames[3] = "";
        menuNames[4] = MainMenuScreen.texts[97];
        menuNames[5] = "";
        menuNames[6] = MainMenuScreen.texts[98];
        menuNames[7] = MainMenuScreen.texts[77];
        menuNames[8] = MainMenuScreen.texts[91];
        menuNames[9] = MainMenuScreen.texts[79];
        menuNames[10] = "";
        menuNames[11] = "";
        menuNames[12] = "";
        menuNames[13] = "";
        menuNames[14] = MainMenuScreen.texts[76];
        menuNames[15] = MainMenuScreen.texts[82];
        menuNames[16] = "";
        menuNames[17] = MainMenuScreen.texts[83];
        menuNames[18] = MainMenuScreen.texts[84];
        menuNames[19] = MainMenuScreen.texts[92];
        menuNames[20] = MainMenuScreen.texts[93];
        menuNames[21] = MainMenuScreen.texts[88];
        menuNames[22] = "";
        menuNames[23] = "";
        menuNames[24] = "";
        menuNames[25] = "";
        menuNames[26] = MainMenuScreen.texts[80];
        menuNames[27] = "";
        menuNames[28] = MainMenuScreen.texts[85];
        menuNames[29] = "";
        menuNames[30] = "";
        menuNames[31] = "";
        menuNames[32] = "";
        menuNames[33] = "";
        menuNames[34] = "";
        menuNames[35] = "";
        menuNames[36] = "";
        menuNames[37] = "";
        menuNames[38] = MainMenuScreen.texts[94];
        menuNames[39] = MainMenuScreen.texts[86];
        menuNames[40] = MainMenuScreen.texts[87];
        menuNames[41] = "";
        menuNames[42] = "";
        menuNames[43] = MainMenuScreen.texts[81];
        menuNames[44] = MainMenuScreen.texts[95];
        menuNames[45] = MainMenuScreen.texts[96];
        menuNames[46] = "";
        menuNames[47] = "";
        menuNames[48] = "";
    }

    // Maps a menu entry index (0..48) to its row in teamFlags (0..25).
    public static int mapKeyCode(int n) {
        // Indexes with no case, such as 3 or 10, fall through to 0, the same row as index 14;
        // index 26 gives row 4.
        int n2 = 0;
        switch (n) {
            case 0: {
                n2 = 13;
                break;
            }
            case 1: {
                n2 = 14;
                break;
            }
            case 2: {
                n2 = 2;
                break;
            }
            case 4: {
                n2 = 15;
                break;
            }
            case 6: {
                n2 = 16;
                break;
            }
            case 7: {
                n2 = 1;
                break;
            }
            case 8: {
                n2 = 17;
                break;
            }
            case 9: {
                n2 = 3;
                break;
            }
            case 14: {
                n2 = 0;
                break;
            }
            case 15: {
                n2 = 6;
                break;
            }
            case 17: {
                n2 = 7;
                break;
            }
            case 18: {
                n2 = 8;
                break;
            }
            case 19: {
                n2 = 18;
                break;
            }
            case 20: {
                n2 = 19;
                break;
            }
            case 21: {
                n2 = 12;
                break;
            }
            case 26: {
                n2 = 4;
                break;
            }
            case 28: {
                n2 = 9;
                break;
            }
            case 38: {
                n2 = 20;
                break;
            }
            case 39: {
                n2 = 10;
                break;
            }
            case 40: {
                n2 = 11;
                break;
            }
            case 43: {
                n2 = 5;
                break;
            }
            case 44: {
                n2 = 21;
                break;
            }
            case 45: {
                n2 = 22;
                break;
            }
            case 46: {
                n2 = 23;
                break;
            }
            case 47: {
                n2 = 24;
                break;
            }
            case 48: {
                n2 = 25;
                break;
            }
        }
        return n2;
    }

    // Splits text into lines no wider than n pixels; '|' forces a line break.
    public static String[] wrapText(SpriteStrip bitmapFont, String string, int n, int n2, int n3) {
        // Line capacity is the height budget divided by the line pitch, plus 10 spare lines. With
        // a cell height of 9 and a gap of 2, a budget of 900 gives 900 / 11 = 81, plus 10, for 91
        // slots.
        int n4 = n2 / (bitmapFont.cellHeight + n3);
        n4 += 10;
        String[] stringArray = new String[n4];
        // n5 is where the current line starts in the input, n8 the last space seen, n7 the count
        // of lines stored and string2 the text gathered for the current line.
        int n5 = 0;
        int n6 = 0;
        int n7 = 0;
        int n8 = 0;
        String string2 = "";
        for (int i = 0; i < string.length(); ++i) {
            char c = string.charAt(i);
            if (c == ' ') {
                n8 = i;
            }
            // A bar ends the line at once with the text gathered so far and is itself dropped; the
            // next line starts after it.
            if (c == '|') {
                stringArray[n7] = string2;
                n5 = i + 1;
                string2 = "";
                n8 = n5;
                // Running out of slots replaces the whole result with a single fixed message line.
                if (++n7 >= n4) {
                    String[] stringArray2 = new String[]{"INPUT STRING TOO LARGE"};
                    return stringArray2;
                }
            } else {
                string2 = new StringBuffer().append(string2).append(c).toString();
                int n9 = bitmapFont.textWidth(string2);
                // On overflow the line is cut at the last space, and the loop restarts at the
                // character after it, so the carried-over word is measured again on the new line.
                if (n9 > n) {
                    stringArray[n7] = string.substring(n5, n8);
                    n5 = n8 + 1;
                    i = n5 - 1;
                    string2 = "";
                    n8 = n5;
                    if (++n7 >= n4) {
                        String[] stringArray3 = new String[]{"INPUT STRING TOO LARGE"};
                        return stringArray3;
                    }
                }
            }
        }
        // Whatever follows the last break becomes the final line; 'AB CD|EF' with a wide limit
        // gives 'AB CD' and 'EF'.
        stringArray[n7] = string.substring(n5, string.length());
        ++n7;
        // The copy has one slot more than the line count and that last slot stays null, so the
        // example above returns length 3.
        String[] stringArray4 = new String[n7 + 1];
        for (int j = 0; j < n7; ++j) {
            stringArray4[j] = stringArray[j];
        }
        return stringArray4;
    }

    /**
     * Replaces texts with a new 128-entry array and reads 128 modified-UTF-8 strings from the
     * current language's resource. On any failure it prints the exception; entries read before the
     * failure are kept and the rest stay null.
     */
    private static void loadTexts() {
        texts = new String[128];
        try {
            // getResourceAsStream gives null for a missing file, so the first readUTF throws and
            // ends in the catch below.
            DataInputStream dataInputStream = new DataInputStream(MainMenuScreen.class.getResourceAsStream(new StringBuffer().append("/res/").append(textFileNames[languageIndex]).toString()));
            for (int i = 0; i < texts.length; ++i) {
                MainMenuScreen.texts[i] = dataInputStream.readUTF();
            }
            dataInputStream.close();
        }
        catch (Exception exception) {
            System.out.println(new StringBuffer().append("loadTextUTF: ").append(exception).toString());
        }
        System.gc();
    }

    /**
     * Builds three fresh 49-entry tables and returns one: the first for values below 3, negatives
     * included, the second for 3 to 5, and the third for 6 and above. Each per-value edit changes
     * the table that value returns. For 11 the third table gets entries 6 and 19 set to 1 and
     * entry 28 cleared, then entries 0 and 21 set to 3 and entries 39 and 40 to 2. The arrays are
     * new on each call, so callers may change them.
     */
    public static byte[] configFor(byte by) {
        byte[] byArray = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        byte[] byArray2 = new byte[]{0, 0, 0, 0, 0, 0, 0, 8, 2, 1, 0, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        byte[] byArray3 = new byte[]{1, 1, 1, 0, 1, 0, 0, 4, 0, 0, 0, 0, 0, 0, 1, 1, 0, 1, 1, 0, 0, 1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 0, 0, 0, 0};
        if (by == 8) {
            byArray3[28] = 0;
            byArray3[29] = 0;
            byArray3[30] = 0;
            byArray3[31] = 0;
            byArray3[32] = 0;
            byArray3[32] = 0;
            byArray3[34] = 0;
        }
        if (by == 11) {
            byArray3[6] = 1;
            byArray3[28] = 0;
            byArray3[19] = 1;
        }
        if (by == 0) {
            byArray[0] = 3;
            byArray[4] = 2;
        }
        if (by == 7 || by == 8 || by == 10 || by == 11) {
            byArray3[0] = 3;
            byArray3[21] = 3;
            byArray3[39] = 2;
            byArray3[40] = 2;
        }
        if (by == 4 || by == 3) {
            byArray2[0] = 2;
        }
        if (by == 2) {
            byArray[0] = 2;
        }
        if (by < 3) {
            return byArray;
        }
        if (by > 2 && by < 6) {
            return byArray2;
        }
        return byArray3;
    }

    /**
     * Picks the next index for slot 0 from frameCounts and bonusBits, without drawing random
     * numbers. If an entry is -1, the first such index becomes lastTarget and slot 0 takes it with
     * one worm, returning 0. Otherwise the highest entries are credited in counts, every entry is
     * reset to -1, and a set bit found through fontIndex grants a pick of index 0. With no such
     * bit it returns 1 once fontIndex passes 5, and -1 before that.
     */
    public static int pickRandomTarget() {
        int n;
        boolean bl = false;
        int n3 = 0;
        cursorIndex = 0;
        for (n = 0; n < frameCounts.length; ++n) {
            if (frameCounts[n] != -1) continue;
            bl = true;
            lastTarget = (byte)n;
            break;
        }
        if (bl) {
            playerTypes[0] = lastTarget;
            wormCounts[0] = 1;
            unitOrder[0] = lastTarget;
            return 0;
        }
        // The maximum starts at 0, so negative entries never count; for {3, 5, 5, 2} the maximum
        // is 5.
        for (n = 0; n < frameCounts.length; ++n) {
            if (frameCounts[n] < n3) continue;
            n3 = frameCounts[n];
        }
        // Every index tying for the maximum gains one, so indexes 1 and 2 in that example.
        for (n = 0; n < frameCounts.length; ++n) {
            if (frameCounts[n] != n3) continue;
            int n4 = n;
            counts[n4] = (byte)(counts[n4] + 1);
        }
        // lastTarget ends at 0, the index used by the bonus pick below.
        for (n = 0; n < frameCounts.length; ++n) {
            lastTarget = 0;
            frameCounts[n] = -1;
        }
        // fontIndex persists between calls and rises by one per test. With bonusBits 4 and
        // fontIndex 0, the tests fail on bits 0 and 1, then find bit 2 at fontIndex 3, clear it
        // and return 0.
        for (n = 0; n < 5; ++n) {
            ++fontIndex;
            if ((bonusBits & 1 << fontIndex - 1) != 1 << fontIndex - 1) continue;
            bonusBits &= 1 << fontIndex - 1 ^ 0xFFFFFFFF;
            playerTypes[0] = lastTarget;
            wormCounts[0] = 1;
            unitOrder[0] = lastTarget;
            return 0;
        }
        // Reached after five failed tests, which raise fontIndex by 5; from 0 that gives 5 and a
        // result of -1, and a later round like it gives 1.
        if (fontIndex > 5) {
            return 1;
        }
        return -1;
    }

    /**
     * Zeroes all 49 weapon counts of team 0 and, for presets 0 to 4, gives one slot the value -1.
     * It then sets startWeapon to 47 and has the team select a weapon. Other preset values leave
     * every count at zero.
     */
    public static void applyUnitsPreset(byte by) {
        for (int i = 0; i < 49; ++i) {
            MainMenuScreen.units[0].weaponCounts[i] = 0;
        }
        switch (by) {
            case 0: {
                MainMenuScreen.units[0].weaponCounts[4] = -1;
                break;
            }
            case 1: {
                MainMenuScreen.units[0].weaponCounts[43] = -1;
                // Preset 1 writes the -1 at 43 and moves it into slot 0, so slot 0 ends at -1 and
                // slots 43 and 45 at 0.
                MainMenuScreen.units[0].weaponCounts[0] = MainMenuScreen.units[0].weaponCounts[43];
                MainMenuScreen.units[0].weaponCounts[43] = 0;
                MainMenuScreen.units[0].weaponCounts[45] = 0;
                break;
            }
            case 2: {
                MainMenuScreen.units[0].weaponCounts[26] = -1;
                break;
            }
            case 3: {
                MainMenuScreen.units[0].weaponCounts[14] = -1;
                break;
            }
            case 4: {
                MainMenuScreen.units[0].weaponCounts[44] = -1;
                break;
            }
        }
        MainMenuScreen.startWeapon = 47;
        MainMenuScreen.units[0].selectWeapon();
    }

    /**
     * Edits team 0's counts in place without clearing them first. Variant 1 zeroes some entries
     * and sets others, variants 3 and 5 share one pattern, and variants 6, 8 and 10 clear slots 0
     * to 5, 7 and 14 to 45 before setting a few. Other variants change nothing.
     */
    public static void setupUnitsVariant(byte by) {
        switch (by) {
            case 1: {
                MainMenuScreen.units[0].weaponCounts[13] = 0;
                MainMenuScreen.units[0].weaponCounts[16] = 0;
                MainMenuScreen.units[0].weaponCounts[21] = 0;
                MainMenuScreen.units[0].weaponCounts[22] = 0;
                MainMenuScreen.units[0].weaponCounts[23] = 0;
                MainMenuScreen.units[0].weaponCounts[25] = 0;
                MainMenuScreen.units[0].weaponCounts[26] = 0;
                MainMenuScreen.units[0].weaponCounts[43] = 2;
                MainMenuScreen.units[0].weaponCounts[44] = 1;
                MainMenuScreen.units[0].weaponCounts[0] = 1;
                MainMenuScreen.units[0].weaponCounts[3] = 0;
                MainMenuScreen.units[0].weaponCounts[4] = 1;
                MainMenuScreen.units[0].weaponCounts[5] = 0;
                // In each branch slot 43 is set to 2 and then moved into slot 0, so slot 0 ends at
                // 2, replacing the 1 written earlier in this branch.
                MainMenuScreen.units[0].weaponCounts[0] = MainMenuScreen.units[0].weaponCounts[43];
                MainMenuScreen.units[0].weaponCounts[43] = 0;
                MainMenuScreen.units[0].weaponCounts[45] = 0;
                break;
            }
            case 3: 
            case 5: {
                MainMenuScreen.units[0].weaponCounts[7] = 0;
                MainMenuScreen.units[0].weaponCounts[8] = 0;
                MainMenuScreen.units[0].weaponCounts[9] = 0;
                MainMenuScreen.units[0].weaponCounts[16] = 0;
                MainMenuScreen.units[0].weaponCounts[25] = 0;
                MainMenuScreen.units[0].weaponCounts[26] = 0;
                MainMenuScreen.units[0].weaponCounts[43] = 2;
                MainMenuScreen.units[0].weaponCounts[44] = 1;
                MainMenuScreen.units[0].weaponCounts[1] = 1;
                MainMenuScreen.units[0].weaponCounts[4] = 1;
                MainMenuScreen.units[0].weaponCounts[0] = MainMenuScreen.units[0].weaponCounts[43];
                MainMenuScreen.units[0].weaponCounts[43] = 0;
                MainMenuScreen.units[0].weaponCounts[45] = 0;
                break;
            }
            case 6: 
            case 8: 
            case 10: {
                MainMenuScreen.units[0].weaponCounts[0] = 0;
                MainMenuScreen.units[0].weaponCounts[1] = 0;
                MainMenuScreen.units[0].weaponCounts[2] = 0;
                MainMenuScreen.units[0].weaponCounts[3] = 0;
                MainMenuScreen.units[0].weaponCounts[4] = 0;
                MainMenuScreen.units[0].weaponCounts[5] = 0;
                MainMenuScreen.units[0].weaponCounts[7] = 0;
                // Clears slots 14 to 45 in one pass; the lines after it set 43, 44 and 1 again.
                for (int i = 14; i < 46; ++i) {
                    MainMenuScreen.units[0].weaponCounts[i] = 0;
                }
                MainMenuScreen.units[0].weaponCounts[43] = 2;
                MainMenuScreen.units[0].weaponCounts[44] = 1;
                MainMenuScreen.units[0].weaponCounts[1] = 1;
                MainMenuScreen.units[0].weaponCounts[0] = MainMenuScreen.units[0].weaponCounts[43];
                MainMenuScreen.units[0].weaponCounts[43] = 0;
                MainMenuScreen.units[0].weaponCounts[45] = 0;
                break;
            }
        }
    }

    /**
     * Adds stock to team 0 for bonus groups 1, 3 or 5, and 6, 8 or 10. For any value it then adds
     * 2 to slot 0 and clears slots 43 and 45. Under bonus 1, a slot 0 count of 3 becomes 3 + 1 + 2
     * = 6. Sums are stored back as bytes, so they wrap past 127.
     */
    public static void applyUnitBonus(byte by) {
        switch (by) {
            case 1: {
                MainMenuScreen.units[0].weaponCounts[0] = (byte)(MainMenuScreen.units[0].weaponCounts[0] + 1);
                MainMenuScreen.units[0].weaponCounts[2] = (byte)(MainMenuScreen.units[0].weaponCounts[2] + 2);
                MainMenuScreen.units[0].weaponCounts[14] = (byte)(MainMenuScreen.units[0].weaponCounts[14] + 6);
                MainMenuScreen.units[0].weaponCounts[15] = (byte)(MainMenuScreen.units[0].weaponCounts[15] + 6);
                MainMenuScreen.units[0].weaponCounts[21] = (byte)(MainMenuScreen.units[0].weaponCounts[21] + 2);
                MainMenuScreen.units[0].weaponCounts[26] = (byte)(MainMenuScreen.units[0].weaponCounts[26] + 6);
                break;
            }
            case 3: 
            case 5: {
                MainMenuScreen.units[0].weaponCounts[7] = (byte)(MainMenuScreen.units[0].weaponCounts[7] + 8);
                MainMenuScreen.units[0].weaponCounts[8] = (byte)(MainMenuScreen.units[0].weaponCounts[8] + 2);
                MainMenuScreen.units[0].weaponCounts[9] = (byte)(MainMenuScreen.units[0].weaponCounts[9] + 1);
                MainMenuScreen.units[0].weaponCounts[14] = (byte)(MainMenuScreen.units[0].weaponCounts[14] + 1);
                MainMenuScreen.units[0].weaponCounts[26] = (byte)(MainMenuScreen.units[0].weaponCounts[26] + 1);
                break;
            }
            case 6: 
            case 8: 
            case 10: {
                MainMenuScreen.units[0].weaponCounts[0] = (byte)(MainMenuScreen.units[0].weaponCounts[0] + 1);
                MainMenuScreen.units[0].weaponCounts[2] = (byte)(MainMenuScreen.units[0].weaponCounts[2] + 1);
                MainMenuScreen.units[0].weaponCounts[4] = (byte)(MainMenuScreen.units[0].weaponCounts[4] + 1);
                MainMenuScreen.units[0].weaponCounts[7] = (byte)(MainMenuScreen.units[0].weaponCounts[7] + 4);
                MainMenuScreen.units[0].weaponCounts[14] = (byte)(MainMenuScreen.units[0].weaponCounts[14] + 1);
                MainMenuScreen.units[0].weaponCounts[15] = (byte)(MainMenuScreen.units[0].weaponCounts[15] + 1);
                MainMenuScreen.units[0].weaponCounts[17] = (byte)(MainMenuScreen.units[0].weaponCounts[17] + 1);
                MainMenuScreen.units[0].weaponCounts[18] = (byte)(MainMenuScreen.units[0].weaponCounts[18] + 1);
                MainMenuScreen.units[0].weaponCounts[19] = (byte)(MainMenuScreen.units[0].weaponCounts[19] + 1);
                MainMenuScreen.units[0].weaponCounts[20] = (byte)(MainMenuScreen.units[0].weaponCounts[20] + 1);
                MainMenuScreen.units[0].weaponCounts[21] = (byte)(MainMenuScreen.units[0].weaponCounts[21] + 1);
                MainMenuScreen.units[0].weaponCounts[26] = (byte)(MainMenuScreen.units[0].weaponCounts[26] + 1);
                MainMenuScreen.units[0].weaponCounts[28] = (byte)(MainMenuScreen.units[0].weaponCounts[28] + 1);
                MainMenuScreen.units[0].weaponCounts[38] = (byte)(MainMenuScreen.units[0].weaponCounts[38] + 1);
                MainMenuScreen.units[0].weaponCounts[39] = (byte)(MainMenuScreen.units[0].weaponCounts[39] + 1);
                MainMenuScreen.units[0].weaponCounts[40] = (byte)(MainMenuScreen.units[0].weaponCounts[40] + 1);
                MainMenuScreen.units[0].weaponCounts[43] = (byte)(MainMenuScreen.units[0].weaponCounts[43] + 1);
                MainMenuScreen.units[0].weaponCounts[44] = (byte)(MainMenuScreen.units[0].weaponCounts[44] + 1);
                MainMenuScreen.units[0].weaponCounts[45] = (byte)(MainMenuScreen.units[0].weaponCounts[45] + 1);
                break;
            }
        }
        // Runs for every bonus value, including ones with no case above.
        MainMenuScreen.units[0].weaponCounts[0] = (byte)(MainMenuScreen.units[0].weaponCounts[0] + 2);
        MainMenuScreen.units[0].weaponCounts[43] = 0;
        MainMenuScreen.units[0].weaponCounts[45] = 0;
    }

    /**
     * Groups level numbers in threes, each group with a theme and a mask file: 0 to 2 theme 0, 3
     * to 5 theme 1, 6 to 8 theme 2, 9 to 11 theme 3. The theme is set before resetTiles, and phase
     * is set to 0 before the mask loads. Values outside 0 to 11 do nothing.
     */
    public final void loadMap(byte by) {
        switch (by) {
            case 0: 
            case 1: 
            case 2: {
                this.level.theme = 0;
                this.level.resetTiles();
                firstRun = false;
                this.level.phase = 0;
                this.loadLevel("/res/spanish_armada_rle.dat");
                break;
            }
            case 3: 
            case 4: 
            case 5: {
                this.level.theme = 1;
                this.level.resetTiles();
                firstRun = false;
                this.level.phase = 0;
                this.loadLevel("/res/world_warII_rle.dat");
                break;
            }
            case 6: 
            case 7: 
            case 8: {
                this.level.theme = 2;
                this.level.resetTiles();
                firstRun = false;
                this.level.phase = 0;
                this.loadLevel("/res/cold_war_rle.dat");
                break;
            }
            case 9: 
            case 10: 
            case 11: {
                this.level.theme = 3;
                // Only levels 9 to 11 set spaceThemeFlag, and this method never clears it.
                spaceThemeFlag = true;
                this.level.resetTiles();
                firstRun = false;
                this.level.phase = 0;
                this.loadLevel("/res/space_future_rle.dat");
                break;
            }
        }
    }

    /**
     * Challenges 0 to 4 share one mask file and a random theme from 0 to 2 inclusive. firstRun
     * ends true and phase 1, where loadMap leaves firstRun false and phase 0. Other values do
     * nothing.
     */
    public final void loadChallenge(byte by) {
        switch (by) {
            case 0: 
            case 1: 
            case 2: 
            case 3: 
            case 4: {
                firstRun = false;
                this.level.phase = 0;
                // randomRange is inclusive, so themes 0, 1 and 2 can come up but never theme 3.
                this.level.theme = (byte)this.randomRange(0, 2);
                this.level.resetTiles();
                firstRun = true;
                this.level.phase = 1;
                this.loadLevel("/res/mp_challenges_rle.dat");
                break;
            }
        }
    }

    /**
     * Clears the landscape's solid state, then applies the named mask file at the origin, passing
     * 384, the same figure as the terrain buffer's height.
     */
    private void loadLevel(String string) {
        Landscape.clearSolid();
        this.level.applyMaskFile(string, 384, 0, 0);
    }

    static {
        // Sets class-wide defaults before any instance exists: player types of 9, worm counts of
        // 0, team colours, fixed-point constants and sky colour tables. The constructor later sets
        // currentTheme to -1.
        byte[] byArray = new byte[]{7, 8, 9, 10, 11, 12, 13, 14};
        patternThree = new byte[]{18, 18, 18, 18};
        patternFour = new byte[]{26, 27, 26, 27, 26, 27, 26, 27};
        patternFive = new byte[]{0, 0, 0, 0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8};
        patternSix = new byte[]{15, 16, 17};
        patternSeven = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
        byte[] byArray2 = new byte[]{0, 0, 8, 8};
        defaultTriggerMode = 0;
        musicOn = true;
        firstRun = true;
        currentTheme = 3;
        playerTypes = new int[]{9, 9, 9, 9};
        teamColors = new int[]{14245213, 11394733, 33023, 12823296};
        unitOrder = new int[]{0, 1, 2, 3};
        wormCounts = new int[]{0, 0, 0, 0};
        turnCounter = 0;
        unitScores = new int[4];
        maxPlayers = 3;
        maxRounds = 5;
        defaultRound = 0;
        // Each constant is parsed once from a decimal string into FixedMath's fixed-point form.
        nineTenths = FixedMath.parse("0.9");
        oneTenth = FixedMath.parse("0.1");
        twoTenths = FixedMath.parse("0.2");
        threeTenths = FixedMath.parse("0.3");
        halfValue = FixedMath.parse("0.5");
        sixTenths = FixedMath.parse("0.6");
        sevenTenths = FixedMath.parse("0.7");
        gravity198 = FixedMath.parse("198.1");
        gravity80 = FixedMath.parse("80.1");
        gravity70 = FixedMath.parse("70.1");
        piFixed = FixedMath.parse("3.142");
        keyA = new byte[]{-15, 19, -18, -9, -8, 10, 13, 3, -11, -18};
        keyB = new byte[]{-13, 5, 0, -1, 2, -17, -8, -16, -4, 8};
        int[][] nArray = new int[][]{{106, 51, 26}, {110, 180, 229}, {122, 96, 78}, {67, 78, 87}, {80, 49, 54}};
        // Top and bottom sky colours as RGB triples, in the form lerpColor takes; the two tables
        // hold three entries each.
        gradientStartColors = new int[][]{{255, 255, 255}, {163, 212, 255}, {236, 255, 153}};
        gradientEndColors = new int[][]{{0, 0, 0}, {24, 29, 79}, {58, 44, 24}};
        spaceThemeFlag = false;
        demoFlag = false;
        startTime = 0L;
    }
}
