/*
 * Binds the resume open-setting screen, which is made of a root LinearLayout, an inner
 * LinearLayout holding three included sub-layouts, and a CommonTopView title. The constructor maps
 * six view slots, registers the three child bindings as contained, and calls invalidateAll, which
 * marks a full rebind here and in each child. setViewModel stores a view model and flags it dirty.
 * The next executeBindings hands that model to all three children, then runs each child's own
 * pending bindings. Lifecycle owners and pending-binding checks are forwarded to the children the
 * same way.
 */
package cn.meldetro.activity.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.meldetro.activity.R;

public class ResumeOpenSettingLayoutBindingImpl extends ResumeOpenSettingLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The six slots are: slot 1, the inner LinearLayout, is the parent of the includes, and
        // the includes fill slots 2, 3 and 4 in the order their names are listed.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1, 
            new String[] {"resume_open_all_setting_layout", "resume_open_wy_setting_layout", "resume_open_private_setting_layout"},
            new int[] {2, 3, 4},
            new int[] {R.layout.resume_open_all_setting_layout,
                R.layout.resume_open_wy_setting_layout,
                R.layout.resume_open_private_setting_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.open_setting_title, 5);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ResumeOpenSettingLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills the six-entry array from sIncludes
        // and sViewsWithIds, and the private constructor then casts each slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ResumeOpenSettingLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the local field count, one per included binding, numbered as onFieldChange uses
        // them: wyLayout 0, allLayout 1, privateLayout 2.
        super(bindingComponent, root, 3
            , (cn.meldetro.activity.databinding.ResumeOpenAllSettingLayoutBinding) bindings[2]
            , (cn.meldetro.module.widget.CommonTopView) bindings[5]
            , (cn.meldetro.activity.databinding.ResumeOpenPrivateSettingLayoutBinding) bindings[4]
            , (cn.meldetro.activity.databinding.ResumeOpenWySettingLayoutBinding) bindings[3]
            );
        // Making each include a contained binding routes a rebind that the child requests through
        // this binding.
        setContainedBinding(this.allLayout);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setContainedBinding(this.privateLayout);
        setContainedBinding(this.wyLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so earlier bits are replaced by 0x10, which
                // executeBindings treats like a view-model change.
                mDirtyFlags = 0x10L;
        }
        allLayout.invalidateAll();
        wyLayout.invalidateAll();
        privateLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Children are asked only after this binding's own flags, and the first true answer is
        // returned.
        if (allLayout.hasPendingBindings()) {
            return true;
        }
        if (wyLayout.hasPendingBindings()) {
            return true;
        }
        if (privateLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is accepted; any other id returns false so the caller knows nothing
        // was set.
        if (2 == variableId) {
            setViewModel((cn.meldetro.app.resume.setting.OpenSettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable cn.meldetro.app.resume.setting.OpenSettingViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Children get the same owner, so any LiveData they observe follows this screen's
        // lifecycle.
        allLayout.setLifecycleOwner(lifecycleOwner);
        wyLayout.setLifecycleOwner(lifecycleOwner);
        privateLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeWyLayout((cn.meldetro.activity.databinding.ResumeOpenWySettingLayoutBinding) object, fieldId);
            case 1 :
                return onChangeAllLayout((cn.meldetro.activity.databinding.ResumeOpenAllSettingLayoutBinding) object, fieldId);
            case 2 :
                return onChangePrivateLayout((cn.meldetro.activity.databinding.ResumeOpenPrivateSettingLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeWyLayout(cn.meldetro.activity.databinding.ResumeOpenWySettingLayoutBinding WyLayout, int fieldId) {
        // Only field id 0 sets bit 0x1 and reports a change; any other field id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAllLayout(cn.meldetro.activity.databinding.ResumeOpenAllSettingLayoutBinding AllLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePrivateLayout(cn.meldetro.activity.databinding.ResumeOpenPrivateSettingLayoutBinding PrivateLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so changes that arrive during the
            // rebind set fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.meldetro.app.resume.setting.OpenSettingViewModel viewModel = mViewModel;
        // After setViewModel the flags are 0x8, and 0x8 & 0x18 = 0x8, so all three children get
        // the model. If only wyLayout changed (0x1), then 0x1 & 0x18 = 0 and the model is not
        // pushed again.
        if ((dirtyFlags & 0x18L) != 0) {

                this.allLayout.setViewModel(viewModel);
                this.privateLayout.setViewModel(viewModel);
                this.wyLayout.setViewModel(viewModel);
        }
        // The children are executed on every pass, whatever bits were set.
        executeBindingsOn(allLayout);
        executeBindingsOn(wyLayout);
        executeBindingsOn(privateLayout);
    }
    /**
     * This starts with all bits set, but the constructor's invalidateAll overwrites it with 0x10
     * before any rebind.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): wyLayout
        flag 1 (0x2L): allLayout
        flag 2 (0x4L): privateLayout
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
