/*
 * Keeps the photo-capture views in step with a CadastroFotoViewModel by observing seven of its
 * LiveData fields. A change to an observed value, a new model from setModel, or a call to
 * invalidateAll sets a bit in mDirtyFlags and requests a rebind. executeBindings then takes and
 * clears those bits under the object lock, rereads only the values whose group is dirty, and
 * pushes the results into the matching views. Each group is tested with a mask made of its own bit
 * plus 0x180, so a new model or a full invalidation refreshes every group, while a single LiveData
 * change refreshes only its own views.
 */
package br.com.caltetor.taxi.drivermachine.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import br.com.caltetor.taxi.drivermachine.R;
import br.com.caltetor.taxi.drivermachine.util.Util;
import br.com.caltetor.taxi.drivermachine.viewmodels.cadastrofotoviewmodel.CadastroFotoViewModel;

public class FragmentCadastroFotoCapturaBindingImpl extends FragmentCadastroFotoCapturaBinding  {

    /**
     * No included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // layFoto and layEspacoFoto are found by id and go to slots 10 and 11 of the 12-entry
        // bindings array; slots 0 to 9 come from the layout's binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layFoto, 10);
        sViewsWithIds.put(R.id.layEspacoFoto, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * mboundView0 is the root LinearLayout from slot 0. mboundView2, from slot 2, receives the
     * subtitle text, while laySubTitulo only has its visibility bound.
     */
    @NonNull
    private final android.widget.TextView mboundView2;

