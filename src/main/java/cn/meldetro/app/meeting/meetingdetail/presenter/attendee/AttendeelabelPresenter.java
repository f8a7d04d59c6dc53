/*
 * Declares four asynchronous loads of a meeting's attendee data, each reporting its outcome
 * through a Callback.
 */
package cn.meldetro.app.meeting.meetingdetail.presenter.attendee;

import cn.meldetro.app.meeting.Callback;

public interface AttendeelabelPresenter {

   void  getSortType(Callback callback);

  void  getAttendeeList(Callback callback);

  void  getAttendeeTypeList(String tagid, Callback callback);

  void  getAttendeeListInfo(Callback callback);
}
