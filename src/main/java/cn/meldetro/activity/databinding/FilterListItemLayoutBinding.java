/*
 * Declares the binding for a swipe-menu list row whose content and right-hand menu are two
 * included layouts, each with its own binding, sharing one bindable RecentContact. The static
 * inflate and bind factories all resolve to R.layout.filter_list_item_layout through
 * ViewDataBinding, and the overloads without a component use DataBindingUtil's default component.
 * setRecent is abstract; the implementation stores the contact and passes it on to both included
 * bindings.
 */
package cn.meldetro.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.view.swipemenurecyclerview.SwipeMenuLayout;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public abstract class FilterListItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final SwipeMenuLayout homeMainListItem;

  @NonNull
  public final NimFilterListItemBinding smContentView;

  @NonNull
  public final NimFilterItemDeleteBinding smMenuViewRight;

  /**
   * Backing field for getRecent, written by setRecent in the implementation; it may be null.
   */
  @Bindable
  protected RecentContact mRecent;

  /**
   * The subclass supplies these views from its mapped bindings array, and _localFieldCount sets
   * how many observable slots the superclass tracks.
   */
  protected FilterListItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwipeMenuLayout homeMainListItem, NimFilterListItemBinding smContentView,
      NimFilterItemDeleteBinding smMenuViewRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.homeMainListItem = homeMainListItem;
    this.smContentView = smContentView;
    this.smMenuViewRight = smMenuViewRight;
  }

  public abstract void setRecent(@Nullable RecentContact recent);

  @Nullable
  public RecentContact getRecent() {
    return mRecent;
  }

  @NonNull
  public static FilterListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FilterListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root supplies layout params, and the new view is added to it only when attachToRoot is
    // true.
    return ViewDataBinding.<FilterListItemLayoutBinding>inflateInternal(inflater, R.layout.filter_list_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static FilterListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FilterListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching.
    return ViewDataBinding.<FilterListItemLayoutBinding>inflateInternal(inflater, R.layout.filter_list_item_layout, null, false, component);
  }

  @NonNull
  public static FilterListItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FilterListItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view's tag must be "layout/filter_list_item_layout_0", which the mapper checks before it
    // builds the implementation.
    return (FilterListItemLayoutBinding)bind(component, view, R.layout.filter_list_item_layout);
  }
}
