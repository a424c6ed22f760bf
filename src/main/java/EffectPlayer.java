import javax.microedition.media.Manager;

/**
 * Sound effects through the host's MMAPI. With no sound data, each effect id plays a tone of its
 * own. playState is the effect that plays, effectPhase the frames it has left.
 */
public final class EffectPlayer {
    static int effectPhase = 0;
    static int playState = 0;
    static boolean moreGamesEnabled = false;
    private static boolean soundsOn = false;

    private static final int EFFECT_FRAMES = 4;

    static void playEffect(int id) {
        // The state is set before the sound, so the effect counts down even with sounds off.
        setState(id);
        if (soundsOn) {
            try {
                // Note 48 to 95 by id, lasting 4 frames of Game.FRAME_MS each; id 24 gives note
                // 72. A host that cannot play tones leaves the effect silent.
                Manager.playTone(48 + id % 48, EFFECT_FRAMES * Game.FRAME_MS, 80);
            } catch (Exception e) {
            }
        }
    }

    static void setState(int s) {
        playState = s;
        effectPhase = EFFECT_FRAMES;
    }

    static void reset() {
        stopEffects();
    }

    /** One frame: the playing effect runs out after its frames. */
    static void update() {
        // Runs only while frames are left; reaching zero clears playState.
        if (effectPhase > 0 && --effectPhase == 0) {
            playState = 0;
        }
    }

    static void startSounds() {
        soundsOn = true;
    }

    static void stopSounds() {
        soundsOn = false;
        stopEffects();
    }

    static void stopEffects() {
        playState = 0;
        effectPhase = 0;
    }
}
