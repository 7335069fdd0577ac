/*
 * Holds the bank-details form state for data binding: eight string fields, one error holder per
 * field and one editable flag per field. Each setter stores its value, notifies the binding by a
 * fixed numeric property id and then reruns validateFields, so the form is rechecked on every
 * edit. getValidators supplies the per-field checks that the inherited validation uses, and it
 * loads stored registration data through ctx, so setContext must be called before any setter or
 * validation. setDadosBancarios fills the form from stored data and locks each field that already
 * holds a value.
 */
package br.com.caltetor.taxi.drivermachine.viewmodels.cadastrodadosbancariosviewmodel;

import android.content.Context;

import androidx.databinding.Bindable;
import androidx.databinding.ObservableField;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.caltetor.taxi.drivermachine.obj.json.TratarCadastrarTaxistaObj;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.viewmodels.FieldValidatorBaseObservable;

public class CadastroDadosBancariosFields extends FieldValidatorBaseObservable {
    /**
     * Used only by getValidators to load the registration data; it stays null until setContext is
     * called.
     */
    private Context ctx;

    public void setContext(Context context) {
        ctx = context;
    }

    /**
     * Rebuilt on each call after reading the CNPJ flag from stored data, and both branches list
     * the same seven checks. Each check passes false for showError, while the focus listeners pass
     * true. dvAgencia has a setter and an editable flag but no check in either list.
     */
    @Override
    public Validator[] getValidators() {
        if (ObterDadosCadastroObj.ObterDadosCadastroJson.carregar(ctx).isPermitirCnpjCondutor()) {
            return new Validator[] {
                    () -> isNomeCompletoValid(false),
                    () -> isNumeroBancoValid(false),
                    () -> isNumeroAgenciaValid(false),
                    () -> isNumeroContaValid(false),
                    () -> isDvContaValid(false),
                    () -> isOcupacaoProfissionalValid(false),
                    () -> isRendaMensalValid(false)
            };
        } else {
            return new Validator[] {
                    () -> isNomeCompletoValid(false),
                    () -> isNumeroBancoValid(false),
                    () -> isNumeroAgenciaValid(false),
                    () -> isNumeroContaValid(false),
                    () -> isDvContaValid(false),
                    () -> isOcupacaoProfissionalValid(false),
                    () -> isRendaMensalValid(false)
            };
        }
    }

    private String nomeCompleto;
    private String numeroBanco;
    private String numeroAgencia;
    private String dvAgencia;
    private String numeroConta;
    private String dvConta;
    private String ocupacaoProfissional;
    private String rendaMensal;

    /**
     * Each holder keeps an Integer for the error of one field and is filled by
     * validateFieldRequired; dvAgenciaErro has no matching validity method here.
     */
    public ObservableField<Integer> nomeCompletoError = new ObservableField<>();
    public ObservableField<Integer> numeroBancoError = new ObservableField<>();
    public ObservableField<Integer> numeroAgenciaError = new ObservableField<>();
    public ObservableField<Integer> dvAgenciaErro = new ObservableField<>();
    public ObservableField<Integer> numeroContaError = new ObservableField<>();
    public ObservableField<Integer> dvContaError = new ObservableField<>();
    public ObservableField<Integer> rendaMensalError = new ObservableField<>();
    public ObservableField<Integer> ocupacaoProfissionalError = new ObservableField<>();

    @Bindable
    public String getNomeCompleto() {
        return nomeCompleto;
    }

    /**
     * This setter and the others below first store the value, then notify the binding, then call
     * validateFields. Loading a full record through setDadosBancarios therefore runs validation
     * once per field.
     */
    public void setNomeCompleto(String nome) {
        nomeCompleto = nome;
        notifyPropertyChanged(20);
        validateFields();
    }

    @Bindable
    public String getNumeroBanco() {
        return numeroBanco;
    }

    public void setNumeroBanco(String banco) {
        numeroBanco = banco;
        notifyPropertyChanged(24);
        validateFields();
    }

