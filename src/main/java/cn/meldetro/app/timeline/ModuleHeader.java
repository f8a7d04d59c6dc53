/*
 * Drives the header of a card's timeline screen, showing the card's name, logo and last-update
 * time. It also holds a check box that unfolds a panel of add-call, add-note and add-meeting
 * actions. Checking the box starts MoveAnim, which grows or shrinks the panel height on a
 * HandlerTimer and returns how long the slide will take. roundButton uses that time to offset the
 * rotation of the add icon against the slide. Clicks on the three actions open their activities
 * for result with the card's CID, and onStart and onStop tie the logo image's cache handling to
 * the activity's lifecycle.
 */
package cn.meldetro.app.timeline;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.activity.ActivityNote;
import cn.meldetro.app.camera.AnimBuilder;
import cn.meldetro.app.carddetail.BaseDetailActivity;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.cache2.Floor3ImageView;
import cn.meldetro.ctrl.ga.GAUtil;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.weibo.WeiboUtil;

public class ModuleHeader implements MCBaseActivity.StackElement,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, DefineFace {

	private BaseDetailActivity activity;

	private ImageView logo_iv;
	private TextView name_tv;
	private TextView lastest_tv;
	private CheckBox add_cb;
	private ImageView add_iv;
	private TextView hint_tv;
	private LinearLayout anim_ll;
	private LinearLayout addcall_ll;
	private LinearLayout addnote_ll;
	private LinearLayout addmeet_ll;

	private MoveAnim moveAnim;

	// ---------------------------------------------------------------- 构造函数

	public ModuleHeader(BaseDetailActivity activity,View view) {
		this.activity = activity;
		logo_iv = (ImageView) view.findViewById(R.id.timeline_head_logo_iv);
		name_tv = (TextView) view.findViewById(R.id.timeline_head_name_tv);
		lastest_tv = (TextView) view.findViewById(R.id.timeline_head_lastest_tv);
		add_cb = (CheckBox) view.findViewById(R.id.timeline_head_add_cb);
		add_iv = (ImageView) view.findViewById(R.id.timeline_head_add_iv);
		hint_tv = (TextView) view.findViewById(R.id.timeline_head_hint_tv);
		anim_ll = (LinearLayout) view.findViewById(R.id.timeline_head_anim_ll);
		addcall_ll = (LinearLayout) view.findViewById(R.id.timeline_head_addcall_ll);
		addnote_ll = (LinearLayout) view.findViewById(R.id.timeline_head_addnote_ll);
		addmeet_ll = (LinearLayout) view.findViewById(R.id.timeline_head_addmeet_ll);

		// The panel's natural height is measured once with unspecified specs and kept in shared
		// app state, so later headers reuse it as the full slide distance; 0 means it has not been
		// measured yet.
		if (0 == activity.mcApp.other2.timelineAnimDist) {
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			anim_ll.measure(w, h);
			activity.mcApp.other2.timelineAnimDist = anim_ll.getMeasuredHeight();
		}

		moveAnim = new MoveAnim(anim_ll, activity.mcApp.other2.timelineAnimDist);

		// The hint starts hidden to match the unchecked box and the collapsed panel.
		hint_tv.setVisibility(View.GONE);
		ModCard card = activity.getCard();
		// Without a card, no listeners are attached, so the box and actions do nothing.
		if (null != card) {
			name_tv.setText(card.name);
			CacheCardDetailApi.setLogo(logo_iv, WeiboUtil.getLogoUrl(activity.mcApp, card),
					R.drawable.item_head, 70.0F,
					true, false, Floor3ImageView.ImageType.CARDLOGO);
			add_cb.setOnCheckedChangeListener(this);
			addcall_ll.setOnClickListener(this);
			addnote_ll.setOnClickListener(this);
			addmeet_ll.setOnClickListener(this);
		}
		updateLastTime();
	}

	// --------------------------------------------------------- 实现接口：StackElement

	@Override
	public void onStart() { CacheCardDetailApi.gettingImageView(logo_iv, null); }

	@Override
	public void onStop() { CacheCardDetailApi.recycleImageView(logo_iv); }

	// -------------------------------------------------------------- 实现接口：OnClickListener

	@Override
	public void onClick(View v) {
		ModCard card = activity.getCard();
		if (null == card) return;
		switch (v.getId()) {
			case R.id.timeline_head_addcall_ll:
				GAUtil.sendEvent(activity.mcApp, 703, null, null, null);
				Intent intent1 = new Intent(activity, ActivityTimelineAddcall.class);
				intent1.putExtra("CID", card.cid);
				// Add-call and add-meeting both use request code 100; add-note uses 101.
				activity.startActivityForResult(intent1, 100);
				break;
			case R.id.timeline_head_addnote_ll:
				GAUtil.sendEvent(activity.mcApp, 704, null, null, null);
				Intent intent2 = new Intent(activity, ActivityNote.class);
				intent2.putExtra("CID", card.cid);
				activity.startActivityForResult(intent2, 101);
				break;
			case R.id.timeline_head_addmeet_ll:
				GAUtil.sendEvent(activity.mcApp, 705, null, null, null);
				Intent intent3 = new Intent(activity, ActivityTimelineAddmeet.class);
				intent3.putExtra("CID", card.cid);
				activity.startActivityForResult(intent3, 100);
				break;
			default:
				break;
		}
	}

