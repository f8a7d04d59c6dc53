/*
 * Drives the bottom action bar of the personal-card processing screen, following the same pattern
 * as the regular card bar with different rules. Retake and manual edit require a network
 * connection, and retake also asks the optional PersonalBottomCallBack to clear its data. The
 * delete button is hidden at construction. Confirming a delete sends an edit request to the
 * server, and only a successful reply posts message 1 to CardProcessingBottomHandler, which shows
 * a toast and finishes the activity. A successful accurate-recognition request saves the card
 * through RtMyInfo.saveLocalPreferences instead of the local database. refreshBottom and
 * CardProcessHandler show the sample dialog at most once per controller, as in the regular bar.
 */
package cn.meldetro.app.cardprocessing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.camera.ActivityCamera;
import cn.meldetro.app.carddetail.ActivityPersonalCardEdit;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtMyInfo;
import cn.meldetro.framework.utils.DataItemDetail;
import cn.meldetro.module.logutil.LogUtil;

public class ControlerPersonalBottom implements View.OnClickListener, DialogInterface.OnClickListener, DefineFace {
    private ActivityPersonalCardProcessing activity;
    private RelativeLayout bottomLL;
    private RelativeLayout retakeCardll, exampleCardll, editCardll;
    private LinearLayout accurateRecognitionll;
    public AlertDialog alertDialog;
    private Button deleteBtn;
    /**
     * Optional hook set through setCallBack; while it is null, retaking clears nothing.
     */
    private PersonalBottomCallBack mPersonalBottomCallBack;

