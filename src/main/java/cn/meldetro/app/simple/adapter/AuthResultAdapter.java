/*
 * Shows the user's authentication result as one header row followed by a timeline of past
 * authentications. setData fills the header's person and current authentication, and
 * setHistoryList fills the records. Neither of them notifies the RecyclerView, so the caller must
 * refresh it. Position 0 is always the header and position n shows history item n - 1, so the item
 * count is the history size plus one. setAuthType picks the header's notice area from the status
 * code and method type, and the header's edit and image clicks go to the listener set with
 * setOnClick.
 */
package cn.meldetro.app.simple.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.simple.auth.AuthFace;
import cn.meldetro.app.simple.auth.AuthModel;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.view.CircleImageView;

import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class AuthResultAdapter extends RecyclerView.Adapter implements AuthFace {

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int TYPE_HEAD = 1001;
    public static final int TYPE_RECORD = 1002;

    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first holder is
     * created. Binding and setAuthTypeView rely on that order.
     */
    private Context context;
    private onClick onClick;
    /**
     * Kept as one instance for the adapter's lifetime; setData passes new info to its setInfo
     * instead of replacing it.
     */
    private ModPersonal myInfo = new ModPersonal();
    private AuthModel authModel = new AuthModel();
    private List<AuthModel> authHistoryList = new ArrayList<>();
    private String mAuthType = "5";

    public AuthResultAdapter() {
    }

    /**
     * Person info goes through setInfo on the held instance, while the model is stored by
     * reference. Call notifyDataSetChanged afterwards to redraw.
     */
    public void setData(ModPersonal info, AuthModel model){
        this.myInfo.setInfo(info);
        this.authModel = model;
    }

    /**
     * A null list is ignored and the old records stay. Otherwise the records are replaced by a
     * copy of the list.
     */
    public void setHistoryList(List<AuthModel> list){
        if(list != null){
            this.authHistoryList.clear();
            this.authHistoryList.addAll(list);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        if(viewType == TYPE_HEAD){
            View view = LayoutInflater.from(context).inflate(R.layout.auth_result_head_item, parent, false);
            return new HeadHolder(view);
        }else if(viewType == TYPE_RECORD){
            View view = LayoutInflater.from(context).inflate(R.layout.auth_success_item, parent, false);
            return new RecordHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Header row: the person, the current authentication image and method, the notice area,
        // and whether the change-record title shows.
        if(position == 0){//头部
            HeadHolder headHolder = (HeadHolder) holder;
            //头像
            ImageLoaderHelper.getInstance().loadCircleImageWithBorder(
                    context, myInfo.logopic, headHolder.headIV, 1,
                    context.getResources().getColor(R.color.headImage_border), myInfo.name, 24);
            headHolder.nameTV.setText(myInfo.name);
            headHolder.dutyTV.setText(myInfo.duty);
            headHolder.companyTV.setText(myInfo.coname);
            // Both header listeners call the onClick field directly, so setOnClick must run before
            // the user can tap.
            headHolder.changeAuthInfoTV.setOnClickListener(new View.OnClickListener() {//修改认证信息
                @Override
                public void onClick(View v) {
                    onClick.editAuthInfo();
                }
            });
            //认证信息图
            ImageLoaderHelper.getInstance().loadImage(context, authModel.pic1, headHolder.authIV, R.drawable.auth_result_info_img_bg);
            headHolder.authIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.clickImage();
                }
            });
            //设置认证信息状态
            setAuthType(headHolder);

            // Types 4 and 5 (employment certificate, badge) label the method and show the info
            // image area. Any other type is treated as email, which hides that area and appends
            // the address.
            if (authModel.type.equals("4")) {
                headHolder.authTypeTV.setText("在职证明");
                headHolder.authInfoView.setVisibility(View.VISIBLE);
            } else if (authModel.type.equals("5")) {
                headHolder.authTypeTV.setText("工牌认证");
                headHolder.authInfoView.setVisibility(View.VISIBLE);
            } else {
                headHolder.authInfoView.setVisibility(View.GONE);
                headHolder.authTypeTV.setText("邮箱 " + authModel.email);
            }
            //认证变更记录
            if(authHistoryList.size() > 0){
                headHolder.authChangeRecordTV.setVisibility(View.VISIBLE);
            }else {
                headHolder.authChangeRecordTV.setVisibility(View.GONE);
            }

        }else {//【position - 1】为集合下标
            RecordHolder recordHolder = (RecordHolder) holder;
            int pos = position - 1;
            // Guards the index. With three records the count is 4, and position 3 maps to pos 2,
            // the last record.
            if(authHistoryList != null && authHistoryList.size() > pos) {
                AuthModel historyModel = authHistoryList.get(pos);
                //时间
                String time = TimeUtil.getDateTimeString(historyModel.updatetime * 1000L, "yyyy/MM/dd");
                recordHolder.timeTV.setText(time);
                //名片上的公司、职位
                String company = "成功认证： " + historyModel.companyname + "，" + historyModel.duty;
                recordHolder.companyNameTV.setText(company);
                String authType = "";
                // Same type-to-label rule as the header: 4 and 5 get fixed labels and anything
                // else is shown as email.
                if(historyModel.type.equals("4")){
                    authType = "认证方式： 在职证明";
                }else if(historyModel.type.equals("5")){
                    authType = "认证方式： 工牌认证";
                }else {
                    authType = "认证方式： 邮箱" + historyModel.email;
                }
                recordHolder.authTV.setText(authType);
                //左侧时间轴
                if(pos == 0){//第一条
                    recordHolder.timeLineFirstDV.setVisibility(View.INVISIBLE);
                    recordHolder.feedbackStateIV.setImageResource(R.drawable.feedback_state_blue);
                }else {
                    recordHolder.timeLineFirstDV.setVisibility(View.VISIBLE);
                    recordHolder.feedbackStateIV.setImageResource(R.drawable.feedback_state_gray);
                }
                // The last record hides feedbackLineView, so a single record hides both segments.
                if(pos == authHistoryList.size() - 1){//最后一条
                    recordHolder.feedbackLineView.setVisibility(View.INVISIBLE);
                }else {
                    recordHolder.feedbackLineView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Picks the header's status display. Code 01 hides the notice block and the divider and shows
     * the large verified icon instead. Otherwise the block is shown and setAuthTypeView fills it
     * from the code. For types 4 and 5, code 06 is a failure in red and 04 a sent notice in blue.
     * For email, codes 03 and 04 are blue and 02 and 06 are red. Any other code leaves the notice
     * texts and icon as they were.
     */
    private void setAuthType(HeadHolder headHolder) {
        if (authModel.certstatusnew.equals("01")) {//已认证（不再显示头像下方第一行 TextView）
            headHolder.authTypeView.setVisibility(View.GONE);
            headHolder.authenticationTypeIV.setVisibility(View.VISIBLE);
            headHolder.authenticationTypeIV.setImageResource(R.drawable.renzhengbig_icon);
            headHolder.firstLine.setVisibility(View.GONE);
        } else {//未认证，正在认证，认证失败（显示第一行 TextView和icon）
            headHolder.authenticationTypeIV.setVisibility(View.GONE);
            headHolder.authTypeView.setVisibility(View.VISIBLE);
            headHolder.firstLine.setVisibility(View.VISIBLE);
            if (authModel.type.equals("4") || authModel.type.equals("5")){//在职证明或工牌认证
                // For a failure, a non-empty remark from the model replaces the default second
                // line. TextUtils.isEmpty treats null and empty alike.
                if(authModel.certstatusnew.equals("06")){//认证出错
                    if(TextUtils.isEmpty(authModel.remark)){//自定义拒绝理由为空
                        setAuthTypeView(headHolder,
                                R.color.color_f25535,
                                R.drawable.auth_fail_iv,
                                context.getResources().getString(R.string.auth_not_pass_first),
                                context.getResources().getString(R.string.auth_not_pass_second));
                    }else {//自定义拒绝理由不为空
                        setAuthTypeView(headHolder,
                                R.color.color_f25535,
                                R.drawable.auth_fail_iv,
                                context.getResources().getString(R.string.auth_not_pass_first),
                                authModel.remark);
                    }
                }
                if(authModel.certstatusnew.equals("04")){//信息已发送
                    setAuthTypeView(headHolder,
                            R.color.color_2d7eff,
                            R.drawable.auth_ok_iv,
                            context.getResources().getString(R.string.auth_info_send_first),
                            context.getResources().getString(R.string.auth_info_send_second));
                }
            }else {//邮箱认证
                // These checks are separate ifs, but a code can equal only one literal, so at most
                // one fires.
                if (authModel.certstatusnew.equals("03")) {//邮件已发送
                    setAuthTypeView(headHolder,
                            R.color.color_2d7eff,
                            R.drawable.auth_ok_iv,
                            context.getResources().getString(R.string.auth_email_send_first),
                            context.getResources().getString(R.string.auth_email_send_second));
                }
                if (authModel.certstatusnew.equals("04")) {//邮箱认证中
                    setAuthTypeView(headHolder,
                            R.color.color_2d7eff,
                            R.drawable.auth_ok_iv,
                            context.getResources().getString(R.string.auth_email_ing_first),
                            context.getResources().getString(R.string.auth_email_ing_second));
                }
                if (authModel.certstatusnew.equals("02")) {//验证邮件已过期
                    setAuthTypeView(headHolder,
                            R.color.color_f25535,
                            R.drawable.auth_fail_iv,
                            context.getResources().getString(R.string.auth_email_out_time_first),
                            context.getResources().getString(R.string.auth_email_out_time_second));
                }
                if (authModel.certstatusnew.equals("06")) {//认证出错
                    if(TextUtils.isEmpty(authModel.remark)){//自定义拒绝理由为空
                        setAuthTypeView(headHolder,
                                R.color.color_f25535,
                                R.drawable.auth_fail_iv,
                                context.getResources().getString(R.string.auth_not_pass_first),
                                context.getResources().getString(R.string.auth_not_pass_second));
                    }else {//自定义拒绝理由不为空
                        setAuthTypeView(headHolder,
                                R.color.color_f25535,
                                R.drawable.auth_fail_iv,
                                context.getResources().getString(R.string.auth_not_pass_first),
                                authModel.remark);
                    }
                }
            }
        }
    }

    /**
     * Sets the icon, the first line with its colour resource resolved through context, and the
     * second line. Only the first line's colour is changed here.
     */
    private void setAuthTypeView(HeadHolder headHolder, int mColor, int iv,  String firstNotice, String secondNotice){
        headHolder.authTypeIV.setImageResource(iv);
        headHolder.firstNoticeTV.setText(firstNotice);
        headHolder.firstNoticeTV.setTextColor(context.getResources().getColor(mColor));
        headHolder.secondNoticeTV.setText(secondNotice);
    }

    /**
     * One extra item for the header, so an empty history still shows the header alone.
     */
    @Override
    public int getItemCount() {
        //列表记录数 + 1（+1为头部数据）
        return authHistoryList.size()  + 1;
    }

    public void setOnClick(AuthResultAdapter.onClick onClick) {
        this.onClick = onClick;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header and every other position is a record, which matches the
        // pos = position - 1 mapping in binding.
        if (position == 0){//头部内容
            return TYPE_HEAD;
        }else {
            return TYPE_RECORD;
        }
    }

    /**
     * Holds the header views. setAuthType toggles firstLine and authTypeView together.
     */
    public class HeadHolder extends RecyclerView.ViewHolder{
        //顶部内容
        private CircleImageView headIV;
        private TextView nameTV;//姓名
        private TextView dutyTV;//职位
        private TextView companyTV;//公司
        private TextView changeAuthInfoTV;//修改认证信息
        private TextView authTypeTV;//认证方式
        private ImageView authIV;//认证信息图
        private TextView authChangeRecordTV;//认证变更记录
        private ImageView authenticationTypeIV;//已认证图标

        private View authTypeView;//布局
        private TextView firstNoticeTV;//提示第一行
        private ImageView authTypeIV;//图标
        private TextView secondNoticeTV;//提示第二行
        private View authInfoView;//认证信息view

        private View firstLine;//头部第一条分割线

        public HeadHolder(@NonNull View itemView) {
            super(itemView);
            headIV = itemView.findViewById(R.id.head_iv);
            nameTV = itemView.findViewById(R.id.my_name);
            dutyTV = itemView.findViewById(R.id.my_duty);
            companyTV = itemView.findViewById(R.id.my_coname);
            changeAuthInfoTV = itemView.findViewById(R.id.change_auth_info_tv);
            authTypeTV = itemView.findViewById(R.id.auth_type_tv);
            authIV = itemView.findViewById(R.id.auth_iv);
            headIV = itemView.findViewById(R.id.head_iv);
            authChangeRecordTV = itemView.findViewById(R.id.auth_change_record_tv);

            secondNoticeTV = itemView.findViewById(R.id.second_notice_tv);
            firstNoticeTV = itemView.findViewById(R.id.first_notice_tv);
            authTypeIV = itemView.findViewById(R.id.auth_type_iv);
            authTypeView = itemView.findViewById(R.id.auth_type_view);
            authenticationTypeIV = itemView.findViewById(R.id.my_coname_authentication);

            authInfoView = itemView.findViewById(R.id.auth_info_view);
            firstLine = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Holds one timeline record. Binding hides timeLineFirstDV for the first record and
     * feedbackLineView for the last.
     */
    public class RecordHolder extends RecyclerView.ViewHolder{

        private TextView companyNameTV;
        private TextView timeTV;
        private TextView authTV;
        private View timeLineFirstDV;
        private ImageView feedbackStateIV;
        private View feedbackLineView;

        public RecordHolder(@NonNull View itemView) {
            super(itemView);
            companyNameTV = itemView.findViewById(R.id.coname_tv);
            timeTV = itemView.findViewById(R.id.time_tv);
            authTV = itemView.findViewById(R.id.auth_type_tv);
            timeLineFirstDV = itemView.findViewById(R.id.time_line_first_dv);
            feedbackLineView = itemView.findViewById(R.id.feedback_line_view);
            feedbackStateIV = itemView.findViewById(R.id.feedback_state_iv);
        }
    }

    /**
     * Header callbacks for the edit-info text and the authentication image.
     */
    public interface onClick {
        void editAuthInfo();
        void clickImage();
    }
}
