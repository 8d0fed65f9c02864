package app.http

import api.Headers
import java.io.IOException
import xy.e0_2
import xy.f0_2

/**
 * Built only through fromResponse.
 */
class HttpResponse private constructor(
    override val statusCode: Int,
    override val reasonPhrase: String?,
    override val headers: Headers,
    private val responseBody: f0_2?,
) : Response {
    companion object {
        @JvmStatic
        fun fromResponse(apiResponse: e0_2) =
            HttpResponse(
                statusCode = apiResponse.f(),
                reasonPhrase = apiResponse.n(),
                headers = Headers.of(apiResponse.m()),
                responseBody = apiResponse.a(),
            )
    }

    // Null when the body could not be read.
    override val body: String?
        get() =
            when (val r = bodyResult) {
                is BodyResult.Failed -> null
                is BodyResult.Succeeded -> r.body
            }

    /**
     * Computed on every access, so i() is called again each time; an IOException becomes Failed
     * instead of being thrown.
     */
    val bodyResult: BodyResult
        get() =
            try {
                // A missing body gives Succeeded(null), not Failed.
                BodyResult.Succeeded(responseBody?.i())
            } catch (e: IOException) {
                BodyResult.Failed(e)
            }
}
