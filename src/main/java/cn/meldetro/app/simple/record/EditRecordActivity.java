/*
 * Shows a screen for adding or editing one work-history record, then uploads the change and keeps
 * the local database and the stored personal profile in step with it. Setup in initData picks the
 * record from an intent object, from the local database, or from a network fetch, or it starts a
 * blank one; the list adapter then shows that record. Saving checks the fields, may ask for
 * confirmation through presenter dialogs whose action tags return through operate, and then
 * uploads. The network callbacks post numbered messages to one Handler, which closes the progress
 * dialog and either reports an error or returns the record to the caller and finishes.
 */
package cn.meldetro.app.simple.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.search.RecyclerViewDivider;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.app.simple.auth.AuthFace;
import cn.meldetro.app.simple.presenter.RecordImplement;
import cn.meldetro.app.simple.presenter.RecordPresenter;
import cn.meldetro.app.simple.presenter.RecordView;
import cn.meldetro.app.simple.record.util.CompareDateUtil;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.httpup.HttpBack;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCardAttachment;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModRecord;
import cn.meldetro.ctrl.models.RqRecord;
import cn.meldetro.ctrl.models.RtInfoRecord;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.utils.AppUtil;

import java.io.Serializable;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class EditRecordActivity extends MCBaseActivity implements View.OnClickListener,RecordView,DefineFace,AuthFace{

    /**
     * Working copy that gets edited and uploaded. editRecord replaces this object, so any holder
     * of the old instance must be given the new one through refreshView.
     */
    private ModRecord mRecord = new ModRecord();
    /**
     * Snapshot taken when the record is loaded. change() compares the working copy against it to
     * decide whether there is anything to upload.
     */
    private ModRecord mInitRecord = new ModRecord();
    private int recordId;
    /**
     * Id of the record that the caller treats as bound. Throughout the file, recordId == bindId
     * with a non-zero id means the bound record is being edited, which also updates the stored
     * personal profile.
     */
    private int bindId;

    private TextView mBottomRight;
    private TextView mBottomLeft;
    private TextView mTitle;
    private TextView mSave;
    private ImageButton mBack;
    private RecyclerView mRecordView;
    private LinearLayoutManager mLayout;
    private EditRecordAdapter mAdapter;

    private CompareDateUtil mCompareUtil;
    private RecordPresenter presenter;
    /**
     * Holds the request code the caller passed in. editRecord uses it to hide the delete button,
     * and onSuccess uses it to decide whether the profile is fetched again.
     */
    private int pageRecord;

    /**
     * Action tags passed to presenter.showDialog; operate and cancel match the incoming action
     * against them.
     */
    private final String SYNC = "sync";
    private final String DELETE_DIALOG = "delete_dialog";
    private final String DELETE_RECORD = "delete_record";
    private final String CERTIFICATE = "certificate";
    private final String EXIT = "exit";

    /**
     * Set by change() and read in the Handler's success case to decide whether to broadcast a
     * refresh with the saved record's id.
     */
    private boolean companyChange =  false;
    /**
     * Passed as the type argument to getProfessionInfo in requestInfo.
     */
    private final int type = 9;

    private final int GO_FROM_EDIT_RECORDS = 1001;
    private final int GO_FROM_RECORD_PAGE = 1012;

    /**
     * Passes the whole record under "record". initData checks this extra first, so it wins over
     * "recordid".
     */
    public static void gotoRecordActivity(Activity activity, ModRecord record, int bindId, int requestCode) {
        Intent data = new Intent();
        data.putExtra("record", record);
        data.putExtra("bindId", bindId);
        data.putExtra("requestCode", requestCode);
        data.setClass(activity, EditRecordActivity.class);
        activity.startActivityForResult(data, requestCode);
    }

    /**
     * Passes only an id. An id of 0 opens the add flow, and any other id is looked up locally
     * first and then fetched from the server.
     */
    public static void gotoRecordActivity(Activity activity, int recordId, int bindId, int requestCode) {
        Intent data = new Intent();
        data.putExtra("recordid", recordId);
        data.putExtra("bindId", bindId);
        data.putExtra("requestCode", requestCode);
        data.setClass(activity, EditRecordActivity.class);
        activity.startActivityForResult(data, requestCode);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_record_layout);
    }

    @Override
    public void initViews() {
        mTitle =  (TextView)findViewById(R.id.record_title);
        mRecordView = findViewById(R.id.record_list_view);
        mBack = findViewById(R.id.record_back_btn);
        mBack.setOnClickListener(this);

        mBottomRight = findViewById(R.id.common_right_bottom_layout);
        mBottomLeft = findViewById(R.id.common_left_bottom_layout);
        mBottomLeft.setOnClickListener(this);
        mBottomRight.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The int extras come back boxed as Integer, which is Serializable, so reading them with
        // getSerializableExtra and casting to int works.
        final Object object = this.getIntent().getSerializableExtra("record");
        Object recordObj = this.getIntent().getSerializableExtra("recordid");
        Object bindIdObj = getIntent().getSerializableExtra("bindId");
        Object requestCode = getIntent().getSerializableExtra("requestCode");

        mCompareUtil = new CompareDateUtil(this);
        presenter = new RecordImplement(this, this);
        if(bindIdObj != null){
            bindId = (int)bindIdObj;
        }
        // pageRecord has to be set before editRecord runs below, because editRecord reads it to
        // show or hide the delete button.
        if(requestCode != null){
            pageRecord = (int)requestCode;
        }

        if(object != null) {
            editRecord((ModRecord) object);
        } else if(recordObj != null) {
            recordId = (int)recordObj;
            if(recordId != 0) {
                ModRecord localRecord = mcApp.localDB.uiGetRecordById(recordId);
                if(localRecord == null) {//本地没有数据
                    mTitle.setText(R.string.edit_record_title_text);
                    showLoadingProgressDialog(getString(R.string.loading));
                    // Asynchronous path: the adapter below is built around the old empty mRecord
                    // before this reply arrives.
                    mcApp.httpUtil.getInfoRecord("", String.valueOf(recordId), 2, new SameExecute.HttpBack<RtInfoRecord>() {
                        @Override
                        public void onHttpBack(final RtInfoRecord rt, int result, String cause) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeLoadingProgress();
                                    if(rt != null && rt.result.intValue() == 0 && rt.records != null && rt.records.length > 0){
                                        // editRecord swaps in a new mRecord, so the adapter, which
                                        // was created earlier, gets refreshView(mRecord) before
                                        // notifyDataSetChanged.
                                        editRecord(rt.records[0]);
                                        //拉取后更新本地数据
                                        mcApp.localDB.updateRecords(XmlHolder.getUser().user_id.toString(),Arrays.asList(rt.records));
                                        mAdapter.refreshView(mRecord);
                                        mAdapter.notifyDataSetChanged();
                                    }else {
                                        showShortToast("履历获取失败");
                                        finish();
                                    }
                                }
                            });
                        }
                    });
                }else {
                    editRecord(localRecord);
                }
            }else {
                addRecord();
            }
        } else {
            addRecord();
        }

        // This runs after the synchronous branches have settled mRecord, so the adapter receives
        // the loaded or blank record. The network branch fixes up its adapter later.
        mLayout = new LinearLayoutManager(this);
        mRecordView.setLayoutManager(mLayout);
        mRecordView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL,
                AppUtil.dip2px(getResources(), 0.33), getResources().getColor(R.color.split_eeefef),
                14,14));
        mAdapter = new EditRecordAdapter(this, mRecord);
        mRecordView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.record_back_btn:{//要返回
                goBackClick();
            }
            break;
            case R.id.common_right_bottom_layout:{
                saveRecord();
            }
            break;
            case R.id.common_left_bottom_layout:{
                // compareRecord shows its own toast and returns false when only one local record
                // remains, so the confirmation dialog never opens in that case.
                if (compareRecord() && presenter != null) presenter.showDialog(getString(R.string.record_sure_delete_text),R.string.cancel,R.string.ok,DELETE_DIALOG);
            }
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the hardware back key through the same unsaved-changes check as the on-screen back
        // button, and consumes the event.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            goBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBackClick(){
        // change() also pulls the adapter's time values into mRecord. When nothing differs from
        // the snapshot, the screen closes without asking.
        if(change() && presenter != null){
            showDialog(null, getString(R.string.record_back_tip),
                    R.string.leave_text, R.string.continue_edit,
                    new CommonAlertDialog.OnDoubleButtonClickListener() {
                        @Override
                        public void onPositive(CommonAlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegative(CommonAlertDialog dialog) {
                            finish();
                        }
                    });
        }else {
            finish();
        }
    }

    private void addRecord(){
        mTitle.setText(R.string.add_record_title_text);
        // addRecord sets endtime to "1" and the end timestamp to the current epoch seconds. It
        // takes the snapshot before resetting recordcardid to 0, so a blank record is not counted
        // as changed until the user edits it.
        mRecord.endtime = "1";
        Date date = new Date();
        mRecord.endtimestamp = date.getTime() / 1000;
        mInitRecord = (ModRecord) mRecord.clone();
        mRecord.recordcardid = 0;
        // A new record has nothing to delete, so the delete button is hidden.
        mBottomLeft.setVisibility(View.GONE);
    }

    private void editRecord( ModRecord record){
        if(record != null) {
            recordId = record.recordcardid;
            // Works on a clone, so edits do not touch the caller's object. A second clone serves
            // as the unchanged baseline.
            mRecord = (ModRecord) record.clone();
            mInitRecord = (ModRecord) mRecord.clone();
            mTitle.setText(R.string.edit_record_title_text);
            // When opened with request code 1001 the record can be edited but not deleted.
            if (pageRecord == GO_FROM_EDIT_RECORDS){
                mBottomLeft.setVisibility(View.GONE);
            }else {
                mBottomLeft.setVisibility(View.VISIBLE);
            }

        }else {
            finish();
        }
    }

    private void deleteRecord(){
        if(UsefulApi.isNetAvailable(this)) {
            // Deletion runs through the presenter. Its outcome reaches operate as DELETE_RECORD,
            // where a position of 0 means the local delete may proceed.
            presenter.deleteRecord(recordId);
        } else {
            Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
        }

    }

    private void saveRecord() {
        // The adapter holds the date values the user picked, so they are copied into mRecord
        // before validation reads them.
        getUpdateTime();//拿到界面上的时间数据
        if (TextUtils.isEmpty(mRecord.coname)) {
            Toast.makeText(this, R.string.record_coname_not_null, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mRecord.duty)) {
            Toast.makeText(this, R.string.record_duty_not_null, Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(mRecord.starttime)) {
            Toast.makeText(this, R.string.record_starttime_not_null, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mRecord.endtime)) {
            Toast.makeText(this, R.string.record_endtime_not_null, Toast.LENGTH_SHORT).show();
        }else if (!mRecord.endtime.equals("1") && mRecord.starttimestamp > mRecord.endtimestamp) {
            Toast.makeText(this, R.string.record_time_error, Toast.LENGTH_SHORT).show();
        }
        else {
            // Editing a record other than the bound one: if compareDate finds it would become the
            // latest record, the user is asked whether to sync it as the current one, using the
            // SYNC tag.
            if (recordId != bindId) {
                if (compareDate()) {
                    String message = getString(R.string.record_change_tip_text) + mRecord.coname
                            + "/" + mRecord.duty
                            + getString(R.string.double_quotation_marks)
                            + ","
                            + getString(R.string.resure_sure_sync_text);
                    presenter.showDialog(message, R.string.cancel, R.string.sure_sync_text, SYNC);
                } else {
                    uploadRecord("");
                }
            } else {
                // Editing the bound record: renaming its company while certstatus is set and not
                // "00" asks for confirmation under the CERTIFICATE tag. Otherwise it uploads
                // directly. When both ids are 0, the upload also goes straight through.
                if (recordId != 0 && recordId == bindId) {
                    if (!mInitRecord.coname.equals(mRecord.coname)) {
                        ModPersonal personal = InfoUtil.getMyInfo(mcApp);
                        if(!TextUtils.isEmpty(personal.certstatus) && !"00".equals(personal.certstatus)){
                            presenter.showDialog(getString(R.string.record_certstatus_cancel_text),R.string.cancel,R.string.confirm_alter_text,CERTIFICATE);
                        }else {
                            uploadRecord("");
                        }
                    } else {
                        uploadRecord("");
                    }
                } else {
                    uploadRecord("");
                }
            }
        }

    }

    /**
     * Takes the first locally stored record as the reference. It returns true only when that
     * record's endtime is not "1" and this record's endtime is either "1" or later. For example, a
     * reference end of 1600 against this record's 1700 gives true, and an empty list gives false.
     */
    private boolean compareDate() {
        List<ModRecord> list = mcApp.localDB.getRecords(XmlHolder.getUser().user_id.toString());
        if(list.size() > 0) {
            ModRecord mod = list.get(0);
            if ("1".equals(mod.endtime)) {
                return false;
            }else if ("1".equals(mRecord.endtime)) {
                return true;
            }else if (mRecord.endtimestamp > mod.endtimestamp) {
                return true;
            }
        }

        return false;
    }

    private void getUpdateTime() {
        if(mAdapter != null) {
            // Only the four time fields are copied from the adapter's data object. The other
            // fields stay as they are in mRecord.
            ModRecord data = mAdapter.mData;
            mRecord.starttime = data.starttime;
            mRecord.endtime = data.endtime;
            mRecord.starttimestamp = data.starttimestamp;
            mRecord.endtimestamp = data.endtimestamp;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(data == null)
            return;
        switch (requestCode)
        {
            // Request code 10 returns a list of attachments under "LIST". The first attachment's
            // picpath becomes the card image, and adapter row 4 is redrawn.
            case 10:
            {
                Serializable object  = data.getSerializableExtra("LIST");
                List<ModCardAttachment> attachments = (List<ModCardAttachment>)object;
                Log.i("attachment_pc", "attachments=" + (attachments != null ? attachments.size() : 0));
                if ( attachments != null && ! attachments.isEmpty ( ) && attachments.size ( ) > 0 )
                {
                    Log.i ( "attachment_pc", "attachments.get ( 0 ).picpath=" + attachments.get ( 0 ).picpath );
                    mRecord.cardurl = attachments.get ( 0 ).picpath;
                }
                Log.i("attachment_pc", "attachment_pc=" + mRecord.cardurl);

                mAdapter.refreshView(mRecord);
                mAdapter.notifyItemChanged(4);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void operate(String action,int position) {
        // SYNC and CERTIFICATE pass their tag on to uploadRecord, so onSuccess can update the
        // personal profile and certification status to match.
        if(action.equals(SYNC)) {
            uploadRecord(action);
        }else if(action.equals(DELETE_DIALOG)) {
            deleteRecord();
        }else if(action.equals(DELETE_RECORD)) {
            // A non-zero position is reported as a delete failure (message 4). Position 0 also
            // removes the record locally, and only then counts as deleted.
            if(position != 0) {
                sendMessage(4,null);
            }else {
                if(mcApp.localDB.delOneRecord(recordId)) {
                    onDelete();
                }else {
                    sendMessage(4,null);
                }
            }
        }else if (action.equals(CERTIFICATE)){
            uploadRecord(CERTIFICATE);
        }
    }

    @Override
    public void cancel(String action) {
        // Declining the certification confirmation or the exit prompt closes the screen without
        // saving.
        if(CERTIFICATE.equals(action) || EXIT.equals(action)) {
            this.finish();
        }
    }

    /**
     * Carries the dialog action through the upload so onSuccess knows which confirmation led to
     * the save.
     */
    private class RecordHttpBack implements HttpBack<RqRecord>{

        private String action;

        public RecordHttpBack(String action) {
            this.action = action;
        }

        @Override
        public void onHttpBack(RqRecord record, int result, String cause) {
            if (result == 0){
                onSuccess(record, action);
            }else if (result == 1 && record.result != null && record.result.code == 101) {
                Intent data = new Intent();
                data.putExtra("info", record.result.message);
                sendMessage(5, data);
            }else {
                sendMessage(1,null);
            }
        }
    }

    /**
     * The network callbacks post here so that toasts, dialogs and finish() run through the
     * Handler.
     */
    private void sendMessage(int action,Intent data) {
        Message msg = new Message();
        msg.what = action;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message ends a network step, so the loading dialog is closed before the code
            // is handled.
            closeLoadingProgress();
            switch (msg.what) {
                // Code 0 means the save succeeded: the saved record goes back to the caller as the
                // result, and a local broadcast is added when the company name changed.
                case 0: {
                    try {
                        Toast.makeText ( EditRecordActivity.this, R.string.record_save_success_tips, Toast.LENGTH_SHORT ).show ( );
                        Intent tosave = new Intent ( );
                        tosave.putExtra ( "record", mRecord );
                        setResult ( RESULT_OK, tosave );
                        if ( companyChange )//当公司名称修改时，需要刷新人脉夹的名称信息
                        {
                            Bundle bundle = new Bundle ( );
                            bundle.putInt ( "recordcardid", mRecord.recordcardid );
                            sendLocalBroadcast ( EditRecordActivity.this, "personal.refresh.people.notice", bundle );
                        }
                        finish ( );
                    } catch ( UndeclaredThrowableException e ) {
                        e.getCause ( );
                    }
                }
                break;
                case 1: {
                    Toast.makeText(EditRecordActivity.this, R.string.record_save_error_text, Toast.LENGTH_SHORT).show();
                }
                break;
                // Code 3 means the delete succeeded. The deleted record is returned with RESULT_OK
                // so the caller can drop it.
                case 3: {
                    Toast.makeText(EditRecordActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("record", mRecord);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
                case 4: {
                    Toast.makeText(EditRecordActivity.this, R.string.delete_fail, Toast.LENGTH_SHORT).show();
                }
                break;
                case 5: {
                    Intent data = (Intent) msg.obj;
                    // Code 5 carries the server message inside the Intent extra "info".
                    String info = data != null ? data.getStringExtra("info") : "";
                    showDialog(null, info, "好", null);
                }break;
            }
        }
    };

    //只剩一条履历时不允许删除
    private boolean compareRecord() {
        boolean notLast = true;
        List<ModRecord> list = mcApp.localDB.getRecords(XmlHolder.getUser().user_id.toString());
        // Only a count of exactly one blocks deletion. An empty list still returns true.
        if(list.size() == 1) {
            notLast = false;
            Toast.makeText(this, R.string.record_not_delete_text, Toast.LENGTH_SHORT).show();
        }
        return notLast;
    }

    private void uploadRecord(String action) {
        if (UsefulApi.isNetAvailable(this)) {
            //有改变才上传
            if (change()) {
                showLoadingProgressDialog(getString(R.string.record_is_save_text));
                mcApp.httpUtil.requestUploadRecord(mRecord, new RecordHttpBack(action));
            }else {
                this.finish();
            }
        } else {
            Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean change() {
        // Compares company, duty, start, end and card image against the snapshot. Timestamps are
        // not compared, only the time strings.
        companyChange = !mInitRecord.coname.equals(mRecord.coname);
        getUpdateTime();
        if (!mInitRecord.coname.equals(mRecord.coname) ||
                !mInitRecord.duty.equals(mRecord.duty) ||
                !mInitRecord.starttime.equals(mRecord.starttime) ||
                !mInitRecord.endtime.equals(mRecord.endtime) || !mInitRecord.cardurl.equals(mRecord.cardurl)) {
            return true;
        }
        return false;
    }

    private void onSuccess(RqRecord rRecord, String action) {
        RqRecord.Data data = rRecord.data;

        ModPersonal personal = XmlHolder.getPersonal();
        //同步时、编辑当前绑定的记录时或personal表里的记录id为0时更新personal
        if(SYNC.equals(action) || (recordId != 0 && recordId == bindId) || personal.recordcardid == 0) {
            int recordcardid = data.recordcardid;
            String coname = data.coname;
            String duty = data.duty;

            //如果是当前工作的话
            if(recordId != 0 && recordId == bindId) {
                List<ModRecord> list = mcApp.localDB.getRecords(XmlHolder.getUser().user_id.toString());
                if(list != null && list.size() >= 2) {
                    ModRecord record = list.get(1);
                    if (mCompareUtil.compareDate(record, mRecord)) {
                        recordcardid = record.recordcardid;
                        coname = record.coname;
                        duty = record.duty;
                    }
                }
            }
            personal.recordcardid = recordcardid;
            personal.coname = coname;
            personal.duty = duty;
            // Confirming the company change under CERTIFICATE resets the stored certification
            // status to "00".
            if (action.equals(CERTIFICATE) && !"00".equals(personal.certstatus)){
                personal.certstatus  = "00";
            }
            PreferencesManager.putEx(mcApp, personal);
        }
        // mRecord is overwritten with the server's response before it is stored locally and
        // returned, so the caller receives the server's values.
        mRecord.recordcardid = data.recordcardid;
        mRecord.coname = data.coname;
        mRecord.duty = data.duty;
        mRecord.starttime = data.starttime;
        mRecord.endtime = data.endtime;
        mRecord.starttimestamp = data.starttimestamp;
        mRecord.endtimestamp = data.endtimestamp;
        mRecord.cardurl = data.cardurl;
        mRecord.certstatus = data.certstatusnew;

        mcApp.localDB.safePutOne_without_sync(mRecord);
        // Request codes 1001 and 1012 fetch the profile again before the success message. Any
        // other caller gets message 0 right away.
        if ( GO_FROM_RECORD_PAGE == pageRecord || GO_FROM_EDIT_RECORDS == pageRecord )//从编辑履历页面过来，需要再拉取最新的认证状态
        {
            requestInfo();
        } else
        {
            sendMessage ( 0, null );
        }
    }

    private void onDelete(){
        // If the deleted record was the bound one, the profile switches to the first remaining
        // local record. It is left unchanged when no records remain.
        if(recordId != 0 && recordId == bindId) {
            List<ModRecord> list = mcApp.localDB.getRecords(XmlHolder.getUser().user_id.toString());
            if(list != null && list.size() > 0) {
                ModRecord record = list.get(0);
                ModPersonal personal = XmlHolder.getPersonal();
                personal.recordcardid = record.recordcardid;
                personal.coname = record.coname;
                personal.duty = record.duty;
                PreferencesManager.putEx(mcApp, personal);
            }
        }

        sendMessage(3,null);
    }


    private void requestInfo()
    {
        mcApp.httpUtil.getProfessionInfo(XmlHolder.getUser().user_id.toString(), "", type, new SameExecute.HttpBack<RtInfoRecord>() {
            @Override
            public void onHttpBack(RtInfoRecord rt, int result, String cause) {
                // A failed or empty reply skips both local updates.
                if(rt != null && rt.result.intValue() == 0) {
                    ModPersonal personal = rt.info;
                    if(personal != null){
                        // The stored certification status is taken from certstatusnew in the
                        // reply.
                        personal.certstatus = personal.certstatusnew;
                        InfoUtil.saveInfo(mcApp, personal);
                    }

                    if(rt.records != null ) {//保存rt.records
                        List<ModRecord> list = Arrays.asList(rt.records);
                        mcApp.localDB.updateRecords(XmlHolder.getUser().user_id.toString(),list);
                    }
                }
                // Sent whatever the reply, because the upload already succeeded, so the screen
                // still reports success and closes even when this refresh fails.
                sendMessage(0,null);
            }
        });
    }


}
