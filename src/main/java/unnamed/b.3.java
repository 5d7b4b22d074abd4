/*
 * Prepares and runs a staged setup that branches on the progress value ao.Exceptions_3. At 0 it
 * empties and replaces the w container and starts work on Code_2.Code_13. Below 89 it passes
 * control on to Code_13 or ao. At 89 it builds up to four q objects and loads all their ax items
 * into the new container. It then adds fixed ax items chosen by flags in d, resets round state and
 * picks an image. State passes through static fields of d and of this class.
 */
package unnamed;
import javax.microedition.lcdui.Image;

public final class b
{

    private af Code;
    private d Code_2;
    /**
     * Set by the 89 step to the current wall-clock time in milliseconds.
     */
    public long Code_3;
    public static int Exceptions;
    public static int InnerClasses;
    private static int d_2;
    /**
     * Index into d.Code_12 of the selected q; the 89 step moves it forward unless B_2 is set.
     */
    public static int StackMap_2;
    /**
     * The ax at position V in the selected q's Code_5 list.
     */
    public static ax Code_6;
    public static int V;
    public static int I;
    private static byte V_2;
    public static boolean Code_7;
    public static boolean Exceptions_2;
    private static boolean Z_2;
    private static boolean B_2;
    public static int C;
    public static boolean InnerClasses_2;
    public static byte Code_8;
    public int S;
    private static int e;
    private static boolean C_2;
    public static boolean StackMap_3;
    public static int b;
    public w Code_10;
    public byte Exceptions_3;
    public byte InnerClasses_3;
    /**
     * Only changed by V(), where it runs through 1000, 2000, up to 5000, then back to 1000.
     */
    private static int g;
    /**
     * The largest group total seen so far; nothing in this class lowers or resets it, so it keeps
     * the maximum across rounds.
     */
    private static int h;
    public static int c;
    public static boolean I_3;
    /**
     * Rows follow ascending group order, and empty groups get no row, so the row number is not the
     * group number.
     */
    public int[][] Code_11;

