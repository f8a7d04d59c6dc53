/*
 * Saves a captured or album card photo to local storage on a background thread, then builds a card
 * record from it and can upload that card. A save call first fixes mode (forced to 1 for the back
 * side), then getPictureName picks the folder, the id and the file name. A worker thread then
 * copies those fields, writes the image, clears stale image-loader cache entries for the edited
 * card, and builds the new card through the Savephoto callback. Uploadphoto uploads a card for
 * modes 0, 1 and 7, and uploadAttachment builds an attachment record for an image saved in the
 * attachment folder.
 */
package cn.meldetro.app.camera.baselibrary;

import android.graphics.Bitmap;
import android.util.Log;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.api.UploadPictureOnce;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardAttachment;
import cn.meldetro.module.util.FileUtility;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

public class SaveUpphotoImp implements SaveUpphotoApi {
    protected MCApplication mcApp;
    private int mode;   //判断是正面照，还是反面照
    private ModCard newCard;
    private ModCard delCard;
    /**
     * Ids of every card passed to uploadPicture, in first-upload order and without duplicates;
     * getCardIds hands out this same list.
     */
    private ArrayList<String> mCardId = new ArrayList<>();
    public Savephoto savephoto; // 用于保存Card
    /**
     * Picture file name from the last getPictureName call; it keeps its previous value when the
     * chosen id is empty.
     */
    protected String ontake_pic;
    /**
     * Id the picture name is built from: a fresh uppercase random UUID for new cards and
     * attachments, or the edited card's cid.
     */
    protected String ontake_uuid;
    /**
     * Folder key, either "pic" for card images or "attachment"; the worker threads choose how to
     * look up the file from it.
     */
    private String pathP = "pic";
    private String TAG = "ActivityCameraTag";
    protected long ontake_time;
    /**
     * True when the last save came from the album; passed to both the card and attachment
     * builders.
     */
    private boolean albumPhoto;
    /**
     * Card being edited; getPictureName clears it for modes that create a new card, so the card
     * built afterwards gets null here.
     */
    private ModCard oldCard;
    /**
     * Rotation handed to UploadPictureTool by the camera worker; it is read when the thread runs,
     * not when the worker is created.
     */
    private int zrotation;
    UploadPictureOnce.PingType mPingType;  // 是断开网络还是正常网络


    public SaveUpphotoImp(MCApplication app,Savephoto savephoto){
        this.mcApp = app;
        this.savephoto = savephoto;
    }

    /**
     * Stores the card pair and uploads right away; isVerso overrides the given mode with 1, which
     * makes uploadPicture send a back-side upload without delCard. Nothing is uploaded when
     * newCard is null or the resulting mode is not 0, 1 or 7.
     */
    @Override
    public void Uploadphoto(ModCard newCard, ModCard delCard, int mode, boolean isVerso) {
        this.mode = mode;
        if (isVerso){
            this.mode =1;
        }
        Log.i(TAG, "Uploadphoto_mode=" + mode + "isVerso=" + isVerso+"delCard="+delCard);
        this.newCard=newCard;
        this.delCard=delCard;
        upTakePhoto();

    }

    /**
     * Returns as soon as the worker thread starts; the file write and the card build happen on
     * that thread. Example: model 7 with isVerso true becomes mode 1, so the file is named from
     * oldCard.cid and back-side cache entries are cleared.
     */
    @Override
    public void saveCameraphoto(byte[] data, int model, ModCard oldCard, boolean isVerso) {
        this.mode=model;
        if (isVerso){
            this.mode =1;
        }
        this.albumPhoto=false;
        this.oldCard=oldCard;
        // Computed before the worker starts because the worker copies ontake_pic, pathP and mode
        // from these fields.
        this.ontake_pic = getPictureName();
        // The constructor starts its own thread, so no further call is needed and the object is
        // not kept.
        new saveAsync(data,oldCard);
    }

    /**
     * Same flow as saveCameraphoto but for a bitmap from the album, which marks the card as an
     * album photo; no rotation is applied on this path.
     */
    @Override
    public void saveAlbumphoto(Bitmap mbitmap, int model, ModCard oldCard, boolean isVerso) {
        this.mode=model;
        if (isVerso){
            this.mode =1;
        }
        this.albumPhoto=true;
        this.oldCard=oldCard;
        this.ontake_pic = getPictureName();
        new saveAsyncAlbumCard(mbitmap, oldCard);
    }



