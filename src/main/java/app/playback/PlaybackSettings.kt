/*
 * Describes player settings parsed from JSON: an optional initial playback, a comment setting and
 * a layer mode. Being sealed, it can only be implemented in this module and package, as
 * PlaybackSettingsImpl does, and the nested enums map wire codes back to constants through
 * fromCode.
 */
package app.playback

sealed interface PlaybackSettings {

    val initialPlayback: InitialPlayback?

    val comment: CommentSetting

    val layerMode: LayerMode

    interface CommentSetting {
        val isDefaultInvisible: Boolean
    }

    interface InitialPlayback {
        val type: PlaybackType
        /**
         * May be null, and PlaybackSettingsParser truncates fractional seconds into this value.
         */
        val positionSec: Int?

        enum class PlaybackType constructor(val code: String) {

            FROM("from"), RESUME("resume");

            companion object {
                fun fromCode(code: String): PlaybackType {
                    for (item in values()) {
                        if (code == item.code) {
                            return item
                        }
                    }

                    throw IllegalArgumentException("invalid code.")
                }
            }
        }
    }

    enum class LayerMode constructor(val code: Int) {

        // 通常
        NORMAL(0),

        // 画面可変（アスペクト比）
        SHRINK_SCALE(1),

        // 動画のみ画面可変(アスペクト比)
        VIDEO_SHRINK_SCALE(2),

        // 動画のみコメントオン動画をマスクする
        VIDEO_ONLY_COMMENT_MASK(3),

        // 動画のみコメントオン動画をアスペクト比16:9 でマスクする
        VIDEO_ONLY_COMMENT_MASK_16_9(4);

        companion object {
            /**
             * Scans the constants in order, so 2 gives VIDEO_SHRINK_SCALE, and any code outside 0
             * to 4 throws IllegalArgumentException.
             */
            fun fromCode(code: Int): LayerMode {
                for (item in values()) {
                    if (code == item.code) {
                        return item
                    }
                }

                throw IllegalArgumentException("invalid code.")
            }
        }
    }
}
