/*
 * Lets the user pick several cards from a searchable list and apply one bulk action, chosen by an
 * intent extra: group SMS, group email, saving to the device contact book, or saving to a partner
 * service. init builds the pickable cards with getCardListSrc. The search box narrows cardsList
 * through SearchCardsApi, while cardsListSrc keeps the full set. Tapping a row flips the card's
 * _search.isSelected flag and adds it to or removes it from manageCardsList, the selection that
 * every action reads. Contact-book saving runs one card at a time: goonSave handles the card at
 * index, and SaveContactListener takes the search and save callbacks and advances index until the
 * list ends or the progress dialog is cancelled.
 */
package cn.meldetro.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.shortmessageassistant.ActivityShortMessageAssistant;
import cn.meldetro.ctrl.api.ContactApi;
import cn.meldetro.ctrl.api.SearchCardsApi;
import cn.meldetro.ctrl.api.UploadUserActivityApi;
import cn.meldetro.ctrl.cache.LogoSync;
import cn.meldetro.ctrl.cache2.Floor3ImageView;
import cn.meldetro.ctrl.http.HttpUtil;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.util.Log;
import cn.meldetro.ctrl.weibo.WeiboUtil;
import cn.meldetro.module.util.GaoSortSet;

import java.util.ArrayList;
import java.util.List;

public class ManageMultyPeopleActivity extends BaseActivity implements View.OnClickListener,TextWatcher,DialogInterface.OnClickListener{

	/**
	 * Holds the selection in the order cards were picked; it must stay in step with each card's
	 * _search.isSelected flag, because selectAll relies on that flag to avoid adding a card twice.
	 */
	private List<ModCard> manageCardsList = new ArrayList<ModCard>();
	/**
	 * Read from the OPERATION_TYPE extra; it decides the button label, which cards are offered and
	 * what the button does.
	 */
	private int operationType;
	
	public static final String OPERATION_TYPE = "operation_type";
	/**
	 * Values of the OPERATION_TYPE extra; SAVE_TO_BAIHUI has no case in getCardListSrc, so its
	 * list is filtered only by _sortid and operation.
	 */
	public static final int 
		GROUP_SMS = 0,
		GROUP_EMAIL = 1,
		SAVE_TO_CONTACT_BOOK = 2,
		SAVE_TO_BAIHUI = 3;
	
	private LayoutInflater inflater;
	/**
	 * The list the adapter shows: either the same object as cardsListSrc or the result of the
	 * latest search over it.
	 */
	private List<ModCard> cardsList;
	private List<ModCard> cardsListSrc;
	public ListView mListView;
	private MyListViewAdapter mAdapter;
	
