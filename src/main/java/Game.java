/*
 * Runs the MIDlet lifecycle and the frame loop. The first startApp installs the screen, restores
 * saved state, begins loading, reads application properties for the version suffix, init
 * parameters and an optional more-games URL, and queues run on the display thread. run reschedules
 * itself with callSerially after every pass while running is true, pacing frames to FRAME_MS and
 * requesting a repaint each time. pauseApp silences sound and pauses scores, and destroyApp saves
 * state and scores and then clears running so the loop stops. localeIndex picks a language index
 * from the init parameters and the device locale.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Game extends MIDlet implements Updatable, Runnable, Lifecycle {
    static Game instance;
    private static boolean restored;
    private static Display display;
    private static long lastFrameTime = 0L;
    static boolean running = false;
    private static String moreGamesUrl = null;
    static String versionSuffix = null;
    /**
     * -1 means no App-Init-Params value was parsed, and localeIndex then returns 0.
     */
    private static long initParams = -1L;

    /**
     * Milliseconds still owed before the next tick is allowed while loading.
     */
    private static long frameDebt = 0L;

    /**
     * Frame period in milliseconds, used both to pace normal frames and to ration ticks while
     * loading.
     */
    static final int FRAME_MS = 41;

    public Game() {
        instance = this;
    }

    protected void pauseApp() {
        EffectPlayer.stopSounds();
        Scores.pause();
        Screen.current.hideNotify();
    }

    protected static void resumeGame() {
        EffectPlayer.stopSounds();
        if (Config.musicEnabled) {
            Scores.resume();
            EffectPlayer.startSounds();
        }
    }

    static void fireKeyEvent() {
        EffectPlayer.playEffect(24);
    }

    protected void startApp() {
        String text;
        // Only the first start builds the display, restores state and reads properties; later
        // starts restart the loop if it stopped and notify the screen.
        if (Screen.current == null) {
            display = Display.getDisplay(this);
            display.setCurrent(new Screen());
            restored = SaveState.restoreState();

            LoadGate.begin();
            running = true;
            display.callSerially(this);
            versionSuffix = new StringBuffer().append(" ").append(this.getAppProperty("MIDlet-Version")).toString();
            if ((text = this.getAppProperty("App-Init-Params")) != null) {
                try {
                    // An unparsable value leaves initParams at -1.
                    initParams = Long.parseLong(text);
                } catch (Exception e) {
                }
            }
            if ((moreGamesUrl = instance.getAppProperty("More-Games-Url")) != null) {
                String param = instance.getAppProperty("More-Games-Url-Params");
                String op;
                if (param != null) {
                    moreGamesUrl = new StringBuffer().append(moreGamesUrl).append("?").append(param).toString();
                }
                // With params P and operator O the URL becomes base?P&O; with only an operator it
                // becomes base?O.
                if ((op = instance.getAppProperty("More-Games-Url-Operator")) != null) {
                    if (param == null) {
                        moreGamesUrl = new StringBuffer().append(moreGamesUrl).append("?").toString();
                    } else {
                        moreGamesUrl = new StringBuffer().append(moreGamesUrl).append("&").toString();
                    }
                    moreGamesUrl = new StringBuffer().append(moreGamesUrl).append(op).toString();
                }
                EffectPlayer.moreGamesEnabled = true;
            }
        }
        if (!running) {
            running = true;
            display.callSerially(this);
        }
        Screen.current.showNotify();
    }

    static void enterMainScreen() {
        // with no language saved, App-Init-Params and the locale choose one of the five
        PagedText.loadTheme(PagedText.currentMode == -1 ? localeIndex(5) : PagedText.currentMode);
        UiPainter.startLevel();
        EffectPlayer.reset();

        // State restored at startup is applied; otherwise state is transferred fresh.
        if (restored) {
            SaveState.applyState(-1, true);
        } else {
            SaveState.transferState(-1, true, false);
        }
    }

    protected void destroyApp(boolean unconditional) {
        SaveState.saveState();
        Scores.save();
        // With running false the next run pass returns without queuing itself again.
        running = false;
        this.notifyDestroyed();
    }

    /**
     * Each pass runs on the display thread and ends by queuing itself again, so the loop lasts
     * until running is false.
     */
    public final void run() {
        if (running) {
            if (!Screen.suspended) {
                try {
                    EffectPlayer.update();

                    long elapsed;
                    if ((elapsed = System.currentTimeMillis() - lastFrameTime) != 0L) {
                        // While loading, ticks are rationed: a pass with no debt sets tickReady
                        // and charges 41 ms, and later passes clear tickReady and pay the debt
                        // down by the elapsed time, giving about one tick per 41 ms.
                        if (LoadGate.loading) {
                            if (frameDebt <= 0L) {
                                Screen.tickReady = true;
                                frameDebt = FRAME_MS;
                            } else {
                                Screen.tickReady = false;
                                frameDebt -= elapsed;
                            }
                        } else {
                            Screen.tickReady = true;
                            // Outside loading every pass ticks and sleeps out the rest of the
                            // frame: a pass 30 ms after the last sleeps 11 ms.
                            if (elapsed < FRAME_MS) {
                                Thread.sleep(FRAME_MS - elapsed);
                            }
                        }
                    }
                    lastFrameTime = System.currentTimeMillis();
                    Screen.current.repaint();
                } catch (Exception e) {
                }
            } else {
                try {
                    // While suspended the loop only polls every half second.
                    Thread.sleep(500L);
                } catch (Exception e) {
                }
            }
            try {
                Thread.sleep(3L);
            } catch (Exception e) {
            }
            display.callSerially(this);
        }
    }

    static int localeIndex(int numLanguages) {
        int langIdx;
        String locale;
        // Bits 0x10 and 8 together ask for the device locale; bit 0x10 alone selects the language
        // stored in the low three bits.
        if (initParams >= 0L && (initParams & 0x10L) != 0L
                && (initParams & 8L) != 0L) {
            langIdx = -1;
            if ((locale = System.getProperty("microedition.locale")) != null && locale.length() >= 2) {
                String lang;
                // en gives 0, fr 1, it 2, de 3, es 4, matched on the first two characters in all
                // lower or all upper case; any other locale leaves -1.
                if (!(lang = locale.substring(0, 2)).equals("en")
                        && !lang.equals("EN")) {
                    if (!lang.equals("fr") && !lang.equals("FR")) {
                        if (lang.equals("it") || lang.equals("IT")) {
                            langIdx = 2;
                        } else if (lang.equals("de") || lang.equals("DE")) {
                            langIdx = 3;
                        } else if (lang.equals("es") || lang.equals("ES")) {
                            langIdx = 4;
                        }
                    } else {
                        langIdx = 1;
                    }
                } else {
                    langIdx = 0;
                }
            }
            if (langIdx >= 0 && langIdx < numLanguages) {
                return langIdx;
            } else if (initParams >= 0L && (initParams & 0x10L) != 0L
                    && (langIdx = (int) (initParams & 7L)) >= 0 && langIdx < numLanguages) {
                return langIdx;
            } else {
                return 0;
            }
        } else if (initParams >= 0L && (initParams & 0x10L) != 0L
                && (langIdx = (int) (initParams & 7L)) >= 0 && langIdx < numLanguages) {
            return langIdx;
        } else {
            return 0;
        }
    }
}
