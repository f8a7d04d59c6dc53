/*
 * Builds the option menu entries for the card detail screen, and the second list that appears when
 * sending a card. buildMenuList returns five entries and buildSingleChoiceList returns four. Each
 * entry is a MenuItemInterface that supplies an icon, a string resource for its name, a visibility
 * test and a selection action, and all of them work on the shared ActivityCardDetail. Most actions
 * read activity.getCard() when selected and do nothing if it is null. The send entry shows the
 * second list in a single-choice dialog. The save entry keeps state from an asynchronous contact
 * search and save, and that state changes its label and visibility.
 */
package cn.meldetro.app.carddetail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.meldetro.activity.R;
import cn.meldetro.app.timeline.ActivityTimeline;
import cn.meldetro.ctrl.api.ContactApi;
import cn.meldetro.ctrl.ga.GAUtil;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.youdao.YoudaoApi;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.framework.utils.FormatUtil;
import cn.meldetro.module.interfaces.ObjectBack;
import cn.meldetro.module.menuhelper.MenuItemInterface;
import cn.meldetro.module.menuhelper.SingleChoiceAdapter;

import java.util.ArrayList;

public class MenuItemInstance implements DefineFace {

    /**
     * The list keeps the order in which the entries are added. MenuChildSave starts its contact
     * search in its constructor, so building this list starts that lookup whenever a card is
     * present.
     */
    static ArrayList<MenuItemInterface> buildMenuList(ActivityCardDetail activity) {
        ArrayList<MenuItemInterface> rt = new ArrayList<>();
        rt.add(new MenuChildSend(activity));
        rt.add(new MenuChildSave(activity));
        rt.add(new MenuChildEdit(activity));
        rt.add(new MenuChildDelete(activity));
        rt.add(new MenuChildTimeline(activity));
        return rt;
    }

    /**
     * Called on every send selection rather than cached, so new item instances are created each
     * time the dialog opens.
     */
    private static ArrayList<MenuItemInterface> buildSingleChoiceList(ActivityCardDetail activity) {
        ArrayList<MenuItemInterface> rt = new ArrayList<>();
        rt.add(new SingleChoiceSMS(activity));
        rt.add(new SingleChoiceYoudao(activity));
        rt.add(new SingleChoiceBaihui(activity));
        rt.add(new SingleChoiceOther(activity));
        return rt;
    }

    private static class MenuChildSend implements MenuItemInterface {

        private ActivityCardDetail activity;

        public MenuChildSend(ActivityCardDetail activity) {
            this.activity = activity;
        }

        @Override
        public int getIcon() {
            return 0;
        }

        @Override
        public int getName() {
            return R.string.send_card;
        }

        @Override
        public boolean isShow() {
            return true;
        }

