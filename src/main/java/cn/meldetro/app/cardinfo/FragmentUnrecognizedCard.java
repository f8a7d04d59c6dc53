/*
 * Shows a card whose recognition failed inside ActivityCardInfo and lets the user retake the
 * photo, edit it by hand, request accurate recognition, view a sample image or delete the card.
 * initView loads the card from the local database by the "cid" argument and finishes the host
 * activity if none is found. The sample dialog pops up by itself only when RtMyInfo reports 0 for
 * the card, and this instance's isDialogShowed flag stops initView and setUserVisibleHint from
 * both showing it. Every button and the sample image send taps to the single onClick(View). The
 * manual edit returns through onActivityResult with code 999, which closes the activity.
 */
package cn.meldetro.app.cardinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.camera.ActivityCamera;
import cn.meldetro.app.carddetail.ActivityCardEdit;
import cn.meldetro.app.carddetail.view.CardPhotoView;
import cn.meldetro.app.main.ActivityRecentPhoto;
import cn.meldetro.app.main.BaseFragment;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtMyInfo;
import cn.meldetro.ctrl.util.NetTime;
import cn.meldetro.ctrl.view.CommonAlertDialog;

import gao.arraylist.ArrayListSort;

import java.util.Iterator;

@SuppressWarnings("ALL")
public class FragmentUnrecognizedCard extends BaseFragment implements View.OnClickListener, DialogInterface.OnClickListener, DefineFace {
    /**
     * Set in onAttach by casting the host, so this fragment throws ClassCastException if it is
     * attached to any activity other than ActivityCardInfo.
     */
    private ActivityCardInfo mActivity;
    private ModCard mCardInfo;
    private View mRecognitionll;
    private CardPhotoView mCardPhotoView;
    /**
     * Built on the first showDialog and reused afterwards; its image view sends clicks to
     * onClick(View), whose default branch dismisses it.
     */
    public AlertDialog alertDialog;
    private TextView mTimeTV;

    /**
     * The id stored under "cid" is the key initView reads back to look the card up.
     */
    public static FragmentUnrecognizedCard newInstance(String cid) {
        FragmentUnrecognizedCard fragment = new FragmentUnrecognizedCard();
        Bundle bundle = new Bundle();
        bundle.putString("cid", cid);
        fragment.setArguments(bundle);
        return fragment;
    }

    public ModCard getCard() {
        return mCardInfo;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mActivity = (ActivityCardInfo) activity;
    }

    @Override
    public int getLayoutID() {
        return R.layout.card_processing_bottom_ll;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // Without arguments the lookup runs with an empty id; a null result closes the activity
        // and skips all view setup below.
        String cardId = "";
        if (getArguments() != null) cardId = getArguments().getString("cid");
        mCardInfo = mActivity.mcApp.localDB.uiFindCardById(cardId);
        if(mCardInfo == null) {
            mActivity.finish();
            return;
        }
        mCardPhotoView = (CardPhotoView) mLayout.findViewById(R.id.unrecognized_cardphotoview);
        mRecognitionll = mLayout.findViewById(R.id.accurate_recognition);
        mTimeTV = (TextView)mLayout.findViewById(R.id.card_detail_time);

        // The success path of accurate recognition sets rework to 1, so the button stays hidden
        // for a card already sent for accurate recognition.
        if(mCardInfo.rework == 0) {
            mRecognitionll.setVisibility(View.VISIBLE);
        }else {
            mRecognitionll.setVisibility(View.GONE);
        }
        // If the fragment is already visible when its view is built, the sample is offered now;
        // otherwise setUserVisibleHint offers it once the fragment becomes visible.
        if(getUserVisibleHint()) {
            showExample();
        }

        showPhotoView();

        mLayout.findViewById(R.id.retake_card).setOnClickListener(this);
        mLayout.findViewById(R.id.example_card).setOnClickListener(this);
        mLayout.findViewById(R.id.manual_edit_card).setOnClickListener(this);
        mLayout.findViewById(R.id.accurate_recognition).setOnClickListener(this);
        mLayout.findViewById(R.id.card_processing_bottom_delete_btn).setOnClickListener(this);
        mActivity.titleChange(555);
        mTimeTV.setText(NetTime.Time2String2(mCardInfo.createtime));

    }

