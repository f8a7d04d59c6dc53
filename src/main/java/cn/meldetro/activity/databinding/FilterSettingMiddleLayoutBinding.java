/*
 * Declares the typed view holder for filter_setting_middle_layout. It holds three LinearLayout
 * rows, each with a TextView for its value, plus a bindable vm property. The static inflate and
 * bind methods create or attach an instance through ViewDataBinding for this layout id, using
 * DataBindingUtil.getDefaultComponent() unless a component is passed. When this layout is included
 * in filter_setting_layout, the parent binding holds this object and sets its vm.
 */
package cn.meldetro.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.meldetro.activity.R;
import cn.meldetro.app.nimchat.nimui.viewmodel.FilterSettingViewModel;

public abstract class FilterSettingMiddleLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout filterMiddleFunction;

  @NonNull
  public final TextView filterMiddleFunctionTv;

  @NonNull
  public final LinearLayout filterMiddlePlace;

  @NonNull
  public final TextView filterMiddlePlaceTv;

  @NonNull
  public final LinearLayout filterMiddleSalary;

  @NonNull
  public final TextView filterMiddleSalaryTv;

  /**
   * Read by getVm and written only by the subclass's setVm, which also schedules a rebind.
   */
  @Bindable
  protected FilterSettingViewModel mVm;

  /**
   * Called by the subclass with views already found in the inflated layout. _localFieldCount sets
   * how many observable slots the binding may watch.
   */
  protected FilterSettingMiddleLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout filterMiddleFunction, TextView filterMiddleFunctionTv,
      LinearLayout filterMiddlePlace, TextView filterMiddlePlaceTv, LinearLayout filterMiddleSalary,
      TextView filterMiddleSalaryTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.filterMiddleFunction = filterMiddleFunction;
    this.filterMiddleFunctionTv = filterMiddleFunctionTv;
    this.filterMiddlePlace = filterMiddlePlace;
    this.filterMiddlePlaceTv = filterMiddlePlaceTv;
    this.filterMiddleSalary = filterMiddleSalary;
    this.filterMiddleSalaryTv = filterMiddleSalaryTv;
  }

  public abstract void setVm(@Nullable FilterSettingViewModel vm);

  @Nullable
  public FilterSettingViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FilterSettingMiddleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FilterSettingMiddleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FilterSettingMiddleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent false, parent only supplies layout params and the root is returned
    // unattached.
    return ViewDataBinding.<FilterSettingMiddleLayoutBinding>inflateInternal(inflater, R.layout.filter_setting_middle_layout, parent, attachToParent, component);
  }

  @NonNull
  @Deprecated
  public static FilterSettingMiddleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with no parent and no attach.
    return ViewDataBinding.<FilterSettingMiddleLayoutBinding>inflateInternal(inflater, R.layout.filter_setting_middle_layout, null, false, component);
  }

  public static FilterSettingMiddleLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FilterSettingMiddleLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view must be the root of an inflated filter_setting_middle_layout for the cast to hold.
    return (FilterSettingMiddleLayoutBinding)bind(component, view, R.layout.filter_setting_middle_layout);
  }
}
