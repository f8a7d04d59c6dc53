/*
 * Shows one resume as a RecyclerView built from a list of ResumeListBaseModel sections: a header
 * card, self-appraisal text, and timed sections for work, projects, education, certificates and
 * languages. Each element's type field is returned by getItemViewType and picks the holder in
 * onCreateViewHolder, and onBindViewHolder then uses the same type to choose the show method for
 * that holder. Each timed section converts its raw itemList into ResumeListTimeModel rows and
 * hands them to a nested list adapter. Header actions go to an external onInfoClick listener,
 * while add, edit and appraisal taps start activities directly through the hosting MCBaseActivity
 * with request code 101. The adapter keeps two pieces of state across binds: the Activity from the
 * last created holder, and the last avatar file name and URL.
 */
package cn.meldetro.app.resume.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.resume.AddCredActivity;
import cn.meldetro.app.resume.AddLanguageActivity;
import cn.meldetro.app.resume.AddProjectActivity;
import cn.meldetro.app.resume.AddWorkActivity;
import cn.meldetro.app.resume.ContentActivity;
import cn.meldetro.app.resume.EditEducationActivity;
import cn.meldetro.app.resume.model.AddEditFace;
import cn.meldetro.app.resume.model.EvaluateModel;
import cn.meldetro.app.resume.model.MyHeadModel;
import cn.meldetro.app.resume.model.ResumeListTimeModel;
import cn.meldetro.app.resume.model.ResumeListType;
import cn.meldetro.app.resume.util.ReloadTextView;
import cn.meldetro.app.resume.util.ResumeClick;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeBaseInModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeBaseInfoModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeCardentialModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeCareerModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeEducationModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeListBaseModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeListHeadModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeProjectModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeSkillModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeWorkModel;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.module.widget.timeSeletor.Utils.YearMonthUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ResumeListType supplies the TYPE_ constants compared against each section's type. Implementing
 * ResumeClick.onClick lets the adapter itself be the callback for every section's add button,
 * handled in onResumeClick.
 */
public class MyResumeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ResumeListType, AddEditFace, ResumeClick.onClick {

    /**
     * Assigned in onCreateViewHolder by casting the parent's context, so the RecyclerView must
     * live inside an MCBaseActivity. It is null until the first holder is created, and all bind
     * methods, star inflation and activity launches depend on it.
     */
    private MCBaseActivity context;
    private int viewType = 11;

    /**
     * Held by reference, not copied. Every bind and getItemCount read this list directly, so each
     * element's type must be one of the TYPE_ constants and must stay consistent with the holder
     * created for its position.
     */
    private List<ResumeListBaseModel> list;
    private String resumeId;

    private onClick onClick;

