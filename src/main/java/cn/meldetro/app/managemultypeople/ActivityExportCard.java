/*
 * Screen that gathers a set of cards and shows how many will be processed as Excel (type 1) or
 * contacts (type GROUP_SMS). The set is either the cards named by the CIDS extra or every card
 * whose sort id is not 35. The save button's clicks go to ManageMultyExportPeopleTool.
 * showProgressBar and hideProgressBar, with checkedIndex, are the public hooks that report
 * progress and the finished count. Permissions are requested through PermissionUtil, and the
 * EasyPermissions callbacks map request codes back to the two permission groups to show dialogs or
 * toasts.
 */
package cn.meldetro.app.managemultypeople;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.util.PermissionUtil;
import cn.meldetro.module.widget.CommonTopView;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ActivityExportCard extends MCBaseActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    /**
     * Operation type for contacts; type 1 is the Excel case, and any other value sets neither
     * image nor count text.
     */
    public static final int GROUP_SMS = 2;
    public static final String OPERATION_TYPE = "operation_type";
    public static final String CIDS = "CIDS";
    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    // 导入操作类型，如：手机通讯录、sms、EXCEL,
    private int operationType;
    private Button importbtn;
    private ProgressBar progressBar;
    private List<ModCard> cardList;
    private List<ModCard> searchCardList;
    private TextView importCount;
    private String saveFinishStr;
    /**
     * True only when the CIDS extra was non-empty, that is when a chosen subset is used instead of
     * the full list.
     */
    private boolean State;
    private CommonTopView commonTopView;
    /**
     * Index of the card being processed; set through setCheckedIndex and shown by showProgressBar.
     */
    private int checkedIndex = 0;
    private boolean checkState;
    private static final int REQUEST_CODE_PERMISSION_CONTACTS = 3;
    private static final int REQUEST_CODE_PERMISSION_SETTING = 4;
    private static final int EXTERNAL_STORAGE = 2;
    private static final int EXTERNAL_STORAGE_SETTING = 1;

    /**
     * Each pair is handed to PermissionUtil, whose getRequestCode turns it into the request code
     * the callbacks compare against.
     */
    int[] readAndWriteCodes = {REQUEST_CODE_PERMISSION_CONTACTS, REQUEST_CODE_PERMISSION_SETTING};
    int[] externalCodes = {EXTERNAL_STORAGE, EXTERNAL_STORAGE_SETTING};


    /**
     * Starts empty so it is never null; replaced by the looked-up cards when CIDS is given.
     */
    private ModCard[] cards = new ModCard[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_card);
        getData();
        initTopView();
    }

    public void initTopView() {
        commonTopView = findViewById(R.id.activity_import_title);
        Resources resource = getResources();
        String title = resource.getString(R.string.import_card_info);
        commonTopView.setTitle(title);
        commonTopView.setGoBackVisible(true);
    }

    @Override
    public void initViews() {
        // Defaults to GROUP_SMS when the extra is missing.
        operationType = getIntent().getIntExtra(OPERATION_TYPE, 2);
        checkState = getIntent().getBooleanExtra("checkState", false);
        Log.i("mlogoFile", "getData==" + checkState);
        importbtn = findViewById(R.id.import_btn);
        progressBar = findViewById(R.id.contact_Bar);
        ImageView mBgContact = findViewById(R.id.bg_contact);

        importbtn.setOnClickListener(new ManageMultyExportPeopleTool(this));
        importbtn.setText(getResources().getString(R.string.import_click_save));
        importbtn.setFocusable(true);

        switch (operationType) {
            case 1:
                mBgContact.setImageResource(R.drawable.excel_pic);
                saveFinishStr = getString(R.string.import_excel);
                break;
            case GROUP_SMS:
                mBgContact.setImageResource(R.drawable.contact_pic);
                saveFinishStr = getString(R.string.import_counts);
                break;
            default:
                break;
        }
    }

    //数据层
    private void getData() {
        importCount = findViewById(R.id.import_count);
        cardList = getCardList();
        String[] checkCids = getIntent().getStringArrayExtra(CIDS);
        State = null != checkCids && checkCids.length > 0;

        if (checkCids != null && checkCids.length > 0) {
            searchCardList = new ArrayList<>();
            cards = new ModCard[checkCids.length];
            for (int i = 0; i < checkCids.length; i++) {
                // Ids are resolved in order, so searchCardList follows the order of the CIDS
                // extra, and a repeated id gives a repeated entry.
                cards[i] = mcApp.localDB.uiFindCardById(checkCids[i]);
                searchCardList.add(cards[i]);
            }

        } else {
            searchCardList = cardList;
        }
        //处理数据显示
        String countTips = "";

        // Uses operationType as it stands when getData runs: types 1 and GROUP_SMS fill their
        // template with the card count, and any other value leaves the text empty.
        switch (operationType) {
            case 1:
                countTips = String.format(getString(R.string.import_excel_counts), String.valueOf(searchCardList.size()));
                break;
            case GROUP_SMS:
                countTips = String.format(getString(R.string.import_contact_counts), String.valueOf(searchCardList.size()));
                break;
            default:
                break;
        }

        importCount.setText(countTips);

        // Copies coname into each card's search data and zeroes begin1, begin2 and end1.
        for (ModCard cardV : searchCardList) {
            cardV._search.coname = cardV.coname;
            cardV._search.begin1 = 0;
            cardV._search.begin2 = 0;
            cardV._search.end1 = 0;
            cardV._search.end1 = 0;

        }
    }

    private List<ModCard> getCardList() {
        List<ModCard> tempList = new ArrayList<>();
        for (ModCard cardV : mcApp.uidata.getCards()) {
            // Cards whose _sortid is 35 are left out; the rest keep the order returned by
            // getCards.
            if (cardV._sortid.intValue() != 35) {
                tempList.add(cardV);
            }
        }
        return tempList;
    }

    @Override
    public void initData() {
        // Only the contacts type asks for permission on start.
        if (operationType == GROUP_SMS) {
            checkPermission();
        }
    }

    /**
     * 更新数据
     */
    public void showProgressBar() {
        importCount.setVisibility(View.VISIBLE);
        String tempStr = "";   //显示数据的临时替换字符串
        // For Excel the button switches straight to the done label and the finished text, with no
        // progress bar.
        if (operationType == 1) {
            importbtn.setText("完成");
            tempStr = String.format(getString(R.string.import_excel), String.valueOf(searchCardList.size()));
            importCount.setText(tempStr);
        } else {
            //显示进度条，隐藏完成按钮
            importbtn.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // The bar runs from 0 to size - 1 so the last index fills it: with 10 cards and
            // checkedIndex 3, max is 9, progress is 3 and the text shows "3/10".
            progressBar.setMax(getCheckedCardList().size() - 1);
            progressBar.setProgress(getCheckedIndex());
            tempStr = getString(R.string.import_save_loading);
            tempStr = String.format(tempStr, String.valueOf(getCheckedIndex() + "/" + searchCardList.size()));
            importCount.setText(tempStr);
        }


    }

    public void hideProgressBar(int finishCount) {
        //显示完成按钮隐藏进度条
        importbtn.setText("完成");
        importbtn.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        //添加完成数：xxx
        String tempStr = "";

        // The template is formatted with the total count, then any literal "[已存在]" token is
        // replaced by finishCount, so 10 cards and finishCount 4 put both numbers in the text.
        tempStr = getString(R.string.import_counts);
        tempStr = String.format(tempStr, String.valueOf(searchCardList.size()));
        tempStr = tempStr.replace("[已存在]", String.valueOf(finishCount));
        importCount.setText(tempStr);
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition must follow finish directly for the fade to apply to this
        // exit.
        finish();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    /**
     * Returns the live list, so changes a caller makes to it change what this screen counts.
     */
    public List<ModCard> getCheckedCardList() {
        return searchCardList;
    }

    public int getOperationType() {
        return operationType;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public boolean getCheckedState() {
        return checkState;
    }

    public boolean getState() {
        return State;
    }

    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }

    /**
     * 保存手机通讯录时，检查获取权限
     *
     * @return 当前有无权限
     */
    public boolean checkPermission() {
        //判断需要申请什么权限，然后判断权限是否已经申请
        String tips = operationType == GROUP_SMS ? getResources().getString(R.string.export_card_permission_book)
                : getResources().getString(R.string.export_card_permission_excel);
        // Contacts use the read/write pair and every other type uses the external storage pair;
        // the tip text is chosen the same way.
        int[] checkCodes = operationType == GROUP_SMS ? readAndWriteCodes : externalCodes;

        // Created here if not present yet, so the denial and grant callbacks find it.
        if (permissionUtil == null) {
            permissionUtil = new PermissionUtil();
        }
        return permissionUtil.checkAndRequestPermission(ActivityExportCard.this, checkCodes,
                tips,
                getResources().getString(R.string.permission_go_accredit),
                getResources().getString(R.string.permission_not_use));
    }

    //请求短信或者通讯录权限失败回调
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
//        EasyPermissions中有弹框,EasyPermissions.somePermissionPermanentlyDenied该方法会根据不同的用户操作
//        选择是否弹出弹框。大意为：判断用户是否勾选了“不再提示”，如果用户勾选了“不再提示”，则该方法会返回true
        showPermissionDenied(perms, GROUP_SMS, readAndWriteCodes, R.string.export_card_permission_book);
        // Both groups are tried, but each call acts only for the group matching operationType, so
        // at most one dialog appears.
        showPermissionDenied(perms, 1, externalCodes, R.string.export_card_permission_excel);
    }

    private void showPermissionDenied(List<String> perms, int type, int[] checkCodes, int tips) {
        // A dialog appears only if the permissions are still missing and some were denied with
        // "don't ask again"; a plain denial shows nothing.
        if (operationType == type && (!permissionUtil.checkPermission(mcApp, checkCodes))) {
            if (EasyPermissions.somePermissionPermanentlyDenied(ActivityExportCard.this, perms)) {
                //用户勾选了禁止再次提示，则显示提示弹框
                permissionUtil.showPermanentlyDialog(ActivityExportCard.this,
                        getResources().getString(tips));
            }
        }
    }

    //请求短信或者通讯录权限成功回调
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Codes are derived from the same arrays used when requesting, so each comparison
        // identifies its group; a code matching neither shows no toast.
        int groupCode = permissionUtil.getRequestCode(readAndWriteCodes);
        int externalCode = permissionUtil.getRequestCode(externalCodes);
        //请求到权限，并实现权限代码的逻辑
        if (requestCode == groupCode) {
            showShortToast(R.string.permission_give_contacts);
        }
        if (requestCode == externalCode) {
            showShortToast(R.string.permission_give_external);
        }
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        //未给权限的回调引导跳转设置
        showRationaleDeniedToast(requestCode, readAndWriteCodes, R.string.permission_not_give_contacts);
        // Each call compares requestCode with one group's code, so only the matching group's toast
        // appears.
        showRationaleDeniedToast(requestCode, externalCodes, R.string.permission_not_give_external);
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    private void showRationaleDeniedToast(int requestCode, int[] checkCodes, int tips) {
        if (requestCode == permissionUtil.getRequestCode(checkCodes)) {
            showShortToast(tips);
        }
    }


}
