/*
 * Builds the parameter map for a watch request from the Watch part of a VideoTypeInfo plus a
 * caller-supplied action track id. When the info has no Watch, an empty map is returned instead of
 * throwing.
 */
package jp.solveren.melrotia.model.api.evnotec.request;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import jp.solveren.melrotia.model.api.nicobus.response.VideoTypeInfo;

public class WatchRequest {
    public static Map<String, Object> createWatchRequestParameter(VideoTypeInfo videoTypeInfo, String actionTrackId) {
        Map<String, Object> requestParam = new HashMap<>();
        VideoTypeInfo.Watch watch = videoTypeInfo.getWatch();
        if (watch != null) {
            // These three values are fixed and are sent in every populated map, whatever the Watch
            // holds.
            requestParam.put("frontend_id", "75");
            requestParam.put("frontend_version", "2.95.0");
            requestParam.put("transfer_presets", "audio1");
            requestParam.put("signature", watch.getSignature());
            requestParam.put("audios", watch.getAudios());
            requestParam.put("protocols", watch.getProtocols());
            requestParam.put("action_track_id", actionTrackId);

            // TextUtils.isEmpty treats null as empty, so service_user_id is left out when it is
            // null or "".
            if (!TextUtils.isEmpty(watch.getServiceUserId())) {
                requestParam.put("service_user_id", watch.getServiceUserId());
            }
            // The long values are autoboxed into the Object map as Long.
            requestParam.put("heartbeat_lifetime", watch.getHeartbeatLifetime());
            requestParam.put("content_key_timeout", watch.getContentKeyTimeout());
            // is_https is always sent as true; Watch.isHttps() is never read here.
            requestParam.put("is_https", true);
        }
        return requestParam;
    }
}
