/*
 * Response carrying one ranking object in rank, which stays null when absent. Declaring
 * Serializable again adds nothing beyond what RtBase already gives.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

public class RtCompanyStructure extends RtBase implements Serializable {


    private static final long serialVersionUID = 1L;

    /**
     * 排行榜
     */
    public ModCompanyStructureNumber rank;
}
