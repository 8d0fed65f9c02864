package jp.solveren.melrotia.ui.player

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import il.f_2

/**
 * thumbResId and progressResId hold the last resource IDs passed to the setters below. Both are
 * null until the matching setter is called.
 */
class MelrotiaRangeSeekBar(context: Context, attrs: AttributeSet?) : f_2(context, attrs) {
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
        // Maps the base callbacks onto the interface: a is stop tracking, b is range change, c is
        // start tracking. Events from a bar that is not a MelrotiaRangeSeekBar are dropped.
        super.setOnRangeSeekBarChangeListener(object : f_2.a_2 {
            override fun a(seekBar: f_2) {
                if (seekBar is MelrotiaRangeSeekBar)
                    l.onStopTrackingTouch(seekBar)
            }

            override fun b(seekBar: f_2, min: Int, max: Int, fromUser: Boolean) {
                if (seekBar is MelrotiaRangeSeekBar)
                    l.onRangeChanged(seekBar, min, max, fromUser)
            }

            override fun c(seekBar: f_2) {
                if (seekBar is MelrotiaRangeSeekBar)
                    l.onStartTrackingTouch(seekBar)
            }

        })
    }


    fun setProgressDrawable(resId: Int) {
        progressResId = resId
        // The drawable is resolved with a null theme, so theme attributes are not applied.
        progressDrawable = ResourcesCompat.getDrawable(resources, resId, null)
    }

    fun setThumbDrawable(resId: Int) {
        thumbResId = resId
        Q(ResourcesCompat.getDrawable(resources, resId, null), f_2.b_2.End)
    }

}
