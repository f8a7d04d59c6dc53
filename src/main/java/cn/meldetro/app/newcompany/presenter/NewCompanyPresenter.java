/*
 * Implements the company screen presenter by turning each contract call into an HTTP request and
 * passing the reply to the view. The older client on MCApplication.httpUtil uses HttpBack
 * callbacks, and the newer activity.mcApp.httpApi uses BaseSubscriber. Some calls chain: a
 * privacy-setting reply triggers a structure request, and a structure reply can trigger a
 * relation-mobile request before the view sees the structure. The only shared state is the view,
 * which is fixed at construction.
 */
package cn.meldetro.app.newcompany.presenter;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.contacts.ExchangeCardsTool;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.company.RtCompanyDuty;
import cn.meldetro.ctrl.httpnew.model.company.RtDutySelect;
import cn.meldetro.ctrl.models.ModRecommendedFriend;
import cn.meldetro.ctrl.models.RtCardRelation;
import cn.meldetro.ctrl.models.RtCompanyDetail;
import cn.meldetro.ctrl.models.RtCompanyStructure;
import cn.meldetro.ctrl.models.RtInfoRecord;
import cn.meldetro.ctrl.models.RtRecommendedFriend;
import cn.meldetro.ctrl.models.RtRecommendedShip;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;

import java.util.List;

public class NewCompanyPresenter implements NewCompanyContract.Presenter{
	private NewCompanyContract.View view;

	public NewCompanyPresenter(NewCompanyContract.View view) {
		this.view = view;
		// Registers itself on the view right away, so the view can call back into this presenter
		// once the constructor returns.
		view.setPresenter(this);
	}

	@Override
	public void andCompanyFriend(final MCBaseActivity activity, final ModRecommendedFriend friend, final int position) {
		// The three listener callbacks map onto the view: a reply with data goes to
		// andCompanyFriendSuccess, a failure to sendFailed, and doSuccessBack to showing a
		// progress dialog.
		ExchangeCardsTool.sendOutCards(activity, 3, "01", null, friend.mobile, "", new ExchangeCardsTool.BackListener() {
			@Override
			public void doHttpBack(Object data, int responseCode, String message) {
				// The data is cast to RtCardRelation, so the tool must deliver that type here.
				view.andCompanyFriendSuccess((RtCardRelation) data, friend, responseCode, message, position);
				
			}
			
			@Override
			public void doFailBack(String msg) {
				view.sendFailed(msg);
			}
			
			@Override
			public void doSuccessBack() {
				view.showProgressDialog();
			}
		});
	}

	
	//==============请求======
	@Override
	public void sendCompanyFriend(MCApplication mcApplication, final ModRecommendedFriend friend, final int position, final String mobile) {
		mcApplication.httpUtil.sendCompanyFriend(friend.managerid, friend.relationaccid, mobile, new SameExecute.HttpBack<RtCardRelation>() {
			@Override
			public void onHttpBack(RtCardRelation result, int responseCode, String message) {
				view.andCompanyFriendSuccess(result, friend, responseCode, message, position);
			}
		});
		
	}

	@Override
	public void getCompanyRelationShipInfo(MCApplication mcApplication, List<String> roleUids, int start, int end) {
		// subList takes start inclusive and end exclusive, so start 0 and end 20 send the first 20
		// ids; bounds outside the list throw IndexOutOfBoundsException before any request.
		List<String> temp = roleUids.subList(start, end);
		mcApplication.httpUtil.getRecommendContactsByMobile(temp, new SameExecute.HttpBack<RtRecommendedFriend>() {
			@Override
			public void onHttpBack(RtRecommendedFriend result, int responseCode, String message) {
				view.getRelationDetailInfo(result);
			}
		});
	}

	@Override
	public void getMyInfo(MCApplication mcApplication,int requestId) {
		mcApplication.httpUtil.getInfoRecord("","", 1, new SameExecute.HttpBack<RtInfoRecord>() {
			@Override
			public void onHttpBack(RtInfoRecord result, int responseCode, String message) {
				view.getMyInfoSuccess(result);
			}
		});
	}

	@Override
	public void getRelationMobile(MCApplication mcApplication, final String code) {
		mcApplication.httpUtil.getRecommendContactsMobile("1", code,new SameExecute.HttpBack<RtRecommendedShip>() {
			@Override
			public void onHttpBack(RtRecommendedShip result, int responseCode, String message) {
				view.getRelationInfo(result);
			}
		});
	}

