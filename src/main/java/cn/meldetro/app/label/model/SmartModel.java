/*
 * Serializable record of a city name and the cards for that city, both public and empty when
 * created.
 */
package cn.meldetro.app.label.model;

import cn.meldetro.ctrl.models.ModCard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SmartModel implements Serializable {

    public String           city = "";//城市名称
    public List<ModCard>    cards   = new ArrayList<>();//城市对应的名片集合

}
