/*
 * Identifies who owns played content, either a user by numeric id or a channel by string id, and
 * builds that identity from three different owner models. Each factory returns null when no owner
 * can be formed. Being Serializable lets instances pass through Java serialization.
 */
package player

sealed class PlaybackOwner : java.io.Serializable {
    
    data class User(val userId: Long) : PlaybackOwner()
    data class Channel(val channelId: String) : PlaybackOwner()
    
    companion object {
        /**
         * Channel wins over owner, so a watch with both yields Channel, and a watch with neither
         * yields null.
         */
        fun fromVideoWatch(videoWatch: watch.WatchInfo): PlaybackOwner? {
            val channel = videoWatch.channel
            if (channel != null) {
                return Channel(channel.getId())
            }
            val user = videoWatch.owner
            if (user != null) {
                return User(user.id)
            }
            return null
        }

        /**
         * A USER id that is not a number, such as "abc", yields null, while CHANNEL ids pass
         * through unchanged.
         */
        fun fromOwner(owner: app.playlist.PlaylistOwner): PlaybackOwner? {
            return when (owner.type) {
                app.playlist.PlaylistOwnerType.USER -> owner.specificId.toLongOrNull()?.let { User(it) }
                app.playlist.PlaylistOwnerType.CHANNEL -> Channel(owner.specificId)
            }
        }

        /**
         * Hidden owners and missing ids give null, and a User id must also parse as a Long.
         */
        fun fromNvOwner(nvOwner: owner.LegacyOwner): PlaybackOwner? {
            return when (nvOwner.type) {
                owner.MutedItemType.User -> nvOwner.id?.toLongOrNull()?.let { User(it) }
                owner.MutedItemType.Channel -> nvOwner.id?.let { Channel(it) }
                owner.MutedItemType.Hidden -> null
            }
        }
    }
}
