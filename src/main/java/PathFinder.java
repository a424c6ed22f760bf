/**
 * Builds a polyline path in two node sections and samples it by distance. extendPath appends
 * points to pathPoints, moving by the current node's velocity and splitting any step of 100 or
 * more into midpoints. Meanwhile pathNodes accumulates each node's distance and last angle.
 * advanceNode closes a node and starts the next, and buildSamples records evenly spaced positions
 * and sets finished, which stops further building until resetPath. findNodeIndex and sampleOffset
 * turn a node distance into a point.
 */
public final class PathFinder implements Updatable {
  // Ten ints per point: x, y, dx, dy, type, segment length, start distance,
  // end distance, angle, step.
  public static final int[] pathPoints = new int[2560];
  private static int pathCount = 0;

  private static int pathTop = 0;
  /**
   * Eight ints per node: 0 previous node's end, 1 end distance, 2 running distance, 3-4 velocity,
   * 5 index of the node's first point, 6 last segment angle, 7 point count at close.
   */
  public static final int[] pathNodes = new int[16];
  public static int currentNode = 0;

  public static boolean finished = false;

  private static boolean firstPoint = true;
  private static int capacity = 256;
  static int[] nodeX = new int[capacity];
  static int[] nodeY = new int[capacity];
  static int[] nodeStep = new int[capacity];
  private static int[] nodeIndex = new int[capacity];
  static int nodeCount = 0;

  private static int pathLength = 0;

  public static void extendPath(int x, int y, int pathType, boolean stepped) {
    while (true) {
      if (finished) return;

      final int j = currentNode << 3;
      // Stepped calls carry an exact point (a midpoint or a retried target), so velocity and the
      // step counter apply only to fresh moves.
      if (!stepped) {
        x += pathNodes[j + 3];
        y += pathNodes[j + 4];
        ++pathLength;
      }

      final int lastPointIndex = pathTop - 10;

      // A node's first point is an anchor holding only position and type; segment fields start at
      // the next point.
      if (firstPoint) {
        firstPoint = false;
        pathNodes[j + 5] = pathTop;
        pathPoints[pathTop] = x;
        pathPoints[pathTop + 1] = y;

        pathPoints[pathTop + 4] = pathType;

        pathTop += 10;
        break;
      }

      final int lastPointX = pathPoints[lastPointIndex];
      final int lastPointY = pathPoints[lastPointIndex + 1];

      final int deltaX = x - lastPointX;
      final int deltaY = y - lastPointY;

      // A step of length 100 or more is halved: the midpoint is stored first, then the loop
      // retries the target from it. E.g. (0,0) to (150,0) stores (75,0), then (150,0).
      if (deltaX * deltaX + deltaY * deltaY >= 10000) {
        final int middleX = lastPointX + deltaX / 2;
        final int middleY = lastPointY + deltaY / 2;
        extendPath(middleX, middleY, pathType, true);
        stepped = true;
        continue;
      }

      final int distance = PosHelper.length(FixedMath.toFixed(deltaX), FixedMath.toFixed(deltaY));

      pathPoints[pathTop] = lastPointX + deltaX;
      pathPoints[pathTop + 1] = lastPointY + deltaY;
      pathPoints[pathTop + 2] = deltaX;
      pathPoints[pathTop + 3] = deltaY;

      pathPoints[pathTop + 4] = pathType;

      pathPoints[pathTop + 5] = distance;

      pathPoints[pathTop + 6] = pathNodes[j + 2];
      pathNodes[j + 2] += distance;

      pathPoints[pathTop + 7] = pathNodes[j + 2];

      int angle = FixedMath.toFixed(deltaX);
      angle = FixedMath.atan2(FixedMath.toFixed(deltaY), angle);
      // Negative angles are shifted up by 102942, the same span angleSector wraps by.
      if (angle < 0) angle += 102942;
      pathPoints[pathTop + 8] = angle;

      pathPoints[pathTop + 9] = pathLength;
      pathNodes[j + 6] = angle;

      pathTop += 10;
      break;
    }
    // Counted once per stored point, midpoints included.
    ++pathCount;
  }

  public static final void buildSamples() {
    if (finished) return;
    int node = 0;
    for (int i = 0; i < pathNodes.length; i += 8) {
      final int lastDistance = pathNodes[i + 2];
      // One sample every 294912 units, from 0 through the node's total.
      for (int n = 0; n <= lastDistance; n += 294912) {
        sampleNode(node, n, Layout.sampleResult);
        nodeX[nodeCount] = Layout.sampleResult[0];
        nodeY[nodeCount] = Layout.sampleResult[1];
        nodeStep[nodeCount] = n;
        nodeIndex[nodeCount] = node;
        ++nodeCount;
      }
      ++node;
    }
    finished = true;
  }

  public static final void advanceNode() {
    if (finished) return;

    final int nextNodeIndex = ++currentNode << 3;
    final int lastNodeIndex = nextNodeIndex - 8;

    // Closing copies the running distance to the end slot and gives Scene the cosine and sine of
    // the last segment angle.
    pathNodes[lastNodeIndex + 1] = pathNodes[lastNodeIndex + 2];
    pathNodes[lastNodeIndex + 7] = pathCount;

    final int cosA = FixedMath.cos(pathNodes[lastNodeIndex + 6]);
    final int sinA = FixedMath.sin(pathNodes[lastNodeIndex + 6]);
    Scene.setNode(currentNode - 1, cosA, sinA);
    if (currentNode == 2) return;
    pathNodes[nextNodeIndex] = pathNodes[lastNodeIndex + 1];
    // Steps for the next node start 1000 later, and firstPoint makes its next point an anchor.
    pathLength += 1000;
    firstPoint = true;
  }

