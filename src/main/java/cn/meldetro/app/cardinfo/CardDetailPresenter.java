/*
 * Builds the rows of a card-detail screen from a ModCard and pushes them to the view, and handles
 * the screen's actions: company-structure lookups, address geocoding, and opening web, mail, SMS
 * and dialer intents. makeData is the main entry point. It puts the info row first, then the
 * contact text rows from makeBasicData, then the label/note, history and time rows, and records
 * where each row type sits. Text rows pass through showText and madeText, which skip empty values
 * and, for cards in state 2, restyle fields not listed in the card's fields and changeFields.
 * Company structure is read from the local database first, with a network request as the fallback.
 */
package cn.meldetro.app.cardinfo;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.cardinfo.inteface.CardDatailIf;
import cn.meldetro.app.cardinfo.inteface.CardDetailContract;
import cn.meldetro.app.cardinfo.model.DetailModel;
import cn.meldetro.app.cardinfo.model.InfoModel;
import cn.meldetro.app.cardinfo.model.LabelNoteModel;
import cn.meldetro.app.cardinfo.model.TextModel;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.cache2.ThreadOrMain;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.company.ModCompanyInfo;
import cn.meldetro.ctrl.httpnew.model.company.RtCompanyInfo;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCompanyStructureNumber;
import cn.meldetro.ctrl.models.ModNote;
import cn.meldetro.ctrl.models.RtCompanyStructure;
import cn.meldetro.ctrl.util.NetTime;
import cn.meldetro.framework.utils.DataItemDetail;
import cn.meldetro.framework.utils.DataItemResult;
import cn.meldetro.framework.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter for CardDetailContract; the DefineFace and CardDatailIf interfaces supply
 * the TYPE_* row constants used below.
 */
public class CardDetailPresenter implements CardDetailContract.Presenter, CardDatailIf,DefineFace{
    /**
     * Set once in the constructor; every list, company-structure result and hot-duty result
     * reaches the screen through this view.
     */
    private CardDetailContract.View view;

    /**
     * Registers itself with the view straight away, so the view can call back into the presenter
     * as soon as it exists.
     */
    public CardDetailPresenter(CardDetailContract.View view) {
        this.view = view;
        view.setPresenter(this);

    }

    @Override
    public void start() {

    }

    @Override
    public void makeData(MCApplication mcApp, ModCard modCard,List<DetailModel> detailData,
                         Map<Integer,Integer> typePosData,ModCompanyInfo companyHotDutyNumber) {
        // The caller's list is reused, so it is cleared before rows are added again; otherwise
        // rows would pile up on each rebuild.
        detailData.clear();
        int tempDataItem=0;
        // The info row is built with a null structure, so makeInfoData falls back to the local
        // database lookup.
        detailData.add(makeInfoData(mcApp,modCard,null,companyHotDutyNumber));
        typePosData.put(TYPE_INFO, 0);

        List<DetailModel> detailModels=makeBasicData(mcApp,modCard);
        tempDataItem+=detailModels.size();
        detailData.addAll(detailModels);

        detailData.add(makeLabelNote(mcApp,modCard));
        // The label/note row comes right after the info row and the basic rows, so its index is
        // the basic-row count plus one. With 3 basic rows: info is at 0, basic rows at 1–3,
        // label/note at 4 and history at 5. With no basic rows, label/note is at 1.
        typePosData.put(TYPE_LABEL_NOTE,++tempDataItem);

        detailData.add(makeHistoryCard(mcApp,modCard));
        typePosData.put(TYPE_HISTORY_CARD,++tempDataItem);

        // The time row is appended last, but its position is not recorded in typePosData.
        DetailModel detailModel=new DetailModel();
        detailModel.type=TYPE_TIME;
        detailModel.data= NetTime.Time2String2(modCard.createtime);
        detailData.add(detailModel);

        view.bindData(detailData);
    }

