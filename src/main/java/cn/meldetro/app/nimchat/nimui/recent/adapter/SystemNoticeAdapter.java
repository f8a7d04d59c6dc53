/*
 * Binds a list of notices to rows that show a title, a formatted time and the content. The list
 * can be swapped with refreshData, and the row count is zero while it is null.
 */
package cn.meldetro.app.nimchat.nimui.recent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.models.ModNotice;

import com.netease.nim.uikit.common.util.sys.TimeUtil;

import gao.arraylist.ArrayListSort;

/**
 * 系统通知列表：每行标题、时间（服务端秒数）和内容。
 */
public class SystemNoticeAdapter extends RecyclerView.Adapter<SystemNoticeAdapter.NoticeHolder> {
    private final Context context;
    private ArrayListSort<ModNotice> notices;

    public SystemNoticeAdapter(Context context, ArrayListSort<ModNotice> notices) {
        this.context = context;
        this.notices = notices;
    }

    public void refreshData(ArrayListSort<ModNotice> notices) {
        // Only replaces the reference. The caller has to notify the adapter for rows to redraw.
        this.notices = notices;
    }

    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoticeHolder(LayoutInflater.from(context).inflate(R.layout.system_notice_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NoticeHolder holder, int position) {
        ModNotice notice = notices.get(position);
        holder.titleTV.setText(notice.title);
        // The notice time is in seconds and TimeUtil takes milliseconds, so 90 becomes 90000. A
        // null time shows as empty text.
        holder.timeTV.setText(notice.time == null ? "" : TimeUtil.getTimeShowString(notice.time * 1000, false));
        holder.contentTV.setText(notice.content);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound before data arrives.
        return notices == null ? 0 : notices.size();
    }

    static class NoticeHolder extends RecyclerView.ViewHolder {
        private final TextView titleTV, timeTV, contentTV;

        NoticeHolder(View itemView) {
            super(itemView);
            titleTV = itemView.findViewById(R.id.system_notice_title_tv);
            timeTV = itemView.findViewById(R.id.system_notice_time_tv);
            contentTV = itemView.findViewById(R.id.system_notice_content_tv);
        }
    }
}
