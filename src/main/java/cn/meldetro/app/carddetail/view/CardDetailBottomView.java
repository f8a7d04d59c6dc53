/*
 * Drives the bottom bar of a card detail screen: it shows one of three layouts by card status and
 * handles three actions, which are exporting the card to the phone contacts, sharing it, and
 * handing it out or cancelling its recognition. The host calls setBottomInfo or refreshBottomInfo
 * first, because onClick reads the card and status they store. Status 3 shows every button and
 * reads the stored hand-out relation and the contact match; status 2 shows only a cancel button;
 * any other status hides the bar. Hand-out replies reach doBack, which either stores the new
 * relation and relabels the button or routes to showErrorDialog.
 */
package cn.meldetro.app.carddetail.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.cardinfo.ActivityCardInfo;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.main.contacts.AddFriendSucceedActivity;
import cn.meldetro.app.main.contacts.ExchangeCardsTool;
import cn.meldetro.app.simple.EditMyCenterActivity;
import cn.meldetro.app.simple.mycenter.MyCenterActivity;
import cn.meldetro.ctrl.api.ContactApi;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.RtCardRelation;
import cn.meldetro.ctrl.util.PermissionUtil;
import cn.meldetro.ctrl.util.PhoneUtil;
import cn.meldetro.ctrl.view.CardSharePopupWindow;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.framework.utils.DateUtils;
import cn.meldetro.module.interfaces.ObjectBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 名片详情，底部出现的两个按钮：手递名片(分享)、导出到通讯录
 */
public class CardDetailBottomView extends FrameLayout implements View.OnClickListener{
    /**
     * Value passed to the listener once a cancelled card has been saved.
     */
    public static final int BACKLINTENER_CODE_CANCLE_100PROCESSING = 1;
	public TextView mHandCard;//手递
	public TextView exportText;//导出
	public TextView mShareBtn;//分享按钮
	public LinearLayout mFirstHalfLayout;//名片导出和名片分享
	private LinearLayout mLayout, mBottomLayout;
	private View mMatte;
    public Context mContext;
    private MCBaseActivity mActivity;
    private ModCard mCard;
    private CardSharePopupWindow mSharePop;
    private CardDetailPopupWindow mPoint;
	/**
	 * Layout chosen by refreshBottomInfo; onClick reads it, and cancelProcessing changes it from 2
	 * to 3.
	 */
	int cardStatus = 0;
	/**
	 * True from doSuccessBack until doBack or doFailBack runs; while it is set, handOutCard1
	 * ignores further taps.
	 */
	private boolean isUploading = false;
	/**
	 * Copied from the relation in setHandCardBtn and reset to empty when doBack deletes the old
	 * relation.
	 */
	private String status = "";
    private BottomViewBackListener mLinstener;
    /**
     * True while a contact save is pending, cleared in its callback.
     */
    private boolean isWaiting;
    /**
     * Latest contact match for mCard: its status picks the export action and label, and its id is
     * the merge target.
     */
    private ContactApi.SearchResult searchResult;
    /**
     * Relation behind the hand-out button; null means none, which hides the hand-card centre and
     * turns "check personal info" into a toast.
     */
    public ModCardRelation modCardRelation;
    private PermissionUtil permissionUtil;

    /**
     * Permission request codes handed to PermissionUtil before any export.
     */
    int[] readAndWriteCodes = {3, 4};

	public CardDetailBottomView(Context context) {
		super(context);
        mContext = context;
		initView();
	}

