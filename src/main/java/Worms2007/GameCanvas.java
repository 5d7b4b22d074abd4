/*
 * Runs the game as a frame-by-frame state machine on a KeyState canvas. runFrame reads input for
 * the current state, advances the state in updateState, and then stores the last frame time.
 * render draws that state's screen into an off-screen image and then copies it to the display.
 * After initGame the flow goes from the sound prompt (16) through loading (0, 1, 2) to the
 * language menu (6, 7), the splash (3, 4) and the title (9, 10), then to level loading (11, 12)
 * and play (13). The byte field state, the static pause flags and MainMenuScreen.loadedFlag, which
 * gates most sound calls, are shared with the menu and splash screens, and those screens move the
 * game on by writing canvas.state.
 */
package Worms2007;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Coral.KeyState;

/**
 * State codes: 0 releases the previous screen and starts loading, 1 runs load steps, and 2 picks
 * the next screen from gameData.state. 3, 6 and 9 are one-frame entry states for the splash,
 * language menu and title screens, which 4, 7 and 10 then run. 11 and 12 build and load a level,
 * 13 plays it, 14 and 15 return to the title, and 16 is the sound prompt shown first.
 */
public final class GameCanvas extends KeyState {
    /**
     * Clears every screen reference and the pause flags, then reads the JAD properties. The static
     * GameScreen.busy is reset too, because static fields outlive any one canvas.
     */
    public GameCanvas( MainMidlet midlet ) {

        Runtime.getRuntime().freeMemory();
        this.midlet = midlet;
        exitRequested = false;
        splashScreen = null;
        gameData = null;
        titleScreen = null;
        menuScreen = null;
        progressBar = null;
        paused = false;
        levelStarting = false;
        GameScreen.busy = false;

        try {
            // mode is kept exactly as the JAD gives it, without decodeEscapes; initGame and state
            // 14 compare it against fixed values.
            mode = midlet.getAppProperty( "GameSelect" );

            // Each link name and URL goes through decodeEscapes, so a missing property becomes an
            // empty string rather than null.
            linkBrowser = decodeEscapes( midlet.getAppProperty( "GameLinkBrowser" ) );
            linkNameEn = decodeEscapes( midlet.getAppProperty( "GameLinkName-en" ) );
            linkNameFr = decodeEscapes( midlet.getAppProperty( "GameLinkName-fr" ) );
            linkNameIt = decodeEscapes( midlet.getAppProperty( "GameLinkName-it" ) );
            linkNameDe = decodeEscapes( midlet.getAppProperty( "GameLinkName-de" ) );
            linkNameEs = decodeEscapes( midlet.getAppProperty( "GameLinkName-es" ) );
            linkUrlEn = decodeEscapes( midlet.getAppProperty( "GameUrl-en" ) );
            linkUrlFr = decodeEscapes( midlet.getAppProperty( "GameUrl-fr" ) );
            linkUrlIt = decodeEscapes( midlet.getAppProperty( "GameUrl-it" ) );
            linkUrlDe = decodeEscapes( midlet.getAppProperty( "GameUrl-de" ) );
            linkUrlEs = decodeEscapes( midlet.getAppProperty( "GameUrl-es" ) );
        } catch ( Exception e ){
            // gameData is still null at this point, so exitGame skips stopping sound and only asks
            // the midlet to exit.
            exitGame();
        }


    }

    // expands the \\uXXXX escapes of a JAD value; a missing value gives ""
    private static String decodeEscapes( String s ) {
        StringBuffer result = new StringBuffer();

        if ( s != null ) {
            // previousIndex holds the start of the last escape handled, with -2 meaning none yet.
            // Text between escapes is copied from previousIndex + 6, just past the six characters
            // of backslash, u and four hex digits.
            int previousIndex = -2, index = s.indexOf( "\\u" );
            while ( index < s.length() && index >= 0 ) {
                // Text before the first escape is copied only when that escape is not at position
                // 0; for a value of ab, an escape for 0041, then c, the prefix ab is copied here.
                if ( index > 0 )
                    result.append( s.substring( previousIndex >= 0 ? previousIndex + 6 : 0, index ) );

                // The four characters after the marker are read as hexadecimal, so 0041 gives 65,
                // the character A. A marker followed by fewer than four hex digits throws, and the
                // constructor's catch turns that into exitGame.
                result.append( (char) Integer.parseInt( s.substring( index + 2, index + 6 ).trim(), 16 ) );

                previousIndex = index;
                index = s.indexOf( "\\u", index + 1 );
            }

            // With no escape found the value is copied whole; otherwise the tail after the last
            // escape is added, so ab, escape 0041, c yields abAc.
            if ( previousIndex >= 0 )
                result.append( s.substring( previousIndex + 6 ) );
            else
                result.append( s );
        }

        return result.toString();
    }


