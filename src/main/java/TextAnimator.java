import javax.microedition.lcdui.Graphics;

public final class TextAnimator implements Updatable, ConstantsHolder {
  static String[] frameTable = { "\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001",
      "\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
      "\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff",
      "\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff" };
  private static String[] countTable = { "\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001",
      "\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff", "\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff" };

  // Counts the table entries in this column up to the first 0xFFFF marker.
  private static int countFrames(String[] table, int row) {
    int c = 0;
    for (int i = 0; i < table.length && (short) table[i].charAt(row) != -1; ++i) ++c;
    return c;
  }

  static void startText(int i, int y, int x, int iText, String text, StringBuffer buffer,
      int row) {
    if (text != null) {
      SpritePool.spriteText[i].setLength(0);
      SpritePool.spriteText[i].append(text);
    } else if (buffer != null) {
      SpritePool.spriteText[i].setLength(0);
      SpritePool.spriteText[i].append((Object) buffer);
    } else if (iText != -1) {
      SpritePool.spriteText[i].setLength(0);
      SpritePool.spriteText[i].append(iText);
    } else {
      return;
    }

    SpritePool.spriteType[i] = 0;
    SpritePool.spriteX[i] = row;
    SpritePool.spriteY[i] = y;
    SpritePool.spriteWidth[i] = x;
    SpritePool.spriteHeight[i] = 0;
    SpritePool.spriteAlive[i] = 48;
    SpritePool.spriteTimer[i] = 0;

    int f;
    for (f = 0; f < "\n\u0064\u03e8".length(); ++f) {
      if (iText < "\n\u0064\u03e8".charAt(f) || f == "\n\u0064\u03e8".length() - 1) {
        SpritePool.spriteFrame[i] = 1;
        if (f > 0) SpritePool.spriteFrame[i] += f / 2;
        break;
      }
    }

    SpritePool.setFlag(i, 8);
    SpritePool.spriteFlags[i] |= 0x100L;

    if (countFrames(countTable, row) > 0) SpritePool.setFlag(i, 6);

    int tableRow = 0;
    int textWidth = BitmapFont.heightOf(
        tableRow = frameTable[SpritePool.spriteHeight[i]].charAt(
            SpritePool.spriteX[i]));
    int textHeight = BitmapFont.bufferWidth(SpritePool.spriteText[i], tableRow);
    if ((ScreenRenderer.orientation & 1) != 0) {
      SpritePool.spriteY[i] = Math.max(0 + textHeight / 2, SpritePool.spriteY[i]);
      SpritePool.spriteY[i] = Math.min(SpritePool.poolOriginX - textHeight / 2,
          SpritePool.spriteY[i]);
      SpritePool.spriteWidth[i] = Math.max(0, SpritePool.spriteWidth[i]);
      SpritePool.spriteWidth[i] = Math.min(SpritePool.poolOriginY - textWidth,
          SpritePool.spriteWidth[i]);
    } else if ((ScreenRenderer.orientation & 2) != 0 ||
        (ScreenRenderer.orientation & 4) != 0) {
      SpritePool.spriteWidth[i] = Math.max(0 + textHeight / 2, SpritePool.spriteWidth[i]);
      SpritePool.spriteWidth[i] = Math.min(SpritePool.poolOriginY - textHeight / 2,
          SpritePool.spriteWidth[i]);
      SpritePool.spriteY[i] = Math.max(0, SpritePool.spriteY[i]);
      SpritePool.spriteY[i] = Math.min(SpritePool.poolOriginX - textWidth,
          SpritePool.spriteY[i]);
    }
  }

