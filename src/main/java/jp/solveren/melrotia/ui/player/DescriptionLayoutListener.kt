package jp.solveren.melrotia.ui.player

import android.view.ViewTreeObserver
import binding.DetailBinding
import jp.solveren.melrotia.R
import text.LinkCallbackWrapper
import text.LinkMovement

class DescriptionLayoutListener(
    private val dialog: MediaDetailBottomSheetDialog,
    private val binding: DetailBinding
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Returning before removal keeps the listener registered, so setup retries on the next
        // layout pass.
        val context = dialog.context ?: return

        // Removed first so the label and link handling are set up only once.
        binding.description.viewTreeObserver.removeOnGlobalLayoutListener(this)
        binding.description.setLabelText(context.getString(R.string.detail_description_label))
        binding.description.movementMethod = LinkMovement(LinkCallbackWrapper(LinkClickHandler(dialog)))
    }

}
