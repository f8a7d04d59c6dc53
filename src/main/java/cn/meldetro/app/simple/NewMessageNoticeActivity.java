/*
 * Shows and edits the new-message reminder settings: a do-not-disturb switch with a time range,
 * and a message-reminder switch with phone number and reminder type. The ViewModel issues every
 * request. This activity observes two LiveData streams of Result objects and redraws from them,
 * rolling a switch back or showing a retry view on errors. Each switch toggle disables that switch
 * and uploads the new state, and the matching observer re-enables it when the response arrives. A
 * local "modify_job_phone" broadcast updates the phone number in the remind info while the screen
 * is open.
 */
package cn.meldetro.app.simple;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.meldetro.activity.R;
import cn.meldetro.activity.databinding.NewMessageNoticeLayoutBinding;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.view.BottomDialog;
import cn.meldetro.app.managemultypeople.SlipButton;
import cn.meldetro.app.nimchat.util.GoToSettingUtil;
import cn.meldetro.app.simple.config.NewMessageNoticeRequestEnum;
import cn.meldetro.app.simple.view.NoDisPopupWindow;
import cn.meldetro.app.simple.viewmodel.NewMessageNoticeViewModel;
import cn.meldetro.app.simple.viewmodel.NewMessageNoticeViewModelFactory;
import cn.meldetro.ctrl.httpnew.Result;
import cn.meldetro.ctrl.httpnew.model.nim.NoDisModel;
import cn.meldetro.ctrl.httpnew.model.nim.RemindInfo;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.view.EmptyView;

public class NewMessageNoticeActivity extends MCBaseActivity implements View.OnClickListener {

    /**
     * Assigned only in initViewModel; onCreate dereferences it right away, so that method must
     * have run by then.
     */
    private NewMessageNoticeViewModel viewModel;
    private NoDisPopupWindow noDisPopupWindow;
    private NewMessageNoticeLayoutBinding binding;
    private BottomDialog bottomDialog;
    private PointReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout binding gets the ViewModel and this activity as lifecycle owner, so bound
        // LiveData stops updating after destruction.
        binding = DataBindingUtil.setContentView(this, R.layout.new_message_notice_layout);
        binding.setVm(viewModel);
        binding.setLifecycleOwner(this);
        initReceiver();
        initTitle();
        binding.openNoticeTv.setOnClickListener(this);
        binding.bindPhoneNumberTv.setOnClickListener(this);
        binding.noticeTimesTv.setOnClickListener(this);
        binding.noDisTimeSelectTv.setOnClickListener(this);
        binding.goSettingTv.setOnClickListener(this);
        // Any do-not-disturb response closes the progress and re-enables the switch disabled by
        // its toggle. Success passes non-null data to noDisViewLiveData, whose observer redraws
        // the section.
        viewModel.noDisHttpLiveData.observe(this, new Observer<Result<NoDisModel>>() {
            @Override
            public void onChanged(Result<NoDisModel> result) {
                closeLoadingProgress();
                binding.noDisBox.setEnabled(true);
                if (result instanceof Result.Success) {
                    NoDisModel data = ((Result.Success<NoDisModel>) result).getData();
                    if (data != null) {
                        viewModel.noDisViewLiveData.setValue(data);
                    }
                } else if (result instanceof Result.Error) {
                    // On a failed status upload the switch goes back to getLastNoDis(), so the UI
                    // does not show a state the server rejected. Other error types leave the
                    // switch as it is and only toast.
                    if (result.getType().equals(NewMessageNoticeRequestEnum.NOT_DIS_STATUS.getType())) {
                        binding.noDisBox.setChecked(viewModel.getLastNoDis());
                    }
                    showShortToast(((Result.Error) result).getMessage());
                }
            }
        });
        viewModel.noDisViewLiveData.observe(this, new Observer<NoDisModel>() {
            @Override
            public void onChanged(NoDisModel data) {
                showNoDisView(data);
            }
        });

