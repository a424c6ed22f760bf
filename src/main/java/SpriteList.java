import javax.microedition.lcdui.Graphics;

public final class SpriteList implements Updatable, ConstantsHolder {
    /** Number of live sprites in {@link #records}. */
    static int count = 0;

    /**
     * Sprite pool. Each entry is 9 ints. An entry is free when
     * {@code records[base] == -1}.
     */
    static int[] records = new int[1152];

    /**
     * Template buffer for new entries. Callers fill indices 0..8 then call
     * {@link #addEntry()} to commit.
     */
    static int[] template = new int[9];

    /** Clears every sprite entry and resets the entry count. */
    static void clear() {
        ByteCodec.fillInts(records, 0);
        count = 0;
    }

    /**
     * Compacts expired entries (first field -1) out of the dense pool by
     * shifting the following entries down.
     */
    public static void updateAll() {
        int entry = 0;
        if (count > 0) {
            for (int pass = 0; pass < count; pass++) {
                int base = entry * 9;
                entry++;
                if (entry > count) {
                    return;
                }
                if (records[base] == -1) {
                    if (count == 1) {
                        records[0] = -1;
                        count = 0;
                        return;
                    }
                    base += 9;
                    for (; base < records.length && base < count * 9; base++) {
                        records[base - 9] = records[base];
                        records[base] = -1;
                    }
                    count--;
                    // the entry shifted into this place is looked at next
                    entry--;
                }
            }
        }
    }

    /**
     * Adds a sprite entry in the pool after a caller has populated
     * {@link #template}. Returns the index, or -1 if the pool is full.
     */
    static int addEntry() {
        if (count < 127) {
            int base = count * 9;
            count++;
            for (int k = 0; k < 9; k++) {
                records[base + k] = template[k];
                template[k] = 0;
            }
            return count - 1;
        }
        return -1;
    }

    /**
     * Advances every live pool entry. Entries of kind 0 wait while their
     * linked delay counter is positive; otherwise their position moves by
     * their velocity and their lifetime counts down.
     */
    public static void tick() {
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                if (records[i * 9] != -1) {
                    boolean waiting;
                    if (Lookup.kindOf(i) == 0) {
                        int delayBase = i * 9;
                        int link = Lookup.linkIndex(records[delayBase + 5]);
                        waiting = link != -1 && records[delayBase + link] > 0;
                        if (waiting) {
                            records[delayBase + link]--;
                        }
                    } else {
                        waiting = true;
                    }
                    if (!waiting) {
                        if (Lookup.kindOf(i) == 0) {
                            int posBase = i * 9;
                            int x = records[posBase + 1], y = records[posBase + 2];
                            x += records[posBase + 3];
                            y += records[posBase + 4];
                            records[posBase + 1] = x;
                            records[posBase + 2] = y;
                        }
                        if (Lookup.kindOf(i) == 0) {
                            int lifeBase = i * 9;
                            int life = records[lifeBase];
                            if (--life < 0) {
                                life = -1;
                            }
                            records[lifeBase] = life;
                        }
                    }
                }
            }
        }
    }

    /** Draws live pool entries whose sprite belongs to the given layer. */
    static void drawAll(Graphics g, int mapOffX, int mapOffY, int layer) {
        if (count > 0) {
            g.getClipX();
            g.getClipY();
            g.getClipWidth();
            g.getClipHeight();
            for (int entry = 0; entry < count; entry++) {
                int base = entry * 9;
                if (records[base] != -1) {
                    if ((short) "\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001"
                            .charAt(records[base + 5]) == layer) {
                        g.setClip(0, 0, Screen.width, Screen.height);
                        if (Lookup.kindOf(entry) == 0) {
                            int link = Lookup.linkIndex(records[base + 5]);
                            boolean waiting = link != -1 && records[base + link] > 0;
                            if (!waiting) {
                                int type = records[base + 5];
                                char spriteId = "\u0065\u0065\u0065\u0065\u0065\u0065\u0065\u0065\u0065\u0065\u0065\u0065\u0065\u0065\u0065\u0065\u0065\u0065\u0065\u0065\u0065"
                                        .charAt(type);
                                int life = records[base];
                                int x = FixedMath.toIntTruncated(records[base + 1]) + mapOffX;
                                int y = FixedMath.toIntTruncated(records[base + 2]) + mapOffY;
                                if (type == 3
                                        && (Config.levelId == 8 || Config.levelId == 9)) {
                                    ScreenRenderer.drawSpriteCharFlagged(g, spriteId, x, y, life);
                                } else if (spriteId == '\u0014') {
                                    ScreenRenderer.drawSpriteCharFlagged(g, spriteId, x, y, life);
                                } else {
                                    ScreenRenderer.drawSpriteChar(g, spriteId, x, y, life);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
