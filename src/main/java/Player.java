/** The player's state, with a new game's defaults. */
public final class Player {
    /**
     * These defaults hold only from class load; this class has no reset.
     */
    static int score = 0;
    static boolean dead = false;
    static int ammo = 10;
    static int maxHealth = 100;
}
