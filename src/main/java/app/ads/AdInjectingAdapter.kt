/*
 * Splits a submitted list into chunks, gives each chunk its own list adapter, and places display
 * ad adapters between them. AdapterDelegate holds the actual sequence of items, and AdapterFactory
 * creates new content adapters and ad adapters. submitList compares the chunk count with the
 * current adapter count and then adds or trims adapters and ads at the tail. It can then refresh
 * some ads, and finally hands each chunk to the adapter at the same position. All ads share one
 * visibility flag, so a change reported by any ad is applied to every ad.
 */
package app.ads

import androidx.recyclerview.widget.ListAdapter

/**
 * 広告アイテムの挿入・更新をするAdapter
 *
 * 他のアダプタとの同居、広告の着順関係のロジックが入っている
 */
class AdInjectingAdapter<CLA : ListAdapter<C, *>, C>(
    private val adEnabled: Boolean,
    private val adInterval: Int,
    private val adapterFactory: AdapterFactory<CLA>,
    private val adapterDelegate: AdapterDelegate<CLA>,
    private var isRestored: Boolean
) {
    /**
     * Shared visibility flag. Any ad's listener writes it, and it is copied into every ad,
     * including ads created later.
     */
    private var initialized: Boolean = true

    fun getAdapters(): List<CLA> = adapterDelegate.toAdapters(adapterDelegate.getAdapterItems())

    private fun getAdItems(): List<DisplayAdAdapter> =
        adapterDelegate.toAdItems(adapterDelegate.getAdapterItems())

    fun addItem(item: ListAdapter<*, *>) = adapterDelegate.insertAdapter(
        item
    )

    fun removeItem(item: ListAdapter<*, *>) = adapterDelegate.removeAdapter(
        item
    )

    fun hasAdAtHead(): Boolean {
        val head = adapterDelegate.getAdapterItems().firstOrNull()
        return head != null && adapterDelegate.toAdItems(listOf(head)).isNotEmpty()
    }

    fun submitList(list: List<C>, shouldRefreshAds: Boolean) {
        val adapters = getAdapters()

        // Example: 45 items with an interval of 20 give chunks of 20, 20 and 5. An interval of 0
        // or less keeps a single chunk, and an empty list with a positive interval gives no
        // chunks.
        val splitList = if (adInterval > 0) {
            list.chunked(adInterval)
        } else {
            listOf(list)
        }

        val beforeCount = adapters.size
        val beforeAds = getAdItems()
        val beforeAdCount = beforeAds.size
        val diff = splitList.size - beforeCount
        // Unless the state was restored, the first two ads created in this call (counter 0 and 1)
        // are allowed to preload. The restored flag only affects the first call after
        // construction.
        val handleRestoreAd = if (isRestored) {
            emptyList()
        } else {
            (0 until 2).toList()
        }
        isRestored = false
        if (diff == 0) {
            // Noop
        } else if (diff > 0) {
            // In order
            val hasKeywordAdAtHead = hasAdAtHead()
            var nextIndex = 0
            // Each call takes the next counter value. The ad index continues after the existing
            // ads, so with 2 ads already present the new ones get 2, 3 and so on.
            val createItem = {
                val count = nextIndex++
                val isPreloadArrowed = handleRestoreAd.contains(count)
                val adItem =
                    adapterFactory.createAdItem(beforeAdCount + count, isPreloadArrowed).apply {
                        listener = object : DisplayAdAdapter.AdVisibilityListener {
                            override fun onVisibilityChanged(visible: Boolean) {
                                initialized = visible
                                getAdItems().forEach { it.visible = initialized }
                            }
                        }
                        visible = initialized
                    }

                adItem
            }

            // When content adapters already exist and the first item is not an ad, one ad is added
            // before any new adapters.
            if (adEnabled && beforeCount > 0 && !hasKeywordAdAtHead) {
                addItem(createItem())
            }
            for (i in 0 until diff) {
                addItem(adapterFactory.createAdapter())
                // An ad follows a new adapter only when its chunk is full or there is just one
                // chunk. From an empty state, chunks of 20, 20 and 5 add adapter, ad, adapter, ad,
                // adapter.
                if (adEnabled &&
                    (splitList.size == 1 || splitList[beforeCount + i].size == adInterval)
                ) {
                    addItem(createItem())
                }
            }
        } else if (diff < 0) {
            // Remove
            val hasKeywordAdAtHead = hasAdAtHead()
            val itemCount = -diff
            if (adEnabled) {
                // Example: 3 adapters and 2 ads with no ad at the head, shrinking to 1 chunk,
                // removes the last ad and the last 2 adapters.
                val adCount = if (hasKeywordAdAtHead) {
                    itemCount
                } else {
                    itemCount - 1
                }
                beforeAds.takeLast(adCount).forEach { removeItem(it) }
            }
            // Remove from the tail of the list
            adapters.takeLast(itemCount).forEach { removeItem(it) }
        }

        if (shouldRefreshAds) {
            val currentAds = getAdItems()
            // Picks the shorter of the before and after ad lists and refreshes at most its first
            // two ads, so ads created in this call are not refreshed.
            val adsToRefresh = if (beforeAds.size >= currentAds.size) {
                currentAds
            } else {
                beforeAds
            }
            adsToRefresh.take(2).forEach {
                it.refreshAd()
            }
        }
        // Chunks are looked up by adapter position, so the adapter count must now equal the chunk
        // count.
        getAdapters().forEachIndexed { idx, adapter ->
            adapter.submitList(splitList[idx])
        }
    }

    companion object

    interface AdapterDelegate<CLA> {
        fun insertAdapter(item: ListAdapter<*, *>)
        fun removeAdapter(item: ListAdapter<*, *>)
        fun getAdapterItems(): List<ListAdapter<*, *>>
        fun toAdapters(items: List<ListAdapter<*, *>>): List<CLA>
        fun toAdItems(items: List<ListAdapter<*, *>>): List<DisplayAdAdapter>
    }

    interface AdapterFactory<CLA> {
        fun createAdapter(): CLA
        fun createAdItem(index: Int, isPreloadArrowed: Boolean): DisplayAdAdapter
    }
}
