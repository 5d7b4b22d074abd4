/*
 * Runs the front-end menus of a MIDlet game. Code(Graphics) paints whichever screen the static
 * field screen names, InnerClasses() applies one key event from u.Code_2 to that screen, and
 * Exceptions() steps the licence and login flow while screen is 120. Cursors, edit buffers and the
 * screen number are static, so every instance shares them. The editors write their picks into
 * static fields of d, and the choice is then handed on through game.Code((byte) 11). StackMap()
 * clears the cursors and re-picks the highest unlocked number of each list, and it runs alongside
 * most returns to an earlier screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class aq {
    /**
     * Owning object. Its B and Z serve as the width and height of every full-screen fill, its
     * Code_11 is cast to MIDlet for app properties and platformRequest, and its B(), Z() and
     * Code(byte) calls are where control leaves this class.
     */
    private af game;

    /**
     * Instance of d used here for text wrapping through Code(font, text, width, height, 2), for
     * the name table Exceptions_7 and for the Exceptions(graphics) and Code(graphics) calls that
     * end most screens.
     */
    private d res;

    /**
     * Toggled by value 256 on the main menu. While it is set, the menu ignores direction presses
     * and shows caption 125, and a confirm leaves the menu instead of opening an item.
     */
    private static boolean infoOpen;
    /**
     * Main-menu slot: 0 to 4, or 0 to 5 when d.Z_2 is non-null, because that image takes a sixth
     * slot.
     */
    private static byte menuIndex;

    /**
     * Choice on screen 2, 0 to 3 in a two-by-two grid. Licence sub-state 7 reuses it, with 0
     * picking gameUrl and 1 picking buyGameUrl.
     */
    private static byte mainSel;

    /**
     * Choice on screen 3: 0 opens the editor on screen 4 and 1 opens the toggle list on screen 19.
     * Left and right wrap it between the two.
     */
    private static byte teamIndex;

    /**
     * Pixel anchors of the five main-menu items when d.Z_2 is null: two rows of two, then a fifth
     * centred below. Screens 2 and 3 and licence sub-state 7 reuse the first four with a fixed
     * downward offset of 10 or 30.
     */
    private static final int[] ITEM_X = {52, 128, 52, 128, 90};
    private static final int[] ITEM_Y = {112, 112, 152, 152, 192};
    /**
     * Three-rows-of-two layout used when d.Z_2 is present. Index 5 is where that image is drawn
     * and where the highlight sits when menuIndex is 5.
     */
    private static final int[] ITEM_X_ALT = {52, 128, 52, 128, 52, 128};
    private static final int[] ITEM_Y_ALT = {112, 112, 152, 152, 192, 192};

    /**
     * Row on screen 5, 0 to 2, with wrap in both directions. The highlight rectangle is drawn at y
     * = 80 + 40 * optionIndex, so row 2 sits at 160.
     */
    private static int optionIndex;

    /**
     * Anchors for the detail pages 6, 7, 9 and 127. Index 0 is the heading label, 1 the 80x21 name
     * box, and 2 the 159x94 description box.
     */
    private static final int[] TITLE_X = {40, 115, 39, 41, 118};
    private static final int[] TITLE_Y = {83, 79, 109, 195, 189};

    /**
     * Row on the name editor, screen 10. Row 0 is the lone box at y 96 and rows 1 to 4 are the
     * boxes from y 124, 28 px apart. It also indexes codeDigits directly.
     */
    private static int selectedRow;
    /**
     * True while one character of codeDigits[selectedRow] is being changed. Up and down then cycle
     * that character and left and right move editCol, instead of changing rows.
     */
    private static boolean editing;
    /**
     * Character column inside the eight-character buffer. It is clamped to 0..7 and does not wrap.
     */
    private static int editCol;

    /**
     * Focus on editor screen 4. Values 0 to 3 are the value boxes, 8 to 11 the colour squares, 12
     * to 15 the count boxes, 17 the image button and 18 to 21 the picture boxes. Moves come from
     * CURSOR_NEXT.
     */
    private static byte cursor;
    /**
     * Row on screen 19: 0 to 4 toggle bits of d.StackMap_3, and 5 is the selector that steps
     * d.V_2.
     */
    private static byte toggleCursor;
    /**
     * On screen 4, while true, up and down change the value of the focused row instead of moving
     * focus, and blink is forced on so the row stays lit.
     */
    private static boolean slotEditing;
    /**
     * Bit v is set while some editor row holds value v, so the stepping loops on screen 4 skip v.
     * The stepping code never sets the bit for 9, the empty-row value.
     */
    private static int usedMask;

    // next cursor position on the team editor for up, down, left and right
    private static final byte[][] CURSOR_NEXT = {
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
        {17, 12, 20, 18},
    };

    /**
     * Screen number that drives both the paint switch and the input switch. 0 and 1 are the main
     * menu, 2 to 21 are menus and editors, 120 is the licence flow, and 121, 126 and 127 are
     * single pages.
     */
    private static int screen;

    /**
     * Flips at most once per 100 ms in Code(Graphics) and gates the highlight frames. Case 4 of
     * the paint forces it true while slotEditing is set, and the paint forces it false while
     * af.InnerClasses_5 is set.
     */
    private static boolean blink;

    /**
     * Flips together with blink. On screen 10 it chooses white or yellow for the character cursor.
     */
    private static boolean blinkAlt;

    /**
     * Five space-padded buffers of eight characters each for the name editor. Option 0 of screen 5
     * fills them from res.Exceptions_7, and the save on screen 10 trims them back into it.
     */
    private String[] codeDigits;

    /**
     * Five drifting sprites stored as [x, y, signed speed]. Only x changes as they move, and y is
     * re-drawn from res.Code each time a sprite wraps.
     */
    private int[][] floaters;
    /**
     * Accumulates game.InnerClasses_4 on each draw. Sprites move only on the call where it reaches
     * 100 and resets to 0, so a step of 25 moves them every fourth frame.
     */
    private int floatTick;

    /**
     * Eighteen rows of [image x offset, image y offset, value] for cell editors 11, 14 and 15.
     * Value -2 hides a row, and fillCells fills only rows 0 to 11 from d.Code_17.
     */
    private static int[][] cells;
    /**
     * Row on the cell editors, 0 to 12 with wrap. Row 0 is the title line, where left and right
     * switch editor, and row n edits cells[n - 1].
     */
    private static int letterCursor;
    /**
     * Page on screen 18, 0 to 3 with wrap. Changing page also resets listScroll.
     */
    private static int pageIndex;
    /**
     * First visible wrapped line on screen 18 and on the licence message pages. Input only stops
     * it going below 0; the paint code pulls it back when it runs past the end.
     */
    private static int listScroll;
    /**
     * First visible line of d.Code_12 on screen 17. Like listScroll, the paint code clamps its
     * upper end.
     */
    private static int helpScroll;
    /**
     * Time of the last blink flip. StackMap() resets it so a re-entered screen starts a fresh 100
     * ms period.
     */
    private long lastTick;
    /**
     * Licence-flow step while screen is 120. 0 checks the stored licence, 7 offers the two request
     * addresses, 1 shows a reply and can send the full login, 2 and 6 show an error, and 4 enters
     * the menu.
     */
    private int subState;
    /**
     * Set once the licence flow reaches sub-state 4. Until then I() and Z() do not touch net.
     */
    private boolean started = false;
    /**
     * Address picked on sub-state 7. drawMessage compares it by reference with buyGameUrl, which
     * holds because it was assigned from that same field.
     */
    private String url = "";
    /**
     * Read once from the MIDlet property H3GGAMEURL. It is the first choice on sub-state 7.
     */
    private static String gameUrl = "";
    /**
     * Read from the property H3GBUYGAME. It is the second choice on sub-state 7 and selects the
     * shortened message layout in drawMessage.
     */
    private static String buyGameUrl = "";
    /**
     * Object whose Code(url, body, reply) posts each login and whose fields Code, Code_2, Code_3,
     * InnerClasses, Exceptions and StackMap carry the licence state that Exceptions() reads and
     * rewrites.
     */
    private k net;
    /**
     * Text shown on sub-states 1, 2 and 6: net.Code after a request, fallback string 129, or
     * "DENIED".
     */
    private String errorText;
    /**
     * True until B() clears it. In the constructor it picks screen 0 over the licence screen 120
     * and tags af.Exceptions as "demo".
     */
    public static boolean Code_12 = true;

    static {
        short[] codeValues = {80, 156};
    }

    /**
     * Sets up shared menu state. this.res is assigned before StackMap() because StackMap calls
     * res.Exceptions() when d.InnerClasses_2 is set. The start screen is 0 when Code_12 is set and
     * 120, the licence flow, otherwise.
     */
    public aq(af af1, d d1) {
        this.game = af1;
        this.res = d1;
        StackMap();
        screen = Code_12 ? 0 : 120;
        // The two request addresses come from the MIDlet's application properties. getAppProperty
        // returns null for a missing key, which would leave the field null.
        gameUrl = ((MIDlet) this.game.Code_11).getAppProperty("H3GGAMEURL");
        buyGameUrl = ((MIDlet) this.game.Code_11).getAppProperty("H3GBUYGAME");
        if (Code_12) {
            af.Exceptions = "demo";
        }
        this.net = new k();
        // Runs after StackMap(), so it overrides the highest-unlocked picks StackMap just made:
        // the three list numbers and d.I all start at 1 after construction.
        setupCodeState();
        blink = true;
        codeDigits = new String[5];
        floaters = new int[5][3];
        // Each sprite starts at an x from d1.Code(0, B + 10) and a y from d1.Code(0, Z - 20). Its
        // speed is d1.Code(1, 2), negated when d1.Code(0, 1) is not 1.
        for (int i = 0; i < floaters.length; i++) {
            floaters[i][0] = d1.Code(0, this.game.B + 10);
            floaters[i][1] = d1.Code(0, this.game.Z - 20);
            if (d1.Code(0, 1) == 1) {
                floaters[i][2] = d1.Code(1, 2);
            } else {
                floaters[i][2] = -d1.Code(1, 2);
            }
        }
        floatTick = 0;
        // Allocated with 18 rows although fillCells reads at most 12 of them; rows 12 to 17 are
        // set to -2 so the draw loops skip them.
        cells = new int[18][3];
        letterCursor = 0;
        pageIndex = 0;
        listScroll = 0;
        helpScroll = 0;
    }

    /**
     * Resets the state used by screen 19 and the list screens. It selects entry 1 of each numbered
     * list and sets bit 0 of each unlock mask, so entry 1 is always selectable afterwards. It also
     * marks only toggle 1 on, sets d.V_2 to 3 (two entries) and sizes d.Code_7 and d.Code_8 to
     * match those two entries.
     */
    private void setupCodeState() {
        d.Code_5 = (byte) 1;
        d.Code_6 |= 1;
        d.InnerClasses = (byte) 1;
        d.Exceptions_3 |= 1;
        d.V = (byte) 1;
        d.InnerClasses_3 |= 1;
        d.I = 1;
        d.StackMap_3 = 0;
        d.StackMap_3 = 0 | 1;
        d.V_2 = 0;
        // Evaluates to 3, bits 0 and 1, which is the smallest of the values 3, 7 and 15 that
        // screen 19 steps between.
        d.V_2 = (d.V_2 = 0 | 1) | 2;
        d.Code_7 = new int[2];
        d.Code_8 = new byte[2];
        d.StackMap = 0;
    }

    public final void Code() {
        System.gc();
    }

    /**
     * Advances the licence flow by at most one step per call, and only while screen is 120 and
     * af.InnerClasses_5 is clear. Cases 1, 2, 6 and 7 also read u.Code_2 here, so key values are
     * acted on both here and in InnerClasses().
     */
    public final void Exceptions() {
        if (!af.InnerClasses_5 && screen == 120) {
            switch (subState) {
                case 0:
                    // check the stored licence before going online
                    try {
                        k conn = net;
                        long now = System.currentTimeMillis();
                        // Clears the last reply text first, because later steps copy net.Code into
                        // errorText and a stale message would otherwise be shown.
                        conn.Code = null;
                        int status;
                        // Code_2 is 49 for a use-count licence and 50 for a period licence, which
                        // is how the login code below stores them. Any other value, as before any
                        // login, fails the check with status 5.
                        switch (conn.Code_2) {
                            case 49:
                                // A count licence spends one use per check. With Code_3 at 3 this
                                // check leaves 2 and takes its status from conn.Code(); at 0 it
                                // fails without spending anything.
                                if (conn.Code_3 <= 0L) {
                                    status = 5;
                                    break;
                                }
                                conn.Code_3 -= 1L;
                                status = conn.Code();
                                break;
                            case 50:
                                // A period licence passes only while now lies in [InnerClasses,
                                // Exceptions). Outside that window, including a clock set earlier
                                // than the recorded start, it fails with 5.
                                if (now >= conn.InnerClasses && now < conn.Exceptions) {
                                    status = conn.Code();
                                    break;
                                }
                                status = 5;
                                break;
                            default:
                                status = 5;
                                break;
                        }
                        // Only status 200 leads on to sub-state 4 and the menu. Any other result,
                        // including the 5 used above, goes to the choice screen of sub-state 7.
                        if (status == 200) {
                            subState = 4;
                            break;
                        }
                        subState = 7;
                        return;
                    } catch (SecurityException e) {
                        // A SecurityException, as thrown when network or record access is refused,
                        // shows "DENIED" on sub-state 6, which offers only scrolling and leaving
                        // through 256.
                        errorText = "DENIED";
                        subState = 6;
                        return;
                    }
                // Message pages. Up and down scroll the text, 256 hands control to game.B(), and
                // only sub-state 1 treats 512 as a request for the full login.
                case 1:
                case 2:
                case 6:
                    // Only the lower bound is enforced here. drawMessage clamps the upper end once
                    // it knows how many lines the text wraps to.
                    if (u.Code_2 == 1 && --listScroll < 0) {
                        listScroll = 0;
                    }
                    if (u.Code_2 == 2) {
                        listScroll++;
                    }
                    if ((u.Code_2 & 256) == 256) {
                        game.B();
                        return;
                    }
                    if (subState == 1 && (u.Code_2 & 512) == 512) {
                        k conn = net;
                        String s = url;
                        StringBuffer query = new StringBuffer();
                        int i;
                        // A query already on the address moves into the POST body ahead of the
                        // fixed fields. An address ending "?a=1" posts
                        // "a=1&clientversion=4&clienttype=licensed" to the part before the "?"
                        // plus "/login".
                        if ((i = s.indexOf('?')) > -1) {
                            query.append(s.substring(i + 1));
                            query.append('&');
                            s = s.substring(0, i);
                        }
                        query.append("clientversion=4&clienttype=licensed");
                        StringBuffer response = new StringBuffer();
                        int status;
                        // A 400 reply gets exactly one more identical attempt, and the second
                        // status stands whatever it is.
                        if ((status = conn.Code(new StringBuffer().append(s).append("/login").toString(),
                                query.toString().getBytes(), response)) == 400) {
                            status = conn.Code(new StringBuffer().append(s).append("/login").toString(),
                                    query.toString().getBytes(), response);
                        }
                        if (status == 200) {
                            String key;
                            // conn.Code(text, open, close) pulls out the text between the key
                            // tags. A null result means the reply carried no key, which becomes
                            // status 590 and so counts as failure.
                            if ((key = conn.Code(response.toString(), "<key>", "</key>")) != null) {
                                // the key holds either a number of uses or a licence period
                                long period = Long.parseLong(key.substring(34, 44));
                                long now = System.currentTimeMillis();
                                // A zero kind field makes this a use-count licence. The count is
                                // added to the uses already left, so 3 left plus a key of 10 gives
                                // 13.
                                if (period == 0L) {
                                    conn.Code_2 = 49;
                                    conn.Code_3 += Long.parseLong(key.substring(45, 55));
                                } else {
                                    long duration;
                                    // When the key's duration exceeds conn.StackMap, that amount
                                    // is taken off it; otherwise the full duration is used.
                                    if ((duration = Long.parseLong(key.substring(13, 33))) > conn.StackMap) {
                                        duration -= conn.StackMap;
                                    }
                                    // A licence still running is extended from its current end, so
                                    // end 2000 plus duration 300 gives 2300. An expired or
                                    // not-yet-started one restarts from now, ending at now + 300.
                                    if (now >= conn.InnerClasses && now <= conn.Exceptions) {
                                        conn.Exceptions += duration;
                                    } else {
                                        conn.Exceptions = now + duration;
                                    }
                                    // The window start moves to now, and the use count is zeroed
                                    // because the licence is period based from here on.
                                    conn.InnerClasses = now;
                                    conn.Code_2 = 50;
                                    conn.Code_3 = 0L;
                                }
                                // After the key is stored, conn.Code() supplies the status that
                                // decides success, the same call the stored check uses.
                                status = conn.Code();
                            } else {
                                status = 590;
                            }
                        }
                        // On failure the reply text from net.Code is shown on sub-state 2. That
                        // sub-state does not react to 512, so no second login is offered there.
                        if (status == 200) {
                            subState = 4;
                        } else {
                            errorText = net.Code;
                            subState = 2;
                        }
                        // Resets the scroll so the new message is shown from its first line.
                        listScroll = 0;
                        return;
                    }
                    break;

                // Entry point to the menu after a valid licence. started lets I() and Z() reach
                // net from now on, and StackMap() clears the cursors for screen 1.
                case 4:
                    started = true;
                    screen = 1;
                    StackMap();
                    return;

                // Left and right choose between the two request addresses. Unless 16 or 512 is
                // pressed, the only other action is leaving through game.B() on 256.
                case 7:
                    if (u.Code_2 == 4) {
                        mainSel = 0;
                    }
                    if (u.Code_2 == 8) {
                        mainSel = 1;
                    }
                    if ((u.Code_2 & 16) != 16 && (u.Code_2 & 512) != 512) {
                        if ((u.Code_2 & 256) == 256) {
                            game.B();
                        }
                        break;
                    }
                    if (mainSel == 0) {
                        url = gameUrl;
                    } else {
                        url = buyGameUrl;
                    }
                    try {
                        k conn = net;
                        String s = url;
                        StringBuffer query = new StringBuffer();
                        int i;
                        if ((i = s.indexOf('?')) > -1) {
                            query.append(s.substring(i + 1));
                            query.append('&');
                            s = s.substring(0, i);
                        }
                        query.append("clientversion=4&clienttype=licensed");
                        // Same POST as the full login, plus a field asking for price advice. No
                        // key is parsed on this path.
                        query.append("&getpriceadvice=true");
                        StringBuffer response = new StringBuffer();
                        int status = conn.Code(new StringBuffer().append(s).append("/login").toString(),
                                query.toString().getBytes(), response);
                        // A 200 reply with no message text starts the game at once. A 200 reply
                        // with text shows it on sub-state 1, where 512 then sends the full login.
                        errorText = net.Code;
                        if (status == 200) {
                            if (errorText == null) {
                                subState = 4;
                                break;
                            }
                            subState = 1;
                            break;
                        }
                        // Any non-200 reply shows the server's text, or fallback string 129 when
                        // the reply carried none.
                        if (errorText == null) {
                            errorText = d.InnerClasses_7[129];
                        }
                        subState = 2;
                        return;
                    } catch (Exception exception) {
                        // Any exception during the request lands on sub-state 6 with the fallback
                        // text.
                        errorText = d.InnerClasses_7[129];
                        subState = 6;
                        return;
                    }

                default:
                    break;
            }
        }
    }

    /**
     * Paints one frame. It fills the screen with the menu colour, draws the current screen, and
     * while af.InnerClasses_5 is set covers everything with a full-screen notice. Any exception
     * ends the frame early and is swallowed, so a failing screen shows only what was drawn before
     * the failure.
     */
    public final void Code(Graphics graphics) {
        int i = game.B;
        int j = game.Z;
        String s = new String();
        // Both blink flags flip at most once per 100 ms of clock time, so the highlight period
        // does not depend on how often frames are painted.
        if (System.currentTimeMillis() - lastTick >= 100L) {
            lastTick = System.currentTimeMillis();
            blink = !blink;
            blinkAlt = !blinkAlt;
        }
        try {
            graphics.setColor(92, 81, 186);
            graphics.fillRect(0, 0, i, j);

            if (af.InnerClasses_5) {
                // Forced off so no highlight is drawn while the notice at the end of this method
                // is up.
                blink = false;
                blinkAlt = false;
            }

            switch (screen) {
                case 0:
                case 1: {
                    // Screens 0 to 3 clear these four d flags. The input handlers later set at
                    // most one of them before calling game.Code((byte) 11), and the quick start on
                    // screen 2 sets none.
                    d.Code_4 = false;
                    d.Exceptions_2 = false;
                    d.InnerClasses_2 = false;
                    d.StackMap_2 = false;

                    drawFloaters(graphics);

                    graphics.drawImage(d.C, 5, 3, 20);
                    // The demo label is centred under the logo by taking half the screen width
                    // minus half the string width, so a 60 px string on a 240 px screen starts at
                    // x 90.
                    if (af.Exceptions.equals("demo")) {
                        String demoText = d.InnerClasses_7[4];
                        d.G.Code(graphics, demoText, (i >> 1) - (d.G.Code(demoText) >> 1), d.C.getHeight() - 2);
                    }

                    // With d.Z_2 present the five items use the three-row layout; otherwise they
                    // use the two-plus-one layout.
                    for (int l2 = 0; l2 < 5; l2++) {
                        if (d.Z_2 != null) {
                            d.E.Code(graphics, l2, ITEM_X_ALT[l2], ITEM_Y_ALT[l2]);
                        } else {
                            d.E.Code(graphics, l2, ITEM_X[l2], ITEM_Y[l2]);
                            // In demo mode, item 1 carries the d.Code_10 overlay. That item leads
                            // to screen 3, whose choices are refused in demo mode.
                            if (af.Exceptions.equals("demo") && l2 == 1) {
                                d.Code_10.Code(graphics, l2, ITEM_X[l2], ITEM_Y[l2]);
                            }
                        }
                    }

                    if (d.Z_2 != null) {
                        graphics.drawImage(d.Z_2, ITEM_X_ALT[5], ITEM_Y_ALT[5], 0);
                    }

                    // The highlight frame is drawn 4 px up and left of the item's anchor, on the
                    // visible half of each blink period.
                    if (blink) {
                        if (d.Z_2 != null) {
                            d.F.Code(graphics, 0, ITEM_X_ALT[menuIndex] - 4, ITEM_Y_ALT[menuIndex] - 4);
                        } else {
                            d.F.Code(graphics, 0, ITEM_X[menuIndex] - 4, ITEM_Y[menuIndex] - 4);
                        }
                    }

                    String s2;
                    // The caption is string 125 while the info flag is open and string 9 +
                    // menuIndex for items 0 to 4, so item 3 shows string 12.
                    if (infoOpen) {
                        s2 = d.InnerClasses_7[125];
                    } else if (menuIndex < 5) {
                        s2 = d.InnerClasses_7[9 + menuIndex];
                    } else {
                        switch (d.C_5) {
                            case 0:
                                s2 = null;
                                break;

                            case 1:
                                s2 = null;
                                break;

                            case 2:
                                s2 = null;
                                break;

                            case 3:
                                s2 = null;
                                break;

                            case 4:
                                s2 = null;
                                break;

                            default:
                                s2 = null;
                                break;
                        }
                    }

                    // Captions are centred at y 300 by the same half-width rule as the demo label.
                    d.G.Code(graphics, s2, (i >> 1) - (d.G.Code(s2) >> 1), 300);
                    res.Exceptions(graphics);
                    res.Code(graphics);
                    break;
                }

                case 2:
                    d.Code_4 = false;
                    d.Exceptions_2 = false;
                    d.InnerClasses_2 = false;
                    d.StackMap_2 = false;

                    drawFloaters(graphics);

                    graphics.drawImage(d.C, 5, 3, 20);
                    // The four mode images are drawn in the order 6, 5, 8, 7 at the menu anchors,
                    // 10 px lower.
                    d.E.Code(graphics, 6, ITEM_X[0], ITEM_Y[0] + 10);
                    d.E.Code(graphics, 5, ITEM_X[1], ITEM_Y[1] + 10);
                    d.E.Code(graphics, 8, ITEM_X[2], ITEM_Y[2] + 10);
                    d.E.Code(graphics, 7, ITEM_X[3], ITEM_Y[3] + 10);

                    // In demo mode the overlay marks modes 1 to 3, the three that the input
                    // handler ignores in demo mode.
                    if (af.Exceptions.equals("demo")) {
                        d.Code_10.Code(graphics, 0, ITEM_X[1], ITEM_Y[1] + 10);
                        d.Code_10.Code(graphics, 0, ITEM_X[2], ITEM_Y[2] + 10);
                        d.Code_10.Code(graphics, 0, ITEM_X[3], ITEM_Y[3] + 10);
                    }

                    if (blink) {
                        d.F.Code(graphics, 0, ITEM_X[mainSel] - 4, ITEM_Y[mainSel] + 10 - 4);
                    }

                    // Caption per mode: 0 shows string 14, 1 string 17, 2 string 15 and 3 string
                    // 16. The same three strings head screens 7, 6 and 8.
                    switch (mainSel) {
                        case 0:
                            s = d.InnerClasses_7[14];
                            break;

                        case 1:
                            s = d.InnerClasses_7[17];
                            break;

                        case 2:
                            s = d.InnerClasses_7[15];
                            break;

                        case 3:
                            s = d.InnerClasses_7[16];
                            break;

                        default:
                            break;
                    }
                    d.G.Code(graphics, s, (i >> 1) - (d.G.Code(s) >> 1), 300);
                    res.Exceptions(graphics);
                    res.Code(graphics);
                    break;

                case 3:
                    d.Code_4 = false;
                    d.Exceptions_2 = false;
                    d.InnerClasses_2 = false;
                    d.StackMap_2 = false;

                    drawFloaters(graphics);

                    graphics.drawImage(d.C, 5, 3, 20);
                    // Two choices, drawn 30 px below the menu anchors. Both carry the demo overlay
                    // because screen 3 refuses both in demo mode.
                    d.E.Code(graphics, 9, ITEM_X[0], ITEM_Y[0] + 30);
                    d.E.Code(graphics, 10, ITEM_X[1], ITEM_Y[1] + 30);

                    if (af.Exceptions.equals("demo")) {
                        d.Code_10.Code(graphics, 0, ITEM_X[0], ITEM_Y[0] + 30);
                        d.Code_10.Code(graphics, 0, ITEM_X[1], ITEM_Y[1] + 30);
                    }

                    if (blink) {
                        d.F.Code(graphics, 0, ITEM_X[teamIndex] - 4, ITEM_Y[teamIndex] + 30 - 4);
                    }

                    switch (teamIndex) {
                        case 0:
                            s = d.InnerClasses_7[18];
                            break;

                        case 1:
                            s = d.InnerClasses_7[19];
                            break;

                        default:
                            break;
                    }
                    d.G.Code(graphics, s, (i >> 1) - (d.G.Code(s) >> 1), 300);
                    res.Exceptions(graphics);
                    res.Code(graphics);
                    break;

                case 4: {
                    // Keeps the focused row lit while its value is being stepped.
                    if (slotEditing) {
                        blink = true;
                    }
                    graphics.setColor(0x670000);
                    graphics.fillRect(0, 0, game.B, game.Z);

                    graphics.setColor(0xffffff);
                    String s3 = d.InnerClasses_7[10];
                    d.G.Code(graphics, s3, (i >> 1) - (d.G.Code(s3) >> 1), 4);

                    // Four value rows, 20 px apart from y 80. The focus frame appears only for
                    // cursor 0 to 3.
                    for (int i3 = 0; i3 < 4; i3++) {
                        graphics.setColor(0x8c8c8c);
                        graphics.drawRect(50, 80 + i3 * 20, 75, 18);
                        graphics.setColor(0x5a2f43);
                        graphics.fillRect(51, 80 + i3 * 20 + 1, 74, 17);

                        if (cursor == i3 && blink) {
                            graphics.setColor(0xffffff);
                            graphics.drawRect(50, 80 + i3 * 20, 75, 18);
                        }
                        graphics.setColor(0xffffff);

                        // Value 9 marks an empty row and draws no name. A name is read at
                        // res.Exceptions_7[value * 5], so value 4 reads index 20.
                        if (d.Exceptions_9[i3] < 9) {
                            d.H.Code(graphics, res.Exceptions_7[d.Exceptions_9[i3] * 5], 52, 80 + i3 * 20 + 6);
                        }
                    }

                    for (int i3 = 0; i3 < 4; i3++) {
                        // While a row is being edited, arrow frames 0 and 1 of d.Q are drawn above
                        // and below it.
                        if (cursor == i3 && blink && slotEditing) {
                            d.Q.Code(graphics, 0, 80, 80 + i3 * 20 - 8);
                            d.Q.Code(graphics, 1, 80, 80 + i3 * 20 + 20);
                        }
                    }

                    // Row label: values 0 to 3 show "H", values 4 to 8 show value minus 3 (so 4
                    // shows 1 and 8 shows 5), and 9 shows nothing.
                    for (int i3 = 0; i3 < 4; i3++) {
                        switch (d.Exceptions_9[i3]) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                d.H.Code(graphics, "H", 128, 80 + i3 * 20 + 2);
                                break;

                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                d.H.Code(graphics, new StringBuffer().append("").append(d.Exceptions_9[i3] - 3).toString(), 128, 80 + i3 * 20 + 2);
                                break;

                            default:
                                break;
                        }
                    }

                    for (int i3 = 0; i3 < 4; i3++) {
                        graphics.setColor(0x8c8c8c);
                        graphics.drawRect(138, 80 + i3 * 20, 9, 9);
                        // d.StackMap_7 holds a colour index 0 to 3 for each row, looked up in
                        // d.InnerClasses_9.
                        graphics.setColor(d.InnerClasses_9[d.StackMap_7[i3]]);
                        graphics.fillRect(139, 80 + i3 * 20 + 1, 8, 8);

                        if (cursor == i3 + 8 && blink) {
                            graphics.setColor(0xffffff);
                            graphics.drawRect(138, 80 + i3 * 20, 9, 9);
                        }
                    }

                    // Count boxes show one d.B_3 icon per unit of d.V_8, 5 px apart, for filled
                    // rows only. Focus values 12 to 15 light them.
                    for (int i3 = 0; i3 < 4; i3++) {
                        graphics.setColor(0x8c8c8c);
                        graphics.drawRect(149, 80 + i3 * 20, 40, 18);

                        if (cursor == i3 + 12 && blink) {
                            graphics.setColor(0xffffff);
                            graphics.drawRect(149, 80 + i3 * 20, 40, 18);
                        }

                        if (d.Exceptions_9[i3] < 9) {
                            for (int i4 = 0; i4 < d.V_8[i3]; i4++) {
                                d.B_3.Code(graphics, 1, 149 + i4 * 5, 80 + i3 * 20 - 5);
                            }
                        }
                    }

                    // The pool under the rows shows what is left of 9. Counts 4, 3, 0, 0 leave 2
                    // icons at y 165, spaced 6 px.
                    int j3 = d.V_8[0] + d.V_8[1] + d.V_8[2] + d.V_8[3];
                    for (int i4 = 0; i4 < 9 - j3; i4++) {
                        d.B_3.Code(graphics, 1, 50 + i4 * 6, 165);
                    }

                    // This loop runs once and draws the image button, whose picture follows d.I_6.
                    for (int j4 = 0; j4 < 1; j4++) {
                        graphics.setColor(0x8c8c8c);
                        graphics.drawRect(138, 164, 51, 31);
                        graphics.setColor(0x4a88f3);
                        graphics.fillRect(139, 165, 50, 30);

                        if (cursor == 17 && blink) {
                            graphics.setColor(0xffffff);
                            graphics.drawRect(138, 164, 51, 31);
                        }

                        if (d.I_6) {
                            graphics.drawImage(d.Code_11[1], 139, 165, 0);
                        } else {
                            graphics.drawImage(d.Code_11[0], 139, 165, 0);
                        }
                    }

                    // Four picture boxes, 36 px apart from x 50, lit by focus values 18 to 21.
                    for (int j4 = 0; j4 < 4; j4++) {
                        graphics.setColor(0x8c8c8c);
                        graphics.drawRect(50 + j4 * 36, 204, 32, 32);

                        if (cursor == j4 + 18 && blink) {
                            graphics.setColor(0xffffff);
                            graphics.drawRect(50 + j4 * 36, 204, 32, 32);
                        }

                        switch (j4) {
                            case 0:
                                // d.Exceptions_6 is read in blocks of 6, one block per box, so box
                                // 1 with d.a_3 = 2 shows index 8.
                                graphics.drawImage(d.Exceptions_6[d.L_4 + 6 * j4], 50 + j4 * 36 + 1, 205, 0);
                                break;

                            case 1:
                                graphics.drawImage(d.Exceptions_6[d.a_3 + 6 * j4], 50 + j4 * 36 + 1, 205, 0);
                                break;

                            case 2:
                                graphics.drawImage(d.Exceptions_6[d.b_4 + 6 * j4], 50 + j4 * 36 + 1, 205, 0);
                                break;

                            case 3:
                                // The fourth box clips to 31x31 and draws the chosen image 32 px
                                // to the left, so only the part from 32 px in shows. The full clip
                                // is restored afterwards.
                                graphics.setClip(50 + j4 * 36 + 1, 205, 31, 31);
                                switch (d.Z_5) {
                                    case 0:
                                        graphics.drawImage(d.f_3, 50 + j4 * 36 + 1 - 32, 205, 0);
                                        break;

                                    case 1:
                                        graphics.drawImage(d.g_3, 50 + j4 * 36 + 1 - 32, 205, 0);
                                        break;

                                    case 2:
                                        graphics.drawImage(d.h_3, 50 + j4 * 36 + 1 - 32, 205, 0);
                                        break;

                                    case 3:
                                        graphics.drawImage(d.i_3, 50 + j4 * 36 + 1 - 32, 205, 0);
                                        break;

                                    default:
                                        break;
                                }
                                graphics.setClip(0, 0, game.B, game.Z);
                                break;

                            default:
                                break;
                        }
                    }

                    String s4 = null;

                    // The hint text follows the focus group: strings 100, 101 and 102 for values,
                    // colours and counts, 103 or 104 for the image button depending on d.I_6, and
                    // 25 to 28 for the picture boxes. Focus 16 shows no hint.
                    switch (cursor) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            s4 = d.InnerClasses_7[100];
                            // drawText places the hint 20 px above the given y, so passing the
                            // screen height puts it on the bottom line.
                            drawText(graphics, s4, (i >> 1) - (d.G.Code(s4) >> 1), j);
                            break;

                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            s4 = d.InnerClasses_7[101];
                            drawText(graphics, s4, (i >> 1) - (d.G.Code(s4) >> 1), j);
                            break;

                        case 12:
                        case 13:
                        case 14:
                        case 15:
                            s4 = d.InnerClasses_7[102];
                            drawText(graphics, s4, (i >> 1) - (d.G.Code(s4) >> 1), j);
                            break;

                        case 17:
                            if (d.I_6) {
                                s4 = d.InnerClasses_7[103];
                            } else {
                                s4 = d.InnerClasses_7[104];
                            }
                            drawText(graphics, s4, (i >> 1) - (d.G.Code(s4) >> 1), j);
                            break;

                        case 18:
                        case 19:
                        case 20:
                        case 21:
                            s4 = d.InnerClasses_7[25 + (cursor - 18)];
                            drawText(graphics, s4, (i >> 1) - (d.G.Code(s4) >> 1), j);
                            break;

                        default:
                            break;
                    }

                    // res.Code(graphics) is drawn only while canSubmit() holds, which matches the
                    // 512 check in the input handler. canSubmit also corrects d.V_8 on every
                    // frame.
                    if (canSubmit()) {
                        res.Code(graphics);
                    }
                    res.Exceptions(graphics);
                    break;
                }

                case 5: {
                    drawFloaters(graphics);

                    String s3 = d.InnerClasses_7[11];
                    d.G.Code(graphics, s3, (i >> 1) - (d.G.Code(s3) >> 1), 4);

                    // Options 0 and 1 use frames 0 and 1 of d.J. Option 2 shows frame 2 or 3
                    // according to d.Z_6, which option 2 toggles.
                    d.J.Code(graphics, 0, (i >> 1) - (d.J.Code() >> 1), 80);
                    d.J.Code(graphics, 1, (i >> 1) - (d.J.Code() >> 1), 120);

                    if (af.Exceptions.equals("demo")) {
                        d.Exceptions_5.Code(graphics, 0, (i >> 1) - (d.J.Code() >> 1), 80);
                        d.Exceptions_5.Code(graphics, 0, (i >> 1) - (d.J.Code() >> 1), 120);
                    }

                    if (d.Z_6) {
                        d.J.Code(graphics, 2, (i >> 1) - (d.J.Code() >> 1), 160);
                    } else {
                        d.J.Code(graphics, 3, (i >> 1) - (d.J.Code() >> 1), 160);
                    }

                    graphics.setColor(0xffffff);
                    if (blink) {
                        graphics.drawRect((i >> 1) - (d.J.Code() >> 1), 80 + optionIndex * 40, d.J.Code() - 1, d.J.Exceptions() - 1);
                    }

                    // The help text for the option is string 20 + optionIndex, wrapped to 172 px.
                    // Line k is drawn at y 300 - 15k, or 16 px higher when d.C_5 is 1.
                    String s5 = d.InnerClasses_7[20 + optionIndex];
                    String as[];
                    for (int l4 = (as = res.Code(d.G, s5, 172, 100, 2)).length - 2; l4 >= 0; l4--) {
                        if (d.C_5 == 1) {
                            d.G.Code(graphics, as[l4], (i >> 1) - (d.G.Code(as[l4]) >> 1), 300 - l4 * 15 - 16);
                        } else {
                            d.G.Code(graphics, as[l4], (i >> 1) - (d.G.Code(as[l4]) >> 1), 300 - l4 * 15);
                        }
                    }
                    res.Exceptions(graphics);
                    res.Code(graphics);
                    break;
                }

                case 6: {
                    graphics.setColor(0x670000);
                    graphics.fillRect(0, 0, game.B, game.Z);

                    graphics.setColor(0xffffff);
                    String s6 = d.InnerClasses_7[15];
                    d.G.Code(graphics, s6, (i >> 1) - (d.G.Code(s6) >> 1), 4);
                    // Heading is string 32 and the current number inside "< ... >", so left and
                    // right visibly change it.
                    s6 = new StringBuffer().append("< ").append(d.InnerClasses_7[32]).append(" ").append(d.InnerClasses).append(" >").toString();
                    d.G.Code(graphics, s6, (i >> 1) - (d.G.Code(s6) >> 1), 24);

                    String title = d.InnerClasses_7[23];

                    d.G.Code(graphics, title, TITLE_X[0], TITLE_Y[0]);

                    drawBox(graphics, TITLE_X[1], TITLE_Y[1], 80, 21);

                    String rule = res.Exceptions_7[0];
                    d.H.Code(graphics, rule, TITLE_X[1] + 8, TITLE_Y[1] + 4);

                    drawBox(graphics, TITLE_X[2], TITLE_Y[2], 159, 94);

                    graphics.setColor(0xffffff);
                    String desc;
                    // Number n is unlocked when bit n - 1 of d.Exceptions_3 is set, so n = 3 needs
                    // bit value 4. A locked number shows string 99 and no res.Code(graphics).
                    if ((d.Exceptions_3 & (1 << d.InnerClasses - 1)) == (1 << d.InnerClasses - 1)) {
                        desc = d.InnerClasses_7[45 + (d.InnerClasses - 1)].toUpperCase();
                    } else {
                        desc = d.InnerClasses_7[99];
                    }
                    // Descriptions are wrapped to 150 px and drawn 9 px apart. Lines run up to,
                    // but not including, the last element of the wrapped array.
                    String dlines[] = res.Code(d.H, desc, 150, 70, 2);
                    for (int k6 = 0; k6 < dlines.length - 1; k6++) {
                        d.H.Code(graphics, dlines[k6], TITLE_X[2] + 4, TITLE_Y[2] + 4 + k6 * 9);
                    }

                    if ((d.Exceptions_3 & (1 << d.InnerClasses - 1)) == (1 << d.InnerClasses - 1)) {
                        res.Code(graphics);
                    }
                    res.Exceptions(graphics);
                    break;
                }

                // Same layout as screen 6 for the second list: number d.Code_5, unlock mask
                // d.Code_6 and descriptions from string 33.
                case 7: {
                    graphics.setColor(0x670000);
                    graphics.fillRect(0, 0, game.B, game.Z);

                    graphics.setColor(0xffffff);
                    String hdr77 = d.InnerClasses_7[17];

                    d.G.Code(graphics, hdr77, (i >> 1) - (d.G.Code(hdr77) >> 1), 4);
                    hdr77 = new StringBuffer().append("< ").append(d.InnerClasses_7[32]).append(" ").append(d.Code_5).append(" >").toString();
                    d.G.Code(graphics, hdr77, (i >> 1) - (d.G.Code(hdr77) >> 1), 24);

                    String title77 = d.InnerClasses_7[23];
                    d.G.Code(graphics, title77, TITLE_X[0], TITLE_Y[0]);

                    drawBox(graphics, TITLE_X[1], TITLE_Y[1], 80, 21);

                    String rule77 = res.Exceptions_7[0];
                    d.H.Code(graphics, rule77, TITLE_X[1] + 8, TITLE_Y[1] + 4);

                    drawBox(graphics, TITLE_X[2], TITLE_Y[2], 159, 94);

                    graphics.setColor(0xffffff);
                    String desc77;
                    if ((d.Code_6 & (1 << d.Code_5 - 1)) == (1 << d.Code_5 - 1)) {
                        desc77 = d.InnerClasses_7[33 + (d.Code_5 - 1)].toUpperCase();
                    } else {
                        desc77 = d.InnerClasses_7[99];
                    }
                    String dlines77[] = res.Code(d.H, desc77, 150, 70, 2);
                    for (int k77 = 0; k77 < dlines77.length - 1; k77++) {
                        d.H.Code(graphics, dlines77[k77], TITLE_X[2] + 4, TITLE_Y[2] + 4 + k77 * 9);
                    }

                    if ((d.Code_6 & (1 << d.Code_5 - 1)) == (1 << d.Code_5 - 1)) {
                        res.Code(graphics);
                    }
                    res.Exceptions(graphics);
                    break;
                }

                // Third list: number d.V 1 to 20 with unlock mask d.InnerClasses_3. Each unlocked
                // number previews the rows that setupSlots wrote for it.
                case 8: {
                    graphics.setColor(0x670000);
                    graphics.fillRect(0, 0, game.B, game.Z);

                    graphics.setColor(0xffffff);
                    String s77 = d.InnerClasses_7[16];

                    d.G.Code(graphics, s77, (i >> 1) - (d.G.Code(s77) >> 1), 4);
                    s77 = new StringBuffer().append("< ").append(d.InnerClasses_7[32]).append(" ").append(d.V).append(" >").toString();
                    d.G.Code(graphics, s77, (i >> 1) - (d.G.Code(s77) >> 1), 24);

                    if ((d.InnerClasses_3 & (1 << d.V - 1)) == (1 << d.V - 1)) {
                        for (int j77 = 0; j77 < 4; j77++) {
                            drawBox(graphics, (i >> 1) - 60, (j >> 1) - 30 + 13 * j77, 80, 11);
                            drawBox(graphics, (i >> 1) + 28, (j >> 1) - 30 + 13 * j77, 32, 11);
                        }

                        for (int i77 = 0; i77 < 4; i77++) {
                            // Only rows with a positive count are listed, each with a name from
                            // res.Exceptions_7 and one d.S icon per unit of count, 6 px apart.
                            if (d.V_8[i77] > 0) {
                                s77 = res.Exceptions_7[d.Exceptions_9[i77] * 5];
                                d.H.Code(graphics, s77, (i >> 1) - 56, (j >> 1) - 29 + 13 * i77);

                                for (int i66 = 0; i66 < d.V_8[i77]; i66++) {
                                    graphics.drawImage(d.S, (i >> 1) + 30 + 6 * i66, (j >> 1) - 32 + 13 * i77, 0);
                                }
                            }
                        }
                    } else {
                        s77 = d.InnerClasses_7[99];
                        d.G.Code(graphics, s77, (i >> 1) - (d.G.Code(s77) >> 1), 52);
                    }

                    if ((d.InnerClasses_3 & (1 << d.V - 1)) == (1 << d.V - 1)) {
                        res.Code(graphics);
                    }
                    res.Exceptions(graphics);
                    break;
                }

                case 9: {
                    graphics.setColor(0x670000);
                    graphics.fillRect(0, 0, game.B, game.Z);

                    graphics.setColor(0xffffff);

                    String s66 = d.InnerClasses_7[19];
                    d.G.Code(graphics, s66, (i >> 1) - (d.G.Code(s66) >> 1), 4);

                    // Header shows string 61 and d.I, the entry that screen 19 chose first.
                    s66 = new StringBuffer().append(d.InnerClasses_7[61]).append(" ").append(d.I).toString();
                    d.G.Code(graphics, s66, (i >> 1) - (d.G.Code(s66) >> 1), 24);

                    String s69 = d.InnerClasses_7[23];
                    d.G.Code(graphics, s69, TITLE_X[0], TITLE_Y[0]);

                    drawBox(graphics, TITLE_X[1], TITLE_Y[1], 80, 21);

                    // The name comes from res.Exceptions_7[d.Z * 5], the same table the editor
                    // rows use.
                    s69 = res.Exceptions_7[d.Z * 5];
                    d.H.Code(graphics, s69, TITLE_X[1] + 8, TITLE_Y[1] + 4);

                    drawBox(graphics, TITLE_X[2], TITLE_Y[2], 159, 94);

                    graphics.setColor(0xffffff);
                    // Description string 62 + (d.I - 1), so d.I = 2 reads string 63.
                    String s72 = d.InnerClasses_7[62 + (d.I - 1)].toUpperCase();
                    String as4[] = res.Code(d.H, s72, 150, 70, 2);
                    for (int i7 = 0; i7 < as4.length - 1; i7++) {
                        d.H.Code(graphics, as4[i7], TITLE_X[2] + 4, TITLE_Y[2] + 4 + i7 * 9);
                    }

                    res.Code(graphics);
                    res.Exceptions(graphics);
                    break;
                }

                case 10: {
                    graphics.setColor(0x670000);
                    graphics.fillRect(0, 0, game.B, game.Z);

                    String s7 = d.InnerClasses_7[20];
                    d.G.Code(graphics, s7, (i >> 1) - (d.G.Code(s7) >> 1), 4);

                    graphics.setColor(0x8c8c8c);
                    graphics.drawRect(79, 96, 81, 11);
                    graphics.setColor(0x5a2f43);
                    graphics.fillRect(80, 97, 80, 10);
                    graphics.setColor(0xffff00);
                    String s8 = d.InnerClasses_7[23];
                    d.G.Code(graphics, s8, 1, 96);

                    // Each buffer character is drawn in its own 10 px cell from x 82. The loop
                    // reads all eight, so each buffer must be exactly eight characters long, which
                    // the fill on screen 5 provides.
                    for (int i8 = 0; i8 < 8; i8++) {
                        String s10 = new StringBuffer().append("").append(codeDigits[0].charAt(i8)).toString();
                        d.H.Code(graphics, s10, 80 + i8 * 10 + 2, 97);
                    }

                    if (selectedRow == 0 && blink) {
                        graphics.setColor(0xffffff);
                        graphics.drawRect(79, 96, 81, 11);
                    }

                    for (int j9 = 0; j9 < 4; j9++) {
                        graphics.setColor(0x8c8c8c);
                        graphics.drawRect(79, 124 + j9 * 28, 81, 11);
                        graphics.setColor(0x5a2f43);
                        graphics.fillRect(80, 124 + j9 * 28 + 1, 80, 10);
                        graphics.setColor(0xffff00);

                        for (int i10 = 0; i10 < 8; i10++) {
                            String s13 = new StringBuffer().append("").append(codeDigits[j9 + 1].charAt(i10)).toString();
                            d.H.Code(graphics, s13, 80 + i10 * 10 + 2, 124 + j9 * 28 + 1);
                        }

                        String s12 = new StringBuffer().append(d.InnerClasses_7[24]).append(" ").append(j9 + 1).toString();
                        d.G.Code(graphics, s12, 1, 124 + j9 * 28 + 1);

                        if (selectedRow == j9 + 1 && blink) {
                            graphics.setColor(0xffffff);
                            graphics.drawRect(79, 124 + j9 * 28, 81, 11);
                        }
                    }

                    // The character cursor is a 10x11 frame at x 79 + 10 * editCol, with arrows
                    // above and below, in the geometry of the lone box for row 0 or of box
                    // selectedRow - 1 otherwise.
                    if (editing) {
                        if (blinkAlt) {
                            graphics.setColor(0xffffff);
                        } else {
                            graphics.setColor(0xffff00);
                        }

                        if (selectedRow != 0) {
                            graphics.drawRect(79 + editCol * 10, 124 + (selectedRow - 1) * 28, 10, 11);
                            d.Q.Code(graphics, 0, 79 + editCol * 10, 124 + (selectedRow - 1) * 28 - 8);
                            d.Q.Code(graphics, 1, 79 + editCol * 10, 124 + (selectedRow - 1) * 28 + 14);
                        } else {
                            graphics.drawRect(79 + editCol * 10, 96, 10, 11);
                            d.Q.Code(graphics, 0, 79 + editCol * 10, 88);
                            d.Q.Code(graphics, 1, 79 + editCol * 10, 110);
                        }
                    }

                    res.Code(graphics);
                    break;
                }

                case 11:
                    // The three cell editors share drawCells. The byte chooses the slot style:
                    // screen 11 uses 1, screen 14 uses 0 and screen 15 uses 2.
                    drawCells(graphics, (byte) 1);
                    break;

                case 12:
                    res.Exceptions(graphics);
                    break;

                case 13:
                    res.Exceptions(graphics);
                    break;

                case 14:
                    drawCells(graphics, (byte) 0);
                    break;

                case 15:
                    drawCells(graphics, (byte) 2);
                    break;

                case 16:
                    res.Exceptions(graphics);
                    break;

                case 17: {
                    drawFloaters(graphics);
                    for (int l7 = 0; l7 < 3; l7++) {
                        switch (l7) {
                            case 0:
                                s = d.InnerClasses_7[13];
                                break;

                            case 1:
                                s = d.InnerClasses_7[1];
                                break;

                            case 2:
                                // The third header line appends u.Code_10 to string 2.
                                s = new StringBuffer().append("").append(d.InnerClasses_7[2]).append(" ").append(u.Code_10).toString();
                                break;

                            default:
                                break;
                        }
                        d.G.Code(graphics, s, (i >> 1) - (d.G.Code(s) >> 1), 4 + l7 * 15);
                    }

                    drawBox(graphics, 42, 118, 156, 118);

                    // Up arrow appears once the text is scrolled. The down arrow appears while
                    // lines remain below the fourteen shown.
                    if (helpScroll != 0) {
                        d.Q.Code(graphics, 0, 187, 123);
                    }

                    int k7 = helpScroll + 14;
                    if (k7 > d.Code_12.length - 1) {
                        k7 = d.Code_12.length - 1;
                        helpScroll = k7 - 14;
                    }
                    if (k7 < d.Code_12.length - 1) {
                        d.Q.Code(graphics, 1, 187, 226);
                    }
                    int l6 = 0;
                    for (int l7 = helpScroll; l7 < k7; l7++) {
                        d.H.Code(graphics, d.Code_12[l7], 46, 122 + (l6 << 3));
                        l6++;
                    }
                    res.Exceptions(graphics);
                    break;
                }

                case 18: {
                    drawFloaters(graphics);
                    String s23;
                    // The page arrows in the title blink with the highlight period.
                    if (blink) {
                        s23 = new StringBuffer().append("< ").append(d.InnerClasses_7[12]).append(" ").append(pageIndex + 1).append(" >").toString();
                    } else {
                        s23 = new StringBuffer().append(d.InnerClasses_7[12]).append(" ").append(pageIndex + 1).toString();
                    }
                    d.G.Code(graphics, s23, (i >> 1) - (d.G.Code(s23) >> 1), 4);

                    drawBox(graphics, 42, 88, 156, 148);

                    String s25;
                    // Page 0 joins strings 113, 117 and 118. Pages 1 to 3 show strings 114 to 116.
                    if (pageIndex == 0) {
                        s25 = new StringBuffer().append("").append(d.InnerClasses_7[113]).append(d.InnerClasses_7[117]).append(d.InnerClasses_7[118]).toString();
                    } else {
                        s25 = d.InnerClasses_7[113 + pageIndex];
                    }
                    String s24 = s25.toUpperCase();
                    // Text is upper-cased before wrapping to 135 px, and lines are drawn 10 px
                    // apart.
                    String helpLines[] = res.Code(d.H, s24, 135, 900, 2);

                    if (listScroll != 0) {
                        d.Q.Code(graphics, 0, 187, 93);
                    }

                    // Same fourteen-line clamp as screen 17, applied to the wrapped page.
                    int j25 = listScroll + 14;
                    if (j25 > helpLines.length - 1) {
                        j25 = helpLines.length - 1;
                        listScroll = j25 - 14;
                    }

                    if (j25 < helpLines.length - 1) {
                        d.Q.Code(graphics, 1, 187, 226);
                    }

                    int i26 = 0;
                    for (int k26 = listScroll; k26 < j25; k26++) {
                        d.H.Code(graphics, helpLines[k26], 46, 92 + i26 * 10);
                        i26++;
                    }
                    res.Exceptions(graphics);
                    break;
                }

                case 19: {
                    graphics.setColor(0x670000);
                    graphics.fillRect(0, 0, game.B, game.Z);

                    graphics.setColor(0xffffff);
                    String title24 = d.InnerClasses_7[19];
                    d.G.Code(graphics, title24, (i >> 1) - (d.G.Code(title24) >> 1), 4);

                    // Five toggle rows placed relative to game.C and game.S, 13 px apart. Each has
                    // a 12x12 check box that gets a d.StackMap_4 tick when its bit in d.StackMap_3
                    // is set.
                    for (int j26 = 0; j26 < 5; j26++) {
                        graphics.setColor(0x5a2f43);
                        graphics.fillRect(game.C - 55, game.S - 38 + j26 * 13, 91, 9);
                        graphics.setColor(0x8c8c8c);
                        graphics.drawRect(game.C - 55, game.S - 38 + j26 * 13, 91, 9);
                        graphics.setColor(0x5a2f43);
                        graphics.fillRect(game.C + 43, game.S - 40 + j26 * 13, 12, 12);
                        graphics.setColor(0x8c8c8c);
                        graphics.drawRect(game.C + 43, game.S - 40 + j26 * 13, 12, 12);
                        if (toggleCursor == j26 && blink) {
                            graphics.setColor(0xffffff);
                            graphics.drawRect(game.C + 43, game.S - 40 + j26 * 13, 12, 12);
                        }
                        // The side arrows of d.Q mark the focused row whether or not it is in its
                        // visible blink phase.
                        if (toggleCursor == j26) {
                            d.Q.Code(graphics, 2, game.C - 60, game.S - 40 + j26 * 13);
                            d.Q.Code(graphics, 3, game.C + 58, game.S - 40 + j26 * 13);
                        }
                        if ((d.StackMap_3 & (1 << j26)) == (1 << j26)) {
                            graphics.drawImage(d.StackMap_4, game.C + 45, game.S - 38 + j26 * 13, 0);
                        }
                        String t = new StringBuffer().append(d.InnerClasses_7[61]).append(" ").append(j26 + 1).toString();
                        d.H.Code(graphics, t, game.C - 53, game.S - 37 + j26 * 13);
                    }

                    graphics.setColor(0x5a2f43);
                    graphics.fillRect(game.C - 21, game.S + 29, 39, 26);
                    graphics.setColor(0x8c8c8c);
                    graphics.drawRect(game.C - 21, game.S + 29, 39, 26);
                    if (toggleCursor == 5 && blink) {
                        graphics.setColor(0xffffff);
                        graphics.drawRect(game.C - 21, game.S + 29, 39, 26);
                    }
                    // With the selector row focused, the bottom hint switches from string 29 to
                    // string 31.
                    if (toggleCursor == 5) {
                        d.Q.Code(graphics, 2, game.C - 31, game.S + 39);
                        d.Q.Code(graphics, 3, game.C + 26, game.S + 39);
                        String title26 = d.InnerClasses_7[31];
                        d.G.Code(graphics, title26, (i >> 1) - (d.G.Code(title26) >> 1), j - 20);
                    } else {
                        String title26 = d.InnerClasses_7[29];
                        d.G.Code(graphics, title26, (i >> 1) - (d.G.Code(title26) >> 1), j - 20);
                    }
                    // One d.B_3 icon per set bit among the low four of d.V_2, so 3 shows two icons
                    // and 15 shows four.
                    for (int k24 = 0; k24 < 4; k24++) {
                        if ((d.V_2 & 1 << k24) == (1 << k24)) {
                            d.B_3.Code(graphics, 1, game.C - 20 + k24 * 5, game.S + 28);
                        }
                    }

                    // res.Code(graphics) is drawn only when at least one toggle is on, the same
                    // condition the confirm handler checks.
                    if (d.StackMap_3 > 0) {
                        res.Code(graphics);
                    }
                    res.Exceptions(graphics);
                    break;
                }

                case 20: {
                    graphics.setColor(0x670000);
                    graphics.fillRect(0, 0, game.B, game.Z);

                    graphics.setColor(0xffffff);
                    String s75 = d.InnerClasses_7[67];
                    d.G.Code(graphics, s75, (i >> 1) - (d.G.Code(s75) >> 1), 4);
                    // One row per entry of d.Code_7, which screen 19 sized to the number of set
                    // bits in d.V_2.
                    for (int l75 = 0; l75 < d.Code_7.length; l75++) {
                        drawBox(graphics, (i >> 1) - 62, (j >> 1) - 30 + 13 * l75, 48, 11);
                        drawBox(graphics, (i >> 1) - 12, (j >> 1) - 30 + 13 * l75, 35, 11);
                        drawBox(graphics, (i >> 1) + 25, (j >> 1) - 30 + 13 * l75, 35, 11);
                    }
                    for (int i76 = 0; i76 < d.Code_7.length; i76++) {
                        String s28 = res.Exceptions_7[i76 * 5];
                        d.H.Code(graphics, s28, (i >> 1) - 58, (j >> 1) - 29 + 13 * i76);
                        // The time column shows 120 minus the stored value, so 45 shows "75 SEC".
                        // The markers -1 and -2 show "..." and "X" instead.
                        s28 = new StringBuffer().append("").append(120 - d.Code_7[i76]).append(" SEC").toString();
                        if (d.Code_7[i76] == -1) {
                            s28 = "...";
                        }
                        if (d.Code_7[i76] == -2) {
                            s28 = "X";
                        }
                        d.H.Code(graphics, s28, (i >> 1) - 9, (j >> 1) - 29 + 13 * i76);
                        for (int i66 = 0; i66 < d.Code_8[i76]; i66++) {
                            graphics.drawImage(d.L, (i >> 1) + 27 + 6 * i66, (j >> 1) - 32 + 13 * i76, 0);
                        }
                    }

                    res.Code(graphics);
                    res.Exceptions(graphics);
                    break;
                }

                case 21: {
                    graphics.setColor(0x670000);
                    graphics.fillRect(0, 0, game.B, game.Z);

                    graphics.setColor(0xffffff);
                    String s79 = d.InnerClasses_7[68];
                    d.G.Code(graphics, s79, (i >> 1) - (d.G.Code(s79) >> 1), 4);
                    for (int l7 = 0; l7 < d.Code_7.length; l7++) {
                        drawBox(graphics, (i >> 1) - 60, (j >> 1) - 30 + 13 * l7, 80, 11);
                        drawBox(graphics, (i >> 1) + 24, (j >> 1) - 30 + 13 * l7, 35, 11);
                    }
                    // Pairs each entry index with its d.Code_8 score before sorting, so names stay
                    // attached to scores.
                    byte[][] ranking = new byte[d.Code_7.length][2];
                    for (int l9 = 0; l9 < d.Code_7.length; l9++) {
                        ranking[l9][0] = (byte) l9;
                        ranking[l9][1] = d.Code_8[l9];
                    }
                    sortByValue(ranking);
                    for (int j9 = 0; j9 < ranking.length; j9++) {
                        String s31 = res.Exceptions_7[ranking[j9][0] * 5];
                        d.H.Code(graphics, s31, (i >> 1) - 56, (j >> 1) - 29 + 13 * j9);
                        for (int i66 = 0; i66 < ranking[j9][1]; i66++) {
                            graphics.drawImage(d.L, (i >> 1) + 26 + 6 * i66, (j >> 1) - 32 + 13 * j9, 0);
                        }
                    }
                    // A winner is named only when the top score beats the second. Equal tops show
                    // string 70. This reads ranking[1], and d.V_2 only takes 3, 7 or 15 here, so
                    // there are always 2 to 4 entries.
                    if (ranking[0][1] > ranking[1][1]) {
                        String s31 = d.InnerClasses_7[69];
                        d.G.Code(graphics, s31, (i >> 1) - (d.G.Code(s31) >> 1), (j >> 1) + 30);
                        String s33 = res.Exceptions_7[ranking[0][0] * 5];
                        d.H.Code(graphics, s33, (i >> 1) - (d.H.Code(s33) >> 1), (j >> 1) + 50);
                    } else {
                        String s31 = d.InnerClasses_7[70];
                        d.G.Code(graphics, s31, (i >> 1) - (d.G.Code(s31) >> 1), (j >> 1) + 30);
                    }
                    res.Code(graphics);
                    break;
                }

                case 120:
                    drawMessage(graphics);
                    break;

                case 121: {
                    drawFloaters(graphics);
                    graphics.drawImage(d.C, 5, 3, 20);
                    String s17 = d.InnerClasses_7[133];
                    d.G.Code(graphics, s17, (i >> 1) - (d.G.Code(s17) >> 1), 300);

                    res.Exceptions(graphics);
                    res.Code(graphics);
                    break;
                }

                case 126:
                    // The image page is drawn only when af.Exceptions equals "gmgwo"; otherwise
                    // only res.Code(graphics) is drawn.
                    if (af.Exceptions.equals("gmgwo")) {
                        graphics.setColor(0xffffff);
                        graphics.fillRect(0, 0, game.B, game.Z);
                        graphics.drawImage(d.I_2, (i >> 1) - (d.I_2.getWidth() >> 1), (j >> 1) - (d.I_2.getHeight() >> 1), 0);
                    }
                    res.Code(graphics);
                    break;

                case 127: {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, game.B, game.Z);
                    graphics.drawImage(d.B_2, (i >> 1) - (d.B_2.getWidth() >> 1), (j >> 1) - (d.B_2.getHeight() >> 1), 0);
                    String s77;
                    String as5[];
                    switch (d.C_5) {
                        case 0:
                            s77 = ((String) null).toUpperCase();
                            as5 = res.Code(d.H, s77, 150, 70, 2);
                            break;

                        case 1:
                            s77 = ((String) null).toUpperCase();
                            as5 = res.Code(d.H, s77, 150, 70, 2);
                            break;

                        case 2:
                            s77 = ((String) null).toUpperCase();
                            as5 = res.Code(d.H, s77, 150, 70, 2);
                            break;

                        case 3:
                            s77 = ((String) null).toUpperCase();
                            as5 = res.Code(d.H, s77, 150, 70, 2);
                            break;

                        case 4:
                            s77 = ((String) null).toUpperCase();
                            as5 = res.Code(d.H, s77, 150, 70, 2);
                            break;

                        default:
                            s77 = ((String) null).toUpperCase();
                            as5 = res.Code(d.H, s77, 150, 70, 2);
                            break;
                    }
                    for (int i66 = 0; i66 < as5.length - 1; i66++) {
                        d.H.Code(graphics, as5[i66], TITLE_X[2] + 4, TITLE_Y[2] + 4 + i66 * 9);
                    }
                    res.Code(graphics);
                    break;
                }

                default:
                    break;
            }
            // Covers the finished screen with the menu colour, a centred string 119, and string
            // 120 right-aligned 5 px from the edge near the bottom.
            if (af.InnerClasses_5) {
                graphics.setColor(92, 81, 186);
                graphics.fillRect(0, 0, game.B, game.Z);
                res.Code(graphics, game.B >> 1, game.Z >> 1, d.InnerClasses_7[119], 0xffffff, true);
                String s17 = d.InnerClasses_7[120];
                res.Code(graphics, game.B - d.H.Code(s17) - 5, game.Z - 14, s17, 0xffffff, false);
            }
            return;
        } catch (Exception _ex) {
            return;
        }
    }

    /**
     * Ignores its argument and only returns to the main menu. The cursors are not reset here.
     */
    public final void Code(int script) {
        screen = 1;
    }

    /**
     * Handles one key event. Nothing happens unless u.InnerClasses is 1, and it is cleared to 0
     * afterwards so each press is acted on once. Direction presses are exact values of u.Code_2
     * (1, 2, 4 and 8, matching the four CURSOR_NEXT columns), while 16, 256 and 512 are tested as
     * bits.
     */
    protected final void InnerClasses() {
        if (!af.InnerClasses_5) {
            if (u.InnerClasses == 1) {
                switch (screen) {
                    case 0:
                    case 1:
                        if (!infoOpen) {
                            // Direction presses move the menu only while the info flag is closed.
                            if (u.Code_2 == 1) {
                                if (d.Z_2 != null) {
                                    // In the three-rows-of-two layout, up subtracts 2 and wraps
                                    // from the top row to the bottom one, so 0 goes to 4 and 1
                                    // goes to 5.
                                    if (menuIndex < 2) {
                                        menuIndex += 4;
                                    } else {
                                        menuIndex -= 2;
                                    }
                                } else {
                                    // In the two-plus-one layout, up from either top item goes to
                                    // the lone bottom item 4, and up from 4 goes to 3.
                                    switch (menuIndex) {
                                        case 0:
                                            menuIndex = 4;
                                            break;

                                        case 1:
                                            menuIndex = 4;
                                            break;

                                        case 2:
                                            menuIndex = 0;
                                            break;

                                        case 3:
                                            menuIndex = 1;
                                            break;

                                        case 4:
                                            menuIndex = 3;
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            }
                            if (u.Code_2 == 2) {
                                if (d.Z_2 != null) {
                                    if (menuIndex > 3) {
                                        menuIndex -= 4;
                                    } else {
                                        menuIndex += 2;
                                    }
                                } else {
                                    // Down mirrors up: 2 and 3 both reach 4, and 4 wraps to 0.
                                    switch (menuIndex) {
                                        case 0:
                                            menuIndex = 2;
                                            break;

                                        case 1:
                                            menuIndex = 3;
                                            break;

                                        case 2:
                                            menuIndex = 4;
                                            break;

                                        case 3:
                                            menuIndex = 4;
                                            break;

                                        case 4:
                                            menuIndex = 0;
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            }
                            // Left and right walk the items in order and wrap at both ends, over 0
                            // to 5 with d.Z_2 or 0 to 4 without.
                            if (u.Code_2 == 4) {
                                if (d.Z_2 != null) {
                                    if (menuIndex > 0) {
                                        menuIndex--;
                                    } else {
                                        menuIndex = 5;
                                    }
                                } else if (menuIndex > 0) {
                                    menuIndex--;
                                } else {
                                    menuIndex = 4;
                                }
                            }
                            if (u.Code_2 == 8) {
                                if (d.Z_2 != null) {
                                    if (menuIndex < 5) {
                                        menuIndex++;
                                    } else {
                                        menuIndex = 0;
                                    }
                                } else if (menuIndex < 4) {
                                    menuIndex++;
                                } else {
                                    menuIndex = 0;
                                }
                            }
                        }
                        // 256 toggles the info flag. This is tested before the confirm, so one
                        // event carrying both bits toggles it first.
                        if ((u.Code_2 & 256) == 256) {
                            if (infoOpen) {
                                infoOpen = false;
                            } else {
                                infoOpen = true;
                            }
                        }
                        // Without 16 or 512 the event ends here. Otherwise it opens the focused
                        // item, or leaves the menu when the info flag is open.
                        if ((u.Code_2 & 16) != 16 && (u.Code_2 & 16) != 16 && (u.Code_2 & 512) != 512) {
                            break;
                        }
                        if (!infoOpen) {
                            switch (menuIndex) {
                                // Item 0 opens the mode grid, 1 the two-choice screen 3, 2
                                // options, 3 the paged help and 4 the scrolling text. Each starts
                                // its cursor where needed.
                                case 0:
                                    mainSel = 0;
                                    screen = 2;
                                    break;

                                case 1:
                                    teamIndex = 0;
                                    screen = 3;
                                    break;

                                case 2:
                                    screen = 5;
                                    break;

                                case 3:
                                    screen = 18;
                                    break;

                                case 4:
                                    screen = 17;
                                    break;

                                case 5:
                                    // Item 5 exists only with d.Z_2. A property value of "FALSE"
                                    // shows page 126 instead of calling platformRequest.
                                    if (af.InnerClasses.equals("FALSE")) {
                                        screen = 126;
                                        break;
                                    }
                                    try {
                                        switch (d.C_5) {
                                            case 0:
                                                ((MIDlet) game.Code_11).platformRequest(null);
                                                break;

                                            case 1:
                                                ((MIDlet) game.Code_11).platformRequest(null);
                                                break;

                                            case 2:
                                                ((MIDlet) game.Code_11).platformRequest(null);
                                                break;

                                            case 3:
                                                ((MIDlet) game.Code_11).platformRequest(null);
                                                break;

                                            case 4:
                                                ((MIDlet) game.Code_11).platformRequest(null);
                                                break;

                                            default:
                                                ((MIDlet) game.Code_11).platformRequest(null);
                                                break;
                                        }
                                        // After platformRequest, whether it succeeds or throws,
                                        // control passes to game.B().
                                        game.B();
                                    } catch (Exception _ex) {
                                        game.B();
                                    }
                                    break;

                                default:
                                    break;
                            }
                            break;
                        }
                        // With the info flag open, confirm shows page 121 when af.InnerClasses is
                        // set and otherwise raises game.Exceptions_5.
                        if (af.InnerClasses != null) {
                            screen = 121;
                            break;
                        }
                        game.Exceptions_5 = true;
                        break;

                    case 2:
                        // Mode grid: up and down jump by 2 and wrap within the two columns, so 0
                        // and 2 swap. Left and right step through 0 to 3 with wrap.
                        if (u.Code_2 == 1) {
                            if (mainSel < 2) {
                                mainSel += 2;
                            } else {
                                mainSel -= 2;
                            }
                        }
                        if (u.Code_2 == 2) {
                            if (mainSel > 1) {
                                mainSel -= 2;
                            } else {
                                mainSel += 2;
                            }
                        }
                        if (u.Code_2 == 4) {
                            if (mainSel > 0) {
                                mainSel--;
                            } else {
                                mainSel = 3;
                            }
                        }
                        if (u.Code_2 == 8) {
                            if (mainSel < 3) {
                                mainSel++;
                            } else {
                                mainSel = 0;
                            }
                        }
                        if ((u.Code_2 & 16) == 16 || (u.Code_2 & 16) == 16 || (u.Code_2 & 512) == 512) {
                            switch (mainSel) {
                                // Mode 0 is a quick start allowed in demo mode. It clears all four
                                // flags, sets d.Z_5 to -1, and sets d.I_6 from res.Code(0, 1).
                                case 0:
                                    d.Exceptions_2 = false;
                                    d.Code_4 = false;
                                    d.InnerClasses_2 = false;
                                    d.StackMap_2 = false;
                                    d.Z_5 = -1;
                                    if (res.Code(0, 1) == 1) {
                                        d.I_6 = true;
                                    } else {
                                        d.I_6 = false;
                                    }
                                    res.Exceptions();
                                    // Rows 0 and 1 are written after res.Exceptions(), so these
                                    // presets (value 0 with count 4, and value 8 with count 4) are
                                    // what reach game.Code((byte) 11).
                                    d.Exceptions_9[0] = 0;
                                    d.V_8[0] = 4;
                                    d.Exceptions_9[1] = 8;
                                    d.V_8[1] = 4;
                                    game.Code((byte) 11);
                                    break;

                                // Modes 1 to 3 are refused in demo mode. Each sets its own flag,
                                // re-picks the highest unlocked numbers through resetSlots, and
                                // opens its list screen: 7, 6 or 8.
                                case 1:
                                    if (!af.Exceptions.equals("demo")) {
                                        d.Exceptions_2 = false;
                                        d.Code_4 = true;
                                        d.InnerClasses_2 = false;
                                        d.StackMap_2 = false;
                                        resetSlots();
                                        res.Exceptions();
                                        screen = 7;
                                    }
                                    break;

                                case 2:
                                    if (!af.Exceptions.equals("demo")) {
                                        d.Exceptions_2 = true;
                                        d.Code_4 = false;
                                        d.InnerClasses_2 = false;
                                        d.StackMap_2 = false;
                                        resetSlots();
                                        res.Exceptions();
                                        screen = 6;
                                    }
                                    break;

                                case 3:
                                    if (!af.Exceptions.equals("demo")) {
                                        d.Code_4 = false;
                                        d.Exceptions_2 = false;
                                        d.InnerClasses_2 = true;
                                        d.StackMap_2 = false;
                                        resetSlots();
                                        res.Exceptions();
                                        // Mode 3 also writes the rows for the current d.V so
                                        // screen 8 can preview them at once.
                                        setupSlots();
                                        screen = 8;
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }
                        // 256 returns to the main menu and clears the cursors.
                        if ((u.Code_2 & 256) == 256) {
                            screen = 1;
                            StackMap();
                        }
                        break;

                    case 3:
                        // Two choices, wrapped in both directions.
                        if (u.Code_2 == 4 && --teamIndex < 0) {
                            teamIndex = 1;
                        }
                        if (u.Code_2 == 8 && ++teamIndex > 1) {
                            teamIndex = 0;
                        }
                        // Both choices are refused in demo mode.
                        if (((u.Code_2 & 16) == 16 || (u.Code_2 & 16) == 16 || (u.Code_2 & 512) == 512)
                                && !af.Exceptions.equals("demo")) {
                            switch (teamIndex) {
                                case 0:
                                    d.Exceptions_2 = false;
                                    d.Code_4 = false;
                                    d.InnerClasses_2 = false;
                                    d.StackMap_2 = false;
                                    res.Exceptions();
                                    resetSlots();
                                    // The editor opens with d.Z_5 at 0, matching the fourth
                                    // picture box's 0 to 3 cycle, and focus on cursor 1.
                                    d.Z_5 = 0;
                                    cursor = 1;
                                    screen = 4;
                                    break;

                                case 1:
                                    d.Exceptions_2 = false;
                                    d.Code_4 = false;
                                    d.InnerClasses_2 = false;
                                    d.StackMap_2 = true;
                                    // The toggle screen always starts from the defaults of
                                    // setupCodeState: toggle 1 on, two entries, list numbers reset
                                    // to 1.
                                    setupCodeState();
                                    res.Exceptions();
                                    toggleCursor = 0;
                                    screen = 19;
                                    break;

                                default:
                                    break;
                            }
                        }
                        if ((u.Code_2 & 256) == 256) {
                            screen = 1;
                            StackMap();
                        }
                        break;

                    case 4:
                        if (!slotEditing) {
                            // Without row editing, each direction looks up the next focus in
                            // CURSOR_NEXT, row cursor, column 0 to 3 for values 1, 2, 4 and 8.
                            if (u.Code_2 == 1) {
                                cursor = CURSOR_NEXT[cursor][0];
                            }
                            if (u.Code_2 == 2) {
                                cursor = CURSOR_NEXT[cursor][1];
                            }
                            if (u.Code_2 == 4) {
                                cursor = CURSOR_NEXT[cursor][2];
                            }
                            if (u.Code_2 == 8) {
                                cursor = CURSOR_NEXT[cursor][3];
                            }
                        } else {
                            // step to the previous value that is not used by another slot
                            if ((u.Code_2 == 1 || u.Code_2 == 1) && cursor != 0) {
                                // Row 0 is never edited. An empty row (value 9) cannot take a
                                // value while the counts already total 9, since the new row would
                                // need a count of its own.
                                if (d.V_8[0] + d.V_8[1] + d.V_8[2] + d.V_8[3] != 9 || d.Exceptions_9[cursor] != 9) {
                                    boolean found = false;
                                    int oldVal = d.Exceptions_9[cursor];
                                    // Steps down with wrap from 0 to 9, skipping values held by
                                    // other rows. With value 4 and bits 3 and 0 in usedMask, it
                                    // stops at 2, clears bit 4 and sets bit 2.
                                    while (!found) {
                                        if (--d.Exceptions_9[cursor] < 0) {
                                            d.Exceptions_9[cursor] = 9;
                                        }
                                        // Reaching 9 empties the row. Its old bit is freed but no
                                        // bit is set for 9, so several rows can be empty at once.
                                        if ((usedMask & 1 << d.Exceptions_9[cursor]) != 1 << d.Exceptions_9[cursor]) {
                                            usedMask &= ~(1 << oldVal);
                                            if (d.Exceptions_9[cursor] != 9) {
                                                usedMask |= 1 << d.Exceptions_9[cursor];
                                            }
                                            found = true;
                                        }
                                    }
                                }
                            }
                            // step to the next value that is not used by another slot
                            if ((u.Code_2 == 2 || u.Code_2 == 2) && cursor != 0) {
                                // Same guard as stepping down: row 0 is fixed, and a full pool
                                // blocks filling an empty row.
                                if (d.V_8[0] + d.V_8[1] + d.V_8[2] + d.V_8[3] != 9 || d.Exceptions_9[cursor] != 9) {
                                    boolean found = false;
                                    int oldVal = d.Exceptions_9[cursor];
                                    while (!found) {
                                        // Steps up with wrap from 9 to 0, with the same skip rule
                                        // and mask update as stepping down.
                                        if (++d.Exceptions_9[cursor] > 9) {
                                            d.Exceptions_9[cursor] = 0;
                                        }
                                        if ((usedMask & 1 << d.Exceptions_9[cursor]) != 1 << d.Exceptions_9[cursor]) {
                                            usedMask &= ~(1 << oldVal);
                                            if (d.Exceptions_9[cursor] != 9) {
                                                usedMask |= 1 << d.Exceptions_9[cursor];
                                            }
                                            found = true;
                                        }
                                    }
                                }
                            }
                        }
                        // 16 acts on the focused control. Focus values not listed here toggle row
                        // editing.
                        if ((u.Code_2 & 16) == 16 || (u.Code_2 & 16) == 16) {
                            switch (cursor) {
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                    // Colour index per row cycles 0, 1, 2, 3, 0.
                                    if (++d.StackMap_7[cursor - 8] >= 4) {
                                        d.StackMap_7[cursor - 8] = 0;
                                    }
                                    break;

                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                    // While the counts total under 9, a press raises the row's
                                    // count with wrap from 4 back to 1. When the pool is full, a
                                    // count of 2 or more drops to 1, which frees units: counts 4,
                                    // 4, 1 drop to 1, 4, 1 on row 0.
                                    if (d.V_8[0] + d.V_8[1] + d.V_8[2] + d.V_8[3] < 9) {
                                        if (++d.V_8[cursor - 12] >= 5) {
                                            d.V_8[cursor - 12] = 1;
                                        }
                                        break;
                                    }
                                    if (d.V_8[cursor - 12] >= 2) {
                                        d.V_8[cursor - 12] = 1;
                                    }
                                    break;

                                case 17:
                                    // Flips the image button, which also switches its hint between
                                    // strings 103 and 104.
                                    d.I_6 = !d.I_6;
                                    break;

                                case 18:
                                    // The first two picture boxes cycle through 6 pictures each,
                                    // the third through 3 and the fourth through 4, matching the
                                    // block size of 6 and the four images the paint code chooses
                                    // from.
                                    if (++d.L_4 >= 6) {
                                        d.L_4 = 0;
                                    }
                                    break;

                                case 19:
                                    if (++d.a_3 >= 6) {
                                        d.a_3 = 0;
                                    }
                                    break;

                                case 20:
                                    if (++d.b_4 >= 3) {
                                        d.b_4 = 0;
                                    }
                                    break;

                                case 21:
                                    if (++d.Z_5 >= 4) {
                                        d.Z_5 = 0;
                                    }
                                    break;

                                default:
                                    // Focus 0 to 3 toggles row editing. CURSOR_NEXT never leads to
                                    // 0, which is only reached through StackMap(), and stepping
                                    // still ignores cursor 0.
                                    slotEditing = !slotEditing;
                                    break;
                            }
                        }
                        // 512 starts the game only while canSubmit() holds, the same test that
                        // decides whether res.Code(graphics) is drawn.
                        if ((u.Code_2 & 512) == 512 && canSubmit()) {
                            // When neighbouring rows all differ in colour around the ring, as in
                            // 0, 1, 0, 1, rows 2 and 3 swap value, colour and count, giving 0, 1,
                            // 1, 0.
                            if (d.StackMap_7[0] != d.StackMap_7[3] && d.StackMap_7[0] != d.StackMap_7[1]
                                    && d.StackMap_7[1] != d.StackMap_7[2] && d.StackMap_7[2] != d.StackMap_7[3]) {
                                int temp = d.Exceptions_9[3];
                                int temp2 = d.StackMap_7[3];
                                int temp3 = d.V_8[3];
                                d.Exceptions_9[3] = d.Exceptions_9[2];
                                d.StackMap_7[3] = d.StackMap_7[2];
                                d.V_8[3] = d.V_8[2];
                                d.Exceptions_9[2] = temp;
                                d.StackMap_7[2] = temp2;
                                d.V_8[2] = temp3;
                            }
                            am.Exceptions_3 = 0;
                            game.Code((byte) 11);
                        }
                        // 256 leaves editing and returns to screen 3.
                        if ((u.Code_2 & 256) == 256) {
                            slotEditing = false;
                            screen = 3;
                            StackMap();
                        }
                        break;

                    case 5:
                        // Three options, wrapping both ways.
                        if (u.Code_2 == 1) {
                            if (optionIndex == 0) {
                                optionIndex = 2;
                            } else {
                                optionIndex--;
                            }
                        }
                        if (u.Code_2 == 2) {
                            if (optionIndex == 2) {
                                optionIndex = 0;
                            } else {
                                optionIndex++;
                            }
                        }
                        if ((u.Code_2 & 256) == 256) {
                            screen = 1;
                            StackMap();
                        }
                        // Without 512 or 16 the event ends here. 256 has already been handled
                        // above, so one event can both leave and be ignored.
                        if ((u.Code_2 & 512) != 512 && (u.Code_2 & 16) != 16 && (u.Code_2 & 16) != 16) {
                            break;
                        }
                        // Options 0 and 1 are refused in demo mode. Option 2 below is not.
                        if (!af.Exceptions.equals("demo")) {
                            if (optionIndex == 0) {
                                // pad each name to eight editable characters
                                for (int i = 0; i < 5; i++) {
                                    codeDigits[i] = "";
                                    for (int j = 0; j < 8; j++) {
                                        codeDigits[i] = new StringBuffer().append(codeDigits[i]).append(" ").toString();
                                    }
                                    char[] chars = codeDigits[i].toCharArray();
                                    // Copies each stored name into its eight-space buffer. The
                                    // names saved from screen 10 are at most eight characters
                                    // because the save keeps a prefix of the eight-character
                                    // buffer.
                                    for (int j = 0; j < res.Exceptions_7[i].length(); j++) {
                                        chars[j] = res.Exceptions_7[i].charAt(j);
                                    }
                                    codeDigits[i] = new String(chars);
                                }
                            }
                            if (optionIndex == 0) {
                                screen = 10;
                            }
                            if (optionIndex == 1) {
                                // Opens the first cell editor on column 0 of d.Code_17, with focus
                                // on the title row.
                                screen = 11;
                                fillCells((byte) 0);
                                letterCursor = 0;
                            }
                        }
                        // Option 2 also reacts when u.Code_2 equals 5. Turning d.Z_6 off also
                        // clears d.B_6 and calls res.Code_16.Exceptions(); turning it on calls
                        // res.Code_16.Code(23) unless af.InnerClasses_5 is set.
                        if (optionIndex == 2 && ((u.Code_2 & 512) == 512 || (u.Code_2 & 16) == 16 || u.Code_2 == 5)) {
                            if (d.Z_6) {
                                d.Z_6 = false;
                                d.B_6 = false;
                                res.Code_16.Exceptions();
                            } else {
                                d.Z_6 = true;
                                if (!af.InnerClasses_5) {
                                    res.Code_16.Code(23);
                                }
                            }
                        }
                        break;

                    case 6:
                        // Numbers 1 to 12 with wrap. Every number can be shown, but only unlocked
                        // ones can be confirmed.
                        if (u.Code_2 == 4 && --d.InnerClasses < 1) {
                            d.InnerClasses = 12;
                        }
                        if (u.Code_2 == 8 && ++d.InnerClasses > 12) {
                            d.InnerClasses = 1;
                        }
                        if ((u.Code_2 & 256) == 256) {
                            screen = 2;
                            StackMap();
                        }
                        // Goes on only with a confirm bit and an unlocked number. For number 5
                        // that needs bit value 16 in d.Exceptions_3.
                        if ((u.Code_2 & 16) != 16 && (u.Code_2 & 16) != 16 && (u.Code_2 & 512) != 512
                                || (d.Exceptions_3 & (1 << d.InnerClasses - 1)) != (1 << d.InnerClasses - 1)) {
                            break;
                        }
                        d.Code_4 = false;
                        d.Exceptions_2 = true;
                        d.InnerClasses_2 = false;
                        d.StackMap_2 = false;
                        res.Exceptions();
                        // Presets chosen by number minus one, so number 3 runs case 2. These
                        // presets run after res.Exceptions(), so they are what game.Code((byte)
                        // 11) receives.
                        switch (d.InnerClasses - 1) {
                            case 0:
                                d.Exceptions_9[0] = 0;
                                d.V_8[0] = 3;
                                d.Exceptions_9[1] = 4;
                                d.V_8[1] = 3;
                                break;
                            case 1:
                                d.Exceptions_9[0] = 0;
                                d.V_8[0] = 3;
                                d.Exceptions_9[1] = 4;
                                d.V_8[1] = 2;
                                d.Exceptions_9[2] = 5;
                                d.V_8[2] = 2;
                                break;
                            case 2:
                                d.Exceptions_9[0] = 0;
                                d.V_8[0] = 3;
                                d.Exceptions_9[1] = 4;
                                d.V_8[1] = 1;
                                d.Exceptions_9[2] = 5;
                                d.V_8[2] = 2;
                                break;
                            case 3:
                                d.Exceptions_9[0] = 0;
                                d.V_8[0] = 2;
                                d.Exceptions_9[1] = 4;
                                d.V_8[1] = 2;
                                d.Exceptions_9[2] = 5;
                                d.V_8[2] = 2;
                                break;
                            case 4:
                                d.Exceptions_9[0] = 0;
                                d.V_8[0] = 2;
                                d.Exceptions_9[1] = 4;
                                d.V_8[1] = 4;
                                break;
                            case 5:
                                d.Exceptions_9[0] = 0;
                                d.V_8[0] = 2;
                                d.Exceptions_9[1] = 4;
                                d.V_8[1] = 2;
                                d.Exceptions_9[2] = 5;
                                d.V_8[2] = 2;
                                break;
                            case 6:
                                d.Exceptions_9[0] = 0;
                                d.V_8[0] = 3;
                                d.Exceptions_9[1] = 4;
                                d.V_8[1] = 4;
                                break;
                            case 7:
                                d.Exceptions_9[0] = 0;
                                d.V_8[0] = 3;
                                d.Exceptions_9[1] = 4;
                                d.V_8[1] = 2;
                                d.Exceptions_9[2] = 5;
                                d.V_8[2] = 2;
                                d.Exceptions_9[3] = 6;
                                d.V_8[3] = 2;
                                break;
                            case 8:
                                d.Exceptions_9[0] = 0;
                                d.V_8[0] = 3;
                                d.Exceptions_9[1] = 4;
                                d.V_8[1] = 1;
                                d.Exceptions_9[2] = 5;
                                d.V_8[2] = 2;
                                d.Exceptions_9[3] = 6;
                                d.V_8[3] = 3;
                                break;
                            case 9:
                                d.Exceptions_9[0] = 0;
                                d.V_8[0] = 2;
                                d.Exceptions_9[1] = 4;
                                d.V_8[1] = 3;
                                d.Exceptions_9[2] = 5;
                                d.V_8[2] = 3;
                                break;
                            case 10:
                                d.Exceptions_9[0] = 0;
                                d.V_8[0] = 2;
                                d.Exceptions_9[1] = 4;
                                d.V_8[1] = 3;
                                d.Exceptions_9[2] = 5;
                                d.V_8[2] = 3;
                                break;
                            case 11:
                                d.Exceptions_9[0] = 0;
                                d.V_8[0] = 2;
                                d.Exceptions_9[1] = 4;
                                d.V_8[1] = 1;
                                d.Exceptions_9[2] = 5;
                                d.V_8[2] = 2;
                                d.Exceptions_9[3] = 6;
                                d.V_8[3] = 2;
                                break;

                            default:
                                break;
                        }
                        game.Code((byte) 11);
                        break;

                    case 7:
                        // Second list: numbers 1 to 12 wrapped, unlocked through d.Code_6. A
                        // confirm fixes rows 0 and 1 at value 0 with count 1 and value 8 with
                        // count 3.
                        if (u.Code_2 == 4 && --d.Code_5 < 1) {
                            d.Code_5 = 12;
                        }
                        if (u.Code_2 == 8 && ++d.Code_5 > 12) {
                            d.Code_5 = 1;
                        }
                        if ((u.Code_2 & 256) == 256) {
                            screen = 2;
                            StackMap();
                        }
                        if ((u.Code_2 & 16) != 16 && (u.Code_2 & 16) != 16 && (u.Code_2 & 512) != 512
                                || (d.Code_6 & (1 << d.Code_5 - 1)) != (1 << d.Code_5 - 1)) {
                            break;
                        }
                        d.Code_4 = true;
                        d.Exceptions_2 = false;
                        d.InnerClasses_2 = false;
                        d.StackMap_2 = false;
                        d.Exceptions_9[0] = 0;
                        d.V_8[0] = 1;
                        d.Exceptions_9[1] = 8;
                        d.V_8[1] = 3;
                        game.Code((byte) 11);
                        break;

                    case 8:
                        // Every number change reruns res.Exceptions() and setupSlots() so the
                        // preview on screen 8 follows the number shown. setupSlots indexes its
                        // tables by d.V - 1, which the wrap keeps in 0 to 19.
                        if (u.Code_2 == 4) {
                            if (--d.V < 1) {
                                d.V = 20;
                            }
                            res.Exceptions();
                            setupSlots();
                        }
                        if (u.Code_2 == 8) {
                            if (++d.V > 20) {
                                d.V = 1;
                            }
                            res.Exceptions();
                            setupSlots();
                        }
                        if ((u.Code_2 & 256) == 256) {
                            screen = 2;
                            StackMap();
                        }
                        // Confirm works only on unlocked numbers. The rows are rebuilt once more
                        // before game.Code((byte) 11).
                        if ((u.Code_2 & 16) != 16 && (u.Code_2 & 16) != 16 && (u.Code_2 & 512) != 512
                                || (d.InnerClasses_3 & (1 << d.V - 1)) != (1 << d.V - 1)) {
                            break;
                        }
                        d.Code_4 = false;
                        d.Exceptions_2 = false;
                        d.InnerClasses_2 = true;
                        d.StackMap_2 = false;
                        res.Exceptions();
                        setupSlots();
                        game.Code((byte) 11);
                        break;

                    case 9:
                        // 256 goes back to the toggle list. A confirm starts the game with only
                        // d.StackMap_2 set.
                        if ((u.Code_2 & 256) == 256) {
                            screen = 19;
                            StackMap();
                        }
                        if ((u.Code_2 & 16) != 16 && (u.Code_2 & 16) != 16 && (u.Code_2 & 512) != 512) {
                            break;
                        }
                        d.Code_4 = false;
                        d.Exceptions_2 = false;
                        d.InnerClasses_2 = false;
                        d.StackMap_2 = true;
                        game.Code((byte) 11);
                        break;

                    case 10:
                        if (!editing) {
                            // Outside editing, up and down choose among the five rows with wrap.
                            if (u.Code_2 == 1 && --selectedRow < 0) {
                                selectedRow = 4;
                            }
                            if (u.Code_2 == 2 && ++selectedRow > 4) {
                                selectedRow = 0;
                            }
                        } else {
                            // cycle through space, 0-9 and A-Z
                            if (u.Code_2 == 1) {
                                char newChar;
                                // Up steps through space, 0 to 9, then A to Z. After 'Z' comes
                                // space, space plus one ('!') becomes '0', and anything between
                                // '9' and 'A' becomes 'A'.
                                if ((newChar = (char) (codeDigits[selectedRow].charAt(editCol) + 1)) > 'Z') {
                                    newChar = ' ';
                                }
                                if (newChar == '!') {
                                    newChar = '0';
                                }
                                if (newChar > '9' && newChar < 'A') {
                                    newChar = 'A';
                                }
                                char[] chars = codeDigits[selectedRow].toCharArray();
                                chars[editCol] = newChar;
                                codeDigits[selectedRow] = new String(chars);
                            }
                            if (u.Code_2 == 2) {
                                char newChar;
                                // Down reverses that: 'A' minus one becomes '9', '0' minus one
                                // becomes space, and space minus one (0x1F) wraps to 'Z'.
                                if ((newChar = (char) (codeDigits[selectedRow].charAt(editCol) - 1)) < 'A'
                                        && newChar > '9') {
                                    newChar = '9';
                                }
                                if (newChar < '0' && newChar > ' ') {
                                    newChar = ' ';
                                }
                                if (newChar == '\u001f') {
                                    newChar = 'Z';
                                }
                                char[] chars = codeDigits[selectedRow].toCharArray();
                                chars[editCol] = newChar;
                                codeDigits[selectedRow] = new String(chars);
                            }
                            if (u.Code_2 == 4 && --editCol < 0) {
                                editCol = 0;
                            }
                            if (u.Code_2 == 8 && ++editCol > 7) {
                                editCol = 7;
                            }
                        }
                        // 512 saves all five buffers and returns to options, whether or not a
                        // character is being edited.
                        if ((u.Code_2 & 512) == 512) {
                            // store the names without trailing spaces
                            for (int i = 0; i < 5; i++) {
                                int index = 0;
                                // Finds the last non-space character from position 7 down to 1.
                                // "AB      " keeps "AB". A buffer of spaces only, or with only
                                // position 0 set, keeps its first character.
                                for (int j = 7; j > 0; j--) {
                                    if (codeDigits[i].charAt(j) != ' ') {
                                        index = j;
                                        break;
                                    }
                                }
                                res.Exceptions_7[i] = codeDigits[i].substring(0, index + 1);
                            }
                            editing = false;
                            screen = 5;
                            refreshLayout();
                            StackMap();
                        }
                        // 16 starts editing at column 0, or stops editing.
                        if ((u.Code_2 & 16) != 16 && (u.Code_2 & 16) != 16) {
                            break;
                        }
                        if (!editing) {
                            editCol = 0;
                            editing = true;
                            break;
                        }
                        editing = false;
                        break;

                    case 11:
                        // Thirteen rows: the title row and the twelve cells, wrapped.
                        if (u.Code_2 == 1 && --letterCursor < 0) {
                            letterCursor = 12;
                        }
                        if (u.Code_2 == 2 && ++letterCursor > 12) {
                            letterCursor = 0;
                        }
                        if (u.Code_2 == 4) {
                            if (letterCursor != 0) {
                                // This editor keeps values in -1 to 9 with wrap. -1 draws as the
                                // d.O marker in drawSlot.
                                cells[letterCursor - 1][2]--;
                                if (cells[letterCursor - 1][2] < -1) {
                                    cells[letterCursor - 1][2] = 9;
                                }
                            } else {
                                // On the title row, left stores this editor's values into column 0
                                // and opens screen 15 on column 1.
                                screen = 15;
                                // Cells 0 and 1 map to rows 13 and 12 of d.Code_17, and cells 2 to
                                // 11 map to the same row numbers, as fillCells loaded them.
                                d.Code_17[12][0] = (byte) cells[1][2];
                                d.Code_17[13][0] = (byte) cells[0][2];
                                for (int i = 2; i < 12; i++) {
                                    d.Code_17[i][0] = (byte) cells[i][2];
                                }
                                fillCells((byte) 2);
                            }
                        }
                        if (u.Code_2 == 8) {
                            if (letterCursor != 0) {
                                cells[letterCursor - 1][2]++;
                                if (cells[letterCursor - 1][2] > 9) {
                                    cells[letterCursor - 1][2] = -1;
                                }
                            } else {
                                // Right on the title row stores column 0 and opens screen 14 on
                                // column 2, so right-presses cycle 11, 14, 15, 11.
                                screen = 14;
                                d.Code_17[12][0] = (byte) cells[1][2];
                                d.Code_17[13][0] = (byte) cells[0][2];
                                for (int i = 2; i < 12; i++) {
                                    d.Code_17[i][0] = (byte) cells[i][2];
                                }
                                fillCells((byte) 1);
                            }
                        }
                        // 512 stores this editor's column and returns to options through
                        // showCodeScreen, then refreshLayout.
                        if ((u.Code_2 & 512) == 512) {
                            d.Code_17[12][0] = (byte) cells[1][2];
                            d.Code_17[13][0] = (byte) cells[0][2];
                            for (int i = 2; i < 12; i++) {
                                d.Code_17[i][0] = (byte) cells[i][2];
                            }
                            showCodeScreen();
                            refreshLayout();
                        }
                        break;

                    case 12:
                        if ((u.Code_2 & 256) == 256) {
                            screen = 5;
                            refreshLayout();
                            StackMap();
                        }
                        break;

                    case 13:
                        if ((u.Code_2 & 256) == 256) {
                            screen = 5;
                            StackMap();
                        }
                        break;

                    case 14:
                        // Screen 14 edits column 2 of d.Code_17 with values 0 to 5, matching the
                        // five slots that drawSlot shows for style 0.
                        if (u.Code_2 == 1 && --letterCursor < 0) {
                            letterCursor = 12;
                        }
                        if (u.Code_2 == 2 && ++letterCursor > 12) {
                            letterCursor = 0;
                        }
                        if (u.Code_2 == 4) {
                            if (letterCursor != 0) {
                                cells[letterCursor - 1][2]--;
                                if (cells[letterCursor - 1][2] < 0) {
                                    cells[letterCursor - 1][2] = 5;
                                }
                            } else {
                                // Left goes back to screen 11 and right goes on to 15. Either way
                                // column 2 is stored first.
                                screen = 11;
                                d.Code_17[12][2] = (byte) cells[1][2];
                                d.Code_17[13][2] = (byte) cells[0][2];
                                for (int i = 2; i < 12; i++) {
                                    d.Code_17[i][2] = (byte) cells[i][2];
                                }
                                fillCells((byte) 0);
                            }
                        }
                        if (u.Code_2 == 8) {
                            if (letterCursor != 0) {
                                cells[letterCursor - 1][2]++;
                                if (cells[letterCursor - 1][2] > 5) {
                                    cells[letterCursor - 1][2] = 0;
                                }
                            } else {
                                screen = 15;
                                d.Code_17[12][2] = (byte) cells[1][2];
                                d.Code_17[13][2] = (byte) cells[0][2];
                                for (int i = 2; i < 12; i++) {
                                    d.Code_17[i][2] = (byte) cells[i][2];
                                }
                                fillCells((byte) 2);
                            }
                        }
                        if ((u.Code_2 & 512) == 512) {
                            d.Code_17[12][2] = (byte) cells[1][2];
                            d.Code_17[13][2] = (byte) cells[0][2];
                            for (int i = 2; i < 12; i++) {
                                d.Code_17[i][2] = (byte) cells[i][2];
                            }
                            showCodeScreen();
                            refreshLayout();
                        }
                        break;

                    case 15:
                        // Screen 15 edits column 1 with values 0 to 9. Left goes to 14 and right
                        // to 11, each after storing column 1.
                        if (u.Code_2 == 1 && --letterCursor < 0) {
                            letterCursor = 12;
                        }
                        if (u.Code_2 == 2 && ++letterCursor > 12) {
                            letterCursor = 0;
                        }
                        if (u.Code_2 == 4) {
                            if (letterCursor != 0) {
                                cells[letterCursor - 1][2]--;
                                if (cells[letterCursor - 1][2] < 0) {
                                    cells[letterCursor - 1][2] = 9;
                                }
                            } else {
                                screen = 14;
                                d.Code_17[12][1] = (byte) cells[1][2];
                                d.Code_17[13][1] = (byte) cells[0][2];
                                for (int i = 2; i < 12; i++) {
                                    d.Code_17[i][1] = (byte) cells[i][2];
                                }
                                fillCells((byte) 1);
                            }
                        }
                        if (u.Code_2 == 8) {
                            if (letterCursor != 0) {
                                cells[letterCursor - 1][2]++;
                                if (cells[letterCursor - 1][2] > 9) {
                                    cells[letterCursor - 1][2] = 0;
                                }
                            } else {
                                screen = 11;
                                d.Code_17[12][1] = (byte) cells[1][2];
                                d.Code_17[13][1] = (byte) cells[0][2];
                                for (int i = 2; i < 12; i++) {
                                    d.Code_17[i][1] = (byte) cells[i][2];
                                }
                                fillCells((byte) 0);
                            }
                        }
                        if ((u.Code_2 & 512) == 512) {
                            d.Code_17[12][1] = (byte) cells[1][2];
                            d.Code_17[13][1] = (byte) cells[0][2];
                            for (int i = 2; i < 12; i++) {
                                d.Code_17[i][1] = (byte) cells[i][2];
                            }
                            showCodeScreen();
                            refreshLayout();
                        }
                        break;

                    case 16:
                        // Page 16 returns to options on 512 and calls refreshLayout on every key
                        // event.
                        if ((u.Code_2 & 512) == 512) {
                            screen = 5;
                            StackMap();
                        }
                        refreshLayout();
                        break;

                    case 17:
                        // Up stops at 0 and down only counts up. The fourteen-line clamp is
                        // applied on the next paint.
                        if (u.Code_2 == 1 && --helpScroll < 0) {
                            helpScroll = 0;
                        }
                        if (u.Code_2 == 2) {
                            helpScroll++;
                        }
                        if ((u.Code_2 & 256) == 256) {
                            helpScroll = 0;
                            screen = 1;
                            StackMap();
                        }
                        break;

                    case 18:
                        if (u.Code_2 == 1 && --listScroll < 0) {
                            listScroll = 0;
                        }
                        if (u.Code_2 == 2) {
                            listScroll++;
                        }
                        // Changing page resets the scroll so each page starts at its first line.
                        if (u.Code_2 == 4) {
                            listScroll = 0;
                            if (--pageIndex < 0) {
                                pageIndex = 3;
                            }
                        }
                        if (u.Code_2 == 8) {
                            listScroll = 0;
                            if (++pageIndex > 3) {
                                pageIndex = 0;
                            }
                        }
                        if ((u.Code_2 & 256) == 256) {
                            pageIndex = 0;
                            listScroll = 0;
                            screen = 1;
                            StackMap();
                        }
                        break;

                    case 19:
                        // Six rows with wrap: five toggles, then the selector.
                        if (u.Code_2 == 1 && --toggleCursor < 0) {
                            toggleCursor = 5;
                        }
                        if (u.Code_2 == 2 && ++toggleCursor > 5) {
                            toggleCursor = 0;
                        }
                        // On a toggle row, left flips its bit. On the selector, left steps d.V_2
                        // down through 15, 7, 3 and stops at 3.
                        if (u.Code_2 == 4) {
                            if (toggleCursor < 5) {
                                if ((d.StackMap_3 & (1 << toggleCursor)) == (1 << toggleCursor)) {
                                    d.StackMap_3 &= ~(1 << toggleCursor);
                                } else {
                                    d.StackMap_3 |= (1 << toggleCursor);
                                }
                            } else if (d.V_2 == 15) {
                                d.V_2 = 7;
                            } else if (d.V_2 == 7) {
                                d.V_2 = 3;
                            }
                        }
                        // Right flips toggles the same way, or steps d.V_2 up through 3, 7, 15 and
                        // stops at 15.
                        if (u.Code_2 == 8) {
                            if (toggleCursor < 5) {
                                if ((d.StackMap_3 & (1 << toggleCursor)) == (1 << toggleCursor)) {
                                    d.StackMap_3 &= ~(1 << toggleCursor);
                                } else {
                                    d.StackMap_3 |= (1 << toggleCursor);
                                }
                            } else if (d.V_2 == 3) {
                                d.V_2 = 7;
                            } else if (d.V_2 == 7) {
                                d.V_2 = 15;
                            }
                        }
                        if ((u.Code_2 & 256) == 256) {
                            screen = 3;
                            StackMap();
                        }
                        // A confirm needs at least one toggle on. Entry arrays get one slot per
                        // set bit of d.V_2, so 7 gives three, each starting at -1 and 0.
                        if (d.StackMap_3 > 0
                                && ((u.Code_2 & 16) == 16 || (u.Code_2 & 16) == 16 || (u.Code_2 & 512) == 512)) {
                            int cnt = 0;
                            for (int i = 0; i < 4; i++) {
                                if ((d.V_2 & (1 << i)) == (1 << i)) {
                                    cnt++;
                                }
                            }
                            d.Code_7 = new int[cnt];
                            d.Code_8 = new byte[cnt];
                            for (int i = 0; i < d.Code_7.length; i++) {
                                d.Code_7[i] = -1;
                                d.Code_8[i] = 0;
                            }
                            // start at the first selected entry
                            d.I = 1;
                            // Counts d.I up to the first set toggle, with at most five steps. With
                            // d.StackMap_3 = 0b00100, d.I ends at 3.
                            for (int i = 0; i < 5 && (d.StackMap_3 & (1 << d.I - 1)) != (1 << d.I - 1); i++) {
                                d.I++;
                            }
                            // V() then picks screen 20 or 21 from res.Code_6().
                            V();
                        }
                        break;

                    case 20:
                        if ((u.Code_2 & 256) == 256) {
                            screen = 3;
                            StackMap();
                        }
                        if ((u.Code_2 & 16) != 16 && (u.Code_2 & 16) != 16 && (u.Code_2 & 512) != 512) {
                            break;
                        }
                        // A confirm moves on to detail page 9, and 256 goes back to screen 3.
                        screen = 9;
                        break;

                    case 21:
                        if ((u.Code_2 & 16) != 16 && (u.Code_2 & 16) != 16 && (u.Code_2 & 512) != 512) {
                            break;
                        }
                        // Leaves the ranking for screen 3 and restores the defaults, so the next
                        // visit to 19 starts with two entries.
                        screen = 3;
                        StackMap();
                        setupCodeState();
                        break;

                    case 121:
                        // 256 raises game.Exceptions_5. A confirm calls platformRequest with
                        // af.InnerClasses, then game.B() runs even if that call threw.
                        if ((u.Code_2 & 256) == 256) {
                            game.Exceptions_5 = true;
                            break;
                        }
                        if ((u.Code_2 & 16) != 16 && (u.Code_2 & 16) != 16 && (u.Code_2 & 512) != 512) {
                            break;
                        }
                        try {
                            ((MIDlet) game.Code_11).platformRequest(af.InnerClasses);
                        } catch (Exception _ex) {
                        }
                        game.B();
                        break;

                    case 126:
                        if ((u.Code_2 & 16) != 16 && (u.Code_2 & 16) != 16 && (u.Code_2 & 512) != 512) {
                            break;
                        }
                        // Page 126 waits for a confirm and returns to the main menu.
                        screen = 1;
                        StackMap();
                        break;

                    default:
                        break;
                }
                // The event is consumed whatever screen handled it.
                u.InnerClasses = 0;
                return;
            }
        } else if (u.InnerClasses == 1) {
            if ((u.Code_2 & 512) == 512) {
                game.Z();
            }
            u.InnerClasses = 0;
        }
    }

    /**
     * Returns to options with cursors cleared, from the save paths of the three cell editors.
     */
    private void showCodeScreen() {
        screen = 5;
        StackMap();
    }

    /**
     * Clears every cursor and edit flag and seeds usedMask with row 0's value, since row 0 is
     * never stepped. It then re-picks the highest unlocked number of each list and, in the third
     * mode, rebuilds its rows. Called on most screen changes, so a re-entered screen starts at its
     * first choice.
     */
    public final void StackMap() {
        mainSel = 0;
        teamIndex = 0;
        menuIndex = 0;
        optionIndex = 0;
        selectedRow = 0;
        editing = false;
        editCol = 0;
        cursor = 0;
        toggleCursor = 0;
        slotEditing = false;
        usedMask = 0;
        usedMask |= (1 << d.Exceptions_9[0]);
        // select the highest unlocked entry of each list
        for (int i = 0; i < 20; i++) {
            // The last set bit wins, so d.Code_6 = 0b101 leaves d.Code_5 at 3. A list with no bit
            // set keeps its old number. The first two lists use bits 0 to 11 and the third uses
            // bits 0 to 19.
            if (i < 12) {
                if ((d.Code_6 & (1 << i)) == (1 << i)) {
                    d.Code_5 = (byte) (i + 1);
                }
                if ((d.Exceptions_3 & (1 << i)) == (1 << i)) {
                    d.InnerClasses = (byte) (i + 1);
                }
            }
            if ((d.InnerClasses_3 & (1 << i)) == (1 << i)) {
                d.V = (byte) (i + 1);
            }
        }
        // In the third mode the rows must match d.V, so they are rebuilt after the number is
        // chosen.
        if (d.InnerClasses_2) {
            res.Exceptions();
            setupSlots();
        }
        // Restarts the blink period so the first highlight of the new screen gets a full 100 ms.
        lastTick = System.currentTimeMillis();
    }

    /**
     * Checks the editor rows before a start and normalises counts on the way: filled rows get at
     * least 1 and empty rows (value 9) get 0. A start needs at least two filled rows, at least two
     * colour changes in row order, and at least one row with value under 4. Rows with values 0, 4,
     * 9, 9 and colours 0, 1 pass.
     */
    private boolean canSubmit() {
        boolean ok = true;
        int filled = 0;
        int sides = 0;
        int low = 0;
        int lastSide = -1;

        for (int j66 = 0; j66 < 4; j66++) {
            if (d.Exceptions_9[j66] < 9) {
                if (d.V_8[j66] < 1) {
                    d.V_8[j66] = 1;
                }
            } else {
                d.V_8[j66] = 0;
            }
            if (d.Exceptions_9[j66] < 9) {
                filled++;
                // The first filled row always counts because lastSide starts at -1. After that
                // each change from the previous filled row's colour adds one, so colours 0, 1, 0
                // count 3, while a single colour counts 1 and fails.
                if (d.StackMap_7[j66] != lastSide) {
                    sides++;
                    lastSide = d.StackMap_7[j66];
                }
            }
        }
        for (int i66 = 0; i66 < 4; i66++) {
            // Values under 4 are those labelled "H" on screen 4. The submit needs at least one
            // such row.
            if (d.Exceptions_9[i66] < 4) {
                low++;
            }
        }
        if (filled < 2) {
            ok = false;
        }
        if (sides < 2) {
            ok = false;
        }
        if (low == 0) {
            ok = false;
        }
        return ok;
    }

  /**
   * Draws a framed panel: a grey outer line, a black inner line, then a filled centre starting 2
   * px in.
   */
  private void drawBox(Graphics g, int x, int y, int w, int h) {
    g.setColor(140, 140, 140);
    g.drawRect(x, y, w, h);
    g.setColor(0);
    g.drawRect(x + 1, y + 1, w - 2, h - 2);
    g.setColor(90, 47, 67);
    g.fillRect(x + 2, y + 2, w - 3, h - 3);
  }

  /**
   * Moves the five background sprites only on the call where floatTick wraps to 0, and draws them
   * on every call. Movement is frozen while af.InnerClasses_5 is set. A sprite passing B + 10
   * re-enters at -50 with a new y, and one passing -50 re-enters at B + 10.
   */
  private void drawFloaters(Graphics g) {
    floatTick += game.InnerClasses_4;
    if (floatTick >= 100) {
      floatTick = 0;
    }
    for (int i = 0; i < floaters.length; i++) {
      if ((floatTick == 0) && (!af.InnerClasses_5)) {
        floaters[i][0] += floaters[i][2];
        if (floaters[i][0] > game.B + 10) {
          floaters[i][0] = -50;
          floaters[i][1] = res.Code(0, game.Z - 20);
        }
        if (floaters[i][0] < -50) {
          floaters[i][0] = game.B + 10;
          floaters[i][1] = res.Code(0, game.Z - 20);
        }
      }
      // Even-indexed sprites draw frame 1 and odd ones frame 0, so three of the five use frame 1.
      int floaterType = 0;
      if (i % 2 == 0) {
        floaterType = 1;
      }
      int posX = floaters[i][0];
      int posY = floaters[i][1];
      d.z_2.Code(g, floaterType, posX, posY);
    }
  }

  /**
   * Draws one cell row for the cell editors in the width, icon image, slot count and colour given
   * by type: 0 is 44 px with 5 slots, 1 is 40 px with 9, and 2 is 49 px with 9. Value -1 draws a
   * marker instead of slots. Any other value fills the first val slots with frame 1, so val 3 of 5
   * shows three full and two empty.
   */
  private void drawSlot(Graphics g, int x, int y, byte val, byte type, boolean sel) {
    int color = 0;
    int w = 0;
    int count = 0;
    m img = d.K;
    switch (type) {
      case 0:
        w = 44;
        count = 5;
        img = d.N;
        color = 0x4cae44;
        break;

      case 1:
        w = 40;
        count = 9;
        img = d.K;
        color = 0x247eb4;
        break;

      case 2:
        w = 49;
        count = 9;
        img = d.M;
        color = 0x247eb4;
        break;

      default:
        break;
    }
    g.setColor(color);
    g.fillRect(x + 1, y, w - 2, 13);
    for (int i = 0; i < count; i++) {
      // For -1, each pass of the slot loop repaints the same fill and marker, so the result equals
      // a single draw.
      if (val == -1) {
        g.setColor(36, 126, 180);
        g.fillRect(x + 1, y, w - 2, 13);
        d.O.Code(g, x + 11, y + 2);
        if (sel) {
          d.Q.Code(g, 3, x + w + 2, y);
          d.Q.Code(g, 2, x - 26, y);
        }
      } else {
        if (i < val) {
          img.Code(g, 1, x + i * img.Code() + 2, y);
        } else {
          img.Code(g, 0, x + i * img.Code() + 2, y);
        }
        // The focus arrows sit just right of the bar and 28 px to its left, or 26 px for the -1
        // marker.
        if (sel) {
          d.Q.Code(g, 3, x + w + 2, y);
          d.Q.Code(g, 2, x - 28, y);
        }
      }
    }
    // The focused row's border blinks yellow; other rows keep a grey border.
    if (sel) {
      if (blink) {
        g.setColor(255, 255, 0);
      } else {
        g.setColor(140, 140, 140);
      }
    } else {
      g.setColor(140, 140, 140);
    }
    g.drawRect(x, y, w - 1, 13);
  }

  /**
   * Loads cells rows 0 to 11 from one column of d.Code_17 and hides rows 12 to 17. Style 0 reads
   * column 0, style 1 reads column 2 and style 2 reads column 1, matching the columns that screens
   * 11, 14 and 15 write back.
   */
  private void fillCells(byte crest) {
        int x = 0;
        switch (crest) {
          case 0:
            x = 0;
            break;

          case 1:
            x = 2;
            break;

          case 2:
            x = 1;
            break;

          default:
            break;
        }
        // source offsets in the image and current value of each cell
        cells[0][0] = 2;
        cells[0][1] = 2;
        // Cells 0 and 1 read rows 13 and 12. The other ten read rows with their own number, so
        // rows 0, 1 and 14 onward are never loaded here.
        cells[0][2] = d.Code_17[13][x];
        cells[1][0] = 2;
        cells[1][1] = 47;
        cells[1][2] = d.Code_17[12][x];
        cells[2][0] = 32;
        cells[2][1] = 2;
        cells[2][2] = d.Code_17[2][x];
        cells[3][0] = 32;
        cells[3][1] = 17;
        cells[3][2] = d.Code_17[3][x];
        cells[4][0] = 77;
        cells[4][1] = 47;
        cells[4][2] = d.Code_17[4][x];
        cells[5][0] = 17;
        cells[5][1] = 92;
        cells[5][2] = d.Code_17[5][x];
        cells[6][0] = 17;
        cells[6][1] = 32;
        cells[6][2] = d.Code_17[6][x];
        cells[7][0] = 47;
        cells[7][1] = 32;
        cells[7][2] = d.Code_17[7][x];
        cells[8][0] = 62;
        cells[8][1] = 32;
        cells[8][2] = d.Code_17[8][x];
        cells[9][0] = 2;
        cells[9][1] = 62;
        cells[9][2] = d.Code_17[9][x];
        cells[10][0] = 62;
        cells[10][1] = 77;
        cells[10][2] = d.Code_17[10][x];
        cells[11][0] = 77;
        cells[11][1] = 77;
        cells[11][2] = d.Code_17[11][x];
        // -2 makes drawCells skip rows 12 to 17 entirely.
        cells[12][2] = -2;
        cells[13][2] = -2;
        cells[14][2] = -2;
        cells[15][2] = -2;
        cells[16][2] = -2;
        cells[17][2] = -2;
    }

    /**
     * Same mask seed and highest-unlocked pick as StackMap(), without clearing the menu cursors.
     * Used when a mode is entered from screens 2 and 3.
     */
    private void resetSlots() {
        slotEditing = false;
        usedMask = 0;
        usedMask |= (1 << d.Exceptions_9[0]);
        for (int i = 0; i < 20; i++) {
            if (i < 12) {
                if ((d.Code_6 & (1 << i)) == (1 << i)) {
                    d.Code_5 = (byte) (i + 1);
                }
                if ((d.Exceptions_3 & (1 << i)) == (1 << i)) {
                    d.InnerClasses = (byte) (i + 1);
                }
            }
            if ((d.InnerClasses_3 & (1 << i)) == (1 << i)) {
                d.V = (byte) (i + 1);
            }
        }
    }

    /**
     * Draws a cell editor. The title row shows the editor name from string 72 + crest, with
     * blinking brackets while it is focused. Below it, rows 0 to 7 form a left column and rows 8
     * to 16 a right one, 17 px apart. Each shows a 16x16 picture cut from d.Code_9 and a slot bar
     * from drawSlot.
     */
    private void drawCells(Graphics g, byte crest) {
        int wid = game.B;
        g.setColor(0x670000);
        g.fillRect(0, 0, game.B, game.Z);
        String titleTxt = d.InnerClasses_7[21];
        d.G.Code(g, titleTxt, (wid >> 1) - (d.G.Code(titleTxt) >> 1), 4);

            if (letterCursor == 0) {
              if (blink) {
                titleTxt = new StringBuffer().append("< ").append(d.InnerClasses_7[72 + crest]).append(" >").toString();
              } else {
                titleTxt = new StringBuffer().append("<  ").append(d.InnerClasses_7[72 + crest]).append("  >").toString();
              }
            } else {
              titleTxt = new StringBuffer().append("<  ").append(d.InnerClasses_7[72 + crest]).append("  >").toString();
            }
            d.G.Code(g, titleTxt, (wid >> 1) - (d.G.Code(titleTxt) >> 1), 24);
            for (int i = 0; i < 8; i++) {
              if (cells[i][2] != -2) {
                // The clip limits d.Code_9 to a 16x16 window, and the image is shifted by the
                // cell's offsets. Cell 1 at (2, 47) shows the square from x 2, y 47 of the image.
                g.setClip(50, 44 + i * 17, 16, 16);
                g.drawImage(d.Code_9, 50 - cells[i][0], 44 + i * 17 - cells[i][1], 0);
                g.setClip(0, 0, game.B, game.Z);
                if ((letterCursor == i + 1)) {
                  drawSlot(g, 70, 44 + i * 17 + 1, (byte) cells[i][2], crest, true);
                } else {
                  drawSlot(g, 70, 44 + i * 17 + 1, (byte) cells[i][2], crest, false);
                }
              }
            }
            // Right column from x 130. Only cells 8 to 11 are filled, so four rows show there.
            for (int i = 8; i < 17; i++) {
              if (cells[i][2] != -2) {
                g.setClip(130, 44 + (i - 8) * 17, 16, 16);
                g.drawImage(d.Code_9, 130 - cells[i][0], 44 + (i - 8) * 17 - cells[i][1], 0);
                g.setClip(0, 0, game.B, game.Z);
                if ((letterCursor == i + 1)) {
                  drawSlot(g, 150, 44 + (i - 8) * 17 + 1, (byte) cells[i][2], crest, true);
                } else {
                  drawSlot(g, 150, 44 + (i - 8) * 17 + 1, (byte) cells[i][2], crest, false);
                }
              }
            }
          res.Code(g);
    }

  /**
   * Calls res.InnerClasses() and discards any exception it throws, so the screen change that
   * follows still happens.
   */
  private void refreshLayout() {
    try {
      res.InnerClasses();
    } catch (Exception _ex) {}
  }

    /**
     * Writes the rows for third-list number d.V from four 20-entry tables indexed by d.V - 1. Row
     * 0 always holds value 0 with colour 0. Rows 1 to 3 take values 4, 5 and 6 with colour 1 only
     * when their table entry is positive. Number 17 gives counts 3, 2, 3 and 1, totalling 9. Rows
     * with a zero entry are left as they were; each caller here runs res.Exceptions() first.
     */
    private void setupSlots() {
        byte[] nGK = {4, 4, 3, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3, 2, 2};
        byte[] nCB = {1, 2, 1, 3, 2, 1, 3, 2, 1, 2, 2, 2, 2, 2, 1, 3, 2, 2, 2, 3};
        byte[] nFW = {0, 0, 1, 0, 1, 2, 0, 2, 1, 1, 2, 1, 1, 2, 3, 2, 3, 3, 3, 3};
        byte[] nCD = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 4};
        d.Exceptions_9[0] = 0;
        d.V_8[0] = nGK[d.V - 1];
        d.StackMap_7[0] = 0;
        if (nCB[d.V - 1] > 0) {
            d.Exceptions_9[1] = 4;
            d.V_8[1] = nCB[d.V - 1];
            d.StackMap_7[1] = 1;
        }
        if (nFW[d.V - 1] > 0) {
            d.Exceptions_9[2] = 5;
            d.V_8[2] = nFW[d.V - 1];
            d.StackMap_7[2] = 1;
        }
        if (nCD[d.V - 1] > 0) {
            d.Exceptions_9[3] = 6;
            d.V_8[3] = nCD[d.V - 1];
            d.StackMap_7[3] = 1;
        }
    }

  /**
   * Runs res.Exceptions() and then shows the timed table on screen 20 when res.Code_6() returns 0,
   * or the ranking on screen 21 otherwise.
   */
  public final void V() {
    res.Exceptions();
    if (res.Code_6() == 0) {
      screen = 20;
      return;
    }
    screen = 21;
  }

  // bubble sort, highest value first
  private byte[][] sortByValue(byte[][] rows) {
    byte tmp1;
    byte tmp2;

    boolean run = true;
    int compares = rows.length;

    // Repeats passes until one makes no swap, at most rows.length passes. The strict comparison
    // leaves equal scores in input order: [(0,1),(1,3),(2,2)] becomes [(1,3),(2,2),(0,1)] after
    // one pass, and the second pass stops it.
    for (int i = 1; (i <= compares) && (run == true); i++) {
      run = false;
      for (int j = 0; j < (compares - 1); j++) {
        if (rows[j + 1][1] > rows[j][1]) {

          tmp1 = rows[j][1];
          tmp2 = rows[j][0];
          rows[j][1] = rows[j + 1][1];
          rows[j][0] = rows[j + 1][0];
          rows[j + 1][1] = tmp1;
          rows[j + 1][0] = tmp2;

          run = true;
        }
      }
    }
    return rows;
  }

  /**
   * Draws text 20 px above y in the d.G font, so callers pass the screen height to reach the
   * bottom line.
   */
  private void drawText(Graphics g, String s, int x, int y) {
     d.G.Code(g, s, x, y - 20);
  }

  /**
   * Draws the licence screens chosen by subState. The message pages wrap errorText to 135 px, show
   * fourteen lines from listScroll and clamp the scroll as the help pages do. Sub-state 7 draws
   * the two request choices with captions 128 and 127. Any other sub-state shows only the logo.
   */
  private void drawMessage(Graphics g) {
     switch (subState) {
      case 1: {
        drawFloaters(g);
        drawBox(g, 42, 88, 156, 148);
        String t;
        // For the second address, the reply is cut before the phrase searched for and framed by
        // strings 130 and 132. Otherwise the whole reply is framed by strings 130 and 131.
        if (url == buyGameUrl) {
          int test = errorText.indexOf(" for 3 days");
          t = new StringBuffer().append(d.InnerClasses_7[130]).append(errorText.substring(0, test)).append(d.InnerClasses_7[132]).toString();
        } else {
          t = new StringBuffer().append(d.InnerClasses_7[130]).append(errorText).append(d.InnerClasses_7[131]).toString();
        }
        String helpLines[] = res.Code(d.H, t, 135, 900, 2);
        int k;
        // Scrolling applies only past fourteen lines. A shorter text pins listScroll to 0 and
        // draws up to, but not including, its last wrapped element.
        if (helpLines.length > 14) {
          if (listScroll != 0) {
            d.Q.Code(g, 0, 187, 93);
          }

          k = listScroll + 14;
          if (k > helpLines.length - 1) {
            k = helpLines.length - 1;
            listScroll = k - 14;
          }

          if (k < helpLines.length - 1) {
            d.Q.Code(g, 1, 187, 226);
          }
        } else {
          k = helpLines.length - 1;
          listScroll = 0;
        }

        int i = 0;
        for (int j = listScroll; j < k; j++) {
          d.H.Code(g, helpLines[j], 46, 92 + i * 10);
          i++;
        }
        // Sub-state 1 draws res.Code(graphics) as well, the only message page whose 512 sends a
        // request.
        res.Exceptions(g);
        res.Code(g);
        return;
      }

      case 2:
      case 6: {
        drawFloaters(g);
        drawBox(g, 42, 88, 156, 148);
        String helpLines[] = res.Code(d.H, errorText, 135, 900, 2);
        int k;
        if (helpLines.length > 14) {
          if (listScroll != 0) {
            d.Q.Code(g, 0, 187, 93);
          }

          k = listScroll + 14;
          if (k > helpLines.length - 1) {
            k = helpLines.length - 1;
            listScroll = k - 14;
          }

          if (k < helpLines.length - 1) {
            d.Q.Code(g, 1, 187, 226);
          }
        } else {
          k = helpLines.length - 1;
          listScroll = 0;
        }

        int i = 0;
        for (int j = listScroll; j < k; j++) {
          d.H.Code(g, helpLines[j], 46, 92 + i * 10);
          i++;
        }
        res.Exceptions(g);
        return;
      }

      case 7: {
        drawFloaters(g);
        g.drawImage(d.C, 5, 3, 20);
        d.E.Code(g, 6, ITEM_X[0], ITEM_Y[0] + 30);
        d.E.Code(g, 5, ITEM_X[1], ITEM_Y[1] + 30);
        if (blink) {
          d.F.Code(g, 0, ITEM_X[mainSel] - 4, ITEM_Y[mainSel] + 30 - 4);
        }
        String s;
        if (mainSel == 0) {
          s = d.InnerClasses_7[128];
        } else {
          s = d.InnerClasses_7[127];
        }
        d.G.Code(g, s, (game.B >> 1) - (d.G.Code(s) >> 1), 300);
        res.Exceptions(g);
        res.Code(g);
        return;
      }

      default:
        g.drawImage(d.C, 5, 3, 20);
        return;
    }
  }

    /**
     * Forwards to net.Code() once the licence flow has finished. Before that, nothing happens.
     */
    public final void I() {
        if (started) {
            net.Code();
        }
    }

    /**
     * Same guard and call as I(): net is touched only after the licence flow has finished.
     */
    public final void Z() {
        if (started) {
            net.Code();
        }
    }

    /**
     * Leaves demo mode: it clears the demo tag and Code_12, calls game.Code_15.InnerClasses()
     * ignoring any failure, and switches to the licence screen. The flow then resumes at whatever
     * subState currently holds, 0 on a first run.
     */
    public final void B() {
        af.Exceptions = "";
        Code_12 = false;
        try {
            game.Code_15.InnerClasses();
        } catch (Exception _ex) {
        }
        screen = 120;
    }
}