        @Override
        public void onSelected() {
            // The adapter is both the item source and the click listener of the dialog below.
            SingleChoiceAdapter adapter = new SingleChoiceAdapter(buildSingleChoiceList(activity));
            int count = adapter.getCount();
            // With two or more choices, a dialog opens with -1 as the checked index, so no row
            // starts selected. With exactly one choice the dialog is skipped. With zero choices
            // nothing happens.
            if (count > 1) {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.send_card)
                        .setSingleChoiceItems(adapter, -1, adapter)
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            } else if (count == 1) {
                // Calls the adapter's click handler with a null dialog and position 0, as if the
                // only row had been tapped.
                adapter.onClick(null, 0);
            }
        }
    }

    /**
     * Holds the result of the contact search started in the constructor, and whether a save is
     * still running. The search callback and the save callback both come back to this object.
     */
    private static class MenuChildSave implements MenuItemInterface, ContactApi.SearchContactBack, DialogInterface.OnClickListener, ObjectBack<Boolean> {

        private ActivityCardDetail activity;
        private ContactApi.SearchResult searchResult;
        private boolean isWaiting;

        public MenuChildSave(ActivityCardDetail activity) {
            this.activity = activity;
            ModCard card = activity.getCard();
            if (card != null) {
                // The search is asynchronous. Until onSearchContactBack delivers a result,
                // searchResult stays null, so getName returns the ellipsis and isShow returns
                // false.
                ContactApi.searchAndUpdate(activity.mcApp, activity.getCard(), this);
            }
        }

        @Override
        public int getIcon() {
            return 0;
        }

        @Override
        public int getName() {
            if (searchResult == null) {
                return R.string.ellipsis;
            }
            // Status 0 and 1 both offer saving. Status 2 is set by onObjectBack after a successful
            // save and shows the saved label. Any other value falls back to the ellipsis.
            switch (searchResult.status) {
                case 0:
                case 1:
                    return R.string.save_to_contacts;
                case 2:
                    return R.string.saved_to_contacts;
            }
            return R.string.ellipsis;
        }

        @Override
        public boolean isShow() {
            // Hidden until the search has answered, and again while a save started by
            // save2ContactThread is still running.
            return searchResult != null && ! isWaiting;
        }

        @Override
        public void onSelected() {
            ModCard card = activity.getCard();
            if (card != null) {
                // The tracking event is sent before the status check, so it is recorded for every
                // selection that has a card, including status 2.
                GAUtil.sendEvent(activity.mcApp, 307, null, card.cid, null);
                if (card != null && searchResult != null) {
                    // Status 0 saves at once with id 0. Status 1 first asks the user, with the
                    // answer handled in this object's onClick. Status 2 and any other value fall
                    // through and do nothing more.
                    switch (searchResult.status) {
                        case 0:
                            save2ContactThread(card, 0);
                            break;
                        case 1:
                            String titleName = String.format("\"%s\"%s", card.name, activity.getString(R.string.same_name));
                            // Append and Update both go to onClick below. Skip has no listener, so
                            // it only closes the dialog.
                            new AlertDialog.Builder(activity)
                                    .setTitle(titleName)
                                    .setMessage(R.string.update_exist_contact_confirm)
                                    .setPositiveButton(R.string.append, this)
                                    .setNeutralButton(R.string.update, this)
                                    .setNegativeButton(R.string.skip, null)
                                    .show();
                            break;
                    }
                }
            }
        }

        @Override
        public void onSearchContactBack(ContactApi.SearchResult rt) {
            // Only stored here; getName and isShow pick it up the next time they are called.
            this.searchResult = rt;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The card is read again at click time instead of reusing the one from onSelected.
            ModCard card = activity.getCard();
            if (card != null && searchResult != null) {
                // Neutral (Update) passes the id found by the search. Positive (Append) passes 0,
                // the same id the status-0 path uses. Any other button does nothing.
                switch (which) {
                    case DialogInterface.BUTTON_NEUTRAL:
                        save2ContactThread(card, searchResult.id);
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        save2ContactThread(card, 0L);
                        break;
                }
            }
        }

        private void save2ContactThread(ModCard card, long id) {
            // Set before the call so that isShow hides the entry until onObjectBack clears it.
            isWaiting = true;
            ContactApi.save2ContactThread(activity.mcApp, card, id, this);
        }

        @Override
        public void onObjectBack(Boolean isSucess) {
            // Cleared on both outcomes, so the entry shows again after a failure as well as after
            // a success.
            isWaiting = false;
            if (isSucess) {
                if (searchResult != null) {
                    // Setting status 2 switches the label to saved_to_contacts and makes later
                    // selections skip both save paths.
                    searchResult.status = 2;
                }
                activity.showLongToast("保存成功");
            } else {
                activity.showLongToast("保存失败，请检查联系人访问权限！");
            }
        }
    }

    private static class MenuChildEdit implements MenuItemInterface {

        private ActivityCardDetail activity;

        public MenuChildEdit(ActivityCardDetail activity) {
            this.activity = activity;
        }

        @Override
        public int getIcon() {
            return 0;
        }

        @Override
        public int getName() {
            return R.string.edit_detail;
        }

        @Override
        public boolean isShow() {
            return true;
        }

        @Override
        public void onSelected() {
            ModCard card = activity.getCard();
            if (card != null) {
                GAUtil.sendEvent(activity.mcApp, 310, null, card.cid, null);
                Intent intent = new Intent(activity, ActivityCardEdit.class);
                // The whole card object goes in the extra, while the timeline and note screens
                // receive only the cid.
                intent.putExtra("CARD", card);
                activity.startActivity(intent);
            }
        }
    }

    private static class MenuChildDelete implements MenuItemInterface {

        private ActivityCardDetail activity;

        public MenuChildDelete(ActivityCardDetail activity) {
            this.activity = activity;
        }

        @Override
        public int getIcon() {
            return 0;
        }

        @Override
        public int getName() {
            return R.string.delete_contact;
        }

        @Override
        public boolean isShow() {
            return true;
        }

        @Override
        public void onSelected() {
            // Final so the dialog listener below deletes exactly the card that was shown in the
            // confirmation message.
            final ModCard card = activity.getCard();
            if (card != null) {
                String string = activity.getString(R.string.delete);
                String name = card.name;
                // The message joins the delete string, the card name and a question mark with no
                // separator added here. Only a BUTTON_POSITIVE result from the listener acts.
                activity.showDialog(R.string.delete_contact, string + name +
                                "?", null, null,
                        R.string.delete, null, R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        GAUtil.sendEvent(activity.mcApp, 309,
                                                null, card.cid, null);
                                        // Deletes the card from the local database, then finishes
                                        // the detail activity so it no longer shows the removed
                                        // card.
                                        activity.mcApp.localDB.uiDeleteCard(card);
                                        activity.showShortToast(activity
                                                .getString(R.string.deleted) + card.name);
                                        activity.finish();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, null);
            }
        }

    }

    private static class MenuChildTimeline implements MenuItemInterface {

        private ActivityCardDetail activity;

        public MenuChildTimeline(ActivityCardDetail activity) {
            this.activity = activity;
        }

        @Override
        public int getIcon() {
            return 0;
        }

        @Override
        public int getName() {
            return R.string.check_communication_record;
        }

        @Override
        public boolean isShow() {
            // Shown only while the timeline setting in uidata is on, the same flag
            // ModuleNote.refreshLastTime checks for its timeline row.
            return activity.mcApp.uidata.getShowTimeline();
        }

        @Override
        public void onSelected() {
            ModCard card = activity.getCard();
            if (card != null) {
                // Unlike the other entries, this event carries no cid.
                GAUtil.sendEvent(activity.mcApp, 319, null, null, null);
                Intent intent = new Intent(activity, ActivityTimeline.class);
                intent.putExtra("CID", card.cid);
                activity.startActivity(intent);
            }
        }
    }

    private static class SingleChoiceSMS implements MenuItemInterface {

        private ActivityCardDetail activity;

        public SingleChoiceSMS(ActivityCardDetail activity) {
            this.activity = activity;
        }

        @Override
        public int getIcon() {
            return R.drawable.carddetail_weibo_comment;
        }

        @Override
        public int getName() {
            return R.string.seng_card_by_sms;
        }

        @Override
        public boolean isShow() {
            return true;
        }

        @Override
        public void onSelected() {
            ModCard card = activity.getCard();
            if (card != null) {
                GAUtil.sendEvent(activity.mcApp, 312, null, card.cid, null);
                String sms_info = activity
                        .getString(R.string.party_option_sms_suffix);
                // Each field goes through FormatUtil.appendLineBreak and is joined in a fixed
                // order: name, two mobiles, company name, two emails, then the suffix string.
                String nameLine = FormatUtil.appendLineBreak(card.name);
                String mobile1Line = FormatUtil.appendLineBreak(card.mobile1);
                String mobile2Line = FormatUtil.appendLineBreak(card.mobile2);
                String conameLine = FormatUtil.appendLineBreak(card.coname);
                String email1Line = FormatUtil.appendLineBreak(card.email1);
                String email2Line = FormatUtil.appendLineBreak(card.email2);
                String smsInfoLine = FormatUtil.appendLineBreak(sms_info);

                // ACTION_VIEW with the vnd.android-dir/mms-sms type opens a messaging app, with
                // the text prefilled through the sms_body extra.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra("sms_body", nameLine + mobile1Line + mobile2Line
                        + conameLine + email1Line + email2Line + smsInfoLine);
                intent.setType("vnd.android-dir/mms-sms");
                activity.startActivity(intent);

            }
        }

    }

    private static class SingleChoiceYoudao implements MenuItemInterface {

        /**
         * Package name tested by isShow, so this choice is offered only when that app is
         * installed.
         */
        private static final String YOU_DAO_APP = "com.youdao.note";
        private ActivityCardDetail activity;

        public SingleChoiceYoudao(ActivityCardDetail activity) {
            this.activity = activity;
        }

        @Override
        public int getIcon() {
            return R.drawable.carddetail_menu_youdao;
        }

        @Override
        public int getName() {
            return R.string.save_to_youdao;
        }

        @Override
        public boolean isShow() {
            // The installed-package check runs again every time isShow is called.
            return AppUtil.isApkExist(activity, YOU_DAO_APP);
        }

        @Override
        public void onSelected() {
            ModCard card = activity.getCard();
            if (card != null) {
                GAUtil.sendEvent(activity.mcApp, 313, null, card.cid, null);
                YoudaoApi.saveToYoudao(activity.mcApp, card);
            }
        }
    }

    /**
     * Acts as the HTTP callback and as a Runnable, so the response can be stored in rt and then
     * handled on the UI thread by run.
     */
    private static class SingleChoiceBaihui implements MenuItemInterface, SameExecute.HttpBack<RtBase>, Runnable {

        private ActivityCardDetail activity;
        /**
         * Last response, written in onHttpBack and read in run.
         */
        private RtBase rt;

        public SingleChoiceBaihui(ActivityCardDetail activity) {
            this.activity = activity;
        }

        @Override
        public int getIcon() {
            return R.drawable.carddetail_menu_baihui;
        }

        @Override
        public int getName() {
            return R.string.save_to_baihui;
        }

        @Override
        public boolean isShow() {
            return activity.mcApp.partnerUtil.existPartner("2001");
        }

        @Override
        public void onSelected() {
            // The result arrives later through onHttpBack on this object.
            activity.mcApp.partnerUtil.save2Baihui(activity.getCard(), this);
        }

        @Override
        public void onHttpBack(RtBase _rt, int opeType, String info) {
            this.rt = _rt;
            // Posts run to the UI thread so the toasts are shown there whatever thread delivered
            // the response. rt is assigned just before, for run to read.
            activity.runOnUiThread(this);
        }

        @Override
        public void run() {
            // A null rt shows the communication-failure message. Result 0 counts as success. Any
            // other result shows the errinfo text from the response.
            if (rt == null) {
                activity.showShortToast(R.string.communicate_failure);
            } else if (rt.result == 0) {
                activity.showShortToast(R.string.save_to_baihui_success);
            } else {
                activity.showShortToast(rt.errinfo);
            }
        }
    }

    private static class SingleChoiceOther implements MenuItemInterface {

        private ActivityCardDetail activity;

        public SingleChoiceOther(ActivityCardDetail activity) {
            this.activity = activity;
        }

        @Override
        public int getIcon() {
            return android.R.drawable.ic_menu_share;
        }

        @Override
        public int getName() {
            return R.string.other_etc;
        }

        @Override
        public boolean isShow() {
            return true;
        }

        @Override
        public void onSelected() {
            ModCard card = activity.getCard();
            if (card != null) {
                GAUtil.sendEvent(activity.mcApp, 312, null, card.cid, null);
                String sms_info = activity
                        .getString(R.string.party_option_sms_suffix);
                String nameLine = FormatUtil.appendLineBreak(card.name);
                String mobile1Line = FormatUtil.appendLineBreak(card.mobile1);
                String mobile2Line = FormatUtil.appendLineBreak(card.mobile2);
                String conameLine = FormatUtil.appendLineBreak(card.coname);
                String email1Line = FormatUtil.appendLineBreak(card.email1);
                String email2Line = FormatUtil.appendLineBreak(card.email2);
                String smsInfoLine = FormatUtil.appendLineBreak(sms_info);

                // Same body as the SMS choice, but sent as plain text through ACTION_SEND and
                // wrapped in a chooser so the user picks the target app.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "名片");
                intent.putExtra(Intent.EXTRA_TEXT, nameLine + mobile1Line + mobile2Line
                        + conameLine + email1Line + email2Line + smsInfoLine);
                activity.startActivity(Intent.createChooser(intent, "分享名片"));

            }
        }
    }
}