  static void advanceText(int i) {
    if ((ScreenRenderer.orientation & 2) != 0) {
      --SpritePool.spriteY[i];
    } else if ((ScreenRenderer.orientation & 4) != 0) {
      ++SpritePool.spriteY[i];
    } else {
      --SpritePool.spriteWidth[i];
    }
    --SpritePool.spriteAlive[i];

    final int row = SpritePool.spriteX[i];
    final char frameInterval = "\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001".charAt(row);
    final char fadeInterval = "\u0004\u0004\u0004\u0004\u0004\u0004\u0004\u0004".charAt(row);

    if (SpritePool.hasFlag(i, 6)) {
      if (SpritePool.spriteAlive[i] % fadeInterval == 0) ++SpritePool.spriteHeight[i];
      if (SpritePool.spriteHeight[i] >= countFrames(countTable, row)) {
        SpritePool.clearFlag(i, 6);
        SpritePool.spriteHeight[i] = 0;
      }
    } else if (SpritePool.hasFlag(i, 7)) {
      SpritePool.spriteHeight[i] = SpritePool.spriteAlive[i] / fadeInterval;
    } else {
      if (SpritePool.spriteHeight[i] % frameInterval == 0) ++SpritePool.spriteHeight[i];
      if (SpritePool.spriteHeight[i] >= countFrames(frameTable, row))
        SpritePool.spriteHeight[i] = 0;
    }

    if (SpritePool.hasFlag(i, 8) || SpritePool.hasFlag(i, 9)) {
      ++SpritePool.spriteTimer[i];
      if (SpritePool.hasFlag(i, 8)) {
        if (SpritePool.spriteTimer[i] >= "\u0003\u0002\u0001".length()) {
          SpritePool.spriteTimer[i] = 0;
          --SpritePool.spriteFrame[i];
          SpritePool.clearFlag(i, 8);
          SpritePool.setFlag(i, 9);
        }
      } else {
        if (SpritePool.spriteTimer[i] >= "\u0003\u0002\u0001".length()) {
          SpritePool.spriteTimer[i] = 0;
          --SpritePool.spriteFrame[i];
        }
      }
      if (SpritePool.spriteFrame[i] <= 0) {
        SpritePool.clearFlag(i, 8);
        SpritePool.clearFlag(i, 9);
      }
    }

    if (SpritePool.spriteAlive[i] < countFrames(countTable, row) * fadeInterval) {
      SpritePool.spriteHeight[i] = SpritePool.spriteAlive[i] / fadeInterval;
      SpritePool.setFlag(i, 7);
    }
  }

