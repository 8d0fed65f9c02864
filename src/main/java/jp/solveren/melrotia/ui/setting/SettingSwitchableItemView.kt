/*
 * A settings row that pairs a SettingItemView with a switch, which flips when either the row or
 * the switch is tapped. Its title and sub text attributes use the same styleable as
 * SettingItemView and are handed straight to the inner row. Like PrivacyManagementSettingItemView,
 * it keeps its children from saving state and stores the switch's checked flag in its own Bundle.
 * Repeated rows that share child IDs therefore keep separate states.
 */
package jp.solveren.melrotia.ui.setting

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.SettingSwitchableItemBinding
import jp.solveren.melrotia.R
import app.ui.util.setSafeCheckedChangeListener
import app.ui.util.setSafeClickListener

class SettingSwitchableItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = SettingSwitchableItemBinding.inflate(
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
                    // setLabels overwrites any labels the inner row got from the layout, so a
                    // missing attribute here ends up as empty text, and an empty sub text is
                    // hidden.
                    binding.settingItem.setLabels(
                        title = getString(R.styleable.__SettingItemView_title),
                        subText = getString(R.styleable.__SettingItemView_subText)
                    )
                } finally {
                    recycle()
                }
            }
    }

    fun setOnToggleListener(checked: Boolean, listener: (button: CompoundButton, checked: Boolean) -> Unit) {
        // The click listener goes on the inner row, so a tap on the label area flips the switch.
        binding.settingItem.setSafeClickListener {
            binding.settingItemSwitch.isChecked = !binding.settingItemSwitch.isChecked
        }
        binding.settingItemSwitch.apply {
            // The initial value is set before the new listener is attached, so this call's
            // listener does not get it.
            isChecked = checked
            setSafeCheckedChangeListener(listener)
        }
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>?) {
        // Keeps the inner row and the switch from saving under their IDs; only the flag written in
        // onSaveInstanceState survives.
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>?) {
        dispatchThawSelfOnly(container)
    }

    override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply {
            putParcelable(SUPER_STATE_KEY, super.onSaveInstanceState())
            // The flag is stored beside the parent's state under these keys, which restore reads
            // back.
            putBoolean(IS_CHECKED_KEY, binding.settingItemSwitch.isChecked)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            // From API 33 the typed getParcelable is used; older versions use the untyped call.
            val superState: Parcelable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                state.getParcelable(SUPER_STATE_KEY, Parcelable::class.java)
            } else {
                state.getParcelable(SUPER_STATE_KEY)
            }

            super.onRestoreInstanceState(superState)
            // getBoolean yields false if the key is absent, leaving the switch unchecked.
            binding.settingItemSwitch.isChecked = state.getBoolean(IS_CHECKED_KEY)
        } else {
            // State that is not a Bundle did not come from this class and goes to the parent
            // unchanged.
            super.onRestoreInstanceState(state)
        }
    }

    companion object {
        private const val SUPER_STATE_KEY = "key_super"
        private const val IS_CHECKED_KEY = "key_is_checked"
    }
}
