/** The menu: the level and mode chosen, and whether the menu is open. */
public final class MenuState {
    static int level = 0;
    static int mode = 0;
    static boolean menuOpen = false;

    /** Chooses a mode; its stage event starts again from its first step. */
    static void select(int newMode) {
        // Only MenuState.mode changes; Config.mode is left as it was.
        mode = newMode;
        EventTicker.stepCount = -1;
        EventTicker.delayTimer = 1;
        EventTicker.triggered = false;
    }
}
