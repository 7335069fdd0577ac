package br.com.caltetor.taxi.drivermachine.stubs.device;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Stand-in for a new app process. On a phone each start of the app begins with its classes freshly loaded; under
 * Robolectric the app's classes stay loaded from one test to the next, with the singletons of the previous test
 * (the driver's session cached by TaxiSetupObj, the login facade, controllers bound to the old application...).
 * {@link #iniciar()} drops them, so each test starts as a new process does, from what is stored on the phone.
 */
public final class ProcessoNovo {

    private static final String PACOTE = "br.com.caltetor.taxi.drivermachine.";

    private static final String[] SINGLETONS = {
            "util.dinamica.AreasDinamicasManager", "util.LoginFacade", "util.location.TrajetoCorrida",
            "util.location.LocationGooglePlayRetriever", "util.location.TrajetoManager", "util.ConfiguracaoTaxistaUtil",
            "util.LogRegister", "util.TempoEsperaUtil", "obj.shared.UltimaPosicaoSetupObj", "obj.shared.RejeitarListSetupObj",
            "obj.shared.FcmConfigObj", "obj.shared.ServiceStatusObj", "obj.shared.ClienteSolicitacaoSetupObj",
            "obj.shared.MensagensInstantaneasSetupObj", "obj.shared.DadosPendentesOSSetupObj", "obj.shared.TaxiSetupObj",
            "obj.shared.PreferencesObj", "obj.shared.ConfiguracaoTaxistaSetupObj", "obj.shared.SolicitacaoSetupObj",
            "obj.shared.AvaliacaoSetupObj", "obj.shared.MessageVoiceSetupObj", "obj.shared.ConnectivityObj",
            "obj.json.ObterDadosCadastroObj$ObterDadosCadastroJson", "obj.json.ObterTermoAtualObj$ObterTermoAtualJson",
            "obj.telas.CorridasDisponiveisTaxiObj", "obj.telas.CadTaxiObj", "obj.GCM.Polling.FactoryPollingService",
            "obj.GCM.MessageController", "servico.core.WSManager", "widget.FloatingAceiteManager"};

    private ProcessoNovo() {
    }

    public static void iniciar() {
        for (String nome : SINGLETONS) {
            definir(nome, "instance", null);
        }
        // the values these fields start with in a new process
        definir("util.ConfiguracaoTaxistaUtil", "forceUpdate", true);
        definir("util.LoginFacade", "identityLogin", null);
    }

    private static void definir(String classe, String campo, Object valor) {
        try {
            Field f = Class.forName(PACOTE + classe).getDeclaredField(campo);
            if (!Modifier.isStatic(f.getModifiers())) {
                throw new IllegalStateException(classe + "." + campo + " não é estático");
            }
            f.setAccessible(true);
            f.set(null, valor);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
