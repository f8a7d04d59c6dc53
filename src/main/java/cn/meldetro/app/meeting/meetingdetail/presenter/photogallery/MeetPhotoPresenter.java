/*
 * Declares deleting meeting photos identified by a list of integers.
 */
package cn.meldetro.app.meeting.meetingdetail.presenter.photogallery;

import java.util.List;

public interface MeetPhotoPresenter {

    void  deletePic(List<Integer> picture);

}
