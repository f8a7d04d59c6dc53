/*
 * Static helpers that reach the app's local database through the calling activity to read and
 * update a card's attachments, and that build one display path per attachment: its remote URL when
 * non-empty, otherwise the absolute path of its local file.
 */
package cn.meldetro.app.cardattachment;

import android.content.Context;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentDetailUtility {
    /**
     * The context must be an ActivityAttachmentPhoto; the result has the same size and order as
     * attachmentList.
     */
    public static List<String> getAttachmentDetailPhotoUrls(Context context, List<ModCardAttachment> attachmentList) {
        List<String> attachmentDetailUrls = new ArrayList<>();
        ActivityAttachmentPhoto activityAttachmentDetail = (ActivityAttachmentPhoto) context;
        for (int i = 0; i < attachmentList.size(); i++) {
            if (attachmentList.get(i).attachurl != null && attachmentList.get(i).attachurl.length() > 0) {
                attachmentDetailUrls.add(attachmentList.get(i).attachurl);
            } else {
                File attachmentFile = UploadPictureTool.getAttachmentFile(activityAttachmentDetail.mcApp, attachmentList.get(i).aid, false, false);
                attachmentDetailUrls.add(attachmentFile.getAbsolutePath());
            }
        }
        return attachmentDetailUrls;
    }

    /**
     * The context must be an MCBaseActivity.
     */
    public static List<ModCardAttachment> getAttachments(Context context, ModCard card) {
        return ((MCBaseActivity) context).mcApp.localDB.uiGetAttachments(card);
    }

    /**
     * Writes the attachment's current fields to the local database; the context must be an
     * MCBaseActivity.
     */
    public static void updateAttachment(Context context, ModCardAttachment attachment) {
        ((MCBaseActivity) context).mcApp.localDB.uiUpdateAttachment(attachment);
    }
}
