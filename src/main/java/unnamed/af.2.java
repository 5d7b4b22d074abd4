package unnamed;

import Worms2007.Worms2007_2;

import javax.microedition.lcdui.Graphics;

public final class af extends u {

    /**
     * distribution mode
     */
    public static String Exceptions;

    /**
     * portal url
     */
    public static String InnerClasses;

    /**
     * key table
     */
    private static long[] KEY_TABLE = { 0L, 0L, 0L, 0L };

    /**
     * exit request flag
     */
    public boolean Exceptions_5;
    private long pauseTime = 0;
    public Worms2007_2 Code_11;
    public long InnerClasses_4;
    /**
     * Read by both switches in Code() and by Code(Graphics); StackMap starts it at 16, and
     * Code(byte) lets other objects set it directly.
     */
    private byte state;

    /**
     * screen height
     */
    public int Z;

    /**
     * screen width
     */
    public int B;

    /**
     * half of the screen width
     */
    public int C;

    /**
     * half of the screen height
     */
    public int S;
    /**
     * Parsed once by z.Code from decimal strings; in state 13 BASE_SCALE is the default for
     * Code_18.StackMap_3, and the other two bound it.
     */
    private static final int BASE_SCALE = z.Code("0.09");
    private static final int MIN_SCALE = z.Code("0.04");
    private static final int MAX_SCALE = z.Code("0.25");
    private e logos;
    public aq Code_14;
    public d Code_15;
    private i hud;
    public ao Code_17;
    public b Code_18;

    /**
     * pause flag
     */
    public static boolean InnerClasses_5;
    private static boolean needsRestore;
    public static boolean StackMap_4;
    public static boolean V;

    /**
     * constructor
     * @param aMidlet pointer to the MIDlet
     */
    public af(Worms2007_2 aMidlet) {
        Code_11 = aMidlet;
        Exceptions_5 = false;
        logos = null;
        Code_15 = null;
        Code_14 = null;
        hud = null;
        Code_17 = null;
        InnerClasses_5 = false;
        StackMap_4 = false;

        u.Code_9 = 35;

        Exceptions = "";

        try {
        	String url = aMidlet.getAppProperty("PORTALURL");

            // decode unicode escapes of the property
        	StringBuffer tmpURL = new StringBuffer();
            tmpURL.setLength(0);
            if(url != null) {
                int test_index = url.indexOf("\\u");
                int index = -2;
                while ((test_index < url.length()) && (test_index >= 0)) {
                    if (test_index > 0) {
                        // A prefix is copied only when the escape is not at position 0; after the
                        // first escape, the text between the previous escape's 6 characters and
                        // this one is copied.
                        tmpURL.append(url.substring((index >= 0) ? (index + 6) : 0, test_index));
                    }
                    String value = url.substring(test_index + 2, test_index + 6);
                    tmpURL.append(String.valueOf((char) Integer.parseInt(value.trim(), 16)));
                    index = test_index;
                    test_index = url.indexOf("\\u", test_index + 1);
                }
                if (index >= 0) {
                    tmpURL.append(url.substring(index + 6));
                } else if (index == -2) {
                    tmpURL.append(url);
                }
            }
            InnerClasses = tmpURL.toString();
        } catch (Exception ex) {
            // A short or non-hex escape throws from substring or parseInt, and the URL then
            // becomes null rather than a partial string.
            InnerClasses = null;
        }
    }


    /**
     * initialize game screen
     */
    public final void StackMap() {
        // Must run before the screen objects are built, since they may read these sizes; C and S
        // are halves computed by shifting, e.g. a width of 176 gives 88.
        Z = u.V_2;
        B = u.I;
        C = B >> 1;
        S = Z >> 1;

        // creating splash screen
        Code_17 = new ao(this);

        // loading game data
        Code_15 = new d(this, "rpWoRmS2RMS_050");

        // creating sound icons
        d.R = new m(this, Code_15, "sound_onoff.png");
        d.R.Code(2, 1, false);

        d.T = new m(this, Code_15, "sound_note.png");
        d.T.Code(1, 1, false);

        // initializing screens
        logos = new e(this, Code_15);
        hud = new i(this, Code_15);

        if (Exceptions.equals("gmgwo")) {
            d.C_5 = 1;
        }

        Code_14 = new aq(this, Code_15);

        // change game state
        // ask whether sound is enabled
        state = 16;
    }


