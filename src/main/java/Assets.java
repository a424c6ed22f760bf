/** Brings one image into the image table now, and keeps it for the current screen. */
public final class Assets {
    static void request(int id) {
        // Only an image not yet loaded is stacked; with the stack full, the request loads nothing.
        if (Screen.frames[id] == null && Navigator.depth < Navigator.stack.length) {
            Navigator.stack[Navigator.depth++] = id;
            Navigator.rewind();
            Navigator.advance();
        }
    }
}
