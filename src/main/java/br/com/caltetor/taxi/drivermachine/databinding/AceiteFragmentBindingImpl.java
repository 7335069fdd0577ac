/*
 * Keeps the views of the accept screen in step with an AceiteViewModel. Five LiveData<String>
 * fields supply the texts and decide which views are visible. Two boolean getters show or hide the
 * accept and reject buttons, and clicks on those buttons go back to the viewmodel. setViewmodel,
 * invalidateAll and the onChange handlers record each change as a bit in mDirtyFlags; later the
 * library's requestRebind runs executeBindings, which takes those bits and updates only the views
 * whose inputs changed. executeBindings also registers an observer on each LiveData it reads, so a
 * new viewmodel or a replaced LiveData is followed from then on.
 */
package br.com.caltetor.taxi.drivermachine.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.caltetor.taxi.drivermachine.R;

/**
 * Implements OnClickListener.Listener so that the two click callbacks built in the constructor can
 * report back, by source id, to _internalCallbackOnClick.
 */
public class AceiteFragmentBindingImpl extends AceiteFragmentBinding implements br.com.caltetor.taxi.drivermachine.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the ids of views that carry no binding expression to slots 9 to 16 of the array
        // that mapBindings fills. Slots 0 to 8 hold the views that do carry expressions;
        // mapBindings finds those through their layout tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.constraintLayout, 9);
        sViewsWithIds.put(R.id.txtNovaSolicitacao, 10);
        sViewsWithIds.put(R.id.llEstimativaKm, 11);
        sViewsWithIds.put(R.id.imgEstimativaKm, 12);
        sViewsWithIds.put(R.id.imgParadas, 13);
        sViewsWithIds.put(R.id.viewSeparador, 14);
        sViewsWithIds.put(R.id.rvRota, 15);
        sViewsWithIds.put(R.id.clBottom, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public AceiteFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the size of the bindings array, covering slots 0 to 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private AceiteFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observed local fields, matching cases 0 to 4 in onFieldChange and the
        // registration ids used in executeBindings. Each cast index must line up with the parent
        // constructor's parameter order; a wrong index binds the wrong view or throws
        // ClassCastException.
        super(bindingComponent, root, 5
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[6]
            , (br.com.caltetor.taxi.drivermachine.util.RecyclerView) bindings[15]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[14]
            );
        // Clears the marker tags that mapBindings used to find these views, leaving each tag free
        // for other use.
        this.btnAceitar.setTag(null);
        this.btnRejeitar.setTag(null);
        this.clInfoTop.setTag(null);
        this.llParadas.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtEstimativaKm.setTag(null);
        this.txtOS.setTag(null);
        this.txtParadas.setTag(null);
        this.txtValorGanho.setTag(null);
        // Stores this binding on the root view, so that a later bind on the same root finds it
        // instead of creating a new one.
        setRootTag(root);
        // listeners
        mCallback2 = new br.com.caltetor.taxi.drivermachine.generated.callback.OnClickListener(this, 2);
        mCallback1 = new br.com.caltetor.taxi.drivermachine.generated.callback.OnClickListener(this, 1);
        // Runs last, after every field including both callbacks is assigned, so the first binding
        // pass never sees an unset listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which replaces the all-ones starting value. 0x40 is the
                // rebind-all bit and is part of every mask in executeBindings, so the next pass
                // refreshes every view and also attaches the click listeners.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports a pending pass whenever any bit is set, including the bits set by LiveData
        // changes that have not been bound yet.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 35 is the id under which this layout's viewmodel variable is set. Any other id leaves
        // the binding untouched and returns false, so the caller can tell that the variable does
        // not belong to this layout.
        if (35 == variableId) {
            setViewmodel((br.com.caltetor.taxi.drivermachine.taxista.ui.aceite.AceiteViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable br.com.caltetor.taxi.drivermachine.taxista.ui.aceite.AceiteViewModel Viewmodel) {
        // The field is written before the dirty bit is set, so the pass triggered below reads the
        // new object.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x20 is part of every LiveData mask and of 0x60. The next pass therefore
            // re-reads all five LiveData fields and both boolean getters from the new viewmodel.
            // The click listeners are left alone because they read mViewmodel only when clicked.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateLiveDataRegistration: 0 estimativaKM, 1 os, 2
        // btnAceitar, 3 qtdParadas, 4 valorGanho. Returning true asks the library for a rebind;
        // false means the change is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelEstimativaKM((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewmodelOs((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewmodelBtnAceitar((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewmodelQtdParadas((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewmodelValorGanho((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelEstimativaKM(androidx.lifecycle.LiveData<java.lang.String> ViewmodelEstimativaKM, int fieldId) {
        // Only a change reported with field id 0 marks the view dirty. Each of the five handlers
        // sets its own bit, from 0x1 up to 0x10, in the same order as its localFieldId.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelOs(androidx.lifecycle.LiveData<java.lang.String> ViewmodelOs, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelBtnAceitar(androidx.lifecycle.LiveData<java.lang.String> ViewmodelBtnAceitar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelQtdParadas(androidx.lifecycle.LiveData<java.lang.String> ViewmodelQtdParadas, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelValorGanho(androidx.lifecycle.LiveData<java.lang.String> ViewmodelValorGanho, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies the flags and clears them under the lock. A change that arrives while views are
        // being updated sets a fresh bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewmodelEstimativaKMValue = null;
        java.lang.String viewmodelQtdParadasValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewmodelBtnAceitar = null;
        java.lang.String viewmodelOsValue = null;
        int viewmodelQtdParadasViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.String> viewmodelValorGanho = null;
        androidx.lifecycle.LiveData<java.lang.String> viewmodelQtdParadas = null;
        br.com.caltetor.taxi.drivermachine.taxista.ui.aceite.AceiteViewModel viewmodel = mViewmodel;
        java.lang.String viewmodelBtnAceitarValue = null;
        int viewmodelEstimativaKMViewVISIBLEViewGONE = 0;
        java.lang.String viewmodelValorGanhoValue = null;
        int viewmodelIsExibirRejeitarViewVISIBLEViewGONE = 0;
        int viewmodelValorGanhoViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.String> viewmodelOs = null;
        boolean viewmodelValorGanhoValue3 = false;
        boolean viewmodelQtdParadasValue2 = false;
        int viewmodelIsExibirAceitarViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.String> viewmodelEstimativaKM = null;
        boolean viewmodelEstimativaKMValue1 = false;
        boolean viewmodelIsExibirRejeitar = false;
        boolean viewmodelIsExibirAceitar = false;

        // 0x7f covers bits 0 to 6, the only bits that anything outside this method sets.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x61 means estimativaKM, the viewmodel or a full rebind. For example, if only
            // estimativaKM changes, dirtyFlags is 0x1. Then only this block and the 0x61 block at
            // the end run, and only clInfoTop and txtEstimativaKm are touched.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.estimativaKM
                        viewmodelEstimativaKM = viewmodel.estimativaKM;
                    }
                    // Ties this LiveData to local field 0, so its later changes reach
                    // onChangeViewmodelEstimativaKM. When the viewmodel is null, null is passed
                    // here and any earlier observation ends.
                    updateLiveDataRegistration(0, viewmodelEstimativaKM);


                    if (viewmodelEstimativaKM != null) {
                        // read viewmodel.estimativaKM.getValue()
                        viewmodelEstimativaKMValue = viewmodelEstimativaKM.getValue();
                    }


                    // read Util.ehVazio(viewmodel.estimativaKM.getValue())
                    viewmodelEstimativaKMValue1 = br.com.caltetor.taxi.drivermachine.util.Util.ehVazio(viewmodelEstimativaKMValue);
                if((dirtyFlags & 0x61L) != 0) {
                    // These higher bits are set only on the local copy and are not written back to
                    // mDirtyFlags.
                    if(viewmodelEstimativaKMValue1) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read Util.ehVazio(viewmodel.estimativaKM.getValue()) ? View.GONE : View.VISIBLE
                    viewmodelEstimativaKMViewVISIBLEViewGONE = ((viewmodelEstimativaKMValue1) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.os
                        viewmodelOs = viewmodel.os;
                    }
                    updateLiveDataRegistration(1, viewmodelOs);


                    if (viewmodelOs != null) {
                        // read viewmodel.os.getValue()
                        viewmodelOsValue = viewmodelOs.getValue();
                    }
            }
            // isExibirRejeitar and isExibirAceitar are plain getters, not LiveData. They are
            // re-read only after setViewmodel or invalidateAll, never when the viewmodel's state
            // changes on its own.
            if ((dirtyFlags & 0x60L) != 0) {

                    // With a null viewmodel both booleans stay false, so both buttons end up GONE.
                    if (viewmodel != null) {
                        // read viewmodel.isExibirRejeitar
                        viewmodelIsExibirRejeitar = viewmodel.isExibirRejeitar();
                        // read viewmodel.isExibirAceitar
                        viewmodelIsExibirAceitar = viewmodel.isExibirAceitar();
                    }
                if((dirtyFlags & 0x60L) != 0) {
                    if(viewmodelIsExibirRejeitar) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                if((dirtyFlags & 0x60L) != 0) {
                    if(viewmodelIsExibirAceitar) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                    // read viewmodel.isExibirRejeitar() ? View.VISIBLE : View.GONE
                    viewmodelIsExibirRejeitarViewVISIBLEViewGONE = ((viewmodelIsExibirRejeitar) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read viewmodel.isExibirAceitar() ? View.VISIBLE : View.GONE
                    viewmodelIsExibirAceitarViewVISIBLEViewGONE = ((viewmodelIsExibirAceitar) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The btnAceitar LiveData sets only the text of the accept button; its visibility
            // comes from isExibirAceitar in the 0x60 block.
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.btnAceitar
                        viewmodelBtnAceitar = viewmodel.btnAceitar;
                    }
                    updateLiveDataRegistration(2, viewmodelBtnAceitar);


                    if (viewmodelBtnAceitar != null) {
                        // read viewmodel.btnAceitar.getValue()
                        viewmodelBtnAceitarValue = viewmodelBtnAceitar.getValue();
                    }
            }
            // A true result from Util.ehVazio for the stop count hides the whole llParadas row;
            // otherwise the row is shown with that text.
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.qtdParadas
                        viewmodelQtdParadas = viewmodel.qtdParadas;
                    }
                    updateLiveDataRegistration(3, viewmodelQtdParadas);


                    if (viewmodelQtdParadas != null) {
                        // read viewmodel.qtdParadas.getValue()
                        viewmodelQtdParadasValue = viewmodelQtdParadas.getValue();
                    }


                    // read Util.ehVazio(viewmodel.qtdParadas.getValue())
                    viewmodelQtdParadasValue2 = br.com.caltetor.taxi.drivermachine.util.Util.ehVazio(viewmodelQtdParadasValue);
                if((dirtyFlags & 0x68L) != 0) {
                    if(viewmodelQtdParadasValue2) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                    // read Util.ehVazio(viewmodel.qtdParadas.getValue()) ? View.GONE : View.VISIBLE
                    viewmodelQtdParadasViewVISIBLEViewGONE = ((viewmodelQtdParadasValue2) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // valorGanho drives both the text and the visibility of txtValorGanho itself, not of a
            // container.
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.valorGanho
                        viewmodelValorGanho = viewmodel.valorGanho;
                    }
                    updateLiveDataRegistration(4, viewmodelValorGanho);


                    if (viewmodelValorGanho != null) {
                        // read viewmodel.valorGanho.getValue()
                        viewmodelValorGanhoValue = viewmodelValorGanho.getValue();
                    }


                    // read Util.ehVazio(viewmodel.valorGanho.getValue())
                    viewmodelValorGanhoValue3 = br.com.caltetor.taxi.drivermachine.util.Util.ehVazio(viewmodelValorGanhoValue);
                if((dirtyFlags & 0x70L) != 0) {
                    if(viewmodelValorGanhoValue3) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                    // read Util.ehVazio(viewmodel.valorGanho.getValue()) ? View.GONE : View.VISIBLE
                    viewmodelValorGanhoViewVISIBLEViewGONE = ((viewmodelValorGanhoValue3) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x64L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnAceitar, viewmodelBtnAceitarValue);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            this.btnAceitar.setVisibility(viewmodelIsExibirAceitarViewVISIBLEViewGONE);
            this.btnRejeitar.setVisibility(viewmodelIsExibirRejeitarViewVISIBLEViewGONE);
        }
        // Listeners are attached only on a full rebind, since the callbacks look up mViewmodel
        // when clicked and need no refresh when the viewmodel changes.
        if ((dirtyFlags & 0x40L) != 0) {

            this.btnAceitar.setOnClickListener(mCallback2);
            this.btnRejeitar.setOnClickListener(mCallback1);
        }
        // The visibility of clInfoTop follows estimativaKM: the whole top block is hidden when
        // Util.ehVazio returns true for that value.
        if ((dirtyFlags & 0x61L) != 0) {

            this.clInfoTop.setVisibility(viewmodelEstimativaKMViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtEstimativaKm, viewmodelEstimativaKMValue);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            this.llParadas.setVisibility(viewmodelQtdParadasViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtParadas, viewmodelQtdParadasValue);
        }
        // os only sets text; txtOS stays visible whatever its value.
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtOS, viewmodelOsValue);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            this.txtValorGanho.setVisibility(viewmodelValorGanhoViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtValorGanho, viewmodelValorGanhoValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // viewmodel
                br.com.caltetor.taxi.drivermachine.taxista.ui.aceite.AceiteViewModel viewmodel = mViewmodel;
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                // A click that arrives while no viewmodel is set does nothing.
                if (viewmodelJavaLangObjectNull) {


                    // viewmodel.onClickAceitar(btnAceitar)
                    viewmodel.onClickAceitar(this.btnAceitar);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // viewmodel
                br.com.caltetor.taxi.drivermachine.taxista.ui.aceite.AceiteViewModel viewmodel = mViewmodel;
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;
                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {


                    // viewmodel.onClickRejeitar(btnRejeitar)
                    viewmodel.onClickRejeitar(this.btnRejeitar);
                }
                break;
            }
        }
    }
    // dirty flag
    // bits 0-4: viewmodel LiveData fields (estimativaKM, os, btnAceitar, qtdParadas, valorGanho),
    // bit 5: viewmodel, bit 6: rebind all; higher bits record the branches taken in executeBindings
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
