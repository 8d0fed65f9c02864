/*
 * Sort orders for the library playlist list, each tied to a label string. getLabels resolves the
 * labels in declaration order, PLAYED then ADDED, so each label's index matches its constant's
 * ordinal.
 */
package app.library

import android.content.Context
import androidx.annotation.StringRes
import jp.solveren.melrotia.R

enum class PlaylistOrder(@param:StringRes @field:StringRes val labelRes: Int) {
    PLAYED(R.string.library_playlists_order_played_at),
    ADDED(R.string.library_playlists_order_added_at);

    companion object {
        fun getLabels(context: Context): List<String> {
            return values().map { context.getString(it.labelRes) }
        }
    }
}
