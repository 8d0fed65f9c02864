package time

import java.util.concurrent.TimeUnit

/**
 * A length of time counted in whole days.
 */
class Days private constructor(val count: Int) {

    val millis: Long
        get() = TimeUnit.DAYS.toMillis(count.toLong())

    companion object {
        fun of(count: Int): Days = Days(count)
    }
}
