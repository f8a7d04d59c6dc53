/*
 * Copies a batch of picked album photos into attachment files for a card, then hands them all to
 * one upload. Creating the object starts a background thread at once. For each photo, the thread
 * resolves the URI to a file path, loads and shrinks the picture, writes it under a fresh
 * upper-case UUID name, and builds an attachment record tied to the card id. After the loop, every
 * record goes to a single UploadAttachmentOnce.
 */
package cn.meldetro.app.cardinfo.util;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.api.BitmapApi;
import cn.meldetro.ctrl.api.UploadAttachmentOnce;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardAttachment;
import cn.meldetro.module.util.FileUtility;

import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SaveAsyncAlbumCard implements Runnable{
    private MCBaseActivity mActivity;
    private List<PhotoInfo> afiles = new ArrayList<>();
    private String acid;
    private String picturePath;
    private ModCard mCardInfo;
    private List<ModCardAttachment> attachments = new ArrayList<>();

    public SaveAsyncAlbumCard(List<PhotoInfo> afiles, String acid, MCBaseActivity activity, ModCard crt) {
        // The photos are added to this object's own list, so later changes to the caller's list do
        // not reach the thread.
        this.afiles.addAll(afiles);
        this.acid = acid;
        mActivity = activity;
        mCardInfo = crt;
        // The thread starts as the constructor's last step, after every field is assigned, so run
        // sees them all set.
        new Thread(SaveAsyncAlbumCard.this).start();
    }

    @Override
    public void run() {
        for (int i = 0; i < afiles.size(); i++) {
            String atName = UUID.randomUUID().toString().toUpperCase();
            // The creation time comes from the app's network clock and is read once for each
            // photo.
            long createTime = mActivity.mcApp.netTime.getNetTime();
            String nameCompress = UploadPictureTool.getPicString(atName, false, 4);

            InputStream ins = UploadPictureTool.getSmallInputStream(BitmapApi.funGetPic(new File(UritoPath(Uri.parse(afiles.get(i).getAbsolutePath()))), 1024, 6000, 0, 0));
           File f = UploadPictureTool.getAttachmentFile(mActivity.mcApp, nameCompress, false, false);

            FileUtility.copyStream(ins, f);
            picturePath = (null == f) ? null : f.getPath();
            ModCardAttachment crta = UploadPictureTool.buildNewAttachment(atName, acid, createTime, true);
            attachments.add(crta);
        }

        new UploadAttachmentOnce(mActivity,mCardInfo,attachments, 0, UploadAttachmentOnce.UpType.CUSTOM, null);
    }
    /**
     * Asks the content resolver for the media DATA column. It falls back to the URI's own path
     * when there is no cursor or the column is null, and returns an empty string if the lookup
     * throws.
     */
    private String UritoPath(Uri uri) {
        String picturePath;
        try {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = mActivity.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor!=null) {
                cursor.moveToFirst();
                picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                cursor.close();
                if (picturePath == null) {
                    picturePath = uri.getPath();
                }
            }else{
                picturePath = uri.getPath();
            }
        } catch (Exception e) {
            picturePath = "";
        }
        return picturePath;
    }

}
