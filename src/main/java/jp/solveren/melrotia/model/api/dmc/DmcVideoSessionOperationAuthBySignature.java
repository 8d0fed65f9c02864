/*
 * Holds the session token and signature exactly as passed in; Lombok adds getters and a toString
 * that prints both values.
 */
package jp.solveren.melrotia.model.api.dmc;

import lombok.Getter;
import lombok.ToString;

/**
 * Client operation
 */
@ToString
public class DmcVideoSessionOperationAuthBySignature {

    @Getter
    private String token;

    @Getter
    private String signature;

    public DmcVideoSessionOperationAuthBySignature(String token, String signature) {
        this.token = token;
        this.signature = signature;
    }
}
