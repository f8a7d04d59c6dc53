/*
 * Shows the user's cards on an AMap map. Cards with a non-zero longitude are grouped by
 * CutForTable into points for the visible area and drawn through a UiIconOverlay. Tapping a group
 * or the list button opens a single-choice dialog whose rows show name, company and distance from
 * the first known location, and picking a row or tapping the popup opens ActivityCardDetail with
 * the card's CID. Zoom and centre are saved to mApp.setting2 on destroy and restored on create,
 * and the first location fix enables the near button, which recentres the map there.
 */
package cn.meldetro.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.carddetail.ActivityCardDetail;
import cn.meldetro.ctrl.ga.GAUtil;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.maptable.CutForTable;
import cn.meldetro.ctrl.maptable.UiDrawables;
import cn.meldetro.ctrl.maptable.UiEventOverlay;
import cn.meldetro.ctrl.maptable.UiIconOverlay;
import cn.meldetro.ctrl.maptable.UiLocationOverlay;
import cn.meldetro.ctrl.maptable.UiMapViewApi;
import cn.meldetro.ctrl.models.ModCard;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;
import com.amap.mapapi.map.Projection;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own location listener, dialog and view click handler, CutForTable point finder and
 * icon-overlay callback, so all of these events arrive on this one instance.
 */
