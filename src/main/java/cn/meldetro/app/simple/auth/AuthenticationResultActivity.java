/*
 * Shows the user's current authentication record and its history, loaded by two independent
 * requests started in getAuthInfo. Each callback records its outcome in a success flag, sets its
 * back flag and calls setView. setView acts only once both back flags are set: it shows the list
 * if both requests succeeded, otherwise a failure view whose retry repeats both requests. A
 * successful info load also writes the email and status into the cached profile, editing is gated
 * by a server count check, and an "auth_close_page" broadcast finishes the page.
 */
package cn.meldetro.app.simple.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.search.NoCrashLayoutManager;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.app.simple.adapter.AuthResultAdapter;
import cn.meldetro.app.simple.record.CheckPhotoActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.RtAuthInfo;
import cn.meldetro.ctrl.models.RtAuthList;
import cn.meldetro.ctrl.models.RtCheckCert;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.module.widget.CommonTopView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AuthenticationResultActivity extends MCBaseActivity{
    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    private CommonTopView commonTopView;
    private RecyclerView mAuthRV;
    /**
     * Starts as an empty default record and is replaced by the server's record on a successful
     * info load; the image click reads pic1 from it.
     */
    private AuthModel authModel = new AuthModel();
    private ModPersonal modPersonal;
    private EmptyView authEmptyView;
    private AuthResultAdapter mAuthAdapter;
    /**
     * The back flags record that a callback has run and the success flags whether it succeeded;
     * setView waits for both back flags.
     */
    private boolean getAuthInfoBack = false;
    private boolean getAuthHistoryBack = false;
    private boolean getAuthInfoSuccess = false;
    private boolean getAuthHistorySuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_result_layout);
    }

    @Override
    public void initViews() {
        commonTopView = (CommonTopView) findViewById(R.id.title);
        commonTopView.setTitle("认证");
        commonTopView.setGoBackVisible(true);

        mAuthRV = (RecyclerView) findViewById(R.id.auth_result_rv);
        authEmptyView = (EmptyView) findViewById(R.id.auth_empty_view);

        initRV();
    }

    /**
     * synchronized because each of the two callbacks calls it; nothing happens until both requests
     * have answered, whatever their outcome.
     */
    private synchronized void setView(){
        if (isAllSuccess()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // For example, if info succeeds but history fails, both back flags are set,
                    // this test fails and the failure view with a retry is shown.
                    if (getAuthHistorySuccess && getAuthInfoSuccess) {
                        authEmptyView.setVisibility(View.GONE);
                        mAuthRV.setVisibility(View.VISIBLE);
                        mAuthAdapter.notifyDataSetChanged();
                    } else
                        authEmptyView.setLoadingFailed(new EmptyView.Refresh() {
                            @Override
                            public void doRefresh() {
                                // Retry reruns both requests through getAuthInfo.
                                getAuthInfo();
                            }
                        });
                }
            });
        }
    }

    /**
     * True once both callbacks have run, whether or not they succeeded.
     */
    private boolean isAllSuccess(){
        return getAuthInfoBack && getAuthHistoryBack;
    }

    @Override
    public void initData() {
        // This cached profile is updated and saved again when the info request succeeds.
        modPersonal = InfoUtil.getMyInfo(mcApp);
        registerNotice();
        getAuthInfo();
    }

    private void getAuthInfo() {
        authEmptyView.setLoadingView();
        mcApp.httpUtil.getAuthInfo(new SameExecute.HttpBack<RtAuthInfo>() {
            @Override
            public void onHttpBack(final RtAuthInfo rtAuthInfo, int code, String errinfo) {
                // Success needs a non-null response, result 0 and a non-null record; anything else
                // marks the info request as failed.
                if (rtAuthInfo != null && rtAuthInfo.result == 0 && rtAuthInfo.list!= null){
                    authModel = rtAuthInfo.list;
                    // Only the email and status are copied; certstatusnew becomes certstatus, the
                    // field AuthenticationActivity checks before allowing a resubmit.
                    modPersonal.email = authModel.email;
                    modPersonal.certstatus = authModel.certstatusnew;
                    InfoUtil.saveInfo(mcApp, modPersonal);//缓存的邮箱和认证状态是最新的
                    mAuthAdapter.setData(modPersonal, authModel);
                    getAuthInfoSuccess = true;
                } else {
                    getAuthInfoSuccess = false;
                }
                getAuthInfoBack = true;
                setView();
            }
        });

        mcApp.httpUtil.getAuthHistoryInfo(new SameExecute.HttpBack<RtAuthList>() {
            @Override
            public void onHttpBack(final RtAuthList rtAuthList, int code, String errinfo) {
                // A successful response with no list still counts as success and gives an empty
                // history.
                if (rtAuthList != null && rtAuthList.result == 0){
                    List<AuthModel> authModelList = new ArrayList();
                    if (rtAuthList.list != null)
                        authModelList.addAll(Arrays.asList(rtAuthList.list));
                    mAuthAdapter.setHistoryList(authModelList);
                    getAuthHistorySuccess = true;
                } else
                    getAuthHistorySuccess = false;

                getAuthHistoryBack = true;
                setView();
            }
        });
    }

    private void initRV() {
        mAuthRV.setHasFixedSize(true);
        NoCrashLayoutManager layoutManager = new NoCrashLayoutManager(this);
        mAuthRV.setLayoutManager(layoutManager);
        mAuthAdapter = new AuthResultAdapter();
        mAuthRV.setAdapter(mAuthAdapter);
        mAuthAdapter.setOnClick(new AuthResultAdapter.onClick() {
            @Override
            public void clickImage() {
                //大图
                if (!TextUtils.isEmpty(authModel.pic1)) {
                    // The photo viewer opens only when pic1 is non-empty, and receives it as the
                    // "url" extra.
                    Intent intent = new Intent(AuthenticationResultActivity.this, CheckPhotoActivity.class);
                    intent.putExtra("url", authModel.pic1);
                    startActivity(intent);
                }
            }

            @Override
            public void editAuthInfo() {
                // Without a network nothing happens; with one, a progress dialog shows while
                // checkcert fetches a count from the server.
                if (UsefulApi.checkNetworkState(AuthenticationResultActivity.this)){
                    showLoadingProgress(getString(R.string.loading), true);
                    mcApp.httpUtil.checkcert(new SameExecute.HttpBack<RtCheckCert>() {
                        @Override
                        public void onHttpBack(final RtCheckCert rt, int code, String msg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeLoadingProgress();
                                    if (rt != null && rt.result == 0){
                                        // A count of 5 or more shows auth_more and blocks editing;
                                        // for example, count 4 opens AuthenticationActivity and
                                        // count 5 does not.
                                        if (rt.count >= 5) {
                                            showDialog(null, R.string.auth_more, R.string.common_text_ok, new CommonAlertDialog.OnSingleButtonClickListener() {
                                                @Override
                                                public void onClick(CommonAlertDialog dialog) {

                                                }
                                            });
                                        } else {
                                            showActivity(AuthenticationActivity.class);
                                        }
                                    }
                                    else {
                                        // A null response or a non-zero result only shows the
                                        // common error toast.
                                        showShortToast(getString(R.string.common_error));
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Local registration; AuthenticationActivity sends the matching broadcast after a successful
     * submit or a changed edit.
     */
    public void registerNotice(){
        mReceiver = new NoticeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("auth_close_page");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    private NoticeReceiver mReceiver;
    private class NoticeReceiver extends BroadcastReceiver {
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("auth_close_page")) {
                // Finishes unconditionally, unlike the receiver in AuthenticationActivity, which
                // can skip one broadcast.
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver does not outlive the page.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        mReceiver = null;
        super.onDestroy();
    }
}