        // Remind responses also close the progress and re-enable the SMS switch before the null
        // check, so even a null result unlocks it.
        viewModel.remindInfoSource.vmLiveData.observe(this, result -> {
            closeLoadingProgress();
            binding.smsNoticeSp.setEnabled(true);
            if (result == null)
                return;
            if (result instanceof Result.Success) {
                binding.messageNoticeEv.setVisibility(View.GONE);
                binding.messageNoticeNsv.setVisibility(View.VISIBLE);
                if (result.getData() != null) {
                    showView(result.getData().remindInfo);
                }
            } else if (result instanceof Result.Error) {
                // A failed initial GET_INFO load replaces the content with the empty view, whose
                // retry calls loadingData. Errors from later uploads keep the content visible,
                // redraw it from any data the error carries, and toast.
                if (result.getType().equals(NewMessageNoticeRequestEnum.GET_INFO.getType())) {
                    binding.messageNoticeEv.setLoadingFailed(new EmptyView.Refresh() {
                        @Override
                        public void doRefresh() {
                            loadingData();
                        }
                    });
                    binding.messageNoticeEv.setVisibility(View.VISIBLE);
                    binding.messageNoticeNsv.setVisibility(View.GONE);
                } else {
                    if (result.getData() != null) {
                        showView(result.getData().remindInfo);
                    }
                    showShortToast(((Result.Error) result).getMessage());
                }
            }
        });
        setSPChangedListener();
        loadingData();
    }

    /**
     * The factory receives the Application and ViewModelProvider keys the instance to this
     * activity, so it outlives configuration changes.
     */
    @Override
    protected ViewModel initViewModel() {
        viewModel = new ViewModelProvider(this,
                new NewMessageNoticeViewModelFactory(getApplication())).get(NewMessageNoticeViewModel.class);
        return viewModel;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }

    /**
     * 显示免打扰的view
     */
    private void showNoDisView(NoDisModel data) {
        // A null model leaves the section untouched. When do-not-disturb is on, the label joins
        // the two times with a dash, e.g. "22:00" and "07:00" give "22:00-07:00"; when it is off,
        // the time group is hidden and the label is not rewritten.
        if (data == null) {
            return;
        }
        binding.noDisBox.setChecked(data.notdisturb);
        binding.noDisTimeGroup.setVisibility(data.notdisturb ? View.VISIBLE : View.GONE);
        if (data.notdisturb) {
            binding.noDisTimeSelectTv.setText(data.disturbtimefrom + "-" + data.disturbtimeto);
        }
    }

    private void showView(RemindInfo data) {
        if (data == null) {
            return;
        }
        // The ViewModel converts mpremind into the switch state, and that state also shows or
        // hides the reminder-type group. The phone and type labels come from the ViewModel's
        // formatting of the raw fields.
        boolean openStatus = viewModel.isOpen(data.getMpremind());
        binding.smsNoticeSp.setChecked(openStatus);
        binding.remindTimesGroup.setVisibility(openStatus ? View.VISIBLE : View.GONE);
        binding.bindPhoneNumberTv.setText(viewModel.getRemindPhoneNumber(data.getPhone()));
        binding.noticeTimesTv.setText(viewModel.getRemindType(data.getRemindtype()));
    }

    /**
     * Registered here and unregistered in onDestroy, so the receiver only listens while this
     * activity exists.
     */
    private void initReceiver() {
        mReceiver = new PointReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("modify_job_phone");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    /**
     * Both toggles follow the same steps: show or hide the dependent group, disable the switch,
     * then upload. The switch stays disabled until its LiveData observer runs.
     */
    private void setSPChangedListener() {
        binding.noDisBox.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                binding.noDisTimeGroup.setVisibility(checkState ? View.VISIBLE : View.GONE);
                if (checkState){
                    // Turning do-not-disturb on first shows this fixed range as the label; the
                    // observer later redraws the label from the server's response.
                    binding.noDisTimeSelectTv.setText("20:00-06:00");
                }
                binding.noDisBox.setEnabled(false);
                setNoDisStatusInfo();
            }
        });
        binding.smsNoticeSp.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                binding.remindTimesGroup.setVisibility(checkState ? View.VISIBLE : View.GONE);
                binding.smsNoticeSp.setEnabled(false);
                setRemindStatusInfo();
            }
        });
    }

    /**
     * 上传免打扰提醒对应的选中状态
     */
    private void setNoDisStatusInfo() {
        viewModel.setNoDisStatusInfo(binding.noDisBox.isChecked());
    }

    /**
     * 上传免打扰时间段
     */
    private void setNoDis(String from, String to) {
        viewModel.setNoDis(from, to);
    }

    /**
     * 上传消息提醒对应的选中状态
     */
    private void setRemindStatusInfo() {
        viewModel.setRemindStatusInfo(binding.smsNoticeSp.isChecked());
    }

    /**
     * 上传消息提醒时间
     */
    private void setRemindTimes(String remindType) {
        viewModel.setRemindTimes(remindType);
    }

    /**
     * Shows the loading state in the empty view and issues both reads, one for do-not-disturb data
     * and one for remind info.
     */
    final void loadingData() {
        binding.messageNoticeEv.setLoadingView();
        viewModel.getNoDisData();
        viewModel.getRemindInfo();
    }

    /**
     * Only the "modify_job_phone" action changes anything: the ViewModel's remind data takes the
     * jobmobile saved in the cached user.
     */
    private class PointReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("modify_job_phone")) {
                viewModel.getRemindInfoData().setPhone(XmlHolder.getUser().jobmobile);
            }
        }
    }


    private void initTitle() {
        binding.noticeTitle.setTitle("新消息提醒");
        binding.noticeTitle.setGoBackVisible(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_dis_time_select_tv:
                // Popup and callback are created once and reused. Each opening is seeded with the
                // ViewModel's current from and to times, and confirming shows a progress that the
                // do-not-disturb observer closes.
                if (noDisPopupWindow == null) {
                    noDisPopupWindow = new NoDisPopupWindow(this, viewModel);
                    noDisPopupWindow.setOnSureClick(new NoDisPopupWindow.SureClick() {
                        @Override
                        public void onSureClick(String fromTime, String toTime) {
                            showLoadingProgress(getResources().getString(R.string.loading), true);
                            setNoDis(fromTime, toTime);
                        }
                    });
                }
                noDisPopupWindow.show(viewModel.getDisturbtimefrom(), viewModel.getDisturbtimeto());
                break;
            case R.id.bind_phone_number_tv:
                // The phone-number label opens LoginAccountActivity instead of editing in place.
                showActivity(LoginAccountActivity.class);
                break;
            case R.id.notice_times_tv:
                showMenu();
                break;
            case R.id.open_notice_tv:
                GoToSettingUtil.gotoSet(this);
                break;
            case R.id.go_setting_tv:
                GoToSettingUtil.gotoSet(this);
                break;
        }
    }

    /**
     * The bottom dialog is also created once. The chosen item text is turned into a remind type
     * string by getRemindTypeString before upload, and its list comes from getRemindTypeData on
     * every opening.
     */
    private void showMenu() {
        if (bottomDialog == null) {
            bottomDialog = new BottomDialog(this);
            bottomDialog.setOnItemListener(new BottomDialog.OnItemClickListener() {
                @Override
                public void onClick(String item) {
                    showLoadingProgress(getResources().getString(R.string.loading), false);
                    setRemindTimes(viewModel.getRemindTypeString(item));
                }
            });
        }
        bottomDialog.showPopupWindow(viewModel.getRemindTypeData());
    }

    /**
     * Called on every resume, including returns from the settings screen or other activities
     * opened from onClick.
     */
    @Override
    protected void onResume() {
        super.onResume();
        viewModel.setShowNoticeLayoutStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }
}
