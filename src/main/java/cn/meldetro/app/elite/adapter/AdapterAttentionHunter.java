/*
 * Shows headhunter profiles (ModSpyInfo) in one of three page modes picked at construction: plain
 * list, search results or followed hunters. Each bind fills avatar, name, position, online state,
 * rank, work years, region, industry and case count, and the page mode together with the stored
 * search parameters decides which header and case-count views are visible. The name is not set
 * directly but posted as a Message to the adapter's Handler, which shortens long names. Tapping a
 * row opens ActivityNewHunterDetail, which needs the context to be an MCBaseActivity.
 */
package cn.meldetro.app.elite.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.ActivityNewHunterDetail;
import cn.meldetro.app.elite.model.HunterSearchFace;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.models.ModSpyInfo;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.ctrl.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注猎头的列表
 */
public class AdapterAttentionHunter extends RecyclerView.Adapter implements HunterSearchFace {
    /**
     * Page-mode values compared with equals against page_type; PAGE_HUNTER_LIST is the default
     * when the one-argument constructor is used.
     */
    public static final Integer PAGE_HUNTER_LIST = 111;
    public static final Integer PAGE_HUNTER_SEARCH = 112;
    public static final Integer PAGE_HUNTER_ATTENTION = 113;
    /**
     * Passed as the last argument when opening the hunter detail screen.
     */
    public static final Integer GOTO_JOB_DETAIL = 8;

    private static final int TYPE_ITEM = 1;
    private Integer page_type = PAGE_HUNTER_LIST;
    private Context mContext;
    private String search_type = "0";//猎头搜索方式 0：职位关键词
    private String searchKey = "";
    private String isRecommend = "";//是否推荐 1：推荐
    private List<ModSpyInfo> hunters = new ArrayList<>();
    /**
     * Name length limit applied in the Handler, measured with TextUtil.getTextSize.
     */
    private int maxLength = 8;
    /**
     * Runs on the looper of the thread that created the adapter. It takes the target TextView from
     * msg.obj and the name from the "cname" bundle entry, cutting it with TextUtil.subString and
     * adding "..." when it exceeds maxLength.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TextView textView = (TextView) msg.obj;
            String cname = msg.getData().getString("cname");
            textView.setText(TextUtil.getTextSize(cname) > maxLength ? TextUtil.subString(cname, maxLength) + "..." : cname);
        }
    };

    public AdapterAttentionHunter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Selects the page mode that onBindViewHolder checks for headers and case-count layout.
     */
    public AdapterAttentionHunter(Context mContext, Integer type) {
        this.mContext = mContext;
        this.page_type = type;
    }

    //刷新
    public void setHunters(List<ModSpyInfo> spyInfos) {
        hunters.clear();
        hunters.addAll(spyInfos);
        notifyDataSetChanged();
    }

    //搜索刷新
    public void setHunters(List<ModSpyInfo> spyInfos, String search_type, String searchKey, String isRecommend) {
        hunters.addAll(spyInfos);
        this.search_type = search_type;
        this.searchKey = searchKey;
        this.isRecommend = isRecommend;
        notifyDataSetChanged();
    }

    public void clearData() {
        hunters.clear();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_hunter_attention_list_item, viewGroup, false);
        return new HunterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HunterViewHolder hunterViewHolder = (HunterViewHolder) viewHolder;
        final ModSpyInfo modSpyInfo = hunters.get(position);
        setLogoImage(modSpyInfo.fullheadpath, modSpyInfo, hunterViewHolder);
        // The name goes through the Handler message instead of a direct setText, so it appears
        // when that message is handled, after this bind returns.
        Message message = new Message();
        message.obj = hunterViewHolder.mHunterName;
        Bundle data = new Bundle();
        data.putString("cname", modSpyInfo.cname);
        message.setData(data);
        handler.sendMessage(message);
        //会有数据为空的情况，所以需要判断是否为空，并且set相应的状态
        if (TextUtils.isEmpty(modSpyInfo.position)) {
            hunterViewHolder.mPosition.setVisibility(View.GONE);
        } else {
            hunterViewHolder.mPosition.setVisibility(View.VISIBLE);
            hunterViewHolder.mPosition.setText(modSpyInfo.position);
        }

        hunterViewHolder.mOnLine.setText(modSpyInfo.online);
        // Only the exact text "当前在线" gets the green color; every other online value is grey.
        if (modSpyInfo.online.equals("当前在线")) {
            hunterViewHolder.mOnLine.setTextColor(mContext.getResources().getColor(R.color.color_00ad31));
        } else {
            hunterViewHolder.mOnLine.setTextColor(mContext.getResources().getColor(R.color.grey_999999));
        }

