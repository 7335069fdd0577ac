/*
 * Backs the vehicle step of a driver registration form with data-binding fields. It holds plate,
 * model, year, colour, CNH expiry, registration state and city, CRLV number and vehicle ownership,
 * each paired with an ObservableField holding an error string id. Setters store a value, mark the
 * field editable when it arrives empty, notify the binding and revalidate. getValidators decides
 * which checks apply from the loaded registration data and driver setup config. A TextWatcher
 * reformats the plate as the user types, choosing among the masks given to the constructor.
 */
package br.com.caltetor.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import androidx.databinding.Bindable;
import androidx.databinding.ObservableField;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.AfirmacaoEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.caltetor.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.caltetor.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.caltetor.taxi.drivermachine.util.CrashUtil;
import br.com.caltetor.taxi.drivermachine.util.DateUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.ValidatorUtil;
import br.com.caltetor.taxi.drivermachine.viewmodels.FieldValidatorBaseObservable;

import java.util.Date;

public class CadastroVeiculoFields extends FieldValidatorBaseObservable {
    public ObservableField<String> dateFormat;
    private String cnh;  // Cnh do taxista
    private String placa;
    private String modelo;
    private String cidadeEmplacamento;
    private String cidadeEmplacamentoId;
    private String crlv;
    private String veiculoProprio;
    private AfirmacaoEnum veiculoProprioEnum;
    private String ufEmplacamento;
    private String ano;
    private String cor;

    /**
     * Starts false, so colour is only checked by the first validator once setIsCorRequired(true)
     * is called.
     */
    private ObservableField<Boolean> isCorRequired = new ObservableField<>(false);

    private boolean uFEmplacamentoEditable;
    private boolean cidadeEmplacamentoEditable;
    private boolean cnhEditable;
    private boolean cnhValidadeEditable;
    private boolean placaEditable;
    private boolean modeloEditable;
    private boolean anoEditable;
    private boolean corEditable;
    private boolean crlvEditable;
    private boolean veiculoProprioEditable;

    private CadTaxiObj cadTaxiObj;
    private ObterDadosCadastroObj.ObterDadosCadastroJson dadosCadastro;
    private ConfiguracaoTaxistaSetupObj configObj;
    private String corHexadecimal;

    /**
     * Plate masks given at construction; the watcher and validarPlaca both use this same array.
     */
    private final String[] placaMasks;

    private final ObservableField<Date> cnhVencimento = new ObservableField<>();

    /**
     * Both bounds are computed once, when the object is created, and are not refreshed afterwards.
     */
    public final ObservableField<Date> maxDate = new ObservableField<>(DateUtil.getDataCNHVencimentoMaximaPossivel(10));
    public final ObservableField<Date> minDate = new ObservableField<>(DateUtil.getDataCNHVencimentoMinimoPossivel(1));

    //region Errors
    public ObservableField<Integer> cnhError = new ObservableField<>();
    public ObservableField<Integer> placaError = new ObservableField<>();
    public ObservableField<Integer> modeloError = new ObservableField<>();
    public ObservableField<Integer> anoError = new ObservableField<>();
    public ObservableField<Integer> corError = new ObservableField<>();
    public ObservableField<InputFilter.LengthFilter> placaFilter = new ObservableField<>();
    public ObservableField<Integer> cnhVencimentoError = new ObservableField<>();
    public ObservableField<Integer> cidadeEmplacamentoError = new ObservableField<>();
    public ObservableField<Integer> ufEmplacamentoError = new ObservableField<>();
    public ObservableField<Integer> crlvError = new ObservableField<>();
    public ObservableField<Integer> veiculoProprioError = new ObservableField<>();
    //endregion

    @Bindable
    public TextWatcher placaTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Normalises the typed text before matching, e.g. "abc-1d23" becomes "ABC1D23".
                String value = s.toString().toUpperCase().replaceAll("[^A-Z0-9]", "");

                // With no masks the plate is neither formatted nor stored in the placa field.
                if (placaMasks == null || placaMasks.length == 0)
                    return;

                int length = -1;
                String mask = null;

                // Keeps the mask with the highest match length from
                // Util.alfanumericStringMatchesMask. The comparison is strictly greater, so on a
                // tie the earlier mask in the array wins.
                for (int i = 0; i < placaMasks.length; i++) {
                    String _mask = placaMasks[i];
                    int _length = Util.alfanumericStringMatchesMask(value, _mask);

                    if (_length > length) {
                        mask = _mask;
                        length = _length;
                    }
                }

