/*
 * Response adding vcodepic, a string empty by default.
 */
package cn.meldetro.ctrl.models;

public class RtIdentify extends RtBase {

    public String vcodepic = "";
}
