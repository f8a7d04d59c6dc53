/*
 * Shows a titled page whose WebView loads the address passed in the "h5" extra.
 */
package cn.meldetro.app.meeting.meetingdetail.view.bigpicture;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.module.widget.CommonTopView;

/**
 * 会议详情的H5页面：打开"h5"中的地址。
 */
public class MeetingDetailH5 extends MCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_detail_h5);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        CommonTopView topView = (CommonTopView) findViewById(R.id.meeting_h5_title);
        topView.setTitle(R.string.meeting_detail_title);
        topView.setGoBackVisible(true);
    }

    @Override
    public void initData() {
        WebView webView = (WebView) findViewById(R.id.meeting_h5_web);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing the link to another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("h5");
        // Without the extra, the WebView stays blank.
        if (url != null) webView.loadUrl(url);
    }
}
