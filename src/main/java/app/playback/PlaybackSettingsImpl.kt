/*
 * Plain value holders for PlaybackSettings and its nested interfaces, built by
 * PlaybackSettingsParser. They add no logic and are not data classes, so equality is by identity.
 */
package app.playback

internal class PlaybackSettingsImpl constructor(
    override val initialPlayback: PlaybackSettings.InitialPlayback?,
    override val comment: PlaybackSettings.CommentSetting,
    override val layerMode: PlaybackSettings.LayerMode
) : PlaybackSettings {

    class InitialPlaybackImpl constructor(
        override val type: PlaybackSettings.InitialPlayback.PlaybackType,
        override val positionSec: Int?
    ) : PlaybackSettings.InitialPlayback

    class DefaultCommentSetting constructor(
        override val isDefaultInvisible: Boolean
    ) : PlaybackSettings.CommentSetting
}
