/*
 * Uploads a card's pictures to the server and records each stage in the card's status fields in
 * the local database. The constructor chooses the flow from UpType. For FRONT and RETRY it deletes
 * delCard locally and runs startUpload. startUpload finds the picture file, checks the network,
 * marks the card 1002 and passes this object as the HTTP callback. onHttpBack then stores success
 * or failure, and sub_onEnd notifies sync and backup. BACK and NORECOGNIZEFRONT each upload one
 * file with an anonymous callback that updates _backStatus or _frontStatus.
 */
package cn.meldetro.ctrl.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.constant.AppSettingStore;
import cn.meldetro.ctrl.httpup.HttpBack;
import cn.meldetro.ctrl.httpup.RpBase;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.module.logutil.LogUtil;

import java.io.File;

public class UploadPictureOnce implements HttpBack<RpBase>, DefineFace {

    /**
     * Listener for an integer upload state, kept in m_upPicture by the register methods.
     */
    public interface UploadPicture {
        void onUploadState(int uploadstaue);
    }


    public UploadPicture m_upPicture;
    private String TAG="UploadPictureOnceTag";

    MCApplication mcApp;
    ModCard card;
    ModCard delCard;
    SharedPreferences mySharedPreferences;

    File mPicFile;
    /**
     * Set only for FRONT and RETRY.
     */
    PingType pType;
    UpType uType;
    boolean mPicIsSmall;

    public enum PingType{SLOW,FAST,FAIL}

    public enum UpType{FRONT,BACK,PERSON,NORECOGNIZEFRONT,RETRY}

    public UploadPictureOnce(MCApplication mcApp, ModCard card,ModCard delCard, UpType type, PingType pingType) {
        this.mcApp = mcApp;
        this.card = card;
        this.delCard=delCard;
        mySharedPreferences = mcApp.getSharedPreferences("myinfo", Context.MODE_PRIVATE);

        // Only FRONT, and RETRY of a failed front picture, start the main status flow; PERSON
        // takes no action in this constructor.
        if (type == UpType.FRONT || type == UpType.RETRY) {
            // A null ping type falls back to FAST.
            if (pingType == null)
                pType = PingType.FAST;
            else
                pType = pingType;
            mcApp.localDB.uiDeleteCard(delCard);
            startUpload();
        }else if(type==UpType.BACK){
            // _backStatus 2 marks a back upload as running, so a second construction for the same
            // card does not start another request. It is saved before the request for that reason.
            if(card._backStatus!=2){
                card._backStatus=2;
                this.mcApp.localDB.safePutOne_without_sync(card);
                uploadBackPicture(card);
            }
        }else if (type == UpType.NORECOGNIZEFRONT){
            uploadMIFrontPicture(card);
        }
    }

    public void uploadBackPicture(final ModCard card){
        File PicFile_b;
        // A value that contains SDCARD_PATH is used as a full path; any other value is resolved
        // through UploadPictureTool.
        if(card.picb.contains(AppSettingStore.SDCARD_PATH)){
            PicFile_b = new File(card.picb);
        }else {
            PicFile_b = UploadPictureTool.getPicFile(mcApp, card.picb, false, false);
        }
        Log.i(TAG,"PicFile_upload=="+((PicFile_b!=null)?PicFile_b.getAbsolutePath():null)+"bpic="+card.pic+"bpicb="+
                card.picb);
        // If no file is found, nothing is sent and _backStatus stays 2.
        if (PicFile_b != null&&PicFile_b.exists()) {
            final File bfile=PicFile_b;
            mcApp.httpUtil.requestUpload(card.cid, card.source, PicFile_b, new HttpBack<RpBase>(){
                @Override
                public void onHttpBack(RpBase r, int code, String msg) {
                    if (code == 0) {
                        // Re-reads the card so the newest saved copy gets the success flag; a card
                        // deleted in the meantime is not written back.
                        ModCard newCard=mcApp.localDB.uiFindCardById(card.cid);
                        if(newCard!=null) {
                                newCard._backStatus = 0;
                            mcApp.localDB.safePutOne_without_sync(newCard);
                        }
                    } else {
                        // For a pic name containing "_p", the failure is kept only on the
                        // in-memory card and in the "_backStatus" preference, not in the database.
                        if(card.pic.contains("_p")){
                            card._backStatus = 1;
                            mySharedPreferences.edit().putInt("_backStatus",1).apply();
                        }else {
                            ModCard newCard=mcApp.localDB.uiFindCardById(card.cid);
                            if(newCard!=null) {
                                newCard._backStatus = 1;
                                mcApp.localDB.safePutOne_without_sync(newCard);
                            }
                        }
                        // Saves the failed file's path under the card id in the other-settings
                        // XML.
                        XmlHolder.getOther().CardPhotoBackDetail.setStringValue(card.cid,bfile.getAbsolutePath());
                        PreferencesManager.putEx(mcApp,XmlHolder.getOther());
                    }
                }
            });
        }
    }
    public void uploadMIFrontPicture(ModCard card){
        File PicFile;
        if(card.pic.contains(AppSettingStore.SDCARD_PATH)){
           PicFile=new File(card.pic);
        }else {
            PicFile = UploadPictureTool.getPicFile(mcApp, card.pic, false, false);
        }
        // Only success changes _frontStatus; a failed request or a missing file leaves it
        // unchanged.
        if (PicFile != null&&PicFile.exists()){
            mcApp.httpUtil.requestMIFrontUpload(card.cid, card.source, PicFile, new HttpBack<RpBase>() {
                @Override
                public void onHttpBack(RpBase r, int code, String msg) {
                    if (code == 0) {
                        card._frontStatus = 0;
                        mcApp.localDB.safePutOne_without_sync(card);
                    }
                }
            });
        }
    }

