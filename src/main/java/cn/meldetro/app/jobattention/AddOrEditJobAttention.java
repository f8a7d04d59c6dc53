/*
 * Shows a form for adding a new job intention or for editing or confirming an existing one. The
 * fields are area, function, expected salary, industry and seek type. The static launchers choose
 * the mode: an attentionId means modify mode, which loads the record through the presenter, and no
 * id means add mode, which pre-fills the area from a one-shot location fix. Each picker writes
 * into saveModel and into the matching mirror selection. The area and industry pickers return
 * through onActivityResult, the function picker through a local "edit_function" broadcast, and
 * salary and seek type through popups. Save and delete go through the presenter, whose callbacks
 * show the result, broadcast "refresh_attention" and finish. Back compares saveModel with the
 * loaded orangeModel to decide whether to warn about unsaved changes.
 */
package cn.meldetro.app.jobattention;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.util.JobAttentionUtil;
import cn.meldetro.app.elite.util.JobPlaceUtil;
import cn.meldetro.app.resume.ChooseAreaActivity;
import cn.meldetro.app.resume.ChooseFunctionActivity;
import cn.meldetro.app.resume.ChooseIndustryActivity;
import cn.meldetro.app.resume.contract.CreateOrEditContract;
import cn.meldetro.app.resume.presenter.CreateOrEditPresenter;
import cn.meldetro.app.resume.util.DictUtil;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.app.resume.util.SalaryUtil;
import cn.meldetro.app.resume.view.ItemGroup;
import cn.meldetro.app.resume.view.ResumeWheelPopWindow;
import cn.meldetro.app.resume.view.SalaryPopupWindow;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeCareerModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeItem;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtManagementCareer;
import cn.meldetro.ctrl.models.ModDict;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.module.widget.CommonTopView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class AddOrEditJobAttention extends MCBaseActivity implements View.OnClickListener, ItemGroup.ItemOnClickListener, CreateOrEditContract.addOrEditAttentionView {
	public static final int ADD_REQUEST = 101;
	/**
	 * Working copy that every picker edits and that is sent on save or delete.
	 */
	public ResumeCareerModel saveModel = new ResumeCareerModel();
	/**
	 * The record as loaded, kept untouched so needSaveData can detect edits; in add mode it stays
	 * a fresh model.
	 */
	public ResumeCareerModel orangeModel = new ResumeCareerModel();
	private CreateOrEditContract.createOrEditResumePresenter mPresenter;
	private EmptyView emptyView;
	private SalaryPopupWindow salaryPopupWindow;
	public ResumeWheelPopWindow resumeWheelPopWindow;

	private TextView mFirstTitle;
	private TextView mStep;
	private TextView mStepDetail;
	private ItemGroup careerAddressItem;
	private ItemGroup careerFunctionItem;
	private ItemGroup careerSalaryWantItem;
	private ItemGroup careerIndustryItem;
	private ItemGroup careerTypeWantItem;
	private TextView mFourthBT;
	private TextView mDelectBottom;

	/**
	 * Mirrors of the current selections, handed to the picker screens so they open with the
	 * present choice marked.
	 */
	private ResumeOneDict mChoosePlace = new ResumeOneDict();
	private ResumeOneDict mChooseFunction = new ResumeOneDict();
	private ArrayList<ResumeOneDict> mChooseIndustry = new ArrayList<>();
	private FunctionReceiver mReceiver;
	/**
	 * Set when the seek-type wheel had no data yet, so getDictSuccess opens it with the remembered
	 * nowDictType and nowSelectDictString.
	 */
	private boolean needShowPop = false;
	private String nowDictType = "";
	private String nowSelectDictString = "";
	/**
	 * Empty or null selects add mode in initData; otherwise it is the id of the record to load.
	 */
	private String attentionId = "";
	/**
	 * Passed to saveCareer as the operation: "add" or "modify".
	 */
	private String orpType = "add";
	public int locationCodes[] = {5, 6};
	private SalaryUtil salaryUtil;
	//保存成功后是否需要打开管理求职意向页面
	private boolean needCreateManagementPage = false;
	private JobPlaceUtil jobPlaceUtil;//定位

	private Double lng;//经度
	private Double lat;//纬度
	private String pageType;
	/**
	 * Stays true until the user picks an area by hand (request 1000); while true, needSaveData
	 * ignores area differences.
	 */
	private boolean isLocationData = true;//地址选择时是否是地图定位获得的地址
	/**
	 * Guards the location listener so only the first successful fix is applied.
	 */
	private boolean locationSuccess = false;//地图定位是否成功
	private boolean hasLocationSuccess = false;//已经地图定位到当前城市
	private boolean needGetJYLocation = false;//是否需要通过经纬度调用JY获取地址
	private boolean hasData = false;

	/**
	 * 根据attentionId判断是否是编辑求职意向
	 *
	 * @param activity
	 * @param attentionId
	 */
	public static void gotoEditJobAttention(Activity activity, String attentionId) {
		// With attentionId set, initData takes the modify path and loads this record.
		Intent intent = new Intent();
		intent.putExtra("attentionId", attentionId);
		intent.setClass(activity, AddOrEditJobAttention.class);
		activity.startActivity(intent);
	}

	/**
	 * 根据是否存有求职意向筛选添加求职意向还是管理求职意向
	 *
	 * @param activity
	 * @param isAdd    true：查询已有求职意向，有则进入管理页，否则进入添加页 false：直接进入添加页
	 */
	public static void gotoAddJobAttention(final MCBaseActivity activity, boolean isAdd) {
		if (isAdd) {
			// Checks the server for existing intentions before deciding which page to open.
			activity.mcApp.httpApi.getCareerList(new BaseSubscriber<HttpResult<RtManagementCareer>>(activity, true, true) {
				@Override
				public void onError(Throwable e) {
					// On a request error it falls back to the add page, with needGotoMan true so
					// the management page opens after a successful save.
					Intent intent = new Intent();
					intent.putExtra("needGotoMan", true);
					intent.setClass(activity, AddOrEditJobAttention.class);
					activity.startActivity(intent);
				}

				@Override
				public void onNext(HttpResult<RtManagementCareer> httpResult) {
					super.onNext(httpResult);
					// Status "1" with non-null data is treated as success; anything else falls
					// through to the add page.
					if (httpResult != null && httpResult.getStatus().equals("1") && httpResult.getData() != null) {
						if (httpResult.getData().intentionlist != null && httpResult.getData().intentionlist.size() > 0) {
							// In Chinese mode the list and the first detail are cached; in other
							// languages only the first detail is cached, under the "_en" key.
							if (ResumeLanguageUtil.getInstance().isChinese()) {
								JobAttentionUtil.saveAttentionHistory(activity.mcApp, httpResult.getData().intentionlist, "job_attention");
								JobAttentionUtil.saveAttentionDetailHistory(activity.mcApp, httpResult.getData().current_info.get(0), "job_attention_detail");
							} else {
								JobAttentionUtil.saveAttentionDetailEnHistory(activity.mcApp, httpResult.getData().current_info.get(0), "job_attention_detail_en");
							}
							// Existing intentions send the user to the management page instead of
							// the form.
							ManagementJobAttention.gotoManagementJobAttention(activity, httpResult.getData().intentionlist);
						} else {
							Intent intent = new Intent();
							intent.putExtra("needGotoMan", true);
							intent.setClass(activity, AddOrEditJobAttention.class);
							activity.startActivity(intent);
						}
					} else {
						Intent intent = new Intent();
						intent.putExtra("needGotoMan", true);
						intent.setClass(activity, AddOrEditJobAttention.class);
						activity.startActivity(intent);
					}
				}
			}, "", ResumeLanguageUtil.getInstance().getLanguageStatusString());
		} else {
			Intent intent = new Intent();
			// Direct add: needGotoMan false, so saving only finishes this page.
			intent.putExtra("needGotoMan", false);
			intent.setClass(activity, AddOrEditJobAttention.class);
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied before setContentView so the layout is inflated after the language is set.
		ResumeLanguageUtil.getInstance().setLanguageEnvironment(this);
		setContentView(R.layout.edit_resume_attention_layout);
	}

	@Override
	public void initViews() {
		CommonTopView topView = findViewById(R.id.top_view);
		topView.setGoBackVisible(true);
		emptyView = findViewById(R.id.empty_view_layout);
		mFirstTitle = findViewById(R.id.title_first);
		mStep = findViewById(R.id.other_step_title);
		mStepDetail = findViewById(R.id.step_attention);
		careerAddressItem = findViewById(R.id.id_work_address);
		careerFunctionItem = findViewById(R.id.id_work_function);
		careerSalaryWantItem = findViewById(R.id.id_work_salary_want);
		careerIndustryItem = findViewById(R.id.id_work_industry);
		careerTypeWantItem = findViewById(R.id.id_work_type);
		mFourthBT = findViewById(R.id.bottom);
		mDelectBottom = findViewById(R.id.detail_bottom);
	}

	@Override
	protected void goBackButtonClick() {
		// Back goes through the unsaved-changes check instead of finishing at once.
		needSaveData();
	}

	@Override
	public void saveSuccess(String intentionid) {
		showShortToast("保存成功");
		// The id returned by the server is stored before caching so the cached entry carries it.
		saveModel.intentionid = intentionid;
		if (ResumeLanguageUtil.getInstance().isChinese()) {
			JobAttentionUtil.saveSingleAttention(mcApp, saveModel, "job_attention");
		}
		// Tells listening screens to reload their intention lists.
		sendLocalBroadcast(this, "refresh_attention");
		if (needCreateManagementPage) {
			ManagementJobAttention.gotoManagementJobAttention(this);
		}
		finish();
	}

	@Override
	public void saveFail(String errorMsg) {
		// An empty error gets a generic failure toast; a server message is shown as given.
		if (TextUtils.isEmpty(errorMsg)) {
			String str = "操作失败";
			showShortToast(str);
		} else {
			showShortToast(errorMsg);
			// On the server's three-intention limit message, listeners still refresh so their
			// lists match the server.
			if (errorMsg.equals("最多只能填写三个求职意向")) {
				sendLocalBroadcast(this, "refresh_attention");
			}
		}
	}

	@Override
	public void saveDetail(boolean isSuccess) {

	}

	@Override
	public void getDictSuccess(RtDict dict) {
		if (resumeWheelPopWindow != null) {
			// Hands the loaded dictionary to the wheel and opens it only if showPop had asked for
			// it.
			resumeWheelPopWindow.setData(dict);
			if (needShowPop) {
				resumeWheelPopWindow.resumeShowWindow(nowDictType, nowSelectDictString);
			}
		}
	}

	@Override
	public void setPresenter(CreateOrEditContract.createOrEditResumePresenter presenter) {
		mPresenter = presenter;
	}

	@Override
	protected ViewModel initViewModel() {
		return null;
	}

	@Override
	public void initData() {
		salaryUtil = new SalaryUtil();
		mPresenter = new CreateOrEditPresenter(this);
		careerTypeWantItem.setVisibility(View.VISIBLE);
		// The add launcher never puts this extra, so it reads null there and the add branch runs.
		attentionId = getIntent().getStringExtra("attentionId");
		needCreateManagementPage = getIntent().getBooleanExtra("needGotoMan", false);
		mStep.setVisibility(View.GONE);
		mFourthBT.setText(R.string.resume_save);
		if (TextUtils.isEmpty(attentionId)) {
			emptyView.setVisibility(View.GONE);
			// Add mode starts the location fix at once so the area field can be pre-filled.
			jobPlaceUtil = JobPlaceUtil.getInstance();
			//注册高德地图定位服务
			initLocation();
			//开始定位
			location();
			orpType = "add";
			mFirstTitle.setText(R.string.add_attention);
			mStepDetail.setText(R.string.add_attention_detail);
			mDelectBottom.setVisibility(View.GONE);
			// Seek type starts from a default resource string in add mode.
			saveModel.seektype_str = getResources().getString(R.string.work_status);
		} else {
			orpType = "modify";
			emptyView.setVisibility(View.VISIBLE);
			// The loading view covers the form until getSuccess or getFail answers.
			emptyView.setLoadingView();
			mPresenter.getCareerDetail(this, attentionId, ResumeLanguageUtil.getInstance().getLanguageStatusString());

		}
		careerAddressItem.setItemOnClickListener(this);
		careerFunctionItem.setItemOnClickListener(this);
		careerSalaryWantItem.setItemOnClickListener(this);
		careerIndustryItem.setItemOnClickListener(this);
		careerTypeWantItem.setItemOnClickListener(this);
		mFourthBT.setOnClickListener(this);
		mDelectBottom.setOnClickListener(this);
		// The wheel is created here and shared by showPop and getDictSuccess.
		resumeWheelPopWindow=new ResumeWheelPopWindow(this);
		resumeWheelPopWindow.setOnSureClickListener(new ResumeWheelPopWindow.SureClickListener() {
			@Override
			public void onSureClick(String type, ResumeOneDict dict) {
				String chooseItem = "";
				// Chinese mode shows value; other languages show evalue.
				if (ResumeLanguageUtil.getInstance().isChinese()) {
					chooseItem = dict.value;
				} else {
					chooseItem = dict.evalue;
				}
				// Only the "seektype" dictionary updates the form.
				if(type.equals("seektype")){
					careerTypeWantItem.setText(chooseItem);
					saveModel.seektype_str = chooseItem;
					saveModel.seektype = dict.code;
				}
			}
		});
		// The receiver gets the function picker's result; it is unregistered in onDestroy.
		mReceiver = new FunctionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("edit_function");
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
	}

	private void setData() {
		// A name set from a child selection (expectfuncname) takes priority over the plain
		// function string.
		if (!TextUtils.isEmpty(saveModel.expectfuncname)) {
			careerFunctionItem.setText(saveModel.expectfuncname);
		} else {
			careerFunctionItem.setText(saveModel.expectfunc_str);
		}
		careerAddressItem.setText(saveModel.expectarea_str);
		showSalary();
		// An empty industry string is shown as the "unlimited" text.
		if (TextUtils.isEmpty(saveModel.expectindustry_str)) {
			careerIndustryItem.setText(getResources().getString(R.string.unlimited));
		} else {
			careerIndustryItem.setText(saveModel.expectindustry_str);
		}
		careerTypeWantItem.setText(saveModel.seektype_str);

		// Syncs the mirror selections with the loaded record so the pickers open on the saved
		// values.
		mChoosePlace.value = saveModel.expectarea_str;
		mChoosePlace.code = saveModel.expectarea;
		if (!TextUtils.isEmpty(saveModel.expectfuncname)) {
			mChooseFunction.value = saveModel.expectfuncname;
		} else {
			mChooseFunction.value = saveModel.expectfunc_str;
		}
		mChooseFunction.code = saveModel.expectfunc;
		// Appends the record's industries to mChooseIndustry for the industry picker.
		listChangeToModel(mChooseIndustry, saveModel.expectindustryList);
	}

	private void showSalary() {
		String textSalary = getSalary_str();
		// SalaryUtil builds the display text from type, preset string and typed salary.
		careerSalaryWantItem.setText(salaryUtil.getTextShowSalary(saveModel.salarytype, textSalary, saveModel.inputsalary));
	}

	//根据salarytype判断初始化年薪or月薪
	private String getSalary_str() {
		// Type "4" uses the yearly string and "1" the monthly one, any other type gives "". For
		// example, salarytype "1" with monthsalary_str "10k" returns "10k".
		String textSalary = "";
		if (saveModel.salarytype.equals("4")) {
			textSalary = saveModel.yearsalary_str;
		} else if (saveModel.salarytype.equals("1")) {
			textSalary = saveModel.monthsalary_str;
		}
		return textSalary;
	}

	@Override
	public void onItemClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
			case R.id.id_work_address://意向地区
				bundle = new Bundle();
				bundle.putInt("choose_type", 1);
				bundle.putSerializable("choose_item", mChoosePlace);
				bundle.putString("dict_type", "hukou");
				bundle.putString("dict_model", "intention");
				// Request 1000 is handled in onActivityResult.
				showActivity(ChooseAreaActivity.class, bundle, 1000);
				break;
			case R.id.id_work_function://期望职能
				bundle = new Bundle();
				bundle.putInt("choose_type", 1);
				bundle.putSerializable("choose_item", mChooseFunction);
				bundle.putString("dict_type", "funtype");
				// No request code here: the function picker answers through the "edit_function"
				// broadcast, and from_page names this screen.
				bundle.putString("from_page", getClass().getSimpleName());
				showActivity(ChooseFunctionActivity.class, bundle);
				break;
			case R.id.id_work_salary_want://期望薪资
				// The salary popup is created once and reused.
				if(salaryPopupWindow==null) {
					salaryPopupWindow = new SalaryPopupWindow(this);
					salaryPopupWindow.setSureClick(new SalaryPopupWindow.SureClick() {
						@Override
						public void sureClick(String salarytype, String inputsalary, String text) {
							careerSalaryWantItem.setText(text);
							saveModel.inputsalary = inputsalary;
							// Both preset strings are cleared, so getSalary_str now returns "" and
							// the chosen values are held in salarytype and inputsalary.
							saveModel.yearsalary_str = "";
							saveModel.monthsalary_str = "";
							saveModel.salarytype = salarytype;
						}
					});
				}
				salaryPopupWindow.showPop(saveModel.salarytype,getSalary_str(),saveModel.inputsalary);
				break;
			case R.id.id_work_industry://期望行业
				bundle = new Bundle();
				bundle.putSerializable("choose_item", mChooseIndustry);
				bundle.putInt("choose_type", 2);
				bundle.putString("dict_type", "indtype");
				// Request 1003 returns the multi-item list handled in onActivityResult.
				showActivity(ChooseIndustryActivity.class, bundle, 1003);
				break;
			case R.id.id_work_type://求职类型
				// The current field text is passed so the wheel preselects it.
				showPop("seektype", careerTypeWantItem.getText().trim());
				break;
		}
	}

	public void showPop(String dictType, String selectDictString) {
		// resumeShowWindow returns false when it could not show, which the else branch treats as
		// missing data.
		if (resumeWheelPopWindow.resumeShowWindow(dictType, selectDictString)) {
			needShowPop = false;
		} else {
			// Remembers what to show, then requests the seektype dictionary; getDictSuccess opens
			// the wheel when it arrives.
			showLoadingProgressDialog("加载中");
			this.nowDictType = dictType;
			this.nowSelectDictString = selectDictString;
			needShowPop = true;
			mPresenter.getDictInfo(this, "06", DictUtil.makeDictString("seektype"));
		}
	}

	@Override
	public void showDeleteInfo(String message) {
		// An empty message means the delete succeeded: the record leaves the cache, listeners
		// refresh and the page closes.
		if (TextUtils.isEmpty(message)) {
			showShortToast("删除成功");
			JobAttentionUtil.deleteAttention(mcApp, saveModel, "job_attention");
			sendLocalBroadcast(this, "refresh_attention");
			finish();
		} else if (message.equals("只有一份求职意向时无法删除")) {
			sendLocalBroadcast(this, "refresh_attention");
			showDialog("", "只有一份求职意向时无法删除", "确定", new CommonAlertDialog.OnSingleButtonClickListener() {
				@Override
				public void onClick(CommonAlertDialog dialog) {
					dialog.dismiss();
				}
			});
		} else {
			showShortToast(message);
		}
	}

	@Override
	public void getSuccess(RtManagementCareer careers) {
		if (careers.intentionlist != null && careers.intentionlist.size() != 0) {
			// Only the first entry is used; orangeModel keeps it and saveModel gets a clone, so
			// edits never touch the comparison copy.
			orangeModel = careers.intentionlist.get(0);
			saveModel = (ResumeCareerModel) careers.intentionlist.get(0).clone();
			mDelectBottom.setVisibility(View.VISIBLE);
			// confirm "1" selects the edit titles; any other value selects the confirm titles.
			if (orangeModel.confirm.equals("1")) {
				mFirstTitle.setText(R.string.edit_attention);
				mStepDetail.setText(R.string.edit_attention_detail);
			} else {
				mFirstTitle.setText(R.string.confirm_attention);
				mStepDetail.setText(R.string.confirm_attention_detail);
			}
			setData();
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * 判断是否要保存筛选后的求职意向信息
	 */
	public void needSaveData() {
		// Leaves without asking only when area (or an area that came from location), function,
		// typed salary, industry and seek type all match the loaded record.
		if ((orangeModel.expectarea.equals(saveModel.expectarea) || isLocationData) &&
				orangeModel.expectfunc.equals(saveModel.expectfunc) && orangeModel.inputsalary.equals(saveModel.inputsalary)
				&& orangeModel.expectindustry.equals(saveModel.expectindustry) && orangeModel.seektype.equals(saveModel.seektype)) {
			finish();
		} else {
			showDialog("", R.string.resume_save_tip, R.string.leave_text, R.string.continue_edit, new CommonAlertDialog.OnDoubleButtonClickListener() {
						@Override
						public void onPositive(CommonAlertDialog dialog) {
							// The positive button only closes the dialog, so editing continues.
							dialog.dismiss();
						}

						@Override
						public void onNegative(CommonAlertDialog dialog) {
							// The negative button leaves without saving.
							finish();
						}
					}
			);
		}
	}

	@Override
	public void getFail(String errorMsg) {
		// Shows the offline state with a retry that repeats the same detail request.
		emptyView.setEmptyViewShow(R.string.fail_load, R.drawable.offline_icon, new EmptyView.Refresh() {
			@Override
			public void doRefresh() {
				emptyView.setLoadingView();
				mPresenter.getCareerDetail(AddOrEditJobAttention.this, attentionId, ResumeLanguageUtil.getInstance().getLanguageStatusString());
			}
		}, true);

	}

	private void listChangeToModel(List<ResumeOneDict> oneDictList, List<ResumeItem> resumeItems) {
		// A null or empty list leaves oneDictList as it is.
		if (resumeItems == null || resumeItems.size() <= 0) {
			return;
		}
		if (resumeItems.size() > 1) {
			for (int i = 0; i < resumeItems.size(); i++) {
				ResumeItem resumeItem = resumeItems.get(i);
				ResumeOneDict oneDict = new ResumeOneDict();
				// Items are trimmed and the same text fills value and evalue. For example, items
				// "IT " and "Finance" give two dicts, "IT" and "Finance", each with its itemcode.
				oneDict.value = resumeItem.item.trim();
				oneDict.evalue = resumeItem.item.trim();
				oneDict.code = resumeItem.itemcode;
				oneDictList.add(oneDict);
			}
		} else {
			ResumeOneDict oneDict = new ResumeOneDict();
			oneDict.value = resumeItems.get(0).item.trim();
			oneDict.evalue = resumeItems.get(0).item.trim();
			oneDict.code = resumeItems.get(0).itemcode;
			oneDictList.add(oneDict);
		}
	}

	private class FunctionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores null intents and any action other than "edit_function".
			if (intent == null || !"edit_function".equals(intent.getAction())) {
				return;
			}
			Serializable sChild = intent.getSerializableExtra("choose_child");
			Serializable sItem = intent.getSerializableExtra("choose_item");
			String typeName = intent.getStringExtra("expect_function");
			if (sItem != null) {
				ResumeOneDict oneDict = (ResumeOneDict) sItem;
				String chooseItem = ResumeLanguageUtil.getInstance().getDictValue(oneDict);
				// With a child and a type name, the name is shown, the child's code is saved and
				// expectfunc_str is cleared so setData prefers expectfuncname.
				if (sChild != null && !TextUtils.isEmpty(typeName)) {
					RtDict.Child child = (RtDict.Child) sChild;
					saveModel.expectfunc_str = "";
					saveModel.expectfuncname = typeName;
					saveModel.expectfunc = child.code;
					mChooseFunction.code = child.code;
					mChooseFunction.value = typeName;
				} else {
					// Without a child, the chosen dict replaces the mirror and its value is set to
					// the localized text, while expectfuncname is cleared so the plain string is
					// used.
					mChooseFunction = oneDict;
					saveModel.expectfuncname = "";
					saveModel.expectfunc_str = chooseItem;
					saveModel.expectfunc = mChooseFunction.code;
					mChooseFunction.value = chooseItem;
				}
				careerFunctionItem.setText(mChooseFunction.value);
			}
		}
	}

	private void canSaveData() {
		// Checks address, then function, then salary, and stops at the first empty one with a
		// toast; industry and seek type are not required.
		if (TextUtils.isEmpty(careerAddressItem.getText())) {
			showShortToast(ResumeLanguageUtil.getInstance().getNotInputString(getResources().getString(R.string.resume_site)));
		} else if (TextUtils.isEmpty(careerFunctionItem.getText())) {
			showShortToast(ResumeLanguageUtil.getInstance().getNotInputString(getResources().getString(R.string.resume_function)));
		} else if (TextUtils.isEmpty(careerSalaryWantItem.getText())) {
			showShortToast(ResumeLanguageUtil.getInstance().getNotInputString(getResources().getString(R.string.resume_intention_hope_salary)));
		} else {
			// Sends saveModel with orpType; the result arrives in saveSuccess or saveFail.
			mPresenter.saveCareer("5", this, "", saveModel, orpType);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bottom:
				canSaveData();
				break;
			case R.id.detail_bottom:
				showDialog("", R.string.delete_attention_tips, "取消", "确定", new CommonAlertDialog.OnDoubleButtonClickListener() {
					@Override
					public void onPositive(CommonAlertDialog dialog) {
						// Deletes by the loaded intentionid; showDeleteInfo gets the outcome.
						mPresenter.deleteCareer(AddOrEditJobAttention.this, saveModel.intentionid);
						dialog.dismiss();
					}

					@Override
					public void onNegative(CommonAlertDialog dialog) {
						dialog.dismiss();
					}
				});
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1003://期望行业
				if (data != null) {
					Serializable cItem = data.getSerializableExtra("choose_item");
					if (cItem != null) {
						List<ResumeOneDict> list = (ArrayList<ResumeOneDict>) cItem;
						StringBuilder industryString = new StringBuilder();
						StringBuilder industryCode = new StringBuilder();
						for (int i = 0; i < list.size(); i++) {
							ResumeOneDict oneDict = list.get(i);
							String item = ResumeLanguageUtil.getInstance().getDictValue(oneDict);
							// Names are joined with a full-width comma and codes with an ASCII
							// comma. For example, A (code 01) and B (code 02) give "A，B" and
							// "01,02".
							if (i < list.size() - 1) {
								industryString.append(item);
								industryString.append("，");
								industryCode.append(oneDict.code);
								industryCode.append(",");
							} else {
								industryString.append(item);
								industryCode.append(oneDict.code);
							}
						}
						// The mirror list is refilled in place so it matches the new selection.
						mChooseIndustry.clear();
						mChooseIndustry.addAll(list);
						saveModel.expectindustry = industryCode.toString();
						// An empty selection leaves expectindustry as "" and stores and shows the
						// "unlimited" text.
						if (TextUtils.isEmpty(industryString.toString())) {
							saveModel.expectindustry_str = getResources().getString(R.string.unlimited);
							careerIndustryItem.setText(getResources().getString(R.string.unlimited));
						} else {
							saveModel.expectindustry_str = industryString.toString();
							careerIndustryItem.setText(industryString.toString());
						}

					}
				}
				break;
			case 1000://意向地区
				if (data != null) {
					Serializable sItem = data.getSerializableExtra("choose_item");
					if (sItem != null) {
						// A manual pick makes area changes count in needSaveData from now on.
						isLocationData = false;
						ResumeOneDict oneDict = (ResumeOneDict) sItem;
						String item = ResumeLanguageUtil.getInstance().getDictValue(oneDict);
						mChoosePlace = oneDict;
						saveModel.expectarea_str = item;
						saveModel.expectarea = mChoosePlace.code;
						careerAddressItem.setText(item);

					}
				}
				break;
		}
	}

	/******************************以下是实现地图定位的方法******************************/

	/**
	 * 地图定位，有回调
	 * 开始定位
	 */
	private void location(){
		// Location starts only if the permission check on locationCodes passes; otherwise the area
		// stays empty for the user to pick.
		if(permissionUtil.checkPermission(mcApp,locationCodes)){
			mLocationClient.startLocation();
		}
	}

	//声明AMapLocationClient类对象
	public AMapLocationClient mLocationClient = null;
	//声明mLocationOption对象
	public AMapLocationClientOption mLocationOption = null;

	//初始化定位
	private void initLocation(){
		//初始化client
		mLocationClient = new AMapLocationClient(getApplicationContext());
		//初始化定位参数
		mLocationOption = new AMapLocationClientOption();
//设置定位监听
		AMapLocationListener locationListener=new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation bdLocation) {
				if (bdLocation != null) {
					//可在其中解析amapLocation获取相应内容。
					if(bdLocation.getErrorCode()==0) {
						if (!locationSuccess) {
							// The first fix records coordinates for the fallback lookup and sets
							// locationSuccess so any later callbacks are skipped.
							needGetJYLocation = true;
							locationSuccess = true;
							lng = bdLocation.getLongitude();
							lat = bdLocation.getLatitude();
							ModDict dict = jobPlaceUtil.getLocationCode(bdLocation);
							// The client is stopped, destroyed and nulled after the first fix, so
							// onDestroy will not destroy it again.
							if (mLocationClient != null) {
								mLocationClient.stopLocation();
								mLocationClient.onDestroy();
							}
							mLocationClient=null;
							// When there is no local match, or the match is the value 全国
							// (nationwide), the coordinates are resolved through
							// loadingJYLocation.
							if (dict == null || dict.value.equals("全国")) {
								loadingJYLocation();
							} else {
								String item = "";
								if (ResumeLanguageUtil.getInstance().isChinese()) {
									item = dict.value;
								} else {
									item = dict.evalue;
								}
								// Writes the located area into the mirror, the model and the
								// field, just as a manual pick would, but isLocationData stays
								// true.
								mChoosePlace.code = dict.code;
								mChoosePlace.value = item;
								saveModel.expectarea_str = item;
								saveModel.expectarea = dict.code;
								careerAddressItem.setText(mChoosePlace.value);
							}
						}
					}
				}
			}
		};
		//设置定位回调监听
		mLocationClient.setLocationListener(locationListener);
//设置定位参数
		mLocationOption.setOnceLocation(true);
		// With setOnceLocation(true) the client delivers one fix per start.
		mLocationClient.setLocationOption(mLocationOption);
	}

	private void loadingJYLocation(){
		// Does nothing without a network; errors are ignored, so the area field simply stays
		// empty.
		if(UsefulApi.isNetAvailable(this)){
			jobPlaceUtil.getDictFromLngLat(lng, lat, new Observer<ModDict>() {
				@Override
				public void onCompleted() {

				}
				@Override
				public void onError(Throwable e) {
				}

				@Override
				public void onNext(ModDict dict) {
					// A non-null result fills the area the same way the local match does.
					if(dict!=null){
						String item= "";
						if(ResumeLanguageUtil.getInstance().isChinese()){
							item = dict.value;
						}else{
							item = dict.evalue;
						}
						mChoosePlace.code = dict.code;
						mChoosePlace.value = item;
						saveModel.expectarea_str = item;
						saveModel.expectarea = dict.code;
						careerAddressItem.setText(mChoosePlace.value);
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		// The client is still alive only when no successful fix arrived.
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back is consumed and routed through the unsaved-changes check; other keys return
				// false.
				goBackButtonClick();
				return true;
		}
		return false;
	}
}
