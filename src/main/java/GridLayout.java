/**
 * Holds the shared static state of a selectable grid: its cell counts, screen rectangle, the
 * screen position of the first cell, and a cursor with a scroll window. setGridDefaults and
 * initLayoutIds set the counts and frame sprite ids; layoutAt then measures the frame from those
 * sprites and the cell sizes, centres it on the given point within the screen size, and resets the
 * cursor. setCursor moves the cursor later, and updateScrollFlags recomputes the four scroll flags
 * after each layout or move. cellWidth and cellHeight must be set before layoutAt, which reads
 * them.
 */
public final class GridLayout implements ConstantsHolder {
    public static int originX;
    public static int originY;
    public static int centerX;
    public static int centerY;
    public static int width;
    public static int height;
    public static int cellWidth;
    public static int cellHeight;
    public static int maxCols;
    public static int maxRows;
    public static int cols;
    public static int rows;
    public static int firstCellX;
    public static int firstCellY;
    private static int topSpriteId;
    private static int bottomSpriteId;
    private static int leftSpriteId;
    private static int rightSpriteId;
    public static int cursorCol;
    public static int cursorRow;
    public static int scrollCol;
    public static int scrollRow;
    public static boolean dirty;
    public static int cursorIndex;
    public static int prevIndex;
    public static int cursorStep;
    public static boolean canScrollLeft;
    public static boolean canScrollRight;
    public static boolean canScrollUp;
    public static boolean canScrollDown;
    public static int pendingIndex;

    public static void setGridDefaults(int cellSize, int initCols, int initRows) {
        maxCols = 3;
        maxRows = 5;
        cols = initCols;
        rows = initRows;
    }

    public static void initLayoutIds() {
        topSpriteId = 368;
        bottomSpriteId = 506;
        leftSpriteId = 221;
        rightSpriteId = 222;
    }

    public static void layoutAt(int cx, int cy) {
        centerX = cx;
        centerY = cy;
        int labelGap = 2;
        int gapX = 25;
        int edgePad = 2;

        // Width counts rows of cells, not cols: the side sprites, the label gap, rows cells with
        // 25 pixel gaps between them, and edge padding.
        width = ScreenRenderer.spriteWidth(leftSpriteId) + labelGap
                + (rows * cellWidth) + ((rows - 1) * gapX) + edgePad
                + ScreenRenderer.spriteWidth(rightSpriteId);

        int padY = 4;
        int gapY = 20;
        int halfGapY = 10;

        // Height counts cols cells with 20 pixel gaps, padded between the top and bottom sprites.
        height = ScreenRenderer.spriteHeight(topSpriteId) + padY
                + (cols * cellHeight) + ((cols - 1) * gapY) + padY
                + ScreenRenderer.spriteHeight(bottomSpriteId);

        width = Math.min(width, ScreenRenderer.screenWidth);
        height = Math.min(height, ScreenRenderer.screenHeight);

        originX = centerX - (width / 2);
        originY = centerY - (height / 2);

        // firstCellY is the centre of the topmost cell. With three cells of height h the middle
        // one sits on centerY, so the first is at centerY - h - 20; with two cells a 20 pixel gap
        // straddles centerY, giving centerY - 10 - h/2.
        if (cols % 2 == 0) {
            firstCellY = centerY - halfGapY - ((cols / 2) * cellHeight) - (((cols / 2) - 1) * gapY) + (cellHeight / 2);
        } else {
            firstCellY = centerY - (cellHeight / 2) - ((cols / 2) * cellHeight) - ((cols / 2) * gapY) + (cellHeight / 2);
        }

        if (rows % 2 == 0) {
            // Same centring across with 25 pixel gaps, but for an even count the half-gap offset
            // used is labelGap + 10.
            firstCellX = centerX - (labelGap + 10) - ((rows / 2) * cellWidth) - (((rows / 2) - 1) * gapX) + (cellWidth / 2);
        } else {
            firstCellX = centerX - (cellWidth / 2) - ((rows / 2) * cellWidth) - ((rows / 2) * gapX) + (cellWidth / 2);
        }

        // Sprite sizes queried here are not used further.
        if (cols % 2 == 0) {
            ScreenRenderer.spriteHeight(topSpriteId);
            ScreenRenderer.spriteHeight(topSpriteId);
        } else {
            ScreenRenderer.spriteHeight(topSpriteId);
            ScreenRenderer.spriteHeight(topSpriteId);
        }

        if (rows % 2 == 0) {
            ScreenRenderer.spriteWidth(topSpriteId);
            ScreenRenderer.spriteWidth(topSpriteId);
        } else {
            ScreenRenderer.spriteWidth(topSpriteId);
            ScreenRenderer.spriteWidth(topSpriteId);
        }

        cursorCol = 0;
        cursorRow = 0;
        scrollCol = 0;
        scrollRow = 0;
        dirty = false;
        cursorIndex = 0;
        prevIndex = 0;
        cursorStep = 1;

        updateScrollFlags();

        pendingIndex = 0;
    }

    public static void updateScrollFlags() {
        canScrollLeft = scrollCol > 0;
        // Scrolling right or down needs the cursor short of the last slot and a visible count
        // below the maximum.
        canScrollRight = cursorCol < maxCols - 1 && cols < maxCols;
        canScrollUp = scrollRow > 0;
        canScrollDown = cursorRow < maxRows - 1 && rows < maxRows;
    }

    public static void setCursor(int newCol, int newRow) {
        cursorCol = newCol;
        cursorRow = newRow;
        // The scroll start is clamped so the window never runs past the last slot: with maxCols 3,
        // cols 2 and newCol 2, scrollCol becomes 1.
        scrollCol = Math.min(newCol, maxCols - cols);
        scrollRow = Math.min(newRow, maxRows - rows);
        // The index is column-major over maxRows: column 2, row 1 gives 11.
        cursorIndex = cursorCol * maxRows + cursorRow;
        updateScrollFlags();
    }
}
