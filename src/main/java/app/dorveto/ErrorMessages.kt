/*
 * Builds short error texts from the two error sources.
 */
package app.dorveto

import player.PrePlaybackError
import androidx.media3.common.PlaybackException

object ErrorMessages {

    /**
     * A statusCode of 404 gives "API-404-" followed by the error type code; a missing status gives
     * "API-null-…".
     */
    fun fromPrePlaybackError(prePlaybackError: PrePlaybackError): String =
        "API-${prePlaybackError.statusCode?.toString() ?: "null"}-${prePlaybackError.playerErrorType.code}"

    fun fromPlaybackError(error: PlaybackException): String =
        "EXO-${error.errorCodeName}"
}
