/*
 * Shows the Weibo accounts that may belong to a contact and lets the user open one's profile or
 * bind it to the card identified by cid. initData shows a progress dialog and starts the candidate
 * lookup, with this activity as the callback. onApiBack then either hands off to
 * ActivityWeiboInterested or builds one row per candidate. buildItem appends each row's views to
 * parallel lists whose index i matches m_shows[i], and onClick uses that index to find the tapped
 * entry. Avatar views are collected so onStart and onStop can fetch and recycle their bitmaps.
 */
package cn.meldetro.app.weibosearch;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.cache2.Floor3ImageView;
import cn.meldetro.ctrl.ga.GAUtil;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.weibo.WeiboUtil;

import gao.weibo.models.ModWeiboShows;

import java.util.ArrayList;

public class ActivityWeiboPair extends MCBaseActivity implements View.OnClickListener,WeiboUtil.WeiboApiBack<ModWeiboShows[]>,DefineFace
{
	
	/**
	 * Intent extra keys read in initViews; CID and NAME are reused when forwarding to
	 * ActivityWeiboInterested.
	 */
	public static final String CID="CID";
	public static final String NAME="NAME";
	public static final String NAMEPY="NAMEPY";
	
	private String cid;
	private String name,namepy;
	
	private TextView title_tv;
	private TextView ishis_tv;
	private LinearLayout list_ll;
	private Button has_null_btn;
	
	/**
	 * Every avatar view made by buildItem, so onStart and onStop can reach all of them.
	 */
	private ArrayList<ImageView> ivList=new ArrayList<ImageView>();
	
	/**
	 * Row backgrounds and confirm buttons in the order buildItem made them, so entry i in either
	 * list belongs to m_shows[i].
	 */
	private ArrayList<View> llList=new ArrayList<View>();
	private ArrayList<View> btnList=new ArrayList<View>();
	
	private ModWeiboShows[] m_shows=null;//数据
	