    /**
     * mapBindings walks root once and returns the 12 views in slot order for the private
     * constructor.
     */
    public FragmentCadastroFotoCapturaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentCadastroFotoCapturaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of LiveData slots this binding can observe. The argument order maps
        // array slots to fields; for example, slot 5 becomes cardImg and slot 9 becomes
        // txtEnviarFoto.
        super(bindingComponent, root, 7
            , (androidx.cardview.widget.CardView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            );
        // The tags were only needed to locate views during mapping, so they are cleared once every
        // view has been found.
        this.cardImg.setTag(null);
        this.imgAdd.setTag(null);
        this.imgFoto.setTag(null);
        this.imgSemFoto.setTag(null);
        this.layCapturarFotoLabel.setTag(null);
        this.laySubTitulo.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.txtDescricaoDocumento.setTag(null);
        this.txtEnviarFoto.setTag(null);
        // Links this binding to its root view so the library can look it up from that view.
        setRootTag(root);
        // Replaces the all-ones start value with 0x100, so the first executeBindings runs every
        // group.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A plain assignment is enough here: 0x100 is part of every group mask, so any
                // bits already pending are covered.
                mDirtyFlags = 0x100L;
        }
        // Schedules executeBindings instead of running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the full-refresh bit, means at least one view is out of date.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 18 is the id that setModel also passes to notifyPropertyChanged. Any other id is ignored
        // and reported by returning false, and a value of the wrong type fails the cast with
        // ClassCastException.
        if (18 == variableId) {
            setModel((br.com.caltetor.taxi.drivermachine.viewmodels.cadastrofotoviewmodel.CadastroFotoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable br.com.caltetor.taxi.drivermachine.viewmodels.cadastrofotoviewmodel.CadastroFotoViewModel Model) {
        // The field is written before the flag is set, so a rebind that picks up bit 7 also sees
        // the new model.
        this.mModel = Model;
        synchronized(this) {
            // 0x80 is contained in every group mask, so all seven LiveData fields are reread and
            // registered again against the new model.
            mDirtyFlags |= 0x80L;
        }
        // Notifies observers of the model property first, then asks for the rebind that refreshes
        // the views.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 is stringDescricao, 1
        // addIcon, 2 isEditActive, 3 stringSubtitulo, 4 stringEnviarFoto, 5 drawableFotoEscolhida
        // and 6 isCapturingProfile. Returning true tells the library that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeModelStringDescricao((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelAddIcon((androidx.lifecycle.LiveData<android.graphics.drawable.Drawable>) object, fieldId);
            case 2 :
                return onChangeModelIsEditActive((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeModelStringSubtitulo((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeModelStringEnviarFoto((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeModelDrawableFotoEscolhida((androidx.lifecycle.LiveData<android.graphics.drawable.Drawable>) object, fieldId);
            case 6 :
                return onChangeModelIsCapturingProfile((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        // A slot outside 0 to 6 changes nothing and requests no rebind.
        return false;
    }
    /**
     * LiveData listeners report fieldId 0, so only that id sets bit 0x1, which the 0x181 mask in
     * executeBindings picks up.
     */
    private boolean onChangeModelStringDescricao(androidx.lifecycle.LiveData<java.lang.String> ModelStringDescricao, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 feeds the 0x182 group, which refreshes only imgAdd.
     */
    private boolean onChangeModelAddIcon(androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> ModelAddIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * The source here is the MediatorLiveData from getIsEditActive; bit 0x4 feeds the 0x184 group
     * that shows or hides layCapturarFotoLabel.
     */
    private boolean onChangeModelIsEditActive(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ModelIsEditActive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 feeds the 0x188 group, which sets laySubTitulo's visibility and mboundView2's text.
     */
    private boolean onChangeModelStringSubtitulo(androidx.lifecycle.LiveData<java.lang.String> ModelStringSubtitulo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 feeds the 0x190 group, which refreshes only txtEnviarFoto.
     */
    private boolean onChangeModelStringEnviarFoto(androidx.lifecycle.LiveData<java.lang.String> ModelStringEnviarFoto, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 feeds the 0x1a0 group, which drives cardImg, imgFoto and imgSemFoto's visibility.
     */
    private boolean onChangeModelDrawableFotoEscolhida(androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> ModelDrawableFotoEscolhida, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 feeds the 0x1c0 group, which picks the image shown in imgSemFoto.
     */
    private boolean onChangeModelIsCapturingProfile(androidx.lifecycle.LiveData<java.lang.Boolean> ModelIsCapturingProfile, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change that arrives during
            // this pass sets a fresh bit and a new rebind instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local, so one pass uses a single model throughout; with a
        // null model every LiveData and value below stays null.
        CadastroFotoViewModel model = mModel;
        java.lang.String modelStringDescricaoGetValue = null;
        java.lang.String modelStringSubtituloGetValue = null;
        android.graphics.drawable.Drawable modelDrawableFotoEscolhidaGetValue = null;
        int modelDrawableFotoEscolhidaVisibilityCardImgViewAndroidVisibilityGONEViewVISIBLE = 0;
        boolean modelDrawableFotoEscolhidaGetValueIsNull = false;
        java.lang.String stringEnviarFoto = null;
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> modelIsEditActive = null;
        java.lang.Boolean modelIsEditActiveGetValue = null;
        int modelIsEditActiveVisibilityLayCapturarFotoLabelViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.String> modelStringSubtitulo = null;
        androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> modelAddIcon = null;
        androidx.lifecycle.LiveData<java.lang.String> modelStringDescricao = null;
        androidx.lifecycle.LiveData<java.lang.String> modelStringEnviarFoto = null;
        int modelDrawableFotoEscolhidaVisibilityImgSemFotoViewGONEViewVISIBLE = 0;
        androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> modelDrawableFotoEscolhida = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> modelIsCapturingProfile = null;
        java.lang.Boolean modelIsCapturingProfileGetValue = null;
        android.graphics.drawable.Drawable modelIsCapturingProfileImgSemFotoAndroidDrawableIcProfileImgSemFotoAndroidDrawableIcCapturaPreview = null;
        android.graphics.drawable.Drawable modelAddIconGetValue = null;
        boolean modelIsEditActiveBoxingBinding = false;
        boolean modelIsCapturingProfileBoxingBinding = false;
        int modelStringDescricaoBindingUtilsEhVazioVisibilityViewGONEViewVISIBLE = 0;
        int modelStringSubtituloBindingUtilsEhVazioVisibilityViewGONEViewVISIBLE = 0;

        // 0x1ff covers bits 0 to 8; if none are set there is nothing to read.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // For example, after stringDescricao emits, dirtyFlags is 0x1, and 0x1 & 0x181 is
            // non-zero, so only this group runs. After invalidateAll, dirtyFlags is 0x100, and
            // every group runs.
            if (((dirtyFlags & 0x181L) != 0)) {
                    if (model != null) {
                        // read model.stringDescricao
                        modelStringDescricao = model.stringDescricao;
                    }
                    // Points slot 0 at the current LiveData and drops any earlier source; with
                    // null, the slot observes nothing. Emissions reach onFieldChange only once a
                    // lifecycle owner has been set on the binding.
                    updateLiveDataRegistration(0, modelStringDescricao);

                    // A missing LiveData leaves the value null, which still goes to Util.ehVazio.
                    // When ehVazio returns true the result is 8 (View.GONE); otherwise it is 0
                    // (View.VISIBLE).
                    if (modelStringDescricao != null) {
                        // read ModelStringDescricao.getValue()
                        modelStringDescricaoGetValue = modelStringDescricao.getValue();
                    }


                    // read Util.ehVazio(ModelStringDescricao.getValue())
                    modelStringDescricaoBindingUtilsEhVazioVisibilityViewGONEViewVISIBLE = Util.ehVazio(modelStringDescricaoGetValue) ? 8 : 0;
            }
            if (((dirtyFlags & 0x182L) != 0)) {
                    if (model != null) {
                        // read model.addIcon
                        modelAddIcon = model.addIcon;
                    }
                    // Slot 1 follows addIcon; its value is passed to imgAdd unchanged, null
                    // included.
                    updateLiveDataRegistration(1, modelAddIcon);

                    if (modelAddIcon != null) {
                        // read ModelAddIcon.getValue()
                        modelAddIconGetValue = modelAddIcon.getValue();
                    }
            }
            if (((dirtyFlags & 0x184L) != 0)) {
                    if (model != null) {
                        // read model.isEditActive
                        modelIsEditActive = model.getIsEditActive();
                    }
                    updateLiveDataRegistration(2, modelIsEditActive);

                    // safeUnbox turns a null Boolean into false, so layCapturarFotoLabel stays
                    // GONE unless isEditActive holds true.
                    if (modelIsEditActive != null) {
                        // read ModelIsEditActive.getValue()
                        modelIsEditActiveGetValue = modelIsEditActive.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ModelIsEditActive.getValue())
                    modelIsEditActiveBoxingBinding = androidx.databinding.ViewDataBinding.safeUnbox(modelIsEditActiveGetValue);


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ModelIsEditActive.getValue()) ? View.VISIBLE : View.GONE
                    modelIsEditActiveVisibilityLayCapturarFotoLabelViewVISIBLEViewGONE = ((modelIsEditActiveBoxingBinding) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if (((dirtyFlags & 0x188L) != 0)) {
                    if (model != null) {
                        // read model.stringSubtitulo
                        modelStringSubtitulo = model.stringSubtitulo;
                    }
                    // Slot 3 follows stringSubtitulo; the empty check below uses the same
                    // Util.ehVazio rule as the description.
                    updateLiveDataRegistration(3, modelStringSubtitulo);

                    if (modelStringSubtitulo != null) {
                        // read ModelStringSubtitulo.getValue()
                        modelStringSubtituloGetValue = modelStringSubtitulo.getValue();
                    }


                    // read Util.ehVazio(ModelStringSubtitulo.getValue())
                    modelStringSubtituloBindingUtilsEhVazioVisibilityViewGONEViewVISIBLE = Util.ehVazio(modelStringSubtituloGetValue) ? 8 : 0;
            }
            if (((dirtyFlags & 0x190L) != 0)) {
                    if (model != null) {
                        // read model.stringEnviarFoto
                        modelStringEnviarFoto = model.stringEnviarFoto;
                    }
                    updateLiveDataRegistration(4, modelStringEnviarFoto);

                    // String.valueOf turns a null value into the text "null", and that text is
                    // what txtEnviarFoto then shows.
                    if (modelStringEnviarFoto != null) {
                        // read ModelStringEnviarFoto.getValue()
                        stringEnviarFoto = modelStringEnviarFoto.getValue();
                    }


                    // read String.valueOf(ModelStringEnviarFoto.getValue())
                    stringEnviarFoto = java.lang.String.valueOf(stringEnviarFoto);
            }
            if (((dirtyFlags & 0x1a0L) != 0)) {
                    if (model != null) {
                        // read model.drawableFotoEscolhida
                        modelDrawableFotoEscolhida = model.drawableFotoEscolhida;
                    }
                    updateLiveDataRegistration(5, modelDrawableFotoEscolhida);

                    // For example, a chosen photo (non-null drawable) makes cardImg VISIBLE and
                    // imgSemFoto GONE. A null value, including one caused by a null model, does
                    // the reverse.
                    if (modelDrawableFotoEscolhida != null) {
                        // read ModelDrawableFotoEscolhida.getValue()
                        modelDrawableFotoEscolhidaGetValue = modelDrawableFotoEscolhida.getValue();
                    }


                    // read (ModelDrawableFotoEscolhida.getValue()) == (null)
                    modelDrawableFotoEscolhidaGetValueIsNull = (modelDrawableFotoEscolhidaGetValue) == (null);
                    if((dirtyFlags & 0x1a0L) != 0) {
                        if(modelDrawableFotoEscolhidaGetValueIsNull) {
                                dirtyFlags |= 0x110000L;
                        }
                        else {
                                dirtyFlags |= 0x88000L;
                        }
                    }


                    // read (ModelDrawableFotoEscolhida.getValue()) == (null) ? View.GONE : View.VISIBLE
                    modelDrawableFotoEscolhidaVisibilityCardImgViewAndroidVisibilityGONEViewVISIBLE = ((modelDrawableFotoEscolhidaGetValueIsNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));


                    // read (ModelDrawableFotoEscolhida.getValue()) == (null) ? View.VISIBLE : View.GONE
                    modelDrawableFotoEscolhidaVisibilityImgSemFotoViewGONEViewVISIBLE = ((modelDrawableFotoEscolhidaGetValueIsNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if (((dirtyFlags & 0x1c0L) != 0)) {
                    if (model != null) {
                        // read model.isCapturingProfile
                        modelIsCapturingProfile = model.getIsCapturingProfile();
                    }
                    updateLiveDataRegistration(6, modelIsCapturingProfile);

                    // safeUnbox maps null to false, so imgSemFoto shows ic_captura_preview unless
                    // the value is true, in which case it shows ic_profile. Both drawables are
                    // loaded through AppCompatResources with imgSemFoto's context.
                    if (modelIsCapturingProfile != null) {
                        // read ModelIsCapturingProfile.getValue()
                        modelIsCapturingProfileGetValue = modelIsCapturingProfile.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ModelIsCapturingProfile.getValue())
                    modelIsCapturingProfileBoxingBinding = androidx.databinding.ViewDataBinding.safeUnbox(modelIsCapturingProfileGetValue);
                    if((dirtyFlags & 0x1c0L) != 0) {
                        if(modelIsCapturingProfileBoxingBinding) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ModelIsCapturingProfile.getValue()) ? @drawable/ic_profile : @drawable/ic_captura_preview
                    modelIsCapturingProfileImgSemFotoAndroidDrawableIcProfileImgSemFotoAndroidDrawableIcCapturaPreview = ((modelIsCapturingProfileBoxingBinding) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(imgSemFoto.getContext(), R.drawable.ic_profile)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(imgSemFoto.getContext(), R.drawable.ic_captura_preview)));
            }
        }
        // Views are written only for dirty groups, each tested with the mask used to compute its
        // values, so views in clean groups keep what they last showed.
        if ((dirtyFlags & 0x1a0L) != 0) {

            this.cardImg.setVisibility(modelDrawableFotoEscolhidaVisibilityCardImgViewAndroidVisibilityGONEViewVISIBLE);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imgFoto, modelDrawableFotoEscolhidaGetValue);
            // imgSemFoto's visibility comes from this photo group, while its image comes from the
            // 0x1c0 group below, so each change updates only its own property.
            this.imgSemFoto.setVisibility(modelDrawableFotoEscolhidaVisibilityImgSemFotoViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            // imgAdd receives addIcon's current value as is.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imgAdd, modelAddIconGetValue);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imgSemFoto, modelIsCapturingProfileImgSemFotoAndroidDrawableIcProfileImgSemFotoAndroidDrawableIcCapturaPreview);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            // Uses the VISIBLE or GONE value computed from the unboxed isEditActive.
            this.layCapturarFotoLabel.setVisibility(modelIsEditActiveVisibilityLayCapturarFotoLabelViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            this.laySubTitulo.setVisibility(modelStringSubtituloBindingUtilsEhVazioVisibilityViewGONEViewVISIBLE);
            // Visibility is set on the container laySubTitulo, so when Util.ehVazio is true the
            // text in mboundView2 is hidden together with its layout.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelStringSubtituloGetValue);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            // Here text and visibility go to the same view, so an empty description hides
            // txtDescricaoDocumento itself.
            this.txtDescricaoDocumento.setVisibility(modelStringDescricaoBindingUtilsEhVazioVisibilityViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtDescricaoDocumento, modelStringDescricaoGetValue);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            // Receives the String.valueOf result, which is never null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtEnviarFoto, stringEnviarFoto);
        }
    }
    // dirty flag: bits 0-6 are the model's LiveData fields, bit 7 the model itself, bit 8 invalidateAll
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
