/*
 * Drives the notes section of a card detail screen. It rebuilds note rows from the local database
 * between the first and last children of a container. Taps open the note editor or the timeline.
 * While the timeline setting is on, it also shows the time of the card's last timeline entry.
 * refreshNotesView clears and refills the rows, then calls refreshLastTime.
 */
package cn.meldetro.app.carddetail;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.activity.ActivityNote;
import cn.meldetro.app.cardprocessing.ActivityCardProcessing;
import cn.meldetro.app.timeline.ActivityTimeline;
import cn.meldetro.app.timeline.TimelineUtility;
import cn.meldetro.ctrl.ga.GAUtil;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModNote;
import cn.meldetro.ctrl.util.NetTime;

import java.util.List;

public class ModuleNote implements View.OnClickListener, DefineFace {

    private BaseDetailActivity activity;

    private LinearLayout background_ll;
    private LinearLayout layout_ll;
    private Button add_btn;
    private LinearLayout timeline_ll;
    private LinearLayout timeline_click_ll;
    private TextView timeline_tv;

    /**
     * All views are looked up from the activity's current layout here, so the activity must
     * already have set a content view containing these ids.
     */
    public ModuleNote(BaseDetailActivity activity) {
        this.activity = activity;
        background_ll = (LinearLayout) activity.findViewById(R.id.card_detail_note_background_ll);
        layout_ll = (LinearLayout) activity.findViewById(R.id.card_detail_note_layout_ll);
        add_btn = (Button) activity.findViewById(R.id.card_detail_note_add_btn);
        timeline_ll = (LinearLayout) activity.findViewById(R.id.card_detail_note_timeline_ll);
        timeline_click_ll = (LinearLayout) activity.findViewById(R.id.card_detail_note_timeline_click_ll);
        timeline_tv = (TextView) activity.findViewById(R.id.card_detail_note_timeline_tv);

        add_btn.setOnClickListener(this);
        timeline_click_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ModCard card = activity.getCard();
        // Both branches need a card for its cid. The timeline tap still records its tracking event
        // when the card is null.
        switch (v.getId()) {
            case R.id.card_detail_note_add_btn:
                if (card != null) {
                    Intent intent = new Intent(activity, ActivityNote.class);
                    intent.putExtra("CID", card.cid);
                    activity.startActivity(intent);
                }
                break;
            case R.id.card_detail_note_timeline_click_ll:
                GAUtil.sendEvent(activity.mcApp, 318, null, null, null);
                if (card != null) {
                    Intent intent = new Intent(activity, ActivityTimeline.class);
                    intent.putExtra("CID", card.cid);
                    activity.startActivity(intent);
                }
                break;
        }
    }

    public void refreshLastTime() {
        // When the setting is off, the whole row is hidden and no last time is looked up.
        if (activity.mcApp.uidata.getShowTimeline()) {
            timeline_ll.setVisibility(View.VISIBLE);
            long lasttime = activity.mcApp.timelineMain.getLastTime(activity.getCard());
            timeline_tv.setText(TimelineUtility.getLastTimeShow(activity, lasttime));
        } else {
            timeline_ll.setVisibility(View.GONE);
        }
    }

    public void refreshNotesView() {
        // Remove previously added note items, keeping the first and last children
        if (layout_ll.getChildCount() > 2) {
            // Removes from the highest middle index down to 1 so the remaining indices stay valid.
            // For example, 5 children give n = 3, and indices 3, 2 and 1 are removed.
            int n = layout_ll.getChildCount() - 2;
            for (int i = n; i > 0; i--) {
                layout_ll.removeViewAt(i);
            }
        }
        ModCard card = activity.getCard();
        if (card != null) {
            List<ModNote> notes = activity.mcApp.localDB.uiGetNotesOfCard(card);
            for (int i = 0; i < notes.size(); i++) {
                final ModNote note = notes.get(i);
                View child = LayoutInflater.from(activity).inflate(R.layout.card_detail_note_item_ll, null);
                TextView noteTV = (TextView) child.findViewById(R.id.card_detail_note_item_content_tv);
                TextView timeTV = (TextView) child.findViewById(R.id.card_detail_note_item_time_tv);
                noteTV.setText(note.note);
                timeTV.setText(NetTime.Time2String(note.updatetime));
                // Captures this note, so a tap opens the editor with both the note and its cid.
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GAUtil.sendEvent(activity.mcApp, 301, null, null, null);
                        Intent intent = new Intent(activity, ActivityNote.class);
                        intent.putExtra("CID", note.cid);
                        intent.putExtra("NOTE", note);
                        activity.startActivity(intent);
                    }
                });
                // Inserting before the last child keeps that child at the end and keeps the notes
                // in list order.
                int index = layout_ll.getChildCount() - 1;
                layout_ll.addView(child, index);
            }
            // Called only when a card exists; with a null card, neither the rows nor the timeline
            // row are refreshed.
            refreshLastTime();

            // Hides the whole section only on ActivityCardProcessing, when the card state equals 4
            // and there are no notes.
            if (activity instanceof ActivityCardProcessing && card.getState() == 4 && notes.isEmpty()) {
                background_ll.setVisibility(View.GONE);
            }
            // Corners are cut only while the section is visible, after the rows have been added.
            if (background_ll.getVisibility() == View.VISIBLE) {
                activity.mcApp.cutCorner.cutCorner(layout_ll);
            }
        }
    }
}
