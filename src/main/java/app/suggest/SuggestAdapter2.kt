/*
 * Supplies the drop-down rows for a search field's suggestions. The Filter calls the suggest API
 * with the typed text on the filter's worker thread, and publishResults then swaps in the new list
 * on the UI thread and notifies the widget. Rows reuse their view binding through the view tag,
 * and tapping a row's button passes that suggestion to the listener.
 */
package app.suggest

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import api.ClientContext
import app.binding.SearchSuggestDropdownItemBinding
import apiclient.SuggestApi
import commonutil.Logger

class SuggestAdapter2(
    private val clientContext: ClientContext,
    private val suggestsListener: SuggestListener
) : BaseAdapter(), Filterable {
     /**
      * Replaced as a whole by setSuggests and never changed in place; it stays empty until the
      * first non-empty result arrives.
      */
     private var suggests: List<String> = mutableListOf()
     private var filter: SuggestFilter? = null

    interface SuggestListener {
        fun onSuggestSelected(suggest: String)
    }

    override fun getCount() = suggests.size

    override fun getItem(position: Int) = suggests[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var binding: SearchSuggestDropdownItemBinding?
        val view: View
        if (convertView != null) {
            // Every inflated row stores its binding in its tag below, so a recycled view already
            // carries one.
            binding = convertView.tag as SearchSuggestDropdownItemBinding
            view = convertView
        } else {
            binding = SearchSuggestDropdownItemBinding.inflate(LayoutInflater.from(parent.context))
            view = binding.root
            view.tag = binding
        }
        val listItem = getItem(position)

        binding.suggestText.text = listItem
        // Set on every bind because a recycled row still holds the click listener for its previous
        // item.
        binding.importButtonContainer.setOnClickListener {
            onSuggestClicked(listItem)
        }
        return view
    }

    override fun getFilter(): Filter {
        return filter ?: SuggestFilter().also { filter = it }
    }

    companion object {
        private val TAG = SuggestAdapter2::class.java.simpleName
    }

    // UI スレッドで呼び出す
    private fun onSuggestClicked(suggest: String) {
        // 選択した候補の末尾にスペースを付けて通知する
        suggestsListener.onSuggestSelected("$suggest ")
    }

    private inner class SuggestFilter : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()

            // A null constraint becomes an empty prefix, which still triggers an API call.
            val prefix = constraint?.toString() ?: ""

            Logger.logDebug(TAG, "call suggest api: `$prefix`")
            val t = SuggestApi(clientContext).fetchSuggests(prefix)
            results.values = t
            results.count = t.size

            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // A null result or a zero count keeps the old list; for example, three returned
            // strings replace the list, and getCount becomes 3.
            if (results?.count ?: 0 > 0) {
                // Elements that are not Strings are dropped without notice.
                val filtered = results?.values as List<*>
                val t = mutableListOf<String>().apply {
                    filtered.forEach {
                        if (it is String) {
                            add(it)
                        }
                    }
                }
                setSuggests(t)
                notifyDataSetChanged()
            }
            else {
                notifyDataSetInvalidated()
            }
        }
    }

    private fun setSuggests(list: List<String>) {
        suggests = list
    }
}
