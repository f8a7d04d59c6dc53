/*
 * Maps numeric request IDs to the full service addresses that the HTTP layer calls. Each ID is an
 * int constant. The nested MySparseArray fills itself in its constructor by joining one of the
 * HEAD_ base addresses with a path. The one shared instance, urls, is built when the interface is
 * initialized. Callers read an address with urls.get(id). Several IDs resolve to the very same
 * address, and the image entries are format patterns whose %s slots must be filled before use.
 */
package cn.meldetro.ctrl.http;

import android.util.SparseArray;

/**
 * Fields declared in an interface are implicitly public static final, so every ID and base address
 * here is a constant that any implementing class can use without qualification.
 */
public interface HttpDefaultFace {
    /**
     * 只申明ID
     */

    final int     ID_COUNT		= 5; //查看系统消息
    final int     ID_LOGIN      	= 1;
    final int     ID_REGISTER   	= 0;
    final int     ID_PASSWORD   	= 2;
    final int     ID_SYNC       	= 4;

    final int     ID_ADVERTISEMENT  = 8;
    final int     ID_RSS         	= 9;
    final int     ID_HTTP       	= 10;
    final int     ID_CARD_DETAILS   = 15;

    final int     ID_TIME_LINE		= 18;
    final int		ID_MAP_GETADD		= 19;
    final int		ID_CARD_LOG			= 20;
    final int		ID_GET_IMAGE		= 21;
    final int		ID_GET_QIMAGE		= 22;
    final int		ID_SERVER_TIME		= 23;
    final int		ID_COMPANY_STRUCTURE	= 24;
    final int		ID_RELATE_CARD		= 26;
    final int		ID_UPDATAINFO		= 27;
    final int		ID_GETAREA_GPS		= 28;
    final int		ID_MYINFO_EDIT		= 29;
    final int		ID_SAVE_AUTH_STATUS	= 30;
    final int		ID_GET_AUTH_STATUS	= 31;
    final int		ID_GET_IMAGE_BACK	= 32;
    final int		ID_AREADICT		= 33;
    final int		ID_CARDINFORMATION_EDIT		= 34;
    final int ID_MYCENTER					= 35;
    final int ID_MERGE_LABEL                = 36;
    final int ID_MAK_TIPS                = 37;   // 用于获取招聘中心提示升级标签
    final int ID_GET_IMAGE_BACK_CUT	= 38;
    final int ID_SYNC_ALONE			= 44;
    final int ID_SETPHOTO_STATUS		= 52;
    final int ID_GETSHARECARD		= 53;
    final int ID_DOWNLOADSHARECARD	= 54;
    final int ID_ADDSHARECARD		= 55;
    final int ID_GET_ATTACHMENT_LIST		= 56;
    final int ID_GET_IMAGE_ATTACHMENT		= 57;
    final int ID_GET_LOGO_ATTACHMENT		= 58;
    final int ID_ACCURATE_RECOGNITION		= 59;
    final int ID_IDENTIFY		= 60;
    final int ID_FEEDBACK		= 61;
    final int ID_QRCODESHARE		= 62;
    final int ID_YUN_XIN		= 75;

    final int ID_IMAGE_ATTACHMENT		= 85;
    final int ID_AUTHENTICATION		= 86;
    final int ID_INFO_RECORD		= 87;
    final int ID_ALL_DICT		= 88;
    final int ID_DELETE_FRIEND		= 89;
    final int ID_DEL_RECORD		= 90;
    final int ID_AREA_CODE		= 91;