    /**
     * change current state
     * @param aState active state
     */
    public final void Code(byte aState) {
        this.state = aState;
    }


    /**
     * yield the game thread
     */
    public final synchronized void V() {
        if (super.Code_3 != null)
            Thread.yield();
    }


    /**
     * suspend game
     */
    public final void I() {
        if (!InnerClasses_5) {
            // remember whether the sound has to be resumed
            needsRestore = (d.Z_6 || d.B_6);

            if (needsRestore) {
                d.Z_6 = false;

                if (Code_15.Code_16 != null) {
                    j music = Code_15.Code_16;
                    // index of the first active slot, -1 if none
                    int active = -1;
                    // Scans the 6 music slots for the first one whose Code_2() is true and saves
                    // its index in music.Code, or -1 when none is, before music.Exceptions() is
                    // called.
                    for (int k = 0; k < 6; k++) {
                        if (music.Code_3[k] != null && music.Code_3[k].Code_2()) {
                            active = k;
                            break;
                        }
                    }
                    music.Code = active;
                    music.Exceptions();
                }

                // releasing memory
                System.gc();
                // Both gc calls and the 500 ms sleep run only when sound had to be stopped.
                System.gc();

                try { Thread.sleep(500); } catch(Exception ex) { }
            }

            // The guard at the top makes a second call a no-op until Z clears this flag, so
            // pauseTime is not overwritten by a repeated pause.
            InnerClasses_5 = true;
            V = false;

            // saving time for frame compensation
            pauseTime = System.currentTimeMillis();
        }
    }


    /**
     * resume game after pause
     */
    public final void Z() {
        if (InnerClasses_5) {
            InnerClasses_5 = false;
            // synchronize frame timer
            pauseTime = System.currentTimeMillis() - pauseTime;
            // Shifting the frame timer by the paused duration, e.g. 4000 ms, keeps the next update
            // from seeing one 4-second frame.
            d.Code_27 += pauseTime;

            V = false;
            // continue to play music, if it was playing before the pause
            if(!d.Z_6 && needsRestore) {
                d.Z_6 = true;
                // Music is restarted with Code(23) only when the saved slot index is 5; any other
                // saved slot leaves only Z_6 set to true.
                if (Code_15.Code_16.Code == 5) {
                    Code_15.Code_16.Code(23);
                }
            }
            // clear key state
            u.Code_2 = 0;
            u.InnerClasses = 0;
        }
    }


    /**
     * pause game and gameplay
     */
    public final void InnerClasses() {
        // pause
        I();

        Code_14.I();
    }


    /**
     * exit game
     */
    public final void B() {
        // Code_14 is shut down and the music stopped before quitApp, so both run while the MIDlet
        // still exists.
        Code_14.Z();

        if (Code_15 != null && Code_15.Code_16 != null) {
            Code_15.Code_16.Exceptions();
        }

        // closing application
        Code_11.quitApp();
    }

