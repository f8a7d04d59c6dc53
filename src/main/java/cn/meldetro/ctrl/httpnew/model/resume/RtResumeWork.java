/*
 * Work section response whose two id strings start empty; content defaults to null.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

public class RtResumeWork {
    public ResumeWorkModel content;
    public String resumeid = "";
    public String moduleDetailId = "";
}
