/*
 * Playlist header view that inflates PlaylistHeaderBinding into itself and fills it from a
 * PlaylistSummary. A read-only summary gets only the cache switch state and a sort spinner with no
 * listeners. An editable summary also gets a horizontally paged summary list with two-dot
 * navigation, the start-watch buttons, and live listeners on the cache switch and spinner. User
 * actions go out through eventListener. The lambdas read it when an event fires, but the
 * start-watch container gets a copy at bind time, so the listener should be set before bindItem.
 */
package playlist

import androidx.core.content.ContextCompat
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import app.binding.PlaylistHeaderBinding
import jp.solveren.melrotia.R
import jp.solveren.melrotia.ui.common.StartWatchButtonContainer
import app.ui.util.notPressTwice

class WatchItemView(context: Context) : LinearLayout(context) {

    interface EventListener : StartWatchButtonContainer.ButtonListener {
        fun onSpinnerItemSelected(order: PlaylistItemSortOrder)

        fun onCacheSwitchToggled(isChecked: Boolean, switchCompat: SwitchCompat)

        fun onPrimaryAction()

        fun onSecondaryAction()
    }

    companion object {
    }

    /**
     * Inflated with attachToRoot true, so the header's views become children of this LinearLayout.
     */
    private val binding: PlaylistHeaderBinding =
        PlaylistHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Replaced by a new controller on every editable bind.
     */
    private var itemHelper: PlaylistListController? = null

    var eventListener: EventListener? = null

    fun bindItem(item: PlaylistSummary) {
        if (item.isReadOnly) {
            bindSimpleItem(item)
            return
        }

        binding.apply {
            summaryContainer.apply {
                // Each bind installs a fresh horizontal layout manager on the summary list.
                layoutManager = LinearLayoutManager(context).apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }
                // PagerSnapHelper registers itself as the fling listener and throws if another one
                // is already set. The null check lets repeated binds skip reattaching.
                if (onFlingListener == null) {
                    PagerSnapHelper().attachToRecyclerView(this)
                }
                addOnScrollListener(
                    ActivePositionScrollListener(binding)
                )
            }

            itemHelper = PlaylistListController(summaryContainer).apply {
                // The callbacks read eventListener when they run, so they see a listener assigned
                // after this bind.
                submit(item, { eventListener?.onPrimaryAction() }, { eventListener?.onSecondaryAction() })
            }

            dotNavigation.setItemCount(2)

            startWatchButtonContainer.also {
                it.background = ContextCompat.getDrawable(it.context, R.drawable.start_watch_button_container_background)
                it.applyTheme()
                // Copies the current listener, so a later assignment to eventListener does not
                // reach the buttons until the next bind.
                it.eventListener = eventListener
            }

            cacheSwitchContainer.isVisible = true

            cacheSwitch.also {
                // Detaching first stops the programmatic isChecked change below from firing
                // onCacheSwitchToggled.
                it.setOnCheckedChangeListener(null)
                it.isChecked = item.isMediaCacheEnabled
                it.setOnCheckedChangeListener { _, isChecked ->
                    it.notPressTwice()
                    eventListener?.onCacheSwitchToggled(isChecked, it)
                }
            }

            sortSpinner.apply {
                // The same flag must be used for labels, toSpinnerPosition and
                // fromSpinnerPosition, so positions map to the same sort orders both ways.
                val isMyList = item.type.isMylist()
                adapter = ItemSpinnerAdapter(
                    context,
                    PlaylistItemSortOrder.spinnerLabels(context, isMyList)
                )
                    .also {
                        it.setDropDownViewResource(R.layout.common_spinner_dropdown)
                    }
                backgroundTintList = ContextCompat.getColorStateList(
                    context,
                    R.color.common_spinner_icon
                )
                setSelection(item.itemsOrder.toSpinnerPosition(isMyList))
                onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Converts the chosen position back into a sort order with the same mylist
                        // flag that built the labels.
                        eventListener?.onSpinnerItemSelected(
                            PlaylistItemSortOrder.fromSpinnerPosition(position,
                                isMyList
                            )
                        )
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
                }
            }
        }
    }

    private fun bindSimpleItem(item: PlaylistSummary) {
        binding.apply {
            dotNavigation.setItemCount(2)

            cacheSwitchContainer.isVisible = true

            // Clearing the listener means this programmatic change and later taps send no toggle
            // events.
            cacheSwitch.setOnCheckedChangeListener(null)
            cacheSwitch.isChecked = item.isMediaCacheEnabled

            sortSpinner.apply {
                val isMyList = item.type.isMylist()
                // Removed before changing the adapter and selection, so a read-only header reports
                // no sort changes.
                onItemSelectedListener = null
                adapter = ReadOnlySpinnerAdapter(
                    context,
                    PlaylistItemSortOrder.spinnerLabels(
                        context,
                        isMyList
                    )
                )
                    .also {
                        it.setDropDownViewResource(R.layout.common_spinner_dropdown)
                    }
                backgroundTintList = ContextCompat.getColorStateList(
                    context,
                    R.color.common_spinner_icon
                )
                setSelection(item.itemsOrder.toSpinnerPosition(isMyList))
            }
        }
    }

    fun getCacheSwitchView(): View? {
        // Gives null when the switch itself is hidden, so callers must handle a missing view.
        return binding.cacheSwitch.takeIf { it.isVisible }
    }

    fun setCacheSwitchEnabled(enabled: Boolean) {
        // Only enables or disables the switch; its checked state and listener stay as they are.
        binding.cacheSwitch.isEnabled = enabled
    }

    class ItemSpinnerAdapter(
        context: Context,
        objects: List<String>
    ) : ArrayAdapter<String>(context, R.layout.common_spinner, objects)

    class ReadOnlySpinnerAdapter(
        context: Context,
        objects: List<String>
    ) : ArrayAdapter<String>(context, R.layout.common_spinner, objects)

    private class ActivePositionScrollListener(private val binding: PlaylistHeaderBinding) :
        RecyclerView.OnScrollListener() {
        /**
         * The cast assumes the LinearLayoutManager set in bindItem. The first visible position
         * becomes the active dot.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition().also { position ->
                binding.dotNavigation.apply {
                    repeat(2) {
                        setActivePosition(position)
                    }
                }
            }
        }
    }
}
