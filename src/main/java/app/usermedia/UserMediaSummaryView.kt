/*
 * Header view for a user's media, inflating PlaylistHeaderBinding into itself. bindItem wires a
 * horizontally snapping two-row carousel, a dot indicator, the start-watch button and a sort
 * spinner. A sort order the user picks by hand is reported through eventListener as an ItemsOrder,
 * while the userTouched flag filters out programmatic selections. Set eventListener before calling
 * bindItem, because the button container copies it at bind time.
 */
package app.usermedia

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.binding.PlaylistHeaderBinding
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.common.StartWatchButtonContainer

class UserMediaSummaryView(context: Context) : LinearLayout(context) {

    /**
     * Extends the start-watch button listener so a single object can serve both the button
     * container and sort changes.
     */
    interface SummaryEventListener : StartWatchButtonContainer.ButtonListener {
        fun onItemsOrderChanged(order: ItemsOrder)
    }

    class ActivePositionScrollListener(private val binding: PlaylistHeaderBinding) :
        RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            fun updateActivePosition() {
                val layoutManager = (recyclerView.layoutManager as LinearLayoutManager)
                // The first visible row index, 0 or 1 for the two rows, becomes the active dot.
                val position = layoutManager.findFirstVisibleItemPosition()
                repeat(2) {
                    binding.dotNavigation.setActivePosition(position)
                }
            }

            updateActivePosition()
        }
    }

    class OrderSpinnerAdapter(context: Context, labels: Array<String>) :
        ArrayAdapter<String>(context, R.layout.common_spinner, labels)

    var eventListener: SummaryEventListener? = null

    // Set on touch so that only selections made by the user are reported
    private var userTouched = false

    companion object

    private var mediaAdapters: UserMediaItemAdapters? = null
    private val binding: PlaylistHeaderBinding = PlaylistHeaderBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    @SuppressLint("ClickableViewAccessibility")
    fun bindItem(item: UserMediaListItem) {
        binding.summaryContainer.apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            // A RecyclerView accepts only one OnFlingListener, and
            // PagerSnapHelper.attachToRecyclerView throws if one is already set. This check lets
            // repeated bindItem calls skip attaching another.
            if (onFlingListener == null) {
                val snapHelper = PagerSnapHelper()
                snapHelper.attachToRecyclerView(this)
            }
            addOnScrollListener(ActivePositionScrollListener(binding = binding))
        }.also { recyclerView ->
            mediaAdapters = UserMediaItemAdapters(recyclerView)
        }
        mediaAdapters?.updateItem(item)
        // Two dots match the two rows that the concatenated adapters hold after updateItem.
        binding.dotNavigation.setItemCount(2)

        binding.startWatchButtonContainer.apply {
            background = ContextCompat.getDrawable(
                context, R.drawable.start_watch_button_container_background
            )
            applyTheme()
            // Copies the listener once, so assigning eventListener after bindItem does not reach
            // the button.
            eventListener = this@UserMediaSummaryView.eventListener
        }

        binding.cacheSwitchContainer.visibility = View.GONE

        binding.sortSpinner.run {
            setOnTouchListener { _, _ ->
                userTouched = true
                // Returning false leaves the touch unconsumed, so the spinner still opens
                // normally.
                false
            }
            val adapter = OrderSpinnerAdapter(context, ItemsOrder.labels(context).toTypedArray()).also {
                it.setDropDownViewResource(R.layout.common_spinner_dropdown)
            }
            this.adapter = adapter
            backgroundTintList = ContextCompat.getColorStateList(context, R.color.common_spinner_icon)
            // Runs before onItemSelectedListener is assigned. It relies on the labels being listed
            // in ItemsOrder ordinal order, so ordinal 2 selects the third label.
            setSelection(item.itemsOrder.ordinal)

            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    // Selections not preceded by a touch, such as the initial setSelection, are
                    // ignored. The flag is cleared after reporting, so one touch sends at most one
                    // change.
                    if (!userTouched) return
                    // Refers to the view's own eventListener, read at the moment of selection.
                    eventListener?.onItemsOrderChanged(ItemsOrder.fromPosition(position))
                    userTouched = false
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    userTouched = false
                }
            }
        }
    }

    fun setStartWatchButtonEnabled(enabled: Boolean) {
        binding.startWatchButtonContainer.setButtonEnabled(enabled)
    }
}
