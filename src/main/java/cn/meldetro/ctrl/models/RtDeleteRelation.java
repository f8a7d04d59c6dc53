/*
 * Response listing card relations in friendships, empty by default.
 */
package cn.meldetro.ctrl.models;

public class RtDeleteRelation extends RtBase {


    public ModCardRelation friendships[] = new ModCardRelation[]{};

}
