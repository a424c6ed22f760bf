/** The level's cells: the bits set on each cell and each cell's distance along the path. */
public final class Bitfield {
    /**
     * Both are indexed by cell number, 0 to 255.
     */
    static int[] cells = new int[256];
    static int[] pathBits = new int[256];

    /** The level's progress: how many cells have a bit set. */
    static int value() {
        int n = 0;
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] != 0) {
                n++;
            }
        }
        return n;
    }

    /**
     * bit is a mask: the cell counts if it has any of the mask's bits set.
     */
    static boolean hasBit(int cell, int bit) {
        return (cells[cell] & bit) != 0;
    }
}
