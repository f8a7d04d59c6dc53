/*
 * Makes the whole root ConstraintLayout of the all-settings layout a click target that forwards to
 * OpenSettingViewModel.clickAllModule. A static id table tells mapBindings where to put each view
 * in a 16-slot array, and the private constructor casts those slots into the superclass fields. A
 * dirty-flag word, guarded by synchronized(this), holds the state: invalidateAll sets bit 0x2 and
 * setViewModel sets bit 0x1. executeBindings snapshots and clears the word, and acts only on 0x2
 * by installing the listener. The listener reads the current model at click time, so a model set
 * later is still used.
 */
package cn.meldetro.activity.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.meldetro.activity.R;

public class ResumeOpenAllSettingLayoutBindingImpl extends ResumeOpenAllSettingLayoutBinding implements cn.meldetro.activity.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers must match the casts in the private constructor; for example, open_all_cb
        // is put at 7, and bindings[7] is passed on as the RadioButton openAllCb.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.open_guideline_right_14, 1);
        sViewsWithIds.put(R.id.open_first_guideline, 2);
        sViewsWithIds.put(R.id.open_all_tv, 3);
        sViewsWithIds.put(R.id.open_guideline_left_14, 4);
        sViewsWithIds.put(R.id.open_guideline_left_18, 5);
        sViewsWithIds.put(R.id.open_guideline_right_18, 6);
        sViewsWithIds.put(R.id.open_all_cb, 7);
        sViewsWithIds.put(R.id.first_apply_ty, 8);
        sViewsWithIds.put(R.id.high_exposure_tv, 9);
        sViewsWithIds.put(R.id.total_recommend_tv, 10);
        sViewsWithIds.put(R.id.open_all_description_tv, 11);
        sViewsWithIds.put(R.id.open_barrier, 12);
        sViewsWithIds.put(R.id.open_notice_iv, 13);
        sViewsWithIds.put(R.id.open_setting_notice_tv, 14);
        sViewsWithIds.put(R.id.open_line, 15);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ResumeOpenAllSettingLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 16 slots: slot 0 holds the root layout, and the fifteen ids in sViewsWithIds
        // fill the rest.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ResumeOpenAllSettingLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which is why
        // onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.Barrier) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.view.View) bindings[15]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[10]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new cn.meldetro.activity.generated.callback.OnClickListener(this, 1);
        // Starts the first bind pass with bit 0x2 set, so executeBindings attaches the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the field's initial all-ones value instead of OR-ing into it, leaving
                // only the full-invalidation bit.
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
        // Only id 2 is accepted, the same id setViewModel reports through notifyPropertyChanged;
        // any other id returns false and changes nothing.
        if (2 == variableId) {
            setViewModel((cn.meldetro.app.resume.setting.OpenSettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable cn.meldetro.app.resume.setting.OpenSettingViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 alone makes executeBindings touch no view; it only marks a bind pass as
            // pending.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock means a flag set while bindings run is kept for
            // the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.meldetro.app.resume.setting.OpenSettingViewModel viewModel = mViewModel;
        // After the constructor, dirtyFlags is 0x2 and the listener is set; after setViewModel
        // alone it is 0x1 and this block is skipped.
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView0.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        cn.meldetro.app.resume.setting.OpenSettingViewModel viewModel = mViewModel;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        // With no view model set, a click does nothing; sourceId is not checked because this
        // binding creates only one callback.
        if (viewModelJavaLangObjectNull) {




            viewModel.clickAllModule();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
