/*
 * Reads tile records from the "/tl" resource into a flat int table and exposes them by group and
 * tile index. load must run before the getters, since they only index the arrays it fills. Each
 * record's first int is passed to ScreenRenderer.drawSprite and Assets.request, and its fourth and
 * fifth ints size the clip in drawTile.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class TileTable implements Updatable, ConstantsHolder, Lifecycle
{
    /**
     * Number of tile records stored so far, across all groups; times five gives the next free slot
     * in tileData.
     */
    private static int count;
    private static int[] tileData;
    private static int[] tileOffsets;
    private static boolean loaded;
    
    static {
        TileTable.count = 0;
        // Room for 368 five-int records; tileOffsets allows 13 groups.
        TileTable.tileData = new int[1840];
        TileTable.tileOffsets = new int[13];
        TileTable.loaded = false;
    }
    
    /**
     * Each tile is a record of five ints; tileOffsets[group] is where the group starts, so a tile of
     * that group begins at offset + tile * 5.
     */
    public static int getTileValue(final int group, final int tile) {
        return TileTable.tileData[TileTable.tileOffsets[group] + tile * 5];
    }

    public static void drawTile(final Graphics graphics, final int group, final int tile, final int clipX, final int clipY) {
        // Clip to the tile's size: for a group offset of 10 and tile 2, width is tileData[23] and
        // height tileData[24].
        ScreenRenderer.setClipRegion(graphics, clipX, clipY, TileTable.tileData[TileTable.tileOffsets[group] + tile * 5 + 3], TileTable.tileData[TileTable.tileOffsets[group] + tile * 5 + 4]);
        // The tile's top-left corner sits at the clip origin.
        ScreenRenderer.drawSprite(graphics, getTileValue(group, tile), clipX, clipY, Graphics.TOP | Graphics.LEFT);
        // Restores a full-screen clip so later drawing is not cut to this tile.
        graphics.setClip(0, 0, Screen.width, Screen.height);
    }

    public static void load() {
        // Later calls return at once, so the data is read only once.
        if (TileTable.loaded) {
            return;
        }
        try {
            final DataInputStream dataInputStream = new DataInputStream(Screen.current.getClass().getResourceAsStream("/tl"));
            for (int groupCount = dataInputStream.read(), i = 0; i < groupCount; ++i) {
                // Only groups marked 7 get an offset and records; other groups keep their earlier
                // offset.
                if (dataInputStream.read() == 7) {
                    TileTable.tileOffsets[i] = TileTable.count * 5;
                    for (int tileCount = dataInputStream.readInt(), j = 0; j < tileCount; ++j) {
                        // One byte before each record is read and discarded.
                        dataInputStream.read();
                        final int base = TileTable.count * 5;
                        TileTable.tileData[base] = dataInputStream.readInt();
                        TileTable.tileData[base + 1] = dataInputStream.readInt();
                        TileTable.tileData[base + 2] = dataInputStream.readInt();
                        TileTable.tileData[base + 3] = dataInputStream.readInt();
                        TileTable.tileData[base + 4] = dataInputStream.readInt();
                        ++TileTable.count;
                    }
                }
            }
            dataInputStream.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        // Set even after an IOException, so a failed read is not retried.
        TileTable.loaded = true;
    }

    public static void openTile(final int group, final int tile) {
        Assets.request(getTileValue(group, tile));
    }
}
