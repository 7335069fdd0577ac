/*
 * Builds a driver position message and sends it over a shared CoreCommWS socket, and schedules
 * periodic starts of EnviarPosicaoIntentService. When a request id is set, enviar may swap the
 * incoming fix for the trajectory manager's filtered location. It then tags the flow string, adds
 * request distance data and drops invalid coordinates before makePayload flattens everything into
 * JSON. getIntervaloEnvioPosicao picks the polling period from saved settings, with separate
 * defaults for having or not having a request.
 */
package br.com.caltetor.taxi.drivermachine.servico.core;

import android.content.Context;
import android.content.Intent;

import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.obj.GCM.ControlPollingService;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.TaxiPosicaoObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.EnviarPosicaoIntentService;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.PowerManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;
import br.com.caltetor.taxi.drivermachine.util.location.TrajetoManager;

import com.google.gson.JsonObject;

public class PosicaoWS {

    private static final int INTERVALO_PADRAO_COM_CORRIDA = 10000;
    private static final int INTERVALO_PADRAO_SEM_CORRIDA = 30000;
    private static final String WEBSOCKET = "websocket";

    protected Context ctx;
    protected FcmConfigObj confObj;
    protected TaxiSetupObj taxiSetupObj;
    protected SolicitacaoSetupObj solObj;
    protected CoreCommWS coreCommWS;
    private long prevSend = 0;
    /**
     * Held only for callers; nothing in this class reads or sets it besides the accessors.
     */
    private long ultimoAckEnvioPosicao;

    private static final String WSC_ROUTE = "wsc_route";
    private static final String ROTA_POSICAO = "position";
    private static final String LATITUDE = "lat";
    private static final String LONGITUDE = "lng";
    private static final String KM = "km";
    private static final String SEC = "sec";
    private static final String DISTANCIA_KM = "distancia_km";
    private static final String FLUXO = "fluxo";
    private static final String ECONOMIA = "economia";
    private static final String ACURACIA = "acu";
    private static final String VELOCIDADE = "vel";
    private static final String TEMPO_DECORRIDO = "ert";
    private static final String USER_ID = "user_id";
    private static final String TAXI_ID = "taxista_id";
    private static final String SOLICITACAO_ID = "solicitacao_id";
    private static final String VERSAO = "versao";
    private static final String BATERIA = "bateria";
    private static final String CARREGANDO = "carregando";

    /**
     * The three setup objects are loaded once here and reused by every send.
     */
    public PosicaoWS(final Context ctx, CoreCommWS coreCommWS) {
        super();

        this.ctx = ctx;
        this.coreCommWS = coreCommWS;

        taxiSetupObj = TaxiSetupObj.carregar(ctx);
        confObj = FcmConfigObj.carregar(ctx);
        solObj = SolicitacaoSetupObj.carregar(ctx);
    }

