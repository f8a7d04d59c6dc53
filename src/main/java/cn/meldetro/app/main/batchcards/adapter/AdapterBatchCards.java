/*
 * Shows cards in titled groups in a RecyclerView and tracks which cards are selected for a batch
 * action. Data flows from setData into mContents and mTitles, and each adapter position is split
 * by getDoublePosition into a group index plus an item index, where -1 marks the group's title
 * row. Selection lives in two places that every click updates together: mCheckData, a per-card 1/0
 * map shared with the activity, and mCheckIds, the ordered set of selected ids. Cards in
 * mAllNoInfoIDs are drawn greyed and can't be selected. After each change the check listener
 * receives mCheckIds and notifyData refreshes the floating group header.
 */
package cn.meldetro.app.main.batchcards.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.main.batchcards.BatchCardsActivity;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 公司规则RecyclerView
 */
public class AdapterBatchCards extends RecyclerView.Adapter {

	/**
	 * View type for a group title row; getItemViewType returns it when getDoublePosition yields
	 * item -1.
	 */
	private static final int TYPE_TITLE = 0;// 布局：标题布局
	private static final int TYPE_ITEM = 1;// 布局：Item内容布局

	/**
	 * The activity supplies the selection limit (checkMaxNum), the batch type, toasts and the
	 * floating-title hooks used below.
	 */
	private BatchCardsActivity context;
	private MCApplication mcApp;
	/**
	 * Parallel to mTitles: mContents.get(i) holds the cards shown under mTitles.get(i).
	 */
	private List<List<ModCard>> mContents = new ArrayList<List<ModCard>>();// 获取排序后数据源
	private List<String> mTitles = new ArrayList<String>();// 组标题
	/**
	 * This is the map passed to the constructor, not a copy, so changes here and in clearCheck are
	 * seen by the caller.
	 */
	private Map<String, Integer> mCheckData = new HashMap<String, Integer>();// 1:选中 0:非选中
	/**
	 * A LinkedHashSet, so listeners get the ids in the order they were selected.
	 */
	public Set<String> mCheckIds = new LinkedHashSet<>();// 选中的id集合
	private Set<String> mAllNoInfoIDs = new HashSet<>();// 全部无信息的id集合：置灰显示的
	private HashMap<String, String> mAddFriendNoInfo = new HashMap<>();// 加人得到的没有手机或者邮箱的id集合：置灰显示

	private OnItemClickListener mListener;
	private OnCheckedChangeListener mCheckedListener;
	private OnCheckedChangeFloatListener mCheckedFloatListener;

	private DisplayImageOptions homeUseOption;
	/**
	 * 7 × 1024 = 7168 bytes; only cached logo files smaller than this are loaded from disk.
	 */
	private final int MAX_FILESIZE = 7 * 1024;// 最大图片大小：7K

	public AdapterBatchCards(BatchCardsActivity context,
			Map<String, Integer> checkData) {
		this.context = context;
		mcApp = context.mcApp;
		mCheckData = checkData;
	}

	/**
	 * Replaces both lists together so group and title indexes stay aligned, then refreshes through
	 * notifyData.
	 */
	public void setData(List<List<ModCard>> groupList, List<String> titleList) {
		mContents.clear();
		mTitles.clear();
		mContents.addAll(groupList);
		mTitles.addAll(titleList);
		notifyData();
	}

	/**
	 * Copies into the existing set rather than keeping the caller's set.
	 */
	public void setmAllNoInfoIDs(Set<String> set) {
		mAllNoInfoIDs.clear();
		mAllNoInfoIDs.addAll(set);
	}

	/**
	 * Refills the same public set instance, so holders of mCheckIds still see current ids.
	 */
	public void setmCheckIds(Set<String> set) {
		mCheckIds.clear();
		mCheckIds.addAll(set);
	}

	/**
	 * Clears the shared mCheckData map as well; it doesn't refresh the list.
	 */
	public void clearCheck() {
		mCheckIds.clear();
		mCheckData.clear();
	}

	/** 加人名片保存的信息（没有电话或者邮箱弹框提示） */
	public void setmAddFriendNoInfo(HashMap<String, String> set) {
		mAddFriendNoInfo.clear();
		mAddFriendNoInfo.putAll(set);
	}

