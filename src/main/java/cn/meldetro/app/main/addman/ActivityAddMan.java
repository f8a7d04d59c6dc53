/*
 * Lets the user add a contact card in one of four ways: take a camera picture, pick up to ten
 * album photos, edit a new blank card, or import phone contacts. Each choice starts another
 * activity for a result. Album results are uploaded through UploadPictureTool.AlbumUploadHelper,
 * whose Handler callback calls exitActivity. That method saves the new card ids in preferences and
 * opens either a list screen or a single-card detail. Any returned result code of MISUCCESS or 1
 * closes this screen. Storage permission is checked before the album opens, and a permanent denial
 * leads to a settings dialog.
 */
package cn.meldetro.app.main.addman;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.camera.ActivityCamera;
import cn.meldetro.app.carddetail.ActivityCardEdit;
import cn.meldetro.app.cardinfo.ActivityCardInfo;
import cn.meldetro.app.main.ActivityNewCardList;
import cn.meldetro.app.managemultypeople.ActivityImportContacts;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardList;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.PermissionUtil;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.module.widget.CommonTopView;

import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.media.picker.model.PickerContract;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import pub.devrel.easypermissions.EasyPermissions;

public class ActivityAddMan extends MCBaseActivity implements View.OnClickListener, pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {

    public static final int REQUEST_ADD_MAN = 0x00000011;
    private PermissionUtil permissionUtil;

