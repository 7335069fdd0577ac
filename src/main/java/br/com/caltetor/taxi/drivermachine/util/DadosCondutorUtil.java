/*
 * Refreshes the driver's licence-expiry data from the server at most once per calendar day, unless
 * the caller overrides the limit. carregarDados builds the request from the stored FCM token and
 * taxi setup, saves the returned licence fields into TaxiSetupObj, and records today's date in
 * SharedPreferences only on a successful response. podeConsultarNovamente reads that date back to
 * enforce the limit, and limparDiaUltimaConsulta erases it so that the next call queries again.
 */
package br.com.caltetor.taxi.drivermachine.util;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.caltetor.taxi.drivermachine.obj.json.DadosTaxistaObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj;
import br.com.caltetor.taxi.drivermachine.servico.ObterDadosTaxistaService;
import br.com.caltetor.taxi.drivermachine.servico.core.IBasicCallback;

public class DadosCondutorUtil {
    private static final String SHARED_PREFS_DIA_ULTIMA_CONSULTA = "SHARED_PREFS_DIA_ULTIMA_CONSULTA";


    /**
     * ignorarTrava skips the once-a-day check; the callback runs right away when the check blocks
     * the request, and after the response otherwise.
     */
    public static void carregarDados(Context context, boolean ignorarTrava, boolean apresentarProgress, IBasicCallback onCallback) {
        //trava de uma consulta por dia
        if(!ignorarTrava && !podeConsultarNovamente(context)){
            onCallback.callback();
            return;
        }

        TaxiSetupObj taxiSetup = TaxiSetupObj.carregar(context);
        FcmConfigObj fcmConfigObj = FcmConfigObj.carregar(context);

        ObterDadosTaxistaService obterDadosTaxista = new ObterDadosTaxistaService(context, (url, responseString) -> {
            // When Util.isRunning reports false, the method returns before onCallback, so the
            // caller is not notified in that case.
            if(!Util.isRunning(context))
                return;

            if(responseString != null) {
                // The service hands back its parsed object as responseString, so the cast expects
                // a DadosTaxistaObj.
                DadosTaxistaObj dadoTaxistaObj = (DadosTaxistaObj) responseString;

                if(dadoTaxistaObj.isSuccess()) {
                    taxiSetup.setPermitirVencimentoCNHTaxista(dadoTaxistaObj.getResponse().isPermitirVencimentoCnhTaxista());
                    taxiSetup.setStatusVencimentoCNH(dadoTaxistaObj.getResponse().getStatusVencimentoCnh());
                    taxiSetup.setDataVencimentoCNH(dadoTaxistaObj.getResponse().getDataVencimentoCnh());
                    taxiSetup.salvar(context);

                    // The day is recorded only after a successful save, so a failed or
                    // unsuccessful response allows another attempt on the same day.
                    atualizarDiaUltimaConsulta(context);
                }
            }

            onCallback.callback();
        });

        DadosTaxistaObj dadosTaxistaObj = new DadosTaxistaObj();
        // The FCM token is sent as the user identifier, next to the driver and flag IDs from the
        // saved setup.
        dadosTaxistaObj.setUserId(fcmConfigObj.getToken());
        dadosTaxistaObj.setTaxistaId(taxiSetup.getTaxistaID());
        dadosTaxistaObj.setBandeiraId(taxiSetup.getBandeira_id());

        obterDadosTaxista.setShowProgress(apresentarProgress);
        // Error dialogs are suppressed, so failures surface only through the callback's null or
        // unsuccessful response.
        obterDadosTaxista.setShowErrorMessage(false);

        obterDadosTaxista.enviar(dadosTaxistaObj);
    }

    private static void atualizarDiaUltimaConsulta(Context context){
        // Stored as a yyyy-MM-dd string taken from the device's current date.
        String dia = DateUtil.getCurrentDateSQLFormat();

        SharedPreferences sp = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        sp.edit().putString(SHARED_PREFS_DIA_ULTIMA_CONSULTA, dia).apply();
    }

    public static boolean podeConsultarNovamente(Context context){
        SharedPreferences sp = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        String diaUltimaConsulta = sp.getString(SHARED_PREFS_DIA_ULTIMA_CONSULTA, null);
        String diaHoje = DateUtil.getCurrentDateSQLFormat();

        // Compares whole day strings: any stored day different from today, or no stored day at
        // all, allows a new query.
        if((diaUltimaConsulta == null) || (!diaUltimaConsulta.equals(diaHoje)))
            return true;

        return false;
    }

    public static void limparDiaUltimaConsulta(Context context){
        SharedPreferences sp = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        sp.edit().remove(SHARED_PREFS_DIA_ULTIMA_CONSULTA).apply();
    }
}
