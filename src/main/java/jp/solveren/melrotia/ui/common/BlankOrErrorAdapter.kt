/*
 * Shows at most one placeholder row in a RecyclerView: no row while loading, a blank message, or a
 * retryable error. Each show call replaces the whole list through submitList, and DiffCallback
 * treats rows with the same state as one item, so a new message updates the row in place. Holders
 * are built with the configured height type, and their retry taps go to listener.
 */
package jp.solveren.melrotia.ui.common

import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import jp.solveren.melrotia.R

/**
 * [BlankOrErrorViewHolder] 向けの [ListAdapter].
 */
class BlankOrErrorAdapter(
    private val blankMessage: String,
    private val heightType: BlankOrErrorViewHolder.HeightType,
    private val listener: RetryListener,
    @ColorRes
    private val iconColor: Int = R.color.list_blank_or_error_icon,
    @ColorRes
    private val textColor: Int = R.color.list_blank_or_error_text
) : ListAdapter<BlankOrErrorState, BlankOrErrorViewHolder>(DiffCallback) {

    /**
     * An empty list leaves no row, so the placeholder disappears during loading.
     */
    fun showLoading() {
        // 項目を空にする
        submitList(emptyList())
    }

    fun showBlank() {
        // 汎用の空メッセージを表示
        submitList(listOf(
            BlankOrErrorState(
                state = BlankOrErrorState.State.Blank,
                message = blankMessage,
                iconColor = iconColor,
                textColor = textColor
            )
        ))
    }

    /**
     * The error row keeps this adapter's colors, and its state has canRetry true.
     */
    fun showError(errorMessage: String) {
        // エラーは常に再読み込み可能状態で扱う
        submitList(listOf(
            BlankOrErrorState(
                state = BlankOrErrorState.State.Retryable,
                message = errorMessage,
                iconColor = iconColor,
                textColor = textColor
            )
        ))
    }

    override fun onBindViewHolder(holder: BlankOrErrorViewHolder, position: Int) = holder.bind(getItem(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlankOrErrorViewHolder {
        // The holder calls this lambda on retry, and the lambda forwards to the single listener,
        // so every holder reports to the same place.
        return BlankOrErrorViewHolder.create(parent, heightType) { listener.onRetry() }
    }

    /**
     * All rows share one view type, so a holder can be reused between Blank and Retryable rows.
     */
    override fun getItemViewType(position: Int) = BlankOrErrorViewHolder.viewType

    interface RetryListener {
        /** 再試行時に呼ばれる. */
        fun onRetry()
    }

    private object DiffCallback : DiffUtil.ItemCallback<BlankOrErrorState>() {
        override fun areItemsTheSame(
            oldItem: BlankOrErrorState,
            newItem: BlankOrErrorState
        ): Boolean {
            // 状態が同じなら同じ項目とみなす
            return oldItem.state == newItem.state
        }

        override fun areContentsTheSame(
            oldItem: BlankOrErrorState,
            newItem: BlankOrErrorState
        ): Boolean {
            // Data class equality compares state, message and both colors. For example, two
            // Retryable rows with different messages are the same item with different contents, so
            // the row is rebound.
            return oldItem == newItem
        }
    }
}
