/*
 * Shows a popup screen for attaching tags to one card or to a batch of cards, and for creating new
 * tags. Callers start it through one of the two toSelectLabelActivity methods, which set the FROM
 * mode. initData reads the extras and posts message 0 to the handler, which loads tags from the
 * local database into allTags, selectTags and originalTags and fills the LabelAdapter. Check-box
 * clicks update selectTags and changeTags and enable or disable the confirm button; confirming
 * posts message 1, which saves the changed tags and the card-tag links and then closes. Creating a
 * tag uploads it and posts message 2 with the reply, and closePage, the only place this class
 * finishes itself, broadcasts any tags created during the visit.
 */
package cn.meldetro.app.carddetail;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.Fade;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.model.CardIdModel;
import cn.meldetro.app.search.model.ModelWithSelectTags;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.util.AndroidBug5497Workaround;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.util.UuidUtil;

import com.netease.nim.uikit.common.util.keyboard.SoftKeyboardStateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles the add-tag, confirm and new-tag-submit buttons in onClick; the matte view and list rows
 * have their own listeners.
 */
public class SelectLabelActivity extends MCBaseActivity implements View.OnClickListener {

    /**
     * 名片集合
     */
    public static final String EXTRA_CARDS = "cards";
    /**
     * Extra holding a single serialized ModCard, read only in PAGE_TAG_CARD_DETAIL mode.
     */
    public static final String CARD = "card";
    /**
     * Extra that selects the mode; initData reads it with default 0, which matches neither page
     * constant, so no card is loaded in that case.
     */
    public static final String FROM = "FROM";

    /**
     * 页面来源
     */
    public static int PAGE_BATCH = 1;            // 批量添加标签页面
    public static int PAGE_TAG_CARD_DETAIL = 2;  // 名片详情页面

    /**
     * UI视图组件
     */
    private TextView mEmpty, mAdd, mAddNumtv;
    private RecyclerView mRecycelview;
    private Button mSure;
    private View mMatte;
    private TextView mSureTV;

    private EditText mAddET;

    private FrameLayout mSelectLayout;

    private LinearLayout mAddLayout;

    private LabelAdapter labelAdapter;

    /**
     * 常量
     */
    private int maxlen = 24;              // 标签名称字数控制

    /**
     * 变量
     */
    private int pageType = 0;         // 页面类型
    private String tagName = "";      // 标签
    /**
     * Decides what a soft-keyboard close does: true closes the page, false returns from the
     * add-tag form to the list and resets the flag to true; only a successful tag upload sets it
     * false.
     */
    private boolean isClosePage = true;

    /**
     * Master list, re-sorted by resentList; the adapter holds a copy of the list but shares the
     * element objects, so isSelect changes made through a row show here too.
     */
    public List<ModelWithSelectTags> allTags = new ArrayList<>();   // 所有的标签
    /**
     * Tags checked when the page opened; filled only in detail mode, so in batch mode it stays
     * empty and any non-empty selection enables the confirm button.
     */
    public List<ModelWithSelectTags> originalTags = new ArrayList<>();   // 初始化名片的详情标签
    /**
     * Tags currently checked, kept in step with each element's isSelect flag by doCheck.
     */
    public List<ModelWithSelectTags> selectTags = new ArrayList<>();     // 选中的所有的标签
    /**
     * Copies of the tags toggled since the selection last matched originalTags; written to the
     * local database when the user confirms.
     */
    private Set<ModTag> changeTags = new HashSet<>();         // 发生变化的标签

    // 单个名片信息
    private ModCard mCard;
    /**
     * Batch mode only: each card's own tag list keyed by card cid, loaded in message 0 and merged
     * with selectTags in message 1.
     */
    private Map<String, ArrayList<ModelWithSelectTags>> mCardTags = new HashMap<>();

    // 名片集合
    private List<ModCard> mCards;

    /**
     * Tags created and uploaded on this page; closePage broadcasts them when the list is not
     * empty.
     */
    private ArrayList<ModTag> mAddTags = new ArrayList<>();


