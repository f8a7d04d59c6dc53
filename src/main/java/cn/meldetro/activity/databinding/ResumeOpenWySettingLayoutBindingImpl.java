/*
 * Implements the wy open-setting binding. The constructor maps the root ConstraintLayout and
 * eighteen views found by id into a 19-slot array, then prepares a single click callback.
 * executeBindings binds only that callback, attaching it to the root view on a full invalidation.
 * A click on the root reads the current view model at that moment and calls its clickWYModule if
 * one is set. Setting a view model only flags a rebind and notifies observers; no view is updated
 * from it here.
 */
package cn.meldetro.activity.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.meldetro.activity.R;
import cn.meldetro.activity.generated.callback.OnClickListener;

public class ResumeOpenWySettingLayoutBindingImpl extends ResumeOpenWySettingLayoutBinding implements cn.meldetro.activity.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so slot 0 is the root and the listed ids take slots 1 to
        // 18.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.space_tv, 1);
        sViewsWithIds.put(R.id.open_guideline_right_14, 2);
        sViewsWithIds.put(R.id.open_first_guideline, 3);
        sViewsWithIds.put(R.id.open_wy_tv, 4);
        sViewsWithIds.put(R.id.open_guideline_left_14, 5);
        sViewsWithIds.put(R.id.open_guideline_left_18, 6);
        sViewsWithIds.put(R.id.open_guideline_right_18, 7);
        sViewsWithIds.put(R.id.open_wy_cb, 8);
        sViewsWithIds.put(R.id.little_commened_ty, 9);
        sViewsWithIds.put(R.id.fit_exposure_tv, 10);
        sViewsWithIds.put(R.id.open_all_description_tv, 11);
        sViewsWithIds.put(R.id.open_notice_iv, 12);
        sViewsWithIds.put(R.id.open_setting_notice_tv, 13);
        sViewsWithIds.put(R.id.open_wy_notice1_tv, 14);
        sViewsWithIds.put(R.id.wy_box, 15);
        sViewsWithIds.put(R.id.wy_barrier, 16);
        sViewsWithIds.put(R.id.open_wy_notice2_tv, 17);
        sViewsWithIds.put(R.id.wy_group, 18);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * It is created once in the constructor with source id 1 and routes clicks into
     * _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback1;

    public ResumeOpenWySettingLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 19 is the root plus the 18 ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ResumeOpenWySettingLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0, so nothing is observed, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.Barrier) bindings[16]
            , (cn.meldetro.app.managemultypeople.SlipButton) bindings[15]
            , (androidx.constraintlayout.widget.Group) bindings[18]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // It is built before invalidateAll so the rebind that call requests has a listener to
        // attach; otherwise executeBindings would attach null.
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the only bit that makes executeBindings touch a view.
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
        // Only variable id 2 is accepted; any other id returns false.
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
            // Bit 0x1 alone does not reattach the listener, and the listener needs no refresh
            // because it reads mViewModel when clicked.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so bits set during this pass wait for
            // the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.meldetro.app.resume.setting.OpenSettingViewModel viewModel = mViewModel;
        // The constructor's invalidateAll leaves 0x2, so the first pass attaches mCallback1. A
        // later setViewModel leaves 0x1, and 0x1 & 0x2 = 0 skips this step.
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView0.setOnClickListener(mCallback1);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        cn.meldetro.app.resume.setting.OpenSettingViewModel viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = false;

        // The flag is true only when a view model is set, and with none, a click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            viewModel.clickWYModule();
        }

    }
    /**
     * The initial all-ones value is replaced with 0x2 by invalidateAll in the constructor.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
