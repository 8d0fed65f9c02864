/*
 * Gson target for one mylist, holding its id, its name, an item count read from the JSON key item,
 * and its videos read from the key thumbnails.
 */
package jp.solveren.melrotia.model.api.melrotia.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * マイリスト詳細
 */
public class Mylist {
    private int id;
    @SerializedName("item")
    private int itemCount;
    /**
     * Stays null when the JSON has no thumbnails key, because Gson only sets the fields it finds.
     */
    @SerializedName("thumbnails")
    private List<MylistVideo> mylistVideoList;
    private String name;

    public int getId() {
        return id;
    }

    public int getItemCount() {
        return itemCount;
    }

    public List<MylistVideo> getMylistVideoList() {
        return mylistVideoList;
    }

    public String getName() {
        return name;
    }

    /**
     * These setters let callers replace the count and the video list after parsing.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setMylistVideoList(List<MylistVideo> mylistVideoList) {
        this.mylistVideoList = mylistVideoList;
    }
}
