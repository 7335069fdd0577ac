/*
 * Carries an HTTP status code and response body alongside a message, and extends IOException so
 * that IOException handlers also catch it.
 */
package br.com.caltetor.taxi.drivermachine.exceptions.RestNetworkExceptions;

import java.io.IOException;

public class RestNetworkException extends IOException {
    private int statusCode;
    private String responseBody;

    /**
     * code and responseBody are stored as given; msg becomes the exception message.
     */
    public RestNetworkException(int code, String responseBody, String msg) {
        super(msg);

        this.statusCode = code;
        this.responseBody = responseBody;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
