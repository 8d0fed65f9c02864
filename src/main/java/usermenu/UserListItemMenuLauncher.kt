/*
 * Wraps showing UserListItemMenuDialog and receiving its result under one request code. The caller
 * registers two callbacks with registerResultListener and then calls showDialog. The listener
 * reads the Action from the result bundle and invokes the callback that matches its subtype.
 */
package usermenu

import android.os.Build
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResultListener

class UserListItemMenuLauncher(private val requestCode: String) {

    fun registerResultListener(
        fragment: Fragment,
        onShowUserMediaList: (Long, String) -> Unit,
        onShowCyveRioList: (Long, String) -> Unit
    ) {
        // Keyed by the same requestCode that showDialog hands to the dialog, which posts its
        // result under it.
        fragment.setFragmentResultListener(requestCode) { _, result ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.getParcelable("result_data", UserListItemMenuDialog.Action::class.java)
            } else {
                @Suppress("DEPRECATION")
                result.getParcelable<Parcelable>("result_data") as? UserListItemMenuDialog.Action
            }?.let {
                when (it) {
                    is UserListItemMenuDialog.Action.ShowUserMediaList -> {
                        onShowUserMediaList(it.userId, it.userName)
                    }
                    is UserListItemMenuDialog.Action.ShowCyveRioList -> {
                        onShowCyveRioList(it.userId, it.userName)
                    }
                }
            }
        }
    }

    fun showDialog(fragmentManager: FragmentManager?, requestData: UserListItemMenuDialog.Request) {
        // A null fragmentManager makes this a no-op.
        fragmentManager?.run {
            UserListItemMenuDialog.newInstance(requestCode, requestData).show(this, "")
        }
    }
}