	private CheckBox sBtn;
	private TextView numTV;
	private Button clearSearchBtn,funcBtn;
	private EditText searchText;
	/**
	 * Reassigned on every getView call, so these point at the views of whichever row was bound
	 * last, not at a fixed row.
	 */
	private CheckBox isSelectCheckBox;
	private TextView 	textView_name,textView_company;
	private LinearLayout item_content_click;
	private ImageView imageView_logo;
	private LogoSync logoSync;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_multy_people);
        init();
        operation();
    }
    
    private void init(){
    	// A missing extra gives 0, which is GROUP_SMS.
    	operationType = getIntent().getIntExtra(OPERATION_TYPE, 0);
    	inflater = getLayoutInflater();
		logoSync = new LogoSync(this, R.drawable.item_head, 45.33f, true, true, Floor3ImageView.ImageType.CARDLOGO);
    	
    	numTV = (TextView) findViewById(R.id.tv);
    	
    	sBtn = (CheckBox) findViewById(R.id.btn);
    	sBtn.setText("全选");
    	sBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Both branches only touch cardsList, so while a search is active, select-all
				// covers only the matching cards.
				if (isChecked) {
					sBtn.setText("全不选");
					selectAll();
				}else {
					sBtn.setText("全选");
					deSelectAll();
				}
			}
		});
    	
    	clearSearchBtn=(Button) findViewById(R.id.clear_search);
		searchText=(EditText) findViewById(R.id.search_text);
		funcBtn = (Button) findViewById(R.id.func_btn);
		// Any other operation type keeps the label from the layout.
		switch(operationType) {
		case GROUP_SMS:
			funcBtn.setText("群发短信");
			break;
		case GROUP_EMAIL:
			funcBtn.setText("群发邮件");
			break;
		case SAVE_TO_CONTACT_BOOK:
			funcBtn.setText("保存到通讯录");
			break;
		case SAVE_TO_BAIHUI:
			funcBtn.setText("保存到百会");
			break;
		}
		mListView = (ListView) findViewById(R.id.list);
    	
		// cardsList starts as the same list object as cardsListSrc; a search later replaces it
		// rather than changing the source.
		cardsListSrc=getCardListSrc();
		this.cardsList = this.cardsListSrc;
		
		//for search
		for(ModCard one:cardsList){
			// Resets the search highlight: with begin equal to end, getView shows plain text, so
			// all zeros mean no highlight for name or company.
			one._search.coname   = one.coname;
			one._search.begin1 = 0;
			one._search.begin2 = 0;
			one._search.end1 = 0;
			one._search.end2 = 0;
		}
		
		mAdapter = new MyListViewAdapter();
    	mListView.setAdapter(mAdapter);
    	mListView.setOnScrollListener(logoSync);
    	
    	// Runs last because it needs mAdapter and numTV already assigned; it also clears selection
    	// flags still set on the card objects taken from mcApp.uidata.
    	deSelectAll();
    }
    
    private void operation(){
    	clearSearchBtn.setOnClickListener(this);
    	searchText.addTextChangedListener(this);
    	funcBtn.setOnClickListener(this);
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each query searches the full source again rather than the previous result, and an empty
		// query restores the full list; the selection itself is not changed by filtering.
		if(s.length()!=0){
			cardsList = SearchCardsApi.search(s.toString(), cardsListSrc);
		}else{
			cardsList = cardsListSrc;
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	@Override
	public void onClick(View v) {
		if (v==clearSearchBtn){
			searchText.setText("");
		}else if (v==funcBtn){
			if (manageCardsList.size() == 0) {
				Toast.makeText(this, "请选择名片", Toast.LENGTH_SHORT).show();
				return;
			}
			switch(operationType){
			case GROUP_SMS:
				int size = manageCardsList.size();
				// Above 100 selected cards a dialog offers to keep the first 100 (positive) or
				// send to all (neutral); both answers are handled in onClick(DialogInterface,
				// int).
				if (size > 100) {
					new AlertDialog.Builder(this)
					.setTitle(R.string.choose_too_much)
					.setMessage(R.string.please_try_again)
					.setPositiveButton(R.string.choose_100_only,this)
					.setNeutralButton(R.string.go_on_send,this)
					.show();
				}else {
					jumpShortMessageAssistant(size);
				}
				break;
			case GROUP_EMAIL:
				// Every non-empty trimmed email1 is prefixed with a comma and the first comma is
				// removed afterwards: for "a@x", "" and "b@y" the builder goes ",a@x,b@y" to
				// "a@x,b@y"; with no addresses the URI is just "mailto:".
				StringBuilder emailAddr = new StringBuilder();
				for(ModCard one:manageCardsList){
					String eml = one.email1.trim();
					if(eml!=null && eml.length()>0){
						emailAddr.append(",");
						emailAddr.append(eml);
					}
				}
				if(emailAddr.length()>0){
					emailAddr.deleteCharAt(0);
				}

				Intent in = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailAddr));
				startActivity(in);
				UploadUserActivityApi.upload(mcApp, 2, "O",manageCardsList);
				break;
			case SAVE_TO_CONTACT_BOOK:
				// status must be true and index 0 before goonSave, or the chain does nothing or
				// starts mid-list.
				mcApp.eventDB.databaseEvent(504, null, null, null);
				status = true;
				index = 0;
				goonSave();
				break;
			case SAVE_TO_BAIHUI:
				mcApp.partnerUtil.save2Baihui(manageCardsList, new HttpUtil.HttpBack<RtBase>() {
					@Override
					public void onHttpBack(RtBase rt) {
						// The result is shown through runOnUiThread; a null result means the
						// request failed, result 0 means success, and any other result shows the
						// server's errinfo.
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								if(rt!=null){
									if(rt.result == 0){
										showShortToast(R.string.save_to_baihui_success);
									}else{
										showShortToast(rt.errinfo);
									}
								}else{
									showShortToast(R.string.communicate_failure);
								}
							}});
						
					}});
				break;
			}
		}
	}
	
	/**
	 * Passes the cid of the first size selected cards to the SMS screen as the "CIDS" string
	 * array.
	 */
	private void jumpShortMessageAssistant(int size) {
		String[] cids = new String[size];
		for (int i = 0; i < size; i++) {
			cids[i] = manageCardsList.get(i).cid;
		}
		
		Intent intent = new Intent(this, ActivityShortMessageAssistant.class);
		intent.putExtra("CIDS", cids);
		startActivity(intent);
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		int size = manageCardsList.size();
		switch (which) {
		case DialogInterface.BUTTON_NEUTRAL:
			jumpShortMessageAssistant(size);
			break;
		case DialogInterface.BUTTON_POSITIVE:
			// Removes from the end down to position 100 so the first 100 picks remain, clearing
			// each removed card's flag so its row unchecks: 130 selected removes positions 129 to
			// 100, leaving 100. It does not send; the user taps the button again.
			for(int i = size-1 ; i >= 100 ; -- i) {
				manageCardsList.remove(i)._search.isSelected = false;
			}
			mAdapter.notifyDataSetChanged();
			numTV.setText(mcApp.uidata.getSelectedTag().tagname + "中已选中" + manageCardsList.size() + "位");
			break;
		}
	}
    
    /**
     * Builds the pickable cards: cards with _sortid 35 or operation 2 or higher are left out; for
     * SMS, email and contact-book modes a card is also kept only when its sorted fields list
     * starts with 100 or holds every value of that mode's set (sameNum is then 2 or 3).
     */
    private List<ModCard> getCardListSrc(){
    	// Each mode's set of field numbers is sorted with GaoSortSet.sortset so it can be compared
    	// with each card's sorted fields.
    	int arr[] = null;
    	switch(operationType){
    	case GROUP_SMS:
    		arr = new int[]{2};
    		break;
    	case GROUP_EMAIL:
    		arr = new int[]{11};
    		break;
    	case SAVE_TO_CONTACT_BOOK:
    		arr = new int[]{1,2};
    		break;
    	}
    	if(arr!=null){
			arr = GaoSortSet.sortset(arr);
		}
    	List<ModCard> all = mcApp.uidata.getCards();
    	List<ModCard> rt = new ArrayList<ModCard>();
    	for(ModCard one:all){
    		if(one._sortid != 35 && one.operation<2){
    			if(arr==null){
    				rt.add(one);
    			}else{
    				// fields is read as comma-separated integers, then sorted like arr before the
    				// check below.
    				String[] fs = one.fields.split(",");
        			
        			int[] is = new int[fs.length];
        			for(int i=0;i<fs.length;i++){
        				is[i] = Integer.valueOf(fs[i]);
        			}
        			is = GaoSortSet.sortset(is);
        			
        			if(is[0]== 100){
        				rt.add(one);
        			}else{
        				if(GaoSortSet.sameNum(is, arr)>1){
        					rt.add(one);
        					Log.d("ManagerMulty", one.name+"："+"刚识别："+one.fields);
        				}else{
        					Log.d("ManagerMulty", one.name+"："+"未识别："+one.fields);
        				}
        			}
    			}
    		}
    	}
    	
    	return rt;
    }
    
    private class MyListViewAdapter extends BaseAdapter{
        public MyListViewAdapter(){}
    	
        @Override
        public int getCount() {
			// The row count follows cardsList, so each search changes how many rows are shown.
			return cardsList.size();
        }
        @Override
    	public Object getItem(int index) {
    		// Returns the position itself and getItemId returns 0; rows reach their card through
    		// the view tag instead.
    		return index; 
    	}
    	@Override
       	public long getItemId(int id) {
    		return 0;
    	}
    	@Override
    	public View getView(int index, View convertView, ViewGroup parent) {  			
    			final ModCard card;
    			card = cardsList.get(index);
    			View myItemView = convertView;
    			if (myItemView == null) {
    				// Reuses convertView when given; every bind below resets the checkbox, tag,
    				// texts and logo, so a recycled row shows nothing of its previous card.
    				myItemView = inflater.inflate(R.layout.manage_multy_people_list_item, null);
    			}
    			
    			isSelectCheckBox = (CheckBox) myItemView.findViewById(R.id.isSelected);
    			if(card._search.isSelected){
    				isSelectCheckBox.setChecked(true);
    			}else{
    				isSelectCheckBox.setChecked(false);
    			}

    			textView_name = (TextView)myItemView.findViewById(R.id.textView_name);
    			textView_company = (TextView)myItemView.findViewById(R.id.textView_company);
    			imageView_logo = (ImageView) myItemView.findViewById(R.id.logo_img);

    			/* 设置标明可点击区域 */
				item_content_click = (LinearLayout)myItemView.findViewById(R.id.item_content_click_area);
				// The tag carries the card to the shared click listener; the checkbox gets no
				// listener here, so clicks on the content area change the selection.
				item_content_click.setTag(card);
				item_content_click.setOnClickListener(onItemClickListener);
    			
    			//store card info
    			if(card._search.begin1 == card._search.end1){
    				textView_name.setText(card.name);
        		}else{
        			SpannableStringBuilder cardNamestyle = new SpannableStringBuilder(card.name);
        	    	//使用绿色
        	    	cardNamestyle.setSpan(new ForegroundColorSpan(Color.rgb(58, 93, 10)), card._search.begin1, 
        	    			card._search.end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	    	textView_name.setText(cardNamestyle);
        			
        		}
    			// The highlighted company text is built from _search.coname, while the plain case
    			// shows coname.
    			if(card._search.begin2 == card._search.end2){
    				textView_company.setText(card.coname);
        		}else{
        			SpannableStringBuilder cardComNamestyle = new SpannableStringBuilder(card._search.coname);
        			//使用绿色
        			cardComNamestyle.setSpan(new ForegroundColorSpan(Color.rgb(58, 93, 10)), card._search.begin2, 
        					card._search.end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        			textView_company.setText(cardComNamestyle);
        			
        		}

    			//load logo
    			logoSync.setImageViewBitmap(imageView_logo, WeiboUtil.getLogoUrl(mcApp, card));
    			return myItemView;
    		}
    }
    
	private class OnItemClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			ModCard card = (ModCard) v.getTag();
			if (card != null) {
				// Flag and selection list change together, keeping manageCardsList equal to the
				// set of flagged cards.
				card._search.isSelected = !card._search.isSelected;
				if(card._search.isSelected){
					manageCardsList.add(card);
				}else{
					manageCardsList.remove(card);
				}
				mAdapter.notifyDataSetChanged();
				numTV.setText(mcApp.uidata.getSelectedTag().tagname + "中已选中" + manageCardsList.size() + "位");
			}
		}
	}
	/**
	 * One listener instance is shared by every row; it finds the card through the clicked view's
	 * tag.
	 */
	private OnItemClickListener onItemClickListener = new OnItemClickListener();
	/**
	 * Clears the selection, the flag on every selected card and on every card in the current,
	 * possibly filtered, list.
	 */
	private void deSelectAll(){
		// Clears flags on the selected cards first because some may be hidden by the current
		// search and missing from cardsList.
		for(ModCard card:manageCardsList){
			card._search.isSelected = false;
		}
		manageCardsList.clear();
		for(ModCard card:cardsList){
			card._search.isSelected = false;
		}
		mAdapter.notifyDataSetChanged();
		numTV.setText(mcApp.uidata.getSelectedTag().tagname + "中已选中" + manageCardsList.size() + "位");
	}
	private void selectAll(){
		for(ModCard card:cardsList){
			// Cards already flagged are skipped, so repeated select-all never adds duplicates.
			if(!card._search.isSelected){
				card._search.isSelected = true;
				manageCardsList.add(card);
			}
		}
		mAdapter.notifyDataSetChanged();
		numTV.setText(mcApp.uidata.getSelectedTag().tagname + "中已选中" + manageCardsList.size() + "位");
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.activity_fade_in,R.anim.activity_fade_out);
	}
	
	SaveContactListener scListener = new SaveContactListener();
	private ProgressDialog dialogWait = null;
	/**
	 * Position in manageCardsList of the card being saved; status false stops the chain and is set
	 * by cancelling a dialog.
	 */
	private int index = 0;
	private boolean status = false;
	
	/**
	 * Called to start the chain and again after each card; once index passes the last card it
	 * dismisses the progress dialog, and while status is false it does nothing.
	 */
	public void goonSave(){
		if(status){
			if(index<manageCardsList.size()){
				ModCard card = manageCardsList.get(index);
				showDlg(card.name);
	    		ContactApi.searchAndUpdate(mcApp, card, scListener);
			}else{
				if(dialogWait!=null)dialogWait.dismiss();
			}
		}
	}
	private void showDlg(String name){
		// The dialog is built once, so its maximum is the selection size when saving first
		// started; cancelling it goes to scListener and sets status false.
		if(dialogWait==null){
			dialogWait=new ProgressDialog(this);
			dialogWait.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialogWait.setCancelable(true);
			dialogWait.setOnCancelListener(scListener);
			dialogWait.setTitle(getString(R.string.contact_are_saving));
			dialogWait.setMax(manageCardsList.size());
		}
		// Progress shows how many cards came before this one: saving the third of ten shows 2 of
		// 10.
		dialogWait.setProgress(index);
		dialogWait.setMessage(name);
		dialogWait.show();
	}
	
	private void showDlgAsk(){
		// Asks about the card at index after a search found a match; positive saves it as new (id
		// 0), neutral saves into the matched contact id, negative skips it, and cancelling stops
		// the chain.
		ModCard card = manageCardsList.get(index);
		new AlertDialog.Builder(this)
		.setTitle(String.format("“%s”%s", card.name, getString(R.string.same_name)))
		.setMessage(R.string.update_exist_contact_confirm)
		.setPositiveButton(R.string.append, scListener)
		.setNeutralButton(R.string.update, scListener)
		.setNegativeButton(R.string.skip, scListener)
		.setOnCancelListener(scListener)
		.show();
	}
	private class SaveContactListener implements ContactApi.SearchContactBack,
		DialogInterface.OnCancelListener, Runnable, DialogInterface.OnClickListener{
		
		/**
		 * Id of the matched contact from the last search, used only by the neutral button.
		 */
		private long id;
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:{
				ModCard card = manageCardsList.get(index);
	    		ContactApi.save2ContactThread(mcApp, card, 0, this);
				break;}
			case DialogInterface.BUTTON_NEGATIVE:
				index ++;
				goonSave();
				break;
			case DialogInterface.BUTTON_NEUTRAL:{//更新
				ModCard card = manageCardsList.get(index);
	    		ContactApi.save2ContactThread(mcApp, card, id, this);
				break;}
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			status = false;
		}

		@Override
		public void onSearchContactBack(ContactApi.SearchResult rt) {
			// Results that arrive after cancelling are ignored so the chain stays stopped.
			if(status==false){return;}
			switch(rt.status){
			case 0:{
				ModCard card = manageCardsList.get(index);
	    		ContactApi.save2ContactThread(mcApp, card, 0, this);
				break;}
			case 1:
				// The progress dialog is hidden while the question is open; showDlg shows the same
				// instance again for the next card.
				dialogWait.dismiss();
				id = rt.id;
				showDlgAsk();
				break;
			// Status 2 moves straight to the next card without saving.
			case 2:{
				index ++;
				goonSave();
				break;}
			}
		}

		@Override
		public void run() {
			index ++;
			goonSave();
		}
	}
}
