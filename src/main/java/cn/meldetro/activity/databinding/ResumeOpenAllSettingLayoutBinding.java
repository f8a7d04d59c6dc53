/*
 * Holds typed references to the views of the resume_open_all_setting_layout layout, plus a
 * nullable OpenSettingViewModel. The static inflate and bind factories build an instance through
 * ViewDataBinding, either by inflating the layout resource or by attaching to a view tree already
 * inflated from it. Unless a component is given, they pass the default binding component. The
 * protected constructor receives every view already looked up and stores each one in a final
 * field, while setViewModel is left abstract so a concrete subclass decides how a new model is
 * stored and applied.
 */
package cn.meldetro.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.meldetro.activity.R;
import cn.meldetro.app.resume.setting.OpenSettingViewModel;

public abstract class ResumeOpenAllSettingLayoutBinding extends ViewDataBinding {

  protected ResumeOpenAllSettingLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView firstApplyTy, TextView highExposureTv, RadioButton openAllCb,
      TextView openAllDescriptionTv, TextView openAllTv, Barrier openBarrier,
      Guideline openFirstGuideline, Guideline openGuidelineLeft14, Guideline openGuidelineLeft18,
      Guideline openGuidelineRight14, Guideline openGuidelineRight18, View openLine,
      ImageView openNoticeIv, TextView openSettingNoticeTv, TextView totalRecommendTv) {
    // _localFieldCount tells ViewDataBinding how many observable expressions the subclass tracks;
    // each view argument is assigned straight to the field of the same name, so callers must pass
    // them in parameter order.
    super(_bindingComponent, _root, _localFieldCount);
    this.firstApplyTy = firstApplyTy;
    this.highExposureTv = highExposureTv;
    this.openAllCb = openAllCb;
    this.openAllDescriptionTv = openAllDescriptionTv;
    this.openAllTv = openAllTv;
    this.openBarrier = openBarrier;
    this.openFirstGuideline = openFirstGuideline;
    this.openGuidelineLeft14 = openGuidelineLeft14;
    this.openGuidelineLeft18 = openGuidelineLeft18;
    this.openGuidelineRight14 = openGuidelineRight14;
    this.openGuidelineRight18 = openGuidelineRight18;
    this.openLine = openLine;
    this.openNoticeIv = openNoticeIv;
    this.openSettingNoticeTv = openSettingNoticeTv;
    this.totalRecommendTv = totalRecommendTv;
  }

  /**
   * Implementations store the model in mViewModel, which getViewModel then returns; null is
   * allowed.
   */
  public abstract void setViewModel(@Nullable OpenSettingViewModel appOpenAllVM);

  @Nullable
  public OpenSettingViewModel getViewModel() {
    // Returns null until setViewModel has been called with a model.
    return mViewModel;
  }

  public final TextView firstApplyTy;

  public final TextView highExposureTv;

  public final RadioButton openAllCb;

  public final TextView openAllDescriptionTv;

  public final TextView openAllTv;

  /**
   * The barrier and guideline fields only position other views inside the ConstraintLayout and
   * carry no data.
   */
  public final Barrier openBarrier;

  public final Guideline openFirstGuideline;

  public final Guideline openGuidelineLeft14;

  public final Guideline openGuidelineLeft18;

  public final Guideline openGuidelineRight14;

  public final Guideline openGuidelineRight18;

  public final View openLine;

  public final ImageView openNoticeIv;

  public final TextView openSettingNoticeTv;

  public final TextView totalRecommendTv;

  @Bindable
  protected OpenSettingViewModel mViewModel;

  @NonNull
  public static ResumeOpenAllSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component; the four-argument overload does the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /** @deprecated */
  @Deprecated
  @NonNull
  public static ResumeOpenAllSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new tree is added to root; otherwise root only supplies layout
    // parameters, as with LayoutInflater.
    return (ResumeOpenAllSettingLayoutBinding) ViewDataBinding.<ResumeOpenAllSettingLayoutBinding>inflateInternal(inflater, R.layout.resume_open_all_setting_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ResumeOpenAllSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /** @deprecated */
  @Deprecated
  @NonNull
  public static ResumeOpenAllSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false attachToRoot give a detached tree that the caller must add to a parent
    // itself.
    return (ResumeOpenAllSettingLayoutBinding) ViewDataBinding.<ResumeOpenAllSettingLayoutBinding>inflateInternal(inflater, R.layout.resume_open_all_setting_layout, null, false, component);
  }

  @NonNull
  public static ResumeOpenAllSettingLayoutBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /** @deprecated */
  @Deprecated
  @NonNull
  public static ResumeOpenAllSettingLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Uses the same layout id as inflate, so the view passed in must come from that layout.
    return (ResumeOpenAllSettingLayoutBinding) bind(component, view, R.layout.resume_open_all_setting_layout);
  }
}
