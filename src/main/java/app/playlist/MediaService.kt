/*
 * Declares the reads and writes on stored media rows, keyed by media id, with lookups by owner and
 * by playlist. Every function suspends, so callers need a coroutine.
 */
package app.playlist

import app.library.playlist.MediaWithOwner
import timestamp.Timestamp

/**
 * Data access for the media table.
 */
interface MediaService {
    suspend fun fetchMediaList(mediaIds: List<String>): List<MediaWithOwner>

    suspend fun updateCacheTimestamp(mediaId: String, timestamp: Timestamp?)

    suspend fun saveMedia(media: Media)

    suspend fun findMedia(mediaId: String): Media?

    suspend fun deleteMedia(mediaId: String)

    suspend fun clearAll()

    /**
     * Returns at most one Media, or null, even when several rows share the owner.
     */
    suspend fun findByOwner(ownerId: Long): Media?

    suspend fun updateLoudness(mediaId: String, loudness: Float)

    suspend fun findOwnerId(mediaId: String): Long?

    suspend fun findMediaByPlaylist(playlistId: Long): List<Media>

    suspend fun clearCacheTimestamps(mediaIds: List<String>)
}
