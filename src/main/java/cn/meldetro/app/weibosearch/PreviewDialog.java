/*
 * Dialog that previews one Weibo account and asks whether to bind it to a card. onCreate fills
 * name, location, follower count, badge and a text line from the account. The avatar is loaded in
 * onStart and its image released in onStop. Either button closes the dialog; the pair button then
 * calls WeiboSearchUtility.userPaired with the parent activity, card id and account.
 */
package cn.meldetro.app.weibosearch;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.framework.utils.FormatUtil;

import gao.weibo.models.ModWeiboShows;

//预览对话框
public class PreviewDialog extends AlertDialog implements View.OnClickListener
{
	/**
	 * Kept as MCBaseActivity because userPaired needs it to show progress, run on the UI thread
	 * and start the card screen.
	 */
	private MCBaseActivity activity;//父 Activity
	private String cid;//名片id
	private ModWeiboShows show;
	
	private ImageView logo_tv;
	private TextView name_tv;
	private ImageView v_iv;
	private TextView location_tv;
	private TextView contant_tv;
	private TextView fans_tv;
	private Button cancel_btn;
	private Button pair_btn;
	
	/**
	 * Protected, so it is created from this package, as ActivityWeiboSearch does.
	 */
	protected PreviewDialog(MCBaseActivity activity, String cid,ModWeiboShows show)
	{
		super(activity);
		
		this.activity=activity;
		this.cid=cid;
		this.show=show;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.weibo_search_preview_dlg);
		
		logo_tv=(ImageView)this.findViewById(R.id.weibo_search_preview_logo_tv);
		name_tv=(TextView)this.findViewById(R.id.weibo_search_preview_name_tv);
		v_iv=(ImageView)this.findViewById(R.id.weibo_search_preview_v_iv);
		location_tv=(TextView)this.findViewById(R.id.weibo_search_preview_location_tv);
		contant_tv=(TextView)this.findViewById(R.id.weibo_search_preview_contant_tv);
		fans_tv=(TextView)this.findViewById(R.id.weibo_search_preview_fans_tv);
		cancel_btn=(Button)this.findViewById(R.id.weibo_search_preview_cancel_btn);
		pair_btn=(Button)this.findViewById(R.id.weibo_search_preview_pair_btn);
	
		cancel_btn.setOnClickListener(this);
		pair_btn.setOnClickListener(this);
		
		if (show!=null)
		{
			name_tv.setText(show.name);
			location_tv.setText(show.location);
			// For example, 1200 followers gives "1200位粉丝".
			fans_tv.setText(String.format("%d位粉丝", show.followers_count));
			v_iv.setVisibility(show.verified?View.VISIBLE:View.GONE);
			
			// A non-empty verification reason is preferred and the description is the fallback.
			// This choice depends on the text, not on the verified flag.
			if (FormatUtil.isEmpty(show.verified_reason))
			{
				contant_tv.setText(show.description);
			}
			else
			{
				contant_tv.setText(show.verified_reason);
			}
		}
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// Loaded on every start and released in onStop, so the image is held only while the dialog
		// is shown.
		CacheCardDetailApi.setLogo(logo_tv, show.profile_image_url, R.drawable.item_head, 51.0F, true, false, null);
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		
		CacheCardDetailApi.recycleImageView(logo_tv);
	}
	@Override
	public void onClick(View v)
	{
		// Dismissed first; userPaired then shows its own progress dialog on the parent activity.
		this.dismiss();
		if (v==pair_btn)
		{
			WeiboSearchUtility.userPaired(activity, cid, show);
		}
	}
}
