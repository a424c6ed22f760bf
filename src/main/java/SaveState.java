// Saves and loads game state to/from byte array
public final class SaveState implements Updatable {

    /**
     * Holds the base state followed by per-slot sections; saveState persists all 4096 bytes, and
     * restoreState copies a loaded record over its start.
     */
    private static byte[] stateBuffer = new byte[4096];
    private static String fileName = "";
    /**
     * Set by the measure pass to the byte size of one per-slot section (counter and lastValue);
     * used to place section N at N * stateOffset after the base state.
     */
    private static int stateOffset = 0; // size of one per-slot section

    // Load and apply saved state from the record store
    static boolean restoreState() {
        // Measuring must come first so stateOffset is known; writing the base state next fills the
        // buffer from the current variables before any loaded record overwrites it.
        transferState(-1, false, true);  // measure per-slot section size
        transferState(-1, true, false);  // write base state

        byte[] data;
        boolean ok;
        // With no record, ok stays false, nothing is applied and the game keeps its current
        // values.
        if ((data = RecordStoreIO.loadRecord(fileName)) != null) {
            for (int i = 0; i < data.length; i++)
                stateBuffer[i] = data[i];
            ok = true;
        } else {
            ok = false;
        }

        // Main mode applies only the base fields; the per-slot counter and lastValue are not read.
        if (ok) applyState(-1, true);

        return ok;
    }

    // Write game state variables to the byte buffer
    // buffer layout: [effectPhase, currentMode, usedSlots, enabledFlags[],
    //   lastMode, savedStage, playerScore, musicEnabled,
    //   savedFlags[], achieved, counterTable, counters,
    //   per-slot section at difficulty * stateOffset: counter, lastValue]
    static void transferState(int difficulty, boolean main, boolean measure) {
        // The slot is flagged before the base state is written, so its savedFlags entry is stored
        // in the same pass.
        if (!main && difficulty != -1)
            Config.savedFlags[difficulty] = true;

        // ByteCodec.ioOffset is a shared cursor; each write advances it, and applyState must read
        // the fields in exactly this order.
        ByteCodec.ioOffset = 0;
        if (!measure) {
            // base state
            ByteCodec.writeInt(stateBuffer, EffectPlayer.effectPhase);
            ByteCodec.writeInt(stateBuffer, PagedText.currentMode);
            ByteCodec.writeLong(stateBuffer, SlotAllocator.usedSlots);
            for (int i = 0; i < Config.enabledFlags.length; i++)
                ByteCodec.writeBoolean(stateBuffer, Config.enabledFlags[i]);
            ByteCodec.writeInt(stateBuffer, Config.lastMode);
            ByteCodec.writeInt(stateBuffer, Config.savedStage);
            ByteCodec.writeInt(stateBuffer, Player.score);
            ByteCodec.writeBoolean(stateBuffer, Config.musicEnabled);
            for (int i = 0; i < Config.savedFlags.length; i++)
                ByteCodec.writeBoolean(stateBuffer, Config.savedFlags[i]);
            ByteCodec.writeBoolean(stateBuffer, AchievementChecker.achieved);

            // counter table (the loop bound is zero)
            for (int i = 0; i < "".length(); i++)
                for (int j = 0; j < 3; j++)
                    for (int k = 0; k < 2; k++)
                        ByteCodec.writeInt(stateBuffer, Counter.counterTable[i][j][k]);

            // counters
            ByteCodec.writeInt(stateBuffer, Counter.tickA);
            ByteCodec.writeInt(stateBuffer, Counter.tickB);
            ByteCodec.writeInt(stateBuffer, Counter.streak);
            ByteCodec.writeInt(stateBuffer, Counter.comboA);
            ByteCodec.writeInt(stateBuffer, Counter.comboB);
            ByteCodec.writeInt(stateBuffer, Counter.multiplier);
            ByteCodec.writeInt(stateBuffer, Counter.penalty);
            ByteCodec.writeInt(stateBuffer, Counter.bestValue);
            ByteCodec.writeInt(stateBuffer, Counter.hitCount);
            ByteCodec.writeInt(stateBuffer, Counter.missCount);
            ByteCodec.writeInt(stateBuffer, Counter.levelTicks);
            ByteCodec.writeInt(stateBuffer, Counter.lastHit);
            ByteCodec.writeInt(stateBuffer, Counter.totalHits);
            ByteCodec.writeInt(stateBuffer, Counter.roundTicks);
        }
        // In a measure call the cursor starts at 0 and the base state is skipped, so the two
        // writes add exactly one section's size to stateOffset; otherwise the section for
        // difficulty 2 starts 2 * stateOffset bytes past the end of the base state.
        if (!main || measure) {
            if (!measure)
                ByteCodec.ioOffset += difficulty * stateOffset;

            ByteCodec.writeInt(stateBuffer, Counter.counter);
            ByteCodec.writeInt(stateBuffer, Counter.lastValue);
            if (measure) stateOffset += ByteCodec.ioOffset;
        }
    }
    static void saveState() {
        RecordStoreIO.saveRecord(fileName, stateBuffer, stateBuffer.length);
    }

