/*
 * Header row for the muted owner list: a count line and a lead button whose clicks go to
 * eventListener. The fragment creates it in code, sets the listener and button visibility, then
 * updates or clears the count text each time the owner list arrives or fails.
 */
package app.mute2

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.MutedOwnerListHeaderBinding
import app.ui.util.setSafeClickListener
import jp.solveren.melrotia.R

/**
 * ミュート中のユーザーまたはチャンネル一覧のヘッダービュー
 *
 */
@SuppressLint("ViewConstructor")
class MutedOwnerListHeaderView(context: Context) : ConstraintLayout(context) {

  interface EventListener {
    fun onHeaderClick()
  }

  /**
   * attachToRoot is true, so the layout is inflated directly into this ConstraintLayout.
   */
  private val binding = MutedOwnerListHeaderBinding.inflate(
    LayoutInflater.from(context), this, true
  )

  var eventListener: EventListener? = null

  init {
    setup()
  }

  fun clearHeaderText() {
    // Null text leaves the line empty; used before the first load and after a failed fetch.
    binding.headerItemCount.text = null
  }

  /**
   * For example, count 3 and max 100 are both filled into the format string.
   */
  fun setHeaderCount(count: Int, max: Int) {
    binding.headerItemCount.text =
      binding.root.context.getString(R.string.muted_owner_list_header_count_format, count, max)
  }

  fun setEvvoTraLeadButtonEnabled(enabled: Boolean) {
    binding.evvoTraLeadButton.visibility = if (enabled) {
      View.VISIBLE
    } else {
      // GONE, so the hidden button takes no space in the header.
      View.GONE
    }
  }

  /**
   * The lead button starts hidden until setEvvoTraLeadButtonEnabled(true) is called. Clicks
   * do nothing while eventListener is null.
   */
  private fun setup() {
    binding.evvoTraLeadButton.apply {
      setSafeClickListener {
        eventListener?.onHeaderClick()
      }
      visibility = View.GONE
    }
  }
}