    /**
     * Must run after mode and oldCard are set. Modes 0, 3, 7 and 4 create a random uppercase UUID
     * and drop oldCard, and mode 4 also switches to the attachment folder; modes 1, 5, 6 and 9
     * reuse oldCard.cid, or an empty id when there is no oldCard. Any other mode keeps pathP and
     * ontake_uuid from the previous call.
     */
    public  String getPictureName() {
        switch (mode){
            case 0:  // 前拍+后拍的 拍名片
                pathP = "pic";
                ontake_uuid = UUID.randomUUID().toString().toUpperCase();
                oldCard = null;
                break;
            case 1: // 后拍的 修改名片or后相册修改     后拍id值
                pathP = "pic";
                ontake_uuid = oldCard != null ? oldCard.cid : "";
                break;
            case 4: // 添加附件fruag_Attachment_Picture  附件ID值
                oldCard = null;
                pathP = "attachment";
                ontake_uuid = UUID.randomUUID().toString().toUpperCase();
                break;
            case 5:  // 前相册修改名片  名片ID值
            case 6:  // 正面相机修改
            case 9:  // 相册拍名片  名片ID值
                pathP = "pic";
                ontake_uuid = oldCard != null ? oldCard.cid : "";
                break;
            case 3:  // 前拍 拍名片
            case 7:  // 单独拍-正面拍名片
                pathP = "pic";
                ontake_uuid = UUID.randomUUID().toString().toUpperCase();
                oldCard = null;
                break;
        }
        // An empty id skips building a new name, so the previous ontake_pic is returned unchanged.
        if (!ontake_uuid.equals("")) {
            ontake_pic = UploadPictureTool.getPicString(ontake_uuid, false, mode);
        }
        return ontake_pic;
    }
    /**
     * Expects newCard to be non-null, which upTakePhoto checks before calling.
     */
    private ModCard uploadPicture() {
        // Counts uploads attempted while the network check reported failure.
        if (mPingType == UploadPictureOnce.PingType.FAIL){
            mcApp.other2.cameraUploadFailNum++;
        }
        // Back-side uploads never pass delCard; front-side uploads pass it along.
        if (mode == 1) {
            new UploadPictureOnce(mcApp, newCard, null, UploadPictureOnce.UpType.BACK, mPingType);
        } else {
            new UploadPictureOnce(mcApp, newCard, delCard, UploadPictureOnce.UpType.FRONT, mPingType);
        }
        mcApp.camLcUp.addCid(newCard);
        // Records each cid once, so uploading the same card again does not add a second entry.
        if (mCardId.size() > 0) {
            if (!mCardId.contains(newCard.cid))
                mCardId.add(newCard.cid);
        } else {
            mCardId.add(newCard.cid);
        }
        // The callback runs after the upload object has been created, and receives the same
        // newCard that is returned.
        savephoto.uploadCard(newCard);
        return newCard;
    }

    /**
     * Set this before uploading so uploadPicture and uploadAttachment can count offline attempts;
     * while it is null nothing is counted.
     */
    public void setPingType(UploadPictureOnce.PingType type) {
        mPingType = type;
    }

    public void setZrotation(int zrotation) {
        this.zrotation =zrotation;
    }
    /**
     * Builds a card from the current field values on the calling thread, unlike the workers, which
     * use the values they copied when created.
     */
    public void createModCard() {
        createModCard(ontake_uuid, ontake_pic, albumPhoto, oldCard);
    }

    /**
     * Stamps the card with network time, replaces newCard with the built card and hands it to
     * saveCard; when called from a worker, the callback runs on that background thread.
     */
    private void createModCard(String uuid, String pic, boolean album, ModCard card) {
        ontake_time = mcApp.netTime.getNetTime();  // 表示拍下照片的那个时间段
        newCard = UploadPictureTool.buildNewCard(mcApp, uuid, pic, ontake_time, album, card);
        savephoto.saveCard(newCard);
    }


    public void upTakePhoto(){
        if (newCard != null) {
                if (mode == 0 || mode == 1 || mode ==7) { // 后拍的 或者是 全部拍的 mode=0:全拍 mode=1为上传反面照  mode=7 全拍
                    uploadPicture();
                }
        }
    }

    // 上传附件
    public ModCardAttachment uploadAttachment(ModCard card, ModCard newAttach) {
        // Uses the album flag from the last save; a null card gives the attachment an empty parent
        // id.
        ontake_time = mcApp.netTime.getNetTime();
        if (mPingType == UploadPictureOnce.PingType.FAIL){
            mcApp.other2.cameraUploadFailNum++;
        }
         ModCardAttachment attachment = UploadPictureTool.buildNewAttachment(newAttach.cid,
                 card != null ? card.cid : "",ontake_time, albumPhoto);
        // picpath stays empty when no file for the attachment's atuuid exists in the attachment
        // folder.
        if (attachment != null) {
            File file = UploadPictureTool.getImageFile(mcApp, attachment.atuuid, "attachment");
            attachment.picpath = file != null && file.exists() ? file.getAbsolutePath() : "";
        }
        return attachment;
    }