    /**
     * Returns false whenever the progress value is below 89, including the call that does the 0
     * setup, because that call also falls into the next block. Once the value is 89 or more,
     * returns whether aq.Code_3 has reached 100.
     */
    public final boolean Code_2()
    {
        if(ao.Exceptions_3 == 0)
        {
            Exceptions_2 = false;
            if(Code_10 != null)
            {
                // The count is read once before the loop, and every index from 0 to size-1 of the
                // old container's Code_3 is passed to Exceptions before the container is replaced.
                int size = Code_10.Code_3.Code_2;
                for(int index = 0; index < size; index++)
                    Code_10.Code_3.Exceptions(index);

            }
            Code_10 = new w(Code, Code_2);
            if(Code_2.Code_14 != null)
                Code_2.Code_14.Code();
            d.S_6 = false;
            d.L_6 = false;
            // If any of d.Code_3, d.Exceptions_2 or d.StackMap_2 is set, Exceptions_2() runs
            // whatever d.I_6 is. Otherwise Code((byte)d.Z_5, mode) runs with mode 1 when d.I_6 is
            // set and 0 when it is not.
            if(d.I_6)
                if(d.Code_3 || d.Exceptions_2 || d.StackMap_2)
                    Code_2.Code_13.Exceptions_2();
                else
                    Code_2.Code_13.Code((byte)d.Z_5, 1);
            else
            if(d.Code_3 || d.Exceptions_2 || d.StackMap_2)
                Code_2.Code_13.Exceptions_2();
            else
                Code_2.Code_13.Code((byte)d.Z_5, 0);
        }
        if(ao.Exceptions_3 < 89)
        {
            // Code_7 values other than 0 or 1 do nothing on this call.
            if(Code_2.Code_13.Code_7 == 0)
            {
                if(d.Code_3)
                    Code_2.Code_13.I();
                else
                if(d.Exceptions_2 || d.StackMap_2)
                    ao.V();
                else
                    Code_2.Code_13.Exceptions();
            } else
            if(Code_2.Code_13.Code_7 == 1)
                if(d.Code_3)
                    Code_2.Code_13.I();
                else
                if(d.Exceptions_2 || d.StackMap_2)
                    ao.V();
                else
                    Code_2.Code_13.Code_2();
            return false;
        }
        if(ao.Exceptions_3 == 89)
        {
            // The progress value moves to 100 first, so this block runs once and later calls go
            // straight to the final check.
            ao.Exceptions_3 = 100;
            d.B_5 = 0;
            // Slots whose Exceptions_9 value is 9 or more are skipped, and kept slots are packed
            // to the front. For example, keeping slots 0 and 2 fills Code_12[0] and Code_12[1] and
            // leaves B_5 at 2.
            for(int slot = 0; slot < 4; slot++)
                if(d.Exceptions_9[slot] < 9)
                {
                    d.Code_12[d.B_5] = new q(Code, Code_2, Code_2.Code_13, d.Exceptions_9[slot], d.StackMap_7[slot], d.V_8[slot]);
                    d.B_5++;
                }

            if(d.Exceptions_2)
                d.Exceptions((byte)(d.InnerClasses - 1));
            if(d.StackMap_2)
                d.Code_7((byte)(d.I - 1));
            if(d.Exceptions_2)
            {
                d.Code_12[0].Code_8[17]++;
                d.Code_12[0].Code_8[18]++;
            }
            if(d.StackMap_7[0] == d.StackMap_7[1])
            {
                for(int index = 0; index < d.B_5; index++)
                    d.Code_12[index].Exceptions_2 = false;

            }
            // Each q stores the result of its own Code_2() before its items are gathered below.
            for(int index = 0; index < d.B_5; index++)
                d.Code_12[index].InnerClasses_2 = d.Code_12[index].Code_2();

            int nonZeroCount = 0;
            int totals[] = new int[4];
            // Each ax is added to the container and tagged with its list position and its owner's
            // index. Its C is summed into the owner's L and into the totals entry for the owner's
            // Code_4, which must lie in 0..3 or the array access throws.
            for(int index = 0; index < d.B_5; index++)
            {
                int sum = 0;
                for(int itemIndex = 0; itemIndex < d.Code_12[index].Code_5.size(); itemIndex++)
                {
                    ax item = (ax)d.Code_12[index].Code_5.elementAt(itemIndex);
                    Code_10.Code(item);
                    item.Code_3 = itemIndex;
                    item.Exceptions = index;
                    sum += item.C;
                }

                d.Code_12[index].L = sum;
                totals[d.Code_12[index].Code_4] += sum;
            }

            // Counts the non-empty groups so Code_11 can be sized, and raises h to the largest
            // total.
            for(int group = 0; group < 4; group++)
            {
                int total;
                if((total = totals[group]) != 0)
                    nonZeroCount++;
                if(total > h)
                    h = total;
            }

            // one row per non-empty group: its total and its index
            Code_11 = new int[nonZeroCount][2];
            // Example: totals {5,0,7,0} give nonZeroCount 2 and Code_11 = {{5,0},{7,2}}.
            int row = 0;
            for(int group = 0; group < 4; group++)
                if(totals[group] != 0)
                {
                    Code_11[row][0] = totals[group];
                    Code_11[row][1] = group;
                    row++;
                }

            if(!d.Code_3 && !d.StackMap_2)
                Code(4, 12);
            if(!d.Code_3 && !d.StackMap_2)
                Code(4, 21);
            if(d.Code_3 && d.Code_4 - 1 < 2)
            {
                ax item = new ax(Code, Code_2, 6, 704, 150, 0, (byte)48);
                Code_10.Code(item);
            }
            // The listed values of d.InnerClasses-1 set d.StackMap to 0 and add one ax with fixed
            // arguments. For example, InnerClasses 2 selects case 1 and adds the item at 722,306.
            // Any other value only sets d.StackMap to 1.
            if(d.Exceptions_2 && d.Exceptions_2)
                switch(d.InnerClasses - 1)
                {
                default:
                    d.StackMap = 1;
                    break;

                case 1:
                {
                    d.StackMap = 0;
                    ax item = new ax(Code, Code_2, 6, 722, 306, 0, (byte)48);
                    Code_10.Code(item);
                    break;
                }

                case 3:
                {
                    d.StackMap = 0;
                    ax item = new ax(Code, Code_2, 6, 530, 338, 0, (byte)48);
                    Code_10.Code(item);
                    break;
                }

                case 5:
                {
                    d.StackMap = 0;
                    ax item = new ax(Code, Code_2, 6, 530, 338, 0, (byte)48);
                    Code_10.Code(item);
                    break;
                }

                case 6:
                {
                    d.StackMap = 0;
                    ax item = new ax(Code, Code_2, 6, 306, 82, 0, (byte)48);
                    Code_10.Code(item);
                    break;
                }

                case 8:
                {
                    d.StackMap = 0;
                    ax item = new ax(Code, Code_2, 6, 306, 82, 0, (byte)48);
                    Code_10.Code(item);
                    break;
                }

                case 10:
                {
                    d.StackMap = 0;
                    ax item = new ax(Code, Code_2, 6, 306, 34, 0, (byte)48);
                    Code_10.Code(item);
                    break;
                }
                }
            // d.B defaults to 5. Only cases 2 and 3 below, where d.I is 3 or 4, set it to 0, and
            // each of those also adds five ax items whose first argument is 31.
            d.B = 5;
            if(d.StackMap_2)
                switch(d.I - 1)
                {
                case 0:
                {
                    ax item = new ax(Code, Code_2, 6, 720, 84, 0, (byte)48);
                    Code_10.Code(item);
                    break;
                }

                case 4:
                {
                    ax item = new ax(Code, Code_2, 6, 614, 320, 0, (byte)48);
                    Code_10.Code(item);
                    break;
                }

                case 2:
                {
                    ax item1 = new ax(Code, Code_2, 6, 228, 298, 0, (byte)48);
                    Code_10.Code(item1);
                    ax item2 = new ax(Code, Code_2, 31, 75, 97, 0, (byte)0);
                    Code_10.Code(item2);
                    ax item3 = new ax(Code, Code_2, 31, 255, 50, 0, (byte)0);
                    Code_10.Code(item3);
                    ax item4 = new ax(Code, Code_2, 31, 251, 124, 0, (byte)0);
                    Code_10.Code(item4);
                    ax item5 = new ax(Code, Code_2, 31, 421, 171, 0, (byte)0);
                    Code_10.Code(item5);
                    ax item6 = new ax(Code, Code_2, 31, 301, 320, 0, (byte)0);
                    Code_10.Code(item6);
                    d.B = 0;
                    break;
                }

                case 1:
                {
                    ax item = new ax(Code, Code_2, 6, 732, 160, 0, (byte)48);
                    Code_10.Code(item);
                    break;
                }

                case 3:
                {
                    ax item1 = new ax(Code, Code_2, 6, 78, 304, 0, (byte)48);
                    Code_10.Code(item1);
                    ax item2 = new ax(Code, Code_2, 31, 55, 127, 0, (byte)0);
                    Code_10.Code(item2);
                    ax item3 = new ax(Code, Code_2, 31, 406, 110, 0, (byte)0);
                    Code_10.Code(item3);
                    ax item4 = new ax(Code, Code_2, 31, 321, 224, 0, (byte)0);
                    Code_10.Code(item4);
                    ax item5 = new ax(Code, Code_2, 31, 395, 260, 0, (byte)0);
                    Code_10.Code(item5);
                    ax item6 = new ax(Code, Code_2, 31, 487, 210, 0, (byte)0);
                    Code_10.Code(item6);
                    d.B = 0;
                    break;
                }
                }
            // Resets per-round counters and flags so nothing carries over from the previous round.
            Exceptions = -99;
            d_2 = 0;
            Code_3 = System.currentTimeMillis();
            V = 0;
            I = 0;
            Code_7 = false;
            Z_2 = false;
            InnerClasses = 0;
            V_2 = d.Exceptions;
            InnerClasses_3 = 0;
            C = 0;
            InnerClasses_2 = false;
            // e and c come from lookup tables keyed on d.L_4 and d.a_3.
            e = Exceptions_2();
            C_2 = false;
            StackMap_3 = false;
            Code_8 = 0;
            d.j_2 = 0;
            c = Code_3();
            I_3 = false;
            d.C_6 = false;
            w.Exceptions_2.Code = 0;
            // The index wraps to 0 once it reaches d.B_5. With B_5 at 2, successive rounds
            // give 1, 0, 1.
            if(!B_2)
            {
                StackMap_2++;
                if(StackMap_2 >= d.B_5)
                    StackMap_2 = 0;
            }
            d.Code_12[StackMap_2].Exceptions_2 = true;
            d.Code_12[StackMap_2].InnerClasses();
            // d.I_7 counts q objects per Code_4 group. This method adds to it but never clears it.
            for(int index = 0; index < d.B_5; index++)
                d.I_7[d.Code_12[index].Code_4]++;

            System.gc();
            S = 0;
            Exceptions_3 = 1;
            // InnerClasses() on the selected q runs first, so its V is read after that call.
            Code_6 = (ax)d.Code_12[StackMap_2].Code_5.elementAt(d.Code_12[StackMap_2].V);
            if(d.Z_6)
                Code_2.Code_15.Code(20);
            d.Code_27 = 0L;
            Image image;
            // Values outside 0..3 fall back to j_3, the same image as 0.
            switch(Code_2.Code_13.InnerClasses)
            {
            case 0:
                image = d.j_3;
                break;

            case 1:
                image = d.k_3;
                break;

            case 2:
                image = d.l_3;
                break;

            case 3:
                image = d.m_3;
                break;

            default:
                image = d.j_3;
                break;
            }
            d.n_3 = image;
            if(d.StackMap_2)
                d.StackMap = 0;
        }
        return (aq.Code_3 >= 100);
    }

