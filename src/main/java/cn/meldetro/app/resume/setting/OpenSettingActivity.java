/*
 * Screen for choosing who can see a resume: everyone, the WY mode with its own toggle, or private
 * with its own toggle. onCreate binds the layout and builds the view model from the status and
 * resume id passed in the intent. It then observes the view model's status LiveData, so every
 * change repaints the checkboxes and sub-groups through showSelect. The two slip buttons write
 * status codes into the view model. Save hands the chosen status to the repository and, on
 * success, sends a local broadcast before closing. Leaving goes through the view model's back
 * check, which either closes the screen or shows a dialog.
 */
package cn.meldetro.app.resume.setting;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.meldetro.activity.R;
import cn.meldetro.activity.databinding.ResumeOpenSettingLayoutBinding;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.managemultypeople.SlipButton;
import cn.meldetro.app.resume.view.NotSaveDialog;
import cn.meldetro.ctrl.interfaces.DataCallBack;
import cn.meldetro.module.logutil.LogUtil;

public class OpenSettingActivity extends MCBaseActivity {

    /**
     * Bundle keys for the broadcast sent after a successful save: one carries the display label,
     * the other the raw status code.
     */
    public static final String OPEN_STATUS_NAME = "open_status_name";
    public static final String OPEN_STATUS = "open_status";
    private ResumeOpenSettingLayoutBinding binding;
    private OpenSettingViewModel openSettingViewModel;

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    /**
     * Returns null; the view model is built in onCreate instead, through ViewModelProvider with a
     * custom factory.
     */
    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before the view model is attached and the listeners are set
        // below.
        binding = DataBindingUtil.setContentView(this, R.layout.resume_open_setting_layout);

        LogUtil.print(getIntent().getStringExtra(OpenSettingViewModel.BUNDLE_STATUS));
        LogUtil.print(getIntent().getStringExtra(OpenSettingViewModel.BUNDLE_RESUME_ID));
        // The factory passes both intent extras into the repository, so the starting status comes
        // from the caller; a missing extra arrives as null.
        openSettingViewModel = new ViewModelProvider(this, new OpenSettingViewModelFactory(mcApp,getIntent().getStringExtra(OpenSettingViewModel.BUNDLE_STATUS),
                getIntent().getStringExtra(OpenSettingViewModel.BUNDLE_RESUME_ID))).get(OpenSettingViewModel.class);
        binding.setViewModel(openSettingViewModel);
        // Without a lifecycle owner, LiveData bound in the layout would not refresh the views.
        binding.setLifecycleOwner(this);
        initTitle();

        // The observer also receives the seeded status when the view model is created, so the
        // first paint happens here as well.
        openSettingViewModel.getOpenStatusLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String status) {
                showSelect(status);
            }
        });

        // Switching on sets code "4" and switching off sets "2"; both keep the WY mode selected,
        // and the observer repaints afterwards.
        binding.wyLayout.wyBox.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                if(checkState) {
                    openSettingViewModel.openWYBox();
                } else {
                    openSettingViewModel.closeWYBox();
                }
            }
        });

        // Switching on sets code "5" and switching off sets "3"; both keep the private mode
        // selected.
        binding.privateLayout.privateBox.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                if(checkState) {
                    openSettingViewModel.openPrivateBox();
                } else {
                    openSettingViewModel.closePrivateBox();
                }
            }
        });
    }

    /**
     * "0" selects all; "2" or "4" selects WY, with the toggle checked only for "4"; "3" or "5"
     * selects private, with the toggle checked only for "5". Any other code matches no branch and
     * leaves the views as they were.
     */
    private void showSelect(String status) {
        if(openSettingViewModel.selectAll(status)) {
            showSelectAll();
        } else if(openSettingViewModel.selectWY(status)){
            showSelectWY();
            binding.wyLayout.wyBox.setChecked(openSettingViewModel.openWY(status));
        } else if(openSettingViewModel.selectPrivate(status)) {
            showSelectPrivate();
            binding.privateLayout.privateBox.setChecked(openSettingViewModel.openPrivate(status));
        }
    }

    private void initTitle() {
        binding.openSettingTitle.setRightTitle(getResources().getString(R.string.save));
        binding.openSettingTitle.setTitle(getResources().getString(R.string.open_setting_title));
        binding.openSettingTitle.setGoBackVisible(true);
    }

    @Override
    protected void rightBtnClick() {
        super.rightBtnClick();
        // On success the label and the code are broadcast under the action
        // "update_open_setting_status" and the screen finishes; on failure the message is shown as
        // a toast and the screen stays open.
        openSettingViewModel.clickSave(this, new DataCallBack() {
            @Override
            public void success(Object message) {
                Bundle bundle = new Bundle();
                bundle.putString(OPEN_STATUS_NAME,openSettingViewModel.getStatusToString());
                bundle.putString(OPEN_STATUS, openSettingViewModel.getOpenStatus());
                sendLocalBroadcast(OpenSettingActivity.this, "update_open_setting_status", bundle);
                finish();
            }

            @Override
            public void failure(String message) {
                showShortToast(message);
            }
        });
    }

    @Override
    protected void goBackButtonClick() {
        // Routes the title's back button through the same check as the system back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // When the repository's check on the current status returns true the screen closes;
        // otherwise NotSaveDialog shows its tip and the screen stays.
        if(openSettingViewModel.clickBack()) {
            finish();
        } else {
            NotSaveDialog.showTipDialog(this);
        }
    }

    /**
     * Each show method checks exactly one of the three boxes and shows at most the selected mode's
     * group; the all mode shows neither group.
     */
    private void showSelectAll() {
        binding.allLayout.openAllCb.setChecked(true);
        binding.wyLayout.openWyCb.setChecked(false);
        binding.privateLayout.openPrivateCb.setChecked(false);
        binding.wyLayout.wyGroup.setVisibility(View.GONE);
        binding.privateLayout.privateGroup.setVisibility(View.GONE);
    }

    private void showSelectWY() {
        binding.allLayout.openAllCb.setChecked(false);
        binding.wyLayout.openWyCb.setChecked(true);
        binding.privateLayout.openPrivateCb.setChecked(false);
        binding.wyLayout.wyGroup.setVisibility(View.VISIBLE);
        binding.privateLayout.privateGroup.setVisibility(View.GONE);
    }

    private void showSelectPrivate() {
        binding.allLayout.openAllCb.setChecked(false);
        binding.wyLayout.openWyCb.setChecked(false);
        binding.privateLayout.openPrivateCb.setChecked(true);
        binding.wyLayout.wyGroup.setVisibility(View.GONE);
        binding.privateLayout.privateGroup.setVisibility(View.VISIBLE);
    }
}
