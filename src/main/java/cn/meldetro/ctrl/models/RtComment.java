/*
 * Comment response whose userinfo object gives the commenting user's id and a creation time, both
 * as strings that stay null until set.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

public class RtComment extends RtBase {
    private static final long serialVersionUID = 1L;

    public Data userinfo = new Data();

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * 评论用户的id
         **/
        public String uid;

        public String createtime;
    }
}
