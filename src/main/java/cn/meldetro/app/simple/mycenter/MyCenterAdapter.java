/*
 * Shows a profile as one scrolling list: a header card with personal and contact details, then
 * work records and education entries, or only a prompt to complete the profile. The constructor
 * and setDataList copy the data into the adapter's own lists and call setType. setType rebuilds
 * the type list, which holds one view-type constant per row and so fixes both getItemCount and
 * getItemViewType. onCreateViewHolder inflates a holder for each constant, and onBindViewHolder
 * fills it, turning list positions into record or education indexes. Every tap is passed to the
 * onClick listener set by the host. pageType 101 shows the add and edit controls, and pageType 102
 * hides them and may mask contact details.
 */
package cn.meldetro.app.simple.mycenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.app.simple.auth.AuthFace;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.ModEducation;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModRecord;
import cn.meldetro.ctrl.view.CenterAlignImageSpan;
import cn.meldetro.ctrl.view.CircleImageView;
import cn.meldetro.framework.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.StrBuilder;

/**
 * Holds copies of the profile, record and education data plus the page-mode integers, and builds
 * its row list from them. Taps are forwarded to the onClick callback, so setOnClick must be called
 * before any row can be tapped.
 */
public class MyCenterAdapter extends RecyclerView.Adapter implements DefineFace, AuthFace {

    /**
     * View-type codes; they are stored in the type list and returned from getItemViewType, so
     * onCreateViewHolder and onBindViewHolder switch on the same values.
     */
    public static final int TYPE_HEAD = 1001;
    public static final int TYPE_TITLE = 1002;
    public static final int TYPE_RECORD = 1003;
    public static final int TYPE_COMPLETE_RECORD = 1004;
    public static final int TYPE_EDUCATION_TITLE = 1005;
    public static final int TYPE_EDUCATION = 1006;

    /**
     * Set from the parent in onCreateViewHolder; the bind helpers use it for strings, colours and
     * image loading, which works because RecyclerView always creates a holder before binding it.
     */
    private Context context;

    private ModPersonal myInfo = new ModPersonal();//我的信息
    private List<ModRecord> myRecords = new ArrayList<>();//我的履历
    private List<ModEducation> myEducation = new ArrayList<>();
    /**
     * One entry per visible row, in display order; the index in this list is the adapter position.
     */
    private List<Integer> type = new ArrayList<>();
    private ModCardRelation modCardRelation;
    /**
     * Set by the constructor or setOtherPageType and read only while binding; 1011 together with a
     * non-null modCardRelation shows the message box in the header.
     */
    private int mOtherPageType;
    /**
     * Read only while binding: 1017 shows the other person's contact fields and card image as they
     * are, and any other value masks them on pageType 102.
     */
    private int mOtherContactType;
    /**
     * Chooses the mode: 101 adds both section titles always and shows the add and edit controls,
     * and 102 hides those controls and drops empty section titles.
     */
    private int pageType;
    /**
     * Starts true, so the constructor's setType never builds the complete-profile layout.
     */
    private boolean hasMyCenter = true;

    /**
     * The lists are copied with addAll, so later changes to the caller's lists do not reach the
     * adapter; a null list here throws, unlike setDataList, which skips nulls.
     */
    public MyCenterAdapter(ModPersonal modPersonal, List<ModRecord> myRecordList, List<ModEducation> myEducation, int pageType, int otherPageType, int otherContactType) {
        myInfo.setInfo(modPersonal);
        myRecords.addAll(myRecordList);
        this.myEducation.addAll(myEducation);
        this.pageType = pageType;
        mOtherPageType = otherPageType;
        mOtherContactType = otherContactType;
        setType();
    }

    /**
     * Only stores the flag and triggers no refresh, so it takes effect at the next setType, for
     * example through setDataList.
     */
    public void setHasMyInfo(boolean hasMyInfo) {
        this.hasMyCenter = hasMyInfo;

    }

    /**
     * Calls notifyDataSetChanged without setType, because these two values affect only how rows
     * are bound, not which rows exist.
     */
    public void setOtherPageType(int otherPageType, int otherContactType) {
        mOtherPageType = otherPageType;
        mOtherContactType = otherContactType;
        notifyDataSetChanged();
    }

