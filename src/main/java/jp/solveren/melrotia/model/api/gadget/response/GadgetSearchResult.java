/*
 * One search or ranking hit: a Video plus counters for up to five periods, any of which may be
 * null.
 */
package jp.solveren.melrotia.model.api.gadget.response;

public class GadgetSearchResult {
    private Count daily;
    private Count hourly;
    private Count monthly;
    private Count total;
    private Count weekly;
    private Video video;

    /**
     * Returns the first non-null counter in the order hourly, daily, weekly, monthly, total, e.g.
     * a result with only daily and total set gives daily; when all five are null it returns null.
     */
    public Count getCount() {
        if (hourly != null)
            return hourly;
        else if (daily != null)
            return daily;
        else if (weekly != null)
            return weekly;
        else if (monthly != null)
            return monthly;
        else
            return total;

    }

    public Count getDaily() {
        return daily;
    }

    public Count getHourly() {
        return hourly;
    }

    public Count getMonthly() {
        return monthly;
    }

    public Count getTotal() {
        return total;
    }

    public Video getVideo() {
        return video;
    }

    public Count getWeekly() {
        return weekly;
    }
}
