/*
 * Hosts a toolbar with a separately managed title text. The layout is inflated into this
 * ConstraintLayout on construction. Callers reach the toolbar through the toolbar property and set
 * the title text with setTitle.
 */
package jp.solveren.melrotia.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.CenterTitleToolbarContainerViewBinding

class CenterTitleToolbarContainerView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    private val binding: CenterTitleToolbarContainerViewBinding =
        CenterTitleToolbarContainerViewBinding.inflate(
            LayoutInflater.from(this.context),
            this,
            true
        )

    val toolbar: Toolbar
        get() = binding.containerToolbar

    fun setTitle(title: String) {
        binding.containerTitle.text = title
    }
}
