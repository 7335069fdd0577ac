/*
 * Binds a personal-data sign-up form to a CadastroDadosPessoaisViewModel through the androidx data
 * binding library, in both directions. Changes in the model's observable fields and LiveData set
 * bits in the shared mDirtyFlags mask through onFieldChange and its per-field handlers, and
 * requestRebind later runs executeBindings. executeBindings snapshots and clears that mask, reads
 * only the model values whose bits are set, and pushes text, errors, enablement, visibility,
 * watchers and focus listeners into the views. In the other direction, the InverseBindingListener
 * fields copy edited EditText text back into model.getDadosPessoais() through its setters. Those
 * listeners are attached only on a full rebind, which the constructor starts by calling
 * invalidateAll.
 */
package br.com.caltetor.taxi.drivermachine.databinding;

import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import br.com.caltetor.taxi.drivermachine.textwatchers.WeakEditTextWatcherInstantiator;
import br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings;
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisFields;
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisViewModel;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Date;

/**
 * Holds nine TextInputEditText fields and nine TextInputLayout wrappers from the superclass, plus
 * the root FrameLayout, and keeps every pending-update decision in one long bit mask guarded by
 * synchronized(this).
 */
public class FragmentCadastroDadosPessoaisFormularioBindingImpl extends FragmentCadastroDadosPessoaisFormularioBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both are null, so mapBindings collects only the tagged views of this layout, with no
        // included layouts and no views looked up by id alone.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener codigoIndicacaoandroidTextAttrChanged = new InverseBindingListener() {
        // Runs when the codigoIndicacao text changes and copies that text into
        // dadosPessoais.codigoIndicacao; it does nothing if mModel or its dadosPessoais is null,
        // so edits made before a model is set are not stored.
        @Override
        public void onChange() {
            // Inverse of viewModel.dadosPessoais.codigoIndicacao
            //         is viewModel.dadosPessoais.setCodigoIndicacao((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(codigoIndicacao);
            // localize variables for thread safety
            // viewModel
            CadastroDadosPessoaisViewModel viewModel = mModel;
            // viewModel.dadosPessoais
            CadastroDadosPessoaisFields viewModelDadosPessoais = null;
            // viewModel.dadosPessoais != null
            boolean viewModelDadosPessoaisJavaLangObjectNull = false;

            // The same boolean is reused for both checks: first the view model, then its
            // dadosPessoais object.
            viewModelDadosPessoaisJavaLangObjectNull = (viewModel) != (null);
            if (viewModelDadosPessoaisJavaLangObjectNull) {

                viewModelDadosPessoais = viewModel.getDadosPessoais();

                viewModelDadosPessoaisJavaLangObjectNull = (viewModelDadosPessoais) != (null);
                if (viewModelDadosPessoaisJavaLangObjectNull) {

                    // If this setter raises the codigoIndicacao property change (fieldId 8),
                    // onChangeModelDadosPessoais marks 0x4000000 and executeBindings writes the
                    // text back; TextViewBindingAdapter.setText returns without touching the view
                    // when the text is unchanged, which keeps this round trip from looping.
                    viewModelDadosPessoais.setCodigoIndicacao(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener cpfandroidTextAttrChanged = new InverseBindingListener() {
        // Same pattern for the cpf view: its current text is written to dadosPessoais through
        // setCpf, and nothing happens when the model or dadosPessoais is null.
        @Override
        public void onChange() {
            // Inverse of viewModel.dadosPessoais.cpf
            //         is viewModel.dadosPessoais.setCpf((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(cpf);
            // localize variables for thread safety
            // viewModel
            CadastroDadosPessoaisViewModel viewModel = mModel;
            // viewModel.dadosPessoais != null
            boolean viewModelDadosPessoaisJavaLangObjectNull = false;
            // viewModel.dadosPessoais
            CadastroDadosPessoaisFields viewModelDadosPessoais = null;

            viewModelDadosPessoaisJavaLangObjectNull = (viewModel) != (null);
            if (viewModelDadosPessoaisJavaLangObjectNull) {

                viewModelDadosPessoais = viewModel.getDadosPessoais();

                viewModelDadosPessoaisJavaLangObjectNull = (viewModelDadosPessoais) != (null);
                if (viewModelDadosPessoaisJavaLangObjectNull) {

                    viewModelDadosPessoais.setCpf(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener emailandroidTextAttrChanged = new InverseBindingListener() {
        // Copies the email view's text into dadosPessoais through setEmail, skipping the write
        // when the model chain has a null link.
        @Override
        public void onChange() {
            // Inverse of viewModel.dadosPessoais.email
            //         is viewModel.dadosPessoais.setEmail((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(email);
            // localize variables for thread safety
            // viewModel
            CadastroDadosPessoaisViewModel viewModel = mModel;
            // viewModel.dadosPessoais != null
            boolean viewModelDadosPessoaisJavaLangObjectNull = false;
            // viewModel.dadosPessoais
            CadastroDadosPessoaisFields viewModelDadosPessoais = null;

            viewModelDadosPessoaisJavaLangObjectNull = (viewModel) != (null);
            if (viewModelDadosPessoaisJavaLangObjectNull) {

                viewModelDadosPessoais = viewModel.getDadosPessoais();

                viewModelDadosPessoaisJavaLangObjectNull = (viewModelDadosPessoais) != (null);
                if (viewModelDadosPessoaisJavaLangObjectNull) {

                    viewModelDadosPessoais.setEmail(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener generoandroidTextAttrChanged = new InverseBindingListener() {
        // Copies the genero view's text into dadosPessoais through setGenero; the forward
        // direction for this view is bound at 0x8418000 in executeBindings.
        @Override
        public void onChange() {
            // Inverse of viewModel.dadosPessoais.genero
            //         is viewModel.dadosPessoais.setGenero((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(genero);
            // localize variables for thread safety
            // viewModel
            CadastroDadosPessoaisViewModel viewModel = mModel;
            // viewModel.dadosPessoais != null
            boolean viewModelDadosPessoaisJavaLangObjectNull = false;
            // viewModel.dadosPessoais
            CadastroDadosPessoaisFields viewModelDadosPessoais = null;

            viewModelDadosPessoaisJavaLangObjectNull = (viewModel) != (null);
            if (viewModelDadosPessoaisJavaLangObjectNull) {

                viewModelDadosPessoais = viewModel.getDadosPessoais();

                viewModelDadosPessoaisJavaLangObjectNull = (viewModelDadosPessoais) != (null);
                if (viewModelDadosPessoaisJavaLangObjectNull) {

                    viewModelDadosPessoais.setGenero(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener meiandroidTextAttrChanged = new InverseBindingListener() {
        // The mei view is bound to the cnpj property: its text goes to setCnpj, and
        // executeBindings fills mei from getCnpj, so the view name and the property name differ
        // here.
        @Override
        public void onChange() {
            // Inverse of viewModel.dadosPessoais.cnpj
            //         is viewModel.dadosPessoais.setCnpj((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(mei);
            // localize variables for thread safety
            // viewModel.dadosPessoais != null
            boolean viewModelDadosPessoaisJavaLangObjectNull = false;
            // viewModel
            CadastroDadosPessoaisViewModel viewModel = mModel;
            // viewModel.dadosPessoais
            CadastroDadosPessoaisFields viewModelDadosPessoais = null;

            viewModelDadosPessoaisJavaLangObjectNull = (viewModel) != (null);
            if (viewModelDadosPessoaisJavaLangObjectNull) {

                viewModelDadosPessoais = viewModel.getDadosPessoais();

                viewModelDadosPessoaisJavaLangObjectNull = (viewModelDadosPessoais) != (null);
                if (viewModelDadosPessoaisJavaLangObjectNull) {

                    viewModelDadosPessoais.setCnpj(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener nomeCompletoandroidTextAttrChanged = new InverseBindingListener() {
        // Copies the nomeCompleto view's text into dadosPessoais through setNome, the property
        // tracked as fieldId 20.
        @Override
        public void onChange() {
            // Inverse of viewModel.dadosPessoais.nome
            //         is viewModel.dadosPessoais.setNome((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(nomeCompleto);
            // localize variables for thread safety
            // viewModel.dadosPessoais != null
            boolean viewModelDadosPessoaisJavaLangObjectNull = false;
            // viewModel.dadosPessoais
            CadastroDadosPessoaisFields viewModelDadosPessoais = null;
            // viewModel
            CadastroDadosPessoaisViewModel viewModel = mModel;

            viewModelDadosPessoaisJavaLangObjectNull = (viewModel) != (null);
            if (viewModelDadosPessoaisJavaLangObjectNull) {

                viewModelDadosPessoais = viewModel.getDadosPessoais();

                viewModelDadosPessoaisJavaLangObjectNull = (viewModelDadosPessoais) != (null);
                if (viewModelDadosPessoaisJavaLangObjectNull) {

                    viewModelDadosPessoais.setNome(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener pixandroidTextAttrChanged = new InverseBindingListener() {
        // Copies the pix view's text into dadosPessoais through setPix, the property tracked as
        // fieldId 27.
        @Override
        public void onChange() {
            // Inverse of viewModel.dadosPessoais.pix
            //         is viewModel.dadosPessoais.setPix((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(pix);
            // localize variables for thread safety
            // viewModel
            CadastroDadosPessoaisViewModel viewModel = mModel;
            // viewModel.dadosPessoais
            CadastroDadosPessoaisFields viewModelDadosPessoais = null;
            // viewModel.dadosPessoais != null
            boolean viewModelDadosPessoaisJavaLangObjectNull = false;

            viewModelDadosPessoaisJavaLangObjectNull = (viewModel) != (null);
            if (viewModelDadosPessoaisJavaLangObjectNull) {

                viewModelDadosPessoais = viewModel.getDadosPessoais();

                viewModelDadosPessoaisJavaLangObjectNull = (viewModelDadosPessoais) != (null);
                if (viewModelDadosPessoaisJavaLangObjectNull) {

                    viewModelDadosPessoais.setPix(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private InverseBindingListener telefoneandroidTextAttrChanged = new InverseBindingListener() {
        // The telefone view is bound to the telefoneContato property: edits go to
        // setTelefoneContato, and fieldId 31 drives the reverse direction.
        @Override
        public void onChange() {
            // Inverse of viewModel.dadosPessoais.telefoneContato
            //         is viewModel.dadosPessoais.setTelefoneContato((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(telefone);
            // localize variables for thread safety
            // viewModel.dadosPessoais
            CadastroDadosPessoaisFields viewModelDadosPessoais = null;
            // viewModel
            CadastroDadosPessoaisViewModel viewModel = mModel;
            // viewModel.dadosPessoais != null
            boolean viewModelDadosPessoaisJavaLangObjectNull = false;

            viewModelDadosPessoaisJavaLangObjectNull = (viewModel) != (null);
            if (viewModelDadosPessoaisJavaLangObjectNull) {

                viewModelDadosPessoais = viewModel.getDadosPessoais();

                viewModelDadosPessoaisJavaLangObjectNull = (viewModelDadosPessoais) != (null);
                if (viewModelDadosPessoaisJavaLangObjectNull) {

                    viewModelDadosPessoais.setTelefoneContato(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces this with the
     * single full-rebind bit 0x8000000.
     */
    private long mDirtyFlags = -1L;

    public FragmentCadastroDadosPessoaisFormularioBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and returns an array of 19 views indexed by their layout
        // tags; index 0 is the root FrameLayout and 1 to 18 are the form's layouts and inputs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentCadastroDadosPessoaisFormularioBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 16 passed here is the number of local observable slots, ids 0 to 15, that
        // updateRegistration and updateLiveDataRegistration use and that onFieldChange dispatches
        // on.
        super(bindingComponent, root, 16
            , (TextInputEditText) bindings[18]
            , (TextInputEditText) bindings[6]
            , (TextInputEditText) bindings[12]
            , (TextInputEditText) bindings[4]
            , (TextInputEditText) bindings[14]
            , (TextInputEditText) bindings[8]
            , (TextInputEditText) bindings[2]
            , (TextInputEditText) bindings[16]
            , (TextInputEditText) bindings[10]
            , (TextInputLayout) bindings[11]
            , (TextInputLayout) bindings[5]
            , (TextInputLayout) bindings[17]
            , (TextInputLayout) bindings[3]
            , (TextInputLayout) bindings[7]
            , (TextInputLayout) bindings[1]
            , (TextInputLayout) bindings[15]
            , (TextInputLayout) bindings[9]
            , (TextInputLayout) bindings[13]
            );
        // Clears the tags mapBindings used to locate each view, so the views no longer carry
        // binding markers once they are stored in fields.
        this.codigoIndicacao.setTag(null);
        this.cpf.setTag(null);
        this.dataNascimento.setTag(null);
        this.email.setTag(null);
        this.genero.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mei.setTag(null);
        this.nomeCompleto.setTag(null);
        this.pix.setTag(null);
        this.telefone.setTag(null);
        this.txtDataNascimento.setTag(null);
        this.txtFieldCPF.setTag(null);
        this.txtFieldCodigoIndicacao.setTag(null);
        this.txtFieldEmail.setTag(null);
        this.txtFieldMEI.setTag(null);
        this.txtFieldNomeCompleto.setTag(null);
        this.txtFieldPix.setTag(null);
        this.txtFieldTelefone.setTag(null);
        this.txtGenero.setTag(null);
        // Ties this binding object to the root view so the binding can be looked up again from
        // that view.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass fills every view and attaches
        // the inverse listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x8000000 is included in every mask that
                // executeBindings tests, so this single bit forces all reads and all view updates.
                mDirtyFlags = 0x8000000L;
        }
        // Schedules executeBindings; the rebind runs later, not inside this call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including flags left from a change that arrived while binding was in
            // progress, means the views are behind the model.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 18: model
        if (18 == variableId) {
            // The cast throws ClassCastException if a non-null object of another type is passed
            // for id 18.
            setModel((CadastroDadosPessoaisViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable CadastroDadosPessoaisViewModel Model) {
        // The field is written before the dirty bit so the next executeBindings reads the new
        // model.
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x10000 is part of every data mask in executeBindings, so a new model rereads
            // every LiveData, the focus listeners and dadosPessoais.
            mDirtyFlags |= 0x10000L;
        }
        // Notifies observers of this binding that property 18, the model, changed.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps the local slot id given at registration time to the typed handler for that
        // observable; slots 3, 7, 8, 10 and 14 are LiveData and the rest are Observable fields or
        // dadosPessoais itself.
        switch (localFieldId) {
            case 0 :
                return onChangeModelDadosPessoaisCodigoIndicacaoError((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelDadosPessoaisDataNascimentoError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeModelDadosPessoaisMaxDate((androidx.databinding.ObservableField<java.util.Date>) object, fieldId);
            case 3 :
                return onChangeModelIsPermitirIndicacao((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeModelDadosPessoaisCpfError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeModelDadosPessoaisCnpjErro((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeModelDadosPessoaisGeneroError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeModelIsEditActive((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeModelIsEditMode((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 9 :
                return onChangeModelDadosPessoaisNomeError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 10 :
                return onChangeModelIsPermitirCnpjCondutor((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 11 :
                return onChangeModelDadosPessoaisEmailError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 12 :
                return onChangeModelDadosPessoaisDataNascimento((androidx.databinding.ObservableField<java.util.Date>) object, fieldId);
            case 13 :
                return onChangeModelDadosPessoaisTelefoneContatoError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 14 :
                return onChangeModelIsCadastroPixAllowed((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 15 :
                return onChangeModelDadosPessoais((br.com.caltetor.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisFields) object, fieldId);
        }
        // An unknown slot id reports no change, so no rebind is requested.
        return false;
    }
    /**
     * Each single-value handler reacts only to fieldId 0, the whole-value change of an
     * ObservableField or LiveData, and sets one dirty bit; here 0x1 selects the codigo indicacao
     * error branch.
     */
    private boolean onChangeModelDadosPessoaisCodigoIndicacaoError(androidx.databinding.ObservableField<java.lang.String> ModelDadosPessoaisCodigoIndicacaoError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelDadosPessoaisDataNascimentoError(androidx.databinding.ObservableField<java.lang.Integer> ModelDadosPessoaisDataNascimentoError, int fieldId) {
        // Sets 0x2, which makes executeBindings reread the birth-date error and refresh
        // txtDataNascimento's error state.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelDadosPessoaisMaxDate(androidx.databinding.ObservableField<java.util.Date> ModelDadosPessoaisMaxDate, int fieldId) {
        // Sets 0x4; maxDate only feeds bindTextViewDateClicks, whose mask 0x8019004 includes this
        // bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsPermitirIndicacao(androidx.lifecycle.LiveData<java.lang.Boolean> ModelIsPermitirIndicacao, int fieldId) {
        // Sets 0x8 so the referral field's visibility is recomputed from isPermitirIndicacao.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelDadosPessoaisCpfError(androidx.databinding.ObservableField<java.lang.Integer> ModelDadosPessoaisCpfError, int fieldId) {
        // Sets 0x10 to refresh the CPF layout's error.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelDadosPessoaisCnpjErro(androidx.databinding.ObservableField<java.lang.Integer> ModelDadosPessoaisCnpjErro, int fieldId) {
        // Sets 0x20 to refresh the error shown on txtFieldMEI, which reads cnpjErro.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelDadosPessoaisGeneroError(androidx.databinding.ObservableField<java.lang.Integer> ModelDadosPessoaisGeneroError, int fieldId) {
        // Sets 0x40 to refresh txtGenero's error.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsEditActive(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ModelIsEditActive, int fieldId) {
        // Sets 0x80 so the enabled state of the six layouts driven by isEditActive is recomputed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsEditMode(androidx.lifecycle.LiveData<java.lang.Boolean> ModelIsEditMode, int fieldId) {
        // Sets 0x100 so the email, name and phone layouts are re-enabled or disabled from the
        // negated isEditMode.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelDadosPessoaisNomeError(androidx.databinding.ObservableField<java.lang.Integer> ModelDadosPessoaisNomeError, int fieldId) {
        // Sets 0x200 to refresh txtFieldNomeCompleto's error.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsPermitirCnpjCondutor(androidx.lifecycle.LiveData<java.lang.Boolean> ModelIsPermitirCnpjCondutor, int fieldId) {
        // Sets 0x400 so txtFieldMEI's visibility follows isPermitirCnpjCondutor.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelDadosPessoaisEmailError(androidx.databinding.ObservableField<java.lang.Integer> ModelDadosPessoaisEmailError, int fieldId) {
        // Sets 0x800 to refresh txtFieldEmail's error.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelDadosPessoaisDataNascimento(androidx.databinding.ObservableField<java.util.Date> ModelDadosPessoaisDataNascimento, int fieldId) {
        // Sets 0x1000; the birth-date value feeds both the displayed date (mask 0x8019000) and the
        // click binding (mask 0x8019004).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelDadosPessoaisTelefoneContatoError(androidx.databinding.ObservableField<java.lang.Integer> ModelDadosPessoaisTelefoneContatoError, int fieldId) {
        // Sets 0x2000 to refresh txtFieldTelefone's error.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsCadastroPixAllowed(androidx.lifecycle.LiveData<java.lang.Boolean> ModelIsCadastroPixAllowed, int fieldId) {
        // Sets 0x4000 so txtFieldPix's visibility follows isCadastroPixAllowed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * dadosPessoais is observed both as a whole (fieldId 0, bit 0x8000) and per property, where
     * each property id gets its own bit; unlisted property ids return false and trigger no rebind.
     */
    private boolean onChangeModelDadosPessoais(br.com.caltetor.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisFields ModelDadosPessoais, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x8000 is in every dadosPessoais mask, so a whole-object change rereads
                    // all of its fields, watchers and filters.
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        // nome
        else if (fieldId == 20) {
            // For example, setNome raising fieldId 20 sets 0x20000; the nomeCompleto setText mask
            // 0x8038000 is 0x8000000 | 0x20000 | 0x10000 | 0x8000, so only that view's text is
            // rewritten.
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        // email
        else if (fieldId == 13) {
            synchronized(this) {
                    // Email maps to 0x40000, which is matched by the 0x8058000 read and setText
                    // masks.
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        // cpf
        else if (fieldId == 10) {
            synchronized(this) {
                    // CPF maps to 0x80000, matched by mask 0x8098000.
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        // cnpj
        else if (fieldId == 7) {
            synchronized(this) {
                    // The cnpj property maps to 0x100000, which updates the mei view through mask
                    // 0x8118000.
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        // telefoneContato
        else if (fieldId == 31) {
            synchronized(this) {
                    // telefoneContato maps to 0x200000, matched by mask 0x8218000.
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        // genero
        else if (fieldId == 16) {
            synchronized(this) {
                    // Genero maps to 0x400000, matched by mask 0x8418000.
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        // pix
        else if (fieldId == 27) {
            synchronized(this) {
                    // Pix maps to 0x800000, matched by mask 0x8818000.
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        // textWatcherCodIndicacao
        else if (fieldId == 32) {
            synchronized(this) {
                    // A new codigo indicacao text watcher sets 0x1000000, which rebinds it through
                    // mask 0x9018000.
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        // inputFilters
        else if (fieldId == 17) {
            synchronized(this) {
                    // New input filters set 0x2000000, which reapplies them to codigoIndicacao
                    // through mask 0xa018000.
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        // codigoIndicacao
        else if (fieldId == 8) {
            synchronized(this) {
                    // The codigoIndicacao text maps to 0x4000000, matched by mask 0xc018000.
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Work is done in two phases: first every needed value is read from the model into locals,
        // then the views are updated, each step gated by the same bit mask so reads and writes
        // stay paired.
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and cleared under the lock; a change arriving while this method
            // runs sets fresh bits and requests another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A null model leaves every local at its default: null text and errors, false booleans,
        // and GONE for the three optional fields.
        CadastroDadosPessoaisViewModel model = mModel;
        View.OnFocusChangeListener onFocusCPF = null;
        View.OnFocusChangeListener onFocusDataNascimento = null;
        View.OnFocusChangeListener onFocusEmail = null;
        View.OnFocusChangeListener onFocusGenero = null;
        View.OnFocusChangeListener onFocusCNPJ = null;
        View.OnFocusChangeListener onFocusNomeCompleto = null;
        View.OnFocusChangeListener onFocusTelefone = null;
        WeakEditTextWatcherInstantiator dadosPessoaisCpfTextWatcherInstantiator = null;
        WeakEditTextWatcherInstantiator dadosPessoaisCnpjTextWatcherInstantiator = null;
        WeakEditTextWatcherInstantiator dadosPessoaisTelefoneContatoTextWatcherInstantiator = null;
        TextWatcher dadosPessoaisTextWatcherCodIndicacao = null;
        InputFilter[] dadosPessoaisInputFilters = null;
        String dadosPessoaisCodigoIndicacao = null;
        String dadosPessoaisCpf = null;
        String dadosPessoaisEmail = null;
        String dadosPessoaisGenero = null;
        String dadosPessoaisCnpj = null;
        String dadosPessoaisNome = null;
        String dadosPessoaisPix = null;
        String dadosPessoaisTelefoneContato = null;
        ObservableField<Date> dadosPessoaisDataNascimento = null;
        ObservableField<Date> dadosPessoaisMaxDate = null;
        Date dadosPessoaisDataNascimentoValue = null;
        String codigoIndicacaoErrorValue = null;
        Integer dataNascimentoErrorValue = null;
        Integer cpfErrorValue = null;
        Integer cnpjErroValue = null;
        Integer generoErrorValue = null;
        Integer nomeErrorValue = null;
        Integer emailErrorValue = null;
        Integer telefoneContatoErrorValue = null;
        boolean codigoIndicacaoTxtHasError = false;
        boolean dataNascimentoTxtHasError = false;
        boolean cpfTxtHasError = false;
        boolean cnpjErroTxtHasError = false;
        boolean generoTxtHasError = false;
        boolean nomeTxtHasError = false;
        boolean emailTxtHasError = false;
        boolean telefoneTxtHasError = false;
        boolean viewModelIsEditActiveBoolean = false;
        boolean viewModelIsNotEditMode = false;
        int txtFieldCodigoIndicacaoVisibility = 0;
        int txtFieldMEIVisibility = 0;
        int txtFieldPixVisibility = 0;

        // 0xfffffff covers bits 0 through 27, every flag that handlers and invalidateAll can set.
        if ((dirtyFlags & 0xfffffffL) != 0) {
            // Mask 0x8010008 combines full rebind, new model and the isPermitirIndicacao slot.
            if ((dirtyFlags & 0x8010008L) != 0) {
                LiveData<Boolean> isPermitirIndicacao = null;
                if (model != null) {
                    isPermitirIndicacao = model.isPermitirIndicacao();
                }
                // Registers this binding on the current LiveData under slot 3, replacing any
                // earlier registration, so a later value change reaches
                // onChangeModelIsPermitirIndicacao.
                updateLiveDataRegistration(3, isPermitirIndicacao);
                // safeUnbox turns a null LiveData or a null value into false, so the referral
                // field stays hidden until the LiveData holds true.
                boolean isPermitirIndicacaoBoolean = ViewDataBinding.safeUnbox(isPermitirIndicacao != null ? isPermitirIndicacao.getValue() : null);
                if ((dirtyFlags & 0x8010008L) != 0) {
                    dirtyFlags |= isPermitirIndicacaoBoolean ? 0x200000000L : 0x100000000L;
                }
                // GONE rather than INVISIBLE also removes the field's space from the layout.
                txtFieldCodigoIndicacaoVisibility = isPermitirIndicacaoBoolean ? View.VISIBLE : View.GONE;
            }
            // The focus listeners are plain getters, not observables, so they are reread only on a
            // full rebind or a new model, never on a field change.
            if ((dirtyFlags & 0x8010000L) != 0 && model != null) {
                onFocusCPF = model.getOnFocusCPF();
                onFocusTelefone = model.getOnFocusTelefone();
                onFocusEmail = model.getOnFocusEmail();
                onFocusGenero = model.getOnFocusGenero();
                onFocusCNPJ = model.getOnFocusCNPJ();
                onFocusNomeCompleto = model.getOnFocusNomeCompleto();
                onFocusDataNascimento = model.getOnFocusDataNascimento();
            }
            if ((dirtyFlags & 0x8010080L) != 0) {
                MediatorLiveData<Boolean> isEditActive = null;
                if (model != null) {
                    isEditActive = model.getIsEditActive();
                }
                // Slot 7 holds a MediatorLiveData; it is registered the same way as the plain
                // LiveData slots.
                updateLiveDataRegistration(7, isEditActive);
                viewModelIsEditActiveBoolean = ViewDataBinding.safeUnbox(isEditActive != null ? isEditActive.getValue() : null);
            }
            if ((dirtyFlags & 0x8010100L) != 0) {
                LiveData<Boolean> isEditMode = null;
                if (model != null) {
                    isEditMode = model.getIsEditMode();
                }
                updateLiveDataRegistration(8, isEditMode);
                // The value is negated here, so isEditMode true disables the email, name and phone
                // layouts, and an absent value leaves them enabled.
                viewModelIsNotEditMode = !ViewDataBinding.safeUnbox(isEditMode != null ? isEditMode.getValue() : null);
            }
            if ((dirtyFlags & 0x8010400L) != 0) {
                LiveData<Boolean> isPermitirCnpjCondutor = null;
                if (model != null) {
                    isPermitirCnpjCondutor = model.isPermitirCnpjCondutor();
                }
                updateLiveDataRegistration(10, isPermitirCnpjCondutor);
                boolean isPermitirCnpjCondutorBoolean = ViewDataBinding.safeUnbox(isPermitirCnpjCondutor != null ? isPermitirCnpjCondutor.getValue() : null);
                if ((dirtyFlags & 0x8010400L) != 0) {
                    dirtyFlags |= isPermitirCnpjCondutorBoolean ? 0x80000000L : 0x40000000L;
                }
                // With isPermitirCnpjCondutor false or absent, txtFieldMEI is removed from the
                // layout.
                txtFieldMEIVisibility = isPermitirCnpjCondutorBoolean ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x8014000L) != 0) {
                LiveData<Boolean> isCadastroPixAllowed = null;
                if (model != null) {
                    isCadastroPixAllowed = model.isCadastroPixAllowed();
                }
                updateLiveDataRegistration(14, isCadastroPixAllowed);
                boolean isCadastroPixAllowedBoolean = ViewDataBinding.safeUnbox(isCadastroPixAllowed != null ? isCadastroPixAllowed.getValue() : null);
                if ((dirtyFlags & 0x8014000L) != 0) {
                    dirtyFlags |= isCadastroPixAllowedBoolean ? 0x20000000L : 0x10000000L;
                }
                // Pix follows the same rule: only an explicit true makes txtFieldPix visible.
                txtFieldPixVisibility = isCadastroPixAllowedBoolean ? View.VISIBLE : View.GONE;
            }
            // 0xfffba77 is the full range without the five LiveData bits 0x8, 0x80, 0x100, 0x400
            // and 0x4000, so a change in only those skips every dadosPessoais read.
            if ((dirtyFlags & 0xfffba77L) != 0) {
                CadastroDadosPessoaisFields dadosPessoais = null;
                if (model != null) {
                    dadosPessoais = model.getDadosPessoais();
                }
                // Registering dadosPessoais under slot 15 routes its property changes to
                // onChangeModelDadosPessoais; a null object drops the earlier registration.
                updateRegistration(15, dadosPessoais);
                // Each error block also re-registers its ObservableField, because a new
                // dadosPessoais object (0x8000) may bring new field instances.
                if ((dirtyFlags & 0x8018001L) != 0) {
                    ObservableField<String> dadosPessoaisCodigoIndicacaoError = null;
                    if (dadosPessoais != null) {
                        dadosPessoaisCodigoIndicacaoError = dadosPessoais.codigoIndicacaoError;
                    }
                    updateRegistration(0, dadosPessoaisCodigoIndicacaoError);
                    // A null error value means no error, so the layout's error display is switched
                    // off.
                    codigoIndicacaoErrorValue = dadosPessoaisCodigoIndicacaoError != null ? dadosPessoaisCodigoIndicacaoError.get() : null;
                    codigoIndicacaoTxtHasError = codigoIndicacaoErrorValue != null;
                }
                // The three watcher instantiators are fields without their own dirty bits, so they
                // are reread only when the model or dadosPessoais is replaced.
                if ((dirtyFlags & 0x8018000L) != 0 && dadosPessoais != null) {
                    dadosPessoaisCnpjTextWatcherInstantiator = dadosPessoais.cnpjTextWatcherInstantiator;
                    dadosPessoaisCpfTextWatcherInstantiator = dadosPessoais.cpfTextWatcherInstantiator;
                    dadosPessoaisTelefoneContatoTextWatcherInstantiator = dadosPessoais.telefoneContatoTextWatcherInstantiator;
                }
                if ((dirtyFlags & 0x8018002L) != 0) {
                    ObservableField<Integer> dadosPessoaisDataNascimentoError = null;
                    if (dadosPessoais != null) {
                        dadosPessoaisDataNascimentoError = dadosPessoais.dataNascimentoError;
                    }
                    updateRegistration(1, dadosPessoaisDataNascimentoError);
                    dataNascimentoErrorValue = dadosPessoaisDataNascimentoError != null ? dadosPessoaisDataNascimentoError.get() : null;
                    dataNascimentoTxtHasError = dataNascimentoErrorValue != null;
                }
                // Mask 0x8019004 covers maxDate and the birth date, so a change to either
                // re-registers both slots 2 and 12.
                if ((dirtyFlags & 0x8019004L) != 0) {
                    if (dadosPessoais != null) {
                        dadosPessoaisMaxDate = dadosPessoais.maxDate;
                        dadosPessoaisDataNascimento = dadosPessoais.dataNascimento;
                    }
                    updateRegistration(2, dadosPessoaisMaxDate);
                    updateRegistration(12, dadosPessoaisDataNascimento);
                    // The date value itself is read only for 0x8019000, leaving it null when only
                    // maxDate changed; the setText step at 883 uses the same mask, so it never
                    // runs with that unread value.
                    if ((dirtyFlags & 0x8019000L) != 0 && dadosPessoaisDataNascimento != null) {
                        dadosPessoaisDataNascimentoValue = dadosPessoaisDataNascimento.get();
                    }
                }
                if ((dirtyFlags & 0x8058000L) != 0 && dadosPessoais != null) {
                    dadosPessoaisEmail = dadosPessoais.getEmail();
                }
                if ((dirtyFlags & 0x8018010L) != 0) {
                    ObservableField<Integer> dadosPessoaisCpfError = null;
                    if (dadosPessoais != null) {
                        dadosPessoaisCpfError = dadosPessoais.cpfError;
                    }
                    updateRegistration(4, dadosPessoaisCpfError);
                    cpfErrorValue = dadosPessoaisCpfError != null ? dadosPessoaisCpfError.get() : null;
                    cpfTxtHasError = cpfErrorValue != null;
                }
                // The codigo indicacao text watcher is reread on its own property bit 0x1000000 as
                // well as on object replacement.
                if ((dirtyFlags & 0x9018000L) != 0 && dadosPessoais != null) {
                    dadosPessoaisTextWatcherCodIndicacao = dadosPessoais.getTextWatcherCodIndicacao();
                }
                if ((dirtyFlags & 0x8818000L) != 0 && dadosPessoais != null) {
                    dadosPessoaisPix = dadosPessoais.getPix();
                }
                if ((dirtyFlags & 0x8018020L) != 0) {
                    ObservableField<Integer> dadosPessoaisCnpjErro = null;
                    if (dadosPessoais != null) {
                        dadosPessoaisCnpjErro = dadosPessoais.cnpjErro;
                    }
                    updateRegistration(5, dadosPessoaisCnpjErro);
                    cnpjErroValue = dadosPessoaisCnpjErro != null ? dadosPessoaisCnpjErro.get() : null;
                    cnpjErroTxtHasError = cnpjErroValue != null;
                }
                if ((dirtyFlags & 0x8018040L) != 0) {
                    ObservableField<Integer> dadosPessoaisGeneroError = null;
                    if (dadosPessoais != null) {
                        dadosPessoaisGeneroError = dadosPessoais.generoError;
                    }
                    updateRegistration(6, dadosPessoaisGeneroError);
                    generoErrorValue = dadosPessoaisGeneroError != null ? dadosPessoaisGeneroError.get() : null;
                    generoTxtHasError = generoErrorValue != null;
                }
                // The codigo indicacao text is read on 0x4000000, the bit its inverse listener's
                // setter would raise.
                if ((dirtyFlags & 0xc018000L) != 0 && dadosPessoais != null) {
                    dadosPessoaisCodigoIndicacao = dadosPessoais.getCodigoIndicacao();
                }
                if ((dirtyFlags & 0x8118000L) != 0 && dadosPessoais != null) {
                    dadosPessoaisCnpj = dadosPessoais.getCnpj();
                }
                if ((dirtyFlags & 0x8018200L) != 0) {
                    ObservableField<Integer> dadosPessoaisNomeError = null;
                    if (dadosPessoais != null) {
                        dadosPessoaisNomeError = dadosPessoais.nomeError;
                    }
                    updateRegistration(9, dadosPessoaisNomeError);
                    nomeErrorValue = dadosPessoaisNomeError != null ? dadosPessoaisNomeError.get() : null;
                    nomeTxtHasError = nomeErrorValue != null;
                }
                if ((dirtyFlags & 0x8018800L) != 0) {
                    ObservableField<Integer> dadosPessoaisEmailError = null;
                    if (dadosPessoais != null) {
                        dadosPessoaisEmailError = dadosPessoais.emailError;
                    }
                    updateRegistration(11, dadosPessoaisEmailError);
                    emailErrorValue = dadosPessoaisEmailError != null ? dadosPessoaisEmailError.get() : null;
                    emailTxtHasError = emailErrorValue != null;
                }
                if ((dirtyFlags & 0x8418000L) != 0 && dadosPessoais != null) {
                    dadosPessoaisGenero = dadosPessoais.getGenero();
                }
                if ((dirtyFlags & 0x8218000L) != 0 && dadosPessoais != null) {
                    dadosPessoaisTelefoneContato = dadosPessoais.getTelefoneContato();
                }
                if ((dirtyFlags & 0x801a000L) != 0) {
                    ObservableField<Integer> dadosPessoaisTelefoneContatoError = null;
                    if (dadosPessoais != null) {
                        dadosPessoaisTelefoneContatoError = dadosPessoais.telefoneContatoError;
                    }
                    updateRegistration(13, dadosPessoaisTelefoneContatoError);
                    telefoneContatoErrorValue = dadosPessoaisTelefoneContatoError != null ? dadosPessoaisTelefoneContatoError.get() : null;
                    telefoneTxtHasError = telefoneContatoErrorValue != null;
                }
                // Input filters are read on their property bit 0x2000000 and applied at 850.
                if ((dirtyFlags & 0xa018000L) != 0 && dadosPessoais != null) {
                    dadosPessoaisInputFilters = dadosPessoais.getInputFilters();
                }
                if ((dirtyFlags & 0x8038000L) != 0 && dadosPessoais != null) {
                    dadosPessoaisNome = dadosPessoais.getNome();
                }
                if ((dirtyFlags & 0x8098000L) != 0 && dadosPessoais != null) {
                    dadosPessoaisCpf = dadosPessoais.getCpf();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x9018000L) != 0) {
            // Passes the possibly null watcher to CustomBindings, which receives the same view on
            // every call.
            CustomBindings.bindTextWatcher(this.codigoIndicacao, dadosPessoaisTextWatcherCodIndicacao);
        }
        if ((dirtyFlags & 0xa018000L) != 0) {
            // Filters are applied before the text at 853 in this pass, so the filter set is in
            // place when the text is written.
            CustomBindings.setFilters(this.codigoIndicacao, dadosPessoaisInputFilters);
        }
        if ((dirtyFlags & 0xc018000L) != 0) {
            // The model text is pushed to the view; setText leaves the view alone when the text is
            // the same, so the cursor is kept while typing.
            TextViewBindingAdapter.setText(this.codigoIndicacao, dadosPessoaisCodigoIndicacao);
        }
        if ((dirtyFlags & 0x8000000L) != 0) {
            // These watchers run only on a full rebind, so each EditText gets its inverse listener
            // once; the binding adapter replaces any watcher it attached before rather than
            // stacking another.
            TextViewBindingAdapter.setTextWatcher(this.codigoIndicacao, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, codigoIndicacaoandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.cpf, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, cpfandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.email, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, emailandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.genero, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, generoandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mei, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, meiandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.nomeCompleto, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, nomeCompletoandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.pix, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, pixandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.telefone, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, telefoneandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x8098000L) != 0) {
            // The cpf text is written before its formatting watcher is rebound at 869 in the same
            // pass.
            TextViewBindingAdapter.setText(this.cpf, dadosPessoaisCpf);
        }
        if ((dirtyFlags & 0x8018000L) != 0) {
            // Each of cpf, mei and telefone gets a watcher from its instantiator, refreshed only
            // when the model or dadosPessoais changes.
            CustomBindings.bindTextWeakRefWatcher(this.cpf, dadosPessoaisCpfTextWatcherInstantiator);
            CustomBindings.bindTextWeakRefWatcher(this.mei, dadosPessoaisCnpjTextWatcherInstantiator);
            CustomBindings.bindTextWeakRefWatcher(this.telefone, dadosPessoaisTelefoneContatoTextWatcherInstantiator);
        }
        if ((dirtyFlags & 0x8010000L) != 0) {
            // Null listeners are passed through when the model is null, so the same views are
            // handed to CustomBindings either way.
            CustomBindings.bindFocusChange(this.cpf, onFocusCPF);
            // The date and gender inputs use the perform-click variant with true, unlike the plain
            // focus bindings of the other five inputs.
            CustomBindings.bindFocusChangePerformClick(this.dataNascimento, onFocusDataNascimento, true);
            CustomBindings.bindFocusChange(this.email, onFocusEmail);
            CustomBindings.bindFocusChangePerformClick(this.genero, onFocusGenero, true);
            CustomBindings.bindFocusChange(this.mei, onFocusCNPJ);
            CustomBindings.bindFocusChange(this.nomeCompleto, onFocusNomeCompleto);
            CustomBindings.bindFocusChange(this.telefone, onFocusTelefone);
        }
        if ((dirtyFlags & 0x8019000L) != 0) {
            // The empty string and null are passed along with the date value; a null date comes
            // from either a null dadosPessoais or an unset field.
            CustomBindings.bindTextViewDate(this.dataNascimento, dadosPessoaisDataNascimentoValue, "", null);
        }
        if ((dirtyFlags & 0x8019004L) != 0) {
            // Passes the observable fields themselves, not their values, along with null and 0.
            CustomBindings.bindTextViewDateClicks(this.dataNascimento, dadosPessoaisDataNascimento, dadosPessoaisMaxDate, null, 0);
        }
        if ((dirtyFlags & 0x8058000L) != 0) {
            TextViewBindingAdapter.setText(this.email, dadosPessoaisEmail);
        }
        if ((dirtyFlags & 0x8418000L) != 0) {
            TextViewBindingAdapter.setText(this.genero, dadosPessoaisGenero);
        }
        if ((dirtyFlags & 0x8118000L) != 0) {
            TextViewBindingAdapter.setText(this.mei, dadosPessoaisCnpj);
        }
        if ((dirtyFlags & 0x8038000L) != 0) {
            TextViewBindingAdapter.setText(this.nomeCompleto, dadosPessoaisNome);
        }
        if ((dirtyFlags & 0x8818000L) != 0) {
            TextViewBindingAdapter.setText(this.pix, dadosPessoaisPix);
        }
        if ((dirtyFlags & 0x8218000L) != 0) {
            TextViewBindingAdapter.setText(this.telefone, dadosPessoaisTelefoneContato);
        }
        if ((dirtyFlags & 0x8018002L) != 0) {
            // The error is enabled exactly when the integer is non-null, then the value is handed
            // to CustomBindings.setError.
            this.txtDataNascimento.setErrorEnabled(dataNascimentoTxtHasError);
            CustomBindings.setError(this.txtDataNascimento, dataNascimentoErrorValue);
        }
        if ((dirtyFlags & 0x8010080L) != 0) {
            // isEditActive enables six layouts, including MEI, Pix and codigo indicacao; email,
            // name and phone are driven by isEditMode at 934.
            this.txtDataNascimento.setEnabled(viewModelIsEditActiveBoolean);
            this.txtFieldCPF.setEnabled(viewModelIsEditActiveBoolean);
            this.txtFieldCodigoIndicacao.setEnabled(viewModelIsEditActiveBoolean);
            this.txtFieldMEI.setEnabled(viewModelIsEditActiveBoolean);
            this.txtFieldPix.setEnabled(viewModelIsEditActiveBoolean);
            this.txtGenero.setEnabled(viewModelIsEditActiveBoolean);
        }
        if ((dirtyFlags & 0x8018010L) != 0) {
            // CPF errors are Integers and go through CustomBindings.setError, unlike the String
            // error at 924.
            this.txtFieldCPF.setErrorEnabled(cpfTxtHasError);
            CustomBindings.setError(this.txtFieldCPF, cpfErrorValue);
        }
        if ((dirtyFlags & 0x8018001L) != 0) {
            this.txtFieldCodigoIndicacao.setErrorEnabled(codigoIndicacaoTxtHasError);
            // The codigo indicacao error is already a String, so it is passed straight to
            // TextInputLayout.setError, and null clears it.
            this.txtFieldCodigoIndicacao.setError(codigoIndicacaoErrorValue);
        }
        if ((dirtyFlags & 0x8010008L) != 0) {
            // Visibility is applied to the layout wrapper, which hides the hint, the input and the
            // error together.
            this.txtFieldCodigoIndicacao.setVisibility(txtFieldCodigoIndicacaoVisibility);
        }
        if ((dirtyFlags & 0x8018800L) != 0) {
            this.txtFieldEmail.setErrorEnabled(emailTxtHasError);
            CustomBindings.setError(this.txtFieldEmail, emailErrorValue);
        }
        if ((dirtyFlags & 0x8010100L) != 0) {
            // The same negated value is applied to all three layouts, so they are enabled or
            // disabled together.
            this.txtFieldEmail.setEnabled(viewModelIsNotEditMode);
            this.txtFieldNomeCompleto.setEnabled(viewModelIsNotEditMode);
            this.txtFieldTelefone.setEnabled(viewModelIsNotEditMode);
        }
        if ((dirtyFlags & 0x8018020L) != 0) {
            this.txtFieldMEI.setErrorEnabled(cnpjErroTxtHasError);
            CustomBindings.setError(this.txtFieldMEI, cnpjErroValue);
        }
        if ((dirtyFlags & 0x8010400L) != 0) {
            // A hidden txtFieldMEI keeps its text and error state; the visibility change only
            // affects the layout.
            this.txtFieldMEI.setVisibility(txtFieldMEIVisibility);
        }
        if ((dirtyFlags & 0x8018200L) != 0) {
            this.txtFieldNomeCompleto.setErrorEnabled(nomeTxtHasError);
            CustomBindings.setError(this.txtFieldNomeCompleto, nomeErrorValue);
        }
        if ((dirtyFlags & 0x8014000L) != 0) {
            // Pix's visibility depends only on 0x8014000, so a new dadosPessoais does not
            // re-evaluate it.
            this.txtFieldPix.setVisibility(txtFieldPixVisibility);
        }
        if ((dirtyFlags & 0x801a000L) != 0) {
            this.txtFieldTelefone.setErrorEnabled(telefoneTxtHasError);
            CustomBindings.setError(this.txtFieldTelefone, telefoneContatoErrorValue);
        }
        if ((dirtyFlags & 0x8018040L) != 0) {
            this.txtGenero.setErrorEnabled(generoTxtHasError);
            // Gender is the last error binding; every error pair uses the same non-null rule as
            // txtDataNascimento at 907.
            CustomBindings.setError(this.txtGenero, generoErrorValue);
        }
    }
}
