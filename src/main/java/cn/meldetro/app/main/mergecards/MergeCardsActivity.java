/*
 * Lets the user merge a group of duplicate business cards into one card by choosing, field by
 * field, which value the merged card keeps. A background thread reads the cards passed in the
 * launch intent and collects their notes and tag ids from the local database. It then builds a
 * flat list of section titles and selectable options, and the list appears once a SHOW_LIST
 * message reaches the handler. Check events from the adapter allow one pick per field, or up to
 * two for mobile and tel numbers. On confirmation, editCard builds the merged card from the
 * checked options and uploads it; on success it stores the card locally, deletes the other cards
 * and ends the screen through the handler with result code 111.
 */
package cn.meldetro.app.main.mergecards;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.constant.AppSettingStore;
import cn.meldetro.app.main.mergecards.adapter.MergeCardsAdapter;
import cn.meldetro.app.main.mergecards.data.CardsModel;
import cn.meldetro.app.main.mergecards.data.MergeCardBean;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.httpup.HttpBack;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.RtMiCreate;
import cn.meldetro.ctrl.util.PhoneNumberFormat;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.module.widget.CommonTopView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 类描述：名片合并
 */
public class MergeCardsActivity extends MCBaseActivity {
    /**
     * All UI updates from the loader thread and the upload callback go through this handler. It is
     * created together with the activity, so its messages are handled on the main thread.
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Message codes that MyHandler understands. sendMessageToPage puts one in Message.what and a
     * string in Message.obj.
     */
    public static final int SHOW_LIST = 11;
    public static final int SHOW_DIALOG = 12;
    public static final int SHOW_TOAST = 13;
    public static final int SUCCESS = 14;

    /**
     * Source cards from the launch intent. initData replaces this list, and every list builder and
     * editCard read it.
     */
    private ArrayList<ModCard> cards = new ArrayList<>();
    /**
     * Non-empty notes, looked up once per source card. The same text can appear more than once
     * here; setItemContent drops the repeats.
     */
    private ArrayList<String> notes = new ArrayList<>();
    /**
     * Union of the tag ids of all source cards. It is applied to the merged card after a
     * successful upload.
     */
    private ArrayList<String> cardTagIds = new ArrayList<>();
    /**
     * Flat list that the adapter renders. Each section is a type 1 title bean followed by its type
     * 2 text options or by one type 3 image bean. Check state lives in these beans, and editCard
     * reads it back.
     */
    private ArrayList<MergeCardBean> mergeCardBeans = new ArrayList<>();
    /**
     * Relation records keyed by card id. getRelationNum reloads them from the local database on
     * every call.
     */
    private HashMap<String, ModCardRelation> allRelationCard = new HashMap<>();


    private CommonTopView commonTopView;
    private Button mergeCardsBtn;
    private MergeCardsAdapter mergeCardsAdapter;
    private RecyclerView recyclerView;
    private LinearLayout progressbar;

    /**
     * Id of the first source card whose relation status is "05", set by getRelationNum. When it is
     * non-empty it takes priority over the image owner as the id of the merged card. It stays
     * empty until a merge is attempted.
     */
    private String newCid = "";

    /**
     * @param activity 当前页面
     * @param cids     要合并的名片
     * @param requestCode 请求码
     */
    public static void gotoMergeCardsActivity(MCBaseActivity activity, ArrayList<ModCard> cids, int requestCode) {
        // The card list travels inside a CardsModel under the key "cids", which initData reads
        // back. The caller receives this screen's result under requestCode.
        CardsModel cardsModel = new CardsModel();
        cardsModel.cards = cids;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cids", cardsModel);
        intent.putExtras(bundle);
        intent.setClass(activity, MergeCardsActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merge_cards_main);
    }

