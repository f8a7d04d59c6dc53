/*
 * Declares the binding for the wy open-setting layout: final references to each of its views, set
 * once by the constructor, and a bindable view-model field that subclasses fill through
 * setViewModel. The static inflate and bind overloads all pass this layout's resource id to the
 * data binding library, and the shorter ones supply the default binding component. Callers get an
 * instance from these factories and then give it an OpenSettingViewModel.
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
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.meldetro.app.managemultypeople.SlipButton;
import cn.meldetro.app.resume.setting.OpenSettingViewModel;

public abstract class ResumeOpenWySettingLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView fitExposureTv;

  @NonNull
  public final TextView littleCommenedTy;

  @NonNull
  public final TextView openAllDescriptionTv;

  @NonNull
  public final Guideline openFirstGuideline;

  @NonNull
  public final Guideline openGuidelineLeft14;

  @NonNull
  public final Guideline openGuidelineLeft18;

  @NonNull
  public final Guideline openGuidelineRight14;

  @NonNull
  public final Guideline openGuidelineRight18;

  @NonNull
  public final ImageView openNoticeIv;

  @NonNull
  public final TextView openSettingNoticeTv;

  @NonNull
  public final RadioButton openWyCb;

  @NonNull
  public final TextView openWyNotice1Tv;

  @NonNull
  public final TextView openWyNotice2Tv;

  @NonNull
  public final TextView openWyTv;

  @NonNull
  public final TextView spaceTv;

  @NonNull
  public final Barrier wyBarrier;

  @NonNull
  public final SlipButton wyBox;

  @NonNull
  public final Group wyGroup;

  /**
   * It is null until a subclass's setViewModel writes it and is read back through getViewModel.
   */
  @Bindable
  protected cn.meldetro.app.resume.setting.OpenSettingViewModel mViewModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding and sets how many observed fields the
   * subclass tracks. The view arguments are stored as given, and because every field is final they
   * cannot be replaced later.
   */
  protected ResumeOpenWySettingLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView fitExposureTv, TextView littleCommenedTy, TextView openAllDescriptionTv,
      Guideline openFirstGuideline, Guideline openGuidelineLeft14, Guideline openGuidelineLeft18,
      Guideline openGuidelineRight14, Guideline openGuidelineRight18, ImageView openNoticeIv,
      TextView openSettingNoticeTv, RadioButton openWyCb, TextView openWyNotice1Tv,
      TextView openWyNotice2Tv, TextView openWyTv, TextView spaceTv, Barrier wyBarrier,
      SlipButton wyBox, Group wyGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fitExposureTv = fitExposureTv;
    this.littleCommenedTy = littleCommenedTy;
    this.openAllDescriptionTv = openAllDescriptionTv;
    this.openFirstGuideline = openFirstGuideline;
    this.openGuidelineLeft14 = openGuidelineLeft14;
    this.openGuidelineLeft18 = openGuidelineLeft18;
    this.openGuidelineRight14 = openGuidelineRight14;
    this.openGuidelineRight18 = openGuidelineRight18;
    this.openNoticeIv = openNoticeIv;
    this.openSettingNoticeTv = openSettingNoticeTv;
    this.openWyCb = openWyCb;
    this.openWyNotice1Tv = openWyNotice1Tv;
    this.openWyNotice2Tv = openWyNotice2Tv;
    this.openWyTv = openWyTv;
    this.spaceTv = spaceTv;
    this.wyBarrier = wyBarrier;
    this.wyBox = wyBox;
    this.wyGroup = wyGroup;
  }

  /**
   * Implementations store the model, mark it dirty, notify observers and request a rebind, and
   * null is accepted.
   */
  public abstract void setViewModel(@Nullable OpenSettingViewModel viewModel);

  @Nullable
  public OpenSettingViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ResumeOpenWySettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // This equals inflating with no parent and no attach, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ResumeOpenWySettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view is
    // returned unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ResumeOpenWySettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout id and builds the matching binding for it.
    return ViewDataBinding.<ResumeOpenWySettingLayoutBinding>inflateInternal(inflater, cn.meldetro.activity.R.layout.resume_open_wy_setting_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ResumeOpenWySettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false are passed, so the inflated view is never attached here.
    return ViewDataBinding.<ResumeOpenWySettingLayoutBinding>inflateInternal(inflater, cn.meldetro.activity.R.layout.resume_open_wy_setting_layout, null, false, component);
  }

  @NonNull
  public static ResumeOpenWySettingLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ResumeOpenWySettingLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to create for a view already inflated from
    // this layout.
    return (ResumeOpenWySettingLayoutBinding)bind(component, view, cn.meldetro.activity.R.layout.resume_open_wy_setting_layout);
  }
}
