/*
 * Pool of items made by creator.submit(factory), created on demand and handed out from the deque's
 * head.
 */
package unnamed;

import java.util.Deque;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingDeque;

public final class ObjectPool {
    public final Callable factory;
    public final Deque pool;
    public final ObjectCreator creator;

    public ObjectPool(Callable factory, ObjectCreator creator) {
        this.pool = new LinkedBlockingDeque();
        this.factory = factory;
        this.creator = creator;
    }

    public final synchronized xb8 acquire() {
        this.fill(1);
        return (xb8)this.pool.poll();
    }

    public final synchronized void fill(int min) {
        int needed = min - this.pool.size();
        int index = 0;
        // needed is zero or negative when the deque already holds min items, so nothing is added.
        while(index < needed) {
            this.pool.add(this.creator.submit(this.factory));
            ++index;
        }
    }

    public final synchronized void release(xb8 item) {
        // Released items go to the head, so the next acquire reuses them before freshly created
        // ones.
        this.pool.addFirst(item);
    }
}
