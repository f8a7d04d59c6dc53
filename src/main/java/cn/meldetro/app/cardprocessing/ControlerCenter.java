/*
 * Drives the center panel of the card-processing screen: a list of the current card's notes with
 * an add button, and a group row showing which tags the card carries. The constructor finds the
 * child views and registers this object as click listener for the add-note and tag buttons. Every
 * entry point first reads the current card from the activity and does nothing when it is null.
 * Note actions open NoteActivity with request code 11, and the tag button opens a multi-choice
 * dialog whose ListenerGroupDialog saves the choices and calls refreshGroupView back.
 */
package cn.meldetro.app.cardprocessing;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.activity.NoteActivity;
import cn.meldetro.ctrl.db.LocalDB;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModNote;
import cn.meldetro.ctrl.util.NetTime;

import java.util.List;

public class ControlerCenter implements View.OnClickListener,DefineFace{
    private ActivityCardProcessing activity;

    private LinearLayout centerLL;

    private LinearLayout noteLL,noteGroupLL;
    private Button addNoteBtn;
    private LinearLayout group_ll,group_back_ll;
    private Button group_tag_btn;
    private LinearLayout group_weibo_ll;

    /**
     * v is cast to LinearLayout, so passing any other view type throws ClassCastException here.
     */
    public ControlerCenter(View v, ActivityCardProcessing activity) {
        this.activity = activity;
        centerLL = (LinearLayout) v;
        noteLL = (LinearLayout) centerLL.findViewById(R.id.common_other_note_ll);
        noteGroupLL = (LinearLayout) centerLL.findViewById(R.id.common_other_note_group_ll);
        addNoteBtn = (Button) centerLL.findViewById(R.id.common_other_add_note_btn);
        group_ll = (LinearLayout) centerLL.findViewById(R.id.common_other_group_ll);
        group_back_ll = (LinearLayout) centerLL.findViewById(R.id.common_other_group_back_ll);
        group_tag_btn = (Button) centerLL.findViewById(R.id.common_other_group_tag_btn);
        group_weibo_ll = (LinearLayout) centerLL.findViewById(R.id.common_other_group_weibo_ll);
        addNoteBtn.setOnClickListener(this);
        group_tag_btn.setOnClickListener(this);
    }


    public void onClick(View view) {
        ModCard modCard = activity.getCard();
        if (modCard!=null) {
        switch (view.getId()){
            case R.id.common_other_add_note_btn:{
                // Logs a database event with code 301 and the card id before the editor opens.
                activity.mcApp.eventDB.databaseEvent(301,
                        null, modCard.cid, null);
                Intent intent = new Intent(activity,NoteActivity.class);
                intent.putExtra("CID",modCard.cid);
                // Both adding here and editing from a note row use request code 11, so a result
                // cannot be told apart by its code alone.
                activity.startActivityForResult(intent,11);
            }break;
            case R.id.common_other_group_tag_btn:{
                LocalDB.TagsAndBools tab = activity.mcApp.localDB.uiGetTagsAndBools(modCard);
                // Builds a name array aligned index by index with tab.bools, so item i in the
                // dialog and its checked state describe the same tag.
                String[] strs = new String[tab.tags.length];
                for (int i = 0;i < strs.length;i++){
                    strs[i] = tab.tags[i].tagname;
                }
                // The listener loads its own TagsAndBools in its constructor, so toggles change
                // that copy and not tab; lgd is passed twice because it implements both the
                // multi-choice and the button listener interfaces.
                ListenerGroupDialog lgd = new ListenerGroupDialog(activity,modCard);
                activity.showDialog(R.string.group,null,strs,tab.bools,R.string.ok,null,
                        R.string.cancel,lgd,lgd);
            }break;
        }
        }
    }

