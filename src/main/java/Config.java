/** The game's settings and progress that SaveState keeps, with a new game's defaults. */
public final class Config {
    static int difficulty = 0;
    static int stage = 0;
    static int savedStage = 0;
    static int mode = 0;
    static int lastMode = 0;
    static int levelId = 0;
    static int stateId = 0;
    /**
     * Levels.advance adds one per update of the main screen.
     */
    static int frameCounter = 0;
    static int bombLimit = 4;
    // off, as SaveState.newGame leaves it
    static boolean musicEnabled = false;
    // one flag per difficulty: normal, hard
    static boolean[] enabledFlags = { true, false };
    static boolean[] savedFlags = new boolean[2];

    /**
     * The mode being left stays in lastMode.
     */
    static void set(int newMode) {
        lastMode = mode;
        mode = newMode;
    }
}
