/*
 * Shows companies as rows, each with a name and a delete icon. setShieldCompanyList replaces the
 * rows with a copy of the given list and redraws them. A delete tap hands the row's company and
 * its delete ImageView to the listener set by setOnClick, and the adapter removes nothing itself.
 */
package cn.meldetro.app.simple.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.httpnew.model.setting.ModShieldCompany;

import java.util.ArrayList;
import java.util.List;

public class ShieldCompanyAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Owned copy, refilled by setShieldCompanyList. A null argument makes addAll throw.
     */
    private List<ModShieldCompany> shieldCompanyList = new ArrayList<ModShieldCompany>();
    private onClick mOnClick;

    public void setShieldCompanyList(List<ModShieldCompany> shieldCompanyList) {
        this.shieldCompanyList.clear();
        this.shieldCompanyList.addAll(shieldCompanyList);
        notifyDataSetChanged();
    }

    public ShieldCompanyAdapter(Context context) {
        mContext = context;

    }

    /**
     * Returns the default type, 0, so every row uses the one layout below.
     */
    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.shield_company_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ModShieldCompany shieldCompany = shieldCompanyList.get(position);

        final ViewHolder shieldViewHolder = (ViewHolder) holder;

        shieldViewHolder.mCompany.setText(shieldCompany.cname);

        // The listener captures this row's company and holder. setOnClick must be called before
        // any tap.
        shieldViewHolder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mOnClick.deleteShieldCompany(shieldCompany, shieldViewHolder.mDelete);
            }
        });
    }


    @Override
    public int getItemCount() {
        return shieldCompanyList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mDelete;
        private TextView mCompany;

        public ViewHolder(View itemView) {
            super(itemView);

            mCompany = itemView.findViewById(R.id.shield_company_name);
            mDelete = itemView.findViewById(R.id.deleted_shield_company);
        }
    }

    public void setOnClick(onClick onClick) {
        mOnClick = onClick;
    }

    public interface onClick {
        /**
         * Receives the company and the delete icon view of the tapped row.
         */
        void deleteShieldCompany(ModShieldCompany shieldCompany, ImageView image);
    }
}
