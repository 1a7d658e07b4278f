/*
 * Converts 16-, 32- and 64-bit integers between the big-endian order used by DataInputStream and
 * DataOutputStream and little-endian order. The swap methods reverse bytes only while the
 * process-wide endianess flag is not BIG_ENDIAN, so setEndianess changes how every later read
 * decodes. The swapIgnoreEndianess variants always reverse, and the write methods shown here use
 * them.
 */
package com.dravefen.mi.runtime.parser.token;

public class Swapper {
    public static final int BIG_ENDIAN = 0;
    public static final int LITTLE_ENDIAN = 1;

    //endian flag, little endian by default
    private static int endianess = LITTLE_ENDIAN;

    /**
     * The flag is static, so this affects all later swap calls in the process, including readers
     * already in progress; any value other than BIG_ENDIAN means reversal.
     */
    public static void setEndianess(int endian) {
        endianess = endian;
    }

    public static short swap(short src) {
        short dst = 0;

        if (endianess == BIG_ENDIAN) {
            return src;
        }

        // Example: 0x1234 becomes 0x3412; the masks drop the sign bits that widening a negative
        // short to int adds.
        dst = (short) (((src & 0x00ff) << 8) | ((src & 0xff00) >>> 8));

        return dst;
    }

    public static int swap(int src) {
        int dst = 0;

        if (endianess == BIG_ENDIAN) {
            return src;
        }

        // Example: 0x11223344 becomes 0x44332211; the unsigned shifts keep the top byte from
        // spreading sign bits.
        dst = ((src & 0x000000ff) << 24) | ((src & 0x0000ff00) << 8) |
            ((src & 0x00ff0000) >>> 8) | ((src & 0xff000000) >>> 24);

        return dst;
    }

    public static long swap(long src) {
        long dst = 0;

        if (endianess == BIG_ENDIAN) {
            return src;
        }

        // Each byte is shifted down, masked, then moved to its mirrored position, e.g. byte 0 to
        // byte 7 and byte 7 to byte 0.
        dst = ((src & 0x00000000000000ffL) << 56) |
            ((src >>> 8 & 0x00000000000000ffL) << 48) |
            ((src >>> 16 & 0x00000000000000ffL) << 40) |
            ((src >>> 24 & 0x00000000000000ffL) << 32) |
            ((src >>> 32 & 0x00000000000000ffL) << 24) |
            ((src >>> 40 & 0x00000000000000ffL) << 16) |
            ((src >>> 48 & 0x00000000000000ffL) << 8) |
            ((src >>> 56 & 0x00000000000000ffL));

        return dst;
    }

    public static short swapIgnoreEndianess(short src) {
        short dst = 0;
        dst = (short) (((src & 0x00ff) << 8) | ((src & 0xff00) >>> 8));

        return dst;
    }

    public static int swapIgnoreEndianess(int src) {
        int dst = 0;
        dst = ((src & 0x000000ff) << 24) | ((src & 0x0000ff00) << 8) |
            ((src & 0x00ff0000) >>> 8) | ((src & 0xff000000) >>> 24);

        return dst;
    }

    public static long swapIgnoreEndianess(long src) {
        long dst = 0;
        dst = ((src & 0x00000000000000ffL) << 56) |
            ((src >>> 8 & 0x00000000000000ffL) << 48) |
            ((src >>> 16 & 0x00000000000000ffL) << 40) |
            ((src >>> 24 & 0x00000000000000ffL) << 32) |
            ((src >>> 32 & 0x00000000000000ffL) << 24) |
            ((src >>> 40 & 0x00000000000000ffL) << 16) |
            ((src >>> 48 & 0x00000000000000ffL) << 8) |
            ((src >>> 56 & 0x00000000000000ffL));

        return dst;
    }
}
