/*
 * Static helpers that read big-endian 16- and 32-bit integers from a byte array at an offset, plus
 * a garbage collection request.
 */
package unnamed;

public final class Bytes {
    private static int[] values;

    static {
        short[] shorts = {-1, 0, -1, -1, 0, 1, 1, 0, -1, 1, 0, 1};
        values = new int[]{0, 1, 2, 3};
        (new int[1])[0] = values.length;
        byte[] bytes = {1, 0, 1, 1, 0, 0, 0, 1};
    }

    /**
     * Requests collection twice, then sleeps half a second; any exception, including an
     * interrupted sleep, is swallowed.
     */
    public static final void collectGarbage() {
        try {
            System.gc();
            System.gc();
            Thread.sleep(500L);
        } catch (Exception ignored) {
        }
    }

    public static final short readShort(byte[] data, int offset) {
        return (short) ((data[offset] & 255) << 8 | data[offset + 1] & 255);
    }

    public static final int readInt(byte[] data, int offset) {
        return (data[offset] & 255) << 24 | (data[offset + 1] & 255) << 16 | (data[offset + 2] & 255) << 8 | data[offset + 3] & 255;
    }
}
