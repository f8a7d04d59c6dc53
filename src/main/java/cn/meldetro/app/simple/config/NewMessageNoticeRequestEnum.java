/*
 * Request-type codes "10" to "14" that tag each notice-settings Result, so one observer can tell
 * which request a reply answers.
 */
package cn.meldetro.app.simple.config;

public enum NewMessageNoticeRequestEnum {

    GET_INFO("10"),
    NOT_DIS_STATUS("11"),
    NOT_DIS_TIME("12"),
    SMS_REMIND_STATUS("13"),
    SMS_REMIND_TIMES("14");


    private String type;

    NewMessageNoticeRequestEnum(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }
}
