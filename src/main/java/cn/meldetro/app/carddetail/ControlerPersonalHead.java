/*
 * Fills a personal card-detail header and shows an area label, plus a looping tutorial overlay.
 * The area name comes from the item, else from XmlHolder's stored value, else from a GPS fix sent
 * to the server by requestAreaByGPS. Every path posts to headerHandler (what 1 with a name, 2
 * without), which calls showPlace. A GPS result or the default string is saved in XmlHolder and
 * persisted through PreferencesManager. The overlay shows while the firstIntoCardDetail flag is
 * true, and tapping it resets the flag and re-checks. onDestory stops any running location search.
 */
package cn.meldetro.app.carddetail;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.view.CardPhotoView;
import cn.meldetro.app.communicaterecord.SearchingLocation;
import cn.meldetro.app.communicaterecord.SearchingLocationEx;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtGetAreaByGPS;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.utils.DataItemDetail;

public class ControlerPersonalHead implements View.OnClickListener, View.OnLongClickListener, DefineFace
{
	public CardPhotoView	mCardPhotoVeiw;

	private MCBaseActivity	activity;
	private TextView		nameBtn;
	private TextView		positionTV;

	private TextView		mCompanyName;

	private LinearLayout	mTeachingView;

	private ImageView		mTeachingImageView;

	private AnimationDrawable _animaition;

	private TextView		mPlace;

	private ImageView		mIcon;

	private DataItemDetail	mItem = new DataItemDetail();

	private SearchingLocationEx location;

	/**
	 * Bound to the looper of the thread that constructs this object; location and HTTP callbacks
	 * post here so showPlace touches the views on that thread.
	 */
	Handler					headerHandler	= new Handler()
											{
												@Override
												public void handleMessage(Message msg)
												{
												
													switch (msg.what)
													{
													// Case 1 reads the name from the message bundle;
													// case 2 carries no data, and showPlace then shows
													// the default place string.
													case 1:
														Bundle b = msg.getData();
														String areaname = b.getString("areaname");
														showPlace(areaname);
														break;
													case 2:
														showPlace("");
														break;
													}
													super.handleMessage(msg);
												}
											};

	public ControlerPersonalHead(MCBaseActivity activity, View headLL, DataItemDetail item)
	{
		super();
		this.activity = activity;
		nameBtn = (TextView) headLL.findViewById(R.id.card_detail_head_name_tv);
		positionTV = (TextView) headLL.findViewById(R.id.card_detail_head_position_tv);
		mCompanyName = (TextView) headLL.findViewById(R.id.card_detail_head_companyname_tv);
		mCardPhotoVeiw = (CardPhotoView) headLL.findViewById(R.id.carddetail_header_cardphotoview);
		mTeachingView = (LinearLayout) headLL.findViewById(R.id.view_personal_carddetail_teaching);
		mTeachingImageView = (ImageView) headLL.findViewById(R.id.card_detail_teaching_imageviwe);
		// setTeachingView casts this background to AnimationDrawable, so the resource must stay an
		// animation drawable or that cast throws.
		mTeachingImageView.setBackgroundResource(R.drawable.card_detail_first_teaching_view);
		mTeachingView.setVisibility(View.GONE);
		mTeachingView.setOnClickListener(this);
		mPlace = (TextView) headLL.findViewById(R.id.carddetail_header_place);
		mIcon = (ImageView) headLL.findViewById(R.id.dingwei_icon);
		nameBtn.setOnLongClickListener(this);
		positionTV.setOnLongClickListener(this);
		mItem = item;
		// Runs after mItem is assigned, because the later branches of startLocation read mItem.
		startLocation(item);
		mCardPhotoVeiw.showCardBottomImage(true);
	}

