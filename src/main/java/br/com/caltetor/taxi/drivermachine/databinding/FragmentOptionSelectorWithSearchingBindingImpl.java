/*
 * Binds the option selector layout by collecting its views into an array, casting them into the
 * parent's typed fields and tracking pending work in a dirty-flag field. mapBindings fills three
 * slots, with the root FrameLayout in slot 0 and the two id-mapped views in slots 1 and 2. The
 * flag field guards rebinding: invalidateAll sets it, hasPendingBindings reports it, and
 * executeBindings clears it.
 */
package br.com.caltetor.taxi.drivermachine.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import br.com.caltetor.taxi.drivermachine.R;

public class FragmentOptionSelectorWithSearchingBindingImpl extends FragmentOptionSelectorWithSearchingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each view id maps to its slot in the bindings array that the constructor reads.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.laySearch, 1);
        sViewsWithIds.put(R.id.layList, 2);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentOptionSelectorWithSearchingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for three slots: slot 0 for the root and slots 1 and 2 for the views
        // listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentOptionSelectorWithSearchingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.appcompat.widget.SearchView) bindings[1]
            );
        // Slot 0 holds the root FrameLayout; its tag is cleared and the root tag set before the
        // first rebind is requested.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with 0x2, so hasPendingBindings returns
                // true until executeBindings runs.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 18 is accepted; any other id leaves the binding untouched and returns
        // false.
        if (18 == variableId) {
            setModel((br.com.caltetor.taxi.drivermachine.viewmodels.OptionSelectorViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable br.com.caltetor.taxi.drivermachine.viewmodels.OptionSelectorViewModel Model) {
        // Only stores the model; the dirty flags are not changed and no rebind is requested.
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the only effect, so no view receives values from the model
            // here.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts as all ones so that a binding counts as dirty before the constructor runs
     * invalidateAll.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
