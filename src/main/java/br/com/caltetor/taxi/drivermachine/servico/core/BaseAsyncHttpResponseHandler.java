/*
 * Turns the outcome of an asynchronous HTTP call made for a CoreCommJ object into a parsed result
 * and an error message, and passes both to the callback stored on that object. onSuccess and
 * onFailure both end in decodeResult, but failures first go through processarFalha. For network
 * exceptions, processarFalha can call corecomm.callService again, up to getMaxRetries times, with
 * a 2000 ms pause. For TLS exceptions it runs a device-level fix. In either case it hands the
 * exception to an ICallbackIncompletePost callback when one is set. Each path that is not retried
 * clears corecomm.running, and onFinish also hides the progress view.
 */
package br.com.caltetor.taxi.drivermachine.servico.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import br.com.caltetor.taxi.drivermachine.CustomApplication;
import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.NoHttpResponseException;
import cz.msebera.android.httpclient.client.HttpResponseException;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.io.Serializable;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;

/**
 * Classe que processa a resposta do Web Service.
 */

public class BaseAsyncHttpResponseHandler extends AsyncHttpResponseHandler
{
    protected CoreCommJ corecomm;

    private final int retries;

    /**
     * Delay before each retry, used both for the posted retry and for the blocking sleep.
     */
    private static final int RETRY_SLEEP_TIME_MILLIS = 2000;

    /**
     * Retries already issued by this handler; it is compared with retries before each new attempt
     * and is only ever incremented here.
     */
    private int retryCounter = 0;

    /**
     * When true, network failures are retried even if corecomm.getProtocol is false.
     */
    private boolean forceRetry = false;

    /**
     * Stays empty unless a TLS failure occurs while the callback is not an
     * ICallbackIncompletePost.
     */
    private String sslMessage = "";

    /**
     * Construtor
     *
     * @param corecomm Objeto corecomm
     */
    public BaseAsyncHttpResponseHandler(CoreCommJ corecomm)
    {
        // When the constructing thread has no Looper, the library is asked to deliver callbacks on
        // its own pool thread, because no Handler can be bound there.
        super(Looper.myLooper() == null);
        this.corecomm = corecomm;

        // Read once, so later changes to corecomm's retry limit do not affect this handler.
        retries = corecomm.getMaxRetries();
    }

    /**
     * Mostra a tela de progresso (Loading...)
     */
    @Override
    public void onStart()
    {
        this.corecomm.progress();
    }

    /**
     * Mensagem de falha na verificação do SSL.
     */
    public String getSSLMessage()
    {
        return sslMessage;
    }

    /**
     * Número de vezes que o serviço foi chamado.
     */
    public int getRetryCounter()
    {
        // Counts only the retries made after failures, not the first call, so it is 0 after a
        // first-attempt success.
        return retryCounter;
    }

