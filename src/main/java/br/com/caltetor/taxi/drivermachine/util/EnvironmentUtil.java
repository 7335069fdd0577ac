package br.com.caltetor.taxi.drivermachine.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import br.com.caltetor.taxi.drivermachine.CustomApplication;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.EnvironmentResponseObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommJ;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Ambiente do servidor (URL base da API, app key e nome da bandeira), escolhido na tela de login
 * quando a alteração de ambiente é permitida e guardado nas preferências.
 * Sem escolha salva vale o ambiente configurado no build (R.string.url_padrao e R.string.app_key).
 */
public class EnvironmentUtil {

    private static final String SHARED_PREFS = "SHARED_PREFS_AMBIENTE";
    private static final String PREF_URL = "Ambiente_url";
    private static final String PREF_APP_KEY = "Ambiente_app_key";
    private static final String PREF_BANDEIRA = "Ambiente_bandeira";
    private static final String PREF_INPUT_IP = "Ambiente_input_ip";
    private static final String PREF_INPUT_APP_KEY = "Ambiente_input_app_key";
    private static final String PREF_URL_VIACEP = "Ambiente_url_viacep";
    private static final String PREF_URL_DIRECTIONS = "Ambiente_url_directions";

    private static final int TIMEOUT_SECONDS = 30;
    private static OkHttpClient client;

