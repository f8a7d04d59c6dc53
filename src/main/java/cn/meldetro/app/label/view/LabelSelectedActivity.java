/*
 * Lets the user choose tags for the card passed in the "card" intent extra, and create new tags by
 * typing. A background task loads every tag with its isSelect flag from the local database. Three
 * TagView panes are then rebuilt from shared lists: the selected pane, with an inline EditText
 * after its chips; the all-tags pane, which can be filtered by color; and a suggestions pane fed
 * by keyword search while the user types. Each select or deselect changes the shared model's
 * isSelect flag, edits mCheckTagsList and redraws the panes from scratch. An unknown name opens a
 * color picker, and the chosen color creates a pending tag in mAddTemTagsList. Saving either
 * uploads the pending tags, with mHandler case 1 storing them and finishing, or writes the
 * selections locally and finishes at once.
 */
package cn.meldetro.app.label.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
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
import java.util.List;

public class LabelSelectedActivity extends MCBaseActivity implements View.OnClickListener {
    private CommonTopView mTopView;
    private LinearLayout mSelectedLayout, mAllTagsLayout, mSelectTagColor, mThinkTagsLayout;
    private EditText editText;
    private TagView mSelectedTagView, mAllTagView, mThinkTagView;
    private ColorSelectPopupWindow mColorSelectPop;
    private ColorSelectWidget widget;
    private LabelItemImpl mItem;
    /**
     * Selections as loaded, holding the same objects as mCheckTagsList at start; showTips compares
     * the two lists to detect changes.
     */
    private ArrayList<ModelWithSelectTags> mOriginalTagsList = new ArrayList<ModelWithSelectTags>();
    /**
     * Every tag for the card with its isSelect flag; replaced by LabelTask. Without a color
     * filter, its order gives the child index of each chip in mAllTagView.
     */
    private ArrayList<ModelWithSelectTags> mAllTagsList = new ArrayList<ModelWithSelectTags>();
    /**
     * Selected tags in the order they were picked. Index i matches child i of mSelectedTagView,
     * and the EditText sits after the last chip.
     */
    private ArrayList<ModelWithSelectTags> mCheckTagsList = new ArrayList<ModelWithSelectTags>();
    /**
     * Keyword-search matches that are not yet selected, shown in mThinkTagView.
     */
    private ArrayList<ModelWithSelectTags> mThinkTagsList = new ArrayList<ModelWithSelectTags>();
    /**
     * Tags created in this session and not yet saved; uploaded by saveLabel and stored locally by
     * mHandler case 1.
     */
    private ArrayList<ModelWithSelectTags> mAddTemTagsList = new ArrayList<ModelWithSelectTags>();
    private MaxHeightScrollView maxHeightScrollView;
    /**
     * Subset of mAllTagsList for the current color filter; its order gives child indices in
     * mAllTagView while isSelectedColor is true.
     */
    private ArrayList<ModelWithSelectTags> colorList = new ArrayList<ModelWithSelectTags>();
    private EditLabelColorView colorView;
    /**
     * Bare ModTag copies of the pending tags, filled in saveLabel and broadcast as "newTags".
     */
    protected ArrayList<ModTag> mAddTemTagsModList = new ArrayList<ModTag>();
    private ModCard mCard;
    /**
     * Shared layout params for every chip and for the editor, 23dp high; built in initData before
     * any pane is drawn.
     */
    private ViewGroup.MarginLayoutParams lp;
    /**
     * Delete-key counter for the two-step delete in deleteCheckLabel; set back to 0 by chip clicks
     * and text changes, so the next delete starts with a highlight.
     */
    private long count = 0;
    private boolean isSelectedColor = false;
    /**
     * Set false when an edit empties the field, so the next delete key on the empty field only
     * re-arms it instead of acting on the selected chips.
     */
    private boolean isChoose = true;
    /**
     * Decides whether the editor shows its cursor and raises the keyboard when initEditText
     * re-adds it.
     */
    private boolean isDisplay = false;
    private DeletePopupWindow mPopupWindow;
    /**
     * Upper bound on TextUtil.getTextSize of the trimmed input; doCheckTagLenght cuts longer text
     * back to it.
     */
    private final int MaxNum = 24;
    private int number;
    private LabelHttpUtil labelHttpUtil;
    /**
     * Codes 1 to 5 match tag.tagcolor values and the arguments chooseTagColor passes to
     * addTemLabellist; TAG_ALL_COLOR turns the color filter off.
     */
    private final int TAG_COLOR_GRAY = 1;
    private final int TAG_COLOR_RED = 2;
    private final int TAG_COLOR_GREEN = 3;
    private final int TAG_COLOR_ORANGE = 4;
    private final int TAG_COLOR_PURPLE = 5;
    private final int TAG_ALL_COLOR = 100;
    private TextView mColorTitle1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.label_selected_or_add_layout);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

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
        // Inflated without a parent; initEditText moves this one instance into the selected pane
        // each time that pane is rebuilt.
        editText = (EditText) LayoutInflater.from(this).inflate(R.layout.add_label_item_layout, null, false);

        mColorTitle1.setOnClickListener(this);
        mSelectedLayout.setOnClickListener(this);
        keyboardHide(findViewById(android.R.id.content));
    }

    public void initTopView() {
        mTopView = (CommonTopView) findViewById(R.id.add_label_top_view);
        mTopView.setTitle("标签");
        mTopView.setGoBackVisible(true);
        mTopView.setGoBackClick(true);
        mTopView.setRightTitle(R.string.save);
        mTopView.setRightButtonClick(true);
        // The save button starts disabled in save_btn_color; setRightBtn enables it and turns it
        // white on the first change, and nothing in this class disables it again.
        mTopView.getRightButton().setTextColor(getResources().getColor(R.color.save_btn_color));
        mTopView.getRightButton().setEnabled(false);
    }

    @Override
    public void initData() {
        mCard = (ModCard) getIntent().getSerializableExtra("card");
        // lp must exist before the loaded tags are drawn, since every chip and the editor are
        // added with it.
        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtil.dip2px(this, 23));
        new LabelTask().execute();
        labelHttpUtil = new LabelHttpUtil(this);
        // mItem supplies the drawable and text color for unselected chips, so it must be set
        // before initTagView draws them.
        mItem = new LabelItemImpl();
        maxHeightScrollView.setListViewHeight(AppUtil.dip2px(this, 107));
    }

    /**
     * Loads the tags in the background step and draws them in onTaskFinished. mCheckTagsList and
     * mOriginalTagsList are refilled with the same selected instances, so a flag change on one
     * shows in the other.
     */
    private class LabelTask extends SilentTask {
        @Override
        protected DataItemResult doInBackground(String... params) {
            mAllTagsList = mcApp.localDB.getCheckModTags(mCard);
            mCheckTagsList.clear();
            mOriginalTagsList.clear();

            if (mAllTagsList.size() > 0) {
                for (ModelWithSelectTags modTag : mAllTagsList) {
                    if (modTag.isSelect) {
                        mCheckTagsList.add(modTag);
                        mOriginalTagsList.add(modTag);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            initTagView(mAllTagsList, mAllTagView);
            initCheckTagView(mCheckTagsList, mSelectedTagView);
            // A null text means the editor is re-appended empty after the chips.
            initEditText(mSelectedTagView, null);
            if (mAllTagsList.size() > 0) {
                // Mode 0 shows the all-tags pane; mode 3 hides every lower pane when the card has
                // no tags at all.
                setLayoutVisible(0);
            } else {
                setLayoutVisible(3);
            }
        }
    }

    /**
     * One chip per list entry in list order, so child index equals list index, which setOneTagBg
     * relies on. A click toggles the tag and enables save; count and isDisplay are reset so the
     * keyboard is not raised when the editor is re-added.
     */
    private void initTagView(ArrayList<ModelWithSelectTags> List, TagView tagView) {
        tagView.removeAllViews();
        for (int i = 0; i < List.size(); i++) {
            final ModelWithSelectTags one_tag = List.get(i);
            String name = one_tag.tag.tagname;
            final TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.all_tag_item, null, false);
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
     * Every chip is drawn in the selected style. A click clears the blue highlight from the last
     * chip, builds the delete popup on first use and reuses it through showWindow after that, then
     * marks the clicked chip blue.
     */
    private void initCheckTagView(ArrayList<ModelWithSelectTags> checkTagsList, TagView tagView) {
        tagView.removeAllViews();
        for (int i = 0; i < checkTagsList.size(); i++) {
            final ModelWithSelectTags one_tag = checkTagsList.get(i);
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
                        mPopupWindow = new DeletePopupWindow(LabelSelectedActivity.this, textView, one_tag);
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
     * Suggestion chips; unselected ones get their matched ranges highlighted by
     * setThinkSpannableBg.
     */
    private void initThinkTagView(ArrayList<ModelWithSelectTags> thinkTagsList, TagView tagView) {
        tagView.removeAllViews();
        for (int i = 0; i < thinkTagsList.size(); i++) {
            final ModelWithSelectTags one_tag = thinkTagsList.get(i);
            String name = one_tag.tag.tagname;
            final TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.all_tag_item, null, false);
            if (one_tag.isSelect) {
                setTagBackground(textView, R.drawable.tip_xuan, R.color.common_title_bg_color);
                textView.setText(name);
            } else {
                setThinkSpannableBg(one_tag, textView);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the editor fires afterTextChanged with empty text, which sets
                    // isChoose to false and switches back to pane 0 or 3; the next line restores
                    // isChoose so a delete key acts on the chips at once.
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
     * Switches back from suggestions or the color picker first, then appends the tag, updates its
     * flag and redraws both panes, keeping any typed text in the re-added editor.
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
                // With a color filter on, the tag's position is looked up in colorList, because
                // that list built the visible chips.
                setOneTagBg(mAllTagView, one_tag, colorList, true);
                initTagView(colorList, mAllTagView);
            } else {
                setOneTagBg(mAllTagView, one_tag, mAllTagsList, true);
                initTagView(mAllTagsList, mAllTagView);
            }
            initCheckTagView(mCheckTagsList, mSelectedTagView);
            String edit = editText.getText().toString();
            initEditText(mSelectedTagView, edit);
        }
    }

    /**
     * setOneTagBg must run before the removal: it finds the chip through the tag's index, and
     * after removal indexOf gives -1, so isSelect would stay true.
     */
    public void setCancelSelectSetting(ModelWithSelectTags one_tag) {
        if (one_tag != null) {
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
     * Highlights the matched ranges from the search result in blue. A range is applied only when
     * both ends lie within the trimmed name. The text is reset on every pass, so an out-of-range
     * entry later in the array replaces the highlighted text with the plain name. With no position
     * data the plain name is shown.
     */
    private void setThinkSpannableBg(ModelWithSelectTags tag, TextView view) {
        String tagName = tag.tag.tagname.trim();
        view.setTextColor(getResources().getColor(mItem.tagColor(tag.tag)));
        view.setBackgroundResource(mItem.drawable(tag.tag));
        view.setText(tagName);
        if (tag.tag._search.positionData != null) {
            SearchCardsApi.PositionData[] positionData = tag.tag._search.positionData;
            SpannableStringBuilder cardNameStyle = new SpannableStringBuilder(tagName);
            for (SearchCardsApi.PositionData data : positionData) {
                if (data.begin <= tagName.length() && data.end <= tagName.length()) {
                    // For a trimmed name "abcd" and a range begin 1, end 3, "bc" is drawn blue.
                    cardNameStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_01a9f0)), data.begin, data.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    view.setText(cardNameStyle);
                } else {
                    view.setText(tagName);
                }
            }
        }
    }

    /**
     * The mAllTagView parameter hides the field of that name; it is whichever pane the caller
     * passes. The list must be the one the pane was built from, since the chip is found by index.
     */
    public void setOneTagBg(TagView mAllTagView, ModelWithSelectTags one_tag, ArrayList<ModelWithSelectTags> list, boolean check) {

        int position = list.indexOf(one_tag);
        View needRemove = mAllTagView.getChildAt(position);
        if (needRemove != null) {
            // isSelect changes only when a child exists at that index; getChildAt returns null for
            // -1 (tag not in the list) or for an index past the last child, and then the flag is
            // left as it was.
            one_tag.isSelect = check;
            if (one_tag.isSelect) {
                setTagBackground((TextView) needRemove, R.drawable.tip_xuan, R.color.common_title_bg_color);
            } else {
                setTagBackground((TextView) needRemove, mItem.drawable(one_tag.tag), mItem.tagColor(one_tag.tag));
            }
        }
    }

    /**
     * The pane must have been cleared first, because the same EditText is added again and addView
     * throws when a child still has a parent. Each call attaches its listeners to this one shared
     * editor.
     */
    private void initEditText(TagView view, final String edit) {
        if (editText == null) {
            editText = (EditText) LayoutInflater.from(this).inflate(R.layout.add_label_item_layout, null, false);
        } else {
            editText.setBackgroundResource(0);
        }
        view.addView(editText, lp);

        // Queued rather than run here, so the scroll to the bottom happens after the views added
        // in this pass, keeping the editor visible.
        Message message = new Message();
        message.what = 2;
        mHandler.sendMessage(message);

        // Restores text typed before the rebuild, with its highlight, and marks the editor to take
        // the keyboard.
        if ((edit != null) && (!TextUtils.isEmpty(edit))) {
            editText.setText(edit);
            editText.setBackgroundResource(R.drawable.edit_label_xuan_bg);
            isDisplay = true;
        }
        if (!isDisplay) {
            editText.setCursorVisible(false);
        } else {
            showSoftInputFromWindow(editText);
        }
        // Returning false lets the EditText still handle the touch itself; this listener only
        // brings back the cursor.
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
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The Done key adds the typed name as a tag when there is text, and consumes the
                // action even when the field is empty.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (editText.getText().toString().length() > 0) {
                        addTemLabel();
                    }
                    isDisplay = true;
                    handled = true;
                }
                return handled;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reinstalls the input filter on every change, then enforces the length limit;
                // truncating there calls setText, which re-enters this watcher with the shorter
                // text.
                setEditTextInhibitInputSpace(editText);
                doCheckTagLenght();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text highlights the editor, enables save, clears the last chip's blue
                // highlight and shows suggestions. Empty text sets isChoose to false and returns
                // to the all-tags or empty view.
                count = 0;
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
     * The filter returns "" when the inserted text is empty and null, which keeps the input as
     * typed, otherwise. setFilters replaces every filter the EditText had, including any from its
     * layout.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (TextUtils.isEmpty(source)) {
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * Measures the trimmed text with TextUtil.getTextSize. For a size of 25 the text is replaced
     * by TextUtil.subString(text, 24), the cursor moves to the end and a toast is shown. Trailing
     * spaces are trimmed before measuring, so they do not count.
     */
    public void doCheckTagLenght() {
        number = TextUtil.getTextSize(editText.getText().toString().trim());
        if (number > MaxNum) {
            String text = TextUtil.subString(editText.getText().toString().trim(), MaxNum);
            editText.setText(text);
            editText.setSelection(text.length());
            Toast.makeText(this,
                    getResources().getString(R.string.label_input_text_over_tips), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Splits the input on single spaces and removes duplicate words when there is more than one,
     * then searches mAllTagsList. A null result from the dedupe returns with the panes unchanged;
     * otherwise pane 1 is shown even when nothing matched.
     */
    private void keywordSearch() {
        if (mAllTagsList != null && mAllTagsList.size() > 0) {
            String key[] = editText.getText().toString().split(" ");
            String[] unique_key;

            if (key.length > 1) {
                unique_key = KeyWordUtil.array_unique(key);
            } else {
                unique_key = key;
            }
            if (unique_key == null) {
                return;
            }

            if (mThinkTagsList != null) {
                mThinkTagsList.clear();
            }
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

    public void setSelectLastTextViewBg() {

        if (mCheckTagsList != null && mCheckTagsList.size() > 0) {
            // The last selected chip sits at size - 1, just before the editor.
            int position = mCheckTagsList.size() - 1;
            View needRemove = mSelectedTagView.getChildAt(position);
            setTagBackground((TextView) needRemove, R.drawable.blues_button, R.color.white);


        }
    }

    /**
     * Reverts the last chip from the blue delete highlight to the normal selected style.
     */
    public void setUnSelectLastTextViewBg() {
        if (mCheckTagsList != null && mCheckTagsList.size() > 0) {
            int position = mCheckTagsList.size() - 1;
            View needRemove = mSelectedTagView.getChildAt(position);
            setTagBackground((TextView) needRemove, R.drawable.tip_xuan, R.color.common_title_bg_color);

        }
    }

    /**
     * The tag must be in mCheckTagsList and the pane built from that list, since its chip is found
     * by index.
     */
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
     * color is a color resource id, resolved through getResources rather than used as an ARGB
     * value.
     */
    public void setTagBackground(TextView view, int bgRes, int color) {
        view.setTextColor(getResources().getColor(color));
        view.setBackgroundResource(bgRes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_by_color_text:
                // The popup and its listener are set up on the first click; later clicks call
                // showWindow on the same instance.
                if (mColorSelectPop == null) {
                    mColorSelectPop = new ColorSelectPopupWindow(this);
                    widget = mColorSelectPop.getWidget();
                    mColorSelectPop.setType(0);
                    mColorSelectPop.setSelectEvent(new ColorSelectWidget.SelectEvent() {
                        @Override
                        public void selectNoLimitBtn(ImageView view) {
                            // No-limit keeps every tag and turns isSelectedColor off, so later
                            // selections look up positions in mAllTagsList again.
                            onColorBtnSelect(view, TAG_ALL_COLOR, true, false);
                        }

                        @Override
                        public void selectGrayBtn(ImageView view) {
                            onColorBtnSelect(view, TAG_COLOR_GRAY, false, true);
                        }

                        @Override
                        public void selectRedBtn(ImageView view) {
                            onColorBtnSelect(view, TAG_COLOR_RED, false, true);
                        }

                        @Override
                        public void selectGreenBtn(ImageView view) {
                            onColorBtnSelect(view, TAG_COLOR_GREEN, false, true);
                        }

                        @Override
                        public void selectOrangeBtn(ImageView view) {
                            onColorBtnSelect(view, TAG_COLOR_ORANGE, false, true);
                        }

                        @Override
                        public void selectPurpleBtn(ImageView view) {
                            onColorBtnSelect(view, TAG_COLOR_PURPLE, false, true);
                        }
                    });
                } else {
                    mColorSelectPop.showWindow();
                }
                break;
            // Tapping the selected area focuses the inline editor and asks for the keyboard.
            case R.id.selected_label_layout:
                showSoftInputFromWindow(editText);
                break;
            default:
                break;
        }
    }

    /**
     * The pane is redrawn from the filtered list before the flag changes, and the popup is closed
     * after either choice.
     */
    private void onColorBtnSelect(ImageView view, int tag, boolean isNoLimit, boolean isSelectedByColor) {
        widget.setSelectColorCheck(view, isNoLimit);
        updateAllTagsListByColor(tag, mAllTagView);
        mColorSelectPop.dismiss();
        isSelectedColor = isSelectedByColor;
    }

    private void updateAllTagsListByColor(int selectColor, TagView tagView) {
        colorList.clear();
        if (selectColor == TAG_ALL_COLOR) {
            colorList.addAll(mAllTagsList);
        } else {
            for (ModelWithSelectTags tag : mAllTagsList) {
                // Tags without a color count as gray
                if (tag.tag.tagcolor == 0) {
                    // This writes 1 into the ModTag held in mAllTagsList itself, so the gray value
                    // stays on the object after filtering.
                    tag.tag.tagcolor = 1;
                }
                if (tag.tag.tagcolor == selectColor) {
                    colorList.add(tag);
                }
            }
        }
        // After this redraw, chip indices in mAllTagView follow colorList rather than
        // mAllTagsList.
        initTagView(colorList, tagView);
    }

    /**
     * Touches that no child view consumes reach here; with text in the editor they commit it as
     * the Done key does. Returns true only in that case.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = false;
        if ((editText != null) && (editText.getText() != null) && (!editText.getText().toString().isEmpty())) {
            addTemLabel();
            flag = true;
        }
        return flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        switch (keyCode) {
            // A delete on an empty editor works on the chips only when isChoose is set; isDisplay
            // keeps the keyboard up after the redraw.
            case KeyEvent.KEYCODE_DEL:
                if (editText.getText().toString().isEmpty()) {
                    if (isChoose) {
                        deleteCheckLabel();
                        isDisplay = true;
                    }
                    isChoose = true;
                }
                break;
            // Back is consumed here and handled by showTips, so the default back action never
            // runs.
            case KeyEvent.KEYCODE_BACK:
                showTips();
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    // First delete press highlights the last selected tag, the second one removes it
    public void deleteCheckLabel() {
        count++;
        // count starts at 0 after any chip click or text change, so presses go 1 to highlight, 2
        // to delete, 3 to highlight the new last chip, and so on.
        if (count % 2 == 0) {
            if (mCheckTagsList != null && mCheckTagsList.size() > 0) {
                ModelWithSelectTags tag = mCheckTagsList.get(mCheckTagsList.size() - 1);
                deleteTemTag(tag);
            }
        } else {
            setSelectLastTextViewBg();
        }
    }

    /**
     * Closes the delete popup if it is open, drops a pending new tag with the same name so it will
     * not be uploaded, then deselects the tag and enables save.
     */
    public void deleteTemTag(ModelWithSelectTags tag) {
        if (mPopupWindow != null && mPopupWindow.isShow()) {
            mPopupWindow.dismiss();
        }
        if (mAddTemTagsList.size() > 0) {
            for (ModelWithSelectTags addTag : mAddTemTagsList) {
                if (addTag.tag.tagname.equals(tag.tag.tagname)) {
                    mAddTemTagsList.remove(addTag);
                    // Stopping right after the removal keeps the for-each loop from going on over
                    // the changed list, which would throw ConcurrentModificationException.
                    break;
                }
            }
        }
        setCancelSelectSetting(tag);
        setRightBtn();
    }

    /**
     * Three cases for the trimmed text: a name already pending is cleared with a toast; a name the
     * local database knows is selected from mAllTagsList unless it is missing there or already
     * selected; any other name shows the color picker. Text made only of spaces shows a hint
     * toast.
     */
    private void addTemLabel() {
        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
            if (uiCheckTagName(editText.getText().toString().trim())) {
                editText.setText("");
                // Clearing the text set isChoose to false through the watcher; setting it back
                // lets the next delete act on the chips.
                isChoose = true;
                Toast.makeText(this, getResources().getString(R.string.label_name_not_repeat), Toast.LENGTH_SHORT).show();
            } else if (mcApp.localDB.uiCheckTagName(editText.getText().toString().trim())) {
                ModelWithSelectTags modelWithSelectTags = uiGetModTag();
                if (modelWithSelectTags == null || modelWithSelectTags.isSelect) {
                    editText.setText("");
                    isChoose = true;
                } else {
                    editText.setText("");
                    isChoose = true;
                    setSelectSetting(modelWithSelectTags);
                }
            } else {
                // The text stays in the editor until a color is picked, because addTemLabellist
                // reads the name from it.
                setLayoutVisible(2);
                chooseTagColor();
            }
        } else if (TextUtils.isEmpty(editText.getText().toString().trim()) && !TextUtils.isEmpty(editText.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.input_label_name_tip), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The name is read from the editor before the field is cleared. The new tag gets a fresh UUID,
     * the chosen color code and the network time, is marked selected and kept pending until save.
     * It is not in mAllTagsList, so only the selected pane shows it.
     */
    private void addTemLabellist(int tagcolor) {
        String tagid = UuidUtil.getUUID();
        ModTag tag = mcApp.localDB.createNewInitLable(editText.getText().toString().trim(), tagid, 1);
        tag.tagcolor = tagcolor;
        tag.updatetime = mcApp.netTime.getNetTime();
        ModelWithSelectTags modelWithSelectTag = new ModelWithSelectTags();
        modelWithSelectTag.isSelect = true;
        modelWithSelectTag.tag = tag;
        mAddTemTagsList.add(modelWithSelectTag);
        editText.setText("");
        isChoose = true;
        setSelectSetting(modelWithSelectTag);
    }

    /**
     * Replaces the color listener on each call; every button creates the pending tag, with codes 1
     * to 5 matching the TAG_COLOR constants.
     */
    public void chooseTagColor() {
        colorView.setClickListener(new ColorListener() {
                                       @Override
                                       public void selectGrayBtn(TextView view) {
                                           addTemLabellist(1);
                                       }

                                       @Override
                                       public void selectRedBtn(ImageView view) {
                                           addTemLabellist(2);
                                       }

                                       @Override
                                       public void selectGreenBtn(ImageView view) {
                                           addTemLabellist(3);
                                       }

                                       @Override
                                       public void selectOrangeBtn(ImageView view) {
                                           addTemLabellist(4);
                                       }

                                       @Override
                                       public void selectPurpleBtn(ImageView view) {
                                           addTemLabellist(5);
                                       }
                                   }
        );
    }

    /**
     * Exact, case-sensitive match against pending tags only; names already stored are checked
     * through localDB instead.
     */
    public boolean uiCheckTagName(String tagname) {
        boolean isname = false;
        for (ModelWithSelectTags tag : mAddTemTagsList) {
            if (tag.tag.tagname.equals(tagname)) {
                isname = true;
                break;
            }
        }
        return isname;
    }

    /**
     * With pending tags and a network, the ModTags are uploaded and the screen stays open;
     * finishing happens in mHandler case 1. Offline, a network dialog is shown and nothing is
     * saved. With no pending tags, the selections are written locally and the screen closes with
     * RESULT_OK.
     */
    private void saveLabel() {
        if (mAddTemTagsList != null && mAddTemTagsModList != null && mAddTemTagsList.size() > 0) {
            mAddTemTagsModList.clear();
            if (UsefulApi.isNetAvailable(mcApp)) {
                for (ModelWithSelectTags tag : mAddTemTagsList) {
                    mAddTemTagsModList.add(tag.tag);
                }
                ModTag savetags[] = mAddTemTagsModList.toArray(new ModTag[mAddTemTagsModList.size()]);
                labelHttpUtil.addLabel(savetags);
            } else {
                netDlgShow(null, null, null);
            }
        } else {
            mcApp.localDB.uiNewUpdateModTagcards(mCard, mAllTagsList);
            SoftKeyboardUtil.hidenInputMethod(this);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Case 1 stores each pending tag locally, broadcasts them as "newTags", merges them into
     * mAllTagsList as selected, writes the card's tags, then finishes with RESULT_OK after the
     * "edit.notice" broadcast. Case 0 only shows a failure toast. Case 2 scrolls the selected pane
     * toward its bottom.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    for (ModelWithSelectTags tag : mAddTemTagsList) {
                        mcApp.localDB.safePutOne_without_sync(tag.tag);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("newTags", mAddTemTagsModList);
                    sendLocalBroadcast(LabelSelectedActivity.this, "add.label.refresh.note", bundle);
                    // Must run before uiNewUpdateModTagcards so the new tags are part of the list
                    // written for the card.
                    setLabelCheck();
                    mcApp.localDB.uiNewUpdateModTagcards(mCard, mAllTagsList);
                    SoftKeyboardUtil.hidenInputMethod(LabelSelectedActivity.this);
                    setResult(RESULT_OK);

                    Intent mIntent = new Intent();
                    mIntent.setAction("edit.notice");
                    sendBroadcast(mIntent);
                    finish();
                    break;
                case 0:
                    Toast.makeText(LabelSelectedActivity.this, getResources().getString(R.string.label_upload_fail_tips), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    maxHeightScrollView.scrollTo(0, 10000);
                default:
                    break;
            }
        }
    };

    private void setLabelCheck() {
        if (mAddTemTagsList.size() > 0) {
            for (ModelWithSelectTags modelWithSelectTags : mAddTemTagsList) {
                modelWithSelectTags.isSelect = true;
                mAllTagsList.add(modelWithSelectTags);
            }
        }
    }

    /**
     * 1 shows suggestions, 2 the color picker and 3 none of the lower panes; any other value, such
     * as 0, shows the all-tags pane.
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
     * Handles leftover text like addTemLabel, except that an unknown name is added at once as gray
     * (code 1) without asking for a color, then saves.
     */
    private void save() {
        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
            if (uiCheckTagName(editText.getText().toString().trim())) {
                editText.setText("");
                Toast.makeText(this, getResources().getString(R.string.label_name_not_repeat), Toast.LENGTH_SHORT).show();
            } else if (mcApp.localDB.uiCheckTagName(editText.getText().toString().trim())) {
                ModelWithSelectTags modelWithSelectTags = uiGetModTag();
                if (modelWithSelectTags == null || modelWithSelectTags.isSelect) {
                    editText.setText("");
                } else {
                    editText.setText("");
                    setSelectSetting(modelWithSelectTags);
                }
            } else {
                addTemLabellist(1);
            }
        }
        saveLabel();
    }

    /**
     * Returns the first tag in mAllTagsList whose name equals the trimmed input and whose
     * operation is not 2, or null when there is none.
     */
    private ModelWithSelectTags uiGetModTag() {
        ModelWithSelectTags tags = null;
        for (ModelWithSelectTags t : mAllTagsList) {
            if ((t.tag.tagname.equals(editText.getText().toString().trim())) && (t.tag.operation != 2)) {
                tags = t;
                break;
            }
        }
        return tags;
    }


    /**
     * Does nothing unless the save button is visible. It asks before leaving only when the
     * selection or the editor has changed; otherwise it finishes at once.
     */
    private void showTips() {
        if (mTopView.getRightButton().getVisibility() == View.VISIBLE) {
            // ArrayList.equals compares elements in order, so deselecting and reselecting an
            // originally selected tag moves it to the end and counts as a change, while selecting
            // and then deselecting a new one does not.
            if (!mOriginalTagsList.equals(mCheckTagsList) || ((editText != null) && (!TextUtils.isEmpty(editText.getText().toString().trim())))) {
                new AlertDialog.Builder(this).setMessage(R.string.exit_save).setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        save();
                    }
                }).setNegativeButton(R.string.no_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Leaves without saving; pending tags and selection changes are dropped.
                        dialogInterface.dismiss();
                        finish();
                    }
                }).show();
            } else {
                finish();
            }
        }
    }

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
     * Focus is requested before showSoftInput, which only opens the keyboard for the view that has
     * focus.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setCursorVisible(true);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }
}
