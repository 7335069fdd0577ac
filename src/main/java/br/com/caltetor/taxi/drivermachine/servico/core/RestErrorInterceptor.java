/*
 * Turns each HTTP status of 400 or above into a thrown exception carrying the response body text,
 * so callers see failures as exceptions rather than as error responses. Statuses below 400 pass
 * through unchanged.
 */
package br.com.caltetor.taxi.drivermachine.servico.core;

import br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions.BadGateway;
import br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions.BadRequest;
import br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions.Conflict;
import br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions.Forbidden;
import br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions.InternalServerError;
import br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions.MethodNotAllowed;
import br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions.NotFound;
import br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions.RestNetworkException;
import br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions.ServiceUnavailable;
import br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions.TimeoutException;
import br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions.TooManyRequestsException;
import br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions.Unauthorized;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public  class RestErrorInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The request proceeds first, so the mapping applies to the response returned by the rest
        // of the chain.
        Response response = chain.proceed(chain.request());

        // Each listed code maps to its own exception type, and each exception carries the raw body
        // text.
        switch (response.code()) {
            case 400:
                // ResponseBody.string() reads and closes the body, so the exception holds the only
                // copy of the error text.
                throw new BadRequest(response.body().string());
            case 401:
                throw new Unauthorized(response.body().string());
            case 403:
                throw new Forbidden(response.body().string());
            case 404:
                throw new NotFound(response.body().string());
            case 405:
                throw new MethodNotAllowed(response.body().string());
            case 408:
                throw new TimeoutException(response.body().string());
            case 409:
                throw new Conflict(response.body().string());
            case 429:
                throw new TooManyRequestsException(response.body().string());
            case 500:
                throw new InternalServerError(response.body().string());
            case 502:
                throw new BadGateway(response.body().string());
            case 503:
                throw new ServiceUnavailable(response.body().string());
            default:
                // Unlisted error codes get the generic exception with the numeric code, e.g. 422
                // becomes RestNetworkException(422, body, "Response error"); 1xx, 2xx and 3xx
                // responses are returned as they are.
                if (response.code() >= 400) {
                    throw new RestNetworkException(response.code(), response.body().string(),"Response error");
                }

                return response;
        }
    }

}
