/*
 * Concrete implementations of the MediaResponse interfaces, nested to mirror the interface tree. A
 * response is built bottom-up: URLs into sessions, loudness values into metadata, entries and
 * videos into content, then content, encryption and storyboard into a DeliveryImpl, which is
 * passed with a Domand to MediaSession. Many classes carry fields the interfaces omit, reachable
 * only through the concrete type. Classes under DeliveryImpl are plain and compare by reference,
 * while Domand and its children are data classes with value equality and copy.
 */
package media

/**
 * Either half may be null, and nothing here requires at least one to be set.
 */
class MediaSession(
    override val delivery: MediaResponse.Delivery?,
    override val domand: MediaResponse.Domand?,
) : MediaResponse {
    /**
     * recipeId and storyboard are visible only through this type, so code holding a
     * MediaResponse.Delivery sees only encryption, movie and trackingId.
     */
    class DeliveryImpl(
        val recipeId: String,
        override val encryption: MediaResponse.Delivery.Encryption?,
        override val movie: MediaResponse.Delivery.LoudnessTrack,
        val storyboard: MediaResponse.Delivery.Storyboard?,
        override val trackingId: String,
    ) : MediaResponse.Delivery {

        class EncryptionImpl(
            override val encryptedKey: String,
            override val keyUri: String,
        ) : MediaResponse.Delivery.Encryption

        /**
         * Only audios and session back the LoudnessTrack contract, so a caller typed against the
         * interface cannot see contentId or the video list.
         */
        class ContentImpl(
            val contentId: String,
            override val audios: List<MediaResponse.Delivery.LoudnessTrack.LoudnessEntry>,
            val videos: List<MediaResponse.Delivery.LoudnessTrack.VideoTrack>,
            override val session: MediaResponse.Delivery.LoudnessTrack.Session,
        ) : MediaResponse.Delivery.LoudnessTrack {
            class SessionImpl(
                override val recipeId: String,
                override val playerId: String,
                override val videos: List<String>,
                override val audios: List<String>,
                val movies: List<String?>,
                override val protocols: List<String>,
                override val authTypes: Map<String, String>,
                override val serviceUserId: String,
                override val token: String,
                override val signature: String,
                override val contentId: String,
                override val heartbeatLifetime: Int,
                override val contentKeyTimeout: Int,
                override val priority: Double,
                override val transferPresets: List<String>,
                override val urls: List<MediaResponse.Delivery.LoudnessTrack.Session.SessionUrl>,
            ) : MediaResponse.Delivery.LoudnessTrack.Session {
                class SessionUrlImpl(
                    override val url: String,
                    override val isWellKnownPort: Boolean,
                    override val isSsl: Boolean,
                ) : MediaResponse.Delivery.LoudnessTrack.Session.SessionUrl
            }

            class LoudnessEntryImpl(
                val id: String,
                val isAvailable: Boolean,
                override val metadata: MediaResponse.Delivery.LoudnessTrack.LoudnessEntry.LoudnessMetadata,
            ) : MediaResponse.Delivery.LoudnessTrack.LoudnessEntry {
                /**
                 * loudness may be null, whereas loudnessCollection is always a list, possibly
                 * empty.
                 */
                class LoudnessMetadataImpl(
                    val bitrate: Int,
                    val samplingRate: Int,
                    override val loudness: MediaResponse.Delivery.LoudnessTrack.LoudnessEntry.LoudnessMetadata.LoudnessValue?,
                    override val loudnessCollection: List<MediaResponse.Loudness>,
                ) : MediaResponse.Delivery.LoudnessTrack.LoudnessEntry.LoudnessMetadata {
                    /**
                     * truePeak sits beside integratedLoudness but is readable only on this class.
                     */
                    class LoudnessValueImpl(
                        override val integratedLoudness: Double,
                        val truePeak: Double,
                    ) : MediaResponse.Delivery.LoudnessTrack.LoudnessEntry.LoudnessMetadata.LoudnessValue

                    class LoudnessImpl(
                        override val type: ContentType,
                        override val value: Double,
                    ) : MediaResponse.Loudness
                }
            }

            /**
             * None of these fields override anything because VideoTrack, VideoMetadata and
             * Resolution declare no members, so reading width or height means casting down to
             * ResolutionImpl.
             */
            class VideoImpl(
                val id: String,
                val isAvailable: Boolean,
                val metadata: MediaResponse.Delivery.LoudnessTrack.VideoTrack.VideoMetadata,
            ) : MediaResponse.Delivery.LoudnessTrack.VideoTrack {
                class VideoMetadataImpl(
                    val bitrate: Int,
                    val label: String,
                    val resolution: MediaResponse.Delivery.LoudnessTrack.VideoTrack.VideoMetadata.Resolution,
                    val levelIndex: Int,
                ) : MediaResponse.Delivery.LoudnessTrack.VideoTrack.VideoMetadata {
                    class ResolutionImpl(
                        val width: Int,
                        val height: Int,
                    ) : MediaResponse.Delivery.LoudnessTrack.VideoTrack.VideoMetadata.Resolution
                }
            }
        }

        /**
         * Storyboard declares nothing, so contentId, images and session are reachable only when
         * holding a StoryboardImpl.
         */
        class StoryboardImpl(
            val contentId: String,
            val images: List<MediaResponse.Delivery.Storyboard.Image>,
            val session: MediaResponse.Delivery.Storyboard.StoryboardSession,
        ) : MediaResponse.Delivery.Storyboard {
            class ImageImpl(
                val id: String,
            ) : MediaResponse.Delivery.Storyboard.Image

            /**
             * Has the same field set as SessionImpl, but it is a separate type that overrides
             * nothing and cannot stand in for a LoudnessTrack.Session.
             */
            class StoryboardSessionImpl(
                val recipeId: String,
                val playerId: String,
                val videos: List<String>,
                val audios: List<String>,
                val movies: List<String?>,
                val protocols: List<String>,
                val authTypes: Map<String, String>,
                val serviceUserId: String,
                val token: String,
                val signature: String,
                val contentId: String,
                val heartbeatLifetime: Int,
                val contentKeyTimeout: Int,
                val priority: Double,
                val transferPresets: List<String>,
                val urls: List<MediaResponse.Delivery.Storyboard.StoryboardSession.SessionUrl>,
            ) : MediaResponse.Delivery.Storyboard.StoryboardSession {
                class SessionUrlImpl(
                    val url: String,
                    val isWellKnownPort: Boolean,
                    val isSsl: Boolean,
                ) : MediaResponse.Delivery.Storyboard.StoryboardSession.SessionUrl
            }
        }
    }

    /**
     * Inside MediaSession this name means this class, not MediaResponse.Domand, which is why the
     * constructor spells out the interface. Being a data class, it compares, hashes and copies by
     * all four properties.
     */
    data class Domand(
        val videos: List<Any>,
        override val audios: List<MediaResponse.Domand.Audio>,
        val isStoryboardAvailable: Boolean,
        override val accessRightKey: String,
    ) : MediaResponse.Domand {

        /**
         * Only id and isAvailable satisfy the interface; the bitrate, sampling rate, loudness and
         * quality fields are extra, yet they still count in equality and copy.
         */
        data class Audio(
            override val id: String,
            override val isAvailable: Boolean,
            val bitRate: Int,
            val samplingRate: Int,
            val integratedLoudness: Double,
            val truePeak: Double,
            val qualityLevel: Int,
            val loudnessCollection: List<Any>,
        ) : MediaResponse.Domand.Audio {
            data class Loudness(
                val type: ContentType,
                val value: Double,
            )
        }

        /**
         * Implements no interface, and bitRate is a String here, unlike Audio's Int, so numeric
         * comparisons need a parse first.
         */
        data class Video(
            val id: String,
            val isAvailable: Boolean,
            val bitRate: String,
            val label: String,
            val width: Int,
            val height: Int,
            val qualityLevel: Int,
            val recommendedHighestAudioQualityLevel: Int,
        )

    }
}
