/*
 * Turns three kinds of playable item (a WatchInfo, a library MediaWithOwner and a user Video) into
 * MediaMetadataCompat records with the same standard keys. The owner is stored in two extra string
 * keys, "OWNER_ID" and "OWNER_TYPE" ("USER" or "CHANNEL"), which toOwnerIdentifier reads back into
 * a PlaybackOwner. withDisplayIcon takes a built record and, if it has no display icon bitmap yet,
 * rebuilds it with one loaded from its display icon URI.
 */
package player

import android.support.v4.media.MediaMetadataCompat
import app.imageloader.ImageLoader
import app.library.playlist.MediaWithOwner
import app.playlist.PlaylistOwnerType
import app.uservideos.Video
import jp.solveren.melrotia.ui.MelrotiaApplication
import owner.MutedItemType
import video.VideoInfo.Thumbnail
import watch.WatchInfo

object MediaMetadataMapper {

    /**
     * A user's numeric id becomes its decimal text, so toOwnerIdentifier can parse it back with
     * toLongOrNull.
     */
    fun ownerIdToString(ownerIdentifier: PlaybackOwner): String = when (ownerIdentifier) {
        is PlaybackOwner.User -> ownerIdentifier.userId.toString()
        is PlaybackOwner.Channel -> ownerIdentifier.channelId
    }

    private fun ownerTypeName(ownerIdentifier: PlaybackOwner): String = when (ownerIdentifier) {
        is PlaybackOwner.User -> "USER"
        is PlaybackOwner.Channel -> "CHANNEL"
    }

    /**
     * Both keys must be present; for example "123" with "USER" gives User(123), "abc" with "USER"
     * gives null, and any type other than the two names gives null.
     */
    fun toOwnerIdentifier(mediaMetadata: MediaMetadataCompat): PlaybackOwner? {
        val ownerId = mediaMetadata.getString("OWNER_ID")
        val ownerType = mediaMetadata.getString("OWNER_TYPE")

        if (ownerId == null || ownerType == null) return null

        return when (ownerType) {
            "USER" -> ownerId.toLongOrNull()?.let { PlaybackOwner.User(it) }
            "CHANNEL" -> PlaybackOwner.Channel(ownerId)
            else -> null
        }
    }

    /**
     * Album art has no fallback: a null nHd URL leaves the key null.
     */
    private fun getAlbumArtUrl(video: Video): String? = video.nHdThumbnailUrl

    /**
     * Picks the middle thumbnail first, then the large one, then the plain URL.
     */
    private fun getThumbnailUrl(video: Video): String? {
        return video.middleThumbnailUrl
            ?: video.largeThumbnailUrl
            ?: video.thumbnailUrl
    }

    private fun ownerTypeOf(mediaWithOwner: MediaWithOwner): String? {
        return when (mediaWithOwner.owner?.type) {
            PlaylistOwnerType.USER -> "USER"
            PlaylistOwnerType.CHANNEL -> "CHANNEL"
            null -> null
        }
    }

    /**
     * A Hidden owner gets no type, yet buildVideoMetadata still writes its id, so
     * toOwnerIdentifier will return null for such a record.
     */
    private fun ownerTypeFromVideo(video: Video): String? {
        return when (video.owner.type) {
            MutedItemType.User -> "USER"
            MutedItemType.Channel -> "CHANNEL"
            MutedItemType.Hidden -> null
        }
    }

    /**
     * The thumbnail prefers the player image, then large, middle and plain URL; duration is
     * written as the video's value converted to Long, with no multiplication by 1000 as the other
     * builders apply.
     */
    fun buildMetadata(videoWatch: WatchInfo, contentUri: String): MediaMetadataCompat {
        val selectThumbnail = { thumb: Thumbnail ->
            thumb.player
                ?: thumb.largeUrl
                ?: thumb.middleUrl
                ?: thumb.url
        }
        // When no owner can be derived, both owner keys are written as null.
        val ownerId = PlaybackOwner.fromVideoWatch(videoWatch)

        return MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, videoWatch.video.id)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, videoWatch.video.title)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, videoWatch.video.duration.toLong())
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, contentUri)
            .putString(
                MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                selectThumbnail(videoWatch.video.thumbnail)
            )
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, videoWatch.owner?.nickname)
            .putString("OWNER_ID", ownerId?.let { ownerIdToString(it) })
            .putString("OWNER_TYPE", ownerId?.let { ownerTypeName(it) })
            .build()
    }

    /**
     * Duration is seconds times 1000, so 90 becomes 90000 milliseconds; the media URI is set to
     * the media id itself.
     */
    fun buildMetadataFromMedia(mediaWithOwner: MediaWithOwner): MediaMetadataCompat {
        return MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaWithOwner.media.id)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, mediaWithOwner.media.title)
            .putLong(
                MediaMetadataCompat.METADATA_KEY_DURATION,
                mediaWithOwner.media.duration * 1000
            )
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, mediaWithOwner.media.albumArtUrl)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, mediaWithOwner.media.thumbnailUrl)
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, mediaWithOwner.media.id)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mediaWithOwner.owner?.name)
            .putString("OWNER_ID", mediaWithOwner.owner?.specificId)
            .putString("OWNER_TYPE", ownerTypeOf(mediaWithOwner))
            .build()
    }

    /**
     * Unlike the other builders, no media URI key is written here.
     */
    fun buildVideoMetadata(video: Video): MediaMetadataCompat {
        return MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, video.videoId)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, video.title)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, video.lengthInSeconds * 1000)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, getAlbumArtUrl(video))
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, getThumbnailUrl(video))
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, video.owner.name)
            .putString("OWNER_ID", video.owner.id)
            .putString("OWNER_TYPE", ownerTypeFromVideo(video))
            .build()
    }

    /**
     * Only the keys copied below survive the rebuild; for example the media URI is not carried
     * over.
     */
    fun withDisplayIcon(metadata: MediaMetadataCompat?): MediaMetadataCompat? {
        if (metadata == null) return null
        // A record that already has an icon is returned as is, so the bitmap is not loaded a
        // second time.
        if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON)) return metadata

        val displayIconUri = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI)
        // With no display icon URI the bitmap stays null; otherwise it is square-cropped and then
        // center-cropped.
        val displayIcon = displayIconUri?.let { uri ->
            ImageLoader.loadBitmap(MelrotiaApplication.getInstance().applicationContext,
                uri,
                listOf(
                    ImageLoader.ImageTransform.CROP_SQUARE_TRANSFORMATION,
                    ImageLoader.ImageTransform.CENTER_CROP
                ))
        }

        // Title and artist are read back through the record's description rather than from their
        // raw keys.
        return MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, metadata.description.mediaId)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, metadata.description.title?.toString())
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION))
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI))
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI))
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, metadata.description.subtitle?.toString())
            .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, displayIcon)
            .putString("OWNER_ID", metadata.getString("OWNER_ID"))
            .putString("OWNER_TYPE", metadata.getString("OWNER_TYPE"))
            .build()
    }
}
