/*
 * Maps numeric request ids to full endpoint URLs by joining a host prefix with a script name. The
 * shared static urls map is built once, when the interface is initialized. Look up an id with
 * urls.get(id), which returns null for any id without an entry, such as 52 or 59. Two prefixes
 * come from AppSettings; the rest are literals here.
 */
package cn.meldetro.ctrl.httpup;

import android.util.SparseArray;

import cn.meldetro.app.AppSettings;

public interface HttpDefaultFace {
    public static int ID_SDK = 50;
    public static int ID_UPLOAD = 51;
    public static int ID_SHOW = 53;//查询单张
    public static int ID_PING = 54;//ping
    public static int ID_UPLOADGD = 55;//广州电信
    public static int ID_UPLOAD_ATTACHMENT = 56;//上传附件
    public static int ID_CARD_CUT_POINT = 57;//上传裁切点
    public static int ID_UPLOAD_PHOTO = 58;//上传照片
    public static int ID_UPLOAD_PERSON_MI_CREATE = 60;//反馈单张
    public static int ID_ATTACHMENT_CUT_POINT = 61;//裁切附件
    public static int ID_MERGE_CARDS = 62;//合并名片扫描
    public static int ID_USERLOGO = 63;//用户头像上传
    public static int ID_USERRECORD = 64;//密友和关注行为上传
    public static int ID_COMPLAIN = 65;//投诉
    public static int ID_UPLOAD_MEET_PIC = 66;//会议照片上传

    public static String HEAD_URL = "http://sdk.cardapp.example/";

    public static String HEAD_GDG = "http://gd.upload.sdk.cardapp.example/";
    public static String HEAD_MOB5 = "http://mob5up.cardapp.example/";

    public static final String HEAD_PIC =
            AppSettings.HTTPUP_HEAD_PIC;
    public static final String HEAD_SHO =
            AppSettings.HTTPUP_HEAD_SHO;

    @SuppressWarnings("serial")
    public static class MySparseArray extends SparseArray<String> {
        public MySparseArray() {
            append(ID_SDK, HEAD_URL + "index.php");
            // Example: ID_UPLOAD resolves to HEAD_PIC followed by index.php; ID_PING shares the
            // same host with ping.php.
            append(ID_UPLOAD, HEAD_PIC + "index.php");
            append(ID_SHOW, HEAD_SHO + "index.php");
            append(ID_PING, HEAD_PIC + "ping.php");
            append(ID_UPLOADGD, HEAD_GDG + "index.php");

            //mob5申请server地址
            append(ID_UPLOAD_ATTACHMENT, HEAD_MOB5 + "attach.php");
            append(ID_CARD_CUT_POINT, HEAD_MOB5 + "cutpic.php");
            append(ID_UPLOAD_PHOTO, HEAD_MOB5 + "mkxupload.php");
            append(ID_UPLOAD_PERSON_MI_CREATE, HEAD_MOB5 + "addCard.php");
            append(ID_ATTACHMENT_CUT_POINT, HEAD_MOB5 + "attachcutpic.php");
            append(ID_MERGE_CARDS, HEAD_MOB5 + "mergeCard.php");
            append(ID_USERLOGO, HEAD_MOB5 + "userlogo.php");
            append(ID_USERRECORD, HEAD_MOB5 + "userrecord.php");
            append(ID_COMPLAIN, HEAD_MOB5 + "complain.php");
            append(ID_UPLOAD_MEET_PIC, HEAD_MOB5 + "meetpic.php");
        }
    }

    /**
     * A single shared instance: any change to it alters lookups for every caller.
     */
    public static MySparseArray urls = new MySparseArray();
}
