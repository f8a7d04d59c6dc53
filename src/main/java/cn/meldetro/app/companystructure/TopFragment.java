/*
 * Shows one of two ranked company lists, "come from" or "go to", taken from the host's getFrom and
 * getTo arrays, where column 0 of each row is a company name. The two header layouts act as a
 * toggle: onClick restyles the headers, records the choice in selected and swaps in a new
 * TopAdapter. initView reads selected to pick the list again when the view is rebuilt. Tapping a
 * row, when the network check passes, opens another ActivityCompanyStructure for that company
 * name.
 */
package cn.meldetro.app.companystructure;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.api.UsefulApi;

public class TopFragment extends BaseFragment implements View.OnClickListener {
    public ListView mTopListView;
    public TopAdapter mTopAdapter;
    /**
     * Rows of the "come from" list; only column 0, the company name, is ever read.
     */
    private String[][] modCompanyContext1;
    /**
     * Rows of the "go to" list, in the same row shape as modCompanyContext1.
     */
    private String[][] modCompanyContext2;
    public LinearLayout mComeLayout, mGotoLayout;
    public TextView mComeTitle, mComeTop, mComeTen, mGoTitle, mGoTop, mGoTen;
    public ImageView mComeSanjiao, mGoSanjiao;
    private ActivityCompanyStructure mActivity;
    public String coname;
    /**
     * True picks the "come from" list. It lives on the fragment instance, so a rebuilt view keeps
     * the last choice.
     */
    public boolean selected = true;
    private LinearLayout resultLayout, noResultLayout;

    public static TopFragment newInstance(int index) {
        TopFragment f = new TopFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);

