/*
 * Signals an HTTP 408 response, keeping the response body.
 */
package br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions;

public class TimeoutException extends RestNetworkException{
    public TimeoutException(String responseBody) {
        super(408, responseBody, "Timeout");
    }
}
