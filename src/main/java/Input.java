/** The key state that Screen.keyPressed records. */
public final class Input {
    /**
     * The raw key code, not the game action; reset sets it back to 0.
     */
    static int lastKey = 0;

    static void reset() {
        lastKey = 0;
    }
}