    /**
     * Maps d.a_3 values 0..5 to 5, 10, 15, 20, 25 or 30, uses 30 for any other value, and
     * multiplies by 60. Example: a_3 = 2 gives 15 * 60 = 900.
     */
    private int Code_3()
    {
        int i1 = 30;
        switch(d.a_3 - 0)
        {
        default:
            break;

        case 0:
            i1 = 5;
            break;

        case 1:
            i1 = 10;
            break;

        case 2:
            i1 = 15;
            break;

        case 3:
            i1 = 20;
            break;

        case 4:
            i1 = 25;
            break;

        case 5:
            i1 = 30;
            break;
        }
        return i1 * 60;
    }

    /**
     * Maps d.L_4 values 0..5 to 15, 20, 30, 45, 60 or 90, and any other value to 45. When
     * d.StackMap_2 is set, the result is 120 whatever L_4 holds.
     */
    private int Exceptions_2()
    {
        int i1 = 45;
        switch(d.L_4 - 0)
        {
        default:
            break;

        case 0:
            i1 = 15;
            break;

        case 1:
            i1 = 20;
            break;

        case 2:
            i1 = 30;
            break;

        case 3:
            i1 = 45;
            break;

        case 4:
            i1 = 60;
            break;

        case 5:
            i1 = 90;
            break;
        }
        if(d.StackMap_2)
            i1 = 120;
        return i1;
    }

    /**
     * Advances g by 1000 and wraps it to 1000 once it passes 5000: 5000 becomes 6000, which resets
     * to 1000. It then passes text made of g/1000 (1 to 5), a space and d.InnerClasses_7[108] to
     * Code with 3.
     */
    private void V()
    {
        g += 1000;
        if(g > 5000)
            g = 1000;
        Code("" + g / 1000 + " " + d.InnerClasses_7[108], (byte)3);
    }


}
