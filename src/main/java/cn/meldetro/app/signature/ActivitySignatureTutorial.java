/*
 * Lists four mail providers and opens the signature guide for the tapped one in a web view.
 * initData turns each row bound in initTopViews into a button with this activity as listener.
 * onClick maps the tapped button's tag to a provider title, formats that title into the guide URL
 * template and passes both url and title to ActivitySignatureTutorialWebView.
 */
package cn.meldetro.app.signature;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.simple.SimpleUtility;
import cn.meldetro.module.widget.CommonTopView;

/**
 * 签名教程界面
 */

public class ActivitySignatureTutorial extends MCBaseActivity implements View.OnClickListener {
    private CommonTopView mTopView;
    private LinearLayout mLLOutlook, mLL163, mLLqq, mLLGmail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_tutorial);
    }

    public void initTopViews() {
        //初始化头部的布局
        mTopView = findViewById(R.id.top_view);
        mTopView.setGoBackVisible(true);
        mTopView.setTitle(R.string.signature_tutorial);
        mLLOutlook = (LinearLayout) findViewById(R.id.signature_tutorial_outlook);
        mLL163 = (LinearLayout) findViewById(R.id.signature_tutorial_163);
        mLLqq = (LinearLayout) findViewById(R.id.signature_tutorial_qq);
        mLLGmail = (LinearLayout) findViewById(R.id.signature_tutorial_gmail);
    }

    @Override
    public void initViews() {
        initTopViews();
    }

    @Override
    public void initData() {

        // Relies on the four rows already bound by initTopViews; each row becomes a button
        // labelled with its provider name.
        SimpleUtility.setButton(true, mLLOutlook, R.string.signature_mail_Outlook, this);
        SimpleUtility.setButton(true, mLL163, R.string.signature_mail_163, this);
        SimpleUtility.setButton(true, mLLqq, R.string.signature_mail_QQ, this);
        SimpleUtility.setButton(true, mLLGmail, R.string.signature_mail_Gmail, this);
    }


    @Override
    public void onClick(View v) {
        // Clicks count only from the inner button view. Its tag is expected to hold the row's
        // Integer id, and a null tag would throw when unboxed.
        if (v.getId() != R.id.simple_corner_button_text_btn) {
            return;
        }
        // A tag matching no case leaves the title empty, so the URL is built with an empty title.
        String title = "";
        switch ((Integer) v.getTag()) {
            case R.id.signature_tutorial_outlook:
                title = getResources().getString(R.string.signature_mail_Outlook_title);
                break;
            case R.id.signature_tutorial_163:
                title = getResources().getString(R.string.signature_mail_163_title);
                break;
            case R.id.signature_tutorial_qq:
                title = getResources().getString(R.string.signature_mail_QQ_title);
                break;
            case R.id.signature_tutorial_gmail:
                title = getResources().getString(R.string.signature_mail_Gmail_title);
                break;
        }
        String url;
        // The same title string fills the URL template and the screen title.
        url = String.format(getResources().getString(R.string.signature_url_tmpl), title);
        Intent sub = new Intent(this, ActivitySignatureTutorialWebView.class);
        sub.putExtra("url", url);
        sub.putExtra("title", title);
        startActivity(sub);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }
}
