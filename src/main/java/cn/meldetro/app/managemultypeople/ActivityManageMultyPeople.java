/*
 * Lets the user tick several cards for one batch action, chosen by the OPERATION_TYPE intent
 * extra: group SMS, group email, save to contact book or the fourth save target. getData takes the
 * cards from uidata, leaves out sort id 35 and resets each card's search fields. The list shows a
 * checkbox per card. A tap on a row's click area toggles that card, and the check-all box selects
 * or clears every card in the current list. Each card's _search.isSelected flag and
 * checkedCardList are kept in step, and the title shows the count. The function button is handled
 * by ManageMultyPeopleTool, which receives this activity and can reach the public getters.
 */
package cn.meldetro.app.managemultypeople;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.cache.LogoSync;
import cn.meldetro.ctrl.cache2.Floor3ImageView;
import cn.meldetro.ctrl.models.ModCard;

import java.util.ArrayList;
import java.util.List;

public class ActivityManageMultyPeople extends MCBaseActivity implements View.OnClickListener,
                                                                         TextWatcher{

    private TextView title_tv;
    private EditText search_et;
    private CheckBox checkAll_cb;
    private Button search_btn;
    private Button clear_search_btn;
    private Button func_btn;
    private ListView list_lv;

    /**
     * Shared by getView and setSpannableString: getView must set it for the current position
     * before setSpannableString reads it.
     */
    private ModCard card;
    public static final String OPERATION_TYPE = "operation_type";
    /**
     * getData reads the operation type with a default of 0, so a missing extra means GROUP_SMS.
     */
    public static final int GROUP_SMS = 0;
    public static final int GROUP_EMAIL = 1;
    public static final int SAVE_TO_CONTACT_BOOK = 2;
    public static final int SAVE_TO_BAIHUI = 3;
    private int operationType;
    private LogoSync logoSync;
    private MyListViewAdapter myListViewAdapter;
    /**
     * Every card in this list has isSelected set to true; selectAll, deSelectAll and
     * changeSelectState update both together.
     */
    private List<ModCard> checkedCardList = new ArrayList<ModCard>();
    /**
     * Starts as the same list object as cardList, not a copy, and the adapter shows whatever list
     * this field holds.
     */
    private List<ModCard> searchCardList;
    private List<ModCard> cardList;
    /**
     * Only stored and exposed through the getter and setter here.
     */
    private int checkedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Needs no views, so it can run before the layout is set; it only reads the intent and
        // builds the lists.
        getData();
        setContentView(R.layout.activity_manage_multy_people);

    }

     private void getData(){
         operationType = getIntent().getIntExtra(OPERATION_TYPE , 0);
         cardList = getCardList();
         searchCardList = cardList;

         // Copies the company name into the search fields and sets every begin and end to 0. Equal
         // begin and end values make setSpannableString show plain text with no highlight.
         for (ModCard card : searchCardList) {
             card._search.coname = card.coname;
             card._search.begin1 = 0;
             card._search.begin2 = 0;
             card._search.end1 = 0;
             card._search.end2 = 0;
         }

     }



    @Override
    public void initViews(){
        title_tv = (TextView) findViewById(R.id.manage_multy_people_title_tv);
        search_et = (EditText)findViewById(R.id.manage_multy_people_search_et);
        checkAll_cb = (CheckBox)findViewById(R.id.manage_multy_people_check_all_cb);
        search_btn = (Button)findViewById(R.id.manage_multy_people_search_btn);
        clear_search_btn = (Button)findViewById(R.id.manage_multy_people_clear_search_btn);
        func_btn = (Button)findViewById(R.id.manage_multy_people_func_btn);
        list_lv = (ListView)findViewById(R.id.manage_multy_people_list_lv);

    }

    @Override
    public void initData(){

        // The same LogoSync object loads the row logos and, below, is registered as the list's
        // scroll listener.
        logoSync = new LogoSync(this,R.drawable.item_head, 45.33f, true, true, Floor3ImageView.ImageType.CARDLOGO);

        search_btn.setOnClickListener(this);
        clear_search_btn.setOnClickListener(this);

        // The function button's click goes to ManageMultyPeopleTool, which gets this activity and
        // so can read the checked list and the operation type.
        func_btn.setOnClickListener(new ManageMultyPeopleTool(ActivityManageMultyPeople.this));

        search_et.addTextChangedListener(this);
        myListViewAdapter = new MyListViewAdapter();
        list_lv.setAdapter(myListViewAdapter);
        list_lv.setOnScrollListener(logoSync);

        checkAll_cb.setText("全选");
        checkAll_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkAll_cb.setText("全不选");
                    selectAll();
                } else {
                    checkAll_cb.setText("全选");
                    deSelectAll();
                }
            }
        });

        switch (operationType){
            case GROUP_SMS:
                func_btn.setText("群发短信");
                break;
            case GROUP_EMAIL:
                func_btn.setText("群发邮件");
                break;
            case SAVE_TO_CONTACT_BOOK:
                func_btn.setText("保存到通讯录");
                break;
            case SAVE_TO_BAIHUI:
                func_btn.setText("保存到百会");
                break;
            default:
                break;
        }

        // Cards are shared objects from uidata, so flags left from an earlier visit are cleared
        // here. This must run after the adapter and title exist, because deSelectAll uses both.
        deSelectAll();

    }

    @Override
    public void onClick(View v){
        switch (v. getId()){
            case R.id.manage_multy_people_clear_search_btn:
                // Emptying the text triggers onTextChanged with length 0, which puts back the full
                // card list.
                search_et.setText("");
                break;
            case R.id.manage_multy_people_item_click_area_ll:
                changeSelectState(v);
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        ActivityManageMultyPeople.this.finish();
        ActivityManageMultyPeople.this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    public class MyListViewAdapter extends BaseAdapter{
        @Override
        public int getCount(){
            return searchCardList.size();
        }

        @Override
        public Object getItem(int position) {
            searchCardList.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;

            // Stored in the field rather than in a local, because setSpannableString reads it.
            card = searchCardList.get(position);

            if (convertView != null) {
                itemView = convertView;
            } else {
                itemView = getLayoutInflater().inflate(R.layout.manage_multy_people_list_item, null);
            }

            CheckBox isSelected_cb = (CheckBox) itemView.findViewById(R.id.manage_multy_people_item_isSelected_cb);
            // The checkbox only mirrors the flag; selection changes go through the row's click
            // area and changeSelectState.
            if (card._search.isSelected) {
                isSelected_cb.setChecked(true);
            } else {
                isSelected_cb.setChecked(false);
            }
            TextView name_tv = (TextView) itemView.findViewById(R.id.manage_multy_people_item_name_tv);
            TextView company_tv = (TextView) itemView.findViewById(R.id.manage_multy_people_item_company_tv);
            ImageView logo_iv = (ImageView) itemView.findViewById(R.id.manage_multy_people_item_logo_iv);
            LinearLayout content_click_ll = (LinearLayout) itemView.findViewById(R.id.manage_multy_people_item_click_area_ll);

            // The card is kept as the view's tag so that changeSelectState can get it back from
            // the clicked view.
            content_click_ll.setTag(card);
            content_click_ll.setOnClickListener(ActivityManageMultyPeople.this);
            setSpannableString(name_tv,company_tv);
            logoSync.setImageViewBitmap(logo_iv, ModCard.getLogoUrl(card));
            return itemView;

        }

        private void setSpannableString(TextView name, TextView company) {
            // The range from begin1 up to end1 is colored blue; with name "ABCD", begin 1 and end
            // 3 color "BC".
            if (card._search.begin1 == card._search.end1) {
                name.setText(card.name);
            } else {
                SpannableStringBuilder cardNameStyle = new SpannableStringBuilder(card.name);
                cardNameStyle.setSpan(new ForegroundColorSpan(Color.rgb(32, 99, 221)), card._search.begin1, card._search.end1, 33);
                name.setText(cardNameStyle);
            }

            if (card._search.begin2 == card._search.end2) {
                // Reads the company copy held in the search fields, which getData filled in.
                company.setText(card._search.coname);
            } else {
                SpannableStringBuilder cardComNamestyle = new SpannableStringBuilder(card._search.coname);
                cardComNamestyle.setSpan(new ForegroundColorSpan(Color.rgb(32, 99, 221)), card._search.begin2, card._search.end2, 33);
                company.setText(cardComNamestyle);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count){
        // Only empty text switches back to the full list; any other text keeps the current list
        // and just redraws it.
        if (s.length() == 0) {
            searchCardList = cardList;
        }
        myListViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Returns the live list, so the caller sees later selection changes.
     */
    public List<ModCard> getCheckedCardList() {
        return checkedCardList;
    }

    public int getOperationType(){
        return operationType;
    }
    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }

    public MyListViewAdapter getMyListViewAdapter() {
        return myListViewAdapter;
    }

    public TextView getTitle_tv() {
        return title_tv;
    }

    /**
     * Clears the flag on every checked card and on every card in the current search list, and
     * empties the whole checked list.
     */
    private void deSelectAll() {
        // Clears the cards in the checked list first, so cards ticked earlier in a different list
        // shown at that time are unflagged too. The second loop then covers the visible cards.
        for (ModCard card : checkedCardList) {
            card._search.isSelected = false;
        }
        checkedCardList.clear();

        for (ModCard card : searchCardList) {
            card._search.isSelected = false;
        }

        myListViewAdapter.notifyDataSetChanged();
        // The title joins the selected tag's name with the count, which is 0 right after clearing.
        title_tv.setText(mcApp.uidata.getSelectedTag().tagname + "中已选中" + checkedCardList.size() + "位");
    }

    /**
     * Only cards not yet checked are added, so a second select-all does not add the same cards
     * twice and cards checked outside the current search stay in the checked list.
     */
    private void selectAll() {
        // Example: five visible cards with two already checked add three, so the title then shows
        // five.
        for (ModCard card : searchCardList) {
            if (!card._search.isSelected) {
                card._search.isSelected = true;
                checkedCardList.add(card);
            }
        }

        myListViewAdapter.notifyDataSetChanged();
        title_tv.setText(mcApp.uidata.getSelectedTag().tagname + "中已选中" + checkedCardList.size() + "位");
    }

    private List<ModCard> getCardList(){
        List<ModCard> cards = new ArrayList<ModCard>();
        List<ModCard> temp = mcApp.uidata.getCards();
        // A new list is built so uidata's own list is left unchanged, but the card objects inside
        // it are shared.
        for (ModCard one : temp) {
            if (one._sortid != 35) {//排除分类号为35的名片
                cards.add(one);
            }
        }
        return cards;
    }

    private void changeSelectState(View v){
        ModCard selectCard = (ModCard)v.getTag();

        if(selectCard != null){
            // The flag is flipped first and the list is then brought in line, adding on select and
            // removing on deselect, so the count in the title stays right.
            selectCard._search.isSelected = !selectCard._search.isSelected;

            if(selectCard._search.isSelected){
                checkedCardList.add(selectCard);
            }else{
                checkedCardList.remove(selectCard);
            }
            myListViewAdapter.notifyDataSetChanged();
            title_tv.setText(mcApp.uidata.getSelectedTag().tagname + "中已选中" + checkedCardList.size() + "位");
        }
    }

}
