/*
 * Fills the contact section of a card detail screen with a card's mobile, telephone and fax
 * numbers, and turns taps on those numbers into a call dialog, an SMS intent or a copy dialog. The
 * constructor looks up every row and button once, from either a fragment's layout or the
 * activity's window, and registers this object as their click and long-click listener.
 * refreshPersonal stores the card, shows or hides each row, marks rows through AppUtils.showPIImg
 * and reports through PersonalCallBack whether anything was shown. The click handlers later read
 * the stored card or the displayed text, so a refresh or setCard must come before taps act on real
 * numbers.
 */
package cn.meldetro.app.carddetail;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.companystructure.BaseFragment;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.util.AppUtils;
import cn.meldetro.ctrl.util.PhoneNumberFormat;
import cn.meldetro.framework.utils.FormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One object serves as the listener for every number view and button; the view id alone decides
 * which action runs.
 */
public class ModulePersonal implements View.OnClickListener, View.OnLongClickListener, DefineFace {
	//mobile
	private LinearLayout mobileLayout;
	private View mMobileSplitLine;//与tel之间的分隔线
	private TextView mobile1CallBtn;
	private ImageView mobile1SmsBtn;
	private LinearLayout mobile2LL;
	private TextView mobile2CallBtn;
	private ImageView mobile2SmsBtn;
	//telephone
	private LinearLayout telephoneLayout;
	private View mTelephoneSplitLine;//与fax之间的分隔线
	private TextView telephone1Btn;
	private LinearLayout telephone2LL;
	private TextView telephone2Btn;
	//fax
	private LinearLayout faxLL;
	private View mFaxSplitLine;//fax下面的分隔线
	private TextView faxBtn;

	/**
	 * Root that initView searches: the fragment's layout when a fragment was given, otherwise the
	 * activity's decor view.
	 */
	private View view;
	/**
	 * Starts as an empty card so the null checks in onClick and doCall pass before the first
	 * refresh; refreshPersonal may later replace it with null.
	 */
	private ModCard mCard = new ModCard();
	private MCBaseActivity activity;
	private PersonalCallBack mCallback;
	private BaseFragment fragment;
	/**
	 * Told after each refresh with a non-null card whether at least one of mobile, telephone or
	 * fax had content; it is not called when the card is null.
	 */
	public interface PersonalCallBack{
		public void closeSpiltView(boolean haveData);
	}
	/**
	 * Container of the whole section, hidden when the card is null or has no numbers at all.
	 */
	public LinearLayout personal_ll;
	private View mProsonalSpiltView;
	public ModulePersonal(MCBaseActivity mAct) {
		activity = mAct;
		initView();
	}
	/**
	 * The fragment is assigned before initView because initView reads it to pick the fragment's
	 * layout, so that layout must already be inflated when this runs.
	 */
	public ModulePersonal(MCBaseActivity mAct, BaseFragment mFragment) {
		activity = mAct;
		fragment = mFragment;
		initView();
	}

