/*
 * Holds a trend entry's smcode, title and total, exposed only through getters.
 */
package jp.solveren.melrotia.model.api.melrotia;

public class Trend {

    private String smcode;
    private String title;
    private Long total;

    public String getSmcode() {
        return smcode;
    }

    public String getTitle() {
        return title;
    }

    public Long getTotal() {
        return total;
    }
}