    @Bindable
    public String getNumeroAgencia() {
        return numeroAgencia;
    }

    public void setNumeroAgencia(String numero) {
        numeroAgencia = numero;
        notifyPropertyChanged(23);
        validateFields();
    }

    @Bindable
    public String getDvAgencia() {
        return dvAgencia;
    }

    public void setDvAgencia(String digito) {
        dvAgencia = digito;
        notifyPropertyChanged(11);
        validateFields();
    }

    @Bindable
    public String getNumeroConta() {
        return numeroConta;
    }

    public void setNumeroConta(String numero) {
        numeroConta = numero;
        notifyPropertyChanged(25);
        validateFields();
    }

    @Bindable
    public String getDvConta() {
        return dvConta;
    }

    public void setDvConta(String digito) {
        dvConta = digito;
        notifyPropertyChanged(12);
        validateFields();
    }

    @Bindable
    public String getRendaMensal() {
        return rendaMensal;
    }

    public void setRendaMensal(String val) {
        rendaMensal = val;
        notifyPropertyChanged(30);
        validateFields();
    }

    @Bindable
    public String getOcupacaoProfissional() {
        return ocupacaoProfissional;
    }

    public void setOcupacaoProfissional(String val) {
        ocupacaoProfissional = val;
        notifyPropertyChanged(26);
        validateFields();
    }

    public boolean isNomeCompletoValid(boolean showError) {
        return validateFieldRequired(nomeCompleto, nomeCompletoError, showError);
    }

    public boolean isNumeroBancoValid(boolean showError) {
        return validateFieldRequired(numeroBanco, numeroBancoError, showError);
    }

    public boolean isNumeroAgenciaValid(boolean showError) {
        return validateFieldRequired(numeroAgencia, numeroAgenciaError, showError);
    }

    public boolean isNumeroContaValid(boolean showError) {
        return validateFieldRequired(numeroConta, numeroContaError, showError);
    }

    public boolean isDvContaValid(boolean showError) {
        return validateFieldRequired(dvConta, dvContaError, showError);
    }

    /**
     * Adds a second check to the required-field rule, tied to the renda_mensal_zero string
     * resource. The regex strips zeros, dots, commas and whitespace, and the value passes only if
     * something is left: "0,00" becomes "" and fails, while "1.500,00" becomes "15" and passes. An
     * empty value makes the lambda return true, which leaves emptiness to the required check.
     */
    public boolean isRendaMensalValid(boolean showError) {
        return validateFieldRequired(rendaMensal,
                rendaMensalError,
                showError,
                R.string.renda_mensal_zero,
                () -> Util.ehVazio(rendaMensal) || !rendaMensal.replaceAll("[0.,\\s]", "").isEmpty());
    }

    public boolean isOcupacaoProfissionalValid(boolean showError) {
        return validateFieldRequired(ocupacaoProfissional, ocupacaoProfissionalError, showError);
    }

