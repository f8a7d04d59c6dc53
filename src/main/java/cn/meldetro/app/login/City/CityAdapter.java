/*
 * Shows one level of the area dictionary as a tappable list and, on tap, either opens a deeper
 * level or returns the chosen area to the hosting activity. What a tap does depends on the entry's
 * hassub value. "1" launches CityCardTwo with request code 11. "0" finishes the host with result
 * 2. An empty string finishes it with result 1 and can add the parent name from the second
 * constructor. Rows get click handlers only when a listener was set before they were bound.
 */
package cn.meldetro.app.login.City;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.models.RtAreaDict;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ListItemViewHolder> {



    public interface OnRecyclerViewItemClickListener{
        void onItemClick(View view, RtAreaDict rtAreaDictNum);
    }
    private Activity mActivity;
    private OnRecyclerViewItemClickListener mOnItemClickListener  =  null;
    /**
     * Backing data; each row reads dict[position], so positions run from 0 to dict.length - 1.
     */
    private RtAreaDict rtAreaDict;

    /**
     * Parent area name, set only by the second constructor and null otherwise; for a non-null area
     * name, name.equals(null) is false, so the empty-hassub branch then picks type "2" with a null
     * areaname1.
     */
    private String cityname1;
    /**
     * Top-level constructor; null data is rejected here so getItemCount and binding never
     * dereference a null model.
     */
    public CityAdapter(CityCard cityCard, RtAreaDict rtAreaDicts) {
        if (rtAreaDicts == null)
        {
            throw new IllegalArgumentException("model Data must not be null");
        }
        mActivity = cityCard;
        rtAreaDict = rtAreaDicts;

    }

    /**
     * Constructor for deeper levels; name is the parent area name passed back in results.
     */
    public CityAdapter(CityCardTwo cityCardTwo, RtAreaDict rtAreaDicts, String name) {
        if (rtAreaDicts == null)
        {
            throw new IllegalArgumentException("model Data must not be null");
        }
        mActivity = cityCardTwo;
        rtAreaDict = rtAreaDicts;
        this.cityname1 = name;
    }

    /**
     * Rows bound while this is still null get no click handler, since onBindViewHolder checks it
     * at bind time.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener)
    {
        this.mOnItemClickListener = listener;
    }
    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // attachToRoot is false because RecyclerView attaches item views itself; passing the
        // parent still applies its layout params.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_list_item, viewGroup, false);
        return new ListItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder listItemViewHolder, int position)
    {
        listItemViewHolder.title.setText(rtAreaDict.dict[position].value);
        // Captured as finals so the click handler uses this position's values; a rebind replaces
        // the handler with one holding the new row's values.
        final String hassub = rtAreaDict.dict[position].hassub;
        final String code = rtAreaDict.dict[position].code;
        final String name = rtAreaDict.dict[position].value;
        // The arrow icon shows only for "1"; hassub must be non-null because equals is called on
        // it.
        if(hassub.equals("1")){
            listItemViewHolder.desc.setVisibility(View.VISIBLE);
        }
        else{
            listItemViewHolder.desc.setVisibility(View.GONE);
        }

        if(mOnItemClickListener != null)
        {
            listItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();

                    // Example: an entry with hassub "1" and code C opens CityCardTwo with areacode
                    // C, which then loads C's children.
                    if(hassub.equals("1")){
                        // 有下级地区，打开下一级列表
                        Intent intent = new Intent(mActivity, CityCardTwo.class);
                        bundle.putString("areacode", code);
                        bundle.putString("areaname1", name);
                        intent.putExtras(bundle);
                        mActivity.startActivityForResult(intent, 11);

                    }else if(hassub.equals("0")){
                        Intent intent = new Intent();
                        bundle.putString("areacode", code);
                        bundle.putString("areaname", name);
                        bundle.putString("type", "1");
                        intent.putExtras(bundle);
                        mActivity.setResult(2, intent);
                        mActivity.finish();

                    }else if(hassub.equals("")){
                        Intent intent = new Intent();
                        bundle.putString("areacode", code);
                        bundle.putString("areaname", name);
                        if(!name.equals(cityname1)){
                            bundle.putString("areaname1", cityname1);
                            bundle.putString("type", "2");
                        }else{
                            bundle.putString("type", "1");
                        }
                        intent.putExtras(bundle);
                        // Result 1 is the code CityCard.onActivityResult re-issues to its own
                        // caller as result 2.
                        mActivity.setResult(1, intent);
                        mActivity.finish();

                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return rtAreaDict.dict.length;
    }

    /**
     * Caches the title and arrow views once per holder so binding does no view lookups.
     */
    public class ListItemViewHolder extends RecyclerView.ViewHolder {
        public ListItemViewHolder(View itemView)
        {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.txt_title);
            desc = (ImageView)itemView.findViewById(R.id.txt_desc);
        }
        TextView title;
        ImageView desc;
    }
}
