/*
 * Holds typed references to the views of the resume_open_private_setting_layout layout, including
 * a SlipButton, a ConstraintLayout Group and a barrier, together with a nullable
 * OpenSettingViewModel. The static inflate and bind factories produce an instance through
 * ViewDataBinding, passing the default binding component unless one is given. The protected
 * constructor receives every view already looked up and stores each in a final field. setViewModel
 * stays abstract, so the concrete subclass decides how a model is stored and when bindings rerun.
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

import cn.meldetro.activity.R;
import cn.meldetro.app.managemultypeople.SlipButton;
import cn.meldetro.app.resume.setting.OpenSettingViewModel;

public abstract class ResumeOpenPrivateSettingLayoutBinding extends ViewDataBinding {

  protected ResumeOpenPrivateSettingLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Guideline openFirstGuideline, Guideline openGuidelineLeft14,
      Guideline openGuidelineLeft18, Guideline openGuidelineRight14,
      Guideline openGuidelineRight18, RadioButton openPrivateCb, TextView openPrivateDescriptionTv,
      TextView openPrivateNotice1Tv, TextView openPrivateNotice2Tv, ImageView openPrivateNoticeIv,
      TextView openPrivateSettingNoticeTv, TextView openPrivateTv, SlipButton privateBox,
      Group privateGroup, TextView privateSpaceTv, Barrier wyBarrier, TextView zeroExposureTv,
      TextView zeroRecommendTv) {
    // _localFieldCount is handed to ViewDataBinding as the number of observable expressions the
    // subclass tracks; the eighteen views follow in parameter order and are each assigned to the
    // field of the same name.
    super(_bindingComponent, _root, _localFieldCount);
    this.openFirstGuideline = openFirstGuideline;
    this.openGuidelineLeft14 = openGuidelineLeft14;
    this.openGuidelineLeft18 = openGuidelineLeft18;
    this.openGuidelineRight14 = openGuidelineRight14;
    this.openGuidelineRight18 = openGuidelineRight18;
    this.openPrivateCb = openPrivateCb;
    this.openPrivateDescriptionTv = openPrivateDescriptionTv;
    this.openPrivateNotice1Tv = openPrivateNotice1Tv;
    this.openPrivateNotice2Tv = openPrivateNotice2Tv;
    this.openPrivateNoticeIv = openPrivateNoticeIv;
    this.openPrivateSettingNoticeTv = openPrivateSettingNoticeTv;
    this.openPrivateTv = openPrivateTv;
    this.privateBox = privateBox;
    this.privateGroup = privateGroup;
    this.privateSpaceTv = privateSpaceTv;
    this.wyBarrier = wyBarrier;
    this.zeroExposureTv = zeroExposureTv;
    this.zeroRecommendTv = zeroRecommendTv;
  }

  /**
   * Implementations store the argument in mViewModel, which getViewModel returns; null is
   * permitted.
   */
  public abstract void setViewModel(@Nullable OpenSettingViewModel appOpenPrivateVM);

  @Nullable
  public OpenSettingViewModel getViewModel() {
    // Returns null until a model has been set.
    return mViewModel;
  }

  /**
   * The guideline fields and wyBarrier only position other views inside the ConstraintLayout and
   * hold no data.
   */
  public final Guideline openFirstGuideline;

  public final Guideline openGuidelineLeft14;

  public final Guideline openGuidelineLeft18;

  public final Guideline openGuidelineRight14;

  public final Guideline openGuidelineRight18;

  public final RadioButton openPrivateCb;

  public final TextView openPrivateDescriptionTv;

  public final TextView openPrivateNotice1Tv;

  public final TextView openPrivateNotice2Tv;

  public final ImageView openPrivateNoticeIv;

  public final TextView openPrivateSettingNoticeTv;

  public final TextView openPrivateTv;

  /**
   * SlipButton is a project widget type, so this field is not a platform view class.
   */
  public final SlipButton privateBox;

  /**
   * A ConstraintLayout Group applies visibility and elevation changes to all the views it
   * references at once.
   */
  public final Group privateGroup;

  public final TextView privateSpaceTv;

  public final Barrier wyBarrier;

  public final TextView zeroExposureTv;

  public final TextView zeroRecommendTv;

  @Bindable
  protected OpenSettingViewModel mViewModel;

  @NonNull
  public static ResumeOpenPrivateSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /** @deprecated */
  @Deprecated
  @NonNull
  public static ResumeOpenPrivateSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; otherwise root only supplies
    // layout parameters, as with LayoutInflater.
    return (ResumeOpenPrivateSettingLayoutBinding) ViewDataBinding.<ResumeOpenPrivateSettingLayoutBinding>inflateInternal(inflater, R.layout.resume_open_private_setting_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ResumeOpenPrivateSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the overload that inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /** @deprecated */
  @Deprecated
  @NonNull
  public static ResumeOpenPrivateSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false attachToRoot give a detached tree that the caller must place in a
    // parent.
    return (ResumeOpenPrivateSettingLayoutBinding) ViewDataBinding.<ResumeOpenPrivateSettingLayoutBinding>inflateInternal(inflater, R.layout.resume_open_private_setting_layout, null, false, component);
  }

  @NonNull
  public static ResumeOpenPrivateSettingLayoutBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout rather than inflating again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /** @deprecated */
  @Deprecated
  @NonNull
  public static ResumeOpenPrivateSettingLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Uses the same layout id as inflate, so the view must have been inflated from
    // resume_open_private_setting_layout.
    return (ResumeOpenPrivateSettingLayoutBinding) bind(component, view, R.layout.resume_open_private_setting_layout);
  }
}
