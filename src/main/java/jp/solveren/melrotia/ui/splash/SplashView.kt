/*
 * Inflates the splash layout into this ConstraintLayout when the view is created and adds no other
 * behavior.
 */
package jp.solveren.melrotia.ui.splash

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.SplashBinding

class SplashView : ConstraintLayout {
    private val binding: SplashBinding

    /**
     * Only this two-argument constructor exists, so the view supports XML inflation but not
     * construction with a style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val layoutInflater = LayoutInflater.from(context)
        binding = SplashBinding.inflate(layoutInflater, this, true)
    }
}
