/*
 * Holds the node id that Gson reads from the "node_id" key.
 */
package jp.solveren.melrotia.model.api.dmc;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

/**
 * Runtime Info
 */
public class DmcVideoRuntimeInfo {

    @Getter @SerializedName("node_id")
    private String nodeId;

}
