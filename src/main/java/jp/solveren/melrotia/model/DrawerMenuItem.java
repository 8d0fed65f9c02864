/*
 * Base type for navigation drawer entries: it stores a title, an optional icon, an item type and a
 * full-divider flag, all set once in the constructor and read through getters only. Each concrete
 * subclass supplies its own click action.
 */
package jp.solveren.melrotia.model;

import android.graphics.drawable.Drawable;

/**
 * menu item on navigation drawer view.
 */
public abstract class DrawerMenuItem {

    public enum ItemType {
        NORMAL,
        PLAYLIST,
        PLAYLIST_ITEM
    }

    private String title;
    private Drawable iconImage;
    private ItemType itemType;
    private boolean forceFullDivider;

    /**
     * @param title Menu item text.
     * @param iconImage Optional (accept null value)
     */
    public DrawerMenuItem(String title, Drawable iconImage, ItemType itemType, boolean forceFullDivider) {
        this.title = title;
        this.iconImage = iconImage;
        this.itemType = itemType;
        this.forceFullDivider = forceFullDivider;
    }

    public Drawable getIconImage() {
        return iconImage;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public boolean isForceFullDivider() {
        return forceFullDivider;
    }

    /**
     * Each concrete entry implements this with the action to run when it is clicked.
     */
    public abstract void onItemClicked();
}
