/** Starts a pooled sprite in slot i of SpritePool: type 0 a text sprite, type 1 a shape sprite. */
public final class SpriteSpawner {
    /**
     * For type 1, value is the colour and row the frame count; any other type does nothing.
     */
    static void spawn(int i, int x, int y, int value, String text, StringBuffer buffer, int type, int row) {
        if (type == 0) {
            TextAnimator.startText(i, x, y, value, text, buffer, row);
        } else if (type == 1) {
            SpritePool.spriteType[i] = 1;
            SpritePool.spriteX[i] = x;
            SpritePool.spriteY[i] = y;
            SpritePool.spriteFrame[i] = value;
            SpritePool.spriteAlive[i] = row;
            SpritePool.spriteStep[i] = 0;
        }
    }
}
