/*
 * Shows one of three panels, picked by the NimSendContactEnum passed in the "send_type" argument.
 * The notice panel confirms sending the user's WeChat or phone info and has a "don't remind"
 * checkbox. The complete panel prompts the user to finish their profile in EditMyCenterActivity.
 * The input panel takes a WeChat ID. initView reads the argument and hands it to showView, which
 * inflates the needed ViewStub once and hides the other panels through goneVSView. onClick then
 * acts on currentContactEnum and reports back through the SendContactMessage callback. That
 * callback is set with setSendContactMessage, and the dialog is usually shown with showPop.
 */
package cn.meldetro.app.nimchat.nimui.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.nimchat.config.NimSendContactEnum;
import cn.meldetro.app.simple.EditMyCenterActivity;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.module.widget.basepop.BaseDialogFragment;

/**
 * 弹框
 */
public class SendContactWayDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Set by showPop, or taken from the host activity when the view is built again after the
     * fragment is recreated.
     */
    private MCBaseActivity context;
    private TextView mCancelTV, mSureTV;
    /**
     * Set only in showView and switched on in onClick when the sure button is pressed, so showView
     * must have run with a non-null type before that click.
     */
    private NimSendContactEnum currentContactEnum;

    private ImageView mIconIV;
    private ViewStub noticeVS, inputVS, completeVS;
    /**
     * Each stays null until its init method inflates the matching ViewStub; goneVSView skips the
     * null ones.
     */
    private View mNoticeLayout, mInputLayout, mCompleteLayout;
    private TextView mNoticeContentTV, mNoticeChangeTV, mNoticeTitleTV, mSevenTV;
    private EditText mInputET;
    private ImageView mSevenIV;
    private TextView mCompleteTV;

    private SendContactMessage sendContactMessage;
    /**
     * Flipped by clicks on seven_iv or seven_tv and reset to false each time the notice panel is
     * shown; when true, the sure button for SEND_VX or SEND_PHONE stores the current time through
     * handleSevenDay.
     */
    private boolean checkedSeven = false;

    @Override
    protected int getLayoutId() {
        return R.layout.nim_dialog_layout;
    }

    @Override
    protected void initView() {
        if (context == null) context = (MCBaseActivity) getActivity();
        // Reading the type requires arguments to have been set with a NimSendContactEnum under
        // "send_type"; with no arguments bundle this line throws.
        NimSendContactEnum enumType = (NimSendContactEnum)getArguments().getSerializable("send_type");
        Log.v("nimdev", "enumType : " + enumType);
        mCancelTV = (TextView) mLayout.findViewById(R.id.nim_pop_cancel);
        mSureTV = (TextView) mLayout.findViewById(R.id.nim_pop_sure);
        mIconIV = (ImageView) mLayout.findViewById(R.id.nim_top_iv);

        mCancelTV.setOnClickListener(this);
        mSureTV.setOnClickListener(this);

        showView(enumType);
    }

    private void showView(NimSendContactEnum type) {
        currentContactEnum = type;
        /**
         * 发送微信或电话
         */
        if (currentContactEnum == NimSendContactEnum.SEND_VX || currentContactEnum == NimSendContactEnum.SEND_PHONE) {
            // A ViewStub can be inflated only once, so the panel is inflated on first use and
            // reused when showView runs again.
            if (mNoticeLayout == null) initNoticeLayout();
            // goneVSView matches panels by view ID, so the three inflated layouts must have
            // distinct IDs for only one to stay visible.
            goneVSView(mNoticeLayout.getId());

            if (currentContactEnum == NimSendContactEnum.SEND_PHONE) {
                mIconIV.setImageDrawable(context.getResources().getDrawable(R.drawable.nim_popphone_icon));
                mNoticeTitleTV.setText(context.getResources().getString(R.string.phone_title));
                mNoticeContentTV.setText(InfoUtil.getPhoneInfo(context.mcApp));
            } else {
                mIconIV.setImageDrawable(context.getResources().getDrawable(R.drawable.nim_popwechat_icon));
                mNoticeTitleTV.setText(context.getResources().getString(R.string.vx_title));
                mNoticeContentTV.setText(InfoUtil.getVXInfo(context.mcApp));
            }
            mIconIV.setVisibility(View.VISIBLE);

            // The checkbox image and flag are reset together on each show, so an earlier tick does
            // not carry over to the next send.
            mSevenIV.setImageDrawable(context.getResources().getDrawable(R.drawable.nochoice_squareicon));
            checkedSeven = false;

            mSureTV.setText(context.getResources().getString(R.string.common_text_sure));
        }

        /**
         * 完善信息
         */
        if (currentContactEnum == NimSendContactEnum.COMPLETE_PHONE || currentContactEnum == NimSendContactEnum.COMPLETE_INFO) {
            if (mCompleteLayout == null) initCompleteLayout();
            goneVSView(mCompleteLayout.getId());

            if (currentContactEnum == NimSendContactEnum.COMPLETE_PHONE) {
                mCompleteTV.setText(context.getResources().getString(R.string.please_complete_phone));
            } else {
                mCompleteTV.setText(context.getResources().getString(R.string.please_complete_info));
            }

            mIconIV.setVisibility(View.GONE);

            mSureTV.setText(context.getResources().getString(R.string.go_complete));
        }


        /**
         * 编辑微信
         */
        if (currentContactEnum == NimSendContactEnum.EDIT_VX) {
            if (mInputLayout == null) initInputLayout();
            goneVSView(mInputLayout.getId());

            // Clears any earlier entry so the input panel starts empty.
            mInputET.setText("");

            mIconIV.setImageDrawable(context.getResources().getDrawable(R.drawable.nim_popwechat_icon));
            mIconIV.setVisibility(View.VISIBLE);
        }
    }

    private void initNoticeLayout() {
        noticeVS = (ViewStub) mLayout.findViewById(R.id.nim_pop_notice_vs);
        mNoticeLayout = noticeVS.inflate();
        // The children are looked up only after inflate, because they join the view tree only when
        // the stub is replaced.
        mNoticeContentTV = (TextView) mLayout.findViewById(R.id.vx_content);
        mNoticeChangeTV = (TextView) mLayout.findViewById(R.id.vx_change);
        mNoticeTitleTV = (TextView) mLayout.findViewById(R.id.nim_notice_title_tv);
        mSevenIV = (ImageView) mLayout.findViewById(R.id.seven_iv);
        mSevenTV = (TextView) mLayout.findViewById(R.id.seven_tv);

        mNoticeChangeTV.setOnClickListener(this);
        mSevenIV.setOnClickListener(this);
        mSevenTV.setOnClickListener(this);
    }

    private void initInputLayout() {
        inputVS = (ViewStub) mLayout.findViewById(R.id.nim_pop_input_vs);
        mInputLayout = inputVS.inflate();
        mInputET = (EditText) mLayout.findViewById(R.id.nim_input_vx_et);
        TextUtil.filterChinese(mInputET);
        mInputET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Caps the entry at 50 as measured by TextUtil.getTextSize, which may count
                // differently from String.length.
                doCheckLength(mInputET, 50);
            }
        });
    }

    /**
     * If the trimmed text measures over slen, it is replaced by TextUtil.subString's cut and the
     * cursor moves to its end. setText fires afterTextChanged again, and that pass stops once the
     * text no longer measures over slen. Trimming happens only on the over-limit path.
     */
    private void doCheckLength(final EditText editText, final int slen) {
        if (TextUtil.getTextSize(editText.getText().toString().trim()) > slen) {
            String ttt = TextUtil.subString(editText.getText().toString().trim(), slen);
            editText.setText(ttt);
            editText.setSelection(ttt.length());
        }
    }

    private void initCompleteLayout() {
        completeVS = (ViewStub) mLayout.findViewById(R.id.nim_complete_vs);
        mCompleteLayout = completeVS.inflate();
        mCompleteTV = (TextView) mLayout.findViewById(R.id.complete_tv);
    }

    /**
     * Makes the inflated panel whose ID equals id visible and sets the other inflated panels to
     * GONE; panels never inflated are left alone.
     */
    private void goneVSView(int id) {
        if (mNoticeLayout != null)
            mNoticeLayout.setVisibility(mNoticeLayout.getId() == id ? View.VISIBLE : View.GONE);
        if (mInputLayout != null)
            mInputLayout.setVisibility(mInputLayout.getId() == id ? View.VISIBLE : View.GONE);
        if (mCompleteLayout != null)
            mCompleteLayout.setVisibility(mCompleteLayout.getId() == id ? View.VISIBLE : View.GONE);
    }

    /**
     * 不再提醒
     */
    private void handleSevenDay(NimSendContactEnum type) {
        // Any type other than SEND_VX writes sendPhoneTime. The time is in epoch milliseconds, and
        // the whole settings object is then saved through PreferencesManager.putEx.
        if (type == NimSendContactEnum.SEND_VX) {
            XmlHolder.getSetting().sendVXTime = System.currentTimeMillis();
        } else {
            XmlHolder.getSetting().sendPhoneTime = System.currentTimeMillis();
        }

        PreferencesManager.putEx(context.mcApp, XmlHolder.getSetting());
    }


    /**
     * 显示pop
     */
    public void showPop(MCBaseActivity activity) {
        // Stores the activity before show so initView and onClick can use it; show then adds the
        // dialog to the activity's support fragment manager under the tag "SendContactWayDialog".
        this.context = activity;
        show(context.getSupportFragmentManager(), "SendContactWayDialog");
    }

    /**
     * dismiss
     */
    public void popDismiss() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nim_pop_cancel:
                dismiss();
                break;
            case R.id.nim_pop_sure: {
                // The sure button's action depends on which panel showView last set up.
                switch (currentContactEnum) {
                    case SEND_VX:
                        // The time is saved only when the box is ticked, and always before the
                        // callback runs and the dialog closes.
                        if (checkedSeven) handleSevenDay(NimSendContactEnum.SEND_VX);
                        if (sendContactMessage != null) sendContactMessage.onSendMessage();
                        dismiss();
                        break;
                    case SEND_PHONE:
                        if (checkedSeven) handleSevenDay(NimSendContactEnum.SEND_PHONE);
                        if (sendContactMessage != null) sendContactMessage.onSendMessage();
                        dismiss();
                        break;
                    case COMPLETE_PHONE:
                    case COMPLETE_INFO:
                        // Both complete types open the profile editor and close the dialog,
                        // without going through the callback.
                        context.showActivity(EditMyCenterActivity.class);
                        dismiss();
                        break;
                    case EDIT_VX: {
                        String txt = mInputET.getText().toString().trim();
                        // An empty or blank entry shows a toast and keeps the dialog open.
                        if (TextUtils.isEmpty(txt)) {
                            context.showShortToast("请输入您的微信号");
                            break;
                        }
                        // A non-empty, trimmed entry goes to editMyInfo; this branch does not
                        // dismiss, so the receiver can close the dialog with popDismiss.
                        if (sendContactMessage != null) sendContactMessage.editMyInfo(txt);
                    }
                    break;
                }
            }
            break;
            case R.id.seven_iv:
            case R.id.seven_tv:
                // Flips the flag and swaps the checkbox image so that both always match.
                if (checkedSeven) {
                    checkedSeven = false;
                    mSevenIV.setImageDrawable(context.getResources().getDrawable(R.drawable.nochoice_squareicon));
                } else {
                    checkedSeven = true;
                    mSevenIV.setImageDrawable(context.getResources().getDrawable(R.drawable.yeschoice_squareicon));
                }
                break;
            case R.id.vx_change: {
                // The change link on the notice panel leaves the dialog for the profile editor,
                // just as the complete panels do.
                context.showActivity(EditMyCenterActivity.class);
                dismiss();
            }
            break;
        }
    }

    public void setSendContactMessage(SendContactMessage sendContactMessage) {
        this.sendContactMessage = sendContactMessage;
    }

    /**
     * The caller's hook for sending the contact message (SEND_VX, SEND_PHONE) or saving an entered
     * WeChat ID (EDIT_VX).
     */
    public interface SendContactMessage {
        /**
         * 发送联系方式
         */
        void onSendMessage();

        /**
         * 编辑我的信息
         */
        void editMyInfo(String txt);
    }
}
