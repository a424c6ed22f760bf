import javax.microedition.lcdui.Graphics;

/** The scroll bar beside scrollable PagedText: a track and a thumb sized and placed by PagedText. */
public final class ScrollBar {
    static void draw(Graphics g, int x, int y, int height) {
        g.setColor(0x808080);
        // A one-pixel track at x + 3, centred under the thumb's three pixels, x + 2 to x + 4.
        ScreenRenderer.fillRegion(g, x + 3, y, 1, height);
        g.setColor(0xFFFFFF);
        ScreenRenderer.fillRegion(g, x + 2, y + PagedText.scrollOffsetFor(height), 3, PagedText.thumbSize(height));
    }
}
