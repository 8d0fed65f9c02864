/*
 * Describes a media playback response as read-only interfaces. An optional delivery part holds
 * encryption key info, per-audio loudness metadata, a session of player, token and endpoint
 * settings, and a tracking id. An optional domand part lists audios and an access right key.
 * Callers walk down from the root through the nested interfaces, and MediaSession.kt supplies the
 * concrete classes.
 */
package media

interface MediaResponse {
    /**
     * Null when the response has no delivery part, so check it before reaching encryption, movie
     * or session.
     */
    val delivery: Delivery?
    interface Delivery {
        val encryption: Encryption?
        interface Encryption {
            val encryptedKey: String
            val keyUri: String
        }

        val movie: LoudnessTrack
        interface LoudnessTrack {

            val audios: List<LoudnessEntry>
            interface LoudnessEntry {
                val metadata: LoudnessMetadata
                interface LoudnessMetadata {
                    val loudness: LoudnessValue?
                    interface LoudnessValue {
                       val integratedLoudness: Double
                    }
                    /**
                     * Each element tags a loudness value with a ContentType, so one audio can
                     * carry separate figures per video or ad kind.
                     */
                    val loudnessCollection: List<Loudness>
                }
            }

            /**
             * Declares no members, as do VideoMetadata, Resolution, Storyboard and its children,
             * so implementations add their own fields and callers must cast to read them.
             */
            interface VideoTrack {
                interface VideoMetadata {
                    interface Resolution {}
                }
            }

            val session: Session
            interface Session {
                val recipeId: String
                val playerId: String
                val videos: List<String>
                val audios: List<String>
                val protocols: List<String>
                val authTypes: Map<String, String>
                val serviceUserId: String
                val token: String
                val signature: String
                val contentId: String
                val heartbeatLifetime: Int
                val contentKeyTimeout: Int
                val priority: Double
                val transferPresets: List<String>
                val urls: List<SessionUrl>
                interface SessionUrl {
                    val url: String
                    val isWellKnownPort: Boolean
                    val isSsl: Boolean
                }
            }
        }

        interface Storyboard {
            interface Image {}
            interface StoryboardSession {
                interface SessionUrl {}
            }
        }

        val trackingId: String
    }
    interface Loudness {
        val type: ContentType
        val value: Double
    }

    val domand: Domand?
    interface Domand {
        val audios: List<Audio>
        interface Audio {
            val id: String
            val isAvailable: Boolean
        }
        val accessRightKey: String
    }
}
