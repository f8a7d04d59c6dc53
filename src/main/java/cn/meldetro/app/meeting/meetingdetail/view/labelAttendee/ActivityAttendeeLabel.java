/*
 * Loads a meeting's attendees and their labels through the presenter, then groups them into
 * per-label-type lists for a RecyclerView, with a by-name list as the default view. The callback
 * in getAllAttendes sorts the tag records, groups them by label type and fills the shared maps
 * that the sort popup, the horizontal tag strip and the all-tags panel read from. Every path into
 * search goes through saveCards. It writes the publisher plus all attendees as JSON to a private
 * file on a worker thread, then posts to the main-thread handler, which opens the search screen
 * with or without a preselected label. The two popups (sort and all-tags) share the matte view and
 * close each other before opening.
 */
package cn.meldetro.app.meeting.meetingdetail.view.labelAttendee;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.meeting.Callback;
import cn.meldetro.app.meeting.joining.view.EmptyView;
import cn.meldetro.app.meeting.meetingdetail.adapter.AdapterAttendeeLabel;
import cn.meldetro.app.meeting.meetingdetail.adapter.AdapterHorTag;
import cn.meldetro.app.meeting.meetingdetail.presenter.attendee.AttendeelabelPresenter;
import cn.meldetro.app.meeting.meetingdetail.presenter.attendee.AttendeelabelPresenterImpl;
import cn.meldetro.ctrl.view.CustomDialog;
import cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.model.BaseItem;
import cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.model.CardItem;
import cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.model.ModelAttendeeLabel;
import cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.model.TagInfo;
import cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.model.TitleItem;
import cn.meldetro.app.meeting.meetingdetail.view.labelAttendee.search.ActivityMeetSearch;
import cn.meldetro.app.meeting.model.Label;
import cn.meldetro.app.meeting.model.ModelAttendee;
import cn.meldetro.app.meeting.model.ModelTagType;
import cn.meldetro.app.meeting.utils.MemberDataUtil;
import cn.meldetro.app.search.MaxHeightScrollView;
import cn.meldetro.app.search.SpaceItemDecoration;
import cn.meldetro.ctrl.view.TagView;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.util.AnimationUtil;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;

public class ActivityAttendeeLabel extends MCBaseActivity implements View.OnClickListener {

    /**
     * saveCards overwrites this private file with the JSON list on every call.
     */
    public static String mFilename = "search_member";
    private RecyclerView mRecyclerview;
    public MemberSortPopupWindow memberSortPopupWindow;

