/*
 * Builds the request for the configuration endpoint that returns registration data, and parses its
 * JSON reply into an ObterDadosCadastroObj. The caller passes the request object to
 * enviar(DefaultObj), which stores it in objeto before delegating to the base enviar().
 * prepareToSend reads that same field, and prepareToReceive replaces it with the parsed reply, so
 * one field holds the request first and the response after.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ObterDadosCadastroService extends CoreCommOkHttp {

    private static final String URL = "configuracao/obterDadosCadastro";

    // CLASSE DE DADOS PARA ENVIO/RECEBIMENTO
    private ObterDadosCadastroObj objeto;

    // CONSTRUTOR
    public ObterDadosCadastroService(Context context, ICallback callback) {
        super(context, callback, URL, true);
        // Base-class switches are set once per instance: the session-token flag is off, progress
        // is shown and error messages are not shown.
        setSendSessionToken(false);
        setShowProgress(true);
        setShowErrorMessage(false);
    }

    // CONVERTE JSON EM CLASSE DE DADOS
    @Override
    protected Serializable prepareToReceive(String strObj) {
        objeto = new Gson().fromJson(strObj, ObterDadosCadastroObj.class);
        return objeto;
    }

    // CONVERTE CLASSE DE DADOS EM MAPA
    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> map = new HashMap<>();

        //a localização só é enviada quando latitude e longitude estão presentes
        if (objeto.getLongitude() != null && objeto.getLatitude() != null) {
            addParam(map, LATITUDE, objeto.getLatitude());
            addParam(map, LONGITUDE, objeto.getLongitude());
        }

        // Driver and flag ids are optional: a value that Util.ehVazio reports as empty is left out
        // of the map, so the key is sent only when it has content.
        if (!(Util.ehVazio(objeto.getTaxistaId()))) {
            addParam(map, TAXISTA_ID, objeto.getTaxistaId());
        }
        if (!(Util.ehVazio(objeto.getBandeiraId()))) {
            addParam(map, BANDEIRA_ID, objeto.getBandeiraId());
        }

        // The city id is added without any check, so it goes into every request whatever its
        // value.
        addParam(map, CIDADE_ID, objeto.getCidadeId());

        return map;
    }

    @Override
    public boolean enviar(DefaultObj object) {
       // The argument must be an ObterDadosCadastroObj, or this cast throws ClassCastException
       // before anything is sent.
       objeto = (ObterDadosCadastroObj) object;

       return enviar();
    }

    private static final String LATITUDE = "lat";
    private static final String LONGITUDE = "lng";
    private static final String TAXISTA_ID = "taxista_id";
    private static final String BANDEIRA_ID = "bandeira_id";
    private static final String CIDADE_ID = "cidade_id";
}
