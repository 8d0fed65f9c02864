/*
 * Names the protocol and maps the single key "http_parameters" to a default parameter object, so
 * the request carries that nested block without any caller input. The getter hands out the mutable
 * HashMap itself.
 */
package jp.solveren.melrotia.model.api.dmc;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

public class DmcVideoSessionProtocol {

    private static final String PARAMETER_KEY = "http_parameters";

    @Getter
    private final String name;

    @Getter
    private final Map<String, DmcVideoSessionProtocolParameter> parameters;

    public DmcVideoSessionProtocol(String name) {
        this.parameters = new HashMap<>();
        this.name = name;
        this.parameters.put(PARAMETER_KEY, new DmcVideoSessionProtocolParameter());
    }
}
