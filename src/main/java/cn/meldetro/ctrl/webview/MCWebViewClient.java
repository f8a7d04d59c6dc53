/*
 * Drives a WebView's loading cycle. Two custom URLs are intercepted and routed to
 * MCJavascriptInterface, and every other URL loads in the same view with caching disabled. While
 * loading, the page is hidden and network images are blocked; on finish, either the page or an
 * EmptyView error screen is shown. mIsLoadSuccess is reset to true when a page starts and set
 * false by a load error, so onPageFinished reads the outcome of the load that just ended. An
 * optional ShowFail listener learns at each finish whether the error layout should show.
 */
package cn.meldetro.ctrl.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.view.EmptyView;

import java.lang.reflect.InvocationTargetException;

public class MCWebViewClient extends WebViewClient {

    private Context mContext;
    private WebView mchWebView;
    private ProgressBar progressBar;
    private EmptyView mErrorView; // 错误提示view
    private MCJavascriptInterface mJsInterface;
    /**
     * Set false by errors; onPageStarted and the retry callback set it back to true before a new
     * load.
     */
    private boolean mIsLoadSuccess = true;
    private ShowFail mShowFail;


    public MCWebViewClient(Context context, WebView webView, EmptyView emptyView) {
        this.mContext = context;
        this.mchWebView = webView;
        this.mErrorView = emptyView;
        this.mJsInterface = new MCJavascriptInterface(context);
    }

    /**
     * Variant with a progress bar; the first constructor leaves it null, and every use of
     * progressBar checks for null.
     */
    public MCWebViewClient(Context context, WebView webView, EmptyView emptyView,
                           ProgressBar progressBar) {
        this.mContext = context;
        this.mchWebView = webView;
        this.mErrorView = emptyView;
        this.progressBar = progressBar;
        this.mJsInterface = new MCJavascriptInterface(context);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 不缓存
        view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Exact string match. The interface method is invoked by reflection, and any reflection
        // failure is only printed while the URL still counts as handled.
        if (url.equals("openmaketion://home/?openmaketion=index")) {
            try {
                // 执行JS所调用的方法
                mJsInterface.getClass().getMethod("jumpLogin").invoke(mJsInterface);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Returning true stops WebView from loading this URL itself.
            return true;
        }

        // The back URL is intercepted here and the home URL above; everything else is loaded in
        // this view.
        if (url.equals("meldetro://backapp")) {
            // 执行JS所调用的方法
            mJsInterface.jumpFinish();
        } else {
            // 否则view加载url
            view.loadUrl(url);
        }
        // Also true after loadUrl, because the view was already told to load the URL and WebView
        // must not load it a second time.
        return true;

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // 开始加载页面
        // 禁止获取网络图片
        mchWebView.getSettings().setBlockNetworkImage(true);

        if(progressBar != null){
            progressBar.setVisibility(View.VISIBLE);
        }
        // The page stays invisible until onPageFinished chooses between the page and the error
        // view.
        mchWebView.setVisibility(View.INVISIBLE);

        mIsLoadSuccess = true;  // 开始加载默认都验证成功
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // 页面加载完成
        // 允许获取网络图片
        mchWebView.getSettings().setBlockNetworkImage(false);

        if(progressBar != null){
            progressBar.setVisibility(View.GONE);
        }
        // Receives true when the load failed and false otherwise.
        if(mShowFail != null) {   //  加载页面结束时显示无网络错误界面
            mShowFail.showEmptyLayout(!mIsLoadSuccess);
        }
        // mErrorView is used without a null check, so both constructors need a non-null EmptyView.
        if(mIsLoadSuccess) {
            // 根据加载结果决定是否显示emptyView
            mErrorView.setVisibility(View.GONE);
            mchWebView.setVisibility(View.VISIBLE);
        } else {
            mErrorView.setVisibility(View.VISIBLE);
            mchWebView.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The API 23+ overload below calls super, whose default implementation forwards main-frame
        // errors to this method. The version check keeps those errors from being handled twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Do nothing, let onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) handle it.
        } else {
            mIsLoadSuccess = false;  // 加载页面失败时默认为失败状态
            // Sets up the error view with the failure text, the offline icon and a retry callback.
            mErrorView.setVisibility(mchWebView, null, R.string.fail_load, R.drawable.offline_icon, new EmptyView.Refresh() {
                @Override
                public void doRefresh() {
                    // Marks the load successful again before reloading, so the next onPageFinished
                    // shows the page unless a new error arrives.
                    mIsLoadSuccess = true;  // 重新加载默认都验证成功
                    mchWebView.reload();
                }
            }, true);
            // Hides the bar at once instead of waiting for onPageFinished.
            if(progressBar != null && progressBar.getVisibility() == View.VISIBLE){
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Failures of sub-resources such as images or scripts are ignored, so one broken asset
        // does not replace the whole page with the error view.
        if (request.isForMainFrame()) {
            mIsLoadSuccess = false;  // 加载页面失败时默认为失败状态
            mErrorView.setVisibility(mchWebView, null, R.string.fail_load, R.drawable.offline_icon, new EmptyView.Refresh() {
                @Override
                public void doRefresh() {
                    mIsLoadSuccess = true;  // 重新加载默认都验证成功
                    mchWebView.reload();
                }
            }, true);
            if(progressBar != null && progressBar.getVisibility() == View.VISIBLE){
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Keeps the default handling, which cancels the load on an SSL error.
        super.onReceivedSslError(view, handler, error);
    }

    /**
     * Implemented by the host to toggle its own empty layout; onPageFinished calls it with true
     * after a failed load.
     */
    public interface ShowFail {
        void showEmptyLayout(boolean isShow);
    }

    /**
     * Optional; without a listener only the EmptyView and WebView visibility change.
     */
    public void setFail(ShowFail mShowFail) {
        this.mShowFail = mShowFail;
    }
}
