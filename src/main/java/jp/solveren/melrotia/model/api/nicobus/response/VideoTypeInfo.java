/*
 * Describes how a video is delivered: a type string and an optional Watch holding signature,
 * audios, protocols, timeouts and service user id. Because it extends NicoBusApiResponse, the same
 * object also carries any error code, and isUnsupportedError tests that code for
 * UNSUPPORTED_DISTRIBUTION. WatchRequest reads the Watch to build its request parameters.
 */
package jp.solveren.melrotia.model.api.nicobus.response;

import android.text.TextUtils;

public class VideoTypeInfo extends NicoBusApiResponse {
    private static final String DMC_TYPE = "dmc";
    private String type;
    private Watch watch;

    /**
     * Watch is a non-static inner class, so direct construction needs an enclosing VideoTypeInfo.
     * Here audios and protocols are single strings, not the lists used in DataDmc.SessionApi.
     */
    public class Watch {
        private String id;
        private String signature;
        private String audios;
        private String protocols;
        private long heartbeatLifetime;
        private long contentKeyTimeout;
        /**
         * This flag is stored and exposed, but WatchRequest sends is_https as true without reading
         * it.
         */
        private boolean isHttps;
        private String serviceUserId;

        public Watch() {
        }

        public Watch(String id, String signature, String audios, String protocols, long heartbeatLifetime, long contentKeyTimeout, boolean isHttps, String serviceUserId) {
            this.id = id;
            this.signature = signature;
            this.audios = audios;
            this.protocols = protocols;
            this.heartbeatLifetime = heartbeatLifetime;
            this.contentKeyTimeout = contentKeyTimeout;
            this.isHttps = isHttps;
            this.serviceUserId = serviceUserId;
        }

        public String getAudios() {
            return this.audios;
        }

        public long getContentKeyTimeout() {
            return this.contentKeyTimeout;
        }

        public long getHeartbeatLifetime() {
            return this.heartbeatLifetime;
        }

        public String getId() {
            return this.id;
        }

        public String getProtocols() {
            return this.protocols;
        }

        public String getServiceUserId() {
            return this.serviceUserId;
        }

        public String getSignature() {
            return this.signature;
        }

        public boolean isHttps() {
            return this.isHttps;
        }

        public String toString() {
            return "VideoTypeInfo.Watch(id=" + getId() + ", signature=" + getSignature() + ", audios=" + getAudios() + ", protocols=" + getProtocols() + ", heartbeatLifetime=" + getHeartbeatLifetime() + ", contentKeyTimeout=" + getContentKeyTimeout() + ", isHttps=" + isHttps() + ", serviceUserId=" + getServiceUserId() + ")";
        }
    }

    public VideoTypeInfo() {
    }

    /**
     * Building from a Watch marks the type as dmc, so isDmcVideo returns true for such an
     * instance.
     */
    public VideoTypeInfo(Watch watch) {
        this.type = DMC_TYPE;
        this.watch = watch;
    }

    public String getType() {
        return this.type;
    }

    public Watch getWatch() {
        return this.watch;
    }

    public boolean isDmcVideo() {
        // Calling equals on the constant keeps this null-safe: an unset type gives false.
        return DMC_TYPE.equals(this.type);
    }

    public boolean isUnsupportedError() {
        // The inherited code is compared exactly and case-sensitively, and only after hasError
        // confirms it is non-empty.
        return hasError() && TextUtils.equals(ErrorType.UNSUPPORTED_DISTRIBUTION.getErrorCode(), super.getCode());
    }

    public String toString() {
        return "VideoTypeInfo(type=" + getType() + ", watch=" + getWatch() + ")";
    }
}
