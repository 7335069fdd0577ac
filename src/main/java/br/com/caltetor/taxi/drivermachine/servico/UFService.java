/*
 * Supplies the list of states from a bundled raw resource instead of the network: enviar reads
 * R.raw.uf, parses it with Gson into UFObj and hands the result straight to the callback.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.UFObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

public class UFService extends CoreCommOkHttp
{
    private DefaultObj objeto;
    private static final String URL = "uf";

    @Override
    protected Map<String, Object> prepareToSend()
    {
        // No request parameters are built, and enviar here never calls super.enviar.
        return null;
    }

    public UFService(Context context, ICallback iCallback)
    {
        super(context, iCallback, URL, true);
        setShowProgress(false);
    }

    @Override
    protected Serializable prepareToReceive(String response)
    {
        this.objeto = new Gson().fromJson(response, UFObj.class);
        return this.objeto;
    }

    @Override
    public boolean enviar(DefaultObj objeto)
    {
        // The passed object is replaced at once by the parsed result; the callback runs
        // synchronously on the caller's thread with a null error, and the method always returns
        // true.
        this.objeto = objeto;
        // Lê os dados do arquivo estático
        String responseBodyStaticFile = Util.readRawData(this.ctx, R.raw.uf);
        ((ICallback) callback).callback(null, prepareToReceive(responseBodyStaticFile));

        return true;
    }
}
