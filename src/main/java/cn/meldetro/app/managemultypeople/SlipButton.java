/*
 * Draws a two-state slide switch from three bitmaps and turns touch gestures into a checked state.
 * onTouch stores the finger position in NowX and sets OnSlip while dragging, and onDraw reads both
 * to place the thumb; release or cancel settles the state and tells the change listener. Touches
 * are handled only once a change listener is set, and the network check or dialog mode can swallow
 * them first.
 */
package cn.meldetro.app.managemultypeople;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.api.UsefulApi;

public class SlipButton extends View implements View.OnTouchListener {
	// 如果记录状态为开
	private boolean NowChoose = false;
	private boolean OnSlip = false; // 判断是否在滑动
	private float DownX, NowX; // 按下时的x，当前的x
	private Bitmap bg_on, bg_off, slip_btn; // 开关背景， 开关滑动按钮
	private Rect Btn_On, Btn_Off;
	private Context context;

	private boolean isChgLsnOn = false;
	private OnChangedListener ChgLsn;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlipButton(Context context) {
		super(context);
		init(context);
	}

	public boolean isChecked() {
		return NowChoose;
	}

	/**
	 * Sets the state without notifying the listener; the NowX reset matters to onDraw only during
	 * a slide.
	 */
	public void setChecked(boolean state) {
		NowChoose = state;
		NowX = 0;
		invalidate();
	}

	private void init(Context context) {
		this.context = context;

		bg_on = BitmapFactory.decodeResource(getResources(),
				R.drawable.slide_open_button);
		bg_off = BitmapFactory.decodeResource(getResources(),
				R.drawable.slide_close_button);
		slip_btn = BitmapFactory.decodeResource(getResources(),
				R.drawable.split_button);
		// The left values of these rects are the resting thumb positions: the left edge, or the
		// right edge of the off background.
		Btn_On = new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
		Btn_Off = new Rect(bg_off.getWidth() - slip_btn.getWidth(), 0,
				bg_off.getWidth(), slip_btn.getHeight());
		setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) // 绘制游标及其背景
	{
		super.onDraw(canvas);
		float x;
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		Bitmap bmp = null;
		// 是否是打开或关闭的状态
		if (NowX < (bg_on.getWidth() / 2) && !NowChoose) {
			bmp = bg_off;
		} else {
			bmp = bg_on;
		}
		canvas.drawBitmap(bmp, matrix, paint);

		// 游标位置
		if (OnSlip) { // 是否是在滑动状态,
			if (NowX >= bg_on.getWidth()) {
				x = bg_on.getWidth() - slip_btn.getWidth() / 2;
			} else {
				if (NowX < 0) {
					x = 0;
				} else {
					x = NowX - slip_btn.getWidth() / 2;
				}
			}
		} else {// 非滑动状态
			if (NowChoose) {
				x = Btn_Off.left;
			} else {
				x = Btn_On.left;
			}
		}

		if (x < 0) {
			x = 0;
		} else if (x > bg_on.getWidth() - slip_btn.getWidth()) {
			x = bg_on.getWidth() - slip_btn.getWidth();
		}
		canvas.drawBitmap(slip_btn, x, 0, paint);// 画出游标
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (ChgLsn != null) {
			int action = event.getAction();
			// When the network is required but absent, or in dialog mode, every event is consumed
			// without moving the switch.
			if (!checkNetWork(action) || checkNeedDialog(action)) {
				return true;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				NowX = event.getX();
				break;
			case MotionEvent.ACTION_DOWN:
				// A press outside the background bitmap is not consumed by this listener and
				// leaves the switch untouched.
				if (event.getX() > bg_on.getWidth()
						|| event.getY() > bg_on.getHeight()) {
					return false;
				}
				OnSlip = true;
				DownX = event.getX();
				NowX = DownX;
				break;

			case MotionEvent.ACTION_CANCEL:// 当滑出按钮范围
				OnSlip = false;
				boolean choiceBeforeCancel = NowChoose;
				// A cancel settles by which half NowX ended in and notifies only if the state
				// changed.
				if (NowX >= (bg_on.getWidth() / 2)) {
					NowX = bg_on.getWidth() - slip_btn.getWidth() / 2;
					NowChoose = true;
				} else {
					NowX = NowX - slip_btn.getWidth() / 2;
					NowChoose = false;
				}
				if (isChgLsnOn && (choiceBeforeCancel != NowChoose)) {
					ChgLsn.OnChanged(this, NowChoose);
				}
				break;
			case MotionEvent.ACTION_UP:
				OnSlip = false;
				boolean choiceBeforeUp = NowChoose;
				if (event.getX() >= (bg_on.getWidth() / 2)) {
					NowX = bg_on.getWidth() - slip_btn.getWidth() / 2;
					NowChoose = true;
				} else {
					NowX = NowX - slip_btn.getWidth() / 2;
					NowChoose = false;
				}
				// 状态未变化时视为点击，切换状态
				if (choiceBeforeUp == NowChoose) {
					if (event.getX() >= (bg_on.getWidth() / 2)) {
						NowX = 0;
						NowChoose = false;
					} else {
						NowX = bg_on.getWidth() - slip_btn.getWidth() / 2;
						NowChoose = true;
					}
				}
				if (isChgLsnOn) {
					ChgLsn.OnChanged(this, NowChoose);
				}
				break;
			default:
			}
			invalidate();
		} else {
			Toast.makeText(getContext(), "未设置监听", Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	/**
	 * 为SlipButton绑定监听，用于获取状态值
	 */
	public void SetOnChangedListener(OnChangedListener listener) {
		// Also enables onTouch, which otherwise only shows a toast.
		isChgLsnOn = true;
		ChgLsn = listener;
	}

	public interface OnChangedListener {
		abstract void OnChanged(View v, boolean checkState);
	}

	public interface OnClickListener {
		abstract void onClick();
	}

	private OnClickListener mClickListener;

	/**
	 * 为SlipButton绑定监听，用于提示
	 */
	public void setOnClickListener(OnClickListener mClickListener) {
		this.mClickListener = mClickListener;
	}

	private boolean needNetWork = false;
	private boolean needDialog = false;

	/**
	 * 设置是否需要检查网络
	 */
	public void setNetWork(boolean needCheckNet) {
		needNetWork = needCheckNet;
	}

	/**
	 * 设置是否需要dialog
	 */
	public void setDialog(boolean dialog) {
		needDialog = dialog;
	}

	/**
	 * 网络检查
	 */
	private boolean checkNetWork(int action) {
		boolean isNetAvailable = UsefulApi.isNetAvailable(context);
		if (needNetWork && !isNetAvailable) {
			// The toast appears only on ACTION_DOWN, so one gesture gives one message while every
			// event is still refused.
			if (action == MotionEvent.ACTION_DOWN) {
				Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
		if (needNetWork && !isNetAvailable) {
			return false;
		}
		return true;
	}

	/**
	 * 需要frgdialog和lisetner
	 */
	private boolean checkNeedDialog(int action) {
		if (needDialog) {
			if (mClickListener != null && action == MotionEvent.ACTION_DOWN) {
				mClickListener.onClick();
			}
			return true;
		}
		return false;
	}
}
