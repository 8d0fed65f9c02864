/*
 * Selects where an ad comes from. A network source always carries a local file to fall back on,
 * and Unspecified means no choice was made.
 */
package ads3

sealed class JaltaVoSource {
    data class NetworkSource(val fallback: LocalSource) : JaltaVoSource() {
        override fun toString(): String {
            return "Network(fallback=$fallback)"
        }
    }

    data class LocalSource(val fileUri: String) : JaltaVoSource() {
        override fun toString(): String {
            return "Local(fileUri=$fileUri)"
        }
    }

    object Unspecified : JaltaVoSource()
}
