/*
 * Shows an empty or error row in a RecyclerView, with an icon, a message and a retry button.
 * create inflates the layout and takes the forced-hide flag from the height type. It then sizes
 * the row once, and that height is kept when the holder is recycled. bind colors the views from a
 * BlankOrErrorState and sets the visibility of the icon and the button. The retry click goes
 * through dispatchClick to the listener given to create.
 */
package jp.solveren.melrotia.ui.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CommonBlankOrErrorStateBinding
import androidx.core.content.ContextCompat
import app.imageloader.ScreenMetrics
import jp.solveren.melrotia.R
import kotlin.math.max
import app.listitem.ListItemType
import app.ui.util.notPressTwice

/**
 * forceHideRetryButton is fixed for the life of the holder. create sets it to true only for a Fix
 * height type whose flag is true.
 */
class BlankOrErrorViewHolder(
    private val binding: CommonBlankOrErrorStateBinding,
    private val listener: View.OnClickListener,
    private val forceHideRetryButton: Boolean
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The height type is applied only in create. bind never touches the height, so every item
     * bound to a holder keeps the height it was created with.
     */
    sealed class HeightType {
        /**
         * コンテンツ部分の等身大の高さとなります。
         */
        object WrapContent : HeightType()

        /**
         * 画面の高さから、最小の高さより小さくならない範囲で、マージンの差分だけ縮小して表示します。
         */
        data class FitWithMargin(val marginVertical: Float) : HeightType()

        /**
         * 指定された高さで固定して表示します。
         */
        data class Fix(
                val height: Float,
                /**
                 * リトライボタンを強制的に不可視とします。
                 */
                val forceHideRetryButton: Boolean
        ) : HeightType()
    }

    companion object {
        /**
         * Read on each access from ListItemType.BLANK_OR_ERROR_STATE rather than stored.
         */
        val viewType: Int
            get() = ListItemType.BLANK_OR_ERROR_STATE.typeId

        fun create(
                parent: ViewGroup,
                heightType: HeightType,
                listener: View.OnClickListener
        ): BlankOrErrorViewHolder {
            val binding = CommonBlankOrErrorStateBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
            )
            // Only Fix carries this flag. With FitWithMargin and WrapContent the button depends
            // only on item.state.canRetry.
            val forceHideRetryButton =
                    if (heightType is HeightType.Fix) heightType.forceHideRetryButton
                    else false
            val holder = BlankOrErrorViewHolder(binding, listener, forceHideRetryButton)
            when (heightType) {
                is HeightType.FitWithMargin -> {
                    // layoutParams is not null here because inflating with a parent and
                    // attachToRoot false builds params from that parent.
                    val view = holder.itemView
                    // getDimension returns pixels, so marginVertical is treated as pixels too.
                    // Example: a screen y of 2000 with margin 300 gives 1700. If the minimum is
                    // 1800, the row is 1800 high. The result is then truncated to Int.
                    view.layoutParams.height = max(
                            ScreenMetrics.getScreenSize(view.context).y - heightType.marginVertical,
                            view.resources.getDimension(R.dimen.common_blank_or_error_min_height)
                    ).toInt()
                }
                HeightType.WrapContent -> {
                    // リソース定義に従う 何もしない
                }
                is HeightType.Fix -> {
                    val view = holder.itemView
                    // height is treated as pixels and truncated, so 120.9f becomes 120.
                    view.layoutParams.height = heightType.height.toInt()
                }
            }
            return holder
        }

        /**
         * 連打対策をしてからクリックを通知する
         */
        private fun dispatchClick(
                viewHolder: BlankOrErrorViewHolder,
                view: View
        ) {
            view.notPressTwice()
            // listener is the holder's private field. The companion can read it because it belongs
            // to the same class.
            viewHolder.listener.onClick(view)
        }
    }

    fun bind(item: BlankOrErrorState) {
        binding.blankOrErrorIcon.let {
            // iconColor is a color resource ID, applied as a tint list so the icon drawable itself
            // keeps its shape.
            it.imageTintList = ContextCompat.getColorStateList(
                it.context,
                item.iconColor
            )
            // GONE, not INVISIBLE, so a hidden icon takes no space and the text moves up.
            it.visibility = if (item.state.showErrorIcon) View.VISIBLE else View.GONE
        }

        binding.blankOrErrorText.let {
            it.setTextColor(ContextCompat.getColor(it.context, item.textColor))
            it.text = item.message
        }

        binding.blankOrErrorRetryButton.let { button ->
            button.setTextColor(
                    ContextCompat.getColor(button.context, R.color.common_button_text)
            )
            button.backgroundTintList = ContextCompat.getColorStateList(
                    button.context,
                    R.color.common_button_background
            )
            // The button shows only if both checks pass. For example, canRetry is true but the
            // holder came from Fix with forceHideRetryButton true gives GONE.
            button.visibility = if (!item.state.canRetry || forceHideRetryButton)
                View.GONE
            else View.VISIBLE
            // Each bind replaces the previous click listener, so a recycled holder never keeps
            // two. Here this is the holder and it is the clicked button.
            button.setOnClickListener { dispatchClick(this, it) }
        }
    }
}
