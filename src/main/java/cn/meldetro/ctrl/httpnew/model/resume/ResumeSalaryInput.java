package cn.meldetro.ctrl.httpnew.model.resume;

/**
 * All values are strings, with status as the on-off switch.
 */
public class ResumeSalaryInput {
    //BEGIN of common salary
    public String status = "";//开关
    public String from = "";
    public String to = "";
    public String value = "";
}
