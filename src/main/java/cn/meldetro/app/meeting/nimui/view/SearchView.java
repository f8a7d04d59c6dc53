/*
 * Combines a search field that switches between a plain TextView and an editable EditText. A clear
 * button is visible only while the edit text is non-empty; tapping it empties the field and
 * notifies the CleanSearchText listener. Each text change is passed on to an optional
 * SearchTextWatcher, so a caller can react to typing without touching the inner EditText. Every
 * constructor inflates the same layout and starts in edit mode.
 */
package cn.meldetro.app.meeting.nimui.view;

import android.content.Context;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

    private Context mContext;

    private ImageView mCleanIV;
    private TextView mSearchTV;
    private EditText mSearchET;

    private CleanSearchText cleanSearchText;

    private SearchTextWatcher mSearchTextWatcher;

    /**
     * Type constants for setType; any value other than TYPE_TEXT selects the edit mode.
     */
    public final int TYPE_TEXT = 0;
    public final int TYPE_EDIT = 1;

    public SearchView(@NonNull Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SearchView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * The layout is attached directly to this FrameLayout, so the found views are children of this
     * view.
     */
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_view_layout, this, true);
        mCleanIV = (ImageView) view.findViewById(R.id.input_clean_btn);
        mSearchTV = (TextView) view.findViewById(R.id.search_text);
        mSearchET = (EditText) view.findViewById(R.id.search_edit);
        setType(TYPE_EDIT);
        mCleanIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text first also runs afterTextChanged, which hides this button
                // again and informs the watcher before the clean callback runs.
                mSearchET.setText("");
                cleanSearchText.clean();
            }
        });
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mSearchTextWatcher != null) {
                    mSearchTextWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mSearchTextWatcher != null) {
                    mSearchTextWatcher.onTextChanged(s, start, before, count);
                }
            }

            // Shows the clear button only when there is text, so it disappears as soon as the
            // field becomes empty through typing or setText.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mCleanIV.setVisibility(View.VISIBLE);
                } else {
                    mCleanIV.setVisibility(View.GONE);
                }
                if (mSearchTextWatcher != null) {
                    mSearchTextWatcher.afterTextChanged(s);
                }
            }
        });
    }

    /**
     * Applies the same hint to both views so it stays consistent whichever mode setType has
     * selected.
     */
    public void setHint(int resid) {
        mSearchTV.setHint(mContext.getResources().getString(resid));
        mSearchET.setHint(mContext.getResources().getString(resid));
    }

    public void setType(int type) {
        if (type == TYPE_TEXT) {
            mSearchTV.setVisibility(VISIBLE);
            mSearchET.setVisibility(GONE);
        } else {
            mSearchTV.setVisibility(GONE);
            mSearchET.setVisibility(VISIBLE);
        }
    }

    public void setCleanSearchText(CleanSearchText cleanSearchText) {
        this.cleanSearchText = cleanSearchText;
    }

    public void setSearchTextWatcher(SearchTextWatcher textWatcher) {
        mSearchTextWatcher = textWatcher;
    }

    public void setText(String text) {
        mSearchET.setText(text);
    }

    public void showKeybord(){
        AppUtil.displaySoftKeyboard(mSearchET);
    }

    public void setETEnable(boolean b){
        mSearchET.setEnabled(!b);
    }

    public interface CleanSearchText {
        void clean();
    }

    public interface SearchTextWatcher {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }
}
