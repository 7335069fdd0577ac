/*
 * Signals an HTTP 403 response, keeping the body.
 */
package br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions;

public class Forbidden extends RestNetworkException{
    public Forbidden(String responseBody) {
        super(403, responseBody, "Forbidden");
    }
}
