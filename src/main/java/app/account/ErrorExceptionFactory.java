/*
 * Converts an ApiResponseException into an ApiErrorException by passing that class's constructor
 * to ApiExceptionFactory; PassportApiClient uses it for the lostable check.
 */
package app.account;

import api.ApiExceptionFactory;
import api.ApiResponseException;

public class ErrorExceptionFactory {

    public static ApiErrorException toApiErrorException(ApiResponseException e) {
        ApiExceptionFactory<ApiErrorException> factory = new ApiExceptionFactory<>();
        return  factory.create(e, ApiErrorException::new);
    }
}
