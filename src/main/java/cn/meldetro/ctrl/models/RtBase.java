/*
 * Common base for server responses. It holds a result flag, a timestamp, an error code and error
 * text, and a uid, all non-null by default, and exposes a public clone.
 */
package cn.meldetro.ctrl.models;

import cn.meldetro.module.logutil.LogUtil;

import java.io.Serializable;

/**
 * 网络返回的基本类
 */
public class RtBase implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public Integer result = 0;//1：请求成功 0:提交失败

    public Long time = 0L;//时间

    public String errcode = "";//错误码

    public String errinfo = "";//错误信息

    public Integer uid = 0;

    @Override
    public Object clone() {
        Object object = null;
        try {
            object = super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtil.print(e);
        }
        return object;
    }
}
