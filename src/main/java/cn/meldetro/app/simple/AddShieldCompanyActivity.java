/*
 * Lets the user search companies by name, tick results and submit the ticked company ids in one
 * request. A search replaces the shown results and clears earlier ticks. Each tick adds or removes
 * a coid in mSearchID, and the bottom button's background follows whether anything is ticked.
 * Submitting joins the ids with commas and sends them to addOrDeleteCompany. On status "1" the
 * screen closes with RESULT_OK. The inner text watcher caps the name's length and returns the
 * screen to its tip state whenever the field becomes empty.
 */
package cn.meldetro.app.simple;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.simple.adapter.AddShieldCompanyAdapter;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.setting.ModShieldCompany;
import cn.meldetro.ctrl.httpnew.model.setting.RtShieldCompany;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.module.widget.CommonTopView;

import java.util.ArrayList;
import java.util.List;

public class AddShieldCompanyActivity extends MCBaseActivity {
    private CommonTopView commonTopView;
    private EditText editText;
    private ImageView mClear;
    private TextView mTips;
    private RecyclerView searchView;
    private EmptyView emptyView;
    private Button mBottom;
    /**
     * Coids of the ticked rows in the current results, kept in the order they were ticked. This is
     * the exact list that is joined and submitted.
     */
    private List<String> mSearchID = new ArrayList<>();
    private AddShieldCompanyAdapter addShieldCompanyAdapter;
    /**
     * Replaced in initData by the intent's "ids" extra and handed to the adapter.
     * getStringArrayListExtra returns null when that extra is absent.
     */
    private ArrayList<String> companyIds = new ArrayList<>();
    private List<ModShieldCompany> shieldCompanyList = new ArrayList<>();

    @Override
    protected ViewModel initViewModel() {
        // No ViewModel is used; all state lives in this activity's fields.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_shield_company_layout);
        keyboardHide(findViewById(android.R.id.content));
    }

    @Override
    public void initViews() {
        commonTopView = findViewById(R.id.add_shield_company_top_view);
        editText = findViewById(R.id.search_shield_company_edt);
        mClear = findViewById(R.id.shield_company_edt_delete);
        mTips = findViewById(R.id.shield_company_tips);
        searchView = findViewById(R.id.shield_company_search_view);
        emptyView = findViewById(R.id.shield_company_search_empty_view);
        mBottom = findViewById(R.id.add_shield_company_text);
        commonTopView.setTitle(R.string.add_shield_company);
        commonTopView.setGoBackVisible(true);
    }

