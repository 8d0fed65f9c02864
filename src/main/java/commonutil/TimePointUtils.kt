/*
 * Converts between date text and Timestamp values in the system default time zone, measures the
 * difference between two timestamps, and formats timestamps back to text. Most parsing uses the
 * pattern yyyy-MM-dd'T'HH:mm:ssZ, so parseRfc3339 first rewrites RFC 3339 text into that shape
 * with the help of findTimeZoneSignIndex. Parse failures surface as a DateParseException that
 * wraps the ParseException.
 */
package commonutil

import errors.DateParseException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import timestamp.Timestamp

/**
 * 時刻ユーティリティ。
 */
object TimePointUtils {

	/** 現在日時を取得する */
	@JvmStatic
	fun now() = Timestamp.fromMillis(Calendar.getInstance().timeInMillis)

	/**
	 * 日付テキスト（形式固定）から日付オブジェクトに変換する。
	 * 変換時のタイムゾーンはシステムのデフォルトを使う。
	 * 例: 2008-10-12T19:16:25+0900
	*/
	@JvmStatic
	fun parseDateTime(dateTimeText: String): Timestamp {
		try {
			return Timestamp.parse(dateTimeText, "yyyy-MM-dd'T'HH:mm:ssZ", TimeZone.getDefault())
		} catch (e: ParseException) {
			throw DateParseException(e)
		}

	}

	/**
	 * RFC 3339形式の日付テキストから日付オブジェクトに変換する。<br />
	 * タイムゾーンの区切りコロンとミリ秒を取り除いてからパースする。
	 */
	@JvmStatic
	fun parseRfc3339(dateTimeTextRfc3339: String): Timestamp {
		var dateText = dateTimeTextRfc3339
		// まずは日付テキストをパース可能な形式に直す
		val timeZoneHeadSignMatcher = java.util.regex.Pattern.compile(".*(\\.[0-9]+)?[+-][0-9][0-9]:?[0-9][0-9]$").matcher(
			dateText
		)
		// Only text that ends in a sign, two digits, an optional colon and two digits is
		// rewritten; other text, such as text ending in Z, is parsed as given.
		if (timeZoneHeadSignMatcher.find()) {
			// タイムゾーン区切りコロンを削除
			val colonIndexAfterTimeZone = dateText.lastIndexOf(":")
			// The last colon is removed only when it sits after the offset sign, e.g.
			// 2008-10-12T19:16:25.123+09:00 becomes 2008-10-12T19:16:25.123+0900. An offset
			// written without a colon leaves the time's colons alone.
			if (colonIndexAfterTimeZone >= findTimeZoneSignIndex(dateText)) {

				dateText = StringBuilder(dateText).replace(colonIndexAfterTimeZone, colonIndexAfterTimeZone + 1, "").toString()
			}

			// ミリ秒削除
			val ignoreBeginIndex = dateText.lastIndexOf(".")
			// Deletes everything from the last dot up to the sign, so the example above becomes
			// 2008-10-12T19:16:25+0900.
			if (ignoreBeginIndex >= 0) {
				dateText = StringBuilder(dateText).replace(ignoreBeginIndex, findTimeZoneSignIndex(dateText), "").toString()
			}
		}
		try {
			return Timestamp.parse(dateText, "yyyy-MM-dd'T'HH:mm:ssZ", TimeZone.getDefault())
		} catch (e: ParseException) {
			throw DateParseException(e)
		}
	}

	/**
	 * 日付オブジェクトから形式固定の日付テキストに変換する。
	 * 例: 2008-10-12T19:16:25+0900
	 */
	@JvmStatic
	fun formatDateTime(timePoint: Timestamp): String {
		return timePoint.format("yyyy-MM-dd'T'HH:mm:ssZ", TimeZone.getDefault())
	}

	/** 日付文字列の中の「タイムゾーンを表す文字」で「始まっている」と思われるindexを返す。 */
	fun findTimeZoneSignIndex(dateText: String): Int {
		// Takes the later of the last plus and the last minus; the date's hyphens come before a
		// plus offset, so they only win when no sign follows them.
		return dateText.lastIndexOf("+").coerceAtLeast(dateText.lastIndexOf("-"))
	}

	/** 日付2つの間の差を算出する(単位: ミリ秒) */
	fun millisBetween(startTime: Timestamp, endTime: Timestamp): Long {
		return endTime.millis - startTime.millis
	}

	/** 日付2つの間の差を算出する(単位: 分。ミリ秒は切り捨て) */
	fun minutesBetween(startTime: Timestamp, endTime: Timestamp): Int {
		// Integer division truncates toward zero, e.g. 119999 ms gives 1 and -90000 ms gives -1.
		return (millisBetween(startTime, endTime) / 60000).toInt()
	}

	/** 日付オブジェクトからタイムゾーン付きの日付テキストに変換する */
	fun formatWithZone(timePoint: Timestamp): String {
		return timePoint.format("yyyy-MM-dd'T'HH:mm:ssZZZZZ", TimeZone.getDefault())
	}


	// ユーティリティ処理 ---------------------------------------------------------------------------------------------

	/** 指定された形式に従って、日付を変換する */
	fun parseWithFormat(dateTimeText: String, dateFormat: String, locale: Locale): Timestamp {
		try {
			val sdf = SimpleDateFormat(dateFormat, locale)
			sdf.timeZone = TimeZone.getDefault()
			// The parsed Date reaches the Timestamp through its epoch milliseconds.
			return Timestamp.fromMillis(sdf.parse(dateTimeText)!!.time)
		} catch (e: ParseException) {
			throw DateParseException(e)
		}
	}
}
