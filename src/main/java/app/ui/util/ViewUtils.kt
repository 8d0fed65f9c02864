/*
 * Click guards that make a view non-clickable for 400 ms through postDelayed, so rapid repeat taps
 * are ignored.
 */
package app.ui.util

import android.view.View
import android.widget.CompoundButton

fun View.notPressTwice() {
    isClickable = false
    postDelayed({
        isClickable =true
    }, 400)
}

/**
 * This also fires on programmatic checked changes, which then block taps for 400 ms as well.
 */
fun CompoundButton.setSafeCheckedChangeListener(listener: (button: CompoundButton, checked: Boolean) -> Unit) {
    setOnCheckedChangeListener { button, isChecked ->
        button.isClickable = false
        postDelayed({
            button.isClickable =true
        }, 400)
        listener(button, isChecked)
    }
}

fun View.setSafeClickListener(listener: (view: View) -> Unit) {
    setOnClickListener { view ->
        view.isClickable = false
        postDelayed({
            view.isClickable =true
        }, 400)
        listener(view)
    }
}
