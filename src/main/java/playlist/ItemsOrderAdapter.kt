/*
 * Spinner adapter showing the given strings in the common_spinner row layout.
 */
package playlist

import android.content.Context
import android.widget.ArrayAdapter
import jp.solveren.melrotia.R

class ItemsOrderAdapter(context: Context, list: List<String>) : ArrayAdapter<String>(context, R.layout.common_spinner, list)
