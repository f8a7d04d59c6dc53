/*
 * Shows a web page in a dialog over a translucent full-screen theme. The WebView sits inside a
 * rounded, tinted frame inset 30dp from the screen edges, and a progress dialog is shown while
 * pages load. onCreate must build the spinner and the view before setWebView starts loading,
 * because the page callbacks use mSpinner and the load uses mWebView. WebViewClientSe forwards the
 * WebView's callbacks to protected methods, so subclasses change behaviour by overriding those.
 * Cookies are cleared before each load.
 */
package gao.weibo.framework;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class WebDialog extends Dialog implements DialogInterface.OnKeyListener
{
	protected ProgressDialog mSpinner;
    protected WebView mWebView;
    protected String mUrl;
    
    /**
     * Width of the frame and radius of its corners, in dp; getDrawableFromAsseets converts it to
     * pixels.
     */
    private final static int PADDING_SIZE=5;//dp
    private final static int PADDING_COLOR=0xc0808080;//圆角背景色
    
    public WebDialog(Context context, String url)
    {
    	super(context,android.R.style.Theme_Translucent_NoTitleBar);
		mUrl=url;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL,0);
        setOnKeyListener(this);
        
        buildSpinner();
        addWebView();
        setWebView();
    }
    
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
    	// The spinner shares this listener, so the dialog check keeps a back press on the spinner
    	// from destroying the WebView. Returning false leaves the key to normal handling, which
    	// cancels the dialog when it is cancelable.
    	if(KeyEvent.KEYCODE_BACK==keyCode&&dialog==this)
    	{
    		closeWebView();
    	}
    	return false;
    }
    
    //建立旋转方块
    protected void buildSpinner()
    { 
    	mSpinner = new ProgressDialog(getContext());
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage("Loading...");
        mSpinner.setOnKeyListener(this);
    }
    //添加浏览视图
    protected void addWebView()
    {
    	// The layout has three levels: a transparent full-screen layer holds the framed middle
    	// layout with 30dp margins, and the WebView fills the middle layout inside the frame's
    	// padding. density converts dp to pixels, so 30dp is 60px at density 2.0.
    	float density = getContext().getResources().getDisplayMetrics().density;
    	
    	mWebView=new WebView(getContext());
    	RelativeLayout middle_rl=new RelativeLayout(getContext());
    	RelativeLayout bottom_rl=new RelativeLayout(getContext());
    	RelativeLayout.LayoutParams lp_up=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	RelativeLayout.LayoutParams lp_middle=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	LayoutParams lp_bottom=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	
    	middle_rl.setGravity(Gravity.CENTER);
    	middle_rl.setBackgroundDrawable(getDrawableFromAsseets());
    	
    	lp_middle.leftMargin=(int)(30*density);
    	lp_middle.topMargin=(int)(30*density);
    	lp_middle.rightMargin=(int)(30*density);
    	lp_middle.bottomMargin=(int)(30*density);
    	
    	bottom_rl.setBackgroundColor(Color.TRANSPARENT);//透明层
    	
    	middle_rl.addView(mWebView, lp_up);
    	bottom_rl.addView(middle_rl, lp_middle);
    	addContentView(bottom_rl, lp_bottom);
    	
    }
    @SuppressLint("SetJavaScriptEnabled")
	protected void setWebView()
    {
    	mWebView.setVerticalScrollBarEnabled(false);
    	mWebView.setHorizontalScrollBarEnabled(false);
    	mWebView.getSettings().setJavaScriptEnabled(true);
    	mWebView.setWebViewClient(new WebViewClientSe());
    	// Runs before loadUrl, so the page starts with no stored cookies; CookieManager is
    	// process-wide, so this clears cookies for every WebView in the app, not only this one.
    	clearCookie(getContext());
    	mWebView.loadUrl(mUrl);
    }
    public static void clearCookie(Context context)//注销cookie
	{
		@SuppressWarnings("unused")
		CookieSyncManager cookieSyncMgr=CookieSyncManager.createInstance(context);
		CookieManager cookieManager=CookieManager.getInstance();
		cookieManager.removeAllCookie();		
	}
    //关闭网页
    protected void closeWebView()
    {
    	try
    	{
    		if(mWebView!=null)
    		{
    			mWebView.stopLoading();
    			mWebView.destroy();
    		}
    	}catch(Exception e){}
    }
    //关闭窗口
    protected void dismissAll()
    {
    	if(mSpinner.isShowing())
		{
			mSpinner.dismiss();
		}
		if(isShowing())
    	{
    		dismiss();
    	}
    }
    //网页开始时
    protected void onPageStarted(WebView view, String url, Bitmap favicon)
    {
    	mSpinner.show();
    }
    //网页结束时
    protected void onPageFinished(WebView view, String url)
    {
    	if(mSpinner.isShowing())
		{
			mSpinner.dismiss();
		}
    }
    //点击url时
    protected boolean shouldOverrideUrlLoading(WebView view, String url)
    {
    	// Returning false lets the WebView load each clicked link itself.
    	return false;
    }
    //错误时
    protected void onReceivedError(WebView view, int errorCode,String description, String failingUrl)
    {
    	// On a load error the WebView is stopped and destroyed, then the spinner and this dialog
    	// are dismissed.
    	closeWebView();
    	dismissAll();
    }
    
    private class WebViewClientSe extends WebViewClient
    {
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url)
    	{
    		return WebDialog.this.shouldOverrideUrlLoading( view,  url);
    	}
    	@Override
    	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    	{
    		WebDialog.this.onReceivedError( view,  errorCode,  description,  failingUrl);
    	}
    	@Override
    	public void onPageStarted(WebView view, String url, Bitmap favicon)
    	{
    		WebDialog.this.onPageStarted( view,  url,  favicon);
    	}
    	@Override
    	public void onPageFinished(WebView view, String url)
    	{
    		WebDialog.this.onPageFinished( view,  url);
    	}	
    }
    @SuppressWarnings("deprecation")
	private Drawable getDrawableFromAsseets()
    {
    	float density = getContext().getResources().getDisplayMetrics().density;
    	// Adding 0.5 rounds to the nearest pixel: at density 1.5, 5dp gives 7.5+0.5, truncated to
    	// 8px.
    	int padsz=(int)(PADDING_SIZE*density+0.5f);
    	
    	// All outer corners have radius padsz, and the inner hole is inset padsz on each side with
    	// square corners, so the shape is a frame padsz wide; the matching padding keeps the
    	// WebView inside it.
    	RectF rf=new RectF(padsz,padsz,padsz,padsz);
    	float[] outii=new float[8];
    	for(int i=0;i<outii.length;i++)
    	{
    		outii[i]=padsz;
    	}
    	RoundRectShape rrs=new RoundRectShape(outii, rf, null);
    	ShapeDrawable sd=new ShapeDrawable(rrs);
    	sd.setPadding(padsz,padsz,padsz,padsz);
    	// SRC_IN replaces the shape's colour with PADDING_COLOR while keeping its outline.
    	sd.setColorFilter(PADDING_COLOR, PorterDuff.Mode.SRC_IN);
		return sd;
    }
}