    /**
     * Processa o bloco JSon e dispara o callback para a Activity.
     *
     * @param responseBody Bloco JSon
     */
    private void decodeResult(String responseBody, Throwable e)
    {
        // These stay null when the body is empty or parsing throws; the callback is still invoked,
        // then with a null object.
        Serializable objetoRetorno = null;
        String msgErro = null;
        String versao = null;
        boolean showAviso = false;

        boolean temMensagemErro = false;
        int statusCode = 0;

        // Processa bloco JSon
        if(!Util.ehVazio(responseBody))
        {
            try
            {
                // Efetua a conversão do bloco JSon para objetos Java
                objetoRetorno = this.corecomm.prepareToReceive(responseBody);

                // Verifica se exite alguma mensagem de erro
                // caso exista a mensagem será atribuida à variável msgErro
                msgErro = this.corecomm.verificarErros(objetoRetorno);

                if (!Util.ehVazio(msgErro))
                {
                    // The server error may carry a prefix before CoreCommJ.SEPARATOR_STRING; for a
                    // separator S, "versaoStext" gives versao "versao" and msgErro "text". A
                    // separator at index 0 leaves the message whole.
                    int index = msgErro.indexOf(CoreCommJ.SEPARATOR_STRING);
                    if (index > 0)
                    {
                        versao = msgErro.substring(0, index);
                        msgErro = msgErro.substring(index + CoreCommJ.SEPARATOR_STRING.length(), msgErro.length());
                    }
                }

            }
            catch (JsonSyntaxException exception)
            {
                // Parse failures are logged and swallowed, so decoding continues with whatever
                // values were assigned before the throw.
                if (this.corecomm != null)
                    CrashUtil.log("SERVICE: " + CoreCommJ.URL + this.corecomm.url_service);

                CrashUtil.log("ERROR RESPONSE: " + responseBody);
                CrashUtil.log("msgErro: " + msgErro);
                CrashUtil.logException(exception);
            }
            catch (Exception exception)
            {
                if (this.corecomm != null)
                    CrashUtil.log("SERVICE: " + CoreCommJ.URL + this.corecomm.url_service);

                CrashUtil.log("ERROR RESPONSE: " + responseBody);
                CrashUtil.log("msgErro: " + msgErro);
                CrashUtil.logException(exception);
            }
        }

        String customMsgErro= null;

        // Se existe uma exceção, atribui uma mensagem para tratamento de erro...
        // mensagem genérica de erro
        if(e != null && Util.ehVazio(msgErro))
        {
            temMensagemErro = true;

            if(e instanceof HttpResponseException)
            {
                HttpResponseException httpResponseException = (HttpResponseException)e;
                statusCode = httpResponseException.getStatusCode();
                // For example, status 404 with reason "Not Found" gives "Not Found (404)". Only
                // 500 also selects the mensagemErroInesperado string as the text shown to the
                // user.
                msgErro = httpResponseException.getReasonPhrase() + " ("+statusCode+")";
                if(statusCode==500)
                    customMsgErro = this.corecomm.ctx.getString(R.string.mensagemErroInesperado);
            }
            else
                msgErro = e.getLocalizedMessage();
        }


        // A message equal to "null", in any letter case, counts as no message.
        if("null".equalsIgnoreCase(msgErro))
            msgErro = null;

        // Se um callback foi passado na Activity, dispara este evento passando
        // como parâmetro a mensagem de erro e o objeto retornado
        try
        {
            // Without a callback, the parsed result is dropped.
            if (this.corecomm.callback == null) return;

            if(this.corecomm.callback instanceof ICallback)
            {
                if (this.corecomm.canShowErrorMessage())
                {
                    // The message is shown here and then cleared, so the ICallback receives null.
                    // The exception is a "versao" prefix, which skips the display and passes the
                    // message through to the callback.
                    if (versao == null || !"versao".equalsIgnoreCase(versao) )
                    {
                        if (temMensagemErro)
                        {
                            if (customMsgErro == null)
                            {
                                // Transport failures without a specific text show internetNOK and
                                // append the raw message. For example, a 503 with reason "Service
                                // Unavailable" shows internetNOK + "(503)" + "\n\nService
                                // Unavailable (503)". A 500 shows only mensagemErroInesperado +
                                // "(500)".
                                customMsgErro = this.corecomm.ctx.getString(R.string.internetNOK);
                                showAviso = true;
                            }

                            String msgDscConexao = "";
                            String statusCodeTexto = statusCode > 0 ? "(" + statusCode + ")" : "";
                            if (!Util.ehVazio(msgErro))
                            {
                                CrashUtil.log(msgErro + statusCodeTexto);
                                msgDscConexao = showAviso ? "\n\n" + msgErro : "";
                            }
                            Util.showMessageAviso(this.corecomm.ctx, customMsgErro + statusCodeTexto + msgDscConexao);
                        } else if (!Util.ehVazio(msgErro))
                            Util.showMessageAviso(this.corecomm.ctx, msgErro);
                        msgErro = null;
                    }
                }

                ((ICallback) this.corecomm.callback).callback(msgErro, objetoRetorno);
            }
            else
            {
                // Any callback that is not an ICallback is cast to ICallback2; another type throws
                // ClassCastException, which the catch below handles.
                ICallback2 formatoICallback2 = (ICallback2) this.corecomm.callback;
                formatoICallback2.callback(msgErro, objetoRetorno, temMensagemErro);
            }
        }
        catch (Exception ex)
        {
            // An exception from the cast or from the callback itself causes an ICallback2 callback
            // to be called again, this time with a null message. Other callbacks are only logged.
            if (this.corecomm != null
                    && this.corecomm.callback != null
                    && ICallback2.class.isAssignableFrom(this.corecomm.callback.getClass()))
            {
                ICallback2 formatoICallback2 = (ICallback2) this.corecomm.callback;
                formatoICallback2.callback(null, objetoRetorno, temMensagemErro);
                Util.dlog("----------ERRO PROCESSAMENTO RETORNO DECODERESULT [1]------------");
                ex.printStackTrace();
            }
            else
            {
                Util.dlog("----------ERRO PROCESSAMENTO RETORNO DECODERESULT [2]------------");
                ex.printStackTrace();
            }


            if (this.corecomm != null)
                CrashUtil.log("SERVICE: " + CoreCommJ.URL + this.corecomm.url_service);

            CrashUtil.log("ERROR RESPONSE: " + responseBody);
            CrashUtil.logException(ex);
        }
    }

