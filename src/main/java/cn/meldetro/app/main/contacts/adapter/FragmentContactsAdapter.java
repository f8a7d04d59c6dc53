/*
 * Drives a RecyclerView for a contacts screen: three fixed entry rows, an optional block of hot
 * recommended contacts, and an optional tabbed block of recommended people ending in a loading,
 * empty or paging footer. Callers push data and status through setter methods, and most of them
 * end in setType. setType rebuilds the type list that maps each adapter position to a row kind,
 * and getItemCount and getItemViewType both read that list. Binders turn a position back into a
 * list index by subtracting the rows that precede each block. The selected tab, per-tab loading
 * and retry flags and profile-completeness flags are shared by setType, the binders and the tap
 * handlers.
 */
package cn.meldetro.app.main.contacts.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.contacts.ModRecommendTag;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.models.ModEducation;
import cn.meldetro.ctrl.models.ModHotRecommendContacts;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModRecommendedFriend;
import cn.meldetro.ctrl.models.ModRecord;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.view.CircleImageView;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.OverlapCircleView;
import cn.meldetro.ctrl.view.TagView;
import cn.meldetro.framework.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter, so every binder casts the holder to the class
 * onCreateViewHolder created for that row type; a position whose stored type does not match its
 * holder would throw ClassCastException in the binder.
 */
public class FragmentContactsAdapter extends RecyclerView.Adapter {

    /**
     * Set by casting the constructor's context, so the adapter must be built with an
     * MCBaseActivity. It is used for inflating, resources and dp conversions.
     */
    private MCBaseActivity activity;
    private Context context;
    private MCApplication mcApp;

    /**
     * Row-kind list with one entry per adapter position, rebuilt only by setType. getItemCount and
     * getItemViewType read it directly, so a data change does not show until setType runs.
     * Example: three head rows, two hot contacts and a hidden recommend block give 1001, 1002,
     * 1003, 1004, 1005, 1005.
     */
    private List<Integer> type = new ArrayList<Integer>();

    /**
     * Backing list for RECOMMEND_CONTACTS rows of the selected tab only; it is emptied whenever a
     * tab starts loading. Index i sits at adapter position i + 5 without hot rows, or i + 6 + hot
     * count with them.
     */
    private List<ModRecommendedFriend> recommendContacts = new ArrayList<ModRecommendedFriend>();
    /**
     * Backing list for MY_HOT_RECOMMEND_CONTACTS rows; hot index i sits at adapter position i + 4,
     * right after the three head rows and the hot title.
     */
    private List<ModHotRecommendContacts> hotRecommendContacts = new ArrayList<ModHotRecommendContacts>();

    /**
     * Receiver for every tap in the list. The click listeners dereference it only when tapped, so
     * setOnClick must be called before the list is interactive.
     */
    private onClick onClick;
    private refreshPullStatus refreshPullStatus;

    /**
     * View-type codes stored in the type list and returned by getItemViewType. RECOMMEND_CONTACTS
     * is the only one onCreateViewHolder does not name; it reaches that method's final else
     * branch.
     */
    private static final int MY_FRIENDS = 1001;
    private static final int NEW_FRIENDS = 1002;
    private static final int ADD_FRIENDS = 1003;
    private static final int MY_HOT_RECOMMEND_CONTACTS_TITLE = 1004;
    private static final int MY_HOT_RECOMMEND_CONTACTS = 1005;
    private static final int RECOMMEND_CONTACTS_TITLE = 1006;
    private static final int RECOMMEND_CONTACTS_TABLE = 1007;
    private static final int RECOMMEND_CONTACTS_EMPTY = 1009;
    private static final int RECOMMEND_CONTACTS = 1010;
    /**
     * Used both as the initial loading or failure placeholder and as the paging footer under
     * recommended people; setFooterView decides which from the load statuses.
     */
    private static final int FOOTVIEW = 1011;
    /**
     * Badge count for the new-friends row; values above 99 are shown as 99+.
     */
    private int newFriendsNum;
    private int addFriendsNum;
    /**
     * Second number formatted into the recommend title, after the addFriendNum read from
     * XmlHolder.
     */
    private int canAddAllNum;
    /**
     * The recommend block (title, tabs, person rows or empty row) is built only when this is 0.
     * Any other value, including the default 1, leaves just the head and hot rows.
     */
    private int isHidestatus = 1;
    /**
     * Footer states. LOADING through OPEN_PRIVACY are negative, so none of them equals the default
     * 0, which hides every footer part.
     */
    public final int LOADING = -1;//正在加载
    public final int LOADING_FAIL = -2;//加载失败
    public final int LOADING_END = -3;//加载结束
    public final int OPEN_PRIVACY = -4;//打开隐私权限
    /**
     * Read by setFooterView only when both load statuses are non-zero and not both 2; written by
     * setRecommendData and setLoadState.
     */
    public int footerState = 0;  //footerView的状态
    /**
     * Scratch state for setLabelMaxWidth: the summed pixel width of labels already placed in the
     * current tag row, and that row's tag count. initTagView resets both before each row.
     */
    private int tagNameLenght = 0;
    private int tagNumber = 1;
    /**
     * Shared layout params for every tag label, wrap-content wide and 21 dp tall, created once in
     * the constructor and passed to each addView.
     */
    private ViewGroup.MarginLayoutParams lp;
    LayoutInflater inflater;


    /**
     * Selected recommend tab, 0 to 4, matching the switch cases in isSelectFragment,
     * setLoadingStatus, setRecommendContactsEmpty and setTagList. Tabs 0 to 4 call
     * showRecommendView, showCompanyView, showSchoolView, showIndustryView and showCityView.
     * isSelectFragment writes it when a tab is tapped or the tab row is bound.
     */
    public int mTYPE= 0;        //当前选项卡

    public boolean needRefresh=false;
    /**
     * Per-tab retry flags, set together by setNeedRefresh. When the selected tab's flag is true
     * and that tab is not loading, the empty row shows a retry message that calls onClick.refresh.
     */
    private boolean needRefreshRecommend=false;
    private boolean needRefreshCompany=false;
    private boolean needRefreshSchool=false;
    private boolean needRefreshIndustry=false;
    private boolean needRefreshCity=false;

    /**
     * Per-tab spinner flags. setLoadingStatus sets the selected tab's flag, and setRecommendData
     * or setHideRecommendView clears it. While true, the empty row shows only its ProgressBar.
     */
    public boolean isLoadingRecommend=false;
    public boolean isLoadingCompany=false;
    public boolean isLoadingSchool=false;
    public boolean isLoadingIndustry=false;
    public boolean isLoadingCity=false;
    /**
     * Load status of the hot and recommend data. 0 means not yet reported, setRecommendData sets
     * recommend to 1, and 2 on both sides selects the failure footer. setType and setFooterView
     * branch on the two values together.
     */
    public  int hotLoadStatus=0;
    public int recommendLoadStatus=0;
    
    /**
     * Profile-completeness flags recomputed by setType each time the recommend block is built. 1
     * means the item is missing, 2 that it is present, and 0 that no such setType call has run
     * yet. setRecommendContactsEmpty picks its prompt from them.
     */
    public  int isMyInfoEmpty =0;       //保存我的信息是否为空的状态  
    public  int isMyCompanyEmpty =0;    //保存我的信息是否为空的状态
    public  int isMySchoolEmpty =0;     //保存我的信息是否为空的状态
    public  int isMyPlaceEmpty =0;      //保存我的信息是否为空的状态
    public  int isMyDutyEmpty =0;       //保存我的信息是否为空的状态

    /**
     * Profile snapshot reloaded in setType from InfoUtil and the local database for the current
     * user; it is used only to derive the flags above.
     */
    public ModPersonal modPersonal;
    public List<ModEducation> educationList;
    public List<ModRecord> recordList;

