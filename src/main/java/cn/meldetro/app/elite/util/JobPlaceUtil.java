/*
 * Builds and serves the app's place dictionaries. A shared instance is filled from server data by
 * makeDickData (province and city lists with picker positions) and by makeReginDictData (region
 * cities keyed by code). Later reads, list builders and GPS lookups all use the collections those
 * two calls leave behind. getLocationCode matches a device location against that data by name,
 * while getDictFromLngLat asks a web service for the place of a coordinate on a background thread.
 * The user's chosen place is stored through XmlHolder and read back with a fallback to the "SS"
 * whole-nation entry.
 */
package cn.meldetro.app.elite.util;

import android.text.TextUtils;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.models.ModDict;
import cn.meldetro.ctrl.models.RtEliteDict;
import cn.meldetro.ctrl.models.RtPlace;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;

import com.amap.api.location.AMapLocation;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class JobPlaceUtil {
    /**
     * Top-level picker column: index 0 is the whole-nation entry, index 1 is the "SSS" hot-city
     * entry when hot cities exist, then one entry per province in server order.
     */
    private List<ModDict> mProvinceDict = new ArrayList<>();
    /**
     * Maps each mProvinceDict code to that province's second-column list, so a picker can show the
     * cities of the selected province.
     */
    private Map<String, List<ModDict>> mCityDict = new HashMap<>();
    /**
     * Maps a place code to its ModDict, whose provincePos and cityPos give the two column indexes
     * for preselecting it in the picker.
     */
    private Map<String, ModDict> mDictPos = new HashMap<>();
    private List<ModDict> mHotCityDict = new ArrayList<>();
    private List<ModDict> mAllProvinceDict = new ArrayList<>();
    private List<ModDict> mGuoWaiDict = new ArrayList<>();
    /**
     * Filled only by makeReginDictData; the map beside it keeps the raw server child so
     * getRegionList can return its sub-items.
     */
    private List<ModDict> hotRegionCities = new ArrayList<>();
    private Map<String, RtDict.Child> hotRegionCitiesMap = new HashMap<>();
    private List<ModDict> mGOTDict = new ArrayList<>();
    /**
     * City entries from makeDickData, not province-level ones, keyed by code; a later put with the
     * same code replaces the earlier entry.
     */
    private Map<String, ModDict> mAllCityDictMap = new HashMap<>();
    /**
     * Every region city from makeReginDictData keyed by code; getLocationCode searches it before
     * the provinces.
     */
    private Map<String, ModDict> mAllRegionCityDictMap = new HashMap<>();

    private static JobPlaceUtil jobPlaceUtil;
    /**
     * The base address ends with "?" so getUrl can append the lng and lat query pair directly.
     */
    private String url = "http://api.example/api/locationbygps.php?";
    public static final String SELECT_PALCE_INTENT = "select_place_intent";//选择意向地区码
    public static final String WHOLENATION_CODE = "SS";//选择全国

    /**
     * Matches by substring in either direction, so a location city "杭州市" hits a dictionary value
     * "杭州" because the first contains the second. The city pass only finds something after
     * makeReginDictData has run; before that, only provinces from either builder can match, and
     * otherwise the 全国 fallback is returned.
     */
    public ModDict getLocationCode(AMapLocation mapLocation){
        ModDict location = new ModDict();
        String city = mapLocation.getCity();
        String province = mapLocation.getProvince();
        // HashMap iteration order is unspecified, so when several cities match, which one is
        // returned is not fixed.
        for(String str:mAllRegionCityDictMap.keySet()){
            ModDict dict = mAllRegionCityDictMap.get(str);
            boolean isCity = false;
            int parseInt = dict.value.indexOf(city);
            if(city.indexOf(dict.value)<0&&parseInt<0){
                isCity = false;
            }else{
                isCity = true;
            }
            if(isCity){
                return (ModDict)dict.clone();
            }
        }
        // No city matched, so the province-level entries are tried with the same two-way substring
        // test, in list order.
        boolean isbig = true;
        for(ModDict dict : mAllProvinceDict){
            int parseInt = dict.value.indexOf(province);
            if(province.indexOf(dict.value)<0&&parseInt<0){
                isbig = false;
            }else{
                isbig = true;
            }
            if(isbig){
                return (ModDict)dict.clone();
            }
        }
        // Neither pass matched, so a new whole-nation entry is returned.
        location.code = JobPlaceUtil.WHOLENATION_CODE;
        location.value = "全国";

        return location;
    }

    /**
     * Created lazily on first call; every caller then shares this instance and therefore the same
     * collections.
     */
    public static JobPlaceUtil getInstance(){
        if(jobPlaceUtil == null){
            jobPlaceUtil = new JobPlaceUtil();
        }
        return jobPlaceUtil;
    }

    /**
     * The result reaches callback on the Android main thread, and request failures arrive as an
     * onNext with the 全国 entry rather than as onError.
     */
    public void getDictFromLngLat(Double lng, Double lat,Observer<ModDict> callback) {
        getDictFromLngLatHttp(getUrl(lng,lat),callback);
    }

    private String getUrl(Double lng,Double lat){
        // Doubles are appended with Double.toString, e.g. lng 120.15 and lat 30.28 give
        // "lng=120.15&lat=30.28" after the base address.
        return url + "lng="+lng+"&lat="+lat;
    }

    private void getDictFromLngLatHttp(final String urlString,Observer<ModDict> callback) {
        // The function reads urlString rather than its argument s; both hold the same value
        // because just() emits exactly that string.
        Observable.just(urlString).map(new Func1<String, ModDict>() {
            @Override
            public ModDict call(String s) {
                HttpURLConnection conn = null;
                ModDict location = null;
                try {
                    URL url = new URL(urlString);
                    conn = (HttpURLConnection) url.openConnection();
                    // Connect and read each give up after 5000 ms, and the thrown timeout lands in
                    // the catch below.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("GET");
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestProperty("Content-Type",
                            "application/json");
                    conn.connect();
                    // Only status 200 is parsed; any other status disconnects and yields the
                    // whole-nation entry.
                    if (conn.getResponseCode() == 200) {//请求成功
                        ObjectMapper mapper = new ObjectMapper();
                        // Unknown JSON fields are ignored so extra fields in the reply don't fail
                        // parsing; only areacode_gps and areaname_gps are copied out.
                        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                        RtPlace rtPlace = mapper.readValue(conn.getInputStream(),RtPlace.class);
                        location = new ModDict();
                        location.code = rtPlace.areacode_gps;
                        location.value = rtPlace.areaname_gps;
                        conn.disconnect();
                    } else {
                        conn.disconnect();
                        location = getModDict();
                    }
                } catch (Exception e) {
                    location = getModDict();
                }
                return location;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);

    }

    /**
     * A fresh instance on each call, so callers may change the returned entry freely.
     */
    private ModDict getModDict(){
        ModDict all = new ModDict();
        all.code = "SS";
        all.value = "全国";
        return all;
    }

    /**
     * Resets the province list, the per-province city lists, the position index, the all-province
     * list and mGOTDict, then adds the whole-nation entry, an optional hot-city group and one
     * group per province that has a city map.
     */
    public void makeDickData(RtEliteDict rtEliteDict) {
        mProvinceDict.clear();
        mCityDict.clear();
        mDictPos.clear();
        mAllProvinceDict.clear();
        mGOTDict.clear();

        // The whole-nation entry is its own single-item city list at positions 0 and 0, so
        // selecting it in either column resolves to "SS".
        ModDict wholeNation = new ModDict();
        wholeNation.code = "SS";
        wholeNation.value = "全国";
        wholeNation.provincePos = 0;
        wholeNation.cityPos = 0;
        mProvinceDict.add(wholeNation);
        List<ModDict> dictList = new ArrayList<>();
        dictList.add(wholeNation);
        mCityDict.put(wholeNation.code, dictList);
        mDictPos.put(wholeNation.code, wholeNation);

        // The hot-city group gets code "SSS" and reuses the server's hotcities list itself as its
        // city column.
        if (rtEliteDict.area.hotcities != null && rtEliteDict.area.hotcities.size() > 0) {
            ModDict hot = new ModDict();
            hot.code = "SSS";
            hot.value = "热门城市";
            mProvinceDict.add(hot);
            mCityDict.put(hot.code, rtEliteDict.area.hotcities);
            mHotCityDict.addAll(rtEliteDict.area.hotcities);
            for (ModDict item:mHotCityDict){
                mAllCityDictMap.put(item.code,item);
            }
        }

        // position 0 is the whole nation, 1 the hot cities if there are any
        int provincePos = mProvinceDict.size();
        if (rtEliteDict.area.cities != null) {
            LinkedHashMap<String, RtEliteDict.Province> provinceMap = rtEliteDict.area.cities;
            Collection<RtEliteDict.Province> provinceCollection = provinceMap.values();
            Iterator<RtEliteDict.Province> iterator = provinceCollection.iterator();
            while (iterator.hasNext()) {
                RtEliteDict.Province province = iterator.next();
                if (province.cities != null) {
                    LinkedHashMap<String, ModDict> cityMap = province.cities;
                    String name = province.province;
                    Iterator<Map.Entry<String, ModDict>> iter = cityMap.entrySet().iterator();
                    // The key of the first city entry becomes the province's code, and the entry
                    // under that key is treated as the province itself. For example, a map
                    // starting with code "310000" gives the province code "310000", and city
                    // "310000" goes to the province lists instead of mAllCityDictMap.
                    Map.Entry<String, ModDict> entry = iter.next();
                    ModDict provinceDict = new ModDict();
                    provinceDict.code = entry.getKey();
                    provinceDict.value = name;
                    mProvinceDict.add(provinceDict);
                    List<ModDict> cityList = new ArrayList<ModDict>(cityMap.values());
                    mCityDict.put(provinceDict.code, cityList);
                    for (ModDict cityItem:cityList){
                        if (!cityItem.code.equals(entry.getKey())) {
                            mAllCityDictMap.put(cityItem.code,cityItem);
                        } else {
                            // A province-level entry named "国外" replaces the single entry in
                            // mGuoWaiDict instead of joining mAllProvinceDict.
                            if(cityItem.value.equals("国外")){
                                mGuoWaiDict.clear();
                                mGuoWaiDict.add(cityItem);
                            }else{
                                mAllProvinceDict.add(cityItem);
                                // mGOTDict receives provinceDict, named from province.province,
                                // while mAllProvinceDict receives the entry taken from the city
                                // map.
                                if (provinceDict.value.equals("香港") || provinceDict.value.equals("澳门")||provinceDict.value.equals("台湾")) {
                                    mGOTDict.add(provinceDict);
                                }
                            }
                        }
                    }

                    // Each city records its province column and its own index; with hot cities
                    // present, the first province's third city gets provincePos 2 and cityPos 2.
                    int cityPos = 0;
                    for (; cityPos < cityList.size(); cityPos++) {
                        cityList.get(cityPos).provincePos = provincePos;
                        cityList.get(cityPos).cityPos = cityPos;
                        mDictPos.put(cityList.get(cityPos).code, cityList.get(cityPos));
                    }
                    // Incremented only for provinces that were added, so provincePos stays equal
                    // to the province's index in mProvinceDict.
                    provincePos++;
                }
                System.out.println(province);
            }
        }

        // Runs after the province loop, so a code found both among hot cities and in a province
        // ends up in mDictPos with the hot-city positions in column 1.
        if (rtEliteDict.area.hotcities != null && rtEliteDict.area.hotcities.size() > 0) {
            int hotPos = 0;
            for (; hotPos < rtEliteDict.area.hotcities.size(); hotPos++) {
                rtEliteDict.area.hotcities.get(hotPos).provincePos = 1;
                rtEliteDict.area.hotcities.get(hotPos).cityPos = hotPos;
                mDictPos.put(rtEliteDict.area.hotcities.get(hotPos).code, rtEliteDict.area.hotcities.get(hotPos));
            }
        }
    }

    /**
     * Ignores a null result and any status other than "1". Appends to the region collections
     * without clearing them, and shares mAllProvinceDict, mGOTDict and mGuoWaiDict with
     * makeDickData.
     */
    public void makeReginDictData(HttpResult<RtDict> rtDict){
        if(rtDict == null || !rtDict.getStatus().equals("1")){return;}
        if(rtDict.getData() != null){
            // Each hot city is kept twice: the raw child goes in hotRegionCitiesMap for its
            // sub-items, and a copied ModDict goes in hotRegionCities and mAllRegionCityDictMap.
            for(RtDict.Child data : rtDict.getData().area.hotcities){
                hotRegionCitiesMap.put(data.code,data);
                ModDict region = new ModDict();
                region.code = data.code;
                region.value = data.value;
                region.evalue = data.evalue;
                hotRegionCities.add(region);
                mAllRegionCityDictMap.put(region.code,region);
            }
            for(RtDict.Child provincedata : rtDict.getData().area.cities){
                ModDict province = new ModDict();
                province.code = provincedata.code;
                province.value = provincedata.value;
                province.evalue = provincedata.evalue;
                if(provincedata.value.equals("国外")){
                    mGuoWaiDict.clear();
                    mGuoWaiDict.add(province);
                }else{
                    mAllProvinceDict.add(province);
                    if (province.value.equals("香港") || province.value.equals("澳门")||province.value.equals("台湾")) {
                        mGOTDict.add(province);
                    }
                }
                // Cities of every province go into mAllRegionCityDictMap; a code already present
                // from the hot list is replaced by this new copy.
                for(ResumeOneDict citydata : provincedata.item){
                    ModDict city = new ModDict();
                    city.code = citydata.code;
                    city.value = citydata.value;
                    city.evalue = citydata.evalue;
                    mAllRegionCityDictMap.put(city.code,city);
                }
            }
        }
    }

    /**
     * Expects every RegionLetter entry to have a non-empty evalue. The result order is "热门城市", the
     * nine letter groups, all provinces, "国外" and "全国": 13 tags, each with a matching item list.
     * The province and 国外 lists are added by reference, so later changes to them show up in
     * listItem.
     */
    public void makeHunterPlaceData(List<String> listTag, List<List<ModDict>> listItem, List<ModDict> RegionLetter,List<ModDict> hotCity){
        makeList(listTag,listItem,RegionLetter);

        listTag.add("所有省份（含港澳台）");
        listItem.add(mAllProvinceDict);

        listTag.add("国外");
        listItem.add(mGuoWaiDict);

        listTag.add("全国");
        ModDict all = new ModDict();
        all.code = "SS";
        all.value = "全国";
        List<ModDict> modDicts = new ArrayList<>();
        modDicts.add(all);
        listItem.add(modDicts);

        // Inserted at index 0 last, which shifts every letter group up by one; hotCity is added as
        // the caller's own list.
        listTag.add(0,"热门城市");
        listItem.add(0,hotCity);
    }

    /**
     * The result is "热门城市", the nine letter groups, then "港澳台" holding mGOTDict by reference: 11
     * tags in all.
     */
    public void makeIntentionPlaceData(List<String> listTag, List<List<ModDict>> listItem, List<ModDict> RegionLetter,List<ModDict> hotCity){
        makeList(listTag,listItem,RegionLetter);

        listTag.add("港澳台");
        listItem.add(mGOTDict);

        listTag.add(0,"热门城市");
        listItem.add(0,hotCity);
    }

    /**
     * Clears both output lists and sorts the caller's RegionLetter in place by evalue, so each
     * bucket keeps evalue order. Buckets 0 to 8 line up with the nine tags added below, in the
     * same order.
     */
    private void makeList(List<String> listTag, List<List<ModDict>> listItem, List<ModDict> RegionLetter){
        listTag.clear();
        listItem.clear();
        Collections.sort(RegionLetter, comparator);
        listTag.add("A B C");
        listItem.add(new ArrayList<ModDict>());
        listTag.add("D E F G");
        listItem.add(new ArrayList<ModDict>());
        listTag.add("H I");
        listItem.add(new ArrayList<ModDict>());
        listTag.add("J K");
        listItem.add(new ArrayList<ModDict>());
        listTag.add("L M N");
        listItem.add(new ArrayList<ModDict>());
        listTag.add("O P Q R");
        listItem.add(new ArrayList<ModDict>());
        listTag.add("S T U");
        listItem.add(new ArrayList<ModDict>());
        listTag.add("V W X");
        listItem.add(new ArrayList<ModDict>());
        listTag.add("Y Z");
        listItem.add(new ArrayList<ModDict>());

        for(int i=0; i < RegionLetter.size();i++){
            ModDict Dict = RegionLetter.get(i);
            char First;
            // The 乌鲁木齐 entry is forced into W; other entries use the first character of evalue,
            // e.g. "Beijing" goes to bucket 0 and "Shanghai" to bucket 6.
            if(Dict.evalue.equals("Urumqi")||Dict.value.equals("乌鲁木齐")){
                First = 'W';
            }else{
                First = Dict.evalue.charAt(0);
            }
            // Case-sensitive: a first character outside 'A' to 'Z', such as a lowercase letter,
            // matches no case, and that entry ends up in no bucket.
            switch (First){
                case 'A':
                case 'B':
                case 'C':
                    listItem.get(0).add(Dict);
                    break;
                case 'D':
                case 'E':
                case 'F':
                case 'G':
                    listItem.get(1).add(Dict);
                    break;
                case 'H':
                case 'I':
                    listItem.get(2).add(Dict);
                    break;
                case 'J':
                case 'K':
                    listItem.get(3).add(Dict);
                    break;
                case 'L':
                case 'M':
                case 'N':
                    listItem.get(4).add(Dict);
                    break;
                case 'O':
                case 'P':
                case 'Q':
                case 'R':
                    listItem.get(5).add(Dict);
                    break;
                case 'S':
                case 'T':
                case 'U':
                    listItem.get(6).add(Dict);
                    break;
                case 'V':
                case 'W':
                case 'X':
                    listItem.get(7).add(Dict);
                    break;
                case 'Y':
                case 'Z':
                    listItem.get(8).add(Dict);
                    break;
            }
        }
    }

    public String getWholeNationCode(String code) {
        if (code.equals(WHOLENATION_CODE)) {
            return "";
        }
        return code;
    }

    /**
     * Writes the choice into the cached user object and persists it through PreferencesManager;
     * makeCurrentData reads back these same code and value fields.
     */
    public void saveSelectDict(MCApplication ac,ModDict dict){
        XmlHolder.getUser().code = dict.code;
        XmlHolder.getUser().value = dict.value;
        PreferencesManager.putEx(ac, XmlHolder.getUser());
    }

    /**
     * Fills the caller's dict in place. Returns true only when both the stored code and value are
     * non-empty; otherwise dict becomes the "SS" entry and the result is false.
     */
    public boolean makeCurrentData(MCApplication ac, ModDict dict) {
        if (!TextUtils.isEmpty(XmlHolder.getUser().code) && !TextUtils.isEmpty(XmlHolder.getUser().value)) {
            dict.code = XmlHolder.getUser().code;
            dict.value = XmlHolder.getUser().value;
            return true;
        } else {
            dict.code = WHOLENATION_CODE;
            dict.value = "全国";
        }
        return false;
    }

    /**
     * Works like makeCurrentData but reads hunter_code and hunter_value, which saveSelectDict does
     * not write.
     */
    public boolean makeHunterCurrentData(MCApplication ac, ModDict dict) {
        if (!TextUtils.isEmpty(XmlHolder.getUser().hunter_code) && !TextUtils.isEmpty(XmlHolder.getUser().hunter_value)) {
            dict.code = XmlHolder.getUser().hunter_code;
            dict.value = XmlHolder.getUser().hunter_value;
            return true;
        } else {
            dict.code = WHOLENATION_CODE;
            dict.value = "全国";
        }
        return false;
    }

    /**
     * The getters hand out the live collections, so a caller that changes one changes the shared
     * state.
     */
    public List<ModDict> getmProvinceDict(){
        return mProvinceDict;
    }

    public Map<String, List<ModDict>> getmCityDict(){
        return mCityDict;
    }

    public Map<String, ModDict> getmDictPos(){
        return mDictPos;
    }

    public List<ModDict> getmHotCityDict(){
        return mHotCityDict;
    }

    public List<ModDict> getmAllProvinceDict(){
        return mAllProvinceDict;
    }

    public List<ModDict> getmGOTDict(){
        return mGOTDict;
    }
    /**
     * Builds a new list from the map values on each call; its order follows HashMap iteration, not
     * server order.
     */
    public List<ModDict> getmAllCityDict(){
        return new ArrayList<>(mAllCityDictMap.values());
    }

    public List<ModDict> getmAllRegionCityDict(){
        return new ArrayList<>(mAllRegionCityDictMap.values());
    }

    public List<ModDict> getmHotRegionCityDict(){
        return hotRegionCities;
    }

    public Map<String, RtDict.Child> gethotRegionCitiesMap(){
        return hotRegionCitiesMap;
    }

    /**
     * Returns the stored item list of a hot region city, or a new empty list when the code is
     * absent or maps to null.
     */
    public List<ResumeOneDict> getRegionList(String code){
        List<ResumeOneDict> RegionListData = new ArrayList<>();
        if(hotRegionCitiesMap.containsKey(code)){
            RtDict.Child data = hotRegionCitiesMap.get(code);
            if(data != null){
                RegionListData = data.item;
            }
        }
        return RegionListData;
    }

    /**
     * Orders by evalue with String.compareTo, so case matters and "Zhuhai" sorts before "anshan".
     */
    private Comparator<ModDict> comparator = new Comparator<ModDict>() {
        @Override
        public int compare(ModDict o1, ModDict o2) {
            return o1.evalue.compareTo(o2.evalue);
        }
    };

    /**
     * Becomes true once makeReginDictData has added at least one hot region city.
     */
    public boolean hasGetRegionData(){
        return (getmHotRegionCityDict().size()> 0) ? true : false;
    }

    public List<ModDict> getmGuoWaiDict(){
        return mGuoWaiDict;
    }

}
