/*
 * Binds a layout made of a ScrollView root and one LinearLayout, with no variables and no observed
 * fields. It only maps the two views and tracks one pending-rebind bit. mapBindings finds the
 * LinearLayout by its id in slot 1 and the root in slot 0. The constructor clears the root's tag
 * and calls invalidateAll, which sets the bit and requests a rebind. executeBindings only clears
 * the bit, so after the first pass hasPendingBindings returns false until invalidateAll runs
 * again.
 */
package br.com.caltetor.taxi.drivermachine.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import br.com.caltetor.taxi.drivermachine.R;

public class FragmentCadastroEtapaMenuBindingImpl extends FragmentCadastroEtapaMenuBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layItemList, 1);
    }

    public FragmentCadastroEtapaMenuBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps two view slots. The 0 passed to the superclass below is the count of observed local
        // fields, which is why setVariable and onFieldChange always return false.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentCadastroEtapaMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ScrollView) bindings[0]
            );
        this.layScroll.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all flags with bit 0, the only bit this class uses.
                mDirtyFlags = 0x1L;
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass, because no variable or field feeds any view.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts as all ones, so a pass counts as pending even before the constructor's invalidateAll
     * narrows the flags to bit 0.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