    /**
     * render objects to screen buffer
     * @param g graphics
     */
    protected final void Code(Graphics g) {
        // Draws based on state; states 1 and 12 both draw the splash object, state 11 draws
        // nothing, and any state not listed leaves the frame untouched.
        switch(state) {
            case 1:
                // splash screens
                Code_17.Code(g);
            break;

            case 4: {
                // logo screens
                int w = logos.Code.B;
                int h = logos.Code.Z;

                // next logo every three seconds, menu after the last one
                if (System.currentTimeMillis() - logos.Code_4 >= 1000L) {
                    // Every 1000 ms the tick counter e.Code_3 advances; on its third tick it
                    // resets and the logo index e.Exceptions moves on, so each logo stays about 3
                    // seconds, and after index 2 logos.Code.Code((byte) 0) is called.
                    logos.Code_4 = System.currentTimeMillis();
                    if (++e.Code_3 == 3) {
                        e.Code_3 = 0;
                        if (++e.Exceptions > 2) {
                            logos.Code.Code((byte) 0);
                        }
                    }
                }

                // Any exception while drawing a logo is swallowed, so a missing image only skips
                // that frame's picture; index values above 2 draw nothing.
                try {
                    switch (e.Exceptions) {
                        case 0:
                            g.setColor(16777215);
                            g.fillRect(0, 0, w, h);
                            g.drawImage(d.d_3, (w >> 1) - (d.d_3.getWidth() >> 1),
                                    (h >> 1) - (d.d_3.getHeight() >> 1), 0);
                        break;

                        case 1:
                            g.setColor(3105715);
                            g.fillRect(0, 0, w, h);
                            g.drawImage(d.V_3, (w >> 1) - (d.V_3.getWidth() >> 1),
                                    (h >> 1) - (d.V_3.getHeight() >> 1), 0);
                        break;

                        case 2:
                            g.setColor(8161193);
                            g.fillRect(0, 0, w, h);
                            g.drawImage(d.e_2, (w >> 1) - (d.e_2.getWidth() >> 1),
                                    (h >> 1) - (d.e_2.getHeight() >> 1), 0);
                        break;

                        default:
                        break;
                    }
                } catch (Exception ex) { }
            break;
            }

            case 7:
                hud.Code(g);
            break;

            case 10:
                // showing game
                Code_14.Code(g);
            break;

            case 11:
            break;

            case 13:
                // showing game
                Code_18.Code(g);
            break;

            case 12:
                // splash screens
                Code_17.Code(g);
            break;

            case 16: {
                // gradient background
                int[] topColor = {253, 92, 30};
                int[] bottomColor = {227, 183, 101};
                // Each row gets the color d.Code blends from the two RGB arrays for that row out
                // of Z; rows are drawn at row - 1, so row 0 lands above the screen and row Z fills
                // the last visible line.
                for (int row = 0; row <= Z; row++) {
                    int c[] = d.Code(topColor, bottomColor, Z, row);
                    g.setColor(c[0], c[1], c[2]);
                    g.fillRect(0, row - 1, B, 1);
                }

                // Places the title image centered 20 px from the top, the note icon near the
                // center, and frame 1 and frame 0 of the sound icon near the bottom left and right
                // corners.
                g.drawImage(d.C, (B >> 1) - (d.C.getWidth() >> 1), 20, 0);
                d.T.Code(g, 0, (B >> 1) - 10, (Z >> 1) - 8);
                d.R.Code(g, 1, 5, Z - 30);
                d.R.Code(g, 0, B - (d.R.Code() + 5), Z - 30);
            break;
            }

            default:
            break;
        }
    }

