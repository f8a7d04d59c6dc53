/*
 * Declares the typed view holder for the filter_setting_layout resource. Its public final fields
 * give direct access to the layout's views and to the nested FilterSettingMiddleLayoutBinding, and
 * a bindable vm property holds the FilterSettingViewModel that drives them. The static inflate and
 * bind methods create or attach an instance through ViewDataBinding, which supplies the concrete
 * subclass for this layout id. Every overload without a component argument passes
 * DataBindingUtil.getDefaultComponent(). Callers inflate or bind first, then call setVm, and set a
 * lifecycle owner so that LiveData changes reach the views.
 */
package cn.meldetro.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.meldetro.activity.R;
import cn.meldetro.app.managemultypeople.SlipButton;
import cn.meldetro.app.nimchat.nimui.viewmodel.FilterSettingViewModel;
import cn.meldetro.module.widget.CommonTopView;

public abstract class FilterSettingLayoutBinding extends ViewDataBinding {
  @NonNull
  public final SlipButton careerCheckBox;

  @NonNull
  public final ImageView filterExampleArrow;

  @NonNull
  public final TextView filterExampleTv;

  @NonNull
  public final TextView filterSaveButton;

  @NonNull
  public final View filterSettingExampleLayout;

  @NonNull
  public final CommonTopView filterTitle;

  @NonNull
  public final TextView filterTitleTv;

  @NonNull
  public final TextView fliterSecondTitleTv;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  /**
   * Binding for the included middle section. It is a separate ViewDataBinding with its own vm, and
   * the subclass passes this binding's vm down to it.
   */
  @NonNull
  public final FilterSettingMiddleLayoutBinding middleLayout;

  @NonNull
  public final Group moreInfoGroup;

  @NonNull
  public final TextView textView5;

  /**
   * Read by getVm and written only by the subclass's setVm, which also schedules a rebind.
   */
  @Bindable
  protected FilterSettingViewModel mVm;

  /**
   * Only the subclass calls this, passing views it has already located in the inflated hierarchy.
   * _localFieldCount is how many observable slots, such as a LiveData, the binding may watch.
   */
  protected FilterSettingLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SlipButton careerCheckBox, ImageView filterExampleArrow, TextView filterExampleTv,
      TextView filterSaveButton, View filterSettingExampleLayout, CommonTopView filterTitle,
      TextView filterTitleTv, TextView fliterSecondTitleTv, Guideline guidelineLeft,
      Guideline guidelineRight, FilterSettingMiddleLayoutBinding middleLayout, Group moreInfoGroup,
      TextView textView5) {
    super(_bindingComponent, _root, _localFieldCount);
    this.careerCheckBox = careerCheckBox;
    this.filterExampleArrow = filterExampleArrow;
    this.filterExampleTv = filterExampleTv;
    this.filterSaveButton = filterSaveButton;
    this.filterSettingExampleLayout = filterSettingExampleLayout;
    this.filterTitle = filterTitle;
    this.filterTitleTv = filterTitleTv;
    this.fliterSecondTitleTv = fliterSecondTitleTv;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.middleLayout = middleLayout;
    this.moreInfoGroup = moreInfoGroup;
    this.textView5 = textView5;
  }

  public abstract void setVm(@Nullable FilterSettingViewModel vm);

  @Nullable
  public FilterSettingViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FilterSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FilterSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FilterSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates R.layout.filter_setting_layout and returns its binding. With
    // attachToParent false, parent only supplies layout params and the root is returned
    // unattached.
    return ViewDataBinding.<FilterSettingLayoutBinding>inflateInternal(inflater, R.layout.filter_setting_layout, parent, attachToParent, component);
  }

  @NonNull
  @Deprecated
  public static FilterSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with no parent and no attach, so the root gets no layout
    // params from a container.
    return ViewDataBinding.<FilterSettingLayoutBinding>inflateInternal(inflater, R.layout.filter_setting_layout, null, false, component);
  }

  public static FilterSettingLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FilterSettingLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated filter_setting_layout for the cast to hold.
    return (FilterSettingLayoutBinding)bind(component, view, R.layout.filter_setting_layout);
  }
}
