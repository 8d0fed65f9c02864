/*
 * Keeps header fields as an ordered list of name/value pairs built from OkHttp headers. Lookups
 * ignore case, and repeated names keep their order.
 */
package api

class Headers(val headers: List<Field>) {
    companion object {
        /**
         * Each name/value pair of the OkHttp headers becomes one Field, in the same order.
         */
        fun of(headers: okhttp3.Headers): Headers = Headers(
                headers.fold(mutableListOf<Field>()) { acc, pair ->
                    acc.add(element = Field(pair.first,
                            value = pair.second))
                    acc
                }
        )
    }


    /**
     * Returns the earliest field whose name matches.
     */
    fun firstValue(key: String): String? = headers.firstOrNull { (_key, _) ->
        _key.equals(other = key, ignoreCase = true)
    }?.value

    fun allValues(key: String): List<String> = headers.filter { (_key, _) ->
        _key.equals(other = key, ignoreCase = true)
    }.map { (_, value) -> value }


    data class Field(val name: String, val value: String)
}
