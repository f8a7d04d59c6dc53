/*
 * Concrete binding for the notice layout. It finds 25 views by id or tag, then keeps
 * openNoticeLayout's visibility in step with the view model's showNoticeLayoutStatus LiveData.
 * Changes are recorded as bits in mDirtyFlags: setVm sets 0x2, a LiveData change sets 0x1, and
 * invalidateAll sets 0x4. Each of these leads to a rebind request. executeBindings later takes and
 * clears the bits, reads the LiveData again, registers as its observer, and applies the integer to
 * setVisibility. Every read and write of the flags happens under synchronized(this), so a bit set
 * while executeBindings swaps the mask is not lost.
 */
package cn.meldetro.activity.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.meldetro.activity.R;

public class NewMessageNoticeLayoutBindingImpl extends NewMessageNoticeLayoutBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Maps view ids to slots in the bindings array. Slots 0 and 1 are not listed because the
        // root and openNoticeLayout are found through their binding tags rather than by id.
        sViewsWithIds.put(R.id.notice_title, 2);
        sViewsWithIds.put(R.id.message_notice_ev, 3);
        sViewsWithIds.put(R.id.message_notice_nsv, 4);
        sViewsWithIds.put(R.id.textView2, 5);
        sViewsWithIds.put(R.id.open_notice_tv, 6);
        sViewsWithIds.put(R.id.no_dis_title, 7);
        sViewsWithIds.put(R.id.no_dis_box, 8);
        sViewsWithIds.put(R.id.textView4, 9);
        sViewsWithIds.put(R.id.view, 10);
        sViewsWithIds.put(R.id.no_dis_time_group, 11);
        sViewsWithIds.put(R.id.no_dis_time_tv, 12);
        sViewsWithIds.put(R.id.no_dis_time_select_tv, 13);
        sViewsWithIds.put(R.id.sound_vibration_title, 14);
        sViewsWithIds.put(R.id.go_setting_tv, 15);
        sViewsWithIds.put(R.id.sms_notice_title, 16);
        sViewsWithIds.put(R.id.sms_notice_sp, 17);
        sViewsWithIds.put(R.id.sms_notice_content, 18);
        sViewsWithIds.put(R.id.view2, 19);
        sViewsWithIds.put(R.id.bind_phone_number, 20);
        sViewsWithIds.put(R.id.bind_phone_number_tv, 21);
        sViewsWithIds.put(R.id.notice_times, 22);
        sViewsWithIds.put(R.id.notice_times_tv, 23);
        sViewsWithIds.put(R.id.remind_times_group, 24);
    }
    /**
     * Root LinearLayout from slot 0; it is kept so its lookup tag can be cleared.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public NewMessageNoticeLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 is the size of the bindings array: slots 0 through 24, the highest being
        // remind_times_group.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private NewMessageNoticeLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the LiveData at local id 0, is observed. The casts follow the base
        // constructor's parameter order, not slot order; for example, bindPhoneNumber comes from
        // slot 20.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[15]
            , (cn.meldetro.ctrl.view.EmptyView) bindings[3]
            , (androidx.core.widget.NestedScrollView) bindings[4]
            , (cn.meldetro.app.managemultypeople.SlipButton) bindings[8]
            , (androidx.constraintlayout.widget.Group) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (cn.meldetro.module.widget.CommonTopView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.Group) bindings[24]
            , (android.widget.TextView) bindings[18]
            , (cn.meldetro.app.managemultypeople.SlipButton) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[19]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tags used to locate these two views, since mapping is done and the tags are
        // no longer needed.
        this.mboundView0.setTag(null);
        this.openNoticeLayout.setTag(null);
        // Stores this binding on the root view so a later bind on the same view returns it instead
        // of mapping again.
        setRootTag(root);
        // Forces a first full pass so openNoticeLayout gets a visibility even before any view
        // model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR, replaces the all-ones starting value with the single
                // 0x4 bit; that is enough because executeBindings tests any of the 0x7 bits.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any change bit is still waiting for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3 is the id of the vm variable. Any other id leaves the binding unchanged and returns
        // false, telling the caller the layout has no such variable.
        if (3 == variableId) {
            setVm((cn.meldetro.app.simple.viewmodel.NewMessageNoticeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable cn.meldetro.app.simple.viewmodel.NewMessageNoticeViewModel Vm) {
        // The field is written before the flag is set, so the next executeBindings reads the new
        // model.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies listeners of this binding's vm property, then schedules executeBindings to pick
        // up the 0x2 bit.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the showNoticeLayoutStatus LiveData registered in
                // executeBindings; any other id is ignored and returns false.
                return onChangeVmShowNoticeLayoutStatus((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmShowNoticeLayoutStatus(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmShowNoticeLayoutStatus, int fieldId) {
        switch (fieldId) {
            // Field id 0 means the LiveData value changed. Returning true lets ViewDataBinding
            // request a rebind for the 0x1 bit.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies the bits and zeroes them inside the lock. A change that arrives while the
            // views are updated sets fresh bits and so triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int safeUnboxVmShowNoticeLayoutStatus = 0;
        cn.meldetro.app.simple.viewmodel.NewMessageNoticeViewModel vm = mVm;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> vmShowNoticeLayoutStatus = null;
        java.lang.Integer vmShowNoticeLayoutStatusGetValue = null;

        // 0x7 covers all three bits, so any change re-reads the whole vm-to-LiveData-to-value
        // chain.
        if ((dirtyFlags & 0x7L) != 0) {



                if (vm != null) {
                    // read vm.showNoticeLayoutStatus
                    vmShowNoticeLayoutStatus = vm.getShowNoticeLayoutStatus();
                }
                // Runs even when the LiveData is null, so a removed or replaced view model stops
                // notifying this binding through local field 0.
                updateLiveDataRegistration(0, vmShowNoticeLayoutStatus);


                if (vmShowNoticeLayoutStatus != null) {
                    // read vm.showNoticeLayoutStatus.getValue()
                    vmShowNoticeLayoutStatusGetValue = vmShowNoticeLayoutStatus.getValue();
                }


                // read safeUnbox(vm.showNoticeLayoutStatus.getValue())
                safeUnboxVmShowNoticeLayoutStatus = androidx.databinding.ViewDataBinding.safeUnbox(vmShowNoticeLayoutStatusGetValue);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The integer is applied unchecked, so the model must post one of View.VISIBLE,
            // INVISIBLE or GONE.
            this.openNoticeLayout.setVisibility(safeUnboxVmShowNoticeLayoutStatus);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.showNoticeLayoutStatus
        flag 1 (0x2L): vm
        flag 2 (0x4L): null
    flag mapping end*/
}
