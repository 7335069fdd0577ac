/*
 * Binary-response variant of CoreCommJ: startComm issues a GET whose raw bytes, on success or
 * failure, go through the subclass's prepareToReceive(Object) and then reach the ICallback with
 * the error's message as status.
 */
package br.com.caltetor.taxi.drivermachine.servico.core;

import android.content.Context;

import com.loopj.android.http.BinaryHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;

public abstract class ImageCoreCommJ extends CoreCommJ {

    public ImageCoreCommJ(final Context ctx, ICallback callback, final String url_service) {
        super(ctx, callback, url_service, true);
    }

    @Override
    protected int getRetryCounter() {
        return 0;
    }

    @Override
    protected void startComm() {
        running = true;
        responseHandler = new BinaryHttpResponseHandler() {
            // Shared by both outcomes: a null status means success, an error whose message is the
            // text "null" is treated the same way, and exceptions thrown by the callback are
            // swallowed.
            private void decodeResult(byte[] responseBody, Throwable error) {
                hideProgress();
                Serializable savedObj = prepareToReceive(responseBody);
                String status = error != null ? error.getLocalizedMessage() : null;

                if ("null".equalsIgnoreCase(status)) {
                    status = null;
                }

                try {
                    if (callback != null) {
                        ((ICallback) callback).callback(status, savedObj);
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] header, final byte[] responseBody, final Throwable error) {
                decodeResult(responseBody, error);
                running = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
                decodeResult(responseBody, null);
                running = false;
            }

            @Override
            public void onStart() {
                progress();
            }

            @Override
            public void onFinish() {
                hideProgress();
                running = false;
            }

        };

        // The handler must exist before doGet runs, and the request parameters are prepared right
        // before sending.
        parametrosEntrada = prepareToSend();
        doGet();
    }

    protected abstract Serializable prepareToReceive(Object savedObj);

    @Override
    protected Serializable prepareToReceive(String saved) {
        return null;
    }

}
