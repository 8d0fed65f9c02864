/*
 * Holds the heartbeat lifetime, fixed at construction from the caller's verify time, and a
 * one-time token read from the "onetime_token" key, which no constructor sets.
 */
package jp.solveren.melrotia.model.api.dmc;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

/**
 * Heart beat keep set
 */
public class DmcVideoSessionKeepMethodHeartbeat {

    @Getter
    private final long lifetime;

    @Getter @SerializedName("onetime_token")
    private String onetimeToken;

    public DmcVideoSessionKeepMethodHeartbeat(long verifyTime) {
        lifetime = verifyTime;
    }
}
