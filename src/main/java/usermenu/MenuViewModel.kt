/*
 * Holds the dialog's request code and data across configuration changes.
 */
package usermenu

import androidx.lifecycle.ViewModel

class MenuViewModel : ViewModel() {
    var requestCode: String? = null
    var request: UserListItemMenuDialog.Request? = null
}