    private AdapterAttendeeLabel mAdapter;
    private LinearLayout mSortLayout;
    private TextView mSortTitle;
    private ImageView mSortArrow;
    private ImageView mSearchIV;
    public String mSortString = "按姓名查看";
    public String mSortId = "-10011";
    public String meetshowenrollinfo = "";
    private ModelAttendee mPublisher;
    /**
     * Filled only with label types whose labeltypeshow is "1", in the sorted order of the tag
     * records; the sort popup shows these entries.
     */
    List<ModelTagType> mSortType = new ArrayList<>();
    public AttendeelabelPresenter mAttendeePer;
    /**
     * Default list shown after loading: rows built by MemberDataUtil.makeList, with a publisher
     * title and the publisher card inserted at positions 0 and 1.
     */
    List<BaseItem> mNameList = new ArrayList<>();
    private List<TagInfo> mTagInfos;
    /**
     * Keyed by labeltypeid; each list starts with a publisher title and the publisher card,
     * followed by a title and attendee cards for each shown label of that type.
     */
    Map<String, List<BaseItem>> allLabelAttendees = new HashMap<>();
    /**
     * TreeMap, so iteration follows the string order of labeltypeid: "10" comes before "2", which
     * sets the order of all_label.
     */
    Map<String, List<Label>> allLabels = new TreeMap<>();
    /**
     * labelid to Label, in insertion order; the adapter uses it with allCardLabelIds to resolve
     * label names for each card.
     */
    Map<String, Label> allIdLabels = new LinkedHashMap<>();
    /**
     * Keyed by enrolluid; if the same id appears twice, the later record replaces the earlier one.
     */
    Map<String, ModelAttendee> allAttendees = new HashMap<>();
    /**
     * enrolluid to the ids of the shown labels that card carries; LinkedHashSet drops repeats and
     * keeps the order in which labels were met.
     */
    Map<String, Set<String>> allCardLabelIds = new HashMap<>();
    /**
     * Holds the labeltypeid of the previous tag record while grouping, so a change marks the start
     * of a new type group.
     */
    String mLastTypeId = "";
    public String meetid;
    private EmptyView mEmpty;
    private View matte;
    private ModelAttendeeLabel modelAttendeelabels;
    private AdapterHorTag adapterHorTag;
    private LinearLayout mThirdAllTV;
    private RecyclerView mHorizontalTagRV;
    private MaxHeightScrollView mScrollView;
    private ImageView mSearchArrow;
    private LinearLayout mResultPopLL;
    private TagView mResultAllTags;
    /**
     * True while the all-tags panel is open; the search arrow, the matte and showPopWindow all
     * read it to decide whether to close the panel.
     */
    private boolean resultAllTagHasShow = false;
    private ViewGroup.MarginLayoutParams lp;
    private View mTagLayout;
    /**
     * Both stay null until the first successful load, and after that they are never rebuilt,
     * because makeAllAttendee and makeAllLabel only build them while null.
     */
    private List<ModelAttendee> all_attendee = null;
    private List<Label> all_label = null;
    public CustomDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendee_label);
    }

    @Override
    public void initViews() {
        // Built once here and reused for every tag view that initResultAllTagList adds:
        // wrap-content width and a fixed 23 dp height.
        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtil.dip2px(this, 23));
        mSortTitle = (TextView) findViewById(R.id.attendee_sort_title);
        mRecyclerview = (RecyclerView) findViewById(R.id.attendee_label_list);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mSortLayout = (LinearLayout) findViewById(R.id.attendee_sort_layout);
        mSortArrow = (ImageView) findViewById(R.id.attendee_sort_arrow);
        mSearchIV = (ImageView) findViewById(R.id.meet_search);
        mThirdAllTV = (LinearLayout) findViewById(R.id.search_third_all_tag_text);
        mHorizontalTagRV = (RecyclerView) findViewById(R.id.horizontal_all_tag_list);
        mScrollView = (MaxHeightScrollView) findViewById(R.id.search_pop_sv);
        mSearchArrow = (ImageView) findViewById(R.id.search_arrow);
        mResultPopLL = (LinearLayout) findViewById(R.id.search_pop_ll);
        mResultAllTags = (TagView) findViewById(R.id.search_pop_tag);
        mEmpty = (EmptyView) findViewById(R.id.attendee_empty);
        mTagLayout = findViewById(R.id.meet_tag_layout);
        matte = findViewById(R.id.attendee_matte);
        mSearchArrow.setOnClickListener(this);
        mSearchIV.setOnClickListener(this);
        mSortLayout.setOnClickListener(this);
        matte.setOnClickListener(this);
        mSortArrow.setOnClickListener(this);
        mSortTitle.setOnClickListener(this);
        initThirdHorizontalListView();
    }

    @Override
    public void initData() {
        meetid = getIntent().getStringExtra("meetid");
        mPublisher = (ModelAttendee) getIntent().getSerializableExtra("publisher");
        // Marks the publisher so it can be told apart from ordinary cards once it is placed at the
        // head of every list and of the saved JSON.
        if (mPublisher != null)
            mPublisher.publisher = true;
        meetshowenrollinfo = getIntent().getStringExtra("meetshowenrollinfo");
        mSortTitle.setText(mSortString);
        mAdapter = new AdapterAttendeeLabel(this);
        mRecyclerview.setAdapter(mAdapter);
        // Tapping a label on a card opens search preselected to that label, through saveCards.
        mAdapter.setOnItemClickListener(new AdapterAttendeeLabel.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Label modTag) {
                try {
                    saveCards(all_attendee, modTag);
                } catch (JSONException e) {
                } catch (IOException e) {
                }
            }
        });
        // Must be created before getAllAttendes below, which calls into the presenter immediately.
        mAttendeePer = new AttendeelabelPresenterImpl(this, meetid);
        mScrollView.setListViewHeight(AppUtil.dip2px(this, 280));
        getAllAttendes();
    }

    /**
     * Shows the progress dialog, then fetches everything in one call; success builds all the maps
     * and lists and shows the name list, while either failure path shows the retry view.
     */
    public void getAllAttendes() {
        showLoadingProgress("加载中...");
        mAttendeePer.getAttendeeListInfo(new Callback() {

            @Override
            public void onObjectBack(Object object) {
                modelAttendeelabels = (ModelAttendeeLabel) object;
                if (modelAttendeelabels.taginfo != null) {
                    mTagInfos = modelAttendeelabels.taginfo;
                } else {
                    mTagInfos = new ArrayList<TagInfo>();
                }

                List<ModelAttendee> modelAttendees = modelAttendeelabels.enrollinfo;
                // Indexing by enrolluid lets the userlist ids in each tag record be resolved to
                // attendees.
                for (ModelAttendee modelAttendee : modelAttendees) {
                    allAttendees.put(modelAttendee.enrolluid, modelAttendee);
                }

                // Orders records by type and then by rank inside a type. Example: (type "2", rank
                // "5"), (type "10", rank "1"), (type "2", rank "1") sort to (2,1), (2,5), (10,1),
                // because different type ids compare as integers. labeltypeid and tagrank must
                // both parse as integers, or Integer.valueOf throws.
                Comparator<TagInfo> comparator = new Comparator<TagInfo>() {
                    @Override
                    public int compare(TagInfo o1, TagInfo o2) {
                        return o1.labeltypeid.compareTo(o2.labeltypeid) == 0 ?
                                Integer.valueOf(o1.tagrank).compareTo(Integer.valueOf(o2.tagrank)) :
                                Integer.valueOf(o1.labeltypeid).compareTo(Integer.valueOf(o2.labeltypeid));
                    }
                };
                Collections.sort(mTagInfos, comparator);

                List<BaseItem> list_Attendees = new ArrayList<BaseItem>();
                List<Label> list_labels = new ArrayList<Label>();

                // Relies on the sort above: all records of one type sit next to each other, so
                // each type group is created exactly once.
                for (TagInfo tagInfo : mTagInfos) {
                    // First record of a new type: new row and label lists are created and
                    // registered in the maps, and later records of that type append to the same
                    // lists.
                    if (!mLastTypeId.equals(tagInfo.labeltypeid)) {
                        list_Attendees = new ArrayList<BaseItem>();
                        list_labels = new ArrayList<Label>();
                        // Every type group begins with the publisher, the same way the name list
                        // does.
                        list_Attendees.add(new TitleItem(getString(R.string.meeting_publisher)));
                        list_Attendees.add(new CardItem(mPublisher));

                        allLabelAttendees.put(tagInfo.labeltypeid, list_Attendees);
                        allLabels.put(tagInfo.labeltypeid, list_labels);
                        if (tagInfo.labeltypeshow.equals("1")) {
                            ModelTagType modelTagType = new ModelTagType();
                            modelTagType.tagtypeid = tagInfo.labeltypeid;
                            modelTagType.name = tagInfo.labeltypename;
                            modelTagType.type = tagInfo.labeltype;
                            modelTagType.show = tagInfo.labeltypeshow;
                            mSortType.add(modelTagType);
                        }
                        mLastTypeId = tagInfo.labeltypeid;
                    }

                    // Records whose labelshow is not "1" add no title, no cards and no Label,
                    // although their type group is still created.
                    if (tagInfo.labelshow.equals("1")) {
                        list_Attendees.add(new TitleItem(tagInfo.tagname));
                    }

                    List<String> oneTagCardIds = tagInfo.userlist;
                    for (String id : oneTagCardIds) {
                        // Ids with no matching attendee in enrollinfo are skipped without error.
                        if (allAttendees.containsKey(id)) {
                            ModelAttendee attendee = allAttendees.get(id);
                            if (tagInfo.labelshow.equals("1")) {
                                list_Attendees.add(new CardItem(attendee));
                            }

                            // Only shown labels are recorded against a card; a card listed under
                            // several labels appears once under each label title.
                            if (tagInfo.labelshow.equals("1")) {
                                if (allCardLabelIds.containsKey(attendee.enrolluid)) {
                                    allCardLabelIds.get(attendee.enrolluid).add(tagInfo.labelid);
                                } else {
                                    Set<String> labelIds = new LinkedHashSet<String>();
                                    labelIds.add(tagInfo.labelid);
                                    allCardLabelIds.put(attendee.enrolluid, labelIds);
                                }
                            }
                        }
                    }

                    // The Label is registered after its cards, so list_labels keeps the rank order
                    // from the sort.
                    if (tagInfo.labelshow.equals("1")) {
                        Label label = new Label();
                        label.labelid = tagInfo.labelid;
                        label.labelname = tagInfo.tagname;
                        label.tagrank = tagInfo.tagrank;
                        list_labels.add(label);
                        allIdLabels.put(tagInfo.labelid, label);
                    }

                }
                // makeAllAttendee has to run after the loop, because it copies allCardLabelIds
                // into each attendee's modTags.
                makeAllLabel();
                makeAllAttendee();
                //姓名
                MemberDataUtil.makeList(mNameList, all_attendee);
                // Added after makeList so the publisher stays at the top of the name list.
                mNameList.add(0, new TitleItem(getString(R.string.meeting_publisher)));
                mNameList.add(1, new CardItem(mPublisher));
                // Passing false shows mNameList; the null info is not used on this path.
                setRefreshList(false, null);
            }

            @Override
            public void onObjectBackFail(Object object) {
                // Passing null info lets the retry button reload everything through
                // getAllAttendes.
                setRefreshList(true, null);
            }

            @Override
            public void onError() {
                setRefreshList(true, null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The sort title and the sort arrow both open the same sort popup.
            case R.id.attendee_sort_title:
                showPopWindow();
                break;
            case R.id.attendee_sort_arrow:
                showPopWindow();
                break;
            // Search without a preselected label: modTag is null, so the handler opens the plain
            // search screen.
            case R.id.meet_search:
                try {
                    saveCards(all_attendee, null);
                } catch (JSONException e) {
                } catch (IOException e) {
                }
                break;
            // Toggles the all-tags panel; the sort popup is closed first so the two never show at
            // once.
            case R.id.search_arrow:
                if (memberSortPopupWindow != null && memberSortPopupWindow.isShow()) {
                    memberSortPopupWindow.dismiss();
                }

                if (resultAllTagHasShow) {
                    setSearchAllTagDissmiss();
                } else {
                    // Opening scrolls the panel to the top, fades it in, shows the matte, rotates
                    // the arrow and swaps the horizontal strip for the all-tags header.
                    resultAllTagHasShow = true;
                    mScrollView.smoothScrollTo(0, 0);
                    mResultPopLL.clearAnimation();
                    mResultPopLL.setVisibility(View.VISIBLE);
                    mResultPopLL.setAnimation(AnimationUtil.fadeIn());
                    matte.setVisibility(View.VISIBLE);
                    setArrawAnima(true, mSearchArrow, R.drawable.arrowdown_button_hh);
                    setThirdHeadVB(true);
                }

                break;

            // Tapping the matte closes whichever popup is open.
            case R.id.attendee_matte:
                setSearchAllTagDissmiss();
                if (memberSortPopupWindow != null && memberSortPopupWindow.isShow()) {
                    memberSortPopupWindow.dismiss();
                }
                break;

        }

    }

    /**
     * Flattens allLabels into one list in TreeMap key order; the handler passes it to the search
     * screen.
     */
    private void makeAllLabel() {
        if (all_label == null) {
            all_label = new ArrayList<>();
            Collection<List<Label>> collection = allLabels.values();
            Iterator<List<Label>> iterator = collection.iterator();
            while (iterator.hasNext()) {
                List<Label> mems = iterator.next();
                for (Label member : mems) {
                    all_label.add(member);
                }
            }
        }
    }

    private void makeAllAttendee() {
        if (all_attendee == null) {
            all_attendee = new ArrayList<>();
            Collection<ModelAttendee> collection_attendee = allAttendees.values();
            Iterator<ModelAttendee> iterator_attendee = collection_attendee.iterator();
            while (iterator_attendee.hasNext()) {
                ModelAttendee attendee = iterator_attendee.next();
                // An attendee with no shown labels gets an empty modTags list, never null.
                if (allCardLabelIds.containsKey(attendee.enrolluid)) {
                    attendee.modTags = new ArrayList<>(allCardLabelIds.get(attendee.enrolluid));
                } else {
                    attendee.modTags = new ArrayList<>();
                }
                all_attendee.add(attendee);
            }

            // Puts the flattened attendees into a stable order before saveCards serializes them.
            Comparator<ModelAttendee> comparator = new Comparator<ModelAttendee>() {
                @Override
                public int compare(ModelAttendee o1, ModelAttendee o2) {
                    // Plain String.compareTo orders names by UTF-16 code unit, not by pinyin or
                    // locale; a null enrollname sorts first.
                    return o1.enrollname == null ? (o2.enrollname == null ? 0 : -1)
                            : o2.enrollname == null ? 1 : o1.enrollname.compareTo(o2.enrollname);
                }
            };
            Collections.sort(all_attendee, comparator);
        }
    }

    /**
     * Reverses the opening steps in onClick; the swap back to the horizontal tag strip runs 50 ms
     * later through a Handler.
     */
    private void setSearchAllTagDissmiss() {
        setArrawAnima(false, mSearchArrow, R.drawable.arrowdown_button_hh);
        matte.setVisibility(View.GONE);
        mResultPopLL.clearAnimation();
        mResultPopLL.setVisibility(View.GONE);
        mResultPopLL.setAnimation(AnimationUtil.fadeOut());
        resultAllTagHasShow = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setThirdHeadVB(false);
            }
        }, 50);
    }

    /**
     * Closes the all-tags panel first. The first call creates the popup and sets its item
     * listener; later calls reuse it through showWindow with the current mSortType.
     */
    public void showPopWindow() {
        if (resultAllTagHasShow) {
            setSearchAllTagDissmiss();
        }
        if (memberSortPopupWindow == null) {
            memberSortPopupWindow = new MemberSortPopupWindow(this, mSortLayout, matte, mSortType, 2);
            memberSortPopupWindow.setItemClick(new MemberSortPopupWindow.ItemClick() {
                @Override
                public void onItemClick(ModelTagType info) {
                    // Fills the sort_by_type resource string with the chosen type's name to make
                    // the new title.
                    mSortString = String.format(getResources().getString(R.string.schedule_sort_by_type), info.name);
                    mSortId = info.tagtypeid;
                    mSortTitle.setText(mSortString);
                    // The literal checked here picks the name list and hides the tag header; any
                    // other type shows its group and rebuilds the horizontal strip and the
                    // all-tags panel.
                    if (info.name.equals("姓名")) {
                        mAdapter.setDatas(mNameList,allCardLabelIds,allIdLabels);
                        mTagLayout.setVisibility(View.GONE);
                    } else {
                        // Looked up by tagtypeid, which was copied from labeltypeid, so it matches
                        // the keys of allLabelAttendees and allLabels.
                        mAdapter.setDatas(allLabelAttendees.get(info.tagtypeid),allCardLabelIds,allIdLabels);
                        adapterHorTag.setDatas(allLabels.get(info.tagtypeid));
                        initResultAllTagList(info.tagtypeid);
                    }
                }
            });
        } else {
            memberSortPopupWindow.showWindow(mSortLayout, mSortType);
        }
        // Rotates the sort arrow up whether the popup was just created or reshown.
        setArrawAnima(true, mSortArrow, R.drawable.m_arrow_btn);
    }

    /**
     * Rotates the sort arrow back down.
     */
    public void disMissArrawAnima() {
        setArrawAnima(false, mSortArrow, R.drawable.m_arrow_btn);
    }

    /**
     * Horizontal strip of label chips for the current type; tapping a chip opens search
     * preselected to that label.
     */
    private void initThirdHorizontalListView() {
        adapterHorTag = new AdapterHorTag(this);
        mHorizontalTagRV.setAdapter(adapterHorTag);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHorizontalTagRV.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.common_size_6)));
        mHorizontalTagRV.setLayoutManager(layoutManager);
        adapterHorTag.setOnItemClickListener(new AdapterHorTag.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Label modTag) {
                try {
                    saveCards(all_attendee, modTag);
                } catch (JSONException e) {
                } catch (IOException e) {
                }
            }
        });
    }

    /**
     * Clears and rebuilds the chips in the all-tags panel for one label type. A missing or empty
     * label list hides the whole tag header.
     */
    private void initResultAllTagList(String labelTypeId) {
        mResultAllTags.removeAllViews();
        List<Label> labels = allLabels.get(labelTypeId);
        if (labels != null && labels.size() > 0) {
            mTagLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < labels.size(); i++) {
                Label tag = labels.get(i);
                // Inflated without a parent, so the size comes from lp when the view is added
                // below.
                final TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.search_tag_item, null, false);
                view.setFocusable(false);
                view.setClickable(true);
                view.setText(tag.labelname);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Each click listener holds its own Label, so tapping a chip starts
                            // search with that label.
                            saveCards(all_attendee, tag);
                        } catch (JSONException e) {
                        } catch (IOException e) {
                        }
                    }
                });

                mResultAllTags.addView(view, lp);
            }
        } else {
            mTagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows progress and writes the JSON off the main thread. The message to the handler is sent
     * even if writing failed, since the send comes after the IOException catch. modTag may be
     * null.
     */
    public void saveCards(final List<ModelAttendee> cards, final Label modTag) throws JSONException, IOException {
        showLoadingProgress(getString(R.string.loading));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Copies into a new list so the publisher can be inserted without changing
                    // all_attendee; a null cards list yields just the publisher.
                    List<ModelAttendee> _cards = new ArrayList<ModelAttendee>();
                    if (cards != null) {
                        _cards.addAll(cards);
                    }
                    if (mPublisher != null) {
                        _cards.add(0, mPublisher);
                    }

                    ObjectMapper objectMapper = new ObjectMapper();
                    // Jackson serializes each ModelAttendee, including modTags, into one JSON
                    // array string.
                    String json_string = objectMapper.writeValueAsString(_cards);

                    Writer writer = null;
                    try {
                        // MODE_PRIVATE replaces any earlier contents of the file; closing the
                        // writer in finally also closes the stream beneath it.
                        OutputStream out = openFileOutput(mFilename, Context.MODE_PRIVATE);
                        writer = new OutputStreamWriter(out);
                        writer.write(json_string);
                    } finally {
                        if (writer != null) {
                            writer.close();
                        }
                    }
                } catch (IOException e) {
                }

                Message msg = new Message();
                Bundle bundle = new Bundle();
                // The Label travels through a Bundle, so it must be Serializable; null is stored
                // as null and read back as null.
                bundle.putSerializable("mod_tag", modTag);
                msg.setData(bundle);
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();
    }


    /**
     * Created when the activity is constructed, so handleMessage runs on the activity's thread and
     * can touch views after the worker thread finishes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Closes progress and opens search with the flattened labels and the enroll-info
                // flag.
                case 1:
                    closeLoadingProgress();
                    Label modTag = (Label) msg.getData().getSerializable("mod_tag");
                    if (modTag != null) {
                        ActivityMeetSearch.showMeetSearch(ActivityAttendeeLabel.this, all_label, modTag, meetshowenrollinfo);
                    } else {
                        ActivityMeetSearch.showMeetSearch(ActivityAttendeeLabel.this, all_label, meetshowenrollinfo);
                    }
                    break;
            }
        }
    };

    /**
     * Starts a rotate animation on the arrow; when it ends, the arrow image is set to res.
     */
    public void setArrawAnima(boolean isUp, final ImageView image, final int res) {
        final Animation anim;
        if (isUp) {
            anim = AnimationUtils.loadAnimation(this, R.anim.arrow_rotate_right);
        } else {
            anim = AnimationUtils.loadAnimation(this, R.anim.arrow_rotate_left);
        }
        image.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                image.setImageResource(res);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Closes progress without finishing. isRefresh true shows the empty view with retry; false
     * shows the name list.
     */
    public void setRefreshList(boolean isRefresh, final ModelTagType info) {
        closeLoadingProgress(false);
        if (isRefresh) {
            mEmpty.setVisibility(View.VISIBLE);
            mRecyclerview.setVisibility(View.GONE);
            mEmpty.setEmptyView(R.string.refresh_again, R.drawable.nonetwork_icon, new EmptyView.Refresh() {
                @Override
                public void doRefresh() {
                    // Retry reloads only when info is null, as in both failure paths of
                    // getAllAttendes.
                    if (info == null) {
                        getAllAttendes();
                    }
                }
            });
        } else {
            // Always resets the list to the name view, whatever type was chosen before.
            mAdapter.setDatas(mNameList,allCardLabelIds,allIdLabels);
            mRecyclerview.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
        }
    }

    //显示加载进度弹窗
    @Override
    public void showLoadingProgress(String message) {
        // Does nothing once the activity is finishing. The dialog is created only once and reused
        // by later calls, and it cannot be cancelled by touch or by the default back handling.
        if (!isFinishing()) {
            if (progress == null) {
                progress = new CustomDialog(this, R.style.CustomDialog);
                progress.setCanceledOnTouchOutside(false);
                progress.setCancelable(false);
                progress.show();
            } else {
                progress.setCanceledOnTouchOutside(false);
                progress.show();
            }
            //处理Dialog中的返回键監聽事件
            progress.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back while loading closes the dialog and finishes the activity, and
                    // returning true consumes the key; other keys return false so the dialog
                    // handles them normally.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        closeLoadingProgress(true);
                    } else {
                        return false;
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void closeLoadingProgress(boolean isFinish) {
        // When isFinish is true the activity is finished after the dialog is cancelled; nothing
        // happens if the activity is already finishing.
        if (!isFinishing()) {
            if (progress != null) {
                progress.cancel();
            }
            if (isFinish) {
                finish();
            }
        }
    }

    /**
     * true shows the all-tags header and hides the horizontal strip; false does the reverse.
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

}
