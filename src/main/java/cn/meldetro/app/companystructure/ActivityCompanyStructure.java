/*
 * Shows the structure of the company named by the "coname" extra. initViews reads the name and
 * sets it as the title. initData shows a loading view and requests the structure, and the callback
 * moves to the UI thread before it shows either a retry view or the fragment. A successful
 * response replaces rank, and the getters expose its parts. Before that, they return the fields of
 * a freshly constructed ModCompanyStructureNumber.
 */
package cn.meldetro.app.companystructure;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCompanyStructure;
import cn.meldetro.ctrl.models.ModCompanyStructureNumber;
import cn.meldetro.ctrl.models.RtCompanyStructure;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.module.widget.CommonTopView;

/**
 * 公司结构：按"coname"请求公司的人脉排行，分部门、地区、职务级别、来龙去脉四页显示。
 */
public class ActivityCompanyStructure extends MCBaseActivity {
    private EmptyView mEmptyView;
    private View mContainer;
    /**
     * Stays an empty string when the extra is absent, so the title and the request never receive
     * null.
     */
    private String coname = "";
    /**
     * Starts as an empty model so the getters can be called before any data arrives.
     */
    private ModCompanyStructureNumber rank = new ModCompanyStructureNumber();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_structure);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        if (getIntent().getStringExtra("coname") != null) coname = getIntent().getStringExtra("coname");
        CommonTopView topView = (CommonTopView) findViewById(R.id.company_structure_title);
        topView.setTitle(coname);
        topView.setGoBackVisible(true);
        mEmptyView = (EmptyView) findViewById(R.id.company_structure_empty_view);
        mContainer = findViewById(R.id.company_structure_container);
    }

    @Override
    public void initData() {
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setLoadingView();
        // The response comes back through a callback. showStructure is posted to the UI thread
        // because it changes views and fragments.
        mcApp.httpUtil.requestCompanyStructure(coname, "2", new SameExecute.HttpBack<RtCompanyStructure>() {
            @Override
            public void onHttpBack(final RtCompanyStructure rt, int code, String msg) {
                runOnUiThread(() -> showStructure(rt));
            }
        });
    }

    private void showStructure(RtCompanyStructure rt) {
        // Skips all UI work if the activity is already closing when the response arrives.
        if (isFinishing()) return;
        if (rt == null || rt.result != 0 || rt.rank == null) {
            // A null response, a non-zero result or a missing rank all show the failure view,
            // whose retry action runs initData again.
            mEmptyView.setVisibility(mContainer, null, R.string.fail_load, R.drawable.offline_icon, this::initData, true);
            return;
        }
        rank = rt.rank;
        mEmptyView.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);
        CompanyInfoFragmentll fragment = new CompanyInfoFragmentll();
        // commitNowAllowingStateLoss runs the replace at once, so the fragment is attached before
        // updateViews is called on the next line, and it does not throw if state was already
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.company_structure_container, fragment).commitNowAllowingStateLoss();
        fragment.updateViews();
    }

    public String getDivision_count() {
        return rank.division_count;
    }

    public String getArea_count() {
        return rank.area_count;
    }

    public ModCompanyStructure[] getDivision() {
        return rank.division;
    }

    public ModCompanyStructure[] getArea() {
        return rank.area;
    }

    public ModCompanyStructure[] getPosition() {
        return rank.poslevel;
    }

    public String[][] getFrom() {
        return rank.from;
    }

    public String[][] getTo() {
        return rank.to;
    }
}
