/*
 * Company entry (coid and cname) that can travel through Java serialization or an Android Parcel.
 * writeToParcel writes coid then cname, and the protected constructor reads them back in that same
 * order, so the two methods must change together.
 */
package cn.meldetro.ctrl.httpnew.model.setting;

import android.os.Parcel;
import android.os.Parcelable;

import cn.meldetro.ctrl.interfaces.DefineFace;

import java.io.Serializable;

public class ModShieldCompany
        implements Serializable, Parcelable, DefineFace {

    private static final long serialVersionUID = 1L;
    public String coid = "";
    public String cname = "";

    /**
     * Not written to the Parcel, so a copy rebuilt from a Parcel starts unchecked.
     */
    public boolean _isCheck = false;

    public ModShieldCompany() {
    }

    protected ModShieldCompany(Parcel in) {
        coid = in.readString();
        cname = in.readString();
    }

    public static final Creator<ModShieldCompany> CREATOR = new Creator<ModShieldCompany>() {
        @Override
        public ModShieldCompany createFromParcel(Parcel in) {
            return new ModShieldCompany(in);
        }

        @Override
        public ModShieldCompany[] newArray(int size) {
            return new ModShieldCompany[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coid);
        dest.writeString(cname);
    }
}
