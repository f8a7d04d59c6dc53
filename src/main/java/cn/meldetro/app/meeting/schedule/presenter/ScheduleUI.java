/*
 * Callbacks through which the presenter delivers grouped timetable entries, day titles and sign-in
 * ids.
 */
package cn.meldetro.app.meeting.schedule.presenter;

import cn.meldetro.app.meeting.model.ModSchedule;

import java.util.List;

public interface ScheduleUI {
    void showList(List<List<ModSchedule.ScheduleInfo>> outputList, List<String> titleList);
    void updateData(List<String> signList);
}