	/**
	 * Picks the first available source: the given item's areaname, then XmlHolder's stored
	 * areaname, then a GPS search. Only the last branch creates a location object.
	 */
	public void startLocation(DataItemDetail item)
	{
		if (!TextUtils.isEmpty(item.getString("areaname")))
		{

			Message msg = new Message();
			msg.what = 1;
			Bundle b = new Bundle();

			b.putString("areaname", item.getString("areaname"));
			// areacode is stored in the bundle, but the handler reads only areaname.
			b.putString("areacode", item.getString("areacode"));
			msg.setData(b);
			headerHandler.sendMessage(msg);

		}
		else if (TextUtils.isEmpty(mItem.getString("areaname")) && (!XmlHolder.getOther().areaname.equals("")))
		{
			Message msg = new Message();
			msg.what = 1;
			Bundle b = new Bundle();

			b.putString("areaname", XmlHolder.getOther().areaname);

			msg.setData(b);
			headerHandler.sendMessage(msg);

		}
		else if (TextUtils.isEmpty(mItem.getString("areaname")) && (XmlHolder.getOther().areaname.equals("")))
		{
			// The GPS coordinates are sent as strings; the server reply decides both the shown
			// label and the cached value.
			location = new SearchingLocationEx(activity.mcApp, new SearchingLocation.LocationBack()
			{

				@Override
				public void onLocationBack(double geoLongitude, double geoLatitude)
				{

					activity.mcApp.httpUtil.requestAreaByGPS(String.valueOf(geoLongitude), String.valueOf(geoLatitude),
							new SameExecute.HttpBack<RtGetAreaByGPS>()
							{

								@Override
								public void onHttpBack(RtGetAreaByGPS rt, int state, String info)
								{
									// A non-null reply with result 0 counts as success; the name
									// is cached and persisted, so later headers take the
									// stored-value branch without locating again.
									if (rt != null && rt.result == 0)
									{
										Message msg = new Message();
										msg.what = 1;
										Bundle b = new Bundle();
										b.putString("areaname", rt.areainfo.areaname);
										msg.setData(b);
										headerHandler.sendMessage(msg);

										XmlHolder.getOther().areaname = rt.areainfo.areaname;

										PreferencesManager.putEx(activity.mcApp, XmlHolder.getOther());

									}
									else
									{
										// On failure the default place string is stored, which
										// also stops later headers from starting another GPS
										// search.
										Message msg = new Message();
										msg.what = 2;
										headerHandler.sendMessage(msg);

										XmlHolder.getOther().areaname = activity.getResources().getString(R.string.carddetail_activity_place_china);

										PreferencesManager.putEx(activity.mcApp, XmlHolder.getOther());

									}

								}
							});
				}
			});

			// The search keeps running until onDestory stops it.
			location.start();
		}
	}

	private void showPlace(String cityname)
	{
		// Both branches make the label and icon visible; an empty name shows the
		// carddetail_activity_place_china string instead.
		if (!TextUtils.isEmpty(cityname))
		{
			mPlace.setText(cityname);
			mPlace.setVisibility(View.VISIBLE);
			mIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			mPlace.setText(activity.getResources().getString(R.string.carddetail_activity_place_china));
			mPlace.setVisibility(View.VISIBLE);
			mIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();

		switch (id)
		{
		// A tap on the overlay resets the first-entry flag, then re-evaluates it, which hides the
		// overlay once the flag reads false.
		case R.id.view_personal_carddetail_teaching:
			activity.mcApp.firstIntoCardDetail.initShared();
			setTeachingView();
			break;
		}
	}

	@Override
	public boolean onLongClick(View v)
	{
		boolean consumed = false;

		if (v instanceof TextView)
		{
			CardDetailUtility.showCopyDialog(activity, ((TextView) v).getText());
			consumed = true;
		}

		return consumed;
	}

	/**
	 * Unlike ControlerHead.refreshHead, it neither fills a missing picb from XmlHolder nor clears
	 * image caches.
	 */
	public void refreshHead(ModCard c)
	{
		if (c != null)
		{

			nameBtn.setText(c.name);
			positionTV.setText(c.duty);
			mCompanyName.setText(c.coname);
			mCardPhotoVeiw.setCard(c, "card", mItem.getBoolean("ismyinfo"));

		}
	}

	public void onDestory()
	{
		// location is non-null only when the GPS branch of startLocation ran.
		if (location != null) location.stop();
	}

	public void setTeachingView()
	{
		if (activity.mcApp.firstIntoCardDetail.getValue())
		{
			mTeachingView.setVisibility(View.VISIBLE);
			_animaition = (AnimationDrawable) mTeachingImageView.getBackground();
			// Looping is enabled, and an already running animation is stopped first so start
			// restarts it from the first frame.
			_animaition.setOneShot(false);
			if (_animaition.isRunning())
			{
				_animaition.stop();
			}
			_animaition.start();
		}
		else
		{
			mTeachingView.setVisibility(View.GONE);
		}
	}
}
