/*
 * In-memory LRU cache whose entries also expire after a per-entry lifetime. Each value is wrapped
 * with its expiry time when stored. Reads drop and hide an entry once that time has passed, so
 * expiry is checked lazily on access, not by a timer. It plugs into CacheUtils so that getCallback
 * serves live entries and fetches the rest.
 */
package jp.solveren.melrotia.util;

import android.util.LruCache;

import org.joda.time.DateTime;

import rx.Observable;

public class ExpireLruCache<K, V> implements CacheUtils.CacheInterface<K, V> {

    private LruCache<K, CacheObject<V>> cache;

    private int lifetimeSeconds;

    public ExpireLruCache(int cacheSize, int lifetimeSeconds) {
        cache = new LruCache<K, CacheObject<V>>(cacheSize) {
            @Override
            protected int sizeOf(K key, CacheObject<V> value) {
                // Each entry counts as 1, so cacheSize is the maximum number of entries.
                return ExpireLruCache.this.sizeOf(key, value.value);
            }
        };
        this.lifetimeSeconds = lifetimeSeconds;
    }

    private boolean isExpired(CacheObject<V> value) {
        return value.expireAt.isBeforeNow();
    }

    @Override
    public V get(K key) {
        // LruCache.get also marks the entry as recently used, even when it turns out to be expired
        // and is removed below.
        CacheObject<V> value = cache.get(key);
        if (value == null) {
            return null;
        }

        if (isExpired(value)) {
            cache.remove(key);
            return null;
        }

        return value.value;
    }

    public Observable<V> getCallback(K key, Observable<V> callback) {
        return CacheUtils.getOrFetch(this, key, callback);
    }

    @Override
    public V put(K key, V value) {
        set(key, value);
        return get(key);
    }

    public void set(K key, V value) {
        set(key, value, lifetimeSeconds);
    }

    public void set(K key, V value, int lifetimeSeconds) {
        // Lifetime is counted from now, so storing a key again restarts its expiry.
        CacheObject<V> obj = new CacheObject<>(value, DateTime.now().plusSeconds(lifetimeSeconds));
        cache.put(key, obj);
    }

    private int sizeOf(K key, V value) {
        return 1;
    }

    public static class CacheObject<V> {
        private V value;

        private DateTime expireAt;

        private CacheObject(V value, DateTime expireAt) {
            this.value = value;
            this.expireAt = expireAt;
        }
    }

}
