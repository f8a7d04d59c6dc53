/*
 * Lets the user add tags to a batch of cards passed in the intent extra "cards". A background
 * LabelTask loads every tag and each card's current tags. Three TagViews are then built from the
 * lists: a grid of all tags, a strip of selected tags ending in an inline EditText, and a grid of
 * suggestions that match the typed text. Tapping a tag toggles it between the selected strip and
 * the grids. Typing a name that no tag has shows a color panel, and the chosen color creates a
 * temporary new tag. Saving merges the selected tags into each card in the local database; when
 * new tags exist they are uploaded first, and handler message 1 finishes the work.
 */
package cn.meldetro.app.label.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.label.presenter.ColorListener;
import cn.meldetro.app.label.presenter.LabelItemImpl;
import cn.meldetro.app.label.util.LabelHttpUtil;
import cn.meldetro.app.search.MaxHeightScrollView;
import cn.meldetro.app.search.model.ModelWithSelectTags;
import cn.meldetro.ctrl.api.SearchCardsApi;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.ctrl.view.ColorSelectPopupWindow;
import cn.meldetro.ctrl.view.ColorSelectWidget;
import cn.meldetro.ctrl.view.TagView;
import cn.meldetro.framework.task.SilentTask;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.framework.utils.DataItemResult;
import cn.meldetro.framework.utils.SoftKeyboardUtil;
import cn.meldetro.module.util.KeyWordUtil;
import cn.meldetro.module.util.UuidUtil;
import cn.meldetro.module.widget.CommonTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Views are found by index in several methods, so each TagView's children must stay in the same
 * order as the list it was built from.
 */
public class BatchAddLabelActivity extends MCBaseActivity implements View.OnClickListener {
    /**
     * After each rebuild this holds one TextView per entry of mCheckTagsList, in order, followed
     * by the input EditText that initEditText appends last.
     */
    private TagView mSelectedTagView;
    private TagView mAllTagView;
    private TagView mThinkTagView;

    /**
     * These color codes are stored in ModTag.tagcolor; updateAllTagsListByColor matches against
     * them and addTemLabellist assigns them.
     */
    private final int TAG_COLOR_GRAY = 1;
    private final int TAG_COLOR_RED = 2;
    private final int TAG_COLOR_GREEN = 3;
    private final int TAG_COLOR_ORANGE = 4;
    private final int TAG_COLOR_PURPLE = 5;

