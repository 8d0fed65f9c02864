/*
 * Sets up the description view once a layout pass has run: it sets the label text and sends link
 * taps through a URL interceptor to a LinkClickHandler for this dialog.
 */
package jp.solveren.melrotia.ui.player

import android.view.ViewTreeObserver
import app.binding.BottomSheetMediaDetailBinding
import jp.solveren.melrotia.R
import app.adapter.MelrotiaUrlInterceptor
import app.adapter.InterceptingLinkMovementMethod

class DescriptionLayoutListener(
    private val dialog: MediaDetailBottomSheet,
    private val binding: BottomSheetMediaDetailBinding
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // With no context, this returns before removing the listener, so the listener stays
        // registered and tries again on the next layout pass.
        val context = dialog.context ?: return

        // Removing the listener before the setup makes the setup run only once per registration.
        binding.description.viewTreeObserver.removeOnGlobalLayoutListener(this)
        binding.description.labelText = context.getString(R.string.detail_description_label)
        binding.description.movementMethod = InterceptingLinkMovementMethod(MelrotiaUrlInterceptor(LinkClickHandler(dialog)))
    }

}
