/*
 * Full initial sync payload covering login data, cards, recommended cards, relations, friend
 * profiles, tags, tag-card links, attachments and notes. Unlike most responses here, its arrays
 * start null, so check them before iterating.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

public class RtFirstDownload extends RtBase implements Serializable {
    private static final long serialVersionUID = 1L;

    public ModLogin log;

    public ModCard cards[];

    public ModRecommendedFriend[] recommendcard;

    public ModCardRelation friends[];

    public ModPersonal[] friendusersinfo;

    public ModTag tags[];

    public ModTagcard tagcards[];

    public ModCardAttachment attachs[];

    public ModNote[] notes;

}
