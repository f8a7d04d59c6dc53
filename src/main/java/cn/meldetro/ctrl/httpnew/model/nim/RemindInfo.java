/*
 * Holds contact details and reminder preferences as strings, with phone, mpremind and remindtype
 * reachable only through accessors. clone builds a new instance and fills it through setInfo,
 * which copies all eight fields. equals and hashCode use those same eight fields, so a clone
 * equals its source until either one changes.
 */
package cn.meldetro.ctrl.httpnew.model.nim;

import java.io.Serializable;
import java.util.Objects;

public class RemindInfo implements Serializable {
    /**
     * The codes are strings, so compare them with equals: EVERY_TIME is "1", THREE_DAY "2" and
     * ONE_WEEK "3".
     */
    public static final String ONE_WEEK = "3";
    public static final String THREE_DAY = "2";
    public static final String EVERY_TIME = "1";

    public String mpcountry = "";
    private String phone = "";
    public String email = "";
    public String emailstatus = "";
    public String phonestatus = "";
    public String emailremind = "";
    /**
     * mpremind and remindtype both start as "0", which is none of the three constants above.
     */
    private String mpremind = "0";

    private String remindtype = "0";

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMpremind() {
        return mpremind;
    }

    public void setMpremind(String mpremind) {
        this.mpremind = mpremind;
    }

    public String getRemindtype() {
        return remindtype;
    }

    public void setRemindtype(String remindtype) {
        this.remindtype = remindtype;
    }

    /**
     * Stores both values exactly as given, so callers change the two related fields in one step.
     */
    public void setRemind(String mpremind, String remindtype) {
        this.mpremind = mpremind;
        this.remindtype = remindtype;
    }

    /**
     * Does not call super.clone, and the class does not implement Cloneable; it creates a fresh
     * instance and copies fields through setInfo.
     */
    @Override
    public RemindInfo clone() {
        RemindInfo newRemind = new RemindInfo();
        newRemind.setInfo(this);
        return newRemind;
    }

    /**
     * Copies all eight fields, including the private ones, from source; a null source throws
     * NullPointerException. When adding a field, update this method, equals, hashCode and toString
     * together, or a clone may stop comparing equal to its source.
     */
    public void setInfo(RemindInfo source) {
        this.mpcountry = source.mpcountry;
        this.phone = source.phone;
        this.email = source.email;
        this.emailstatus = source.emailstatus;
        this.phonestatus = source.phonestatus;
        this.emailremind = source.emailremind;
        this.mpremind = source.mpremind;
        this.remindtype = source.remindtype;
    }


    /**
     * Lists all eight fields in declaration order with each value in single quotes; a null field
     * prints as null.
     */
    @Override
    public String toString() {
        return "RemindInfo{" +
                "mpcountry='" + mpcountry + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", emailstatus='" + emailstatus + '\'' +
                ", phonestatus='" + phonestatus + '\'' +
                ", emailremind='" + emailremind + '\'' +
                ", mpremind='" + mpremind + '\'' +
                ", remindtype='" + remindtype + '\'' +
                '}';
    }

    /**
     * Requires the exact same runtime class, so an instance of a subclass never equals a
     * RemindInfo. Each field is compared with Objects.equals, which treats two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RemindInfo that = (RemindInfo) o;
        return Objects.equals(mpcountry, that.mpcountry) &&
                Objects.equals(phone, that.phone) &&
                Objects.equals(email, that.email) &&
                Objects.equals(emailstatus, that.emailstatus) &&
                Objects.equals(phonestatus, that.phonestatus) &&
                Objects.equals(emailremind, that.emailremind) &&
                Objects.equals(mpremind, that.mpremind) &&
                Objects.equals(remindtype, that.remindtype);
    }

    /**
     * Hashes the same eight fields that equals compares, so equal instances share a hash. Changing
     * a field after the instance is stored as a HashMap key or in a HashSet changes its hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mpcountry, phone, email, emailstatus, phonestatus, emailremind, mpremind, remindtype);
    }
}
