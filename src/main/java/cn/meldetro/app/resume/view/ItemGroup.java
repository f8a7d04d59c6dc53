/*
 * Composite form row that inflates one layout into this FrameLayout and exposes the child views as
 * public fields: title, asterisk, edit box, auto-complete box, content text, right text and arrow.
 * Every constructor inflates first. The constructors that take attributes then read XML attributes
 * to set text, sizes, colors, hints and visibility on those child views. Callers read values
 * through trimmed getters and write them through plain setters. Taps on the clickable inner layout
 * are forwarded to an ItemOnClickListener, with the whole row passed as the view.
 */
package cn.meldetro.app.resume.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;

public class ItemGroup extends FrameLayout implements View.OnClickListener {

    private LinearLayout itemGroupLayout;
    public LinearLayout mLayout;
    public TextView titleTv;

    public TextView asterisk;
    public EditText contentEdt;
    public AutoCompleteTextView autoCompleteTextView;

    public ImageView jtRightIv;
    public TextView rightTV;
    public TextView contentTV;

    /**
     * Stays null until setItemOnClickListener is called; until then onClick does nothing.
     */
    public ItemOnClickListener itemOnClickListener;

    public ItemGroup(Context context) {
        super(context);
        // Without an AttributeSet only the layout's own defaults apply, because initAttrs is not
        // run.
        initView(context);
    }

