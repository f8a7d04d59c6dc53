/*
 * Shows a resume web page in a WebView and passes the page's file-upload requests to a native
 * photo picker. initViews builds the page URL from the user's configured resume address plus an
 * optional resumeId extra. It then configures the WebView and wires up the chrome client, the web
 * client and the bottom dialog. When the page asks for a file, the chrome client stores the page's
 * callback in mUploadCallbackAboveL and opens the dialog. The chosen camera or gallery entry
 * starts PickImageActivity, and onActivityResult or a camera permission denial later answers that
 * stored callback and clears it.
 */
package cn.meldetro.app.elite;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.view.BottomDialog;
import cn.meldetro.app.resume.util.ResumeCommonUtil;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.webview.MCWebViewClient;
import cn.meldetro.module.widget.CommonTopView;

import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * @name 我的简历界面
 */
public class ActivityMyResume extends MCBaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code shared by the camera and gallery launches; onActivityResult passes only results
     * with this code to the upload callback.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;//上传文件请求返回值
    private EmptyView emptyView;
    private WebView mWebView;
    /**
     * Holds at most one pending page upload; each path that answers it sets it back to null so the
     * same callback is not answered twice.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;//网页上传文件的返回值回调
    private MCWebViewClient viewClient;
    private String url = "";
    public ProgressBar progressBar;
    private String resumeId = "";
    private BottomDialog bottomDialog;

    private View mEmptylayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_resume_layout);
    }

    @Override
    public void initData() {

    }

    @Override
    protected ViewModel initViewModel() {
        // This screen uses no view model.
        return null;
    }

    @Override
    public void initViews() {
        mWebView = (WebView) findViewById(R.id.my_resume_web);
        emptyView = (EmptyView) findViewById(R.id.my_resume_ev);
        progressBar = (ProgressBar) findViewById(R.id.my_resume_pb);
        mEmptylayout = findViewById(R.id.empty_view_layout);
        initTopView();
        // The extra is null or empty when it was not passed; TextUtils.isEmpty treats both as no
        // resume, and the bare configured address is loaded.
        resumeId = getIntent().getStringExtra("resumeId");

        bottomDialog = new BottomDialog(this);
        if (TextUtils.isEmpty(resumeId)) {
            //网页加载的超链接
            url = XmlHolder.getUser().myresumeurl;
        } else {
            // Parameters are joined with "&", continuing the query string of the configured
            // address. The English flag is added only inside the resume module when the language
            // is not Chinese; for example, resumeId "42" in English gives myresumeurl +
            // "&resumeid=42&isenglish=e".
            if (ResumeCommonUtil.isInResumeModule && !ResumeLanguageUtil.getInstance().isChinese()) {
                url = XmlHolder.getUser().myresumeurl + "&resumeid=" + resumeId + "&isenglish=e";
            } else {
                url = XmlHolder.getUser().myresumeurl + "&resumeid=" + resumeId;
            }
        }
        //进行网页加载
        mWebView.loadUrl(url);
        initWebSettings();

        // The client receives the empty view and progress bar; its failure callback is set at the
        // end of this method to toggle mEmptylayout.
        viewClient = new MCWebViewClient(ActivityMyResume.this, mWebView, emptyView, progressBar);
        mWebView.setWebViewClient(viewClient);

        setWebChrome();

        //弹框选择 点击事件
        bottomDialog.setOnItemListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onClick(String content) {
                // Both choices request a cropped single image; the third argument of
                // PickImageActivity.start selects the source, 2 for camera and 1 for gallery.
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.crop = true;
                option.multiSelect = false;
                // Items are matched against the same string resources that showPopup adds, so the
                // labels and these comparisons must stay in step; any other content does nothing
                // and leaves the upload callback pending.
                if (content.equals(getString(R.string.take_photo))) {
                    if (EasyPermissions.hasPermissions(getApplicationContext(), Manifest.permission.CAMERA)) {
                        // 2：拍照
                        PickImageActivity.start(ActivityMyResume.this, FILECHOOSER_RESULTCODE, 2, option);
                    } else {
                        // Without camera permission, request code 0 goes to EasyPermissions; the
                        // outcome arrives in onPermissionsGranted, which opens the camera, or in
                        // onPermissionsDenied, which cancels the pending upload.
                        EasyPermissions.requestPermissions(new PermissionRequest.Builder(ActivityMyResume.this, 0, Manifest.permission.CAMERA)
                                .setRationale("拍摄需要使用相机权限")
                                .setPositiveButtonText("去授权")
                                .setNegativeButtonText("不使用")
                                .build());
                    }
                } else if (content.equals(getString(R.string.check_from_photo))) {
                    // 1：从相册选择
                    PickImageActivity.start(ActivityMyResume.this, FILECHOOSER_RESULTCODE, 1, option);
                }
            }
        });

        viewClient.setFail(new MCWebViewClient.ShowFail() {
            @Override
            public void showEmptyLayout(boolean changes) {
                // true shows the empty layout and false hides it.
                mEmptylayout.setVisibility(changes ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void initTopView() {
        CommonTopView topView = (CommonTopView) findViewById(R.id.my_resume_title);
        topView.setGoBackVisible(true);
        topView.setTitle(R.string.my_resume);
    }

    private void setWebChrome() {
        mWebView.setWebChromeClient(new WebChromeClient() {

            /**
             * 网页请求选择文件时，保存回调并弹出拍照/相册选择框
             * @param webView
             * @param filePathCallback 上传图片的回调
             * @param fileChooserParams 上传图片的一些参数
             */
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // An earlier unanswered callback is answered with null, cancelling that request
                // before the new one replaces it.
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }

                mUploadCallbackAboveL = filePathCallback;

                showPopup();
                // Returning true tells the WebView that the app shows its own chooser and will
                // invoke filePathCallback itself.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Load progress, from 0 to 100, is copied onto the bar.
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    private void showPopup() {
        List<String> stringList = new ArrayList<>();
        // The order of adding here sets the order of the dialog items.
        stringList.add(getResources().getString(R.string.take_photo));
        stringList.add(getResources().getString(R.string.check_from_photo));
        bottomDialog.showPopupWindow(stringList);
    }


    /**
     * 设置WebView属性，能够执行Javascript脚本
     */
    private void initWebSettings() {
        WebSettings webSettings = mWebView.getSettings();

        mWebView.requestFocusFromTouch();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //其他细节操作
        webSettings.setUseWideViewPort(true);//如果页面比手机大，会根据手机的尺寸自适应缩小到全屏
        webSettings.setLoadWithOverviewMode(true); //视图转为缩放模式
        webSettings.setSupportZoom(false); // 不支持缩放
        webSettings.setDisplayZoomControls(false); // 隐藏webview缩放按钮
        //适应内容大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // supportMultipleWindows() only reads the current flag; the next call is the one that
        // enables it.
        webSettings.supportMultipleWindows();//多窗口
        webSettings.setSupportMultipleWindows(true);//多窗口
        webSettings.setDomStorageEnabled(true);//打开本地DOM存储
        webSettings.setDatabaseEnabled(true);   //设置开启数据库形式的存储
        //LOAD_DEFAULT：根据cache-control决定是否从网络上取数据。
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);   //设置开启应用程序缓存功能
        // The app cache is placed in the app's private cache directory.
        String ctherPath = mWebView.getContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(ctherPath);
        webSettings.setAllowFileAccess(true);//设置允许在web中使用file://协议的URL
        webSettings.setNeedInitialFocus(true);//当加载的dom树发生初始化focus行为时，是否设置节点获取焦点
        // On API 19 and above, images load automatically; on older versions, image loading is
        // deferred.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//判断网页中的所有图片 KITKAT 4.4
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setNeedInitialFocus(true);// 当webview调用requestFocus时为webview设置节点
        webSettings.setDefaultTextEncodingName("UTF-8");//设置编码格式
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results with other request codes are ignored; with no pending callback there is nothing
        // to answer.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (mUploadCallbackAboveL == null)
                return;
            onActivityResultAboveL(requestCode, resultCode, intent);
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null)
            return;

        // Any result other than OK, such as a cancel, answers null and clears the callback, so the
        // OK branch below does not run.
        if (resultCode != RESULT_OK) {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }

        if (resultCode == RESULT_OK) {
            Uri[] results = null;
            if (intent != null) {
                // The picker returns the chosen file's path in the "file_path" extra, and it is
                // wrapped as a file Uri; a missing intent or extra sends null, which cancels the
                // upload.
                String dataString = intent.getStringExtra("file_path");
                if (dataString != null) {
                    results = new Uri[]{Uri.fromFile(new File(dataString))};
                }
            }

            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(results);
                mUploadCallbackAboveL = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.crop = true;
        option.multiSelect = false;
        PickImageActivity.start(ActivityMyResume.this, FILECHOOSER_RESULTCODE, 2, option);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The toast appears only after a permanent denial, but in every case the pending upload is
        // answered with null so the page is not left waiting.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            showShortToast("请检查相机权限");
        }

        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }
}
