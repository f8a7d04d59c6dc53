/*
 * Exposes the top-level settings screen layout, resume_open_setting_layout, with a CommonTopView
 * title and three child bindings, allLayout, privateLayout and wyLayout, for its nested sections.
 * A nullable OpenSettingViewModel goes with them. The static factories inflate the layout
 * resource, or attach to an existing tree from it, through ViewDataBinding, using the default
 * component unless one is given. setViewModel is abstract, so a concrete subclass decides how the
 * model is stored and applied.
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
import cn.meldetro.app.resume.setting.OpenSettingViewModel;
import cn.meldetro.module.widget.CommonTopView;

public abstract class ResumeOpenSettingLayoutBinding extends ViewDataBinding {

  protected ResumeOpenSettingLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ResumeOpenAllSettingLayoutBinding allLayout,
      CommonTopView openSettingTitle, ResumeOpenPrivateSettingLayoutBinding privateLayout,
      ResumeOpenWySettingLayoutBinding wyLayout) {
    // Each child binding and the title are assigned to the final field of the same name, so
    // callers must pass them in parameter order.
    super(_bindingComponent, _root, _localFieldCount);
    this.allLayout = allLayout;
    this.openSettingTitle = openSettingTitle;
    this.privateLayout = privateLayout;
    this.wyLayout = wyLayout;
  }

  /**
   * Implementations store the model in mViewModel, which getViewModel returns; null is allowed.
   */
  public abstract void setViewModel(@Nullable OpenSettingViewModel appOpenVM);

  @Nullable
  public OpenSettingViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Child bindings give typed access to the nested section views through this one object.
   */
  public final ResumeOpenAllSettingLayoutBinding allLayout;

  public final CommonTopView openSettingTitle;

  public final ResumeOpenPrivateSettingLayoutBinding privateLayout;

  public final ResumeOpenWySettingLayoutBinding wyLayout;

  @Bindable
  protected OpenSettingViewModel mViewModel;

  @NonNull
  public static ResumeOpenSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /** @deprecated */
  @Deprecated
  @NonNull
  public static ResumeOpenSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the tree is added to root; otherwise root only supplies layout
    // parameters.
    return (ResumeOpenSettingLayoutBinding) ViewDataBinding.<ResumeOpenSettingLayoutBinding>inflateInternal(inflater, R.layout.resume_open_setting_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ResumeOpenSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /** @deprecated */
  @Deprecated
  @NonNull
  public static ResumeOpenSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false attachToRoot give a detached tree for the caller to place.
    return (ResumeOpenSettingLayoutBinding) ViewDataBinding.<ResumeOpenSettingLayoutBinding>inflateInternal(inflater, R.layout.resume_open_setting_layout, null, false, component);
  }

  @NonNull
  public static ResumeOpenSettingLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /** @deprecated */
  @Deprecated
  @NonNull
  public static ResumeOpenSettingLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from resume_open_setting_layout, the same layout id that inflate uses.
    return (ResumeOpenSettingLayoutBinding) bind(component, view, R.layout.resume_open_setting_layout);
  }
}