    /**
     * handle input and update the game state
     */
    protected final void Code() {
        // This first switch only reads input; the second switch below runs in the same call, so a
        // state set here, such as 0 from state 16, is handled at once.
        switch(state) {
            case 4:
                // skip to the next logo
                if (u.InnerClasses == 1) {
                    // The second 0x10 test repeats the first; because of the short-circuit, the
                    // logo index advances only when one of these keys is set, and when it passes 2
                    // it is set back to 2 before calling logos.Code.Code((byte) 0).
                    if (((u.Code_2 & 0x10) == 16 || (u.Code_2 & 0x200) == 512 || (u.Code_2 & 0x10) == 16)
                            && ++e.Exceptions > 2) {
                        e.Exceptions--;
                        logos.Code.Code((byte) 0);
                    }
                    // Clearing the flag consumes the press, so a held key skips only one logo.
                    u.InnerClasses = 0;
                }
            break;

            case 7:
                hud.Exceptions();
            break;

            case 10:
                // run game
                Code_14.InnerClasses();
            break;

            case 13: {
                // map pressed keys to an action
                int action = -99;
                // The action is taken only on a new press, since u.InnerClasses is cleared after
                // use; later tests win, so when several bits are set the last matching one
                // decides, and the small values 1 to 10 match only when u.Code_2 equals them
                // exactly.
                if (u.InnerClasses == 1) {
                    if ((u.Code_2 & 0x200) == 512) {
                        action = 11;
                    }
                    if ((u.Code_2 & 0x100) == 256) {
                        action = 10;
                    }
                    if ((u.Code_2 & 0x10) == 16) {
                        action = 5;
                    }
                    if ((u.Code_2 & 0x20) == 32) {
                        action = 13;
                    }
                    if ((u.Code_2 & 0x40) == 64) {
                        action = 0;
                    }
                    if ((u.Code_2 & 0x80) == 128) {
                        action = 12;
                    }
                    if (u.Code_2 == 5) {
                        action = 1;
                    }
                    if (u.Code_2 == 1) {
                        action = 2;
                    }
                    if (u.Code_2 == 9) {
                        action = 3;
                    }
                    if (u.Code_2 == 4) {
                        action = 4;
                    }
                    if (u.Code_2 == 8) {
                        action = 6;
                    }
                    if (u.Code_2 == 6) {
                        action = 7;
                    }
                    if (u.Code_2 == 2) {
                        action = 8;
                    }
                    if (u.Code_2 == 10) {
                        action = 9;
                    }
                    u.InnerClasses = 0;
                }

                // While u.Exceptions is 0, b.Code_4 is -99 and the current player's Code_6 is
                // reset by Code(0) when its Code_2() is 1, the player's Code_7 is false and
                // Code_18.Exceptions_3 is not 36.
                if (u.Exceptions == 0) {
                    b.Code_4 = -99;
                    if (d.Code_13[b.InnerClasses].Code_6.Code_2() == 1
                            && !d.Code_13[b.InnerClasses].Code_7 && Code_18.Exceptions_3 != 36) {
                        d.Code_13[b.InnerClasses].Code_6.Code(0);
                        d.Code_13[b.InnerClasses].Code_6.Code_5.Exceptions.Code = 0;
                    }
                } else {
                    // While u.Exceptions is non-zero, b.Code_4 is recomputed every update with the
                    // same mapping as the one-shot action, and Code_18.Code is then always called,
                    // with -99 when no press was seen.
                    if ((u.Code_2 & 0x200) == 512) {
                        b.Code_4 = 11;
                    }
                    if ((u.Code_2 & 0x100) == 256) {
                        b.Code_4 = 10;
                    }
                    if ((u.Code_2 & 0x10) == 16) {
                        b.Code_4 = 5;
                    }
                    if ((u.Code_2 & 0x20) == 32) {
                        b.Code_4 = 13;
                    }
                    if ((u.Code_2 & 0x40) == 64) {
                        b.Code_4 = 0;
                    }
                    if ((u.Code_2 & 0x80) == 128) {
                        b.Code_4 = 12;
                    }
                    if (u.Code_2 == 5) {
                        b.Code_4 = 1;
                    }
                    if (u.Code_2 == 1) {
                        b.Code_4 = 2;
                    }
                    if (u.Code_2 == 9) {
                        b.Code_4 = 3;
                    }
                    if (u.Code_2 == 4) {
                        b.Code_4 = 4;
                    }
                    if (u.Code_2 == 8) {
                        b.Code_4 = 6;
                    }
                    if (u.Code_2 == 6) {
                        b.Code_4 = 7;
                    }
                    if (u.Code_2 == 2) {
                        b.Code_4 = 8;
                    }
                    if (u.Code_2 == 10) {
                        b.Code_4 = 9;
                    }
                }

                // run game
                Code_18.Code(action);
            break;
            }

            case 16:
                // sound on
                if ((u.Code_2 & 0x200) == 512) {
                    // Both choices make the same two u.Code_7 calls and then move to state 0; if
                    // both bits are set, the sound-off test runs last and wins.
                    u.Code_7.Code(14555, 0x000007, 16384, "Worms2007");
                    u.Code_7.Code(KEY_TABLE);
                    d.Z_6 = true;
                    state = 0x00;
                }

                // sound off
                if ((u.Code_2 & 0x100) == 256) {
                    u.Code_7.Code(14555, 0x000007, 16384, "Worms2007");
                    u.Code_7.Code(KEY_TABLE);
                    d.Z_6 = false;
                    state = 0x00;
                }
            break;

            default:
            break;
        }

        // Walks the start-up chain: 0 starts the splash, 2 uses the stage counter Code_15.C_3 to
        // go to 6, 3 or 9 and advances it, and 3, 6 and 9 then step to 4, 7 and 10.
        switch(state) {
            case 0:
                // reset menu data
                switch(Code_15.C_3) {
                    // The counter value names the stage just finished, so the HUD or logo screen
                    // of that stage is dropped here and its memory can be reclaimed.
                    case 1:
                        hud.Code();
                        hud = null;
                    break;

                    case 2:
                        logos = null;
                    break;

                    default:
                    break;
                }

                // show splash screen
                Code_17.Code(100);
                // Resets Code_15.I_4 before state 1, where Code_15.Code() runs each update.
                Code_15.I_4 = 0;
                state = 1;
            break;

            case 1:
                // run splash screen
                Code_15.Code();
            break;

            case 2:
                switch(Code_15.C_3) {
                    case 0:
                        state = 6;
                        ++Code_15.C_3;
                    break;

                    case 1:
                        state = 3;
                        ++Code_15.C_3;
                    break;

                    case 2:
                        state = 9;
                        ++Code_15.C_3;
                    break;

                    default:
                    break;
                }
            break;

            case 3:
                state = 4;
            break;

            case 6:
                state = 7;
            break;

            case 9:
                // show game
                state = 10;
                StackMap_4 = false;
            break;

            case 10:
                // run game
                Code_14.Exceptions();
                // Calls Code(23) on the music object every update while sound is on and the game
                // is not paused.
                if(d.Z_6 && !InnerClasses_5) {
                    Code_15.Code_16.Code(23);
                }
            break;

            case 11:
                // Clear old game data
                Code_15.Code_14 = null;
                // Code_15.Code_14 is nulled before a new am is made, and music is stopped while
                // Code_18 is built and initialized with Code().
                StackMap_4 = true;

                Code_17.Code(100);
                Code_15.Code_14 = new am(this, Code_15);

                if (d.Z_6) {
                    Code_15.Code_16.Exceptions();
                }

                Code_18 = new b(this, Code_15);
                Code_18.Code();

                // showing splash
                state = 12;
            break;

            case 12:
                // Stays in state 12, calling Code_17.Exceptions(1), until Code_18.Code_2() returns
                // true; then the splash's Code_3 is copied to ao.Exceptions and play starts in
                // state 13.
                if (Code_18.Code_2()) {
                    ao.Exceptions = Code_17.Code_3;
                    state = 13;
                } else {
                    Code_17.Exceptions(1);
                }
            break;

            case 13:
                // Which of the two update methods runs depends on the current player's Code_7;
                // neither runs while paused, but music and scale updates below still run.
                if (d.Code_13[b.InnerClasses].Code_7) {
                    if (!InnerClasses_5) {
                        Code_18.InnerClasses_3();
                    }
                } else {
                    if (!InnerClasses_5) {
                        Code_18.Exceptions_3();
                    }
                }

                if (d.Z_6) {
                    j module = Code_15.Code_16;
                    // The module's counter goes up each update while sound is on, and is copied to
                    // InnerClasses whenever Code_2() is true.
                    module.Exceptions++;
                    if (module.Code_2()) {
                        module.InnerClasses = module.Exceptions;
                    }
                }

                if (Code_18 != null) {
                    // With u.Exceptions_4 at 0 the scale stays BASE_SCALE; otherwise it is derived
                    // from it by two z.Exceptions calls and clamped, so a result below MIN_SCALE
                    // becomes MIN_SCALE and one above MAX_SCALE becomes MAX_SCALE.
                    Code_18.StackMap_3 = BASE_SCALE;
                    if (u.Exceptions_4 != 0) {
                        Code_18.StackMap_3 = z.Exceptions(
                                z.Exceptions((int) u.Exceptions_4), 0x003e8000);
                        if (Code_18.StackMap_3 < MIN_SCALE)
                            Code_18.StackMap_3 = MIN_SCALE;
                        else if (Code_18.StackMap_3 > MAX_SCALE)
                            Code_18.StackMap_3 = MAX_SCALE;
                    }
                }
            break;

            case 14:
                // Code_14.B() runs only when the distribution mode equals "demo"; state 9 follows
                // either way.
                if (Exceptions.equals("demo")) {
                    Code_14.B();
                }
                state = 9;
            break;

            case 15:
                // next player
                Code_14.StackMap();
                d.StackMap = 0;
                state = 10;
            break;

            default:
            break;
        }

        // Saves u.Exceptions_4 once per update, after the state logic has used it.
        InnerClasses_4 = u.Exceptions_4;
        // check exit request
        if (Exceptions_5) {
            // The exit path runs after any state handling in the same update: the sound flag is
            // cleared, music stopped, Code_14 shut down if it exists, and the MIDlet destroyed.
            d.Z_6 = false;

            Code_15.Code_16.Exceptions();

            if (Code_14 != null) {
                Code_14.Code();
            }

            Code_11.destroyApp(false);
        }
    }

}
