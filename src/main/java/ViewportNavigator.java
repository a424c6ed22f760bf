/**
 * Moves a grid cursor one cell and keeps it in view. Direction 0 or 1 steps the column down or up,
 * and 2 or 3 the row, clamped to the grid. The scroll offset follows by one when the cursor leaves
 * the visible cols-by-rows window, and any other value only recomputes the index.
 */
public final class ViewportNavigator {
  public static void moveCursor(int dir) {
    if (dir == 0) {
      GridLayout.cursorCol = Math.max(0, GridLayout.cursorCol - 1);
      if (GridLayout.cursorCol < GridLayout.scrollCol) {
        --GridLayout.scrollCol;
        GridLayout.scrollCol = Math.max(0, GridLayout.scrollCol);
      }
    } else if (dir == 1) {
      GridLayout.cursorCol = Math.min(GridLayout.cursorCol + 1, GridLayout.maxCols - 1);
      if (GridLayout.cursorCol > GridLayout.scrollCol + (GridLayout.cols - 1)) {
        ++GridLayout.scrollCol;
        GridLayout.scrollCol = Math.min(GridLayout.scrollCol, GridLayout.maxCols - 1);
      }
    } else if (dir == 2) {
      GridLayout.cursorRow = Math.max(0, GridLayout.cursorRow - 1);
      if (GridLayout.cursorRow < GridLayout.scrollRow) {
        --GridLayout.scrollRow;
        GridLayout.scrollRow = Math.max(0, GridLayout.scrollRow);
      }
    } else if (dir == 3) {
      GridLayout.cursorRow = Math.min(GridLayout.cursorRow + 1, GridLayout.maxRows - 1);
      if (GridLayout.cursorRow > GridLayout.scrollRow + (GridLayout.rows - 1)) {
        ++GridLayout.scrollRow;
        GridLayout.scrollRow = Math.min(GridLayout.scrollRow, GridLayout.maxRows - 1);
      }
    }
    // Column-major index: maxRows 4, column 2, row 1 gives 9.
    GridLayout.cursorIndex = GridLayout.cursorCol * GridLayout.maxRows + GridLayout.cursorRow;
    GridLayout.updateScrollFlags();
  }
}
