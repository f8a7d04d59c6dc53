/*
 * Builds a popup menu that drops down under an anchor view on the card detail screen. It offers
 * edit, save to contacts, share, and then either change card (when item is "ismyinfo") or delete.
 * Construction builds the rows, measures anchor and popup for the drop-down offset, and starts a
 * contact lookup that can relabel the save row as already saved. Each row's click dispatches on
 * the string resource id stored as its code. Showing tints the title bar through the callback and
 * shows a matte; dismissing undoes both and sends message 2 to the card detail handler.
 * setCallBack must be called before showWindow or any dismissal, because the callback is used
 * without a null check.
 */
package cn.meldetro.app.carddetail.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.camera.ActivityCamera;
import cn.meldetro.app.carddetail.ActivityPersonalCardDetail;
import cn.meldetro.ctrl.api.ContactApi;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.view.CardSharePopupWindow;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.interfaces.ObjectBack;

import java.util.ArrayList;
import java.util.List;

public class RightSelectPopupWindow {
    private MCBaseActivity mActivity;
    private View mLayout;
    private PopupWindow mPopupWindow;
    private LinearLayout mRightSelectLayout;
    private List<RightSelectItem> mRightSelectArray;
    private RightSelectViewCallBack mRightSelectViewCallBack;
    private View mAnchor;
    private int mFilterPos;
    private View mRightSelectMatte;
    private ModCard mCard;
    private Handler mCardDetailHandler;
    private CardSharePopupWindow mSharePop;
    /**
     * Only the value "ismyinfo" changes the menu, swapping delete for change card.
     */
    private String mItem = "notIsMyinfo";

    /**
     * The context must be an MCBaseActivity. The handler receives message 2 each time the popup is
     * dismissed.
     */
    public RightSelectPopupWindow(Context context, View view, View matte, ModCard card, Handler mHandler, String item) {
        this.mActivity = (MCBaseActivity) context;
        this.mAnchor = view;
        this.mRightSelectMatte = matte;
        this.mCard = card;
        this.mCardDetailHandler = mHandler;
        mItem = item;
        initView();
    }

    /**
     * Drop-down offsets computed at the end of initPopWindow and passed to showAsDropDown.
     */
    private int mX = 0;
    private int mY = 0;

    public void initView() {
        this.mLayout = LayoutInflater.from(mActivity).inflate(R.layout.view_card_detail_right_select_layout, null);
        this.mRightSelectLayout = (LinearLayout) mLayout.findViewById(R.id.carddetail_right_select_listview);

        initContact();
        initPopWindow();
    }

