/*
 * Edits one free-text resume field chosen by the "activity" extra, which sets the title, hint,
 * optional example and length limit (100 for "resign", 1000 otherwise). The text arrives in the
 * "content" extra, and a TextWatcher keeps a live counter and cuts input that goes over the limit.
 * On save, "appraisal" text is sent to the server together with the "resumeId" extra and the
 * language setting, while other modes hand the trimmed text back in the result intent. Leaving
 * with changed text asks for confirmation first, and touch handling lets the field scroll inside a
 * scrolling parent.
 */
package cn.meldetro.app.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.ctrl.view.AlignTextView;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.module.widget.CommonTopView;

public class ContentActivity extends MCBaseActivity implements View.OnTouchListener {

    private CommonTopView mTopView;
    private EditText mContentText;
    private TextView mContentNumber;
    private LinearLayout mExampleView;
    private AlignTextView mExampleText;

    /**
     * Limit counted in the units returned by TextUtil.getChineseTextSize; in resign mode it is
     * lowered to 100 before the counter is first drawn.
     */
    private int maxLength = 1000;

    /**
     * Field mode taken from the "activity" extra; rightBtnClick calls equals on it, so it must be
     * set.
     */
    private String mActivity;
    /**
     * Original text; goBackButtonClick and the appraisal save compare the trimmed edit against it
     * to detect changes.
     */
    private String mContent;
    private String resumeId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResumeLanguageUtil.getInstance().setLanguageEnvironment(this);
        setContentView(R.layout.activity_content_layout);
    }

    @Override
    public void initViews() {
        mTopView = findViewById(R.id.content_topview);
        mContentText = findViewById(R.id.content_text);
        mContentText.setOnTouchListener(this);
        mContentNumber = findViewById(R.id.content_number);
        mExampleView = findViewById(R.id.content_example_view);
        mExampleText = findViewById(R.id.content_example_text);
    }

    @Override
    public void initData() {
        resumeId = getIntent().getStringExtra("resumeId");

        mActivity = getIntent().getStringExtra("activity");
        mContent = getIntent().getStringExtra("content");

        if (!TextUtils.isEmpty(mActivity)) {
            // These stay 0 for a mode not listed, and exampleText stays 0 for resign, so no
            // example is set in those cases.
            int topTitle = 0;
            int editHint = 0;
            int exampleText = 0;
            if (mActivity.equals("appraisal")) {
                topTitle = R.string.resume_content_appraisal_title_text;
                editHint = R.string.resume_content_appraisal_hint;
                exampleText = R.string.resume_content_example_appraisal_text;

            } else if (mActivity.equals("job_describe")) {
                topTitle = R.string.resume_content_job_describe_title_text;
                editHint = R.string.resume_content_job_describe_hint;
                exampleText = R.string.resume_content_example_job_describe_text;

            } else if (mActivity.equals("resign")) {
                topTitle = R.string.resume_content_resign_title_text;
                editHint = R.string.resume_content_resign_hint;

            } else if (mActivity.equals("performance")) {
                topTitle = R.string.resume_content_performance_title_text;
                editHint = R.string.resume_content_performance_hint;
                exampleText = R.string.resume_content_example_performance_text;

            } else if (mActivity.equals("project_description")) {
                topTitle = R.string.resume_content_project_description_title_text;
                editHint = R.string.resume_content_example_project_description_hint;
                exampleText = R.string.resume_content_example_project_description_text;

            } else if (mActivity.equals("duty_description")) {
                topTitle = R.string.resume_content_duty_description_title_text;
                editHint = R.string.resume_content_example_duty_description_hint;
                exampleText = R.string.resume_content_example_duty_description_text;
            }

            // Only resign hides the example and uses the short limit; an unknown mode keeps the
            // example area visible with no text set.
            if (mActivity.equals("resign")) {
                maxLength = 100;
                mExampleView.setVisibility(View.GONE);
            } else {
                mExampleView.setVisibility(View.VISIBLE);
            }

            mTopView.setTitle(topTitle);
            mTopView.setGoBackVisible(true);
            mTopView.setRightTitle(R.string.resume_save);

            mContentText.setHint(editHint);
            // resume_input_limit takes the current count and the limit, which here starts as 0 of
            // maxLength.
            String limit = String.format(getResources().getString(R.string.resume_input_limit),
                    String.valueOf(0), String.valueOf(maxLength));
            mContentNumber.setText(limit);

            if (exampleText != 0) {
                mExampleText.setText(exampleText);
            }
        }
        // The watcher is added before the prefilled text is set, so setting that text updates the
        // counter and applies the limit.
        mContentText.addTextChangedListener(textWatcher);

        if (!TextUtils.isEmpty(mContent)) {
            mContentText.setText(mContent);
            // The cursor goes to the trimmed length, so whitespace around the content can leave it
            // short of the end.
            mContentText.setSelection(mContentText.getText().toString().trim().length());
        }
    }

    @Override
    protected void goBackButtonClick() {
        // With no content extra, mContent is null and equals never matches, so the dialog appears
        // even for an empty field.
        if (! mContentText.getText().toString().trim().equals(mContent)) {
            showDialog("", R.string.content_back_tip,
                    R.string.leave_text, R.string.continue_edit, new CommonAlertDialog.OnDoubleButtonClickListener() {
                        // Positive keeps the user on the screen; negative discards the edits and
                        // closes.
                        @Override
                        public void onPositive(CommonAlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegative(CommonAlertDialog dialog) {
                            finish();
                        }
                    });
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so the system back action cannot close the screen before
        // the unsaved-changes check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackButtonClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        private int len = 0;
        private String temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example with maxLength 100: a paste giving a count of 130 is cut by
            // TextUtil.subString with 200 as the bound, and setText re-enters this method with the
            // shorter text; that nested pass refreshes the counter if the new count fits.
            temp = s.toString();
            len = TextUtil.getChineseTextSize(temp);

            if (len > maxLength) {
                temp = TextUtil.subString(temp, maxLength * 2);
                mContentText.setText(temp);
                mContentText.setSelection(temp.length());
            }

            // The counter is only written while the count is within the limit, so an over-limit
            // pass leaves the update to the nested call.
            if (len <= maxLength) {
                String limit = String.format(getResources().getString(R.string.resume_input_limit),
                        String.valueOf(len), String.valueOf(maxLength));
                mContentNumber.setText(limit);
            }
        }
    };

    @Override
    protected void rightBtnClick() {
        // Only appraisal saves on the server; if the text is unchanged the screen just closes
        // without setting a result.
        if (mActivity.equals("appraisal")) {
            String text = mContentText.getText().toString().trim();
            if (!text.equals(mContent)) {
                // Without a network the save stops here and the screen stays open.
                if (!UsefulApi.checkNetworkState(this)) {
                    return;
                }
                mcApp.httpApi.editSelfIntro(new BaseSubscriber<HttpResult>(this, true, false) {

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        showShortToast(getResources().getString(R.string.common_error));
                    }

                    @Override
                    public void onNext(HttpResult result) {
                        // Status "1" means saved; any other status keeps the screen open and shows
                        // the server's message.
                        if (result.getStatus().equals("1")) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showShortToast(result.getMsg());
                        }
                    }

                }, text, resumeId, ResumeLanguageUtil.getInstance().getLanguageStatusString());
            } else {
                finish();
            }
        } else {
            // Other modes put the trimmed text in the "content" extra, and the caller receives it
            // with the result code RESULT_CANCELED.
            Intent intent = new Intent();
            intent.putExtra("content", mContentText.getText().toString().trim());
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the text can scroll, the parent is told not to intercept, so drags scroll the
        // field; the request is lifted on ACTION_UP. Returning false lets the EditText still
        // handle the touch itself.
        if (v.getId() == R.id.content_text) {
            if (canVerticalScroll(mContentText)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * Example: a layout height of 600, a view height of 400 and paddings of 20 each give an extent
     * of 360 and a difference of 240, so scrollY 0 passes because 0 < 239. If the content is
     * shorter, say a difference of -100, scrollY 0 fails both tests and the parent keeps its
     * scrolling.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() -editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }
    @Override
    protected ViewModel initViewModel() {
        return null;
    }
}