  static void drawText(Graphics g, int i) {
    final int topY = SpritePool.spriteY[i];
    int y = SpritePool.spriteWidth[i];
    final int frame = SpritePool.spriteHeight[i];
    final int timer = SpritePool.spriteTimer[i];

    final int scaleStep = "\u0003\u0003\u0003\u0003\u0003\u0003\u0003\u0003".charAt(SpritePool.spriteX[i]);
    final int scale = 16384 * scaleStep;

    g.setClip(0, 0, Screen.width, Screen.height);
    if (frame < 0) return;

    int id;
    if (SpritePool.hasFlag(i, 7) || SpritePool.hasFlag(i, 6)) {
      id = countTable[frame].charAt(SpritePool.spriteX[i]);
    } else {
      id = frameTable[frame].charAt(SpritePool.spriteX[i]);
    }

    if ((ScreenRenderer.orientation & 2) == 0 &&
        (ScreenRenderer.orientation & 4) == 0) {
      y -= BitmapFont.heightOf(id) / 2;
    }

    if (!SpritePool.hasFlag(i, 8) && !SpritePool.hasFlag(i, 9)) {
      PagedText.drawAligned(g, SpritePool.spriteText[i], 0, SpritePool.spriteText[i].length(),
          topY, y, id, 2, false);
    } else {
      final int textMid = SpritePool.spriteText[i].length() / 2;
      final boolean textExtra = (SpritePool.spriteText[i].length() & 1) != 0;
      int x = topY;

      if (textExtra) {
        if (SpritePool.spriteText[i].length() > 1) {
          int xLeftLen = BitmapFont.bufferSubstringWidth(SpritePool.spriteText[i], 0,
              SpritePool.spriteText[i].length() / 2, id);
          int xRightLen = BitmapFont.bufferSubstringWidth(SpritePool.spriteText[i],
              SpritePool.spriteText[i].length() / 2 + 1,
              SpritePool.spriteText[i].length() - (SpritePool.spriteText[i].length() /
                  2 + 1), id);
          int lenDiff = xLeftLen - xRightLen;
          if (lenDiff != 0) x += lenDiff / 2;
        }

        int charWidth = BitmapFont.charWidth2(SpritePool.spriteText[i].charAt(textMid),
            id);
        if ((ScreenRenderer.orientation & 2) != 0) {
          y -= charWidth / 2;
        } else if ((ScreenRenderer.orientation & 4) != 0) {
          y += charWidth / 2;
        } else {
          x -= charWidth / 2;
        }

        BitmapFont.drawChar(g, SpritePool.spriteText[i].charAt(textMid), x, y, id,
            false);
      }

      int accLeftLen = 0;
      for (int ci = SpritePool.spriteText[i].length() / 2 - 1; ci >= 0; --ci) {
        int idx = Math.abs(ci - textMid);
        int offIncr;
        if (SpritePool.hasFlag(i, 8)) {
          offIncr = FixedMath.toIntTruncated(FixedMath.multiply(idx << 14,
              FixedMath.multiply(16384 * (short) "\u0003\u0002\u0001".charAt(timer), scale)));
        } else {
          offIncr = FixedMath.toIntTruncated(FixedMath.multiply(idx << 14,
              FixedMath.multiply(16384 * (short) "\u0003\u0002\u0001".charAt(timer), scale)));
        }
        accLeftLen += BitmapFont.charWidth2(SpritePool.spriteText[i].charAt(ci), id);
        int offset = -accLeftLen + offIncr;
        int off = -(BitmapFont.charWidth2(SpritePool.spriteText[i].charAt(textMid), id)
            / 2);
        offset = Math.min(offset, off);
        if ((ScreenRenderer.orientation & 2) != 0) {
          BitmapFont.drawChar(g, SpritePool.spriteText[i].charAt(ci), x, y - offset,
              id, false);
        } else if ((ScreenRenderer.orientation & 4) != 0) {
          BitmapFont.drawChar(g, SpritePool.spriteText[i].charAt(ci), x, y + offset,
              id, false);
        } else {
          BitmapFont.drawChar(g, SpritePool.spriteText[i].charAt(ci), x + offset, y,
              id, false);
        }
      }

      int accRightLen = 0;
      int cs = textMid;
      if (textExtra) {
        ++cs;
      }
      for (int ci = cs; ci < SpritePool.spriteText[i].length(); ++ci) {
        int idx = Math.abs(ci - textMid);
        if (!textExtra) {
          ++idx;
        }
        int offIncr;
        if (SpritePool.hasFlag(i, 8)) {
          offIncr = -FixedMath.toIntTruncated(FixedMath.multiply(idx << 14,
              FixedMath.multiply(16384 * (short) "\u0003\u0002\u0001".charAt(timer), scale)));
        } else {
          offIncr = -FixedMath.toIntTruncated(FixedMath.multiply(idx << 14,
              FixedMath.multiply(16384 * (short) "\u0003\u0002\u0001".charAt(timer), scale)));
        }
        accRightLen += BitmapFont.charWidth2(SpritePool.spriteText[i].charAt(ci), id);
        int offset = accRightLen + offIncr;
        int off = BitmapFont.charWidth2(SpritePool.spriteText[i].charAt(textMid), id)
            / 2;
        offset = Math.max(offset, off);
        if (!textExtra) {
          offset -= BitmapFont.charWidth2(SpritePool.spriteText[i].charAt(ci), id);
        }
        if ((ScreenRenderer.orientation & 2) != 0) {
          BitmapFont.drawChar(g, SpritePool.spriteText[i].charAt(ci), x, y - offset,
              id, false);
        } else if ((ScreenRenderer.orientation & 4) != 0) {
          BitmapFont.drawChar(g, SpritePool.spriteText[i].charAt(ci), x, y + offset,
              id, false);
        } else {
          BitmapFont.drawChar(g, SpritePool.spriteText[i].charAt(ci), x + offset, y,
              id, false);
        }
      }
    }
    g.setClip(0, 0, Screen.width, Screen.height);
  }
}
