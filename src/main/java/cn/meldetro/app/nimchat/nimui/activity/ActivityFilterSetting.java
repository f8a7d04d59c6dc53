/*
 * Edits the message-filter setting through FilterSettingViewModel. The controls call the ViewModel
 * setters, and the area and function pickers return their choices through onActivityResult. A
 * successful save from getHttpDataLiveData closes the screen, while an error shows its message.
 * Back and the title back button both go through canBack, which shows the not-saved dialog when
 * needed.
 */
package cn.meldetro.app.nimchat.nimui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.meldetro.activity.R;
import cn.meldetro.activity.databinding.FilterSettingLayoutBinding;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.nimchat.nimui.viewmodel.FilterSettingViewModel;
import cn.meldetro.app.nimchat.nimui.viewmodel.FilterSettingViewModelFactory;
import cn.meldetro.app.resume.ChooseAreaActivity;
import cn.meldetro.app.resume.ChooseFunctionActivity;
import cn.meldetro.app.resume.view.NotSaveDialog;
import cn.meldetro.ctrl.httpnew.Result;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息过滤设置：开关，以及允许的地区、职能和薪资；保存成功后关闭，有未保存的修改时返回前先提示。
 */
public class ActivityFilterSetting extends MCBaseActivity {
    private static final int CHOOSE_PLACE = 101;
    private static final int CHOOSE_FUNCTION = 102;
    private FilterSettingLayoutBinding binding;
    private FilterSettingViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.filter_setting_layout);
        // The factory gets the app object, so this ViewModel is built with it and lives as long as
        // the activity's store.
        viewModel = new ViewModelProvider(this, new FilterSettingViewModelFactory(mcApp)).get(FilterSettingViewModel.class);
        binding.setVm(viewModel);
        // Needed so LiveData bound in the layout updates the views.
        binding.setLifecycleOwner(this);
        binding.filterTitle.setTitle(getString(R.string.fliter_setting));
        binding.filterTitle.setGoBackVisible(true);
        // Must run before the next line, which reads variableDataLiveData's value and would throw
        // if it were still null.
        viewModel.setLastData();
        binding.careerCheckBox.setChecked(viewModel.getIsChecked(viewModel.variableDataLiveData.getValue().status));
        binding.careerCheckBox.SetOnChangedListener((v, checkState) -> viewModel.setCareerStatus(checkState));
        // The current selections go to the picker so it opens with them already marked.
        binding.middleLayout.filterMiddlePlace.setOnClickListener(v -> choose(ChooseAreaActivity.class, "area", viewModel.getAreaList(), CHOOSE_PLACE));
        binding.middleLayout.filterMiddleFunction.setOnClickListener(v -> choose(ChooseFunctionActivity.class, "funtype", viewModel.getFunctionList(), CHOOSE_FUNCTION));
        binding.middleLayout.filterMiddleSalary.setOnClickListener(v -> chooseSalary());
        binding.filterSaveButton.setOnClickListener(v -> viewModel.save());
        viewModel.getHttpDataLiveData().observe(this, result -> {
            if (result instanceof Result.Success) {
                finish();
            } else if (result instanceof Result.Error) {
                showShortToast(((Result.Error) result).getMessage());
            }
        });
    }

    private void choose(Class<?> screen, String dictType, List<ResumeOneDict> chosen, int requestCode) {
        Bundle bundle = new Bundle();
        // Both pickers get the same choose_type value.
        bundle.putInt("choose_type", 2);
        bundle.putString("dict_type", dictType);
        // Copied into an ArrayList because Bundle.putSerializable needs a Serializable, and the
        // list type returned is not known here.
        bundle.putSerializable("choose_item", new ArrayList<>(chosen));
        bundle.putString("from_page", getClass().getSimpleName());
        showActivity(screen, bundle, requestCode);
    }

    private void chooseSalary() {
        final String[] salaries = viewModel.getSalaryList().toArray(new String[0]);
        // The chosen label is passed on exactly as listed.
        new AlertDialog.Builder(this).setItems(salaries, (dialog, which) -> viewModel.setSalary(salaries[which])).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns null data, which is ignored; resultCode is not checked.
        if (data == null || !(data.getSerializableExtra("choose_item") instanceof ArrayList)) return;
        // Unchecked cast; the elements are trusted to be ResumeOneDict.
        ArrayList<ResumeOneDict> chosen = (ArrayList<ResumeOneDict>) data.getSerializableExtra("choose_item");
        if (requestCode == CHOOSE_PLACE) {
            viewModel.setChoosePlace(chosen);
        } else if (requestCode == CHOOSE_FUNCTION) {
            viewModel.setChooseFunctionLiveData(chosen);
        }
    }

    @Override
    public void onBackPressed() {
        // When canBack allows it the screen closes; otherwise the not-saved dialog is shown.
        if (viewModel.canBack()) {
            finish();
        } else {
            NotSaveDialog.showTipDialog(this);
        }
    }

    @Override
    protected void goBackButtonClick() {
        // Sends the title-bar back button through the same unsaved-changes check.
        onBackPressed();
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }
}
