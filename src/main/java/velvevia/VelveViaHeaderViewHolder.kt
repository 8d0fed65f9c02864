/*
 * Renders a public mylist header with a horizontally paged summary list, a two-dot page indicator,
 * a start-watch button and a sort spinner. bind builds a VelveViaListController over the summary
 * RecyclerView and routes the controller's callbacks to VelveViaHeaderListener. The same listener
 * also receives start-watch button events and sort changes. VelveViaScrollListener keeps the dot
 * indicator on the first visible page, and create inflates the binding for the adapter.
 */
package velvevia

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import app.binding.PlaylistHeaderBinding
import androidx.core.content.ContextCompat
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.common.StartWatchButtonContainer

/**
 * 公開マイリストヘッダのビューホルダ
 *
 * @param binding ヘッダのView bindingを保持するオブジェクト
 * @param eventListener イベントリスナ
 */
class VelveViaHeaderViewHolder(
    private val binding: PlaylistHeaderBinding,
    private val eventListener: VelveViaHeaderListener?
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Holds the controller made by the latest bind. Each bind builds a new one, which also
     * installs a new ConcatAdapter on the summary list.
     */
    private var listController: VelveViaListController? = null

    /**
     * 表示を更新する
     *
     * @param item 表示するヘッダ
     */
    fun bind(item: VelveViaHeaderInfo) {
        // ヘッダ情報と概要を横スクロールのリストで表示する
        val summaryContainer = binding.summaryContainer
        val context = summaryContainer.context
        val linearLayoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        summaryContainer.layoutManager = linearLayoutManager
        // PagerSnapHelper sets itself as the fling listener, so a non-null onFlingListener means
        // an earlier bind already attached one. Attaching a second helper to the same RecyclerView
        // would throw.
        if (summaryContainer.onFlingListener == null) {
            PagerSnapHelper().attachToRecyclerView(summaryContainer)
        }
        // Moves the dot indicator to the first visible summary page as the list scrolls.
        summaryContainer.addOnScrollListener(
            VelveViaScrollListener(
                binding
            )
        )
        // The controller's lambda names differ from the listener methods they call. onLoadNext
        // calls onRetryClick, onLoadPrevious calls onSubscribeClick and onRetry calls
        // onDetailClick. Inside the controller these serve the follow button, the following button
        // and the coaching balloon.
        listController = VelveViaListController(summaryContainer)
            .apply {
                bind(
                    item = item,
                    onLoadNext = { eventListener?.onRetryClick() },
                    onLoadPrevious = { eventListener?.onSubscribeClick() },
                    onRetry = { eventListener?.onDetailClick() },
                    onHeaderClick = { eventListener?.onHeaderClick() }
                )
            }

        // ページのドットナビゲーションを表示する
        binding.dotNavigation.setItemCount(2)

        // 再生ボタンの設定
        val startWatchButtonContainer = binding.startWatchButtonContainer
        startWatchButtonContainer.background = ContextCompat.getDrawable(
            startWatchButtonContainer.context,
            R.drawable.start_watch_button_container_background
        )
        startWatchButtonContainer.applyTheme()
        startWatchButtonContainer.setButtonEnabled(item.isPlayable)
        // The same listener receives start watch button events, since VelveViaHeaderListener
        // extends StartWatchButtonContainer.ButtonListener.
        startWatchButtonContainer.eventListener = eventListener

        // キャッシュ非表示
        binding.cacheSwitchContainer.visibility = View.GONE

        // 並べ替えセレクタを設定する
        val sortSpinner = binding.sortSpinner
        // Spinner rows come from the public_mylist_items_order array, and row positions are read
        // as ItemsOrder ordinals. The array order must therefore match the enum order.
        val adapter =
            VelveViaSortAdapter(
                sortSpinner.context,
                sortSpinner.resources.getStringArray(R.array.public_mylist_items_order)
            ).apply {
                setDropDownViewResource(R.layout.common_spinner_dropdown)
            }
        sortSpinner.adapter = adapter
        sortSpinner.backgroundTintList =
            ContextCompat.getColorStateList(sortSpinner.context, R.color.common_spinner_icon)
        // If the summary has no itemsOrder, the spinner is hidden and no selection listener is
        // set. Otherwise the current order is preselected by ordinal; for example, an order with
        // ordinal 2 selects the third row.
        sortSpinner.visibility = item.velveViaSummary.itemsOrder
            ?.let { sortOrder ->
                // 初期値を設定する
                sortSpinner.setSelection(sortOrder.ordinal)
                // 選択された時のイベントをセットする
                sortSpinner.setOnItemSelectedListener(object :
                    AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Maps the chosen row back by position, so picking row 0 reports
                        // ItemsOrder.fromOrdinal(0).
                        eventListener?.onSortChanged(ItemsOrder.fromOrdinal(position))
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                })
                View.VISIBLE
            } ?: run {
            View.GONE
        }
    }

    /**
     * 公開マイリストヘッダのスクロール中イベントをリスンし、ドットナビゲーションの状態を管理するリスナ
     *
     * @param binding ヘッダのView bindingを保持するオブジェクト
     */
    class VelveViaScrollListener(private val binding: PlaylistHeaderBinding) :
        RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // The cast relies on the LinearLayoutManager that bind installs on the summary list.
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            // When no item is visible, this returns RecyclerView.NO_POSITION (-1), and that value
            // is passed to the indicator unchanged.
            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()

            repeat(2) {
                binding.dotNavigation.setActivePosition(firstVisiblePosition)
            }
        }
    }

    /**
     * 公開マイリストの並べ替え順を表示するアダプタ
     *
     * @param context コンテキスト
     * @param objects 並べ替え順の表示名
     */
    class VelveViaSortAdapter(
        context: Context,
        objects: Array<String>
    ) : ArrayAdapter<String>(context, R.layout.common_spinner, objects)

    /**
     * ヘッダ操作をリスンするリスナ
     */
    interface VelveViaHeaderListener : StartWatchButtonContainer.ButtonListener {

        /**
         * 並べ替えリストで項目が選択された時に呼ばれる
         *
         * @param sortOrder 選択された並べ替え順
         */
        fun onSortChanged(sortOrder: ItemsOrder)

        /**
         * Reached from the follow button in the summary header row, through the controller's
         * onLoadNext.
         */
        fun onRetryClick()

        /**
         * Reached from the following button in the summary header row, through onLoadPrevious.
         */
        fun onSubscribeClick()

        /**
         * Reached from the coaching balloon in the summary header row, through onRetry.
         */
        fun onDetailClick()

        /**
         * Reached when the owner name in the summary item row is clicked, through onHeaderClick.
         */
        fun onHeaderClick()
    }

    companion object {

        /**
         * 公開マイリストヘッダのビューホルダを生成する
         *
         * @param parent ヘッダを実装するView
         * @param eventListener ヘッダのイベントをリスンするリスナ
         * @return ビューホルダ
         */
        fun create(
            parent: ViewGroup,
            eventListener: VelveViaHeaderListener?
        ): VelveViaHeaderViewHolder {
            // attachToParent is false because RecyclerView adds the item view to the parent
            // itself.
            val binding = PlaylistHeaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return VelveViaHeaderViewHolder(binding, eventListener)
        }
    }
}
