/*
 * Drives the level parts directly and checks their results: BombManager arming, drawing and
 * detonating a slot, PathFinder building and sampling a path, Walls collision and ray hits,
 * particle and SpriteList records, the digit roll, and FixedMath, whose values have 16384 as 1.0.
 * boot starts the host once for the class. Each test returns at once when Host.outside holds for
 * it, so its assertions run only otherwise. Most tests stop the frame loop first because they
 * change static state that the loop would otherwise update between steps.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The level parts: bombs, paths, walls, particles, the rolling counter and the math. */
public class LevelTest {
    @BeforeClass
    public static void boot() throws Exception {
        Host.start("game.jad", new String[0]);
    }

    /** Stops the frame loop and gives the level parts a new level with one bomb slot armed. */
    private static void armOneSlot() throws Exception {
        Host.loop(false);
        Levels.init();
        Player.ammo = 2;
        BombManager.setSpriteId(0);
        BombManager.addSlot(20, 30, 0);
        // Updates until the slot's cooldown leaves 0, capped at 200 frames, so a slot that never
        // arms fails the assertion below instead of looping forever.
        for (int i = 0; i < 200 && BombManager.slotCooldown[0] == 0; i++) {
            BombManager.update();
        }
        // Arming gives a 240-frame cooldown and play state 22; the hard-mode test relies on these
        // 240 frames as the fuse length.
        assertEquals(240, BombManager.slotCooldown[0]);
        assertEquals(22, EffectPlayer.playState);
    }

