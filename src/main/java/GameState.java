/**
 * Manages cached screen frames and navigation state: initAll resets the input, text, score, level
 * and screen subsystems, then waits on LoadGate. releaseUnused drops each frame that is neither on
 * the Navigator stack nor tagged with a bit of the given mask, and switchFlags stores the flags
 * that releaseUnused checks.
 */
public final class GameState implements ConstantsHolder, Lifecycle {
    private static long flags = 0;

    public static void initAll() {
        Input.reset();
        PagedText.refresh();
        Scores.commit();
        Levels.init();
        Screen.reset();
        ScreenRenderer.recomputeScreenSize();
        LoadGate.waitReady();
    }

    public static void showLoading() {
        // Label images are built at a tenth of the current clip width and height.
        UiPainter.buildLabelImages(Screen.clipWidth / 10, Screen.clipHeight / 10, "ZP<(\u0014");
        LoadGate.waitReady();
    }

    public static void flush() {
        LoadGate.waitReady();
    }

    public static void releaseUnused(long mask) {
        if (Screen.frames != null) {
            for (int i = 0; i < Screen.frames.length; i++) {
                boolean keep = false;
                for (int j = 0; j < Navigator.depth; j++) {
                    if (Navigator.stack[j] == i) {
                        keep = true;
                        break;
                    }
                }
                if (!keep && Screen.frames[i] != null) {
                    keep = (Screen.frames[i].mask & mask) != 0;
                }
                if (!keep) {
                    Screen.frames[i] = null;
                }
            }
        }
        System.gc();
        // The release counts as done only when the stored flags hold every bit of mask (flags
        // 0b0110 with mask 0b0010 passes, mask 0b1000 fails) and every stacked frame survived;
        // otherwise navigation is rewound and advanced.
        boolean done = ((flags & mask) == mask);
        int k;
        if (done) {
            for (int j = 0; j < Navigator.depth; j++) {
                k = Navigator.stack[j];
                if (Screen.frames[k] == null) {
                    done = false;
                    break;
                }
            }
        }
        if (!done) {
            Navigator.rewind();
            Navigator.advance();
        }
    }

    public static void switchFlags(long newFlags) {
        Navigator.clearStack();
        System.gc();
        Navigator.depth = 0;
        flags = newFlags;
    }

    public static void applyFlags(long mask) {
        Navigator.setFlags(mask);
    }
}
