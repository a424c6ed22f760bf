import java.io.IOException;
import java.io.InputStream;

// Reads bytes from chunked resources for streaming assets
public final class ChunkReader implements ConstantsHolder {

    private static int readPosition = 0;   // current virtual position

    private static int chunkIndex = 0;     // next chunk to load
    private static int chunkLimit = 0;     // end of current chunk
    private static byte[] chunkBuffer = new byte[32768];
    private static byte[] wordBuffer = new byte[8]; // scratch buffer for reads

    // Open first chunk for reading
    public static void open() {
        chunkIndex = 0;
        readPosition = 0;
        try {
            loadChunk();
        } catch (Exception ex) {
        }
    }

    // Load next chunk from JAR resources into buffer
    private static void loadChunk() throws IOException {
        InputStream is = Screen.midlet.getClass().getResourceAsStream(new StringBuffer().append("").append(chunkIndex).toString());
        // a read may return fewer bytes than asked: read on until the chunk is full or ends
        for (int n = 0, r; n < 32768 && (r = is.read(chunkBuffer, n, 32768 - n)) > 0; ) {
            n += r;
        }
        is.close();
        chunkLimit = 32768 * chunkIndex + 32768;
        chunkIndex++;
        System.gc();
    }

    // Read bytes from virtual position, handling chunk boundaries
    // If skip is true, advances position without copying
    private static byte[] readBytes(int amount, boolean skip) throws IOException {
        boolean found = false;
        int dstOffset = 0;

        while (!found) {
            if (readPosition + amount >= chunkLimit) {
                int count = amount - (readPosition + amount - chunkLimit);
                int chunkStart = readPosition % 32768;

                if (!skip) {
                    System.arraycopy(chunkBuffer, chunkStart, wordBuffer, dstOffset, count);
                }

                readPosition += count;
                amount -= count;
                dstOffset += count;
                loadChunk();
                continue;
            }

            found = true;
            int count = amount;
            int chunkStart = readPosition % 32768;

            if (!skip) {
                System.arraycopy(chunkBuffer, chunkStart, wordBuffer, dstOffset, count);
            }

            readPosition += count;
            return wordBuffer;
        }

        return wordBuffer;
    }

    // Read 'amount' bytes into dest, handling chunk boundaries
    public static void readFully(byte[] dest, int offset, int amount) throws IOException {
        boolean found = false;

        while (!found) {
            if (readPosition + amount >= chunkLimit) {
                int count = amount - (readPosition + amount - chunkLimit);
                int chunkStart = readPosition % 32768;

                System.arraycopy(chunkBuffer, chunkStart, dest, offset, count);

                readPosition += count;
                amount -= count;
                offset += count;
                loadChunk();
                continue;
            }

            found = true;
            int count = amount;
            int chunkStart = readPosition % 32768;
            System.arraycopy(chunkBuffer, chunkStart, dest, offset, count);
            readPosition += count;
            return;
        }
    }

    // Read 4-byte integer from stream
    public static int readInt() throws IOException {
        return ByteCodec.readIntAt(readBytes(4, false), 0, 4);
    }

    // Read 8-byte long from stream
    public static long readLong() throws IOException {
        return ByteCodec.readLongHeader(readBytes(8, false));
    }

    // Read single byte as integer
    public static int readByte() throws IOException {
        return ByteCodec.readIntAt(readBytes(1, false), 0, 1);
    }

    // Read 2-byte short from stream
    public static int readShort() throws IOException {
        return ByteCodec.readIntAt(readBytes(2, false), 0, 2);
    }

    // Skip n bytes without copying
    public static int skipBytes(int n) throws IOException {
        readBytes(n, true);
        return n;
    }
}
