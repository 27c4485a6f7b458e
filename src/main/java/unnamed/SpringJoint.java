/*
 * Links two bodies at local anchor points and pushes them toward a rest distance between the
 * anchors. With positive stiffness, step applies one spring impulse per time step. With zero or
 * negative stiffness, step only prepares the direction, lever terms and effective mass, and the
 * caller repeats solve until it reports convergence. solve reads the fields step sets, so step
 * must run first in each time step. The three static scratch points are shared by every joint.
 */
package unnamed;

import java.util.Vector;

public final class SpringJoint implements Joint {

    private Body bodyA;
    private Body bodyB;
    private Point anchorA;
    private Point anchorB;
    private int restLength;
    private int stiffness;
    private Pool extraData;
    private long angularVelA;
    private long angularVelB;
    private Point separation;
    private int currentLength;
    private Point tangentA;
    private Point tangentB;
    private long effectiveMass;
    private int accumulatedImpulse;
    private static Point scratchA;
    private static Point scratchB;
    private static Point scratchC;

    /**
     * Copy made by copyWith. The bodies are replaced by the entries at their index in array, or
     * kept when array is null; the anchors become new Points, and per-step state starts empty.
     */
    private SpringJoint(final SpringJoint joint, final Body[] array) {
        this.stiffness = 0;
        this.extraData = null;
        this.separation = new Point();
        this.tangentA = new Point();
        this.tangentB = new Point();
        this.accumulatedImpulse = 0;
        if (array == null) {
            this.bodyA = joint.bodyA;
            this.bodyB = joint.bodyB;
        } else {
            this.bodyA = array[joint.bodyA.index];
            this.bodyB = array[joint.bodyB.index];
        }
        this.anchorA = new Point(joint.anchorA);
        this.anchorB = new Point(joint.anchorB);
        this.restLength = joint.restLength;
        this.stiffness = joint.stiffness;
        if (joint.extraData != null) {
            this.extraData = joint.extraData.copy();
        }
    }

    public final Joint copyWith(final Body[] array) {
        return new SpringJoint(this, array);
    }

    private SpringJoint() {
        this.stiffness = 0;
        this.extraData = null;
        this.separation = new Point();
        this.tangentA = new Point();
        this.tangentB = new Point();
        this.accumulatedImpulse = 0;
    }

    /**
     * Reads a body index, an anchor, a second body index, a second anchor, the rest length and the
     * stiffness; the body bytes index vector, which must already hold those bodies. Versions above
     * 1792 add an extra block that is skipped, and a pool entry is taken in its place when a pool
     * is given.
     */
    public static SpringJoint read(final BinaryReader binaryReader, final Vector vector, final Pool pool) {
        final SpringJoint joint = new SpringJoint();
        joint.bodyA = (Body) vector.elementAt(binaryReader.readByte());
        joint.anchorA = binaryReader.readPoint();
        joint.bodyB = (Body) vector.elementAt(binaryReader.readByte());
        joint.anchorB = binaryReader.readPoint();
        joint.restLength = binaryReader.readInt();
        joint.stiffness = binaryReader.readInt();
        if (binaryReader.getVersion() > 1792) {
            binaryReader.skipExtra();
            if (pool != null) {
                joint.extraData = pool.acquire();
            }
        }
        return joint;
    }

    /**
     * Converts the local anchor to world coordinates through the body's toWorld.
     */
    public final Point getAnchorA() {
        return this.bodyA.toWorld(this.anchorA);
    }

    public final Point getAnchorB() {
        return this.bodyB.toWorld(this.anchorB);
    }

