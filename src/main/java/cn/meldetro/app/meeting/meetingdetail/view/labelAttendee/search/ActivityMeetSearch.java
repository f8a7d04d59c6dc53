/*
 * Searches meeting attendees loaded from a JSON file in app storage, filtering by selectable
 * labels and typed keywords. Three stacked pages are swapped by setNeedShowPage: a grid of all
 * labels, a list of labels that match the typed text, and the results list with a horizontal label
 * row and a pop-up grid of all labels. Clicks on labels and chips go through setSelectSetting or
 * setCancelSelectSetting, which keep each label's isSelect flag, the selection lists and the chips
 * in the top horizontal scroller in step, and restyle that label in every tag view. doSearch turns
 * typed words into keyword chips and filters the loaded attendees by all selected keywords and
 * labels. initViews must run before initData, and the steps in initData depend on their order.
 */
package cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.cardprocessing.ActivityCardProcessing;
import cn.meldetro.app.meeting.MeetingCardDetail;
import cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.ActivityAttendeeLabel;
import cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.search.adapter.AdapterSearchList;
import cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.search.adapter.AdapterSearchTag;
import cn.meldetro.app.meeting.model.Label;
import cn.meldetro.app.meeting.model.ModelAttendee;
import cn.meldetro.app.search.MaxHeightScrollView;
import cn.meldetro.app.search.RecyclerViewDivider;
import cn.meldetro.app.search.SpaceItemDecoration;
import cn.meldetro.ctrl.api.SearchCardsApi;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModHistory;
import cn.meldetro.ctrl.view.TagView;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.util.AnimationUtil;
import cn.meldetro.module.util.KeyWordUtil;
import com.netease.nim.uikit.common.util.keyboard.SoftKeyboardStateUtil;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Extends MCBaseActivity, whose initViews and initData overrides fill nearly every field below;
 * onCreate here only sets the layout and the keyboard listener.
 */
public class ActivityMeetSearch extends MCBaseActivity implements View.OnClickListener {
    private EditText search_et;
    private TagView mAllTagView;
    private TagView mThinkTagView;
    private TagView mResultAllTags;
    private HorizontalScrollView mSelectTagSV;
    private LinearLayout mSelectTagLY;
    private ImageView clear_btn;
    private AdapterSearchList adapterSearchList;
    private AdapterSearchTag adapterSearchTag;
    private InputMethodManager mInput;
    private TextView mSearchCondition;
    private ViewGroup.MarginLayoutParams lp;

    private View mFirstPage;
    private View mSecondPage;
    private View mThirdPage;
    private View mThirdHeadLayout;//第三页面中部布局
    private RecyclerView mHorizontalTagRV;
    private RecyclerView mSearchResultRV;
    private TextView mCancelButton;
    private MaxHeightScrollView mScrollView;

    private ImageView mSearchArrow, mSearchView;
    private View mSearchMatte;
    private LinearLayout mThirdAllTV;
    private View mHasSearchResult, mNoSearchResult;
    private LinearLayout mResultPopLL;
    /**
     * Widest the top chip scroller may grow, in pixels; getMaxScrollWidth sets it once, and
     * addViewToScroll and removeScrollTextView use it as the cap.
     */
    private int maxScrollWidth;
    /**
     * Scratch total of chip widths plus their 6dp gaps, recomputed on each removeScrollTextView
     * call.
     */
    private int mAllTagsLength;

    private String mAllId, mCardId, mFromPage;
    /**
     * mCurrentPage holds one of the SHOW_* values and only the private setNeedShowPage sets it;
     * mLastPage is the page that was showing when typing began, captured by the text watcher.
     */
    private int mCurrentPage, mLastPage;
    /**
     * True while the search box holds non-blank text; setConditionText does nothing while it is
     * false.
     */
    private boolean mTextChange;
    /**
     * params sizes each chip in the top scroller (wrap width, 23dp high, 3dp side margins);
     * scrollParams is the scroller's own layout params object, whose width is rewritten as chips
     * come and go.
     */
    private LinearLayout.LayoutParams params;
    private LinearLayout.LayoutParams scrollParams;

    /**
     * formatString cuts chip labels longer than this many characters.
     */
    private static final int STR_MAX_CHAR_COUNT = 6;
    /**
     * Labels suggested on the second page for the current text; child i of mThinkTagView shows
     * item i of this list, which setThinkTagBg relies on.
     */
    private List<Label> resultKeyList;
    /**
     * Request code 20 (0x14), handled in onActivityResult.
     */
    public static final int REQUEST_CARD_DETAIL_EDIT = 0x14;
    private final int TAG_COLOR_GRAY = 1;
    private final int TAG_COLOR_RED = 2;
    private final int TAG_COLOR_GREEN = 3;
    private final int TAG_COLOR_ORANGE = 4;
    private final int TAG_COLOR_PURPLE = 5;
    /**
     * Selector passed to updateAllTagsListByColor; every call in this class passes it, so
     * colorList ends up a full copy of mAllTagList.
     */
    private final int TAG_ALL_COLOR = 100;
    /**
     * Tells setOneTagBg whether the children of a tag view follow colorList or mAllTagList.
     */
    private boolean nowColorTag;
    /**
     * Page ids 1, 2 and 3 for the label grid, the typing suggestions and the results; they are
     * constant expressions, so they can serve as switch case labels.
     */
    public final int SHOW_FIRST_PAGE = 1;
    public final int SHOW_SECOND_PAGE = SHOW_FIRST_PAGE + 1;
    public final int SHOW_THIRD_PAGE = SHOW_SECOND_PAGE + 1;
    /**
     * Enrollment display setting from the launchers; initData overwrites this empty default with
     * the intent extra, which is null when the extra is absent.
     */
    public String meetshowenrollinfo = "";

