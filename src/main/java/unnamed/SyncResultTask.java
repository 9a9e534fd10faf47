/*
 * Executes the client's built request with CallFlags.DEFAULT and stores the result in resultRef
 * while holding its lock. The notify sits in finally, so a waiting thread wakes even if execute
 * throws.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SyncResultTask implements Runnable {
  public final ResultSource source;
  public final AtomicReference resultRef;

  public SyncResultTask(ResultSource source, AtomicReference resultRef) {
    this.source = source;
    this.resultRef = resultRef;
  }

  @Override
  public final void run() {
    synchronized (resultRef) {
      try {
        resultRef.set(
            source.client.getExecutor().execute(source.client.getBuilder().build(), CallFlags.DEFAULT));
      } finally {
          resultRef.notify();
      }
    }
  }
}
