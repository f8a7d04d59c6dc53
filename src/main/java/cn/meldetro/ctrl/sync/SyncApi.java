/*
 * Performs one sync round with the server through httpUtil and localDB. sync checks login status
 * first, then tries these steps in order and stops after the first one that sends something:
 * pending local edits, then the error check for stale cards, then the download if requested. So a
 * download only happens in a round with no pending edits and no stale cards. uploadPic separately
 * retries picture uploads and sends pending attachment uploads and deletions.
 */
package cn.meldetro.ctrl.sync;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.httpup.HttpBack;
import cn.meldetro.ctrl.httpup.RpBase;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardAttachment;
import cn.meldetro.ctrl.models.ModNote;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.models.ModTagcard;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtDeleteAttachment;
import cn.meldetro.ctrl.modelsxml.XmlHolder;

import java.util.ArrayList;
import java.util.List;

public class SyncApi implements DefineFace {
    static void sync(final MCApplication context, boolean profession) {
        // Nothing is done until the HTTP state has reached logged in.
        if (context.eventAssistant.getStatus("ASSISTANT_HTTP") < ASSISTANT_HTTP_LOGINED) return;
        if (editSync(context)) return;
        if (checkError(context)) return;
        if (profession) editDownload(context);
    }

    static void uploadPic(final MCApplication context) {
        new UploadPictureTool.UploadAgain(context);
        uploadAttachment(context);
        uploadDeleteAttachment(context);
    }

    private static boolean editSync(final MCApplication context) {
        // Collects the pending rows of all four types; they are all sent in one request.
        final ModCard[] cards = context.localDB.uploadGet(ModCard.class);
        final ModTag[] tags = context.localDB.uploadGet(ModTag.class);
        final ModTagcard[] tagcards = context.localDB.uploadGet(ModTagcard.class);
        final ModNote[] notes = context.localDB.uploadGet(ModNote.class);
        if (cards.length + tags.length + tagcards.length + notes.length > 0) {
            context.httpUtil.requestSync(cards, tags, tagcards, notes, new SameExecute.HttpBack<RtBase>() {
                @Override
                public void onHttpBack(RtBase rt, int status, String err) {
                    // Rows are marked uploaded only on result 0. On failure they stay pending and
                    // are sent again in a later round.
                    if (rt != null && rt.result == 0) {
                        context.localDB.uploadSucess(cards);
                        context.localDB.uploadSucess(tags);
                        context.localDB.uploadSucess(tagcards);
                        context.localDB.uploadSucess(notes);
                    }
                }
            });
            // Returns true once the request has been sent, whatever its outcome, which ends this
            // round.
            return true;
        } else {
            return false;
        }
    }

    private static boolean checkError(final MCApplication context) {
        // Cutoff is the network time minus 300, in getNetTime's units. Only cards with status 1002
        // or 1003 last updated before it are reported.
        long startTime = context.netTime.getNetTime() - 300;
        final List<ModCard> idcards = new ArrayList<ModCard>();
        for (ModCard card : context.localDB.uiGetNewCard()) {
            if (card._status == 1003 || card._status == 1002) {
                if (card.updatetime < startTime) {
                    idcards.add(card);
                }
            }
        }
        // The request is sent even when the list is empty. Only a non-empty list stops the round.
        context.httpUtil.requestCheckError(idcards, new SameExecute.HttpBack<RtBase>() {
            @Override
            public void onHttpBack(RtBase rt, int status, String err) {
                if (rt != null && rt.result == 0) {
                    context.syncNotification.onSync();
                }
            }
        });
        return idcards.size() > 0;
    }

    private static void editDownload(final MCApplication context) {
        // With loadOnce set, the download starts from 0 (everything). Otherwise it starts from the
        // last sync time.
        long lasttime = XmlHolder.getOther().loadOnce ? 0 : XmlHolder.getUser().get_time_sync;
        context.httpUtil.requestDownload(lasttime, new SameExecute.HttpBack<RtBase>() {
            @Override
            public void onHttpBack(RtBase rt, int status, String err) {
                if (rt != null && rt.result == 0) {
                    context.syncNotification.onSync();
                }
            }
        });
    }

    private static int uploadAttachment(final MCApplication context) {
        // Runs only when getNetAvailable returns exactly 1.
        if (UsefulApi.getNetAvailable(context) == 1) {
            final List<ModCardAttachment> uploadingAttachments = context.localDB.getUploadAttachment();
            for (final ModCardAttachment attachment : uploadingAttachments) {
                // Only attachments whose fields is "PENDING" are sent, but the return value counts
                // every listed attachment.
                if ("PENDING".equals(attachment.fields)) {// 等待上传
                    context.httpUtil.requestUploadAttachment(attachment, new HttpBack<RpBase>() {
                        @Override
                        public void onHttpBack(RpBase rt, int status, String err) {
                            // Codes 0 and 201 both count as uploaded.
                            if (rt != null && (rt.result.code == 0 || rt.result.code == 201)) {
                                context.localDB.uploadAttachmentOK(attachment);
                            }
                        }
                    });
                }
            }
            return uploadingAttachments.size();
        }
        return 0;
    }

    private static void uploadDeleteAttachment(final MCApplication context) {
        if (UsefulApi.getNetAvailable(context) == 1) {
            final List<ModCardAttachment> deleteAttachments = context.localDB.getUploadDeleteAttachment();
            for (final ModCardAttachment attachment : deleteAttachments) {
                context.httpUtil.requestUpdateAttachment(attachment, new SameExecute.HttpBack<RtDeleteAttachment>() {
                    @Override
                    public void onHttpBack(RtDeleteAttachment rt, int status, String err) {
                        // Result 0 or errcode "203" marks the deletion done.
                        if (rt != null && (rt.result == 0 || "203".equals(rt.errcode))) {
                            context.localDB.uploadAttachmentOK(attachment);
                        }
                    }
                });
            }
        }
    }
}
