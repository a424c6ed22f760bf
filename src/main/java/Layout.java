/** Where the level map stands on the screen, and the point that path sampling writes. */
public final class Layout {
    static int originX = 0;
    static int originY = 0;
    static int[] sampleResult = new int[2];

    /**
     * The map's screen offset, which Screen.paint passes to BombManager and SpriteList drawing.
     */
    static int offsetX() {
        return originX;
    }

    static int offsetY() {
        return originY;
    }
}
