/*
 * Adapts a ScheduledWork to Runnable, so running it just calls execute.
 */
package unnamed;

public final class CallbackRunnable implements Runnable {
    public final ScheduledWork target;

    public CallbackRunnable(ScheduledWork target) {
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.target.execute();
    }
}
