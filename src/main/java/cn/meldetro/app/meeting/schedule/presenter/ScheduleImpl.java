/*
 * Loads a meeting's timetable and the user's sign-in ids over HTTP and hands them to a ScheduleUI,
 * with timetable entries grouped under day titles. getList fetches the timetable and passes it to
 * titleOfTime, which refills the shared outputList and titleList fields and then calls showList.
 * The view then calls getSchedule, which reports sign ids through updateData. Both HTTP callbacks
 * move their work onto the UI thread through the activity, so the context must be a
 * ScheduleActivity, which is also an MCBaseActivity.
 */
package cn.meldetro.app.meeting.schedule.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.meeting.model.ModSchedule;
import cn.meldetro.app.meeting.schedule.view.ScheduleActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtSchedule;
import cn.meldetro.ctrl.models.RtSignSchedule;
import cn.meldetro.ctrl.uidata.ChildDateSort;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ScheduleImpl implements SchedulePresenter {

    private Context context;
    private ScheduleUI uiPresenter;
    private String meetid;
    /**
     * These two lists are reused across calls: titleOfTime clears and refills them, and showList
     * receives these same instances, so the view holds references to them.
     */
    private List<List<ModSchedule.ScheduleInfo>> outputList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();

    public ScheduleImpl(Context context,ScheduleUI presenter,String meetid) {
        this.context = context;
        this.uiPresenter = presenter;
        this.meetid = meetid;
    }

    @Override
    public void getList() {
        // When offline, no request is sent; the progress bar is hidden, a toast is shown and the
        // empty view is made visible.
        if (UsefulApi.isNetAvailable(context)) {
            ((MCBaseActivity) context).mcApp.httpUtil.getMeetSchdule(meetid, new SameExecute.HttpBack<RtSchedule>() {
                @Override
                public void onHttpBack(RtSchedule rt, int returnCode, String s) {
                    ((ScheduleActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RtSchedule data = rt;
                            // On a null response, a non-zero result or missing data, the current
                            // lists are shown unchanged. Before any successful load they are
                            // empty, which leads the view to show its empty state.
                            if (data == null || data.result != 0 || data.data == null) {
                                uiPresenter.showList(outputList, titleList);
                            } else {
                                ModSchedule.ScheduleInfo[] list = data.data.timetableinfo;
                                List<ModSchedule.ScheduleInfo> inputList = Arrays.asList(list);
                                titleOfTime(inputList, outputList, titleList);
                            }
                        }
                    });
                }
            });
        } else {
            ((ScheduleActivity) context).mProgressBar.setVisibility(View.GONE);
            Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            ((ScheduleActivity) context).mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getSchedule() {
        if (UsefulApi.isNetAvailable(context)) {
            ((MCBaseActivity) context).mcApp.httpUtil.requestSignSchedule(meetid,new SameExecute.HttpBack<RtSignSchedule>() {
                @Override
                public void onHttpBack(RtSignSchedule rt, int returnCode, String s) {
                    ((ScheduleActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<String> signList = new ArrayList<>();
                            RtSignSchedule data = rt;
                            // A failure still calls updateData, with an empty list, so the view
                            // gets a reply either way.
                            if (data == null || data.result != 0 || data.data == null) {
                                uiPresenter.updateData(signList);
                            } else {
                                RtSignSchedule.Data.Sign[] list = data.data.allsignid;
                                for (RtSignSchedule.Data.Sign one : list) {
                                    signList.add(one.signid);
                                }
                                uiPresenter.updateData(signList);
                            }
                        }
                    });
                }
            });
        } else {
            ((ScheduleActivity) context).mProgressBar.setVisibility(View.GONE);
            Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Groups consecutive entries by day and adds one title per group. An entry joins the previous
     * group only if its day tag equals the previous entry's tag. For example, entries on days A,
     * A, B give two groups of sizes 2 and 1, while A, B, A gives three groups.
     */
    public void titleOfTime(List<ModSchedule.ScheduleInfo> inputList, List<List<ModSchedule.ScheduleInfo>> outputList, List<String> titleList) {
        if (inputList == null || outputList == null || titleList == null) {
            return;
        }

        outputList.clear();
        titleList.clear();

        ChildDateSort dateSort = new ChildDateSort();
        List<ModSchedule.ScheduleInfo> last_list = null;
        ChildDateSort.TimeDate last_tag = new ChildDateSort.TimeDate();
        ChildDateSort.TimeDate current_tag = new ChildDateSort.TimeDate();

        try {
            for (ModSchedule.ScheduleInfo one : inputList) {
                String date = one.date;
                // Only the text before the first space is parsed as the day; an entry with no date
                // or no space is skipped.
                if (TextUtils.isEmpty(date) || !date.contains(" "))
                    continue;

                String time = date.substring(0, date.indexOf(" "));
                if (TextUtils.isEmpty(time))
                    continue;

                // That text must match this year-month-day pattern with its unit characters; a
                // mismatch throws ParseException.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                Date dateTime = dateFormat.parse(time);
                dateSort.getTimeDate(dateTime.getTime(), current_tag);
                // A tag that is not equal to last_tag starts a new group with its own title.
                // last_tag and current_tag are separate objects, filled through set and
                // getTimeDate.
                if (last_tag.equals(current_tag) == false) {
                    last_tag.set(current_tag);
                    last_list = new ArrayList<>();
                    titleList.add(dateSort.getTitle(current_tag));
                    outputList.add(last_list);
                }

                last_list.add(one);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        uiPresenter.showList(outputList, titleList);
    }
}
