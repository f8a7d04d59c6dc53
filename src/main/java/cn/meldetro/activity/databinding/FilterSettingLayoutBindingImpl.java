/*
 * Binds a FilterSettingViewModel to filter_setting_layout. It shows moreInfoGroup only when the
 * current model's status is "1", and it hands the same view model to the included middle-layout
 * binding. State lives in the mDirtyFlags bit set: setVm, invalidateAll and LiveData change
 * callbacks set bits under the instance lock, and requestRebind schedules executeBindings.
 * executeBindings takes a copy of the bits, clears them and redoes only the steps those bits
 * select. Invalidation, the pending check, the lifecycle owner and execution are all forwarded to
 * middleLayout.
 */
package cn.meldetro.activity.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.meldetro.activity.R;

public class FilterSettingLayoutBindingImpl extends FilterSettingLayoutBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // 15 binding slots. The included filter_setting_middle_layout sits inside the view in slot
        // 1, and its binding is placed in slot 4.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(1,
                new String[]{"filter_setting_middle_layout"},
                new int[]{4},
                new int[]{R.layout.filter_setting_middle_layout});
        // Maps view ids to slots so mapBindings can place views found by id. Slots 0, 1 and 2 are
        // not listed here and are filled from view tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.filter_setting_example_layout, 3);
        sViewsWithIds.put(R.id.filter_title, 5);
        sViewsWithIds.put(R.id.filter_title_tv, 6);
        sViewsWithIds.put(R.id.fliter_second_title_tv, 7);
        sViewsWithIds.put(R.id.guideline_right, 8);
        sViewsWithIds.put(R.id.guideline_left, 9);
        sViewsWithIds.put(R.id.textView5, 10);
        sViewsWithIds.put(R.id.career_check_box, 11);
        sViewsWithIds.put(R.id.filter_example_tv, 12);
        sViewsWithIds.put(R.id.filter_example_arrow, 13);
        sViewsWithIds.put(R.id.filter_save_button, 14);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public FilterSettingLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns an array of 15 entries indexed by the slot
        // numbers above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FilterSettingLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 local fields: slot 0 for the vm LiveData and slot 1 for the middle layout, matching
        // the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (cn.meldetro.app.managemultypeople.SlipButton) bindings[11]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.view.View) bindings[3]
            , (cn.meldetro.module.widget.CommonTopView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (cn.meldetro.activity.databinding.FilterSettingMiddleLayoutBinding) bindings[4]
            , (androidx.constraintlayout.widget.Group) bindings[2]
            , (android.widget.TextView) bindings[10]
            );
        // Tags are cleared once the views are mapped, so these views no longer carry the markers
        // used to find them.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Links middleLayout to this binding as its containing binding.
        setContainedBinding(this.middleLayout);
        this.moreInfoGroup.setTag(null);
        setRootTag(root);
        // Leaves only the full-refresh bit set, so the first executeBindings applies the current
        // vm.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs the flags. 0x8 alone already selects every step in
                // executeBindings, because masks 0xd and 0xc both include it.
                mDirtyFlags = 0x8L;
        }
        middleLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending child rebind counts as pending here too, since executeBindings ends by running
        // the child.
        if (middleLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3 is the binding id of the "vm" variable
        if (3 == variableId) {
            setVm((cn.meldetro.app.nimchat.nimui.viewmodel.FilterSettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable cn.meldetro.app.nimchat.nimui.viewmodel.FilterSettingViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x4 selects both the visibility step (mask 0xd) and passing vm to middleLayout (mask
            // 0xc).
            mDirtyFlags |= 0x4L;
        }
        // Notifies listeners of property id 3, the vm variable.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included binding can observe its own LiveData as well. Without an
        // owner, LiveData changes are not observed.
        middleLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the LiveData registered in executeBindings, and slot 1 is the middle layout.
        // Returning true asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmVariableDataLiveData((androidx.lifecycle.MutableLiveData<cn.meldetro.ctrl.models.NimFilterSettingModel>) object, fieldId);
            case 1 :
                return onChangeMiddleLayout((cn.meldetro.activity.databinding.FilterSettingMiddleLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmVariableDataLiveData(androidx.lifecycle.MutableLiveData<cn.meldetro.ctrl.models.NimFilterSettingModel> VmVariableDataLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x1 reruns only the visibility step (mask 0xd). vm is not handed to the
                    // child again.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMiddleLayout(cn.meldetro.activity.databinding.FilterSettingMiddleLayoutBinding MiddleLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x2 is recorded, but no mask in executeBindings tests it. The child still
                    // rebinds through executeBindingsOn.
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
            // Copy and clear under the lock, so a change arriving during this pass sets fresh bits
            // and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<cn.meldetro.ctrl.models.NimFilterSettingModel> vmVariableDataLiveData = null;
        int moreInfoGroupVmVariableDataLiveDataStatusEquals1MoreInfoGroupVISIBLEMoreInfoGroupGONE = 0;
        cn.meldetro.app.nimchat.nimui.viewmodel.FilterSettingViewModel vm = mVm;
        java.lang.String vmVariableDataLiveDataStatus = null;
        boolean vmVariableDataLiveDataStatusEquals1 = false;
        cn.meldetro.ctrl.models.NimFilterSettingModel vmVariableDataLiveDataValue = null;

        if ((dirtyFlags & 0xdL) != 0) {



                if (vm != null) {
                    // read vm.variableDataLiveData
                    vmVariableDataLiveData = vm.variableDataLiveData;
                }
                // Registers the current LiveData in slot 0, replacing any earlier one. Passing
                // null when vm is null drops the old observation.
                updateLiveDataRegistration(0, vmVariableDataLiveData);


                if (vmVariableDataLiveData != null) {
                    // read vm.variableDataLiveData.getValue()
                    vmVariableDataLiveDataValue = vmVariableDataLiveData.getValue();
                }


                if (vmVariableDataLiveDataValue != null) {
                    // read vm.variableDataLiveData.getValue().status
                    vmVariableDataLiveDataStatus = vmVariableDataLiveDataValue.status;
                }


                // read vm.variableDataLiveData.getValue().status.equals("1")
                vmVariableDataLiveDataStatusEquals1 = ("1").equals(vmVariableDataLiveDataStatus);
            // Records in the local copy which branch of the status test was taken: 0x20 for true,
            // 0x10 for false.
            if((dirtyFlags & 0xdL) != 0) {
                if(vmVariableDataLiveDataStatusEquals1) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read vm.variableDataLiveData.getValue().status.equals("1") ? View.VISIBLE : View.GONE
                moreInfoGroupVmVariableDataLiveDataStatusEquals1MoreInfoGroupVISIBLEMoreInfoGroupGONE = ((vmVariableDataLiveDataStatusEquals1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0xcL) != 0) {

                // Runs when vm is set or on full refresh. The child gets the same instance, null
                // included.
                this.middleLayout.setVm(vm);
        }
        if ((dirtyFlags & 0xdL) != 0) {

                // Example: status "1" gives VISIBLE. Status "0", a null status, a null value or a
                // null vm all give GONE, because "1".equals(null) is false.
                this.moreInfoGroup.setVisibility(moreInfoGroupVmVariableDataLiveDataStatusEquals1MoreInfoGroupVISIBLEMoreInfoGroupGONE);
        }
        // Runs the child's pending bindings after this one's on every pass, whatever the flags.
        executeBindingsOn(middleLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
