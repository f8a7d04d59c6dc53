/*
 * Feeds a RecyclerView with a meeting detail screen flattened into one list: a header row for the
 * meeting, one row per detail picture, a photo-section title, then, for each uploaded photo group,
 * a title row followed by its photos, and finally a footer row. setMeetingDetailDatas sorts the
 * incoming mixed data by runtime type into the header info, the detail list and the photo groups.
 * meetPhotoGroupList builds the index-aligned arrays and titles lists and the total photo count,
 * which getItemCount and getDoublePosition use to map a flat position to a group and item. Binding
 * the header row stores the meeting in a shared field that the schedule, attendee, photo-title and
 * click code read later. Clicks from most rows come back to onClick, which checks the host
 * activity's review status and either opens the matching screen or shows a toast.
 */
package cn.meldetro.app.meeting.meetingdetail.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.meeting.meetingdetail.model.MeetFootInfo;
import cn.meldetro.app.meeting.meetingdetail.model.MeetingDetailData;
import cn.meldetro.app.meeting.meetingdetail.model.MeetingDetailInfo;
import cn.meldetro.app.meeting.meetingdetail.model.MeetingInfo;
import cn.meldetro.app.meeting.meetingdetail.model.MeetingPhotoInfo;
import cn.meldetro.app.meeting.meetingdetail.model.MeetingPhotoTitleInfo;
import cn.meldetro.app.meeting.meetingdetail.view.MeetingReportPopupWindow;
import cn.meldetro.app.meeting.meetingdetail.view.bigpicture.BigPictureActivity;
import cn.meldetro.app.meeting.meetingdetail.view.bigpicture.MeetingDetailH5;
import cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.ActivityAttendeeLabel;
import cn.meldetro.app.meeting.meetingdetail.view.meetdetail.MeetDetailActivity;
import cn.meldetro.app.meeting.meetingdetail.view.notice.MeetNoticeListActivity;
import cn.meldetro.app.meeting.meetingdetail.view.photogallery.MeetingPhotoActivity;
import cn.meldetro.app.meeting.meetingdetail.view.photogallery.PickImageUtil;
import cn.meldetro.app.meeting.model.MeetPic;
import cn.meldetro.app.meeting.model.ModMeetPhoto;
import cn.meldetro.app.meeting.model.ModSchedule;
import cn.meldetro.app.meeting.model.ModelAttendee;
import cn.meldetro.app.meeting.model.RtMeetNoticeList;
import cn.meldetro.app.meeting.model.RtMeeting;
import cn.meldetro.app.meeting.model.UploadPic;
import cn.meldetro.app.meeting.schedule.view.ScheduleActivity;
import cn.meldetro.app.meeting.tickets.QrTicketsActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.models.ModMeeting;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.util.ImageLoaderUtil;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements View.OnClickListener so one handler instance serves the header, footer, detail and
 * photo-title rows; onClick tells the source apart by view id, so a view reacts only if its id has
 * a case there.
 */
public class MeetDetailAdapterLL extends RecyclerView.Adapter implements View.OnClickListener{
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder and the span lookup switch
     * on them, so they only need to stay distinct from one another.
     */
    private static final int TYPE_MEET = 0;
    private static final int TYPE_PIC = 1;
    private static final int TYPE_PHOTO_TITLE = 10;
    private static final int TYPE_TITLE = 11;
    private static final int TYPE_ITEM = 12;
    private static final int TYPE_FOOT = 20000;
    /**
     * Assigned from meetingInfo each time the header row binds; setSchedule, addViewToScroll, the
     * photo-title binding and onClick all read it, so those paths expect the header at position 0
     * to have been bound at least once.
     */
    public RtMeeting.Meeting meeting;
    /**
     * Last MeetingInfo seen by setMeetingDetailDatas; it is not cleared there, so a data set
     * without one keeps the previous header.
     */
    private MeetingInfo meetingInfo;
    private MeetDetailActivity activity;
    /**
     * Detail-picture rows, occupying positions 1 through size() in the flat list.
     */
    private List<MeetingDetailInfo> meetingDetailInfos = new ArrayList<>();
    private MeetingPhotoInfo meetingPhotoInfo = new MeetingPhotoInfo();
    /**
     * One list of pictures per photo group, index-aligned with titles; each inner list is a
     * fixed-size view over the group's pic array, as returned by Arrays.asList.
     */
    List<List<MeetPic>> arrays = new ArrayList<>();
    /**
     * Group headers; titles.get(i) describes arrays.get(i), and each adds one title row to the
     * list.
     */
    List<ModMeetPhoto> titles = new ArrayList<>();
    /**
     * Copy of the attendee list last passed to addViewToScroll; onClick sends its first entry as
     * the publisher.
     */
    List<ModelAttendee> cardList = new ArrayList<>();
    /**
     * Announcements last shown by setAnnouncement, forwarded whole to the notice list screen on
     * click.
     */
    List<RtMeetNoticeList.data> announcementList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    /**
     * Side length in pixels of each square photo cell, applied in PhotoViewHolder.
     */
    private int width;
    /**
     * Pattern used by setMeetingDetail to format the start and end times.
     */
    private String mUploadFormat = "yyyy年MM月dd日 HH:mm";
    /**
     * Every ModMeetPhoto gathered from the current data set; it also decides whether the photo
     * section shows its empty view.
     */
    public List<ModMeetPhoto> meetPhotos = new ArrayList<>();
    /**
     * Total pictures across all groups, each counted as one row in getItemCount.
     */
    public int count = 0;


    /**
     * Only the host activity is kept here; rows are filled by setMeetingDetailDatas.
     */
    public MeetDetailAdapterLL(MeetDetailActivity activity, List<MeetingDetailData> data) {
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(activity);
        // Four photos per row with three 4dp gaps between them: if 4dp is 12px on a 1080px-wide
        // screen, (1080 - 3*12) / 4 = 261px per cell.
        this.width = (AppUtil.getScreenWidth(activity) - AppUtil.dip2px(activity, 4) * 3) / 4;
    }