	/**
	 * 创建新的View，被RecyclerView.LayoutManager引用
	 * */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder holder = null;
		if (viewType == TYPE_TITLE) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.batch_header_item, parent, false);
			holder = new ViewHolder1(view);
		} else {
			View view = LayoutInflater.from(context).inflate(
					R.layout.batch_item_content, parent, false);
			holder = new ViewHolder2(view);
		}
		return holder;
	}

	/**
	 * 相当于getView中操作以及显示数据
	 * */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		// Example with groups of sizes 2 and 3: position 3 gives group 1, item -1 (its title), and
		// position 4 gives group 1, item 0.
		final DoublePosition dp = getDoublePosition(position);
		if (dp.item < 0) {
			final ViewHolder1 viewHolder = (ViewHolder1) holder;
			final String title = mTitles.get(dp.group);
			viewHolder.companyTitleTV.setText(title);

			// CheckBox状态
			Boolean allFlag = true;// 判断是否全部是全选状态：ok的全选
			// An empty group also counts as all grey, so its title is greyed and disabled.
			Boolean allOrNoInfo = true;// 判断是否全部都是灰态
			for (ModCard modCard : mContents.get(dp.group)) {
				String cid = modCard.cid;
				if (mCheckData.containsKey(cid)) {
					if (mCheckData.get(cid) == 0
							&& !mAllNoInfoIDs.contains(cid)) {
						allFlag = false;
						break;
					}
				}
			}
			for (ModCard modcard : mContents.get(dp.group)) {
				String id = modcard.cid;
				if (!mAllNoInfoIDs.contains(id)) {
					allOrNoInfo = false;
					break;
				}
			}
			viewHolder.check.setChecked(allFlag);

			// 对应组是否显示灰态
			if (allOrNoInfo) {
				viewHolder.mGrayLay.setVisibility(View.VISIBLE);
				viewHolder.check.setEnabled(false);
				// 事件
				viewHolder.allTextLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			} else {
				viewHolder.mGrayLay.setVisibility(View.GONE);
				viewHolder.check.setEnabled(true);
				// 事件
				viewHolder.allTextLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checked means deselect the whole group, grey cards included; unchecked
						// means select all selectable cards, if the limit allows.
						if (viewHolder.check.isChecked()) {
							viewHolder.check.setChecked(false);
							// 取消选中
							for (ModCard modCard : mContents.get(dp.group)) {
								String cid = modCard.cid;
								mCheckData.put(cid, 0);
								// 推出选中
								if (mCheckIds.contains(cid)) {
									mCheckIds.remove(cid);
								}
							}
						}else {
							// Counts only the cards this click would add. Example: 5 cards, 2
							// grey, 1 already selected, so 2 are asked of checkMaxNum.
							int double_num = 0;
							for (ModCard double_modCard : mContents.get(dp.group)) {
								String double_cid = double_modCard.cid;
								if (!mCheckIds.contains(double_cid) && !mAllNoInfoIDs.contains(double_cid)) {
									double_num ++;
								}
							}
							// If the activity refuses the count, nothing changes, but listeners
							// are still notified and the list refreshed.
							if (context.checkMaxNum(double_num, mCheckIds.size())) {
								// 全选
								viewHolder.check.setChecked(true);
								// 全选
								for (ModCard modCard : mContents.get(dp.group)) {
									String cid = modCard.cid;
									if (!mAllNoInfoIDs.contains(cid)) {
										mCheckData.put(cid, 1);
										// 加入选中
										mCheckIds.add(cid);
									}
								}
							}
						}

						// 通知界面
						if (mCheckedListener != null) {
							mCheckedListener.onCheckedChange(mCheckIds);
						}
						notifyData();
					}
				});
			}
		} else {
			// Item rows: dp.item is the card's index inside its group.
			final ModCard modCard = mContents.get(dp.group).get(dp.item);
			final ViewHolder2 viewHolder = (ViewHolder2) holder;

			// 类型不一样添加不同颜色背景色
			if (mAllNoInfoIDs.contains(modCard.cid)) {
				viewHolder.mGrayLay.setVisibility(View.VISIBLE);// 灰态
				viewHolder.check.setEnabled(false);
				viewHolder.allLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The greyed-row tap shows a notice chosen by the activity's batch type;
						// for type "7" it is the card's own message from mAddFriendNoInfo.
						if (context.mBatchType.equals("5")) {
							context.showShortToast(context.getResources().getString(R.string.batch_no_phone_notice));
						} else if (context.mBatchType.equals("4")) {
							context.showShortToast(context.getResources().getString(R.string.batch_no_email_notice));
						} else if (context.mBatchType.equals("7")) {
							String friendNoInfo = mAddFriendNoInfo.get(modCard.cid);
							context.showShortToast(friendNoInfo);
						}
					}
				});	
				viewHolder.allLayout.setBackgroundResource(R.color.white);// 纯白色
			} else {
				viewHolder.mGrayLay.setVisibility(View.GONE);// 非灰态
				viewHolder.check.setEnabled(true);

				// 选中状态
				Boolean checked = false;
				// A card with no mCheckData entry, or with 0, is drawn unchecked.
				if (mCheckData.get(modCard.cid) != null) {
					if (mCheckData.get(modCard.cid) == 1) {
						checked = true;
					}
				}

				viewHolder.check.setChecked(checked);

				// 监听CheckBox
				viewHolder.allLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String id = modCard.cid;

						// Taps on cards that have no entry in mCheckData are ignored completely.
						if (mCheckData.get(id) != null) {
							if (viewHolder.check.isChecked()) {
								viewHolder.check.setChecked(false);
								// 取消选中
								mCheckData.put(id, 0);
								// 推出选中
								if (mCheckIds.contains(id)) {
									mCheckIds.remove(id);
								}
							} else if (context.checkMaxNum(1, mCheckIds.size())){
								// 选中
								viewHolder.check.setChecked(true);
								// 选中
								mCheckData.put(id, 1);
								// 加入选中
								mCheckIds.add(id);
							}

							// 通知界面
							if (mCheckedListener != null) {
								mCheckedListener.onCheckedChange(mCheckIds);
							}
							notifyData();
						}
					}
				});

				if (checked) {
					viewHolder.allLayout.setBackgroundResource(R.color.grey_ecf6fa);// 蓝色
				} else {
					viewHolder.allLayout.setBackgroundResource(R.color.white);// 纯白
				}
			}

			// 分割线显示
			if (dp.item == getGroupItemCount(dp.group) - 1) {
				viewHolder.line.setVisibility(View.GONE);
			} else {
				viewHolder.line.setVisibility(View.VISIBLE);
			}
			// 最后一个显示分割线
			if (position == getItemCount() - 1) {
				viewHolder.line.setVisibility(View.VISIBLE);
			}

			// 识别状态
			int state = modCard.getState();

			viewHolder.modCard = modCard;
			viewHolder.nameTV.setText(getName(modCard, state));
			// When there is no job title but there is a company, the company moves up into the
			// position line and the company line is left blank.
			if (TextUtils.isEmpty(modCard.duty) && !TextUtils.isEmpty(modCard.coname)) {// 职位为空
				viewHolder.positionTV.setText(getCompany(modCard, state, mcApp.netTime.getNetTime()));
				viewHolder.companyTV.setText("");
			} else {
				viewHolder.positionTV.setText(getDuty(modCard, state, mcApp.netTime.getNetTime()));
				viewHolder.companyTV.setText(getCompany(modCard, state, mcApp.netTime.getNetTime()));
			}
			setLogoImage(modCard, viewHolder);
		}
	}

	/**
	 * 获取Item数量
	 * */
	@Override
	public int getItemCount() {
		// Each group adds one title row plus its cards. Example: sizes 2 and 3 give 2 + 3 + 2 = 7
		// rows.
		int num = 0;
		for (List<ModCard> l : mContents) {
			num += l.size();
		}
		num += mTitles.size();
		return num;
	}

	/**
	 * 组数量
	 * */
	private int getGroupCount() {
		return mTitles.size();
	}

	/**
	 * 获取各 组的Item数量
	 * */
	private int getGroupItemCount(int pGroupIndex) {
		return mContents.get(pGroupIndex).size();
	}

	/**
	 * 获取布局类型
	 * */
	@Override
	public int getItemViewType(int position) {
		DoublePosition doublePosition = getDoublePosition(position);
		if (doublePosition.item < 0) {
			return TYPE_TITLE;
		} else {
			return TYPE_ITEM;
		}
	}

	/** 设置Logo图片 */
	private void setLogoImage(final ModCard card, final ViewHolder2 viewHolder) {
		// Prefers a small cached file named by the MD5 of card.logopic, then the card's logo URL.
		// A URL shorter than 10 characters is replaced by UploadPictureTool's address and marked
		// for upright-rotation on load.
		setLogoState(viewHolder);
		File defile = null;
		String logopic = card.logopic;
		if (!TextUtils.isEmpty(logopic)) {
			logopic = MD5.encode(logopic);
			defile = FileApi.getFile(context, "image", logopic);
		}
		String logoUrl;
		if (defile != null && defile.exists() && defile.length() < MAX_FILESIZE) {
			logoUrl = "file:/" + defile.getPath();
		} else {
			logoUrl = ModCard.getLogoUrl(card);
		}
		// The display options are built once, on the first bind, and reused.
		if (homeUseOption == null) {
			homeUseOption = ImageLoaderUtil.getListOptions();
		}
		Boolean flag = false;
		if (logoUrl != null) {
			if (logoUrl.length() < 10) {
				flag = true;
				logoUrl = UploadPictureTool.setLogoImage(mcApp, card);
			}
		}
		final Boolean finalFlag = flag;
		ImageLoader.getInstance().displayImage(logoUrl, viewHolder.logoIV,
				homeUseOption, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// On failure the fallback address is shown without a listener, so that
						// image is not rotated.
						String logoUrl = UploadPictureTool.setLogoImage(mcApp, card);
						ImageLoader.getInstance().displayImage(logoUrl, viewHolder.logoIV, homeUseOption);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap bitmap) {
						// A fallback image that is taller than wide is turned -90 degrees to lie
						// landscape.
						if (finalFlag) {
							if (bitmap.getWidth() < bitmap.getHeight()) {
								bitmap = UsefulUtility.rotateBitmapByDegree(bitmap,-90);
							}
						} else {
							// When picstatus is 2, the crop angle applies; otherwise the picture
							// angle does. The bitmap is turned back by that amount.
							int angle = card.picstatus == 2 ? card.piccutangle: card.picangle;
							if (-angle != 0) {
								bitmap = UsefulUtility.rotateBitmapByDegree(bitmap, -angle);
							}
						}
						viewHolder.logoIV.setImageBitmap(bitmap);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/** 设置Logo图片显示状态 */
	private void setLogoState(ViewHolder2 viewHolder) {

		// With logos hidden, the text gets 18dp left padding instead of 12dp.
		if (mcApp.uidata.getShowLogo()) {
			viewHolder.logoIV.setVisibility(View.VISIBLE);
			viewHolder.allTextLayout.setPadding(AppUtil.dip2px(context, 12), 0,
					0, 0);
		} else {
			viewHolder.logoIV.setVisibility(View.GONE);
			viewHolder.allTextLayout.setPadding(AppUtil.dip2px(context, 18), 0,
					0, 0);
		}
	}

	/**
	 * ItemViewHolder 2
	 */
	public class ViewHolder2 extends RecyclerView.ViewHolder {

		/**
		 * Set on each bind so code holding the holder can reach its card through getModCard.
		 */
		private ModCard modCard;
		private CheckBox check;
		private ImageView logoIV;
		private LinearLayout allTextLayout;
		private TextView nameTV, positionTV, companyTV;
		private View line, allLayout, mGrayLay;

		public ModCard getModCard() {
			return modCard;
		}

		private ViewHolder2(View itemView) {
			super(itemView);
			logoIV = (ImageView) itemView
					.findViewById(R.id.batch_right_contact_item_logo_iv);
			nameTV = (TextView) itemView.findViewById(R.id.batch_group_item_name);
			positionTV = (TextView) itemView.findViewById(R.id.batch_group_item_position);
			companyTV = (TextView) itemView.findViewById(R.id.batch_group_item_company);
			line = itemView.findViewById(R.id.line);
			allTextLayout = (LinearLayout) itemView.findViewById(R.id.batch_group_item_layout);
			check = (CheckBox) itemView.findViewById(R.id.content_check);
			allLayout = itemView.findViewById(R.id.main_layout);
			mGrayLay = itemView.findViewById(R.id.section_cover_lay);
		}
	}

	/**
	 * ItemViewHolder 1
	 */
	private class ViewHolder1 extends RecyclerView.ViewHolder {

		private TextView companyTitleTV;
		private CheckBox check;
		private View allTextLayout, mGrayLay;

		private ViewHolder1(View itemView) {
			super(itemView);
			allTextLayout = itemView.findViewById(R.id.batch_header_layout);
			companyTitleTV = (TextView) itemView.findViewById(R.id.batch_group_item_company_title);
			check = (CheckBox) itemView.findViewById(R.id.title_check);
			mGrayLay = itemView.findViewById(R.id.head_lay);
		}
	}

	/** 获取gourp下标转换
	 * 
	 * @param sum
	 *            index
	 * @return DoublePosition
	 * */
	private DoublePosition getDoublePosition(int sum) {
		// Walks the groups, subtracting each group's title plus cards until the remaining offset
		// falls inside one group. The final decrement turns offset 0 into -1 for the title. If the
		// position is past the end, group stays equal to the group count.
		DoublePosition position = new DoublePosition();
		position.group = getGroupCount();
		for (int i = 0, groupCount = position.group; i < groupCount; i++) {
			int size = getGroupItemCount(i) + 1;
			if (sum < size) {
				position.group = i;
				break;
			}
			sum -= size;
		}

		sum--;
		position.item = sum;

		return position;
	}

	/** 获取当前Item的Title */
	public String getTitle(int index) {
		// With no titles there is nothing to look up, so an empty string is returned.
		if (mTitles.size() <= 0) {
			return "";
		}

		DoublePosition doublePosition = getDoublePosition(index);
		return doublePosition.group >= 0 ? mTitles.get(doublePosition.group): mTitles.get(0);
	}

	/** 公司组 全部选/取消 */
	public boolean setFloatChecked(String title, Integer flag) {
		// Returns true only when the group was found, is not empty and, when selecting, passed checkMaxNum.
		// Otherwise nothing changes.
		boolean result = false;
		// 1:选中 0:非选中
		if (mTitles.contains(title)) {
			
			// 具体某个组操作
			int indexOf = mTitles.indexOf(title);
			// Guards against titles outnumbering groups.
			if (mContents.size() > indexOf) {

				List<ModCard> group = mContents.get(indexOf);
				if (group.size() > 0) {
					
					
					// 求选中的数量以及判断是不是全选状态
					int double_num = 0;
					for (ModCard double_modCard : group) {
						String double_cid = double_modCard.cid;
						// Same count as the title-row click: selectable cards not yet in
						// mCheckIds.
						if (!mCheckIds.contains(double_cid) && !mAllNoInfoIDs.contains(double_cid)) {
							double_num ++;
						}
					}
					
					// The count is checked only when selecting; deselecting is never refused
					// by checkMaxNum.
					if (flag != 1 || context.checkMaxNum(double_num, mCheckIds.size())) {
						
						// Grey cards are skipped, so they keep whatever state mCheckData already
						// has for them.
						for (ModCard modCard : group) {
							String cid = modCard.cid;
							if (!mAllNoInfoIDs.contains(cid)) {
								// 状态
								mCheckData.put(cid, flag);

								if (flag == 1) {
									// 加入选中
									mCheckIds.add(cid);
								} else {
									// 推出选中
									if (mCheckIds.contains(cid)) {
										mCheckIds.remove(cid);
									}
								}
							}
						}

						// 通知界面
						if (mCheckedListener != null) {
							mCheckedListener.onCheckedChange(mCheckIds);
						}
						// Refreshes without notifyData, so the floating-header listener is not
						// called from here.
						notifyDataSetChanged();
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 通知
	 * */
	public void notifyData() {

		// 顶部第一个Item
		if (mCheckedFloatListener != null) {
			// The floating header is recomputed from the activity's current title before the list
			// redraws.
			mCheckedFloatListener.onCheckedChange(getFloatChecked(context.getCurrentTitle()));
		}
		context.floatTitleSetting(false);

		// 刷新
		notifyDataSetChanged();
	}

	/** 公司组 全部选/取消 获取状态 */
	public int getFloatChecked(String title) {// 状态：1:全选 2:非全选 3:没有可选的

		// Stays true while only grey cards have been seen, so an empty or fully grey group yields
		// 3.
		boolean noSelectable = true;
		if (mTitles.contains(title)) {

			int indexOf = mTitles.indexOf(title);
			if (mContents.size() > indexOf) {

				List<ModCard> group = mContents.get(indexOf);
				// Unlike the title row, this reads mCheckIds rather than mCheckData. Example: 3
				// selectable cards with 2 in mCheckIds gives 2.
				boolean allFlag = true;
				for (ModCard modCard : group) {
					String double_cid = modCard.cid;
					if (!mAllNoInfoIDs.contains(double_cid)) {
						noSelectable = false;
						if (!mCheckIds.contains(double_cid)) {
							allFlag = false;
							break;
						}
					}
				}
				if (noSelectable) {
					return 3;
				}
				return allFlag ? 1 : 2;
			}
		}
		// An unknown title, or one without a matching group, also reports 3.
		return 3;
	}

	/**
	 * 选Item状态的值
	 */
	public class DoublePosition {
		/**
		 * Group index into mTitles and mContents.
		 */
		int group;// 组下标
		int item;// 组内Item下标，标题为-1
	}

	/**
	 * item点击监听器
	 */
	public interface OnItemClickListener {
		void onItemClick(View v, ModCard card);
	}

	/**
	 * item长按监听器
	 */
	public interface OnItemLongClickListener {
		boolean onItemLongClick(View v, int position, long id);
	}

	/**
	 * CheckListener监听
	 */
	public interface OnCheckedChangeListener {
		void onCheckedChange(Set<String> mCheckedIds);
	}

	/**
	 * CheckListenerFloat监听
	 */
	public interface OnCheckedChangeFloatListener {
		void onCheckedChange(int result);
	}

	/**
	 * Update Listener
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Update Listener
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mCheckedListener = listener;
	}

	/**
	 * Update Listener
	 */
	public void setOnCheckedChangeFloatListener(OnCheckedChangeFloatListener Floatlistener) {
		mCheckedFloatListener = Floatlistener;
	}

	// ---------------------------------------------------------------------------------------

	private static String getName(ModCard card, int identifyState) {
		// States -1, 4, 1 and 0 show fixed status texts in place of the name; any other state
		// shows card.name.
		switch (identifyState) {
		case -1:
			return "上传失败";
		case 4:
			return "无法识别";
		case 1:
			return "正在识别";
		case 0:
			return "准备识别";
		default:
			return card.name;
		}
	}

	/**
	 * Same state mapping as getDuty, except the default shows card.coname.
	 */
	private String getCompany(ModCard card, int identifyState, long netTime) {
		switch (identifyState) {
		case -1:
			return "网络连接后自动上传名片";
		case 4:
			return "名片模糊或不是名片";
		case 1:
			return "";
		case 0:
			return getUploadingCompany(card, netTime);
		default:
			return card.coname;
		}
	}

	/**
	 * Mirrors getCompany for the position line, but the default shows card.duty.
	 */
	private String getDuty(ModCard card, int identifyState, long netTime) {
		switch (identifyState) {
		case -1:
			return "网络连接后自动上传名片";
		case 4:
			return "名片模糊或不是名片";
		case 1:
			return "";
		case 0:
			return getUploadingCompany(card, netTime);
		default:
			return card.duty;
		}
	}

	private String getUploadingCompany(ModCard card, long netTime) {
		// The notice appears once the difference exceeds 20 in the units both values share.
		// Example: updatetime 100 and netTime 125 give 25, so the notice is returned.
		if (netTime - card.updatetime > 20) {
			return "网络不稳定，请稍等...";
		}
		return "";
	}
	// ---------------------------------------------------------------------------------------

}
