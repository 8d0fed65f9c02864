/*
 * Stores searched keywords with the time of their latest search. It exposes two deferred Rx
 * operations over SearchHistoryDao: listing keywords newest first and recording a search.
 * recordHistory keeps one row per keyword by updating the date of an existing row instead of
 * inserting a second one.
 */
package jp.solveren.melrotia.model.local;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;

/**
 * A keyword the user searched for. Entity mapped to table "SEARCH_HISTORY".
 */
public class SearchHistory {

    private Long id;

    private String keyword;

    private long date;

    public SearchHistory() {
    }

    public SearchHistory(Long id) {
        this.id = id;
    }

    public SearchHistory(Long id, String keyword, long date) {
        this.id = id;
        this.keyword = keyword;
        this.date = date;
    }

    /**
     * The searched keywords, the most recent first.
     */
    public static Observable<List<SearchHistory>> histories(SearchHistoryDao dao) {
        // defer postpones the query until subscription, and each subscription runs it again, so
        // the list reflects the table at that moment.
        return Observable.defer(() -> {
            QueryBuilder<SearchHistory> qb = dao.queryBuilder();
            // Dates are whole seconds, so keywords searched within the same second have equal
            // dates and no defined order between them.
            qb.orderDesc(SearchHistoryDao.Properties.Date);
            return Observable.just(qb.list());
        });
    }

    /**
     * Records a search. A keyword searched before keeps its row and only moves to the top.
     */
    public static Observable<SearchHistory> recordHistory(String keyword, SearchHistoryDao dao) {
        return Observable.defer(() -> {
            QueryBuilder<SearchHistory> qb = dao.queryBuilder();
            qb.where(SearchHistoryDao.Properties.Keyword.eq(keyword));
            // unique() returns null when the keyword has no row yet. It relies on there being at
            // most one row per keyword, which this method keeps by never inserting a duplicate.
            SearchHistory history = qb.unique();
            // stored in seconds
            long now = System.currentTimeMillis() / 1000;
            // For a new keyword, the row is inserted with a null id so the database assigns one,
            // and the DAO writes that id back onto the object.
            if (history == null) {
                history = new SearchHistory(null, keyword, now);
                dao.insert(history);
            } else {
                // For a known keyword only the date changes, which moves it to the top of
                // histories().
                history.setDate(now);
                dao.update(history);
            }
            return Observable.just(history);
        });
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