    @Override
    public List<DetailModel> makeBasicData(MCApplication mcApp, ModCard modCard) {//基本信息
        int card_state=modCard.getState();
        List<String> mods=new ArrayList<>();
        // mods joins the keys from fields and changeFields; showText looks up its key string here
        // to decide the style for cards in state 2.
        String[] strings=modCard.fields.split(",");
        Collections.addAll(mods,strings);
        String[] string2=modCard.changeFields.split(",");
        Collections.addAll(mods,string2);
        List<DetailModel> detailModels=new ArrayList<>();
        List<TextModel> list=new ArrayList<>();
        madePhoneTelText(modCard.mobile1,modCard.mobile2,mcApp.getString(R.string.mobile),R.drawable.
                        chat_icon,list,card_state,mods);//手机
        madePhoneTelText(modCard.tel1,modCard.tel2,mcApp.getString(R.string.telephone),-555,
                list,card_state,mods);//电话
        showText(modCard.fax,mcApp.getString(R.string.fax),mcApp.getString(R.string.fax), 222,-555,list,
                "6",card_state,mods);//传真

        // Phones and fax form the first group. textAddToDetail marks that group's last row, so
        // each group ends with its own closing line type.
        textAddToDetail(detailModels,list);
        // textAddToDetail leaves the list as it is, so it has to be cleared here; otherwise the
        // phone and fax rows would be added a second time with the second group.
        list.clear();

        showText(modCard.email1,mcApp.getString(R.string.email),mcApp.getString(R.string.email),222,-555,list,
                "11",card_state,mods);//邮箱
        // The address row gets the map icon only when the stored coordinates pass isWrongLatLon's
        // check; otherwise it gets the plain -555 style.
        if (CacheCardDetailApi.isWrongLatLon(modCard.longitude,modCard.latitude)){
            showText(modCard.coaddr,mcApp.getString(R.string.address),mcApp.getString(R.string.address),222,-555,list,
                    "12",card_state,mods);//地址
        }else {
            showText(modCard.coaddr,mcApp.getString(R.string.address),mcApp.getString(R.string.address),222,R.drawable.map_icon,list,
                    "12",card_state,mods);//地址
        }

        // WeChat and QQ call madeText directly, so they are never restyled for cards in state 2.
        madeText(modCard.weixin,mcApp.getString(R.string.weixin),mcApp.getString(R.string.weixin),222,-555,list);//微信
        madeText(modCard.qq,mcApp.getString(R.string.qq),mcApp.getString(R.string.qq),222,-555,list);//QQ

        showText(modCard.cowebs,mcApp.getString(R.string.website),mcApp.getString(R.string.website),222,-555,list,
                "10",card_state,mods);//主页


        textAddToDetail(detailModels,list);
        return detailModels;
    }

    @Override
    public DetailModel makeInfoData(MCApplication mcApp, ModCard modCard,
                                    ModCompanyStructureNumber modCompanyStructureNumber,ModCompanyInfo companyHotDutyNumber) {
        DetailModel detailModel=new DetailModel();
        InfoModel infoModel=new InfoModel();
        infoModel.modCard=modCard;
        // A structure passed in by the caller is used as it is; otherwise the local database is
        // queried, and the result may be null.
        if (modCompanyStructureNumber==null){
            infoModel.companyStructureNumber=localCompanyStructure(mcApp,modCard);
        }else {
            infoModel.companyStructureNumber=modCompanyStructureNumber;
        }
        infoModel.companyHotDutyNumber=companyHotDutyNumber;
        detailModel.type=TYPE_INFO;
        detailModel.data=infoModel;
        return detailModel;
    }

    @Override
    public DetailModel makeLabelNote(MCApplication mcApp,ModCard modCard) {
        DetailModel detailModel=new DetailModel();
        detailModel.type=TYPE_LABEL_NOTE;
        LabelNoteModel labelNoteModel=new LabelNoteModel();
        labelNoteModel.labels=mcApp.localDB.getCheckModTags(modCard);
        List<ModNote> notes= mcApp.localDB.uiGetNotesOfCard(modCard);
        // Only the first stored note is shown; if there are no notes, the note is left unset.
        if (notes!=null&&notes.size()>0){
            labelNoteModel.note=notes.get(0).note;
        }
        detailModel.data=labelNoteModel;
        return detailModel;
    }

    @Override
    public DetailModel makeHistoryCard(MCApplication mcApp,ModCard modCard){
        DetailModel detailModel=new DetailModel();
        detailModel.type=TYPE_HISTORY_CARD;
        detailModel.data=modCard;
        return detailModel;
    }


    /**
     * Adds nothing when the value is null or empty, so missing fields produce no row. title_en is
     * stored as the row's type, and left_slesh_state as its line type.
     */
    private void madeText(String value,String title,String title_en,int left_slesh_state,int style,
                          List<TextModel> list){
        if (!TextUtils.isEmpty(value)){
            TextModel textModel=new TextModel();
            textModel.title=title;
            textModel.type=title_en;
            textModel.content=value;
            textModel.lineType=left_slesh_state;
            textModel.icon=style;
            list.add(textModel);
        }
    }

