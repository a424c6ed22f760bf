import javax.microedition.lcdui.Graphics;

// Pooled sprite renderer:
// spawns/updates/draws text and shape sprites through shared arrays.
public final class SpritePool implements Updatable, ConstantsHolder {

    private static int[] spriteState = new int[32];   // internal state
    static int[] spriteType = new int[32];
    static int[] spriteTimer = new int[32];
    static int[] spriteAlive = new int[32];
    static int[] spriteFrame = new int[32];
    static int[] spriteRow = new int[32];
    static int[] spriteX = new int[32];
    static int[] spriteY = new int[32];
    static int[] spriteStep = new int[32];
    static long[] spriteFlags = new long[32];
    static StringBuffer[] spriteText = new StringBuffer[32];

    static int poolOriginX;  // screen width at init
    static int poolOriginY;  // screen height at init

    // Initialize sprite text buffers and origin
    static void initPool() {
        for (int i = 0; i < spriteText.length; i++) {
            spriteText[i] = new StringBuffer(64);
        }

        poolOriginX = ScreenRenderer.screenWidth;
        poolOriginY = ScreenRenderer.screenHeight;
    }

    // Reset all sprite pool slots to defaults
    static void resetPool() {
        ByteCodec.fillInts(spriteType, -1);
        ByteCodec.fillInts(spriteRow, -1);
        ByteCodec.fillInts(spriteX, -1);
        ByteCodec.fillInts(spriteY, -1);
        ByteCodec.fillInts(spriteStep, -1);
        ByteCodec.fillInts(spriteAlive, 0);
        ByteCodec.fillInts(spriteState, 0);
        ByteCodec.clearLongs(spriteFlags);
        ByteCodec.fillInts(spriteFrame, 0);
        ByteCodec.fillInts(spriteTimer, 0);
    }

    // Set a bitflag from the sprite's flags mask
    static void setFlag(int slot, int bit) {
        spriteFlags[slot] |= 1L << bit;
    }

    // Clear a bitflag from the sprite's flags mask
    static void clearFlag(int slot, int bit) {
        spriteFlags[slot] &= ~(1L << bit);
    }

    // Check if a bitflag is set in the sprite's flags mask
    static boolean hasFlag(int slot, int bit) {
        return (spriteFlags[slot] & 1L << bit) != 0;
    }

    // Spawn a sprite into the first free pool slot
    static void spawnSprite(int x, int y, int value, int textVal, int type, int row) {

        // Suche nach freiem Slot
        for (int i = 0; i < spriteType.length; i++) {
            if (spriteType[i] == -1) {
                SpriteSpawner.spawn(i, x, y, value, null, null, type, row);
                return;
            }
        }
    }

    // Spawn text-type sprite into first free pool slot
    static void spawnTextSprite(int x, int y, String text, int width, int type, int row) {

        // Suche nach freiem Slot
        for (int i = 0; i < spriteType.length; i++) {
            if (spriteType[i] == -1) {
                SpriteSpawner.spawn(i, x, y, -1, text, null, type, row);
                return;
            }
        }
    }

    static void spawnBufferSprite(int x, int y, StringBuffer buffer, int animType, int type, int row) {

        // Suche nach freiem Slot
        for (int i = 0; i < spriteType.length; i++) {
            if (spriteType[i] == -1) {
                SpriteSpawner.spawn(i, x, y, -1, null, buffer, type, row);
                return;
            }
        }
    }

    // Update all active sprites and free the finished ones
    static void updatePool() {
        for (int i = 0; i < spriteType.length; i++) {
            if (spriteType[i] != -1) {
                if (spriteType[i] == 0) {
                    TextAnimator.advanceText(i);
                } else if (spriteType[i] == 1) {
                    ShapeSprite.update(i);
                }
            }
        }
        for (int i = 0; i < spriteType.length; i++) {
            if (spriteType[i] != -1) {
                if (spriteAlive[i] < 0 || spriteY[i] < 0) {
                    spriteType[i] = -1;
                    spriteFlags[i] = 0L;
                }
            }
        }
    }

    // Draw all active sprites
    static void renderPool(Graphics g) {
        for (int i = 0; i < spriteType.length; i++) {
            if (spriteType[i] != -1 && spriteAlive[i] >= 0) {
                g.setClip(0, 0, Screen.clipWidth, Screen.clipHeight);
                if (spriteType[i] == 0) {
                    TextAnimator.drawText(g, i);
                } else if (spriteType[i] == 1) {
                    ShapeSprite.draw(g, i);
                }
            }
        }
        g.setClip(0, 0, Screen.clipWidth, Screen.clipHeight);
    }
}
