/*
 * Holds freed objects back for a delay before they can be reused. free stamps each object with now
 * plus timeout milliseconds and queues it for a daemon thread. Once a second, that thread moves
 * every due item into the base pool through the parent free, which applies the cap again and runs
 * onFree. The default timeout is 5000 ms.
 */
package vn.brisarex.lib.pool;

import java.util.concurrent.ConcurrentLinkedQueue;

public class NTimeoutObjectPool<V> extends NObjectPool<V> {

    private CollectorWorker worker;
    private int timeout;

    public NTimeoutObjectPool(NCreateFunction<V> creator, int maxSize) {
        this(creator, 0, maxSize, 5 * 1000);
    }

    public NTimeoutObjectPool(NCreateFunction<V> creator, int maxSize, int timeout) {
        this(creator, 0, maxSize, timeout);
    }

    public NTimeoutObjectPool(NCreateFunction<V> creator, int initSize, int maxSize, int timeout) {
        super(creator, initSize, maxSize);
        this.timeout = timeout;
        worker = new CollectorWorker();
        Thread t = new Thread(worker);
        t.setName("TimeoutObjectPool Worker");
        t.setDaemon(true);
        t.start();
    }
    
    /**
     * Lets the inner worker reach NObjectPool.free, because this class overrides free.
     */
    private void superFree(V v) {
        super.free(v);
    }

    @Override
    public void free(V v) {
        if (v == null) {
            return;
        }
        // The capacity count includes objects still waiting, not only idle ones.
        if (poolQueue.size() + worker.queue.size() < size) {
            WaitingItem<V> w = new WaitingItem<V>();
            w.expire = System.currentTimeMillis() + timeout;
            w.data = v;
            worker.push(w);
        } else {
            if (onFreeFail != null) {
                onFreeFail.run(v);
            }
        }
    }

    private static class WaitingItem<A> {

        public long expire;
        public A data;
    }

    private class CollectorWorker implements Runnable {

        public final ConcurrentLinkedQueue<WaitingItem<V>> queue;

        public CollectorWorker() {
            queue = new ConcurrentLinkedQueue<WaitingItem<V>>();
        }

        public void push(WaitingItem<V> item) {
            queue.add(item);
        }

        @Override
        public void run() {
            while (true) {
                long time = System.currentTimeMillis();
                while (!queue.isEmpty()) {
                    WaitingItem<V> peek = queue.peek();
                    // Scanning stops at the first item not yet due, relying on push order under
                    // one shared timeout. For example, an item pushed at 10000 with timeout 5000
                    // moves on the first pass after 15000.
                    if (peek.expire < time) {
                        queue.poll();
                        superFree(peek.data);
                    } else {
                        break;
                    }
                }
                try {
                    // Polls once a second, so an object can wait up to about a second past its
                    // expiry.
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    // An interrupt ends the worker loop.
                    break;
                }
            }
        }
    }

}
