/*
 * Holds the base addresses of the app's backend services as static strings, each ending in a
 * slash. Most are final compile-time constants. HTTPUP_HEAD_PIC and HTTPUP_HEAD_SHO are non-final,
 * so any code can reassign them at runtime, and reads elsewhere then see the new value.
 */
package cn.meldetro.app;

/**
 * 功能:一些设置
 */
public class AppSettings {

    /** 运维的地址（注册/推送/登录/我的动态/职位/用户/邮件/等业务）  */
    public static final String HTTP_HEAD_URL = "http://mob4.service.example/";
    /**调度的地址  运维的地址(已经拆分出去的服务)*/
    public static final String HTTP_HEAD_GET = "http://show.service.example/";
    /**默认，上传图片或音频文件*/
    public static String HTTPUP_HEAD_PIC = "http://upload.sdk.service.example/";
    /**默认,leancloud推送的地址。*/
    public static String HTTPUP_HEAD_SHO = "http://show.service.example/";

    /**
     * Final base address that has no description, unlike the fields around it.
     */
    public static final String HTTPUP_HEAD_URL = "http://sdk.service.example/";
    /**获取未加精优盘的名片(mightjob)*/
    public static final String HTTPUP_HEAD_URL5 = "http://mob5up.service.example/";
    /**刮刮卡的地址**/
    public static final String HTTPUP_HEAD_GDG = "http://gd.upload.sdk.service.example/";
    /**猎头企业版**/
    public static final String BASE_HUNTER_URL = "https://jyapi.hunter.example/";
    /**O2O地址**/
    public static final String HTTPUP_HEAD_MAK = "https://mai.jobs.example/";
}
