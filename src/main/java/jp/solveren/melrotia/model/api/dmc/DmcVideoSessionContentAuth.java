/*
 * Carries content authentication for a session request. The auth type is looked up in the given
 * map by protocol name; DmcVideoSession passes "http", and a missing key leaves it null. The
 * service id and the zero key timeout are fixed. The constructor never sets the auth info or the
 * max count.
 */
package jp.solveren.melrotia.model.api.dmc;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import lombok.Getter;

/**
 * Content auth model
 */
public class DmcVideoSessionContentAuth {

    @Getter @SerializedName("auth_type")
    private final String authType;

    @SerializedName("service_id")
    private final String serviceId = "solveren";

    @Getter @SerializedName("service_user_id")
    private final String serviceUserId;

    @Getter @SerializedName("content_auth_info")
    private DmcVideoSessionContentAuthInfo contentAuthInfo;

    @Getter @SerializedName("max_content_count")
    private Integer maxContentCount;

    @SerializedName("content_key_timeout")
    private final long contentKeyTimeout = 0;

    public DmcVideoSessionContentAuth(Map<String, String> authTypes, String protocolName, String userId) {
        this.authType = authTypes.get(protocolName);
        this.serviceUserId = userId;
    }

    public long getContentKeyTimeout() {
        return this.contentKeyTimeout;
    }

    public String getServiceId() {
        return this.serviceId;
    }
}