        return f;
    }

    @Override
    public int getLayoutID() {
        return R.layout.company_structure_top_layout;
    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mActivity = (ActivityCompanyStructure) getActivity();
        modCompanyContext1 = mActivity.getFrom();
        modCompanyContext2 = mActivity.getTo();
        resultLayout = (LinearLayout) mLayout.findViewById(R.id.top_have_result);
        noResultLayout = (LinearLayout) mLayout.findViewById(R.id.top_no_result);
        mComeLayout = (LinearLayout) mLayout.findViewById(R.id.company_staff_come_from);
        mGotoLayout = (LinearLayout) mLayout.findViewById(R.id.company_staff_go_to);
        mComeLayout.setOnClickListener(this);
        mGotoLayout.setOnClickListener(this);
        mComeTitle = (TextView) mLayout.findViewById(R.id.company_staff_come_from_title);
        mComeTop = (TextView) mLayout.findViewById(R.id.company_top);
        mComeTen = (TextView) mLayout.findViewById(R.id.company_ten);
        mComeSanjiao = (ImageView) mLayout.findViewById(R.id.company_staff_come_from_sanjiao);
        mGoTitle = (TextView) mLayout.findViewById(R.id.company_staff_go_to_title);
        mGoTop = (TextView) mLayout.findViewById(R.id.company_top_ll);
        mGoTen = (TextView) mLayout.findViewById(R.id.company_ten_ll);
        mGoSanjiao = (ImageView) mLayout.findViewById(R.id.company_staff_go_to_sanjiao);
        mTopListView = (ListView) mLayout.findViewById(R.id.company_structure_top_list);

        // A list counts as empty when it is null, has zero rows, or is a lone empty row such as
        // {{}}. The no-result layout appears only when both lists are empty, so the chosen list
        // may itself be empty, and getCount then returns 0.
        if ((modCompanyContext1 == null || modCompanyContext1.length == 0 || (modCompanyContext1.length == 1 && modCompanyContext1[0].length == 0))
                && (modCompanyContext2 == null || modCompanyContext2.length == 0 || (modCompanyContext2.length == 1 && modCompanyContext2[0].length == 0))) {
            resultLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
        } else {
            resultLayout.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
            // Only the adapter is chosen here; header colours and arrows stay as the layout
            // defines them until a header is clicked.
            if (selected) {
                mTopAdapter = new TopAdapter(mTopListView, modCompanyContext1);
                mTopListView.setAdapter(mTopAdapter);
                mTopListView.setOnItemClickListener(mTopAdapter);
            } else {
                mTopAdapter = new TopAdapter(mTopListView, modCompanyContext2);
                mTopListView.setAdapter(mTopAdapter);
                mTopListView.setOnItemClickListener(mTopAdapter);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Each header restyles both headers, flips selected and builds a new adapter rather than
        // updating the old one.
        switch (v.getId()) {
            case R.id.company_staff_come_from:
                comeSelected();
                selected = true;
                mTopAdapter = new TopAdapter(mTopListView, modCompanyContext1);
                mTopListView.setAdapter(mTopAdapter);
                mTopListView.setOnItemClickListener(mTopAdapter);
                break;
            case R.id.company_staff_go_to:
                goSelected();
                selected = false;
                mTopAdapter = new TopAdapter(mTopListView, modCompanyContext2);
                mTopListView.setAdapter(mTopAdapter);
                mTopListView.setOnItemClickListener(mTopAdapter);
                break;
        }
    }

    public class TopAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
            AdapterView.OnItemLongClickListener {
        public ListView mListView;
        public String[][] rt;

        public TopAdapter(ListView listView, String[][] rt) {
            this.mListView = listView;
            this.rt = rt;
        }

        // Shows at most the first ten entries
        @Override
        public int getCount() {

            // Null, empty, or a lone empty row give 0 rows. Otherwise the row count is capped: 3
            // rows give 3, 25 rows give 10.
            if ((rt == null || rt.length == 0 || (rt.length == 1 && rt[0].length == 0))) {
                return 0;
            } else if (rt == null || rt.length == 0 || rt.length < 10) {
                return rt.length;
            }
            return 10;
        }

        @Override
        public Object getItem(int position) {
            return rt[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.company_structure_top_item, null);
                holder.mName = (TextView) convertView.findViewById(R.id.company_structure_top_item_name);
                holder.mNum = (TextView) convertView.findViewById(R.id.company_structure_top_item_num);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Ranks are 1-based, so position 0 shows "1".
            final int num = position + 1;
            // Only column 0 of the row is displayed; any further columns are ignored.
            holder.mName.setText(rt[position][0]);
            holder.mNum.setText(num + "");
            convertView.setBackgroundResource(R.color.white);
            return convertView;
        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With no network the tap does nothing. Otherwise the tapped row's name is passed as
            // "coname" to a new ActivityCompanyStructure, which opens on top of this one.
            if (UsefulApi.checkNetworkState(mActivity)) {
                if (position > -1) {
                    Intent intent = new Intent(getActivity(), ActivityCompanyStructure.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("coname", rt[position][0]);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        }


        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return false;
        }

    }


    /**
     * Caches the name and rank text views for one recycled row.
     */
    public static class ViewHolder {
        public TextView mName;
        public TextView mNum;
    }


    /**
     * Mirror of goSelected: gives the "come from" header the selected colours and arrow, and gives
     * the "go to" header the unselected colours with its arrow hidden.
     */
    public void comeSelected() {
        mComeTitle.setTextColor(getResources().getColor(R.color.company_structure_tab_color_selected_text));
        mComeTop.setTextColor(getResources().getColor(R.color.company_structure_tab_color_selected));
        mComeTen.setTextColor(getResources().getColor(R.color.company_structure_tab_color_selected));
        mComeSanjiao.setVisibility(View.VISIBLE);
        mGoTitle.setTextColor(getResources().getColor(R.color.company_structure_tab_color_unselected_text));
        mGoTop.setTextColor(getResources().getColor(R.color.company_structure_tab_color_unselected_top));
        mGoTen.setTextColor(getResources().getColor(R.color.company_structure_tab_color_unselected_top));
        mGoSanjiao.setVisibility(View.GONE);
    }

    /**
     * Mirror of comeSelected, with the "go to" header selected and the "come from" header dimmed.
     */
    public void goSelected() {
        mGoTitle.setTextColor(getResources().getColor(R.color.company_structure_tab_color_selected_text));
        mGoTop.setTextColor(getResources().getColor(R.color.company_structure_tab_color_selected));
        mGoTen.setTextColor(getResources().getColor(R.color.company_structure_tab_color_selected));
        mGoSanjiao.setVisibility(View.VISIBLE);
        mComeTitle.setTextColor(getResources().getColor(R.color.company_structure_tab_color_unselected_text));
        mComeTop.setTextColor(getResources().getColor(R.color.company_structure_tab_color_unselected_top));
        mComeTen.setTextColor(getResources().getColor(R.color.company_structure_tab_color_unselected_top));
        mComeSanjiao.setVisibility(View.GONE);

    }
}
