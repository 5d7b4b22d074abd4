/*
 * Runs one battle level as a numbered state machine. paint draws each frame and makes most state
 * changes in the byte state. onKeyPressed and onKeyHeld turn single and held key actions into
 * aiming, movement, item choice and firing, and updateProjectile plays computer turns by replaying
 * the shot chooseAiShot found with simulateFlight. prepareLevel must be called until it returns
 * true before paint is used, since it builds the teams, objects and teamScores. Most turn data is
 * static and shared by these entry points, and tickTimers, run at the end of every paint, advances
 * all countdowns in 100 ms ticks.
 */
package Worms2007;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameScreen {
    /**
     * Source of the screen size, the frame delta and nextScreen requests; it is set only in the
     * constructor.
     */
    private GameCanvas display;
    /**
     * Shared game settings: teams, item tables, texts, sound and the level loader all come through
     * this object, and almost every method dereferences it, so it must be non-null.
     */
    private MainMenuScreen config;
    /**
     * Time of the last 100 ms tick handled by tickTimers; prepareLevel resets it so the first tick
     * of a level is measured from setup.
     */
    public long lastFrameMillis;
    /**
     * Milliseconds added from display.frameDelta while waiting after a shot; states 7, 8, 31 and
     * 32 compare it with 3000 (5000 for item 19), and onKeyHeld state 5 and updateProjectile state
     * 29 restart it at 0.
     */
    public int actionTimer;
    /**
     * Key action most recently recorded, read on every call of onKeyHeld, moveCursor and
     * fireWeapon; prepareLevel stores -99, and state 16 only moves on to state 2 once it holds
     * anything else.
     */
    public static int phase;
    /**
     * Cleared by GameCanvas when it is created; nothing in this class reads it.
     */
    public static boolean busy;
    private static Font font;
    /**
     * Aim in degrees relative to the unit's facing, kept between -90 and 90 by the held-key
     * handlers (-45 to 45 or 0 to 90 for some items); getAimAngle turns it into an absolute angle.
     */
    public static int aimAngle;
    /**
     * Set to 1 once the charge loop sound has started, so fireWeapon starts it only once per shot;
     * paint state 7 clears it after the shot is out.
     */
    private static byte chargeSoundPlayed = 0;
    /**
     * Counts 100 ms ticks; when it reaches 10, tickTimers runs the once-per-second countdowns and
     * restarts it at 0.
     */
    private static int tickCounter;
    /**
     * Index into config.teams of the team whose turn it is; prepareLevel advances it with
     * wraparound, nextTurn chooses it, and startPlayerTurn forces it to 0.
     */
    public static int currentTeam;
    /**
     * Unit the camera follows and that placement cursors move: it may be the shooter, a fired
     * projectile, a cursor unit or a unit showing damage, and prepareLevel sets it so it is not
     * null during play.
     */
    public static Worm activeUnit;
    /**
     * Camera target in pixels; moveCursor keeps it within 0..768 by 0..512, and updateCamera
     * copies the active unit's position into it while aimVisible is false.
     */
    public static int cursorX;
    public static int cursorY;
    /**
     * Previous camera target, restored when the active unit reports position (0, 0).
     */
    public static int prevCursorX;
    public static int prevCursorY;
    /**
     * Highlighted inventory cell, 0 to 48 in a 7 by 7 grid read row by row, so cell 17 is row 2,
     * column 3.
     */
    private static byte selectedCell;
    /**
     * When true the camera follows cursorX/cursorY instead of activeUnit, and drawHud draws
     * config.flagImage.
     */
    public static boolean aimVisible;
    /**
     * Set once item 26 starts firing or the computer takes its follow-up shot; while set,
     * moveCursor ignores input and key 1 cannot enter free-cursor state 4.
     */
    public static boolean explosionPending;
    /**
     * Suppresses painting the level image in drawWorld and drawPauseScreen; prepareLevel clears
     * it.
     */
    private static boolean hideWorld;
    /**
     * True until the first turn starts; it stops prepareLevel from advancing currentPlayer and
     * makes paint state 1 start the opening turn without calling nextTurn.
     */
    private static boolean firstLevel;
    /**
     * Counts 100 ms ticks while inputLocked is set; tickTimers clears the lock after 30 ticks,
     * about three seconds, and at tick 10 may call playDamageSound.
     */
    public static int pauseTimer;
    /**
     * Holds back the advances in paint states 1, 8 and 32 while set; transitions set it together
     * with pauseTimer = 0 so the wait always restarts from zero.
     */
    public static boolean inputLocked;
    /**
     * Shots or placements made this turn, reset by nextTurn, startPlayerTurn and prepareLevel;
     * item 26 allows 2 shots, item 45 five placements and item 19 three triggers, and chooseAiShot
     * takes its follow-up path when it equals 1.
     */
    public static byte fireCount;
    /**
     * Passed as the step value to the effects, object painting and the flight simulations;
     * prepareLevel sets it to 0.
     */
    public int frameTime;
    /**
     * Seconds left in the turn, from getTurnDuration; tickTimers lowers it once per second in the
     * human action states and sets timeUp when it reaches zero.
     */
    private static int turnTimeLeft;
    /**
     * Once set, every drawHud call forces state 15 and ends the turn; nextTurn, startPlayerTurn
     * and prepareLevel clear it.
     */
    private static boolean timeUp;
    /**
     * Opened by a first key-13 launch; a second key-13 press while it is open gives the follow-up
     * launch, and tickTimers closes it once flashTimer passes 6 ticks.
     */
    private static boolean flashActive;
    private static byte flashTimer;
    /**
     * Armed by a first key-12 press; a second press before chargeToggleTimer reaches 2 ticks does
     * the quick launch, otherwise tickTimers does the single-press launch itself.
     */
    private static boolean chargeToggled;
    private static byte chargeToggleTimer;
    /**
     * Launch speed built up by fireWeapon, 10 per held call up to 400; drawExplosion draws it
     * while state is 6 and zeroes it in every other state.
     */
    private static int chargePower;
    /**
     * Frame of the icon drawn over activeUnit in states 17 and 18; tickTimers raises it once per
     * tick in state 17 and holds it at 3, and 3 is when paint moves on to state 18.
     */
    public static int flashFrame;
    /**
     * Set when a human turn waits in state 16; the HUD shows "--" instead of the timer until
     * onKeyHeld sees a key and moves to state 2.
     */
    private static boolean timeoutPending;
    /**
     * Upper-cased text drawn at the top of the HUD until messageTicks, counted down by tickTimers,
     * runs out.
     */
    private static String message;
    private static byte messageTicks;
    /**
     * Chosen with keys 12/13 while placing items 28 to 34; item 28 in onKeyHeld state 6 uses it to
     * start its unit at the right side moving left instead of the left side moving right, then
     * clears it.
     */
    public static boolean pendingFlip;
    /**
     * Pixel target picked in placement state 14; drawWorld marks it while showDropMarker is set,
     * and simulateFlight pulls units with flag 0x40000 toward it.
     */
    public static int targetX;
    public static int targetY;
    public static boolean showDropMarker;
    /**
     * Holds every unit in the level; prepareLevel replaces it at each level start after removing
     * the old entries.
     */
    public ObjectManager objects;
    /**
     * Current state number; paint, onKeyPressed, onKeyHeld, drawWorld, drawHud and
     * updateProjectile all read and change it, so a change made by one is seen by the next call of
     * any other.
     */
    public byte state;
    /**
     * Outcome code written by decideTurnEnd, nextTurn and startPlayerTurn and read in paint state
     * 10 and drawTurnButtons: 1, 2 or 3, with 0 set by prepareLevel before any outcome.
     */
    public byte turnResult;
    /**
     * Start time of the damage popup showDamage is running, or 0 when none has started; showDamage
     * treats 0 as the signal to apply its first step.
     */
    private long damageStartMillis;
    /**
     * Fuse in milliseconds given to items 14 and 15, cycled from 1000 to 5000 by updateBlinkTimer
     * and reset to 3000 at each new turn.
     */
    private static int fuseTime;
    /**
     * Largest per-index team total found by prepareLevel; drawHealthBar scales every HUD bar
     * against it.
     */
    private static int maxTeamScore;
    /**
     * Milliseconds since the last item-26 shot; a new shot fires each time it passes 1000.
     */
    private static int bombTimer;
    /**
     * Start time and length of a camera shake requested through shake(); updateCamera jitters the
     * target until shakeMillis has elapsed, then sets it back to 0.
     */
    private static long boostStartMillis;
    private static int shakeMillis;
    /**
     * Match clock in seconds; it counts down only in the plain mode (no single, demo, cpu or
     * versus flag) and is refilled every second in the other modes.
     */
    public static int matchTimeLeft;
    /**
     * Makes the time-over handling in paint state 15 run only once per level.
     */
    public static boolean timeOverShown;
    /**
     * One row per team index with a nonzero total: [0] is the current total value and [1] the
     * index; drawHud draws bars from it and applyScoreDelta lowers it.
     */
    public int[][] teamScores;
    /**
     * Candidate ids for pickWeightedType when playDamageSound drops a type-6 unit; each id's
     * weight comes from config.itemInfo.
     */
    private static final byte[] spawnTypes = {7, 8, 9, 10, 11, 12, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27,
            28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41};
    /**
     * Candidate ids for pickWeightedType when playDamageSound drops a type-7 unit.
     */
    private static final byte[] trapTypes = {0, 1, 2, 3, 4, 43, 44, 45};

    /**
     * Resets turn state that is held in static fields and so outlives any previous instance.
     * Setting Level.shotBarLength to 0 makes the next prepareLevel call perform the full level
     * reset.
     */
    public GameScreen(GameCanvas display, MainMenuScreen config) {
        this.display = display;
        this.config = config;
        fuseTime = 3000;
        maxTeamScore = 0;
        currentTeam = 0;
        firstLevel = true;
        damageStartMillis = 0L;
        this.actionTimer = 0;
        bombTimer = 0;
        Landscape.buildStage = 0;
        // 1800 seconds, the same as the longest getMatchDuration setting; prepareLevel replaces it
        // with the configured length.
        matchTimeLeft = 1800;
        lastFrameMillis = System.currentTimeMillis();
    }

    /**
     * Must run before the first drawWorld, which sets this font on the Graphics every frame.
     */
    public static void loadAssets() {
        font = Font.getFont(32, 1, 8);
        Font.getFont(0, 0, 8);
    }

    /**
     * Draws the level under a layer of tileImage tiles and then the pause texts, whose wording
     * depends on Display2.paused; paint calls it instead of the state machine while
     * Display2.running is true.
     */
    private void drawPauseScreen(Graphics g) {
        updateCamera();
        if (!config.level.isRendering) {
            drawBackground(g);
        }
        if (!hideWorld) {
            if (config.level.isRendering) {
                config.level.paint(g);
            } else {
                config.level.paintTiles(g);
            }
        }
        // Tiles every 14 pixels in both directions; on a 176-pixel-wide screen that is 13 columns,
        // the last one partly off screen.
        for (int x = 0; x < display.screenWidth; x = x + 14) {
            for (int y = 0; y < display.screenHeight; y = y + 14) {
                config.stippledMask.drawTile(g, 0, x, y);
            }
        }

        // Texts 120 and 5 are right-aligned by measuring them and leaving a 5-pixel margin; the
        // others are placed at fixed offsets.
        if (!GameCanvas.pausePending) {
            config.drawLabel(g, display.screenWidth >> 1, display.screenHeight >> 1, config.texts[119], 16777215, true);
            config.drawLabel(g, display.screenWidth - config.smallFont.textWidth(config.texts[120]) - 5, display.screenHeight - 14, config.texts[120], 16777215, false);
            config.drawLabel(g, 4, display.screenHeight - 14, config.texts[8].toUpperCase(), 16777215, false);
            return;
        }
        config.drawLabel(g, display.screenWidth >> 1, display.screenHeight >> 1, config.texts[124], 16777215, true);
        config.drawLabel(g, display.screenWidth - config.smallFont.textWidth(config.texts[5]) - 5, display.screenHeight - 14, config.texts[5], 16777215, false);
        config.drawLabel(g, 2, display.screenHeight - 14, config.texts[6], 16777215, false);
    }

    /**
     * Draws one frame and advances the state machine: each case draws the world and HUD for its
     * state and checks the conditions that lead to the next one. Any exception inside is
     * swallowed, so one failed frame does not stop the game, and tickTimers runs afterwards either
     * way.
     */
    public final void draw(Graphics g) {
        try {
            if (!GameCanvas.paused) {
                switch (state) {
                    // Between turns: when objects.hasPending() is true and the input lock has
                    // lapsed the next turn starts; otherwise a lock is started so the check waits
                    // about three seconds.
                    case 1:
                        if (objects.allSettled() && !inputLocked) {
                            // The first turn of a level keeps the team prepareLevel chose;
                            // computer teams go to intro state 17, human teams to state 16, which
                            // waits for a key.
                            if (firstLevel) {
                                if (config.units[currentTeam].isSpecialSide) {
                                    enterLevelIntro();
                                    firstLevel = false;
                                } else {
                                    timeoutPending = true;
                                    state = 16;
                                    firstLevel = false;
                                }
                            } else if (!config.challengeMode) {
                                nextTurn();
                            } else {
                                startPlayerTurn();
                            }

                            if (!config.challengeMode) {
                                showMessage(new StringBuffer().append(config.units[currentTeam].teamName).append(" ").append(config.texts[106]).toString(), (byte) 3);
                            }
                            // Keeps the team's last item highlighted if it still has stock;
                            // otherwise the inventory cursor returns to config.startCell.
                            if (config.units[currentTeam].weaponCounts[config.units[currentTeam].currentWeapon] > 0) {
                                selectedCell = config.units[currentTeam].currentWeapon;
                            } else {
                                selectedCell = config.startWeapon;
                            }
                            // Each turn starts level, on the team's first unit, with a 3000 ms
                            // fuse.
                            aimAngle = 0;
                            activeUnit = config.units[currentTeam].currentWorm;
                            fuseTime = 3000;
                        } else if (!inputLocked) {
                            pauseTimer = 0;
                            inputLocked = true;
                        }

                        drawWorld(g);
                        drawHud(g, 0);
                        break;

                    // Aiming state for a human turn; drawItemIcon adds the aim marker next to the
                    // shooter.
                    case 2:
                        drawWorld(g);
                        drawItemIcon(g);
                        drawHud(g, 1);
                        break;

                    case 3:
                        drawWorld(g);
                        drawInventory(g);
                        break;

                    // States that only draw here; their transitions happen in drawWorld, the input
                    // handlers or updateProjectile.
                    case 4:
                    case 5:
                    case 16:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                        drawWorld(g);
                        drawHud(g, 1);
                        break;

                    case 6:
                        drawWorld(g);
                        drawHud(g, 1);
                        break;

                    // A shot is in flight: after 3000 ms, or at once when config.timerPaused is
                    // set, it moves to state 8; it also moves early, with input locked, once
                    // activeUnit has flag bit 8.
                    case 7:
                        // Cleared so the next charge can start its loop sound again.
                        chargeSoundPlayed = 0;
                        drawWorld(g);
                        actionTimer = (int) (actionTimer + display.frameTime);
                        if (actionTimer <= 3000 && !config.timerPaused) {
                            if ((activeUnit.flags & 8) == 8) {
                                state = 8;
                                pauseTimer = 0;
                                inputLocked = true;
                            }

                            drawHud(g, 1);
                            break;
                        }

                        state = 8;
                        break;

                    // Resolves the action once the input lock lapses: pending damage on the
                    // shooter goes to state 15, otherwise the selected item decides whether to
                    // wait longer, fire again or finish the turn.
                    case 8:
                        drawWorld(g);

                        if (!inputLocked) {
                            if (hasPendingDamage()) {
                                if (config.units[currentTeam].currentWeapon == 40) {
                                    config.units[currentTeam].tickWeapon();
                                }
                                state = 15;
                            } else {
                                switch (config.units[currentTeam].currentWeapon) {
                                    // Items 0 and 1 stay in state 8; their handling in
                                    // onKeyPressed and onKeyHeld ends them.
                                    case 0:
                                    case 1:
                                        break;

                                    // These items wait 3000 ms of actionTimer (5000 ms for item
                                    // 19) before finishing the team's turn and showing damage in
                                    // state 15.
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 15:
                                    case 17:
                                    case 18:
                                    case 19:
                                    case 21:
                                    case 39:
                                        actionTimer = (int) (actionTimer + display.frameTime);

                                        if (config.units[currentTeam].currentWeapon == 19) {
                                            if (actionTimer > 5000) {
                                                config.units[currentTeam].tickWeapon();
                                                state = 15;
                                            }
                                            break;
                                        }

                                        if (actionTimer > 3000) {
                                            config.units[currentTeam].tickWeapon();
                                            state = 15;
                                        }
                                        break;

                                    // Item 26 fires up to two shots: once showDamage reports
                                    // nothing left, it returns to state 9 to aim the next one.
                                    case 26:
                                        if (fireCount < 2) {
                                            if (showDamage(g)) {
                                                state = 9;
                                                activeUnit = config.units[currentTeam].currentWorm;
                                            }
                                            break;
                                        }

                                        config.units[currentTeam].tickWeapon();
                                        state = 15;
                                        break;

                                    case 40:
                                        actionTimer = (int) (actionTimer + display.frameTime);
                                        if (actionTimer > 3000) {
                                            config.units[currentTeam].tickWeapon();
                                            state = 15;
                                        }
                                        break;

                                    // Item 45 allows five placements; after each, once damage is
                                    // shown, a fresh type-5 cursor unit at the shooter's pixel
                                    // position leads back to placement state 14.
                                    case 45:
                                        if (fireCount < 5) {
                                            if (showDamage(g)) {
                                                state = 14;
                                                activeUnit = new Worm(display, config, 5,
                                                        config.units[currentTeam].currentWorm.body.position.x >> 12,
                                                        config.units[currentTeam].currentWorm.body.position.y >> 12, 0, (byte) 0);
                                            }
                                            break;
                                        }

                                        config.units[currentTeam].tickWeapon();
                                        config.units[currentTeam].selectWeapon();
                                        state = 15;
                                        break;

                                    default:
                                        config.units[currentTeam].tickWeapon();
                                        state = 15;
                                        break;
                                }
                            }

                            // Items 2 and 43 reset the team here whichever branch above ran.
                            switch (config.units[currentTeam].currentWeapon) {
                                case 2:
                                case 43:
                                    config.units[currentTeam].selectWeapon();
                                    break;

                                default:
                                    break;
                            }

                            // decideTurnEnd can also set state 10 itself in single mode while
                            // returning false.
                            if (decideTurnEnd()) {
                                state = 10;
                            }
                        }

                        drawHud(g, 1);
                        break;

                    case 9:
                        drawWorld(g);
                        drawItemIcon(g);
                        drawHud(g, 1);
                        break;

                    // Applies the turn outcome and shows the end screen in state 11; the demo
                    // build leaves to screen 14 instead.
                    case 10:
                        if (GameCanvas.mode.equals("demo")) {
                            display.state = 14;
                            break;
                        }

                        switch (turnResult) {
                            case 1:
                                state = 11;
                                break;

                            // Outcome 2 stops the horizontal movement of every unit still in a
                            // team mask, hits it with action 99 and sets flag bit 1 depending on
                            // mode, and makes its team current so the end screen follows it.
                            case 2:
                                for (int t = 0; t < config.turnCounter; t++) {
                                    for (int u = 0; u < config.units[t].worms.size(); u++) {
                                        if ((config.units[t].wormMask & 1 << u) == 1 << u) {
                                            Worm unit;
                                            activeUnit = unit = (Worm) config.units[t].worms.elementAt(u);
                                            unit.body.velocity.x = 0;

                                            // In the plain mode every remaining unit gets the
                                            // action; otherwise only the other teams when team 0
                                            // has no score left, or team 0 itself when not in cpu
                                            // mode.
                                            if (!config.tutorial && !config.missionMode) {
                                                unit.setState(99);
                                                unit.flags |= 1;
                                            } else if (t >= 1 && config.units[0].wormTotal <= 0) {
                                                unit.setState(99);
                                                unit.flags |= 1;
                                            } else if (t == 0 && !config.missionMode) {
                                                unit.setState(99);
                                                unit.flags |= 1;
                                            }
                                            if ((config.units[t].wormMask & ((1 << u) - 1)) == 0) {
                                                currentTeam = t;
                                                config.units[t].currentWorm = (Worm) config.units[t].worms.elementAt(u);
                                            }
                                        }
                                    }
                                }
                                state = 11;
                                break;

                            case 3:
                                state = 11;
                                break;

                            default:
                                break;
                        }

                        drawWorld(g);
                        aimVisible = true;
                        break;

                    case 11:
                        drawWorld(g);
                        drawTurnButtons(g);
                        break;

                    // Placement: the cursor unit's screen position is its pixel position minus its
                    // pick offsets and the scroll, and it is painted over the world.
                    case 14:
                        drawWorld(g);
                        activeUnit.screenX = (activeUnit.body.position.x >> 12) - activeUnit.halfWidth - Landscape.getScrollX();
                        activeUnit.screenY = (activeUnit.body.position.y >> 12) - activeUnit.halfHeight - Landscape.getScrollY();
                        activeUnit.update(null);
                        activeUnit.paint(g, display.screenWidth, display.screenHeight);
                        drawHud(g, 1);
                        break;

                    // Shows pending damage one unit per frame through showDamage, which returns
                    // true only when none is left; only then does the turn move on.
                    case 15:
                        drawWorld(g);
                        drawHud(g, 0);
                        if (objects.allSettled()) {
                            if (showDamage(g)) {
                                // The demo build stops once matchTimeLeft has fallen to 1680
                                // seconds or less.
                                if (GameCanvas.mode.equals("demo") && matchTimeLeft <= 1680) {
                                    display.state = 14;
                                    break;
                                }

                                if (!timeOverShown) {
                                    // The first time the match clock runs out, every unit in a
                                    // team mask with value above 1 gets pending damage down to 1,
                                    // so a value of 75 gets -74, and this state then waits for
                                    // that damage to be shown.
                                    if (matchTimeLeft <= 0) {
                                        timeOverShown = true;

                                        // time is over: bring every living unit down to 1 health
                                        for (int t = 0; t < config.turnCounter; t++) {
                                            for (int u = 0; u < config.units[t].worms.size(); u++) {
                                                Worm unit;
                                                if ((config.units[t].wormMask & 1 << u) == 1 << u
                                                        && (unit = (Worm) config.units[t].worms.elementAt(u)).health > 1) {
                                                    unit.pendingDamage = -(unit.health - 1);
                                                }
                                            }
                                        }

                                        if (config.loadedFlag) {
                                            config.startup.playCue(12);
                                        }
                                        showMessage(config.texts[107], (byte) 5);
                                        break;
                                    }

                                    // With time left, play returns to state 1; after the time-over
                                    // step it also waits for config.loader.isDone().
                                    showDropMarker = false;
                                    state = 1;
                                    break;
                                }

                                if (config.level.tickTransition()) {
                                    showDropMarker = false;
                                    state = 1;
                                }
                            }
                            break;
                        }

                        // With nothing pending the cursor stays movable and a lock is started, so
                        // state 1 does not begin the next turn straight away.
                        moveCursor();
                        if (!inputLocked) {
                            pauseTimer = 0;
                            inputLocked = true;
                        }
                        break;

                    // Computer intro: the icon animates through tickTimers until flashFrame
                    // reaches 3, then the computer starts aiming.
                    case 17:
                        drawWorld(g);
                        drawHud(g, 0);
                        if (flashFrame == 3) {
                            enterLevelOutro();
                        }
                        break;

                    // Computer aiming: updateAiming picks a target and a shot and sets the next
                    // state.
                    case 18:
                        updateAiming();
                        drawWorld(g);
                        drawHud(g, 0);
                        break;

                    // Computer shot in flight, the counterpart of state 7 without the timerPaused
                    // check.
                    case 31:
                        drawWorld(g);
                        actionTimer = (int) (actionTimer + display.frameTime);
                        if (actionTimer > 3000) {
                            state = 32;
                            break;
                        }
                        if ((activeUnit.flags & 8) == 8) {
                            state = 32;
                            pauseTimer = 0;
                            inputLocked = true;
                        }
                        drawHud(g, 1);
                        break;

                    // Computer counterpart of state 8; after 3000 ms the camera returns to the
                    // shooter, and item 26 goes to state 33 for its second shot.
                    case 32:
                        actionTimer = (int) (actionTimer + display.frameTime);
                        if (actionTimer > 3000) {
                            activeUnit = config.units[currentTeam].currentWorm;
                        }
                        drawWorld(g);

                        if (!inputLocked) {
                            if (hasPendingDamage()) {
                                state = 15;
                            } else {
                                switch (config.units[currentTeam].currentWeapon) {
                                    case 26:
                                        if (fireCount < 2) {
                                            state = 33;
                                            break;
                                        }
                                        config.units[currentTeam].tickWeapon();
                                        state = 15;
                                        break;

                                    default:
                                        config.units[currentTeam].tickWeapon();
                                        state = 15;
                                        break;
                                }
                            }

                            // Items 2, 43 and 45 reset the team here; state 8 does the same for 2
                            // and 43, while item 45 resets there only after its fifth placement.
                            switch (config.units[currentTeam].currentWeapon) {
                                case 2:
                                case 43:
                                case 45:
                                    config.units[currentTeam].selectWeapon();
                                    break;

                                default:
                                    break;
                            }

                            if (decideTurnEnd()) {
                                state = 10;
                            }
                        }
                        drawHud(g, 1);
                        break;

                    default:
                        break;
                }

                // Drawn after the state's own drawing, so the charge dots appear on top.
                drawExplosion(g);
            } else {
                drawPauseScreen(g);
            }
        } catch (Exception exception) {
        }

        // Runs even after a swallowed exception or while the pause screen shows, so the 100 ms
        // tick keeps its timing.
        tickTimers();
    }

    /**
     * While state is 6, draws the charge as a row of dots along the aim from a point 10 pixels
     * right of and 16 below the shooter's screen position, one dot for every 8 of chargePower,
     * farther out and larger as the radius grows. In any other state it zeroes chargePower
     * instead.
     */
    private void drawExplosion(Graphics g) {
        if (state == 6) {
            int[] color1 = {170, 0, 0};
            int[] color2 = {232, 191, 90};
            // Degrees become the argument of FixedMath.cos and sin by shifting into 12 fractional
            // bits, dividing by 360, doubling and scaling by config.iconScale.
            int angle = FixedMath.multiply((getAimAngle() << 12) / 360 * 2, config.piFixed);
            int xpos = config.units[currentTeam].currentWorm.screenX + 10 << 12;
            int ypos = config.units[currentTeam].currentWorm.screenY + 16 << 12;
            // For chargePower 200 the radii are 199, 191 and so on down to 7; the distance divides
            // by 20480, which is 5 shifted left by 12.
            for (int radius = chargePower - 1; radius > 0; radius -= 8) {
                int[] color3 = config.lerpColor(color1, color2, 400, radius);
                g.setColor(color3[0], color3[1], color3[2]);
                int dist = FixedMath.divide(radius << 12, 20480);
                int dx = FixedMath.multiply(dist, FixedMath.cos(angle));
                int dy = FixedMath.multiply(dist, -FixedMath.sin(angle));
                // Subtracting radius/40 and drawing radius/20 wide centres each dot on its point:
                // radius 199 gives a 9-pixel dot moved back 4.
                g.fillArc((dx + xpos >> 12) - radius / 40, (dy + ypos >> 12) - radius / 40, radius / 20, radius / 20, 0, 360);
            }
            return;
        }
        chargePower = 0;
    }

    /**
     * Clears the whole screen before the level is drawn; used only when the loader is not running.
     */
    private void drawBackground(Graphics g) {
        g.setColor(3687009);
        g.fillRect(0, 0, display.screenWidth, display.screenHeight);
    }

    /**
     * Shows text for about frames seconds: frames is multiplied by 10 ticks of 100 ms, so 3 gives
     * 30 ticks; frames must stay at 12 or below for the product to fit the byte counter.
     */
    public static void showMessage(String text, byte frames) {
        message = text.toUpperCase();
        messageTicks = (byte) (frames * 10);
    }

    /**
     * Draws overlays in a fixed order: the computer's icon in states 17/18, the flag while aiming,
     * the selected item icon, message, banner, turn timer when n is 1, wind bar and sorted team
     * bars. It also forces state 15 when timeUp is set, so a state that skips drawHud does not
     * react to the turn timer.
     */
    private void drawHud(Graphics g, int n) {
        if (state == 17 || state == 18) {
            // The clip is one 24-pixel frame; shifting the sheet left by flashFrame * 24 shows
            // frame flashFrame inside it.
            g.setClip(activeUnit.screenX + 10, activeUnit.screenY - 16, 24, 25);
            g.drawImage(config.thinkingImage, activeUnit.screenX + 10 - flashFrame * 24, activeUnit.screenY - 16, 0);
            g.setClip(0, 0, display.screenWidth, display.screenHeight);
        }

        if (aimVisible) {
            g.drawImage(config.freelookIcon, 2, display.screenHeight - 41, 20);
        }

        switch (state) {
            case 2:
            case 9:
            case 14:
                // The inventory sheet is shifted so the selected cell lands in the 16 by 16 clip:
                // column selected % 7 and row selected / 7 each move it 15 pixels, so item 17
                // shifts it 45 left and 30 up.
                g.setClip(display.screenWidth - 18, display.screenHeight - 41, 16, 16);
                g.drawImage(config.weaponPanel,
                        display.screenWidth - 20 - 15 * (config.units[currentTeam].currentWeapon - config.units[currentTeam].currentWeapon / 7 * 7),
                        display.screenHeight - 43 - 15 * (config.units[currentTeam].currentWeapon / 7), 0);
                g.setClip(0, 0, display.screenWidth, display.screenHeight);
                break;

            default:
                break;
        }

        if (message != null) {
            config.drawLabel(g, display.screenWidth >> 1, 4, message, 16777215, true);
        }

        if (config.currentLevelName != null) {
            config.drawLabel(g, display.screenWidth >> 1, display.screenHeight >> 1, config.currentLevelName, 16777215, true);
        }

        // n chooses whether the turn timer is drawn: callers pass 1 in active-turn states and 0
        // between turns.
        if (n == 1) {
            if (timeoutPending) {
                config.drawLabel(g, 3, display.screenHeight - 13, "--", 16777215, false);
            } else {
                config.drawLabel(g, 3, display.screenHeight - 13, new StringBuffer().append("").append(turnTimeLeft).toString(), 16777215, false);
            }
        }

        // The wind bar sits 52 pixels from the right edge and is 40 by 10.
        drawBar(g, display.screenWidth - 52, display.screenHeight - 14, 40, 10);
        int count = 0;

        // Only team indices with a positive total get a bar; they are copied out and then moved
        // into xteamCounts by swapping whenever an entry is larger than one already placed.
        for (int t = 0; t < teamScores.length; t++) {
            if (teamScores[t][0] > 0) {
                ++count;
            }
        }

        int[][] xteamCounts = new int[count][2];
        int[][] teamCounts = new int[count][2];
        int temp = 0;

        for (int t = 0; t < teamScores.length; t++) {
            if (teamScores[t][0] > 0) {
                teamCounts[temp][0] = teamScores[t][0];
                teamCounts[temp][1] = teamScores[t][1];
                ++temp;
            }
        }

        int[] xtemp = new int[2];

        // sort team scores
        for (int i = 0; i < teamCounts.length; i++) {
            for (int j = 0; j < teamCounts.length; j++) {
                if (teamCounts[i][0] > xteamCounts[j][0]) {
                    xtemp[0] = xteamCounts[j][0];
                    xtemp[1] = xteamCounts[j][1];
                    xteamCounts[j][0] = teamCounts[i][0];
                    xteamCounts[j][1] = teamCounts[i][1];
                    teamCounts[i][0] = xtemp[0];
                    teamCounts[i][1] = xtemp[1];
                    j = 0;
                }
            }
        }

        // Bars are drawn from the end of xteamCounts upward, 12 pixels apart starting 12 above the
        // bottom, centred and 50 wide.
        int row = 1;
        for (int t = xteamCounts.length - 1; t >= 0; t--) {
            drawHealthBar(g, (display.screenWidth >> 1) - 25, display.screenHeight - 12 * row, 50, config.teamColors[xteamCounts[t][1]], xteamCounts[t][0], maxTeamScore);
            row++;
        }

        // Forcing state 15 here is how an expired turn timer ends the turn.
        if (timeUp) {
            state = 15;
        }
    }

    /**
     * Draws ObjectManager.wind.x as a bar growing left or right from a centre line, scaled so the
     * largest wind nextTurn rolls, 280 in whole units, nearly fills one half.
     */
    private void drawBar(Graphics g, int x, int y, int width, int height) {
        g.setColor(16777215);
        config.drawFrame(g, x, y, width, height);
        g.setColor(0);
        g.fillRect(x + 1, y + 1, width - 1, height - 1);
        g.setColor(1025023);

        int val = ObjectManager.wind.x >> 12;
        // The scale per wind unit is (width << 8) / 280 in 8 fractional bits: for width 40 that is
        // 36, so wind 140 gives 5040 >> 8 = 19, drawn as 19 >> 1 = 9 pixels right of centre.
        int value = (width << 8) / 280 * val >> 8;

        // For negative wind the product is negated and drawn leftwards: wind -140 gives -5040 >> 8
        // = -20, so a 10-pixel bar, one more than for +140 because the shift rounds down.
        if (val < 0) {
            value = -value;
            g.fillRect(x + (width >> 1) - (value >> 1), y + 1, value >> 1, height - 1);
        }
        if (val > 0) {
            g.fillRect(x + (width >> 1), y + 1, value >> 1, height - 1);
        }

        g.setColor(16777215);
        g.drawLine(x + (width >> 1), y + 1, x + (width >> 1), y + height - 1);
    }

    /**
     * Fills width * base / sum pixels in colour node using 16 fractional bits: width 50, sum 300,
     * base 150 gives 3276800 / 300 = 10922, times 150 is 1638300, shifted down 16 is 24. The two
     * frames are drawn after the fill so they stay on top, and sum must be nonzero.
     */
    private void drawHealthBar(Graphics g, int x, int y, int width, int node, int base, int sum) {
        int value = ((width << 16) / sum) * base;
        value >>= 16;
        g.setColor(node);
        g.fillRect(x + 2, y + 2, value + 2, 7);
        g.setColor(16777215);
        config.drawFrame(g, x, y, width + 4, 10);
        g.setColor(0);
        config.drawFrame(g, x + 1, y + 1, width + 2, 8);
    }

    /**
     * True while the current team's first unit still has damage to show; transitions check it
     * first so damage on the shooter ends the action.
     */
    private boolean hasPendingDamage() {
        if (config.units[currentTeam].currentWorm.pendingDamage != 0) {
            return true;
        }
        return false;
    }

    /**
     * Decides whether the turn, and possibly the level, has ended, writing turnResult and
     * sometimes state; true means state 10 should follow. It also moves units that are gone out of
     * their teams and lowers team scores, and because several per-frame paths call it, removal
     * happens as soon as a unit qualifies.
     */
    private boolean decideTurnEnd() {
        // Single mode judges the current first unit and its result slot
        // config.shotResults[config.shotSlot]; -1 lets play continue and every failing branch
        // writes -2.
        if (config.challengeMode) {
            // With shotMode 1 the seconds left are recorded as the result.
            if (config.cursorIndex == 1) {
                config.frameCounts[config.lastTarget] = turnTimeLeft;
            }

            // While config.shotTotal is below 5 (prepareLevel sets 0 for two single levels), any
            // result other than -1 is replaced by -2 with outcome 3.
            if (config.bitmask < 5 && config.frameCounts[config.lastTarget] != -1) {
                config.frameCounts[config.lastTarget] = -2;
                state = 10;
                turnResult = 3;
                return false;
            }

            // The unit is still in play when flags 0x800, 0x1000 and 8 are clear and value is at
            // least 100; then running out of time fails, a recorded result ends with outcome 2,
            // and otherwise the turn goes on.
            if ((config.units[currentTeam].currentWorm.flags & 0x800) != 2048
                    && (config.units[currentTeam].currentWorm.flags & 0x1000) != 4096
                    && (config.units[currentTeam].currentWorm.flags & 8) != 8
                    && config.units[currentTeam].currentWorm.health >= 100) {
                if (turnTimeLeft <= 0) {
                    config.frameCounts[config.lastTarget] = -2;
                    state = 10;
                    turnResult = 3;
                    return false;
                }
                if (config.frameCounts[config.lastTarget] != -1) {
                    state = 10;
                    turnResult = 2;
                    return true;
                }
                return false;
            }

            config.frameCounts[config.lastTarget] = -2;
            state = 10;
            turnResult = 3;
            return false;
        }

        // In versus matches 1 and 2 the level ends with outcome 2 as soon as team 0 holds item 48.
        if (config.tutorial && config.unitsVariant - 1 < 2 && config.units[0].weaponCounts[48] > 0) {
            turnResult = 2;
            return true;
        }

        // The && binds first: the elimination rule applies unless demo or cpu mode has left team 0
        // without score, in which case outcome 3 is returned.
        if (!config.hardMode && !config.missionMode || config.units[0].wormTotal >= 1) {
            int count = 0;
            boolean allSameTeam = true;
            int type = -1;

            for (int t = 0; t < config.turnCounter; t++) {
                int rem = 0;

                for (int u = 0; u < config.units[t].worms.size(); u++) {
                    Worm unit = (Worm) config.units[t].worms.elementAt(u);
                    // A unit counts as gone when flag 0x800 or 8 is set or its value is 0 or less,
                    // and it is handled only once because flag 0x1000 is set at the same time.
                    if (((unit.flags & 0x800) == 2048 || (unit.flags & 8) == 8 || unit.health <= 0)
                            && (unit.flags & 0x1000) != 4096) {
                        unit.flags |= 0x1000;
                        config.units[t].releaseSlot(u);
                        ++rem;

                        // If the removed unit is the current team's cursor unit, the score is
                        // lowered and state 15 shows the damage without judging the level this
                        // frame.
                        if (currentTeam == t && config.units[currentTeam].currentIndex == u) {
                            config.units[t].wormTotal -= rem;
                            state = 15;
                            return false;
                        }
                    }
                }

                config.units[t].wormTotal -= rem;
            }

            // Counts the teams that still have a unit in their mask and checks whether they all
            // share one index; allSameTeam starts true and is cleared only by a mismatch.
            for (int t = 0; t < config.turnCounter; t++) {
                int u = 0;

                while (u < config.units[t].worms.size()) {
                    if ((config.units[t].wormMask & 1 << u) != 1 << u) {
                        ++u;
                        continue;
                    }
                    ++count;

                    if (type == -1) {
                        type = config.units[t].side;
                    }

                    if (config.units[t].side != type) {
                        allSameTeam = false;
                    }
                    break;
                }
            }

            // A single index left, or a single team left, ends the level with outcome 2.
            if (allSameTeam && count != 0) {
                turnResult = 2;
                return true;
            }
            if (count == 1) {
                turnResult = 2;
                return true;
            }
            if (count == 0) {
                turnResult = 1;
                return true;
            }
            return false;
        }

        turnResult = 3;
        return true;
    }

    /**
     * Draws the level and objects for this frame and, in the listed states, jumps to resolution
     * state 8 (32 for computer states) once the shooter has pending damage or decideTurnEnd
     * reports an end. The camera is updated first so the scroll used by the objects and drop
     * marker matches the level image.
     */
    private void drawWorld(Graphics g) {
        if (!config.level.isRendering) {
            drawBackground(g);
        }

        updateCamera();
        int scrollX = Landscape.getScrollX();
        int scrollY = Landscape.getScrollY();
        config.progressBar.update(frameTime);

        if (!hideWorld) {
            if (config.level.isRendering) {
                config.level.paint(g);
            } else {
                config.level.paintTiles(g);
            }
        }

        config.progressBar.render(g);
        // Object updates happen here, so objects only move in states that call drawWorld.
        objects.updateObjects(frameTime);
        objects.resolveCollisions();
        objects.drawObjects(g, Landscape.getScrollX(), Landscape.getScrollY());

        if (showDropMarker) {
            // The marker sprite is centred on dropX/dropY by subtracting half its size and the
            // scroll.
            config.targetCursor.drawTile(g, 0, targetX - (config.targetCursor.cellWidth >> 1) - scrollX, targetY - (config.targetCursor.cellHeight >> 1) - scrollY);
        }

        switch (state) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 14:
                // With pending damage the && stops early and decideTurnEnd is not called; either
                // condition leads to state 8.
                if (!hasPendingDamage() && !decideTurnEnd()) {
                    break;
                }
                state = 8;
                pauseTimer = 0;
                inputLocked = true;
                break;

            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 33:
                if (!hasPendingDamage() && !decideTurnEnd()) {
                    break;
                }
                state = 32;
                pauseTimer = 0;
                inputLocked = true;
                break;

            default:
                break;
        }
        g.setFont(font);

        if (config.currentLevelName != null) {
            config.drawLabel(g, display.screenWidth >> 1, display.screenHeight >> 1, config.currentLevelName, 16777215, true);
        }
    }

    /**
     * Chooses the camera target: the free cursor while aimVisible, otherwise the active unit's
     * pixel position; then it adds shake jitter and passes the result to the loader.
     */
    private void updateCamera() {
        if (activeUnit == null) {
            return;
        }

        if (aimVisible) {
            config.level.centerOn(cursorX, cursorY);
        } else {
            prevCursorX = cursorX;
            prevCursorY = cursorY;
            cursorX = activeUnit.body.position.x >> 12;
            cursorY = activeUnit.body.position.y >> 12;
            // A unit reporting exactly (0, 0) keeps the previous target, so (0, 0) never becomes
            // the camera position.
            if (cursorX == 0 && cursorY == 0) {
                cursorX = prevCursorX;
                cursorY = prevCursorY;
            }
        }

        // While a shake runs, each axis moves 2 to 8 pixels either way, chosen afresh on every
        // call and written into cursorX/cursorY themselves.
        if (shakeMillis != 0) {
            if (System.currentTimeMillis() - boostStartMillis < shakeMillis) {
                if (config.randomRange(0, 1) == 1) {
                    cursorX += config.randomRange(2, 8);
                } else {
                    cursorX -= config.randomRange(2, 8);
                }
                if (config.randomRange(0, 1) == 1) {
                    cursorY += config.randomRange(2, 8);
                } else {
                    cursorY -= config.randomRange(2, 8);
                }
            } else {
                shakeMillis = 0;
            }
        }

        config.level.centerOn(cursorX, cursorY);
    }

    /**
     * Draws the end screen for state 11 by mode: versus, cpu and demo show text 109 when team 0
     * qualified and 110 otherwise, single mode uses the sign of its result slot, and the plain
     * mode shows text 111 with the two soft-key labels.
     */
    private void drawTurnButtons(Graphics g) {
        if (config.tutorial) {
            if ((config.units[0].wormMask & 1) == 1) {
                config.drawLabel(g, 0, display.screenHeight - 16, config.texts[109], 16776960, true);
                // Vibrates only the first time this match number is shown: bit matchCount of
                // config.matchState records it, so match 3 tests and sets the bit worth 8; a
                // failure in vibrate is ignored.
                if ((config.flagsLow & 1 << config.unitsVariant) != 1 << config.unitsVariant) {
                    config.flagsLow |= 1 << config.unitsVariant;
                    try {
                        config.updateSettings();
                    } catch (Exception exception) {
                    }
                }
            } else {
                config.drawLabel(g, 0, display.screenHeight - 16, config.texts[110], 16711680, true);
            }

            config.drawLabel(g, display.screenWidth - config.smallFont.textWidth(config.texts[112]) - 5, display.screenHeight - 14, config.texts[112], 16777215, false);
            return;
        }

        if (config.missionMode) {
            if (config.units[0].wormTotal > 0 && config.cursorIndex == 1) {
                config.drawLabel(g, 0, display.screenHeight - 16, config.texts[109], 16776960, true);
                if ((config.flagsMid & 1 << config.musicVolume) != 1 << config.musicVolume) {
                    config.flagsMid |= 1 << config.musicVolume;
                    try {
                        config.updateSettings();
                    } catch (Exception exception) {
                    }
                }
            } else {
                config.drawLabel(g, 0, display.screenHeight - 16, config.texts[110], 16711680, true);
            }

            config.drawLabel(g, display.screenWidth - config.smallFont.textWidth(config.texts[112]) - 5, display.screenHeight - 14, config.texts[112], 16777215, false);
            return;
        }

        if (config.hardMode) {
            if (config.units[0].wormTotal > 0) {
                config.drawLabel(g, 0, display.screenHeight - 16, config.texts[109], 16776960, true);
                if ((config.flagsHigh & 1 << config.selectedLevel) != 1 << config.selectedLevel) {
                    config.flagsHigh |= 1 << config.selectedLevel;
                    try {
                        config.updateSettings();
                    } catch (Exception exception) {
                    }
                }
            } else {
                config.drawLabel(g, 0, display.screenHeight - 16, config.texts[110], 16711680, true);
            }

            config.drawLabel(g, display.screenWidth - config.smallFont.textWidth(config.texts[112]) - 5, display.screenHeight - 14, config.texts[112], 16777215, false);
            return;
        }

        if (config.challengeMode) {
            if (config.frameCounts[config.lastTarget] < 0) {
                config.drawLabel(g, 0, display.screenHeight - 16, config.texts[110], 16711680, true);
            } else {
                config.drawLabel(g, 0, display.screenHeight - 16, config.texts[109], 16776960, true);
            }

            config.drawLabel(g, display.screenWidth - config.smallFont.textWidth(config.texts[112]) - 5, display.screenHeight - 14, config.texts[112], 16777215, false);
            return;
        }

        if (turnResult == 1) {
            config.drawLabel(g, 0, display.screenHeight - 36, config.texts[70], 16777215, true);
        }

        config.drawLabel(g, 0, display.screenHeight - 20, config.texts[111], 16777215, true);
        config.drawLabel(g, 2, display.screenHeight - 12, config.texts[6], 16777215, false);
        config.drawLabel(g, display.screenWidth - config.smallFont.textWidth(config.texts[5]) - 5, display.screenHeight - 12, config.texts[5], 16777215, false);
    }

    /**
     * Draws the 7 by 7 item grid over the world for state 3: empty cells are blacked out, locked
     * or used cells get the tile overlay, the selected cell is outlined, and its name and count
     * are printed.
     */
    private void drawInventory(Graphics g) {
        if (config.challengeMode) {
            config.shotInput = false;
        }

        // Without config.hasItemsLeft, items 28 to 34 are emptied before drawing so they show as
        // unavailable and cannot be picked; turnMode 3 empties item 1 the same way.
        if (!config.firstRun) {
            config.units[currentTeam].weaponCounts[28] = 0;
            config.units[currentTeam].weaponCounts[29] = 0;
            config.units[currentTeam].weaponCounts[30] = 0;
            config.units[currentTeam].weaponCounts[31] = 0;
            config.units[currentTeam].weaponCounts[32] = 0;
            config.units[currentTeam].weaponCounts[33] = 0;
            config.units[currentTeam].weaponCounts[34] = 0;
        }

        if (config.level.theme == 3) {
            config.units[currentTeam].weaponCounts[1] = 0;
        }

        g.drawImage(config.weaponPanel, 33, 43, 0);
        g.setColor(0);

        // Cell i sits at x 36 + (i % 7) * 15 and y 46 + (i / 7) * 15, so cell 17 is drawn at (81,
        // 76).
        for (int cellIndex = 0; cellIndex < 49; ++cellIndex) {
            if (config.units[currentTeam].weaponCounts[cellIndex] == 0) {
                g.fillRect(36 + (cellIndex - 7 * (cellIndex / 7)) * 15, 46 + cellIndex / 7 * 15, 14, 14);
            } else {
                // Outside versus and single mode an item is covered while config.unlockProgress /
                // teamCount is below its itemInfo[...][1]; with 2 teams after 6 turns that is 3,
                // so an item needing 4 stays covered.
                if (config.unlockProgress / config.turnCounter < config.teamFlags[config.mapKeyCode(cellIndex)][1] && !config.tutorial && !config.challengeMode) {
                    config.stippledMask.drawTile(g, 0, 36 + (cellIndex - 7 * (cellIndex / 7)) * 15, 46 + cellIndex / 7 * 15);
                }

                // Item 0 is also covered once it has been used this turn, marked by
                // config.shotInput.
                if (cellIndex == 0 && config.shotInput) {
                    config.stippledMask.drawTile(g, 0, 36 + (cellIndex - 7 * (cellIndex / 7)) * 15, 46 + cellIndex / 7 * 15);
                }
            }
        }

        // The outline colour depends on whether the current millisecond count is odd, so it
        // flickers from frame to frame.
        if (System.currentTimeMillis() % 2L == 1L) {
            g.setColor(16776960);
        } else {
            g.setColor(16777215);
        }
        g.drawRect(35 + (selectedCell - 7 * (selectedCell / 7)) * 15, 45 + selectedCell / 7 * 15, 15, 15);

        if (config.units[currentTeam].weaponCounts[selectedCell] != 0) {
            int width = config.smallFontSolid.textWidth(config.menuNames[selectedCell]);
            config.smallFont.drawString(g, config.menuNames[selectedCell], 143 - width - 2, 155);
            // Negative counts are shown as 99; the use paths only decrement positive counts, so
            // they never run down.
            if (config.units[currentTeam].weaponCounts[selectedCell] < 0) {
                config.smallFont.drawString(g, "99", 35, 155);
            } else {
                config.smallFont.drawString(g, new StringBuffer().append("").append(config.units[currentTeam].weaponCounts[selectedCell]).toString(), 35, 155);
            }
        }

        // Match clock as minutes and seconds with a zero-padded second, so 125 seconds shows 2:05;
        // only in the plain mode.
        if (!config.challengeMode && !config.hardMode && !config.missionMode && !config.tutorial && matchTimeLeft > 0) {
            byte min = (byte) (matchTimeLeft / 60);
            byte sec = (byte) (matchTimeLeft - min * 60);
            String text = new StringBuffer().append("").append(config.texts[26].toUpperCase()).append(" ").toString();
            text = sec < 10 ? new StringBuffer().append(text).append(min).append(":0").append(sec).toString() : new StringBuffer().append(text).append(min).append(":").append(sec).toString();
            config.drawLabel(g, 1, 3, text, 16777215, false);
        }
    }

    /**
     * Loads the level in steps and must be called until it returns true. Level.shotBarLength marks
     * progress: 0 clears the old level and starts the loader, values below 89 advance the loader's
     * intro or outro phase, and 89 runs the one-time team and object setup and moves it to 100.
     * The result is true only once Loader.progress reaches 100.
     */
    public final boolean isReady() {
        if (Landscape.buildStage == 0) {
            explosionPending = false;

            // Old units are removed from the previous manager before it is replaced.
            if (objects != null) {
                int size = objects.objects.size;
                for (int i = 0; i < size; i++) {
                    objects.objects.remove(i);
                }
            }
            objects = new ObjectManager(display, config);

            if (config.progressBar != null) {
                config.progressBar.clear();
            }

            config.spaceThemeFlag = false;
            config.timerPaused = false;
            // Only the plain mode loads by level index through startLevel, passing 1 when items
            // remain and 0 otherwise; the other modes call startLevelNow.
            if (config.firstRun) {
                if (!config.tutorial && !config.missionMode && !config.challengeMode) {
                    config.level.generate((byte) config.currentTheme, 1);
                } else {
                    config.level.reset();
                }
            } else if (!config.tutorial && !config.missionMode && !config.challengeMode) {
                config.level.generate((byte) config.currentTheme, 0);
            } else {
                config.level.reset();
            }
        }

        // Each call moves loading one step on: versus skips, the plain mode advances intro or
        // outro depending on loader.phase, and cpu and single modes use Level.advanceIntro.
        if (Landscape.buildStage < 89) {
            if (config.level.phase == 0) {
                if (config.tutorial) {
                    config.level.buildTerrainStage();
                } else if (!config.missionMode && !config.challengeMode) {
                    config.level.buildStep();
                } else {
                    Landscape.nextStage();
                }
            } else if (config.level.phase == 1) {
                if (config.tutorial) {
                    config.level.buildTerrainStage();
                } else if (!config.missionMode && !config.challengeMode) {
                    config.level.buildFinalStep();
                } else {
                    Landscape.nextStage();
                }
            }
            return false;
        }

        if (Landscape.buildStage == 89) {
            // Set to 100 first so this block runs only once per level.
            Landscape.buildStage = 100;

            if (!config.tutorial && !config.missionMode && !config.hardMode && !config.challengeMode) {
                config.level.spawnObjects();
            }

            config.level.reloaded = false;
            if (config.level.isRendering) {
                config.level.paintTerrain();
            }

            // Teams are rebuilt from the four player slots whose playerTypes value is below 9 and
            // packed together: with slots 0, 2 and 3 in use, teamCount is 3 and the teams are 0 to
            // 2.
            config.turnCounter = 0;
            for (int i = 0; i < 4; i++) {
                if (config.playerTypes[i] < 9) {
                    config.units[config.turnCounter] = new Team(display, config, config.level, config.playerTypes[i], config.unitOrder[i], config.wormCounts[i]);
                    config.turnCounter++;
                }
            }

            // cpu and single modes set up their team from currentTeamIndex - 1 and levelCount - 1.
            if (config.missionMode) {
                config.setupUnitsVariant((byte) (config.musicVolume - 1));
            }

            if (config.challengeMode) {
                config.applyUnitsPreset((byte) (config.fontIndex - 1));
            }

            // cpu mode gives team 0 one more each of items 17 and 18.
            if (config.missionMode) {
                config.units[0].weaponCounts[17]++;
                config.units[0].weaponCounts[18]++;
            }

            // When the first two slots have the same colour, hasPlaced is cleared for every used
            // slot.
            if (config.unitOrder[0] == config.unitOrder[1]) {
                for (int i = 0; i < config.turnCounter; i++) {
                    config.units[i].ready = false;
                }
            }

            // Active flags are recalculated for every team before units are registered.
            for (int i = 0; i < config.turnCounter; i++) {
                config.units[i].active = config.units[i].isSideUnique();
            }

            // Totals are summed per team index, so teams sharing an index share one HUD bar: two
            // teams of index 0 with 200 and 150 give a single 350.
            int[] scores = new int[4];

            for (int t = 0; t < config.turnCounter; t++) {
                int teamScore = 0;

                for (int u = 0; u < config.units[t].worms.size(); u++) {
                    Worm unit = (Worm) config.units[t].worms.elementAt(u);
                    // Every team unit joins the object manager and is told its slot and team
                    // number here.
                    objects.add(unit);
                    unit.owner = u;
                    unit.unitIndex = t;
                    teamScore += unit.health;
                }

                config.units[t].totalHealth = teamScore;
                scores[config.units[t].side] += teamScore;
            }

            int teamCount = 0;
            for (int i = 0; i < 4; i++) {
                int score = scores[i];

                if (score != 0) {
                    ++teamCount;
                }

                if (score > maxTeamScore) {
                    maxTeamScore = score;
                }
            }

            // teamScores gets one row per nonzero index in index order, so scores {300, 0, 200, 0}
            // give rows [300, 0] and [200, 2].
            teamScores = new int[teamCount][2];
            int t = 0;

            for (int i = 0; i < 4; i++) {
                if (scores[i] != 0) {
                    teamScores[t][0] = scores[i];
                    teamScores[t][1] = i;
                    ++t;
                }
            }

            // Outside versus and single mode, four type-12 and four type-21 units are scattered on
            // free ground.
            if (!config.tutorial && !config.challengeMode) {
                scatterUnits(4, 12);
            }

            if (!config.tutorial && !config.challengeMode) {
                scatterUnits(4, 21);
            }

            // Versus matches 1 and 2 add a type-6 unit with id 48 at a fixed pixel position; the
            // cpu and single levels below do the same at their own positions.
            if (config.tutorial && config.unitsVariant - 1 < 2) {
                Worm unit = new Worm(display, config, 6, 704, 150, 0, (byte) 48);
                objects.add(unit);
            }

            // The listed cpu levels switch shotMode to 0 and place the extra unit; every other cpu
            // level uses shotMode 1, which drawTurnButtons requires for text 109.
            if (config.missionMode && config.missionMode) {
                switch (config.musicVolume - 1) {
                    case 1: {
                        config.cursorIndex = 0;
                        Worm unit = new Worm(display, config, 6, 722, 306, 0, (byte) 48);
                        objects.add(unit);
                        break;
                    }
                    case 3: {
                        config.cursorIndex = 0;
                        Worm unit = new Worm(display, config, 6, 530, 338, 0, (byte) 48);
                        objects.add(unit);
                        break;
                    }
                    case 5: {
                        config.cursorIndex = 0;
                        Worm unit = new Worm(display, config, 6, 530, 338, 0, (byte) 48);
                        objects.add(unit);
                        break;
                    }
                    case 6: {
                        config.cursorIndex = 0;
                        Worm unit = new Worm(display, config, 6, 306, 82, 0, (byte) 48);
                        objects.add(unit);
                        break;
                    }
                    case 8: {
                        config.cursorIndex = 0;
                        Worm unit = new Worm(display, config, 6, 306, 82, 0, (byte) 48);
                        objects.add(unit);
                        break;
                    }
                    case 10: {
                        config.cursorIndex = 0;
                        Worm unit = new Worm(display, config, 6, 306, 34, 0, (byte) 48);
                        objects.add(unit);
                        break;
                    }
                    default:
                        config.cursorIndex = 1;
                        break;
                }
            }

            // shotTotal defaults to 5; single levels 2 and 3 set it to 0 and add five type-31
            // units, and decideTurnEnd then turns any recorded result into -2.
            config.bitmask = 5;
            if (config.challengeMode) {
                switch (config.fontIndex - 1) {
                    case 0: {
                        Worm unit = new Worm(display, config, 6, 720, 84, 0, (byte) 48);
                        objects.add(unit);
                        break;
                    }
                    case 1: {
                        Worm unit = new Worm(display, config, 6, 732, 160, 0, (byte) 48);
                        objects.add(unit);
                        break;
                    }
                    case 2: {
                        Worm unit = new Worm(display, config, 6, 228, 298, 0, (byte) 48);
                        objects.add(unit);
                        unit = new Worm(display, config, 31, 75, 97, 0, (byte) 0);
                        objects.add(unit);
                        unit = new Worm(display, config, 31, 255, 50, 0, (byte) 0);
                        objects.add(unit);
                        unit = new Worm(display, config, 31, 251, 124, 0, (byte) 0);
                        objects.add(unit);
                        unit = new Worm(display, config, 31, 421, 171, 0, (byte) 0);
                        objects.add(unit);
                        unit = new Worm(display, config, 31, 301, 320, 0, (byte) 0);
                        objects.add(unit);
                        config.bitmask = 0;
                        break;
                    }
                    case 3: {
                        Worm unit = new Worm(display, config, 6, 78, 304, 0, (byte) 48);
                        objects.add(unit);
                        unit = new Worm(display, config, 31, 55, 127, 0, (byte) 0);
                        objects.add(unit);
                        unit = new Worm(display, config, 31, 406, 110, 0, (byte) 0);
                        objects.add(unit);
                        unit = new Worm(display, config, 31, 321, 224, 0, (byte) 0);
                        objects.add(unit);
                        unit = new Worm(display, config, 31, 395, 260, 0, (byte) 0);
                        objects.add(unit);
                        unit = new Worm(display, config, 31, 487, 210, 0, (byte) 0);
                        objects.add(unit);
                        config.bitmask = 0;
                        break;
                    }
                    case 4: {
                        Worm unit = new Worm(display, config, 6, 614, 320, 0, (byte) 48);
                        objects.add(unit);
                        break;
                    }
                    default:
                        break;
                }
            }
            // Per-level turn state is reset here; -99 in lastKeyAction keeps state 16 waiting
            // until a real key is seen.
            phase = -99;
            tickCounter = 0;
            lastFrameMillis = System.currentTimeMillis();
            cursorX = 0;
            cursorY = 0;
            aimVisible = false;
            hideWorld = false;
            aimAngle = 0;
            selectedCell = config.startWeapon;
            turnResult = 0;
            pauseTimer = 0;
            inputLocked = false;
            turnTimeLeft = getTurnDuration();
            timeUp = false;
            pendingFlip = false;
            fireCount = 0;
            config.unlockProgress = 0;
            matchTimeLeft = getMatchDuration();
            timeOverShown = false;
            config.shotInput = false;
            ObjectManager.wind.x = 0;
            // After the first level the starting team rotates, wrapping past teamCount back to 0.
            if (!firstLevel && ++currentTeam >= config.turnCounter) {
                currentTeam = 0;
            }

            config.units[currentTeam].ready = true;
            config.units[currentTeam].nextWorm();

            // turnCounts is indexed by team index, so teams sharing an index add to the same
            // counter.
            for (int i = 0; i < config.turnCounter; ++i) {
                config.unitScores[config.units[i].side]++;
            }
            System.gc();
            frameTime = 0;
            state = 1;
            // activeUnit starts on the team's cursor unit so updateCamera has something to follow
            // before the first turn.
            activeUnit = (Worm) config.units[currentTeam].worms.elementAt(config.units[currentTeam].currentIndex);

            if (config.loadedFlag) {
                config.startup.restartCue(20);
            }

            config.startTime = 0L;

            if (config.challengeMode) {
                config.cursorIndex = 0;
            }
        }

        // Setup runs only once, but true is returned only when the loader reports progress 100.
        if (PowerBar.value < 100) {
            return false;
        }
        return true;
    }

    /**
     * Match length in seconds from config.matchLength: 0 gives 300, 2 gives 900, and 5 or any
     * value outside 0 to 4 gives 1800.
     */
    private int getMatchDuration() {
        int min;

        switch (config.maxRounds) {
            case 0:
                min = 5;
                break;
            case 1:
                min = 10;
                break;
            case 2:
                min = 15;
                break;
            case 3:
                min = 20;
                break;
            case 4:
                min = 25;
                break;
            case 5:
            default:
                min = 30;
                break;
        }

        return min * 60;
    }

    /**
     * Turn length in seconds from config.turnLength: 0 gives 15, 3 and unknown values 45, 5 gives
     * 90; single mode always gets 120.
     */
    private int getTurnDuration() {
        int sec;
        switch (config.maxPlayers) {
            case 0:
                sec = 15;
                break;
            case 1:
                sec = 20;
                break;
            case 2:
                sec = 30;
                break;
            case 3:
            default:
                sec = 45;
                break;
            case 4:
                sec = 60;
                break;
            case 5:
                sec = 90;
                break;
        }

        if (config.challengeMode) {
            sec = 120;
        }

        return sec;
    }

    /**
     * Steps the fuse by one second, wrapping after five (4000, 5000, then 1000), and announces the
     * new value in seconds with text 108 for about 3 seconds.
     */
    private void updateBlinkTimer() {
        fuseTime += 1000;
        if (fuseTime > 5000) {
            fuseTime = 1000;
        }

        showMessage(new StringBuffer().append("").append(fuseTime / 1000).append(" ").append(config.texts[108]).toString(), (byte) 3);
    }

    /**
     * Handles single key presses. While Display2.running is false the keys act on the battle
     * according to state; otherwise only keys 10 and 11 are handled, as pause and leave controls.
     */
    public final void onKey(int keyCode) {
        if (!GameCanvas.paused) {
            // Key 7 cycles config.frameIndex through 0 to 3 and key 9 toggles config.toggleOption
            // in any battle state.
            if (keyCode == 7) {
                config.labelMode++;
                if (config.labelMode > 3) {
                    config.labelMode = 0;
                }
            }

            if (keyCode == 9) {
                config.musicOn = !config.musicOn;
            }

            // Key 11 pauses the music except in the end screen and the computer and
            // placement-related states listed.
            if (keyCode == 11) {
                switch (state) {
                    case 11:
                    case 17:
                    case 18:
                    case 19:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 32:
                    case 33:
                    case 34:
                        break;

                    default:
                        display.pauseGame();
                        break;
                }
            }

            switch (state) {
                // Most actions here need flag bit 2 on the first unit, and all except keys 12 and
                // 13 are ignored while config.timerPaused is set.
                case 2:
                    if (!config.timerPaused) {
                        if (keyCode == 10 && (config.units[currentTeam].currentWorm.flags & 2) == 2) {
                            showDropMarker = false;
                            state = 3;
                        }

                        if (keyCode == 1 && !explosionPending && (config.units[currentTeam].currentWorm.flags & 2) == 2) {
                            state = 4;
                            aimVisible = true;
                        }

                        if (keyCode == 3) {
                            switch (config.units[currentTeam].currentWeapon) {
                                case 14:
                                case 15:
                                    updateBlinkTimer();
                                    break;

                                default:
                                    break;
                            }
                        }
                    }

                    // Firing: item 0 may be used once per turn, marked by config.shotInput; any
                    // other item needs a nonzero count.
                    if (!config.timerPaused && (keyCode == 5 || keyCode == 5) && (config.units[currentTeam].currentWorm.flags & 2) == 2
                            && config.units[currentTeam].weaponCounts[config.units[currentTeam].currentWeapon] != 0) {
                        if (config.units[currentTeam].currentWeapon == 0 && !config.shotInput) {
                            config.shotInput = true;
                            state = 5;
                            aimVisible = false;
                        } else if (config.units[currentTeam].currentWeapon != 0) {
                            state = 5;
                            aimVisible = false;
                        }
                    }

                    // Key 12 takes two presses: the first arms chargeToggled, and a second within
                    // two ticks clears flag bit 2, hits with action 2 and launches at speed 90
                    // (368640 is 90 shifted by 12) at angle 70 or 110 depending on flag bit 1.
                    // With no second press, tickTimers launches at speed 120 instead.
                    if (keyCode == 12 && !config.units[currentTeam].isSpecialSide && (config.units[currentTeam].currentWorm.flags & 2) == 2) {
                        if (chargeToggled) {
                            chargeToggled = false;
                            config.units[currentTeam].currentWorm.flags &= -3;
                            config.units[currentTeam].currentWorm.setState(2);

                            if ((config.units[currentTeam].currentWorm.flags & 1) == 1) {
                                config.units[currentTeam].currentWorm.setVelocity(368640, 286720);
                            } else {
                                config.units[currentTeam].currentWorm.setVelocity(368640, 450560);
                            }
                        } else {
                            chargeToggled = true;
                            chargeToggleTimer = 0;

                            if (config.loadedFlag) {
                                config.startup.playCue(8);
                            }
                        }
                    }

                    // Key 13: with flag bit 2 set it launches at speed 120 at angle 90 and opens a
                    // seven-tick window; a further press in that window, once the bit is clear,
                    // relaunches at speed 100 at 70 or 110 and hits with action 14.
                    if (keyCode == 13 && !config.units[currentTeam].isSpecialSide) {
                        if ((config.units[currentTeam].currentWorm.flags & 2) == 2) {
                            config.units[currentTeam].currentWorm.flags &= -3;
                            config.units[currentTeam].currentWorm.setVelocity(491520, 368640);
                            config.units[currentTeam].currentWorm.setState(2);
                            flashActive = true;
                            flashTimer = 0;

                            if (config.loadedFlag) {
                                config.startup.playCue(8);
                            }
                            break;
                        }

                        if (flashActive) {
                            flashActive = false;

                            if ((config.units[currentTeam].currentWorm.flags & 1) == 1) {
                                config.units[currentTeam].currentWorm.setVelocity(409600, 286720);
                            } else {
                                config.units[currentTeam].currentWorm.setVelocity(409600, 450560);
                            }

                            config.units[currentTeam].currentWorm.setState(14);
                        }
                    }
                    break;

                // Inventory moves over the 49 cells with wraparound: keys 2/8 move a row of 7, so
                // cell 3 moved up becomes 45, and keys 4/6 move one cell, wrapping between 0 and
                // 48.
                case 3:
                    if (keyCode == 2 || keyCode == 2) {
                        selectedCell -= 7;
                        if (selectedCell < 0) {
                            selectedCell += 49;
                        }
                    }

                    if (keyCode == 8 || keyCode == 8) {
                        selectedCell += 7;
                        if (selectedCell > 48) {
                            selectedCell -= 49;
                        }
                    }

                    if ((keyCode == 4 || keyCode == 4) && --selectedCell < 0) {
                        selectedCell = 48;
                    }

                    if ((keyCode == 6 || keyCode == 6) && ++selectedCell > 48) {
                        selectedCell = 0;
                    }

                    // Only keys 10 and 5 go on to confirm the highlighted cell.
                    if (keyCode != 10 && keyCode != 5 && keyCode != 5) {
                        break;
                    }

                    if (config.units[currentTeam].weaponCounts[selectedCell] != 0) {
                        // Locked items, and a second use of item 0 or of item 1, play sound 22 and
                        // stay in the inventory.
                        if (config.unlockProgress / config.turnCounter < config.teamFlags[config.mapKeyCode((int) selectedCell)][1] && !config.tutorial && !config.challengeMode) {
                            if (config.loadedFlag) {
                                config.startup.playCue(22);
                            }
                            break;
                        }
                        if (selectedCell == 0 && config.shotInput || selectedCell == 1 && config.spaceThemeFlag) {
                            if (config.loadedFlag) {
                                config.startup.playCue(22);
                            }
                            break;
                        }
                        config.units[currentTeam].currentWeapon = selectedCell;

                        // In versus mode the chosen item becomes the next turn's default unless it
                        // is one of the placement items listed.
                        if (config.tutorial && selectedCell != 2 && selectedCell != 9 && selectedCell != 28 && selectedCell != 43 && selectedCell != 11 && selectedCell != 29
                                && selectedCell != 30 && selectedCell != 31 && selectedCell != 32 && selectedCell != 34 && selectedCell != 45) {
                            config.selectedMenu = selectedCell;
                        }
                    }

                    // The stored selection decides the next state: placement items get a type-10
                    // or type-5 cursor unit at the shooter's pixel position and state 14, all
                    // others return to state 2. Confirming an empty cell leaves the stored
                    // selection unchanged, so the previous item is applied again.
                    switch (config.units[currentTeam].currentWeapon) {
                        case 2:
                        case 9:
                        case 11:
                        case 28:
                        case 29:
                        case 30:
                        case 31:
                        case 32:
                        case 34:
                            state = 14;
                            activeUnit = new Worm(display, config, 10, config.units[currentTeam].currentWorm.body.position.x >> 12,
                                    config.units[currentTeam].currentWorm.body.position.y >> 12, 0, (byte) 0);
                            return;

                        case 43:
                        case 45:
                            state = 14;
                            activeUnit = new Worm(display, config, 5, config.units[currentTeam].currentWorm.body.position.x >> 12,
                                    config.units[currentTeam].currentWorm.body.position.y >> 12, 0, (byte) 0);
                            return;

                        default:
                            state = 2;
                            return;
                    }

                // Leaving free-cursor state 4 with key 1 returns to state 9 if a shot was already
                // fired this turn, else to state 2.
                case 4:
                    if (keyCode == 1) {
                        if (fireCount > 0) {
                            state = 9;
                        } else {
                            state = 2;
                        }
                        aimVisible = false;
                    }
                    break;

                // While a shot is in flight the shooter may still use the key 12 and 13 moves for
                // the listed items, exactly as in state 2, unless damage is pending or the turn
                // has ended.
                case 7:
                    if (!hasPendingDamage() && !decideTurnEnd()) {
                        switch (config.units[currentTeam].currentWeapon) {
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                            case 35:
                            case 36:
                            case 37:
                            case 38:
                            case 39:
                            case 40:
                            case 46:
                                if (keyCode == 12 && (config.units[currentTeam].currentWorm.flags & 2) == 2) {
                                    activeUnit = config.units[currentTeam].currentWorm;
                                    if (chargeToggled) {
                                        chargeToggled = false;
                                        config.units[currentTeam].currentWorm.flags &= -3;
                                        config.units[currentTeam].currentWorm.setState(2);
                                        if ((config.units[currentTeam].currentWorm.flags & 1) == 1) {
                                            config.units[currentTeam].currentWorm.setVelocity(368640, 286720);
                                        } else {
                                            config.units[currentTeam].currentWorm.setVelocity(368640, 450560);
                                        }
                                    } else {
                                        chargeToggled = true;
                                        chargeToggleTimer = 0;
                                        if (config.loadedFlag) {
                                            config.startup.playCue(8);
                                        }
                                    }
                                }
                                if (keyCode == 13) {
                                    if ((config.units[currentTeam].currentWorm.flags & 2) == 2) {
                                        activeUnit = config.units[currentTeam].currentWorm;
                                        config.units[currentTeam].currentWorm.flags &= -3;
                                        config.units[currentTeam].currentWorm.setVelocity(491520, 368640);
                                        config.units[currentTeam].currentWorm.setState(2);
                                        flashActive = true;
                                        flashTimer = 0;
                                        if (config.loadedFlag) {
                                            config.startup.playCue(8);
                                        }
                                        break;
                                    }
                                    if (flashActive) {
                                        flashActive = false;
                                        if ((config.units[currentTeam].currentWorm.flags & 1) == 1) {
                                            config.units[currentTeam].currentWorm.setVelocity(409600, 286720);
                                        } else {
                                            config.units[currentTeam].currentWorm.setVelocity(409600, 450560);
                                        }
                                        config.units[currentTeam].currentWorm.setState(14);
                                    }
                                }
                                break;

                            default:
                                break;
                        }
                    }
                    break;

                case 8:
                    if (!hasPendingDamage() && !decideTurnEnd()) {
                        switch (config.units[currentTeam].currentWeapon) {
                            case 0:
                                // Item 0 ends on key 5, when the unit's lifeTime has run out, or
                                // with under 2 seconds left: hit with action 6, reset the team and
                                // return to aiming.
                                if (keyCode != 5 && keyCode != 5 && activeUnit.lifeTime >= 0 && turnTimeLeft >= 2) {
                                    break;
                                }
                                activeUnit.setState(6);
                                config.units[currentTeam].selectWeapon();
                                state = 2;
                                break;

                            case 1:
                                config.units[currentTeam].selectWeapon();
                                state = 2;
                                break;

                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                            case 26:
                            case 35:
                            case 36:
                            case 37:
                            case 38:
                            case 39:
                            case 40:
                            case 43:
                            case 45:
                            case 46:
                                if (keyCode == 12 && (config.units[currentTeam].currentWorm.flags & 2) == 2) {
                                    activeUnit = config.units[currentTeam].currentWorm;
                                    if (chargeToggled) {
                                        chargeToggled = false;
                                        config.units[currentTeam].currentWorm.flags &= -3;
                                        config.units[currentTeam].currentWorm.setState(2);
                                        if ((config.units[currentTeam].currentWorm.flags & 1) == 1) {
                                            config.units[currentTeam].currentWorm.setVelocity(368640, 286720);
                                        } else {
                                            config.units[currentTeam].currentWorm.setVelocity(368640, 450560);
                                        }
                                    } else {
                                        chargeToggled = true;
                                        chargeToggleTimer = 0;
                                        if (config.loadedFlag) {
                                            config.startup.playCue(8);
                                        }
                                    }
                                }
                                if (keyCode == 13) {
                                    if ((config.units[currentTeam].currentWorm.flags & 2) == 2) {
                                        activeUnit = config.units[currentTeam].currentWorm;
                                        config.units[currentTeam].currentWorm.flags &= -3;
                                        config.units[currentTeam].currentWorm.setVelocity(491520, 368640);
                                        config.units[currentTeam].currentWorm.setState(2);
                                        flashActive = true;
                                        flashTimer = 0;
                                        if (config.loadedFlag) {
                                            config.startup.playCue(8);
                                        }
                                        break;
                                    }
                                    if (flashActive) {
                                        flashActive = false;
                                        if ((config.units[currentTeam].currentWorm.flags & 1) == 1) {
                                            config.units[currentTeam].currentWorm.setVelocity(409600, 286720);
                                        } else {
                                            config.units[currentTeam].currentWorm.setVelocity(409600, 450560);
                                        }
                                        config.units[currentTeam].currentWorm.setState(14);
                                    }
                                }
                                break;

                            // Item 19 while the timer is paused: each key 5 triggers the first
                            // type-30 unit still in mode 0, and the third trigger finishes the
                            // turn; keys 12 and 13 move the shooter as in state 2.
                            case 19:
                                if (config.timerPaused) {
                                    if ((keyCode == 5 || keyCode == 5) && (config.units[currentTeam].currentWorm.flags & 2) == 2) {
                                        boolean found = false;
                                        for (int i = 0; i < objects.objects.size; i++) {
                                            Worm unit;
                                            if ((unit = objects.objects.get(i)).type == 30 && unit.phase == 0) {
                                                found = true;
                                                fireCount++;
                                                unit.setState(2);
                                            }
                                            if (found) {
                                                break;
                                            }
                                        }
                                    }
                                    if (fireCount >= 3) {
                                        config.units[currentTeam].tickWeapon();
                                        state = 15;
                                    }
                                    if (keyCode == 12 && !config.units[currentTeam].isSpecialSide && (config.units[currentTeam].currentWorm.flags & 2) == 2) {
                                        if (chargeToggled) {
                                            chargeToggled = false;
                                            config.units[currentTeam].currentWorm.flags &= -3;
                                            config.units[currentTeam].currentWorm.setState(2);
                                            if ((config.units[currentTeam].currentWorm.flags & 1) == 1) {
                                                config.units[currentTeam].currentWorm.setVelocity(368640, 286720);
                                            } else {
                                                config.units[currentTeam].currentWorm.setVelocity(368640, 450560);
                                            }
                                        } else {
                                            chargeToggled = true;
                                            chargeToggleTimer = 0;
                                            if (config.loadedFlag) {
                                                config.startup.playCue(8);
                                            }
                                        }
                                    }
                                    if (keyCode == 13 && !config.units[currentTeam].isSpecialSide) {
                                        if ((config.units[currentTeam].currentWorm.flags & 2) == 2) {
                                            config.units[currentTeam].currentWorm.flags &= -3;
                                            config.units[currentTeam].currentWorm.setVelocity(491520, 368640);
                                            config.units[currentTeam].currentWorm.setState(2);
                                            flashActive = true;
                                            flashTimer = 0;
                                            if (config.loadedFlag) {
                                                config.startup.playCue(8);
                                            }
                                            break;
                                        }
                                        if (flashActive) {
                                            flashActive = false;
                                            if ((config.units[currentTeam].currentWorm.flags & 1) == 1) {
                                                config.units[currentTeam].currentWorm.setVelocity(409600, 286720);
                                            } else {
                                                config.units[currentTeam].currentWorm.setVelocity(409600, 450560);
                                            }
                                            config.units[currentTeam].currentWorm.setState(14);
                                        }
                                    }
                                }
                                break;

                            default:
                                break;
                        }
                    }
                    break;

                // Between shots of a multi-shot item: key 1 frees the cursor, key 5 fires again,
                // and keys 12 and 13 move the shooter as in state 2.
                case 9:
                    if (keyCode == 1 && !explosionPending && (config.units[currentTeam].currentWorm.flags & 2) == 2) {
                        state = 4;
                        aimVisible = true;
                    }

                    if (keyCode == 5 || keyCode == 5) {
                        activeUnit = config.units[currentTeam].currentWorm;
                        if ((config.units[currentTeam].currentWorm.flags & 2) == 2) {
                            state = 5;
                            aimVisible = false;
                        }
                    }

                    if (keyCode == 12) {
                        activeUnit = config.units[currentTeam].currentWorm;
                        if ((config.units[currentTeam].currentWorm.flags & 2) == 2) {
                            if (chargeToggled) {
                                chargeToggled = false;
                                config.units[currentTeam].currentWorm.flags &= -3;
                                config.units[currentTeam].currentWorm.setState(2);
                                if ((config.units[currentTeam].currentWorm.flags & 1) == 1) {
                                    config.units[currentTeam].currentWorm.setVelocity(368640, 286720);
                                } else {
                                    config.units[currentTeam].currentWorm.setVelocity(368640, 450560);
                                }
                            } else {
                                chargeToggled = true;
                                chargeToggleTimer = 0;
                                if (config.loadedFlag) {
                                    config.startup.playCue(8);
                                }
                            }
                        }
                    }

                    if (keyCode == 13) {
                        activeUnit = config.units[currentTeam].currentWorm;
                        if ((config.units[currentTeam].currentWorm.flags & 2) == 2) {
                            config.units[currentTeam].currentWorm.flags &= -3;
                            config.units[currentTeam].currentWorm.setVelocity(491520, 368640);
                            config.units[currentTeam].currentWorm.setState(2);
                            flashActive = true;
                            flashTimer = 0;
                            if (config.loadedFlag) {
                                config.startup.playCue(8);
                            }
                            break;
                        }
                        if (flashActive) {
                            flashActive = false;
                            if ((config.units[currentTeam].currentWorm.flags & 1) == 1) {
                                config.units[currentTeam].currentWorm.setVelocity(409600, 286720);
                            } else {
                                config.units[currentTeam].currentWorm.setVelocity(409600, 450560);
                            }
                            config.units[currentTeam].currentWorm.setState(14);
                        }
                    }
                    break;

                // End screen keys: in the plain mode key 10 goes to screen 14 and key 11 to screen
                // 11 with shotBarLength 0 so prepareLevel starts over; other modes leave to screen
                // 15 on key 11, closing display.gameLink in single mode.
                case 11:
                    if (!config.tutorial && !config.missionMode && !config.hardMode && !config.challengeMode) {
                        if (keyCode == 10) {
                            display.state = 14;
                        }
                        if (keyCode == 11) {
                            Landscape.buildStage = 0;
                            display.state = 11;
                        }
                        break;
                    }
                    if (keyCode == 11) {
                        if (config.challengeMode) {
                            display.titleScreen.advanceState();
                        }
                        display.state = 15;
                    }
                    break;

                // Key 5 confirms a placement for the selected item; key 10 returns to the
                // inventory unless the placement already moved to state 5.
                case 14:
                    switch (config.units[currentTeam].currentWeapon) {
                        case 2: {
                            if (keyCode != 5 && keyCode != 5) {
                                break;
                            }
                            // Item 2 places only where Level.canPlace accepts the cursor's pixel
                            // position; it then adds a type-9 unit at the shooter, hits the
                            // shooter with action 11 and stores the target in its dropX/dropY,
                            // still in 12-bit units.
                            if (Landscape.isSolidAt((short) (activeUnit.body.position.x >> 12), (short) (activeUnit.body.position.y >> 12))) {
                                Worm unit = new Worm(display, config, 9, config.units[currentTeam].currentWorm.body.position.x >> 12,
                                        config.units[currentTeam].currentWorm.body.position.y >> 12, 0, (byte) 0);
                                objects.add(unit);
                                config.units[currentTeam].currentWorm.setState(11);
                                config.units[currentTeam].currentWorm.reserve = activeUnit.body.position.x;
                                config.units[currentTeam].currentWorm.subtype = activeUnit.body.position.y;
                                state = 5;
                                if (config.loadedFlag) {
                                    config.startup.playCue(21);
                                }
                                break;
                            }
                            if (config.loadedFlag) {
                                config.startup.playCue(22);
                            }
                            break;
                        }

                        // Items 9 and 11 only record the drop point and return to aiming with the
                        // marker shown.
                        case 9:
                        case 11:
                            if (keyCode != 5 && keyCode != 5) {
                                break;
                            }
                            targetX = activeUnit.body.position.x >> 12;
                            targetY = activeUnit.body.position.y >> 12;
                            showDropMarker = true;
                            if (config.loadedFlag) {
                                config.startup.restartCue(17);
                            }
                            activeUnit = config.units[currentTeam].currentWorm;
                            state = 2;
                            break;

                        // Items 28 to 34: keys 13/12 pick frame 0 or 1 and pendingFlip, and
                        // confirming records a drop point with y raised to at least 40 and goes
                        // straight to firing state 6.
                        case 28:
                        case 29:
                        case 30:
                        case 31:
                        case 32:
                        case 34:
                            if (keyCode == 13) {
                                activeUnit.frame = 0;
                                pendingFlip = false;
                            }
                            if (keyCode == 12) {
                                activeUnit.frame = 1;
                                pendingFlip = true;
                            }
                            if (keyCode != 5 && keyCode != 5) {
                                break;
                            }
                            targetX = activeUnit.body.position.x >> 12;
                            targetY = activeUnit.body.position.y >> 12;
                            if (targetY < 40) {
                                targetY = 40;
                            }
                            showDropMarker = true;
                            activeUnit = config.units[currentTeam].currentWorm;
                            state = 6;
                            break;

                        // Items 43/45: keys 13/12 rotate the cursor frame through 0 to 3; the spot
                        // must be within 100 pixels of the shooter and pass loader.canStandAt for
                        // the box 16 pixels up and left, and then the tile is written with frame +
                        // 8 and a type-9 unit is added 16 pixels below.
                        case 43:
                        case 45: {
                            if (keyCode == 13) {
                                activeUnit.frame--;
                                if (activeUnit.frame < 0) {
                                    activeUnit.frame = 3;
                                }
                            }
                            if (keyCode == 12) {
                                activeUnit.frame++;
                                if (activeUnit.frame > 3) {
                                    activeUnit.frame = 0;
                                }
                            }
                            if (keyCode != 5 && keyCode != 5) {
                                break;
                            }
                            boolean canPlace = true;
                            if (Vec2.distance(config.units[currentTeam].currentWorm.body.position, activeUnit.body.position) >> 12 > 100) {
                                canPlace = false;
                            }
                            if (canPlace) {
                                canPlace = config.level.checkTheme((short) ((activeUnit.body.position.x >> 12) - 16),
                                        (short) ((activeUnit.body.position.y >> 12) - 16), (byte) (activeUnit.frame + 8));
                            }
                            if (canPlace) {
                                config.level.placeShape((short) (activeUnit.body.position.x >> 12),
                                        (short) (activeUnit.body.position.y >> 12), (byte) (activeUnit.frame + 8), 1);
                                Worm unit = new Worm(display, config, 9, activeUnit.body.position.x >> 12,
                                        (activeUnit.body.position.y >> 12) + 16, 0, (byte) 0);
                                objects.add(unit);
                                state = 5;
                                if (config.loadedFlag) {
                                    config.startup.playCue(18);
                                }
                                break;
                            }
                            if (config.loadedFlag) {
                                config.startup.playCue(22);
                            }
                            break;
                        }

                        default:
                            break;
                    }

                    if (keyCode == 10 && state != 5) {
                        state = 3;
                    }
                    break;

                // Key 5 triggers the type-33 unit placed by item 44 while its mode is below 10.
                case 36: {
                    Worm unit;
                    if (keyCode != 5 && keyCode != 5 || (unit = objects.findByType(33)) == null || unit.phase >= 10) {
                        break;
                    }
                    unit.setState(10);
                    break;
                }

                default:
                    break;
            }
            return;
        }

        // With Display2.running set, key 10 sets Display2.paused, and pressing it again while
        // paused requests screen 13 and clears the flag.
        if (keyCode == 10) {
            if (GameCanvas.pausePending) {
                display.state = 13;
                GameCanvas.pausePending = false;
            } else {
                GameCanvas.pausePending = true;
            }
        }

        if (keyCode == 11) {
            if (GameCanvas.pausePending) {
                display.resumeGame();
                display.titleScreen.resetState();
                MenuCanvas.setState(1);
                if (GameCanvas.mode.equals("demo")) {
                    MenuCanvas.setState(127);
                }
                display.state = 10;
                GameCanvas.wasRunning = false;
                return;
            }
            display.state = 13;
            display.resumeGame();
        }
    }

    /**
     * Starts a camera shake of duration milliseconds from now; a new call restarts it, and a
     * duration of 0 leaves the camera still.
     */
    public static void shake(int duration) {
        shakeMillis = duration;
        boostStartMillis = System.currentTimeMillis();
    }

    /**
     * Handles continuous input: it reads lastKeyAction on every call rather than taking a key, so
     * it acts once per call for as long as the action stays recorded. It also carries the firing
     * sequence: state 5 chooses the firing state and state 6 creates the projectile for the
     * selected item.
     */
    public final void handleInput() {
        if (timeoutPending && state == 16 && phase != -99) {
            timeoutPending = false;
            state = 2;
            return;
        }

        switch (state) {
            case 0:
                return;

            case 1:
                return;

            case 2:
                // Keys 2/8 turn the aim 3 degrees per call; the limits depend on the item: 0 to 90
                // for item 4, -45 to 45 for 13, none for 24, always 0 for 44, -90 to 90 otherwise.
                if (phase == 2 || phase == 2) {
                    aimAngle += 3;
                    switch (config.units[currentTeam].currentWeapon) {
                        case 4:
                            if (aimAngle > 90) {
                                aimAngle = 90;
                            }
                            break;
                        case 13:
                            if (aimAngle > 45) {
                                aimAngle = 45;
                            }
                            break;
                        case 24:
                            break;
                        case 44:
                            aimAngle = 0;
                            break;
                        default:
                            if (aimAngle > 90) {
                                aimAngle = 90;
                            }
                            break;
                    }
                }

                if (phase == 8 || phase == 8) {
                    aimAngle -= 3;
                    switch (config.units[currentTeam].currentWeapon) {
                        case 4:
                            if (aimAngle < 0) {
                                aimAngle = 0;
                            }
                            break;
                        case 13:
                            if (aimAngle < -45) {
                                aimAngle = -45;
                            }
                            break;
                        case 24:
                            break;
                        case 44:
                            aimAngle = 0;
                            break;
                        default:
                            if (aimAngle < -90) {
                                aimAngle = -90;
                            }
                            break;
                    }
                }

                // Keys 4/6 set or clear flag bit 1 on the first unit and hit it with action 1;
                // getAimAngle mirrors the aim on that bit.
                if ((phase == 4 || phase == 4) && (config.units[currentTeam].currentWorm.flags & 2) == 2) {
                    config.units[currentTeam].currentWorm.flags |= 1;
                    config.units[currentTeam].currentWorm.setState(1);
                    activeUnit = config.units[currentTeam].currentWorm;
                }

                if (phase != 6 && phase != 6 || (config.units[currentTeam].currentWorm.flags & 2) != 2) {
                    break;
                }
                config.units[currentTeam].currentWorm.flags &= -2;
                config.units[currentTeam].currentWorm.setState(1);
                activeUnit = config.units[currentTeam].currentWorm;
                return;

            case 3:
                return;

            case 4:
                moveCursor();
                return;

            // Chooses the next state for the selected item and restarts actionTimer: most items go
            // to firing state 6, while 43 and 45 go straight to resolution state 8 with input
            // locked, counting one placement.
            case 5:
                switch (config.units[currentTeam].currentWeapon) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 41:
                    case 42:
                    case 44:
                    case 46:
                        state = 6;
                        break;

                    case 40:
                        state = 6;
                        break;

                    case 43:
                    case 45:
                        state = 8;
                        pauseTimer = 0;
                        inputLocked = true;
                        fireCount++;
                        break;

                    default:
                        break;
                }

                actionTimer = 0;
                return;

            // Creates what the selected item fires. fireWeapon handles charged items and changes
            // state itself once the shot leaves; items that need their own unit add it, usually
            // make it activeUnit, and move to state 7, 8, 35 or 36.
            case 6:
                switch (config.units[currentTeam].currentWeapon) {
                    // Item 0 arms the unit with action 16 and a lifeTime of 60 and sets frame 22,
                    // or 48 when the unit has only one frame; one is used up only when the count
                    // is positive.
                    case 0:
                        config.units[currentTeam].currentWorm.setState(16);
                        config.units[currentTeam].currentWorm.lifeTime = 60;
                        config.units[currentTeam].currentWorm.frame = 22;
                        if (config.units[currentTeam].currentWorm.frameCount == 1) {
                            config.units[currentTeam].currentWorm.frame = 48;
                        }
                        if (config.units[currentTeam].weaponCounts[config.units[currentTeam].currentWeapon] > 0) {
                            config.units[currentTeam].weaponCounts[config.units[currentTeam].currentWeapon]--;
                        }
                        state = 8;
                        break;

                    case 1:
                        config.spaceThemeFlag = true;
                        config.level.selectCamera();
                        if (config.units[currentTeam].weaponCounts[config.units[currentTeam].currentWeapon] > 0) {
                            config.units[currentTeam].weaponCounts[config.units[currentTeam].currentWeapon]--;
                        }
                        state = 8;
                        break;

                    case 2:
                        if (config.units[currentTeam].currentWorm.phase == 13) {
                            state = 8;
                            pauseTimer = 0;
                            inputLocked = true;
                            fireCount++;
                        }
                        break;

                    case 3:
                        fireWeapon(13);
                        break;

                    // Item 4 launches a type-32 unit at speed 200 along the aim, copies the
                    // shooter's value into it and marks the shooter with flag 0x1000000.
                    case 4: {
                        Worm unit = new Worm(display, config, 32, config.units[currentTeam].currentWorm.body.position.x >> 12,
                                (config.units[currentTeam].currentWorm.body.position.y >> 12) - 12, 0, (byte) 0);
                        unit.setVelocity(819200, getAimAngle() << 12);
                        objects.add(unit);
                        activeUnit = unit;
                        state = 35;
                        config.units[currentTeam].currentWorm.flags |= 0x1000000;
                        unit.health = config.units[currentTeam].currentWorm.health;
                        fireCount++;
                        if (config.loadedFlag) {
                            config.startup.playCue(4);
                        }
                        break;
                    }

                    case 6:
                        config.units[currentTeam].currentWorm.setState(25);
                        state = 8;
                        break;

                    case 7:
                        fireWeapon(13);
                        break;

                    case 8:
                        fireWeapon(29);
                        break;

                    case 9:
                        fireWeapon(20);
                        break;

                    case 10:
                        fireWeapon(13);
                        break;

                    case 11:
                        fireWeapon(13);
                        break;

                    case 12:
                        fireWeapon(13);
                        break;

                    // Items 14 and 15 take the fuse chosen with updateBlinkTimer, but only once
                    // the projectile exists, which is when activeUnit has the matching type.
                    case 14:
                        fireWeapon(14);
                        if (activeUnit.type == 14) {
                            activeUnit.timeout = fuseTime;
                        }
                        break;

                    case 15:
                        fireWeapon(16);
                        if (activeUnit.type == 16) {
                            activeUnit.timeout = fuseTime;
                        }
                        break;

                    case 16:
                        fireWeapon(13);
                        break;

                    case 17:
                        fireWeapon(18);
                        break;

                    case 18:
                        fireWeapon(15);
                        break;

                    // Item 19 sets config.timerPaused before firing; state 7 then ends the flight
                    // at once and state 8 allows the key-5 triggers.
                    case 19:
                        config.timerPaused = true;
                        fireWeapon(30);
                        break;

                    // Item 20 evens out all teams through enterBombState and goes straight to
                    // resolution.
                    case 20:
                        enterBombState();
                        state = 8;
                        break;

                    case 21:
                        config.units[currentTeam].currentWorm.setState(15);
                        state = 8;
                        break;

                    case 22:
                        fireWeapon(13);
                        break;

                    case 23:
                        fireWeapon(13);
                        break;

                    case 24:
                        fireWeapon(13);
                        break;

                    case 25:
                        fireWeapon(13);
                        break;

                    // Item 26 fires a type-1 unit at speed 200 along the aim every time bombTimer
                    // passes 1000 ms of frame time, playing sound 3 when the countdown starts.
                    case 26:
                        explosionPending = true;
                        if (bombTimer == 0 && config.loadedFlag) {
                            config.startup.playCue(3);
                        }
                        bombTimer = (int) (bombTimer + display.frameTime);

                        if (bombTimer > 1000) {
                            bombTimer = 0;
                            Worm unit = new Worm(display, config, 1, config.units[currentTeam].currentWorm.body.position.x >> 12,
                                    (config.units[currentTeam].currentWorm.body.position.y >> 12) - 12, 0, (byte) 0);
                            unit.name = config.units[currentTeam].currentWorm.name;
                            unit.setVelocity(819200, getAimAngle() << 12);
                            objects.add(unit);
                            activeUnit = objects.last();
                            state = 7;
                            fireCount++;
                            if (config.loadedFlag) {
                                config.startup.playCue(4);
                            }
                        }
                        break;

                    case 27:
                        fireWeapon(13);
                        break;

                    // Item 28 sends a type-22 unit across at y 30, from x -200 moving right at 300
                    // units (1228800), or from x 968 moving left when pendingFlip was chosen.
                    case 28: {
                        Worm unit;
                        if (!pendingFlip) {
                            unit = new Worm(display, config, 22, -200, 30, 0, (byte) 0);
                            unit.body.velocity.x = 1228800;
                        } else {
                            unit = new Worm(display, config, 22, 968, 30, 0, (byte) 0);
                            unit.body.velocity.x = -1228800;
                        }
                        pendingFlip = false;
                        objects.add(unit);
                        activeUnit = objects.last();
                        state = 7;
                        fireCount++;
                        if (config.loadedFlag) {
                            config.startup.playCue(11);
                        }
                        break;
                    }

                    case 29:
                        fireWeapon(13);
                        break;

                    case 30:
                        fireWeapon(13);
                        break;

                    case 31:
                        fireWeapon(13);
                        break;

                    case 32:
                        fireWeapon(13);
                        break;

                    case 33:
                        fireWeapon(13);
                        break;

                    case 34:
                        fireWeapon(13);
                        break;

                    case 35:
                        fireWeapon(13);
                        break;

                    case 36:
                        fireWeapon(13);
                        break;

                    case 37:
                        fireWeapon(13);
                        break;

                    // Items 38, 39 and 40 create their unit 12 pixels above the shooter and push
                    // it 10 pixels out along the aim with applyAim; item 40 goes to state 8
                    // instead of the in-flight state.
                    case 38: {
                        Worm unit = new Worm(display, config, 28, config.units[currentTeam].currentWorm.body.position.x >> 12,
                                (config.units[currentTeam].currentWorm.body.position.y >> 12) - 12, 0, (byte) 0);
                        applyAim(unit, 10);
                        objects.add(unit);
                        activeUnit = objects.last();
                        state = 7;
                        fireCount++;
                        break;
                    }

                    case 39: {
                        Worm unit = new Worm(display, config, 19, config.units[currentTeam].currentWorm.body.position.x >> 12,
                                (config.units[currentTeam].currentWorm.body.position.y >> 12) - 12, 0, (byte) 0);
                        applyAim(unit, 10);
                        objects.add(unit);
                        activeUnit = objects.last();
                        state = 7;
                        fireCount++;
                        break;
                    }

                    case 40: {
                        Worm unit = new Worm(display, config, 12, config.units[currentTeam].currentWorm.body.position.x >> 12,
                                (config.units[currentTeam].currentWorm.body.position.y >> 12) - 12, 0, (byte) 0);
                        applyAim(unit, 10);
                        objects.add(unit);
                        activeUnit = objects.last();
                        state = 8;
                        fireCount++;
                        break;
                    }

                    case 41:
                        fireWeapon(13);
                        break;

                    case 42:
                        fireWeapon(13);
                        break;

                    // Item 44 places a type-33 unit on the shooter and waits in state 36 for key 5
                    // to trigger it.
                    case 44: {
                        Worm unit = new Worm(display, config, 33, config.units[currentTeam].currentWorm.body.position.x >> 12,
                                config.units[currentTeam].currentWorm.body.position.y >> 12, 0, (byte) 0);
                        objects.add(unit);
                        activeUnit = config.units[currentTeam].currentWorm;
                        state = 36;
                        unit.health = config.units[currentTeam].currentWorm.health;
                        fireCount++;
                        break;
                    }

                    case 45:
                        fireWeapon(13);
                        break;

                    default:
                        break;
                }
                return;

            // The same in-flight facing control as in state 2, for the listed items, unless damage
            // is pending or the turn has ended.
            case 7:
                if (!hasPendingDamage() && !decideTurnEnd()) {
                    switch (config.units[currentTeam].currentWeapon) {
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 26:
                        case 35:
                        case 36:
                        case 37:
                        case 38:
                        case 39:
                        case 46:
                            if ((phase == 4 || phase == 4) && (config.units[currentTeam].currentWorm.flags & 2) == 2) {
                                activeUnit = config.units[currentTeam].currentWorm;
                                config.units[currentTeam].currentWorm.flags |= 1;
                                config.units[currentTeam].currentWorm.setState(1);
                            }
                            if (phase != 6 && phase != 6 || (config.units[currentTeam].currentWorm.flags & 2) != 2) {
                                break;
                            }
                            activeUnit = config.units[currentTeam].currentWorm;
                            config.units[currentTeam].currentWorm.flags &= -2;
                            config.units[currentTeam].currentWorm.setState(1);
                            return;

                        default:
                            return;
                    }
                }
                break;

            // Item 0 is steered each call: strikeVelocity is cleared and then set by key 2, 4 or
            // 6, each use costing one lifeTime and moving the unit one step; it ends when lifeTime
            // drops below 0 or fewer than 2 seconds remain.
            case 8:
                if (!hasPendingDamage() && !decideTurnEnd()) {
                    switch (config.units[currentTeam].currentWeapon) {
                        case 0:
                            ObjectManager.strikeVelocity.x = 0;
                            ObjectManager.strikeVelocity.y = 0;
                            activeUnit = config.units[currentTeam].currentWorm;
                            activeUnit.setState(16);

                            if (phase == 2 || phase == 2) {
                                // 1433600 and 1228800 are 350 and 300 shifted left by 12.
                                ObjectManager.strikeVelocity.y = -1433600;
                                activeUnit.lifeTime--;
                                activeUnit.tickSmoke((byte) 1);
                            }

                            if (phase == 4 || phase == 4) {
                                ObjectManager.strikeVelocity.x = -1228800;
                                activeUnit.frame = 48;
                                activeUnit.lifeTime--;
                                activeUnit.tickSmoke((byte) 1);
                            }

                            if (phase == 6 || phase == 6) {
                                ObjectManager.strikeVelocity.x = 1228800;
                                activeUnit.frame = 22;
                                activeUnit.lifeTime--;
                                activeUnit.tickSmoke((byte) 1);
                            }

                            if (activeUnit.lifeTime >= 0 && turnTimeLeft >= 2) {
                                break;
                            }
                            activeUnit.setState(6);
                            config.units[currentTeam].selectWeapon();
                            state = 2;
                            return;

                        case 1:
                            config.units[currentTeam].selectWeapon();
                            return;

                        case 7:
                        case 8:
                        case 9:
                        case 14:
                        case 15:
                        case 17:
                        case 18:
                        case 19:
                        case 26:
                        case 38:
                        case 39:
                        case 40:
                        case 43:
                        case 45:
                            if ((phase == 4 || phase == 4) && (config.units[currentTeam].currentWorm.flags & 2) == 2) {
                                activeUnit = config.units[currentTeam].currentWorm;
                                config.units[currentTeam].currentWorm.flags |= 1;
                                config.units[currentTeam].currentWorm.setState(1);
                                if (config.loadedFlag) {
                                    config.startup.restartCue(9);
                                }
                            }
                            if (phase != 6 && phase != 6 || (config.units[currentTeam].currentWorm.flags & 2) != 2) {
                                break;
                            }
                            activeUnit = config.units[currentTeam].currentWorm;
                            config.units[currentTeam].currentWorm.flags &= -2;
                            config.units[currentTeam].currentWorm.setState(1);
                            return;

                        default:
                            return;
                    }
                }
                break;

            // Aim between shots of a multi-shot item, 2 degrees per call with the same item limits
            // as state 2, plus facing control with keys 4/6.
            case 9:
                if (phase == 2 || phase == 2) {
                    activeUnit = config.units[currentTeam].currentWorm;
                    aimAngle += 2;
                    switch (config.units[currentTeam].currentWeapon) {
                        case 4:
                            if (aimAngle > 90) {
                                aimAngle = 90;
                            }
                            break;
                        case 13:
                            if (aimAngle > 45) {
                                aimAngle = 45;
                            }
                            break;
                        case 24:
                            break;
                        case 44:
                            aimAngle = 0;
                            break;
                        default:
                            if (aimAngle > 90) {
                                aimAngle = 90;
                            }
                            break;
                    }
                }

                if (phase == 8 || phase == 8) {
                    activeUnit = config.units[currentTeam].currentWorm;
                    aimAngle -= 2;
                    switch (config.units[currentTeam].currentWeapon) {
                        case 4:
                            if (aimAngle < 0) {
                                aimAngle = 0;
                            }
                            break;
                        case 13:
                            if (aimAngle < -45) {
                                aimAngle = -45;
                            }
                            break;
                        case 24:
                            break;
                        case 44:
                            aimAngle = 0;
                            break;
                        default:
                            if (aimAngle < -90) {
                                aimAngle = -90;
                            }
                            break;
                    }
                }

                if (phase == 4 || phase == 4) {
                    activeUnit = config.units[currentTeam].currentWorm;
                    if ((config.units[currentTeam].currentWorm.flags & 2) == 2) {
                        config.units[currentTeam].currentWorm.flags |= 1;
                        config.units[currentTeam].currentWorm.setState(1);
                    }
                }

                if (phase != 6 && phase != 6) {
                    break;
                }
                activeUnit = config.units[currentTeam].currentWorm;
                if ((config.units[currentTeam].currentWorm.flags & 2) == 2) {
                    config.units[currentTeam].currentWorm.flags &= -2;
                    config.units[currentTeam].currentWorm.setState(1);
                    if (config.loadedFlag) {
                        config.startup.restartCue(9);
                        return;
                    }
                }
                break;

            case 10:
                return;

            case 11:
                return;

            case 12:
                return;

            case 13:
                return;

            // Moves the placement cursor 4 pixels per call, or 2 for items 43 and 45, kept within
            // x 10..758 and y 0..512; 40960, 3104768 and 2097152 are 10, 758 and 512 shifted left
            // by 12.
            case 14: {
                int step = 4;

                if (config.units[currentTeam].currentWeapon == 43 || config.units[currentTeam].currentWeapon == 45) {
                    step = 2;
                }

                if (phase == 2 || phase == 2) {
                    activeUnit.body.position.y = activeUnit.body.position.y - (step << 12);
                    if (activeUnit.body.position.y >> 12 < 0) {
                        activeUnit.body.position.y = 0;
                    }
                }

                if (phase == 8 || phase == 8) {
                    activeUnit.body.position.y = activeUnit.body.position.y + (step << 12);
                    if (activeUnit.body.position.y >> 12 > 512) {
                        activeUnit.body.position.y = 2097152;
                    }
                }

                if (phase == 4 || phase == 4) {
                    activeUnit.body.position.x = activeUnit.body.position.x - (step << 12);
                    if (activeUnit.body.position.x >> 12 < 10) {
                        activeUnit.body.position.x = 40960;
                    }
                }

                if (phase != 6 && phase != 6) {
                    break;
                }
                activeUnit.body.position.x = activeUnit.body.position.x + (step << 12);
                if (activeUnit.body.position.x >> 12 > 758) {
                    activeUnit.body.position.x = 3104768;
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Moves the free camera cursor 8 pixels per call within 0..768 by 0..512 and switches the
     * camera to it; it does nothing while specialShot is set.
     */
    private void moveCursor() {
        if (!explosionPending) {
            if (phase == 2 || phase == 2) {
                cursorY -= 8;
                if (cursorY < 0) {
                    cursorY = 0;
                }
                aimVisible = true;
            }

            if (phase == 8 || phase == 8) {
                cursorY += 8;
                if (cursorY > 512) {
                    cursorY = 512;
                }
                aimVisible = true;
            }

            if (phase == 4 || phase == 4) {
                cursorX -= 8;
                if (cursorX < 0) {
                    cursorX = 0;
                }
                aimVisible = true;
            }

            if (phase == 6 || phase == 6) {
                cursorX += 8;
                if (cursorX > 768) {
                    cursorX = 768;
                }
                aimVisible = true;
            }
        }
    }

    /**
     * Runs at most once per 100 ms of wall-clock time, whatever the frame rate, and changes
     * nothing but the tick time while Display2.running is set. Each tick counts down the message,
     * intro frame, key windows and input lock, and every tenth tick runs the turn and match
     * clocks.
     */
    private void tickTimers() {
        if (System.currentTimeMillis() - lastFrameMillis >= 100L) {
            lastFrameMillis = System.currentTimeMillis();

            if (!GameCanvas.paused) {
                if (message != null && --messageTicks <= 0) {
                    message = null;
                    messageTicks = 0;
                }

                if (state == 17 && ++flashFrame > 3) {
                    flashFrame = 3;
                }

                // flashTimer++ >= 6 first holds on the seventh tick, which closes the key-13
                // window.
                if (flashActive && flashTimer++ >= 6) {
                    flashActive = false;
                }

                // When key 12 was pressed only once, the third tick performs the single-press
                // launch: speed 120 at angle 130 or 50 depending on flag bit 1.
                if (chargeToggled && chargeToggleTimer++ >= 2) {
                    config.units[currentTeam].currentWorm.flags &= -3;
                    config.units[currentTeam].currentWorm.setState(2);

                    if ((config.units[currentTeam].currentWorm.flags & 1) == 1) {
                        config.units[currentTeam].currentWorm.setVelocity(491520, 532480);
                    } else {
                        config.units[currentTeam].currentWorm.setVelocity(491520, 204800);
                    }
                    chargeToggled = false;
                }

                // once per second
                if (++tickCounter >= 10) {
                    tickCounter = 0;

                    // The turn clock runs only in human action states 2, 5, 8, 9 and 14; at zero
                    // it sets timeUp and resets the team if a placement item was selected.
                    switch (state) {
                        case 2:
                        case 5:
                        case 8:
                        case 9:
                        case 14:
                            if (--turnTimeLeft <= 0) {
                                turnTimeLeft = 0;
                                timeUp = true;

                                switch (config.units[currentTeam].currentWeapon) {
                                    case 2:
                                    case 9:
                                    case 11:
                                    case 28:
                                    case 29:
                                    case 30:
                                    case 31:
                                    case 32:
                                    case 34:
                                    case 43:
                                    case 45:
                                        config.units[currentTeam].selectWeapon();
                                        break;

                                    default:
                                        break;
                                }
                            }

                            // Outside the plain mode matchTimeLeft is refilled to its full length
                            // each second, so it never runs out there.
                            if (!config.challengeMode && !config.hardMode && !config.missionMode && !config.tutorial) {
                                matchTimeLeft--;
                                break;
                            }
                            matchTimeLeft = getMatchDuration();
                            break;

                        default:
                            break;
                    }
                }

                // Item 45 never keeps the input lock.
                switch (config.units[currentTeam].currentWeapon) {
                    case 45:
                        pauseTimer = 0;
                        inputLocked = false;
                        break;

                    default:
                        break;
                }

                // The lock lasts 30 ticks, about three seconds.
                if (inputLocked) {
                    if (++pauseTimer >= 30) {
                        pauseTimer = 0;
                        inputLocked = false;
                    }

                    // On the tenth locked tick, about one second in, playDamageSound may drop a
                    // unit, except while item 26 is selected.
                    if (pauseTimer == 10 && objects.allSettled() && config.units[currentTeam].currentWeapon != 26) {
                        playDamageSound();
                    }
                }
            }
        }
    }

    /**
     * Only in the plain mode, and not in the demo build, may drop a random unit on open ground: it
     * tries up to 100 random even positions for a spot where Level.isSolid is true and the level
     * bits are clear both there and 20 pixels higher, then adds a type-7, type-6 or type-8 unit
     * with a type-9 unit a few pixels below it.
     */
    private void playDamageSound() {
        if (!config.tutorial && !config.missionMode && !config.challengeMode) {
            if (GameCanvas.mode.equals("demo")) {
                return;
            }

            // A random 0 lets the drop go ahead; any other value skips it this time.
            if (config.randomRange(0, 1) != 0) {
                return;
            }

            boolean flag = false;
            int xp = 0;
            int yp = 0;
            int count = 0;

            // look for a free spot with free space above it
            while (!flag && count < 100) {
                count++;
                xp = config.randomRange(80, 688);
                yp = config.randomRange(20, 364);

                if (xp % 2 == 1) {
                    xp++;
                }

                if (yp % 2 == 1) {
                    yp++;
                }

                // Level.pixels keeps one bit per 2 by 2 pixel block, 32 to an int: x 100 gives
                // block 50, int column 1, bit 18; y 200 gives row 100, and the row 20 pixels
                // higher is 90.
                int row = yp >> 1;
                int rowAbove = yp - 20 >> 1;
                int column = (xp >> 1) / 32;
                int bit = (xp >> 1) - 32 * column;

                if (Landscape.validCell(column, row, bit) && (Landscape.solidBits[row][column] & 1 << bit) != 1 << bit
                        && Landscape.validCell(column, rowAbove, bit) && (Landscape.solidBits[rowAbove][column] & 1 << bit) != 1 << bit
                        && yp < Landscape.baseY - 4) {
                    flag = true;
                }
            }

            if (flag) {
                // type chooses the kind: below 2 a weighted pick from trapTypes as type 7, below 9
                // a weighted pick from spawnTypes as type 6, otherwise a type-8 unit.
                byte type = (byte) config.randomRange(0, 9);

                Worm unit;
                Worm spring;
                if (type < 2) {
                    byte fixedTrapType;
                    if ((fixedTrapType = pickWeightedType(trapTypes)) < 0) {
                        return;
                    }

                    unit = new Worm(display, config, 7, xp, yp - 20, 0, fixedTrapType);
                    spring = new Worm(display, config, 9, xp, yp - 20 + 8, 0, (byte) 0);
                    if (config.loadedFlag) {
                        config.startup.playCue(19);
                    }
                } else if (type < 9) {
                    byte newItemIndex;
                    if ((newItemIndex = pickWeightedType(spawnTypes)) < 0) {
                        return;
                    }

                    // Items 28 to 34 are not dropped while config.hasItemsLeft is false, matching
                    // how drawInventory empties them.
                    if (!config.firstRun && (newItemIndex == 28 || newItemIndex == 29 || newItemIndex == 30 || newItemIndex == 31 || newItemIndex == 32 || newItemIndex == 33 || newItemIndex == 34)) {
                        return;
                    }

                    unit = new Worm(display, config, 6, xp, yp - 20, 0, newItemIndex);
                    spring = new Worm(display, config, 9, xp, yp - 20 + 6, 0, (byte) 0);
                    if (config.loadedFlag) {
                        config.startup.playCue(19);
                    }
                } else {
                    unit = new Worm(display, config, 8, xp, yp - 20, 0, (byte) 0);
                    spring = new Worm(display, config, 9, xp, yp - 20 + 8, 0, (byte) 0);

                    if (config.loadedFlag) {
                        config.startup.playCue(19);
                    }
                }
                objects.add(unit);
                objects.add(spring);
                // The camera then follows the dropped unit.
                activeUnit = unit;
            }
            return;
        }
    }

    /**
     * Picks one id from ai weighted by itemInfo[...][2]: the 0..1000 range is cut into bands of
     * weight * (1000 / total). With weights 2, 3 and 5 the step is 100 and the bands end at 200,
     * 500 and 1000, so a roll of 350 picks the second id. Bands are open at both ends, so a roll
     * on a boundary returns -1, as does a total weight of 0, and callers then skip the drop.
     */
    private byte pickWeightedType(byte[] ai) {
        int weight = 0;
        for (int i = 0; i < ai.length; ++i) {
            weight += config.teamFlags[config.mapKeyCode((int) ai[i])][2];
        }

        if (weight == 0) {
            return -1;
        }
        int value = 1000 / weight;
        int base = 0;
        byte b = -1;
        int rand = config.randomRange(0, 1000);

        for (int i = 0; i < ai.length; ++i) {
            if (rand > base && rand < base + config.teamFlags[config.mapKeyCode((int) ai[i])][2] * value) {
                b = ai[i];
                break;
            }
            base += config.teamFlags[config.mapKeyCode((int) ai[i])][2] * value;
        }
        return b;
    }

    /**
     * Starts the next single-mode turn, always for team 0: it resets per-turn flags, stops a unit
     * in mode 1, then applies the same result checks as decideTurnEnd's single-mode branch, except
     * that an open turn goes to state 16 to wait for a key.
     */
    private void startPlayerTurn() {
        currentTeam = 0;
        fireCount = 0;
        timeUp = false;
        aimVisible = false;
        explosionPending = false;
        config.units[currentTeam].ready = false;
        config.units[currentTeam].selectWeapon();
        config.units[currentTeam].nextWorm();
        if (config.units[currentTeam].currentWorm.phase == 1) {
            config.units[currentTeam].currentWorm.setState(0);
            config.units[currentTeam].currentWorm.body.velocity.x = 0;
        }

        if (config.cursorIndex == 1) {
            config.frameCounts[config.lastTarget] = turnTimeLeft;
        }

        if (config.bitmask < 5 && config.frameCounts[config.lastTarget] != -1) {
            config.frameCounts[config.lastTarget] = -2;
            state = 10;
            turnResult = 3;
            return;
        }

        if ((config.units[currentTeam].currentWorm.flags & 0x800) != 2048
                && (config.units[currentTeam].currentWorm.flags & 0x1000) != 4096
                && (config.units[currentTeam].currentWorm.flags & 8) != 8
                && config.units[currentTeam].currentWorm.health >= 100) {
            if (turnTimeLeft <= 0) {
                config.frameCounts[config.lastTarget] = -2;
                state = 10;
                turnResult = 3;
                return;
            }
            if (config.frameCounts[config.lastTarget] != -1) {
                state = 10;
                turnResult = 2;
                return;
            }
            timeoutPending = true;
            state = 16;
            return;
        }

        config.frameCounts[config.lastTarget] = -2;
        state = 10;
        turnResult = 3;
    }

    /**
     * Ends the current turn and picks the next team: it resets per-turn flags, rolls new wind,
     * removes units that are gone, then either ends the level through state 10 or finds the next
     * team allowed to play and starts its turn. Every team's endTurn runs afterwards.
     */
    private void nextTurn() {
        int groupCount = 0;
        boolean flag = false;
        int index = currentTeam;
        boolean attempts = false;

        config.spaceThemeFlag = false;
        config.timerPaused = false;
        config.level.selectCamera();
        config.units[currentTeam].shotFlag = false;
        config.shotInput = false;
        // One more turn toward unlocking items; drawInventory and chooseAiShot divide it by
        // teamCount.
        config.unlockProgress++;
        config.units[currentTeam].selectWeapon();
        // Wind is a random 0..280 either way in 12-bit units; versus match 6 always has +280
        // (1146880) and match 5 none.
        if (config.tutorial) {
            if (config.unitsVariant == 6) {
                ObjectManager.wind.x = 1146880;
            } else if (config.unitsVariant == 5) {
                ObjectManager.wind.x = 0;
            } else {
                ObjectManager.wind.x = config.randomRange(0, 280) << 12;
                if (config.randomRange(0, 1) == 0) {
                    ObjectManager.wind.x = -ObjectManager.wind.x;
                }
            }
        } else {
            ObjectManager.wind.x = config.randomRange(0, 280) << 12;
            if (config.randomRange(0, 1) == 0) {
                ObjectManager.wind.x = -ObjectManager.wind.x;
            }
        }
        fireCount = 0;
        turnTimeLeft = getTurnDuration();
        timeUp = false;
        // A first unit still in mode 1 is stopped with action 0 and no horizontal speed.
        if (config.units[currentTeam].currentWorm.phase == 1) {
            config.units[currentTeam].currentWorm.setState(0);
            config.units[currentTeam].currentWorm.body.velocity.x = 0;
        }

        aimVisible = false;
        explosionPending = false;

        // Same removal rule as decideTurnEnd: each unit that is gone is removed once and lowers
        // its team's score by one.
        for (int t = 0; t < config.turnCounter; t++) {
            int removed = 0;

            for (int u = 0; u < config.units[t].worms.size(); u++) {
                Worm unit = (Worm) config.units[t].worms.elementAt(u);
                if (((unit.flags & 0x800) == 2048 || (unit.flags & 8) == 8 || unit.health <= 0)
                        && (unit.flags & 0x1000) != 4096) {
                    unit.flags |= 0x1000;
                    config.units[t].releaseSlot(u);
                    ++removed;
                }
            }

            config.units[t].wormTotal -= removed;
        }

        for (int t = 0; t < config.turnCounter; t++) {
            config.units[t].active = config.units[t].isSideUnique();
        }

        // groupCount is the number of teams with at least one unit in their mask.
        for (int t = 0; t < config.turnCounter; t++) {
            for (int u = 0; u < config.units[t].worms.size(); u++) {
                if ((config.units[t].wormMask & 1 << u) == 1 << u) {
                    ++groupCount;
                    break;
                }
            }
        }

        // As in decideTurnEnd, demo or cpu play with team 0 out of score ends with outcome 3.
        if (!config.hardMode && !config.missionMode || config.units[0].wormTotal >= 1) {
            if (groupCount == 1) {
                state = 10;
                turnResult = 2;
                return;
            }

            if (groupCount == 0) {
                state = 10;
                turnResult = 1;
                return;
            }

            // pick the next team that has not played yet this round
            while (!flag) {
                index++;
                if (index == config.turnCounter) {
                    index = 0;
                }

                int played = 0;
                for (int t = 0; t < config.turnCounter; t++) {
                    if (config.units[t].ready) {
                        played++;
                    }
                }

                if (played == config.turnCounter) {
                    for (int t = 0; t < config.turnCounter; t++) {
                        config.units[t].ready = false;
                    }
                }

                if (index == currentTeam) {
                    if (attempts) {
                        state = 10;
                        turnResult = 2;
                        return;
                    }
                    attempts = true;

                    for (int t = 0; t < config.turnCounter; t++) {
                        config.units[t].ready = false;
                    }
                }

                // The && binds first: a team is skipped when it has played and is inactive, when
                // its score is 0 or less, or when it shares the current team's index.
                if (config.units[index].ready && !config.units[index].active || config.units[index].wormTotal <= 0
                        || config.units[index].side == config.units[currentTeam].side) {
                    continue;
                }

                currentTeam = index;
                config.units[currentTeam].ready = true;
                config.units[currentTeam].nextWorm();

                // Computer teams begin with intro state 17; human teams wait in state 16 with the
                // timer hidden.
                if (config.units[currentTeam].isSpecialSide) {
                    enterLevelIntro();
                } else {
                    timeoutPending = true;
                    state = 16;
                }
                flag = true;
            }

            for (int t = 0; t < config.turnCounter; t++) {
                config.units[t].updateTotalHealth();
            }
            return;
        }

        state = 10;
        turnResult = 3;
    }

    /**
     * For aimable items, while the first unit is in mode 0, draws config.aimImage 40 pixels
     * (163840) out from the unit along the current aim, offset 4 pixels from its screen position.
     */
    private void drawItemIcon(Graphics g) {
        if (config.units[currentTeam].currentWorm.phase != 0) {
            return;
        }

        switch (config.units[currentTeam].currentWeapon) {
            case 4:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 24:
            case 26:
                g.drawImage(config.aimCursor,
                        config.units[currentTeam].currentWorm.screenX + 4
                        + (FixedMath.multiply(163840, FixedMath.cos(FixedMath.multiply((getAimAngle() << 12) / 360 * 2, config.piFixed))) >> 12),
                        config.units[currentTeam].currentWorm.screenY + 4
                        + (FixedMath.multiply(163840, -FixedMath.sin(FixedMath.multiply((getAimAngle() << 12) / 360 * 2, config.piFixed))) >> 12), 20);
                return;

            default:
                return;
        }
    }

    /**
     * Moves unit ja i pixels along the current aim, using the same degree conversion as
     * drawItemIcon; fireWeapon passes 15 for a released shot and 40 for a fully charged one.
     */
    private void applyAim(Worm ja, int i) {
        int angle = getAimAngle() << 12;
        int f = (angle / 360) * 2;
        angle = FixedMath.multiply(f, config.piFixed);

        int dist = i << 12;
        int xpos = FixedMath.multiply(dist, FixedMath.cos(angle));
        int ypos = FixedMath.multiply(dist, -FixedMath.sin(angle));
        ja.body.position.x = ja.body.position.x + xpos;
        ja.body.position.y = ja.body.position.y + ypos;
    }

    /**
     * Turns aimAngle into 0..359 and mirrors it about 90 degrees when flag bit 1 is set on the
     * first unit: 30 stays 30 or becomes 150, and -30 becomes 330, or 210 when mirrored.
     */
    private int getAimAngle() {
        int angle;

        if (aimAngle < 0) {
            angle = 360 + aimAngle;
        } else {
            angle = aimAngle;
        }

        if ((config.units[currentTeam].currentWorm.flags & 1) == 1) {
            if (angle < 180) {
                angle = 180 - angle;
            } else {
                angle = 180 + (360 - angle);
            }
        }
        return angle;
    }

    /**
     * Maps an absolute angle back to -90..90 as measured from the nearer side: 150 gives 30, 210
     * gives -30 and 300 gives -60; 360 or more is treated as 0, and negative input also gives 0.
     */
    private static int normalizeAngle(int value) {
        int normal = 0;

        if (value >= 360) {
            value = 0;
        }

        if (value >= 0 && value <= 90) {
            normal = value;
        }

        if (value > 90 && value <= 180) {
            normal = FixedMath.abs(value - 180);
        }

        if (value > 180 && value <= 270) {
            normal = -(value - 180);
        }

        if (value > 270 && value <= 359) {
            normal = value - 360;
        }

        return normal;
    }

    /**
     * Called on each onKeyHeld in state 6 for charged items. While lastKeyAction is 5 it adds 10
     * to chargePower; a release fires at the power reached, and reaching 400 fires at 400 even if
     * the key is still held. Weapon 29 starts at 400, so it always fires at full power. Each shot
     * starts 12 pixels above the shooter with speed chargePower along getAimAngle and moves to
     * state 7.
     */
    private void fireWeapon(int weaponId) {
        if (weaponId == 29) {
            chargePower = 400;
        }

        if (phase != 5 && phase != 5) {
            if (config.loadedFlag) {
                config.startup.stopAll();
                if (weaponId != 13 && weaponId != 20 && weaponId != 29) {
                    config.startup.restartCue(14);
                } else {
                    config.startup.restartCue(1);
                }
            }

            Worm unit;
            activeUnit = unit = new Worm(display, config, weaponId, config.units[currentTeam].currentWorm.body.position.x >> 12,
                    (config.units[currentTeam].currentWorm.body.position.y >> 12) - 12, 0, (byte) 0);

            // Only types 13, 20 and 29 are moved out along the aim before launch.
            if (weaponId == 13 || weaponId == 20 || weaponId == 29) {
                applyAim(unit, 15);
            }

            unit.setVelocity(chargePower << 12, getAimAngle() << 12);
            objects.add(unit);
            state = 7;
            fireCount++;
        } else {
            // fire key held: charge up
            chargePower += 10;

            if (weaponId != 29 && config.loadedFlag && chargeSoundPlayed == 0) {
                chargeSoundPlayed = 1;
                config.startup.restartCue(0);
            }

            if (chargePower >= 400) {
                if (config.loadedFlag) {
                    config.startup.stopAll();
                    if (weaponId != 13 && weaponId != 20 && weaponId != 29) {
                        config.startup.restartCue(14);
                    } else {
                        config.startup.restartCue(1);
                    }
                }

                chargePower = 400;
                Worm unit;
                activeUnit = unit = new Worm(display, config, weaponId, config.units[currentTeam].currentWorm.body.position.x >> 12,
                        (config.units[currentTeam].currentWorm.body.position.y >> 12) - 12, 0, (byte) 0);

                if (weaponId == 13 || weaponId == 20 || weaponId == 29) {
                    applyAim(unit, 40);
                }

                unit.setVelocity(chargePower << 12, getAimAngle() << 12);
                objects.add(unit);
                state = 7;
                fireCount++;
                return;
            }
        }
    }

    /**
     * Plays the damage popup for the first unit in any team mask with a sprite and nonzero
     * pendingDamage, returning false while one is showing and true when none remains.
     * damageStartMillis selects the phase: the first call updates the HUD totals and refreshes the
     * unit with the damage applied, the next 2000 ms float the number from 13 to 60 pixels above
     * the unit, and the call after that commits it, hitting the unit with action 4 at value 0 or
     * less.
     */
    private boolean showDamage(Graphics g) {
        for (int team = 0; team < config.turnCounter; team++) {
            for (int go = 0; go < config.units[team].worms.size(); go++) {
                Worm unit;
                if ((config.units[team].wormMask & 1 << go) == 1 << go
                        && (unit = (Worm) config.units[team].worms.elementAt(go)).sprite != null && unit.pendingDamage != 0) {
                    activeUnit = unit;
                    aimVisible = false;

                    if (damageStartMillis == 0L) {
                        damageStartMillis = System.currentTimeMillis();
                        applyScoreDelta(unit, team);
                        // value is temporarily changed by the damage, clamped at 0, for update(),
                        // and pendingDamage is then subtracted again before the popup runs.
                        unit.health += unit.pendingDamage;

                        if (unit.health < 0) {
                            unit.health = 0;
                        }
                        unit.buildLabels();
                        unit.health -= unit.pendingDamage;
                    } else if (System.currentTimeMillis() - damageStartMillis <= 2000L) {
                        int width;
                        if (unit.pendingDamage > 0) {
                            width = config.smallFontSolid.textWidth(new StringBuffer().append("").append(unit.pendingDamage).toString());
                        } else {
                            width = config.smallFontSolid.textWidth(new StringBuffer().append("").append(unit.pendingDamage).toString());
                        }

                        int ypos = config.interpolate(System.currentTimeMillis(), damageStartMillis, 2000, unit.screenY - 13, unit.screenY - 60);

                        if (unit.pendingDamage > 0) {
                            config.drawLabel(g, unit.screenX + (unit.sprite.cellWidth >> 1) - (width >> 1) - 4, ypos,
                                    new StringBuffer().append("").append(unit.pendingDamage).toString(), 16777215, false);
                        } else {
                            config.drawLabel(g, unit.screenX + (unit.sprite.cellWidth >> 1) - (width >> 1) - 4, ypos,
                                    new StringBuffer().append("").append(unit.pendingDamage).toString(), 16777215, false);
                        }
                    } else {
                        unit.health += unit.pendingDamage;
                        if (unit.health <= 0) {
                            unit.setState(4);
                        }
                        unit.pendingDamage = 0;
                        damageStartMillis = 0L;
                    }
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Moves the HUD total of the unit's team index by its damage, but never by more than the unit
     * has: value 30 with damage -50 lowers it by 30, value 80 with -50 lowers it by 50; positive
     * damage raises it.
     */
    public final void applyScoreDelta(Worm unit, int team) {
        for (int i = 0; i < teamScores.length; i++) {
            if (teamScores[i][1] == config.units[team].side) {
                if (unit.health + unit.pendingDamage <= 0) {
                    teamScores[i][0] -= unit.health;
                } else {
                    teamScores[i][0] += unit.pendingDamage;
                }
            }
        }
    }

    /**
     * Places count units of the given type on open ground, trying up to 100 random even positions
     * for each. A position qualifies when Level.isSolid holds, its bit is clear, the bit below is
     * set, the rows above are clear for 4 rows (32 for type 21) and stay inside the level, and
     * objects.canSpawn agrees; a unit that finds no spot is skipped.
     */
    private void scatterUnits(int count, int type) {
        for (int j = 0; j < count; j++) {
            boolean flag = false;
            int tries = 0;

            while (!flag && tries < 100) {
                ++tries;
                int xpos = config.randomRange(20, 748);
                int ypos = config.randomRange(20, 364);

                if (xpos % 2 == 1) {
                    ++xpos;
                }

                if (ypos % 2 == 1) {
                    ++ypos;
                }

                int row = ypos >> 1;
                int column = (xpos >> 1) / 32;
                int bit = (xpos >> 1) - 32 * column;

                // free spot standing on ground
                if (Landscape.validCell(column, row, bit) && (Landscape.solidBits[row][column] & 1 << bit) != 1 << bit
                        && (Landscape.solidBits[row + 1][column] & 1 << bit) == 1 << bit) {
                    int clearance = 4;

                    if (type == 21) {
                        clearance = 32;
                    }

                    boolean clear = true;

                    for (int k = 1; k < clearance; ++k) {
                        if (row - k >= 0) {
                            if ((Landscape.solidBits[row - k][column] & 1 << bit) == 1 << bit) {
                                clear = false;
                            }
                        } else {
                            clear = false;
                        }
                    }

                    if (clear && objects.isClear(xpos, ypos, type)) {
                        Worm ja = new Worm(display, config, type, xpos, ypos, 0, (byte) 0);
                        objects.add(ja);
                        flag = true;
                    }
                }
            }
        }
    }

    /**
     * Sets every remaining unit's pending damage so its value becomes one share: the average total
     * team value divided by that team's score, or 10 if the share is 0 or less. With totals 300
     * and 100 the average is 200, so in a team with score 2 a unit of value 150 gets -50 and one
     * of 60 gets +40. Teams with score 0 are skipped, but every team's endTurn runs.
     */
    private void enterBombState() {
        int value = 0;

        for (int i = 0; i < config.turnCounter; i++) {
            value += config.units[i].totalHealth;
        }

        int avg = value / config.turnCounter;

        for (int i = 0; i < config.turnCounter; i++) {
            if (config.units[i].wormTotal != 0) {
                int share = avg / config.units[i].wormTotal;

                for (int j = 0; j < config.units[i].worms.size(); ++j) {
                    if ((config.units[i].wormMask & 1 << j) == 1 << j) {
                        Worm unit = (Worm) config.units[i].worms.elementAt(j);

                        if (share <= 0) {
                            share = 10;
                        }

                        unit.pendingDamage = share - unit.health;
                    }
                }
            }
            config.units[i].updateTotalHealth();
        }
    }

    /**
     * Starts a computer turn in state 17 with the icon at frame 0, turning sound off for the turn
     * and recording that in config.teamsPaused so restoreMusic can turn it on again; in versus
     * mode the selection is forced to item 47.
     */
    private void enterLevelIntro() {
        if (config.tutorial) {
            config.units[currentTeam].currentWeapon = 47;
        }

        config.teamsPaused = false;

        // mute sound while the computer plays
        if (config.loadedFlag) {
            config.teamsPaused = true;
            config.loadedFlag = false;
        }

        state = 17;
        flashFrame = 0;
    }

    /**
     * Moves from intro state 17 to aiming state 18; paint calls it once flashFrame reaches 3.
     */
    private void enterLevelOutro() {
        state = 18;
    }

    /**
     * Turns sound back on only if enterLevelIntro turned it off and Display2.running is not set.
     */
    private void restoreMusic() {
        if (config.teamsPaused && !GameCanvas.paused) {
            config.loadedFlag = true;
        }
    }

    /**
     * Computer decision in state 18. With a target found, versus mode goes straight to state 15;
     * otherwise chooseAiShot's pick leads to state 29 to aim and fire. Without a shot, the unit
     * once per turn (shotFlag) tests a walk with testShot and goes to state 20 or 21 if it leads
     * anywhere; every other case goes to state 15, and sound is restored on every path.
     */
    private void updateAiming() {
        if (hasTargetInRange()) {
            if (config.tutorial) {
                state = 15;
                restoreMusic();
                return;
            }

            if (chooseAiShot()) {
                state = 29;
                restoreMusic();
            } else if (!config.units[currentTeam].shotFlag) {
                config.units[currentTeam].shotFlag = true;
                Worm unit = (Worm) config.units[currentTeam].worms.elementAt(config.units[currentTeam].currentIndex);
                byte direction;

                // aimPhase flips on each attempt, so successive attempts try opposite directions;
                // which comes first depends on which side of the unit the target lies.
                if (config.units[currentTeam].aimDir.body.position.x >> 12 < unit.body.position.x >> 12) {
                    if (config.units[currentTeam].aimPhase == 1) {
                        direction = 0;
                        config.units[currentTeam].aimPhase = 0;
                    } else {
                        direction = 1;
                        config.units[currentTeam].aimPhase = 1;
                    }
                } else if (config.units[currentTeam].aimPhase == 0) {
                    direction = 1;
                    config.units[currentTeam].aimPhase = 1;
                } else {
                    direction = 0;
                    config.units[currentTeam].aimPhase = 0;
                }

                if (testShot(unit, direction) == 1) {
                    if (direction == 1) {
                        state = 20;
                        restoreMusic();
                    } else {
                        state = 21;
                        restoreMusic();
                    }
                } else if (testShot(unit, (byte) (1 - direction)) == 1) {
                    if (direction == 0) {
                        state = 20;
                        restoreMusic();
                    } else {
                        state = 21;
                        restoreMusic();
                    }
                } else {
                    state = 15;
                    restoreMusic();
                }
            } else {
                state = 15;
                restoreMusic();
            }
        } else {
            state = 15;
        }
        restoreMusic();
    }

    /**
     * Finds the nearest unit of another team index within 1000 pixels of the current cursor unit,
     * skipping units with flag 0x1000 and, in cpu mode, units of computer teams; it stores the
     * unit in aimDir and its distance in targetDistance and returns whether one was found.
     */
    private boolean hasTargetInRange() {
        config.units[currentTeam].targetDistance = 1000;
        boolean found = false;
        Worm unit = (Worm) config.units[currentTeam].worms.elementAt(config.units[currentTeam].currentIndex);

        for (int team = 0; team < config.turnCounter; team++) {
            if (config.units[team].side != config.units[currentTeam].side
                    && (config.missionMode && !config.units[team].isSpecialSide || !config.missionMode)) {
                for (int go = 0; go < config.units[team].worms.size(); go++) {
                    Worm unit1 = (Worm) config.units[team].worms.elementAt(go);
                    int dis;

                    if ((unit1.flags & 0x1000) != 4096
                            && (dis = FixedMath.abs(Vec2.distance(unit.body.position, unit1.body.position) >> 12)) < config.units[currentTeam].targetDistance) {
                        config.units[currentTeam].targetDistance = dis;
                        found = true;
                        config.units[currentTeam].aimDir = unit1;
                    }
                }
            }
        }

        return found;
    }

    /**
     * Traces a probe built from config.sprites[0] with value 100 + 50 * shotBias, facing direction
     * f (1 sets flag bit 1 on both unit and probe), and stores the stopping point in the team's
     * landing; it returns 1 when that point differs from the unit's own x in whole pixels.
     */
    private byte testShot(Worm unit, byte f) {
        Worm unit1 = new Worm(display, config, config.teamNames[0], 0, unit.body.position.x >> 12, unit.body.position.y >> 12,
                100 + 50 * config.defaultRound, (byte) 0);
        unit1.name = unit.name;

        if (f == 1) {
            unit.flags |= 1;
            unit1.flags |= 1;
            unit1.setState(1);
            config.units[currentTeam].landing = traceProjectile(unit1, frameTime);
        } else {
            unit.flags &= -2;
            unit1.flags &= -2;
            unit1.setState(1);
            config.units[currentTeam].landing = traceProjectile(unit1, frameTime);
        }

        if (config.units[currentTeam].landing >> 12 != unit.body.position.x >> 12) {
            return 1;
        }
        return 0;
    }

    /**
     * Moves the unit at 30 units (122880) toward its facing under gravity until flag 8 is set by
     * collision flag 0x80 or 0x400000, vertical speed above 80 or 20 steps without horizontal
     * movement, restoring the last position each time; each round has value / gravity + 1
     * substeps. It returns the x where the unit stopped, or 0 if flag 0x800 was already set.
     */
    private int traceProjectile(Worm unit, int value) {
        int step = value;
        int xpos = unit.body.position.x;
        int landing = 0;

        while ((unit.flags & 0x800) != 2048) {
            int angle = step;

            if ((unit.flags & 1) == 1) {
                unit.body.velocity.x = -122880;
            } else {
                unit.body.velocity.x = 122880;
            }

            if ((unit.flags & 8) == 8) {
                unit.flags |= 0x800;
                return unit.body.position.x;
            }

            if ((unit.flags & 0x80) != 128) {
                int steps;
                if ((steps = (FixedMath.divide(angle, config.oneTenth) >> 12) + 1) != 0) {
                    angle = FixedMath.divide(angle, steps << 12);
                }

                for (int ix = 0; ix < steps; ++ix) {
                    unit.body.clearForce();

                    if ((unit.flags & 0x40) != 64) {
                        unit.body.addForce(ObjectManager.gravity);
                    }

                    if (unit.body.position.x == xpos) {
                        ++landing;
                    }

                    xpos = unit.body.position.x;
                    int ypos = unit.body.position.y;
                    unit.body.integrate(unit, angle);

                    if ((unit.flags & 0x80) == 128) {
                        unit.body.position.x = xpos;
                        unit.body.position.y = ypos;
                        unit.flags |= 8;
                        break;
                    }

                    if (unit.body.velocity.y >> 12 > 80) {
                        unit.body.position.x = xpos;
                        unit.body.position.y = ypos;
                        unit.flags |= 8;
                        break;
                    }

                    if (unit.body.position.x >> 12 == xpos >> 12 && unit.body.position.y >> 12 == ypos >> 12
                            && (unit.flags & 0x400000) == 4194304) {
                        unit.body.position.x = xpos;
                        unit.body.position.y = ypos;
                        unit.flags |= 8;
                        break;
                    }

                    if ((unit.flags & 0x400000) == 4194304) {
                        unit.body.position.x = xpos;
                        unit.body.position.y = ypos;
                        unit.flags |= 8;
                        break;
                    }

                    if (landing >= 20) {
                        unit.body.position.x = xpos;
                        unit.body.position.y = ypos;
                        unit.flags |= 8;
                        break;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Searches the current team's usable items for a shot at aimDir by simulating launches with
     * simulateFlight, writing aimAngle, aimPower, shotTime and selected into the team, and returns
     * whether a shot was chosen. distance holds the priority of the current pick (25, 30, 31, 34
     * or 100); a later item only replaces it with a priority at least as high and, where
     * simulated, a landing closer to the target than previousDist.
     */
    private boolean chooseAiShot() {
        boolean f = false;
        int distance = -1;
        int orgdist = 0;
        int previousDist = 1000;
        Worm unit = (Worm) config.units[currentTeam].worms.elementAt(config.units[currentTeam].currentIndex);
        int power = 0;
        int weapon = 0;

        // The full search runs unless exactly one shot was fired this turn; then the follow-up at
        // the end aims item 26 at the target.
        if (fireCount != 1) {
            for (byte weaponId = 0; weaponId < 49; ++weaponId) {
                // An item is usable with a nonzero count once unlockProgress / teamCount reaches
                // its itemInfo[...][1].
                if ((config.units[currentTeam].weaponCounts[weaponId] < 0 || config.units[currentTeam].weaponCounts[weaponId] > 0)
                        && config.unlockProgress / config.turnCounter >= config.teamFlags[config.mapKeyCode((int) weaponId)][1]) {
                    switch (weaponId) {
                        // Item 7, for targets farther than 40: tries 32 angles 5 degrees apart,
                        // from 0 up to 155 when the target lies at higher x or from 180 down to 25
                        // otherwise, each at powers 400 down to 50 in steps of 50, keeping
                        // landings within 100 pixels of the target and over 100 from the shooter.
                        case 7: {
                            orgdist = 25;
                            if (distance > 25 || config.units[currentTeam].targetDistance <= 40) {
                                break;
                            }

                            if (unit.body.position.x <= config.units[currentTeam].aimDir.body.position.x) {
                                unit.flags &= -2;
                                weapon = -5;
                            } else {
                                unit.flags |= 1;
                                weapon = 185;
                            }

                            Worm ja = new Worm(display, config, 13, unit.body.position.x >> 12, (unit.body.position.y >> 12) - 12, 0, (byte) 0);

                            for (int index = 0; index < 32; index++) {
                                if ((unit.flags & 1) == 1) {
                                    weapon -= 5;
                                } else {
                                    weapon += 5;
                                }

                                // Each trial resets the probe to 12 pixels above the shooter
                                // (49152) and clears flags 4, 8, 0x80 and 0x800 so simulateFlight
                                // starts afresh.
                                for (power = 400; power > 0; power -= 50) {
                                    ja.setVelocity(power << 12, weapon << 12);
                                    ja.body.position.x = unit.body.position.x;
                                    ja.body.position.y = unit.body.position.y - 49152;
                                    ja.flags &= -5;
                                    ja.flags &= -9;
                                    ja.flags &= -129;
                                    ja.flags &= -2049;
                                    simulateFlight(ja, frameTime);

                                    int dist;
                                    if ((dist = FixedMath.abs(Vec2.distance(ja.body.position, config.units[currentTeam].aimDir.body.position) >> 12)) < previousDist
                                            && dist < 100
                                            && FixedMath.abs(Vec2.distance(ja.body.position, unit.body.position) >> 12) > 100
                                            && 25 >= distance) {
                                        distance = 25;
                                        previousDist = dist;
                                        config.units[currentTeam].aimAngle = weapon;
                                        config.units[currentTeam].aimPower = power;
                                        config.units[currentTeam].shotTime = 3000;
                                        config.units[currentTeam].currentWeapon = weaponId;
                                        f = true;

                                        if (weapon > 90 && weapon <= 270) {
                                            unit.flags |= 1;
                                        } else {
                                            unit.flags &= -2;
                                        }

                                        // A landing within 32 pixels ends both loops at once:
                                        // index is set to the outer limit and the inner loop
                                        // breaks.
                                        if (previousDist <= 32) {
                                            power = 350;
                                            index = 32;
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        }

                        // Item 14, also for targets farther than 40: 16 angles and powers 400 to
                        // 20 in steps of 20, needing a landing within 40 of the target and over 80
                        // from the shooter; shotTime is the simulated flight clamped to
                        // 100..10000, and the item used is picked at random from 14 to 18 with 16
                        // replaced by 15.
                        case 14: {
                            if (weaponId == 14) {
                                orgdist = 30;
                            }

                            if (distance > orgdist || config.units[currentTeam].targetDistance <= 40) {
                                break;
                            }

                            if (unit.body.position.x <= config.units[currentTeam].aimDir.body.position.x) {
                                unit.flags &= -2;
                                weapon = -5;
                            } else {
                                unit.flags |= 1;
                                weapon = 185;
                            }
                            Worm ja = new Worm(display, config, 14, unit.body.position.x >> 12, (unit.body.position.y >> 12) - 12, 0, (byte) 0);

                            for (int index = 0; index < 16; index++) {
                                if ((unit.flags & 1) == 1) {
                                    weapon -= 5;
                                } else {
                                    weapon += 5;
                                }

                                for (power = 400; power > 0; power -= 20) {
                                    ja.setVelocity(power << 12, weapon << 12);
                                    ja.body.position.x = unit.body.position.x;
                                    ja.body.position.y = unit.body.position.y - 49152;
                                    ja.flags &= -5;
                                    ja.flags &= -9;
                                    ja.flags &= -129;
                                    ja.flags &= -2049;
                                    int flightTime = simulateFlight(ja, frameTime);

                                    int dist;
                                    if ((dist = FixedMath.abs(Vec2.distance(ja.body.position, config.units[currentTeam].aimDir.body.position) >> 12)) < previousDist
                                            && dist <= 40
                                            && FixedMath.abs(Vec2.distance(ja.body.position, unit.body.position) >> 12) > 80
                                            && orgdist >= distance) {
                                        distance = orgdist;
                                        previousDist = dist;
                                        config.units[currentTeam].aimAngle = weapon;
                                        config.units[currentTeam].aimPower = power;
                                        config.units[currentTeam].shotTime = flightTime;

                                        if (config.units[currentTeam].shotTime < 100) {
                                            config.units[currentTeam].shotTime = 100;
                                        }

                                        if (config.units[currentTeam].shotTime > 10000) {
                                            config.units[currentTeam].shotTime = 10000;
                                        }

                                        config.units[currentTeam].currentWeapon = (byte) config.randomRange(14, 18);
                                        if (config.units[currentTeam].currentWeapon == 16) {
                                            config.units[currentTeam].currentWeapon = 15;
                                        }
                                        f = true;

                                        if (previousDist <= 32) {
                                            power = 350;
                                            index = 16;
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        }

                        // Item 21 needs no simulation: it is chosen for targets within 20 pixels,
                        // with aim 0 and the unit turned toward the target.
                        case 21:
                            orgdist = 100;
                            if (distance > 100 || config.units[currentTeam].targetDistance > 20) {
                                break;
                            }

                            if (unit.body.position.x <= config.units[currentTeam].aimDir.body.position.x) {
                                unit.flags &= -2;
                            } else {
                                unit.flags |= 1;
                            }

                            distance = 100;
                            config.units[currentTeam].aimAngle = 0;
                            config.units[currentTeam].aimPower = power;
                            config.units[currentTeam].shotTime = 3000;
                            config.units[currentTeam].currentWeapon = weaponId;
                            f = true;
                            break;

                        // Item 26 aims straight at a point 10 units (40960) beyond the target in y
                        // at power 200 and is accepted if the landing is over 40 pixels from the
                        // shooter.
                        case 26: {
                            explosionPending = true;
                            orgdist = 31;

                            if (distance > 31) {
                                break;
                            }

                            Worm ja1 = new Worm(display, config, 1, unit.body.position.x >> 12, (unit.body.position.y >> 12) - 12, 0, (byte) 0);
                            Vec2 b = new Vec2(config.units[currentTeam].aimDir.body.position.x,
                                    config.units[currentTeam].aimDir.body.position.y + 40960);

                            weapon = ja1.body.position.angleTo(b) >> 12;
                            power = 200;

                            ja1.setVelocity(200 << 12, weapon << 12);
                            simulateFlight(ja1, frameTime);

                            int dist1;
                            if ((dist1 = FixedMath.abs(Vec2.distance(ja1.body.position, config.units[currentTeam].aimDir.body.position) >> 12)) < previousDist
                                    && FixedMath.abs(Vec2.distance(ja1.body.position, unit.body.position) >> 12) > 40
                                    && 31 >= distance) {
                                distance = 31;
                                previousDist = dist1;
                                config.units[currentTeam].aimAngle = weapon;
                                config.units[currentTeam].aimPower = 200;
                                config.units[currentTeam].shotTime = 0;
                                config.units[currentTeam].currentWeapon = weaponId;
                                f = true;

                                if (weapon > 90 && weapon <= 270) {
                                    unit.flags |= 1;
                                    break;
                                }
                                unit.flags &= -2;
                            }
                            break;
                        }

                        // Item 39 simulates a type-19 unit started 12 pixels to the target's side
                        // and accepts a landing over 80 pixels from the shooter; the item used is
                        // picked at random from 38 to 40.
                        case 39: {
                            if (weaponId == 39) {
                                orgdist = 34;
                            }

                            if (distance > orgdist) {
                                break;
                            }

                            Worm ja;
                            if (unit.body.position.x <= config.units[currentTeam].aimDir.body.position.x) {
                                unit.flags &= -2;
                                ja = new Worm(display, config, 19, (unit.body.position.x >> 12) + 12, (unit.body.position.y >> 12) - 12, 0, (byte) 0);
                            } else {
                                unit.flags |= 1;
                                ja = new Worm(display, config, 19, (unit.body.position.x >> 12) - 12, (unit.body.position.y >> 12) - 12, 0, (byte) 0);
                            }

                            simulateFlight(ja, frameTime);

                            int dist;
                            if ((dist = FixedMath.abs(Vec2.distance(ja.body.position, config.units[currentTeam].aimDir.body.position) >> 12)) < previousDist
                                    && FixedMath.abs(Vec2.distance(ja.body.position, unit.body.position) >> 12) > 80
                                    && orgdist >= distance) {
                                distance = orgdist;
                                previousDist = dist;
                                config.units[currentTeam].aimAngle = weapon;
                                config.units[currentTeam].aimPower = power;
                                config.units[currentTeam].shotTime = 5000;
                                config.units[currentTeam].currentWeapon = (byte) config.randomRange(38, 40);
                                f = true;
                            }
                            break;
                        }

                        default:
                            break;
                    }
                }
            }
            return f;
        }

        // Follow-up shot: aims item 26 the same way; true is returned even when the landing is too
        // close, so updateAiming still goes on to state 29.
        explosionPending = true;
        Worm ja = new Worm(display, config, 1, unit.body.position.x >> 12, (unit.body.position.y >> 12) - 12, 0, (byte) 0);
        Vec2 b = new Vec2(config.units[currentTeam].aimDir.body.position.x, config.units[currentTeam].aimDir.body.position.y + 40960);
        int angle = ja.body.position.angleTo(b) >> 12;
        ja.setVelocity(200 << 12, angle << 12);
        simulateFlight(ja, frameTime);

        if (FixedMath.abs(Vec2.distance(ja.body.position, unit.body.position) >> 12) > 40) {
            config.units[currentTeam].aimAngle = angle;
            config.units[currentTeam].aimPower = 200;
            config.units[currentTeam].shotTime = 0;
            config.units[currentTeam].currentWeapon = 26;
            f = true;

            if (angle > 90 && angle <= 270) {
                unit.flags |= 1;
            } else {
                unit.flags &= -2;
            }
        } else {
            f = true;
        }
        return f;
    }

    private static int getAimStatus() {
        return 0;
    }

    /**
     * Restarts the computer intro; updateProjectile state 33 uses it for item 26's second shot.
     */
    private void enterLevelIntroAgain() {
        enterLevelIntro();
    }

    /**
     * Advances computer turns one step per call for states 19 to 33: 20 and 21 walk the unit
     * toward landing, 26 and 27 turn the aim, 29 takes the chosen aim, 30 fires the chosen item,
     * 31 and 32 wait for the shot, and 33 restarts the intro for another shot.
     */
    public final void updateSprites() {
        switch (state) {
            case 19:
                return;

            // State 20 walks toward lower x until the unit is within 8 pixels (32768) past landing
            // or gets flag 0x400000; it is then stopped there and the turn goes to state 15.
            case 20:
                if ((config.units[currentTeam].currentWorm.flags & 0x400000) == 4194304) {
                    config.units[currentTeam].currentWorm.setState(0);
                    config.units[currentTeam].currentWorm.body.position.x = config.units[currentTeam].landing + 32768;
                    config.units[currentTeam].currentWorm.body.velocity.x = 0;
                    config.units[currentTeam].currentWorm.body.velocity.y = 0;
                    state = 15;
                    return;
                }

                if (config.units[currentTeam].currentWorm.body.position.x > config.units[currentTeam].landing + 32768) {
                    if ((config.units[currentTeam].currentWorm.flags & 2) == 2) {
                        config.units[currentTeam].currentWorm.flags |= 1;
                        config.units[currentTeam].currentWorm.setState(1);
                        return;
                    }
                    break;
                }

                config.units[currentTeam].currentWorm.setState(0);
                config.units[currentTeam].currentWorm.body.position.x = config.units[currentTeam].landing + 32768;
                config.units[currentTeam].currentWorm.body.velocity.x = 0;
                config.units[currentTeam].currentWorm.body.velocity.y = 0;
                state = 15;
                return;

            case 21:
                if ((config.units[currentTeam].currentWorm.flags & 0x400000) == 4194304) {
                    config.units[currentTeam].currentWorm.setState(0);
                    config.units[currentTeam].currentWorm.body.position.x = config.units[currentTeam].landing - 32768;
                    config.units[currentTeam].currentWorm.body.velocity.x = 0;
                    config.units[currentTeam].currentWorm.body.velocity.y = 0;
                    state = 15;
                    return;
                }

                // State 21 is the mirror image toward higher x, stopping 8 pixels short of
                // landing.
                if (config.units[currentTeam].currentWorm.body.position.x < config.units[currentTeam].landing - 32768) {
                    if ((config.units[currentTeam].currentWorm.flags & 2) == 2) {
                        config.units[currentTeam].currentWorm.flags &= -2;
                        config.units[currentTeam].currentWorm.setState(1);
                        return;
                    }
                    break;
                }

                config.units[currentTeam].currentWorm.setState(0);
                config.units[currentTeam].currentWorm.body.position.x = config.units[currentTeam].landing - 32768;
                config.units[currentTeam].currentWorm.body.velocity.x = 0;
                config.units[currentTeam].currentWorm.body.velocity.y = 0;
                state = 15;
                return;

            case 22:
            case 23:
            case 24:
            case 25:
                return;

            case 26:
                aimAngle += 3;

                switch (config.units[currentTeam].currentWeapon) {
                    case 4:
                        if (aimAngle > 90) {
                            aimAngle = 90;
                            return;
                        }
                        break;

                    case 13:
                        if (aimAngle > 45) {
                            aimAngle = 45;
                            return;
                        }
                        break;

                    case 24:
                        return;

                    case 44:
                        aimAngle = 0;
                        return;

                    default:
                        if (aimAngle > 90) {
                            aimAngle = 90;
                            return;
                        }
                        break;
                }
                break;

            case 27:
                aimAngle -= 3;

                switch (config.units[currentTeam].currentWeapon) {
                    case 4:
                        if (aimAngle < 0) {
                            aimAngle = 0;
                            return;
                        }
                        break;

                    case 13:
                        if (aimAngle < -45) {
                            aimAngle = -45;
                            return;
                        }
                        break;

                    case 24:
                        return;

                    case 44:
                        aimAngle = 0;
                        return;

                    default:
                        if (aimAngle < -90) {
                            aimAngle = -90;
                            return;
                        }
                        break;
                }
                break;

            case 28:
                return;

            // normalizeAngle turns the chosen absolute angle into the player-style aimAngle; only
            // the listed items move on to firing state 30, and others leave the state unchanged.
            case 29:
                aimAngle = normalizeAngle(config.units[currentTeam].aimAngle);

                switch (config.units[currentTeam].currentWeapon) {
                    case 2:
                    case 7:
                    case 14:
                    case 15:
                    case 17:
                    case 18:
                    case 19:
                    case 21:
                    case 26:
                    case 38:
                    case 39:
                    case 40:
                        state = 30;
                        break;

                    default:
                        break;
                }
                actionTimer = 0;
                return;

            case 30:
                // Fires the chosen item with the stored aim through spawnSprite, or builds items
                // 38 to 40 12 pixels to the target's side, and moves to state 31.
                switch (config.units[currentTeam].currentWeapon) {
                    case 2:
                        if (config.units[currentTeam].currentWorm.phase == 13) {
                            state = 32;
                            pauseTimer = 0;
                            inputLocked = true;
                            fireCount++;
                        }
                        break;

                    case 7:
                        spawnSprite(13);
                        break;

                    case 14:
                        spawnSprite(14);
                        break;

                    case 15:
                        spawnSprite(16);
                        break;

                    case 17:
                    case 19:
                        spawnSprite(18);
                        break;

                    case 18:
                        spawnSprite(15);
                        break;

                    case 21:
                        enterBombStateOnce();
                        break;

                    case 26:
                        spawnSprite(1);
                        break;

                    case 38: {
                        Worm unit;

                        if (config.units[currentTeam].currentWorm.body.position.x <= config.units[currentTeam].aimDir.body.position.x) {
                            unit = new Worm(display, config, 28, (config.units[currentTeam].currentWorm.body.position.x >> 12) + 12,
                                    (config.units[currentTeam].currentWorm.body.position.y >> 12) - 12, 0, (byte) 0);
                        } else {
                            unit = new Worm(display, config, 28, (config.units[currentTeam].currentWorm.body.position.x >> 12) - 12,
                                    (config.units[currentTeam].currentWorm.body.position.y >> 12) - 12, 0, (byte) 0);
                        }
                        objects.add(unit);
                        activeUnit = objects.last();
                        state = 31;
                        fireCount++;
                        break;
                    }

                    case 39: {
                        Worm unit;

                        if (config.units[currentTeam].currentWorm.body.position.x <= config.units[currentTeam].aimDir.body.position.x) {
                            unit = new Worm(display, config, 19, (config.units[currentTeam].currentWorm.body.position.x >> 12) + 12,
                                    (config.units[currentTeam].currentWorm.body.position.y >> 12) - 12, 0, (byte) 0);
                        } else {
                            unit = new Worm(display, config, 19, (config.units[currentTeam].currentWorm.body.position.x >> 12) - 12,
                                    (config.units[currentTeam].currentWorm.body.position.y >> 12) - 12, 0, (byte) 0);
                        }

                        objects.add(unit);
                        activeUnit = objects.last();
                        state = 31;
                        fireCount++;
                        break;
                    }

                    case 40: {
                        Worm unit;

                        if (config.units[currentTeam].currentWorm.body.position.x <= config.units[currentTeam].aimDir.body.position.x) {
                            unit = new Worm(display, config, 12, (config.units[currentTeam].currentWorm.body.position.x >> 12) + 12,
                                    (config.units[currentTeam].currentWorm.body.position.y >> 12) - 12, 0, (byte) 0);
                        } else {
                            unit = new Worm(display, config, 12, (config.units[currentTeam].currentWorm.body.position.x >> 12) - 12,
                                    (config.units[currentTeam].currentWorm.body.position.y >> 12) - 12, 0, (byte) 0);
                        }

                        objects.add(unit);
                        activeUnit = objects.last();
                        state = 31;
                        fireCount++;
                        break;
                    }

                    default:
                        break;
                }
                return;

            case 31:
            case 32:
                if (!hasPendingDamage() && !decideTurnEnd()) {
                    switch (config.units[currentTeam].currentWeapon) {
                        case 7:
                        case 14:
                        case 15:
                        case 17:
                        case 18:
                        case 19:
                        case 26:
                        case 38:
                        case 39:
                        case 40: {
                            int key = getAimStatus();

                            if (key == -1 && (config.units[currentTeam].currentWorm.flags & 2) == 2) {
                                activeUnit = config.units[currentTeam].currentWorm;
                                config.units[currentTeam].currentWorm.flags |= 1;
                                config.units[currentTeam].currentWorm.setState(1);
                            }

                            if (key == 1 && (config.units[currentTeam].currentWorm.flags & 2) == 2) {
                                activeUnit = config.units[currentTeam].currentWorm;
                                config.units[currentTeam].currentWorm.flags &= -2;
                                config.units[currentTeam].currentWorm.setState(1);
                            }
                            break;
                        }

                        default:
                            break;
                    }
                    return;
                }
                break;

            case 33:
                enterLevelIntroAgain();
                break;

            default:
                break;
        }
    }

    /**
     * Flies unit with gravity, wind and the drop-marker pull until it stops, for computer
     * planning. Each round splits step by config.gravity into step / gravity + 1 substeps; types
     * 1, 12, 13 and 19 stop on flag 0x80 or 4, types 14 and 16 on 0x80. When stopped it returns a
     * value from step and the rounds run, times 1000; a null unit or more than 200 rounds gives
     * 3000.
     */
    private int simulateFlight(Worm unit, int step) {
        int rounds = 0;

        if (unit == null) {
            return 3000;
        }

        while ((unit.flags & 0x800) != 2048) {
            int a = step;

            if ((unit.flags & 8) == 8) {
                unit.flags |= 0x800;
                return (FixedMath.multiply(step, rounds << 12) >> 12) * 1000;
            }

            if ((unit.flags & 0x80) != 128) {
                int r;
                if ((r = (FixedMath.divide(a, config.oneTenth) >> 12) + 1) != 0) {
                    a = FixedMath.divide(a, r << 12);
                }

                for (int i = 0; i < r; ++i) {
                    unit.body.clearForce();

                    if ((unit.flags & 0x40) != 64) {
                        unit.body.addForce(ObjectManager.gravity);
                    }

                    if ((unit.flags & 0x20) != 32) {
                        unit.body.addForce(ObjectManager.wind);
                    }

                    // pulled towards the drop marker
                    if ((unit.flags & 0x40000) == 262144) {
                        Vec2 v = new Vec2();
                        // The pull is the offset to dropX/dropY in 12-bit units shifted left by 2,
                        // four times the offset, so units farther away are pulled harder.
                        v.x = (targetX << 12) - unit.body.position.x << 2;
                        v.y = (targetY << 12) - unit.body.position.y << 2;
                        unit.body.addForce(v);
                    }

                    switch (unit.type) {
                        case 1:
                        case 12:
                        case 13:
                        case 19:
                            unit.body.integrateGround(unit, a);

                            if ((unit.flags & 0x80) != 128 && (unit.flags & 4) != 4) {
                                break;
                            }
                            unit.flags |= 8;
                            break;

                        case 14:
                        case 16:
                            unit.body.integrateGround(unit, a);

                            if ((unit.flags & 0x80) == 128) {
                                unit.flags |= 8;
                            }
                            break;

                        default:
                            break;
                    }
                }

                if (++rounds > 200) {
                    return 3000;
                }
            }
        }
        return 3000;
    }

    /**
     * Computer use of item 21: hits the shooter with action 15 and waits for the result in state
     * 31.
     */
    private void enterBombStateOnce() {
        config.units[currentTeam].currentWorm.setState(15);
        state = 31;
        fireCount++;
    }

    /**
     * Fires a computer shot of type id from 12 pixels above the shooter, using the team's stored
     * aimPower and aimAngle and shotTime as its fuse, then waits in state 31.
     */
    private void spawnSprite(int id) {
        Worm unit;
        activeUnit = unit = new Worm(display, config, id, config.units[currentTeam].currentWorm.body.position.x >> 12,
                (config.units[currentTeam].currentWorm.body.position.y >> 12) - 12, 0, (byte) 0);
        unit.setVelocity(config.units[currentTeam].aimPower << 12, config.units[currentTeam].aimAngle << 12);
        unit.timeout = config.units[currentTeam].shotTime;
        objects.add(unit);
        state = 31;
        fireCount++;
    }
}