    /**
     * Replaces the detail pictures and photos with those in the new data and refreshes every row;
     * a null or empty list clears both and still notifies.
     */
    public void setMeetingDetailDatas(List<MeetingDetailData> meetingDetailDatas) {
        meetingDetailInfos.clear();
        meetPhotos.clear();
        if(meetingDetailDatas != null && meetingDetailDatas.size() !=0){
            for(int i = 0;i<meetingDetailDatas.size();i++){
                // Entries are sorted by runtime type; MeetingPhotoTitleInfo and MeetFootInfo add
                // nothing here because the photo-title and footer rows are always counted in
                // getItemCount.
                if(meetingDetailDatas.get(i) instanceof MeetingInfo){
                    this.meetingInfo = ((MeetingInfo)meetingDetailDatas.get(i));
                }else if(meetingDetailDatas.get(i) instanceof MeetingDetailInfo){
                    this.meetingDetailInfos.add((MeetingDetailInfo) meetingDetailDatas.get(i));
                }else if(meetingDetailDatas.get(i) instanceof MeetingPhotoInfo){
                    meetingPhotoInfo = ((MeetingPhotoInfo)meetingDetailDatas.get(i));
                    // meetPhotos accumulates across several MeetingPhotoInfo entries, and the
                    // groups are rebuilt from the whole accumulated list each time, so after the
                    // loop they reflect all of them.
                    meetPhotos.addAll(meetingPhotoInfo.meetPhoto);
                    meetPhotoGroupList(meetPhotos);
                }else if(meetingDetailDatas.get(i) instanceof MeetingPhotoTitleInfo){

                }else if(meetingDetailDatas.get(i) instanceof MeetFootInfo){

                }
            }
        }
        // Full refresh, since both the row count and the row types can change.
        notifyDataSetChanged();
    }

