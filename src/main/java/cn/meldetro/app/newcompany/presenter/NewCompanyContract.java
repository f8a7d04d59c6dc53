/*
 * Defines the contract between the company screen and its presenter. Presenter methods start
 * requests, and each answer comes back through the matching View callback, for example
 * getCompanyStructureInfo on the presenter leading to getCompanyStructureInfo on the view. The
 * View extends BaseView, which lets a presenter register itself on the view.
 */
package cn.meldetro.app.newcompany.presenter;

import cn.meldetro.app.BaseView;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.httpnew.model.company.RtCompanyDuty;
import cn.meldetro.ctrl.httpnew.model.company.RtDutySelect;
import cn.meldetro.ctrl.models.ModRecommendedFriend;
import cn.meldetro.ctrl.models.RtCardRelation;
import cn.meldetro.ctrl.models.RtCompanyDetail;
import cn.meldetro.ctrl.models.RtCompanyStructure;
import cn.meldetro.ctrl.models.RtInfoRecord;
import cn.meldetro.ctrl.models.RtRecommendedFriend;
import cn.meldetro.ctrl.models.RtRecommendedShip;

import java.util.List;

public class NewCompanyContract{
	
	/**
	 * Callbacks that the presenter invokes once a request returns; most of them pass the raw
	 * result object, which may carry a failure.
	 */
	public interface View extends BaseView<Presenter> {
		void getCompanyStructureInfo(RtCompanyStructure result, boolean refresh);
		void getCompanyStructureAreaDetail(String area, RtCompanyDetail result);
		void getCompanyStructureDepartmentDetail(String department, RtCompanyDetail result);
		void getRelationDetailInfo(RtRecommendedFriend result);
		void getRelationInfo(RtRecommendedShip result);
		void getMyInfoSuccess(RtInfoRecord rtInfoRecord);
		/**
		 * Carries the response code and message alongside the result, plus the friend and list
		 * position, so the view can update the matching row.
		 */
		void andCompanyFriendSuccess(RtCardRelation data, ModRecommendedFriend friend,int code, String msg,int position);
		void sendFailed(String msg);
		/**
		 * The int argument identifies which kind of load failed.
		 */
		void LoadingFail(int type);
		void showProgressDialog();
		
		/**
		 * Receives the status string with the data; the presenter passes "1" with data on success
		 * and "0" with null otherwise.
		 */
		void getDictSuccess(String status,RtDutySelect selected);
		
		void getCompanyDuty(RtCompanyDuty duty);
	}

	/**
	 * Request entry points; they take the application or activity that supplies the HTTP clients
	 * and take no callback, because results go to the View.
	 */
	public interface Presenter {
	    void getCompanyStructureInfo(MCApplication mcApplication, String code, boolean refresh, boolean mobile);
	    void getCompanyStructureAreaDetail(MCApplication mcApplication, String area, String companyCode);
		void getCompanyStructureDepartmentDetail(MCApplication mcApplication, String department, String companyCode);
		/**
		 * start and end select a sublist of roleUids, so only that slice is sent in one request.
		 */
		void getCompanyRelationShipInfo(MCApplication mcApplication, List<String> roleUids, int start, int end);
		void andCompanyFriend(MCBaseActivity activity,ModRecommendedFriend friend,int position);
		void getMyInfo(MCApplication mcApplication,int requestId);
		//获取临时分享状态
		void getPrivacySetting(MCApplication mcApplication, String code);
		void getRelationMobile(MCApplication mcApplication, String code);

		void getDutySelectInfo(MCBaseActivity activity, String companycode, String divisionid, String areaid);
		void getDutyDetail(MCBaseActivity activity, String companycode, String divisionid, String areaid, String roleid, String flags, int page_now,
						   int page_size);

		void sendCompanyFriend(MCApplication mcApplication, ModRecommendedFriend friend, int position, String mobile);
	}
}