	private ProgressDialog proDlg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_weibo_pair);
	}
	@Override
	public void initViews()
	{
		cid=getIntent().getStringExtra(CID);
		name=getIntent().getStringExtra(NAME);
		namepy=getIntent().getStringExtra(NAMEPY);
		
		title_tv=(TextView)findViewById(R.id.weibo_pair_title_tv);
		ishis_tv=(TextView)findViewById(R.id.weibo_pair_ishis_tv);
		list_ll=(LinearLayout)findViewById(R.id.weibo_pair_list_ll);
		has_null_btn=(Button)findViewById(R.id.weibo_pair_has_null_btn);
	}
	@Override
	public void initData()
	{
		// The contact name is put into both prompt strings through their format placeholders.
		title_tv.setText(String.format(getString(R.string.please_choose_one), name));
		ishis_tv.setText(String.format(getString(R.string.is_his_wibo), name));
		has_null_btn.setOnClickListener(this);
		
		
		// Kept hidden until onApiBack adds the rows, so an empty list never shows while loading.
		list_ll.setVisibility(View.INVISIBLE);
		
		String message=getString(R.string.loading);
		// Indeterminate and cancelable (true, true); onApiBack dismisses it.
		proDlg=ProgressDialog.show(this, null, message, true, true);
		
		mcApp.weiboMain.getPairAll(cid, namepy,this);
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		
		for (ImageView one:ivList)
		{
			// Paired with the recycle in onStop: each avatar is requested again when the activity
			// starts.
			Floor3ImageView.gettingImageView(one, null);
		}
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		
		for (ImageView one:ivList)
		{
			Floor3ImageView.recycleImageView(one);//回收bitmap缓存
		}
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.weibo_pair_has_null_btn:
			GAUtil.sendEvent(mcApp, 355, null, null, null);
			jumpInterested();
			break;
		case R.id.weibo_pair_item_bg_ll:
		{
			GAUtil.sendEvent(mcApp, 356, null, null, null);
			
			// Every row shares the same view id, so the tapped row is found by reference in
			// llList. The length check keeps the index inside m_shows; for example, with 3
			// candidates a tap on the second row matches i = 1 and opens m_shows[1].
			int len=llList.size();
			if (m_shows!=null && m_shows.length==len)//有数据
			{
				for (int i=0;i<len;i++)
				{
					if (v==llList.get(i))//找到
					{
						ModWeiboShows show=m_shows[i];
						// A null entry is skipped; showWeiboDetail itself does nothing when the id
						// is 0.
						if (show!=null)
						{
							WeiboSearchUtility.showWeiboDetail(this, show.id,null);
						}
						break;
					}
				}
			}
			break;
		}
		case R.id.weibo_pair_item_yes_btn:
		{
			GAUtil.sendEvent(mcApp, 354, null, null, null);
			
			// Same lookup as for rows, but against btnList; the matching candidate is bound to
			// this card.
			int len=btnList.size();
			if (m_shows!=null && m_shows.length==len)//有数据
			{
				for (int i=0;i<len;i++)
				{
					if (v==btnList.get(i))//找到
					{
						WeiboSearchUtility.userPaired(this, cid, m_shows[i]);
						break;
					}
				}
			}
			break;
		}	
		default:
			break;
		}
	}
	@Override
	public void onApiBack(ModWeiboShows[] o, Exception e)
	{
		// Stored before the branch, so onClick can map later taps to candidates.
		this.m_shows=o;
		proDlg.dismiss();
		
		// A null or empty result, including a failed request, sends the user to manual choice.
		// Finishing this activity means Back will not return to an empty screen.
		if (o==null || o.length==0)
		{
			jumpInterested();
			this.finish();
		}
		else
		{
			int len=o.length;
			for (int i=0;i<len;i++)
			{
				// Inserting at index i keeps screen order the same as m_shows and the view lists.
				list_ll.addView(buildItem(o[i]),i);
			}
			mcApp.cutCorner.cutCorner(list_ll);
			list_ll.setVisibility(View.VISIBLE);
		}
	}
	//跳转用户自己选择。
	private void jumpInterested()
	{
		// Forwards only CID and NAME; the pinyin name is not passed on.
		Intent it=new Intent(this,ActivityWeiboInterested.class);
		it.putExtra(CID, cid);
		it.putExtra(NAME, name);
		startActivity(it);
	}
	//创建一项
	private View buildItem(ModWeiboShows show)
	{
		// Inflated without a parent; onApiBack attaches it to list_ll.
		View rt=LayoutInflater.from(this).inflate(R.layout.weibo_pair_item, null);
		
		LinearLayout bg_ll=(LinearLayout)rt.findViewById(R.id.weibo_pair_item_bg_ll);
		ImageView logo_iv=(ImageView)rt.findViewById(R.id.weibo_pair_item_logo_iv);
		TextView name_tv=(TextView)rt.findViewById(R.id.weibo_pair_item_name_tv);
		ImageView v_iv=(ImageView)rt.findViewById(R.id.weibo_pair_item_v_iv);
		TextView location_tv=(TextView)rt.findViewById(R.id.weibo_pair_item_location_tv);
		TextView content_tv=(TextView)rt.findViewById(R.id.weibo_pair_item_content_tv);
		Button yes_btn=(Button)rt.findViewById(R.id.weibo_pair_item_yes_btn);
		
		name_tv.setText(show.name);
		location_tv.setText(show.location);
		// Verified accounts show the badge and their verification reason. Others hide the badge
		// (INVISIBLE keeps its space) and show their profile description.
		if (show.verified)
		{
			v_iv.setVisibility(View.VISIBLE);
			content_tv.setText(show.verified_reason);
		}
		else
		{
			v_iv.setVisibility(View.INVISIBLE);
			content_tv.setText(show.description);
		}
		
		CacheCardDetailApi.setLogo(logo_iv, show.avatar_large, R.drawable.item_head, 50.0F, true, false, null);
		ivList.add(logo_iv);
		
		// Checked before this row's button is added, so only the first candidate's button gets the
		// blue background.
		if (btnList.isEmpty())
		{
			setBackground(yes_btn, R.drawable.weibo_pair_button_blue);
		}
		
		// Both listeners are this activity; onClick tells them apart by view id, then by list
		// position.
		bg_ll.setOnClickListener(this);
		yes_btn.setOnClickListener(this);
		
		llList.add(bg_ll);
		btnList.add(yes_btn);
		
		return(rt);
	}
	//设置背景图
	private void setBackground(View v,int rid)
	{
		// Setting a background resource can replace the view's padding with the drawable's own.
		// The padding is saved first and then restored, so the button keeps its layout.
		int top=v.getPaddingTop();
		int left=v.getPaddingLeft();
		int right=v.getPaddingRight();
		int bottom=v.getPaddingBottom();
		
		v.setBackgroundResource(rid);
		v.setPadding(left, top, right, bottom);
	}
}
