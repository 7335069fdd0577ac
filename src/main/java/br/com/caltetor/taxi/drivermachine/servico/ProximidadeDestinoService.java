/*
 * Tells the server at "taxi/registrarProximidadeDestino" whether the driver is near the
 * destination of the current request. enviar fills in the request id, device token and driver id
 * from stored settings and picks the target coordinates from the request's address data.
 * prepareToSend copies those fields into parameters, and prepareToReceive parses the reply while
 * keeping the proximo flag that was sent.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.ProximidadeDestinoObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ProximidadeDestinoService extends CoreCommOkHttp {

    private static final String URL = "taxi/registrarProximidadeDestino";
    private static final String USER_ID = "user_id";
    private static final String TAXI_ID = "taxista_id";
    private static final String SOLICITACAO_ID = "solicitacao_id";
    private static final String PROXIMO = "proximo";
    private static final String LAT = "lat";
    private static final String LNG = "lng";

    private ProximidadeDestinoObj objeto;

    public ProximidadeDestinoService(Context ctx, ICallback callback){
        super(ctx, callback, URL, true);
        super.setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String saida) {
        Gson parse = new Gson();
        // Parsing replaces objeto, so the flag that was sent is saved first and written back
        // afterwards. Callers therefore see the value actually sent, including the false that
        // enviar forces when there is no destination, and never a flag from the reply.
        boolean proximo = this.objeto.isProximo();
        this.objeto = parse.fromJson(saida, ProximidadeDestinoObj.class);
        this.objeto.setProximo(proximo);
        return this.objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> param = new HashMap<>();
        addParam(param, USER_ID, objeto.getUser_id());
        addParam(param, TAXI_ID, objeto.getTaxista_id());
        addParam(param, SOLICITACAO_ID, objeto.getSolicitacao_id());
        addParam(param, PROXIMO, objeto.getProximo());
        addParam(param, LAT, objeto.getLat());
        addParam(param, LNG, objeto.getLng());
        return param;
    }

    /**
     * Shortcut that wraps the flag in a fresh ProximidadeDestinoObj. The overload below fills in
     * the ids and coordinates.
     */
    public boolean enviar(boolean proximo){
        ProximidadeDestinoObj objeto = new ProximidadeDestinoObj();
        objeto.setProximo(proximo);
        return enviar(objeto);
    }

    public boolean enviar(DefaultObj objeto){
        this.objeto = (ProximidadeDestinoObj) objeto;

        SolicitacaoSetupObj solicitacao = SolicitacaoSetupObj.carregar(ctx);
        this.objeto.setSolicitacao_id(solicitacao.getSolicitacaoID());

        FcmConfigObj fcm = FcmConfigObj.carregar(ctx);
        this.objeto.setUser_id(fcm.getToken());

        TaxiSetupObj taxi = TaxiSetupObj.carregar(ctx);
        this.objeto.setTaxista_id(taxi.getTaxistaID());

        // Coordinates come from the desired destination of the current address when it is present
        // and valid, otherwise from the next address. Util.invalidPosition takes longitude first
        // in both checks.
        if(solicitacao.getEndereco() != null
                && !Util.invalidPosition(solicitacao.getEndereco().getLngDesejado(), solicitacao.getEndereco().getLatDesejado())){
            this.objeto.setLat(solicitacao.getEndereco().getLatDesejado());
            this.objeto.setLng(solicitacao.getEndereco().getLngDesejado());
        }else if(solicitacao.getProximoEndereco() != null
                && !Util.invalidPosition(solicitacao.getProximoEndereco().getLng(), solicitacao.getProximoEndereco().getLat()) ){
            this.objeto.setLat(solicitacao.getProximoEndereco().getLat());
            this.objeto.setLng(solicitacao.getProximoEndereco().getLng());
        }else{//Se o taxista não tiver destino, simplesmente repassa como false, mesmo se esteja passando true, já que não tenho pra onde ir
            // With no usable destination, lat and lng stay as they were on the caller's object,
            // which means unset for the boolean shortcut.
            this.objeto.setProximo(false);
        }

        return super.enviar();
    }


}
