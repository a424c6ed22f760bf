import javax.microedition.media.Manager;

/**
 * The game's music, its score: a looping run of tones that its own thread plays while the score is
 * resumed. With no music data, the tones climb a plain placeholder scale.
 */
public final class Scores implements Runnable {
    /**
     * The loop in run lasts while this is set; save clears it to end the thread.
     */
    private static Thread thread = null;
    static boolean playing = false;
    static int note = 0;

    /** Readies the score at its first note, with the thread that plays it. */
    static void commit() {
        note = 0;
        // There is only ever one thread; later calls just restart at note 0.
        if (thread == null) {
            thread = new Thread(new Scores());
            thread.start();
        }
    }

    static void pause() {
        playing = false;
    }

    static void resume() {
        playing = true;
    }

    /** Ends the score when the MIDlet exits: its thread stops. */
    static void save() {
        playing = false;
        thread = null;
    }

    public void run() {
        while (thread != null) {
            if (playing) {
                try {
                    // Notes 60 to 67 in turn, 200 ms each, started every 250 ms.
                    Manager.playTone(60 + note % 8, 200, 40);
                } catch (Exception e) {
                }
                note++;
            }
            try {
                // Sleeps even while paused, so the thread idles instead of spinning.
                Thread.sleep(250L);
            } catch (Exception e) {
            }
        }
    }
}