                // Limits input to the full length of the chosen mask.
                placaFilter.set(new InputFilter.LengthFilter(mask.length()));

                // Only the first length normalised characters are formatted, so characters past
                // the matched part are dropped.
                String formated = Util.maskFormat(value.substring(0, length), mask);

                // Replacing the text fires afterTextChanged again. This check stops further
                // replacement once the text already equals its formatted form, and validateFields
                // runs only when the text was changed.
                if (!formated.equals(s.toString())) {
                    s.replace(0, s.length(), formated);
                    validateFields();
                }

                // Written straight to the field, without the notify and validation that setPlaca
                // performs.
                placa = formated;

            } catch (Exception e) {
                // Any exception while matching or formatting is logged and swallowed, so typing
                // continues with the text as it stood.
                CrashUtil.logException(e);
            }
        }
    };

    /**
     * Loads the taxi, setup config and registration data objects once here. getValidators and the
     * setters read them later, so they reflect state at construction time.
     */
    public CadastroVeiculoFields(Context context, String[] placaMask) {
        cadTaxiObj = CadTaxiObj.carregar(context);
        configObj = ConfiguracaoTaxistaSetupObj.carregar(context);
        dadosCadastro = ObterDadosCadastroObj.ObterDadosCadastroJson.carregar(context);
        dateFormat = new ObservableField<>(DateUtil.getFormatoDataLocalizada(context));

        placaMasks = placaMask;
    }

    @Bindable
    public String getCnh() {
        return cnh;
    }

    /**
     * Same pattern as the other setters: store, mark editable if empty, notify the binding,
     * revalidate. The editable flag is only ever turned on here, never reset to false.
     */
    public void setCnh(String cnh) {
        this.cnh = cnh;

        if (Util.ehVazio(cnh)) {
            setCnhEditable(true);
        }

        notifyPropertyChanged(6);
        validateFields();
    }

    @Bindable
    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;

        if (Util.ehVazio(placa)) {
            setPlacaEditable(true);
        }
        notifyPropertyChanged(28);
        validateFields();
    }

    @Bindable
    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;

        if (Util.ehVazio(modelo)) {
            setModeloEditable(true);
        }

        notifyPropertyChanged(19);
        validateFields();
    }

    @Bindable
    public String getCidadeEmplacamento() {
        return cidadeEmplacamento;
    }

    public void setCidadeEmplacamento(String cidadeEmplacamento) {
        this.cidadeEmplacamento = cidadeEmplacamento;

        // The city becomes editable only when it is empty and the config requires a registration
        // city.
        if (Util.ehVazio(cidadeEmplacamento) && configObj.isExigirCidadeEmplacamento()) {
            setCidadeEmplacamentoEditable(true);
        }

        notifyPropertyChanged(5);
        validateFields();
    }

    public String getCidadeIdEmplacamento() {
        return cidadeEmplacamentoId;
    }

    public void setCidadeEmplacamentoId(String cidadeEmplacamentoId) {
        this.cidadeEmplacamentoId = cidadeEmplacamentoId;
    }

    public String getCrlv() {
        return crlv;
    }

    public void setCrlv(String crlv) {
        this.crlv = crlv;

        if (Util.ehVazio(this.crlv) && configObj.isExigirNumeroCRLV()) {
            setCrlvEditable(true);
        }
        validateFields();
    }

    @Bindable
    public String getVeiculoProprio() {
        return veiculoProprio;
    }

    public void setVeiculoProprio(String veiculoProprio) {
        this.veiculoProprio = veiculoProprio;

        if (Util.ehVazio(veiculoProprio) && configObj.isExigirVeiculoProprio()) {
            setVeiculoProprioEditable(true);
        }
        notifyPropertyChanged(34);
        validateFields();
    }

    public AfirmacaoEnum getVeiculoProprioEnum() {
        return veiculoProprioEnum;
    }

    /**
     * The enum must be non-null, because its localised description, read with the given context,
     * becomes the string value set through setVeiculoProprio.
     */
    public void setVeiculoProprioEnum(Context context, AfirmacaoEnum veiculoProprioEnum) {
        this.veiculoProprioEnum = veiculoProprioEnum;
        setVeiculoProprio(veiculoProprioEnum.getDescription(context));
    }

    @Bindable
    public String getUfEmplacamento() {
        return ufEmplacamento;
    }

    /**
     * A non-empty value is cut to its first two characters, e.g. "SP - São Paulo" is stored as
     * "SP", so it must have at least two. An empty or null value is stored as given.
     */
    public void setUfEmplacamento(String ufEmplacamento) {

        if (Util.ehVazio(ufEmplacamento)) {
            this.ufEmplacamento = ufEmplacamento;

            // Like the city, the state only becomes editable when the config requires a
            // registration city.
            if (configObj.isExigirCidadeEmplacamento()) {
                setUFEmplacamentoEditable(true);
            }
        } else {
            this.ufEmplacamento = ufEmplacamento.substring(0, 2);
        }

        notifyPropertyChanged(33);
        validateFields();
    }

    public String getAno() {
        return ano;
    }

    @Bindable
    public void setAno(String ano) {
        this.ano = ano;

        if (Util.ehVazio(ano)) {
            setAnoEditable(true);
        }
        notifyPropertyChanged(1);
        validateFields();
    }

    @Bindable
    public String getCor() {
        return cor;
    }

    public void setCor(String cor) {
        this.cor = cor;

        if (Util.ehVazio(cor)) {
            setCorEditable(true);
        }
        notifyPropertyChanged(9);
        validateFields();
    }

    public ObservableField<Boolean> getIsCorRequired() {
        return isCorRequired;
    }

    public void setIsCorRequired(Boolean corRequired) {
        if (isCorRequired != null) {
            isCorRequired.set(corRequired);
        }
    }

    /**
     * Rebuilds the array on each call and reads isAlterandoCadastro once, passing it as
     * setMessage. Error messages from these checks therefore appear only while an existing
     * registration is being changed. The colour and ownership checks pass false instead. Each
     * optional check first consults the registration data flags, and the CRLV, city, state and
     * ownership methods also check the setup config. The CNH number check, isCNHValid, is not part
     * of this list.
     */
    @Override
    public Validator[] getValidators() {
        boolean alterandoCadastro = cadTaxiObj.isAlterandoCadastro();

        return new Validator[]{
                () -> {
                    if (isCorRequired.get() != null && isCorRequired.get())
                        return isCorValid(false);
                    else
                        return true;
                },
                () -> {
                    if (dadosCadastro.isPermitirVencimentoCNHTaxista())
                        return isCNHVencimentoValido(alterandoCadastro);
                    else
                        return true;
                },

                () -> {
                    if (dadosCadastro.isExibirCidadeEmplacamento())
                        return isCidadeValid(alterandoCadastro);
                    else
                        return true;
                },

                () -> {
                    if (dadosCadastro.isExibirCidadeEmplacamento())
                        return isEstadoValid(alterandoCadastro);
                    else
                        return true;
                },
                () -> {
                    if (dadosCadastro.isExibirNumeroCRLV())
                        return isCrlvValid(alterandoCadastro);
                    else
                        return true;
                },
                () -> {
                    // Needs both the registration data to show the ownership field and the config
                    // to require it.
                    if (dadosCadastro.isExibirVeiculoProprio() && configObj.isExigirVeiculoProprio())
                        return isVeiculoProprioValid(false);
                    else
                        return true;
                },
                () -> isPlacaValid(alterandoCadastro),
                () -> isModeloValid(alterandoCadastro),
                () -> isAnoValid(alterandoCadastro),
        };
    }

    /**
     * Calls validateFieldRequired with the value, its error holder, the message flag and, where
     * given, an error string id and a format check lambda.
     */
    public boolean isCNHValid(boolean setMessage) {
        return validateFieldRequired(cnh, cnhError, setMessage, R.string.cnhInvalido, () -> ValidatorUtil.validaCNH(cnh));
    }

    public boolean isPlacaValid(boolean setMessage) {
        return validateFieldRequired(placa, placaError, setMessage, R.string.placaInvalida, () -> ValidatorUtil.validarPlaca(placa, placaMasks));
    }

    public boolean isModeloValid(boolean setMessage) {
        return validateFieldRequired(modelo, modeloError, setMessage);
    }

    public boolean isAnoValid(boolean setMessage) {
        return validateFieldRequired(ano, anoError, setMessage, R.string.anoInvalido, () -> ValidatorUtil.validarAno(ano));
    }

    public boolean isCorValid(boolean setMessage) {
        return validateFieldRequired(cor, corError, setMessage);
    }

    /**
     * Checks the Date currently held in cnhVencimento, not a string field.
     */
    public boolean isCNHVencimentoValido(boolean setMessage) {
        return validateFieldRequired(getCnhVencimento().get(), cnhVencimentoError, setMessage);
    }

    public String getCorHexadecimal() {
        return corHexadecimal;
    }

    /**
     * The hex value is stored before setCor, so anything reacting to setCor's notify or validation
     * already sees the matching hex.
     */
    public void setCorWithHexadecimal(String cor, String corHexadecimal) {

        this.corHexadecimal = corHexadecimal;
        setCor(cor);
    }

    public ObservableField<Date> getCnhVencimento() {
        return cnhVencimento;
    }

    /**
     * Revalidates but leaves the CNH expiry editable flag untouched; only setCnhVencimentoEditable
     * changes that flag.
     */
    public void setCnhVencimento(Date vencimento) {
        cnhVencimento.set(vencimento);
        validateFields();
    }

    public boolean isCrlvValid(boolean setMessage) {
        // When the config does not require a CRLV number, this returns true without touching
        // crlvError.
        if (configObj.isExigirNumeroCRLV())
            return validateFieldRequired(crlv, crlvError, setMessage);
        else
            return true;
    }

    public boolean isVeiculoProprioValid(boolean setMessage) {
        if (configObj.isExigirVeiculoProprio()) {
            return validateFieldRequired(veiculoProprio, veiculoProprioError, setMessage);
        } else {
            return true;
        }
    }

    public boolean isCidadeValid(boolean setMessage) {
        if (configObj.isExigirCidadeEmplacamento()) {
            return validateFieldRequired(cidadeEmplacamento, cidadeEmplacamentoError, setMessage);
        } else {
            return true;
        }
    }

    public boolean isEstadoValid(boolean setMessage) {
        if (configObj.isExigirCidadeEmplacamento()) {
            return validateFieldRequired(ufEmplacamento, ufEmplacamentoError, setMessage);
        } else {
            return true;
        }
    }

    public void setCnhEditable(boolean cnhEditable) {
        this.cnhEditable = cnhEditable;
    }

    public boolean isCNHEditable() {
        return cnhEditable;
    }

    public void setCnhVencimentoEditable(boolean cnhValidadeEditable) {
        this.cnhValidadeEditable = cnhValidadeEditable;
    }

    public boolean isCNHVencimentoEditable() {
        return cnhValidadeEditable;
    }

    public void setPlacaEditable(boolean placaEditable) {
        this.placaEditable = placaEditable;
    }

    public boolean isPlacaEditable() {
        return placaEditable;
    }

    public void setModeloEditable(boolean modeloEditable) {
        this.modeloEditable = modeloEditable;
    }

    public boolean isModeloEditable() {
        return modeloEditable;
    }

    public void setAnoEditable(boolean anoEditable) {
        this.anoEditable = anoEditable;
    }

    public boolean isAnoEditable() {
        return anoEditable;
    }

    public void setCorEditable(boolean corEditable) {
        this.corEditable = corEditable;
    }

    public boolean isCorEditable() {
        return corEditable;
    }

    public void setUFEmplacamentoEditable(boolean ufEmplacamentoEditable) {
        this.uFEmplacamentoEditable = ufEmplacamentoEditable;
    }

    public boolean isUFEmplacamentoEditable() {
        return uFEmplacamentoEditable;
    }

    public void setCidadeEmplacamentoEditable(boolean cidadeEmplacamentoEditable) {
        this.cidadeEmplacamentoEditable = cidadeEmplacamentoEditable;
    }

    public boolean isCidadeEmplacamentoEditable() {
        return cidadeEmplacamentoEditable;
    }

    public void setCrlvEditable(boolean crlvValidadeEditable) {
        this.crlvEditable = crlvValidadeEditable;
    }

    public boolean isNumeroCrlvEditable() {
        return this.crlvEditable;
    }

    public void setVeiculoProprioEditable(boolean veiculoProprioEditable) {
        this.veiculoProprioEditable = veiculoProprioEditable;
    }

    public boolean isVeiculoProprioEditable() {
        return veiculoProprioEditable;
    }

    /**
     * True if any single field was marked editable, either by a setter receiving an empty value or
     * through its editable setter.
     */
    public boolean hasEditableFields() {
        return cnhEditable ||
                cnhValidadeEditable ||
                placaEditable ||
                modeloEditable ||
                anoEditable ||
                corEditable ||
                uFEmplacamentoEditable ||
                cidadeEmplacamentoEditable ||
                crlvEditable ||
                veiculoProprioEditable;
    }
}
