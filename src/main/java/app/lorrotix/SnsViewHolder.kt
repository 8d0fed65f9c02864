/*
 * Wraps one inflated home SNS container item for a RecyclerView and forwards taps on its image to
 * a caller-supplied listener. Build instances with create, then call bind, which calls
 * notPressTwice on the tapped view before invoking onClick.
 */
package app.lorrotix

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.LorroTixBinding
import app.home.content.SnsContent
import app.ui.util.notPressTwice
import jp.solveren.melrotia.R

class SnsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val binding = LorroTixBinding.bind(view)

    fun bind(content: SnsContent, listener: SnsEventListener) {
        binding.twitterImage.setOnClickListener { view ->
            view.notPressTwice()
            listener.onClick()
        }
    }

    interface SnsEventListener {
        fun onClick()
    }

    companion object {
        fun create(parent: ViewGroup): SnsViewHolder {
            // The final false leaves attaching to the parent to RecyclerView, which adds item
            // views itself.
            return SnsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_sns_container, parent, false))
        }
    }
}