    // Apply a previously serialized state buffer to game vars
    static void applyState(int difficulty, boolean main) {
        // Restarts the shared cursor so reads follow the same layout as transferState.
        ByteCodec.ioOffset = 0;
        if (stateBuffer != null) {
            EffectPlayer.effectPhase = ByteCodec.readInt(stateBuffer);
            PagedText.currentMode = ByteCodec.readInt(stateBuffer);
            SlotAllocator.usedSlots = ByteCodec.readLong(stateBuffer);

            for (int i = 0; i < Config.enabledFlags.length; i++)
                Config.enabledFlags[i] = ByteCodec.readBoolean(stateBuffer);

            Config.lastMode = ByteCodec.readInt(stateBuffer);
            // The saved stage becomes the current stage as well.
            Config.stage = Config.savedStage = ByteCodec.readInt(stateBuffer);
            Player.score = ByteCodec.readInt(stateBuffer);
            Config.musicEnabled = ByteCodec.readBoolean(stateBuffer);

            for (int i = 0; i < Config.savedFlags.length; i++)
                Config.savedFlags[i] = ByteCodec.readBoolean(stateBuffer);

            AchievementChecker.achieved = ByteCodec.readBoolean(stateBuffer);

            for (int i = 0; i < "".length(); i++)
                for (int j = 0; j < 3; j++)
                    for (int k = 0; k < 2; k++)
                        Counter.counterTable[i][j][k] = ByteCodec.readInt(stateBuffer);

            Counter.tickA = ByteCodec.readInt(stateBuffer);
            Counter.tickB = ByteCodec.readInt(stateBuffer);
            Counter.streak = ByteCodec.readInt(stateBuffer);
            Counter.comboA = ByteCodec.readInt(stateBuffer);
            Counter.comboB = ByteCodec.readInt(stateBuffer);
            Counter.multiplier = ByteCodec.readInt(stateBuffer);
            Counter.penalty = ByteCodec.readInt(stateBuffer);
            Counter.bestValue = ByteCodec.readInt(stateBuffer);
            Counter.hitCount = ByteCodec.readInt(stateBuffer);
            Counter.missCount = ByteCodec.readInt(stateBuffer);
            Counter.levelTicks = ByteCodec.readInt(stateBuffer);
            Counter.lastHit = ByteCodec.readInt(stateBuffer);
            Counter.totalHits = ByteCodec.readInt(stateBuffer);
            Counter.roundTicks = ByteCodec.readInt(stateBuffer);

            // Per-slot data is read only when main is false; difficulty -1 reads the section right
            // after the base state.
            if (!main) {
                if (difficulty != -1)
                    ByteCodec.ioOffset += difficulty * stateOffset;

                Counter.counter = ByteCodec.readInt(stateBuffer);
                Counter.lastValue = ByteCodec.readInt(stateBuffer);
                // Syncing displayValue lets DigitUpdater show the loaded counter.
                Counter.displayValue = Counter.counter;
            }
        }
    }

    // Reset all state to defaults for new game
    static void newGame() {
        // Writes a fresh header with an empty used-slot mask and only the first enabled flag set,
        // then zero-fills the rest of the buffer.
        Counter.reset();

        ByteCodec.ioOffset = 0;
        ByteCodec.writeInt(stateBuffer, EffectPlayer.effectPhase);
        ByteCodec.writeInt(stateBuffer, PagedText.currentMode);
        ByteCodec.writeLong(stateBuffer, 0L);

        Config.enabledFlags[0] = true;
        Config.enabledFlags[1] = false;
        for (int i = 0; i < Config.enabledFlags.length; i++)
            ByteCodec.writeBoolean(stateBuffer, Config.enabledFlags[i]);

        // Writes false from the cursor up to the buffer length, so the remaining fields and
        // per-slot sections read back as cleared bytes.
        for (int i = ByteCodec.ioOffset; i < stateBuffer.length; i++)
            ByteCodec.writeBoolean(stateBuffer, false);

        // Loads the cleared buffer into the game variables, rewrites the base state from them and
        // persists it, so memory and storage both hold the new-game state.
        applyState(-1, true);
        transferState(-1, true, false);
        saveState();
    }
}
