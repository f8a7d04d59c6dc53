/*
 * Builds a dropdown menu that hangs under an anchor view on a card detail screen, with entries to
 * edit, save to contacts and delete. The constructor inflates the layout, starts a contact lookup
 * for the card, adds one row per entry and computes the drop offsets. showWindow then pops it up
 * and shows the matte, and every dismissal hides the matte, resets the title bar and posts a
 * message to the handler. Row clicks go through ButtonListener to the host callback, the contact
 * save flow or card deletion. The lookup answer is kept in searchResult, which the save flow
 * updates and freshListStatus reads to relabel the save row; setCallBack must run before the menu
 * is shown or dismissed.
 */
package cn.meldetro.app.cardprocessing.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.view.RightSelectItem;
import cn.meldetro.ctrl.api.ContactApi;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.view.CardSharePopupWindow;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.interfaces.ObjectBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 右边弹出选择菜单
 */
public class MenuPopupWindow {

    /**
     * Implemented by the host screen: setTitleBarColor gets true when the menu opens and false on
     * dismissal, and toActivityEdit is called by the edit row.
     */
    public interface MenuViewCallBack //回调
    {
        void setTitleBarColor(boolean isAlpha);
        void toActivityEdit();
    }

    /**
     * Entries in display order; each item's code is a string resource id that ButtonListener
     * switches on.
     */
    private List<RightSelectItem> rightSelectArray;
    /**
     * Horizontal offset that lines the menu's right edge up with the anchor's right edge, plus a
     * small margin.
     */
    private int mFilterPos;
    private int mX = 0;
    private int mY = 0;
    private LinearLayout mRightSelectLayout;
    private MCBaseActivity mActivity;
    private View mLayout;
    private PopupWindow mPopupWindow;
    private ModCard mCard;
    private View mAnchor;
    private MenuViewCallBack mMenuViewCallBack;
    private View mMenuMatte;
    private CardSharePopupWindow mSharePop;
    private Handler mHandler;
    /**
     * Latest answer from ContactApi.searchAndUpdate, null until the first lookup calls back; set
     * to status 2 after a successful save.
     */
    private ContactApi.SearchResult searchResult;

    /**
     * The context is cast to MCBaseActivity, so any other Context throws ClassCastException;
     * anchor and matte are dereferenced later, while a null card only skips contact work.
     */
    public MenuPopupWindow(Context context, ModCard card, View anchor, View matte, Handler handler) //构造方法
    {
        this.mActivity = (MCBaseActivity) context;
        this.mCard = card;
        this.mAnchor = anchor;
        this.mMenuMatte = matte;
        this.mHandler = handler;
        initView(); //初始化界面
    }

    /**
     * freshListStatus relabels only rows already added to mRightSelectLayout, which happens in
     * initPopWindow after the lookup is started.
     */
    public void initView() //初始化界面
    {
        mLayout = LayoutInflater.from(mActivity).inflate(R.layout.view_card_detail_right_select_layout, null);
        mRightSelectLayout = (LinearLayout) mLayout.findViewById(R.id.carddetail_right_select_listview);
        initContact();
        initPopWindow();
    }

    private void initPopWindow() {

        mPopupWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);

