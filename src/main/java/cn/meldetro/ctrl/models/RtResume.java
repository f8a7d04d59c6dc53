/*
 * Response listing all resumes, plus a resume id and a switch string.
 */
package cn.meldetro.ctrl.models;

/**
 * 57. 我的职并简历(s)
 */
public class RtResume extends RtBase {
    public ModResume[] resumelist = new ModResume[0]; //所有简历
    public String resumeid = "";  //简历id
    public String enresumeswitch = "";
}
