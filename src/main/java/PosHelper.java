public final class PosHelper {
    static int posX = 0;
    static int posY = 0;

    /**
     * Stores a pair scaled by a fixed point factor.
     */
    static final void setPair(int x, int y, int scale) {
        posX = FixedMath.multiply(x, scale);
        posY = FixedMath.multiply(y, scale);
    }

    /**
     * Returns the fixed point length of a vector, or -1 on overflow.
     */
    static final int indexOf(int x, int y) {
        int sq;
        // A negative sum means the squares overflowed int.
        if ((sq = FixedMath.multiply(x, x) + FixedMath.multiply(y, y)) < 0) {
            return -1;
        }
        return FixedMath.sqrt(sq);
    }

    /**
     * Stores the vector scaled to unit length; a zero-length vector leaves the pair unchanged.
     */
    static final void moveBy(int target_x, int target_y) {
        int idx = indexOf(target_x, target_y);
        // Skips a zero vector, which would divide by zero; an overflow result of -1 still goes on
        // to scale.
        if (idx == 0) {
            return;
        }
        // 16384 is the fixed point one, so the stored pair has unit length.
        setPair(target_x, target_y, FixedMath.divide(16384, idx));
    }

    /**
     * Stores the vector rotated by a quarter turn: (x, y) becomes (y, -x).
     */
    static final void setOriginNeg(int x, int y) {
        posX = y;
        posY = -x;
    }

    /**
     * Returns the fixed point dot product of two vectors.
     */
    static int sumCoords(int cosDeg, int sinDeg, int centerX, int centerY) {
        return FixedMath.multiply(cosDeg, centerX) + FixedMath.multiply(sinDeg, centerY);
    }
}
