/*
 * Shows a titled list of items supplied by the caller and opens a web page for the tapped item.
 * The title comes from the TITLE extra, and the list comes from the serializable ITEMS extra
 * wrapped in AdapterMoreItems. A tap reads that item's link through the adapter and starts
 * ActivityCommonWeb with it under the key "URL".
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

import java.util.ArrayList;

public class ActivityDetailMore extends MCBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Keys for the extras a caller must supply: ITEMS holds an ArrayList of items and TITLE holds
     * the title string.
     */
    public static final String ITEMS = "ITEMS";
    public static final String TITLE = "TITLE";

    private AdapterMoreItems adapter;

    private TextView titleTV;
    private ListView mainLV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_detail_more_ll);
    }

    @Override
    public void initViews() {
        titleTV = (TextView) findViewById(R.id.common_title_middle_tv);
        mainLV = (ListView) findViewById(R.id.card_detail_more_main_lv);

        mainLV.setOnItemClickListener(ActivityDetailMore.this);
    }

    @Override
    public void initData() {
        titleTV.setText(getIntent().getStringExtra(TITLE));
        // The raw ArrayList is passed through unchecked, so its elements must be the type
        // AdapterMoreItems expects.
        adapter = new AdapterMoreItems((ArrayList) getIntent()
                .getSerializableExtra(ITEMS));
        mainLV.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bd = new Bundle();
        // The position indexes the same list the adapter was built from, so the link belongs to
        // the row that was tapped.
        bd.putString("URL", adapter.getItem(position).link);
        showActivity(ActivityCommonWeb.class, bd);
    }
}
