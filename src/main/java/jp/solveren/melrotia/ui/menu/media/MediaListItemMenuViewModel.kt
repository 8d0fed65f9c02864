package jp.solveren.melrotia.ui.menu.media

import androidx.lifecycle.ViewModel
import jp.solveren.melrotia.ui.menu.media.MediaListItemMenuBottomSheetDialog.MenuTarget

/**
 * Keeps the menu's request key and target across configuration changes, after the dialog has
 * cleared its arguments.
 */
class MediaListItemMenuViewModel : ViewModel() {

    private var requestCode: String? = null
    private var target: MenuTarget? = null

    fun setRequestCode(requestCode: String) {
        this.requestCode = requestCode
    }

    fun getRequestCode(): String? = requestCode

    fun setTarget(target: MenuTarget) {
        this.target = target
    }

    fun getTarget(): MenuTarget? = target
}
