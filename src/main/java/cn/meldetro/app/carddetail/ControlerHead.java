/*
 * Binds a card-detail header (name, duty, company name and card photo) to a ModCard and lets the
 * user long-press the name or position text to copy it. Both constructors look up the header views
 * and keep the item, whose "ismyinfo" flag is passed to the photo view on every refresh.
 * refreshHead fills the texts and photo. refreshHeadByClear does the same but first evicts the
 * card's images from the shared ImageLoader disk and memory caches. Both write a missing picb into
 * the passed card from XmlHolder's stored back-photo values, keyed by cid, before rendering.
 */
package cn.meldetro.app.carddetail;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.view.CardPhotoView;
import cn.meldetro.app.constant.AppSettingStore;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.framework.utils.DataItemDetail;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

public class ControlerHead implements View.OnClickListener, View.OnLongClickListener, DefineFace
{
	/**
	 * Public, so the owning screen can reach the photo view directly.
	 */
	public CardPhotoView	mCardPhotoVeiw;

	private MCBaseActivity	activity;
	private TextView		nameBtn;
	private TextView		positionTV;

	private TextView		mCompanyName;

	private AnimationDrawable _animaition;

	/**
	 * The empty instance is replaced by the constructor argument; it is only read for the
	 * "ismyinfo" flag.
	 */
	private DataItemDetail	mItem = new DataItemDetail();

	public ControlerHead(MCBaseActivity activity, View headLL, DataItemDetail item)
	{
		super();
		this.activity = activity;
		nameBtn = (TextView) headLL.findViewById(R.id.card_detail_head_name_tv);
		positionTV = (TextView) headLL.findViewById(R.id.card_detail_head_position_tv);
		mCompanyName = (TextView) headLL.findViewById(R.id.card_detail_head_companyname_tv);
		mCardPhotoVeiw = (CardPhotoView) headLL.findViewById(R.id.carddetail_header_cardphotoview);
		nameBtn.setOnLongClickListener(this);
		positionTV.setOnLongClickListener(this);
		mItem = item;
		mCardPhotoVeiw.showCardBottomImage(true);
	}

	/**
	 * Same setup as the three-argument constructor, plus handing the matte view to the photo view.
	 */
	public ControlerHead(MCBaseActivity activity, View headLL, DataItemDetail item, View matte)
	{
		super();
		this.activity = activity;
		nameBtn = (TextView) headLL.findViewById(R.id.card_detail_head_name_tv);
		positionTV = (TextView) headLL.findViewById(R.id.card_detail_head_position_tv);
		mCompanyName = (TextView) headLL.findViewById(R.id.card_detail_head_companyname_tv);
		mCardPhotoVeiw = (CardPhotoView) headLL.findViewById(R.id.carddetail_header_cardphotoview);
		nameBtn.setOnLongClickListener(this);
		positionTV.setOnLongClickListener(this);
		mItem = item;
		mCardPhotoVeiw.showCardBottomImage(true);
		mCardPhotoVeiw.setMatte(matte);
	}

	@Override
	public void onClick(View v)
	{
		v.getId();

	}

	@Override
	public boolean onLongClick(View v)
	{
		boolean consumed = false;

		// Only the name and position views register this listener; returning true consumes the
		// press, so no further handling happens.
		if (v instanceof TextView)
		{
			CardDetailUtility.showCopyDialog(activity, ((TextView) v).getText());
			consumed = true;
		}

		return consumed;
	}

	public void refreshHead(ModCard c)
	{
		if (c != null)
		{

			nameBtn.setText(c.name);
			positionTV.setText(c.duty);

			mCompanyName.setText(c.coname);

			// Writes into the caller's ModCard, so the filled picb stays on that object after this
			// call.
			if (TextUtils.isEmpty(c.picb))
				c.picb = XmlHolder.getOther().CardPhotoBackDetail.getString(c.cid);

			mCardPhotoVeiw.setCard(c, "card", mItem.getBoolean("ismyinfo"));

		}
	}

	/**
	 * Stops the animation only if one was assigned.
	 */
	public void onDestory()
	{
		if (_animaition != null) _animaition.stop();
	}

