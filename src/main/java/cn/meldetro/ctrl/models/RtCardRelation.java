/*
 * Response listing card relations in friends, plus a uuid string; both are non-null by default.
 */
package cn.meldetro.ctrl.models;

public class RtCardRelation extends RtBase {


    public ModCardRelation friends[] = new ModCardRelation[]{};
    public String uuid = "";


}
