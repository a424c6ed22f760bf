/** Options the player sets. */
public final class Settings {
    static int soundMode = 0;
    static boolean hintsEnabled = false;

    static boolean isHardMode() {
        // Difficulty 1 is hard; Config.enabledFlags lists normal, then hard.
        return Config.difficulty == 1;
    }
}
