/*
 * Lists every card whose company matches the "companyname" extra, as looked up by uidata. Each
 * matching card gets its own inflated row inside a LinearLayout instead of an adapter. The row is
 * tagged with its card, and a tap opens ActivityCardDetail with that card's cid.
 */
package cn.meldetro.app.carddetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.module.logutil.LogUtil;

import java.util.List;

/**
 * 企业下属所有联系人列表界面。
 */
public class ActivityContactOfSameCompany extends MCBaseActivity implements View.OnClickListener
{
    private TextView            company_name_title_tv;
    private TextView            common_title_middle_tv;
    private String              companyName;
    private LinearLayout        list_ll;
    private List<ModCard>       sameCompanyCards= null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_of_same_company);
    }


    @Override
    public void initViews()
    {
        company_name_title_tv   = (TextView)findViewById(R.id.contact_of_same_company_title_tv);
        common_title_middle_tv  = (TextView)findViewById(R.id.common_title_middle_tv);
        list_ll                 = (LinearLayout)findViewById(R.id.contact_of_same_company_list_ll);
    }

    @Override
    public void initData()
    {
        companyName = getIntent().getStringExtra("companyname");
        LogUtil.print("GA", companyName);
        // The header shows the company name followed by a suffix; the page title comes from a
        // string resource.
        company_name_title_tv.setText(companyName + "的所有名片");

        sameCompanyCards = mcApp.uidata.getSameCompanyCards(companyName);
        common_title_middle_tv.setText(R.string.contact_same_company);


        // Counted from 1, so a row is the last one when position equals the list size. With 3
        // cards, only the third row hides its divider line.
        int position = 0;
        for(ModCard card:sameCompanyCards)
        {//根据指定同企业名称的联系人集合创建不同的线性布局视图，并显示到列表上。
            position++;
            //将List item的样式文件转为View对象
            LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.company_same_contact_list_item, null);

            TextView name=(TextView)ll.findViewById(R.id.company_same_contact_list_item_name_tv);
            TextView content=(TextView)ll.findViewById(R.id.company_same_contact_list_item_position_tv);
            TextView line=(TextView)ll.findViewById(R.id.company_same_contact_list_item_line_tv);
            name.setText(card.name);
            content.setText(card.duty);
            if(position==sameCompanyCards.size())
            {//如果是最后一项，隐藏下边框
                line.setVisibility(View.GONE);
            }
            // The tag is how onClick gets the card back from the tapped row.
            ll.setTag(card);
            ll.setOnClickListener(this);
            list_ll.addView(ll);
        }
    }

    /**
     * 点击联系人跳转到联系人详情
     */
    @Override
    public void onClick(View v)
    {
        ModCard card = (ModCard)v.getTag();
        // A view without a card tag is ignored, so no detail screen opens for it.
        if(card!=null)
        {
            Intent i = new Intent(this, ActivityCardDetail.class);
            // Only the card id is passed; ActivityCardDetail loads the card again from localDB
            // using that id.
            i.putExtra(ActivityCardDetail.CID, card.cid);
            startActivity(i);
        }
    }
}
