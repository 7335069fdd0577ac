/*
 * Keeps a bank-details form of eight Material text fields in two-way sync with a
 * CadastroDadosBancariosViewModel and its CadastroDadosBancariosFields object. Change callbacks
 * (setModel, invalidateAll, onFieldChange and its helpers) only OR bits into the shared
 * mDirtyFlags word under the object lock and then request a rebind. executeBindings later takes
 * and clears that word and reapplies only the text, errors, focus listeners and enabled state
 * whose bits are set. The eight InverseBindingListener fields work the other way, copying each
 * edit text's current string into the matching setter on the fields object as the user types.
 * Enabled state is worked out from the isEditMode and isEditActive LiveData values plus a
 * per-field editable flag.
 */
package br.com.caltetor.taxi.drivermachine.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastrodadosbancariosviewmodel.CadastroDadosBancariosFields;
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastrodadosbancariosviewmodel.CadastroDadosBancariosViewModel;

/**
 * Binds one layout through a mapped view array. Slot 0 holds the root FrameLayout, the odd slots
 * 1–15 hold eight TextInputLayouts, the even slots 2–16 hold the TextInputEditText inside each
 * one, and slots 17–18 hold two plain views.
 */
public class FragmentCadastroDadosBancariosFormularioBindingImpl extends FragmentCadastroDadosBancariosFormularioBinding  {

