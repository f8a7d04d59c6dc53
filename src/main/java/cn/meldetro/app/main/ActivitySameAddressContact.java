/*
 * Lists the cards that share an address, built from the card ids passed in the launching intent's
 * "list_id" extra. initViews sets up the title bar and a vertical RecyclerView with a thin
 * divider. initData needs that RecyclerView already in place: it looks each id up in the local
 * database, sorts the found cards by pinyin name and hands the list to the adapter. When a detail
 * screen opened with REQUEST_CARD_DETAIL returns, cards whose address changed, or whose id comes
 * back in the result, are dropped from the shared list and the rows are refreshed.
 */
package cn.meldetro.app.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.adapter.AdapterSameAddress;
import cn.meldetro.app.search.RecyclerViewDivider;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.widget.CommonTopView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ActivitySameAddressContact extends MCBaseActivity implements View.OnClickListener {

    /**
     * Request code checked in onActivityResult; a RESULT_OK for it is what triggers pruning of the
     * list.
     */
    public static final int REQUEST_CARD_DETAIL = 21;
    private CommonTopView mTopView;
    private RecyclerView mColleagueRecyclerView;
    private AdapterSameAddress colleagueadapter;        //适配器

    private List<ModCard> sameCompanyCards = null;
    /**
     * Address recorded when a card is opened; leaving it empty turns off the address-change check
     * in onActivityResult.
     */
    private String mSelectAdress = "";
    /**
     * Card that was opened; its coaddr at return time is compared with mSelectAdress.
     */
    private ModCard mSelectCard;
    public void setmSelectAdress(String s){
        mSelectAdress=s;
    }
    public void setmmSelectCard(ModCard m){
        mSelectCard=m;
    }
    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //为该activity设置layout
        this.setContentView(R.layout.activity_same_address_contact);
    }

    @Override
    public void initViews() {
        //findviewbyid
        mTopView = (CommonTopView) findViewById(R.id.contact_same_address_topview);
        mTopView.setTitle(getString(R.string.contact_same_address));
        mTopView.getGoBackButton().setVisibility(View.VISIBLE);
        mTopView.getGoBackButton().setOnClickListener(this);
        //init recyclerview
        mColleagueRecyclerView = (RecyclerView) findViewById(R.id.contact_of_same_address_listview);
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mColleagueRecyclerView.setLayoutManager(layoutManager);
        //设置分割线
        mColleagueRecyclerView.addItemDecoration(new RecyclerViewDivider(
                this,
                LinearLayoutManager.HORIZONTAL,
                AppUtil.dip2px(getResources(), 0.33),
                getResources().getColor(R.color.split_eeefef),
                14, 14));
    }

    @Override
    public void initData() {
        //get intent extras
        ArrayList<String> list_id = getIntent().getStringArrayListExtra("list_id");
        // Without the extra the method returns before the list and adapter are created, so the
        // screen stays empty.
        if (list_id == null) {
            return;
        }
        sameCompanyCards = new ArrayList<ModCard>();
        //按名字拼音排序
        Comparator pinyinComparator = new Comparator<ModCard>() {
            @Override
            public int compare(ModCard o1, ModCard o2) {
                // Plain String.compareTo, so the order is by character code: "li" comes before
                // "wang", and uppercase letters sort before lowercase ones.
                return o1._namepy.compareTo(o2._namepy);

            }
        };
        Iterator<String> it = list_id.iterator();
        // 遍历ArrayList实例list_id
        while (it.hasNext()) {
            // 将找到的名片添加到 sameCompanyCards
            ModCard mModCard = mcApp.localDB.uiFindCardById(it.next());
            if(mModCard!=null){
                sameCompanyCards.add(mModCard);
            }
        }
        // 先按照名字排序
        Collections.sort(sameCompanyCards, pinyinComparator);
        // 将名片结果展示
        colleagueadapter = new AdapterSameAddress(this, sameCompanyCards);
        mColleagueRecyclerView.setAdapter(colleagueadapter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CARD_DETAIL) {
            if (resultCode == RESULT_OK) {
                if(mSelectCard!=null){
                    String addr=mSelectCard.coaddr;
                    // The card is removed only when an address was recorded and the card's current
                    // coaddr differs from it, e.g. recorded "A" and now "B"; a null coaddr also
                    // counts as different.
                    if(!TextUtils.isEmpty(mSelectAdress) && !mSelectAdress.equals(addr)){  //地址变更后
                        sameCompanyCards.remove(mSelectCard);
                    }
                }


                if (data != null) {
                    // A returned "card_id" names one more card to drop; it is looked up again by
                    // id and removed from the list.
                    String removeid = data.getExtras().getString("card_id");
                    sameCompanyCards.remove(mcApp.localDB.uiFindCardById(removeid));
                }
                colleagueadapter.notifyDataSetChanged();
                // Passes RESULT_OK on to whoever opened this screen, so the caller can tell the
                // list may have changed.
                setResult(RESULT_OK);
            } else if (resultCode == 1024) {
                // Result code 1024 only redraws the rows; no card is removed.
                colleagueadapter.notifyDataSetChanged();

            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
