/*
 * Pages through the search results for one SearchCondition. The caller records the total, and
 * after each page it records that page's item count and the next page number from the response.
 * getNextCondition then returns the condition for that page, until no next page is known.
 */
package jp.solveren.melrotia.model.api.nicobus.request;

import lombok.NonNull;

import timber.log.Timber;

public class SearchRequestPager {

    @NonNull
    private SearchCondition condition;

    private Long next;

    private long total = 0;
    private long loaded = 0;

    public SearchRequestPager(@NonNull SearchCondition condition) {
        this.condition = condition;
    }

    public @NonNull SearchCondition getCondition() {
        return condition;
    }

    public long getLoaded() {
        return this.loaded;
    }

    public Long getNext() {
        return next;
    }

    /**
     * 次のconditionを取得
     */
    public SearchCondition getNextCondition() {
        return hasNext() ? condition.withPage(next != null ? next : 0L) : null;
    }

    public long getTotal() {
        return total;
    }

    /**
     * Returns true before any total is set, so the first page can load. After that it depends on
     * next: a total of 250 with next 2 continues, while next null stops.
     */
    public boolean hasNext() {
        return total == 0 || next != null;
    }

    public void setLoaded(long loaded, Long next) {
        if (!this.condition.equals(this.condition.withPage(0L))) {
            Timber.i("condition does not match original:%s loaded:%s", this.condition, this.condition);
            return;
        }

        // Counts add up across calls, and next replaces the previous value.
        this.loaded += loaded;
        this.next = next;
    }

    public void setTotal(long total) {
        this.total = total;
    }

}
