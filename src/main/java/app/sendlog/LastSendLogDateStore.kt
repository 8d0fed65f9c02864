/*
 * Stores the time the user action log was last sent as epoch seconds in a plain preference group,
 * and reads it back as a UTC ZonedDateTime.
 */
package app.sendlog

import android.content.Context
import app.preferences2.EncryptedPreferenceHelper
import app.preferences2.PreferenceGroup
import org.threeten.bp.Instant
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

/**
 * 最後にユーザーの動作ログを送信した日時を取得、保存するクラス
 */
class LastSendLogDateStore(
    context: Context
) {
    private val preference = EncryptedPreferenceHelper.getPlainPreferences(context, PreferenceGroup.LAST_SEND_LOG_DATE)

    /**
     * 最後にユーザーの動作ログを送信した日時を取得する
     *
     * @return 保存されていない場合はエポック秒 0 の日時を返す。
     */
    fun getLastSendLogDate(): ZonedDateTime = ZonedDateTime.ofInstant(
        Instant.ofEpochSecond(preference.getLong(KEY_DATE_OF_LIBRARY_CONTENTS, 0L)),
        ZoneOffset.UTC
    )

    fun setLastSendLogDate(lastSendLogDate: ZonedDateTime) {
        // toEpochSecond drops fractions of a second and the zone, so a time set at +09:00 comes
        // back as the same instant expressed in UTC.
        preference.edit()
            .putLong(KEY_DATE_OF_LIBRARY_CONTENTS, lastSendLogDate.toEpochSecond())
            .apply()
    }

    companion object {
        private const val KEY_DATE_OF_LIBRARY_CONTENTS = "date_of_library_contents"
    }
}