    /**
     * Each run only starts EnviarPosicaoIntentService; the delay comes from agendarEnvio.
     */
    protected Runnable posicaoPollingRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(ctx, EnviarPosicaoIntentService.class);
            ctx.startService(intent);
        }
    };

    private JsonObject makePayload(TaxiPosicaoObj obj, String wsc_route) {
        JsonObject payload = new JsonObject();

        payload.addProperty(WSC_ROUTE, wsc_route);
        payload.addProperty(USER_ID, obj.getUser_id());
        payload.addProperty(TAXI_ID, obj.getTaxista_id());
        payload.addProperty(LATITUDE, obj.getLatitude());
        payload.addProperty(LONGITUDE, obj.getLongitude());
        payload.addProperty(KM, obj.getKm());
        payload.addProperty(SEC, obj.getSec());
        payload.addProperty(ACURACIA, obj.getAcuracia());
        payload.addProperty(DISTANCIA_KM, obj.getDistanciaKm());
        payload.addProperty(VELOCIDADE, obj.getVelocidade());
        payload.addProperty(TEMPO_DECORRIDO, obj.getTempoDecorrido());
        payload.addProperty(FLUXO, obj.getFluxo());
        // Removes each dot-delimited run of letters from the version, e.g. 1.4.beta.2 becomes
        // 1.4.2.
        payload.addProperty(VERSAO, ManagerUtil.getAppVersion(ctx).replaceAll("\\.([a-zA-Z])+\\.", "."));
        payload.addProperty(BATERIA, ManagerUtil.getBatteryPercentage(ctx));
        // Booleans are sent as 1 or 0 rather than as JSON true or false.
        payload.addProperty(CARREGANDO, ManagerUtil.isPowerPlugged(ctx) ? 1 : 0);
        payload.addProperty(ECONOMIA, PowerManagerUtil.isPowerSaveMode(ctx) ? 1 : 0);

        if (obj.isWebsocket()) {
            payload.addProperty(WEBSOCKET, 1);
        } else {
            payload.addProperty(WEBSOCKET, 0);
        }

        payload.addProperty(SOLICITACAO_ID, obj.getSolicitacaoId());

        return payload;
    }

    public void enviar(GPSDataObj position) {
        // The filtered location is considered only when a request id is set; it replaces the raw
        // fix when it exists, the current trajectory is not finished and its coordinates are
        // valid.
        if (!Util.ehVazio(solObj.getSolicitacaoID())) {
            TrajetoManager trajetoManager = TrajetoManager.getInstance(ctx);
            GPSDataObj kalmanPos = trajetoManager.getCurrentKalmanLocation();
            if (kalmanPos != null && !trajetoManager.getTrajetoEmAndamento().isFinalizado()) {
                if (!Util.invalidPosition(kalmanPos.getLongitude(), kalmanPos.getLatitude())) {
                    CrashUtil.log("Trocando: " + position.toString() + " => " + kalmanPos);
                    // K is added unless the flow already contains K and has at least two
                    // characters, e.g. an empty flow or one of just K gets a K added, while WK is
                    // left alone.
                    if (Util.ehVazio(kalmanPos.getFluxo()) || (!kalmanPos.getFluxo().contains("K") || kalmanPos.getFluxo().length() < 2)) {
                        kalmanPos.addFluxo("K");
                    }
                    position = kalmanPos;
                }
            }
        }

        TaxiPosicaoObj taxiObj = new TaxiPosicaoObj();

        taxiObj.setWebsocket(true);
        taxiObj.setUser_id(confObj.getToken());
        taxiObj.setTaxista_id(taxiSetupObj.getTaxistaID());
        taxiObj.setLatitude(position.getLatitude());
        taxiObj.setLongitude(position.getLongitude());
        taxiObj.setAcuracia(position.getAcuracia());

        if (position.hasVelocidade()) {
            taxiObj.setVelocidade(position.getVelocidade());
        }

        taxiObj.setTempoDecorrido(position.getQuando());

        // W is added only when absent; addFluxo changes the position object itself, which may be
        // the trajectory manager's filtered location.
        if (Util.ehVazio(position.getFluxo()) || !position.getFluxo().contains("W")) {
            position.addFluxo("W");
        }

        taxiObj.setFluxo(position.getFluxo());

        // Request fields are filled only when a request with a status is loaded; otherwise the
        // solicitation id, km and sec are left unset.
        if (solObj.getSolicitacao() != null && solObj.getSolicitacao().getStatusSolicitacao() != null) {
            String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
            taxiObj.setSolicitacaoId(solObj.getSolicitacaoID());

            // Accepted requests report the stored km and sec plus the travelled distance divided
            // by 1000, e.g. 2500 becomes 2.5; other statuses send km and sec as 0.
            if (StatusSolicitacaoEnum.ACEITO.getData().equals(status)) {
                taxiObj.setKm(solObj.getKm());
                taxiObj.setSec(solObj.getSec());
                TrajetoManager trajetoManager = TrajetoManager.getInstance(ctx);

                // Distance is left out when no accepted trajectory exists or isSolicitacaoMacaneta
                // is true.
                if (trajetoManager.getTrajetoAceito() != null && !solObj.isSolicitacaoMacaneta()) {
                    taxiObj.setDistanciaKm((trajetoManager.getTrajetoAceito().getDistanciaPercorrida()) / 1000.0);
                }

            } else {
                taxiObj.setKm("0");
                taxiObj.setSec("0");
            }
        }

        // Validation runs after the fields are set, so an invalid fix is dropped without being
        // sent and is only logged.
        if (Util.invalidPosition(position.getLongitude(), position.getLatitude())) {
            CrashUtil.logException(new Exception("PosicaoWS: Invalid position, will not be sent."));
            return;
        }

        // Envia console log pra saber se esta saindo igual
        if (!coreCommWS.enviar(makePayload(taxiObj, ROTA_POSICAO))) {
            CrashUtil.log("Erro ao tentar enviar a posição via ws");
        } else {
            // The logged payload is built again, so it lacks the metrics block that
            // CoreCommWS.enviar added to the sent one.
            CrashUtil.log("Position sent via wbsocket: " + makePayload(taxiObj, ROTA_POSICAO));
        }
    }

    /**
     * Starts location updates before scheduling; with no polling service the runnable is never
     * posted and only the failure is logged.
     */
    public void agendarEnvio(final int atraso) {
        LocationGooglePlayRetriever.getInstance(ctx).startRetrieval();

        ControlPollingService pollingService = ControlPollingService.getPollingService();
        if (pollingService != null) {
            pollingService.postDelayed(posicaoPollingRunnable, atraso, 2);
        } else {
            CrashUtil.logException(new Exception("PosicaoWS: Falha ao agendar por pollingService nulo"));
        }
    }

    public int getIntervaloEnvioPosicao() {
        int res = 0;
        UltimaPosicaoSetupObj posObj = UltimaPosicaoSetupObj.carregar(ctx);

        if (!Util.ehVazio(solObj.getSolicitacaoID())) {
            // Saved intervals are in seconds and are converted to milliseconds; zero or a negative
            // value falls back to the default, e.g. 15 gives 15000, and 0 during a request gives
            // 10000.
            res = posObj.getIntervaloPollingPosicaoTaxiComCorrida() * 1000;
            if (res <= 0) {
                res = PosicaoWS.INTERVALO_PADRAO_COM_CORRIDA;
            }
        } else {
            res = posObj.getIntervaloPollingPosicaoTaxiSemCorrida() * 1000;
            if (res <= 0) {
                res = PosicaoWS.INTERVALO_PADRAO_SEM_CORRIDA;
            }
        }

        return res;
    }

    public long getUltimoAckEnvioPosicao() {
        return ultimoAckEnvioPosicao;
    }

    public void setUltimoAckEnvioPosicao(long ultimoAckEnvioPosicao) {
        this.ultimoAckEnvioPosicao = ultimoAckEnvioPosicao;
    }
}
