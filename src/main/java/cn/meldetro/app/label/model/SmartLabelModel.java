/*
 * Serializable group record with a name, its cards and a list of string-to-integer entries; every
 * field is public and starts empty, so none is null after construction.
 */
package cn.meldetro.app.label.model;

import cn.meldetro.ctrl.models.ModCard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SmartLabelModel implements Serializable{
    public String           tagName = "";//分组名称
    public List<ModCard>    cards   = new ArrayList<>();
    public List<Map.Entry<String, Integer>> items = new ArrayList<>();
}
