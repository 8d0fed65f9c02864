/*
 * Gadget API item holding a title and a description, collected by InfoList.
 */
package jp.solveren.melrotia.model.api.gadget.response;

public class Info {
    private String description;
    private String title;

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }
}
