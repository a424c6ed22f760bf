import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Game as MicroEmulator runs it: start, frames, pause and resume, and what the JAD sets. */
public class GameTest {
    @BeforeClass
    public static void boot() throws Exception {
        // Starts the host once per class; all tests share one running MIDlet.
        Host.start("game.jad", new String[0]);
    }

    @Test
    public void loadsStepByStepToTheMainScreenAndRunsFrames() throws Throwable {
        // Outside the host this runs the test inside it and returns, so the body runs only in the
        // host's copy.
        if (Host.outside(this)) {
            return;
        }
        assertTrue(Host.started());
        assertFalse(LoadGate.loading);
        // the language file that localeIndex chose is read
        assertEquals("%d/%d", PagedText.strings[16]);
        // the main screen's images are in, the loading images are out, the rotated frames are built
        assertNotNull(Screen.frames[100]);
        assertNull(Screen.frames[266]);
        assertNotNull(SpriteSheetBuilder.frames[44]);
        // The frame loop keeps running, so the count must rise within the wait.
        final int frame = Config.frameCounter;
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return Config.frameCounter > frame + 5;
            }
        }));
    }

    @Test
    public void pauseStopsFramesUntilAKeyResumesThem() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        assertTrue(Host.started());
        // as if the music played: pausing stops it
        Scores.resume();
        Game.instance.pauseApp();
        assertFalse(Scores.playing);
        assertTrue(Screen.stopped);
        assertTrue(Screen.suspended);
        // a frame already under way ends first
        Thread.sleep(100L);
        int frame = Config.frameCounter;
        Thread.sleep(600L);
        // No frame runs while the game is paused.
        assertEquals(frame, Config.frameCounter);

        // startApp alone does not bring frames back; the count stays the same.
        Game.instance.startApp();
        Thread.sleep(600L);
        assertEquals(frame, Config.frameCounter);

        // Clears playState, so the key's own effect is what shows.
        EffectPlayer.stopEffects();
        Screen.current.keyPressed(Canvas.KEY_NUM5);
        assertFalse(Screen.stopped);
        assertFalse(Screen.suspended);
        // after the first ticks, a key plays the key effect
        assertEquals(24, EffectPlayer.playState);
        final int resumed = Config.frameCounter;
        assertTrue(Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return Config.frameCounter > resumed + 5;
            }
        }));
    }

    @Test
    public void theJadGivesVersionUrlAndInitParams() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        assertEquals(" 1.0.0", Game.versionSuffix);
        assertEquals("http://localhost/games?src=game&op=local", Host.gameField("moreGamesUrl"));
        assertTrue(EffectPlayer.moreGamesEnabled);
        // The JAD's init parameters, kept as a Long.
        assertEquals(new Long(26), Host.gameField("initParams"));
    }

    @Test
    public void localeIndexFlagsAndLocales() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        Field params = Game.class.getDeclaredField("initParams");
        params.setAccessible(true);
        // initParams is private, so reflection sets it for each case. With every bit set, the
        // expected index is 0.
        params.set(null, new Long(-1));
        assertEquals(0, Game.localeIndex(5));
        // 0x10 alone: the index in bits 0-2, if in range
        params.set(null, new Long(0x12));
        assertEquals(2, Game.localeIndex(5));
        params.set(null, new Long(0x17));
        // Bits 0 to 2 give 7, out of range for 5 locales, so the index is 0.
        assertEquals(0, Game.localeIndex(5));
        // 8 alone does nothing
        params.set(null, new Long(0x0A));
        assertEquals(0, Game.localeIndex(5));
        // 0x10 and 8: the locale first, in lower or upper case, else the index
        params.set(null, new Long(0x1A));
        String[] locales = { "de-DE", "FR", "es", "Fr", "pt-BR" };
        // The expected index for each locale, in the same order.
        int[] expected = { 3, 1, 4, 2, 2 };
        for (int i = 0; i < locales.length; i++) {
            locale(locales[i]);
            assertEquals(locales[i], expected[i], Game.localeIndex(5));
        }
        locale("it");
        assertEquals(2, Game.localeIndex(3));
        // With only 2 locales, the expected index falls to 0.
        assertEquals(0, Game.localeIndex(2));
    }

    private static void locale(String value) throws Exception {
        // the host's own copy of its system properties, which the MIDlet's calls read
        ClassLoader.getSystemClassLoader().loadClass("org.microemu.app.util.MIDletSystemProperties")
                .getMethod("setProperty", new Class[] { String.class, String.class })
                .invoke(null, new Object[] { "microedition.locale", value });
    }
}
