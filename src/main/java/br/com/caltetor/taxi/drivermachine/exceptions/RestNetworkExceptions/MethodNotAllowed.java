/*
 * Signals an HTTP 405 response, keeping the response body.
 */
package br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions;

public class MethodNotAllowed extends RestNetworkException {
    public MethodNotAllowed(String responseBody) {
        super(405, responseBody, "Method Not Allowed");
    }
}