    private void initPopWindow() {
        // The transparent background is set so the popup has a non-null background, which outside
        // touches and the back key need to dismiss it on some platform versions.
        this.mPopupWindow = new PopupWindow(this.mLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.mPopupWindow.setOutsideTouchable(true);
        this.mPopupWindow.setFocusable(true);
        this.mPopupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(android.R.color.transparent));
        this.mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mRightSelectMatte.setVisibility(View.GONE);
                mRightSelectViewCallBack.setTitleBarColor(false);
                Message msg = new Message();
                msg.what = 2;
                mCardDetailHandler.sendMessage(msg);
            }
        });
        this.mRightSelectArray = buildSelectListData();

        // Counts from 1, so the last row's divider is hidden: with four items the fourth row's
        // line is GONE.
        int position = 0;
        for (final RightSelectItem card : this.mRightSelectArray) {
            position++;
            LinearLayout ll = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.view_card_detail_right_select_item, null);
            final TextView value = (TextView) ll.findViewById(R.id.carddetail_right_select_item_value);
            View view = ll.findViewById(R.id.carddetail_right_select_item_line);
            value.setText(card.getValue());
            if (position == this.mRightSelectArray.size()) {
                view.setVisibility(View.GONE);
            }
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (card.getCode()) {
                        case R.string.carddetail_activity_save_contact:
                            // A save row already reading "saved to contacts" (set by
                            // freshListStatus) skips the save, but the popup still closes.
                            if (!value.getText().toString().equals(mActivity.getString(R.string.carddetail_activity_rightselect_saved_to_contacts))) {
                                savaToContact();
                            }
                            closePopupWindow();
                            break;
                        case R.string.carddetail_activity_delete_contact:
                            delContent();
                            closePopupWindow();
                            break;
                        case R.string.carddetail_activity_edit_contact:
                            // On the personal card detail screen, edit needs a network connection;
                            // offline, the popup stays open and nothing happens.
                            if (mActivity instanceof ActivityPersonalCardDetail) {
                                if (UsefulApi.checkNetworkState(mActivity)) {
                                    mRightSelectViewCallBack.toActivityEdit();
                                    closePopupWindow();
                                }
                            } else {
                                mRightSelectViewCallBack.toActivityEdit();
                                closePopupWindow();
                            }
                            break;
                        case R.string.carddetail_activity_baihui:
                            doSaveToBaihui_ll();
                            closePopupWindow();
                            break;
                        case R.string.carddetail_activity_rightselect_change_card:

                            // Without a network the camera is not opened, but the popup closes
                            // anyway.
                            if (UsefulApi.checkNetworkState(mActivity)) {
                                doTakeCardPhoto();
                            }
                            closePopupWindow();
                            break;
                        case R.string.carddetail_share_message:
                            closePopupWindow();
                            // The first tap only constructs the share window with the activity and
                            // card. Later taps reuse it through showWindow.
                            if (mSharePop == null) {
                                mSharePop = new CardSharePopupWindow(mActivity, mCard, false);
                            } else {
                                mSharePop.showWindow();
                            }
                            break;
                    }
                }
            });
            mRightSelectLayout.addView(ll);
        }

        LinearLayout trianglelayout = (LinearLayout) mLayout.findViewById(R.id.carddetail_pop_arrow_layout);

        // measure(0, 0) passes UNSPECIFIED specs, giving wrap-content sizes before the views are
        // laid out.
        this.mAnchor.measure(0, 0);
        int filterWidth = mAnchor.getMeasuredWidth();
        mLayout.measure(0, 0);
        int popupWidth = mLayout.getMeasuredWidth();
        // Example at density 2: popup 300 px and anchor 48 px give -300 + 48 + 16 = -236. mX then
        // adds 36 px to reach -200, shifting the popup left so it ends near the anchor's right
        // edge.
        mFilterPos = (-popupWidth + filterWidth + AppUtil.dip2px(mActivity, 8));
        // The arrow layout's width becomes half the anchor plus 13 dp, e.g. 24 + 26 = 50 px for
        // the numbers above.
        trianglelayout.getLayoutParams().width = filterWidth / 2 + AppUtil.dip2px(mActivity, 13);
        mX = mFilterPos + AppUtil.dip2px(mActivity, 18);
        // mY uses the arrow layout's height from the measure pass above, so the popup drops that
        // far below the anchor.
        mY = trianglelayout.getMeasuredHeight();
    }

    /**
     * Sends the card to the partner save call; the HTTP callback's result is handled by
     * doSaveToBaiHuiBack_ll.
     */
    private void doSaveToBaihui_ll() {
        mActivity.mcApp.partnerUtil.save2Baihui(mCard, new SameExecute.HttpBack<RtBase>() {
            @Override
            public void onHttpBack(RtBase rt, int client, String ret) {
                doSaveToBaiHuiBack_ll(rt);
            }
        });
    }

    /**
     * 采集名片
     */
    private void doTakeCardPhoto() {
        // In system-camera mode this branch only checks for an SD card and shows a toast when it
        // is missing. Otherwise ActivityCamera opens for result with request code 10 and the
        // current card's createtime under "mOldPersonTime".
        if (mActivity.mcApp.uidata.getCameraType()) {
            // 使用系统像机(需要设置是否有SD卡)
            if (!Api.checkSDCard()) {
                mActivity.showShortToast(R.string.no_sdcard);
            }
        } else {
            {
                // 使用自带像机：新建个人名片片方式
                Intent intent = new Intent(mActivity, ActivityCamera.class);
                intent.putExtra("CameraType", 2);
                intent.putExtra("IntentType", 0);
                Bundle bundle = new Bundle();
                bundle.putLong("mOldPersonTime", mCard.createtime);
                intent.putExtras(bundle);
                mActivity.startActivityForResult(intent, 10);
            }
        }
    }


    private void doSaveToBaiHuiBack_ll(final RtBase rt) {
        // The HTTP callback may arrive off the UI thread, so the toast is posted to it. Result 0
        // means success, other values show rt.errinfo, and a null result shows the communication
        // failure text.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rt != null) {
                    if (rt.result == 0) {
                        mActivity.showShortToast(R.string.save_to_baihui_success);
                    } else {
                        mActivity.showShortToast(rt.errinfo);
                    }
                } else {
                    mActivity.showShortToast(R.string.communicate_failure);
                }
            }
        });
    }

    /**
     * Latest contact lookup result, written by both lookups. It is read for the contact id to
     * update and for relabeling, and set to status 2 after a successful save.
     */
    private ContactApi.SearchResult searchResult;

    /**
     * Only status 2 matters here: it relabels the save row as already saved. Other statuses leave
     * the label as is.
     */
    public void initContact() {
        if (mCard != null) {
            ContactApi.searchAndUpdate(mActivity.mcApp, mCard, new ContactApi.SearchContactBack() {
                @Override
                public void onSearchContactBack(ContactApi.SearchResult rt) {
                    searchResult = rt;
                    switch (rt.status) {
                        case 2:
                            freshListStatus();
                            break;
                        default:
                            break;
                    }
                }
            });

        }
    }

    /**
     * Runs a fresh lookup before saving. Status 0 saves a new contact. Status 1 asks whether to
     * append or update a same-name contact, unless the activity is finishing. Status 2 only
     * relabels the row.
     */
    private void savaToContact() {
        if (mCard != null) {
            ContactApi.searchAndUpdate(mActivity.mcApp, mCard, new ContactApi.SearchContactBack() {
                @Override
                public void onSearchContactBack(ContactApi.SearchResult rt) {
                    searchResult = rt;
                    switch (rt.status) {
                        case 0:
                            save2ContactThread(mCard, 0);
                            break;
                        case 1:
                            if (mActivity.isFinishing()) {
                                break;
                            } else {
                                String titleName = String.format("\"%s\"%s", mCard.name, mActivity.getString(R.string.same_name));
                                if (!mActivity.isFinishing()) {
                                    new AlertDialog.Builder(mActivity)
                                            .setTitle(titleName)
                                            .setMessage(R.string.update_exist_contact_confirm)
                                            .setPositiveButton(R.string.append, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    saveAndUpdateContact(dialog, which);
                                                }
                                            })
                                            .setNeutralButton(R.string.update, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    saveAndUpdateContact(dialog, which);
                                                }
                                            })
                                            .setNegativeButton(R.string.skip, null)
                                            .show();
                                }
                                // This break ends case 1, so it never falls through into the
                                // status 2 handling.
                                break;
                            }
                        case 2:
                            freshListStatus();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Does nothing when the card or the last lookup is missing. Append (positive) saves as a new
     * contact with id 0, while update (neutral) passes the found contact's id.
     */
    private void saveAndUpdateContact(DialogInterface dialog, int which) {
        if (mCard == null || searchResult == null) {
            return;
        }

        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                break;

            case DialogInterface.BUTTON_POSITIVE:
                save2ContactThread(mCard, 0);
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                save2ContactThread(mCard, searchResult.id);
                break;
        }
    }

    private boolean isWaiting;

    /**
     * An updateID of 0 saves a new contact; any other value is the id of the existing contact to
     * update. On success the cached status becomes 2, so the freshListStatus call relabels the
     * save row as saved; on failure the label is rebuilt from the unchanged status.
     */
    private void save2ContactThread(ModCard card, long updateID) {
        isWaiting = true;
        ContactApi.setCheckState(true, 1);
        ContactApi.save2ContactThread(mActivity.mcApp, card, updateID, new ObjectBack<Boolean>() {

            @Override
            public void onObjectBack(Boolean isSucess) {
                isWaiting = false;
                if (isSucess) {
                    if (searchResult != null) {
                        searchResult.status = 2;
                    }
                    mActivity.showLongToast(mActivity.getString(R.string.carddetail_activity_rightselect_savecontact_success));
                } else {
                    mActivity.showLongToast(mActivity.getString(R.string.carddetail_activity_rightselect_savecontact_fail));
                }
                freshListStatus();
            }
        });
    }

    /**
     * After the delete is confirmed, the card is removed from the local database and
     * "fresh.relatedcard" is broadcast. The activity then finishes with RESULT_OK and the card id
     * under "card_id". Cancel does nothing.
     */
    private void delContent() {
        if (mCard != null) {
            String string = mActivity.getString(R.string.delete);
            String name = mCard.name;
            mActivity.showDialog(R.string.delete_contact, string + name + "?", null, null, R.string.delete, null, R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialogInterface, int i) {
                    switch (i) {
                        case DialogInterface.BUTTON_POSITIVE:
                            mActivity.mcApp.localDB.uiDeleteCard(mCard);
                            mActivity.showShortToast(mActivity.getString(R.string.deleted) + mCard.name);
                            mActivity.sendLocalBroadcast(mActivity, "fresh.relatedcard");
                            Intent intent = new Intent();
                            intent.putExtra("card_id", mCard.cid);
                            mActivity.setResult(Activity.RESULT_OK, intent);
                            mActivity.finish();
                            break;
                    }
                }
            }, null);
        }
    }

    /**
     * Uses the offsets from initPopWindow, so the popup must have been built first.
     */
    public void showWindow() {
        this.mPopupWindow.showAsDropDown(this.mAnchor, mX, mY);
        mRightSelectViewCallBack.setTitleBarColor(true);
        this.mRightSelectMatte.setVisibility(View.VISIBLE);

    }

    /**
     * Always returns four items in this order: edit, save, share, then change card or delete.
     */
    public List<RightSelectItem> buildSelectListData() {
        List<RightSelectItem> items = new ArrayList<RightSelectItem>();
        addToResult(items, R.string.carddetail_activity_edit_contact);
        addToResult(items, R.string.carddetail_activity_save_contact);
        addToResult(items, R.string.carddetail_share_message);
        if (mItem.equals("ismyinfo")) {
            addToResult(items, R.string.carddetail_activity_rightselect_change_card);
        } else {
            addToResult(items, R.string.carddetail_activity_delete_contact);
        }
        return items;
    }

    /**
     * The string resource id doubles as the item's code, which the row click listener switches on.
     */
    private void addToResult(List<RightSelectItem> items, int resid) {
        RightSelectItem item = new RightSelectItem();
        item.setCode(resid);
        item.setValue(mActivity.getString(resid));
        items.add(item);
    }

    /**
     * The matte is also hidden by the dismiss listener; hiding it here as well keeps the two paths
     * consistent.
     */
    private void closePopupWindow() {
        this.mPopupWindow.dismiss();
        this.mRightSelectMatte.setVisibility(View.GONE);
    }

    /**
     * Only rows whose text currently reads "save" or "saved to contacts" are rewritten, so the
     * other rows keep their labels. Status 2 gives the saved text; status 1, any other status, or
     * no lookup yet give the plain save text.
     */
    private void freshListStatus() {
        for (int i = 0; i < this.mRightSelectLayout.getChildCount(); i++) {
            View layout = mRightSelectLayout.getChildAt(i);
            TextView tvvalue = (TextView) layout.findViewById(R.id.carddetail_right_select_item_value);
            String value = mActivity.getString(R.string.carddetail_activity_save_contact);
            if (null != searchResult) {
                switch (searchResult.status) {
                    case 1:
                        value = mActivity.getString(R.string.carddetail_activity_save_contact);
                        break;
                    case 2:
                        value = mActivity.getString(R.string.carddetail_activity_rightselect_saved_to_contacts);
                        break;
                    default:
                        break;
                }
            }
            String valuetext = tvvalue.getText().toString();
            if (valuetext.equals(mActivity.getString(R.string.carddetail_activity_save_contact))
                    || (valuetext.equals(mActivity.getString(R.string.carddetail_activity_rightselect_saved_to_contacts)))) {
                tvvalue.setText(value);
            }
        }
    }

    public void setCallBack(RightSelectViewCallBack callback) {
        this.mRightSelectViewCallBack = callback;
    }

    /**
     * setTitleBarColor gets true when the popup shows and false when it is dismissed.
     */
    public interface RightSelectViewCallBack {
        void toActivityEdit();

        void cleanData();

        void setTitleBarColor(boolean isColor);
    }
}
