/*
 * Supplies the grouped contact list with group header rows and card rows. Counts, labels and cards
 * are read from the application's uidata on every call; the adapter keeps no copy of its own.
 * Header rows may animate an indicator on the first group. Card rows take their name and company
 * text from the card's state and put a weibo icon on the name, chosen from the card's weibo
 * pairing. Both row kinds reuse recycled views through holder objects stored as view tags.
 */
package cn.meldetro.app.main;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModPairWeibo;
import cn.meldetro.ctrl.weibo.WeiboUtil;
import cn.meldetro.framework.view.GroupListView;

public class AdapterContact extends GroupListView.GroupAdapter {
	
	/**
	 * Owning activity, through which the adapter reaches mcApp data, the logo loader and the
	 * indicator state.
	 */
	private ActivityMain activity;
	
	public AdapterContact(ActivityMain activity) {
		super();
		this.activity = activity;
	}

	@Override
    public View getGroupLabelView(int groupPosition, View convertView, ViewGroup parent) {
		ViewHolderTitle holder;
		if (null == convertView){
			// The child views are looked up once per newly inflated row, and the holder is kept as
			// the view's tag so recycled rows skip the lookups.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_right_contact_item_title_ll, null);
			holder = new ViewHolderTitle();
			holder.indicatorIV = (ImageView) convertView.findViewById(R.id.main_right_contact_item_indicator_iv);
			holder.titleTV = (TextView) convertView.findViewById(R.id.main_right_contact_item_title_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderTitle) convertView.getTag();
		}
		// The indicator animates only on group 0, while the " new " tag is selected and the card
		// counts report a positive other value. In every other case it is hidden, which also
		// resets a recycled header.
		if (0 == groupPosition && activity.mcApp.uidata.isSelectedTag(" new ") && activity.mcApp.uidata.getCardNumbers().other > 0){
			holder.indicatorIV.setVisibility(View.VISIBLE);
			// The indicator's background must be an AnimationDrawable, or this cast throws.
			AnimationDrawable animationDrawable = (AnimationDrawable)holder.indicatorIV.getBackground(); 
			animationDrawable.start();
		} else {
			holder.indicatorIV.setVisibility(View.GONE);
		}
		holder.titleTV.setText(activity.mcApp.uidata.lookGroup(groupPosition));
	    return convertView;
    }
	
	@Override
	public View getGroupItemView(int groupPosition, int childPosition, View convertView, ViewGroup parent){
		ModCard modCard = activity.mcApp.uidata.lookItem(groupPosition, childPosition);
		ViewHolderContent holder;
		if (null == convertView){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_right_contact_item_content_ll, null);
			holder = new ViewHolderContent();
			holder.logoIV = (ImageView) convertView.findViewById(R.id.main_right_contact_item_logo_iv);
			holder.nameTV = (TextView) convertView.findViewById(R.id.main_right_contact_item_name_tv);
			holder.companyTV = (TextView) convertView.findViewById(R.id.main_right_contact_item_company_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderContent) convertView.getTag();
		}
		int state = modCard.getState();
		holder.modCard = modCard;
		// Name and company text both follow the state: states 0, 1, -1 and 4 show fixed status
		// strings, and any other state shows the card's own name and coname.
		holder.nameTV.setText(getName(modCard, state));
		holder.companyTV.setText(getCompany(modCard, state, activity.mcApp.netTime.getNetTime()));
		// mpw is null when the card has no pair. A flg of 1 picks the weibo1 icon; otherwise
		// weibo2 is used only if isShowPair holds. A null icon clears any icon left on a recycled
		// row.
		ModPairWeibo mpw = activity.mcApp.weiboMain.getPairFirst(modCard.cid);
		Drawable weiboIcon = null;
		if (null != mpw){
			if (1 == mpw.flg){
				weiboIcon = parent.getResources().getDrawable(R.drawable.cardlist_icon_weibo1);
			} else if (activity.mcApp.weiboMain.isShowPair(modCard.cid)){
				weiboIcon = parent.getResources().getDrawable(R.drawable.cardlist_icon_weibo2);
			}
		}
		// The logo URL is built from both the pair and the card, and a null mpw is passed through
		// as is.
		activity.getLogoSync().setImageViewBitmap(holder.logoIV, WeiboUtil.getLogoUrl(mpw, modCard));
		// The icon is placed in the right-hand slot of the name text.
		holder.nameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, weiboIcon, null);
	    return convertView;
	}
	
	private static String getName(ModCard modCard, int state){
		String ret = null;
		switch(state){
		case 0:
			ret = "准备识别中...";
			break;
		case 1:
			ret = "名片处理中...";
			break;
		case -1:
			ret = "点此重试";
			break;
		case 4:
			ret = "无法识别";
			break;
		default:
			ret = modCard.name;
			break;
		}
		return ret;
	}
	
	/**
	 * The url argument carries the network time that getGroupItemView passes in. It is used only
	 * when the state is 0.
	 */
	private static String getCompany(ModCard modCard, int state, long url){
		String ret = null;
		switch(state){
		case 0:
			ret = getUploadingCompany(modCard, url);
			break;
		case 1:
			ret = "";
			break;
		case -1:
			ret = "网络不稳定";
			break;
		case 4:
			ret = "名片模糊或不是名片";
			break;
		default:
			ret = modCard.coname;
			break;
		}
		return ret;
	}
	
	private static String getUploadingCompany(ModCard modCard, long url){
		// Returns the wait message only when url exceeds updatetime by more than 20. For example,
		// url 125 and updatetime 100 give 25, so the message shows; a difference of exactly 20
		// gives an empty string.
		if ((url - modCard.updatetime) > 20){
			return "网络不稳定，请稍等...";
		} else {
			return "";
		}
	}
	
	@Override
	public int getGroupCount(){
		// Counts come straight from uidata, so they stay consistent with lookGroup and lookItem.
		return activity.mcApp.uidata.lookGroupNum();
	}
	
	@Override
	public int getGroupItemCount(int group){
		return activity.mcApp.uidata.lookItemNum(group);
	}
	
	private class ViewHolderTitle {
		private ImageView indicatorIV;
		private TextView titleTV;
	}
	
	/**
	 * Public, so code holding a row view can read back the card bound to it through getModCard.
	 */
	public class ViewHolderContent {
		private ImageView logoIV;
		private TextView nameTV;
		private TextView companyTV;
		/**
		 * Reassigned on every rebind, so it always holds the card currently shown in the row.
		 */
		private ModCard modCard;
		
		public ModCard getModCard() {
			return modCard;
		}
		
	}
}
