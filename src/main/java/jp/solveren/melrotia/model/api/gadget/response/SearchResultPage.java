/*
 * A page of search results with page number, total, items, and next and prev page numbers as boxed
 * Longs that may be null. RankingSpan names the ranking periods, each tied to a string resource
 * for its title.
 */
package jp.solveren.melrotia.model.api.gadget.response;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import jp.solveren.melrotia.R;

public class SearchResultPage extends GadgetApiResponse {
    private List<GadgetSearchResult> items;
    private Long next;
    private long page;
    private Long prev;
    private long total;

    public List<GadgetSearchResult> getItems() {
        return items;
    }

    public Long getNext() {
        return next;
    }

    public long getPage() {
        return page;
    }

    public Long getPrev() {
        return prev;
    }

    public long getTotal() {
        return total;
    }


    public enum RankingSpan {
        UNKNOWN(0),
        DAILY(R.string.ranking_span_daily),
        WEEKLY(R.string.ranking_span_weekly),
        MONTHLY(R.string.ranking_span_monthly),
        TOTAL(R.string.ranking_span_total)
        ;

        private int titleResourceId;

        RankingSpan(int titleResourceId) {
            this.titleResourceId = titleResourceId;
        }

        /**
         * Returns the four real spans in a new fixed-size list on each call, so adding or removing
         * throws; UNKNOWN, whose resource id is 0, is left out.
         */
        public static List<RankingSpan> rankingSpans() {
            return Arrays.asList(DAILY, WEEKLY, MONTHLY, TOTAL);
        }

        public int getTitleResourceId() {
            return titleResourceId;
        }

        /**
         * Looks up titleResourceId in the given context's resources, so the text follows that
         * context's configuration.
         */
        public String getTitleString(Context context) {
            return context.getString(titleResourceId);
        }

        @Override
        public String toString() {
            // Lower-case constant name, e.g. WEEKLY gives "weekly" and UNKNOWN gives "unknown".
            return name().toLowerCase();
        }
    }

}
