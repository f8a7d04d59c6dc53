/*
 * Fills and drives the company section of a card screen: the company name row with a structure
 * summary, the website row and the address row. refreshCompany takes a ModCard, shows or hides
 * each row by which fields are filled, and for a named company starts checkCompanyStructure. That
 * method reads the local ModCompanyStructure table and fetches over HTTP when checkIsNextDay
 * reports true or no row exists. Results reach showStructure either directly or through
 * CompanyStructureHandler messages on the UI thread. Click and long-click handlers open the
 * website, the map, the structure screen or a copy dialog, using the card stored by refreshCompany
 * or setCard.
 */
package cn.meldetro.app.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.ActivityCommonWeb;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.ActivityCardDetailMap;
import cn.meldetro.app.carddetail.CardDetailUtility;
import cn.meldetro.app.cardinfo.ActivityCardInfo;
import cn.meldetro.app.newcompany.NewCompanyActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.cache2.ThreadOrMain;
import cn.meldetro.ctrl.http.ChildApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCompanyStructureNumber;
import cn.meldetro.ctrl.models.RtCompanyStructure;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import gao.json.encode.OrgException;
import gao.json.encode.OrgObject;
import cn.meldetro.framework.utils.DataItemDetail;
import cn.meldetro.framework.utils.DataItemResult;
import cn.meldetro.framework.utils.DateUtils;
import cn.meldetro.framework.utils.FormatUtil;
import cn.meldetro.module.logutil.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityCardShareCompany implements DefineFace, View.OnClickListener, View.OnLongClickListener {

    public LinearLayout include_company_ll;
    private LinearLayout web_ll;
    private TextView web_btn;
    public ImageView address_iv;
    private LinearLayout address_ll;
    private TextView address_btn;
    private LinearLayout company_ll;

    private MCBaseActivity activity; //启动该类的页面

    private View mCompanyLayout;
    private View mInfoLayout;
    private View mWebsiteSplitLine;
    private View mAddressSplitLine;
    private View mCompanySpiltView;
    private TextView mFindContactsNumber;
    private CompanyCallBack mCallback;

    /**
     * 人脉
     */
    private TextView mPeopleTV;
    /**
     * 地区
     */
    private TextView mPlaceTV;

    private TextView mDepartmentTV;

    /**
     * Holds the R.string id of the last visible row, as recorded by hideLastViewShow; 0 means none
     * is recorded.
     */
    private int mLastView = 0; //最后显示的item

    /**
     * Set by refreshCompany or setCard; onClick does nothing while this is null.
     */
    private ModCard detailCard;
    private boolean mIsClick = false;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this object. Message 1 carries a Serializable under "structure", and message 2 means
     * the local table had no row.
     */
    Handler CompanyStructureHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://显示公司结构数据
                    ModCompanyStructureNumber structure = (ModCompanyStructureNumber) msg.getData().getSerializable("structure");
                    showStructure(structure);
                    break;
                case 2://无本地数据
                    mCompanyLayout.setVisibility(View.GONE);
                    mIsClick = false;
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Must run after the activity's layout holds every id that initView looks up, since the views
     * are fetched through activity.findViewById and listeners are set on them at once.
     */
    public ActivityCardShareCompany(MCBaseActivity activity) {
        this.activity = activity;
        initView();
    }

    private void initView() {
        include_company_ll = (LinearLayout) activity.findViewById(R.id.card_temp_include_company_ll);
        // The whole section starts hidden until refreshCompany finds at least one row to show.
        include_company_ll.setVisibility(View.GONE);
        company_ll = (LinearLayout) activity.findViewById(R.id.card_detail_company_ll);
        web_ll = (LinearLayout) activity.findViewById(R.id.card_detail_contact_info_web_ll);
        web_btn = (TextView) activity.findViewById(R.id.card_detail_contact_info_web_btn);
        address_ll = (LinearLayout) activity.findViewById(R.id.card_detail_contact_info_address_ll);
        address_btn = (TextView) activity.findViewById(R.id.card_detail_contact_info_address_btn);
        address_iv = (ImageView) activity.findViewById(R.id.card_detail_share_address_iv);

        web_btn.setOnClickListener(this);
        web_btn.setOnLongClickListener(this);
        address_btn.setOnClickListener(this);
        address_btn.setOnLongClickListener(this);
        address_iv.setOnClickListener(this);

        mWebsiteSplitLine = activity.findViewById(R.id.card_detail_contact_info_web_view);
        mAddressSplitLine = activity.findViewById(R.id.card_detail_contact_info_address_view);
        mCompanySpiltView = activity.findViewById(R.id.card_detail_company_ll_spiltview);

        mFindContactsNumber = (TextView) activity.findViewById(R.id.company_contacts_information_text);
        mCompanyLayout = activity.findViewById(R.id.company_structure_contacts_ll);

        mPeopleTV = (TextView) activity.findViewById(R.id.info_find_people);
        mPlaceTV = (TextView) activity.findViewById(R.id.info_hot_duty);
        mDepartmentTV = (TextView) activity.findViewById(R.id.info_find_department);
        mInfoLayout = activity.findViewById(R.id.info_head_bg);

        // The structure summary is clickable as a whole; onClick routes it by its view id.
        mCompanyLayout.setOnClickListener(this);
    }

    //关系图左上方显示的结构数据
    private void showStructure(ModCompanyStructureNumber structure){
        // When the summary is shown, the header behind it turns white and the summary takes the
        // card background; otherwise the header keeps that background and the summary is hidden.
        if(structure != null){
            // mgr_count must be a decimal string here when present; null or empty counts as zero,
            // other non-numeric text throws NumberFormatException. A count of "0" hides the row
            // just as a null structure does.
            if(!TextUtils.isEmpty(structure.mgr_count) && Integer.parseInt(structure.mgr_count) > 0){
                mInfoLayout.setBackgroundResource(R.color.white);
                mCompanyLayout.setBackgroundResource(R.drawable.namecardbg_icon);
                mCompanyLayout.setVisibility(View.VISIBLE);
                mPeopleTV.setText(structure.mgr_count);
                // Division and area counts are shown as given, even when empty, because only
                // mgr_count decides visibility.
                mDepartmentTV.setText(structure.division_count);
                mPlaceTV.setText(structure.area_count);
            }  else{
                mInfoLayout.setBackgroundResource(R.drawable.namecardbg_icon);
                mCompanyLayout.setVisibility(View.GONE);
            }
        }else{
            mInfoLayout.setBackgroundResource(R.drawable.namecardbg_icon);
            mCompanyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 判断公司结构对象
     * @param card
     */
    public void checkCompanyStructure(final ModCard card){
        // The local lookup runs before the name check and is reused below to test for an empty
        // table.
        DataItemResult result = getCompanyStructure(card);//本地数据库
        // An unnamed company leaves the summary row as it was.
        if(TextUtils.isEmpty(card.coname))return;
        // Either condition sends the request; otherwise the stored row is shown without touching
        // the network.
        if(DateUtils.checkIsNextDay(card.coname, activity.mcApp, System.currentTimeMillis())//缓存超过一天
                || result.getDataCount() == 0) {
            if (!UsefulApi.isNetAvailable(activity)) {//无网络
                mCompanyLayout.setVisibility(View.GONE);
                mIsClick = false;
                return;
            }
            activity.mcApp.httpUtil.requestCompanyStructure(card.coname, "2",//公司结构
                    new SameExecute.HttpBack<RtCompanyStructure>() {
                        @Override
                        public void onHttpBack(final RtCompanyStructure rt, int count, String hint) {
                            // The HTTP callback may arrive off the UI thread, so all view work is
                            // moved onto it.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (rt != null && rt.result == 0) {
                                        // Saving first lets getLocalDB read the new row.
                                        // showStructure(rt.rank) runs at once because
                                        // runOnUiThread on the UI thread executes immediately,
                                        // while getLocalDB's handler message is handled
                                        // afterwards, so the table's values are the ones left on
                                        // screen.
                                        activity.mcApp.localDB.saveCompanyStructure(card.coname, rt);//保存公司结果(将服务器上的数据保存在本地数据库里)
                                        getLocalDB(card);
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showStructure(rt.rank);
                                            }
                                        });
                                    } else {
                                        // A null reply or a nonzero result hides the summary.
                                        mCompanyLayout.setVisibility(View.GONE);
                                        mIsClick = false;
                                    }
                                }
                            });
                        }
                    });
        }else{
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getLocalDB(card);
                }
            });
        }
    }

    /**
     * 获取本地公司结构数据
     * @param card
     */
    private void getLocalDB(ModCard card){
        // Only the first row is read. If getItem(0) returns null, an empty structure is still
        // sent, and showStructure then hides the summary because mgr_count is empty.
        DataItemResult result = getCompanyStructure(card);
        if(result.getDataCount() > 0){
            ModCompanyStructureNumber structure = new ModCompanyStructureNumber();
            DataItemDetail detail = result.getItem(0);
            if(detail != null) {
                structure.mgr_count = detail.getString("contacts");
                structure.division_count = detail.getString("department");
                structure.area_count = detail.getString("area");
            }
            Message msg = new Message();
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putSerializable("structure",structure);
            msg.setData(bundle);
            CompanyStructureHandler.sendMessage(msg);
        }else{
            Message msg = new Message();
            msg.what = 2;
            CompanyStructureHandler.sendMessage(msg);
        }
    }

    /**
     * 本地公司结构数据
     * @param card
     * @return
     */
    private DataItemResult getCompanyStructure(ModCard card){
        //转义单引号,避免公司名破坏SQL语句
        String coname = card.coname == null ? null : card.coname.replace("'", "''");
        // The name is concatenated into the query with quotes doubled, so O'Neil becomes
        // 'O''Neil'; a null name puts the text null between the quotes.
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM [ModCompanyStructure] where [companyname]='" + coname + "';");
        return activity.mcApp.localDB.getResult(sb.toString());
    }

    //响应点击事件
    @Override
    public void onClick(View v) {
        if(detailCard == null)return;
        switch (v.getId()) {
            case R.id.card_detail_contact_info_web_btn://点击url
                // The button text is the cowebs value that refreshCompany set.
                doWeb(web_btn.getText().toString());
                break;
            case R.id.card_detail_contact_info_address_btn://点击地址
                if (activity instanceof ActivityCardInfo) {
                    //点击地址跳到地图
                    showCardMap();
                }
                break;
            case R.id.company_structure_contacts_ll://点击公司结构
                // Without braces, this check guards only the next statement.
                if(UsefulApi.checkNetworkState(activity))
                //跳转到关系图Activity
                NewCompanyActivity.gotoNewCompanyActivity(activity, detailCard.coname, false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.card_detail_contact_info_web_btn://长按url
                CardDetailUtility.showCopyDialog(activity, web_btn.getText());
                break;
            case R.id.card_detail_contact_info_address_btn://长按地址
                CardDetailUtility.showCopyDialog(activity, address_btn.getText());
                break;
            default:
                break;
        }
        // Returning true consumes the long press, so no normal click follows the copy dialog.
        return true;
    }

    //选择卡片之后显示公司单元
    public void refreshCompany(ModCard mod) {
        // Stored before the null test, so passing null also clears the card and disables clicks.
        detailCard = mod;
        if(mod == null)return;
        boolean hasCompany = false;//是否有公司信息
        boolean show = false;
        int currentId = 0; //当前显示最后item
        // currentId ends as the last visible row in the order company, website, address, since
        // each later row overwrites it. With coname and cowebs filled and coaddr empty, it ends as
        // R.string.website.
        if(FormatUtil.isEmpty(mod.coname)){
            hasCompany = false;
        }else{
            checkCompanyStructure(mod);
            hasCompany = true;
            currentId = R.string.company;
        }
        if (FormatUtil.isEmpty(mod.cowebs)) {
            web_ll.setVisibility(View.GONE);
        } else {
            web_ll.setVisibility(View.VISIBLE);
            web_btn.setText(mod.cowebs);
            currentId = R.string.website;
            show = true;
        }
        // Reset before each decision so a card without an address never keeps a map icon from the
        // previous card.
        address_iv.setVisibility(View.GONE);
        if (FormatUtil.isEmpty(mod.coaddr)) {//公司地址不存在
            address_ll.setVisibility(View.GONE);
        } else {
            address_ll.setVisibility(View.VISIBLE);
            address_btn.setText(optimizeAddr(mod.coaddr));
            currentId = R.string.address;
            // The map icon appears only when isWrongLatLon rejects neither coordinate.
            if (CacheCardDetailApi.isWrongLatLon(mod.longitude, mod.latitude)) {
                address_iv.setVisibility(View.GONE);
            }else{
                address_iv.setVisibility(View.VISIBLE);
            }
            show = true;
        }
        // From here hasCompany means that any of the three rows is shown, and that is the value
        // given to the callback.
        if(hasCompany || show){
            hasCompany = true;
            include_company_ll.setVisibility(View.VISIBLE);
            company_ll.setVisibility(View.VISIBLE);
            mCompanySpiltView.setVisibility(View.VISIBLE);
        }else{
            show = false;
            include_company_ll.setVisibility(View.GONE);
            mCompanySpiltView.setVisibility(View.GONE);
        }
        activity.mcApp.cutCorner.cutCorner(company_ll);
        hideLastViewShow(currentId, mod);

        if (mCallback != null){
            mCallback.closeSpiltView(hasCompany);
        }
    }

    /**
     * 调整各个item之间的间隔
     * @param id
     * @param mod
     */
    private void hideLastViewShow(int id,ModCard mod){

        // Each filled row first gets its divider; the switch below then removes the divider under
        // the last row.
        if(!TextUtils.isEmpty(mod.cowebs)){
            mWebsiteSplitLine.setVisibility(View.VISIBLE);
        }else{
            mWebsiteSplitLine.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(mod.coaddr)){
            mAddressSplitLine.setVisibility(View.VISIBLE);
        }else{
            mAddressSplitLine.setVisibility(View.GONE);
        }

        // Zero means no row is visible; R.string ids are positive, so any recorded row passes.
        if(id > 0){
            switch (id){
                case R.string.company:
                    mLastView = R.string.company;
                    break;
                case R.string.website:
                    mWebsiteSplitLine.setVisibility(View.GONE);

                    mLastView = R.string.website;
                    break;
                case R.string.address:
                    mAddressSplitLine.setVisibility(View.GONE);
                    mLastView = R.string.address;
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * Returns true only when coname is non-empty and fields is exactly "100" or its
     * comma-separated list contains "7"; fields "3,7" with coname "X" gives true. Both fields must
     * be non-null.
     */
    private boolean checkCompanyName(){
        String fields = detailCard.fields;
        if("100".equals(fields)){
            if(detailCard.coname.length() > 0){
                return true;
            }
        }else{
            for (String s : fields.split(",")) {
                if ("7".equals(s)) {
                    if(detailCard.coname.length() > 0){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 确定公司名称进行跳转
     * @param card
     * @param companyName
     */
    private void doGotoCompany(ModCard card,String companyName){

        // Builds a JSON request from the user id and token, the card id, the company name and the
        // client, then encrypts it with ChildApi.encrype and puts it in the p parameter of a fixed
        // page address. A failed put is only logged, and the partly filled object is still sent.
        OrgObject BizData = new OrgObject();
        try {
            BizData.put("action", "get");
            BizData.put("uid", XmlHolder.getUser().user_id);
            BizData.put("token", XmlHolder.getUser().user_token);
            BizData.put("cid", card.cid);
            BizData.put("cname", companyName);
            BizData.put("client","Android");
        } catch (OrgException e){
            LogUtil.print(getClass().getSimpleName(),e.toString());
        }
        LogUtil.print("GA",BizData.toString());
        String encrypedJson = ChildApi.encrype(BizData.toString());
        String URL = "http://company.app.example/index.php?p=" + encrypedJson;
        Bundle bundle = new Bundle();
        bundle.putString("URL",URL);
        bundle.putString("companyname",companyName);
        bundle.putString("cid",card.cid);
        bundle.putString("rightBtn",activity.getResources().getString(R.string.modify_or_error));
        bundle.putInt("titleType", 1);
        // ActivityCommonWeb receives the page address, company name, cid, right-button text and
        // title type 1.
        activity.showActivity(ActivityCommonWeb.class, bundle);
    }

    //Url 点击事件
    private void doWeb(String url) {
        Uri uri;
        try {
            if (!url.contains("http")) {
                url = "http://" + url;
            }
            uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            activity.showShortToast(R.string.url_illegal);
        }
    }

    //显示名片地图
    private void showCardMap() {
        Bundle bundle = new Bundle();
        // The whole card is passed as a Serializable, together with a flag saying where the map
        // was opened from.
        bundle.putSerializable("card", detailCard);
        bundle.putBoolean("isfromcarddetail", true);
        activity.showActivity(ActivityCardDetailMap.class, bundle);
    }

    //显示公司单元下面的分隔线
    private void showCompanyLine(Bitmap bitmap) {
        // Hides the divider under the recorded last row only when a bitmap is given, then always
        // clears mLastView, so a second call does nothing until hideLastViewShow records a row
        // again.
        if (mLastView > 0 && bitmap != null) {
            switch (mLastView) {
                case R.string.website:
                    mWebsiteSplitLine.setVisibility(View.GONE);
                    break;
                case R.string.address:
                    mAddressSplitLine.setVisibility(View.GONE);
                    break;
            }
        }
        mLastView = 0;
    }

    private void analysis(final MCApplication context, final ModCard card, final Runnable back) {
        // Only cards in state 3 are analysed: the address work runs on a worker thread, then back,
        // when not null, is posted to the application handler on the main thread.
        if (card.getState() == 3) {
            //处理分析地址
            ThreadOrMain.runThread(new Runnable() {
                @Override
                public void run() {
                    context.addressAnalysis.sub_analysisOne_withoutSave(context,card);
                    //刷新地址状态
                    if(back != null){
                        ThreadOrMain.runMain(context.handler, back);
                    }
                }
            });
        }
    }

    /**
     * 地址优化
     * @param address
     * @return
     */
    private String optimizeAddr(String address){
        // Inserts a space after 号 when a digit is before it and a digit or Latin letter is after
        // it, so 12号3栋 becomes 12号 3栋. address must be non-null; refreshCompany calls this only
        // after its emptiness check.
        String rex = "(?<=[0-9])号(?=[0-9A-Za-z])";
        Pattern pattern = Pattern.compile(rex);
        Matcher matcher = pattern.matcher(address);
        return matcher.replaceAll("号 ");
    }

    public void setCard(ModCard card) {
        detailCard = card;
    }

    public void setLayoutShow(boolean show) {
        // Does nothing if called before initView has found the view.
        if (company_ll == null) return;
        if (show) {
            company_ll.setVisibility(View.VISIBLE);
        } else {
            company_ll.setVisibility(View.GONE);
        }
    }


    /**
     * Receives, after each refreshCompany call with a non-null card, whether any company row is
     * visible.
     */
    public interface CompanyCallBack {
        void closeSpiltView(boolean isShow);
    }

    public void setCallback(CompanyCallBack callback) {
        mCallback = callback;
    }
}
