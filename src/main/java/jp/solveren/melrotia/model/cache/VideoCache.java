/*
 * Passes CACHE_COUNT_MAX 500 and EXPIRE_SEC 600 to ExpireLruCache, five times the count and twice
 * the expiry of SuggestionCache; Singleton scope shares one instance.
 */
package jp.solveren.melrotia.model.cache;

import javax.inject.Inject;
import javax.inject.Singleton;

import jp.solveren.melrotia.model.api.gadget.response.Video;
import jp.solveren.melrotia.util.ExpireLruCache;

/**
 * 動画情報のLRUキャッシュ。キーは動画ID。
 */
@Singleton
public class VideoCache extends ExpireLruCache<String, Video> {
    private static final int EXPIRE_SEC = 600;
    private static final int CACHE_COUNT_MAX = 500;

    @Inject
    public VideoCache() {
        super(CACHE_COUNT_MAX, EXPIRE_SEC);
    }
}
