/*
 * Builds small levels with LevelWriter, saves each to the test classpath and loads it back through
 * BinaryReader and GameLayer.load, then calls update() a set number of times and checks places,
 * angles and contacts in pixels. Each test writes its own file name, so one test's level can't be
 * read by another. Places come back in 12-bit fixed point and angles in 24-bit radians, so the
 * helpers divide by 4096 and the tests by 2^24. GameLayer.poolSize is static and shared by every
 * world in the JVM, so the pool test sets it before building its own.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PhysicsTest {

    /**
     * One pixel in 12-bit fixed point, the scale LevelWriter shifts places by.
     */
    private static final double PX = 4096.0;

    /**
     * Saves under the classpath root and reads back with a leading slash, the path
     * LevelWriter.save(String) documents; a second save under the same name overwrites the first.
     */
    private static GameLayer load(final LevelWriter w, final String name) throws Exception {
        w.save(name);
        return GameLayer.load(new BinaryReader("/" + name));
    }

    private static void step(final GameLayer world, final int steps) {
        for (int i = 0; i < steps; ++i) {
            world.update();
        }
    }

    /**
     * Divides by PX, so a place of 245760 reads as 60 px.
     */
    private static double x(final Body b) {
        return b.getTransform().x / PX;
    }

    private static double y(final Body b) {
        return b.getTransform().y / PX;
    }

    @Test
    public void bodiesFallAndComeToRestOnTheLandscape() throws Exception {
        final LevelWriter w = new LevelWriter();
        final int box = w.polygon(0, 4096, new int[] { -10, -10, 10, -10, 10, 10, -10, 10 });
        w.body(box, 60, 100, 0, 0, 0);
        w.body(w.circle(1, 4096, 5), 150, -100, 0, 0, 0);
        w.body(w.polygon(2, 4096, new int[] { -15, -2, 15, -2, 15, 2, -15, 2 }), 200, -100, 0, 0, 0);
        w.segment(0, 300, 240, 300, LevelWriter.TWO_SIDED);
        final GameLayer world = load(w, "rest.phy");
        final Body[] b = world.getBodies();
        step(world, 20);
        // Body 1 starts at y = -100; the check wants y near 215 after 20 steps, so 315 px below
        // its start.
        assertEquals("falls about 300 px in a second", 100 + 315, y(b[1]) + 100 + 100, 0.01);
        step(world, 40);
        // Each resting centre sits half the shape's height above the segment at 300: box 300 - 10
        // = 290, circle 300 - 5 = 295, plank 300 - 2 = 298.
        assertEquals(290, y(b[0]), 0.3);
        assertEquals("stopped after falling 400 px", 295, y(b[1]), 0.3);
        assertEquals(298, y(b[2]), 0.3);
        final double[] before = { x(b[0]), y(b[0]), x(b[2]), y(b[2]) };
        step(world, 100);
        assertEquals(before[0], x(b[0]), 0.05);
        assertEquals("no sinking", before[1], y(b[0]), 0.05);
        assertEquals(before[2], x(b[2]), 0.05);
        assertEquals(before[3], y(b[2]), 0.05);
        // 105414357 is 2π in 24-bit radians (6.2832 × 16777216), so the box must rest square to
        // within 20000 of a whole turn.
        assertEquals(0, b[0].getAngle() % 105414357, 20000);
    }

    @Test
    public void bodiesCollideWithoutPassingThrough() throws Exception {
        final LevelWriter w = new LevelWriter();
        final int box = w.polygon(0, 4096, new int[] { -10, -10, 10, -10, 10, 10, -10, 10 });
        final int ball = w.circle(1, 4096, 8);
        w.body(box, 60, 290, 0, 0, 0);
        w.body(box, 62, 265, 0, 0, 0);
        w.body(ball, 120, 292, 0, 0, 0);
        w.body(ball, 180, 292, 0, 0, 0);
        w.body(ball, 30, 150, 0, 0, 0);
        w.segment(0, 300, 240, 300, 0);
        w.segment(0, 160, 100, 220, 0);
        final GameLayer world = load(w, "collide.phy");
        final Body[] b = world.getBodies();
        // Sends ball 2 to the right at 30 px in fixed point toward ball 3, which it must hit and
        // not pass.
        b[2].velocity.x = 30 << 12;
        int turned = b[4].getAngle();
        boolean turning = false;
        for (int i = 0; i < 100; ++i) {
            world.update();
            // Both balls have radius 8, so their centres may come no closer than 16 px, with 0.3
            // px slack.
            assertTrue("the balls stay apart", x(b[3]) - x(b[2]) >= 16 - 0.3);
            // The angle must stay wrapped into one turn, from 0 up to but not including 2π.
            assertTrue(b[4].getAngle() >= 0 && b[4].getAngle() < 105414357);
            turning |= b[4].getAngle() != turned;
        }
        assertTrue("the hit ball moved on", x(b[3]) > 190);
        assertTrue("the rolling ball turns", turning);
        // The upper box rests on the lower one's top: 290 - 20 = 270.
        assertEquals("the stacked box rests on the other", 270, y(b[1]), 0.4);
        assertEquals(62, x(b[1]), 0.5);
        final LevelWriter w2 = new LevelWriter();
        // Masks 2 and 1 share no bit, so these two collide; the lower plank is 10 px tall and
        // lands on the segment at 1000, putting its place at 995.
        w2.body(w2.polygon(7, 4096, new int[] { 20, -5, 20, 5, -19, 5, -19, -5 }), 120, 245, 0, LevelWriter.FIXED_ANGLE, 2);
        w2.body(w2.polygon(9, 8192, new int[] { 40, 70, 0, 70, 0, 0, 40, 0 }), 100, 170, 0, LevelWriter.FIXED_ANGLE, 1);
        w2.segment(-4000, 1000, 4240, 1000, LevelWriter.UPPER);
        final GameLayer drop = load(w2, "pressed.phy");
        step(drop, 100);
        assertEquals("a body pressed by a heavier one at 45 px/step holds", 995, y(drop.getBodies()[0]), 0.4);
        // The heavier body's points run from y 0 to 70 about its place, so its bottom on the
        // plank's top at 990 puts the place at 990 - 70 = 920.
        assertEquals(920, y(drop.getBodies()[1]), 0.4);
    }

    @Test
    public void aBodyTurnsAboutItsCentroid() throws Exception {
        final LevelWriter w = new LevelWriter();
        // A 40 × 20 rectangle whose points start at its place, so at (100, 100) its centroid is
        // (120, 110).
        w.body(w.polygon(0, 4096, new int[] { 0, 0, 40, 0, 40, 20, 0, 20 }), 100, 100, 0, 0, 0);
        final GameLayer world = load(w, "turn.phy");
        final Body body = world.getBodies()[0];
        // Equal and opposite 2 px impulses at the right and left edges, both 10 px down, cancel in
        // sum and leave only a turn.
        body.applyImpulse(new Point(0, 8192), new Point(40 << 12, 10 << 12));
        body.applyImpulse(new Point(0, -8192), new Point(0, 10 << 12));
        step(world, 10);
        assertTrue("it turns", Math.abs(body.angularVelocity) > 1 << 22);
        assertEquals("about its centroid, which falls straight", 120, body.centreX / PX, 0.05);
        // The centroid keeps x = 120 and only drops, expected 82.5 px below 110 after 10 steps.
        assertEquals(110 + 1.5 * 55, body.centreY / PX, 0.05);
        final double angle = body.getAngle() / 16777216.0;
        // At angle 0 the place lies 20 px left of and 10 px above the centroid; dividing by 2^24
        // gives radians, and the place is expected to follow that offset round as the body turns.
        assertEquals("while the place goes round it", 120 - 20 * Math.cos(angle) - 10 * Math.sin(angle), x(body), 0.1);
    }

    @Test
    public void springsPullTowardsTheirRestLength() throws Exception {
        final LevelWriter w = new LevelWriter();
        final int ball = w.circle(1, 4096, 5);
        w.body(ball, 60, 100, 0, LevelWriter.STATIC, 0);
        w.body(ball, 60, 160, 0, 0, 0);
        w.body(ball, 120, 100, 0, 0, 0);
        w.body(ball, 180, 100, 0, 0, 0);
        // Stiffness 819 is about 0.2 in 12-bit fixed point; the free ball starts 60 px below the
        // static one, 40 px past the 20 px rest length.
        w.spring(0, 0, 0, 1, 0, 0, 20, 819);
        // Stiffness 0 holds the length rigidly; the balls start 60 px apart, so the first 20 steps
        // allow up to 40 px off and later ones only 0.5 px.
        w.spring(2, 0, 0, 3, 0, 0, 20, 0);
        final GameLayer world = load(w, "spring.phy");
        final Body[] b = world.getBodies();
        double least = 1e9;
        for (int i = 0; i < 40; ++i) {
            world.update();
            least = Math.min(least, y(b[1]) - 100);
            assertEquals("a rigid one closes to its length", 20, x(b[3]) - x(b[2]), i < 20 ? 40.01 : 0.5);
        }
        assertTrue("a soft one pulls its body up from 60 px", least < 30);
        assertEquals("around its rest length plus the sag under gravity", 27.5, y(b[1]) - 100, 20);
    }

    @Test
    public void aCopiedWorldStepsOnItsOwn() throws Exception {
        final LevelWriter w = new LevelWriter();
        final int ball = w.circle(1, 4096, 5);
        w.body(ball, 60, 100, 0, LevelWriter.STATIC, 0);
        w.body(ball, 60, 160, 0, 0, 0);
        w.spring(0, 0, 0, 1, 0, 0, 20, 819);
        w.segment(0, 300, 240, 300, 0);
        w.record(1, true, 1, 0, 0, 1, 2, 3, 4);
        final GameLayer original = load(w, "copy.phy");
        // The copy is stepped first to show the original stays at 160, then the original is
        // stepped the same 10 times and must land where the copy did.
        final GameLayer copy = new GameLayer(original);
        step(copy, 10);
        assertEquals(160, y(original.getBodies()[1]), 0);
        assertTrue(y(copy.getBodies()[1]) < 160);
        assertSame(original.getShapeTable(), copy.getShapeTable());
        step(original, 10);
        assertEquals(y(copy.getBodies()[1]), y(original.getBodies()[1]), 0.01);
        assertEquals(1, copy.getContacts().getCount());
    }

    @Test
    public void aQueryReportsCrossingsOnly() throws Exception {
        final LevelWriter w = new LevelWriter();
        w.segment(0, 250, 240, 250, LevelWriter.UPPER);
        w.segment(0, 200, 240, 200, LevelWriter.UPPER);
        final GameLayer world = load(w, "query.phy");
        // Three paths, each from (limitA, paramA) to (limitB, paramB) in fixed point with a
        // weight; a path that meets no segment, or has weight 0, leaves its hit null.
        final ContactQuery query = new ContactQuery(3);
        final Point[] hits = query.hits;
        // Path 0 runs from (50, 100) to (60, 300), so it reaches y = 200 halfway and is expected
        // at x = 55, before the segment at 250.
        final int[][] paths = { { 50, 100, 60, 300, 1 }, { 100, 100, 100, 150, 1 }, { 150, 100, 150, 300, 0 } };
        for (int i = 0; i < 3; ++i) {
            query.limitA[i] = paths[i][0] << 12;
            query.paramA[i] = paths[i][1] << 12;
            query.limitB[i] = paths[i][2] << 12;
            query.paramB[i] = paths[i][3] << 12;
            query.weights[i] = paths[i][4];
        }
        world.getContacts().query(query);
        assertNotNull(hits[0]);
        assertEquals(55 << 12, hits[0].x);
        assertEquals("the crossing nearest the start", 200 << 12, hits[0].y);
        // Path 1 ends at y = 150, short of the segment at 200.
        assertNull("a path that stops short", hits[1]);
        assertNull("a path without weight", hits[2]);
    }

    @Test
    public void oneSidedSegmentsHoldOnlyFromTheirSolidSide() throws Exception {
        final LevelWriter w = new LevelWriter();
        final int ball = w.circle(1, 4096, 5);
        w.body(ball, 60, 150, 0, 0, 0);
        w.body(ball, 180, 150, 0, 0, 0);
        w.segment(0, 200, 120, 200, LevelWriter.UPPER);
        // Written right to left, UPPER holds from below, so the second ball falls through it to
        // the segment at 300.
        w.segment(240, 200, 120, 200, LevelWriter.UPPER);
        w.segment(0, 300, 240, 300, 0);
        final GameLayer world = load(w, "oneway.phy");
        step(world, 40);
        assertEquals(195, y(world.getBodies()[0]), 0.3);
        assertEquals("written right to left, flag 1 is solid below", 295, y(world.getBodies()[1]), 0.3);
    }

    @Test
    public void stoppedInactiveMaskedAndFixedBodies() throws Exception {
        final LevelWriter w = new LevelWriter();
        final int box = w.polygon(0, 4096, new int[] { -10, -10, 10, -10, 10, 10, -10, 10 });
        w.body(box, 40, 200, 0, LevelWriter.STOPPED, 0);
        w.body(box, 40, 150, 0, 0, 0);
        w.body(box, 100, 200, 0, LevelWriter.INACTIVE, 0);
        w.body(box, 100, 150, 0, 0, 0);
        // Masks 1 and 3 share bit 1, so body 5 is expected to pass through body 4 and both reach
        // the floor.
        w.body(box, 160, 200, 0, 0, 1);
        w.body(box, 160, 150, 0, 0, 3);
        // 300000 in 24-bit radians, about 0.018 rad, which FIXED_ANGLE must keep exactly.
        w.body(box, 215, 150, 300000, LevelWriter.FIXED_ANGLE, 0);
        w.segment(0, 300, 240, 300, 0);
        final GameLayer world = load(w, "flags.phy");
        final Body[] b = world.getBodies();
        step(world, 40);
        assertEquals("held in place", 200, y(b[0]), 0);
        assertEquals("resting on the stopped body", 180, y(b[1]), 0.3);
        assertEquals("the inactive body stays", 200, y(b[2]), 0);
        assertEquals("and nothing hits it", 290, y(b[3]), 0.3);
        assertEquals(290, y(b[4]), 0.3);
        assertEquals("a shared mask bit passes through", 290, y(b[5]), 0.3);
        assertEquals("keeps its angle", 300000, b[6].getAngle());
        // Releasing the stopped body lets it and the box on it drop to 290 and 270; the newly
        // active body 2 must meet body 3, which had fallen through it, and stay above 280.
        b[0].setStopped(false);
        b[2].setActive(true);
        step(world, 40);
        assertEquals(290, y(b[0]), 0.3);
        assertEquals(270, y(b[1]), 0.4);
        assertTrue("the active body meets the other", y(b[2]) < 280);
    }

    @Test
    public void landscapeArbitersGoToThePoolWhenApartAndComeBack() throws Exception {
        // Set so the counts below start from an empty pool whatever tests ran before.
        GameLayer.poolSize = 0;
        final LevelWriter w = new LevelWriter();
        w.body(w.circle(1, 4096, 5), 60, 290, 0, 0, 0);
        w.segment(0, 300, 240, 300, 0);
        final GameLayer world = load(w, "pool.phy");
        final Body ball = world.getBodies()[0];
        step(world, 5);
        assertEquals(1, world.contactCount);
        // The ball's contact with segment 0 is the only one, so it sits at index 0.
        final Arbiter arbiter = world.contacts[0];
        assertSame(arbiter, world.getContacts().findArbiter(ball, 0, 0));
        // An upward speed of 20 px in fixed point lifts the ball off the segment so its arbiter is
        // released to the pool.
        ball.velocity.y = -20 << 12;
        step(world, 3);
        assertEquals(0, world.contactCount);
        assertNull(world.getContacts().findArbiter(ball, 0, 0));
        assertEquals(1, GameLayer.poolSize);
        assertTrue(arbiter.pooled);
        step(world, 30);
        assertEquals(0, GameLayer.poolSize);
        // On landing again the same arbiter object comes back from the pool, emptying it.
        assertSame(arbiter, world.getContacts().findArbiter(ball, 0, 0));
        assertEquals(295, y(ball), 0.3);
    }

    @Test
    public void everyFormatVersionReadsToTheSameWorld() throws Exception {
        // 0x0300 masks to 768, below 1024, so records carry a 0 in place of the enabled byte and
        // no joint byte; 0x0700 is 1792, not above it, so items carry no trailing short; 0x0800
        // writes both.
        final int[] versions = { 0x0300, 0x0700, 0x0800 };
        for (int v = 0; v < versions.length; ++v) {
            final LevelWriter w = new LevelWriter(versions[v]);
            final int plank = w.polygon(2, 4096, new int[] { -20, -3, 20, -3, 20, 3, -20, 3 });
            final int end = w.shape(3, 6, 4096, new int[] { 20, 0 });
            final int both = w.composite(7, new int[] { plank, end });
            w.body(plank, 50, 100, 0, 0, 0);
            w.body(both, 150, 100, 0, 0, 0);
            w.spring(0, 0, 0, 1, 0, 0, 100, 0);
            w.segment(0, 300, 240, 300, 0);
            w.record(1, true, 0, 2, 0, 1, 2, 3, 4);
            w.record(false, 1, 255, 255, 0, 0, 0, 0, new int[] { end, 10, 20, 0, 0, 0 });
            w.save("version.phy");
            final BinaryReader reader = new BinaryReader("/version.phy");
            final GameLayer world = GameLayer.load(reader);
            assertEquals(versions[v], reader.getVersion());
            assertEquals(7, world.getBodies()[1].getShape().getId());
            // The plank reaches 20 px along x and the circle of radius 6 is centred at (20, 0), so
            // the composite reaches 26 px.
            assertEquals(26, world.getBodies()[1].getShape().getBoundingRadius() >> 12);
            assertEquals(150, world.getBodies()[1].getTransform().getX());
            assertEquals(1, world.getJointCount());
            assertEquals(300, world.getContacts().getPointB(0).getY());
            // Reading past the last byte must throw, which shows the loader used every byte the
            // writer wrote for this version.
            try {
                reader.readByte();
                fail("version " + versions[v] + ": bytes left over");
            } catch (RuntimeException e) {
                // read to the end
            }
        }
    }
}
