/*
 * Dialog fragment that lists the permission groups the app still lacks and offers to open the
 * app's system details settings. showNotice shows each text row only when
 * PermissionUtil.checkPermission returns false for that row's codes. The agree button launches the
 * settings screen and dismisses; the "later" text only dismisses. showPop shows it on an
 * activity's support fragment manager under a fixed tag.
 */
package cn.meldetro.app.main.widget;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.util.PermissionUtil;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.widget.basepop.BaseDialogFragment;

public class MainPermissionDialog extends BaseDialogFragment {
    private MCApplication mcApplication;
    private TextView placeTV;
    private TextView fileTV;
    private TextView phoneTV;
    private Button goSettingBT;
    private TextView sayLaterTV;
    private PermissionUtil permissionUtil;
    // permission codes understood by PermissionUtil
    private int[] placeCode ={5, 6};
    private int[] fileCode ={2, 1};
    private int[] phoneCode ={8};


    /**
     * A public no-argument constructor is kept so the framework can recreate the fragment. In that
     * case mcApplication stays null until initView.
     */
    public MainPermissionDialog() {
        setMarginTop(0.2f);
        permissionUtil=new PermissionUtil();
    }

    /**
     * Lets the caller supply the application directly, so initView skips the lookup through the
     * activity.
     */
    public MainPermissionDialog(MCApplication mcApplication) {
        this();
        this.mcApplication = mcApplication;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_permission_dialog_layout;
    }

    @Override
    protected void initView() {
        // Falls back to the host activity's application, which requires the fragment to be
        // attached by this point.
        if(mcApplication == null)
            mcApplication = (MCApplication) getActivity().getApplication();

        placeTV=mLayout.findViewById(R.id.dialog_place_text);
        fileTV=mLayout.findViewById(R.id.dialog_file_text);
        phoneTV=mLayout.findViewById(R.id.dialog_phone_text);
        goSettingBT=mLayout.findViewById(R.id.dialog_agree_text);
        sayLaterTV=mLayout.findViewById(R.id.say_later_tv);

        showNotice();


        goSettingBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against a click that arrives after the fragment has been detached.
                if(getActivity() == null)
                    return;
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package:" URI makes the settings action open this app's own details page.
                Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                intent.setData(uri);
                startActivity(intent);
                dismiss();
            }
        });
        sayLaterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists once super.onStart has run, so the width of 300 dp is set after
        // it. The height wraps the content.
        getDialog().getWindow().setLayout(AppUtil.dip2px(mcApplication, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Checked each time the view is built, so rows already granted stay hidden.
     */
    private void showNotice(){
        if(permissionUtil.checkPermission(mcApplication,placeCode)){
            placeTV.setVisibility(View.GONE);
        }else {
            placeTV.setVisibility(View.VISIBLE);
        }
        if(permissionUtil.checkPermission(mcApplication,fileCode)){
            fileTV.setVisibility(View.GONE);
        }else {
            fileTV.setVisibility(View.VISIBLE);
        }
        if(permissionUtil.checkPermission(mcApplication,phoneCode)){
            phoneTV.setVisibility(View.GONE);
        }else {
            phoneTV.setVisibility(View.VISIBLE);
        }
    }
    public void showPop(MCBaseActivity activity){
        show(activity.getSupportFragmentManager(),"MainPermissionDialog");
    }

}
