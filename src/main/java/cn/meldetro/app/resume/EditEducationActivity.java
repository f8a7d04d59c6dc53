/*
 * Android screen for adding one education entry to a resume or editing an existing one. The
 * presenter does the network work and reports back through the getSuccess, getDictSuccess,
 * saveSuccess and delete callbacks. initData uses views found by initViews, so it must run after
 * it. In edit mode the loaded entry fills educationModel, the baseline, and saveModel, the working
 * copy. Pickers and switches write only into saveModel. Saving validates the widgets and sends
 * saveModel; going back compares the two models to decide whether to warn before leaving.
 */
package cn.meldetro.app.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.companyassociate.CompanyAssociateAdapter;
import cn.meldetro.app.companyassociate.CompanyAssociateTool;
import cn.meldetro.app.managemultypeople.SlipButton;
import cn.meldetro.app.resume.contract.CreateOrEditContract;
import cn.meldetro.app.resume.model.AddEditFace;
import cn.meldetro.app.resume.presenter.CreateOrEditPresenter;
import cn.meldetro.app.resume.util.DictUtil;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.app.resume.util.ResumeTimeUtil;
import cn.meldetro.app.resume.view.ItemGroup;
import cn.meldetro.app.resume.view.NotSaveDialog;
import cn.meldetro.app.resume.view.ResumeWheelPopWindow;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeEducationModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeListHeadModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeEducation;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.CommonTextWatcher;
import cn.meldetro.ctrl.view.CustomScrollView;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.framework.utils.DateUtils;
import cn.meldetro.module.widget.CommonTopView;
import cn.meldetro.module.widget.timeSeletor.Utils.YearMonthUtil;
import cn.meldetro.module.widget.timeSeletor.YearMonthSelector;

import java.io.Serializable;
import java.util.Date;

/**
 * Serves as the item click listener for its ItemGroup rows and as the view for
 * CreateOrEditPresenter, which calls back into it with load, dictionary, save and delete results.
 */
