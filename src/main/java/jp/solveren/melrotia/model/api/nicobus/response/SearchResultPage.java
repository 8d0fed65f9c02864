/*
 * Adds a page of Video items and paging numbers to the inherited error code and description of
 * NicoBusApiResponse.
 */
package jp.solveren.melrotia.model.api.nicobus.response;

import java.util.List;

import jp.solveren.melrotia.model.api.gadget.response.Video;

public class SearchResultPage extends NicoBusApiResponse {
    private List<Video> items;
    /**
     * next and prev are boxed Long, so they stay null when the response omits them; page and total
     * are primitive and default to 0.
     */
    private Long next;
    private long page;
    private Long prev;
    private long total;

    public SearchResultPage() {
    }

    public List<Video> getItems() {
        return this.items;
    }

    public Long getNext() {
        return this.next;
    }

    public long getPage() {
        return this.page;
    }

    public Long getPrev() {
        return this.prev;
    }

    public long getTotal() {
        return this.total;
    }

    public String toString() {
        // super.toString() adds the inherited code and description.
        return "SearchResultPage(super=" + super.toString() + ", page=" + getPage() + ", next=" + getNext() + ", prev=" + getPrev() + ", total=" + getTotal() + ", items=" + getItems() + ")";
    }
}
