/*
 * Describes one attachment record linked to a card by cid, sortable through compareTo and
 * matchable through onCompare. It passes between Android components as a Parcelable. The parcel
 * constructor reads exactly the 22 values writeToParcel writes, in the same order. updatetime is
 * the only ModBase field included, so operation, _status and _cache come back as the ModBase
 * constructor defaults.
 */
package cn.meldetro.ctrl.models;

import android.os.Parcel;
import android.os.Parcelable;

import cn.meldetro.ctrl.db.CompareInterface;
import cn.meldetro.ctrl.interfaces.DefineFace;

import java.io.Serializable;

public class ModCardAttachment extends ModBase<ModCardAttachment> implements DefineFace,
Serializable, Parcelable , CompareInterface<ModCardAttachment>{
	
    /**
     * The Parcelable contract needs this static field; Android uses it to rebuild instances
     * through the protected parcel constructor.
     */
    public static final Parcelable.Creator<ModCardAttachment> CREATOR = new Creator<ModCardAttachment>() {
        
        @Override
        public ModCardAttachment createFromParcel(Parcel source) {
            return new ModCardAttachment(source);
        }

        @Override
        public ModCardAttachment[] newArray(int size) {
            return new ModCardAttachment[size];
        }
    };

	public static final Integer ATTACHMENT_RAW = 1;
	public static final Integer ATTACHMENT_CROP = 2;
	public static final Integer ATTACHMENT_MAX = 7;
	
	public static final int ORDER_BY_CREATE_TIME = 3;
	public static final String ATTACHMENT_DEL = "06";
	/**
	 * ATTACHMENT_OK and ATTACHMENT_LOCAL hold the same string, so a status comparison cannot tell
	 * them apart.
	 */
	public static final String ATTACHMENT_OK = "01";
	public static final String ATTACHMENT_LOCAL = "01";	//用于本地保存的时候用户删除其他人的小铅笔，增加从表一些数据，用于存储解析用。
	public static final String ATTACHMENT_PENDING = "PENDING";
	public static final String ATTACHMENT_PASS = "PASS";
	
	private static final long	serialVersionUID	= 1L;

	public String aid = "";
	public String cid = "";
	public Integer source = 1;
	public Long createtime = 0L;
	public String fields = "";
	public String comment = "";
	public String attachurl = "";
	public String attachlogourl = "";
	public String atuuid = "";
	public Integer userid = 0;
	public String pic = "";
	public String piclogo = "";
	public String piccut = "";
	public String piccutlogo = "";
	public Integer picangle = 0;
	public Integer piccutangle = 0;
	public String picpos = "";
	public Integer picstatus = 0;
	public Integer ranknum = 0;
	public String atstatus = "";
	public String picpath = "";
	
	@Override
	public int compareTo(ModCardAttachment other, int order) {
		if (other == null) return 1;
		
		int value=0;
		switch (order) {
			// CREATE_TIME order puts older attachments first, the reverse of ModCard's time order;
			// any other order goes straight to the atuuid comparison.
			case ModCardAttachment.ORDER_BY_CREATE_TIME:	value = (int) (createtime - other.createtime);	break;
		}
		if(value==0){
			// The atuuid tie-break requires this object's atuuid to be non-null; the empty default
			// satisfies that.
			value = atuuid.compareTo(other.atuuid);
		}
		return value;
	}

	/**
	 * Keeps the field defaults for instances built in code rather than read from a Parcel.
	 */
	public ModCardAttachment(){}
	
	/**
	 * Adding or reordering a field means changing this constructor and writeToParcel together; a
	 * mismatch shifts every later value.
	 */
	protected ModCardAttachment(Parcel in) {
        aid = in.readString();
        cid = in.readString();
        source = in.readInt();
        createtime = in.readLong();
        fields = in.readString();
        comment = in.readString();
        attachurl = in.readString();
        attachlogourl = in.readString();
        atuuid = in.readString();
        userid = in.readInt();
        pic = in.readString();
        piclogo = in.readString();
        piccut = in.readString();
        piccutlogo = in.readString();
        picangle = in.readInt();
        piccutangle = in.readInt();
        picpos = in.readString();
        picstatus = in.readInt();
        // updatetime sits between picstatus and ranknum in both methods.
        updatetime = in.readLong();
        ranknum = in.readInt();
        atstatus = in.readString();
        picpath = in.readString();
    }
	
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aid);
        dest.writeString(cid);
        dest.writeInt(source);
        dest.writeLong(createtime);
        dest.writeString(fields);
        dest.writeString(comment);
        dest.writeString(attachurl);
        dest.writeString(attachlogourl);
        dest.writeString(atuuid);
        dest.writeInt(userid);
        dest.writeString(pic);
        dest.writeString(piclogo);
        dest.writeString(piccut);
        dest.writeString(piccutlogo);
        dest.writeInt(picangle);
        dest.writeInt(piccutangle);
        dest.writeString(picpos);
        dest.writeInt(picstatus);
        dest.writeLong(updatetime);
        dest.writeInt(ranknum);
        dest.writeString(atstatus);
        dest.writeString(picpath);
    }
    
	@Override
	public boolean onCompare(ModCardAttachment object1, ModCardAttachment object2) {
		// Two attachments match when their atuuid values are equal, regardless of every other
		// field.
		return object1.atuuid.equals(object2.atuuid);
	}

}
