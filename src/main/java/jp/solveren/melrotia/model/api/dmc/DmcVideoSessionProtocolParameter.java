/*
 * Holds the fixed method "GET" and a map whose single key, "http_output_download_parameters",
 * points to a default download parameter object, completing the nesting from protocol to download
 * parameters. It has no getters.
 */
package jp.solveren.melrotia.model.api.dmc;

import java.util.HashMap;
import java.util.Map;

/**
 * Protocol set model
 */
public class DmcVideoSessionProtocolParameter {

    private static final String PARAMETER_KEY = "http_output_download_parameters";

    private final String method = "GET";

    private final Map<String, DmcVideoSessionProtocolDownloadParameter> parameters;

    public DmcVideoSessionProtocolParameter() {
        this.parameters = new HashMap<>();
        this.parameters.put(PARAMETER_KEY, new DmcVideoSessionProtocolDownloadParameter());
    }
}
