/*
 * Lets the user filter a set of cards, loaded once when the screen is created, by typing a query,
 * and highlights the matched range in each card's name and company text. cardsList holds the full
 * set. cardsListHelper holds the latest result of SearchCardsApi.search, is replaced on every text
 * change, and the adapter is then told to redraw. The adapter reads cardsListHelper directly, so
 * that list must exist before the adapter is attached. Tapping a row opens a screen or dialog
 * chosen by the card's state. The clear control and the back key first empty a non-empty query and
 * only close the screen once it is already empty.
 */
package cn.meldetro.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.carddetail.ActivityCardDetail;
import cn.meldetro.app.cardprocessing.ActivityCardProcessing;
import cn.meldetro.ctrl.api.ContactApi;
import cn.meldetro.ctrl.api.SearchCardsApi;
import cn.meldetro.ctrl.api.UploadPictureApi;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;

import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener,TextWatcher{

	private LayoutInflater inflater;
	private List<ModCard> cardsList;
	private List<ModCard> cardsListHelper; 
	public ListView mListView;
	private MyListViewAdapter mAdapter;
	private EditText searchText;
	/**
	 * One listener instance is shared by every row; it learns which card was tapped from the tag
	 * that getView sets on the row's click area.
	 */
	private CardItemOnClickListener cardItemOnClickListener = new CardItemOnClickListener();
	private Button clearSearchBtn;
	private TextView textView_name;
	private TextView textView_company;
	private LinearLayout clear_search_linearLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		init();
		operation();
	}
	/**
	 * Order matters here: cardsListHelper is filled before the adapter is attached, because
	 * getCount and getView read it as soon as the list binds.
	 */
	private void init() {
		inflater = getLayoutInflater();	
		clearSearchBtn = (Button)findViewById(R.id.clear_search);
		searchText = (EditText)findViewById(R.id.search_text);
		mListView = (ListView)findViewById(R.id.list); 
		cardsList = ContactApi.getSearchCards(mcApp);
		// The initial contents come from running the same search with an empty query, so the first
		// display and later filtering go through one path.
		cardsListHelper = SearchCardsApi.search("", cardsList);
		clear_search_linearLayout = (LinearLayout)findViewById(R.id.clear_search_linearLayout);
		clear_search_linearLayout.setClickable(true);
		mAdapter = new MyListViewAdapter();
		mListView.setAdapter(mAdapter);
	}
	private void operation() {
		clearSearchBtn.setOnClickListener(this);
		clear_search_linearLayout.setOnClickListener(this);
		searchText.addTextChangedListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The keyboard is hidden only when the user starts dragging the list with a
				// finger, not for other scroll states such as a fling.
				if(scrollState==SCROLL_STATE_TOUCH_SCROLL){
					Api.hideKeyBoard(SearchActivity.this);
				}
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				System.out.println();
			}
		});
	}
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {			
	}
	/**
	 * Each edit filters the full cardsList rather than the previous result, so deleting characters
	 * widens the results again.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		cardsListHelper = SearchCardsApi.search(s.toString(), cardsList);
		mAdapter.notifyDataSetChanged();
	}
	public void afterTextChanged(Editable s) {
	}
	public void onClick(View v) {
		// Both the button and its surrounding layout act the same way. Setting empty text fires
		// onTextChanged, which refilters, so a second tap is needed to close the screen.
		if(v==clearSearchBtn||v==clear_search_linearLayout){
			if("".equals(searchText.getText().toString())){
				Api.hideKeyBoard(this);
				finish();
				overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
			}else{
				searchText.setText("");
			}	
		}
	}
	/**
	 * The item index follows the array order: 0 deletes the card through the local database and 1
	 * uploads it again; the negative button has no listener and only dismisses.
	 */
	private void showDelOrReUploadDialog(final ModCard card){
		new AlertDialog.Builder(SearchActivity.this).setTitle("上传失败")
											.setItems(new String[]{"删除名片","重新上传"}, new DialogInterface.OnClickListener() {								
												public void onClick(DialogInterface dialog, int which) {
													switch (which){
													case 0:
														mcApp.localDB.uiDeleteCard(card);
														break;
													case 1:
														UploadPictureApi.uploadPic(mcApp, card);
														break;
													}
												}
											}).setNegativeButton("取消", null).show();
	}

	/**
	 * The card field is overwritten on each click; it is read only within that same click.
	 */
	class CardItemOnClickListener implements View.OnClickListener ,DefineFace{
		private ModCard card;
		public void onClick(View v) {		
			// The click is ignored whenever timeOut() returns false.
			if(!timeOut()){
				return;
			}
			card = (ModCard)v.getTag();
			// For example, state 2 or 3 first records event 206 with the card's cid and then opens
			// the detail screen. A state not listed in the switch does nothing.
			switch (mcApp.uidata.getCardState(card)) {
			case 1:
			case 4:
			case 5:
				Intent intent = new Intent(SearchActivity.this, ActivityCardProcessing.class);
				intent.putExtra("CID", card.cid);
				SearchActivity.this.startActivity(intent);
				break;
			case -1:
				showDelOrReUploadDialog(card);
				break;
			case 6:
				ContactApi.gotoContact(SearchActivity.this,card);
				break;
			case 2:
			case 3:
				mcApp.eventDB.databaseEvent(206, null, card.cid, null);
				Intent intent2 = new Intent(SearchActivity.this, ActivityCardDetail.class);
				intent2.putExtra("CID", card.cid);
				SearchActivity.this.startActivity(intent2);
				break;
		}
		}
	}
	private class MyListViewAdapter extends BaseAdapter{

		public int getCount() {
			return cardsListHelper.size();
		}

		public Object getItem(int position) {
				return position;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows are recycled, so the click listener is attached only when a row is inflated. The
		 * tag is reset on every call so that a reused row points at the card now in its position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			
			ModCard card = cardsListHelper.get( position);
			View myItemView = convertView;

			if(myItemView == null) {

				myItemView = inflater.inflate(R.layout.section_list_item, null);
				myItemView.findViewById(R.id.header_parent).setVisibility(View.GONE);
				myItemView.findViewById(R.id.logo_img).setVisibility(View.GONE);

				LinearLayout item_content_click_area = (LinearLayout)myItemView.findViewById(R.id.item_content_click_area);
				item_content_click_area.setOnClickListener(cardItemOnClickListener);
			}			
			LinearLayout item_content_click_area = (LinearLayout)myItemView.findViewById(R.id.item_content_click_area);
			item_content_click_area.setTag(card);
			textView_name = (TextView)myItemView.findViewById(R.id.textView_name);
			textView_company = (TextView)myItemView.findViewById(R.id.textView_company);
			
			
			// Equal begin and end offsets mean an empty match, and the plain name is shown.
			// Otherwise, begin1=2 and end1=4 colors characters 2 and 3, because the span's end
			// offset is exclusive.
			if (card._search.begin1 == card._search.end1) {
				textView_name.setText(card.name);
			}else{

				SpannableStringBuilder cardNamestyle = new SpannableStringBuilder(card.name);
				cardNamestyle.setSpan(new ForegroundColorSpan(Color.rgb(58,93,10)), card._search.begin1, card._search.end1,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView_name.setText(cardNamestyle);
			}
			
			if (card._search.begin2	== card._search.end2) {
				// The company text shown comes from the search data's coname, not from a field on
				// the card itself.
				textView_company.setText(card._search.coname);
			}else{

				SpannableStringBuilder cardComNamestyle = new SpannableStringBuilder(card._search.coname);
				cardComNamestyle.setSpan(new ForegroundColorSpan(Color.rgb(58,93,10)), card._search.begin2, card._search.end2,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView_company.setText(cardComNamestyle);
			}
			
			return myItemView;
		}
	}
	@Override
	public void onBackPressed() {
		// Same two-step behavior as the clear control: a non-empty query is emptied first, and
		// only an empty one closes the screen.
		if(!searchText.getText().toString().equals("")){
			searchText.setText("");
		}else{
			Api.hideKeyBoard(this);
			finish();
			overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The rows are redrawn from the current cardsListHelper each time the screen becomes
		// visible again.
		mAdapter.notifyDataSetChanged();
	}
}