    private void startUpload() {

        sub_getPicFile();

        if (mPicFile == null) {// 找不到图片文件时，把失败状态记录到数据库中
            // Falls back to the name cid + "_a" in the pic folder; for cid "123" that is
            // MELDETRO_SDCARD_PATH + "pic/123_a".
            String picname=card.cid+"_a";
            File file = new File(AppSettingStore.MELDETRO_SDCARD_PATH + "pic" + File.separator
                    + picname);
            if (file.exists()){
                mPicFile=file;
            }else {
                // 1005 records a missing file; this path returns without calling sub_onEnd.
                card._status = 1005;
                card.updatetime = mcApp.netTime.getNetTime();
                mcApp.localDB.safePutOne(card);
                return;
            }
        }

        // With no network the card is stored as 1004 and the end notifications still run.
        if(!UsefulApi.isNetAvailable(mcApp)){
            card._status=1004;
            card.updatetime=mcApp.netTime.getNetTime();
            mcApp.localDB.safePutOne(card);
            sub_onEnd();
            return;
        }

        Log.i(TAG,"PicFile_upload=="+((mPicFile!=null)?mPicFile.getAbsolutePath():null)+"pic="+card.pic+"picb="+
                card.picb);
        // 1002 is saved before the request, because onHttpBack acts only while the status is still
        // 1002.
        card._status = 1002;// 网络上传
        card.updatetime = mcApp.netTime.getNetTime();
        mcApp.localDB.safePutOne(card);
        mcApp.httpUtil.requestUpload(card.cid, card.source, mPicFile, this);
    }

    @Override
    public void onHttpBack(RpBase r, int code, String msg) {
        // Any callback that arrives after the status has left 1002 is ignored.
        if (card._status == 1002) {
            if (code == 0 ) {
                LogUtil.print("上传成功:" + card.pic);
                Log.i("uploadpic","onHttpBack=="+code);
                // Pending changeFields give 2001; otherwise 1003. For example, "  " trims to empty
                // and gives 1003.
                if (card.changeFields.trim().length() > 0)
                    card._status = 2001;
                else
                    card._status = 1003;

                card.updatetime = mcApp.netTime.getNetTime();
                // Copies operation 2 from the stored copy so that saving this older in-memory card
                // does not overwrite it.
                ModCard newest=mcApp.localDB.uiFindCardById(card.cid);
                if(newest!=null&&newest.operation==2){
                    card.operation = newest.operation;
                }
                mcApp.localDB.safePutOne(card);
                sub_onEnd();
            } else {
                LogUtil.print("上传失败,结束" + card.pic);
                card._status = 1004;
                card.updatetime = mcApp.netTime.getNetTime();
                mcApp.localDB.safePutOne(card);

                // Sends the local broadcast "card.upload.code.fail" with an empty bundle.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                intent.setAction("card.upload.code.fail");
                LocalBroadcastManager.getInstance(mcApp).sendBroadcast(intent);

                sub_onEnd();
            }
        }
    }

    /**
     * Tries three lookups in turn, (false,false), (true,false) and (true,true), and keeps the
     * first file that exists. If none exists, mPicFile is left as it was.
     */
    private void sub_getPicFile() {
        if (mPicFile == null) {
            File PicFile_b;
            PicFile_b = UploadPictureTool.getPicFile(mcApp, card.pic, false, false);
            if (PicFile_b == null || !PicFile_b.exists()) {
                PicFile_b = UploadPictureTool.getPicFile(mcApp, card.pic, true, false);
            }
            if (PicFile_b == null || !PicFile_b.exists()) {
                PicFile_b = UploadPictureTool.getPicFile(mcApp, card.pic, true, true);
                if (PicFile_b == null || !PicFile_b.exists()) {
                    PicFile_b = null;
                }
            }
            if (PicFile_b != null) {
                mPicFile = PicFile_b;
            }
        }
    }

    /**
     * Tells the sync notifier and BackUpsApi that the card changed; called after the 1004 and
     * success outcomes.
     */
    private void sub_onEnd() {
        mcApp.syncNotification.onNewCard(card);
        BackUpsApi.onNewCard(mcApp);
    }

    /**
     * unRegisterUploadEventForCamera clears the listener by passing null here.
     */
    public void registerUploadEventForCamera(UploadPicture uploadPicture) {
        this.m_upPicture = uploadPicture;
    }

    public void unRegisterUploadEventForCamera() {
        registerUploadEventForCamera(null);
    }
}
