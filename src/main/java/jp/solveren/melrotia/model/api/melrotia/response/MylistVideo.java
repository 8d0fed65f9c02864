/*
 * Gson target for one video in a mylist: its id, a thumbnail URL read from thumbnail_url, and the
 * deleted value kept as the raw int from the JSON.
 */
package jp.solveren.melrotia.model.api.melrotia.response;

import com.google.gson.annotations.SerializedName;

/**
 * マイリスト動画詳細
 */
public class MylistVideo {
    private int deleted;
    private String id;
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    public int getDeleted() {
        return deleted;
    }

    public String getId() {
        return id;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
