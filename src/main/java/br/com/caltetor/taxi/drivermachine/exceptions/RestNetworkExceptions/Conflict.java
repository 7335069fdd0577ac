/*
 * Signals an HTTP 409 response, keeping the body.
 */
package br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions;

public class Conflict extends RestNetworkException{
    public Conflict(String responseBody) {
        super(409, responseBody, "Conflict");
    }
}
