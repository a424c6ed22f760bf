/*
 * Provides big-endian packing of ints, longs and booleans into byte arrays, CRC-32 and Adler-32
 * checksums, a bit search, array fill helpers, a shared random source, and the per-tick step that
 * drives sound and level updates. The sequential read and write methods all share the static
 * ioOffset cursor. Each one works at the cursor and then moves it past the bytes it touched, so a
 * caller sets ioOffset once and then calls them in the same order used to write the data. The "At"
 * and header variants take an explicit position and leave the cursor alone.
 */
import java.io.InputStream;
import java.util.Random;

/**
 * Byte buffer I/O helpers, CRC32 and checksum utilities, and shared generic helpers.
 *
 * The sequential serialization helpers read and advance the shared IO offset. Static utility
 * methods operate on byte arrays, int arrays, long arrays, object arrays and boolean arrays.
 */
public final class ByteCodec implements ConstantsHolder {
    private static Random rnd;

    static {
        rnd = new Random();
    }

    /**
     * Shared cursor for the sequential helpers; they never reset it, so each new record must start
     * by assigning it.
     */
    static int ioOffset = 0;
    /**
     * Built on the first crc32 call and reused afterwards.
     */
    private static int[] crcTable = null;
    /**
     * Counts tick calls; the first two calls always take the resume path.
     */
    private static int tickCount = 0;

    /**
     * Loops because InputStream.read may return fewer bytes than asked. Returns the number of
     * bytes read, or -1 when none were read, including for a null stream, a null or too short
     * buffer, or a failing first read; an exception after some data keeps the partial count.
     */
    public static int readFully(InputStream is, byte[] b, int len) {
        int total;
        int read;

        total = 0;
        try {
            if ((is != null) && (b != null) && (len <= b.length)) {
                while (total < len && (read = is.read(b, total, len - total)) > 0) {
                    total += read;
                }
            }
        } catch (Exception e) {
        }
        if (total > 0) {
            return total;
        }
        return -1;
    }

    static int randomInt(int max) {
        // The mask clears the sign bit so the remainder falls in 0 to max-1; max must be positive.
        return (rnd.nextInt() & 0x7fffffff) % max;
    }

    public static final int readInt(byte[] b) {
        int value = 0;
        for (int i = 0; i < 4; ++i) {
            // Byte 0 lands in the top 8 bits: bytes 00 00 01 02 give 258.
            value |= (b[ioOffset + i] & 0xff) << (24 - (i << 3));
        }
        ioOffset += 4;
        return value;
    }

    public static void writeInt(byte[] b, int value) {
        for (int i = 0; i < 4; i++) {
            b[ioOffset + i] = (byte) (value >> (24 - (i << 3)));
        }
        ioOffset += 4;
    }

    public static void writeBoolean(byte[] b, boolean value) {
        b[ioOffset] = (byte) (value ? 1 : 0);
        ioOffset++;
    }

    public static final boolean readBoolean(byte[] b) {
        // Only the byte value 1 reads as true; any other nonzero byte reads as false.
        boolean value = b[ioOffset] == 1;
        ioOffset++;
        return value;
    }

    public static final long readLong(byte[] b) {
        long value = 0L;
        for (int i = 0; i < 8; ++i) {
            value |= (b[ioOffset + i] & 0xffL) << (56 - (i << 3));
        }
        ioOffset += 8;
        return value;
    }

    public static void writeLong(byte[] b, long value) {
        for (int i = 0; i < 8; ++i) {
            b[ioOffset + i] = (byte) ((value >> (56 - (i << 3))) & 0xffL);
        }
        ioOffset += 8;
    }

    /**
     * Reads up to four big-endian bytes from an arbitrary offset.
     */
    public static final int readIntAt(byte[] b, int off, int len) {
        int value = 0;
        // For len 2 the shift starts at 8, so bytes 01 02 give 0x0102; len above 4 would shift
        // bits out of the int.
        int shift = (len - 1) << 3;
        for (int i = 0; i < len; ++i) {
            value |= (b[off + i] & 0xff) << (shift - (i << 3));
        }
        return value;
    }