    /**
     * With null, every field is made editable and the current values stay as they are. With data,
     * each field takes the incoming value and stays editable only when that value is empty, so
     * data that is already stored cannot be changed.
     */
    public void setDadosBancarios(TratarCadastrarTaxistaObj.DadosBancarios dados) {
        if (dados == null) {
            setNomeCompletoEditable(true);
            setNumeroBancoEditable(true);
            setNumeroAgenciaEditable(true);
            setDvAgenciaEditable(true);
            setNumeroContaEditable(true);
            setDvContaEditable(true);
            setRendaMensalEditable(true);
            setOcupacaoProfissionalEditable(true);
        } else {
            setNomeCompleto(dados.getNomeCompleto());
            setNomeCompletoEditable(Util.ehVazio(dados.getNomeCompleto()));
            setNumeroBanco(dados.getNumeroBanco());
            setNumeroBancoEditable(Util.ehVazio(dados.getNumeroBanco()));
            setNumeroAgencia(dados.getNumeroAgencia());
            setNumeroAgenciaEditable(Util.ehVazio(dados.getNumeroAgencia()));
            setDvAgencia(dados.getDvAgencia());
            setDvAgenciaEditable(Util.ehVazio(dados.getDvAgencia()));
            setNumeroConta(dados.getNumeroConta());
            setNumeroContaEditable(Util.ehVazio(dados.getNumeroConta()));
            setDvConta(dados.getDvConta());
            setDvContaEditable(Util.ehVazio(dados.getDvConta()));
            // The editable flag is set from the raw value before the branch below, so it still
            // holds when no value is stored.
            setRendaMensalEditable(Util.ehVazio(dados.getRendaMensal()));
            // A stored income is parsed with Float.valueOf and then formatted as currency. Text
            // that is not numeric throws NumberFormatException here, and an empty value leaves
            // rendaMensal unchanged.
            if (!Util.ehVazio(dados.getRendaMensal())) {
                setRendaMensal(Util.formatarValorMoeda(Float.valueOf(dados.getRendaMensal())));
            }
            setOcupacaoProfissional(dados.getOcupacaoProfissional());
            setOcupacaoProfissionalEditable(Util.ehVazio(dados.getOcupacaoProfissional()));
        }
    }

    /**
     * These are plain booleans, with no binding notification when they change.
     */
    private boolean nomeCompletoEditable;
    private boolean numeroBancoEditable;
    private boolean numeroAgenciaEditable;
    private boolean dvAgenciaEditable;
    private boolean numeroContaEditable;
    private boolean dvContaEditable;
    private boolean ocupacaoProfissionalEditable;
    private boolean rendaMensalEditable;

    public boolean isNomeCompletoEditable() {
        return nomeCompletoEditable;
    }

    public void setNomeCompletoEditable(boolean nomeCompletoEditable) {
        this.nomeCompletoEditable = nomeCompletoEditable;
    }

    public boolean isNumeroBancoEditable() {
        return numeroBancoEditable;
    }

    public void setNumeroBancoEditable(boolean numeroBancoEditable) {
        this.numeroBancoEditable = numeroBancoEditable;
    }

    public boolean isNumeroAgenciaEditable() {
        return numeroAgenciaEditable;
    }

    public void setNumeroAgenciaEditable(boolean numeroAgenciaEditable) {
        this.numeroAgenciaEditable = numeroAgenciaEditable;
    }

    public boolean isDvAgenciaEditable() {
        return dvAgenciaEditable;
    }

    public void setDvAgenciaEditable(boolean dvAgenciaEditable) {
        this.dvAgenciaEditable = dvAgenciaEditable;
    }

    public boolean isNumeroContaEditable() {
        return numeroContaEditable;
    }

    public void setNumeroContaEditable(boolean numeroContaEditable) {
        this.numeroContaEditable = numeroContaEditable;
    }

    public boolean isDvContaEditable() {
        return dvContaEditable;
    }

    public void setDvContaEditable(boolean dvContaEditable) {
        this.dvContaEditable = dvContaEditable;
    }

    public boolean isRendaMensalEditable() {
        return rendaMensalEditable;
    }

    public void setRendaMensalEditable(boolean rendaMensalEditable) {
        this.rendaMensalEditable = rendaMensalEditable;
    }

    public boolean isOcupacaoProfissionalEditable() {
        return ocupacaoProfissionalEditable;
    }

    public void setOcupacaoProfissionalEditable(boolean ocupacaoProfissionalEditable) {
        this.ocupacaoProfissionalEditable = ocupacaoProfissionalEditable;
    }

    /**
     * Returns true if at least one field is still editable. After setDadosBancarios(null) this is
     * true, and after a record where every field is filled it is false.
     */
    public boolean hasEditableFields() {
        return isNomeCompletoEditable() ||
                isNumeroBancoEditable() ||
                isNumeroAgenciaEditable() ||
                isDvAgenciaEditable() ||
                isNumeroContaEditable() ||
                isDvContaEditable() ||
                isRendaMensalEditable() ||
                isOcupacaoProfissionalEditable();
    }
}
