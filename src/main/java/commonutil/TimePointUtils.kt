package commonutil

import errors.DateParseException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * 時刻ユーティリティ。
 */
object TimePointUtils {

	/** 現在日時を取得する */
	@JvmStatic
	fun now() = kv.b_2.D(Calendar.getInstance())

	/**
	 * 日付テキスト（形式固定）から日付オブジェクトに変換する。
	 * 変換時のタイムゾーンはシステムのデフォルトを使う。
	 * 例: 2008-10-12T19:16:25+0900
	*/
	@JvmStatic
	fun parseDateTime(dateTimeText: String): kv.b_2 {
		try {
			return kv.b_2.x(dateTimeText, "yyyy-MM-dd'T'HH:mm:ssZ", TimeZone.getDefault())
		} catch (e: ParseException) {
			throw DateParseException(e)
		}

	}

	/**
	 * RFC 3339形式の日付テキストから日付オブジェクトに変換する。<br />
	 * タイムゾーンの区切りコロンとミリ秒を取り除いてからパースする。
	 */
	@JvmStatic
	fun parseRfc3339(dateTimeTextRfc3339: String): kv.b_2 {
		var dateText = dateTimeTextRfc3339
		// まずは日付テキストをパース可能な形式に直す
		val timeZoneHeadSignMatcher = java.util.regex.Pattern.compile(".*(\\.[0-9]+)?[+-][0-9][0-9]:?[0-9][0-9]$").matcher(
			dateText
		)
		// Only text ending in a sign and a four-digit offset, with or without colon, is rewritten;
		// e.g. 2008-10-12T19:16:25.123+09:00 becomes 2008-10-12T19:16:25+0900.
		if (timeZoneHeadSignMatcher.find()) {
			// タイムゾーン区切りコロンを削除
			val colonIndexAfterTimeZone = dateText.lastIndexOf(":")
			// The last colon is removed only when it follows the sign, so an offset already
			// written as +0900 leaves the time's colons alone.
			if (colonIndexAfterTimeZone >= findTimeZoneSignIndex(dateText)) {

				dateText = StringBuilder(dateText).replace(colonIndexAfterTimeZone, colonIndexAfterTimeZone + 1, "").toString()
			}

			// ミリ秒削除
			val ignoreBeginIndex = dateText.lastIndexOf(".")
			if (ignoreBeginIndex >= 0) {
				// Cuts from the dot up to the sign.
				dateText = StringBuilder(dateText).replace(ignoreBeginIndex, findTimeZoneSignIndex(dateText), "").toString()
			}
		}
		try {
			return kv.b_2.x(dateText, "yyyy-MM-dd'T'HH:mm:ssZ", TimeZone.getDefault())
		} catch (e: ParseException) {
			throw DateParseException(e)
		}
	}

	/**
	 * 日付オブジェクトから形式固定の日付テキストに変換する。
	 * 例: 2008-10-12T19:16:25+0900
	 */
	@JvmStatic
	fun formatDateTime(timePoint: kv.b_2): String {
		return timePoint.B("yyyy-MM-dd'T'HH:mm:ssZ", TimeZone.getDefault())
	}

	/** 日付文字列の中の「タイムゾーンを表す文字」で「始まっている」と思われるindexを返す。 */
	fun findTimeZoneSignIndex(dateText: String): Int {
		// Returns -1 when neither sign occurs; for 2008-10-12T19:16:25+0900 it gives 19, ahead of
		// the date's last '-' at 7.
		return dateText.lastIndexOf("+").coerceAtLeast(dateText.lastIndexOf("-"))
	}

	/** 日付2つの間の差を算出する(単位: ミリ秒) */
	fun millisBetween(startTime: kv.b_2, endTime: kv.b_2): Long {
		return endTime.n() - startTime.n()
	}

	/** 日付2つの間の差を算出する(単位: 分。ミリ秒は切り捨て) */
	fun minutesBetween(startTime: kv.b_2, endTime: kv.b_2): Int {
		// Truncates toward zero: 119,999 ms gives 1, -90,000 ms gives -1.
		return (millisBetween(startTime, endTime) / 60000).toInt()
	}

	/** 日付オブジェクトからタイムゾーン付きの日付テキストに変換する */
	fun formatWithZone(timePoint: kv.b_2): String {
		return timePoint.B("yyyy-MM-dd'T'HH:mm:ssZZZZZ", TimeZone.getDefault())
	}


	// ユーティリティ処理 ---------------------------------------------------------------------------------------------

	/** 指定された形式に従って、日付を変換する */
	fun parseWithFormat(dateTimeText: String, dateFormat: String, locale: Locale): kv.b_2 {
		try {
			// A new formatter per call, because SimpleDateFormat is not thread-safe.
			val sdf = SimpleDateFormat(dateFormat, locale)
			sdf.timeZone = TimeZone.getDefault()
			return kv.b_2.r(sdf.parse(dateTimeText))
		} catch (e: ParseException) {
			throw DateParseException(e)
		}
	}
}
