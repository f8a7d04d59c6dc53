/*
 * Shows one card's details in a collapsible header plus a list, and keeps that view in step with
 * the locally stored card. The host activity's local database is the source of truth:
 * refreshCardInfo reloads mCardInfo by id, and the presenter turns it into DetailModel rows and a
 * type-to-position map. Position-keyed refresh methods then patch single rows through the adapter.
 * Updates arrive from activity results, local broadcasts, a card update event registered between
 * onStart and onStop, and presenter callbacks. Company data loads lazily once the view exists and
 * the page is visible, and loads again only when the company name changes.
 */
package cn.meldetro.app.cardinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.meldetro.activity.R;
import cn.meldetro.app.carddetail.ActivityCardDetailMap;
import cn.meldetro.app.carddetail.CardDetailUtility;
import cn.meldetro.app.carddetail.SelectLabelActivity;
import cn.meldetro.app.carddetail.view.CardDetailBottomView;
import cn.meldetro.app.carddetail.view.CardPhotoView;
import cn.meldetro.app.cardinfo.adapter.CardDetailAdapter;
import cn.meldetro.app.cardinfo.inteface.CardDatailIf;
import cn.meldetro.app.cardinfo.inteface.CardDetailContract;
import cn.meldetro.app.cardinfo.inteface.TackAttachmentClickListener;
import cn.meldetro.app.cardinfo.inteface.TransparentChangedListener;
import cn.meldetro.app.cardinfo.model.DetailModel;
import cn.meldetro.app.cardinfo.model.InfoModel;
import cn.meldetro.app.cardinfo.model.LabelNoteModel;
import cn.meldetro.app.cardinfo.util.AppBarStateChangeListener;
import cn.meldetro.app.cardinfo.util.FixAppBarLayoutBehavior;
import cn.meldetro.app.cardinfo.util.SaveAsyncAlbumCard;
import cn.meldetro.app.main.BaseFragment;
import cn.meldetro.app.newcompany.NewCompanyActivity;
import cn.meldetro.app.note.ActivityRemarks;
import cn.meldetro.ctrl.api.UploadAttachmentOnce;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.httpnew.model.company.ModCompanyInfo;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCompanyStructureNumber;
import cn.meldetro.ctrl.view.CustomLinearLayoutManager;
import cn.meldetro.framework.utils.AppUtil;

import com.google.android.material.appbar.AppBarLayout;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.media.picker.model.PickerContract;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hosting context must be an ActivityCardInfo, since onAttach casts it. The fragment relies on
 * that activity's app object, handler, toasts and title updates.
 */
public class FragmentCardDetail extends BaseFragment implements CardDetailContract.View, CardDatailIf, DefineFace, View.OnClickListener, CardDetailBottomView.BottomViewBackListener {

    /**
     * Intent extra key under which a REQUEST_ATTACH_CAMERA result carries its serializable list of
     * attachments.
     */
    public static final String ATTACHMENT_LIST = "LIST";
    private CardPhotoView mPhotoView;
    private CardDetailAdapter mAdapter;
    /**
     * Derived from mCardInfo.getState() in refreshCardInfo. refreshCardStatus may also rewrite it
     * from 4 to 1.
     */
    private int mPageType;
    private ModCard mCardInfo;
    private RecyclerView mCardInfoRV;
    private AppBarLayout appBarLayout;
    private ImageView mExpandIV;
    private ActivityCardInfo mActivity;
    private RefreshCardDetailReceiver mRefreshCardDetailReceiver;
    /**
     * Maps an item type constant to its row index in detailModel. getTypePosition reads it so that
     * single rows can be updated in place.
     */
    private Map<Integer, Integer> mTypePosition = new HashMap<>();
    private CardDetailPresenter presenter;
    private List<DetailModel> detailModel = new ArrayList<>();
    /**
     * Company name last sent to the presenter; getCompanyData skips the network calls while the
     * card's name still equals it.
     */
    private String lastCoName = "";
    private String mCardId;
    /**
     * Last header state seen by the offset listener. The expand icon's click toggles the header
     * against this value.
     */
    private AppBarStateChangeListener.State mExpandState;
    /**
     * isViewCreated, isDataLoaded and isVisibleToUser together gate tryLoadData, so company data
     * loads once, and only after initView has run and the page is visible.
     */
    private boolean isViewCreated;
    private boolean isDataLoaded;
    private boolean isVisibleToUser;
    private int mFragmentPos;
    private CardDetailBottomView mBottomView;
    private TransparentChangedListener listener;
    private TackAttachmentClickListener tackAttachmentClickListener;
    private ModCompanyInfo modCompanyInfo;
    private CustomLinearLayoutManager manager;
    public static final int INFORME_SEARCH_ADDRESS = 1024;
    public static final int REQUEST_ATTACH_CAMERA = 300;