    private void madePhoneTelText(String phone01,String phone02,String title,int style,List<TextModel> list,int state,
                                  List<String> mods){
        int keyMod;
        // The title is compared with a fixed literal. A match starts the field keys at 2, anything
        // else at 4; the second number of a pair uses key+1.
        if (title.equals("\u624b\u673a")){
            keyMod=2;
        }else {
            keyMod=4;
        }
        // When both numbers exist, the first row carries the title and line type 333, and the
        // second has an empty title and line type 222. For mobiles this gives keys "2" and "3",
        // and for telephones "4" and "5".
        if (!TextUtils.isEmpty(phone01)&&!TextUtils.isEmpty(phone02)){
            showText(phone01, title, title, 333, style, list, String.valueOf(keyMod),state,mods);
            keyMod+=1;
            showText(phone02, "", title, 222, style, list, String.valueOf(keyMod),state,mods);

        }else if (!TextUtils.isEmpty(phone01)&&TextUtils.isEmpty(phone02)){
            showText(phone01, title, title, 222, style, list, String.valueOf(keyMod),state,mods);
        }else if (TextUtils.isEmpty(phone01)&&!TextUtils.isEmpty(phone02)){
            // If only the second number is present, it still uses the second key (for example "3"
            // for mobiles) but shows the title, since it is the only row.
            keyMod+=1;
            showText(phone02, title, title, 222, style, list,  String.valueOf(keyMod),state,mods);
        }
    }

    /**
     *
     * @param key  ModField 里面类型的key
     * @param card_state 卡片状态
     * @param mods   card的修改字段mods
     */
    private void showText(String v,String title,String title_en,int left_slesh_state,int style,
                          List<TextModel> list,String key,int card_state,List<String> mods){
        // For a card in state 2, a field whose key is not in mods is rendered with style 666 in
        // place of the given icon. Any other state always keeps the given style.
        if (card_state==2){
            if (mods.contains(key)){
                madeText(v,title,title_en,left_slesh_state,style,list);
            }else {
                madeText(v,title,title_en,left_slesh_state,666,list);
            }
        }else {
            madeText(v,title,title_en,left_slesh_state,style,list);
        }
    }

    private void textAddToDetail(List<DetailModel> detailModels,List<TextModel> list){
        if (list.size()>0){
            // Changes the line type of the group's last row to 444 before the rows are wrapped; an
            // empty group adds nothing.
            TextModel textModel=list.get(list.size()-1);
            textModel.lineType=444;
            for (TextModel b:list){
                DetailModel detailModel=new DetailModel();
                detailModel.type=TYPE_TEXT;
                detailModel.data=b;
                detailModels.add(detailModel);
            }
        }
    }

    @Override
    public ModCompanyStructureNumber localCompanyStructure(MCApplication mcApp,ModCard modCard) {
        // Returns null when the card has no company name or no stored row. Otherwise it copies the
        // contacts, department and area columns of the first row.
        if (TextUtils.isEmpty(modCard.coname)){
            return null;
        }
        DataItemResult dataItemResult=getCompanyStructure(modCard,mcApp);
        if (dataItemResult.getDataCount()==0){
            return null;
        }
        ModCompanyStructureNumber item=new ModCompanyStructureNumber();
        DataItemDetail dataItemDetail=dataItemResult.getItem(0);
        if (dataItemDetail!=null){
            item.mgr_count=dataItemDetail.getString("contacts");
            item.division_count=dataItemDetail.getString("department");
            item.area_count=dataItemDetail.getString("area");
        }
        return  item;
    }

    @Override
    public void webCompanyStructure(MCApplication mcApp,ModCard modCard) {
        if (TextUtils.isEmpty(modCard.coname)){
            return;
        }
        // Goes to the network only when checkIsNextDay returns true for this company name and the
        // network is available; otherwise it returns quietly.
        if (!DateUtils.checkIsNextDay(modCard.coname,mcApp,System.currentTimeMillis())||!UsefulApi.isNetAvailable(mcApp)){
            return;
        }
        mcApp.httpUtil.requestCompanyStructure(modCard.coname, "2",new SameExecute.HttpBack<RtCompanyStructure>() {
            @Override
            public void onHttpBack(RtCompanyStructure rt, int retCode, String msg) {
                // Only a result code of 0 is saved locally and shown; any other response is
                // dropped without telling the view.
                if (rt!=null&&rt.result==0){
                    mcApp.localDB.saveCompanyStructure(modCard.coname,rt);
                    view.showCompanyStructure(rt.rank);
                }
            }
        });

    }

    @Override
    public void localWebCompanyStructure(MCApplication mcApp,ModCard modCard) {
        if (TextUtils.isEmpty(modCard.coname)){
            return;
        }
        // The local copy wins; the network request is made only when nothing usable is stored.
        ModCompanyStructureNumber item =localCompanyStructure(mcApp,modCard);
        if (item==null){
            webCompanyStructure(mcApp,modCard);
        }else {
            view.showCompanyStructure(item);
        }

    }

