/*
 * Shows the auto-greeting switch and the greeting choices through AutoSettingAdapter, which holds
 * the user's choices. Nothing is loaded here and nothing comes from the intent. The adapter writes
 * the choices out when the page closes, not as each row changes.
 */
package cn.meldetro.app.nimchat.nimui.activity;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.nimchat.nimui.apapter.AutoSettingAdapter;
import cn.meldetro.module.widget.CommonTopView;

/**
 * 自动打招呼设置：开关和招呼语的选择，离开页面时保存。
 */
public class AutoHelloLanguageSetting extends MCBaseActivity {
    private AutoSettingAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_hello_language_setting);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        CommonTopView topView = (CommonTopView) findViewById(R.id.auto_hello_title);
        topView.setTitle(R.string.auto_hello_title);
        topView.setGoBackVisible(true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.auto_hello_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter owns the switch and greeting state that finish later saves.
        mAdapter = new AutoSettingAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
    }

    @Override
    public void finish() {
        // Saving here covers every close that goes through finish, including the default back
        // press. It runs before super.finish so the adapter still holds its state.
        mAdapter.saveInfo();
        super.finish();
    }
}
