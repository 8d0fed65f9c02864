/*
 * Requests several runtime permissions at once. createIntent builds the request Intent with the
 * names under the PERMISSIONS extra, and getSynchronousResult skips the launch when nothing needs
 * asking. parseResult pairs the returned names with their grant codes. buildRequestIntent is also
 * used by SingleRequestPermission, so both contracts send the same action and extra.
 */
package activity.contract

import androidx.core.content.ContextCompat
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

/**
 * 複数の権限をリクエストする [ActivityResultContract]。
 * 結果は権限ごとの付与結果を持つ Map になる。
 *
 * @see ActivityResultContract
 */
class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, Boolean>>() {


    override fun createIntent(context: Context, input: Array<String>): Intent {
        return buildRequestIntent(input)
    }

    override fun getSynchronousResult(
        context: Context,
        input: Array<String>
    ): SynchronousResult<Map<String, Boolean>>? {
        // An empty request finishes at once with an empty map, and no activity is started.
        if (input.isEmpty()) {
            return SynchronousResult(emptyMap())
        }

        // 引数にチェックする全ての権限が付与済みの場合のみ返却
        if (input.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            // Every name maps to true here, and a name given twice collapses to one key.
            val result = input.associate { it to true }

            return SynchronousResult(result)
        }
        return null
    }

    override fun parseResult(
        resultCode: Int,
        intent: Intent?
    ): Map<String, Boolean> {
        // A cancelled result, a missing Intent or a missing extra gives an empty map rather than
        // entries set to false.
        if (resultCode != Activity.RESULT_OK) {
            return emptyMap()
        }

        if (intent == null) {
            return emptyMap()
        }

        val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
        return if (grantResults == null || permissions == null) {
            emptyMap()
        } else {
            // zip stops at the shorter array, and code 0 (PERMISSION_GRANTED) becomes true; names
            // [CAMERA, RECORD_AUDIO] with codes [0, -1] give {CAMERA=true, RECORD_AUDIO=false}.
            val result = permissions.zip(grantResults.map { it == 0 }).toMap()
            result
        }
    }

    companion object {
        fun buildRequestIntent(input: Array<String>): Intent {
            return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
        }

    }
}
