/*
 * Form for logging a face-to-face meeting with the card named by the CID extra. Location search
 * starts in onCreate and stops in onDestroy. When a fix arrives, the place field gets either a
 * fixed text (within 500 of the card's stored coordinates) or an address fetched by a second
 * request, but only while the field is still empty. The date picker stores the chosen day and its
 * noon in seconds. On submit, buildMeet turns these into one meet record, which is sent through
 * HttpMumWait with the same success and retry handling as the call form.
 */
package cn.meldetro.app.timeline;

import cn.meldetro.app.communicaterecord.SearchingLocation;
import cn.meldetro.app.communicaterecord.SearchingLocationEx;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTimeline;
import cn.meldetro.ctrl.models.RtAddress;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.framework.utils.FormatUtil;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapController;

import java.util.Calendar;
import java.util.Date;

public class ActivityTimelineAddmeet extends MCBaseActivity implements View.OnClickListener,
		SearchingLocation.LocationBack, DatePickerDialog.OnDateSetListener, SameExecute.HttpBack<RtBase>,
		DialogInterface.OnClickListener {
	// [var]
	public static final String CID = "CID";
	public static final String[] WS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private SearchingLocationEx location;

	// 翻译出的地点信息
	private String place = "";

	// 翻译出的地点信息的经度
	private double lon;

	// 翻译出的地点信息的纬度
	private double lat;

	private int year, monthOfYear;

	// Calendar.DAY_OF_MONTH
	private int dayOfMonth;

	// Calendar.DAY_OF_WEEK，0～6是[周日，周六]
	private int dayOfWeek;

	// 所选日期中午12:00的秒值
	private long noon;

	private DatePickerDialog dpDlg;

	private LinearLayout time_ll;
	private TextView time_tv;
	private EditText place_et;
	private EditText remark_et;
	private Button add_btn;

	private ModCard card;

	// [work]
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timeline_addmeet);

		location = new SearchingLocationEx(mcApp, this);
		location.start();
	}

	@Override
	protected void onDestroy() {
		location.stop();
		super.onDestroy();
	}

	@Override
	public void initViews() {
		Intent intent = getIntent();
		String cid = intent.getStringExtra(CID);
		card = mcApp.localDB.uiFindCardById(cid);

		remark_et = (EditText) findViewById(R.id.timeline_addmeet_remark_et);
		place_et = (EditText) findViewById(R.id.timeline_addmeet_place_et);
		time_ll = (LinearLayout) findViewById(R.id.timeline_addmeet_time_ll);
		time_tv = (TextView) findViewById(R.id.timeline_addmeet_time_tv);
		add_btn = (Button) findViewById(R.id.timeline_addmeet_add_btn);
	}

	@Override
	public void initData() {
		time_ll.setOnClickListener(this);
		add_btn.setOnClickListener(this);

		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timeline_addmeet_time_ll:
			if (dpDlg == null) {
				// As in the call form, the dialog is built once from the values at the first
				// click.
				dpDlg = new DatePickerDialog(this, this, year, monthOfYear, dayOfMonth);
			}
			dpDlg.show();
			break;
		case R.id.timeline_addmeet_add_btn:
			upload();
			break;
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		this.year = year;
		this.monthOfYear = monthOfYear;
		this.dayOfMonth = dayOfMonth;

		// This is the picked day at 12:00 local time; Date counts years from 1900.
		long ms = new Date(year - 1900, monthOfYear, dayOfMonth, 12, 0).getTime();
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(ms);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the index
		// into WS.
		dayOfWeek = ca.get(Calendar.DAY_OF_WEEK) - 1;
		noon = ms / 1000;

		setDate();
	}

	// [http][callback]
	// 定位完成后的回调，经度不大于0表示定位失败
	// 不在对方公司附近时发起第二个http请求，翻译出的地址可能会为空
	@Override
	public void onLocationBack(double longitude, double latitude) {
		if (longitude > 0) {
			lon = longitude;
			lat = latitude;

			if (isIn500m()) {
				uiShowLocation("在对方公司附近", "");
			} else {
				// 发送一个寻址的网络请求
				mcApp.httpUtil.requestGetAddr(lon, lat, new SameExecute.HttpBack<RtAddress>() {
					@Override
					public void onHttpBack(RtAddress rt, int what, String msg) {
						// A failed lookup or an empty address leaves place and the field as they
						// were.
						if ((rt != null) && (rt.result == 0) && !FormatUtil.isEmpty(rt.address)) {
							// The view update is posted to the UI thread instead of running inside
							// the HTTP callback.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									uiShowLocation("在" + rt.address, "");
								}
							});
						}
					}
				});
			}
		} else {
			// Without a fix, place becomes empty and is sent that way as gaddress, while the field
			// gets a prompt hint.
			uiShowLocation("", "在哪？");
		}
	}

	@Override
	public void onHttpBack(RtBase rt, int what, String msg) {
		if ((rt != null) && (rt.result == 0)) {
			Toast.makeText(this, "添加成功", Toast.LENGTH_LONG).show();
			this.setResult(RESULT_OK);
			finish();
		} else {
			netDlgShow(rt, this);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		upload();
	}

	private void upload() {
		ModTimeline.ModCreateMeet meet = buildMeet();
		ModTimeline.ModCreateMeet[] meets = { meet };
		HttpMumWait<RtBase, Object> hb = new HttpMumWait<RtBase, Object>(this, this);
		// The meet array goes in the fourth slot of the same create request that the call form
		// fills in its first slot.
		int httpId = mcApp.httpUtil.requestTimelineCreate(null, null, null, meets, hb);
		hb.show(httpId, "提示", "正在提交...");
	}

	private void init() {
		// Without a card, none of these fields or labels is set.
		if (card != null) {
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			monthOfYear = c.get(Calendar.MONTH);
			dayOfMonth = c.get(Calendar.DATE);
			dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
			// Until a date is picked, noon holds the current time, so compareToday then returns
			// the current time.
			noon = System.currentTimeMillis() / 1000;

			setDate();
			remark_et.setHint(String.format(getString(R.string.what_are_you_talking_about), card.name));
		}
	}

	private void setDate() {
		time_tv.setText(String.format("%d年%d月%d日,%s", year, monthOfYear + 1, dayOfMonth, WS[dayOfWeek]));
	}

	private boolean isIn500m() {
		boolean in500m = false;
		if (card != null) {
			// Stored coordinates count only when the latitude lies strictly between 0 and 90 and
			// the longitude is positive; otherwise the result is false.
			if ((card.latitude > 0) && (card.latitude < 90)) {
				if (card.longitude > 0) {
					// GeoPoint takes micro-degrees, so a latitude of 39.9 becomes 39900000.
					GeoPoint p1 = new GeoPoint((int) (1E6 * card.latitude), (int) (1E6 * card.longitude));
					GeoPoint p2 = new GeoPoint((int) (1E6 * lat), (int) (1E6 * lon));
					double d = MapController.calculateDistance(p1, p2);
					if (d < 500) {
						in500m = true;
					}
				}
			}
		}
		return in500m;
	}

	private ModTimeline.ModCreateMeet buildMeet() {
		long c = System.currentTimeMillis() / 1000;

		ModTimeline.ModCreateMeet meet = new ModTimeline.ModCreateMeet();
		// A null card sends an empty cid.
		meet.cid = (card != null ? card.cid : "");
		// meetdt is the picked noon, unless that falls on the same day number as now, in which
		// case it is the current time.
		meet.meetdt = compareToday(c, noon);
		meet.meetct = remark_et.getText().toString();
		meet.mdt = c;
		meet.longitude = lon;
		meet.latitude = lat;
		// gaddress is the text from the location result, and address is what the user typed or
		// left in the field.
		meet.gaddress = place;
		meet.address = place_et.getText().toString();

		return meet;
	}

	private static long compareToday(long current, long develop) {
		// Day numbers are whole seconds divided by 86400, so they count in UTC. For current 172800
		// and develop 216000 both give day 2, so current is returned.
		long c = current / 86400;
		long d = develop / 86400;
		if (c != d) {
			return develop;
		} else {
			return current;
		}
	}

	private void uiShowLocation(String hint1, String hint2) {
		this.place = hint1;
		// Text the user typed, or a location already shown, is never overwritten; only the hint
		// changes.
		if (place_et.length() == 0) {
			place_et.setText(this.place);
		}
		place_et.setHint(hint2);
	}

}
