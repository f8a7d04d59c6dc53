/*
 * Shows a live-filtered list of contact cards and opens a screen for the card tapped. initData
 * loads cards from the local database into cardsList and starts a phone-contact scan whose
 * callback can replace that list. Every text change re-runs SearchCardsApi.search over cardsList
 * into searchCardsList, which backs the adapter. Rows colour the matched name and company ranges
 * held in each card's _search fields. initData uses the views found in initViews, and onStart uses
 * the adapter that initData creates.
 */
package cn.meldetro.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.ActivityCardDetail;
import cn.meldetro.app.cardprocessing.ActivityCardProcessing;
import cn.meldetro.ctrl.api.ContactApi;
import cn.meldetro.ctrl.api.SearchCardsApi;
import cn.meldetro.ctrl.ga.GAUtil;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.util.SearchContact;
import cn.meldetro.module.logutil.LogUtil;

import java.util.List;

public class ActivitySearch extends MCBaseActivity implements View.OnClickListener, DefineFace, TextWatcher {

	// 建立Activity变量
	private EditText search_et;
	private Button search_btn;
	private Button clear_btn;
	private ListView list_lv;

	private MyListViewAdapter myListViewAdapter;
	/**
	 * Unfiltered source list for every search; the scan callback can swap it, and the swap shows
	 * only on the next text change.
	 */
	private List<ModCard> cardsList;
	/**
	 * Current results and the adapter's only data; reassigned on each search, so click positions
	 * always index what is on screen.
	 */
	private List<ModCard> searchCardsList;
	/**
	 * Shared by getView and the click listener; getView overwrites it for each row it draws, and
	 * setSpannableString reads it from here.
	 */
	private ModCard card;

