/*
 * A friend suggestion with contact details, match attributes and relation status that can be
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor move
 * the same twelve strings in the same order, and CREATOR hands that constructor to the framework.
 * compareTo orders by mobile in ORDER_BY_MOBILE mode.
 */
package cn.meldetro.ctrl.models;

import android.os.Parcel;
import android.os.Parcelable;

import cn.meldetro.ctrl.interfaces.DefineFace;

/**
 * 好友推荐Model
 */
public class ModRecommendedFriend extends ModBase<ModRecommendedFriend> implements DefineFace, Parcelable {
    public static final int ORDER_BY_MOBILE = 0;
    private static final long serialVersionUID = 1L;

    public String name = "";
    public String coname = "";
    public String duty = "";
    public String certstatus = "";
    public String certstatusnew = "";
    public String mobcode = "";
    public String mobile = "";
    public String logopic = "";
    public String source = "";
    public String userid = "";
    public String distance = "";

    // 五个属性
    public Integer company = 0;
    public Integer inmycard = 0;
    public Integer city = 0;
    public Integer industry = 0;
    public String school = "";

    // 与我的关系状态 0标记为朋友等待对方确认 1已经是朋友 2等待我确认 3陌生人
    public String _relationstatus = "";
    public String _uuid = "";

    /**
     * 字段扩充
     */
    public String managerid = "";
    public String relationaccid = "";
    public String cname = "";
    public String companyname = "";
    public String position = "";
    public String issend = "";

    @Override
    public int compareTo(ModRecommendedFriend another, int mode) {

        if (another == null)
            return 1;

        int cc = 0;
        switch (mode) {
            case ORDER_BY_MOBILE:
                // This is lexical order on the mobile text, so "139" precedes "15". Other modes
                // return 0.
                return mobile.compareTo(another.mobile);

        }
        return cc;
    }

    public ModRecommendedFriend() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * shifts each later value into the wrong field. distance, the five match attributes and the
     * extended fields such as managerid and cname are not in the parcel, so an instance rebuilt
     * this way holds their defaults.
     */
    protected ModRecommendedFriend(Parcel in) {
        name = in.readString();
        coname = in.readString();
        duty = in.readString();
        certstatus = in.readString();
        certstatusnew = in.readString();
        mobcode = in.readString();
        mobile = in.readString();
        logopic = in.readString();
        source = in.readString();
        userid = in.readString();
        _relationstatus = in.readString();
        _uuid = in.readString();
    }

    /**
     * The Parcelable contract requires this static CREATOR to rebuild single instances and arrays.
     */
    public static final Creator<ModRecommendedFriend> CREATOR = new Creator<ModRecommendedFriend>() {
        @Override
        public ModRecommendedFriend createFromParcel(Parcel in) {
            return new ModRecommendedFriend(in);
        }

        @Override
        public ModRecommendedFriend[] newArray(int size) {
            return new ModRecommendedFriend[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(coname);
        dest.writeString(duty);
        dest.writeString(certstatus);
        dest.writeString(certstatusnew);
        dest.writeString(mobcode);
        dest.writeString(mobile);
        dest.writeString(logopic);
        dest.writeString(source);
        dest.writeString(userid);
        dest.writeString(_relationstatus);
        dest.writeString(_uuid);
    }
}
