/*
 * Response body pairing skill content with its resume id and module detail id.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

public class RtResumeSkill {
    public ResumeSkillModel content;
    public String resumeid;
    public String moduleDetailId;
}
