/*
 * Drives the contact-info block of the card detail screen. refreshContactInfo fills one row for
 * each non-empty card field and hides the rest, and the click and long-press handlers turn those
 * rows into actions. Clicks fetch the current card from ActivityCardDetail each time, then call,
 * message, email, browse or open a map; long presses offer to copy the row's displayed text to the
 * clipboard. For landlines a '*' in the stored number becomes a comma when dialing and an
 * extension label when displayed. The address row also loads a map image through
 * CacheCardDetailApi, and onDestory releases it.
 */
package cn.meldetro.app.carddetail;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.meldetro.activity.R;
import cn.meldetro.app.shortmessageassistant.ActivityShortMessageAssistant;
import cn.meldetro.ctrl.api.UploadUserActivityApi;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.framework.utils.FormatUtil;

public class ControlerContactInfo implements View.OnClickListener,
        View.OnLongClickListener, DefineFace {

	private ActivityCardDetail activity;

	private LinearLayout contactInfoLL;
	private LinearLayout mobile1LL;
	private Button mobile1CallBtn;
	private Button mobile1SmsBtn;
	private LinearLayout mobile2LL;
	private Button mobile2CallBtn;
	private Button mobile2SmsBtn;
	private LinearLayout telephone1LL;
	private Button telephone1Btn;
	private LinearLayout telephone2LL;
	private Button telephone2Btn;
	private LinearLayout emailLL;
	private Button emailBtn;
	private LinearLayout webLL;
	private Button webBtn;
	private LinearLayout faxLL;
	private Button faxBtn;
	private LinearLayout addressLL;
	private Button addressBtn;
	private ImageView addressIV;
	
	/**
	 * The view passed in must be the LinearLayout that holds every row, because it is cast and
	 * used as contactInfoLL for visibility and corner cutting.
	 */
	public ControlerContactInfo(ActivityCardDetail ac, View v){
		activity = ac;
		
		contactInfoLL = (LinearLayout) v;
		mobile1LL = (LinearLayout) v.findViewById(R.id.card_detail_contact_info_mobile1_ll);
		mobile1CallBtn = (Button) v.findViewById(R.id.card_detail_contact_info_mobile1_call_btn);
		mobile1SmsBtn = (Button) v.findViewById(R.id.card_detail_contact_info_mobile1_sms_btn);
		mobile2LL = (LinearLayout) v.findViewById(R.id.card_detail_contact_info_mobile2_ll);
		mobile2CallBtn = (Button) v.findViewById(R.id.card_detail_contact_info_mobile2_call_btn);
		mobile2SmsBtn = (Button) v.findViewById(R.id.card_detail_contact_info_mobile2_sms_btn);
		telephone1LL  = (LinearLayout) v.findViewById(R.id.card_detail_contact_info_telephone1_ll);
		telephone1Btn = (Button) v.findViewById(R.id.card_detail_contact_info_telephone1_btn);
		telephone2LL = (LinearLayout) v.findViewById(R.id.card_detail_contact_info_telephone2_ll);
		telephone2Btn = (Button) v.findViewById(R.id.card_detail_contact_info_telephone2_btn);
		emailLL = (LinearLayout) v.findViewById(R.id.card_detail_contact_info_email_ll);
		emailBtn = (Button) v.findViewById(R.id.card_detail_contact_info_email_btn);
		webLL = (LinearLayout) v.findViewById(R.id.card_detail_contact_info_web_ll);
		webBtn = (Button) v.findViewById(R.id.card_detail_contact_info_web_btn);
		faxLL = (LinearLayout) v.findViewById(R.id.card_detail_contact_info_fax_ll);
		faxBtn = (Button) v.findViewById(R.id.card_detail_contact_info_fax_btn);
		addressLL = (LinearLayout) v.findViewById(R.id.card_detail_contact_info_address_ll);
		addressBtn = (Button) v.findViewById(R.id.card_detail_contact_info_address_btn);
		addressIV = (ImageView) v.findViewById(R.id.card_detail_contact_info_address_iv);
		
		// The SMS buttons and addressIV get only click listeners. faxBtn has a click listener but
		// no case in onClick, so only a long press on it does anything.
		mobile1CallBtn.setOnClickListener(this);
		mobile1CallBtn.setOnLongClickListener(this);
		mobile1SmsBtn.setOnClickListener(this);

		mobile2CallBtn.setOnClickListener(this);
		mobile2CallBtn.setOnLongClickListener(this);
		mobile2SmsBtn.setOnClickListener(this);

		telephone1Btn.setOnClickListener(this);
		telephone1Btn.setOnLongClickListener(this);
		
		telephone2Btn.setOnClickListener(this);
		telephone2Btn.setOnLongClickListener(this);

		emailBtn.setOnClickListener(this);
		emailBtn.setOnLongClickListener(this);

		webBtn.setOnClickListener(this);
		webBtn.setOnLongClickListener(this);

		faxBtn.setOnClickListener(this);
		faxBtn.setOnLongClickListener(this);

		addressBtn.setOnClickListener(this);
		addressBtn.setOnLongClickListener(this);
		addressIV.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The card is fetched on each click, and a null card makes every click do nothing.
		ModCard card = activity.getCard();
		if (card != null) {
			switch (v.getId()) {
			case R.id.card_detail_contact_info_telephone1_btn:
				// Landlines keep '*' before the extension, and a comma in a dialed number is a
				// dialing pause; for example "12345678*88" is dialed as "12345678,88".
				doCall(card.tel1.replace("*", ","));
				break;
			case R.id.card_detail_contact_info_telephone2_btn:
				doCall(card.tel2.replace("*", ","));
				break;
			case R.id.card_detail_contact_info_mobile1_call_btn:
				// Mobile numbers come from the button text, which refreshContactInfo set to
				// card.mobile1 unchanged.
				doCall(mobile1CallBtn.getText().toString());
				break;
			case R.id.card_detail_contact_info_mobile1_sms_btn:
				doSendSms(mobile1CallBtn.getText().toString());
				break;
			case R.id.card_detail_contact_info_mobile2_call_btn:
				doCall(mobile2CallBtn.getText().toString());
				break;
			case R.id.card_detail_contact_info_mobile2_sms_btn:
				doSendSms(mobile2CallBtn.getText().toString());
				break;
			case R.id.card_detail_contact_info_email_btn:
				// The address is taken from the button text, the card name becomes the start of
				// the message body, and cid is used for the upload record.
				doSendEmail(emailBtn.getText().toString(), card.name, card.cid);
				break;
			case R.id.card_detail_contact_info_web_btn:
				doWeb(webBtn.getText().toString());
				break;
			case R.id.card_detail_contact_info_address_btn:
				doMap();
				break;
			case R.id.card_detail_contact_info_address_iv:
				doMap();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		// Each long press copies the row's displayed text, so a landline is copied with its
		// extension label rather than with '*'.
		switch (v.getId()) {
		case R.id.card_detail_contact_info_mobile1_call_btn:
			showCopyDialog(mobile1CallBtn.getText());
			break;
		case R.id.card_detail_contact_info_mobile2_call_btn:
			showCopyDialog(mobile2CallBtn.getText());
			break;
		case R.id.card_detail_contact_info_telephone1_btn:
			showCopyDialog(telephone1Btn.getText());
			break;
		case R.id.card_detail_contact_info_telephone2_btn:
			showCopyDialog(telephone2Btn.getText());
			break;
		case R.id.card_detail_contact_info_email_btn:
			showCopyDialog(emailBtn.getText());
			break;
		case R.id.card_detail_contact_info_web_btn:
			showCopyDialog(webBtn.getText());
			break;
		case R.id.card_detail_contact_info_fax_btn:
			showCopyDialog(faxBtn.getText());
			break;
		case R.id.card_detail_contact_info_address_btn:
			showCopyDialog(addressBtn.getText());
			break;
		default:
			break;
		}
		// Returning true consumes the long press, so the click listener does not also run
		// after the copy dialog opens.
		return true;
	}
	
	/**
	 * Releases the map image that setMap loaded into addressIV.
	 */
	public void onDestory() {
		CacheCardDetailApi.recycleImageView(addressIV);
	}

	private void doSendSms(String mobile) {
		ModCard card = activity.getCard();
		if (card != null) {
			Intent intent = new Intent(activity, ActivityShortMessageAssistant.class);
			// The message screen receives the card id under "CID" and the chosen number under
			// "MOBILE_NUM".
			intent.putExtra("CID", card.cid);
			intent.putExtra("MOBILE_NUM", mobile);
			activity.startActivity(intent);
		}
	}

	private void doCall(String number) {
		ModCard card = activity.getCard();
		if (card != null) {
			// The call is logged locally with code 302 and uploaded with type 0 and "O" before the
			// dialog opens, whether or not the call is then placed.
			activity.mcApp.eventDB.databaseEvent(302, null, card.cid,
					null);
			UploadUserActivityApi.upload(activity.mcApp, 0,
					"O", card.cid, number);
			new DialogCall(activity, number, R.style.Theme_dialog).show();
		}
	}

	private void doMap() {
		ModCard card = activity.getCard();
		// A longitude of exactly 0 is treated as no location, so the tap does nothing. For
		// example, latitude 39.9, longitude 116.4 and coaddr "A" give "geo:0,0?q=39.9,116.4 (A)".
		if (card.longitude != 0) {
			try {
				String uri = "geo:0,0?q=" + card.latitude + "," + card.longitude
						+ " (" + card.coaddr + ")";
				Intent i = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri));
				activity.startActivity(i);
			} catch (Exception e) {
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://ditu.google.cn/maps?&mrt=loc&q="
								+ card.latitude + "," + card.longitude
								+ "&language=zh_CN"));
				activity.startActivity(i);
			}
		}
	}

	private void doWeb(String web) {
		try {
			Uri uri;
			if (!web.contains("http")) {
				uri = Uri.parse("http://" + web);
			} else {
				uri = Uri.parse(web);
			}
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(it);
		} catch (Exception e) {
			// This is reached when no app can open the URI.
			activity.showShortToast(R.string.url_illegal);
		}
	}

	private void doSendEmail(String email, String from, String cid) {
		try {
			// 使用Uri发送邮件
			Uri uri = Uri.parse("mailto:" + email);
			// ACTION_SENDTO with a mailto URI targets mail apps. The upload runs only after
			// startActivity succeeds, so a failure shows the toast instead and records nothing.
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra(Intent.EXTRA_TEXT, from + ":\n");
			activity.startActivity(it);
			// 统计发送邮件
			UploadUserActivityApi.upload(activity.mcApp, 2,
					"O", cid, email);
		} catch (Exception e) {
			activity.showShortToast(R.string.please_set_your_mailbox);
		}
	}

	public void refreshContactInfo(ModCard card) {
		if (card != null) {

			// The threshold is 2*60*60 = 7200, which means two hours only if both times are in
			// seconds.
			boolean overTwoHour = (activity.mcApp.netTime.getNetTime() - card.createtime) > (2 * 60 * 60);

			if (overTwoHour) {
				// The drawables are cleared and then the SMS icon is set on the right. When the
				// card is under the threshold the buttons keep whatever drawables they already
				// had.
				mobile1SmsBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						0);
				mobile2SmsBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						0);
				mobile1SmsBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.cardedit_tablecell_sms, 0);
				mobile2SmsBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.cardedit_tablecell_sms, 0);
			}
			contactInfoLL.setVisibility(View.VISIBLE);

			// Every row is either hidden or refilled, so refreshing with another card leaves no
			// earlier values visible.
			if (FormatUtil.isEmpty(card.mobile1)) {
				mobile1LL.setVisibility(View.GONE);
			} else {
				mobile1LL.setVisibility(View.VISIBLE);
				mobile1CallBtn.setText(card.mobile1);
			}

			if (FormatUtil.isEmpty(card.mobile2)) {
				mobile2LL.setVisibility(View.GONE);
			} else {
				mobile2LL.setVisibility(View.VISIBLE);
				mobile2CallBtn.setText(card.mobile2);
			}

			if (FormatUtil.isEmpty(card.tel1)) {
				telephone1LL.setVisibility(View.GONE);
			} else {
				telephone1LL.setVisibility(View.VISIBLE);
				// This is display only: "12345678*88" is shown as "12345678 " plus the ext string
				// plus "88", while doCall still dials from card.tel1.
				telephone1Btn
						.setText(card.tel1.replace("*", " " + activity.getString(R.string.ext)));
			}

			if (FormatUtil.isEmpty(card.tel2)) {
				telephone2LL.setVisibility(View.GONE);
			} else {
				telephone2LL.setVisibility(View.VISIBLE);
				telephone2Btn
						.setText(card.tel2.replace("*", " " + activity.getString(R.string.ext)));
			}

			if (FormatUtil.isEmpty(card.email1)) {
				emailLL.setVisibility(View.GONE);
			} else {
				emailLL.setVisibility(View.VISIBLE);
				emailBtn.setText(card.email1);
			}

			if (FormatUtil.isEmpty(card.cowebs)) {
				webLL.setVisibility(View.GONE);
			} else {
				webLL.setVisibility(View.VISIBLE);
				webBtn.setText(card.cowebs);
			}

			if (FormatUtil.isEmpty(card.fax)) {
				faxLL.setVisibility(View.GONE);
			} else {
				faxLL.setVisibility(View.VISIBLE);
				faxBtn.setText(card.fax);
			}

			// The map stays hidden until setMap's callback shows it, so an address row appears
			// without an image until one loads.
			addressIV.setVisibility(View.GONE);
			if (FormatUtil.isEmpty(card.coaddr)) {
				addressLL.setVisibility(View.GONE);
			} else {
				addressLL.setVisibility(View.VISIBLE);
				addressBtn.setText(card.coaddr);
				showMap();
			}
			// 裁剪圆角
			activity.mcApp.cutCorner.cutCorner(contactInfoLL);
		}
	}

	private void showMap() {
		ModCard card = activity.getCard();
		if (card != null) {
			// 设置显示大小
			int width = AppUtil.getResolution(activity).widthPixels
					- (int) AppUtil.dip2px(activity.getResources(), 20);
			addressIV.setMaxHeight(width * 3 / 8);
			addressIV.setMaxWidth(width);

			// The same width and height go to setMap that were set as the view's limits, and the
			// Runnable runs only if the image is delivered.
			CacheCardDetailApi.setMap(activity.mcApp, card, addressIV, width, width * 3 / 8,
					new Runnable() {
						@Override
						public void run() {
							// 显示图片
							addressIV.setVisibility(View.VISIBLE);
							// 裁剪圆角
							activity.mcApp.cutCorner.cutCorner(contactInfoLL);
						}
					});
		}
	}

	private void showCopyDialog(final CharSequence copyContent) {
		// The title is the copy label followed directly by the text to be copied.
		String title = activity.getString(R.string.copy) + copyContent;
		activity.showDialog(title, null,
				new String[] { activity.getString(R.string.copy_content) }, null, null, null,
				R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 is the only item, the copy-content entry; cancel passes another
						// value and copies nothing.
						if (which == 0) {
							// copy
							ClipboardManager cm = (ClipboardManager) activity
									.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
							cm.setText(copyContent);
						}
					}
				}, null);
	}

}
