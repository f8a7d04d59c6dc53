/*
 * Response body pairing education content with its resume id and module detail id.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

public class RtResumeEducation {
    public ResumeEducationModel content;
    public String resumeid;
    public String moduleDetailId;
}
