/*
 * Shows a two-wheel province and city picker in a bottom popup and reports the chosen city's
 * ModDict to a listener. setData stores the provinces and a map of city lists keyed by province
 * code. It then builds the wheel labels and a name-to-code lookup and preloads the first
 * province's cities. Turning the province wheel reloads the city wheel through that lookup.
 * Showing the picker also reveals a translucent matte over the activity and tints the status bar.
 * Dismissal undoes both.
 */
package cn.meldetro.app.simple;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.models.ModDict;

import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressWheelPickerPopupWindow {
    private WheelPicker provinceWheel;
    private WheelPicker cityWheel;
    private PopupWindow mPopupWindow;
    private View mLayout;
    private Context context;
    /**
     * 省 数据
     */
    private List<ModDict> provinceDicts = new ArrayList<>();
    /**
     * 全部城市 放到一个地方 各个区间构成map key值为省份id
     */
    private Map<String, List<ModDict>> cityDictsMap = new HashMap<>();
    /**
     * 某个省下的所有城市 用于在滚动选择条时 随着点击变更不同的城市列表
     */
    private List<ModDict> cityDicts = new ArrayList<>();

    /**
     * 显示在滚轴上的字段 省
     */
    private List<String> provinceShowDicts = new ArrayList<>();
    /**
     * 显示在滚轴上的字段 市
     */
    private List<String> cityShowDicts = new ArrayList<>();

    /**
     * 初始选中的 key 用户名片数据 省市id组合
     */
    private Map<String, ModDict> mDictPos = new HashMap<>();
    /**
     * 省的名称对应编码
     */
    private Map<String, String> provinceMap = new HashMap<>();

    public View mMatteView = null;

    private SureClickListener listener;

    /**
     * Wheel positions applied on the next show. setPos sets them, and the confirm button stores
     * the positions last picked.
     */
    private int cityWheelPos = 0;
    private int provinceWheelPos = 0;

    /**
     * True once setData has supplied at least one province.
     */
    public boolean hasData() {
        return provinceDicts.size() > 0;
    }

    public AddressWheelPickerPopupWindow(Context context) {
        this.context = context;
        initView();
    }

    public void setData(List<ModDict> provinceDictList, Map<String, List<ModDict>> dicts) {
        provinceDicts.clear();
        cityDictsMap.clear();
        provinceDicts.addAll(provinceDictList);
        cityDictsMap.putAll(dicts);
        madeProvinceData();
    }

    public void setData(List<ModDict> provinceDictList, Map<String, List<ModDict>> dicts,
                        Map<String, ModDict> mCompInfo) {
        provinceDicts.clear();
        cityDictsMap.clear();
        provinceDicts.addAll(provinceDictList);
        cityDictsMap.putAll(dicts);
        // Stored by reference. setPos looks up its keys to find the saved province and city
        // positions.
        mDictPos = mCompInfo;
        madeProvinceData();
    }

    private void madeProvinceData() {
        for (ModDict provinceDict : provinceDicts) {
            provinceShowDicts.add(provinceDict.value);
            // Keyed by display name because the wheel reports the selected label, not the code.
            // When two provinces share a name, the later code wins.
            provinceMap.put(provinceDict.value, provinceDict.code);
        }
        if (provinceDicts.size() > 0) {
            // Preloads the first province's cities so the city wheel has content before the user
            // picks anything.
            madeCityData(provinceDicts.get(0).code);
        }
    }

    private void madeCityData(String provinceId) {
        // A province code with no entry in the map leaves the previously loaded city list in
        // place.
        if (cityDictsMap.containsKey(provinceId)) {
            cityShowDicts.clear();
            cityDicts.clear();
            // cityShowDicts and cityDicts are filled together, so a city wheel index maps straight
            // to its ModDict.
            for (ModDict dict : cityDictsMap.get(provinceId)) {
                cityShowDicts.add(dict.value);
                cityDicts.add(dict);
            }
        }
    }

    /**
     * An unknown card id resets both wheels to their first item.
     */
    public void setPos(String cardID) {
        if (mDictPos.containsKey(cardID)) {
            ModDict dict = mDictPos.get(cardID);
            cityWheelPos = dict.cityPos;
            provinceWheelPos = dict.provincePos;
        } else {
            cityWheelPos = 0;
            provinceWheelPos = 0;
        }
    }

    /**
     * A negative province position is clamped to 0. A position past the end selects nothing and
     * leaves the city wheel as loaded; the city position itself is not range-checked here.
     */
    private void showSelectPos() {
        if (provinceWheelPos < 0) {
            provinceWheelPos = 0;
        }
        if (provinceDicts.size() > provinceWheelPos) {
            provinceWheel.setSelectedItemPosition(provinceWheelPos);
            if (provinceMap.containsKey(provinceDicts.get(provinceWheelPos).value)) {
                madeCityData(provinceMap.get(provinceDicts.get(provinceWheelPos).value));
                cityWheel.setData(cityShowDicts);
            }
            cityWheel.setSelectedItemPosition(cityWheelPos);
        }

    }

    /**
     * Runs once from the constructor and builds the layout, the listeners and the popup.
     */
    public void initView() {
        mLayout = LayoutInflater.from(context).inflate(R.layout.address_wheel_layout, null);
        provinceWheel = mLayout.findViewById(R.id.province_wheel);
        cityWheel = mLayout.findViewById(R.id.city_wheel);
        mLayout.findViewById(R.id.wheel_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cityPos = cityWheel.getCurrentItemPosition();
                cityWheelPos = cityPos;
                provinceWheelPos = provinceWheel.getCurrentItemPosition();

                // Only an in-range city is reported; cityDicts always holds the cities of the
                // province loaded last.
                if (cityPos >= 0 && cityDicts.size() > cityPos && listener != null) {
                    listener.onSureClick(cityDicts.get(cityPos));
                }
                dismiss();
            }
        });
        provinceWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The selected item is a province label. It is mapped to its code, the city wheel
                // is refilled, and the wheel resets to the first city.
                if (data instanceof String && provinceMap.containsKey(data)) {
                    String provinceId = provinceMap.get(data);
                    madeCityData(provinceId);
                    cityWheel.setData(cityShowDicts);
                    cityWheel.setSelectedItemPosition(0);
                }
            }
        });
        provinceWheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {

            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        cityWheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {

            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        initPopWindow();
    }

    private void initPopWindow() {
        mPopupWindow = new PopupWindow(mLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // A transparent background is set alongside the outside-touchable flag, so touches outside
        // the picker can close it.
        mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A full-screen matte is added to the activity's content, and tapping it dismisses the
        // popup. It is added only when the context is an Activity.
        mMatteView = new View(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mMatteView.setBackgroundColor(context.getResources().getColor(R.color.common_translucence));
        mMatteView.setVisibility(View.GONE);
        mMatteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        if (context instanceof Activity) {
            ((Activity) context).addContentView(mMatteView, lp);
        }
    }

    /**
     * setPos must run before showWindow, because showWindow applies the stored positions at its
     * end.
     */
    public void showWindowWithPos(int windowWidth, int windowHeight, String cardId) {
        setPos(cardId);
        showWindow(windowWidth, windowHeight);
    }

    /**
     * The context is cast to MCBaseActivity to set the status bar colour, so any other context
     * fails here with ClassCastException.
     */
    public void showWindow(int windowWidth, int windowHeight) {
        provinceWheel.setData(provinceShowDicts);
        cityWheel.setData(cityShowDicts);
        mPopupWindow.showAtLocation(mLayout, Gravity.BOTTOM, 0, 0);
        mMatteView.setVisibility(View.VISIBLE);
        ((MCBaseActivity) context).setStatusBar(Color.parseColor("#bfbfbf"));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mMatteView.setVisibility(View.GONE);
                ((MCBaseActivity) context).setStatusBar(Color.parseColor("#ffffff"));
            }
        });
        // Selection runs after both wheels receive their data so the positions refer to the fresh
        // lists.
        showSelectPos();
    }

    public boolean isShow() {
        return mPopupWindow.isShowing();
    }


    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public void setOnSureClickListener(SureClickListener sureClickListener) {
        listener = sureClickListener;
    }

    public interface SureClickListener {
        void onSureClick(ModDict dict);
    }
}
