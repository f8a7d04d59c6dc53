/*
 * Serializable attachment record of seven string fields, all empty by default, with a fixed
 * serialVersionUID.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

import java.io.Serializable;

public class ResumeAvatarModel implements Serializable {

    private static final long serialVersionUID = 1L;
    public String attachid = "";
    public String attachname = "";
    public String attachfile = "";
    public String describe = "";
    public String attachurl = "";
    public String attachtype = "";
    public String avatarurl = "";
}
