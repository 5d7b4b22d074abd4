/*
 * Shows the language selection: five flag images at fixed positions, with a cursor sprite over the
 * one chosen by MainMenuScreen.languageIndex. handleInput moves that index and selectedIndex
 * together, wrapping within 0 to 4, and key bit 0x10 or 0x200 starts the launch. draw then plays a
 * timed sequence: cue 3, cue 4 at 1200 ms, rising particles until 3200 ms, and finally state 0, so
 * GameCanvas releases this screen. The selection, launch and particle fields are static and keep
 * their values across instances.
 */
package Worms2007;

import javax.microedition.lcdui.Graphics;

import Coral.KeyState;

public final class MenuScreen {

    /**
     * The cursor position comes from the current language index, so the first frame already shows
     * it on the chosen flag. particles holds 10 rows of x, y, horizontal drift and age.
     */
    public MenuScreen( GameCanvas canvas, MainMenuScreen gameData )
    {
        this.canvas = canvas;
        this.gameData = gameData;

        selectedX = itemXs[ MainMenuScreen.languageIndex ];
        selectedY = itemYs[ MainMenuScreen.languageIndex ];

        selectedIndex = 0;
        launching = false;
        launchTime = 0;

        particles = new int[ 10][ 4 ];
        particleIndex = 0;
        particleTimer = 0;
    }


    /**
     * Called by GameCanvas when loading starts after this screen; it drops the static flag source
     * and the two sprites built for the sound prompt.
     */
    public final void release()
    {
        clearImages();
    }

    private void clearImages()
    {
        if ( MainMenuScreen.languageFlagsSource != null )
            MainMenuScreen.languageFlagsSource = null;

        if ( MainMenuScreen.spareSprite2 != null )
            MainMenuScreen.spareSprite2 = null;

        if ( MainMenuScreen.spareSprite1 != null )
            MainMenuScreen.spareSprite1 = null;
    }

    public final void draw( Graphics g )
    {

        g.setColor( 0x445684 );
        g.fillRect( 0, 0, canvas.screenWidth, canvas.screenHeight );

        // draw the options
        for ( int i = 0; i < 5; i++ )
        {
            // During a launch the selected flag disappears once 1200 ms have passed, leaving only
            // the other flags drawn.
            if ( !launching || ( System.currentTimeMillis() - launchTime < 1200 ) || i != MainMenuScreen.languageIndex )
                g.drawImage(MainMenuScreen.languageFlags[i], wormXs[ i ], wormYs[ i ], Graphics.TOP | Graphics.LEFT);
        }



        // draw crosshair
        selectedX = itemXs[ MainMenuScreen.languageIndex ];
        selectedY = itemYs[ MainMenuScreen.languageIndex ];


        g.drawImage(gameData.aimCursorSprite.image, selectedX, selectedY, Graphics.TOP | Graphics.LEFT);


        gameData.drawFwdIcon( g );


        // draw symbol of selected
        MainMenuScreen.wormWf.drawTile( g, 0, wormXs[ 0 ] + 14, ( canvas.screenHeight >> 1 ) - 24 );
        // selectedIndex picks the overlay frame and moves in step with languageIndex in
        // handleInput.
        MainMenuScreen.shotgunOverlay.drawFrame( g, selectedIndex, wormXs[ 0 ] + 14, ( canvas.screenHeight >> 1 ) - 19, (byte)0 );



        if ( launching )
        {
            // launchTime 0 marks the first launching frame. Each particle is placed within 8
            // pixels of the cursor on each axis, given a drift from randomRange(0, 2) and an age
            // of 0, and cue 3 is requested when sound is on.
            if ( launchTime == 0 )
            {
                launchTime = System.currentTimeMillis();
                particleTimer = 0;

                for ( int i = 0; i < particles.length; i++ )
                {
                    if ( gameData.randomRange( 0, 1 ) == 1 )
                        particles[ i ][ 0 ] = selectedX - gameData.randomRange( 0, 8 );
                    else
                        particles[ i ][ 0 ] = selectedX + gameData.randomRange( 0, 8 );

                    if ( gameData.randomRange( 0, 1 ) == 1 )
                        particles[ i ][ 1 ] = selectedY - gameData.randomRange( 0, 8 );
                    else
                        particles[ i ][ 1 ] = selectedY + gameData.randomRange( 0, 8 );

                    particles[i][2] = gameData.randomRange( 0, 2 );
                    particles[i][3] = 0;
                }

                if ( MainMenuScreen.loadedFlag )
                    gameData.startup.playCue(3);
            }
            else if ( System.currentTimeMillis() - launchTime <=  1200 )
            {
                // Cue 4 is requested on the last frame before the 1200 ms mark, when adding one
                // frame's duration would cross it; e.g. at 1150 ms with a 60 ms frame, 1210
                // exceeds 1200.
                if ( ( System.currentTimeMillis() - launchTime + canvas.frameTime ) > 1200 )

                    if ( MainMenuScreen.loadedFlag )
                        gameData.startup.playCue(4);
            }
            else if ( System.currentTimeMillis() - launchTime <=  3200 )
            {
                // Particles move once more than 80 ms of frame time has built up. Drift takes a
                // random step of up to 1 and is clamped to -4..4, x moves by the drift, y rises 2
                // pixels, and the age grows by the latest frame time.
                particleTimer += canvas.frameTime;

                if ( particleTimer > 80 )
                {
                    particleTimer = 0;


                    for ( int i = 0; i < particles.length; i++ )
                    {
                        if ( gameData.randomRange( 0, 1 ) == 1 )
                        {
                            particles[ i ][ 2 ] += gameData.randomRange( 0, 1 );

                            if ( particles[ i ][ 2 ]  > 4 )
                                particles[ i ][ 2 ] = 4;
                        }
                        else
                        {
                            particles[ i ][ 2 ] -= gameData.randomRange( 0, 1 );

                            if ( particles[ i ][ 2 ] < -4 )
                                particles[ i ][ 2 ] = -4;
                        }


                        particles[ i ][ 0 ] += particles[ i ][ 2 ];
                        particles[ i ][ 1 ] -= 2;

                        particles[ i ][ 3 ] += canvas.frameTime;
                    }
                }


                for ( int i = 0; i < particles.length; i++ )
                {
                    // The tile index is age times 655 shifted right by 16 (multiplication binds
                    // first), about a hundredth of the age; an age of 200 gives 131000 >> 16 = 1.
                    int alpha = 655 * particles[ particleIndex ][ 3 ] >> 16;
                    MainMenuScreen.whiteParticle.drawTile( g, alpha, particles[ i ][ 0 ], particles[ i ][ 1 ] );
                }


            }
            else
            {
                // After 3200 ms the timer is cleared, and state 0 hands control back to
                // GameCanvas, which releases this screen.
                launchTime = 0;
                canvas.state = 0;
            }
        }

    }


