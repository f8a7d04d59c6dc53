/*
 * Autocomplete source for the note field. refreshData copies the history notes into mNotes. The
 * filter then collects the notes that contain the typed text, and publishResults swaps them into
 * mResult, which getCount, getItem and getView read. Null notes and duplicates are dropped, and an
 * empty or null input gives no suggestions.
 */
package cn.meldetro.app.carddetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.meldetro.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 备注输入框的联想适配器：列出包含已输入文字的历史备注
 */
public class NoteCompleteAdapter extends BaseAdapter implements Filterable {
	private LayoutInflater inflater;
	private int mResource;
	private List<String> mNotes = new ArrayList<String>();
	private List<String> mResult = new ArrayList<String>();

	public NoteCompleteAdapter(Context context, int resource) {
		inflater = LayoutInflater.from(context);
		mResource = resource;
	}

	/**
	 * The caller's list is copied, not kept; null just empties the history.
	 */
	public void refreshData(List<String> notes) {
		mNotes.clear();
		if (notes != null) {
			mNotes.addAll(notes);
		}
	}

	@Override
	public int getCount() {
		return mResult.size();
	}

	@Override
	public Object getItem(int position) {
		return mResult.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused through convertView; the layout passed to the constructor must contain
		// note_association.
		View view = convertView != null ? convertView : inflater.inflate(mResource, parent, false);
		((TextView) view.findViewById(R.id.note_association)).setText(mResult.get(position));
		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				List<String> list = new ArrayList<String>();
				if (prefix != null && prefix.length() > 0) {
					// Loops over a copy because filtering runs on a worker thread while
					// refreshData may change mNotes.
					for (String note : new ArrayList<String>(mNotes)) {
						// Matches anywhere in the note, not just at its start; e.g. typing "ab"
						// matches "cab".
						if (note != null && note.contains(prefix) && !list.contains(note)) {
							list.add(note);
						}
					}
				}
				FilterResults results = new FilterResults();
				results.values = list;
				results.count = list.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The result list is replaced, not merged, so the old suggestions are gone even
				// when the new list is empty.
				mResult = (List<String>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}
}
