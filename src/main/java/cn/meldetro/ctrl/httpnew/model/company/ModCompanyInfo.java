/*
 * Flat record of company fields. Every string starts empty, jobnum starts at 0 and the boxed
 * Double fields colon and colat start at 0.0, so reading a fresh instance gives a value rather
 * than null.
 */
package cn.meldetro.ctrl.httpnew.model.company;

public class ModCompanyInfo {

    public String coid = "";
    public int jobnum = 0;
    public String type = "";

    public String coname = "";
    public String cologo = "";
    public String coindustry = "";
    public String cotype = "";
    public String cosize = "";
    public String coinfo = "";
    public Double colon = 0.0;
    public Double colat = 0.0;
    public String coaddr = "";
}
