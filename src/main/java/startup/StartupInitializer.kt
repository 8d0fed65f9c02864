package startup

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import jp.solveren.melrotia.infrastructure.log.ria.setting.AppSettingTrackWorker

/**
 * メイン画面の起動時に一度だけ行う処理。
 */
class StartupInitializer private constructor() {
    private var initialized = false

    /**
     * プロセスで最初の呼び出しだけが、設定のスナップショット送信を予約する。
     */
    @Synchronized
    fun initialize(context: Context) {
        if (initialized) return
        initialized = true
        WorkManager.getInstance(context).enqueueUniqueWork(
            WORK_NAME,
            ExistingWorkPolicy.KEEP,
            OneTimeWorkRequestBuilder<AppSettingTrackWorker>().build(),
        )
    }

    companion object {
        private const val WORK_NAME = "app_setting_track"
        private val instance = StartupInitializer()

        fun getInstance(): StartupInitializer = instance
    }
}
