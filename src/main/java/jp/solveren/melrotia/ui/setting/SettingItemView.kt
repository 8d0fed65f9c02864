/*
 * A settings row showing a title and an optional sub text, read from XML attributes at
 * construction or set later through setLabels; SettingSwitchableItemView uses it as its inner row
 * and passes its own attributes in.
 */
package jp.solveren.melrotia.ui.setting

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.binding.SettingItemBinding
import jp.solveren.melrotia.R

class SettingItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = SettingItemBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    init {
        context
            .theme
            .obtainStyledAttributes(attrs, R.styleable.__SettingItemView, 0, 0)
            .apply {
                try {
                    setLabels(
                        title = getString(R.styleable.__SettingItemView_title),
                        subText = getString(R.styleable.__SettingItemView_subText)
                    )
                } finally {
                    recycle()
                }
            }
    }

    fun setLabels(title: String?, subText: String?) {
        binding.settingItemText.text = title.orEmpty()
        binding.settingItemSubText.text = subText.orEmpty()
        // Visibility follows the text just set, so null or empty sub text hides the line:
        // setLabels("A", null) shows only the title.
        binding.settingItemSubText.isVisible = binding.settingItemSubText.text.isNotEmpty()
    }
}
