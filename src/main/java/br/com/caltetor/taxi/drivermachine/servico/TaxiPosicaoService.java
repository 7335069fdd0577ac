/*
 * Reports the driver's current position and trip metrics. enviar stores a position object and
 * calls the base send. prepareToSend combines the position, distance, accuracy, speed,
 * elapsed-time and flow values from that object with readings taken from the device at send time:
 * app version, battery percentage, whether power is plugged and whether power-save mode is on.
 * Booleans are sent as 1 or 0. prepareToReceive parses the reply with Gson into the same field
 * that held the request.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.TaxiPosicaoObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TaxiPosicaoService extends CoreCommOkHttp {
    public static final String URL = "taxi/posicao";
    private static final String USER_ID = "user_id";
    private static final String TAXI_ID = "taxista_id";
    private static final String LATITUDE = "lat";
    private static final String LONGITUDE = "lng";
    private static final String KM = "km";
    private static final String ACURACIA = "acu";
    private static final String VELOCIDADE = "vel";
    private static final String TEMPO_DECORRIDO = "ert";
    private static final String FLUXO = "fluxo";
    private static final String BATERIA = "bateria";
    private static final String ECONOMIA = "economia";
    private static final String CARREGANDO = "carregando";
    private static final String VERSAO = "versao";
    private static final String SOLICITACAO_ID = "solicitacao_id";
    private static final String SEC = "sec";
    private static final String DISTANCIA_KM = "distancia_km";
    private static final String WEBSOCKET = "websocket";

    /**
     * Request object set by enviar and read by prepareToSend; after a reply it holds the parsed
     * response instead.
     */
    private TaxiPosicaoObj objeto;

    public TaxiPosicaoService(Context ctx, ICallback callback) {
        super(ctx, callback, URL, true);
        setShowProgress(false);
    }

    @Override
    protected Serializable prepareToReceive(String saida) {
        objeto = new Gson().fromJson(saida, TaxiPosicaoObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();

        addParam(params, USER_ID, objeto.getUser_id());
        addParam(params, TAXI_ID, objeto.getTaxista_id());
        addParam(params, LATITUDE, objeto.getLatitude());
        addParam(params, LONGITUDE, objeto.getLongitude());
        addParam(params, KM, objeto.getKm());
        addParam(params, SEC, objeto.getSec());
        addParam(params, DISTANCIA_KM, objeto.getDistanciaKm());
        addParam(params, ACURACIA, objeto.getAcuracia());
        addParam(params, VELOCIDADE, objeto.getVelocidade());
        addParam(params, TEMPO_DECORRIDO, objeto.getTempoDecorrido());
        addParam(params, FLUXO, objeto.getFluxo());
        addParam(params, VERSAO, ManagerUtil.getAppVersion(ctx));
        // Device state is read at each call, so the values reflect the moment of sending rather
        // than when the position was captured; for example, a plugged-in phone sends carregando=1.
        addParam(params, BATERIA, ManagerUtil.getBatteryPercentage(ctx));
        addParam(params, CARREGANDO, ManagerUtil.isPowerPlugged(ctx) ? 1 : 0);
        addParam(params, ECONOMIA, ManagerUtil.isPowerSaveMode(ctx) ? 1 : 0);
        // The websocket flag comes from the position object, unlike the three device flags above
        // it, and is likewise sent as 1 or 0.
        addParam(params, WEBSOCKET, objeto.isWebsocket() ? 1 : 0);
        addParam(params, SOLICITACAO_ID, objeto.getSolicitacaoId());

        return params;
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        objeto = (TaxiPosicaoObj) obj;

        return super.enviar();
    }
}
