/*
 * Keeps one OkHttp WebSocket connection open on a background thread, sends JSON payloads over it,
 * and reconnects with exponential backoff after errors. startWSConnection queues
 * doStartWSConnection. That method discards a stale socket, builds the shared client once, derives
 * the /ws/<jwt> URL and opens the socket with a single reused WSListener. The listener's failure
 * callback closes the socket and schedules a new start, and its state callback feeds isConnected.
 * Each send through enviar adds a timestamp and a wrapping sequence number, which is persisted in
 * default shared preferences.
 */
package br.com.caltetor.taxi.drivermachine.servico.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;

import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

public class CoreCommWS {

    protected OkHttpClient httpclient;

    protected Request wsrequest;
    private WebSocket wsclient;
    /**
     * Written only by the listener's state callback, so it reflects what the listener last
     * reported, not whether wsclient is set.
     */
    private boolean wsConnected;

    private final HandlerThread connectionHandlerThread = new HandlerThread("HandlerThread");
    private Handler connectionHandler;
    private Handler reconnectHandler;


    protected WSListener wsListener;
    protected Context ctx;

    private TaxiSetupObj taxiObj;


    private static int failureEvents = 0;

    private static final String WS_METRICS_KEY = "wsc_mt";
    private static final String WS_METRICS_TIMESTAMP_KEY = "ts_snd";
    private static final String WS_METRICS_SEQUENTIAL_KEY = "seq";
    private static final String WS_METRICS_SEQUENTIAL_PREF = "pref_ws_metrics_seq";
    private static int wsMetricsSequential = 0;

    private static final int WEBSOCKET_PING_INTERVAL = 30;
    private static final int CLOSING_NORMALLY_CODE = 1000;
    private static final int CLOSING_ON_FAILURE_CODE = 1002;
    private static final long ONE_SECOND = 1000; //ms
    private static final int TIMEOUT_SECONDS = 30;
    // Caps the reconnect backoff exponent: delays double from 2 seconds up to 64 seconds
    private static final int MAXIMUM_RETRIES = 6;

    /**
     * The handler thread is started before the handlers are created because
     * HandlerThread.getLooper returns null for a thread that is not alive; keeping the application
     * context means the long-lived connection holds no Activity.
     */
    public CoreCommWS(Context ctx) {
        connectionHandlerThread.start();
        this.connectionHandler = new Handler(connectionHandlerThread.getLooper());
        this.reconnectHandler = new Handler(connectionHandlerThread.getLooper());
        this.ctx = ctx.getApplicationContext();
        this.taxiObj = TaxiSetupObj.carregar(ctx);
    }

    /**
     * Returns at once, and the attempt runs 500 ms later on the connection thread, so callers on
     * any thread never block on network setup.
     */
    public void startWSConnection(String jwt, String serverUrl) {
        connectionHandler.postDelayed(() -> doStartWSConnection(jwt, serverUrl), 500);
    }

    private void doStartWSConnection(String jwt, String serverUrl) {
        synchronized (this) {
            if (wsclient != null) {
                if (isConnected()) {
                    CrashUtil.logException(new Exception("Iniciando conexão WS com wsclient já criado"));
                    return;
                }

                // A socket that exists but is not reported as connected is closed with code 1002
                // before a new one replaces it.
                wsclient.close(CLOSING_ON_FAILURE_CODE, "Closing ws connection.");
                wsclient = null;
            }

            if (Util.ehVazio(jwt) || Util.ehVazio(serverUrl)) {
                CrashUtil.log(this.getClass().getSimpleName() + ": Erro ao tentar conectar no websocket, jwt: " + (Util.ehVazio(jwt) ? jwt : "***") + " serverUrl: " + serverUrl);
                return;
            }

            if (httpclient == null) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
                builder.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
                builder.writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
                builder.callTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);

                builder.addInterceptor(new RetryOnFailureInterceptor(false, Util.getMaxCommRetries(ctx)));
                builder.retryOnConnectionFailure(true);

                builder.pingInterval(WEBSOCKET_PING_INTERVAL, TimeUnit.SECONDS);
                httpclient = builder.build();
            }

            // HttpUrl.parse returns null for text it cannot parse or whose scheme is not http or
            // https.
            HttpUrl url = HttpUrl.parse(serverUrl);