    public void processarFalha(Throwable exception, String response)
    {
        if(this.corecomm != null)
            CrashUtil.log("SERVICE: " + CoreCommJ.URL + this.corecomm.url_service);

        CrashUtil.log("ERROR RESPONSE: " + response);
        CrashUtil.logException(exception);

        // A connection-level exception; it is either retried or reported as an incomplete post
        // before normal decoding.
        if (isRetryException(exception) )
        {
           // With neither forceRetry nor getProtocol set, no retry happens, and control falls
           // through to the incomplete-post check.
           if (!forceRetry && (!this.corecomm.getProtocol) ) {

           }
           else {
                // Lógica da chamada dos serviços.
                // Caso a comunicação esteja sem rede e o webservice esteja
                // demorando muito.

                if (retryCounter < retries) {
                     // The logging is wrapped in try because getCause() may return null here.
                     try {
                         Util.dlog("Serviço: " + corecomm.getClass().getName());
                         Util.dlog("\n------ CONNECTION ERROR (" + (retryCounter + 1) + "/" + retries + "), TRYING AGAIN ------- " + exception.getCause().getClass().getName());
                    } catch (Exception e) {
                    }

                    // Incremented before the new call, so with retries = 3, attempts are logged as
                    // 1/3 to 3/3, and the fourth failure reaches the else branch.
                    retryCounter++;

                    // On a Looper thread, the retry is posted after the delay and the method
                    // returns without decoding or clearing running.
                    if (Looper.myLooper() != null) {
                        // Não bloqueia a thread da tela: a nova tentativa é agendada
                        new Handler(Looper.myLooper()).postDelayed(this.corecomm::callService, RETRY_SLEEP_TIME_MILLIS);
                        return;
                    }
                    // On a thread without a Looper, that thread blocks for the delay and then
                    // calls the service again directly.
                    SystemClock.sleep(RETRY_SLEEP_TIME_MILLIS);

                    this.corecomm.callService();

                    return;
                } else {
                    try {
                         Util.dlog("Serviço: " + corecomm.getClass().getName());
                         Util.dlog("\n------ CONNECTION ERROR, NO MORE TRIES AVAILABLE -------" + exception.getCause().getClass().getName());
                    } catch (Exception e) {
                    }
                }
            }
            // Once retries are exhausted or skipped, an ICallbackIncompletePost receives the raw
            // exception instead of a decoded result. Progress and running are reset here because
            // decodeResult is never reached on this path.
            if (this.corecomm.callback != null && this.corecomm.callback instanceof ICallbackIncompletePost) {
                try {
                    Util.dlog("Serviço: " + corecomm.getClass().getName());
                    Util.dlog("------ INCOMPLETE POST CONNECTION ERROR -------");
                } catch (Exception e) {
                }
                this.corecomm.hideProgress();
                this.corecomm.running = false;
                ((ICallbackIncompletePost) this.corecomm.callback).onIncompletePost(exception);
                return;
            }
        }// else TLS exception
          else {
            // An SSLProtocolException or SSLHandshakeException, directly or as the immediate
            // cause.
            if (isTLSException(exception) ) {
                installOrEnableTLS12();
                if (this.corecomm.callback != null && this.corecomm.callback instanceof ICallbackIncompletePost) {
                    try {
                        Util.dlog("Serviço: " + corecomm.getClass().getName());
                        Util.dlog("------ SSLProtocolException -------");
                    } catch (Exception e) {
                    }
                    this.corecomm.hideProgress();
                    this.corecomm.running = false;
                    ((ICallbackIncompletePost) this.corecomm.callback).onIncompletePost(exception);
                    return;
                }

                // Set only when no ICallbackIncompletePost took the failure; decodeResult still
                // runs below, and callers read this text through getSSLMessage.
                sslMessage = "Exceção na Segurança de Comunicação. Este dispositivo não atende à exigência mínima para a comunicação com um servidor seguro.";
            }
        }

        try           {
            // Both debug logs are guarded so that a logging failure cannot stop the failure from
            // being decoded.
            Util.dlog("CORECOMMJ ONFAILURE --- " + this.corecomm.getClass().getCanonicalName() + "\n" + new String(response) + "\n");
        } catch (Exception e) {
        }
        try           {
            Util.dlog("CORECOMMJ ONFAILURE --- " + this.corecomm.getClass().getCanonicalName() + "\n" + exception.getLocalizedMessage() + "\n");
        } catch (Exception e) {
        }

        // Every failure path that did not return above is decoded with the exception, so the
        // callback sees the transport message when the body has none.
        decodeResult(response, exception);
        this.corecomm.running = false;
    }

