/*
 * Calls the owner's poll and then waits ten seconds, forever. Any exception, an interrupted sleep
 * included, is ignored and the loop goes on.
 */
package unnamed;

final class PeriodicRunner implements Runnable {

    private final Display2 owner;

    PeriodicRunner(final Display2 aDisplay2) {
        super();
        this.owner = aDisplay2;
    }

    @Override
    public final void run() {
        while (true) {
            try {
                this.owner.poll();
                Thread.sleep(10000L);
            } catch (Exception ex) {
            }
        }
    }
}