	@Override
	public void onClick(View v) {
		if (mCard != null) {
			switch (v.getId()) {
			// Mobile rows dial or text the formatted number shown on screen rather than a card
			// field, so a lone mobile2 moved into the first row is still the number used.
			case R.id.card_detail_contact_info_mobile1_call_number:
				doCall(mobile1CallBtn.getText().toString());
				break;
			case R.id.card_detail_contact_info_mobile1_sms_btn:
				doSendSms(mobile1CallBtn.getText().toString());
				break;
			case R.id.card_detail_contact_info_mobile2_call_number:
				doCall(mobile2CallBtn.getText().toString());
				break;
			case R.id.card_detail_contact_info_mobile2_sms_btn:
				doSendSms(mobile2CallBtn.getText().toString());
				break;

			// Telephone rows read the raw card fields instead, and each * becomes a comma, the
			// dialing pause; for example tel1 "5551234*89" dials "5551234,89".
			case R.id.card_detail_contact_info_telephone1_btn:
				// 只有tel2时第一行显示的是tel2
				doCall((TextUtils.isEmpty(mCard.tel1) ? mCard.tel2 : mCard.tel1).replace("*", ","));
				break;
			// refreshPersonal makes this row visible only when tel1 and tel2 are both non-empty.
			case R.id.card_detail_contact_info_telephone2_btn:
				doCall(mCard.tel2.replace("*", ","));
				break;
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Each copy dialog receives the displayed text, so the copy includes the formatting and
		// any extension label that refreshPersonal put in.
		switch (v.getId()) {
		case R.id.card_detail_contact_info_mobile1_call_tv:
			CardDetailUtility.showCopyDialog(activity,mobile1CallBtn.getText());
			break;
		case R.id.card_detail_contact_info_telephone1_btn:
			CardDetailUtility.showCopyDialog(activity,telephone1Btn.getText());
			break;
		case R.id.card_detail_contact_info_telephone2_btn:
			CardDetailUtility.showCopyDialog(activity,telephone2Btn.getText());
			break;
		case R.id.card_detail_contact_info_fax_btn:
			CardDetailUtility.showCopyDialog(activity,faxBtn.getText());
			break;
		}
		// The long click is consumed, so Android does not deliver the ordinary click after the
		// copy dialog opens.
		return true;
	}

	/**
	 * Rebuilds the section from mc. Each group is shown when at least one of its fields is
	 * non-empty, and ishaveData records whether any group was shown. lastview keeps the last shown
	 * group in the order mobile, telephone, fax, so that its trailing divider can be hidden. A
	 * null card only hides the section.
	 */
	public void refreshPersonal(final ModCard mc) {
		mCard = mc;
		boolean ishaveData = false;
		int lastview =0; //0无控件，否则为最后显示行的R.string id
		if (mCard != null) {
			personal_ll.setVisibility(View.VISIBLE);
			// In this case the rows are shown without the per-field image calls or SMS button
			// hiding of the other case. Telephone text also gets the extension label here.
			if(mc.fields.equals("100")){
				// Both SMS buttons are reset to visible because the other branch may have hidden
				// them during an earlier refresh of the same views.
				mobile1SmsBtn.setVisibility(View.VISIBLE);
				mobile2SmsBtn.setVisibility(View.VISIBLE);
				// If only mobile2 is present it moves into the first row and the second row stays
				// hidden, so a visible mobile group never shows an empty first row.
				if (!TextUtils.isEmpty(mCard.mobile1)) {
					ishaveData = true;
					mobileLayout.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(mCard.mobile2)) {
						mobile2LL.setVisibility(View.VISIBLE);
						mobile1CallBtn.setText(PhoneNumberFormat.formatPhoneNumber(mCard.mobile1));
						mobile2CallBtn.setText(PhoneNumberFormat.formatPhoneNumber(mCard.mobile2));
					} else {
						mobile2LL.setVisibility(View.GONE);
						mobile1CallBtn.setText(PhoneNumberFormat.formatPhoneNumber(mCard.mobile1));
					}
					lastview = R.string.mobile;
				} else {
					if (!TextUtils.isEmpty(mCard.mobile2)) {
						ishaveData = true;
						mobileLayout.setVisibility(View.VISIBLE);
						mobile2LL.setVisibility(View.GONE);
						mobile1CallBtn.setText(PhoneNumberFormat.formatPhoneNumber(mCard.mobile2));
						lastview =  R.string.mobile;
					} else {
						mobileLayout.setVisibility(View.GONE);
					}
				}
				// telephone
				if (!TextUtils.isEmpty(mCard.tel1)) {
					ishaveData = true;
					telephoneLayout.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(mCard.tel2)) {
						telephone2LL.setVisibility(View.VISIBLE);
						// Any * left after formatting is shown as a space followed by the
						// R.string.ext text.
						telephone1Btn.setText(PhoneNumberFormat.formatPhoneNumber(mCard.tel1)
								.replace("*", " " + activity.getString(R.string.ext)));
						telephone2Btn.setText(PhoneNumberFormat.formatPhoneNumber(mCard.tel2)
								.replace("*", " " + activity.getString(R.string.ext)));

					} else {
						telephone2LL.setVisibility(View.GONE);
						telephone1Btn.setText(PhoneNumberFormat.formatPhoneNumber(mCard.tel1)
								.replace("*", " " + activity.getString(R.string.ext)));
					}
					lastview = R.string.telephone;
				} else {
					if (!TextUtils.isEmpty(mCard.tel2)) {
						ishaveData = true;
						telephoneLayout.setVisibility(View.VISIBLE);
						telephone2LL.setVisibility(View.GONE);
						telephone1Btn.setText(PhoneNumberFormat.formatPhoneNumber(mCard
								.tel2).replace("*", " " + activity.getString(R.string.ext)));
						lastview = R.string.telephone;
					} else {
						telephoneLayout.setVisibility(View.GONE);
					}
				}
				// fax同telephone
				if (FormatUtil.isEmpty(mc.fax)) {
					faxLL.setVisibility(View.GONE);
				} else {
					ishaveData = true;
					faxLL.setVisibility(View.VISIBLE);
					faxBtn.setText(PhoneNumberFormat.formatPhoneNumber(
							mCard.fax).replace("*", " " + activity.getString(R.string.ext)));
					lastview = R.string.fax;
				}
			}else{
				// Both comma-separated strings are split into the single list fields, so a code
				// found in either string counts; for example fields "2" and changeFields "6" give
				// [2, 6].
				List<String> fields = new ArrayList<String>();
				List<String> changeFields =new ArrayList<String>();
				Collections.addAll(fields, mCard.fields.toString().split(","));
				Collections.addAll(fields,mCard.changeFields.toString().split(","));
				// Both SMS buttons are reset before the per-code rules below hide some of them.
				mobile1SmsBtn.setVisibility(View.VISIBLE);
				mobile2SmsBtn.setVisibility(View.VISIBLE);

				if (!TextUtils.isEmpty(mCard.mobile1)) {//mobile1有数据
					ishaveData = true;
					mobileLayout.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(mCard.mobile2)) {//mobile1 mobile2 都有数据
						mobile2LL.setVisibility(View.VISIBLE);
						mobile1CallBtn.setText(PhoneNumberFormat.formatPhoneNumber(mCard.mobile1));
						mobile2CallBtn.setText(PhoneNumberFormat.formatPhoneNumber(mCard.mobile2));
						// Code 2 is checked for the first mobile row and code 3 for the second.
						// showPIImg gets false when the code is listed and true when it is not,
						// and a row whose code is missing also loses its SMS button.
						if (fields.contains("2") || changeFields.contains("2")) {
							if(fields.contains("3") || changeFields.contains("3")){
								AppUtils.showPIImg(mobileLayout, false);
								AppUtils.showPIImg(mobile2LL, false);
							}else{
								AppUtils.showPIImg(mobileLayout, false);
								AppUtils.showPIImg(mobile2LL, true);
								mobile2SmsBtn.setVisibility(View.GONE);
							}
						}else{
							if(fields.contains("3") || changeFields.contains("3")){
								AppUtils.showPIImg(mobileLayout, true);
								AppUtils.showPIImg(mobile2LL, false);
								mobile1SmsBtn.setVisibility(View.GONE);
							}else{
								AppUtils.showPIImg(mobileLayout, true);
								AppUtils.showPIImg(mobile2LL, true);
								mobile1SmsBtn.setVisibility(View.GONE);
								mobile2SmsBtn.setVisibility(View.GONE);
							}
						}
					} else {//mobile2没有数据
						mobile2LL.setVisibility(View.GONE);
						mobile1CallBtn.setText(PhoneNumberFormat
								.formatPhoneNumber(mCard.mobile1));
						// A lone mobile1 is judged by code 2 only.
						if (fields.contains("2") || changeFields.contains("2")) {
							AppUtils.showPIImg(mobileLayout, false);
						}else{
							AppUtils.showPIImg(mobileLayout, true);
							mobile1SmsBtn.setVisibility(View.GONE);
						}
					}
					lastview =  R.string.mobile;
				} else {//mobile1没有数据
					if (!TextUtils.isEmpty(mCard.mobile2)) {//mobile2有数据
						mobile1CallBtn.setText(PhoneNumberFormat.formatPhoneNumber(mCard.mobile2));
						mobileLayout.setVisibility(View.VISIBLE);
						mobile2LL.setVisibility(View.GONE);
						ishaveData = true;
						// A lone mobile2 sits in the first row but is judged by code 3, so it is
						// the first row's SMS button that is hidden when that code is missing.
						if (fields.contains("3") || changeFields.contains("3")) {
							AppUtils.showPIImg(mobileLayout, false);
						}else{
							AppUtils.showPIImg(mobileLayout, true);
							mobile1SmsBtn.setVisibility(View.GONE);
						}
						lastview =  R.string.mobile;
					} else {//mobile2没有数据
						mobileLayout.setVisibility(View.GONE);
					}
				}
				// telephone
				if (!TextUtils.isEmpty(mCard.tel1)) {
					ishaveData = true;
					telephoneLayout.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(mCard.tel2)) {
						telephone2LL.setVisibility(View.VISIBLE);
						telephone1Btn.setText(PhoneNumberFormat.formatPhoneNumber(mCard.tel1));
						telephone2Btn.setText(PhoneNumberFormat.formatPhoneNumber(mCard.tel2));
						// Telephone rows follow the same pattern, with code 4 for tel1 and code 5
						// for tel2, but here no button is hidden and no extension label is added.
						if (fields.contains("4")|| changeFields.contains("4")) {
							if(fields.contains("5") || changeFields.contains("5")){
								AppUtils.showPIImg(telephoneLayout, false);
								AppUtils.showPIImg(telephone2LL, false);
							}else{
								AppUtils.showPIImg(telephoneLayout, false);
								AppUtils.showPIImg(telephone2LL, true);
							}
						}else{
							if(fields.contains("5") || changeFields.contains("5")){
								AppUtils.showPIImg(telephoneLayout, true);
								AppUtils.showPIImg(telephone2LL, false);
							}else{
								AppUtils.showPIImg(telephoneLayout, true);
								AppUtils.showPIImg(telephone2LL, true);
							}
						}
					} else {
						telephone2LL.setVisibility(View.GONE);
						telephone1Btn.setText(PhoneNumberFormat.formatPhoneNumber(mCard.tel1));
						if (fields.contains("4") || changeFields.contains("4")) {
							AppUtils.showPIImg(telephoneLayout, false);
						}else{
							AppUtils.showPIImg(telephoneLayout, true);
						}
					}
					lastview = R.string.telephone;
				} else {
					if (!TextUtils.isEmpty(mCard.tel2)) {
						telephoneLayout.setVisibility(View.VISIBLE);
						telephone2LL.setVisibility(View.GONE);
						ishaveData = true;
						telephone1Btn.setText(PhoneNumberFormat.formatPhoneNumber(mCard.tel2));
						// As with mobile2, a lone tel2 in the first row is judged by its own code
						// 5.
						if (fields.contains("5") || changeFields.contains("5")) {
							AppUtils.showPIImg(telephoneLayout, false);
						}else{
							AppUtils.showPIImg(telephoneLayout, true);
						}
						lastview = R.string.telephone;
					} else {
						telephoneLayout.setVisibility(View.GONE);
					}
				}
				// fax同telephone
				if (FormatUtil.isEmpty(mCard.fax)) {
					faxLL.setVisibility(View.GONE);
				} else {
					faxBtn.setText(PhoneNumberFormat.formatPhoneNumber(
							mCard.fax).replace("*", " " + activity.getString(R.string.ext)));
					// Fax uses code 6; both outcomes show the row and set ishaveData and differ
					// only in the showPIImg flag.
					if (fields.contains("6") || changeFields.contains("6")) {
						ishaveData = true;
						faxLL.setVisibility(View.VISIBLE);
						AppUtils.showPIImg(faxLL, false);
					}else{
						ishaveData = true;
						faxLL.setVisibility(View.VISIBLE);
						AppUtils.showPIImg(faxLL, true);
					}
					lastview = R.string.fax;
				}
			}
			// Runs only after every row's visibility has been set for this card.
			activity.mcApp.cutCorner.cutCorner(personal_ll);
			// The callback runs before the section is hidden, and it runs for both outcomes.
			if (mCallback != null) {
				mCallback.closeSpiltView(ishaveData);
			}
			// With nothing shown, the section and its separate spacer view are hidden together.
			if (!ishaveData) {
				personal_ll.setVisibility(View.GONE);
				mProsonalSpiltView.setVisibility(View.GONE);
			}
			else
				mProsonalSpiltView.setVisibility(View.VISIBLE);
			// With no group shown, lastview is still 0, which matches no resource id, so all three
			// dividers stay visible inside the hidden section.
			hideLastViewShow(lastview);
		} else {
			personal_ll.setVisibility(View.GONE);
		}
	}
	/**
	 * The layout must contain every id used here: findViewById returns null for a missing id, and
	 * the listener call after it would then fail during construction.
	 */
	private void initView() {
		if(fragment != null)
			view = fragment.mLayout;
		else
			view = activity.getWindow().getDecorView();
		personal_ll = (LinearLayout)view.findViewById(R.id.card_detail_personal_ll);
		mProsonalSpiltView = view.findViewById(R.id.card_detail_personal_ll_spiltview);
		mobileLayout = (LinearLayout) view.findViewById(R.id.card_detail_contact_info_mobile);
		mMobileSplitLine = view.findViewById(R.id.card_detail_contact_info_mobile_view);
		mobile1CallBtn = (TextView) view.findViewById(R.id.card_detail_contact_info_mobile1_call_number);
		mobile1SmsBtn = (ImageView) view.findViewById(R.id.card_detail_contact_info_mobile1_sms_btn);
		// Number views take both taps and long presses, while SMS buttons take only taps.
		mobile1CallBtn.setOnClickListener(this);
		mobile1CallBtn.setOnLongClickListener(this);
		mobile1SmsBtn.setOnClickListener(this);

		mobile2LL = (LinearLayout) view.findViewById(R.id.card_detail_contact_info_mobile2_ll);
		mobile2CallBtn = (TextView) view.findViewById(R.id.card_detail_contact_info_mobile2_call_number);
		mobile2SmsBtn = (ImageView) view.findViewById(R.id.card_detail_contact_info_mobile2_sms_btn);
		mobile2CallBtn.setOnClickListener(this);
		mobile2CallBtn.setOnLongClickListener(this);
		mobile2SmsBtn.setOnClickListener(this);

		telephoneLayout = (LinearLayout) view.findViewById(R.id.card_detail_contact_info_telephone);
		mTelephoneSplitLine = view.findViewById(R.id.card_detail_contact_info_telephone_view);
		telephone1Btn = (TextView) view.findViewById(R.id.card_detail_contact_info_telephone1_btn);
		telephone1Btn.setOnClickListener(this);
		telephone1Btn.setOnLongClickListener(this);

		telephone2LL = (LinearLayout) view.findViewById(R.id.card_detail_contact_info_telephone2_ll);
		telephone2Btn = (TextView) view.findViewById(R.id.card_detail_contact_info_telephone2_btn);
		telephone2Btn.setOnClickListener(this);
		telephone2Btn.setOnLongClickListener(this);

		faxLL = (LinearLayout) view.findViewById(R.id.card_detail_contact_info_fax_ll);
		mFaxSplitLine = view.findViewById(R.id.card_detail_contact_info_fax_view);
		faxBtn = (TextView) view.findViewById(R.id.card_detail_contact_info_fax_btn);
		// Fax gets a click listener, but onClick has no fax case, so only a long press on it has
		// an effect.
		faxBtn.setOnClickListener(this);
		faxBtn.setOnLongClickListener(this);
	}

	/**
	 * Calls go through DialogCall with the card's cid rather than straight to a dialer, and
	 * nothing happens when the card is null.
	 */
	private void doCall(String number) {
		if(mCard != null)
			new DialogCall(activity, number,mCard.cid,R.style.Theme_dialog).show();
	}

	/**
	 * Opens a messaging app addressed to mobile through an smsto: URI. resolveActivity is checked
	 * first because startActivity throws ActivityNotFoundException when no app can handle the
	 * intent, so without such an app the tap does nothing.
	 */
	private void doSendSms(String mobile) {
		if(mCard != null){
			Uri uri = Uri.parse("smsto:" + mobile);
			Intent intentsms = new Intent(Intent.ACTION_SENDTO, uri);
			if (intentsms.resolveActivity(activity.getPackageManager()) != null)
				activity.startActivity(intentsms);
		}
	}
	/**
	 * Replaces the card read by the telephone click handlers without touching the views, while
	 * mobile taps keep using the displayed text until the next refreshPersonal.
	 */
	public void setCard(ModCard card){
		mCard = card;
	}
	public void setLayoutShow(boolean isshow){
		if(personal_ll != null){
			if(isshow){
				personal_ll.setVisibility(View.GONE);
			}else{
				personal_ll.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Hides the divider under the group named by lastview and shows the other two; for example,
	 * mobile and telephone shown with no fax give R.string.telephone, so only the mobile divider
	 * remains.
	 */
	private void hideLastViewShow(int lastview){
		//mobile
		if(lastview == R.string.mobile )
			mMobileSplitLine.setVisibility(View.GONE);
		else
			mMobileSplitLine.setVisibility(View.VISIBLE);
		//telephone
		if(lastview == R.string.telephone )
			mTelephoneSplitLine.setVisibility(View.GONE);
		else
			mTelephoneSplitLine.setVisibility(View.VISIBLE);
		//fax
		if(lastview == R.string.fax )
			mFaxSplitLine.setVisibility(View.GONE);
		else
			mFaxSplitLine.setVisibility(View.VISIBLE);
	}

	/**
	 * Must be set before refreshPersonal, or that refresh's result goes unreported.
	 */
	public void setCallback(PersonalCallBack mCallback) {
		this.mCallback = mCallback;
	}
}
