/*
 * Fills the three value TextViews of filter_setting_middle_layout from the
 * FilterSettingViewModel's variableDataLiveData. allowarea goes to the place row, allowsalary to
 * the salary row and allowfunc to the function row, and each is replaced by one fixed placeholder
 * string when empty. setVm, invalidateAll and LiveData callbacks set bits in mDirtyFlags under the
 * instance lock and schedule a rebind. executeBindings takes a copy of the bits and, if any is
 * set, rereads the model and writes all three texts together.
 */
package cn.meldetro.activity.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.meldetro.activity.R;

public class FilterSettingMiddleLayoutBindingImpl extends FilterSettingMiddleLayoutBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // No included layouts. Slots 4 to 6 hold the three rows, found by id; slots 0 to 3 hold
        // the root and the three TextViews, found by tag.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.filter_middle_place, 4);
        sViewsWithIds.put(R.id.filter_middle_salary, 5);
        sViewsWithIds.put(R.id.filter_middle_function, 6);
    }
    // views
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

    public FilterSettingMiddleLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots, indexed as in sViewsWithIds plus the tagged views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FilterSettingMiddleLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 local field: slot 0 for the vm LiveData. Slot order differs from argument order: slot
        // 1 is the place text, 2 the salary text and 3 the function text.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[2]
            );
        this.filterMiddleFunctionTv.setTag(null);
        this.filterMiddlePlaceTv.setTag(null);
        this.filterMiddleSalaryTv.setTag(null);
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves only the full-refresh bit set, so the first pass writes all three texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone is enough, because every step in executeBindings tests mask 0x7.
                mDirtyFlags = 0x4L;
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
            // 0x2 marks a new vm. Like any bit in 0x7, it causes the LiveData to be reread and all
            // texts to be rewritten.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmVariableDataLiveData((androidx.lifecycle.MutableLiveData<cn.meldetro.ctrl.models.NimFilterSettingModel>) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is a change of the LiveData value itself. Other ids are ignored.
     */
    private boolean onChangeVmVariableDataLiveData(androidx.lifecycle.MutableLiveData<cn.meldetro.ctrl.models.NimFilterSettingModel> VmVariableDataLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear under the lock, so changes during this pass set new bits for a later
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<cn.meldetro.ctrl.models.NimFilterSettingModel> vmVariableDataLiveData = null;
        boolean vmVariableDataLiveDataAllowfuncIsEmpty = false;
        cn.meldetro.app.nimchat.nimui.viewmodel.FilterSettingViewModel vm = mVm;
        java.lang.String vmVariableDataLiveDataAllowsalary = null;
        boolean vmVariableDataLiveDataAllowareaIsEmpty = false;
        cn.meldetro.ctrl.models.NimFilterSettingModel vmVariableDataLiveDataValue = null;
        java.lang.String filterMiddlePlaceText = null;
        java.lang.String vmVariableDataLiveDataAllowarea = null;
        java.lang.String vmVariableDataLiveDataAllowfunc = null;
        java.lang.String filterMiddleFunctionText = null;
        java.lang.String filterMiddleSalaryText = null;
        boolean vmVariableDataLiveDataAllowsalaryIsEmpty = false;

        if ((dirtyFlags & 0x7L) != 0) {



                if (vm != null) {
                    // read vm.variableDataLiveData
                    vmVariableDataLiveData = vm.variableDataLiveData;
                }
                // Observes the current LiveData in slot 0, dropping any earlier one. Nothing is
                // observed when vm is null.
                updateLiveDataRegistration(0, vmVariableDataLiveData);


                if (vmVariableDataLiveData != null) {
                    // read vm.variableDataLiveData.getValue()
                    vmVariableDataLiveDataValue = vmVariableDataLiveData.getValue();
                }


                // A null vm, LiveData or value leaves all three strings null, so every row shows
                // the placeholder.
                if (vmVariableDataLiveDataValue != null) {
                    // read vm.variableDataLiveData.getValue().allowfunc
                    vmVariableDataLiveDataAllowfunc = vmVariableDataLiveDataValue.allowfunc;
                    // read vm.variableDataLiveData.getValue().allowarea
                    vmVariableDataLiveDataAllowarea = vmVariableDataLiveDataValue.allowarea;
                    // read vm.variableDataLiveData.getValue().allowsalary
                    vmVariableDataLiveDataAllowsalary = vmVariableDataLiveDataValue.allowsalary;
                }


                // read TextUtils.isEmpty(vm.variableDataLiveData.getValue().allowfunc)
                vmVariableDataLiveDataAllowfuncIsEmpty = android.text.TextUtils.isEmpty(vmVariableDataLiveDataAllowfunc);

                // read TextUtils.isEmpty(vm.variableDataLiveData.getValue().allowarea)
                vmVariableDataLiveDataAllowareaIsEmpty = android.text.TextUtils.isEmpty(vmVariableDataLiveDataAllowarea);

                // read TextUtils.isEmpty(vm.variableDataLiveData.getValue().allowsalary)
                vmVariableDataLiveDataAllowsalaryIsEmpty = android.text.TextUtils.isEmpty(vmVariableDataLiveDataAllowsalary);
            // Branch bits for the empty tests go into the local copy only: 0x100/0x80 for
            // allowfunc, 0x10/0x8 for allowarea and 0x40/0x20 for allowsalary.
            if((dirtyFlags & 0x7L) != 0) {
                if(vmVariableDataLiveDataAllowfuncIsEmpty) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(vmVariableDataLiveDataAllowareaIsEmpty) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(vmVariableDataLiveDataAllowsalaryIsEmpty) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // empty values are shown as the "no limit" text
                filterMiddleFunctionText = ((vmVariableDataLiveDataAllowfuncIsEmpty) ? ("\u4e0d\u9650") : (vmVariableDataLiveDataAllowfunc));
                // Example: allowarea null or "" gives the placeholder, while allowarea "abc" is
                // shown as "abc".
                filterMiddlePlaceText = ((vmVariableDataLiveDataAllowareaIsEmpty) ? ("\u4e0d\u9650") : (vmVariableDataLiveDataAllowarea));
                filterMiddleSalaryText = ((vmVariableDataLiveDataAllowsalaryIsEmpty) ? ("\u4e0d\u9650") : (vmVariableDataLiveDataAllowsalary));
        }
        if ((dirtyFlags & 0x7L) != 0) {

                // All three texts are written together on any flagged change, even if only one
                // field differs. TextViewBindingAdapter.setText skips the write when the new text
                // equals the current one.
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.filterMiddleFunctionTv, filterMiddleFunctionText);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.filterMiddlePlaceTv, filterMiddlePlaceText);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.filterMiddleSalaryTv, filterMiddleSalaryText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
