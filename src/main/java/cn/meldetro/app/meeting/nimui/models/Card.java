/*
 * Carries one attendee's business-card record and lets Android pass it between components as a
 * Parcelable. writeToParcel flattens every field in a fixed sequence, and CREATOR rebuilds an
 * instance through the protected Parcel constructor, which reads that same sequence back. The
 * public no-argument constructor keeps the field initializers instead, so most strings start empty
 * and the two coordinates start at 0.0. The string constants name the review codes listed beside
 * status, plus two check codes.
 */
package cn.meldetro.app.meeting.nimui.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Card implements Parcelable {

    public String enrolluid = "";
    public String yxuid = "";
    public String enrollid = "";
    public String enrollname = "";
    public String enrollpos = "";
    public String enrollcompany = "";
    public String mobile1 = "";
    public String mobile2 = "";
    public String phone = "";
    public String tel1 = "";
    public String tel2 = "";
    public String fax = "";
    public String email = "";
    public String cowebs = "";
    public String weixin = "";
    public String qq = "";
    public String coaddr = "";
    public String pic = "";
    public String cardpic = "";
    public Double longitude = 0.0;
    public Double latitude = 0.0;
    public String enrollcreatedt = "";
    public String checkstatus = "";
    public String telnumber = "";
    public String _namepy = "";//--成员按照首个字的拼音首字母进行排序（例：_namepy=A）,没有字母则为#;
    public Integer _sortid = 0;//--成员按照首个字的拼音首字母进行排序（例：_sortid=1）,用于排序使用(在bo中加入SortID方法，拼音转为ASCII编码);
    public String meetid = "";
    public String qrcodeid = "";
    public String areaname = "";
    //****************************************
    public String status; //1：待审核;2：审核通过;3:审核未通过;
    public boolean publisher = false;
    public String carduuid = "";
    //该字段用于标记是否灰显名片
    public boolean _needGray = false;
    /**
     * 用户取消签到后，标记是否需要灰显
     */
    public boolean _deleteNeedGray = false;

    public Card() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, which is not the declaration
     * order: status comes after enrollcreatedt and before checkstatus, and carduuid comes after
     * areaname. A new field must be inserted at the same position in both methods, or every later
     * value shifts into the wrong member.
     */
    protected Card(Parcel in) {
        enrolluid = in.readString();
        yxuid = in.readString();
        enrollid = in.readString();
        enrollname = in.readString();
        enrollpos = in.readString();
        enrollcompany = in.readString();
        mobile1 = in.readString();
        mobile2 = in.readString();
        phone = in.readString();
        tel1 = in.readString();
        tel2 = in.readString();
        fax = in.readString();
        email = in.readString();
        cowebs = in.readString();
        weixin = in.readString();
        qq = in.readString();
        coaddr = in.readString();
        pic = in.readString();
        cardpic = in.readString();
        // readValue pairs with writeValue, which stores a type tag before the number, so a null
        // Double survives the round trip instead of being unboxed.
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        enrollcreatedt = in.readString();
        status = in.readString();
        checkstatus = in.readString();
        telnumber = in.readString();
        _namepy = in.readString();
        _sortid = (Integer) in.readValue(Integer.class.getClassLoader());
        meetid = in.readString();
        qrcodeid = in.readString();
        areaname = in.readString();
        carduuid = in.readString();
        // Booleans travel as one byte each; any nonzero byte reads back as true, matching the 1 or
        // 0 written at the end of writeToParcel.
        publisher = in.readByte() != 0;
        _needGray = in.readByte() != 0;
        _deleteNeedGray = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(enrolluid);
        dest.writeString(yxuid);
        dest.writeString(enrollid);
        dest.writeString(enrollname);
        dest.writeString(enrollpos);
        dest.writeString(enrollcompany);
        dest.writeString(mobile1);
        dest.writeString(mobile2);
        dest.writeString(phone);
        dest.writeString(tel1);
        dest.writeString(tel2);
        dest.writeString(fax);
        dest.writeString(email);
        dest.writeString(cowebs);
        dest.writeString(weixin);
        dest.writeString(qq);
        dest.writeString(coaddr);
        dest.writeString(pic);
        dest.writeString(cardpic);
        dest.writeValue(longitude);
        dest.writeValue(latitude);
        dest.writeString(enrollcreatedt);
        dest.writeString(status);
        dest.writeString(checkstatus);
        dest.writeString(telnumber);
        dest.writeString(_namepy);
        dest.writeValue(_sortid);
        dest.writeString(meetid);
        dest.writeString(qrcodeid);
        dest.writeString(areaname);
        dest.writeString(carduuid);
        dest.writeByte(publisher ? (byte) 1 : (byte) 0);
        dest.writeByte(_needGray ? (byte) 1 : (byte) 0);
        dest.writeByte(_deleteNeedGray ? (byte) 1 : (byte) 0);
    }

    /**
     * Android looks up this static field by name to unparcel a Card, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    //    待审核
    public static final String STATUS_WAIT = "1";
    //    审核通过
    public static final String STATUS_PASS = "2";
    //    审核未通过
    public static final String STATUS_NOT_PASS = "3";

    //待审核
    public static final String TYPE_NOT_CHECKED = "1";
    //已审核
    public static final String TYPE_CHECKED = "2";

}