    CommonTopView mTopView;
    RelativeLayout takePicture;
    RelativeLayout takeStroge;
    RelativeLayout editCard;
    RelativeLayout importContacts;
    private int pic_num = 0;
    public static final int GOTO_ACCEPT_CARDDETAIL_PAGE = 1234;
    public static final int GOTO_CARDDETAIL_PAGE = 1235;
    private String picturePath;
    /**
     * Result code that closes this screen when any activity started from here returns it;
     * onActivityResult also closes the screen for result code 1.
     */
    public static final int MISUCCESS = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addman);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        // Created before the click listeners are set, because the album choice in onClick needs it
        // for its storage permission check.
        permissionUtil = new PermissionUtil();
        initTopView();
        takePicture = (RelativeLayout) findViewById(R.id.take_picture);
        takeStroge = (RelativeLayout) findViewById(R.id.take_storage);
        editCard = (RelativeLayout) findViewById(R.id.edit_card);
        importContacts = (RelativeLayout) findViewById(R.id.import_contacts);
        takePicture.setOnClickListener(this);
        takeStroge.setOnClickListener(this);
        editCard.setOnClickListener(this);
        importContacts.setOnClickListener(this);
    }

    private void initTopView() {
        mTopView = findViewById(R.id.topview);
        mTopView.setTitle(getString(R.string.add_contacts_text));
        mTopView.setGoBackVisible(true);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_picture:
                // Opens the camera for request code 10; onActivityResult has no branch for request
                // 10 itself, so only the returned result code matters (MISUCCESS or 1 closes this
                // screen).
                Intent startCameraIntent = new Intent(ActivityAddMan.this, ActivityCamera.class);
                startCameraIntent.putExtra("CameraType", 0);
                startCameraIntent.putExtra("IntentType", 1);
                startActivityForResult(startCameraIntent, 10);
                break;
            case R.id.take_storage:
                // The picker opens only when the check returns true; otherwise nothing happens
                // here, and a permanent denial is handled later in onPermissionsDenied.
                if (permissionUtil.commonCheckStoragePermission(this, getString(R.string.add_contacts_text))) {
                    PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                    // Allows at most ten photos; request code 7 matches the album branch of
                    // onActivityResult.
                    option.multiSelectMaxCount = 10;
                    option.exitAlbum = 2;
                    PickImageActivity.start(this, 7, 1, option);
                }
                break;
            case R.id.edit_card:
                // Builds an empty card for the editor to fill: a fresh upper-case UUID as its id,
                // and a creation time taken from the app's network clock rather than the device
                // clock.
                ModCard mcard = new ModCard();
                mcard.cid = UUID.randomUUID().toString().toUpperCase();
                mcard.audit = 1;
                mcard.fields = "100";
                mcard.cardtype = 500;
                mcard.createtime = mcApp.netTime.getNetTime();
                Intent goEditCard = new Intent(this, ActivityCardEdit.class);
                Bundle bundle = new Bundle();
                // micreate tells ActivityCardEdit that the card is new; the card itself travels as
                // a Serializable under CARD.
                bundle.putBoolean("micreate", true);
                bundle.putSerializable("CARD", mcard);
                goEditCard.putExtras(bundle);
                startActivityForResult(goEditCard, 666);
                break;
            case R.id.import_contacts:
                // Request code 1 here is separate from result code 1, which onActivityResult uses
                // to close this screen.
                startActivityForResult(new Intent(this, ActivityImportContacts.class), 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For album results, PickerContract supplies the chosen photos and the cards built from
        // them arrive as a ModCardList under modcard_list; if either is missing, a failure toast
        // is shown instead.
        if (requestCode == 7 && data != null) {
            List<PhotoInfo> photoList = PickerContract.getPhotos(data);
            if (photoList != null && photoList.size() > 0) {
                List<ModCard> cards = null;
                Serializable serializableExtra = data.getSerializableExtra("modcard_list");
                if (serializableExtra != null) {
                    if (serializableExtra instanceof ModCardList) {
                        cards = ((ModCardList) serializableExtra).getModCardList();
                    }
                }
                if (cards != null) {
                    final List<ModCard> albumCards = cards;
                    // the album's photos become cards (copied to <cid>_a and uploaded), then the list or detail opens
                    new UploadPictureTool.AlbumUploadHelper(mcApp, albumCards, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            exitActivity(albumCards);
                        }
                    });
                } else {
                    Toast.makeText(ActivityAddMan.this, "获取图片失败", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(ActivityAddMan.this, "获取图片失败", Toast.LENGTH_SHORT).show();
            }

        }
        // Checked for every request code, album results included, so any returning screen that
        // sets MISUCCESS or 1 closes this one.
        switch (resultCode) {
            case MISUCCESS:
                finish();
                break;
            case 1:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // super.onKeyDown is skipped for the back key, so the default back handling does not
            // run and goBackButtonClick alone decides what happens.
            goBackButtonClick();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stores the new card ids as add_cardList in the shared XmlHolder settings and persists them,
     * then navigates by count. More than one id opens ActivityNewCardList with the ids, exactly
     * one opens that card's detail with FLAG_ACTIVITY_CLEAR_TOP, and zero opens nothing.
     */
    public void exitActivity(List<ModCard> cards) {
        ArrayList<String> _pics = UploadPictureTool.getAllModCardID(cards, null);
        XmlHolder.getOther().add_cardList = _pics;
        PreferencesManager.putEx(mcApp, XmlHolder.getOther());
        if (_pics.size() > 1) {
            Intent intent = new Intent(this, ActivityNewCardList.class);
            intent.putStringArrayListExtra("NewCardList", _pics);
            startActivity(intent);
        }
        if (_pics.size() == 1) {
            // If the id is not in the local database, no screen opens.
            ModCard modCard = mcApp.localDB.uiFindCardById(_pics.get(0));
            if (modCard != null) {
                picturePath = UploadPictureTool.getCardAbsolutePath(mcApp, modCard.pic);
                ActivityCardInfo.toOneCardDetailForFlag(this, modCard.cid, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // The message is the permission_need_external template with this screen's title filled
            // in.
            permissionUtil.showPermanentlyDialog(ActivityAddMan.this, String.format(getResources().getString(R.string.permission_need_external), getResources().getString(R.string.add_contacts_text)));
        }
    }
}
