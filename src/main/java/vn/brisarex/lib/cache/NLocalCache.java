/*
 * Keeps a size-bounded, time-expiring key-value map in memory. Each value is wrapped with the time
 * it was put. get and containsKey treat an entry as live only while its put time plus the expiry
 * is still ahead of the clock, and they remove a stale entry when they read it. Storage is an
 * access-ordered LinkedHashMap inside a synchronized map, so a read refreshes recency, and an
 * insert past the limit drops the least recently used entry after calling onRemoveEldest.
 */
package vn.brisarex.lib.cache;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Local Cache có tập hợp các cặp Key Value được lưu trong Heap. Vì vậy hữu ích
 * với tập Key-Value nhỏ, yêu cầu truy xuất nhanh
 *
 * @param <U> key
 * @param <V> value
 */
public class NLocalCache<U, V> implements Map<U, V> {

    private final long expire;
    private final Map<U, CacheItem> map;

    public NLocalCache(int _maxItem, long _defaultExpire) {
        // The expiry is given in seconds and stored in milliseconds, so 60 becomes 60000.
        expire = _defaultExpire * 1000;
        map = Collections.synchronizedMap(new LruCache<U, CacheItem>(_maxItem));
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        CacheItem item = map.get(key);
        if (item == null) {
            return false;
        }
        // The comparison is strict. With an expiry of 5000 ms, an item put at 1000 is live up to
        // 5999 and is removed on a read at 6000.
        if (item.date + expire > System.currentTimeMillis()) {
            return true;
        } else {
            map.remove(key);
            return false;
        }
    }

    @Override
    public boolean containsValue(Object value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public V get(Object key) {
        CacheItem item = map.get(key);
        if (item == null) {
            return null;
        }
        if (item.date + expire > System.currentTimeMillis()) {
            return item.getData();
        } else {
            map.remove(key);
            return null;
        }
    }

    @Override
    public V put(U key, V value) {
        CacheItem item = new CacheItem(value, System.currentTimeMillis());
        CacheItem previous = map.put(key, item);
        // Returns the replaced value even if that value had already expired.
        return previous != null ? previous.getData() : null;
    }

    @Override
    public V remove(Object key) {
        CacheItem removed = map.remove(key);
        if (removed != null) {
            return removed.getData();
        } else {
            return null;
        }
    }

    @Override
    public void putAll(Map<? extends U, ? extends V> m) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<U> keySet() {
        // Returns the raw key view, which still holds keys that have expired but have not been
        // read since.
        return map.keySet();
    }

    @Override
    public Collection<V> values() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Set<Entry<U, V>> entrySet() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Hook that subclasses override. It receives the eldest Map.Entry holding a CacheItem, and it
     * runs inside put while the synchronized map's lock is held.
     */
    protected void onRemoveEldest(Object removeItem) {

    }

    private class CacheItem {

        private V data;
        private long date;

        public CacheItem(V _data, long _date) {
            date = _date;
            data = _data;
        }

        public V getData() {
            return data;
        }
    }

    private class LruCache<A, B> extends LinkedHashMap<A, B> {

        private final int maxEntries;

        public LruCache(final int maxEntries) {
            // The third argument, true, selects access order, so get moves an entry to the newest
            // end.
            super(maxEntries, 1.0f, true);
            this.maxEntries = maxEntries;
        }

        @Override
        protected boolean removeEldestEntry(final Map.Entry<A, B> eldest) {
            // This check runs after an insert. With maxEntries 2, a third distinct put makes the
            // size 3, and the eldest entry is evicted.
            if (super.size() > maxEntries) {
                onRemoveEldest(eldest);
                return true;
            }
            return false;
        }
    }

}
