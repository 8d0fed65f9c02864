/*
 * Shows one line of header text inflated from a binding; the text can be set or cleared to null so
 * the label shows nothing.
 */
package app.widget

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.SingleLineTextHeaderBinding

class LabelView(context: Context) : ConstraintLayout(context) {

    private val binding =
        SingleLineTextHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    fun clearText() {
        binding.headerText.text = null
    }

    fun setText(text: String) {
        binding.headerText.text = text
    }

}