    /**
     * Has to run before frames start, since every state uses objects built here. It fixes the
     * screen size and centre (>> 1 halves, e.g. 240 gives 120), creates the shared game data, the
     * two sound-prompt sprites and the splash, language and title screens, and selects state 16.
     */
    public final void initGame() {

        screenHeight = canvasHeight;
        screenWidth = canvasWidth;
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;

        progressBar = new PowerBar( this );

        // gameData must exist before the sprites below, which take it as an argument, and every
        // screen built afterwards shares this same instance.
        gameData = new MainMenuScreen( this, "rpWoRmS2RMS_049" );

        // setGrid(2, 1) gives this strip two cells, which render state 16 draws as tiles 0 and 1
        // in the two lower corners; the note strip has a single cell.
        MainMenuScreen.spareSprite1 = new SpriteStrip( this, gameData, "sound_onoff.png" );
        MainMenuScreen.spareSprite1.setGrid( 2, 1 );

        MainMenuScreen.spareSprite2 = new SpriteStrip( this, gameData, "sound_note.png" );
        MainMenuScreen.spareSprite2.setGrid( 1, 1 );

        splashScreen = new SplashScreen( this, gameData );
        menuScreen = new MenuScreen( this, gameData );


        // In mode gmgwo the language index is forced to 1 before the title screen is built.
        if (mode.equals("gmgwo"))
            MainMenuScreen.languageIndex = 1;

        titleScreen = new MenuCanvas( this, gameData );

        // 16 is the sound prompt, which waits in handleInput for one of two keys before loading
        // begins.
        state = 16;

        try {
            // If the off-screen image cannot be created the exception is swallowed and backBuffer
            // stays unset, yet render draws every state through it.
            backBuffer = Image.createImage(screenWidth, screenHeight);
        } catch (Exception e) {
        }

    }


    final private void update() {
        updateState();

    }

