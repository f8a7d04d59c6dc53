/*
 * Switches the space under the text box between the soft keyboard and the useful-phrases panel.
 * The SizeListener view reports height changes, and the largest height seen is kept as the full
 * height. A smaller height is treated as the keyboard taking the difference, and that difference
 * becomes the panel height. The checkbox toggles between the two, and any text edit or a return to
 * full height hides the suggestion bar.
 */
package cn.meldetro.app.shortmessageassistant;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.module.view.SizeListener;

public class PartSoftKeyBoard implements PartInterface, View.OnClickListener, Runnable, SizeListener.SizeChangeListener,
        TextWatcher, DefineFace{

    private int buttom = 0;
    private int svHeight = 0;

    private ActivityShortMessageAssistant activity;
    private LinearLayout useful_out_ll;
    private SizeListener listener;
    private CheckBox add_cb;
    private EditText content_et;
    public PartSoftKeyBoard(ActivityShortMessageAssistant activity){
        this.activity = activity;

        this.listener = (SizeListener) activity.findViewById(R.id.short_message_assistant_listen_sl);
        this.useful_out_ll = (LinearLayout) activity.findViewById(R.id.short_message_assistant_useful_out_ll);
        this.content_et = (EditText) activity.findViewById(R.id.short_message_assistant_content_et);
        this.add_cb = (CheckBox) activity.findViewById(R.id.short_message_assistant_add_cb);

        // Posting defers run until after layout, when getHeight returns the real height.
        this.listener.post(this);
        this.listener.setOnSizeListener(this);

        this.add_cb.setOnClickListener(this);

        this.content_et.addTextChangedListener(this);

        setUsefulHeight(0);
    }

    @Override
    public void initData() {

    }

    @Override
    public void run()
    {
        this.buttom = this.listener.getHeight();
        if (svHeight == 0)
        {
            // Until a shrink has been measured, the panel defaults to half the full height, so
            // 1200 gives 600.
            svHeight = buttom / 2;
        }
    }

    @Override
    public void onClick(View v) {
        // A collapsed panel means the keyboard side is active, so the click opens the panel;
        // otherwise it brings the keyboard back.
        if (useful_out_ll.getHeight() == 0)
        {
            showUseful();
        } else
            showSoftKeyBoard();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        this.buttom = Math.max(this.buttom, h);

        if (h < this.buttom)
        {
            // For example, a full height of 1200 and a new height of 700 give a panel height of
            // 500. The panel collapses and the checkbox is cleared to match.
            this.svHeight = this.buttom - h;
            setUsefulHeight(0);
            if (add_cb.isChecked()) add_cb.setChecked(false);
        }
        else if (oldh > 0)
        {
            // The oldh > 0 test skips the first layout, so only a return to full height hides the
            // suggestions.
            activity.hideSuggest();
        }
    }

    void showSoftKeyBoard()
    {
        Api.showKeyBoard(activity, content_et);
    }

    private void showUseful()
    {
        setUsefulHeight(this.svHeight);
        Api.hideKeyBoard(activity);
    }

    private void setUsefulHeight(int params)
    {
        ViewGroup.LayoutParams layoutParams = useful_out_ll.getLayoutParams();
        // Skips setLayoutParams when the height is unchanged, avoiding a needless relayout.
        if (layoutParams.height != params)
        {
            layoutParams.height = params;
            useful_out_ll.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        activity.hideSuggest();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
