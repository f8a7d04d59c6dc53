/*
 * Gives typed access to the two text views of the nim_filter_item_delete layout and one bindable
 * RecentContact, plus static factories that inflate or bind that layout. The factories without a
 * component argument pass DataBindingUtil.getDefaultComponent() to the overloads that take one.
 * Those overloads hand the layout id to ViewDataBinding, and the subclass supplies setRecent.
 */
package cn.meldetro.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.meldetro.activity.R;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public abstract class NimFilterItemDeleteBinding extends ViewDataBinding {
  @NonNull
  public final TextView itemCancelFilter;

  @NonNull
  public final TextView itemDelete;

  /**
   * Contact bound to this item; it stays null until a subclass's setRecent stores one, and
   * getRecent returns it as is.
   */
  @Bindable
  protected RecentContact mRecent;

  /**
   * The two views are stored in parameter order, and _localFieldCount is passed through to
   * ViewDataBinding.
   */
  protected NimFilterItemDeleteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView itemCancelFilter, TextView itemDelete) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemCancelFilter = itemCancelFilter;
    this.itemDelete = itemDelete;
  }

  /**
   * Each implementation decides whether storing a contact triggers a rebind.
   */
  public abstract void setRecent(@Nullable RecentContact recent);

  @Nullable
  public RecentContact getRecent() {
    return mRecent;
  }

  @NonNull
  public static NimFilterItemDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false the parent only supplies layout params and the caller adds the view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NimFilterItemDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.nim_filter_item_delete and returns the binding attached to its root.
    return ViewDataBinding.<NimFilterItemDeleteBinding>inflateInternal(inflater, R.layout.nim_filter_item_delete, root, attachToRoot, component);
  }

  @NonNull
  public static NimFilterItemDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NimFilterItemDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the view is returned detached and its XML layout params are not resolved
    // against a container.
    return ViewDataBinding.<NimFilterItemDeleteBinding>inflateInternal(inflater, R.layout.nim_filter_item_delete, null, false, component);
  }

  public static NimFilterItemDeleteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NimFilterItemDeleteBinding bind(@NonNull View view, @Nullable Object component) {
    // view is expected to be the root of nim_filter_item_delete; the looked-up binding is cast to
    // this type.
    return (NimFilterItemDeleteBinding)bind(component, view, R.layout.nim_filter_item_delete);
  }
}
