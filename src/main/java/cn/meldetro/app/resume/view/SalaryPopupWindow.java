/*
 * Shows a popup with three wheels: a salary type (year or month), a lower bound on the left and an
 * upper bound on the right. It reports the confirmed choice through a SureClick callback. The
 * constructor has SalaryUtil build the year and month lists before init() binds the views, because
 * init fills the wheels from those lists. Changing the type wheel swaps the left list and rebuilds
 * the right list from the first left entry. Scrolling the left wheel rebuilds the right list from
 * the picked value. showPop either restores the defaults or places the wheels from a stored type
 * and start/end strings, and the confirm button turns the wheel positions back into a type code
 * and a value.
 */
package cn.meldetro.app.resume.view;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.resume.util.ReloadTextView;
import cn.meldetro.app.resume.util.ResumeCommonUtil;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.app.resume.util.SalaryUtil;
import cn.meldetro.module.widget.basepop.BasePopupWindow;

import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述 : 选择薪资的PopupWindow
 */
public class SalaryPopupWindow extends BasePopupWindow {

    private WheelPicker mSalaryLeftWP; // 左侧的薪资的WheelPicker
    private WheelPicker mSalaryRightWP; // 右侧的薪资的WheelPicker
    private ClickWheelPicker mSalaryTypeWP; // 薪资类型选择的WheelPicker, 可以点击判断薪资类型
    /**
     * Type wheel labels. Index 0 is year and index 1 is month, which matches the position checks
     * in the listeners and the "4"/"1" codes used on confirm.
     */
    private List<String> salaryTypeList = new ArrayList<>();

    private ReloadTextView mSureTV;
    private ReloadTextView mCancelTV;
    private TextView mTitle;
    private SureClick sureClick;

    private MCBaseActivity context;
    private SalaryUtil salaryUtil;


    public SalaryPopupWindow(MCBaseActivity context) {
        super(context);
        this.context = context;
        salaryUtil = new SalaryUtil();

        // Both tables must be filled here, before init(), because setDefault inside init reads
        // getYearSalary() to fill the left wheel.
        salaryUtil.setYearSalary();
        salaryUtil.setMonthSalary();

        salaryTypeList.clear();
        // The labels follow SalaryUtil's own language check, while the default strings below use
        // ResumeLanguageUtil instead.
        if (salaryUtil.isChinese()) {
            salaryTypeList.add("年薪");
            salaryTypeList.add("月薪");
        } else {
            salaryTypeList.add("Year");
            salaryTypeList.add("Month");
        }
        init();
    }

