/*
 * Holds a comment thread's numeric id, its comment count and the id of its video, exposed only
 * through getters.
 */
package jp.solveren.melrotia.model.api.gadget.response;

import java.io.Serializable;

public class Thread implements Serializable {

    private Long commentCount;
    private Long id;
    private String videoId;

    public Long getCommentCount() {
        return commentCount;
    }

    public Long getId() {
        return id;
    }

    public String getVideoId() {
        return videoId;
    }
}
