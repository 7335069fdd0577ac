/*
 * Uploads a ride's route and log to the solicitacao/logCorrida endpoint without sending the
 * session token, forcing retry and showing no progress. The caller fills a LogCorridaObj through
 * its setters and hands it to enviar, which stores it and calls the base send. prepareToSend then
 * maps its five fields to request parameters, and prepareToReceive replaces the stored object with
 * the parsed response. Nothing in this class fills the fields, so whatever the caller leaves unset
 * reaches addParam as null.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LogCorridaService extends CoreCommOkHttp{

    private static final String URL="solicitacao/logCorrida";
    private static final String USER_ID="user_id";
    private static final String SOLICITACAO_ID="solicitacao_id";
    private static final String TAXISTA_ID="taxista_id";
    private static final String TRAJETO_GPX ="trajeto_gpx";
    private static final String LOG_CORRIDA ="log_corrida";

    /**
     * Request stored by enviar and read by prepareToSend, later replaced by the parsed response;
     * null until enviar runs.
     */
    private LogCorridaObj objeto;

    public LogCorridaService(Context ctx, ICallback callback) {
        super(ctx, callback, URL, false);
        // Turns off the session token for this endpoint only; the other services here leave that
        // setting as the base class sets it.
        super.setSendSessionToken(false);
        setForceRetry(true);
        setShowProgress(false);
    }

    @Override
    protected Serializable prepareToReceive(String resposta) {

        Gson gson = new Gson();
        objeto=gson.fromJson(resposta, LogCorridaObj.class);
        return objeto;

    }

    @Override
    protected Map<String, Object> prepareToSend() {

        Map<String,Object> map = new HashMap<>();

        addParam(map,USER_ID,objeto.getUser_id());
        addParam(map,TAXISTA_ID,objeto.getTaxista_id());
        addParam(map,SOLICITACAO_ID,objeto.getSolicitacao_id());
        // trajeto_gpx is the one parameter this upload adds over the finished-ride log upload,
        // which sends the other four under the same keys.
        addParam(map,TRAJETO_GPX, objeto.getTrajeto_gpx());
        addParam(map,LOG_CORRIDA,objeto.getLogCorrida());
        return map;

    }

    @Override
    public boolean enviar(DefaultObj request) {

        // A request of any other DefaultObj type throws ClassCastException here.
        objeto = (LogCorridaObj) request;
        return super.enviar();

    }

    public static class LogCorridaObj extends DefaultObj{

        private static final long serialVersionUID=6569270775961491395L;
        /**
         * Transient, so Gson skips these by default and the parsed response object has all five
         * null.
         */
        private transient String solicitacao_id;
        private transient String taxista_id;
        private transient String trajeto_gpx;
        private transient String user_id;
        private transient String log_corrida;

        public String getSolicitacao_id() {
            return solicitacao_id;
        }

        public void setSolicitacao_id(String solicitacao_id) {
            this.solicitacao_id = solicitacao_id;
        }

        public String getTaxista_id() {
            return taxista_id;
        }

        public void setTaxista_id(String taxista_id) {
            this.taxista_id = taxista_id;
        }

        public String getTrajeto_gpx() {
            return trajeto_gpx;
        }

        public void setTrajeto_gpx(String trajeto_gpx) {
            this.trajeto_gpx = trajeto_gpx;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setLogCorrida(String log_corrida) {
            this.log_corrida = log_corrida;
        }

        public String getLogCorrida() {
            return log_corrida;
        }
    }

}