    private EditText editText;
    private LinearLayout mSelectedLayout;
    private TextView mColorTitle1;
    private ColorSelectPopupWindow mColorSelectPop;
    private ColorSelectWidget widget;
    /**
     * Passed by the "no limit" color button so that updateAllTagsListByColor copies every tag into
     * colorList.
     */
    private final int TAG_ALL_COLOR = 100;
    /**
     * showTips compares this with mCheckTagsList to decide whether leaving needs a save prompt.
     */
    private ArrayList<ModelWithSelectTags> mOriginalTagsList = new ArrayList<>();//原始选中的标签列表
    private List<ModCard> mCards;
    private ArrayList<ModelWithSelectTags> mAllTagsList = new ArrayList<>();//所有标签列表
    private ArrayList<ModelWithSelectTags> mCheckTagsList = new ArrayList<>();//已经选择的标签列表
    private ArrayList<ModelWithSelectTags> mThinkTagsList = new ArrayList<>();//联想输入的标签列表
    /**
     * Tags created on this screen during the session. They are uploaded on save, and after a
     * successful upload they are written to the local database.
     */
    private ArrayList<ModelWithSelectTags> mAddTemTagsList = new ArrayList<>();//选择临时添加的标签列表
    /**
     * The subset of mAllTagsList shown while a specific color filter is active (isSelectedColor
     * true).
     */
    private ArrayList<ModelWithSelectTags> colorList = new ArrayList<ModelWithSelectTags>();
    /**
     * The ModTag objects of mAddTemTagsList, rebuilt before each upload and sent in the "newTags"
     * broadcast bundle.
     */
    protected ArrayList<ModTag> mAddTemTagsModList = new ArrayList<>();
    /**
     * Layout params shared by every tag view and the input field; initData sets the height to
     * 23dp.
     */
    private ViewGroup.MarginLayoutParams lp;
    /**
     * Counts delete presses on an empty input. An odd count highlights the last selected tag and
     * an even count removes it. Taps and text changes reset it to 0, so the cycle starts over.
     */
    private long count = 0;
    private DeletePopupWindow mPopupWindow;
    private LinearLayout mSelectTagColor;
    private LinearLayout mAllTagsLayout;
    private LinearLayout mThinkTagsLayout;
    private MaxHeightScrollView maxHeightScrollView;
    /**
     * Chooses which list select and deselect update and redraw in the all-tags grid: colorList
     * when true, mAllTagsList when false.
     */
    private boolean isSelectedColor = false;
    /**
     * A delete key press on an empty input removes tags only while this is true. Emptying the text
     * sets it false, so the next such press only sets it back to true.
     */
    private boolean isChoose = true;
    /**
     * Decides whether a newly built input field takes focus and shows the keyboard, or hides its
     * cursor until touched.
     */
    private boolean isDisplay = false;
    /**
     * Input length as measured by TextUtil.getTextSize on the trimmed text; MaxNum (24) is the
     * limit in the same units.
     */
    private int number;
    private final int MaxNum = 24;
    /**
     * Maps each card's cid to its tag list from the local database. LabelTask fills it and
     * updateTagCard merges the selection into it.
     */
    private Map<String, ArrayList<ModelWithSelectTags>> mCardTags = new HashMap<>();
    private Map<String, ArrayList<ModelWithSelectTags>> mTagCards = new HashMap<>();
    private LabelHttpUtil labelHttpUtil;
    private LabelItemImpl mItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.label_selected_or_add_layout);
    }

    private CommonTopView mTopView;
    private EditLabelColorView colorView;

    @Override
    public void initViews() {
        initTopView();
        colorView = (EditLabelColorView) findViewById(R.id.select_color_for_tag);
        mSelectTagColor = (LinearLayout) findViewById(R.id.select_tag_color_layout);
        mAllTagsLayout = (LinearLayout) findViewById(R.id.all_tag_layout);
        mThinkTagsLayout = (LinearLayout) findViewById(R.id.related_keywords_label_layout);
        mColorTitle1 = (TextView) findViewById(R.id.search_by_color_text);
        mSelectedTagView = (TagView) findViewById(R.id.tag_view_selected);
        mAllTagView = (TagView) findViewById(R.id.tag_view_all);
        mThinkTagView = (TagView) findViewById(R.id.related_keywords_tag);
        maxHeightScrollView = (MaxHeightScrollView) findViewById(R.id.selected_label_head_sv);
        mSelectedLayout = (LinearLayout) findViewById(R.id.selected_label_layout);
        mColorTitle1.setOnClickListener(this);
        mSelectedLayout.setOnClickListener(this);
        keyboardHide(findViewById(android.R.id.content));

    }


    /**
     * The Save button starts disabled with the save_btn_color text; setRightBtn enables it and
     * turns it white after the first change.
     */
    public void initTopView() {
        mTopView = (CommonTopView) findViewById(R.id.add_label_top_view);
        mTopView.setTitle(R.string.add_label);
        mTopView.setGoBackVisible(true);
        mTopView.setGoBackClick(true);
        mTopView.setRightTitle(R.string.save);
        mTopView.setRightButtonClick(true);
        mTopView.getRightButton().setTextColor(getResources().getColor(R.color.save_btn_color));
        mTopView.getRightButton().setEnabled(false);
    }

    @Override
    public void initData() {
        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtil.dip2px(this, 23));
        //获取一组联系人
        mCards = (List<ModCard>) getIntent().getSerializableExtra("cards");
        // LabelTask reads mCards, so mCards must be set before the task is started; the task
        // builds the tag views when it finishes.
        new LabelTask().execute();
        labelHttpUtil = new LabelHttpUtil(this);
        mItem = new LabelItemImpl();
        //设置滚动view的高度
        maxHeightScrollView.setListViewHeight(AppUtil.dip2px(this, 107));

    }


    /**
     * Clears tagView and adds one TextView per entry. Selected entries get the tip_xuan highlight,
     * and the others get the drawable and color that mItem derives from the tag. A click resets
     * count and isDisplay, so the rebuilt input field does not take the keyboard. It then toggles
     * the tag and enables Save.
     */
    private void initTagView(final ArrayList<ModelWithSelectTags> list, TagView tagView) {
        tagView.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final ModelWithSelectTags one_tag = list.get(i);
            String name = one_tag.tag.tagname;
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.all_tag_item, null, false);
            if (one_tag.isSelect) {
                setTagBackground(textView, R.drawable.tip_xuan, R.color.common_title_bg_color);
            } else {
                setTagBackground(textView, mItem.drawable(one_tag.tag), mItem.tagColor(one_tag.tag));
            }
            textView.setText(name);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    count = 0;
                    isDisplay = false;
                    if (one_tag.isSelect) {
                        setCancelSelectSetting(one_tag);
                    } else {
                        setSelectSetting(one_tag);
                    }

                    setRightBtn();
                }
            });
            tagView.addView(textView, lp);

        }
    }


    /**
     * Draws every entry with the selected style. A tap clears the highlight that a first delete
     * press may have left on the last tag, then highlights the tapped tag and shows the delete
     * popup anchored on it. The popup is created once and reused through showWindow afterwards.
     */
    private void initCheckTagView(final ArrayList<ModelWithSelectTags> list, TagView tagView) {
        tagView.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final ModelWithSelectTags one_tag = list.get(i);
            String name = one_tag.tag.tagname;
            final TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.checked_tag_item, null, false);
            setTagBackground(textView, R.drawable.tip_xuan, R.color.common_title_bg_color);
            textView.setText(name);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setUnSelectLastTextViewBg();
                    count = 0;
                    if (mPopupWindow == null) {
                        mPopupWindow = new DeletePopupWindow(BatchAddLabelActivity.this, textView, one_tag);
                        setSelectTextViewBg(one_tag);
                    } else {
                        mPopupWindow.showWindow(textView, one_tag);
                        setSelectTextViewBg(one_tag);
                    }


                }
            });
            tagView.addView(textView, lp);

        }
    }

    /**
     * Selected suggestions are drawn like selected tags. Unselected ones get their matched ranges
     * colored by setThinkSpannableBg. A click clears the input and sets isChoose before toggling,
     * so the suggestion list is dismissed through the text watcher.
     */
    private void initThinkTagView(final ArrayList<ModelWithSelectTags> list, TagView tagView) {
        tagView.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final ModelWithSelectTags one_tag = list.get(i);
            String name = one_tag.tag.tagname;
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.all_tag_item, null, false);
            if (one_tag.isSelect) {
                setTagBackground(textView, R.drawable.tip_xuan, R.color.common_title_bg_color);
                textView.setText(name);
            } else {
                setThinkSpannableBg(one_tag, textView);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editText.setText("");
                    isChoose = true;
                    if (one_tag.isSelect) {
                        setCancelSelectSetting(one_tag);
                    } else {
                        setSelectSetting(one_tag);
                    }

                    setRightBtn();

                }
            });
            tagView.addView(textView, lp);

        }
    }

    /**
     * Adds the tag to mCheckTagsList, highlights it, and rebuilds the all-tags grid (filtered or
     * not) and the selected strip. The layout switches to the all-tags grid, or hides every panel
     * when there are no tags. A null tag only switches the layout.
     */
    public void setSelectSetting(ModelWithSelectTags one_tag) {
        if (mAllTagsList.size() > 0) {
            setLayoutVisible(0);
        } else {
            setLayoutVisible(3);
        }
        if (one_tag != null) {
            mCheckTagsList.add(one_tag);
            setOneTagBg(mSelectedTagView, one_tag, mCheckTagsList, true);
            if (isSelectedColor) {
                setOneTagBg(mAllTagView, one_tag, colorList, true);
                initTagView(colorList, mAllTagView);
            } else {
                setOneTagBg(mAllTagView, one_tag, mAllTagsList, true);
                initTagView(mAllTagsList, mAllTagView);
            }
            initCheckTagView(mCheckTagsList, mSelectedTagView);
            // Read before initEditText replaces editText, because rebuilding the strip with
            // removeAllViews discards the old field and its text.
            String edit = editText.getText().toString();
            initEditText(mSelectedTagView, edit);
        }

    }

    /**
     * Mirror of setSelectSetting. A null tag does nothing, and the strip is rebuilt so the input
     * field is recreated with its current text.
     */
    public void setCancelSelectSetting(ModelWithSelectTags one_tag) {
        if (one_tag != null) {
            // Must run before the removal. setOneTagBg finds the view through indexOf in
            // mCheckTagsList; after removal it would get -1, find no child, and leave isSelect
            // true.
            setOneTagBg(mSelectedTagView, one_tag, mCheckTagsList, false);
            mCheckTagsList.remove(one_tag);
            if (isSelectedColor) {
                setOneTagBg(mAllTagView, one_tag, colorList, false);
                initTagView(colorList, mAllTagView);
            } else {
                setOneTagBg(mAllTagView, one_tag, mAllTagsList, false);
                initTagView(mAllTagsList, mAllTagView);
            }
            initCheckTagView(mCheckTagsList, mSelectedTagView);
            String edit = editText.getText().toString();
            initEditText(mSelectedTagView, edit);
        }
    }

    /**
     * Colors the text and background like an unselected tag, then paints each matched range from
     * _search.positionData in blue. For example, for the name "work notes" a range of begin 0 and
     * end 4 paints "work".
     */
    private void setThinkSpannableBg(ModelWithSelectTags tag, TextView view) {
        String tagName = tag.tag.tagname.trim();
        view.setTextColor(getResources().getColor(mItem.tagColor(tag.tag)));//前景色
        view.setBackgroundResource(mItem.drawable(tag.tag));//背景色
        if (tag.tag._search.positionData != null) {
            SearchCardsApi.PositionData[] positionData = tag.tag._search.positionData;
            SpannableStringBuilder cardNameStyle = new SpannableStringBuilder(tagName);
            for (SearchCardsApi.PositionData data : positionData) {
                // A range is applied only when both ends fall within the trimmed name; otherwise
                // the plain name is set.
                if (data.begin <= tagName.length() && data.end <= tagName.length()) {
                    cardNameStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_01a9f0)), data.begin, data.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    view.setText(cardNameStyle);
                } else {
                    view.setText(tagName);
                }
            }
        }
    }

    /**
     * Finds the view at the tag's index in lst. When indexOf returns -1 or the index has no child,
     * nothing changes, not even isSelect. Otherwise the method sets isSelect to check and redraws
     * that view.
     */
    public void setOneTagBg(TagView mAllTagView, final ModelWithSelectTags one_tag, ArrayList<ModelWithSelectTags> lst, boolean check) {
        int position = lst.indexOf(one_tag);
        View needRemove = mAllTagView.getChildAt(position);
        if (needRemove != null) {
            one_tag.isSelect = check;
            if (one_tag.isSelect) {
                setTagBackground((TextView) needRemove, R.drawable.tip_xuan, R.color.common_title_bg_color);
            } else {
                setTagBackground((TextView) needRemove, mItem.drawable(one_tag.tag), mItem.tagColor(one_tag.tag));
            }
        }
    }

    /**
     * For each card, merges the selected tags into its list from mCardTags by tagid and writes the
     * list to the local database. For example, a card with tags A and B and a selection of B and C
     * ends up with B marked selected and C appended, giving A, B, C. Each card needs an entry in
     * mCardTags, which LabelTask provides.
     */
    private void updateTagCard() {
        for (ModCard one : mCards) {
            ArrayList<ModelWithSelectTags> tagcards = mCardTags.get(one.cid);
            if (mCheckTagsList.size() > 0) {
                for (ModelWithSelectTags checkTag : mCheckTagsList) {
                    boolean exist = false;
                    for (ModelWithSelectTags tag : tagcards) {
                        if (checkTag.tag.tagid.equals(tag.tag.tagid)) {
                            tag.isSelect = true;
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        tagcards.add(checkTag);
                    }
                }
            }
            // Runs for every card even when nothing is selected, so each card's current list is
            // written back unchanged.
            mcApp.localDB.uiNewUpdateModTagcards(one, tagcards);
        }
    }


    /**
     * Builds a fresh EditText and appends it as the last child of the strip. It restores any
     * carried-over text and wires touch, the Done action and the text watcher. Callers must
     * rebuild the strip first, because this method only adds.
     */
    private void initEditText(TagView view, String edit) {
        editText = (EditText) LayoutInflater.from(this).inflate(R.layout.add_label_item_layout, null, false);
        view.addView(editText, lp);
        // Posted to mHandler, so the scroll (case 2) runs on the main thread after this rebuild
        // has returned.
        Message message = new Message();
        message.what = 2;
        mHandler.sendMessage(message);
        // Restored text marks the field as active, so the block below gives it focus and the
        // keyboard instead of hiding the cursor.
        if (edit != null && !TextUtils.isEmpty(edit)) {
            editText.setText(edit);
            editText.setBackgroundResource(R.drawable.edit_label_xuan_bg);
            isDisplay = true;

        }
        if (!isDisplay) {
            editText.setCursorVisible(false);
        } else {
            showSoftInputFromWindow(editText);
        }

        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    editText.setCursorVisible(true);
                }
                return false;
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (editText.getText().toString().length() > 0) {
                        addTemLabel();
                    }
                    isDisplay = true;
                    return true;
                }
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Installs the input filter again on every change, then truncates the text if it
                // is too long.
                setEditTextInhibitInputSpace(editText);
                doCheckTagLenght();


            }

            @Override
            public void afterTextChanged(Editable s) {
                count = 0;
                // For non-empty text the method highlights the field, enables Save, clears any
                // delete highlight on the last tag and refreshes the suggestions. When the text
                // becomes empty it sets isChoose false and returns to the all-tags grid, or to no
                // panel when there are no tags.
                if (editText.getText().toString().length() > 0) {
                    editText.setBackgroundResource(R.drawable.edit_label_xuan_bg);
                    setRightBtn();
                    if (mCheckTagsList.size() > 0) {
                        setUnSelectLastTextViewBg();
                    }
                    if (mAllTagsList.size() > 0) {
                        keywordSearch();
                    }
                    isDisplay = true;
                } else {
                    isChoose = false;
                    editText.setBackgroundResource(0);
                    if (mAllTagsList.size() > 0) {
                        setLayoutVisible(0);
                    } else {
                        setLayoutVisible(3);
                    }

                }
            }
        });

    }

    /**
     * The filter returns "" when the inserted text is empty and null, which keeps the input
     * unchanged, otherwise. setFilters replaces whatever filters the field already had.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return (TextUtils.isEmpty(source)) ? "" : null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * Text longer than MaxNum is cut by TextUtil.subString, the cursor moves to the end, and a
     * toast is shown. The setText call triggers the watcher again, and the second measure is
     * within the limit.
     */
    public void doCheckTagLenght() {
        number = TextUtil.getTextSize(editText.getText().toString().trim());
        if (number > MaxNum) {
            String text = TextUtil.subString(editText.getText().toString().trim(), MaxNum);
            // This replacement re-enters onTextChanged and afterTextChanged, so suggestions
            // refresh for the truncated text.
            editText.setText(text);
            editText.setSelection(text.length());
            Toast.makeText(BatchAddLabelActivity.this, getResources().getString(R.string.label_input_text_over_tips), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Splits the input on single spaces and searches mAllTagsList with the resulting keys. Only
     * unselected matches go into mThinkTagsList, which is cleared first. The suggestion panel is
     * shown even when no tag matches.
     */
    private void keywordSearch() {
        if (mAllTagsList != null && mAllTagsList.size() > 0) {
            String[] key = editText.getText().toString().split(" ");
            String[] unique_key = key;
            // Duplicate removal runs only for two or more keys; a null result aborts before the
            // panel changes.
            if (key.length > 1) {
                unique_key = KeyWordUtil.array_unique(key);
            }
            if (unique_key == null) return;
            if (mThinkTagsList != null) mThinkTagsList.clear();
            List<ModelWithSelectTags> modTags = SearchCardsApi.searchTag(unique_key, mAllTagsList);
            for (ModelWithSelectTags modTag : modTags) {
                if (!modTag.isSelect) {
                    mThinkTagsList.add(modTag);
                }
            }
            initThinkTagView(mThinkTagsList, mThinkTagView);
        }
        setLayoutVisible(1);
    }

    /**
     * Blue highlight on the last selected tag, the state after the first delete press; the second
     * press removes it.
     */
    public void setSelectLastTextViewBg() {
        if (mCheckTagsList != null && mCheckTagsList.size() > 0) {
            int position = mCheckTagsList.size() - 1;
            View needRemove = mSelectedTagView.getChildAt(position);
            setTagBackground((TextView) needRemove, R.drawable.blues_button, R.color.white);
        }
    }

    public void setUnSelectLastTextViewBg() {
        if (mCheckTagsList != null && mCheckTagsList.size() > 0) {
            int position = mCheckTagsList.size() - 1;
            View needRemove = mSelectedTagView.getChildAt(position);
            setTagBackground((TextView) needRemove, R.drawable.tip_xuan, R.color.common_title_bg_color);
        }
    }

    public void setUnSelectTextViewBg(ModelWithSelectTags tag) {
        int position = mCheckTagsList.indexOf(tag);
        View needRemove = mSelectedTagView.getChildAt(position);
        setTagBackground((TextView) needRemove, R.drawable.tip_xuan, R.color.common_title_bg_color);
    }

    public void setSelectTextViewBg(ModelWithSelectTags tag) {
        int position = mCheckTagsList.indexOf(tag);
        View needRemove = mSelectedTagView.getChildAt(position);
        setTagBackground((TextView) needRemove, R.drawable.blues_button, R.color.white);
    }


    /**
     * Both arguments are resource ids: color is resolved through getResources().getColor and the
     * other is used as a background drawable.
     */
    public void setTagBackground(TextView view, int search_tag_bg_trance, int color) {
        view.setTextColor(getResources().getColor(color));
        view.setBackgroundResource(search_tag_bg_trance);
    }

    /**
     * Marks the chosen button, rebuilds the grid from the filtered list and closes the popup. It
     * then records whether a specific color filter is now active, which later select and deselect
     * calls read.
     */
    private void onColorBtnSelect(ImageView View, int tag, boolean isNoLimit, boolean isSelectedByColor) {
        widget.setSelectColorCheck(View, isNoLimit);
        updateAllTagsListByColor(tag, mAllTagView);
        mColorSelectPop.dismiss();
        isSelectedColor = isSelectedByColor;
    }

    /**
     * Refills colorList and redraws the grid. A tagcolor of 0 is counted as gray and written back
     * to the tag. For example, with the red filter (2) and tags colored 0, 2 and 3, the first tag
     * becomes 1 and only the second is kept.
     */
    private void updateAllTagsListByColor(int selectColor, TagView view) {
        colorList.clear();
        if (selectColor == TAG_ALL_COLOR) {
            colorList.addAll(mAllTagsList);
        } else {
            for (ModelWithSelectTags tag : mAllTagsList) {
                // This changes the shared ModTag object in mAllTagsList, not a copy.
                if (tag.tag.tagcolor == 0) {
                    tag.tag.tagcolor = TAG_COLOR_GRAY;
                }
                if (tag.tag.tagcolor == selectColor) {
                    colorList.add(tag);
                }
            }
        }
        initTagView(colorList, view);

    }


    /**
     * Tapping the selected strip focuses the input field. Tapping the color title builds the color
     * popup and its handlers on the first tap and shows the existing popup on later taps.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selected_label_layout:
                if (editText != null) {
                    showSoftInputFromWindow(editText);
                }
                break;
            case R.id.search_by_color_text:
                if (mColorSelectPop == null) {
                    mColorSelectPop = new ColorSelectPopupWindow(this);
                    widget = mColorSelectPop.getWidget();
                    mColorSelectPop.setType(0);
                    mColorSelectPop.setSelectEvent(new ColorSelectWidget.SelectEvent() {
                        @Override
                        public void selectNoLimitBtn(ImageView v) {//无限制
                            onColorBtnSelect(v, TAG_ALL_COLOR, true, false);
                        }

                        @Override
                        public void selectGrayBtn(ImageView v) {
                            onColorBtnSelect(v, TAG_COLOR_GRAY, false, true);
                        }

                        @Override
                        public void selectRedBtn(ImageView v) {
                            onColorBtnSelect(v, TAG_COLOR_RED, false, true);
                        }

                        @Override
                        public void selectGreenBtn(ImageView v) {
                            onColorBtnSelect(v, TAG_COLOR_GREEN, false, true);
                        }

                        @Override
                        public void selectOrangeBtn(ImageView v) {
                            onColorBtnSelect(v, TAG_COLOR_ORANGE, false, true);
                        }

                        @Override
                        public void selectPurpleBtn(ImageView v) {
                            onColorBtnSelect(v, TAG_COLOR_PURPLE, false, true);
                        }
                    });

                } else {
                    mColorSelectPop.showWindow();
                }

                break;
        }
    }

    /**
     * Touches that no child view consumes commit any pending input as a tag; the event counts as
     * handled only when there was text.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = false;
        if (editText != null && editText.getText() != null && !editText.getText().toString().isEmpty()) {
            addTemLabel();
            flag = true;
        }
        return flag;
    }


    /**
     * Every branch except the default returns true. The back key therefore never finishes the
     * activity here, and only showTips can do so.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL://响应删除键
                if (editText.getText().toString().isEmpty()) {
                    if (isChoose) {
                        deleteCheckLabel();
                        isDisplay = true;
                    }
                    isChoose = true;
                }
                break;
            // Goes through showTips, so unsaved changes trigger a prompt.
            case KeyEvent.KEYCODE_BACK://响应返回键
                showTips();
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }

        return flag;

    }

    /**
     * Two-press delete. For example, the first press sets count to 1 and highlights the last tag.
     * The second sets it to 2 and removes that tag. A third press highlights the new last tag.
     */
    public void deleteCheckLabel() {
        count++;
        if (count % 2 == 0) {
            if (mCheckTagsList != null && mCheckTagsList.size() > 0) {
                final ModelWithSelectTags tag = mCheckTagsList.get(mCheckTagsList.size() - 1);
                deleteTemTag(tag);
            }
        } else {
            setSelectLastTextViewBg();
        }
    }

    /**
     * Closes the delete popup if it is showing. A tag created on this screen is also removed by
     * name from mAddTemTagsList, so it will not be uploaded. Both paths then deselect the tag and
     * enable Save.
     */
    public void deleteTemTag(ModelWithSelectTags tag) {
        if (mPopupWindow != null && mPopupWindow.isShow()) {
            mPopupWindow.dismiss();
        }
        if (mAddTemTagsList.size() > 0) {
            for (ModelWithSelectTags addTag : mAddTemTagsList) {
                if (addTag.tag.tagname.equals(tag.tag.tagname)) {
                    // Removing inside the for-each is followed at once by break, so the loop never
                    // advances after the list changes.
                    mAddTemTagsList.remove(addTag);
                    break;
                }
            }
            setCancelSelectSetting(tag);
            setRightBtn();
            return;
        }
        setCancelSelectSetting(tag);
        setRightBtn();
    }

    /**
     * Handles the trimmed input in three cases. A name already used by a new tag is cleared with a
     * toast. A name known to the local database selects the matching unselected tag from
     * mAllTagsList. Any other name opens the color panel and waits for a color. Whitespace-only
     * input only shows a toast.
     */
    private void addTemLabel() {
        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
            if (uiCheckTagName(editText.getText().toString().trim())) {
                editText.setText("");
                isChoose = true;
                Toast.makeText(BatchAddLabelActivity.this, getResources().getString(R.string.label_name_not_repeat), Toast.LENGTH_SHORT).show();
            } else if (mcApp.localDB.uiCheckTagName(editText.getText().toString().trim())) {
                ModelWithSelectTags modelWithSelectTags = uiGetModTag();
                if (modelWithSelectTags != null && !modelWithSelectTags.isSelect) {
                    editText.setText("");
                    isChoose = true;
                    setSelectSetting(modelWithSelectTags);
                } else {
                    editText.setText("");
                    isChoose = true;
                }
            } else {
                // The tag is created only once a color is tapped (chooseTagColor →
                // addTemLabellist), and the typed text stays in the field until then.
                setLayoutVisible(2);
                chooseTagColor();
            }
        } else if (TextUtils.isEmpty(editText.getText().toString().trim()) && !TextUtils.isEmpty(editText.getText().toString())) {
            Toast.makeText(BatchAddLabelActivity.this, getResources().getString(R.string.input_label_name_tip), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Creates a ModTag with a new UUID and the given color, stamped with network time, and wraps
     * it as selected in mAddTemTagsList. It then clears the input and selects the tag, which
     * rebuilds the strip.
     */
    private void addTemLabellist(int tagcolor) {
        final String tagid = UuidUtil.getUUID();
        ModTag tag = mcApp.localDB.createNewInitLable(editText.getText().toString().trim(), tagid, 1);
        tag.tagcolor = tagcolor;
        tag.updatetime = mcApp.netTime.getNetTime();
        ModelWithSelectTags modelWithSelectTag = new ModelWithSelectTags();
        modelWithSelectTag.isSelect = true;
        modelWithSelectTag.tag = tag;
        mAddTemTagsList.add(modelWithSelectTag);
        // Clearing the text first means the strip rebuilt by setSelectSetting carries no leftover
        // text.
        editText.setText("");
        isChoose = true;
        setSelectSetting(modelWithSelectTag);

    }

    /**
     * Replaces the color panel's listener each time it is called; every button creates the pending
     * tag with its own color code.
     */
    public void chooseTagColor() {
        colorView.setClickListener(new ColorListener() {
            @Override
            public void selectGrayBtn(TextView textView) {
                addTemLabellist(TAG_COLOR_GRAY);
            }

            @Override
            public void selectRedBtn(ImageView imageView) {
                addTemLabellist(TAG_COLOR_RED);
            }

            @Override
            public void selectGreenBtn(ImageView imageView) {
                addTemLabellist(TAG_COLOR_GREEN);
            }

            @Override
            public void selectOrangeBtn(ImageView imageView) {
                addTemLabellist(TAG_COLOR_ORANGE);
            }

            @Override
            public void selectPurpleBtn(ImageView imageView) {
                addTemLabellist(TAG_COLOR_PURPLE);
            }
        });
    }

    /**
     * Exact, case-sensitive match against the tags created on this screen only; the database is
     * checked separately.
     */
    public boolean uiCheckTagName(String tagname) {
        boolean flag = false;
        for (ModelWithSelectTags tag : mAddTemTagsList) {
            if (tag.tag.tagname.equals(tagname)) {
                flag = true;
                break;
            }
        }
        return flag;
    }


    /**
     * Without new tags, the method merges the selection into the cards, hides the keyboard, sets
     * RESULT_OK and finishes at once. With new tags it requires a network connection and uploads
     * their ModTags. The activity stays open, and handler message 1 does the local writes and the
     * finish for this path.
     */
    private void saveLabel() {
        if (mAddTemTagsList == null || mAddTemTagsModList == null || mAddTemTagsList.size() <= 0) {
            updateTagCard();
            SoftKeyboardUtil.hidenInputMethod(this);
            setResult(RESULT_OK);
            finish();
        } else {
            mAddTemTagsModList.clear();
            // When offline, netDlgShow is shown and nothing is saved or finished.
            if (UsefulApi.isNetAvailable(mcApp)) {
                for (ModelWithSelectTags tag : mAddTemTagsList) {
                    mAddTemTagsModList.add(tag.tag);
                }
                ModTag[] savetags = mAddTemTagsModList.toArray(new ModTag[mAddTemTagsModList.size()]);
                labelHttpUtil.addLabel(savetags);
            } else {
                netDlgShow(null,null,null);
            }
        }

    }

    /**
     * Adds each new tag to mAllTagsList, marked selected; called after a successful upload.
     */
    private void setLabelCheck() {
        if (mAddTemTagsList.size() > 0) {
            for (ModelWithSelectTags modelWithSelectTags : mAddTemTagsList) {
                modelWithSelectTags.isSelect = true;
                mAllTagsList.add(modelWithSelectTags);
            }
        }
    }


    /**
     * 1 shows suggestions, 2 the color panel, 3 no panel, and any other value (0 is used) the
     * all-tags grid.
     */
    public void setLayoutVisible(int setLayoutVis) {
        if (setLayoutVis == 1) {
            mThinkTagsLayout.setVisibility(View.VISIBLE);
            mAllTagsLayout.setVisibility(View.GONE);
            mSelectTagColor.setVisibility(View.GONE);
        } else if (setLayoutVis == 2) {
            mThinkTagsLayout.setVisibility(View.GONE);
            mAllTagsLayout.setVisibility(View.GONE);
            mSelectTagColor.setVisibility(View.VISIBLE);
        } else if (setLayoutVis == 3) {
            mThinkTagsLayout.setVisibility(View.GONE);
            mAllTagsLayout.setVisibility(View.GONE);
            mSelectTagColor.setVisibility(View.GONE);
        } else {
            mThinkTagsLayout.setVisibility(View.GONE);
            mAllTagsLayout.setVisibility(View.VISIBLE);
            mSelectTagColor.setVisibility(View.GONE);
        }
    }


    /**
     * Like addTemLabel, but a new name becomes a gray tag without asking for a color. saveLabel
     * then runs in every case, including after the duplicate-name toast.
     */
    private void save() {
        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
            if (uiCheckTagName(editText.getText().toString().trim())) {
                editText.setText("");
                Toast.makeText(BatchAddLabelActivity.this, getResources().getString(R.string.label_name_not_repeat), Toast.LENGTH_SHORT).show();
            } else if (mcApp.localDB.uiCheckTagName(editText.getText().toString().trim())) {
                ModelWithSelectTags modelWithSelectTags = uiGetModTag();
                if (modelWithSelectTags != null && !modelWithSelectTags.isSelect) {
                    editText.setText("");
                    setSelectSetting(modelWithSelectTags);
                } else {
                    editText.setText("");
                }
            } else {
                // addTemLabellist adds the tag to mAddTemTagsList, so saveLabel below takes its
                // upload path.
                addTemLabellist(TAG_COLOR_GRAY);
            }
        }
        saveLabel();
    }


    /**
     * Returns the first entry in mAllTagsList whose name equals the trimmed input and whose
     * operation is not 2, or null when none matches.
     */
    private ModelWithSelectTags uiGetModTag() {
        ModelWithSelectTags addTag = null;
        for (ModelWithSelectTags tag : mAllTagsList) {
            if (tag.tag.tagname.equals(editText.getText().toString().trim()) && tag.tag.operation != 2) {
                addTag = tag;
                break;
            }
        }

        return addTag;
    }

    /**
     * Acts only while the Save button is visible. It leaves directly when nothing changed and the
     * input is blank; otherwise a dialog offers to save or to leave without saving.
     */
    private void showTips() {
        if (mTopView.getRightButton().getVisibility() == View.VISIBLE) {
            // ArrayList.equals compares size and elements in order, so the same tags selected in a
            // different order count as a change.
            if (mOriginalTagsList.equals(mCheckTagsList) && (editText == null || TextUtils.isEmpty(editText.getText().toString().trim()))) {
                finish();
            } else {
                new AlertDialog.Builder(this).setMessage(R.string.exit_save).setPositiveButton(R.string.save
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                save();
                            }
                        }).setNegativeButton(R.string.no_save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                }).show();
            }
        }
    }


    /**
     * Enables Save and turns its text white; nothing shown here disables it again after
     * initTopView.
     */
    public void setRightBtn() {
        mTopView.getRightButton().setTextColor(getResources().getColor(R.color.white));
        mTopView.getRightButton().setEnabled(true);
    }

    @Override
    protected void rightBtnClick() {
        save();

    }

    @Override
    protected void goBackButtonClick() {
        showTips();
    }


    /**
     * doInBackground replaces mAllTagsList with the list from the database and fills mCardTags for
     * each card by cid. onTaskFinished then builds the all-tags grid and an empty input field and
     * picks the panel to show.
     */
    private class LabelTask extends SilentTask {
        @Override
        protected DataItemResult doInBackground(String... params) {
            // This assigns a new list, so any reference to the earlier empty list no longer points
            // to mAllTagsList.
            mAllTagsList = mcApp.localDB.getAllTags();
            for (ModCard one : mCards) {
                ArrayList<ModelWithSelectTags> allTags = mcApp.localDB.getCheckModTags(one);
                mCardTags.put(one.cid, allTags);
            }
            return null;
        }

        /**
         * Passing null starts the input field empty; isDisplay is still false here, so its cursor
         * stays hidden until touched.
         */
        @Override
        protected void onTaskFinished(DataItemResult result) {
            initTagView(mAllTagsList, mAllTagView);
            initEditText(mSelectedTagView, null);
            if (mAllTagsList.size() > 0) {
                setLayoutVisible(0);
            } else {
                setLayoutVisible(3);
            }
        }
    }

    /**
     * Turns the cursor on, makes the field focusable, requests focus and asks InputMethodManager
     * to show the soft keyboard for it.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setCursorVisible(true);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * 0 reports a failed upload. 1 completes a successful one. 2 scrolls the selected strip so the
     * newly added input field at its end is shown.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(BatchAddLabelActivity.this, getResources().getString(R.string.label_upload_fail_tips), Toast.LENGTH_SHORT).show();
                    break;
                // Writes each new tag locally and broadcasts the "newTags" bundle. It then marks
                // the tags selected in mAllTagsList and merges the selection into the cards.
                // Finally it hides the keyboard, sets RESULT_OK, sends the "edit.notice" broadcast
                // and finishes.
                case 1:
                    for (ModelWithSelectTags tag : mAddTemTagsList) {
                        mcApp.localDB.safePutOne_without_sync(tag.tag);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("newTags", mAddTemTagsModList);
                    sendLocalBroadcast(BatchAddLabelActivity.this, "add.label.refresh.note", bundle);
                    setLabelCheck();
                    updateTagCard();
                    SoftKeyboardUtil.hidenInputMethod(BatchAddLabelActivity.this);
                    setResult(RESULT_OK);
                    Intent mIntent = new Intent();
                    mIntent.setAction("edit.notice");
                    sendBroadcast(mIntent);
                    finish();
                    break;
                // A large y offset is used so the scroll reaches the bottom of the strip, where
                // the input field sits.
                case 2:
                    maxHeightScrollView.scrollTo(0, 10000);
                    break;
            }
        }
    };
}