    /**
     * Triggers no refresh; the header picks up the new relation on its next bind.
     */
    public void setModCardRelation(ModCardRelation modCardRelation) {
        this.modCardRelation = modCardRelation;
    }

    /**
     * A null list keeps the previous records or education; only a non-null list replaces them. The
     * row types are then rebuilt before the view is notified, so the counts match the new data.
     */
    public void setDataList(ModPersonal modPersonal, List<ModRecord> myRecordList, List<ModEducation> myEducation) {
        myInfo.setInfo(modPersonal);
        if (myRecordList != null) {
            this.myRecords.clear();
            this.myRecords.addAll(myRecordList);
        }
        if (myEducation != null) {
            this.myEducation.clear();
            this.myEducation.addAll(myEducation);
        }
        setType();
        notifyDataSetChanged();
    }

    /**
     * Example: pageType 101 with 2 records and 1 education gives HEAD, TITLE, RECORD, RECORD,
     * EDUCATION_TITLE, EDUCATION, which is 6 rows. pageType 102 with no records and 1 education
     * gives HEAD, EDUCATION_TITLE, EDUCATION.
     */
    public void setType() {
        this.type.clear();
        type.add(TYPE_HEAD);

        // With pageType 102 and hasMyCenter false the list is just HEAD and COMPLETE_RECORD, and
        // no record or education rows are added.
        if (pageType == 102 && !hasMyCenter) {
            //只显示完善资料提示
            type.add(TYPE_COMPLETE_RECORD);
        } else {
            // On 101 the record title always appears, so its add button shows even with no
            // records; on 102 the title appears only when there is at least one record.
            if (pageType == 101) {
                type.add(TYPE_TITLE);
            } else if (pageType == 102) {
                if (myRecords != null && myRecords.size() > 0) {
                    type.add(TYPE_TITLE);
                }
            }
            for (int i = 0; myRecords != null && i < myRecords.size(); i++) {
                type.add(TYPE_RECORD);
            }
            // The education title follows the same rule: always on 101, and on 102 only when the
            // education list is not empty.
            if (pageType == 101) {
                type.add(TYPE_EDUCATION_TITLE);
            } else if (pageType == 102) {
                if (myEducation != null && myEducation.size() > 0) {
                    type.add(TYPE_EDUCATION_TITLE);
                }
            }
            for (int i = 0; myEducation != null && i < myEducation.size(); i++) {
                type.add(TYPE_EDUCATION);
            }
        }
    }

