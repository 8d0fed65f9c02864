/*
 * Parses ISO 8601 text into an OffsetDateTime, and converts an OffsetDateTime to epoch
 * milliseconds from its epoch seconds plus its nanosecond field.
 */
package commonutil

import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter

object DateTimeHelper {
	/** ISO 8601形式の日付文字列から OffsetDateTime に変換する */
	fun parseIso8601(dateTimeTextIso8601: String): OffsetDateTime {
		val formatter = DateTimeFormatter.ISO_DATE_TIME
		val offsetTime = OffsetDateTime.parse(dateTimeTextIso8601, formatter)
		return offsetTime
	}

	/** OffsetDateTime からミリ秒形式のエポックタイムに変換する */
	fun toEpochMillis(offsetDateTime: OffsetDateTime) : Long {
		val seconds = offsetDateTime.toEpochSecond()
		val nanoSeconds = offsetDateTime.nano
		val milliSecondBySec = seconds * 1000
		// Integer division drops the sub-millisecond part, e.g. 123456789 ns gives 123 ms.
		val milliSecondByNano = nanoSeconds / 1000000
		return milliSecondBySec + milliSecondByNano
	}
}
