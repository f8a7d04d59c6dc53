/*
 * Gives typed access to the nine views of the nim_filter_list_item layout and one bindable
 * RecentContact, plus static factories that inflate or bind that layout. These views are an
 * avatar, name, content and time text, a tag row holding three text views, and a spacer. The
 * factories without a component argument pass DataBindingUtil.getDefaultComponent() to the
 * overloads that take one, which hand the layout id to ViewDataBinding. All view fields are final
 * and set once in the constructor; mRecent is the only mutable state.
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

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public abstract class NimFilterListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView filterContent;

  @NonNull
  public final HeadImageView filterHeadIv;

  @NonNull
  public final TextView filterName;

  @NonNull
  public final LinearLayout filterTagLayout;

  @NonNull
  public final TextView filterTime;

  @NonNull
  public final TextView fucNotFitTv;

  @NonNull
  public final TextView placeNotFitTv;

  @NonNull
  public final TextView salaryNotFitTv;

  @NonNull
  public final View spaceView;

  /**
   * Contact shown by this row; it stays null until a subclass's setRecent stores one, and
   * getRecent returns it as is.
   */
  @Bindable
  protected RecentContact mRecent;

  /**
   * Views are stored in parameter order, so a subclass must pass them in this order whatever array
   * slots they come from.
   */
  protected NimFilterListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView filterContent, HeadImageView filterHeadIv, TextView filterName,
      LinearLayout filterTagLayout, TextView filterTime, TextView fucNotFitTv,
      TextView placeNotFitTv, TextView salaryNotFitTv, View spaceView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.filterContent = filterContent;
    this.filterHeadIv = filterHeadIv;
    this.filterName = filterName;
    this.filterTagLayout = filterTagLayout;
    this.filterTime = filterTime;
    this.fucNotFitTv = fucNotFitTv;
    this.placeNotFitTv = placeNotFitTv;
    this.salaryNotFitTv = salaryNotFitTv;
    this.spaceView = spaceView;
  }

  /**
   * Each implementation decides whether storing a contact updates the views.
   */
  public abstract void setRecent(@Nullable RecentContact recent);

  @Nullable
  public RecentContact getRecent() {
    return mRecent;
  }

  @NonNull
  public static NimFilterListItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, as is usual for list rows, the parent only supplies layout params
    // and the list adds the view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NimFilterListItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.nim_filter_list_item and returns the binding attached to its root.
    return ViewDataBinding.<NimFilterListItemBinding>inflateInternal(inflater, R.layout.nim_filter_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static NimFilterListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NimFilterListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the row is returned detached and its XML layout params are not resolved
    // against a container.
    return ViewDataBinding.<NimFilterListItemBinding>inflateInternal(inflater, R.layout.nim_filter_list_item, null, false, component);
  }

  public static NimFilterListItemBinding bind(@NonNull View view) {
    // For a row view already inflated from this layout, such as one held by a list holder.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NimFilterListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // view is expected to be the root of nim_filter_list_item; the looked-up binding is cast to
    // this type.
    return (NimFilterListItemBinding)bind(component, view, R.layout.nim_filter_list_item);
  }
}
