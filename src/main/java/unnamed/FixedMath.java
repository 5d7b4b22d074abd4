/*
 * Integer arithmetic on values scaled by 4096: parsing, long-based multiply and divide, Newton
 * square root, and polynomial sine and arcsine underlying cosine, arccosine and arctangent.
 */
package unnamed;

// Fixed-point arithmetic with 12 fractional bits.
public final class FixedMath {
    private static int[] table = {4096, 11134, 30266, 82270, 223636};

    public static int toInt(int i) {
        return i >> 12;
    }

    public static int toFixed(int i) {
        return i << 12;
    }

    public static int parseFixed(String s) {
        int i = 0;
        if (s.charAt(0) == '-') {
            ++i;
        }

        int j;
        // Stays -1 when there is no decimal point, so (l + 1) below adds nothing.
        String k = "-1";
        if ((j = s.indexOf('.')) >= 0) {
            for (k = s.substring(j + 1, s.length()); k.length() < 4; k = k + "0") {
            }

            if (k.length() > 4) {
                k = k.substring(0, 4);
            }
        } else {
            j = s.length();
        }

        int k1 = 0;
        if (i != j) {
            k1 = Integer.parseInt(s.substring(i, j));
        }

        int l = Integer.parseInt(k);
        // Four decimal digits scale to 4096ths; for "1.5" this is (1 << 12) + 5001 * 4096 / 10000
        // = 4096 + 2048 = 6144.
        k1 = (k1 << 12) + ((l + 1) * 4096 / 10000);
        if (i == 1) {
            k1 = -k1;
        }

        return k1;
    }

    public static int mul(int i, int j) {
        // A long product avoids overflow before rescaling; mul(8192, 6144) returns 12288, that is
        // 2 × 1.5 = 3.
        long d = (long) i * (long) j;
        return (int) (d >> 12);
    }

    public static int div(int i, int j) {
        if (j == 0) {
            return 0;
        } else {
            // Shifting up 24 then down 12 leaves one 12-bit scale; div(4096, 8192) gives 2048, one
            // half.
            long d = (long) i << 24;
            return (int) (d / (long) j >> 12);
        }
    }

    public static int add(int i, int j) {
        return i + j;
    }

    public static int sub(int i, int j) {
        return i - j;
    }

    public static int abs(int i) {
        return i < 0 ? -i : i;
    }

    public static int sqrt(int i) {
        if (i < 0) {
            return 0;
        } else if (i == 0) {
            return 0;
        } else {
            int i1 = 16;
            int j = i;
            // Starts at (i + one) / 2 and runs sixteen Newton steps x = (x + i / x) / 2;
            // sqrt(4096) stays at 4096.
            i = j + 4096 >> 1;

            for(int j1 = 0; j1 < i1; ++j1) {
                i = i + div(j, i) >> 1;
            }

            if (i < 0) {
                i = 0;
            }

            return i;
        }
    }

    public static int sinFixed(int i) {
        i = mul(i, div(737280, 12868));
        // Reduced into [0, 1474560), wrapping negative remainders upward, then folded so the
        // polynomial only sees a bounded range.
        i %= 1474560;
        if (i < 0) {
            i += 1474560;
        }

        int k = i;
        if (i >= 368640 && i < 1105920) {
            k = 737280 - i;
        } else if (i >= 1105920 && i < 1474560) {
            k = -(1474560 - i);
        }

        int j1 = k / 90;
        k = mul(j1, j1);
        int k1 = mul(mul(mul(-18, k) + 326, k) - 2646, k) + 6434;
        return mul(k1, j1);
    }

    private static int asinFixed(int i) {
        // table[0] is one in this scale; larger magnitudes return 0, and negatives mirror the
        // positive result.
        if (abs(i) > table[0]) {
            return 0;
        } else {
            boolean flag = i < 0;
            if (i < 0) {
                i = -i;
            }

            int j = mul(i, 35);
            int k1 = mul(mul(j - 146, i) + 347, i) - 877;
            k1 = mul(k1, i) + 6434;
            i = sqrt(table[0] - i);
            j = mul(i, k1);
            j = 6434 - j;
            return flag ? -j : j;
        }
    }

    public static int cosFixed(int i) {
        return sinFixed(6434 - i);
    }

    public static int acosFixed(int i) {
        return 6434 - asinFixed(i);
    }

    public static int atanFixed(int i) {
        // Uses the identity atan(x) = asin(x / sqrt(1 + x*x)), with table[0] as one.
        return asinFixed(div(i, sqrt(table[0] + mul(i, i))));
    }
}
