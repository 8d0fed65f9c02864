package jp.solveren.melrotia.ui.player

import app.playlist.PlaylistRepository2
import org.threeten.bp.Instant

/**
 * Records the given instant as this playlist's last-played time.
 */
suspend fun updateLastPlayedTimestamp(
    playlistRepository: PlaylistRepository2,
    playlistId: Long,
    dateTime: Instant
) {
    playlistRepository.setLastPlayedDateTime(playlistId, dateTime)
}
