/*
 * Handles one key code per call. When af.Exceptions_4 is false, it branches on the byte state in
 * Exceptions_3 and then reads and changes static state held in d, mostly the entry
 * d.Code_12[StackMap_2] and its Code_6 object. It also uses this class's statics (Code_6, L, S_2,
 * V_2, Code_7, Code_8) and u.B, which is set back to 0 each time it is acted on. The usual path
 * through the states is: state 2 leads to state 3, a 7x7 selection, by key 10. State 3 then leads
 * to state 14, which works on a newly created ax held in Code_6, or back to state 2. From 14 the
 * path ends in state 5, 6 or 2. When af.Exceptions_4 is true, only keys 10 and 11 are handled:
 * they toggle af.V_3 and set this.Code.Code_9.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class b {
    /**
     * Instance whose InnerClasses(), StackMap() and Code_12 are called and whose Code_9 is set
     * here; only this instance is used to change Code_9.
     */
    private af Code;
    /**
     * Instance of d whose Code_15 gets numbered calls whenever d.Z_6 is set, and whose Code_13
     * does the two checks before an object is placed in states 14 cases 43 and 45.
     */
    private d Code_2;
    public long Code_3;
    public static int Exceptions;
    private static Font Code_5;
    public static int InnerClasses;
    private static byte StackMap = 0;
    public static int StackMap_2;
    /**
     * Shared ax that the state 14 cases read positions from. State 3 replaces it with a new ax,
     * and it is set back to the entry's own Code_6 when a selection is confirmed or a key is
     * handled in states 7, 8 and 9.
     */
    public static ax Code_6;
    public static int V;
    public static int B;
    /**
     * Index of the selected cell in the state 3 grid, kept in 0..48 by the wrap steps there; it is
     * static, so it survives between visits to state 3.
     */
    private static byte V_2;
    /**
     * While true, the u.B 55/57 handling at the top of the method is skipped; it is set when
     * entering state 4 and cleared on leaving it or on confirming in states 2 and 9.
     */
    public static boolean Code_7;
    public static boolean Exceptions_2;
    public static boolean InnerClasses_2;
    /**
     * Counts kind-30 objects taken in state 8 case 19; at 3 or more that branch moves to state 15,
     * and state 4 returns to 9 instead of 2 while it is above 0.
     */
    public static byte Code_8;
    /**
     * Read only in state 8 case 0: a value of 2 or more lets a non-5 key be ignored there.
     */
    private static int e;
    /**
     * Set when key 13 clears bit 0x2 of the entry's Code_6.g; the next key 13, seen while that bit
     * is still clear, undoes the change and clears this flag.
     */
    private static boolean S_2;
    private static byte I_2;
    /**
     * Two-press toggle for key 12: the first press only sets it, and the second clears bit 0x2 and
     * moves the entry's Code_6.
     */
    private static boolean L;
    private static byte Z_3;
    private static int f;
    private static boolean a;
    private static String Code_9;
    /**
     * Mirrors Code_6.Exceptions_2 in state 14 cases 28 to 34: key 12 makes both true/1, and key 13
     * makes both false/0.
     */
    public static boolean StackMap_3;
    /**
     * Coordinates copied from Code_6's position on confirm in state 14, shifted right by 12, so
     * 819200 becomes 200.
     */
    public static int a_2;
    /**
     * Same as a_2 for the second coordinate; cases 28 to 34 raise it to at least 40, so a shifted
     * value of 25 is stored as 40.
     */
    public static int b;
    public static boolean V_3;
    /**
     * Container that receives each ax created on placement through Code(ax). It is also searched
     * by Code(33) in state 36 and walked through Code_3 in state 8 case 19.
     */
    public w Code_10;
    /**
     * Current state number that the second switch branches on; any key handler may change it, and
     * the change takes effect from the next call.
     */
    public byte Exceptions_3;
    private long Exceptions_4;
    private static int g;
    private static final byte[] Code_12 = { 7, 8, 9, 10, 11, 12, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41 };
    
    /**
     * The handling depends both on the key argument and on the last code stored in u.B, which is
     * checked separately and set back to 0 once used, so one stored code triggers at most one
     * action.
     */
    public final void Code(final int key) {
        // The false branch handles all states and always returns at the end of that branch; only a
        // true value reaches the key 10/11 handling below.
        if (!af.Exceptions_4) {
            // u.B is set back to 0 after a match, so a stored 55 moves d.S_4 one step, from 3 to 0
            // for example, and does not repeat on later calls.
            if (!Code_7) {
                // key 7 cycles d.S_4 through 0..3, key 9 toggles d.V_7
                if (u.B == 55) {
                    u.B = 0;
                    ++d.S_4;
                    if (d.S_4 > 3) {
                        d.S_4 = 0;
                    }
                }
                if (u.B == 57) {
                    u.B = 0;
                    d.V_7 = !d.V_7;
                }
            }
            // Key 11 calls this.Code.InnerClasses() in every state except those listed; the state
            // switch below still runs for the same key afterwards.
            if (key == 11) {
                switch (this.Exceptions_3) {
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
                    case 34: {
                        break;
                    }
                    default: {
                        this.Code.InnerClasses();
                        break;
                    }
                }
            }
            // States 0, 1, 5, 6, 10, 12 and 13 ignore all keys here.
            switch (this.Exceptions_3) {
                case 0:
                case 1:
                case 5:
                case 6:
                case 10:
                case 12:
                case 13: {
                    break;
                }
                case 2: {
                    // While d.L_6 is set, key 10 and the u.B codes 49 and 51 do nothing in this
                    // state.
                    if (!d.L_6) {
                        // Entering the grid of state 3 needs bit 0x2 of the entry's Code_6.g; V_3
                        // is cleared so the copied coordinates from an earlier confirm no longer
                        // count.
                        if (key == 10 && (d.Code_12[StackMap_2].Code_6.g & 0x2) == 0x2) {
                            V_3 = false;
                            this.Exceptions_3 = 3;
                        }
                        // u.B is cleared even when the move to state 4 is refused because
                        // Exceptions_2 is set or bit 0x2 is clear.
                        if (u.B == 49) {
                            u.B = 0;
                            if (!Exceptions_2 && (d.Code_12[StackMap_2].Code_6.g & 0x2) == 0x2) {
                                this.Exceptions_3 = 4;
                                Code_7 = true;
                            }
                        }
                        // Stored code 51 calls V() only while the entry's selection Code_9 is 14
                        // or 15.
                        if (u.B == 51) {
                            u.B = 0;
                            switch (d.Code_12[StackMap_2].Code_9) {
                                case 14:
                                case 15: {
                                    this.V();
                                    break;
                                }
                            }
                        }
                    }
                    // Confirming needs bit 0x2 and a nonzero Code_8 value for the current
                    // selection. Selection 0 can pass only once, because d.C_6 is set the first
                    // time and then blocks it; other selections may pass repeatedly.
                    if (!d.L_6 && (key == 5 || key == 5) && (d.Code_12[StackMap_2].Code_6.g & 0x2) == 0x2 && d.Code_12[StackMap_2].Code_8[d.Code_12[StackMap_2].Code_9] != 0) {
                        if (d.Code_12[StackMap_2].Code_9 == 0 && !d.C_6) {
                            d.C_6 = true;
                            this.Exceptions_3 = 5;
                            Code_7 = false;
                        }
                        else if (d.Code_12[StackMap_2].Code_9 != 0) {
                            this.Exceptions_3 = 5;
                            Code_7 = false;
                        }
                    }
                    // The first key 12 only arms L, resets Z_3 and, if d.Z_6 is set, calls
                    // Code_15.Exceptions(8). The second clears bit 0x2, calls Code(2) and then
                    // calls Code with a second argument picked by bit 0x1.
                    if (key == 12 && !d.Code_12[StackMap_2].Code_7 && (d.Code_12[StackMap_2].Code_6.g & 0x2) == 0x2) {
                        if (L) {
                            L = false;
                            d.Code_12[StackMap_2].Code_6.g &= ~2;
                            d.Code_12[StackMap_2].Code_6.Code(2);
                            if ((d.Code_12[StackMap_2].Code_6.g & 0x1) == 0x1) {
                                d.Code_12[StackMap_2].Code_6.Code(368640, 286720);
                            }
                            else {
                                d.Code_12[StackMap_2].Code_6.Code(368640, 450560);
                            }
                        }
                        else {
                            L = true;
                            Z_3 = 0;
                            if (d.Z_6) {
                                this.Code_2.Code_15.Exceptions(8);
                            }
                        }
                    }
                    // Key 13 does nothing while the entry's Code_7 is true. With bit 0x2 set, it
                    // clears the bit and sets S_2. With the bit clear and S_2 set, it clears S_2
                    // and calls Code(14) after a move picked by bit 0x1.
                    if (key == 13 && !d.Code_12[StackMap_2].Code_7) {
                        if ((d.Code_12[StackMap_2].Code_6.g & 0x2) == 0x2) {
                            d.Code_12[StackMap_2].Code_6.g &= ~2;
                            d.Code_12[StackMap_2].Code_6.Code(491520, 368640);
                            d.Code_12[StackMap_2].Code_6.Code(2);
                            S_2 = true;
                            I_2 = 0;
                            if (d.Z_6) {
                                this.Code_2.Code_15.Exceptions(8);
                                break;
                            }
                            break;
                        }
                        else if (S_2) {
                            S_2 = false;
                            if ((d.Code_12[StackMap_2].Code_6.g & 0x1) == 0x1) {
                                d.Code_12[StackMap_2].Code_6.Code(409600, 286720);
                            }
                            else {
                                d.Code_12[StackMap_2].Code_6.Code(409600, 450560);
                            }
                            d.Code_12[StackMap_2].Code_6.Code(14);
                            break;
                        }
                        break;
                    }
                    break;
                }
                // State 14 acts according to the selection stored in the entry, which was set in
                // state 3.
                case 14: {
                    switch (d.Code_12[StackMap_2].Code_9) {
                        case 9:
                        case 11: {
                            // Confirm copies the shifted position into a_2/b, sets V_3, and then
                            // points Code_6 back at the entry's own object before returning to
                            // state 2.
                            if (key == 5 || key == 5) {
                                a_2 = Code_6.Code_5.Code_3.Code >> 12;
                                b = Code_6.Code_5.Code_3.Exceptions >> 12;
                                V_3 = true;
                                if (d.Z_6) {
                                    this.Code_2.Code_15.Code(17);
                                }
                                Code_6 = d.Code_12[StackMap_2].Code_6;
                                this.Exceptions_3 = 2;
                                break;
                            }
                            break;
                        }
                        case 2: {
                            if (key == 5 || key == 5) {
                                // The shifted coordinates of Code_6 are cast to short for ao.Code;
                                // a false result leaves the state at 14 and, if d.Z_6 is set, only
                                // calls Code_15.Exceptions(22).
                                final boolean placed = ao.Code((short)(Code_6.Code_5.Code_3.Code >> 12), (short)(Code_6.Code_5.Code_3.Exceptions >> 12));
                                if (placed) {
                                    // The new kind-9 ax is placed at the entry's own position, not
                                    // at Code_6's position; the raw, unshifted Code_6 coordinates
                                    // are stored in the entry's L and a.
                                    final ax created = new ax(this.Code, this.Code_2, 9, d.Code_12[StackMap_2].Code_6.Code_5.Code_3.Code >> 12, d.Code_12[StackMap_2].Code_6.Code_5.Code_3.Exceptions >> 12, 0, (byte)0);
                                    this.Code_10.Code(created);
                                    d.Code_12[StackMap_2].Code_6.Code(11);
                                    d.Code_12[StackMap_2].Code_6.L = Code_6.Code_5.Code_3.Code;
                                    d.Code_12[StackMap_2].Code_6.a = Code_6.Code_5.Code_3.Exceptions;
                                    this.Exceptions_3 = 5;
                                    if (d.Z_6) {
                                        this.Code_2.Code_15.Exceptions(21);
                                    }
                                    break;
                                }
                                if (d.Z_6) {
                                    this.Code_2.Code_15.Exceptions(22);
                                }
                                break;
                            }
                            break;
                        }
                        case 28:
                        case 29:
                        case 30:
                        case 31:
                        case 32:
                        case 34: {
                            // In these cases keys 13 and 12 choose between two values, 0 and 1,
                            // before the confirm.
                            if (key == 13) {
                                Code_6.Exceptions_2 = 0;
                                StackMap_3 = false;
                            }
                            if (key == 12) {
                                Code_6.Exceptions_2 = 1;
                                StackMap_3 = true;
                            }
                            if (key == 5 || key == 5) {
                                a_2 = Code_6.Code_5.Code_3.Code >> 12;
                                b = Code_6.Code_5.Code_3.Exceptions >> 12;
                                if (b < 40) {
                                    b = 40;
                                }
                                V_3 = true;
                                Code_6 = d.Code_12[StackMap_2].Code_6;
                                // Unlike cases 9 and 11, confirm here moves to state 6 and never
                                // calls Code_15.
                                this.Exceptions_3 = 6;
                                break;
                            }
                            break;
                        }
                        case 43:
                        case 45: {
                            // Keys 13 and 12 step Exceptions_2 through 0..3 with wrap: from 0, key
                            // 13 gives -1, which becomes 3; from 3, key 12 gives 4, which becomes
                            // 0.
                            if (key == 13) {
                                --Code_6.Exceptions_2;
                                if (Code_6.Exceptions_2 < 0) {
                                    Code_6.Exceptions_2 = 3;
                                }
                            }
                            if (key == 12) {
                                ++Code_6.Exceptions_2;
                                if (Code_6.Exceptions_2 > 3) {
                                    Code_6.Exceptions_2 = 0;
                                }
                            }
                            if (key == 5 || key == 5) {
                                boolean allowed = true;
                                // Placement is refused when x.Code of the entry's position and
                                // Code_6's position, shifted right by 12, is above 100.
                                if (x.Code(d.Code_12[StackMap_2].Code_6.Code_5.Code_3, Code_6.Code_5.Code_3) >> 12 > 100) {
                                    allowed = false;
                                }
                                if (allowed) {
                                    // Second check: Code_13.Code_3 gets the position minus 16 on
                                    // both axes and the byte Code_6.Exceptions_2 plus 8; it runs
                                    // only if the first check passed.
                                    allowed = this.Code_2.Code_13.Code_3((short)((Code_6.Code_5.Code_3.Code >> 12) - 16), (short)((Code_6.Code_5.Code_3.Exceptions >> 12) - 16), (byte)(Code_6.Exceptions_2 + 8));
                                }
                                if (allowed) {
                                    // On success Code_13 gets the position and Exceptions_2 plus
                                    // 8, so choice 3 passes 11; the new kind-9 ax goes 16 below
                                    // the shifted second coordinate.
                                    this.Code_2.Code_13.Code((short)(Code_6.Code_5.Code_3.Code >> 12), (short)(Code_6.Code_5.Code_3.Exceptions >> 12), (byte)(Code_6.Exceptions_2 + 8), 1);
                                    final ax created = new ax(this.Code, this.Code_2, 9, Code_6.Code_5.Code_3.Code >> 12, (Code_6.Code_5.Code_3.Exceptions >> 12) + 16, 0, (byte)0);
                                    this.Code_10.Code(created);
                                    this.Exceptions_3 = 5;
                                    if (d.Z_6) {
                                        this.Code_2.Code_15.Exceptions(18);
                                    }
                                    break;
                                }
                                if (d.Z_6) {
                                    this.Code_2.Code_15.Exceptions(22);
                                }
                                break;
                            }
                            break;
                        }
                    }
                    // Key 10 returns to the grid from any case here unless this same call already
                    // moved to state 5.
                    if (key == 10 && this.Exceptions_3 != 5) {
                        this.Exceptions_3 = 3;
                        break;
                    }
                    break;
                }
                case 3: {
                    // move the selection over a 7x7 grid of entries 0..48, wrapping at the edges
                    if (key == 2 || key == 2) {
                        // Row steps add or remove 7 and wrap by 49 into the same column: from 3,
                        // up gives -4 and then 45; from 45, down gives 52 and then 3.
                        V_2 -= 7;
                        if (V_2 < 0) {
                            V_2 += 49;
                        }
                    }
                    if (key == 8 || key == 8) {
                        V_2 += 7;
                        if (V_2 > 48) {
                            V_2 -= 49;
                        }
                    }
                    // Left and right wrap over the whole range, not within a row: left from 0
                    // gives 48 and right from 48 gives 0, while left from 7 goes to 6 in the row
                    // above.
                    if ((key == 4 || key == 4) && --V_2 < 0) {
                        V_2 = 48;
                    }
                    if ((key == 6 || key == 6) && ++V_2 > 48) {
                        V_2 = 0;
                    }
                    // If the chosen cell's Code_8 value is 0, the stored selection is not changed,
                    // but the switch below still acts on the earlier Code_9.
                    if (key == 10 || key == 5 || key == 5) {
                        if (d.Code_12[StackMap_2].Code_8[V_2] != 0) {
                            // Integer division is used: with d.j_2 = 250 and d.B_5 = 100 the value
                            // is 2, so a required value of 3 rejects the choice. The check is
                            // skipped when d.Code_3 or d.StackMap_2 is set. A rejection returns
                            // without changing state.
                            if (d.j_2 / d.B_5 < d.Code_16[d.Code((int)V_2)][1] && !d.Code_3 && !d.StackMap_2) {
                                if (d.Z_6) {
                                    this.Code_2.Code_15.Exceptions(22);
                                }
                                return;
                            }
                            // Cells 0 and 1 are refused once d.C_6 and d.S_6 respectively are set.
                            if ((V_2 == 0 && d.C_6) || (V_2 == 1 && d.S_6)) {
                                if (d.Z_6) {
                                    this.Code_2.Code_15.Exceptions(22);
                                }
                                return;
                            }
                            d.Code_12[StackMap_2].Code_9 = V_2;
                            // While d.Code_3 is set, the selection is also copied to d.Exceptions,
                            // except for the values that lead to state 14 below.
                            if (d.Code_3 && V_2 != 2 && V_2 != 9 && V_2 != 28 && V_2 != 43 && V_2 != 11 && V_2 != 29 && V_2 != 30 && V_2 != 31 && V_2 != 32 && V_2 != 34 && V_2 != 45) {
                                d.Exceptions = V_2;
                            }
                        }
                        // Values 43 and 45 create a kind-5 ax and the other listed values a
                        // kind-10 ax, both at the entry's shifted position; the return skips the
                        // closing steps of this state.
                        switch (d.Code_12[StackMap_2].Code_9) {
                            case 45:
                            case 43: {
                                this.Exceptions_3 = 14;
                                Code_6 = new ax(this.Code, this.Code_2, 5, d.Code_12[StackMap_2].Code_6.Code_5.Code_3.Code >> 12, d.Code_12[StackMap_2].Code_6.Code_5.Code_3.Exceptions >> 12, 0, (byte)0);
                                return;
                            }
                            case 2:
                            case 9:
                            case 11:
                            case 28:
                            case 29:
                            case 30:
                            case 31:
                            case 32:
                            case 34: {
                                this.Exceptions_3 = 14;
                                Code_6 = new ax(this.Code, this.Code_2, 10, d.Code_12[StackMap_2].Code_6.Code_5.Code_3.Code >> 12, d.Code_12[StackMap_2].Code_6.Code_5.Code_3.Exceptions >> 12, 0, (byte)0);
                                return;
                            }
                            default: {
                                this.Exceptions_3 = 2;
                                break;
                            }
                        }
                        break;
                    }
                    break;
                }
                case 4: {
                    // Leaving state 4 happens only on stored code 49, which also re-enables the
                    // u.B 55/57 handling by clearing Code_7.
                    if (u.B == 49) {
                        u.B = 0;
                        if (Code_8 > 0) {
                            this.Exceptions_3 = 9;
                        }
                        else {
                            this.Exceptions_3 = 2;
                        }
                        Code_7 = false;
                        break;
                    }
                    break;
                }
                case 7: {
                    // If Exceptions() returns true, InnerClasses() is not called; if either
                    // returns true, no key is handled for this call.
                    if (this.Exceptions() || this.InnerClasses()) {
                        break;
                    }
                    // The key 12/13 handling matches state 2, but here Code_6 is first pointed at
                    // the entry's object and the entry's Code_7 is not checked.
                    switch (d.Code_12[StackMap_2].Code_9) {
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
                        case 46: {
                            if (key == 12 && (d.Code_12[StackMap_2].Code_6.g & 0x2) == 0x2) {
                                Code_6 = d.Code_12[StackMap_2].Code_6;
                                if (L) {
                                    L = false;
                                    d.Code_12[StackMap_2].Code_6.g &= ~2;
                                    d.Code_12[StackMap_2].Code_6.Code(2);
                                    if ((d.Code_12[StackMap_2].Code_6.g & 0x1) == 0x1) {
                                        d.Code_12[StackMap_2].Code_6.Code(368640, 286720);
                                    }
                                    else {
                                        d.Code_12[StackMap_2].Code_6.Code(368640, 450560);
                                    }
                                }
                                else {
                                    L = true;
                                    Z_3 = 0;
                                    if (d.Z_6) {
                                        this.Code_2.Code_15.Exceptions(8);
                                    }
                                }
                            }
                            if (key == 13) {
                                if ((d.Code_12[StackMap_2].Code_6.g & 0x2) == 0x2) {
                                    Code_6 = d.Code_12[StackMap_2].Code_6;
                                    d.Code_12[StackMap_2].Code_6.g &= ~2;
                                    d.Code_12[StackMap_2].Code_6.Code(491520, 368640);
                                    d.Code_12[StackMap_2].Code_6.Code(2);
                                    S_2 = true;
                                    I_2 = 0;
                                    if (d.Z_6) {
                                        this.Code_2.Code_15.Exceptions(8);
                                    }
                                    break;
                                }
                                else if (S_2) {
                                    S_2 = false;
                                    if ((d.Code_12[StackMap_2].Code_6.g & 0x1) == 0x1) {
                                        d.Code_12[StackMap_2].Code_6.Code(409600, 286720);
                                    }
                                    else {
                                        d.Code_12[StackMap_2].Code_6.Code(409600, 450560);
                                    }
                                    d.Code_12[StackMap_2].Code_6.Code(14);
                                    break;
                                }
                                break;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 8: {
                    if (this.Exceptions() || this.InnerClasses()) {
                        break;
                    }
                    switch (d.Code_12[StackMap_2].Code_9) {
                        case 1: {
                            // Selection 1 calls the entry's Exceptions() and returns to state 2 on
                            // any call that gets past the check above, whatever the key.
                            d.Code_12[StackMap_2].Exceptions();
                            this.Exceptions_3 = 2;
                            break;
                        }
                        case 0: {
                            // Selection 0 waits only while the key is not 5, Code_6.o is at least
                            // 0 and e is at least 2; if any of these fails it calls Code_6.Code(6)
                            // and finishes like selection 1.
                            if (key != 5 && key != 5 && Code_6.o >= 0 && e >= 2) {
                                break;
                            }
                            Code_6.Code(6);
                            d.Code_12[StackMap_2].Exceptions();
                            this.Exceptions_3 = 2;
                            break;
                        }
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
                        case 46: {
                            if (key == 12 && (d.Code_12[StackMap_2].Code_6.g & 0x2) == 0x2) {
                                Code_6 = d.Code_12[StackMap_2].Code_6;
                                if (L) {
                                    L = false;
                                    d.Code_12[StackMap_2].Code_6.g &= ~2;
                                    d.Code_12[StackMap_2].Code_6.Code(2);
                                    if ((d.Code_12[StackMap_2].Code_6.g & 0x1) == 0x1) {
                                        d.Code_12[StackMap_2].Code_6.Code(368640, 286720);
                                    }
                                    else {
                                        d.Code_12[StackMap_2].Code_6.Code(368640, 450560);
                                    }
                                }
                                else {
                                    L = true;
                                    Z_3 = 0;
                                    if (d.Z_6) {
                                        this.Code_2.Code_15.Exceptions(8);
                                    }
                                }
                            }
                            if (key == 13) {
                                if ((d.Code_12[StackMap_2].Code_6.g & 0x2) == 0x2) {
                                    Code_6 = d.Code_12[StackMap_2].Code_6;
                                    d.Code_12[StackMap_2].Code_6.g &= ~2;
                                    d.Code_12[StackMap_2].Code_6.Code(491520, 368640);
                                    d.Code_12[StackMap_2].Code_6.Code(2);
                                    S_2 = true;
                                    I_2 = 0;
                                    if (d.Z_6) {
                                        this.Code_2.Code_15.Exceptions(8);
                                    }
                                    break;
                                }
                                else if (S_2) {
                                    S_2 = false;
                                    if ((d.Code_12[StackMap_2].Code_6.g & 0x1) == 0x1) {
                                        d.Code_12[StackMap_2].Code_6.Code(409600, 286720);
                                    }
                                    else {
                                        d.Code_12[StackMap_2].Code_6.Code(409600, 450560);
                                    }
                                    d.Code_12[StackMap_2].Code_6.Code(14);
                                    break;
                                }
                                break;
                            }
                            break;
                        }
                        case 19: {
                            // Selection 19 does nothing unless d.L_6 is set.
                            if (d.L_6) {
                                if ((key == 5 || key == 5) && (d.Code_12[StackMap_2].Code_6.g & 0x2) == 0x2) {
                                    boolean found = false;
                                    // take the first object of kind 30 whose f is still 0
                                    for (int i = 0; i < this.Code_10.Code_3.Code_2; ++i) {
                                        final ax item = this.Code_10.Code_3.Code(i);
                                        if (item.InnerClasses == 30 && item.f == 0) {
                                            found = true;
                                            ++Code_8;
                                            item.Code(2);
                                        }
                                        if (found) {
                                            break;
                                        }
                                    }
                                }
                                // This check runs on every call in this branch, even without a key
                                // press, so reaching 3 moves to state 15 at once.
                                if (Code_8 >= 3) {
                                    d.Code_12[StackMap_2].Code();
                                    this.Exceptions_3 = 15;
                                }
                                if (key == 12 && !d.Code_12[StackMap_2].Code_7 && (d.Code_12[StackMap_2].Code_6.g & 0x2) == 0x2) {
                                    if (L) {
                                        L = false;
                                        d.Code_12[StackMap_2].Code_6.g &= ~2;
                                        d.Code_12[StackMap_2].Code_6.Code(2);
                                        if ((d.Code_12[StackMap_2].Code_6.g & 0x1) == 0x1) {
                                            d.Code_12[StackMap_2].Code_6.Code(368640, 286720);
                                        }
                                        else {
                                            d.Code_12[StackMap_2].Code_6.Code(368640, 450560);
                                        }
                                    }
                                    else {
                                        L = true;
                                        Z_3 = 0;
                                        if (d.Z_6) {
                                            this.Code_2.Code_15.Exceptions(8);
                                        }
                                    }
                                }
                                if (key == 13 && !d.Code_12[StackMap_2].Code_7) {
                                    if ((d.Code_12[StackMap_2].Code_6.g & 0x2) == 0x2) {
                                        d.Code_12[StackMap_2].Code_6.g &= ~2;
                                        d.Code_12[StackMap_2].Code_6.Code(491520, 368640);
                                        d.Code_12[StackMap_2].Code_6.Code(2);
                                        S_2 = true;
                                        I_2 = 0;
                                        if (d.Z_6) {
                                            this.Code_2.Code_15.Exceptions(8);
                                        }
                                    }
                                    else if (S_2) {
                                        S_2 = false;
                                        if ((d.Code_12[StackMap_2].Code_6.g & 0x1) == 0x1) {
                                            d.Code_12[StackMap_2].Code_6.Code(409600, 286720);
                                        }
                                        else {
                                            d.Code_12[StackMap_2].Code_6.Code(409600, 450560);
                                        }
                                        d.Code_12[StackMap_2].Code_6.Code(14);
                                    }
                                }
                                break;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 9: {
                    // Same as state 2 for stored code 49, and the later key 5 confirm needs only
                    // bit 0x2, without the Code_8 check.
                    if (u.B == 49) {
                        u.B = 0;
                        if (!Exceptions_2 && (d.Code_12[StackMap_2].Code_6.g & 0x2) == 0x2) {
                            this.Exceptions_3 = 4;
                            Code_7 = true;
                        }
                    }
                    if (key == 5 || key == 5) {
                        Code_6 = d.Code_12[StackMap_2].Code_6;
                        if ((d.Code_12[StackMap_2].Code_6.g & 0x2) == 0x2) {
                            this.Exceptions_3 = 5;
                            Code_7 = false;
                        }
                    }
                    if (key == 12) {
                        Code_6 = d.Code_12[StackMap_2].Code_6;
                        if ((d.Code_12[StackMap_2].Code_6.g & 0x2) == 0x2) {
                            if (L) {
                                L = false;
                                d.Code_12[StackMap_2].Code_6.g &= ~2;
                                d.Code_12[StackMap_2].Code_6.Code(2);
                                if ((d.Code_12[StackMap_2].Code_6.g & 0x1) == 0x1) {
                                    d.Code_12[StackMap_2].Code_6.Code(368640, 286720);
                                }
                                else {
                                    d.Code_12[StackMap_2].Code_6.Code(368640, 450560);
                                }
                            }
                            else {
                                L = true;
                                Z_3 = 0;
                                if (d.Z_6) {
                                    this.Code_2.Code_15.Exceptions(8);
                                }
                            }
                        }
                    }
                    if (key == 13) {
                        Code_6 = d.Code_12[StackMap_2].Code_6;
                        if ((d.Code_12[StackMap_2].Code_6.g & 0x2) == 0x2) {
                            d.Code_12[StackMap_2].Code_6.g &= ~2;
                            d.Code_12[StackMap_2].Code_6.Code(491520, 368640);
                            d.Code_12[StackMap_2].Code_6.Code(2);
                            S_2 = true;
                            I_2 = 0;
                            if (d.Z_6) {
                                this.Code_2.Code_15.Exceptions(8);
                            }
                        }
                        else if (S_2) {
                            S_2 = false;
                            if ((d.Code_12[StackMap_2].Code_6.g & 0x1) == 0x1) {
                                d.Code_12[StackMap_2].Code_6.Code(409600, 286720);
                            }
                            else {
                                d.Code_12[StackMap_2].Code_6.Code(409600, 450560);
                            }
                            d.Code_12[StackMap_2].Code_6.Code(14);
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 11: {
                    // When all four d flags are false, key 10 sets this.Code.Code_9 to 14, and key
                    // 11 first sets ao.Exceptions_3 to 0 and then sets Code_9 to 11. If any flag
                    // is set, only key 11 acts.
                    if (!d.Code_3 && !d.Exceptions_2 && !d.InnerClasses_2 && !d.StackMap_2) {
                        if (key == 10) {
                            this.Code.Code_9 = 14;
                        }
                        if (key == 11) {
                            ao.Exceptions_3 = 0;
                            this.Code.Code_9 = 11;
                        }
                        break;
                    }
                    if (key == 11) {
                        // Code_12.V() runs only when d.StackMap_2 is set, and always before Code_9
                        // is set to 15.
                        if (d.StackMap_2) {
                            this.Code.Code_12.V();
                        }
                        this.Code.Code_9 = 15;
                        break;
                    }
                    break;
                }
                case 36: {
                    if (key != 5 && key != 5) {
                        break;
                    }
                    // A null result from Code_10.Code(33) leaves everything unchanged; otherwise f
                    // is raised through Code(10) only while it is below 10.
                    final ax target = this.Code_10.Code(33);
                    if (target != null && target.f < 10) {
                        target.Code(10);
                        break;
                    }
                    break;
                }
            }
            return;
        }
        // Key 10 toggles af.V_3, and Code_9 is set to 13 only when the flag goes from true to
        // false.
        if (key == 10) {
            final boolean wasOn = af.V_3;
            if (wasOn) {
                this.Code.Code_9 = 13;
            }
            af.V_3 = !wasOn;
        }
        // With af.V_3 true, key 11 runs the calls in this order, calls Code_12.B() only when
        // af.Code equals "demo", sets Code_9 to 10, clears af.StackMap_3 and returns. With af.V_3
        // false, it sets Code_9 to 13 and then calls StackMap().
        if (key == 11) {
            if (af.V_3) {
                this.Code.StackMap();
                this.Code.Code_12.StackMap();
                as.Code(1);
                if (af.Code.equals("demo")) {
                    this.Code.Code_12.B();
                }
                this.Code.Code_9 = 10;
                af.StackMap_3 = false;
                return;
            }
            this.Code.Code_9 = 13;
            this.Code.StackMap();
        }
    }
}
