/*
 * Concrete binding for the swipe-menu list row: it maps the row's views, registers the two
 * included bindings as children and forwards the RecentContact to both. Changes are recorded as
 * bits in mDirtyFlags under the instance lock. executeBindings takes and clears those bits, pushes
 * the contact when its bit or the full-refresh bit is set, and then runs each child's pending
 * bindings. invalidateAll, hasPendingBindings and setLifecycleOwner each cover the children as
 * well as this binding.
 */
package cn.meldetro.activity.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.meldetro.activity.BR;
import cn.meldetro.activity.R;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public class FilterListItemLayoutBindingImpl extends FilterListItemLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Three binding slots: 0 is the root SwipeMenuLayout, and 1 and 2 are the included layouts
        // placed under it.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0,
                new String[] {"nim_filter_list_item", "nim_filter_item_delete"},
                new int[] {1, 2},
                new int[] {R.layout.nim_filter_list_item,
                        R.layout.nim_filter_item_delete});
        // No plain views with ids are captured, so the bindings array holds only the root and the
        // two includes.
        sViewsWithIds = null;
    }

    public FilterListItemLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FilterListItemLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The field count of 2 reserves local ids 0 and 1, which onFieldChange matches to the
        // content and menu bindings.
        super(bindingComponent, root, 2
            , (cn.meldetro.ctrl.view.swipemenurecyclerview.SwipeMenuLayout) bindings[0]
            , (cn.meldetro.activity.databinding.NimFilterListItemBinding) bindings[1]
            , (cn.meldetro.activity.databinding.NimFilterItemDeleteBinding) bindings[2]
            );
        // Clears the root's layout tag before setRootTag records this binding on the root.
        this.homeMainListItem.setTag(null);
        // Registers each included binding as a child of this one.
        setContainedBinding(this.smContentView);
        setContainedBinding(this.smMenuViewRight);
        setRootTag(root);
        // Runs after the field initializer has set mDirtyFlags to all ones, and replaces that
        // value with the single refresh bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit, and because the mask 0xc in executeBindings
                // includes it, the next pass sends the contact again.
                mDirtyFlags = 0x8L;
        }
        smContentView.invalidateAll();
        smMenuViewRight.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either included binding counts as pending here, even when this binding's
        // own flags are 0.
        if (smContentView.hasPendingBindings()) {
            return true;
        }
        if (smMenuViewRight.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.recent is accepted; any other id returns false and leaves the state unchanged.
        if (BR.recent == variableId) {
            setRecent((RecentContact) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRecent(@Nullable RecentContact Recent) {
        this.mRecent = Recent;
        synchronized(this) {
            // Bit 0x4 marks the contact as changed.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.recent);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner down so that the included bindings share this binding's lifecycle
        // owner.
        smContentView.setLifecycleOwner(lifecycleOwner);
        smMenuViewRight.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSmContentView((cn.meldetro.activity.databinding.NimFilterListItemBinding) object, fieldId);
            case 1 :
                return onChangeSmMenuViewRight((cn.meldetro.activity.databinding.NimFilterItemDeleteBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSmContentView(cn.meldetro.activity.databinding.NimFilterListItemBinding SmContentView, int fieldId) {
        // Only a BR._all change from a child sets that child's bit; other field ids return false
        // and mark nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSmMenuViewRight(cn.meldetro.activity.databinding.NimFilterItemDeleteBinding SmMenuViewRight, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RecentContact recent = mRecent;
        // Example: after setRecent the flags are 0x4, and 0x4 & 0xc is nonzero, so both children
        // get the contact; if only a child changed (0x1 or 0x2), the mask gives 0 and the contact
        // is not sent again.
        if ((dirtyFlags & 0xcL) != 0) {
            this.smContentView.setRecent(recent);
            this.smMenuViewRight.setRecent(recent);
        }
        // The children still run their own pending bindings on every pass, whatever bits were set.
        executeBindingsOn(smContentView);
        executeBindingsOn(smMenuViewRight);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): smContentView
        flag 1 (0x2L): smMenuViewRight
        flag 2 (0x4L): recent
        flag 3 (0x8L): null
    flag mapping end*/
}
