/*
 * Holds meeting fields for sharing; it has no base class, and every field starts null.
 */
package cn.meldetro.ctrl.models;

public class RtShareMeetingJSON {
    public String meetaddress;
    public String meetspon;
    public String meetsponintro;
    public String meettitle;
    public String meetbackgroundurl;
    public String meetid;
    public String meetshowendtime;
    public String meetshowstarttime;
}