    /**
     * Builds one holder per view-type constant; a code that setType never produces falls through
     * to null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(context).inflate(R.layout.my_center_head_item_layout, parent, false);
            return new HeadHolder(view);
        } else if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.my_center_record_item_layout, parent, false);
            return new TitleHolder(view);
        } else if (viewType == TYPE_RECORD) {
            View view = LayoutInflater.from(context).inflate(R.layout.record_item_layout, parent, false);
            return new RecordHolder(view);
        } else if (viewType == TYPE_COMPLETE_RECORD) {
            View view = LayoutInflater.from(context).inflate(R.layout.center_complete_info_layout, parent, false);
            return new CompleteHolder(view);
        } else if (viewType == TYPE_EDUCATION_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.my_center_education_title_layout, parent, false);
            return new EducationTitleHolder(view);
        } else if (viewType == TYPE_EDUCATION) {
            View view = LayoutInflater.from(context).inflate(R.layout.my_center_education_item_layout, parent, false);
            return new EducationHolder(view);
        } else {
            return null;
        }

    }

    /**
     * Works by branching on the row's type entry; the final else handles every remaining row, and
     * the only remaining type that setType produces is TYPE_EDUCATION.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (type != null) {
            if (type.get(position) == TYPE_HEAD) {
                HeadHolder headHolder = (HeadHolder) holder;
                showMyInfo(headHolder);
            } else if (type.get(position) == TYPE_TITLE) {
                TitleHolder titleHolder = (TitleHolder) holder;
                // The add button is shown only on 101, but its listener is set either way; it
                // calls addRecord with 1.
                if (pageType == 101) {
                    titleHolder.addRecordTV.setVisibility(View.VISIBLE);
                } else {
                    titleHolder.addRecordTV.setVisibility(View.GONE);
                }
                titleHolder.addRecordTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClick.addRecord(1);
                    }
                });
            } else if (type.get(position) == TYPE_RECORD) {
                showRecords(holder, position);
            } else if (type.get(position) == TYPE_COMPLETE_RECORD) {
                CompleteHolder completeHolder = (CompleteHolder) holder;
                completeHolder.goComplete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClick.goComplete();
                    }
                });

            } else if (type.get(position) == TYPE_EDUCATION_TITLE) {
                EducationTitleHolder educationTitleHolder = (EducationTitleHolder) holder;
                if (pageType == 101) {
                    educationTitleHolder.addEducation.setVisibility(View.VISIBLE);
                } else {
                    educationTitleHolder.addEducation.setVisibility(View.GONE);
                }
                educationTitleHolder.addEducation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClick.addEducation();
                    }
                });

            } else {
                showEducation(holder, position);
            }
        }
    }

    /**
     * Maps the position to myRecords.get(position - 2), counting the head at 0 and the record
     * title at 1; for example, position 3 shows the second record. A position outside the list, or
     * a null record, leaves the holder unbound.
     */
    private void showRecords(RecyclerView.ViewHolder holder, int position) {
        RecordHolder recordHolder = (RecordHolder) holder;
        if (myRecords.size() > 0 && position - 2 >= 0 && myRecords.size() > position - 2) {
            final ModRecord itemData = myRecords.get(position - 2);
            if (itemData == null) {
                return;
            }

            if (TextUtils.isEmpty(itemData.coname)) {
                recordHolder.companyNameTV.setVisibility(View.GONE);
            } else {
                recordHolder.companyNameTV.setVisibility(View.VISIBLE);
                // The small certification icon is added only when myInfo has a nonzero
                // recordcardid equal to this record's and certstatus is "01"; otherwise the plain
                // company name is shown.
                if (myInfo.recordcardid != 0 && itemData.recordcardid.equals(myInfo.recordcardid) && myInfo.certstatus.equals("01")) {
                    recordHolder.companyNameTV.setText(getSpannable(context, itemData.coname, R.drawable.renzhengsmall_icon));
                } else {
                    recordHolder.companyNameTV.setText(itemData.coname);
                }
            }

            //找同事
            if (!TextUtils.isEmpty(itemData.coname)) {
                // The find-colleagues box follows the company name: it is shown with the formatted
                // employeecount when coname is set, and hidden when it is not.
                recordHolder.peopleCount.setText(InfoUtil.getStructureNum(itemData.employeecount));
                recordHolder.findPeopleLayout.setVisibility(View.VISIBLE);
            } else {
                recordHolder.findPeopleLayout.setVisibility(View.GONE);
            }
            // Hides the divider on the last record only: with 3 records at positions 2, 3 and 4,
            // position 4 equals 3 + 1.
            if (position == myRecords.size() + 1) {
                recordHolder.line.setVisibility(View.GONE);
            } else {
                recordHolder.line.setVisibility(View.VISIBLE);
            }
            //为空不显示
            if (pageType == 102 && (TextUtils.isEmpty(itemData.starttime) || TextUtils.isEmpty(itemData.endtime)) && TextUtils.isEmpty(itemData.duty)) {
                recordHolder.timeTV.setVisibility(View.GONE);

            } else {
                recordHolder.timeTV.setVisibility(View.VISIBLE);
                StrBuilder timeStr = new StrBuilder();
                if (TextUtils.isEmpty(itemData.starttime) || TextUtils.isEmpty(itemData.endtime)) {
                    timeStr.append(context.getString(R.string.work_time_not_write));
                } else {
                    // An endtime of "1" is shown as the till-today string. For example, start
                    // "2019.03" with end "1" gives "2019.03-" followed by that string, and with a
                    // duty the result becomes "2019.03-...，duty".
                    if (itemData.endtime.equals("1")) {
                        timeStr.append(itemData.starttime)
                                .append("-")
                                .append(context.getString(R.string.till_today_text));
                    } else {
                        timeStr
                                .append(itemData.starttime)
                                .append("-")
                                .append(itemData.endtime);
                    }

                }

                if (!TextUtils.isEmpty(itemData.duty)) {
                    timeStr.append("，").append(itemData.duty);
                }

                recordHolder.timeTV.setText(timeStr);
            }

            // The arrow and the edit action both depend on 101, so read-only pages neither show
            // nor react to editing.
            if (pageType == 101) {
                recordHolder.arrow.setVisibility(View.VISIBLE);
            } else {
                recordHolder.arrow.setVisibility(View.GONE);
            }

            recordHolder.findPeopleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.findPeople(itemData.coname);
                }
            });
            recordHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageType == 101) {
                        onClick.editRecord(itemData);
                    }
                }
            });

            // Without a cardurl the image is hidden and no tap listener is set, so showBigCardPic
            // is only reachable when an image was loaded.
            if (TextUtils.isEmpty(itemData.cardurl)) {
                recordHolder.cardLogoIV.setVisibility(View.GONE);
            } else {
                recordHolder.cardLogoIV.setVisibility(View.VISIBLE);
                // On 102, unless mOtherContactType is 1017, the card is loaded through
                // loadImageRotateAndVague; in every other case loadImageRotate is used.
                if(pageType == 102 && mOtherContactType != 1017){
                    ImageLoaderHelper.getInstance().loadImageRotateAndVague(context, itemData.cardurl, recordHolder.cardLogoIV);
                }else {
                    ImageLoaderHelper.getInstance().loadImageRotate(context, itemData.cardurl, recordHolder.cardLogoIV);
                }
                recordHolder.cardLogoIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClick.showBigCardPic(itemData.cardurl);
                    }
                });
            }
        }
    }

    private void showEducation(RecyclerView.ViewHolder holder, int position) {
        EducationHolder educationHolder = (EducationHolder) holder;
        // Education rows come after the head, the record title, every record and the education
        // title. The offset is the position of the first TYPE_EDUCATION entry in type. With 2
        // records and both titles, position 5 maps to myEducation.get(0). On pageType 102 a title
        // is skipped when its list is empty, and the offset taken from type follows that.
        int educationIndex = position - type.indexOf(TYPE_EDUCATION);
        // The index is checked against both ends of the list, so a position that does not map to
        // an entry leaves the holder unbound.
        if (myEducation != null && myEducation.size() > 0 && educationIndex >= 0 && myEducation.size() > educationIndex) {
            final ModEducation education = myEducation.get(educationIndex);
            if (education == null) {
                return;
            }

            if (!TextUtils.isEmpty(education.school)) {
                educationHolder.schoolNameTv.setVisibility(View.VISIBLE);
                educationHolder.schoolNameTv.setText(education.school);
            } else {
                educationHolder.schoolNameTv.setVisibility(View.GONE);
            }

            // The period is shown only when both dates exist, with endtime "1" rendered as the
            // till-today string, the same way record times are.
            if (!TextUtils.isEmpty(education.starttime) && !TextUtils.isEmpty(education.endtime)) {
                StrBuilder timeNum = new StrBuilder();
                educationHolder.timeTv.setVisibility(View.VISIBLE);

                if (education.endtime.equals("1")) {
                    timeNum.append(education.starttime)
                            .append("-")
                            .append(context.getString(R.string.till_today_text));
                } else {
                    timeNum.append(education.starttime)
                            .append("-")
                            .append(education.endtime);
                }

                educationHolder.timeTv.setText(timeNum);
            } else {
                educationHolder.timeTv.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(education.educationname)) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                if (!TextUtils.isEmpty(education.major)) {
                    // The five-character separator "  |  " after the degree name is coloured grey.
                    // For example, "BSc" has length 3, so "BSc  |  Math" gets the span over 3..8.
                    spannableStringBuilder.append(education.educationname + "  |  " + education.major);
                    int start = education.educationname.length();
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gery_e0e0e0)), start, start + 5
                            , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    spannableStringBuilder.append(education.educationname);
                }
                educationHolder.educationTv.setVisibility(View.VISIBLE);
                educationHolder.educationTv.setText(spannableStringBuilder);
            } else {
                educationHolder.educationTv.setVisibility(View.GONE);
            }


            // Loaded on every bind, with logo_icon passed for both drawable arguments.
            ImageLoaderHelper.getInstance().loadImage(context, education.logourl, educationHolder.schoolLogoIv, R.drawable.logo_icon, R.drawable.logo_icon);

            if (pageType == 101) {
                educationHolder.arrowIv.setVisibility(View.VISIBLE);
            } else {
                educationHolder.arrowIv.setVisibility(View.GONE);
            }

            educationHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageType == 101) {
                        onClick.editEducation(education);
                    }
                }
            });
        }
    }


    /**
     * Fills the header card from myInfo and switches between the editable and the read-only
     * presentation on pageType.
     */
    private void showMyInfo(HeadHolder holder) {
        // Requires the RecyclerView's context to be an MCBaseActivity; any other context makes
        // this cast throw.
        int statusBarHeight = ((MCBaseActivity) context).getStatusBarHeight();

        // Adds the status-bar height to fixed dp sizes so the name area and the avatar sit below
        // the status bar: 77 dp of height and 45 dp of top margin, each plus the bar height.
        holder.nameLayout.getLayoutParams().height = AppUtil.dip2px(context, 77) + statusBarHeight;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageLayout.getLayoutParams();
        params.topMargin = AppUtil.dip2px(context, 45) + statusBarHeight;
        holder.imageLayout.setLayoutParams(params);

        ImageLoaderHelper.getInstance().loadCircleImageWithBorder(context, myInfo.logopic, holder.headIV, 1, context.getResources().getColor(R.color.headImage_border),myInfo.name,24);
        holder.nameTV.setText(myInfo.name);
        holder.dutyTV.setText(myInfo.duty);
        holder.emailTV.setText(myInfo.email);
        holder.chatTV.setText(myInfo.weixin);
        holder.qqTV.setText(myInfo.qq);

        // The place uses INVISIBLE rather than GONE, so it keeps its space in the layout; duty
        // does the same below.
        if (TextUtils.isEmpty(myInfo.areaname)) {
            holder.placeTV.setVisibility(View.INVISIBLE);
        } else {
            holder.placeTV.setVisibility(View.VISIBLE);
            holder.placeTV.setText(myInfo.areaname);
        }
        if (TextUtils.isEmpty(myInfo.duty)) {
            holder.dutyTV.setVisibility(View.INVISIBLE);
        } else {
            holder.dutyTV.setVisibility(View.VISIBLE);
            holder.dutyTV.setText(myInfo.duty);
        }

        // On 101 the user's own contact fields are always shown, with empty ones filled by the
        // not-written string; on other pages showOtherECQ may mask them.
        if (pageType == 101) {
            holder.messageLayout.setVisibility(View.GONE);
            setECQText(myInfo.email, holder.emailTV);
            setECQText(myInfo.weixin, holder.chatTV);
            setECQText(myInfo.qq, holder.qqTV);
        } else {
            if (mOtherContactType == 1017) {
                showOtherECQ(holder, true);
            } else {
                showOtherECQ(holder, false);
            }
            if (mOtherPageType == 1011 && modCardRelation != null) {
                holder.messageLayout.setVisibility(View.VISIBLE);
                holder.messageTV.setText(modCardRelation.message);
            } else {
                holder.messageLayout.setVisibility(View.GONE);
            }
        }

        // On 101 both certified and uncertified states get an icon, and only here is
        // LinkMovementMethod set, which a ClickableSpan needs in order to receive taps and so
        // reach goAuth. On other pages only a certified company gets an icon.
        if (pageType == 101) {
            if (myInfo.certstatus.equals("01")) {
                holder.companyTV.setText(getSpannable(context, myInfo.coname, R.drawable.renzhengbig_icon));
            } else {
                holder.companyTV.setText(getSpannable(context, myInfo.coname, R.drawable.renzhenggray_icon));
            }

            holder.companyTV.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            if (myInfo.certstatus.equals("01")) {
                holder.companyTV.setText(getSpannable(context, myInfo.coname, R.drawable.renzhengbig_icon));
            } else {
                holder.companyTV.setText(myInfo.coname);
            }
        }
        if (!TextUtils.isEmpty(myInfo.industryname)) {
            holder.vocationTv.setVisibility(View.VISIBLE);
            holder.vocationTv.setText(myInfo.industryname);
        } else {
            holder.vocationTv.setVisibility(View.GONE);
        }

        //找同事
        if (myRecords.size() > 0) {
            final ModRecord modRecord = myRecords.get(0);
            if (modRecord != null && !TextUtils.isEmpty(modRecord.coname)) {
                holder.companyStructureTV.setText(InfoUtil.getStructureNum(modRecord.employeecount));
                holder.companyStructureLayout.setVisibility(View.VISIBLE);
                holder.companyStructureLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClick.findPeople(modRecord.coname);
                    }
                });
            } else {
                holder.companyStructureLayout.setVisibility(View.GONE);
            }
        } else {
            holder.companyStructureLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Appends " icon" to the text and covers the first "icon" with both a click span and a centred
     * image span. For example, "Acme" becomes "Acme icon", and both spans cover 5..9, so the word
     * is drawn as the drawable and taps on it call goAuth.
     */
    private SpannableString getSpannable(Context context, String text, int resourceId) {
        String content = text + " " + "icon";
        SpannableString spanStr = new SpannableString(content);
        spanStr.setSpan(new ClickSpan(), content.indexOf("icon"), content.indexOf("icon") + "icon".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //设置文字按钮
        Drawable drawable = context.getResources().getDrawable(resourceId);
        // The drawable needs bounds set before an image span can draw it; its intrinsic size is
        // used.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        spanStr.setSpan(new CenterAlignImageSpan(drawable), content.indexOf("icon"), content.indexOf("icon") + "icon".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }


    /**
     * Applies the same masking rule to email, WeChat and QQ: haveCachedPer true shows the real
     * values.
     */
    private void showOtherECQ(HeadHolder holder, boolean haveCachedPer) {
        setECQGoneText(myInfo.email, holder.emailTV, haveCachedPer);
        setECQGoneText(myInfo.weixin, holder.chatTV, haveCachedPer);
        setECQGoneText(myInfo.qq, holder.qqTV, haveCachedPer);

    }

    /**
     * Replaces an empty value with the not-written string so the row is never blank.
     */
    private void setECQText(String ecqInfo, TextView textView) {
        if (TextUtils.isEmpty(ecqInfo)) {
            textView.setText(context.getString(R.string.record_not_write));
        } else {
            textView.setText(ecqInfo);
        }
    }

    /**
     * An empty value always shows the not-written string; a filled value shows either the value
     * itself or the exchange-card hint, depending on haveCachedPer.
     */
    private void setECQGoneText(String ecqInfo, TextView textView, boolean haveCachedPer) {
        if (TextUtils.isEmpty(ecqInfo)) {
            textView.setText(context.getString(R.string.record_not_write));
        } else {
            if (haveCachedPer) {
                textView.setText(ecqInfo);
            } else {
                textView.setText(context.getString(R.string.exchange_card_can_see));
            }
        }
    }

    /**
     * Returns the stored constant, which onCreateViewHolder then switches on.
     */
    @Override
    public int getItemViewType(int position) {
        return type.get(position);
    }

    @Override
    public int getItemCount() {
        return type.size();
    }


    /**
     * Looks up every header view once; showMyInfo fills them on each bind.
     */
    public class HeadHolder extends RecyclerView.ViewHolder {
        private CircleImageView headIV;
        private TextView nameTV, dutyTV, companyTV, vocationTv, emailTV, chatTV, qqTV, placeTV, companyStructureTV;
        private View emailLayout, weixinLayout, qqLayout, companyStructureLayout, nameLayout, imageLayout;
        private LinearLayout messageLayout;
        private TextView messageTV;

        public HeadHolder(View view) {
            super(view);
            headIV = (CircleImageView) view.findViewById(R.id.head_image_iv);
            nameTV = (TextView) view.findViewById(R.id.name_tv);
            dutyTV = (TextView) view.findViewById(R.id.duty_tv);
            companyTV = (TextView) view.findViewById(R.id.company_tv);
            vocationTv = (TextView) view.findViewById(R.id.vocation_tv);
            emailTV = (TextView) view.findViewById(R.id.email_tv);
            chatTV = (TextView) view.findViewById(R.id.chat_tv);
            qqTV = (TextView) view.findViewById(R.id.qq_tv);
            placeTV = (TextView) view.findViewById(R.id.place_tv);
            companyStructureTV = (TextView) view.findViewById(R.id.company_contacts_information_text);
            emailLayout = view.findViewById(R.id.email_layout);
            weixinLayout = view.findViewById(R.id.chat_layout);
            qqLayout = view.findViewById(R.id.qq_layout);
            companyStructureLayout = view.findViewById(R.id.company_structure_contacts_ll);
            nameLayout = view.findViewById(R.id.name_layout);
            imageLayout = view.findViewById(R.id.image_layout);
            messageLayout = (LinearLayout) view.findViewById(R.id.friend_add_message);
            messageTV = (TextView) view.findViewById(R.id.friend_add_message_text);
        }


    }

    /**
     * Holds the record section title; its add button is toggled and wired in onBindViewHolder.
     */
    public class TitleHolder extends RecyclerView.ViewHolder {
        private TextView addRecordTV;

        public TitleHolder(View view) {
            super(view);
            addRecordTV = (TextView) view.findViewById(R.id.add_record_tv);
        }
    }

    /**
     * Holds one work-record row; showRecords sets each view's visibility for every bind, because
     * holders are reused between records.
     */
    public class RecordHolder extends RecyclerView.ViewHolder {
        private TextView companyNameTV;
        private TextView timeTV;
        private TextView peopleCount;
        private View arrow;
        private View line;
        private View findPeopleLayout;
        private ImageView cardLogoIV;

        public RecordHolder(View view) {
            super(view);
            companyNameTV = (TextView) view.findViewById(R.id.company_name_tv);
            timeTV = (TextView) view.findViewById(R.id.time_tv);
            findPeopleLayout = view.findViewById(R.id.find_people_layout);
            cardLogoIV = (ImageView) view.findViewById(R.id.card_logo_iv);
            peopleCount = (TextView) view.findViewById(R.id.people_count);
            arrow = view.findViewById(R.id.arrow_iv);
            line = view.findViewById(R.id.line);

        }
    }

    /**
     * Holds the prompt row whose image forwards taps to goComplete.
     */
    public class CompleteHolder extends RecyclerView.ViewHolder {
        private ImageView goComplete;

        public CompleteHolder(View view) {
            super(view);
            goComplete = (ImageView) view.findViewById(R.id.go_complete);
        }
    }

    /**
     * Holds the education section title; its add button is shown only on 101.
     */
    public class EducationTitleHolder extends RecyclerView.ViewHolder {

        private TextView addEducation;

        public EducationTitleHolder(View view) {
            super(view);
            addEducation = (TextView) view.findViewById(R.id.add_education_tv);
        }
    }

    /**
     * Holds one education row, filled by showEducation.
     */
    public class EducationHolder extends RecyclerView.ViewHolder {

        private ImageView schoolLogoIv;
        private TextView schoolNameTv;
        private TextView timeTv;
        private TextView educationTv;
        private ImageView arrowIv;

        public EducationHolder(View view) {
            super(view);
            schoolLogoIv = (ImageView) view.findViewById(R.id.school_logo_iv);
            schoolNameTv = (TextView) view.findViewById(R.id.school_name_tv);
            timeTv = (TextView) view.findViewById(R.id.time_tv);
            educationTv = (TextView) view.findViewById(R.id.education_tv);
            arrowIv = (ImageView) view.findViewById(R.id.arrow_iv);
        }
    }

    /**
     * Attached by getSpannable to the certification icon; a tap forwards to goAuth.
     */
    private class ClickSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            onClick.goAuth();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            //设置文本的颜色
            ds.setColor(ds.linkColor);
            //去掉下划线
            ds.setUnderlineText(false);
        }
    }

    /**
     * Callbacks the host implements for every tap the adapter handles; each callback receives the
     * record, education, company name or card URL of the row that was tapped.
     */
    public interface onClick {
        void addRecord(int type);

        void editRecord(ModRecord modRecord);

        void findPeople(String companyName);

        void showBigCardPic(String cardUrl);

        void goComplete();

        void addEducation();

        void editEducation(ModEducation education);

        void goAuth();
    }

    /**
     * Stays null until setOnClick is called; each click handler calls it directly.
     */
    private onClick onClick;

    public void setOnClick(MyCenterAdapter.onClick onClick) {
        this.onClick = onClick;
    }


}
