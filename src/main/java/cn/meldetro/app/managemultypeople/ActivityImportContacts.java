/*
 * Lets the user pick phone contacts and copy them into the app's local card database. initData
 * asks for contacts permission, then a background thread reads raw contacts into ModCard objects
 * and posts them to mHandler. mHandler fills contactsList and the two cid-keyed check maps, and
 * builds the list adapter. Typing in the search box puts a filtered search adapter into the same
 * RecyclerView; cancelling or pressing back rebuilds the full list through initGV. The bottom
 * button saves copies of the selected cards, with fresh ids, and finishes with RESULT_TO_ADDMAN.
 */
package cn.meldetro.app.managemultypeople;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.activity.BaseActivity;
import cn.meldetro.app.managemultypeople.adapter.ActivityImportContactsAdapter;
import cn.meldetro.app.managemultypeople.adapter.ActivityImportContactsSearchAdapter;
import cn.meldetro.ctrl.api.SearchCardsApi;
import cn.meldetro.ctrl.db.LocalApi;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.module.widget.CommonTopView;

import com.netease.nim.uikit.common.util.keyboard.SoftKeyboardStateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import pub.devrel.easypermissions.EasyPermissions;

public class ActivityImportContacts extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Result code set after a completed import, so the calling screen can tell that cards were
     * added.
     */
    public static final int RESULT_TO_ADDMAN = 1;

    /**
     * 手机通讯录列表
     */
    private List<ModCard> contactsList = new ArrayList<>();

    /**
     * 通讯录Check集合，根据cardId保存CheckState
     */
    private Map<String, Boolean> contactsCheck = new HashMap<>();

    /**
     * 本地搜索状态下的通讯录Check集合，保存勾选列表
     */
    private Map<String, Boolean> searchContactsCheck = new HashMap<>();

    /**
     * 操作导入通讯录list适配器
     */
    ActivityImportContactsAdapter activityImportContactsAdapter;
    /**
     * 搜索结果list适配器
     */
    ActivityImportContactsSearchAdapter activityImportContactsSearchAdapter;
    /**
     * 当前是否全选
     */
    Boolean isSelectAll = true;
    /**
     * 通讯录列表
     */
    RecyclerView listView;
    /**
     * 搜索结果列表
     */
    RecyclerView searchListView;
    /**
     * 按钮底部布局，导入操作按钮
     */
    private Button bottomLayout;
    /**
     * 通讯录搜索布局对象
     */
    LinearLayout searchContacts;
    /**
     * 通讯录数据加载布局
     */
    LinearLayout progressBar;
    /**
     * 空界面View
     */
    private EmptyView noContacts;
    /**
     * 已选待导入的联系人列表
     */
    List<ModCard> resultCards;
    /**
     * 搜索标志位
     */
    public boolean isSearch = false;
    /**
     * 搜索对象
     */
    public EditText search_et;
    /**
     * Trimmed search-box text, stored in afterTextChanged before search() runs; search()
     * lowercases it for matching.
     */
    private String key;
    /**
     * 搜索状态取消按钮
     */
    public TextView clear_btn;
    /**
     * 当前已经完成导入动作的通讯录个数，用于判断是否显示全选按钮
     */
    public int hasImportNum = 0;
    /**
     * 自定义顶部布局
     */
    private CommonTopView commonTopView ;
    /**
     * 顶部右侧按钮
     */
    private TextView mRightTV;

    /**
     * Permission codes passed to permissionUtil.checkPermission when a result for request code
     * 16061 comes back.
     */
    private int[] codes = new int[]{3, 4};

    /**
     * Created with the activity on the UI thread, so handleMessage runs on the main looper and may
     * touch views, even for messages sent from the loader thread. what=1 carries the loaded
     * List<ModCard>; what=0 reports a failed load or a denied permission.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: //通讯录填充成功
                    contactsList.addAll((List<ModCard>) msg.obj);
                    for (ModCard mc : contactsList) {
                        // Every loaded cid starts unchecked in both maps; a repeated cid just
                        // overwrites the same key.
                        contactsCheck.put(mc.cid, false);
                        searchContactsCheck.put(mc.cid, false);
                    }
                    progressBar.setVisibility(View.GONE);
                    if (contactsList.size() > 0) {
                        setHasImportNum();
                        // The select-all button appears only when at least one contact is not yet
                        // stored locally; e.g. 10 contacts with all 10 already imported leaves it
                        // hidden.
                        if (hasImportNum != contactsList.size()) {
                            commonTopView.setRightTitle(R.string.import_all_contacts);
                            mRightTV.setVisibility(View.VISIBLE);
                        }
                        initGV();
                    }
                    noContacts.setVisibility(listView, contactsList, R.string.import_no_contacts, R.drawable.kong_pic, null, false);
                    break;
                case 0:
                    progressBar.setVisibility(View.GONE);
                    noContacts.setVisibility(listView, contactsList, R.string.import_no_contacts, R.drawable.kong_pic, null, false);
                    ActivityImportContacts.this.showShortToast("读取联系人失败");
                    // On failure the import button is hidden, since there is nothing to import.
                    bottomLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_contacts_main);
        // Ties the soft keyboard's open and close events to search mode; see setKeyboardSetting.
        setKeyboardSetting();
    }

    @Override
    public void initViews() {
        super.initViews();
        initTopView();
        progressBar = (LinearLayout) findViewById(R.id.contacts_loading);
        listView = (RecyclerView) findViewById(R.id.contacts_list);
        // searchListView is bound to the same RecyclerView as listView. search() therefore replaces the
        // main adapter, and initGV() must run to restore the full list.
        searchListView = (RecyclerView) findViewById(R.id.contacts_list);
        listView.setVisibility(View.GONE);
        listView.setLayoutManager(new LinearLayoutManager(this));

        // The loading layout stays visible until mHandler gets either result and hides it.
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        //搜索栏
        searchContacts = (LinearLayout) findViewById(R.id.import_contacts_search);
        search_et = (EditText) findViewById(R.id.search_et);
        clear_btn = (TextView) findViewById(R.id.search_cancel);
        //仅搜索状态下显示
        clear_btn.setVisibility(View.GONE);
        clear_btn.setOnClickListener(this);
        setTextChangeListener();
        noContacts = (EmptyView) findViewById(R.id.no_result);
        bottomLayout = (Button) findViewById(R.id.bottom_layout);
        bottomLayout.setOnClickListener(this);
    }


    @Override
    public void initData() {
        super.initData();
        // Contact loading starts here, either at once or after the permission callback.
        requestPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    private void initTopView() {
        commonTopView = (CommonTopView) findViewById(R.id.import_contacts_topview);
        mRightTV = commonTopView.getRightTextButton();
        commonTopView.setTitle("通讯录所有联系人");
        commonTopView.setGoBackVisible(true);
    }


    @Override
    protected void rightBtnClick() {
        // True means the button currently offers "select all". Selecting checks only contacts
        // whose mobile1 is not found by uiGetCardFromNum, so contacts already stored stay
        // unchecked; deselecting clears every entry. Both loops walk contactsList by position up
        // to contactsCheck.size(), so they expect the two to have the same count.
        if (isSelectAll) {
            //全部勾选
            for (int i = 0; i < contactsCheck.size(); i++) {
                ModCard uiGetCardFromNum = mcApp.localDB.uiGetCardFromNum(contactsList.get(i).mobile1);
                if (uiGetCardFromNum == null) {
                    contactsCheck.put(contactsList.get(i).cid, true);
                }
            }
            commonTopView.setRightTitle(R.string.not_import_all_contacts);
            isSelectAll = false;
        } else {
            //全部取消勾选
            for (int i = 0; i < contactsCheck.size(); i++) {
                contactsCheck.put(contactsList.get(i).cid, false);
            }
            commonTopView.setRightTitle(R.string.import_all_contacts);
            isSelectAll = true;
        }

        // Only the main adapter is refreshed; searchContactsCheck is left as it was.
        activityImportContactsAdapter.notifyDataSetChanged();
    }

    /**
     * A new adapter is built over the shared contactsList and contactsCheck, so checks made in the
     * main list are still there after leaving search.
     */
    public void initGV() {
        activityImportContactsAdapter = new ActivityImportContactsAdapter(this, contactsList, contactsCheck);
        listView.setAdapter(activityImportContactsAdapter);
    }


    private void requestPermission() {
        // Before API 23, permissions are granted at install time, so loading starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
            if (pub.devrel.easypermissions.EasyPermissions.hasPermissions(this, permissions)) {
                // Constructing ImportContactsAsync starts its thread; the instance is not kept.
                new ImportContactsAsync();
            } else {
                // Request code 1; EasyPermissions reports the outcome through onPermissionsGranted
                // or onPermissionsDenied.
                pub.devrel.easypermissions.EasyPermissions.requestPermissions(this, "需要读取您的通讯录权限", 1, permissions);
            }
        } else {
            new ImportContactsAsync();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        new ImportContactsAsync();
    }


    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A permanent denial shows a dialog instead. A plain denial takes mHandler's what=0 path,
        // which hides the loader and shows the failure toast.
        if (pub.devrel.easypermissions.EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            //拒绝并且勾选“不再提醒”以后，做提示
            permissionUtil.showPermanentlyDialog(this, "需要通讯录权限，否则无法使用本功能");
        } else {
            Message msg = new Message();
            msg.what = 0;
            mHandler.sendMessage(msg);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return for 16061 the permissions are checked again through permissionUtil, and
        // loading starts only if that check passes.
        if (requestCode == 16061) {
            if (permissionUtil.checkPermission(mcApp, codes)) {
                new ImportContactsAsync();
            } else {
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * The constructor starts a thread on this Runnable, so "new ImportContactsAsync()" alone runs
     * getPhoneContacts off the UI thread.
     */
    private class ImportContactsAsync implements Runnable {
        public ImportContactsAsync() {
            new Thread(this).start();
        }

        @Override
        public void run() {
            getPhoneContacts();
        }
    }

    /**
     * Runs on the worker thread started by ImportContactsAsync. It reads the contacts off the UI
     * thread, then posts them with what=1 (success), or what=0 (failure), to mHandler, which fills
     * contactsList, contactsCheck and searchContactsCheck. Each raw contact is one entry, so one
     * person synced from two accounts can appear twice.
     */
    private void getPhoneContacts() {
        // phoneNums and emails are reused for every raw contact and cleared after each one, so
        // numbers do not carry over to the next contact.
        List<String> phoneNums = new ArrayList<>();
        List<String> emails = new ArrayList<>();
        List<ModCard> loadedContacts = new ArrayList<>();

        ContentResolver resolver = getContentResolver();
        // String forms of the ContactsContract raw-contacts and data content URIs.
        Uri rawContactsUri = Uri.parse("content://com.android.contacts/raw_contacts");
        Uri dataUri = Uri.parse("content://com.android.contacts/data");

        //从RawContacts取联系人id
        Cursor contactsCursor = resolver.query(rawContactsUri, new String[]{ContactsContract.RawContacts._ID}, null, null, null);

        if (contactsCursor != null && contactsCursor.moveToFirst()) {
            do {
                String cid = contactsCursor.getString(0);
                ModCard mc = new ModCard();
                if (cid != null) {
                    // One query per raw contact for the DATA1 and MIMETYPE of its data rows;
                    // MIMETYPE decides which card field DATA1 fills.
                    Cursor dataCursor = resolver.query(dataUri, new String[]{ContactsContract.Data.DATA1,
                            ContactsContract.Data.MIMETYPE}, ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[]{cid}
                            , null);
                    if (dataCursor != null && dataCursor.moveToFirst()) {
                        do {
                            //取出data1列数据
                            String data1 = dataCursor.getString(0);
                            String mimeType = dataCursor.getString(1);
                            if (!TextUtils.isEmpty(data1)) {
                                // Name and address keep the last non-empty row of their kind;
                                // phone and email rows can repeat, so they are collected into
                                // lists.
                                if ("vnd.android.cursor.item/name".equals(mimeType)) {
                                    mc.name = data1;
                                }

                                if ("vnd.android.cursor.item/phone_v2".equals(mimeType)) {
                                    phoneNums.add(data1);
                                }

                                if ("vnd.android.cursor.item/postal-address_v2".equals(mimeType)) {
                                    mc.coaddr = data1;
                                }

                                if ("vnd.android.cursor.item/email_v2".equals(mimeType)) {
                                    emails.add(data1);
                                }
                            }
                        } while (dataCursor.moveToNext());
                    }
                    // A contact with no name takes its first phone number as the name, spaces
                    // included, e.g. name "138 0013 8000" while mobile1 below becomes
                    // "13800138000".
                    if (TextUtils.isEmpty(mc.name)) {
                        if (phoneNums.size() > 0) {
                            mc.name = phoneNums.get(0);
                        }
                    }

                    // Only the first two numbers and the first two emails are kept; a third and
                    // later ones are ignored. Spaces are removed from both numbers.
                    if (phoneNums.size() > 1) {
                        mc.mobile1 = phoneNums.get(0).replaceAll(" ", "");
                        mc.mobile2 = phoneNums.get(1).replace(" ", "");
                    } else if (phoneNums.size() > 0) {
                        mc.mobile1 = phoneNums.get(0).replaceAll(" ", "");
                    }

                    if (emails.size() > 1) {
                        mc.email1 = emails.get(0);
                        mc.email2 = emails.get(1);
                    } else if (emails.size() > 0) {
                        mc.email1 = emails.get(0);
                    }
                    // Contacts without a mobile1 are dropped entirely. Every listed card gets a cid
                    // key in both check maps in mHandler, all starting unchecked.
                    if (!TextUtils.isEmpty(mc.mobile1)) {
                        // Fills the card's pinyin data from mcApp.pinyin before the card is
                        // listed.
                        LocalApi.pinyinForContacts(mc, mcApp.pinyin);
                        // The raw contact _ID becomes the cid, which is the key used in both check
                        // maps.
                        mc.cid = cid;
                        loadedContacts.add(mc);
                    }
                    if (dataCursor != null) {
                        dataCursor.close();
                    }

                    if (phoneNums.size() > 0)
                        phoneNums.clear();
                    if (emails.size() > 0)
                        emails.clear();
                }
            } while (contactsCursor.moveToNext());

            // A null cursor, or one with no rows, takes the else branch and reports what=0, so a
            // phone with no contacts also gets the failure toast.
            contactsCursor.close();
            Message msg = new Message();
            msg.what = 1;
            msg.obj = loadedContacts;
            mHandler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 0;
            mHandler.sendMessage(msg);
        }
    }


    /**
     * 搜索对象的输入监听事件，用于检索
     */
    private void setTextChangeListener() {
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, clearing included, enters search mode: it sets the cancel label,
                // stores the key and swaps in the search adapter.
                clear_btn.setText("取消");
                key = ActivityImportContacts.this.search_et.getText().toString().trim();
                isSearch = true;
                setVisibility(true);
                search();
            }
        });

        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard; filtering already runs on each text
                // change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyboard(ActivityImportContacts.this);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 控制搜索取消和完成按钮，控制底部操作按钮，搜索状态下隐藏
     * @param isVisible 是否处于搜索状态
     */
    private void setVisibility(boolean isVisible) {
        // Search mode hides the top bar and the import button and shows cancel; leaving search
        // mode reverses all three.
        if (isVisible) {
            commonTopView.setVisibility(View.GONE);
            clear_btn.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            commonTopView.setVisibility(View.VISIBLE);
            clear_btn.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 输入搜索关键词后进行搜索
     */
    private void search() {

        // Linear scan of contactsList; a result of -1 from SearchCardsApi.findFromContacts means
        // no match.
        List<ModCard> searchResultContacts = new ArrayList<>();
        for (ModCard contacts : contactsList) {
            int res = SearchCardsApi.findFromContacts(key.toLowerCase(), contacts);
            if (res != -1) {
                searchResultContacts.add(contacts);
            }
        }
        // An empty key gives an empty result, not every contact, so the list stays blank until the
        // user types.
        if (TextUtils.isEmpty(key)) {

            searchResultContacts.clear();
        }

        // Copies the main-list checks into the search map by cid, so a contact checked in the full
        // list shows as checked in the results.
        searchContactsCheck.putAll(contactsCheck);

        // searchListView is the same RecyclerView as listView, so setting this adapter replaces
        // the full list on screen.
        searchListView.setLayoutManager(new LinearLayoutManager(this));
        activityImportContactsSearchAdapter = new ActivityImportContactsSearchAdapter(this, searchResultContacts, searchContactsCheck);
        searchListView.setAdapter(activityImportContactsSearchAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_layout:
                // The adapter exists only after initGV ran for a non-empty load; before that the
                // button does nothing, and it also does nothing when no card is selected.
                if (activityImportContactsAdapter == null) {
                    return;
                }
                resultCards = activityImportContactsAdapter.getResultCards();
                if (resultCards.size() == 0) {
                    return;
                }
                List<ModCard> list = new ArrayList<>();
                for (int i = 0; i < resultCards.size(); i++) {
                    // Each selected card is cloned, so the listed cards keep their raw-contact
                    // cid. The copy gets an uppercased random UUID as cid, fixed cardtype, fields
                    // and audit values, and a network-time createtime.
                    ModCard cloneCard = (ModCard) resultCards.get(i).clone();
                    cloneCard.cid = UUID.randomUUID().toString().toUpperCase();
                    cloneCard.cardtype = 500;
                    cloneCard.fields = "100";
                    cloneCard.audit = 1;
                    cloneCard.createtime = mcApp.netTime.getNetTime();
                    list.add(cloneCard);
                }
                ActivityImportContacts.this.mumShow("", "导入中", null);
                // All copies are saved in one safePutList call on the UI thread, between showing
                // and dismissing the progress dialog.
                mcApp.localDB.safePutList(list);
                ActivityImportContacts.this.mumDismiss();
                ActivityImportContacts.this.showShortToast("已导入");
                //返回结果
                setResult(RESULT_TO_ADDMAN, new Intent());
                finish();
                break;

            case R.id.search_cancel:
                isSearch = false;
                // "取消" is the only label afterTextChanged sets, and then the search map is just
                // cleared. The other branch gives each visited cid the search map's value: search
                // true sets main true, and search false with main true sets main false.
                if (clear_btn.getText().equals("取消")) {
                    searchContactsCheck.clear();
                } else {
                    for (int i = 0; i < searchContactsCheck.size(); i++) {
                        if (searchContactsCheck.get(contactsList.get(i).cid)) {
                            contactsCheck.put(contactsList.get(i).cid, true);
                        }
                        if (contactsCheck.get(contactsList.get(i).cid) && !searchContactsCheck.get(contactsList.get(i).cid)) {
                            contactsCheck.put(contactsList.get(i).cid, false);
                        } else {
                            continue;
                        }
                    }
                }

                search_et.setHint("搜索");
                // Clearing the text fires afterTextChanged, which shows search mode and installs a
                // search adapter; setVisibility(false) and initGV() below then hide the search
                // controls and bring back the full list.
                ActivityImportContacts.this.search_et.setText("");
                setVisibility(false);
                // Drops the selection fetched by an earlier tap on the import button, if there was
                // one.
                if (resultCards != null)
                    resultCards.clear();
                search_et.clearFocus();
                initGV();
                break;
        }
    }

    public Button getImportContactsBtn() {
        return bottomLayout;
    }

    public CommonTopView getCommonTopView() {
        return commonTopView;
    }

    public Boolean getSelectAll() {
        return isSelectAll;
    }

    public void setSelectAll(Boolean selectAll) {
        isSelectAll = selectAll;
    }

    public int getHasImportNum() {
        return hasImportNum;
    }


    public void setHasImportNum() {
        // Counts contacts already stored locally: a contact counts once if either mobile1 or
        // mobile2 is found. E.g. three contacts, one matched by mobile2 only and one by both
        // numbers, gives 2. rightBtnClick tests mobile1 only.
        hasImportNum = 0;
        for (int i = 0; i < contactsList.size(); i++) {
            ModCard cardByMobile1 = mcApp.localDB.uiGetCardFromNum(contactsList.get(i).mobile1);
            ModCard cardByMobile2 = null;
            if (!TextUtils.isEmpty(contactsList.get(i).mobile2)) {
                cardByMobile2 = mcApp.localDB.uiGetCardFromNum(contactsList.get(i).mobile2);
            }
            if (cardByMobile1 != null || cardByMobile2 != null) {
                hasImportNum++;
            }
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus, since there is then no window token to pass.
        if (inputMethodManager != null && activity != null && activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }


    private void setKeyboardSetting() {
        keyboardHide(this.findViewById(android.R.id.content));
        // Opening the keyboard enters search mode before any text is typed; closing it shows the
        // import button again only when isSearch is false.
        SoftKeyboardStateUtil keyboardStateUtil = new SoftKeyboardStateUtil(findViewById(R.id.root_layout));
        keyboardStateUtil.addSoftKeyboardStateListener(
                new SoftKeyboardStateUtil.SoftKeyboardStateListener() {
                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                        ActivityImportContacts.this.search_et.setCursorVisible(true);
                        isSearch = true;
                        setVisibility(true);
                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                        ActivityImportContacts.this.search_et.setCursorVisible(false);
                        if (!isSearch){
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityImportContacts.this.search_et.setCursorVisible(false);
            // In search mode, back leaves search and restores the full list instead of closing the
            // screen; otherwise the activity finishes.
            if (isSearch) {
                search_et.setHint("搜索");
                ActivityImportContacts.this.search_et.setText("");
                setVisibility(false);
                if (resultCards != null)
                    resultCards.clear();
                search_et.clearFocus();
                initGV();
                // Set after setText, because the text watcher fired by setText sets isSearch back
                // to true.
                isSearch = false;
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
