/*
 * Lets any keyed cache sit in front of an Observable fetch. A hit is emitted directly, and a miss
 * subscribes to the supplied source and stores each emitted value before passing it on.
 */
package jp.solveren.melrotia.util;

import rx.Observable;

public class CacheUtils {
    public static <K, V> Observable<V> getOrFetch(CacheInterface<K, V> cache, K key, Observable<V> callback) {
        V value = cache.get(key);

        if (value == null) {
            return callback.flatMap(resp -> {
                cache.put(key, resp);
                return Observable.just(resp);
            });
        }

        return Observable.just(value);
    }

    public interface CacheInterface<K, V> {
        V get(K key);
        V put(K key, V value);
    }
}
