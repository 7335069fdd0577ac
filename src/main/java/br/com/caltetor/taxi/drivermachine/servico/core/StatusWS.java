/*
 * Sends a taxi status change over the websocket connection held by CoreCommWS. enviar writes the
 * device id, model and OS version into the given object, builds a JSON payload routed to "status"
 * and reports whether the send succeeded. A failed send is logged to the crash reporter and
 * registered through RegistrarErroService.
 */
package br.com.caltetor.taxi.drivermachine.servico.core;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.json.AlterarStatusTaxiObj;
import br.com.caltetor.taxi.drivermachine.servico.RegistrarErroService;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;

import com.google.gson.JsonObject;

public class StatusWS {
    private Context ctx;
    private static final String IMEI = "imei";
    private static final String MODELO = "modelo";
    private static final String VERSAO = "versao";
    private static final String VERSAO_SO = "versao_so";
    private static final String STATUS = "status";
    private static final String TAXI_ID = "taxista_id";
    private static final String USER_ID = "user_id";
    private static final String WEBSOCKET = "websocket";
    private static final String WSC_ROUTE = "wsc_route";
    /**
     * Route name written into wsc_route; it has the same string value as the STATUS field key but
     * is a separate constant.
     */
    private static final String ROTA_STATUS = "status";

    private CoreCommWS coreCommWS;

    public StatusWS(Context ctx, CoreCommWS coreCommWS) {
        this.ctx = ctx;
        this.coreCommWS = coreCommWS;
    }

    /**
     * Changes the caller's object, since imei, modelo and versao_so are overwritten before the
     * payload is built. Returns false when CoreCommWS reports that the send failed.
     */
    public boolean enviar(AlterarStatusTaxiObj alterarStatusTaxiObj) {
        alterarStatusTaxiObj.setImei(ManagerUtil.getIMEI(ctx));
        alterarStatusTaxiObj.setModelo(ManagerUtil.getDeviceName());
        alterarStatusTaxiObj.setVersao_so(ManagerUtil.getSOVersion());

        if (!coreCommWS.enviar(makePayload(alterarStatusTaxiObj, ROTA_STATUS))) {
            CrashUtil.logException(new Exception("StatusWS: Error on status send."));
            RegistrarErroService.registrar(ctx, "StatusWS", "Erro ao tentar enviar o status via ws");
            return false;
        } else {
            // The payload is built a second time here, only for the log text.
            CrashUtil.log("Status sent via wbsocket: " + makePayload(alterarStatusTaxiObj, ROTA_STATUS));
            return true;
        }
    }

    private JsonObject makePayload(AlterarStatusTaxiObj alterarStatusTaxiObj, String wsc_route) {
        JsonObject obj = new JsonObject();

        obj.addProperty(WSC_ROUTE, wsc_route);
        obj.addProperty(USER_ID, alterarStatusTaxiObj.getUser_id());
        obj.addProperty(TAXI_ID, alterarStatusTaxiObj.getTaxista_id());
        obj.addProperty(STATUS, alterarStatusTaxiObj.getStatus());
        // The websocket flag is set to true in every payload built here.
        obj.addProperty(WEBSOCKET, true);
        // Removes one dotted segment made only of letters from the app version, so "4.2.beta.7"
        // becomes "4.2.7"; a version without such a segment passes unchanged.
        obj.addProperty(VERSAO, ManagerUtil.getAppVersion(ctx).replaceAll("\\.([a-zA-Z])+\\.", "."));
        obj.addProperty(VERSAO_SO, alterarStatusTaxiObj.getVersao_so());
        obj.addProperty(IMEI, alterarStatusTaxiObj.getImei());
        obj.addProperty(MODELO, alterarStatusTaxiObj.getModelo());

        return obj;
    }
}