    /**
     * Current search results; doSearch clears and refills this list, and adapterSearchList
     * displays it.
     */
    private List<ModelAttendee> searchCardsList = new ArrayList<>();
    /**
     * mSelectTagList holds selected labels only, mSelectKeyList holds typed keyword strings, and
     * mSelectTagWithKeyList holds both in chip order: its entry i matches child i of mSelectTagLY
     * and entry i of mSelectTagWithKeyViewList, which is the view, possibly null for keywords,
     * that created each chip.
     */
    private List<Label> mSelectTagList = new ArrayList<>();
    private List<String> mSelectKeyList = new ArrayList<>();
    private List<Label> mSelectTagWithKeyList = new ArrayList<>();
    private List<View> mSelectTagWithKeyViewList = new ArrayList<>();
    /**
     * Chip padding in pixels, that is, the measured chip width minus its text width; stays -1
     * until the first chip has been laid out.
     */
    private int minTVWidth = -1;
    /**
     * True while the first page may be returned to when the text is cleared; doSearch sets it
     * false and showing the first page sets it true again.
     */
    private boolean mNeedToFirst = true;
    List<Label> colorList = new ArrayList<>();
    private boolean oneSearchOver = false;
    /**
     * All labels from the all_label extra; tag views are built in this order, so indexOf gives a
     * label's child position.
     */
    public List<Label> mAllTagList = new ArrayList<>();
    /**
     * Every attendee loaded from the local file; this is the pool that doSearch searches.
     */
    private List<ModelAttendee> cardsList = new ArrayList<>();
    /**
     * True while the pop-up grid of all labels is open on the results page.
     */
    private boolean resultAllTagHasShow = false;

    /**
     * Opens the search on its first page with the given labels; the list is cast to Serializable
     * before it goes into the bundle, so it must be one at runtime.
     */
    public static void showMeetSearch(Context from, List<Label> all_label, String meetshowenrollinfo) {
        Intent intent = new Intent();
        Bundle bunble = new Bundle();
        bunble.putSerializable("all_label", (Serializable) all_label);
        bunble.putString("meetshowenrollinfo", meetshowenrollinfo);
        intent.putExtras(bunble);
        intent.setClass(from, ActivityMeetSearch.class);
        from.startActivity(intent);
    }

