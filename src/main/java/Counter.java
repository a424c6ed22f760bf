/** The play counters that SaveState keeps, and the run of detonations in a row (count). */
public final class Counter {
    /**
     * No outer entries, so the table starts empty.
     */
    static int[][][] counterTable = new int[0][3][2];
    static int tickA;
    static int tickB;
    static int streak;
    static int comboA;
    static int comboB;
    static int multiplier;
    static int penalty;
    static int bestValue;
    static int hitCount;
    static int missCount;
    static int levelTicks;
    static int lastHit;
    static int totalHits;
    static int roundTicks;
    static int counter;
    static int lastValue;
    static int displayValue;
    static int count;
    static int bonusCount;

    /**
     * Clears every counter except counterTable.
     */
    static void reset() {
        tickA = tickB = streak = comboA = comboB = multiplier = penalty = bestValue = 0;
        hitCount = missCount = levelTicks = lastHit = totalHits = roundTicks = 0;
        counter = lastValue = displayValue = count = bonusCount = 0;
    }

    /** Counts one more detonation in the current run and returns the run's length. */
    static int getCount() {
        // Pre-increment: the first detonation of a run returns 1.
        return ++count;
    }
}
