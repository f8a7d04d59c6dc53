/*
 * Shows how many contacts, departments, areas and context entries are recorded for a card's
 * company, reading them from the ModCompanyStructure table of the local database. setDataSource
 * decides whether to refresh. When DateUtils.checkIsNextDay reports a new day for the company
 * name, it shows the stored numbers at once, requests fresh data over HTTP, saves the response and
 * reads the table again. Each read posts a message to CompanyStructureHandler, which fills the
 * text views or hides the layout and tells the callback whether the split view stays. setCallback
 * must be called before setDataSource, because the handler and the empty-name path both call
 * mCallBack.
 */
package cn.meldetro.app.carddetail.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.companystructure.ActivityCompanyStructure;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtCompanyStructure;
import cn.meldetro.framework.utils.DataItemResult;
import cn.meldetro.framework.utils.DateUtils;

public class CompanyStructureNumberView extends LinearLayout implements View.OnClickListener{
	private Context mContext = null;
	private MCBaseActivity mActivity;

	private View mLayout = null;
	private LayoutInflater mInflater;
	private LinearLayout mLinearLayout;
	private TextView mFindContactsNumber;
	private TextView mFindDepartmentNumber;
	private TextView mFindAreaNumber;
	private TextView mFindContextNumber;

	private ProgressBar mProgressBar;

	private ModCard mCard;
	private CompanyStructureViewCallBack mCallBack;

