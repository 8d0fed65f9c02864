/*
 * Binds one walkthrough page layout and passes its next and skip taps to a ButtonListener. The two
 * bind methods set the same fields and differ only in image source and in whether skip is shown,
 * so a recycled holder never keeps the previous page's skip state.
 */
package firstlaunch

import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.FirstLaunchWalkThroughPageBinding
import app.imageloader.ImageLoader
import app.ui.util.setSafeClickListener

class WalkThroughViewHolder(
    private val binding: FirstLaunchWalkThroughPageBinding,
) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(parent: ViewGroup): WalkThroughViewHolder {
            val binding = FirstLaunchWalkThroughPageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return WalkThroughViewHolder(binding)
        }
    }

    interface ButtonListener {
        fun onNext()

        fun onSkip()
    }

    var listener: ButtonListener? = null

    fun bindPageWithImageResource(
        title: String,
        description: Spanned?,
        nextButton: String,
        imageResId: Int,
    ) {
        // Click handlers are reattached on each bind and read listener only when tapped.
        bindButtons()
        binding.title.text = title
        binding.description.text = description
        binding.nextButton.text = nextButton
        // INVISIBLE rather than GONE keeps the skip button's space, so these pages take the same
        // layout space as the page where skip is visible.
        binding.skipButton.isClickable = false
        binding.skipButton.visibility = View.INVISIBLE

        ImageLoader.loadResource(itemView.context, imageResId, binding.image)
    }

    fun bindPageWithImageUrl(
        title: String,
        description: Spanned?,
        nextButton: String,
        imageUrl: String,
    ) {
        bindButtons()
        binding.title.text = title
        binding.description.text = description
        binding.nextButton.text = nextButton
        binding.skipButton.isClickable = true
        binding.skipButton.visibility = View.VISIBLE

        ImageLoader.loadUrlWithPlaceholder(itemView.context, imageUrl, binding.image)
    }

    private fun bindButtons() {
        binding.nextButton.setSafeClickListener {
            listener?.onNext()
        }
        binding.skipButton.setSafeClickListener {
            listener?.onSkip()
        }
    }
}
