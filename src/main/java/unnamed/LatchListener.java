/*
 * Completion listener wrapping a one-count latch: the first success or failure releases await,
 * which blocks until then; later results change nothing.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

public final class LatchListener implements CompletionListener {
    public final CountDownLatch latch = new CountDownLatch(1);

    @Override
    public final void onFailure(Exception exc) {
        this.latch.countDown();
    }

    @Override
    public final void onSuccess(Object obj) {
        this.latch.countDown();
    }

    public final void await() throws InterruptedException {
        this.latch.await();
    }

    public LatchListener(TaskOwner owner) {
    }
}
