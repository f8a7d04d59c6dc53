/*
 * Holds the event name strings for counting scans from the home page and from saved cards,
 * successful registrations and logins, camera openings and successful picture uploads.
 */
package cn.meldetro.ctrl.counts;

/**
 * Every member is a public static String, used as a key and never read for its value.
 */
public class CountsSetting
{
    //我的卡片扫描成功的次数
    public static String SEARCH_SUCCESS_FROM_HISTORYCARD = "search_success_from_historycard";
    //首页扫描成功的次数
    public static String SEARCH_SUCCESS_FROM_HOME = "search_success_from_home";
    //我的卡片扫描的次数
    public static String SEARCH_FROM_HISTORYCARD = "search_from_historycard";
    //首页扫描的次数
    public static String SEARCH_FROM_HOME = "search_from_home";

    //注册成功率
    public static String SUCCESS_REGISTER_USE_NUMBER = "success_register_use_number";
    //登录成功率
    public static String SUCCESS_LOGIN_USE_NUMBER = "success_login_use_number";
    //打开相机次数
    public static String SHOW_CAMERA_USE_NUMBER = "show_camera_use_number";
    //上传成功率
    public static String SUCCESS_UPLOAD_PICTURE = "success_upload_picture";

}
