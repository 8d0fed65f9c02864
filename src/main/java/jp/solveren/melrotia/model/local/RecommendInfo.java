package jp.solveren.melrotia.model.local;

import java.io.Serializable;

import lombok.Data;

/**
 * Where a played video was recommended from: the video the recommendation was made for, the
 * recipe and the recommendation. Sent with the watch event log.
 */
@Data
public class RecommendInfo implements Serializable {
    private final String sourceContentId;
    private final String recipeId;
    private final String recommendId;
}
