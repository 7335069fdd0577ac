/*
 * Looks up a CEP through the ViaCEP web service and hands the parsed address to a caller's
 * callback. obterDadosPorCep validates and cleans the code, builds a GET URL from the
 * environment's configured host, and enqueues it on an OkHttp client with 30-second timeouts. The
 * network handlers pass their results to the stored callback through a main-looper Handler.
 */
package br.com.caltetor.taxi.drivermachine.servico.externalservices.ViaCepService;

import android.os.Handler;
import android.os.Looper;

import br.com.caltetor.taxi.drivermachine.CustomApplication;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.EnvironmentUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.ValidatorUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ViaCepService {

    private static final String BASE_URL = "https://viacep.com.br/";
    private static final String RESPONSE_FORMAT = "json";
    private static final int TIMEOUT_SECONDS = 30;

    private OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build();
    /**
     * Bound to the main looper so results from OkHttp's background threads reach the callback on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by each lookup that passes validation and read by the network handlers when the response
     * arrives.
     */
    private ViaCepServiceCallback mCallback;

    public ViaCepService() {}

    public interface ViaCepServiceCallback {
        void onSuccess(ViaCepObj endereco);
        void onError();
    }

    private void onError() {
        handler.post(() -> mCallback.onError());
    }

    public void obterDadosPorCep(String cep, ViaCepServiceCallback callback) {
        // A code that fails validation is rejected at once: onError runs on the caller's thread,
        // not through the handler, and no request is made.
        if (!ValidatorUtil.validaCEP(cep)) {
            callback.onError();
            return;
        }

        mCallback = callback;

        cep = Util.apenasAlfanumericos(cep);

        // Only scheme, host and port come from the configured URL, and the path becomes
        // ws/<cep>/json, so cep 01001000 gives <host>/ws/01001000/json.
        HttpUrl parsedUrl = HttpUrl.parse(EnvironmentUtil.getViaCepUrl(CustomApplication.getAppContext()));

        HttpUrl httpUrl = new HttpUrl.Builder().scheme(parsedUrl.scheme()).host(parsedUrl.host()).port(parsedUrl.port())
                .addPathSegment("ws")
                .addPathSegment(cep)
                .addPathSegment(RESPONSE_FORMAT)
                .build();

        Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String json = response.body().string();
                        Gson gson = new Gson();
                        ViaCepObj endereco = gson.fromJson(json, ViaCepObj.class);

                        // A successful HTTP status can still carry an error flag in the body, so
                        // an object with isErro set is reported as an error.
                        if (endereco.isErro()) {
                            onError();
                        } else {
                            handler.post(() -> mCallback.onSuccess(endereco));
                        }
                    } catch (JsonSyntaxException e) {
                        CrashUtil.logException(e);
                        onError();
                    }
                } else {
                    onError();
                }
            }
        });
    }
}
