/*
 * Tagged list entry: mType picks title (0) or card (1), and mData holds its payload.
 */
package cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.model;

public class BaseItem<T> {
    public static final int TYPE_TITLE = 0;
    public static final  int TYPE_CARD = 1;

    public int mType;
    public T mData;
}