    final protected void handleInput() {

        // Input is read once per key event and ignored during a launch; the flag is cleared at the
        // end, so one press moves the cursor only one step.
        if ( !launching && KeyState.eventFlag == 1 )
        {
            // keys 1 or 4 step back and 2 or 8 step forward, each wrapping, e.g. from 0 back to 4.
            if ( KeyState.keys == 1 | KeyState.keys == 4 )
            {
                if ( --MainMenuScreen.languageIndex < 0 )
                    MainMenuScreen.languageIndex = 4;


                if ( --selectedIndex < 0 )
                    selectedIndex = 4;
            }

            if ( KeyState.keys == 2 | KeyState.keys == 8 )
            {
                if ( ++MainMenuScreen.languageIndex > 4 )
                    MainMenuScreen.languageIndex = 0;


                if ( ++selectedIndex > 4 )
                    selectedIndex = 0;
            }


            if ( ( ( KeyState.keys & 0x10 ) == 16 ) || ( ( KeyState.keys & 0x200 ) == 512 ) || ( ( KeyState.keys & 0x10 ) == 16 ) )
            {
                launching = true;
            }

            KeyState.eventFlag = 0;
        }


    }

    private GameCanvas   canvas;
    private MainMenuScreen     gameData;
    private static int   selectedX;
    private static int   selectedY;
    /**
     * Cursor top-left for each language index; each sits 13 or 14 pixels right of, and 10 or 11
     * pixels below, the matching flag position in wormXs and wormYs.
     */
    private static final int[] itemXs = { 85, 141, 156, 141, 85 };
    private static final int[] itemYs = { 55, 76, 124, 172, 194 };
    private static final int[] wormXs = { 72, 127, 143, 127, 72 };
    private static final int[] wormYs = { 45, 66, 114, 162, 183 };

    private static byte selectedIndex;
    private static boolean launching;
    private static long launchTime;
    private static int[][] particles;
    private static byte particleIndex;
    private static int particleTimer;
}
