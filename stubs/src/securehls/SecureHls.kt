// Stand-in for the secure-HLS key activation SDK (securehls.*), which no registry serves. The key
// server is not reachable here, so activation always refuses; encrypted streams then fail to play.
package securehls

import api.ClientContext

/** Key of an encrypted HLS stream. */
class SecureHlsKey(val value: String, val uri: String)

/** What activation needs: the key and the watch it belongs to. */
class SecureHlsParams private constructor(val key: SecureHlsKey, val dmcWatchId: String) {
    companion object {
        /** Null when the key or the watch id is empty. */
        fun create(key: SecureHlsKey, dmcWatchId: String): SecureHlsParams? =
            if (key.value.isEmpty() || key.uri.isEmpty() || dmcWatchId.isEmpty()) null else SecureHlsParams(key, dmcWatchId)
    }
}

interface SecureHlsActivationKeyService {
    fun activate(params: SecureHlsParams)
}

class SecureHlsActivationKeyServiceImpl(private val clientContext: ClientContext) : SecureHlsActivationKeyService {
    override fun activate(params: SecureHlsParams) {
        throw IllegalStateException("secure HLS key activation refused for ${params.dmcWatchId}")
    }
}
