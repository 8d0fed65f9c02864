/*
 * Describes one playable ad in three variants: EvnoTec, Corporation and Local. Each variant fixes
 * its own defaults for thumbnails, loudness type, clickability and skipping. The helper methods
 * pick a distributor name, message or title per variant. toMediaMetaData combines those helpers
 * with a loaded bitmap into the MediaMetadataCompat used for playback.
 */
package ads3

import android.content.Context
import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import app.imageloader.ImageLoader
import jp.solveren.melrotia.R
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.ContentType
import java.io.Serializable

sealed class JaltaVoInfo : Serializable {
    abstract val skippable: Boolean
    /**
     * Duration is in seconds; toMediaMetaData multiplies it by 1000L for the metadata duration in
     * milliseconds, so 15 becomes 15000.
     */
    abstract val duration: Int
    abstract val thumbnailUrl: String?
    abstract val fallbackThumbnailUrl: String?
    abstract val adUrl: String
    abstract val clickable: Boolean
    abstract val loudnessType: ContentType

    /**
     * Only this variant carries message and contentId, and it defaults to a bundled asset as its
     * fallback thumbnail.
     */
    data class EvnoTec(
        val title: String,
        val message: String,
        val contentId: String?,
        override val duration: Int,
        override val thumbnailUrl: String? = null,
        override val fallbackThumbnailUrl: String? = "file:///android_asset/jaltavo/thumbnail_niconicoad.png",
        override val adUrl: String,
        override val loudnessType: ContentType = ContentType.OBVILIX_VIDEO_INTRODUCE,
        override val clickable: Boolean = true,
        override val skippable: Boolean = true,
    ) : JaltaVoInfo()

    /**
     * Unlike the other variants, loudnessType and skippable have no defaults here, so every caller
     * must supply them.
     */
    data class Corporation(
        val title: String,
        override val duration: Int,
        override val thumbnailUrl: String? = null,
        override val fallbackThumbnailUrl: String? =
            "file:///android_asset/jaltavo/thumbnail_network.png",
        override val adUrl: String,
        override val loudnessType: ContentType,
        override val clickable: Boolean = true,
        override val skippable: Boolean,
    ) : JaltaVoInfo()

    /**
     * thumbnailUrl narrows to non-null String, so toMediaMetaData always tries the bundled asset
     * first for this variant; it defaults to 15 seconds and is neither clickable nor skippable.
     */
    data class Local(
        override val duration: Int = 15,
        override val thumbnailUrl: String = "file:///android_asset/jaltavo/thumbnail_local_rev1.png",
        override val fallbackThumbnailUrl: String? = null,
        override val adUrl: String,
        override val loudnessType: ContentType = ContentType.NETWORK_AD_PREROLL,
        override val clickable: Boolean = false,
        override val skippable: Boolean = false,
    ) : JaltaVoInfo()

    /**
     * The when lists every sealed subclass and has no else branch, so adding a variant stops
     * compilation until it is handled here.
     */
    fun getDistributorName(context: Context): String {
        return context.getString(
            when (this) {
                is Local -> R.string.player_ad_distributor_local
                is EvnoTec -> R.string.player_ad_distributor_evnotec
                is Corporation -> R.string.player_ad_distributor_corporation
            }
        )
    }

    /**
     * Only EvnoTec ads carry a message.
     */
    fun getMessageOrNull(): String? {
        return when (this) {
            is Local -> null
            is EvnoTec -> message
            is Corporation -> null
        }
    }

    /**
     * Local has no title field and takes its title from a string resource; the other two variants
     * return their own title.
     */
    fun getTitle10(context: Context): String {
        return when (this) {
            is Local -> context.getString(R.string.player_ad_title_local)
            is EvnoTec -> title
            is Corporation -> title
        }
    }

    /**
     * Each later source is tried only when the step before produced null, so the fallback URL is
     * loaded only if the thumbnail step and fallbackBitmap both came up null. Image loads run on
     * coroutineDispatcher, which is IO by default. The resulting bitmap may still be null.
     */
    suspend fun toMediaMetaData(
        context: Context,
        fallbackBitmap: Bitmap? = null,
        coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
    ): MediaMetadataCompat {
        // Thumbnail first, then the given bitmap, then the fallback thumbnail
        val bitmap = thumbnailUrl
            ?.let { withContext(coroutineDispatcher) { ImageLoader.loadBitmap(context, it) } }
            ?: fallbackBitmap
            ?: fallbackThumbnailUrl
                ?.let { withContext(coroutineDispatcher) { ImageLoader.loadBitmap(context, it) } }
        // The two URI keys take thumbnailUrl, not the URL actually loaded, so they can be null
        // even when the bitmap came from the fallback. The advertisement key set to 1 marks this
        // item as an ad.
        return MediaMetadataCompat.Builder()
            .putLong(MediaMetadataCompat.METADATA_KEY_ADVERTISEMENT, 1L)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, getTitle10(context))
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration * 1000L)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, thumbnailUrl)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, thumbnailUrl)
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, adUrl)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, getDistributorName(context))
            .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap)
            .build()
    }
}
