/*
 * Shows meetings in a RecyclerView, with each row giving a title, a date, a logo loaded through
 * Universal Image Loader and an unread badge. The badge text is looked up by meeting id in a map
 * of strings. Data arrives through the constructor or setMeetings, and the adapter keeps
 * references to the caller's list and maps rather than copies of them. Tapping a row starts
 * ActivityRecentContacts and passes it that meeting's id, enroll-info flag, creator id and enroll
 * status as Intent extras.
 */
package cn.meldetro.app.meeting.nimui.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.meeting.nimui.activity.ActivityRecentContacts;
import cn.meldetro.ctrl.models.ModMeeting;
import cn.meldetro.module.util.ImageLoaderUtil;

import com.netease.nim.uikit.common.ui.drop.DropFake;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdapterMeet extends RecyclerView.Adapter<AdapterMeet.MeetingViewHolder> {
    
    /**
     * Meetings to display, held by reference. It may be null, in which case getItemCount reports
     * zero rows.
     */
    private List<ModMeeting> meetings;
    private Map<String,ArrayList<String>> mapSessionList;
    /**
     * Unread counts as strings, keyed by a meeting's mtid. A missing entry or the value "0" hides
     * the row's badge.
     */
    private Map<String,String> mapSessionUnread;
    private Context mContext;
    /**
     * Display options are created on the first logo load and then reused for every later row.
     */
    private DisplayImageOptions homeUseOption;
    
    public AdapterMeet(Context context, List<ModMeeting> values,Map<String,ArrayList<String>> mapsessionList,Map<String,String> Unread) {
        meetings = values;
        mapSessionUnread=Unread;
        mContext=context;
        mapSessionList=mapsessionList;
    }
    
    /**
     * Only swaps the list and the unread map and does not notify. The caller must call
     * notifyDataSetChanged, or a similar method, before the rows show the new data.
     */
    public void setMeetings(List<ModMeeting> meetings,Map<String,String> Unread) {
        this.meetings = meetings;
        mapSessionUnread=Unread;
    }
    
    @Override
    public MeetingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_main_meet_item_content_ll, parent, false);
        MeetingViewHolder holder = new MeetingViewHolder(view);
        return holder;
    }
    
    @Override
    public void onBindViewHolder(MeetingViewHolder holder, int position) {
        final ModMeeting meeting = meetings.get(position);
        holder.meetingName.setText(meeting.title);
        holder.meetingTime.setText(meeting.meet_date);
        setLogoImage(meeting, holder);
        
        // Example: with {"m1":"3"}, row m1 shows "3"; with "0" or no entry it is hidden. The else
        // branch matters because holders are recycled and would otherwise keep the previous row's
        // badge.
        if (mapSessionUnread != null && meetings != null
                && mapSessionUnread.get(meetings.get(position).mtid) != null
                && !mapSessionUnread.get(meetings.get(position).mtid).equals("0")) {
            holder.unReadCount.setText(mapSessionUnread.get(meetings.get(position).mtid));
            holder.unReadCount.setVisibility(View.VISIBLE);
        } else {
            holder.unReadCount.setVisibility(View.GONE);
        }

        // The divider line is visible only when the list holds exactly one meeting.
        if(meetings.size()==1){
            holder.meetingLine.setVisibility(View.VISIBLE);
        }else{
            holder.meetingLine.setVisibility(View.GONE);
        }
          // The listener is replaced on every bind. It reads the list at click time, so it opens
          // whatever meeting sits at this index when the user taps.
          holder.itemView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  checkEnrollstatus(meetings.get(position));
              }
          });
    }
    
    private void setLogoImage(ModMeeting meeting, MeetingViewHolder viewHolder) {
        String url = meeting.logo_path;
        
        if (homeUseOption == null) {
            homeUseOption = ImageLoaderUtil.getListOptions();
        }
        ImageLoader.getInstance().displayImage(url, viewHolder.meetingLogo, homeUseOption);
    }
    
    
    @Override
    public int getItemCount() {
        return meetings == null ? 0 : meetings.size();
    }
    
    
    /**
     * Caches the row's child views by id once per inflated layout, so binding does no view
     * lookups.
     */
    class MeetingViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public RelativeLayout meetingPic;
        public ImageView meetingLogo;
        public TextView meetingName;
        public TextView meetingTime;
        public DropFake unReadCount;
        public TextView meetingLine;
        
        public MeetingViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            meetingPic = itemView.findViewById(R.id.meeting_pic);
            meetingLogo = itemView.findViewById(R.id.meeting_logo);
            meetingName = itemView.findViewById(R.id.meeting_name);
            meetingTime = itemView.findViewById(R.id.meeting_time);
            unReadCount = itemView.findViewById(R.id.unread_number_tip);
            meetingLine = itemView.findViewById(R.id.meeting_line);
        }
    }
    /**
     * Builds the launch Intent from the stored context. The four extras come straight from the
     * meeting's fields.
     */
    private void checkEnrollstatus(ModMeeting data) {
        Log.i("checkEnrollstatus","data.mtid=="+data.mtid+"meetid="+data.mtid+"meetshowenrollinfo="+data.meetshowenrollinfo+"data.meetcreateid="+data.meetcreateid);
        Intent recentcontacts = new Intent(mContext, ActivityRecentContacts.class);
        recentcontacts.putExtra("meetid",data.mtid);
        recentcontacts.putExtra("meetshowenrollinfo",data.meetshowenrollinfo);
        recentcontacts.putExtra("meetcreateid",data.meetcreateid);
        recentcontacts.putExtra("enrollstatus",data.enrollstatus);
        mContext.startActivity(recentcontacts);
    }
}
