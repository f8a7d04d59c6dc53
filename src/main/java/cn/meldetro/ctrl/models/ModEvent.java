package cn.meldetro.ctrl.models;

/**
 * One queued event record of EventDB; _status 0 waits for upload, 1 is being uploaded.
 */
public class ModEvent {
    /**
     * Boxed fields start non-null, so a new record never holds null.
     */
    public String _id = "";
    public Integer code = 0;
    public String info = "";
    public Long time = 0L;
    public Integer _status = 0;
}
