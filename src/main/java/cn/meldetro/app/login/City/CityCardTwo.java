/*
 * Lower-level area picker launched by CityAdapter with the tapped entry's code and name in the
 * extras. It loads that code's children and lists them with the three-argument CityAdapter
 * constructor, so leaf picks can report the parent name. The adapter sets this screen's result
 * code and finishes it.
 */
package cn.meldetro.app.login.City;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtAreaDict;
import cn.meldetro.module.widget.CommonTopView;

import java.util.ArrayList;

public class CityCardTwo extends MCBaseActivity {

    ArrayList<RtAreaDict> rtAreaDicts = new ArrayList<RtAreaDict>();
    RecyclerView listView;
    CityAdapter cityAdapter;
    LinearLayout progressBar;
    CommonTopView commonTopView;
    /**
     * Code of the parent area, read from the launching intent and used as the request parameter.
     */
    String areacode;
    /**
     * Parent area name, handed to the adapter as cityname1.
     */
    String areaname1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citycard_two);
    }

    @Override
    public void initViews() {

        listView = (RecyclerView)findViewById(R.id.citytwo);
        listView.setVisibility(View.GONE);

        progressBar = (LinearLayout) findViewById(R.id.citytwo_loading);
        commonTopView = (CommonTopView)findViewById(R.id.citycard_topview);
    }

    @Override
    public void initData() {

        Intent intent = getIntent();
        // getExtras is non-null only when the launch carried extras; the adapter's hassub "1"
        // branch always puts both keys.
        Bundle bundle = intent.getExtras();
        areacode = bundle.getString("areacode");
        areaname1 = bundle.getString("areaname1");

        // Asks for the children of the parent code rather than the top level.
        getCity(areacode);

        initTopView();
    }

    public void initTopView() {

        commonTopView.setTitle("选择地区");
        commonTopView.setGoBackVisible(true);
        commonTopView.setGoBackClick(true);
    }

    @Override
    protected void goBackButtonClick() {
        super.goBackButtonClick();
    }

    private void getCity(String areacode) {

        mcApp.httpUtil.requestGetAreaDict(areacode, new SameExecute.HttpBack<RtAreaDict>() {
            @Override
            public void onHttpBack(final RtAreaDict rt, int code, String msg) {

                doHttpBack(rt);

            }
        });

    }


    private void doHttpBack(final RtAreaDict rt) {

        // Same UI-thread handoff as in CityCard; views from initViews are touched only here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(rt != null){ //成功

                    listView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    //获取地区基本信息
                    cityAdapter = new CityAdapter(CityCardTwo.this, rt, areaname1);

                    //创建默认的线性LayoutManager
                    listView.setLayoutManager(new LinearLayoutManager(mcApp));
                    listView.setAdapter(cityAdapter);
                    // Only present so the adapter attaches click handlers; all navigation happens
                    // inside the adapter.
                    cityAdapter.setOnItemClickListener(new CityAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, RtAreaDict rtAreaDictNum) {



                        }
                    });

                }else {

                    // On failure the loading view stays and no retry happens.
                    showShortToast("通信失败");
                }

            }
        });


    }

}
