/*
 * Shows search results as a flat contact list that shares the check map keyed by cid, with a
 * checkbox on each row unless its mobile1 already resolves to a stored card. setCheckCard
 * snapshots the checked cids into two lists when the adapter is built. Each tap writes the map,
 * updates mCheckedCardList, and compares it with the snapshot to relabel the host activity's
 * clear_btn.
 */
package cn.meldetro.app.managemultypeople.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.managemultypeople.ActivityImportContacts;
import cn.meldetro.ctrl.models.ModCard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityImportContactsSearchAdapter extends RecyclerView.Adapter<ActivityImportContactsSearchAdapter.ListItemViewHolder> {
	private List<ModCard> cards = new ArrayList<>();
	private Map<String,  Boolean> isContactscheck;
	private Context context;
	private MCApplication mcApp;
	public List<String> mCheckedCardList = new ArrayList<>();  //选中的联系人cid列表
	/**
	 * Holds the checked cids as they stood when setCheckCard last ran, which is the baseline
	 * setClearBtn compares against.
	 */
	public List<String> mOriginalCardList = new ArrayList<>();

	public ActivityImportContactsSearchAdapter(Context context, List<ModCard> cards, Map<String, Boolean> isContactscheck) {
		this.cards = cards;
		this.context = context;
		this.isContactscheck = isContactscheck;
		this.mcApp = ((MCBaseActivity) context).mcApp;
		setCheckCard();
	}
	@Override
	public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.import_contacts_item, parent,  false);
		return new ListItemViewHolder(v);

	}

	@Override
	public void onBindViewHolder(final ListItemViewHolder holder, final int position) {
		holder.name.setText(cards.get(position).name);
		ModCard button = mcApp.localDB.uiGetCardFromNum(cards.get(position).mobile1);
		if (button != null) {
			holder.hasImport.setVisibility(View.VISIBLE);
			holder.isChecked.setVisibility(View.GONE);
		}else {
			holder.hasImport.setVisibility(View.GONE);
			holder.isChecked.setVisibility(View.VISIBLE);
		}
		// Binding sets the check state before attaching a click listener, and setChecked does not
		// fire click listeners, so binding never writes the map. A cid missing from the map throws
		// on unboxing.
		holder.isChecked.setChecked(isContactscheck.get(cards.get(position).cid));
		holder.isChecked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(holder.isChecked.isChecked()) {
					isContactscheck.put(cards.get(position).cid, true);
					addSelect(cards.get(position).cid);
				} else {
					isContactscheck.put(cards.get(position).cid, false);
					removeSelect(cards.get(position).cid);
				}
				setClearBtn();
			}
		});

	}
	/**
	 * Both lists receive cids in the map's iteration order, and calling this again resets the
	 * baseline to the current checks.
	 */
	public void setCheckCard() {
		mCheckedCardList.clear();
		mOriginalCardList.clear();
		for (Map.Entry<String, Boolean> entry : isContactscheck.entrySet()) {
			if(entry.getValue()){
				mCheckedCardList.add(entry.getKey());
				mOriginalCardList.add(entry.getKey());
			}
		}
	}
	public void addSelect(String cid) {
		// Skips cids already in the list, so checking the same contact again adds no duplicate.
		if (!mCheckedCardList.contains(cid)) mCheckedCardList.add(cid);
	}

	/**
	 * cid is a String, so this removes the matching value rather than an index.
	 */
	public void removeSelect(String cid) {
		if (mCheckedCardList.contains(cid)) mCheckedCardList.remove(cid);
	}

	private void setClearBtn() {
		// List equality depends on order: with a baseline of [a, b], unchecking and rechecking a
		// gives [b, a], which does not match and so takes the second label.
		if (mOriginalCardList.equals(mCheckedCardList))
			((ActivityImportContacts)context).clear_btn.setText("取消");
		else
			((ActivityImportContacts)context).clear_btn.setText("完成");
	}
	@Override
	public int getItemCount() {
		return cards.size();
	}
   public class ListItemViewHolder extends RecyclerView.ViewHolder {
		private TextView name;
		private TextView hasImport;
		private CheckBox isChecked;

		public ListItemViewHolder(View itemView) {
			super(itemView);
			name = (TextView)itemView.findViewById(R.id.contacts_name);
			hasImport = (TextView)itemView.findViewById(R.id.contacts_has_import);
			isChecked = (CheckBox) itemView.findViewById(R.id.name_select);

		}
	}
}
