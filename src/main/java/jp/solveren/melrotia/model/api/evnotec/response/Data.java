/*
 * Holds an audio URL, a status message and a video error string that are read only through
 * getters, plus constants naming known video error values.
 */
package jp.solveren.melrotia.model.api.evnotec.response;

import java.io.Serializable;

public class Data implements Serializable {
    /**
     * These are values a caller can compare with getVideo_error(). PPV_VIDEO_ERROR uses a space
     * where the others use underscores, so it must be matched exactly as written.
     */
    public static final String CHANNEL_MEMBER_ERROR = "channel_member_video";
    public static final String NEED_LOGIN_ERROR = "need_login";
    public static final String NO_VIDEO_ERROR = "no_video";
    public static final String PPV_VIDEO_ERROR = "ppv video";
    private String audio_url;
    private String status_message;
    private String video_error;

    public String getAudio_url() {
        return this.audio_url;
    }

    public String getStatus_message() {
        return this.status_message;
    }

    public String getVideo_error() {
        return this.video_error;
    }

    public String toString() {
        return "Data(audio_url=" + getAudio_url() + ", status_message=" + getStatus_message() + ", video_error=" + getVideo_error() + ")";
    }
}
