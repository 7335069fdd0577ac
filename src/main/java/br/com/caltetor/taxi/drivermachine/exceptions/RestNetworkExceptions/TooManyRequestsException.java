/*
 * Signals an HTTP 429 response, keeping the response body.
 */
package br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions;

public class TooManyRequestsException extends RestNetworkException{
    public TooManyRequestsException(String responseBody) {
        super(429, responseBody, "Too Many Requests");
    }
}
