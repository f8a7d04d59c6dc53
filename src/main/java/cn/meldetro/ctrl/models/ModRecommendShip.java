/*
 * Holds the filter choices for recommended contacts as string arrays for cards, companies, cities,
 * industries and schools, each starting empty rather than null. compareTo treats every pair as
 * equal.
 */
package cn.meldetro.ctrl.models;

import cn.meldetro.ctrl.interfaces.DefineFace;

import java.io.Serializable;

/**
 * 推荐人脉条件筛选Model
 */
public class ModRecommendShip extends ModBase<ModRecommendShip> implements DefineFace, Serializable {
    private static final long serialVersionUID = 1L;

    public String[] mycard = new String[0];
    public String[] company = new String[0];
    public String[] city = new String[0];
    public String[] industry = new String[0];
    public String[] school = new String[0];


    @Override
    public int compareTo(ModRecommendShip another, int mode) {
        return 0;
    }

}
