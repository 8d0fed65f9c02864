/*
 * Playback details for a video or thread: eco parameter, getflv URL, watch API URL and the
 * VideoAdContext with ad data. As a Serializable object, Java-serializing a Play also serializes
 * its videoAdContext. toString prints every field except the inherited status code.
 */
package jp.solveren.melrotia.model.api.gadget.response;

import java.io.Serializable;

public class Play extends GadgetApiResponse implements Serializable {
    private int ecoParameter;
    private String getflvUrl;
    private VideoAdContext videoAdContext;
    private String videoIdOrThreadId;
    private String watchApiUrl;

    public int getEcoParameter() {
        return ecoParameter;
    }

    public String getGetflvUrl() {
        return getflvUrl;
    }

    public VideoAdContext getVideoAdContext() {
        return videoAdContext;
    }

    public String getVideoIdOrThreadId() {
        return videoIdOrThreadId;
    }

    public String getWatchApiUrl() {
        return watchApiUrl;
    }

    @Override
    public String toString() {
        return "Play(videoIdOrThreadId=" + getVideoIdOrThreadId() + ", watchApiUrl=" + getWatchApiUrl() + ", getflvUrl=" + getGetflvUrl() + ", ecoParameter=" + getEcoParameter() + ", videoAdContext=" + getVideoAdContext() + ")";
    }
}
