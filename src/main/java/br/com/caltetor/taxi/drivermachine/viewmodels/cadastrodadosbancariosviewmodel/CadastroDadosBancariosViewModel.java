/*
 * Builds the view model for the bank-details screen around one CadastroDadosBancariosFields
 * instance. The constructor gives that instance the application context and creates a focus-change
 * listener for seven fields. When its field loses focus, each listener runs that field's check
 * with showError set to true, so a field shows its error on blur rather than while the user is
 * typing. The views read the listeners and the field holder through the getters.
 */
package br.com.caltetor.taxi.drivermachine.viewmodels.cadastrodadosbancariosviewmodel;

import android.app.Application;
import android.view.View;

import br.com.caltetor.taxi.drivermachine.viewmodels.CadastroBaseViewModel;

public class CadastroDadosBancariosViewModel extends CadastroBaseViewModel {
    /**
     * Created by its field initializer before the constructor body runs, so setContext and the
     * listeners below always act on this same instance.
     */
    private CadastroDadosBancariosFields dadosBancarios = new CadastroDadosBancariosFields();

    public CadastroDadosBancariosViewModel(Application application) {
        super(application);

        // The application context is used instead of an activity context, so the fields object
        // holds no screen-bound reference.
        dadosBancarios.setContext(application.getApplicationContext());

        // Only a loss of focus triggers the check. Gaining focus does nothing, so an empty field
        // is not flagged as soon as it is entered.
        onFocusNomeCompleto = (v, hasFocus) -> {
            if (!hasFocus) {
                dadosBancarios.isNomeCompletoValid(true);
            }
        };

        onFocusNumeroBanco = (v, hasFocus) -> {
            if (!hasFocus) {
                dadosBancarios.isNumeroBancoValid(true);
            }
        };

        onFocusNumeroAgencia = (v, hasFocus) -> {
            if (!hasFocus) {
                dadosBancarios.isNumeroAgenciaValid(true);
            }
        };

        onFocusNumeroConta = (v, hasFocus) -> {
            if (!hasFocus) {
                dadosBancarios.isNumeroContaValid(true);
            }
        };

        onFocusDvConta = (v, hasFocus) -> {
            if (!hasFocus) {
                dadosBancarios.isDvContaValid(true);
            }
        };

        onFocusOcupacaoProfissional = (v, hasFocus) -> {
            if (!hasFocus) {
                dadosBancarios.isOcupacaoProfissionalValid(true);
            }
        };

        onFocusRendaMensal = (v, hasFocus) -> {
            if (!hasFocus) {
                dadosBancarios.isRendaMensalValid(true);
            }
        };
    }

    public CadastroDadosBancariosFields getDadosBancarios() {
        return dadosBancarios;
    }

    /**
     * These fields have no initializers and are assigned only in the constructor. dvAgencia has no
     * listener.
     */
    private View.OnFocusChangeListener onFocusNomeCompleto;
    private View.OnFocusChangeListener onFocusNumeroBanco;
    private View.OnFocusChangeListener onFocusNumeroAgencia;
    private View.OnFocusChangeListener onFocusNumeroConta;
    private View.OnFocusChangeListener onFocusDvConta;

    private View.OnFocusChangeListener onFocusOcupacaoProfissional;
    private View.OnFocusChangeListener onFocusRendaMensal;

    public View.OnFocusChangeListener getOnFocusNomeCompleto() {
        return onFocusNomeCompleto;
    }

    public View.OnFocusChangeListener getOnFocusNumeroBanco() {
        return onFocusNumeroBanco;
    }

    public View.OnFocusChangeListener getOnFocusNumeroAgencia() {
        return onFocusNumeroAgencia;
    }

    public View.OnFocusChangeListener getOnFocusNumeroConta() {
        return onFocusNumeroConta;
    }

    public View.OnFocusChangeListener getOnFocusDvConta() {
        return onFocusDvConta;
    }

    public View.OnFocusChangeListener getOnFocusRendaMensal() {
        return onFocusRendaMensal;
    }

    public View.OnFocusChangeListener getOnFocusOcupacaoProfissional() {
        return onFocusOcupacaoProfissional;
    }
}
