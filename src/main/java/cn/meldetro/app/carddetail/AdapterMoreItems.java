/*
 * Adapts a possibly null list of RtCardDetails.Item to list rows; a null list means zero rows.
 * Each row shows an optional logo with a divider, plus title, description and a "more" text. Rows
 * are recycled through a ViewHolder kept in the view's tag, so every field is reset each time a
 * row is bound.
 */
package cn.meldetro.app.carddetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.models.RtCardDetails.Item;
import cn.meldetro.framework.utils.FormatUtil;

import java.util.ArrayList;

public class AdapterMoreItems extends BaseAdapter
{
    private ArrayList<Item> list;

    public AdapterMoreItems(ArrayList<Item> list)
    {
        this.list = list;
    }

    @Override
    public int getCount()
    {
        return list==null?0:list.size();
    }

    @Override
    public Item getItem(int position)
    {
        // Returns null when there is no list. An out-of-range position throws from ArrayList.get.
        return list==null?null:list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the row id, since items carry no id of their own here.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final Item  item = getItem(position);
        ViewHolder  viewHolder;

        // Only a new row pays for inflation and view lookups. A recycled row gets its cached
        // holder back from the tag.
        if(convertView==null)
        {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_detail_more_item_ll, null);
            viewHolder  = new ViewHolder();
            viewHolder.photoIV          = (ImageView)convertView.findViewById(R.id.card_detail_more_item_photo_iv);
            viewHolder.verticalLineTV   = (TextView)convertView.findViewById(R.id.card_detail_more_item_vertical_line_tv);
            viewHolder.titleTV          = (TextView)convertView.findViewById(R.id.card_detail_more_item_title_tv);
            viewHolder.cotentIV         = (TextView)convertView.findViewById(R.id.card_detail_more_item_content_tv);
            viewHolder.timeIV           = (TextView)convertView.findViewById(R.id.card_detail_more_item_time_tv);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder  = (ViewHolder)convertView.getTag();
        }


        // The logo and its divider are hidden or shown together. Both branches set visibility
        // explicitly, because a recycled row may carry the other state.
        if(FormatUtil.isEmpty(item.logo))
        {
            viewHolder.photoIV.setVisibility(View.GONE);
            viewHolder.verticalLineTV.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.photoIV.setVisibility(View.VISIBLE);
            CacheCardDetailApi.setLogo(viewHolder.photoIV, item.logo, 0, 60f, true, true, null);
            viewHolder.verticalLineTV.setVisibility(View.VISIBLE);
        }

        // The texts are set when present. An empty field clears what a recycled row last
        // showed.
        if(!FormatUtil.isEmpty(item.title))
            viewHolder.titleTV.setText(item.title);
        else
            viewHolder.titleTV.setText("");
        if(!FormatUtil.isEmpty(item.description))
            viewHolder.cotentIV.setText(item.description);
        else
            viewHolder.cotentIV.setText("");
        if(!FormatUtil.isEmpty(item.more))
            viewHolder.timeIV.setText(item.more);
        else
            viewHolder.timeIV.setText("");

        return convertView;
    }

    /**
     * Caches the five child views of one row so binding skips repeated findViewById calls.
     */
    private class ViewHolder
    {
        private ImageView photoIV;
        private TextView  verticalLineTV;
        private TextView titleTV;
        private TextView cotentIV;
        private TextView timeIV;
    }
}