	public CardDetailBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
        mContext = context;
		initView();
	}

	public CardDetailBottomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        mContext = context;
		initView();
	}
	/**
	 * 初始化
	 */
	public void initView(){
        permissionUtil = new PermissionUtil();
	    // Every constructor reaches this cast, so the view can only be built with an
	    // MCBaseActivity as its context.
	    mActivity = (MCBaseActivity) mContext;
		// With attachToRoot true, inflate returns this view, so lookups through v and through
		// findViewById search the same tree.
		View v = LayoutInflater.from(mContext).inflate(R.layout.card_detail_bottom_layout, this, true);
		mHandCard = (TextView) v.findViewById(R.id.card_detail_bottom_hand_card);
		mShareBtn = (TextView)v.findViewById(R.id.card_detail_bottom_share);//分享
		mMatte = findViewById(R.id.carddetail_rightselect_matte);
		exportText = (TextView) v.findViewById(R.id.card_detail_bottom_export);
		mBottomLayout = (LinearLayout) v.findViewById(R.id.card_detail_bottom_layout_all);//底部布局
		mFirstHalfLayout = (LinearLayout) v.findViewById(R.id.card_detail_share_and_export);//名片导出和名片分享
		mLayout = (LinearLayout) v.findViewById(R.id.card_detail_bottom);//名片手递和查看详情
		mHandCard.setOnClickListener(this);
		exportText.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
	}

	/**
	 * 设置底部 所有按钮的 显示
	 * card
	 * Integer cardStatus
	 * @param card
	 * @param cardStatus
	 * @param backListener
	 */
	public void setBottomInfo(ModCard card, int cardStatus, BottomViewBackListener backListener){
		// The listener is only used later, by cancelProcessing.
		refreshBottomInfo(card, cardStatus);
        this.mLinstener = backListener;
	}

	/**
	 * 刷新bottom状态
	 * @param card
	 * @param cardStatus
	 */
	public void refreshBottomInfo(ModCard card, int cardStatus){
		this.mCard = card;
		this.cardStatus = cardStatus;
		if (cardStatus == 3){
            //获取当前名片关系
            ModCardRelation cardRelation = mActivity.mcApp.localDB.getHandCardRelation(card.cid);
			mFirstHalfLayout.setVisibility(VISIBLE);
			mHandCard.setVisibility(VISIBLE);
            setHandCardBtn(cardRelation);
            // Relabels the export button from a fresh contact search.
            initContact();
            mBottomLayout.setVisibility(VISIBLE);
            // Status 3 uses 16 dp on the left and 18 dp on the right; status 2 uses 8 dp on each
            // side.
            mLayout.setPadding(AppUtil.dip2px(mContext, 16), 0, AppUtil.dip2px(mContext, 18), 0);//左右两边的padding

		} else if (cardStatus == 2){
			// In status 2 the hand-card button becomes the cancel button, and onClick then routes
			// it to cancelProcessing.
			mFirstHalfLayout.setVisibility(GONE);
			mHandCard.setVisibility(VISIBLE);
			mHandCard.setText(R.string.cancel_card_processing_status);
			mHandCard.setBackgroundResource(R.drawable.common_blue_button_selector);
            mBottomLayout.setVisibility(VISIBLE);
            //按钮两边的padding
            mLayout.setPadding(AppUtil.dip2px(mContext, 8), 0, AppUtil.dip2px(mContext, 8), 0);
		} else {
			mFirstHalfLayout.setVisibility(GONE);
			mHandCard.setVisibility(GONE);
            mBottomLayout.setVisibility(GONE);
		}
	}

	/**
	 * 手递名片中心：有名片关系时显示
	 */
	public void setHandCardCenter(LinearLayout handCardCenter){
		handCardCenter.setVisibility(modCardRelation != null ? VISIBLE : GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.card_detail_bottom_export:
            // Export runs only when the check returns true; on false, nothing is saved on this
            // tap.
            if (permissionUtil.checkAndRequestPermission((MCBaseActivity) mContext, readAndWriteCodes,
                    getResources().getString(R.string.permission_card_detail_rationale),
                    getResources().getString(R.string.permission_go_accredit),
                    getResources().getString(R.string.permission_not_use))){
                savaToContact();
            }
			break;
		case R.id.card_detail_bottom_hand_card:
			if (cardStatus == 2){//取消识别中
				cancelProcessing();
			} else if(cardStatus == 3){//手递名片
                //如果是手递名片
                if (mHandCard.getText().toString().equals(mActivity.getResources().getString(R.string.hand_out_card))){
                    handOutCard1();
                }else if (mHandCard.getText().toString().equals(mActivity.getResources().getString(R.string.check_personal_info))){//查看个人信息
                    if (modCardRelation != null){
                        MyCenterActivity.detailGoOtherCenterActivity(mActivity, modCardRelation.touid, 0);
                    }else{
                        mActivity.showShortToast("无效数据");
                    }
                }
			}
			break;
		case R.id.card_detail_bottom_share:
			if (UsefulApi.checkNetworkState(mActivity)) {
				// The first tap only constructs the popup; later taps reuse the same instance
				// through showWindow.
				if (mSharePop == null) {
					mSharePop = new CardSharePopupWindow(mActivity, mCard, false);
				} else {
					mSharePop.showWindow();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置底部手递名片的按钮
	 */
	private void setHandCardBtn(ModCardRelation cardRelation){
		// Stored first so onClick and setHandCardBtn's callers see the same relation the button
		// shows.
		this.modCardRelation = cardRelation;
		if (cardRelation == null){
			mHandCard.setText(R.string.hand_out_card);
            mHandCard.setBackgroundResource(R.drawable.common_blue_button_selector);
		}else{
			if (cardRelation.status.equals("01")) {//手递
				if (DateUtils.CheckHandoutCardTime(cardRelation.createtime)) {//可以继续手递
					mHandCard.setText(R.string.hand_out_card);
                    //背景
                    mHandCard.setBackgroundResource(R.drawable.common_blue_button_selector);
				} else {//已经手递
                    //背景
					mHandCard.setBackgroundResource(R.drawable.common_button_grey_bg);
                    mHandCard.setText(R.string.handed_out);
				}
			} else if (cardRelation.status.equals("05")){//查看个人信息--只有状态为05 才有，其它的都是手递
                // Only this branch sets the text colour; the other branches keep whatever colour
                // was last set.
                mHandCard.setText(R.string.check_personal_info);
                //文字
                mHandCard.setTextColor(Color.WHITE);
                //背景
                mHandCard.setBackgroundResource(R.drawable.common_blue_button_selector);
			}else {
                mHandCard.setText(R.string.hand_out_card);
                mHandCard.setBackgroundResource(R.drawable.common_blue_button_selector);
            }
			status = cardRelation.status;
		}
	}

    //是否已经导出通讯录
    public void initContact(){
        // With no card, the export label keeps its current text.
        if (mCard != null){
            searchResult = ContactApi.searchContact(mActivity.mcApp, mCard);
            freshListStatus();
        }
    }

	private void freshListStatus(){
        // Save is the default label, also used for status 0 or an unknown status; status 2 or 3
        // switches it to update, as after a successful save, which sets status 3.
        String contactStr = mActivity.getString(R.string.carddetail_activity_save_contact);
        if(searchResult != null){
            switch (searchResult.status) {
                case 1:
                    contactStr = mActivity.getString(R.string.carddetail_activity_save_contact);
                    break;
                case 2:
                case 3:
                    contactStr = mActivity.getString(R.string.carddetail_activity_update_contact);
                    break;
            }
        }
		exportText.setText(contactStr);
	}

    private void savaToContact(){
        if (mCard != null){
            // The search is repeated on every tap so the action matches the contacts as they are
            // now: 0 adds, 1 asks because a contact has the same name, 2 or 3 merges into the
            // match, and any other value does nothing.
            searchResult = ContactApi.searchContact(mActivity.mcApp,mCard);
            switch (searchResult.status) {
                case 0:
                    //增加到通讯录
                    save2ContactThread(mCard, 0);
                    break;
                case 1:
                    if (!mActivity.isFinishing()){
                        // Message is the quoted card name followed by the same-name text.
                        String msg = String.format("\"%s\"%s", mCard.name, mActivity.getString(R.string.same_name));
                        if(!mActivity.isFinishing()){
                            // onPositive adds a new contact (-1), onNeutral merges into the
                            // matched one (-3), and onNegative only closes the dialog.
                            mActivity.showDialog(msg, R.string.update_exist_contact_confirm, R.string.skip, R.string.update, R.string.append, new CommonAlertDialog.OnMoreButtonClickListener() {
                                @Override
                                public void onPositive() {
                                    saveAndUpdateContact(-1);
                                }

                                @Override
                                public void onNeutral() {
                                    saveAndUpdateContact(-3);
                                }

                                @Override
                                public void onNegative(CommonAlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                    break;
                case 2:
                case 3:
                    saveAndUpdateContact(-3);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Only -1 (add) and -3 (merge into searchResult.id) act; any other type, or a missing card or
     * search result, does nothing.
     */
    private void saveAndUpdateContact(int type) {
        if (mCard != null && searchResult != null) {
            switch (type) {
                case -1://新加一个联系人到通讯录
                    // A contact id of 0 is the one this class uses for adding rather than merging.
                    save2ContactThread(mCard, 0);
                    break;
                case -3://更新通讯录,意味着合并
                    save2ContactThread(mCard, searchResult.id);
                    break;
            }
        }
    }

    /**
     * 导出到通讯录
     *
     * @param card
     * @param contactId
     */
    private void save2ContactThread(ModCard card,long contactId) {
        isWaiting = true;
        ContactApi.setCheckState(true, 1);
        // The callback handles both outcomes: true marks the match as status 3 so the label
        // becomes update, false shows the contacts-permission toast, and either way the label is
        // refreshed.
        ContactApi.save2ContactThread(mActivity.mcApp, card, contactId, new ObjectBack<Boolean>() {
            @Override
            public void onObjectBack(Boolean b) {
                isWaiting = false;
                if (b) {
                    if(searchResult != null){
                        searchResult.status = 3;
                    }
                    mActivity.showLongToast(mActivity.getString(R.string.carddetail_activity_rightselect_savecontact_success));
                } else {
                    mActivity.showLongToast(mActivity.getString(R.string.permission_not_give_contacts));
                }
                freshListStatus();
            }
        });
    }

    /**
     * 手递名片
     */
    public void handOutCard1() {
        // Ignores taps while a hand-out is in flight and returns early with no network.
        if (!isUploading && mActivity != null){
            if(!UsefulApi.checkNetworkState(mActivity)){
                return;
            }
            // doSuccessBack starts the progress dialog and the in-flight flag, doHttpBack passes
            // the reply to doBack, and doFailBack clears both.
            ExchangeCardsTool.sendOutCards(mActivity, 1, "", mCard, "", "", new ExchangeCardsTool.BackListener() {

                @Override
                public void doSuccessBack() {
                    mActivity.showLoadingProgressDialog(getResources().getString(R.string.sending_card));
                    isUploading = true;
                }

                @Override
                public void doHttpBack(Object obj, int tag, String phone) {
                    doBack((RtCardRelation) obj, phone);
                }

                @Override
                public void doFailBack(String errcode) {
                    //获取错误码
                    isUploading = false;
                    mActivity.closeLoadingProgress();
                    // "01" opens a dialog asking to check the other phone number, "02" opens the
                    // login screen, and any other code only closes the progress dialog.
                    if (!TextUtils.isEmpty(errcode)) {
                        String errStr = "";
                        if (errcode.equals("01")) {
                            errStr = "请核实对方手机号";
                            showErrorDialog(errStr, null);
                        } else {//跳转登录界面
                            if (errcode.equals("02")) {
                                Intent intent = new Intent(mActivity, LoginActivity.class);
                                mActivity.startActivity(intent);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Chooses a dialog by comparing errorStr with string resources; bundle carries uuid and phone
     * from doBack for codes 105 and 106, and when it is null both stay empty.
     */
    public void showErrorDialog(String errorStr, Bundle bundle) {
        // Returns once the host is finishing; this cast needs the host to be an ActivityCardInfo.
        if(((ActivityCardInfo)mContext).isFinishing()){
            return;
        }
        String uuid = "",phone = "";
        if (bundle != null) {
            uuid = bundle.getString("uuid");
            phone = bundle.getString("phone");
        }

        if (errorStr.equals(mActivity.getResources().getString(R.string.no_personal_info))){
            mActivity.showDialog(null, errorStr, R.string.cancel, R.string.go_to_edit_personal_info,
                    new CommonAlertDialog.OnDoubleButtonClickListener() {
                        @Override
                        public void onPositive(CommonAlertDialog dialog) {
                            // Opens profile editing with request code 1010.
                            EditMyCenterActivity.goMyCenterActivity(mActivity, 1010);
                        }

                        @Override
                        public void onNegative(CommonAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }else if (errorStr.equals(mActivity.getResources().getString(R.string.has_been_handed_out))){
            // The phone is normalised before the local lookup, so it matches stored relations.
            final String finalPhone = PhoneUtil.formatPhoneNum(phone);
            ModCardRelation cardRelation = mActivity.mcApp.localDB.getCardRelationByPhone(finalPhone);
            if (cardRelation != null){
                // For source "1", a card that is missing by uuid or has operation 2 gets only a
                // toast; otherwise the code falls through to the dialog with a view button.
                if (!TextUtils.isEmpty(cardRelation.handoutsource) && cardRelation.handoutsource.equals("1")){
                    final ModCard card = mActivity.mcApp.localDB.uiFindCardById(uuid);

                    if (card != null && card.operation == 2 || card == null){
                        mActivity.showShortToast(errorStr);
                        return;
                    }
                }else{
                    // For source "0" with no usable friend id (empty or "0"), only an OK dialog is
                    // shown, since there is nothing to open.
                    if (cardRelation.handoutsource.equals("0") && (TextUtils.isEmpty(cardRelation.touid) || cardRelation.touid.equals("0"))){//好友id 为空或者为0
                        mActivity.showDialog(null, errorStr, R.string.common_text_ok, new CommonAlertDialog.OnSingleButtonClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        return;
                    }
                }

                final String finalUuid = uuid;
                final ModCardRelation finalCardRelation = cardRelation;
                // The view button opens the card when the source is "1" and uuid is set, otherwise
                // the friend's centre when touid is usable, otherwise nothing.
                mActivity.showDialog(null, errorStr, R.string.common_text_ok, "查看", new CommonAlertDialog.OnDoubleButtonClickListener() {
                    @Override
                    public void onPositive(CommonAlertDialog dialog) {
                        //查看名片,前提uuid不能为空
                        if (finalCardRelation.handoutsource.equals("1") && !TextUtils.isEmpty(finalUuid)) {
                            ActivityCardInfo.toOneCardDetailForResult((MCBaseActivity) mContext, finalUuid);
                        } else {
                            if (!TextUtils.isEmpty(finalCardRelation.touid) && !finalCardRelation.touid.equals("0")) {
                                MyCenterActivity.goOtherCenterActivity(mActivity, finalCardRelation.touid, 102);
                            }
                        }
                    }

                    @Override
                    public void onNegative(CommonAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
            }else{
                //发送失败
                mActivity.showShortToast(mActivity.getResources().getString(R.string.send_fail));
            }

        }else if (errorStr.equals(mActivity.getResources().getString(R.string.has_been_exchanged))){
            // The relation is looked up only when the view button is pressed, and nothing opens
            // for an empty phone or an unknown relation.
            final String finalPhone = PhoneUtil.formatPhoneNum(phone);
            mActivity.showDialog(null, errorStr, R.string.common_text_ok, "查看", new CommonAlertDialog.OnDoubleButtonClickListener() {
                @Override
                public void onPositive(CommonAlertDialog dialog) {
                    if (!TextUtils.isEmpty(finalPhone)) {
                        ModCardRelation cardRelation = mActivity.mcApp.localDB.getCardRelationByPhone(finalPhone);
                        if (cardRelation != null)
                            MyCenterActivity.goOtherCenterActivity(mActivity, cardRelation.touid, 102);
                    }
                }

                @Override
                public void onNegative(CommonAlertDialog dialog) {
                    dialog.dismiss();
                }
            });
        } else if (errorStr.equals(mActivity.getResources().getString(R.string.improve_personal_mobile))) {
            // Single-button dialog that opens profile editing with request code 0.
            mActivity.showDialog(null, errorStr, R.string.common_text_sure, new CommonAlertDialog.OnSingleButtonClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog) {
                    EditMyCenterActivity.goMyCenterActivity(mActivity, 0);
                }
            });
        } else {
            // Any other text gets a plain OK dialog.
            mActivity.showDialog(null, errorStr, R.string.common_text_ok, null);
        }
    }

    public void doBack(final RtCardRelation rt, final String phone) {
        // Posted to the UI thread because the network callback may run elsewhere and this touches
        // views and dialogs.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.closeLoadingProgress();
                isUploading = false;
                if (rt != null) {
                    // On success an old relation with status "03" or "01" is deleted first, so the
                    // new relation from friends[0] replaces it; success needs at least one relation.
                    if (rt.result == 0 && rt.friends != null && rt.friends.length > 0){
                        if (modCardRelation != null && (modCardRelation.status.equals("03") || modCardRelation.status.equals("01"))){
                            mActivity.mcApp.localDB.uiDeleteCardRelation(modCardRelation);
                            mActivity.setResult(1235);
                            status = "";
                        }

                        // Shadows the field; setHandCardBtn then stores this new relation in the
                        // field.
                        final ModCardRelation modCardRelation = rt.friends[0];
                        mActivity.mcApp.localDB.safePutOne_without_sync(modCardRelation);
                        setHandCardBtn(modCardRelation);
                        // Opens the success screen for the phone the card went to.
                        AddFriendSucceedActivity.gotoAddFriendSucceedActivity(mActivity, phone);
                    }else if (rt.result == 1){
                        Bundle bundle = new Bundle();

                        // 105 maps to has_been_handed_out and 106 to has_been_exchanged; for both,
                        // errinfo carries the card uuid the dialog later opens.
                        if (rt.errcode.equals("105")){
                            bundle.putString("uuid", rt.errinfo);
                            bundle.putString("phone", phone);
                            showErrorDialog(mActivity.getResources().getString(R.string.has_been_handed_out), bundle);
                        }else if (rt.errcode.equals("106")){
                            bundle.putString("uuid", rt.errinfo);
                            bundle.putString("phone", phone);
                            showErrorDialog(mActivity.getResources().getString(R.string.has_been_exchanged), bundle);
                        }else {
                            //手递失败
                            showErrorDialog(rt.errinfo, null);
                        }
                    }
                } else{
                    //发送失败
                    showErrorDialog(mActivity.getResources().getString(R.string.send_fail), null);
                }
            }
        });
    }

    /**
     * 取消录入中
     */
    private void cancelProcessing(){

        // On confirm, records which fields are missing, marks the card with fields "100", saves a
        // clone, and redraws the bar as status 3.
        mActivity.showDialog(null, R.string.cancel_identification,
                R.string.close, R.string.ok,
                new CommonAlertDialog.OnDoubleButtonClickListener() {
                    @Override
                    public void onPositive(CommonAlertDialog dialog) {
                        List<String> fields = new ArrayList<String>();
                        // fields is a comma-separated list of field numbers.
                        Collections.addAll(fields, mCard.fields.toString().split(","));
                        StringBuilder missingFields = new StringBuilder();
                        // Checks numbers 1 to 12 except 6, 9 and 10; for fields "1,2,3,5" the
                        // missing list is ",4,7,8,11,12", and removing the leading comma gives
                        // changeFields "4,7,8,11,12".
                        for (int i = 1; i <= 12; i++) {
                            if (i == 6 || i == 9 || i == 10)
                                continue;
                            if (!fields.contains("" + i)) {
                                missingFields.append("," + i);
                            }
                        }
                        // When no field is missing, changeFields is left unchanged.
                        if (missingFields.length() > 0) {
                            missingFields.deleteCharAt(0);
                            mCard.changeFields = missingFields.toString();
                        }

                        if (mCard.name.trim().length() == 0) {
                            mCard.name = "联系电话"; //姓名为空时使用缺省名称
                        }
                        mCard.fields = "100";
                        mActivity.mcApp.localDB.safePutOne((ModCard)mCard.clone());

                        // The host is told before the bar is redrawn locally.
                        if (mLinstener != null) {
                            mLinstener.onBottomViewBackListener(BACKLINTENER_CODE_CANCLE_100PROCESSING);
                        }
                        // Redraws the status-3 layout directly, using the stored hand-out relation
                        // for the button.
                        cardStatus = 3;
                        ModCardRelation cardRelation = mActivity.mcApp.localDB.getHandCardRelation(mCard.cid);
                        mFirstHalfLayout.setVisibility(VISIBLE);
                        mHandCard.setVisibility(VISIBLE);
                        //底部按钮两边的padding
                        mLayout.setPadding(AppUtil.dip2px(mContext, 16), 0, AppUtil.dip2px(mContext, 18), 0);
                        setHandCardBtn(cardRelation);
                    }

                    @Override
                    public void onNegative(CommonAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });

    }

    /**
     * Callback from this view to its host; the only value sent is
     * BACKLINTENER_CODE_CANCLE_100PROCESSING.
     */
    public interface BottomViewBackListener{
        void onBottomViewBackListener(int backValue);
    }
}
