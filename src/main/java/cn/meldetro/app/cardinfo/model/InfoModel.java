/*
 * Bundles a card with its company information and company structure figures, so the three travel
 * together as one row payload.
 */
package cn.meldetro.app.cardinfo.model;

import cn.meldetro.ctrl.httpnew.model.company.ModCompanyInfo;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCompanyStructureNumber;

public class InfoModel {
    public ModCard modCard;
    public ModCompanyInfo companyHotDutyNumber;
    public ModCompanyStructureNumber companyStructureNumber;
}