    private static SharedPreferences getPrefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
    }

    /*
     * ---------------------------------------------------
     * Ambiente atual
     * ---------------------------------------------------
     */

    /**
     * @return a URL base da API (terminada em "/"), à qual os serviços acrescentam o endpoint
     */
    public static String getEnvironmentUrl(Context ctx) {
        String url = getPrefs(ctx).getString(PREF_URL, null);
        return Util.ehVazio(url) ? ctx.getString(R.string.url_padrao) : url;
    }

    /**
     * @return a URL base da consulta de CEP (R.string.url_viacep, salvo outra escolhida em setViaCepUrl)
     */
    public static String getViaCepUrl(Context ctx) {
        String url = getPrefs(ctx).getString(PREF_URL_VIACEP, null);
        return Util.ehVazio(url) ? ctx.getString(R.string.url_viacep) : url;
    }

    public static void setViaCepUrl(Context ctx, String url) {
        getPrefs(ctx).edit().putString(PREF_URL_VIACEP, url).commit();
    }

    /**
     * @return a URL base do serviço de rotas (R.string.url_directions, salvo outra escolhida em setDirectionsUrl)
     */
    public static String getDirectionsUrl(Context ctx) {
        String url = getPrefs(ctx).getString(PREF_URL_DIRECTIONS, null);
        return Util.ehVazio(url) ? ctx.getString(R.string.url_directions) : url;
    }

    public static void setDirectionsUrl(Context ctx, String url) {
        getPrefs(ctx).edit().putString(PREF_URL_DIRECTIONS, url).commit();
    }

    public static String getEnvironmentAppKey(Context ctx) {
        String appKey = getPrefs(ctx).getString(PREF_APP_KEY, null);
        return Util.ehVazio(appKey) ? ctx.getString(R.string.app_key) : appKey;
    }

    /**
     * @return o nome da bandeira do ambiente escolhido, ou "" se não conhecido
     */
    public static String getEnvironmentBandeira(Context ctx) {
        return getPrefs(ctx).getString(PREF_BANDEIRA, "");
    }

    /**
     * Troca o ambiente: os serviços passam a usar a nova URL e a app key da bandeira.
     */
    public static void setEnvironment(Context ctx, String url, EnvironmentResponseObj.EnvironmentBandeira bandeira) {
        getPrefs(ctx).edit()
                .putString(PREF_URL, url)
                .putString(PREF_APP_KEY, bandeira == null ? null : bandeira.getAppkey())
                .putString(PREF_BANDEIRA, bandeira == null ? null : bandeira.getNome())
                .commit();

        // As URLs base guardadas pelos serviços são recarregadas na próxima instância
        CoreCommOkHttp.limparUrl();
        CoreCommJ.limparUrl();
    }

    /**
     * @param url URL base da API
     * @return se a URL é a do ambiente de produção (R.string.url_producao)
     */
    public static boolean isProd(String url) {
        Context ctx = CustomApplication.getAppContext();
        if (ctx == null || Util.ehVazio(url)) {
            return false;
        }
        String urlProducao = ctx.getString(R.string.url_producao);
        return !Util.ehVazio(urlProducao) && normalizarUrl(url).equals(normalizarUrl(urlProducao));
    }

    private static String normalizarUrl(String url) {
        String normalizada = url.trim().toLowerCase(Locale.ROOT);
        return normalizada.endsWith("/") ? normalizada : normalizada + "/";
    }

    /**
     * A troca de ambiente só existe nos builds cujo ambiente padrão não é o de produção.
     */
    public static boolean permiteAlterarAmbiente(Context ctx) {
        return !isProd(ctx.getString(R.string.url_padrao));
    }

    /**
     * @return o nome curto do servidor atual: o primeiro nome do host, ou IP:porta (ex.: "homolog", "192.168.0.10:8080")
     */
    public static String getBackendUrlPrefix(Context ctx) {
        String url = getEnvironmentUrl(ctx);
        HttpUrl httpUrl = Util.ehVazio(url) ? null : HttpUrl.parse(url.trim());
        if (httpUrl == null) {
            return Util.ehVazio(url) ? "ambiente não definido" : url;
        }
        String host = httpUrl.host();
        if (host.matches("[0-9.]+") || host.contains(":")) {
            return httpUrl.port() == HttpUrl.defaultPort(httpUrl.scheme()) ? host : host + ":" + httpUrl.port();
        }
        int ponto = host.indexOf('.');
        return ponto > 0 ? host.substring(0, ponto) : host;
    }

    /**
     * @return a identificação do servidor atual quando ele não é o de produção; null na produção
     */
    public static String getBackendTag(Context ctx) {
        if (isProd(getEnvironmentUrl(ctx))) {
            return null;
        }
        return getBackendUrlPrefix(ctx);
    }

    /**
     * @return a bandeira contida na app key atual (o trecho entre os 2 primeiros caracteres e o primeiro "-")
     */
    public static String getBandeiraPelaAppKey(Context ctx) {
        String appKey = Util.getAppKey(ctx);
        if (Util.ehVazio(appKey) || appKey.length() <= 2) {
            return appKey;
        }
        int pos = appKey.indexOf("-");
        return pos > 2 ? appKey.substring(2, pos) : appKey.substring(2);
    }

    /**
     * Versão do app para exibição; fora da produção inclui o servidor em uso.
     */
    public static String getAppVersionFormated(Context ctx) {
        String versao = "Versão " + ManagerUtil.getAppVersion(ctx);
        String tag = getBackendTag(ctx);
        return Util.ehVazio(tag) ? versao : versao + " - " + tag;
    }

    /*
     * ---------------------------------------------------
     * Lista de ambientes e entrada manual
     * ---------------------------------------------------
     */

    /**
     * Baixa a lista de ambientes (R.string.url_ambientes). O callback recebe um EnvironmentResponseObj,
     * ou null e a mensagem de erro.
     */
    public static void loadEnvironmentsList(Context ctx, final ICallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final String msgErro = ctx.getString(R.string.mensagem_erro_obter_ambientes);

        String url = ctx.getString(R.string.url_ambientes);
        HttpUrl httpUrl = Util.ehVazio(url) ? null : HttpUrl.parse(url.trim());
        if (httpUrl == null) {
            handler.post(() -> callback.callback(msgErro, null));
            return;
        }

        Request request = new Request.Builder().url(httpUrl)
                .header("Accept-Language", "pt-BR,pt;q=0.8,en-US;q=0.6,en;q=0.4")
                .build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CrashUtil.log("EnvironmentUtil - ERROR: " + e);
                handler.post(() -> callback.callback(msgErro, null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                EnvironmentResponseObj ambientes = null;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        ambientes = new Gson().fromJson(body.string(), EnvironmentResponseObj.class);
                    }
                } catch (JsonSyntaxException e) {
                    CrashUtil.logException(e);
                }

                EnvironmentResponseObj resultado = ambientes;
                handler.post(() -> callback.callback(resultado == null ? msgErro : null, resultado));
            }
        });
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Guarda o endereço (sem "http://" e sem "/api/") e a app key do ambiente atual,
     * para preencher a próxima entrada manual.
     */
    public static void saveInputIpAndAppKey(Context ctx) {
        String endereco = getEnvironmentUrl(ctx);
        if (endereco == null) {
            endereco = "";
        }
        if (endereco.startsWith("http://")) {
            endereco = endereco.substring("http://".length());
        }
        if (endereco.endsWith("/")) {
            endereco = endereco.substring(0, endereco.length() - 1);
        }
        if (endereco.endsWith("/api")) {
            endereco = endereco.substring(0, endereco.length() - "/api".length());
        }

        getPrefs(ctx).edit()
                .putString(PREF_INPUT_IP, endereco)
                .putString(PREF_INPUT_APP_KEY, getEnvironmentAppKey(ctx))
                .apply();
    }

    public static String loadSavedInputIP(Context ctx) {
        return getPrefs(ctx).getString(PREF_INPUT_IP, "");
    }

    public static String loadSavedInputAppKey(Context ctx) {
        return getPrefs(ctx).getString(PREF_INPUT_APP_KEY, "");
    }
}
