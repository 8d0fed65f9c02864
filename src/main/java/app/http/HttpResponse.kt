package app.http

import api.Headers
import java.io.IOException
import okhttp3.ResponseBody

/**
 * Built only through fromResponse.
 */
class HttpResponse private constructor(
    override val statusCode: Int,
    override val reasonPhrase: String?,
    override val headers: Headers,
    private val responseBody: ResponseBody?,
) : Response {
    companion object {
        @JvmStatic
        fun fromResponse(apiResponse: okhttp3.Response) =
            HttpResponse(
                statusCode = apiResponse.code,
                reasonPhrase = apiResponse.message,
                headers = Headers.of(apiResponse.headers),
                responseBody = apiResponse.body,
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
     * Computed once on first access and cached, so string() is called only once; an IOException becomes Failed
     * instead of being thrown.
     */
    val bodyResult: BodyResult by lazy {
            try {
                // A missing body gives Succeeded(null), not Failed.
                BodyResult.Succeeded(responseBody?.string())
            } catch (e: IOException) {
                BodyResult.Failed(e)
            }
        }
}
