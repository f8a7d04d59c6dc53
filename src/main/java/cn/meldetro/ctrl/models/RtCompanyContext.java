/*
 * Response with a from and a to CompanyContext, each holding only a name. Both objects are created
 * up front, but their names stay null until set.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

/**
 * 公司进度的制定
 */
public class RtCompanyContext extends RtBase {
    private static final long serialVersionUID = 1L;

    public CompanyContext from = new CompanyContext();

    public CompanyContext to = new CompanyContext();

    public static class CompanyContext implements Serializable {

        private static final long serialVersionUID = 1L;

        public String name;
    }
}
