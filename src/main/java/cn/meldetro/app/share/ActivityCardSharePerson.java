/*
 * Fills and wires the personal contact section of a card screen. The constructor looks up every
 * row and button in the hosting activity and registers this object as their click and long-click
 * listener. refreshPersonal takes a ModCard, shows or hides each row (mobiles, telephones, fax,
 * email, weixin, qq), writes formatted text into the buttons, and then tells the optional
 * PersonalCallBack whether any row is visible. Taps dial, text or email using either the text a
 * button shows or the fields of the card given to setCard, which is stored apart from the card
 * passed to refreshPersonal; long presses open a copy dialog for the shown text.
 */
package cn.meldetro.app.share;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.CardDetailUtility;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.util.PhoneNumberFormat;
import cn.meldetro.framework.utils.FormatUtil;

public class ActivityCardSharePerson implements View.OnClickListener, View.OnLongClickListener, DefineFace {

    private MCBaseActivity activity;
    public LinearLayout personal_ll;
    private LinearLayout mobileLayout;         // 手机所在ll
    private LinearLayout mobile1CallLayout;    // 手机1的打电话建所在ll
    private TextView mobile1CallBtn;           // 打电话， 真实手机号，需要进行格式化操作，显示时需要打空格
    private ImageView mobile1SmsBtn;           // 发短信， 需要在 click 监听中处理
    private LinearLayout mobile2CallLayout;    // 手机2的打电话建所在ll
    private TextView mobile2CallBtn;           // 打电话， 真实手机号，需要进行格式化操作，显示时需要打空格
    private ImageView mobile2SmsBtn;           // 发短信， 需要在 click 监听中处理
    private LinearLayout telephone2LL;
    private TextView telephone2Btn;
    private RelativeLayout telephone1LL;
    private TextView telephone1Btn;
    private LinearLayout emailLL;
    private TextView emailBtn;
    private LinearLayout faxLL;
    private TextView faxBtn;
    private LinearLayout weixinLL;
    private TextView weixinBtn;
    private LinearLayout qqLL;
    private TextView qqBtn;
    private LinearLayout telephoneLayout;
    private LinearLayout mobile2LL;

    /**
     * Starts as an empty card rather than null, so the null guards in onClick, doCall and
     * doSendSms pass before setCard is ever called; setCard(null) turns every tap into a no-op.
     */
    private ModCard mCard = new ModCard();
    /**
     * Optional; refreshPersonal reports to it only when it is set and only for a non-null card.
     */
    private PersonalCallBack mCallback;

    /**
     * closeSpiltView receives true when refreshPersonal made at least one contact row visible, and
     * false when every row ended up hidden.
     */
    public interface PersonalCallBack {
        void closeSpiltView(boolean judge);
    }

    /**
     * The activity must already have its layout inflated, because initView looks views up by id at
     * once and calls methods on them; the section starts hidden until refreshPersonal gets a card.
     */
    public ActivityCardSharePerson(MCBaseActivity activity) {
        this.activity = activity;
        initView();
    }

