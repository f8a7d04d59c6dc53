/*
 * Shows contact cards on a map, grouping nearby cards into clustered icons and letting the user
 * open one card's detail from a list. run() projects the map's visible area to micro-degree bounds
 * and has CutForTable group the application's cards, with findFromItem supplying each card's
 * coordinates. It then installs a fresh icon overlay; taps on that overlay arrive in onTap and
 * open the list dialog, and the chosen entry starts the detail screen. The location overlay
 * reports fixes through onLocationChanged, which keeps the first fix for the near button and for
 * list distances. Zoom and center are restored from application settings in onCreate and saved
 * back in onDestroy.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.carddetail.ActivityCardDetail;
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

public class MapTableActivity extends MapActivity implements LocationListener, Runnable, DialogInterface.OnClickListener, View.OnClickListener, CutForTable.FindPoint<ModCard>, UiIconOverlay.UiOverlayInterface
{
    private MCApplication mApp;
    private MapView mMapView;

    private UiLocationOverlay locationOverlay;
    private UiIconOverlay iconOverlay;
    private UiEventOverlay eventOverlay;

    /**
     * Bounds in micro-degrees (degrees × 1e6): longitude 100 to 130, latitude 18 to 53. They frame
     * the default view when no saved center exists.
     */
    private final int LON_MIN = 100000000;
    private final int LON_MAX = 130000000;
    private final int LAT_MIN = 18000000;
    private final int LAT_MAX = 53000000;

    /**
     * Holds the first location fix only, because later fixes don't replace it. It stays null until
     * a fix arrives, which keeps the near button inert and list distances blank.
     */
    private GeoPoint locationGeoPt = null;

    private ItemAdapter showItemAdpter;
    private AlertDialog showAlertDialog;

    private ZoomButtonShow btnShow;

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maptable);

        mApp = (MCApplication)getApplication();

        mMapView = (MapView)findViewById(R.id.maptable_mapview);
        btnShow = new ZoomButtonShow(this, mMapView);
        mMapView.setVectorMap(false);
        mMapView.setBuiltInZoomControls(true);

        readStatus();

        locationOverlay = new UiLocationOverlay(this, mMapView, this);
        eventOverlay = new UiEventOverlay(this);
        mMapView.getOverlays().add(locationOverlay);
        mMapView.getOverlays().add(eventOverlay);

        // The dialog shares this adapter. showList swaps the adapter's card list before each show,
        // and the dialog's click index points into that list.
        showItemAdpter = new ItemAdapter();
        showAlertDialog = new AlertDialog.Builder(this)
                .setSingleChoiceItems(showItemAdpter, -1, this)
                .create();

        near_pb = findViewById(R.id.maptable_near_pb);
        near_btn = findViewById(R.id.maptable_near_btn);
        // The progress indicator shows until the first location callback, and the near button
        // stays hidden until a non-null fix arrives.
        near_pb.setVisibility(View.VISIBLE);
        near_btn.setVisibility(View.INVISIBLE);

        popView = getLayoutInflater().inflate(R.layout.maptable_popview, null);
        popView.setVisibility(View.GONE);
        // Added once as a hidden child of the map, with no geo point yet.
        mMapView.addView(popView, new MapView.LayoutParams(
                MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT,
                null, MapView.LayoutParams.BOTTOM_CENTER));
        popView.findViewById(R.id.maptable_cantouch_ll).setOnClickListener(this);

        findViewById(R.id.maptable_list_btn).setOnClickListener(this);
        near_btn.setOnClickListener(this);
    }

    @Override protected void onDestroy()
    {
        // Saves zoom and center while the map still exists, then releases the icon overlay's
        // resources and the zoom button bitmaps.
        saveStatus();
        setIconOverlay(null);
        btnShow.onDestroy();
        super.onDestroy();
    }

    @Override protected void onResume()
    {
        // Location updates run only while the activity is in the foreground; onPause turns them
        // off again.
        locationOverlay.enableMyLocation();
        super.onResume();
    }

    @Override protected void onPause()
    {
        locationOverlay.disableMyLocation();
        super.onPause();
    }

    public MCApplication getMeldetroCardApplication()
    {
        return mApp;
    }

    /**
     * A null list is ignored; otherwise the cards under the tapped icon go to the list dialog.
     */
    public void onTap(ArrayList<ModCard> cards, GeoPoint pt)
    {
        if (cards != null)
            showList(cards);
    }

    /**
     * Converts a card's degrees to micro-degrees by truncation, so longitude 120.5 becomes
     * 120500000.
     */
    public CutForTable.CutPoint findFromItem(ModCard item)
    {
        CutForTable.CutPoint cp = new CutForTable.CutPoint();
        cp.lon = (int)(item.longitude * 1e6);
        cp.lat = (int)(item.latitude * 1e6);
        return cp;
    }

    View near_btn, near_pb;
    private View popView;

    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Lists every card currently grouped by the icon overlay. Before the first run() there
            // is no overlay, and the tap does nothing.
            case R.id.maptable_list_btn:
                if (iconOverlay != null)
                    showList(iconOverlay.getAllCards());
                break;
            // Zooms to level 14 and pans to the first stored fix; without a fix the tap does
            // nothing.
            case R.id.maptable_near_btn:
                if (locationGeoPt != null)
                {
                    mMapView.getController().setZoom(14);
                    mMapView.getController().animateTo(locationGeoPt);
                }
                break;
            case R.id.maptable_cantouch_ll:
                // The touch area's tag holds the card it shows. A missing or non-card tag leaves
                // the tap without effect.
                Object o = v.getTag();
                if (o != null && o instanceof ModCard)
                {
                    ModCard card = (ModCard)o;
                    Intent intent = new Intent(this, ActivityCardDetail.class);
                    intent.putExtra("CID", card.cid);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * which indexes the adapter's current list, which showList set just before showing the dialog.
     * That list can't change while the dialog is open, because showList skips its update then.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent(this, ActivityCardDetail.class);
        intent.putExtra("CID", showItemAdpter.cards.get(which).cid);
        startActivity(intent);
    }

    /**
     * Rebuilds the icon overlay from what is visible now. It reads the map's size and projection,
     * so the map must already be laid out.
     */
    public void run()
    {
        Rect rt = new Rect(mMapView.getLeft(), mMapView.getTop(), mMapView.getRight(), mMapView.getBottom());
        // Moves the rect to the origin so its corners are in the map's own pixel coordinates. For
        // example, left 0, top 120, right 480, bottom 800 becomes 0,0 to 480,680.
        rt.offset(-rt.left, -rt.top);
        Projection projection = mMapView.getProjection();
        GeoPoint pt1 = projection.fromPixels(rt.left, rt.top);
        GeoPoint pt2 = projection.fromPixels(rt.right, rt.bottom);

        CutForTable.CutInfo info = new CutForTable.CutInfo();
        // Taking min and max keeps the bounds ordered whichever corner projects higher: screen y
        // grows downward while latitude grows upward.
        info.lonMax = Math.max(pt1.getLongitudeE6(), pt2.getLongitudeE6());
        info.lonMin = Math.min(pt1.getLongitudeE6(), pt2.getLongitudeE6());
        info.latMax = Math.max(pt1.getLatitudeE6(), pt2.getLatitudeE6());
        info.latMin = Math.min(pt1.getLatitudeE6(), pt2.getLatitudeE6());
        // One step size, taken from the map view, is used for both axes.
        info.latStep = info.lonStep = UiMapViewApi.getStep(mMapView);

        List<ModCard> cards;
        cards = mApp.uidata.getCards();
        CutForTable<ModCard> cut = new CutForTable<>(info, cards, this);
        cut.execute();

        Drawable dr1 = getResources().getDrawable(R.drawable.maptable_location_linkman);
        Drawable dr2 = getResources().getDrawable(R.drawable.maptable_location_number);
        float density = mMapView.getResources().getDisplayMetrics().density;
        UiDrawables.EmptyDrawable drEmpty = new UiDrawables.EmptyDrawable(density, 40, 54);
        UiDrawables.OnePeopleDrawable drOne = new UiDrawables.OnePeopleDrawable(this, density, dr1, 0);
        UiDrawables.SomePeopleDrawable drSome = new UiDrawables.SomePeopleDrawable(density, dr2);
        ArrayList<CutForTable.ResultItem<ModCard>> arr = cut.getShowPoints();

        // Replaces the previous icon overlay; invalidate then redraws the map with the new icons.
        setIconOverlay(new UiIconOverlay(this, arr, drEmpty, drOne, drSome));
        mMapView.invalidate();
    }

    /**
     * A null location toasts "定位失败" (location failed) only while the progress indicator is still
     * showing, that is, before any earlier callback. Either way the progress indicator is hidden
     * afterwards.
     */
    public void onLocationChanged(Location location)
    {
        if (location != null)
        {
            if (locationGeoPt == null)
            {
                locationGeoPt = UiMapViewApi.getGeoPoint(location);
            }
            near_btn.setVisibility(View.VISIBLE);
        } else
        {
            if (near_pb.getVisibility() == View.VISIBLE)
            {
                Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
            }
        }
        near_pb.setVisibility(View.INVISIBLE);
    }

    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

    public void onProviderEnabled(String provider)
    {
    }

    public void onProviderDisabled(String provider)
    {
    }

    private void showOne(ModCard card, GeoPoint pt)
    {
        TextView name, coname;
        name = (TextView)popView.findViewById(R.id.maptable_name_tv);
        coname = (TextView)popView.findViewById(R.id.maptable_coname_tv);
        name.setText(card.name);
        coname.setText(card.coname);
        popView.findViewById(R.id.maptable_cantouch_ll).setTag(card);
        popView.setVisibility(View.VISIBLE);
        mMapView.updateViewLayout(popView, new MapView.LayoutParams(
                MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT,
                pt, MapView.LayoutParams.BOTTOM_CENTER));
    }

    private class ItemAdapter extends BaseAdapter
    {
        private ArrayList<ModCard> cards = null;

        /**
         * Returns zero until showList first assigns a list.
         */
        public int getCount()
        {
            return cards != null ? cards.size() : 0;
        }

        public Object getItem(int position)
        {
            return null;
        }

        public long getItemId(int position)
        {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = getLayoutInflater().inflate(R.layout.maptable_item, null);
            }
            if (cards != null)
            {
                TextView name, coname, dist;
                name = (TextView)convertView.findViewById(R.id.maptable_name_tv);
                coname = (TextView)convertView.findViewById(R.id.maptable_coname_tv);
                dist = (TextView)convertView.findViewById(R.id.maptable_dist_tv);
                ModCard card = cards.get(position);
                name.setText(card.name);
                coname.setText(card.coname);
                // A distance needs a fix. GeoPoint takes latitude first, both values in
                // micro-degrees.
                if (locationGeoPt != null)
                {
                    GeoPoint pt = new GeoPoint((int)(card.latitude.doubleValue() * 1e6),
                            (int)(card.longitude.doubleValue() * 1e6));
                    double d = MapController.calculateDistance(locationGeoPt, pt);
                    // For example, 850 m shows "850m", 2345 m shows "2.3km", and 20 km or more
                    // shows nothing.
                    if (d < 1000)
                    {
                        dist.setText(String.format("%.0fm", d));
                    } else if (d < 20000)
                    {
                        dist.setText(String.format("%.1fkm", d / 1000));
                    } else
                    {
                        dist.setText("");
                    }
                } else
                {
                    dist.setText("");
                }
            }

            return convertView;
        }
    }

    /**
     * The pop-up is hidden first. A call while the dialog is showing is dropped, so the list can't
     * change under an open dialog. An empty list shows a toast instead of the dialog.
     */
    private void showList(ArrayList<ModCard> cards)
    {
        popView.setVisibility(View.GONE);
        if (!showAlertDialog.isShowing())
        {
            if (cards.isEmpty())
            {
                Toast.makeText(this, "当前区域内无联系人！", Toast.LENGTH_SHORT).show();
            } else
            {
                showItemAdpter.cards = cards;
                showItemAdpter.notifyDataSetChanged();
                showAlertDialog.show();
            }
        }
    }

    /**
     * The old overlay is removed from the map and recycled before any replacement, and passing
     * null just clears it. A new overlay goes to index 0, ahead of the location and event
     * overlays.
     */
    private void setIconOverlay(UiIconOverlay ov)
    {
        List<Overlay> all = mMapView.getOverlays();
        if (iconOverlay != null)
        {
            all.remove(iconOverlay);
            iconOverlay.recycle();
            iconOverlay = null;
        }
        if (ov != null)
        {
            all.add(0, ov);
            iconOverlay = ov;
        }
    }

    /**
     * Stored on the application's settings object, which outlives the activity; readStatus reads
     * the same fields.
     */
    private void saveStatus()
    {
        mApp.setting2.maptable_zoom = mMapView.getZoomLevel();
        mApp.setting2.maptable_center = mMapView.getMapCenter();
    }

    /**
     * Without a saved center, fits the view to the two corner points of the default bounds, and
     * the saved zoom is not used.
     */
    private void readStatus()
    {
        GeoPoint center = mApp.setting2.maptable_center;
        int zoom = mApp.setting2.maptable_zoom;
        MapController MapController = mMapView.getController();
        if (center == null)
        {
            ArrayList<GeoPoint> pts = new ArrayList<>(2);
            pts.add(new GeoPoint(LAT_MIN, LON_MIN));
            pts.add(new GeoPoint(LAT_MAX, LON_MAX));
            MapController.setFitView(pts);
        } else
        {
            MapController.setCenter(center);
            MapController.setZoom(zoom);
        }
    }

    /**
     * Swaps the built-in zoom buttons' backgrounds for asset images on screens with density 1.7 or
     * higher. The bitmaps are kept until onDestroy recycles them.
     */
    private static class ZoomButtonShow
    {
        /**
         * Index pairs: 0 and 1 are zoom-out normal and pressed, and 2 and 3 are zoom-in normal and
         * pressed, matching fls.
         */
        Bitmap[] bms = new Bitmap[4];
        String[] fls = new String[]
                {"zoom_out_true_WVGA.9.png", "zoom_out_selected_WVGA.9.png",
                        "zoom_in_true_WVGA.9.png", "zoom_in_selected_WVGA.9.png"};
        Context context;
        MapView mv;

        public ZoomButtonShow(Context context, MapView mv)
        {
            this.context = context;
            this.mv = mv;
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
            float density = context.getResources().getDisplayMetrics().density;
            if (density < 1.7)
            {
                return;
            }
            // The code takes map children 1 and 2 as zoom in and zoom out. With fewer than three
            // children, or with backgrounds that aren't StateListDrawables, the default
            // backgrounds are kept.
            if (mv.getChildCount() < 3)
            {
                return;
            }

            View vout = mv.getChildAt(2);
            View vin = mv.getChildAt(1);
            if (vout.getBackground() instanceof StateListDrawable && vin.getBackground() instanceof StateListDrawable)
            {

                for (int i = 0; i < bms.length; i++)
                {
                    if (bms[i] == null)
                    {
                        bms[i] = readBitmap(fls[i]);
                    }
                }
                // Any missing asset aborts the whole swap and leaves both buttons unchanged.
                // Bitmaps already loaded stay in bms until onDestroy.
                for (Bitmap one : bms)
                {
                    if (one == null)
                    {
                        return;
                    }
                }
                for (Bitmap one : bms)
                {
                    one.setDensity(160);
                }

                int stateEnabled = android.R.attr.state_enabled;
                int statePressed = android.R.attr.state_pressed;

                int[] enabledStates = new int[]{stateEnabled};
                int[] pressedStates = new int[]{statePressed, stateEnabled};

                // The pressed state is added before the plain enabled state because
                // StateListDrawable uses the first matching entry. In the reverse order the
                // pressed image would never show.
                StateListDrawable sout = new StateListDrawable();
                StateListDrawable sin = new StateListDrawable();
                sout.addState(pressedStates, new BitmapDrawable(bms[1]));
                sout.addState(enabledStates, new BitmapDrawable(bms[0]));
                sin.addState(pressedStates, new BitmapDrawable(bms[3]));
                sin.addState(enabledStates, new BitmapDrawable(bms[2]));
                vout.setBackgroundDrawable(sout);
                vin.setBackgroundDrawable(sin);
            }
        }

        /**
         * Returns null when the asset can't be opened or decoded; the IOException is swallowed.
         */
        private Bitmap readBitmap(String fileName)
        {
            Bitmap rt = null;
            InputStream is = null;
            try
            {
                is = context.getAssets().open(fileName);
                rt = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e)
            {
            }

            return rt;
        }
    }
}
