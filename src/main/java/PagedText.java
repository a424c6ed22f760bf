import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class PagedText implements ConstantsHolder
{
	static String[] strings;
	static StringBuffer scratchBuffer;
	private static StringBuffer wrapBuffer;
	private static StringBuffer numberBuffer;
	static int[] formatArgs;
	static int segmentCount;
	private static int lineCount;
	private static int scrollOffset;
	static int linesPerPage;
	private static int pageCount;
	private static int currentPage;
	static int maxWidth;
	private static int maxLineWidth;
	static int height;
	private static int fontId;
	private static int lineHeight;
	private static int[] segmentData;
	private static int[] segmentFlags;
	private static boolean scrollable;
	private static int textWidth;
	private static int spacing;
	public static int currentMode;
	private static int pauseTicks;
	private static int pauseCount;
	private static StringBuffer pendingText;
	private static int resultCount;
	private static int[] slotX;
	private static int[] slotY;
	private static int[] slotState;

	static {
		PagedText.strings = new String[254];
		PagedText.scratchBuffer = new StringBuffer(2800);
		PagedText.wrapBuffer = new StringBuffer(2800);
		PagedText.numberBuffer = new StringBuffer(64);
		PagedText.formatArgs = new int[16];
		PagedText.segmentData = new int[256];
		PagedText.segmentFlags = new int[256];
		PagedText.currentMode = -1;
		PagedText.pauseTicks = 0;
		PagedText.pauseCount = 0;
		PagedText.pendingText = new StringBuffer(500);
		PagedText.slotX = new int[5];
		PagedText.slotY = new int[5];
		PagedText.slotState = new int[5];
	}

	static void refresh() {
        BitmapFont.load();
    }

    static void loadTheme(final int currentMode) {
        PagedText.currentMode = currentMode;
		int language = currentMode;

        if (language == -1) {
            language = 0;
        }
        if (PagedText.strings[0] == null) {
            readStrings("/t", 0, 10);
        }
        readStrings(new StringBuffer().append("/t-").append(PagedText.strings["\u0005\u0006\u0007\b\t".charAt(language)]).toString(), 10, 244);
    }

    private static void readStrings(final String name, final int first, final int count) {
        try {
            final DataInputStream dataInputStream = new DataInputStream(name.getClass().getResourceAsStream(name));
            for (int i = 0; i < count; ++i) {
                PagedText.strings[first + i] = dataInputStream.readUTF();
            }
            dataInputStream.close();
        }
        catch (Exception ex) {}
    }

	static int wrapTextFit(final StringBuffer text, int start, int length, final int maxWidth, final int height, final int fontId, final boolean scrollable, final int spacing, final boolean fit) {
		PagedText.wrapBuffer.setLength(0);
		PagedText.wrapBuffer.append(text);
		PagedText.resultCount = 0;
		PagedText.wrapBuffer.ensureCapacity(2800);
		// a leading '@' names an extra character that also ends a line
		char extraBreak = '\0';
		if (PagedText.wrapBuffer.charAt(0) == '@') {
			extraBreak = PagedText.wrapBuffer.charAt(1);
			start += 2;
			length -= 2;
		}
		PagedText.maxWidth = maxWidth;
		PagedText.height = height;
		PagedText.fontId = fontId;
		PagedText.lineHeight = BitmapFont.heightOf(fontId);
		PagedText.spacing = spacing;
		PagedText.segmentCount = 0;
		PagedText.scrollOffset = 0;
		PagedText.linesPerPage = (PagedText.height + PagedText.spacing) / (PagedText.lineHeight + PagedText.spacing);
		PagedText.height = PagedText.linesPerPage * (PagedText.lineHeight + PagedText.spacing) + (0 - PagedText.spacing);
		PagedText.textWidth = PagedText.maxWidth;
		PagedText.maxLineWidth = 0;
		PagedText.scrollable = scrollable;
		if (PagedText.scrollable) {
			PagedText.textWidth -= 7;
		}
		int lineWidth = 0;
		int charWidth = 0;
		int wordStart = start;
		int wordWidth = 0;
		int lineStart = start;
		int wordEnd = start;
		int lastSpace = start;
		final int end = start + length;
		for (int i = start; i < end; ++i) {
			final char c = PagedText.wrapBuffer.charAt(i);
			if (!isNewline(c) && c != extraBreak && !isCaret(c)) {
				charWidth = BitmapFont.charWidth(c, fontId);
				final int newWidth = lineWidth + charWidth;
				if (isSpace(c)) {
					if (lastSpace < i - 1) {
						wordEnd = i;
					}
					wordStart = i + 1;
					wordWidth = 0;
					lastSpace = i;
					lineWidth = newWidth;
				}
				else if (newWidth > PagedText.textWidth) {
					if (wordStart > lineStart) {
						markSegment(c, PagedText.segmentCount++);
						PagedText.segmentData[PagedText.segmentCount - 1] = (lineStart << 16) | (wordEnd - lineStart);
						lineStart = wordStart;
						lineWidth = wordWidth + charWidth;
						if (newWidth - wordWidth - charWidth > PagedText.maxLineWidth) {
							PagedText.maxLineWidth = newWidth - wordWidth - charWidth;
						}
					}
					else {
						markSegment(c, PagedText.segmentCount++);
						PagedText.segmentData[PagedText.segmentCount - 1] = (lineStart << 16) | (i - lineStart);
						lineStart = i;
						lineWidth = charWidth;
						wordStart = i;
						wordWidth = charWidth;
						if (newWidth - charWidth > PagedText.maxLineWidth) {
							PagedText.maxLineWidth = newWidth - charWidth;
						}
					}
				}
				else {
					lineWidth = newWidth;
					wordWidth += charWidth;
				}
			}
			else {
				markSegment(c, PagedText.segmentCount++);
				PagedText.segmentData[PagedText.segmentCount - 1] = (lineStart << 16) | (i - lineStart);
				lineStart = i + 1;
				if (lineWidth > PagedText.maxLineWidth) {
					PagedText.maxLineWidth = lineWidth;
				}
				lineWidth = 0;
				wordStart = i + 1;
				wordWidth = 0;
			}
		}
		if (lineWidth > 0) {
			PagedText.segmentFlags[PagedText.segmentCount] = -1;
			PagedText.segmentData[PagedText.segmentCount++] = (lineStart << 16) | (end - lineStart);
			if (0 == PagedText.maxLineWidth || lineWidth > PagedText.maxLineWidth) {
				PagedText.maxLineWidth = lineWidth;
			}
		}
		if (fit) {
			if (PagedText.scrollable) {
				PagedText.maxWidth = PagedText.maxLineWidth + 7;
				PagedText.textWidth = PagedText.maxLineWidth;
			}
			else {
				PagedText.textWidth = PagedText.maxLineWidth;
				PagedText.maxWidth = PagedText.textWidth;
			}
		}
		PagedText.lineCount = 0;
		for (int i = 0; i < PagedText.segmentCount; ++i) {
			if (PagedText.segmentFlags[i] == -1) {
				++PagedText.lineCount;
			}
		}
		if (PagedText.lineCount < PagedText.linesPerPage) {
			PagedText.linesPerPage = PagedText.lineCount;
			if (fit) {
				PagedText.height = PagedText.linesPerPage * (PagedText.lineHeight + PagedText.spacing) + (0 - PagedText.spacing);
			}
		}
		return PagedText.linesPerPage;
	}

    static void layoutText(final StringBuffer text, final int y, final int maxWidth, final int height, final int fontId, final int spacing) {
        int start = 0;
        int charCount = text.length();
		PagedText.wrapBuffer.setLength(0);
        PagedText.wrapBuffer.append(text);
        PagedText.wrapBuffer.ensureCapacity(2800);
        char extraBreak = '\0';
        if (PagedText.wrapBuffer.charAt(0) == '@') {
            extraBreak = PagedText.wrapBuffer.charAt(1);
            start += 2;
            charCount -= 2;
        }
        PagedText.maxWidth = maxWidth;
		// keep the text area inside the screen
		if (y + height > ScreenRenderer.screenHeight) {
			PagedText.height = ScreenRenderer.screenHeight - y;
		}
		else {
			PagedText.height = height;
		}
		PagedText.fontId = fontId;
		PagedText.lineHeight = BitmapFont.heightOf(fontId);
		PagedText.spacing = spacing;
		PagedText.segmentCount = 0;
		PagedText.scrollOffset = 0;
		PagedText.linesPerPage = (PagedText.height + PagedText.spacing) / (PagedText.lineHeight + PagedText.spacing);
		PagedText.height = PagedText.linesPerPage * (PagedText.lineHeight + PagedText.spacing) + (0 - PagedText.spacing);
        PagedText.textWidth = PagedText.maxWidth;
		PagedText.maxLineWidth = 0;
		int lineWidth = 0;
		int charWidth = 0;
		int wordStart = start;
		int wordWidth = 0;
		int lineStart = start;
		int wordEnd = start;
		int lastSpace = start;
		final int end = start + charCount;
		for (int i = start; i < end; ++i) {
			final char c = PagedText.wrapBuffer.charAt(i);
			if (!isNewline(c) && c != extraBreak && !isCaret(c)) {
				charWidth = BitmapFont.charWidth(c, fontId);
				final int newWidth = lineWidth + charWidth;
				if (isSpace(c)) {
					if (lastSpace < i - 1) {
						wordEnd = i;
					}
					wordStart = i + 1;
					wordWidth = 0;
					lastSpace = i;
					lineWidth = newWidth;
				}
				else if (newWidth > PagedText.textWidth) {
					if (wordStart > lineStart) {
						markSegment(c, PagedText.segmentCount++);
						PagedText.segmentData[PagedText.segmentCount - 1] = (lineStart << 16) | (wordEnd - lineStart);
						lineStart = wordStart;
						lineWidth = wordWidth + charWidth;
						if (newWidth - wordWidth - charWidth > PagedText.maxLineWidth) {
							PagedText.maxLineWidth = newWidth - wordWidth - charWidth;
						}
					}
					else {
						markSegment(c, PagedText.segmentCount++);
						PagedText.segmentData[PagedText.segmentCount - 1] = (lineStart << 16) | (i - lineStart);
						lineStart = i;
						lineWidth = charWidth;
						wordStart = i;
						wordWidth = charWidth;
						if (newWidth - charWidth > PagedText.maxLineWidth) {
							PagedText.maxLineWidth = newWidth - charWidth;
						}
					}
				}
				else {
					lineWidth = newWidth;
					wordWidth += charWidth;
				}
			}
			else {
				markSegment(c, PagedText.segmentCount++);
				PagedText.segmentData[PagedText.segmentCount - 1] = (lineStart << 16) | (i - lineStart);
				lineStart = i + 1;
				if (lineWidth > PagedText.maxLineWidth) {
					PagedText.maxLineWidth = lineWidth;
				}
				lineWidth = 0;
				wordStart = i + 1;
				wordWidth = 0;
			}
		}
		if (lineWidth > 0) {
			PagedText.segmentFlags[PagedText.segmentCount] = -1;
			PagedText.segmentData[PagedText.segmentCount++] = (lineStart << 16) | (end - lineStart);
			if (0 == PagedText.maxLineWidth || lineWidth > PagedText.maxLineWidth) {
				PagedText.maxLineWidth = lineWidth;
			}
		}
		PagedText.lineCount = 0;
		for (int i = 0; i < PagedText.segmentCount; ++i) {
			if (PagedText.segmentFlags[i] == -1) {
				++PagedText.lineCount;
			}
		}
		if (PagedText.lineCount < PagedText.linesPerPage) {
			PagedText.linesPerPage = PagedText.lineCount;
		}
		if (PagedText.segmentCount % PagedText.linesPerPage == 0) {
			PagedText.pageCount = PagedText.segmentCount / PagedText.linesPerPage;
		}
		else {
			PagedText.pageCount = PagedText.segmentCount / PagedText.linesPerPage + 1;
		}
		PagedText.currentPage = 0;
	}

	private static boolean isSpace(final char c) {
		if (c != ' ' && c != '\t') {
			return false;
		}
		return true;
	}

	private static boolean isNewline(final char c) {
		if (c == '\n') {
			return true;
		}
		return false;
	}

	private static boolean isCaret(final char c) {
		if (c == '^') {
			return true;
		}
		return false;
	}

	private static void markSegment(final char c, final int segment) {
		PagedText.segmentFlags[segment] = -1;
		if (isCaret(c) && c == '^') {
			PagedText.segmentFlags[segment] = 3;
		}
	}

	static void paintLines(final Graphics graphics, final int x, final int y, final int n2) {
		if (PagedText.segmentCount > 0) {
			int lineY = y;
			int align = 2;
			int segment = PagedText.scrollOffset;
			int line = 0;
			while (line < PagedText.linesPerPage) {
				int segmentX = x;
				if (align == 2) {
					segmentX = x + PagedText.textWidth / 2;
				}
				else if (align == 3) {
					segmentX = x + PagedText.textWidth;
				}
				if (PagedText.scrollable && PagedText.segmentCount <= PagedText.linesPerPage) {
					segmentX += 3;
				}
				final int segmentStart = PagedText.segmentData[segment] >> 16 & 0xFFFF;
				final int segmentLength = PagedText.segmentData[segment] & 0xFFFF;
				if (segmentLength > 0) {
					drawSegment(graphics, PagedText.wrapBuffer, segmentStart, segmentLength, segmentX, lineY, PagedText.fontId, align);
				}
				if (PagedText.segmentFlags[segment] == -1) {
					lineY += PagedText.lineHeight + PagedText.spacing;
					++line;
					align = 2;
				}
				else if (PagedText.segmentFlags[segment] == 3) {
					align = 3;
				}
				++segment;
			}
			if (PagedText.scrollable && PagedText.segmentCount > PagedText.linesPerPage) {
				ScrollBar.draw(graphics, x + PagedText.textWidth, y, PagedText.height);
			}
		}
	}

	static int thumbSize(final int trackHeight) {
		return Math.min(PagedText.linesPerPage * trackHeight / PagedText.segmentCount, PagedText.height);
	}

	static int scrollOffsetFor(final int trackHeight) {
		final int thumbSize = thumbSize(trackHeight);
		return PagedText.scrollOffset * (trackHeight - thumbSize) / (PagedText.segmentCount - PagedText.linesPerPage);
	}

    static void paintPage(final Graphics graphics, final int x, final int y, final int n2) {
        ScreenRenderer.setClipRegion(graphics, 0, 0, ScreenRenderer.screenWidth, ScreenRenderer.screenHeight);
        if (PagedText.segmentCount > 0) {
            int lineY = y;
            int align = 2;
            int segment = PagedText.scrollOffset;
            for (int line = 0; line < PagedText.linesPerPage && segment < PagedText.segmentCount; ++segment) {
                int segmentX = x;
                if (align == 2) {
                    segmentX = x + PagedText.textWidth / 2;
                }
                else if (align == 3) {
                    segmentX = x + PagedText.textWidth;
                }
                final int segmentStart = PagedText.segmentData[segment] >> 16 & 0xFFFF;
                final int segmentLength = PagedText.segmentData[segment] & 0xFFFF;
                if (segmentLength > 0) {
                    drawSegment(graphics, PagedText.wrapBuffer, segmentStart, segmentLength, segmentX, lineY, PagedText.fontId, align);
                }
                if (PagedText.segmentFlags[segment] == -1) {
                    lineY += PagedText.lineHeight + PagedText.spacing;
                    ++line;
                    align = 2;
                }
                else if (PagedText.segmentFlags[segment] == 3) {
                    align = 3;
                }
            }
            if (PagedText.pageCount > 1) {
                // page indicator built from the current page and the page count
                PagedText.formatArgs[0] = 1 + PagedText.currentPage;
                PagedText.formatArgs[1] = PagedText.pageCount;
                ScreenRenderer.setClipRegion(graphics, 0, 0, ScreenRenderer.screenWidth, ScreenRenderer.screenHeight);
                final int indicatorY = ScreenRenderer.screenHeight - 2 * BitmapFont.heightOf(PagedText.fontId);
                PagedText.scratchBuffer.setLength(0);
                PagedText.scratchBuffer.append(PagedText.strings[16]);
                insertArgs(PagedText.scratchBuffer, 2, true);
                drawSegment(graphics, PagedText.scratchBuffer, 0, PagedText.scratchBuffer.length(), ScreenRenderer.halfWidth, indicatorY, PagedText.fontId, align);
            }
        }
    }

	static void turnPage(final int pages) {
		if (pages < 0 && PagedText.currentPage > 0) {
			PagedText.scrollOffset = Math.max(0, PagedText.scrollOffset + pages * PagedText.linesPerPage);
			PagedText.currentPage = Math.max(0, PagedText.scrollOffset / PagedText.linesPerPage);
		}
		else if (pages > 0 && PagedText.currentPage < PagedText.pageCount - 1) {
			final int scrollOffset = Math.min(PagedText.scrollOffset + PagedText.linesPerPage, PagedText.scrollOffset + pages * PagedText.linesPerPage);
			PagedText.scrollOffset = scrollOffset;
			PagedText.currentPage = Math.min(scrollOffset / PagedText.linesPerPage, PagedText.pageCount - 1);
		}
	}

	static void paintCounter(final Graphics graphics, final int value, final int x, final int y) {
		PagedText.numberBuffer.setLength(0);
		PagedText.numberBuffer.append(value);
		PagedText.numberBuffer.length();
		PagedText.numberBuffer.ensureCapacity(64);
		drawSegment(graphics, PagedText.numberBuffer, 0, PagedText.numberBuffer.length(), x, y, 2, 2);
	}

	static void drawTableString(final Graphics graphics, final int index, final int x, final int y, final int fontId, final int n5) {
		final String s = PagedText.strings[index];
		final int length = s.length();
		BitmapFont.drawString(graphics, s, 0, length, x - BitmapFont.substringWidth(s, 0, length, fontId) / 2, y, fontId, true);
	}

	static void drawSegment(final Graphics graphics, final StringBuffer sb, final int offset, final int length, final int x, final int y, final int fontId, final int align) {
		drawAligned(graphics, sb, offset, length, x, y, fontId, align, true);
	}

    static void drawAligned(final Graphics graphics, final StringBuffer sb, final int offset, final int length, final int x, final int y, final int fontId, final int align, final boolean useCurrent) {
        int drawX = x;
        int drawY = y;
        if (useCurrent) {
            if (align == 2) {
                drawX = x - BitmapFont.bufferSubstringWidth(sb, offset, length, fontId) / 2;
            }
            else if (align == 3) {
                drawX = x - BitmapFont.bufferSubstringWidth(sb, offset, length, fontId);
            }
        }
        else if (align == 2) {
            if ((ScreenRenderer.orientation & 0x2) != 0x0) {
                drawY = y + BitmapFont.bufferSubstringWidth(sb, offset, length, fontId) / 2;
            }
            else if ((ScreenRenderer.orientation & 0x4) != 0x0) {
                drawY = y - BitmapFont.bufferSubstringWidth(sb, offset, length, fontId) / 2;
            }
            else {
                drawX = x - BitmapFont.bufferSubstringWidth(sb, offset, length, fontId) / 2;
            }
        }
        else if (align == 3) {
            if ((ScreenRenderer.orientation & 0x2) != 0x0) {
                drawY = y + BitmapFont.bufferSubstringWidth(sb, offset, length, fontId);
            }
            else if ((ScreenRenderer.orientation & 0x4) != 0x0) {
                drawY = y - BitmapFont.bufferSubstringWidth(sb, offset, length, fontId);
            }
            else {
                drawX = x - BitmapFont.bufferSubstringWidth(sb, offset, length, fontId);
            }
        }
        BitmapFont.drawBuffer(graphics, sb, offset, length, drawX, drawY, fontId, useCurrent);
    }

	static void tickPause() {
		if (PagedText.pendingText.length() > 0 && PagedText.pauseTicks < 0) {
			if (--PagedText.pauseCount == 0) {
				PagedText.pauseTicks = 0;
				PagedText.pauseCount = 0;
				PagedText.pendingText.setLength(0);
				return;
			}
			PagedText.pauseTicks = 0;
		}
	}

	static StringBuffer loadFormatted(final int index) {
		PagedText.scratchBuffer.setLength(0);
		PagedText.scratchBuffer.append(PagedText.strings[index]);
		return insertArgs(PagedText.scratchBuffer, 1, false);
	}

	static StringBuffer insertArgs(final StringBuffer sb, final int count, final boolean grouped) {
		if (count > 0) {
			int argIndex = 0;
			for (int i = 0; i < sb.length() && argIndex != count; ++i) {
				if (sb.charAt(i) == '%' && sb.charAt(i + 1) == 'd') {
					sb.delete(i, i + 2);
					if (grouped) {
						final int value = PagedText.formatArgs[argIndex++];
						PagedText.numberBuffer.setLength(0);
						PagedText.numberBuffer.append(value);
						final int digits = PagedText.numberBuffer.length();
						if (digits >= 4) {
							// put the separator string between groups of three digits
							for (int j = digits - 3; j > 0; j -= 3) {
								PagedText.numberBuffer.insert(j, PagedText.strings[12]);
							}
						}
						PagedText.numberBuffer.ensureCapacity(64);
						sb.insert(i, PagedText.numberBuffer);
					}
					else {
						sb.insert(i, PagedText.formatArgs[argIndex++]);
					}
				}
			}
		}
		return sb;
	}

    static void scrollBy(final int lines) {
        if (lines < 0) {
            PagedText.scrollOffset = Math.max(0, PagedText.scrollOffset + lines);
            return;
        }
        PagedText.scrollOffset = Math.min(PagedText.lineCount - PagedText.linesPerPage, PagedText.scrollOffset + lines);
    }
}
