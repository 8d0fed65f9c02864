/*
 * Converts an ApiResponseException into a PassportApiException by passing that class's constructor
 * to ApiExceptionFactory; PassportApiClient.login uses it.
 */
package app.account;

import api.ApiExceptionFactory;
import api.ApiResponseException;

public class PassportExceptionFactory {

    public static PassportApiException toPassportApiException(ApiResponseException e) {
        ApiExceptionFactory<PassportApiException> factory = new ApiExceptionFactory<>();
        return factory.create(e, PassportApiException::new);
    }
}
