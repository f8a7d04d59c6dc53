/*
 * Lists the user's job applications in a RecyclerView, each row showing job and company details, a
 * status label and a collapsible feedback timeline. onBindViewHolder fills a row from one
 * ModApplyJob, builds its timeline entries in makeFeedback and hands them to a nested
 * AdapterFeedBack. Text colors follow the read state taken from newflag. Expansion goes through
 * ExpandableViewHoldersUtil, configured so only one row is open at a time, while the per-item
 * _isFeedbackOpen flag decides the timeline's visibility on each rebind. Row and feedback taps are
 * reported through the onClick listener, which has to be set before the user taps.
 */
package cn.meldetro.app.elite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.model.ApplyFace;
import cn.meldetro.app.elite.model.FeedBackModel;
import cn.meldetro.app.elite.util.ViewShowUtil;
import cn.meldetro.app.elite.util.listexpandanimator.ExpandableViewHoldersUtil;
import cn.meldetro.ctrl.models.ModApplyJob;
import cn.meldetro.ctrl.view.DrawableCenterTextView;

import java.util.ArrayList;
import java.util.List;

public class AdapterApplyRecord extends RecyclerView.Adapter implements ApplyFace {
    /**
     * Backing list for the rows; it only grows through setRefreshData and empties through
     * clearData, and getJobsList hands out this same list rather than a copy.
     */
    private List<ModApplyJob> modJobs = new ArrayList<>();
    /**
     * Captured from the parent in onCreateViewHolder and then used by every bind and color helper,
     * so binding relies on a holder having been created first.
     */
    private Context context;
    private onClick onClick;
    private ExpandableViewHoldersUtil expandableViewHoldersUtil;
    /**
     * Assigned inside the HeadHolder constructor, not here, so it is non-null only after the first
     * holder is created.
     */
    private ExpandableViewHoldersUtil.KeepOneHolder<HeadHolder> keepOne;
    /**
     * Sets up the expand helper so that opening one row's feedback collapses any other open row.
     */
    public AdapterApplyRecord() {
        expandableViewHoldersUtil = new ExpandableViewHoldersUtil();
        expandableViewHoldersUtil.init()
                .setNeedExplanedOnlyOne(true);
    }
    /**
     * Appends to the existing rows instead of replacing them, so page after page can be added;
     * clearData is the way to start a fresh list.
     */
    public void setRefreshData(List<ModApplyJob> list) {
        modJobs.addAll(list);
        notifyDataSetChanged();
    }

    public void resetExpanedList() {
        if (expandableViewHoldersUtil != null) expandableViewHoldersUtil.resetExpanedList();
    }

    public void clearData() {
        // Expanded state is reset before the rows are dropped so a previously opened position does
        // not carry over to whatever row lands there next.
        resetExpanedList();
        modJobs.clear();
        notifyDataSetChanged();
    }

    public List<ModApplyJob> getJobsList() {
        return modJobs;
    }

    /**
     * Clears the new flag on the first job whose applyid matches, then redraws; with no match
     * nothing changes except the redraw.
     */
    public void setReads(String applyId) {
        for (ModApplyJob modJob : modJobs) {
            if (modJob.applyid.equals(applyId)) {
                modJob.newflag = "0";
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every holder writes the parent's context here, which the bind step and color helpers
        // then read.
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.job_apply_item_layout, viewGroup, false);
        return new HeadHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        final HeadHolder mh = (HeadHolder) viewHolder;

        // The model is looked up by the holder's adapter position rather than by the parameter i.
        final ModApplyJob modJob = modJobs.get(mh.getAdapterPosition());

        mh.caseNameTV.setText(modJob.casename);
        ViewShowUtil.showQiLieIcon(context, mh.caseNameTV, modJob.isjycase);
        mh.companyNameTV.setText(modJob.companyname);
        mh.companyNatureTV.setText(modJob.companytype);
        mh.workPlaceTV.setText(modJob.area);
        mh.workTimeTV.setText(modJob.workyear);
        mh.educationTV.setText(modJob.degree);
        mh.sendTypeTV.setText(getSendString(modJob.prostatus));
        // The arrow drawable is set on every bind because holders are reused and the rotation
        // animation may have left a previous icon state.
        mh.feedbackArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.feedback_arrow));
        // A newflag of "1" means unread; any other value is drawn with the read colors.
        setRead(!modJob.newflag.equals("1"), mh);

