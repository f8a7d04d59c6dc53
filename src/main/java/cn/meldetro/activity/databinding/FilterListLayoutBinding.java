/*
 * Declares the binding for the filter list screen: a status bar view, a top title view, a
 * swipe-menu recycler view, an empty view and two container layouts, plus a bindable
 * RecentContactViewModel. The view fields are final and are assigned once from the subclass
 * constructor. All static inflate and bind overloads resolve to R.layout.filter_list_layout, and
 * the ones without a component argument use DataBindingUtil's default component.
 */
package cn.meldetro.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.meldetro.activity.R;
import cn.meldetro.app.nimchat.nimui.viewmodel.RecentContactViewModel;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.swipemenurecyclerview.SwipeMenuRecyclerView;
import cn.meldetro.module.widget.CommonTopView;

public abstract class FilterListLayoutBinding extends ViewDataBinding {
  @NonNull
  public final EmptyView filterEv;

  @NonNull
  public final LinearLayout filterListLayout;

  @NonNull
  public final CommonTopView filterListTitle;

  @NonNull
  public final SwipeMenuRecyclerView filterRv;

  @NonNull
  public final RelativeLayout recyclerViewLy;

  @NonNull
  public final View statusBarHeight;

  /**
   * Returned by getVm; it may be null, and the implementation's executeBindings does not read it.
   */
  @Bindable
  protected RecentContactViewModel mVm;

  /**
   * The subclass passes 0 as _localFieldCount, so this binding observes no fields.
   */
  protected FilterListLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EmptyView filterEv, LinearLayout filterListLayout, CommonTopView filterListTitle,
      SwipeMenuRecyclerView filterRv, RelativeLayout recyclerViewLy, View statusBarHeight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.filterEv = filterEv;
    this.filterListLayout = filterListLayout;
    this.filterListTitle = filterListTitle;
    this.filterRv = filterRv;
    this.recyclerViewLy = recyclerViewLy;
    this.statusBarHeight = statusBarHeight;
  }

  /**
   * Abstract; the implementation only stores the value.
   */
  public abstract void setVm(@Nullable RecentContactViewModel vm);

  @Nullable
  public RecentContactViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FilterListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the deprecated overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FilterListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root supplies layout params, and the new view is added to it only when attachToRoot is
    // true.
    return ViewDataBinding.<FilterListLayoutBinding>inflateInternal(inflater, R.layout.filter_list_layout, root, attachToRoot, component);
  }

  @NonNull
  public static FilterListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FilterListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching.
    return ViewDataBinding.<FilterListLayoutBinding>inflateInternal(inflater, R.layout.filter_list_layout, null, false, component);
  }

  @NonNull
  public static FilterListLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FilterListLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view's tag must be "layout/filter_list_layout_0", which the mapper checks before it
    // builds FilterListLayoutBindingImpl.
    return (FilterListLayoutBinding)bind(component, view, R.layout.filter_list_layout);
  }
}