    /**
     * Advances the state machine once per frame. The entry states 3, 6 and 9 only step to their
     * running state, so a new screen starts drawing on the frame after the switch.
     */
    private void updateState() {

        switch ( state )
        {
            // Reached whenever a screen sets canvas.state to 0. gameData.state tells which screen
            // just ended: 1 after the language menu and 2 after the splash, because state 2 below
            // increments it on each entry.
            case 0:

                // release the resources of the previous screen
                switch ( gameData.state ) {
                    case 0:
                        break;

                    case 1:

                        menuScreen.release();
                        menuScreen = null;

                        break;

                    case 2:
                        splashScreen = null;
                        break;
                }

                // The bar and stageStep are reset so the runLoadStep calls in state 1 start again
                // from step 0.
                progressBar.reset( 100 );
                gameData.stageStep = 0;
                state = 1;
                break;

            // Nothing in updateState leaves state 1, so the move on must come from runLoadStep or
            // other code writing state.
            case 1:
                gameData.runLoadStep();
                break;

            // Picks the next screen and advances gameData.state, so successive loads go from 0 to
            // the language menu, from 1 to the splash and from 2 to the title. With gameData.state
            // 3 or more no case matches and the canvas stays in state 2.
            case 2:

                switch ( gameData.state ) {
                    case 0:
                        state = 6;
                        gameData.state++;
                        break;

                    case 1:
                        state = 3;
                        gameData.state++;
                        break;

                    case 2:
                        state = 9;
                        gameData.state++;
                        break;
                }

                break;

            case 3:

                state = 4;


                break;

            case 4:
                break;

            case 6:
                state = 7;

                break;

            case 7:
                break;

            // Entering the title clears levelStarting, which state 11 sets.
            case 9:
                state = 10;
                levelStarting = false;
                break;

            // Requests the title music cue each frame while sound is on and the game is not
            // paused. SoundManager.playTrack ignores the request while any track is playing, so
            // the cue restarts only after it ends.
            case 10:
                if ( MainMenuScreen.loadedFlag )
                if (!paused)
                    gameData.startup.playCue(23);
                break;

            // gameData.level is nulled before the new Landscape is built, so the old level is
            // unreachable while the new one is constructed.
            case 11:
                gameData.level = null;

                levelStarting = true;

                // levelStarting was just set to true, so this block runs on every pass through
                // state 11 and the state always moves to 12.
                if ( levelStarting )
                {
                    progressBar.reset( 100 );
                    gameData.level = new Landscape( this, gameData );

                    if (MainMenuScreen.loadedFlag)
                        gameData.startup.stopAll();

                    gameplay = new GameScreen( this, gameData );
                    GameScreen.loadAssets();

                    state = 12;
                }

                break;

            // Waits for the level: each frame that gameplay.isReady() is false moves the bar by 1,
            // and on the frame it turns true the bar is finished and play begins.
            case 12:

                if ( !gameplay.isReady() ) {
                    progressBar.advance( 1 );
                } else {
                    progressBar.finish();
                    state = 13;
                }

                break;

            // One frame of play. A unit whose isSpecialSide is set is driven by updateSprites
            // instead of handleInput, both are skipped while paused, and the sound manager is
            // ticked only while sound is on.
            case 13:


                if ( MainMenuScreen.units[GameScreen.currentTeam].isSpecialSide )
                {

                    if (!paused)

                        gameplay.updateSprites();
                }
                else
                {
                    if (!paused)

                        gameplay.handleInput();
                }

                if ( MainMenuScreen.loadedFlag )
                    gameData.startup.onTick();
                    
                if ( gameplay != null )
                {

                    // frameTime starts at the 0.09 default and is replaced by a value derived from
                    // elapsedTime when that is non-zero, then clamped to the 0.04 to 0.25 range of
                    // the fixed-point constants.
                    gameplay.frameTime = defaultFrameScale;

                    if ( elapsedTime != 0 )
                    {
                        
                        gameplay.frameTime = FixedMath.divide(FixedMath.fromInt((int)elapsedTime), 4096000);
                        

                        // These return statements leave updateState at once, which matches break
                        // only because no code follows the switch; code added after the switch
                        // would be skipped on a clamped frame.
                        if ( gameplay.frameTime < minFrameScale ) 
                        { 
                            gameplay.frameTime = minFrameScale;
                            return; 
                        }
                        else if ( gameplay.frameTime > maxFrameScale )
                        {        
                            gameplay.frameTime = maxFrameScale;
                            return; 
                        }
                    }

                }
                break;

            // In mode demo the title menu is first put into state 127; in every mode the title is
            // then re-entered through state 9.
            case 14:

                if (mode.equals("demo"))
                {
                    MenuCanvas.setState(127);
                }

                state = 9;
                break;

            // Resets the title screen and its cursor and jumps straight to state 10, skipping
            // entry state 9, so levelStarting keeps its value.
            case 15:

                titleScreen.resetState();

                MainMenuScreen.cursorIndex = 0;
                state = 10;
                break;
        }
    }

    /**
     * Routes the frame's input to the active screen. States with no case or an empty one,
     * including the loading and one-frame entry states, ignore input.
     */
    final private void handleInput() {
        int scanCode = 0;

        switch ( state )
        {
            case 4:
                splashScreen.tickInput();
                break;

            case 7:
                menuScreen.handleInput();
                break;

            case 11:
                break;

            case 10:


                titleScreen.handleKeys();

                break;

            case 13:

                // readKey returns -99 when there was no new key event, and onKey receives that
                // value too.
                scanCode = readKey();

                gameplay.onKey( scanCode );

                break;

            // Sound prompt: key bit 0x200 turns sound on and 0x100 turns it off, and either one
            // starts loading with state 0. If both bits are set in one frame the second test wins
            // and sound ends up off.
            case 16:

                if ( ( keys & 0x200 ) == 512 )
                {
                    MainMenuScreen.loadedFlag = true;
                    state = 0;
                }

                if ( ( keys & 0x100 ) == 256 )
                {
                    MainMenuScreen.loadedFlag = false;
                    state = 0;
                }

                break;
        }
    }

