/*
 * Lists job levels taken from the host activity's getPosition array, or shows a no-result layout
 * when that array is empty. initView works on mLayout, the inflated root inherited from
 * BaseFragment, and switches visibility between the two layouts. LevelAdapter turns each entry's
 * name and count into a row and numbers the rows from 1.
 */
package cn.meldetro.app.companystructure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCompanyStructure;

import java.util.ArrayList;

public class LevelFragment extends BaseFragment {
    private ArrayList<ModCard> mlist = new ArrayList<ModCard>();
    public ListView mLevelListView;
    public LevelAdapter mLevelAdapter;
    /**
     * Starts as an empty array, but initView replaces it with whatever the host returns.
     */
    private ModCompanyStructure[] mCompanyStructureLevel = new ModCompanyStructure[0];
    private ActivityCompanyStructure mActivity;
    private ModCard mCard;
    private LinearLayout resultLayout, noResultLayout;

    /**
     * Stores an "index" argument, which nothing in this class reads back.
     */
    public static LevelFragment newInstance(int index) {
        LevelFragment f = new LevelFragment();

        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);

        return f;
    }

    @Override
    public int getLayoutID() {
        return R.layout.company_structure_level_layout;
    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mActivity = (ActivityCompanyStructure) getActivity();
        mCompanyStructureLevel = mActivity.getPosition();
        resultLayout = (LinearLayout) mLayout.findViewById(R.id.level_have_result);
        noResultLayout = (LinearLayout) mLayout.findViewById(R.id.level_no_result);
        // An empty array shows only the no-result layout and skips list setup, leaving
        // mLevelListView and mLevelAdapter null.
        if (mCompanyStructureLevel.length == 0) {
            resultLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
        } else {
            resultLayout.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);

            mLevelListView = (ListView) mLayout.findViewById(R.id.company_structure_level_list);
            // The blank footer adds one trailing list item after the rows. Its position equals
            // rt.length, one past the adapter's last index.
            mLevelListView.addFooterView(new View(mActivity));
            mLevelAdapter = new LevelAdapter(mLevelListView, mCompanyStructureLevel);
            mLevelListView.setAdapter(mLevelAdapter);
            mLevelListView.setOnItemClickListener(mLevelAdapter);

        }

    }


    public class LevelAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
            AdapterView.OnItemLongClickListener {
        public ListView mListView;
        public ModCompanyStructure[] rt;

        public LevelAdapter(ListView listView, ModCompanyStructure[] rt) {
            this.mListView = listView;
            this.rt = rt;
        }

        @Override
        public int getCount() {
            // Row count follows the array directly, so it has no cap, unlike TopAdapter.
            return rt.length;
        }

        @Override
        public Object getItem(int position) {
            return rt[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row reuses the views cached in its ViewHolder tag instead of searching the
         * layout again. The row for position 0 shows the number "1".
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.company_structure_level_item, null);
                holder.mName = (TextView) convertView.findViewById(R.id.company_structure_level_item_name);
                holder.mNum = (TextView) convertView.findViewById(R.id.company_level_num);
                holder.number = (TextView) convertView.findViewById(R.id.num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mName.setText(rt[position].name);
            holder.mNum.setText(rt[position].count);
            holder.number.setText(Integer.toString(position + 1));
            convertView.setBackgroundResource(R.color.white);
            return convertView;
        }

        /**
         * Item clicks are handled but do nothing. The long-click method returns false, and the
         * adapter is never registered as long-click listener.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            return false;
        }


    }

    /**
     * Caches the name, count and rank text views for one recycled row.
     */
    public static class ViewHolder {
        public TextView mName;
        public TextView mNum;
        private TextView number;
    }

}
