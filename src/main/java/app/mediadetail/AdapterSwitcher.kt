/*
 * Shows either the content adapter or the skeleton placeholders inside the shared ConcatAdapter,
 * never both at once.
 */
package app.mediadetail

import androidx.recyclerview.widget.ConcatAdapter

class AdapterSwitcher(
    val concatAdapter: ConcatAdapter,
    val contentAdapter: ContentAdapter,
    private val skeletonAdapter: SkeletonAdapter
) {

    fun showContent() {
        // Removing both first means repeated calls never add a second copy.
        concatAdapter.removeAdapter(contentAdapter)
        concatAdapter.removeAdapter(skeletonAdapter)
        concatAdapter.addAdapter(contentAdapter)
    }

    fun showSkeleton() {
        concatAdapter.removeAdapter(contentAdapter)
        concatAdapter.removeAdapter(skeletonAdapter)
        concatAdapter.addAdapter(skeletonAdapter)
    }
}
