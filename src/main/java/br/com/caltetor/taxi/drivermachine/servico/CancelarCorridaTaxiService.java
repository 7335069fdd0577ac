/*
 * Cancels a ride request. enviar flags the stored request setup as modified and fills in the
 * current GPS position and the app version, then sends all eight fields through prepareToSend.
 * prepareToReceive parses the reply and copies the id that was sent onto the parsed object, so the
 * callback gets back the cancelled request's id whatever the reply holds. Because the parse
 * replaces objeto, the id has to be read out before it.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.json.CancelarCorridaTaxiObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CancelarCorridaTaxiService extends CoreCommOkHttp {
    private final static String URL = "solicitacao/cancelamento";

    private final static String USER_ID = "user_id";
    private final static String TAXI_ID = "taxista_id";
    private final static String SOLICITACAO_ID = "id";
    private final static String MOTIVO_CANCELAMENTO_ID = "motivo_cancelamento_id";
    private final static String LATITUDE = "lat";
    private final static String LONGITUDE = "lng";
    private final static String CONFIRMOU_MENSAGEM_CANCELAMENTO = "confirmou_mensagem_cancelamento";
    private final static String VERSAO = "versao";

    private CancelarCorridaTaxiObj objeto;

    public CancelarCorridaTaxiService(Context ctx, ICallback callback) {
        super(ctx, callback, URL, false);
        super.setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // Must be read before the next line overwrites objeto with the parsed reply.
        String solicitacaoID = objeto.getId();//salvar o id enviado

        objeto = new Gson().fromJson(json, CancelarCorridaTaxiObj.class);

        //devolver o id
        objeto.setId(solicitacaoID);

        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        addParam(map, USER_ID, objeto.getUser_id());
        addParam(map, TAXI_ID, objeto.getTaxista_id());
        addParam(map, SOLICITACAO_ID, objeto.getId());
        addParam(map, MOTIVO_CANCELAMENTO_ID, objeto.getMotivo_cancelamento_id());
        addParam(map, LATITUDE, objeto.getLatitude());
        addParam(map, LONGITUDE, objeto.getLongitude());
        addParam(map, CONFIRMOU_MENSAGEM_CANCELAMENTO, objeto.getConfirmouMensagemCancelamento());
        addParam(map, VERSAO, objeto.getVersao());

        return map;
    }

    @Override
    public boolean enviar(final DefaultObj json) {
        objeto = (CancelarCorridaTaxiObj) json;

        SolicitacaoSetupObj solicitacaoSetupObj = SolicitacaoSetupObj.carregar(ctx);
        // The modified flag is set before sending, even if enviar then returns false;
        // CorridasDisponiveisService.enviar clears the same flag.
        solicitacaoSetupObj.setHouveModificacao();

        LocationGooglePlayRetriever locationRetriever = LocationGooglePlayRetriever.getInstance(ctx);
        // Latitude and longitude come from the current GPS fix at send time, overwriting any
        // values the caller put in the object.
        objeto.setLatitude(locationRetriever.getCurrentGPSData().getLatitude());
        objeto.setLongitude(locationRetriever.getCurrentGPSData().getLongitude());

        // The app version is filled in here too and goes out under the versao key.
        objeto.setVersao(ManagerUtil.getAppVersion(ctx));

        return super.enviar();
    }
}
