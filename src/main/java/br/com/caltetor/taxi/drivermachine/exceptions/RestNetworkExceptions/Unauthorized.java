/*
 * Signals an HTTP 401 response, keeping the response body.
 */
package br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions;

public class Unauthorized extends RestNetworkException{
    public Unauthorized(String responseBody) {
        super(401, responseBody, "Unauthorized");
    }
}