    // maps the pressed keys to game key codes
    private int readKey()
    {
        int scanCode = -99;

        // A scan code is produced once per key event, since eventFlag is cleared below. Bits 0x10
        // to 0x200 are tested as masks, while 1, 2, 4, 5, 6, 8, 9 and 10 must equal keys exactly,
        // so keys 5 gives 1 and not the codes for 1 or 4. Later matches overwrite earlier ones,
        // e.g. keys 0x30 ends as 13.
        if ( KeyState.eventFlag == 1 )
        {
            if ( ( keys & 0x200 ) == 512 )

                scanCode = 11;

            if ( ( keys & 0x100 ) == 256 )

                scanCode = 10;

            if ( ( keys & 0x10 ) == 16 )

                scanCode = 5;

            if ( ( keys & 0x20 ) == 32 )

                scanCode = 13;

            if ( ( keys & 0x40 ) == 64 )

                scanCode = 0;

            if ( ( keys & 0x80 ) == 128 )

                scanCode = 12;

            if ( keys == 5 )

                scanCode = 1;

            if ( keys == 1 )

                scanCode = 2;

            if ( keys == 9 )

                scanCode = 3;

            if ( keys == 4 )

                scanCode = 4;

            if ( keys == 8 )

                scanCode = 6;

            if ( keys == 6 )

                scanCode = 7;

            if ( keys == 2 )

                scanCode = 8;

            if ( keys == 10 )

                scanCode = 9;

            // Clearing the flag marks the event consumed, so the same press is not returned again
            // on the next frame.
            KeyState.eventFlag = 0;
        }

        // Unlike the scan code, GameScreen.phase is refreshed on every call from the current keys
        // while KeyState.idle is non-zero. When idle is 0 it becomes -99, and a worm in phase 1 on
        // a side without isSpecialSide is set to state 0 with zero horizontal velocity, unless
        // gameplay.state is 36.
        if ( KeyState.idle == 0 ) {
            GameScreen.phase = -99;

            switch ( MainMenuScreen.units[GameScreen.currentTeam].currentWorm.phase ) {
                case 1:

                    if ( !MainMenuScreen.units[GameScreen.currentTeam].isSpecialSide ) {
                        if ( gameplay.state != 36 ) {
                            MainMenuScreen.units[GameScreen.currentTeam].currentWorm.setState(0);
                            MainMenuScreen.units[GameScreen.currentTeam].currentWorm.body.velocity.x = 0;
                        }
                    }

                    break;

                default:
                    break;
            }


        } else {

            if ( ( keys & 0x200 ) == 512 )
                GameScreen.phase = 11;

            if ( ( keys & 0x100 ) == 256 )
                GameScreen.phase = 10;

            if ( ( keys & 0x10 ) == 16 )
                GameScreen.phase = 5;

            if ( ( keys & 0x20 ) == 32 )
                GameScreen.phase = 13;

            if ( ( keys & 0x40 ) == 64 )
                GameScreen.phase = 0;

            if ( ( keys & 0x80 ) == 128 )
                GameScreen.phase = 12;

            if ( keys == 5 )
                GameScreen.phase = 1;

            if ( keys == 1 )
                GameScreen.phase = 2;

            if ( keys == 9 )
                GameScreen.phase = 3;

            if ( keys == 4 )
                GameScreen.phase = 4;

            if ( keys == 8 )
                GameScreen.phase = 6;

            if ( keys == 6 )
                GameScreen.phase = 7;

            if ( keys == 2 )
                GameScreen.phase = 8;

            if ( keys == 10 )
                GameScreen.phase = 9;
        }


        return scanCode;
    }




