/*
 * Comment, mylist and view counters for one period of a search result; mylistCount is filled from
 * the JSON key "myListCount", the other two from their own field names.
 */
package jp.solveren.melrotia.model.api.gadget.response;

import com.google.gson.annotations.SerializedName;

public class Count {
    private long commentCount;
    @SerializedName("myListCount")
    private long mylistCount;
    private long viewCount;

    public long getCommentCount() {
        return commentCount;
    }

    public long getMylistCount() {
        return mylistCount;
    }

    public long getViewCount() {
        return viewCount;
    }
}
