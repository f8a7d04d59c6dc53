/*
 * List adapter for suggestion strings that colours, in each row, the first case-insensitive match
 * of the current keyword. refreshData replaces the list and the keyword together. getView inflates
 * or reuses a row, sets its padding in dp, and builds a span when isHighlightKey finds the
 * keyword. The filter narrows nothing: it returns the whole current list and only triggers a
 * redraw, so the narrowing has to happen in whatever fills the list through refreshData.
 */
package cn.meldetro.app.companyassociate;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.framework.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class CompanyAssociateAdapter extends BaseAdapter implements Filterable {
	private MCApplication context;
	private LayoutInflater inflater;
	private int mResouce;
	private List<String> mObject = new ArrayList<String>();
	private String coname = "";
	/**
	 * -1 means no padding was given; getView then uses 76 dp on the left and none on the right.
	 */
	private int paddingLeft = -1;
	private int paddingRight = -1;

	public CompanyAssociateAdapter(MCApplication context, int resouce) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mResouce = resouce;
		filter = new MyFilter();
	}

	public CompanyAssociateAdapter(MCApplication context, int resouce,
			int paddingLeft, int paddingRight) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mResouce = resouce;
		this.paddingLeft = paddingLeft;
		this.paddingRight = paddingRight;

		filter = new MyFilter();
	}

	/**
	 * The list must not be null; its elements are copied in, so later changes to the caller's list
	 * do not show until the next refresh.
	 */
	public void refreshData(String coname, List<String> list) {
		this.coname = coname;
		mObject.clear();
		mObject.addAll(list);
		notifyDataSetChanged();
	}

	public List<String> getData() {
		return mObject;
	}

	public void clearData() {
		mObject.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObject.size();
	}

	@Override
	public Object getItem(int position) {
		return mObject.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getViewFromResouce(position, convertView, parent, mResouce);
	}

	private View getViewFromResouce(int position, View convertView,
			ViewGroup parent, int resource) {
		LinearLayout v = null;
		// Recycled rows are reused, and padding and text are set again on every call, so nothing
		// carries over from an earlier position.
		if (convertView == null) {
			v = (LinearLayout) inflater.inflate(
					R.layout.note_association_listitem, parent, false);
		} else {
			v = (LinearLayout) convertView;
		}
		TextView textv = (TextView) v.findViewById(R.id.note_association);

		if (paddingLeft == -1) {
			textv.setPadding(AppUtil.dip2px(context, 76), 0, 0, 0);
		} else {
			// Both sides are given in dp and converted to pixels for this device.
			textv.setPadding(AppUtil.dip2px(context, paddingLeft), 0, AppUtil
					.dip2px(context, paddingRight), 0);
		}

		String item = (String) getItem(position);
		if (item instanceof CharSequence) {
			if (isHighlightKey(item)) {
				String tags = item.toString();
				String tag = tags.toLowerCase();
				SpannableString temp = new SpannableString(tags);
				ForegroundColorSpan color = new ForegroundColorSpan(
						Color.parseColor("#2d7eff"));
				// Both strings are lower-cased only to find the index, and the span goes on the
				// original text. Example: item "Acme Ltd" with coname "acme" gives index 0, and
				// the span covers characters 0 to 4.
				int i = tag.indexOf(coname.toLowerCase());
				temp.setSpan(color, i, i + coname.length(),
						SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				textv.setText(temp);
			} else {
				textv.setText(item);
			}
		} else {
			if (isHighlightKey(item)) {
				String tags = item.toString();
				String tag = tags.toLowerCase();
				SpannableString temp = new SpannableString(tags);
				ForegroundColorSpan color = new ForegroundColorSpan(
						Color.parseColor("#2d7eff"));
				int i = tag.indexOf(coname.toLowerCase());
				temp.setSpan(color, i, i + coname.length(),
						SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				textv.setText(temp);
			} else {
				textv.setText(item.toString());
			}
		}
		return v;
	}

	/**
	 * True when coname appears anywhere in data, ignoring case; data must not be null.
	 */
	public boolean isHighlightKey(String data) {
		data = data.toLowerCase();
		int i = data.indexOf(coname.toLowerCase());
		if (i != -1) {
			return true;
		} else {
			return false;
		}
	}

	private MyFilter filter;

	@Override
	public Filter getFilter() {
		return filter;
	}

	private class MyFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			results.count = mObject.size();
			results.values = mObject;
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// A non-empty result redraws the rows; an empty one invalidates the list.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}
}
