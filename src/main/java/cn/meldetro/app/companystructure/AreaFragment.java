/*
 * Lists the company's areas supplied by the host ActivityCompanyStructure, one numbered row each
 * with its name and count, or shows a placeholder layout when there are none. initView runs from
 * BaseFragment.onCreateView after the layout is inflated, reads the area array from the activity
 * and picks which of the two layouts is visible. AreaAdapter binds the array to the list through a
 * reused ViewHolder per row.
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
import cn.meldetro.ctrl.models.ModCompanyStructure;

public class AreaFragment extends BaseFragment {
    public ListView mAreaListView;
    public AreaAdapter mAreaAdapter;
    private ModCompanyStructure[] mCompanyStructureArea = new ModCompanyStructure[0];
    private ActivityCompanyStructure mActivity;
    private LinearLayout resultLayout;
    private LinearLayout noResultLayout;
    /**
     * Factory that stores the given index in the arguments bundle under "index".
     */
    public static AreaFragment newInstance(int index){
        AreaFragment f=new AreaFragment();
        Bundle args = new Bundle();
        args.putInt("index",index);
        f.setArguments(args);

        return f;

    }
    @Override
    public int getLayoutID() {
        return R.layout.company_structure_area_layout;
    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The host must be ActivityCompanyStructure, otherwise this cast throws
        // ClassCastException.
        mActivity = (ActivityCompanyStructure) getActivity();
        mCompanyStructureArea = mActivity.getArea();

        resultLayout = (LinearLayout)mLayout.findViewById(R.id.area_have_result);
        noResultLayout = (LinearLayout)mLayout.findViewById(R.id.area_no_result);
        // An empty array shows only the placeholder; the list, adapter and click listener are then
        // never set, so mAreaListView and mAreaAdapter stay null.
        if (mCompanyStructureArea.length==0){
            resultLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
        }else{
            resultLayout.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
            mAreaListView = (ListView)mLayout.findViewById(R.id.company_structure_area_list);
            // An empty footer view is added before the adapter is set.
            mAreaListView.addFooterView(new View(mActivity));
            mAreaAdapter = new AreaAdapter(mAreaListView, mCompanyStructureArea);
            mAreaListView.setAdapter(mAreaAdapter);
            mAreaListView.setOnItemClickListener(mAreaAdapter);

        }
    }
    /**
     * Wraps the area array directly; getItemId returns the position and getCount is the array
     * length.
     */
    public class AreaAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
        public ListView mListView;
        public ModCompanyStructure[] rt;

        public AreaAdapter(ListView list, ModCompanyStructure[] rt) {
            mListView = list;
            this.rt = rt;

        }

        @Override
        public int getCount() {
            return rt.length;
        }

        @Override
        public Object getItem(int i) {
            return rt[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int index, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            // A new row is inflated only when no recycled view is offered; otherwise the holder
            // stored in its tag is reused.
            if (view==null){
                vh = new ViewHolder();
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.company_structure_area_item, null);
                vh.mName = (TextView)view.findViewById(R.id.company_structure_area_item_name);
                vh.mNum = (TextView)view.findViewById(R.id.company_area_num);
                vh.number= (TextView)view.findViewById(R.id.num);
                view.setTag(vh);


            }else{
                vh = (ViewHolder)view.getTag();
            }
            vh.mName.setText(rt[index].name);
            vh.mNum.setText(rt[index].count);
            // Row numbers are 1-based, e.g. position 0 shows "1".
            vh.number.setText(Integer.toString(index+1));
            // Background is reset to white on each bind because rows are recycled.
            view.setBackgroundResource(R.color.white);
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            return false;
        }
    }
    /**
     * Caches the three text views of one row so getView does not look them up again on reuse.
     */
    public static class ViewHolder {
        public TextView mName;
        public TextView mNum;
        public TextView number;
    }
}
