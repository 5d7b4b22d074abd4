/*
 * Runs a state machine one step per call. Exceptions_3() reads the static input code Exceptions,
 * the state byte Exceptions_3 and the type Code_9 of the entry d.Code_12[StackMap_2]. From these
 * it adjusts a clamped value, moves a cursor or a unit, sets or clears a facing bit, or adds new
 * ax objects to the list Code_10. State 5 picks the next state from the type, state 6 runs the
 * type's action once and usually moves on to state 7 or 8, and states 7, 8, 9 and 14 keep reacting
 * to input after that. Most data sits in static fields shared with other classes, so StackMap_2
 * and d.Code_12 must be set before the first call.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class b
{

    /**
     * Stores the given value in j and stamps InnerClasses_4 with the current wall-clock time in
     * milliseconds, so the two always change together.
     */
    public static void Exceptions(int speed)
    {
        j = speed;
        InnerClasses_4 = System.currentTimeMillis();
    }

    /**
     * Runs one step for the state held in Exceptions_3. As state 14 shows, input codes 2 and 8 act
     * on the vertical axis and 4 and 6 on the horizontal one.
     */
    public final void Exceptions_3()
    {
        // One-shot redirect: while flag a is set, a call in state 16, which has no case below,
        // clears a and drops to state 2 unless the input code is -99. Because a is cleared first,
        // this happens only once.
        if(a && Exceptions_3 == 16 && Exceptions != -99)
        {
            a = false;
            Exceptions_3 = 2;
            return;
        }
        // A break l1 inside an inner switch leaves the whole state switch, while a plain break
        // leaves only the inner switch; in state 6 this difference decides whether Code_8 is
        // incremented.
        l1:
        switch(Exceptions_3)
        {
        case 0: // '\0'
            return;

        case 1: // '\001'
            return;

        case 2: // '\002'
            // State 2: input 2 raises InnerClasses by 3 and input 8 lowers it by 3, then the value
            // is clamped by type: type 4 to 0..90, type 13 to -45..45, type 24 not at all, type 44
            // held at 0, any other type to -90..90. For example, with type 13 and a value of 44,
            // input 2 gives 47, which is clamped to 45.
            if(Exceptions == 2 || Exceptions == 2)
            {
                InnerClasses += 3;
                switch(d.Code_12[StackMap_2].Code_9)
                {
                case 4:
                    if(InnerClasses > 90)
                        InnerClasses = 90;
                    break;

                case 13:
                    if(InnerClasses > 45)
                        InnerClasses = 45;
                    break;

                case 24:
                    break;

                case 44:
                    InnerClasses = 0;
                    break;

                default:
                    if(InnerClasses > 90)
                        InnerClasses = 90;
                    break;
                }
            }
            if(Exceptions == 8 || Exceptions == 8)
            {
                InnerClasses -= 3;
                switch(d.Code_12[StackMap_2].Code_9)
                {
                case 4:
                    if(InnerClasses < 0)
                        InnerClasses = 0;
                    break;

                case 13:
                    if(InnerClasses < -45)
                        InnerClasses = -45;
                    break;

                case 24:
                    break;

                case 44:
                    InnerClasses = 0;
                    break;

                default:
                    if(InnerClasses < -90)
                        InnerClasses = -90;
                    break;
                }
            }
            // Inputs 4 and 6 act only when bit 1 of the unit's g is set: 4 sets bit 0 and 6 clears
            // it, each followed by Code(1) on the unit, and the unit is recorded as Code_6.
            if((Exceptions == 4 || Exceptions == 4) && (d.Code_12[StackMap_2].Code_6.g & 2) == 2)
            {
                d.Code_12[StackMap_2].Code_6.g |= 1;
                d.Code_12[StackMap_2].Code_6.Code(1);
                Code_6 = d.Code_12[StackMap_2].Code_6;
            }
            if((Exceptions != 6 && Exceptions != 6) || (d.Code_12[StackMap_2].Code_6.g & 2) != 2)
                break;
            // Adding -2 with & clears only bit 0, the bit that input 4 sets, and leaves bit 1 and
            // every other bit unchanged.
            d.Code_12[StackMap_2].Code_6.g &= -2;
            d.Code_12[StackMap_2].Code_6.Code(1);
            Code_6 = d.Code_12[StackMap_2].Code_6;
            return;

        case 3: // '\003'
            return;

        case 4: // '\004'
            I();
            return;

        case 5: // '\005'
            // State 5 only chooses the next state: almost every type goes to 6 to run its action,
            // while types 43 and 45 go straight to 8, resetting C, setting InnerClasses_2 and
            // adding one to Code_8. Type 28 and unlisted values leave the state at 5.
            switch(d.Code_12[StackMap_2].Code_9)
            {
            case 0: // '\0'
            case 1: // '\001'
            case 2: // '\002'
            case 3: // '\003'
            case 4: // '\004'
            case 5: // '\005'
            case 6: // '\006'
            case 7: // '\007'
            case 8: // '\b'
            case 9: // '\t'
            case 10: // '\n'
            case 11: // '\013'
            case 12: // '\f'
            case 13: // '\r'
            case 14: // '\016'
            case 15: // '\017'
            case 16: // '\020'
            case 17: // '\021'
            case 18: // '\022'
            case 19: // '\023'
            case 20: // '\024'
            case 21: // '\025'
            case 22: // '\026'
            case 23: // '\027'
            case 24: // '\030'
            case 25: // '\031'
            case 26: // '\032'
            case 27: // '\033'
            case 29: // '\035'
            case 30: // '\036'
            case 31: // '\037'
            case 32: // ' '
            case 33: // '!'
            case 34: // '"'
            case 35: // '#'
            case 36: // '$'
            case 37: // '%'
            case 38: // '&'
            case 39: // '\''
            case 41: // ')'
            case 42: // '*'
            case 44: // ','
            case 46: // '.'
                Exceptions_3 = 6;
                break;

            case 40: // '('
                Exceptions_3 = 6;
                break;

            case 43: // '+'
            case 45: // '-'
                Exceptions_3 = 8;
                C = 0;
                InnerClasses_2 = true;
                Code_8++;
                break;
            }
            // Code_4 is reset whichever next state was chosen, including when the state stays at
            // 5.
            Code_4 = 0;
            return;

        case 6: // '\006'
            // State 6 runs the current type's action once. Cases ending in break l1 return without
            // touching Code_8, while cases ending in a plain break (types 2, 38, 39, 40 and 44)
            // fall through to the Code_8++ after the inner switch.
            switch(d.Code_12[StackMap_2].Code_9)
            {
            case 0: // '\0'
                // Type 0 primes the unit with Code(16), sets o to 60 (the number of moves state 8
                // counts down from) and Exceptions_2 to 22, then moves to state 8.
                d.Code_12[StackMap_2].Code_6.Code(16);
                d.Code_12[StackMap_2].Code_6.o = 60;
                d.Code_12[StackMap_2].Code_6.Exceptions_2 = 22;
                // This Code_8 is the array on the entry, not this class's counter; the count for
                // the current type is lowered but never below 0.
                if(d.Code_12[StackMap_2].Code_8[d.Code_12[StackMap_2].Code_9] > 0)
                    d.Code_12[StackMap_2].Code_8[d.Code_12[StackMap_2].Code_9]--;
                Exceptions_3 = 8;
                break l1;

            case 1: // '\001'
                d.S_6 = true;
                Code_2.Code_13.Code();
                if(d.Code_12[StackMap_2].Code_8[d.Code_12[StackMap_2].Code_9] > 0)
                    d.Code_12[StackMap_2].Code_8[d.Code_12[StackMap_2].Code_9]--;
                Exceptions_3 = 8;
                break l1;

            case 2: // '\002'
                // Type 2 moves to state 8 only once the unit's f equals 13; otherwise the call
                // returns and the same check repeats on the next call in state 6.
                if(d.Code_12[StackMap_2].Code_6.f == 13)
                {
                    Exceptions_3 = 8;
                    C = 0;
                    InnerClasses_2 = true;
                } else
                {
                    return;
                }
                break;

            case 3: // '\003'
                InnerClasses(13);
                break l1;

            case 4: // '\004'
                ax playerD;
                (playerD = new ax(Code, Code_2, 32, d.Code_12[StackMap_2].Code_6.Code_5.Code_3.Code >> 12, (d.Code_12[StackMap_2].Code_6.Code_5.Code_3.Exceptions >> 12) - 12, 0, (byte)0)).Code(819200, InnerClasses_2() << 12);
                Code_10.Code(playerD);
                Code_6 = playerD;
                Exceptions_3 = 35;
                // Bit 0x1000000 of the unit's g is set and the new object copies the unit's C.
                // State 35 has no case here, so later calls do nothing until the state is changed
                // elsewhere.
                d.Code_12[StackMap_2].Code_6.g |= 0x1000000;
                playerD.C = d.Code_12[StackMap_2].Code_6.C;
                Code_8++;
                if(d.Z_6)
                {
                    Code_2.Code_15.Exceptions(4);
                    return;
                }
                break l1;

            case 6: // '\006'
                d.Code_12[StackMap_2].Code_6.Code(25);
                Exceptions_3 = 8;
                break l1;

            case 5: // '\005'
            case 13: // '\r'
            case 46: // '.'
                break l1;

            case 7: // '\007'
                InnerClasses(13);
                break l1;

            case 8: // '\b'
                InnerClasses(29);
                break l1;

            case 9: // '\t'
                InnerClasses(20);
                break l1;

            case 10: // '\n'
                InnerClasses(13);
                break l1;

            case 11: // '\013'
                InnerClasses(13);
                break l1;

            case 12: // '\f'
                InnerClasses(13);
                break l1;

            case 14: // '\016'
                // Types 14 and 15 copy g into Code_6.i only when Code_6.InnerClasses equals the
                // code just passed. Otherwise the call returns with the state still 6, so the step
                // is tried again on the next call.
                InnerClasses(14);
                if(Code_6.InnerClasses != 14)
                    return;
                Code_6.i = g;
                break l1;

            case 15: // '\017'
                InnerClasses(16);
                if(Code_6.InnerClasses != 16)
                    return;
                Code_6.i = g;
                break l1;

            case 16: // '\020'
                InnerClasses(13);
                break l1;

            case 17: // '\021'
                InnerClasses(18);
                break l1;

            case 18: // '\022'
                InnerClasses(15);
                break l1;

            case 19: // '\023'
                d.L_6 = true;
                InnerClasses(30);
                break l1;

            case 20: // '\024'
                L();
                Exceptions_3 = 8;
                break l1;

            case 21: // '\025'
                d.Code_12[StackMap_2].Code_6.Code(15);
                Exceptions_3 = 8;
                break l1;

            case 22: // '\026'
                InnerClasses(13);
                break l1;

            case 23: // '\027'
                InnerClasses(13);
                break l1;

            case 24: // '\030'
                InnerClasses(13);
                break l1;

            case 25: // '\031'
                InnerClasses(13);
                break l1;

            case 27: // '\033'
                InnerClasses(13);
                break l1;

            case 29: // '\035'
                InnerClasses(13);
                break l1;

            case 30: // '\036'
                InnerClasses(13);
                break l1;

            case 31: // '\037'
                InnerClasses(13);
                break l1;

            case 32: // ' '
                InnerClasses(13);
                break l1;

            case 33: // '!'
                InnerClasses(13);
                break l1;

            case 34: // '"'
                InnerClasses(13);
                break l1;

            case 35: // '#'
                InnerClasses(13);
                break l1;

            case 36: // '$'
                InnerClasses(13);
                break l1;

            case 37: // '%'
                InnerClasses(13);
                break l1;

            case 26: // '\032'
                // Type 26 sets the static Exceptions_2, which stops I() from moving the cursor,
                // and adds Code.Exceptions_2 to i on each call. The first call, with i still 0,
                // calls Code_15.Exceptions(3) when d.Z_6 is set.
                Exceptions_2 = true;
                if(i == 0 && d.Z_6)
                    Code_2.Code_15.Exceptions(3);
                i += Code.Exceptions_2;
                // spawn once the accumulated time passes one second
                if(i > 1000)
                {
                    // i is reset before spawning, so the counter restarts from zero. The spawned
                    // ax copies the unit's Code_4 and is started with 200 << 12 before the state
                    // becomes 7.
                    i = 0;
                    ax a1;
                    (a1 = Code_2.Code(Code, 1, d.Code_12[StackMap_2].Code_6.Code_5.Code_3.Code >> 12, (d.Code_12[StackMap_2].Code_6.Code_5.Code_3.Exceptions >> 12) - 12, 0, (byte)0)).Code_4 = d.Code_12[StackMap_2].Code_6.Code_4;
                    a1.Code(819200, InnerClasses_2() << 12);
                    Code_10.Code(a1);
                    Code_6 = Code_10.Code();
                    Exceptions_3 = 7;
                    Code_8++;
                    if(d.Z_6)
                        Code_2.Code_15.Exceptions(4);
                }
                return;

            case 28: // '\034'
                ax a1;
                // Type 28 spawns kind 22 at x = -200 with horizontal velocity +1228800 (300 <<
                // 12), or, when StackMap_3 is set, at x = 968 with -300 << 12, so it always moves
                // toward the opposite side.
                if(!StackMap_3)
                {
                    a1 = new ax(Code, Code_2, 22, -200, 30, 0, (byte)0);
                    a1.Code_5.Exceptions.Code = 1228800;
                } else
                {
                    a1 = new ax(Code, Code_2, 22, 968, 30, 0, (byte)0);
                    a1.Code_5.Exceptions.Code = -1228800;
                }
                // StackMap_3 is used up here, so the next type 28 spawn starts from -200 unless
                // the flag is set again.
                StackMap_3 = false;
                Code_10.Code(a1);
                Code_6 = Code_10.Code();
                Exceptions_3 = 7;
                Code_8++;
                if(d.Z_6)
                {
                    Code_2.Code_15.Exceptions(11);
                    return;
                }
                break l1;

            case 38: // '&'
                // Types 38, 39 and 40 differ only in the kind passed to the factory (28, 19 and
                // 12) and in the next state: 38 and 39 go to 7, and 40 goes to 8.
                a1 = Code_2.Code(Code, 28, d.Code_12[StackMap_2].Code_6.Code_5.Code_3.Code >> 12, (d.Code_12[StackMap_2].Code_6.Code_5.Code_3.Exceptions >> 12) - 12, 0, (byte)0);
                Exceptions(a1, 10);
                Code_10.Code(a1);
                Code_6 = Code_10.Code();
                Exceptions_3 = 7;
                break;

            case 39: // '\''
                a1 = Code_2.Code(Code, 19, d.Code_12[StackMap_2].Code_6.Code_5.Code_3.Code >> 12, (d.Code_12[StackMap_2].Code_6.Code_5.Code_3.Exceptions >> 12) - 12, 0, (byte)0);
                Exceptions(a1, 10);
                Code_10.Code(a1);
                Code_6 = Code_10.Code();
                Exceptions_3 = 7;
                break;

            case 40: // '('
                a1 = Code_2.Code(Code, 12, d.Code_12[StackMap_2].Code_6.Code_5.Code_3.Code >> 12, (d.Code_12[StackMap_2].Code_6.Code_5.Code_3.Exceptions >> 12) - 12, 0, (byte)0);
                Exceptions(a1, 10);
                Code_10.Code(a1);
                Code_6 = Code_10.Code();
                Exceptions_3 = 8;
                break;

            case 41: // ')'
                InnerClasses(13);
                break l1;

            case 42: // '*'
                InnerClasses(13);
                break l1;

            case 44: // ','
                // Type 44 spawns kind 33 at the unit's exact position, without the 12 pixel
                // offset. It keeps the unit itself as Code_6, copies the unit's C and moves to
                // state 36.
                a1 = new ax(Code, Code_2, 33, d.Code_12[StackMap_2].Code_6.Code_5.Code_3.Code >> 12, d.Code_12[StackMap_2].Code_6.Code_5.Code_3.Exceptions >> 12, 0, (byte)0);
                Code_10.Code(a1);
                Code_6 = d.Code_12[StackMap_2].Code_6;
                Exceptions_3 = 36;
                a1.C = d.Code_12[StackMap_2].Code_6.C;
                break;

            case 45: // '-'
                InnerClasses(13);
                break l1;

            default:
                break l1;
            }
            Code_8++;
            return;

        case 7: // '\007'
            // State 7 reacts only while both Exceptions() and InnerClasses() return false. For the
            // listed types, inputs 4 and 6 set or clear bit 0 of the unit's g as in state 2; any
            // other type returns.
            if(!Exceptions() && !InnerClasses())
            {
                switch(d.Code_12[StackMap_2].Code_9)
                {
                case 5: // '\005'
                case 6: // '\006'
                case 7: // '\007'
                case 8: // '\b'
                case 9: // '\t'
                case 10: // '\n'
                case 11: // '\013'
                case 13: // '\r'
                case 14: // '\016'
                case 15: // '\017'
                case 16: // '\020'
                case 17: // '\021'
                case 18: // '\022'
                case 19: // '\023'
                case 26: // '\032'
                case 35: // '#'
                case 36: // '$'
                case 37: // '%'
                case 38: // '&'
                case 39: // '\''
                case 46: // '.'
                    if((Exceptions == 4 || Exceptions == 4) && (d.Code_12[StackMap_2].Code_6.g & 2) == 2)
                    {
                        Code_6 = d.Code_12[StackMap_2].Code_6;
                        d.Code_12[StackMap_2].Code_6.g |= 1;
                        d.Code_12[StackMap_2].Code_6.Code(1);
                    }
                    if((Exceptions != 6 && Exceptions != 6) || (d.Code_12[StackMap_2].Code_6.g & 2) != 2)
                        break;
                    Code_6 = d.Code_12[StackMap_2].Code_6;
                    d.Code_12[StackMap_2].Code_6.g &= -2;
                    d.Code_12[StackMap_2].Code_6.Code(1);
                    return;

                default:
                    return;
                }
            } else
            {
                return;
            }
            break;

        case 8: // '\b'
            if(!Exceptions() && !InnerClasses())
            {
                switch(d.Code_12[StackMap_2].Code_9)
                {
                case 0: // '\0'
                    // Type 0 in state 8 zeroes the shared vector w.InnerClasses. Each input then
                    // writes one component and spends one of the unit's o moves: 2 sets vertical
                    // -1433600 (-350 << 12), 4 sets horizontal -1228800 and 6 sets horizontal
                    // +1228800.
                    w.InnerClasses.Code = 0;
                    w.InnerClasses.Exceptions = 0;
                    Code_6 = d.Code_12[StackMap_2].Code_6;
                    Code_6.Code(16);
                    if(Exceptions == 2 || Exceptions == 2)
                    {
                        w.InnerClasses.Exceptions = -1433600;
                        Code_6.o--;
                        Code_6.Code((byte)1);
                    }
                    if(Exceptions == 4 || Exceptions == 4)
                    {
                        w.InnerClasses.Code = -1228800;
                        Code_6.g |= 1;
                        Code_6.Exceptions_2 = 22;
                        Code_6.o--;
                        Code_6.Code((byte)1);
                    }
                    if(Exceptions == 6 || Exceptions == 6)
                    {
                        w.InnerClasses.Code = 1228800;
                        Code_6.g &= -2;
                        Code_6.Exceptions_2 = 22;
                        Code_6.o--;
                        Code_6.Code((byte)1);
                    }
                    // The state stays at 8 only while o is non-negative and e is at least 2.
                    // Otherwise the unit gets Code(6), the entry's Exceptions() runs and control
                    // returns to state 2. Starting from the 60 set in state 6, the 61st move drops
                    // o to -1 and ends the state.
                    if(Code_6.o >= 0 && e >= 2)
                        break;
                    Code_6.Code(6);
                    d.Code_12[StackMap_2].Exceptions();
                    Exceptions_3 = 2;
                    return;

                case 1: // '\001'
                    // Type 1 only calls the entry's Exceptions() and stays in state 8.
                    d.Code_12[StackMap_2].Exceptions();
                    return;

                case 7: // '\007'
                case 8: // '\b'
                case 9: // '\t'
                case 14: // '\016'
                case 15: // '\017'
                case 17: // '\021'
                case 18: // '\022'
                case 19: // '\023'
                case 26: // '\032'
                case 38: // '&'
                case 39: // '\''
                case 40: // '('
                case 43: // '+'
                case 45: // '-'
                    // For these types, state 8 allows facing changes as state 7 does. When d.Z_6
                    // is set, a change made by input 4 also calls Code_15.Code(9).
                    if((Exceptions == 4 || Exceptions == 4) && (d.Code_12[StackMap_2].Code_6.g & 2) == 2)
                    {
                        Code_6 = d.Code_12[StackMap_2].Code_6;
                        d.Code_12[StackMap_2].Code_6.g |= 1;
                        d.Code_12[StackMap_2].Code_6.Code(1);
                        if(d.Z_6)
                            Code_2.Code_15.Code(9);
                    }
                    if((Exceptions != 6 && Exceptions != 6) || (d.Code_12[StackMap_2].Code_6.g & 2) != 2)
                        break;
                    Code_6 = d.Code_12[StackMap_2].Code_6;
                    d.Code_12[StackMap_2].Code_6.g &= -2;
                    d.Code_12[StackMap_2].Code_6.Code(1);
                    return;

                default:
                    return;
                }
            } else
            {
                return;
            }
            break;

        case 9: // '\t'
            // State 9 repeats the adjustment of state 2 with a step of 2 instead of 3 and the same
            // ranges per type. It also records the entry's unit in Code_6 on every input.
            if(Exceptions == 2 || Exceptions == 2)
            {
                Code_6 = d.Code_12[StackMap_2].Code_6;
                InnerClasses += 2;
                switch(d.Code_12[StackMap_2].Code_9)
                {
                case 4:
                    if(InnerClasses > 90)
                        InnerClasses = 90;
                    break;

                case 13:
                    if(InnerClasses > 45)
                        InnerClasses = 45;
                    break;

                case 24:
                    break;

                case 44:
                    InnerClasses = 0;
                    break;

                default:
                    if(InnerClasses > 90)
                        InnerClasses = 90;
                    break;
                }
            }
            if(Exceptions == 8 || Exceptions == 8)
            {
                Code_6 = d.Code_12[StackMap_2].Code_6;
                InnerClasses -= 2;
                switch(d.Code_12[StackMap_2].Code_9)
                {
                case 4:
                    if(InnerClasses < 0)
                        InnerClasses = 0;
                    break;

                case 13:
                    if(InnerClasses < -45)
                        InnerClasses = -45;
                    break;

                case 24:
                    break;

                case 44:
                    InnerClasses = 0;
                    break;

                default:
                    if(InnerClasses < -90)
                        InnerClasses = -90;
                    break;
                }
            }
            // Unlike states 2, 7 and 8, Code_6 is set on input 4 or 6 even when bit 1 of g is
            // clear and nothing changes. Input 6 also calls Code_15.Code(9) when d.Z_6 is set.
            if(Exceptions == 4 || Exceptions == 4)
            {
                Code_6 = d.Code_12[StackMap_2].Code_6;
                if((d.Code_12[StackMap_2].Code_6.g & 2) == 2)
                {
                    d.Code_12[StackMap_2].Code_6.g |= 1;
                    d.Code_12[StackMap_2].Code_6.Code(1);
                }
            }
            if(Exceptions != 6 && Exceptions != 6)
                break;
            Code_6 = d.Code_12[StackMap_2].Code_6;
            if((d.Code_12[StackMap_2].Code_6.g & 2) == 2)
            {
                d.Code_12[StackMap_2].Code_6.g &= -2;
                d.Code_12[StackMap_2].Code_6.Code(1);
                if(d.Z_6)
                {
                    Code_2.Code_15.Code(9);
                    return;
                }
            }
            break;

        case 10: // '\n'
        	return;

        case 11: // '\013'
        	return;

        case 12: // '\f'
        	return;

        case 13: // '\r'
        	return;

        case 14: // '\016'
            // positions are fixed point with 12 fraction bits
            int speed = 4;
            // Types 43 and 45 halve the step from 4 pixels to 2.
            if(d.Code_12[StackMap_2].Code_9 == 43 || d.Code_12[StackMap_2].Code_9 == 45)
                speed = 2;
            if(Exceptions == 2 || Exceptions == 2)
            {
                // Each axis is clamped after the move: vertical to 0..512 and horizontal to
                // 10..758 pixels. For example, a vertical position of 2 pixels with input 2
                // becomes -2, which is reset to 0.
                Code_6.Code_5.Code_3.Exceptions -= speed << 12;
                if(Code_6.Code_5.Code_3.Exceptions >> 12 < 0)
                    Code_6.Code_5.Code_3.Exceptions = 0;
            }
            if(Exceptions == 8 || Exceptions == 8)
            {
                Code_6.Code_5.Code_3.Exceptions += speed << 12;
                if(Code_6.Code_5.Code_3.Exceptions >> 12 > 512)
                    Code_6.Code_5.Code_3.Exceptions = 512 << 12;
            }
            if(Exceptions == 4 || Exceptions == 4)
            {
                Code_6.Code_5.Code_3.Code -= speed << 12;
                if(Code_6.Code_5.Code_3.Code >> 12 < 10)
                    Code_6.Code_5.Code_3.Code = 10 << 12;
            }
            if(Exceptions != 6 && Exceptions != 6)
                break;
            Code_6.Code_5.Code_3.Code += speed << 12;
            if(Code_6.Code_5.Code_3.Code >> 12 > 758)
                Code_6.Code_5.Code_3.Code = 758 << 12;
            break;

        default:
        	break;
        }
        return;
    }

    private void I()
    {
        if(Exceptions_2)
            return;
        if(Exceptions == 2 || Exceptions == 2)
        {
            I -= 8;
            if(I < 0)
                I = 0;
            Code_7 = true;
        }
        if(Exceptions == 8 || Exceptions == 8)
        {
            I += 8;
            if(I > 512)
                I = 512;
            Code_7 = true;
        }
        if(Exceptions == 4 || Exceptions == 4)
        {
            V -= 8;
            if(V < 0)
                V = 0;
            Code_7 = true;
        }
        if(Exceptions == 6 || Exceptions == 6)
        {
            V += 8;
            if(V > 768)
                V = 768;
            Code_7 = true;
        }
    }

    /**
     * Its Exceptions_2 is added to i on each type 26 step, and it is passed to every ax
     * constructor and factory call.
     */
    private af Code;

    /**
     * Provides the factory Code used for most spawns, and receives calls through Code_13 and
     * Code_15.
     */
    private d Code_2;

    public long Code_3;

    public int Code_4;

    /**
     * Current input code read on every call: 2 and 8 act on the vertical axis and 4 and 6 on the
     * horizontal one, while -99 blocks the redirect from state 16.
     */
    public static int Exceptions;

    private static Font Code_5;

    /**
     * Signed value stepped by states 2 and 9 within ranges chosen by type, never beyond -90..90.
     */
    public static int InnerClasses;

    /**
     * Index of the current entry in d.Code_12; that entry's Code_9 selects the behaviour and its
     * Code_6 is the unit acted on.
     */
    public static int StackMap_2;

    /**
     * The ax most recently acted on or spawned; state 14 moves it, so it must be set before that
     * state runs.
     */
    public static ax Code_6;

    /**
     * Horizontal cursor position, kept in 0..768 by I().
     */
    public static int V;

    /**
     * Vertical cursor position, kept in 0..512 by I().
     */
    public static int I;

    /**
     * Set by I() whenever a direction input is seen; I() only ever sets it.
     */
    public static boolean Code_7;

    /**
     * While true, I() ignores input; type 26 sets it.
     */
    public static boolean Exceptions_2;

    public static int C;

    public static boolean InnerClasses_2;

    /**
     * Counts actions and spawns; being a byte, it wraps from 127 to -128.
     */
    public static byte Code_8;

    /**
     * State 8 with type 0 stays active only while this is at least 2.
     */
    private static int e;

    private static boolean L;

    private static int f;

    /**
     * Enables the single redirect from state 16 to state 2.
     */
    private static boolean a;

    private static String Code_9;

    /**
     * Chooses the right-hand start for the next type 28 spawn; cleared after each use.
     */
    public static boolean StackMap_3;

    public static int b;

    public w Code_10;

    /**
     * Current state; states 0, 1, 3 and 10 to 13 return at once, and 35, 36 and unlisted values
     * fall to the default and do nothing.
     */
    public byte Exceptions_3;

    /**
     * Copied into Code_6.i by types 14 and 15.
     */
    private static int g;

    /**
     * Accumulated Code.Exceptions_2 for type 26, reset to 0 once it passes 1000.
     */
    private static int i;

    private static long InnerClasses_4;

	private static int j;

    private static final byte Code_12[]=new byte[]
    {
    7,
    8,
    9,
    10,
    11,
    12,
    14,
    15,
    16,
    17,
    18,
    19,
    20,
    21,
    22,
    23,
    24,
    25,
    26,
    27,
    28,
    29,
    30,
    31,
    32,
    33,
    34,
    35,
    36,
    37,
    38,
    39,
    40,
    41
    };

}
