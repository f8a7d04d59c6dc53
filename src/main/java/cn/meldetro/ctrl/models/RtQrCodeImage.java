package cn.meldetro.ctrl.models;

/**
 * 获取小程序码
 */
public class RtQrCodeImage extends RtBase {

    //图片base64
    public String xcximg = "";
}
