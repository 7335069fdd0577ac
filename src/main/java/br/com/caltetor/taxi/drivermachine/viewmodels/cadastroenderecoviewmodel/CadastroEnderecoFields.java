/*
 * Address form model for data binding: each field has a getter and setter, and the five required
 * fields (CEP, street, neighbourhood, state, city) each have an error ObservableField holding a
 * string resource id or null. Setting a bound field notifies binding and reruns validateFields,
 * which checks all five without showing new messages; the isXValid methods called with true are
 * what make a message appear.
 */
package br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel;

import androidx.databinding.Bindable;
import androidx.databinding.ObservableField;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.util.ValidatorUtil;
import br.com.caltetor.taxi.drivermachine.viewmodels.FieldValidatorBaseObservable;

public class CadastroEnderecoFields extends FieldValidatorBaseObservable {
    /**
     * cidadeId is kept apart from cidade so a city can be held by name even when no id is known.
     */
    private String cep, endereco, numero, complemento, referenciaEndereco, bairro, estado, cidade, cidadeId;

    /**
     * Public so layouts can bind them directly; a null value means no error is shown.
     */
    public ObservableField<Integer>
            cepError = new ObservableField<>(),
            enderecoError = new ObservableField<>(),
            bairroError = new ObservableField<>(),
            estadoError = new ObservableField<>(),
            cidadeError = new ObservableField<>();

    @Override
    public Validator[] getValidators() {
        // A new array on each call; passing false means a background check can clear an error but
        // never shows one.
        return new Validator[]{
                () -> isCepValid(false),
                () -> isEnderecoValid(false),
                () -> isBairroValid(false),
                () -> isEstadoValid(false),
                () -> isCidadeValid(false)
        };
    }

    @Bindable
    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
        // The numeric id identifies the changed property to data binding observers; after it the
        // whole form is revalidated, so validFields always reflects the latest values.
        notifyPropertyChanged(3);
        validateFields();
    }

    @Bindable
    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
        notifyPropertyChanged(14);
        validateFields();
    }

    @Bindable
    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
        notifyPropertyChanged(22);
        validateFields();
    }

    /**
     * Optional fields: their setters neither notify binding nor revalidate.
     */
    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getReferenciaEndereco() {
        return referenciaEndereco;
    }

    public void setReferenciaEndereco(String referenciaEndereco) {
        this.referenciaEndereco = referenciaEndereco;
    }

    @Bindable
    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
        notifyPropertyChanged(2);
        validateFields();
    }

    @Bindable
    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
        notifyPropertyChanged(15);
        validateFields();
    }

    @Bindable
    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
        notifyPropertyChanged(4);
        validateFields();
    }

    /**
     * Set only from code, not by binding, so changing it does not trigger validation.
     */
    public String getCidadeId() {
        return cidadeId;
    }

    public void setCidadeId(String cidadeId) {
        this.cidadeId = cidadeId;
    }

    public boolean isCepValid(boolean setMessage) {
        // Empty gives the required-field error; a non-empty value that ValidatorUtil.validaCEP
        // rejects gives the invalid-CEP error.
        return validateFieldRequired(cep, cepError, setMessage, R.string.cadastro_cep_invalido, () -> ValidatorUtil.validaCEP(cep));
    }

    public boolean isEnderecoValid(boolean setMessage) {
        // These four fields are checked only for being empty, with no format rule.
        return validateFieldRequired(endereco, enderecoError, setMessage);
    }

    public boolean isBairroValid(boolean setMessage) {
        return validateFieldRequired(bairro, bairroError, setMessage);
    }

    public boolean isEstadoValid(boolean setMessage) {
        return validateFieldRequired(estado, estadoError, setMessage);
    }

    public boolean isCidadeValid(boolean setMessage) {
        return validateFieldRequired(cidade, cidadeError, setMessage);
    }
}
