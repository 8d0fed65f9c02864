/*
 * Gadget API response holding a category's string id and string tag id.
 */
package jp.solveren.melrotia.model.api.gadget.response;

public class Category extends GadgetApiResponse {
    private String id;
    private String tagId;

    public String getId() {
        return id;
    }

    public String getTagId() {
        return tagId;
    }
}
