/*
 * Backs the personal-data registration screen. It creates one CadastroDadosPessoaisFields, gives
 * it the application context that validation needs, and builds the gender choices shown to the
 * user. Each focus listener validates its own field with setMessage true when the view loses
 * focus, so errors appear only after the user leaves a field. The listeners are created once in
 * the constructor and returned by the getters for binding.
 */
package br.com.caltetor.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel;

import android.app.Application;
import android.view.View;

import br.com.caltetor.taxi.drivermachine.obj.enumerator.SexoEnum;
import br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs.SexoOptionSelectorItem;
import br.com.caltetor.taxi.drivermachine.viewmodels.CadastroBaseViewModel;

public class CadastroDadosPessoaisViewModel extends CadastroBaseViewModel {
    private CadastroDadosPessoaisFields dadosPessoais;
    private View.OnFocusChangeListener
            onFocusNomeCompleto,
            onFocusEmail,
            onFocusCPF,
            onFocusCNPJ,
            onFocusTelefone,
            onFocusDataNascimento,
            onFocusGenero;
    private SexoOptionSelectorItem[] opcoesGenero;


    public CadastroDadosPessoaisViewModel(Application application) {
        super(application);

        // Four options in a fixed display order, each built with the application context rather
        // than an activity one.
        this.opcoesGenero = new SexoOptionSelectorItem[]{
                new SexoOptionSelectorItem(application.getApplicationContext(), SexoEnum.MASCULINO),
                new SexoOptionSelectorItem(application.getApplicationContext(), SexoEnum.FEMININO),
                new SexoOptionSelectorItem(application.getApplicationContext(), SexoEnum.OUTRO),
                new SexoOptionSelectorItem(application.getApplicationContext(), SexoEnum.NAO_INFORMAR)};

        dadosPessoais = new CadastroDadosPessoaisFields();
        // Must come before any validation, because getValidators loads settings through this
        // context.
        dadosPessoais.setContext(application.getApplicationContext());
        this.onFocusNomeCompleto = (v, hasFocus) -> {
            if (!hasFocus) {
                dadosPessoais.isNomeCompletoValid(true);
            }
        };
        this.onFocusEmail = (v, hasFocus) -> {
            if (!hasFocus) {
                dadosPessoais.isEmailValid(true);
            }
        };
        this.onFocusCPF = (v, hasFocus) -> {
            if (!hasFocus) {
                dadosPessoais.isCPFValid(true);
            }
        };
        this.onFocusCNPJ = (v, hasFocus) -> {
            if (!hasFocus) {
                dadosPessoais.isCNPJValid(true);
            }
        };
        this.onFocusTelefone = (v, hasFocus) -> {
            if (!hasFocus) {
                dadosPessoais.isTelefoneContatoValido(true);
            }
        };
        // Runs validateFields on every focus change, gaining or losing, because the birth date
        // sits in an ObservableField whose changes do not trigger validation the way the string
        // setters do.
        this.onFocusDataNascimento = (v, hasFocus) -> {
            if (!hasFocus) {
                dadosPessoais.isDataNascimentoValido(true);
            }
            dadosPessoais.validateFields();
        };
        this.onFocusGenero = (v, hasFocus) -> {
            if (!hasFocus) {
                dadosPessoais.isGeneroValido(true);
            }
        };

    }

    public CadastroDadosPessoaisFields getDadosPessoais() {
        return this.dadosPessoais;
    }

    public View.OnFocusChangeListener getOnFocusNomeCompleto() {
        return this.onFocusNomeCompleto;
    }

    public View.OnFocusChangeListener getOnFocusEmail() {
        return this.onFocusEmail;
    }

    public View.OnFocusChangeListener getOnFocusCPF() {
        return this.onFocusCPF;
    }

    public View.OnFocusChangeListener getOnFocusCNPJ() {
        return this.onFocusCNPJ;
    }

    public View.OnFocusChangeListener getOnFocusTelefone() {
        return onFocusTelefone;
    }

    public SexoOptionSelectorItem[] getOpcoesGenero() {
        return opcoesGenero;
    }

    public View.OnFocusChangeListener getOnFocusDataNascimento() {
        return onFocusDataNascimento;
    }

    public View.OnFocusChangeListener getOnFocusGenero() {
        return onFocusGenero;
    }
}
