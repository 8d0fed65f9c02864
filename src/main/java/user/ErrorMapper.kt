/*
 * Builds user ApiErrorException instances, either directly or by letting the shared factory parse
 * an ApiResponseException and call create with the extracted fields.
 */
package user

import api.ApiResponseException
import api.ApiExceptionFactory as ErrorParseDelegate

object ErrorMapper {

    @JvmStatic
    fun create(statusCode: Int, errorCode: String, errorMessage: String?, cause: Throwable?): ApiErrorException {
        return ApiErrorException(statusCode, errorCode, errorMessage, cause)
    }

    fun parseError(exception: ApiResponseException): ApiErrorException {
        return ErrorParseDelegate<ApiErrorException>().create(exception, ::create)
    }

}
