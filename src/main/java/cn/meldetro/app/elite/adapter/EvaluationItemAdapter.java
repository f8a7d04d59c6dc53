/*
 * Drives a RecyclerView whose rows come from a parallel list of view-type codes: an optional
 * tag-strip row first, one row per evaluation, then an optional status row for loading, failure or
 * empty. Callers load tags with setTags, then supply evaluations through setRefreshData or a
 * status through setEmptyView. Both of those rebuild the type list with setType and notify the
 * view, so setTags alone changes nothing on screen. Tag taps and the two retry actions are
 * reported through the listener given to setOnTabClick. selectTag holds the highlighted tag and is
 * what the evaluation retry sends back.
 */
package cn.meldetro.app.elite.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.httpnew.model.hunter.ModEvaluationHunter;
import cn.meldetro.ctrl.httpnew.model.hunter.ModTagHunter;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.view.CircleImageView;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.framework.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class EvaluationItemAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private onClick tagClick;
    /**
     * Starts as a blank tag. setTagSelect compares its tagid with each listed tag and, on a match,
     * replaces it with that list object. The highlight therefore follows whatever tagid the owner
     * assigns here before the strip is rebound.
     */
    public ModTagHunter selectTag = new ModTagHunter();
    private List<ModTagHunter> tags = new ArrayList<>();
    private List<ModEvaluationHunter> evaluationHunters = new ArrayList<>();
    /**
     * One entry per visible row, in display order. getItemCount, getItemViewType and
     * onBindViewHolder all read it, so it must be rebuilt whenever tags, evaluations or emptyType
     * change.
     */
    private List<Integer> types = new ArrayList<>();
    private static final int ITEM_TAG = 1;
    private static final int ITEM_GROUP = 2;
    private static final int ITEM_EMPTY = 3;
    /**
     * Values for emptyType, where 0 means no status row. They are compared only against emptyType,
     * never against the ITEM_ row codes, even though some numbers overlap.
     */
    public static final int EMPTY_VIEW = 2;
    public static final int LOADING_VIEW = 1;
    public static final int LOADING_EVALUATION_FAIL = 3;
    public static final int LOADING_TAG_FAIL = 4;
    public int emptyType = 0;
    /**
     * Shared layout params for every tag TextView: 28dp tall with 6dp side margins. They are
     * recreated in each onCreateViewHolder, and initTagView reuses them for all tags.
     */
    private ViewGroup.MarginLayoutParams lp;

    public EvaluationItemAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Copies the list but does not rebuild types or notify. The tag row appears only after the
     * next setRefreshData or setEmptyView.
     */
    public void setTags(List<ModTagHunter> modTag) {
        tags.clear();
        tags.addAll(modTag);
    }

    /**
     * Replaces the evaluations, keeps the tags, and stores the status code so a status row can
     * follow the data. For example, 2 tags, 3 evaluations and type 0 give 4 rows: the tag strip
     * plus three evaluations.
     */
    public void setRefreshData(List<ModEvaluationHunter> allEvaluation, int type) {
        clearData();
        emptyType = type;
        evaluationHunters.addAll(allEvaluation);
        setType();
    }

    public void setEmptyView(int emptyType) {
        this.emptyType = emptyType;
        setType();
    }

    /**
     * Order is fixed: tag row, evaluations, status row. With tags, 3 evaluations and emptyType
     * LOADING_VIEW, types becomes [1,2,2,2,3], which is 5 rows. With no tags, no evaluations and
     * emptyType 0, the list is empty and nothing is shown.
     */
    public void setType() {
        types.clear();
        if (tags.size() > 0){
            types.add(ITEM_TAG);
        }
        for (int i = 0; i < evaluationHunters.size(); i++) {
            types.add(ITEM_GROUP);
        }
        if (emptyType != 0) {
            types.add(ITEM_EMPTY);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the tags. Neither this method nor clearAllData calls setType, so the screen keeps the
     * old rows until setType runs.
     */
    public void clearData() {
        evaluationHunters.clear();
    }

    public void clearAllData() {
        tags.clear();
        evaluationHunters.clear();
    }

    @Override
    public int getItemViewType(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder recyclerHolder;
        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtil.dip2px(mContext, 28));
        lp.setMargins(AppUtil.dip2px(mContext, 6), 0, AppUtil.dip2px(mContext, 6), 0);
        if (viewType == ITEM_TAG) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.evaluation_select_view_layout, parent, false);
            recyclerHolder = new TagViewHolder(view);
        } else if (viewType == ITEM_GROUP) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.activity_hunter_evaluation_list_item, parent, false);
            recyclerHolder = new EvaluationViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.new_company_duty_empty_layout, parent, false);
            recyclerHolder = new EmptyViewHolder(view);
        }
        return recyclerHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the stored type code rather than viewType, so types must match the holders
        // created for the same positions.
        if (types.get(position) == ITEM_TAG) {
            TagViewHolder tagViewHolder = (TagViewHolder) holder;
            initTagView(tagViewHolder);
        } else if (types.get(position) == ITEM_GROUP) {
            EvaluationViewHolder evaluationViewHolder = (EvaluationViewHolder) holder;
            // the tag row, when present, comes before the evaluations
            ModEvaluationHunter evaluation = evaluationHunters.get(types.get(0) == ITEM_TAG ? position - 1 : position);
            setLogoImage(evaluationViewHolder, evaluation);
            evaluationViewHolder.name.setText(evaluation.cname);
            // starnum is parsed as an int in setStarLayout, so a non-numeric value throws
            // NumberFormatException during binding.
            setStarLayout(evaluationViewHolder, evaluation.starnum);
            evaluationViewHolder.starTV.setText(evaluation.starnumtext);
            // Hiding the view with GONE, rather than blanking it, removes the empty position line
            // from the layout.
            if (TextUtils.isEmpty(evaluation.position)) {
                evaluationViewHolder.duty.setVisibility(View.GONE);
            } else {
                evaluationViewHolder.duty.setVisibility(View.VISIBLE);
                evaluationViewHolder.duty.setText(evaluation.position);
            }
            // A fixed placeholder replaces an empty remark.
            if (TextUtils.isEmpty(evaluation.remark)) {
                evaluationViewHolder.evaluation.setText("此用户未填写评价内容");
            } else {
                evaluationViewHolder.evaluation.setText(evaluation.remark);
            }
            evaluationViewHolder.time.setText(evaluation.createdate);
        } else {
            showEmptyView(holder);
        }
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    private static class TagViewHolder extends RecyclerView.ViewHolder {
        //tag
        private HorizontalScrollView scrollView;
        private LinearLayout linearLayout;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            scrollView = itemView.findViewById(R.id.hunter_evaluation_scrollview);
            linearLayout = itemView.findViewById(R.id.hunter_evaluation_tag_view);
        }
    }

    private static class EvaluationViewHolder extends RecyclerView.ViewHolder {
        //listItem
        private CircleImageView circleImageView;
        private TextView name;
        private TextView duty;
        private TextView time;
        private TextView starTV;
        private TextView evaluation;
        private LinearLayout star;

        public EvaluationViewHolder(@NonNull View itemView) {
            super(itemView);
            circleImageView = itemView.findViewById(R.id.evaluation_logo);
            name = itemView.findViewById(R.id.evaluation_name);
            duty = itemView.findViewById(R.id.evaluation_position);
            time = itemView.findViewById(R.id.evaluation_time);
            star = itemView.findViewById(R.id.evaluation_star);
            starTV = itemView.findViewById(R.id.star_text_view);
            evaluation = itemView.findViewById(R.id.evaluation_text_view);
        }
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        private EmptyView emptyView;

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            emptyView = itemView.findViewById(R.id.duty_empty);
        }
    }

    /**
     * The border color depends on whether a head image path exists: a light border when it does,
     * the blue one when it is empty.
     */
    private void setLogoImage(EvaluationViewHolder holder, ModEvaluationHunter applyItem) {
        holder.circleImageView.setVisibility(View.VISIBLE);
        int borderColor;
        if (!TextUtils.isEmpty(applyItem.fullheadpath)) {
            borderColor = mContext.getResources().getColor(R.color.black_eeefef);
        } else {
            borderColor = mContext.getResources().getColor(R.color.color_2d7eff);
        }
        ImageLoaderHelper.getInstance().loadCircleImageWithBorder(mContext, applyItem.fullheadpath,
                holder.circleImageView, 1, borderColor, applyItem.cname, 20);
    }

    /**
     * Rebuilds the strip on every bind by removing the old TextViews and inflating one per tag. A
     * tap only passes the tag to onItemClick; the highlight changes only when the owner updates
     * selectTag and the row is rebound.
     */
    private void initTagView(TagViewHolder holder) {
        holder.linearLayout.removeAllViews();

        for (final ModTagHunter dict : tags) {
            final TextView textView = (TextView) LayoutInflater.from(mContext).inflate(
                    R.layout.hunter_evaluation_tag_item, null, false);
            setTagSelect(dict, textView);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tagClick.onItemClick(dict);
                }
            });
            holder.linearLayout.addView(textView, lp);
        }
    }

    /**
     * Matches on tagid, so the highlight survives a new tag list as long as the ids stay the same.
     * The label joins the name and the count, for example "Design" with num 12 shows "Design 12".
     */
    private void setTagSelect(ModTagHunter tag, TextView textView) {
        if (selectTag.tagid.equals(tag.tagid)) {
            selectTag = tag;
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.hunter_evaluation_tag_select_bg));
            textView.setTextColor(Color.parseColor("#2d7eff"));
        } else {
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.hunter_evaluation_tag_unselect_bg));
            textView.setTextColor(Color.parseColor("#999999"));
        }
        textView.setText(tag.tagname + " " + tag.num);
    }

    /**
     * Draws starNum filled stars, then gray stars up to 5, each with a 4dp right margin. "3" gives
     * 3 filled and 2 gray; "0" gives 5 gray; "7" gives 7 filled and no gray.
     */
    private void setStarLayout(EvaluationViewHolder holder, String count) {
        holder.star.removeAllViews();
        int starNum = Integer.parseInt(count);
        for (int i = 0; i < starNum; i++) {
            View indicator = LayoutInflater.from(mContext).inflate(R.layout.job_recommend_viewpager_point,
                    null, false);
            ((ImageView) indicator).setImageDrawable(mContext.getResources().getDrawable(R.drawable.starp));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, AppUtil.dip2px(mContext, 4), 0);
            indicator.setLayoutParams(params);
            holder.star.addView(indicator);
        }

        if (starNum < 5) {
            for (int i = 0; i < 5 - starNum; i++) {
                View indicator = LayoutInflater.from(mContext).inflate(R.layout.job_recommend_viewpager_point,
                        null, false);
                ((ImageView) indicator).setImageDrawable(mContext.getResources().getDrawable(R.drawable.starp_gray));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, AppUtil.dip2px(mContext, 4), 0);
                indicator.setLayoutParams(params);
                holder.star.addView(indicator);
            }
        }
    }

    /**
     * Both failure cases first switch the row to loading through setEmptyView, which rebuilds
     * types and notifies, and then ask the listener to reload. The evaluation retry passes the
     * current selectTag. Codes other than the four listed keep the row but hide the EmptyView.
     */
    private void showEmptyView(RecyclerView.ViewHolder holder) {
        EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
        switch (emptyType) {
            case LOADING_VIEW:
                //加载中
                emptyHolder.emptyView.setVisibility(View.VISIBLE);
                emptyHolder.emptyView.setLoadingView();
                break;
            case LOADING_EVALUATION_FAIL:
                //评价数据加载失败
                emptyHolder.emptyView.setVisibility(View.VISIBLE);
                emptyHolder.emptyView.setLoadingFailed(new EmptyView.Refresh() {
                    @Override
                    public void doRefresh() {
                        setEmptyView(LOADING_VIEW);
                        tagClick.getEvaluationClick(selectTag);
                    }
                });
                break;
            case LOADING_TAG_FAIL:
                //评价标签加载失败
                emptyHolder.emptyView.setVisibility(View.VISIBLE);
                emptyHolder.emptyView.setLoadingFailed(new EmptyView.Refresh() {
                    @Override
                    public void doRefresh() {
                        setEmptyView(LOADING_VIEW);
                        tagClick.getTagClick();
                    }
                });
                break;
            case EMPTY_VIEW:
                emptyHolder.emptyView.setVisibility(View.VISIBLE);
                emptyHolder.emptyView.setEmptyViewShow(R.string.no_introduction, R.drawable.kong_pic, null, false);
                break;
            default:
                emptyHolder.emptyView.setVisibility(View.GONE);
                break;
        }
    }

    public void setOnTabClick(onClick click) {
        tagClick = click;
    }

    /**
     * onItemClick reports a tag tap, getTagClick asks for the tags to be loaded again, and
     * getEvaluationClick asks for the evaluations of the given tag.
     */
    public interface onClick {
        void onItemClick(ModTagHunter tag);

        void getTagClick();

        void getEvaluationClick(ModTagHunter tag);
    }
}