    @Override
    protected ViewModel initViewModel() {
        // No ViewModel is supplied; all state of this screen lives in the activity's fields and
        // the beans.
        return null;
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.merge_cards_recylerview);
        mergeCardsBtn = (Button) findViewById(R.id.merge_cards_btn);
        mergeCardsBtn.setText(getString(R.string.merge_cards_btn));
        commonTopView = (CommonTopView) findViewById(R.id.merge_cards_topview);
        commonTopView.setGoBackVisible(true);
        commonTopView.setTitle(getResources().getString(R.string.merge_cards));
        progressbar = (LinearLayout) findViewById(R.id.get_merge_cards_loading);
        // The list stays hidden behind the loading view until refreshList runs on SHOW_LIST.
        recyclerView.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);

    }

    @Override
    public void initData() {
        // Expects an intent built by gotoMergeCardsActivity. Without the "cids" extra, cardsModel
        // is null and the next line throws.
        CardsModel cardsModel = (CardsModel) getIntent().getSerializableExtra("cids");
        cards = cardsModel.cards;

        // The database reads run off the main thread. The order matters: setMergeCardsBean reads
        // the notes that getNotes fills, and SHOW_LIST is sent only after mergeCardBeans is
        // complete.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getNotes();
                getCardTagIds();
                setMergeCardsBean();
                sendMessageToPage(SHOW_LIST, "");
            }
        }).start();

        // Uses recyclerView and mergeCardsBtn, so initViews must have found them before this runs.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        mergeCardsAdapter = new MergeCardsAdapter(this);
        recyclerView.setAdapter(mergeCardsAdapter);

        mergeCardsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No merge is attempted without a network connection.
                if (!UsefulApi.checkNetworkState(MergeCardsActivity.this)) {
                    return;
                }
                // getRelationNum also records newCid, which editCard relies on, so it must run on
                // each click before editCard. When two or more source cards are in relation status
                // "05", the merge is refused and the dialog closes the screen with result 111.
                if (getRelationNum() > 1) {
                    sendMessageToPage(SHOW_DIALOG, getString(R.string.merge_cards_more_repetition_cards));
                } else {
                    if (!MergeCardsActivity.this.isFinishing()) {
                        // Asks for confirmation before anything changes. Only the positive button
                        // starts editCard, which uploads the card and later deletes the other
                        // source cards.
                        showDialog(null, "确定合并这组重复名片？\n合并后将删除原名片。" , getResources()
                                        .getString(R.string.cancel),
                                getResources().getString(R.string.ok_delete), new
                                        CommonAlertDialog.OnDoubleButtonClickListener() {

                                    @Override
                                    public void onPositive(final CommonAlertDialog dialog) {
                                        showLoadingProgressDialog("合并中……");
                                        // The loading dialog is closed by the handler on
                                        // SHOW_TOAST or SUCCESS.
                                        editCard(mergeCardBeans);
                                    }

                                    @Override
                                    public void onNegative(final CommonAlertDialog dialog) {
                                        //cancel action
                                        dialog.dismiss();

                                    }
                                }
                        );
                    }
                }
            }
        });


        mergeCardsAdapter.setCheckListener(new MergeCardsAdapter.OnCheckListener() {
            @Override
            public void onCheck(View view, MergeCardBean mergeCardBean, boolean isChecked, boolean isRefresh) {
                // Events flagged as refresh are ignored, so rebinding rows does not change any
                // check state.
                if (isRefresh) {
                    return;
                }
                if (isChecked) {

                    // Name is single choice: checking one name unchecks every other name through
                    // setCheckByTeam.
                    if (mergeCardBean.getTeam().equals("name")) {
                        mergeCardBean.setCheck(true);
                        setCheckByTeam(mergeCardBean);
                    } else if (mergeCardBean.getTeam().equals("mobile") || mergeCardBean.getTeam()
                            .equals("tel")) {
                        // Mobile and tel allow two picks. When two are already checked in the
                        // team, a third unchecked option is refused with a toast. Example: with
                        // 138 and 139 checked, tapping 150 counts 2, which is more than 1, so 150
                        // stays unchecked.
                        if ((getCheckByTeam(mergeCardBean) > 1) && !mergeCardBean.isCheck()) {
                            showShortToast("只能选择2个");
                        } else {
                            mergeCardBean.setCheck(true);
                            setCheckByTeam(mergeCardBean);
                        }
                    } else {
                        // All other teams are single choice, like name.
                        mergeCardBean.setCheck(true);
                        setCheckByTeam(mergeCardBean);
                    }
                } else {
                    // A checked name cannot be unchecked, so the name pick only moves when another
                    // name is chosen. Other fields can be left with nothing checked, and editCard
                    // then leaves them empty on the merged card.
                    if (!mergeCardBean.getTeam().equals("name")) {
                        mergeCardBean.setCheck(false);
                    }
                }
                // Redraws the whole list, because setCheckByTeam may have changed other rows.
                mergeCardsAdapter.notifyDataSetChanged();
            }
        });
    }



    /**
     * 发送消息到特定页面
     */
    public void sendMessageToPage(int what, String msg) {
        // Can be called from the loader thread or the upload callback; the handler delivers the
        // message on the main thread.
        Message message = Message.obtain();
        message.what = what;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    public void refreshList() {
        // Runs on the main thread, through SHOW_LIST, after the loader thread has finished filling
        // mergeCardBeans.
        progressbar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        mergeCardsAdapter.setDatas(mergeCardBeans);
    }

    public void showDialog(String message) {
        // Nothing is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        showDialog(null, message, R.string.common_text_ok, new CommonAlertDialog
                .OnSingleButtonClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog) {
                // Ends with result 111 but without the "merge" extra that the SUCCESS path adds.
                MergeCardsActivity.this.setResult(111);
                MergeCardsActivity.this.finish();
            }
        });
    }

    public void getNotes() {
        // Cleared first, so repeated calls do not stack notes.
        notes.clear();
        for (ModCard modCard : cards) {
            // One note is read per card. Cards without a note add nothing, so this list can be
            // shorter than cards.
            String note = mcApp.localDB.uiGetOneNoteOfCard(modCard.cid);
            if (!TextUtils.isEmpty(note)) {
                notes.add(note);
            }
        }
    }

    public void getCardTagIds() {
        cardTagIds.clear();
        // The HashSet drops tag ids shared by several cards. The resulting order follows the set,
        // not the order of the cards.
        Set<String> set = new HashSet<String>();
        for (ModCard modCard : cards) {
            for (String tagId : mcApp.localDB.uiGetCardTags(modCard)) {
                set.add(tagId);
            }
        }
        cardTagIds.addAll(set);
    }

    public int getCheckByTeam(MergeCardBean mergeCardBean) {
        // Counts the checked beans in the given bean's team, including the bean itself when it is
        // checked. Title beans have no team and are skipped.
        int num = 0;
        for (MergeCardBean bean : mergeCardBeans) {
            if ((!TextUtils.isEmpty(bean.getTeam()))) {
                if (bean.getTeam().equals(mergeCardBean.getTeam())) {
                    if (bean.isCheck()) {
                        num += 1;
                    }
                }
            }
        }
        return num;
    }

    public void setCheckByTeam(MergeCardBean mberg) {
        // For mobile and tel, only beans that are already unchecked match, and they are set
        // unchecked again. Other checked numbers keep their state, so two picks can coexist.
        if (mberg.getTeam().equals("mobile") || mberg.getTeam().equals("tel")) {
            for (MergeCardBean bean : mergeCardBeans) {
                if ((!TextUtils.isEmpty(bean.getTeam()))) {
                    if (bean.getTeam().equals(mberg.getTeam())) {
                        if (!bean.isCheck() && (bean != mberg)) {
                            bean.setCheck(false);
                        }
                    }
                }
            }
        } else {
            // For every other team, each other bean in the same team is unchecked, which makes the
            // team single choice.
            for (MergeCardBean bean : mergeCardBeans) {
                if ((!TextUtils.isEmpty(bean.getTeam()))) {
                    if (bean.getTeam().equals(mberg.getTeam())) {
                        if (bean != mberg) {
                            bean.setCheck(false);
                        }
                    }
                }
            }
        }
    }

    public int getRelationNum() {
        // Reloaded on each call, so relations that changed after the screen opened are taken into
        // account.
        allRelationCard = mcApp.localDB.getAllRelationCard();
        int relationNum = 0;
        for (ModCard modCard : cards) {
            // Counts the source cards whose relation is in status "05" and keeps the cid of the
            // first one in newCid. Example: for cards A, B, C with only B in "05", the result is 1
            // and newCid is B; with B and C both in "05", the result is 2 and newCid is B. When no
            // card matches, newCid keeps its earlier value.
            if (allRelationCard.get(modCard.cid) != null) {
                if (allRelationCard.get(modCard.cid).status.equals("05")) {
                    relationNum++;
                    if (relationNum == 1) {
                        newCid = modCard.cid;
                    }
                }
            }
        }
        return relationNum;
    }

    /**
     * Returns the stored tel or fax value of a source card whose displayed text matches the given
     * content.
     */
    private String rawTel(String content) {
        // Each stored tel1, tel2 and fax is formatted the same way setItemContent formats it for
        // display. The first match across the cards, in order, wins. With no match, the displayed
        // text is returned unchanged and is saved in that form.
        for (ModCard item : cards) {
            for (String tel : new String[]{item.tel1, item.tel2, item.fax}) {
                if (!TextUtils.isEmpty(tel) && PhoneNumberFormat.formatPhoneNumber(tel)
                        .replace("*", " " + getString(R.string.ext)).equals(content)) {
                    return tel;
                }
            }
        }
        return content;
    }

    /**
     * 合并后修改名片
     */
    public void editCard(ArrayList<MergeCardBean> beans) {
        // Fields with no checked option keep the values a new ModCard has. They are copied over
        // the stored card in that state below.
        final ModCard modCard = new ModCard();
        String pic = "";
        String picb = "";
        String note = "";
        Integer picStatus = 0;
        Integer picbStatus = 0;
        Integer piccutangle = 0;
        Integer picbcutangle = 0;
        Integer picangle = 0;
        Integer picbangle = 0;

        // cidB is the id the merged card takes. It starts as newCid and can be replaced by the
        // owner of the chosen front or back image.
        String cidB = newCid;

        for (MergeCardBean bean : beans) {
            // Type 2 beans are text options and type 3 beans are the image pickers. Type 1 titles
            // match neither branch and are ignored.
            if (bean.getType() == 2) {
                if (bean.getTeam().equals("name") && bean.isCheck()) {
                    modCard.name = bean.getContent();
                } else if (bean.getTeam().equals("duty") && bean.isCheck()) {
                    modCard.duty = bean.getContent();
                } else if (bean.getTeam().equals("coname") && bean.isCheck()) {
                    modCard.coname = bean.getContent();
                } else if (bean.getTeam().equals("mobile") && bean.isCheck()) {
                    // Checked mobiles fill mobile1, then mobile2, in list order; the check
                    // listener allows at most two. Mobile values are stored as displayed, without
                    // going through rawTel.
                    if (TextUtils.isEmpty(modCard.mobile1)) {
                        modCard.mobile1 = bean.getContent();
                    } else if (TextUtils.isEmpty(modCard.mobile2)) {
                        modCard.mobile2 = bean.getContent();
                    }
                } else if (bean.getTeam().equals("tel") && bean.isCheck()) {
                    // Tel values are mapped back to their stored form through rawTel before they
                    // are saved.
                    if (TextUtils.isEmpty(modCard.tel1)) {
                        modCard.tel1 = rawTel(bean.getContent());
                    } else if (TextUtils.isEmpty(modCard.tel2)) {
                        modCard.tel2 = rawTel(bean.getContent());
                    }
                } else if (bean.getTeam().equals("fax") && bean.isCheck()) {
                    modCard.fax = rawTel(bean.getContent());
                } else if (bean.getTeam().equals("coaddr") && bean.isCheck()) {
                    modCard.coaddr = bean.getContent();
                } else if (bean.getTeam().equals("email") && bean.isCheck()) {
                    modCard.email1 = bean.getContent();
                } else if (bean.getTeam().equals("cowebs") && bean.isCheck()) {
                    modCard.cowebs = bean.getContent();
                } else if (bean.getTeam().equals("weixin") && bean.isCheck()) {
                    modCard.weixin = bean.getContent();
                } else if (bean.getTeam().equals("qq") && bean.isCheck()) {
                    modCard.qq = bean.getContent();
                } else if (bean.getTeam().equals("note") && bean.isCheck()) {
                    // The note is not part of the card. It is written separately after a
                    // successful upload.
                    note = bean.getContent();
                }
            } else if (bean.getType() == 3) {
                if (bean.getTeam().equals("pic")) {
                    // Takes the first checked front image URL. When newCid is empty, the card that
                    // owns this image becomes the merged card.
                    for (String url : bean.getCardsUrl()) {
                        if (bean.getCardsUrlCheck().get(url)) {
                            if (TextUtils.isEmpty(newCid)) {
                                cidB = bean.getCardsUrlCid().get(url);
                            } else {
                                cidB = newCid;
                            }
                            // pic receives the owning card's cid from getCardsUrlCid, not the
                            // image URL.
                            pic = bean.getCardsUrlCid().get(url);
                            picStatus = bean.getStatus().get(url);
                            // Status 2 takes the cut angle and sets the plain angle to zero; any
                            // other status does the reverse. This matches how setItemImage stored
                            // the degree for each URL.
                            if (picStatus == 2) {
                                picangle = 0;
                                piccutangle = bean.getDegree().get(url);
                            } else {
                                piccutangle = 0;
                                picangle = bean.getDegree().get(url);
                            }
                            break;
                        }
                    }
                } else if (bean.getTeam().equals("picb")) {
                    for (String url : bean.getCardsUrl()) {
                        if (bean.getCardsUrlCheck().get(url)) {
                            // The owner of the back image is used only if the front image did not
                            // already set cidB. Because setMergeCardsBean adds the pic section
                            // before picb, the front image's card wins.
                            if (TextUtils.isEmpty(newCid)) {
                                if (TextUtils.isEmpty(cidB)) {
                                    cidB = bean.getCardsUrlCid().get(url);
                                }
                            } else {
                                cidB = newCid;
                            }
                            picb = bean.getCardsUrlCid().get(url);
                            picbStatus = bean.getStatus().get(url);
                            if (picbStatus == 2) {
                                picbangle = 0;
                                picbcutangle = bean.getDegree().get(url);
                            } else {
                                picbcutangle = 0;
                                picbangle = bean.getDegree().get(url);
                            }
                            break;
                        }
                    }
                }
            }
        }

        // Fallback when neither a relation nor an image chose an id: the first source card is
        // kept.
        if (!TextUtils.isEmpty(cidB)) {
            modCard.cid = cidB;
        } else {
            modCard.cid = cards.get(0).cid;
        }

        // Image fields are set only when an image was picked. Which angle is copied depends on the
        // status, as above.
        if (!TextUtils.isEmpty(pic)) {
            modCard.pic = pic;
            modCard.picstatus = picStatus;
            if (picStatus == 2) {
                modCard.piccutangle = piccutangle;
            } else {
                modCard.picangle = picangle;
            }
        }

        if (!TextUtils.isEmpty(picb)) {
            modCard.picb = picb;
            modCard.picbstatus = picbStatus;

            if (picbStatus == 2) {
                modCard.picbcutangle = picbcutangle;
            } else {
                modCard.picbangle = picbangle;
            }
        }

        // When the target card exists locally, the merged fields are copied onto it. Fields this
        // screen does not set, such as logopic, keep their stored values.
        ModCard bCard = mcApp.localDB.uiFindCardById(modCard.cid);
        if (bCard != null) {
            bCard.name = modCard.name;
            bCard.duty = modCard.duty;
            bCard.coname = modCard.coname;
            bCard.mobile1 = modCard.mobile1;
            bCard.mobile2 = modCard.mobile2;
            bCard.tel1 = modCard.tel1;
            bCard.tel2 = modCard.tel2;
            bCard.fax = modCard.fax;
            bCard.coaddr = modCard.coaddr;
            bCard.email1 = modCard.email1;
            bCard.cowebs = modCard.cowebs;
            bCard.weixin = modCard.weixin;
            bCard.qq = modCard.qq;
            bCard.picstatus = modCard.picstatus;
            bCard.pic = modCard.pic;
            bCard.picangle = modCard.picangle;
            bCard.piccutangle = modCard.piccutangle;
            bCard.picbstatus = modCard.picbstatus;
            bCard.picb = modCard.picb;
            bCard.picbangle = modCard.picbangle;
            bCard.picbcutangle = modCard.picbcutangle;
        } else {
            bCard = modCard;
        }

        // Evicts the cached images of the target card before the upload, so the image loader has
        // to fetch them again.
        clearFile(bCard);

        final ModCard finalModCard = bCard;
        final String finalNote = note;
        // The request sends modCard, while finalModCard, the stored card carrying the merged
        // fields, is what gets saved locally on success. The final copies let the anonymous
        // callback use these values.
        mcApp.httpUtil.requestUploadMergeCards(modCard, new HttpBack<RtMiCreate>() {
            @Override
            public void onHttpBack(RtMiCreate rt, int resultCode, String oth) {
                if (resultCode == 0) {
                    // Local changes happen only after the server accepts the merge. In order: save
                    // the card, attach the note, set the union of tags, delete every other source
                    // card, then remove the relation records linked to the kept cid.
                    mcApp.localDB.safePutOne_without_sync(finalModCard);

                    mcApp.localDB.uiAddNote(modCard.cid, finalNote);

                    mcApp.localDB.uiUpdateTagcardsById(modCard, cardTagIds);

                    for (ModCard card : cards) {
                        if (!card.cid.equals(modCard.cid)) {
                            mcApp.localDB.uiDeleteCard(card);
                        }
                    }
                    String[] rel = mcApp.localDB.getRelateId(modCard.cid);
                    for (int i = 0; i < rel.length; i++) {
                        mcApp.localDB.deleteRelateCard(rel[i], modCard.cid);
                    }
                    //合并成功
                    sendMessageToPage(SUCCESS, "合并成功");
                } else if (rt != null) {
                    // The server's error code string is mapped to a message by the handler. The
                    // empty string sent when there is no response gives the generic failure toast.
                    sendMessageToPage(SHOW_TOAST, rt.errcode);
                } else {
                    sendMessageToPage(SHOW_TOAST, "");
                }
            }
        });
    }

    /**
     * Sections are appended in a fixed order, each as a title followed by its options, and only
     * when at least one card has a value. The front image comes before the back, which editCard
     * relies on when choosing the merged card id. mergeCardBeans is never cleared here, so this
     * must run only once.
     */
    public void setMergeCardsBean() {
        //姓名
        ArrayList<MergeCardBean> nameBean = setItemContent(2, "name");
        if (nameBean != null && nameBean.size() > 0) {
            MergeCardBean title = setItemTitle(1, getString(R
                    .string.name));
            title.setShow(true);
            mergeCardBeans.add(title);
            mergeCardBeans.addAll(nameBean);
        }

        //职位
        ArrayList<MergeCardBean> dutyBean = setItemContent(2, "duty");
        if (dutyBean != null && dutyBean.size() > 0) {
            MergeCardBean title = setItemTitle(1, getString(R
                    .string.duty));
            title.setShow(true);
            mergeCardBeans.add(title);
            mergeCardBeans.addAll(dutyBean);
        }

        //公司
        ArrayList<MergeCardBean> conameBean = setItemContent(2,
                "coname");
        if (conameBean != null && conameBean.size() > 0) {
            MergeCardBean title = setItemTitle(1, getString(R
                    .string.company));
            title.setShow(true);
            mergeCardBeans.add(title);
            mergeCardBeans.addAll(conameBean);
        }

        //手机
        ArrayList<MergeCardBean> mobileBean = setItemContent(2,
                "mobile");
        if (mobileBean != null && mobileBean.size() > 0) {
            MergeCardBean title = setItemTitle(1, getString(R
                    .string.merge_card_mobile));
            title.setShow(true);
            mergeCardBeans.add(title);
            mergeCardBeans.addAll(mobileBean);

        }
        //电话
        ArrayList<MergeCardBean> telBean = setItemContent(2, "tel");
        if (telBean != null && telBean.size() > 0) {
            MergeCardBean title = setItemTitle(1, getString(R
                    .string.merge_card_tel));
            title.setShow(true);
            mergeCardBeans.add(title);
            mergeCardBeans.addAll(telBean);
        }

        //传真
        ArrayList<MergeCardBean> faxBean = setItemContent(2, "fax");
        if (faxBean != null && faxBean.size() > 0) {
            MergeCardBean title = setItemTitle(1, getString(R
                    .string.fax));
            title.setShow(true);
            mergeCardBeans.add(title);
            mergeCardBeans.addAll(faxBean);

        }

        //邮箱
        ArrayList<MergeCardBean> emailBean = setItemContent(2, "email");
        if (emailBean != null && emailBean.size() > 0) {
            MergeCardBean title = setItemTitle(1, getString(R
                    .string.email));
            title.setShow(true);
            mergeCardBeans.add(title);
            mergeCardBeans.addAll(emailBean);
        }

        //地址
        ArrayList<MergeCardBean> addrBean = setItemContent(2, "coaddr");
        if (addrBean != null && addrBean.size() > 0) {
            MergeCardBean title = setItemTitle(1, getString(R
                    .string.address));
            title.setShow(true);
            mergeCardBeans.add(title);
            mergeCardBeans.addAll(addrBean);
        }

        //微信
        ArrayList<MergeCardBean> weixinBean = setItemContent(2, "weixin");
        if (weixinBean != null && weixinBean.size() > 0) {
            MergeCardBean title = setItemTitle(1, getString(R
                    .string.weixin));
            title.setShow(true);
            mergeCardBeans.add(title);
            mergeCardBeans.addAll(weixinBean);
        }

        //qq
        ArrayList<MergeCardBean> qqBean = setItemContent(2, "qq");
        if (qqBean != null && qqBean.size() > 0) {
            MergeCardBean title = setItemTitle(1, getString(R
                    .string.qq));
            title.setShow(true);
            mergeCardBeans.add(title);
            mergeCardBeans.addAll(qqBean);
        }

        //网站
        ArrayList<MergeCardBean> cowebsBean = setItemContent(2, "cowebs");
        if (cowebsBean != null && cowebsBean.size() > 0) {
            MergeCardBean title = setItemTitle(1, getString(R
                    .string.website));
            title.setShow(true);
            mergeCardBeans.add(title);
            mergeCardBeans.addAll(cowebsBean);
        }

        //动态
        ArrayList<MergeCardBean> noteBean = setItemContent(2, "note");
        if (noteBean != null && noteBean.size() > 0) {
            MergeCardBean title = setItemTitle(1, getString(R
                    .string.note));
            title.setShow(true);
            mergeCardBeans.add(title);
            mergeCardBeans.addAll(noteBean);
        }

        //正面名片
        MergeCardBean picBean = setItemImage(3, "pic");
        if (picBean != null && picBean.isShow()) {
            MergeCardBean title = setItemTitle(1,
                    getString(R.string.merge_card_pic));
            title.setShow(true);
            mergeCardBeans.add(title);
            mergeCardBeans.add(picBean);
        }
        //反面名片
        MergeCardBean picbBean = setItemImage(3, "picb");
        if (picbBean != null && picbBean.isShow()) {
            MergeCardBean title = setItemTitle(1,
                    getString(R.string.merge_card_picb));
            title.setShow(true);
            mergeCardBeans.add(title);
            mergeCardBeans.add(picbBean);
        }

    }

    /**
     * 设置title数据
     */
    public MergeCardBean setItemTitle(int type, String name) {
        // Title beans get no team. getCheckByTeam and setCheckByTeam rely on this to skip them.
        MergeCardBean mergeCardBean = new MergeCardBean();
        mergeCardBean.setType(type);
        mergeCardBean.setTitle(name);
        return mergeCardBean;
    }

    /**
     * Builds one option per distinct non-empty value across the source cards, in card order.
     * Repeats are detected on the stored value kept in number, while the content can hold a
     * formatted version. The counter a numbers the distinct values, and the bean holding the first
     * value is checked by default.
     */
    public ArrayList<MergeCardBean> setItemContent(int type, String team) {
        ArrayList<MergeCardBean> data = new ArrayList<>();
        ArrayList<String> number = new ArrayList<>();
        int a = 0;
        // Notes come from the notes list rather than from the cards; repeated texts are skipped.
        if (team.equals("note")) {
            for (String item : notes) {
                MergeCardBean mergeCardBean = new MergeCardBean();
                mergeCardBean.setType(type);
                mergeCardBean.setTeam(team);
                if (!number.contains(item)) {
                    a++;
                    mergeCardBean.setContent(item);
                    number.add(item);
                    data.add(mergeCardBean);
                }
                // This check runs on every pass while a is 1, but only beans added to data are
                // shown, so only the first distinct note starts checked.
                if (a == 1) {
                    mergeCardBean.setCheck(true);
                }
            }
        } else {
            for (ModCard item : cards) {
                MergeCardBean mergeCardBean = new MergeCardBean();
                mergeCardBean.setType(type);
                mergeCardBean.setTeam(team);
                switch (team) {
                    case "name":
                        if (!TextUtils.isEmpty(item.name) && !number.contains(item.name)) {
                            a++;
                            mergeCardBean.setContent(item.name);
                            number.add(item.name);
                            data.add(mergeCardBean);
                        }
                        break;
                    case "duty":
                        if (!TextUtils.isEmpty(item.duty) && !number.contains(item.duty)) {
                            a++;
                            mergeCardBean.setContent(item.duty);
                            number.add(item.duty);
                            data.add(mergeCardBean);
                        }
                        break;
                    case "coname":
                        if (!TextUtils.isEmpty(item.coname) && !number.contains(item.coname)) {
                            a++;
                            mergeCardBean.setContent(item.coname);
                            number.add(item.coname);
                            data.add(mergeCardBean);
                        }
                        break;
                    case "mobile":
                        if (!TextUtils.isEmpty(item.mobile1) && !number.contains(item.mobile1)) {
                            a++;
                            // The option shows the formatted number, while number keeps the raw
                            // value, so repeats are detected on the raw form.
                            mergeCardBean.setContent(PhoneNumberFormat.formatPhoneNumber(item
                                    .mobile1));
                            number.add(item.mobile1);
                            data.add(mergeCardBean);
                        }
                        // Mobile and tel preselect the first two distinct numbers. Example: card 1
                        // has mobile1 138 and mobile2 139, and card 2 has 138 and 150. 138 gets
                        // a=1 and 139 gets a=2, so both are checked; card 2's 138 is skipped, and
                        // 150 gets a=3 and stays unchecked.
                        if (a == 1 || a == 2) {
                            mergeCardBean.setCheck(true);
                        }
                        if (!TextUtils.isEmpty(item.mobile2) && !number.contains(item.mobile2)) {
                            MergeCardBean mb = new MergeCardBean();
                            mb.setType(type);
                            mb.setTeam(team);
                            a++;
                            mb.setContent(PhoneNumberFormat.formatPhoneNumber(item.mobile2));
                            number.add(item.mobile2);
                            data.add(mb);
                            if (a == 1 || a == 2) {
                                mb.setCheck(true);
                            }
                        }
                        break;
                    case "tel":
                        if (!TextUtils.isEmpty(item.tel1) && !number.contains(item.tel1)) {
                            a++;
                            // The "*" in a formatted number is replaced by a space and the
                            // localized extension label. rawTel reverses this when the card is
                            // saved.
                            mergeCardBean.setContent(PhoneNumberFormat.formatPhoneNumber(item.tel1)
                                    .replace("*", " " + getString(R.string.ext)));
                            number.add(item.tel1);
                            data.add(mergeCardBean);
                        }
                        if (a == 1 || a == 2) {
                            mergeCardBean.setCheck(true);
                        }
                        if (!TextUtils.isEmpty(item.tel2) && !number.contains(item.tel2)) {
                            MergeCardBean mb = new MergeCardBean();
                            mb.setTeam(team);
                            mb.setType(type);
                            a++;
                            mb.setContent(PhoneNumberFormat.formatPhoneNumber(item.tel2).replace(
                                    "*", " " + getString(R.string.ext)));
                            number.add(item.tel2);
                            data.add(mb);
                            if (a == 1 || a == 2) {
                                mb.setCheck(true);
                            }
                        }
                        break;
                    // Fax has one preselected value, like the other single choice fields.
                    case "fax":
                        if (!TextUtils.isEmpty(item.fax) && !number.contains(item.fax)) {
                            a++;
                            mergeCardBean.setContent(PhoneNumberFormat.formatPhoneNumber(item.fax)
                                    .replace("*", " " + getString(R.string.ext)));
                            number.add(item.fax);
                            data.add(mergeCardBean);
                        }
                        break;
                    case "email":
                        if (!TextUtils.isEmpty(item.email1) && !number.contains(item.email1)) {
                            a++;
                            mergeCardBean.setContent(item.email1);
                            number.add(item.email1);
                            data.add(mergeCardBean);
                        }
                        break;
                    case "coaddr":
                        if (!TextUtils.isEmpty(item.coaddr) && !number.contains(item.coaddr)) {
                            a++;
                            mergeCardBean.setContent(item.coaddr);
                            number.add(item.coaddr);
                            data.add(mergeCardBean);
                        }
                        break;
                    case "weixin":
                        if (!TextUtils.isEmpty(item.weixin) && !number.contains(item.weixin)) {
                            a++;
                            mergeCardBean.setContent(item.weixin);
                            number.add(item.weixin);
                            data.add(mergeCardBean);
                        }
                        break;
                    case "qq":
                        if (!TextUtils.isEmpty(item.qq) && !number.contains(item.qq)) {
                            a++;
                            mergeCardBean.setContent(item.qq);
                            number.add(item.qq);
                            data.add(mergeCardBean);
                        }
                        break;
                    case "cowebs":
                        if (!TextUtils.isEmpty(item.cowebs) && !number.contains(item.cowebs)) {
                            a++;
                            mergeCardBean.setContent(item.cowebs);
                            number.add(item.cowebs);
                            data.add(mergeCardBean);
                        }
                        break;
                }
                // Preselects the first distinct value. By the time later cards are reached a has
                // moved past 1, so nothing more is checked.
                if (a == 1) {
                    mergeCardBean.setCheck(true);
                }
            }
        }
        return data;
    }

    /**
     * Gathers the front or back images of the source cards into one picker bean. Maps keyed by
     * image URL hold the owning cid, the rotation and the status, which editCard reads back.
     */
    public MergeCardBean setItemImage(int type, String team) {
        ArrayList<String> cardsUrl = new ArrayList<>();
        HashMap<String, Integer> degree = new HashMap<>();
        HashMap<String, Boolean> cardsUrlCheck = new HashMap<>();
        HashMap<String, String> cardsUrlCid = new HashMap<>();
        HashMap<String, Integer> status = new HashMap<>();
        MergeCardBean mergeCardBean = new MergeCardBean();
        mergeCardBean.setType(type);
        mergeCardBean.setTeam(team);
        boolean isCheck = false;
        int i = 0;
        for (ModCard item : cards) {
            switch (team) {
                case "pic":
                    if (!TextUtils.isEmpty(item.pic) && !cardsUrl.contains(item.pic)) {
                        Integer picDegree;
                        i++;
                        String url;
                        // Status 2 uses the cut image URL and the cut angle; other statuses use
                        // the plain ones.
                        if (item.picstatus == 2) {
                            picDegree = item.piccutangle;
                            url = CacheCardDetailApi.sub_getQUrl(mcApp, item);
                        } else {
                            picDegree = item.picangle;
                            url = CacheCardDetailApi.sub_getUrl(mcApp, item);
                        }
                        cardsUrl.add(url);
                        // Only the first image found starts checked. isCheck is never set to true,
                        // so all later images start unchecked.
                        if (i == 1) {
                            cardsUrlCheck.put(url, true);
                        } else {
                            cardsUrlCheck.put(url, isCheck);
                        }
                        degree.put(url, picDegree);
                        cardsUrlCid.put(url, item.cid);
                        status.put(url, item.picstatus);
                    }
                    break;
                case "picb":
                    if (!TextUtils.isEmpty(item.picb) && !cardsUrl.contains(item.picb)) {
                        Integer picbDegree;
                        i++;
                        String url;
                        if (item.picbstatus == 2) {
                            picbDegree = item.picbcutangle;
                            url = CacheCardDetailApi.sub_getCutUrlBack(mcApp, item);
                        } else {
                            picbDegree = item.picbangle;
                            url = CacheCardDetailApi.sub_getUrlBack(mcApp, item);
                        }
                        cardsUrl.add(url);
                        if (i == 1) {
                            cardsUrlCheck.put(url, true);
                        } else {
                            cardsUrlCheck.put(url, isCheck);
                        }
                        degree.put(url, picbDegree);
                        cardsUrlCid.put(url, item.cid);
                        status.put(url, item.picbstatus);
                    }
                    break;
            }
        }
        if (i > 0) {
            mergeCardBean.setShow(true);
            mergeCardBean.setCardsUrl((ArrayList<String>) cardsUrl.clone());
            mergeCardBean.setCardsUrlCheck((HashMap<String, Boolean>) cardsUrlCheck.clone());
            mergeCardBean.setDegree((HashMap<String, Integer>) degree.clone());
            mergeCardBean.setCardsUrlCid((HashMap<String, String>) cardsUrlCid.clone());
            mergeCardBean.setStatus((HashMap<String, Integer>) status.clone());
        } else {
            // With no image at all, the bean is returned hidden and setMergeCardsBean leaves the
            // section out.
            mergeCardBean.setShow(false);
        }
        return mergeCardBean;
    }

    /**
     * Removes the card's cached front, back and logo images from the image loader caches, under
     * each key they may be stored by.
     */
    public void clearFile(ModCard modCard) {
        //正面名片
        String picUrl = CacheCardDetailApi.sub_getUrl(mcApp, modCard);
        String picQUrl = CacheCardDetailApi.sub_getQUrl(mcApp, modCard);
        // The downloaded front file is at MELDETRO_SDCARD_PATH + "pic" + separator + cid + "_a".
        // Its path is used as a cache key only when the file exists; otherwise the empty string
        // makes cleariIt skip it.
        String picDownPath = modCard.cid + "_a";
        String ifExistPic = "";
        if (new File(AppSettingStore.MELDETRO_SDCARD_PATH + "pic" + File.separator + picDownPath)
                .exists()) {
            ifExistPic = AppSettingStore.MELDETRO_SDCARD_PATH + "pic" + File.separator + picDownPath;
        }

        cleariIt(picUrl);
        cleariIt(picQUrl);
        cleariIt(ifExistPic);

        //反面名片
        String picbUrl = CacheCardDetailApi.sub_getUrlBack(mcApp, modCard);
        String picbQUrl = CacheCardDetailApi.sub_getCutUrlBack(mcApp, modCard);
        // Same rule for the downloaded back file, with the "_b" suffix.
        String picbDownPath = modCard.cid + "_b";
        String ifExistPicb = "";
        if (new File(AppSettingStore.MELDETRO_SDCARD_PATH + "pic" + File.separator + picbDownPath)
                .exists()) {
            ifExistPicb = AppSettingStore.MELDETRO_SDCARD_PATH + "pic" + File.separator +
                    picbDownPath;
        }

        cleariIt(picbUrl);
        cleariIt(picbQUrl);
        cleariIt(ifExistPicb);

        String logoUrl;
        if (!TextUtils.isEmpty(modCard.logopic)) {
            // A logo file found locally under the MD5 of logopic and smaller than 7168 bytes is
            // keyed as "file:/" plus its path. Otherwise the logo URL from ModCard is used as the
            // key.
            File picFile = FileApi.getFile(this, "image", MD5.encode(modCard.logopic));
            if (picFile != null && picFile.exists() && picFile.length() < 7168L) {
                logoUrl = "file:/" + picFile.getPath();
            } else {
                logoUrl = ModCard.getLogoUrl(modCard);
            }
        } else {
            logoUrl = ModCard.getLogoUrl(modCard);
        }
        cleariIt(logoUrl);
    }

    public void cleariIt(String url) {
        // Empty keys are ignored. Entries are removed from both the disk and memory caches only
        // when a disk cache file exists for the key, so an entry held only in memory is left in
        // place.
        if (!TextUtils.isEmpty(url)) {
            if (ImageLoader.getInstance().getDiskCache().get(url).exists()) {
                DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
                MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance()
                        .getMemoryCache());
            }
        }
    }

    private static class MyHandler extends Handler {

        /**
         * Held weakly, so a queued message does not keep the activity alive. Messages that arrive
         * after the activity is collected are dropped.
         */
        private final WeakReference<MergeCardsActivity> mActivity;

        private MyHandler(MergeCardsActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MergeCardsActivity activity = mActivity.get();
            if (activity != null) {
                int what = msg.what;
                // Every sender puts a String in obj, so this cast holds.
                String str = (String) msg.obj;
                switch (what) {
                    case SHOW_LIST:
                        activity.refreshList();
                        break;
                    case SHOW_DIALOG:
                        activity.showDialog(str);
                        break;
                    case SHOW_TOAST:
                        activity.closeLoadingProgress();
                        // Codes 101 to 106 from the server get specific messages. Anything else,
                        // including the empty string, gets the generic failure message.
                        if (str.equals("101")) {
                            activity.showShortToast("名片姓名不可为空");
                        } else if (str.equals("102")) {
                            activity.showShortToast("图片格式参数不正确");
                        } else if (str.equals("103")) {
                            activity.showShortToast("名片cid不存在");
                        } else if (str.equals("104")) {
                            activity.showShortToast("名片正面保存失败");
                        } else if (str.equals("105")) {
                            activity.showShortToast("名片反面保存失败");
                        } else if (str.equals("106")) {
                            activity.showShortToast("名片信息报存失败");
                        } else {
                            activity.showShortToast("名片合并失败");
                        }
                        break;
                    case SUCCESS:
                        activity.showShortToast(str);
                        activity.closeLoadingProgress();
                        // Result 111 with "merge" set to true marks a completed merge for the
                        // caller.
                        Intent intent = new Intent();
                        intent.putExtra("merge", true);
                        activity.setResult(111,
                                intent);
                        activity.finish();
                        break;
                }
            }
        }
    }

}