	// --------------------------------------------------- 实现接口：OnCheckedChangeListener

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The hint is visible exactly while the box is checked, and the open event is sent only on
		// checking.
		if (isChecked) GAUtil.sendEvent(activity.mcApp, 702, null, null, null);
		if (isChecked) hint_tv.setVisibility(View.VISIBLE);
		else hint_tv.setVisibility(View.GONE);

		// Returns the milliseconds the slide still needs, or 0 when there is nothing to move.
		long restTime = moveAnim.start(isChecked);
		roundButton(isChecked, restTime);
	}

	// ----------------------------------------------------------------- 外部接口

	public void updateLastTime() {
		long lasttime = activity.mcApp.timelineMain.getLastTime(activity.getCard());
		lastest_tv.setText(TimelineUtility.getLastTimeShow(activity, lasttime));
	}

	// ------------------------------------------------------------------ 下部动画

	private void roundButton(boolean isChecked, long restTime) {
		// Opening plays the 500 ms rotation delayed by restTime - 500, so a full 500 ms slide
		// gives offset 0, and the icon turns to the selected image only when the rotation ends.
		// Closing swaps the icon back at once and plays the close rotation with offset restTime -
		// 1000.
		if (isChecked) {
			AnimBuilder.AnimEnd end = new AnimBuilder.AnimEnd() {
				@Override
				public void onAnimEnd(boolean isShow) {
					add_iv.setImageResource(R.drawable.timeline_item_icon_add_select);
				}
			};
			Animation tmliOpen = AnimationUtils.loadAnimation(activity, R.anim.timeline_round_open);
			tmliOpen.setDuration(500);
			new AnimBuilder(true)
					.add(add_iv, tmliOpen)
					.setStartOffset(restTime - 500)
					.setAnimEnd(end)
					.play();
		}
		else {
			add_iv.setImageResource(R.drawable.timeline_item_icon_add);
			Animation tmliClose = AnimationUtils.loadAnimation(activity, R.anim.timeline_round_close);
			new AnimBuilder(true)
					.add(add_iv, tmliClose)
					.setStartOffset(restTime - 1000)
					.play();
		}
	}

	/**
	 * Slides a view's height between 0 and dist, taking at most m_max ms for the full distance and
	 * updating every m_step ms from the timer.
	 */
	private static class MoveAnim implements Runnable {

		public static final long m_max = 500;
		private static final long m_step = 10;

		private HandlerTimer timer;
		private ViewGroup view;
		private int dist;

		/**
		 * m_des is the target height (0 or dist), m_pos the current height, and m_edtm the time in
		 * ms when the slide ends.
		 */
		private int m_des;
		private int m_pos;
		private long m_edtm;

		public MoveAnim(ViewGroup view, int dist) {
			this.view = view;
			this.dist = dist;
			this.timer = new HandlerTimer(this, m_step);
			ViewGroup.LayoutParams param = view.getLayoutParams();
			// The height starts at 0, so the panel is collapsed and m_pos agrees with the layout.
			this.m_pos = (param.height = 0);
			view.setLayoutParams(param);
		}

		@Override
		public void run() {
			int restDist = 0;
			long restTime = m_edtm - System.currentTimeMillis();
			// The remaining distance is proportional to the remaining time, for example dist 200
			// with 250 ms left gives 100 px. Once the end time has passed, the timer stops and
			// restDist stays 0, so the last frame lands exactly on the target.
			if (restTime > 0) restDist = (int) (dist * restTime / m_max);
			else timer.stop();
			// When opening, the height approaches dist from below; when closing, the target is 0
			// and the height equals the distance still left.
			if (m_des > 0) m_pos = m_des - restDist;
			else m_pos = restDist;

			ViewGroup.LayoutParams param = view.getLayoutParams();
			param.height = m_pos;
			view.setLayoutParams(param);
		}

		/**
		 * The duration scales with the distance left. Opening from m_pos 50 with dist 200 gives
		 * dtDist 150 and 150 * 500 / 200 = 375 ms, so reversing mid-slide only takes back the part
		 * already covered.
		 */
		public long start(boolean isChecked) {
			long restTime = 0;
			// With dist 0 (panel never measured) or the view already at its target, the timer is
			// not started and 0 is returned.
			if (dist > 0) {
				int dtDist;
				if (isChecked) dtDist = (m_des = dist) - m_pos;
				else dtDist = m_pos - (m_des = 0);
				if (dtDist > 0) {
					restTime = (dtDist * m_max / dist);
					m_edtm = System.currentTimeMillis() + restTime;
					timer.start();
				}
			}
			return restTime;
		}

	}

}
