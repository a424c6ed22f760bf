/*
 * Checks the image table and its pack reader, rotated sprite frames, tiles, drawing in each
 * orientation, and the grid cursor, all against one game started in the emulator host. Each test
 * body first hands itself to Host.outside, which reruns it on the host's copy of the class and
 * returns true, so the outer copy returns at once and only the inner copy touches the game. Tests
 * that must not race the frame loop call Host.loop(false) first. All tests share the game's static
 * state, so those that swap Screen.midlet or change the orientation put it back in a finally
 * block.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The image table and its pack, sprite sheets, tiles, drawing, and the grid cursor. */
public class ImageTest {
    /**
     * Starts the MIDlet once for the whole class, from game.jad with no extra host options; every
     * test then runs against that one game.
     */
    @BeforeClass
    public static void boot() throws Exception {
        Host.start("game.jad", new String[0]);
    }

    @Test
    public void imagesAreLoadedByTheStageMaskAndReleased() throws Throwable {
        // Outside the host this runs the same test inside it and returns true, so the body below
        // runs only on the host's copy.
        if (Host.outside(this)) {
            return;
        }
        assertTrue(Host.started());
        // Stops the frame loop once the main screen is up, so no paint reloads or moves images
        // while the table is checked.
        Host.loop(false);
        Screen.stage = 0;
        // Stage 0 gives mask 1L << 0 = 1: images whose mask has bit 0 are kept or loaded, and the
        // others are released.
        Screen.reload();
        assertNotNull(Screen.frames[266]);
        assertNotNull(Screen.frames[271]);
        assertNull(Screen.frames[100]);
        assertEquals(26, ScreenRenderer.spriteWidth(266));
        // Stage 3 gives mask 8, which the last assertion finds as frame 100's own mask.
        Screen.stage = 3;
        Screen.reload();
        assertNull(Screen.frames[266]);
        assertEquals(12, ScreenRenderer.spriteHeight(100));
        assertEquals(8L, Screen.frames[100].mask);
    }

