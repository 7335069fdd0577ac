/*
 * Validates a referral code during taxi sign-up: enviar stores the CodigoIndicacaoObj,
 * prepareToSend pairs its code with the brand chosen in the saved sign-up data, and
 * prepareToReceive parses the reply into CodigoIndicacaoObj.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.CodigoIndicacaoObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.caltetor.taxi.drivermachine.servico.core.BaseCallback;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ValidarCodigoIndicacaoService extends CoreCommOkHttp
{
    // Constantes
    private static final String URL = "taxista/validarCodigoIndicacao";
    private static final String BANDEIRA_ID = "bandeira_id";
    private static final String CODIGO_INDICACAO = "codigo_indicacao";

    // Atributos
    private CodigoIndicacaoObj obj;

    /**
     * Construtor do serviço de validarCodigoIndicacao
     *
     * @param context  Objeto com o contexto em que o serviço está rodando.
     * @param callback Implementação da interface de callback.
     */
    public ValidarCodigoIndicacaoService(Context context, BaseCallback callback)
    {
        super(context, callback, URL, true);
        setShowErrorMessage(false);
        // Turns off the session token for this request; together with the two calls around it, the
        // request sends no token and shows no error dialog or progress of its own.
        super.setSendSessionToken(false);
        setShowProgress(false);
    }

    @Override
    protected Serializable prepareToReceive(String jSon)
    {
        obj = new Gson().fromJson(jSon, CodigoIndicacaoObj.class);
        return obj;
    }

    @Override
    protected Map<String, Object> prepareToSend()
    {
        Map<String, Object> mapParam = new HashMap<>();

        // Dados do cadastro de táxi
        CadTaxiObj cadTaxi = CadTaxiObj.carregar(ctx);
        // The brand id is read from CadTaxiObj at send time, so it reflects whatever the sign-up
        // screens last saved rather than anything in the request object.
        addParam(mapParam, BANDEIRA_ID, cadTaxi.getBandeiraSelecionadaId());

        // Código a ser validado
        addParam(mapParam, CODIGO_INDICACAO, obj.getCodigoIndicacao());

        return mapParam;
    }

    @Override
    public boolean enviar(DefaultObj objeto)
    {
        // Any DefaultObj that is not a CodigoIndicacaoObj fails this cast; once the reply arrives,
        // obj is replaced by the parsed response.
        this.obj = (CodigoIndicacaoObj) objeto;
        return super.enviar();
    }
}
