/*
 * Two-way binding between the vehicle form layout and a CadastroVeiculoViewModel. Model values
 * flow into text fields, error messages, enabled state and visibility, and typed text in five
 * fields is written back into model.veiculo. A change in one of 22 observed objects, or in a
 * veiculo property, reaches onFieldChange and becomes one bit of mDirtyFlags. setModel sets the
 * model bit, and setVariable routes variable 18 to it. executeBindings then takes and clears the
 * flags, reads and re-registers only what the set bits call for, and applies each result to its
 * view. Bit 32 forces a full refresh.
 */
package br.com.caltetor.taxi.drivermachine.databinding;

import android.text.InputFilter;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings;
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoFields;
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastroveiculoviewmodel.CadastroVeiculoViewModel;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Date;

public class FragmentCadastroVeiculoFormularioBindingImpl extends FragmentCadastroVeiculoFormularioBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the empty-view placeholder is located by id, in slot 21. The other slots are filled
        // from the layout's binding tags, which the constructor later clears with setTag(null).
        sViewsWithIds.put(R.id.layEmptyView, 21);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener cnhandroidTextAttrChanged = new InverseBindingListener() {
        // Runs when the user edits the cnh field and stores the text through setCnh. Model and
        // veiculo are each null-checked. An edit made before setModel, or while getVeiculo returns
        // null, is dropped and reaches no model.
        @Override
        public void onChange() {
            // Inverse of model.veiculo.cnh
            //         is model.veiculo.setCnh((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(cnh);
            // localize variables for thread safety
            CadastroVeiculoViewModel model = mModel;
            if (model != null) {
                CadastroVeiculoFields modelVeiculo = model.getVeiculo();
                if (modelVeiculo != null) {
                    modelVeiculo.setCnh(callbackArg_0);
                }
            }
        }
    };
    /**
     * Write-back for placa through setPlaca, with the same null guards as the cnh listener. Edits
     * with no model or no veiculo are dropped.
     */
    private InverseBindingListener placaandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.veiculo.placa
            //         is model.veiculo.setPlaca((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(placa);
            // localize variables for thread safety
            CadastroVeiculoViewModel model = mModel;
            if (model != null) {
                CadastroVeiculoFields modelVeiculo = model.getVeiculo();
                if (modelVeiculo != null) {
                    modelVeiculo.setPlaca(callbackArg_0);
                }
            }
        }
    };
    /**
     * Write-back for modelo through setModelo. The typed text is read with
     * TextViewBindingAdapter.getTextString on the modelo view at the moment of the change.
     */
    private InverseBindingListener modeloandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.veiculo.modelo
            //         is model.veiculo.setModelo((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(modelo);
            // localize variables for thread safety
            CadastroVeiculoViewModel model = mModel;
            if (model != null) {
                CadastroVeiculoFields modelVeiculo = model.getVeiculo();
                if (modelVeiculo != null) {
                    modelVeiculo.setModelo(callbackArg_0);
                }
            }
        }
    };
    /**
     * Write-back for ano through setAno. The value is kept as a String, with no parsing at this
     * point.
     */
    private InverseBindingListener anoandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.veiculo.ano
            //         is model.veiculo.setAno((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(ano);
            // localize variables for thread safety
            CadastroVeiculoViewModel model = mModel;
            if (model != null) {
                CadastroVeiculoFields modelVeiculo = model.getVeiculo();
                if (modelVeiculo != null) {
                    modelVeiculo.setAno(callbackArg_0);
                }
            }
        }
    };
    /**
     * Write-back for crlv through setCrlv. Only cnh, placa, modelo, ano and crlv have such
     * listeners. cor, estadoEmplacamento, cidadeEmplacamento, veiculoProprio and validade are only
     * ever written from the model side in this class.
     */
    private InverseBindingListener crlvandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.veiculo.crlv
            //         is model.veiculo.setCrlv((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(crlv);
            // localize variables for thread safety
            CadastroVeiculoViewModel model = mModel;
            if (model != null) {
                CadastroVeiculoFields modelVeiculo = model.getVeiculo();
                if (modelVeiculo != null) {
                    modelVeiculo.setCrlv(callbackArg_0);
                }
            }
        }
    };

    public FragmentCadastroVeiculoFormularioBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the number of view slots mapped from the root, indexes 0 to 21.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentCadastroVeiculoFormularioBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 22 here is the count of observed local fields, slots 0 to 21, matching the cases in
        // onFieldChange. The views are listed in the superclass constructor's parameter order, not
        // in slot order.
        super(bindingComponent, root, 22
            , (TextInputEditText) bindings[10]
            , (TextInputEditText) bindings[16]
            , (TextInputEditText) bindings[2]
            , (TextInputEditText) bindings[12]
            , (TextInputEditText) bindings[18]
            , (TextInputEditText) bindings[14]
            , (android.view.View) bindings[21]
            , (TextInputEditText) bindings[8]
            , (TextInputEditText) bindings[6]
            , (TextInputLayout) bindings[9]
            , (TextInputLayout) bindings[1]
            , (TextInputLayout) bindings[17]
            , (TextInputLayout) bindings[15]
            , (TextInputLayout) bindings[11]
            , (TextInputLayout) bindings[13]
            , (TextInputLayout) bindings[7]
            , (TextInputLayout) bindings[5]
            , (TextInputLayout) bindings[3]
            , (TextInputLayout) bindings[19]
            , (TextInputEditText) bindings[4]
            , (TextInputEditText) bindings[20]
            );
        // Clearing the tags removes the binding markers mapBindings read, so none of these views
        // keeps a tag from the layout.
        this.ano.setTag(null);
        this.cidadeEmplacamento.setTag(null);
        this.cnh.setTag(null);
        this.cor.setTag(null);
        this.crlv.setTag(null);
        this.estadoEmplacamento.setTag(null);
        this.modelo.setTag(null);
        this.placa.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtFieldAno.setTag(null);
        this.txtFieldCNH.setTag(null);
        this.txtFieldCRLV.setTag(null);
        this.txtFieldCidadeEmplacamento.setTag(null);
        this.txtFieldCor.setTag(null);
        this.txtFieldEstadoEmplacamento.setTag(null);
        this.txtFieldModelo.setTag(null);
        this.txtFieldPlaca.setTag(null);
        this.txtFieldVencimento.setTag(null);
        this.txtVeiculoProprio.setTag(null);
        this.validade.setTag(null);
        this.veiculoProprio.setTag(null);
        setRootTag(root);
        // Called last so that the first executeBindings does a full pass. That pass includes
        // attaching the text-change listeners, which only bit 32 triggers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 32 alone. Every mask in executeBindings includes it, so this one bit
                // refreshes every view and re-attaches the write-back listeners. It assigns rather
                // than ORs, because any finer bits it discards are covered by bit 32 anyway.
                mDirtyFlags = 0x100000000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending. The lock matches the writers, which all change
            // mDirtyFlags inside synchronized(this).
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 18 (model) is handled. Any other id returns false so the caller can
        // tell it was ignored. A value for 18 that is not a CadastroVeiculoViewModel throws
        // ClassCastException on the cast.
        boolean variableSet = true;
        // 18: model
        if (18 == variableId) {
            setModel((CadastroVeiculoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable CadastroVeiculoViewModel Model) {
        // The field is set before the flag so that the next executeBindings, which reads mModel,
        // sees the new model.
        this.mModel = Model;
        synchronized(this) {
            // Sets bit 22 rather than invalidating everything. The masks for text values, errors,
            // focus listeners, enabled state, visibility and the placa watcher all include bit 22.
            // A new model therefore refreshes them, while the write-back listener setup, which
            // depends on bit 32 only, is skipped.
            mDirtyFlags |= 0x400000L;
        }
        // Tells anyone observing this binding that property 18, the model, changed.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot an object was registered under during executeBindings, either
        // directly or through readError or readVisibility. Each case sends it to the handler that
        // sets the matching dirty bit. Returning true asks for a rebind; an unknown slot returns
        // false. The unchecked casts depend on each slot only ever holding the type registered for
        // it.
        switch (localFieldId) {
            case 0 :
                return onChangeModelVeiculo((CadastroVeiculoFields) object, fieldId);
            case 1 :
                return onChangeModelVeiculoCnhError((ObservableField<Integer>) object, fieldId);
            case 2 :
                return onChangeModelVeiculoCnhVencimentoError((ObservableField<Integer>) object, fieldId);
            case 3 :
                return onChangeModelVeiculoPlacaError((ObservableField<Integer>) object, fieldId);
            case 4 :
                return onChangeModelVeiculoModeloError((ObservableField<Integer>) object, fieldId);
            case 5 :
                return onChangeModelVeiculoAnoError((ObservableField<Integer>) object, fieldId);
            case 6 :
                return onChangeModelVeiculoCorError((ObservableField<Integer>) object, fieldId);
            case 7 :
                return onChangeModelVeiculoUfEmplacamentoError((ObservableField<Integer>) object, fieldId);
            case 8 :
                return onChangeModelVeiculoCidadeEmplacamentoError((ObservableField<Integer>) object, fieldId);
            case 9 :
                return onChangeModelVeiculoCrlvError((ObservableField<Integer>) object, fieldId);
            case 10 :
                return onChangeModelVeiculoVeiculoProprioError((ObservableField<Integer>) object, fieldId);
            case 11 :
                return onChangeModelVeiculoCnhVencimento((ObservableField<Date>) object, fieldId);
            case 12 :
                return onChangeModelVeiculoMaxDate((ObservableField<Date>) object, fieldId);
            case 13 :
                return onChangeModelVeiculoMinDate((ObservableField<Date>) object, fieldId);
            case 14 :
                return onChangeModelVeiculoDateFormat((ObservableField<String>) object, fieldId);
            case 15 :
                return onChangeModelVeiculoPlacaFilter((ObservableField<InputFilter.LengthFilter>) object, fieldId);
            case 16 :
                return onChangeModelIsEditMode((LiveData<Boolean>) object, fieldId);
            case 17 :
                return onChangeModelIsEditActive((LiveData<Boolean>) object, fieldId);
            case 18 :
                return onChangeModelIsPermitirCNHTaxista((LiveData<Boolean>) object, fieldId);
            case 19 :
                return onChangeModelIsExibirCrlv((LiveData<Boolean>) object, fieldId);
            case 20 :
                return onChangeModelIsExibirVeiculoProprio((LiveData<Boolean>) object, fieldId);
            case 21 :
                return onChangeModelIsExibirCidadeEmplacamento((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0 is model.veiculo itself. fieldId 0 means the whole object changed and sets bit 0,
     * which every veiculo-derived mask includes. A named property sets its own bit from 23 to 31.
     * For example, a cnh change (id 6) sets 0x800000, which only the cnh mask 0x100c00001
     * contains, so only the cnh text is re-read and re-applied. Any other id returns false and
     * causes no rebind.
     */
    private boolean onChangeModelVeiculo(CadastroVeiculoFields ModelVeiculo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // cnh
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        // placa
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        // modelo
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        // ano
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        // cor
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        // ufEmplacamento
        else if (fieldId == 33) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        // cidadeEmplacamento
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000L;
            }
            return true;
        }
        // veiculoProprio
        else if (fieldId == 34) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000L;
            }
            return true;
        }
        // placaTextWatcher
        else if (fieldId == 29) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Each error-field handler reacts only to fieldId 0, the id an ObservableField sends when its
     * value changes. It sets the bit equal to its slot: slot 1 sets 0x2, slot 2 sets 0x4, and so
     * on up to slot 10, which sets 0x400. Any other id returns false.
     */
    private boolean onChangeModelVeiculoCnhError(ObservableField<Integer> ModelVeiculoCnhError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelVeiculoCnhVencimentoError(ObservableField<Integer> ModelVeiculoCnhVencimentoError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelVeiculoPlacaError(ObservableField<Integer> ModelVeiculoPlacaError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelVeiculoModeloError(ObservableField<Integer> ModelVeiculoModeloError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelVeiculoAnoError(ObservableField<Integer> ModelVeiculoAnoError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelVeiculoCorError(ObservableField<Integer> ModelVeiculoCorError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelVeiculoUfEmplacamentoError(ObservableField<Integer> ModelVeiculoUfEmplacamentoError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelVeiculoCidadeEmplacamentoError(ObservableField<Integer> ModelVeiculoCidadeEmplacamentoError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelVeiculoCrlvError(ObservableField<Integer> ModelVeiculoCrlvError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelVeiculoVeiculoProprioError(ObservableField<Integer> ModelVeiculoVeiculoProprioError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slots 11 to 15 follow the same rule, bit = 1 << slot. They cover the expiry date, its max
     * and min dates, the date format and the placa filter; for example, slot 15 sets 0x8000.
     */
    private boolean onChangeModelVeiculoCnhVencimento(ObservableField<Date> ModelVeiculoCnhVencimento, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelVeiculoMaxDate(ObservableField<Date> ModelVeiculoMaxDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelVeiculoMinDate(ObservableField<Date> ModelVeiculoMinDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelVeiculoDateFormat(ObservableField<String> ModelVeiculoDateFormat, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelVeiculoPlacaFilter(ObservableField<InputFilter.LengthFilter> ModelVeiculoPlacaFilter, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slots 16 to 21 hold LiveData flags. A LiveData change arrives here with fieldId 0 and sets
     * bits 16 to 21; for example, isEditMode in slot 16 sets 0x10000.
     */
    private boolean onChangeModelIsEditMode(LiveData<Boolean> ModelIsEditMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsEditActive(LiveData<Boolean> ModelIsEditActive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsPermitirCNHTaxista(LiveData<Boolean> ModelIsPermitirCNHTaxista, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsExibirCrlv(LiveData<Boolean> ModelIsExibirCrlv, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsExibirVeiculoProprio(LiveData<Boolean> ModelIsExibirVeiculoProprio, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsExibirCidadeEmplacamento(LiveData<Boolean> ModelIsExibirCidadeEmplacamento, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, then does every read and view update outside
        // it. A change that arrives during the pass sets a fresh bit and schedules another pass
        // rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mModel is read once, so the whole pass uses one model even if setModel runs meanwhile.
        CadastroVeiculoViewModel model = mModel;
        CadastroVeiculoFields modelVeiculo = null;

        java.lang.String modelVeiculoCnh = null;
        java.lang.String modelVeiculoPlaca = null;
        java.lang.String modelVeiculoModelo = null;
        java.lang.String modelVeiculoAno = null;
        java.lang.String modelVeiculoCor = null;
        java.lang.String modelVeiculoUfEmplacamento = null;
        java.lang.String modelVeiculoCidadeEmplacamento = null;
        java.lang.String modelVeiculoVeiculoProprio = null;
        java.lang.String modelVeiculoCrlv = null;
        android.text.TextWatcher modelVeiculoPlacaTextWatcher = null;

        java.lang.Integer cnhErrorValue = null;
        java.lang.Integer cnhVencimentoErrorValue = null;
        java.lang.Integer placaErrorValue = null;
        java.lang.Integer modeloErrorValue = null;
        java.lang.Integer anoErrorValue = null;
        java.lang.Integer corErrorValue = null;
        java.lang.Integer ufEmplacamentoErrorValue = null;
        java.lang.Integer cidadeEmplacamentoErrorValue = null;
        java.lang.Integer crlvErrorValue = null;
        java.lang.Integer veiculoProprioErrorValue = null;

        ObservableField<Date> modelVeiculoCnhVencimento = null;
        ObservableField<Date> modelVeiculoMaxDate = null;
        ObservableField<Date> modelVeiculoMinDate = null;
        Date modelVeiculoCnhVencimentoValue = null;
        java.lang.String modelVeiculoDateFormatValue = null;
        InputFilter.LengthFilter modelVeiculoPlacaFilterValue = null;

        android.view.View.OnFocusChangeListener modelOnFocusCNH = null;
        android.view.View.OnFocusChangeListener modelOnFocusCNHVencimento = null;
        android.view.View.OnFocusChangeListener modelOnFocusPlaca = null;
        android.view.View.OnFocusChangeListener modelOnFocusModelo = null;
        android.view.View.OnFocusChangeListener modelOnFocusAno = null;
        android.view.View.OnFocusChangeListener modelOnFocusCor = null;
        android.view.View.OnFocusChangeListener modelOnFocusCrlv = null;
        android.view.View.OnFocusChangeListener modelOnFocusVeiculoProprio = null;

        // !safeUnbox(model.isEditMode.getValue()) || safeUnbox(model.isEditActive.getValue())
        boolean modelAllFieldsEnabled = false;
        int txtFieldCNHVisibility = View.GONE;
        int txtFieldCRLVVisibility = View.GONE;
        int txtVeiculoProprioVisibility = View.GONE;
        int txtFieldEmplacamentoVisibility = View.GONE;

        // 0x1ffffffff covers bits 0 to 32, every bit in use, so the read phase runs whenever
        // anything is dirty.
        if ((dirtyFlags & 0x1ffffffffL) != 0) {

            if (model != null) {
                // read model.veiculo
                modelVeiculo = model.getVeiculo();
            }
            // 0x100400001 is bits 32, 22 and 0. veiculo is re-registered as slot 0 whenever the
            // model, veiculo itself or everything changed, so its later property changes keep
            // arriving in onChangeModelVeiculo.
            if ((dirtyFlags & 0x100400001L) != 0) {
                updateRegistration(0, modelVeiculo);
            }

            if (modelVeiculo != null) {
                if ((dirtyFlags & 0x100c00001L) != 0) {
                    modelVeiculoCnh = modelVeiculo.getCnh();
                }
                // Each property is re-read only when its own bit or one of bits 0, 22 and 32 is
                // set. For example, 0x101400001 is bits 32, 24, 22 and 0, so a placa change alone
                // (bit 24) re-reads placa and nothing else in this group.
                if ((dirtyFlags & 0x101400001L) != 0) {
                    modelVeiculoPlaca = modelVeiculo.getPlaca();
                }
                if ((dirtyFlags & 0x102400001L) != 0) {
                    modelVeiculoModelo = modelVeiculo.getModelo();
                }
                if ((dirtyFlags & 0x104400001L) != 0) {
                    modelVeiculoAno = modelVeiculo.getAno();
                }
                if ((dirtyFlags & 0x108400001L) != 0) {
                    modelVeiculoCor = modelVeiculo.getCor();
                }
                if ((dirtyFlags & 0x110400001L) != 0) {
                    modelVeiculoUfEmplacamento = modelVeiculo.getUfEmplacamento();
                }
                if ((dirtyFlags & 0x120400001L) != 0) {
                    modelVeiculoCidadeEmplacamento = modelVeiculo.getCidadeEmplacamento();
                }
                if ((dirtyFlags & 0x140400001L) != 0) {
                    modelVeiculoVeiculoProprio = modelVeiculo.getVeiculoProprio();
                }
                if ((dirtyFlags & 0x180400001L) != 0) {
                    // Read as a field, not through a getter, and tied to bit 31 (0x80000000).
                    modelVeiculoPlacaTextWatcher = modelVeiculo.placaTextWatcher;
                }
                if ((dirtyFlags & 0x100400001L) != 0) {
                    // crlv uses the shared mask 0x100400001 and has no bit of its own. It is
                    // re-read when the model, veiculo or everything changes.
                    modelVeiculoCrlv = modelVeiculo.getCrlv();
                }
            }

            if ((dirtyFlags & 0x100400003L) != 0) {
                // Each error goes through readError with its slot number, under a mask of that
                // slot's bit plus bits 0, 22 and 32. Here 0x100400003 adds bit 1 for cnhError.
                // When veiculo is null, null is registered and the value stays null, which later
                // turns that field's error off.
                cnhErrorValue = readError(1, modelVeiculo != null ? modelVeiculo.cnhError : null);
            }
            if ((dirtyFlags & 0x100400005L) != 0) {
                cnhVencimentoErrorValue = readError(2, modelVeiculo != null ? modelVeiculo.cnhVencimentoError : null);
            }
            if ((dirtyFlags & 0x100400009L) != 0) {
                placaErrorValue = readError(3, modelVeiculo != null ? modelVeiculo.placaError : null);
            }
            if ((dirtyFlags & 0x100400011L) != 0) {
                modeloErrorValue = readError(4, modelVeiculo != null ? modelVeiculo.modeloError : null);
            }
            if ((dirtyFlags & 0x100400021L) != 0) {
                anoErrorValue = readError(5, modelVeiculo != null ? modelVeiculo.anoError : null);
            }
            if ((dirtyFlags & 0x100400041L) != 0) {
                corErrorValue = readError(6, modelVeiculo != null ? modelVeiculo.corError : null);
            }
            if ((dirtyFlags & 0x100400081L) != 0) {
                ufEmplacamentoErrorValue = readError(7, modelVeiculo != null ? modelVeiculo.ufEmplacamentoError : null);
            }
            if ((dirtyFlags & 0x100400101L) != 0) {
                cidadeEmplacamentoErrorValue = readError(8, modelVeiculo != null ? modelVeiculo.cidadeEmplacamentoError : null);
            }
            if ((dirtyFlags & 0x100400201L) != 0) {
                crlvErrorValue = readError(9, modelVeiculo != null ? modelVeiculo.crlvError : null);
            }
            if ((dirtyFlags & 0x100400401L) != 0) {
                veiculoProprioErrorValue = readError(10, modelVeiculo != null ? modelVeiculo.veiculoProprioError : null);
            }

            // 0x100407801 is bits 32, 22, 14, 13, 12, 11 and 0. The three date fields are
            // registered as slots 11 to 13. Only the cnhVencimento value is unwrapped, because the
            // click binding below takes the ObservableFields themselves. Bit 14 is included
            // because the displayed date text needs this value whenever the format changes.
            if ((dirtyFlags & 0x100407801L) != 0) {
                if (modelVeiculo != null) {
                    // read model.veiculo.cnhVencimento, maxDate, minDate
                    modelVeiculoCnhVencimento = modelVeiculo.getCnhVencimento();
                    modelVeiculoMaxDate = modelVeiculo.maxDate;
                    modelVeiculoMinDate = modelVeiculo.minDate;
                }
                updateRegistration(11, modelVeiculoCnhVencimento);
                updateRegistration(12, modelVeiculoMaxDate);
                updateRegistration(13, modelVeiculoMinDate);
                if (modelVeiculoCnhVencimento != null) {
                    modelVeiculoCnhVencimentoValue = modelVeiculoCnhVencimento.get();
                }
            }
            // 0x100404801 is bits 32, 22, 14, 11 and 0. The format is fetched again when it or the
            // date changes, because both feed the same text.
            if ((dirtyFlags & 0x100404801L) != 0) {
                ObservableField<java.lang.String> modelVeiculoDateFormat = null;
                if (modelVeiculo != null) {
                    // read model.veiculo.dateFormat
                    modelVeiculoDateFormat = modelVeiculo.dateFormat;
                }
                updateRegistration(14, modelVeiculoDateFormat);
                if (modelVeiculoDateFormat != null) {
                    modelVeiculoDateFormatValue = modelVeiculoDateFormat.get();
                }
            }
            // The placa length filter is registered as slot 15. A null field or a null value
            // leaves modelVeiculoPlacaFilterValue null, and the apply step then skips it.
            if ((dirtyFlags & 0x100408001L) != 0) {
                ObservableField<InputFilter.LengthFilter> modelVeiculoPlacaFilter = null;
                if (modelVeiculo != null) {
                    // read model.veiculo.placaFilter
                    modelVeiculoPlacaFilter = modelVeiculo.placaFilter;
                }
                updateRegistration(15, modelVeiculoPlacaFilter);
                if (modelVeiculoPlacaFilter != null) {
                    modelVeiculoPlacaFilterValue = modelVeiculoPlacaFilter.get();
                }
            }

            // Focus listeners depend only on the model (bit 22) or a full refresh (bit 32). They
            // are fetched through getters only then, not when veiculo or its properties change.
            if ((dirtyFlags & 0x100400000L) != 0 && model != null) {
                // read model.onFocus*
                modelOnFocusCNH = model.getOnFocusCNH();
                modelOnFocusCNHVencimento = model.getOnFocusCNHVencimento();
                modelOnFocusPlaca = model.getOnFocusPlaca();
                modelOnFocusModelo = model.getOnFocusModelo();
                modelOnFocusAno = model.getOnFocusAno();
                modelOnFocusCor = model.getOnFocusCor();
                modelOnFocusCrlv = model.getOnFocusCrlv();
                modelOnFocusVeiculoProprio = model.getOnFocusVeiculoProprio();
            }

            // Computes allFieldsEnabled = !isEditMode || isEditActive, with null read as false by
            // safeUnbox. If isEditMode is null or false, the result is true and every field is
            // enabled; with no model at all, every field is enabled. If isEditMode is true and
            // isEditActive is false, the result is false, so only fields that veiculo reports as
            // editable are enabled. Mask 0x100430001 is bits 32, 22, 17, 16 and 0.
            if ((dirtyFlags & 0x100430001L) != 0) {
                LiveData<java.lang.Boolean> modelIsEditMode = null;
                if (model != null) {
                    // read model.isEditMode
                    modelIsEditMode = model.getIsEditMode();
                }
                updateLiveDataRegistration(16, modelIsEditMode);
                // read !safeUnbox(model.isEditMode.getValue())
                boolean modelIsEditModeNot = !ViewDataBinding.safeUnbox(modelIsEditMode != null ? modelIsEditMode.getValue() : null);
                if (modelIsEditModeNot) {
                    modelAllFieldsEnabled = true;
                }
                else {
                    // model.isEditActive is only read while the form is in edit mode
                    LiveData<java.lang.Boolean> modelIsEditActive = null;
                    if (model != null) {
                        modelIsEditActive = model.getIsEditActive();
                    }
                    // Slot 17 is registered only in this branch. In a pass where edit mode is off,
                    // it is left untouched.
                    updateLiveDataRegistration(17, modelIsEditActive);
                    modelAllFieldsEnabled = ViewDataBinding.safeUnbox(modelIsEditActive != null ? modelIsEditActive.getValue() : null);
                }
            }

            if ((dirtyFlags & 0x100440000L) != 0) {
                // Each visibility flag is a LiveData in slots 18 to 21. readVisibility turns true
                // into VISIBLE and false or null into GONE, so with no model every optional field
                // is hidden.
                txtFieldCNHVisibility = readVisibility(18, model != null ? model.isPermitirCNHTaxista() : null);
            }
            if ((dirtyFlags & 0x100480000L) != 0) {
                txtFieldCRLVVisibility = readVisibility(19, model != null ? model.isExibirCrlv() : null);
            }
            if ((dirtyFlags & 0x100500000L) != 0) {
                txtVeiculoProprioVisibility = readVisibility(20, model != null ? model.isExibirVeiculoProprio() : null);
            }
            if ((dirtyFlags & 0x100600000L) != 0) {
                txtFieldEmplacamentoVisibility = readVisibility(21, model != null ? model.isExibirCidadeEmplacamento() : null);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x104400001L) != 0) {
            // In the apply phase, each view update repeats the mask of the value it uses. A view
            // is therefore only touched in passes where that value was just recomputed, never with
            // the null default a local holds otherwise.
            TextViewBindingAdapter.setText(this.ano, modelVeiculoAno);
        }
        if ((dirtyFlags & 0x120400001L) != 0) {
            TextViewBindingAdapter.setText(this.cidadeEmplacamento, modelVeiculoCidadeEmplacamento);
        }
        if ((dirtyFlags & 0x100c00001L) != 0) {
            TextViewBindingAdapter.setText(this.cnh, modelVeiculoCnh);
        }
        if ((dirtyFlags & 0x108400001L) != 0) {
            TextViewBindingAdapter.setText(this.cor, modelVeiculoCor);
        }
        if ((dirtyFlags & 0x100400001L) != 0) {
            TextViewBindingAdapter.setText(this.crlv, modelVeiculoCrlv);
        }
        if ((dirtyFlags & 0x110400001L) != 0) {
            TextViewBindingAdapter.setText(this.estadoEmplacamento, modelVeiculoUfEmplacamento);
        }
        if ((dirtyFlags & 0x102400001L) != 0) {
            TextViewBindingAdapter.setText(this.modelo, modelVeiculoModelo);
        }
        if ((dirtyFlags & 0x101400001L) != 0) {
            TextViewBindingAdapter.setText(this.placa, modelVeiculoPlaca);
        }
        if ((dirtyFlags & 0x180400001L) != 0) {
            // The model's placa watcher is handed to CustomBindings under bits 32, 31, 22 and 0.
            // The write-back listener for placa is attached separately under bit 32.
            CustomBindings.bindTextWatcher(this.placa, modelVeiculoPlacaTextWatcher);
        }
        if ((dirtyFlags & 0x100408001L) != 0 && modelVeiculoPlacaFilterValue != null) {
            // A null filter leaves the placa field's current filters as they are. A non-null
            // filter replaces the whole filter array with just this LengthFilter.
            this.placa.setFilters(new InputFilter[]{modelVeiculoPlacaFilterValue});
        }
        if ((dirtyFlags & 0x140400001L) != 0) {
            TextViewBindingAdapter.setText(this.veiculoProprio, modelVeiculoVeiculoProprio);
        }
        if ((dirtyFlags & 0x100404801L) != 0) {
            // The validade text is built from the date value and the format, whose bits are 11 and
            // 14. The click binding below takes the date ObservableFields under bits 11 to 13 and
            // does not use the format.
            CustomBindings.bindTextViewDate(this.validade, modelVeiculoCnhVencimentoValue, modelVeiculoDateFormatValue, null);
        }
        if ((dirtyFlags & 0x100403801L) != 0) {
            CustomBindings.bindTextViewDateClicks(this.validade, modelVeiculoCnhVencimento, modelVeiculoMaxDate, modelVeiculoMinDate, 0);
        }
        if ((dirtyFlags & 0x100000000L) != 0) {
            // The write-back listeners are attached only on a full refresh (bit 32), which happens
            // after each invalidateAll. The before, on and after text callbacks are all passed as
            // null, so only the inverse listener is supplied.
            TextViewBindingAdapter.setTextWatcher(this.ano, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, anoandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.cnh, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, cnhandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.crlv, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, crlvandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.modelo, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, modeloandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.placa, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, placaandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x100400000L) != 0) {
            CustomBindings.bindFocusChange(this.ano, modelOnFocusAno);
            CustomBindings.bindFocusChange(this.cnh, modelOnFocusCNH);
            // cor, validade and veiculoProprio use the PerformClick variant with true; the other
            // five fields use plain bindFocusChange.
            CustomBindings.bindFocusChangePerformClick(this.cor, modelOnFocusCor, true);
            CustomBindings.bindFocusChange(this.crlv, modelOnFocusCrlv);
            CustomBindings.bindFocusChange(this.modelo, modelOnFocusModelo);
            CustomBindings.bindFocusChange(this.placa, modelOnFocusPlaca);
            CustomBindings.bindFocusChangePerformClick(this.validade, modelOnFocusCNHVencimento, true);
            CustomBindings.bindFocusChangePerformClick(this.veiculoProprio, modelOnFocusVeiculoProprio, true);
        }
        if ((dirtyFlags & 0x100400021L) != 0) {
            // An error is shown exactly when its value is non-null. setErrorEnabled(false) turns
            // the field's error area off when the value is null, and CustomBindings.setError
            // receives the same value either way.
            this.txtFieldAno.setErrorEnabled(anoErrorValue != null);
            CustomBindings.setError(this.txtFieldAno, anoErrorValue);
        }
        if ((dirtyFlags & 0x100400003L) != 0) {
            this.txtFieldCNH.setErrorEnabled(cnhErrorValue != null);
            CustomBindings.setError(this.txtFieldCNH, cnhErrorValue);
        }
        if ((dirtyFlags & 0x100400201L) != 0) {
            this.txtFieldCRLV.setErrorEnabled(crlvErrorValue != null);
            CustomBindings.setError(this.txtFieldCRLV, crlvErrorValue);
        }
        if ((dirtyFlags & 0x100400101L) != 0) {
            this.txtFieldCidadeEmplacamento.setErrorEnabled(cidadeEmplacamentoErrorValue != null);
            CustomBindings.setError(this.txtFieldCidadeEmplacamento, cidadeEmplacamentoErrorValue);
        }
        if ((dirtyFlags & 0x100400041L) != 0) {
            this.txtFieldCor.setErrorEnabled(corErrorValue != null);
            CustomBindings.setError(this.txtFieldCor, corErrorValue);
        }
        if ((dirtyFlags & 0x100400081L) != 0) {
            this.txtFieldEstadoEmplacamento.setErrorEnabled(ufEmplacamentoErrorValue != null);
            CustomBindings.setError(this.txtFieldEstadoEmplacamento, ufEmplacamentoErrorValue);
        }
        if ((dirtyFlags & 0x100400011L) != 0) {
            this.txtFieldModelo.setErrorEnabled(modeloErrorValue != null);
            CustomBindings.setError(this.txtFieldModelo, modeloErrorValue);
        }
        if ((dirtyFlags & 0x100400009L) != 0) {
            this.txtFieldPlaca.setErrorEnabled(placaErrorValue != null);
            CustomBindings.setError(this.txtFieldPlaca, placaErrorValue);
        }
        if ((dirtyFlags & 0x100400005L) != 0) {
            this.txtFieldVencimento.setErrorEnabled(cnhVencimentoErrorValue != null);
            CustomBindings.setError(this.txtFieldVencimento, cnhVencimentoErrorValue);
        }
        if ((dirtyFlags & 0x100400401L) != 0) {
            this.txtVeiculoProprio.setErrorEnabled(veiculoProprioErrorValue != null);
            CustomBindings.setError(this.txtVeiculoProprio, veiculoProprioErrorValue);
        }
        if ((dirtyFlags & 0x100430001L) != 0) {
            // model.allFieldsEnabled ? true : model.veiculo.is*Editable()
            this.txtFieldAno.setEnabled(modelAllFieldsEnabled || (modelVeiculo != null && modelVeiculo.isAnoEditable()));
            this.txtFieldCNH.setEnabled(modelAllFieldsEnabled || (modelVeiculo != null && modelVeiculo.isCNHEditable()));
            this.txtFieldCRLV.setEnabled(modelAllFieldsEnabled || (modelVeiculo != null && modelVeiculo.isNumeroCrlvEditable()));
            this.txtFieldCidadeEmplacamento.setEnabled(modelAllFieldsEnabled || (modelVeiculo != null && modelVeiculo.isCidadeEmplacamentoEditable()));
            this.txtFieldCor.setEnabled(modelAllFieldsEnabled || (modelVeiculo != null && modelVeiculo.isCorEditable()));
            this.txtFieldEstadoEmplacamento.setEnabled(modelAllFieldsEnabled || (modelVeiculo != null && modelVeiculo.isUFEmplacamentoEditable()));
            this.txtFieldModelo.setEnabled(modelAllFieldsEnabled || (modelVeiculo != null && modelVeiculo.isModeloEditable()));
            this.txtFieldPlaca.setEnabled(modelAllFieldsEnabled || (modelVeiculo != null && modelVeiculo.isPlacaEditable()));
            this.txtFieldVencimento.setEnabled(modelAllFieldsEnabled || (modelVeiculo != null && modelVeiculo.isCNHVencimentoEditable()));
            this.txtVeiculoProprio.setEnabled(modelAllFieldsEnabled || (modelVeiculo != null && modelVeiculo.isVeiculoProprioEditable()));
        }
        if ((dirtyFlags & 0x100440000L) != 0) {
            // The CNH number and its expiry share one flag, so both appear or disappear together.
            this.txtFieldCNH.setVisibility(txtFieldCNHVisibility);
            this.txtFieldVencimento.setVisibility(txtFieldCNHVisibility);
        }
        if ((dirtyFlags & 0x100480000L) != 0) {
            this.txtFieldCRLV.setVisibility(txtFieldCRLVVisibility);
        }
        if ((dirtyFlags & 0x100500000L) != 0) {
            this.txtVeiculoProprio.setVisibility(txtVeiculoProprioVisibility);
        }
        if ((dirtyFlags & 0x100600000L) != 0) {
            // The state and city of plate registration share the cidadeEmplacamento flag, so they
            // show and hide as a pair.
            this.txtFieldCidadeEmplacamento.setVisibility(txtFieldEmplacamentoVisibility);
            this.txtFieldEstadoEmplacamento.setVisibility(txtFieldEmplacamentoVisibility);
        }
    }

    // read field.get() of an error ObservableField, observed as local field localFieldId
    private java.lang.Integer readError(int localFieldId, ObservableField<java.lang.Integer> field) {
        // Registers the field under its slot before reading it, so its next change reaches
        // onFieldChange with that slot number. A null field returns null.
        updateRegistration(localFieldId, field);
        return field != null ? field.get() : null;
    }

    // safeUnbox(flag.getValue()) ? View.VISIBLE : View.GONE, the flag observed as local field localFieldId
    private int readVisibility(int localFieldId, LiveData<java.lang.Boolean> flag) {
        // Registers the LiveData under its slot, then reads its current value. A null LiveData and
        // a null value both give GONE.
        updateLiveDataRegistration(localFieldId, flag);
        return ViewDataBinding.safeUnbox(flag != null ? flag.getValue() : null) ? View.VISIBLE : View.GONE;
    }
    // dirty flag
    // bits 0-21: local fields (0 model.veiculo, 1-10 its error fields, 11 cnhVencimento, 12 maxDate,
    // 13 minDate, 14 dateFormat, 15 placaFilter, 16 isEditMode, 17 isEditActive, 18 isPermitirCNHTaxista,
    // 19 isExibirCrlv, 20 isExibirVeiculoProprio, 21 isExibirCidadeEmplacamento), bit 22: model,
    // bits 23-31: veiculo properties (cnh, placa, modelo, ano, cor, ufEmplacamento, cidadeEmplacamento,
    // veiculoProprio, placaTextWatcher), bit 32: rebind all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
