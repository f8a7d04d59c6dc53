package cn.meldetro.app.elite.model;

public interface ApplyFace {

    /**
     * Tab indexes for the application list screens.
     */
    int SEND_ALL = 0, SEND_ALREADY_SEE = 1, SEND_NOT_SEE = 2, SEND_FIT = 3, SEND_NOT_FIT = 4, SEND_OUT_DATE = 5;   //tab 0:全部  1:已查看 2：未查看 3：合适 4:不合适 5:过期
    /**
     * Viewed state codes are strings, and their order differs from the tab indexes.
     */
    String LOOK_ALREADY_SEE = "2", LOOK_NOT_SEE = "1", LOOK_OUT_DATE = "3";  //是否查看 2：已查看 1：未查看 3:已过期
    String FEEDBACK_FIT = "2", FEEDBACK_NOT_FIT = "3", FEEDBACK_OUT_DATE = "1";  //反馈 2：合适 3 ：不合适 1：过期
}
