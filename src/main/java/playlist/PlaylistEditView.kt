/*
 * Builds the playlist edit header: a title field, a make-public switch with a kind-dependent
 * description, an item count and a sort-order spinner. A caller fills it through bind and learns
 * of user changes through eventListener, where the spinner reports onOrderSelected and the switch
 * reports onMakePublicChanged. The title is not reported as it changes; it is read back with
 * getEditedTitle.
 */
package playlist

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.getSystemService
import app.binding.PlaylistEditHeaderBinding
import app.playlist.PlaylistKind
import jp.solveren.melrotia.R

class PlaylistEditView(context: Context) : ConstraintLayout(context) {

    /**
     * Null means user changes are dropped.
     */
    var eventListener: EditListener? = null

    private val binding = PlaylistEditHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    private val itemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Positions are mapped with shuffle excluded, matching the labels loaded into the
            // spinner; both sides must use the same flag or a position points at the wrong order.
            eventListener?.onOrderSelected(PlaylistItemSortOrder.FACTORY.fromIndex(position, excludeShuffle = true))
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    init {
        // Runs before any bind so the spinner already has labels and a listener.
        setupSortSpinner()
    }

    private fun setMakePublicSectionDescription(kind: PlaylistKind) {
        with(binding.makePublicDescription) {
            // Watch later and local playlists get text saying they cannot be made public; every
            // other kind gets the turn-on hint.
            text = when (kind) {
                PlaylistKind.WATCH_LATER -> context.getString(R.string.playlist_edit_description_watch_later_could_not_make_public)
                PlaylistKind.LOCALLIST -> context.getString(R.string.playlist_edit_description_local_playlist_could_not_make_public)
                else -> context.getString(R.string.playlist_edit_description_make_public_if_turn_on)
            }
        }
    }

    fun hideKeyboard() {
        context.getSystemService<InputMethodManager>()?.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    fun bind(type: PlaylistKind, title: String, makePublic: Boolean, itemCount: Int, itemsOrder: PlaylistItemSortOrder) {
        setTitle(title, type)
        setMakePublicSectionDescription(type)
        setMakePublic(makePublic, type)
        setItemsCount(itemCount)
        setItemsOrder(itemsOrder)
    }

    fun setMakePublic(makePublic: Boolean, kind: PlaylistKind) {
        with(binding.publicSwitch) {
            // Removed first so setting isChecked below is not reported through
            // onMakePublicChanged.
            setOnCheckedChangeListener(null)
            isChecked = kind.isMylist() && !makePublic
            // A disabled switch cannot be toggled, so non-mylist kinds never send
            // onMakePublicChanged from it.
            isEnabled = kind.isMylist()
            setOnCheckedChangeListener { buttonView, isChecked ->
                onCheckedChanged(buttonView, isChecked)
            }
        }
    }

    fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        eventListener?.onMakePublicChanged(isChecked)
    }

    fun setTitle(title: String, kind: PlaylistKind) {
        with(binding.titleEditText) {
            val displayTitle = when (kind) {
                // Watch later shows its fixed localized name whatever title is passed.
                PlaylistKind.WATCH_LATER -> context.getString(R.string.watch_later)
                else -> title
            }
            setText(displayTitle)
            isEnabled = kind.supportsMediaCache()
            imeOptions = EditorInfo.IME_ACTION_DONE
            setOnEditorActionListener { v, actionId, event ->
                onEditorAction(v, actionId, event)
            }
        }
    }

    fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // && binds tighter than ||, so this means an Enter key-down event or the Done action;
        // either one hides the keyboard.
        if (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard()
        }
        // Every editor action is reported as handled, including ones that did not hide the
        // keyboard.
        return true
    }

    fun setupSortSpinner() {
        with(binding.sortSpinner) {
            // Read before the adapter swap so the same position can be selected again afterwards.
            val selectedItem = selectedItemPosition
            val itemsOrderAdapter = SortOrderAdapter(context, PlaylistItemSortOrder.FACTORY.getLabels(context, excludeShuffle = true))
            itemsOrderAdapter.setDropDownViewResource(R.layout.common_spinner_dropdown)
            adapter = itemsOrderAdapter
            onItemSelectedListener = null
            setSelection(selectedItem, false)
            onItemSelectedListener = itemSelectedListener
            backgroundTintList = ContextCompat.getColorStateList(context, R.color.common_spinner_icon)
        }
    }

    fun getEditedTitle(): String = binding.titleEditText.text?.toString() ?: ""

    fun setItemsCount(count: Int) {
        binding.listItemCount.text = binding.listItemCount.context.getString(R.string.playlist_edit_item_count_format, count)
    }

    fun setItemsOrder(itemsOrder: PlaylistItemSortOrder) {
        with(binding.sortSpinner) {
            // Replaces the adapter built in setupSortSpinner with a new one holding the same
            // labels.
            val itemsOrderAdapter = ItemsOrderAdapter(context, PlaylistItemSortOrder.FACTORY.getLabels(context, excludeShuffle = true))
            itemsOrderAdapter.setDropDownViewResource(R.layout.common_spinner_dropdown)
            adapter = itemsOrderAdapter
            onItemSelectedListener = null
            // The position uses the same excludeShuffle flag as the labels, so it lines up with
            // their rows; false skips the selection animation.
            setSelection(itemsOrder.getSpinnerPosition(excludeShuffle = true), false)
            onItemSelectedListener = itemSelectedListener
        }
    }

    interface EditListener {
        fun onOrderSelected(itemsOrder: PlaylistItemSortOrder)
        fun onMakePublicChanged(isPublic: Boolean)
    }
}
