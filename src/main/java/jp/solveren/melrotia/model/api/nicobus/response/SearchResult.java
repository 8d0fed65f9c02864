/*
 * Pairs a Video with view counts for hourly, daily, weekly, monthly and total periods. Each count
 * can be set on its own and any of them may be null. getCount picks the single count to use by
 * taking the first period that is set.
 */
package jp.solveren.melrotia.model.api.nicobus.response;

import jp.solveren.melrotia.model.api.gadget.response.Count;
import jp.solveren.melrotia.model.api.gadget.response.Video;

public class SearchResult {
    private Count daily;
    private Count hourly;
    private Count monthly;
    private Count total;
    private Video video;
    private Count weekly;

    public SearchResult() {
    }

    // Returns the first count present, from the shortest period to the total.
    public Count getCount() {
        // Order matters: once hourly is set, it hides every longer period.
        if (this.hourly != null) {
            return this.hourly;
        }
        if (this.daily != null) {
            return this.daily;
        }
        if (this.weekly != null) {
            return this.weekly;
        }
        if (this.monthly != null) {
            return this.monthly;
        }
        // total is returned even when null, so with no count set the result is null. If only
        // weekly and total are set, weekly wins.
        return this.total;
    }

    public Count getDaily() {
        return this.daily;
    }

    public Count getHourly() {
        return this.hourly;
    }

    public Count getMonthly() {
        return this.monthly;
    }

    public Count getTotal() {
        return this.total;
    }

    public Video getVideo() {
        return this.video;
    }

    public Count getWeekly() {
        return this.weekly;
    }

    /**
     * Setting null here just makes getCount fall through to the next period in its order.
     */
    public void setDaily(Count count) {
        this.daily = count;
    }

    public void setHourly(Count count) {
        this.hourly = count;
    }

    public void setMonthly(Count count) {
        this.monthly = count;
    }

    public void setTotal(Count count) {
        this.total = count;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public void setWeekly(Count count) {
        this.weekly = count;
    }
}
