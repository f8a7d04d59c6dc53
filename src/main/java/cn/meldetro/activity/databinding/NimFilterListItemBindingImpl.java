package cn.meldetro.activity.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.meldetro.activity.R;

/**
 * Concrete binding for the list row. It maps ten slots (a root ConstraintLayout and nine child
 * views) and stores the RecentContact it is given without writing it into any view. setRecent only
 * assigns the field: it sets no dirty bit and requests no rebind. As a result, executeBindings
 * only clears the bit that invalidateAll sets. Any filling of name, time or tags from the contact
 * has to be done through the public view fields.
 */
public class NimFilterListItemBindingImpl extends NimFilterListItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Children take slots 1 through 9 by id; slot 0, the root, is found by its tag.
        sViewsWithIds.put(R.id.filter_head_iv, 1);
        sViewsWithIds.put(R.id.filter_name, 2);
        sViewsWithIds.put(R.id.filter_content, 3);
        sViewsWithIds.put(R.id.filter_time, 4);
        sViewsWithIds.put(R.id.filter_tag_layout, 5);
        sViewsWithIds.put(R.id.place_not_fit_tv, 6);
        sViewsWithIds.put(R.id.salary_not_fit_tv, 7);
        sViewsWithIds.put(R.id.fuc_not_fit_tv, 8);
        sViewsWithIds.put(R.id.space_view, 9);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NimFilterListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the size of the bindings array, slots 0 through 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private NimFilterListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields. The casts follow parameter order, not slot order; for example,
        // filterContent comes from slot 3 and filterHeadIv from slot 1.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (com.netease.nim.uikit.common.ui.imageview.HeadImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[9]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's lookup tag once mapping is done.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only flag; it marks a pending first pass.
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
        // 1 is the id of the recent variable; any other id leaves the binding unchanged and
        // returns false.
        if (1 == variableId) {
            setRecent((com.netease.nimlib.sdk.msg.model.RecentContact) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRecent(@Nullable com.netease.nimlib.sdk.msg.model.RecentContact Recent) {
        // Only stores the reference; no flag is set and no rebind is requested, so reusing a row
        // for another contact does not refresh it on its own.
        this.mRecent = Recent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, a pass only clears the flags so hasPendingBindings
            // returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
