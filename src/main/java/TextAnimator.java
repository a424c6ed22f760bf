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

  static void startText(int i, int x, int y, int value, String text, StringBuffer buffer,
      int row) {
    if (text != null) {
      SpritePool.spriteText[i].setLength(0);
      SpritePool.spriteText[i].append(text);
    } else if (buffer != null) {
      SpritePool.spriteText[i].setLength(0);
      SpritePool.spriteText[i].append((Object) buffer);
    } else if (value != -1) {
      SpritePool.spriteText[i].setLength(0);
      SpritePool.spriteText[i].append(value);
    } else {
      return;
    }

    SpritePool.spriteType[i] = 0;
    SpritePool.spriteRow[i] = row;
    SpritePool.spriteX[i] = x;
    SpritePool.spriteY[i] = y;
    SpritePool.spriteStep[i] = 0;
    SpritePool.spriteAlive[i] = 48;
    SpritePool.spriteTimer[i] = 0;

    int f;
    for (f = 0; f < "\n\u0064\u03e8".length(); ++f) {
      if (value < "\n\u0064\u03e8".charAt(f) || f == "\n\u0064\u03e8".length() - 1) {
        SpritePool.spriteFrame[i] = 1;
        if (f > 0) SpritePool.spriteFrame[i] += f / 2;
        break;
      }
    }

    SpritePool.setFlag(i, 8);
    SpritePool.spriteFlags[i] |= 0x100L;

    if (countFrames(countTable, row) > 0) SpritePool.setFlag(i, 6);

    int fontId = frameTable[SpritePool.spriteStep[i]].charAt(SpritePool.spriteRow[i]);
    int lineHeight = BitmapFont.heightOf(fontId);
    int textWidth = BitmapFont.bufferWidth(SpritePool.spriteText[i], fontId);
    if ((ScreenRenderer.orientation & 1) != 0) {
      SpritePool.spriteX[i] = Math.max(0 + textWidth / 2, SpritePool.spriteX[i]);
      SpritePool.spriteX[i] = Math.min(SpritePool.poolOriginX - textWidth / 2,
          SpritePool.spriteX[i]);
      SpritePool.spriteY[i] = Math.max(0, SpritePool.spriteY[i]);
      SpritePool.spriteY[i] = Math.min(SpritePool.poolOriginY - lineHeight,
          SpritePool.spriteY[i]);
    } else if ((ScreenRenderer.orientation & 2) != 0 ||
        (ScreenRenderer.orientation & 4) != 0) {
      SpritePool.spriteY[i] = Math.max(0 + textWidth / 2, SpritePool.spriteY[i]);
      SpritePool.spriteY[i] = Math.min(SpritePool.poolOriginY - textWidth / 2,
          SpritePool.spriteY[i]);
      SpritePool.spriteX[i] = Math.max(0, SpritePool.spriteX[i]);
      SpritePool.spriteX[i] = Math.min(SpritePool.poolOriginX - lineHeight,
          SpritePool.spriteX[i]);
    }
  }

  static void advanceText(int i) {
    if ((ScreenRenderer.orientation & 2) != 0) {
      --SpritePool.spriteX[i];
    } else if ((ScreenRenderer.orientation & 4) != 0) {
      ++SpritePool.spriteX[i];
    } else {
      --SpritePool.spriteY[i];
    }
    --SpritePool.spriteAlive[i];

    final int row = SpritePool.spriteRow[i];
    final char frameInterval = "\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001".charAt(row);
    final char fadeInterval = "\u0004\u0004\u0004\u0004\u0004\u0004\u0004\u0004".charAt(row);

    if (SpritePool.hasFlag(i, 6)) {
      if (SpritePool.spriteAlive[i] % fadeInterval == 0) ++SpritePool.spriteStep[i];
      if (SpritePool.spriteStep[i] >= countFrames(countTable, row)) {
        SpritePool.clearFlag(i, 6);
        SpritePool.spriteStep[i] = 0;
      }
    } else if (SpritePool.hasFlag(i, 7)) {
      SpritePool.spriteStep[i] = SpritePool.spriteAlive[i] / fadeInterval;
    } else {
      if (SpritePool.spriteStep[i] % frameInterval == 0) ++SpritePool.spriteStep[i];
      if (SpritePool.spriteStep[i] >= countFrames(frameTable, row))
        SpritePool.spriteStep[i] = 0;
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
      SpritePool.spriteStep[i] = SpritePool.spriteAlive[i] / fadeInterval;
      SpritePool.setFlag(i, 7);
    }
  }

  static void drawText(Graphics g, int i) {
    final int startX = SpritePool.spriteX[i];
    int y = SpritePool.spriteY[i];
    final int frame = SpritePool.spriteStep[i];
    final int timer = SpritePool.spriteTimer[i];

    final int scaleStep = "\u0003\u0003\u0003\u0003\u0003\u0003\u0003\u0003".charAt(SpritePool.spriteRow[i]);
    final int scale = 16384 * scaleStep;

    g.setClip(0, 0, Screen.width, Screen.height);
    if (frame < 0) return;

    int id;
    if (SpritePool.hasFlag(i, 7) || SpritePool.hasFlag(i, 6)) {
      id = countTable[frame].charAt(SpritePool.spriteRow[i]);
    } else {
      id = frameTable[frame].charAt(SpritePool.spriteRow[i]);
    }

    if ((ScreenRenderer.orientation & 2) == 0 &&
        (ScreenRenderer.orientation & 4) == 0) {
      y -= BitmapFont.heightOf(id) / 2;
    }

    if (!SpritePool.hasFlag(i, 8) && !SpritePool.hasFlag(i, 9)) {
      PagedText.drawAligned(g, SpritePool.spriteText[i], 0, SpritePool.spriteText[i].length(),
          startX, y, id, 2, false);
    } else {
      final int textMid = SpritePool.spriteText[i].length() / 2;
      final boolean textExtra = (SpritePool.spriteText[i].length() & 1) != 0;
      int x = startX;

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

        int charWidth = BitmapFont.charWidth(SpritePool.spriteText[i].charAt(textMid),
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
        accLeftLen += BitmapFont.charWidth(SpritePool.spriteText[i].charAt(ci), id);
        int offset = -accLeftLen + offIncr;
        int off = -(BitmapFont.charWidth(SpritePool.spriteText[i].charAt(textMid), id)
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
        accRightLen += BitmapFont.charWidth(SpritePool.spriteText[i].charAt(ci), id);
        int offset = accRightLen + offIncr;
        int off = BitmapFont.charWidth(SpritePool.spriteText[i].charAt(textMid), id)
            / 2;
        offset = Math.max(offset, off);
        if (!textExtra) {
          offset -= BitmapFont.charWidth(SpritePool.spriteText[i].charAt(ci), id);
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
