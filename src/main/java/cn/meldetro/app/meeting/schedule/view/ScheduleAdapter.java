/*
 * Shows a schedule as one flat RecyclerView list in which each group has a title row followed by
 * its entries. titleList.get(i) labels data.get(i), so the two lists must line up group by group.
 * getDoublePosition turns a flat position into a group and entry index, and it drives both
 * getItemViewType and onBindViewHolder. Each entry's showpart value sets its button state: 0
 * hidden, 1 join, 2 already joined. freshData sets showpart from a list of joined ids, and
 * partSign sets it to 2 after a successful server call. The context must be a ScheduleActivity
 * because several methods cast it.
 */
package cn.meldetro.app.meeting.schedule.view;

import android.app.AlertDialog;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.meeting.model.ModSchedule;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Groups of entries, one inner list per title, in the same order as titleList.
     */
    private List<List<ModSchedule.ScheduleInfo>> data;
    private List<String> titleList;
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    public ScheduleAdapter(Context context, List<List<ModSchedule.ScheduleInfo>> dataList, List<String> titleLists) {
        this.context = context;
        this.data = dataList;
        this.titleList = titleLists;
    }

    //title 和 data 各自同步
    public void syncData(List<List<ModSchedule.ScheduleInfo>> dataList, List<String> titleList) {
        // Only the references are replaced. Nothing is notified here, so rows redraw only after a
        // later notifyDataSetChanged, such as the one in freshData or partSign.
        this.data = dataList;
        this.titleList = titleList;
    }

    /**
     * Recomputes showpart for every entry, and only while the activity status is "3"; otherwise it
     * does nothing and does not redraw. res holds the timetable ids the user has already joined. A
     * listed id becomes 2. An unlisted entry becomes 1 when issign and isusing are both "1". Any
     * other entry becomes 0, so an unlisted entry with issign "1" and isusing "0" has its button
     * hidden.
     */
    public void freshData(List<String> res) {
        if (((ScheduleActivity) this.context).status.equals("3")) {
            for (List<ModSchedule.ScheduleInfo> temp : data) {
                for (ModSchedule.ScheduleInfo one : temp) {
                    //查询的时候有没有已经参与的信息
                    if (res.contains(one.timetableid)) {
                        one.showpart = 2;
                    } else {
                        if ("1".equals(one.issign) && "1".equals(one.isusing)) {
                            one.showpart = 1;
                        } else {
                            one.showpart = 0;
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.schedule_header_item, parent, false);
            viewHolder = new TitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.schedule_item_layout, parent, false);
            viewHolder = new ContentViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public synchronized void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // dp.item is -1 for a group's title row; otherwise it is the entry's index inside
        // data.get(dp.group).
        DoublePosition dp = getDoublePosition(position);
        if (dp.item < 0) {
            TitleViewHolder headerView = (TitleViewHolder) holder;
            String title = titleList.get(dp.group);
            headerView.title.setText(title);
        } else {
            ContentViewHolder contentView = (ContentViewHolder) holder;
            int group = dp.group;
            final int item = dp.item;
            final List<ModSchedule.ScheduleInfo> items = data.get(group);
            final ModSchedule.ScheduleInfo info = items.get(item);
            contentView.title.setText(info.timetabletitle);
            contentView.content.setText(info.timetableinfo);
            String date = info.date;
            // Keeps only the text after the first space, so a value of the form "day time" shows
            // just the time part. A value that is empty or has no space is shown unchanged.
            if (!TextUtils.isEmpty(date) && date.contains(" ")) {
                date = date.substring(date.indexOf(" ") + 1, date.length());
            }
            contentView.time.setText(String.format(context.getResources().getString(R.string.schedule_time_text), date));
            contentView.itemView.setTag(info);
            // Holders are recycled, so the first two branches clear the click listener; otherwise
            // a button could keep a listener left from an earlier join row. Any showpart other
            // than 0 or 2 shows the green join button, which is wired to onClick.
            if (info.showpart == 0) {
                contentView.partBtn.setVisibility(View.GONE);
                contentView.partBtn.setOnClickListener(null);
            } else if (info.showpart == 2) {
                contentView.partBtn.setText(R.string.schedule_already_part);
                contentView.partBtn.setVisibility(View.VISIBLE);
                contentView.partBtn.setBackgroundResource(R.drawable.schedule_gray_btn_bg);
                contentView.partBtn.setOnClickListener(null);
            } else {
                contentView.partBtn.setText(R.string.schedule_part);
                contentView.partBtn.setVisibility(View.VISIBLE);
                contentView.partBtn.setBackgroundResource(R.drawable.schedule_green_btn_bg);
                contentView.partBtn.setOnClickListener(this);
            }
            // partSign reads these three tags back to find the entry and its place in data when
            // the button is tapped.
            contentView.partBtn.setTag(R.id.schedule_item, info);
            contentView.partBtn.setTag(R.id.schedule_item_group, group);
            contentView.partBtn.setTag(R.id.schedule_item_group_item, item);
            // The divider separates entries within a group and is hidden under the last one. In a
            // group of 3, items 0 and 1 show it and item 2 does not.
            if (item < items.size() - 1) {
                contentView.line.setVisibility(View.VISIBLE);
            } else {
                contentView.line.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Scrolls the activity's list toward today's group, with titles parsed as yyyy/MM/dd. The
     * target group stays 0 in three cases: today is on or before the first title, today is not
     * strictly between the first and last titles, or no title equals today's string. Otherwise
     * position is the sum of the entry counts of all earlier groups, with no title rows counted. A
     * ParseException leaves position at 0, because the summing loop runs only after every parse
     * succeeds.
     */
    private void scrollToPosition() {
        if (titleList != null && titleList.size() > 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
            String curTime = simpleDateFormat.format(new Date());
            int position = 0;
            int scrollItem = 0;
            Date firstDate;
            Date endDate;
            Date curentDate;
            try {
                firstDate = simpleDateFormat.parse(titleList.get(0));
                endDate = simpleDateFormat.parse(titleList.get(titleList.size() - 1));
                curentDate = simpleDateFormat.parse(curTime);
                if (curentDate.getTime() <= firstDate.getTime()) {
                    scrollItem = 0;
                    position = 0;
                } else if (curentDate.getTime() > firstDate.getTime() && curentDate.getTime() < endDate.getTime()) {
                    if (titleList.contains(curTime)) {
                        scrollItem = titleList.indexOf(curTime);
                    }
                }
                for (int i = 0; i < scrollItem; i++) {
                    List<ModSchedule.ScheduleInfo> temp = data.get(i);
                    position = position + temp.size();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            ((ScheduleActivity) context).mRecyclerView.scrollToPosition(position);
        }
    }

    /**
     * Counts one row per entry plus one title row per title. Groups of 2 and 3 entries with 2
     * titles give 7 rows.
     */
    @Override
    public int getItemCount() {
        int totalSize = 0;
        for (List<ModSchedule.ScheduleInfo> temp : data) {
            totalSize = totalSize + temp.size();
        }
        int margin = titleList.size();
        return totalSize + margin;
    }

    @Override
    public int getItemViewType(int position) {
        if (getDoublePosition(position).item < 0) { // 代表是标题类型的
            return TYPE_TITLE;
        } else {
            return TYPE_ITEM;
        }

    }

    /**
     * Only join-state buttons carry this listener. The tapped button view is handed to the
     * activity's gpsCheck.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.schedule_part_btn:
                //直接参与日程
                ((ScheduleActivity) context).gpsCheck(v);
                break;
        }
    }

    /**
     * Signs the user up for the entry behind a join button, using the entry and indices that
     * onBindViewHolder tagged on it. It acts only while the button shows the join text, so a tap
     * on an already-joined button does nothing. The server reply is handled on the UI thread.
     * Result 0 sets showpart to 2, redraws, and shows a message chosen by timetabletype. A null
     * reply or any other result shows a failure toast.
     */
    public void partSign(final View view) {
        final Button part = (Button) view;
        if (part.getText().toString().equals(context.getResources().getString(R.string.schedule_part))) {
            final int group = (int) view.getTag(R.id.schedule_item_group);
            final int item = (int) view.getTag(R.id.schedule_item_group_item);
            final ModSchedule.ScheduleInfo itemInfo = (ModSchedule.ScheduleInfo) view.getTag(R.id.schedule_item);
            if (UsefulApi.isNetAvailable(context)) {
                ((MCBaseActivity) context).mcApp.httpUtil.addSignSchdule(itemInfo.meetid, itemInfo.timetableid, new SameExecute.HttpBack<RtBase>() {
                    @Override
                    public void onHttpBack(final RtBase rt, int posId, String message) {
                        ((ScheduleActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (rt != null && rt.result == 0) {
                                    itemInfo.showpart = 2;
                                    data.get(group).set(item, itemInfo);
                                    notifyDataSetChanged();
                                    if (ModSchedule.ScheduleInfo.TIME_TABLE_TYPE_COMMON.equals(itemInfo.timetabletype)) {
                                        showAlert(null, "您已参与成功，不要走开！精彩马上开始");
                                    } else if (ModSchedule.ScheduleInfo.TIME_TABLE_TYPE_LOTTERY.equals(itemInfo.timetabletype)) {
                                        showAlert(null, "恭喜您获得抽奖资格，请耐心等待开奖");
                                    }
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.schedule_sign_fail_message), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                });
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView title, content, time;
        Button partBtn;
        View line;

        public ContentViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.schedule_title);
            content = (TextView) itemView.findViewById(R.id.schedule_content);
            time = (TextView) itemView.findViewById(R.id.schedule_time);
            partBtn = (Button) itemView.findViewById(R.id.schedule_part_btn);
            line = itemView.findViewById(R.id.bottom_line);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.schedule_group_item_title);
        }
    }

    private int getGroupCount() {
        return titleList.size();
    }

    private int getGroupItemCount(int group) {
        return data.get(group).size();
    }

    /**
     * Walks the groups in order; each group takes its entry count plus one title slot, and that
     * size is subtracted from position until position falls inside a group. item is then position
     * minus 1, so -1 means the title row. With groups of 2 and 3 entries, position 3 passes group
     * 0 (3 slots) and gives group 1, item -1, which is the second title. Position 5 gives group 1,
     * item 1. position is expected to be below getItemCount.
     */
    private DoublePosition getDoublePosition(int position) {
        DoublePosition dp = new DoublePosition();
        dp.group = getGroupCount();
        for (int i = 0; i < dp.group; i++) {
            int itemCount = getGroupItemCount(i) + 1;
            if (position < itemCount) {
                dp.group = i;
                break;
            } else {
                position -= itemCount;
            }
        }
        dp.item = position - 1;
        return dp;
    }

    // 用于标识其坐标
    public class DoublePosition {
        int group;
        int item;
    }

    /**
     * Returns early once the activity is finishing, since a dialog needs a live window. A null
     * title becomes a fixed default and a null message becomes empty. The positive button has no
     * listener, so it only closes the dialog.
     */
    private void showAlert(String title, String info) {
        if (((ScheduleActivity) context).isFinishing()) {
            return;
        }

        if (title == null) {
            title = "温馨提示";
        }
        if (info == null) {
            info = "";
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(info)

                .setPositiveButton(context.getString(R.string.common_text_sure), null)
                .show();
    }

}