	@Override
	public void getCompanyStructureInfo(final MCApplication mcApplication, final String code, final boolean refresh, final boolean mobile) {
		mcApplication.httpUtil.requestCompanyStructure(code, "1", new SameExecute.HttpBack<RtCompanyStructure>() {
			@Override
			public void onHttpBack(RtCompanyStructure result, int responseCode, String message) {
				// When mobile is true, the relation-mobile request is started before the structure
				// result reaches the view, and its reply arrives separately through
				// getRelationInfo.
				if(mobile) {
					getRelationMobile(mcApplication, code);
				}
				// The result is forwarded whatever the response code, so the view must handle a
				// null or failed result.
				view.getCompanyStructureInfo(result,refresh);
			}
		});
	}

	@Override
	public void getCompanyStructureAreaDetail(MCApplication mcApplication, final String area, String companyCode) {
		// Area and department detail share one endpoint: this call passes an empty department and
		// the area, and the department variant below does the reverse.
		mcApplication.httpUtil.getCompanyDetail(companyCode, "", area, new SameExecute.HttpBack<RtCompanyDetail>() {
			@Override
			public void onHttpBack(RtCompanyDetail result, int responseCode, String message) {
				view.getCompanyStructureAreaDetail(area,result);
			}
		});
	}

	@Override
	public void getCompanyStructureDepartmentDetail(MCApplication mcApplication, final String department, String companyCode) {
		mcApplication.httpUtil.getCompanyDetail(companyCode, department, "", new SameExecute.HttpBack<RtCompanyDetail>() {
			@Override
			public void onHttpBack(RtCompanyDetail result, int responseCode, String message) {
				view.getCompanyStructureDepartmentDetail(department,result);
			}
		});
	}

	@Override
	public void getPrivacySetting(final MCApplication mcApplication, final String code) {
		//获取权限设置
		mcApplication.httpUtil.getInfoRecord("","", 4, new SameExecute.HttpBack<RtInfoRecord>() {
			@Override
			public void onHttpBack(RtInfoRecord result, int responseCode, String message) {
				//更新关系人信息
				getCompanyStructureInfo(mcApplication,code,false,true);
				// The share status is stored only on a zero result code with a share block
				// present, and it is written to preferences so that it survives a restart.
				if (result != null && result.result.intValue() == 0 && result.share != null) {
					// 保存个人用户信息
					XmlHolder.getUser().sharestatus = result.share.sharestatus;
					PreferencesManager.putEx(mcApplication, XmlHolder.getUser());
				}
			}
		});

	}

	@Override
	public void getDutySelectInfo(MCBaseActivity activity, String companycode, String divisionid, String areaid) {
		activity.mcApp.httpApi.getCompanyDutySelect(companycode, divisionid, areaid, new BaseSubscriber<HttpResult<RtDutySelect>>(activity, false, false) {
			@Override
			public void onError(Throwable e) {
				// Any error is reported to the view as status "0" with no data, the same as an
				// unsuccessful reply.
				view.getDictSuccess("0", null);
			}

			@Override
			public void onNext(HttpResult<RtDutySelect> result) {
				super.onNext(result);
				// Only status "1" counts as success; every other status, or a null result, becomes
				// "0" with null.
				if(result != null && result.getStatus().equals("1")) {
					view.getDictSuccess(result.getStatus(), result.getData());
				} else {
					view.getDictSuccess("0", null);
				}
			}
		});



	}

	@Override
	public void getDutyDetail(MCBaseActivity activity, String companycode, String divisionid, String areaid, String roleid, String flags, int page_now, int page_size) {
		activity.mcApp.httpApi.getCompanyDuty(companycode, divisionid, areaid, roleid, flags, page_now, page_size, new BaseSubscriber<HttpResult<RtCompanyDuty>>(activity, true, false) {
			@Override
			public void onError(Throwable e) {
				// Unlike the duty-select error path, this one runs the base error handling first
				// and then reports null duties.
				super.onError(e);

				view.getCompanyDuty(null);

			}

			@Override
			public void onNext(HttpResult<RtCompanyDuty> result) {
				super.onNext(result);
				// Success also requires non-null data, so the view receives either real duties or
				// null, never an empty success.
				if(result != null && result.getStatus().equals("1") && result.getData() != null) {
					view.getCompanyDuty(result.getData());
				} else {
					view.getCompanyDuty(null);

				}
			}
		});

	}
}
