/*
 * Do-not-disturb settings: an on/off flag, a from/to time window held as "HH:mm" strings that
 * defaults to 20:00–06:00, and two flags recording whether saving and fetching succeeded. clone
 * returns a field-by-field copy.
 */
package cn.meldetro.ctrl.httpnew.model.nim;

public class NoDisModel implements Cloneable {
    /**
     * The default end is earlier than the start, so the window runs from 20:00 past midnight to
     * 06:00.
     */
    public static final String DEFAULT_START_TIME = "20:00";
    public static final String DEFAULT_END_TIME = "06:00";


    public boolean notdisturb = false;
    /**
     * 开始时间
     */
    public String disturbtimefrom = DEFAULT_START_TIME;
    /**
     * 结束时间
     */
    public String disturbtimeto = DEFAULT_END_TIME;

    /**
     * 免打扰设置是否成功
     */
    public boolean noDisSetSuccess = false;

    /**
     * 获取免打扰数据是否成功
     */
    public boolean getDataSuccess = false;

    @Override
    public NoDisModel clone(){
        try {
            // Object.clone copies every field; strings are immutable and booleans are primitives,
            // so the copy is fully independent.
            return (NoDisModel) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be thrown while the class implements Cloneable; if it were, the fallback
            // returns defaults rather than a copy.
            e.printStackTrace();
            return new NoDisModel();
        }
    }
}