    /**
     * Returns the live list, not a copy, so callers see later additions.
     */
    public ArrayList<String> getCardIds(){
        return  mCardId;
    }


    /**
     * Camera-save worker: its field initializers copy the outer picture name, folder, mode, id,
     * album flag and oldCard when it is created, so later save calls cannot change what this run
     * writes. The oldCard field holds the constructor argument, while buildCard holds the outer
     * value after getPictureName may have cleared it.
     */
    private class saveAsync implements Runnable{
        byte[] data;
        ModCard oldCard;
        String pic = ontake_pic;
        String path = pathP;
        int picMode = mode;
        String uuid = ontake_uuid;
        boolean album = albumPhoto;
        ModCard buildCard = SaveUpphotoImp.this.oldCard;
        public saveAsync(byte[] cdata, ModCard cardModel){
            this.data=cdata;
            this.oldCard=cardModel;
            // The thread starts only after the field initializers have run, so it sees the copied
            // values.
            new Thread(this).start(); // 直接处理图片
        }
        // 照片在指定的目录
        @Override
         public void run() {
          //相机拍照保存  id=name
                File PicFile = null;
                // Card images are looked up through getPicFile; anything else is looked up by name
                // in the folder that path names.
                if (path.equals("pic")) { // 拍名片的文件夹
                    PicFile = UploadPictureTool.getPicFile(mcApp, pic, false,false);
                } else { // 上传附件
                    PicFile = UploadPictureTool.getImageFile(mcApp, pic, path);
                }
                // Rotation is set on the shared tool just before writing and takes the outer
                // field's value at this moment.
                UploadPictureTool.setRotation(zrotation);
                UploadPictureTool.savepic(PicFile,data,1024,100);
                Log.i(TAG,"PicFile_save=="+ (PicFile != null ? PicFile.getAbsolutePath() : null));
       // 清除图片原来的缓存for照片回退效果
                if (picMode==1){
                // Back-side edit: removes the new file URI and the old card's back cut and back
                // image URLs from both image-loader caches, so views load the replaced image again
                // instead of a cached copy.
                if (oldCard!=null&&oldCard.picb!=null){
                    String exurl = CacheCardDetailApi.sub_getCutUrlBack(mcApp, oldCard);  // 前置相机保存修改 1、CUTb pic
                    String mUri = "file:/" + (PicFile != null ? PicFile.getPath() : null);
                    DiskCacheUtils.removeFromCache(mUri, ImageLoader.getInstance().getDiskCache());
                    MemoryCacheUtils.removeFromCache(mUri, ImageLoader.getInstance().getMemoryCache());
                    DiskCacheUtils.removeFromCache(exurl, ImageLoader.getInstance().getDiskCache());
                    MemoryCacheUtils.removeFromCache(exurl, ImageLoader.getInstance().getMemoryCache());
                    String eurl = CacheCardDetailApi.sub_getUrlBack(mcApp, oldCard);  // / C pic
                    DiskCacheUtils.removeFromCache(eurl, ImageLoader.getInstance().getDiskCache());
                    MemoryCacheUtils.removeFromCache(eurl, ImageLoader.getInstance().getMemoryCache());
                }
                }else if (picMode ==9||picMode==5 ) { //  相册中拍名片拍反面+前置相机修改
                     //2 相册中拍名片拍反面"pic.png/ Q=CUT"+前置相机保存修改 后置相机里面2种显示方式 1.1CUTb和2、CUT和1.2CUT和2、CUT
                    if (oldCard != null && oldCard.pic != null) {
                        // Front edits from the album or the front camera (modes 9 and 5) clear the
                        // Q and plain image URLs instead; every other mode clears nothing.
                        String exurl = CacheCardDetailApi.sub_getQUrl(mcApp, oldCard);  //Q/CUT
                        String mUri = "file:/" + (PicFile != null ? PicFile.getPath() : null);
                        DiskCacheUtils.removeFromCache(mUri, ImageLoader.getInstance().getDiskCache());
                        MemoryCacheUtils.removeFromCache(mUri, ImageLoader.getInstance().getMemoryCache());
                        DiskCacheUtils.removeFromCache(exurl, ImageLoader.getInstance().getDiskCache());
                        MemoryCacheUtils.removeFromCache(exurl, ImageLoader.getInstance().getMemoryCache());
                        String eurl = CacheCardDetailApi.sub_getUrl(mcApp, oldCard);   /// Q/
                        DiskCacheUtils.removeFromCache(eurl, ImageLoader.getInstance().getDiskCache());
                        MemoryCacheUtils.removeFromCache(eurl, ImageLoader.getInstance().getMemoryCache());
                    }
                }
                // Builds the card from the copied values, not the outer fields, which a later save
                // may have changed.
                createModCard(uuid, pic, album, buildCard);
        }
    }