    public CompanyStructureNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
		// The context must be an MCBaseActivity, or this cast throws ClassCastException; mcApp,
		// with its HTTP and database helpers, is reached through it.
		mActivity = (MCBaseActivity)context;
        initView(context);
    }

	public CompanyStructureNumberView(Context context) {
		super(context);
		mContext = context;
		mActivity = (MCBaseActivity)mContext;
		initView(context);
	}

	private void initView(Context context) {
		mInflater = LayoutInflater.from(context);
		mLayout   = mInflater.inflate(R.layout.view_card_detail_company_structure_number_ll, this, true);

		mProgressBar = (ProgressBar) mLayout.findViewById(R.id.carddetail_company_structure_loading);

		mLinearLayout = (LinearLayout) mLayout.findViewById(R.id.view_card_detail_company_structure_number);
		mFindContactsNumber = (TextView) mLayout.findViewById(R.id.carddetail_company_structure_find_contacts_number_tv);
		mFindDepartmentNumber = (TextView) mLayout.findViewById(R.id.carddetail_company_structure_find_department_number_tv);
		mFindAreaNumber = (TextView) mLayout.findViewById(R.id.carddetail_company_structure_find_area_number_tv);
		mFindContextNumber = (TextView) mLayout.findViewById(R.id.carddetail_company_structure_find_context_number_tv);

		mLinearLayout.setOnClickListener(this);
	}

	/**
	 * card must not be null. An empty company name hides the layout and progress bar and runs no
	 * query.
	 */
	public void setDataSource(final ModCard card) {
		mCard = card;

		if (TextUtils.isEmpty(card.coname)) {
			mLayout.setVisibility(View.GONE);
			mCallBack.closeSpiltView(false);
			mProgressBar.setVisibility(View.GONE);
			return;
		}

		//第一天，new Date().getTime()的值
		long datemillis = System.currentTimeMillis();
		boolean isnextday = DateUtils.checkIsNextDay(card.coname, ((MCBaseActivity) mContext).mcApp, datemillis);
		if (isnextday) {
			// The stored numbers are shown before the request returns. The HTTP callback then
			// saves the response under the company name and reads it back through the same path.
			getLocalDB();

			mActivity.mcApp.httpUtil.requestCompanyStructure(card.coname, "2", new SameExecute.HttpBack<RtCompanyStructure>() {
				@Override
				public void onHttpBack(RtCompanyStructure rt, int varity, String Jo) {
					mActivity.mcApp.localDB.saveCompanyStructure(card.coname, rt);

					getLocalDB();
				}
			});
		} else {
			// When no refresh is due, only the stored numbers are read.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getLocalDB();
				}
			});
		}
	}

	public void setCallback(CompanyStructureViewCallBack callback) {
		this.mCallBack = callback;
	}

	public interface CompanyStructureViewCallBack {
		//是否关闭拖拽效果
		public void closeSpiltView(boolean isShow);
	}

	/**
	 * Built with the no-argument constructor, this handler runs handleMessage on the looper of the
	 * thread that creates the view, so getLocalDB can post to it from the HTTP callback too.
	 */
	Handler CompanyStructureHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1://可以展示数据
					Bundle bundle = msg.getData();
					// The contacts count alone decides visibility. A null or non-numeric string
					// makes parseInt throw, the throw is swallowed and the count stays 0, so "12"
					// shows the numbers while "" or null hides them.
					int contactsnum = 0;
					try{
						contactsnum = Integer.parseInt(bundle.getString("contacts"));
					}catch (Throwable e){

					}
					if(contactsnum > 0){
						mFindContactsNumber.setText(bundle.getString("contacts"));
						// Each of the other counts shows "0" when its value is empty or missing.
						if(!TextUtils.isEmpty(bundle.getString("department"))){
							mFindDepartmentNumber.setText(bundle.getString("department"));
						}else{
							mFindDepartmentNumber.setText("0");
						}

						if(!TextUtils.isEmpty(bundle.getString("area"))){
							mFindAreaNumber.setText(bundle.getString("area"));
						}else{
							mFindAreaNumber.setText("0");
						}

						if(!TextUtils.isEmpty(bundle.getString("context"))){
							mFindContextNumber.setText(bundle.getString("context"));
						}else{
							mFindContextNumber.setText("0");
						}
						mLayout.setVisibility(View.VISIBLE);

						// true reports that the numbers are shown; every hiding path passes false.
						mCallBack.closeSpiltView(true);
					}else {
						mLayout.setVisibility(View.GONE);
						mCallBack.closeSpiltView(false);
					}
					mProgressBar.setVisibility(View.GONE);

					break;
				case 2://不能显示数据
					mLayout.setVisibility(View.GONE);
					mCallBack.closeSpiltView(false);
					mProgressBar.setVisibility(View.GONE);
					break;
				default:
					break;

			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Only the first row of the result is used. No row at all posts what=2, which hides the view.
	 */
	private void getLocalDB(){
		DataItemResult items = getCompanyStructure();
		if(items.getDataCount() > 0){

			Message msg = new Message();
			msg.what = 1;
			Bundle bundle = new Bundle();
			bundle.putString("contacts",items.getItem(0).getString("contacts"));
			bundle.putString("department",items.getItem(0).getString("department"));
			bundle.putString("area",items.getItem(0).getString("area"));
			bundle.putString("context",items.getItem(0).getString("context"));
			msg.setData(bundle);
			CompanyStructureHandler.sendMessage(msg);
		}else{
			Message msg = new Message();
			msg.what = 2;
			CompanyStructureHandler.sendMessage(msg);
		}
	}

	private DataItemResult getCompanyStructure(){
		DataItemResult items = new DataItemResult();
		// escape quotes so the company name stays inside the SQL literal
		String coname = mCard.coname == null ? null : mCard.coname.replace("'", "''");
		StringBuffer sbsql = new StringBuffer();
		sbsql.append("SELECT * FROM [ModCompanyStructure] where [companyname]='"+coname+"';");
		items = ((MCBaseActivity) mContext).mcApp.localDB.getResult(sbsql.toString());
		return items;
	}

	@Override
	public void onClick(View view) {
		int viewid = view.getId();
		switch (viewid){
			case R.id.view_card_detail_company_structure_number:
				if(UsefulApi.checkNetworkState(mContext)){
					Intent i = new Intent(mContext,ActivityCompanyStructure.class);
					Bundle bundle = new Bundle();
					bundle.putString("coname",mCard.coname);
					// num is the count of rows stored for this company, queried again at tap time;
					// with no network the tap does nothing.
					bundle.putInt("num",getCompanyStructure().getDataCount());
					i.putExtras(bundle);
					mContext.startActivity(i);
				}
				break;
		}
	}
}
