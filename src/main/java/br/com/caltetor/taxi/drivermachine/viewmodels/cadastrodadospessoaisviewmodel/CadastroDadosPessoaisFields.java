/*
 * Holds the personal-data registration form state and validates it. Most string setters notify the
 * binding and then rerun validateFields, which runs the Validator list from getValidators. Each
 * isXxxValid method checks one field and hands it, with its error ObservableField and the
 * setMessage flag, to the base class helpers; the bulk validators pass false, while callers that
 * want messages pass true. setContext must come before getValidators, which loads the stored
 * registration settings with that context to decide whether the CNPJ check is included.
 */
package br.com.caltetor.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.databinding.Bindable;
import androidx.databinding.ObservableField;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.MaskEnum;
import br.com.caltetor.taxi.drivermachine.obj.enumerator.SexoEnum;
import br.com.caltetor.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.caltetor.taxi.drivermachine.textwatchers.BrPhoneNumberFormatterTextWatcher;
import br.com.caltetor.taxi.drivermachine.textwatchers.MaskWeakEditTextReferenceTextWatcher;
import br.com.caltetor.taxi.drivermachine.textwatchers.WeakEditTextReferenceTextWatcher;
import br.com.caltetor.taxi.drivermachine.textwatchers.WeakEditTextWatcherInstantiator;
import br.com.caltetor.taxi.drivermachine.util.IdentifierUtil;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.util.ValidatorUtil;
import br.com.caltetor.taxi.drivermachine.viewmodels.FieldValidatorBaseObservable;

import java.lang.ref.WeakReference;
import java.util.Date;

public class CadastroDadosPessoaisFields extends FieldValidatorBaseObservable {
    public final ObservableField<Date> dataNascimento = new ObservableField<>();
    /**
     * Computed once per instance from IDADE_MINIMA, which is 14. That static constant is already
     * set when this field initializer runs, so the order of the declarations does not matter.
     */
    public final ObservableField<Date> maxDate = new ObservableField<>(Util.getDataMinimaPossivel(IDADE_MINIMA));
    /**
     * Error holders passed to the base class validation helpers together with each field value;
     * each is paired with exactly one isXxxValid method below.
     */
    public ObservableField<Integer>
            nomeError = new ObservableField<>(),
            emailError = new ObservableField<>(),
            cpfError = new ObservableField<>(),
            cnpjErro = new ObservableField<>(),
            telefoneContatoError = new ObservableField<>(),
            generoError = new ObservableField<>(),
            dataNascimentoError = new ObservableField<>();
    /**
     * This one is String-typed, unlike the Integer error fields above, and nothing in this class
     * writes to it.
     */
    public ObservableField<String> codigoIndicacaoError = new ObservableField<>();
    /**
     * Each instantiator builds a new watcher around a WeakReference to the EditText, so the
     * watcher does not keep the view strongly reachable. Phone gets the Brazilian phone formatter,
     * and CPF and CNPJ get the matching MaskEnum mask.
     */
    public WeakEditTextWatcherInstantiator telefoneContatoTextWatcherInstantiator = new WeakEditTextWatcherInstantiator() {
        @Override
        public WeakEditTextReferenceTextWatcher instantiate(WeakReference<EditText> editTextWeakReference) {
            return new BrPhoneNumberFormatterTextWatcher(editTextWeakReference);
        }
    };
    public WeakEditTextWatcherInstantiator cpfTextWatcherInstantiator = new WeakEditTextWatcherInstantiator() {
        @Override
        public WeakEditTextReferenceTextWatcher instantiate(WeakReference<EditText> editTextWeakReference) {
            return new MaskWeakEditTextReferenceTextWatcher(editTextWeakReference, MaskEnum.CPF);
        }
    };
    public WeakEditTextWatcherInstantiator cnpjTextWatcherInstantiator = new WeakEditTextWatcherInstantiator() {
        @Override
        public WeakEditTextReferenceTextWatcher instantiate(WeakReference<EditText> editTextWeakReference) {
            return new MaskWeakEditTextReferenceTextWatcher(editTextWeakReference, MaskEnum.CNPJ);
        }
    };
    /**
     * Also sizes the LengthFilter in getInputFilters, so typing stops at six characters, and
     * isCodigoIndicacaoValido requires exactly six.
     */
    public static final int DIGITOS_COD_INDICACAO = 6;
    private static final int IDADE_MINIMA = 14;
    private String nome, email, cpf, cnpj, telefoneContato, genero, codigoIndicacao, pix;
    private SexoEnum generoEnum;
    private Context ctx;
    /**
     * Set only from outside through setCodigoValido; this class never computes it, so a
     * six-character referral code counts as valid only after a caller marks it so.
     */
    private boolean isCodigoValido;
    private TextWatcher codIndicacaoTxtWatcher;

    public void setContext(Context ctx) {
        this.ctx = ctx;
    }

    public void setTextWatcherCodIndicacao(TextWatcher textWatcher) {
        this.codIndicacaoTxtWatcher = textWatcher;
    }

    @Override
    public Validator[] getValidators() {
        // With CNPJ allowed there are eight validators; otherwise there are seven, with the CNPJ
        // check left out. Every field lambda passes false, and the referral check takes no message
        // flag at all.
        if (ObterDadosCadastroObj.ObterDadosCadastroJson.carregar(ctx).isPermitirCnpjCondutor()) {
            return new Validator[]{
                    () -> isNomeCompletoValid(false),
                    () -> isEmailValid(false),
                    () -> isCPFValid(false),
                    () -> isCNPJValid(false),
                    () -> isTelefoneContatoValido(false),
                    () -> isGeneroValido(false),
                    () -> isDataNascimentoValido(false),
                    this::isCodigoIndicacaoValido
            };
        } else {
            return new Validator[]{
                    () -> isNomeCompletoValid(false),
                    () -> isEmailValid(false),
                    () -> isCPFValid(false),
                    () -> isTelefoneContatoValido(false),
                    () -> isGeneroValido(false),
                    () -> isDataNascimentoValido(false),
                    this::isCodigoIndicacaoValido
            };
        }
    }