    /**
     * Album-save worker with the same copied fields as saveAsync; it writes a reduced stream from
     * the bitmap instead of rotated camera bytes.
     */
    private class saveAsyncAlbumCard implements Runnable{
        Bitmap mbitmap;
        ModCard oldCard;
        String pic = ontake_pic;
        String path = pathP;
        int picMode = mode;
        String uuid = ontake_uuid;
        boolean album = albumPhoto;
        ModCard buildCard = SaveUpphotoImp.this.oldCard;
        public saveAsyncAlbumCard(Bitmap mbitmap, ModCard oldCard){
            this.mbitmap=mbitmap;
            this.oldCard=oldCard;
            new Thread(this).start(); // 直接处理图片
        }
        // 照片在指定的目录
        @Override
        public void run() {
            // The bitmap becomes a smaller stream that is copied into the file as is, with no
            // rotation step.
            InputStream inputs = UploadPictureTool.getSmallInputStream(mbitmap);
            File PicFile = null;
            if (path.equals("pic")) { // 拍名片的文件夹
                PicFile = UploadPictureTool.getPicFile(mcApp, pic, false,false);
            } else { // 上传附件
                PicFile = UploadPictureTool.getImageFile(mcApp, pic, path);
            }
          FileUtility.copyStream(inputs, PicFile);
          Log.i(TAG,"PicFile_save=="+ (PicFile != null ? PicFile.getAbsolutePath() : null));
       // 清除图片原来的缓存for照片回退效果
            if (picMode==1){
                // Same cache clearing as the camera worker, keyed on the constructor's oldCard.
                if (oldCard!=null&&oldCard.picb!=null){
                    String exurl = CacheCardDetailApi.sub_getCutUrlBack(mcApp, oldCard);  // 前置相机保存修改 1、CUTb pic
                    String mUri = "file:/" + (PicFile != null ? PicFile.getPath() : null);
                    DiskCacheUtils.removeFromCache(mUri, ImageLoader.getInstance().getDiskCache());
                    MemoryCacheUtils.removeFromCache(mUri, ImageLoader.getInstance().getMemoryCache());
                    DiskCacheUtils.removeFromCache(exurl, ImageLoader.getInstance().getDiskCache());
                    MemoryCacheUtils.removeFromCache(exurl, ImageLoader.getInstance().getMemoryCache());
                    String eurl = CacheCardDetailApi.sub_getUrlBack(mcApp, oldCard);  // / C pic
                    DiskCacheUtils.removeFromCache(eurl, ImageLoader.getInstance().getDiskCache());
                    MemoryCacheUtils.removeFromCache(eurl, ImageLoader.getInstance().getMemoryCache());
                }
            }else
if (picMode ==9||picMode==5 ) { //  相册中拍名片拍反面+前置相机修改
                //2 相册中拍名片拍反面"pic.png/ Q=CUT"+前置相机保存修改 后置相机里面2种显示方式 1.1CUTb和2、CUT和1.2CUT和2、CUT
                if (oldCard != null && oldCard.pic != null) {
                    String exurl = CacheCardDetailApi.sub_getQUrl(mcApp, oldCard);  //Q/CUT
                    String mUri = "file:/" + (PicFile != null ? PicFile.getPath() : null);
                    DiskCacheUtils.removeFromCache(mUri, ImageLoader.getInstance().getDiskCache());
                    MemoryCacheUtils.removeFromCache(mUri, ImageLoader.getInstance().getMemoryCache());
                    DiskCacheUtils.removeFromCache(exurl, ImageLoader.getInstance().getDiskCache());
                    MemoryCacheUtils.removeFromCache(exurl, ImageLoader.getInstance().getMemoryCache());
                    String eurl = CacheCardDetailApi.sub_getUrl(mcApp, oldCard);   /// Q/
                    DiskCacheUtils.removeFromCache(eurl, ImageLoader.getInstance().getDiskCache());
                    MemoryCacheUtils.removeFromCache(eurl, ImageLoader.getInstance().getMemoryCache());
                }
            }
            // As in the camera worker, the card build and the saveCard callback run on this
            // thread.
            createModCard(uuid, pic, album, buildCard);
        }
    }


}
