/*
 * Share response: result, scene, short url, key, getxcximgurl and getxcximgkey; all strings start
 * null.
 */
package cn.meldetro.ctrl.models;

/**
 * 分享信息
 */
public class RtShare extends RtBase {

    private static final long serialVersionUID = 1L;

    public int result;
    public String scene;
    public String shorturl;
    public String key;
    public String getxcximgurl;
    public String getxcximgkey;

}
