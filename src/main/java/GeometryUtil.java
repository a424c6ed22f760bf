/**
 * Integer hit tests for rectangles and line segments. lineIntersect finds where two segments cross
 * as a percentage along each and can store the crossing in the shared hitResult array.
 * lineHitsRect fills that array while it tests a segment against the four edges of a rectangle.
 */
public final class GeometryUtil {
  /**
   * Slots 0-1 hold the last stored crossing, slots 2-3 the first edge crossing found in
   * lineHitsRect, and slot 4 the percent along AB.
   */
  static final int[] hitResult = new int[5];

  private static boolean pointInRect(int rx, int ry, int rw, int rh, int px, int py) {
    if (px >= rx && px < rx + rw && py >= ry && py < ry + rh) return true;
    return false;
  }

  /**
   * Touching edges count as overlap; the result is false only when the boxes are apart on x or on
   * y.
   */
  static boolean rectsOverlap(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
    if (((bx < ax || bx > ax + aw) && (ax < bx || ax > bx + bw)) ||
        ((by < ay || by > ay + ah) && (ay < by || ay > by + bh))) {
      return false;
    }
    return true;
  }

  public static boolean lineIntersect(int ax, int ay, int bx, int by,
      int cx, int cy, int dx, int dy, boolean storeHit) {
    int d = (dy - cy) * (bx - ax) - (dx - cx) * (by - ay);
    // Parallel or collinear segments (a zero cross product) never hit.
    if (d == 0) return false;
    // a and b are the crossing's positions along AB and CD in percent, truncated toward zero. E.g.
    // AB (0,0)-(10,0) and CD (5,-5)-(5,5) give d=100, a=b=50 and the crossing (5,0).
    int a = ((dx - cx) * (ay - cy) - (dy - cy) * (ax - cx)) * 100 / d;
    int b = ((bx - ax) * (ay - cy) - (by - ay) * (ax - cx)) * 100 / d;
    boolean hit = a >= 0 && b >= 0 && a <= 100 && b <= 100;
    if (storeHit && hit) {
      hitResult[0] = ax + (a * (bx - ax)) / 100;
      hitResult[1] = ay + (a * (by - ay)) / 100;
      hitResult[4] = a;
    }
    return hit;
  }

  static boolean lineHitsRect(int rx, int ry, int rw, int rh, int ax, int ay, int bx, int by,
                          boolean insideCounts, boolean storeHits) {
    boolean hit = false;
    int hits = 0;
    // Edges are tested top, left, bottom, right. With storeHits the first crossing is copied to
    // slots 2-3, and a second crossing returns true at once.
    if (hit = lineIntersect(ax, ay, bx, by, rx, ry, rx + rw, ry, storeHits)) {
      if (!storeHits) return true;
      hitResult[2] = hitResult[0];
      hitResult[3] = hitResult[1];
      ++hits;
    }
    if (lineIntersect(ax, ay, bx, by, rx, ry, rx, ry + rh, storeHits)) {
      if (!storeHits) return true;
      if (hits != 0) {
        return true;
      } else {
        hitResult[2] = hitResult[0];
        hitResult[3] = hitResult[1];
        ++hits;
        hit = true;
      }
    }
    if (lineIntersect(ax, ay, bx, by, rx, ry + rh, rx + rw, ry + rh, storeHits)) {
      if (!storeHits) return true;
      if (hits != 0) {
        return true;
      } else {
        hitResult[2] = hitResult[0];
        hitResult[3] = hitResult[1];
        ++hits;
        hit = true;
      }
    }
    if (lineIntersect(ax, ay, bx, by, rx + rw, ry, rx + rw, ry + rh, storeHits)) {
      if (!storeHits) {
        return true;
      } else if (hits != 0) {
        return true;
      } else {
        hitResult[2] = hitResult[0];
        hitResult[3] = hitResult[1];
        hit = true;
      }
    }
    // When no edge is crossed, insideCounts still lets a segment lying wholly inside the rectangle
    // count as a hit.
    if (!hit && insideCounts) {
      hit = (pointInRect(rx, ry, rw, rh, ax, ay) && pointInRect(rx, ry, rw, rh, bx, by));
    }
    return hit;
  }
}
