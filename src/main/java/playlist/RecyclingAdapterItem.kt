/*
 * When a row is recycled, hides the soft keyboard if the header is a PlaylistEditView, then does
 * the default recycling.
 */
package playlist

import app.adapter.HeaderAdapter
import app.adapter.HeaderViewHolder

class RecyclingAdapterItem : HeaderAdapter() {

    override fun onViewRecycled(holder: HeaderViewHolder) {
        (headerView as? PlaylistEditView)?.hideKeyboard()
        super.onViewRecycled(holder)
    }
}