    /**
     * resumeId is passed to every ResumeClick wrapper and written into each Bundle that starts an
     * add or edit screen.
     */
    public MyResumeAdapter(List<ResumeListBaseModel> list, String resumeId) {
        this.list = list;
        this.resumeId = resumeId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is refreshed each time a holder is created, so later binds use the Activity
        // of the most recent parent.
        context = (MCBaseActivity) parent.getContext();
        if (viewType == TYPE_HEAD) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.my_resume_head_item, parent, false);
            return new HeadHolder(inflate);
        } else if (viewType == TYPE_EVALUATE) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.my_resume_evaluate_layout, parent, false);
            return new EvaluateHolder(inflate);
        } else {
            View inflate = LayoutInflater.from(context).inflate(R.layout.my_resume_time_item, parent, false);
            return new ItemListHolder(inflate);
        }
    }

    /**
     * Adapter-wide cache of the last avatar file name and the URL loaded with it, shared by every
     * bind of a header holder.
     */
    private String lastHeadImageName = "";
    private String lastHeadImageUrl = "";

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The checks below are separate ifs rather than else-ifs, but a section has exactly one
        // type, so only one branch runs. Each cast matches because getItemViewType passed this
        // same type to onCreateViewHolder.
        if (list.get(position).type == TYPE_HEAD) {
            HeadHolder headHolder = (HeadHolder) holder;
            MyHeadModel myHeadModel = new MyHeadModel();
            // If the element is not a MyHeadModel, a fresh MyHeadModel is used instead, so the
            // fields read below come from that default object.
            if (list.get(position) != null && list.get(position) instanceof MyHeadModel)
                myHeadModel = (MyHeadModel) list.get(position);
            showHead(headHolder, myHeadModel);
            /*基本信息显示*/
            final ResumeBaseInfoModel accountinfo = myHeadModel.accountinfo;
            ResumeBaseInModel baseinfo = myHeadModel.baseinfo;
            // When the avatar file name matches the cached one, the cached URL is loaded, not the
            // current one. For example, a first bind with attachfile "a.jpg" and URL U1 stores
            // both; a later bind with "a.jpg" and URL U2 still loads U1. Any other name replaces
            // the cache. An empty cached name never matches, so the first bind always takes the
            // else branch.
            if (!TextUtils.isEmpty(lastHeadImageName) && lastHeadImageName.equals(baseinfo.avatar.attachfile))
                ImageLoaderHelper.getInstance().loadImage(context, lastHeadImageUrl, headHolder.headImageIV, R.drawable.resume_head_empty_bg, R.drawable.resume_head_empty_bg);
            else {
                lastHeadImageName = baseinfo.avatar.attachfile;
                lastHeadImageUrl = baseinfo.avatar.avatarurl;
                ImageLoaderHelper.getInstance().loadImage(context, baseinfo.avatar.avatarurl, headHolder.headImageIV, R.drawable.resume_head_empty_bg, R.drawable.resume_head_empty_bg);
            }
            headHolder.oldTV.setText(accountinfo.old);
            // equals is called on sex, so sex must be non-null. "0" shows the male string; any
            // other value, including an empty string, shows the female string.
            if (accountinfo.sex.equals("0"))
                headHolder.sexTV.setText(R.string.resume_male);
            else headHolder.sexTV.setText(R.string.resume_female);
            // Chinese mode shows the Chinese name. Otherwise the English first and last names are
            // used.
            if (ResumeLanguageUtil.getInstance().isChinese()) {
                headHolder.nameTV.setText(accountinfo.cname);
            } else {
                String enName = "";
                // The placeholder appears only when both English parts are empty. If only one is
                // present, the space is still added: efirstname "Ann" with an empty ename gives
                // "Ann ".
                if (TextUtils.isEmpty(accountinfo.efirstname) && TextUtils.isEmpty(accountinfo.ename))
                    enName = "My name is...?";
                else enName = accountinfo.efirstname + " " + accountinfo.ename;
                headHolder.nameTV.setText(enName);
            }
            headHolder.placeTV.setText(accountinfo.area_str);
            headHolder.workYearTV.setText(accountinfo.workyearshow);
            headHolder.phoneTV.setText(accountinfo.mobilephone);
            // Visibility is set in both branches, because a recycled holder may still carry the
            // state from an earlier bind.
            if (TextUtils.isEmpty(accountinfo.email))
                headHolder.emailTV.setVisibility(View.GONE);
            else {
                headHolder.emailTV.setVisibility(View.VISIBLE);
                headHolder.emailTV.setText(accountinfo.email);
            }
            final ResumeBaseInModel baseinfo1 = myHeadModel.baseinfo;
            final ResumeBaseInfoModel accountinfo1 = myHeadModel.accountinfo;
            final List<ResumeCareerModel> intention = myHeadModel.intention;
            if (TextUtils.isEmpty(accountinfo1.current_situation_str))
                headHolder.applyJobView.setVisibility(View.GONE);
            else {
                headHolder.applyJobView.setVisibility(View.VISIBLE);
                headHolder.applyJobTV.setText(accountinfo1.current_situation_str);
            }
            if (TextUtils.isEmpty(accountinfo1.entrytime_str))
                headHolder.arrivalTimeView.setVisibility(View.GONE);
            else {
                headHolder.arrivalTimeView.setVisibility(View.VISIBLE);
                headHolder.arrivalTimeTV.setText(accountinfo1.entrytime_str);
            }
            // The whole intention block hides only when all three are empty: no intention entries,
            // no job-seeking status and no availability time. Any one of them keeps it visible,
            // and intention must be non-null for size() to run.
            if (intention.size() <= 0 && TextUtils.isEmpty(accountinfo1.current_situation_str)
                    && TextUtils.isEmpty(accountinfo1.entrytime_str))
                headHolder.mResumeIntentionView.setVisibility(View.GONE);
            else headHolder.mResumeIntentionView.setVisibility(View.VISIBLE);
            // The listener captures this bind's intention list and passes that same list to the
            // callback, so the receiver sees the model's entries. Nothing happens if no
            // onInfoClick has been set.
            headHolder.intentionEditTV.setOnClickListener(new ResumeClick(resumeId, new ResumeClick.onClick() {
                @Override
                public void onResumeClick(View view) {
                    if (onInfoClick != null) {
                        // 102 = edit existing intentions, 101 = add new
                        if (intention.size() > 0)
                            onInfoClick.onIntentionClick(102, intention);
                        else onInfoClick.onIntentionClick(101, intention);
                    }
                }
            }));
            // Edit-info taps go through a ResumeClick wrapper and reach onInfoClick.onInfoClick
            // only when a listener is registered.
            headHolder.infoEditTV.setOnClickListener(new ResumeClick(resumeId, new ResumeClick.onClick() {
                @Override
                public void onResumeClick(View view) {
                    if (onInfoClick != null)
                        onInfoClick.onInfoClick();
                }
            }));
            // The nested intention list gets an adapter only when it has entries. With no entries,
            // any adapter an earlier bind attached to a recycled holder is removed.
            if (intention.size() > 0) {
                // A new IntentionListAdapter and LinearLayoutManager are attached on every bind,
                // replacing whatever a recycled holder had.
                IntentionListAdapter intentionListAdapter = new IntentionListAdapter(intention, resumeId);
                headHolder.intentionRV.setLayoutManager(new LinearLayoutManager(context));
                headHolder.intentionRV.setAdapter(intentionListAdapter);
            } else {
                headHolder.intentionRV.setAdapter(null);
            }
        }
        if (list.get(position).type == TYPE_WORK) {
            showWorkItem((ItemListHolder) holder, position);
        }
        if (list.get(position).type == TYPE_PROJECT) {
            showProjectItem((ItemListHolder) holder, position);
        }
        if (list.get(position).type == TYPE_EDUCATION) {
            showEducationItem((ItemListHolder) holder, position);
        }
        if (list.get(position).type == TYPE_CREDENTIAL) {
            showCredItem((ItemListHolder) holder, position);
        }
        if (list.get(position).type == TYPE_LANGUAGE) {
            showLanguageItem((ItemListHolder) holder, position);
        }
        if (list.get(position).type == TYPE_EVALUATE) {
            showEvaluateItem((EvaluateHolder) holder, position);
        }
    }

    /*自我评价*/
    private void showEvaluateItem(EvaluateHolder holder, int position) {
        // Same fallback as the header: a non-EvaluateModel element is replaced by a fresh
        // EvaluateModel.
        EvaluateModel evaluateModel = new EvaluateModel();
        if (list.get(position) != null && list.get(position) instanceof EvaluateModel)
            evaluateModel = (EvaluateModel) list.get(position);
        // The text is copied into a final local so the click listener sends the text shown at bind
        // time, not whatever the model holds later.
        final String evaluate = evaluateModel.evaluate;
        holder.evaluateTV.setText(evaluate);
        holder.editEvaluateTV.setTextById(R.string.resume_edit);
        holder.evaluateTitleTV.setTextById(R.string.resume_self_appraisal);
        holder.editEvaluateTV.setOnClickListener(new ResumeClick(resumeId, new ResumeClick.onClick() {
            @Override
            public void onResumeClick(View view) {
                // ContentActivity is opened in appraisal mode with the current text and resume id,
                // using the same request code 101 as every other launch in this adapter.
                Bundle bundle = new Bundle();
                bundle.putString("activity", "appraisal");
                bundle.putString("content", evaluate);
                bundle.putString("resumeId", resumeId);
                context.showActivity(ContentActivity.class, bundle, 101);
            }
        }));
        // The update time is inserted into the resume_update_time format string through
        // String.format, so that resource must contain a matching format specifier.
        holder.mUpdateTime.setText(String.format(context.getResources().getString(R.string.resume_update_time), evaluateModel.resumeUpdateTime));
    }

    /**
     * Looks up every header view once at creation, so binds only set text, visibility and
     * listeners.
     */
    private class HeadHolder extends RecyclerView.ViewHolder {
        private TextView arrivalTimeTV, refreshTV, previewTV, settingTV, applyJobTV, phoneTV, emailTV, workYearTV,
                resumeTitle, quickIconTV, openDisTV, nameTV, sexTV, oldTV, placeTV;
        private View applyJobView, arrivalTimeView, mResumeInfoView, mResumeIntentionView, blueHeadView;
        private LinearLayout resumeStarLayout;
        private ImageView headImageIV, change_en;
        private ReloadTextView infoEditTV, intentionEditTV;
        private RecyclerView intentionRV;

        /**
         * Each findViewById result is cast to the type declared for its field, so the
         * my_resume_head_item layout must define these ids with matching view classes.
         */
        private HeadHolder(View itemView) {
            super(itemView);
            arrivalTimeTV = (TextView) itemView.findViewById(R.id.resume_arrival_time_tv);
            refreshTV = (TextView) itemView.findViewById(R.id.resume_refresh_tv);
            previewTV = (TextView) itemView.findViewById(R.id.resume_preview_tv);
            settingTV = (TextView) itemView.findViewById(R.id.resume_setting_tv);
            applyJobTV = (TextView) itemView.findViewById(R.id.resume_apply_job_status_tv);
            applyJobView = itemView.findViewById(R.id.resume_apply_job_view);
            arrivalTimeView = itemView.findViewById(R.id.resume_arrival_time_view);
            phoneTV = (TextView) itemView.findViewById(R.id.resume_head_phone_tv);
            emailTV = (TextView) itemView.findViewById(R.id.resume_head_email_tv);
            workYearTV = (TextView) itemView.findViewById(R.id.resume_head_work_tv);
            resumeTitle = (TextView) itemView.findViewById(R.id.resume_title_tv);
            quickIconTV = (TextView) itemView.findViewById(R.id.quick_icon_tv);
            openDisTV = (TextView) itemView.findViewById(R.id.open_dis_tv);
            headImageIV = (ImageView) itemView.findViewById(R.id.info_head_image);
            nameTV = (TextView) itemView.findViewById(R.id.resume_head_name_tv);
            sexTV = (TextView) itemView.findViewById(R.id.resume_head_sex_tv);
            oldTV = (TextView) itemView.findViewById(R.id.resume_head_old_tv);
            placeTV = (TextView) itemView.findViewById(R.id.resume_head_place_tv);
            mResumeInfoView = itemView.findViewById(R.id.resume_info_view);
            mResumeIntentionView = itemView.findViewById(R.id.intention_body_view);
            resumeStarLayout = (LinearLayout) itemView.findViewById(R.id.resume_star_layout);
            blueHeadView = itemView.findViewById(R.id.resume_blue_head_view);
            change_en = (ImageView) itemView.findViewById(R.id.change_en);
            infoEditTV = (ReloadTextView) itemView.findViewById(R.id.edit_info_tv);
            intentionEditTV = (ReloadTextView) itemView.findViewById(R.id.edit_intention_tv);
            intentionRV = (RecyclerView) itemView.findViewById(R.id.intention_rv);
        }
    }

    /*评价栏目*/
    public class EvaluateHolder extends RecyclerView.ViewHolder {
        private ReloadTextView editEvaluateTV, evaluateTV, evaluateTitleTV;
        private TextView mUpdateTime;

        /**
         * The three ReloadTextView fields are cast from the evaluate layout, so those ids must be
         * ReloadTextView instances there, as setTextById is called on them.
         */
        private EvaluateHolder(View itemView) {
            super(itemView);
            editEvaluateTV = (ReloadTextView) itemView.findViewById(R.id.edit_evaluate_tv);
            evaluateTV = (ReloadTextView) itemView.findViewById(R.id.resume_evaluate_tv);
            evaluateTitleTV = (ReloadTextView) itemView.findViewById(R.id.edit_evaluate_title);
            mUpdateTime = (TextView) itemView.findViewById(R.id.resume_update_time);
        }
    }


    /**
     * Fills the top of the header (title, quick icon, language toggle, open status, star rating)
     * and wires the refresh, preview and setting buttons. All three buttons forward to onInfoClick
     * only when a listener is set.
     */
    private void showHead(HeadHolder holder, MyHeadModel myHeadModel) {
        final ResumeListHeadModel resumeListHeadModel = myHeadModel.resumeListHeadModel;
        holder.resumeTitle.setText(resumeListHeadModel.rsmname);
        // Only the exact string "1" shows the quick icon; any other value hides it. isqpost must
        // be non-null.
        if (resumeListHeadModel.isqpost.equals("1"))
            holder.quickIconTV.setVisibility(View.VISIBLE);
        else holder.quickIconTV.setVisibility(View.GONE);
        // The language icon is reset on every bind from the current ResumeLanguageUtil state, so
        // after a language change a rebind shows the matching flag.
        changeLanguageIcon(holder);
        // This is a plain View.OnClickListener, unlike the other header buttons, so it does not go
        // through a ResumeClick wrapper.
        holder.change_en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoClick != null)
                    onInfoClick.onChangeENClick();
            }
        });
        // The open status name is wrapped in full-width parentheses, e.g. "（" + name + "）".
        holder.openDisTV.setText("（" + resumeListHeadModel.openstatusName + "）");
        showStar(resumeListHeadModel.fullStarCount, resumeListHeadModel.halfStarCount, resumeListHeadModel.emptyStarCount, holder.resumeStarLayout);
        holder.refreshTV.setOnClickListener(new ResumeClick(resumeId, new ResumeClick.onClick() {
            @Override
            public void onResumeClick(View view) {
                if (onInfoClick != null)
                    onInfoClick.onRefreshClick(resumeListHeadModel.openstatus);
            }
        }));
        holder.previewTV.setOnClickListener(new ResumeClick(resumeId, new ResumeClick.onClick() {
            @Override
            public void onResumeClick(View view) {
                if (onInfoClick != null)
                    onInfoClick.onPreviewClick();
            }
        }));
        holder.settingTV.setOnClickListener(new ResumeClick(resumeId, new ResumeClick.onClick() {
            @Override
            public void onResumeClick(View view) {
                if (onInfoClick != null)
                    onInfoClick.onSettingClick();
            }
        }));
    }

    private void changeLanguageIcon(HeadHolder holder) {
        if (ResumeLanguageUtil.getInstance().isChinese())
            holder.change_en.setImageResource(R.drawable.cn_icon);
        else holder.change_en.setImageResource(R.drawable.en_icon);

    }

    /**
     * Inflates one star ImageView. Type 1 gives a full star, 2 a half star, and any other value an
     * empty star.
     */
    private ImageView getStarImageView(int type) {
        // The view is inflated with a null root, so it has no layout params of its own; the params
        // set below are required before adding it to the LinearLayout.
        final ImageView starIconIV = (ImageView) LayoutInflater.from(context).inflate(R.layout.job_recommend_viewpager_point, null, false);
        if (type == 1)
            starIconIV.setImageDrawable(context.getResources().getDrawable(R.drawable.wuxing_icon));
        else if (type == 2)
            starIconIV.setImageDrawable(context.getResources().getDrawable(R.drawable.banxing_icon));
        else starIconIV.setImageDrawable(context.getResources().getDrawable(R.drawable.noxing_icon));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 8 is an 8-pixel left gap between stars whatever the
        // screen density.
        params.setMargins(8, 0, 0, 0);
        starIconIV.setLayoutParams(params);
        return starIconIV;
    }

    /**
     * Rebuilds the rating row in order: all full stars, then half stars, then empty ones. For
     * counts 3, 1 and 1 the row holds five icons: full, full, full, half, empty. A zero or
     * negative count adds nothing for that kind.
     */
    private void showStar(int fullCount, int halfCount, int emptyCount, LinearLayout resumeStarLayout) {
        // Clearing first stops a recycled holder from appending new stars after the ones from its
        // earlier bind.
        resumeStarLayout.removeAllViews();
        for (int i = 0; i < fullCount; i++) {
            resumeStarLayout.addView(getStarImageView(1));
        }
        for (int i = 0; i < halfCount; i++) {
            resumeStarLayout.addView(getStarImageView(2));
        }
        for (int i = 0; i < emptyCount; i++) {
            resumeStarLayout.addView(getStarImageView(3));
        }
    }


    /**
     * Shared by all five timed sections: a title, an add button and a nested RecyclerView for the
     * entries.
     */
    public class ItemListHolder extends RecyclerView.ViewHolder {
        private ReloadTextView resumeTitletv, addTV;
        private RecyclerView timeRV;

        private ItemListHolder(View itemView) {
            super(itemView);
            resumeTitletv = (ReloadTextView) itemView.findViewById(R.id.add_title_tv);
            timeRV = (RecyclerView) itemView.findViewById(R.id.time_rv);
            addTV = (ReloadTextView) itemView.findViewById(R.id.add_tv);
        }
    }

    /*语言能力*/
    private void showLanguageItem(ItemListHolder holder, int position) {
        // The tag set on the add button is what onResumeClick uses to choose the activity: 12
        // work, 13 project, 14 education, 15 certificate, 16 language.
        holder.resumeTitletv.setTextById(R.string.resume_skills_languages);
        holder.addTV.setTextById(R.string.resume_add);
        holder.addTV.setTag(16);
        holder.addTV.setOnClickListener(new ResumeClick(resumeId, this));
        // Only elements of the section's own model class are converted; others are skipped. If the
        // list is non-empty but none of its elements match, an empty adapter is still attached and
        // the list stays visible.
        if (this.list.get(position).itemList != null && this.list.get(position).itemList.size() > 0) {
            List<ResumeListTimeModel> resumeListTimeModels = new ArrayList<>();
            List skillModels = this.list.get(position).itemList;
            for (int i = 0; i < skillModels.size(); i++) {
                if (skillModels.get(i) instanceof ResumeSkillModel) {
                    ResumeSkillModel resumeSkillModel = (ResumeSkillModel) skillModels.get(i);
                    ResumeListTimeModel timeModel = new ResumeListTimeModel();
                    timeModel.id = resumeSkillModel.itskillid;
                    // The custom skill name wins; when it is empty, the skill-type string is shown
                    // instead.
                    if (!TextUtils.isEmpty(resumeSkillModel.skillsname))
                        timeModel.second = resumeSkillModel.skillsname;
                    else timeModel.second = resumeSkillModel.ittype_str;
                    timeModel.third = resumeSkillModel.ability_str;
                    resumeListTimeModels.add(timeModel);
                }
            }
            LanguageListAdapter timeListAdapter = new LanguageListAdapter(resumeListTimeModels, resumeId);
            // Tapping an entry opens AddLanguageActivity in edit mode for that entry's id through
            // showEditActivity.
            timeListAdapter.setOnClick(new LanguageListAdapter.onClick() {
                @Override
                public void onItemClick(String id) {
                    showEditActivity(id, AddLanguageActivity.class);
                }
            });
            holder.timeRV.setLayoutManager(new LinearLayoutManager(context));
            holder.timeRV.setAdapter(timeListAdapter);
            setItemListShow(true, holder);
        } else {
            setItemListShow(false, holder);
        }
    }

    /*证书*/
    private void showCredItem(ItemListHolder holder, int position) {
        holder.resumeTitletv.setTextById(R.string.resume_certifications);
        holder.addTV.setTextById(R.string.resume_add);
        holder.addTV.setTag(15);
        holder.addTV.setOnClickListener(new ResumeClick(resumeId, this));
        if (this.list.get(position).itemList != null && this.list.get(position).itemList.size() > 0) {
            List<ResumeListTimeModel> resumeListTimeModels = new ArrayList<>();
            List credModels = this.list.get(position).itemList;
            for (int i = 0; i < credModels.size(); i++) {
                if (credModels.get(i) instanceof ResumeCardentialModel) {
                    ResumeCardentialModel resumeCardentialModel = (ResumeCardentialModel) credModels.get(i);
                    ResumeListTimeModel timeModel = new ResumeListTimeModel();
                    // Certificates use getdate directly as the time column, with no start and end
                    // range.
                    timeModel.id = resumeCardentialModel.certid;
                    timeModel.time = resumeCardentialModel.getdate;
                    // Same fallback pattern: the typed certificate name if present, otherwise the
                    // name from the certificate list.
                    if (!TextUtils.isEmpty(resumeCardentialModel.certname))
                        timeModel.second = resumeCardentialModel.certname;
                    else timeModel.second = resumeCardentialModel.certlist_str;
                    timeModel.third = resumeCardentialModel.score;
                    resumeListTimeModels.add(timeModel);
                }
            }
            CertListAdapter timeListAdapter = new CertListAdapter(resumeListTimeModels, resumeId);
            timeListAdapter.setOnClick(new CertListAdapter.onClick() {
                @Override
                public void onItemClick(String id) {
                    showEditActivity(id, AddCredActivity.class);
                }
            });
            holder.timeRV.setLayoutManager(new LinearLayoutManager(context));
            holder.timeRV.setAdapter(timeListAdapter);
            setItemListShow(true, holder);
        } else {
            setItemListShow(false, holder);
        }
    }

    /*教育经历*/
    private void showEducationItem(ItemListHolder holder, int position) {
        holder.resumeTitletv.setTextById(R.string.resume_education_experience);
        holder.addTV.setTextById(R.string.resume_add);
        holder.addTV.setTag(14);
        holder.addTV.setOnClickListener(new ResumeClick(resumeId, this));
        if (this.list.get(position).itemList != null && this.list.get(position).itemList.size() > 0) {
            List<ResumeListTimeModel> resumeListTimeModels = new ArrayList<>();
            List educationModels = this.list.get(position).itemList;
            for (int i = 0; i < educationModels.size(); i++) {
                if (educationModels.get(i) instanceof ResumeEducationModel) {
                    ResumeEducationModel resumeEducationModel = (ResumeEducationModel) educationModels.get(i);
                    ResumeListTimeModel timeModel = new ResumeListTimeModel();
                    timeModel.id = resumeEducationModel.eduid;
                    // An empty end date is replaced by the text from YearMonthUtil.getSoFar(). For
                    // example, timefrom "2015-09" with timeto "2019-06" gives "2015-09 - 2019-06".
                    String toTime = YearMonthUtil.getSoFar();
                    if (!TextUtils.isEmpty(resumeEducationModel.timeto))
                        toTime = resumeEducationModel.timeto;
                    timeModel.time = resumeEducationModel.timefrom + " - " + toTime;
                    timeModel.second = resumeEducationModel.cschoolname;
                    // The custom major description is preferred over major_str. A non-empty major
                    // is joined to the degree with " | ", e.g. "Bachelor" and "Physics" give
                    // "Bachelor | Physics". Without one, only the degree is shown.
                    String major = "";
                    if (!TextUtils.isEmpty(resumeEducationModel.cmajordes))
                        major = resumeEducationModel.cmajordes;
                    else major = resumeEducationModel.major_str;
                    if (!TextUtils.isEmpty(major))
                        timeModel.third = resumeEducationModel.degree_str + " | " + major;
                    else timeModel.third = resumeEducationModel.degree_str;
                    resumeListTimeModels.add(timeModel);
                }
            }
            TimeListAdapter timeListAdapter = new TimeListAdapter(resumeListTimeModels, resumeId);
            timeListAdapter.setOnClick(new TimeListAdapter.onClick() {
                @Override
                public void onItemClick(String id) {
                    showEditActivity(id, EditEducationActivity.class);
                }
            });
            holder.timeRV.setLayoutManager(new LinearLayoutManager(context));
            holder.timeRV.setAdapter(timeListAdapter);
            setItemListShow(true, holder);
        } else {
            setItemListShow(false, holder);
        }
    }

    /*项目经验*/
    private void showProjectItem(ItemListHolder holder, int position) {
        holder.resumeTitletv.setTextById(R.string.resume_project_experience);
        holder.addTV.setTextById(R.string.resume_add);
        holder.addTV.setTag(13);
        holder.addTV.setOnClickListener(new ResumeClick(resumeId, this));
        if (this.list.get(position).itemList != null && this.list.get(position).itemList.size() > 0) {
            List<ResumeListTimeModel> resumeListTimeModels = new ArrayList<>();
            List resumeProjectModels = this.list.get(position).itemList;
            for (int i = 0; i < resumeProjectModels.size(); i++) {
                if (resumeProjectModels.get(i) instanceof ResumeProjectModel) {
                    ResumeProjectModel resumeProjectModel = (ResumeProjectModel) resumeProjectModels.get(i);
                    ResumeListTimeModel timeModel = new ResumeListTimeModel();
                    timeModel.id = resumeProjectModel.projectid;
                    String toTime = YearMonthUtil.getSoFar();
                    if (!TextUtils.isEmpty(resumeProjectModel.timeto))
                        toTime = resumeProjectModel.timeto;
                    timeModel.time = resumeProjectModel.timefrom + " - " + toTime;
                    timeModel.second = resumeProjectModel.cprojectname;
                    // The third line is blank when there is no company. Otherwise it is the
                    // resume_belong_company_m prefix followed by the company name.
                    if (TextUtils.isEmpty(resumeProjectModel.ccompname))
                        timeModel.third = "";
                    else
                        timeModel.third = context.getString(R.string.resume_belong_company_m) + resumeProjectModel.ccompname;
                    resumeListTimeModels.add(timeModel);
                }
            }
            TimeListAdapter timeListAdapter = new TimeListAdapter(resumeListTimeModels, resumeId);
            timeListAdapter.setOnClick(new TimeListAdapter.onClick() {
                @Override
                public void onItemClick(String id) {
                    showEditActivity(id, AddProjectActivity.class);
                }
            });
            holder.timeRV.setLayoutManager(new LinearLayoutManager(context));
            holder.timeRV.setAdapter(timeListAdapter);
            setItemListShow(true, holder);
        } else {
            setItemListShow(false, holder);
        }
    }

    /*工作经历*/
    private void showWorkItem(ItemListHolder holder, int position) {
        holder.resumeTitletv.setTextById(R.string.resume_work_experience);
        holder.addTV.setTextById(R.string.resume_add);
        holder.addTV.setTag(12);
        holder.addTV.setOnClickListener(new ResumeClick(resumeId, this));
        if (this.list.get(position).itemList != null && this.list.get(position).itemList.size() > 0) {
            List<ResumeListTimeModel> resumeListTimeModels = new ArrayList<>();
            List workListModels = this.list.get(position).itemList;
            for (int i = 0; i < workListModels.size(); i++) {
                if (workListModels.get(i) instanceof ResumeWorkModel) {
                    ResumeWorkModel resumeWorkModel = (ResumeWorkModel) workListModels.get(i);
                    ResumeListTimeModel timeModel = new ResumeListTimeModel();
                    timeModel.id = resumeWorkModel.workid;
                    // Same date rule as education and projects: an empty timeto means the range
                    // ends with the getSoFar() text.
                    String toTime = YearMonthUtil.getSoFar();
                    if (!TextUtils.isEmpty(resumeWorkModel.timeto))
                        toTime = resumeWorkModel.timeto;
                    timeModel.time = resumeWorkModel.timefrom + " - " + toTime;
                    timeModel.second = resumeWorkModel.ccompname;
                    timeModel.third = resumeWorkModel.cposition;
                    resumeListTimeModels.add(timeModel);
                }
            }
            TimeListAdapter timeListAdapter = new TimeListAdapter(resumeListTimeModels, resumeId);
            timeListAdapter.setOnClick(new TimeListAdapter.onClick() {
                @Override
                public void onItemClick(String id) {
                    showEditActivity(id, AddWorkActivity.class);
                }
            });
            holder.timeRV.setLayoutManager(new LinearLayoutManager(context));
            holder.timeRV.setAdapter(timeListAdapter);
            setItemListShow(true, holder);
        } else {
            setItemListShow(false, holder);
        }
    }

    /**
     * Receives all header actions. Every call site checks it for null, so the header buttons do
     * nothing until setOnInfoClick is called.
     */
    private onInfoClick onInfoClick;

    public void setOnInfoClick(MyResumeAdapter.onInfoClick onInfoClick) {
        this.onInfoClick = onInfoClick;
    }

    /**
     * Callbacks for header actions. The int in onIntentionClick chooses edit or add, and
     * onRefreshClick gets the resume's open status string.
     */
    public interface onInfoClick {
        void onIntentionClick(int type, List<ResumeCareerModel> intentionList);

        void onInfoClick();

        void onChangeENClick();

        void onSettingClick();

        void onPreviewClick();

        void onRefreshClick(String status);
    }

    /**
     * Starts an entry editor with the resume id under "id", the entry id under "moduledetailid"
     * and type 102. This matches the add path in onResumeClick except for the type value and the
     * extra entry id.
     */
    private void showEditActivity(String id, Class clazz) {
        Bundle bundle = new Bundle();
        bundle.putString("id", resumeId);
        bundle.putString("moduledetailid", id);
        bundle.putInt("type", 102);
        context.showActivity(clazz, bundle, 101);
    }

    /**
     * Only the nested list is hidden, so the section title and add button stay visible and an
     * empty section can still get its first entry.
     */
    private void setItemListShow(boolean hasData, ItemListHolder holder) {
        holder.timeRV.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position falls back to 11 instead of throwing. onCreateViewHolder maps
        // that value to the timed-section layout.
        if (list.size() > position && position >= 0)
            return list.get(position).type;
        return 11;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onResumeClick(View v) {
        if (v.getId() == R.id.add_tv) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 101);
            bundle.putString("id", resumeId);
            // The tag was stored as an int and boxed to Integer, and equals(12) boxes the literal
            // too, so the comparison is by value. Each of the five tags matches exactly one
            // branch.
            if (v.getTag().equals(12))
                context.showActivity(AddWorkActivity.class, bundle, 101);
            if (v.getTag().equals(13))
                context.showActivity(AddProjectActivity.class, bundle, 101);
            if (v.getTag().equals(14))
                context.showActivity(EditEducationActivity.class, bundle, 101);
            if (v.getTag().equals(15))
                context.showActivity(AddCredActivity.class, bundle, 101);
            if (v.getTag().equals(16))
                context.showActivity(AddLanguageActivity.class, bundle, 101);
        }
    }

    /**
     * Single-method callback type taking a String tag; an instance is stored through setOnClick.
     */
    public interface onClick {
        void onItemClick(String tag);
    }

    public void setOnClick(MyResumeAdapter.onClick onClick) {
        this.onClick = onClick;
    }


}
