/*
 * Rejects stale polling requests before they reach the network. When a request's tag is a Long
 * enqueue timestamp in milliseconds and more than queueTimeoutMillis have passed, a request to one
 * of the polling paths is logged and fails with ConnectTimeoutException instead of being sent. All
 * other requests proceed.
 */
package br.com.caltetor.taxi.drivermachine.servico.core;

import br.com.caltetor.taxi.drivermachine.util.CrashUtil;

import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TimeoutQueuedRequestsInterceptor implements Interceptor {
    private static final int DEFAULT_QUEUE_TIMEOUT_MILLIS = 30000;
    private long queueTimeoutMillis = DEFAULT_QUEUE_TIMEOUT_MILLIS;

    public TimeoutQueuedRequestsInterceptor() {
    }

    /**
     * The value is not checked; with 0, any tagged polling request older than one millisecond is
     * rejected.
     */
    public TimeoutQueuedRequestsInterceptor(long timeoutMillis) {
        this.queueTimeoutMillis = timeoutMillis;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Object tag = request.tag();

        // The tag holds the time at which the request was enqueued
        if (tag instanceof Long) {
            long enqueueTime = (long)tag;
            // With the default of 30000, a request enqueued at 1000 and checked at 32000 gives
            // 31000 < 32000, so it is rejected and logged as 31.0 seconds.
            if (enqueueTime + queueTimeoutMillis < System.currentTimeMillis() && isPollingRequest(request)) {
                CrashUtil.log("TimeoutQueuedRequestsInterceptor: Request bloqueado por atraso superior ao " +
                        "permitido (" + Math.floor((System.currentTimeMillis() - enqueueTime) / 1000F) + ")" +
                        " - " + request.url());
                throw new ConnectTimeoutException();
            }
        }

        return chain.proceed(request);

    }

    /**
     * Matches by substring on the encoded path, so a path that contains one of these fragments
     * anywhere counts as polling.
     */
    private boolean isPollingRequest(Request request) {
        String requestPath = request.url().encodedPath();
        return requestPath.contains("taxi/posicao") ||
                requestPath.contains("solicitacao30/status") ||
                requestPath.contains("taxi/status") ||
                requestPath.contains("solicitacao/enviarDadosPendentes") ||
                requestPath.contains("solicitacao20/listaDisponiveis");
    }
}