    /**
     * Only the immediate cause is inspected when one exists, otherwise the exception itself. A
     * wrapper whose cause is a SocketTimeoutException returns true, while an UnknownHostException
     * whose cause is some other exception returns false.
     */
    private boolean isRetryException(Throwable exception) {
        boolean retry = false;

        if (exception == null)
            return false;

        Throwable cause = exception.getCause();
        if (cause != null) {
            exception = cause;
        }

        if (exception != null) {
            if (exception instanceof ConnectTimeoutException
                || exception instanceof NoHttpResponseException
                || exception instanceof UnknownHostException
                || exception instanceof SocketException
                || exception instanceof SocketTimeoutException) {
                retry = true;
            }
        }
        return retry;
    }

    private boolean isTLSException(Throwable exception)
    {
        // Uses the same one-level unwrapping as isRetryException.
        boolean retry = false;

        if (exception == null)
            return false;

        Throwable cause = exception.getCause();
        if (cause != null) {
            exception = cause;
        }

        if (exception != null) {
            if (exception instanceof SSLProtocolException
                    || exception instanceof SSLHandshakeException) {
                retry = true;
            }
        }
        return retry;
    }

    private void installOrEnableTLS12() {
        // Takes the application context from CustomApplication, not corecomm.ctx.
        BugFixerSSLPriorAndroid6.doFix(
                CustomApplication.getAppContext());
    }

    /**
     * Esconde a janela de progresso (Loading...).
     */
    @Override
    public void onFinish()
    {
        try
        {
            Util.dlog("CORECOMM FINISH --- " + this.corecomm.getClass().getCanonicalName() + "\n");
        }
        catch (Exception ex)
        {
        }
        // The library calls onFinish after onSuccess or onFailure, so progress is hidden even when
        // a callback path returned early.
        this.corecomm.hideProgress();
        this.corecomm.running = false;
    }

    /**
     * Processa o bloco de resposta (JSon) quando houver sucesso com o acesso ao
     * WS.
     *
     * @param responseBody Bloco JSon
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
    {
        // Decodes the bytes with the platform default charset.
        final String content = new String(responseBody);

        try
        {
            Util.dlog("CORECOMM SUCCESS --- " + this.corecomm.getClass().getCanonicalName() + "\n" + content + "\n");
        }
        catch (Exception ex)
        {
        }

        // Passing no exception means that only errors reported inside the body reach the callback.
        this.decodeResult(content, null);
        this.corecomm.running = false;
    }

    /**
     * Processa o bloco de resposta (JSon) quando houver uma falha acesso ao WS.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable exception)
    {
        // A null body becomes an empty string, which makes decodeResult skip parsing.
        String responseString = responseBody == null ? "" : new String(responseBody);
        processarFalha(exception,responseString);
    }

    public void setForceRetry(boolean forceRetry) {
        // Takes effect only for failures processed after it is set.
        this.forceRetry = forceRetry;
    }
}
