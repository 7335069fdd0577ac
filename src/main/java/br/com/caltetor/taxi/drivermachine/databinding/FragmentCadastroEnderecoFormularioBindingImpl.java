/*
 * Binds an address form's layout to a CadastroEnderecoViewModel in both directions. When the model
 * or its CadastroEnderecoFields object changes, setModel and onFieldChange set bits in
 * mDirtyFlags. requestRebind then leads to executeBindings, which reads only the values whose bits
 * are set and pushes them into eight TextInputEditText views and eight TextInputLayout wrappers.
 * In the other direction, eight InverseBindingListener fields copy each edited text back into
 * model.getEndereco(). mDirtyFlags is shared by every path and only touched under
 * synchronized(this). executeBindings swaps it to zero before reading, so a change that arrives
 * mid-pass sets a fresh bit for the next pass instead of being lost.
 */
package br.com.caltetor.taxi.drivermachine.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Keeps only the root FrameLayout as its own view field. The sixteen form views are fields of the
 * parent class, filled from the same bindings array in the private constructor.
 */
public class FragmentCadastroEnderecoFormularioBindingImpl extends FragmentCadastroEnderecoFormularioBinding  {

    /**
     * Both tables are null: the layout has no included layouts and no views mapped by id alone, so
     * mapBindings fills the array from tagged views only.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener bairroandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Fires when the bairro text changes on screen; the setTextWatcher call in executeBindings
        // attaches it. It reads the view's current text as a String and stores it in the model's
        // Endereco object.
        @Override
        public void onChange() {
            // Inverse of model.getEndereco().getBairro()
            //         is model.getEndereco().setBairro((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(bairro);
            // localize variables for thread safety
            // model.getEndereco()
            br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields endereco = null;
            // model
            br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;
            // model.getEndereco() != null
            boolean modelEnderecoJavaLangObjectNull = false;



            // If no model is set yet, or the model has no Endereco object, the typed text is
            // dropped: the view keeps it but nothing stores it. mModel was copied into a local
            // once, so a concurrent setModel cannot swap the model between this check and the
            // write.
            modelEnderecoJavaLangObjectNull = (model) != (null);
            if (modelEnderecoJavaLangObjectNull) {




                endereco = model.getEndereco();

                modelEnderecoJavaLangObjectNull = (endereco) != (null);
                if (modelEnderecoJavaLangObjectNull) {




                    // If setBairro notifies property id 2, onChangeModelEndereco sets bit 0x800
                    // and the next pass re-reads getBairro into this same view.
                    endereco.setBairro(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener cepandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same flow as the bairro listener, for the cep view and setCep.
        @Override
        public void onChange() {
            // Inverse of model.getEndereco().getCep()
            //         is model.getEndereco().setCep((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(cep);
            // localize variables for thread safety
            // model.getEndereco()
            br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields endereco = null;
            // model
            br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;
            // model.getEndereco() != null
            boolean modelEnderecoJavaLangObjectNull = false;



            modelEnderecoJavaLangObjectNull = (model) != (null);
            if (modelEnderecoJavaLangObjectNull) {




                endereco = model.getEndereco();

                modelEnderecoJavaLangObjectNull = (endereco) != (null);
                if (modelEnderecoJavaLangObjectNull) {




                    // A cep notification with property id 3 comes back as bit 0x100, which
                    // re-reads only getCep and rewrites only the cep view.
                    endereco.setCep(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener cidadeandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same flow for the cidade view. A setCidade notification with id 4 maps to bit 0x2000.
        @Override
        public void onChange() {
            // Inverse of model.getEndereco().getCidade()
            //         is model.getEndereco().setCidade((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(cidade);
            // localize variables for thread safety
            // model.getEndereco()
            br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields endereco = null;
            // model
            br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;
            // model.getEndereco() != null
            boolean modelEnderecoJavaLangObjectNull = false;



            modelEnderecoJavaLangObjectNull = (model) != (null);
            if (modelEnderecoJavaLangObjectNull) {




                endereco = model.getEndereco();

                modelEnderecoJavaLangObjectNull = (endereco) != (null);
                if (modelEnderecoJavaLangObjectNull) {




                    endereco.setCidade(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener emailandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // The view named email edits the complemento value. Keep this pairing in step with
        // setText(this.email, modelEnderecoComplemento) in executeBindings, or typed and shown
        // values will come from different properties.
        @Override
        public void onChange() {
            // Inverse of model.getEndereco().getComplemento()
            //         is model.getEndereco().setComplemento((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(email);
            // localize variables for thread safety
            // model.getEndereco()
            br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields endereco = null;
            // model
            br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;
            // model.getEndereco() != null
            boolean modelEnderecoJavaLangObjectNull = false;



            modelEnderecoJavaLangObjectNull = (model) != (null);
            if (modelEnderecoJavaLangObjectNull) {




                endereco = model.getEndereco();

                modelEnderecoJavaLangObjectNull = (endereco) != (null);
                if (modelEnderecoJavaLangObjectNull) {




                    // onChangeModelEndereco has no branch for a complemento property. After this
                    // write, the view is reloaded from the model only by a whole-object change
                    // (fieldId 0), a new model or invalidateAll.
                    endereco.setComplemento(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener enderecoandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // The getTextString argument is the endereco view field. The local of the same name is
        // declared only on the next line, so moving that declaration above would make the name
        // refer to the CadastroEnderecoFields local and fail to compile.
        @Override
        public void onChange() {
            // Inverse of model.getEndereco().getEndereco()
            //         is model.getEndereco().setEndereco((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(endereco);
            // localize variables for thread safety
            // model.getEndereco()
            br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields endereco = null;
            // model
            br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;
            // model.getEndereco() != null
            boolean modelEnderecoJavaLangObjectNull = false;



            modelEnderecoJavaLangObjectNull = (model) != (null);
            if (modelEnderecoJavaLangObjectNull) {




                endereco = model.getEndereco();

                modelEnderecoJavaLangObjectNull = (endereco) != (null);
                if (modelEnderecoJavaLangObjectNull) {




                    // A setEndereco notification with id 14 maps to bit 0x200, which refreshes
                    // only the endereco view.
                    endereco.setEndereco(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener estadoandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same flow for the estado view. The model and Endereco locals are declared in the other
        // order here, which changes nothing because both are assigned before use.
        @Override
        public void onChange() {
            // Inverse of model.getEndereco().getEstado()
            //         is model.getEndereco().setEstado((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(estado);
            // localize variables for thread safety
            // model
            br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;
            // model.getEndereco()
            br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields endereco = null;
            // model.getEndereco() != null
            boolean modelEnderecoJavaLangObjectNull = false;



            modelEnderecoJavaLangObjectNull = (model) != (null);
            if (modelEnderecoJavaLangObjectNull) {




                endereco = model.getEndereco();

                modelEnderecoJavaLangObjectNull = (endereco) != (null);
                if (modelEnderecoJavaLangObjectNull) {




                    // A setEstado notification with id 15 maps to bit 0x1000.
                    endereco.setEstado(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener numeroandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same flow for the numero view. A setNumero notification with id 22 maps to bit 0x400.
        @Override
        public void onChange() {
            // Inverse of model.getEndereco().getNumero()
            //         is model.getEndereco().setNumero((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(numero);
            // localize variables for thread safety
            // model
            br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;
            // model.getEndereco()
            br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields endereco = null;
            // model.getEndereco() != null
            boolean modelEnderecoJavaLangObjectNull = false;



            modelEnderecoJavaLangObjectNull = (model) != (null);
            if (modelEnderecoJavaLangObjectNull) {




                endereco = model.getEndereco();

                modelEnderecoJavaLangObjectNull = (endereco) != (null);
                if (modelEnderecoJavaLangObjectNull) {




                    endereco.setNumero(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener referenciaEnderecoandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same flow for referenciaEndereco. Like complemento, this property has no bit of its own
        // in onChangeModelEndereco, so only whole-object changes, setModel or invalidateAll reload
        // the view.
        @Override
        public void onChange() {
            // Inverse of model.getEndereco().getReferenciaEndereco()
            //         is model.getEndereco().setReferenciaEndereco((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(referenciaEndereco);
            // localize variables for thread safety
            // model.getEndereco()
            br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields endereco = null;
            // model
            br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;
            // model.getEndereco() != null
            boolean modelEnderecoJavaLangObjectNull = false;



            modelEnderecoJavaLangObjectNull = (model) != (null);
            if (modelEnderecoJavaLangObjectNull) {




                endereco = model.getEndereco();

                modelEnderecoJavaLangObjectNull = (endereco) != (null);
                if (modelEnderecoJavaLangObjectNull) {




                    endereco.setReferenciaEndereco(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * Bits of pending work: 0x1 cepError, 0x2 isEditActive, 0x4 whole Endereco object, 0x8
     * enderecoError, 0x10 estadoError, 0x20 cidadeError, 0x40 bairroError, 0x80 new model, 0x100
     * cep, 0x200 endereco, 0x400 numero, 0x800 bairro, 0x1000 estado, 0x2000 cidade, 0x4000 full
     * invalidation. Starting at -1L (every bit set) keeps hasPendingBindings true until the
     * constructor's invalidateAll narrows the value to 0x4000.
     */
    private long mDirtyFlags = -1L;
    /**
     * mapBindings walks the root and returns 17 views. Index 0 is the FrameLayout root, the even
     * indices 2 to 16 are the edit texts, and the odd indices 1 to 15 are their wrapping layouts.
     */
    public FragmentCadastroEnderecoFormularioBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentCadastroEnderecoFormularioBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of observable slots. It matches localFieldId 0 to 6 in onFieldChange
        // and the slot numbers passed to updateRegistration and updateLiveDataRegistration.
        super(bindingComponent, root, 7
            , (com.google.android.material.textfield.TextInputEditText) bindings[12]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[16]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[14]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[10]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[15]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            );
        // Clearing the tags removes the binding markers that mapBindings used to locate these
        // views.
        this.bairro.setTag(null);
        this.cep.setTag(null);
        this.cidade.setTag(null);
        this.email.setTag(null);
        this.endereco.setTag(null);
        this.estado.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.numero.setTag(null);
        this.referenciaEndereco.setTag(null);
        this.txtFieldBairro.setTag(null);
        this.txtFieldCEP.setTag(null);
        this.txtFieldCidade.setTag(null);
        this.txtFieldComplemento.setTag(null);
        this.txtFieldEnderecp.setTag(null);
        this.txtFieldEstado.setTag(null);
        this.txtFieldNumero.setTag(null);
        this.txtFieldReferencia.setTag(null);
        // Ties the root view to this binding object so the binding can later be found from the
        // root.
        setRootTag(root);
        // Schedules the first full pass. Until executeBindings runs, the views show only the
        // layout's own defaults.
        invalidateAll();
    }

    /**
     * Assigns 0x4000 instead of ORing it in. Dropping other bits is harmless because every mask
     * tested in executeBindings includes 0x4000, so that single pass re-reads every value, redraws
     * every view and reinstalls the text watchers.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    /**
     * Any set bit counts as pending, including the all-ones value present right after
     * construction.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only variable id 18, the model. Any other id leaves state unchanged and returns
     * false, so a caller can tell that the variable does not belong to this layout. A value of
     * another type under id 18 throws ClassCastException from the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (18 == variableId) {
            setModel((br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Writes the field before raising bit 0x80, and executeBindings copies mModel only after
     * clearing the flags, so the next pass sees the new model. Bit 0x80 is in every
     * model-dependent mask: the Endereco object, the isEditActive LiveData and the focus listeners
     * are all re-read and re-registered. A null model is allowed: the pass then clears the texts
     * and error states and disables the six layouts, because safeUnbox gives false.
     */
    @Override
    public void setModel(@Nullable br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        // Tells observers of this binding that variable 18 changed, then asks for a rebind instead
        // of waiting for one.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * Dispatches by registration slot: 0 cepError, 1 isEditActive, 2 the Endereco object, 3 to 6
     * the other error fields. Returning true makes the base class schedule a rebind. An unknown
     * slot returns false and changes nothing, and so does an unlisted fieldId inside a handler.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelEnderecoCepError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeModelIsEditActive((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeModelEndereco((br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields) object, fieldId);
            case 3 :
                return onChangeModelEnderecoEnderecoError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeModelEnderecoEstadoError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeModelEnderecoCidadeError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeModelEnderecoBairroError((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 means the whole observable changed, which is what ObservableField.set reports. So
     * any new cepError value sets bit 0x1 and refreshes only the CEP layout's error block.
     */
    private boolean onChangeModelEnderecoCepError(androidx.databinding.ObservableField<java.lang.Integer> ModelEnderecoCepError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * LiveData updates arrive with fieldId 0 and set 0x2. This is the one bit left out of mask
     * 0x7ffd, so an isEditActive change skips the Endereco reads and only refreshes the enabled
     * state.
     */
    private boolean onChangeModelIsEditActive(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ModelIsEditActive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Maps CadastroEnderecoFields property ids to their own bits so one edited property refreshes
     * only its view. Example: a cep notification (id 3) sets 0x100. The next pass reads only
     * getCep, because among the read masks only 0x4184 holds 0x100, and calls setText on the cep
     * view alone. fieldId 0 sets 0x4, which is in every text and error mask and reloads the whole
     * form.
     */
    private boolean onChangeModelEndereco(br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields ModelEndereco, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // cep
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // endereco
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        // numero
        else if (fieldId == 22) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        // bairro
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        // estado
        else if (fieldId == 15) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        // cidade
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Works like the cepError handler with bit 0x8, which selects only the enderecoError block and
     * the txtFieldEnderecp error write.
     */
    private boolean onChangeModelEnderecoEnderecoError(androidx.databinding.ObservableField<java.lang.Integer> ModelEnderecoEnderecoError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10, which selects only the estadoError block and the txtFieldEstado error write.
     */
    private boolean onChangeModelEnderecoEstadoError(androidx.databinding.ObservableField<java.lang.Integer> ModelEnderecoEstadoError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20, which selects only the cidadeError block and the txtFieldCidade error write.
     */
    private boolean onChangeModelEnderecoCidadeError(androidx.databinding.ObservableField<java.lang.Integer> ModelEnderecoCidadeError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40, which selects only the bairroError block and the txtFieldBairro error write.
     */
    private boolean onChangeModelEnderecoBairroError(androidx.databinding.ObservableField<java.lang.Integer> ModelEnderecoBairroError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases. First it reads model values into locals for the bits that are set,
     * registering observers on what it reads. Then it writes the views. Because all writes use
     * values taken in this one pass, the screen shows a consistent snapshot even if the model
     * changes meanwhile.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the bits in one locked step means a change raised during the pass
        // stays set for the next pass instead of being erased.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // model.getEndereco().getComplemento()
        java.lang.String modelEnderecoComplemento = null;
        // model.getEndereco().cepError
        androidx.databinding.ObservableField<java.lang.Integer> modelEnderecoCepError = null;
        // model.getEndereco().cepError.get()
        java.lang.Integer modelEnderecoCepErrorGet = null;
        // model.getEndereco().cepError.get() != null
        boolean modelEnderecoCepErrorGetJavaLangObjectNull = false;
        // model.getEndereco().getBairro()
        java.lang.String modelEnderecoBairro = null;
        // model.onFocusBairro
        android.view.View.OnFocusChangeListener modelOnFocusBairro = null;
        // model.onFocusEstado
        android.view.View.OnFocusChangeListener modelOnFocusEstado = null;
        // model.getEndereco().estadoError.get()
        java.lang.Integer modelEnderecoEstadoErrorGet = null;
        // model.getEndereco().estadoError.get() != null
        boolean modelEnderecoEstadoErrorGetJavaLangObjectNull = false;
        // model.getEndereco().estadoError
        androidx.databinding.ObservableField<java.lang.Integer> modelEnderecoEstadoError = null;
        // model.getEndereco().getEstado()
        java.lang.String modelEnderecoEstado = null;
        // model.getEndereco().getCep()
        java.lang.String modelEnderecoCep = null;
        // model
        br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel model = mModel;
        // model.getEndereco()
        br.com.caltetor.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields modelEndereco = null;
        // model.getIsEditActive()
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> modelIsEditActive = null;
        // model.getIsEditActive().getValue()
        java.lang.Boolean modelIsEditActiveGetValue = null;
        // androidx.databinding.ViewDataBinding.safeUnbox(model.getIsEditActive().getValue())
        boolean modelIsEditActiveGetValueSafeUnbox = false;
        // model.getEndereco().getReferenciaEndereco()
        java.lang.String modelEnderecoReferenciaEndereco = null;
        // model.getEndereco().getEndereco()
        java.lang.String modelEnderecoEndereco = null;
        // model.onFocusCEP
        android.view.View.OnFocusChangeListener modelOnFocusCEP = null;
        // model.onFocusCidade
        android.view.View.OnFocusChangeListener modelOnFocusCidade = null;
        // model.weakEditTextWatcherInstantiators
        br.com.caltetor.taxi.drivermachine.textwatchers.WeakEditTextWatcherInstantiator[] modelWeakEditTextWatcherInstantiators = null;
        // model.getEndereco().enderecoError.get() != null
        boolean modelEnderecoEnderecoErrorGetJavaLangObjectNull = false;
        // model.getEndereco().enderecoError.get()
        java.lang.Integer modelEnderecoEnderecoErrorGet = null;
        // model.getEndereco().getCidade()
        java.lang.String modelEnderecoCidade = null;
        // model.getEndereco().bairroError
        androidx.databinding.ObservableField<java.lang.Integer> modelEnderecoBairroError = null;
        // model.getEndereco().bairroError.get()
        java.lang.Integer modelEnderecoBairroErrorGet = null;
        // model.getEndereco().bairroError.get() != null
        boolean modelEnderecoBairroErrorGetJavaLangObjectNull = false;
        // model.getEndereco().cidadeError.get() != null
        boolean modelEnderecoCidadeErrorGetJavaLangObjectNull = false;
        // model.getEndereco().enderecoError
        androidx.databinding.ObservableField<java.lang.Integer> modelEnderecoEnderecoError = null;
        // model.getEndereco().cidadeError
        androidx.databinding.ObservableField<java.lang.Integer> modelEnderecoCidadeError = null;
        // model.getEndereco().getNumero()
        java.lang.String modelEnderecoNumero = null;
        // model.getEndereco().cidadeError.get()
        java.lang.Integer modelEnderecoCidadeErrorGet = null;
        // model.onFocusEndereco
        android.view.View.OnFocusChangeListener modelOnFocusEndereco = null;

        // With no bit set nothing is read, and nothing is written either, since every later mask
        // lies within 0x7fff.
        if ((dirtyFlags & 0x7fffL) != 0) {


            // 0x7ffd is every bit except 0x2. An isEditActive-only change therefore skips
            // re-reading the Endereco object and its fields.
            if ((dirtyFlags & 0x7ffdL) != 0) {
                // A null model leaves modelEndereco null, so every value below stays null or false
                // and the views are cleared accordingly.
                if (model != null) {
                    // read model.getEndereco()
                    modelEndereco = model.getEndereco();
                }


                // Registering slot 2 on each pass keeps onChangeModelEndereco listening to the
                // current Endereco object. A null value drops the listener on the previous object.
                updateRegistration(2, modelEndereco);


                // Complemento and referenciaEndereco are read only on invalidation, a new model or
                // a whole-object change, because neither has a property bit of its own.
                if ((dirtyFlags & 0x4084L) != 0) {
                    if (modelEndereco != null) {
                        // read model.getEndereco().getComplemento()
                        modelEnderecoComplemento = modelEndereco.getComplemento();
                        // read model.getEndereco().getReferenciaEndereco()
                        modelEnderecoReferenciaEndereco = modelEndereco.getReferenciaEndereco();
                    }
                }


                // Each error field follows the same steps. Fetch the ObservableField, register it
                // in its slot so a set() on it raises its bit, read its value, and record whether
                // the value is non-null to drive setErrorEnabled.
                if ((dirtyFlags & 0x4085L) != 0) {

                        if (modelEndereco != null) {
                            // read model.getEndereco().cepError
                            modelEnderecoCepError = modelEndereco.cepError;
                        }


                        // Slot 0 must match case 0 in onFieldChange. Renumbering one side alone
                        // would route cepError changes to a handler that sets the wrong bit.
                        updateRegistration(0, modelEnderecoCepError);


                        if (modelEnderecoCepError != null) {
                            // read model.getEndereco().cepError.get()
                            modelEnderecoCepErrorGet = modelEnderecoCepError.get();
                        }


                        // read model.getEndereco().cepError.get() != null
                        modelEnderecoCepErrorGetJavaLangObjectNull = (modelEnderecoCepErrorGet) != (null);
                }
                if ((dirtyFlags & 0x408cL) != 0) {
                    if (modelEndereco != null) {
                        // read model.getEndereco().enderecoError
                        modelEnderecoEnderecoError = modelEndereco.enderecoError;
                    }


                    // Slot 3 pairs with case 3, onChangeModelEnderecoEnderecoError.
                    updateRegistration(3, modelEnderecoEnderecoError);


                    if (modelEnderecoEnderecoError != null) {
                        // read model.getEndereco().enderecoError.get()
                        modelEnderecoEnderecoErrorGet = modelEnderecoEnderecoError.get();
                    }


                    // read model.getEndereco().enderecoError.get() != null
                    modelEnderecoEnderecoErrorGetJavaLangObjectNull = (modelEnderecoEnderecoErrorGet) != (null);
                }
                if ((dirtyFlags & 0x4094L) != 0) {
                    if (modelEndereco != null) {
                        // read model.getEndereco().estadoError
                        modelEnderecoEstadoError = modelEndereco.estadoError;
                    }


                    // Slot 4 pairs with case 4, onChangeModelEnderecoEstadoError.
                    updateRegistration(4, modelEnderecoEstadoError);


                    if (modelEnderecoEstadoError != null) {
                        // read model.getEndereco().estadoError.get()
                        modelEnderecoEstadoErrorGet = modelEnderecoEstadoError.get();
                    }


                    // read model.getEndereco().estadoError.get() != null
                    modelEnderecoEstadoErrorGetJavaLangObjectNull = (modelEnderecoEstadoErrorGet) != (null);
                }
                // 0x2000 is the cidade property bit, so an edited city reloads just this value.
                if ((dirtyFlags & 0x6084L) != 0) {


                    if (modelEndereco != null) {
                        // read model.getEndereco().getCidade()
                        modelEnderecoCidade = modelEndereco.getCidade();
                    }
                }
                if ((dirtyFlags & 0x40c4L) != 0) {
                    if (modelEndereco != null) {
                        // read model.getEndereco().bairroError
                        modelEnderecoBairroError = modelEndereco.bairroError;
                    }


                    // Slot 6 pairs with case 6, onChangeModelEnderecoBairroError.
                    updateRegistration(6, modelEnderecoBairroError);


                    if (modelEnderecoBairroError != null) {
                        // read model.getEndereco().bairroError.get()
                        modelEnderecoBairroErrorGet = modelEnderecoBairroError.get();
                    }


                    // read model.getEndereco().bairroError.get() != null
                    modelEnderecoBairroErrorGetJavaLangObjectNull = (modelEnderecoBairroErrorGet) != (null);
                }
                if ((dirtyFlags & 0x40a4L) != 0) {
                    if (modelEndereco != null) {
                        // read model.getEndereco().cidadeError
                        modelEnderecoCidadeError = modelEndereco.cidadeError;
                    }


                    // Slot 5 pairs with case 5, onChangeModelEnderecoCidadeError.
                    updateRegistration(5, modelEnderecoCidadeError);


                    if (modelEnderecoCidadeError != null) {
                        // read model.getEndereco().cidadeError.get()
                        modelEnderecoCidadeErrorGet = modelEnderecoCidadeError.get();
                    }


                    // read model.getEndereco().cidadeError.get() != null
                    modelEnderecoCidadeErrorGetJavaLangObjectNull = (modelEnderecoCidadeErrorGet) != (null);
                }

                // 0x1000 is the estado property bit.
                if ((dirtyFlags & 0x5084L) != 0) {



                        if (modelEndereco != null) {
                            // read model.getEndereco().getEstado()
                            modelEnderecoEstado = modelEndereco.getEstado();
                        }
                }

                // 0x200 is the endereco property bit.
                if ((dirtyFlags & 0x4284L) != 0) {



                        if (modelEndereco != null) {
                            // read model.getEndereco().getEndereco()
                            modelEnderecoEndereco = modelEndereco.getEndereco();
                        }
                }

                // 0x100 is the cep property bit.
                if ((dirtyFlags & 0x4184L) != 0) {



                        if (modelEndereco != null) {
                            // read model.getEndereco().getCep()
                            modelEnderecoCep = modelEndereco.getCep();
                        }
                }

                // 0x800 is the bairro property bit.
                if ((dirtyFlags & 0x4884L) != 0) {



                        if (modelEndereco != null) {
                            // read model.getEndereco().getBairro()
                            modelEnderecoBairro = modelEndereco.getBairro();
                        }
                }

                // 0x400 is the numero property bit.
                if ((dirtyFlags & 0x4484L) != 0) {



                        if (modelEndereco != null) {
                            // read model.getEndereco().getNumero()
                            modelEnderecoNumero = modelEndereco.getNumero();
                        }
                }
            }
            // Runs for bit 0x2, 0x80 or invalidation. Re-fetch the LiveData, register it in slot
            // 1, and unbox its value. safeUnbox turns a null Boolean into false, so an unset value
            // leaves the six layouts disabled.
            if ((dirtyFlags & 0x4082L) != 0) {

                    if (model != null) {
                        // read model.getIsEditActive()
                        modelIsEditActive = model.getIsEditActive();
                    }


                    // LiveData is registered through its own path, and the library observes it
                    // only once the binding has a lifecycle owner.
                    updateLiveDataRegistration(1, modelIsEditActive);


                    if (modelIsEditActive != null) {
                        // read model.getIsEditActive().getValue()
                        modelIsEditActiveGetValue = modelIsEditActive.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(model.getIsEditActive().getValue())
                    modelIsEditActiveGetValueSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(modelIsEditActiveGetValue);
            }

            // The focus listeners and the watcher array are not observables. Replacing them inside
            // an existing model reaches the views only after setModel or invalidateAll.
            if ((dirtyFlags & 0x4080L) != 0) {



                    if (model != null) {
                        // read model.onFocusBairro
                        modelOnFocusBairro = model.getOnFocusBairro();
                        // read model.onFocusEstado
                        modelOnFocusEstado = model.getOnFocusEstado();
                        // read model.weakEditTextWatcherInstantiators
                        modelWeakEditTextWatcherInstantiators = model.getWeakEditTextWatcherInstantiators();
                        // read model.onFocusCEP
                        modelOnFocusCEP = model.getOnFocusCEP();
                        // read model.onFocusCidade
                        modelOnFocusCidade = model.getOnFocusCidade();
                        // read model.onFocusEndereco
                        modelOnFocusEndereco = model.getOnFocusEndereco();
                    }
            }
        }
        // From here on the views are written. Each write uses the same mask that read its value,
        // so nothing is written without having been read in this pass.
        if ((dirtyFlags & 0x4884L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bairro, modelEnderecoBairro);
        }
        // cidade and estado get bindFocusChangePerformClick with true, bairro, cep and endereco
        // get plain bindFocusChange, and cep also gets the watcher array. numero, email and
        // referenciaEndereco get no focus listener.
        if ((dirtyFlags & 0x4080L) != 0) {

            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.bairro, modelOnFocusBairro);
            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.bindTextWeakRefWatcher(this.cep, modelWeakEditTextWatcherInstantiators);
            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.cep, modelOnFocusCEP);
            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChangePerformClick(this.cidade, modelOnFocusCidade, true);
            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChange(this.endereco, modelOnFocusEndereco);
            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.bindFocusChangePerformClick(this.estado, modelOnFocusEstado, true);
        }
        // The text watchers are installed only on a pass that carries 0x4000, which only
        // invalidateAll sets. setModel does not reinstall them; this is enough because each
        // listener reads mModel when the text changes.
        if ((dirtyFlags & 0x4000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.bairro, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, bairroandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.cep, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, cepandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.cidade, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, cidadeandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.email, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, emailandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.endereco, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, enderecoandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.estado, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, estadoandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.numero, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, numeroandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.referenciaEndereco, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, referenciaEnderecoandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x4184L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cep, modelEnderecoCep);
        }
        if ((dirtyFlags & 0x6084L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cidade, modelEnderecoCidade);
        }
        // The email view shows complemento, matching emailandroidTextAttrChanged, which writes
        // back through setComplemento.
        if ((dirtyFlags & 0x4084L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.email, modelEnderecoComplemento);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.referenciaEndereco, modelEnderecoReferenciaEndereco);
        }
        if ((dirtyFlags & 0x4284L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.endereco, modelEnderecoEndereco);
        }
        if ((dirtyFlags & 0x5084L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.estado, modelEnderecoEstado);
        }
        if ((dirtyFlags & 0x4484L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numero, modelEnderecoNumero);
        }
        // setErrorEnabled gets whether the error value is non-null. CustomBindings.setError then
        // receives the value itself, null included, so a cleared error reaches it as null.
        if ((dirtyFlags & 0x40c4L) != 0) {

            this.txtFieldBairro.setErrorEnabled(modelEnderecoBairroErrorGetJavaLangObjectNull);
            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldBairro, modelEnderecoBairroErrorGet);
        }
        // Only six layouts follow isEditActive. txtFieldCidade and txtFieldEstado are never
        // enabled or disabled here and keep whatever state they already have.
        if ((dirtyFlags & 0x4082L) != 0) {

            this.txtFieldBairro.setEnabled(modelIsEditActiveGetValueSafeUnbox);
            this.txtFieldCEP.setEnabled(modelIsEditActiveGetValueSafeUnbox);
            this.txtFieldComplemento.setEnabled(modelIsEditActiveGetValueSafeUnbox);
            this.txtFieldEnderecp.setEnabled(modelIsEditActiveGetValueSafeUnbox);
            this.txtFieldNumero.setEnabled(modelIsEditActiveGetValueSafeUnbox);
            this.txtFieldReferencia.setEnabled(modelIsEditActiveGetValueSafeUnbox);
        }
        // CEP error state comes from bit 0x1, or from a new Endereco object, a new model or
        // invalidation.
        if ((dirtyFlags & 0x4085L) != 0) {

            this.txtFieldCEP.setErrorEnabled(modelEnderecoCepErrorGetJavaLangObjectNull);
            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldCEP, modelEnderecoCepErrorGet);
        }
        // City error state comes from bit 0x20 or the shared whole-object bits.
        if ((dirtyFlags & 0x40a4L) != 0) {

            this.txtFieldCidade.setErrorEnabled(modelEnderecoCidadeErrorGetJavaLangObjectNull);
            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldCidade, modelEnderecoCidadeErrorGet);
        }
        // Address error state for txtFieldEnderecp comes from bit 0x8 or the shared whole-object
        // bits.
        if ((dirtyFlags & 0x408cL) != 0) {

            this.txtFieldEnderecp.setErrorEnabled(modelEnderecoEnderecoErrorGetJavaLangObjectNull);
            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldEnderecp, modelEnderecoEnderecoErrorGet);
        }
        // State error state comes from bit 0x10 or the shared whole-object bits.
        if ((dirtyFlags & 0x4094L) != 0) {

            this.txtFieldEstado.setErrorEnabled(modelEnderecoEstadoErrorGetJavaLangObjectNull);
            br.com.caltetor.taxi.drivermachine.viewmodels.CustomBindings.setError(this.txtFieldEstado, modelEnderecoEstadoErrorGet);
        }
    }
}