    /**
     * Same as above but also passes one label, which initData preselects and searches for at once,
     * so the screen opens on the results.
     */
    public static void showMeetSearch(Context from, List<Label> all_label, Label label, String meetshowenrollinfo) {
        Intent intent = new Intent();
        Bundle bunble = new Bundle();
        bunble.putSerializable("all_label", (Serializable) all_label);
        bunble.putSerializable("label", label);
        bunble.putString("meetshowenrollinfo", meetshowenrollinfo);
        intent.putExtras(bunble);
        intent.setClass(from, ActivityMeetSearch.class);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meet_search);
        setKeyboardSetting();
    }

    /**
     * Shows the text cursor only while the soft keyboard is open, as reported by the listener on
     * the search layout.
     */
    private void setKeyboardSetting() {
        keyboardHide(findViewById(android.R.id.content));
        SoftKeyboardStateUtil softKeyboardStateHelper = new SoftKeyboardStateUtil(findViewById(R.id.search_layout));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateUtil.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                search_et.setCursorVisible(true);
            }

            @Override
            public void onSoftKeyboardClosed() {
                search_et.setCursorVisible(false);
            }
        });
    }

    @Override
    public void initViews() {
        mInput = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        search_et = (EditText) findViewById(R.id.search_et);

        mAllTagView = (TagView) findViewById(R.id.tag_view_all);

        mThinkTagView = (TagView) findViewById(R.id.tag_key_result);

        mResultAllTags = (TagView) findViewById(R.id.search_pop_tag);

        mSelectTagSV = (HorizontalScrollView) findViewById(R.id.search_scrollview);
        mSelectTagLY = (LinearLayout) findViewById(R.id.search_title_tag_layout);

        mCancelButton = (TextView) findViewById(R.id.search_cancel);
        clear_btn = (ImageView) findViewById(R.id.search_clear_btn);

        mFirstPage = findViewById(R.id.search_first_layout);
        mSecondPage = findViewById(R.id.search_second_layout);
        mThirdPage = findViewById(R.id.search_third_layout);

        mSearchCondition = (TextView) findViewById(R.id.search_second_text);

        mThirdHeadLayout = findViewById(R.id.search_third_head_layout);
        mHorizontalTagRV = (RecyclerView) findViewById(R.id.horizontal_all_tag_list);
        mSearchResultRV = (RecyclerView) findViewById(R.id.search_result_list);
        mSearchArrow = (ImageView) findViewById(R.id.search_arrow);
        mSearchMatte = findViewById(R.id.home_matte);

        mThirdAllTV = (LinearLayout) findViewById(R.id.search_third_all_tag_text);

        // Same view as mCancelButton, looked up again; its clicks land in the search_cancel case
        // of onClick.
        TextView mSearch = (TextView) findViewById(R.id.search_cancel);
        mNoSearchResult = findViewById(R.id.no_result);
        mHasSearchResult = findViewById(R.id.has_result);

        mResultPopLL = (LinearLayout) findViewById(R.id.search_pop_ll);
        mScrollView = (MaxHeightScrollView) findViewById(R.id.search_pop_sv);

        mSearchView = (ImageView) findViewById(R.id.magnifier_icon);
        mSearchView.setVisibility(View.GONE);


        // Caps the pop-up label scroller at 280dp high.
        mScrollView.setListViewHeight(AppUtil.dip2px(this, 280));
        findViewById(R.id.search_second_all_layout).setOnClickListener(this);
        mSearch.setOnClickListener(this);
        clear_btn.setOnClickListener(this);
        mSearchArrow.setOnClickListener(this);
        mSearchMatte.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Shared 23dp-high layout params for every label view added to the TagViews.
        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtil.dip2px(this, 23));
        // Optional preselected label from the intent; null when the extra is absent.
        Label label = (Label) getIntent().getSerializableExtra("label");

        // Order matters here: the attendee pool and the scroller sizes must exist before
        // initAllTagsList adds a chip, and the result adapter must exist before any doSearch
        // below.
        getSearchList();

        getMaxScrollWidth();

        initAllTagsList(label);

        initResultAllTagList();

        initThirdHorizontalListView();

        initSearchResultListView();

        setNeedShowPage(SHOW_FIRST_PAGE);

        setTextChangeListener();

        mFromPage = getIntent().getStringExtra("frompage");
        mCardId = getIntent().getStringExtra("cardId");
        mAllId = getIntent().getStringExtra("allId");

        meetshowenrollinfo = getIntent().getStringExtra("meetshowenrollinfo");

        // With a preselected label, search at once so the screen opens on the results page.
        if (label != null) doSearch();

        // When coming from the card history screen, the card is looked up in the local database by
        // cardId, and its name seeds the search as a keyword chip.
        if (!TextUtils.isEmpty(mFromPage) && "HistoryCardActivity".equals(mFromPage)) {
            String name = mcApp.localDB.uiFindCardById(mCardId).name;
            mSelectKeyList.add(name);
            addKeyTagView(name, true, mSelectTagWithKeyList);
            adapterSearchList.setmAllId(mAllId);
            doSearch();
        }

    }

    /**
     * Reads the attendee list saved under ActivityAttendeeLabel.mFilename in app-private storage
     * and parses it as JSON with Jackson; returns null when the file is missing or cannot be read
     * or parsed.
     */
    public List<ModelAttendee> loadCards() {
        InputStream in;
        List<ModelAttendee> cards = null;
        try {
            in = this.openFileInput(ActivityAttendeeLabel.mFilename);
            ObjectMapper objectMapper = new ObjectMapper();
            cards = objectMapper.readValue(in, new TypeReference<List<ModelAttendee>>() {
            });
        } catch (FileNotFoundException e) {
        } catch (IOException e1) {
            e1.getMessage();
        }
        return cards;
    }

    /**
     * Fills the results-page pop-up with one view per label, styled by isSelect; a click toggles
     * the label and runs search(), which also closes the pop-up.
     */
    private void initResultAllTagList() {
        mResultAllTags.removeAllViews();
        if (mAllTagList.size() > 0) {
            for (int i = 0; i < mAllTagList.size(); i++) {
                final Label tag = mAllTagList.get(i);

                final TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.search_tag_item, null, false);
                if (tag.isSelect) {
                    setTagBackground(view, R.drawable.blues_button, R.color.white);
                } else {
                    setTagBackground(view, R.drawable.tip_hui, R.color.gray_label_color);
                }
                view.setText(tag.labelname);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tag.isSelect) {
                            setCancelSelectSetting((TextView) view, tag, SHOW_THIRD_PAGE, false);
                        } else {
                            setSelectSetting((TextView) view, tag, SHOW_THIRD_PAGE);
                        }
                        search();
                    }
                });
                mResultAllTags.addView(view, lp);
            }
        }
    }

    /**
     * Copies the all_label extra into mAllTagList and marks the list's copy of the preselected
     * label (matched by labelid) as selected, recording it in both selection lists. It then builds
     * the first-page grid and adds a chip for the selected view.
     */
    private void initAllTagsList(Label label) {
        nowColorTag = false;
        ArrayList<Label> listObj = (ArrayList<Label>) getIntent().getSerializableExtra("all_label");
        if (listObj != null)
            mAllTagList.addAll(listObj);
        mAllTagView.removeAllViews();
        if (label != null) {
            for (Label _label : mAllTagList) {
                if (_label.labelid.equals(label.labelid)) {
                    _label.isSelect = true;
                    // Switches to the list's own instance so the chip and later indexOf lookups
                    // refer to the object the views were built from.
                    label = _label;

                    mSelectTagList.add(_label);
                    mSelectTagWithKeyList.add(_label);
                }
            }
        }
        TextView textView = initAllTagView(mAllTagList, mAllTagView, SHOW_FIRST_PAGE);
        if (textView != null) {
            // mCurrentPage is still 0 here because no page has been shown yet, so this chip's
            // cancel path uses the grey style, not the suggestion style.
            addViewToScroll(textView, label, mCurrentPage, false, true);
        }
    }

    /**
     * Refills colorList and rebuilds tagView from it.
     */
    private void updateAllTagsListByColor(int selectColor, TagView tagView, int SHOW_PAGE) {
        colorList.clear();
        if (selectColor == TAG_ALL_COLOR) {
            colorList.addAll(mAllTagList);
            nowColorTag = false;
        } else {
            for (Label tag : mAllTagList) {
                colorList.add(tag);
                nowColorTag = true;
            }
        }
        initAllTagView(colorList, tagView, SHOW_PAGE);
    }

    /**
     * Rebuilds tagView with one child per label, in list order: blue for selected labels, grey for
     * the rest. Each click toggles the label and calls search(). Returns the last selected view
     * built, or null when none is selected.
     */
    private TextView initAllTagView(List<Label> list, TagView tagView, final int SHOW_PAGE) {
        TextView view = null;
        tagView.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final Label one_tag = list.get(i);
            String name = one_tag.labelname;
            final TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.search_tag_item, null, false);
            if (one_tag.isSelect) {
                setTagBackground(textView, R.drawable.blues_button, R.color.white);
                view = textView;
            } else {
                setTagBackground(textView, R.drawable.tip_hui, R.color.gray_label_color);
            }
            textView.setText(name);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (one_tag.isSelect) {
                        setCancelSelectSetting((TextView) view, one_tag, SHOW_PAGE, false);
                    } else {
                        setSelectSetting((TextView) view, one_tag, SHOW_PAGE);
                    }
                    search();
                }
            });
            tagView.addView(textView, lp);
        }
        return view;
    }

    /**
     * Sets up the horizontal label row on the results page; clicks toggle the label and search
     * again. Only refreshTopList redraws it.
     */
    private void initThirdHorizontalListView() {
        adapterSearchTag = new AdapterSearchTag(this);
        mHorizontalTagRV.setAdapter(adapterSearchTag);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHorizontalTagRV.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.common_size_6)));
        mHorizontalTagRV.setLayoutManager(layoutManager);
        adapterSearchTag.setOnItemClickListener(new AdapterSearchTag.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Label modTag) {
                if (modTag.isSelect) {
                    setCancelSelectSetting((TextView) view, modTag, SHOW_THIRD_PAGE, false);
                } else {
                    setSelectSetting((TextView) view, modTag, SHOW_THIRD_PAGE);
                }
                search();
            }
        });
        setResultAllTagListV();
    }

    /**
     * Hides the results-page label header when there are no labels at all.
     */
    private void setResultAllTagListV() {
        if (mAllTagList.size() > 0) {
            mThirdHeadLayout.setVisibility(View.VISIBLE);
        } else {
            mThirdHeadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Vertical result list over searchCardsList with a 2px divider; tapping a row opens that
     * attendee's detail screen.
     */
    private void initSearchResultListView() {

        adapterSearchList = new AdapterSearchList(searchCardsList, this);
        mSearchResultRV.setAdapter(adapterSearchList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSearchResultRV.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL,
                2, getResources().getColor(R.color.black_eeefef), -1, -1));
        mSearchResultRV.setLayoutManager(layoutManager);
        adapterSearchList.setOnItemClickListener(new AdapterSearchList.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ModelAttendee modCard) {
                doSearchItemClick(modCard);
            }
        });
    }

    /**
     * Second page: asks SearchCardsApi.searchMeetTag for labels that match the typed words and
     * shows them with the matched ranges highlighted. Does nothing when the text yields no word
     * array.
     */
    private void setSecondPageTagView() {
        String[] unique_key = getEditStrings();
        if (unique_key != null) {
            if (resultKeyList != null) {
                resultKeyList.clear();
            }
            mThinkTagView.removeAllViews();
            resultKeyList = SearchCardsApi.searchMeetTag(unique_key, mAllTagList);
            for (int i = 0; i < resultKeyList.size(); i++) {
                final Label tag = resultKeyList.get(i);
                final TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.search_tag_item, null, false);


                if (tag.isSelect) {
                    setThinkSelectSetting(tag, view);
                } else {
                    setThinkSpannableBg(tag, view);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tag.isSelect) {
                            // Unselecting here passes needRefresh so the other views are restyled,
                            // but no new search runs.
                            setCancelSelectSetting((TextView) view, tag, SHOW_SECOND_PAGE, true);
                        } else {
                            // Clearing the text first keeps doSearch from turning the partial
                            // words into a keyword chip next to the chosen label.
                            search_et.setText("");
                            setSelectSetting((TextView) view, tag, SHOW_SECOND_PAGE);
                            doSearch();
                        }
                    }
                });

                mThinkTagView.addView(view, lp);
            }
        }
    }

    /**
     * Marks the label selected and appends it to both selection lists. It then restyles the
     * clicked view and the same label in the pop-up, the first-page grid, the suggestions and the
     * horizontal row, adds a chip and updates the condition text. A null label is ignored; a null
     * view skips only its own restyle.
     */
    public void setSelectSetting(TextView view, Label one_tag, int type) {
        if (one_tag != null) {
            one_tag.isSelect = true;
            mSelectTagList.add(one_tag);
            mSelectTagWithKeyList.add(one_tag);

            if (view != null) {
                // Suggestion views use the blue selected style with the plain trimmed name in
                // place of highlighted text.
                if (type == SHOW_SECOND_PAGE) {
                    setThinkSelectSetting(one_tag, view);
                } else {
                    setTagBackground(view, R.drawable.blues_button, R.color.white);
                }
            }
            refreshTopList();

            setOneTagBg(mResultAllTags, one_tag);

            setOneTagBg(mAllTagView, one_tag);

            setThinkTagBg(mThinkTagView, one_tag);

            addViewToScroll(view, one_tag, type, true, true);

            setConditionText();
        }
    }

    /**
     * Reverses setSelectSetting: clears isSelect, and removeScrollTextView drops the chip and the
     * list entries. The other views are restyled only when a view is given or needRefresh is set;
     * keyword chips pass a null view and false, so for them only the chip goes.
     */
    public void setCancelSelectSetting(TextView view, Label one_tag, int type, boolean needRefresh) {
        if (one_tag != null) {
            one_tag.isSelect = false;

            removeScrollTextView(one_tag);

            if (view != null || needRefresh) {
                if (view != null) {
                    if (type == SHOW_SECOND_PAGE) {
                        setThinkSpannableBg(one_tag, view);
                    } else {
                        setTagBackground(view, R.drawable.tip_hui, R.color.gray_label_color);
                    }
                }

                setOneTagBg(mAllTagView, one_tag);

                refreshTopList();

                setOneTagBg(mResultAllTags, one_tag);

                setThinkTagBg(mThinkTagView, one_tag);

            }

            // With nothing left selected and no text, go back to the label grid and close the
            // pop-up.
            if (mSelectTagWithKeyList.size() == 0 && TextUtils.isEmpty(search_et.getText().toString().trim())) {
                setNeedShowPage(SHOW_FIRST_PAGE);
                setSearchAllTagDissmiss();
            }
            setConditionText();
        }
    }

    /**
     * Finds the label's child by its index in colorList or mAllTagList, depending on nowColorTag,
     * and restyles it. A label missing from the list gives index -1, for which getChildAt returns
     * null, so nothing changes.
     */
    public void setOneTagBg(TagView mAllTags, Label one_tag) {
        int position;
        if (nowColorTag) {
            position = colorList.indexOf(one_tag);
        } else {
            position = mAllTagList.indexOf(one_tag);
        }
        View needRemove = mAllTags.getChildAt(position);
        if (needRemove != null) {
            if (one_tag.isSelect) {
                setTagBackground((TextView) needRemove, R.drawable.blues_button, R.color.white);
            } else {
                setTagBackground((TextView) needRemove, R.drawable.tip_hui, R.color.gray_label_color);
            }
        }
    }

    /**
     * Selected suggestion style: blue background with the trimmed name, which drops any highlight
     * spans.
     */
    private void setThinkSelectSetting(Label tag, TextView view) {
        setTagBackground(view, R.drawable.blues_button, R.color.white);
        view.setText(tag.labelname.trim());
    }

    /**
     * Sets the text colour from a colour resource and the background from a drawable resource.
     */
    public void setTagBackground(TextView view, int search_tag_bg_trance, int color) {
        view.setTextColor(getResources().getColor(color));
        view.setBackgroundResource(search_tag_bg_trance);
    }

    public void refreshTopList() {
        adapterSearchTag.notifyDataSetChanged();
    }

    /**
     * Restyles the label's suggestion view if the label is among the current suggestions; the
     * bounds check skips labels that are not found and views not yet added.
     */
    public void setThinkTagBg(TagView mThinkTags, Label one_tag) {
        if (resultKeyList != null) {
            int position = resultKeyList.indexOf(one_tag);
            if (position >= 0 && position < mThinkTags.getChildCount()) {
                View needRemove = mThinkTags.getChildAt(position);
                if (one_tag.isSelect) {
                    setThinkSelectSetting(one_tag, (TextView) needRemove);
                } else {
                    setThinkSpannableBg(one_tag, (TextView) needRemove);
                }
            }
        }
    }

    /**
     * Adds a grey chip for the label to the top scroller and widens the scroller by the chip width
     * plus 6dp, up to maxScrollWidth. Tapping the chip unselects the label using the captured
     * view, type and needRefresh, then searches again. With needAdd set, the view is appended to
     * mSelectTagWithKeyViewList so that list stays parallel to the chips.
     */
    private void addViewToScroll(final TextView view, final Label one_tag, final int type, final boolean needRefresh, boolean needAdd) {
        final TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.search_tag_gray_item, null, false);
        textView.setText(formatString(one_tag.labelname));

        // The width is read after the chip has been laid out; the first chip fixes minTVWidth as
        // its width minus its text width.
        textView.post(new Runnable() {
            @Override
            public void run() {
                int textViewWidth = textView.getWidth();
                if (minTVWidth == -1) {
                    minTVWidth = textViewWidth - getTextViewLength(textView, "");
                }
                // A chip still at width 0 is estimated as padding plus text width. Example:
                // padding 24, text 56, current width 200, and 6dp = 12px give 200 + 80 + 12 = 292,
                // which is kept if below maxScrollWidth and capped at it otherwise.
                if (textViewWidth == 0) {
                    textViewWidth = minTVWidth + getTextViewLength(textView, "");
                }
                int nextWidth = scrollParams.width + textViewWidth + AppUtil.dip2px(ActivityMeetSearch.this, 6);
                if (nextWidth < maxScrollWidth) {
                    scrollParams.width = nextWidth;
                } else {
                    scrollParams.width = maxScrollWidth;
                }
                mSelectTagSV.setLayoutParams(scrollParams);
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCancelSelectSetting(view, one_tag, type, needRefresh);
                search();
            }
        });
        if (needAdd)
            mSelectTagWithKeyViewList.add(view);
        mSelectTagLY.addView(textView, params);
        scrollToBottom(mSelectTagSV, mSelectTagLY);
    }

    /**
     * Scrolls the horizontal scroller to its right end on a later main-thread pass, once the new
     * chip has been measured. The offset is the inner width minus the visible width, floored at 0.
     * Example: inner 900 and scroller 682 give scrollTo(218, 0); inner 500 gives 0.
     */
    private void scrollToBottom(final View scroll, final View inner) {
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (scroll == null || inner == null)
                    return;
                int offset = inner.getMeasuredWidth() - scroll.getWidth();
                if (offset < 0) {
                    offset = 0;
                }
                scroll.scrollTo(offset, 0);
            }
        });
    }

    /**
     * Runs only on the second page while text is typed: builds "label+label+word+word" from the
     * selection and the current words, drops the trailing "+" when any word was added, and puts
     * the result into the search_second_all string.
     */
    private void setConditionText() {
        if (mTextChange && mCurrentPage == SHOW_SECOND_PAGE) {
            StringBuilder in_condition = new StringBuilder();
            boolean needDelete = false;
            for (Label tag : mSelectTagWithKeyList) {
                in_condition.append(tag.labelname);
                in_condition.append("+");
            }
            String[] key = getEditStrings();
            if (key != null) {
                for (String s : key) {
                    needDelete = true;
                    in_condition.append(s);
                    in_condition.append("+");
                }
            }
            if (needDelete) {
                in_condition.deleteCharAt(in_condition.length() - 1);
            }
            String condition = String.format(getResources().getString(R.string.search_second_all), in_condition.toString());
            SpannableStringBuilder cardNameStyle = new SpannableStringBuilder(condition);
            // Colours from offset 5 for the length of the condition, so the colour lines up only
            // when the format string has five characters before its placeholder.
            cardNameStyle.setSpan(new ForegroundColorSpan(getResources().getColor(
                    R.color.blue_01a9f0)), 5, in_condition.toString().length() + 5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mSearchCondition.setText(cardNameStyle);
        }
    }

    /**
     * Removes the label's chip and list entries. The chip index comes from the label's index in
     * mSelectTagWithKeyList, so the two must stay in the same order. The new scroller width is the
     * sum of chip widths plus 6dp gaps, minus the removed chip and its gap, capped at
     * maxScrollWidth. Example: chips of 80 and 100 with 12px gaps sum to 204; removing the 80 one
     * gives 112.
     */
    private void removeScrollTextView(Label one_tag) {
        mAllTagsLength = 0;
        for (int i = 0; i < mSelectTagLY.getChildCount(); i++) {
            mAllTagsLength += mSelectTagLY.getChildAt(i).getMeasuredWidth() + AppUtil.dip2px(this, 6);
        }
        View needRemove = mSelectTagLY.getChildAt(mSelectTagWithKeyList.indexOf(one_tag));
        mSelectTagWithKeyViewList.remove(mSelectTagWithKeyList.indexOf(one_tag));
        int nextWidth = mAllTagsLength - needRemove.getWidth() - AppUtil.dip2px(this, 6);
        if (nextWidth < maxScrollWidth) {
            scrollParams.width = nextWidth;
        } else {
            scrollParams.width = maxScrollWidth;
        }

        mSelectTagSV.setLayoutParams(scrollParams);
        mSelectTagLY.removeView(needRemove);

        // Keyword labels are the ones with an empty labelid; their name also leaves
        // mSelectKeyList, first match only.
        if (TextUtils.isEmpty(one_tag.labelid)) {//删除key
            mSelectKeyList.remove(one_tag.labelname);
            if (mSelectTagList.contains(one_tag)) {
                mSelectTagList.remove(one_tag);
            }
            mSelectTagWithKeyList.remove(one_tag);
        } else {//删除tag
            mSelectTagList.remove(one_tag);
            mSelectTagWithKeyList.remove(one_tag);
        }
    }

    /**
     * Unselected suggestion style: grey, with each matched range from tag._search.positionData
     * coloured blue. A range that reaches past the trimmed name sets plain text on that pass.
     */
    private void setThinkSpannableBg(Label tag, TextView view) {
        String tagName = tag.labelname.trim();
        view.setTextColor(getResources().getColor(R.color.gray_label_color));
        view.setBackgroundResource(R.drawable.tip_hui);
        if (tag._search.positionData != null) {
            SearchCardsApi.PositionData[] positionData = tag._search.positionData;
            SpannableStringBuilder cardNameStyle = new SpannableStringBuilder(tagName);
            for (SearchCardsApi.PositionData data : positionData) {
                if (data.begin <= tagName.length() && data.end <= tagName.length()) {
                    cardNameStyle.setSpan(new ForegroundColorSpan(getResources().getColor(
                            R.color.blue_01a9f0)), data.begin, data.end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    view.setText(cardNameStyle);
                } else {
                    view.setText(tagName);
                }
            }
        }
    }

    /**
     * Switches pages as the search box changes and runs search() on the keyboard's search action.
     */
    private void setTextChangeListener() {
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captures the page only on the first change of a typing session, so mLastPage
                // keeps the page shown before typing began.
                if (!mTextChange) {
                    mLastPage = mCurrentPage;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-blank text shows the suggestions page; whitespace alone counts as empty.
                if (getKeyLength() > 0) {
                    mTextChange = true;
                    clear_btn.setVisibility(View.VISIBLE);
                    setNeedShowPage(SHOW_SECOND_PAGE);
                    setConditionText();
                    setSecondPageTagView();
                } else {
                    mTextChange = false;
                    clear_btn.setVisibility(View.GONE);
                    // On clearing the text, the first page is shown if nothing is selected.
                    // Otherwise the page typing started from comes back; the first page returns
                    // only if no search has run since it was shown, and in any other case the
                    // current page stays.
                    if (mSelectTagWithKeyList.size() == 0 && getKeyLength() == 0) {
                        setNeedShowPage(SHOW_FIRST_PAGE);
                    } else {
                        if (mLastPage == SHOW_THIRD_PAGE) {
                            setNeedShowPage(SHOW_THIRD_PAGE);
                        }
                        if (mLastPage == SHOW_FIRST_PAGE && mNeedToFirst) {
                            setNeedShowPage(SHOW_FIRST_PAGE);
                        }
                    }
                }
            }
        });

        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean next = false;
                // Returns true, consuming the action, only for the search action; other actions go
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    next = true;
                }
                return next;
            }
        });
    }

    /**
     * Handles the fixed controls: the "search all" row, the arrow that toggles the pop-up label
     * grid, the clear button, cancel, and the dimmed matte that closes the pop-up.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_second_all_layout:
                search();
                break;
            case R.id.search_arrow:
                if (resultAllTagHasShow) {
                    setSearchAllTagDissmiss();
                } else {
                    // Opening the pop-up rebuilds its grid and scrolls it to the top. It fades in
                    // over a translucent matte, the arrow rotates, and the "all labels" header
                    // replaces the horizontal row.
                    updateAllTagsListByColor(TAG_ALL_COLOR, mResultAllTags, SHOW_THIRD_PAGE);
                    resultAllTagHasShow = true;
                    mScrollView.smoothScrollTo(0, 0);
                    mResultPopLL.clearAnimation();
                    mResultPopLL.setVisibility(View.VISIBLE);
                    mResultPopLL.setAnimation(AnimationUtil.fadeIn());
                    mSearchMatte.setBackgroundResource(R.color.home_translucence);
                    mSearchMatte.setVisibility(View.VISIBLE);
                    setArrawAnima(true);
                    setThirdHeadVB(true);
                }
                break;
            case R.id.search_clear_btn:
                // Clearing the text fires the text watcher, which picks the page to show.
                search_et.setText("");
                break;
            case R.id.search_cancel:
                // Hides the keyboard before the activity finishes.
                hideInputWindow();
                finish();
                break;
            case R.id.home_matte:
                setSearchAllTagDissmiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Closes the pop-up and the matte and refreshes the horizontal label row so it shows choices
     * made in the pop-up. After 50ms it swaps the header back to the row.
     */
    private void setSearchAllTagDissmiss() {
        setArrawAnima(false);
        mSearchMatte.setVisibility(View.GONE);
        mResultPopLL.clearAnimation();
        mResultPopLL.setVisibility(View.GONE);
        mResultPopLL.setAnimation(AnimationUtil.fadeOut());
        resultAllTagHasShow = false;
        refreshTopList();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setThirdHeadVB(false);
            }
        }, 50);
    }

    /**
     * doSearch must read the typed words before the text is cleared; clearing afterwards also
     * fires the text watcher.
     */
    private void search() {
        doSearch();
        search_et.setText("");
        if (resultAllTagHasShow) {
            setSearchAllTagDissmiss();
        }
    }

    /**
     * Rotates the arrow one way when the pop-up opens and back when it closes.
     */
    public void setArrawAnima(boolean isUp) {
        Animation anim;
        if (isUp) {
            anim = AnimationUtils.loadAnimation(this, R.anim.arrow_rotate_right);
        } else {
            anim = AnimationUtils.loadAnimation(this, R.anim.arrow_rotate_left);
        }
        mSearchArrow.startAnimation(anim);
    }

    /**
     * Typed words are added to mSelectKeyList and shown as keyword chips; a word already chosen as
     * a keyword has its chip moved to the end instead of duplicated. SearchAttendeeApi.searchMeet
     * then filters the attendee pool by all keywords and labels, and the results page shows either
     * the list or the empty view.
     */
    private void doSearch() {
        String contain_tag = "false";
        String contain_key = "false";
        // With no selected tags and no typed text, no search runs and the screen stays on its
        // current page.
        if (mSelectTagWithKeyList.size() > 0 || getKeyLength() > 0) {
            mNeedToFirst = false;
            hideInputWindow();
            searchCardsList.clear();
            oneSearchOver = true;
            String[] keys = getEditStrings();
            contain_key = "true";
            if (keys != null) {
                // For a repeated word this briefly adds a second copy; removeScrollTextView below
                // removes one, leaving a single entry.
                Collections.addAll(mSelectKeyList, keys);
                for (String key : keys) {
                    boolean needAdd = true;
                    for (Label modTag : mSelectTagWithKeyList) {
                        if (!TextUtils.isEmpty(modTag.labelid)) {
                            // contain_tag turns true only if this scan passes a real label before
                            // a match ends it.
                            contain_tag = "true";
                        }
                        if (modTag.labelname.equals(key) && TextUtils.isEmpty(modTag.labelid)) {
                            removeScrollTextView(modTag);
                            addKeyTagView(key, true, mSelectTagWithKeyList);
                            needAdd = false;
                            break;
                        }
                    }
                    if (needAdd) {
                        // Skips the case of a single empty word so no blank chip is added.
                        if (keys.length > 1 || (keys.length == 1 && !TextUtils.isEmpty(keys[0]))) {
                            addKeyTagView(key, true, mSelectTagWithKeyList);
                        }
                    }
                }
            }
            // Searches with every keyword and label selected so far, not just the newly typed
            // words.
            List<ModelAttendee> result = SearchAttendeeApi.searchMeet(mSelectKeyList, mSelectTagList, cardsList);
            searchCardsList.addAll(result);
        } else {
            return;
        }
        setNeedShowPage(SHOW_THIRD_PAGE);
        setResultAllTagListV();
        //搜索结果
        if (searchCardsList.size() > 0) {
            adapterSearchList.notifyDataSetChanged();
            mSearchResultRV.scrollToPosition(0);
            setSearchResultVb(View.VISIBLE, View.GONE);
            HashMap<String, String> map = new HashMap<>();
            map.put("contain_tag", contain_tag);
            map.put("contain_key", contain_key);
        } else {
            setSearchResultVb(View.GONE, View.VISIBLE);
        }
    }

    /**
     * Fills historyname_order from historyname when it is empty and stores the record through the
     * local database; a record that already has an order is left alone.
     */
    private void updateHistory(ModHistory modHistory) {
        if (TextUtils.isEmpty(modHistory.historyname_order)) {
            modHistory.historyname_order = modHistory.historyname;
            mcApp.localDB.uilocalputOne(modHistory);
        }
    }

    /**
     * Creates a label with only a name to stand for a typed keyword. It optionally adds a chip
     * with no source view and appends the label to list when the list is not null.
     */
    private Label addKeyTagView(String builder, boolean needToScroll, List<Label> list) {
        Label modTag = new Label();
        modTag.labelname = builder;
        if (needToScroll)
            addViewToScroll(null, modTag, mCurrentPage, false, true);
        if (list != null) {
            list.add(modTag);
        }
        return modTag;
    }


    /**
     * Opens the attendee detail screen with the attendee's ids, meeting id and publisher.
     */
    private void doSearchItemClick(ModelAttendee modCard) {
        Intent recentcontacts = new Intent(this, MeetingCardDetail.class);
        recentcontacts.putExtra("yxuid", modCard.yxuid);
        recentcontacts.putExtra("enrolluid", modCard.enrolluid);
        recentcontacts.putExtra("enrollid", modCard.enrollid);
        recentcontacts.putExtra("meetid", modCard.meetid);
        recentcontacts.putExtra("publisher", modCard.publisher);
        startActivity(recentcontacts);
    }

    /**
     * Opens the card processing screen for the card's cid.
     */
    public static void showProcessing(Context context, ModCard modCard) {
        Intent intent = new Intent(context, ActivityCardProcessing.class);
        intent.putExtra("CID", modCard.cid);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // On OK with data, the edited card is dropped from the attendee pool by its card_id
            // and the search runs again; result code 1024 only redraws the current list.
            case REQUEST_CARD_DETAIL_EDIT:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String id = data.getExtras().getString("card_id");
                        cardsList.remove(mcApp.localDB.uiFindCardById(id));
                        doSearch();
                    }
                } else if (resultCode == 1024) {
                    adapterSearchList.notifyDataSetChanged();
                }
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fills the attendee pool once at start; a null from loadCards leaves it empty.
     */
    private void getSearchList() {
        List<ModelAttendee> listObj = null;
        try {
            listObj = loadCards();
        } catch (Exception e) {
        }
        if (listObj != null)
            cardsList.addAll(listObj);
    }

    /**
     * maxScrollWidth is the screen width minus the cancel button's text width, the search_title
     * text width, 54dp and 30px. Example: 1080 - 60 - 200 - 108 (54dp at density 2) - 30 = 682.
     * Also prepares the chip params; needs initViews to have found mCancelButton and mSelectTagSV.
     */
    private void getMaxScrollWidth() {
        WindowManager wm = this.getWindowManager();
        EditText editText = (EditText) findViewById(R.id.search_et);
        int measureText = (int) editText.getPaint().measureText(getResources().getString(R.string.search_title));
        int windowWidth = wm.getDefaultDisplay().getWidth();
        maxScrollWidth = windowWidth - getTextViewLength(mCancelButton, "") - measureText
                - AppUtil.dip2px(this, 54) - 30;

        scrollParams = (LinearLayout.LayoutParams) mSelectTagSV.getLayoutParams();

        params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                AppUtil.dip2px(ActivityMeetSearch.this, 23)
        );
        params.setMargins(AppUtil.dip2px(this, 3), 0, AppUtil.dip2px(this, 3), 0);
    }

    /**
     * Length of the trimmed text, so spaces alone give 0.
     */
    private int getKeyLength() {
        return search_et.getText().toString().trim().length();
    }

    /**
     * Trims the text, passes it through the KeyWordUtil space helpers and splits it on single
     * spaces; array_unique runs only when there is more than one piece. Callers check for a null
     * result.
     */
    private String[] getEditStrings() {
        String[] key = KeyWordUtil.
                array_splite(KeyWordUtil.replaceMoreSpace(KeyWordUtil.deleteFrontSpace(search_et.getText().toString().trim())), " ");
        if (key != null) {
            if (key.length > 1)
                key = KeyWordUtil.array_unique(key);
        }
        return key;
    }

    /**
     * Example: "Marketing" (9 characters) becomes "Market..."; names of six characters or fewer
     * are kept whole.
     */
    private String formatString(String stringToFormat) {
        return stringToFormat.length() > STR_MAX_CHAR_COUNT ? stringToFormat.substring(0, STR_MAX_CHAR_COUNT) + "..." : stringToFormat;
    }

    /**
     * Width in whole pixels of text drawn with the view's paint; empty or null text measures the
     * view's own text instead.
     */
    public int getTextViewLength(TextView textView, String text) {
        TextPaint paint = textView.getPaint();
        int i;
        if (TextUtils.isEmpty(text)) {
            i = (int) paint.measureText(textView.getText().toString());
        } else {
            i = (int) paint.measureText(text);
        }
        return i;
    }

    /**
     * true shows the "all labels" header and hides the horizontal row; false does the reverse.
     */
    public void setThirdHeadVB(boolean tVNeed) {
        if (tVNeed) {
            mThirdAllTV.setVisibility(View.VISIBLE);
            mHorizontalTagRV.setVisibility(View.GONE);
        } else {
            mThirdAllTV.setVisibility(View.GONE);
            mHorizontalTagRV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows one page: the first rebuilds its label grid and allows returning to it, and the third
     * clears running animations and rebuilds the pop-up grid. Other values are ignored.
     */
    public void setNeedShowPage(int type) {
        switch (type) {
            case SHOW_FIRST_PAGE:
                updateAllTagsListByColor(TAG_ALL_COLOR, mAllTagView, SHOW_FIRST_PAGE);
                setNeedShowPage(type, mFirstPage, mSecondPage, mThirdPage);
                mNeedToFirst = true;
                break;
            case SHOW_SECOND_PAGE:
                setNeedShowPage(type, mSecondPage, mFirstPage, mThirdPage);
                break;
            case SHOW_THIRD_PAGE:
                mSearchArrow.clearAnimation();
                mResultPopLL.clearAnimation();
                updateAllTagsListByColor(TAG_ALL_COLOR, mResultAllTags, SHOW_THIRD_PAGE);
                setNeedShowPage(type, mThirdPage, mSecondPage, mFirstPage);
                break;
            default:
        }
    }

    /**
     * Shows one view, hides the other two and records type in mCurrentPage; the first page also
     * refreshes its empty state.
     */
    private void setNeedShowPage(int type, View needVisible, View needGone1, View needGone2) {
        needVisible.setVisibility(View.VISIBLE);
        needGone1.setVisibility(View.GONE);
        needGone2.setVisibility(View.GONE);
        mCurrentPage = type;
        if (type == SHOW_FIRST_PAGE)
            setFirstEmptyShow();
    }

    /**
     * Hides the soft keyboard from whichever view has focus; does nothing when the input method is
     * not active or no view is focused.
     */
    private void hideInputWindow() {
        if (search_et == null) {
            mInput = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (mInput.isActive() && getCurrentFocus() != null) {
            mInput.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Toggles between the result list and the empty-result view.
     */
    private void setSearchResultVb(int visible, int gone) {
        mHasSearchResult.setVisibility(visible);
        mNoSearchResult.setVisibility(gone);
    }

    /**
     * With no labels at all, the first page shows its empty view; otherwise it shows the label
     * area with its header text and divider.
     */
    private void setFirstEmptyShow() {
        View has_result = findViewById(R.id.first_has_result);
        View no_result = findViewById(R.id.first_no_result);
        View all_tag_text = findViewById(R.id.first_all_tag_text);
        View all_tag_line = findViewById(R.id.first_all_tag_line);
        if (mAllTagList.size() == 0) {
            setFESResult(has_result, no_result);
        } else {
            setFESResult(no_result, has_result);
            no_result.setVisibility(View.GONE);
            has_result.setVisibility(View.VISIBLE);
            if (mAllTagList.size() == 0) {
                setFESAll(all_tag_text, all_tag_line, View.GONE);
            } else {
                setFESAll(all_tag_text, all_tag_line, View.VISIBLE);
            }
        }
    }

    /**
     * Hides the first argument and shows the second.
     */
    private void setFESResult(View has_result, View no_result) {
        has_result.setVisibility(View.GONE);
        no_result.setVisibility(View.VISIBLE);
    }

    /**
     * Gives both header views the same visibility.
     */
    private void setFESAll(View all_tag_text, View all_tag_line, int gv) {
        all_tag_text.setVisibility(gv);
        all_tag_line.setVisibility(gv);
    }

}
