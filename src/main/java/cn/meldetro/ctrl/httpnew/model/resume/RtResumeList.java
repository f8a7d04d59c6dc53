/*
 * Response body holding resume header entries; the list defaults to null.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

import java.util.List;

/**
 * 简历列表
 */
public class RtResumeList {
    public List<ResumeListHeadModel> resumeList;
}