    public ItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // initAttrs must follow initView, because it writes into the child views that initView
        // looks up.
        initAttrs(context, attrs);
    }

    public ItemGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAttrs(context, attrs);
    }

    /**
     * 初始化View
     **/
    private void initView(Context context) {
        // The layout is inflated with no parent and then attached by addView. Its root's XML
        // layout params are therefore dropped, and the root gets the FrameLayout defaults instead.
        View view = LayoutInflater.from(context).inflate(R.layout.create_resume_itemgroup_layout, null);
        itemGroupLayout = (LinearLayout) view.findViewById(R.id.item_group_layout);
        titleTv = (TextView) view.findViewById(R.id.title_tv);

        asterisk = (TextView) view.findViewById(R.id.text_asterisk);

        contentEdt = (EditText) view.findViewById(R.id.content_edt);
        jtRightIv = (ImageView) view.findViewById(R.id.jt_right_iv);
        rightTV = (TextView) view.findViewById(R.id.right_textView);
        contentTV = (TextView) view.findViewById(R.id.content_text);
        mLayout = (LinearLayout) view.findViewById(R.id.click_layout);
        autoCompleteTextView= (AutoCompleteTextView) view.findViewById(R.id.complete_content_text);

        // Only this inner layout is wired to onClick, so taps elsewhere in the row do not reach
        // the listener.
        mLayout.setOnClickListener(this);
        addView(view);
    }

    /**
     * 初始化属性值
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        // Defaults are converted to pixels because getDimension returns pixels. With a scaled
        // density of 2, 16sp becomes 32px.
        float defTitleTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics());
        int defTitleTextColor = context.getResources().getColor(R.color.color_grey_999999);

        float defContentTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics());
        int defContentTextColor = context.getResources().getColor(R.color.black_333333);


        int defHintTextColor = context.getResources().getColor(R.color.grey_cccccc);

        // 下标为 R.styleable.ItemGroup 中的属性位置
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemGroup);
        //标题
        String titleTxt = mTypedArray.getString(26);
        // Attributes are read by raw position in the ItemGroup styleable array, so each number
        // must match the order of that declaration. Reordering or inserting attributes there
        // shifts which value each index reads.
        float titleTextSize = mTypedArray.getDimension(28, defTitleTextSize);
        int titleTxtColor = mTypedArray.getColor(27, defTitleTextColor);
        //内容
        String contentEdtTxt = mTypedArray.getString(5);
        float contentEdtTextSize = mTypedArray.getDimension(10, defContentTextSize);
        int contentEdtTxtColor = mTypedArray.getColor(9, defContentTextColor);
        String contentEdtHint = mTypedArray.getString(6);
        int contentEdtHintColor = mTypedArray.getColor(7, defHintTextColor);
        boolean contentEdtEnable = mTypedArray.getBoolean(12, true);
        mTypedArray.getString(2);
        // Unless the attribute is set, the edit box gets phone input type.
        int inputType = mTypedArray.getInt(8, InputType.TYPE_CLASS_PHONE);
        // By default the edit box and the auto-complete box are hidden, while the content text,
        // arrow and asterisk are shown.
        boolean contentEdtIsVisible = mTypedArray.getBoolean(11, false);
        boolean completeIsVisible = mTypedArray.getBoolean(1,false);
        //内容TV
        String contentTxt = mTypedArray.getString(20);
        float contentTvTxtSize = mTypedArray.getDimension(24, defContentTextSize);
        int contentTvTxtColor = mTypedArray.getColor(23, defContentTextColor);
        String contentTvHint = mTypedArray.getString(21);
        int contentTvHintColor = mTypedArray.getColor(22, defHintTextColor);
        boolean contentTvIsVisible = mTypedArray.getBoolean(25, true);
        //其他
        boolean jtRightIsVisible = mTypedArray.getBoolean(13, true);
        String rightTV = mTypedArray.getString(16);
        boolean rightTVIsVisible = mTypedArray.getBoolean(19, false);
        float rightTvTxtSize = mTypedArray.getDimension(18, defContentTextSize);
        int rightTVTxtColor = mTypedArray.getColor(17, defContentTextColor);
        boolean asteriskIsVisible=mTypedArray.getBoolean(0,true);

        // Every value is copied out before recycle, because the array must not be read afterwards.
        mTypedArray.recycle();


        //设置属性值
        titleTv.setText(titleTxt);
        // Sizes are already in pixels, so PX units avoid scaling them a second time.
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleTv.setTextColor(titleTxtColor);

        contentEdt.setText(contentEdtTxt);
        contentEdt.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentEdtTextSize);

        contentEdt.setTextColor(contentEdtTxtColor);
        contentEdt.setHint(contentEdtHint);
        contentEdt.setHintTextColor(contentEdtHintColor);
        // The enable attribute blocks typing by switching off focus in touch mode; long-click is
        // disabled regardless of that attribute.
        contentEdt.setFocusableInTouchMode(contentEdtEnable);
        contentEdt.setLongClickable(false);
        contentEdt.setInputType(inputType);

        if (contentEdtIsVisible) {
            contentEdt.setVisibility(VISIBLE);
        } else {
            contentEdt.setVisibility(GONE);
        }
        // The auto-complete box reuses the edit box hint and takes no text, size or color of its
        // own from attributes.
        autoCompleteTextView.setHint(contentEdtHint);

        contentTV.setText(contentTxt);
        contentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTvTxtSize);
        contentTV.setTextColor(contentTvTxtColor);
        contentTV.setHint(contentTvHint);
        contentTV.setHintTextColor(contentTvHintColor);
        if (contentTvIsVisible) {
            contentTV.setVisibility(VISIBLE);
        } else {
            contentTV.setVisibility(GONE);
        }

        if (jtRightIsVisible) {
            jtRightIv.setVisibility(VISIBLE);
        } else {
            jtRightIv.setVisibility(GONE);
        }
        // The local rightTV string shadows the field, so this.rightTV is needed to reach the view.
        this.rightTV.setText(rightTV);
        if (rightTVIsVisible) {
            this.rightTV.setVisibility(VISIBLE);
        } else {
            this.rightTV.setVisibility(GONE);
        }

        this.rightTV.setTextColor(rightTVTxtColor);
        this.rightTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTvTxtSize);

        if (completeIsVisible){
            autoCompleteTextView.setVisibility(VISIBLE);
        }else {
            autoCompleteTextView.setVisibility(GONE);
        }
        if(asteriskIsVisible){
            asterisk.setVisibility(VISIBLE);
        }else {
            asterisk.setVisibility(GONE);
        }
    }

    /**
     * 设置条目点击监听
     */
    public void setItemOnClickListener(ItemOnClickListener listener) {
        this.itemOnClickListener = listener;
    }

    /**
     * Getters return trimmed text, so leading or trailing spaces are not reported; the setters
     * store text exactly as given.
     */
    public String getEdtText() {
        return this.contentEdt.getText().toString().trim();
    }

    public void setEdtText(String text) {
        this.contentEdt.setText(text);
    }

    public String getText() {
        return this.contentTV.getText().toString().trim();
    }

    public String getAutoTextView(){
        return this.autoCompleteTextView.getText().toString().trim();
    }

    public void setAutoCompleteTextView(String string){
        this.autoCompleteTextView.setText(string);
    }

    public void setText(String text) {
        this.contentTV.setText(text);
    }

    public void setText(SpannableString text, TextView.BufferType type){
        this.contentTV.setText(text,type);
    }

    /**
     * item点击事件回调接口
     */
    public interface ItemOnClickListener {
        void onItemClick(View v);
    }

    @Override
    public void onClick(View v) {
        // The id check limits the callback to the inner click layout. The listener receives this
        // ItemGroup rather than the tapped child, so callers can tell rows apart.
        if (v.getId() == R.id.click_layout) {//点击布局事件
            if (itemOnClickListener != null) {
                itemOnClickListener.onItemClick(this);
            }
        }
    }
}
