/*
 * Shows an app-update dialog listing the text in txt, one row per segment split at the full-width
 * semicolon. Its cancel and confirm buttons are forwarded to an OnClickBottomListener. setTxt must
 * run before the first show, because onCreate and show both rebuild the list from txt. setVersion
 * needs the views found in onCreate, so it only works after show. Confirm reaches the listener
 * only after the storage permission check passes.
 */
package cn.meldetro.app.main.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.adapter.UpdateAppContentAdapter;
import cn.meldetro.ctrl.util.PermissionUtil;
import cn.meldetro.ctrl.util.nodoubleclick.NoDoubleClickListener;

public class UpdateAppDialog extends Dialog{
    private MCBaseActivity context;
    private ImageView cancle;
    private Button ensure;
    private RecyclerView content;
    public OnClickBottomListener onClickListener;
    private String txt;
    private UpdateAppContentAdapter updateAppContentAdapter;
    private Button version;
    private PermissionUtil permissionUtil;

    public UpdateAppDialog(MCBaseActivity context) {
        super(context, R.style.UpdateAppDialog);
        this.context = context;
        permissionUtil = new PermissionUtil();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updateapp_alertdialog);

        // Taps outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);
        // initView must run first, since refreshView and initEvent use the views it looks up.
        initView();
        refreshView();
        initEvent();
    }

    public void initView() {
        content = findViewById(R.id.content);
        cancle = findViewById(R.id.cancel_update);
        ensure = findViewById(R.id.ensure_update);
        version = findViewById(R.id.version);
    }

    public UpdateAppDialog setOnClickBottomListener(UpdateAppDialog.OnClickBottomListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public void initEvent() {
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onNegtiveClick();
                }
            }
        });

        // NoDoubleClickListener filters rapid repeat taps, so the update is not started twice.
        ensure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (onClickListener != null) {
                    //先判断是否有权限操作本地文件，然后再处理与升级有关功能
                    if (permissionUtil.commonCheckStoragePermission(context, "升级")) {
                        onClickListener.onPositiveClick();
                    }
                }
            }
        });
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public ImageView getCancle() {
        return cancle;
    }

    public Button getEnsure() {
        return ensure;
    }

    public void setVersion(String versionName){
        version.setText(versionName);
    }

    public void show() {
        // On the first show, super.show runs onCreate, which has already built the list;
        // refreshing here lets a txt changed between shows appear.
        super.show();
        refreshView();
    }


    public void refreshView() {
        // For example "Fix A；Add B" gives two rows, and text without that separator gives one row;
        // txt must not be null.
        String[] txts = txt.split("；");
        updateAppContentAdapter = new UpdateAppContentAdapter(txts);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        content.setLayoutManager(linearLayoutManager);
        content.setAdapter(updateAppContentAdapter);
    }

    public interface OnClickBottomListener {
        public void onPositiveClick();

        public void onNegtiveClick();
    }

    /**
     * On the back key the dialog is dismissed and the host activity finished as well; false is
     * returned for every key.
     */
    public boolean dispatchKayEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
            context.finish();
        }
        return false;
    }

}