    /**
     * Requests collection twice and then blocks the caller for 500 ms; any exception, including an
     * interrupt, is ignored.
     */
    private static void collectGarbage() {

        try {
            System.gc();
            System.gc();
            Thread.sleep(500);
        } catch (Exception e) {
        }
    }

    /**
     * A call made while already paused does nothing, so the first pause time is kept.
     */
    public final void pauseGame() {
        if ( !paused ) {
            // wasRunning remembers whether sound was on so resumeGame can turn it back on; the
            // playing track index is saved before every player is stopped.
            wasRunning = MainMenuScreen.loadedFlag;

            if ( wasRunning ) {
                MainMenuScreen.loadedFlag = false;

                if (gameData.startup != null)
                {

                    gameData.startup.lastTrack = gameData.startup.findPlayingTrack();
                    gameData.startup.stopAll();
                    collectGarbage();
                }
            }
            // A game whose GameScreen is in state 18 is marked finished instead of paused, so
            // paused stays false and resumeGame will not act on it.
            if ( !paused ) {
                if ( gameplay != null ) {
                    if ( gameplay.state == 18 ) {
                        gameFinished = true;
                    } else {
                        paused = true;
                    }
                } else {
                    paused = true;
                }

            }

            pausePending = false;

            // The start time is kept so that resumeGame can compute the pause length.
            pauseStartTime = System.currentTimeMillis();
        }
    }

    public final void resumeGame() {

        if ( paused )   {
            System.out.println( "resumeFromPause :: if" );
            paused = false;

            // pauseStartTime is reused to hold the pause length. Paused at 10000 ms and resumed at
            // 13000 ms gives 3000, which is added to MainMenuScreen.startTime so time measured
            // from it skips the pause.
            pauseStartTime = System.currentTimeMillis() - pauseStartTime;

            MainMenuScreen.startTime += pauseStartTime;

            pausePending = false;

            // Sound is restored only when it was on before the pause and has not been turned on
            // since.
            if (!MainMenuScreen.loadedFlag && wasRunning) {
                    MainMenuScreen.loadedFlag = true;

                    if (gameData.startup.lastTrack == 5)
                    {
                        gameData.startup.playCue(23);
                    }
            }
        }

    }


    /**
     * An incoming call marks the power bar background for redraw and pauses the game.
     */
    public final void onCallIn() {
        PowerBar.needsBackground = true;
        pauseGame();

        System.out.println( "callin" );
    }

    /**
     * Only sets the redraw flag; the game stays paused until resumeGame is called.
     */
    public final void onCallOut() {
        System.out.println( "call out" );
        PowerBar.needsBackground = true;

    }

    /**
     * The null checks let this run before initGame has created gameData, as happens from the
     * constructor's catch.
     */
    public final void exitGame() {

        if (gameData != null && gameData.startup != null)
        {

            gameData.startup.stopAll();
        }
        midlet.exit();
    }

