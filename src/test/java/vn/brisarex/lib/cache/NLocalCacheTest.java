/*
 * Drives the cache only through its public calls and checks three behaviours: plain put, get,
 * containsKey, keySet, remove and clear; entries vanishing once their lifetime has passed; and the
 * least recently used entry being dropped when a put goes past the item limit. The first
 * constructor argument is the item limit and the second the lifetime.
 */
package vn.brisarex.lib.cache;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class NLocalCacheTest {

    @Test
    public void putsGetsAndRemoves() {
        NLocalCache<String, Integer> cache = new NLocalCache<>(10, 60);
        cache.put("a", 1);
        cache.put("b", 2);
        assertEquals(Integer.valueOf(1), cache.get("a"));
        assertTrue(cache.containsKey("b"));
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), cache.keySet());
        assertEquals(Integer.valueOf(2), cache.remove("b"));
        assertFalse(cache.containsKey("b"));
        assertEquals(1, cache.size());
        cache.clear();
        assertNull(cache.get("a"));
    }

    @Test
    public void entriesExpire() throws Exception {
        // A lifetime of 1 has to run out within the 1100 ms sleep below, which both containsKey
        // and get must then report as absent.
        NLocalCache<String, Integer> cache = new NLocalCache<>(10, 1);
        cache.put("a", 1);
        Thread.sleep(1100);
        assertFalse(cache.containsKey("a"));
        assertNull(cache.get("a"));
    }

    @Test
    public void dropsTheLeastRecentlyUsedPastMaxItem() {
        NLocalCache<String, Integer> cache = new NLocalCache<>(2, 60);
        cache.put("a", 1);
        cache.put("b", 2);
        // This read makes "a" the most recently used, so the put of "c" past the limit of 2 drops
        // "b" even though "a" went in first.
        cache.get("a");
        cache.put("c", 3);
        assertEquals(2, cache.size());
        assertTrue(cache.containsKey("a"));
        assertFalse(cache.containsKey("b"));
    }
}
