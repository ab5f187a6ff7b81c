/*
 * Checks the object pool: get builds a new object through the create function when none is pooled,
 * and free keeps the object only while the pool is under its max size, telling the outcome to the
 * onFree or onFreeFail function. The timeout pool holds a freed object back and only makes it
 * available after its timeout.
 */
package vn.brisarex.lib.pool;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import vn.brisarex.lib.utils.NFunction;

public class NObjectPoolTest {

    /**
     * Each call gives a new Object, so assertSame and assertNotSame tell a pooled object from a
     * newly created one.
     */
    private static NCreateFunction<Object> creator = new NCreateFunction<Object>() {
        public Object create() {
            return new Object();
        }
    };

    /**
     * The list is handed in as initParam, so each callback appends the object it is given.
     */
    private static NFunction<List<Object>, Object> recorder(final List<Object> into) {
        return new NFunction<List<Object>, Object>(into) {
            public void run(Object obj) {
                initParam.add(obj);
            }
        };
    }

    @Test
    public void freeKeepsUpToTheMaxSize() {
        NObjectPool<Object> pool = new NObjectPool<>(creator, 1);
        List<Object> freed = new ArrayList<>(), failed = new ArrayList<>();
        pool.setOnFree(recorder(freed));
        pool.setOnFreeFail(recorder(failed));
        // The pool starts empty, so both calls create objects.
        Object a = pool.get(), b = pool.get();
        assertNotSame(a, b);
        pool.free(a);
        // With a max size of 1, a has already filled the pool, so b is refused and goes to
        // onFreeFail.
        pool.free(b);
        assertEquals(1, pool.getCurrentSize());
        assertEquals(List.of(a), freed);
        assertEquals(List.of(b), failed);
        assertSame(a, pool.get());
    }

    @Test
    public void freedObjectComesBackAfterItsTimeout() throws Exception {
        NTimeoutObjectPool<Object> pool = new NTimeoutObjectPool<>(creator, 1, 100);
        // Only a thread with this worker name is checked; as a daemon it cannot keep the JVM
        // running after the tests end.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("TimeoutObjectPool Worker")) {
                assertTrue(t.isDaemon());
            }
        }
        List<Object> failed = new ArrayList<>();
        pool.setOnFreeFail(recorder(failed));
        Object a = pool.get(), b = pool.get();
        pool.free(a);
        pool.free(b);
        assertEquals(List.of(b), failed);
        // The freed a is not available right away; it waits out the timeout of 100 given to the
        // constructor.
        assertEquals(0, pool.getCurrentSize());
        // The sleep is far longer than the timeout, so by now the worker has put a into the pool.
        Thread.sleep(1500);
        assertEquals(1, pool.getCurrentSize());
        assertSame(a, pool.get());
    }
}
