/*
 * Shows a tile with an optional caption and thumbnail taken from event-mode parameters and routes
 * clicks on it to a caller callback. The constructor installs a default click handler that opens a
 * Twitter search for a fixed hashtag query. bind then installs a handler that passes the bound
 * parameters on.
 */
package home2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomeTwitterTransitionItemBinding
import app.home.content.EventModeContentParams
import app.imageloader.ImageLoader
import app.share.TwitterLauncher
import app.ui.util.setSafeClickListener

class HomeTwitterTransitionViewHolder(
    private val binding: HomeTwitterTransitionItemBinding,
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.content.setSafeClickListener {
            TwitterLauncher.searchTwitter(binding.root.context, "#ボカコレ #playlist")
        }
    }

    fun bind(
        params: EventModeContentParams?,
        onTransitionItemClickListener: (eventModeParams: EventModeContentParams?) -> Unit,
    ) {
        binding.content.setSafeClickListener {
            onTransitionItemClickListener(params)
        }
        // A null params, text or image URL leaves that view untouched, so a recycled holder keeps
        // its earlier content there.
        params?.let {
            it.moreText?.let { text ->
                binding.mylistText.text = text
            }
            it.moreImageUrl?.let { url ->
                ImageLoader.loadUrlWithPlaceholder(
                    binding.root.context,
                    url,
                    binding.thumbnail
                )
            }
        }
    }

    companion object {
        fun create(parent: ViewGroup): HomeTwitterTransitionViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return HomeTwitterTransitionViewHolder(
                HomeTwitterTransitionItemBinding.inflate(inflater, parent, false)
            )
        }
    }
}
