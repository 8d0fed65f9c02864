/*
 * Keeps the dialog's request code and data; both stay null until the dialog sets them.
 */
package eu

import androidx.lifecycle.ViewModel

class MylistItemMenuViewModel : ViewModel() {
    var requestCode: String? = null
    var requestData: MylistItemMenuDialog.Request? = null
}
