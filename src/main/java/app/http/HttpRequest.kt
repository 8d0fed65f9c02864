package app.http

import api.ClientContext
import api.RequestParams
import app.account.RequestSigner
import java.io.UnsupportedEncodingException
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Headers of one request, made with Builder: the frontend headers of the client context, an
 * optional Content-Type and an optional signature.
 */
class HttpRequest private constructor(
    override val headers: List<HeaderEntry>,
) : HeaderList {

    class Builder(private val clientContext: ClientContext) {
        private val entries = mutableListOf<HeaderEntry>()

        fun contentType(contentType: String) = apply {
            entries += HeaderEntry("Content-Type", contentType)
        }

        fun accept(accept: String) = apply {
            entries += HeaderEntry("Accept", accept)
        }

        /**
         * Signs the request with RequestSigner, like SaveWatchService.signHeader: the key, the date
         * and the signature go in X-Solveren-* headers. method, uri, params and body must be those
         * of the request that is sent.
         */
        @Throws(UnsupportedEncodingException::class)
        fun signed(
            apiKey: String,
            secret: String,
            method: String,
            uri: URI,
            params: RequestParams,
            body: String,
        ) = apply {
            val dateFormat = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            val ts = dateFormat.format(Date())
            val signature = RequestSigner.sign(secret, method, uri, params, body, ts, "X-Solveren-Date")
            entries += HeaderEntry("X-Solveren-Api-Key", apiKey)
            entries += HeaderEntry("X-Solveren-Date", ts)
            entries += HeaderEntry("X-Solveren-Signature", signature)
        }

        fun build(): HttpRequest =
            HttpRequest(
                listOf(
                    HeaderEntry("X-Frontend-Id", clientContext.frontendId.toString()),
                    HeaderEntry("X-Frontend-Version", clientContext.frontendVersion),
                ) + entries,
            )
    }
}
