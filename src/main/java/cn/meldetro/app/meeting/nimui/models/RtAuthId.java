/*
 * Holds a response that carries an account id under authuid, wrapped in a Data array that defaults
 * to empty.
 */
package cn.meldetro.app.meeting.nimui.models;

import cn.meldetro.ctrl.models.RtBase;

import java.io.Serializable;

/**
 * 获取云信的account
 */
public class RtAuthId extends RtBase {
    private static final long serialVersionUID = 1L;
    public Data[] data = new Data[0];


    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        public String authuid;
    }
}
