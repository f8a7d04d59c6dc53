/*
 * Response body pairing base-info content with its resume id and module detail id.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

public class RtResumeBaseInfo {
    public ResumeBaseInfoModel content;
    public String resumeid;
    public String moduleDetailId;
}
