package jp.solveren.melrotia.model.api.flapi.request;

import java.util.List;

/**
 * The videos viewed in one way ("local" or "streaming"), one element of the watch_counts array.
 */
public class TypeHistory {
    private String type;
    private List<WatchHistory> list;

    public TypeHistory() {
    }

    public TypeHistory(String type, List<WatchHistory> list) {
        this.type = type;
        this.list = list;
    }

    public String getType() {
        return type;
    }

    public List<WatchHistory> getList() {
        return list;
    }
}
