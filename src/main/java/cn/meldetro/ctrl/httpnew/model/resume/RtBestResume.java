package cn.meldetro.ctrl.httpnew.model.resume;

/**
 * Defaults to an elite resume with 2 stars until a response overrides it.
 */
public class RtBestResume {

    public String resumeid = "";      //设置精英标签的简历id
    public int isbest = 1; // 1 精英简历， 0 非精英简历
    public int cbasestar = 2; //几星级简历
}