  public static void resetPath() {
    firstPoint = true;
    finished = false;
    pathTop = 0;
    pathCount = 0;
    currentNode = 0;
    pathLength = 0;
    ByteCodec.fillInts(pathPoints, 0);
    ByteCodec.fillInts(pathNodes, 0);
    ByteCodec.fillInts(nodeX, 0);
    ByteCodec.fillInts(nodeY, 0);
    ByteCodec.fillInts(nodeStep, 0);
    ByteCodec.fillInts(nodeIndex, 0);
    nodeCount = 0;
  }

  public static void sampleNode(int nodeIndex, int distance, int[] result) {
    int pathIndex = findNodeIndex(nodeIndex, distance);
    sampleAt(pathIndex, distance, 0, result);
  }

  public static int findNodeIndex(int nodeIndex, int distance) {
    // Skips the anchor, then walks while a segment ends before distance, for at most pathCount
    // steps. E.g. with segment ends 100 and 250, distance 180 gives the second segment.
    int pathIndex = pathNodes[(nodeIndex << 3) + 5] + 10;
    for (int i = 0; i < pathCount && pathPoints[pathIndex + 7] < distance; ++i)
      pathIndex += 10;
    return pathIndex;
  }

  public static int angleSector(int angle) {
    // Windows of ±3216 around each multiple of 6433 are contiguous. Sector 16 wraps to 4 like
    // sector 0, and 6433 gives 5. Only values still below -3216, such as from -110000, fall
    // through to 0.
    final int normalizedAngle = angle < 0 ? (angle + 102942) % 102942 : angle % 102942;

    int added = 0;

    for (int sector = 0; sector < 17; ++sector) {
      if (normalizedAngle >= added - 3216 &&
          normalizedAngle <= added + 3216) {
        return (sector + 4) % 16;
      }
      added += 6433;
    }

    return 0;
  }

  public static void sampleAt(int pathIndex, int distance, int baseIndex, int[] result) {
    sampleOffset(pathIndex, distance, 0, result, false);
  }

  public static void sampleOffset(int pathIndex, int distance, int offset, int[] result,
      boolean fixed) {
    final int tolerance = FixedMath.divide(16384, 163840000);
    // A negative distance writes Integer.MIN_VALUE to result[0] and result[1], whatever the
    // offset.
    if (distance < 0) {
      result[0] = Integer.MIN_VALUE;
      result[1] = Integer.MIN_VALUE;
      return;
    }
    final int segmentLength = pathPoints[pathIndex + 5];
    final int intoSegment = distance - pathPoints[pathIndex + 6];
    final int pathStartX = FixedMath.toFixed(pathPoints[pathIndex - 10]);
    final int pathStartY = FixedMath.toFixed(pathPoints[pathIndex - 10 + 1]);
    // Within tolerance of the segment start (the previous point), that point is written. A
    // zero-length segment or an exact start then returns without interpolating.
    if (Math.abs(intoSegment) < tolerance) {
      if (!fixed) {
        result[offset] = FixedMath.toIntRounded(pathStartX);
        result[offset + 1] = FixedMath.toIntRounded(pathStartY);
      } else {
        result[offset] = pathStartX;
        result[offset + 1] = pathStartY;
      }
    }
    if (segmentLength == 0 || intoSegment == 0) {
      return;
    }
    // Otherwise the result is the start plus the delta scaled by the covered fraction via
    // PosHelper, rounded to ints unless fixed.
    final int fraction = FixedMath.divide(intoSegment, segmentLength);
    PosHelper.setPair(
        FixedMath.toFixed(pathPoints[pathIndex + 2]),
        FixedMath.toFixed(pathPoints[pathIndex + 3]),
        fraction);
    if (!fixed) {
      result[offset] = FixedMath.toIntRounded(pathStartX + PosHelper.posX);
      result[offset + 1] = FixedMath.toIntRounded(pathStartY + PosHelper.posY);
      return;
    }
    result[offset] = pathStartX + PosHelper.posX;
    result[offset + 1] = pathStartY + PosHelper.posY;
  }

  public static void setNodeVelocity(int x, int y) {
    final int i = currentNode << 3;
    pathNodes[i + 3] = x;
    pathNodes[i + 4] = y;
  }

  public static int getNodeEnd(int nodeIndex) {
    int i = nodeIndex << 3;
    return pathNodes[i + 1];
  }

  public static int getNodeType(int pathIndex) {
    return pathPoints[pathIndex + 4];
  }

  public static int getTypeAtCell(int cellIndex) {
    // Node 0 when bit 512 is set for the cell, else node 1; Bitfield.pathBits gives the distance
    // to look up.
    final int nodeIndex = Bitfield.hasBit(cellIndex, 512) ? 0 : 1;
    final int pathTableValue = Bitfield.pathBits[cellIndex];
    final int pathIndex = findNodeIndex(nodeIndex, pathTableValue);
    return pathPoints[pathIndex + 4];
  }

  public static boolean isSpecialNode(int pathIndex) {
    if (pathPoints[pathIndex + 4] == 9) return true;
    return false;
  }

  public static boolean isDoorNode(int pathIndex) {
    if (pathPoints[pathIndex + 4] == 2) return true;
    return false;
  }

  public static boolean isBlockNode(int pathIndex) {
    if (pathPoints[pathIndex + 4] == 3 || pathPoints[pathIndex + 4] == 4) return true;
    return false;
  }

  public static boolean isShortNode(int pathIndex) {
    // Below 3 includes type 2, so door nodes count here too.
    if (pathPoints[pathIndex + 4] < 3) return true;
    return false;
  }
}