    /**
     * Every state draws into backBuffer and the whole image is copied once at the end, so a state
     * with no case here, such as 0 or 2, shows the previous picture again.
     */
    final protected void render( Graphics g ) {
        Graphics backBufferGraphics = this.bufferGraphics = backBuffer.getGraphics();
        int i;

        switch ( state ) {
            case 1:
                progressBar.draw( backBufferGraphics );
                break;

            case 4:
                splashScreen.draw( backBufferGraphics );
                break;

            case 7:
                menuScreen.draw( backBufferGraphics );
                break;

            case 10:

                titleScreen.drawMenu( backBufferGraphics );
                break;

            case 12:
                progressBar.draw( backBufferGraphics );
                break;

            case 13:
                gameplay.draw( backBufferGraphics );
                break;

            case 16:

                {
                    // The prompt background blends between these two RGB colours from top to
                    // bottom.
                    final int[] dayBeforeTuesdayRGB = { 253, 92, 30 };
                    final int[] todayRGB = { 227, 183, 101 };
                    int[] colorRGB = null;
                    // One-pixel rows for i from 0 to screenHeight inclusive, each drawn at y = i -
                    // 1 in lerpColor's colour for step i of screenHeight, so the first row lies
                    // above the screen.
                    for ( i = 0; i <= screenHeight; i++ )
                    {
                        colorRGB = MainMenuScreen.lerpColor( dayBeforeTuesdayRGB, todayRGB, screenHeight, i );
                        backBufferGraphics.setColor( colorRGB[0], colorRGB[1], colorRGB[2] );
                        backBufferGraphics.fillRect( 0, i - 1, screenWidth, 1 );
                    }

                    // Anchor 0 places images by their top-left corner, as in MIDP. The title image
                    // is centred horizontally 20 pixels from the top, the note tile sits near the
                    // centre, and the on/off tiles sit 5 pixels in from the lower corners.
                    backBufferGraphics.drawImage(MainMenuScreen.titleImage, ( screenWidth >> 1 ) - ( MainMenuScreen.titleImage.getWidth() >> 1 ), 20, 0);
                    MainMenuScreen.spareSprite2.drawTile( backBufferGraphics, 0, ( screenWidth >> 1 ) - 10, ( screenHeight >> 1 ) - 8 );
                    MainMenuScreen.spareSprite1.drawTile( backBufferGraphics, 1, 5, screenHeight - 30);
                    MainMenuScreen.spareSprite1.drawTile( backBufferGraphics, 0, screenWidth - ( MainMenuScreen.spareSprite1.cellWidth + 5 ), screenHeight - 30 );
                }
                break;
        }

        // 20 is Graphics.TOP | Graphics.LEFT (16 | 4), so the buffer is copied to the origin.
        g.drawImage(backBuffer, 0, 0, 20);
    }

    /**
     * Per-frame order: input first, then the state step, then the frame duration is saved for
     * screens that animate with canvas.frameTime.
     */
    final protected void runFrame() {

        handleInput();

        // process the output
        update();

        captureFrameTime();

        // Tested after the frame's work. Shutting down turns sound off, stops every player, runs
        // the title screen's collection step when a title exists, and destroys the midlet.
        if (exitRequested) {
            MainMenuScreen.loadedFlag = false;
            gameData.startup.stopAll();
            if (titleScreen != null) {
                MenuCanvas.runGc();
            }
            midlet.destroyApp(false);
        }
    }

    /**
     * Runs after update, so any screen reading canvas.frameTime during a frame sees the previous
     * frame's duration.
     */
    private void captureFrameTime() {
        this.frameTime = elapsedTime;
    }

    /**
     * Fixed-point frame scales from FixedMath.parse: the value used when elapsedTime is 0, then
     * the lower and upper clamps.
     */
    private static final int defaultFrameScale = FixedMath.parse( "0.09" );
    private static final int minFrameScale = FixedMath.parse( "0.04" );
    private static final int maxFrameScale = FixedMath.parse( "0.25" );

    // duration of the last frame
    public long frameTime;

    /**
     * Current state code; the splash and menu screens write 0 here to hand control back to the
     * loader.
     */
    public byte state;
    public int screenHeight;
    public int screenWidth;
    public int centerX;
    public int centerY;

    private SplashScreen splashScreen;
    public MenuCanvas titleScreen;
    public MainMenuScreen gameData;
    private MenuScreen menuScreen;
    public PowerBar progressBar;
    public GameScreen gameplay;
    /**
     * Static, so the pause state is visible to every screen class and outlives any one canvas.
     */
    public static boolean paused;
    public static boolean wasRunning;
    public static boolean levelStarting;
    public static boolean pausePending;
    public static boolean gameFinished = false;
    public static String  mode;
    public static String  linkBrowser;
    public static String  linkNameEn;
    public static String  linkNameFr;
    public static String  linkNameIt;
    public static String  linkNameDe;
    public static String  linkNameEs;
    public static String  linkUrlEn;
    public static String  linkUrlFr;
    public static String  linkUrlIt;
    public static String  linkUrlDe;
    public static String  linkUrlEs;
    /**
     * Checked at the end of each runFrame; once it is true, that frame shuts the game down.
     */
    public boolean exitRequested;


    /**
     * Holds the pause start time while paused and the pause length after resumeGame.
     */
    long pauseStartTime = 0;

    public MainMidlet midlet;
    Graphics bufferGraphics;
    Image backBuffer;
}
