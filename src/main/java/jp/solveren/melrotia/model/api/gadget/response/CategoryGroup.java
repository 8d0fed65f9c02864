/*
 * GadgetApiResponse carrying a group id and its categories; both getters return the fields as
 * stored, possibly null.
 */
package jp.solveren.melrotia.model.api.gadget.response;

import java.util.List;

public class CategoryGroup extends GadgetApiResponse {
    private String id;
    private List<Category> categories;

    public String getId() {
        return id;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