    final int ID_COMPANY_RECOMMEND		= 92;
    final int ID_RECOMMEND		= 93;
    final int ID_RECOMMEND_HOT		= 94;
    final int ID_PERSON_INFO_CENTER		= 95;
    final int ID_CHANGE_PHONE		= 96;
    final int ID_BLACKLISTLOG		= 97;
    final int ID_WORDDICT		= 98;
    final int ID_EXCHANGE_CONTACT		= 99;
    final int ID_PERSON_PRIVACY		= 100;
    final int ID_EDUCATION		= 101;
    final int ID_JOBS_USER		= 102;
    final int ID_ELITE_LOGIN_INFO		= 103;
    final int ID_ELITE_DICT		= 104;
    final int ID_ELITE_SEARCH		= 105;
    final int ID_ELITE_SEARCH_KWD		= 106;
    final int ID_JOBS_DETAIL		= 107;
    final int ID_JOBS_JINGYING		= 108;
    final int ID_ELITE_JOB_APPLY       = 109;
    final int ID_ELITE_JOB_INVITE       = 110;
    final int ID_ELITE_JOB_COLLECT       = 111;
    final int ID_JOB_NOT_READ_SUM       = 112;
    final int ID_SEE_APPLY_RECORD       = 113;
    final int ID_NEW_CASE_COUNT       = 114;
    final int ID_GET_PALCE       = 115;
    final int ID_GET_HUNTER       = 116;
    final int ID_GET_HUNTER_DETAIL       = 117;
    final int ID_GET_HUNTER_CASE       = 118;
    final int ID_HUNTER_YUNXIN       = 119;
    final int ID_SEND_RESUME       = 120;
    final int ID_APPLY_FOR_JOB       = 121;
    final int ID_SYNC_RESUME       = 122;
    final int ID_COMPLAIN_HUNTER       = 123;
    final int ID_HAS_COMPLAIN_HUNTER       = 124;
    final int ID_NIM_HUNTER_COUNGT = 125;
    final int ID_ELITE_REFRESH = 126;
    final int ID_PUBLISH_CASE = 127;
    final int ID_GET_PUBLISH_CASE = 128;
    final int ID_ELITE_HUNTER_REFRESH = 129;
    final int ID_ELITE_COMPANY_REFRESH = 130;
    final int ID_RECOMMEND_STATUS = 131;
    final int ID_GET_ELITE_LOGIN_INFO = 132;
    final int ID_GET_AUTH_INFO = 133;
    final int ID_GET_AUTH_SUCCESS_INFO = 134;
    final int ID_CHECK_CERT = 135;
    //名企小助手保存用户信息
    final int ID_ELITE_LOGIN_INFO_NIM = 201;
    /**
     * IDs 199 to 207 are declared out of numeric order (201 comes before 199); only the values
     * matter for lookup.
     */
    final int ID_EDIT_INFO = 199;
    final int ID_GET_LANGUAGE =200;
    final int ID_GET_COMPANY_DETAIL =202;
    final int ID_SEND_COMPANY_FRIEND =203;
    final int ID_GET_HUNTER_INFO =204;
    final int ID_PROFESSION_INFO = 205;
    final int ID_WEIBO = 206;
    final int ID_MEETING = 207;
    /**
     * URL在这里写一遍
     */
    final String HEAD_SPY  = "https://api.vendor-c.example/"; //名企小助手
    final String HEAD_MAK  = "https://jobs.vendor-b.example/"; //招聘中心
    /**
     * Paths are concatenated straight onto these bases, so each base has to end in a slash.
     * HEAD_SPY and HEAD_MAK use https, while these three use plain http.
     */
    final String HEAD_URL  = "http://api.vendor-a.example/";
    final String HEAD_GET  = "http://img.vendor-a.example/";
    final String HEAD_MOB5 = "http://upload.vendor-a.example/";