    /**
     * Null because this layout includes no other binding layouts, so mapBindings has no include
     * slots to fill.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with no binding expression are found by resource id rather than by binding tag.
        // These two map to array slots 17 and 18, which the private constructor casts to plain
        // View.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewSpaceAgencia, 17);
        sViewsWithIds.put(R.id.viewSpaceConta, 18);
    }
    /**
     * Root FrameLayout from slot 0. It has no bound attributes and is held so that its tag can be
     * cleared in the constructor.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Two-way path for the agencia edit text. The watcher installed by
     * TextViewBindingAdapter.setTextWatcher calls onChange after the text changes. This listener
     * then copies the current string into setNumeroAgencia, the same property that executeBindings
     * writes back into this view.
     */
    private InverseBindingListener agenciaandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.dadosBancarios.numeroAgencia
            //         is model.dadosBancarios.setNumeroAgencia((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(agencia);
            // localize variables for thread safety
            CadastroDadosBancariosViewModel model = mModel;
            // If no model is bound, or the model returns a null fields object, the edit is
            // dropped. The view keeps the typed text, but nothing reaches the view model.
            if (model != null) {
                CadastroDadosBancariosFields modelDadosBancarios = model.getDadosBancarios();
                if (modelDadosBancarios != null) {
                    modelDadosBancarios.setNumeroAgencia(callbackArg_0);
                }
            }
        }
    };
    /**
     * Same pattern for dvAgencia, feeding setDvAgencia. This field gets a text watcher, but
     * executeBindings gives it no focus-change listener, unlike the other seven.
     */
    private InverseBindingListener dvAgenciaandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.dadosBancarios.dvAgencia
            //         is model.dadosBancarios.setDvAgencia((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(dvAgencia);
            // localize variables for thread safety
            CadastroDadosBancariosViewModel model = mModel;
            if (model != null) {
                CadastroDadosBancariosFields modelDadosBancarios = model.getDadosBancarios();
                if (modelDadosBancarios != null) {
                    modelDadosBancarios.setDvAgencia(callbackArg_0);
                }
            }
        }
    };
    /**
     * dvConta edits go to setDvConta. Because mModel is read on each call, swapping the model
     * later needs no new watcher.
     */
    private InverseBindingListener dvContaandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.dadosBancarios.dvConta
            //         is model.dadosBancarios.setDvConta((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(dvConta);
            // localize variables for thread safety
            CadastroDadosBancariosViewModel model = mModel;
            if (model != null) {
                CadastroDadosBancariosFields modelDadosBancarios = model.getDadosBancarios();
                if (modelDadosBancarios != null) {
                    modelDadosBancarios.setDvConta(callbackArg_0);
                }
            }
        }
    };
    /**
     * nomeCompleto edits go to setNomeCompleto. If that setter notifies property 21,
     * onChangeModelDadosBancarios sets bit 0x1000, which schedules a setText back on this same
     * view.
     */
    private InverseBindingListener nomeCompletoandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.dadosBancarios.nomeCompleto
            //         is model.dadosBancarios.setNomeCompleto((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(nomeCompleto);
            // localize variables for thread safety
            CadastroDadosBancariosViewModel model = mModel;
            if (model != null) {
                CadastroDadosBancariosFields modelDadosBancarios = model.getDadosBancarios();
                if (modelDadosBancarios != null) {
                    modelDadosBancarios.setNomeCompleto(callbackArg_0);
                }
            }
        }
    };
    /**
     * numeroBanco edits go to setNumeroBanco. getNumeroBanco reads that value back under mask
     * 0x108802.
     */
    private InverseBindingListener numeroBancoandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.dadosBancarios.numeroBanco
            //         is model.dadosBancarios.setNumeroBanco((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(numeroBanco);
            // localize variables for thread safety
            CadastroDadosBancariosViewModel model = mModel;
            if (model != null) {
                CadastroDadosBancariosFields modelDadosBancarios = model.getDadosBancarios();
                if (modelDadosBancarios != null) {
                    modelDadosBancarios.setNumeroBanco(callbackArg_0);
                }
            }
        }
    };
    /**
     * numeroConta edits go to setNumeroConta. Only the string flows back; this field's error state
     * comes from numeroContaError, which these listeners never touch.
     */
    private InverseBindingListener numeroContaandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.dadosBancarios.numeroConta
            //         is model.dadosBancarios.setNumeroConta((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(numeroConta);
            // localize variables for thread safety
            CadastroDadosBancariosViewModel model = mModel;
            if (model != null) {
                CadastroDadosBancariosFields modelDadosBancarios = model.getDadosBancarios();
                if (modelDadosBancarios != null) {
                    modelDadosBancarios.setNumeroConta(callbackArg_0);
                }
            }
        }
    };
    /**
     * The ocupacao edit text is the one whose view name differs from its property. Its text is
     * stored through setOcupacaoProfissional and read back with getOcupacaoProfissional.
     */
    private InverseBindingListener ocupacaoandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.dadosBancarios.ocupacaoProfissional
            //         is model.dadosBancarios.setOcupacaoProfissional((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(ocupacao);
            // localize variables for thread safety
            CadastroDadosBancariosViewModel model = mModel;
            if (model != null) {
                CadastroDadosBancariosFields modelDadosBancarios = model.getDadosBancarios();
                if (modelDadosBancarios != null) {
                    modelDadosBancarios.setOcupacaoProfissional(callbackArg_0);
                }
            }
        }
    };
    /**
     * rendaMensal is stored as the raw string from the view. Nothing is parsed or converted here,
     * so any text the edit text accepts reaches setRendaMensal unchanged.
     */
    private InverseBindingListener rendaMensalandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.dadosBancarios.rendaMensal
            //         is model.dadosBancarios.setRendaMensal((String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(rendaMensal);
            // localize variables for thread safety
            CadastroDadosBancariosViewModel model = mModel;
            if (model != null) {
                CadastroDadosBancariosFields modelDadosBancarios = model.getDadosBancarios();
                if (modelDadosBancarios != null) {
                    modelDadosBancarios.setRendaMensal(callbackArg_0);
                }
            }
        }
    };
    /**
     * Bitmask of pending changes, shared by every callback and executeBindings and guarded by
     * synchronized(this). Bits 0x1–0x400 are the eleven observable slots, 0x800 is the model
     * variable, 0x1000–0x80000 are the eight text properties of the fields object, and 0x100000 is
     * a full refresh. Starting at -1L makes hasPendingBindings true even before the constructor
     * calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated root and fills a 19-element array (indices 0–18) from binding
     * tags and from sViewsWithIds. The private constructor then unpacks that array.
     */
    public FragmentCadastroDadosBancariosFormularioBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentCadastroDadosBancariosFormularioBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 11 is the number of observable slots this binding can register: 0–10, matching the
        // cases in onFieldChange. The view arguments follow by array index, so their order must
        // match the parameter order of the superclass constructor.
        super(bindingComponent, root, 11
            , (com.google.android.material.textfield.TextInputEditText) bindings[10]
            , (com.google.android.material.textfield.TextInputEditText) bindings[12]
            , (com.google.android.material.textfield.TextInputEditText) bindings[16]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[14]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputLayout) bindings[15]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[18]
            );
        // The tags that mapBindings used to find these views are cleared once the references are
        // held in fields.
        this.agencia.setTag(null);
        this.dvAgencia.setTag(null);
        this.dvConta.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nomeCompleto.setTag(null);
        this.numeroBanco.setTag(null);
        this.numeroConta.setTag(null);
        this.ocupacao.setTag(null);
        this.rendaMensal.setTag(null);
        this.txtFieldAgencia.setTag(null);
        this.txtFieldDvAgencia.setTag(null);
        this.txtFieldDvConta.setTag(null);
        this.txtFieldNomeCompleto.setTag(null);
        this.txtFieldNumeroBanco.setTag(null);
        this.txtFieldNumeroConta.setTag(null);
        this.txtFieldOcupacaoProfissional.setTag(null);
        this.txtFieldRendaMensal.setTag(null);
        // Stores this binding on the root view so it can be retrieved from that view later.
        setRootTag(root);
        // Marks a full refresh, so the first executeBindings pass sets the text, errors, focus
        // listeners, text watchers and enabled state of every field.
        invalidateAll();
    }

    /**
     * Assigns 0x100000 rather than ORing it in. Every mask tested in executeBindings includes that
     * bit, so any bits it overwrites would be covered anyway, and this bit alone is what installs
     * the text watchers.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any non-zero bit counts as pending, including the edit-state bits from isEditMode or
        // isEditActive. executeBindings resets the word to 0 when it runs.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than 18, so the caller can tell that this layout has no
        // such variable; nothing is stored in that case.
        boolean variableSet = true;
        // 18: model
        if (18 == variableId) {
            // A value of any type other than CadastroDadosBancariosViewModel fails on this cast
            // with a ClassCastException; null passes.
            setModel((br.com.caltetor.taxi.drivermachine.viewmodels.cadastrodadosbancariosviewmodel.CadastroDadosBancariosViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable br.com.caltetor.taxi.drivermachine.viewmodels.cadastrodadosbancariosviewmodel.CadastroDadosBancariosViewModel Model) {
        // Setting the model marks bit 0x800, which is in every mask except the text-watcher one.
        // Text, errors, focus listeners and enabled state are all re-read from the new model,
        // while the existing watchers simply start reading the new mModel. A null model is
        // accepted: the next pass clears the texts and disables the error displays.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        // Notifies observers of this binding that property 18 (the model variable) changed, then
        // schedules executeBindings.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * Slot numbers are the first argument of updateRegistration or updateLiveDataRegistration in
     * executeBindings. Each case casts the object to the type registered in that slot, so a slot
     * number must not be reused for a different type. Returning true tells the base class a rebind
     * is needed; unknown slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelDadosBancariosNumeroContaError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeModelDadosBancarios((br.com.caltetor.taxi.drivermachine.viewmodels.cadastrodadosbancariosviewmodel.CadastroDadosBancariosFields) object, fieldId);
            case 2 :
                return onChangeModelDadosBancariosNomeCompletoError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeModelDadosBancariosDvAgenciaErro((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeModelDadosBancariosRendaMensalError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeModelDadosBancariosNumeroAgenciaError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeModelIsEditActive((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeModelIsEditMode((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeModelDadosBancariosOcupacaoProfissionalError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 9 :
                return onChangeModelDadosBancariosNumeroBancoError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 10 :
                return onChangeModelDadosBancariosDvContaError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * ObservableField.set notifies with field id 0, so only that id marks the numeroContaError bit
     * 0x1. Any other id is ignored and returns false.
     */
    private boolean onChangeModelDadosBancariosNumeroContaError(androidx.databinding.ObservableField<java.lang.Integer> ModelDadosBancariosNumeroContaError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field id 0 means the whole fields object changed and sets 0x2, which is in every mask that
     * reads from the object. A specific property id sets just that property's bit, so only its
     * setText runs. Example: id 21 sets 0x1000, and of all the masks only 0x101802 contains it, so
     * only nomeCompleto is rewritten. Ids not listed return false and cause no rebind.
     */
    private boolean onChangeModelDadosBancarios(br.com.caltetor.taxi.drivermachine.viewmodels.cadastrodadosbancariosviewmodel.CadastroDadosBancariosFields ModelDadosBancarios, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // nomeCompleto
        else if (fieldId == 21) {
            synchronized(this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        // ocupacaoProfissional
        else if (fieldId == 26) {
            synchronized(this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        // rendaMensal
        else if (fieldId == 30) {
            synchronized(this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        // numeroBanco
        else if (fieldId == 24) {
            synchronized(this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        // numeroAgencia
        else if (fieldId == 23) {
            synchronized(this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        // dvAgencia
        else if (fieldId == 11) {
            synchronized(this) {
                mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        // numeroConta
        else if (fieldId == 25) {
            synchronized(this) {
                mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        // dvConta
        else if (fieldId == 12) {
            synchronized(this) {
                mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * nomeCompletoError owns bit 0x4 in slot 2. The eight error fields use eight separate slots,
     * so a change to one field's error refreshes only that field's layout.
     */
    private boolean onChangeModelDadosBancariosNomeCompletoError(androidx.databinding.ObservableField<java.lang.Integer> ModelDadosBancariosNomeCompletoError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * dvAgenciaErro owns bit 0x8 in slot 3 and is read back under mask 0x10080a.
     */
    private boolean onChangeModelDadosBancariosDvAgenciaErro(androidx.databinding.ObservableField<java.lang.Integer> ModelDadosBancariosDvAgenciaErro, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * rendaMensalError owns bit 0x10 in slot 4.
     */
    private boolean onChangeModelDadosBancariosRendaMensalError(androidx.databinding.ObservableField<java.lang.Integer> ModelDadosBancariosRendaMensalError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * numeroAgenciaError owns bit 0x20 in slot 5 and drives the error shown on txtFieldAgencia.
     */
    private boolean onChangeModelDadosBancariosNumeroAgenciaError(androidx.databinding.ObservableField<java.lang.Integer> ModelDadosBancariosNumeroAgenciaError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * isEditActive is a MediatorLiveData observed in slot 6. Its bit 0x40 appears only in the
     * enabled-state mask 0x1008c2, so it never causes text or errors to be rewritten.
     */
    private boolean onChangeModelIsEditActive(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ModelIsEditActive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * isEditMode is observed in slot 7 and sets 0x80. Like 0x40, this bit appears only in the
     * enabled-state mask.
     */
    private boolean onChangeModelIsEditMode(androidx.lifecycle.LiveData<java.lang.Boolean> ModelIsEditMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * ocupacaoProfissionalError owns bit 0x100 in slot 8.
     */
    private boolean onChangeModelDadosBancariosOcupacaoProfissionalError(androidx.databinding.ObservableField<java.lang.Integer> ModelDadosBancariosOcupacaoProfissionalError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * numeroBancoError owns bit 0x200 in slot 9.
     */
    private boolean onChangeModelDadosBancariosNumeroBancoError(androidx.databinding.ObservableField<java.lang.Integer> ModelDadosBancariosNumeroBancoError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * dvContaError owns bit 0x400 in slot 10, the highest observable slot; that is why the
     * constructor passes 11.
     */
    private boolean onChangeModelDadosBancariosDvContaError(androidx.databinding.ObservableField<java.lang.Integer> ModelDadosBancariosDvContaError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs on each rebind request in two phases. It first collects into locals every value whose
     * dirty bit is set, then writes them to the views. Each write is gated by a mask, so unchanged
     * fields cost nothing. Every mask is 0x100000 | 0x800 plus the bits of the sources it reads.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags together. A change arriving during this pass sets fresh bits
        // in mDirtyFlags and leads to another pass instead of being lost. Later steps add decision
        // bits only to this local copy.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mModel is read once into a local, so every read in this pass sees the same model even if
        // setModel runs meanwhile.
        br.com.caltetor.taxi.drivermachine.viewmodels.cadastrodadosbancariosviewmodel.CadastroDadosBancariosViewModel model = mModel;
        br.com.caltetor.taxi.drivermachine.viewmodels.cadastrodadosbancariosviewmodel.CadastroDadosBancariosFields modelDadosBancarios = null;

        java.lang.String modelDadosBancariosNumeroBanco = null;
        java.lang.String modelDadosBancariosNumeroAgencia = null;
        java.lang.String modelDadosBancariosDvConta = null;
        java.lang.String modelDadosBancariosDvAgencia = null;
        java.lang.String modelDadosBancariosRendaMensal = null;
        java.lang.String modelDadosBancariosNomeCompleto = null;
        java.lang.String modelDadosBancariosOcupacaoProfissional = null;
        java.lang.String modelDadosBancariosNumeroConta = null;

        androidx.databinding.ObservableField<java.lang.Integer> modelDadosBancariosNumeroContaError = null;
        androidx.databinding.ObservableField<java.lang.Integer> modelDadosBancariosNomeCompletoError = null;
        androidx.databinding.ObservableField<java.lang.Integer> modelDadosBancariosDvAgenciaErro = null;
        androidx.databinding.ObservableField<java.lang.Integer> modelDadosBancariosRendaMensalError = null;
        androidx.databinding.ObservableField<java.lang.Integer> modelDadosBancariosNumeroAgenciaError = null;
        androidx.databinding.ObservableField<java.lang.Integer> modelDadosBancariosOcupacaoProfissionalError = null;
        androidx.databinding.ObservableField<java.lang.Integer> modelDadosBancariosNumeroBancoError = null;
        androidx.databinding.ObservableField<java.lang.Integer> modelDadosBancariosDvContaError = null;

        java.lang.Integer modelDadosBancariosNumeroContaErrorGet = null;
        java.lang.Integer modelDadosBancariosNomeCompletoErrorGet = null;
        java.lang.Integer modelDadosBancariosDvAgenciaErroGet = null;
        java.lang.Integer modelDadosBancariosRendaMensalErrorGet = null;
        java.lang.Integer modelDadosBancariosNumeroAgenciaErrorGet = null;
        java.lang.Integer modelDadosBancariosOcupacaoProfissionalErrorGet = null;
        java.lang.Integer modelDadosBancariosNumeroBancoErrorGet = null;
        java.lang.Integer modelDadosBancariosDvContaErrorGet = null;

        boolean modelDadosBancariosNumeroContaErrorBoolean = false;
        boolean modelDadosBancariosNomeCompletoErrorBoolean = false;
        boolean modelDadosBancariosDvAgenciaErroBoolean = false;
        boolean modelDadosBancariosRendaMensalErrorBoolean = false;
        boolean modelDadosBancariosNumeroAgenciaErrorBoolean = false;
        boolean modelDadosBancariosOcupacaoProfissionalErrorBoolean = false;
        boolean modelDadosBancariosNumeroBancoErrorBoolean = false;
        boolean modelDadosBancariosDvContaErrorBoolean = false;

        android.view.View.OnFocusChangeListener modelOnFocusNumeroConta = null;
        android.view.View.OnFocusChangeListener modelOnFocusOcupacaoProfissional = null;
        android.view.View.OnFocusChangeListener modelOnFocusNumeroBanco = null;
        android.view.View.OnFocusChangeListener modelOnFocusNumeroAgencia = null;
        android.view.View.OnFocusChangeListener modelOnFocusRendaMensal = null;
        android.view.View.OnFocusChangeListener modelOnFocusNomeCompleto = null;
        android.view.View.OnFocusChangeListener modelOnFocusDvConta = null;

        androidx.lifecycle.LiveData<java.lang.Boolean> modelIsEditMode = null;
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> modelIsEditActive = null;
        // !safeUnbox(model.isEditMode.getValue())
        boolean modelIsEditModeNot = false;
        // !safeUnbox(model.isEditMode.getValue()) || safeUnbox(model.isEditActive.getValue())
        boolean modelAllFieldsEnabled = false;

        boolean modelDadosBancariosNumeroBancoEditable = false;
        boolean modelDadosBancariosOcupacaoProfissionalEditable = false;
        boolean modelDadosBancariosNomeCompletoEditable = false;
        boolean modelDadosBancariosDvAgenciaEditable = false;
        boolean modelDadosBancariosRendaMensalEditable = false;
        boolean modelDadosBancariosNumeroAgenciaEditable = false;
        boolean modelDadosBancariosNumeroContaEditable = false;
        boolean modelDadosBancariosDvContaEditable = false;

        boolean txtFieldAgenciaEnabled = false;
        boolean txtFieldDvAgenciaEnabled = false;
        boolean txtFieldDvContaEnabled = false;
        boolean txtFieldNomeCompletoEnabled = false;
        boolean txtFieldNumeroBancoEnabled = false;
        boolean txtFieldNumeroContaEnabled = false;
        boolean txtFieldOcupacaoProfissionalEnabled = false;
        boolean txtFieldRendaMensalEnabled = false;

        // 0x1fffff covers every bit from 0x1 through 0x100000, so this block is skipped only when
        // the pass carries no change at all.
        if ((dirtyFlags & 0x1fffffL) != 0) {


            // 0x1fff3f is every low bit except 0x40 and 0x80. Edit-state changes alone do not need
            // the fields object, so it is not fetched for them.
            if ((dirtyFlags & 0x1fff3fL) != 0) {
                    if (model != null) {
                        // read model.dadosBancarios
                        modelDadosBancarios = model.getDadosBancarios();
                    }
                    // Points slot 1 at the current fields object, or at nothing when the model or
                    // its fields are null. Property notifications from the object then arrive as
                    // onFieldChange case 1.
                    updateRegistration(1, modelDadosBancarios);


                // 0x108802 = full refresh 0x100000 | numeroBanco property 0x8000 | model 0x800 |
                // fields object 0x2. The same mask later gates the setText, so a value read here
                // is always written.
                if ((dirtyFlags & 0x108802L) != 0) {
                        if (modelDadosBancarios != null) {
                            // read model.dadosBancarios.numeroBanco
                            modelDadosBancariosNumeroBanco = modelDadosBancarios.getNumeroBanco();
                        }
                }
                // 0x100803 adds the slot-0 bit 0x1. The ObservableField itself is registered in
                // slot 0, so a later set() on it reaches onFieldChange even if the fields object
                // notifies nothing.
                if ((dirtyFlags & 0x100803L) != 0) {

                        if (modelDadosBancarios != null) {
                            // read model.dadosBancarios.numeroContaError
                            modelDadosBancariosNumeroContaError = modelDadosBancarios.numeroContaError;
                        }
                        updateRegistration(0, modelDadosBancariosNumeroContaError);


                        if (modelDadosBancariosNumeroContaError != null) {
                            // read model.dadosBancarios.numeroContaError.get()
                            modelDadosBancariosNumeroContaErrorGet = modelDadosBancariosNumeroContaError.get();
                        }


                        // read model.dadosBancarios.numeroContaError.get() != null
                        modelDadosBancariosNumeroContaErrorBoolean = (modelDadosBancariosNumeroContaErrorGet) != (null);
                }
                // Each error value is kept twice: as the raw Integer, later passed to
                // CustomBindings.setError, and as a non-null test, later passed to
                // setErrorEnabled. When the field or the fields object is null, the Integer stays
                // null and the error display is turned off.
                if ((dirtyFlags & 0x100806L) != 0) {

                        if (modelDadosBancarios != null) {
                            // read model.dadosBancarios.nomeCompletoError
                            modelDadosBancariosNomeCompletoError = modelDadosBancarios.nomeCompletoError;
                        }
                        updateRegistration(2, modelDadosBancariosNomeCompletoError);
                        if (modelDadosBancariosNomeCompletoError != null) {
                            // read model.dadosBancarios.nomeCompletoError.get()
                            modelDadosBancariosNomeCompletoErrorGet = modelDadosBancariosNomeCompletoError.get();
                        }


                        // read model.dadosBancarios.nomeCompletoError.get() != null
                        modelDadosBancariosNomeCompletoErrorBoolean = (modelDadosBancariosNomeCompletoErrorGet) != (null);
                }
                // numeroAgencia uses bit 0x10000, and its text goes into the agencia edit text.
                if ((dirtyFlags & 0x110802L) != 0) {

                        if (modelDadosBancarios != null) {
                            // read model.dadosBancarios.numeroAgencia
                            modelDadosBancariosNumeroAgencia = modelDadosBancarios.getNumeroAgencia();
                        }
                }
                // dvConta uses bit 0x80000 and fills the dvConta edit text.
                if ((dirtyFlags & 0x180802L) != 0) {

                        if (modelDadosBancarios != null) {
                            // read model.dadosBancarios.dvConta
                            modelDadosBancariosDvConta = modelDadosBancarios.getDvConta();
                        }
                }
                // 0x10080a = 0x100000 | 0x800 | dvAgenciaErro bit 0x8 | fields object 0x2.
                if ((dirtyFlags & 0x10080aL) != 0) {

                        if (modelDadosBancarios != null) {
                            // read model.dadosBancarios.dvAgenciaErro
                            modelDadosBancariosDvAgenciaErro = modelDadosBancarios.dvAgenciaErro;
                        }
                        updateRegistration(3, modelDadosBancariosDvAgenciaErro);
                        if (modelDadosBancariosDvAgenciaErro != null) {
                            // read model.dadosBancarios.dvAgenciaErro.get()
                            modelDadosBancariosDvAgenciaErroGet = modelDadosBancariosDvAgenciaErro.get();
                        }


                        // read model.dadosBancarios.dvAgenciaErro.get() != null
                        modelDadosBancariosDvAgenciaErroBoolean = (modelDadosBancariosDvAgenciaErroGet) != (null);
                }
                // 0x100812 adds rendaMensalError bit 0x10; it is registered in slot 4 so that
                // set() on it triggers a rebind.
                if ((dirtyFlags & 0x100812L) != 0) {

                        if (modelDadosBancarios != null) {
                            // read model.dadosBancarios.rendaMensalError
                            modelDadosBancariosRendaMensalError = modelDadosBancarios.rendaMensalError;
                        }
                        updateRegistration(4, modelDadosBancariosRendaMensalError);
                        if (modelDadosBancariosRendaMensalError != null) {
                            // read model.dadosBancarios.rendaMensalError.get()
                            modelDadosBancariosRendaMensalErrorGet = modelDadosBancariosRendaMensalError.get();
                        }


                        // read model.dadosBancarios.rendaMensalError.get() != null
                        modelDadosBancariosRendaMensalErrorBoolean = (modelDadosBancariosRendaMensalErrorGet) != (null);
                }
                // 0x100822 adds numeroAgenciaError bit 0x20, registered in slot 5.
                if ((dirtyFlags & 0x100822L) != 0) {

                        if (modelDadosBancarios != null) {
                            // read model.dadosBancarios.numeroAgenciaError
                            modelDadosBancariosNumeroAgenciaError = modelDadosBancarios.numeroAgenciaError;
                        }
                        updateRegistration(5, modelDadosBancariosNumeroAgenciaError);
                        if (modelDadosBancariosNumeroAgenciaError != null) {
                            // read model.dadosBancarios.numeroAgenciaError.get()
                            modelDadosBancariosNumeroAgenciaErrorGet = modelDadosBancariosNumeroAgenciaError.get();
                        }


                        // read model.dadosBancarios.numeroAgenciaError.get() != null
                        modelDadosBancariosNumeroAgenciaErrorBoolean = (modelDadosBancariosNumeroAgenciaErrorGet) != (null);
                }
                // dvAgencia uses bit 0x20000. If the fields object is null the local stays null,
                // and setText then clears the view.
                if ((dirtyFlags & 0x120802L) != 0) {

                        if (modelDadosBancarios != null) {
                            // read model.dadosBancarios.dvAgencia
                            modelDadosBancariosDvAgencia = modelDadosBancarios.getDvAgencia();
                        }
                }
                // rendaMensal uses bit 0x4000.
                if ((dirtyFlags & 0x104802L) != 0) {

                        if (modelDadosBancarios != null) {
                            // read model.dadosBancarios.rendaMensal
                            modelDadosBancariosRendaMensal = modelDadosBancarios.getRendaMensal();
                        }
                }
                // nomeCompleto uses bit 0x1000.
                if ((dirtyFlags & 0x101802L) != 0) {

                        if (modelDadosBancarios != null) {
                            // read model.dadosBancarios.nomeCompleto
                            modelDadosBancariosNomeCompleto = modelDadosBancarios.getNomeCompleto();
                        }
                }
                // 0x100902 adds ocupacaoProfissionalError bit 0x100, registered in slot 8.
                if ((dirtyFlags & 0x100902L) != 0) {

                        if (modelDadosBancarios != null) {
                            // read model.dadosBancarios.ocupacaoProfissionalError
                            modelDadosBancariosOcupacaoProfissionalError = modelDadosBancarios.ocupacaoProfissionalError;
                        }
                        updateRegistration(8, modelDadosBancariosOcupacaoProfissionalError);
                        if (modelDadosBancariosOcupacaoProfissionalError != null) {
                            // read model.dadosBancarios.ocupacaoProfissionalError.get()
                            modelDadosBancariosOcupacaoProfissionalErrorGet = modelDadosBancariosOcupacaoProfissionalError.get();
                        }


                        // read model.dadosBancarios.ocupacaoProfissionalError.get() != null
                        modelDadosBancariosOcupacaoProfissionalErrorBoolean = (modelDadosBancariosOcupacaoProfissionalErrorGet) != (null);
                }
                // 0x100a02 adds numeroBancoError bit 0x200, registered in slot 9.
                if ((dirtyFlags & 0x100a02L) != 0) {

                        if (modelDadosBancarios != null) {
                            // read model.dadosBancarios.numeroBancoError
                            modelDadosBancariosNumeroBancoError = modelDadosBancarios.numeroBancoError;
                        }
                        updateRegistration(9, modelDadosBancariosNumeroBancoError);
                        if (modelDadosBancariosNumeroBancoError != null) {
                            // read model.dadosBancarios.numeroBancoError.get()
                            modelDadosBancariosNumeroBancoErrorGet = modelDadosBancariosNumeroBancoError.get();
                        }


                        // read model.dadosBancarios.numeroBancoError.get() != null
                        modelDadosBancariosNumeroBancoErrorBoolean = (modelDadosBancariosNumeroBancoErrorGet) != (null);
                }
                // ocupacaoProfissional uses bit 0x2000 and fills the ocupacao edit text.
                if ((dirtyFlags & 0x102802L) != 0) {

                        if (modelDadosBancarios != null) {
                            // read model.dadosBancarios.ocupacaoProfissional
                            modelDadosBancariosOcupacaoProfissional = modelDadosBancarios.getOcupacaoProfissional();
                        }
                }
                // numeroConta uses bit 0x40000.
                if ((dirtyFlags & 0x140802L) != 0) {

                        if (modelDadosBancarios != null) {
                            // read model.dadosBancarios.numeroConta
                            modelDadosBancariosNumeroConta = modelDadosBancarios.getNumeroConta();
                        }
                }
                // 0x100c02 adds dvContaError bit 0x400, registered in slot 10.
                if ((dirtyFlags & 0x100c02L) != 0) {

                        if (modelDadosBancarios != null) {
                            // read model.dadosBancarios.dvContaError
                            modelDadosBancariosDvContaError = modelDadosBancarios.dvContaError;
                        }
                        updateRegistration(10, modelDadosBancariosDvContaError);
                        if (modelDadosBancariosDvContaError != null) {
                            // read model.dadosBancarios.dvContaError.get()
                            modelDadosBancariosDvContaErrorGet = modelDadosBancariosDvContaError.get();
                        }


                        // read model.dadosBancarios.dvContaError.get() != null
                        modelDadosBancariosDvContaErrorBoolean = (modelDadosBancariosDvContaErrorGet) != (null);
                }
            }
            // Focus listeners depend only on the model reference (0x800) or a full refresh. A
            // change to the fields object or to any of its properties does not re-read them, so
            // these getters are read once per bound model.
            if ((dirtyFlags & 0x100800L) != 0) {



                    if (model != null) {
                        // read model.onFocusNumeroConta
                        modelOnFocusNumeroConta = model.getOnFocusNumeroConta();
                        // read model.onFocusOcupacaoProfissional
                        modelOnFocusOcupacaoProfissional = model.getOnFocusOcupacaoProfissional();
                        // read model.onFocusNumeroBanco
                        modelOnFocusNumeroBanco = model.getOnFocusNumeroBanco();
                        // read model.onFocusNumeroAgencia
                        modelOnFocusNumeroAgencia = model.getOnFocusNumeroAgencia();
                        // read model.onFocusRendaMensal
                        modelOnFocusRendaMensal = model.getOnFocusRendaMensal();
                        // read model.onFocusNomeCompleto
                        modelOnFocusNomeCompleto = model.getOnFocusNomeCompleto();
                        // read model.onFocusDvConta
                        modelOnFocusDvConta = model.getOnFocusDvConta();
                    }
            }
            // 0x1008c2 = full refresh | model | isEditMode 0x80 | isEditActive 0x40 | fields
            // object 0x2, the full set of inputs to the enabled state.
            if ((dirtyFlags & 0x1008c2L) != 0) {


                    if (model != null) {
                        // read model.isEditMode
                        modelIsEditMode = model.getIsEditMode();
                    }
                    // Observes isEditMode in slot 7. As the data binding library requires, its
                    // LiveData changes reach this binding only while a lifecycle owner is
                    // attached.
                    updateLiveDataRegistration(7, modelIsEditMode);


                    // read !safeUnbox(model.isEditMode.getValue())
                    modelIsEditModeNot = !androidx.databinding.ViewDataBinding.safeUnbox(modelIsEditMode != null ? modelIsEditMode.getValue() : null);
                // The result is recorded as one of two extra bits in the local dirtyFlags only:
                // 0x4000000000 when not editing and 0x2000000000 when editing. The second bit
                // decides whether isEditActive is read below.
                if((dirtyFlags & 0x1008c2L) != 0) {
                    if(modelIsEditModeNot) {
                            dirtyFlags |= 0x4000000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000000L;
                    }
                }
            }
        }

        // model.isEditActive is only read while the form is in edit mode
        if ((dirtyFlags & 0x2000000000L) != 0) {

                if (model != null) {
                    // read model.isEditActive
                    modelIsEditActive = model.getIsEditActive();
                }
                // Points slot 6 at isEditActive. A null model or a null LiveData value leaves
                // modelAllFieldsEnabled false through safeUnbox.
                updateLiveDataRegistration(6, modelIsEditActive);


                // read safeUnbox(model.isEditActive.getValue())
                modelAllFieldsEnabled = androidx.databinding.ViewDataBinding.safeUnbox(modelIsEditActive != null ? modelIsEditActive.getValue() : null);
        }
        // Not being in edit mode overrides everything and enables all fields. Example: with a null
        // model, isEditMode is null and safeUnbox gives false, so modelIsEditModeNot is true and
        // all eight layouts end up enabled. In edit mode with isEditActive false, each field falls
        // back to its own editable flag.
        if ((dirtyFlags & 0x1008c2L) != 0) {
                if (modelIsEditModeNot) {
                    modelAllFieldsEnabled = true;
                }
                if((dirtyFlags & 0x1008c2L) != 0) {
                    // The choice is again kept as local bits. 0xaaaa00000 sets eight bits, one per
                    // editable getter below, from 0x200000 for numeroBanco to 0x800000000 for
                    // ocupacaoProfissional. It is chosen only when not every field is enabled, so
                    // those getters are not called otherwise.
                    if(modelAllFieldsEnabled) {
                            dirtyFlags |= 0x1555400000L;
                    }
                    else {
                            dirtyFlags |= 0xaaaa00000L;
                    }
                }
        }
        else {
                // Outside the edit-state mask the enabled values are never applied, so this false
                // is never shown.
                modelAllFieldsEnabled = false;
        }
        // Reached only in edit mode with isEditActive false. The fields object is fetched again
        // because the earlier fetch sits under a mask that excludes 0x40 and 0x80.
        if ((dirtyFlags & 0xaaaa00000L) != 0) {

                if (model != null) {
                    // read model.dadosBancarios
                    modelDadosBancarios = model.getDadosBancarios();
                }
                // Registers slot 1 here as well, so property notifications keep arriving even when
                // this pass began from an edit-state bit alone.
                updateRegistration(1, modelDadosBancarios);

                // Each editable getter runs only if its own bit is in the chosen group. With a
                // null fields object the flag stays false and that field is disabled.
                if ((dirtyFlags & 0x200000L) != 0 && modelDadosBancarios != null) {
                    modelDadosBancariosNumeroBancoEditable = modelDadosBancarios.isNumeroBancoEditable();
                }
                if ((dirtyFlags & 0x800000000L) != 0 && modelDadosBancarios != null) {
                    modelDadosBancariosOcupacaoProfissionalEditable = modelDadosBancarios.isOcupacaoProfissionalEditable();
                }
                if ((dirtyFlags & 0x8000000L) != 0 && modelDadosBancarios != null) {
                    modelDadosBancariosNomeCompletoEditable = modelDadosBancarios.isNomeCompletoEditable();
                }
                if ((dirtyFlags & 0x800000L) != 0 && modelDadosBancarios != null) {
                    modelDadosBancariosDvAgenciaEditable = modelDadosBancarios.isDvAgenciaEditable();
                }
                if ((dirtyFlags & 0x200000000L) != 0 && modelDadosBancarios != null) {
                    modelDadosBancariosRendaMensalEditable = modelDadosBancarios.isRendaMensalEditable();
                }
                if ((dirtyFlags & 0x80000000L) != 0 && modelDadosBancarios != null) {
                    modelDadosBancariosNumeroAgenciaEditable = modelDadosBancarios.isNumeroAgenciaEditable();
                }
                if ((dirtyFlags & 0x20000000L) != 0 && modelDadosBancarios != null) {
                    modelDadosBancariosNumeroContaEditable = modelDadosBancarios.isNumeroContaEditable();
                }
                if ((dirtyFlags & 0x2000000L) != 0 && modelDadosBancarios != null) {
                    modelDadosBancariosDvContaEditable = modelDadosBancarios.isDvContaEditable();
                }
        }
        // A layout is enabled when all fields are enabled; otherwise its own editable flag
        // decides. Editability is re-read only on the edit-state, model, fields-object or
        // full-refresh bits. A notification from the fields object that carries only a text
        // property id therefore does not refresh it.
        if ((dirtyFlags & 0x1008c2L) != 0) {
                txtFieldOcupacaoProfissionalEnabled = modelAllFieldsEnabled ? true : modelDadosBancariosOcupacaoProfissionalEditable;
                txtFieldNumeroBancoEnabled = modelAllFieldsEnabled ? true : modelDadosBancariosNumeroBancoEditable;
                txtFieldNomeCompletoEnabled = modelAllFieldsEnabled ? true : modelDadosBancariosNomeCompletoEditable;
                txtFieldRendaMensalEnabled = modelAllFieldsEnabled ? true : modelDadosBancariosRendaMensalEditable;
                txtFieldAgenciaEnabled = modelAllFieldsEnabled ? true : modelDadosBancariosNumeroAgenciaEditable;
                txtFieldNumeroContaEnabled = modelAllFieldsEnabled ? true : modelDadosBancariosNumeroContaEditable;
                txtFieldDvContaEnabled = modelAllFieldsEnabled ? true : modelDadosBancariosDvContaEditable;
                txtFieldDvAgenciaEnabled = modelAllFieldsEnabled ? true : modelDadosBancariosDvAgenciaEditable;
        }
        // The agencia edit text shows numeroAgencia. TextViewBindingAdapter.setText leaves the
        // view untouched when the text is unchanged, so echoing a user's own edit back does not
        // loop through the watcher.
        if ((dirtyFlags & 0x110802L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.agencia, modelDadosBancariosNumeroAgencia);
        }
        // Seven edit texts get their focus listener from the model through
        // CustomBindings.bindFocusChange; dvAgencia gets none. With a null model, null listeners
        // are passed.
        if ((dirtyFlags & 0x100800L) != 0) {

            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.agencia, modelOnFocusNumeroAgencia);
            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.dvConta, modelOnFocusDvConta);
            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.nomeCompleto, modelOnFocusNomeCompleto);
            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.numeroBanco, modelOnFocusNumeroBanco);
            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.numeroConta, modelOnFocusNumeroConta);
            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.ocupacao, modelOnFocusOcupacaoProfissional);
            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.rendaMensal, modelOnFocusRendaMensal);
        }
        // Only a full refresh installs the watchers that drive the inverse listeners above, and
        // that happens in the constructor's first pass. A model swap (0x800) does not reinstall
        // them, because the listeners read mModel on each change.
        if ((dirtyFlags & 0x100000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.agencia, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, agenciaandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.dvAgencia, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, dvAgenciaandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.dvConta, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, dvContaandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.nomeCompleto, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, nomeCompletoandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.numeroBanco, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, numeroBancoandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.numeroConta, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, numeroContaandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.ocupacao, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, ocupacaoandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.rendaMensal, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, rendaMensalandroidTextAttrChanged);
        }
        // Each remaining setText uses the same mask as the matching read above, so a view is
        // written exactly when its value was read in this pass.
        if ((dirtyFlags & 0x120802L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dvAgencia, modelDadosBancariosDvAgencia);
        }
        if ((dirtyFlags & 0x180802L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dvConta, modelDadosBancariosDvConta);
        }
        if ((dirtyFlags & 0x101802L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nomeCompleto, modelDadosBancariosNomeCompleto);
        }
        if ((dirtyFlags & 0x108802L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numeroBanco, modelDadosBancariosNumeroBanco);
        }
        if ((dirtyFlags & 0x140802L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numeroConta, modelDadosBancariosNumeroConta);
        }
        if ((dirtyFlags & 0x102802L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ocupacao, modelDadosBancariosOcupacaoProfissional);
        }
        if ((dirtyFlags & 0x104802L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rendaMensal, modelDadosBancariosRendaMensal);
        }
        // txtFieldAgencia's error comes from numeroAgenciaError. errorEnabled follows whether the
        // Integer is non-null, and the Integer itself goes to CustomBindings.setError.
        if ((dirtyFlags & 0x100822L) != 0) {

            this.txtFieldAgencia.setErrorEnabled(modelDadosBancariosNumeroAgenciaErrorBoolean);
            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldAgencia, modelDadosBancariosNumeroAgenciaErrorGet);
        }
        // Enabled state is applied to the TextInputLayouts, not to the edit texts inside them.
        if ((dirtyFlags & 0x1008c2L) != 0) {

            this.txtFieldAgencia.setEnabled(txtFieldAgenciaEnabled);
            this.txtFieldDvAgencia.setEnabled(txtFieldDvAgenciaEnabled);
            this.txtFieldDvConta.setEnabled(txtFieldDvContaEnabled);
            this.txtFieldNomeCompleto.setEnabled(txtFieldNomeCompletoEnabled);
            this.txtFieldNumeroBanco.setEnabled(txtFieldNumeroBancoEnabled);
            this.txtFieldNumeroConta.setEnabled(txtFieldNumeroContaEnabled);
            this.txtFieldOcupacaoProfissional.setEnabled(txtFieldOcupacaoProfissionalEnabled);
            this.txtFieldRendaMensal.setEnabled(txtFieldRendaMensalEnabled);
        }
        // The dvAgencia layout's error follows dvAgenciaErro under 0x10080a.
        if ((dirtyFlags & 0x10080aL) != 0) {

            this.txtFieldDvAgencia.setErrorEnabled(modelDadosBancariosDvAgenciaErroBoolean);
            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldDvAgencia, modelDadosBancariosDvAgenciaErroGet);
        }
        // The dvConta layout's error follows dvContaError under 0x100c02.
        if ((dirtyFlags & 0x100c02L) != 0) {

            this.txtFieldDvConta.setErrorEnabled(modelDadosBancariosDvContaErrorBoolean);
            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldDvConta, modelDadosBancariosDvContaErrorGet);
        }
        // The nomeCompleto layout's error follows nomeCompletoError under 0x100806.
        if ((dirtyFlags & 0x100806L) != 0) {

            this.txtFieldNomeCompleto.setErrorEnabled(modelDadosBancariosNomeCompletoErrorBoolean);
            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldNomeCompleto, modelDadosBancariosNomeCompletoErrorGet);
        }
        // The numeroBanco layout's error follows numeroBancoError under 0x100a02.
        if ((dirtyFlags & 0x100a02L) != 0) {

            this.txtFieldNumeroBanco.setErrorEnabled(modelDadosBancariosNumeroBancoErrorBoolean);
            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldNumeroBanco, modelDadosBancariosNumeroBancoErrorGet);
        }
        // The numeroConta layout's error follows numeroContaError under 0x100803, the only error
        // mask that uses slot 0.
        if ((dirtyFlags & 0x100803L) != 0) {

            this.txtFieldNumeroConta.setErrorEnabled(modelDadosBancariosNumeroContaErrorBoolean);
            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldNumeroConta, modelDadosBancariosNumeroContaErrorGet);
        }
        // The ocupacaoProfissional layout's error follows ocupacaoProfissionalError under
        // 0x100902.
        if ((dirtyFlags & 0x100902L) != 0) {

            this.txtFieldOcupacaoProfissional.setErrorEnabled(modelDadosBancariosOcupacaoProfissionalErrorBoolean);
            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldOcupacaoProfissional, modelDadosBancariosOcupacaoProfissionalErrorGet);
        }
        // The rendaMensal layout's error follows rendaMensalError under 0x100812. After this last
        // write every change snapshotted at the start of the pass has been applied.
        if ((dirtyFlags & 0x100812L) != 0) {

            this.txtFieldRendaMensal.setErrorEnabled(modelDadosBancariosRendaMensalErrorBoolean);
            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldRendaMensal, modelDadosBancariosRendaMensalErrorGet);
        }
    }
}
