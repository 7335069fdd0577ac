/*
 * Uploads the log of a finished ride to the solicitacao/logSolicitacao endpoint, forcing retry and
 * showing no progress. A caller builds a LogCorridaFinalizadaObj, whose constructor gathers the
 * FCM token, the driver id and the ride log for one request id. The caller then passes it to
 * enviar, which stores it in objeto before calling the base send. prepareToSend turns that stored
 * object into four named parameters. prepareToReceive replaces objeto with the object parsed from
 * the response, which getLogCorridaFinalizadaObj then returns.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.location.TrajetoManager;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LogCorridaFinalizadaService extends CoreCommOkHttp{

    private static final String URL="solicitacao/logSolicitacao";
    private static final String USER_ID="user_id";
    private static final String SOLICITACAO_ID="solicitacao_id";
    private static final String TAXISTA_ID="taxista_id";
    private static final String LOG_CORRIDA ="log_corrida";

    /**
     * Holds the request set by enviar, then the parsed response once prepareToReceive runs; it is
     * null before either, so prepareToSend depends on enviar having stored a request first.
     */
    private LogCorridaFinalizadaObj objeto;

    public LogCorridaFinalizadaService(Context ctx, ICallback callback) {
        super(ctx, callback, URL, false);
        setForceRetry(true);
        setShowProgress(false);
    }

    @Override
    protected Serializable prepareToReceive(String resposta) {

        Gson gson = new Gson();
        objeto=gson.fromJson(resposta, LogCorridaFinalizadaObj.class);
        return objeto;

    }

    @Override
    protected Map<String, Object> prepareToSend() {

        Map<String,Object> map = new HashMap<>();

        addParam(map,USER_ID,objeto.getUserId());
        addParam(map,TAXISTA_ID,objeto.getTaxistaId());
        addParam(map,SOLICITACAO_ID,objeto.getSolicitacaoId());
        addParam(map,LOG_CORRIDA,objeto.getLogCorrida());
        return map;

    }

    @Override
    public boolean enviar(DefaultObj request) {

        // Any DefaultObj that is not a LogCorridaFinalizadaObj makes this cast throw
        // ClassCastException before anything is sent.
        objeto = (LogCorridaFinalizadaObj) request;
        return super.enviar();

    }

    public LogCorridaFinalizadaObj getLogCorridaFinalizadaObj(){
        return objeto;
    }

    public static class LogCorridaFinalizadaObj extends DefaultObj{

        private static final long serialVersionUID=6569270775961491395L;
        /**
         * Gson skips transient fields by default, so the object parsed in prepareToReceive has all
         * four of these null; they are filled only through the constructor or the setters.
         */
        private transient String solicitacao_id;
        private transient String taxista_id;
        private transient String user_id;
        private transient String log_corrida;

        public LogCorridaFinalizadaObj(Context ctx, String solicitacaoId) {
            // user_id carries the FCM token loaded from FcmConfigObj, and taxista_id comes from
            // the stored TaxiSetupObj.
            setUserId(FcmConfigObj.carregar(ctx).getToken());
            setTaxistaId(TaxiSetupObj.carregar(ctx).getTaxistaID());
            setSolicitacaoId(solicitacaoId);
            // retorna o log da corrida
            String logCorrida = TrajetoManager.getInstance(ctx).getLogCorrida(solicitacaoId);
            // When Util.ehVazio reports the log as empty, a fixed message is stored instead, so
            // log_corrida is sent with text rather than an empty value.
            setLogCorrida(Util.ehVazio(logCorrida)?"Não foi possível obter o log da corrida desejada":logCorrida);
        }

        public String getSolicitacaoId() {
            return solicitacao_id;
        }

        public void setSolicitacaoId(String solicitacaoId) {
            this.solicitacao_id = solicitacaoId;
        }

        public String getTaxistaId() {
            return taxista_id;
        }

        public void setTaxistaId(String taxistaId) {
            this.taxista_id = taxistaId;
        }

        public String getUserId() {
            return user_id;
        }

        public void setUserId(String userId) {
            this.user_id = userId;
        }

        public void setLogCorrida(String log_corrida) {
            this.log_corrida = log_corrida;
        }

        public String getLogCorrida() {
            return log_corrida;
        }
    }

}
