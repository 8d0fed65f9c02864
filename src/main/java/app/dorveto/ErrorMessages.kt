package app.dorveto

import player.PrePlaybackError
import r1.y0_2

object ErrorMessages {

    /**
     * For example, status 404 gives "API-404-<code>", and a missing status gives
     * "API-null-<code>".
     */
    fun fromPrePlaybackError(prePlaybackError: PrePlaybackError): String =
        "API-${prePlaybackError.statusCode?.toString() ?: "null"}-${prePlaybackError.playerErrorType.code}"

    fun fromPlaybackError(error: y0_2): String =
        "EXO-${error.e()}"
}
