/*
 * Holds three strings, method, name and value, with Lombok getters and no setters.
 */
package jp.solveren.melrotia.model.api.dmc;

import lombok.Getter;

/**
 * Content auth information model
 */
public class DmcVideoSessionContentAuthInfo {

    @Getter
    private String method;

    @Getter
    private String name;

    @Getter
    private String value;
}
