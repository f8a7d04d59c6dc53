/*
 * Builds a row of single-digit EditText boxes for a numeric code and reports the joined digits
 * once the last box is filled. The constructor reads box count, height, text colour, text size and
 * background from styled attributes, and initView then creates one box per digit. Each box sends
 * its text, key and focus events back to this view. Typed text goes through afterTextChanged to
 * input, which moves focus to the first empty box or spreads pasted digits over the boxes, and
 * delete keys go to backFocus. focusEdit is the shared marker of the box being filled.
 */
package cn.meldetro.ctrl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.meldetro.activity.R;
import cn.meldetro.app.login.SmsVerifyActivity;
import cn.meldetro.framework.utils.AppUtil;

public class VerifyCodeView extends LinearLayout implements TextWatcher, View.OnKeyListener, View.OnFocusChangeListener {

    private Context mContext; // 上下文Context
    /**
     * Box that is filled next; focus() only picks a new one while this is null, so callers reset
     * it before asking.
     */
    private EditText focusEdit;
    private int mEtNumber; //验证码位数
    private float mEtTextSize; // 字体大小
    private int mEtTextColor;// 字体颜色
    private int mEtHeight;// 验证码框高度
    private int mEtTextBg; // 验证码框背景

    public static interface OnCodeFinishListener {
        /**
         * 输入完成回调方法
         * @param code
         */
        public void onComplete(String code);
    }

