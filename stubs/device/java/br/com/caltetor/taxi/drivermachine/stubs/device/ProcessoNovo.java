package br.com.caltetor.taxi.drivermachine.stubs.device;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Stand-in for the app's process starting afresh: Robolectric gives each test a new application and
 * empty preferences but keeps the static fields of the app's classes, so the settings the app keeps
 * in memory (the *SetupObj / *Obj singletons read from the preferences) are dropped here, as a new
 * process would drop them.
 */
public final class ProcessoNovo {

    private static final String[] SINGLETONS = {
            "obj.shared.UltimaPosicaoSetupObj", "obj.shared.RejeitarListSetupObj", "obj.shared.FcmConfigObj",
            "obj.shared.ServiceStatusObj", "obj.shared.ClienteSolicitacaoSetupObj", "obj.shared.MensagensInstantaneasSetupObj",
            "obj.shared.DadosPendentesOSSetupObj", "obj.shared.TaxiSetupObj", "obj.shared.PreferencesObj",
            "obj.shared.ConfiguracaoTaxistaSetupObj", "obj.shared.SolicitacaoSetupObj", "obj.shared.AvaliacaoSetupObj",
            "obj.shared.MessageVoiceSetupObj", "obj.shared.ConnectivityObj", "obj.telas.CorridasDisponiveisTaxiObj",
            "obj.telas.EnderecoObj", "obj.telas.CadTaxiObj"};

    private ProcessoNovo() {
    }

    public static void iniciar() {
        for (String nome : SINGLETONS) {
            try {
                Class<?> classe = Class.forName("br.com.caltetor.taxi.drivermachine." + nome);
                for (Field campo : classe.getDeclaredFields()) {
                    if (Modifier.isStatic(campo.getModifiers()) && !Modifier.isFinal(campo.getModifiers())
                            && campo.getType() == classe) {
                        campo.setAccessible(true);
                        campo.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
