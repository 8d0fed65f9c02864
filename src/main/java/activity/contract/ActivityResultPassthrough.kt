/*
 * Launches the caller's Intent unchanged and wraps the returned result code and Intent, which may
 * be null, in an ActivityResult; there is no synchronous result, so every call launches.
 */
package activity.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

/**
 * 入力の [Intent] をそのまま起動し、結果を [ActivityResult] として返す ActivityResultContract。
 */
class ActivityResultPassthrough :
    ActivityResultContract<Intent, ActivityResult>() {

    override fun createIntent(context: Context, input: Intent): Intent {
        return input
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }

    companion object
}
