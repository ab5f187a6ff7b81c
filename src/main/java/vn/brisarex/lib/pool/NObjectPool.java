/*
 * Reuses objects through a lock-free queue. get takes a queued object, or builds one through
 * creator when the queue is empty. free requeues an object while fewer than the max size are idle,
 * running onFree first. Otherwise it runs onFreeFail and drops the object. The max size bounds
 * only idle objects, not how many get hands out.
 */
package vn.brisarex.lib.pool;

import java.util.concurrent.ConcurrentLinkedQueue;

import vn.brisarex.lib.utils.NFunction;

public class NObjectPool<V> {

    protected final ConcurrentLinkedQueue<V> poolQueue;
    protected final NCreateFunction<V> creator;
    protected int size;
    protected NFunction onFree;
    protected NFunction onFreeFail;

    public NObjectPool(NCreateFunction<V> creator, int maxSize) {
        this(creator, 0, maxSize);
    }

    public NObjectPool(NCreateFunction<V> creator, int initSize, int maxSize) {
        this.creator = creator;
        poolQueue = new ConcurrentLinkedQueue<V>();
        size = maxSize;
        onFree = null;
        onFreeFail = null;
        // initSize objects are built up front and queued, even when initSize exceeds maxSize.
        if (initSize > 0) {
            for (int i = 0; i < initSize; i++) {
                poolQueue.add(creator.create());
            }
        }
    }

    public V get() {
        V val = poolQueue.poll();
        if (val == null) {
            return creator.create();
        } else {
            return val;
        }
    }

    public void setOnFree(NFunction func) {
        onFree = func;
    }

    public void setOnFreeFail(NFunction func) {
        onFreeFail = func;
    }

    public int getMaxSize() {
        return size;
    }

    public void setMaxSize(int _value) {
        size = _value;
    }

    public int getCurrentSize() {
        return poolQueue.size();
    }

    public void free(V obj) {
        if (poolQueue.size() < size) {
            if (onFree != null) {
                onFree.run(obj);
            }
            poolQueue.add(obj);
        } else {
            if (onFreeFail != null) {
                onFreeFail.run(obj);
            }
        }
    }

}
