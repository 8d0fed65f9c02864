/*
 * Holds the given strings as spinner rows in the common_spinner layout.
 */
package playlist

import android.content.Context
import android.widget.ArrayAdapter
import jp.solveren.melrotia.R

class SortOrderAdapter(context: Context, data: List<String>) : ArrayAdapter<String>(context, R.layout.common_spinner, data)
