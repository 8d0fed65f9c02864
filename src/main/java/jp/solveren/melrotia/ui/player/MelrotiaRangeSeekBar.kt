/*
 * Range seek bar that remembers the resource ids last passed to its thumb and progress setters and
 * offers a listener typed to this class. The listener setter wraps the caller's listener in the
 * library's listener, and the library's onProgressChanged arrives as onRangeChanged. thumbResId
 * and progressResId stay null until the matching Int setter runs.
 */
package jp.solveren.melrotia.ui.player

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import it.sephiroth.android.library.rangeseekbar.RangeSeekBar

class MelrotiaRangeSeekBar(context: Context, attrs: AttributeSet?) : RangeSeekBar(context, attrs) {
    /**
     * Only setThumbDrawable(Int) writes this field, so a Drawable set through the base class
     * leaves it unchanged.
     */
    var thumbResId: Int? = null
        private set
    var progressResId: Int? = null
        private set

    interface OnRangeSeekBarChangeListener {
        fun onRangeChanged(bar: MelrotiaRangeSeekBar, min: Int, max: Int, fromUser: Boolean)
        fun onStartTrackingTouch(bar: MelrotiaRangeSeekBar)
        fun onStopTrackingTouch(bar: MelrotiaRangeSeekBar)
    }

    fun setOnRangeSeekBarChangeListener(l: OnRangeSeekBarChangeListener) {
        // Maps the base callbacks onto the interface. Events from a bar that is not a
        // MelrotiaRangeSeekBar are dropped.
        super.setOnRangeSeekBarChangeListener(object : RangeSeekBar.OnRangeSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: RangeSeekBar) {
                if (seekBar is MelrotiaRangeSeekBar)
                    l.onStopTrackingTouch(seekBar)
            }

            override fun onProgressChanged(seekBar: RangeSeekBar, min: Int, max: Int, fromUser: Boolean) {
                if (seekBar is MelrotiaRangeSeekBar)
                    l.onRangeChanged(seekBar, min, max, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: RangeSeekBar) {
                if (seekBar is MelrotiaRangeSeekBar)
                    l.onStartTrackingTouch(seekBar)
            }

        })
    }


    fun setProgressDrawable(resId: Int) {
        progressResId = resId
        // Loaded with a null theme; the id is kept so callers can read back which drawable is set.
        progressDrawable = ResourcesCompat.getDrawable(resources, resId, null)
    }

    fun setThumbDrawable(resId: Int) {
        thumbResId = resId
        // Only the End thumb gets the drawable; the start thumb keeps whatever it had before.
        setThumbDrawable(ResourcesCompat.getDrawable(resources, resId, null), RangeSeekBar.WhichThumb.End)
    }

}