    /**
     * Declared inside an interface, this nested class is implicitly public and static. Its keys
     * are the IDs above and its values are complete address strings.
     */
    static class MySparseArray extends SparseArray<String> {
        // ID ----- URL对应关系
        public MySparseArray() {
            // append is cheapest when each key is larger than every key already stored. When it is
            // not, as with ID_SYNC_ALONE (44) followed by ID_COUNT (5), SparseArray falls back to
            // a sorted insert, so the order of these lines never affects lookups.
            append(ID_REGISTER        , HEAD_URL + "user/signup.php");//0
            append(ID_LOGIN           , HEAD_URL + "user/login.php");
            append(ID_PASSWORD        , HEAD_URL + "user/password.php");
            append(ID_SYNC            , HEAD_URL + "card/list.php");
            // The urlrandom query makes this string differ from ID_SYNC's, although both point at
            // card/list.php.
            append(ID_SYNC_ALONE            , HEAD_URL + "card/list.php?urlrandom=alone");
            append(ID_COUNT           , HEAD_URL + "count/mob.php");//查看系统消息
            append(ID_UPDATAINFO		, HEAD_URL + "sys/pass.php");
            append(ID_ADVERTISEMENT , HEAD_URL + "ad/content.php");
            append(ID_RSS             , HEAD_URL + "news/rss.php");
            // Resolves to exactly the same string as ID_SYNC, so a caller holding only the address
            // cannot tell which of the two IDs produced it.
            append(ID_HTTP            , HEAD_URL + "card/list.php");
            append(ID_CARD_DETAILS    , HEAD_URL + "card/details.php");
            append(ID_TIME_LINE		, HEAD_URL + "timeline/behavior.php");
            append(ID_MAP_GETADD		, HEAD_URL + "map/getadd.php");
            append(ID_CARD_LOG        , HEAD_URL + "card/log.php");
            // Image patterns carry two %s slots, u and v, that must be filled before use. For
            // example, String.format(urls.get(ID_GET_IMAGE), a, b) gives HEAD_GET +
            // "?c=1&u=a&v=b&errpic=0". Across the image entries, c is 1 here and in ID_GET_QIMAGE,
            // 2 for the two BACK entries, 4 for the attachment entries and 5 for the logo.
            append(ID_GET_IMAGE		, HEAD_GET + "?c=1&u=%s&v=%s&errpic=0");
            // Identical to ID_GET_IMAGE except for the added cutpic=2.
            append(ID_GET_QIMAGE		, HEAD_GET + "?c=1&u=%s&v=%s&errpic=0&cutpic=2");
            append(ID_GET_IMAGE_BACK	, HEAD_GET + "?c=2&u=%s&v=%s&errpic=0");
            append(ID_GET_IMAGE_BACK_CUT, HEAD_GET + "?c=2&u=%s&v=%s&errpic=0&cutpic=2");
            append(ID_AREADICT		, HEAD_URL + "dict/get_area_dict.php");
            append(ID_CARDINFORMATION_EDIT		, HEAD_URL + "user/mycard.php");
            append(ID_MYINFO_EDIT 	, HEAD_URL + "user/mycard.php");
            append(ID_MYCENTER 	, HEAD_URL + "user/mycard.php");
            append(ID_SERVER_TIME		, HEAD_URL + "serverdate.php");
            append(ID_COMPANY_STRUCTURE	, HEAD_URL + "company/rank.php");
            append(ID_RELATE_CARD		, HEAD_URL + "card/relation.php");
            append(ID_GETAREA_GPS		, HEAD_URL + "dict/get_areacord_bygps.php");
            // ID_SAVE_AUTH_STATUS and ID_GET_AUTH_STATUS share ID_REGISTER's signup address, so
            // for these three IDs the table gives no distinct endpoint.
            append(ID_SAVE_AUTH_STATUS	, HEAD_URL + "user/signup.php");
            append(ID_GET_AUTH_STATUS	, HEAD_URL + "user/signup.php");
            append(ID_MERGE_LABEL   , HEAD_URL + "card/list.php");
            // This is the only entry built on HEAD_MAK.
            append(ID_MAK_TIPS   , HEAD_MAK + "app_tips.php");
            append(ID_SETPHOTO_STATUS   , HEAD_URL + "card/list.php");
            append(ID_GETSHARECARD     	, HEAD_URL + "card/list.php");
            append(ID_DOWNLOADSHARECARD     , HEAD_URL + "card/list.php");
            append(ID_ADDSHARECARD     	, HEAD_URL + "card/list.php");
            append(ID_GET_ATTACHMENT_LIST     	, HEAD_URL + "card/attach.php");
            // Same as the ID_IMAGE_ATTACHMENT pattern below, but with cutpic fixed at 1 and
            // therefore only two slots.
            append(ID_GET_IMAGE_ATTACHMENT		, HEAD_GET + "?c=4&u=%s&v=%s&errpic=0&cutpic=1");
            // This pattern has three %s slots, the last one filling cutpic. Formatting it with
            // only u and v throws MissingFormatArgumentException.
            append(ID_IMAGE_ATTACHMENT		, HEAD_GET + "?c=4&u=%s&v=%s&errpic=0&cutpic=%s");
            append(ID_GET_LOGO_ATTACHMENT		, HEAD_GET + "?c=5&u=%s&v=%s&errpic=0&cutpic=1");
            append(ID_ACCURATE_RECOGNITION		, HEAD_URL + "card/card.php");
            append(ID_IDENTIFY		, HEAD_URL + "vcode/imgcode.php");
            append(ID_FEEDBACK		, HEAD_URL + "sys/feedback.php");
            append(ID_QRCODESHARE   , HEAD_URL + "xcxqr/qrcode.php");
            append(ID_YUN_XIN   , HEAD_URL + "user/yunxin.php");
            append(ID_AUTHENTICATION   , HEAD_URL + "user/usercert.php");
            append(ID_INFO_RECORD   , HEAD_URL + "user/record.php");
            append(ID_EDIT_INFO   , HEAD_URL + "user/record.php");
            append(ID_PERSON_INFO_CENTER   , HEAD_URL + "user/record.php");
            append(ID_EDUCATION   , HEAD_URL + "user/record.php");
            append(ID_PERSON_PRIVACY   , HEAD_URL + "user/record.php");
            append(ID_DEL_RECORD   , HEAD_URL + "user/record.php");
            append(ID_ALL_DICT   , HEAD_URL + "dict/get_area_dict_all.php");
            // delete_friend is a bare query key with no value. It makes this address differ from
            // the other card/list.php entries.
            append(ID_DELETE_FRIEND   , HEAD_URL + "card/list.php?delete_friend");
            append(ID_AREA_CODE   , HEAD_URL + "dict/get_country_code_dict.php");
            append(ID_COMPANY_RECOMMEND   , HEAD_URL + "dict/get_company_recommend.php");
            // This string ends in a bare '?' with nothing after it, while ID_RECOMMEND_HOT on the
            // next line puts hot there.
            append(ID_RECOMMEND   , HEAD_URL + "user/recommend.php?");
            append(ID_RECOMMEND_HOT   , HEAD_URL + "user/recommend.php?hot");
            append(ID_CHANGE_PHONE   , HEAD_URL + "user/changephone.php");
            append(ID_BLACKLISTLOG   , HEAD_URL + "user/log.php");
            append(ID_WORDDICT   , HEAD_URL + "dict/get_sensitive_words.php");
            append(ID_EXCHANGE_CONTACT   , HEAD_URL + "card/list.php");
            append(ID_JOBS_USER   , HEAD_URL + "user/jobs.php");
            // The ?detail suffix, also used by ID_GET_HUNTER_DETAIL, is the only textual
            // difference from the many plain user/jingying.php entries that follow.
            append(ID_JOBS_DETAIL   , HEAD_URL + "user/jingying.php?detail");
            // From here on, most elite and hunter IDs map to the one user/jingying.php address, so
            // the table alone does not tell them apart.
            append(ID_ELITE_LOGIN_INFO   , HEAD_URL + "user/jingying.php");
            append(ID_GET_ELITE_LOGIN_INFO   , HEAD_URL + "user/jingying.php");
            append(ID_JOBS_JINGYING   , HEAD_URL + "user/jingying.php");
            append(ID_ELITE_LOGIN_INFO_NIM   , HEAD_URL + "user/jingying.php");
            append(ID_ELITE_DICT   , HEAD_URL + "user/jingying.php");
            append(ID_ELITE_SEARCH   , HEAD_URL + "user/jingying.php");
            append(ID_ELITE_REFRESH   , HEAD_URL + "user/jingying.php");
            append(ID_ELITE_SEARCH_KWD   , HEAD_URL + "user/jingying.php");
            append(ID_ELITE_JOB_APPLY   , HEAD_URL + "user/jingying.php");
            append(ID_ELITE_JOB_INVITE   , HEAD_URL + "user/jingying.php");
            append(ID_ELITE_JOB_COLLECT   , HEAD_URL + "user/jingying.php");
            append(ID_JOB_NOT_READ_SUM   , HEAD_URL + "user/jingying.php");
            append(ID_SEE_APPLY_RECORD   , HEAD_URL + "user/jingying.php");
            append(ID_NEW_CASE_COUNT   , HEAD_URL + "user/jingying.php");
            append(ID_GET_HUNTER   , HEAD_URL + "user/jingying.php");
            append(ID_GET_HUNTER_DETAIL   , HEAD_URL + "user/jingying.php?detail");
            append(ID_GET_HUNTER_CASE, HEAD_URL + "user/jingying.php");
            // ID_GET_PALCE and ID_GET_HUNTER_INFO are the only two entries built on HEAD_SPY.
            append(ID_GET_PALCE		, HEAD_SPY + "api/locationbygps.php");
            append(ID_HUNTER_YUNXIN     , HEAD_URL + "user/yunxin.php");
            append(ID_GET_LANGUAGE     , HEAD_URL + "user/phrase.php");
            append(ID_SEND_RESUME       , HEAD_URL + "user/jingying.php");
            append(ID_APPLY_FOR_JOB       , HEAD_URL + "user/jingying.php");
            append(ID_SYNC_RESUME       , HEAD_URL + "user/jingying.php");
            append(ID_COMPLAIN_HUNTER       , HEAD_URL + "user/jingying.php");
            append(ID_HAS_COMPLAIN_HUNTER       , HEAD_URL + "user/jingying.php");
            append(ID_NIM_HUNTER_COUNGT   , HEAD_URL + "user/jingying.php");
            append(ID_PUBLISH_CASE   , HEAD_URL + "user/jingying.php");
            append(ID_GET_PUBLISH_CASE   , HEAD_URL + "user/jingying.php");
            append(ID_ELITE_HUNTER_REFRESH   , HEAD_URL + "user/jingying.php");
            append(ID_ELITE_COMPANY_REFRESH   , HEAD_URL + "user/jingying.php");
            append(ID_RECOMMEND_STATUS   , HEAD_URL + "user/jingying.php");
            append(ID_GET_COMPANY_DETAIL   , HEAD_URL + "user/jingying.php");
            append(ID_SEND_COMPANY_FRIEND   , HEAD_URL + "user/jingying.php");
            // These three IDs share user/usercert.php with ID_AUTHENTICATION.
            append(ID_GET_AUTH_INFO   , HEAD_URL + "user/usercert.php");
            append(ID_GET_AUTH_SUCCESS_INFO   , HEAD_URL + "user/usercert.php");
            append(ID_CHECK_CERT   , HEAD_URL + "user/usercert.php");
            append(ID_GET_HUNTER_INFO, HEAD_SPY + "api/spy.php");
            // user/record.php is also the address for ID_INFO_RECORD, ID_EDIT_INFO,
            // ID_PERSON_INFO_CENTER, ID_EDUCATION, ID_PERSON_PRIVACY and ID_DEL_RECORD.
            append(ID_PROFESSION_INFO, HEAD_URL + "user/record.php");
            append(ID_WEIBO, HEAD_URL + "weibo/pair.php");
            append(ID_MEETING, HEAD_URL + "meet/meeting.php");
        }
    }
    
    /**
     * Built once and shared by every user of the interface. It is a mutable SparseArray, so a put
     * or remove through it changes the address that all callers see. get returns null for an ID
     * that has no entry.
     */
    final MySparseArray urls = new MySparseArray();
}
