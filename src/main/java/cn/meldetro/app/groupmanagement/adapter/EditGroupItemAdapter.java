/*
 * Binds a grouped, selectable list of cards to a RecyclerView, reading group counts, card counts
 * and cards from the activity's app data on every call. getDoublePosition maps a flat position to
 * a group and an item index, with one spacing row after each group's cards, and getItemViewType,
 * getItemCount and onBindViewHolder all rely on that mapping. Item rows show a name and company
 * chosen by the card's processing state, a logo from the shared image loader, and a checkbox whose
 * toggling updates the card and the activity's selection.
 */
package cn.meldetro.app.groupmanagement.adapter;

import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.groupmanagement.ActivityEditGroupItem;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.util.ImageLoaderUtil;
import cn.meldetro.module.util.UsefulUtility;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class  EditGroupItemAdapter extends RecyclerView.Adapter{

	/**
	 * View type codes returned by getItemViewType: a spacing row when the item index is negative,
	 * a card row otherwise.
	 */
	private static final int SPACING_LINE = 0;
	private static final int TYPE_ITEM = 1;

	private ActivityEditGroupItem mActivity;


	public EditGroupItemAdapter(ActivityEditGroupItem activity) {
		mActivity = activity;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		RecyclerView.ViewHolder holder = null;

		switch (viewType) {
			case SPACING_LINE:
				View mTitleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_listcards_title, parent, false);

				// The spacing row is 0 dp high, and so invisible, when the selected tag id is "
				// Recent "; under any other tag it is 10 dp.
				int gap = " Recent ".equals(mActivity.mcApp.uidata.getSelectedTag().tagid) ? 0 : 10;
				LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dip2px(mActivity.getResources(), gap));
				mTitleView.setLayoutParams(titleParams);
				holder = new SpacingLineViewHolder(mTitleView);
				break;

			case TYPE_ITEM:
				View mItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_group_item_list, parent, false);

				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dip2px(mActivity.getResources(), 72.0));
				mItemView.setLayoutParams(itemParams);
				holder = new ItemViewHolder(mItemView);
				break;
			default:
		}
		// Any view type other than the two codes yields a null holder.
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		DoublePosition dp = getDoublePosition(position);
		// Spacing rows (item -1) bind nothing, so only card rows are filled in here.
		if (dp.item >= 0) {
			final ModCard card = mActivity.mcApp.uidata.lookRecentItem(dp.group, dp.item);
			final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
			int state = card.getState();

			itemViewHolder.modCard = card;
			
			// A group's title is shown only on its first card and never under the " Recent " tag;
			// INVISIBLE rather than GONE keeps every row the same height.
			if(dp.item == 0 && !" Recent ".equals(mActivity.mcApp.uidata.getSelectedTag().tagid)){
				itemViewHolder.mGroupTitle.setVisibility(View.VISIBLE);
				itemViewHolder.mGroupTitle.setText(mActivity.mcApp.uidata.lookRecentGroup(dp.group));
			}else{
				itemViewHolder.mGroupTitle.setVisibility(View.INVISIBLE);
			}
			
			// 名字
			itemViewHolder.mName.setText(getName(card , state));

			// 职位
			if (card.duty.equals("")) {
				itemViewHolder.mposition.setVisibility(View.GONE);
			} else {
				itemViewHolder.mposition.setVisibility(View.VISIBLE);
				itemViewHolder.mposition.setText(card.duty);
			}

			// 公司
			String companyText = getCompany(card, state, mActivity.mcApp.netTime.getNetTime());
			if (companyText.equals("")) {
				itemViewHolder.mcompany.setVisibility(View.GONE);
			} else {
				itemViewHolder.mcompany.setVisibility(View.VISIBLE);
				itemViewHolder.mcompany.setText(companyText);
			}

			// The checkbox is set from the card's flag on every bind, so a recycled row never
			// keeps the previous card's tick.
			itemViewHolder.mChoice.setChecked(card._search.isSelected);
			itemViewHolder.mChoice.setVisibility(View.VISIBLE);

			// Each click flips the checkbox, the card flag and the activity's selection together,
			// keeping all three in step.
			itemViewHolder.mItemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (itemViewHolder.mChoice.isChecked()) {
						itemViewHolder.mChoice.setChecked(false);
						card._search.isSelected = false;
						mActivity.removeSelect(card);
					} else {
						itemViewHolder.mChoice.setChecked(true);
						card._search.isSelected = true;
						mActivity.addSelect(card);
					}
				}
			});

			if(mActivity.mcApp.uidata.getShowLogo()){
				itemViewHolder.mPic.setVisibility(View.VISIBLE);
			}else{
				itemViewHolder.mPic.setVisibility(View.GONE);
			}

			setLogoImage(card,itemViewHolder);

		}
	}

	/**
	 * Loads the card's logo in up to three steps: a cached local file, then the logo URL, then a
	 * picture from UploadPictureTool, used when the chosen path is too short or the load fails.
	 */
	private void setLogoImage(final ModCard card, final ItemViewHolder viewHolder) {

		String srcPath = card.logopic;
		File localFile = null;
		if(!TextUtils.isEmpty(srcPath)){
			// The cache file is named by the MD5 of logopic in the "image" folder; with no logopic
			// the URL is used.
			localFile = FileApi.getFile(mActivity, "image", MD5.encode(srcPath));
		}

		boolean isLocalPath = false;
		String path;
		// A cached file is used only below MAX_FILESIZE (0x1c00 = 7168 bytes); a 7168-byte file
		// falls through to the URL.
		if(null != localFile && localFile.exists() && localFile.length() < MAX_FILESIZE){
			path = "file:/"+localFile.getPath();
		}else{
			path = ModCard.getLogoUrl(card);
		}

		// One options object is created on first use and then shared by every row.
		if(null == homeUseOption){
			homeUseOption = ImageLoaderUtil.getListOptions();
		}


		Log.i("recent","path===="+path);
		// A path under 10 characters is swapped for the UploadPictureTool picture, and the flag
		// set here makes the loaded bitmap turn by -90 degrees on completion.
		if(null != path && path.length()<10){
			isLocalPath = true;
			path = UploadPictureTool.setLogoImage(mActivity.mcApp, card);
		}
		Log.i("recent","displayImage===="+path);

		final boolean finalIsLocalPath = isLocalPath;
		ImageLoader.getInstance().displayImage(path, viewHolder.mPic, homeUseOption, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String s, View view) {

					}

					// On failure the fallback picture is loaded once with no listener, so it is
					// neither retried nor rotated.
					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {
						String path = UploadPictureTool.setLogoImage(mActivity.mcApp, card);
						Log.i("recent","onLoadingFailed===="+path);
						ImageLoader.getInstance().displayImage(path, viewHolder.mPic, homeUseOption);
					}

					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						if(finalIsLocalPath){
							Bitmap bitmap1 = UsefulUtility.rotateBitmapByDegree(bitmap, -90);
							viewHolder.mPic.setImageBitmap(bitmap1);
						}
					}

					@Override
					public void onLoadingCancelled(String s, View view) {
					}
				}

		);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		DoublePosition dp = getDoublePosition(position);
		// Example with groups of 2 and 3 cards: position 2 maps to item -1 and gives type 0,
		// position 3 maps to item 0 and gives type 1.
		return dp.item < 0 ? 0 : 1;
	}

	@Override
	public int getItemCount() {
		// Each group adds its cards plus one spacing row, so groups of 2 and 3 cards give 3 + 4 =
		// 7 rows.
		int all = 0;
		int titleCount = getGroupCount();
		for (int i = 0; i < titleCount; i++) {
			int itemCount = getGroupItemCount(i) + 1; //每个分组内的数量，包含标题
			all += itemCount;
		}
		return all;
	}


	/**
	 * Subtracts each group's size (cards + 1) until the position falls inside a group; the last
	 * slot of that group is its spacing row. Example with sizes 3 and 4: position 5 leaves 3 after
	 * group 0, within group 1, so group 1, item 3? No: 3 equals 4 - 1, so item -1.
	 */
	public DoublePosition getDoublePosition(int position) {
		DoublePosition dp = new DoublePosition();
		int titleCount = getGroupCount();
		dp.group = titleCount;
		for (int i = 0; i < titleCount; i++) {
			int itemCount = getGroupItemCount(i) + 1; //每个分组内的数量，包含标题
			if (position >= itemCount) {
				position -= itemCount;
			} else {
				dp.group = i;
				if (position == itemCount - 1) {
					dp.item = -1;
				} else {
					dp.item = position;
				}
				break;
			}
		}
		return dp;
	}

	public int getGroupCount() {
		return mActivity.mcApp.uidata.lookRecentGroupNum();
	}

	public int getGroupItemCount(int group) {
		return mActivity.mcApp.uidata.lookRecenItemNum(group);
	}

	/**
	 * States -1, 0, 1 and 4 show fixed status texts; every other state shows the card's own name.
	 */
	private static String getName(ModCard card, int state) {
		String name = "";
		switch (state) {
			case -1:
				name = "点此重试";
				break;
			case 0:
				name = "准备识别中...";
				break;
			case 1:
				name = "名片处理中...";
				break;
			case 4:
				name = "无法识别";
				break;
			default:
				name = card.name;
				break;
		}

		return name;
	}

	/**
	 * Uses the same state codes as getName, falling back to the card's company name for any other
	 * state.
	 */
	private static String getCompany(ModCard card, int state, long timeNow) {
		String company = "";
		switch (state) {
			case -1:
				company = "网络不稳定";
				break;
			case 0:
				company = getUploadingCompany(card, timeNow);
				break;
			case 1:
				company = "";
				break;
			case 4:
				company = "名片模糊或不是名片";
				break;
			default:
				company = card.coname;
				break;
		}
		return company;
	}

	private static String getUploadingCompany(ModCard card, long timeNow) {

		String company = "";
		// Shows the waiting notice only once the gap passes 20: with timeNow 100 and updatetime 75
		// the gap 25 shows it, while updatetime 80 (gap 20) leaves it blank.
		if (timeNow - card.updatetime.longValue() > 20) {
			company = "网络不稳定，请稍等...";
		}
		return company;
	}

	private DisplayImageOptions homeUseOption;
	private final int MAX_FILESIZE = 0x1c00;

	/**
	 * group and item index for one flat position; item -1 marks the group's spacing row.
	 */
	public class DoublePosition {
		int group;
		int item;
	}

	class ItemViewHolder extends RecyclerView.ViewHolder {

		private View mItemView;
		private TextView mSwipeMenuEdit;

		private TextView mName;
		private TextView mposition;
		private TextView mcompany;
		private ImageView mPic;
		private CheckBox mChoice;
		private TextView mGroupTitle;

		/**
		 * The card last bound to this row, read back by getModCard.
		 */
		private ModCard modCard;


		public ItemViewHolder(View itemView) {
			super(itemView);
			mSwipeMenuEdit = (TextView) itemView.findViewById(R.id.item_edit);
			mName = (TextView) itemView.findViewById(R.id.group_item_card_name);
			mposition = (TextView) itemView.findViewById(R.id.group_item_card_position);
			mcompany = (TextView) itemView.findViewById(R.id.group_item_card_company);
			mPic = (ImageView) itemView.findViewById(R.id.home_group_item_pic);
			mChoice = (CheckBox) itemView.findViewById(R.id.choice);

			mGroupTitle = (TextView) itemView.findViewById(R.id.title_mark);

			mItemView = itemView;
		}

		public ModCard getModCard(){
			return modCard;
		}

	}

	class SpacingLineViewHolder extends RecyclerView.ViewHolder {
		public SpacingLineViewHolder(View itemView) {
			super(itemView);
		}
	}

}
