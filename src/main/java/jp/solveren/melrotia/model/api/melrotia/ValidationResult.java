/*
 * Holds a playback URL that Gson reads from the JSON key playback_url.
 */
package jp.solveren.melrotia.model.api.melrotia;

import com.google.gson.annotations.SerializedName;

public class ValidationResult {

    @SerializedName("playback_url")
    private String playbackUrl;

    public String getPlaybackUrl() {
        return playbackUrl;
    }
}
