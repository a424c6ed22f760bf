import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The one canvas Game shows. Each paint runs one frame: while loading, the next loading step and
 * the loading screen; then the main screen, updated when Game.run grants a tick.
 */
public final class Screen extends Canvas implements Lifecycle {
    static Screen current;
    static MIDlet midlet;
    static boolean suspended = false;
    static boolean stopped = false;
    static boolean dirty = false;
    static boolean tickReady = false;
    static boolean started = false;
    static int stage = 0;
    static int width;
    static int height;
    static int deviceWidth;
    static int deviceHeight;
    static int clipWidth;
    static int clipHeight;
    /** The image table, by image id. */
    static Frame[] frames = new Frame[512];

    /** The last loading step: SpriteSheetBuilder builds its frames on steps 61 to 105. */
    private static final int LAST_STEP = 105;

    Screen() {
        current = this;
        midlet = Game.instance;
        // Called before reset, so the size that reset reads is the full-screen size.
        setFullScreenMode(true);
        reset();
    }

    static void reset() {
        width = deviceWidth = clipWidth = current.getWidth();
        height = deviceHeight = clipHeight = current.getHeight();
        ScreenRenderer.resetLayout();
    }

    /** Keeps the images of the current stage and loads those not loaded yet. */
    static void reload() {
        // stage must be 0 to 63; stage 3 gives mask 8.
        long mask = 1L << stage;
        GameState.switchFlags(mask);
        GameState.applyFlags(mask);
        GameState.releaseUnused(mask);
    }

    /** A design size in thousandths of the screen height, in pixels. */
    static int scale(int n) {
        // Multiplies first to keep precision: n 500 on a screen 320 high gives 160.
        return n * height / 1000;
    }

    static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        ScreenRenderer.drawImageRegion(g, img, x, y, anchor, ScreenRenderer.orientation);
    }

    protected void hideNotify() {
        ByteCodec.suspendAll();
    }

    protected void showNotify() {
        ByteCodec.tick();
    }

    protected void paint(Graphics g) {
        g.setClip(0, 0, width, height);
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        // white on the black: the bar, and the text of fonts that keep the current colour
        g.setColor(0xFFFFFF);
        if (LoadGate.loading) {
            // A loading step runs only on a granted tick; other paints just redraw the bar.
            if (tickReady) {
                tickReady = false;
                loadStep();
            }
            // Step 52 of 105 on a screen 240 wide fills 118 pixels.
            g.fillRect(0, height - 8, width * LoadGate.step / LAST_STEP, 4);
            return;
        }
        // Runs on each paint until started is set.
        if (!started) {
            Game.enterMainScreen();
            GridLayout.setGridDefaults(0, 2, 3);
            GridLayout.initLayoutIds();
            GridLayout.layoutAt(ScreenRenderer.halfWidth, ScreenRenderer.halfHeight);
        }
        if (tickReady) {
            tickReady = false;
            Levels.advance();
        }
        BombManager.render(g, Layout.offsetX(), Layout.offsetY());
        SpriteList.drawAll(g, Layout.offsetX(), Layout.offsetY(), 1);
        SpritePool.renderPool(g);
        dirty = false;
    }

    private static void loadStep() {
        if (LoadGate.isEnabled(0)) {
            GameState.initAll();
        } else if (LoadGate.isEnabled(1)) {
            GameState.showLoading();
        } else if (LoadGate.isEnabled(2)) {
            TileTable.load();
        } else if (LoadGate.isEnabled(3)) {
            reload();
        } else if (LoadGate.step > 60) {
            SpriteSheetBuilder.buildFrames();
        }
        LoadGate.step++;
    }

    protected void keyPressed(int keyCode) {
        Input.lastKey = keyCode;
        stopped = false;
        // stopped is cleared, so a key is what lets a paused game go on, as GameTest checks.
        ByteCodec.tick();
        int action = getGameAction(keyCode);
        if (action == LEFT) {
            ViewportNavigator.moveCursor(0);
        } else if (action == RIGHT) {
            ViewportNavigator.moveCursor(1);
        } else if (action == UP) {
            ViewportNavigator.moveCursor(2);
        } else if (action == DOWN) {
            ViewportNavigator.moveCursor(3);
        }
    }
}