	/** 扫描手机通讯录 */
	private SearchContact.SearchsSysContactBack callBack = new SearchContact.SearchsSysContactBack() {
		// Replaces the whole source list with the scanned contacts, but leaves the current results
		// as they are.
		@Override
		public void addContactToList(List<ModCard> cCards) {
			cardsList = cCards;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
	}

	/** 初始化Views */
	@Override
	public void initViews() {
		search_et = (EditText) findViewById(R.id.search_et);
		search_btn = (Button) findViewById(R.id.search_btn);
		clear_btn = (Button) findViewById(R.id.search_clear_btn);
		list_lv = (ListView) findViewById(R.id.search_list_lv);
	}

	/** 初始化Data */
	@Override
	public void initData() {
		// 读取通讯录
		cardsList = mcApp.localDB.uiGetCards(2, null);

		// 扫描所有通讯录姓名及公司
		mcApp.searchContact.setBack(callBack);
		// The callback is registered first so that this scan can deliver its results to this
		// screen.
		mcApp.searchContact.addContact(mcApp);

		// 搜索后创建通讯录List
		searchCardsList = SearchCardsApi.search("", cardsList);

		// Button 搜索
		search_btn.setOnClickListener(this);

		// Button 清空
		clear_btn.setOnClickListener(this);

		// 搜索栏监听文字变动
		search_et.addTextChangedListener(this);

		// ListView 显示搜索结果
		myListViewAdapter = new MyListViewAdapter();
		// searchCardsList is filled with the empty-query results above before this, since getCount
		// reads its size.
		list_lv.setAdapter(myListViewAdapter);
		// ListView 监听器
		list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GAUtil.sendEvent(mcApp, 211, null, null, null);
				// position matches searchCardsList because the adapter serves that same list.
				card = searchCardsList.get(position);
				// 如果是本地名片--(名片状态为2或3)，进入名片详情
				doSearchItemClick(card);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 搜索方法
		case R.id.search_btn:
			// The button only closes the screen when the query is blank; with text it does
			// nothing, as filtering already runs on each keystroke.
			if (TextUtils.isEmpty(search_et.getText().toString().trim())) {
				Api.hideKeyBoard(ActivitySearch.this);
				finish();
				// 淡入淡出
				overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
			}
			break;
		// 清空搜索框
		case R.id.search_clear_btn:
			// Clearing the text fires onTextChanged, which searches with "" and refills the list.
			search_et.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Redraws rows when the screen comes back into view, for example after returning from a
		// card detail screen.
		myListViewAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Detached so that scan results arriving after destruction no longer replace cardsList
		// here.
		mcApp.searchContact.setBack(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Api.hideKeyBoard(ActivitySearch.this);
		finish();
		// 淡入淡出
		overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
	}

	/** 搜索栏监听文字变动 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each change filters the full cardsList from scratch rather than narrowing the previous
		// results.
		searchCardsList = SearchCardsApi.search(s.toString(), cardsList);
		myListViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	private class MyListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return searchCardsList.size();
		}

		@Override
		public Object getItem(int position) {
			return searchCardsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Writes the shared card field so that setSpannableString styles this row's card.
			card = searchCardsList.get(position);
			View view = null;
			if (convertView != null) {
				view = convertView;
			} else {
				// Rows are recycled through convertView; a new row is inflated only when none is
				// offered.
				view = getLayoutInflater().inflate(R.layout.section_list_item, null);
			}
			TextView name_tv = (TextView) view.findViewById(R.id.section_list_item_name_tv);
			TextView company_tv = (TextView) view.findViewById(R.id.section_list_item_company_tv);

			setSpannableString(name_tv, company_tv);
			return view;
		}

		/**
		 * Equal begin and end means no match, so plain text is set; otherwise the range [begin,
		 * end) is coloured, e.g. begin1 = 0 and end1 = 2 on "Wang" colours "Wa".
		 */
		private void setSpannableString(TextView name, TextView company) {

			// 姓名高亮
			if (card._search.begin1 == card._search.end1) {
				name.setText(card.name);
			} else {
				SpannableStringBuilder cardNameStyle = new SpannableStringBuilder(card.name);
				cardNameStyle.setSpan(new ForegroundColorSpan(Color.rgb(0x20, 0x63, 0xdd)), card._search.begin1,
						card._search.end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				name.setText(cardNameStyle);
			}
			// 公司高亮
			if (card._search.begin2 == card._search.end2) {
				// The company text comes from the search data's coname, not from another card
				// field.
				company.setText(card._search.coname);
			} else {
				SpannableStringBuilder cardComNamestyle = new SpannableStringBuilder(card._search.coname);
				cardComNamestyle.setSpan(new ForegroundColorSpan(Color.rgb(0x20, 0x63, 0xdd)), card._search.begin2,
						card._search.end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				company.setText(cardComNamestyle);
			}
		}
	}

	/** 搜索点击Item 根据磨客状态不同打开不同界面 */
	private void doSearchItemClick(ModCard modCard) {
		// States 2 and 3 open the card detail, 5 opens the processing screen with the card id, 6
		// opens the contact, and any other state does nothing beyond the log line.
		switch (mcApp.uidata.getCardState(modCard)) {

		case 2:
		case 3:
			GAUtil.sendEvent(mcApp, 206, null, null, null);
			gotoCardDetail(modCard);
			break;

		case 5:
			Intent intentCardProcessing = new Intent(this, ActivityCardProcessing.class);
			intentCardProcessing.putExtra("CID", modCard.cid);
			startActivity(intentCardProcessing);
			break;

		case 6:
			ContactApi.gotoContact(this, modCard);
			break;

		default:
			break;
		}
		LogUtil.print("GA", "" + mcApp.uidata.getCardState(modCard));

	}

	private void gotoCardDetail(ModCard modCard) {
		// The card is handed over only by its cid under the "CID" extra.
		Intent intent = new Intent(this, ActivityCardDetail.class);
		intent.putExtra("CID", modCard.cid);
		LogUtil.print("GA", "" + modCard.cid);
		startActivity(intent);
	}

}
