package app.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import commonutil.Logger

/**
 * 무한스크롤 시 추가 로딩 아이템을 처리로부터 필요한 작업을 처리한다.
 */
abstract class EndlessScrollListener constructor(
    private val layoutManager: LinearLayoutManager,
    private val visibleItemCount: Int
) : RecyclerView.OnScrollListener() {

    /**
     * Reset on each scroll; -1 means no LoadingItem was found among visible rows.
     */
    private var loadingPosition: Int = -1

    /**
     * Starts true, so onLoadMore stays off until notifyLoadSucceeded runs.
     */
    private var isLoading: Boolean = true

    private var hasFailed: Boolean = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

        //RecyclerView안에 넣었던 LoadingItem의 위치를 찾아냅니다.
        loadingPosition = -1
        // Guards against an empty or invalid visible range, which would give an empty loop.
        if (firstVisibleItem <= lastVisibleItem) {
            for (position in firstVisibleItem..lastVisibleItem) {
                if (recyclerView.findViewHolderForAdapterPosition(position) is LoadingItem) {
                    loadingPosition = position
                    break
                }
            }
        }

        // 무조건적으로 무한스크롤 기능이 작동되지 않게 처리하려고 loadingPosition 를 이용한다.
        if (!isLoading && !hasFailed && loadingPosition > 0) {
            // Example: 50 items, visibleItemCount 10, LoadingItem at 35 gives 40 <= 40, so loading
            // starts.
            if (getTotalItemCount() - visibleItemCount <= loadingPosition + 5) {
                Logger.logDebug(TAG, "call onLoadMore()")
                // Set before the call so further scroll events cannot trigger a second load.
                isLoading = true
                onLoadMore()
            }
        }
    }

    /**
     * 로드 실패를 알립니다.
     * 이 메서드가 불리면 notifyLoadSucceeded()가 불릴 때까지 onLoadMore()를 호출하지 않습니다.
     */
    fun notifyLoadFailed() {
        Logger.logDebug(TAG, "notifyLoadFailed()")
        hasFailed = true
        isLoading = false
    }

    /**
     * 로드 성공을 알립니다.
     * 이 메서드가 불리면 다시 onLoadMore()를 호출할 수 있게 됩니다.
     */
    fun notifyLoadSucceeded() {
        Logger.logDebug(TAG, "notifyLoadSucceeded()")
        hasFailed = false
        isLoading = false
    }

    abstract fun onLoadMore()

    abstract fun getTotalItemCount(): Int

    interface LoadingItem

    companion object {
        private val TAG = EndlessScrollListener::class.java.simpleName
    }
}
