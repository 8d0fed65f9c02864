/*
 * Builds an id from RandomStrings.generate(10), an underscore, and the current epoch milliseconds.
 */
package request.id

import random.RandomStrings

object RequestIdGenerator {
    fun createRequestId(): String = "${RandomStrings.generate(10)}_${System.currentTimeMillis()}"
}
