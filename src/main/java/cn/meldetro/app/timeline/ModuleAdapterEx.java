/*
 * Binds timeline entries into a flat Android list. getCount and getView read show.items by
 * position, and setValue fills each entry row, choosing the icon, the visible views and the text
 * from the entry's numeric type. Each row's clickable layout holds its entry as a tag. One shared
 * ItemClickListener reads that tag to open an edit or note screen on tap, or, after a long press,
 * to confirm and run a delete and then reload local data.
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
import android.widget.BaseAdapter;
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

public class ModuleAdapterEx extends BaseAdapter implements DefineFace {
    /**
     * Static and shared by all instances; setValue uses it to print entry dates as year-month-day.
     */
    private static final SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Source of the current card, read each time a row is bound and on every click.
     */
    private ActivityTimeline activity;
    private ModuleImageViewArray modIvArray;
    /**
     * One listener for all rows; it finds the entry through the clicked row's tag, so its only
     * per-row state is the entry last long-pressed.
     */
    private ItemClickListener itemListener;
    /**
     * While this is null, getCount returns zero.
     */
    private ModTmliShow show;

    /**
     * The listener builds its delete dialog here, so the activity must be able to host a dialog
     * builder at construction time.
     */
    public ModuleAdapterEx(ActivityTimeline activity) {
        this.activity = activity;
        itemListener = new ItemClickListener(activity);
        modIvArray = new ModuleImageViewArray(activity);
    }

    /**
     * Only stores the reference; rows show the new data when they are next bound.
     */
    public void setShow(ModTmliShow show) {
        this.show = show;
    }

    @Override
    public int getCount() {
        return show != null ? show.items.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // No backing object is exposed; a row's entry is reachable only through the tag set in
        // setValue.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Listeners are attached once per inflated row. Since they read the tag at click time, a
        // recycled row only needs its tag rebound in setValue.
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_item, null);
            LinearLayout click_ll = (LinearLayout)convertView.findViewById(R.id.timeline_item_click_ll);
            click_ll.setOnClickListener(itemListener);
            click_ll.setOnLongClickListener(itemListener);
        }
        if(show != null) {
            // position indexes show.items directly, so it must be below its length.
            ModuleAdapterEx.setValue(modIvArray, convertView, show.items[position], activity.getCard());
        }
        return convertView;
    }

    /**
     * Fills one entry row: the tag and date for every entry, then icon, visibility and text chosen
     * by item.type. Types other than 0, 2, 3, 4, 5 and 6 get only the tag and the date.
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

        // Must be rebound on every call, or a recycled row would open or delete the wrong entry.
        click_ll.setTag(item);
        // Seconds are scaled to milliseconds for Date; the date is taken in the default time zone.
        sub_time_tv.setText(sfd.format(new Date(item.time * 1000)));

        switch(item.type){
            // Type 0: arrow shown, title arrow chosen by direction, the remark in the content line
            // when present, and the duration in the length line.
            case 0:
                arrow_iv.setVisibility(View.VISIBLE);
                map_ll.setVisibility(View.GONE);
                sub_long_tv.setVisibility(View.VISIBLE);
                logo_iv.setImageResource(R.drawable.timeline_item_call);
                if(FormatUtil.isEmpty(item.remark)) {
                    sub_content_tv.setVisibility(View.GONE);
                } else {
                    sub_content_tv.setVisibility(View.VISIBLE);
                    sub_content_tv.setText(item.remark);
                }
                sub_title_tv.setText(TimelineUtility.isInput(item.direction) ? "↘" : "↗");
                sub_long_tv.setText(ModuleAdapterEx.getHowLongText(item.duration.intValue()));
                break;
            // Type 2: the title is every message joined by getSmsText, set only when a card is
            // available.
            case 2:
                arrow_iv.setVisibility(View.GONE);
                map_ll.setVisibility(View.GONE);
                sub_long_tv.setVisibility(View.GONE);
                logo_iv.setImageResource(R.drawable.timeline_item_sms);
                sub_content_tv.setVisibility(View.GONE);
                if(card != null) {
                    sub_title_tv.setText(ModuleAdapterEx.getSmsText(card.name, item.arr));
                }
                break;
            // Type 3: the title is the entry's title behind a colored prefix.
            case 3:
                arrow_iv.setVisibility(View.GONE);
                map_ll.setVisibility(View.GONE);
                sub_long_tv.setVisibility(View.GONE);
                logo_iv.setImageResource(R.drawable.timeline_item_email);
                sub_content_tv.setVisibility(View.GONE);
                if(card != null) {
                    sub_title_tv.setText(ModuleAdapterEx.getEmailText(card.name, item.direction, item.title));
                }
                break;
            // Type 4: remark as title, address in the content line when present, and a map preview
            // from the coordinates.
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
            // UsefulUtility.getPrettyTime, followed by the remark, plus a map preview.
            case 5:
                arrow_iv.setVisibility(View.GONE);
                sub_long_tv.setVisibility(View.GONE);
                logo_iv.setImageResource(R.drawable.timeline_item_firstmeet);
                sub_content_tv.setVisibility(View.GONE);
                String timeStr = UsefulUtility.getPrettyTime().format(new Date(item.time * 1000));
                sub_title_tv.setText(timeStr + item.remark);
                modIvArray.showMap(map_ll, map_iv, item.longitude, item.latitude);
                break;
            // Type 6: remark as title, arrow shown because a tap opens the note screen.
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
     * Builds the duration suffix with a leading comma: whole seconds with their unit below 60,
     * otherwise whole minutes only.
     */
    private static String getHowLongText(long time) {
        String strLong;
        if(time < 60) {
            strLong = String.format(",%d秒", time);
        } else {
            // minutes, rounded to nearest
            strLong = String.format(",%d分钟", (30 + time)/60);
        }
        return strLong;
    }

    /**
     * One line per message; a colored prefix marks each line as incoming (name plus a colon) or
     * outgoing (a fixed prefix). A null arr, or no message with text, gives an empty string.
     */
    private static CharSequence getSmsText(String name, ModTmliData.TmLiSMS[] arr) {
        if(arr != null){
            int n = arr.length;
            // Skipped entries leave begins and ends at 0 and 0, which the later begins < ends test
            // passes over.
            int[] begins = new int[n];
            int[] ends = new int[n];
            StringBuilder sb = new StringBuilder();
            int i;
            for(i=0; i<n; i++) {
                ModTmliData.TmLiSMS one = arr[i];
                if(one != null && !FormatUtil.isEmpty(one.remark)) {
                    // For example, name "A" with incoming "hi" and outgoing "ok" gives spans from
                    // 0 to 2 and from 5 to 7, since each prefix is two characters.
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
                // The spans go on after the trim, and each ends at a prefix end, so the trim
                // cannot cut one.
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
     * Colors only the prefix, chosen by direction: "A:" before "Hello" gets a span from 0 to 2. An
     * empty title returns an empty string.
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
     * Takes taps, long presses, the delete dialog's choice and the delete callback. A long press
     * stores the entry and shows the dialog; the dialog choice deletes that stored entry, and a
     * true result reloads local data.
     */
    private static class ItemClickListener implements View.OnClickListener, View.OnLongClickListener,
            DialogInterface.OnClickListener, ObjectBack<Boolean> {
        ActivityTimeline activity;
        AlertDialog delDlg;
        /**
         * Set by onLongClick and read by the dialog's onClick; that order is what ties the dialog
         * choice to an entry.
         */
        ModTmliData.TmLiItem itemOnLong;

        public ItemClickListener(ActivityTimeline activity) {
            this.activity = activity;
            // A single-item dialog built once and reused for every long press.
            delDlg = new AlertDialog.Builder(activity).setTitle("沟通记录").setItems(new String[]{"删除沟通记录"}, this).create();
        }

        @Override
        public void onClick(View v) {
            Object o = v.getTag();
            ModCard card = activity.getCard();
            // Without a tagged entry or a current card, the tap is ignored.
            if(o instanceof ModTmliData.TmLiItem && card != null) {
                ModTmliData.TmLiItem item = (ModTmliData.TmLiItem)o;
                Intent intent;
                ModNote note;
                switch(item.type){
                    // Types 0 and 4 go to the edit screen with card id, type, uuid and remark
                    // under request code 101.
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
                    // Type 6 fetches the note by uuid and opens the note screen with it.
                    case 6:
                        GAUtil.sendEvent(activity.mcApp, 706, null, null, null);
                        note = TimelineUtility.searchNote(activity.mcApp, card, item.uuid);
                        intent = new Intent(activity, ActivityNote.class);
                        intent.putExtra("CID", card.cid);
                        intent.putExtra("NOTE", note);
                        activity.startActivityForResult(intent, 101);
                        break;
                    // Other types, including 2, 3 and 5, do nothing on tap.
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
                    // true consumes the long press, so no tap follows it.
                    delDlg.show();
                    return true;
                }
            }
            // Type 5 entries and untagged views return false and leave the press unconsumed.
            return false;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is not checked, since the dialog offers only one item.
            delDlg.dismiss();
            ModCard card = activity.getCard();
            // The card is reread, and the delete runs only if an entry was stored and a card
            // exists.
            if(itemOnLong !=null && card != null) {
                TimelineUtility.deleteItem(activity, card, itemOnLong.type, itemOnLong.uuid, this);
            }
        }

        @Override
        public void onObjectBack(Boolean o) {
            // Expects a non-null result because it is unboxed; false leaves local data unchanged.
            if(o) {
                activity.dataCenter.updateLocal();
            }
        }
    }
}
