/*
 * Shows the host activity's company address and introduction in a single RecyclerView row. Each
 * bind reads companyInfo from the activity. If neither field is set, it shows an empty view.
 * Otherwise it shows the address, which opens a map page when tapped, and the HTML introduction.
 * An introduction estimated to need more than eight lines is cut to eight lines, with a "more"
 * control that expands it fully.
 */
package cn.meldetro.app.newcompany.fragemnt;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.ActivityJobDetailMap;
import cn.meldetro.app.main.BaseFragment;
import cn.meldetro.app.newcompany.NewCompanyActivity;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.framework.utils.AppUtil;

/***
 * @descriptions 公司简介Fragment
 * 
 */
public class CompanyIntroductionFragment extends BaseFragment {

	private NewCompanyActivity mActivity;
	private Adapter mAdapter;
	private RecyclerView recyclerView;
	@Override
	public int getLayoutID() {
		return R.layout.company_center_layout;
	}

	@Override
	public boolean needNotReloadView() {
		return false;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a NewCompanyActivity, or this cast fails.
		mActivity = (NewCompanyActivity)context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void initView(Bundle view) {
		recyclerView = (RecyclerView) mLayout.findViewById(R.id.company_center_recycler_view);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
		recyclerView.setLayoutManager(linearLayoutManager);
		mAdapter = new Adapter();
		recyclerView.setAdapter(mAdapter);
	}

	//判断文字是否超出限制，超过显示更多，未超过，不显示
	private boolean isExceedLenght(TextView textView, String s) {
		// Estimates the line count as the text's pixel width divided by the usable width (the
		// screen width minus 18dp on each side) and reports true above eight. On a 1080px screen
		// at 3x density the usable width is 1080 - 108 = 972px, so text measuring 8000px gives
		// about 8.2 and counts as too long.
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		float screenWidth = display.getWidth();
		return  (getTextViewLength(textView, s)/(screenWidth - AppUtil.dip2px(mActivity, 18.0F) * 2)> 8.0F);
	}


	//get TextView's Text width
	private float getTextViewLength(TextView textView, String text) {
		TextPaint paint = textView.getPaint();
		// 得到使用该paint写上text的时候,像素为多少
		float textLength = TextUtils.isEmpty(text) ? paint.measureText(textView.getText().toString()) : paint.measureText(text);
		return textLength;
	}

	private class Adapter extends RecyclerView.Adapter{

		private class ViewHolder extends RecyclerView.ViewHolder{
			private TextView mCompanyDetail;
			private LinearLayout mDetailMore;
			private LinearLayout mAddressLayout;
			private TextView mAddress;
			private TextView mCompanyIntro;
			private ImageView showMore;
			private EmptyView emptyView;
			private LinearLayout mIntroductionLayout;
			public ViewHolder(View itemView) {
				super(itemView);
				mCompanyDetail = (TextView)itemView.findViewById(R.id.company_introduction);
				mDetailMore = (LinearLayout) itemView.findViewById(R.id.company_introduction_more_layout);
				mAddressLayout = (LinearLayout)itemView.findViewById(R.id.company_address_layout);
				mAddress = (TextView)itemView.findViewById(R.id.company_address);
				mCompanyIntro = (TextView) itemView.findViewById(R.id.company_introduction_ll);
				showMore = (ImageView)itemView.findViewById(R.id.show_more);
				emptyView = (EmptyView)itemView.findViewById(R.id.company_introduction_empty_view);
				mIntroductionLayout = (LinearLayout)itemView.findViewById(R.id.company_introduction_layout);
			}
		}

		public Adapter() {
		}

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.company_introduction_fragment_layout,parent,false);
			ViewHolder viewHolder = new ViewHolder(view);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final ViewHolder viewHolder = (ViewHolder)holder;
			// An empty address and an empty introduction together show only the empty view.
			if(TextUtils.isEmpty(mActivity.companyInfo.coaddr) && TextUtils.isEmpty(mActivity.companyInfo.coinfo)){
				viewHolder.emptyView.setVisibility(View.VISIBLE);
				viewHolder.mIntroductionLayout.setVisibility(View.GONE);
				viewHolder.mAddressLayout.setVisibility(View.GONE);
				viewHolder.emptyView.setEmptyView(R.string.no_introduction,R.drawable.kong_pic,null);
			}else {
				viewHolder.emptyView.setVisibility(View.GONE);
				viewHolder.mIntroductionLayout.setVisibility(View.VISIBLE);
				if(TextUtils.isEmpty(mActivity.companyInfo.coaddr)){
					viewHolder.mAddressLayout.setVisibility(View.GONE);
				}else {
					viewHolder.mAddressLayout.setVisibility(View.VISIBLE);
					viewHolder.mAddress.setText(mActivity.companyInfo.coaddr);
				}
				viewHolder.mAddress.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityJobDetailMap.gotoActivityJobDetailMap(mActivity,mActivity.companyChangeToJob());
					}
				});
				if(TextUtils.isEmpty(mActivity.companyInfo.coinfo)){
					// A fixed placeholder text stands in when there is no introduction, and the
					// more control is hidden.
					viewHolder.mCompanyDetail.setText("未提交公司介绍");
					viewHolder.mDetailMore.setVisibility(View.GONE);
				}else {
					// 超过8行时限制行数并显示"更多"
					if (isExceedLenght(viewHolder.mCompanyDetail, "　　" + Html.fromHtml(mActivity.companyInfo.coinfo))) {
						viewHolder.mDetailMore.setVisibility(View.VISIBLE);
						viewHolder.mCompanyDetail.setMaxLines(8);
						viewHolder.mCompanyDetail.setText("　　" + Html.fromHtml(mActivity.companyInfo.coinfo));
					} else {
						viewHolder.mDetailMore.setVisibility(View.GONE);
						viewHolder.mCompanyDetail.setText("　　" + Html.fromHtml(mActivity.companyInfo.coinfo));
					}
				}
				viewHolder.showMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewHolder.mDetailMore.setVisibility(View.GONE);
						// Removes the eight-line cap and hides the more control; a later rebind
						// applies the cap again when the text is long.
						viewHolder.mCompanyDetail.setMaxLines(Integer.MAX_VALUE);
						viewHolder.mCompanyDetail.setText("　　" + Html.fromHtml(mActivity.companyInfo.coinfo));
					}
				});
			}
		}

		@Override
		public int getItemCount() {
			// One row holds the whole page content.
			return 1;
		}
	}
}
