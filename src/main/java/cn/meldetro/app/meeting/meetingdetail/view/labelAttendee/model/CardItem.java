/*
 * Wraps an attendee as a card entry. A null attendee becomes a new ModelAttendee, so the
 * constructor never leaves mData null.
 */
package cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.model;

import cn.meldetro.app.meeting.model.ModelAttendee;

public class CardItem extends BaseItem<ModelAttendee>{
    public CardItem(ModelAttendee attendee) {
        mType = TYPE_CARD;
        if (attendee != null) {
            mData = attendee;
        } else {
            mData = new ModelAttendee();
        }
    }
}
