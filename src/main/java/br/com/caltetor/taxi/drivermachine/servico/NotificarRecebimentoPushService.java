/*
 * Reports to marcaAplicativo/notificarRecebimentoPush that a push was received, together with a
 * snapshot of the device. The caller supplies a RetornarPingObj carrying the push id. enviar fills
 * every other field from stored config and the device, then starts the base send with retry forced
 * and no progress. prepareToSend maps the eight fields to parameters, and prepareToReceive
 * replaces objeto with the parsed response.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;
import android.telephony.TelephonyManager;

import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NotificarRecebimentoPushService extends CoreCommOkHttp{

    private static final String URL="marcaAplicativo/notificarRecebimentoPush";
    private static final String USER_ID="user_id";
    private static final String TAXISTA_ID="taxista_id";
    private static final String PUSH_ID="push_id";
    private static final String VERSAO = "versao";
    private static final String VERSAO_SO = "versao_so";
    private static final String IMEI = "imei";
    private static final String MODELO = "modelo";
    private static final String OPERADORA = "operadora";

    /**
     * Request completed by enviar, later the parsed response; null until enviar runs.
     */
    private RetornarPingObj objeto;

    public NotificarRecebimentoPushService(Context ctx, ICallback callback) {
        super(ctx, callback, URL, false);
        setForceRetry(true);
        setShowProgress(false);
    }

    @Override
    protected Serializable prepareToReceive(String resposta) {

        Gson gson = new Gson();
        objeto=gson.fromJson(resposta, RetornarPingObj.class);
        return objeto;

    }

    @Override
    protected Map<String, Object> prepareToSend() {

        Map<String,Object> map = new HashMap<>();

        addParam(map,USER_ID,objeto.getUser_id());
        addParam(map,TAXISTA_ID,objeto.getTaxista_id());
        addParam(map,PUSH_ID,objeto.getPushId());
        addParam(map,VERSAO,objeto.getVersao());
        addParam(map,VERSAO_SO,objeto.getVersao_so());
        addParam(map,IMEI, objeto.getImei());
        addParam(map,MODELO, objeto.getModelo());
        addParam(map,OPERADORA, objeto.getOperadora());
        return map;

    }

    @Override
    public boolean enviar(DefaultObj request) {
        // Only push_id is left to the caller; each field set below overwrites whatever the caller
        // had put there.
        objeto=(RetornarPingObj) request;
        // user_id is the FCM token, as in the finished-ride log upload, and taxista_id comes from
        // the stored TaxiSetupObj.
        objeto.setUser_id(FcmConfigObj.carregar(ctx).getToken());
        objeto.setTaxista_id(TaxiSetupObj.carregar(ctx).getTaxistaID());
        objeto.setImei(ManagerUtil.getIMEI(ctx));
        objeto.setVersao(ManagerUtil.getAppVersion(ctx));
        objeto.setModelo(ManagerUtil.getDeviceName());
        objeto.setVersao_so(ManagerUtil.getSOVersion());

        // getSystemService can return null, and then a fixed error text is sent as the operator
        // instead of throwing a NullPointerException.
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String operadora = tm != null?tm.getNetworkOperatorName():"Erro ao obter operadora";

        objeto.setOperadora(operadora);
        return super.enviar();

    }

    /**
     * Unlike the ride-log objects, these fields are not transient, so Gson fills any of them whose
     * names appear in the response JSON.
     */
    public static class RetornarPingObj extends DefaultObj{

        private static final long serialVersionUID=6569270775961491395L;
        private String taxista_id;
        private String user_id;
        private String push_id;
        private String versao;
        private String versao_so;
        private String imei;
        private String modelo;
        private String operadora;

        public String getTaxista_id() {
            return taxista_id;
        }

        public void setTaxista_id(String taxista_id) {
            this.taxista_id = taxista_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getVersao() {
            return versao;
        }

        public void setVersao(String versao) {
            this.versao = versao;
        }

        public String getVersao_so() {
            return versao_so;
        }

        public void setVersao_so(String versao_so) {
            this.versao_so = versao_so;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getModelo() {
            return modelo;
        }

        public void setModelo(String modelo) {
            this.modelo = modelo;
        }

        public void setPushId(String push_id) {
            this.push_id = push_id;
        }

        public String getPushId() {
            return push_id;
        }

        public String getOperadora() {
            return operadora;
        }

        public void setOperadora(String operadora) {
            this.operadora = operadora;
        }
    }

}
