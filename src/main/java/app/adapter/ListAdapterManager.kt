/*
 * Builds one ConcatAdapter for the RecyclerView from the header, skeleton, optional blank/error,
 * load-more and footer adapters, in that order. Callers slot content ListAdapters in just before
 * load-more. Loading updates switch the skeleton for first-page loading and the load-more row for
 * footer loading. The blank and error calls go to the optional state adapter and do nothing when
 * it is null.
 */
package app.adapter

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.ContextRef
import jp.solveren.melrotia.ui.common.BlankOrErrorAdapter

abstract class ListAdapterManager<LA : ListAdapter<T, *>, T>(
    protected open val recyclerView: RecyclerView,
    protected open val skeletonAdapter: PlaceholderAdapter<*>,
    protected open val blankOrErrorStateAdapter: BlankOrErrorAdapter?,
    headerAdapter: RecyclerView.Adapter<*> = EmptyPlaceholderAdapter(),
    footerAdapter: RecyclerView.Adapter<*> = EmptyPlaceholderAdapter(),
    private val isFooterLoadingIndicatorEnabled: Boolean = true,
    isolateViewTypes: Boolean = true,
    loadMoreButtonText: String? = null,
    loadMoreButtonListener: (() -> Unit)? = null,
) {

    companion object

    private val context = ContextRef(recyclerView.context)

    val loadMoreAdapter = LoadMoreAdapter(
        loadMoreText = loadMoreButtonText,
        loadMoreListener = loadMoreButtonListener,
    )

    /**
     * When isolateViewTypes is false, the child adapters share view type numbers, so children that
     * use the same number must be able to bind each other's holders. Stable ids are turned off in
     * that mode.
     */
    private val concatAdapter = ConcatAdapter(
        if (isolateViewTypes) {
            ConcatAdapter.Config.DEFAULT
        } else {
            ConcatAdapter.Config.Builder()
                .setIsolateViewTypes(false)
                .setStableIdMode(ConcatAdapter.Config.StableIdMode.NO_STABLE_IDS)
                .build()
        },
        listOfNotNull(
            headerAdapter,
            skeletonAdapter,
            blankOrErrorStateAdapter,
            loadMoreAdapter,
            footerAdapter,
        ),
    ).also {
        // The RecyclerView's adapter is replaced as soon as the manager is constructed.
        recyclerView.adapter = it
    }

    private val attachedAdapters = mutableListOf<ListAdapter<*, *>>()

    fun attachAdapter(adapter: ListAdapter<*, *>) {
        // Inserting at the load-more position keeps attach order: each adapter goes after the
        // previously attached ones and before load-more.
        concatAdapter.addAdapter(concatAdapter.adapters.indexOf(loadMoreAdapter), adapter)
        // Only adapters added here are tracked. The adapters getter exposes this same list, not a
        // copy.
        attachedAdapters += adapter
    }

    fun detachAdapter(adapter: ListAdapter<*, *>) {
        // An adapter that was never attached leaves both the ConcatAdapter and the tracked list
        // unchanged.
        concatAdapter.removeAdapter(adapter)
        attachedAdapters -= adapter
    }

    val adapters: List<ListAdapter<*, *>>
        get() = attachedAdapters

    /**
     * Passing false does not hide the state adapter. It switches it to its loading display.
     */
    fun setBlankStateVisible(visible: Boolean) {
        if (visible) {
            blankOrErrorStateAdapter?.showBlank()
        } else {
            blankOrErrorStateAdapter?.showLoading()
        }
    }

    fun showError(errorMessage: String) {
        blankOrErrorStateAdapter?.showError(errorMessage)
    }

    fun updateLoadingState(isFooterLoading: Boolean, loadingState: LoadingState) {
        // The skeleton shows only for a non-footer load in the LOADING state.
        skeletonAdapter.setLoading(!isFooterLoading && loadingState.isLoading)
        // Example with the footer loading and the indicator enabled: IDLE_WITH_FAILED shows the
        // retry button and IDLE removes the row. When the indicator is disabled, the row is always
        // cleared.
        if (isFooterLoading && isFooterLoadingIndicatorEnabled) {
            when (loadingState) {
                LoadingState.LOADING -> loadMoreAdapter.setMode(LoadMoreAdapter.LoadMoreMode.LOADING)
                LoadingState.IDLE -> loadMoreAdapter.clearList()
                LoadingState.IDLE_WITH_FAILED -> loadMoreAdapter.setMode(LoadMoreAdapter.LoadMoreMode.LOAD_BUTTON)
            }
        } else {
            loadMoreAdapter.clearList()
        }
    }

    fun updateFooterLoading(isFooterLoading: Boolean, hasNextPage: Boolean) {
        // Example: isFooterLoading false with hasNextPage true shows the skeleton and clears the
        // load-more row. Both true shows the footer spinner instead.
        skeletonAdapter.setLoading(!isFooterLoading && hasNextPage)
        if (isFooterLoading && hasNextPage && isFooterLoadingIndicatorEnabled) {
            loadMoreAdapter.setMode(LoadMoreAdapter.LoadMoreMode.LOADING)
        } else {
            loadMoreAdapter.clearList()
        }
    }

    enum class LoadingState {
        IDLE,
        IDLE_WITH_FAILED,
        LOADING,
        ;

        /**
         * Only LOADING counts as loading. IDLE_WITH_FAILED does not.
         */
        val isLoading: Boolean get() = this == LOADING
    }

}
