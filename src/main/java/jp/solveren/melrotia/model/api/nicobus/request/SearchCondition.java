/*
 * Search parameters for a video lookup: a keyword or a tag, a page number starting at 0, a page
 * size of 100, and the sort field and direction stored as short codes. Lombok supplies the
 * accessors and value equality. withPage moves to another page, and setSortByAndOrder goes back to
 * the first page. The nested enums map the short codes, and the older long names, to constants.
 */
package jp.solveren.melrotia.model.api.nicobus.request;

import android.text.TextUtils;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class SearchCondition {

    public static final long DEFAULT_SIZE = 100;

    public static final SortType DEFAULT_SORT_TYPE = SortType.PLAY_COUNT;
    public static final OrderType DEFAULT_ORDER_TYPE = OrderType.DESC;

    // 動画検索向け
    private String keyword;
    private String tag;

    private Long page = 0L;
    private Long pageSize = DEFAULT_SIZE;

    private String sortBy = DEFAULT_SORT_TYPE.stringValue();
    private String order = DEFAULT_ORDER_TYPE.stringValue();

    public SearchCondition(String keyword, String tag, Long page, Long pageSize, String sortBy, String order) {
        this.keyword = keyword;
        this.tag = tag;
        this.page = page;
        this.pageSize = pageSize;
        this.sortBy = sortBy;
        this.order = order;
    }

    /**
     * Starts from every default, sets only the tag and clears the keyword.
     */
    public static SearchCondition tagCondition(String tag) {
        SearchCondition condition = new SearchCondition();
        condition.setKeyword(null);
        condition.setTag(tag);
        return condition;
    }

    /**
     * TextUtils.isEmpty treats both null and an empty string as having no tag.
     */
    public boolean isSearchByTag() {
        return !TextUtils.isEmpty(tag);
    }

    /**
     * Passing the same Long reference returns this object; any other value returns a copy that
     * differs only in page.
     */
    public SearchCondition withPage(Long page) {
        return this.page == page ? this : new SearchCondition(keyword, tag, page, pageSize, sortBy, order);
    }

    public void setSortByAndOrder(SortType sortType, OrderType orderType) {
        setSortBy(sortType.stringValue());
        setOrder(orderType.stringValue());
        // The page goes back to 0 because the earlier position has no meaning under a new
        // ordering.
        setPage(0L);
    }

    public enum SortType {
        PLAY_COUNT("v", "view_counter"),
        COMMENT_COUNT("r", "comment_counter"),
        LAST_COMMENT_DATE("n", "last_comment_time"),
        MYLIST_COUNT("m", "mylist_counter"),
        PLAY_TIME("l", "length_seconds"),
        REGISTER_DATE("f", "start_time");

        /**
         * The short code is the value written into requests. The old value is the longer name,
         * which parsing also accepts.
         */
        private String paramValue;
        private final String oldParamValue;

        SortType(String param, String oldParam) {
            this.paramValue = param;
            this.oldParamValue = oldParam;
        }

        /**
         * Accepts either form. For example, both "r" and "comment_counter" give COMMENT_COUNT.
         * Null or unknown input falls back to PLAY_COUNT instead of throwing.
         */
        public static SortType sortTypeValueOf(String v) {
            for (SortType sortType : values()) {
                if (sortType.stringValue().equals(v)) {
                    return sortType;
                }
                if (sortType.oldStringValue().equals(v)) {
                    return sortType;
                }
            }

            return DEFAULT_SORT_TYPE;
        }

        public String oldStringValue() {
            return oldParamValue;
        }

        public String stringValue() {
            return paramValue;
        }
    }

    public enum OrderType {
        ASC("a", "asc"),
        DESC("d", "desc");

        private String paramValue;
        private String oldParamValue;

        OrderType(String param, String oldParam) {
            this.paramValue = param;
            this.oldParamValue = oldParam;
        }

        /**
         * Works the same way as the sort lookup: "a" or "asc" gives ASC, and anything else, null
         * included, gives DESC.
         */
        public static OrderType orderTypeValueOf(String v) {
            for (OrderType orderType : values()) {
                if (orderType.stringValue().equals(v)) {
                    return orderType;
                }
                if (orderType.oldStringValue().equals(v)) {
                    return orderType;
                }
            }

            return DEFAULT_ORDER_TYPE;
        }

        public String oldStringValue() {
            return oldParamValue;
        }

        public String stringValue() {
            return paramValue;
        }
    }

}
