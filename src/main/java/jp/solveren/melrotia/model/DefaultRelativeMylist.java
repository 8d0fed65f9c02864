/*
 * Holds one mylist entry's id, item count, thumbnail URL and title; nothing here sets the fields,
 * and Gson fills them when DefaultRelativeMylists parses its asset file.
 */
package jp.solveren.melrotia.model;

/**
 * Default Relative Mylist Model
 */
public class DefaultRelativeMylist {

    private int id;
    private int itemCount;
    private String thumbnailUrl;
    private String title;

    public int getId() {
        return id;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }
}
