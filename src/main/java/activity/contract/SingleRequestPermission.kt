/*
 * Requests one permission by wrapping it in a one-element array for the shared request Intent. It
 * returns true without launching when the permission is already granted, and otherwise reads the
 * grant codes from the result.
 */
package activity.contract

import androidx.core.content.ContextCompat
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

class SingleRequestPermission : ActivityResultContract<String, Boolean>() {

    // RequestMultiplePermissions に input array string を付け替えただけ版
    override fun createIntent(context: Context, input: String): Intent {
        return RequestMultiplePermissions.buildRequestIntent(arrayOf(input))
    }

    override fun getSynchronousResult(
        context: Context,
        input: String
    ): SynchronousResult<Boolean>? {
        // 権限が付与済みなら起動せずに true を返す
        return if (ContextCompat.checkSelfPermission(context, input) == PackageManager.PERMISSION_GRANTED) {
            SynchronousResult(true)
        } else null
    }

    override fun parseResult(
        resultCode: Int,
        intent: Intent?
    ): Boolean {
        // A cancelled result or a missing Intent counts as not granted.
        if (intent == null || resultCode != Activity.RESULT_OK) {
            return false
        }
        val grantResults = intent.getIntArrayExtra(
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"
        )
        // The result is true when any returned code is PERMISSION_GRANTED, which for a one-element
        // request means that single permission; a missing code array gives false.
        return grantResults != null && grantResults.any { it == PackageManager.PERMISSION_GRANTED }
    }
}
