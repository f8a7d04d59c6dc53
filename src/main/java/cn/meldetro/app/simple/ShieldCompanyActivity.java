/*
 * Manages the user's list of shielded companies. It loads the list from the server into
 * shieldCompanyList, refreshes on pull-down and on a retry tap, and removes an entry locally once
 * the server confirms its deletion. The add button hands the current company ids to
 * AddShieldCompanyActivity, blocks at 10 entries, and reloads with a progress bar when that screen
 * returns RESULT_OK. The add button stays hidden until a load or delete succeeds, and it is
 * disabled while the add screen is being launched and re-enabled in onResume.
 */
package cn.meldetro.app.simple;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.simple.adapter.ShieldCompanyAdapter;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.setting.ModShieldCompany;
import cn.meldetro.ctrl.httpnew.model.setting.RtShieldCompany;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.module.widget.CommonTopView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class ShieldCompanyActivity extends MCBaseActivity {

    private CommonTopView commonTopView;
    private RecyclerView recyclerView;
    private TextView mBottom;
    private SmartRefreshLayout smartRefreshLayout;
    private EmptyView emptyView;
    private ShieldCompanyAdapter shieldCompanyAdapter;
    /**
     * Backing list for the adapter; it is cleared and refilled on each successful load, loses one
     * entry on each confirmed delete, and is handed to the adapter again after every change.
     */
    private ArrayList<ModShieldCompany> shieldCompanyList = new ArrayList<>();
    /**
     * Buffer of coid values sent to the add screen; it is cleared on every click so ids from
     * earlier clicks do not pile up.
     */
    private ArrayList<String> companyIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shield_company_layout);
    }

    @Override
    public void initViews() {
        commonTopView = findViewById(R.id.shield_company_top_view);
        recyclerView = findViewById(R.id.shield_company_list_view);
        mBottom = findViewById(R.id.add_shield_company);
        emptyView = findViewById(R.id.shield_company_empty_view);
        commonTopView.setTitle(R.string.shield_company_name);
        commonTopView.setGoBackVisible(true);
        smartRefreshLayout = findViewById(R.id.shield_company_srl);
    }

    @Override
    public void initData() {
        // Start in the loading state with the add button hidden; a response later replaces the
        // loading view through setEmptyView.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setLoadingView();
        mBottom.setVisibility(View.GONE);
        // The request starts before shieldCompanyAdapter is assigned, and its callbacks use that
        // adapter, so this order relies on the response arriving after initData returns.
        getShieldCompany(false);
        shieldCompanyAdapter = new ShieldCompanyAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Pull-to-refresh reloads without a progress bar; both callbacks of getShieldCompany call
        // finishRefresh to stop the spinner.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getShieldCompany(false);
            }
        });
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(shieldCompanyAdapter);
        shieldCompanyAdapter.setOnClick(new ShieldCompanyAdapter.onClick() {
            @Override
            public void deleteShieldCompany(final ModShieldCompany shieldCompany,final ImageView mDelete) {
                // The delete icon is disabled so repeated taps cannot send duplicate requests; it
                // is re-enabled on error and after any response.
                mDelete.setEnabled(false);
                mcApp.httpApi.addOrDeleteCompany(new BaseSubscriber<HttpResult>(ShieldCompanyActivity.this,"删除中",false) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mDelete.setEnabled(true);
                    }

                    @Override
                    public void onNext(HttpResult httpResult) {
                        super.onNext(httpResult);
                        if (httpResult != null) {
                            // On status "1" the row is removed locally instead of refetching;
                            // setEmptyView(false) then lets the empty placeholder appear if that
                            // was the last company.
                            if (httpResult.getStatus().equals("1")) {
                                shieldCompanyList.remove(shieldCompany);
                                shieldCompanyAdapter.setShieldCompanyList(shieldCompanyList);
                                setEmptyView(false);
                            } else {
                                showShortToast(httpResult.getMsg());
                            }
                        }
                        mDelete.setEnabled(true);
                    }
                },"2",shieldCompany.coid);
            }
        });
        mBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                companyIds.clear();
                // The cap counts what is already listed: with 10 entries only the toast shows,
                // while with 9 the add screen opens.
                if (shieldCompanyList.size() >= 10) {
                    showShortToast("屏蔽企业已达上限10家，请删除后重新添加");
                } else {
                    // Disabled to stop a double launch; onResume re-enables it when this screen
                    // comes back.
                    mBottom.setEnabled(false);
                    for (ModShieldCompany shieldCompany : shieldCompanyList) {
                        companyIds.add(shieldCompany.coid);
                    }
                    Intent intent = new Intent();
                    intent.setClass(mcApp, AddShieldCompanyActivity.class);
                    intent.putStringArrayListExtra("ids", companyIds);
                    // The result is handled in onActivityResult, which reloads on RESULT_OK
                    // without checking this request code.
                    startActivityForResult(intent, 1001);
                }
            }
        });
    }

    private void getShieldCompany(boolean showProgressBar) {
        // showProgressBar is false for the first load, for pull-to-refresh and for retry, and true
        // only after returning from the add screen.
        mcApp.httpApi.getShieldCompany(new BaseSubscriber<HttpResult<RtShieldCompany>>(this, showProgressBar, false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                setEmptyView(true);
                smartRefreshLayout.finishRefresh();
            }

            @Override
            public void onNext(HttpResult<RtShieldCompany> rtShieldCompanyHttpResult) {
                super.onNext(rtShieldCompanyHttpResult);
                // Called on every response, whether or not a pull gesture started the load.
                smartRefreshLayout.finishRefresh();
                if (rtShieldCompanyHttpResult != null) {
                    // Success needs both status "1" and non-null data; the old list is then
                    // replaced completely, not merged.
                    if (rtShieldCompanyHttpResult.getStatus().equals("1") && rtShieldCompanyHttpResult.getData() != null) {
                        shieldCompanyList.clear();
                        shieldCompanyList.addAll(rtShieldCompanyHttpResult.getData().list);
                        shieldCompanyAdapter.setShieldCompanyList(shieldCompanyList);
                        setEmptyView(false);
                    } else {
                        showShortToast(rtShieldCompanyHttpResult.getMsg());
                        setEmptyView(true);
                    }
                } else {
                    // A null result is treated like a failed load.
                    setEmptyView(true);
                }
            }
        });
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    /**
     * Passing true shows the failure text and offline image with a retry that shows loading and
     * fetches again. Passing false shows the add button and the "no shielded company" text and
     * image, with no retry. Both hand the recycler view and the current list to
     * EmptyView.setVisibility.
     */
    private void setEmptyView(boolean fail) {
        if (fail) {
            emptyView.setVisibility(recyclerView, shieldCompanyList,
                    R.string.fail_load, R.drawable.offline_icon, new EmptyView.Refresh() {
                        @Override
                        public void doRefresh() {
                            emptyView.setLoadingView();
                            getShieldCompany(false);
                        }
                    }, true);
        } else {
            // The add button becomes visible only on this path, so after a failed first load it
            // stays hidden.
            mBottom.setVisibility(View.VISIBLE);
            emptyView.setVisibility(recyclerView, shieldCompanyList,
                    R.string.no_shield_company, R.drawable.kong_pic, null, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            getShieldCompany(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the add button that its click disabled before launching the add screen.
        mBottom.setEnabled(true);
    }
}
