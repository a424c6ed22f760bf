/*
 * Checks achievements through SlotAllocator's two long masks, where bit n stands for id n.
 * freeSlots holds ids that are unlocked but not yet handed out, and usedSlots holds ids that
 * acquireSlot has taken; acquiring an id clears it from freeSlots. The other tests cover stage
 * events, AchievementChecker's unlock rules and SaveState's save and restore. boot starts the host
 * once. Each test returns at once when Host.outside holds for it, and most stop the frame loop and
 * clear both static masks first because they are shared between tests.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Achievements, the slots they are handed out through, stage events and a new game's state. */
public class ProgressTest {
    @BeforeClass
    public static void boot() throws Exception {
        Host.start("game.jad", new String[0]);
    }

    @Test
    public void anAchievementIsUnlockedAndSavedAsTheFramesRun() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        assertTrue(Host.started());
        // The real frame loop runs with hints on until id 4 is handed out, and it is stopped again
        // before the masks are checked.
        Host.loop(true);
        Settings.hintsEnabled = true;
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return (SlotAllocator.usedSlots & 1L << 4) != 0;
            }
        }));
        Host.loop(false);
        assertEquals(0, SlotAllocator.freeSlots & 1L << 4);
        // the used slot went into the state buffer that saveState writes
        SlotAllocator.usedSlots = 0;
        // Clearing usedSlots first shows that applyState(-1, true) reads bit 4 back from the state
        // buffer.
        SaveState.applyState(-1, true);
        assertTrue((SlotAllocator.usedSlots & 1L << 4) != 0);
    }

    @Test
    public void aStageEventRunsToItsEnd() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        assertTrue(Host.started());
        Host.loop(false);
        MenuState.menuOpen = false;
        MenuState.level = 0;
        // At level 0, select(7) starts a stage event, and its first step sets play state 43.
        MenuState.select(7);
        SlotAllocator.freeSlots = 0;
        SlotAllocator.usedSlots = 0;
        EventTicker.processStageEvent();
        assertEquals(43, EffectPlayer.playState);
        for (int i = 0; i < 20; i++) {
            EventTicker.processStageEvent();
        }
        // After 20 more steps, id 17 is unlocked for level 0.
        assertTrue((SlotAllocator.freeSlots & 1L << 17) != 0);
        EffectPlayer.setState(43);
        for (int i = 0; i < 4; i++) {
            EventTicker.processStageEvent();
        }
        // Re-entering state 43 and stepping four times brings the play state back to 0.
        assertEquals(0, EffectPlayer.playState);
    }

    @Test
    public void eachStageLevelHasItsAchievement() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        Host.loop(false);
        MenuState.menuOpen = false;
        for (int level = 0; level <= 7; level++) {
            SlotAllocator.freeSlots = 0;
            SlotAllocator.usedSlots = 0;
            Config.mode = 0;
            MenuState.level = level;
            MenuState.select(7);
            for (int i = 0; i < 21; i++) {
                EventTicker.processStageEvent();
            }
            // Levels 0 to 5 unlock ids 17 to 22, so level 3 gives 1L << 20. Levels 6 and 7 unlock
            // none, and only level 7 leaves Config.mode at 7.
            long expected = level <= 5 ? 1L << (17 + level) : 0;
            assertEquals("level " + level, expected, SlotAllocator.freeSlots);
            assertEquals("level " + level, level == 7 ? 7 : 0, Config.mode);
        }
    }

    @Test
    public void unlockWithTheMenuOpenTakesOnlyStageIdsInMode4AndNoUsedId() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        Host.loop(false);
        SlotAllocator.freeSlots = 0;
        SlotAllocator.usedSlots = 1L << 18;
        MenuState.menuOpen = true;
        Config.mode = 0;
        // With the menu open in mode 0, even a stage id is not unlocked.
        AchievementChecker.unlock(17);
        assertEquals(0, SlotAllocator.freeSlots);
        Config.mode = 4;
        AchievementChecker.unlock(5);
        AchievementChecker.unlock(17);
        AchievementChecker.unlock(18);
        AchievementChecker.unlock(22);
        AchievementChecker.unlock(23);
        // In mode 4, ids 5 and 23 are refused and 18 is refused because it is already used, which
        // leaves 17 and 22.
        assertEquals(1L << 17 | 1L << 22, SlotAllocator.freeSlots);
        MenuState.menuOpen = false;
    }

    @Test
    public void checksUnlockByConfigSettingsCountersAndScene() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        Host.loop(false);
        MenuState.menuOpen = false;
        SlotAllocator.freeSlots = 0;
        SlotAllocator.usedSlots = 0;
        Config.difficulty = 1;
        Config.stage = 2;
        Settings.soundMode = 1;
        Settings.hintsEnabled = true;
        AchievementChecker.checkStatus();
        // This setting of difficulty, stage, sound mode and hints unlocks ids 16, 2, 3 and 4.
        assertEquals(1L << 16 | 1L << 2 | 1L << 3 | 1L << 4, SlotAllocator.freeSlots);
        SlotAllocator.freeSlots = 0;
        Config.difficulty = 0;
        Counter.bonusCount = Player.maxHealth / 2;
        Scene.nodeCount = 0;
        // A bonus count of exactly half of maxHealth, with no scene node, unlocks nothing. One
        // more bonus and a node set with 16384 unlock ids 6 and 7.
        AchievementChecker.checkBonuses();
        assertEquals(0, SlotAllocator.freeSlots);
        Counter.bonusCount++;
        Scene.setNode(0, 16384, 0);
        AchievementChecker.checkBonuses();
        assertEquals(1L << 6 | 1L << 7, SlotAllocator.freeSlots);
    }

    @Test
    public void acquireSlotRefusesWhileAnEffectPlaysAndFilteredTakesOnlyMarkedKinds() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        Host.loop(false);
        SlotAllocator.usedSlots = 0;
        SlotAllocator.freeSlots = 1L << 3;
        EffectPlayer.setState(24);
        // Play states 24 and 32 both stop acquireSlot from handing out the free id.
        assertFalse(SlotAllocator.acquireSlot(false));
        EffectPlayer.setState(32);
        assertFalse(SlotAllocator.acquireSlot(false));
        EffectPlayer.stopEffects();
        // no kind is marked in the filter's table
        assertFalse(SlotAllocator.acquireSlot(true));
        assertEquals(1L << 3, SlotAllocator.freeSlots);
        // With no effect playing, free id 3 is taken: it goes into usedSlots and lastSlot and
        // starts play state 32, which then refuses a second acquire.
        assertTrue(SlotAllocator.acquireSlot(false));
        assertEquals(1L << 3, SlotAllocator.usedSlots);
        assertEquals(3, SlotAllocator.lastSlot);
        assertEquals(32, EffectPlayer.playState);
        assertFalse(SlotAllocator.acquireSlot(false));
    }

    @Test
    public void newGameSavesTheDefaults() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        Host.loop(false);
        // Non-default values are set first to show which ones newGame resets;
        // PagedText.currentMode is the one it keeps.
        Counter.tickA = 5;
        Counter.count = 2;
        Player.score = 99;
        SlotAllocator.usedSlots = 7;
        Config.enabledFlags[1] = true;
        Config.musicEnabled = true;
        PagedText.currentMode = 2;
        SaveState.newGame();
        assertEquals(0, Counter.tickA);
        assertEquals(0, Counter.count);
        assertEquals(0, Player.score);
        assertEquals(0, SlotAllocator.usedSlots);
        assertTrue(Config.enabledFlags[0]);
        assertFalse(Config.enabledFlags[1]);
        assertFalse(Config.musicEnabled);
        assertEquals(2, PagedText.currentMode);
        // and they are what the record store now holds
        Player.score = 99;
        // restoreState reads back the defaults that newGame stored, so the score of 99 set
        // afterwards returns to 0.
        assertTrue(SaveState.restoreState());
        assertEquals(0, Player.score);
        // the hard difficulty's own counters come back for it
        Counter.counter = 7;
        Counter.lastValue = 9;
        // transferState(1, ...) copies the counters into difficulty 1's share of the buffer, and
        // applyState(1, ...) reads them back after they have been zeroed.
        SaveState.transferState(1, false, false);
        Counter.counter = Counter.lastValue = 0;
        SaveState.applyState(1, false);
        assertEquals(7, Counter.counter);
        assertEquals(9, Counter.lastValue);
    }
}
