/*
 * Models a session API payload: a time value and a SessionApi carrying URLs, recipe id, token,
 * signature, audio and protocol lists, auth types and heartbeat lifetime. Gson's @SerializedName
 * maps snake_case JSON keys such as session_api and heartbeat_lifetime onto these camel-case
 * fields. Neither class has setters, so values come only from deserialization or the full
 * SessionApi constructor.
 */
package jp.solveren.melrotia.model.api.evnotec.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataDmc implements Serializable {
    @SerializedName("session_api")
    private SessionApi sessionApi;
    private long time;

    /**
     * This is an inner (non-static) class, so constructing it directly needs an enclosing DataDmc
     * instance. The JSON key is_well_known_port maps to isWellKnownPort.
     */
    public class SessionApiUrl implements Serializable {
        private final String url;
        @SerializedName("is_well_known_port")
        private final boolean isWellKnownPort;

        public SessionApiUrl(String url, boolean isWellKnownPort) {
            this.url = url;
            this.isWellKnownPort = isWellKnownPort;
        }

        public String getUrl() {
            return this.url;
        }

        public boolean isWellKnownPort() {
            return this.isWellKnownPort;
        }
    }

    /**
     * The no-argument constructor supports deserialization. Neither constructor sets priority, so
     * it stays 0 unless the JSON provides it.
     */
    public static class SessionApi implements Serializable {
        private List<String> audios;
        @SerializedName("auth_types")
        private Map<String, String> authTypes;
        @SerializedName("heartbeat_lifetime")
        private long heartbeatLifetime;
        private float priority;
        @SerializedName("player_id")
        private String playerId;
        private List<String> protocols;
        @SerializedName("recipe_id")
        private String recipeId;
        @SerializedName("service_user_id")
        private String serviceUserId;
        private String signature;
        private String token;
        private List<SessionApiUrl> urls;

        public SessionApi() {
        }

        public SessionApi(List<SessionApiUrl> urls, String recipeId, List<String> audios, String token, List<String> protocols, Map<String, String> authTypes, String serviceUserId, String signature, String playerId, long heartbeatLifetime) {
            this.urls = urls;
            this.recipeId = recipeId;
            // audios, protocols and authTypes are copied into new collections, so later changes to
            // the caller's lists or map do not reach this object. urls is stored as given. Passing
            // null for any of the copied collections throws NullPointerException from addAll or
            // putAll.
            this.audios = new ArrayList<>();
            this.audios.addAll(audios);
            this.token = token;
            this.protocols = new ArrayList<>();
            this.protocols.addAll(protocols);
            this.authTypes = new HashMap<>();
            this.authTypes.putAll(authTypes);
            this.serviceUserId = serviceUserId;
            this.signature = signature;
            this.playerId = playerId;
            this.heartbeatLifetime = heartbeatLifetime;
        }

        public List<String> getAudios() {
            return this.audios;
        }

        public Map<String, String> getAuthTypes() {
            return this.authTypes;
        }

        public long getHeartbeatLifetime() {
            return this.heartbeatLifetime;
        }

        public String getPlayerId() {
            return this.playerId;
        }

        public float getPriority() {
            return this.priority;
        }

        /**
         * Returns the first listed protocol and falls back to "http" when the list is null or
         * empty; for example, [https, http] gives https.
         */
        public String getProtocol() {
            if (this.protocols == null || this.protocols.isEmpty()) {
                return "http";
            }
            return this.protocols.get(0);
        }

        public List<String> getProtocols() {
            return this.protocols;
        }

        public String getRecipeId() {
            return this.recipeId;
        }

        public String getServiceUserId() {
            return this.serviceUserId;
        }

        public String getSignature() {
            return this.signature;
        }

        public String getToken() {
            return this.token;
        }

        public List<SessionApiUrl> getUrls() {
            return this.urls;
        }

        public String toString() {
            return "DataDmc.SessionApi(urls=" + getUrls() + ", recipeId=" + getRecipeId() + ", audios=" + getAudios() + ", token=" + getToken() + ", protocols=" + getProtocols() + ", authTypes=" + getAuthTypes() + ", serviceUserId=" + getServiceUserId() + ", signature=" + getSignature() + ", playerId=" + getPlayerId() + ", heartbeatLifetime=" + getHeartbeatLifetime() + ", priority=" + getPriority() + ")";
        }
    }

    public SessionApi getSessionApi() {
        return this.sessionApi;
    }

    public long getTime() {
        return this.time;
    }

    public String toString() {
        return "DataDmc(time=" + getTime() + ", sessionApi=" + getSessionApi() + ")";
    }
}