    @Bindable
    public String getNome() {
        return this.nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
        notifyPropertyChanged(20);
        // Rerunning all validators after every edit keeps the form's overall validity current. The
        // email, CPF, CNPJ, phone and gender setters below repeat this pattern.
        validateFields();
    }

    @Bindable
    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
        notifyPropertyChanged(13);
        validateFields();
    }

    @Bindable
    public String getCpf() {
        return this.cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
        notifyPropertyChanged(10);
        validateFields();
    }

    @Bindable
    public String getCnpj() {
        return this.cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
        notifyPropertyChanged(7);
        validateFields();
    }

    @Bindable
    public String getTelefoneContato() {
        return this.telefoneContato;
    }

    public void setTelefoneContato(String telefoneContato) {
        this.telefoneContato = telefoneContato;
        notifyPropertyChanged(31);
        validateFields();
    }

    @Bindable
    public String getGenero() {
        return this.genero;
    }

    public SexoEnum getGeneroEnum() {
        return this.generoEnum;
    }

    /**
     * Does not touch generoEnum, so a raw string set here leaves getGeneroEnum returning the
     * earlier choice.
     */
    public void setGenero(String genero) {
        this.genero = genero;
        notifyPropertyChanged(16);
        validateFields();
    }

    @Bindable
    public String getCodigoIndicacao() {
        return codigoIndicacao;
    }

    /**
     * Unlike the other field setters, this one and setPix do not call validateFields. Referral
     * validity depends on setCodigoValido instead.
     */
    public void setCodigoIndicacao(String codigoIndicacao) {
        this.codigoIndicacao = codigoIndicacao;
        notifyPropertyChanged(8);
    }

    /**
     * Stores the enum and routes its description for ctx through setGenero, so the notify and
     * revalidate steps still run.
     */
    public void setGeneroEnum(Context ctx, SexoEnum generoEnum) {
        this.generoEnum = generoEnum;
        setGenero(generoEnum.getDescription(ctx));
    }

    @Bindable
    public String getPix() {
        return pix;
    }

    public void setPix(String pix) {
        this.pix = pix;
        notifyPropertyChanged(27);
    }

    public boolean isNomeCompletoValid(boolean setMessage) {
        return validateFieldRequired(nome, nomeError, setMessage);
    }

    public boolean isEmailValid(boolean setMessage) {
        return validateFieldRequired(email, emailError, setMessage, R.string.emailInvalido, () -> ValidatorUtil.validarEmail(email));
    }

    public boolean isCPFValid(boolean setMessage) {
        // The CPF is trimmed and passed through Util.extractOnlyNumbers before
        // IdentifierUtil.validaCPF, so text shaped by the CPF mask watcher is reduced before the
        // check.
        return validateFieldRequired(cpf, cpfError, setMessage, R.string.cpfinvalido,
                () -> IdentifierUtil.validaCPF(Util.extractOnlyNumbers(cpf.trim())));
    }

    public boolean isCNPJValid(boolean setMessage) {
        // Uses the same preprocessing as CPF, but goes through validateFieldNotRequired. It is the
        // only field here that uses that helper.
        return validateFieldNotRequired(cnpj, cnpjErro, setMessage, R.string.cnpjinvalido,
                () -> IdentifierUtil.validaCNPJ(Util.extractOnlyNumbers(cnpj.trim())));
    }

    public boolean isGeneroValido(boolean setMessage) {
        return validateFieldRequired(genero, generoError, setMessage);
    }

    public boolean isDataNascimentoValido(boolean setMessage) {
        // The date comes from an ObservableField with no setter hook, so revalidation after a date
        // change relies on callers such as the view model's date focus listener.
        return validateFieldRequired(dataNascimento.get(), dataNascimentoError, setMessage);
    }

    public boolean isTelefoneContatoValido(boolean setMessage) {
        return validateFieldRequired(telefoneContato, telefoneContatoError, setMessage,
                R.string.telefoneInvalido, () -> ValidatorUtil.validaNumeroTelefone(telefoneContato));
    }

    /**
     * An empty code passes. Otherwise it needs length six and the external flag: "AB12C" fails on
     * length whatever the flag says, and "AB12CD" passes only after setCodigoValido(true).
     */
    public boolean isCodigoIndicacaoValido() {
        if (Util.ehVazio(codigoIndicacao)) return true;
        else return codigoIndicacao.length() == CadastroDadosPessoaisFields.DIGITOS_COD_INDICACAO
                && isCodigoValido;
    }

    @Bindable
    public TextWatcher getTextWatcherCodIndicacao() {
        return codIndicacaoTxtWatcher;
    }

    @Bindable
    public InputFilter[] getInputFilters() {
        // Returns the upper-case form of each inserted span, so typing "ab3" gives "AB3". A new
        // filter array is built on each call.
        InputFilter inputFilter = (src, startPosition, endPosition, dst, dstStart, dstEnd) -> src.toString().toUpperCase();
        return new InputFilter[]{inputFilter, new InputFilter.LengthFilter(DIGITOS_COD_INDICACAO)};
    }

    public void setCodigoValido(boolean codigoValido) {
        isCodigoValido = codigoValido;
    }
}
