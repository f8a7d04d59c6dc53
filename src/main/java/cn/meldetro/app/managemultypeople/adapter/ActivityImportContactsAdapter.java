/*
 * Shows a sectioned list of contacts to import, where each section contributes one title row
 * followed by its cards. getDoublePosition maps a flat RecyclerView position back to a group index
 * and an item index. The constructor hands the cards and two empty lists to
 * UIDataCutApi.titleOfName; the rest of the adapter then reads arrays as each section's cards and
 * sections as the matching titles, pairing them by index. Check state lives in the caller's
 * isContactscheck map, keyed by card cid. Checkbox changes write into that map, and getNum
 * recounts it to refresh the host ActivityImportContacts's import button and select-all title.
 */
package cn.meldetro.app.managemultypeople.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.managemultypeople.ActivityImportContacts;
import cn.meldetro.ctrl.interfaces.ListFase;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.uidata.UIDataCutApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityImportContactsAdapter extends RecyclerView.Adapter implements ListFase {

	private Activity context;
	private MCApplication mcApp;
	/**
	 * One list of cards per section, kept in step with sections by index; the constructor fills
	 * both, and the adapter only reads them after that.
	 */
	private List<List<ModCard>> arrays = new ArrayList<>();
	private List<String> sections = new ArrayList<>();
	private List<ModCard> cards = new ArrayList<>();
	/**
	 * Holds the checked cards in cards order and is rebuilt from scratch by every getNum call, so
	 * getResultCards reflects the most recent count.
	 */
	private List<ModCard> resultCards = new ArrayList<>();
	private Map<Integer, Boolean> map = new HashMap<>();

	private Boolean isCheckItem = true;
	/**
	 * Number of true values in isContactscheck, recomputed on each checkbox change and compared
	 * against the count of contacts not yet imported.
	 */
	private int checkNum = 0;

	/**
	 * Stored by reference, not copied, so every check written here is visible to whoever passed
	 * the map in.
	 */
	private Map<String, Boolean> isContactscheck;
	public interface OnItemClickListener {
		void onItemClick(View view, ModCard data);
	}

	public ActivityImportContactsAdapter(Activity context, List<ModCard> cards, Map<String, Boolean> isContactscheck) {
		this.context = context;
		this.mcApp = ((MCBaseActivity) context).mcApp;
		this.cards = cards;
		this.isContactscheck = isContactscheck;
		UIDataCutApi.titleOfName(cards, arrays, sections);
	}

	public List<ModCard> getResultCards() {
		return resultCards;
	}
	/**
	 * Each section takes one title row plus its cards; for example, sections of 2 and 3 cards give
	 * 2 + 3 + 2 = 7 rows.
	 */
	@Override
	public int getItemCount() {
		int count = 0;
		for (List<ModCard> list : arrays) {
			count += list.size();
		}
		return count + sections.size();
	}

	private int getGroupCount() {
		return sections.size();
	}

	private int getGroupItemCount(int groupPosition) {
		return arrays.get(groupPosition).size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		// 10010 is the title-row type returned by getItemViewType; any other type gets a contact
		// row.
		if (viewType == 10010) {
			View v = LayoutInflater.from(context).inflate(R.layout.home_group_cardlist_company, parent, false);
			holder = new ViewHolder1(v);
		} else {
			View v = LayoutInflater.from(context).inflate(R.layout.import_contacts_item, parent,false);
			holder = new ViewHolder2(v);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

		DoublePosition doublePosition = getDoublePosition(position);

		// An item index of -1 means the position is the section's title row.
		if (doublePosition.item < 0) {
			((ViewHolder1) holder).companyTitleTV.setText(sections.get(doublePosition.group));
		} else {
			final ModCard card = arrays.get(doublePosition.group).get(doublePosition.item);
			// The first card of each section hides its underline, and later cards show it.
			if(doublePosition.item == 0) {
				((ViewHolder2)holder).underline.setVisibility(View.GONE);
			} else {
				((ViewHolder2)holder).underline.setVisibility(View.VISIBLE);
			}
			((ViewHolder2)holder).name.setText(card.name);

			// A contact counts as already imported when either of its numbers resolves to a stored
			// card, and mobile2 is only looked up when it is non-empty.
			ModCard cardByMobile1 = mcApp.localDB.uiGetCardFromNum(card.mobile1);

			ModCard cardByMobile2= null;
			if (!TextUtils.isEmpty(card.mobile2)) {
				cardByMobile2= mcApp.localDB.uiGetCardFromNum(card.mobile2);
			}

			// Imported contacts show the label and hide the checkbox, so they cannot be checked
			// from this row.
			if(cardByMobile1 == null && cardByMobile2 == null) {
				((ViewHolder2)holder).hasImport.setVisibility(View.GONE);
				((ViewHolder2)holder).isChecked.setVisibility(View.VISIBLE);
			}else {
				((ViewHolder2)holder).hasImport.setVisibility(View.VISIBLE);
				((ViewHolder2)holder).isChecked.setVisibility(View.GONE);
			}

			((ViewHolder2)holder).itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			((ViewHolder2)holder).isChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The listener is attached before setChecked runs below, so a recycled row
					// whose check state changes fires it during binding as well as on taps.
					checkNum = 0;

					// Only a cid that is already a key gets updated; a card missing from the map
					// leaves the map unchanged.
					for(int i = 0 ; i < isContactscheck.size() ; i++) {
						if(isContactscheck.containsKey(card.cid)){
							isContactscheck.put(card.cid,isChecked);
						}
					}
					for (Map.Entry<String, Boolean> entry : isContactscheck.entrySet()) {
						Boolean value =entry.getValue();
						if(value) {
							checkNum++ ;
						}
					}
					// getNum also rebuilds resultCards, and when the count is above zero the
					// button shows it in parentheses.
					if(getNum() > 0) {
						((ActivityImportContacts)context).getImportContactsBtn().setBackgroundResource(R.drawable.common_button_blue_bg);
						((ActivityImportContacts)context).getImportContactsBtn().setText("导入(" + getNum() + ")");
					} else {
						((ActivityImportContacts)context).getImportContactsBtn().setBackgroundResource(R.drawable.btn_contacts_shape);
						((ActivityImportContacts)context).getImportContactsBtn().setText("导入");
					}
					// The title switches when every contact not yet imported is checked, meaning
					// the map size minus the activity's imported count; for example, 10 entries
					// with 3 imported and 7 checked matches. Otherwise selectAll is only flipped
					// back when it is currently false.
					if(checkNum == isContactscheck.size() - ((ActivityImportContacts)context).getHasImportNum()) {
						((ActivityImportContacts)context).getCommonTopView().setRightTitle(R.string.not_import_all_contacts);
						((ActivityImportContacts)context).setSelectAll(false);
					} else {
						if(! ((ActivityImportContacts)context).getSelectAll()) {
							((ActivityImportContacts)context).getCommonTopView().setRightTitle(R.string.import_all_contacts);
							((ActivityImportContacts)context).setSelectAll(true);
						}
					}

				}
			});
			((ViewHolder2)holder).isChecked.setChecked(isContactscheck.get(card.cid));
			// Refreshes the button at bind time; with nothing checked it uses
			// common_button_enable_blue_bg rather than the btn_contacts_shape chosen in the
			// listener.
			if(getNum() > 0) {
				((ActivityImportContacts)context).getImportContactsBtn().setBackgroundResource(R.drawable.common_button_blue_bg);
				((ActivityImportContacts)context).getImportContactsBtn().setText("导入(" + getNum() + ")");
			} else {
				((ActivityImportContacts)context).getImportContactsBtn().setBackgroundResource(R.drawable.common_button_enable_blue_bg);
				((ActivityImportContacts)context).getImportContactsBtn().setText("导入");
			}

		}
	}

	/**
	 * Walks cards by index up to the map's size, so cards needs at least that many entries and
	 * each one's cid must be a key. Unboxing a missing value throws NullPointerException. Returns
	 * the checked count and leaves those cards in resultCards.
	 */
	public int getNum() {
	   resultCards.clear();
		int count = 0;
		for (int i = 0 ; i < isContactscheck.size() ; i ++ ) {
			if(isContactscheck.get(cards.get(i).cid)) {
				count++;
				resultCards.add(cards.get(i));
			}
		}
		return count;
	}
	@Override
	public int getItemViewType(int position) {
		DoublePosition doublePosition = getDoublePosition(position);
		if (doublePosition.item < 0)
			return 10010;

		return 10011;
	}

	private class ViewHolder1 extends RecyclerView.ViewHolder {
		private TextView companyTitleTV;
		private ViewHolder1(View itemView) {
			super(itemView);
			companyTitleTV = (TextView)itemView.findViewById(R.id.home_group_item_company_title);
		}
	}

	public class ViewHolder2 extends RecyclerView.ViewHolder {
		private TextView name;
		private TextView hasImport;
		private CheckBox isChecked;
		private View underline;

		private ViewHolder2(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.contacts_name);
			hasImport = (TextView) itemView.findViewById(R.id.contacts_has_import);
			isChecked = (CheckBox) itemView.findViewById(R.id.name_select);
			underline = itemView.findViewById(R.id.underline);
		}
	}

	/**
	 * group is the section index; item is the card's index inside that section, or -1 for the
	 * section's title row.
	 */
	public class DoublePosition {
		int group;
		int item;
	}

	/**
	 * Each section spans its card count plus one title row, so rows are subtracted section by
	 * section until the position fits. With sizes 2 and 3, position 4 skips section 0 (3 rows),
	 * leaving 1, which gives group 1, item 0; position 3 gives group 1, item -1. A position past
	 * the end leaves group equal to the section count.
	 */
	private DoublePosition getDoublePosition(int position) {
		DoublePosition mPosition = new DoublePosition();

		int GroupCount = getGroupCount();
		mPosition.group = GroupCount;
		for (int i = 0; i < GroupCount; i++) {
			int section = getGroupItemCount(i) + 1;
			if (position < section) {
				mPosition.group = i;
				break;
			}
			position -= section;
		}
		mPosition.item = position - 1;
		return mPosition;
	}
}
