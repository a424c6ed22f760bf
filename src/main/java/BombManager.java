import javax.microedition.lcdui.Graphics;

public final class BombManager implements Updatable, ConstantsHolder, Lifecycle {
    private static boolean[] slotActive = new boolean[4];
    static final int[] slotX = new int[4];
    static final int[] slotY = new int[4];
    private static int[] slotTimer = new int[4];
    static final int[] slotCooldown = new int[4];
    static int slotSpriteId;
    /** Number of registered bomb slots. */
    private static int slotCount;

    /**
     * Delay counter after a fuse ends. While positive, it counts down each
     * frame and no new fuse is armed.
     */
    private static int pauseTimer;

    /** Vertical oscillation offsets used when drawing a lit slot. */
    private static int[] frameOffsets = { 0 };

    /** Clears slot timing/activity state and resets the pause counter. */
    static void reset() {
        ByteCodec.clearFlags(slotActive);
        ByteCodec.fillInts(slotX, 0);
        ByteCodec.fillInts(slotY, 0);
        ByteCodec.fillInts(slotCooldown, 0);
        ByteCodec.fillInts(slotTimer, -1);
        slotSpriteId = -1;
        slotCount = 0;
        pauseTimer = 0;
    }

    /**
     * Registers a bomb detonation slot at {@code (x, y)} with timer {@code timer}.
     * The slot is inserted only while {@link #slotCount} is below four; inputs
     * outside this capacity are ignored.
     */
    public static void addSlot(int x, int y, int timer) {
        if (slotCount < 4) {
            slotX[slotCount] = x;
            slotY[slotCount] = y;
            slotTimer[slotCount] = timer;
            slotCooldown[slotCount] = 0;
            slotActive[slotCount] = false;
            slotCount++;
        }
    }

    /** Looks up the bomb slot sprite id from the table; enables random detonation chance. */
    static void setSpriteId(int id) {
        slotSpriteId = (short) "\u0064\u0064\u0064\u0064\u0064\u0064\u0064\u0064\u0064\u0064"
                .charAt(id);
    }

    /**
     * Advances all bomb slots and decides whether to arm a new fuse (subject
     * to game-over / pause / feature gates). Per-frame state machine:
     *
     *   1. Activation: any slot whose {@code timer} has been reached becomes live.
     *   2. Per-slot tick decrements the cooldown of a lit slot (kept at a
     *      minimum of 1 unless hard mode is on).
     *   3. Honour the {@code pauseTimer} cool-off (counts down 240 frames
     *      after a fuse ends).
     *   4. With a {@code 1/ammo} probability, a randomly picked live slot is lit.
     */
    static void update() {
        int triggered = 0;
        for (int s = 0; s < 4; s++) {
            // inactive slots go live once the progress value reaches their timer
            if (!slotActive[s]) {
                if (Bitfield.value() >= slotTimer[s]) slotActive[s] = true;
            } else if (slotCooldown[s] > 0) {
                slotCooldown[s]--;
                if (!Settings.isHardMode()) {
                    slotCooldown[s] = Math.max(slotCooldown[s], 1);
                }
                triggered = 1;
                if (slotCooldown[s] == 0) {
                    Counter.count = 0;
                    resetSlot(s);
                    EffectPlayer.playEffect(23);
                }
            }
        }
        if (pauseTimer > 0) {
            pauseTimer--;
            return;
        }
        // activate a new fuse only when no slot is already counting down and
        // the player is alive with ammo and at least one slot is registered
        boolean canTrigger = (triggered == 0) && slotSpriteId != -1 && !Player.dead && Player.ammo > 0 && slotCount > 0 && Config.bombLimit > 0;
        // roughly 1/ammo chance of triggering a random slot
        if (canTrigger && ByteCodec.randomInt(Player.ammo) == 0) {
            for (int s = 0; s < 50; s++) {
                int slot = ByteCodec.randomInt(slotCount);
                // arm the randomly picked slot if it is active
                if (slotActive[slot]) {
                    slotCooldown[slot] = 240;
                    AchievementChecker.unlock(15);
                    EffectPlayer.playEffect(22);
                    return;
                }
            }
        }
    }

    /** Detonates the given bomb slot by spawning shards, sprite FX, and audio. */
    static void detonate(int slot) {
        resetSlot(slot);
        int half = ScreenRenderer.spriteHeight(slotSpriteId) / 2;
        ParticleBurst.scatterParticles(3, slotX[slot] + half, slotY[slot] + half, 2, 1, 3, 8);
        ParticleBurst.scatterParticles(4, slotX[slot] + half, slotY[slot] + half, 2, 1, 3, 8);

        int count = Counter.getCount();
        int cx = slotX[slot] + Layout.offsetX() + ScreenRenderer.spriteWidth(slotSpriteId) / 2;
        int cy = slotY[slot] + Layout.offsetY() + ScreenRenderer.spriteHeight(slotSpriteId) / 2;
        SpritePool.spawnSprite(ScreenRenderer.transformXForOrientation(cx, cy), ScreenRenderer.transformYForOrientation(cx, cy), count, -1, 0, 7);
        EffectPlayer.playEffect(21);
    }

    /**
     * Renders markers for bomb slots that are actively counting down. The
     * helper clips to the screen rectangle and draws the slot indicator
     * sprite for each lit slot at its animated offset.
     *
     * @param g       game-surface {@link Graphics} target
     * @param mapOffX x-offset for world-to-screen mapping
     * @param mapOffY y-offset for world-to-screen mapping
     */
    static void render(Graphics g, int mapOffX, int mapOffY) {
        g.setClip(0, 0, Screen.clipWidth, Screen.clipHeight);
        for (int s = 0; s < 4; s++) {
            // only slots with a running fuse are drawn
            if (slotCooldown[s] > 0 && !MathUtil.isReached(slotCooldown[s], 240)) {
                int x = slotX[s] + mapOffX + ScreenRenderer.spriteWidth(slotSpriteId) / 2;
                int y = slotY[s] + mapOffY + ScreenRenderer.spriteHeight(slotSpriteId) / 2 + frameOffsets[Config.frameCounter / 4 % frameOffsets.length];
                ScreenRenderer.drawSpriteAt(g, slotSpriteId, x, y);
            }
        }
    }

    /** Resets a consumed bomb slot and enforces the inter-detonation delay. */
    private static void resetSlot(int slot) {
        slotCooldown[slot] = 0;
        pauseTimer = 240;
    }
}
