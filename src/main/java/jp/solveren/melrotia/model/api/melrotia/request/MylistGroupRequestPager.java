/*
 * Tracks paging for one MylistGroupRequest. The caller records the total, then reports each page's
 * item count through setLoaded, and getNextRequest returns a copy of the original request that
 * starts after the items loaded so far.
 */
package jp.solveren.melrotia.model.api.melrotia.request;

import lombok.NonNull;

import timber.log.Timber;

public class MylistGroupRequestPager {

    private final MylistGroupRequest request;

    private long total = 0;
    private long loaded = 0;
    private boolean hasNext = true;

    public MylistGroupRequestPager(@NonNull MylistGroupRequest request) {
        this.request = request;
    }

    public long getLoaded() {
        return this.loaded;
    }

    /**
     * 次のリクエストを取得
     */
    public MylistGroupRequest getNextRequest() {
        return hasNext() ? request.withFrom(loaded) : null;
    }

    public MylistGroupRequest getRequest() {
        return this.request;
    }

    public long getTotal() {
        return total;
    }

    public boolean hasNext() {
        // Until a page is loaded, a request is offered, so the first page can load.
        return hasNext;
    }

    /**
     * Results are ignored unless the request matches the original in everything but its offset.
     * Example: from 10 with 10 items gives loaded 20. Paging stops once loaded reaches total or a
     * page comes back empty, so setTotal must be called first, because a total of 0 ends paging.
     */
    public void setLoaded(MylistGroupRequest request, int loaded) {
        if (!this.request.equals(request.withFrom(0L))) {
            Timber.i("request does not match original:%s, loaded:%s", this.request, request);
            return;
        }

        this.loaded = request.getFrom() + loaded;
        this.hasNext = total > this.loaded && loaded > 0;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
