/*
 * Gives typed access to the views of the new_message_notice_layout resource and to one bindable
 * view model, plus static factories that inflate that layout or bind to an already inflated copy
 * of it. The factories without a component argument pass DataBindingUtil.getDefaultComponent() to
 * the overloads that take one. Those overloads hand the layout id to
 * ViewDataBinding.inflateInternal or bind, which build the concrete subclass for this layout.
 * Every view field is final and set once in the constructor, so a subclass must supply every view
 * when it is built. mVm is the only mutable state, and only the subclass's setVm writes it.
 */
package cn.meldetro.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.meldetro.activity.R;
import cn.meldetro.app.managemultypeople.SlipButton;
import cn.meldetro.app.simple.viewmodel.NewMessageNoticeViewModel;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.module.widget.CommonTopView;

public abstract class NewMessageNoticeLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView bindPhoneNumber;

  @NonNull
  public final TextView bindPhoneNumberTv;

  @NonNull
  public final TextView goSettingTv;

  @NonNull
  public final EmptyView messageNoticeEv;

  @NonNull
  public final NestedScrollView messageNoticeNsv;

  @NonNull
  public final SlipButton noDisBox;

  @NonNull
  public final Group noDisTimeGroup;

  @NonNull
  public final TextView noDisTimeSelectTv;

  @NonNull
  public final TextView noDisTimeTv;

  @NonNull
  public final TextView noDisTitle;

  @NonNull
  public final TextView noticeTimes;

  @NonNull
  public final TextView noticeTimesTv;

  @NonNull
  public final CommonTopView noticeTitle;

  @NonNull
  public final ConstraintLayout openNoticeLayout;

  @NonNull
  public final TextView openNoticeTv;

  @NonNull
  public final Group remindTimesGroup;

  @NonNull
  public final TextView smsNoticeContent;

  @NonNull
  public final SlipButton smsNoticeSp;

  @NonNull
  public final TextView smsNoticeTitle;

  @NonNull
  public final TextView soundVibrationTitle;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final View view;

  @NonNull
  public final View view2;

  /**
   * Model the layout expressions read from; it stays null until a subclass's setVm stores one, and
   * getVm returns it as is.
   */
  @Bindable
  protected NewMessageNoticeViewModel mVm;

  /**
   * _localFieldCount is the number of observable fields the subclass watches and goes straight to
   * ViewDataBinding with the component and root. The views are stored in parameter order, so a
   * subclass must pass them in this order whatever array slots they come from.
   */
  protected NewMessageNoticeLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView bindPhoneNumber, TextView bindPhoneNumberTv, TextView goSettingTv,
      EmptyView messageNoticeEv, NestedScrollView messageNoticeNsv, SlipButton noDisBox,
      Group noDisTimeGroup, TextView noDisTimeSelectTv, TextView noDisTimeTv, TextView noDisTitle,
      TextView noticeTimes, TextView noticeTimesTv, CommonTopView noticeTitle,
      ConstraintLayout openNoticeLayout, TextView openNoticeTv, Group remindTimesGroup,
      TextView smsNoticeContent, SlipButton smsNoticeSp, TextView smsNoticeTitle,
      TextView soundVibrationTitle, TextView textView2, TextView textView4, View view,
      View view2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bindPhoneNumber = bindPhoneNumber;
    this.bindPhoneNumberTv = bindPhoneNumberTv;
    this.goSettingTv = goSettingTv;
    this.messageNoticeEv = messageNoticeEv;
    this.messageNoticeNsv = messageNoticeNsv;
    this.noDisBox = noDisBox;
    this.noDisTimeGroup = noDisTimeGroup;
    this.noDisTimeSelectTv = noDisTimeSelectTv;
    this.noDisTimeTv = noDisTimeTv;
    this.noDisTitle = noDisTitle;
    this.noticeTimes = noticeTimes;
    this.noticeTimesTv = noticeTimesTv;
    this.noticeTitle = noticeTitle;
    this.openNoticeLayout = openNoticeLayout;
    this.openNoticeTv = openNoticeTv;
    this.remindTimesGroup = remindTimesGroup;
    this.smsNoticeContent = smsNoticeContent;
    this.smsNoticeSp = smsNoticeSp;
    this.smsNoticeTitle = smsNoticeTitle;
    this.soundVibrationTitle = soundVibrationTitle;
    this.textView2 = textView2;
    this.textView4 = textView4;
    this.view = view;
    this.view2 = view2;
  }

  /**
   * Each implementation decides how storing a new model marks the binding dirty and schedules a
   * rebind.
   */
  public abstract void setVm(@Nullable NewMessageNoticeViewModel vm);

  @Nullable
  public NewMessageNoticeViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static NewMessageNoticeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated root is added to root; with false root only supplies
    // layout params, and the caller must add the view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NewMessageNoticeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.new_message_notice_layout and returns the binding attached to its root
    // view.
    return ViewDataBinding.<NewMessageNoticeLayoutBinding>inflateInternal(inflater, R.layout.new_message_notice_layout, root, attachToRoot, component);
  }

  @NonNull
  public static NewMessageNoticeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so root layout params in the XML are not resolved against a container
    // and the view is left unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NewMessageNoticeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the inflated root is left detached.
    return ViewDataBinding.<NewMessageNoticeLayoutBinding>inflateInternal(inflater, R.layout.new_message_notice_layout, null, false, component);
  }

  public static NewMessageNoticeLayoutBinding bind(@NonNull View view) {
    // For a view that was already inflated from this layout, such as one found in a fragment or
    // activity.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NewMessageNoticeLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for view under this layout id and casts it; view is expected to be the
    // root of new_message_notice_layout.
    return (NewMessageNoticeLayoutBinding)bind(component, view, R.layout.new_message_notice_layout);
  }
}
