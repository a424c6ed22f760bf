/**
 * Stores closed wall polygons as flat x,y points, up to 32 points, and tests them for collisions.
 * Points are appended after beginWall marks where a wall starts, and the last wall runs to
 * pointCount. collidesWithWall checks an 18-by-18 box against every wall edge. findNearestWallHit
 * finds the closest wall crossing along a segment and leaves it in GeometryUtil.hitResult.
 */
public final class Walls {
  private static int[] wallPoints = new int[64];
  // where each of four walls starts, and where the last one ends
  private static int[] wallStarts = new int[5];
  private static int pointCount = 0;
  private static int wallCount = 0;

  public static void reset() {
    wallCount = 0;
    pointCount = 0;
    ByteCodec.fillInts(wallPoints, 0);
    ByteCodec.fillInts(wallStarts, 0);
  }

  public static void addWallPoint(int x, int y) {
    // Prints the point to standard output, then appends the pair.
    System.out.println("Walls.addWallPoint");
    System.out.println(Integer.toString(x));
    System.out.println(Integer.toString(y));
    wallPoints[pointCount] = x;
    wallPoints[pointCount + 1] = y;
    pointCount += 2;
  }

  public static void beginWall() {
    wallStarts[wallCount++] = pointCount;
  }

  public static void endWall() {
    wallStarts[wallCount] = pointCount;
  }

  public static boolean collidesWithWall(int x, int y) {
    final int w = 18;
    final int h = 18;
    // x and y arrive in fixed point; the rounded integer centre is moved to the box's top-left
    // corner.
    x = FixedMath.toIntRounded(x) - w / 2;
    y = FixedMath.toIntRounded(y) - h / 2;
    if (wallCount > 0) {
      for (int i = 0; i < wallCount; ++i) {
        final int arrayEnd = i + 1 < wallCount ? wallStarts[i + 1] : pointCount;
        int pointIndex = wallStarts[i];

        // lastX starts at the first point, so the first pass tests a zero-length segment.
        // lineIntersect rejects it, so that pass hits only when the point lies inside the box.
        int lastX = wallPoints[pointIndex];
        int lastY = wallPoints[pointIndex + 1];
        int firstX = lastX;
        int firstY = lastY;

        while (pointIndex < arrayEnd) {
          final int currentX = wallPoints[pointIndex];
          final int currentY = wallPoints[pointIndex + 1];

          if (GeometryUtil.lineHitsRect(x, y, w, h, lastX, lastY, currentX, currentY,
              true, false)) return true;
          lastX = currentX;
          lastY = currentY;
          pointIndex += 2;
        }

        // Closing edge from the last point back to the first.
        if (GeometryUtil.lineHitsRect(x, y, w, h, lastX, lastY, firstX, firstY,
            true, false)) return true;
      }
    }
    return false;
  }

  public static boolean findNearestWallHit(int startX, int startY, int endX, int endY,
      int lengthPercent, int maxDistance) {
    int closestDist = Integer.MAX_VALUE;
    int hitX = Integer.MAX_VALUE;
    int hitY = Integer.MAX_VALUE;
    if (wallCount > 0) {
      for (int i = 0; i < wallCount; ++i) {
        final int arrayEnd = i + 1 < wallCount ? wallStarts[i + 1] : pointCount;
        int pointIndex = wallStarts[i];
        int lastX = wallPoints[pointIndex];
        int lastY = wallPoints[pointIndex + 1];
        int firstX = lastX;
        int firstY = lastY;

        while (pointIndex < arrayEnd) {
          int currentX = wallPoints[pointIndex];
          int currentY = wallPoints[pointIndex + 1];

          if (GeometryUtil.lineIntersect(startX, startY, endX, endY,
              lastX, lastY, currentX, currentY, true)) {
            // Distance is the hit's percent along the segment times lengthPercent, scaled: 40
            // percent with lengthPercent 50 gives 16384*2000/100 = 327680.
            final int scalar = GeometryUtil.hitResult[4] * lengthPercent;
            final int dist = 16384 * scalar / 100;
            // The comparison is strict, so on a tie the earlier edge wins.
            if (dist < closestDist) {
              closestDist = dist;
              hitX = GeometryUtil.hitResult[0];
              hitY = GeometryUtil.hitResult[1];
            }
          }
          lastX = currentX;
          lastY = currentY;
          pointIndex += 2;
        }

        if (GeometryUtil.lineIntersect(startX, startY, endX, endY,
            lastX, lastY, firstX, firstY, true)) {
          final int scalar = GeometryUtil.hitResult[4] * lengthPercent;
          final int dist = 16384 * scalar / 100;
          if (dist < closestDist) {
            closestDist = dist;
            hitX = GeometryUtil.hitResult[0];
            hitY = GeometryUtil.hitResult[1];
          }
        }
      }
    }
    // Only slots 0-1 are restored to the nearest hit. Slot 4 keeps whichever crossing was stored
    // last, and on false slots 0-1 may hold it too.
    if (closestDist == Integer.MAX_VALUE || closestDist >= maxDistance) return false;
    GeometryUtil.hitResult[0] = hitX;
    GeometryUtil.hitResult[1] = hitY;
    return true;
  }
}
