/*
 * Certificate entry extending ResumeListBaseModel. Its clone comes from the base class and copies
 * these string fields shallowly.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

public class ResumeCardentialModel extends ResumeListBaseModel implements Cloneable {
    //BEGIN of cardential

    public String certid = "";
    public String getdate = "";
    public String score = "";
    public String certname = "";
    public String certlist_str = "";
    public String certlist = "";

}
