/*
 * Builds the data for an area picker: a left index of letter groups plus module-specific extra
 * sections, and right-hand lists of places bucketed by the first letter of their English value.
 * makeData records the selection state and hands the same RtDict to ThreadPool with two tasks.
 * InitTask builds the left index and hot cities; LoadTask merges hot cities, cities and their
 * child items into mMap and mRightData. Both tasks do nothing unless a listener is set, so
 * setListener must come before makeData. While bucketing, selected codes are matched, which copies
 * English values onto the selected dicts and records the holding sections in checkLetter.
 */
package cn.meldetro.app.resume.util;

import android.text.TextUtils;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.resume.presenter.AreaInterface;
import cn.meldetro.app.resume.presenter.ThreadInterface;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.thread.ThreadPool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AreaUtil {

    private ThreadPool mThreadPool;
    private MCApplication mcApp;

    /**
     * The single selection, which checkItem may update in place with the matched evalue.
     */
    private ResumeOneDict mChooseDict = new ResumeOneDict();
    /**
     * Multi-selection entries, kept in the same order as mChooseCode so that an index in one
     * addresses the other.
     */
    private List<ResumeOneDict> mChooseMore = new ArrayList<>();
    private List<String> mChooseCode = new ArrayList<>();
    /**
     * Positions of the right-hand sections that hold a selection, using the numbering after hot
     * cities are prepended.
     */
    private List<Integer> checkLetter = new ArrayList<>();
    private List<List<RtDict.Child>> mRightData = new ArrayList<>();

    /**
     * Maps a code to an entry. Hot cities are added first, then every city's items that are not
     * yet present.
     */
    private Map<String, RtDict.Child> mMap = new HashMap<>();

    private List<RtDict.Child> mCity = new ArrayList<>();
    private List<RtDict.Child> mHotCity = new ArrayList<>();

    /* 需传入的数据 mDictType-当前模块 mChooseDict/mChooseMore-已选数据项 checkLetter-保存勾选项字母
    initCheck-初始选中的item */
    private String mDictType;

    /**
     * Section positions in the final lists. Hot cities take 0 and the nine letter groups take 1 to
     * 9, so the first extra section is 10 and the second is 11. For the personal module,
     * All_Province fills slot 10.
     */
    private final int Hongkong_Macao_Taiwan = 10;
    private final int All_Province = 10;
    private final int Overseas = 11;

    private List<RtDict.Child> mGOTDict = new ArrayList<>();
    private List<RtDict.Child> mForeign = new ArrayList<>();
    private List<RtDict.Child> mProvince = new ArrayList<>();

    private String mModuleName;

    /**
     * Code of the hot city that holds the single selection. It is set once and then kept.
     */
    private String initCheck;
    private AreaInterface listener;

    public AreaUtil(MCApplication app, WeakReference<MCBaseActivity> ref) {
        mcApp = app;
        mThreadPool = ThreadPool.getInstance(ref);
    }

    /**
     * 初始执行
     *
     * @param dictType   模块名称
     * @param dict       所有数据
     * @param moduleName 使用者
     * @param chooseDict 已选集合
     * @param chooseMore 多选集合
     * @param letter     存储的letter集合
     */
    public void makeData(String dictType, RtDict dict, String moduleName,
                         ResumeOneDict chooseDict, List<ResumeOneDict> chooseMore, List<Integer> letter) {
        // The passed lists are stored by reference, so checkItem's changes to evalue and to letter
        // are seen by the caller.
        mDictType = dictType;
        mModuleName = moduleName;
        mChooseDict = chooseDict;
        mChooseMore = chooseMore;
        checkLetter = letter;

        // Collects the selected codes: every multi-choice code when any exist, otherwise the
        // single choice's code if it is not empty. An empty list makes checkItem skip all
        // matching.
        mChooseCode.clear();
        if (mChooseMore.size() > 0) {
            for (ResumeOneDict dict1 : mChooseMore) {
                mChooseCode.add(dict1.code);
            }
        } else if (!TextUtils.isEmpty(mChooseDict.code)) {
            mChooseCode.add(mChooseDict.code);
        }

        InitTask initTask = new InitTask();
        LoadTask loadTask = new LoadTask();
        // Both tasks receive the same RtDict. ThreadPool decides when each onStart and onFinish
        // runs.
        mThreadPool.startThreadPool(dict, initTask, dict, loadTask);
    }

    private void initLoad(RtDict dict) {
        List<String> left = new ArrayList<>();

        left.clear();
        // Nine letter groups, in the same order as the nine buckets from queryIndex.
        left.add("A B C");
        left.add("D E F G");
        left.add("H I");
        left.add("J K");
        left.add("L M N");
        left.add("O P Q R");
        left.add("S T U");
        left.add("V W X");
        left.add("Y Z");
        // Extra sections per module, in the same order makeList appends them. intention gets one
        // section, personal gets a province section and an overseas section, and any other module
        // gets the Hongkong_Macao_Taiwan section and an overseas section.
        if ("intention".equals(mModuleName)) {//求职意向 Hongkong Macao Taiwan
            left.add(ResumeLanguageUtil.getInstance().isChinese() ?
                    mcApp.getString(R.string.Hongkong_Macao_Taiwan) : "Hongkong Macao Taiwan");
        } else if ("personal".equals(mModuleName)) {//个人信息 All Province Overseas
            left.add(ResumeLanguageUtil.getInstance().isChinese() ? mcApp.getString(R.string.all_province) : "All provinces");
            left.add(ResumeLanguageUtil.getInstance().isChinese() ? mcApp.getString(R.string.abroad) : "Overseas");
        } else {//工作地点 Hongkong Macao Taiwan Overseas
            left.add(ResumeLanguageUtil.getInstance().isChinese() ? mcApp.getString(R.string.Hongkong_Macao_Taiwan) : "Hongkong Macao Taiwan");
            left.add(ResumeLanguageUtil.getInstance().isChinese() ? mcApp.getString(R.string.abroad) : "Overseas");
        }
        // Hot cities are inserted at the front, so position 0 here lines up with mRightData, where
        // hot cities are also prepended.
        left.add(0, ResumeLanguageUtil.getInstance().isChinese() ? mcApp.getString(R.string.hunter_place_hot_city) : "Hot cities");

        for (RtDict.Child child : dict.area.hotcities) {
            // For the hukou dict type the hot cities' child items are cleared on the RtDict's own
            // objects, so those entries show no sub-entries.
            if ("hukou".equals(mDictType)) {
                child.item.clear();
            }
            mHotCity.add(child);
        }

        if(listener!=null)listener.onLeft(left);
    }

    public List<RtDict.Child> getHotCity() {
        return mHotCity;
    }

    public void makeDictData(RtDict dict) {

        for (RtDict.Child child : dict.area.hotcities) {

            if ("hukou".equals(mDictType)) {//户口下清除热门城市的item数据
                child.item.clear();
            }

            mMap.put(child.code, child);
            // Runs only while initCheck is unset, so the first hot city that matches the single
            // choice wins. A match can be the hot city's own code or the code of one of its items.
            if (!TextUtils.isEmpty(mChooseDict.code) && TextUtils.isEmpty(initCheck)) {
                if (child.code.equals(mChooseDict.code)) {
                    initCheck = child.code;
                } else {
                    for (ResumeOneDict primary : child.item) {
                        if (primary.code.equals(mChooseDict.code)) {
                            initCheck = child.code;
                            break;
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(initCheck) && listener != null) {
            listener.onCheck(initCheck);
        }

        for (RtDict.Child child : dict.area.cities) {
            // The abroad entry replaces whatever mForeign held, so only the last such entry is
            // kept. Every other city goes to mProvince. Those whose value equals one of the three
            // named strings also go to mGOTDict.
            if (child.value.equals(mcApp.getString(R.string.abroad))) {
                mForeign.clear();
                mForeign.add(child);
            } else {
                mProvince.add(child);

                if (child.value.equals(mcApp.getString(R.string.Hongkong)) ||
                        child.value.equals(mcApp.getString(R.string.Macao)) ||
                        child.value.equals(mcApp.getString(R.string.Taiwan))) {
                    mGOTDict.add(child);
                }
            }

            for (ResumeOneDict primary : child.item) {
                // A city item becomes a new entry only when its code is not yet mapped, so a hot
                // city with the same code keeps its own entry and items.
                if (!mMap.containsKey(primary.code)) {
                    RtDict.Child item = new RtDict.Child();
                    item.code = primary.code;
                    item.value = primary.value;
                    item.evalue = primary.evalue;
                    mMap.put(primary.code, item);
                }
            }
        }

        // mCity is rebuilt from the map values. HashMap values come in no set order, so makeList
        // sorts them.
        mCity.clear();
        mCity.addAll(new ArrayList<>(mMap.values()));

        makeList(mRightData, mCity);
    }

    private void makeList(List<List<RtDict.Child>> right, List<RtDict.Child> cities) {
        right.clear();

        Collections.sort(cities, comparator);

        // Nine empty buckets, indexed 0 to 8 as queryIndex returns.
        right.add(new ArrayList<RtDict.Child>());
        right.add(new ArrayList<RtDict.Child>());
        right.add(new ArrayList<RtDict.Child>());
        right.add(new ArrayList<RtDict.Child>());
        right.add(new ArrayList<RtDict.Child>());
        right.add(new ArrayList<RtDict.Child>());
        right.add(new ArrayList<RtDict.Child>());
        right.add(new ArrayList<RtDict.Child>());
        right.add(new ArrayList<RtDict.Child>());
        char letter;
        for (int i = 0; i < cities.size(); i++) {
            RtDict.Child city = cities.get(i);
            // Urumqi is placed by name: its evalue would start with 'U' and land in bucket 6, but
            // 'W' puts it in bucket 7.
            if (city.evalue.equals("Urumqi") || city.value.equals("乌鲁木齐")) {
                letter = 'W';
            } else {
                // An empty evalue throws here. A lowercase or non-letter first character falls
                // through queryIndex to bucket 0.
                letter = city.evalue.charAt(0);
            }
            int findIndex = queryIndex(letter);
            right.get(findIndex).add(city);
            // Passes the bucket's position after hot cities are prepended. For example, a selected
            // city in bucket 0 (A B C) is recorded as 1.
            checkItem(city, findIndex + 1);
        }

        if ("intention".equals(mModuleName)) {//求职意向
            right.add(mGOTDict);
            selectItem(mGOTDict, Hongkong_Macao_Taiwan);
        } else if ("personal".equals(mModuleName)) {//个人信息
            right.add(mProvince);
            selectItem(mProvince, All_Province);

            right.add(mForeign);
            selectItem(mForeign, Overseas);
        } else {//工作地点
            right.add(mGOTDict);
            selectItem(mGOTDict, Hongkong_Macao_Taiwan);

            right.add(mForeign);
            selectItem(mForeign, Overseas);
        }
        // Hot cities are prepended only here, after positions were recorded with the offset of
        // one. listener.onUpdate receives checkLetter before the insert.
        if(listener!=null){
            listener.onUpdate(checkLetter);
            right.add(0, mHotCity);
        }
    }

    private Comparator<RtDict.Child> comparator = new Comparator<RtDict.Child>() {
        @Override
        public int compare(RtDict.Child o1, RtDict.Child o2) {
            // Plain String.compareTo on evalue, so uppercase letters sort before lowercase ones
            // and a null evalue throws.
            return (o1.evalue).compareTo(o2.evalue);
        }
    };

    /**
     * Records a section as holding a selection and copies the matched English value onto the
     * selected dict. If the single choice's value or evalue contains "-", that text is treated as
     * a multi-level path. The child must appear within it, and then the child's items are searched
     * for the selected code. Otherwise the child's own code is looked up in mChooseCode.
     */
    private void checkItem(RtDict.Child child, int letter) {
        int index;

        if (mChooseCode.size() > 0) {
            if (mChooseDict.value.contains("-") || mChooseDict.evalue.contains("-")) {//判断已选条目是否含有多级，
                String content = mChooseDict.value.contains("-") ? mChooseDict.value : mChooseDict.evalue;
                if (!content.contains(child.value) && !content.contains(child.evalue))
                    return;

                for (ResumeOneDict primary : child.item) {
                    if(primary.code.equals(mChooseDict.code)){
                        mChooseDict.evalue = primary.evalue;
                        // The indexOf check keeps checkLetter free of duplicates when several
                        // entries in one section match.
                        if (checkLetter.indexOf(letter) == -1) checkLetter.add(letter);
                        break;
                    }
                }
            } else if (mChooseCode.indexOf(child.code) >= 0) {
                index = mChooseCode.indexOf(child.code);

                // With a single choice, its evalue is set. Otherwise the multi-choice at the same
                // index is updated, which relies on mChooseCode having been built in mChooseMore's
                // order.
                if (!TextUtils.isEmpty(mChooseDict.code)) {
                    mChooseDict.evalue = child.evalue;
                } else if (index < mChooseMore.size()) {
                    mChooseMore.get(index).evalue = child.evalue;
                }

                if (checkLetter.indexOf(letter) == -1) checkLetter.add(letter);
            }
        }
    }

    private void selectItem(List<RtDict.Child> info, int letter) {
        for (RtDict.Child child : info) {
            checkItem(child, letter);
        }
    }

    /**
     * Builds the left index and hot cities only when the argument is an RtDict and a listener is
     * set. onFinish passes the hot cities to onRight.
     */
    private class InitTask implements ThreadInterface {
        @Override
        public void onStart(Object obj) {
            if (obj instanceof RtDict && listener != null)
                initLoad((RtDict) obj);
        }

        @Override
        public void onFinish() {
            if (listener != null) listener.onRight(mHotCity);
        }
    }

    /**
     * 加载城市列表
     */
    private class LoadTask implements ThreadInterface {
        @Override
        public void onStart(Object obj) {
            if (obj instanceof RtDict && listener != null)
                makeDictData((RtDict) obj);
        }

        @Override
        public void onFinish() {
            if (listener != null)
                listener.onFinish(mRightData, mMap);
        }
    }

    public void setListener(AreaInterface listener) {
        this.listener = listener;
    }

    /**
     * Closes the pool and drops the listener. Any task that runs later sees a null listener and
     * skips its work and callbacks.
     */
    public void removeThread() {
        if (mThreadPool != null) {
            mThreadPool.onClose();
        }
        listener = null;
    }

    /**
     * Maps an uppercase letter to one of the nine groups listed in initLoad. Any other character,
     * including lowercase letters and digits, returns 0, the A B C group.
     */
    private int queryIndex(char letter) {
        int index = 0;
        switch (letter) {
            case 'A':
            case 'B':
            case 'C':
                index = 0;
                break;
            case 'D':
            case 'E':
            case 'F':
            case 'G':
                index = 1;
                break;
            case 'H':
            case 'I':
                index = 2;
                break;
            case 'J':
            case 'K':
                index = 3;
                break;
            case 'L':
            case 'M':
            case 'N':
                index = 4;
                break;
            case 'O':
            case 'P':
            case 'Q':
            case 'R':
                index = 5;
                break;
            case 'S':
            case 'T':
            case 'U':
                index = 6;
                break;
            case 'V':
            case 'W':
            case 'X':
                index = 7;
                break;
            case 'Y':
            case 'Z':
                index = 8;
                break;
        }
        return index;
    }

}