    private void init() {
        mSalaryTypeWP = (ClickWheelPicker) mLayout.findViewById(R.id.salary_type);
        mSalaryLeftWP = (WheelPicker) mLayout.findViewById(R.id.salary_left);
        mSalaryRightWP = (WheelPicker) mLayout.findViewById(R.id.salary_right);
        mSureTV = (ReloadTextView)mLayout.findViewById(R.id.tv_select);
        mCancelTV = (ReloadTextView)mLayout.findViewById(R.id.tv_cancle);
        mTitle = (TextView)mLayout.findViewById(R.id.tv_title);

        // Inside the resume module the button and title texts come from string resources; outside
        // it the buttons get fixed Chinese texts and a different title resource.
        if (ResumeCommonUtil.isInResumeModule){ //resume
            mCancelTV.setTextById(R.string.resume_date_cancel);
            mSureTV.setTextById(R.string.resume_date_confirm);
            mTitle.setText(R.string.resume_intention_hope_salary);
        }else{
            mCancelTV.setTextWithString("取消");
            mSureTV.setTextWithString("确定");
            mTitle.setText(R.string.resume_hope_salary);
        }

        mSalaryTypeWP.setData(salaryTypeList);
        mSalaryTypeWP.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {

                if (position == 0) { // 选中"年薪"
                    mSalaryLeftWP.setData(salaryUtil.getYearSalary());
                } else { // 选中"月薪"
                    mSalaryLeftWP.setData(salaryUtil.getMonthSalary());
                }

                // The left wheel is reset to its first entry so it matches the right list, which
                // is built below from get(0) of the same table.
                mSalaryLeftWP.setSelectedItemPosition(0);

                List<String> rightSalaryList;
                // The right list is built from the first entry of the picked type's left list;
                // the left wheel's own listener rebuilds it once the user scrolls.
                if (position == 0) {
                    rightSalaryList = salaryUtil.getYearRightSalaryList(salaryUtil.getYearSalary().get(0));
                } else {
                    rightSalaryList = salaryUtil.getMonthRightSalaryList(salaryUtil.getMonthSalary().get(0));
                }
                mSalaryRightWP.setData(rightSalaryList);
                mSalaryRightWP.setSelectedItemPosition(0);

                mCurrentTypePos = position;
            }
        });

        // Defaults are applied during init, so the wheels already show the year range 10万–20万 (or
        // 10W–20W) if the popup is shown without stored values.
        setDefault();

        mSalaryLeftWP.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The selected value string, not its index, is what SalaryUtil uses to build the
                // matching right-hand list.
                if (data instanceof String) {
                    String leftSalary = (String) data;
                    List<String> rightSalaryList;
                    // The type wheel's current position picks the table: 0 uses the year lists,
                    // and any other position uses the month lists.
                    if (mSalaryTypeWP.getCurrentItemPosition() == 0) {
                        rightSalaryList = salaryUtil.getYearRightSalaryList(leftSalary);
                    } else {
                        rightSalaryList = salaryUtil.getMonthRightSalaryList(leftSalary);
                    }

                    mSalaryRightWP.setData(rightSalaryList);
                    mSalaryRightWP.setSelectedItemPosition(0);
                }
            }
        });

        mSureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String salaryType;
                // Type codes: position 0 (year) becomes "4" and anything else becomes "1". showPop
                // and setLeftList expect these same codes.
                if (mSalaryTypeWP.getCurrentItemPosition() == 0) {
                    salaryType = "4";
                } else{
                    salaryType = "1";
                }
                // getRealHttpData turns the two wheel indexes and the type code into the value
                // given to the callback. getTextShowSalary then builds the display text from that
                // value, with an empty second argument.
                String inputSalary = salaryUtil.getRealHttpData(mSalaryLeftWP.getCurrentItemPosition(), mSalaryRightWP.getCurrentItemPosition(), salaryType);
                String textShowSalary = salaryUtil.getTextShowSalary(salaryType, "", inputSalary);

                Log.v("salary", "salaryType : " + salaryType + "  inputSalary : " + inputSalary);

                // The callback is optional. The popup is dismissed whether or not one is set.
                if (sureClick != null) {
                    sureClick.sureClick(salaryType, inputSalary, textShowSalary);
                }

                dismiss();
            }
        });

        mCancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public int getAnimationStyle() {
        // Returns 0, so this class supplies no animation style resource.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.salary_selector_layout;
    }

    @Override
    public void onPopDismiss() {

    }



    @Override
    public void showPopupWindow() {
        showAtLocation();
    }

    /**
     * Resets the wheels to the default range before showing, which discards any position left over
     * from earlier use.
     */
    public void showPop(){
        setDefault();
        showPopupWindow();
    }

    public void showPop(String salaryType, String salaryStartString, String salaryEndString){
        // Falls back to the defaults when both bounds are empty or the type is neither "4" nor
        // "1". If either bound is non-empty, salaryType must not be null, because equals is called
        // on it.
        if ((TextUtils.isEmpty(salaryStartString) && TextUtils.isEmpty(salaryEndString)) ||
                !(salaryType.equals("4")||salaryType.equals("1"))){
            //设置默认值
            setDefault();
        }else{
            String tempString;
            // The last argument is false only in the resume module with a non-Chinese language,
            // the same condition getNeedLocationString uses to choose its parsing.
            if (ResumeCommonUtil.isInResumeModule && !ResumeLanguageUtil.getInstance().isChinese()){
                tempString = salaryUtil.getNormSalaryString(salaryType,salaryStartString , salaryEndString,false);
            }else{
                tempString = salaryUtil.getNormSalaryString(salaryType,salaryStartString , salaryEndString,true);
            }

            // The normalized string is split on "-". getUnify then classifies the parts as
            // UNIFY_UP, UNIFY_BELOW or anything else.
            String [] temp = tempString.split("-");
            int tempPos;
            String unifyPos = salaryUtil.getUnify(temp);
            // For UNIFY_BELOW the left wheel goes to its first entry. The UNIFY_UP case and the
            // remaining case both look up the left position from the first part.
            if (unifyPos.equals(salaryUtil.UNIFY_UP)){
                tempPos = salaryUtil.getLeftLocationPos(salaryType,getNeedLocationString(temp[0])); //左
            }else if (unifyPos.equals(salaryUtil.UNIFY_BELOW)){
                tempPos = 0;
            }else{
                tempPos = salaryUtil.getLeftLocationPos(salaryType,getNeedLocationString(temp[0])); //左
            }

            // setLeftList fills both wheels for the type before the right position is chosen, so
            // that the position applies to the new right list.
            setLeftList(salaryType,tempPos);

            //右边
            int tempSec = 0;
            // Only the remaining (UNIFY_OTHER) case reads temp[1]. Every other case selects the
            // first entry of the right wheel.
            if (unifyPos.equals(salaryUtil.UNIFY_OTHER)){
                tempSec = salaryUtil.getRightLocationPos(getNeedLocationString(temp[1]));
            }
            mSalaryRightWP.setSelectedItemPosition(tempSec);
        }

        showPopupWindow();
    }

    /**
     * Converts a bound part to the int that SalaryUtil's position lookups take. In the resume
     * module with a non-Chinese language the part is parsed directly; otherwise it first goes
     * through getMonthSalaryString. Integer.valueOf throws NumberFormatException on non-numeric
     * text.
     */
    private int getNeedLocationString (String temp){
        if (ResumeCommonUtil.isInResumeModule && !ResumeLanguageUtil.getInstance().isChinese()){
            return Integer.valueOf(temp);
        }
        return Integer.valueOf(salaryUtil.getMonthSalaryString(Integer.valueOf(temp)));
    }

    //设置左边的值
    private void setLeftList(String salaryType,int locationPos){
        // A type ending in "4" selects the year tables, and anything else selects the month
        // tables. Here the right list is built from the left position index, while the listeners
        // pass the left value string.
        if (salaryType.endsWith("4")){
            mSalaryTypeWP.setSelectedItemPosition(0);
            mSalaryLeftWP.setData(salaryUtil.getYearSalary());
            mSalaryLeftWP.setSelectedItemPosition(locationPos);
            mSalaryRightWP.setData(salaryUtil.getYearRightSalaryList(locationPos));
        }else{
            mSalaryTypeWP.setSelectedItemPosition(1);
            mSalaryLeftWP.setData(salaryUtil.getMonthSalary());
            mSalaryLeftWP.setSelectedItemPosition(locationPos);
            mSalaryRightWP.setData(salaryUtil.getMonthRightSalaryList(locationPos));
        }
    }

    //设置默认的list薪资
    private void setDefault(){
        // The default is the year type, with the left position found from the default left string
        // by getPosFromString. The right list is built from that same left string and its position
        // comes from the default right string.
        mSalaryTypeWP.setSelectedItemPosition(0);
        mSalaryLeftWP.setData(salaryUtil.getYearSalary());
        int tempPos = salaryUtil.getPosFromString("4",getDefaultLeftSalaryString());
        mSalaryLeftWP.setSelectedItemPosition(tempPos);

        mSalaryRightWP.setData(salaryUtil.getYearRightSalaryList(getDefaultLeftSalaryString()));
        tempPos = salaryUtil.getRightPosFromString(getDefaultRightSalaryString());
        mSalaryRightWP.setSelectedItemPosition(tempPos);
    }

    //获取默认的左边
    private String getDefaultLeftSalaryString(){
        // The "W" unit strings are used only in the resume module when the language is not
        // Chinese; otherwise the "万" strings are returned.
        if (ResumeCommonUtil.isInResumeModule && !ResumeLanguageUtil.getInstance().isChinese()){
            return "10W";
        }
        return "10万";
    }

    //获取默认的右边
    private String getDefaultRightSalaryString(){
        if (ResumeCommonUtil.isInResumeModule && !ResumeLanguageUtil.getInstance().isChinese()){
            return "20W";
        }
        return "20万";
    }

    private int mCurrentTypePos = 0;

    public void setSureClick(SureClick sureClick) {
        this.sureClick = sureClick;
    }

    /**
     * Receives the type code ("4" for year, "1" for month), the value from getRealHttpData and the
     * display text from getTextShowSalary.
     */
    public interface SureClick{
        void sureClick(String salaryType,String inputSalary, String textShowSalary);
    }
}
