/*
 * Reports a "surroundings of the place" ride event to "solicitacao/registroCorrida" for the
 * current request. enviar, called with or without a caller's object, stamps it with the stored
 * request id, device token, driver id and, when available, the current GPS fix. prepareToSend
 * turns those into parameters with the event type fixed to ARREDORES_DO_LOCAL. prepareToReceive
 * parses the reply into a RegistrarEventoCorridaTaxistaObj while keeping the registro value of the
 * object that was sent.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.RegistroCorridaEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.RegistrarEventoCorridaTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RegistrarArredoresService extends CoreCommOkHttp {

    private static final String USER_ID = "user_id";
    private static final String TAXI_ID = "taxista_id";
    /**
     * The request id goes out under the key "id", not "solicitacao_id".
     */
    private static final String SOLICITACAO_ID = "id";
    private static final String TRAJETO_POLYLINE = "trajeto_polyline";
    private static final String REGISTRO = "registro";
    private static final String SOLICITACAO_PARADA_ID = "solicitacao_parada_id";

    private static final String LAT = "lat";
    private static final String LNG = "lng";

    private static final String URL = "solicitacao/registroCorrida";

    private RegistrarEventoCorridaTaxistaObj objeto;

    /**
     * Holds the sent registro only while prepareToReceive swaps in the parsed reply.
     */
    private String registro_aux;

    public RegistrarArredoresService(Context ctx, ICallback callback){
        super(ctx, callback, URL, false);
        super.setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String saida) {
        Gson parse = new Gson();
        registro_aux = this.objeto.getRegistro(); //Uso para não perder a referencia no retorno
        this.objeto = parse.fromJson(saida, RegistrarEventoCorridaTaxistaObj.class);
        this.objeto.setRegistro(registro_aux);
        return this.objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> param = new HashMap<>();
        addParam(param, USER_ID, objeto.getUser_id());
        addParam(param, TAXI_ID, objeto.getTaxista_id());
        addParam(param, SOLICITACAO_ID, objeto.getId());
        // The event type is always ARREDORES_DO_LOCAL, whatever registro the object carries. The
        // stop id and polyline pass through unchanged from the caller's object.
        addParam(param, REGISTRO, RegistroCorridaEnum.ARREDORES_DO_LOCAL.getData());
        addParam(param, LAT, objeto.getLat());
        addParam(param, LNG, objeto.getLng());
        addParam(param, SOLICITACAO_PARADA_ID, objeto.getSolicitacaoParadaId());
        addParam(param, TRAJETO_POLYLINE, objeto.getTrajetoPolyline());
        return param;
    }

    public boolean enviar(DefaultObj objeto){
        this.objeto = (RegistrarEventoCorridaTaxistaObj) objeto;

        SolicitacaoSetupObj solicitacao = SolicitacaoSetupObj.carregar(ctx);
        String solicitacaoID = solicitacao.getSolicitacaoID();
        this.objeto.setId(solicitacaoID);

        FcmConfigObj fcm = FcmConfigObj.carregar(ctx);
        this.objeto.setUser_id(fcm.getToken());

        TaxiSetupObj taxi = TaxiSetupObj.carregar(ctx);
        this.objeto.setTaxista_id(taxi.getTaxistaID());

        GPSDataObj gps = LocationGooglePlayRetriever.getInstance(ctx).getCurrentGPSData();
        // Without a current fix from LocationGooglePlayRetriever, lat and lng keep whatever the
        // caller set, which for the no-argument enviar means none.
        if(gps != null){
            this.objeto.setLat(gps.getLatitude());
            this.objeto.setLng(gps.getLongitude());
        }

        return super.enviar();
    }

    public boolean enviar(){
        // Sends an empty object, so the stop id, polyline and registro are all left unset and only
        // the stored ids and the GPS position are filled in.
        RegistrarEventoCorridaTaxistaObj objetoTmp = new RegistrarEventoCorridaTaxistaObj();
        return enviar(objetoTmp);
    }
}
