/*
 * Shows at most one delete button as a footer. Mode NONE gives no rows, while MYLIST or LOCALLIST
 * gives one DeleteButtonViewHolder labelled for that list kind, and its clicks go to listener.
 */
package playlist

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class PlaylistDeleteAdapter(): RecyclerView.Adapter<DeleteButtonViewHolder>() {
    private var mode: Mode = Mode.NONE

    fun setMode(mode: Mode){
        this.mode = mode
        // The item count depends on mode, so the whole adapter is refreshed; a change from NONE to
        // MYLIST makes the button appear.
        this.notifyDataSetChanged()
    }

    interface Listener {
        fun onDeleteClicked()
    }

    var listener: Listener? = null

    override fun onBindViewHolder(holder: DeleteButtonViewHolder, position: Int) {
        holder.setClickListener(object : DeleteButtonViewHolder.ClickListener {
            override fun onClicked() {
                listener?.onDeleteClicked()
            }
        })
        when (mode){
            Mode.MYLIST -> {
                holder.setMode(DeleteButtonViewHolder.Mode.MYLIST)
            }
            Mode.LOCALLIST -> {
                holder.setMode(DeleteButtonViewHolder.Mode.LOCALLIST)
            }
            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeleteButtonViewHolder {
        return DeleteButtonViewHolder.create(parent)
    }

    enum class Mode {
        NONE, MYLIST, LOCALLIST
    }

    override fun getItemCount(): Int {
        return when (mode) {
            Mode.NONE -> 0
            Mode.MYLIST, Mode.LOCALLIST -> 1
        }
    }
}
