/*
 * Broadcast receiver that handles phone-state broadcasts. It records whether a call is active. For
 * a ringing call whose number matches a stored card, it fills a layout with that card's name,
 * duty, company, logo and first note, and shows it through TouchWindow at the last saved position.
 * When the call is answered or ends, the overlay's current position is written to preferences and
 * the overlay is removed. The position is saved and read through the nested CallerShowPos holder
 * and PreferencesManager.
 */
package cn.meldetro.app.callershow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.cache2.Floor3ImageView;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModNote;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;

import java.util.List;

public class CallerShow extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MCApplication mcApp = (MCApplication) context.getApplicationContext();
		// Nothing is done, not even the calling flag, until the application reports that it is
		// initialised.
		if (!mcApp.isInit())
			return;

		TelephonyManager teleManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int state = teleManager.getCallState();
		// The platform constants are IDLE=0, RINGING=1 and OFFHOOK=2, so the app is flagged as
		// calling while the phone is ringing or off-hook.
		mcApp.focusOrBack.setCalling(state > TelephonyManager.CALL_STATE_IDLE);

		// Outgoing-call broadcasts only update the flag above; the overlay is driven by
		// phone-state changes alone.
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction()))
			return;

		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			String incoming_number = intent
					.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			ModCard card = mcApp.localDB.uiGetCardFromNum(incoming_number);
			// Numbers that match no stored card get no overlay.
			if (null == card)
				return;
			View view = getView(context);
			fillView(mcApp, view, card);
			// The position is set before show() because TouchWindow hands its layout params to the
			// window manager only when the view is added.
			TouchWindow.setLeftTop(readPos(context));
			TouchWindow.show();
			break;
		case TelephonyManager.CALL_STATE_IDLE:
		case TelephonyManager.CALL_STATE_OFFHOOK:
			// Saving before hiding keeps the place the user dragged the overlay to. getLeftTop
			// returns null when no overlay instance exists yet, and savePos then does nothing.
			savePos(context,TouchWindow.getLeftTop());
			TouchWindow.hide();
			break;
		}
	}

	/**
	 * Inflates the layout only the first time; later calls reuse the view held by TouchWindow.
	 * setView creates the TouchWindow singleton from this view's context and copies these
	 * WRAP_CONTENT params into the window size.
	 */
	private static View getView(Context context) {
		View view = TouchWindow.getView();
		if (null == view) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.callershow, null);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
			TouchWindow.setView(view);
		}
		return view;
	}

	private static void fillView(MCApplication mcApp, View view,
			ModCard card) {
		List<ModNote> notes = mcApp.localDB.uiGetNotesOfCard(card);
		TextView name = (TextView) view.findViewById(R.id.callershow_name_tv);
		TextView duty = (TextView) view.findViewById(R.id.callershow_duty_tv);
		TextView coname = (TextView) view
				.findViewById(R.id.callershow_coname_tv);
		TextView note = (TextView) view.findViewById(R.id.callershow_note_tv);
		ImageView logo = (ImageView) view.findViewById(R.id.callershow_logo_iv);
		View background = view.findViewById(R.id.callershow_note_ll);

		CacheCardDetailApi
				.setLogo(logo,
						ModCard.getLogoUrl(card), R.drawable.item_head, 51f, true,
						false,Floor3ImageView.ImageType.CARDLOGO);
		name.setText(card.name);
		duty.setText(card.duty);
		coname.setText(card.coname);
		// Only the first note is shown; with no notes the whole note area is removed from layout.
		if (notes.size() > 0) {
			note.setText(notes.get(0).note);
			background.setVisibility(View.VISIBLE);
		} else {
			background.setVisibility(View.GONE);
		}
	}

	public static void savePos(Context context,Point leftTop) {
		if(null == leftTop)
			return;
		CallerShowPos cPos = new CallerShowPos();
		cPos.x = leftTop.x;
		cPos.y =leftTop.y;
		PreferencesManager.putEx(context, cPos);
	}
	
	/**
	 * Both fields start at 0, so any coordinate that getEx does not fill comes back as 0.
	 */
	public static Point readPos(Context context) {
		CallerShowPos cPos = new CallerShowPos();
		PreferencesManager.getEx(context, cPos);
		return new Point(cPos.x,cPos.y);
	}

	static public class CallerShowPos {
		public int x = 0;
		public int y = 0;
	}
}