    /**
     *
     * @param force  是否强制解析（有些地址明显是错的，也要去触发一次解析
     */
    @Override
    public void analysisMap(MCApplication mcApp,ModCard modCard,boolean force) {
        // Geocoding runs only for cards in state 3 that have an address.
        if (modCard.getState() != 3) {
            return;
        }
        if (TextUtils.isEmpty(modCard.coaddr)) {
            return;
        }
        // Null coordinates are replaced with 0.0 first, so the comparison with 100 below and
        // isWrongLatLon never unbox a null.
        if (modCard.latitude == null)
            modCard.latitude = 0.0;
        if (modCard.longitude == null)
            modCard.longitude = 0.0;
        if (modCard.latitude == 100)
            modCard.latitude = 100.0;
        // With force, the address is resolved again even if the coordinates look valid. Without
        // it, only coordinates that fail isWrongLatLon are resolved again. Either way the work
        // runs through ThreadOrMain.runThread, not on the caller's thread.
        if (force){
            ThreadOrMain.runThread(new Runnable() {
                @Override
                public void run() {
                    mcApp.addressAnalysis.sub_analysisOne(mcApp, modCard, false);
                }
            });
        }else {
            if (CacheCardDetailApi.isWrongLatLon(modCard.longitude,modCard.latitude)){
                ThreadOrMain.runThread(new Runnable() {
                    @Override
                    public void run() {
                        mcApp.addressAnalysis.sub_analysisOne(mcApp, modCard, false);
                    }
                });
            }

        }
    }

    @Override
    public void doWeb(MCBaseActivity mcBaseActivity,String coweb) {
        try {
            Uri uri = Uri.parse(coweb.trim());
            if (uri.getScheme() == null)
                coweb = "http://" + coweb;
            else {
                coweb = coweb.replaceFirst(uri.getScheme(), uri.getScheme().toLowerCase());
            }
            Uri uri2 = Uri.parse(coweb);
            Intent _Intent = new Intent(Intent.ACTION_VIEW, uri2);
            mcBaseActivity.startActivity(_Intent);
        }
        catch (Exception e) {
            mcBaseActivity.showShortToast(R.string.url_illegal);
        }
    }

    @Override
    public void doSendEmail(MCBaseActivity mcBaseActivity,String email,String card_name) {
        try {
            Uri uri = Uri.parse("mailto:" + email);
            Intent data = new Intent(Intent.ACTION_SENDTO, uri);
            // The card name followed by a colon and a line break is put in the message body as a
            // starting point.
            data.putExtra(Intent.EXTRA_TEXT, card_name + ":\n");
            mcBaseActivity.startActivity(data);
        }
        catch (Exception ex) {
            mcBaseActivity.showShortToast(R.string.please_set_your_mailbox);
        }
    }

    @Override
    public void doSendSms(MCBaseActivity mcBaseActivity,String mobile) {
        Uri uri = Uri.parse("smsto:" + mobile);
        Intent data = new Intent(Intent.ACTION_SENDTO, uri);

        // The SMS screen opens only if some activity can handle smsto; otherwise nothing happens
        // and no message is shown.
        if (data.resolveActivity(mcBaseActivity.getPackageManager()) != null) {
            mcBaseActivity.startActivity(data);
        }
    }

    @Override
    public void doCall(MCBaseActivity mcBaseActivity,String tel,String card_name) {
        // ACTION_DIAL only fills in the dialer; the user still has to place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" +tel));
        mcBaseActivity.startActivity(intent);
    }

    @Override
    public void getCompanyInfo(MCBaseActivity activity, String coname) {
        // An empty company name clears the hot-duty display without a request, so
        // showHotDuty(null) is the one signal for "no data".
        if (TextUtils.isEmpty(coname)){
            view.showHotDuty(null);
            return;
        }
        activity.mcApp.httpApi.getCompanyInfo(coname,new BaseSubscriber<HttpResult<RtCompanyInfo>>(activity,false,false){

            @Override
            public void onError(Throwable e) {
                view.showHotDuty(null);
            }

            @Override
            public void onNext(HttpResult<RtCompanyInfo> rtCompanyInfo) {
                super.onNext(rtCompanyInfo);
                if (rtCompanyInfo!=null){
                    // Only status "1" with a data body counts as success. Any other status, a
                    // missing body, a null result or an error all send null to the view.
                    if (rtCompanyInfo.getStatus().equals("1")&&rtCompanyInfo.getData()!=null){
                        RtCompanyInfo companyInfo=rtCompanyInfo.getData();
                        view.showHotDuty(companyInfo.coinfo);
                    }else {
                        view.showHotDuty(null);

                    }
                }else {
                    view.showHotDuty(null);

                }
            }
        });

    }
    /**
     * Queries the local ModCompanyStructure table for rows whose companyname equals the card's
     * company name exactly.
     */
    private DataItemResult getCompanyStructure(ModCard card, MCApplication app){
        StringBuffer sb = new StringBuffer();
        // single quotes are doubled so the name stays a plain SQL literal
        sb
                .append("SELECT * FROM [ModCompanyStructure] where [companyname]="+"'"+card.coname.replace("'", "''")+"'"+";");
        return app.localDB.getResult(sb.toString());
    }
}
