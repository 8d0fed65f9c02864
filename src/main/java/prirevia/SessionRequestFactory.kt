/*
 * Builds the initial session request body from a media delivery response. buildSession sets the
 * content, heartbeat, auth and client fields, and calls buildProtocol for transport settings and
 * buildContentSrcIdSets for video/audio combinations. It returns a SessionObject whose id and
 * content URI are empty, to be filled in by a parsed create response.
 */
package prirevia

import jp.co.lanvavex.evnotec.domain.session.dmc.SessionObject
import media.MediaResponse
import org.json.JSONArray
import org.json.JSONObject

internal class SessionRequestFactory {
    companion object JsonBuilder {
        private fun buildProtocol(isHls: Boolean, session: MediaResponse.Delivery.LoudnessTrack.Session, encryption: MediaResponse.Delivery.Encryption?): JSONObject {
            // Prefers a well-known-port endpoint and otherwise falls back to the first one; an
            // empty urls list throws IndexOutOfBoundsException.
            val endpoint = session.urls.firstOrNull { it.isWellKnownPort } ?: session.urls[0]
            // The SSL flag follows the chosen endpoint, not the other entries.
            val protocolParameters = JSONObject()
                    .put("use_well_known_port", if (endpoint.isWellKnownPort) "yes" else "no")
                    .put("use_ssl", if (!endpoint.isSsl) "no" else "yes")
            // Only the first transfer preset is sent; with none, the key is left out.
            if (session.transferPresets.isNotEmpty()) {
                protocolParameters.put("transfer_preset", session.transferPresets[0])
            }
            // Encryption settings go in only for HLS requests that have an encryption object.
            if (isHls && encryption != null) {
                protocolParameters.put("encryption", JSONObject().put("hls_encryption_v1", JSONObject()
                        .put("encrypted_key", encryption.encryptedKey)
                        .put("key_uri", encryption.keyUri)))
            }

            // The parameters sit under an HLS key or a download key, which is the key
            // SessionParser later checks for "hls_parameters".
            return JSONObject().put("http_parameters", JSONObject().put("parameters", JSONObject()
                    .put(if (isHls) "hls_parameters" else "http_output_download_parameters", protocolParameters)))
        }

        /**
         * Both id lists are copied into JSON arrays as given, and empty lists produce empty
         * arrays.
         */
        private fun buildSrcIdToMux(videos: List<String>, audios: List<String>): JSONObject {
            return JSONObject().put("src_id_to_mux", JSONObject()
                    .put("video_src_ids", JSONArray(videos))
                    .put("audio_src_ids", JSONArray(audios)))
        }

        /**
         * In audio-only mode, the videos and audios arguments are not used and the session's first
         * audio id is sent instead.
         */
        fun buildSession(media: MediaResponse.Delivery,
                         videos: List<String>,
                         audios: List<String>,
                         audioOnly: Boolean,
                         isHls: Boolean): SessionObject {

            val session = media.movie.session
            val encryption = media.encryption
            // A non-null encryption forces "hls" even when the protocols list lacks it; the result
            // is used only as the authTypes key.
            val protocol = selectProtocol(session.protocols, encryption != null)

            // The content ids go in a one-element content_src_id_sets array. The audio-only branch
            // calls first(), so an empty session audio list throws NoSuchElementException.
            val requestBody = JSONObject()
                    .put("recipe_id", session.recipeId)
                    .put("content_id", session.contentId)
                    .put("content_type", if (audioOnly) ContentType.AUDIO.code else ContentType.MOVIE.code)
                    .put("content_src_id_sets", JSONArray()
                            .put(JSONObject().put("content_src_ids",
                                    if (audioOnly) JSONArray().put(session.audios.first())
                                    else buildContentSrcIdSets(videos, audios, isHls))))
                    .put("timing_constraint", "unlimited")
                    .put("keep_method", JSONObject().put("heartbeat", JSONObject()
                            .put("lifetime", session.heartbeatLifetime)))
                    .put("protocol", JSONObject().put("name", "http")
                            .put("parameters", buildProtocol(isHls, session, encryption)))
                    .put("content_uri", "")
                    .put("session_operation_auth", JSONObject().put("session_operation_auth_by_signature", JSONObject()
                            .put("token", session.token)
                            .put("signature", session.signature)))
                    .put("content_auth", JSONObject().put("auth_type", session.authTypes[protocol])
                            .put("content_key_timeout", session.contentKeyTimeout)
                            .put("service_id", "solveren")
                            .put("service_user_id", session.serviceUserId))
                    .put("client_info", JSONObject().put("player_id", session.playerId))
                    .put("priority", session.priority)

            // The id and content URI are empty because the server assigns them; the heartbeat
            // lifetime is taken from the media session.
            return SessionObject(
                    "",
                    session.recipeId,
                    "",
                    session.heartbeatLifetime,
                    isHls,
                    JSONObject().put("session", requestBody).toString())
        }

        /**
         * With the HLS flag set, one set is made for each quality, starting at that index. For
         * example, videos [a, b, c] yield sets [a, b, c], [b, c], [c], each with all audios. Empty
         * videos yield an empty array.
         */
        private fun buildContentSrcIdSets(videos: List<String>, audios: List<String>, isHlsAbr: Boolean): JSONArray {
            val sets = JSONArray()
            if (isHlsAbr) {
                val qualitySize = videos.size
                (0 until qualitySize).forEach {
                    sets.put(buildSrcIdToMux(videos.slice(it until qualitySize), audios))
                }
            } else {
                sets.put(buildSrcIdToMux(videos, audios))
            }
            return sets
        }

        /**
         * Any protocol other than "hls" falls back to "http".
         */
        private fun selectProtocol(protocols: List<String>, isSecureHls: Boolean): String =
            if (isSecureHls || protocols.contains(StreamProtocol.HLS.code)) {
                StreamProtocol.HLS.code
            } else {
                StreamProtocol.HTTP.code
            }

        /**
         * VIDEO is never chosen in buildSession, only MOVIE or AUDIO.
         */
        private enum class ContentType(val code: String) {
            MOVIE("movie"),
            VIDEO("video"),
            AUDIO("audio")
        }

        private enum class StreamProtocol(val code: String) {
            HTTP("http"),
            HLS("hls")
        }
    }
}
