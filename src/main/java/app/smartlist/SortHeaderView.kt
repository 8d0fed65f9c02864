/*
 * Builds the smartlist header: a horizontally paging RecyclerView of title and count rows with a
 * dot indicator, a start-watch button and a sort spinner. bind wires everything once, and later
 * calls return immediately. eventListener must be set before the first bind, because the button
 * container copies it then, while the spinner reads it afresh on each selection. Spinner
 * selections reach onSortTypeSelected only after a touch, so the setSelection call made inside
 * bind reports nothing.
 */
package app.smartlist

import androidx.core.content.ContextCompat
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import app.binding.PlaylistHeaderBinding
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.common.StartWatchButtonContainer
import search.SearchConfig

class SortHeaderView(context: Context) : LinearLayout(context) {

    private val binding = PlaylistHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    private var adapter: SmartlistHeaderAdapter? = null

    /**
     * Copied to the start-watch button during bind; sort selections read the current value each
     * time.
     */
    var eventListener: SortSelectionListener? = null

    private var bound = false

    /**
     * Set by the spinner's touch listener, cleared after one selection has been handled or when
     * nothing is selected.
     */
    private var userTouching = false

    /**
     * ヘッダーをバインドする
     */
    @SuppressLint("ClickableViewAccessibility")
    fun bind(
        item: SmartlistHeaderMetaData,
        currentSortType: SearchConfig.SortType
    ) {
        if (bound) {
            return
        } else {
            // 再呼び出しされないようにフラグを立てておく
            bound = true
        }

        binding.summaryContainer.run {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            // スクロールでUIを切り替える
            if (onFlingListener == null) {
                // A snap helper is attached only while no fling listener is set, because
                // PagerSnapHelper refuses to attach over an existing one.
                PagerSnapHelper().attachToRecyclerView(this)
            }

            // アクティブなページをドット型インジケータで表現する
            addOnScrollListener(ScrollActiveListener(binding))

            // Building the adapter installs it on this RecyclerView; keeping it in a field keeps
            // it referenced by the view.
            this@SortHeaderView.adapter = SmartlistHeaderAdapter(this).apply {
                setItem(item)
            }
        }

        // Two dots match the two rows the header adapter shows, one from each of its combined
        // adapters.
        binding.dotNavigation.setItemCount(2)

        binding.startWatchButtonContainer.setBackground(
            ContextCompat.getDrawable(
                binding.startWatchButtonContainer.context,
                R.drawable.start_watch_button_container_background
            )
        )
        binding.startWatchButtonContainer.applyTheme()
        binding.startWatchButtonContainer.setButtonEnabled(true)
        // Assigned once here; later changes to eventListener do not reach the button container.
        binding.startWatchButtonContainer.eventListener = eventListener
        // スマートリスト画面ではキャッシュ設定は表示しない
        binding.cacheSwitchContainer.visibility = View.GONE

        binding.sortSpinner.run {
            // ユーザーが触れたときだけ選択を扱うためのフラグを立てる
            setOnTouchListener { _, _ ->
                userTouching = true
                // Returning false leaves the touch unconsumed, so the spinner still opens
                // normally.
                false
            }
            adapter = SortTypeSpinnerAdapter(
                context,
                SearchSortTypes.getSortTypeLabels(context)
            ).apply {
                setDropDownViewResource(R.layout.common_spinner_dropdown)
            }
            backgroundTintList =
                ContextCompat.getColorStateList(binding.sortSpinner.context, R.color.common_spinner_icon)
            // The position comes from getSortTypes order, which matches the label order; for
            // example, PERSONALIZED, with rank 1, selects the second label.
            setSelection(SearchSortTypes.getSortTypes().indexOf(currentSortType))
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                    // ユーザーの操作による選択だけを通知する
                    if (userTouching) {
                        // p2 indexes getSortTypes, which is the same order the labels were built
                        // in, so it maps back to the chosen type.
                        eventListener?.onSortTypeSelected(SearchSortTypes.getSortTypes()[p2])
                        userTouching = false
                    }
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {
                    userTouching = false
                }
            }
        }
    }

    fun setStartWatchButtonEnabled(enabled: Boolean) {
        binding.startWatchButtonContainer.setButtonEnabled(enabled)
    }

    companion object

    interface SortSelectionListener : StartWatchButtonContainer.ButtonListener {
        fun onSortTypeSelected(sortType: SearchConfig.SortType)
    }

    /**
     * 横スクロールのアクティブなアイテムをドット型インジケータに通知するリスナー
     */
    private class ScrollActiveListener(private val binding: PlaylistHeaderBinding) :
        RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The cast relies on the LinearLayoutManager set in bind, and the first visible row
            // becomes the active dot.
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val activePosition = layoutManager.findFirstVisibleItemPosition()

            repeat(2) {
                binding.dotNavigation.setActivePosition(activePosition)
            }
        }
    }

    private class SortTypeSpinnerAdapter(context: Context, items: List<String>) :
        ArrayAdapter<String>(context, R.layout.common_spinner, items)
}