public class ActivityMapTable extends MapActivity implements LocationListener, Runnable
										, DialogInterface.OnClickListener, View.OnClickListener, CutForTable.FindPoint<ModCard>
										, UiIconOverlay.UiOverlayInterface, DefineFace
{
	/**
	 * Bounds in microdegrees (degrees times 1,000,000), so 100000000 is 100 degrees; readStatus
	 * fits the map to this box when no centre has been saved.
	 */
	private final int LON_MIN = 100000000;
	private final int LON_MAX = 130000000;
	private final int LAT_MIN = 18000000;
	private final int LAT_MAX = 53000000;
	
	private MCApplication mApp;
	private MapView mMapView;
	private ZoomButtonShow btnShow;
	private UiIconOverlay iconOverlay;
	private UiLocationOverlay locationOverlay;
	private UiEventOverlay eventOverlay;
	/**
	 * Holds only the first location fix; it is set once in onLocationChanged and used by the near
	 * button and by the list distances.
	 */
	private GeoPoint locationGeoPt = null;
	/**
	 * Backs the single-choice dialog; its cards list is replaced on each showList call, and dialog
	 * clicks index into that list.
	 */
	private ItemAdapter showItemAdpter;
	private AlertDialog showAlertDialog;
	/**
	 * A single reusable bubble view added to the map as a child; its clickable area carries the
	 * card it shows as its tag.
	 */
	private View popView;
	View near_btn;
	View near_pb;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maptable);
		mApp = (MCApplication) getApplication();
		// view
		mMapView = (MapView) findViewById(R.id.maptable_mapview);
		// Swaps the zoom button backgrounds right away, but only if the map already has at least
		// three children.
		btnShow = new ZoomButtonShow(this, mMapView);
		// setup map view
		mMapView.setVectorMap(false);
		mMapView.setBuiltInZoomControls(true);
		// Restores the saved centre and zoom, or fits the default bounds box on first use.
		readStatus();
		// overlay
		locationOverlay = new UiLocationOverlay(this, mMapView, this);
		eventOverlay = new UiEventOverlay(this);
		mMapView.getOverlays().add(locationOverlay);
		mMapView.getOverlays().add(eventOverlay);
		showItemAdpter = new ItemAdapter();
		// Starts with no row preselected (-1), and row clicks come back to this activity through
		// onClick(DialogInterface, int).
		showAlertDialog = new AlertDialog.Builder(this)
			.setSingleChoiceItems(showItemAdpter, -1, this)
			.create();
		// myLocation
		near_pb = findViewById(R.id.maptable_near_pb);
		near_btn = findViewById(R.id.maptable_near_btn);
		// The progress indicator stays visible until the first onLocationChanged call, and the
		// near button appears only once a location exists.
		near_pb.setVisibility(View.VISIBLE);
		near_btn.setVisibility(View.INVISIBLE);
		// pop view, anchored at its bottom centre (gravity 81)
		this.popView = this.getLayoutInflater().inflate(R.layout.maptable_popview, null);
		this.popView.setVisibility(View.GONE);
		this.mMapView.addView(popView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT
				, null, 81));
		// register listener
		this.popView.findViewById(R.id.maptable_cantouch_ll).setOnClickListener(this);
		this.findViewById(R.id.maptable_list_btn).setOnClickListener(this);
		this.near_btn.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy()
	{
		// Saves zoom and centre while the map view still exists, then removes and recycles the
		// icon overlay and the zoom button bitmaps.
		saveStatus();
		setIconOverlay(null);
		btnShow.onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		// Location updates run only while the activity is in the foreground; onPause turns them
		// off again.
		locationOverlay.enableMyLocation();
		super.onResume();
		mApp.lockPatternUtil.onResume(this);
	}
	
	@Override
	protected void onPause()
	{
		locationOverlay.disableMyLocation();
		super.onPause();
	}

	@Override
	public MCApplication getMeldetroCardApplication()
	{
		return mApp;
	}
	
	@Override
	public void onTap(ArrayList<ModCard> cards, GeoPoint pt)
	{
		// A null list is ignored, while an empty one reaches showList, which then only shows a
		// toast.
		if (cards != null)
		{
			GAUtil.sendEvent(mApp, 251, null, null, null);
			// show list dialog
			showList(cards);
		}
	}

	@Override
	public CutForTable.CutPoint findFromItem(ModCard item)
	{
		CutForTable.CutPoint cp = new CutForTable.CutPoint();
		// Converts degrees to the integer microdegrees the map uses: 116.397 becomes 116397000,
		// and the cast truncates any remaining fraction.
		cp.lon = (int) (item.longitude * 1000000);
		cp.lat = (int) (item.latitude * 1000000);
		return cp;
	}
	
	// view click
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.maptable_list_btn: // list
			GAUtil.sendEvent(mApp, 256, null, null, null);
			// The overlay stays null until run builds it, so before then the list button only logs
			// the event.
			if (iconOverlay != null)
			{
				showList(iconOverlay.getAllCards());
			}
			break;
		case R.id.maptable_near_btn:	//地图回位到titlebar 定位按钮
			GAUtil.sendEvent(mApp, 253, null, null, null);
			// Without a fix the click is only logged and the map does not move.
			if (locationGeoPt != null)
			{
				mMapView.getController().setZoom(14);
				mMapView.getController().animateTo(locationGeoPt);	//根据之前获取到的坐标移动地图
			}
			break;
		case R.id.maptable_cantouch_ll: // show card detail
			Object o = v.getTag();
			// The tag is set in showOne, and the instanceof check already rejects null.
			if (o != null && o instanceof ModCard)
			{
				ModCard card = (ModCard) o;
				Intent intent = new Intent(this, ActivityCardDetail.class);
				intent.putExtra("CID", card.cid);
				startActivity(intent);
			}
			break;
		}
	}
	
	// show list dialog: show card detail
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// which is the row index into the adapter's current cards list, as set by the most recent
		// showList.
		Intent intent = new Intent(this, ActivityCardDetail.class);
		intent.putExtra("CID", showItemAdpter.cards.get(which).cid);
		startActivity(intent);
	}
	
	/**
	 * Rebuilds the icons for what the map currently shows. It converts the view's pixel corners to
	 * geo points, lets CutForTable group the positioned cards using the step from
	 * UiMapViewApi.getStep, then replaces the icon overlay with one built from the result and
	 * redraws.
	 */
	@Override
	public void run()
	{
		// current view cuts
		Rect rt = new Rect(mMapView.getLeft(), mMapView.getTop()
				, mMapView.getRight(), mMapView.getBottom());
		// Shifts the rectangle into the view's own coordinates, so (20,100,500,900) becomes
		// (0,0,480,800), because fromPixels takes map-view pixels.
		rt.offset(-rt.left, -rt.top);
		
		Projection projection = mMapView.getProjection();
		GeoPoint pt1 = projection.fromPixels(rt.left, rt.top);
		GeoPoint pt2 = projection.fromPixels(rt.right, rt.bottom);
		
		CutForTable.CutInfo info = new CutForTable.CutInfo();
		info.lonMax = getSafeLon(pt2.getLongitudeE6());
		info.lonMin = getSafeLon(pt1.getLongitudeE6());
		info.latMax = pt2.getLatitudeE6();
		info.latMin = pt1.getLatitudeE6();
		// The same step is used for both axes.
		info.lonStep = info.latStep = UiMapViewApi.getStep(mMapView);
		// all cards
		List<ModCard> cards = getCardsHavePos();
		// cut
		CutForTable<ModCard> cut = new CutForTable<ModCard>(info, cards, this);
		cut.execute();
		
		// IconOverlay Drawables
		Drawable dr1 = getResources().getDrawable(R.drawable.maptable_location_linkman);
		Drawable dr2 = getResources().getDrawable(R.drawable.maptable_location_number);
		float density = mMapView.getResources().getDisplayMetrics().density;
		
		UiDrawables.EmptyDrawable drEmpty = new UiDrawables.EmptyDrawable(density, 40, 54);
		UiDrawables.OnePeopleDrawable drOne = new UiDrawables.OnePeopleDrawable(this, density, dr1, 0);
		UiDrawables.SomePeopleDrawable drSome = new UiDrawables.SomePeopleDrawable(density, dr2);
		ArrayList<CutForTable.ResultItem<ModCard>> arr = cut.getShowPoints();
		// setIconOverlay recycles the previous overlay before it installs this one.
		setIconOverlay(new UiIconOverlay(this, arr, drEmpty, drOne, drSome));
		mMapView.invalidate();
	}
	
	@Override
	public void onLocationChanged(Location location)
	{
		if(location != null)
		{
			// Only the first valid fix is kept; later fixes just keep the near button visible.
			if(locationGeoPt == null)
			{
				locationGeoPt = UiMapViewApi.getGeoPoint(location);
			}
			near_btn.setVisibility(View.VISIBLE);
		}
		else
		{
			// The failure toast appears only while the first result is still awaited, because the
			// indicator is hidden right after, so later null locations stay silent.
			if(near_pb.getVisibility() == View.VISIBLE)
				Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
		}
		near_pb.setVisibility(View.INVISIBLE);
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras){}
	@Override
	public void onProviderEnabled(String provider){}
	@Override
	public void onProviderDisabled(String provider){}
	
	// ---------------------------------------------------------

	private int getSafeLon(int lon)
	{
		if (lon < 0)
		{
			return 360000000 - lon;
		}
		return lon;
	}
	
	private List<ModCard> getCardsHavePos()
	{
		// A card whose longitude is exactly 0 counts as having no position and is left off the
		// map; latitude is not checked.
		List<ModCard> cardsAll = mApp.uidata.getCards();
		ArrayList<ModCard> cards = new ArrayList<ModCard>(cardsAll.size());
		for (ModCard one : cardsAll)
		{
			if (one.longitude != 0)
			{
				cards.add(one);
			}
		}
		return cards;
	}
	
	private void showOne(ModCard card, GeoPoint pt)
	{
		TextView name = (TextView) popView.findViewById(R.id.maptable_name_tv);
		TextView coname = (TextView) popView.findViewById(R.id.maptable_coname_tv);
		name.setText(card.name);
		coname.setText(card.coname);
		popView.findViewById(R.id.maptable_cantouch_ll).setTag(card);
		popView.setVisibility(View.VISIBLE);
		mMapView.updateViewLayout(popView, 
				new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, 
						MapView.LayoutParams.WRAP_CONTENT, 
						pt, 
						81));
	}
	
	private void showList(ArrayList<ModCard> cards)
	{
		// Any open bubble is hidden first, and if the dialog is already showing the request is
		// dropped so its list is not swapped underneath it.
		popView.setVisibility(View.GONE);
		if (!showAlertDialog.isShowing())
		{
			if (cards.isEmpty())
			{
				Toast.makeText(this, "当前区域内无联系人！", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// The adapter keeps the caller's list itself, not a copy.
				showItemAdpter.cards = cards;
				showItemAdpter.notifyDataSetChanged();
				showAlertDialog.show();
			}
		}
	}
	
	private void setIconOverlay(UiIconOverlay ov)
	{
		// The old overlay is removed and recycled before any new one is added, so passing null, as
		// onDestroy does, only tears it down.
		List<Overlay> all = mMapView.getOverlays();
		if (iconOverlay != null)
		{
			all.remove(iconOverlay);
			iconOverlay.recycle();
			iconOverlay = null;
		}
		if (ov != null)
		{
			// Inserted at index 0, so it comes before the location and event overlays in the map's
			// overlay list.
			all.add(0, ov);
			iconOverlay = ov;
		}
	}
	
	private void saveStatus()
	{
		// readStatus reads these back the next time the activity is created.
		mApp.setting2.maptable_zoom = mMapView.getZoomLevel();
		mApp.setting2.maptable_center = mMapView.getMapCenter();
	}
	
	private void readStatus()
	{
		GeoPoint center = mApp.setting2.maptable_center;
		int zoom = mApp.setting2.maptable_zoom;
		// map set
		MapController mapController = mMapView.getController();	
		
		// With no saved centre the saved zoom is ignored and the map is fitted to the bounds box
		// instead.
		if (center == null)
		{
			ArrayList<GeoPoint> pts = new ArrayList<GeoPoint>(2);
			pts.add(new GeoPoint(LAT_MIN, LON_MIN));
			pts.add(new GeoPoint(LAT_MAX, LON_MAX));
			mapController.setFitView(pts);
		}
		else
		{
			mapController.setCenter(center);
			mapController.setZoom(zoom);
		}
	}
	
	// ---------------自定义缩放按钮----------------
	// custom the plus and minus
	private static class ZoomButtonShow
	{
		MapView mv;
		Context ctx;
		/**
		 * Slots match fls: 0 to 2 are zoom-out normal, pressed and disabled, and 3 to 5 the same
		 * for zoom-in.
		 */
		Bitmap[] bms = new Bitmap[6];
		
		String[] fls = {"zoom_out_true_WVGA.9.png", "zoom_out_selected_WVGA.9.png"
				, "zoom_out_disabled_WVGA.9.png"
				, "zoom_in_true_WVGA.9.png", "zoom_in_selected_WVGA.9.png"
				, "zoom_in_disabled_WVGA.9.png"};
		
		public ZoomButtonShow(Context context, MapView mapView)
		{
			this.ctx = context;
			this.mv = mapView;
			setbutton();
		}
		
		private void onDestroy()
		{
			for (int i = 0; i < bms.length; i++)
			{
				if (bms[i] != null)
				{
					bms[i].recycle();
					bms[i] = null;
				}
			}
		}
		
		private void setbutton()
		{
			float density = ctx.getResources().getDisplayMetrics().density;
			// Below a density of 1.7 the built-in backgrounds are kept.
			if (density < 1.7)
			{
				return; // not change
			}
			if (mv.getChildCount() < 3)
			{
				return;
			}
			// Child 2 is taken as the zoom-out button and child 1 as zoom-in.
			View vout = mv.getChildAt(2);
			View vin = mv.getChildAt(1);
			if (vout.getBackground() instanceof StateListDrawable
					&& vin.getBackground() instanceof StateListDrawable)
			{
				// Only empty slots are filled, so a second call reuses bitmaps that were already
				// decoded.
				for (int i = 0; i < bms.length; i++)
				{
					if (bms[i] == null)
					{
						bms[i] = readBitmap(fls[i]);
					}
				}
				// check is read
				for (Bitmap one : bms)
				{
					// If any asset failed to load, nothing is changed, and the bitmaps already
					// decoded stay in bms for onDestroy to recycle.
					if (one == null) { return; }
				}
				// set density
				for (Bitmap one : bms)	// 分辨率
				{
					// Marks each bitmap as baseline 160 dpi artwork.
					one.setDensity(DisplayMetrics.DENSITY_DEFAULT);
				}
				// make drawable
				final int state_enable = android.R.attr.state_enabled;
				final int state_pressed = android.R.attr.state_pressed;
				int[] arr_pressed = {state_pressed, state_enable};
				int[] arr_enable = {state_enable};
				int[] arr_disable = {};
				StateListDrawable sout = new StateListDrawable();
				StateListDrawable sin = new StateListDrawable();
				// StateListDrawable picks the first matching state set, so pressed-and-enabled
				// must come before enabled, and the empty set added last matches every other case,
				// including disabled.
				sout.addState(arr_pressed, new BitmapDrawable(bms[1]));
				sout.addState(arr_enable, new BitmapDrawable(bms[0]));
				sout.addState(arr_disable, new BitmapDrawable(bms[2]));
				
				sin.addState(arr_pressed, new BitmapDrawable(bms[4]));
				sin.addState(arr_enable, new BitmapDrawable(bms[3]));
				sin.addState(arr_disable, new BitmapDrawable(bms[5]));
				
				vout.setBackgroundDrawable(sout);
				vin.setBackgroundDrawable(sin);
			}
		}
		
		private Bitmap readBitmap(String fileName)
		{
			// Stays null if the asset cannot be opened or decoded.
			Bitmap rt = null;
			InputStream is;
			try
			{
				is = ctx.getAssets().open(fileName);
				rt = BitmapFactory.decodeStream(is);
				is.close();
			}
			catch (IOException e)
			{
			}
			return rt;
		}
	}
	
	// ItemAdapter
	private class ItemAdapter extends BaseAdapter
	{
		private ArrayList<ModCard> cards = null;
		
		@Override
		public int getCount()
		{
			return cards != null ? cards.size() : 0;
		}
	
		@Override
		public Object getItem(int position)
		{
			return null;
		}
	
		@Override
		public long getItemId(int position)
		{
			return 0;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view;
			// Reuses recycled rows, which is fine because every field is rewritten below,
			// including clearing the distance.
			if (convertView == null)
			{
				view = getLayoutInflater().inflate(R.layout.maptable_item, null);
			}
			else
			{
				view = convertView;
			}
			if (cards != null)
			{
				TextView name = (TextView) view.findViewById(R.id.maptable_name_tv);
				TextView coname = (TextView) view.findViewById(R.id.maptable_coname_tv);
				TextView dist = (TextView) view.findViewById(R.id.maptable_dist_tv);
				ModCard card = cards.get(position);
				name.setText(card.name);
				coname.setText(card.coname);
				if (locationGeoPt != null)
				{
					GeoPoint pt = new GeoPoint((int) (card.latitude * 1000000), (int) (card.longitude * 1000000));
					// Gives the distance in metres from the first fix: 850 shows "850m", 3456
					// shows "3.5km", and 20000 or more shows nothing.
					double dis = MapController.calculateDistance(locationGeoPt, pt);
					if (dis < 1000)
					{
						dist.setText(String.format("%.0fm", dis));
					}
					else if (dis < 20000)	// 20km
					{
						dist.setText(String.format("%.1fkm", dis / 1000));
					}
					else
					{
						dist.setText("");
					}
				}
				else
				{
					dist.setText("");
				}
			}
			return view;
		}
	}
}
