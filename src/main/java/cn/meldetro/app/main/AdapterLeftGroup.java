/*
 * Feeds the side list with one row per ModTag from uidata, re-reading the tag list on every call.
 * Each row shows the tag name and is highlighted when its tag is selected. The " new " tag row
 * animates an indicator when it is not selected and the other card count is positive.
 */
package cn.meldetro.app.main;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.models.ModTag;

/**
 * 描述类：主界面中分组（Group）的适配器
 * 类名：AdapterLeftGroup
 */

public class AdapterLeftGroup extends BaseAdapter {
	
	private ActivityMain activity;
	
	public AdapterLeftGroup(ActivityMain activity) {
		super();
		this.activity = activity;
	}

	@Override
    public int getCount() {
	    return activity.mcApp.uidata.getTags().size();
    }

	@Override
    public Object getItem(int position) {
		// No item object is exposed; callers work with the position, which getItemId also returns.
		return null;
    }

	@Override
    public long getItemId(int position) {
	    return position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_left_group_item_fl, null);
			viewHolder = new ViewHolder();
			viewHolder.contentTV = (TextView) convertView.findViewById(R.id.main_left_group_content_tv);
			viewHolder.indicatorIV = (ImageView) convertView.findViewById(R.id.main_left_group_indicator_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The position indexes uidata's tag list directly, so that list must not shrink between
		// getCount and getView.
		ModTag modTag = activity.mcApp.uidata.getTags().get(position);
		boolean isSelection = activity.mcApp.uidata.isSelectedTag(modTag.tagid);
		viewHolder.contentTV.setText(modTag.tagname);
		// Unlike the contact header, this indicator shows only while the " new " tag is not the
		// selected one.
		if (!isSelection && " new ".equals(modTag.tagid) && activity.mcApp.uidata.getCardNumbers().other > 0){
			viewHolder.indicatorIV.setVisibility(View.VISIBLE);
			AnimationDrawable animationDrawable = (AnimationDrawable)viewHolder.indicatorIV.getBackground(); 
			animationDrawable.start();
		} else {
			viewHolder.indicatorIV.setVisibility(View.GONE);
		}
		// Both branches set a background, so a recycled row never keeps the previous row's
		// highlight.
		if (isSelection){
			viewHolder.contentTV.setBackgroundResource(R.drawable.group_item_select);
		} else {
			viewHolder.contentTV.setBackgroundColor(Color.TRANSPARENT);
		}
	    return convertView;
    }
	
	private static class ViewHolder {
		private TextView contentTV;
		private ImageView indicatorIV;
	}

}