    public void refreshNotesView(){
        ModCard modCard = activity.getCard();
        if (modCard != null){
            // Keeps child 0 and removes every later child before appending one row per note, so
            // repeated calls don't stack rows; with 3 children and 2 notes, 2 are removed and 2
            // added.
            if (noteGroupLL.getChildCount()>1)  noteGroupLL.removeViews(1, noteGroupLL.getChildCount()-1);
            List<ModNote> notes= activity.mcApp.localDB.uiGetNotesOfCard(modCard);
            int size = notes.size();
            // The whole section hides only for a card with no notes and state 4; with no notes in
            // any other state it stays visible so the add button can still be reached.
            if (size == 0 && modCard.getState()== 4){
                noteLL.setVisibility(View.GONE);
            } else{
                noteLL.setVisibility(View.VISIBLE);
                // Top-rounded background when note rows follow below it, fully rounded when the
                // button stands alone.
                if (size>0){
                    addNoteBtn.setBackgroundResource(R.drawable.fillet_top_left_right_selector);
                }else{
                    addNoteBtn.setBackgroundResource(R.drawable.fillet_all_selector);
                }
                for (int i = 0;i<size;i++){
                    // Declared final so the row's click listener can capture it and open the
                    // editor with both the card id and this note.
                    final ModNote note = notes.get(i);
                    View view = LayoutInflater.from(activity).inflate(R.layout.common_note_item_ll,null);
                    LinearLayout itemLL = (LinearLayout) view.findViewById(R.id.common_note_ll);
                    TextView noteTV = (TextView) view.findViewById(R.id.common_note_content_tv);
                    TextView timeTV = (TextView) view.findViewById(R.id.common_note_time_tv);
                    noteTV.setText(note.note);
                    timeTV.setText(NetTime.Time2String(note.updatetime));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, NoteActivity.class);
                            intent.putExtra("CID", note.cid);
                            intent.putExtra("NOTE", note);
                            activity.startActivityForResult(intent, 11);
                        }
                    });
                    // Only the last row gets rounded bottom corners, closing off the group.
                    if (i == size - 1) itemLL.setBackgroundResource(R.drawable.fillet_bottom_left_right_selector);
                    noteGroupLL.addView(view);
                }
            }
        }
    }


    public void refreshGroupView(){
        ModCard modCard = activity.getCard();
        if (modCard != null){
            // iswb is never set to true in this method, so showTheView always hides the weibo row
            // from here.
            boolean istag = false,iswb = false;
            if (activity.mcApp.localDB.uiGetTags().size()>0){
                istag = true;
                LocalDB.TagsAndBools tagsAndBools = activity.mcApp.localDB.uiGetTagsAndBools(modCard);
                int i = 0;
                StringBuilder strb = new StringBuilder();
                // Joins checked tag names with a leading space each; tags A, B, C checked as true,
                // false, true give " A C", trimmed to "A C" below.
                for (i = 0;i<tagsAndBools.bools.length;i++){
                    if (tagsAndBools.bools[i]){
                        strb.append(" "+tagsAndBools.tags[i].tagname);
                    }
                }
                // With no tag checked the builder is empty and the button text becomes empty.
                if (strb.length()>0) strb.deleteCharAt(0);
                group_tag_btn.setText(strb.toString());
            }
            showTheView(iswb,istag);
        }
    }

    /**
     * Shows group_ll when either flag is set; only the all-false case hides it and returns early,
     * so corner cutting on group_back_ll runs only while the row is visible.
     */
    private void showTheView(boolean iswb,boolean istag){
        if (iswb){
            if (istag){
                group_ll.setVisibility(View.VISIBLE);
                group_tag_btn.setVisibility(View.VISIBLE);
                group_weibo_ll.setVisibility(View.VISIBLE);
            } else {
                group_ll.setVisibility(View.VISIBLE);
                group_tag_btn.setVisibility(View.GONE);
                group_weibo_ll.setVisibility(View.VISIBLE);
            }
        } else {
            if (istag) {
                group_ll.setVisibility(View.VISIBLE);
                group_tag_btn.setVisibility(View.VISIBLE);
                group_weibo_ll.setVisibility(View.GONE);
            }else {
                group_ll.setVisibility(View.GONE);
                return;
            }
        }
        activity.mcApp.cutCorner.cutCorner(group_back_ll);
    }
}
