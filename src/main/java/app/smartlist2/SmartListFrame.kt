/*
 * Describes the smartlist frame as a name plus one column per CachedPlaylistService value, in
 * declaration order, and converts it to an io.Frame.
 */
package app.smartlist2

import io.Frame

enum class SmartListFrame(
    val frameName: String,
    val columns: List<CachedPlaylistService>
) {

    SMARTLISTS(
        frameName = "melrotia-smartlists",
        columns = CachedPlaylistService.values().toList()
    );

    fun toFrame() = Frame(
        frameName,
        columns.map { it.toColumn() }
    )
}
