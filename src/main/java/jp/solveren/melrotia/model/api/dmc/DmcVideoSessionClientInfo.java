package jp.solveren.melrotia.model.api.dmc;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import lombok.ToString;

/**
 * Client information model
 */
@ToString
public class DmcVideoSessionClientInfo {

    @SerializedName("player_id")
    private String playerId;

    @SerializedName("remote_ip")
    private final String remoteIp = "";

    @SerializedName("tracking_info")
    private final String trackingInfo = "";

    public DmcVideoSessionClientInfo(String playerName) {
        // For playerName "player" this gives "solveren-75-player". The locale does not change
        // plain %s.
        this.playerId = String.format(Locale.getDefault(), "%s-%s-%s", "solveren", "75", playerName);
    }
}
