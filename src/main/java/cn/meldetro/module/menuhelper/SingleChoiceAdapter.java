package cn.meldetro.module.menuhelper;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meldetro.activity.R;

import java.util.ArrayList;

/**
 * Shows the visible MenuItemInterface entries as rows of a single-choice dialog and runs the one
 * that is clicked. The filter runs once in the constructor, so later isShow changes are not
 * reflected, and positions index the filtered list, not the caller's.
 */
public class SingleChoiceAdapter extends BaseAdapter implements DialogInterface.OnClickListener {
	private ArrayList<MenuItemInterface> list = new ArrayList<MenuItemInterface>();

	public SingleChoiceAdapter(final ArrayList<MenuItemInterface> list) {
		for (MenuItemInterface one : list) {
			if (one.isShow()) {
				this.list.add(one);
			}
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(final int position) {
		// Always returns null, so callers cannot read entries through getItem.
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View rt = convertView;
		Context context = parent.getContext();
		if (rt == null) {
			// Rows are inflated only when there is no recycled view; either way both views are
			// refilled for the new position.
			rt = LayoutInflater.from(context).inflate(R.layout.menuhelper_singlechoice_item, null);
		}

		MenuItemInterface one = list.get(position);
		ImageView logo = (ImageView) rt.findViewById(R.id.menuhelper_singlechoice_logo_iv);
		TextView title = (TextView) rt.findViewById(R.id.menuhelper_singlechoice_title_tv);
		logo.setImageResource(one.getIcon());
		title.setText(one.getName());

		return rt;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// The index is checked against the filtered list, and the dialog is dismissed even when
		// which is out of range.
		if ((which >= 0) && (which < list.size())) {
			MenuItemInterface one = list.get(which);
			one.onSelected();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
