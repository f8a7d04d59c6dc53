/*
 * Displays an evaluation already saved for a chat contact. initData reads the "sessionId" and
 * "remark_info" extras and, only when both are present, fills the contact header from NIM user
 * info. It then fills the time, star count, title text, remark and checked tags from the
 * RemarkInfo. The tag grid reuses AdapterEvaluateHunter in two columns, with no click listener
 * attached.
 */
package cn.meldetro.app.nimchat.nimui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.nimchat.nimui.apapter.AdapterEvaluateHunter;
import cn.meldetro.ctrl.httpnew.model.resume.RtEvaluateStatus;
import cn.meldetro.module.widget.CommonTopView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.netease.nim.uikit.business.mkmode.ChatCardInfo;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

//已读评价TA
public class ActivityEvaluateHunterShow extends MCBaseActivity {

    private CommonTopView commonTopView;

    private RecyclerView mRV;

    private TextView nameTV;
    private TextView dutyTV;
    private TextView companyTV;

    private AdapterEvaluateHunter adapterEvaluateHunter;

    private HeadImageView mHeadIV;
    /**
     * NIM account of the evaluated contact, taken from the "sessionId" extra.
     */
    private String account;
    private ChatCardInfo cardInfo;
    private TextView timeTV;
    private RatingBar ratingBar;
    private TextView evaluateTitleTV;
    private TextView evaluateTextTV;
    private RtEvaluateStatus.RemarkInfo mRemarkInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_hunter_show_layout);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        mRV = findViewById(R.id.evaluate_rv);

        nameTV = findViewById(R.id.my_name);
        dutyTV = findViewById(R.id.my_duty);
        companyTV = findViewById(R.id.my_coname);
        mHeadIV = findViewById(R.id.head_iv);

        timeTV = findViewById(R.id.evaluate_time_tv);
        ratingBar = findViewById(R.id.rating_bar);
        evaluateTitleTV = findViewById(R.id.evaluate_title_tv);
        evaluateTextTV = findViewById(R.id.evaluate_text_tv);

        View mCompanyAuthenticationTV = findViewById(R.id.my_coname_authentication);
        mCompanyAuthenticationTV.setVisibility(View.GONE);

        initRV();
        initTitle();
    }

    private void initTitle() {
        commonTopView = findViewById(R.id.evaluate_title);
        commonTopView.setTitle("评价TA");
        commonTopView.setGoBackVisible(true);
    }

    @Override
    public void initData() {
        account = getIntent().getStringExtra("sessionId");
        mRemarkInfo = (RtEvaluateStatus.RemarkInfo) getIntent().getSerializableExtra("remark_info");
        // If either extra is missing, the screen keeps its layout defaults and shows no saved
        // data.
        if(mRemarkInfo == null) {
            return;
        }
        if(TextUtils.isEmpty(account)){
            return;
        }

        setHunterInfo();

        setOtherInfo();
    }

    private void setOtherInfo(){

        try {
            // The stored time is parsed with a two-digit-year pattern and shown as month-day
            // hour:minute; any failure leaves the time view untouched while the remaining fields
            // still fill in.
            long longTime = TimeUtil.dateToStamp(mRemarkInfo.updatedate, "yy-MM-dd HH:mm:ss");
            String time = TimeUtil.getDateTimeString(longTime, "MM-dd HH:mm");
            timeTV.setText(time);
        } catch (Exception e) {

        }
        // The saved star count and its title text are shown as stored, not recomputed from
        // EvaluateHunterUtil.
        ratingBar.setRating(mRemarkInfo.starnum);
        evaluateTitleTV.setText(mRemarkInfo.starnumtext);
        evaluateTextTV.setText(mRemarkInfo.remark);

        // The grid shows only the tags recorded as checked.
        adapterEvaluateHunter.setData(mRemarkInfo.tagchecked);
    }

    private void initRV() {
        adapterEvaluateHunter = new AdapterEvaluateHunter();
        mRV.setHasFixedSize(true);
        mRV.setNestedScrollingEnabled(false);
        mRV.setLayoutManager(new GridLayoutManager(this, 2));
        mRV.setAdapter(adapterEvaluateHunter);
    }

    /**
     * Same lookup as on the rating screen: bad extension JSON leaves cardInfo null, so duty, name
     * and company stay blank, but the avatar still loads.
     */
    public void setHunterInfo() {
        NimUserInfo msgNimUserInfo = NIMClient.getService(UserService.class).getUserInfo(account);
        if (msgNimUserInfo != null) {
            Gson gson = new Gson();
            try {
                cardInfo = gson.fromJson(msgNimUserInfo.getExtension(), ChatCardInfo.class);
            } catch (JsonSyntaxException e) {
            }
        }
        if (cardInfo != null) {
            dutyTV.setText(cardInfo.getduty());
            nameTV.setText(UserInfoHelper.getUserDisplayName(account));
            companyTV.setText(cardInfo.getcompany());
        }
        mHeadIV.loadBuddyAvatar(account);
    }

}
