package unnamed;

/**
 * A constraint between bodies, run by GameLayer.update: step once per step, then solve on each
 * impulse pass until it reports that it has settled.
 */
public interface Joint {

    /** A copy joining the bodies at the same indices in the given array. */
    Joint copyWith(Body[] bodies);

    void step(long timeStep);

    boolean solve(long timeStep);
}