    @Override
    public void onClick(View v) {
        // Reads the card set by setCard, not the card last shown; the mobile and email cases use
        // the button's current text instead of card fields.
        ModCard card = mCard;
        if (card != null) {
            switch (v.getId()) {
                case R.id.card_detail_contact_info_mobile1_call_number:
                    // The number dialed is the text refreshPersonal set through PhoneNumberFormat,
                    // not the raw card.mobile1.
                    doCall(mobile1CallBtn.getText().toString());
                    break;
                case R.id.card_detail_contact_info_mobile2_call_number:
                    doCall(mobile2CallBtn.getText().toString());
                    break;
                case R.id.card_detail_contact_info_mobile1_sms_btn:
                    // Both SMS buttons reuse the matching call button's text; when only mobile2
                    // exists, refreshPersonal puts it in the mobile1 row, so the mobile1 buttons
                    // then act on mobile2.
                    doSendSms(mobile1CallBtn.getText().toString());
                    break;
                case R.id.card_detail_contact_info_mobile2_sms_btn:
                    doSendSms(mobile2CallBtn.getText().toString());
                    break;
                case R.id.card_detail_contact_info_telephone1_btn:
                    // the first telephone row shows tel2 when tel1 is empty
                    String tel1 = (TextUtils.isEmpty(card.tel1) ? card.tel2 : card.tel1).replace("*", ",");
                    doCall(tel1);
                    break;
                case R.id.card_detail_contact_info_telephone2_btn:
                    // Each '*' in the stored number becomes ',' so the dialer treats it as a
                    // pause; e.g. a stored tel2 of 0101234*56 dials 0101234,56.
                    String tel2 = card.tel2.replace("*", ",");
                    doCall(tel2);
                    break;
                case R.id.card_detail_contact_info_email_btn:
                    // The address is the shown email text, and card.name goes into the body as the
                    // name followed by a colon and a newline.
                    doSendEmail(emailBtn.getText().toString(), card.name, card.cid);
                    break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only views that initView gave a long-click listener can reach a case; any other id falls
        // to default and returns false, leaving the event unconsumed.
        switch (v.getId()) {
            // Matches mobile1CallBtn's id ending in _call_number, like mobile2's below.
            case R.id.card_detail_contact_info_mobile1_call_number:
                CardDetailUtility.showCopyDialog(activity, mobile1CallBtn.getText());
                break;
            case R.id.card_detail_contact_info_mobile2_call_number:
                CardDetailUtility.showCopyDialog(activity, mobile2CallBtn.getText());
                break;
            case R.id.card_detail_contact_info_telephone1_btn:
                CardDetailUtility.showCopyDialog(activity, telephone1Btn.getText());
                break;
            case R.id.card_detail_contact_info_telephone2_btn:
                CardDetailUtility.showCopyDialog(activity, telephone2Btn.getText());
                break;
            case R.id.card_detail_contact_info_email_btn:
                CardDetailUtility.showCopyDialog(activity, emailBtn.getText());
                break;
            case R.id.card_detail_contact_info_fax_btn:
                CardDetailUtility.showCopyDialog(activity, faxBtn.getText());
                break;
            default:
                return false;
        }
        // Returning true consumes the long click, so the tap does not also fire on release after
        // the copy dialog.
        return true;
    }

    /**
     * Groups are handled in a fixed order (mobiles, telephones, fax, email, weixin, qq), and each
     * is hidden when its field is empty. A second row (mobile2LL, telephone2LL) appears only when
     * both fields are filled; when only the second field is filled, its value goes into the first
     * row. mobileshow turns true as soon as any row is shown.
     */
    public void refreshPersonal(ModCard card) {
        boolean mobileshow = false;
        if (card != null) {
            personal_ll.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(card.mobile1)) {
                mobileLayout.setVisibility(View.VISIBLE);
                mobileshow = true;
                if (!TextUtils.isEmpty(card.mobile2)) {
                    mobile2LL.setVisibility(View.VISIBLE);
                    mobile1CallBtn.setText(PhoneNumberFormat.formatPhoneNumber(card.mobile1));
                    mobile2CallBtn.setText(PhoneNumberFormat.formatPhoneNumber(card.mobile2));
                } else {
                    mobile2LL.setVisibility(View.GONE);
                    mobile1CallBtn.setText(PhoneNumberFormat.formatPhoneNumber(card.mobile1));
                }
            } else {
                // Example: mobile1 empty and mobile2 set gives a visible mobileLayout, a hidden
                // mobile2LL, mobile1CallBtn showing mobile2, and mobileshow true.
                if (!TextUtils.isEmpty(card.mobile2)) {
                    mobileLayout.setVisibility(View.VISIBLE);
                    mobileshow = true;
                    mobile2LL.setVisibility(View.GONE);
                    mobile1CallBtn.setText(PhoneNumberFormat.formatPhoneNumber(card.mobile2));
                } else {
                    mobileLayout.setVisibility(View.GONE);
                    mobileshow = false;
                }
            }
            // Telephone
            if (!TextUtils.isEmpty(card.tel1)) {
                telephoneLayout.setVisibility(View.VISIBLE);
                mobileshow = true;
                if (!TextUtils.isEmpty(card.tel2)) {
                    telephone2LL.setVisibility(View.VISIBLE);
                    // Display form: after formatting, each '*' becomes a space plus the localized
                    // ext string, whereas onClick turns '*' into ',' for dialing.
                    telephone1Btn.setText(PhoneNumberFormat.formatPhoneNumber(card.tel1).replace("*", " "+activity.getString(R.string.ext)));
                    telephone2Btn.setText(PhoneNumberFormat.formatPhoneNumber(card.tel2).replace("*", " "+activity.getString(R.string.ext)));
                } else {
                    telephone2LL.setVisibility(View.GONE);
                    telephone1Btn.setText(PhoneNumberFormat.formatPhoneNumber(card.tel1).replace("*", " "+activity.getString(R.string.ext)));
                }
            } else {
                // tel2 alone is shown in the telephone1 row, which is why onClick's telephone1
                // case falls back to tel2 when tel1 is empty.
                if (!TextUtils.isEmpty(card.tel2)) {
                    telephoneLayout.setVisibility(View.VISIBLE);
                    mobileshow = true;
                    telephone2LL.setVisibility(View.GONE);
                    telephone1Btn.setText(PhoneNumberFormat.formatPhoneNumber(card.tel2).replace("*", " "+activity.getString(R.string.ext)));
                } else {
                    telephoneLayout.setVisibility(View.GONE);
                }
            }
            // Fax
            if (FormatUtil.isEmpty(card.fax)) {
                faxLL.setVisibility(View.GONE);
            } else {
                mobileshow = true;
                faxLL.setVisibility(View.VISIBLE);
                faxBtn.setText(PhoneNumberFormat.formatPhoneNumber(card.fax).replace("*", " "+activity.getString(R.string.ext)));
            }
            // Email
            if (FormatUtil.isEmpty(card.email1)) {
                emailLL.setVisibility(View.GONE);
            } else {
                mobileshow = true;
                emailLL.setVisibility(View.VISIBLE);
                emailBtn.setText(card.email1);
            }
            // Weixin
            if (FormatUtil.isEmpty(card.weixin)) {
                weixinLL.setVisibility(View.GONE);
            } else {
                mobileshow = true;
                weixinLL.setVisibility(View.VISIBLE);
                weixinBtn.setText(card.weixin);
            }
            // Qq
            if (FormatUtil.isEmpty(card.qq)) {
                qqLL.setVisibility(View.GONE);
            } else {
                mobileshow = true;
                qqLL.setVisibility(View.VISIBLE);
                qqBtn.setText(card.qq);
            }
            activity.mcApp.cutCorner.cutCorner(personal_ll);
            // Called with false when every row was hidden; a null card skips this and only hides
            // the section.
            if (mCallback != null) {
                mCallback.closeSpiltView(mobileshow);
            }
        } else {
            personal_ll.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // Kept hidden until refreshPersonal receives a non-null card.
        personal_ll = activity.findViewById(R.id.card_temp_personal_ll);
        personal_ll.setVisibility(View.GONE);
        mobile1CallBtn = activity.findViewById(R.id.card_detail_contact_info_mobile1_call_number);
        mobile1SmsBtn = activity.findViewById(R.id.card_detail_contact_info_mobile1_sms_btn);
        mobileLayout = activity.findViewById(R.id.card_detail_contact_info_mobile);
        telephoneLayout = activity.findViewById(R.id.card_detail_contact_info_telephone);
        mobile2LL = activity.findViewById(R.id.card_detail_contact_info_mobile2_ll);
        mobile2CallBtn = activity.findViewById(R.id.card_detail_contact_info_mobile2_call_number);
        mobile2SmsBtn = activity.findViewById(R.id.card_detail_contact_info_mobile2_sms_btn);
        telephone1LL = activity.findViewById(R.id.card_detail_contact_info_telephone1_ll);
        telephone1Btn = activity.findViewById(R.id.card_detail_contact_info_telephone1_btn);
        telephone2LL = activity.findViewById(R.id.card_detail_contact_info_telephone2_ll);
        telephone2Btn = activity.findViewById(R.id.card_detail_contact_info_telephone2_btn);
        emailLL = activity.findViewById(R.id.card_detail_contact_info_email_ll);
        emailBtn = activity.findViewById(R.id.card_detail_contact_info_email_btn);
        faxLL = activity.findViewById(R.id.card_detail_contact_info_fax_ll);
        faxBtn = activity.findViewById(R.id.card_detail_contact_info_fax_btn);
        weixinLL = activity.findViewById(R.id.card_detail_contact_info_weixin_ll);
        weixinBtn = activity.findViewById(R.id.card_detail_contact_info_weixin_btn);
        qqLL = activity.findViewById(R.id.card_detail_contact_info_qq_ll);
        qqBtn = activity.findViewById(R.id.card_detail_contact_info_qq_btn);

        // Weixin and qq rows get no listeners, so they are display only; SMS buttons take taps but
        // not long presses, and fax takes both even though onClick has no fax case.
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
        faxBtn.setOnClickListener(this);
        faxBtn.setOnLongClickListener(this);
    }

    /**
     * 打电话
     */
    private void doCall(String number) {
        if (mCard != null) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so the user still confirms it.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            activity.startActivity(intent);
        }
    }

    /**
     * 发短信
     */
    private void doSendSms(String number) {
        if (mCard != null) {
            Uri smsToUri = Uri.parse("smsto:" + number);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            // When no installed app handles smsto, nothing happens and the user sees no message.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 发邮件
     */
    private void doSendEmail(String email, String name, String cid) {
        // Any exception from starting the mail app, such as no app handling mailto, is caught and
        // shown as a short toast asking the user to set up a mailbox.
        try {
            Uri uri = Uri.parse("mailto:" + email);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_TEXT, name + ":\n");
            activity.startActivity(intent);
        } catch (Exception e) {
            activity.showShortToast(R.string.please_set_your_mailbox);
        }

    }


    /**
     * Only onClick and its helpers read this card; refreshPersonal does not update it, so the card
     * used for taps has to be set here separately from the one displayed.
     */
    public void setCard(ModCard mCard) {
        this.mCard = mCard;
    }

    /**
     * Either value of isTurnON hides the section; it returns early while personal_ll is null.
     */
    public void setLayoutShow(boolean isTurnON) {
        if (personal_ll == null) return;
        if (isTurnON) {
            personal_ll.setVisibility(View.GONE);
        } else {
            personal_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Must be set before refreshPersonal runs for that call's visibility result to be delivered.
     */
    public void setCallback(PersonalCallBack callback) {
        this.mCallback = callback;
    }
}
