import static org.junit.Assert.*;

import org.junit.Test;

/** Exit saves the game's state through the host's record store, and the next start restores it. */
public class RestartTest {
    @Test
    public void exitSavesAndTheNextStartRestores() throws Throwable {
        // Both starts use the file record store, so what the first saves outlives it.
        Host.start("game.jad", new String[] { "--rms", "file" });
        Host.call(RestartTest.class, "playAndExit");
        Host.start("game.jad", new String[] { "--rms", "file" });
        Host.call(RestartTest.class, "restored");
    }

    public void playAndExit() throws Exception {
        assertTrue(Host.started());
        Player.score = 1234;
        Counter.tickA = 7;
        Config.enabledFlags[1] = true;
        PagedText.currentMode = 3;
        Config.savedStage = 3;
        // Bits 9, 20 and 40; bit 40 lies above the int range, so the save has to keep all 64 bits.
        SlotAllocator.usedSlots = 0x10000100200L;
        // what the game sets goes into the state buffer as acquireSlot and enterMainScreen do
        SaveState.transferState(-1, true, false);
        // destroyApp(true) saves the state and stops the game.
        Game.instance.destroyApp(true);
        assertFalse(Game.running);
    }

    public void restored() throws Exception {
        // no level update runs before the restore and the loading have ended
        assertTrue(LoadGate.loading);
        // No frame has been counted yet while loading holds.
        assertEquals(0, Config.frameCounter);
        assertTrue(Host.started());
        assertEquals(0x10000100200L, SlotAllocator.usedSlots);
        assertEquals(1234, Player.score);
        assertEquals(7, Counter.tickA);
        assertTrue(Config.enabledFlags[1]);
        assertEquals(3, PagedText.currentMode);
        // the saved language is the one loaded: its thousands separator
        assertEquals(".", PagedText.strings[12]);
    }
}
