/*
 * Identifies who owns a playlist, either a user or a channel, by type, specific id and name. It
 * can be built from legacy owner info, from a video owner or from watch info.
 */
package app.playlist

import anime.model.Anime
import owner.LegacyOwner
import owner.MutedItemType
import app.user.User
import app.video.owner.VideoOwner
import player.PlaybackOwner
import watch.WatchInfo

data class PlaylistOwner(
    val id: Long = 0,
    val type: PlaylistOwnerType,
    val specificId: String,
    val name: String
) {

    /**
     * Copies another owner under a new database id, keeping its type, specificId and name.
     */
    constructor(id: Long, owner: PlaylistOwner) : this(
        id, owner.type, owner.specificId, owner.name
    )

    companion object Factory {
        // Returns null for a missing or Hidden owner. Any other non-User type becomes CHANNEL, and
        // a null id or name becomes an empty string.
        fun fromOwnerInfo(owner: LegacyOwner?): PlaylistOwner? {
            return if (owner == null || owner.type == MutedItemType.Hidden) null
            else PlaylistOwner(
                type = if (owner.type == MutedItemType.User)
                    PlaylistOwnerType.USER else PlaylistOwnerType.CHANNEL,
                specificId = owner.id ?: "",
                name = owner.name ?: ""
            )
        }

        fun fromVideoOwner(videoOwner: VideoOwner): PlaylistOwner {
            // The when has no else branch, so as an expression it must cover every PlaybackOwner
            // case. A user's numeric id is stored as its string form.
            return when (videoOwner.ownerIdentifier) {
                is PlaybackOwner.User ->
                    PlaylistOwner(
                        type = PlaylistOwnerType.USER,
                        specificId = "${videoOwner.ownerIdentifier.userId}",
                        name = videoOwner.name
                    )


                is PlaybackOwner.Channel ->
                    PlaylistOwner(
                        type = PlaylistOwnerType.CHANNEL,
                        specificId = videoOwner.ownerIdentifier.channelId,
                        name = videoOwner.name
                    )
            }
        }

        fun fromVideoWatch(videoWatch: WatchInfo): PlaylistOwner? {
            val user: User? = videoWatch.owner
            val channel: Anime? = videoWatch.channel
            // A user owner takes precedence over a channel, and the result is null only when both
            // are absent.
            return if (user != null) {
                PlaylistOwner(type = PlaylistOwnerType.USER, specificId = "${user.id}", name = user.nickname)
            } else if (channel != null) PlaylistOwner(
                type = PlaylistOwnerType.CHANNEL,
                specificId = channel.getId(),
                name = channel.getName()
            )
            else null
        }
    }
}
