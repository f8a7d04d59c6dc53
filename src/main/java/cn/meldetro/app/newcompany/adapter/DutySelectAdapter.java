/*
 * Shows dictionary options (ResumeOneDict) as tappable cells and keeps a separate selection for
 * each of three keys: work area, function type and salary. setRefreshData sets the options and the
 * active key. That key decides which selection a tap toggles and which one drives the highlight at
 * bind time. A tap changes state only when UsefulApi reports a network connection, and each
 * selection is capped at limitSize. cancelSelectDict loads selections from caller lists and
 * getSelectDict copies them back out, so a caller can keep a saved state apart from the adapter's
 * working one.
 */
package cn.meldetro.app.newcompany.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;

import java.util.ArrayList;
import java.util.List;

public class DutySelectAdapter extends RecyclerView.Adapter {

    private List<ResumeOneDict> resumeOneDicts = new ArrayList<>();
    private Context context;
    /**
     * Null until setRefreshData runs. A switch on a null String throws NullPointerException, so
     * binding and resentSelectDict require setRefreshData to have been called first.
     */
    private String selectType;
    /**
     * Cap for each selection list. With five items picked, a tap on a new option is ignored.
     */
    private int limitSize= 5;

    /**
     * Selections outlive setRefreshData, so switching to another key and back keeps the earlier
     * picks.
     */
    private List<ResumeOneDict> selectWork = new ArrayList<>();
    private List<ResumeOneDict> selectFun = new ArrayList<>();
    private List<ResumeOneDict> selectSalary = new ArrayList<>();

    public DutySelectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies data into the adapter's own list, so later changes to the caller's list are not seen.
     * type must be one of the three keys for taps and highlights to take effect.
     */
    public void setRefreshData(List<ResumeOneDict> data, String type) {
        selectType = type;
        resumeOneDicts.clear();
        resumeOneDicts.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Clears only the selection for the active key; the other two keep their picks.
     */
    public void resentSelectDict() {
        switch (selectType){
            case "workarea":
                selectWork.clear();
                break;
            case "functype":
                selectFun.clear();
                break;
            case "salarystr":
                selectSalary.clear();
                break;
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces all three selections with the elements of the given lists, for example to restore a
     * saved state. All three arguments must be non-null.
     */
    public void cancelSelectDict(List<ResumeOneDict> workArea,
                               List<ResumeOneDict> funType,
                               List<ResumeOneDict> dictList) {
        selectWork.clear();
        selectFun.clear();
        selectSalary.clear();
        selectWork.addAll(workArea);
        selectFun.addAll(funType);
        selectSalary.addAll(dictList);

    }

    /**
     * Clears the caller's lists and copies the selections into them, so later taps do not change
     * what the caller holds.
     */
    public void getSelectDict(List<ResumeOneDict> workArea,
                               List<ResumeOneDict> funType,
                               List<ResumeOneDict> dictList) {
        workArea.clear();
        funType.clear();
        dictList.clear();
        workArea.addAll(selectWork);
        funType.addAll(selectFun);
        dictList.addAll(selectSalary);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_company_duty_select_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        ResumeOneDict resumeOneDict = resumeOneDicts.get(position);
        itemViewHolder.mName.setText(resumeOneDict.value);

        // Toggles membership. contains and remove rely on ResumeOneDict equality, so two equal
        // entries count as the same pick.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection the tap does nothing.
                if (UsefulApi.checkNetworkState(context)) {
                    switch (selectType){
                        case "workarea":
                            if (selectWork.contains(resumeOneDict)){
                                selectWork.remove(resumeOneDict);
                            }else{
                                if (selectWork.size() < limitSize){
                                    selectWork.add(resumeOneDict);
                                }
                            }
                            break;
                        case "functype":
                            if (selectFun.contains(resumeOneDict)){
                                selectFun.remove(resumeOneDict);
                            }else{
                                if (selectFun.size() < limitSize){
                                    selectFun.add(resumeOneDict);
                                }
                            }
                            break;
                        case "salarystr":
                            if (selectSalary.contains(resumeOneDict)){
                                selectSalary.remove(resumeOneDict);
                            }else{
                                if (selectSalary.size() < limitSize){
                                    selectSalary.add(resumeOneDict);
                                }

                            }
                            break;
                    }
                    // Rebinds every row so the highlight colours follow the new selection.
                    notifyDataSetChanged();
                }
            }
        });

        // The highlight depends only on the active key's selection. An unrecognised key leaves the
        // recycled holder's previous colours.
        switch (selectType){
            case "workarea":
                if (selectWork.contains(resumeOneDict)){
                    itemViewHolder.mName.setTextColor(context.getResources().getColor(R.color.color_2d7eff));
                    itemViewHolder.mLayout.setBackground(context.getResources().getDrawable(R.drawable.duty_select_selector));
                }else{
                    itemViewHolder.mName.setTextColor(context.getResources().getColor(R.color.grey_666666));
                    itemViewHolder.mLayout.setBackground(context.getResources().getDrawable(R.drawable.duty_unselect_selector));
                }
                break;
            case "functype":
                if (selectFun.contains(resumeOneDict)){
                    itemViewHolder.mName.setTextColor(context.getResources().getColor(R.color.color_2d7eff));
                    itemViewHolder.mLayout.setBackground(context.getResources().getDrawable(R.drawable.duty_select_selector));
                }else{
                    itemViewHolder.mName.setTextColor(context.getResources().getColor(R.color.grey_666666));
                    itemViewHolder.mLayout.setBackground(context.getResources().getDrawable(R.drawable.duty_unselect_selector));
                }
                break;
            case "salarystr":
                if (selectSalary.contains(resumeOneDict)){
                    itemViewHolder.mName.setTextColor(context.getResources().getColor(R.color.color_2d7eff));
                    itemViewHolder.mLayout.setBackground(context.getResources().getDrawable(R.drawable.duty_select_selector));
                }else{
                    itemViewHolder.mName.setTextColor(context.getResources().getColor(R.color.grey_666666));
                    itemViewHolder.mLayout.setBackground(context.getResources().getDrawable(R.drawable.duty_unselect_selector));
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        return resumeOneDicts.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Caches the text and the cell background layout of one option.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView mName;
        private LinearLayout mLayout;

        private ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mLayout = itemView.findViewById(R.id.duty_select_item_layout);
            mName = itemView.findViewById(R.id.duty_select_text);
        }
    }

}
