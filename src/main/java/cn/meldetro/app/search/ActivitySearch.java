/*
 * Runs a card search screen with three pages, only one visible at a time: a start page with search
 * history and a grid of every tag, a suggestion page listing tags that match the typed text, and a
 * result page listing matched cards under a tag strip and an optional drop-down of all tags. Every
 * tag selection or deselection goes through setSelectSetting and setCancelSelectSetting. These
 * keep the selected lists, the chip row in the title bar and the highlight of each tag view in
 * step. search and doSearch then turn the selected tags and typed keywords into chips, query
 * SearchCardsApi against the card list loaded in initData, show the result page and save the
 * selection as history. Local broadcasts rerun the search or reload tags. When "frompage" is
 * HistoryCardActivity, the search starts from a card's name and a tapped card's id is returned to
 * the caller instead of opening its details.
 */
package cn.meldetro.app.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.view.View.OnClickListener;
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
import android.widget.TextView.OnEditorActionListener;

import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.cardinfo.ActivityCardInfo;
import cn.meldetro.app.search.adapter.AdapterSearchAllTag;
import cn.meldetro.app.search.adapter.AdapterSearchList;
import cn.meldetro.app.search.adapter.AdapterSearchTag;
import cn.meldetro.app.search.model.ModelWithSelectTags;
import cn.meldetro.ctrl.api.ContactApi;
import cn.meldetro.ctrl.api.SearchCardsApi;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModHistory;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.util.SearchContact;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.TagView;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.util.AnimationUtil;
import cn.meldetro.module.util.KeyWordUtil;