public class EditEducationActivity extends MCBaseActivity implements ItemGroup.ItemOnClickListener, AddEditFace,
	CreateOrEditContract.ModuleView {

	private ItemGroup educationItem;
	private ItemGroup schoolItem;
	private ItemGroup beginTimeItem; // 开始时间
	private ItemGroup endTimeItem; // 结束时间
	private ItemGroup professionItem;

	private LinearLayout mDelect;

	private CommonTopView commonTopView;
	private EmptyView emptyView;
	private CustomScrollView scrollView;
	private DisplayMetrics dm;

	private YearMonthSelector chooseBeginTS;
	private YearMonthSelector chooseEndTS;
	/**
	 * Year-month strings in "yyyy/MM" form. They set where each selector opens. setViewData resets
	 * them from the loaded entry, and an accepted pick updates them.
	 */
	private String selectBeginData;
	private String selectEndData;
	/**
	 * Baseline values as loaded from the server, or a fresh model when adding. needSaveData
	 * compares it with saveModel, and setFullTimeVisible reads its isfulltime.
	 */
	private ResumeEducationModel educationModel = new ResumeEducationModel();
	/**
	 * Working copy that listeners, pickers and makeSaveMode fill in; saveEducation sends this
	 * object.
	 */
	private ResumeEducationModel saveModel = new ResumeEducationModel();
	private TextView mBottomLeft;
	private TextView mBottomRight;

	// 学校自动匹配
	private CompanyAssociateAdapter schoolAssociateAdapter;
	private CompanyAssociateTool associateTool;

	// 标识是否是编辑学历信息还是添加学历信息
	private int pageType = 101;
	/**
	 * Created in initData and replaceable through setPresenter.
	 */
	CreateOrEditContract.createOrEditResumePresenter mPresenter;

	String resumeid;// 简历ID
	String moduledetailid; // 简历模块详情ID

	private SlipButton misOverSeasSB; // 是否是海外学历
	private SlipButton fullTimeSB; // 是否是全日制
	private LinearLayout fullTimeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResumeLanguageUtil.getInstance().setLanguageEnvironment(this);
		setContentView(R.layout.activity_edit_education_layout);

	}

	@Override
	public void initViews() {
		// The type extra defaults to 101, which initTitle treats as add mode; any other value
		// means edit mode.
		pageType = getIntent().getIntExtra("type", 101);
		resumeid = getIntent().getStringExtra("id");
		moduledetailid = getIntent().getStringExtra("moduledetailid");
		commonTopView = findViewById(R.id.education_top_view);
		emptyView = findViewById(R.id.education_empty_view);
		scrollView = findViewById(R.id.education_scrollview);
		educationItem = findViewById(R.id.id_education);
		schoolItem = findViewById(R.id.id_school);
		beginTimeItem = findViewById(R.id.id_admission_time);
		endTimeItem = findViewById(R.id.id_graduation_time);
		professionItem = findViewById(R.id.id_profession);
		mDelect = findViewById(R.id.education_delete_btn);
		misOverSeasSB = findViewById(R.id.abroad_check_box);
		fullTimeSB = findViewById(R.id.full_time_check_box);
		mBottomRight = findViewById(R.id.common_right_bottom_layout);
		mBottomLeft = findViewById(R.id.common_left_bottom_layout);
		fullTimeLayout = findViewById(R.id.item_full_time_layout);

		//设置底部的删除保存按钮
		mBottomLeft.setText(EditEducationActivity.this.getResources().getString(R.string.resume_delete));
		mBottomRight.setText(EditEducationActivity.this.getResources().getString(R.string.resume_save));

		// Saving always goes through canSaveData, so nothing is sent while a required field is
		// empty.
		mBottomRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				canSaveData();
			}
		});
	}

	@Override
	public void initData() {
		mPresenter = new CreateOrEditPresenter(this);
		// These defaults only position the selectors; the time rows stay empty until a date is
		// picked or loaded.
		selectBeginData = DateUtils.format(YearMonthUtil.getCurrentYearOneMonth(), "yyyy/MM");
		selectEndData = DateUtils.format(new Date(), "yyyy/MM");
		educationItem.setItemOnClickListener(this);
		beginTimeItem.setItemOnClickListener(this);
		endTimeItem.setItemOnClickListener(this);
		professionItem.setItemOnClickListener(this);
		misOverSeasSB.setChecked(false);
		// Stores the switch as "1" or "0" in saveModel.isoverseas, the same encoding setViewData
		// reads back.
		misOverSeasSB.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(View view, boolean CheckState) {
				misOverSeasSB.setChecked(CheckState);
				saveModel.isoverseas = checkStatus();
			}
		});

		setSchoolContent();

		//设置滚动选择器的监听
		resumeWheelPopWindow = new ResumeWheelPopWindow(this);
		// The wheel popup only handles "degree". The localized value goes to the row and
		// degree_str, and the code goes to degree. setFullTimeVisible then runs with checkOpen
		// true, so choosing a degree outside codes 1 to 3 shows the full-time switch turned on.
		resumeWheelPopWindow.setOnSureClickListener((type, ob) -> {
			if (type.equals("degree")) {
				educationItem.setText(ResumeLanguageUtil.getInstance().getDictValue(ob));
				saveModel.degree_str = ResumeLanguageUtil.getInstance().getDictValue(ob);
				saveModel.degree = ob.code;
				setFullTimeVisible(saveModel, true);
			}
		});

		initTitle(); // 页面初始化

		// Prefetches the degree dictionary so the popup can open at once; getDictSuccess hands the
		// result to the popup.
		mPresenter.getDictInfo(this, "04", DictUtil.makeDictString("degree"));
		// 删除事件
		mBottomLeft.setOnClickListener(v -> {
			showDialog("", "确定删除当前学历？", "取消", "确定", new CommonAlertDialog.OnDoubleButtonClickListener() {
				@Override
				public void onPositive(CommonAlertDialog dialog) {
					mPresenter.deleteResumeContent(EditEducationActivity.this, resumeid, "education",
							moduledetailid, ResumeLanguageUtil.getInstance().getLanguageStatusString());
				}

				@Override
				public void onNegative(CommonAlertDialog dialog) {
					dialog.dismiss();
				}
			});
		});
	}

	//页面初始化
	private void initTitle() {
		commonTopView.setGoBackVisible(true);
		if (pageType == 101) {
			commonTopView.setTitle(EditEducationActivity.this.getResources().getString(R.string.resume_add_education)); // 设置标题
			mDelect.setVisibility(View.VISIBLE);
			mBottomLeft.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setLoadingView();
			emptyView.setVisibility(View.VISIBLE);
			commonTopView.setTitle(EditEducationActivity.this.getResources().getString(R.string.resume_edit_education));
			mDelect.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(moduledetailid)) {
				mPresenter.getEducationDetail(EditEducationActivity.this, resumeid, moduledetailid,
						ResumeLanguageUtil.getInstance().getLanguageStatusString());
			}
		}
	}

	/**
	 * Copies educationModel into the widgets. An empty begin or end time leaves its row empty but
	 * still falls back to the default selector position.
	 */
	public void setViewData() {
		schoolItem.setAutoCompleteTextView(educationModel.cschoolname);
		if (TextUtils.isEmpty(educationModel.timefrom)) {
			selectBeginData = DateUtils.format(YearMonthUtil.getCurrentYearOneMonth(), "yyyy/MM");
		} else {
			selectBeginData = educationModel.timefrom;
		}
		if (TextUtils.isEmpty(educationModel.timeto)) {
			selectEndData = DateUtils.format(new Date(), "yyyy/MM");
		} else {
			selectEndData = educationModel.timeto;
		}
		beginTimeItem.setText(educationModel.timefrom);
		endTimeItem.setText(educationModel.timeto);
		professionItem.setText(educationModel.major_str);
		educationItem.setText(educationModel.degree_str);
		// The switches are driven by the "1"/"0" strings on the model.
		misOverSeasSB.setChecked(educationModel.isoverseas.equals("1"));
		setFullTimeVisible(educationModel, educationModel.isfulltime.equals("1"));

		// Seeds the major selection so the major picker opens with the current major marked.
		mChooseProfession.code = educationModel.major;
		mChooseProfession.value = educationModel.major_str;
	}

	/**
	 * 设置全日制显隐性
	 *
	 * @param checkOpen 是否开关状态
	 */
	private void setFullTimeVisible(ResumeEducationModel model,boolean checkOpen) {
		if (model.degree.equals("1") || model.degree.equals("2") || model.degree.equals("3")) {
			saveModel.isfulltime = educationModel.isfulltime;
			fullTimeLayout.setVisibility(View.GONE);
		} else {
			fullTimeLayout.setVisibility(View.VISIBLE);
			fullTimeSB.setChecked(checkOpen);
			saveModel.isfulltime = checkFullTimeStatus();
		}
		fullTimeSB.SetOnChangedListener((view, CheckState) -> {
			fullTimeSB.setChecked(CheckState);
			saveModel.isfulltime = checkFullTimeStatus();
		});
	}

	/**
	 * The adapter and tool are created only on the first call and reused afterwards; the
	 * suggestion dropdown spans the full screen width on a transparent background.
	 */
	public void setSchoolContent() {
		dm = getResources().getDisplayMetrics();
		if (schoolAssociateAdapter == null) {
			schoolAssociateAdapter = new CompanyAssociateAdapter(mcApp, R.layout.note_association_listitem);
		}
		if (associateTool == null) {
			associateTool = new CompanyAssociateTool(this);
		}
		schoolItem.autoCompleteTextView.setDropDownWidth(dm.widthPixels);
		schoolItem.autoCompleteTextView.setDropDownBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
		schoolItem.autoCompleteTextView.setAdapter(schoolAssociateAdapter);
		// onTextChanged keeps the trimmed text, and afterTextChanged uses it to refresh
		// suggestions and enforce the length limit.
		schoolItem.autoCompleteTextView.addTextChangedListener(new CommonTextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			String text = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				text = s.toString().trim();
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// School suggestions are only requested while the resume language is Chinese.
				if (associateTool != null && ResumeLanguageUtil.getInstance().isChinese()) {
					associateTool.refreshData(2, text, schoolAssociateAdapter);
				}
				// When TextUtil.getTextSize exceeds 50, the text is cut with TextUtil.subString
				// and the cursor moves to its end. The toasts state the limit as 25 Chinese or 50
				// English characters.
				if (TextUtil.getTextSize(s.toString()) > 50) {
					text = TextUtil.subString(schoolItem.getAutoTextView(), 50);
					schoolItem.setAutoCompleteTextView(text);
					schoolItem.autoCompleteTextView.setSelection(text.length());
					if (ResumeLanguageUtil.getInstance().isChinese()) {
						Toast.makeText(EditEducationActivity.this, "学校限25个中文字", Toast
							.LENGTH_SHORT).show();
					} else {
						Toast.makeText(EditEducationActivity.this, "School限50个英文字", Toast
							.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(View view) {
		switch (view.getId()) {
			case R.id.id_education: // 学历
				showPop("degree", educationItem.getText());
				break;
			case R.id.id_admission_time: // 开始时间
				if (chooseBeginTS == null) {
					chooseBeginTS = initTimeSelector("START");
				}
				chooseBeginTS.setTitleContent(EditEducationActivity.this.getResources().getString(R.string
                    .resume_school_start));
				chooseBeginTS.showDate(selectBeginData);
				break;
			case R.id.id_graduation_time:
				if (chooseEndTS == null) {
					chooseEndTS = initTimeSelector("END");
				}
				chooseEndTS.setTitleContent(EditEducationActivity.this.getResources().getString(R.string
					.resume_school_end));
				chooseEndTS.showDate(selectEndData);
				break;
			// 专业
			case R.id.id_profession:
				Bundle mBundle = new Bundle();
				mBundle.putString("dict_type", "major");
				// Passes the current major to ChooseMajorActivity; the choice comes back in
				// onActivityResult under request code 1001.
				mBundle.putSerializable("choose_item", mChooseProfession);
				showActivity(ChooseMajorActivity.class, mBundle, 1001);
				break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 保存后的回调
	 */
	@Override
	public void saveSuccess(Object o) {
		Intent backIntent = new Intent();

		if(o instanceof ResumeListHeadModel){
			ResumeListHeadModel e = (ResumeListHeadModel) o;
			if(e!=null&&!TextUtils.isEmpty(e.warningmessage)) {
				backIntent.putExtra("message", e.warningmessage);
			}
		}
		setResult(RESULT_OK, backIntent);
		finish();
	}

	@Override
	public void saveFail(String message) {
		showShortToast(message);
	}

	@Override
	public void getSuccess(Object data) {
		RtResumeEducation rt = (RtResumeEducation)data;
		educationModel = (ResumeEducationModel)rt.content.clone();
		saveModel = (ResumeEducationModel)rt.content.clone();
		setViewData();
		mDelect.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
	}

	@Override
	public void getFail(String message) {
		emptyView.setVisibility(scrollView, null, R.string.fail_load, R.drawable.offline_icon, new EmptyView
			.Refresh() {
			@Override
			public void doRefresh() {
				emptyView.setLoadingView();
				mPresenter.getEducationDetail(EditEducationActivity.this, resumeid, moduledetailid, ResumeLanguageUtil
					.getInstance().getLanguageStatusString());
			}
		}, true);
	}

	@Override
	public void getDictSuccess(Object data) {
		if (resumeWheelPopWindow != null) {
			resumeWheelPopWindow.setData((RtDict) data);
			if (needShowPop) {
				resumeWheelPopWindow.resumeShowWindow(nowDictType, nowSelectDictString);
			}
		}
	}

	@Override
	public void deleteFail(String message) {
		showShortToast(message);
	}

	@Override
	public void deleteSuccess() {
		// RESULT_OK, so the caller reloads after a delete as well.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void setPresenter(Object presenter) {
		mPresenter = (CreateOrEditContract.createOrEditResumePresenter) presenter;
	}

	/**
	 * The start selector is created with today's date and the end selector with
	 * ResumeTimeUtil.getDelayYearDate(10).
	 */
	private YearMonthSelector initTimeSelector(final String type) {
		Date date;
		if (type.equals("START")) {
			date = new Date();
		} else {
			date = ResumeTimeUtil.getDelayYearDate(10);
		}
		YearMonthSelector yearMonthSelector = new YearMonthSelector(this, date);
		yearMonthSelector.setSelectTieme(new YearMonthSelector.SelectTime() {
			@Override
			public void select(String result) {
				if (type.equals("START")) {
					// A start pick is checked against the end row's current text and an end pick
					// against the start row's text. A rejected pick leaves the row, saveModel and
					// the selector position unchanged and only shows a toast.
					if (YearMonthUtil.compareStartWithEnd(result, endTimeItem.getText().trim())) {
						selectBeginData = result;
						beginTimeItem.setText(result);
						saveModel.timefrom = beginTimeItem.getText();
					} else {
						showShortToast(EditEducationActivity.this.getResources().getString(R.string
                            .resume_school_start_early_end));
					}
				} else {
					if (YearMonthUtil.compareEndWithStart(beginTimeItem.getText().trim(), result)) {
						selectEndData = result;
						endTimeItem.setText(result);
						saveModel.timeto = endTimeItem.getText();
					} else {
						showShortToast(EditEducationActivity.this.getResources().getString(R.string
                            .resume_school_end_not_early_start));
					}
				}
			}
		});
		return yearMonthSelector;
	}

	// 展示选择器
	public void showPop(String type, String str) {
		if (resumeWheelPopWindow.resumeShowWindow(type, str)) {
			needShowPop = false;
		} else {
			showLoadingProgressDialog("加载中");
			nowDictType = type;
			nowSelectDictString = str;
			needShowPop = true;
			mPresenter.getDictInfo(this, "04", DictUtil.makeDictString("degree"));
		}
	}

	/**
	 * 保存数据之前检查
	 */
	private void canSaveData() {
		if (TextUtils.isEmpty(educationItem.getText())) {
			showShortToast(ResumeLanguageUtil.getInstance().getNotInputString(EditEducationActivity.this.getResources().getString(R.string
                .resume_degree)));
		} else if (TextUtils.isEmpty(schoolItem.getAutoTextView())) {
			showShortToast(ResumeLanguageUtil.getInstance().getNotInputString(EditEducationActivity.this.getResources().getString(R.string.resume_school)));
		} else if (TextUtils.isEmpty(beginTimeItem.getText())) {
			showShortToast(ResumeLanguageUtil.getInstance().getNotInputString(EditEducationActivity.this.getResources().getString(R.string
                .resume_school_start)));
		} else if (TextUtils.isEmpty(endTimeItem.getText())) {
			showShortToast(ResumeLanguageUtil.getInstance().getNotInputString(EditEducationActivity.this.getResources().getString(R.string
                .resume_school_end)));
		} else if (TextUtils.isEmpty(professionItem.getText())) {
			showShortToast(ResumeLanguageUtil.getInstance().getNotInputString(EditEducationActivity.this.getResources().getString(R.string.resume_major)));
		} else {
			makeSaveMode();
			saveEducation();
		}
	}

	/**
	 * 当点击返回按钮需要判断用户是否需要保存信息
	 */
	public void needSaveData() {
		makeSaveMode();
		if (educationModel.cschoolname.equals(saveModel.cschoolname) && educationModel.degree_str.equals(saveModel
            .degree_str) && educationModel.timefrom.equals(saveModel.timefrom) && educationModel.timeto.equals(saveModel
            .timeto) && educationModel.major_str.equals(saveModel.major_str) && educationModel.isoverseas.equals
            (saveModel.isoverseas) && educationModel.isfulltime.equals(saveModel.isfulltime)) {
			finish();
		} else {
			NotSaveDialog.showTipDialog(this);
		}
	}

	/**
	 * 构造保存服务器的数据
	 */
	private void makeSaveMode() {
		saveModel.eduid = moduledetailid;
		saveModel.cschoolname = schoolItem.getAutoTextView();
	}

	private void saveEducation() {
		mPresenter.saveEducationExperience("04", this, resumeid, saveModel,
			ResumeLanguageUtil.getInstance().getLanguageStatusString());
	}

	/**
	 * Returns "1" when the overseas switch is on and "0" otherwise.
	 */
	private String checkStatus() {
		String status = "0";
		if (misOverSeasSB.isChecked()) {
			status = "1";
		}
		return status;
	}

	/**
	 * Same "1"/"0" encoding for the full-time switch, stored in saveModel.isfulltime.
	 */
	private String checkFullTimeStatus() {
		String status = "0";
		if (fullTimeSB.isChecked()) {
			status = "1";
		}
		return status;
	}

	/**
	 * 点击左上角返回按钮执行的点击事件
	 */
	@Override
	protected void goBackButtonClick() {
		needSaveData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				//如果用户点击了返回键
				goBackButtonClick();
				return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1001 from the major picker is handled, and resultCode is not checked. A
		// null intent or missing "choose_item" leaves the major unchanged.
		if (requestCode == 1001) {
			if (data != null) {
				Serializable ser = data.getSerializableExtra("choose_item");
				if (ser != null) {
					ResumeOneDict resumeOneDict = (ResumeOneDict) ser;
					professionItem.setText(ResumeLanguageUtil.getInstance().getDictValue(resumeOneDict));
					mChooseProfession = resumeOneDict;
					saveModel.major_str = ResumeLanguageUtil.getInstance().getDictValue(resumeOneDict);
					saveModel.major = mChooseProfession.code;
				}
			}
		}
	}

  @Override
  protected ViewModel initViewModel() {
    return null;
  }

	/**
	 * Created in initData; getDictSuccess and showPop use it only after that.
	 */
	public ResumeWheelPopWindow resumeWheelPopWindow;
	/**
	 * Set by showPop when the popup could not open at once; getDictSuccess then opens it with
	 * nowDictType and nowSelectDictString.
	 */
	private boolean needShowPop = false;
	private String nowDictType = "";
	private String nowSelectDictString = "";
	/**
	 * Starts empty, is seeded from the loaded entry in setViewData and is replaced by each picker
	 * result.
	 */
	private ResumeOneDict mChooseProfession = new ResumeOneDict();
}
