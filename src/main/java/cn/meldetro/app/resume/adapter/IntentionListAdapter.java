/*
 * Lists the career intentions of one resume, one ResumeCareerModel per row. Each row shows the
 * function name, the area in brackets when present, salary text built by SalaryUtil and the
 * industry, with a fallback string when no industry is given. A pending badge shows unless confirm
 * is "1". The constructor copies the list, so later changes to the caller's list do not alter the
 * rows.
 */
package cn.meldetro.app.resume.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.model.ApplyFace;
import cn.meldetro.app.resume.util.SalaryUtil;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeCareerModel;

import java.util.ArrayList;
import java.util.List;

public class IntentionListAdapter extends RecyclerView.Adapter implements ApplyFace {

    private List<ResumeCareerModel> modFeedBacks = new ArrayList<>();
    private Context context;
    private String resumeId;
    private onClick onClick;
    private SalaryUtil salaryUtil;

    public IntentionListAdapter(List<ResumeCareerModel> list, String id) {
        modFeedBacks.addAll(list);
        resumeId = id;
        salaryUtil = new SalaryUtil();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View headLayout = LayoutInflater.from(context).inflate(R.layout.resume_intention_item_layout, parent, false);
        return new HeadHolder(headLayout);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holders, final int position) {
        final ResumeCareerModel mode = modFeedBacks.get(position);
        final HeadHolder mh = (HeadHolder) holders;
        final String nameStr = mode.expectfunc_str;
        // The custom function name wins; the dictionary text expectfunc_str is used only when it
        // is empty.
        String showStr = TextUtils.isEmpty(mode.expectfuncname) ? nameStr : mode.expectfuncname;
        mh.functionTV.setText(showStr);
        if (!TextUtils.isEmpty(mode.expectarea_str)) {
            // An area such as "Shanghai" shows as "[Shanghai]". An empty area hides the view with
            // GONE, so it takes no space.
            mh.placeTV.setText("[" + mode.expectarea_str + "]");
            mh.placeTV.setVisibility(View.VISIBLE);
        } else {
            mh.placeTV.setVisibility(View.GONE);
        }
        String salary = getSalaryString(mode);
        mh.salaryTV.setText(salary);

        String indStr = TextUtils.isEmpty(mode.expectindustry_str) ?
                context.getResources().getString(R.string.industry_unlimited) : mode.expectindustry_str;
        mh.industryTV.setText(indStr);
        // confirm must be non-null. Exactly "1" hides the pending badge, and any other value shows
        // it.
        boolean confirmRsf = mode.confirm.equals("1");
        if (confirmRsf){
            mh.waitSureTV.setVisibility(View.GONE);
        }else {
            mh.waitSureTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the salary text for the salary type, then SalaryUtil combines that type, the text and
     * inputsalary into the shown string.
     */
    private String getSalaryString(ResumeCareerModel mode) {
        String str = getSalary_str(mode);
        String salary = mode.salarytype;
        return salaryUtil.getTextShowSalary(salary, str, mode.inputsalary);
    }

    /**
     * salarytype must be non-null. "4" takes yearsalary_str, "1" takes monthsalary_str, and any
     * other type passes an empty string on to SalaryUtil.
     */
    private String getSalary_str(ResumeCareerModel mode) {
        String str = "";
        if (mode.salarytype.equals("4")) {
            //年薪
            str = mode.yearsalary_str;
        } else if (mode.salarytype.equals("1")) {
            //月薪
            str = mode.monthsalary_str;
        }
        return str;
    }

    @Override
    public int getItemCount() {
        return modFeedBacks.size();
    }

    public void setOnClick(onClick click) {
        this.onClick = click;
    }

    public interface onClick {
        void onItemClick(String id);
    }

    private class HeadHolder extends RecyclerView.ViewHolder {
        private TextView functionTV, placeTV, salaryTV, industryTV, waitSureTV;

        private HeadHolder(View itemView) {
            super(itemView);
            functionTV = itemView.findViewById(R.id.function_tv);
            waitSureTV = itemView.findViewById(R.id.wait_sure_tv);
            placeTV = itemView.findViewById(R.id.place_tv);
            salaryTV = itemView.findViewById(R.id.salary_tv);
            industryTV = itemView.findViewById(R.id.industry_tv);
        }
    }
}
