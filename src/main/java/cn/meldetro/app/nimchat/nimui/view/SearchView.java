/*
 * Search bar view holding a static text label and an edit box, showing one at a time, plus a clear
 * button. Edit events are forwarded to an optional SearchTextWatcher, and the clear button is
 * shown only while the box has text. It starts in edit mode.
 */
package cn.meldetro.app.nimchat.nimui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.framework.utils.AppUtil;

public class SearchView extends FrameLayout {
    /**
     * Values for setType: only 0 selects the text label, and any other value shows the edit box.
     */
    public final int TYPE_TEXT = 0;
    public final int TYPE_EDIT = 1;
    private CleanSearchText cleanSearchText;
    private Context mContext;
    private ImageView mCleanIV;
    private EditText mSearchET;
    private TextView mSearchTV;
    private SearchTextWatcher mSearchTextWatcher;

    public interface SearchTextWatcher {
        void afterTextChanged(Editable editable);

        void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3);

        void onTextChanged(CharSequence charSequence, int i, int i2, int i3);
    }

    public interface CleanSearchText {
        void clean();
    }

    public SearchView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        // Inflating with this view as the attached parent puts the children directly inside the
        // FrameLayout.
        View layout = LayoutInflater.from(this.mContext).inflate(R.layout.search_view_layout, this, true);
        this.mCleanIV = (ImageView) layout.findViewById(R.id.input_clean_btn);
        this.mSearchTV = (TextView) layout.findViewById(R.id.search_text);
        this.mSearchET = (EditText) layout.findViewById(R.id.search_edit);
        setType(1);
        this.mCleanIV.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Clearing the box fires afterTextChanged first, which hides the clear button and
                // notifies the watcher, and only then is clean called.
                SearchView.this.mSearchET.setText("");
                if (SearchView.this.cleanSearchText != null) {
                    SearchView.this.cleanSearchText.clean();
                }
            }
        });
        this.mSearchET.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (SearchView.this.mSearchTextWatcher != null) {
                    SearchView.this.mSearchTextWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (SearchView.this.mSearchTextWatcher != null) {
                    SearchView.this.mSearchTextWatcher.onTextChanged(s, start, before, count);
                }
            }

            // Runs for programmatic changes too, so setText also updates the clear button and
            // reaches the watcher.
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    SearchView.this.mCleanIV.setVisibility(View.VISIBLE);
                } else {
                    SearchView.this.mCleanIV.setVisibility(View.GONE);
                }
                if (SearchView.this.mSearchTextWatcher != null) {
                    SearchView.this.mSearchTextWatcher.afterTextChanged(s);
                }
            }
        });
    }

    /**
     * The hint is set on both views, so it stays the same when setType switches between them.
     */
    public void setHint(int id) {
        this.mSearchTV.setHint(this.mContext.getResources().getString(id));
        this.mSearchET.setHint(this.mContext.getResources().getString(id));
    }

    public void setType(int type) {
        if (type == 0) {
            this.mSearchTV.setVisibility(View.VISIBLE);
            this.mSearchET.setVisibility(View.GONE);
            return;
        }
        this.mSearchTV.setVisibility(View.GONE);
        this.mSearchET.setVisibility(View.VISIBLE);
    }

    public void setCleanSearchText(CleanSearchText cleanSearchText) {
        this.cleanSearchText = cleanSearchText;
    }

    public void setSearchTextWatcher(SearchTextWatcher watcher) {
        this.mSearchTextWatcher = watcher;
    }

    /**
     * Goes through the text watcher, so listeners see the new content as if typed.
     */
    public void setText(String content) {
        this.mSearchET.setText(content);
    }

    public void showKeybord() {
        AppUtil.displaySoftKeyboard(this.mSearchET);
    }

    /**
     * The flag is inverted: true disables the edit box and false enables it.
     */
    public void setETEnable(boolean flag) {
        this.mSearchET.setEnabled(!flag);
    }
}
