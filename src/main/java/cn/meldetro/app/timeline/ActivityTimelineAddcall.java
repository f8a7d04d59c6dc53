/*
 * Form for logging one phone call against the card whose id comes in the CID extra, or an empty id
 * when the extra is absent. init fills the date and time with the moment ten minutes before now
 * and sets the duration to 2. The pickers and direction buttons only update fields and button
 * labels. Pressing add builds a single call record from those fields and sends it through
 * HttpMumWait, which shows a waiting dialog. On success the form sets RESULT_OK and closes; on
 * failure it shows a dialog whose click resends the same form.
 */
package cn.meldetro.app.timeline;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModTimeline;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.module.safe.SafeParse;

import java.util.Calendar;
import java.util.Date;

public class ActivityTimelineAddcall extends MCBaseActivity implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, SameExecute.HttpBack<RtBase>,
		DialogInterface.OnClickListener {
	// [var]
	public static final String CID = "CID";

	private String cid;
	/**
	 * false means incoming; it starts false, and setCallOut only swaps the background when the
	 * direction really changes.
	 */
	private boolean isCallout;
	private DatePickerDialog dpDlg;
	private TimePickerDialog tpDlg;

	/**
	 * monthOfYear is zero-based, as in Calendar.MONTH and DatePickerDialog.
	 */
	private int year, monthOfYear, dayOfMonth;
	private int hourOfDay, minute;

	private Button add_btn;
	private Button incomecall_btn;
	private Button callout_btn;
	private Button date_btn;
	private Button time_btn;
	private EditText duration_et;
	private EditText note_et;

	private LinearLayout calldir_ll;

	// [work]
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timeline_addcall);
	}

	@Override
	public void initViews() {
		Intent intent = getIntent();
		cid = intent.getStringExtra(CID);
		cid = (cid == null ? "" : cid);

		add_btn = (Button) findViewById(R.id.timeline_addcall_add_btn);
		incomecall_btn = (Button) findViewById(R.id.timeline_addcall_incomecall_btn);
		callout_btn = (Button) findViewById(R.id.timeline_addcall_callout_btn);
		date_btn = (Button) findViewById(R.id.timeline_addcall_date_btn);
		time_btn = (Button) findViewById(R.id.timeline_addcall_time_btn);
		duration_et = (EditText) findViewById(R.id.timeline_addcall_duration_et);
		note_et = (EditText) findViewById(R.id.timeline_addcall_note_et);
		calldir_ll = (LinearLayout) findViewById(R.id.timeline_addcall_calldir_ll);
	}

	@Override
	public void initData() {
		add_btn.setOnClickListener(this);
		incomecall_btn.setOnClickListener(this);
		callout_btn.setOnClickListener(this);
		date_btn.setOnClickListener(this);
		time_btn.setOnClickListener(this);

		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timeline_addcall_incomecall_btn:
			setCallOut(false);
			break;
		case R.id.timeline_addcall_callout_btn:
			setCallOut(true);
			break;
		case R.id.timeline_addcall_date_btn:
			if (dpDlg == null) {
				// The dialog is built once, from the values current at the first click, and later
				// clicks reuse it.
				dpDlg = new DatePickerDialog(this, this, year, monthOfYear, dayOfMonth);
			}
			dpDlg.show();
			break;
		case R.id.timeline_addcall_time_btn:
			if (tpDlg == null) {
				tpDlg = new TimePickerDialog(this, this, hourOfDay, minute, true);
			}
			tpDlg.show();
			break;
		case R.id.timeline_addcall_add_btn:
			upload();
			break;
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		this.year = year;
		this.monthOfYear = monthOfYear;
		this.dayOfMonth = dayOfMonth;
		setDate();
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		this.hourOfDay = hourOfDay;
		this.minute = minute;
		setTime();
	}

	@Override
	public void onHttpBack(RtBase rt, int what, String msg) {
		// A result of 0 is success; a null response or any other code goes to the retry dialog.
		if ((rt != null) && (rt.result == 0)) {
			Toast.makeText(this, "添加成功", Toast.LENGTH_LONG).show();
			this.setResult(RESULT_OK);
			finish();
		} else {
			// This activity is passed as the dialog's click listener, so pressing its button calls
			// onClick(DialogInterface, int) and uploads again.
			netDlgShow(rt, this);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		upload();
	}

	private void upload() {
		ModTimeline.ModCreateCall call = buildCall();

		ModTimeline.ModCreateCall[] calls = { call };

		HttpMumWait<RtBase, Object> hb = new HttpMumWait<RtBase, Object>(this, this);
		// The call array goes in the first slot, and the other three record slots stay null.
		int httpId = mcApp.httpUtil.requestTimelineCreate(calls, null, null, null, hb);
		hb.show(httpId, "提示", "正在提交...");
	}

	private void init() {
		// Ten minutes are subtracted, so a form opened at 14:05 shows 13:55, and the shown date is
		// the date of that earlier moment.
		long ms = System.currentTimeMillis() - 10 * 60 * 1000;
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(ms);
		year = ca.get(Calendar.YEAR);
		monthOfYear = ca.get(Calendar.MONTH);
		dayOfMonth = ca.get(Calendar.DATE);
		hourOfDay = ca.get(Calendar.HOUR_OF_DAY);
		minute = ca.get(Calendar.MINUTE);
		setDate();
		setTime();

		duration_et.setText("2");
		note_et.setText("");
	}

	private void setDate() {
		// The month is stored zero-based, so index 0 is printed as 1.
		date_btn.setText(String.format("%d月%d日", monthOfYear + 1, dayOfMonth));
	}

	private void setTime() {
		time_btn.setText(String.format("%02d:%02d", hourOfDay, minute));
	}

	private void setCallOut(boolean callout) {
		if (callout != isCallout) {
			isCallout = callout;
			if (isCallout) {
				calldir_ll.setBackgroundResource(R.drawable.timeline_history_button_out);
			} else {
				calldir_ll.setBackgroundResource(R.drawable.timeline_history_button_in);
			}
		}
	}

	private ModTimeline.ModCreateCall buildCall() {
		ModTimeline.ModCreateCall call = new ModTimeline.ModCreateCall();
		call.cid = cid;
		// The duration is typed in minutes and stored in seconds, so the default "2" becomes 120.
		call.duration = 60 * atoi(duration_et);
		call.direction = (isCallout ? "O" : "I");
		call.remark = note_et.getText().toString();
		// rcdt is the time of recording in seconds, while mdt below is the picked call time.
		call.rcdt = System.currentTimeMillis() / 1000;
		// Date counts years from 1900 and reads the fields in local time; the milliseconds are cut
		// down to seconds.
		call.mdt = new Date(year - 1900, monthOfYear, dayOfMonth, hourOfDay, minute).getTime() / 1000;

		return call;
	}

	public static int atoi(TextView tv) {
		// A null view gives 0; otherwise the text goes to SafeParse.parseInt.
		return tv != null ? SafeParse.parseInt(tv.getText().toString()) : 0;
	}

}
