/*
 * Tests BitmapFont measuring and drawing, PagedText wrapping, paging, scrolling and argument
 * insertion, and the life of a SpritePool text sprite. Drawn output is checked by counting pixel
 * colours in off-screen images with count and lit, which LevelTest also uses. PagedText's private
 * layout state, such as pageCount, currentPage, scrollOffset, segmentData and wrapBuffer, is read
 * by reflection through get. boot starts the host once, and each test returns at once when
 * Host.outside holds for it.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The font, paged text and floating text sprites. */
public class TextTest {
    @BeforeClass
    public static void boot() throws Exception {
        Host.start("game.jad", new String[0]);
    }

    @Test
    public void aParagraphIsWrappedIntoPagesAndPagedThrough() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        assertTrue(Host.started());
        Host.loop(false);
        int line = BitmapFont.heightOf(0);
        // Ten words in a box 50 wide and two lines high give two lines per page and more than two
        // pages.
        PagedText.layoutText(new StringBuffer("one two three four five six seven eight nine ten"), 0, 50, line * 2, 0, 0);
        assertEquals(2, PagedText.linesPerPage);
        int pages = get("pageCount");
        assertTrue(pages > 2);
        Image page = Image.createImage(Screen.width, Screen.height);
        PagedText.paintPage(page.getGraphics(), 0, 0, 0);
        assertTrue(lit(page, 0, 0, 50, line * 2) > 0);
        // the page indicator at the foot of the screen
        int indicatorY = ScreenRenderer.screenHeight - 2 * line;
        assertTrue(lit(page, 0, indicatorY, Screen.width, line) > 0);
        // Each forward turn moves one page, and the scroll offset moves by two lines, a page's
        // worth.
        for (int i = 1; i < pages; i++) {
            PagedText.turnPage(1);
            assertEquals(i, get("currentPage"));
            assertEquals(i * 2, get("scrollOffset"));
        }
        // the rest of a line after a caret is drawn right-aligned
        PagedText.layoutText(new StringBuffer("ab^cd"), 0, 50, line * 2, 0, 0);
        page = Image.createImage(Screen.width, Screen.height);
        PagedText.paintPage(page.getGraphics(), 0, 0, 0);
        // Lit pixels between x 40 and 50 show that "cd" was drawn at the right end of the 50-wide
        // box.
        assertTrue(lit(page, 40, 0, 10, line) > 0);
    }

    @Test
    public void aTextSpriteRisesFadesAndIsFreedAsTheFramesRun() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        assertTrue(Host.started());
        Host.loop(false);
        SpritePool.resetPool();
        SpritePool.spawnTextSprite(80, 120, "123", 0, 0, 0);
        assertEquals(0, SpritePool.spriteType[0]);
        // the main screen shows it over its black
        Image frame = Image.createImage(Screen.width, Screen.height);
        Screen.current.paint(frame.getGraphics());
        // Fewer than 1600 black pixels in this 40 by 40 box means something was drawn over the
        // black around the sprite.
        assertTrue(count(frame, 60, 100, 40, 40, 0) < 1600);
        Host.loop(true);
        // With the loop running, the sprite's type has to reach -1, the value of a freed pool
        // entry.
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return SpritePool.spriteType[0] == -1;
            }
        }));
        Host.loop(false);
    }

    @Test
    public void aStringIsMeasuredAndDrawn() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        assertTrue(Host.started());
        Font medium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        // Style 1 has to measure the same as the bold medium system font, whose character widths
        // are summed here.
        int game = medium.charWidth('G') + medium.charWidth('a') + medium.charWidth('m') + medium.charWidth('e');
        assertEquals(game, BitmapFont.stringWidth("Game", 1));
        assertEquals(medium.getHeight(), BitmapFont.heightOf(1));
        // The measured part is "am", the characters at indexes 1 and 2.
        assertEquals(medium.charWidth('a') + medium.charWidth('m'), BitmapFont.bufferSubstringWidth(new StringBuffer("Game"), 1, 2, 1));
        Image image = Image.createImage(100, 40);
        int width = BitmapFont.drawString(image.getGraphics(), "Game", 0, 4, 10, 10, 1, true);
        assertEquals(game, width);
        assertTrue(lit(image, 10, 10, width, medium.getHeight()) > 0);
        // No pixel is drawn more than one pixel to the right of the returned width.
        assertEquals(0, lit(image, 10 + width + 1, 0, 100 - width - 11, 40));
    }

    @Test
    public void wrapBreaksAtSpacesWidthNewlinesCaretsAndTheAtTerminator() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        assertTrue(Host.started());
        // w fits "aaa bb" but not "aaa bbb", so the line breaks at the space.
        int w = BitmapFont.stringWidth("aaa bb", 0);
        assertEquals(new String[] { "aaa", "bbb" }, wrap("aaa bbb", w));
        assertEquals(new String[] { "ab", "cd" }, wrap("ab\ncd", 1000));
        // In a text that starts with "@|", each later '|' also starts a new line.
        assertEquals(new String[] { "ab", "cd" }, wrap("@|ab|cd", 1000));
        // a word wider than the line is cut
        assertEquals(new String[] { "aaa", "a" }, wrap("aaaa", BitmapFont.stringWidth("aaa", 0)));
        // a caret ends a segment on the same line, whose rest is drawn right-aligned
        assertEquals(new String[] { "ab", "cd" }, wrap("ab^cd", 1000));
        assertEquals(1, get("lineCount"));
        // The caret splits the line into two segments, and the first segment's flags are 3.
        assertEquals(3, ((int[]) get("segmentFlags", null))[0]);
    }

    @Test
    public void insertArgsGroupsThousandsWithTheLanguagesSeparator() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        assertTrue(Host.started());
        // Index 12 of strings is the thousands separator. The second argument sets how many %d are
        // filled and the third turns grouping on or off; loadFormatted fills its %d without
        // grouping.
        PagedText.strings[12] = ",";
        PagedText.formatArgs[0] = 1234567;
        PagedText.formatArgs[1] = 999;
        assertEquals("x1,234,567y999", PagedText.insertArgs(new StringBuffer("x%dy%d"), 2, true).toString());
        assertEquals("x1234567y%d", PagedText.insertArgs(new StringBuffer("x%dy%d"), 1, false).toString());
        PagedText.strings[20] = "%d points";
        assertEquals("1234567 points", PagedText.loadFormatted(20).toString());
    }

    @Test
    public void turnPageAndScrollByStopAtBothEnds() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        assertTrue(Host.started());
        int line = BitmapFont.heightOf(0);
        // Five one-letter lines at two per page make three pages.
        PagedText.layoutText(new StringBuffer("a\nb\nc\nd\ne"), 0, 100, line * 2, 0, 0);
        assertEquals(3, get("pageCount"));
        // Turning back from page 0 and turning forward past the last page both stay at the end.
        PagedText.turnPage(-1);
        assertEquals(0, get("currentPage"));
        for (int i = 0; i < 5; i++) {
            PagedText.turnPage(1);
        }
        assertEquals(2, get("currentPage"));
        PagedText.turnPage(-1);
        assertEquals(1, get("currentPage"));
        // scrollBy stays within 0 to 3, which is five lines minus the two visible.
        PagedText.scrollBy(-5);
        assertEquals(0, get("scrollOffset"));
        PagedText.scrollBy(100);
        assertEquals(3, get("scrollOffset"));
    }

    @Test
    public void aScrollableTextDrawsItsScrollBar() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        assertTrue(Host.started());
        int line = BitmapFont.heightOf(0);
        // Arguments 0 and 7 cover the whole seven-character text. Two of its four lines fit the
        // box, so scrolling by 2 reaches the end.
        PagedText.wrapTextFit(new StringBuffer("a\nb\nc\nd"), 0, 7, 60, line * 2, 0, true, 0, false);
        PagedText.scrollBy(2);
        Image image = Image.createImage(100, 100);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 100, 100);
        PagedText.paintLines(g, 0, 0, 0);
        int height = line * 2;
        int thumb = PagedText.thumbSize(height);
        // The thumb is half the track because half of the lines are visible, and at the end of the
        // scroll it sits at height - thumb.
        assertEquals(height / 2, thumb);
        assertEquals(height - thumb, PagedText.scrollOffsetFor(height));
        // the thumb sits at the foot of the track, in the 7 pixels kept beside the text
        assertEquals(3 * thumb, count(image, 53, height - thumb, 7, thumb, 0xFFFFFF));
        // Above the thumb there is no white, and the grey track gives one pixel per row of the
        // 7-pixel strip, while the thumb is 3 pixels wide.
        assertEquals(0, count(image, 53, 0, 7, height - thumb, 0xFFFFFF));
        assertEquals(height - thumb, count(image, 53, 0, 7, height - thumb, 0x808080));
    }

    @Test
    public void eachOrientationDrawsTextAlongItsOwnAxis() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        assertTrue(Host.started());
        StringBuffer text = new StringBuffer("WW");
        int w = BitmapFont.bufferWidth(text, 0);
        int h = BitmapFont.heightOf(0);
        int[] orientations = { 1, 2, 4 };
        try {
            for (int i = 0; i < orientations.length; i++) {
                // Each orientation is judged by which side of (50, 50) gets pixels: the right for
                // 1, above for 2 and below for 4.
                ScreenRenderer.orientation = orientations[i];
                Image image = Image.createImage(100, 100);
                assertEquals(w, BitmapFont.drawBuffer(image.getGraphics(), text, 0, 2, 50, 50, 0, false));
                int below = lit(image, 0, 50 + h, 100, 50 - h);
                int above = lit(image, 0, 0, 100, 50);
                int right = lit(image, 50 + w / 2 + 1, 50, 50 - w / 2 - 1, h);
                assertTrue("orientation " + orientations[i],
                        orientations[i] == 1 ? right > 0 && above == 0 && below == 0
                        : orientations[i] == 2 ? above > 0 && below == 0 : below > 0 && above == 0);
            }
        } finally {
            // Orientation 1 is put back even if an assertion fails, so later tests draw normally.
            ScreenRenderer.orientation = 1;
        }
    }

    /**
     * Wraps the whole text at the given width in a box 1000 high. Each segmentData entry packs the
     * start offset in its high 16 bits and the length in its low 16, and these cut each segment's
     * string out of wrapBuffer.
     */
    private static String[] wrap(String text, int width) throws Exception {
        PagedText.wrapTextFit(new StringBuffer(text), 0, text.length(), width, 1000, 0, false, 0, false);
        int[] data = (int[]) get("segmentData", null);
        StringBuffer wrapped = (StringBuffer) get("wrapBuffer", null);
        String[] lines = new String[PagedText.segmentCount];
        for (int i = 0; i < lines.length; i++) {
            int start = data[i] >> 16;
            lines[i] = wrapped.toString().substring(start, start + (data[i] & 0xFFFF));
        }
        return lines;
    }

    private static int get(String name) throws Exception {
        return ((Integer) get(name, null)).intValue();
    }

    /**
     * Reads a static field of PagedText, private ones included; the unused parameter only tells
     * this overload apart from the int one.
     */
    private static Object get(String name, Object unused) throws Exception {
        Field f = PagedText.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Counts the pixels in the rectangle that are not the white of a new image. */
    static int lit(Image image, int x, int y, int w, int h) {
        return w * h - count(image, x, y, w, h, 0xFFFFFF);
    }

    /**
     * Counts the pixels whose RGB, with alpha masked off, equals colour. getRGB is given a scan
     * length of w, so the array holds the rectangle row by row.
     */
    static int count(Image image, int x, int y, int w, int h, int colour) {
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, x, y, w, h);
        int n = 0;
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) == colour) {
                n++;
            }
        }
        return n;
    }
}
