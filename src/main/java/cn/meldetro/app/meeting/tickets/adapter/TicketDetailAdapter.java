/*
 * Binds a list of meeting tickets to RecyclerView rows, filling each row with the title, date and
 * location and choosing its status label and colours from the meeting's qrcodestatus and status
 * fields. Each row's height is picked by measuring whether the title fits on one line beside the
 * fixed-width parts. A click on a row passes the bound ModMeeting to the listener set through
 * setOnItemClickListener; with no listener set, clicks do nothing. The Context given to the
 * constructor must be an ActivityMeetingMain, because setLayoutHeight casts it to that type to
 * read the display width.
 */
package cn.meldetro.app.meeting.tickets.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.meeting.joining.ActivityMeetingMain;
import cn.meldetro.ctrl.models.ModMeeting;
import cn.meldetro.framework.utils.AppUtil;

import java.util.List;

public class TicketDetailAdapter extends RecyclerView.Adapter {
	private List<ModMeeting> modelMeetings;
	private Context mActivity;
	
	public TicketDetailAdapter(Context activity, List<ModMeeting> mList) {
		mActivity = activity;
		// The list is kept by reference, not copied, so changes the caller makes later show up in
		// getItemCount and onBindViewHolder.
		this.modelMeetings = mList;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {

		View view = LayoutInflater.from(mActivity).inflate(R.layout.activity_electronic_ticket_item, parent, false);
		RecyclerView.ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
		((ViewHolder) holder).mName.setText(modelMeetings.get(position).title);
		((ViewHolder) holder).mTime
				.setText(modelMeetings.get(position).meet_date);
		((ViewHolder) holder).mAddress
				.setText(modelMeetings.get(position).location);
		// The item is captured as final so the click handler reports the meeting bound to this row
		// at bind time.
		final ModMeeting modelMeeting = modelMeetings.get(position);
		setParticipantsType((ViewHolder) holder, modelMeeting);
		setLayoutHeight((ViewHolder) holder, modelMeeting);
		// A new listener is set on every bind because holders are recycled across positions;
		// mListener is read at click time, so a listener registered after binding still gets
		// clicks.
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(v, modelMeeting);
				}
			}
		});

	}

	@Override
	public int getItemCount() {
		return modelMeetings.size();
	}
	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}
	/**
	 * 使用ViewHolder缓存View对象
	 */
	private class ViewHolder extends RecyclerView.ViewHolder {
		private RelativeLayout mLayout;
		private TextView mName;
		private TextView mAddress;
		private TextView mTime;
		private TextView mStatus;
		private View mLine;

		private ViewHolder(View mView) {
			super(mView);
			mLayout = (RelativeLayout) mView
					.findViewById(R.id.electronic_ticket_layout);
			mName = (TextView) mView.findViewById(R.id.meeting_title);
			mAddress = (TextView) mView.findViewById(R.id.meeting_address);
			mTime = (TextView) mView.findViewById(R.id.meeting_time);
			mStatus = (TextView) mView.findViewById(R.id.tickets_status);
			mLine = mView.findViewById(R.id.meeting_ticket_line);

		}
	}

	// 点击事件实现
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mListener = listener;
	}

	/**
	 * Stays null until setOnItemClickListener is called.
	 */
	private OnItemClickListener mListener;

	// 条目接口
	public interface OnItemClickListener {
		void onItemClick(View v, ModMeeting modelMeeting);
	}

	/**
	 * The first matching branch wins: qrcodestatus "1" shows the review-passed label even when
	 * status is "01"; otherwise any status other than "01" or "02" (for example "03") shows as
	 * expired. Every branch sets all five views so a recycled row keeps no colours from its last
	 * item. A null qrcodestatus, or a null status when qrcodestatus is not "1", throws a
	 * NullPointerException.
	 */
	public void setParticipantsType(ViewHolder holder, ModMeeting modelMeeting) {
		if (modelMeeting.qrcodestatus.equals("1")) {
			holder.mName.setTextColor(mActivity.getResources().getColor(
					R.color.ticket_expired));
			holder.mAddress.setTextColor(mActivity.getResources().getColor(
					R.color.ticket_expired));
			holder.mTime.setTextColor(mActivity.getResources().getColor(
					R.color.ticket_expired));
			holder.mStatus.setText(R.string.ticket_review_pass_ll);
			holder.mStatus.setBackgroundColor(mActivity.getResources()
					.getColor(R.color.ticket_expired_btn));
			holder.mLine.setBackgroundColor(mActivity.getResources().getColor(
					R.color.ticket_expired_line));
		} else if(!modelMeeting.status.equals("01") && !modelMeeting.status.equals("02")){
			holder.mName.setTextColor(mActivity.getResources().getColor(
					R.color.ticket_expired));
			holder.mAddress.setTextColor(mActivity.getResources().getColor(
					R.color.ticket_expired));
			holder.mTime.setTextColor(mActivity.getResources().getColor(
					R.color.ticket_expired));
			holder.mStatus.setText(R.string.ticket_expired);
			holder.mStatus.setBackgroundColor(mActivity.getResources()
					.getColor(R.color.ticket_expired_btn));
			holder.mLine.setBackgroundColor(mActivity.getResources().getColor(
					R.color.ticket_expired_line));
		} else  {
			holder.mName.setTextColor(mActivity.getResources().getColor(
					R.color.activity_login_hintcolor));
			holder.mAddress.setTextColor(mActivity.getResources().getColor(
					R.color.meeting_time_text));
			holder.mTime.setTextColor(mActivity.getResources().getColor(
					R.color.meeting_time_text));
			holder.mStatus.setText(R.string.ticket);
			holder.mStatus.setBackgroundColor(mActivity.getResources()
					.getColor(R.color.ticket_btn));
			holder.mLine.setBackgroundColor(mActivity.getResources().getColor(
					R.color.ticket_line));
		} 
	}

	/**
	 * Example: a display 1080 px wide, a title measuring 700 px, and 106dp converting to 318 px
	 * give 1080 - 700 - 318 = 62, which is not negative, so the row gets 72dp; a title measuring
	 * 800 px gives -38, so the row gets 87dp to leave room for a wrapped title.
	 */
	private void setLayoutHeight(ViewHolder holder, ModMeeting item) {
		// Throws ClassCastException when the adapter was built with any other Context.
		WindowManager wm = ((ActivityMeetingMain) mActivity).getWindowManager();
		// 屏幕宽度
		int showtitlewidth = wm.getDefaultDisplay().getWidth();
		// 屏幕宽度减去标题文字宽度和其余部分占用的106dp，小于0时标题需要换行
		int titlewidth = (int) (showtitlewidth
				- getTextViewLength(holder.mName, item.title) - AppUtil.dip2px(
					mActivity, 106));
		ViewGroup.LayoutParams params = holder.mLayout
				.getLayoutParams();
		// The row width is also forced to the full display width.
		params.width = wm.getDefaultDisplay().getWidth();
		if (titlewidth >= 0) {
			params.height = AppUtil.dip2px(mActivity, 72);
		} else {
			params.height = AppUtil.dip2px(mActivity, 87);
		}
		holder.mLayout.setLayoutParams(params);
	}

	/**
	 * 因为TextView以及其他的view显示是根据字符长度进行的设定
	 * 但实际显示时，因为大小写、符号、逗号的宽度占位时不相等的，所以根据text获得的字符长度并不准确
	 * 故使用这种方式计算（float类型）
	 * 
	 * @param textView 用于测量的TextView
	 * @param item 要测量的文字，为空时使用TextView当前的文字
	 * @return 文字的显示宽度
	 */
	public float getTextViewLength(TextView textView, String item) {
		// Measuring with the TextView's own paint applies its text size and typeface, so the width
		// matches what is drawn.
		TextPaint textPaint = textView.getPaint();
		String text = "";
		if (TextUtils.isEmpty(item)) {
			text = textView.getText().toString();
		} else {
			text = item;
		}
		return textPaint.measureText(text);
	}

	
}
