/*
 * Nests the session token and signature under the "session_operation_auth_by_signature" key. The
 * constructor builds that inner object at once, so an instance made through it always has the
 * inner object set.
 */
package jp.solveren.melrotia.model.api.dmc;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

/**
 * Client operation model.
 */
public class DmcVideoSessionOperationAuth {

    @Getter @SerializedName("session_operation_auth_by_signature")
    private DmcVideoSessionOperationAuthBySignature sessionOperationAuthBySignature;

    public DmcVideoSessionOperationAuth(String token, String signature) {
        this.sessionOperationAuthBySignature = new DmcVideoSessionOperationAuthBySignature(token, signature);
    }
}
