/*
 * Presenter for the label edit screen, acting on one of three actions fixed at construction:
 * "edit", "add" or "merge". getMember flattens the passed LabelModel list into tags and cards
 * without duplicates off the main thread, then hands both lists to the view. save branches on the
 * action: add and edit check for a name clash and network, build tag and tag-card records and send
 * them through requestHttp, whose success path stores them locally, broadcasts
 * "label.refresh.group" and finishes the activity. Merge sends its own request and rewrites the
 * local tags in its callback. Every failure posts a message with what = 0 and the error text to
 * the activity's handler.
 */
package cn.meldetro.app.label.presenter;

import android.content.Intent;
import android.os.Message;

import cn.meldetro.activity.R;
import cn.meldetro.app.label.model.LabelModel;
import cn.meldetro.app.label.view.EditLabelActivity;
import cn.meldetro.app.label.view.EditLabelView;
import cn.meldetro.app.label.view.LabelManageActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.db.LocalApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.models.ModTagcard;
import cn.meldetro.ctrl.models.ReTagCard;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.util.DialogQueue;
import cn.meldetro.module.util.UuidUtil;

import gao.arraylist.ArrayListSort;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EditLabelImpl implements EditLabelPresenter {

    /**
     * Colour codes 1 to 5; both selection fields below start at gray (1).
     */
    private final int TAG_COLOR_GRAY   = 1;
    private final int TAG_COLOR_RED    = 2;
    private final int TAG_COLOR_GREEN  = 3;
    private final int TAG_COLOR_ORANGE = 4;
    private final int TAG_COLOR_PURPLE = 5;
    private int       mCheckColor      = TAG_COLOR_GRAY;
    private int       mLocalColor      = TAG_COLOR_GRAY;

    private EditLabelView     view;
    private EditLabelActivity mActivity;

    /**
     * The action string decides what save does; any value other than "edit", "add" or "merge"
     * makes save do nothing.
     */
    public EditLabelImpl(EditLabelActivity activity, EditLabelView view, String action) {
        this.mActivity = activity;
        this.view = view;
        this.mAction = action;
    }

    @Override
    public void getMember(Serializable seri) {
        setCards(seri);
    }

    @Override
    public void save(String tagName, final List<ModTag> tags, List<ModCard> cards) {
        if ("edit".equals(mAction)) {
            // Edit works on the first tag only, so tags must hold at least one entry.
            modifyTag(tagName, tags.get(0), cards);
        } else if ("add".equals(mAction)) {
            // The new tag gets a fresh UUID and the network time before newTag checks its name.
            ModTag tag = mActivity.mcApp.localDB.createNewInitLable(tagName, UuidUtil.getUUID(), 0);
            tag.updatetime = mActivity.mcApp.netTime.getNetTime();
            newTag(tag, cards);
        } else if ("merge".equals(mAction)) {
            mergeTag(tagName, tags);
        }
    }

    private void setCards(final Serializable seri) {
        // The payload must be an ArrayList of LabelModel or null; null shows empty tag and card
        // lists at once.
        ArrayList<LabelModel> data = (ArrayList<LabelModel>) seri;
        final List<ModTag> tags = new ArrayList<>();
        final List<ModCard> cards = new ArrayList<>();
        final List<String> cardId = new ArrayList<>();
        if (data == null) {
            view.showMember(tags, cards);
            return;
        }
        // The lists are filled on an io thread and shown on the main thread; onError also shows
        // them, so the view can receive lists that were only partly filled.
        Observable.just(data).map(new Func1<ArrayList<LabelModel>, Boolean>() {
            @Override
            public Boolean call(ArrayList<LabelModel> labelModels) {
                for (LabelModel labelModel : labelModels) {
                    // Null entries are skipped entirely.
                    if (labelModel != null){
                        tags.add(labelModel.getTag());
                        for (ModCard card : labelModel.getCards()) {
                            // Removes duplicates by card id, keeping the first one: tag A with
                            // cards 1 and 2 plus tag B with cards 2 and 3 gives cards 1, 2, 3.
                            if (!cardId.contains(card.cid)){
                                cards.add(card);
                                cardId.add(card.cid);
                            }
                        }
                    }
                }
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showMember(tags, cards);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        view.showMember(tags, cards);
                    }
                });
    }

    @Override
    public String getTagName(List<ModTag> list) {
        StringBuffer buffer = new StringBuffer();
        if (list != null){
            // Returns the name only when exactly one tag is given; a null list, an empty list or
            // several tags give "".
            if (list.size() == 1){
                ModTag tag = list.get(0);
                buffer.append(tag.tagname);
            }
        }
        return buffer.toString();
    }

    private void newTag(final ModTag tag, List<ModCard> cards) {
        Message msg = new Message();
        msg.what = 0;
        // The name clash is checked before the network, so a clash is reported even when offline.
        if (mActivity.mcApp.localDB.uiCheckTagName(tag.tagname)) {
            msg.obj = mActivity.getResources().getString(R.string.label_name_is_exist);
            mActivity.mHandler.sendMessage(msg);
        } else if (!UsefulApi.isNetAvailable(mActivity.mcApp)) {
            msg.obj = mActivity.getResources().getString(R.string.no_network);
            mActivity.mHandler.sendMessage(msg);
        } else {
            ModTag[] tags = {tag};
            // Builds the tag-card link records for the chosen cards under the new tag.
            ArrayListSort<ModTagcard> arrayListSort = mActivity.mcApp.localDB.uiNewTagcard(cards, tag);
            ModTagcard[] tagcards = arrayListSort.toArray(new ModTagcard[arrayListSort.size()]);
            requestHttp(tags, tagcards);
        }
    }

    private void modifyTag(String tagName, ModTag tag, List<ModCard> cards) {
        Message msg = new Message();
        msg.what = 0;
        // The clash check runs only when the name actually changes, so saving under the current
        // name passes.
        if (!tagName.equals(tag.tagname) && mActivity.mcApp.localDB.uiCheckTagName(tagName)) {
            msg.obj = mActivity.getResources().getString(R.string.label_name_is_exist);
            mActivity.mHandler.sendMessage(msg);
        } else if (!UsefulApi.isNetAvailable(mActivity.mcApp)) {
            msg.obj = mActivity.getResources().getString(R.string.no_network);
            mActivity.mHandler.sendMessage(msg);
        } else {
            modify(tagName, tag, cards);
        }
    }

    private void modify(String tagname, ModTag tag, List<ModCard> cards) {
        // The passed tag is changed in place before the request is sent, so these values stay on
        // the object whatever the server answers.
        tag.tagname = tagname;
        tag.updatetime = mActivity.mcApp.netTime.getNetTime();
        ModTag[] tags = {tag};

        // Joins the new links from uiNewTagcard with removal records for cards whose operation is
        // 2, the same value merge sets on tags and links it deletes.
        ArrayListSort<ModTagcard> tagcardList = new ArrayListSort<>(0);
        ArrayListSort<ModTagcard> tagcards = mActivity.mcApp.localDB.uiNewTagcard(cards, tag);
        if (tagcards != null && tagcards.size() > 0) {
            tagcardList.addAll(tagcards);
        }
        for (ModCard modCard : cards) {
            if (modCard.operation == 2) {
                ModTagcard tagcard = new ModTagcard();
                tagcard.tagid = tag.tagid;
                tagcard.cid = modCard.cid;
                tagcard.operation = 2;
                tagcardList.add(tagcard);
            }
        }
        ModTagcard[] tagcard = tagcardList.toArray(new ModTagcard[tagcardList.size()]);
        requestHttp(tags, tagcard);
    }

    private void mergeTag(final String tagname, final List<ModTag> tags) {
        // If the new name equals a name among the merged tags, the clash check is skipped because
        // that name is being merged away.
        boolean exist = checkExist(tagname, tags);

        if (!exist && mActivity.mcApp.localDB.uiCheckTagName(tagname)) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = mActivity.getResources().getString(R.string.label_name_is_exist);
            mActivity.mHandler.sendMessage(msg);
        } else {

            // Old tag ids, in the same order as tags.
            final String[] oldtagid = new String[tags.size()];
            for (int i = 0; i < tags.size(); i++) {
                oldtagid[i] = tags.get(i).tagid;
            }
            // Ids of the cards currently under the old tags; they are sent with the request and
            // later attached to the new tag.
            final String[] carduuid = mActivity.mcApp.localDB.getCidByTag(oldtagid);
            // The new tag id is made here and sent to the server, and the same id is used for the
            // local tag after success.
            final String tagid = UuidUtil.getUUID();
            mActivity.mcApp.httpUtil.mergeTag(tagname, tagid, oldtagid, carduuid, new SameExecute.HttpBack<ReTagCard>() {
                @Override
                public void onHttpBack(ReTagCard tagBase, int code, String msg) {
                    // A result of 0 is success; the server's updateTime is then stamped on every
                    // record written below.
                    if (tagBase != null && tagBase.result == 0) {
                        Long updatetime = tagBase.updateTime;
                        ModTag[] oldtags = tags.toArray(new ModTag[tags.size()]);
                        ArrayList<ModTagcard> deleteTagCards = mActivity.mcApp.localDB.getDeleteTagCards(oldtags);//卡片
                        ModTagcard[] deleteTagcardArray = deleteTagCards.toArray(new ModTagcard[deleteTagCards.size()]);//卡片

                        // Old tags and their links are marked with operation 2 and the server time
                        // before uiDeleteTags receives them.
                        for (ModTag tag : oldtags) {
                            tag.operation = 2;
                            tag.updatetime = updatetime;
                        }
                        for (ModTagcard tagcard : deleteTagcardArray) {
                            tagcard.operation = 2;
                            tagcard.updatetime = updatetime;
                        }
                        ArrayListSort<ModTag> otherTagArrayListSort = new ArrayListSort<>(1);
                        otherTagArrayListSort.addAll(tags);

                        mActivity.mcApp.localDB.uiDeleteTags(otherTagArrayListSort, deleteTagCards);
                        // The merged tag is created locally with the id sent to the server, then
                        // the cards and the tag history are moved onto it.
                        ModTag newTag = mActivity.mcApp.localDB.createNewInitLable(tagname, tagid, 0);
                        newTag.updatetime = updatetime;
                        mActivity.mcApp.localDB.safePutOne_without_sync(newTag);

                        mActivity.mcApp.localDB.uiAddTagcard(carduuid, newTag);
                        mActivity.mcApp.localDB.uiMergeHistoryTag(oldtagid, tagid);

                        mActivity.sendLocalBroadcast(mActivity, "label.refresh.group");
                        DialogQueue.getInstance(mActivity).offer();

                        // FLAG_ACTIVITY_CLEAR_TOP returns to LabelManageActivity and clears the
                        // activities above it, and this screen then finishes.
                        Intent intent = new Intent(mActivity, LabelManageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mActivity.startActivity(intent);
                        mActivity.finish();
                    } else {
                        // Shows the server's errinfo when a reply exists, otherwise a fixed merge
                        // failure text.
                        String suggestedName = "";
                        if (tagBase != null) {
                            suggestedName = tagBase.errinfo;
                        } else {
                            suggestedName = mActivity.getResources().getString(R.string.label_merge_fail_tips);
                        }
                        Message message = new Message();
                        message.what = 0;
                        message.obj = suggestedName;
                        mActivity.mHandler.sendMessage(message);
                    }
                }

            });
        }
    }

    private boolean checkExist(String tagname, List<ModTag> tags) {
        boolean flag = false;
        for (ModTag tag : tags) {
            // Exact, case-sensitive comparison against each merged tag name.
            if (tag.tagname.equals(tagname)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    //action
    private String mAction;


    /**
     * Sends the tags and tag-card records in one request, with the first and fourth arguments left
     * null.
     */
    private void requestHttp(final ModTag[] tags, final ModTagcard[] tagcards) {
        mActivity.mcApp.httpUtil.requestHttp(null, tags, tagcards, null, new SameExecute.HttpBack<RtBase>() {
            @Override
            public void onHttpBack(RtBase rtSync, int code, String msg) {//同步返回
                // A result of 0 commits the change locally; any other reply shows errinfo, or a
                // fixed upload failure text when there is no reply.
                if (rtSync != null && rtSync.result == 0) {
                    onSuccess(tags, tagcards);
                } else {
                    String suggestedName = "";
                    if (rtSync != null) {
                        suggestedName = rtSync.errinfo;
                    } else {
                        suggestedName = mActivity.getResources().getString(R.string.label_upload_fail_tips);
                    }
                    Message message = new Message();
                    message.what = 0;
                    message.obj = suggestedName;
                    mActivity.mHandler.sendMessage(message);
                }
            }
        });
    }

    private void onSuccess(ModTag[] tags, ModTagcard[] tagcards) {
        // For add and edit the single tag gets its pinyin fields from LocalApi.tag_pinyin before
        // it is saved locally.
        if (mAction.equals("edit") || mAction.equals("add")) {
            ModTag tag = tags[0];
            LocalApi.tag_pinyin(tag, mActivity.mcApp.pinyin);
            mActivity.mcApp.localDB.safePutOne_without_sync(tag);
        }

        // Link records are written after the tag, then the group list is told to refresh and the
        // screen closes.
        mActivity.mcApp.localDB.uiUpdateTagcard(tagcards);
        mActivity.sendLocalBroadcast(mActivity, "label.refresh.group");
        DialogQueue.getInstance(mActivity).offer();
        mActivity.finish();
    }
}