    @Test
    public void aBombIsArmedDrawnAndDetonated() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        assertTrue(Host.started());
        Config.difficulty = 0;
        armOneSlot();
        BombManager.update();
        Image image = Image.createImage(100, 100);
        BombManager.render(image.getGraphics(), 0, 0);
        // All 144 pixels of the 12 by 12 square at (26, 36) are 0xFF5000, six pixels right of and
        // below the slot's (20, 30).
        assertEquals(144, TextTest.count(image, 26, 36, 12, 12, 0xFF5000));
        BombManager.detonate(0);
        assertEquals(0, BombManager.slotCooldown[0]);
        // Detonation clears the cooldown, fills SpriteList with 16 records and switches the play
        // state to 21.
        assertEquals(16, SpriteList.count);
        assertEquals(21, EffectPlayer.playState);
        // the run's count rises from the centre of the slot
        assertEquals(0, SpritePool.spriteType[0]);
        assertEquals("1", SpritePool.spriteText[0].toString());
        assertEquals(26, SpritePool.spriteX[0]);
    }

    @Test
    public void inHardModeAFuseRunsOutThenNoneIsArmedForAPause() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        assertTrue(Host.started());
        Config.difficulty = 0;
        armOneSlot();
        // In difficulty 0 the fuse never runs out: after 300 updates the cooldown has stopped at 1
        // instead of reaching 0.
        for (int i = 0; i < 300; i++) {
            BombManager.update();
        }
        assertEquals(1, BombManager.slotCooldown[0]);
        // The finally block puts difficulty back to 0 even if an assertion fails, so later tests
        // start from the easy setting.
        Config.difficulty = 1;
        try {
            armOneSlot();
            // A nonzero count lets the test see the fuse running out reset it to 0.
            Counter.count = 3;
            for (int i = 0; i < 240; i++) {
                BombManager.update();
            }
            assertEquals(0, BombManager.slotCooldown[0]);
            assertEquals(0, Counter.count);
            assertEquals(23, EffectPlayer.playState);
            // the pause counts down from the frame the fuse ran out in
            for (int i = 1; i < 240; i++) {
                // These 239 updates make 240 frames since the fuse ran out, and the slot stays
                // unarmed in each of them.
                BombManager.update();
                assertEquals(0, BombManager.slotCooldown[0]);
            }
        } finally {
            Config.difficulty = 0;
        }
    }

    @Test
    public void withNoSlotNoneIsArmedAndAFifthSlotIsIgnored() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        Host.loop(false);
        Levels.init();
        Player.ammo = 2;
        BombManager.setSpriteId(0);
        // With no slot added, 200 updates arm nothing, so both of the first two cooldowns stay 0.
        for (int i = 0; i < 200; i++) {
            BombManager.update();
        }
        assertEquals(0, BombManager.slotCooldown[0] + BombManager.slotCooldown[1]);
        for (int i = 1; i <= 5; i++) {
            BombManager.addSlot(i, i, 0);
        }
        // The first four calls fill indexes 0 to 3, so index 3 holds the x of 4 from the fourth
        // call.
        assertEquals(4, BombManager.slotX[3]);
    }

    @Test
    public void aPathIsBuiltAndSampled() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        PathFinder.resetPath();
        Scene.nodeCount = 0;
        // Three points make two legs: 50 pixels along x, then 40 pixels along y.
        PathFinder.extendPath(0, 0, 1, true);
        PathFinder.extendPath(50, 0, 2, true);
        PathFinder.extendPath(50, 40, 3, true);
        PathFinder.advanceNode();
        assertTrue(Scene.isActive());
        PathFinder.advanceNode();
        PathFinder.buildSamples();
        // once both nodes are finished and sampled, the path takes no more points
        PathFinder.extendPath(60, 40, 3, false);
        // samples every 18 pixels along the 90 pixels of the first node, then the second's start
        assertEquals(7, PathFinder.nodeCount);
        // Samples past (36, 0) continue round the corner: 54 pixels along the path is 4 pixels
        // down the second leg, giving (50, 4), and 72 gives (50, 22); each coordinate may be off
        // by 1.
        int[][] expected = { { 0, 0 }, { 18, 0 }, { 36, 0 }, { 50, 4 }, { 50, 22 }, { 50, 40 } };
        for (int i = 0; i < expected.length; i++) {
            assertEquals("x" + i, expected[i][0], PathFinder.nodeX[i], 1);
            assertEquals("y" + i, expected[i][1], PathFinder.nodeY[i], 1);
        }
        assertTrue(PathFinder.isDoorNode(10));
        assertTrue(PathFinder.isShortNode(10));
        assertTrue(PathFinder.isBlockNode(20));
        assertFalse(PathFinder.isSpecialNode(20));
        // the second segment runs a quarter turn round, sector 8 of 16
        assertEquals(8, PathFinder.angleSector(PathFinder.pathPoints[28]));
        Bitfield.cells[5] = 512;
        Bitfield.pathBits[5] = FixedMath.toFixed(70);
        assertEquals(3, PathFinder.getTypeAtCell(5));
    }

    @Test
    public void longSegmentsAreHalvedUntilShort() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        PathFinder.resetPath();
        // The 300-pixel segment is halved from 300 to 150 to 75, giving points at 0, 75, 150, 225
        // and 300.
        PathFinder.extendPath(0, 0, 1, true);
        PathFinder.extendPath(300, 0, 1, true);
        int[] xs = { 0, 75, 150, 225, 300 };
        for (int i = 0; i < xs.length; i++) {
            // Each point takes ten ints in pathPoints with its x first, so the x of point i sits
            // at i * 10.
            assertEquals(xs[i], PathFinder.pathPoints[i * 10]);
        }
        // The slot after the fifth point is still 0, so no sixth point was added.
        assertEquals(0, PathFinder.pathPoints[50]);
    }

    @Test
    public void aBoxCollidesWithAWallAndARayFindsTheNearestHit() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        Walls.reset();
        // The walls are a 100 by 100 square, a 10-pixel-thick bar below it, and two three-point
        // triangles at x 200 and x 300.
        int[][] walls = { { 0, 0, 100, 0, 100, 100, 0, 100 }, { 0, 150, 100, 150, 100, 160, 0, 160 }, { 200, 0, 210, 0, 210, 10 }, { 300, 0, 310, 0, 310, 10 } };
        for (int w = 0; w < walls.length; w++) {
            Walls.beginWall();
            for (int p = 0; p < walls[w].length; p += 2) {
                Walls.addWallPoint(walls[w][p], walls[w][p + 1]);
            }
            Walls.endWall();
        }
        // collidesWithWall takes fixed-point coordinates: (50, 5), 5 pixels from the square's top
        // edge, collides; (50, 50), at its centre and far from every edge, does not.
        assertTrue(Walls.collidesWithWall(FixedMath.toFixed(50), FixedMath.toFixed(5)));
        assertFalse(Walls.collidesWithWall(FixedMath.toFixed(50), FixedMath.toFixed(50)));
        assertTrue(Walls.collidesWithWall(FixedMath.toFixed(205), FixedMath.toFixed(5)));
        // A ray from (50, 50) down to (50, 250) meets the square's bottom edge at y 100 before the
        // bar at y 150, so hitResult holds (50, 100).
        assertTrue(Walls.findNearestWallHit(50, 50, 50, 250, 100, Integer.MAX_VALUE));
        assertEquals(50, GeometryUtil.hitResult[0]);
        assertEquals(100, GeometryUtil.hitResult[1]);
        // The same ray with the last argument lowered to 16384 * 20 reports no hit, although the
        // edge is 50 pixels away.
        assertFalse(Walls.findNearestWallHit(50, 50, 50, 250, 100, 16384 * 20));
        // A ray from (50, 50) to (60, 60) stays inside the square and crosses no edge.
        assertFalse(Walls.findNearestWallHit(50, 50, 60, 60, 100, Integer.MAX_VALUE));
        // the fourth wall, as the others
        assertTrue(Walls.collidesWithWall(FixedMath.toFixed(305), FixedMath.toFixed(5)));
        // Cast upward from y 50, the ray meets the edge from (300, 0) to (310, 10), which passes x
        // 305 at y 5, before it would reach the top edge at y 0.
        assertTrue(Walls.findNearestWallHit(305, 50, 305, -50, 100, Integer.MAX_VALUE));
        assertEquals(5, GeometryUtil.hitResult[1]);
        // a segment across the top and then the left edge keeps both hits
        assertTrue(GeometryUtil.lineHitsRect(0, 0, 100, 100, -20, 60, 60, -20, false, true));
        // Both hits lie on the line x + y = 40: hitResult[0..1] is (0, 40) on the left edge and
        // hitResult[2..3] is (40, 0) on the top edge.
        assertEquals(0, GeometryUtil.hitResult[0]);
        assertEquals(40, GeometryUtil.hitResult[1]);
        assertEquals(40, GeometryUtil.hitResult[2]);
        assertEquals(0, GeometryUtil.hitResult[3]);
    }

    @Test
    public void aBurstIsSpawnedMovedDrawnAndExpired() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        assertTrue(Host.started());
        Host.loop(false);
        SpriteList.clear();
        ParticleBurst.scatterParticles(3, 50, 50, 2, 1, 3, 8);
        ParticleBurst.jitterParticles(4, 50, 50, 5, 2);
        assertEquals(10, SpriteList.count);
        // Records one and two are taken as the first record's position, which one tick must
        // change.
        int x = SpriteList.records[1];
        int y = SpriteList.records[2];
        SpriteList.tick();
        assertTrue(x != SpriteList.records[1] || y != SpriteList.records[2]);
        Image image = Image.createImage(100, 100);
        SpriteList.drawAll(image.getGraphics(), 0, 0, 1);
        // After drawing, some yellow pixels lie in the 40 by 40 box around the burst centre (50,
        // 50).
        assertTrue(TextTest.count(image, 30, 30, 40, 40, 0xFFFF00) > 0);
        // Twenty more frames of tick and updateAll outlast every particle, and the count returns
        // to 0.
        for (int i = 0; i < 20; i++) {
            SpriteList.tick();
            SpriteList.updateAll();
        }
        assertEquals(0, SpriteList.count);
    }

    @Test
    public void compactionShiftsTheLiveRecordsDown() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        SpriteList.clear();
        for (int i = 0; i < 3; i++) {
            Lookup.spawn(i, i, i, 0, 0);
        }
        // Records are 9 ints long, so writing -1 at index 9 marks the second record dead.
        // updateAll then moves the third record down into its place and leaves -1 at 18, where the
        // third record was.
        SpriteList.records[9] = -1;
        SpriteList.updateAll();
        assertEquals(2, SpriteList.count);
        assertEquals(2, SpriteList.records[9 + 5]);
        assertEquals(-1, SpriteList.records[18]);
    }

    @Test
    public void theCounterRollsItsDigitsToANewValue() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        Counter.displayValue = 0;
        DigitTimer.resetAll();
        assertEquals(1, DigitTimer.digitHold[6]);
        Counter.displayValue = 47;
        // For 47, the ones digit goes to position 6 and the tens digit to position 5; position 5
        // flips, while position 4, which stays 0, does not.
        DigitUpdater.updateDigits();
        assertEquals("47", DigitTimer.digitText.toString());
        assertEquals(7, DigitTimer.digitHold[6]);
        assertEquals(4, DigitTimer.digitHold[5]);
        assertTrue(DigitTimer.digitFlipped[5]);
        assertFalse(DigitTimer.digitFlipped[4]);
        assertTrue(DigitTimer.digitsReady);
    }

    @Test
    public void fixedMathIsWithinItsError() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        // The angles run from -102942 to 102942, about ±6.28 radians at 16384 to 1.0, in steps of
        // 5147, with an error of up to 0.01 allowed.
        for (int a = -102942; a <= 102942; a += 5147) {
            double r = a / 16384.0;
            assertEquals(Math.sin(r), FixedMath.sin(a) / 16384.0, 0.01);
            assertEquals(Math.cos(r), FixedMath.cos(a) / 16384.0, 0.01);
        }
        int[][] points = { { 1, 2 }, { -1, 2 }, { -3, -1 }, { 2, -5 }, { 0, 1 } };
        for (int i = 0; i < points.length; i++) {
            double expected = Math.atan2(points[i][1], points[i][0]);
            assertEquals(expected, FixedMath.atan2(FixedMath.toFixed(points[i][1]), FixedMath.toFixed(points[i][0])) / 16384.0, 0.02);
        }
        assertEquals(Math.sqrt(2), FixedMath.sqrt(FixedMath.toFixed(2)) / 16384.0, 0.001);
        // For the 3-4-5 triangle, the length of (3, 4) in fixed point is 5 << 14, within 2 units.
        assertEquals(5 << 14, PosHelper.length(3 << 14, 4 << 14), 2);
    }

    @Test
    public void fixedMathRoundsNegativesAwayAndTruncatesThemTowardZero() throws Throwable {
        if (Host.outside(this)) {
            return;
        }
        // -24576 is -1.5 and rounds away from zero to -2, while -20480 is -1.25 and rounds to -1.
        // Truncation takes -1.5 toward zero to -1.
        assertEquals(-2, FixedMath.toIntRounded(-24576));
        assertEquals(-1, FixedMath.toIntRounded(-20480));
        assertEquals(2, FixedMath.toIntRounded(24576));
        assertEquals(-1, FixedMath.toIntTruncated(-24576));
        assertEquals(-1, FixedMath.toIntTruncated(-16384));
        // -1 times 1.5 is -1.5 (-24576), and -1 divided by 2 is -0.5 (-8192).
        assertEquals(-24576, FixedMath.multiply(-16384, 24576));
        assertEquals(-8192, FixedMath.divide(-16384, 32768));
    }
}
