/*
 * Department tab of the company structure screen. initView reads the department array from the
 * host activity and shows either the list or the no-result view. The list adapter then serves rows
 * straight from that array, in array order, each with name, head count and a rank number.
 */
package cn.meldetro.app.companystructure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.models.ModCompanyStructure;

/**
 * 公司结构的部门页：按名次列出各部门及人数，没有部门时显示无结果。
 */
public class DepartmentFragment extends BaseFragment {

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
        // The cast fails unless the host is ActivityCompanyStructure. The adapter keeps this array
        // reference, so a new array from the activity needs initView to run again.
        final ModCompanyStructure[] divisions = ((ActivityCompanyStructure) getActivity()).getDivision();
        // An empty array hides the list area and shows the no-result view instead; a null array
        // would throw here.
        boolean empty = divisions.length == 0;
        mLayout.findViewById(R.id.area_have_result).setVisibility(empty ? View.GONE : View.VISIBLE);
        mLayout.findViewById(R.id.area_no_result).setVisibility(empty ? View.VISIBLE : View.GONE);
        ListView listView = (ListView) mLayout.findViewById(R.id.company_structure_area_list);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return divisions.length;
            }

            @Override
            public Object getItem(int i) {
                return divisions[i];
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int index, View view, ViewGroup parent) {
                if (view == null) {
                    // Rows are inflated only when no recycled view is offered; every field is set
                    // again on reuse.
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.company_structure_area_item, parent, false);
                }
                ((TextView) view.findViewById(R.id.company_structure_area_item_name)).setText(divisions[index].name);
                ((TextView) view.findViewById(R.id.company_area_num)).setText(divisions[index].count);
                ((TextView) view.findViewById(R.id.num)).setText(String.valueOf(index + 1));
                return view;
            }
        });
    }
}
