/*
 * Builds the rows of a RecyclerView meeting list from two lists: meetings the user is enrolled in
 * and recommended meetings. setDataSource copies both lists and turns them into a map from adapter
 * position to ViewDetail, a record of row type and index. getItemViewType, onBindViewHolder and
 * getItemCount all read that map. A status row stands in for enrolled meetings when there are
 * none, and a separator row comes before any recommended meetings. The adapter is also the click
 * listener for its rows: a meeting row opens the meeting detail screen for a result, and the login
 * button opens the password login screen.
 */
package cn.meldetro.app.meeting.joining.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.login.PWDLoginActivity;
import cn.meldetro.app.meeting.joining.ActivityMeetingMain;
import cn.meldetro.app.meeting.meetingdetail.view.meetdetail.MeetDetailActivity;
import cn.meldetro.ctrl.models.ModMeeting;
import cn.meldetro.module.util.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Request code used when the detail screen is started; it is public so the host activity can
     * match it when the result comes back.
     */
    public static final int REQUEST_CODE_H5                 = 100;

    /**
     * These values serve both as RecyclerView view types and as ViewDetail.type, so they only need
     * to be distinct.
     */
    private static final int TYPE_EMPTY_NOLOGIN = 0;
    private static final int TYPE_EMPTY_LOGIN        = 1;
    private static final int TYPE_SEPARATOR = 2;
    private static final int TYPE_ITEM_ENROLL = 3;
    private static final int TYPE_ITEM_RECOMM = 4;

    private final int MAX_FILESIZE = 7 * 1024;

    private static final int UNCHECKED = 0;
    private static final int CHECKED = 1;

    private List<ModMeeting>        mMeetingsEnroll;
    private List<ModMeeting>        mMeetingsRecomm;
    /**
     * Keys are adapter positions 0..n-1 with no gaps. setDataSource clears and rebuilds it, and
     * its size is the item count.
     */
    private HashMap<Integer, ViewDetail> mViewDetailMap;
    private Context                 mContext;
    private MCApplication mcApp;
    /**
     * Read only when setDataSource builds the status row, so setLoginViewStyle must come before
     * setDataSource to change that row.
     */
    private boolean                 mIslogin    = false;
    private DisplayImageOptions homeUseOption;
    public MeetingListAdapter(Context context) {
        mContext = context;
        // The context must be an MCBaseActivity, or this cast throws ClassCastException.
        mcApp = ((MCBaseActivity) context).mcApp;

        mMeetingsEnroll = new ArrayList<ModMeeting>();
        mMeetingsRecomm = new ArrayList<ModMeeting>();
        mViewDetailMap = new HashMap<Integer, ViewDetail>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // Both status row types share one layout; onBindViewHolder later chooses the image, text
        // and button visibility.
        if (viewType == TYPE_EMPTY_NOLOGIN || viewType == TYPE_EMPTY_LOGIN) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_meeting_empty_layout, parent, false);
            holder = new ViewHolderEmpty(view);
        } else if (viewType == TYPE_SEPARATOR) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_meeting_separator_layout, parent, false);
            holder = new ViewHolderSeparator(view);
        } else {
            // Enrolled and recommended meetings share the meeting row layout.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_meeting_layout, parent, false);
            holder = new ViewHolderMeeting(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.i("onBindViewHolder", String.valueOf(position));
        // A missing entry means the position is outside the current map, so the row is left
        // unbound.
        ViewDetail viewDetail = mViewDetailMap.get(position);
        if (viewDetail == null) {
            Log.e("not found", String.valueOf(position));
            return;
        }
        if (viewDetail.type == TYPE_EMPTY_NOLOGIN || viewDetail.type == TYPE_EMPTY_LOGIN) {
            ViewHolderEmpty mHolder = (ViewHolderEmpty) holder;
            if(viewDetail.type == TYPE_EMPTY_LOGIN){
                mHolder.emptyImageIV.setImageResource(R.drawable.empty_m_icon);
                mHolder.tipsTV.setText(R.string.meeting_no_meeting);
                mHolder.loginBnt.setVisibility(View.GONE);
            }else{
                mHolder.emptyImageIV.setImageResource(R.drawable.login_m_icon);
                mHolder.tipsTV.setText(R.string.meeting_no_login);
                mHolder.loginBnt.setVisibility(View.VISIBLE);
            }
            // The listener is attached even when the button is hidden, and onClick tells it apart
            // by the view id.
            mHolder.loginBnt.setOnClickListener(this);
        } else if (viewDetail.type == TYPE_SEPARATOR) {
            // separator rows have nothing to bind
        } else {
            ModMeeting meeting;
            // offset indexes into the list matching the row type, not the adapter position.
            if (viewDetail.type == TYPE_ITEM_ENROLL) {
                meeting = mMeetingsEnroll.get(viewDetail.offset);
            } else {
                meeting = mMeetingsRecomm.get(viewDetail.offset);
            }

            ViewHolderMeeting mHolder = (ViewHolderMeeting) holder;
            mHolder.nameTV.setText(meeting.title);
            mHolder.dateTV.setText(meeting.meet_date);
            mHolder.locationTV.setText(meeting.location);
            mHolder.setMeetingTag(meeting.status);

            // The row's ViewDetail is wrapped in a map on the view tag under "itemmeeting" so
            // onClick can recover the meeting from the clicked view alone.
            Map<String, Object> itemMeeting = new HashMap<String, Object>();
            itemMeeting.put("itemmeeting", mViewDetailMap.get(position));
            mHolder.view.setTag(itemMeeting);

            mHolder.view.setOnClickListener(this);

            // 设置logo
            setLogoImage(meeting ,mHolder);
        }
    }


    @Override
    public void onClick(View view) {
        Log.i("onClick","click");
        Map<String, Object> itemMeeting = null;
        ViewDetail viewDetail = null;

        switch (view.getId()) {
            case R.id.meeting_item_view:
                // This tag is the map set in onBindViewHolder, so the cast and the "itemmeeting"
                // key must match that code.
                itemMeeting = (HashMap<String, Object>) view.getTag();
                viewDetail = (ViewDetail) itemMeeting.get("itemmeeting");
                // Only meeting rows carry a meeting, so a null here means the tag did not come
                // from a meeting row.
                if(viewDetail.meeting != null) {
                    Log.i(viewDetail.meeting.title, viewDetail.meeting.mtid);
                    Intent meetdetail = new Intent(mContext, MeetDetailActivity.class);
                    meetdetail.putExtra("meetId", viewDetail.meeting.mtid);
                    ((ActivityMeetingMain) mContext).startActivityForResult(meetdetail,
                            REQUEST_CODE_H5);
                }
                break;

            case R.id.meeting_login_btn:
                Intent settingLogin = new Intent(mContext, PWDLoginActivity.class);
                // The extras "meeting" and "from" tell the login screen which screen started it.
                settingLogin.putExtra("meeting",true);
                settingLogin.putExtra("from","ActivityMeetingMain");
                mContext.startActivity(settingLogin);
                break;

            default:
                break;
        }
    }


    @Override
    public int getItemCount() {
        return getCount();
    }

    private boolean hasEmptyView() {
        // The status row depends only on the enrolled list. With no enrolled meetings it shows
        // even if recommended meetings exist.
        return mMeetingsEnroll.size() == 0;
    }

    private boolean hasSeparatorView() {
        return mMeetingsRecomm.size() != 0 ;
    }

    private int getCount() {
        return mViewDetailMap.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Relies on every position below getItemCount having an entry, which setDataSource ensures
        // by numbering rows from 0 in order.
        return mViewDetailMap.get(position).type;
    }

    /**
     * One row of the list. type is one of the TYPE_ constants, offset is the index into the list
     * matching the type, and meeting is null for status and separator rows.
     */
    private class ViewDetail {
        private int         type;
        private int         offset;
        private ModMeeting  meeting;

        private ViewDetail(int _offset, int _type, ModMeeting _meeting) {
            this.offset = _offset;
            this.type = _type;
            this.meeting = _meeting;
        }
    }

    private class ViewHolderEmpty extends RecyclerView.ViewHolder {

        private ImageView emptyImageIV;
        private TextView tipsTV;
        private Button loginBnt;

        private ViewHolderEmpty(View mView) {
            super(mView);
            emptyImageIV = (ImageView) mView.findViewById(R.id.meeting_empty_logout);
            tipsTV = (TextView) mView.findViewById(R.id.meeting_tips);
            loginBnt = (Button) mView.findViewById(R.id.meeting_login_btn);
        }
    }

    public class ViewHolderMeeting extends RecyclerView.ViewHolder {
        private LinearLayout    view;
        private CheckBox        check;
        private ImageView logoIV;
        private TextView nameTV;
        private TextView dateTV;
        private TextView locationTV;
        private ModMeeting modMeeting;//会议实体
        /**
         * 底灰区域布局
         */
        private LinearLayout allTextLayout;
        /**
         * 灰色半透明的遮罩
         */
        private View mGrayLay;
        /**
         * 会议状态
         */
        private TextView meetingStatusTV;

        public ModMeeting getModMeeting(){
            return modMeeting;
        }

        /**
         * Looks up the child views by id from the meeting row layout inflated in
         * onCreateViewHolder.
         */
        private ViewHolderMeeting(View mView) {
            super(mView);
            view = (LinearLayout) mView.findViewById(R.id.meeting_item_view);
            check = (CheckBox) mView.findViewById(R.id.meeting_label_check);
            logoIV = (ImageView) mView.findViewById(R.id.meeting_logo);
            nameTV = (TextView) mView.findViewById(R.id.meeting_item_name);
            dateTV = (TextView) mView.findViewById(R.id.meeting_item_date);
            locationTV = (TextView) mView.findViewById(R.id.meeting_item_location);
            allTextLayout = (LinearLayout) mView.findViewById(R.id.meeting_item_layout);
            mGrayLay = mView.findViewById(R.id.meeting_section_cover_lay);
            meetingStatusTV = (TextView) mView.findViewById(R.id.meeting_status_text);
        }

        public void setMeetingTag(String status){
            // Status "02" shows the coming-soon text, "03" the finished text and "01" the
            // in-progress text. Any other value, null included, clears the label with a
            // transparent background.
            if("02".equals(status)){
                meetingStatusTV.setBackgroundColor(mContext.getResources().getColor(R.color.meeting_coming_soon));
                meetingStatusTV.setText(R.string.meeting_coming_soon);
            }
            else if("03".equals(status)){
                meetingStatusTV.setBackgroundColor(mContext.getResources().getColor(R.color.meeting_finished));
                meetingStatusTV.setText(R.string.meeting_finished);
            }
            else if("01".equals(status)){
                meetingStatusTV.setBackgroundColor(mContext.getResources().getColor(R.color.meeting_coming_soon));
                meetingStatusTV.setText(R.string.meeting_in_progress);
            }
            else{
                meetingStatusTV.setBackgroundColor(mContext.getResources().getColor(R.color.transparence));
                meetingStatusTV.setText(R.string.empty);
            }
        }

    }

    private class ViewHolderSeparator extends RecyclerView.ViewHolder {
        private ViewHolderSeparator(View mView) {
            super(mView);
        }
    }

    private void setLogoImage(final ModMeeting meeting , final ViewHolderMeeting viewHolder) {
        String url = meeting.logo_path;
        // The display options are built on first use and then reused for every row.
        if (homeUseOption == null)
            homeUseOption = ImageLoaderUtil.getListOptions();

        //加载图片
        ImageLoader.getInstance().displayImage(url , viewHolder.logoIV, homeUseOption,new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // When loading finishes, the bitmap is set on this holder's logo view.
                viewHolder.logoIV.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Both lists are copied element by element, so later changes to the caller's lists do not
     * affect the rows. Null lists throw at the for-each loops.
     */
    public void setDataSource(List<ModMeeting> meetingsEnroll, List<ModMeeting> meetingsRecomm) {
        mViewDetailMap.clear();
        mMeetingsEnroll.clear();
        for (ModMeeting one : meetingsEnroll) {
            mMeetingsEnroll.add(one);
        }
        mMeetingsRecomm.clear();
        for (ModMeeting one : meetingsRecomm) {
            mMeetingsRecomm.add(one);
        }


        // offset is the next adapter position. Example: 0 enrolled and 2 recommended give position
        // 0 status row, 1 separator, 2 and 3 recommended rows with offsets 0 and 1, so the count
        // is 4.
        int offset = 0;

        if (hasEmptyView()) {
            mViewDetailMap.put(offset, new ViewDetail(0, getEmptyViewType(), null));
            offset = offset + 1;
        }

        int enrollOffset = 0;
        for (ModMeeting one : mMeetingsEnroll) {
            mViewDetailMap.put(offset, new ViewDetail(enrollOffset, TYPE_ITEM_ENROLL, one));
            offset = offset + 1;
            enrollOffset = enrollOffset + 1;
        }

        if (hasSeparatorView()) {
            mViewDetailMap.put(offset, new ViewDetail(offset, TYPE_SEPARATOR, null));
            offset = offset + 1;
        }

        int recommOffset = 0;
        for (ModMeeting one : mMeetingsRecomm) {
            mViewDetailMap.put(offset, new ViewDetail(recommOffset, TYPE_ITEM_RECOMM, one));
            offset = offset + 1;
            recommOffset = recommOffset + 1;
        }
    }

    public int meetingCount() {
        // Counts meetings only, without status or separator rows. For example, 2 enrolled and 3
        // recommended give 5 here but 6 from getItemCount.
        return mMeetingsEnroll.size() + mMeetingsRecomm.size();
    }

    public void setLoginViewStyle(boolean isLogin){
        mIslogin = isLogin;
    }
    private int getEmptyViewType(){
        return mIslogin ? TYPE_EMPTY_LOGIN : TYPE_EMPTY_NOLOGIN;
    }
}
