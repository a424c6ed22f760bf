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
    static final int length(int x, int y) {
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
    static final void normalize(int x, int y) {
        int len = length(x, y);
        // Skips a zero vector, which would divide by zero; an overflow result of -1 still goes on
        // to scale.
        if (len == 0) {
            return;
        }
        // 16384 is the fixed point one, so the stored pair has unit length.
        setPair(x, y, FixedMath.divide(16384, len));
    }

    /**
     * Stores the vector rotated by a quarter turn: (x, y) becomes (y, -x).
     */
    static final void setPerpendicular(int x, int y) {
        posX = y;
        posY = -x;
    }

    /**
     * Returns the fixed point dot product of two vectors.
     */
    static int dot(int ax, int ay, int bx, int by) {
        return FixedMath.multiply(ax, bx) + FixedMath.multiply(ay, by);
    }
}
