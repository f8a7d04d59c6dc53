/*
 * Shows the company structure levels held by the hosting NewCompanyActivity as a numbered list, or
 * an empty or error state when there are none. The lazy-load base class inflates the layout from
 * getLayoutID and calls initView to look up the views. It then calls loadData, which passes the
 * activity's load-failure flag to setData. setData reads the activity's level array, lets
 * EmptyView choose between the result layout and the empty state, and installs a new LevelAdapter
 * as both the list's adapter and its item-click listener.
 */
package cn.meldetro.app.newcompany.fragemnt;

import android.content.Context;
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
import cn.meldetro.app.elite.LazyLoadFragment;
import cn.meldetro.app.newcompany.NewCompanyActivity;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCompanyStructure;
import cn.meldetro.ctrl.view.EmptyView;

import java.util.ArrayList;
import java.util.Arrays;

public class LevelFragment extends LazyLoadFragment{
    private LinearLayout resultLayout;
    private EmptyView emptyView;
    public ListView mLevelListView;
    private ModCard mCard;
    public LevelAdapter mLevelAdapter;
    private NewCompanyActivity mActivity;
    private ArrayList<ModCard> mlist = new ArrayList<>();
    private ModCompanyStructure[] mCompanyStructureLevel = new ModCompanyStructure[0];

    /**
     * The tab index is stored under the key "index" in the argument bundle; nothing in this class
     * reads it back.
     */
    public static LevelFragment newInstance(int index){
        LevelFragment fragment = new LevelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index",index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a NewCompanyActivity, otherwise this cast throws ClassCastException at
        // attach time. The reference is used for the footer view, the level data and the retry
        // request.
        mActivity = (NewCompanyActivity) context;
    }

    @Override
    public void initView(Bundle state) {

        // mLayout is the root view the base class inflated from getLayoutID, so initView only
        // works after that inflation.
        resultLayout = mLayout.findViewById(R.id.level_have_result);
        emptyView = mLayout.findViewById(R.id.level_no_result_empty_view);

        mLevelListView = mLayout.findViewById(R.id.company_structure_level_list);
        // Adds an empty footer row after the last level; the adapter's own count does not include
        // it.
        mLevelListView.addFooterView(new View(mActivity));
        mLevelListView.setNestedScrollingEnabled(true);
    }

    @Override
    protected void loadData() {
        setData(mActivity.isGetCompanyStructureFail);
    }

    public void setData(boolean isNetWorkError) {
        // The array is read from the activity by reference on every call, so each call shows
        // whatever the activity currently holds. The list form of it goes to EmptyView together
        // with the result layout.
        mCompanyStructureLevel = mActivity.mCompanyStructureLevel;
        if (isNetWorkError){
            // On a network error, the retry callback switches the empty view to its loading state
            // before asking the activity to fetch the structure again.
            emptyView.setVisibility(resultLayout, Arrays.asList(mCompanyStructureLevel), R.string.fail_load, R.drawable.offline_icon, new EmptyView.Refresh() {
                @Override
                public void doRefresh() {
                    emptyView.setLoadingView();
                    mActivity.getCompanyStructure();
                }
            }, true);
        }else {
            // Without a network error no refresh callback is passed, so the empty state offers no
            // retry.
            emptyView.setVisibility(resultLayout, Arrays.asList(mCompanyStructureLevel), R.string.no_level, R.drawable.kong_pic, null, null);
        }

        // A new adapter is built on each call instead of updating the old one, so the list always
        // matches the array read at the top of this method.
        mLevelAdapter = new LevelAdapter(mLevelListView, mCompanyStructureLevel);
        mLevelListView.setAdapter(mLevelAdapter);
        mLevelListView.setOnItemClickListener(mLevelAdapter);
    }

    @Override
    public int getLayoutID() {
        return R.layout.new_company_structure_level_layout;
    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }

    public class LevelAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
        public ModCompanyStructure[] data;
        public ListView mListView;

        public LevelAdapter(ListView listView, ModCompanyStructure[] data) {
            this.mListView = listView;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // Only newly inflated rows look up their views; recycled rows reuse the ViewHolder
            // kept in the view's tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.company_structure_level_item, null);
                holder.mName = view.findViewById(R.id.company_structure_level_item_name);
                holder.mNum = view.findViewById(R.id.company_level_num);
                holder.number = view.findViewById(R.id.num);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }
            holder.mName.setText(data[position].name);
            holder.mNum.setText(data[position].count);
            // Row numbers start at 1, so position 0 shows "1" and position 4 shows "5".
            holder.number.setText(Integer.toString(position + 1));
            // The background is set on every bind, so recycled rows always end up white.
            view.setBackgroundResource(R.color.white);
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    /**
     * Caches the three text views of one row so getView skips findViewById when it recycles that
     * row.
     */
    public static class ViewHolder{
        public TextView mName;
        public TextView mNum;
        private TextView number;
    }


}