    @Override
    public void initData() {
        companyIds = getIntent().getStringArrayListExtra("ids");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        searchView.setLayoutManager(manager);
        addShieldCompanyAdapter = new AddShieldCompanyAdapter(this, companyIds);
        addShieldCompanyAdapter.setOnClick(new AddShieldCompanyAdapter.onClick() {
            @Override
            public void onCheck(ModShieldCompany company) {
                // The row's _isCheck flag and mSearchID change together, so an id is added only
                // when the row goes from unticked to ticked. It is removed only on the reverse
                // change, which keeps duplicates out of the list.
                if (!company._isCheck) {
                    company._isCheck = true;
                    mSearchID.add(company.coid);
                } else {
                    company._isCheck = false;
                    mSearchID.remove(company.coid);
                }
                // Updates the button background for the new selection count, then redraws the rows
                // so the tick marks match the flags.
                setSelectList();
                addShieldCompanyAdapter.notifyDataSetChanged();
            }
        });
        searchView.setAdapter(addShieldCompanyAdapter);
        mBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing ticked, a click sends no request.
                if (mSearchID.size() > 0) {
                    // Disabled while the request is in flight so repeated taps cannot submit
                    // twice. Both onError and onNext enable it again.
                    mBottom.setEnabled(false);
                    // Joins the ids with no trailing comma, e.g. ["a","b","c"] gives "a,b,c".
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < mSearchID.size(); i++) {
                        builder.append(mSearchID.get(i));
                        if (i != mSearchID.size() - 1) {
                            builder.append(",");
                        }
                    }
                    // The joined ids are passed as the last argument, after the literal "1".
                    mcApp.httpApi.addOrDeleteCompany(new BaseSubscriber<HttpResult>(AddShieldCompanyActivity.this, "添加中", false) {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            mBottom.setEnabled(true);
                        }

                        @Override
                        public void onNext(HttpResult httpResult) {
                            super.onNext(httpResult);
                            if (httpResult != null) {
                                // Only status "1" counts as success; the result lets the calling
                                // screen know companies were added. Any other status shows the
                                // server's message and keeps the screen open so the user can
                                // retry.
                                if (httpResult.getStatus().equals("1")) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    showShortToast(httpResult.getMsg());
                                }
                            }
                            mBottom.setEnabled(true);
                        }
                    }, "1", builder.toString());
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed; every other action
                // returns false and falls through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchStr = editText.getText().toString().trim();
                    if (!searchStr.equals("")) {
                        searchCompany();
                    } else {
                        // Whitespace-only input is cleared. The empty text fires the watcher,
                        // which hides the results and shows the tip again.
                        editText.setText("");
                    }
                    return true;
                }
                return false;
            }
        });
        // 50 is doubled inside the watcher, so TextUtil.getTextSize of the trimmed text may reach
        // at most 100.
        editText.addTextChangedListener(new LimitSizeTextWatcher(this, editText, 50, "企业名称"));
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the screen to its first-opened state: the tip is shown, and the
                // results, empty view and submit button are hidden.
                editText.setText("");
                mTips.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
                mBottom.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only the background changes here; the button stays enabled, and an empty selection is
     * handled in its click listener instead.
     */
    private void setSelectList() {
        if (mSearchID.size() > 0) {
            mBottom.setBackground(getDrawable(R.drawable.common_button_blue_bg));
        } else {
            mBottom.setBackground(getDrawable(R.drawable.common_button_unselect_bg));
        }
    }

    private void searchCompany() {
        // Jumps back to the top so new results do not open at the previous scroll offset.
        searchView.smoothScrollToPosition(0);
        mcApp.httpApi.searchShieldCompany(new BaseSubscriber<HttpResult<RtShieldCompany>>(this, "搜索中", false) {
            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }

            @Override
            public void onNext(HttpResult<RtShieldCompany> httpResult) {
                super.onNext(httpResult);
                if (httpResult != null) {
                    // Success needs both status "1" and a data object; anything else is handled
                    // like an empty result.
                    if (httpResult.getStatus().equals("1") && httpResult.getData() != null) {
                        // The submit button appears only when the search returned at least one
                        // company.
                        if (httpResult.getData().list.size() > 0) {
                            mBottom.setVisibility(View.VISIBLE);
                        } else {
                            mBottom.setVisibility(View.GONE);
                        }
                        setSelectList();
                        // The old results and their ticks are dropped together, so ids from an
                        // earlier search are never submitted with the new list.
                        shieldCompanyList.clear();
                        mSearchID.clear();
                        shieldCompanyList.addAll(httpResult.getData().list);
                        addShieldCompanyAdapter.setCompanyList(shieldCompanyList);
                        hideSoftKeyboard(AddShieldCompanyActivity.this);
                        mTips.setVisibility(View.GONE);
                        // The empty view receives the result list along with the "no company" text
                        // and image.
                        emptyView.setVisibility(searchView, httpResult.getData().list, R.string.nocompany_text, R.drawable.kong_pic, null, false);
                    } else {
                        hideSoftKeyboard(AddShieldCompanyActivity.this);
                        mTips.setVisibility(View.GONE);
                        // A null list is passed here because a failed search has no rows to show.
                        emptyView.setVisibility(searchView, null, R.string.nocompany_text, R.drawable.kong_pic, null, false);
                        mBottom.setVisibility(View.GONE);
                    }
                }
            }
        },editText.getText().toString().trim());
    }


    /**
     * Declared as an inner class, not static, so it can reach the activity's clear icon, tip,
     * result list and button.
     */
    public class LimitSizeTextWatcher implements TextWatcher {

        //按中文字符计算长度 ,
        private int maxNum;
        private EditText view;
        private int selectionStart;
        private int selectionEnd;
        private MCBaseActivity context;
        private String toast = "";
        private CharSequence temp;
        /**
         * When this marker is passed as appendTxt, the length toast omits the prefix.
         */
        public static final String UNSHOWING_TOAST = "11SS0";

        //maxSize,为最大允许容纳的中文字符串大小
        //eg： 传入50 ， 表示允许输入50个中文字符
        //appendTxt  提示字符串
        public LimitSizeTextWatcher(MCBaseActivity context, View view, int maxSize,
                                    String appendTxt) {
            // e.g. maxSize 50 gives maxNum 100, compared against TextUtil.getTextSize of the text.
            this.maxNum = maxSize * 2;
            this.toast = appendTxt;
            this.context = context;
            // Any other view type fails at construction with ClassCastException.
            if (view instanceof EditText) {
                this.view = (EditText) view;
            } else {
                throw new ClassCastException("view must be an instance Of TextView");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A non-empty field shows the clear icon. An empty field also resets the screen to the
            // tip state, the same as tapping clear.
            if (s != null && s.length() > 0) {
                mClear.setVisibility(View.VISIBLE);
            } else {
                mClear.setVisibility(View.GONE);
                mTips.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
                mBottom.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }
            // The selection is read before the text is measured. Deletion then removes the
            // character just before the cursor together with any selected range.
            selectionStart = view.getSelectionStart();
            selectionEnd = view.getSelectionEnd();
            // Leading and trailing spaces are trimmed before measuring, so they do not count
            // toward the limit.
            String text = view.getText().toString().trim();
            int charLength = TextUtil.getTextSize(text);
            if (s != null && charLength > maxNum) {
                // e.g. the cursor is at 51 after typing the character that pushed the size past
                // 100. This deletes range [50, 51), which is that last character.
                s.delete(selectionStart - 1, selectionEnd);
                int index = selectionStart - 1;
                // setText re-enters this watcher with the shortened text. The selection is then
                // put back where the removed range began.
                view.setText(s);
                view.setSelection(index);
                // An empty toast shows nothing. The marker value shows only the limit. Any other
                // text is used as a prefix; maxNum / 2 turns 100 back into 50 for display.
                if (!TextUtils.isEmpty(toast)) {
                    if (!toast.equals(UNSHOWING_TOAST)) {
                        context.showShortToast(toast + "限"
                                + maxNum / 2 + "个中文字");
                    } else {
                        context.showShortToast("限" + maxNum / 2 + "个中文字");
                    }
                }
            }
        }
    }
}