        mh.applyItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives newflag as stored in the model; setRead only recolors the
                // row and does not change the flag, which setReads does.
                onClick.onItemClick(modJob.caseid, modJob.newflag, modJob.applyid);
                setRead(true, mh);
            }
        });

        // A fresh layout manager is set on each bind, since the nested list is rebuilt per row.
        mh.feedbackRV.setHasFixedSize(true);
        mh.feedbackRV.setLayoutManager(new LinearLayoutManager(context));

        makeFeedback(mh, modJob);

        // Shows the post date followed by a fixed suffix meaning "submitted".
        mh.postTimeTV.setText(modJob.postdate + " 投递");
        // Restores the timeline's visibility from the model flag, so a reused holder does not keep
        // another row's open state.
        showFeedback(mh, modJob);

        mh.feedbackArrow.setTag(modJob.caseid);
        // Binding with position i lets the keep-one helper decide whether this holder should show
        // as expanded.
        keepOne.bind(mh, i);
        mh.feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The divider is set from the state before toggling: closing an open timeline
                // shows the line, opening a closed one hides it.
                if (modJob._isFeedbackOpen) {
                    mh.line.setVisibility(View.VISIBLE);
                } else {
                    mh.line.setVisibility(View.GONE);
                }
                // The model flag is flipped before keepOne.toggle runs so the saved state matches
                // what the animation shows when the row is rebound.
                modJob._isFeedbackOpen = !modJob._isFeedbackOpen;
                setRead(true, mh);
                onClick.onFeedbackClick(modJob.newflag, modJob.applyid);
                keepOne.toggle(mh);
            }
        });
    }

    /**
     * Builds the timeline newest-first: the optional first-part feedback, then the view status,
     * then the application entry at postdate. For example, an empty firstpartstatus with
     * secondpartstatus "2" gives two rows, the view notice at secondpartdate and the applied
     * notice at postdate.
     */
    private void makeFeedback(HeadHolder holder, ModApplyJob modApplyJob) {
        List<FeedBackModel> list = new ArrayList<>();
        if(!TextUtils.isEmpty(modApplyJob.firstpartstatus)) {
            FeedBackModel feedBackModel = new FeedBackModel();
            feedBackModel.content = getFeedbackString(modApplyJob.isjycase, modApplyJob.firstpartstatus, modApplyJob.dealmemo);
            feedBackModel.time = modApplyJob.firstpartdate;
            list.add(feedBackModel);
        }

        FeedBackModel feedBackModel2 = new FeedBackModel();
        feedBackModel2.content = getLookString(modApplyJob.isjycase, modApplyJob.secondpartstatus);
        feedBackModel2.time = modApplyJob.secondpartdate;
        list.add(feedBackModel2);

        FeedBackModel feedBackModel3 = new FeedBackModel();
        feedBackModel3.content = "您已成功申请该职位";
        feedBackModel3.time = modApplyJob.postdate;
        list.add(feedBackModel3);

        AdapterFeedBack adapterFeedBack = new AdapterFeedBack(list);
        holder.feedbackRV.setAdapter(adapterFeedBack);
    }

    /**
     * Visibility only follows the model flag; the expand animation itself is left to keepOne.
     */
    private void showFeedback(HeadHolder holder, ModApplyJob modApplyJob) {
        if (modApplyJob._isFeedbackOpen) {
            holder.feedbackRV.setVisibility(View.VISIBLE);
        } else {
            holder.feedbackRV.setVisibility(View.GONE);
        }
    }

    /**
     * Read rows use lighter greys and unread rows use darker text, applied to the case name and
     * the two company lines only.
     */
    private void setRead(boolean isRead, HeadHolder holder) {
        if (isRead) {
            setReadTextColor(holder, R.color.grey_888888, R.color.grey_999999);
        } else {
            setReadTextColor(holder, R.color.black_333333, R.color.grey_666666);
        }
    }

    private void setReadTextColor(HeadHolder holder, int caseNameColor, int otherColor) {
        holder.caseNameTV.setTextColor(context.getResources().getColor(caseNameColor));
        holder.companyNameTV.setTextColor(context.getResources().getColor(otherColor));
        holder.companyNatureTV.setTextColor(context.getResources().getColor(otherColor));
    }

    /**
     * The prefix is the headhunter label unless isjycase is 0, which switches it to HR. Example:
     * isjycase 0 with status "2" yields HR plus "viewed your resume"; an unknown status falls to
     * the same text as "1".
     */
    private String getLookString(int isjycase, String secondpartstatus) {
        String str = "猎头";
        if (isjycase == 0) {
            str = "HR";
        }
        switch (secondpartstatus) {
            case "1":
                str += "尚未查看您的简历";
                break;
            case "2":
                str += "查看了您的简历";
                break;
            case "3":
                str += "7天内未查看，已过期";
                break;
            default:
                str += "尚未查看您的简历";
                break;
        }
        return str;
    }

    /**
     * Same prefix rule as getLookString; status "3" appends dealmemo after the unsuitable tag, so
     * a memo of "经验不足" ends up right after the bracketed label, and any unmatched status gives the
     * "not yet viewed" text.
     */
    private String getFeedbackString(int isjycase, String firstpartstatus, String dealmemo) {
        String str = "猎头";
        if (isjycase == 0) {
            str = "HR";
        }
        switch (firstpartstatus) {
            case "1":
                str += "7天内未反馈，已过期";
                break;
            case "2":
                str += "反馈：[合适]稍后与您联系";
                break;
            case "3":
                str += "反馈：[不合适]" + dealmemo;
                break;
            default:
                str += "尚未查看您的简历";
                break;
        }
        return str;
    }

    @Override
    public int getItemCount() {
        return modJobs.size();
    }

    /**
     * Row holder that also acts as the expandable unit for ExpandableViewHoldersUtil, exposing the
     * nested feedback list as the part that opens and closes.
     */
    private class HeadHolder extends RecyclerView.ViewHolder implements ExpandableViewHoldersUtil.Expandable {

        private DrawableCenterTextView caseNameTV;
        private TextView companyNameTV;
        private TextView companyNatureTV;
        private TextView workTimeTV;
        private TextView workPlaceTV;
        private TextView educationTV;
        private TextView sendTypeTV;
        private RecyclerView feedbackRV;
        private View feedbackView;
        private ImageView feedbackArrow;
        private TextView postTimeTV;
        private View applyItemView;
        private View line;

        private HeadHolder(View view) {
            super(view);
            caseNameTV = (DrawableCenterTextView) view.findViewById(R.id.job_market_tv);
            companyNameTV = (TextView) view.findViewById(R.id.company_name);
            companyNatureTV = (TextView) view.findViewById(R.id.company_nature_tv);
            workPlaceTV = (TextView) view.findViewById(R.id.work_place);
            workTimeTV = (TextView) view.findViewById(R.id.work_time);
            educationTV = (TextView) view.findViewById(R.id.education);
            sendTypeTV = (TextView) view.findViewById(R.id.send_type);
            feedbackRV = (RecyclerView) view.findViewById(R.id.feedback_rv);
            feedbackView = view.findViewById(R.id.feedback_layout);
            feedbackArrow = (ImageView) view.findViewById(R.id.feedback_arrow);
            postTimeTV = (TextView) view.findViewById(R.id.post_time_tv);
            applyItemView = view.findViewById(R.id.apply_item_view);
            line = view.findViewById(R.id.line);
            // Fetching the shared keep-one holder here is what makes keepOne usable in
            // onBindViewHolder.
            keepOne = expandableViewHoldersUtil.getKeepOneHolder();
        }

        @Override
        public View getExpandView() {
            return feedbackRV;
        }

        @Override
        public void doCustomAnim(boolean currentExpandState) {
            if (currentExpandState) {
                expandableViewHoldersUtil.rotateExpandIcon(feedbackArrow, 180f, 0f);
            } else {
                expandableViewHoldersUtil.rotateExpandIcon(feedbackArrow, 0f, 180f);
            }
        }
    }
    /**
     * Must be called before any tap, since both click handlers call onClick without a null check.
     */
    public void setOnClick(onClick onClick) {
        this.onClick = onClick;
    }
    public interface onClick{
        void onItemClick(String caseId, String newFlag, String applyId);

        void onFeedbackClick(String newFlag, String applyId);
    }

    /**
     * Maps prostatus to the status label: 1 viewed, 3 suitable, 4 unsuitable, 5 blank. Anything
     * else, for example 0 or 2, shows "not viewed".
     */
    private String getSendString(int prostatus) {
        String content = "";
        switch (prostatus) {
            case 1:
                content = "已查看";
                break;
            case 3:
                content = "合适";
                break;
            case 4:
                content = "不合适";
                break;
            case 5:
                content = "";
                break;
            default:
                content = "未查看";
                break;
        }
        return content;
    }
}