        String gradeFormat = mContext.getResources().getString(R.string.hunter_star);
        // The rank is formatted into the hunter_star string resource.
        String str = String.format(gradeFormat, modSpyInfo.spyrank);
        hunterViewHolder.mGrade.setText(str);
        if (TextUtils.isEmpty(modSpyInfo.workyear)) {
            hunterViewHolder.mWorkYear.setVisibility(View.GONE);
        } else {
            hunterViewHolder.mWorkYear.setVisibility(View.VISIBLE);
            hunterViewHolder.mWorkYear.setText(modSpyInfo.workyear);
        }
        hunterViewHolder.mRegion.setText(modSpyInfo.area);
        // An empty industry is shown with a fixed "not filled in" placeholder in the same format.
        if (TextUtils.isEmpty(modSpyInfo.goodatindustry)) {
            hunterViewHolder.mGood.setText(String.format(mContext.getResources().getString(R.string.good_at_industry), "未填写"));
        } else {
            hunterViewHolder.mGood.setText(String.format(mContext.getResources().getString(R.string.good_at_industry), modSpyInfo.goodatindustry));
        }
        // In search mode the notice view appears only on the first row and only when the results
        // are recommendations (isRecommend "1").
        if (page_type.equals(PAGE_HUNTER_SEARCH)) {
            if (position == 0) {
                if (isNotRecommend()) {
                    hunterViewHolder.mSearchNoticeView.setVisibility(View.GONE);
                } else {
                    hunterViewHolder.mSearchNoticeView.setVisibility(View.VISIBLE);
                }
            } else {
                hunterViewHolder.mSearchNoticeView.setVisibility(View.GONE);
            }
            // The keyword match line needs all three: keyword search type "0", a non-empty key and
            // non-recommended results; otherwise the plain case count is shown.
            if (search_type.equals("0") && !TextUtils.isEmpty(searchKey) && isNotRecommend()) {
                String hunter_published_duty_num = String.format(mContext.getResources().getString(R.string.publish_duty_case_num_list), modSpyInfo.casecount);
                hunterViewHolder.mPublishDutyNum.setText(hunter_published_duty_num);
                hunterViewHolder.mPublishDutykey.setText(searchKey);
                hunterViewHolder.mPublishSearchSuccessView.setVisibility(View.VISIBLE);
                hunterViewHolder.mPublishCase.setVisibility(View.GONE);
            } else {
                String publish_case = String.format(mContext.getResources().getString(R.string.publish_case_num_list), modSpyInfo.casecount);
                hunterViewHolder.mPublishCase.setText(publish_case);
                hunterViewHolder.mPublishSearchSuccessView.setVisibility(View.GONE);
                hunterViewHolder.mPublishCase.setVisibility(View.VISIBLE);
            }
        } else {
            hunterViewHolder.mPublishCase.setText(String.format(mContext.getResources().getString(R.string.publish_case_num_list), modSpyInfo.casecount));
        }
        // The top title shows only on the first row, and only in modes other than search and
        // attention.
        if (page_type.equals(PAGE_HUNTER_SEARCH) || page_type.equals(PAGE_HUNTER_ATTENTION)) {
            hunterViewHolder.mTopTitle.setVisibility(View.GONE);
        } else {
            if (position == 0) {
                hunterViewHolder.mTopTitle.setVisibility(View.VISIBLE);
            } else {
                hunterViewHolder.mTopTitle.setVisibility(View.GONE);
            }
        }
        hunterViewHolder.mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires mContext to be an MCBaseActivity; the hunter's spyid
                // identifies the profile to open.
                ActivityNewHunterDetail.gotoActivityHunterDetail((MCBaseActivity) mContext, modSpyInfo.spyid, 0, GOTO_JOB_DETAIL);
            }
        });
    }

    /**
     * Any value other than "1", including the empty default, counts as not recommended.
     */
    private boolean isNotRecommend() {
        return !isRecommend.equals("1");
    }

    private class HunterViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView circleImageView;
        private TextView mHunterName;
        private TextView mPosition;
        private TextView mOnLine;
        private TextView mGrade;
        private TextView mWorkYear;
        private TextView mRegion;
        private TextView mGood;
        private TextView mPublishCase;
        private TextView mPublishDutyNum;
        private TextView mPublishDutykey;
        private RelativeLayout mItem;
        private LinearLayout mTopTitle;
        private View mSearchNoticeView;
        private View mPublishSearchSuccessView;

        public HunterViewHolder(View itemView) {
            super(itemView);
            mTopTitle = (LinearLayout) itemView.findViewById(R.id.hunter_list_top_title);
            circleImageView = (CircleImageView) itemView.findViewById(R.id.hunter_logo);
            mHunterName = (TextView) itemView.findViewById(R.id.hunter_name);
            mPosition = (TextView) itemView.findViewById(R.id.hunter_position);
            mOnLine = (TextView) itemView.findViewById(R.id.hunter_online_tv);
            mGrade = (TextView) itemView.findViewById(R.id.hunter_grade);
            mWorkYear = (TextView) itemView.findViewById(R.id.hunter_work_years);
            mRegion = (TextView) itemView.findViewById(R.id.hunter_region);
            mGood = (TextView) itemView.findViewById(R.id.hunter_good_at_industry);
            mPublishCase = (TextView) itemView.findViewById(R.id.hunter_published_position);
            mPublishDutyNum = (TextView) itemView.findViewById(R.id.hunter_published_duty_num);
            mPublishDutykey = (TextView) itemView.findViewById(R.id.hunter_published_duty_key);
            mItem = (RelativeLayout) itemView.findViewById(R.id.hunter_item_layout);
            mSearchNoticeView = itemView.findViewById(R.id.hunter_search_notice_layout);
            mPublishSearchSuccessView = itemView.findViewById(R.id.hunter_published_duty_view);
        }
    }

    private void setLogoImage(String url, ModSpyInfo spyInfo, HunterViewHolder holder) {
        // The border color tells rows with an avatar URL apart from those without; cname and 20
        // are passed to the image loader along with the URL.
        if (spyInfo != null) {
            int color;
            if (!TextUtils.isEmpty(url)) {
                color = mContext.getResources().getColor(R.color.black_eeefef);
            } else {
                color = mContext.getResources().getColor(R.color.color_2d7eff);
            }
            ImageLoaderHelper.getInstance().loadCircleImageWithBorder(mContext, url, holder.circleImageView, 1, color, spyInfo.cname, 20);
        }
    }

    @Override
    public int getItemCount() {
        return hunters.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }
}
