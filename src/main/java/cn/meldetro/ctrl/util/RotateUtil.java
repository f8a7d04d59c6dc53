/*
 * Returns the negated rotation angle for a card's pictures. Index 0 and 1 read the card's own
 * angle fields, and higher indices read the attachment at index - 2. Where a picture's status is
 * 2, its cut angle is used instead of the plain angle.
 */
package cn.meldetro.ctrl.util;

import android.content.Context;

import cn.meldetro.app.cardattachment.AttachmentDetailUtility;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardAttachment;

import java.util.List;

public class RotateUtil {
    private static RotateUtil instance = new RotateUtil();

    public static RotateUtil getInstance() {
        return instance;
    }

    public int getRotateDegree(ModCard card, int index) {
        int degree = 0;
        if (card != null) {
            if (index == 0) {
                if (card.picstatus == 2) {
                    degree = card.piccutangle;
                } else {
                    degree = card.picangle;
                }
            } else if (index == 1) {
                if (card.picbstatus == 2) {
                    degree = card.picbcutangle;
                } else {
                    degree = card.picbangle;
                }
            }
        }
        return -degree;
    }

    public int getAttachDegree(Context context, ModCard card, int index) {
        int degree = 0;
        if (card != null) {
            List<ModCardAttachment> list = AttachmentDetailUtility.getAttachments(context, card);
            // An index past the end falls back to the last attachment, e.g. index 7 with three
            // attachments picks position 2, which requires a non-empty list.
            int attachIndex = index -2;
            if(attachIndex >= list.size()){
                //超出范围时默认选择最后一个附件
                attachIndex = list.size() -1;
            }
            ModCardAttachment atta = list.get(attachIndex);
            if (atta.picstatus == 2) {
                degree = atta.piccutangle;
            } else {
                degree = atta.picangle;
            }
        }
        return -degree;
    }

    public int getEditDegree(Context context, ModCard card, int index) {
        int degree = 0;
        if (card != null) {
            if (index == 0) {
                degree = card.picangle;
            } else if (index == 1) {
                degree = card.picbangle;
            } else {
                // The double negation cancels, so attachments keep their status-dependent angle
                // here, while index 0 and 1 ignore status; for example, a picangle of 90 gives
                // -90.
                degree = -getAttachDegree(context, card, index);
            }
        }
        return -degree;
    }
}
