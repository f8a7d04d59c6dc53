/*
 * Shows a bottom popup with a text box for reporting a meeting, paired with a dimming matte view,
 * and gates submission by text length. Constructing it displays it at once: initView inflates the
 * layout, initPopWindow configures the PopupWindow and then calls showWindow. While the user
 * types, text over 200 is cut back. The embedded bottom bar, set to REPORT, reaches
 * doCheckReportLenght through the host activity's mReportPop, which hands the text to the
 * activity's presenter. submitResult and submitFail end the wait by resetting isSubmit.
 */
package cn.meldetro.app.meeting.meetingdetail.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.meeting.meetingdetail.view.meetdetail.MeetDetailActivity;
import cn.meldetro.ctrl.util.TextUtil;

public class MeetingReportPopupWindow implements View.OnClickListener {
    private PopupWindow mPopupWindow;
    private TextView mCancel;
    private EditText mReport;
    private View mLayout;
    private Context mActivity;
    private MeetingDetailBottomView bottomView;
    private int popupHeight;
    /**
     * Both limits are compared against TextUtil.getTextSize of the trimmed text: above MaxNum the
     * text is cut, and below MinNum submission is refused.
     */
    private final int MaxNum = 200;
    private final int  MinNum = 20;
    private int popupWidth;
    /**
     * True from the moment a report is sent until submitResult or submitFail runs; while it is
     * true, further submit taps only show a toast.
     */
    private boolean isSubmit = false;
    private View mMatte;
    public  MeetingReportPopupWindow(View anchor,View matte,Context context){
        super();
        mMatte = matte;
        mActivity = context;
        initView(anchor);
    }
    public void initView(View anchor){
        mLayout = LayoutInflater.from(mActivity).inflate(R.layout.meeting_report_layout,null);
        mCancel = (TextView)mLayout.findViewById(R.id.report_cancel);
        mReport = (EditText)mLayout.findViewById(R.id.report_editText);
        bottomView = (MeetingDetailBottomView)mLayout.findViewById(R.id.meeting_report_bottom_layout);
        bottomView.setType(MeetingDetailBottomView.REPORT);
        initPopWindow(anchor);
        mCancel.setOnClickListener(this);
        // Listens on the bottom view itself, while its inner button keeps the bottom view as its
        // listener, so the REPORT action still runs from MeetingDetailBottomView.onClick.
        bottomView.setOnClickListener(this);
        addTextChangedListener();
    }
    private void initPopWindow(View anchor) {
        mPopupWindow = new PopupWindow(mLayout,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(false);
        // Focusable so the EditText inside the popup can receive keyboard input.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(
                android.R.color.transparent));
        // Every dismissal hides the matte and empties the text, but only when a matte was given.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(mMatte != null){
                    mMatte.setVisibility(View.GONE);
                    mReport.setText("");
                }
            }
        });

        mLayout.measure(0, 0);
        popupHeight = mLayout.getMeasuredHeight();
        popupWidth = mLayout.getMeasuredWidth();
        showWindow(anchor);
    }

    public void showWindow(View parent) {
        if(mMatte != null) {
            mMatte.setVisibility(View.VISIBLE);
        }
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Placed at the bottom, centred horizontally, with no offset.
        mPopupWindow.showAtLocation(mLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public boolean isShow(){
           return mPopupWindow.isShowing();
    }
     public void dismiss(){
         // Does nothing if the popup is already closed, so the dismiss listener runs once per
         // showing.
         if(mPopupWindow!=null&&mPopupWindow.isShowing()){
             mPopupWindow.dismiss();
         }
     }

    public void submitResult(String remsg){
        // The answer always ends the wait; the rest is skipped if the popup was already closed.
        isSubmit = false;
        if(mPopupWindow!=null&&mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            // Clears the text even without a matte, since the dismiss listener clears it only when
            // a matte exists.
            mReport.setText("");
            ((MeetDetailActivity)mActivity).showShortToast(remsg);
        }
    }
    public void submitFail(String remsg){
        isSubmit = false;
        // Failure keeps the popup open with the typed text so the user can submit again; the toast
        // is skipped if the popup was closed in the meantime.
        if(mPopupWindow!=null&&mPopupWindow.isShowing()) {
            ((MeetDetailActivity)mActivity).showShortToast(remsg);
        }
    }
    @Override
    public void onClick(View view) {
       switch (view.getId()){
           case  R.id.report_cancel:
               dismiss();
               if(mMatte != null) {
                   mMatte.setVisibility(View.GONE);
                   mReport.setText("");
               }
               break;

       }
    }

    private void addTextChangedListener() {
        mReport.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                    doCheckLenght();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
  public void doCheckLenght(){
      // Runs on every text change. Example: at a count of 201 the text is cut with
      // TextUtil.subString at MaxNum, the cursor moves to its end and the report_maxnum toast
      // shows; setText re-enters this check, which cuts again only if the count is still above
      // 200.
      int number = TextUtil.getTextSize(mReport.getText().toString().trim());
      if(number>MaxNum) {
          String  subText = TextUtil.subString(mReport.getText().toString().trim(),MaxNum);
          mReport.setText(subText);
          mReport.setSelection(subText.length());
          ((MeetDetailActivity) mActivity).showShortToast(R.string.report_maxnum);
      }
  }
    public void doCheckReportLenght(){
        int number = TextUtil.getTextSize(mReport.getText().toString().trim());
        // Example: a count of 19 shows only the report_minnum toast, while 20 or more sets
        // isSubmit and sends the untrimmed text to the presenter; any tap before submitResult or
        // submitFail shows the report_submit toast instead.
        if(!isSubmit) {
            if (number < MinNum) {
                   ((MeetDetailActivity) mActivity).showShortToast(R.string.report_minnum);
             } else {
                   isSubmit = true;
                ((MeetDetailActivity) mActivity).mPresenter.report(mReport.getText().toString());
              }
        }else{
               ((MeetDetailActivity) mActivity).showShortToast(R.string.report_submit);
        }
    }
}
