/*
 * Shows the top-level list of label groups for one grouping mode picked by the "type" intent extra
 * (company, duty or city), and opens the second-level page for a tapped group. initData creates a
 * SmartLabelImpl presenter with this activity as its UI callback, and getData sets the title and
 * asks the presenter for the matching groups. The list comes back through showTagGroup, which
 * stores it in mLabel, binds or refreshes the adapter and switches between list and empty page.
 * getData runs again when the second-level page returns RESULT_OK or a local "card.edit.finish"
 * broadcast arrives, so the groups follow card edits.
 */
package cn.meldetro.app.label.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.label.adapter.SmartLabelAdapter;
import cn.meldetro.app.label.model.LabelModel;
import cn.meldetro.app.label.presenter.SmartLabelImpl;
import cn.meldetro.app.label.presenter.SmartLabelPresent;
import cn.meldetro.app.label.presenter.SmartUIPresent;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.module.widget.CommonTopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能标签-既可以按公司、按职务、按城市-顶层页面
 */
public class SmartLabelActivity extends MCBaseActivity implements SmartLabelAdapter.ItemClickListener, SmartUIPresent {
    /**
     * Request code for SmartLabelSecondaryActivity; onActivityResult reacts to the result code
     * only, not to this value.
     */
    public static final int SMART_LABEL = 10;
    /**
     * getData switches on these exact strings; SmartLabelSecondaryActivity declares the same
     * values, which lets the forwarded "type" extra select the matching branch there.
     */
    public static final String TYPE_BY_COMPANY_CARDS = "按公司";
    public static final String TYPE_BY_DUTY_CARDS = "按职务";
    public static final String TYPE_BY_CITY_CARDS = "按城市";
    private CommonTopView commonTopView;
    private RecyclerView mRecyclerView;
    private SmartLabelAdapter labelAdapter;
    private SmartLabelPresent present;

    /**
     * Overwritten in initData by the "type" extra, so callers must supply one of the three
     * constants above.
     */
    private String type = "";
    private EmptyView mEmptyView;
    /**
     * Replaced wholesale by showTagGroup; onItemClick indexes it with the adapter position, so it
     * must stay the list the adapter shows.
     */
    private List<LabelModel> mLabel = new ArrayList<>();
    /**
     * Created with the activity so initFliter and onDestroy register and unregister the same
     * instance.
     */
    private UpdateReceiver mReceiver = new UpdateReceiver();
    private ProgressBar mProgressBar;

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout provides every view that initViews looks up by id.
        setContentView(R.layout.smart_label_layout);
    }

    @Override
    public void initViews() {
        commonTopView = (CommonTopView) findViewById(R.id.smart_label_top_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.smart_label_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With nested scrolling off, the list does not hand its scroll deltas to a
        // nested-scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        mEmptyView = (EmptyView) findViewById(R.id.label_empty_page);
        mProgressBar = (ProgressBar) findViewById(R.id.smart_label_layout_loading);

    }

    @Override
    public void initData() {
        // The activity is passed both as context and as SmartUIPresent, so presenter results
        // arrive in showTagGroup.
        present = new SmartLabelImpl(this, this);
        type = getIntent().getStringExtra("type");
        commonTopView.setGoBackVisible(true);
        getData();
        initFliter();
    }

    /**
     * Sets the title and starts the matching presenter request; for example "按城市" calls
     * getCityGroup. A type outside the three constants does nothing, leaving the progress bar
     * showing.
     */
    public void getData() {
        switch (type) {
            case TYPE_BY_COMPANY_CARDS:
                commonTopView.setTitle(R.string.smart_label_by_company);
                present.getCompanyGroup();
                break;
            case TYPE_BY_DUTY_CARDS:
                commonTopView.setTitle(R.string.smart_label_by_duty);
                present.getPositionGroup();
                break;
            case TYPE_BY_CITY_CARDS:
                commonTopView.setTitle(R.string.smart_label_by_city);
                present.getCityGroup();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, int pos) {
        ModTag model = mLabel.get(position).getTag();
        Intent intent = new Intent(this, SmartLabelSecondaryActivity.class);
        // The secondary page needs type to choose its request, tagname to pick the group, and
        // labelsize as the current group count.
        intent.putExtra("type", type);
        intent.putExtra("tagname", model.tagname);
        intent.putExtra("labelsize", mLabel.size());
        startActivityForResult(intent, SMART_LABEL);
    }

    public void setEmptyView() {
        // The progress bar is hidden whether or not groups were found; a null or empty list shows
        // the no-card empty page in place of the list.
        mProgressBar.setVisibility(View.GONE);
        if (mLabel == null || mLabel.size() < 1) {
            mEmptyView.setVisibility(mRecyclerView, null, R.string.home_empty_page_nocard_text,
                    R.drawable.kong_pic, null, false);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void initFliter() {
        IntentFilter mFliter = new IntentFilter();
        // Card edits elsewhere send this action; SmartLabelSecondaryActivity listens for it too.
        mFliter.addAction("card.edit.finish");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, mFliter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    @Override
    public void showTagGroup(List<LabelModel> models) {
        mLabel = models;
        // The adapter is created and attached on the first result only; later results go through
        // refresh so the attached adapter gets the new list.
        if (labelAdapter == null) {
            labelAdapter = new SmartLabelAdapter(SmartLabelActivity.this, mLabel);
            mRecyclerView.setAdapter(labelAdapter);
            labelAdapter.setOnItemClickListener(this);
        } else {
            labelAdapter.refresh(models);
        }
        setEmptyView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SmartLabelSecondaryActivity sets RESULT_OK in finish only after a card was deleted
        // there, so groups are reloaded only then.
        if (resultCode == RESULT_OK) {
            getData();
            labelAdapter.notifyDataSetChanged();
        }
    }

    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "card.edit.finish":
                    getData();
                    labelAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
