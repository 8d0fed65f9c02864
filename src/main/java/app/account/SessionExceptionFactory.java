/*
 * Converts an ApiResponseException into a SessionApiException by passing that class's constructor
 * to ApiExceptionFactory; AccountPassportRegistrar.register uses it.
 */
package app.account;

import api.ApiExceptionFactory;
import api.ApiResponseException;

public class SessionExceptionFactory {

    public static SessionApiException toSessionApiException(ApiResponseException e) {
        ApiExceptionFactory<SessionApiException> factory = new ApiExceptionFactory<>();
        return factory.create(e, SessionApiException::new);
    }
}
