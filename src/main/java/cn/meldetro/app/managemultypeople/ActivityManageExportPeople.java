/*
 * Menu screen with two export routes for cards, both handled by ActivityExportCard. A SlipButton
 * toggle is stored in checkState, which each button sends as the "checkState" extra together with
 * OPERATION_TYPE set to SAVE_TO_CONTACT_BOOK or GROUP_EMAIL. Both buttons start the export screen
 * for REQUEST_IMPORT_PEOPLE, and this screen closes when that screen returns RESULT_OK.
 */
package cn.meldetro.app.managemultypeople;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.module.widget.CommonTopView;

public class ActivityManageExportPeople extends MCBaseActivity implements View.OnClickListener, SlipButton.OnChangedListener {

    public static final int REQUEST_IMPORT_PEOPLE = 33;

    public static final int SAVE_TO_CONTACT_BOOK = 2;

    public static final int GROUP_EMAIL = 1;

    /**
     * 导出操作类别，发至邮箱，保存到本地，通讯录
     */
    public static final String OPERATION_TYPE = "operation_type";

    private CommonTopView commonTopView;

    /**
     * False until OnChanged reports the toggle; it is read at click time, so the latest toggle
     * position is sent.
     */
    private boolean checkState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_people);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        Button contactBtn = (Button) findViewById(R.id.contact);
        Button excelBtn = (Button) findViewById(R.id.excel);

        SlipButton slipBtn = (SlipButton) findViewById(R.id.slip_btn);
        slipBtn.SetOnChangedListener(this);

        contactBtn.setOnClickListener(this);
        excelBtn.setOnClickListener(this);
        initTopView();
    }

    public void initTopView() {
        commonTopView = (CommonTopView) findViewById(R.id.manage_people_title_tv);
        commonTopView.setTitle("导出所有名片");
        commonTopView.setGoBackVisible(true);
    }

    @Override
    protected ViewModel initViewModel() {
        // Returns no ViewModel; the screen's only state is checkState.
        return null;
    }

    @Override
    public void OnChanged(View v, boolean checkState) {
        this.checkState = checkState;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact:
                //导出至手机上通讯录
                Intent exportContactsIntent = new Intent(this, ActivityExportCard.class);
                exportContactsIntent.putExtra("checkState", checkState);
                exportContactsIntent.putExtra(ActivityManageExportPeople.OPERATION_TYPE, SAVE_TO_CONTACT_BOOK);
                startActivityForResult(exportContactsIntent, REQUEST_IMPORT_PEOPLE);
                break;

            case R.id.excel:
                //保存到本地，发送到邮箱
                Intent exportEmailIntent = new Intent(this, ActivityExportCard.class);
                exportEmailIntent.putExtra("checkState", checkState);
                exportEmailIntent.putExtra(ActivityManageExportPeople.OPERATION_TYPE, GROUP_EMAIL);
                startActivityForResult(exportEmailIntent, REQUEST_IMPORT_PEOPLE);
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Another request code, or any result other than RESULT_OK, leaves this screen open.
        if (requestCode == ActivityManageExportPeople.REQUEST_IMPORT_PEOPLE) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }


}