    @Override
    protected int getStatusBarColor(){
        return Color.TRANSPARENT;
    }

    /**
     * 批量添加标签入口
     * @param mcBaseActivity
     * @param data
     * @param from
     * @param requestCode
     */
    public static void toSelectLabelActivity(MCBaseActivity mcBaseActivity, List<ModCard> data, int from, int requestCode) {
        // Wraps the list in a CardIdModel so it travels as one serializable extra; initData reads
        // it back only when from equals PAGE_BATCH.
        CardIdModel cards = new CardIdModel();
        cards.modCards = data;
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CARDS, cards);
        intent.putExtra(FROM, from);
        intent.setClass(mcBaseActivity, SelectLabelActivity.class);
        // The scene-transition options pair with the Fade enter and exit transitions set in
        // onCreate.
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(mcBaseActivity);
        mcBaseActivity.startActivityForResult(intent, requestCode, options.toBundle());
    }

    /**
     * 单个标签添加入口
     *
     * @param mcBaseActivity
     * @param data
     * @param from
     * @param requestCode
     */
    public static void toSelectLabelActivity(MCBaseActivity mcBaseActivity, ModCard data, int from, int requestCode) {
        // Single-card path: the card itself is the extra, read back only when from equals
        // PAGE_TAG_CARD_DETAIL.
        Intent intent = new Intent();
        intent.putExtra(CARD, data);
        intent.putExtra(FROM, from);
        intent.setClass(mcBaseActivity, SelectLabelActivity.class);
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(mcBaseActivity);
        mcBaseActivity.startActivityForResult(intent, requestCode, options.toBundle());
    }


    /**
     * Re-sorts allTags, sizes the list and pushes a fresh copy into the adapter; called after the
     * first load and after each new tag is added.
     */
    private void setRecycelViewHeight() {
        resentList(allTags);
        // 控制列表展示的高度，超过5条时固定300dp使用滚动的方式
        ViewGroup.LayoutParams layoutParams = mRecycelview.getLayoutParams();
        // Rows count as 60dp each up to five, then the height is capped at 300dp and the list
        // scrolls; for example 3 tags give 180dp and 8 tags give 300dp.
        if (allTags.size() > 5) {
            layoutParams.height = AppUtil.dip2px(this, 300f);
        } else {
            layoutParams.height = AppUtil.dip2px(this, allTags.size()*60);
        }
        mRecycelview.scrollToPosition(0);
        mRecycelview.setLayoutParams(layoutParams);
        // setData copies the list, so any later change to allTags needs another call here or the
        // adapter keeps stale rows.
        labelAdapter.setData(allTags);
        mRecycelview.setVisibility(View.VISIBLE);
        mEmpty.setVisibility(View.GONE);
    }

    //对集合进行重新组合，选中的标签放到前面，按照更新时间降序排列，未选中的按照更新时间降序排列
    private void resentList(List<ModelWithSelectTags> allTags) {
        // Checked tags come first, and each group is ordered newest first by negating compareTo;
        // for example a checked tag with updatetime 5 sorts before an unchecked one with 9, while
        // two checked tags with 5 and 9 sort 9 then 5.
        Collections.sort(allTags, new Comparator<ModelWithSelectTags>() {
            @Override
            public int compare(ModelWithSelectTags A, ModelWithSelectTags B) {

                if(A.isSelect && B.isSelect){
                   return -A.tag.updatetime.compareTo(B.tag.updatetime);
                }else if(A.isSelect){
                    return -1;
                }else if(B.isSelect){
                    return 1;
                }else{
                    return -A.tag.updatetime.compareTo(B.tag.updatetime);
                }
            }
        });

    }

    /**
     * 确定按钮背景色的变化
     */
    private void setBottomBackground() {
        // List.equals compares element by element in order, so selectTags is sorted with the same
        // comparator first; any difference in members or order enables the confirm button.
        resentList(selectTags);
        if (!originalTags.equals(selectTags)) {
            mSure.setEnabled(true);
            mSure.setBackground(getResources().getDrawable(R.drawable.common_button_blue_bg));

        } else {
            // Once the selection matches the original again, the recorded toggles are dropped so
            // changes that cancel out are not saved later.
            changeTags.clear();
            mSure.setEnabled(false);
            mSure.setBackground(getResources().getDrawable(R.drawable.common_button_unclick_blue_bg));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView add content,
        // otherwise the transition feature cannot be enabled.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        getWindow().setEnterTransition(new Fade());
        getWindow().setExitTransition(new Fade());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_select_tag_poplayout);
        AndroidBug5497Workaround.assistActivity(this, true);//解决弹出键盘挤压页面顶出去的bug
    }

    @Override
    public void initViews() {

        mEmpty = (TextView) findViewById(R.id.tag_emptyView);
        mRecycelview = (RecyclerView) findViewById(R.id.tag_list_view);
        mMatte = findViewById(R.id.matte);
        mAdd = (TextView) findViewById(R.id.add_tag_layout);
        mSure = (Button) findViewById(R.id.card_add_tag_sure_button);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecycelview.setLayoutManager(linearLayoutManager);

        mAdd.setOnClickListener(this);
        mSure.setOnClickListener(this);

        mSelectLayout = (FrameLayout) findViewById(R.id.select_tag_layout);

        mAddLayout = (LinearLayout) findViewById(R.id.add_tag);

        mAddET = (EditText) findViewById(R.id.apply_job_pop_et);
        mAddNumtv = (TextView) findViewById(R.id.apply_job_pop_tv);
        mSureTV = (TextView) findViewById(R.id.apply_job_pop_sure);
        mSureTV.setOnClickListener(this);

        mAddET.setHint("输入标签名称");
        mAddET.addTextChangedListener(textWatcher);

        // The counter starts at the current text length against half of maxlen, showing 0 of 12.
        String mAddString = String.format(getResources().getString(R.string.apply_job_pop_number_hint), mAddET.getText().toString().length() + "", maxlen / 2 + "");
        mAddNumtv.setText(mAddString);
        // Submitting stays disabled until textWatcher sees non-blank input.
        mSureTV.setEnabled(false);
        mSureTV.setBackground(getResources().getDrawable(R.drawable.button_d5e5ff_gray_bg));


        SoftKeyboardStateUtil softKeyboardStateHelper = new SoftKeyboardStateUtil(findViewById(R.id.select_label_layout));

        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateUtil.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }

            @Override
            public void onSoftKeyboardClosed() {
                // A keyboard close either ends the page or, right after a successful upload, swaps
                // the add form back to the tag list and clears the input.
                if(isClosePage){
                    closePage();
                }else {
                    isClosePage = true;
                    mAddET.setText("");
                    mAddLayout.setVisibility(View.GONE);
                    mSelectLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        labelAdapter = new LabelAdapter(this);

        mRecycelview.setAdapter(labelAdapter);



        //点击空白处关闭当前页面
        mMatte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the matte view outside the popup hides the keyboard and then closes the
                // page.
                Api.hideSoftInputFromWindow( SelectLabelActivity.this);
                closePage();
            }
        });
    }

    @Override
    public void initData() {
        // A missing FROM extra gives 0, which loads neither mCards nor mCard.
        int extraType = getIntent().getIntExtra(FROM, 0);
        pageType = extraType;

        if (pageType == PAGE_BATCH) {
            if (getIntent().getSerializableExtra(EXTRA_CARDS) != null) {
                mCards = ((CardIdModel) getIntent().getSerializableExtra(EXTRA_CARDS)).modCards;
            }
        } else if (pageType == PAGE_TAG_CARD_DETAIL) {
            mCard = (ModCard) getIntent().getSerializableExtra(CARD);
        }

        // Must be set before any row is clicked, because onBindViewHolder calls the listener
        // without a null check.
        labelAdapter.setOnClick(new LabelAdapter.onClick() {
            @Override
            public void doCheck(ModelWithSelectTags one_tag) {
                if (one_tag.isSelect) {
                    one_tag.isSelect = false;
                    selectTags.remove(one_tag);
                } else {
                    one_tag.isSelect = true;
                    selectTags.add(one_tag);
                }

                // A copy of the toggled tag is recorded for saving when the user confirms.
                changeTags.add((ModTag) one_tag.tag.clone());
                setBottomBackground();
                labelAdapter.notifyDataSetChanged();
            }
        });


        // The initial load is posted rather than run inline, so it executes after initData
        // returns.
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    /**
     * A Handler built with no arguments uses the looper of the thread constructing the activity;
     * message 0 loads, 1 saves and closes, and 2 carries the reply from uploading a new tag.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    if (pageType == PAGE_BATCH) {
                        // 获取所有的标签
                        List<ModelWithSelectTags> list = mcApp.localDB.getCheckModTags(mCard);
                        allTags.addAll(list);
                        for (ModelWithSelectTags card : allTags) {
                            // 获取标签下名片的集合
                            List<ModCard> modCardList = mcApp.localDB.uiGetTagCards(card.tag.tagid, " all ");
                            card.cards.addAll(modCardList);
                        }

                        // 初始化所有名片的标签
                        for (ModCard card : mCards) {
                            // Each batch card's current tags are kept so message 1 can merge the
                            // selection into them.
                            ArrayList<ModelWithSelectTags> tags = mcApp.localDB.getCheckModTags(card);
                            mCardTags.put(card.cid, tags);
                        }
                        // Batch mode starts with nothing checked.
                        selectTags.clear();
                    } else if (pageType == PAGE_TAG_CARD_DETAIL) {
                        // 获取所有的标签
                        List<ModelWithSelectTags> list = mcApp.localDB.getCheckModTags(mCard);
                        allTags.addAll(list);
                        for (ModelWithSelectTags card : allTags) {
                            // 获取标签下名片的集合
                            List<ModCard> modCardList = mcApp.localDB.uiGetTagCards(card.tag.tagid, " all ");
                            card.cards.addAll(modCardList);
                            // In detail mode a tag already on the card starts checked and goes
                            // into both selectTags and originalTags, so the confirm button stays
                            // disabled until something changes.
                            if(card.isSelect){
                                selectTags.add(card);
                                originalTags.add(card);
                            }
                        }
                    }
                    mAddLayout.setVisibility(View.GONE);
                    mSelectLayout.setVisibility(View.VISIBLE);

                    setBottomBackground();

                    // With no tags at all, the empty view replaces the list.
                    if (allTags.size() > 0) {
                        setRecycelViewHeight();
                    } else {
                        mRecycelview.setVisibility(View.GONE);
                        mEmpty.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 1: {//保存变化的标签，并更新名片与标签的关联
                    // Changed tags are saved before the card-tag links are updated.
                    mcApp.localDB.safePutList(new ArrayList<>(changeTags));
                    if (pageType == PAGE_BATCH) {
                        for (ModCard card : mCards) {
                            //获取原始数据
                            ArrayList<ModelWithSelectTags> perCard = mCardTags.get(card.cid);
                            // Existing tags on each card stay; each checked tag is marked selected
                            // if the card already has its tagid, otherwise appended, so batch mode
                            // never removes a tag. For example a card with {A} and a selection of
                            // {A, B} ends with {A, B}. If the card has no entry or nothing is
                            // checked, the list is passed on unchanged.
                            if(perCard != null && selectTags.size() > 0){
                                for(ModelWithSelectTags selectTag  : selectTags ){
                                    boolean isContain = false;
                                    for(ModelWithSelectTags tags  : perCard ){
                                        if(selectTag.tag.tagid.equals(tags.tag.tagid)){
                                            tags.isSelect = true;
                                            isContain = true;
                                            break;
                                        }
                                    }
                                    if(!isContain){
                                        perCard.add(selectTag);
                                    }
                                }
                            }
                            mcApp.localDB.uiNewUpdateModTagcards(card, perCard);
                        }
                    }else {
                        // Detail mode passes the adapter's whole list, each row carrying its
                        // isSelect flag.
                        mcApp.localDB.uiNewUpdateModTagcards(mCard, (ArrayList<ModelWithSelectTags>) labelAdapter.getTag());
                    }

                    // RESULT_OK is set only on this confirm path; other exits through closePage
                    // leave the result unset.
                    setResult(RESULT_OK);
                    closePage();
                    break;
                }

                case 2:{  //添加标签的上传
                    Bundle bu = (Bundle) msg.obj;

                    RtBase rt = (RtBase) bu.getSerializable("rt");
                    ModTag mModTag = (ModTag) bu.getSerializable("tag");

                    // The loading dialog is closed whether the upload succeeded or not.
                    closeLoadingProgress();
                    // Success means a non-null reply whose result is 0.
                    if (rt != null && rt.result == 0) {
                        mAddTags.add(mModTag);
                        ModelWithSelectTags one_tag = new ModelWithSelectTags();
                        // The new tag starts unchecked, is stored locally and appended, and
                        // setRecycelViewHeight then re-sorts and redraws the list.
                        one_tag.isSelect = false;
                        one_tag.tag = mModTag;
                        mcApp.localDB.safePutOne_without_sync(mModTag);
                        allTags.add(one_tag);
                        setRecycelViewHeight();
                        // Cleared before hiding the keyboard so the keyboard-close listener
                        // returns to the list instead of closing the page.
                        isClosePage = false;
                        Api.hideSoftInputFromWindow(SelectLabelActivity.this);
                    }else {
                        showShortToast(R.string.label_upload_fail_tips);
                    }
                }
            }

        }
    };


    /**
     * Broadcasts newly created tags before finishing, so every close path reports them.
     */
    private void closePage() {
        if(mAddTags.size() > 0 ){
            Bundle bundle = new Bundle();
            bundle.putSerializable("newTags", mAddTags);
            sendLocalBroadcast(this,"add.label.refresh.note",bundle);
        }
        // Finishes after playing the Fade exit transition.
        finishAfterTransition();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through closePage so newly created tags are still broadcast.
            closePage();
            return true;
        } else {
            // Other keys return false without calling super.
            return false;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the page loses focus.
        Api.hideSoftInputFromWindow(SelectLabelActivity.this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.add_tag_layout: {// 添加标签事件
                // Switches the popup from the tag list to the name-entry form and opens the
                // keyboard on the input.
                mSelectLayout.setVisibility(View.GONE);
                Api.showKeyBoard(SelectLabelActivity.this, mAddET);
                mAddLayout.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.card_add_tag_sure_button: { // 确定按钮
                Message msg = new Message();
                msg.what = 1;
                // Saving runs through the handler as message 1.
                handler.sendMessage(msg);
                break;
            }
            case R.id.apply_job_pop_sure: {
                // The trimmed name is checked in order: empty shows a prompt, a name the local
                // database already has shows a no-repeat message, otherwise a new tag is built.
                if (TextUtils.isEmpty(mAddET.getText().toString().trim())) {//没有输入的情况进行提示
                    showShortToast(R.string.input_label_name_tip);
                } else if (mcApp.localDB.uiCheckTagName(mAddET.getText().toString().trim())) {//判断名字不能重复
                    showShortToast(R.string.label_name_not_repeat);
                } else {
                    // The new tag gets a UUID as its id and the network time as updatetime, so it
                    // sorts first among unchecked tags.
                    final String tagId = UuidUtil.getUUID();//创建唯一的标识
                    final ModTag tag = mcApp.localDB.createNewInitLable(mAddET.getText().toString().trim(), tagId,0);
                    tag.updatetime = mcApp.netTime.getNetTime();
                    ModTag[] tagarr = new ModTag[1];
                    tagarr[0] = tag;
                    showLoadingProgressDialog("添加中");
                    // The reply and the tag are packed into a Bundle and posted as message 2, so
                    // the dialog and list are updated in the handler rather than inside the
                    // callback.
                    mcApp.httpUtil.requestHttp(null, tagarr, null, null, new SameExecute.HttpBack<RtBase>() {
                        @Override
                        public void onHttpBack(RtBase rt, int code, String string) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("rt", rt);
                            bundle.putSerializable("tag", tag);
                            Message msg = new Message();
                            msg.obj = bundle;
                            msg.what = 2;
                            handler.sendMessage(msg);
                        }
                    });
                }
                break;
            }
        }
    }


    /**
     * 编辑框输入长度控制
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;
        private String temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // If the measured size exceeds maxlen, the text is cut; the setText call fires
            // afterTextChanged again with the shorter text, and the cursor is moved to its end.
            if (TextUtil.getTextSize(mAddET.getText().toString().trim()) > maxlen) {
                String smsTextContent = TextUtil.subString(mAddET.getText().toString().trim(), maxlen);
                mAddET.setText(smsTextContent);
                mAddET.setSelection(smsTextContent.length());
            }
            int nums = TextUtil.getTextSize(mAddET.getText().toString().trim());
            // Halves the measured size, rounding up; for example 5 gives 3 and 24 gives 12,
            // matching the shown limit of maxlen / 2.
            nums = nums / 2 + nums % 2;
            String mNumber = nums + "";
            String mAddString = String.format(getResources().getString(R.string.apply_job_pop_number_hint), mNumber, maxlen / 2 + "");
            mAddNumtv.setText(mAddString);
            // The submit button follows the plain trimmed length, not the measured size.
            if (s.toString().trim().length() > 0) {
                mSureTV.setEnabled(true);
                mSureTV.setBackground(getResources().getDrawable(R.drawable.common_button_blue_bg));
            } else {
                mSureTV.setEnabled(false);
                mSureTV.setBackground(getResources().getDrawable(R.drawable.button_d5e5ff_gray_bg));
            }
        }
    };


    /**
     * Shows one row per tag with its check box, name and card count, and reports check-box clicks
     * through the onClick callback.
     */
    private static class LabelAdapter extends RecyclerView.Adapter {

        private Context mContext;

        private onClick click;

        private LabelAdapter(Context context) {
            this.mContext = context;
        }

        List<ModelWithSelectTags> list = new ArrayList<>();

        /**
         * Copies the given list, so later changes to the caller's list need another call.
         */
        public void setData(List<ModelWithSelectTags> list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Returns the adapter's own list, not a copy; message 1 saves it as-is in detail mode.
         */
        public List<ModelWithSelectTags> getTag(){
            return this.list;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.label_list_layout, parent, false);
            return new LabelHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LabelHolder labelHolder = (LabelHolder) holder;
            final ModelWithSelectTags one_tag = this.list.get(position);
            labelHolder.mCheck.setChecked(one_tag.isSelect);
            labelHolder.mCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's tag object is passed on, so the activity toggles the same instance
                    // the adapter shows.
                    click.doCheck(one_tag);
                }
            });
            labelHolder.mLabelName.setText(one_tag.tag.tagname);
            // The count comes from the cards loaded for the tag in message 0; a newly created tag
            // shows its cards list as loaded.
            labelHolder.mCardNum.setText(String.format(mContext.getResources().getString(R.string.tag_card_num), one_tag.cards.size() + ""));
        }

        @Override
        public int getItemCount() {
            return this.list.size();
        }

        public void setOnClick(onClick click) {
            this.click = click;
        }

        public static interface onClick {
            public void doCheck(ModelWithSelectTags view);
        }

        private static class LabelHolder extends RecyclerView.ViewHolder {
            private TextView mLabelName;
            private TextView mCardNum;
            private CheckBox mCheck;

            private LabelHolder(View itemView) {
                super(itemView);
                mCheck = (CheckBox) itemView.findViewById(R.id.label_check);
                mLabelName = (TextView) itemView.findViewById(R.id.label_name_text);
                mCardNum = (TextView) itemView.findViewById(R.id.label_num_Tv);
            }
        }
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }
}