    /**
     * Writes a 32-bit big-endian integer at an arbitrary offset.
     */
    public static void writeIntAt(byte[] b, int value, int off) {
        for (int i = 0; i < 4; ++i) {
            b[off + i] = (byte) (value >> (24 - (i << 3)));
        }
    }

    /**
     * Reads a 64-bit big-endian value from the start of the array.
     */
    public static final long readLongHeader(byte[] b) {
        long value = 0L;
        for (int i = 0; i < 8; ++i) {
            value |= (b[i] & 0xffL) << (56 - (i << 3));
        }
        return value;
    }

    public static final int crc32(byte[] b, int off, int len) {
        int crc;
        // The table uses the reflected polynomial 0xEDB88320 of standard CRC-32; with the all-ones
        // start and the final inversion the result matches the common CRC-32 value.
        if (crcTable == null) {
            crcTable = new int[256];
            for (int i = 0; i <= 255; ++i) {
                int entry = i;
                for (int bit = 8; bit > 0; bit--) {
                    if ((entry & 1) == 1) {
                        entry = (entry >>> 1) ^ 0xEDB88320;
                    } else {
                        entry = entry >>> 1;
                    }
                }
                crcTable[i] = entry;
            }
        }
        crc = 0xffffffff;
        int idx = off;
        while (len-- != 0) {
            crc = (crc >>> 8) ^ crcTable[(crc ^ b[idx++]) & 0xff];
        }
        return ~crc;
    }

    static int adler32(byte[] b, int off, int len) {
        int s1 = 1;
        int s2 = 0;

        int end = off + len;
        while (off < end) {
            // 65521 is the Adler-32 modulus; reducing after every byte keeps both sums from
            // overflowing.
            s1 = (s1 + (b[off++] & 0xff)) % 65521;
            s2 = (s1 + s2) % 65521;
        }
        return (s2 << 16) + s1;
    }

    static int findSetBit(long value, int off) {
        // Java masks a long shift count to six bits, so without this guard an offset of 64 would
        // shift by 0 and search from bit 0.
        if (off >= 64) {
            return -1;
        }
        // Finds the lowest set bit at or above off: for value 0b10100 and off 3 the shifted value
        // is 0b10, set at bit 1, giving 4.
        value >>= off;
        int bit = 0;
        while (value != 0) {
            if ((value & 1L) == 1) {
                return off + bit;
            }
            bit++;
            value >>= 1;
        }
        return -1;
    }

    static void tick() {
        // Before the third call, or while loading, the tick resumes sound instead of firing the
        // key effect.
        boolean heavy = true;
        if (tickCount >= 2 && !LoadGate.loading) {
            Game.fireKeyEvent();
            heavy = false;
        }
        tickCount++;
        // While the screen is stopped the counter still advances but nothing is resumed or
        // advanced.
        if (!Screen.stopped) {
            if (heavy) {
                Game.resumeGame();
            }
            Levels.advance();

            Screen.suspended = false;
            Screen.dirty = true;
        }
    }

    static void suspendAll() {
        Screen.stopped = true;
        Screen.suspended = true;
        // Scores are paused only outside loading.
        if (!LoadGate.loading) {
            Scores.pause();
        }
    }

    static void fillInts(int[] a, int value) {
        for (int i = 0; i < a.length; ++i) {
            a[i] = value;
        }
    }

    static void clearLongs(long[] a) {
        for (int i = 0; i < a.length; ++i) {
            a[i] = 0;
        }
    }

    static void clearRefs(Object[] a) {
        if (a != null) {
            for (int i = 0; i < a.length; ++i) {
                a[i] = null;
            }
        }
    }

    static void clearFlags(boolean[] a) {
        for (int i = 0; i < a.length; i++) {
            a[i] = false;
        }
    }
}
