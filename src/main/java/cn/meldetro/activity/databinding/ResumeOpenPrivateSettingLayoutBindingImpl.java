/*
 * Makes the root ConstraintLayout of the private-settings layout a click target that forwards to
 * OpenSettingViewModel.clickPrivateModule. A static id table tells mapBindings where each view
 * goes in a 19-slot array, and the private constructor casts those slots into the superclass
 * fields. A dirty-flag word, guarded by synchronized(this), holds the state: invalidateAll sets
 * bit 0x2 and setViewModel sets bit 0x1. executeBindings snapshots and clears the word, and
 * installs the click listener only when 0x2 was set. The listener reads mViewModel when a click
 * arrives, so a model set after binding still receives it.
 */
package cn.meldetro.activity.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.meldetro.activity.R;

public class ResumeOpenPrivateSettingLayoutBindingImpl extends ResumeOpenPrivateSettingLayoutBinding implements cn.meldetro.activity.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each slot number must match a cast in the private constructor; for example, private_box
        // maps to 15, and bindings[15] is passed as the SlipButton privateBox.
        sViewsWithIds.put(R.id.private_space_tv, 1);
        sViewsWithIds.put(R.id.open_guideline_right_14, 2);
        sViewsWithIds.put(R.id.open_first_guideline, 3);
        sViewsWithIds.put(R.id.open_private_tv, 4);
        sViewsWithIds.put(R.id.open_guideline_left_14, 5);
        sViewsWithIds.put(R.id.open_guideline_left_18, 6);
        sViewsWithIds.put(R.id.open_guideline_right_18, 7);
        sViewsWithIds.put(R.id.open_private_cb, 8);
        sViewsWithIds.put(R.id.zero_recommend_tv, 9);
        sViewsWithIds.put(R.id.zero_exposure_tv, 10);
        sViewsWithIds.put(R.id.open_private_description_tv, 11);
        sViewsWithIds.put(R.id.open_private_notice_iv, 12);
        sViewsWithIds.put(R.id.open_private_setting_notice_tv, 13);
        sViewsWithIds.put(R.id.open_private_notice1_tv, 14);
        sViewsWithIds.put(R.id.private_box, 15);
        sViewsWithIds.put(R.id.wy_barrier, 16);
        sViewsWithIds.put(R.id.open_private_notice2_tv, 17);
        sViewsWithIds.put(R.id.private_group, 18);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public ResumeOpenPrivateSettingLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 19 slots: slot 0 for the root layout plus the eighteen ids listed in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ResumeOpenPrivateSettingLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, so onFieldChange never
        // has anything to handle.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (cn.meldetro.app.managemultypeople.SlipButton) bindings[15]
            , (androidx.constraintlayout.widget.Group) bindings[18]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.Barrier) bindings[16]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            );
        // Slot 0 is the root view itself, which carries the click listener.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new cn.meldetro.activity.generated.callback.OnClickListener(this, 1);
        // Sets bit 0x2 so that the first executeBindings pass attaches the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the field's initial all-ones value with only the full-invalidation bit
                // instead of OR-ing into it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit, 0x1 or 0x2, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 2 is accepted, the same id setViewModel passes to notifyPropertyChanged; other
        // ids return false with no effect, and a value of the wrong type fails the cast.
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
            // Bit 0x1 schedules a pass but makes executeBindings change no view, because the
            // listener reads the model only at click time.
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
            // Snapshot and clear happen together under the lock, so a flag raised while bindings
            // run is kept for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.meldetro.app.resume.setting.OpenSettingViewModel viewModel = mViewModel;
        // After construction, dirtyFlags is 0x2 and the listener is installed; after setViewModel
        // alone it is 0x1 and nothing is rebound.
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView0.setOnClickListener(mCallback3);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        cn.meldetro.app.resume.setting.OpenSettingViewModel viewModel = mViewModel;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        // A click before any model is set is dropped; sourceId is ignored because only one
        // callback exists.
        if (viewModelJavaLangObjectNull) {




            viewModel.clickPrivateModule();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
