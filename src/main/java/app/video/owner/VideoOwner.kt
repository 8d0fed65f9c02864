/*
 * Holds a Serializable pair of a playback owner identifier and a display name; each factory
 * returns null when no identifier can be derived. equals and hashCode use both fields, so one
 * owner under two names gives two unequal values.
 */
package app.video.owner

import app.playlist.PlaylistOwner
import java.io.Serializable
import owner.LegacyOwner
import player.PlaybackOwner
import watch.WatchInfo

class VideoOwner(
    val ownerIdentifier: PlaybackOwner,
    val name: String,
) : Serializable {
    companion object {
        fun fromLegacyOwner(owner: LegacyOwner): VideoOwner? {
            val ownerIdentifier = PlaybackOwner.fromNvOwner(owner) ?: return null
            // A missing legacy name becomes an empty string instead of making the factory return
            // null.
            return VideoOwner(ownerIdentifier, owner.name ?: "")
        }

        fun fromOwnerInfo(owner: PlaylistOwner): VideoOwner? {
            val ownerIdentifier = PlaybackOwner.fromOwner(owner) ?: return null
            return VideoOwner(ownerIdentifier, owner.name)
        }

        fun fromVideoWatch(videoWatch: WatchInfo): VideoOwner? {
            val user = videoWatch.owner
            val anime = videoWatch.channel
            val ownerIdentifier = PlaybackOwner.fromVideoWatch(videoWatch) ?: return null
            // The name source follows the identifier kind: Channel uses the channel's name and
            // User uses the owner's nickname. A missing source returns null even when the
            // identifier is valid.
            val name = when (ownerIdentifier) {
                is PlaybackOwner.Channel -> {
                    anime?.getName() ?: return null
                }
                is PlaybackOwner.User -> {
                    user?.nickname ?: return null
                }
            }
            return VideoOwner(ownerIdentifier, name)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoOwner) return false
        if (ownerIdentifier != other.ownerIdentifier) return false
        if (name != other.name) return false
        return true
    }

    override fun hashCode(): Int {
        var result = ownerIdentifier.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "VideoOwner(ownerIdentifier=$ownerIdentifier, name=$name)"
    }


}
