/*
 * Asks the server to check the pickup start code of a ride request: enviar stores the
 * CodigoColetaObj, prepareToSend combines it with the driver id from saved setup, and the reply is
 * parsed back into CodigoColetaObj.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.CodigoColetaObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.BaseCallback;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ValidarCodigoColetaService extends CoreCommOkHttp
{
    private final static String TAXI_ID = "taxista_id";
    private final static String SOLICITACAO_ID = "id";
    private final static String CODIGO_INICIO_SOLICITACAO = "codigo_inicio_solicitacao";

    private static final String URL = "solicitacao/validarCodigoInicioSolicitacao";

    private CodigoColetaObj objeto;

    public ValidarCodigoColetaService(Context context, BaseCallback iCallback)
    {
        super(context, iCallback, URL, false);
        // Error dialogs and the progress indicator are both turned off, so any failure text is
        // left for the caller's callback to handle.
        setShowErrorMessage(false);
        setShowProgress(false);
    }

    @Override
    protected Serializable prepareToReceive(String response)
    {
        this.objeto = new Gson().fromJson(response, CodigoColetaObj.class);
        return this.objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend()
    {
        Map<String, Object> mapParam = new HashMap<String, Object>();
        // The driver id comes from TaxiSetupObj, loaded from the context on each send and not from
        // the request object; the request id and code come from this.objeto, which enviar must set
        // first.
        addParam(mapParam, TAXI_ID, TaxiSetupObj.carregar(this.ctx).getTaxistaID());
        addParam(mapParam, SOLICITACAO_ID, this.objeto.getSolicitacaoId());
        addParam(mapParam, CODIGO_INICIO_SOLICITACAO, this.objeto.getCodigoInicioSolicitacao());

        return mapParam;
    }

    @Override
    public boolean enviar(DefaultObj objeto)
    {
        this.objeto = (CodigoColetaObj) objeto;
        return super.enviar();
    }
}
