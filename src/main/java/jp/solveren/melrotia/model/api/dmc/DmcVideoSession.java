/*
 * Models one session used both as a request body and as a parsed response. createRequestParameter
 * fills the request fields and leaves id, contentUri, the times and the runtime info null; those
 * values come from parsed JSON. Gson maps each field to the snake-case key named in its
 * annotation. Three final fields carry fixed strings that go out with every request. DmcVideo
 * reaches this session through its data and reads the content URI and the heartbeat lifetime of
 * the keep method.
 */
package jp.solveren.melrotia.model.api.dmc;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.ToString;

/**
 * Dmc video session model
 */
@ToString
public class DmcVideoSession {

    @Getter @SerializedName("recipe_id")
    private String recipeId;

    /**
     * Fixed value; it is final, so no constructor or method here changes it.
     */
    @Getter @SerializedName("content_id")
    private final String contentId = "out1";

    @Getter
    private DmcVideoSessionProtocol protocol;

    @Getter @SerializedName("content_type")
    private final String contentType = "audio";

    @Getter @SerializedName("content_src_id_sets")
    List<DmcVideoSessionContentSrcIdSet> contentSrcIdSetList;

    @Getter @SerializedName("timing_constraint")
    private final String timingConstraint = "unlimited";

    @Getter @SerializedName("session_operation_auth")
    private DmcVideoSessionOperationAuth sessionOperationAuth;

    @Getter @SerializedName("content_auth")
    private DmcVideoSessionContentAuth contentAuth;

    @Getter @SerializedName("client_info")
    private DmcVideoSessionClientInfo clientInfo;

    @Getter @SerializedName("keep_method")
    private DmcVideoSessionKeepMethod keepMethod;

    @Getter
    private float priority;

    @Getter
    private String id;

    @Getter @SerializedName("content_uri")
    private String contentUri;

    @Getter @SerializedName("play_seek_time")
    private Long playSeekTime;

    @Getter @SerializedName("play_speed")
    private Long playSpeed;

    @Getter @SerializedName("runtime_info")
    private DmcVideoRuntimeInfo runtimeInfo;

    @Getter @SerializedName("content_route")
    private Integer contentRoute;

    @Getter @SerializedName("created_time")
    private Long createdTime;

    @Getter @SerializedName("modified_time")
    private Long modifiedTime;

    public DmcVideoSession() {
    }

    /**
     * Builds a request. The source ids are sorted by bitrate, highest first, and each is placed in
     * its own set. The content auth takes the auth type stored under "http" in authTypes.
     * verifyTime becomes the heartbeat lifetime that DmcVideo later divides by three.
     */
    public static DmcVideoSession createRequestParameter(String recipeId, String protocolName, List<String> contentSrcIdList,
                                                         String sessionToken, String signature,
                                                         Map<String, String> authTypes, String serviceUserId, String playerName,
                                                         long verifyTime, float priority) {

        DmcVideoSession session = new DmcVideoSession();
        session.recipeId = recipeId;
        session.protocol = new DmcVideoSessionProtocol(protocolName);
        session.contentSrcIdSetList = DmcVideoSessionContentSrcIdSet.convertContentSrcIdList(contentSrcIdList);
        session.sessionOperationAuth = new DmcVideoSessionOperationAuth(sessionToken, signature);
        session.contentAuth = new DmcVideoSessionContentAuth(authTypes, "http", serviceUserId);
        session.clientInfo = new DmcVideoSessionClientInfo(playerName);
        session.keepMethod = new DmcVideoSessionKeepMethod(verifyTime);
        session.priority = priority;
        return session;
    }
}
