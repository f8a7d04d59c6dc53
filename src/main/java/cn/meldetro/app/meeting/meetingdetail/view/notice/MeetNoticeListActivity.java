/*
 * Lists the meeting announcements passed in the "announcementList" extra. initData reads the list
 * and falls back to an empty one if it is missing. It then wires an inline adapter that inflates
 * the system notice row layout for each entry. Each row puts the entry's createdate in the title
 * field and its noticeinfo in the content field.
 */
package cn.meldetro.app.meeting.meetingdetail.view.notice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.meeting.model.RtMeetNoticeList;
import cn.meldetro.module.widget.CommonTopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议公告列表：显示"announcementList"中的每条公告及其日期。
 */
public class MeetNoticeListActivity extends MCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meet_notice_list);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        CommonTopView topView = (CommonTopView) findViewById(R.id.meet_notice_title);
        topView.setTitle(R.string.meet_notice_title);
        topView.setGoBackVisible(true);
    }

    @Override
    public void initData() {
        // An unchecked cast of the serializable extra. The element type is not checked here, so an
        // element of the wrong type fails only when a row reads it.
        List<RtMeetNoticeList.data> list = (List<RtMeetNoticeList.data>) getIntent().getSerializableExtra("announcementList");
        // The final reference is captured by the adapter; an empty list gives zero rows.
        final List<RtMeetNoticeList.data> notices = list != null ? list : new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.meet_notice_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.system_notice_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The holder caches no child views, so both text views are looked up on every
                // bind.
                View view = holder.itemView;
                ((TextView) view.findViewById(R.id.system_notice_title_tv)).setText(notices.get(position).createdate);
                ((TextView) view.findViewById(R.id.system_notice_content_tv)).setText(notices.get(position).noticeinfo);
            }

            @Override
            public int getItemCount() {
                return notices.size();
            }
        });
    }
}
