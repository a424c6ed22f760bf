// Tracks unlocked achievements and status
public final class AchievementChecker implements Updatable, ConstantsHolder {

    /**
     * Persisted as one boolean in the state buffer that SaveState writes and reads.
     */
    static boolean achieved = false; // current mode achieved state

    static void checkStatus() {
        if (Config.difficulty == 0 && Config.stage == 0) {
            unlock(0);
        }
        if (Config.difficulty == 1) {
            unlock(16);
        }
        if (Config.stage == 2) {
            unlock(2);
        }
        if (Settings.soundMode == 1 && !MenuState.menuOpen) {
            unlock(3);
        }
        if (Settings.hintsEnabled) {
            unlock(4);
        }
    }

    static void checkBonuses() {
        // Integer division sets the bar, so a maxHealth of 5 gives a threshold of 2, and 3 bonuses
        // are enough.
        if (Config.difficulty == 0 && !MenuState.menuOpen && Counter.bonusCount > Player.maxHealth / 2) {
            unlock(6);
        }
        if (Scene.isActive() && Config.difficulty == 0 && !MenuState.menuOpen) {
            unlock(7);
        }

    }

    // Unlock an achievement by index
    static void unlock(int id) {
        // The mode 4 and id 17 to 22 pairs let those ids unlock while the menu is open; every
        // other id unlocks only while the menu is closed.
        if (Config.mode == 4 && id == 17 ||
                Config.mode == 4 && id == 18 ||
                Config.mode == 4 && id == 19 ||
                Config.mode == 4 && id == 20 ||
                Config.mode == 4 && id == 21 ||
                Config.mode == 4 && id == 22 ||
                !MenuState.menuOpen) {
            // Both masks hold one bit per id, so id 6 tests 1L << 6 = 64; the bit is set in
            // freeSlots only if it is absent from both masks, so repeat calls do nothing.
            if ((SlotAllocator.freeSlots & 1L << id) == 0) {
                if ((SlotAllocator.usedSlots & 1L << id) == 0) {
                    SlotAllocator.freeSlots |= 1L << id;
                    return;
                }
                return;
            }
        }
    }
}
