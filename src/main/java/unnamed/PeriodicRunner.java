package unnamed;

final class PeriodicRunner implements Runnable {

    private final InputController owner;

    PeriodicRunner(final InputController aInputController) {
        super();
        this.owner = aInputController;
    }

    /**
     * Polls the owner every ten seconds forever. Exceptions, interrupts included, are ignored.
     */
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
