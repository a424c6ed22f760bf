/**
 * Tells whether value has reached limit, counting equality as reached.
 */
public final class MathUtil {
    static boolean isReached(int value, int limit) {
        return value >= limit;
    }
}
