/*
 * Lists Weibo users suggested for a contact and loads them a page at a time. cid and name come
 * from the intent. The list has two headers and a footer. Tapping the footer fetches the next
 * page, and tapping a user opens a PreviewDialog for that user with the cid. Tapping the keyword
 * text in the first header opens ActivityWeiboSearch with the same cid. Fetched users build up in
 * showList, which backs the adapter, while LogoSync both loads the avatars and acts as the list's
 * scroll listener. The linking flag keeps page requests from overlapping.
 */
package cn.meldetro.app.weibosearch;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.cache.LogoSync;
import cn.meldetro.ctrl.ga.GAUtil;
import cn.meldetro.ctrl.weibo.WeiboUtil;

import gao.weibo.models.ModWeiboFriends;
import gao.weibo.models.ModWeiboShows;

import java.util.ArrayList;

public class ActivityWeiboInterested extends MCBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	public static final String CID = "CID";
	public static final String NAME = "NAME";

	private String cid = null;
	private String name = null;
	private TextView title_tv;
	private ListView userLv;
	private WbInAdapter adapter;
	private LogoSync logoSync;
	private ArrayList<ModWeiboShows> showList;
	private View header1, header2, footer1;
	private ProgressDialog proDlg;
	/**
	 * Number of users received so far, passed as the offset of the next page request.
	 */
	private int cursor;
	/**
	 * True while a page request is in flight. While it is set, more footer taps are ignored.
	 */
	private boolean linking;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_interested);
	}

	@Override
	public void initViews()
	{
		cid = getIntent().getStringExtra(CID);
		name = getIntent().getStringExtra(NAME);

		title_tv = (TextView)findViewById(R.id.weibo_interested_title_tv);
		userLv = (ListView) findViewById(R.id.weibo_interested_list_lv);

		logoSync = new LogoSync(this, R.drawable.item_head, 50, true, false, null);
		adapter = new WbInAdapter();
		showList = new ArrayList<ModWeiboShows>();
		cursor = 0;
		linking = false;

		header1 = buildView(R.layout.weibo_search_header1);
		header2 = buildView(R.layout.weibo_search_header2);
		footer1 = buildView(R.layout.weibo_search_footer);
		// The dialog is created and hidden at once so that getInterested can simply show and
		// dismiss it later.
		proDlg = ProgressDialog.show(this, null, getString(R.string.loading), true, true);
		proDlg.dismiss();

		title_tv.setText(String.format(this.getString(R.string.please_choose_one), this.name));

		userLv.addHeaderView(header1);
		userLv.addHeaderView(header2);
		userLv.addFooterView(footer1);
		userLv.setAdapter(adapter);
		userLv.setOnScrollListener(logoSync);
		userLv.setOnItemClickListener(this);

		header1.findViewById(R.id.weibo_search_keyword_tv).setOnClickListener(this);
		header1.setOnClickListener(null);
		header2.setOnClickListener(null);
	}

	@Override
	public void initData()
	{
		getInterested();
	}

	@Override
	public void onClick(View v)
	{
		GAUtil.sendEvent(mcApp, 358, null, null, null);
		Intent intent = new Intent(this, ActivityWeiboSearch.class);
		intent.putExtra(CID, cid);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Header and footer rows report id -1, while user rows get their adapter position from
		// getItemId. For example, the first user sits at list position 2 after the two headers but
		// has id 0, so the id indexes showList directly.
		int index = (int)id;
		if (index >= 0)
		{
			GAUtil.sendEvent(mcApp, 357, null, null, null);
			PreviewDialog dialog = new PreviewDialog(this, cid, showList.get(index));
			dialog.show();
		}
		else if (footer1 == view)
		{
			// Footer tap loads the next page from the current cursor.
			getInterested();
		}
	}

	private void getInterested()
	{
		if (!linking)
		{
			linking = true;
			proDlg.show();

			mcApp.weiboMain.getInterestedList(cursor, new WeiboUtil.WeiboApiBack<ModWeiboFriends>()
			{
				@Override
				public void onApiBack(ModWeiboFriends o, Exception e)
				{
					proDlg.dismiss();
					linking = false;

					// When both o and e are null, the callback only hides the dialog and clears
					// linking, with no toast.
					if (o != null)
					{
						// The cursor moves by the raw page size o.users.length, not by how many
						// converted entries are added to showList.
						cursor += o.users.length;
						ArrayList<ModWeiboShows> users = mcApp.weiboMain.getInterestedList(o);
						showList.addAll(users);
						adapter.notifyDataSetChanged();
					}
					else if (e != null)
					{
						WeiboSearchUtility.SafeToast(mcApp, "网络错误");
					}
				}
			});
		}
	}

	private class WbInAdapter extends BaseAdapter
	{
		@Override	public int getCount()	{return showList.size();}
		/**
		 * Rows return no item object. Clicks use the id from getItemId instead.
		 */
		@Override	public Object getItem(int i)	{return null;}
		@Override	public long getItemId(int i)	{return i;}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup)
		{
			// Recycled rows are reused as they are. Every field is set again below, so a reused
			// row never keeps the previous user's data.
			if (view == null)
				view = buildView(R.layout.weibo_search_item);

			ImageView logo_iv = (ImageView) view.findViewById(R.id.weibo_search_logo_iv);
			TextView name_tv = (TextView) view.findViewById(R.id.weibo_search_name_tv);
			TextView fans_tv = (TextView) view.findViewById(R.id.weibo_search_fans_tv);
			ImageView v_iv = (ImageView) view.findViewById(R.id.weibo_search_v_iv);

			ModWeiboShows user = showList.get(i);

			name_tv.setText(user.name);
			fans_tv.setText(String.format("粉丝:%s", user.followers_count));
			v_iv.setVisibility(user.verified ? View.VISIBLE : View.INVISIBLE);

			logoSync.setImageViewBitmap(logo_iv, user.profile_image_url);

			return view;
		}
	}

	private View buildView(int rid)
	{
		return LayoutInflater.from(this).inflate(rid, null);
	}
}
