/*
 * Single process-wide entry point for the websocket channel. One CoreCommWS connection is shared
 * by PosicaoWS for position updates and StatusWS for status changes, and the manager opens it with
 * the stored API token and closes it. Incoming text comes from WSListener through receiveMessage,
 * is decoded into WSIncomingMessage and dispatched by type and name. Route messages carry position
 * and status results; callback messages carry pings and available-ride notices, which are
 * acknowledged over the same connection.
 */
package br.com.caltetor.taxi.drivermachine.servico.core;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.obj.GCM.ControlPollingService;
import br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController;
import br.com.caltetor.taxi.drivermachine.obj.GCM.Polling.SE_TaxiPosicao;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.AlterarStatusTaxiObj;
import br.com.caltetor.taxi.drivermachine.obj.json.TaxiPosicaoObj;
import br.com.caltetor.taxi.drivermachine.obj.json.WsAvailableRideObj;
import br.com.caltetor.taxi.drivermachine.obj.json.WsPingObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import com.google.android.gms.common.internal.Objects;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class WSManager {
	private static final String ROUTE_MESSAGE_TYPE = "route";
	private static final String CALLBACK_MESSAGE_TYPE = "callback";

    /**
     * Created on the first getInstance call and never cleared here.
     */
    private static WSManager instance;
    protected Context ctx;
    private CoreCommWS coreCommWS;
    private PosicaoWS posicaoWS;
    private StatusWS statusWS;

	private WSManager(Context ctx) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold an Activity.
        this.ctx = ctx.getApplicationContext();
        coreCommWS = new CoreCommWS(ctx);
        posicaoWS = new PosicaoWS(ctx, coreCommWS);
        statusWS = new StatusWS(ctx, coreCommWS);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context passed on
     * later calls is ignored.
     */
    public synchronized static WSManager getInstance(Context ctx) {
        if (instance == null)
            instance = new WSManager(ctx);

        return instance;
    }

    /**
     * Prefers the best fix and falls back to the current GPS data; if both are null, null is
     * passed on to PosicaoWS.
     */
    public void notifyNewPosition() {
        GPSDataObj gpsData;
        LocationGooglePlayRetriever locationGooglePlayRetriever = LocationGooglePlayRetriever.getInstance(ctx);

        gpsData = locationGooglePlayRetriever.getBestFix();
        if (gpsData == null)
            gpsData = locationGooglePlayRetriever.getCurrentGPSData();

        posicaoWS.enviar(gpsData);
    }

    public void closeWsConnection() {
		coreCommWS.wsCloseConnection();
        Util.dlog("WSManager ::: closing ws connection");
	}

	public void startWsConnection(String wsServerUrl) {
	    String token = TaxiSetupObj.carregar(ctx).getApiToken();
	    coreCommWS.startWSConnection(token, wsServerUrl);
    }


	/**
	 * Called from WSListener.onMessage for every text frame. Malformed JSON is logged and the
	 * message is dropped; a type or name that matches none of the branches is ignored without
	 * logging.
	 */
	public void receiveMessage(String message) {

        WSIncomingMessage wsResponse;

        try {
            wsResponse = new Gson().fromJson(message, WSIncomingMessage.class);

        } catch (JsonSyntaxException e) {
            CrashUtil.logException(e);
            return;
        }

        ClassMessageTypeEnum positionType = ClassMessageTypeEnum.POSICAO;
        ClassMessageTypeEnum statusType = ClassMessageTypeEnum.STATUS;
        ClassMessageTypeEnum pingType = ClassMessageTypeEnum.PING;
        ClassMessageTypeEnum availableRideType = ClassMessageTypeEnum.AVAILABLE_RIDE;

        if (WSManager.ROUTE_MESSAGE_TYPE.equals(wsResponse.getType())) {
            if (Objects.equal(positionType.getName(), wsResponse.getName())) {
                TaxiPosicaoObj posicaoJson = (TaxiPosicaoObj) wsResponse.getResponseAsObject(positionType);

                // A position reply is applied only when it reports success and carries a response
                // body; otherwise only an exception is logged.
                if (posicaoJson.isSuccess()) {
                    if (posicaoJson.getResponse() != null) {
                        runTaxiPosicaoTypeRoutine(posicaoJson);
                    }
                    else
                        CrashUtil.logException(
                                new Exception(getClass().getSimpleName() + ": posicaoJson == null."));
                } else
                    CrashUtil.logException(
                        new Exception(getClass().getSimpleName() + ": recebimento de posicao mal sucedido."));

            } else if (Objects.equal(statusType.getName(), wsResponse.getName())) {
                // Unlike the callback branches, the status result goes straight to its routine,
                // which checks success only after handling a forced logout.
                runStatusTypeRoutine((AlterarStatusTaxiObj) wsResponse.getResponseAsObject(statusType));
            }
        } else if(WSManager.CALLBACK_MESSAGE_TYPE.equals(wsResponse.getType())) {
            if (Objects.equal(pingType.getName(), wsResponse.getName())) {
                WsPingObj pingObj = (WsPingObj) wsResponse.getResponseAsObject(pingType);
                if (pingObj != null)
                    runPingTypeRoutine(pingObj);
                else
                    CrashUtil.logException(
                            new Exception(getClass().getSimpleName() + ": pingObj == null."));

            } else if (Objects.equal(availableRideType.getName(), wsResponse.getName())) {
                WsAvailableRideObj wsAvailableRideObj = (WsAvailableRideObj) wsResponse.getResponseAsObject(availableRideType);
                if (wsAvailableRideObj != null)
                    runAvailabelRideTypeRoutine(wsAvailableRideObj);
                else
                    CrashUtil.logException(
                            new Exception(getClass().getSimpleName() + ": wsAvailableRideObj == null."));

            }
        }
	}


	
	/**
	 * Applies a successful position reply. It records the reply time on PosicaoWS, copies the
	 * queue point, queue position, penalty text and polling intervals into the stored
	 * last-position setup, and handles an area change before notifying the message controller.
	 */
	private void runTaxiPosicaoTypeRoutine(TaxiPosicaoObj taxiPosicaoObj) {
		
		UltimaPosicaoSetupObj ultimaPosicaoSetup = UltimaPosicaoSetupObj.carregar(ctx);
		TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(ctx);

        if (posicaoWS != null) {
            // Stores the reply time in epoch milliseconds.
            posicaoWS.setUltimoAckEnvioPosicao(System.currentTimeMillis());
        } else
            CrashUtil.logException(new Exception(getClass().getSimpleName() + ": posicaoWS == null"));

		ultimaPosicaoSetup.setUltima_tentativa_ok(Util.getCurrentDate());
		
		ultimaPosicaoSetup.setPontoApoio(Util.getSafeString(taxiPosicaoObj.getResponse().getPa()));
		ultimaPosicaoSetup.setPosicaoFilaPA(Util.getSafeString(taxiPosicaoObj.getResponse().getPf()));
		ultimaPosicaoSetup.setTextoPunicao(Util.getSafeString(taxiPosicaoObj.getResponse().getAvt()));
		ultimaPosicaoSetup.setPreferenciaPA(taxiPosicaoObj.getResponse().getPreferencia());
		ultimaPosicaoSetup.setTravadoPA(taxiPosicaoObj.getResponse().getPreferencia());
		
		String area_id = taxiPosicaoObj.getResponse().getArea_id();
		// A missing area clears both the area and its id, so the next reply that has an area is
		// treated as a change.
		if(area_id == null){
			ultimaPosicaoSetup.setAreaAtual(null);
			ultimaPosicaoSetup.setAreaId(null);
		}
		
		Integer intervaloComCorrida = Util.getSafeInteger(taxiPosicaoObj.getResponse().getTc());
		Integer intervaloSemCorrida = Util.getSafeInteger(taxiPosicaoObj.getResponse().getTn());
		ultimaPosicaoSetup.setIntervaloPollingPosicaoTaxiComCorrida(intervaloComCorrida);
		ultimaPosicaoSetup.setIntervaloPollingPosicaoTaxiSemCorrida(intervaloSemCorrida);

        MessageController controller = MessageController.getInstance(ctx);

		// Runs only when the area id differs from the stored one. The id is set before the vertex
		// service is called, so later replies for the same area do not call it again.
		if (area_id != null && !area_id.equals(ultimaPosicaoSetup.getAreaId())) {
			SE_TaxiPosicao taxiPosicaoService = controller.getPollingService().getTaxiPosicaoService();

			ultimaPosicaoSetup.setAreaId(area_id);

			if (taxiPosicaoService != null)
				taxiPosicaoService.chamarTaxiVerticeService(taxiPosicaoObj);
		}
		
		// The credit warning is overwritten only when the reply has one, so an absent value keeps
		// the previous warning.
		if(taxiPosicaoObj.getResponse().getAviso_credito()!= null)
			taxiSetupObj.setAviso_credito(taxiPosicaoObj.getResponse().getAviso_credito());

        controller.notificationFromPollingArrived(taxiPosicaoObj);
		ultimaPosicaoSetup.salvarMensageriaPALogs(ctx);
	}
	
	/**
	 * Shows the status text in the status bar, then handles a forced logout: if the logout
	 * broadcast returns false, the logout is done here and the message controller's services are
	 * stopped.
	 */
	private void runStatusTypeRoutine(AlterarStatusTaxiObj alterarStatusTaxiObj) {
		Util.showIconStatusBar(ctx, StatusTaxiEnum.getText(alterarStatusTaxiObj.getStatus(), ctx));

		if (alterarStatusTaxiObj.getForce_logout() && !Util.sendBroadcastForceLogout(ctx, alterarStatusTaxiObj.getMessage())) {
			TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(ctx);
			taxiSetupObj.doLogout(ctx);
			MessageController.getInstance(ctx).pararServicos();
		}
		if (!alterarStatusTaxiObj.isSuccess())
			CrashUtil.logException(new Exception(getClass().getSimpleName() + ": recebimento de alterar status mal sucedido."));
	}

    private void runPingTypeRoutine(WsPingObj pingObj) {
        if (pingObj != null)
            sendAck(pingObj.getId());
        else
            CrashUtil.logException(new Exception(getClass().getSimpleName() + ": pingObj == null"));

    }

    private void runAvailabelRideTypeRoutine(WsAvailableRideObj wsAvailableRideObj) {
        if (wsAvailableRideObj != null) {
            sendAck(wsAvailableRideObj.getId());
            MessageController.getInstance(ctx).notificationCorridaDisponivel();
        } else
            CrashUtil.logException(new Exception(getClass().getSimpleName() + ": wsAvailableRideObj == null"));
    }

    /**
     * Acknowledges a server message by sending its id back on the ack route, with the taxista id
     * from the stored setup as entityId; the send result is not checked.
     */
    private void sendAck(String id) {
        JsonObject ack = new JsonObject();

        ack.addProperty("wsc_route", "ack");
        ack.addProperty("msgId", id);
        ack.addProperty("entityType", "D");
        ack.addProperty("entityId", TaxiSetupObj.carregar(ctx).getTaxistaID());

        coreCommWS.enviar(ack);
    }



    /**
     * Reports the shared connection's state as CoreCommWS sees it.
     */
    public boolean getWsIsStarted() {
        return coreCommWS.isConnected();
    }

    /**
     * The delay is passed to PosicaoWS unchanged; WSListener passes 0 when the socket opens.
     */
    public void schedulePositionSending(int delay) {
        posicaoWS.agendarEnvio(delay);
    }

    public int getIntervaloEnvioPosicao() {
        return posicaoWS.getIntervaloEnvioPosicao();
    }

    public PosicaoWS getPosicaoWS() {
        return posicaoWS;
    }

    public boolean enviarStatus(AlterarStatusTaxiObj alterarStatusTaxiObj) {
        return statusWS.enviar(alterarStatusTaxiObj);
    }

    /**
     * True only when the polling service exists, the user is logged in and no connection is
     * already up, so a second connection is not started while one is open.
     */
    public boolean canStartWebsocket() {
        return (ControlPollingService.getPollingService() != null && TaxiSetupObj.carregar(ctx).getLogado() && !getWsIsStarted());
    }
}