            if (url == null) {
                this.wsConnected = false;
                CrashUtil.log(this.getClass().getSimpleName() + ": Erro ao tentar conectar no websocket, não foi possível interpretar a url do servidor.");
                return;
            }

            // Keeps only the scheme, host and port, e.g. a server URL with path /api and a query
            // keeps its host and port but gets path /ws/<jwt> and no query.
            HttpUrl url2 = (new HttpUrl.Builder())
                    .scheme(url.scheme())
                    .host(url.host())
                    .port(url.port())
                    .addPathSegment("ws")
                    .addPathSegment(jwt).build();

            if (taxiObj.getSessionToken() != null) {
                wsrequest = new Request.Builder().url(url2).addHeader("X-Session-Token", taxiObj.getSessionToken()).build();
            } else {
                wsrequest = new Request.Builder().url(url2).build();
            }

            if (wsListener == null) {
                wsListener = new WSListener(ctx, () -> {
                    CrashUtil.setInt("failureEvents", failureEvents);
                    CrashUtil.logException(new Exception("CoreCommWS :: Connection closed after error. Trying to reconnect."));
                    wsCloseConnection();

                    // The counter is raised before the delay is computed, so the first failure
                    // after a reset already waits 1000 * 2^1 = 2000 ms, and the sixth and later
                    // failures wait 64000 ms.
                    failureEvents += (failureEvents < MAXIMUM_RETRIES) ? 1 : 0;
                    long time = (long) (ONE_SECOND * Math.pow(2, failureEvents));
                    // The token and server URL are read again when the timer fires, so a changed
                    // configuration is used, and the new attempt adds its own 500 ms delay.
                    reconnectHandler.postDelayed(() -> {
                        ConfiguracaoTaxistaSetupObj configSetup = ConfiguracaoTaxistaSetupObj.carregar(ctx);
                        startWSConnection(taxiObj.getApiToken(), configSetup.getWebsocketServerUrl());
                    }, time);
                }, wsConnected -> {
                    if (wsConnected) {
                        // A successful connection resets the backoff, so the next failure waits
                        // only 2 seconds again.
                        failureEvents = 0;
                    }

                    this.wsConnected = wsConnected;
                });
            }

            wsclient = httpclient.newWebSocket(wsrequest, wsListener);
        }
    }

    public static void restartFailureEventsCount() {
        failureEvents = 0;
    }

    public void wsCloseConnection() {
        synchronized (this) {
            if (wsclient != null) {
                wsclient.close(CLOSING_NORMALLY_CODE, "Closing ws connection.");
                wsclient = null;
            }
        }
    }

    /**
     * Persists the next sequence number; once it reaches 65535 both the stored and the in-memory
     * value drop to 0, e.g. after 65534 is sent the counter becomes 0.
     */
    private void updateSequential(SharedPreferences prefs, int sequential) {
        SharedPreferences.Editor e = prefs.edit();

        if (sequential < 65535) {
            e.putInt(WS_METRICS_SEQUENTIAL_PREF, sequential);
        } else {
            wsMetricsSequential = 0;
            e.putInt(WS_METRICS_SEQUENTIAL_PREF, 0);
        }

        e.apply();
    }

    private void addWsMetricsToPayload(JsonObject payload) {
        SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(ctx);

        if (wsMetricsSequential == 0) {
            wsMetricsSequential = prefManager.getInt(WS_METRICS_SEQUENTIAL_PREF, 0);
        }

        JsonObject wsMetrics = new JsonObject();
        wsMetrics.addProperty(WS_METRICS_TIMESTAMP_KEY, System.currentTimeMillis());
        wsMetrics.addProperty(WS_METRICS_SEQUENTIAL_KEY, wsMetricsSequential);

        wsMetricsSequential++;
        updateSequential(prefManager, wsMetricsSequential);

        payload.add(WS_METRICS_KEY, wsMetrics);
    }

    /**
     * Adds the metrics block to the caller's payload before serializing it and returns
     * WebSocket.send's result, which is false when the message was not queued; with no socket it
     * logs and returns false without using a sequence number.
     */
    public boolean enviar(JsonObject payload) {
        boolean ret = false;

        if (wsclient != null) {
            addWsMetricsToPayload(payload);
            ret = wsclient.send(payload.toString());
        } else {
            CrashUtil.logException(new Exception(this.getClass().getSimpleName() + ": Trying to send message from null client."));
        }

        return ret;
    }

    public boolean isConnected() {
        return wsConnected;
    }
}
