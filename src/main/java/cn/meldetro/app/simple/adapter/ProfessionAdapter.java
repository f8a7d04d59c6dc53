/*
 * Lists a user's work records, each with a checkbox, a company name and a period-and-duty line,
 * and lets at most one be selected. makeCheck rebuilds an id-to-state map in record order and
 * checks the record whose id equals the person's recordcardid. Row clicks move the single check
 * and redraw, and getCheckItem reads it back. The edit icon opens EditRecordActivity for its
 * record through the host activity.
 */
package cn.meldetro.app.simple.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.simple.EditMyCenterActivity;
import cn.meldetro.app.simple.record.EditRecordActivity;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModRecord;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProfessionAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private EditMyCenterActivity context;
    private ModPersonal personal;
    private List<ModRecord> records;

    /**
     * Keyed by recordcardid in record order, with CHECK or UNCHECK as values. Ids are unique keys,
     * so at most one entry is CHECK.
     */
    private Map<Integer, Integer> map = new LinkedHashMap<>();

    /**
     * Boxed flags compared with equals. A missing id gives null, which equals neither flag, so
     * that row shows unchecked.
     */
    private final Integer UNCHECK = 0;
    private final Integer CHECK = 1;

    private final int GO_FROM_RECORD_PAGE = 1012;

    public ProfessionAdapter(EditMyCenterActivity context, ModPersonal personal, List<ModRecord> records) {
        this.context = context;
        this.personal = personal;
        this.records = records;

        makeCheck(records);
    }

    /**
     * Replaces the data and rebuilds the map but doesn't notify, so the caller must redraw.
     */
    public void refreshData(ModPersonal info, List<ModRecord> userCard) {
        this.personal = info;
        this.records = userCard;

        makeCheck(userCard);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.profession_list_layout, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        ViewHolder holder = (ViewHolder) viewHolder;

        ModRecord record = records.get(position);

        Integer check = map.get(record.recordcardid);
        holder.check.setChecked(CHECK.equals(check));

        holder.company.setText(record.coname);

        int resId = 0;
        // Only certstatus 01 adds the small verified icon at the text's right. Passing 0 clears
        // it, which matters for recycled holders.
        if ("01".equals(record.certstatus)) {
            resId = R.drawable.renzhengsmall_icon;
        }
        holder.company.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);

        // An endtime of 1 is replaced by the till-today string; any other value is shown as
        // stored. The line is built as start-end, then the duty.
        String time = "1".equals(record.endtime) ? context.getString(R.string.till_today_text) : record.endtime;
        String content = record.starttime + "-" + time + "，" + record.duty;
        holder.profession.setText(content);

        // The id is stored as a view tag so the shared listeners can find the record on click.
        holder.itemView.setOnClickListener(new ItemClickListener());
        holder.itemView.setTag(R.id.id, record.recordcardid);

        holder.edit.setOnClickListener(this);
        holder.edit.setTag(R.id.id, record.recordcardid);

    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Example: records 7 and 9 with the person's id 9 give {7: UNCHECK, 9: CHECK}. With no match,
     * every entry is UNCHECK.
     */
    private void makeCheck(List<ModRecord> records) {
        map.clear();

        for (ModRecord recordCard : records) {
            if (personal.recordcardid.equals(recordCard.recordcardid)) {
                map.put(recordCard.recordcardid, CHECK);
            } else {
                map.put(recordCard.recordcardid, UNCHECK);
            }
        }
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        private CheckBox check;
        private TextView company;
        private TextView profession;
        private ImageView edit;

        public ViewHolder(View itemView) {
            super(itemView);

            check = itemView.findViewById(R.id.profession_content_check);
            company = itemView.findViewById(R.id.profession_company_text);
            profession = itemView.findViewById(R.id.profession_content_text);
            edit = itemView.findViewById(R.id.profession_edit_icon);
        }
    }

    /**
     * Single-choice select: clicking an unchecked row clears the checked entry, checks this one
     * and redraws all rows. Clicking the checked row does nothing. Starting from {7: UNCHECK, 9:
     * CHECK}, a click on 7 gives {7: CHECK, 9: UNCHECK}.
     */
    private class ItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Integer recordID = (Integer) v.getTag(R.id.id);
            if (map.containsKey(recordID)) {
                Integer integer = map.get(recordID);
                if (UNCHECK.equals(integer)) {

                    if (map.containsValue(CHECK)) {
                        for (Integer oldCheck : map.keySet()) {
                            if (CHECK.equals(map.get(oldCheck))) {
                                map.put(oldCheck, UNCHECK);
                                // Stopping at the first match is enough, since at most one entry
                                // is ever CHECK.
                                break;
                            }
                        }
                    }

                    map.put(recordID, CHECK);
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.profession_edit_icon) {
            Integer recordCardId = (Integer) v.getTag(R.id.id);
            // Passes the record's id, the person's current id and request code 1012 for the host
            // activity's result.
            EditRecordActivity.gotoRecordActivity(context, recordCardId, personal.recordcardid, GO_FROM_RECORD_PAGE);
        }
    }

    /**
     * Returns the checked id, or 0 when nothing is checked.
     */
    public Integer getCheckItem() {
        Integer checkItem = 0;
        for (Integer id : map.keySet()) {
            if (CHECK.equals(map.get(id))) {
                checkItem = id;
                break;
            }
        }
        return (checkItem);
    }
}
