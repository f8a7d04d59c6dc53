/*
 * Hunter area dictionary. Area holds a hot-city list and a map from keys to Province, and each
 * Province maps city keys to ModDict. LinkedHashMap keeps insertion order, so provinces and cities
 * iterate in the order they were added. Both maps stay null until set.
 */
package cn.meldetro.ctrl.models;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 猎头字典
 */
public class RtEliteDict extends RtBase {
    public Area area;


    public static class Area {
        public List<ModDict> hotcities = new ArrayList<>();
        /**
         * 包含省
         */
        public LinkedHashMap<String, Province> cities;
    }

    public static class Province {
        public String province;
        /**
         * 包含市
         */
        public LinkedHashMap<String, ModDict> cities;
    }


}
