/*
 * Screen that lists one level of ResumeOneDict entries for either single choice (choose_type 1) or
 * multiple choice (choose_type 2). initData reads the title, the entries, the current choice and
 * the dict type from the extras. ChooseDetailAdapter gets the same mChooseItem list the activity
 * keeps, so both work on one selection. The public addItem, removeItem and removeList update the
 * expandable panel and the "n/5" counter. The right button returns the selection with mChooseType
 * as result code, and back in multiple mode also returns the list, tagged "return_action".
 */
package cn.meldetro.app.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.resume.adapter.ChooseDetailAdapter;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.view.ExpandView;
import cn.meldetro.module.widget.CommonTopView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooseDetailActivity extends MCBaseActivity implements View.OnClickListener {

    private CommonTopView mTopView;
    /**
     * Entries shown in the list; rightBtnClick compares the chosen code with the code of entry 0.
     */
    private List<ResumeOneDict> mData = new ArrayList<>();
    private RecyclerView mListView;
    private ChooseDetailAdapter mAdapter;

    private ImageView mArrow;
    private TextView mChooseCount;
    private LinearLayout mChooseView;      //点击的view
    private ExpandView mExpandView;

    private String mTitle;      //大标题
    public String mDictType;            // 根据大标签选项类型 一级标签查看其携带的字典类型

    /**
     * The selection list, shared by reference with the adapter and counted by setCount; in single
     * mode it starts with at most one entry.
     */
    private ArrayList<ResumeOneDict> mChooseItem = new ArrayList<>();
    /**
     * 1 means single choice and 2 multiple choice; the value is also used as the activity's result
     * code.
     */
    public int mChooseType;
    private TextView mChooseTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResumeLanguageUtil.getInstance().setLanguageEnvironment(this);
        setContentView(R.layout.activity_choose_detail_layout);
    }

    @Override
    public void initViews() {
        mTopView = (CommonTopView) findViewById(R.id.choose_detail_topview);
        mListView = (RecyclerView) findViewById(R.id.choose_detail_recyclerView);

        mChooseView = (LinearLayout) findViewById(R.id.choose_detail_view);
        mChooseTitle = (TextView) findViewById(R.id.choose_item);
        mChooseCount = (TextView) findViewById(R.id.choose_child_item_count);
        mArrow = (ImageView) findViewById(R.id.choose_item_arrow);
        mChooseView.setOnClickListener(this);
        mExpandView = (ExpandView) findViewById(R.id.choose_detail_expand_view);

        //列表滚动时收起已选项
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                expand(true);
            }
        });
    }

    @Override
    public void initData() {
        mTopView.setGoBackVisible(true);
        Bundle b = getIntent().getExtras();
        if (b == null) {
            return;
        }

        mTitle = b.getString("title");
        Serializable serializable = b.getSerializable("data");
        Serializable cur = b.getSerializable("choose_item");
        mChooseType = b.getInt("choose_type");
        mDictType = getIntent().getStringExtra("dict_type");
        if (!TextUtils.isEmpty(mTitle)) {
            mTopView.setTitle(mTitle);
        }
        if (serializable != null) {
            ArrayList<ResumeOneDict> temp = (ArrayList<ResumeOneDict>) serializable;
            mData.addAll(temp);
        }

        // Multiple mode copies the earlier list, shows the save button and the panel, fills the
        // panel and sets the counter; single mode treats the extra as one ResumeOneDict.
        if (mChooseType == 2) {
            if (cur != null) {
                mChooseItem.addAll((ArrayList<ResumeOneDict>) cur);
            }
            mTopView.setRightTitle(R.string.resume_save);
            mChooseView.setVisibility(View.VISIBLE);
            setExpandText(mDictType);
            mExpandView.initView(mChooseItem);
            setCount();
        } else {
            if (cur != null) {
                mChooseItem.add((ResumeOneDict)cur);
            }
        }

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mListView.setLayoutManager(manager);
        mAdapter = new ChooseDetailAdapter(this, mData, mChooseItem);
        mListView.setAdapter(mAdapter);

    }


    /**
     * 展开，收起
     * collapse 收起
     */
    private void expand(boolean collapse) {
        // true collapses the panel and shows the down arrow; false expands it and shows the up
        // arrow.
        if (collapse) {
            mExpandView.collapse();
            mArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrowdown_button));
        } else {
            mExpandView.expand();
            mArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrowup_button));
        }
    }


    /**
     * 添加view
     */
    public void addItem(ResumeOneDict one, ResumeOneDict two, List<ResumeOneDict> three) {
        mExpandView.ChooseView(one, two, three);
        setCount();
    }


    /**
     * 删除view
     */
    public void removeItem(ResumeOneDict model) {
        mExpandView.removeView(model);
        setCount();
    }


    /**
     * 删除所有view
     */
    public void removeList() {
        if (mAdapter != null) {
            mAdapter.refresh(mChooseItem);
            mAdapter.notifyDataSetChanged();
        }

        setCount();
    }


    /**
     * 显示已选项数目
     */
    private void setCount() {
        // The text is always shown over 5; three chosen entries give "3/5". This method does not
        // enforce the limit.
        String s = mChooseItem.size() + "/5";
        mChooseCount.setText(s);
    }


    /**
     * 根据不同类型的字典显示不同的expand text
     */
    private void setExpandText(String s) {
        // "area" and "hukou" share one text, and any other type keeps the layout's own text
        // because resId stays 0.
        int resId = 0;
        switch (s) {
            case "funtype":
                resId = R.string.resume_choose_function_text;
                break;
            case "indtype":
                resId = R.string.resume_choose_industry_text;
                break;
            case "area":
            case "hukou":
                resId = R.string.resume_choose_area_text;
                break;
        }

        if (resId != 0) {
            mChooseTitle.setText(resId);
        }
    }


    @Override
    public void rightBtnClick() {
        Intent data = new Intent();
        // For an "area" single choice whose code differs from entry 0's code, the title is
        // prefixed to the chosen object in place: title "A" and value "B" become "A-B". value or
        // evalue is changed depending on isChinese.
        if (mChooseType == 1 && mChooseItem.size() > 0) {        // 1单选 2多选
            ResumeOneDict one = mChooseItem.get(0);
            ResumeOneDict two = mData.get(0);
            if (!one.code.equals(two.code) && "area".equals(mDictType)) {
                if (ResumeLanguageUtil.getInstance().isChinese()) {
                    one.value = mTitle + "-" + one.value;
                } else {
                    one.evalue = mTitle + "-" + one.evalue;
                }

            }
            data.putExtra("choose_item", one);
        } else if (mChooseType == 2) {
            data.putExtra("choose_item", mChooseItem);
            data.putExtra("choose_action", "save_action");
        }

        // The result code is mChooseType, not RESULT_OK; a single choice with nothing chosen
        // returns an empty Intent.
        setResult(mChooseType, data);
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_detail_view:
                if (mChooseItem.size() > 0) {
                    // Toggles the panel: an expanded panel collapses and a collapsed one expands;
                    // with nothing chosen the tap does nothing.
                    expand(mExpandView.isExpand());
                }
                break;
        }
    }

    @Override
    protected void goBackButtonClick() {
        // Multiple mode returns the current list marked "return_action", so the caller can tell it
        // apart from "save_action"; single mode finishes without setting a result.
        if (mChooseType == 2) {
            Intent data = new Intent();
            data.putExtra("choose_item", mChooseItem);
            data.putExtra("choose_action", "return_action");
            setResult(mChooseType, data);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as the title's back button and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackButtonClick();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }
}
