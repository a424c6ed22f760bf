/*
 * Draws UI decorations with the MIDP Graphics API: triangular glow markers built from shrinking
 * line runs whose direction follows ScreenRenderer.orientation, translucent black label images
 * built from a percentage string, and a tiled background. blendColor mixes two packed colours by a
 * percentage to colour each glow layer, and every marker point passes through the orientation
 * transforms before drawing. startLevel marks the screen as started and reloads it before the
 * screen size is recomputed.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiPainter implements Updatable, ConstantsHolder, Lifecycle {

    /**
     * alpha is a percentage: each of the three colour bytes moves linearly from bg toward fg,
     * truncated by integer division, values outside 0 to 100 clamp to one end, and the top byte is
     * dropped. Blue going from 0 to 200 at alpha 50 gives 100.
     */
    private static int blendColor(int bg, int fg, int alpha) {
        if (alpha > 100) {
            return fg;
        } else if (alpha < 0) {
            return bg;
        } else {
            return (bg & 0xff) + (((fg & 0xff) - (bg & 0xff)) * alpha) / 100
                    | (((((bg >> 8) & 0xff) + ((((fg >> 8) & 0xff) - ((bg >> 8) & 0xff)) * alpha) / 100)
                    | ((((bg >> 16) & 0xff)
                    + ((((fg >> 16) & 0xff) - ((bg >> 16) & 0xff)) * alpha) / 100) & 0xff) << 8) << 8);
        }
    }

    static void startLevel() {
        Screen.started = true;
        Screen.stage = 3;
        Screen.reload();
        ScreenRenderer.recomputeScreenSize();
    }

    private static void drawSpikeLeft(Graphics g, int screenX, int screenY, int halfHeight, int color) {
        g.setColor(color);
        int trX = ScreenRenderer.transformXForOrientation(screenX, screenY);
        int trY = ScreenRenderer.transformYForOrientation(screenX, screenY) - (halfHeight - 1);
        // Each column is two pixels shorter and one pixel further left, so halfHeight 6 draws six
        // columns of 12, 10, 8, 6, 4 and 2 pixels, a triangle whose base is centred on the
        // transformed point.
        int n = (halfHeight << 1) - 1;
        while (n >= 0) {
            g.drawLine(trX, trY, trX, trY + n);
            n -= 2;
            trY++;
            trX--;
        }
    }

    private static void drawSpikeRight(Graphics g, int screenX, int screenY, int halfHeight, int color) {
        g.setColor(color);
        int trX = ScreenRenderer.transformXForOrientation(screenX, screenY);
        int trY = ScreenRenderer.transformYForOrientation(screenX, screenY) - (halfHeight - 1);
        int n = (halfHeight << 1) - 1;
        while (n >= 0) {
            g.drawLine(trX, trY, trX, trY + n);
            n -= 2;
            trY++;
            // Same triangle mirrored, narrowing to the right.
            trX++;
        }
    }

    static void drawGlowLeft(Graphics g, int screenX, int screenY, int width, int height, int alpha, int depth) {
        int bgColor = 2695176;
        int fgColor = 16774248;
        int border = 3;
        // The three layers use startAlpha, startAlpha + alpha and startAlpha + 2*alpha, so the
        // last always reaches 100, the pure fg colour: alpha 20 gives 60, 80 and 100.
        int startAlpha = 100 - (alpha << 1);
        int idx;
        int trX;
        int trY;
        int halfHeight;
        int n;

        // Orientation bit 1 builds the triangle from horizontal lines stepping upward; otherwise
        // bit 2 or bit 4 picks a vertical spike, and with none of these bits nothing is drawn.
        if ((ScreenRenderer.orientation & 1) != 0) {
            for (idx = 0; idx < border; idx++) {
                g.setColor(blendColor(bgColor, fgColor, startAlpha + idx * alpha));
                // Layers shrink from halfHeight 6 to 4 to 2, so the smaller, brighter ones are
                // drawn last, on top.
                halfHeight = 3 * 2 - idx * 2;
                trX = ScreenRenderer.transformXForOrientation(screenX, screenY) - (halfHeight - 1);
                trY = ScreenRenderer.transformYForOrientation(screenX, screenY);
                n = (halfHeight << 1) - 1;
                while (n >= 0) {
                    g.drawLine(trX, trY, trX + n, trY);
                    n -= 2;
                    trY--;
                    trX++;
                }
            }
        } else {
            for (idx = 0; idx < border; idx++) {
                int color = blendColor(bgColor, fgColor, startAlpha + idx * alpha);
                if ((ScreenRenderer.orientation & 2) != 0) {
                    drawSpikeLeft(g, screenX, screenY, 3 * 2 - idx * 2, color);
                } else if ((ScreenRenderer.orientation & 4) != 0) {
                    drawSpikeRight(g, screenX, screenY, 3 * 2 - idx * 2, color);
                }
            }
        }
    }

    static void drawGlowRight(Graphics g, int screenX, int screenY, int width, int height, int alpha, int depth) {
        int bgColor = 2695176;
        int fgColor = 16774248;
        int border = 3;
        int startAlpha = 100 - (alpha << 1);
        int idx;
        int trX;
        int trY;
        int halfHeight;
        int n;

        // Here the horizontal lines step downward, and the side spikes are swapped relative to
        // drawGlowLeft.
        if ((ScreenRenderer.orientation & 1) != 0) {
            for (idx = 0; idx < border; idx++) {
                g.setColor(blendColor(bgColor, fgColor, startAlpha + idx * alpha));
                halfHeight = 3 * 2 - idx * 2;
                trX = ScreenRenderer.transformXForOrientation(screenX, screenY) - (halfHeight - 1);
                trY = ScreenRenderer.transformYForOrientation(screenX, screenY);
                n = (halfHeight << 1) - 1;
                while (n >= 0) {
                    g.drawLine(trX, trY, trX + n, trY);
                    n -= 2;
                    trY++;
                    trX++;
                }
            }
        } else {
            for (idx = 0; idx < border; idx++) {
                int color = blendColor(bgColor, fgColor, startAlpha + idx * alpha);
                if ((ScreenRenderer.orientation & 2) != 0) {
                    drawSpikeRight(g, screenX, screenY, 3 * 2 - idx * 2, color);
                } else if ((ScreenRenderer.orientation & 4) != 0) {
                    drawSpikeLeft(g, screenX, screenY, 3 * 2 - idx * 2, color);
                }
            }
        }
    }

    static void buildLabelImages(int width, int height, String charMap) {
        int[] rgb = new int[width * height];
        for (int i = 0; i < labelImages.length; ++i) {
            // Each character's code is read as a percentage of full opacity and scaled to 0 to
            // 255, capped at 255: 50 gives 127. charMap needs at least one character per label
            // slot.
            int depth = Math.min((((short) charMap.charAt(i)) * 255) / 100, 255);
            for (int j = 0; j < width * height; ++j) {
                // Only the alpha byte is set, so each image is a uniform translucent black
                // rectangle.
                rgb[j] = depth << 24;
            }
            labelImages[i] = Image.createRGBImage(rgb, width, height, true);
        }
    }

    public static void tileBackground(Graphics graphics, Image tile, int width, int height) {
        // clipRect intersects with the current clip, and the narrowed clip stays in place after
        // return.
        graphics.clipRect(0, 0, width, height);
        int tw = tile.getWidth();
        int th = tile.getHeight();
        // Tiles start at 0 and step by the tile size until past the edge; tiles crossing the edge
        // are cut by the clip.
        for (int x = 0; x <= width; x += tw) {
            for (int y = 0; y <= height; y += th) {
                Screen.drawImage(graphics, tile, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * One slot per character of this literal; buildLabelImages fills every slot.
     */
    static Image[] labelImages = new Image["ZP<(\u0014".length()];
}
