/*
 * Links card cid to a related card id. compareTo sorts by the newest inherited updatetime in
 * ORDER_BY_TIME mode, and otherwise, or on a tie, by relatecardid.
 */
package cn.meldetro.ctrl.models;

import cn.meldetro.ctrl.interfaces.DefineFace;

import java.io.Serializable;

public class ModRelateCard extends ModBase<ModRelateCard> implements DefineFace, Serializable {
    public static final int ORDER_BY_TIME = 1;
    private static final long serialVersionUID = 1L;


    public String cid = "";
    public String relatecardid = "";


    @Override
    public int compareTo(ModRelateCard another,  int mode) {
        if(another == null)
            return 1;
        int cc = 0;
        switch(mode){

            case ORDER_BY_TIME:
                // Subtracting this entry's time from the other's puts the larger updatetime first.
                // For example, 800 against 500 gives -300.
                cc = (int)(another.updatetime - updatetime);
                break;
        }
        if(cc == 0){
            cc = this.relatecardid.compareTo(another.relatecardid);
        }
        return cc;
    }


}
