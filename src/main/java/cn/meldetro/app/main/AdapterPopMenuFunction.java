/*
 * Renders a pop-up menu from a list of string resource ids, with each row labelled by its string.
 * The account-management row also shows the user account and an icon for the weibo bind state. The
 * new-version row shows a fixed image, and every other row hides both extras.
 */
package cn.meldetro.app.main;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meldetro.activity.R;

import java.util.ArrayList;

public class AdapterPopMenuFunction extends BaseAdapter {

	/**
	 * String resource ids, one per row; a null list yields an empty menu.
	 */
	private ArrayList<Integer> list;
	private ActivityMain activity;
	
	public AdapterPopMenuFunction(ArrayList<Integer> list, ActivityMain activity) {
		super();
		this.list = list;
		this.activity = activity;
	}

	@Override
    public int getCount() {
	    return null == list ? 0 : list.size();
    }

	@Override
    public Integer getItem(int position) {
		// Falls back to 0 for a null list, an out-of-range position or a null entry, so callers
		// never receive null.
		Integer rt = 0;
	    if (null != list){
	    	if (position >= 0 && position < list.size()){
	    		Integer stringId = list.get(position);
	    		if (null != stringId){
	    			rt = stringId;
	    		}
	    	}
	    }
	    return rt;
    }

	@Override
    public long getItemId(int position) {
	    return position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView){
			convertView = LayoutInflater.from(activity).inflate(R.layout.main_right_pop_menu_fuction_item_ll, null);
			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.main_right_pop_main_label_tv);
			holder.content = (TextView) convertView.findViewById(R.id.main_right_pop_main_content_tv);
			holder.weiboIcon = (ImageView) convertView.findViewById(R.id.main_right_pop_weibo_icon_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getItem never returns null, so unboxing into int cannot throw here.
		int stringId = getItem(position);
		// Rows are matched by resource id, not by position, so the list's order does not affect
		// which extras a row gets.
		if (stringId == R.string.account_manage){
			holder.content.setVisibility(View.VISIBLE);
			holder.weiboIcon.setVisibility(View.VISIBLE);
			holder.content.setText(XmlHolder.getUser().user_account);
			// Only BINDED, UNBIND and OVERDUE set an image; any other state leaves the image view
			// unchanged.
			switch(activity.mcApp.weiboMain.getBindState()){
			case BINDED:
				holder.weiboIcon.setImageResource(R.drawable.cardlist_icon_weibo1);
				break;
			case UNBIND:
				holder.weiboIcon.setImageResource(R.drawable.cardlist_icon_weibo2);
				break;
			case OVERDUE:
				holder.weiboIcon.setImageResource(R.drawable.cardlist_icon_weibo3);
				break;
			default:
				break;
			}
		} else if (stringId == R.string.new_version) {
			holder.content.setVisibility(View.GONE);
			holder.weiboIcon.setVisibility(View.VISIBLE);
			holder.weiboIcon.setImageResource(R.drawable.pop_menu_new_image);
		} else {
			holder.content.setVisibility(View.GONE);
			holder.weiboIcon.setVisibility(View.GONE);
		}
		// The label is set on every row whatever branch ran above.
		holder.label.setText(activity.getString(stringId));
	    return convertView;
    }
	
	private class ViewHolder{
		private TextView label;
		private TextView content;
		private ImageView weiboIcon;
	}

}
