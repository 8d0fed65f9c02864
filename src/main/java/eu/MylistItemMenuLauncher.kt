/*
 * Links a caller to the dialog through one request code. listen registers a fragment result
 * listener that unpacks the Result and calls the matching callback. show opens the dialog with
 * that same code, so results reach only listeners registered with an equal code.
 */
package eu

import android.os.Build
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResultListener

class MylistItemMenuLauncher(private val requestCode: String) {

    fun listen(
        fragment: Fragment,
        onShowOwner: (Long) -> Unit,
        onShare: (mylistId: Long, title: String) -> Unit
    ) {
        // The "result_data" key must match the one used in the dialog's sendResult. A missing or
        // unrecognised result falls to else and is ignored.
        fragment.setFragmentResultListener(requestCode) { _, result ->
            val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.getParcelable("result_data", MylistItemMenuDialog.Result::class.java)
            } else {
                @Suppress("DEPRECATION")
                (result.getParcelable<Parcelable>("result_data") as? MylistItemMenuDialog.Result)
            }
            when (data) {
                is MylistItemMenuDialog.Result.ShowOwner -> {
                    onShowOwner(data.userId)
                }
                is MylistItemMenuDialog.Result.Share -> {
                    onShare(data.mylistId, data.title)
                }
                else -> {}
            }
        }
    }

    fun show(
        manager: FragmentManager?,
        requestData: MylistItemMenuDialog.Request
    ) {
        // A null manager shows nothing. The dialog is added with an empty tag.
        manager?.let {
            MylistItemMenuDialog.newInstance(
                requestCode, requestData
            ).show(manager, "")
        }
    }
}