    private OnCodeFinishListener onCodeFinishListener;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        //初始化自定义属性数组
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.vericationCodeView);
        // Defaults when attributes are absent are 6 boxes, 120px height, 20sp text converted to
        // pixels and a default background drawable.
        mEtNumber = mTypedArray.getInteger(5, 6);
        mEtHeight = mTypedArray.getDimensionPixelSize(2, 120);
        mEtTextColor = mTypedArray.getColor(6,mContext.getResources().getColor(R.color.black_333333));
        mEtTextSize = mTypedArray.getDimensionPixelSize(7, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics()));
        mEtTextBg = mTypedArray.getResourceId(0,R.drawable.item_sms_verify_code_bg);
        mTypedArray.recycle();
        initView();
    }

    private void initView() {
        // One box per digit, added left to right, so child index equals digit position.
        for (int i = 0; i < mEtNumber; i++) {
            EditText childAt = new EditText(mContext);
            initEditText(childAt, i);
            addView(childAt);
            if (i == 0) {
                childAt.setFocusable(true);
            }
        }
    }

    /**
     * 初始化验证码框
     */
    private void initEditText(EditText childAt, int i) {
        LayoutParams et_params = new LayoutParams(0, mEtHeight, 1);
        et_params.bottomMargin = 0;
        et_params.topMargin = 0;
        et_params.leftMargin = 0;
        // Every box but the last accepts up to mEtNumber characters, so a pasted code can land
        // whole in one box; with 6 boxes, boxes 0 to 4 allow 6 characters and box 5 allows 1.
        int maxLength = mEtNumber;
        if (i == mEtNumber - 1) {
            et_params.rightMargin = 0;
            maxLength = 1;
        } else {
            // A 12dp gap follows each box except the last.
            et_params.rightMargin = AppUtil.dip2px(mContext,12);
        }
        et_params.gravity = Gravity.CENTER;
        childAt.setLayoutParams(et_params);
        childAt.setGravity(Gravity.CENTER);
        // Each box's id is its position, from 0 to mEtNumber - 1.
        childAt.setId(i);
        childAt.setCursorVisible(true);
        childAt.setMaxEms(1);
        childAt.setTextColor(mEtTextColor);
        childAt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEtTextSize);
        childAt.setMaxLines(1);
        childAt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        childAt.setInputType(InputType.TYPE_CLASS_NUMBER);
        childAt.setPadding(0, 0, 0, 0);
        childAt.setOnKeyListener(this);
        if (mEtTextBg != 0){
            childAt.setBackgroundResource(mEtTextBg);
        }
        childAt.addTextChangedListener(this);
        childAt.setOnKeyListener(this);
        childAt.setOnFocusChangeListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every text change in any box, including the setText calls made by this class, runs input
        // again at once.
        input(editable);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Both the down and up events of a delete press arrive here; the 100 ms gap in backFocus
        // stops a second clear inside that time.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            backFocus();
        }
        // Returning false leaves the EditText's own delete handling in place.
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * 设置焦点
     */
    public void setFocus() {
        if (focusEdit != null){
            focusEdit.requestFocus();
        }
    }

    /**
     *让第一个没有内容的et获取焦点
     */
    private void focus() {
        //每次focus都重新查找
        int childCount = getChildCount();
        // The first empty box becomes focusEdit only if none is set yet; filled boxes hide their
        // cursor.
        for (int i = 0; i < childCount; i++) {
            final EditText Et = (EditText) getChildAt(i);
            final String str = Et.getText().toString().trim();
            if (str.length() < 1) {
                //让第一个没有内容的et获取焦点
                if (focusEdit == null){
                    focusEdit = Et;
                    focusEdit.requestFocus();
                    focusEdit.setCursorVisible(true);
                }
            } else {
                Et.setCursorVisible(false);
            }

        }
        // The view must live in a SmsVerifyActivity, since the context is cast to it; when that
        // activity's mOpen flag is set, focus is requested again.
        if (((SmsVerifyActivity)mContext).mOpen) {
            if (focusEdit != null) {
                focusEdit.requestFocus();
            }
        }
        // A filled last box triggers the completion check.
        EditText endEditText = (EditText) getChildAt(mEtNumber - 1);
        if (endEditText != null && endEditText.getText().length() > 0) {
            getResult();
        }
    }

    /**
     * 分发输入的验证码
     *
     * @param editable
     */
    private void input(Editable editable) {
        // An empty box, such as one just cleared, causes no change.
        if (editable.length() > 0) {//输入有字符
            if (editable.length() == 1) {//判断只有一个字符
                // A single character moves focus on: focusEdit is cleared so focus() picks the
                // first empty box.
                focusEdit = null;
                focus();//调用focus()方法，寻找合适的et获取焦点
            }  else if (editable.length() <= mEtNumber) {//超出一个字符，表示复制粘贴而来
                char[] chars = editable.toString().toCharArray();//获取字符串，转成字符数组
                //因为一次输入一个字符，不论用不用全部分发，只会引起一次改变字符的变化。
                int ChildCount = getChildCount();//获取总的输入框数
                int tempLength = 0;//分发的字符数
                for (int i = 0; i < ChildCount; i++) {
                    View childAt = getChildAt(i);
                    if (childAt != null) {
                        EditText et = (EditText) childAt;
                        String s = et.getText().toString();
                        // Pasting "123456" into focused box 0 sets it to "1"; that change runs
                        // input again and moves focusEdit to box 1, so the loop then writes "2"
                        // there, and so on up to box 5.
                        if ((focusEdit == et || s.length() > 1) && (tempLength < chars.length)) { //分发到合适的et
                            et.setText(String.valueOf(chars[tempLength++]));
                        } else if (s.length() > 1) {
                            focusEdit = null;
                            et.setText("");
                        }
                    }
                }
            }
        }
    }

    /**
     * 上次回删的时间
     */
    long endTime = 0;

    public void backFocus() {
        long time = System.currentTimeMillis();
        //从后往前找到第一个有输入的EditText并清空，距上次回删需超过100毫秒
        for (int i = mEtNumber - 1; i >= 0; i--) {
            EditText childAt = (EditText) getChildAt(i);
            // A delete within 100 ms of the previous clear changes nothing.
            if (childAt != null && ((childAt.getText().length() >= 1) && (time - endTime) > 100)) {
                focusEdit = childAt;
                focusEdit.setText("");
                focusEdit.setCursorVisible(true);
                focusEdit.requestFocus();
                endTime = time;
                return;
            }
        }
    }

    /**
     * Empties every filled box from last to first, leaving focus on the lowest box that held text,
     * and stamps endTime so a delete within 100 ms is ignored.
     */
    public void clear() {
        long time = System.currentTimeMillis();
        //从后往前清空所有有输入的EditText
        for (int i = mEtNumber - 1; i >= 0; i--) {
            EditText childAt = (EditText) getChildAt(i);
            if (childAt != null && (childAt.getText().length() >= 1 )) {
                focusEdit = childAt;
                focusEdit.setText("");
                focusEdit.setCursorVisible(true);
                focusEdit.requestFocus();
            }
        }
        endTime = time;
    }

    /**
     * 验证码输入结束，执行监听的接口
     */
    private void getResult() {
        // Joins the text of all boxes in order; the listener gets the code only when the joined
        // length equals the box count, such as 6 characters for 6 boxes.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < mEtNumber; i++) {
            EditText editText = (EditText) getChildAt(i);
            stringBuffer.append(editText.getText());
        }
        if (stringBuffer.length() == mEtNumber) {
            if (onCodeFinishListener != null){
                onCodeFinishListener.onComplete(stringBuffer.toString());
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any box gaining focus runs focus(), which redirects only when focusEdit is null.
        if (hasFocus){
            focus();
        }
    }

    public void setOnCodeFinishListener(OnCodeFinishListener onCodeFinishListener) {
        this.onCodeFinishListener = onCodeFinishListener;
    }
}