    /**
     * The context is cast to MCBaseActivity, so any other Context throws ClassCastException here.
     */
    public FragmentContactsAdapter(Context context, MCApplication mcApp) {
        activity = (MCBaseActivity) context;
        this.mcApp = mcApp;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Converts 21 dp to pixels with the application's metrics; at density 3 this gives a tag
        // label 63 px tall.
        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtil.dip2px(this.mcApp, 21.0F));

    }


    /**
     * Resets both lists, counts, the selected tab and every loading, retry and status flag without
     * notifying or calling setType. The visible rows keep the old type list until the next setter
     * that calls setType. footerState and the profile flags keep their values.
     */
    public void clearData() {
        recommendContacts.clear();
        hotRecommendContacts.clear();
        newFriendsNum = 0;
        addFriendsNum = 0;
        canAddAllNum = 0;
        isHidestatus = 1;
        mTYPE = 0;
        isLoadingCity = false;
        isLoadingCompany = false;
        isLoadingIndustry = false;
        isLoadingSchool = false;
        isLoadingRecommend = false;
        needRefreshCity = false;
        needRefreshIndustry = false;
        needRefreshCompany = false;
        needRefreshSchool = false;
        needRefreshRecommend = false;
        hotLoadStatus = 0;
        recommendLoadStatus = 0;
    }

    /**
     * Stores the badge count and rebuilds the row list; setType also notifies the RecyclerView.
     */
    public void setNewFriendsNum(int newFriendsNum) {
        this.newFriendsNum = newFriendsNum;
        setType();
    }

    /**
     * Stores the badge count and only rebinds the existing rows. The type list is left as it is,
     * since the count affects just the NEW_FRIENDS row.
     */
    public void refreshNewFriendsNum(int newFriendsNum){
        this.newFriendsNum = newFriendsNum;
        notifyDataSetChanged();
    }

    /**
     * Copies the given hot contacts into the adapter's own list, records their load status and
     * rebuilds the rows. The argument must not be null, because addAll iterates it.
     */
    public void setHodRecommendData(List<ModHotRecommendContacts> hotRecommendContacts, int status) {
        this.hotRecommendContacts.clear();
        this.hotRecommendContacts.addAll(hotRecommendContacts);
        this.hotLoadStatus = status;
        setType();
    }

    /**
     * Replaces the hot contacts like setHodRecommendData but leaves hotLoadStatus unchanged.
     */
    public void updateHotContacts(List<ModHotRecommendContacts> hotRecommendContacts) {
        this.hotRecommendContacts.clear();
        this.hotRecommendContacts.addAll(hotRecommendContacts);
        setType();
    }

    /**
     * Stores both counts without notifying; canAddAllNum appears in the recommend title the next
     * time that row is bound.
     */
    public void setAddFriendsData(int canAddAllNum, int addFriendsNum) {
        this.canAddAllNum = canAddAllNum;
        this.addFriendsNum = addFriendsNum;
    }

    /**
     * Only stores the flag; it takes effect at the next setType call.
     */
    public void setIsHidestatus(int isHidestatus) {
        this.isHidestatus = isHidestatus;
    }

    /**
     * Stores the five retry flags without notifying; the empty row reads them when it is next
     * bound.
     */
    public void setNeedRefresh(boolean needRefreshRecommend,boolean needRefreshCompany,boolean needRefreshSchool, boolean needRefreshIndustry, boolean needRefreshCity){
        this.needRefreshRecommend=needRefreshRecommend;
        this.needRefreshCompany=needRefreshCompany;
        this.needRefreshSchool=needRefreshSchool;
        this.needRefreshIndustry=needRefreshIndustry;
        this.needRefreshCity=needRefreshCity;
    }


    /**
     * Empties the recommended contacts, stops the selected tab's spinner and rebuilds. With
     * isHidestatus 0 the block then ends in the empty row; with any other value the block is left
     * out.
     */
    public void setHideRecommendView(int isHidestatus,int recommendLoadStatus) {
        this.recommendLoadStatus = recommendLoadStatus;
        this.isHidestatus = isHidestatus;
        recommendContacts.clear();
        setLoadingStatusWithOutRefresh(mTYPE);
        setType();
    }

    public void setRecommendData(HashMap<String, ModRecommendedFriend> recommendContacts,int footerState) {
        // Recommend status is set to loaded (1) here; together with the hot status this decides whether
        // setType builds the list or shows only the footer.
        this.recommendLoadStatus = 1;
        this.recommendContacts.clear();
        // Values arrive in the HashMap's iteration order, which HashMap does not tie to insertion
        // order, so row order need not match the order the map was filled.
        this.recommendContacts.addAll(recommendContacts.values());
        this.footerState = footerState;
        // The selected tab's loading ends before setType, so an empty row, if chosen, shows its
        // final message rather than the spinner.
        setLoadingStatusWithOutRefresh(mTYPE);
        setType();
    }

    /**
     * Clears one tab's loading flag without touching the list or notifying; tab numbers outside 0
     * to 4 are ignored. Both callers follow it with setType.
     */
    private void setLoadingStatusWithOutRefresh(int currentTab) {
        switch (currentTab) {
            case 0:
                isLoadingRecommend = false;
                break;
            case 1:
                isLoadingCompany = false;
                break;
            case 2:
                isLoadingSchool = false;
                break;
            case 3:
                isLoadingIndustry = false;
                break;
            case 4:
                isLoadingCity = false;
                break;
            default:
                break;
        }
    }

    /**
     * Starts loading a tab. Emptying the list makes setType produce the RECOMMEND_CONTACTS_EMPTY
     * row, whose binder then shows this tab's spinner. Example: setLoadingStatus(2) sets
     * isLoadingSchool, and the alumni tab's empty row shows only the ProgressBar.
     */
    public void setLoadingStatus(int currentTab) {
        recommendContacts.clear();
        switch (currentTab) {
            case 0:
                isLoadingRecommend = true;
                break;
            case 1:
                isLoadingCompany = true;
                break;
            case 2:
                isLoadingSchool = true;
                break;
            case 3:
                isLoadingIndustry = true;
                break;
            case 4:
                isLoadingCity = true;
                break;
            default:
                break;
        }
        setType();
    }

    /**
     * Rebuilds the position-to-row-kind list from current state and notifies the whole data set.
     * Worked case: both statuses 1, two hot contacts, isHidestatus 0 and three recommended people
     * give 1001, 1002, 1003, 1004, 1005, 1005, 1006, 1007, 1010, 1010, 1010, 1011, twelve rows in
     * all. The method is synchronized, so two calls cannot interleave their clear and add steps.
     */
    public synchronized void setType() {
        type.clear();
        // The three head rows come first in every branch, which fixes positions 0 to 2 and the
        // offsets the binders subtract.
        type.add(MY_FRIENDS);
        type.add(NEW_FRIENDS);
        type.add(ADD_FRIENDS);
        //任一数据尚未加载时只显示footer
        if(hotLoadStatus==0||recommendLoadStatus == 0){
           type.add(FOOTVIEW);
        }else if(hotLoadStatus==2&&recommendLoadStatus==2){
                type.add(FOOTVIEW);
        }else {
            // Any other mix, such as one side 1 and the other 2, builds the content rows. The hot
            // title is added only when hot rows follow it.
            if (hotRecommendContacts != null && hotRecommendContacts.size() > 0) {
                type.add(MY_HOT_RECOMMEND_CONTACTS_TITLE);
            }
            for (int i = 0; hotRecommendContacts != null && i < hotRecommendContacts.size(); i++) {
                type.add(MY_HOT_RECOMMEND_CONTACTS);
            }
            //是否显示“可能感兴趣的人”
            if (isHidestatus == 0) {
                //判断我的信息是否是空
                modPersonal = InfoUtil.getMyInfo(mcApp);
                // Education and work records are read for the user id from XmlHolder; a non-empty
                // list marks the item present (2), and a null or empty one marks it missing (1).
                educationList = mcApp.localDB.getEducations(XmlHolder.getUser().user_id.toString());
                recordList = mcApp.localDB.getRecords(XmlHolder.getUser().user_id.toString());
                // The general flag follows InfoUtil.hasInfo rather than the snapshot fields: true
                // gives 2, false gives 1.
                if (InfoUtil.hasInfo(mcApp)){
                    isMyInfoEmpty = 2;
                } else {
                    isMyInfoEmpty = 1;
                }
                if(educationList != null && educationList.size() > 0){
                    isMySchoolEmpty = 2;
                }else{
                    isMySchoolEmpty = 1;
                }
                if (recordList != null && recordList.size() > 0){
                    isMyCompanyEmpty = 2;
                }else{
                    isMyCompanyEmpty = 1;
                }


                // Industry and area are read from the snapshot, so getMyInfo must return an object
                // here. A null or empty name marks the item missing (1).
                if (TextUtils.isEmpty(modPersonal.industryname)){
                    isMyDutyEmpty = 1;
                }else{
                    isMyDutyEmpty = 2;
                }
                if (TextUtils.isEmpty(modPersonal.areaname)){
                    isMyPlaceEmpty = 1;
                }else{
                    isMyPlaceEmpty = 2;
                }
                //是否显示可能感兴趣的人title
               type.add(RECOMMEND_CONTACTS_TITLE);
                //是否显示可能感兴趣的人tab
              type.add(RECOMMEND_CONTACTS_TABLE);
                // With people to show, a paging footer follows them; with none, the empty row
                // takes the footer's place. This block never ends with both.
                if (recommendContacts != null && recommendContacts.size() > 0) {
                    for (int i = 0; i < recommendContacts.size(); i++) {
                        type.add(RECOMMEND_CONTACTS);
                    }
                    type.add(FOOTVIEW);
                } else {
                    type.add(RECOMMEND_CONTACTS_EMPTY);
                }
            }
        }
        // A full notify is used because the row count and kinds can change in any way between
        // calls.
        notifyDataSetChanged();
    }

    /**
     * Replaces one recommended person after an action on its row, stores the new add count and
     * rebinds all rows. pos is the adapter position, converted the same way the row binder does.
     * With two hot contacts, position 8 maps to 8 - 5 - 2 - 1 = 0; without hot contacts, position
     * 5 maps to 0. An empty list makes the call do nothing but store the count.
     */
    public void updateItemDate(ModRecommendedFriend modRecommendedFriend, int pos, int addFriendsNum) {
        this.addFriendsNum = addFriendsNum;
        if (recommendContacts != null && recommendContacts.size() > 0) {
            int finalPos = 0;
            if (hotRecommendContacts != null && hotRecommendContacts.size() > 0) {
                finalPos = pos - 5 - hotRecommendContacts.size() - 1;
            } else {
                finalPos = pos - 5;
            }
            recommendContacts.set(finalPos, modRecommendedFriend);
            notifyDataSetChanged();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == NEW_FRIENDS || viewType == MY_FRIENDS || viewType == ADD_FRIENDS) {
            // Each row is inflated with attachToRoot false, so the RecyclerView adds the view
            // itself while the parent's layout params still apply.
            View view = LayoutInflater.from(activity).inflate(R.layout.fragment_contacts_head, parent, false);
            holder = new ContactHeadTitleViewHolder(view);
        } else if (viewType == MY_HOT_RECOMMEND_CONTACTS_TITLE) {
            View view = LayoutInflater.from(activity).inflate(R.layout.fragment_contacts_hot_recommend_title, parent, false);
            holder = new HotRecommendTitleViewHolder(view);
        } else if (viewType == MY_HOT_RECOMMEND_CONTACTS) {
            View view = LayoutInflater.from(activity).inflate(R.layout.hot_recommend_contacts_listview, parent, false);
            holder = new HotRecommendContactsViewHolder(view);
        } else if (viewType == RECOMMEND_CONTACTS_TITLE) {
            View view = LayoutInflater.from(activity).inflate(R.layout.fragment_contacts_recommend_title, parent, false);
            holder = new RecommendTitleViewHolder(view);
        } else if (viewType == RECOMMEND_CONTACTS_TABLE) {
            View view = LayoutInflater.from(activity).inflate(R.layout.contact_fragment_listview, parent, false);
            holder = new RecommendContactsViewHolder(view);
        } else if (viewType == RECOMMEND_CONTACTS_EMPTY) {
            View view = LayoutInflater.from(activity).inflate(R.layout.contact_recommend_relationship_layout, parent, false);
            holder = new RecommendContactsEmptyViewHolder(view);
        } else if (viewType == FOOTVIEW){
            View view = LayoutInflater.from(activity).inflate(R.layout.common_relationship_footerview, parent, false);
            holder = new FooterViewHolder(view);
        }else {
            View view = LayoutInflater.from(activity).inflate(R.layout.activity_addman_contact_item, parent, false);
            holder = new RelationShipViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (type.get(position) == MY_FRIENDS) {
            setMyFriends(holder);
        } else if (type.get(position) == NEW_FRIENDS) {
            setNewFriends(holder);
        } else if (type.get(position) == ADD_FRIENDS) {
            setAddFriends(holder);
        } else if (type.get(position) == MY_HOT_RECOMMEND_CONTACTS_TITLE) {
            setMyHotRecommendContactsTitle(holder);
        } else if (type.get(position) == MY_HOT_RECOMMEND_CONTACTS) {
            setMyHotRecommendContacts(holder, position);
        } else if (type.get(position) == RECOMMEND_CONTACTS_TITLE) {
            setRecommendContactsTitle(holder);
        } else if (type.get(position) == RECOMMEND_CONTACTS_TABLE) {
            setRecommendContacts(holder);
        } else if (type.get(position) == RECOMMEND_CONTACTS) {
            setRecommendContacts(holder, position);
        } else if (type.get(position) == RECOMMEND_CONTACTS_EMPTY) {
            setRecommendContactsEmpty(holder);
        } else if (type.get(position) == FOOTVIEW) {
            setFooterView((FooterViewHolder) holder);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List payloads) {

        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            setRecommendContacts(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return type.size();
    }

    @Override
    public int getItemViewType(int position) {
        return type.get(position);
    }

    /**
     * Each head binder sets image, text, badge and divider explicitly. The three head rows share
     * one holder class, and a recycled holder keeps whatever the previous row set.
     */
    private void setMyFriends(RecyclerView.ViewHolder holder) {
        ContactHeadTitleViewHolder myFriends = (ContactHeadTitleViewHolder) holder;
        myFriends.mContactHeadImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.my_f));
        myFriends.mContactHeadTV.setText(R.string.my_friends);
        myFriends.mContactHeadNum.setVisibility(View.GONE);
        myFriends.mJYIcon.setVisibility(View.GONE);
        myFriends.mLine.setVisibility(View.VISIBLE);
        myFriends.mContactHeadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.goMyFriends();
            }
        });

    }

    private void setNewFriends(RecyclerView.ViewHolder holder) {
        ContactHeadTitleViewHolder newFriends = (ContactHeadTitleViewHolder) holder;
        newFriends.mContactHeadLayout.setVisibility(View.VISIBLE);
        newFriends.mContactHeadImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.new_f));
        newFriends.mContactHeadTV.setText(R.string.new_friends);
        newFriends.mJYIcon.setVisibility(View.GONE);
        newFriends.mLine.setVisibility(View.VISIBLE);
        newFriends.mContactHeadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.goNewFriends();
            }
        });
        // The badge appears only for positive counts: 5 shows 5, 120 shows 99+, and 0 or a
        // negative value hides it.
        if (newFriendsNum > 0) {
            newFriends.mContactHeadNum.setVisibility(View.VISIBLE);
            if (newFriendsNum > 99) {
                newFriends.mContactHeadNum.setText("99+");
            } else {
                newFriends.mContactHeadNum.setText(Integer.toString(newFriendsNum));
            }
        } else {
            newFriends.mContactHeadNum.setVisibility(View.GONE);
        }
    }

    /**
     * The add-friends row is the last of the three head rows, so its divider is hidden.
     */
    private void setAddFriends(RecyclerView.ViewHolder holder) {
        ContactHeadTitleViewHolder addFriends = (ContactHeadTitleViewHolder) holder;
        addFriends.mContactHeadImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.add_f));
        addFriends.mContactHeadTV.setText(R.string.add_friends);
        addFriends.mContactHeadNum.setVisibility(View.GONE);
        addFriends.mJYIcon.setVisibility(View.GONE);
        addFriends.mLine.setVisibility(View.GONE);
        addFriends.mContactHeadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.goAddFriends();
            }
        });

    }

    /**
     * The title row only wires its add-all text to onClick.addAllHotContacts; it shows no count.
     */
    private void setMyHotRecommendContactsTitle(RecyclerView.ViewHolder holder) {
        HotRecommendTitleViewHolder title = (HotRecommendTitleViewHolder) holder;
        title.addAllHotContactsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.addAllHotContacts();
            }
        });
    }

    /**
     * Binds one hot contact: name, company plus duty, avatar, the overlapping avatars of people
     * who have already added them, and either the send button or the already-sent hint.
     */
    private void setMyHotRecommendContacts(RecyclerView.ViewHolder holder, int position) {
        HotRecommendContactsViewHolder contacts = (HotRecommendContactsViewHolder) holder;
        if (hotRecommendContacts != null && hotRecommendContacts.size() > 0) {
            // Hot items start at position 4, after the three head rows and the hot title. A
            // position outside the list returns without binding anything.
            int isHeadViewPosition = 4;
            int wantPosition = position - isHeadViewPosition;       //去除headView，得到真实的position
            // The non-short-circuit | evaluates both sides, which has no effect here because
            // size() has no side effects.
            if (wantPosition < 0 | hotRecommendContacts.size() <= wantPosition) {            //判断是否越界
                return;
            }
            final ModHotRecommendContacts recommendContacts = hotRecommendContacts.get(wantPosition);
            if (recommendContacts != null) {
                contacts.nameTV.setText(recommendContacts.name);
                if (TextUtils.isEmpty(recommendContacts.coname) && TextUtils.isEmpty(recommendContacts.duty)) {
                    contacts.conameAndDutyTV.setVisibility(View.GONE);
                } else {
                    contacts.conameAndDutyTV.setVisibility(View.VISIBLE);
                    // Null parts become empty strings and are joined with no separator: coname A
                    // and a null duty give A.
                    contacts.conameAndDutyTV.setText((recommendContacts.coname == null ? "" : recommendContacts.coname)
                            .concat(recommendContacts.duty == null ? "" : recommendContacts.duty));
                }
                setLogoImage(recommendContacts.logopic, recommendContacts.name, contacts.logoIV, 20);
                // The count text and the overlapping avatars appear only when num is positive, and
                // both are hidden otherwise.
                if (recommendContacts.num > 0) {
                    contacts.recommendNumTV.setVisibility(View.VISIBLE);
                    contacts.recommendLogoIV.setVisibility(View.VISIBLE);
                    contacts.recommendNumTV.setText(String.format(activity.getResources().getString(R.string.hot_recommend_contacts_have_add), Integer.toString(recommendContacts.num)));
                    if (recommendContacts.logo != null && recommendContacts.logo.length > 0) {
                        int addNum;
                        // At most four small avatars are drawn: num 2 draws two, and num 7 draws
                        // four, of which the fourth (index 3) is the more icon. The logo array is
                        // read for every other slot, so it needs an entry for each of them.
                        addNum = recommendContacts.num > 3 ? 4 : recommendContacts.num;
                        // Cleared first, because a recycled holder still holds the avatars of its
                        // previous binding.
                        contacts.recommendLogoIV.removeAllViews();
                        for (int i = 0; i < addNum; i++) {
                            CircleImageView addLogo = (CircleImageView) inflater.inflate(R.layout.hot_recommend_contacts_has_add_logo_view, contacts.recommendLogoIV, false);
                            if (i == 3) {
                                addLogo.setTag(R.layout.hot_recommend_contacts_has_add_logo_view, "more_icon");
                                addLogo.setImageDrawable(activity.getResources().getDrawable(R.drawable.more_icon));
                            } else {
                                String logopic = "";
                                String name = "";
                                // Entries starting with http are used as image paths. Anything
                                // else is passed as the name with an empty path, which also
                                // selects the no-path border color.
                                if (recommendContacts.logo[i].startsWith("http")) {

                                    logopic = recommendContacts.logo[i];
                                } else {
                                    name = recommendContacts.logo[i];
                                }
                                // Each avatar is tagged, under the layout id as key, with its logo
                                // entry, or with more_icon for the fourth slot.
                                addLogo.setTag(R.layout.hot_recommend_contacts_has_add_logo_view, recommendContacts.logo[i]);
                                setLogoImage(logopic, name, addLogo, 7);
                            }
                            contacts.recommendLogoIV.addView(addLogo);
                        }
                    }
                } else {
                    contacts.recommendNumTV.setVisibility(View.GONE);
                    contacts.recommendLogoIV.setVisibility(View.GONE);
                }

                // Status 01 shows the already-sent hint in place of the send button. _status must
                // be non-null, since equals is called on it.
                if (recommendContacts._status.equals("01")) {
                    contacts.sendHintTV.setVisibility(View.VISIBLE);
                    contacts.sendLayout.setVisibility(View.GONE);
                    contacts.sendHintTV.setText(activity.getResources().getString(R.string.handed_out));
                } else {
                    contacts.sendLayout.setVisibility(View.VISIBLE);
                    contacts.sendHintTV.setVisibility(View.GONE);
                    contacts.sendBtn.setText(activity.getResources().getString(R.string.friend));
                    contacts.sendBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports mobcode and mobile joined by a hyphen, plus the uuid.
                            onClick.addHotContacts(recommendContacts.mobcode + "-" + recommendContacts.mobile, recommendContacts.uuid);
                        }
                    });
                }
                // Only the last hot contact hides its divider.
                if (wantPosition == hotRecommendContacts.size() - 1) {
                    contacts.line.setVisibility(View.GONE);
                } else {
                    contacts.line.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setRecommendContactsTitle(RecyclerView.ViewHolder holder) {
        RecommendTitleViewHolder title = (RecommendTitleViewHolder) holder;
        // The first number comes from XmlHolder.getOther().addFriendNum, not the adapter's
        // addFriendsNum field. The second is canAddAllNum, and both are formatted into
        // might_be_interested_add_num.
        String addFriendNum = Integer.toString(XmlHolder.getOther().addFriendNum);
        String canAddAll = Integer.toString(canAddAllNum);
        title.interestedAddNum.setVisibility(View.VISIBLE);
        String s = String.format(activity.getResources().getString(R.string.might_be_interested_add_num), addFriendNum, canAddAll);
        title.interestedAddNum.setText(s);
    }

    /**
     * Binds the tab row. It highlights the tab in mTYPE, and each tab's tap first highlights that
     * tab, which also updates mTYPE, and then calls the matching onClick show method. The callback
     * therefore runs with mTYPE already set to the new tab, so a following setLoadingStatus(mTYPE)
     * targets it.
     */
    private void setRecommendContacts(RecyclerView.ViewHolder holder) {
        final RecommendContactsViewHolder contactsViewHolder = (RecommendContactsViewHolder) holder;
        isSelectFragment(mTYPE, contactsViewHolder);
        contactsViewHolder.recommendTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectFragment(0, contactsViewHolder);
                onClick.showRecommendView();
            }
        });
        contactsViewHolder.colleagueTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectFragment(1, contactsViewHolder);
                onClick.showCompanyView();
            }
        });
        contactsViewHolder.alumniTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectFragment(2, contactsViewHolder);
                onClick.showSchoolView();
            }
        });
        contactsViewHolder.counterpartsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectFragment(3, contactsViewHolder);
                onClick.showIndustryView();
            }
        });
        contactsViewHolder.sameCityTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectFragment(4, contactsViewHolder);
                onClick.showCityView();
            }
        });
    }

    /**
     * Shows the cursor view under the chosen tab, colors its text as selected and the other four
     * as unselected, then stores the tab in mTYPE. A value outside 0 to 4 changes no views but is
     * still stored.
     */
    private void isSelectFragment(int TYPE, RecommendContactsViewHolder contactsViewHolder) {
        switch (TYPE) {
            case 0:
                contactsViewHolder.recommendIV.setVisibility(View.VISIBLE);
                contactsViewHolder.colleagueIV.setVisibility(View.GONE);
                contactsViewHolder.alumniIV.setVisibility(View.GONE);
                contactsViewHolder.counterpartsIV.setVisibility(View.GONE);
                contactsViewHolder.sameCityIV.setVisibility(View.GONE);
                contactsViewHolder.recommendTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_selected));
                contactsViewHolder.colleagueTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_unselected));
                contactsViewHolder.alumniTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_unselected));
                contactsViewHolder.counterpartsTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_unselected));
                contactsViewHolder.sameCityTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_unselected));
                break;
            case 1:
                contactsViewHolder.recommendIV.setVisibility(View.GONE);
                contactsViewHolder.colleagueIV.setVisibility(View.VISIBLE);
                contactsViewHolder.alumniIV.setVisibility(View.GONE);
                contactsViewHolder.counterpartsIV.setVisibility(View.GONE);
                contactsViewHolder.sameCityIV.setVisibility(View.GONE);
                contactsViewHolder.recommendTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_unselected));
                contactsViewHolder.colleagueTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_selected));
                contactsViewHolder.alumniTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_unselected));
                contactsViewHolder.counterpartsTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_unselected));
                contactsViewHolder.sameCityTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_unselected));
                break;
            case 2:
                contactsViewHolder.recommendIV.setVisibility(View.GONE);
                contactsViewHolder.colleagueIV.setVisibility(View.GONE);
                contactsViewHolder.alumniIV.setVisibility(View.VISIBLE);
                contactsViewHolder.counterpartsIV.setVisibility(View.GONE);
                contactsViewHolder.sameCityIV.setVisibility(View.GONE);
                contactsViewHolder.recommendTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_unselected));
                contactsViewHolder.colleagueTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_unselected));
                contactsViewHolder.alumniTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_selected));
                contactsViewHolder.counterpartsTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_unselected));
                contactsViewHolder.sameCityTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_unselected));
                break;
            case 3:
                contactsViewHolder.recommendIV.setVisibility(View.GONE);
                contactsViewHolder.colleagueIV.setVisibility(View.GONE);
                contactsViewHolder.alumniIV.setVisibility(View.GONE);
                contactsViewHolder.counterpartsIV.setVisibility(View.VISIBLE);
                contactsViewHolder.sameCityIV.setVisibility(View.GONE);
                contactsViewHolder.recommendTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_unselected));
                contactsViewHolder.colleagueTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_unselected));
                contactsViewHolder.alumniTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_unselected));
                contactsViewHolder.counterpartsTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_selected));
                contactsViewHolder.sameCityTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_unselected));
                break;
            case 4:
                contactsViewHolder.recommendIV.setVisibility(View.GONE);
                contactsViewHolder.colleagueIV.setVisibility(View.GONE);
                contactsViewHolder.alumniIV.setVisibility(View.GONE);
                contactsViewHolder.counterpartsIV.setVisibility(View.GONE);
                contactsViewHolder.sameCityIV.setVisibility(View.VISIBLE);
                contactsViewHolder.recommendTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_unselected));
                contactsViewHolder.colleagueTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_unselected));
                contactsViewHolder.alumniTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_unselected));
                contactsViewHolder.counterpartsTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_unselected));
                contactsViewHolder.sameCityTV.setTextColor(activity.getResources().getColor(R.color.company_structure_tab_color_selected));
                break;
            default:
                break;
        }
        mTYPE = TYPE;
    }

    /**
     * Chooses the empty-row content for the selected tab in priority order: spinner while loading,
     * then a retry message, then a prompt to fill in missing profile data, then the plain
     * no-recommendations string. Tabs 0 to 2 check the general profile flag first. After that, tab
     * 1 checks work records and tab 2 education, while tab 3 checks only industry and tab 4 only
     * area.
     */
    private void setRecommendContactsEmpty(RecyclerView.ViewHolder holder) {
        final RecommendContactsEmptyViewHolder emptyViewHolder = (RecommendContactsEmptyViewHolder) holder;
        switch (mTYPE) {
            case 0:
                // Loading hides both text areas so only the ProgressBar is visible.
                if (isLoadingRecommend){
                    emptyViewHolder.mLoadingView.setVisibility(View.VISIBLE);
                    emptyViewHolder.emptyTV1.setVisibility(View.GONE);
                    emptyViewHolder.emptyLayout.setVisibility(View.GONE);
                } else if (needRefreshRecommend){
                    emptyViewHolder.mLoadingView.setVisibility(View.GONE);
                    emptyViewHolder.emptyLayout.setVisibility(View.GONE);
                    emptyViewHolder.emptyTV1.setVisibility(View.VISIBLE);
                    emptyViewHolder.emptyTV1.setText("加载失败，点击重试");
                    emptyViewHolder.emptyTV1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClick.refresh();
                        }
                    });
                } else {
                    emptyViewHolder.mLoadingView.setVisibility(View.GONE);
                    // Only 1 counts as incomplete; the unset 0 falls to the plain message.
                    if (isMyInfoEmpty == 1) {      //如果资料不完整
                        emptyViewHolder.emptyLayout.setVisibility(View.VISIBLE);
                        emptyViewHolder.emptyTV1.setVisibility(View.VISIBLE);
                        emptyViewHolder.emptyTV1.setText("完善个人信息，为您推荐人脉");
                        emptyViewHolder.emptyTV2.setText("去完善");
                        emptyViewHolder.emptyTV2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClick.gotoEditMyCenter();
                            }
                        });
                        // The underline under the action text is as wide as the measured text plus
                        // 12 dp, and 0.33 dp converted tall. Example: a word 54 px wide at density
                        // 3 gives 54 + 36 = 90 px.
                        int width1 = (int)getTextViewLength(emptyViewHolder.emptyTV2, "去完善") + AppUtil.dip2px(activity, 12.0F);
                        emptyViewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(width1, AppUtil.dip2px(activity.getResources(), 0.33)));
                    } else {
                        emptyViewHolder.emptyLayout.setVisibility(View.GONE);
                        emptyViewHolder.emptyTV1.setVisibility(View.VISIBLE);
                        emptyViewHolder.emptyTV1.setText(R.string.none_of_recommend_contacts);
                    }

                }
                break;
            case 1:
                if (isLoadingCompany){
                    emptyViewHolder.mLoadingView.setVisibility(View.VISIBLE);
                    emptyViewHolder.emptyTV1.setVisibility(View.GONE);
                    emptyViewHolder.emptyLayout.setVisibility(View.GONE);
                } else if (needRefreshCompany){
                    emptyViewHolder.mLoadingView.setVisibility(View.GONE);
                    emptyViewHolder.emptyLayout.setVisibility(View.GONE);
                    emptyViewHolder.emptyTV1.setVisibility(View.VISIBLE);
                    emptyViewHolder.emptyTV1.setText("加载失败，点击重试");
                    emptyViewHolder.emptyTV1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClick.refresh();
                        }
                    });
                } else {
                    emptyViewHolder.mLoadingView.setVisibility(View.GONE);
                    if (isMyInfoEmpty == 1) {      //如果资料不完整
                        emptyViewHolder.emptyLayout.setVisibility(View.VISIBLE);
                        emptyViewHolder.emptyTV1.setVisibility(View.VISIBLE);
                        emptyViewHolder.emptyTV1.setText("完善个人信息，找到同事");
                        emptyViewHolder.emptyTV2.setText("去完善");
                        emptyViewHolder.emptyTV2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClick.gotoEditMyCenter();
                            }
                        });
                        int width1 = (int)getTextViewLength(emptyViewHolder.emptyTV2, "去完善") + AppUtil.dip2px(activity, 12.0F);
                        emptyViewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(width1, AppUtil.dip2px(activity.getResources(), 0.33)));
                    } else {
                        // Compared with != 2, so the unset value 0 also shows the add-record
                        // prompt.
                        if (isMyCompanyEmpty != 2){
                            emptyViewHolder.emptyLayout.setVisibility(View.VISIBLE);
                            emptyViewHolder.emptyTV1.setVisibility(View.VISIBLE);
                            emptyViewHolder.emptyTV1.setText("添加你的履历，找到同事");
                            emptyViewHolder.emptyTV2.setText("添加履历");
                            emptyViewHolder.emptyTV2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onClick.gotoEditRecord();
                                }
                            });
                            int width1 = (int)getTextViewLength(emptyViewHolder.emptyTV2, "添加履历") + AppUtil.dip2px(activity, 12.0F);
                            emptyViewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(width1, AppUtil.dip2px(activity.getResources(), 0.33)));
                        }else{
                            emptyViewHolder.emptyLayout.setVisibility(View.GONE);
                            emptyViewHolder.emptyTV1.setVisibility(View.VISIBLE);
                            emptyViewHolder.emptyTV1.setText(R.string.none_of_recommend_contacts);
                        }

                    }
                }
                break;
            case 2:
                if (isLoadingSchool){
                    emptyViewHolder.mLoadingView.setVisibility(View.VISIBLE);
                    emptyViewHolder.emptyTV1.setVisibility(View.GONE);
                    emptyViewHolder.emptyLayout.setVisibility(View.GONE);
                } else if (needRefreshSchool){
                    emptyViewHolder.mLoadingView.setVisibility(View.GONE);
                    emptyViewHolder.emptyLayout.setVisibility(View.GONE);
                    emptyViewHolder.emptyTV1.setVisibility(View.VISIBLE);
                    emptyViewHolder.emptyTV1.setText("加载失败，点击重试");
                    emptyViewHolder.emptyTV1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClick.refresh();
                        }
                    });
                } else {
                    emptyViewHolder.mLoadingView.setVisibility(View.GONE);
                    if (isMyInfoEmpty == 1) {      //如果资料不完整
                        emptyViewHolder.emptyLayout.setVisibility(View.VISIBLE);
                        emptyViewHolder.emptyTV1.setVisibility(View.VISIBLE);
                        emptyViewHolder.emptyTV1.setText("完善个人信息，找回校友");
                        emptyViewHolder.emptyTV2.setText("去完善");
                        emptyViewHolder.emptyTV2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClick.gotoEditMyCenter();
                            }
                        });
                        int width1 = (int)getTextViewLength(emptyViewHolder.emptyTV2, "去完善") + AppUtil.dip2px(activity, 12.0F);
                        emptyViewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(width1, AppUtil.dip2px(activity.getResources(), 0.33)));
                     } else {
                        // Education present (2) shows the plain message; 1 or the unset 0 shows
                        // the add-education prompt.
                        if (isMySchoolEmpty == 2){
                            emptyViewHolder.emptyLayout.setVisibility(View.GONE);
                            emptyViewHolder.emptyTV1.setVisibility(View.VISIBLE);
                            emptyViewHolder.emptyTV1.setText(R.string.none_of_recommend_contacts);
                        }else{
                            emptyViewHolder.emptyLayout.setVisibility(View.VISIBLE);
                            emptyViewHolder.emptyTV1.setVisibility(View.VISIBLE);
                            emptyViewHolder.emptyTV1.setText("添加你的学历，找回校友");
                            emptyViewHolder.emptyTV2.setText("添加学历");
                            emptyViewHolder.emptyTV2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onClick.gotoEditEducation();
                                }
                            });
                            int width1 = (int)getTextViewLength(emptyViewHolder.emptyTV2, "添加学历") + AppUtil.dip2px(activity, 12.0F);
                            emptyViewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(width1, AppUtil.dip2px(activity.getResources(), 0.33)));
                        }

                    }
                }
                break;
            case 3:
                if (isLoadingIndustry){
                    emptyViewHolder.mLoadingView.setVisibility(View.VISIBLE);
                    emptyViewHolder.emptyTV1.setVisibility(View.GONE);
                    emptyViewHolder.emptyLayout.setVisibility(View.GONE);
                } else if (needRefreshIndustry){
                    emptyViewHolder.mLoadingView.setVisibility(View.GONE);
                    emptyViewHolder.emptyLayout.setVisibility(View.GONE);
                    emptyViewHolder.emptyTV1.setVisibility(View.VISIBLE);
                    emptyViewHolder.emptyTV1.setText("加载失败，点击重试");
                    emptyViewHolder.emptyTV1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClick.refresh();
                        }
                    });
                } else {
                    emptyViewHolder.mLoadingView.setVisibility(View.GONE);
                    // The industry tab skips the general profile flag and tests only the industry
                    // flag. Only 1 prompts; 0 or 2 give the plain message.
                    if (isMyDutyEmpty == 1){
                        emptyViewHolder.emptyLayout.setVisibility(View.VISIBLE);
                        emptyViewHolder.emptyTV1.setVisibility(View.VISIBLE);
                        emptyViewHolder.emptyTV1.setText("添加你的行业，找到同行");
                        emptyViewHolder.emptyTV2.setText("添加行业");
                        emptyViewHolder.emptyTV2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClick.gotoEditMyCenter();
                            }
                        });
                        int width1 = (int)getTextViewLength(emptyViewHolder.emptyTV2, "添加行业") + AppUtil.dip2px(activity, 12.0F);
                        emptyViewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(width1, AppUtil.dip2px(activity.getResources(), 0.33)));
                    }else{
                        emptyViewHolder.emptyLayout.setVisibility(View.GONE);
                        emptyViewHolder.emptyTV1.setVisibility(View.VISIBLE);
                        emptyViewHolder.emptyTV1.setText(R.string.none_of_recommend_contacts);
                    }
                }
                break;
            case 4:
                if (isLoadingCity){
                    emptyViewHolder.mLoadingView.setVisibility(View.VISIBLE);
                    emptyViewHolder.emptyTV1.setVisibility(View.GONE);
                    emptyViewHolder.emptyLayout.setVisibility(View.GONE);
                } else if (needRefreshCity){
                    emptyViewHolder.mLoadingView.setVisibility(View.GONE);
                    emptyViewHolder.emptyLayout.setVisibility(View.GONE);
                    emptyViewHolder.emptyTV1.setVisibility(View.VISIBLE);
                    emptyViewHolder.emptyTV1.setText("加载失败，点击重试");
                    emptyViewHolder.emptyTV1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClick.refresh();
                        }
                    });
                } else {
                    emptyViewHolder.mLoadingView.setVisibility(View.GONE);
                    // The city tab also skips the general flag and prompts only when the area flag
                    // is 1.
                    if (isMyPlaceEmpty == 1){
                        emptyViewHolder.emptyLayout.setVisibility(View.VISIBLE);
                        emptyViewHolder.emptyTV1.setVisibility(View.VISIBLE);
                        emptyViewHolder.emptyTV1.setText("添加你的居住地，找到附近的人");
                        emptyViewHolder.emptyTV2.setText("添加居住地");
                        emptyViewHolder.emptyTV2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClick.gotoEditMyCenter();
                            }
                        });
                        int width1 = (int) getTextViewLength(emptyViewHolder.emptyTV2, "添加居住地") + AppUtil.dip2px(activity, 12.0F);
                        emptyViewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(width1, AppUtil.dip2px(activity.getResources(), 0.33)));
                    }else{
                        emptyViewHolder.emptyLayout.setVisibility(View.GONE);
                        emptyViewHolder.emptyTV1.setVisibility(View.VISIBLE);
                        emptyViewHolder.emptyTV1.setText(R.string.none_of_recommend_contacts);
                    }
                }
                break;
        }
    }

    /**
     * Changes only the paging footer state and rebinds every row; the type list is not rebuilt.
     */
    public void setLoadState(int footerState) {
        this.footerState = footerState;
        notifyDataSetChanged();
    }

    /**
     * Footer content follows the load statuses first. While either is 0 it fills the list with a
     * loading view. When both are 2 it fills it with a failure view whose refresh calls
     * onClick.doRefresh. Otherwise it is a wrap-content paging footer chosen by footerState.
     */
    private void setFooterView(FooterViewHolder holder){
        if(recommendLoadStatus==0||hotLoadStatus==0){
            setLayoutHeight(true,holder);
            holder.mLine.setVisibility(View.VISIBLE);
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.emptyView.setLoadingView();
            holder.mLoadCompleteLayout.setVisibility(View.GONE);
            holder.mLoadingLayout.setVisibility(View.GONE);
            holder.mIvAnim.setVisibility(View.GONE);
            holder.mLoadingText.setText(R.string.signature_wx_code_loading);
            // The gif goes into mIvAnim, which this branch hides; the visible loading state here
            // comes from emptyView.setLoadingView.
            ImageLoaderHelper.getInstance().loadGifImage(context, holder.mIvAnim, R.drawable.loading);
        }else if(recommendLoadStatus==2&&hotLoadStatus==2){
            setLayoutHeight(true,holder);
            holder.mLoadCompleteLayout.setVisibility(View.GONE);
            holder.mLoadingLayout.setVisibility(View.GONE);
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.mLine.setVisibility(View.VISIBLE);
            // The last argument true is passed through to EmptyView together with the fail_load
            // text, the offline icon and the refresh callback.
            holder.emptyView.setEmptyViewShow(R.string.fail_load, R.drawable.offline_icon, new EmptyView.Refresh() {
                @Override
                public void doRefresh() {
                    onClick.doRefresh();
                }
            }, true);
        }else{
            // A footerState matching no case leaves the recycled holder exactly as its previous
            // binding left it.
            switch (footerState) {
                case 0:
                    // The default 0 hides every footer part, leaving an empty wrap-content item
                    // under the list.
                    setLayoutHeight(false,holder);
                    holder.mLine.setVisibility(View.GONE);
                    holder.emptyView.setVisibility(View.GONE);
                    holder.mLoadCompleteLayout.setVisibility(View.GONE);
                    holder.mLoadingLayout.setVisibility(View.GONE);
                    break;

                // Shows the loading row with the animated gif.
                case LOADING:       //正在加载数据
                    setLayoutHeight(false,holder);
                    holder.mLine.setVisibility(View.GONE);
                    holder.emptyView.setVisibility(View.GONE);
                    holder.mLoadCompleteLayout.setVisibility(View.GONE);
                    holder.mLoadingLayout.setVisibility(View.VISIBLE);
                    holder.mIvAnim.setVisibility(View.VISIBLE);
                    holder.mLoadingText.setText(R.string.signature_wx_code_loading);
                    ImageLoaderHelper.getInstance().loadGifImage(context, holder.mIvAnim, R.drawable.loading);
                    break;

                // Load failure reuses the loading row with fail_loading text and no animation.
                case LOADING_FAIL:    //加载失败
                    setLayoutHeight(false,holder);
                    holder.mLine.setVisibility(View.GONE);
                    holder.emptyView.setVisibility(View.GONE);
                    holder.mLoadCompleteLayout.setVisibility(View.GONE);
                    holder.mLoadingLayout.setVisibility(View.VISIBLE);
                    holder.mLoadingText.setText(R.string.fail_loading);
                    holder.mIvAnim.setVisibility(View.GONE);
                    break;

                // End of data reuses the same row with close_loading text and no animation.
                case LOADING_END:     //加载完毕,数据全部加载完
                    setLayoutHeight(false,holder);
                    holder.mLine.setVisibility(View.GONE);
                    holder.emptyView.setVisibility(View.GONE);
                    holder.mLoadCompleteLayout.setVisibility(View.GONE);
                    holder.mLoadingLayout.setVisibility(View.VISIBLE);
                    holder.mLoadingText.setText(R.string.close_loading);
                    holder.mIvAnim.setVisibility(View.GONE);
                    break;

                // Shows the complete layout with its explanation text and a button that calls
                // onClick.openPrivacy.
                case OPEN_PRIVACY:    //提示打开隐私权限
                    setLayoutHeight(false,holder);
                    holder.emptyView.setVisibility(View.GONE);
                    holder.mLine.setVisibility(View.GONE);
                    holder.mLoadCompleteLayout.setVisibility(View.VISIBLE);
                    holder.mLoadingLayout.setVisibility(View.GONE);
                    holder.mLoadCompleteText.setText(R.string.open_privacy_detail);
                    holder.mLoadCompleteBotton.setText(R.string.open_privacy);
                    holder.mLoadCompleteBotton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClick.openPrivacy();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Full height makes the footer fill the RecyclerView for the initial loading and failure
     * views; otherwise it wraps its content. The footer's existing params are changed in place and
     * set back so the view lays out again.
     */
    private void setLayoutHeight(boolean isMatch_parent, FooterViewHolder holder) {
        if (isMatch_parent) {
            RecyclerView.LayoutParams ll = (RecyclerView.LayoutParams) holder.footerView.getLayoutParams();
            ll.width = RecyclerView.LayoutParams.MATCH_PARENT;
            ll.height = RecyclerView.LayoutParams.MATCH_PARENT;
            holder.footerView.setLayoutParams(ll);
        } else {
            RecyclerView.LayoutParams ll = (RecyclerView.LayoutParams) holder.footerView.getLayoutParams();
            ll.width = RecyclerView.LayoutParams.MATCH_PARENT;
            ll.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            holder.footerView.setLayoutParams(ll);
        }
    }

    /**
     * Binds one recommended person. The list index is the position minus the rows before it: 5
     * without hot contacts, or 6 plus the hot count with them. With three hot contacts, position 9
     * gives index 0.
     */
    private void setRecommendContacts(RecyclerView.ViewHolder holder, int position) {
        RelationShipViewHolder contacts = (RelationShipViewHolder) holder;
        int postion = 0;
        if (hotRecommendContacts != null && hotRecommendContacts.size() > 0) {
            postion = position - 5 - hotRecommendContacts.size() - 1;
        } else {
            postion = position - 5;
        }
        final ModRecommendedFriend modRecommendedFriend = recommendContacts.get(postion);
        // Source 1 shows the name and uses logopic. Other sources hide the name and pass an empty
        // path, so the avatar gets the no-path border color. source must be non-null, since equals
        // is called on it.
        if (modRecommendedFriend.source.equals("1")) {
            contacts.nameTV.setVisibility(View.VISIBLE);
            contacts.nameTV.setText(modRecommendedFriend.name);
            setLogoImage(modRecommendedFriend.logopic, modRecommendedFriend, contacts);
        } else {
            contacts.nameTV.setVisibility(View.GONE);
            setLogoImage("", modRecommendedFriend, contacts);
        }
        // Position text is hidden only when duty is empty and coname is not; otherwise both texts
        // are set, even when empty.
        if (TextUtils.isEmpty(modRecommendedFriend.duty) && !TextUtils.isEmpty(modRecommendedFriend.coname)) {
            contacts.companyTV.setText(modRecommendedFriend.coname);
            contacts.positionTV.setVisibility(View.GONE);
        } else {
            contacts.positionTV.setVisibility(View.VISIBLE);
            contacts.companyTV.setText(modRecommendedFriend.coname);
            contacts.positionTV.setText(modRecommendedFriend.duty);
        }
        // Relation status 05 shows exchanged, 01 shows handed_out, and any other value shows the
        // add button; the field must be non-null.
        if (modRecommendedFriend._relationstatus.equals("05")) {
            contacts.mState.setText(R.string.exchanged);
            contacts.mState.setVisibility(View.VISIBLE);
            contacts.mSendLayout.setVisibility(View.GONE);
        } else if (modRecommendedFriend._relationstatus.equals("01")) {
            contacts.mState.setText(R.string.handed_out);
            contacts.mState.setVisibility(View.VISIBLE);
            contacts.mSendLayout.setVisibility(View.GONE);
        } else {
            contacts.mAddFriend.setText(R.string.friend);
            contacts.mState.setVisibility(View.GONE);
            contacts.mSendLayout.setVisibility(View.VISIBLE);
            contacts.mAddFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the adapter position, which updateItemDate converts back to a list
                    // index.
                    onClick.addContacts(modRecommendedFriend, position);
                }
            });
        }
        // Cert status 01 shows the icon and narrows the company text to 150 dp to leave it room;
        // otherwise the limit is 180 dp.
        if (modRecommendedFriend.certstatusnew.equals("01")) {
            contacts.renzhengIcon.setVisibility(View.VISIBLE);
            contacts.companyTV.setMaxWidth(AppUtil.dip2px(context, 150.0F));
        } else {
            contacts.renzhengIcon.setVisibility(View.GONE);
            contacts.companyTV.setMaxWidth(AppUtil.dip2px(context, 180.0F));
        }

        // Set on every bind, since person rows do not hide their divider for the last item.
        contacts.line.setVisibility(View.VISIBLE);
        //设置Tag
        setTagList(modRecommendedFriend, contacts);
    }

    /**
     * Builds the tag list for the selected tab from the person's match flags and school, then
     * renders it. Tab 0 example: company 1, city 1, inmycard 1 and a school give the colleague,
     * same-city and school tags. The local-card tag is dropped because two tags already exist.
     */
    private void setTagList(ModRecommendedFriend modRecommendedFriend, RelationShipViewHolder contacts) {
        ArrayList<ModRecommendTag> tagList = new ArrayList<ModRecommendTag>();
        ModRecommendTag modRecommendTag = null;
        switch (mTYPE) {
            case 0:
                if (modRecommendedFriend.company == 1) {
                    modRecommendTag = new ModRecommendTag();
                    modRecommendTag.isDistance = false;
                    modRecommendTag.tagname = "同事";
                    tagList.add(modRecommendTag);
                }
                // The industry tag is added only without the colleague tag, so tab 0 shows at most
                // one of the two.
                if (modRecommendedFriend.industry == 1 && modRecommendedFriend.company != 1) {
                    modRecommendTag = new ModRecommendTag();
                    modRecommendTag.isDistance = false;
                    modRecommendTag.tagname = "同行";
                    tagList.add(modRecommendTag);
                }
                if (modRecommendedFriend.city == 1) {
                    modRecommendTag = new ModRecommendTag();
                    modRecommendTag.isDistance = false;
                    modRecommendTag.tagname = "同城";
                    tagList.add(modRecommendTag);
                }
                if (modRecommendedFriend.inmycard == 1 && !TextUtils.isEmpty(modRecommendedFriend.school)){
                    // With fewer than two tags so far, the local-card tag goes before the school;
                    // otherwise only the school is added.
                    if (tagList.size() < 2) {
                        modRecommendTag = new ModRecommendTag();
                        modRecommendTag.isDistance = false;
                        modRecommendTag.tagname = "本地名片";
                        tagList.add(modRecommendTag);

                        modRecommendTag = new ModRecommendTag();
                        modRecommendTag.isDistance = false;
                        modRecommendTag.tagname = modRecommendedFriend.school;
                        tagList.add(modRecommendTag);
                    } else {
                        modRecommendTag = new ModRecommendTag();
                        modRecommendTag.isDistance = false;
                        modRecommendTag.tagname = modRecommendedFriend.school;
                        tagList.add(modRecommendTag);
                    }
                }else {
                    // Without both conditions, school comes first and then the local-card tag,
                    // each added only when its own condition holds.
                    if (!TextUtils.isEmpty(modRecommendedFriend.school)) {
                        modRecommendTag = new ModRecommendTag();
                        modRecommendTag.isDistance = false;
                        modRecommendTag.tagname = modRecommendedFriend.school;
                        tagList.add(modRecommendTag);
                    }
                    if (modRecommendedFriend.inmycard == 1) {
                        modRecommendTag = new ModRecommendTag();
                        modRecommendTag.isDistance = false;
                        modRecommendTag.tagname = "本地名片";
                        tagList.add(modRecommendTag);
                    }
                }
                break;
            case 1:
                // The colleague tab leaves out the industry tag.
                if (modRecommendedFriend.company == 1) {
                    modRecommendTag = new ModRecommendTag();
                    modRecommendTag.isDistance = false;
                    modRecommendTag.tagname = "同事";
                    tagList.add(modRecommendTag);
                }
                if (modRecommendedFriend.city == 1) {
                    modRecommendTag = new ModRecommendTag();
                    modRecommendTag.isDistance = false;
                    modRecommendTag.tagname = "同城";
                    tagList.add(modRecommendTag);
                }
                if (modRecommendedFriend.inmycard == 1 && !TextUtils.isEmpty(modRecommendedFriend.school)){
                    if (tagList.size() < 2) {
                        modRecommendTag = new ModRecommendTag();
                        modRecommendTag.isDistance = false;
                        modRecommendTag.tagname = "本地名片";
                        tagList.add(modRecommendTag);

                        modRecommendTag = new ModRecommendTag();
                        modRecommendTag.isDistance = false;
                        modRecommendTag.tagname = modRecommendedFriend.school;
                        tagList.add(modRecommendTag);
                    } else {
                        modRecommendTag = new ModRecommendTag();
                        modRecommendTag.isDistance = false;
                        modRecommendTag.tagname = modRecommendedFriend.school;
                        tagList.add(modRecommendTag);
                    }
                }else {
                    if (!TextUtils.isEmpty(modRecommendedFriend.school)) {
                        modRecommendTag = new ModRecommendTag();
                        modRecommendTag.isDistance = false;
                        modRecommendTag.tagname = modRecommendedFriend.school;
                        tagList.add(modRecommendTag);
                    }
                    if (modRecommendedFriend.inmycard == 1) {
                        modRecommendTag = new ModRecommendTag();
                        modRecommendTag.isDistance = false;
                        modRecommendTag.tagname = "本地名片";
                        tagList.add(modRecommendTag);
                    }
                }
                break;
            case 2:
                // The alumni tab starts with the industry and city tags and never adds the
                // colleague tag.
                if (modRecommendedFriend.industry == 1) {
                    modRecommendTag = new ModRecommendTag();
                    modRecommendTag.isDistance = false;
                    modRecommendTag.tagname = "同行";
                    tagList.add(modRecommendTag);
                }
                if (modRecommendedFriend.city == 1) {
                    modRecommendTag = new ModRecommendTag();
                    modRecommendTag.isDistance = false;
                    modRecommendTag.tagname = "同城";
                    tagList.add(modRecommendTag);
                }
                if (modRecommendedFriend.inmycard == 1 && !TextUtils.isEmpty(modRecommendedFriend.school)){
                    if (tagList.size() < 2) {
                        modRecommendTag = new ModRecommendTag();
                        modRecommendTag.isDistance = false;
                        modRecommendTag.tagname = "本地名片";
                        tagList.add(modRecommendTag);

                        modRecommendTag = new ModRecommendTag();
                        modRecommendTag.isDistance = false;
                        modRecommendTag.tagname = modRecommendedFriend.school;
                        tagList.add(modRecommendTag);
                    } else {
                        modRecommendTag = new ModRecommendTag();
                        modRecommendTag.isDistance = false;
                        modRecommendTag.tagname = modRecommendedFriend.school;
                        tagList.add(modRecommendTag);
                    }
                }else {
                    // In the alumni tab's fallback the local-card tag comes before the school, the
                    // reverse of tabs 0 and 1.
                    if (modRecommendedFriend.inmycard == 1) {
                        modRecommendTag = new ModRecommendTag();
                        modRecommendTag.isDistance = false;
                        modRecommendTag.tagname = "本地名片";
                        tagList.add(modRecommendTag);
                    }
                    if (!TextUtils.isEmpty(modRecommendedFriend.school)) {
                        modRecommendTag = new ModRecommendTag();
                        modRecommendTag.isDistance = false;
                        modRecommendTag.tagname = modRecommendedFriend.school;
                        tagList.add(modRecommendTag);
                    }
                }
                break;
            case 3:
                // The industry tab never adds a school tag.
                if (modRecommendedFriend.industry == 1) {
                    modRecommendTag = new ModRecommendTag();
                    modRecommendTag.isDistance = false;
                    modRecommendTag.tagname = "同行";
                    tagList.add(modRecommendTag);
                }
                if (modRecommendedFriend.city == 1) {
                    modRecommendTag = new ModRecommendTag();
                    modRecommendTag.isDistance = false;
                    modRecommendTag.tagname = "同城";
                    tagList.add(modRecommendTag);
                }
                if (modRecommendedFriend.inmycard == 1){    //是本地名片
                    modRecommendTag = new ModRecommendTag();
                    modRecommendTag.isDistance = false;
                    modRecommendTag.tagname = "本地名片";
                    tagList.add(modRecommendTag);
                }
                break;
            case 4:
                // Only the city tab adds a distance tag. It is flagged isDistance, so initTagView
                // gives it the same-city layout and skips width limiting.
                if (!TextUtils.isEmpty(modRecommendedFriend.distance)) {
                    modRecommendTag = new ModRecommendTag();
                    modRecommendTag.isDistance = true;
                    modRecommendTag.tagname = modRecommendedFriend.distance;
                    tagList.add(modRecommendTag);
                }
                if (modRecommendedFriend.city == 1) {
                    modRecommendTag = new ModRecommendTag();
                    modRecommendTag.isDistance = false;
                    modRecommendTag.tagname = "同城";
                    tagList.add(modRecommendTag);
                }
                if (modRecommendedFriend.inmycard == 1){    //是本地名片
                    modRecommendTag = new ModRecommendTag();
                    modRecommendTag.isDistance = false;
                    modRecommendTag.tagname = "本地名片";
                    tagList.add(modRecommendTag);
                }
                break;
        }
        // The tag layout is made visible even when the list is empty, which leaves an empty
        // TagView.
        contacts.mTagLayout.setVisibility(View.VISIBLE);
        initTagView(tagList, contacts.mTagview);
    }

    /**
     * Removes the old labels and resets the width bookkeeping so each row is measured from zero.
     * tagNumber is the full tag count from the start, so the first label already reserves gaps and
     * padding for all of them.
     */
    private void initTagView(ArrayList<ModRecommendTag> tagList, TagView tagview) {
        tagview.removeAllViews();
        tagNameLenght = 0;
        tagNumber = tagList.size();
        for (int i = 0; i < tagList.size(); i++) {
            final ModRecommendTag recommendTag = tagList.get(i);
            TextView labelView;
            if (recommendTag.isDistance) {
                // Labels are inflated without a parent, so their root layout params are dropped
                // and lp supplies them. Distance labels are never shortened and are not counted in
                // tagNameLenght.
                labelView = (TextView) LayoutInflater.from(context).inflate(R.layout.recommend_samecity_tag_item, null, false);
                labelView.setText(recommendTag.tagname);
            } else {
                labelView = (TextView) LayoutInflater.from(context).inflate(R.layout.recommend_tag_item, null, false);
                String tmp = setLabelMaxWidth(labelView, recommendTag.tagname);
                labelView.setText(tmp);
            }
            tagview.addView(labelView, lp);
        }
    }

    /**
     * Shortens a label so all tags fit in the row. The room left is screen width minus 88 dp and
     * 18 dp, minus earlier labels' widths, minus 10 dp per gap and 14 dp per tag. Example at
     * density 3, 1080 px wide, three tags: 1080 - 264 - 54 - 60 - 126 = 576 px. With 300 px
     * already used, a 350 px label overflows by 74 px and is ellipsized to 276 px.
     */
    private String setLabelMaxWidth(TextView labelView, String labelName) {
        Display defaultDisplay = ((MCBaseActivity) context).getWindowManager().getDefaultDisplay();
        // Display.getWidth returns the display width in pixels.
        int width = defaultDisplay.getWidth();              //屏幕大小
        int lengthSum = (int) getTextViewLength(labelView, labelName);
        if (width - AppUtil.dip2px(context, 88.0F) - AppUtil.dip2px(context, 18.0F) - lengthSum - tagNameLenght - (tagNumber - 1) * AppUtil.dip2px(context, 10.0F) - tagNumber * AppUtil.dip2px(context, 14.0F) < 0) {
            int maxLength = width - AppUtil.dip2px(context, 88.0F) - AppUtil.dip2px(context, 18.0F) - tagNameLenght - (tagNumber - 1) * AppUtil.dip2px(context, 10.0F) - tagNumber * AppUtil.dip2px(context, 14.0F);
            // Ellipsizing at the end returns text that fits maxLength pixels with the label's
            // paint; the result is cast to String for setText.
            labelName = (String) TextUtils.ellipsize(labelName, labelView.getPaint(), maxLength, TextUtils.TruncateAt.END);
        }
        // Adds the full measured width, not the shortened one, so later labels in the row see the
        // unshortened total.
        tagNameLenght += lengthSum;
        return labelName;
    }

    /**
     * Measures with the view's own paint, so the result reflects its text size and typeface. A
     * null or empty text falls back to the text already set on the view.
     */
    private float getTextViewLength(TextView textView, String text) {
        TextPaint paint = textView.getPaint();
        float textLength = 0;
        if (TextUtils.isEmpty(text)) {
            textLength = paint.measureText(textView.getText().toString());     //得到总长度
        } else {
            textLength = paint.measureText(text);
        }
        return textLength;
    }

    /**
     * Avatar for a recommended person with a 1 px border, size argument 20 and the person's name.
     * The border is black_eeefef when a path is given and blue_01a9f0 when it is empty. A null
     * person draws nothing.
     */
    private void setLogoImage(String logoPath, ModRecommendedFriend modRecommendedFriend, RelationShipViewHolder contacts) {
        if (modRecommendedFriend != null) {
            int color;
            if (!TextUtils.isEmpty(logoPath)) {
                color = mcApp.getResources().getColor(R.color.black_eeefef);
            } else {
                color = mcApp.getResources().getColor(R.color.blue_01a9f0);
            }
            ImageLoaderHelper.getInstance().loadCircleImageWithBorder(activity,logoPath,
                    contacts.logoIV, 1, color, modRecommendedFriend.name, 20);
        }
    }

    /**
     * Same scheme for hot contacts and their small avatars: the border is color_2d7eff for an
     * empty path, the caller chooses the size, and the activity's application is the context.
     */
    private void setLogoImage(String logoPath, String name, CircleImageView addLogo, int size) {
        int color;
        if (!TextUtils.isEmpty(logoPath)) {
            color = activity.mcApp.getResources().getColor(R.color.black_eeefef);
        } else {
            color = activity.mcApp.getResources().getColor(R.color.color_2d7eff);
        }
        ImageLoaderHelper.getInstance().loadCircleImageWithBorder(activity.mcApp,logoPath,
                addLogo, 1, color, name, size);
    }


    /**
     * Holder shared by the three head rows; each head binder sets every field it shows.
     */
    public static class ContactHeadTitleViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mContactHeadLayout;
        private TextView mContactHeadTV;
        private TextView mContactHeadNum;
        private ImageView mContactHeadImage;
        private ImageView mJYIcon;
        private View mLine;

        ContactHeadTitleViewHolder(View itemView) {
            super(itemView);
            mContactHeadLayout = (RelativeLayout) itemView.findViewById(R.id.contacts_head_layout);
            mContactHeadTV = (TextView) itemView.findViewById(R.id.contacts_head_text);
            mContactHeadNum = (TextView) itemView.findViewById(R.id.contacts_number_tip);
            mContactHeadImage = (ImageView) itemView.findViewById(R.id.contacts_head_img);
            mJYIcon = (ImageView) itemView.findViewById(R.id.jy_icon);
            mLine = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Holder for the hot title row; only the add-all text is bound.
     */
    public static class HotRecommendTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView addAllHotContactsTV;

        HotRecommendTitleViewHolder(View view) {
            super(view);
            addAllHotContactsTV = (TextView) view.findViewById(R.id.add_all_hot_contacts_tv);
        }
    }

    /**
     * Holder for one hot contact. recommendLogoIV is the container that setMyHotRecommendContacts
     * refills with small avatars on each bind.
     */
    public static class HotRecommendContactsViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView logoIV;
        private TextView nameTV;
        private TextView conameAndDutyTV;
        private OverlapCircleView recommendLogoIV;
        private TextView recommendNumTV;
        private TextView sendBtn;
        private LinearLayout sendLayout;
        private TextView sendHintTV;
        private View line;

        HotRecommendContactsViewHolder(View view) {
            super(view);
            logoIV = (CircleImageView) view.findViewById(R.id.hot_recommend_contacts_logo);
            nameTV = (TextView) view.findViewById(R.id.hot_recommend_contacts_name);
            conameAndDutyTV = (TextView) view.findViewById(R.id.hot_recommend_contacts_coname_duty);
            recommendLogoIV = (OverlapCircleView) view.findViewById(R.id.hot_recommend_contacts_associate_logo);
            recommendNumTV = (TextView) view.findViewById(R.id.hot_recommend_contacts_associate_num);
            sendBtn = (TextView) view.findViewById(R.id.send_cards);
            sendLayout = (LinearLayout)view.findViewById(R.id.send_cards_layout);
            sendHintTV = (TextView) view.findViewById(R.id.accept_cards_hint);
            line = view.findViewById(R.id.line);
        }
    }

    /**
     * Holder for the recommend title, whose single text shows the two formatted counts.
     */
    public static class RecommendTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView interestedAddNum;

        RecommendTitleViewHolder(View view) {
            super(view);
            interestedAddNum = (TextView) view.findViewById(R.id.might_be_interested_add_num);
        }
    }

    /**
     * Holder for the five-tab row. Each tab has a text and a cursor view, which isSelectFragment
     * toggles as a group.
     */
    public static class RecommendContactsViewHolder extends RecyclerView.ViewHolder {
        private TextView recommendTV;
        private View recommendIV;
        private TextView colleagueTV;
        private View colleagueIV;
        private TextView alumniTV;
        private View alumniIV;
        private TextView counterpartsTV;
        private View counterpartsIV;
        private TextView sameCityTV;
        private View sameCityIV;

        RecommendContactsViewHolder(View view) {
            super(view);
            recommendTV = (TextView) view.findViewById(R.id.recommend_relationship);
            recommendIV = view.findViewById(R.id.recommend_cursor);
            colleagueTV = (TextView) view.findViewById(R.id.colleague);
            colleagueIV = view.findViewById(R.id.colleague_cursor);
            alumniTV = (TextView) view.findViewById(R.id.alumni);
            alumniIV = view.findViewById(R.id.alumni_cursor);
            counterpartsTV = (TextView) view.findViewById(R.id.counterparts);
            counterpartsIV = view.findViewById(R.id.counterparts_cursor);
            sameCityTV = (TextView) view.findViewById(R.id.same_city);
            sameCityIV = view.findViewById(R.id.same_city_cursor);
        }
    }

    /**
     * Holder for the empty row: the message text, the action text with its underline image inside
     * emptyLayout, and the loading spinner.
     */
    public static class RecommendContactsEmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyTV1;
        private TextView emptyTV2;
        private LinearLayout emptyLayout;
        private ImageView imageView;
        private ProgressBar mLoadingView;
        RecommendContactsEmptyViewHolder(View view) {
            super(view);
            emptyTV1 = (TextView) view.findViewById(R.id.contact_recommend_emptyView_textView1);
            emptyTV2 = (TextView) view.findViewById(R.id.contact_recommend_emptyView_textView2);
            emptyLayout = (LinearLayout) view.findViewById(R.id.contact_recommend_emptyView_layout);
            imageView = (ImageView) view.findViewById(R.id.contact_recommend_emptyView_cursor);
            mLoadingView = (ProgressBar) view.findViewById(R.id.contact_recommend_loading);
        }
    }

    /**
     * Holder for one recommended person, including the tag row and the send layout, which is
     * swapped with the state text by relation status.
     */
    public static class RelationShipViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView logoIV;
        private TextView nameTV;
        private TextView positionTV;
        private TextView companyTV;
        private View line;
        private LinearLayout allTextLayout;
        private ImageView renzhengIcon;
        private TextView mState;
        private TextView mAddFriend;
        private LinearLayout mTagLayout;
        private TagView mTagview;
        private LinearLayout mSendLayout;
        RelationShipViewHolder(View view) {
            super(view);
            this.logoIV = (CircleImageView) view.findViewById(R.id.main_right_contact_item_logo_iv);
            this.nameTV = (TextView) view.findViewById(R.id.home_group_item_name);
            this.positionTV = (TextView) view.findViewById(R.id.home_group_item_position);
            this.companyTV = (TextView) view.findViewById(R.id.home_group_item_company);
            this.line = view.findViewById(R.id.line);
            this.allTextLayout = (LinearLayout) view.findViewById(R.id.home_group_item_layout);
            this.renzhengIcon = (ImageView) view.findViewById(R.id.renzheng_icon);
            this.mState = (TextView) view.findViewById(R.id.accept_cards_hint);
            this.mAddFriend = (TextView) view.findViewById(R.id.send_cards);
            this.mTagLayout = (LinearLayout) view.findViewById(R.id.recommend_tag_layout);
            this.mTagview = (TagView) view.findViewById(R.id.recommend_tag_view);
            this.mSendLayout = (LinearLayout)view.findViewById(R.id.send_cards_layout);
        }
    }

    /**
     * Holder for the footer. footerView is the root whose params setLayoutHeight switches;
     * emptyView serves the full-height states and the two inner layouts serve the paging states.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout footerView;
        private EmptyView emptyView;
        private View mLine;
        private ImageView mIvAnim;
        private TextView mLoadingText;
        private LinearLayout mLoadingLayout;
        private LinearLayout mLoadCompleteLayout;
        private TextView mLoadCompleteText;
        private TextView mLoadCompleteBotton;
        FooterViewHolder(View view) {
            super(view);
            this.mIvAnim = (ImageView) view.findViewById(R.id.company_structure_relationship_footer_refreshing);
            this.mLoadingText = (TextView) view.findViewById(R.id.company_structure_relationship_footer_text);
            this.mLoadingLayout = (LinearLayout) view.findViewById(R.id.company_structure_relationship_footer_loading);
            this.mLoadCompleteLayout = (LinearLayout) view.findViewById(R.id.company_structure_relationship_footer_complete);
            this.mLoadCompleteText = (TextView) view.findViewById(R.id.company_structure_relationship_footer_complete_text);
            this.mLoadCompleteBotton = (TextView) view.findViewById(R.id.company_structure_relationship_footer_complete_button);
            this.emptyView = (EmptyView) view.findViewById(R.id.contact_empty_view);
            this.mLine = view.findViewById(R.id.line_bottom);
            this.footerView = (RelativeLayout) view.findViewById(R.id.footerView);
        }
    }
    /**
     * Callbacks for every tap in the list. The adapter only reports taps here and loads no data
     * itself.
     */
    public interface onClick {
        void goMyFriends();

        void goNewFriends();

        void goAddFriends();

        void addAllHotContacts();

        /**
         * phone is mobcode and mobile joined by a hyphen.
         */
        void addHotContacts(String phone, String uuid);
        //可能感兴趣的人
        void showRecommendView();

        void showCompanyView();

        void showSchoolView();

        void showIndustryView();

        void showCityView();
        //加载失败，重试
        void refresh();

        void gotoEditMyCenter();

        void gotoEditEducation();

        void gotoEditRecord();

        /**
         * position is the adapter position of the tapped row.
         */
        void addContacts(ModRecommendedFriend modRecommendedFriend, int position);
        //全部加载失败时刷新
        void doRefresh();
        //去打开隐私权限
        void openPrivacy();

    }
    /**
     * Must be called before users can tap rows, since every click listener calls through this
     * reference.
     */
    public void setOnClick(FragmentContactsAdapter.onClick onClick) {
        this.onClick = onClick;
    }

    public interface refreshPullStatus{
        void refreshSuccess();

        void loadComplete();
    }

    /**
     * Stores the pull-refresh listener passed by the caller.
     */
    public void setRefresh(refreshPullStatus refreshPullStatus) {
        this.refreshPullStatus = refreshPullStatus;
    }
}
