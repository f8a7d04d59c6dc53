/*
 * Title entry whose data is the given string as passed, null included.
 */
package cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.model;

public class TitleItem extends BaseItem<String>{
    public TitleItem(String s) {
        mType = TYPE_TITLE;
        mData = s;
    }
}
