package cn.meldetro.ctrl.httpnew.model.resume;

import java.io.Serializable;

/**
 * Which inputs are filled depends on the stage listed below; the rest may stay null.
 */
public class ResumeSalaryType implements Serializable {

    //阶段：
    // -1 初始状态，用户未选择salarytype，不显示金额范围
    // 0 期望年薪或月薪 显示 年-自定义范围  + 月-自定义范围  + 月默认范围  + 年默认范围   data:  yearCus   + monthCus + monthDefault + yearDefault
    // 1 月薪 显示 月默认范围  data: monthDefault
    // 2 日薪 显示 日默认范围      data: dayDefault
    // 3 时薪 显示 时默认范围      data: hourDefault

    private static final long serialVersionUID = 1L;
    public ResumeSalaryInput dayDefault;
    public ResumeSalaryInput hourDefault;
    public ResumeSalaryInput monthCus;
    public ResumeSalaryInput monthDefault;
    public ResumeSalaryInput yearCus;
    public ResumeSalaryInput yearDefault;

}
