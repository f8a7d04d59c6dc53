/*
 * Shows tag entries in a RecyclerView and lets the user pick at most five, keeping the picks in
 * selectTags alongside the full row list in modJobs. Each entry's type decides what a tap does:
 * type 1 toggles selection, type 2 removes the row, type 3 asks the listener to add a custom
 * entry. After each change the selection count goes back to the owning ApplyJobActivity through
 * setAddTitle. Reaching five selections disables every unselected row, and dropping back to four
 * enables them all again, with getBackResources drawing each row from its type, select and enable
 * flags.
 */
package cn.meldetro.app.elite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.ApplyJobActivity;
import cn.meldetro.app.elite.model.ApplyTagModel;
import cn.meldetro.ctrl.util.nodoubleclick.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class ApplyJobAddAdapter extends RecyclerView.Adapter {
	/**
	 * Every row in display order; getItemCount and onBindViewHolder read positions from this list.
	 */
	private List<ApplyTagModel> modJobs = new ArrayList<>();
	/**
	 * Subset of modJobs currently chosen, in the order chosen; getSelectTags returns their titles
	 * in this order.
	 */
	private List<ApplyTagModel> selectTags = new ArrayList<>();
	private ApplyJobActivity context;

	public ApplyJobAddAdapter(ApplyJobActivity context) {

		this.context = context;
	}

	/**
	 * Appends to the existing rows rather than replacing them, and seeds selectTags from entries
	 * already flagged select.
	 */
	public void setRefreshData(List<ApplyTagModel> modJobs) {

		this.modJobs.addAll(modJobs);
		for (ApplyTagModel model : modJobs) {
			if (model.select)
				selectTags.add(model);
		}

		// If the preselected entries already number five, the remaining rows are locked straight
		// away.
		checkAdd();
		context.setAddTitle(selectTags.size());

		notifyDataSetChanged();
	}

	/**
	 * The new tag goes just before the last row and counts as selected; for example rows [A, B, X]
	 * become [A, B, new, X]. With no rows yet, nothing is added.
	 */
	public void addTag(ApplyTagModel model) {
		if (this.modJobs.size() > 0) {
			modJobs.add(modJobs.size() - 1, model);
			selectTags.add(model);
			notifyItemInserted(modJobs.size() - 1);
			// Rebinds every row so all styles match the new selection state.
			notifyItemRangeChanged(0, modJobs.size());


			checkAdd();
			context.setAddTitle(selectTags.size());
			context.setPublishButtonEnable();

		}
	}

	/**
	 * Rows of type 3 are skipped, so only real tags count as repeats; the title match is exact and
	 * case-sensitive.
	 */
	public boolean hasRepeat(String title) {
		for (ApplyTagModel model : modJobs) {
			if (title.equals(model.title) && model.type != 3) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Publishing requires at least one selected tag.
	 */
	public boolean canPublish() {
		return selectTags.size() > 0;
	}

	public List<String> getSelectTags() {
		List<String> list = new ArrayList<>();
		for (ApplyTagModel model : selectTags) {
			list.add(model.title);
		}
		return list;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// One layout serves all types; only the styling set in getBackResources differs.
		View v = LayoutInflater.from(context).inflate(R.layout.apply_job_add_item, parent, false);

		return new HeadHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		HeadHolder holder = (HeadHolder) viewHolder;
		final ApplyTagModel applyTagModel = modJobs.get(position);

		holder.tagTV.setText(applyTagModel.title);
		getBackResources(applyTagModel, holder);

		holder.itemView.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// The listener from setOnClick is used without a null check, so it must be set
				// before any row is tapped.
				if (applyTagModel.type == 3) {
					onClick.onAddCusClick();
				}

				if (applyTagModel.type == 1) {
					if (applyTagModel.select) {
						applyTagModel.select = false;
						if (selectTags.contains(applyTagModel)) {
							selectTags.remove(applyTagModel);
							context.setAddTitle(selectTags.size());
							checkRemove();
						}
					} else {
						// At five selections a tap on an unselected row changes nothing except a
						// redraw.
						if (selectTags.size() < 5) {
							applyTagModel.select = true;
							selectTags.add(applyTagModel);
							context.setAddTitle(selectTags.size());
							checkAdd();
						}
					}
					notifyItemChanged(holder.getAdapterPosition());
				}

				if (applyTagModel.type == 2) {
					// Removes both the row and its selection; checkRemove then unlocks rows if the
					// count falls to four.
					modJobs.remove(holder.getAdapterPosition());
					selectTags.remove(applyTagModel);
					context.setAddTitle(selectTags.size());

					notifyItemRemoved(holder.getAdapterPosition());
					notifyItemRangeChanged(0, modJobs.size());

					checkRemove();
				}

				// Runs after every tap, whatever the row type.
				onClick.onItemClick();

			}
		});
	}


	/**
	 * Locks rows only when the count is exactly five.
	 */
	private void checkAdd() {
		if (selectTags.size() == 5) {
			setNotEnable();
		}
	}

	private void checkRemove() {
		if (selectTags.size() == 4) {
			setEnable();
		}
	}

	/**
	 * Selected rows stay enabled so they can still be deselected, while unselected rows and the
	 * type 3 row are disabled.
	 */
	private void setNotEnable() {
		for (ApplyTagModel model : modJobs) {
			if (model.select)
				model.enable = true;
			else
				model.enable = false;

			if (model.type == 3) {
				model.enable = false;
			}

		}
		notifyDataSetChanged();
	}

	/**
	 * Enables every row, including the type 3 row, then redraws the whole list.
	 */
	private void setEnable() {
		for (ApplyTagModel model : modJobs) {
			model.enable = true;
		}
		notifyDataSetChanged();
	}

	/**
	 * Picks a style from type first, then select, then enable, so for type 1 a selected row always
	 * looks and acts enabled. Type 2 rows show the delete icon and never change the item view's
	 * enabled state.
	 */
	private void getBackResources(ApplyTagModel applyTagModel, HeadHolder holder) {
		if (applyTagModel.type == 1) {
			holder.tagDeleteIV.setVisibility(View.GONE);
			if (applyTagModel.select) {
				holder.itemView.setEnabled(true);
				holder.tagTV.setBackground(context.getResources().getDrawable(R.drawable.apply_add_blue_tag));
				holder.tagTV.setTextColor(context.getResources().getColor(R.color.white));
			} else if (applyTagModel.enable) {
				holder.itemView.setEnabled(true);
				holder.tagTV.setBackground(context.getResources().getDrawable(R.drawable.apply_add_gray_tag));
				holder.tagTV.setTextColor(context.getResources().getColor(R.color.grey_666666));
			} else {
				holder.itemView.setEnabled(false);
				holder.tagTV.setBackground(context.getResources().getDrawable(R.drawable.apply_add_not_choose_tag));
				holder.tagTV.setTextColor(context.getResources().getColor(R.color.grey_cccccc));
			}
		}

		if (applyTagModel.type == 2) {
			holder.tagDeleteIV.setVisibility(View.VISIBLE);
			if (applyTagModel.select) {
				holder.tagTV.setBackground(context.getResources().getDrawable(R.drawable.apply_add_blue_tag));
				holder.tagTV.setTextColor(context.getResources().getColor(R.color.white));
			} else {
				holder.tagTV.setBackground(context.getResources().getDrawable(R.drawable.apply_add_gray_tag));
				holder.tagTV.setTextColor(context.getResources().getColor(R.color.grey_666666));
			}
		}

		if (applyTagModel.type == 3) {
			holder.tagDeleteIV.setVisibility(View.GONE);
			if (applyTagModel.enable) {
				holder.itemView.setEnabled(true);
				holder.tagTV.setTextColor(context.getResources().getColor(R.color.color_2d7eff));
				holder.tagTV.setBackground(context.getResources().getDrawable(R.drawable.apply_add_cus_tag));
			} else {
				holder.itemView.setEnabled(false);
				holder.tagTV.setTextColor(context.getResources().getColor(R.color.grey_cccccc));
				holder.tagTV.setBackground(context.getResources().getDrawable(R.drawable.apply_add_cus_not_tag));
			}

		}

	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		return modJobs.size();
	}


	private class HeadHolder extends RecyclerView.ViewHolder {
		private TextView tagTV;
		private ImageView tagDeleteIV;

		private HeadHolder(View itemView) {
			super(itemView);

			tagTV = (TextView) itemView.findViewById(R.id.add_tag_tv);
			tagDeleteIV = (ImageView) itemView.findViewById(R.id.add_tag_iv);
		}
	}


	private onClick onClick;

	public void setOnClick(onClick onClick1) {
		this.onClick = onClick1;
	}

	public interface onSlideClick {
		void onItemClick(List<String> cardResumes, int selectPosition);
	}

	public interface onClick {

		void onItemClick();

		void onAddCusClick();
	}
}