    /**
     * Receives the delete result from the HTTP callback, so the toast and finish run on this
     * handler's looper rather than inside the callback. Message 2 is a no-op, and
     * super.handleMessage runs after the switch.
     */
    Handler CardProcessingBottomHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    activity.showShortToast(R.string.delete_success);
                    activity.finish();
                    break;
                case 2:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public ControlerPersonalBottom(View bottom, ActivityPersonalCardProcessing activity) {
        this.activity = activity;

        this.bottomLL = (RelativeLayout) bottom;
        deleteBtn = (Button) bottomLL.findViewById(R.id.card_processing_bottom_delete_btn);
        // Hidden from the start, and refreshBottom never changes its visibility, although a click
        // listener is still registered below.
        deleteBtn.setVisibility(View.GONE);
        this.retakeCardll = (RelativeLayout) this.bottomLL.findViewById(R.id.retake_card);
        this.exampleCardll = (RelativeLayout) this.bottomLL.findViewById(R.id.example_card);
        this.editCardll = (RelativeLayout) this.bottomLL.findViewById(R.id.manual_edit_card);
        this.accurateRecognitionll = (LinearLayout) this.bottomLL.findViewById(R.id.accurate_recognition);


        deleteBtn.setOnClickListener(this);
        this.retakeCardll.setOnClickListener(this);
        this.exampleCardll.setOnClickListener(this);
        this.editCardll.setOnClickListener(this);
        this.accurateRecognitionll.setOnClickListener(this);

        // The bar stays hidden until refreshBottom(4).
        this.bottomLL.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 重新拍摄
             */
            case R.id.retake_card:
                // While offline, a dialog shows the no-network message and neither the camera nor
                // cleanData runs. While online, cleanData runs right after showCamera whatever the
                // camera type, even when no camera activity was started.
                if (UsefulApi.isNetAvailable(activity.mcApp)) {
                    showCamera(activity, activity.getCard());
                    if (mPersonalBottomCallBack != null)
                        mPersonalBottomCallBack.cleanData();
                } else
                    new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.carddetail_activity_rightselect_saved_to_contacts_title)).setMessage(activity.getString(R.string.no_network)).setPositiveButton(activity.getString(R.string.common_text_sure), null).show();

                break;

            /**
             *拍摄样例
             */
            case R.id.example_card:
                showDialog();
                break;
            /**
             * 手动输入
             */
            case R.id.manual_edit_card:
                if (UsefulApi.isNetAvailable(activity)) {
                    Intent intentEdit = new Intent(activity, ActivityPersonalCardEdit.class);
                    Bundle bundle = new Bundle();
                    // The activity's own card is passed, not a clone, with a "reset" flag of true;
                    // the result returns under request code 999.
                    bundle.putSerializable("CARD", activity.getCard());
                    bundle.putBoolean("reset", true);
                    intentEdit.putExtras(bundle);
                    activity.startActivityForResult(intentEdit, 999);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.no_network), Toast.LENGTH_SHORT).show();

                }
                break;
            /**
             * 精确识别
             */
            case R.id.accurate_recognition:
                if (UsefulApi.isNetAvailable(activity)) {
                    new AlertDialog.Builder(activity)
                            .setMessage(R.string.apply_complete_accurate_identification)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.common_text_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The loading indicator is dismissed as soon as the reply
                                    // arrives. If the response is null, nothing else is shown and
                                    // the screen stays open.
                                    activity.mumShow(null, activity.getString(R.string.loading), null);
                                    activity.mcApp.httpUtil.requestAccurateRecogntion(activity.getCard().cid, new SameExecute.HttpBack<RtBase>() {
                                        @Override
                                        public void onHttpBack(RtBase rt, int code, String info) {
                                            activity.mumDismiss();
                                            if (rt != null) {
                                                if (rt.result == 0) {
                                                    /*设置为老名片*/
                                                    ModCard card = activity.getCard();
                                                    // On success the card is reset for re-recognition
                                                    // (rework 1, status 1003, audit 0, fields "0", blank
                                                    // name and company). It is saved through
                                                    // saveLocalPreferences with an empty DataItemDetail,
                                                    // and then the screen finishes. Unlike the regular
                                                    // bar, no recent-photo screen is opened and the sync
                                                    // notifier is not called.
                                                    card.rework = 1;
                                                    card._status = 1003;
                                                    card.audit = 0;
                                                    card.fields = "0";
                                                    card.name = "";
                                                    card.coname = "";

                                                    DataItemDetail item = new DataItemDetail();
                                                    RtMyInfo.saveLocalPreferences(activity.mcApp, card, item);
                                                    activity.finish();
                                                } else {
                                                    Toast.makeText(activity, rt.errinfo, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    });
                                }
                            }).show();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.no_network), Toast.LENGTH_SHORT).show();

                }
                break;
            /**
             * 删除名片
             */
            case R.id.card_processing_bottom_delete_btn:
                // Confirming calls onClick(DialogInterface, int) below, which performs a
                // server-side edit rather than a local delete.
                new AlertDialog.Builder(activity).setTitle(R.string.delete_contact).setPositiveButton(R.string.delete_this_contact, this)
                        .setNegativeButton(R.string.cancel, null).show();

                break;
            /**
             * 取消Dialog
             */
            default:
                // Reached by taps on the sample image, whose id matches none of the cases.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                break;
        }
    }

    private void showDialog() {
        // The first call builds the dialog around the sample drawable and later calls reuse it;
        // neither happens once the activity is finishing.
        if (alertDialog == null) {
            ImageView iv = new ImageView(activity);
            iv.setImageResource(R.drawable.sample);
            if (!activity.isFinishing()) {
                alertDialog = new AlertDialog.Builder(activity).show();
                alertDialog.setContentView(iv);
                iv.setOnClickListener(this);
            }
        } else if (!activity.isFinishing()) {
            alertDialog.show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (UsefulApi.isNetAvailable(activity.mcApp)) {
            // The request carries a fresh ModCard that holds only the card id, together with an
            // empty DataItemDetail. Both are final, so the callback can save the same objects
            // locally after a successful reply.
            final ModCard card = new ModCard();
            card.cid = activity.getCard().cid;
            final DataItemDetail mItem = new DataItemDetail();
            SameExecute.HttpBack<RtBase> back = new SameExecute.HttpBack<RtBase>() {
                @Override
                public void onHttpBack(RtBase rt, int code, String info) {
                    // Only a non-null response with result 0 continues. Any other reply leaves the
                    // screen open with no message.
                    if (rt != null && rt.result == 0) {
                        RtMyInfo.saveLocalPreferences(activity.mcApp, card, mItem);
                        Message message = new Message();
                        message.what = 1;
                        // Finishing is handed to the handler instead of being done inside the HTTP
                        // callback.
                        CardProcessingBottomHandler.sendMessage(message);
                    }
                }
            };
            activity.mcApp.httpUtil.requestMyinfoEdit(card, mItem, back);

        } else {
            // While offline, no request is sent and only the no-network dialog appears.
            new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.carddetail_activity_rightselect_saved_to_contacts_title)).setMessage(activity.getString(R.string.no_network)).setPositiveButton(activity.getString(R.string.common_text_sure), null).show();
        }
    }

    /**
     * Set on the first refreshBottom(4), so message 1 is posted at most once for this controller.
     */
    private boolean isDialogShowed = false;

    Handler CardProcessHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // The sample dialog appears only while the OCR-fail flag for this card id
                    // reads 0; setCardOcrFail is then called for that id.
                    if (RtMyInfo.getCardOcrFail(activity, activity.getCard().cid) == 0) {
                        showDialog();
                        RtMyInfo.setCardOcrFail(activity, activity.getCard().cid);
                    }
                    break;

                case 2:
                    break;
            }
        }
    };

    /**
     * 刷新底部按钮
     */
    public void refreshBottom(int status) {

        // Any status other than 4 hides the bar. For example, refreshBottom(3) hides it, and the
        // first refreshBottom(4) shows it and posts message 1.
        int bottomMainV = View.GONE;
        LogUtil.print("oscar ActivityPersonalCardProcessing refreshBottom state =" + status);
        switch (status) {
            case 4:
                bottomMainV = View.VISIBLE;

                if (!isDialogShowed) {

                    Message msg = new Message();
                    msg.what = 1;
                    CardProcessHandler.sendMessage(msg);
                    isDialogShowed = true;
                }
                break;
        }
        bottomLL.setVisibility(bottomMainV);

    }

    public void setCallBack(PersonalBottomCallBack callBack) {
        // May be called at any time, and passing null stops the clearing step on retake.
        mPersonalBottomCallBack = callBack;
    }

    /**
     * Implemented by the screen owner; cleanData is called on retake only when the network is
     * available, right after the camera is requested.
     */
    public interface PersonalBottomCallBack {
        void cleanData();
    }


    /**
     * 显示或者隐藏精确识别
     */
    public void showAccurateRecognition(boolean show) {
        if (show) {
            accurateRecognitionll.setVisibility(View.VISIBLE);
        } else {
            accurateRecognitionll.setVisibility(View.GONE);
        }
    }

    /**
     * When getCameraType is true, this only warns if there is no SD card. Otherwise it opens
     * ActivityCamera with CameraType 2 and passes delCard's createtime as "mOldPersonTime" instead
     * of the card itself, so delCard must be non-null on that path; the result returns with
     * request code 10.
     */
    public static void showCamera(MCBaseActivity activity, ModCard delCard) {
        if (activity.mcApp.uidata.getCameraType()) {
            if (!Api.checkSDCard()) {
                activity.showShortToast(R.string.no_sdcard);
            }
        } else {
            Intent intent = new Intent(activity, ActivityCamera.class);
            intent.putExtra("CameraType", 2);
            intent.putExtra("IntentType", 0);
            Bundle bundle = new Bundle();
            bundle.putLong("mOldPersonTime", delCard.createtime);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 10);
        }
    }
}