    /**
     * The "num" and "cid" argument keys written here must match the ones initView reads back.
     */
    public static FragmentCardDetail newInstance(int pos,String cardId){
        FragmentCardDetail fragment = new FragmentCardDetail();
        Bundle args = new Bundle();
        args.putInt("num",pos);
        args.putString("cid",cardId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (ActivityCardInfo) context;
    }

    public void setTransparentChangedListener(TransparentChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_card_info_layout;
    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Without arguments the fragment falls back to page position 0 and an empty card id.
        mFragmentPos = getArguments() != null ? getArguments().getInt("num"):0;
        mCardId = getArguments() != null ? getArguments().getString("cid") : "";
        refreshCardInfo();
        if (mCardInfo == null) {
            mCardInfo = new ModCard();
        }
        mExpandIV = (ImageView) mLayout.findViewById(R.id.card_info_z_icon);
        mCardInfoRV = (RecyclerView)mLayout.findViewById(R.id.card_info_rv);
        mPhotoView = (CardPhotoView)mLayout.findViewById(R.id.card_info_photo_view);

        appBarLayout = (AppBarLayout) mLayout.findViewById(R.id.app_bar_layout);
        // The app bar must sit directly in a CoordinatorLayout, since its layout params are cast
        // here before the custom behavior is installed.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        FixAppBarLayoutBehavior behavior = new FixAppBarLayoutBehavior();
        params.setBehavior(behavior);

        mBottomView = (CardDetailBottomView) mLayout.findViewById(R.id.card_detail_bottom_layout);

        mBottomView.setBottomInfo(mCardInfo, mPageType, this);
        // The header starts collapsed.
        appBarLayout.setExpanded(false);
        mExpandIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles against the last state the offset listener reported, so a tap while idle
                // mid-drag follows whichever state was last recorded.
                if (mExpandState == AppBarStateChangeListener.State.COLLAPSED){
                    appBarLayout.setExpanded(true);
                    mPhotoView.setmMatte(false);
                }else{
                    appBarLayout.setExpanded(false);
                    mPhotoView.setmMatte(true);
                }
            }
        });
        if(appBarLayout != null){
            appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
                @Override
                public void onTransparentChanged(State state, float transparent, SWIPE swipe) {
                    // Called without a null check, so setTransparentChangedListener must run
                    // before the app bar first moves.
                    listener.onTransparentChanged(state, transparent, swipe);
                    // While idle mid-drag, 0.2 transparency is the switch point, depending on
                    // direction. For example, a downward swipe at 0.5 counts as expanded, while an
                    // upward swipe at 0.5 changes nothing until it reaches 0.2 or below.
                    if(state == State.IDLE){
                        if (swipe == SWIPE.DOWN){
                            if(transparent >= 0.2){
                                mPhotoView.setmMatte(false);
                                mExpandIV.setImageResource(R.drawable.shou_icon);
                                mExpandState = State.EXPANDED;
                            }
                        }else{
                            if(transparent <= 0.2){
                                mPhotoView.setmMatte(true);
                                mExpandIV.setImageResource(R.drawable.zhan_icon);
                                mExpandState = State.COLLAPSED;
                            }
                        }
                    }else if (state == State.EXPANDED){
                        mExpandState = State.EXPANDED;
                        mPhotoView.setmMatte(false);
                        mExpandIV.setImageResource(R.drawable.shou_icon);
                    }else{
                        mExpandState = State.COLLAPSED;
                        mPhotoView.setmMatte(true);
                        mExpandIV.setImageResource(R.drawable.zhan_icon);
                        // When the header collapses, the list is jumped back to its top with
                        // scrolling turned off. Scrolling is turned back on 100 ms later, so a
                        // fling still in progress cannot move the list during the jump.
                        manager.setScrollVerticallyEnabled(false);
                        mCardInfoRV.scrollToPosition(0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                manager.setScrollVerticallyEnabled(true);
                            }
                        },100);
                    }
                }

                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state) {

                }
            });
        }

        // The spacer is the status bar height plus 44dp. The header's collapsed minimum is the
        // status bar height plus 72dp.
        mLayout.findViewById(R.id.simple_view).getLayoutParams().height = mActivity.getStatusBarHeight() + AppUtil.dip2px(mActivity,44);
        mLayout.findViewById(R.id.app_bar_content_layout).setMinimumHeight(mActivity.getStatusBarHeight() + AppUtil.dip2px(mActivity, 72));

        mPhotoView.showCardBottomImage(false);
        mPhotoView.setCard(mCardInfo, "card",false);
        mPhotoView.setTackAttachmentClick(new TackAttachmentClickListener() {
            @Override
            public void onClickTack() {
                if (tackAttachmentClickListener != null){
                    tackAttachmentClickListener.onClickTack();
                }
            }
        });

        initRV();
        showTeach();
        initBroadcastCardDetail();
        // The presenter is created here if getCompanyData has not already done so. It must exist
        // before refreshData and analysisMap use it.
        if (mCardInfo != null)
        {
            if (presenter == null){
                presenter = new CardDetailPresenter(this);
                presenter.start();
            }
            refreshData();
            mActivity.showCameraCardView();
            // isViewCreated is set just before tryLoadData, so a page that was made visible
            // earlier now gets its deferred load.
            isViewCreated = true;
            tryLoadData();
            presenter.analysisMap(mActivity.mcApp, mCardInfo, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        tryLoadData();
    }

    /**
     * Structure and company info are fetched together and only when the name differs from
     * lastCoName. For example, a card named "A" fetches, a second call still on "A" skips, and a
     * rename to "B" fetches again.
     */
    private void getCompanyData(){
        if (presenter == null){
            presenter = new CardDetailPresenter(this);
            presenter.start();
        }
        if (!mCardInfo.coname.equals(lastCoName)){
            presenter.webCompanyStructure(mActivity.mcApp,mCardInfo);
            presenter.getCompanyInfo(mActivity,mCardInfo.coname);
            lastCoName = mCardInfo.coname;
        }
    }

    /**
     * isDataLoaded is set after the first pass and never reset here, so later calls do nothing.
     * Other refresh paths call getCompanyData directly instead.
     */
    public void tryLoadData(){
        if (isViewCreated && isVisibleToUser && !isDataLoaded){
            getCompanyData();
            isDataLoaded = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listens for update events on this card while the fragment is started. The callback is
        // paired with the unregister call in onStop.
        mActivity.mcApp.httpUtil.registerUpdateEventForCards(mCardInfo, runnable);
    }

    @Override
    public void onStop() {
        super.onStop();
        mActivity.mcApp.httpUtil.unRegisterUpdateEventForCards(mCardInfo);
    }

    /**
     * Collapses the header immediately, without animation.
     */
    public void delayRefresh(){
        if(appBarLayout != null){
            appBarLayout.setExpanded(false,false);
        }
    }

    private void initRV() {
        mCardInfoRV.setHasFixedSize(false);
        manager = new CustomLinearLayoutManager(getActivity());
        mCardInfoRV.setLayoutManager(manager);
        // Change animations are switched off so that partUpdate on a single row does not
        // cross-fade it.
        if (mCardInfoRV.getItemAnimator() != null)
            ((SimpleItemAnimator)
                    mCardInfoRV.getItemAnimator()).setSupportsChangeAnimations(false);
        mAdapter = new CardDetailAdapter();
        mCardInfoRV.setAdapter(mAdapter);
        mAdapter.setOnClickListener(new CardDetailAdapter.ClickListener() {
            @Override
            public void onClickLabel() {
                SelectLabelActivity.toSelectLabelActivity(mActivity, mCardInfo, SelectLabelActivity.PAGE_TAG_CARD_DETAIL, 1011);
            }

            @Override
            public void onClickNote() {
                Bundle bundle = new Bundle();
                bundle.putSerializable("card", mCardInfo);
                mActivity.showActivity(ActivityRemarks.class, bundle, 1010);
            }

            @Override
            public void onClickPhone(String mobilePhone) {
                presenter.doCall(mActivity, mobilePhone, mCardInfo.cid);
            }

            @Override
            public void sendSMS(String mobilePhone) {
                presenter.doSendSms(mActivity,mobilePhone);
            }

            @Override
            public void OpenMap() {// 判断经纬度是否合法 再跳转
                if(!CacheCardDetailApi.isWrongLatLon(mCardInfo.longitude, mCardInfo.latitude)){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("card",mCardInfo);
                    bundle.putBoolean("isfromcarddetail",true);
                    mActivity.showActivity(ActivityCardDetailMap.class,bundle);
                }
            }

            @Override
            public void showRecognitionToast() {
                mActivity.showShortToast(R.string.recognition_toast);
            }

            @Override
            public void onClickCompanyStructure() {
                NewCompanyActivity.gotoNewCompanyActivity(mActivity,mCardInfo.coname,false);
            }

            @Override
            public void doWeb(String web) {
                presenter.doWeb(mActivity,web);
            }

            @Override
            public void doSendEmail(String pushContent,String email) {
                presenter.doSendEmail(mActivity,pushContent,email);
            }

            @Override
            public void onTextLongClick(String text) {
                CardDetailUtility.showCopyDialog(mActivity,text);
            }
        });
    }

    /**
     * In teaching mode the header opens without animation. The bottom bar is hidden only when this
     * page is already visible.
     */
    private void showTeach(){
        if (mActivity.getShowTeach()){
            setAppBarExpand(true,false);
            if (isVisibleToUser){
                setBottomViewVisibility(View.GONE);
            }
        }
    }

    public void setBottomViewVisibility(int visible){
        mBottomView.setVisibility(visible);
    }

    @Override
    public void bindData(List<DetailModel> models) {
        mAdapter.setData(models, mCardInfo);
    }

    @Override
    public void setPresenter(CardDetailContract.Presenter presenter) {

    }

    @Override
    public void show() {

    }

    /**
     * Update events may be delivered off the main thread, so the status refresh is posted to the
     * UI thread.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshCardStatus();
                }
            });
        }
    };

    @Override
    public void showCompanyStructure(final ModCompanyStructureNumber modCompanyStructureNumber) {
        // The callback is posted to the UI thread before it touches views. Results that arrive
        // while the page is hidden are dropped.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(isVisibleToUser){
                    refreshHeadInfo(modCompanyStructureNumber);
                }
            }
        });
    }

    @Override
    public void showHotDuty(ModCompanyInfo modCompanyInfo) {
        // Unlike showCompanyStructure, this runs on the calling thread, and it is ignored while
        // the page is hidden.
        if(isVisibleToUser){
            refreshHotDutyHeadInfo(modCompanyInfo);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the one-time registration in initBroadcastCardDetail.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mRefreshCardDetailReceiver);
        mRefreshCardDetailReceiver = null;
    }

    /**
     * Returns null unless a position has been recorded for TYPE_LABEL_NOTE. Otherwise it returns
     * the map entry for the requested type, which is null if that type was never recorded.
     */
    private Integer getTypePosition(Integer type){
        if (mTypePosition.containsKey(TYPE_LABEL_NOTE)){
            return mTypePosition.get(type);
        }else {
            return null;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() == null) {
            return;
        }
        // The first switch handles request codes; the second switch below runs afterwards for
        // every result, keyed on resultCode alone.
        switch (requestCode) {
            case 7:
                if (data != null) {
                    // Request 7 carries picked photos. A non-empty selection shows the upload
                    // window and hands the photos to SaveAsyncAlbumCard together with the card.
                    List<PhotoInfo> albumList = PickerContract.getPhotos(data);
                    if (albumList != null && albumList.size() > 0) {
                        showUploadWindow();
                        new SaveAsyncAlbumCard(albumList, mCardInfo.cid, mActivity,mCardInfo);
                    }
                }
                break;
            case 10:
                // A picture path returned for request 10 becomes the card's back image (picb). It
                // clears delpicb and is saved without triggering a sync.
                if (resultCode == 0 && data != null) {
                    String path = data.getExtras().getString("picturePath");
                    if (!TextUtils.isEmpty(path)) {
                        mCardInfo.picb = path;
                        mCardInfo.delpicb = 0;
                        mPhotoView.refreshPhoto(mCardInfo, "card",false,true);
                        mActivity.mcApp.localDB.safePutOne_without_sync(mCardInfo);
                        mActivity.setResult(Activity.RESULT_OK);
                    }
                }
                break;
            // 1010 and 1011 are the request codes used when the note and label screens are opened
            // from the list. Both refresh only the label/note row.
            case 1010:
            case 1011:
                if (resultCode == Activity.RESULT_OK) {
                    refreshLabelOrNote();
                }
                break;
            default:

                break;
            case REQUEST_ATTACH_CAMERA:
                if (data != null){
                    // The attachments are read back under ATTACHMENT_LIST and uploaded in one go
                    // with UpType.CUSTOM.
                    List attachments = (List) data.getSerializableExtra(ATTACHMENT_LIST);
                    if (attachments != null && !attachments.isEmpty()){
                        showUploadWindow();
                        new UploadAttachmentOnce(mActivity, mCardInfo, attachments, 1, UploadAttachmentOnce.UpType.CUSTOM,null);
                    }
                }
                break;
            case 1013:
                if (resultCode == Activity.RESULT_OK){
                    refreshHeadPhoto();
                    mActivity.setResult(Activity.RESULT_OK);
                }
                break;
        }
        switch (resultCode) {
            case 2001:
                if(data!= null){
                    // Result 2001 sets the front picture and marks _frontStatus as 1. Result 2005
                    // below also records the source (default 1) and clears delpic.
                    String path = data.getStringExtra("pic");
                    if (!TextUtils.isEmpty(path)) {
                        mCardInfo.pic = path;
                        mCardInfo._frontStatus = 1;
                        mActivity.mcApp.localDB.safePutOne(mCardInfo);
                        refreshHeadPhoto();
                        mActivity.setResult(Activity.RESULT_OK);
                    }
                }
                break;
            case 2005:
                if (data != null){
                    String path = data.getStringExtra("pic");
                    Integer source = data.getIntExtra("source",1);
                    if (!TextUtils.isEmpty(path)){
                        mCardInfo.pic = path;
                        mCardInfo.source = source;
                        mCardInfo._frontStatus = 1;
                        mCardInfo.delpic = 0;
                        mActivity.mcApp.localDB.safePutOne(mCardInfo);
                        refreshHeadPhoto();
                        mActivity.setResult(Activity.RESULT_OK);
                    }
                }
                break;
            case 3001:
                if (data != null){
                    // Result 3001 closes the screen. It passes the card id and deleteresult back
                    // only when a card id came with the result.
                    String card_id = data.getStringExtra("card_id");
                    if (!TextUtils.isEmpty(card_id)){
                        Intent intent = new Intent();
                        intent.putExtra("card_id", card_id);
                        intent.putExtra("deleteresult",3001);
                        mActivity.setResult(Activity.RESULT_OK,intent);
                    }
                    mActivity.finish();
                }
                break;
            case 1012:
                // Result 1012 reloads the card and re-runs every refresh path. The bottom bar is
                // rebuilt with page type 3 and no callback.
                refreshCardInfo();
                if (mCardInfo == null){
                    mCardInfo = new ModCard();
                }
                getCompanyData();
                presenter.analysisMap(mActivity.mcApp, mCardInfo, true);
                mPhotoView.refreshPhoto(mCardInfo, "card",false,true);
                refreshData();
                mBottomView.setBottomInfo(mCardInfo, 3, null);
                mActivity.setResult(Activity.RESULT_OK);
                break;
        }
    }

    public void refreshLabelOrNote(){
        Integer position = getTypePosition(TYPE_LABEL_NOTE);
        // The row is replaced only if the mapped position exists in detailModel and still holds a
        // LabelNoteModel. This guards against a stale map after the list was rebuilt.
        if (position != null && detailModel.size() > position && detailModel.get(position).data instanceof LabelNoteModel){
            DetailModel model = presenter.makeLabelNote(mActivity.mcApp,mCardInfo);
            detailModel.set(position, model);
            mAdapter.partUpdate(model, position);
        }
    }

    private void showUploadWindow() {
        // Asks the host activity's handler, with message code 2, to show the upload window.
        Message msg = new Message();
        msg.what = 2;
        mActivity.mHandler.sendMessage(msg);
    }

    private void initBroadcastCardDetail(){
        // The receiver is registered only once per fragment, even if initView runs again, and
        // onDestroy releases it.
        if (mRefreshCardDetailReceiver == null){
            mRefreshCardDetailReceiver = new RefreshCardDetailReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("card.edit.finish");
            filter.addAction("carddetail_relatedcard.finish");
            filter.addAction("cardperosonaldetail.fresh.gps.data");
            filter.addAction("cardpicture.change.finish");
            filter.addAction("company.structure.refresh");
            filter.addAction("card_rotate");
            filter.addAction("card.address.refresh");
            filter.addAction("card.upload.code.fail");
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mRefreshCardDetailReceiver, filter);
        }
    }

    private class RefreshCardDetailReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast first reloads the card from the local database, so the branches
            // below work on fresh data.
            String action = intent.getAction();
            if (action != null) {
                refreshCardInfo();
                // only a visible picture change reports the search-address result
                boolean needSetResult = false;
                // Most actions act only on the visible page. Hidden pages pick up the new data
                // later through the reload above.
                if (isVisibleToUser){
                    if (action.equals("carddetail_relatedcard.finish")) {
                        Integer position = getTypePosition(TYPE_HISTORY_CARD);
                        // The related-cards row is redrawn only if its recorded position still
                        // holds a ModCard.
                        if (position != null && detailModel.size() > position && detailModel.get(position).data instanceof ModCard){
                            mAdapter.notifyItemChanged(position);
                        }
                    } else if (action.equals("card.edit.finish")) {
                        if (mCardInfo == null) {
                            mCardInfo = new ModCard();
                        }
                        mPhotoView.refreshPhoto(mCardInfo, "card",false,true);
                        refreshData();
                        mActivity.setFragmentTitle(mPageType, mFragmentPos);
                        mBottomView.refreshBottomInfo(mCardInfo, mPageType);
                    } else if (action.equals("cardpicture.change.finish")) {
                        if (mCardInfo == null) {
                            mCardInfo = new ModCard();
                        }
                        refreshHeadPhoto();
                        needSetResult = true;
                    } else if(action.equals("cardperosonaldetail.fresh.gps.data")){
                        // Map data is rebuilt only when the reloaded coordinates pass the validity
                        // check.
                        if(mCardInfo != null && !CacheCardDetailApi.isWrongLatLon(mCardInfo.longitude, mCardInfo.latitude)){
                            refreshData();
                        }
                    }else if (action.equals("card.address.refresh")){
                        presenter.analysisMap(mActivity.mcApp, mCardInfo, true);
                    }else if (action.equals("company.structure.refresh")){
                        getCompanyData();
                    }else if(action.equals("card_rotate")){
                        mPhotoView.refreshPhoto(mCardInfo, "card",false,true);
                        refreshHeadInfo(null);
                    }
                }
                // An upload failure refreshes the card status even when the page is hidden.
                if (action.equals("card.upload.code.fail")){
                    refreshCardStatus();
                }
                // Every broadcast with an action sets a result on the host: INFORME_SEARCH_ADDRESS
                // after a visible picture change, otherwise RESULT_OK.
                if (needSetResult){
                    mActivity.setResult(INFORME_SEARCH_ADDRESS);
                }else{
                    mActivity.setResult(Activity.RESULT_OK);
                }
            }
        }
    }

    public ModCard getCard() {
        return mCardInfo;
    }

    public void refreshHeadPhoto() {
        mPhotoView.refreshPhoto(mCardInfo, "card",false,true);
        refreshHeadInfo(null);
    }

    public void refreshAttachPhoto() {
        mPhotoView.refreshPhoto(mCardInfo, "card",false,true);
    }

    public void setTackAttachmentClick(TackAttachmentClickListener tackAttachmentClickListener){
        this.tackAttachmentClickListener = tackAttachmentClickListener;
    }

    /**
     * State 1 from the bottom bar reloads the card and rebuilds the map and list. The title is
     * updated only when the host is ActivityCardInfo itself.
     */
    @Override
    public void onBottomViewBackListener(int state) {
        if (state == 1){
            refreshCardInfo();
            presenter.analysisMap(mActivity.mcApp, mCardInfo, true);
            refreshData();
            if (getActivity() != null){
                if (getActivity().getClass().equals(ActivityCardInfo.class)){
                    mActivity.setFragmentTitle(mPageType,mFragmentPos);
                }
            }
        }
    }

    private void refreshCardInfo(){
        // A missing card becomes an empty ModCard, so mCardInfo is not null after this call.
        mCardInfo = mActivity.mcApp.localDB.uiFindCardById(mCardId);
        if (mCardInfo == null) {
            mCardInfo = new ModCard();
        }
        mPageType = mCardInfo.getState();
    }

    /**
     * With null, the company structure is taken from local data through the presenter; otherwise
     * the given result is used. In both cases only the info row is redrawn.
     */
    private void refreshHeadInfo(ModCompanyStructureNumber companyStructureNumber){
        Integer position = getTypePosition(TYPE_INFO);
        if (position != null && detailModel.size() > position && detailModel.get(position).data instanceof InfoModel){
            InfoModel model = (InfoModel) detailModel.get(position).data;
            model.modCard = mCardInfo;
            if (companyStructureNumber == null){
                model.companyStructureNumber = presenter.localCompanyStructure(mActivity.mcApp, mCardInfo);
            }else {
                model.companyStructureNumber = companyStructureNumber;
            }
            mAdapter.partUpdate(detailModel.get(position), position);
        }
    }

    private void refreshHotDutyHeadInfo(ModCompanyInfo modCompanyInfo){
        // The value is kept in the field so that later refreshData calls pass the same company
        // info to makeData.
        this.modCompanyInfo = modCompanyInfo;
        Integer position = getTypePosition(TYPE_INFO);
        if (position != null && detailModel.size() > position && detailModel.get(position).data instanceof InfoModel){
            InfoModel model = (InfoModel) detailModel.get(position).data;
            model.modCard = mCardInfo;
            model.companyHotDutyNumber = modCompanyInfo;
            mAdapter.partUpdate(detailModel.get(position), position);
        }
    }

    private void refreshData(){
        // Hands the shared detailModel list and mTypePosition map to the presenter. The
        // position-based refresh methods later read these when patching rows.
        presenter.makeData(mActivity.mcApp, mCardInfo, detailModel, mTypePosition,modCompanyInfo);
    }

    /**
     * Synchronized so that overlapping status refreshes run one at a time.
     */
    private synchronized void refreshCardStatus() {
        refreshCardInfo();
        if (mCardInfo == null) {
            return;
        }
        CardDetailUtility.cleanOldCardBigPhoto(mActivity.mcApp, mCardInfo);
        // A card in state 4 whose audit is 0 is shown as state 1 instead.
        if (mPageType == 4 && mCardInfo.audit == 0) {
            mPageType = 1;
        }
        getCompanyData();
        mActivity.setFragmentTitle(mPageType, mFragmentPos);
        mBottomView.refreshBottomInfo(mCardInfo, mPageType);
        switch (mPageType) {
            case -1:
                refreshData();
                break;
            case 1:
            case 2:
            case 3:
                String upUrl = CacheCardDetailApi.sub_getQUrl(mActivity.mcApp, mCardInfo);
                String cutUrl = CacheCardDetailApi.sub_getCutUrlBack(mActivity.mcApp, mCardInfo);
                // The photo view is rebound only when the card has a front or back picture whose
                // image is not in the image loader's disk cache. Images already cached keep their
                // current binding.
                if ((!TextUtils.isEmpty(mCardInfo.pic) && !ImageLoader.getInstance().getDiskCache().get(upUrl).exists())
                        || (!TextUtils.isEmpty(mCardInfo.picb) && !ImageLoader.getInstance().getDiskCache().get(cutUrl).exists())){
                    mPhotoView.setCard(mCardInfo, "card",false);
                }
                refreshData();
                break;
            case 4:
                // State 4 hands off to the activity to refresh the whole page instead of
                // rebuilding this list.
                mActivity.refreshPage();
                break;
        }

    }

    /**
     * Does nothing before initView has found the app bar.
     */
    public void setAppBarExpand(boolean expand, boolean animate){
        if(appBarLayout != null){
            appBarLayout.setExpanded(expand,animate);
        }
    }

}
