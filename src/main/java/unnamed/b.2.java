/*
 * Draws one game screen, ends the round when its conditions hold, and draws the slot grid and
 * result text. V(g) updates shared state, moves the camera through StackMap(), draws the layers
 * and an optional marker, and then, while Exceptions_3 is in certain ranges, asks Exceptions() and
 * InnerClasses() whether play should stop. InnerClasses() retires units, counts the players still
 * holding units, and leaves an outcome code in InnerClasses_3. I(g) reads that code to pick its
 * text, and Z(g) draws a 7x7 slot grid with a cursor and a minutes:seconds timer. Most of this
 * state is static and is read and written together with d.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class b {
    private af Code;
    private d Code_2;
    public int Code_4;
    public static int Exceptions;
    private static Font Code_5;
    public static int InnerClasses;
    private static byte StackMap = 0;
    public static int StackMap_2;
    public static ax Code_6;
    public static int V;
    public static int I;
    public static int Z;
    public static int B;
    private static byte V_2;
    public static boolean Code_7;
    private static boolean Z_2;
    public static int C;
    public static boolean InnerClasses_2;
    public static byte Code_8;
    public int S;
    private static int e;
    public static int a_2;
    public static int b;
    public static boolean V_3;
    public w Code_10;
    /**
     * State number that V switches on; InnerClasses() also sets it to 10 or 15, and V sets it to 8
     * or 32 once the round has ended.
     */
    public byte Exceptions_3;
    /**
     * Outcome code written by InnerClasses() (1, 2 or 3) and read by I(g), which draws an extra
     * line when it is 1.
     */
    public byte InnerClasses_3;
    /**
     * Start time in milliseconds of the camera shake; the shake lasts j milliseconds after it and
     * stops when j is 0.
     */
    private static long InnerClasses_4;
    private static int j;
    public static int c;

    // Draws a framed bar whose fill is proportional to value / maxValue.
    private void Code(Graphics g, int x, int y, int width, int color, int value, int maxValue) {
        // Fixed-point scaling with 16 fraction bits. For example, width 100, maxValue 50 and value
        // 25 give 6553600/50 = 131072, times 25 = 3276800, shifted right by 16 = 50. A maxValue of
        // 0 throws ArithmeticException, and (width << 16) / maxValue * value has to fit in an int.
        int barWidth = ((width << 16) / maxValue) * value >> 16;
        g.setColor(color);
        g.fillRect(x + 2, y + 2, barWidth + 2, 7);
        g.setColor(16777215);
        // The two frames are drawn after the fill so their outlines sit over it: the outer one is
        // width+4 by 10 and the inner one is width+2 by 8, one pixel further in.
        d.Code(g, x, y, width + 4, 10);
        g.setColor(0);
        d.Code(g, x + 1, y + 1, width + 2, 8);
    }

    /**
     * True when the m field of Code_6 for the player at index StackMap_2 is non-zero. V tests this
     * first, so InnerClasses() and its side effects are skipped whenever it holds.
     */
    private boolean Exceptions() {
        if (d.Code_12[StackMap_2].Code_6.m != 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the round should end and writes InnerClasses_3. Its branches are tried in
     * order: d.StackMap_2 mode, d.Code_3 mode, the elimination count, and then a fallback that
     * always ends with outcome 3.
     */
    private boolean InnerClasses() {
        if (d.StackMap_2) {
            // Only when d.StackMap is 1 is e copied into slot d.Z of d.Code_6 before that slot is
            // tested.
            if (d.StackMap == 1) {
                d.Code_6[d.Z] = e;
            }
            // Even on a false return, Exceptions_3 becomes 10, which none of V's cases match, so
            // this check does not run again on later frames.
            if (d.B < 5 && d.Code_6[d.Z] != -1) {
                d.Code_6[d.Z] = -2;
                Exceptions_3 = 10;
                InnerClasses_3 = 3;
                return false;
            }
            // Ends this mode with the slot set to -2 if the current player's Code_6 has bit 2048,
            // 4096 or 8 set in g, or has C below 100.
            if ((d.Code_12[StackMap_2].Code_6.g & 2048) == 2048 || (d.Code_12[StackMap_2].Code_6.g & 4096) == 4096 || (d.Code_12[StackMap_2].Code_6.g & 8) == 8 || d.Code_12[StackMap_2].Code_6.C < 100) {
                d.Code_6[d.Z] = -2;
                Exceptions_3 = 10;
                InnerClasses_3 = 3;
                return false;
            }
            if (e > 0) {
                // If e is positive but the slot is still -1, nothing changes and the check repeats
                // on the next frame.
                if (d.Code_6[d.Z] != -1) {
                    Exceptions_3 = 10;
                    InnerClasses_3 = 2;
                    return true;
                }
                return false;
            }
            d.Code_6[d.Z] = -2;
            Exceptions_3 = 10;
            InnerClasses_3 = 3;
            return false;
        } else if (d.Code_3 && d.Code_4 - 1 < 2 && d.Code_12[0].Code_8[48] > 0) {
            InnerClasses_3 = 2;
            return true;
        } else if (!d.InnerClasses_2 && !d.Exceptions_2 || d.Code_12[0].Exceptions >= 1) {
            int len = 0;
            boolean sameTeam = true;
            int team = -1;
            // Remove units that are dead or flagged and not yet marked as removed.
            for (int i = 0; i < d.B_5; i++) {
                int removed = 0;
                for (int i2 = 0; i2 < d.Code_12[i].Code_5.size(); i2++) {
                    ax unit = (ax) d.Code_12[i].Code_5.elementAt(i2);
                    // A unit counts when it has bit 2048 or 8 set, or C at or below zero. Setting
                    // bit 4096 means each unit is counted only once across frames.
                    if (((unit.g & 2048) == 2048 || (unit.g & 8) == 8 || unit.C <= 0) && (unit.g & 4096) != 4096) {
                        unit.g |= 4096;
                        d.Code_12[i].Code(i2);
                        removed++;
                        // If the unit at index V of player StackMap_2 is hit, Exceptions is
                        // adjusted and the method returns with Exceptions_3 = 15, so later players
                        // are not processed this frame.
                        if (StackMap_2 == i && d.Code_12[StackMap_2].V == i2) {
                            d.Code_12[i].Exceptions -= removed;
                            Exceptions_3 = 15;
                            return false;
                        }
                    }
                }
                d.Code_12[i].Exceptions -= removed;
            }
            // Count players that still have at least one unit and check whether they share a team.
            for (int i3 = 0; i3 < d.B_5; i3++) {
                for (int i4 = 0; i4 < d.Code_12[i3].Code_5.size(); i4++) {
                    // Tests bit i4 of the player's InnerClasses mask; the break stops at the first
                    // set bit, so each player adds at most 1 to len.
                    if ((d.Code_12[i3].InnerClasses & (1 << i4)) == 1 << i4) {
                        len++;
                        if (team == -1) {
                            team = d.Code_12[i3].Code_4;
                        }
                        if (d.Code_12[i3].Code_4 != team) {
                            sameTeam = false;
                        }
                        break;
                    }
                }
            }
            // sameTeam is cleared only when two counted players have different Code_4 values, and
            // it is tested before len.
            if (sameTeam && len != 0) {
                InnerClasses_3 = 2;
                return true;
            } else if (len == 1) {
                InnerClasses_3 = 2;
                return true;
            } else if (len == 0) {
                InnerClasses_3 = 1;
                return true;
            } else {
                return false;
            }
        } else {
            InnerClasses_3 = 3;
            return true;
        }
    }

    private void V(Graphics g) {
        Code_2.B();
        d.Code_18.Code(g, d.Code_19);
        StackMap();
        int xOff = ao.InnerClasses();
        int yOff = ao.StackMap();
        Code_2.Code_14.Code(this.S);
        if (!Z_2 && Code_2.Code_13.Code_8) {
            Code_2.Code_13.Code(g);
        }
        Code_2.Code_14.Code(g);
        this.Code_10.Code_2(this.S);
        this.Code_10.Code_4();
        this.Code_10.Code(g, ao.InnerClasses(), ao.StackMap());
        if (V_3) {
            // Centres d.x on (a_2, b) by subtracting half of d.x.Code_6 and d.x.Exceptions, then
            // the ao offsets.
            d.x.Code(g, 0, (a_2 - (d.x.Code_6 >> 1)) - xOff, (b - (d.x.Exceptions >> 1)) - yOff);
        }
        // States 2 to 7, 9 and 14 end in state 8, and states 19 to 31 and 33 end in state 32.
        // Neither 8 nor 32 is listed, so the end check stops once it has fired.
        switch (this.Exceptions_3) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 14:
                if (Exceptions() || InnerClasses()) {
                    this.Exceptions_3 = 8;
                    C = 0;
                    InnerClasses_2 = true;
                }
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
                if (Exceptions() || InnerClasses()) {
                    this.Exceptions_3 = 32;
                    C = 0;
                    InnerClasses_2 = true;
                }
                break;
            default:
                break;
        }
        g.setFont(Code_5);
        if (d.Code_17 != null) {
            // Draws d.Code_17 at half of Code.Exceptions_3 and half of Code.Code_10.
            Code_2.Code(g, Code.Exceptions_3 >> 1, Code.Code_10 >> 1, d.Code_17, 16777215, true);
        }
    }

    private void StackMap() {
        if (Code_6 != null) {
            if (Code_7) {
                Code_2.Code_13.Code(V, I);
            } else {
                Z = V;
                B = I;
                V = Code_6.Code_5.Code_3.Code >> 12;
                I = Code_6.Code_5.Code_3.Exceptions >> 12;
                // A position of exactly (0, 0) keeps the previous camera values instead of moving
                // there.
                if (V == 0 && I == 0) {
                    V = Z;
                    I = B;
                }
            }
            // Shake the camera randomly while the shake time has not run out.
            if (j != 0) {
                if (System.currentTimeMillis() - InnerClasses_4 < ((long) j)) {
                    V = Code_2.Code(0, 1) == 1 ? V + Code_2.Code(2, 8) : V - Code_2.Code(2, 8);
                    if (Code_2.Code(0, 1) == 1) {
                        I += Code_2.Code(2, 8);
                    } else {
                        I -= Code_2.Code(2, 8);
                    }
                } else {
                    // Resetting j to 0 skips the time check on later frames until j is set again.
                    j = 0;
                }
            }
            Code_2.Code_13.Code(V, I);
            Code_2.Code_24.Code(V - 384, I - 256);
            Code_2.Code_22.Exceptions();
        }
    }

    private void I(Graphics g) {
        if (d.Code_3) {
            if ((d.Code_12[0].InnerClasses & 1) == 1) {
                Code_2.Code(g, 0, Code.Code_10 - 16, d.InnerClasses_7[109], 16776960, true);
                // Bit d.Code_4 of d.Code_5 records that Code_2.InnerClasses() has already run for
                // that index, so it is called once; any exception is ignored and drawing
                // continues.
                if ((d.Code_5 & (1 << d.Code_4)) != (1 << d.Code_4)) {
                    d.Code_5 |= 1 << d.Code_4;
                    try {
                        Code_2.InnerClasses();
                    } catch (Exception e1) {
                    }
                }
            } else {
                Code_2.Code(g, 0, Code.Code_10 - 16, d.InnerClasses_7[110], 16711680, true);
            }
            // Right-aligns text 112: x is Code.Exceptions_3 minus its width from d.H minus 5.
            Code_2.Code(g, (Code.Exceptions_3 - d.H.Code(d.InnerClasses_7[112])) - 5, Code.Code_10 - 14, d.InnerClasses_7[112], 16777215, false);
        } else if (d.Exceptions_2) {
            if (d.Code_12[0].Exceptions <= 0 || d.StackMap != 1) {
                Code_2.Code(g, 0, Code.Code_10 - 16, d.InnerClasses_7[110], 16711680, true);
            } else {
                Code_2.Code(g, 0, Code.Code_10 - 16, d.InnerClasses_7[109], 16776960, true);
                if ((d.Exceptions_3 & (1 << d.InnerClasses)) != (1 << d.InnerClasses)) {
                    d.Exceptions_3 |= 1 << d.InnerClasses;
                    try {
                        Code_2.InnerClasses();
                    } catch (Exception e2) {
                    }
                }
            }
            Code_2.Code(g, (Code.Exceptions_3 - d.H.Code(d.InnerClasses_7[112])) - 5, Code.Code_10 - 14, d.InnerClasses_7[112], 16777215, false);
        } else if (d.InnerClasses_2) {
            if (d.Code_12[0].Exceptions > 0) {
                Code_2.Code(g, 0, Code.Code_10 - 16, d.InnerClasses_7[109], 16776960, true);
                if ((d.InnerClasses_3 & (1 << d.V)) != (1 << d.V)) {
                    d.InnerClasses_3 |= 1 << d.V;
                    try {
                        Code_2.InnerClasses();
                    } catch (Exception e3) {
                    }
                }
            } else {
                Code_2.Code(g, 0, Code.Code_10 - 16, d.InnerClasses_7[110], 16711680, true);
            }
            Code_2.Code(g, (Code.Exceptions_3 - d.H.Code(d.InnerClasses_7[112])) - 5, Code.Code_10 - 14, d.InnerClasses_7[112], 16777215, false);
        } else if (d.StackMap_2) {
            // A negative slot, such as the -1 or -2 written by InnerClasses(), picks text 110;
            // zero or more picks 109.
            if (d.Code_6[d.Z] < 0) {
                Code_2.Code(g, 0, Code.Code_10 - 16, d.InnerClasses_7[110], 16711680, true);
            } else {
                Code_2.Code(g, 0, Code.Code_10 - 16, d.InnerClasses_7[109], 16776960, true);
            }
            Code_2.Code(g, (Code.Exceptions_3 - d.H.Code(d.InnerClasses_7[112])) - 5, Code.Code_10 - 14, d.InnerClasses_7[112], 16777215, false);
        } else {
            if (this.InnerClasses_3 == 1) {
                Code_2.Code(g, 0, Code.Code_10 - 36, d.InnerClasses_7[70], 16777215, true);
            }
            Code_2.Code(g, 0, Code.Code_10 - 20, d.InnerClasses_7[111], 16777215, true);
            Code_2.Code(g, 2, Code.Code_10 - 12, d.InnerClasses_7[6], 16777215, false);
            Code_2.Code(g, (Code.Exceptions_3 - d.H.Code(d.InnerClasses_7[5])) - 5, Code.Code_10 - 12, d.InnerClasses_7[5], 16777215, false);
        }
    }

    private void Z(Graphics g) {
        if (d.StackMap_2) {
            // Clearing d.C_6 here stops the extra d.P image on slot 0 from being drawn in this
            // mode.
            d.C_6 = false;
        }
        // When d.I_6 is false, slots 28 to 34 are zeroed, so they are drawn as empty. Slots 43 and
        // 45 are always zeroed, and slot 1 only when Code_13.InnerClasses is 3.
        if (!d.I_6) {
            d.Code_12[StackMap_2].Code_8[28] = (byte) 0;
            d.Code_12[StackMap_2].Code_8[29] = (byte) 0;
            d.Code_12[StackMap_2].Code_8[30] = (byte) 0;
            d.Code_12[StackMap_2].Code_8[31] = (byte) 0;
            d.Code_12[StackMap_2].Code_8[32] = (byte) 0;
            d.Code_12[StackMap_2].Code_8[33] = (byte) 0;
            d.Code_12[StackMap_2].Code_8[34] = (byte) 0;
        }
        if (Code_2.Code_13.InnerClasses == 3) {
            d.Code_12[StackMap_2].Code_8[1] = (byte) 0;
        }
        d.Code_12[StackMap_2].Code_8[43] = (byte) 0;
        d.Code_12[StackMap_2].Code_8[45] = (byte) 0;
        g.drawImage(d.Code_8, 33, 43, 0);
        g.setColor(0);
        // 7x7 grid of item slots.
        for (int i = 0; i < 49; i++) {
            if (d.Code_12[StackMap_2].Code_8[i] == 0) {
                // The column is i - 7*(i/7), that is i % 7. For i = 10: column 3, row 1, so the
                // square is at (81, 61), 14 pixels on a 15-pixel pitch.
                g.fillRect(36 + (i - (7 * (i / 7))) * 15, 46 + (i / 7) * 15, 14, 14);
            } else {
                // The d.P image is drawn when d.j_2 / d.B_5 is below column 1 of the d.Code_16 row
                // chosen by d.Code(i), outside both the d.Code_3 and d.StackMap_2 modes.
                if (d.j_2 / d.B_5 < d.Code_16[d.Code(i)][1] && !d.Code_3 && !d.StackMap_2) {
                    d.P.Code(g, 0, 36 + (i - (7 * (i / 7))) * 15, 46 + (i / 7) * 15);
                }
                if (i == 0 && d.C_6) {
                    d.P.Code(g, 0, 36 + (i - (7 * (i / 7))) * 15, 46 + (i / 7) * 15);
                }
            }
        }
        // The cursor colour follows the parity of the current millisecond count.
        if (System.currentTimeMillis() % 2 == 1) {
            g.setColor(16776960);
        } else {
            g.setColor(16777215);
        }
        // The cursor frame is 15 by 15, one pixel up and left of the slot square.
        g.drawRect(35 + ((V_2 - (7 * (V_2 / 7))) * 15), 45 + ((V_2 / 7) * 15), 15, 15);
        if (d.Code_12[StackMap_2].Code_8[V_2] != (byte) 0) {
            // Right-aligns the name so that it ends at x = 141.
            int offset = d.StackMap_5.Code(d.StackMap_8[V_2]);
            d.H.Code(g, d.StackMap_8[V_2], (143 - offset) - 2, 155);
            // A negative count is shown as "99" instead of its value.
            if (d.Code_12[StackMap_2].Code_8[V_2] < (byte) 0) {
                d.H.Code(g, "99", 35, 155);
            } else {
                d.H.Code(g, new StringBuffer().append("").append(d.Code_12[StackMap_2].Code_8[V_2]).toString(), 35, 155);
            }
        }
        // The timer shows only outside all four modes and while c is positive.
        if (!(d.StackMap_2 || d.InnerClasses_2 || d.Exceptions_2 || d.Code_3 || c <= 0)) {
            // Splits c into minutes and seconds: c = 125 gives m = 2 and s = 5.
            byte m = (byte) (c / 60);
            byte s = (byte) (c - (m * 60));
            String p = new StringBuffer().append(new StringBuffer().append("").append(d.InnerClasses_7[26].toUpperCase()).toString()).append(" ").toString();
            // Seconds below 10 get a leading zero, so 125 is shown as "2:05".
            if (s < (byte) 10) {
                p = new StringBuffer().append(new StringBuffer().append(p).append(m).toString()).append(":0").toString();
            } else {
                p = new StringBuffer().append(new StringBuffer().append(p).append(m).toString()).append(":").toString();
            }
            p = new StringBuffer().append(p).append(s).toString();
            Code_2.Code(g, 1, 3, p, 16777215, false);
        }
    }
}
