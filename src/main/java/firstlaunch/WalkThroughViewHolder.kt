package firstlaunch

import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.FirstLaunchWalkThroughPageBinding
import app.imageloader.ImageLoader
import app.ui.util.setSafeClickListener

/**
 * Holders are recycled across pages, so each bind method sets every field, including skip-button
 * state.
 */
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
        bindButtons()
        binding.title.text = title
        binding.description.text = description
        binding.firstLaunchWalkThroughPageNextButton.text = nextButton
        // INVISIBLE keeps the skip button's space, so layout matches the last page. Making it
        // unclickable as well stops taps while hidden.
        binding.firstLaunchWalkThroughPageSkipButton.isClickable = false
        binding.firstLaunchWalkThroughPageSkipButton.visibility = View.INVISIBLE

        ImageLoader.instance.loadResource(itemView.context, imageResId, binding.firstLaunchWalkThroughPageImage)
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
        binding.firstLaunchWalkThroughPageNextButton.text = nextButton
        // Restores clickability and visibility explicitly, since this holder may have been bound
        // to a page that hid the button.
        binding.firstLaunchWalkThroughPageSkipButton.isClickable = true
        binding.firstLaunchWalkThroughPageSkipButton.visibility = View.VISIBLE

        ImageLoader.instance.loadUrl(itemView.context, imageUrl, binding.firstLaunchWalkThroughPageImage)
    }

    /**
     * Listeners are re-attached on every bind and read `listener` at click time. A null listener
     * makes clicks do nothing.
     */
    private fun bindButtons() {
        binding.firstLaunchWalkThroughPageNextButton.setSafeClickListener {
            listener?.onNext()
        }
        binding.firstLaunchWalkThroughPageSkipButton.setSafeClickListener {
            listener?.onSkip()
        }
    }
}
