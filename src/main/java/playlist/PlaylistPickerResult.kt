/*
 * Connects a PlaylistPickerDialogFragment to callbacks in the calling fragment through the
 * Fragment Result API, with requestCode as the result key on both sides. The dialog is shown with
 * that key. The listener reads a PlaylistPickerOutcome from the result bundle and calls the
 * callback for Added, Copied or Moved.
 */
package playlist

import android.os.Build
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResultListener
import playlist.PlaylistPickerDialogFragment.PlaylistPickerOutcome
import playlist.PlaylistPickerDialogFragment.PlaylistTarget

/**
 * 基本的に、requestCodeを用意して new した後に registerResultListener でリスナ登録をし、showPicker でダイアログを表示。
 * ダイアログ表示後に結果があれば登録しておいたリスナが呼ばれる
 **/
class PlaylistPickerResult(val requestCode: String) {

    fun registerResultListener(
        fragment: Fragment,
        onAdded: (() -> Unit)? = null,
        onCopied: ((count: Int) -> Unit)? = null,
        onMoved: ((count: Int) -> Unit)? = null
    ) {
        fragment.setFragmentResultListener(requestCode) { _, result ->
            val resultData: PlaylistPickerOutcome? = if(Build.VERSION.SDK_INT >= 33){
                result.getSerializable("result_data", PlaylistPickerOutcome::class.java)
            }else{
                result.getSerializable("result_data") as? PlaylistPickerOutcome
            }
            resultData?.let {
                when (it) {
                    is PlaylistPickerOutcome.Added -> {
                        onAdded?.invoke()
                    }
                    is PlaylistPickerOutcome.Copied -> {
                        onCopied?.invoke(it.count)
                    }
                    is PlaylistPickerOutcome.Moved -> {
                        onMoved?.invoke(it.count)
                    }
                }
            }
        }
    }

    fun showPicker(manager: FragmentManager?, requestData: PlaylistTarget) {
        manager?.apply {
            PlaylistPickerDialogFragment.newInstance(requestCode, requestData).show(this, "")
        }
    }

}
