/*
 * Shows a titled list of items passed in the intent. Tapping a row opens ActivityCommonWeb with
 * that item's link under the "URL" key.
 */
package cn.meldetro.app.carddetail;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.ActivityCommonWeb;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.models.RtCardDetails;

import java.util.ArrayList;

public class ActivityCardMore extends MCBaseActivity implements AdapterView.OnItemClickListener
{
    private TextView                titleTV;
    private ListView                mainLV;
    private AdapterMoreItems        adapter;

    /**
     * Intent extra keys. TITLE holds the header text, and ITEMS must hold a serializable ArrayList
     * of RtCardDetails.Item.
     */
    public final static String      TITLE    = "TITLE";
    public final static String      ITEMS    = "ITEMS";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_more);
    }

    @Override
    public void initViews()
    {
        titleTV                 = (TextView)findViewById(R.id.common_title_middle_tv);
        mainLV                  = (ListView)findViewById(R.id.card_detail_more_main_lv);
        mainLV.setOnItemClickListener(this);
    }

    @Override
    public void initData()
    {
        titleTV.setText(getIntent().getStringExtra(TITLE));
        // The cast is unchecked. A missing ITEMS extra gives a null list, which the adapter shows
        // as zero rows.
        adapter = new AdapterMoreItems((ArrayList<RtCardDetails.Item>)getIntent().getSerializableExtra(ITEMS));
        mainLV.setAdapter(adapter);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Bundle bundle = new Bundle();
        // The row position is used directly as the index into the adapter's list.
        bundle.putString("URL", adapter.getItem(position).link);
        showActivity(ActivityCommonWeb.class, bundle);
    }
}
