/**
 * Loading runs in steps, one per tick that Game.run grants while loading is on; Screen.paint runs
 * the step whose number isEnabled names, then counts on.
 */
public final class LoadGate {
    // on from the MIDlet's start, so no frame enters the main screen before begin()
    static boolean loading = true;
    static int step = 0;

    static void begin() {
        loading = true;
        step = 0;
    }

    /**
     * True for one step only, since Screen.loadStep counts step on after each call.
     */
    static boolean isEnabled(int n) {
        return loading && step == n;
    }

    /**
     * step stays where it ended; only begin sets it back to 0.
     */
    static void complete() {
        loading = false;
    }

    /** Lets the loading screen show before the next piece of work. */
    static void waitReady() {
        Screen.current.repaint();
        // Blocks until the pending paint is done, so the loading screen shows before the work goes
        // on.
        Screen.current.serviceRepaints();
    }
}
