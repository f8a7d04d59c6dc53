/*
 * Response body holding ModShieldCompany entries, created empty rather than null.
 */
package cn.meldetro.ctrl.httpnew.model.setting;

import java.util.ArrayList;
import java.util.List;

public class RtShieldCompany {
    public List<ModShieldCompany> list = new ArrayList<>();
}
