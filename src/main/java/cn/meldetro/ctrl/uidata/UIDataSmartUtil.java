/*
 * Builds the "smart label" groupings of recognized cards shown by the UI. getSmartLabel loads
 * every card from localDB into allCards, sorts each card into the recent-shoot, recent-view, city,
 * company and position tallies, and fetches the no-tag list; it then wraps these in six
 * SmartLabelModel entries in a fixed order. The per-category map methods (getCityGroup and the
 * others) and the detail methods work from that cached allCards and from the maps they fill, so
 * getSmartLabel must run first. The name-grouped detail calls also mirror their result into
 * sections/arrays, which lookSections, getLetterPosition and getTitlePosition then read for the
 * letter index bar.
 */
package cn.meldetro.ctrl.uidata;

import android.text.TextUtils;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.label.model.LabelModel;
import cn.meldetro.app.label.model.SmartLabelModel;
import cn.meldetro.app.main.model.SpellLetterModel;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class UIDataSmartUtil implements DefineFace {

    MCApplication m_context;

    /**
     * Every collection is created here, so the later null checks in clearData and the refresh
     * methods find a list rather than null.
     */
    public UIDataSmartUtil(MCApplication context) {
        m_context = context;
        sections = new ArrayList<>();
        arrays = new ArrayList<>();
        smartLabels = new ArrayList<>();
        spellLetters = new ArrayList<>();
        shootGroup = new ArrayList<>();
        checkGroup = new ArrayList<>();
        noTagGroup = new ArrayList<>();
        cityList = new LinkedHashMap<>();
        companyList = new LinkedHashMap<>();
        positionList = new LinkedHashMap<>();
        cityGroup = new LinkedHashMap<>();
        companyGroup = new LinkedHashMap<>();
        positionGroup = new LinkedHashMap<>();
        allCards = new ArrayList<>();
        cityMap = new ArrayList<>();
        companyMap = new ArrayList<>();
        positionMap = new ArrayList<>();
        cards = new ArrayList<>();
        sorts = new ArrayList<>();
        // Allowed city names; getCity output not found in this list is counted or grouped under
        // the "other" string. Arrays.asList gives a fixed-size list, so it is only read, never
        // modified.
        cityDic = Arrays.asList(m_context.getResources().getStringArray(R.array.city_dic));
    }

    /**
     * sections and arrays are parallel: sections.get(i) is the title of group arrays.get(i). Only
     * getNoTagGroup and the three detail methods refresh them.
     */
    List<String> sections = null;
    List<List<ModCard>> arrays = null;
    List<SpellLetterModel> spellLetters = null;
    List<SmartLabelModel> smartLabels = null;

    List<ModCard> shootGroup = null;//拍摄日期
    List<ModCard> checkGroup = null;//查阅日期
    List<ModCard> noTagGroup = null;//未添加标签
    /**
     * Name-to-count tallies filled by the make*Group methods during getSmartLabel; insertion order
     * is kept so equal counts keep first-seen order after sorting.
     */
    LinkedHashMap<String, Integer> cityList = null;
    LinkedHashMap<String, Integer> companyList = null;
    LinkedHashMap<String, Integer> positionList = null;
    LinkedHashMap<String, List<ModCard>> cityGroup = null;
    LinkedHashMap<String, List<ModCard>> companyGroup = null;
    LinkedHashMap<String, List<ModCard>> positionGroup = null;
    List<ModCard> allCards = null;
    List<Map.Entry<String, Integer>> cityMap = null;
    List<Map.Entry<String, Integer>> companyMap = null;
    List<Map.Entry<String, Integer>> positionMap = null;
    List<List<ModCard>> cards = null;//缓存分组排序过的名片
    /**
     * Section titles paired with cards, both passed to UIDataSmartCutApi.titleOfTime by the
     * time-based getters and then copied out to the caller.
     */
    List<String> sorts = null;
    List<String> cityDic = null;

    public List<List<ModCard>> getArrays() {
        return arrays;
    }

    public List<String> getSections() {
        return sections;
    }

    public List<SmartLabelModel> getSmartLabels() {
        return smartLabels;
    }

    /**
     * 获取章节列表（索引）
     */
    public char[] lookSections() {
        // One char per section, its first letter; every section string must be non-empty or
        // charAt(0) throws.
        char[] letter = new char[sections.size()];
        for (int i = 0; i < sections.size(); i++) {
            letter[i] = sections.get(i).charAt(0);
        }
        return letter;
    }

    /**
     * 获取（点击）title索引位置 的 列表位置
     *
     * @param lei titile索引
     */
    public int getLetterPosition(int lei) {
        // lei is the index from sub_char2num ('A'=0 … 'Z'=25, '#'=26). Returns the flat row of the
        // first single-letter section whose index is at least lei. Example: sections ["A","C","#"]
        // with group sizes [3,5,2] and lei=1 ('B'): "A" gives 0, below 1; "C" gives 2, so the
        // result is getTitlePosition(1) = 3.
        int pos = lookGroupNum();
        for (int n = 0; n < pos; n++) {
            String letter = lookGroup(n);
            if (letter.length() == 1 && sub_char2num(letter.charAt(0)) >= lei) {
                return getTitlePosition(n);
            }
        }
        // No section matched, so jump to the last group. With no sections this is
        // getTitlePosition(-1), whose loop never runs, giving 0.
        return getTitlePosition(pos - 1);
    }

    /**
     * 获取title position
     */
    public int getTitlePosition(int titleIndex) {
        // Sums the card counts of all groups before titleIndex; header rows are not counted. Sizes
        // [3,5,2] with titleIndex 2 give 8.
        int pos = 0;
        for (int n = 0; n < titleIndex; n++) {
            pos += arrays.get(n).size();
        }
        return pos;
    }

    /**
     * 重新生成智能标签列表
     */
    public List<SmartLabelModel> getSmartLabel() {
        // Each cached collection is cleared so repeated calls do not accumulate duplicates from
        // the previous load.
        smartLabels.clear();
        shootGroup.clear();
        checkGroup.clear();
        noTagGroup.clear();
        cityList.clear();
        companyList.clear();
        positionList.clear();
        cityGroup.clear();
        companyGroup.clear();
        positionGroup.clear();
        allCards.clear();
        cityMap.clear();
        companyMap.clear();
        positionMap.clear();
        // Current time in whole seconds, compared below with card createtime and opentime.
        long time = new Date().getTime() / 1000;
        // The list cleared above is replaced by a new one from the database; allCards is also the
        // source for getCityGroup, getCompanyGroup, getPositionGroup and refreshNoLabel.
        allCards = m_context.localDB.uiGetRecognizeCards();
        for (ModCard card : allCards) {
            makeShootGroup(card, time);
            makeCheckGroup(card, time);
            makeCityGroup(card);
            makeCompanyGroup(card);
            makePositionGroup(card);
        }
        // Runs after the loop because the no-tag lookup needs the whole card list at once.
        makeNoTagGroup(allCards);
        // Converts each tally into entries sorted by count, highest first.
        cityMap = groupOfSize(cityList);
        companyMap = groupOfSize(companyList);
        positionMap = groupOfSize(positionList);

        Comparator<ModCard> sortIndex = new Comparator<ModCard>() {
            @Override
            public int compare(ModCard c1, ModCard c2) {
                // Negated comparison puts the most recently opened card first.
                return -c1.opentime.compareTo(c2.opentime);
            }
        };
        Collections.sort(checkGroup, sortIndex);
        // Keeps at most the 100 latest views; subList is a view of checkGroup, not a copy.
        List<ModCard> checkList = checkGroup.size() > 100 ? checkGroup.subList(0, 100) : checkGroup;
        SmartLabelModel label1 = getLabel(m_context.getResources().getString(R.string.smart_label_shooting_within_30_days), shootGroup);
        SmartLabelModel label2 = getLabel(m_context.getResources().getString(R.string.smart_label_view_within_30_days), checkList);
        SmartLabelModel label3 = getLabel(m_context.getResources().getString(R.string.smart_label_no_add_label), noTagGroup);//无标签
        SmartLabelModel label4 = makeLabel(m_context.getResources().getString(R.string.smart_label_by_city), cityMap);//城市
        SmartLabelModel label5 = makeLabel(m_context.getResources().getString(R.string.smart_label_by_company), companyMap);//公司
        SmartLabelModel label6 = makeLabel(m_context.getResources().getString(R.string.smart_label_by_duty), positionMap);//岗位
        // The order is fixed: index 1 is the recent-view label and index 2 the no-tag label, which
        // refreshCheckGroup and refreshNoLabel replace by index.
        smartLabels.add(label1);
        smartLabels.add(label2);
        smartLabels.add(label3);
        smartLabels.add(label4);
        smartLabels.add(label5);
        smartLabels.add(label6);
        return smartLabels;
    }

    /**
     * 获取拍摄日期list
     */
    public void getShootGroup(List<List<ModCard>> inarrays, List<String> insections) {
        // Copies cards and sorts, both passed to titleOfTime, into the caller's lists. Unlike the
        // name-based getters, sections and arrays are left unchanged, so the letter index still
        // reflects the last name-grouped view.
        UIDataSmartCutApi.titleOfTime(shootGroup, cards, sorts);
        inarrays.clear();
        inarrays.addAll(cards);
        insections.clear();
        insections.addAll(sorts);
    }

    /**
     * 获取查阅日期list
     */
    public void getCheckGroup(List<List<ModCard>> inarrays, List<String> insections) {
        UIDataSmartCutApi.titleOfTime(checkGroup, cards, sorts);
        inarrays.clear();
        inarrays.addAll(cards);
        insections.clear();
        insections.addAll(sorts);
    }

    /**
     * 获取未添加标签list
     */
    public void getNoTagGroup(List<List<ModCard>> inarrays, List<String> insections) {
        // The caller's lists receive the grouping and are then mirrored into sections/arrays for
        // the letter index.
        UIDataSmartCutApi.titleOfName(noTagGroup, inarrays, insections);
        arrays.clear();
        arrays.addAll(inarrays);
        sections.clear();
        sections.addAll(insections);
    }

    /**
     * 获取城市
     */
    public List<LabelModel> getCityGroup() {
        // Rebuilds the city-to-cards map from allCards with the same city extraction and
        // dictionary check as makeCityGroup. Cards without a matching city all go under the
        // "other" string.
        cityGroup.clear();
        for (ModCard card : allCards) {
            String address = card.coaddr;
            String city = "";
            List<ModCard> cities = new ArrayList<>();
            if (TextUtils.isEmpty(address) == false) {
                city = getCity(address);
                if (!TextUtils.isEmpty(city)) {
                    // Only names listed in cityDic count as cities; anything else is cleared so
                    // the check below files it under "other".
                    if (cityDic.indexOf(city) != -1) {
                    } else {
                        city = "";
                    }
                }
            }
            if (TextUtils.isEmpty(city)) {
                city = m_context.getResources().getString(R.string.other);
            }
            // A fresh list is used only for a city not yet seen; otherwise the card is appended to
            // the existing list, and put stores that same list again.
            if (cityGroup.size() > 0 && cityGroup.containsKey(city)) {
                cities = cityGroup.get(city);
            }
            cities.add(card);
            cityGroup.put(city, cities);
        }
        // The map is converted to LabelModel items by UIDataSmartCutApi; cityGroup is kept so
        // getCityDetail can look up a city's cards later.
        return UIDataSmartCutApi.titleOfGroup(cityGroup);
    }

    /**
     * 获取公司
     */
    public List<LabelModel> getCompanyGroup() {
        // Same grouping as getCityGroup but keyed by raw company name, with no dictionary check;
        // empty names go under "other".
        companyGroup.clear();
        for (ModCard card : allCards) {
            String company = card.coname;
            if (TextUtils.isEmpty(company)) {
                company = m_context.getResources().getString(R.string.other);
            }
            List<ModCard> companys = new ArrayList<>();
            if (companyGroup.size() > 0 && companyGroup.containsKey(company)) {
                companys = companyGroup.get(company);
            }
            companys.add(card);
            companyGroup.put(company, companys);
        }
        return UIDataSmartCutApi.titleOfGroup(companyGroup);
    }

    /**
     * 获取岗位
     */
    public List<LabelModel> getPositionGroup() {
        // Groups by the duty field; the local names say company but the key is the position.
        positionGroup.clear();
        for (ModCard card : allCards) {
            String company = card.duty;
            if (TextUtils.isEmpty(company)) {
                company = m_context.getResources().getString(R.string.other);
            }
            List<ModCard> companys = new ArrayList<>();
            if (positionGroup.size() > 0 && positionGroup.containsKey(company)) {
                companys = positionGroup.get(company);
            }
            companys.add(card);
            positionGroup.put(company, companys);
        }
        return UIDataSmartCutApi.titleOfGroup(positionGroup);
    }

    /**
     * 城市详情
     */
    public void getCityDetail(String city, List<List<ModCard>> inarrays, List<String> insections) {
        // Reads from cityGroup, so getCityGroup must have run and city must be one of its keys;
        // the keys include the "other" string.
        UIDataSmartCutApi.titleOfName(cityGroup.get(city), inarrays, insections);
        arrays.clear();
        arrays.addAll(inarrays);
        sections.clear();
        sections.addAll(insections);
    }

    /**
     * 公司详情
     */
    public void getCompanyDetail(String company, List<List<ModCard>> inarrays, List<String> insections) {
        UIDataSmartCutApi.titleOfName(companyGroup.get(company), inarrays, insections);
        arrays.clear();
        arrays.addAll(inarrays);
        sections.clear();
        sections.addAll(insections);
    }

    /**
     * 岗位详情
     */
    public void getPositionDetail(String position, List<List<ModCard>> inarrays, List<String> insections) {
        UIDataSmartCutApi.titleOfName(positionGroup.get(position), inarrays, insections);
        arrays.clear();
        arrays.addAll(inarrays);
        sections.clear();
        sections.addAll(insections);
    }

    /**
     * 根据时间分组
     */
    private void makeShootGroup(ModCard card, long time) {
        // Window is 30 × 24 × 60 × 60 = 2,592,000 seconds. A card created 10 days ago (864,000 s)
        // is added. The group stops at 100 cards in database order rather than the 100 newest.
        if (shootGroup.size() < 100 && time - card.createtime <= 30 * 24 * 60 * 60) {
            shootGroup.add(card);
        }
    }

    /**
     * 根据查阅日期分组
     */
    private void makeCheckGroup(ModCard card, long time) {
        long openTime = card.opentime;
        // An opentime of 0 marks a card never opened and is skipped.
        if (openTime != 0 && time - openTime <= 30 * 24 * 60 * 60) {
            checkGroup.add(card);
        }
    }

    /**
     * 获取未添加标签list
     */
    private void makeNoTagGroup(List<ModCard> inarrays) {
        ModTag tag = new ModTag();
        // Placeholder tag passed to lock_uiNoTag along with the card list.
        tag.tagid = " other ";
        tag.tagname = "未分组";
        List<ModCard> notagCards = m_context.localDB.lock_uiNoTag(tag, inarrays);
        // Ascending _sortid order, so the no-tag list matches the name ordering used elsewhere.
        Collections.sort(notagCards, new Comparator<ModCard>() {
            @Override
            public int compare(ModCard cmpTar1, ModCard cmpTar2) {
                return cmpTar1._sortid.compareTo(cmpTar2._sortid);
            }
        });
        noTagGroup.addAll(notagCards);
    }

    /**
     * 获取城市group
     */
    private void makeCityGroup(ModCard card) {
        String coaddr = card.coaddr;
        if (TextUtils.isEmpty(coaddr) == false) {
            String city = getCity(coaddr);
            if (!TextUtils.isEmpty(city)) {
                if (cityDic.indexOf(city) != -1) {
                    // A first sighting stores 1 and later sightings add 1, so the value is the
                    // number of cards for that city.
                    int number = 0;
                    if (cityList.containsKey(city)) {
                        number = cityList.get(city) + 1;
                    } else {
                        number = 1;
                    }
                    cityList.put(city, number);
                } else {
                    // Unmatched or missing cities are recorded under "other" with 0 on every hit,
                    // so that entry always holds 0 and sorts after every real city.
                    cityList.put(m_context.getResources().getString(R.string.other), 0);
                }
            } else {
                cityList.put(m_context.getResources().getString(R.string.other), 0);
            }
        } else {
            cityList.put(m_context.getResources().getString(R.string.other), 0);
        }
    }

    /**
     * 获取公司group
     */
    private void makeCompanyGroup(ModCard card) {
        String company = card.coname;
        if (!TextUtils.isEmpty(company)) {
            int number = 0;
            if (companyList.containsKey(company)) {
                number = companyList.get(company) + 1;
            } else {
                number = 1;
            }
            companyList.put(company, number);
        } else {
            companyList.put(m_context.getResources().getString(R.string.other), 0);
        }
    }

    /**
     * 获取岗位group
     */
    private void makePositionGroup(ModCard card) {
        String position = card.duty;
        if (!TextUtils.isEmpty(position)) {
            int number = 0;
            if (positionList.containsKey(position)) {
                number = positionList.get(position) + 1;
            } else {
                number = 1;
            }
            positionList.put(position, number);
        } else {
            positionList.put(m_context.getResources().getString(R.string.other), 0);
        }
    }

    /**
     * 排序
     *
     * @param map 名称与数量
     */
    private List<Map.Entry<String, Integer>> groupOfSize(Map<String, Integer> map) {
        // Copies the entries so the map keeps its insertion order; Collections.sort is stable, so
        // equal counts keep first-seen order.
        List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(map.entrySet());
        //通过比较器实现比较排序
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> o1,
                               Map.Entry<String, Integer> o2) {
                // Compares by sign of o2 − o1, giving descending counts: values {A=2, B=5,
                // other=0} sort to B, A, other.
                if ((o2.getValue() - o1.getValue()) == 0)
                    return 0;
                else if ((o2.getValue() - o1.getValue()) > 0)
                    return 1;
                else
                    return -1;
            }
        });
        return list;
    }

    /**
     * 获取LabelModel
     */
    private SmartLabelModel getLabel(String tag, List<ModCard> cards) {
        SmartLabelModel label = new SmartLabelModel();
        label.tagName = tag;
        label.cards = cards;
        return label;
    }

    /**
     * 获取city company position model
     */
    private SmartLabelModel makeLabel(String tag, List<Map.Entry<String, Integer>> maps) {
        SmartLabelModel label = new SmartLabelModel();
        label.tagName = tag;
        // City, company and position labels carry sorted name/count entries in items instead of a
        // card list.
        label.items = maps;
        return label;
    }

    /**
     * 获取 城市
     */
    private synchronized String getCity(String address) {
        // Uses the markers from the string resources. First it cuts off everything from the first
        // city marker on. Then it drops everything up to the municipality marker, or else the
        // province marker, or else the country marker. An address of the form country + province +
        // name + city marker + street therefore yields the bare name. An empty or null address is
        // returned unchanged.
        final String city = m_context.getResources().getString(R.string.city);
        final String province = m_context.getResources().getString(R.string.province);
        final String municipality = m_context.getResources().getString(R.string.municipality);
        final String china = m_context.getResources().getString(R.string.china);
        if (TextUtils.isEmpty(address) == false) {//地址不为空
            // Applied first so that text after the city marker, such as a district or street,
            // cannot affect the marker checks below.
            if (address.contains(city) == true) {//包含市 不是直辖市
                address = StringUtils.substringBefore(address, city);
            }
            // Only one prefix marker is stripped, tried in this priority order.
            if (address.contains(municipality) == true) {//直辖市
                address = StringUtils.substringAfter(address, municipality);
            } else if (address.contains(province) == true) {//省
                address = StringUtils.substringAfter(address, province);
            } else if (address.contains(china) == true) {//国家
                address = StringUtils.substringAfter(address, china);
            }
        }
        return address;
    }

    /**
     * 修改标签 更新未分组数据
     */
    public void refreshNoLabel() {
        // Does nothing until getSmartLabel has built the labels. The recomputed list reuses
        // noTagGroup and the allCards cached by the last getSmartLabel.
        if (smartLabels != null && smartLabels.size() > 0) {
            noTagGroup.clear();
            ModTag tag = new ModTag();
            tag.tagid = " other ";
            tag.tagname = "未分组";
            List<ModCard> notagCards = m_context.localDB.lock_uiNoTag(tag, allCards);
            Collections.sort(notagCards, new Comparator<ModCard>() {
                @Override
                public int compare(ModCard cmpTar1, ModCard cmpTar2) {
                    return cmpTar1._sortid.compareTo(cmpTar2._sortid);
                }
            });
            noTagGroup.addAll(notagCards);
            SmartLabelModel label = getLabel(
                    m_context.getResources().getString(R.string.smart_label_no_add_label),
                    noTagGroup);//无标签
            // Index 2 is the no-tag slot set by getSmartLabel.
            smartLabels.set(2, label);
        }
    }

    /**
     * 更新最近30天查阅
     */
    public void refreshCheckGroup() {
        // Refreshes only the recent-view label, reloading cards from the database but leaving
        // allCards and the other groups untouched.
        if (smartLabels != null && smartLabels.size() > 0) {
            checkGroup.clear();
            long time = new Date().getTime() / 1000;
            // The local name shadows the cards field, so the cached time-grouped lists are
            // unaffected.
            List<ModCard> cards = m_context.localDB.uiGetRecognizeCards();
            for (ModCard card : cards) {
                makeCheckGroup(card, time);
            }
            Comparator<ModCard> sortIndex = new Comparator<ModCard>() {
                @Override
                public int compare(ModCard c1, ModCard c2) {
                    return -c1.opentime.compareTo(c2.opentime);
                }
            };
            Collections.sort(checkGroup, sortIndex);
            List<ModCard> checkList = checkGroup.size() > 100 ? checkGroup.subList(0, 100) : checkGroup;
            SmartLabelModel label2 = getLabel(
                    m_context.getResources().getString(R.string.smart_label_view_within_30_days),
                    checkList);
            // Index 1 is the recent-view slot set by getSmartLabel.
            smartLabels.set(1, label2);
        }
    }

    /**
     * 查阅名片之后，更新 城市、公司、岗位
     */
    public void refreshEditGroup(String tag) {
        // Rebuilds all labels and counts, then rebuilds only the card map named by tag; any other
        // tag value rebuilds just the labels.
        getSmartLabel();
        switch (tag) {
            case "按城市":
                getCityGroup();
                break;
            case "按公司":
                getCompanyGroup();
                break;
            case "按职务":
                getPositionGroup();
                break;
        }
    }

    /**
     * 清除数据、将数据 置为 初始化状态
     */
    public void clearData() {
        // allCards, cards, sorts and cityDic are not cleared, so group getters called after this
        // still see the last loaded cards.
        if (sections != null) {
            sections.clear();
        }
        if (arrays != null) {
            arrays.clear();
        }
        if (spellLetters != null) {
            spellLetters.clear();
        }
        if (smartLabels != null) {
            smartLabels.clear();
        }
        if (shootGroup != null) {
            shootGroup.clear();
        }
        if (checkGroup != null) {
            checkGroup.clear();
        }
        if (noTagGroup != null) {
            noTagGroup.clear();
        }
        if (cityList != null) {
            cityList.clear();
        }
        if (companyList != null) {
            companyList.clear();
        }
        if (positionList != null) {
            positionList.clear();
        }
        if (cityGroup != null) {
            cityGroup.clear();
        }
        if (companyGroup != null) {
            companyGroup.clear();
        }
        if (positionGroup != null) {
            positionGroup.clear();
        }
        if (cityMap != null) {
            cityMap.clear();
        }
        if (companyMap != null) {
            companyMap.clear();
        }
        if (positionMap != null) {
            positionMap.clear();
        }
    }

    /**
     * Title of section group; group must be within 0 to lookGroupNum() − 1.
     */
    public String lookGroup(int group) {
        return sections.get(group);
    }

    public int lookGroupNum() {
        return sections.size();
    }

    /**
     * Maps '#' to 26 and other chars by offset from 'A': 'A'=0, 'Z'=25. Any other char lands
     * outside 0–26, for example 'a' gives 32.
     */
    public static int sub_char2num(char ch) {
        int num = 0;
        if (ch == '#')
            num = 26;
        else
            num = ch - 'A';
        return num;
    }
}
