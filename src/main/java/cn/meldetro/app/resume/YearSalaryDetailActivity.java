/*
 * Editor for the five parts of an annual income: salary, basesalary, allowance, bonus and stock.
 * The incoming SalaryDetailModel fills the fields and is kept as the baseline. makeSaveData reads
 * the trimmed field texts into saveModel when the user saves or leaves. Saving returns saveModel
 * as "saveSalary" with RESULT_OK, while going back with any changed field hands over to
 * NotSaveDialog instead of finishing.
 */
package cn.meldetro.app.resume;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.resume.model.SalaryDetailModel;
import cn.meldetro.app.resume.util.NumberDecimalFilter;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.app.resume.view.NotSaveDialog;
import cn.meldetro.module.widget.CommonTopView;

public class YearSalaryDetailActivity extends MCBaseActivity {

    private CommonTopView commonTopView;
    private EditText mAllSalaryET;
    private EditText mBaseSalaryET;
    private EditText mSubsidySalaryET;
    private EditText mBonusSalaryET;
    private EditText mStockSalaryET;
    private SalaryDetailModel oldModel = new SalaryDetailModel();
    private SalaryDetailModel saveModel = new SalaryDetailModel();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the language environment is set before the layout is
        // inflated.
        ResumeLanguageUtil.getInstance().setLanguageEnvironment(this);
        setContentView(R.layout.edit_year_salary_detail_layout);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        initTitle();

        mAllSalaryET = (EditText) findViewById(R.id.edit_now_salary_et);
        mBaseSalaryET = (EditText) findViewById(R.id.edit_base_salary_et);
        mSubsidySalaryET = (EditText) findViewById(R.id.edit_subsidy_salary_et);
        mBonusSalaryET = (EditText) findViewById(R.id.edit_bonus_salary_et);
        mStockSalaryET = (EditText) findViewById(R.id.edit_stock_salary_et);

        // Every field gets the same NumberDecimalFilter arguments (true, 3), and each filter is
        // bound to its own EditText.
        mAllSalaryET.addTextChangedListener(new NumberDecimalFilter(true,mAllSalaryET, 3));
        mBaseSalaryET.addTextChangedListener(new NumberDecimalFilter(true,mBaseSalaryET, 3));
        mSubsidySalaryET.addTextChangedListener(new NumberDecimalFilter(true,mSubsidySalaryET, 3));
        mBonusSalaryET.addTextChangedListener(new NumberDecimalFilter(true,mBonusSalaryET, 3));
        mStockSalaryET.addTextChangedListener(new NumberDecimalFilter(true,mStockSalaryET, 3));
    }

    @Override
    public void initData() {
        // saveModel is not seeded from this model. makeSaveData fills it entirely and must run
        // before saveModel is compared or returned.
        oldModel = (SalaryDetailModel) getIntent().getSerializableExtra("oldSalary");
        mAllSalaryET.setText(oldModel.salary);
        mBaseSalaryET.setText(oldModel.basesalary);
        mBonusSalaryET.setText(oldModel.bonus);
        mSubsidySalaryET.setText(oldModel.allowance);
        mStockSalaryET.setText(oldModel.stock);

        // Puts each cursor after its prefilled text.
        mAllSalaryET.setSelection(oldModel.salary.length());
        mBaseSalaryET.setSelection(oldModel.basesalary.length());
        mBonusSalaryET.setSelection(oldModel.bonus.length());
        mSubsidySalaryET.setSelection(oldModel.allowance.length());
        mStockSalaryET.setSelection(oldModel.stock.length());
    }

    @Override
    protected void rightBtnClick() {
        super.rightBtnClick();
        makeSaveData();
        Intent intent = new Intent();
        intent.putExtra("saveSalary",saveModel);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Field-to-model mapping: the subsidy field fills allowance, and the all-salary field fills
     * salary.
     */
    private void makeSaveData() {
        saveModel.salary = mAllSalaryET.getText().toString().trim();
        saveModel.basesalary = mBaseSalaryET.getText().toString().trim();
        saveModel.bonus = mBonusSalaryET.getText().toString().trim();
        saveModel.allowance = mSubsidySalaryET.getText().toString().trim();
        saveModel.stock = mStockSalaryET.getText().toString().trim();
    }

    private void initTitle() {
        commonTopView = (CommonTopView) findViewById(R.id.title);
        commonTopView.setTitle(getResources().getString(R.string.resume_annual_income));

        commonTopView.setGoBackVisible(true);
        commonTopView.setRightTitle(getResources().getString(R.string.resume_save));
    }

    @Override
    protected void goBackButtonClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        makeSaveData();
        if(checkChange()){
            finish();
        }else{
            NotSaveDialog.showTipDialog(this);
        }
    }

    /**
     * True only when all five values match the incoming ones. For example, editing just the bonus
     * makes it false and brings up the dialog.
     */
    private boolean checkChange() {
        return oldModel.salary.equals(saveModel.salary)
                && oldModel.basesalary.equals(saveModel.basesalary)
                && oldModel.bonus.equals(saveModel.bonus)
                && oldModel.allowance.equals(saveModel.allowance)
                && oldModel.stock.equals(saveModel.stock);
    }
}
