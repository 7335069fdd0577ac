package br.com.caltetor.taxi.drivermachine.stubs.device;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import br.com.caltetor.taxi.drivermachine.CustomApplication;
import br.com.caltetor.taxi.drivermachine.DatabaseManager.AppLogsDatabase;


/**
 * Stand-in for a new process of the app: on a phone each start of the app runs in a fresh process, while
 * Robolectric keeps the app's static fields from one test to the next. {@link #iniciar()} forgets the app's
 * singletons (their static "instance", or the field after '#'), so that none keeps the Application, the preferences or the database
 * of an earlier test. Call it before a test starts the app.
 */
public final class NovoProcesso {

    private static final String[] SINGLETONS = {
            "br.com.caltetor.taxi.drivermachine.DatabaseManager.AppLogsDatabase",
            "br.com.caltetor.taxi.drivermachine.obj.GCM.MessageController",
            "br.com.caltetor.taxi.drivermachine.obj.GCM.Polling.FactoryPollingService",
            "br.com.caltetor.taxi.drivermachine.obj.shared.AvaliacaoSetupObj",
            "br.com.caltetor.taxi.drivermachine.obj.shared.ClienteSolicitacaoSetupObj",
            "br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj",
            "br.com.caltetor.taxi.drivermachine.obj.shared.ConnectivityObj",
            "br.com.caltetor.taxi.drivermachine.obj.shared.DadosPendentesOSSetupObj",
            "br.com.caltetor.taxi.drivermachine.obj.shared.FcmConfigObj",
            "br.com.caltetor.taxi.drivermachine.obj.shared.MensagensInstantaneasSetupObj",
            "br.com.caltetor.taxi.drivermachine.obj.shared.MessageVoiceSetupObj",
            "br.com.caltetor.taxi.drivermachine.obj.shared.PreferencesObj",
            "br.com.caltetor.taxi.drivermachine.obj.shared.RejeitarListSetupObj",
            "br.com.caltetor.taxi.drivermachine.obj.shared.ServiceStatusObj",
            "br.com.caltetor.taxi.drivermachine.obj.shared.SolicitacaoSetupObj",
            "br.com.caltetor.taxi.drivermachine.obj.shared.TaxiSetupObj",
            "br.com.caltetor.taxi.drivermachine.obj.shared.UltimaPosicaoSetupObj",
            "br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj",
            "br.com.caltetor.taxi.drivermachine.obj.telas.CorridasDisponiveisTaxiObj",
            "br.com.caltetor.taxi.drivermachine.servico.core.WSManager",
            "br.com.caltetor.taxi.drivermachine.util.ConfiguracaoTaxistaUtil",
            "br.com.caltetor.taxi.drivermachine.util.LogRegister",
            "br.com.caltetor.taxi.drivermachine.util.LoginFacade",
            "br.com.caltetor.taxi.drivermachine.util.TempoEsperaUtil",
            "br.com.caltetor.taxi.drivermachine.util.dinamica.AreasDinamicasManager",
            "br.com.caltetor.taxi.drivermachine.util.location.LocationGooglePlayRetriever",
            "br.com.caltetor.taxi.drivermachine.util.location.TrajetoCorrida",
            "br.com.caltetor.taxi.drivermachine.util.location.TrajetoManager",
            "br.com.caltetor.taxi.drivermachine.widget.FloatingAceiteManager",
            "br.com.caltetor.taxi.drivermachine.widget.FloatingWidgetService#floatingWidgets",
    };

    private NovoProcesso() {
    }

    public static void iniciar() {
        for (String nome : SINGLETONS) {
            try {
                String[] campo = (nome + "#instance").split("#");
                Field f = Class.forName(campo[0]).getDeclaredField(campo[1]);
                if (Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(nome, e);
            }
        }
        // the Application of this test was created before: its log database is opened again in this test's files
        CustomApplication.appDatabase = AppLogsDatabase.getDatabase(Aparelho.app());
    }
}