    public final void step(final long timeStep) {
        this.bodyA.toWorld(this.anchorA, SpringJoint.scratchB);
        this.bodyB.toWorld(this.anchorB, SpringJoint.scratchC);
        this.separation.setDifference(SpringJoint.scratchC, SpringJoint.scratchB);
        this.currentLength = this.separation.length();
        // Coincident anchors give no direction to push along, so the step stops here and the other
        // per-step fields keep their earlier values.
        if (this.currentLength == 0) {
            return;
        }
        // The anchor offsets are rotated into world orientation to serve as lever arms for the
        // impulses.
        this.bodyA.getTransform().rotate(this.anchorA, this.tangentA);
        this.bodyB.getTransform().rotate(this.anchorB, this.tangentB);
        this.separation.divideBy(this.currentLength);
        // Each lever term is the cross product of the direction with a lever arm, shifted down 12
        // bits and negated.
        this.angularVelA = -((long) this.separation.x * this.tangentA.y - (long) this.separation.y * this.tangentA.x >> 12);
        this.angularVelB = -((long) this.separation.x * this.tangentB.y - (long) this.separation.y * this.tangentB.x >> 12);
        // The effective mass along the direction adds each body's inverse mass to its inverse
        // inertia times its squared lever term.
        final int rotA = (int) (this.bodyA.getInverseInertia() * (this.angularVelA * this.angularVelA >> 12) >> 12);
        final int rotB = (int) (this.bodyB.getInverseInertia() * (this.angularVelB * this.angularVelB >> 12) >> 12);
        this.effectiveMass = this.bodyA.getInverseMass() + rotA + this.bodyB.getInverseMass() + rotB;
        if (this.stiffness > 0) {
            // The impulse grows with stiffness and with the length error and is divided by
            // timeStep. Anchors farther apart than restLength give a positive impulse along the
            // direction from A's anchor to B's.
            final int impulse = -(int) (((long) this.stiffness * (this.restLength - this.currentLength) << 12) / timeStep >> 12);
            SpringJoint.scratchA.x = this.separation.x;
            SpringJoint.scratchA.y = this.separation.y;
            SpringJoint.scratchA.scale((long) impulse);
            this.bodyA.applyImpulse(SpringJoint.scratchA, this.tangentA);
            // Negated so that B receives the equal and opposite impulse.
            SpringJoint.scratchA.scale(-1);
            this.bodyB.applyImpulse(SpringJoint.scratchA, this.tangentB);
        }
    }

    /**
     * Acts only for rigid links, with stiffness zero or below, once step has produced a non-zero
     * effective mass; otherwise it reports done. The impulse cancels the relative velocity along
     * the direction plus a bias of a quarter of the length error scaled by timeStep, all divided
     * by the effective mass. For rest 10000 and current 8000, the bias term starts from 500.
     */
    public final boolean solve(final long timeStep) {
        if (this.stiffness <= 0 && this.effectiveMass != 0L) {
            final int impulse = -(int) ((((long) this.bodyA.velocity.x * this.separation.x + (long) this.bodyA.velocity.y * this.separation.y >> 12) - (this.bodyA.angularVelocity * this.angularVelA >> 24) - ((long) this.bodyB.velocity.x * this.separation.x + (long) this.bodyB.velocity.y * this.separation.y >> 12) + (this.bodyB.angularVelocity * this.angularVelB >> 24) + ((1024L * (this.restLength - this.currentLength) >> 12) * timeStep >> 12) << 24) / this.effectiveMass);
            SpringJoint.scratchA.x = this.separation.x;
            SpringJoint.scratchA.y = this.separation.y;
            SpringJoint.scratchA.scale((long) impulse);
            this.bodyA.applyImpulse(SpringJoint.scratchA, this.tangentA);
            SpringJoint.scratchA.scale(-1);
            this.bodyB.applyImpulse(SpringJoint.scratchA, this.tangentB);
            this.accumulatedImpulse += impulse;
            // Returns true once the impulse falls below 16, which lets the caller stop iterating.
            return Math.abs(impulse) < 16;
        } else {
            return true;
        }
    }

    static {
        SpringJoint.scratchA = new Point();
        SpringJoint.scratchB = new Point();
        SpringJoint.scratchC = new Point();
    }
}
