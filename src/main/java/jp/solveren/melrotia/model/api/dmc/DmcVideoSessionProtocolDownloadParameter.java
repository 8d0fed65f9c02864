/*
 * Three fixed values, the "mp4" extension, the "audio1" preset and "yes" for SSL, serialized under
 * snake-case keys; the class has no getters or setters.
 */
package jp.solveren.melrotia.model.api.dmc;

import com.google.gson.annotations.SerializedName;

/**
 * Protocol download parameter
 */
public class DmcVideoSessionProtocolDownloadParameter {

    @SerializedName("file_extension")
    private final String fileExtension = "mp4";

    @SerializedName("transfer_preset")
    private final String transferPreset = "audio1";

    @SerializedName("use_ssl")
    private final String useSsl = "yes";
}