	/**
	 * 刷新头部，并先清除名片图片缓存
	 * @param c
	 */
	public void refreshHeadByClear(ModCard c)
	{
		if(c!=null)
		{

			nameBtn.setText(c.name);
			positionTV.setText(c.duty);

			mCompanyName.setText(c.coname);

			if(TextUtils.isEmpty(c.picb))
				c.picb = XmlHolder.getOther().CardPhotoBackDetail.getString(c.cid);

			// Eviction happens before setCard, so any image lookup setCard triggers cannot hit the
			// entries removed here.
			clearImageCache(c);

			mCardPhotoVeiw.setCard(c, "card", mItem.getBoolean("ismyinfo"));

		}
	}

	/**
	 * For each side that has a value, removes several keys for the same image: the cut and full
	 * URLs from CacheCardDetailApi and a local path under the SD card "pic" folder. Each key is
	 * dropped from both the disk and the memory cache.
	 */
	private void clearImageCache(ModCard c)
	{
		// Refresh fills picb first, so this branch also runs when the value came from the
		// XmlHolder store.
		if(c.picb!=null)
		{
			String backpath = CacheCardDetailApi.sub_getCutUrlBack(activity.mcApp, c);
			com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(backpath, ImageLoader.getInstance()
					.getDiskCache());
			MemoryCacheUtils.removeFromCache(backpath, ImageLoader.getInstance().getMemoryCache());
			
			String backpath1 = CacheCardDetailApi.sub_getUrlBack(activity.mcApp, c);
			com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(backpath1, ImageLoader.getInstance()
					.getDiskCache());
			MemoryCacheUtils.removeFromCache(backpath1, ImageLoader.getInstance().getMemoryCache());
			
			
			// Local back-image key, e.g. cid 42 gives MELDETRO_SDCARD_PATH + "pic/42_b"; the front
			// uses the "_a" suffix.
			String filepath = AppSettingStore.MELDETRO_SDCARD_PATH + "pic" + File.separator + c.cid + "_b"; 
			com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(filepath, ImageLoader.getInstance()
					.getDiskCache());
			MemoryCacheUtils.removeFromCache(filepath, ImageLoader.getInstance().getMemoryCache());
		}
		if(c.pic!=null)
		{
			String frontpath = CacheCardDetailApi.sub_getQUrl(activity.mcApp, c);
			String filepath = AppSettingStore.MELDETRO_SDCARD_PATH + "pic" + File.separator + c.cid + "_a"; 
			com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(filepath, ImageLoader.getInstance()
					.getDiskCache());
			MemoryCacheUtils.removeFromCache(filepath, ImageLoader.getInstance().getMemoryCache());
			
			
			com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(frontpath, ImageLoader.getInstance()
					.getDiskCache());
			MemoryCacheUtils.removeFromCache(frontpath, ImageLoader.getInstance().getMemoryCache());
			
			
			String frontpath1 = CacheCardDetailApi.sub_getUrl(activity.mcApp, c);
			com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(frontpath1, ImageLoader.getInstance()
					.getDiskCache());
			MemoryCacheUtils.removeFromCache(frontpath1, ImageLoader.getInstance().getMemoryCache());
			
			// Logo keys are only cleared inside the front-photo branch, so a card with logopic but
			// no pic keeps its cached logo.
			if (c.logopic != null)
			{
				// Keeps logopic up to its second '&', e.g. "u?a=1&b=2&c=3" becomes "u?a=1&b=2",
				// then appends two suffixes to rebuild both logo URL forms. With fewer than two
				// '&', pos2 is -1 and nothing is removed.
				int pos = c.logopic.indexOf("&", 0);
				int pos2 = c.logopic.indexOf("&", pos + 1);
				if (pos2 > -1)
				{
					String urlLogo = c.logopic.substring(0, pos2) + "&cutpic=2&n=0&errpic=0";
					String urlLogo1 = c.logopic.substring(0, pos2) + "&n=0&errpic=0";

					com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(urlLogo,
							ImageLoader.getInstance().getDiskCache());
					MemoryCacheUtils.removeFromCache(urlLogo, ImageLoader.getInstance().getMemoryCache());
					
					
					
					com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(urlLogo1,
							ImageLoader.getInstance().getDiskCache());
					MemoryCacheUtils.removeFromCache(urlLogo1, ImageLoader.getInstance().getMemoryCache());
					

				}
			}
		}
	}
}
