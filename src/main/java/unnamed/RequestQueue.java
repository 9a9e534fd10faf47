/*
 * Queue that moves requests through two priority queues. add attaches the request to this queue,
 * gives it a rising sequence number, records it as current and puts it on the cache queue. start2
 * starts one TaskQueue, which is given both queues, the cache and the delivery, plus four
 * NetworkWorker instances that read the network queue. finish removes the request and notifies
 * both listener lists.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class RequestQueue {
    public final KeyValueStore cache;
    public final NetworkClient network;
    public final MainThreadDelivery delivery;
    public final NetworkWorker[] networkDispatchers;
    public TaskQueue cacheDispatcher;
    public final AtomicInteger sequenceGenerator;
    public final Set currentRequests;
    public final PriorityBlockingQueue cacheQueue;
    public final PriorityBlockingQueue networkQueue;
    public final List requestFinishedListeners;
    public final List requestEventListeners;

    public RequestQueue(KeyValueStore cache, NetworkClient network, int poolSize) {
        // The delivery wraps a Handler bound to the main looper.
        MainThreadDelivery mainDelivery = new MainThreadDelivery(new Handler(Looper.getMainLooper()));
        this.sequenceGenerator = new AtomicInteger();
        this.currentRequests = new HashSet();
        this.cacheQueue = new PriorityBlockingQueue();
        this.networkQueue = new PriorityBlockingQueue();
        this.requestFinishedListeners = new ArrayList();
        this.requestEventListeners = new ArrayList();
        this.cache = cache;
        this.network = network;
        // Four worker slots, which start2 fills.
        this.networkDispatchers = new NetworkWorker[4];
        this.delivery = mainDelivery;
    }

    /**
     * The queue and the sequence number are set before the request reaches cacheQueue, where a
     * running cache dispatcher can take it at once.
     */
    public final QueueItem add(QueueItem request) {
        request.setRequestQueue(this);
        // currentRequests is only touched inside blocks synchronized on itself, because add and
        // finish may run on different threads.
        synchronized (this.currentRequests) {
            this.currentRequests.add(request);
        }
        // incrementAndGet gives the first request 1 and the next 2, and stays unique even when add
        // is called concurrently.
        request.setSequence(this.sequenceGenerator.incrementAndGet());
        request.addMarker("add-to-queue");
        // Event 0 is sent on add and event 5 on finish.
        sendRequestEvent(request, 0);
        this.cacheQueue.add(request);
        return request;
    }

    public final void finish(QueueItem request) {
        synchronized (this.currentRequests) {
            this.currentRequests.remove(request);
        }
        // Finished listeners are called in registration order while the list's lock is held.
        synchronized (this.requestFinishedListeners) {
            for (UpdateListener requestFinishedListener : (List<UpdateListener>) this.requestFinishedListeners) {
                requestFinishedListener.onUpdate();
            }
        }
        sendRequestEvent(request, 5);
    }

    public final void sendRequestEvent(QueueItem request, int requestEvent) {
        synchronized (this.requestEventListeners) {
            for (Object requestEventListener : this.requestEventListeners) {
                RequestEventListener listener = (RequestEventListener) requestEventListener;
                listener.onRequestEvent();
            }
        }
    }

    // Stops any running dispatchers, then starts one cache dispatcher and four network workers.
    public final void start2() {
        // Quitting the old dispatchers first keeps a second start2 from leaving earlier ones
        // running on the same queues.
        TaskQueue dispatcher = this.cacheDispatcher;
        if (dispatcher != null) {
            dispatcher.quit();
        }
        for (NetworkWorker worker : this.networkDispatchers) {
            if (worker != null) {
                worker.quit();
            }
        }
        TaskQueue newDispatcher = new TaskQueue(this.cacheQueue, this.networkQueue, this.cache, this.delivery);
        this.cacheDispatcher = newDispatcher;
        newDispatcher.start();
        // Every new worker shares networkQueue, network, cache and delivery, so the workers
        // compete for the same requests.
        for (int i = 0; i < 4; i++) {
            NetworkWorker newWorker = new NetworkWorker(this.networkQueue, this.network, this.cache, this.delivery);
            this.networkDispatchers[i] = newWorker;
            newWorker.start();
        }
    }
}
