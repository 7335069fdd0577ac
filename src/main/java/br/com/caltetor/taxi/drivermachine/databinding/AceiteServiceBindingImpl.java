/*
 * Connects the 48 view slots of its layout to the fields of AceiteServiceBinding and runs the data
 * binding dirty-flag cycle, although no view receives a value from an expression. The static block
 * maps each view id to a slot index. The public constructor passes that map to mapBindings, which
 * finds the views under root, and the private constructor casts each slot and hands it to the
 * superclass. invalidateAll, hasPendingBindings and executeBindings share mDirtyFlags under the
 * instance lock: invalidateAll raises a bit and asks for a rebind, and executeBindings clears it.
 * The only variable accepted is the view model, which is stored as is.
 */
package br.com.caltetor.taxi.drivermachine.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.caltetor.taxi.drivermachine.R;

public class AceiteServiceBindingImpl extends AceiteServiceBinding {

    /**
     * Set to null in the static block, so mapBindings is given no included layouts to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids and values are slot indices in the bindings array. Slots 1 to 47 each
        // appear once, and slot 0 has no entry in this table.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.txtOS, 1);
        sViewsWithIds.put(R.id.btnRejeitar, 2);
        sViewsWithIds.put(R.id.constraintLayout2, 3);
        sViewsWithIds.put(R.id.constraintLayout, 4);
        sViewsWithIds.put(R.id.llSolicitacaoAgendada, 5);
        sViewsWithIds.put(R.id.imgSolicitacaoAgendada, 6);
        sViewsWithIds.put(R.id.txtSolicitacaoAgendada, 7);
        sViewsWithIds.put(R.id.txtNovaSolicitacao, 8);
        sViewsWithIds.put(R.id.txtValorGanho, 9);
        sViewsWithIds.put(R.id.clInfoValorKm, 10);
        sViewsWithIds.put(R.id.txtValorKm, 11);
        sViewsWithIds.put(R.id.clInfoTop, 12);
        sViewsWithIds.put(R.id.llEstimativaKmPassageiro, 13);
        sViewsWithIds.put(R.id.imgEstimativaKmPassageiro, 14);
        sViewsWithIds.put(R.id.txtEstimativaKmPassageiro, 15);
        sViewsWithIds.put(R.id.llAvaliacaoMedia, 16);
        sViewsWithIds.put(R.id.imgAvaliacaoMedia, 17);
        sViewsWithIds.put(R.id.txtAvaliacaoMedia, 18);
        sViewsWithIds.put(R.id.llFatorDinamica, 19);
        sViewsWithIds.put(R.id.imgFatorDinamica, 20);
        sViewsWithIds.put(R.id.txtFatorDinamica, 21);
        sViewsWithIds.put(R.id.llEstimativaKm, 22);
        sViewsWithIds.put(R.id.imgEstimativaKm, 23);
        sViewsWithIds.put(R.id.txtEstimativaKm, 24);
        sViewsWithIds.put(R.id.llParadas, 25);
        sViewsWithIds.put(R.id.imgParadas, 26);
        sViewsWithIds.put(R.id.txtParadas, 27);
        sViewsWithIds.put(R.id.viewSeparador, 28);
        sViewsWithIds.put(R.id.svRota, 29);
        sViewsWithIds.put(R.id.rvRota, 30);
        sViewsWithIds.put(R.id.rvTags, 31);
        sViewsWithIds.put(R.id.rlObservacao, 32);
        sViewsWithIds.put(R.id.imgObservacao, 33);
        sViewsWithIds.put(R.id.imgExpandir, 34);
        sViewsWithIds.put(R.id.txtObservacao, 35);
        sViewsWithIds.put(R.id.clBottomArrastavel, 36);
        sViewsWithIds.put(R.id.layRecusar, 37);
        sViewsWithIds.put(R.id.layAceitar, 38);
        sViewsWithIds.put(R.id.laySeekRejeitar, 39);
        sViewsWithIds.put(R.id.imgSeekRejeitar, 40);
        sViewsWithIds.put(R.id.laySeekAceitar, 41);
        sViewsWithIds.put(R.id.imgSeekAceitar, 42);
        sViewsWithIds.put(R.id.txtTemporizadorArrastavel, 43);
        sViewsWithIds.put(R.id.seekAceite, 44);
        sViewsWithIds.put(R.id.progressBarTemporizador, 45);
        sViewsWithIds.put(R.id.clBottomClicavel, 46);
        sViewsWithIds.put(R.id.btnAceitar, 47);
    }

    /**
     * 48 is the length of the array that mapBindings fills, so it must be greater than the highest
     * slot, 47. Example: R.id.btnAceitar maps to 47, mapBindings stores that view at bindings[47],
     * and the private constructor passes it first, cast to Button.
     */
    public AceiteServiceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 48, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast must match the widget type of the view in that slot, or building the binding fails
     * with a ClassCastException. The argument order must follow the superclass constructor's
     * parameters. The 0 is the number of observed local fields, which is why onFieldChange has
     * nothing to handle.
     */
    private AceiteServiceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[47]
            , (android.widget.Button) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[36]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[46]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[23]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[34]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[42]
            , (android.widget.ImageView) bindings[40]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.RelativeLayout) bindings[41]
            , (android.widget.RelativeLayout) bindings[39]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ProgressBar) bindings[45]
            , (android.widget.RelativeLayout) bindings[32]
            , (androidx.recyclerview.widget.RecyclerView) bindings[30]
            , (androidx.recyclerview.widget.RecyclerView) bindings[31]
            , (br.com.caltetor.taxi.drivermachine.util.NoSkipSeekBar) bindings[44]
            , (androidx.core.widget.NestedScrollView) bindings[29]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.view.View) bindings[28]
            );
        // Removes the tag from clBackground. setRootTag then records this binding on root, so the
        // binding can later be looked up from the view.
        this.clBackground.setTag(null);
        setRootTag(root);
        // Marks the state dirty and requests the first rebind, so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock orders this write against the read in hasPendingBindings and the clear in
        // executeBindings, which may run on other threads.
        synchronized(this) {
                // 0x2 is the only bit this class ever sets. Any nonzero value counts as pending.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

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
     * 35 is the id matched to the view model variable. Any other id leaves the binding unchanged
     * and returns false, so the caller knows the variable was not taken.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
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
        this.mViewmodel = Viewmodel;
    }

    /**
     * Returns false for every field, so no change notice leads to a rebind. This matches the zero
     * local fields given to the superclass.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only clears the dirty flags, which ends the pending state reported by hasPendingBindings. No
     * view is written.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set. This initializer runs right after the superclass constructor
     * returns and before invalidateAll in the constructor body, so after construction the value is
     * 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
