/*
 * Top-level area picker that requests the root area list (null code) and shows it through
 * CityAdapter, with a loading view until the response arrives. The response is handled on the UI
 * thread, where it swaps the loading view for the list or shows a failure toast. A pick made one
 * level down comes back with result 1. It is re-issued as result 2 before this screen finishes.
 * The caller therefore gets result 2 both for leaf picks here and for such deeper picks.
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

public class CityCard extends MCBaseActivity {

    ArrayList<RtAreaDict> rtAreaDicts = new ArrayList<RtAreaDict>();
    RecyclerView listView;
    CityAdapter cityAdapter;
    LinearLayout progressBar;
    CommonTopView commonTopView;
    /**
     * RESULT_TO_CITY and RESULT_TO_BACK equal the literal codes 1 and 2 used by CityAdapter and
     * onActivityResult.
     */
    public static final int RESULT_TO_IMAGE = -1;
    public static final int RESULT_TO_CITY = 1;
    public static final int RESULT_TO_BACK = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citycard);
    }

    @Override
    public void initViews() {

        listView = (RecyclerView)findViewById(R.id.city);
        // The list starts hidden and the loading view visible; only a successful response swaps
        // them.
        listView.setVisibility(View.GONE);

        progressBar = (LinearLayout) findViewById(R.id.city_loading);
        commonTopView = (CommonTopView)findViewById(R.id.citycard_topview);
    }

    @Override
    public void initData() {

        // A null area code asks for the top level; CityCardTwo passes a selected code instead.
        getCity(null);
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

        // The status code and message are ignored; only whether rt is null decides success.
        mcApp.httpUtil.requestGetAreaDict(areacode, new SameExecute.HttpBack<RtAreaDict>() {
            @Override
            public void onHttpBack(final RtAreaDict rt, int code, String msg) {

                doHttpBack(rt);

            }
        });

    }

    private void doHttpBack(final RtAreaDict rt) {

        // Posted to the UI thread so view changes are safe whichever thread delivers the HTTP
        // callback; it uses the views found in initViews.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // On failure the loading view stays visible and the list stays hidden; nothing
                // retries.
                if(rt != null){ //成功

                    listView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    //获取地区基本信息
                    cityAdapter = new CityAdapter(CityCard.this, rt);

                    //创建默认的线性LayoutManager
                    listView.setLayoutManager(new LinearLayoutManager(mcApp));
                    listView.setAdapter(cityAdapter);
                    // A non-null listener is needed so the adapter attaches row click handlers;
                    // the adapter does the navigation itself, so the body is empty.
                    cityAdapter.setOnItemClickListener(new CityAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, RtAreaDict rtAreaDictNum) {



                        }
                    });

                }else {

                    showShortToast("通信失败");
                }


            }
        });


    }


    // 下一级地区选中后，把结果转交给调用方
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode is checked, not the request code 11; a result 1 with null data leaves
        // this screen open.
        switch (resultCode) {
            case 1:
                if(data != null){
                    setResult(2, data);
                    finish();
                }
                break;
        }
    }

}
