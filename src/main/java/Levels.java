/**
 * The level parts: init readies them for a new level, advance runs one update of them once the
 * main screen has started, so none runs while the saved game is restored or loading goes on.
 */
public final class Levels {
    static void init() {
        BombManager.reset();
        SpriteList.clear();
        SpritePool.initPool();
        SpritePool.resetPool();
        PathFinder.resetPath();
        Walls.reset();
        // No finished path node, so Scene.isActive is false until setNode runs.
        Scene.nodeCount = 0;
        DigitTimer.resetAll();
        EventTicker.resetState();
    }

    static void advance() {
        // Screen.paint also calls this before started is set; those calls do nothing.
        if (!Screen.started) {
            return;
        }
        BombManager.update();
        SpriteList.tick();
        SpriteList.updateAll();
        SpritePool.updatePool();
        DigitUpdater.updateDigits();
        EventTicker.processStageEvent();
        AchievementChecker.checkStatus();
        AchievementChecker.checkBonuses();
        SlotAllocator.acquireSlot(false);
        PagedText.tickPause();
        // One count per update; the tests wait on this count to see frames run.
        Config.frameCounter++;
    }
}
