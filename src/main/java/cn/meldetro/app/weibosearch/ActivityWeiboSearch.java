/*
 * Searches Weibo users live as the user types, shows the hits in a list, and previews the one
 * tapped. Each change to the trimmed keyword starts a search. A result is applied only if its
 * keyword is still the current one, so late replies to older keystrokes are dropped. Tapping a row
 * loads that user's full profile by uid and opens PreviewDialog, from which the account can be
 * bound to the card cid. The clear button empties the field, and onTextChanged then resets the
 * list.
 */
package cn.meldetro.app.weibosearch;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.ga.GAUtil;
import cn.meldetro.ctrl.weibo.WeiboUtil;

import gao.weibo.models.ModWeiboSearchAtUsers;
import gao.weibo.models.ModWeiboShows;

public class ActivityWeiboSearch extends MCBaseActivity implements TextWatcher,View.OnClickListener,AdapterView.OnItemClickListener
{
	
	public static final String CID="CID";
	
	private EditText keyword_et;
	private ImageButton clear_ib;
	private ListView list_lv;
	
	private WbShAdapter adapter;
	/**
	 * Backing array for the adapter. It is never null: it starts empty and is replaced only by a
	 * non-null search result or a new empty array.
	 */
	private ModWeiboSearchAtUsers.WeiboShowAtUser[] list_arr;
	private ProgressDialog proDlg;
	
	/**
	 * Latest trimmed keyword; search callbacks compare against it to decide whether their result
	 * is still wanted.
	 */
	private String currentKey;
	private String cid=null;//当前名片id
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_weibo_search);
	
	}
	@Override
	public void initViews()
	{
		cid=getIntent().getStringExtra(CID);
		
		keyword_et=(EditText)findViewById(R.id.weibo_search_keyword_et);
		clear_ib=(ImageButton)findViewById(R.id.weibo_search_clear_ib);
		list_lv=(ListView)findViewById(R.id.weibo_search_list_lv);
		
		list_arr=new ModWeiboSearchAtUsers.WeiboShowAtUser[0];
		adapter=new WbShAdapter();
	}
	@Override
	public void initData()
	{
		keyword_et.addTextChangedListener(this);
		list_lv.setOnItemClickListener(this);
		list_lv.setAdapter(adapter);
		clear_ib.setOnClickListener(this);
		String message=getString(R.string.loading);
		// Shown and dismissed at once so the dialog object exists; onItemClick reuses it by
		// calling show().
		this.proDlg = ProgressDialog.show(this, null, message, true, true);
		this.proDlg.dismiss();
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Trimming means input made only of spaces counts as empty and clears the list instead of
		// searching.
		currentKey=s.toString().trim();
		
		if (currentKey.length()>0)//有数据
		{
			// Captured per request. If the user types "ab" then "abc" and the "ab" reply arrives
			// last, key "ab" no longer equals currentKey "abc", so that reply is ignored.
			final String key=currentKey;//快照
			clear_ib.setVisibility(View.VISIBLE);
			mcApp.weiboMain.getSearchList(key, new WeiboUtil.WeiboApiBack<ModWeiboSearchAtUsers.WeiboShowAtUser[]>()
			{
				@Override
				public void onApiBack(ModWeiboSearchAtUsers.WeiboShowAtUser[] o, Exception e)
				{
					if (o!=null && key.equals(currentKey))//是最新的搜索内容
					{
						list_arr=o;
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
		else//没有数据
		{
			clear_ib.setVisibility(View.INVISIBLE);
			// An empty keyword clears the list at once without sending a request.
			list_arr=new ModWeiboSearchAtUsers.WeiboShowAtUser[0];
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after){}
	@Override
	public void afterTextChanged(Editable s){}
	@Override
	public void onClick(View v)
	{
		clear_ib.setVisibility(View.INVISIBLE);
		// Clearing the text fires onTextChanged with an empty key, which also resets the list.
		keyword_et.setText("");
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Row id equals position because getItemId returns position. The bounds check guards
		// against a tap on a row whose data was replaced.
		int index=(int)id;
		if (index>=0 && index<list_arr.length)
		{
			final ModWeiboSearchAtUsers.WeiboShowAtUser user=list_arr[index];
			proDlg.show();
			mcApp.weiboMain.getShowsFromWid(user.uid, new WeiboUtil.WeiboBack<ModWeiboShows>()
				{
					@Override
					public void onApiBack(ModWeiboShows o, Exception e, boolean isEnd)
					{
						// Only the final callback (isEnd) acts. A null result with no exception
						// closes the dialog silently; a null result with an exception shows a
						// toast.
						if (isEnd)
						{
							proDlg.dismiss();
							if (o!=null)
							{
								showPreviewDialog(cid, o);
							}
							else
							{
								if (e!=null)
								{
									WeiboSearchUtility.SafeToast(mcApp, "网络错误");
								}
							}
						}
					}
				});
		}
	}
	//名片预览对话框
	private void showPreviewDialog(String cid,ModWeiboShows show)
	{
		GAUtil.sendEvent(mcApp, 357, null, null, null);
		
		PreviewDialog dlg=new PreviewDialog(this, cid, show);
		dlg.show();
	}
	//创建一个视图
	private View buildView(int rid)
	{
		View rt=LayoutInflater.from(this).inflate(rid, null);
		// Search rows hide the logo and verified badge; only nickname and remark are filled in.
		rt.findViewById(R.id.weibo_search_logo_iv).setVisibility(View.GONE);
		rt.findViewById(R.id.weibo_search_v_iv).setVisibility(View.GONE);
		
		return(rt);
	}
	
	//搜索结果列表适配器
	private class WbShAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return(list_arr.length);
		}
		@Override
		public Object getItem(int position){return(null);}
		@Override
		public long getItemId(int position){return(position);}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View rt=convertView;
			// A recycled row is reused, and a new one is inflated only when none is given.
			if (convertView==null)
			{
				rt=buildView(R.layout.weibo_search_item);
			}
			
			TextView name_tv=(TextView)rt.findViewById(R.id.weibo_search_name_tv);
			TextView fans_tv=(TextView)rt.findViewById(R.id.weibo_search_fans_tv);
			
			// If the position is outside the array, the row is blanked rather than left showing
			// stale text.
			if (position<list_arr.length)//项存在
			{
				ModWeiboSearchAtUsers.WeiboShowAtUser user=list_arr[position];
				name_tv.setText(user.nickname);
				fans_tv.setText(user.remark);
			}
			else//项不存在
			{
				name_tv.setText("");
				fans_tv.setText("");
			}
			
			return(rt);
		}
	}
}
