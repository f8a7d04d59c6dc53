/*
 * Holds a share response; data starts as a Data instance whose content stays null until set.
 */
package cn.meldetro.app.meeting.nimui.models;

import cn.meldetro.ctrl.models.RtBase;

import java.io.Serializable;

public class RtShareMeeting extends RtBase {
    private static final long serialVersionUID = 1L;
    public int result;
    public Data data = new Data();

    public Long time;

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        public String content;
    }
}
