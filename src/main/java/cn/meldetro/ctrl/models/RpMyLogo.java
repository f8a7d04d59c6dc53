/*
 * Avatar response whose data object is created up front, so data.userlogo can be read on a new
 * instance without a null check.
 */
package cn.meldetro.ctrl.models;

import cn.meldetro.ctrl.httpup.RpBase;

/**
 * 我的头像
 */
public class RpMyLogo extends RpBase {

    /**
     * 数据
     */
    public Data data = new Data();
    public static class Data {

        /**
         * 用户logo路径
         */
        public String userlogo = "";

    }


}