        // A non-null background lets outside touches and the back key dismiss the window on older
        // platform versions; transparent keeps the layout's own look.
        mPopupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(android.R.color.transparent));

        // Runs on every dismissal, including closePopupWindow's, and calls mMenuViewCallBack
        // without a null check.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mMenuMatte.setVisibility(View.GONE); //返回蒙层不显示
                mMenuViewCallBack.setTitleBarColor(false);
                //刷新标志
                Message msg = new Message();
                // The host handler receives what 2 each time the menu closes.
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        });


        rightSelectArray = buildSelectListData(); //创建菜单项数据
        int i = 0;
        for (RightSelectItem rightSelectItem : rightSelectArray) {
            LinearLayout ll = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.view_card_detail_right_select_item, null);
            TextView value = (TextView) ll.findViewById(R.id.carddetail_right_select_item_value);
            value.setText(rightSelectItem.getValue());
            View view = ll.findViewById(R.id.carddetail_right_select_item_line);
            // i counts rows from 1, so only the last row (delete, with three entries) has its
            // divider line hidden.
            if (++i == rightSelectArray.size()) {
                view.setVisibility(View.GONE);
            }
            // Each row gets its own listener holding its item and label view, so the save row can
            // check its current text on click.
            ll.setOnClickListener(new ButtonListener(rightSelectItem, value));
            mRightSelectLayout.addView(ll);
        }

        /**
         * 设置菜单位置
         */
        //小尖角布局
        LinearLayout trianglelayout = (LinearLayout)mLayout.findViewById(R.id.carddetail_pop_arrow_layout);
        //筛选按钮的宽度
        mAnchor.measure(0,0);
        // measure(0,0) passes UNSPECIFIED specs, giving the wrapped content size before anything
        // is laid out.
        int filterWidth = mAnchor.getMeasuredWidth();
        //测量菜单实际宽度
        mLayout.measure(0,0);
        int popupWidth = mLayout.getMeasuredWidth();
        //设置菜单的位置
        mFilterPos = -popupWidth +  filterWidth + AppUtil.dip2px(mActivity, 8);
        //设置小三角位置
        trianglelayout.getLayoutParams().width = filterWidth / 2 + AppUtil.dip2px(mActivity, 13);
        // Example at density 2 with popupWidth 300px and filterWidth 60px: mFilterPos = -300 + 60
        // + 16 = -224, mX = -224 + 36 = -188, and the triangle width becomes 30 + 26 = 56px; that
        // width is set after mLayout was measured, so popupWidth does not include it.
        mX = mFilterPos + AppUtil.dip2px(mActivity, 18);
        // Uses the triangle height from the earlier mLayout.measure pass.
        mY = trianglelayout.getMeasuredHeight();
    }

    //弹出菜单列表
    public void showWindow() {
        // Places the window below the anchor, shifted by the precomputed offsets.
        mPopupWindow.showAsDropDown(mAnchor, mX, mY); //弹出列表
        mMenuViewCallBack.setTitleBarColor(true); //返回标题栏透明背景
        mMenuMatte.setVisibility(View.VISIBLE); //返回蒙层显示
    }

    public void initContact() //初始化联系人
    {
        if (mCard != null) {
            ContactApi.searchAndUpdate(mActivity.mcApp, mCard, new ContactApi.SearchContactBack() {
                @Override
                public void onSearchContactBack(ContactApi.SearchResult rt) {
                    searchResult = rt;
                    // Only status 2 is handled, switching the save row to the saved label; other
                    // statuses keep the default text.
                    switch (rt.status) {
                        case 2: {
                            freshListStatus();
                            break;
                        }
                    }
                }
            });
        }
    }

    private class ButtonListener implements View.OnClickListener {
        private RightSelectItem item;
        private TextView value;

        public ButtonListener(RightSelectItem item, TextView value) {
            this.item = item;
            this.value = value;
        }

        @Override
        public void onClick(View v) {
            // Codes are the resource ids set by buildSelectListData, so each row maps to exactly
            // one case.
            switch (item.getCode()) {
                case R.string.carddetail_activity_delete_contact: //删除
                    delContent();
                    closePopupWindow(); //关闭弹出层
                    break;
                case R.string.carddetail_activity_edit_contact://编辑
                    mMenuViewCallBack.toActivityEdit();
                    closePopupWindow(); //关闭弹出层
                    break;
                case R.string.carddetail_activity_save_contact://保存至联系人
                    // A row already reading the saved label skips the save; the menu closes either
                    // way.
                    if (!value.getText().toString().equals(mActivity.getString(R.string.carddetail_activity_rightselect_saved_to_contacts))) {
                        savaToContact();
                    }
                    closePopupWindow(); //关闭弹出层
                    break;
            }
        }
    }

    /**
     * 判断微信是否安装
     * */
    private static boolean checkWXIsInstalled(Context context) {

        // Returns true only when the package manager finds the named package;
        // NameNotFoundException leaves packageInfo null and yields false.
        PackageInfo packageInfo = null;
        boolean sIsWXAppInstalledAndSupported = false;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        sIsWXAppInstalledAndSupported = packageInfo != null;

        return sIsWXAppInstalledAndSupported;
    }

    /**
     * Repeats the lookup and branches on its status: 0 saves a new contact with id 0, 1 asks the
     * user through a dialog titled with the card name, and 2 only relabels the menu.
     */
    private void savaToContact() //保存至联系人
    {
        if (mCard != null) {
            ContactApi.searchAndUpdate(mActivity.mcApp, mCard, new ContactApi.SearchContactBack() {

                @Override
                public void onSearchContactBack(ContactApi.SearchResult rt) {
                    searchResult = rt;
                    switch (rt.status) {
                        case 0: {
                            save2ContactThread(mCard, 0);
                            break;
                        }
                        case 1: {
                            String titleName = String.format("\"%s\"%s", MenuPopupWindow.this.mCard.name,
                                    mActivity.getString(R.string.same_name));

                            // Showing a dialog on a finishing activity can fail because its window
                            // is going away, so the prompt is dropped then.
                            if (!mActivity.isFinishing()) {
                                new AlertDialog.Builder(mActivity)
                                        .setTitle(titleName)
                                        .setMessage(R.string.update_exist_contact_confirm)
                                        .setPositiveButton(R.string.append,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        // Both buttons share saveAndUpdateContact, which
                                                        // tells them apart by which; the skip button has no
                                                        // listener and just closes the dialog.
                                                        saveAndUpdateContact(dialog, which);
                                                    }
                                                })
                                        .setNeutralButton(R.string.update,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        saveAndUpdateContact(dialog, which);
                                                    }
                                                })
                                        .setNegativeButton(R.string.skip, null)
                                        .show();
                            }
                            break;
                        }
                        case 2: {
                            freshListStatus();
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Positive saves with id 0 just like status 0, neutral passes the found contact's
     * searchResult.id; with no card or no lookup result nothing happens.
     */
    private void saveAndUpdateContact(DialogInterface dialog, int which) //保存并更新联系人
    {
        if (mCard != null && searchResult != null) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: {
                    save2ContactThread(mCard, 0);
                    break;
                }
                case DialogInterface.BUTTON_NEUTRAL: {
                    save2ContactThread(mCard, searchResult.id);
                    break;
                }
            }
        }
    }

    private void save2ContactThread(ModCard card, long id) //保存至联系人线程
    {
        ContactApi.setCheckState(true, 1); //设置联系人状态
        ContactApi.save2ContactThread(mActivity.mcApp, card, id, new ObjectBack<Boolean>() {
            @Override
            public void onObjectBack(Boolean isSucess) {
                // Success sets status 2 so freshListStatus shows the saved label; the refresh also
                // runs on failure, leaving the label that matches the current status.
                if (isSucess) {
                    if (searchResult != null) {
                        searchResult.status = 2;
                    }
                    mActivity.showLongToast(mActivity.getString(R.string.carddetail_activity_rightselect_savecontact_success)); //弹出提示信息
                } else {
                    mActivity.showLongToast(mActivity.getString(R.string.carddetail_activity_rightselect_savecontact_fail)); //弹出提示信息
                }
                freshListStatus();
            }
        });
    }

    /**
     * Shows a confirm dialog whose message is the delete string, the card name and "?"; only the
     * positive button acts, the others just close it.
     */
    private void delContent() //删除内容
    {
        if (mCard != null) {
            String str = mActivity.getString(R.string.delete);
            String name = mCard.name;
            mActivity.showDialog(R.string.delete_contact, str + name + "?", null, null, R.string.delete, null, R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:

                            // Deletes locally, announces it, broadcasts "fresh.relatedcard",
                            // returns the card id to the caller and finishes the activity, in that
                            // order.
                            mActivity.mcApp.localDB.uiDeleteCard(mCard);

                            mActivity.showShortToast(mActivity.getString(R.string.deleted) + mCard.name);

                            mActivity.sendLocalBroadcast(mActivity, "fresh.relatedcard");

                            //回传删除对象
                            Intent intent = new Intent();
                            // The caller gets RESULT_OK with the deleted card's cid under
                            // "card_id".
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
     * The order here is both the display order and what decides which row loses its divider.
     */
    public List<RightSelectItem> buildSelectListData() //建立选择列表项的数据
    {
        List<RightSelectItem> result = new ArrayList<RightSelectItem>();
        addToResult(result, R.string.carddetail_activity_edit_contact); //编辑
        addToResult(result, R.string.carddetail_activity_save_contact); //保存至联系人
        addToResult(result, R.string.carddetail_activity_delete_contact); //删除

        return result;
    }

    private void addToResult(List<RightSelectItem> result, int resid) //将选项添加到结果中
    {
        RightSelectItem item = new RightSelectItem();
        item.setCode(resid);
        // The label comes from the same resource id used as the code, so label and action stay
        // paired.
        String value = mActivity.getString(resid);
        item.setValue(value);
        result.add(item);
    }

    private void closePopupWindow() //关闭弹出菜单
    {
        // dismiss also triggers the OnDismissListener, which hides the matte again and notifies
        // the callback and handler.
        mPopupWindow.dismiss(); //关闭弹出菜单
        mMenuMatte.setVisibility(View.GONE); //隐藏蒙层
    }

    /**
     * Picks one target label from searchResult: status 2 gives the saved label, while status 1,
     * any other status or a null result give the save label. Only rows currently showing one of
     * those two labels are rewritten, so the edit and delete rows keep their text. Example: after
     * a successful save, status 2 turns the save row into the saved label, and ButtonListener then
     * skips saving on the next click.
     */
    private void freshListStatus() //刷新菜单选项状态
    {
        for (int i = 0; i < mRightSelectLayout.getChildCount(); ++i) {
            TextView tvvalue = (TextView) mRightSelectLayout.getChildAt(i).findViewById(R.id.carddetail_right_select_item_value);
            String value = mActivity.getString(R.string.carddetail_activity_save_contact);
            if (searchResult != null) {
                switch (searchResult.status) {
                    case 1: {
                        value = mActivity.getString(R.string.carddetail_activity_save_contact);
                        break;
                    }
                    case 2: {
                        value = mActivity.getString(R.string.carddetail_activity_rightselect_saved_to_contacts);
                        break;
                    }
                }


            }
            String valuetext = tvvalue.getText().toString();
            if (valuetext.equals(mActivity.getString(R.string.carddetail_activity_save_contact)) || valuetext.equals(mActivity.getString(R.string.carddetail_activity_rightselect_saved_to_contacts))) {
                tvvalue.setText(value);
            }
        }
    }

    /**
     * Must be called before showWindow or any dismissal, both of which use the callback without a
     * null check.
     */
    public void setCallBack(MenuViewCallBack callBack) {
        this.mMenuViewCallBack = callBack;
    }
}
