import javax.microedition.lcdui.Image;

/**
 * The image ids the current screen needs (stack), and the loader that brings them from the image
 * pack into Screen.frames. The pack, read with ChunkReader, holds an int count, then for each image
 * a short id, a byte of flip flags, a long stage mask, an int length and that many PNG bytes.
 */
public final class Navigator {
    /**
     * Up to 64 ids; further requests are dropped.
     */
    static int[] stack = new int[64];
    static int depth = 0;

    static void clearStack() {
        ByteCodec.fillInts(stack, -1);
        depth = 0;
    }

    /** Stacks every image whose stage mask shares a bit with mask. */
    static void setFlags(long mask) {
        try {
            // Each call reads the pack again from its start.
            rewind();
            // Every entry's fields are read in order, even when the entry is skipped, so the reads
            // stay aligned with the next entry.
            for (int n = ChunkReader.readInt(); n > 0; n--) {
                int id = ChunkReader.readShort();
                // The flags are read only to move past them.
                ChunkReader.readByte();
                if ((ChunkReader.readLong() & mask) != 0 && depth < stack.length) {
                    stack[depth++] = id;
                }
                // The PNG bytes are always skipped here: this pass only collects ids.
                ChunkReader.skipBytes(ChunkReader.readInt());
            }
        } catch (Exception e) {
        }
    }

    static void rewind() {
        ChunkReader.open();
    }

    /** Reads the pack that rewind opened, loading each stacked image that is not loaded yet. */
    static void advance() {
        try {
            // Expects the stream at the pack's start, so call rewind first, as Assets.request
            // does.
            for (int n = ChunkReader.readInt(); n > 0; n--) {
                int id = ChunkReader.readShort();
                int flags = ChunkReader.readByte();
                long mask = ChunkReader.readLong();
                int length = ChunkReader.readInt();
                boolean stacked = false;
                // A linear search over the stacked ids; an id stacked twice is still loaded once.
                for (int j = 0; j < depth; j++) {
                    stacked |= stack[j] == id;
                }
                // Images already in the table are skipped, so a second pass loads nothing twice.
                if (stacked && Screen.frames[id] == null) {
                    byte[] data = new byte[length];
                    ChunkReader.readFully(data, 0, length);
                    Screen.frames[id] = new Frame(Image.createImage(data, 0, length), flags, mask);
                } else {
                    ChunkReader.skipBytes(length);
                }
            }
        } catch (Exception e) {
        }
    }
}
