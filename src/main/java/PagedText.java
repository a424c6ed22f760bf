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
		int n = currentMode;

        if (n == -1) {
            n = 0;
        }
        if (PagedText.strings[0] == null) {
            readStrings("/t", 0, 10);
        }
        readStrings(new StringBuffer().append("/t-").append(PagedText.strings["\u0005\u0006\u0007\b\t".charAt(n)]).toString(), 10, 244);
    }

    private static void readStrings(final String s, final int n, final int n2) {
        try {
            final DataInputStream dataInputStream = new DataInputStream(s.getClass().getResourceAsStream(s));
            for (int i = 0; i < n2; ++i) {
                PagedText.strings[n + i] = dataInputStream.readUTF();
            }
            dataInputStream.close();
        }
        catch (Exception ex) {}
    }

	static int wrapTextFit(final StringBuffer charSequence, int n, int length, final int n2, final int n3, final int fontId, final boolean scrollable, final int spacing, final boolean b) {
		PagedText.wrapBuffer.setLength(0);
		PagedText.wrapBuffer.append(charSequence);
		PagedText.resultCount = 0;
		PagedText.wrapBuffer.ensureCapacity(2800);
		// a leading '@' names an extra character that also ends a line
		char char1 = '\0';
		if (PagedText.wrapBuffer.charAt(0) == '@') {
			char1 = PagedText.wrapBuffer.charAt(1);
			n += 2;
			length -= 2;
		}
		PagedText.maxWidth = n2;
		PagedText.height = n3;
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
		int maxLineWidth = 0;
		int n4 = 0;
		int n5 = n;
		int n6 = 0;
		int n7 = n;
		int n8 = n;
		int n9 = n;
		final int n10 = n + length;
		for (int i = n; i < n10; ++i) {
			final char char2 = PagedText.wrapBuffer.charAt(i);
			if (!isNewline(char2) && char2 != char1 && !isCaret(char2)) {
				n4 = BitmapFont.charWidth(char2, fontId);
				final int n11 = maxLineWidth + n4;
				if (isSpace(char2)) {
					if (n9 < i - 1) {
						n8 = i;
					}
					n5 = i + 1;
					n6 = 0;
					n9 = i;
					maxLineWidth = n11;
				}
				else if (n11 > PagedText.textWidth) {
					if (n5 > n7) {
						markSegment(char2, PagedText.segmentCount++);
						PagedText.segmentData[PagedText.segmentCount - 1] = (n7 << 16) | (n8 - n7);
						n7 = n5;
						maxLineWidth = n6 + n4;
						if (n11 - n6 - n4 > PagedText.maxLineWidth) {
							PagedText.maxLineWidth = n11 - n6 - n4;
						}
					}
					else {
						markSegment(char2, PagedText.segmentCount++);
						PagedText.segmentData[PagedText.segmentCount - 1] = (n7 << 16) | (i - n7);
						n7 = i;
						maxLineWidth = n4;
						n5 = i;
						n6 = n4;
						if (n11 - n4 > PagedText.maxLineWidth) {
							PagedText.maxLineWidth = n11 - n4;
						}
					}
				}
				else {
					maxLineWidth = n11;
					n6 += n4;
				}
			}
			else {
				markSegment(char2, PagedText.segmentCount++);
				PagedText.segmentData[PagedText.segmentCount - 1] = (n7 << 16) | (i - n7);
				n7 = i + 1;
				if (maxLineWidth > PagedText.maxLineWidth) {
					PagedText.maxLineWidth = maxLineWidth;
				}
				maxLineWidth = 0;
				n5 = i + 1;
				n6 = 0;
			}
		}
		if (maxLineWidth > 0) {
			PagedText.segmentFlags[PagedText.segmentCount] = -1;
			PagedText.segmentData[PagedText.segmentCount++] = (n7 << 16) | (n10 - n7);
			if (0 == PagedText.maxLineWidth || maxLineWidth > PagedText.maxLineWidth) {
				PagedText.maxLineWidth = maxLineWidth;
			}
		}
		if (b) {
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
			if (b) {
				PagedText.height = PagedText.linesPerPage * (PagedText.lineHeight + PagedText.spacing) + (0 - PagedText.spacing);
			}
		}
		return PagedText.linesPerPage;
	}

    static void layoutText(final StringBuffer charSequence, final int y, final int maxWidth, final int n, final int fontId, final int spacing) {
        int start = 0;
        int charCount = charSequence.length();
		PagedText.wrapBuffer.setLength(0);
        PagedText.wrapBuffer.append(charSequence);
        PagedText.wrapBuffer.ensureCapacity(2800);
        char char1 = '\0';
        if (PagedText.wrapBuffer.charAt(0) == '@') {
            char1 = PagedText.wrapBuffer.charAt(1);
            start += 2;
            charCount -= 2;
        }
        PagedText.maxWidth = maxWidth;
		// keep the text area inside the screen
		if (y + n > ScreenRenderer.screenHeight) {
			PagedText.height = ScreenRenderer.screenHeight - y;
		}
		else {
			PagedText.height = n;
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
		int maxLineWidth = 0;
		int n4 = 0;
		int n5 = start;
		int n6 = 0;
		int n7 = start;
		int n8 = start;
		int n9 = start;
		final int n10 = start + charCount;
		for (int i = start; i < n10; ++i) {
			final char char2 = PagedText.wrapBuffer.charAt(i);
			if (!isNewline(char2) && char2 != char1 && !isCaret(char2)) {
				n4 = BitmapFont.charWidth(char2, fontId);
				final int n11 = maxLineWidth + n4;
				if (isSpace(char2)) {
					if (n9 < i - 1) {
						n8 = i;
					}
					n5 = i + 1;
					n6 = 0;
					n9 = i;
					maxLineWidth = n11;
				}
				else if (n11 > PagedText.textWidth) {
					if (n5 > n7) {
						markSegment(char2, PagedText.segmentCount++);
						PagedText.segmentData[PagedText.segmentCount - 1] = (n7 << 16) | (n8 - n7);
						n7 = n5;
						maxLineWidth = n6 + n4;
						if (n11 - n6 - n4 > PagedText.maxLineWidth) {
							PagedText.maxLineWidth = n11 - n6 - n4;
						}
					}
					else {
						markSegment(char2, PagedText.segmentCount++);
						PagedText.segmentData[PagedText.segmentCount - 1] = (n7 << 16) | (i - n7);
						n7 = i;
						maxLineWidth = n4;
						n5 = i;
						n6 = n4;
						if (n11 - n4 > PagedText.maxLineWidth) {
							PagedText.maxLineWidth = n11 - n4;
						}
					}
				}
				else {
					maxLineWidth = n11;
					n6 += n4;
				}
			}
			else {
				markSegment(char2, PagedText.segmentCount++);
				PagedText.segmentData[PagedText.segmentCount - 1] = (n7 << 16) | (i - n7);
				n7 = i + 1;
				if (maxLineWidth > PagedText.maxLineWidth) {
					PagedText.maxLineWidth = maxLineWidth;
				}
				maxLineWidth = 0;
				n5 = i + 1;
				n6 = 0;
			}
		}
		if (maxLineWidth > 0) {
			PagedText.segmentFlags[PagedText.segmentCount] = -1;
			PagedText.segmentData[PagedText.segmentCount++] = (n7 << 16) | (n10 - n7);
			if (0 == PagedText.maxLineWidth || maxLineWidth > PagedText.maxLineWidth) {
				PagedText.maxLineWidth = maxLineWidth;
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

	private static void markSegment(final char c, final int n) {
		PagedText.segmentFlags[n] = -1;
		if (isCaret(c) && c == '^') {
			PagedText.segmentFlags[n] = 3;
		}
	}

	static void paintLines(final Graphics graphics, final int n, final int i, final int n2) {
		if (PagedText.segmentCount > 0) {
			int n3 = i;
			int n4 = 2;
			int j = PagedText.scrollOffset;
			int n5 = 0;
			while (n5 < PagedText.linesPerPage) {
				int n6 = n;
				if (n4 == 2) {
					n6 = n + PagedText.textWidth / 2;
				}
				else if (n4 == 3) {
					n6 = n + PagedText.textWidth;
				}
				if (PagedText.scrollable && PagedText.segmentCount <= PagedText.linesPerPage) {
					n6 += 3;
				}
				final int n7 = PagedText.segmentData[j] >> 16 & 0xFFFF;
				final int n8 = PagedText.segmentData[j] & 0xFFFF;
				if (n8 > 0) {
					drawSegment(graphics, PagedText.wrapBuffer, n7, n8, n6, n3, PagedText.fontId, n4);
				}
				if (PagedText.segmentFlags[j] == -1) {
					n3 += PagedText.lineHeight + PagedText.spacing;
					++n5;
					n4 = 2;
				}
				else if (PagedText.segmentFlags[j] == 3) {
					n4 = 3;
				}
				++j;
			}
			if (PagedText.scrollable && PagedText.segmentCount > PagedText.linesPerPage) {
				ScrollBar.draw(graphics, n + PagedText.textWidth, i, PagedText.height);
			}
		}
	}

	static int scaledOffset(final int n) {
		return Math.min(PagedText.linesPerPage * n / PagedText.segmentCount, PagedText.height);
	}

	static int scrollOffsetFor(final int n) {
		final int scaledOffset = scaledOffset(n);
		return PagedText.scrollOffset * (n - scaledOffset) / (PagedText.segmentCount - PagedText.linesPerPage);
	}

    static void paintPage(final Graphics graphics, final int n, final int i, final int n2) {
        ScreenRenderer.setClipRegion(graphics, 0, 0, ScreenRenderer.screenWidth, ScreenRenderer.screenHeight);
        if (PagedText.segmentCount > 0) {
            int n3 = i;
            int n4 = 2;
            int j = PagedText.scrollOffset;
            for (int n8 = 0; n8 < PagedText.linesPerPage && j < PagedText.segmentCount; ++j) {
                int n5 = n;
                if (n4 == 2) {
                    n5 = n + PagedText.textWidth / 2;
                }
                else if (n4 == 3) {
                    n5 = n + PagedText.textWidth;
                }
                final int n6 = PagedText.segmentData[j] >> 16 & 0xFFFF;
                final int n7 = PagedText.segmentData[j] & 0xFFFF;
                if (n7 > 0) {
                    drawSegment(graphics, PagedText.wrapBuffer, n6, n7, n5, n3, PagedText.fontId, n4);
                }
                if (PagedText.segmentFlags[j] == -1) {
                    n3 += PagedText.lineHeight + PagedText.spacing;
                    ++n8;
                    n4 = 2;
                }
                else if (PagedText.segmentFlags[j] == 3) {
                    n4 = 3;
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
                drawSegment(graphics, PagedText.scratchBuffer, 0, PagedText.scratchBuffer.length(), ScreenRenderer.halfWidth, indicatorY, PagedText.fontId, n4);
            }
        }
    }

	static void turnPage(final int n) {
		if (n < 0 && PagedText.currentPage > 0) {
			PagedText.scrollOffset = Math.max(0, PagedText.scrollOffset + n * PagedText.linesPerPage);
			PagedText.currentPage = Math.max(0, PagedText.scrollOffset / PagedText.linesPerPage);
		}
		else if (n > 0 && PagedText.currentPage < PagedText.pageCount - 1) {
			final int scrollOffset = Math.min(PagedText.scrollOffset + PagedText.linesPerPage, PagedText.scrollOffset + n * PagedText.linesPerPage);
			PagedText.scrollOffset = scrollOffset;
			PagedText.currentPage = Math.min(scrollOffset / PagedText.linesPerPage, PagedText.pageCount - 1);
		}
	}

	static void paintCounter(final Graphics graphics, final int n, final int n2, final int n3) {
		PagedText.numberBuffer.setLength(0);
		PagedText.numberBuffer.append(n);
		PagedText.numberBuffer.length();
		PagedText.numberBuffer.ensureCapacity(64);
		drawSegment(graphics, PagedText.numberBuffer, 0, PagedText.numberBuffer.length(), n2, n3, 2, 2);
	}

	static void drawTableString(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5) {
		final String s = PagedText.strings[n];
		final int length = s.length();
		BitmapFont.drawString(graphics, s, 0, length, n2 - BitmapFont.substringWidth(s, 0, length, n4) / 2, n3, n4, true);
	}

	static void drawSegment(final Graphics graphics, final StringBuffer sb, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
		drawAligned(graphics, sb, n, n2, n3, n4, n5, n6, true);
	}

    static void drawAligned(final Graphics graphics, final StringBuffer sb, final int i, final int j, final int n, final int n2, final int k, final int l, final boolean flag) {
        int n3 = n;
        int n4 = n2;
        if (flag) {
            if (l == 2) {
                n3 = n - BitmapFont.bufferSubstringWidth(sb, i, j, k) / 2;
            }
            else if (l == 3) {
                n3 = n - BitmapFont.bufferSubstringWidth(sb, i, j, k);
            }
        }
        else if (l == 2) {
            if ((ScreenRenderer.orientation & 0x2) != 0x0) {
                n4 = n2 + BitmapFont.bufferSubstringWidth(sb, i, j, k) / 2;
            }
            else if ((ScreenRenderer.orientation & 0x4) != 0x0) {
                n4 = n2 - BitmapFont.bufferSubstringWidth(sb, i, j, k) / 2;
            }
            else {
                n3 = n - BitmapFont.bufferSubstringWidth(sb, i, j, k) / 2;
            }
        }
        else if (l == 3) {
            if ((ScreenRenderer.orientation & 0x2) != 0x0) {
                n4 = n2 + BitmapFont.bufferSubstringWidth(sb, i, j, k);
            }
            else if ((ScreenRenderer.orientation & 0x4) != 0x0) {
                n4 = n2 - BitmapFont.bufferSubstringWidth(sb, i, j, k);
            }
            else {
                n3 = n - BitmapFont.bufferSubstringWidth(sb, i, j, k);
            }
        }
        BitmapFont.drawBuffer(graphics, sb, i, j, n3, n4, k, flag);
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

	static StringBuffer loadFormatted(final int n) {
		PagedText.scratchBuffer.setLength(0);
		PagedText.scratchBuffer.append(PagedText.strings[n]);
		return insertArgs(PagedText.scratchBuffer, 1, false);
	}

	static StringBuffer insertArgs(final StringBuffer sb, final int n, final boolean b) {
		if (n > 0) {
			int argIndex = 0;
			for (int i = 0; i < sb.length() && argIndex != n; ++i) {
				if (sb.charAt(i) == '%' && sb.charAt(i + 1) == 'd') {
					sb.delete(i, i + 2);
					if (b) {
						final int value = PagedText.formatArgs[argIndex++];
						PagedText.numberBuffer.setLength(0);
						PagedText.numberBuffer.append(value);
						final int length2 = PagedText.numberBuffer.length();
						if (length2 >= 4) {
							// put the separator string between groups of three digits
							for (int j = length2 - 3; j > 0; j -= 3) {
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

    static void scrollBy(final int n) {
        if (n < 0) {
            PagedText.scrollOffset = Math.max(0, PagedText.scrollOffset + n);
            return;
        }
        PagedText.scrollOffset = Math.min(PagedText.lineCount - PagedText.linesPerPage, PagedText.scrollOffset + n);
    }
}
