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
        UiPainter.buildLabelImages(Screen.clipWidth / 10, Screen.clipHeight / 10, "");
        LoadGate.waitReady();
    }

    public static void flush() {
        LoadGate.waitReady();
    }

    public static void releaseUnused(long mask) {
        if (Screen.bitmaps != null) {
            for (int i = 0; i < Screen.bitmaps.length; i++) {
                boolean keep = false;
                for (int j = 0; j < Navigator.depth; j++) {
                    if (Navigator.stack[j] == i) {
                        keep = true;
                        break;
                    }
                }
                if (!keep && Screen.bitmaps[i] != null) {
                    keep = (Screen.bitmaps[i].mask & mask) != 0;
                }
                if (!keep) {
                    Screen.bitmaps[i] = null;
                }
            }
        }
        System.gc();
        boolean done = ((flags & mask) == mask);
        int k;
        if (done) {
            for (int j = 0; j < Navigator.depth; j++) {
                k = Navigator.stack[j];
                if (Screen.bitmaps[k] == null) {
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
