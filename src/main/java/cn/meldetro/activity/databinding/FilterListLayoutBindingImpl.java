/*
 * Concrete binding for the filter list screen that captures six views with ids plus the
 * ConstraintLayout root, and binds no expressions. setVm only stores the view model,
 * executeBindings only clears the dirty flags, and onFieldChange reports no change. After
 * construction the binding therefore just holds the views for callers to use directly.
 */
package cn.meldetro.activity.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.meldetro.activity.BR;
import cn.meldetro.activity.R;

public class FilterListLayoutBindingImpl extends FilterListLayoutBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is the root, so these views
        // take slots 1 to 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.statusBar_height, 1);
        sViewsWithIds.put(R.id.filter_list_title, 2);
        sViewsWithIds.put(R.id.recycler_view_ly, 3);
        sViewsWithIds.put(R.id.filter_list_layout, 4);
        sViewsWithIds.put(R.id.filter_rv, 5);
        sViewsWithIds.put(R.id.filter_ev, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FilterListLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0 plus the six views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FilterListLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the order of the superclass parameters rather than slot order, so
        // filterEv is slot 6 and statusBarHeight is slot 1.
        super(bindingComponent, root, 0
            , (cn.meldetro.ctrl.view.EmptyView) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (cn.meldetro.module.widget.CommonTopView) bindings[2]
            , (cn.meldetro.ctrl.view.swipemenurecyclerview.SwipeMenuRecyclerView) bindings[5]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.view.View) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's layout tag, and setRootTag then stores this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the refresh bit 0x2 is set; nothing in this class sets the vm bit 0x1.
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
        if (BR.vm == variableId) {
            setVm((cn.meldetro.app.nimchat.nimui.viewmodel.RecentContactViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable cn.meldetro.app.nimchat.nimui.viewmodel.RecentContactViewModel Vm) {
        // Stores the value and nothing more: no dirty bit, property notification or rebind request
        // follows.
        this.mVm = Vm;
    }

    @Override
    protected void executeBindings() {
        // Clears the pending flags without touching any view, so hasPendingBindings returns false
        // after one pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is nothing to react to.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