    /**
     * When the card has no back picture and the pager is on an odd index, it steps back one, e.g.
     * index 3 becomes 2. The scroll setup is posted 300 ms later on the view rather than run at
     * once.
     */
    private void showPhotoView() {
        mCardPhotoView.setCard(mCardInfo, "card", false);
        if(TextUtils.isEmpty(mCardInfo.picb) && mCardPhotoView.mIndex %2 ==1) {
            mCardPhotoView.mIndex --;
            mCardPhotoView.mPhotoViewPager.setCurrentItem(mCardPhotoView.mIndex);
        }
        mCardPhotoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCardPhotoView.cardProceeingSetIsScroll(mCardInfo);
            }
        }, 300);
    }

    /**
     * Per-instance guard, so the automatic sample check runs at most once even if both initView
     * and setUserVisibleHint call showExample.
     */
    private boolean isDialogShowed;
    private void showExample() {
        if (!isDialogShowed) {
            isDialogShowed = true;
            if (RtMyInfo.getCardOcrFail(mActivity, mCardInfo.cid) == 0) {
                showDialog();
                RtMyInfo.setCardOcrFail(mActivity, mCardInfo.cid);
            }
        }
    }

    @SuppressWarnings("ALL")
    @Override
    public void onClick(View view) {
        Integer cancel = R.string.cancel;
        switch (view.getId()) {
            case R.id.retake_card:
                // Opening the camera first, then, only when the built-in camera was started, clearing
                // the card's checked tags and deleting its notes, so the retaken card starts without
                // the old tag checks and notes.
                showCamera(mActivity,mCardInfo);
                if (mActivity.mcApp.uidata.getCameraType()) {
                    break;
                }
                // checkTags may be null or empty; the reset loop is then skipped, but the update
                // call still runs with that value before the notes are deleted.
                ArrayListSort<ModTag> checkTags = mActivity.mcApp.localDB.getCheckTags(mCardInfo);
                if (checkTags != null && checkTags.size() > 0) {
                    for (ModTag tag : checkTags) {
                        tag.checked = 0;
                    }
                }
                mActivity.mcApp.localDB.uiNewUpdateTagcards(mCardInfo ,checkTags);
                mActivity.mcApp.localDB.uiDeleteNotes(mCardInfo);
                break;
            case R.id.manual_edit_card:
                // The clone keeps mCardInfo unchanged while name and coname are blanked on the
                // copy sent to ActivityCardEdit; request code 999 is what onActivityResult checks.
                ModCard cardNew = (ModCard) mCardInfo.clone();
                cardNew.name = "";
                cardNew.coname = "";
                Intent intent = new Intent(mActivity, ActivityCardEdit.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("CARD", cardNew);
                intent.putExtras(bundle);
                mActivity.startActivityForResult(intent, 999);
                break;
            case R.id.accurate_recognition:
                // Without a network only a toast appears and no confirmation dialog is shown.
                if (UsefulApi.isNetAvailable(mActivity)) {
                    mActivity.showDialog(null, R.string.apply_complete_accurate_identification, cancel, R.string.ok, new CommonAlertDialog.OnDoubleButtonClickListener() {
                        @Override
                        public void onPositive(CommonAlertDialog dialog) {
                            // The loading indicator stays up until the callback dismisses it on
                            // the UI thread.
                            mActivity.mumShow(null, mActivity.getString(R.string.loading), null);
                            mActivity.mcApp.httpUtil.requestAccurateRecogntion(mCardInfo.cid, new SameExecute.HttpBack<RtBase>() {
                                @Override
                                public void onHttpBack(final RtBase rt, int errcode, String errinfo) {
                                    // The response can arrive after the activity has closed;
                                    // returning here avoids touching its views or starting screens
                                    // from a finishing activity.
                                    if (mActivity == null || mActivity.isFinishing()) {
                                        return;
                                    }
                                    // Posting to the UI thread lets the dialog dismissal, toasts
                                    // and activity starts run on the main thread whichever thread
                                    // delivers the callback.
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mActivity.mumDismiss();
                                            if (null != rt) {
                                                // A result of 0 is success: the card is reset and
                                                // marked with rework 1, saved locally without sync,
                                                // announced to syncNotification, the recent photo
                                                // screen is opened and this activity closes. Any
                                                // other result shows the server's errinfo, and a
                                                // null response shows a connection error.
                                                if (rt.result == 0) {
                                                    ModCard card = mCardInfo;
                                                    card.rework = 1;
                                                    card._status = 1003;
                                                    card.audit = 0;
                                                    card.fields = "0";
                                                    card.name = "";
                                                    card.coname = "";
                                                    mActivity.mcApp.localDB.safePutOne_without_sync(card);
                                                    Intent intent2 = new Intent(mActivity, ActivityRecentPhoto.class);
                                                    mActivity.startActivity(intent2);

                                                    mActivity.mcApp.syncNotification.onNewCard(card);
                                                    mActivity.finish();
                                                } else {
                                                    Toast.makeText(mActivity, rt.errinfo, Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(mActivity, R.string.server_connect_error, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onNegative(CommonAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.example_card:
                showDialog();
                break;
            case R.id.card_processing_bottom_delete_btn:
                // Deleting only happens from onPositive, after the user confirms; the card is
                // removed from the local database and the activity is closed.
                mActivity.showDialog(null, R.string.delete_contact, cancel, R.string.delete_this_contact, new CommonAlertDialog.OnDoubleButtonClickListener() {
                    @Override
                    public void onPositive(CommonAlertDialog dialog) {
                        mActivity.mcApp.localDB.uiDeleteCard(mCardInfo);
                        mActivity.showShortToast(R.string.delete_success);
                        mActivity.finish();
                    }

                    @Override
                    public void onNegative(CommonAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            // The only other view registered with this listener is the sample image, so tapping
            // the sample hides the dialog.
            default:
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
        }
    }

    /**
     * When getCameraType is true, only the SD card check runs here and no camera activity is
     * started; otherwise ActivityCamera gets the card under "DEL_CARD", with both type extras set
     * to 0 and request code 10.
     */
    public static void showCamera(MCBaseActivity activity, ModCard card){
        if(activity.mcApp.uidata.getCameraType()){
            if (!Api.checkSDCard()) {
                activity.showShortToast(R.string.no_sdcard);
            }
        }else{
            Intent intent = new Intent(activity, ActivityCamera.class);
            intent.putExtra("DEL_CARD", card);
            intent.putExtra("CameraType", 0);
            intent.putExtra("IntentType", 0);
            activity.startActivityForResult(intent, 10);
        }

    }

    @Override
    public boolean needNotReloadView(){
        return false;
    }
    /**
     * resultCode is not checked, so any return from the manual edit request, including a cancel,
     * closes the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999) {
            mActivity.finish();
        }
    }

    /**
     * The first call builds the dialog with the sample image as content; later calls show the same
     * instance again. Both branches skip showing on a finishing activity, since a dialog cannot be
     * attached to a window that is going away.
     */
    private void showDialog() {
        if (alertDialog == null) {
            ImageView image = new ImageView(mActivity);
            image.setImageResource(R.drawable.sample);
            if (mActivity.isFinishing()) return;
            // Builder.show creates and shows the dialog first; setContentView then replaces its
            // default layout with the bare image.
            alertDialog = new AlertDialog.Builder(mActivity, R.style.dialog_default_style).show();
            alertDialog.setContentView(image);
            image.setOnClickListener(this);
        } else {
            if (mActivity.isFinishing()) return;
            alertDialog.show();
        }
    }

    /**
     * Any dialog button, whatever the value of which, deletes the card from the local database,
     * shows a toast and closes the activity, the same as the confirmed delete button.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        mActivity.mcApp.localDB.uiDeleteCard(mCardInfo);
        mActivity.showShortToast(R.string.delete_success);
        mActivity.finish();
    }

    /**
     * This can be called before onAttach, while mActivity is still null; the sample check is
     * skipped then and initView makes it once the view is built.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mActivity != null) {
            showExample();
        }
    }
}
