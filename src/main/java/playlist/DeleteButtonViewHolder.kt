/*
 * Holds the footer button that deletes a playlist being edited. setMode picks the label for a
 * mylist or a local list and wires the click, and the click reaches the ClickListener last given
 * to setClickListener. Creator inflates the layout without attaching it, because RecyclerView
 * attaches holder views itself.
 */
package playlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PlaylistEditFooterBinding
import app.ui.util.notPressTwice
import jp.solveren.melrotia.R

class DeleteButtonViewHolder(val binding: PlaylistEditFooterBinding) : RecyclerView.ViewHolder(binding.root) {
    interface ClickListener {
        fun onClicked()
    }

    private var clickListener: ClickListener? = null

    fun setClickListener(clickListener: ClickListener) {
        this.clickListener = clickListener
    }

    enum class Mode {
        MYLIST, LOCALLIST
    }

    fun setMode(mode: Mode){
        val b = binding.deletePlaylistButton
        when (mode){
            Mode.MYLIST -> {
                b.setText(R.string.playlist_edit_delete_mylist)
            }
            Mode.LOCALLIST -> {
                b.setText(R.string.playlist_edit_delete_locallist)
            }
        }
        // The listener is looked up at click time, so setClickListener may run before or after
        // setMode; with none set, a click only runs notPressTwice.
        b.setOnClickListener {
            it.notPressTwice()
            clickListener?.onClicked()
        }
    }

    companion object Creator {
        fun create(parent: ViewGroup): DeleteButtonViewHolder {
            val binding = PlaylistEditFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return DeleteButtonViewHolder(binding)
        }
    }
}
