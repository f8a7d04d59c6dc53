/*
 * The contract the schedule screen uses to request timetable and sign-in data.
 */
package cn.meldetro.app.meeting.schedule.presenter;

public interface SchedulePresenter {
    void getList();
    void getSchedule();
}
