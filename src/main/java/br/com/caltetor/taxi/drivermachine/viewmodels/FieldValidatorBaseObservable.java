package br.com.caltetor.taxi.drivermachine.viewmodels;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableField;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.util.Util;

/**
 * Base dos campos dos formulários de cadastro: cada campo tem um ObservableField com o id da
 * mensagem de erro (null = sem erro) e {@link #getValidFields()} diz se o formulário todo é válido.
 */
public abstract class FieldValidatorBaseObservable extends BaseObservable {

    private final MutableLiveData<Boolean> validFields = new MutableLiveData<>(false);

    public interface Validator {
        boolean validate();
    }

    public abstract Validator[] getValidators();

    public LiveData<Boolean> getValidFields() {
        return validFields;
    }

    /** Valida todos os campos (sem exibir mensagens) e atualiza {@link #getValidFields()}. */
    public void validateFields() {
        boolean valid = true;
        for (Validator validator : getValidators()) {
            valid &= validator.validate();
        }
        validFields.setValue(valid);
    }

    /**
     * Campo obrigatório. O erro some assim que o campo fica válido; só é exibido com setMessage.
     */
    protected boolean validateFieldRequired(Object value, ObservableField<Integer> error, boolean setMessage) {
        return setError(error, setMessage, Util.ehVazio(value) ? Integer.valueOf(R.string.cadastro_campo_obrigatorio) : null);
    }

    /**
     * Campo obrigatório que também precisa passar por validator (senão, erro invalidMessage).
     */
    protected boolean validateFieldRequired(Object value, ObservableField<Integer> error, boolean setMessage, int invalidMessage, Validator validator) {
        Integer message = null;
        if (Util.ehVazio(value)) {
            message = R.string.cadastro_campo_obrigatorio;
        } else if (!validator.validate()) {
            message = invalidMessage;
        }
        return setError(error, setMessage, message);
    }

    /**
     * Campo opcional: vazio é válido; preenchido, precisa passar por validator.
     */
    protected boolean validateFieldNotRequired(Object value, ObservableField<Integer> error, boolean setMessage, int invalidMessage, Validator validator) {
        Integer message = null;
        if (!Util.ehVazio(value) && !validator.validate()) {
            message = invalidMessage;
        }
        return setError(error, setMessage, message);
    }

    private boolean setError(ObservableField<Integer> error, boolean setMessage, Integer message) {
        if (message == null) {
            error.set(null);
        } else if (setMessage) {
            error.set(message);
        }
        return message == null;
    }
}
