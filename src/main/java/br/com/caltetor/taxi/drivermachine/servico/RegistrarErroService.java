/*
 * Reports app errors to "marcaAplicativo/registrarErro" together with a snapshot of the driver,
 * the request, the position and the device. The static registrar methods are the entry point. The
 * four-argument one returns at once when the driver configuration disables error logging.
 * Otherwise it builds a RegistroErroObj from stored settings, the GPS fix and device data, and
 * sends it through a new service instance whose callback writes to the crash log when the server
 * does not confirm. prepareToSend maps the object's fields to form keys, and prepareToReceive
 * parses the reply into the same nested type. The constructor turns off both progress and error
 * messages.
 */
package br.com.caltetor.taxi.drivermachine.servico;

import android.content.Context;
import android.telephony.TelephonyManager;

import br.com.caltetor.taxi.drivermachine.gps.GPSDataObj;
import br.com.caltetor.taxi.drivermachine.obj.DefaultObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.core.CoreCommOkHttp;
import br.com.caltetor.taxi.drivermachine.servico.core.ICallback;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.ManagerUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RegistrarErroService extends CoreCommOkHttp {

    private static final String URL = "marcaAplicativo/registrarErro";

    private static final String USER_ID = "user_id";
    private static final String TAXISTA_ID = "taxista_id";
    private static final String SERVICO = "servico";
    private static final String STATUS_TAXI = "status";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String SOLICITACAO_ID = "solicitacao_id";
    private static final String ERROR_MSG = "error_msg";
    private static final String STATUS_GPS = "status_gps";
    private static final String DATA_HORA_POSICAO = "data_hora_posicao";
    private static final String IMEI = "imei";
    private static final String VERSAO = "versao";
    private static final String MODELO = "modelo";
    private static final String VERSAO_SO = "versao_so";
    private static final String OPERADORA = "operadora";

    /**
     * Holds the report being sent until a reply arrives, then holds the parsed reply.
     */
    private RegistroErroObj objeto;

    public RegistrarErroService(Context ctx, ICallback callback){
        super(ctx, callback, URL, false);
        super.setShowErrorMessage(false);
        super.setShowProgress(false);
    }


    @Override
    protected Serializable prepareToReceive(String saida) {
        Gson parse = new Gson();
        // The reply is parsed into the same RegistroErroObj type, so its fields replace the
        // report, and the callback reads isSuccess from it.
        objeto = parse.fromJson(saida, RegistroErroObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Gson parse = new Gson();
        Map<String, Object> param = new HashMap<>();

        addParam(param, USER_ID, objeto.getUser_id());
        addParam(param, TAXISTA_ID, objeto.getTaxista_id());
        addParam(param, SERVICO, objeto.getServico());
        addParam(param, STATUS_TAXI, objeto.getStatus_taxi());
        addParam(param, LATITUDE, objeto.getLatitude());
        addParam(param, LONGITUDE, objeto.getLongitude());
        addParam(param, SOLICITACAO_ID, objeto.getSolicitacao_id());
        // The message is sent under "error_msg", while the field, and its JSON name in toString,
        // is error_message.
        addParam(param, ERROR_MSG, objeto.getErrorMessage());
        addParam(param, STATUS_GPS, objeto.getStatus_gps());
        addParam(param, DATA_HORA_POSICAO, objeto.getData_hora_posicao());
        addParam(param, VERSAO, objeto.getVersao());
        addParam(param, VERSAO_SO, objeto.getVersao_so());
        addParam(param, IMEI, objeto.getImei());
        addParam(param, MODELO, objeto.getModelo());
        addParam(param, OPERADORA, objeto.getOperadora());

        return param;
    }

    public boolean enviar(DefaultObj objeto){
        this.objeto = (RegistroErroObj) objeto;
        return super.enviar();
    }

    /**
     * Uses the current fix from LocationGooglePlayRetriever, which may be null. In that case the
     * overload leaves latitude, longitude and position time unset.
     */
    public static void registrar(Context ctx, String servico, String errorMsg){
        GPSDataObj posicao = LocationGooglePlayRetriever.getInstance(ctx).getCurrentGPSData();
        registrar(ctx, servico, errorMsg, posicao);
    }

    /**
     * Gathers everything from shared settings at call time. servico names the failing service and
     * errorMsg is the text reported.
     */
    public static void registrar(Context ctx, final String servico, String errorMsg, GPSDataObj posicao){
        ConfiguracaoTaxistaSetupObj conf = ConfiguracaoTaxistaSetupObj.carregar(ctx);
        // This check comes before any other setting is loaded, so with logging disabled nothing is
        // gathered and no request is made.
        if(!conf.getGravarLogErroApp()) return;

        TaxiSetupObj taxi = TaxiSetupObj.carregar(ctx);
        FcmConfigObj fcm = FcmConfigObj.carregar(ctx);
        SolicitacaoSetupObj solicitacao = SolicitacaoSetupObj.carregar(ctx);

        // Declared final so the anonymous callback below can include it in the crash log.
        final RegistroErroObj erroObj = new RegistroErroObj();

        erroObj.setUser_id(fcm.getToken());
        erroObj.setTaxista_id(taxi.getTaxistaID());
        erroObj.setServico(servico);
        // The taxi status is stored as the text returned by its getData.
        erroObj.setStatus_taxi(taxi.getStatus().getData());

        if(posicao != null){
            erroObj.setLatitude(posicao.getLatitude());
            erroObj.setLongitude(posicao.getLongitude());
            // Util.formataDataHoraTimestamp formats the position time from the fix's getQuando,
            // and the time is set only together with the coordinates.
            erroObj.setData_hora_posicao(Util.formataDataHoraTimestamp(posicao.getQuando()));
        }

        erroObj.setSolicitacao_id(solicitacao.getSolicitacaoID());
        erroObj.setError_message(errorMsg);
        // Concatenation turns the GPS status into its string form.
        erroObj.setStatus_gps(LocationGooglePlayRetriever.getInstance(ctx).getGpsStatus()+"");
        // The IMEI, app version, device name and OS version all come from ManagerUtil.
        erroObj.setImei(ManagerUtil.getIMEI(ctx));
        erroObj.setVersao(ManagerUtil.getAppVersion(ctx));
        erroObj.setModelo(ManagerUtil.getDeviceName());
        erroObj.setVersao_so(ManagerUtil.getSOVersion());

        TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a TelephonyManager, a fixed Portuguese error text is stored as the carrier name
        // instead.
        if(tm != null) erroObj.setOperadora(tm.getNetworkOperatorName());
        else erroObj.setOperadora("Erro ao obter operadora");

        RegistrarErroService srv = new RegistrarErroService(ctx, new ICallback() {
            @Override
            public void callback(String msgErro, Serializable resposta) {
                // A missing reply, or one whose isSuccess is false, is logged through CrashUtil
                // with the full report as JSON plus a logged exception. A successful reply does
                // nothing.
                if(resposta == null || !((RegistroErroObj)resposta).isSuccess()){
                    CrashUtil.log("ErroObj: " + erroObj.toString());
                    CrashUtil.logException(new Exception("Erro ao registrar error_message no servidor"));
                }
            }
        });
        // Each report uses its own service instance, so separate reports never share one objeto.
        srv.enviar(erroObj);
    }

    /**
     * Carries one error report as request data and also serves as the Gson target for the reply.
     * It is private and static, so only this class builds it. Gson reads and writes its fields by
     * their declared names, which is also what toString produces for the crash log.
     */
    private static class RegistroErroObj extends DefaultObj {

        private String user_id;
        private String taxista_id;
        private String servico;
        private String status_taxi;
        private Double latitude;
        private Double longitude;
        private String solicitacao_id;
        private String error_message;
        private String status_gps;
        private String data_hora_posicao;
        private String versao;
        private String imei;
        private String modelo;
        private String versao_so;
        private String operadora;

        public String getTaxista_id() {
            return taxista_id;
        }

        public void setTaxista_id(String taxista_id) {
            this.taxista_id = taxista_id;
        }

        public String getServico() {
            return servico;
        }

        public void setServico(String servico) {
            this.servico = servico;
        }

        public String getStatus_taxi() {
            return status_taxi;
        }

        public void setStatus_taxi(String status_taxi) {
            this.status_taxi = status_taxi;
        }

        public Double getLatitude() {
            return latitude;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public String getSolicitacao_id() {
            return solicitacao_id;
        }

        public void setSolicitacao_id(String solicitacao_id) {
            this.solicitacao_id = solicitacao_id;
        }

        public String getStatus_gps() {
            return status_gps;
        }

        public void setStatus_gps(String status_gps) {
            this.status_gps = status_gps;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        /**
         * Named differently from its setter and field. prepareToSend reads the message through
         * this getter.
         */
        public String getErrorMessage() {
            return error_message;
        }

        public void setError_message(String error_message) {
            this.error_message = error_message;
        }

        /**
         * Serializes the fields to JSON with Gson, so the crash log shows the whole report, with
         * null fields left out by Gson's default.
         */
        @Override
        public String toString() {
            Gson parse = new Gson();
            return parse.toJson(this);
        }


        public String getData_hora_posicao() {
            return data_hora_posicao;
        }

        public void setData_hora_posicao(String data_hora_posicao) {
            this.data_hora_posicao = data_hora_posicao;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getImei() {
            return imei;
        }

        public void setVersao(String versao) {
            this.versao = versao;
        }

        public String getVersao() {
            return versao;
        }

        public void setModelo(String modelo) {
            this.modelo = modelo;
        }

        public String getModelo() {
            return modelo;
        }

        public void setVersao_so(String versao_so) {
            this.versao_so = versao_so;
        }

        public String getVersao_so() {
            return versao_so;
        }

        public void setOperadora(String operadora) {
            this.operadora = operadora;
        }

        public String getOperadora() {
            return operadora;
        }
    }
}
