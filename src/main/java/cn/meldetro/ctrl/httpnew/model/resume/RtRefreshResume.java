/*
 * Response body carrying only the resume's last update string, empty by default.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

public class RtRefreshResume{
    public String lastupdate = "";//（返回字段）
}
