/*
 * A bottom popup with a single text field, used either for a short answer entry (PAGE_APPLY) or
 * for naming a tag (add or edit). showWindow records the page type, sets the title, hint and
 * length limit, shows the popup, opens the keyboard and dims the screen. Dismissing it toggles the
 * brightness back and clears the text. The watcher trims input to the limit, updates the counter
 * and enables the confirm button only while the trimmed text is non-empty. Confirm hands the text
 * to ClickListener in apply mode and to TagClickListener otherwise.
 */
package cn.meldetro.app.elite.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.model.ApplyTagModel;
import cn.meldetro.ctrl.util.MatteUtil;
import cn.meldetro.ctrl.util.TextUtil;

//精英新建类的底部弹出的输入内容框

public class CommonEditBottomPopupWindow implements View.OnClickListener {
    /**
     * setEditDetail switches on the literal values 1, 2 and 3, so changing these constants must be
     * mirrored there.
     */
    public static int PAGE_APPLY = 1;//问答
    public static int PAGE_TAG__ADD = 2;//新增标签
    public static int PAGE_TAG_EDIT = 3;//编辑标签
    private MCBaseActivity context;
    private EditText mAddET;
    private TextView mAddNumtv, mSureTV, mTitle;

    private View mLayout;

    private PopupWindow mPopupWindow;
    private ClickListener clickListener;
    private TagClickListener tagClickListener;

    private MatteUtil matteUtil;

    //问答最大输入字符为 ：6
    //标签最大输入字符为 ：24
    private int maxlen = 6;
    /**
     * Starts at 0. setEditDetail treats 0 as its default (6-character limit, no title), and sure()
     * sends it down the tag branch.
     */
    private int pageType = 0;


    /**
     * Builds the layout and popup right away. The activity also supplies the resources used by
     * every later call.
     */
    public CommonEditBottomPopupWindow(MCBaseActivity context) {
        this.context = context;
        matteUtil = new MatteUtil();
        initView();
    }

