/*
 * Wraps one ModCompanyInfo, created eagerly so coinfo is non-null on a fresh instance.
 */
package cn.meldetro.ctrl.httpnew.model.company;

public class RtCompanyInfo {

    public ModCompanyInfo coinfo = new ModCompanyInfo();
}
