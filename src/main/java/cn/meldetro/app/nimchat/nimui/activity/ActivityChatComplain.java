/*
 * Shows a report form for the chat session whose id arrives in the "sessionId" extra. The form has
 * a list of reasons, a text field capped at maxlen characters and a strip of attached pictures.
 * initViews picks the reason labels, their type codes and the hint text by NimHelpUtil.isHunter,
 * and initData draws the picture strip and the counter. The title's right button runs
 * rightBtnClick, which validates the form and calls submit. submit compresses any pictures on a
 * new thread, then doHttp sends either the hunter request or the general request; both callbacks
 * hop to the UI thread, close the progress dialog and finish on success. The volatile isStop flag,
 * set in onDestroy, turns any late callback into a no-op.
 */
package cn.meldetro.app.nimchat.nimui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.view.BottomDialog;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.httpup.HttpBack;
import cn.meldetro.ctrl.httpup.RpBase;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.util.AndroidBug5497Workaround;
import cn.meldetro.ctrl.util.CompressPicUtil;
import cn.meldetro.ctrl.view.PictureView;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.widget.CommonTopView;

import com.netease.nim.uikit.business.session.helper.NimHelpUtil;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfoList;
import com.netease.nim.uikit.common.util.keyboard.SoftKeyboardStateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ActivityChatComplain extends MCBaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private CommonTopView commonTopView;
    private RecyclerView complainLV;
    private PictureView complainPV;
    private ComplainReasonsAdapter reasonsAdapter;
    private ViewGroup.MarginLayoutParams imageParams;
    /**
     * Local file paths of the attached pictures, in display order. Camera and gallery results
     * append to it, DeleteClick removes from it, makePicture renders it and submit compresses it.
     */
    private List<String> pictures = new ArrayList<>();
    private BottomDialog bottomDialog;
    private String account;
    private EditText mComplainContent;
    private TextView mComplainNumber;
    /**
     * Character cap enforced by textWatcher and shown by the counter label.
     */
    private int maxlen = 200;
    private TextView mComplainExplain;
    /**
     * Set once in initViews from the session id. It chooses the reason arrays, the hint, the
     * validation rule and which request doHttp sends.
     */
    private boolean isHunter = false;
    /**
     * Set in onDestroy and read by doHttp and by both UI-thread callbacks, which can run after the
     * screen is gone. It is volatile, so other threads that read it see the main thread's write.
     */
    public volatile boolean isStop = false;
    /**
     * Type codes that run parallel to the reason labels; getType indexes this array with the
     * adapter's selected position.
     */
    private String[] complainTypeList;
    /**
     * Permission group handed to permissionUtil for the camera; onPermissionsDenied compares its
     * derived request code.
     */
    private int[] cameraCode = {7};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_complain);
        AndroidBug5497Workaround.assistActivity(this, false);
    }

    @Override
    public void initViews() {
        // The session id is the reported account; it is sent with either request and also decides
        // isHunter.
        account = getIntent().getStringExtra("sessionId");
        isHunter = NimHelpUtil.isHunter(account);
        initTopView();
        complainLV = (RecyclerView) findViewById(R.id.chat_complain_lv);
        complainPV = (PictureView) findViewById(R.id.complain_picture_view);
        mComplainContent = (EditText) findViewById(R.id.text_complain);
        mComplainContent.addTextChangedListener(textWatcher);
        mComplainNumber = (TextView) findViewById(R.id.text_complain_number);
        mComplainExplain = (TextView) findViewById(R.id.complain_explain);
        // Labels and codes come from paired arrays, so row i in the list maps to code i in
        // complainTypeList.
        String[] data = isHunter ? getResources().getStringArray(R.array.hunter_complain_reasons) : getResources().getStringArray(R.array.complain_reasons);
        complainTypeList = isHunter ? getResources().getStringArray(R.array.hunter_complain_reasons_type) : getResources().getStringArray(R.array.complain_reasons_type);
        String text = isHunter ? getString(R.string.complain_hunter_hint) : getString(R.string.complain_upload_hint);
        mComplainExplain.setText(text);
        // The adapter is created only once, so a repeated initViews call reuses the existing one.
        if (reasonsAdapter == null) {
            reasonsAdapter = new ComplainReasonsAdapter(this, data);
        }
        complainLV.setLayoutManager(new LinearLayoutManager(this));
        complainLV.setAdapter(reasonsAdapter);
    }

    private void initTopView() {
        commonTopView = (CommonTopView) findViewById(R.id.activity_chat_complain_title);
        commonTopView.setTitle("举报");
        commonTopView.setGoBackVisible(true);
        commonTopView.setRightTitle("提交");
        commonTopView.setRightButtonVisible(true);
        setStatusBarPaddingAndHeight(commonTopView);
    }

    @Override
    public void initData() {
        // With pictures still empty, this draws only the initial add tile.
        makePicture();
        // The counter starts by showing the full cap as the remaining count.
        mComplainNumber.setText(String.format(getResources().getString(R.string.remarks_number_hint),String.valueOf(maxlen)));
        setKeyboardSetting();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void rightBtnClick() {
        // Hunter sessions need non-blank trimmed text; other sessions need at least one picture.
        // btipe holds the toast text for whichever check failed.
        boolean isPass = false;
        String btipe = "";
        if (isHunter) {
            String content = mComplainContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                isPass = false;
                btipe = "请填写举报说明";
            } else {
                isPass = true;
            }
        } else {
            if (pictures.size() == 0) {
                isPass = false;
                btipe = getString(R.string.complain_upload_img_hint);

            } else {
                isPass = true;
            }
        }
        if (isPass) {
            submit();
        } else {
            showShortToast(btipe);
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is raised before teardown so that callbacks arriving during or after
        // destruction skip their UI work.
        isStop = true;
        super.onDestroy();
    }

    private void submit() {
        // The network check comes before the progress dialog, so an offline tap only shows a
        // toast.
        if (UsefulApi.isNetAvailable(this)) {
            showLoadingProgressDialog(getString(R.string.complain_submitting));
            // Compression runs on a plain new thread and hands the compressed files to doHttp from
            // its finish callback. With no pictures, the request goes out at once with a null file
            // list.
            if (pictures.size() > 0) {
                CompressPicUtil compressPicUtil = new CompressPicUtil(pictures);
                compressPicUtil.setOnFinish(new CompressPicUtil.CompressPicFinish() {
                    @Override
                    public void onFinish(List<File> files) {
                        doHttp(files);
                    }
                });
                Thread thread = new Thread(compressPicUtil);
                thread.start();
            } else {
                doHttp(null);
            }
        } else {
            showShortToast(getString(R.string.no_network));
        }
    }

    private void doHttp(List<File> files) {
        // Returns early if the screen was destroyed while the pictures were being compressed.
        if (isStop) {
            return;
        }
        if (isHunter) {
            // The hunter request carries the trimmed text, the type code and optional files.
            // Success is result 0; otherwise the toast shows the server's errinfo when a response
            // exists, else the generic failure text.
            mcApp.httpUtil.complainHunter(account, mComplainContent.getText().toString().trim(), getType(), files, new SameExecute.HttpBack<RtBase>() {
                @Override
                public void onHttpBack(final RtBase rt, int index, String key) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isStop) {
                                return;
                            }
                            closeLoadingProgress();
                            String err = getString(R.string.complain_fail);
                            if (rt != null && rt.result == 0) {
                                showShortToast(getString(R.string.complain_success));
                                finish();
                            } else {
                                err = rt != null ? rt.errinfo : err;
                                showShortToast(err);
                            }
                        }
                    });
                }
            });
        } else {
            // General reports are sent only with a file list. rightBtnClick already requires a
            // picture for them, so they reach this point through the compression path.
            if (files == null) {
                return;
            }
            // This callback goes through doBack, which reads a nested result code instead of a
            // plain int.
            mcApp.httpUtil.complain(account, getType(), getContent(), files, new HttpBack<RpBase>() {
                @Override
                public void onHttpBack(RpBase rt, int tag, String msg) {
                    doBack(rt);
                }
            });
        }
    }

    /**
     * Acts only on API 19 through 22. It pads the title down by the status bar height and sets its
     * layout height to the status bar plus 44dp; for example, a 24px bar at density 2 gives 24 +
     * 88 = 112px. Other versions leave the view untouched.
     */
    protected void setStatusBarPaddingAndHeight(View titleView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (titleView == null) {
                return;
            }
            int statusBar = getStatusBarHeight();
            titleView.setPadding(
                    titleView.getPaddingLeft(),
                    statusBar,
                    titleView.getPaddingRight(),
                    titleView.getPaddingBottom());
            ViewGroup.LayoutParams params = titleView.getLayoutParams();
            params.height = statusBar + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                    getResources().getDisplayMetrics());
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // One callback serves both the camera and the storage groups. Each shows a settings dialog
        // only when some permission in the list was permanently denied.
        if (requestCode == permissionUtil.getRequestCode(cameraCode)) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
                permissionUtil.showPermanentlyDialog(this, "拍摄需要使用相机权限");
            }
        }
        if (requestCode == permissionUtil.getStorageRequestCode()) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
                permissionUtil.showPermanentlyDialog(this, String.format(getResources().getString(R.string.permission_need_external), getResources().getString(R.string.check_from_photo)));
            }
        }
    }

    private void doBack(final RpBase rt) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isStop) {
                    return;
                }
                closeLoadingProgress();
                // Success needs a response, a non-null result and code 0. Any other case,
                // including a null response, shows the generic failure text.
                if (rt != null && rt.result != null && rt.result.code == 0) {
                    showShortToast(getString(R.string.complain_success));
                    finish();
                } else {
                    showShortToast(getString(R.string.complain_fail));
                }
            }
        });
    }

    private String getContent() {
        return mComplainContent.getText().toString().trim();
    }

    private String getType() {
        // Falls back to a fixed default code for the session kind when the selected index is past
        // the end of complainTypeList. For example, selection 5 with four codes returns the
        // default.
        int selectIndex = reasonsAdapter.getSelect();
        if (complainTypeList != null && complainTypeList.length > selectIndex) {
            return complainTypeList[selectIndex];
        }
        return isHunter ? "4" : "1";
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Any result that comes without an Intent is ignored, whatever its result code.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // Code 6 is the single camera shot started in DialogClick and returns one path in
            // file_path. Code 7 is the gallery pick; it returns a PhotoInfoList whose absolute
            // paths are all appended.
            case 6:
                String path = data.getStringExtra("file_path");
                if (!TextUtils.isEmpty(path)) {
                    pictures.add(path);
                    makePicture();
                }
                break;
            case 7:
                PhotoInfoList photoInfoList = (PhotoInfoList) data.getSerializableExtra("photo_list");
                List<PhotoInfo> list = photoInfoList.getPhotoList();
                if (list != null && list.size() > 0) {
                    for (PhotoInfo info : list) {
                        pictures.add(info.getAbsolutePath());
                    }
                    makePicture();
                }
                break;
        }
    }

    /**
     * Rebuilds the strip from pictures. Zero pictures show one initial add tile; one or two show
     * each picture followed by an add tile; three or more show only the pictures. For example, two
     * pictures give three children, the last being the default add tile.
     */
    private void makePicture() {
        complainPV.removeAllViews();
        int size = pictures.size();
        if (size == 0) {
            addView(R.layout.feedback_picture_item_init, null);
        }
        else if (size < 3) {
            for (int i = 0; i < pictures.size(); ++i) {
                String path = pictures.get(i);
                addView(R.layout.feedback_picture_item, path);
            }
            addView(R.layout.feedback_picture_item_default, null);
        } else {
            for (int i = 0; i < pictures.size(); ++i) {
                String path = pictures.get(i);
                addView(R.layout.feedback_picture_item, path);
            }
        }
    }

    /**
     * Inflates one tile, loads the picture when a path is given, and adds the tile with an 18dp
     * right margin. The layout id is tagged on the image so ImageClick can tell add tiles from
     * picture tiles. The path is tagged on the delete icon so DeleteClick knows what to remove. A
     * layout lacking either view gets no listener for it.
     */
    private void addView(final int layoutId, final String path) {
        RelativeLayout layout = (RelativeLayout)
                LayoutInflater.from(this).inflate(layoutId, null, false);
        ImageButton img = (ImageButton) layout.findViewById(R.id.feedback_picture);
        ImageView delete = (ImageView) layout.findViewById(R.id.feedback_picture_del);
        if (!TextUtils.isEmpty(path)) {
            ImageLoaderHelper.getInstance().loadImage(this, path, img, R.drawable.img_camera);
        }
        imageParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.setMargins(0, 0, AppUtil.dip2px(this, 18), 0);
        complainPV.addView(layout, imageParams);
        if (img != null) {
            img.setOnClickListener(new ImageClick());
            img.setTag(R.id.resource, layoutId);
        }
        if (delete != null) {
            delete.setOnClickListener(new DeleteClick());
            delete.setTag(R.id.path, path);
        }
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#ffffff");
    }

    private class ImageClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the two add-tile layouts open the source chooser; a tap on a picture tile falls
            // through the switch and does nothing.
            int layoutId = (Integer) v.getTag(R.id.resource);
            switch (layoutId) {
                case R.layout.feedback_picture_item_default:
                case R.layout.feedback_picture_item_init:
                    PictureClick();
                    break;
            }
        }
    }

    private void PictureClick() {
        // Hides the keyboard, then reuses a single BottomDialog that lists the camera and gallery
        // choices.
        AppUtil.hideSoftInputFromWindow(this);
        if (bottomDialog == null) {
            bottomDialog = new BottomDialog(this);
        }
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.take_photo));
        list.add(getString(R.string.check_from_photo));
        bottomDialog.setOnItemListener(new DialogClick());
        bottomDialog.showPopupWindow(list);
    }

    private class DeleteClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String path = (String) v.getTag(R.id.path);
            // Removes the first entry equal to the tagged path and redraws, so any duplicate
            // copies of that path stay. A path that is not in the list changes nothing.
            int index = pictures.indexOf(path);
            if (index != -1) {
                pictures.remove(path);
                makePicture();
            }
        }
    }

    private class DialogClick implements BottomDialog.OnItemClickListener {
        @Override
        public void onClick(String key) {
            // The choice is matched on its label text, so any key other than the take-photo label
            // is treated as the gallery.
            if(key.equals(getString(R.string.take_photo))){
                // The picker starts only when the permission check returns true.
                // onPermissionsGranted is empty, so nothing reopens the picker after a grant.
                if (permissionUtil.checkAndRequestPermission(ActivityChatComplain.this, cameraCode, "拍摄需要使用相机权限")) {
                    PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                    option.crop = false;
                    option.multiSelect = false;
                    PickImageActivity.start(ActivityChatComplain.this, 6, 2, option);
                }
            }else {
                if (permissionUtil.commonCheckStoragePermission(ActivityChatComplain.this, "从相册选择")) {
                    PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                    // The gallery cap is the number of free slots; with one picture attached, up
                    // to two more can be chosen.
                    option.multiSelectMaxCount = 3 - pictures.size();
                    PickImageActivity.start(ActivityChatComplain.this, 7, 1, option);
                }
            }
        }
    }

    /**
     * temp, editStart and editEnd are scratch values used only inside afterTextChanged.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        @Override
        public void onTextChanged(CharSequence s, int start, int before ,int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s.toString();
        }
        @Override
        public void afterTextChanged(Editable s) {
            temp = s.toString();
            editStart = mComplainContent.getSelectionStart();
            editEnd = mComplainContent.getSelectionEnd();
            // The watcher detaches itself while it rewrites the text, so setText does not re-enter
            // it. It is reattached after the cursor is placed.
            mComplainContent.removeTextChangedListener(textWatcher);
            // Text longer than maxlen is cut to its first maxlen characters and the cursor is
            // moved to the end. For example, pasting up to 205 characters leaves 200, with the
            // cursor at 200.
            while (temp.length() > maxlen) {
                temp = s.toString().substring(0,maxlen);
                editStart = editEnd = maxlen;
                mComplainContent.setText(temp);
            }
            mComplainContent.setSelection(editStart);
            mComplainContent.addTextChangedListener(textWatcher);
            // At exactly the cap, the counter shows the limit-reached text in the over colour.
            // Otherwise it shows maxlen minus the current length, for example 200 - 37 = 163
            // remaining.
            if (s.toString().length()==maxlen) {
                mComplainNumber.setText("已达到"+maxlen+"个字");
                mComplainNumber.setTextColor(getResources().getColor(R.color.remark_edit_over));
            }else {
                String numberhint = getResources().getString(R.string.remarks_number_hint);
                String numberString = String.format(numberhint, String.valueOf(maxlen-mComplainContent.getText().toString().length()));
                mComplainNumber.setText(numberString);
                mComplainNumber.setTextColor(getResources().getColor(R.color.remark_edit));
            }
        }
    };

    private void setKeyboardSetting() {
        // Watches the root layout for the keyboard opening and closing. The counter and cursor are
        // visible only while the keyboard is open, and opening also focuses the text field.
        SoftKeyboardStateUtil softKeyboardStateUtil = new SoftKeyboardStateUtil(findViewById(R.id.complain_layout));

        softKeyboardStateUtil.addSoftKeyboardStateListener(new SoftKeyboardStateUtil.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                mComplainContent.setCursorVisible(true);
                mComplainContent.requestFocus();
                mComplainNumber.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSoftKeyboardClosed() {
                mComplainContent.setCursorVisible(false);
                mComplainNumber.setVisibility(View.GONE);

            }
        });

    }
}
