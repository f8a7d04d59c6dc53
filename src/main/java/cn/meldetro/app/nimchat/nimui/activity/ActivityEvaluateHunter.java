/*
 * Collects a star rating, a set of tags and an optional text remark for the chat contact named by
 * the "sessionId" extra, and submits them in one HTTP call. Moving the rating bar updates the
 * title text and, through setPage, either hides the tag area or fills the grid adapter with the
 * low-star or high-star tag list that initData copied from the "tag_list" extra. Changing the
 * rating disables submit, and tapping a tag at a position above zero enables it. On a status of
 * "1" the screen broadcasts "evaluate_hunter_success" and closes.
 */
package cn.meldetro.app.nimchat.nimui.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.view.SolveEditTextScrollClash;
import cn.meldetro.app.nimchat.nimui.apapter.AdapterEvaluateHunter;
import cn.meldetro.app.nimchat.util.EvaluateHunterUtil;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.resume.RtEvaluateStatus;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.AndroidBug5497Workaround;
import cn.meldetro.module.widget.CommonTopView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.netease.nim.uikit.business.mkmode.ChatCardInfo;
import com.netease.nim.uikit.business.session.helper.NimHelpUtil;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.keyboard.SoftKeyboardStateUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityEvaluateHunter extends MCBaseActivity implements View.OnClickListener {

    private CommonTopView commonTopView;

    private View mSV;
    private RecyclerView mRV;
    private EditText mInputET;
    private TextView mMaxSizeTV;
    private TextView mSubmitTV;
    private TextView mTitleTV;

    private TextView nameTV;
    private TextView dutyTV;
    private TextView companyTV;

    private AdapterEvaluateHunter adapterEvaluateHunter;

    /**
     * Upper bound on the remark length in characters; the text watcher cuts input back to this
     * value.
     */
    private int maxlen = 150;
    private HeadImageView mHeadIV;
    private View mCBView;
    private CheckBox mCheckBox;

    //低星、高星评价标签列表
    private List<RtEvaluateStatus.EvaluateTag> mLowStar = new ArrayList<>();
    private List<RtEvaluateStatus.EvaluateTag> mHighStar = new ArrayList<>();

    private View mEvaluateMoreLayout;

    /**
     * Whole-star rating last reported by the rating bar; it stays 0 until the bar reports a change
     * and is sent as-is by save.
     */
    private int selectStarNumber = 0;

    private String sessionId;
    private ChatCardInfo cardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_hunter_layout);
        AndroidBug5497Workaround.assistActivity(this, false);
    }

    @Override
    protected void goBackButtonClick() {
        onBackPressed();
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        initTitle();
        mSV = findViewById(R.id.evaluate_sv);
        mRV = findViewById(R.id.evaluate_rv);
        mInputET = findViewById(R.id.apply_job_et);
        mMaxSizeTV = findViewById(R.id.apply_text_size_tv);
        mSubmitTV = findViewById(R.id.submit_button);
        mTitleTV = findViewById(R.id.evaluate_title_tv);

        nameTV = findViewById(R.id.my_name);
        dutyTV = findViewById(R.id.my_duty);
        companyTV = findViewById(R.id.my_coname);
        mHeadIV = findViewById(R.id.head_iv);

        mCheckBox = findViewById(R.id.evaluate_checkbox);
        // Checked by default, so getAnonymous returns 1 unless the user clears it.
        mCheckBox.setChecked(true);
        mCBView = findViewById(R.id.evaluate_c_b_view);

        View mCompanyAuthenticationTV = findViewById(R.id.my_coname_authentication);
        mCompanyAuthenticationTV.setVisibility(View.GONE);

        mEvaluateMoreLayout = findViewById(R.id.evaluate_more_layout);

        RatingBar ratingBar = findViewById(R.id.rating_bar);

        mCBView.setOnClickListener(this);
        mSubmitTV.setOnClickListener(this);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float rating is truncated, so 3.5 becomes 3, and that whole number drives
                // the title, the page type and the value submitted.
                int number = (int) rating;
                String title = EvaluateHunterUtil.getEvaluateTitle(ActivityEvaluateHunter.this, number);
                mTitleTV.setText(title);
                selectStarNumber = number;
                setPage(EvaluateHunterUtil.getPageType(number));
                // A new rating can switch tag lists, so submit stays disabled until a tag is
                // tapped again.
                setPublishButtonEnable(false);
            }
        });

        mInputET.addTextChangedListener(textWatcher);
        mInputET.setOnTouchListener(new SolveEditTextScrollClash(mInputET));

        // Sets the initial layout for a rating of zero, before the user picks any star.
        setPage(EvaluateHunterUtil.getPageType(0));

        initRV();
    }

    @Override
    public void initData() {
        // Both extras are required; if either is missing, the method returns before the tag lists,
        // the contact header and the keyboard listener are set up, leaving both tag lists empty.
        sessionId = getIntent().getStringExtra("sessionId");
        RtEvaluateStatus.RtEvaluateTag rtEvaluateTag = (RtEvaluateStatus.RtEvaluateTag) getIntent().getSerializableExtra("tag_list");
        if(rtEvaluateTag == null) {
            return;
        }
        if(TextUtils.isEmpty(sessionId)){
            return;
        }
        // type2 feeds the low-star page and type1 the high-star page; a null list leaves that page
        // without tags.
        if(rtEvaluateTag.type2 != null){
            mLowStar.addAll(rtEvaluateTag.type2);
        }
        if(rtEvaluateTag.type1 != null) {
            mHighStar.addAll(rtEvaluateTag.type1);
        }

        setHunterInfo();


        setKeyboardSetting();
    }

    /**
     * Sends the current user's ids, the contact id converted by NimHelpUtil, the adapter's
     * selected tag ids, the trimmed remark, the anonymous flag and the star count.
     */
    private void save(){
        mcApp.httpApi.saveMgrForSpyRemark(new BaseSubscriber<HttpResult>(this, true, false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(HttpResult httpResult) {
                super.onNext(httpResult);
                if(httpResult != null){
                    // Status "1" counts as success: the keyboard is hidden before finish, and the
                    // local broadcast lets other screens react to the new evaluation.
                    if(httpResult.getStatus().equals("1")){
                        Api.hideSoftInputFromWindow(ActivityEvaluateHunter.this);
                        sendLocalBroadcast(ActivityEvaluateHunter.this, "evaluate_hunter_success");
                        finish();
                    } else {
                        // Any other status shows the server's message and keeps the screen open so
                        // the user can submit again.
                        showShortToast(httpResult.getMsg());
                    }
                } else {
                    showShortToast(getResources().getString(R.string.common_error));
                }
            }
        }, XmlHolder.getUser().user_id, XmlHolder.getUser().managerid, NimHelpUtil.transitionHunterYxIdToSpyId(sessionId),
                adapterEvaluateHunter.getSelectTagId(), mInputET.getText().toString().trim(), getAnonymous(), selectStarNumber);
    }

    private void initTitle() {
        commonTopView = findViewById(R.id.evaluate_title);
        commonTopView.setTitle("评价TA");
        commonTopView.setGoBackVisible(true);
        setStatusBarPaddingAndHeight(commonTopView);
    }

    /**
     * Maps the checkbox to the 1 or 0 flag that save sends.
     */
    private int getAnonymous(){
        if(mCheckBox.isChecked()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Page type 101 hides the tag area and greys the title; 102 shows mLowStar, and any other
     * value shows mHighStar, both with the orange title colour.
     */
    private void setPage(int pageType) {
        if (pageType == 101) {
            mEvaluateMoreLayout.setVisibility(View.GONE);
            mTitleTV.setTextColor(getResources().getColor(R.color.grey_999999));
        } else {
            mEvaluateMoreLayout.setVisibility(View.VISIBLE);
            mTitleTV.setTextColor(getResources().getColor(R.color.color_fe6542));

            if(pageType == 102) {
                adapterEvaluateHunter.setData(mLowStar);
            } else {
                adapterEvaluateHunter.setData(mHighStar);
            }
        }
    }

    /**
     * Reads the contact's NIM user info and parses its extension JSON into a ChatCardInfo;
     * malformed JSON is swallowed, leaving cardInfo null so duty, name and company stay unset,
     * while the avatar is loaded either way.
     */
    public void setHunterInfo() {
        NimUserInfo msgNimUserInfo = NIMClient.getService(UserService.class).getUserInfo(sessionId);
        if (msgNimUserInfo != null) {
            Gson gson = new Gson();
            try {
                cardInfo = gson.fromJson(msgNimUserInfo.getExtension(), ChatCardInfo.class);
            } catch (JsonSyntaxException e) {
            }
        }
        if (cardInfo != null) {
            dutyTV.setText(cardInfo.getduty());
            nameTV.setText(UserInfoHelper.getUserDisplayName(sessionId));
            companyTV.setText(cardInfo.getcompany());
        }
        mHeadIV.loadBuddyAvatar(sessionId);
    }

    /**
     * Android 4.4到6.0之间，给标题栏加上状态栏高度的上边距和总高度
     *
     * @param v v
     */
    protected void setStatusBarPaddingAndHeight(View v) {
        // API 23 itself is excluded; for example, a 72px status bar at density 3 gives a total
        // height of 72 + 44×3 = 204px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (v != null) {
                int top = getStatusBarHeight();
                v.setPadding(v.getPaddingLeft(), top, v.getPaddingRight(), v.getPaddingBottom());
                //此处因为标题栏上半部分要设置成状态栏的高度的，因此总高度为原本标题栏高度 加上 状态栏高度
                v.getLayoutParams().height = top + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
            }
        }
    }

    /**
     * Shows the cursor and takes focus while the soft keyboard is open, and hides the cursor when
     * the keyboard closes.
     */
    private void setKeyboardSetting() {
        new SoftKeyboardStateUtil(findViewById(R.id.apply_job_et)).addSoftKeyboardStateListener(new SoftKeyboardStateUtil.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                mInputET.setCursorVisible(true);
                mInputET.requestFocus();
            }

            @Override
            public void onSoftKeyboardClosed() {
                mInputET.setCursorVisible(false);
            }
        });
    }

    public void setPublishButtonEnable(boolean enable) {
        if (enable) {
            mSubmitTV.setEnabled(true);
            mSubmitTV.setBackground(getResources().getDrawable(R.drawable.common_button_blue_bg));
        } else {
            mSubmitTV.setEnabled(false);
            mSubmitTV.setBackground(getResources().getDrawable(R.drawable.button_d5e5ff_gray_bg));
        }
    }

    private void initRV() {
        adapterEvaluateHunter = new AdapterEvaluateHunter();
        mRV.setHasFixedSize(true);
        mRV.setNestedScrollingEnabled(false);
        mRV.setLayoutManager(new GridLayoutManager(this, 2));
        mRV.setAdapter(adapterEvaluateHunter);
        adapterEvaluateHunter.setOnClick(new AdapterEvaluateHunter.onClick() {
            @Override
            public void onItemClick(int position) {
                // Only positions above 0 enable submit; a tap on position 0 disables it again.
                if (position > 0) {
                    setPublishButtonEnable(true);
                } else {
                    setPublishButtonEnable(false);
                }
            }
        });

    }

    /**
     * 返回键点击事件
     */
    @Override
    public void onBackPressed() {
        Api.hideSoftInputFromWindow(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Tapping the row view toggles the checkbox, so the whole row acts as its tap target; the
        // submit button calls save.
        switch (v.getId()) {
            case R.id.evaluate_c_b_view:
                mCheckBox.setChecked(!mCheckBox.isChecked());
                break;
            case R.id.submit_button:
                save();
                break;
        }
    }

    /**
     * Keeps the remark within maxlen and refreshes the character counter after every edit.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private String temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The snapshot from beforeTextChanged is overwritten here, so only the text after the
            // edit is used.
            temp = s.toString();

            editStart = mInputET.getSelectionStart();
            editEnd = mInputET.getSelectionEnd();

            // The watcher is detached while setText runs, because setText would otherwise re-enter
            // afterTextChanged.
            mInputET.removeTextChangedListener(textWatcher);
            //超出最大长度时截断
            while (temp.length() > maxlen) {
                temp = s.toString().substring(0, maxlen);
                editStart = maxlen;
                editEnd = maxlen;
                mInputET.setText(temp);
            }

            // Restores the caret, which setText moves, before the watcher is reattached.
            mInputET.setSelection(editStart);
            mInputET.addTextChangedListener(textWatcher);

            // The counter text comes from a format resource whose placeholder receives the current
            // length as a string.
            String pattern = getResources().getString(R.string.evaluate_hunter_number_hint);
            String reP = mInputET.getText().toString();
            String length = "" + reP.length();

            String text = String.format(pattern, length);

            mMaxSizeTV.setText(text);
        }
    };

}
