/*
 * Plays a splash sequence in the caller's scope on the main dispatcher: the view is made visible
 * and faded in, held, then faded out, and after that the callback runs. The delays add up to 500 +
 * 1500 + 500 = 2500 ms. If the scope is cancelled during a delay, onAnimationEnd never runs.
 */
package app.startup

import android.view.View
import android.view.animation.AnimationUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import jp.solveren.melrotia.R

class SplashDelegate {
    fun startSplashAnimation(
        animationView: View,
        coroutineScope: CoroutineScope,
        onAnimationEnd: () -> Unit
    ) {
        coroutineScope.launch(Dispatchers.Main) {
            val fadeIn = AnimationUtils.loadAnimation(
                animationView.context,
                R.anim.startup_splash_fade_in,
            )
            val fadeOut = AnimationUtils.loadAnimation(
                animationView.context,
                R.anim.startup_splash_fade_out,
            )
            animationView.visibility = View.VISIBLE
            animationView.startAnimation(fadeIn)
            // The delays are fixed and separate from the durations set in the animation resources.
            delay(500L)

            delay(1_500L)

            animationView.startAnimation(fadeOut)
            delay(500L)

            onAnimationEnd()
        }
    }
}
