/*
 * Shows a list of companies, each with a checkbox, and disables the rows whose coid is already in
 * the id list passed to the constructor. setCompanyList copies in new rows and redraws them. Each
 * bind reads the model's _isCheck flag to set the tick and the background. A click on either the
 * checkbox or the row hands the company to the listener from setOnClick. The adapter never writes
 * _isCheck itself, so each row shows whatever the listener has stored in the model by the next
 * bind.
 */
package cn.meldetro.app.simple.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.httpnew.model.setting.ModShieldCompany;

import java.util.ArrayList;
import java.util.List;

public class AddShieldCompanyAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ModShieldCompany> companyList = new ArrayList<ModShieldCompany>();
    /**
     * This list is kept by reference, not copied. Ids in it mark companies that can't be picked,
     * and it is checked again on every bind.
     */
    private List<String> companyID;
    private onClick mOnClick;

    /**
     * Empties the owned list, copies in all the given items and redraws every row. A null argument
     * makes addAll throw.
     */
    public void setCompanyList(List<ModShieldCompany> companyList) {
        this.companyList.clear();
        this.companyList.addAll(companyList);
        notifyDataSetChanged();
    }

    public AddShieldCompanyAdapter(Context context, List<String> companyID) {
        this.context = context;
        this.companyID = companyID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_shield_company_item_layout, parent, false);

        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SearchViewHolder viewHolder = (SearchViewHolder) holder;

        final ModShieldCompany company = companyList.get(position);

        // Holders are reused, so both branches set the enabled state and the grey cover every
        // time. An id found in the list gives a disabled row with the cover shown.
        if (companyID.size() > 0 && companyID.contains(company.coid)) {
            viewHolder.mCheck.setEnabled(false);
            viewHolder.itemView.setEnabled(false);
            viewHolder.mGrey.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mCheck.setEnabled(true);
            viewHolder.itemView.setEnabled(true);
            viewHolder.mGrey.setVisibility(View.GONE);
        }

        // The tick comes from the model on every bind, so a recycled holder doesn't keep the
        // previous row's state.
        viewHolder.mCheck.setChecked(company._isCheck);

        viewHolder.mCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnClick.onCheck(company);

            }
        });

        // Flips the checkbox by hand against the model's current flag, then reports the company
        // just as a checkbox click does. setOnClick must have been called before the first tap.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (company._isCheck) {
                    viewHolder.mCheck.setChecked(false);
                } else {
                    viewHolder.mCheck.setChecked(true);
                }

                mOnClick.onCheck(company);
            }
        });

        // Checked rows get the light background. Both branches are set so that recycled views are
        // reset.
        if (company._isCheck) {
            viewHolder.itemView.setBackgroundResource(R.color.grey_ecf6fa);
        } else {
            viewHolder.itemView.setBackgroundResource(R.color.white);
        }

        viewHolder.mCompany.setText(company.cname);
    }

    @Override
    public int getItemCount() {
        return companyList.size();
    }

    /**
     * mGrey is the view with id head_lay, shown as a cover over rows that can't be picked.
     */
    private class SearchViewHolder extends RecyclerView.ViewHolder {

        private CheckBox mCheck;
        private TextView mCompany;
        private View mGrey;

        public SearchViewHolder(View itemView) {
            super(itemView);
            mCheck = itemView.findViewById(R.id.shield_company_checkbox);
            mCompany = itemView.findViewById(R.id.shield_company_name);
            mGrey = itemView.findViewById(R.id.head_lay);
        }
    }

    public void setOnClick(onClick onClick) {
        mOnClick = onClick;
    }

    public interface onClick {
        void onCheck(ModShieldCompany shieldCompany);
    }
}