import com.netease.nim.uikit.common.util.keyboard.SoftKeyboardStateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ActivitySearch extends MCBaseActivity implements OnClickListener {
	/**
	 * Chip labels longer than this many characters are cut by formatString to their first six
	 * characters plus "...".
	 */
	private static final int STR_MAX_CHAR_COUNT = 6;

	public static final int REQUEST_CARD_DETAIL_EDIT = 20;
	private final int TAG_COLOR_GRAY = 1;
	private final int TAG_COLOR_RED = TAG_COLOR_GRAY + 1;
	private final int TAG_COLOR_GREEN = TAG_COLOR_GRAY + 2;
	private final int TAG_COLOR_ORANGE = TAG_COLOR_GRAY + 3;
	private final int TAG_COLOR_PURPLE = TAG_COLOR_GRAY + 4;
	private final int TAG_ALL_COLOR = 100;

	private MaxHeightScrollView mScrollView;
	private LinearLayout mResultPopLL;
	private TagView mResultAllTags;
	/**
	 * params is the layout of each chip added to mSelectTagLY (26dp high, 3dp side margins).
	 * scrollParams is the chip scroll view's own layout, whose width grows and shrinks with the
	 * chips and never goes past maxScrollWidth.
	 */
	private LinearLayout.LayoutParams params, scrollParams;
	private int maxScrollWidth;
	private ImageView mSearchArrow;
	private View mSearchMatte;
	private EditText search_et;
	private ImageView clear_btn;
	private TextView mCancelButton;
	private InputMethodManager mInput;
	private TagView mHistoryTagView;
	private TagView mThinkTagView;
	/**
	 * Page ids handled by setNeedShowPage; the page on display is kept in mCurrentPage.
	 */
	public final int SHOW_FIRST_PAGE = 1;
	public final int SHOW_SECOND_PAGE = 2;
	public final int SHOW_THIRD_PAGE = 3;
	private View mFirstPage, mSecondPage, mThirdPage;
	private TextView mSearchCondition;
	/**
	 * Tags with their selection flag. The children of mResultAllTags are built in this list's
	 * order, so setOneTagBg finds a tag's view by its index here.
	 */
	public List<ModelWithSelectTags> mAllTagList = new ArrayList<ModelWithSelectTags>();
	private List<ModHistory> searchHistoryList;
	/**
	 * Tags matching the typed text on the suggestion page, in the same order as the children of
	 * mThinkTagView.
	 */
	private List<ModelWithSelectTags> resultKeyList;
	private List<ModCard> searchCardsList = new ArrayList<ModCard>();
	public SearchContact searchContact;
	/**
	 * Cards searched against, first loaded by getSearchList and replaced whenever the contact
	 * callback reports a list.
	 */
	private List<ModCard> cardsList;
	/**
	 * Selected tags fed to SearchCardsApi; keyword tags enter it only through setSelectSetting, as
	 * the history click does.
	 */
	private List<ModelWithSelectTags> mSelectTagList = new ArrayList<ModelWithSelectTags>();
	/**
	 * Keyword strings of the current search; doSearch appends typed words and removeScrollTextView
	 * removes one occurrence per removed keyword chip.
	 */
	private List<String> mSelectKeyList = new ArrayList<String>();
	/**
	 * Every chip in the title row, in the same order as the children of mSelectTagLY;
	 * removeScrollTextView relies on this to find a chip's view by index.
	 */
	private List<ModelWithSelectTags> mSelectTagWithKeyList = new ArrayList<ModelWithSelectTags>();
	private List<View> mSelectTagWithKeyViewList = new ArrayList<View>();
	private HorizontalScrollView mSelectTagSV;
	private LinearLayout mSelectTagLY;
	private int mCurrentPage;
	private TagView mAllTagView;
	private View mHistoryHeadLayout, mThirdHeadLayout;
	/**
	 * Stays -1 until the first chip is measured, then holds that chip's width minus its text
	 * width, used to estimate chips measured as zero wide.
	 */
	private int minTVWidth = -1;
	private EmptyView mSearchResultEV;
	private View mNoSearchResult;
	private View mHasSearchResult;
	private RecyclerView mSearchResultRV;
	private AdapterSearchList adapterSearchList;
	private RecyclerView mFirstAllTagView;
	private AdapterSearchAllTag searchAllTag;
	private ImageView mSearchView;
	private RecyclerView mHorizontalTagRV;
	private AdapterSearchTag adapterSearchTag;
	private LinearLayout mThirdAllTV;
	private SearchContact.SearchsSysContactBack callBack = new SearchContact.SearchsSysContactBack() {
		@Override
		public void addContactToList(List<ModCard> cardsList) {
			ActivitySearch.this.cardsList = cardsList;
		}
	};
	/**
	 * 这个标示只是用于处理在有结果的情况下，不操作搜索的条件情况
	 */
	private boolean mNeedToFirst = true;
	private ModCard mSelectModCard;
	private UpdateReceiver mReceiver = new UpdateReceiver();
	/**
	 * Set by each search that runs and cleared by the first result tap after it.
	 */
	private boolean oneSearchOver = false;
	/**
	 * Page shown when an editing session began, used to return there once the box is cleared.
	 */
	private int mLastPage;
	/**
	 * True while the edit box holds non-blank text; setConditionText does nothing while it is
	 * false.
	 */
	private boolean mTextChange;
	/**
	 * Ids handed to the card detail screen, rebuilt by each search that finds cards.
	 */
	private List<String> mCardIds = new ArrayList<String>();
	private String mFromPage;
	private boolean mFromRelate;
	private String mCardId;
	private int mAllTagsLength;
	/**
	 * True while the all-tags drop-down is open; the arrow button toggles on it.
	 */
	private boolean resultAllTagHasShow = false;
	/**
	 * Layout for tag views placed in the TagView containers: wrap width, 28dp high.
	 */
	private ViewGroup.MarginLayoutParams lp;
	private String mAllId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search2);
		// Shows the edit box cursor while the soft keyboard is open and hides it while it is
		// closed.
		setKeyboardSetting();
	}

	private void setKeyboardSetting() {
		keyboardHide(findViewById(android.R.id.content));
		SoftKeyboardStateUtil softKeyboardStateUtil = new SoftKeyboardStateUtil(findViewById(R.id.search_layout));
		softKeyboardStateUtil.addSoftKeyboardStateListener(new SoftKeyboardStateUtil.SoftKeyboardStateListener() {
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

		mHistoryTagView = (TagView) findViewById(R.id.tag_view_history);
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

		mHistoryHeadLayout = findViewById(R.id.search_history_head_layout);
		mThirdHeadLayout = findViewById(R.id.search_third_head_layout);

		mHorizontalTagRV = (RecyclerView) findViewById(R.id.horizontal_all_tag_list);
		mSearchResultRV = (RecyclerView) findViewById(R.id.search_result_list);
		mSearchArrow = (ImageView) findViewById(R.id.search_arrow);
		mSearchMatte = findViewById(R.id.home_matte);
		mThirdAllTV = (LinearLayout) findViewById(R.id.search_third_all_tag_text);

		TextView pageCancel = (TextView) findViewById(R.id.search_cancel);
		mNoSearchResult = findViewById(R.id.no_result);
		mSearchResultEV = (EmptyView) findViewById(R.id.search_result_empty_view);
		mHasSearchResult = findViewById(R.id.has_result);

		mResultPopLL = (LinearLayout) findViewById(R.id.search_pop_ll);
		mScrollView = (MaxHeightScrollView) findViewById(R.id.search_pop_sv);
		mSearchView = (ImageView) findViewById(R.id.magnifier_icon);
		// Caps the drop-down scroll area at 370dp; taller tag lists scroll inside it.
		mScrollView.setListViewHeight(AppUtil.dip2px(this, 370));
		findViewById(R.id.search_history_clear).setOnClickListener(this);
		findViewById(R.id.search_second_all_layout).setOnClickListener(this);
		pageCancel.setOnClickListener(this);
		clear_btn.setOnClickListener(this);
		mSearchArrow.setOnClickListener(this);
		mSearchMatte.setOnClickListener(this);
		mSearchResultEV.setVisibility(mHasSearchResult, null, R.string.no_search_result, R.drawable.kong_pic, null, false);

		mFirstAllTagView = (RecyclerView) findViewById(R.id.tag_view_all_first);
		// All tags on the start page are laid out in two columns.
		mFirstAllTagView.setLayoutManager(new GridLayoutManager(this, 2));
		searchAllTag = new AdapterSearchAllTag(this);
		mFirstAllTagView.setAdapter(searchAllTag);
		// A grid tap always selects the tag and searches at once; the grid offers no deselect
		// path.
		searchAllTag.setOnItemClickListener(new AdapterSearchTag.OnItemClickListener() {
			@Override
			public void onItemClick(View view, ModelWithSelectTags modelWithSelectTags) {
				setSelectSetting((TextView) view, modelWithSelectTags, SHOW_FIRST_PAGE);
				search();
			}
		});
	}

	@Override
	public void initData() {
		searchContact = new SearchContact();
		// Must be built before any tag view is added, since every TagView child uses it.
		lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtil.dip2px(this, 28));
		// The order matters. getMaxScrollWidth sets scrollParams before any chip is added, and
		// initSearchResultListView creates the adapter used by the relate branch below. Showing
		// the first page also loads history, which setFirstEmptyShow reads.
		getSearchList();
		getMaxScrollWidth();
		initAllTagsList();
		initResultAllTagList();
		initThirdHorizontalListView();
		initSearchResultListView();
		setNeedShowPage(SHOW_FIRST_PAGE);
		setTextChangeListener();
		mFromPage = getIntent().getStringExtra("frompage");
		mCardId = getIntent().getStringExtra("cardId");
		mAllId = getIntent().getStringExtra("allId");
		// Seeds the search with the card's name as a keyword chip. doSearch is called with
		// fromRelate true, so this search is not saved as history.
		if (!TextUtils.isEmpty(mFromPage) && "HistoryCardActivity".equals(mFromPage)) {
			mFromRelate = true;
			ModCard modCard = mcApp.localDB.uiFindCardById(mCardId);
			String name = modCard.name;
			mSelectKeyList.add(name);
			addKeyTagView(name, true, mSelectTagWithKeyList);
			adapterSearchList.setmAllId(mAllId);
			doSearch(true, null,true);
		}
		initFliter();
	}

	private void initFliter() {
		// The receiver registered here is unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("add.label.refresh.note");
		intentFilter.addAction("label.refresh");
		intentFilter.addAction("card.edit.finish");
		LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this);
		instance.registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * Rebuilds the drop-down with one view per tag in mAllTagList order, so setOneTagBg can index
	 * it. Each tap toggles the tag and searches.
	 */
	private void initResultAllTagList() {
		mResultAllTags.removeAllViews();
		if (mAllTagList.size() > 0) {
			for (int i = 0; i < mAllTagList.size(); i++) {
				final ModelWithSelectTags tag = mAllTagList.get(i);
				TextView tagTV = (TextView) LayoutInflater.from(ActivitySearch.this).inflate(R.layout.search_tag_item, null, false);
				if (tag.isSelect) {
					setTagBackground(tagTV, R.drawable.job_search_tab_blue_bg, R.color.blue_0f82e4);
				} else {
					setTagBackground(tagTV, R.drawable.job_search_gray_tag_bg, R.color.grey_666666);
				}
				tagTV.setText(tag.tag.tagname);
				tagTV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (tag.isSelect) {
							setCancelSelectSetting((TextView) v, tag, SHOW_THIRD_PAGE, false);
						} else {
							setSelectSetting((TextView) v, tag, SHOW_THIRD_PAGE);
						}
						search();
					}
				});
				mResultAllTags.addView(tagTV, lp);
			}
		}
	}

	private void initFirstAllTagView() {

	}

	/**
	 * 标签的列表
	 */
	private void initAllTagsList() {
		// Tags are loaded from app data only when none are held, so tags prepended by the
		// add-label broadcast keep their place on rebuild.
		if (mAllTagList == null || mAllTagList.size() == 0) {
			mAllTagList = mcApp.uidata.getSearchTags();
		}
		searchAllTag.setData(mAllTagList);
	}

	/**
	 * Like initResultAllTagList but with the job_search_tag_item layout and a caller-chosen page.
	 * It is used when the result page is shown and when the drop-down opens.
	 */
	private void initAllTagView(List<ModelWithSelectTags> allTagList, TagView allTagView, final int showPage) {
		allTagView.removeAllViews();
		for (int i = 0; i < allTagList.size(); i++) {
			final ModelWithSelectTags one_tag = allTagList.get(i);
			String allTag = one_tag.tag.tagname;
			TextView allTagTV = (TextView) LayoutInflater.from(ActivitySearch.this).inflate(R.layout.job_search_tag_item, null, false);
			if (one_tag.isSelect) {
				setTagBackground(allTagTV, R.drawable.job_search_tab_blue_bg, R.color.blue_0f82e4);
			} else {
				setTagBackground(allTagTV, R.drawable.job_search_gray_tag_bg, R.color.grey_666666);
			}
			allTagTV.setText(allTag);
			allTagTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (one_tag.isSelect) {
						setCancelSelectSetting((TextView) v, one_tag, showPage, false);
					} else {
						setSelectSetting((TextView) v, one_tag, showPage);
					}
					search();
				}
			});
			allTagView.addView(allTagTV, lp);
		}
	}

	private void initThirdHorizontalListView() {
		adapterSearchTag = new AdapterSearchTag(this);
		mHorizontalTagRV.setAdapter(adapterSearchTag);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
		// Puts a common_size_6 gap between tags in the horizontal strip.
		mHorizontalTagRV.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(
				R.dimen.common_size_6)));
		mHorizontalTagRV.setLayoutManager(linearLayoutManager);
		adapterSearchTag.setOnItemClickListener(new AdapterSearchTag.OnItemClickListener() {
			@Override
			public void onItemClick(View view, ModelWithSelectTags modelWithSelectTags) {
				if (modelWithSelectTags.isSelect) {
					setCancelSelectSetting((TextView) view, modelWithSelectTags, SHOW_THIRD_PAGE, false);
				} else {
					setSelectSetting((TextView) view, modelWithSelectTags, SHOW_THIRD_PAGE);
				}
				search();
			}
		});
		// The strip header is visible only while at least one tag exists.
		setResultAllTagListV();
	}

	private void setResultAllTagListV() {
		if (mAllTagList.size() > 0) {
			mThirdHeadLayout.setVisibility(View.VISIBLE);
		} else {
			mThirdHeadLayout.setVisibility(View.GONE);
		}
	}

	private void initSearchResultListView() {
		adapterSearchList = new AdapterSearchList(searchCardsList, this);
		mSearchResultRV.setAdapter(adapterSearchList);
		NoCrashLayoutManager linearLayoutManager = new NoCrashLayoutManager(this);
		linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
		// Draws a 0.33dp divider with 14px insets between result rows.
		mSearchResultRV.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL,
				AppUtil.dip2px(getResources(), 0.33), getResources().getColor(R.color.split_eeefef), 14, 14));
		mSearchResultRV.setLayoutManager(linearLayoutManager);
		adapterSearchList.setOnItemClickListener(new AdapterSearchList.OnItemClickListener() {
			@Override
			public void onItemClick(View view, ModCard modCard) {
				mSelectModCard = modCard;
				// In relate mode a tap returns the card id with result code 1 and closes the
				// screen. A card whose id appears inside the mAllId string is ignored.
				if (!TextUtils.isEmpty(mFromPage) && "HistoryCardActivity".equals(mFromPage)) {
					if ((mAllId != null && !mAllId.contains(modCard.cid))
							|| TextUtils.isEmpty(mAllId)) {
						Intent intent = new Intent();
						intent.putExtra("card_id", modCard.cid);
						hideInputWindow();
						ActivitySearch.this.setResult(1, intent);
						finish();
					}
				} else {
					doSearchItemClick(modCard);
				}
			}
		});
	}

	private void setSecondPageTagView() {
		// Suggestions come from SearchCardsApi.searchTag matching the split keywords against all
		// tags. Nothing changes when the text yields no keywords.
		String[] editStrings = getEditStrings();
		if (editStrings == null)
			return;
		if (resultKeyList != null)
			resultKeyList.clear();
		mThinkTagView.removeAllViews();
		resultKeyList = SearchCardsApi.searchTag(editStrings, mAllTagList);
		for (int i = 0; i < resultKeyList.size(); i++) {
			final ModelWithSelectTags tag = resultKeyList.get(i);
			TextView thinkTagTV = (TextView) LayoutInflater.from(ActivitySearch.this).inflate(R.layout.job_search_tag_item,
					null, false);
			// Selected suggestions are drawn blue and plain; unselected ones are gray with their
			// matched ranges coloured.
			if (tag.isSelect) {
				setThinkSelectSetting(tag, thinkTagTV);
			} else {
				setThinkSpannableBg(tag, thinkTagTV);
			}
			thinkTagTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a selected suggestion only deselects it. Tapping an unselected one
					// empties the box first, so the search that follows uses the chips alone.
					if (tag.isSelect) {
						setCancelSelectSetting((TextView) v, tag, SHOW_SECOND_PAGE, true);
					} else {
						search_et.setText("");
						setSelectSetting((TextView) v, tag, SHOW_SECOND_PAGE);
						doSearch(true, null,false);
					}
				}
			});
			mThinkTagView.addView(thinkTagTV, lp);
		}
	}

	/**
	 * 历史添加的列表
	 */
	private void initHistoryList() {
		if (searchHistoryList != null) {
			searchHistoryList.clear();
		}
		// Reloads history from the local database on every visit to the first page; the list is
		// then reversed before display.
		searchHistoryList = mcApp.localDB.uiGetHistorys();
		mHistoryTagView.removeAllViews();
		if (searchHistoryList.size() > 0) {
			Collections.reverse(searchHistoryList);
			for (int i = 0; i < searchHistoryList.size(); i++) {
				final ModHistory modHistory = searchHistoryList.get(i);
				//之前搜索兼容问题
				updateHistory(modHistory);
				TextView txtView = (TextView) LayoutInflater.from(ActivitySearch.this).inflate(R.layout.job_search_tag_item, null,
						false);
				txtView.setText(modHistory.historyname);
				txtView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The current selection is cleared first, so a history entry replaces it
						// rather than adding to it.
						clearTagViewAllSellect();
						// The stored order string is split on spaces. Tokens passing check_uuid
						// are matched to a tag id in mAllTagList, while the others become keyword
						// chips. Each match is then selected.
						String[] s = KeyWordUtil.array_splite(modHistory.historyname_order, " ");
						if (s != null) {
							for (String string : s) {
								ModelWithSelectTags tag = null;
								if (KeyWordUtil.check_uuid(string)) {
									for (ModelWithSelectTags allTag : mAllTagList) {
										if (allTag.tag.tagid.equals(string)) {
											tag = allTag;
											break;
										}
									}
								} else {
									mSelectKeyList.add(string);
									tag = addKeyTagView(string, false, null);
								}
								if (tag != null) {
									setSelectSetting(null, tag, mCurrentPage);
								}
							}
						}
						// noHistory false makes doSearch parse the same order string again to
						// build the list saved back to history.
						doSearch(false, modHistory,false);
					}
				});
				mHistoryTagView.addView(txtView, lp);
			}
			setHistoryVis(true);
		} else {
			setHistoryVis(false);
		}
	}

	private void clearTagViewAllSellect() {
		// Works on a copy because setCancelSelectSetting removes each tag from
		// mSelectTagWithKeyList; looping over that list directly would throw
		// ConcurrentModificationException.
		List<ModelWithSelectTags> list = new ArrayList<ModelWithSelectTags>();
		list.addAll(mSelectTagWithKeyList);
		for (ModelWithSelectTags one_tag : list) {
			setCancelSelectSetting(null, one_tag, mCurrentPage, true);
		}
	}

	/**
	 * A null view happens for history restores; then only the shared views (strip, drop-down,
	 * suggestions) are restyled. On the suggestion page the tapped view gets the suggestion style
	 * instead of the tag style.
	 */
	public void setSelectSetting(final TextView view, final ModelWithSelectTags one_tag, int showPage) {
		if (one_tag == null)
			return;
		one_tag.isSelect = true;
		mSelectTagList.add(one_tag);
		mSelectTagWithKeyList.add(one_tag);
		if (view != null) {
			if (showPage == SHOW_SECOND_PAGE) {
				setThinkSelectSetting(one_tag, view);
			} else {
				setTagBackground(view, R.drawable.job_search_tab_blue_bg, R.color.blue_0f82e4);
			}
		}
		refreshTopList();
		setOneTagBg(mResultAllTags, one_tag);
		setThinkTagBg(mThinkTagView, one_tag);
		addViewToScroll(view, one_tag, showPage, true,true);
		setConditionText();
	}

	public void setCancelSelectSetting(TextView view, ModelWithSelectTags one_tag, int showPage, boolean needRefresh) {
		if (one_tag == null)
			return;
		one_tag.isSelect = false;
		// Runs before anything else, because the chip's view is found by the tag's index in
		// mSelectTagWithKeyList, which removeScrollTextView itself then removes.
		removeScrollTextView(one_tag);
		if (view != null || needRefresh) {
			if (view != null) {
				if (showPage == SHOW_SECOND_PAGE) {
					setThinkSpannableBg(one_tag, view);
				} else if (showPage == SHOW_FIRST_PAGE) {
					// Start-page grid tags use a white background when deselected, unlike the gray
					// used elsewhere.
					setTagBackground(view, R.color.white, R.color.black_333333);
				} else {
					setTagBackground(view, R.drawable.job_search_gray_tag_bg, R.color.grey_666666);
				}
			}
			refreshTopList();
			setOneTagBg(mResultAllTags, one_tag);
			setThinkTagBg(mThinkTagView, one_tag);
		}

		// With no chips and blank text the screen falls back to the first page and closes the
		// drop-down.
		if (mSelectTagWithKeyList.size() == 0 && TextUtils.isEmpty(search_et.getText().toString().trim())) {
			setNeedShowPage(SHOW_FIRST_PAGE);
			setSearchAllTagDissmiss();
		}
		setConditionText();
	}

	public void setOneTagBg(TagView parentTV, ModelWithSelectTags one_tag) {
		// Keyword tags are not in mAllTagList, so indexOf gives -1; ViewGroup.getChildAt returns
		// null for that and nothing is restyled.
		View childAt = parentTV.getChildAt(mAllTagList.indexOf(one_tag));
		if (childAt != null) {
			if (one_tag.isSelect) {
				setTagBackground((TextView) childAt, R.drawable.job_search_tab_blue_bg, R.color.blue_0f82e4);
			} else {
				setTagBackground((TextView) childAt, R.drawable.job_search_gray_tag_bg, R.color.grey_666666);
			}
		}
	}

	private void setThinkSelectSetting(ModelWithSelectTags one_tag, TextView thinkTagTV) {
		setTagBackground(thinkTagTV, R.drawable.job_search_tab_blue_bg, R.color.blue_0f82e4);
		// The selected style drops any highlight spans by resetting the text to the plain trimmed
		// name.
		thinkTagTV.setText(one_tag.tag.tagname.trim());
	}

	public void setTagBackground(TextView textView, int id_bg, int id_color) {
		textView.setTextColor(getResources().getColor(id_color));
		textView.setBackgroundResource(id_bg);
	}

	public void refreshTopList() {
		adapterSearchTag.notifyDataSetChanged();
	}

	public void setThinkTagBg(TagView parentTV, ModelWithSelectTags one_tag) {
		if (resultKeyList != null) {
			int childIndex = resultKeyList.indexOf(one_tag);
			// Index checked against the child count, since the suggestion views may be fewer than
			// the list or the tag may not be listed at all.
			if (childIndex >= 0 && childIndex < parentTV.getChildCount()) {
				View childAt = parentTV.getChildAt(childIndex);
				if (one_tag.isSelect) {
					setThinkSelectSetting(one_tag, (TextView) childAt);
				} else {
					setThinkSpannableBg(one_tag, (TextView) childAt);
				}
			}
		}
	}

	private void addViewToScroll(final TextView view, final ModelWithSelectTags one_tag, final int showPage,
			final boolean needRefresh, boolean addList) {
		final TextView tv = (TextView) LayoutInflater.from(ActivitySearch.this).inflate(R.layout.search_tag_gray_item,
				mSelectTagLY, false);
		tv.setText(formatString(one_tag.tag.tagname));
		// Width is read after layout. The scroll view grows by chip width plus 6dp, up to
		// maxScrollWidth. Example: width 200, chip 80 and 6dp = 18px gives 298; with a cap of 250
		// it becomes 250.
		tv.post(new Runnable() {
			@Override
			public void run() {
				int tv_length = tv.getWidth();
				if (minTVWidth == -1) {
					minTVWidth = tv_length - getTextViewLength(tv, "");
				}
				// A chip not yet measured is estimated as the padding in minTVWidth plus its text
				// width.
				if (tv_length == 0) {
					tv_length = minTVWidth + getTextViewLength(tv, "");
				}
				int tv_total_length = tv_length + scrollParams.width + AppUtil.dip2px(ActivitySearch.this, 6);
				if (tv_total_length < maxScrollWidth) {
					scrollParams.width = tv_total_length;
				} else {
					scrollParams.width = maxScrollWidth;
				}
				mSelectTagSV.setLayoutParams(scrollParams);
			}
		});
		// Tapping a chip deselects its tag, restyling the view it came from, and searches again.
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setCancelSelectSetting(view, one_tag, showPage, needRefresh);
				search();
			}
		});
		// The source view is stored even when null, so this list stays parallel to
		// mSelectTagWithKeyList.
		if (addList) {
			mSelectTagWithKeyViewList.add(view);
		}
		mSelectTagLY.addView(tv, params);
		scrollToBottom(mSelectTagSV, mSelectTagLY);
	}

	private void scrollToBottom(final View scroll, final View inner) {
		Handler mHandler = new Handler();
		// Posted so the row is measured with the new chip. It scrolls to the right end: a 500px
		// row in a 300px view scrolls to 200, and a row narrower than the view stays at 0.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}
				int offset = inner.getMeasuredWidth() - scroll.getWidth();
				if (offset < 0) {
					offset = 0;
				}
				scroll.scrollTo(offset, 0);
			}
		});
	}

	private void setConditionText() {
		// Only runs on the suggestion page while typing; the text watcher sets mTextChange and the
		// page before calling it.
		if (!mTextChange || mCurrentPage != SHOW_SECOND_PAGE) {
			return;
		}
		// Joins tag names and then keywords with "+". For example, tags A and B with keyword c
		// give "A+B+c". The trailing "+" is dropped only when a keyword was appended.
		StringBuilder textBuilder = new StringBuilder();
		for (ModelWithSelectTags modelTag : mSelectTagWithKeyList) {
			textBuilder.append(modelTag.tag.tagname);
			textBuilder.append("+");
		}
		String[] editStrings = getEditStrings();
		boolean hasSep = false;
		if (editStrings != null) {
			for (String keyName : editStrings) {
				textBuilder.append(keyName);
				textBuilder.append("+");
				hasSep = true;
			}
		}
		if (hasSep) {
			textBuilder.deleteCharAt(textBuilder.length() - 1);
		}
		String string = String.format(getResources().getString(R.string.search_second_all), textBuilder.toString());
		SpannableStringBuilder textSpanBuilder = new SpannableStringBuilder(string);
		ForegroundColorSpan sapn = new ForegroundColorSpan(
				getResources().getColor(R.color.color_2d7eff));
		// Colours from character 5 of the formatted string for the joined text's length, e.g. 5 to
		// 10 for "A+B+c".
		textSpanBuilder.setSpan(sapn, 5, 5 + textBuilder.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mSearchCondition.setText(textSpanBuilder);
	}

	private void removeScrollTextView(ModelWithSelectTags one_tag) {
		// Sums measured chip widths plus 6dp each, then subtracts the removed chip. Example: chips
		// 100, 80 and 60 with 18px gaps total 312; removing the 80 chip leaves 312 - 80 - 18 =
		// 214, capped at maxScrollWidth.
		mAllTagsLength = 0;
		for (int i = 0; i < mSelectTagLY.getChildCount(); i++) {
			mAllTagsLength += mSelectTagLY.getChildAt(i).getMeasuredWidth() + AppUtil.dip2px(this, 6);
		}
		View removeTV = mSelectTagLY.getChildAt(mSelectTagWithKeyList.indexOf(one_tag));
		mSelectTagWithKeyViewList.remove(mSelectTagWithKeyList.indexOf(one_tag));
		int tv_total_length = mAllTagsLength - removeTV.getWidth() - AppUtil.dip2px(this, 6);
		if (tv_total_length < maxScrollWidth) {
			scrollParams.width = tv_total_length;
		} else {
			scrollParams.width = maxScrollWidth;
		}
		mSelectTagSV.setLayoutParams(scrollParams);
		mSelectTagLY.removeView(removeTV);
		// A tag with an empty id is a keyword chip, so its text also leaves mSelectKeyList.
		if (TextUtils.isEmpty(one_tag.tag.tagid)) {
			mSelectKeyList.remove(one_tag.tag.tagname);
			if (mSelectTagList.contains(one_tag)) {
				mSelectTagList.remove(one_tag);
			}
			mSelectTagWithKeyList.remove(one_tag);
		} else {
			mSelectTagList.remove(one_tag);
			mSelectTagWithKeyList.remove(one_tag);
		}
	}

	private void setThinkSpannableBg(ModelWithSelectTags one_tag, TextView thinkTagTV) {
		String tagContent = one_tag.tag.tagname.trim();
		thinkTagTV.setTextColor(getResources().getColor(R.color.grey_666666));
		thinkTagTV.setBackgroundResource(R.drawable.job_search_gray_tag_bg);
		// Colours each matched range from the search data. A range reaching past the trimmed name
		// falls back to plain text for that pass.
		if (one_tag.tag._search.positionData != null) {
			SearchCardsApi.PositionData[] mPositionData = one_tag.tag._search.positionData;
			SpannableStringBuilder textSpanBuilder = new SpannableStringBuilder(tagContent);
			for (SearchCardsApi.PositionData positionData : mPositionData) {
				if (positionData.begin > tagContent.length() || positionData.end > tagContent.length()) {
					thinkTagTV.setText(tagContent);
					continue;
				}
				ForegroundColorSpan sapn = new ForegroundColorSpan(
						getResources().getColor(R.color.color_2d7eff));
				textSpanBuilder.setSpan(sapn, positionData.begin, positionData.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				thinkTagTV.setText(textSpanBuilder);
			}
		}
	}

	/**
	 * Rebuilds the grid, drop-down and strip after the tag list has changed.
	 */
	private void resetAllTagList() {
		initAllTagsList();
		initResultAllTagList();
		refreshTopList();
	}

	private void setTextChangeListener() {
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// The page is recorded only at the start of an editing session, not on every
				// keystroke.
				if (!mTextChange) {
					mLastPage = mCurrentPage;
				}
			}

			public void afterTextChanged(Editable s) {
				// Non-blank text shows the suggestion page. mTextChange and the page are set
				// before setConditionText, which checks both.
				if (getKeyLength() > 0) {
					mTextChange = true;
					clear_btn.setVisibility(View.VISIBLE);
					setNeedShowPage(SHOW_SECOND_PAGE);
					setConditionText();
					setSecondPageTagView();
				} else {
					mTextChange = false;
					clear_btn.setVisibility(View.GONE);
					// Blank text with no chips goes to the first page. Otherwise it returns to the
					// results if editing began there, or to the first page only if editing began
					// there and no search has run since; in any other case the current page stays.
					if (mSelectTagWithKeyList.size() == 0 && (getKeyLength() == 0)) {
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
		search_et.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_cancel:
			hideInputWindow();
			finish();
			break;
		case R.id.search_clear_btn:
			search_et.setText("");
			break;
		// Clears the views, the stored history and the list before refreshing the start page's
		// empty state, which reads that list.
		case R.id.search_history_clear:
			mHistoryTagView.removeAllViews();
			setHistoryVis(false);
			mcApp.localDB.uiClearHistory();
			searchHistoryList.clear();
			setFirstEmptyShow();
			break;
		case R.id.home_matte:
			setSearchAllTagDissmiss();
			break;
		case R.id.search_arrow:
			if (resultAllTagHasShow) {
				setSearchAllTagDissmiss();
			} else {
				// Opening rebuilds the drop-down from the current selection, scrolls it to the
				// top, fades it in over a translucent matte and swaps the strip for the all-tags
				// header.
				initAllTagView(mAllTagList, mResultAllTags, SHOW_THIRD_PAGE);
				resultAllTagHasShow = true;
				mScrollView.smoothScrollTo(0, 0);
				mResultPopLL.clearAnimation();
				mResultPopLL.setVisibility(View.VISIBLE);
				mResultPopLL.setAnimation(AnimationUtil.fadeIn());
				mSearchMatte.setBackgroundResource(R.color.common_translucence);
				mSearchMatte.setVisibility(View.VISIBLE);
				setArrawAnima(true);
				setThirdHeadVB(true);
			}
			break;
		case R.id.search_second_all_layout:
			search();
			break;
		default:
			break;
		}
	}

	private void setTitleRightImage(int id_image, TextView textView) {
		Drawable drawable = getResources().getDrawable(id_image);
		// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's own
		// minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(null, null, drawable, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setSearchAllTagDissmiss() {
		setArrawAnima(false);
		mSearchMatte.setVisibility(View.GONE);
		mResultPopLL.clearAnimation();
		mResultPopLL.setVisibility(View.GONE);
		mResultPopLL.setAnimation(AnimationUtil.fadeOut());
		resultAllTagHasShow = false;
		refreshTopList();
		// The strip comes back 50ms after the drop-down hides rather than at once.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setThirdHeadVB(false);
			}
		}, 50);

	}

	private void search() {
		// The search runs before the box is cleared so typed words become keyword chips. Clearing
		// then fires the text watcher.
		doSearch(true, null, false);
		search_et.setText("");
		if (resultAllTagHasShow) {
			setSearchAllTagDissmiss();
		}
	}

	public void setArrawAnima(boolean isOpen) {
		Animation operatingAnim = null;
		if (isOpen) {
			operatingAnim = AnimationUtils.loadAnimation(this, R.anim.arrow_rotate_right);
		} else {
			operatingAnim = AnimationUtils.loadAnimation(this, R.anim.arrow_rotate_left);
		}
		mSearchArrow.startAnimation(operatingAnim);
	}

	private void doSearch(boolean noHistory, ModHistory modelHistory, boolean fromRelate) {
		// Does nothing when there are no chips and the text is blank. mNeedToFirst is cleared, so
		// clearing text later will not jump back to the first page.
		if (mSelectTagWithKeyList.size() > 0 || getKeyLength() > 0) {
			mNeedToFirst = false;
			hideInputWindow();
			List<ModelWithSelectTags> saveSelectedList = new ArrayList<ModelWithSelectTags>();
			searchCardsList.clear();
			oneSearchOver = true;
			String containTag = "false";
			String containKey = "false";
			String[] editStrings = getEditStrings();
			// With no typed words and no keyword chips, the search uses tags only.
			if (editStrings == null && mSelectKeyList.size() == 0) {
				saveSelectedList.addAll(mSelectTagWithKeyList);
				List<ModCard> searchResult = SearchCardsApi.searchTags(mSelectTagList, cardsList, mcApp);
				rejcetPersonal(searchResult);
				searchCardsList.addAll(searchResult);
				containTag = "true";
				containKey = "false";
			} else {
				// Typed words are added to the keyword list before chips are built; mSelectKeyList
				// can then briefly hold a duplicate.
				if (editStrings != null)
					Collections.addAll(mSelectKeyList, editStrings);
				// History path: each token matching a selected tag's id is saved as that tag, and
				// the others are saved as new keyword tags without chips.
				if (!noHistory) {
					String[] array_splite = KeyWordUtil.array_splite(modelHistory.historyname_order, " ");
					if (array_splite != null) {
						for (String s : array_splite) {
							boolean needAdd = true;
							for (ModelWithSelectTags one_tag : mSelectTagWithKeyList) {
								if (one_tag.tag.tagid.equals(s)) {
									saveSelectedList.add(one_tag);
									containTag = "true";
									needAdd = false;
									break;
								}
							}
							if (needAdd) {
								addKeyTagView(s, false, saveSelectedList);
							}
						}
					}
					setSearchResult();
					containKey = "true";
				} else {
					if (editStrings != null) {
						for (String keyString : editStrings) {
							boolean needAdd = true;
							for (ModelWithSelectTags one_tag : mSelectTagWithKeyList) {
								if (!TextUtils.isEmpty(one_tag.tag.tagid)) {
									containTag = "true";
								}
								// A typed word matching an existing keyword chip moves that chip
								// to the end. Example: chip "bob" and typed "bob amy" make the
								// keyword list bob, bob, amy; removing the old chip drops one bob,
								// leaving bob, amy with fresh chips.
								if (one_tag.tag.tagname.equals(keyString) && TextUtils.isEmpty(one_tag.tag.tagid)) {
									removeScrollTextView(one_tag);
									addKeyTagView(keyString, true, mSelectTagWithKeyList);
									needAdd = false;
									// Leaves the inner loop right after the list it walks has been
									// changed.
									break;
								}
							}
							if (needAdd) {
								// A new keyword chip is added when there are several words or the
								// single word is non-empty.
								if (editStrings.length > 1
										|| (editStrings.length == 1 && !TextUtils.isEmpty(editStrings[0]))) {
									addKeyTagView(keyString, true, mSelectTagWithKeyList);
								}
							}
						}
					}
					saveSelectedList.addAll(mSelectTagWithKeyList);
					setSearchResult();
					containKey = "true";
				}
			}
			// The result page is shown whether or not anything matched; the empty view covers the
			// no-match case.
			setNeedShowPage(SHOW_THIRD_PAGE);
			setResultAllTagListV();
			adapterSearchList.notifyData(searchCardsList);
			if (searchCardsList.size() > 0) {
				mSearchResultRV.scrollToPosition(0);
				setSearchResultVb(View.VISIBLE, View.GONE);
				HashMap<String, Object> umengParams = new HashMap<String, Object>();
				umengParams.put("contain_tag", containTag);
				umengParams.put("contain_key", containKey);
				mCardIds.clear();
				// Only cards whose getCardState value is 3 and whose fields equal "100" are handed
				// to the detail screen.
				for (ModCard modCard : searchCardsList) {
					if (mcApp.uidata.getCardState(modCard) == 3 && modCard.fields.equals("100")) {
						mCardIds.add(modCard.cid);
					}
				}
			} else {
				setSearchResultVb(View.GONE, View.VISIBLE);
			}
			// Relate-mode searches are not written to history.
			if (!fromRelate) {
				mcApp.localDB.uiAddHistory(saveSelectedList);
			}
		}

	}

	private void updateHistory(ModHistory modHistory) {
		// Entries without an order string get their display name copied in and saved back.
		if(TextUtils.isEmpty(modHistory.historyname_order)) {
			modHistory.historyname_order = modHistory.historyname;
			mcApp.localDB.uilocalputOne(modHistory);
		}
	}

	private void setSearchResult() {
		// Keyword and tag search together over the current card list, with relate mode passed
		// through.
		List<ModCard> searchResult = SearchCardsApi.searchResult(mSelectKeyList, mSelectTagList, cardsList, mFromRelate, mcApp);
		rejcetPersonal(searchResult);
		searchCardsList.addAll(searchResult);
	}

	private void rejcetPersonal(List<ModCard> searchResult) {
		// In relate mode the card the screen was opened for is dropped from the results. The loop
		// stops right after removing it.
		if(!mFromRelate){
			return;
		}
		for (ModCard modCard : searchResult) {
			if(modCard.cid.equals(mCardId)) {
				searchResult.remove(modCard);
				break;
			}
		}
	}

	private ModelWithSelectTags addKeyTagView(String keyString, boolean addView, List<ModelWithSelectTags> addList) {
		// No tag id is assigned here, so removeScrollTextView and doSearch treat the result as a
		// keyword. With addView it also gets a chip.
		ModelWithSelectTags one_tag = new ModelWithSelectTags();
		ModTag tag = new ModTag();
		tag.tagname = keyString;
		one_tag.tag = tag;
		if (addView) {
			addViewToScroll(null, one_tag, mCurrentPage, false,true);
		}
		if (addList != null)
			addList.add(one_tag);
		return one_tag;
	}

	private void doSearchItemClick(ModCard card) {
		// The first tap after each search sends the selection state once, then the flag is
		// cleared.
		if (oneSearchOver) {
			HashMap<String, Object> umengParams = new HashMap<String, Object>();
			if (mSelectTagList.size() > 0) {
				umengParams.put("contain_tag", "true");
			} else {
				umengParams.put("contain_tag", "false");
			}
			oneSearchOver = false;
		}
		int cardStateValue = mcApp.uidata.getCardState(card);
		// States 2 and 3 open the card detail screen and 6 opens the contact screen; 1, 4 and any
		// other value do nothing.
		switch (cardStateValue) {
		case 1:
        case 4:
            break;
        case 2:
        case 3:
            gotoCardDetail(card);
            break;
        case 6:
            ContactApi.gotoContact(this, card);
            break;
		}
	}

	private void gotoCardDetail(ModCard modelCard) {
		// mCardIds is passed along with the request code, which onActivityResult checks.
		ActivityCardInfo.toCardDetail(this, modelCard.cid, mCardIds, REQUEST_CARD_DETAIL_EDIT, -1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK with data removes the returned card and searches again. RESULT_OK without
		// data, and result 1024, only redraw the current results.
		if (requestCode == REQUEST_CARD_DETAIL_EDIT) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String cardId = data.getStringExtra("card_id");
					ModCard delCard = mcApp.localDB.uiFindCardById(cardId);
					cardsList.remove(delCard);
					doSearch(true, null,false);
				} else {
					adapterSearchList.notifyData(searchCardsList);
				}
			} else if (resultCode == 1024) {
				adapterSearchList.notifyData(searchCardsList);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this);
		instance.unregisterReceiver(mReceiver);
	}

	private class UpdateReceiver extends BroadcastReceiver {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			switch (action) {
			case "card.edit.finish":
				doSearch(true, null,false);
				break;
			case "add.label.refresh.note":
				// Each new tag is inserted at index 0, so [x, y] in the extras ends up as y, x at
				// the top of the list.
				ArrayList<ModTag> modTags = (ArrayList<ModTag>) intent.getExtras().getSerializable("newTags");
				if (modTags != null && modTags.size() > 0) {
					for (ModTag modTag : modTags) {
						ModelWithSelectTags addTag = new ModelWithSelectTags();
						addTag.tag = modTag;
						mAllTagList.add(0, addTag);
					}
				}
				resetAllTagList();
				break;
			case "label.refresh":
				// Reloads the last tapped card's tags from the database into its search data
				// before the search runs again.
				if (mSelectModCard != null) {
					List<String> newTagList = mcApp.localDB.uiGetCardTags(mSelectModCard);
					mSelectModCard._search.modTags = newTagList;
					int oldModelPosition = cardsList.indexOf(mSelectModCard);
					cardsList.set(oldModelPosition, mSelectModCard);
				}
				doSearch(true, null,false);
				break;
			case "cardpicture.change.finish":
				adapterSearchList.notifyData(searchCardsList);
				break;
			default:
				break;
			}
		}

	}

	private void getSearchList() {
		// Loads the cards first, then starts the contact search, whose callback may replace
		// cardsList.
		cardsList = mcApp.localDB.uiGetCards(2, null);
		searchContact.setBack(callBack);
		searchContact.addContact(mcApp);
	}

	private void getMaxScrollWidth() {
		WindowManager windowManager = getWindowManager();
		int ms_w = windowManager.getDefaultDisplay().getWidth();
		EditText view = (EditText) findViewById(R.id.search_et);
		TextPaint titlePaint = view.getPaint();
		final String title = getResources().getString(R.string.search_title);
		int title_w = (int) titlePaint.measureText(title);
		int left_w = getTextViewLength(mCancelButton, "");
		// Screen width minus the cancel text, the title text, 54dp and 30px. Example: 1080 - 100 -
		// 200 - 162 - 30 = 588. It reads views, so it must run after initViews.
		maxScrollWidth = ms_w - left_w - title_w - AppUtil.dip2px(this, 54) - 30;
		scrollParams = (LinearLayout.LayoutParams) mSelectTagSV.getLayoutParams();
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtil.dip2px(this, 26));
		params.setMargins(AppUtil.dip2px(this, 3), 0, AppUtil.dip2px(this, 3), 0);
	}

	private int getKeyLength() {
		// Counts trimmed characters, so a box holding only spaces counts as empty.
		return search_et.getText().toString().trim().length();
	}

	private String[] getEditStrings() {

		// Trims, strips leading spaces, collapses runs of spaces, splits on a space and removes
		// duplicates when there is more than one word. The result is null when the splitter
		// returns null.
		String beforeTx = search_et.getText().toString().trim();
		String noFrontSpace = KeyWordUtil.deleteFrontSpace(beforeTx);
		String noContinueSpace = KeyWordUtil.replaceMoreSpace(noFrontSpace);
		String[] editStrings = KeyWordUtil.array_splite(noContinueSpace, " ");
		if (editStrings != null) {
			if (editStrings.length > 1) {
				editStrings = KeyWordUtil.array_unique(editStrings);
			}
		}
		return editStrings;
	}

	private String formatString(String src) {
		// Example: "abcdefgh" becomes "abcdef...".
		if (src.length() > STR_MAX_CHAR_COUNT) {
			return src.substring(0, STR_MAX_CHAR_COUNT) + "...";
		}
		return src;
	}

	public int getTextViewLength(TextView textView, String text) {
		TextPaint paint = textView.getPaint();
		int textLength = 0;
		// An empty text argument measures the view's current text instead.
		if (TextUtils.isEmpty(text)) {
			textLength = (int) paint.measureText(textView.getText().toString());
		} else {
			textLength = (int) paint.measureText(text);
		}
		return textLength;
	}

	public void setThirdHeadVB(boolean isOpen) {
		if (isOpen) {
			mThirdAllTV.setVisibility(View.VISIBLE);
			mHorizontalTagRV.setVisibility(View.GONE);
		} else {
			mThirdAllTV.setVisibility(View.GONE);
			mHorizontalTagRV.setVisibility(View.VISIBLE);
		}
	}

	public void setNeedShowPage(int needShow) {
		// Choosing the first page also re-arms mNeedToFirst. Choosing the result page stops the
		// arrow and drop-down animations and rebuilds the drop-down; that case then falls into
		// default.
		switch (needShow) {
		case SHOW_FIRST_PAGE:
			setNeedShowPage(needShow, mFirstPage, mSecondPage, mThirdPage);
			mNeedToFirst = true;
			break;
		case SHOW_SECOND_PAGE:
			setNeedShowPage(needShow, mSecondPage, mFirstPage, mThirdPage);
			break;
		case SHOW_THIRD_PAGE:
			mSearchArrow.clearAnimation();
			mResultPopLL.clearAnimation();
			initAllTagView(mAllTagList, mResultAllTags, SHOW_THIRD_PAGE);
			setNeedShowPage(needShow, mThirdPage, mSecondPage, mFirstPage);
		default:
			break;
		}
	}

	private void setNeedShowPage(int needShow, View needShowV, View needHideV1, View needHideV2) {
		needShowV.setVisibility(View.VISIBLE);
		needHideV1.setVisibility(View.GONE);
		needHideV2.setVisibility(View.GONE);
		mCurrentPage = needShow;
		// Every switch to the first page reloads history and its empty state.
		if (needShow == SHOW_FIRST_PAGE) {
			initHistoryList();
			setFirstEmptyShow();
		}
	}

	private void setHistoryVis(boolean show) {
		if (show) {
			mHistoryHeadLayout.setVisibility(View.VISIBLE);
			mHistoryTagView.setVisibility(View.VISIBLE);
		} else {
			mHistoryHeadLayout.setVisibility(View.GONE);
			mHistoryTagView.setVisibility(View.GONE);
		}
	}

	@Override
	protected ViewModel initViewModel() {
		return null;
	}

	private void hideInputWindow() {
		if (search_et == null) {
			mInput = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// The keyboard is hidden only when the input method is active and a view has focus.
		if (mInput.isActive() && getCurrentFocus() != null) {
			mInput.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void setSearchResultVb(int hasResult, int noResult) {
		mHasSearchResult.setVisibility(hasResult);
		mNoSearchResult.setVisibility(noResult);
	}

	private void setFirstEmptyShow() {
		View hasResult = findViewById(R.id.first_has_result);
		EmptyView noResult = (EmptyView) findViewById(R.id.first_no_result);
		View allTagText = findViewById(R.id.first_all_tag_text);
		// Shows the empty view with the no-tags-no-history text only when both lists are empty.
		// Otherwise the content shows, with the all-tags label hidden when there are no tags.
		noResult.setVisibility(hasResult, null, R.string.no_tag_no_history, R.drawable.kong_pic, null, false);

		if (mAllTagList.size() == 0 && searchHistoryList.size() == 0) {
			setFESResult(hasResult, noResult);
		} else {
			setFESResult(noResult, hasResult);
			noResult.setVisibility(View.GONE);
			hasResult.setVisibility(View.VISIBLE);
			if (mAllTagList.size() == 0) {
				allTagText.setVisibility(View.GONE);
			} else {
				allTagText.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setFESResult(View setGone, View setVisibility) {
		setGone.setVisibility(View.GONE);
		setVisibility.setVisibility(View.VISIBLE);
	}
}
