/*
 * Holds fixed server addresses as public static string constants, which other classes read
 * directly without creating an instance; some point at the mobile API host and others at full
 * script paths on a partner API host.
 */
package cn.meldetro.ctrl.httpnew;

public class HttpSetting {
    /**
     * Base URL handed to Retrofit in MCHHttpUploadManager, so every relative ApiServers path
     * resolves against it; Retrofit rejects a base URL that does not end with a slash.
     */
    public static final String baseUrl = "http://mobile-api.example/";
    public static final String webviewUrl = "http://web.example/meet/#/";
    public static final String uploadUrl = "http://upload.example/";
    public static final String HTTP_HEAD_GET = "http://show.example/";
    //收藏界面地址
    public static final String BASE_ATTENTION_URL = "https://partner-api.example//api/recommendCaseList.php";
    //简历:人才库/推送地址
    public static final String BASE_RESUME_URL = "https://partner-api.example/api/resume.php";
    //搜索：猎头地址
    public static final String BASE_HUNTER_URL = "https://partner-api.example/api/spy.php";
    //单独请求经理人隐私地址
    public static final String BASE_MGRPRIVACY_URL = "https://partner-api.example/api/mgrprivacy.php";
    //单独请求经理人隐私地址
    public static final String BASE_PRIVACY = "https://partner-api.example/api/mkxPrivacy.php";
    //唯客备注
    public static final String BASE_HUNTER = "https://partner-api.example/api/spyremark.php";
    //唯客变更备注接口
    public static final String SPY_REMARK = "https://partner-api.example/api/spyremark.php";
}