    @Test
    public void packReadsCrossChunkBoundaries() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        assertTrue(Host.started());
        Host.loop(false);
        byte[] png = png();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream pack = new DataOutputStream(bytes);
        // Two entries, laid out as Navigator reads them: short id, flag byte, long mask, int
        // length, then the bytes.
        pack.writeInt(2);
        // a first image, never stacked, whose skip crosses the first boundary
        int filler = 65536 - 34 - png.length / 2;
        pack.writeShort(300);
        pack.writeByte(0);
        // Mask 0 shares no bit with any mask, so this entry is only ever skipped.
        pack.writeLong(0);
        pack.writeInt(filler);
        for (int i = 0; i < filler; i++) {
            pack.writeByte(i);
        }
        // a second, whose bytes stand across the second boundary
        pack.writeShort(301);
        pack.writeByte(0);
        pack.writeLong(1);
        pack.writeInt(png.length);
        pack.write(png);
        byte[] all = bytes.toByteArray();
        File dir = new File(packtest.PackMidlet.class.getResource("PackMidlet.class").getFile()).getParentFile();
        // Writes the pack as files of 32768 bytes named 0, 1, 2 and so on beside PackMidlet's
        // class, so the files meet at offsets 32768 and 65536.
        for (int k = 0; k * 32768 < all.length; k++) {
            FileOutputStream out = new FileOutputStream(new File(dir, "" + k));
            out.write(all, k * 32768, Math.min(32768, all.length - k * 32768));
            out.close();
        }
        try {
            // Reads go through a PackMidlet while this runs, and the finally block puts the game's
            // MIDlet back.
            Screen.midlet = new packtest.PackMidlet();
            // With mask 1 only entry 301 is stacked, which the depth of 1 confirms.
            GameState.switchFlags(1);
            GameState.applyFlags(1);
            assertEquals(1, Navigator.depth);
            assertEquals(301, Navigator.stack[0]);
            Navigator.rewind();
            // Loading 301 skips the filler across the first boundary and reads the PNG across the
            // second; its width of 8 is that of png().
            Navigator.advance();
            assertEquals(8, ScreenRenderer.spriteWidth(301));
            ChunkReader.open();
            // Lands four bytes before an int that straddles the first boundary: bytes 32766 to
            // 32769 come from filler positions 32747 to 32750, that is 0x7FEB to 0x7FEE, whose low
            // bytes form the expected value read high byte first.
            ChunkReader.skipBytes(32766);
            // the filler's byte at p is the low byte of p - 19: 0xEB at 32766
            assertEquals(0xEBECEDEE, ChunkReader.readInt());
        } finally {
            Screen.midlet = Game.instance;
            // Clears the test image so later tests see the table without it.
            Screen.frames[301] = null;
        }
    }

    @Test
    public void rotatedFramesAreBuiltFromTheSheetWhileLoading() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        assertTrue(Host.started());
        // Loading built 45 rotated frames, each 26x26, and no 46th; image 267 is not in the table
        // on the main screen.
        for (int i = 0; i < 45; i++) {
            assertEquals(26, SpriteSheetBuilder.frames[i].getWidth());
            assertEquals(26, SpriteSheetBuilder.frames[i].getHeight());
        }
        assertNull(SpriteSheetBuilder.frames[45]);
        assertNull(Screen.frames[267]);
        // a quarter-turn's eighth: the 18x18 square needs a 26x26 image, clear in its corners
        int[] square = new int[18 * 18];
        ByteCodec.fillInts(square, 0xFF0000FF);
        Image turned = SpriteSheetBuilder.createTransformedImage(square, new int[26 * 26], 18, 18, 12867);
        assertEquals(26, turned.getWidth());
        int[] rgb = new int[26 * 26];
        turned.getRGB(rgb, 0, 26, 0, 0, 26, 26);
        // The corner pixel stays fully clear and the centre pixel, at (13, 13), is fully opaque.
        assertEquals(0, rgb[0] >>> 24);
        assertEquals(255, rgb[13 * 26 + 13] >>> 24);
        // a glyph turned by a sixteenth is cropped to all its visible columns and rows
        int[] glyph = new int[18 * 18];
        ByteCodec.fillInts(glyph, 0xFFC8C8C8);
        Image tilted = SpriteSheetBuilder.createTransformedImage(glyph, new int[26 * 26], 18, 18, 6433);
        int[] tiltedRgb = new int[tilted.getWidth() * tilted.getHeight()];
        tilted.getRGB(tiltedRgb, 0, tilted.getWidth(), 0, 0, tilted.getWidth(), tilted.getHeight());
        // Bounding box of the pixels with alpha of at least 32, starting from an empty box that
        // assumes an image no wider or taller than 26.
        int left = 26, right = 0, top = 26, bottom = 0;
        for (int i = 0; i < tiltedRgb.length; i++) {
            if (tiltedRgb[i] >>> 24 >= 32) {
                left = Math.min(left, i % tilted.getWidth());
                right = Math.max(right, i % tilted.getWidth());
                top = Math.min(top, i / tilted.getWidth());
                bottom = Math.max(bottom, i / tilted.getWidth());
            }
        }
        // Frame 1 is read into a 26x26 buffer; in some row its pixel at column right - left must
        // differ from its pixel at column 25, and in some column its pixel at row bottom - top
        // from its pixel at row 25.
        SpriteSheetBuilder.frames[1].getRGB(rgb, 0, 26, 0, 0, 26, 26);
        boolean lastColumn = false;
        boolean lastRow = false;
        for (int i = 0; i < 26; i++) {
            lastColumn |= rgb[i * 26 + right - left] != rgb[i * 26 + 25];
            lastRow |= rgb[(bottom - top) * 26 + i] != rgb[25 * 26 + i];
        }
        assertTrue(lastColumn);
        assertTrue(lastRow);
    }

    @Test
    public void nearTheAxesARotationCopiesPixels() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        // A 4x2 source, all blue but one red pixel at column 0, row 0, with an 8-int buffer for
        // the result.
        int[] source = new int[4 * 2];
        ByteCodec.fillInts(source, 0xFF0000FF);
        source[0] = 0xFFFF0000;
        int[] angles = { 0, 25735, 51471 };
        // Each row gives the result's width and height, then the column and row where the red
        // pixel lands; the second angle swaps the sides to 2x4, and comparing the exact colour
        // shows the pixel is copied, not blended.
        int[][] expected = { { 4, 2, 0, 0 }, { 2, 4, 1, 0 }, { 4, 2, 3, 1 } };
        for (int i = 0; i < angles.length; i++) {
            Image image = SpriteSheetBuilder.createTransformedImage(source, new int[8], 4, 2, angles[i]);
            int w = image.getWidth();
            int h = image.getHeight();
            assertEquals(expected[i][0], w);
            assertEquals(expected[i][1], h);
            int[] rgb = new int[w * h];
            image.getRGB(rgb, 0, w, 0, 0, w, h);
            assertEquals("angle " + angles[i], 0xFFFF0000, rgb[expected[i][3] * w + expected[i][2]]);
        }
    }

    @Test
    public void aTileTableIsLoadedAndATileOpenedAndDrawn() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        assertTrue(Host.started());
        Host.loop(false);
        // Tile (0, 1) holds image id 111, which is then dropped from the table so that openTile
        // must load it again.
        assertEquals(111, TileTable.getTileValue(0, 1));
        Screen.frames[111] = null;
        TileTable.openTile(0, 1);
        assertNotNull(Screen.frames[111]);
        Image image = Image.createImage(60, 60);
        TileTable.drawTile(image.getGraphics(), 0, 1, 10, 20);
        // Both counts are 256, so all 16x16 pixels of that colour fall inside the square at (10,
        // 20) and none fall outside it.
        assertEquals(16 * 16, TextTest.count(image, 0, 0, 60, 60, 0x3C783C));
        assertEquals(16 * 16, TextTest.count(image, 10, 20, 16, 16, 0x3C783C));
    }

    @Test
    public void aSpriteIsDrawnInEachOrientation() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        assertTrue(Host.started());
        Host.loop(false);
        // Taken before the orientation changes, as the device size the expected positions are
        // worked from.
        int w = Screen.width;
        int h = Screen.height;
        // where the 12x12 sprite at map point (20, 30), top-left anchored, lands on the device
        int[][] at = { { 1, 20, 30 }, { 2, 30, h - 20 - 12 }, { 4, w - 30 - 12, 20 } };
        try {
            for (int i = 0; i < at.length; i++) {
                ScreenRenderer.orientation = at[i][0];
                ScreenRenderer.recomputeScreenSize();
                Image image = Image.createImage(w, h);
                ScreenRenderer.drawSprite(image.getGraphics(), 100, 20, 30, Graphics.TOP | Graphics.LEFT);
                // within a pixel: the host's rotated drawRegion may shift by one
                assertEquals("orientation " + at[i][0], 144, TextTest.count(image, at[i][1] - 1, at[i][2] - 1, 14, 14, 0xFF5000));
            }
        } finally {
            // Orientation is shared static state, so the default 1 is put back for the other
            // tests.
            ScreenRenderer.orientation = 1;
            ScreenRenderer.recomputeScreenSize();
        }
    }

    @Test
    public void labelImagesGlowsAndATiledBackground() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        assertTrue(Host.started());
        // the loading screen's label images: one per percentage of their char map, 90 down to 20
        int[] pixel = new int[1];
        UiPainter.labelImages[0].getRGB(pixel, 0, 1, 0, 0, 1, 1);
        // 229 and 51 are 90% and 20% of 255, rounded down.
        assertEquals(229, pixel[0] >>> 24);
        UiPainter.labelImages[4].getRGB(pixel, 0, 1, 0, 0, 1, 1);
        assertEquals(51, pixel[0] >>> 24);
        Image image = Image.createImage(50, 50);
        UiPainter.tileBackground(image.getGraphics(), Screen.frames[100].image, 30, 20);
        // Exactly 30 * 20 = 600 pixels of the image's colour, so tiling fills the 30x20 area and
        // stops at its edges.
        assertEquals(30 * 20, TextTest.count(image, 0, 0, 50, 50, 0xFF5000));
        int[] orientations = { 1, 2, 4, 0 };
        try {
            for (int i = 0; i < orientations.length; i++) {
                ScreenRenderer.orientation = orientations[i];
                ScreenRenderer.recomputeScreenSize();
                image = Image.createImage(Screen.width, Screen.height);
                UiPainter.drawGlowLeft(image.getGraphics(), 20, 20, 0, 0, 30, 0);
                UiPainter.drawGlowRight(image.getGraphics(), 30, 30, 0, 0, 30, 0);
                // Orientation 0 must draw no glow at all, and each of the others at least one lit
                // pixel.
                assertEquals("orientation " + orientations[i], orientations[i] != 0,
                        TextTest.lit(image, 0, 0, Screen.width, Screen.height) > 0);
            }
        } finally {
            ScreenRenderer.orientation = 1;
            ScreenRenderer.recomputeScreenSize();
        }
    }

    @Test
    public void releaseUnusedKeepsStackedAndMaskedImages() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        assertTrue(Host.started());
        Host.loop(false);
        Screen.stage = 3;
        Screen.reload();
        // Image 266 gets mask 1, which shares no bit with stage 3's mask 8, and image 110 is
        // requested through Assets.request, which stacks and loads it.
        Screen.frames[266] = new Frame(Image.createImage(2, 2), 0, 1);
        Screen.frames[110] = null;
        Assets.request(110);
        // 266 goes; 110 stays because it is stacked, and 100 because its mask is 8.
        GameState.releaseUnused(8);
        assertNull(Screen.frames[266]);
        assertNotNull(Screen.frames[110]);
        assertNotNull(Screen.frames[100]);
        // a stacked image that went missing is loaded again
        Screen.frames[100] = null;
        GameState.releaseUnused(8);
        assertNotNull(Screen.frames[100]);
    }

    @Test
    public void directionKeysMoveTheGridCursor() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        assertTrue(Host.started());
        GridLayout.setCursor(0, 0);
        // getKeyCode gives a key for each game action, which keyPressed maps back to a cursor
        // move: right, down, down from (0, 0) reach column 1, row 2, whose index is col * 5 + row
        // = 7.
        Screen.current.keyPressed(Screen.current.getKeyCode(Canvas.RIGHT));
        Screen.current.keyPressed(Screen.current.getKeyCode(Canvas.DOWN));
        Screen.current.keyPressed(Screen.current.getKeyCode(Canvas.DOWN));
        assertEquals(1, GridLayout.cursorCol);
        assertEquals(2, GridLayout.cursorRow);
        assertEquals(1 * 5 + 2, GridLayout.cursorIndex);
        // Left and up from (1, 2) come back to column 0, row 1.
        Screen.current.keyPressed(Screen.current.getKeyCode(Canvas.LEFT));
        Screen.current.keyPressed(Screen.current.getKeyCode(Canvas.UP));
        assertEquals(0, GridLayout.cursorCol);
        assertEquals(1, GridLayout.cursorRow);
    }

    @Test
    public void theViewportScrollsPastTheVisibleCellsAndStopsAtTheEdges() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        // Runs without Host.started or Host.loop, setting up its own grid laid out at (50, 50).
        GridLayout.setGridDefaults(0, 2, 3);
        GridLayout.layoutAt(50, 50);
        // Left and up from the first cell change nothing: cursor and scroll all stay 0.
        ViewportNavigator.moveCursor(0);
        ViewportNavigator.moveCursor(2);
        assertEquals(0, GridLayout.cursorCol + GridLayout.cursorRow + GridLayout.scrollCol + GridLayout.scrollRow);
        // Four moves right and four down stop the cursor at column 2, row 4, with the view
        // scrolled to column 1, row 2 and unable to go further right or down.
        for (int i = 0; i < 4; i++) {
            ViewportNavigator.moveCursor(1);
            ViewportNavigator.moveCursor(3);
        }
        assertEquals(2, GridLayout.cursorCol);
        assertEquals(1, GridLayout.scrollCol);
        assertEquals(4, GridLayout.cursorRow);
        assertEquals(2, GridLayout.scrollRow);
        assertFalse(GridLayout.canScrollRight);
        assertFalse(GridLayout.canScrollDown);
        assertTrue(GridLayout.canScrollLeft);
        // The first move left puts the cursor on column 1, which equals scrollCol and so needs no
        // scroll; the second, to column 0, lies before it and scrolls the view back to 0.
        ViewportNavigator.moveCursor(0);
        assertEquals(1, GridLayout.scrollCol);
        ViewportNavigator.moveCursor(0);
        assertEquals(0, GridLayout.scrollCol);
    }

    /**
     * Gives the pack test real PNG bytes of a known size, whose length also sets where the filler
     * ends.
     */
    private static byte[] png() throws Exception {
        // an 8x8 image, as the host encodes it
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
