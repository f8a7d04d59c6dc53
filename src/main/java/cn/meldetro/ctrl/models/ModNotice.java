/*
 * A notice with a type, user, title, content and unread flag. setNotice builds one from a string
 * map, and compareTo can sort newest first by the inherited updatetime.
 */
package cn.meldetro.ctrl.models;

import cn.meldetro.ctrl.interfaces.DefineFace;

import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;

/**
 * 通知稿
 */
public class ModNotice extends ModBase<ModNotice> implements DefineFace, Serializable {

    public static final int ORDER_BY_TIME = 1;
    private static final long serialVersionUID = 1L;
    
    public String id = "";
    public int type = 1;
    public String userid = "";
    public String title = "";
    public String content = "";
    public int unread = 0;
    public Long time = null;

    @Override
    public int compareTo(ModNotice another, int mode) {
        if (another == null)
            return 1;
        int cc = 0;
        switch (mode) {
            case ORDER_BY_TIME:
                // Only ORDER_BY_TIME orders anything. Other modes return 0, and no tiebreak
                // follows.
                cc = (int) (another.updatetime - updatetime);
                break;

        }
        return cc;
    }

    /**
     * The keys type and time must hold numeric text; a missing or non-numeric value makes the
     * parse throw NumberFormatException. A fresh upper-case UUID becomes the id, and unread starts
     * at 0.
     */
    public static ModNotice setNotice(HashMap<String, String> map){
        ModNotice _notice = new ModNotice();
        _notice.id = UUID.randomUUID().toString().toUpperCase();
        _notice.type = Integer.parseInt(map.get("type"));
        _notice.userid = map.get("userid");
        _notice.content = map.get("content");
        _notice.title = map.get("title");
        _notice.unread = 0;
        _notice.time = Long.parseLong(map.get("time"));
        return _notice;
    }
}