    /**
     * Rebuilds arrays, titles and count from scratch, so nothing from the previous data set
     * survives; for example, groups of 3 and 2 pictures give count 5 and add 2 + 5 rows to the
     * list.
     */
    public void meetPhotoGroupList(List<ModMeetPhoto> inputList) {
        count = 0;
        arrays.clear();
        titles.clear();
        List<MeetPic> meetPics;
        for (ModMeetPhoto modMeetPhoto : inputList) {
            meetPics = Arrays.asList(modMeetPhoto.pic);
            arrays.add(meetPics);
            count += meetPics.size();
        }
        // titles receives the same objects in the same order, which keeps its index alignment with
        // arrays.
        titles.addAll(inputList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Maps each type to its layout; anything not matched, which in practice is TYPE_ITEM, gets
        // a square photo cell.
        return viewType == TYPE_MEET ? new MeetViewHolder(layoutInflater.inflate(R.layout.activity_meet_detail_item_one, parent, false)) :
                viewType == TYPE_FOOT ? new FootViewHolder(layoutInflater.inflate(R.layout.activity_meet_detail_footview, parent, false)) :
                        viewType == TYPE_PIC ? new DetailViewHolder(layoutInflater.inflate(R.layout.activity_meet_detail_two, parent, false)) :
                        viewType == TYPE_PHOTO_TITLE ?new ContentViewHolder(layoutInflater.inflate(R.layout.activity_meet_detail_three_title, parent, false)) :
                                viewType == TYPE_TITLE ? new TitleViewHolder(layoutInflater.inflate(R.layout.meeting_photo_item_title_layout, parent, false)) :
                                new PhotoViewHolder(layoutInflater.inflate(R.layout.meeting_photo_grid_item_layout, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in a fixed order: header, footer, detail pictures, photo title, and only then
        // the group region, where item -1 from getDoublePosition marks a group title.
        return (isHeaderViewPos(position)) ?
                TYPE_MEET :
                ((isFooterViewPos(position) ?
                        TYPE_FOOT :
                        ((isMeetPicViewPos(position) ?
                                TYPE_PIC :
                                ((isMeetPhotoTitleViewPos(position) ? TYPE_PHOTO_TITLE :
                                        getDoublePosition(position).item < 0 ? TYPE_TITLE : TYPE_ITEM))))));//返回当前item的类型
    }
    private boolean isHeaderViewPos(int position) {
        return position == 0;
    }

    private boolean isMeetPicViewPos(int position) {
        // Positions 1..size() are detail pictures; with none, this range is empty and position 1
        // becomes the photo title.
        return position > 0 && position <= meetingDetailInfos.size();
    }
    private boolean isMeetPhotoTitleViewPos(int position) {
        // Exactly one position, size()+1, right after the detail pictures.
        return position > meetingDetailInfos.size() && position <= meetingDetailInfos.size()+1;
    }

    private boolean isFooterViewPos(int position) {
        // The footer sits at the last index, getItemCount() - 1 = detail count + group count +
        // picture count + 2.
        return position >= meetingDetailInfos.size() +titles.size()+count+1+1;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Computed for every row, but read only by group titles and photos; other positions give
        // negative or out-of-range values that those branches never see.
        final DoublePosition dp = getDoublePosition(position);
        if (holder.getItemViewType() == TYPE_MEET) {
            final MeetViewHolder viewHolder = (MeetViewHolder)holder;
            // Refreshes the shared meeting field before the helpers below read it.
            meeting = meetingInfo.meeting;
            //会议
            setMeetingDetail(meetingInfo.meeting,viewHolder);
            // enrollstatus "3" lets addViewToScroll render every attendee instead of capping the
            // strip at five.
            boolean isShowAll = meeting.enrollstatus.equals("3");
            //文本框宽度
            setTextViewMaxWidth(viewHolder);
            //会议与会者
            if(meeting.meetshowenroll.equals("1")){
                // Fewer than two attendees is shown as the empty state, with "全部0人" as the
                // heading.
                if(meetingInfo.modelAttendees.size() > 1) {
                    addViewToScroll(meetingInfo.modelAttendees,isShowAll,viewHolder);
                }else{
                    //会议与会者为空
                    setmParEmptyVisiable(true,true,viewHolder);
                }
            }else{
                setmParEmptyVisiable(true,false,viewHolder);
            }
            //会议公告
            setAnnouncement( meetingInfo.announcements,viewHolder);
            //会议日程
            if(meetingInfo.scheduleInfos.size() >0) {
                // With no schedule entries this call is skipped, and the schedule views keep their
                // inflated or previously bound contents.
                setSchedule(meetingInfo.scheduleInfos,viewHolder);
            }
            //初始化入场券状态
            setTicketStatus(meeting,viewHolder);
            // Every listener here is this adapter; onClick dispatches on the view id, so a view
            // whose id has no case there does nothing when tapped.
            viewHolder.mSchCount.setOnClickListener(this);
            viewHolder.mArrAddress.setOnClickListener(this);
            viewHolder.mArrTime.setOnClickListener(this);
            viewHolder.mParNum.setOnClickListener(this);
            viewHolder.mParLayout.setOnClickListener(this);
            viewHolder.mAnnNum.setOnClickListener(this);
            viewHolder.mAnnContextLayout.setOnClickListener(this);
            viewHolder.mSchContextLayout.setOnClickListener(this);
            viewHolder.mTicket.setOnClickListener(this);
        }else if(holder.getItemViewType() == TYPE_FOOT){
            final FootViewHolder viewHolder = (FootViewHolder)holder;
            viewHolder.mReport.setOnClickListener(this);
            // Review status "5" hides the footer's content view; mReport still gets the click
            // listener.
            if(activity.mCheckStatus.equals("5")){
                viewHolder.mView.setVisibility(View.GONE);
            }else{
                viewHolder.mView.setVisibility(View.VISIBLE);
            }
        }else if(holder.getItemViewType() == TYPE_PIC){
            // Position 1 maps to index 0 because the header occupies position 0.
            MeetingDetailInfo meetingDetailInfo= meetingDetailInfos.get(position-1);
            final DetailViewHolder viewHolder = (DetailViewHolder)holder;
            // The H5 strip appears only when this detail has an H5 value; its logo and title come
            // from the activity's meeting, not from this adapter's field.
            if(TextUtils.isEmpty(meetingDetailInfo.mDetailH5)){
                viewHolder.mH5Layout.setVisibility(View.GONE);
            }else{
                viewHolder.mH5Layout.setVisibility(View.VISIBLE);
                Glide.with(activity).load(activity.meeting.meetbackgroundurl).placeholder(new ColorDrawable(Color.parseColor("#f5f5f5"))).into(viewHolder.mLogo);
                setH5MaxWidth(viewHolder,activity.meeting.meettitle);
                viewHolder.mH5Layout.setOnClickListener(this);
            }
            // A View keeps only one click listener, so this one is replaced by the anonymous
            // listener set just below; the same holds for mH5Layout.
            viewHolder.imageView.setOnClickListener(this);
            ImageLoader.getInstance().displayImage(meetingDetailInfo.pic.url, viewHolder.imageView, ImageLoaderUtil.getMeetBigPicOptions());
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the pictures of all detail rows so the viewer can page through them,
                    // starting at this row's index, with type 1.
                    List<UploadPic> listData = new ArrayList<>();
                    for (MeetingDetailInfo meetingDetailInfo : meetingDetailInfos) {
                        listData.add(meetingDetailInfo.pic);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detail_urls", (Serializable) listData);
                    bundle.putInt("pos", position - 1);
                    bundle.putInt("type", 1);
                    activity.showActivity(BigPictureActivity.class, bundle);
                }
            });
            // Installed even when the H5 strip is hidden, but a GONE view receives no taps, so it
            // only fires when mDetailH5 is non-empty.
            viewHolder.mH5Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent meetH5Intent = new Intent(activity, MeetingDetailH5.class);
                    meetH5Intent.putExtra("h5", meetingDetailInfo.mDetailH5);
                    activity.startActivity(meetH5Intent);
                }
            });
        }else if(holder.getItemViewType() == TYPE_PHOTO_TITLE) {

            final ContentViewHolder viewHolder = (ContentViewHolder) holder;
            // The empty placeholder depends on the accumulated meetPhotos, not on the group lists.
            if(meetPhotos.size() > 0){
                viewHolder.mEmpty.setVisibility(View.GONE);
            }else{
                viewHolder.mEmpty.setVisibility(View.VISIBLE);
            }
            // Upload and edit show only for review status "3" or "5" while the meeting status is
            // "01"; this reads the shared meeting field set by the header bind.
            if((activity.mCheckStatus.equals("3")||activity.mCheckStatus.equals("5"))&&meeting.status.equals("01")) {
                viewHolder.mUpload.setVisibility(View.VISIBLE);
                viewHolder.mEdit.setVisibility(View.VISIBLE);
            }else {
                viewHolder.mUpload.setVisibility(View.GONE);
                viewHolder.mEdit.setVisibility(View.GONE);
            }
            viewHolder.mUpload.setOnClickListener(this);
            viewHolder.mEdit.setOnClickListener(this);
        } else if(holder.getItemViewType() == TYPE_TITLE){
            final TitleViewHolder viewHolder = (TitleViewHolder)holder;
            // Group title row: the upload time and an uploader line, fitted to one row by
            // setNameMaxWidth.
            setNameMaxWidth(viewHolder,titles.get(dp.group).createdt, titles.get(dp.group).enrollname);
        }else{
            PhotoViewHolder viewHolder = (PhotoViewHolder)holder;
            // dp.item is 0 or more here, because getItemViewType sends only non-negative items to
            // TYPE_ITEM.
            final MeetPic meetPic = arrays.get(dp.group).get(dp.item);
            // Selection checkboxes stay hidden in this view.
            viewHolder.mCheckBox.setVisibility(View.GONE);
            Glide.with(activity).load(meetPic.piclogo).placeholder(new ColorDrawable(Color.parseColor("#f5f5f5"))).error(R.drawable.loadfailed_big_icon).into(viewHolder.mPhoto);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The viewer gets only this group's pictures, opened at this photo's index
                    // within the group, with type 2.
                    bundle.putSerializable("detail_urls", (Serializable) arrays.get(dp.group));
                    bundle.putInt("pos", dp.item);
                    bundle.putInt("type", 2);
                    activity.showActivity(BigPictureActivity.class, bundle);
                }
            });
        }
    }

    /**
     * Header 1 + detail pictures + group titles + pictures + photo title 1 + footer 1; for
     * example, 1 detail picture and groups of 3 and 2 give 1+1+2+5+1+1 = 11 rows.
     */
    @Override
    public int getItemCount() {
        //会议 + 会议内详情+每个会议照片总和+最后一个提示
        return meetingDetailInfos.size()+1+titles.size()+count+1+1;
    }


    /**
     * Fits the meeting title plus the fixed suffix into two lines of the H5 strip; the line width
     * is the window width minus 54, 36 and 12 dp, doubled for two lines.
     */
    private void setH5MaxWidth(final DetailViewHolder contentViewHolder, String title) {
        WindowManager wm = activity.getWindowManager();
        int windowWidth = wm.getDefaultDisplay().getWidth();
        int textWidth = (int) getTextViewLength(contentViewHolder.mTitle,title);
        int endWidth = (int) getTextViewLength(contentViewHolder.mTitle,"【点击了解更多详情>>】");
        // Room left after the full title and the suffix; for example, two lines totalling 1800px,
        // a 1600px title and a 300px suffix give -100, so the title is cut.
        int maxWidth = ((windowWidth- AppUtil.dip2px(activity,54)-AppUtil.dip2px(activity,36)-AppUtil.dip2px(activity,12))*2-textWidth-endWidth);
        // Width the title may use once the suffix is reserved: 1800 - 300 = 1500px in that
        // example.
        int maxTextWidth = ((windowWidth- AppUtil.dip2px(activity,54)-AppUtil.dip2px(activity,36)-AppUtil.dip2px(activity,12))*2-endWidth);
        if (maxWidth < 0) {
            TextPaint paint = contentViewHolder.mTitle.getPaint();
            // TextUtils.ellipsize cuts the end and adds an ellipsis, so that the title plus the
            // suffix still fit in two lines.
            String ellipsizeStr = (String) TextUtils.ellipsize(title, paint, maxTextWidth, TextUtils.TruncateAt.END);
            contentViewHolder.mTitle.setText(ellipsizeStr+"【点击了解更多详情>>】");
        } else {
            // The untruncated branch reads activity.meeting.meettitle, the same source the caller
            // passes in as title.
            contentViewHolder.mTitle.setText(activity.meeting.meettitle+"【点击了解更多详情>>】");
        }
    }
    /**
     * Puts "来自<name>的分享" and the upload time on one line, truncating only the name when they do
     * not fit; 36dp and 30dp are taken off the window width first.
     */
    private void setNameMaxWidth(final TitleViewHolder titleViewHolder, String time, String name) {
        WindowManager wm = activity.getWindowManager();
        int windowWidth = wm.getDefaultDisplay().getWidth();
        // Each string is measured with its own TextView's paint, so a different text size on each
        // view is accounted for.
        int timeWidth = (int) getTextViewLength(titleViewHolder.mTime,time);
        int nameWidth = (int) getTextViewLength(titleViewHolder.mName,"来自" + name + "的分享");
        // Width of the fixed wrapper text alone, reserved when the name must shrink.
        int shareWidth = (int) getTextViewLength(titleViewHolder.mName,"来自的分享");
        int maxWidth = windowWidth-AppUtil.dip2px(activity,36)-AppUtil.dip2px(activity,30)-timeWidth-nameWidth;
        // For example, 1000px left after the dp margins, with a 200px time and a 150px wrapper,
        // allows the name at most 650px.
        int nameMaxWidth = windowWidth-AppUtil.dip2px(activity,36)-AppUtil.dip2px(activity,30)-timeWidth-shareWidth;
        // Strictly positive: a name that leaves exactly zero room is still ellipsized.
        if (maxWidth > 0) {
            titleViewHolder.mName.setText("来自" + name + "的分享");
            titleViewHolder.mTime.setText(time);
        } else {
            TextPaint paint = titleViewHolder.mName.getPaint();
            String ellipsizeStr = (String) TextUtils.ellipsize(name, paint, nameMaxWidth, TextUtils.TruncateAt.END);
            titleViewHolder.mName.setText("来自" + ellipsizeStr + "的分享");
            titleViewHolder.mTime.setText(time);
        }
    }

    /**
     * 计算文本的绘制宽度，文本为空时使用控件当前文本
     */
    public float getTextViewLength(TextView textView, String text) {
        float textLength = 0f;
        // Measured with the view's current paint, so the result is in pixels at that view's text
        // size and typeface.
        TextPaint paint = textView.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        if (TextUtils.isEmpty(text)) {
            textLength = paint.measureText(textView.getText().toString());
        } else {
            textLength = paint.measureText(text);
        }
        return textLength;
    }

    /**
     * Rebuilds the attendee strip from scratch; removeAllViews keeps a rebound or recycled header
     * from showing duplicate cards.
     */
    public void addViewToScroll(List<ModelAttendee> participantList,boolean isShowAll,final MeetViewHolder contentViewHolder) {
        cardList.clear();
        cardList.addAll(participantList);
        contentViewHolder.mParLayout.removeAllViews();
        LayoutInflater	mLayoutInflater	= LayoutInflater.from(activity);
        // qrcodecount must be a numeric string, since Integer.parseInt throws
        // NumberFormatException otherwise; a positive value adds the on-site count to the heading.
        if(Integer.parseInt(meeting.qrcodecount) > 0) {
            contentViewHolder.mParNum.setText("全部" + meeting.enrollcount + "人(到场" + meeting.qrcodecount + "人)");
        }else{
            contentViewHolder.mParNum.setText("全部" + meeting.enrollcount + "人");
        }
        int size = 0;
        // Capped at five cards unless isShowAll is set; for example, 8 attendees show 5 normally
        // and all 8 when enrollstatus is "3".
        if(!isShowAll && participantList.size() >= 5){
            size = 5;
        }else{
            size = participantList.size();
        }
        for(int i = 0 ; i < size ; i++ ){
            View	view	= mLayoutInflater.inflate(R.layout.meeting_participant_item_layout,null, false);
            ImageView mPic = (ImageView)view.findViewById(R.id.meeting_participant_pic);
            TextView status = (TextView)view.findViewById(R.id.meeting_participant_status);
            TextView name = (TextView)view.findViewById(R.id.meeting_participant_name);
            TextView duty = (TextView)view.findViewById(R.id.meeting_participant_duty);
            final ModelAttendee card = participantList.get(i);
            name.setText(card.enrollname);
            duty.setText(card.enrollpos);
            // The first attendee is labelled as publisher, which matches onClick sending
            // cardList.get(0) as the publisher.
            if(i ==0){
                status.setText(R.string.publisher);
                status.setVisibility(View.VISIBLE);
            }else{
                status.setVisibility(View.GONE);
            }
            // cardpic must be non-null, since it is trimmed before loading.
            ImageLoader.getInstance().displayImage(card.cardpic.trim(), mPic, ImageLoaderUtil.getCardDetailOptions());
            contentViewHolder.mParLayout.addView(view);
        }
        // Shows the scroll strip and hides the empty view.
        setmParEmptyVisiable(false,true,contentViewHolder);
    }

    private void setTextViewMaxWidth(MeetViewHolder contentViewHolder) {
        WindowManager wm = activity.getWindowManager();
        int windowWidth = wm.getDefaultDisplay().getWidth();
        // Recomputed on every header bind from the current window width, so it follows any change
        // in that width.
        int maxWidth = windowWidth-AppUtil.dip2px(activity,153);
        contentViewHolder.mOrganizerName.setMaxWidth(maxWidth);
    }

    /**
     * isShowAll here controls the whole attendee section, not how many cards show: false hides the
     * section; otherwise isShow picks the empty view (with "全部0人") over the scroll strip.
     */
    public void setmParEmptyVisiable(boolean isShow,boolean isShowAll,MeetViewHolder contentViewHolder) {
        if(isShowAll) {
            contentViewHolder.mParAllLayout.setVisibility(View.VISIBLE);
            if(isShow) {
                contentViewHolder.mParEmpty.setVisibility(View.VISIBLE);
                contentViewHolder.mParScroll.setVisibility(View.GONE);
                contentViewHolder.mParNum.setText("全部0人");
            }else{
                contentViewHolder.mParScroll.setVisibility(View.VISIBLE);
                contentViewHolder.mParEmpty.setVisibility(View.GONE);
            }
        }else{
            contentViewHolder.mParAllLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks at most two entries for the header preview, depending on meeting status; the caller
     * passes a non-empty list, and each entry's date must be "day time" separated by a space.
     */
    public void setSchedule(List<ModSchedule.ScheduleInfo> data,MeetViewHolder contentViewHolder){
        //根据信息数设置文本
        contentViewHolder.mSchCount.setText(activity.getString(R.string.schedule_all)+data.size()+"条");
        // Status "01": shows upcoming entries, where an entry counts as upcoming if its end time
        // in seconds is not earlier than now.
        if(meeting.status.equals("01")) {
            if (data.size() > 1) {
                List<ModSchedule.ScheduleInfo> outputList = new ArrayList<>();
                // Seconds, to compare with timetableendtime; for example, now = 1000 and end times
                // 900, 1100 and 1200 keep the last two, which go to setTwoSchedule.
                long currentTime = System.currentTimeMillis() / 1000;
                for (ModSchedule.ScheduleInfo schedule : data) {
                    // Integer.valueOf throws NumberFormatException on a non-numeric end time.
                    if (Integer.valueOf(schedule.timetableendtime) >= currentTime) {
                        outputList.add(schedule);
                    }
                }
                if (outputList.size() > 1) {
                    List<ModSchedule.ScheduleInfo> showData = new ArrayList<>();
                    showData.addAll(outputList.subList(0, 2));
                    setTwoSchedule(showData,contentViewHolder);
                }else if(outputList.size() == 1){
                    setOneSchedule(outputList, contentViewHolder,0);
                }else{
                    // Nothing upcoming: falls back to the last entry in the list.
                    setOneSchedule(data, contentViewHolder,data.size() - 1);
                }
            } else {
                setOneSchedule(data, contentViewHolder,0);
            }
        }else if(meeting.status.equals("02")) {
            // Status "02": the first one or two entries, without any time filter.
            if (data.size() > 1) {
                setTwoSchedule(data,contentViewHolder);
            } else {
                setOneSchedule(data, contentViewHolder,0);
            }
        }else{
            // Any other status shows only the last entry.
            setOneSchedule(data, contentViewHolder,data.size() - 1);
        }
    }

    /**
     * Needs at least two entries, since subList(0, 2) throws IndexOutOfBoundsException otherwise;
     * showData is a copy, so the remove below does not alter the caller's list.
     */
    public void setTwoSchedule(List<ModSchedule.ScheduleInfo> data,MeetViewHolder contentViewHolder){
        List<ModSchedule.ScheduleInfo> showData = new ArrayList<>();
        showData.addAll(data.subList(0, 2));
        if(showData != null && showData.size() >0){
            String timeDay = showData.get(0).date.split(" ")[0];
            String timeDay2 = showData.get(1).date.split(" ")[0];
            // Both cards share one day heading, so a second entry whose day part differs from the
            // first is dropped and only one card is shown.
            if(!timeDay.equals(timeDay2)){
                showData.remove(1);
            }
            if(showData.size() == 1){
                String[] stringDate = showData.get(0).date.split(" ");
                contentViewHolder.mSchTitleTime.setText(stringDate[0]);
                contentViewHolder.mSchItem1.setVisibility(View.VISIBLE);
                contentViewHolder.mSchItem2.setVisibility(View.GONE);
                TextView title = (TextView)contentViewHolder.mSchItem1.findViewById(R.id.schedule_title);
                TextView content = (TextView)contentViewHolder.mSchItem1.findViewById(R.id.schedule_content);
                TextView time = (TextView)contentViewHolder.mSchItem1.findViewById(R.id.schedule_time);
                TextView showSign = (TextView)contentViewHolder.mSchItem1.findViewById(R.id.schedule_join);
                // data.get(0) and showData.get(0) are the same entry, because showData starts with
                // data's first two.
                showpart(data.get(0),showSign);
                title.setText(showData.get(0).timetabletitle);
                content.setText(showData.get(0).timetableinfo);
                time.setText(String.format(activity.getResources().getString(R.string.schedule_time_text), stringDate[1]));
                // The divider only appears between two cards.
                contentViewHolder.mLine.setVisibility(View.GONE);
            }else if(showData.size() == 2){
                String[] stringDate = showData.get(0).date.split(" ");
                String[] stringDate2 = showData.get(1).date.split(" ");
                contentViewHolder.mSchTitleTime.setText(stringDate[0]);
                contentViewHolder.mSchItem1.setVisibility(View.VISIBLE);
                contentViewHolder.mSchItem2.setVisibility(View.VISIBLE);
                TextView title = (TextView)contentViewHolder.mSchItem1.findViewById(R.id.schedule_title);
                TextView content = (TextView)contentViewHolder.mSchItem1.findViewById(R.id.schedule_content);
                TextView time = (TextView)contentViewHolder.mSchItem1.findViewById(R.id.schedule_time);
                TextView showSign = (TextView)contentViewHolder.mSchItem1.findViewById(R.id.schedule_join);
                showpart(data.get(0),showSign);
                title.setText(showData.get(0).timetabletitle);
                content.setText(showData.get(0).timetableinfo);
                time.setText(String.format(activity.getResources().getString(R.string.schedule_time_text), stringDate[1]));
                // Divider between the two cards.
                contentViewHolder.mLine.setVisibility(View.VISIBLE);
                TextView title2 = (TextView)contentViewHolder.mSchItem2.findViewById(R.id.schedule_title);
                TextView content2 = (TextView)contentViewHolder.mSchItem2.findViewById(R.id.schedule_content);
                TextView time2 = (TextView)contentViewHolder.mSchItem2.findViewById(R.id.schedule_time);
                TextView showSign2 = (TextView)contentViewHolder.mSchItem2.findViewById(R.id.schedule_join);
                showpart(data.get(1),showSign2);
                title2.setText(showData.get(1).timetabletitle);
                content2.setText(showData.get(1).timetableinfo);
                time2.setText(String.format(activity.getResources().getString(R.string.schedule_time_text), stringDate2[1]));
            }
        }
    }
    /**
     * Shows the entry at index number on the first card and hides the second card and the divider;
     * number must be a valid index.
     */
    private void setOneSchedule(List<ModSchedule.ScheduleInfo> data,MeetViewHolder contentViewHolder,int number) {
        String[] stringDate = data.get(number).date.split(" ");
        contentViewHolder.mSchTitleTime.setText(stringDate[0]);
        contentViewHolder.mSchItem1.setVisibility(View.VISIBLE);
        contentViewHolder.mSchItem2.setVisibility(View.GONE);
        TextView title = (TextView)contentViewHolder.mSchItem1.findViewById(R.id.schedule_title);
        TextView content = (TextView)contentViewHolder.mSchItem1.findViewById(R.id.schedule_content);
        TextView time = (TextView)contentViewHolder.mSchItem1.findViewById(R.id.schedule_time);
        TextView showSign = (TextView)contentViewHolder.mSchItem1.findViewById(R.id.schedule_join);
        showpart(data.get(number),showSign);
        title.setText(data.get(number).timetabletitle);
        content.setText(data.get(number).timetableinfo);
        time.setText(String.format(activity.getResources().getString(R.string.schedule_time_text), stringDate[1]));
        contentViewHolder.mLine.setVisibility(View.GONE);
    }
    /**
     * Sets the tag only for review status "3": schedule_already_part when signList contains the
     * entry's timetableid, otherwise schedule_no_part when issign and isusing are both "1"; every
     * other case hides the tag.
     */
    public void showpart(ModSchedule.ScheduleInfo data,TextView showSign) {
        if(activity.mCheckStatus.equals("3")) {
            if (activity.signList.size() > 0 && activity.signList.contains(data.timetableid)) {
                showSign.setVisibility(View.VISIBLE);
                showSign.setText(R.string.schedule_already_part);
                showSign.setTextColor(activity.getResources().getColor(R.color.white));
                // Each visible branch sets its own text color and background, so a recycled tag
                // does not keep the other branch's look.
                showSign.setBackgroundColor(activity.getResources().getColor(R.color.meeting_coming_soon));
            } else if (data.issign.equals("1") && data.isusing.equals("1")) {
                showSign.setVisibility(View.VISIBLE);
                showSign.setText(R.string.schedule_no_part);
                showSign.setBackgroundResource(R.drawable.meeting_schedule_bg);
                showSign.setTextColor(activity.getResources().getColor(R.color.meeting_coming_soon));
            } else {
                showSign.setVisibility(View.GONE);
            }
        }else{
            showSign.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the count and the first announcement; the list is stored for onClick only when
     * non-empty, so an empty list leaves the earlier one in place.
     */
    public void setAnnouncement(List<RtMeetNoticeList.data> announcementList,MeetViewHolder contentViewHolder){
        if(announcementList != null && announcementList.size() >0) {
            contentViewHolder.mAnnLayout.setVisibility(View.VISIBLE);
            // createdt must be "day time" separated by a space; part [0] goes to the day heading
            // and part [1] into the time text.
            String[] stringDate = announcementList.get(0).createdt.split(" ");
            this.announcementList = announcementList;
            contentViewHolder.mAnnNum.setText(activity.getString(R.string.schedule_all)+announcementList.size()+"条");
            RtMeetNoticeList.data announcement = announcementList.get(0);
            contentViewHolder.mAnnContext.setText(announcement.noticeinfo);
            contentViewHolder.mAnnTitleTime.setText(stringDate[0]);
            contentViewHolder.mAnnTime.setText(String.format(activity.getResources().getString(R.string.schedule_time_text), stringDate[1]));
        }else{
            contentViewHolder.mAnnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null meeting leaves the header text and images as they were.
     */
    public void setMeetingDetail(RtMeeting.Meeting meeting,MeetViewHolder contentViewHolder){
        if(meeting !=null){
            contentViewHolder.mMeetingTitle.setText(meeting.meettitle);
            contentViewHolder.mMeetingTitle.setText(meeting.meettitle);
            contentViewHolder.mArrAddress.setText(meeting.meetaddress);
            // Start and end times are in seconds, so they are scaled to milliseconds before
            // formatting; for example, 1500 becomes 1500000L.
            contentViewHolder.mArrTime.setText(parseToString(meeting.meetshowstarttime * 1000L, mUploadFormat)+" 至 "+parseToString(meeting.meetshowendtime * 1000L, mUploadFormat));
            ImageLoader.getInstance().displayImage(meeting.meetlogourl, contentViewHolder.mOrganizerPic,ImageLoaderUtil.getMeetLogoOptions());
            contentViewHolder.mOrganizerName.setText(meeting.meetspon);
            contentViewHolder.mOrganizer.setText(meeting.meetsponintro);
            ImageLoader.getInstance().displayImage(meeting.meetbackgroundurl, contentViewHolder.mPic,ImageLoaderUtil.getMeetCoverOptions());
        }
    }

    /**
     * Formats epoch milliseconds with the given pattern in the default locale and time zone, using
     * a new SimpleDateFormat, which accepts a Number as milliseconds; any exception is printed and
     * yields null.
     */
    public String parseToString(Long strDate, String pattern) {
        String dateString = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat(pattern);
            dateString = df.format(strDate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dateString;
    }

    /**
     * Holds the header row's views, looked up once per inflated header.
     */
    private class MeetViewHolder extends RecyclerView.ViewHolder {
        private ImageView mPic;
        private TextView mMeetingTitle;
        private LinearLayout mSchLayout;
        private TextView mSchCount;
        private View mLine;
        private LinearLayout mSchItem1;
        private LinearLayout mSchItem2;
        private TextView mSchTitleTime;
        private LinearLayout mSchContextLayout;
        private TextView mAnnNum;
        private LinearLayout mAnnLayout;
        private TextView mAnnContext;
        private TextView mAnnTitleTime;
        private TextView mAnnTime;
        private LinearLayout mAnnContextLayout;
        private LinearLayout mParEmpty;
        private TextView mParNum;
        private HorizontalScrollView mParScroll;
        private LinearLayout mParLayout;
        private LinearLayout mParAllLayout;
        private TextView mArrTime;
        private TextView mArrAddress;
        private TextView mOrganizerName;
        private TextView mOrganizer;
        private ImageView mOrganizerPic;
        private TextView mTicket;
        private RelativeLayout mArrLayout;
        private MeetViewHolder(View mView) {
            super(mView);
            mPic = (ImageView)mView.findViewById(R.id.meeting_pic);
            mMeetingTitle = (TextView)mView.findViewById(R.id.meeting_title);
            //会议日程
            mSchLayout = (LinearLayout)mView.findViewById(R.id.meeting_latest_schedule);
            mSchCount = (TextView)mView.findViewById(R.id.schedule_count);
            mLine = mView.findViewById(R.id.meet_schedule_line);
            mSchItem1 = (LinearLayout)mView.findViewById(R.id.schedule_item_layout1);
            mSchItem2 = (LinearLayout)mView.findViewById(R.id.schedule_item_layout2);
            mSchTitleTime = (TextView)mView.findViewById(R.id.schedule_title_time);
            mSchContextLayout = (LinearLayout)mView.findViewById(R.id.meet_schedule_content_layout);
            //会议公告
            mAnnNum = (TextView)mView.findViewById(R.id.meeting_announcement_num);
            mAnnLayout = (LinearLayout)mView.findViewById(R.id.meeting_announcement);
            mAnnContext = (TextView)mView.findViewById(R.id.meeting_announcement_context);
            mAnnTitleTime = (TextView)mView.findViewById(R.id.announcement_title_time);
            mAnnTime = (TextView)mView.findViewById(R.id.announcement_time);
            mAnnContextLayout = (LinearLayout)mView.findViewById(R.id.meeting_announcement_context_layout);
            //会议与会者
            mParEmpty = (LinearLayout)mView.findViewById(R.id.meeting_participant_empty);
            mParNum = (TextView)mView.findViewById(R.id.meeting_participant_num);
            mParScroll = (HorizontalScrollView)mView.findViewById(R.id.meeting_participant_scrollview);
            mParLayout = (LinearLayout)mView.findViewById(R.id.meeting_participant_layout);
            mParAllLayout = (LinearLayout)mView.findViewById(R.id.meeting_participant);
            //会议安排
            mArrTime = (TextView)mView.findViewById(R.id.meeting_arrangement_time);
            mArrAddress = (TextView)mView.findViewById(R.id.meeting_arrangement_address);
            mOrganizerName = (TextView)mView.findViewById(R.id.meeting_arrangement_name);
            mOrganizer = (TextView)mView.findViewById(R.id.meeting_arrangement_introduction);
            mOrganizerPic = (ImageView)mView.findViewById(R.id.meeting_arrangement_pic);
            mTicket = (TextView)mView.findViewById(R.id.meeting_detail_ticket);
        }
    }
    /**
     * Footer row holding the report entry and a content view that is hidden for review status "5".
     */
    public class FootViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mReport;
        public View mView;

        public FootViewHolder(View itemView) {
            super(itemView);
            mReport = (RelativeLayout)itemView.findViewById(R.id.meeting_report_layout);
            mView = itemView.findViewById(R.id.meeting_detail_all_layout);
        }
    }


    /**
     * Detail-picture row: a large image plus an optional H5 strip with a logo and a title.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private LinearLayout mH5Layout;
        private ImageView mLogo;
        private TextView mTitle;
        public DetailViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_image);
            mH5Layout = (LinearLayout)itemView.findViewById(R.id.meet_h5_layout);
            mLogo = (ImageView)itemView.findViewById(R.id.meeting_h5_logo);
            mTitle = (TextView)itemView.findViewById(R.id.meeting_h5_title);
        }
    }

    /**
     * Photo-section heading with upload, edit and empty-state views.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mUpload;
        public LinearLayout mEdit;
        public LinearLayout mEmpty;

        public ContentViewHolder(View itemView) {
            super(itemView);
            mUpload = (LinearLayout)itemView.findViewById(R.id.meeting_photo_upload);
            mEdit = (LinearLayout)itemView.findViewById(R.id.meeting_photo_edit);
            mEmpty = (LinearLayout)itemView.findViewById(R.id.meeting_photo_empty);
        }
    }
    /**
     * Group title row showing the upload time and the uploader.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView mTime;
        public TextView mName;

        public TitleViewHolder(View itemView) {
            super(itemView);
            mTime = (TextView)itemView.findViewById(R.id.meeting_photo_upload_time);
            mName= (TextView)itemView.findViewById(R.id.meeting_photo_upload_name);
        }
    }
    /**
     * Square photo cell; it is an inner class so that it can read the adapter's width.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView mPhoto;
        public CheckBox mCheckBox;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            mPhoto = (ImageView) itemView.findViewById(R.id.meet_photo_item_image);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.meet_photo_item_checkbox);
            // Sets both sides to width, so four cells fill a row of the four-span grid.
            ViewGroup.LayoutParams lp = mPhoto.getLayoutParams();
            lp.width = width;
            lp.height = width;
            mPhoto.setLayoutParams(lp);
        }
    }

    /**
     * Result of getDoublePosition: group indexes titles and arrays; item is the picture index in
     * that group, or -1 for the group's title row.
     */
    public class DoublePosition {
        int group;
        int item;
    }
    private int getGroupCount() {
        return titles.size();
    }

    private int getGroupItemCount(int group) {
        return arrays.get(group).size();
    }
    /**
     * Turns a flat position into a group and an item by walking the groups, each of which takes
     * its picture count plus one title row.
     */
    private DoublePosition getDoublePosition(int position) {
        DoublePosition dp = new DoublePosition();
        int titleCount = getGroupCount();
        // Offset into the group region, which starts after the header, the detail pictures and the
        // photo title; for example, with 1 detail picture, position 3 becomes offset 0.
        int ThreePosition = position-1-meetingDetailInfos.size()-1;
        // Stays titleCount if the offset falls past every group, as happens for the footer.
        dp.group = titleCount;
        int itemCount;
        for (int i = 0; i < titleCount; i++) {
            itemCount = getGroupItemCount(i) + 1;
            // For example, with groups of 3 and 2, offset 4 is past group 0 (4 rows), leaving 0 in
            // group 1, so item = -1, which is that group's title.
            if (ThreePosition < itemCount) {
                dp.group = i;
                break;
            } else {
                ThreePosition -= itemCount;
            }
        }
        // Offset 0 within a group is its title (-1); offsets 1 and up map to pictures 0 and up.
        dp.item = ThreePosition -1;
        return dp;
    }

    /**
     * Shared handler for the listeners set with this; each case decides by the activity's review
     * status and the shared meeting field.
     */
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.meeting_detail_ticket:
                // Only review statuses "3" and "5" may open the ticket; any other status gets a
                // toast.
                if(activity.mCheckStatus.equals("3")||activity.mCheckStatus.equals("5")) {
                    // qrcodestatus "1", and meeting statuses "03" or "04", each stop here with a
                    // toast.
                    if (meeting.qrcodestatus.equals("1")) {
                        activity.showShortToast("已验票");
                    } else {
                        if(meeting.status.equals("04")||meeting.status.equals("03")){
                            activity.showShortToast("会议已结束");
                        }else {
                            // Copies the fields that QrTicketsActivity receives into a ModMeeting,
                            // then opens it for result with request code 6.
                            ModMeeting modMeeting = new ModMeeting();
                            modMeeting.mtid = meeting.meetid;
                            modMeeting.status = meeting.status;
                            modMeeting.title = meeting.meettitle;
                            modMeeting.location = meeting.meetaddress;
                            modMeeting.logo_path = meeting.meetbackgroundurl;
                            modMeeting.meet_date = meeting.meetdate;
                            Intent ticket = new Intent(activity, QrTicketsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("comFrom", "2");
                            bundle.putSerializable("meet", modMeeting);
                            ticket.putExtras(bundle);
                            activity.startActivityForResult(ticket, 6);
                        }
                    }
                }else{
                    activity.showShortToast("报名审核通过后可获得入场券");
                }
                break;
            case R.id.meeting_arrangement_address:
                activity.showCardMap();
                break;
            case R.id.meeting_participant_layout:
            case R.id.meeting_participant_num:
                // Taps do nothing until addViewToScroll has filled cardList.
                if(cardList != null && cardList.size() > 0) {
                    if(activity.mCheckStatus.equals("3")||activity.mCheckStatus.equals("5")) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("publisher", cardList.get(0));
                        bundle.putString("meetid", meeting.meetid);
                        bundle.putString("meetshowenrollinfo", meeting.meetshowenrollinfo);
                        activity.showActivity(ActivityAttendeeLabel.class, bundle);
                    }else{
                        activity.showShortToast(R.string.meeting_no_review);
                    }
                }
                break;
            case R.id.meeting_announcement_context_layout:
            case R.id.meeting_announcement_num:
                Intent meetNoticeIntent = new Intent(activity, MeetNoticeListActivity.class);
                meetNoticeIntent.putExtra("meetid", meeting.meetid);
                // Passes the list kept by setAnnouncement; the cast relies on the concrete list
                // being Serializable.
                meetNoticeIntent.putExtra("announcementList", (Serializable)announcementList);
                activity.startActivity(meetNoticeIntent);
                break;
            case  R.id.meet_schedule_content_layout:
            case R.id.schedule_count:
                Intent intent = new Intent(activity, ScheduleActivity.class);
                intent.putExtra("meetid",meeting.meetid);
                intent.putExtra("status",activity.mCheckStatus);
                intent.putExtra("location",meeting.meetaddress);
                // Opened for result with request code 7, passing the review status and the meeting
                // address along.
                activity.startActivityForResult(intent,7);
                break;
            case R.id.meeting_photo_edit:
                if(activity.mCheckStatus.equals("3")||activity.mCheckStatus.equals("5")) {
                    Intent editPhoto = new Intent(activity, MeetingPhotoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("meeting", activity.meeting);
                    // Sends the activity's own meetPhotos, not this adapter's list; opened for
                    // result with request code 5.
                    bundle.putSerializable("photolist", (Serializable) activity.meetPhotos);
                    editPhoto.putExtras(bundle);
                    activity.startActivityForResult(editPhoto, 5);
                }else{
                    activity.showShortToast(R.string.meeting_no_review_photo);
                }
                break;
            case R.id.meeting_photo_upload:
                if(activity.mCheckStatus.equals("3")||activity.mCheckStatus.equals("5")) {
                    if(meeting.status.equals("01")) {
                        // A maxUploadNum of 0 stops with a toast; otherwise picking needs a
                        // network connection and is capped at 8, so 3 remaining allows 3 and 12
                        // remaining allows 8.
                        if(activity.maxUploadNum == 0){
                            activity.showShortToast("图片上传的数量已达当日上限");
                            return;
                        }
                        if (UsefulApi.checkNetworkState(activity)) {
                            if(activity.maxUploadNum < 8){
                                PickImageUtil.intentPickImage(activity, 4, activity.maxUploadNum);
                            }else{
                                PickImageUtil.intentPickImage(activity, 4, 8);
                            }
                        }
                    }else{
                        activity.showShortToast("会议己结束，不支持上传");
                    }
                }else{
                    activity.showShortToast(R.string.meeting_no_review_photo);
                }
                break;
            case R.id.meeting_report_layout:
                // The first tap only constructs the popup; later taps reuse it and call
                // showWindow.
                if(activity.mReportPop == null){
                    activity.mReportPop = new MeetingReportPopupWindow(activity.mBottom,activity.mMatte,activity);
                }else{
                    activity.mReportPop.showWindow(activity.mBottom);
                }
                break;
        }
    }

    /**
     * Status "5" hides the ticket; status "3" with qrcodestatus "0" gets the active color and
     * icon; every other case gets the dimmed color and the no-ticket icon. Text and padding are
     * set in each branch, so a recycled header never keeps old styling.
     */
    public void setTicketStatus(RtMeeting.Meeting meeting,MeetViewHolder contentViewHolder){
      if(activity.mCheckStatus.equals("5")){
          contentViewHolder.mTicket.setVisibility(View.GONE);
      }else{
          contentViewHolder.mTicket.setVisibility(View.VISIBLE);
          if(activity.mCheckStatus.equals("3")) {
              if (meeting.qrcodestatus.equals("0")) {
                  contentViewHolder.mTicket.setText(R.string.ticket);
                  contentViewHolder.mTicket.setTextColor(activity.getResources().getColor(R.color.share_to_email_hint));
                  contentViewHolder.mTicket.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.m_ticket_icon), null, null);
                  contentViewHolder.mTicket.setCompoundDrawablePadding(AppUtil.dip2px(activity,7));
              } else {
                  contentViewHolder.mTicket.setText(R.string.ticket);
                  contentViewHolder.mTicket.setTextColor(activity.getResources().getColor(R.color.cannot_click_color));
                  contentViewHolder.mTicket.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.m_noticket_icon), null, null);
                  contentViewHolder.mTicket.setCompoundDrawablePadding(AppUtil.dip2px(activity,7));
              }
          }else{
              contentViewHolder.mTicket.setText(R.string.ticket);
              contentViewHolder.mTicket.setTextColor(activity.getResources().getColor(R.color.cannot_click_color));
              contentViewHolder.mTicket.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.m_noticket_icon), null, null);
              contentViewHolder.mTicket.setCompoundDrawablePadding(AppUtil.dip2px(activity,7));
          }
      }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Installs the span lookup only when the RecyclerView already has a GridLayoutManager at
        // attach time; other managers keep their own sizing.
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    switch (type) {
                        case TYPE_MEET:
                        case TYPE_PIC:
                        case TYPE_FOOT:
                        case TYPE_TITLE:
                        case TYPE_PHOTO_TITLE:
                            return 4;
                        case TYPE_ITEM:
                            return 1;
                    }
                    return 4;
                }
            });
        }
    }
}
