import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class BitmapFont {

    // -------------------------------------------------------------------------
    // Static constant arrays
    // -------------------------------------------------------------------------

    /** Font sizes selected by the low bits of the size byte. */
    private static int[] sizeCodes = new int[] { Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE };

    /** Font styles selected by the low bits of the style byte. */
    private static int[] styleCodes = new int[] {
        Font.STYLE_PLAIN, Font.STYLE_BOLD,
        Font.STYLE_ITALIC, Font.STYLE_UNDERLINED
    };

    /** Font faces selected by the low bits of the face byte. */
    private static int[] faceCodes = new int[] {
        Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL
    };

    // -------------------------------------------------------------------------
    // Static fields
    // -------------------------------------------------------------------------

    private static Font defaultFont = Font.getDefaultFont();
    private static Font[] extraFonts;
    private static String[] glyphMetrics;
    private static String[] glyphRanges;
    private static int[] imageIds;
    private static int[] glyphHeights;
    private static int[] fontColors;
    private static boolean[] uppercaseFlags;
    private static int bitmapCount;
    private static int fontCount;

    // -------------------------------------------------------------------------
    // Static methods
    // -------------------------------------------------------------------------

    /**
     * Loads bitmap font metrics and device font definitions from a resource.
     * Errors while reading are ignored.
     */
    static void load() {
        try {
            Runtime.getRuntime().gc();
            DataInputStream stream = new DataInputStream(
                    "".getClass().getResourceAsStream("/f"));

            // Read number of bitmap fonts
            bitmapCount = stream.readByte() & 0xFF;

            if (bitmapCount > 0) {
                glyphMetrics = new String[bitmapCount];
                glyphRanges  = new String[bitmapCount];
                glyphHeights = new int[bitmapCount];
                uppercaseFlags = new boolean[bitmapCount];
                imageIds = new int[bitmapCount];

                for (int i = 0; i < bitmapCount; i++) {
                    // Input: source image id
                    imageIds[i] = 0xFFFF & stream.readShort();
                    // Input: glyph height in pixels
                    glyphHeights[i] = 0xFF & stream.readByte();
                    // Input: set upper case for all characters
                    uppercaseFlags[i] = (0xFF & stream.readByte()) != 0;
                    // Input: glyph metrics string
                    glyphMetrics[i] = stream.readUTF();
                    // Input: ranges of renderable characters
                    glyphRanges[i] = stream.readUTF();
                }
            }

            // Read number of device fonts
            fontCount = stream.readByte() & 0xFF;

            if (fontCount > 0) {
                extraFonts = new Font[fontCount];
                fontColors = new int[fontCount];

                for (int i = 0; i < fontCount; i++) {
                    byte fontSize = stream.readByte();
                    int size = 0;
                    int j = 0;
                    while (j < sizeCodes.length) {
                        if ((fontSize & 1 << j) != 0) {
                            size = sizeCodes[j];
                            break;
                        }
                        j++;
                    }

                    byte combinedStyle = stream.readByte();
                    int style = 0;
                    j = 0;
                    while (j < styleCodes.length) {
                        if ((combinedStyle & 1 << j) != 0) {
                            style |= styleCodes[j];
                        }
                        j++;
                    }

                    byte fontFace = stream.readByte();
                    int face = 0;
                    j = 0;
                    while (j < faceCodes.length) {
                        if ((fontFace & 1 << j) != 0) {
                            face = faceCodes[j];
                            break;
                        }
                        j++;
                    }

                    // Input: text color
                    fontColors[i] = stream.readInt();
                    extraFonts[i] = Font.getFont(face, style, size);
                }
            }

            stream.close();
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            // Missing or malformed font data is ignored
        }
    }

    /**
     * Find glyph metrics index for a character.
     *
     * @param ch       The character to find.
     * @param fontIdx  The font id.
     * @return The index into the glyph metrics, or -1 if not found.
     */
    private static int findGlyphIndex(char ch, int fontIdx) {
        if (uppercaseFlags[fontIdx] && ch != '\u00df') {
            ch = Character.toUpperCase(ch);
        }

        String ranges = glyphRanges[fontIdx];
        int pairCount = ranges.length();
        int accumulated = 0;
        int pairIdx = 0;

        while (pairIdx < pairCount) {
            char start = ranges.charAt(pairIdx);
            char end   = ranges.charAt(pairIdx + 1);

            if (ch >= start && ch <= end) {
                return (accumulated + ch - start) * 3;
            }

            accumulated += end - start + 1;
            pairIdx += 2;
        }

        return -1;
    }

    /**
     * Returns the glyph height.
     *
     * @param fontIdx  The font id.
     * @return The glyph height in pixels.
     */
    static int heightOf(int fontIdx) {
        return fontIdx < bitmapCount
            ? glyphHeights[fontIdx]
            : extraFonts[fontIdx - bitmapCount].getHeight();
    }

    /**
     * Returns the width of a character.
     *
     * @param ch       Character.
     * @param fontIdx  Font id.
     * @return Width in pixels.
     */
    static int charWidth(char ch, int fontIdx) {
        int width;

        if (fontIdx < bitmapCount) {
            if (ch == ' ') {
                width = charWidth('.', fontIdx);
            } else {
                int index = findGlyphIndex(ch, fontIdx);
                if (index >= 0) {
                    width = glyphMetrics[fontIdx].charAt(index + 2);
                } else {
                    width = defaultFont.charWidth(ch);
                }
            }
        } else {
            width = extraFonts[fontIdx - bitmapCount].charWidth(ch);
        }

        return width;
    }

    /**
     * Returns the width of a string.
     *
     * @param text     String to measure.
     * @param fontIdx  Font id.
     * @return Width in pixels.
     */
    static int stringWidth(String text, int fontIdx) {
        int total = 0;
        int len   = text.length();
        int i = 0;
        while (i < len) {
            total += charWidth(text.charAt(i), fontIdx);
            i++;
        }
        return total;
    }

    /**
     * Returns the width of a StringBuffer string.
     *
     * @param buf      String buffer to measure.
     * @param fontIdx  Font id.
     * @return Width in pixels.
     */
    static int bufferWidth(StringBuffer buf, int fontIdx) {
        int total = 0;
        int len   = buf.length();
        int i = 0;
        while (i < len) {
            total += charWidth(buf.charAt(i), fontIdx);
            i++;
        }
        return total;
    }

    /**
     * Returns the width of the first len characters of a string.
     *
     * @param text     String to measure.
     * @param offset   Not used; measuring always starts at the first character.
     * @param len      Length of substring.
     * @param fontIdx  Font id.
     * @return Width in pixels.
     */
    static int substringWidth(String text, int offset, int len, int fontIdx) {
        int total = 0;
        int i = 0;
        while (i < len) {
            total += charWidth(text.charAt(i), fontIdx);
            i++;
        }
        return total;
    }

    /**
     * Returns the width of a StringBuffer substring.
     *
     * @param buf      String buffer to measure.
     * @param offset   Start position.
     * @param len      Length of substring.
     * @param fontIdx  Font id.
     * @return Width in pixels.
     */
    static int bufferSubstringWidth(StringBuffer buf, int offset, int len, int fontIdx) {
        int total = 0;
        int end   = offset + len;
        int i = offset;
        while (i < end) {
            total += charWidth(buf.charAt(i), fontIdx);
            i++;
        }
        return total;
    }

    /**
     * Draw a character and return its width.
     *
     * @param g           Graphics context.
     * @param ch          Character to draw.
     * @param x           Left of bounding rectangle.
     * @param y           Top of bounding rectangle.
     * @param fontIdx     Font id.
     * @param useCurrent  If true, rotated orientations map the position through
     *                    the screen orientation transform when drawing.
     * @return Width in pixels.
     */
    static int drawChar(Graphics g, char ch, int x, int y, int fontIdx, boolean useCurrent) {
        int width;

        if (fontIdx < bitmapCount) {
            int index = findGlyphIndex(ch, fontIdx);
            if (index >= 0) {
                width = glyphMetrics[fontIdx].charAt(index + 2);

                int savedClipX = g.getClipX();
                int savedClipY = g.getClipY();
                int savedClipW = g.getClipWidth();
                int savedClipH = g.getClipHeight();

                if ((ScreenRenderer.orientation & 1) != 0) {
                    g.clipRect(x, y, width, glyphHeights[fontIdx]);
                    ScreenRenderer.drawSpriteAt(g, imageIds[fontIdx],
                            x - glyphMetrics[fontIdx].charAt(index),
                            y - glyphMetrics[fontIdx].charAt(index + 1));
                } else if ((ScreenRenderer.orientation & 2) != 0) {
                    int glyphH = glyphHeights[fontIdx];
                    if (useCurrent) {
                        g.clipRect(ScreenRenderer.transformXForOrientation(x, y),
                                ScreenRenderer.transformYForOrientation(x, y) - width,
                                glyphH, width);
                        ScreenRenderer.drawSprite(g, imageIds[fontIdx],
                                x - glyphMetrics[fontIdx].charAt(index),
                                y - glyphMetrics[fontIdx].charAt(index + 1),
                                Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.clipRect(x, y - width, glyphH, width);
                        ScreenRenderer.drawSpriteAt(g, imageIds[fontIdx],
                                x - glyphMetrics[fontIdx].charAt(index + 1),
                                y + glyphMetrics[fontIdx].charAt(index));
                    }
                } else if ((ScreenRenderer.orientation & 4) != 0) {
                    int glyphH = glyphHeights[fontIdx];
                    if (useCurrent) {
                        g.clipRect(ScreenRenderer.transformXForOrientation(x, y) - glyphH,
                                ScreenRenderer.transformYForOrientation(x, y),
                                glyphH, width);
                        ScreenRenderer.drawSprite(g, imageIds[fontIdx],
                                x - glyphMetrics[fontIdx].charAt(index),
                                y - glyphMetrics[fontIdx].charAt(index + 1),
                                Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.clipRect(x - glyphH, y, glyphH, width);
                        ScreenRenderer.drawSpriteAt(g, imageIds[fontIdx],
                                x + glyphMetrics[fontIdx].charAt(index + 1),
                                y - glyphMetrics[fontIdx].charAt(index));
                    }
                }

                g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
            } else if (ch == ' ') {
                width = charWidth(' ', fontIdx);
            } else {
                g.setFont(defaultFont);
                g.drawChar(ch, x, y, Graphics.TOP | Graphics.LEFT);
                width = defaultFont.charWidth(ch);
            }
        } else {
            int extraIdx = fontIdx - bitmapCount;
            Font f = extraFonts[extraIdx];
            g.setFont(f);
            if (fontColors[extraIdx] >= 0) {
                g.setColor(fontColors[extraIdx]);
            }
            g.drawChar(ch, x, y, Graphics.TOP | Graphics.LEFT);
            width = f.charWidth(ch);
        }

        return width;
    }

    /**
     * Draw the first len characters of a string and return their width.
     *
     * @param g           Graphics context.
     * @param text        String to draw.
     * @param offset      Not used; drawing always starts at the first character.
     * @param len         Number of characters to draw.
     * @param x           Left of bounding rectangle.
     * @param y           Top of bounding rectangle.
     * @param fontIdx     Font id.
     * @param useCurrent  Not used; characters are always drawn with the transformed path.
     * @return Width in pixels.
     */
    static int drawString(Graphics g, String text, int offset, int len,
            int x, int y, int fontIdx, boolean useCurrent) {
        int total = 0;
        int i = 0;
        while (i < len) {
            total += drawChar(g, text.charAt(i), x + total, y, fontIdx, true);
            i++;
        }
        return total;
    }

    /**
     * Draw a StringBuffer string and return its width.
     *
     * @param g            Graphics context.
     * @param buf          String to draw.
     * @param offset       Start position.
     * @param len          Length of substring to draw.
     * @param x            Left of bounding rectangle.
     * @param y            Top of bounding rectangle.
     * @param fontIdx      Font id.
     * @param useCurrent   If true, characters advance along x and are transformed
     *                     when drawn; otherwise they advance along the axis of the
     *                     current screen orientation.
     * @return Width in pixels.
     */
    static int drawBuffer(Graphics g, StringBuffer buf, int offset, int len,
            int x, int y, int fontIdx, boolean useCurrent) {
        int total = 0;

        if (useCurrent) {
            int end = offset + len;
            int i = offset;
            while (i < end) {
                total += drawChar(g, buf.charAt(i), x + total, y, fontIdx, useCurrent);
                i++;
            }
        } else if ((ScreenRenderer.orientation & 1) != 0) {
            int end = offset + len;
            int i = offset;
            while (i < end) {
                total += drawChar(g, buf.charAt(i), x + total, y, fontIdx, useCurrent);
                i++;
            }
        } else if ((ScreenRenderer.orientation & 2) != 0) {
            int end = offset + len;
            int i = offset;
            while (i < end) {
                total += drawChar(g, buf.charAt(i), x, y - total, fontIdx, useCurrent);
                i++;
            }
        } else if ((ScreenRenderer.orientation & 4) != 0) {
            int end = offset + len;
            int i = offset;
            while (i < end) {
                total += drawChar(g, buf.charAt(i), x, y + total, fontIdx, useCurrent);
                i++;
            }
        }

        return total;
    }
}
