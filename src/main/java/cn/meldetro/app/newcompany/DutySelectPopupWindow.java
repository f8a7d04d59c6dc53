/*
 * Builds a drop-down popup that offers dictionary lists keyed "salarystr", "workarea" and
 * "functype". It shows them in a two-column RecyclerView backed by DutySelectAdapter, with an
 * EmptyView and a bottom button bar. The constructor inflates and wires the views once. setData
 * fills a map from an RtDict, and resumeShowWindow then picks the list for the requested key and
 * shows either the grid or the empty view below the anchor. Because the same views are reused for
 * every show, each path sets the visibility of the grid, the bottom bar and the empty view.
 */
package cn.meldetro.app.newcompany;

import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.newcompany.adapter.DutySelectAdapter;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.view.EmptyView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DutySelectPopupWindow implements View.OnClickListener {

    private PopupWindow mPopupWindow;
    private LinearLayout mBottomLayout;
    private TextView mResent;
    private TextView mSure;
    private MCBaseActivity mContext;
    private View mMatte;
    private View mLayout;

    private DutySelectAdapter adapter;

    private RecyclerView recyclerView;
    private EmptyView emptyView;

    public ClickListener clickListener;

    /**
     * Holds only non-empty lists from the last setData, keyed by the strings that resumeShowWindow
     * and setEmptyView check. A missing key means that list was null or empty.
     */
    private Map<String, List<ResumeOneDict>> modelMap = new HashMap<>();

    /**
     * Key from the last resumeShowWindow call. setEmptyView reads it to choose its message, so it
     * is assigned before any branch runs.
     */
    private String type = "";

    /**
     * All views are inflated and looked up here, so every other method can rely on them existing.
     */
    public DutySelectPopupWindow(MCBaseActivity mContext) {
        this.mContext = mContext;
        initView();
    }

    /**
     * Each non-null call replaces the whole map. A null rtDict returns early and keeps the
     * previous map. An RtDict whose three lists are all empty leaves the map empty, so every later
     * show falls into the empty view.
     */
    public void setData(RtDict rtDict){
        if (rtDict == null){
            return;
        }

        modelMap.clear();
        if (rtDict.salarystr != null && rtDict.salarystr.size() > 0){
            modelMap.put("salarystr", rtDict.salarystr);
        }
        if (rtDict.workarea != null && rtDict.workarea.size() > 0){
            modelMap.put("workarea", rtDict.workarea);
        }
        if (rtDict.functype != null && rtDict.functype.size() > 0){
            modelMap.put("functype", rtDict.functype);
        }

    }

    /**
     * An empty map, a missing key and a null list all end in setEmptyView. For example, after
     * setData with only salarystr filled, a call with "workarea" shows the no-area text. Only a
     * present, non-null list shows the grid.
     */
    public void resumeShowWindow(View view, String type){
        this.type = type;
        if (modelMap.size() > 0){
            if (modelMap.containsKey(type)){
                List<ResumeOneDict> list = modelMap.get(type);
                if (list == null){
                    setEmptyView(view);
                }else{
                    // Restores the grid and bottom bar, because an earlier empty-state show may
                    // have hidden them.
                    recyclerView.setVisibility(View.VISIBLE);
                    mBottomLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    this.showWindow(view);
                }
            }else{
                setEmptyView(view);
            }
        }else{
            setEmptyView(view);
        }
    }

    /**
     * Hides the grid and bottom bar and shows the EmptyView with text chosen by type. An
     * unrecognised type keeps whatever text the EmptyView already had, and the popup is still
     * shown.
     */
    private void setEmptyView(View view){
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);

        switch (type){
            case "salarystr":
                emptyView.setEmptyText(mContext.getResources().getString(R.string.no_salary_select));
                break;
            case "workarea":
                emptyView.setEmptyText(mContext.getResources().getString(R.string.no_area_select));
                break;
            case "functype":
                emptyView.setEmptyText(mContext.getResources().getString(R.string.no_fun_select));
                break;
            default:
                break;
        }
        showWindow(view);
    }

    /**
     * Must run before anything else touches the views, since initPopWindow looks up every view
     * field from mLayout.
     */
    public void initView(){
        mLayout = LayoutInflater.from(mContext).inflate(R.layout.new_company_duty_select_popup_window_layout, null);
        initPopWindow();
    }

    /**
     * 初始化弹窗及其控件和监听
     */
    private void initPopWindow() {
        //各个View的布局控件
        mPopupWindow = new PopupWindow(mLayout, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        recyclerView = mLayout.findViewById(R.id.search_filter_rv);
        emptyView = mLayout.findViewById(R.id.select_type_empty);
        mBottomLayout = mLayout.findViewById(R.id.select_type_sure_layout);

        mResent = mLayout.findViewById(R.id.filter_left_button);
        mSure = mLayout.findViewById(R.id.filter_sure_button);
        mResent.setOnClickListener(this);
        mSure.setOnClickListener(this);
        // Lays the option cells out two per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,2);
        recyclerView.setLayoutManager(gridLayoutManager);
        mMatte = mLayout.findViewById(R.id.search_filter_mate);
        // 设置弹出窗体外部可点击
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // With INPUT_METHOD_NEEDED and SOFT_INPUT_ADJUST_NOTHING, the keyboard can appear without
        // the window being resized for it.
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // 背景透明
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.color.transparent));
        // Both specs are 0, which is MeasureSpec UNSPECIFIED with size 0. This gives the layout
        // its natural size before the first show.
        mLayout.measure(0, 0);
        adapter = new DutySelectAdapter(mContext);
        recyclerView.setAdapter(adapter);

        //mpopupWindow监听
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dissmissPop();
            }
        });
        //matte监听
        mMatte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPop();
            }
        });
    }

    /**
     * Registered as the click listener of both the reset and the confirm button in initPopWindow.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 显示弹窗视图,并显示出其matte
     */
    public void showWindow(View anchor) {
        // Places the popup directly below the anchor, then shows the matte behind its content.
        mPopupWindow.showAsDropDown(anchor);
        if (mMatte != null)
            mMatte.setVisibility(View.VISIBLE);
    }

    /**
     * 判断弹窗视图是否正在显示
     *
     * @return boolean
     */
    public boolean isShow() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * Callback contract for a host: onClick carries a list together with its dictionary key, and
     * matteClick reports a tap on the matte.
     */
    public interface ClickListener {
        void onClick(List<ResumeOneDict> list, String dicType);

        void matteClick();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void dissmissPop() {
    }
}