    public void initView() {
        mLayout = LayoutInflater.from(context).inflate(R.layout.apply_job_bottom_pw_layout, null);
        mTitle = (TextView) mLayout.findViewById(R.id.add_tag_name);
        mAddET = (EditText) mLayout.findViewById(R.id.apply_job_pop_et);
        mAddNumtv = (TextView) mLayout.findViewById(R.id.apply_job_pop_tv);

        mSureTV = (TextView) mLayout.findViewById(R.id.apply_job_pop_sure);
        mSureTV.setOnClickListener(this);
        mAddET.addTextChangedListener(textWatcher);
        mAddET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes the Done action so the editor does no default handling for it; other
                // actions are not consumed.
                return actionId == EditorInfo.IME_ACTION_DONE;
            }
        });
        // The field starts empty, so the button starts disabled and grey until the watcher sees
        // text.
        mSureTV.setEnabled(false);
        mSureTV.setBackground(context.getResources().getDrawable(R.drawable.button_d5e5ff_gray_bg));
        initPopWindow();
    }

    private void initPopWindow() {
        // The final true makes the popup focusable, which the EditText needs to take keyboard
        // input.
        mPopupWindow = new PopupWindow(mLayout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // The keyboard opens when needed, and the window resizes so the popup stays above it.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dimming from showWindow. Clearing the text fires the watcher, which
                // disables the button before the next show.
                matteUtil.toggleBright(context);
                mAddET.setText("");
            }
        });

    }

    public void showWindow(View parent, int pageType) {
        this.pageType = pageType;
        // pageType must be set first, because setEditDetail reads it. The counter is formatted
        // afterwards so it uses the new maxlen; for an empty tag page it reads 0 against 24.
        setEditDetail();
        String hint = String.format(context.getResources().getString(R.string.apply_job_pop_number_hint), ""+mAddET.getText().toString().length(), ""+maxlen);
        mAddNumtv.setText(hint);
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        Api.showKeyBoard(context, mAddET);
        matteUtil.toggleBright(context);
    }

    //设置标签名称
    public void setTagName(String name){
        // name must be non-null. Setting the text runs the watcher, which trims it and updates the
        // counter and button. The title is chosen from the current pageType, so call this after
        // showWindow.
        mAddET.setText(name);
        mAddET.setSelection(name.length());
        if(pageType == PAGE_TAG_EDIT){
            mTitle.setText("编辑标签");
        }else{
            mTitle.setText("新增标签");
        }
    }

    //根据页面不同设置不同的界面
    private void setEditDetail(){
        switch (pageType){
            case 1:{
                mTitle.setVisibility(View.GONE);
                mAddET.setHint(context.getResources().getString(R.string.input_tag));
                maxlen = 6;
                break;
            }
            case 2:
            case 3:{
                mTitle.setVisibility(View.VISIBLE);
                mAddET.setHint(context.getResources().getString(R.string.input_label_name_tip));
                maxlen = 24;
                break;
            }
            // Any unknown page type falls back to the 6-character answer setup.
            default:{
                mTitle.setVisibility(View.GONE);
                mAddET.setHint(context.getResources().getString(R.string.input_tag));
                maxlen = 6;
                break;
            }
        }
    }

    public boolean isShow() {
        return mPopupWindow.isShowing();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.apply_job_pop_sure: {
                sure();
                break;
            }
            default:
                break;
        }
    }

    private void sure() {
        // The listener for the current mode must be set before the button is tapped. The popup
        // stays open; the caller dismisses it.
        if (pageType == PAGE_APPLY) {
            ApplyTagModel model = new ApplyTagModel(2, true, true, mAddET.getText().toString().trim());
            clickListener.onClick(model);
        }else{
            tagClickListener.tagName(mAddET.getText().toString().trim());
        }
    }

    //带计数文本编辑监听器
    private TextWatcher textWatcher = new TextWatcher() {
        // Text and cursor bounds used while truncating in apply mode.
        private String temp;
        private int editStart;

        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (pageType == PAGE_APPLY) {
                temp = s.toString();
                editStart = mAddET.getSelectionStart();
                editEnd = mAddET.getSelectionEnd();
                // The watcher is detached so setText does not call back into this method; it is
                // reattached below. For example, pasting "abcdefgh" with a limit of 6 leaves
                // "abcdef" with the cursor at 6 and the counter at 6 of 6.
                mAddET.removeTextChangedListener(textWatcher);
                while (temp.length() > maxlen) {
                    temp = s.toString().substring(0, maxlen);
                    editStart = editEnd = maxlen;
                    mAddET.setText(temp);
                }
                // The cursor goes back to where it was, or to the end of the text if it was cut.
                mAddET.setSelection(editStart);
                mAddET.addTextChangedListener(textWatcher);
                //设置数量显示
                String tip = String.format(context.getResources().getString(R.string.apply_job_pop_number_hint), "" + mAddET.getText().toString().length(), "" + maxlen);
                mAddNumtv.setText(tip);
                if (temp.trim().length() > 0) {
                    mSureTV.setEnabled(true);
                    mSureTV.setBackground(context.getResources().getDrawable(R.drawable.common_button_blue_bg));
                } else {
                    mSureTV.setEnabled(false);
                    mSureTV.setBackground(context.getResources().getDrawable(R.drawable.button_d5e5ff_gray_bg));
                }
            } else {
                // In tag mode the length is measured by TextUtil.getTextSize, not by character
                // count. The watcher stays attached here, so the setText below runs this method
                // again with the shortened text.
                if (TextUtil.getTextSize(mAddET.getText().toString().trim()) > maxlen) {
                    String temp = TextUtil.subString(mAddET.getText().toString().trim(), maxlen);
                    mAddET.setText(temp);
                    mAddET.setSelection(temp.length());
                }
                int titleSize = TextUtil.getTextSize(mAddET.getText().toString().trim());
                // Halves the measured size, rounding up: a size of 5 gives 2 + 1 = 3, shown
                // against maxlen / 2, which is 12.
                titleSize = titleSize / 2 + titleSize % 2;
                //设置数量显示
                String tip = String.format(context.getResources().getString(R.string.apply_job_pop_number_hint), "" + titleSize, "" + maxlen / 2);
                mAddNumtv.setText(tip);
                // Enables confirm only for non-blank text, matching the apply branch.
                if ((s.toString().trim().length() > 0)) {
                    mSureTV.setEnabled(true);
                    mSureTV.setBackground(context.getResources().getDrawable(R.drawable.common_button_blue_bg));
                } else {
                    mSureTV.setEnabled(false);
                    mSureTV.setBackground(context.getResources().getDrawable(R.drawable.button_d5e5ff_gray_bg));
                }
            }
        }
    };

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        public void onClick(ApplyTagModel model);
    }

    public void setTagClickListener(TagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    public interface TagClickListener {
        public void tagName(String tag);
    }


    public void dismiss() {
        // Fires the dismiss listener, which restores brightness and clears the field.
        mPopupWindow.dismiss();
    }

}
