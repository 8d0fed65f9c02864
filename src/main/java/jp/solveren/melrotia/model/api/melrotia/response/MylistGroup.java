/*
 * Gson target for one page of mylists, with the counts read from data_count and total_count and
 * the mylists read from groups.
 */
package jp.solveren.melrotia.model.api.melrotia.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * マイリスト一覧
 */
public class MylistGroup {
    @SerializedName("data_count")
    private int dataCount;
    @SerializedName("groups")
    private List<Mylist> mylistGroupList;
    @SerializedName("total_count")
    private int totalCount;

    public int getDataCount() {
        return dataCount;
    }

    /**
     * Never returns null. A missing groups key gives a new empty list on each call, so items added
     * to that list are not kept.
     */
    public List<Mylist> getMylistGroupList() {
        return mylistGroupList == null ? new ArrayList<>() : mylistGroupList;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
