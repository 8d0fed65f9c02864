/*
 * LRU cache of search pages keyed by SearchCondition; the constructor passes ExpireLruCache a
 * count limit of 100 and an expiry of 300 seconds.
 */
package jp.solveren.melrotia.model.cache;

import jp.solveren.melrotia.model.api.search.request.SearchCondition;
import jp.solveren.melrotia.model.api.search.request.SearchRequestPager;
import jp.solveren.melrotia.util.ExpireLruCache;

/**
 * 曲検索の結果のLRUキャッシュ。
 */
public class SearchResultCache extends ExpireLruCache<SearchCondition, SearchRequestPager> {
    private static final int EXPIRE_SEC = 300;
    private static final int CACHE_COUNT_MAX = 100;

    public SearchResultCache() {
        super(CACHE_COUNT_MAX, EXPIRE_SEC);
    }
}
