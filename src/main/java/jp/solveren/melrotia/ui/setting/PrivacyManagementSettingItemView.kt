/*
 * A settings row with a label, a description whose links can be tapped, and a switch that a tap on
 * the row's tap area also toggles. The label comes from the text XML attribute at construction,
 * subText is set from code, and setOnToggleListener wires both the tap area and the switch. The
 * view saves and restores the switch's checked state itself in a Bundle and keeps its children
 * from saving their own. This way several rows with the same child IDs on one screen do not
 * overwrite each other's state.
 */
package jp.solveren.melrotia.ui.setting

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.PrivacyManagementSettingItemBinding
import jp.solveren.melrotia.R
import app.ui.util.setSafeCheckedChangeListener
import app.ui.util.setSafeClickListener

/**
 * Only the two-argument constructor exists, which is the one layout inflation calls; creating it
 * from code needs an AttributeSet argument, which may be null.
 */
class PrivacyManagementSettingItemView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    /**
     * With attachToRoot true the inflated views are added directly under this ConstraintLayout.
     */
    private val binding = PrivacyManagementSettingItemBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    init {
        setup(attrs)
    }

    private fun setup(attrs: AttributeSet?) {
        context
            .theme
            .obtainStyledAttributes(attrs, R.styleable.PrivacyManagementSettingItemView, 0, 0)
            .apply {
                try {
                    this@PrivacyManagementSettingItemView.text = getString(R.styleable.PrivacyManagementSettingItemView_text)

                } finally {
                    // Recycling in finally returns the TypedArray even if reading the attribute
                    // throws.
                    recycle()
                }
            }

        // LinkMovementMethod makes link spans in subText respond to taps; without it they are
        // drawn but do nothing.
        binding.settingDescription.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The getter goes through toString, so it returns an empty string rather than null even after
     * null was set.
     */
    var text: String?
        get() = binding.settingLabel.text.toString()
        set(text) {
            binding.settingLabel.text = text
        }

    var subText: CharSequence?
        get() = binding.settingDescription.text
        set(text) {
            binding.settingDescription.text = text
        }

    /**
     * 参考：[SettingSwitchableItemView.setOnToggleListener]
     */
    fun setOnToggleListener(checked: Boolean, listener: (button: CompoundButton, checked: Boolean) -> Unit) {
        binding.settingTapArea.setSafeClickListener {
            binding.settingSwitch.isChecked = !binding.settingSwitch.isChecked
        }
        binding.settingSwitch.apply {
            // The initial value is applied before the new listener is attached, so this call's
            // listener is not notified of it.
            isChecked = checked
            setSafeCheckedChangeListener(listener)
        }
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>?) {
        // Freezing only this view stops the switch and other children from saving state under
        // their own IDs; the switch's state is stored by onSaveInstanceState instead.
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>?) {
        dispatchThawSelfOnly(container)
    }

    override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply {
            putParcelable(SUPER_STATE_KEY, super.onSaveInstanceState())
            // The checked flag sits next to the parent's state in one Bundle, and restore reads
            // both back by these keys.
            putBoolean(IS_CHECKED_KEY, binding.settingSwitch.isChecked)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            // From API 33 the typed getParcelable is used; older versions fall back to the untyped
            // call.
            val superState: Parcelable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                state.getParcelable(SUPER_STATE_KEY, Parcelable::class.java)
            } else {
                state.getParcelable(SUPER_STATE_KEY)
            }

            super.onRestoreInstanceState(superState)
            // getBoolean yields false when the key is absent, so a Bundle without the flag
            // restores the switch unchecked.
            binding.settingSwitch.isChecked = state.getBoolean(IS_CHECKED_KEY)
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
