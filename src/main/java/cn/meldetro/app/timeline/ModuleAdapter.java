/*
 * Binds timeline entries into a grouped list. ModTmliShow supplies group titles in year and
 * per-group entry arrays in data; getTitleView fills a header row with the year, and getItemView
 * fills an entry row through setValue. setValue picks the icon, the visible views and the text
 * from the entry's numeric type, and builds text with colored prefixes for multi-message and
 * subject-based entries. Each row's clickable layout carries its entry as a tag. One shared
 * ItemClickListener reads that tag to open an edit or note screen on tap, or to offer deletion on
 * long press.
 */
package cn.meldetro.app.timeline;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.activity.ActivityNote;
import cn.meldetro.app.carddetail.ModuleImageViewArray;
import cn.meldetro.ctrl.ga.GAUtil;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModNote;
import cn.meldetro.ctrl.timeline.ModTmliData;
import cn.meldetro.ctrl.timeline.ModTmliShow;
import cn.meldetro.framework.utils.FormatUtil;
import cn.meldetro.module.interfaces.ObjectBack;
import cn.meldetro.module.util.UsefulUtility;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ModuleAdapter extends TitleAdapter implements DefineFace {
    /**
     * Static, so every adapter instance shares it; setValue uses it to print entry times as
     * year-month-day dates.
     */
    private static final SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
    private ActivityTimeline activity;
    /**
     * Given to setValue so entry types 4 and 5 can show a map preview from their coordinates.
     */
    private ModuleImageViewArray modIvArray;
    /**
     * One listener serves every row; it tells rows apart by the tag each row carries, so its only
     * per-row state is the entry last long-pressed.
     */
    private ItemClickListener itemListener;
    /**
     * Null until setShow is called; both counts then return zero.
     */
    private ModTmliShow show;

    /**
     * Creates the shared listener (which builds its delete dialog right away) and the map helper;
     * the activity also supplies the current card each time a row is bound.
     */
    public ModuleAdapter(ActivityTimeline activity) {
        this.activity = activity;
        itemListener = new ItemClickListener(activity);
        modIvArray = new ModuleImageViewArray(activity);
    }

    /**
     * Only stores the reference; rows pick up the new data the next time they are bound.
     */
    public void setShow(ModTmliShow show) {
        this.show = show;
    }

    @Override
    public int getTitleCount() {
        // The group count comes from show.data, but getTitleView indexes show.year with the same
        // group number, so the two arrays must have matching lengths.
        return show != null ? show.data.length : 0;
    }

    @Override
    public int getItemCount(int group) {
        // group must be in range, because it indexes show.data directly.
        return show != null ? show.data[group].length : 0;
    }

    @Override
    public View getTitleView(int group, View convertView, ViewGroup parent) {
        // A recycled header row is reused; only a fresh row needs inflating.
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_line, null);
        }
        TextView tv  = (TextView)convertView.findViewById(R.id.timeline_line_year_tv);
        // With no data, the text is cleared so a recycled header does not keep an old year.
        if(show != null) {
            tv.setText(show.year[group]);
        } else {
            tv.setText("");
        }
        return convertView;
    }

    @Override
    public View getItemView(int group, int item, View convertView, ViewGroup parent) {
        // Listeners are attached only on inflate. Recycled rows keep them, and the listener reads
        // the row's tag at click time, so rebinding the tag in setValue is enough to retarget
        // clicks.
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_item, null);
            LinearLayout click_ll = (LinearLayout)convertView.findViewById(R.id.timeline_item_click_ll);
            click_ll.setOnClickListener(itemListener);
            click_ll.setOnLongClickListener(itemListener);
        }
        if(show != null) {
            // The card is read on every bind, so multi-message and subject text always use the
            // current contact name.
            ModuleAdapter.setValue(modIvArray, convertView, show.data[group][item], activity.getCard());
        }
        return convertView;
    }


    /**
     * Fills one entry row. The tag and date are set for every entry; then a switch on item.type
     * chooses the icon, which optional views are shown, and what the title holds. Types other than
     * 0, 2, 3, 4, 5 and 6 get only the tag and the date.
     */
    private static void setValue(ModuleImageViewArray modIvArray, View convertView, ModTmliData.TmLiItem item, ModCard card) {
        LinearLayout click_ll = (LinearLayout)convertView.findViewById(R.id.timeline_item_click_ll);
        ImageView logo_iv = (ImageView)convertView.findViewById(R.id.timeline_item_logo_iv);
        ImageView arrow_iv = (ImageView)convertView.findViewById(R.id.timeline_item_arrow_iv);
        LinearLayout map_ll = (LinearLayout)convertView.findViewById(R.id.timeline_item_map_ll);
        ImageView map_iv = (ImageView)convertView.findViewById(R.id.timeline_item_map_iv);

        TextView sub_title_tv = (TextView)convertView.findViewById(R.id.timeline_item_sub_title_tv);
        TextView sub_long_tv = (TextView)convertView.findViewById(R.id.timeline_item_sub_long_tv);
        TextView sub_content_tv = (TextView)convertView.findViewById(R.id.timeline_item_sub_content_tv);
        TextView sub_time_tv = (TextView)convertView.findViewById(R.id.timeline_item_sub_time_tv);

        // ItemClickListener reads this tag, so it must be reset on every bind of a recycled row.
        click_ll.setTag(item);
        // item.time is in seconds and is scaled to milliseconds for Date; the day is taken in the
        // default time zone.
        sub_time_tv.setText(sfd.format(new Date(item.time * 1000)));

        switch(item.type){
            // Type 0: the remark fills the content line when present, the title is an arrow chosen
            // by direction, and the length line shows the duration.
            case 0:
                arrow_iv.setVisibility(View.VISIBLE);
                map_ll.setVisibility(View.GONE);
                sub_long_tv.setVisibility(View.VISIBLE);
                logo_iv.setImageResource(R.drawable.timeline_item_call);
                // For an empty remark the content line is hidden rather than blanked, so the row
                // collapses.
                if(FormatUtil.isEmpty(item.remark)) {
                    sub_content_tv.setVisibility(View.GONE);
                } else {
                    sub_content_tv.setVisibility(View.VISIBLE);
                    sub_content_tv.setText(item.remark);
                }
                sub_title_tv.setText(TimelineUtility.isInput(item.direction) ? "↘" : "↗");
                sub_long_tv.setText(ModuleAdapter.getHowLongText(item.duration.intValue()));
                break;
            // Type 2: the title holds every message of the entry, joined by getSmsText; the title
            // is set only when a card is available.
            case 2:
                arrow_iv.setVisibility(View.GONE);
                map_ll.setVisibility(View.GONE);
                sub_long_tv.setVisibility(View.GONE);
                logo_iv.setImageResource(R.drawable.timeline_item_sms);
                sub_content_tv.setVisibility(View.GONE);
                if(card != null) {
                    sub_title_tv.setText(ModuleAdapter.getSmsText(card.name, item.arr));
                }
                break;
            // Type 3: the title is the entry's title behind a colored prefix; it needs the card
            // for the contact name.
            case 3:
                arrow_iv.setVisibility(View.GONE);
                map_ll.setVisibility(View.GONE);
                sub_long_tv.setVisibility(View.GONE);
                logo_iv.setImageResource(R.drawable.timeline_item_email);
                sub_content_tv.setVisibility(View.GONE);
                if(card != null) {
                    sub_title_tv.setText(ModuleAdapter.getEmailText(card.name, item.direction, item.title));
                }
                break;
            // Type 4: the remark is the title, the address fills the content line when present,
            // and the coordinates go to showMap; this branch does not set map_ll's visibility
            // itself.
            case 4:
                arrow_iv.setVisibility(View.VISIBLE);
                sub_long_tv.setVisibility(View.GONE);
                logo_iv.setImageResource(R.drawable.timeline_item_distance);
                if(FormatUtil.isEmpty(item.address)) {
                    sub_content_tv.setVisibility(View.GONE);
                } else {
                    sub_content_tv.setVisibility(View.VISIBLE);
                    sub_content_tv.setText(item.address);
                }
                sub_title_tv.setText(item.remark);
                modIvArray.showMap(map_ll, map_iv, item.longitude, item.latitude);
                break;
            // Type 5: the title is item.time, formatted by the formatter from
            // UsefulUtility.getPrettyTime, followed by the remark, plus a map preview; onLongClick
            // refuses to delete this type.
            case 5:
                arrow_iv.setVisibility(View.GONE);
                sub_long_tv.setVisibility(View.GONE);
                logo_iv.setImageResource(R.drawable.timeline_item_firstmeet);
                sub_content_tv.setVisibility(View.GONE);
                String timeStr = UsefulUtility.getPrettyTime().format(new Date(item.time * 1000));
                sub_title_tv.setText(timeStr + item.remark);
                modIvArray.showMap(map_ll, map_iv, item.longitude, item.latitude);
                break;
            // Type 6: the remark alone is the title; the arrow is shown because a tap opens the
            // note screen.
            case 6:
                arrow_iv.setVisibility(View.VISIBLE);
                map_ll.setVisibility(View.GONE);
                sub_long_tv.setVisibility(View.GONE);
                logo_iv.setImageResource(R.drawable.timeline_item_note);
                sub_content_tv.setVisibility(View.GONE);
                sub_title_tv.setText(item.remark);
                break;
        }
    }

    /**
     * Builds the duration suffix with a leading comma. Under 60 it is seconds; otherwise it is
     * minutes and seconds without zero padding. For example, 45 gives ",45s" and 125 gives
     * ",2:5s".
     */
    private static String getHowLongText(long time) {
        String strLong;
        if(time < 60) {
            strLong = String.format(",%ds", time);
        } else {
            strLong = String.format(",%d:%ds",time/60,time%60);
        }
        return strLong;
    }

    /**
     * Joins an entry's messages into one text, one line each. Incoming lines start with name plus
     * a colon and outgoing lines start with a fixed prefix, and each prefix gets a color span. A
     * null arr, or no message with text, yields an empty string.
     */
    private static CharSequence getSmsText(String name, ModTmliData.TmLiSMS[] arr) {
        if(arr != null){
            int n = arr.length;
            // Entries that are skipped keep begins and ends at 0, so the begins < ends test below
            // leaves them without a span.
            int[] begins = new int[n];
            int[] ends = new int[n];
            StringBuilder sb = new StringBuilder();
            int i;
            for(i=0; i<n; i++) {
                ModTmliData.TmLiSMS one = arr[i];
                if(one != null && !FormatUtil.isEmpty(one.remark)) {
                    // For example, with name "A", incoming "hi" then outgoing "ok", the text is
                    // "A:hi", a newline, then the two-character prefix and "ok"; the spans cover 0
                    // to 2 and 5 to 7.
                    String start = TimelineUtility.isInput(one.direction) ? name +":" : "我:";
                    begins[i] = sb.length();
                    sb.append(start);
                    ends[i] = sb.length();
                    sb.append(one.remark);
                    sb.append("\n");
                }
            }
            if(sb.length() > 0) {
                // drop the trailing newline
                sb.setLength(sb.length() -1);
                // The spans are applied after the trim; each one ends at a prefix end, so none
                // reaches the removed newline.
                CharSequence cs = new SpannableStringBuilder(sb);
                for(i=0; i<n; i++) {
                    if(begins[i] < ends[i]) {
                        ForegroundColorSpan fcs = new ForegroundColorSpan(0xff999999);
                        ((SpannableStringBuilder)cs).setSpan(fcs, begins[i], ends[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                return  cs;
            }
        }
        return "";
    }

    /**
     * Puts a colored prefix, chosen by direction as in getSmsText, before title; for example, "A:"
     * plus "Hello" gets a span from 0 to 2. An empty title yields an empty string, so the row
     * title is cleared.
     */
    private static CharSequence getEmailText(String name, String direction, String title) {
        CharSequence cs;
        if(!FormatUtil.isEmpty(title)) {
            String start = TimelineUtility.isInput(direction) ? name +":" : "我:";
            cs = new SpannableStringBuilder(start + title);
            ForegroundColorSpan fcs = new ForegroundColorSpan(0xff999999);
            ((SpannableStringBuilder)cs).setSpan(fcs, 0, start.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            cs = "";
        }
        return cs;
    }

    /**
     * Handles taps, long presses, the delete dialog's choice and the delete result. onLongClick
     * stores the entry in itemOnLong and shows delDlg. Picking the dialog's only item calls
     * onClick(DialogInterface, int), which starts the delete with this listener as the callback;
     * onObjectBack then reloads local data on success.
     */
    private static class ItemClickListener implements View.OnClickListener, View.OnLongClickListener,
            DialogInterface.OnClickListener, ObjectBack<Boolean> {
        ActivityTimeline activity;
        AlertDialog delDlg;
        /**
         * Entry from the latest long press; it is kept after the dialog closes and replaced by the
         * next long press.
         */
        ModTmliData.TmLiItem itemOnLong;
        public ItemClickListener(ActivityTimeline activity) {
            this.activity = activity;
            // Built once with a single item, whose choice is routed back to this listener's dialog
            // onClick.
            delDlg = new AlertDialog.Builder(activity).setTitle("沟通记录").setItems(new String[]{"删除沟通记录"}, this).create();
        }

        @Override
        public void onClick(View v) {
            Object o = v.getTag();
            ModCard card = activity.getCard();
            // A tap needs both a tagged entry and a current card; otherwise it does nothing.
            if(o instanceof ModTmliData.TmLiItem && card != null) {
                ModTmliData.TmLiItem item = (ModTmliData.TmLiItem)o;
                Intent intent;
                ModNote note;
                switch(item.type){
                    // Types 0 and 4 open the edit screen with the card id, type, uuid and remark;
                    // the result returns to the activity under request code 101.
                    case 0:
                    case 4:
                        GAUtil.sendEvent(activity.mcApp, 706, null, null, null);
                        intent = new Intent(activity, ActivityTimelineEdit.class);
                        intent.putExtra("CID",card.cid);
                        intent.putExtra("TYPE",item.type);
                        intent.putExtra("UUID", item.uuid);
                        intent.putExtra("REMARK", item.remark);
                        activity.startActivityForResult(intent, 101);
                        break;
                    // Type 6 looks up the full note by uuid before opening the note screen, and
                    // passes the lookup result on unchanged.
                    case 6:
                        GAUtil.sendEvent(activity.mcApp, 706, null, null, null);
                        note = TimelineUtility.searchNote(activity.mcApp, card, item.uuid);
                        intent = new Intent(activity, ActivityNote.class);
                        intent.putExtra("CID", card.cid);
                        intent.putExtra("NOTE", note);
                        activity.startActivityForResult(intent, 101);
                        break;
                    // Other types, including 2, 3 and 5, ignore taps.
                    default:
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            Object o = v.getTag();
            if(o instanceof ModTmliData.TmLiItem) {
                itemOnLong = (ModTmliData.TmLiItem)o;
                // the first-meet entry cannot be deleted
                if(itemOnLong.type.intValue() != 5) {
                    // Returning true consumes the press, so it is not also handled as a tap.
                    delDlg.show();
                    return true;
                }
            }
            // For type 5 the press is left unconsumed; itemOnLong still points at that entry, but
            // no dialog is shown to act on it.
            return false;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is ignored because the dialog has a single item, so any choice means delete.
            delDlg.dismiss();
            ModCard card = activity.getCard();
            // The card is read again here, since it may have changed after the long press.
            if(itemOnLong !=null && card != null) {
                TimelineUtility.deleteItem(activity, card, itemOnLong.type, itemOnLong.uuid, this);
            }
        }

        @Override
        public void onObjectBack(Boolean o) {
            // Expects a non-null result, because it is unboxed here; only true reloads local data.
            if(o) {
                activity.dataCenter.updateLocal();
            }
        }
    }
}
