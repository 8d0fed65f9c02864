/*
 * Passes CACHE_COUNT_MAX 100 and EXPIRE_SEC 300 to ExpireLruCache, which applies them; the
 * Singleton scope keeps one cache for every injection.
 */
package jp.solveren.melrotia.model.cache;

import javax.inject.Inject;
import javax.inject.Singleton;

import jp.solveren.melrotia.model.api.search.response.SuggestionResult;
import jp.solveren.melrotia.util.ExpireLruCache;

/**
 * 検索キーワード候補のLRUキャッシュ。キーは入力中のキーワード。
 */
@Singleton
public class SuggestionCache extends ExpireLruCache<String, SuggestionResult> {
    private static final int EXPIRE_SEC = 300;
    private static final int CACHE_COUNT_MAX = 100;

    @Inject
    public SuggestionCache() {
        super(CACHE_COUNT_MAX, EXPIRE_SEC);
    }
}
